package com.weltator.sjprasanna.bean;

/**
 * Payment screen settings: the PayUmoney theme (-1 = the app's default theme) and whether the
 * app shows its own result screen instead of the payment flow's.
 */
public class AppPreference {
    public static int selectedTheme = -1;

    public boolean isOverrideResultScreen() {
        return false;
    }
}
