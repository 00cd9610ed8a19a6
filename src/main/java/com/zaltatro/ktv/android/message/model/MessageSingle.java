package com.zaltatro.ktv.android.message.model;

import cn.jiajixin.nuwa.Hack;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.android.common.base.BaseData;

/**
 * Wraps one int as passed, unchecked; the public field can be reassigned after construction.
 */
public class MessageSingle extends BaseData {
    public MessageSingle(int value) {
        // References the Nuwa Hack class so this class is not pre-verified
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.value = value;
    }

    public int value;
}
