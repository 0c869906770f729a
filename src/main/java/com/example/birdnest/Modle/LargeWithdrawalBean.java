/*
 * Wraps one reply as a list of withdrawal entries whose Gson SerializedName annotations map
 * snake_case keys such as withdrawal_price onto camelCase fields; memo needs no annotation because
 * its name matches its key.
 */
package com.example.birdnest.Modle;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply of userTixianLargeList. */
public class LargeWithdrawalBean {
    private List<ObjDTO> obj;

    public List<ObjDTO> getObj() {
        return obj;
    }

    public static class ObjDTO {
        /**
         * The field can be renamed freely, but the annotation value must keep matching the reply
         * key or the field stays null.
         */
        @SerializedName("withdrawal_price")
        private String withdrawalPrice;
        @SerializedName("withdrawal_inserttime")
        private String withdrawalInserttime;
        @SerializedName("withdrawal_updatetime")
        private String withdrawalUpdatetime;
        @SerializedName("withdrawal_state")
        private String withdrawalState;
        private String memo;

        public String getWithdrawalPrice() {
            return withdrawalPrice;
        }

        public String getWithdrawalInserttime() {
            return withdrawalInserttime;
        }

        public String getWithdrawalUpdatetime() {
            return withdrawalUpdatetime;
        }

        public String getWithdrawalState() {
            return withdrawalState;
        }

        public String getMemo() {
            return memo;
        }
    }
}
