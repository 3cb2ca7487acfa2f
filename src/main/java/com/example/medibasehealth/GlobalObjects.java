/*
 * Static state shared across screens. Each field starts as an empty object, not null; MainActivity
 * swaps the current and previous measured residents, and pages compare their ids to decide whether
 * to reload.
 */
package com.example.medibasehealth;

import com.example.medibasehealth.bean.FamilyGroupBean;
import com.example.medibasehealth.bean.ResidentInfo;

public class GlobalObjects {


    // 当前登陆的家庭组成员
    public static ResidentInfo mLoginResidentInfo = new ResidentInfo();
    // 当前家庭组信息
    public static FamilyGroupBean mFamilyGroupBean = new FamilyGroupBean();
    // 当前选择的检测对象ResidentInfo
    public static ResidentInfo mMeasureResidentInfo = new ResidentInfo();
    // 上一个选择的检测对象ResidentInfo
    public static ResidentInfo mOldMeasureResidentInfo = new ResidentInfo();
}
