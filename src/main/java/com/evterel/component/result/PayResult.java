/*
 * Splits the raw text at semicolons and keeps the braced value of each of the three known keys;
 * unknown parts are skipped.
 */
package com.evterel.component.result;

/**
 * Alipay's answer, "resultStatus={...};memo={...};result={...}": 9000 is paid.
 */
public class PayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public PayResult(String raw) {
        for (String part : raw.split(";")) {
            int open = part.indexOf("={");
            // A part with no "={" or no closing brace is dropped, and its field stays null.
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            // Example: "resultStatus={9000}" has open 12 and length 19, so substring(14, 18) gives
            // "9000".
            String value = part.substring(open + 2, part.length() - 1);
            switch (part.substring(0, open)) {
                case "resultStatus":
                    resultStatus = value;
                    break;
                case "memo":
                    memo = value;
                    break;
                case "result":
                    result = value;
                    break;
                default:
                    break;
            }
        }
    }
}
