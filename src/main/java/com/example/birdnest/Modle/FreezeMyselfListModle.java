/*
 * Maps one reply to a list of entries, each with five read-only text fields; there is no setter or
 * constructor, so values come only from deserialization.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of freezeMyselfList. */
public class FreezeMyselfListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String offer_reward_name;
        private String dongtime;
        /**
         * Text, not a number; parse it before arithmetic.
         */
        private String dongprice;
        /**
         * Opaque text; the class attaches no meaning to its values.
         */
        private String state;
        private String jietime;

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getDongtime() {
            return dongtime;
        }

        public String getDongprice() {
            return dongprice;
        }

        public String getState() {
            return state;
        }

        public String getJietime() {
            return jietime;
        }
    }
}
