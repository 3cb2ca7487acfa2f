package com.example.medibasehealth.utils;

import com.example.medibasehealth.Login.LoginActivity;
import com.example.medibasehealth.MainActivity;
import com.example.medibasehealth.Mine.ResidentInfoActicity;
import com.example.medibasehealth.Register.RegisterActivity;

/**
 * Shared static slots, one per screen. Each stays null until assigned and holds the last activity
 * stored in it.
 */
public class FactoryUtil {
    public static LoginActivity mLoginActivity;
    public static RegisterActivity mRegisterActivity;
    public static ResidentInfoActicity mResidentInfoActicity ;
    public static MainActivity mMainActivity;
}
