/*
 * Checks the input rules that the screens call, each with passing and failing cases. ID numbers go
 * through IdCardVerification, passwords through CheckPassword, mobile numbers through LittleUtil,
 * and date formatting and parsing through TimeUtil.
 */
package com.evterel.component.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evterel.personal.util.LittleUtil;

import org.junit.Test;

import java.util.TimeZone;

/** The input rules the screens rest on. */
public class RulesTest {

    @Test
    public void idCardChecksDigitDateAndLength() {
        // IDCardValidate answers "200" for a valid number. The two valid cases end in a digit and
        // in an upper-case X, so both kinds of check character pass.
        assertEquals("200", IdCardVerification.IDCardValidate("110105199003071239"));
        assertEquals("200", IdCardVerification.IDCardValidate("11010519491231002X"));
        // This is the first valid number with only its last digit changed, so only the check
        // character is wrong.
        assertNotEquals("200", IdCardVerification.IDCardValidate("110105199003071234"));
        // Seventeen characters, one short of the eighteen a number needs.
        assertNotEquals("200", IdCardVerification.IDCardValidate("11010519900307123"));
        // The birth date part has month 13; every other character is as in the first valid number.
        assertNotEquals("200", IdCardVerification.IDCardValidate("110105199013071239"));
    }

    @Test
    public void passwordNeedsLettersAndDigitsOfSixToSixteen() {
        assertTrue(CheckPassword.checkPasswordRule("abc123"));
        // Letters only, with no digit.
        assertFalse(CheckPassword.checkPasswordRule("abcdef"));
        // Digits only, with no letter.
        assertFalse(CheckPassword.checkPasswordRule("123456"));
        // Four characters, under the minimum of six.
        assertFalse(CheckPassword.checkPasswordRule("ab12"));
        // Seventeen characters (abc123 twice, then abc12), one over the maximum of sixteen.
        assertFalse(CheckPassword.checkPasswordRule("abc123abc123abc12"));
    }

    @Test
    public void mobileNumberIsElevenDigitsFrom13To19() {
        assertTrue(LittleUtil.isMobileNO("13312345678"));
        // Eleven digits, but the prefix 12 lies outside 13 to 19.
        assertFalse(LittleUtil.isMobileNO("12312345678"));
        // Ten digits, one short.
        assertFalse(LittleUtil.isMobileNO("1331234567"));
    }

    @Test
    public void timeFormatsBothWays() {
        // Fixes the default time zone before any conversion between dates and milliseconds, so the
        // expected strings hold wherever the test runs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long millis = TimeUtil.parseTime("yyyyMMdd", "19900307");
        assertEquals("1990-03-07", TimeUtil.getTime("yyyy-MM-dd", millis));
        // getTime with a date and an hour and minute gives the milliseconds of 09:30 on that day,
        // which then format back to the full timestamp.
        assertEquals("1990-03-07 09:30:00", TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", TimeUtil.getTime("1990-03-07", 9, 30)));
        // Text that does not fit the pattern yields 0 rather than an exception.
        assertEquals(0, TimeUtil.parseTime("yyyyMMdd", "not a date"));
    }
}
