/*
 * Wraps one reply as a list of payment records with seven text fields; the entries are
 * Serializable while the wrapper is not, so the entries are what can be handed around in
 * serialized form.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of getPayRLDiscernList. */
public class GetPayRlDiscernList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Being a static nested class, it holds no outer reference and serializes alone.
     */
    public static class ObjBean implements Serializable {
        private String rluser_ru_name;
        /**
         * Kept as text; parse it before arithmetic or comparisons.
         */
        private String rluser_ru_price;
        private String rluser_ru_num;
        private String rluser_ru_paytype;
        private String rluser_ru_inserttime;
        private String rluser_ru_updatetime;
        /**
         * Raw text; any time comparison needs parsing first.
         */
        private String rluser_ru_exptime;

        public String getRluser_ru_name() {
            return rluser_ru_name;
        }

        public String getRluser_ru_price() {
            return rluser_ru_price;
        }

        public String getRluser_ru_num() {
            return rluser_ru_num;
        }

        public String getRluser_ru_paytype() {
            return rluser_ru_paytype;
        }

        public String getRluser_ru_inserttime() {
            return rluser_ru_inserttime;
        }

        public String getRluser_ru_updatetime() {
            return rluser_ru_updatetime;
        }

        public String getRluser_ru_exptime() {
            return rluser_ru_exptime;
        }
    }
}
