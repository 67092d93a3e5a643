/*
 * An Exception that carries a numeric ad error code. Its message comes from a fixed table of
 * codes, so getErrorDescription returns the same text as getMessage.
 */
package com.iflytek.voiceads.config;

/**
 * An ad error with its code.
 */
public class AdError extends Exception {
    public int code;

    public AdError(int code) {
        // describe must be static because it runs inside the super call, before this object's
        // fields are set.
        super(describe(code));
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    private static String describe(int code) {
        switch (code) {
            case 70204:
                return "ad no fill";
            case 71001:
                return "ad failed";
            case 71002:
                return "network error";
            case 71003:
                return "response parse error";
            case 71009:
                return "activity is finishing";
            case 71010:
                return "param defect";
            // Any code outside the table, such as 123, gives the message "unknown error 123".
            default:
                return "unknown error " + code;
        }
    }
}
