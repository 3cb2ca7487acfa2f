/*
 * Holds public static references to five activity instances, one field per activity class, so code
 * anywhere can reach those instances through this class; each field is null, the default for a
 * static field, until assigned.
 */
package com.brivevia.medibasehealth.utils;

import com.brivevia.medibasehealth.Login.LoginActivity;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.Medicine.UseMedicineRecordActivity;
import com.brivevia.medibasehealth.Mine.AmendInfo.ResidentInfoActicity;
import com.brivevia.medibasehealth.Register.RegisterActivity;

public class FactoryUtil {
    public static LoginActivity mLoginActivity;
    public static RegisterActivity mRegisterActivity;
    public static ResidentInfoActicity mResidentInfoActicity ;
    public static MainActivity mMainActivity;
    public static UseMedicineRecordActivity mUseMedicineRecordActivity;
}
