/*
 * Maps one reply to a list of entries, each with six text fields read through getters; none are
 * written inside the class.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of freezedByOthersList. */
public class FreezedByOthersListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String dongphone;
        private String beidongphone;
        private String locktime;
        /**
         * Text, not a number, so parse it before arithmetic.
         */
        private String offer_reward_price;
        /**
         * Raw text; the class gives its values no meaning, so compare them against what the reply
         * sends.
         */
        private String state;
        private String unlocktime;

        public String getDongphone() {
            return dongphone;
        }

        public String getBeidongphone() {
            return beidongphone;
        }

        public String getLocktime() {
            return locktime;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public String getState() {
            return state;
        }

        public String getUnlocktime() {
            return unlocktime;
        }
    }
}
