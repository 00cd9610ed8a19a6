/*
 * Public fields for one ring of WaterWaveView. startWave fills in the radius range, the alpha
 * range and the start time, and drawWave reads them on each frame.
 */
package com.zaltatro.ktv.android.match.widget.state;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class WaveState {
    public float centerX;
    public float centerY;
    public int startAlpha;
    public int endAlpha;
    public float strokeAlpha;
    public float startRadius;
    public float speed;
    public float endRadius;
    public float maxRadius;
    public long startTime;

    public WaveState() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
