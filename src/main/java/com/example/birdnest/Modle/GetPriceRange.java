/*
 * Unlike most replies here, obj is a single bounds object, not a list; both bounds stay as text,
 * so callers parse them before range checks.
 */
package com.example.birdnest.Modle;

/** Reply of getPriceRange: obj is one object. */
public class GetPriceRange {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String price_min;
        private String price_max;

        public String getPrice_min() {
            return price_min;
        }

        public String getPrice_max() {
            return price_max;
        }
    }
}
