/*
 * Wraps one reply as a list of entries pairing an id with a path, both text and read only through
 * getters.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getRLFace. */
public class GetRlFace {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rlface_id;
        private String rlface_path;

        public String getRlface_id() {
            return rlface_id;
        }

        public String getRlface_path() {
            return rlface_path;
        }
    }
}
