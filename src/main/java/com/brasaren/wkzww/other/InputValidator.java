package com.brasaren.wkzww.other;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputValidator {

    /**
     * Type "2" is a mobile number: 11 digits starting with 1. Any other type is not known here and
     * fails.
     */
    public static boolean validate(String type, String value) {
        if ("2".equals(type)) {
            return value != null && Pattern.matches("1\\d{10}", value);
        }
        return false;
    }
}
