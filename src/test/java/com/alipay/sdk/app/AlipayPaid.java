package com.alipay.sdk.app;

/** Test code only: makes the Alipay stand-in answer paid ("9000"), or unpaid again. */
public class AlipayPaid {
    public static void set(boolean paid) {
        PayTask.testResultStatus = paid ? "9000" : null;
    }
}
