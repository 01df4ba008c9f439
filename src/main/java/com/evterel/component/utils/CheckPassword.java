package com.evterel.component.utils;

public class CheckPassword {
    /** 6 to 16 characters, letters and digits both present. */
    public static boolean checkPasswordRule(String password) {
        // Only ASCII letters and digits pass; any other character, even a space or an accented
        // letter, fails.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }
}
