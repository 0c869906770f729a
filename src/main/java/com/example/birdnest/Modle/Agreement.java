/*
 * Carries the reply's obj array; each entry holds one info string, read through getters only.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getXieyi. */
public class Agreement {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
