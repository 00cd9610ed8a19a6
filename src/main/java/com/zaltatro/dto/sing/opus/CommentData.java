/*
 * Has no fields. The constructor only prints Hack.class when SupportConfig.hackEnabled is true.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CommentData {

	public CommentData() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}
}
