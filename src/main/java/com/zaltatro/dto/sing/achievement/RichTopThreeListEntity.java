/*
 * An empty type whose constructor only prints the Hack class when SupportConfig.hackEnabled is
 * set.
 */
package com.zaltatro.dto.sing.achievement;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RichTopThreeListEntity {

    public RichTopThreeListEntity() {
        if (SupportConfig.hackEnabled) System.out.println(Hack.class);
    }
}
