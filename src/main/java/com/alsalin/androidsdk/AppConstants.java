/*
 * Holds one constant: an RSA public key in Base64 text, which GooglePay.verifyPurchase decodes
 * into an X.509 key to check purchase signatures.
 */
package com.alsalin.androidsdk;

public class AppConstants {

    private AppConstants() {
        // Throwing here, not just hiding the constructor, also stops instances being made through
        // reflection.
        throw new IllegalAccessError("Utility class");
    }

    

    //谷歌支付参数 base64Key（RSA 公钥）
    public static final String googlePay_base64Key ="MIIB" +
            "IjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIB" +
            "CgKCAQEAjFmCD34fjbMB6Dyh7HQFneRn" +
            "m6oRo/csHXhedDbC9zIqq8G56xfovulG" +
            "j1cHcTibalLi8/Csfpu0Ht9hhYzhK8LM" +
            "d211icrsEVXI7NK5vKEaTBTlTVhiny47" +
            "Z7zGEut8KyqVuXq9IZ+2CSADtQNHG13v" +
            "otx5aR8sDsctHZxtQzpMcVrOTkg2mcMP" +
            "TW7Uaf3i33NOpttlIxnPmsS1uoubvhlG" +
            "chrXNHBF5RTAn/ooLJnKdn6gfv2c328w" +
            "B+xBJ4SuFbKmSL3f7dSVLSI8bUDx2doQ" +
            "Q9B5fYCR3QFXS7WPxOp5Ojm9d9Xc0mza" +
            "KmkqqxeDALGxh4GYBj5NhGO7uvmowwID" +
            "AQAB";

}
