/*
 * Wraps one reply as a list of Serializable records of paytype, inserttime and price, all text
 * with getters only.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of userTuiList and of the recharge record list. */
public class UserRuList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Static nesting means there is no outer reference, so records serialize alone.
     */
    public static class ObjBean implements Serializable {
        private String paytype;
        private String inserttime;
        private String price;

        public String getPaytype() {
            return paytype;
        }

        public String getInserttime() {
            return inserttime;
        }

        public String getPrice() {
            return price;
        }
    }
}
