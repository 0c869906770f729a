/*
 * Wraps one reply as a list of gift records with twelve text fields; the entries are Serializable,
 * unlike the wrapper, and only gift_name and gift_money can be changed after deserialization,
 * through their setters.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of indexGiftListByUser, sendGift and receiveGift. */
public class IndexGiftListByUser {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * As a static nested class it has no outer reference, so each record serializes on its own.
     */
    public static class ObjBean implements Serializable {
        private String gift_id;
        private String gift_typeid;
        private String gift_name;
        /**
         * Kept as text; setGift_money stores any string without checking that it is numeric.
         */
        private String gift_money;
        private String gift_filepath;
        private String gift_firstpic;
        private String gift_txt;
        private String gift_to;
        private String gift_from;
        private String gift_addtime;
        /**
         * Raw text; the class attaches no meaning to its values.
         */
        private String gift_buyback;
        private String buy_id;

        public String getGift_id() {
            return gift_id;
        }

        public String getGift_typeid() {
            return gift_typeid;
        }

        public String getGift_name() {
            return gift_name;
        }

        /**
         * Changes the record in place, so every holder of this object sees the new name.
         */
        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_money() {
            return gift_money;
        }

        public void setGift_money(String gift_money) {
            this.gift_money = gift_money;
        }

        public String getGift_filepath() {
            return gift_filepath;
        }

        public String getGift_firstpic() {
            return gift_firstpic;
        }

        public String getGift_txt() {
            return gift_txt;
        }

        public String getGift_to() {
            return gift_to;
        }

        public String getGift_from() {
            return gift_from;
        }

        public String getGift_addtime() {
            return gift_addtime;
        }

        public String getGift_buyback() {
            return gift_buyback;
        }

        public String getBuy_id() {
            return buy_id;
        }
    }
}
