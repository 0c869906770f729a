package com.example.birdnest.Modle;

/** Reply of rechargePay/giftSendPay with paytype 1: the Alipay order string. */
public class AliPayModle {
    private String data;

    public String getData() {
        return data;
    }
}
