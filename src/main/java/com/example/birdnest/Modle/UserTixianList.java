/*
 * Wraps one reply as a list of Serializable withdrawal records with five text fields; the fields
 * keep their snake_case names, unlike the annotated fields in LargeWithdrawalBean, and are read
 * through getters only.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of userTixianList. */
public class UserTixianList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * With no outer reference, a record serializes without the wrapper.
     */
    public static class ObjBean implements Serializable {
        private String withdrawal_id;
        /**
         * Text; parse it before arithmetic.
         */
        private String withdrawal_price;
        private String withdrawal_inserttime;
        private String withdrawal_paytype;
        private String withdrawal_info;

        public String getWithdrawal_id() {
            return withdrawal_id;
        }

        public String getWithdrawal_price() {
            return withdrawal_price;
        }

        public String getWithdrawal_inserttime() {
            return withdrawal_inserttime;
        }

        public String getWithdrawal_paytype() {
            return withdrawal_paytype;
        }

        public String getWithdrawal_info() {
            return withdrawal_info;
        }
    }
}
