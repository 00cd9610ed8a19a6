/*
 * Opens the opus player for the id in "opusid", loading a dex first when the background load has
 * not succeeded. If the dex is already available, enter starts PlayOpusFragment at once. Otherwise
 * it runs the load on BackgroundExecutor. On success it posts the fragment start to UiTaskExecutor
 * after 100 ms, and on failure it shows a toast. The posted task reads the opusId field again,
 * after enter has already returned.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import java.util.Map;

public class PlayOpusEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private long opusId;

    public PlayOpusEntry() {
        super("0");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        opusId = 0L;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            opusId = Long.parseLong(map.get("opusid"));
        } catch (Exception e) {
            opusId = 0L;
        }
    }

    @Override
    protected void enter() {
        // An id of 0 or below does nothing on either path. This includes a missing or non-numeric
        // "opusid".
        if (opusId > 0L) {
            if (KtvServiceUtil.backgroundLoadDexSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                com.zaltatro.common.base.FragmentRouter.startFragment(PlayOpusFragment.class, bundle);
            } else {
                // Load the dex first, then open the opus once it is ready
                BackgroundExecutor.run(new Runnable() {
                    {
                        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        // This runs inside the background task, and the load result decides
                        // between opening the opus and showing a toast.
                        if (com.zaltatro.common.dex.DexLoader.getInstance(KGCommonApplication.getContext()).tryLoadDex("")) {
                            // The fragment start is posted to UiTaskExecutor with a 100 ms delay
                            // instead of running inside this background task.
                            com.zaltatro.ktv.android.common.span.UiTaskExecutor.postDelayed(new Runnable() {
                                {
                                    if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    // The entry's field is read when the task runs, so the id used
                                    // is the one current at that moment rather than a copy taken
                                    // at enter time.
                                    bundle.putLong("PLAY_OPUS_ID_KEY", PlayOpusEntry.this.opusId);
                                    com.zaltatro.common.base.FragmentRouter.startFragment(PlayOpusFragment.class, bundle);
                                }
                            }, 100L);
                        } else {
                            // On a failed load the opus is not opened; the user only sees the
                            // toast.
                            ToastUtil.show(KGCommonApplication.getContext(), "");
                        }
                    }
                });
            }
        }
    }
}
