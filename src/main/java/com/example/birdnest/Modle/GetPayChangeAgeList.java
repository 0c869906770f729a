/*
 * Wraps one reply as a list of payment records with five text fields; the entry type is
 * Serializable, so single records can be passed on in serialized form apart from the wrapper.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of getPayChangeAgeList. */
public class GetPayChangeAgeList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Static nesting means there is no hidden outer reference, so an entry serializes without the
     * non-serializable wrapper.
     */
    public static class ObjBean implements Serializable {
        private String rlage_ru_name;
        private String rlage_ru_price;
        private String rlage_ru_inserttime;
        private String rlage_ru_paytype;
        private String rlage_ru_num;

        public String getRlage_ru_name() {
            return rlage_ru_name;
        }

        public String getRlage_ru_price() {
            return rlage_ru_price;
        }

        public String getRlage_ru_inserttime() {
            return rlage_ru_inserttime;
        }

        public String getRlage_ru_paytype() {
            return rlage_ru_paytype;
        }

        public String getRlage_ru_num() {
            return rlage_ru_num;
        }
    }
}
