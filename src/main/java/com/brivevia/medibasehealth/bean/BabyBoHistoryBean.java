/*
 * Pairs an int index with a list of BoForBabyData records that starts empty rather than null.
 */
package com.brivevia.medibasehealth.bean;

import com.brivevia.devices.xyy.boforbaby.BoForBabyData;

import java.util.ArrayList;
import java.util.List;

public class BabyBoHistoryBean extends IBean {

    public int index;

    public List<BoForBabyData> mBoForBabyData = new ArrayList<>();
}
