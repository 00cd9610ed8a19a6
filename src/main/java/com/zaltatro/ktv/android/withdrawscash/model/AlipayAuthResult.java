package com.zaltatro.ktv.android.withdrawscash.model;

import java.util.Map;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The answer of AuthTask.authV2: resultStatus ("9000" is done), and in result, a query string, the
 * result_code ("200" is granted) and the auth_code the server binds the account with. With
 * removeBrackets, quotes and braces around a value are dropped.
 */
public class AlipayAuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		if (rawResult == null) {
			return;
		}
		resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : value(result, removeBrackets).split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			if (name.equals("result_code")) {
				resultCode = value(pair.substring(eq + 1), removeBrackets);
			} else if (name.equals("auth_code")) {
				authCode = value(pair.substring(eq + 1), removeBrackets);
			}
		}
	}

	private static String value(String text, boolean removeBrackets) {
		if (text != null && removeBrackets) {
			text = text.replaceAll("^[\"{]+|[\"}]+$", "");
		}
		return text;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
