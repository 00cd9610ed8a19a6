// Stand-in for the Alipay SDK's authorisation (sign-in) service, which can't be had here: the Alipay account that signs in is a setting.
package com.alipay.sdk.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * authV2 answers as the Alipay app does once the user has chosen. With the system property
 * alipay.account set, that account signs in and agrees: resultStatus "9000" and a result
 * "success=true&result_code=200&auth_code=..." whose auth code is the target_id of the signed auth
 * info, a dot and the account in Base64. Without it the user cancels: resultStatus "6001".
 */
public class AuthTask {

	public AuthTask(Activity activity) {
	}

	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> answer = new HashMap<String, String>();
		String account = System.getProperty("alipay.account", "");
		String target = null;
		for (String pair : authInfo.split("&")) {
			if (pair.startsWith("target_id=")) {
				target = pair.substring("target_id=".length());
			}
		}
		if (account.isEmpty()) {
			answer.put("resultStatus", "6001");
			answer.put("result", "");
		} else if (target == null || target.isEmpty()) {
			answer.put("resultStatus", "4000");
			answer.put("result", "");
		} else {
			answer.put("resultStatus", "9000");
			answer.put("result", "success=true&result_code=200&auth_code=" + target + "."
					+ Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)));
		}
		answer.put("memo", "");
		return answer;
	}
}
