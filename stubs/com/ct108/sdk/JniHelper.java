// Replacement for the maker's native signing helper: signs the sorted parameter string with a key shared
// with the pay-proxy replacement (stubs/payproxy).
package com.ct108.sdk;

public class JniHelper {
    private static final String PAY_KEY = "stand-in-pay-key";

    public static String GetPaySign(String params) {
        return Utils.MD5(params + "&key=" + PAY_KEY);
    }
}
