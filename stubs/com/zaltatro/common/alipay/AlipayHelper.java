// Stand-in for Alipay payment (a billing service that can't be had here): every payment comes back cancelled, unpaid.
package com.zaltatro.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Hands an order to Alipay and posts Alipay's result text to the handler as message what. Here
 * no payment can be made: the result is always the cancelled one, and the order stays unpaid.
 */
public class AlipayHelper {

    /** Alipay's result of a payment the payer cancelled. */
    static final String CANCELLED = "resultStatus={6001};memo={};result={}";

    public void pay(Activity activity, Handler handler, int what, String orderInfo) {
        Message.obtain(handler, what, CANCELLED).sendToTarget();
    }
}
