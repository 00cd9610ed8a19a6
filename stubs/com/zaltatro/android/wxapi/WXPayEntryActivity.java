// Stand-in for WeChat pay and its callback page (a billing service that can't be had here): every payment comes back cancelled, unpaid.
package com.zaltatro.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.broadcast.IntentSender;

import org.json.JSONObject;

/**
 * Started with the pay request (extra pay_req_json_str, with its "prepayid"), it answers the
 * payment's result with the broadcast com.zaltatro.android.action.wxpay.result {resultCode,
 * prepayId} and closes. Here no payment can be made: the result is always -2, cancelled by the
 * payer, and the order stays unpaid.
 */
public class WXPayEntryActivity extends Activity {

    private static final String ACTION_PAY_RESULT = "com.zaltatro.android.action.wxpay.result";

    /** WeChat's code of a payment the payer cancelled. */
    static final int CANCELLED = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String prepayId = "";
        try {
            prepayId = new JSONObject(getIntent().getStringExtra("pay_req_json_str")).optString("prepayid");
        } catch (Exception e) {
            // a request that can't be read is answered without its id
        }
        IntentSender.send(new Intent(ACTION_PAY_RESULT).putExtra("resultCode", CANCELLED).putExtra("prepayId", prepayId));
        finish();
    }
}
