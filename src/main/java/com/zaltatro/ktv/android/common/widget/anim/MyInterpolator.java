/*
 * Package-private interpolator mapping t to 2t² − t, which dips to −0.125 at t = 0.25, is 0 again
 * at t = 0.5 and reaches 1 at t = 1.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.view.animation.Interpolator;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

class MyInterpolator implements Interpolator {
    MyInterpolator() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public float getInterpolation(float input) {
        return 2 * input * input - 1 * input;
    }
}
