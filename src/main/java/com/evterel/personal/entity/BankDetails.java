/*
 * Wraps a bank-card binding record in the nested class Object. It holds the reject reason, the
 * driver's real name and ID number, the bank name and card number, three photo fields for the ID's
 * two sides and the card front, and the ID's validity start and end. All of these are strings that
 * can only be read through getters.
 */
package com.evterel.personal.entity;

/**
 * A bank card binding as submitted, with the reason it was refused.
 */
public class BankDetails {

    /**
     * Inside BankDetails this name hides java.lang.Object, so code here must write out the root
     * type in full.
     */
    public static class Object {
        private String rejectReason;
        private String driverRealName;
        private String driverIdCard;
        private String bankName;
        private String bankCardNm;
        private String idCardPositive;
        private String idCardBack;
        private String bankCardPositive;
        private String idCardStart;
        private String idCardEnd;

        public String getRejectReason() {
            return rejectReason;
        }

        public String getDriverRealName() {
            return driverRealName;
        }

        public String getDriverIdCard() {
            return driverIdCard;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankCardNm() {
            return bankCardNm;
        }

        public String getIdCardPositive() {
            return idCardPositive;
        }

        public String getIdCardBack() {
            return idCardBack;
        }

        public String getBankCardPositive() {
            return bankCardPositive;
        }

        public String getIdCardStart() {
            return idCardStart;
        }

        public String getIdCardEnd() {
            return idCardEnd;
        }
    }
}
