package com.example.birdnest.Modle;

/** Reply of getUserOpenid: openid at the top level. */
public class GetUserOpenid {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
