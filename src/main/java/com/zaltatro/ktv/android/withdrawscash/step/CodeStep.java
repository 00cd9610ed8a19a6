/*
 * Binds an Alipay account in three chained calls. start asks the server for signed auth info,
 * authorize runs the Alipay AuthTask with it on a new thread, and bind sends the resulting auth
 * code back to the server. A network error, an empty sign or a refused authorisation each ends in
 * result(0). The listener only hears from a step that is still alive.
 */
package com.zaltatro.ktv.android.withdrawscash.step;

import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthReturn;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthSignRequest;
import com.zaltatro.ktv.android.withdrawscash.model.AlipayAuthResult;

import java.util.Map;

/**
 * The wizard's last step: the Alipay authorisation code, got with the server's signed auth info,
 * binds the Alipay account on the server. The listener hears 1 when it is bound, 2 when the account
 * is bound to another player, 0 otherwise.
 */
public class CodeStep extends KtvBaseDelegate {

	public interface CodeListener {
		void onResult(int step);
	}

	private CodeListener listener;

	public CodeStep(KtvBaseFragment fragment) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void setListener(CodeListener listener) {
		this.listener = listener;
	}

	public void start() {
		new AlipayAuthSignRequest(context).requestAlipayAuthSign(KtvAccount.getUserId(), new AlipayAuthSignRequest.AlipayAuthSignCallback() {
			@Override
			public void onSuccess(AlipayAuthSign data) {
				// A null reply or an empty sign leaves AuthTask nothing to authorise, so the step
				// fails here with 0.
				if (data == null || TextUtils.isEmpty(data.getSign())) {
					result(0);
				} else {
					authorize(data.getSign());
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				result(0);
			}
		});
	}

	/** authV2 waits for the user's choice in Alipay, so it runs on its own thread. */
	private void authorize(final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> answer = new AuthTask(context).authV2(sign, true);
				// The answer is handled in a runnable given to the delegate's postDelayed with
				// zero delay, rather than directly on this worker thread.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						AlipayAuthResult auth = new AlipayAuthResult(answer, true);
						// Both checks must pass: resultStatus "9000" and result_code "200". Any
						// other pair, or a missing value, falls to result(0).
						if (TextUtils.equals(auth.getResultStatus(), "9000") && TextUtils.equals(auth.getResultCode(), "200")) {
							bind(auth.getAuthCode());
						} else {
							result(0);
						}
					}
				}, 0);
			}
		}).start();
	}

	private void bind(String authCode) {
		new AlipayAuthReturn(context).bindAlipayAuth(KtvAccount.getUserId(), authCode, new AlipayAuthReturn.AlipayAuthReturnCallback() {
			@Override
			public void onSuccess(AlipayAuthReturnInfoResult data) {
				// Status 1 or 2 is passed on as is; null data or any other status, say 3, becomes
				// 0.
				result(data == null ? 0 : data.getStatus() == 1 || data.getStatus() == 2 ? data.getStatus() : 0);
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				result(0);
			}
		});
	}

	private void result(int step) {
		// Results that arrive after isAlive is cleared, or when no listener is set, are dropped.
		if (isAlive && listener != null) {
			listener.onResult(step);
		}
	}
}
