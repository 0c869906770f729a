/*
 * Wraps one reply as a list of Serializable records with thirteen text fields and one int;
 * offer_status and offer_apply have setters, so those two can differ from the reply once the
 * caller updates them.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of loseUser. */
public class LoseUserModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Static nesting leaves no outer reference, so a record serializes without its wrapper.
     */
    public static class ObjBean implements Serializable {
        private String offer_reward_id;
        private String offer_reward_name;
        /**
         * Text; parse it before arithmetic.
         */
        private String offer_reward_price;
        private String offer_reward_status;
        /**
         * An int, unlike its String neighbours, so it defaults to 0 when nothing assigns it and
         * callers can compare it without parsing.
         */
        private int offer_status;
        private String offer_apply;
        private String ontop;
        private String lose_filepath;
        private String lose_sex;
        private String lose_age;
        private String lose_place;
        /**
         * Raw text, with no date parsing here.
         */
        private String lose_date;
        private String lose_desc;
        private String offer_phone;

        public String getOffer_reward_id() {
            return offer_reward_id;
        }

        public String getOffer_reward_name() {
            return offer_reward_name;
        }

        public String getOffer_reward_price() {
            return offer_reward_price;
        }

        public String getOffer_reward_status() {
            return offer_reward_status;
        }

        public int getOffer_status() {
            return offer_status;
        }

        /**
         * Changes this record in place; every list or holder sharing the object sees the new
         * value.
         */
        public void setOffer_status(int offer_status) {
            this.offer_status = offer_status;
        }

        public String getOffer_apply() {
            return offer_apply;
        }

        public void setOffer_apply(String offer_apply) {
            this.offer_apply = offer_apply;
        }

        public String getOntop() {
            return ontop;
        }

        public String getLose_filepath() {
            return lose_filepath;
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

        public String getLose_date() {
            return lose_date;
        }

        public String getLose_desc() {
            return lose_desc;
        }

        public String getOffer_phone() {
            return offer_phone;
        }
    }
}
