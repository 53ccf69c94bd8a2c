package com.weltator.sjprasanna.bean;

/**
 * PayUmoney merchant settings. No real merchant key or salt is kept here: placeholders only
 * (the stand-in hash server uses the same salt placeholder).
 */
public enum AppEnvironment {
    PRODUCTION("KEY_PLACEHOLDER", "MID_PLACEHOLDER", "SALT_PLACEHOLDER",
            "https://www.videoshop.example/payment/success",
            "https://www.videoshop.example/payment/failure", false);

    private final String merchantKey, merchantId, salt, surl, furl;
    private final boolean debug;

    AppEnvironment(String merchantKey, String merchantId, String salt, String surl, String furl, boolean debug) {
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.salt = salt;
        this.surl = surl;
        this.furl = furl;
        this.debug = debug;
    }

    public String merchant_Key() { return merchantKey; }

    public String merchant_ID() { return merchantId; }

    public String salt() { return salt; }

    public String surl() { return surl; }

    public String furl() { return furl; }

    public boolean debug() { return debug; }
}
