/*
 * Maps one reply to a list of entries with nine read-only text fields; with no setters or
 * constructor, every value comes from deserialization, and any key the reply lacks leaves its
 * field null.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of freezeOthersList. */
public class FreezeOthersListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Held as text; callers parse it before arithmetic or display formatting.
         */
        private String offer_reward_price;
        private String lose_filepath;
        private String offer_reward_name;
        private String lose_sex;
        private String lose_age;
        private String lose_place;
        /**
         * Kept as raw text, with no parsing in this class.
         */
        private String locktime;
        private String state;
        private String unlocktime;

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public String getLose_filepath() {
            return lose_filepath;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getLose_sex() {
            return lose_sex;
        }

        public String getLose_age() {
            return lose_age;
        }

        public String getLose_place() {
            return lose_place;
        }

        public String getLocktime() {
            return locktime;
        }

        public String getState() {
            return state;
        }

        public String getUnlocktime() {
            return unlocktime;
        }
    }
}
