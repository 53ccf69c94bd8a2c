// Stand-in for the PayUmoney SDK's PayUmoneyConfig (billing): the real SDK is not used; this one only keeps the settings.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static final PayUmoneyConfig instance = new PayUmoneyConfig();
    private String doneButtonText;
    private String payUmoneyActivityTitle;
    private boolean exitConfirmationDisabled;

    public static PayUmoneyConfig getInstance() {
        return instance;
    }

    public void setDoneButtonText(String doneButtonText) {
        this.doneButtonText = doneButtonText;
    }

    public void setPayUmoneyActivityTitle(String payUmoneyActivityTitle) {
        this.payUmoneyActivityTitle = payUmoneyActivityTitle;
    }

    public void disableExitConfirmation(boolean disable) {
        this.exitConfirmationDisabled = disable;
    }
}
