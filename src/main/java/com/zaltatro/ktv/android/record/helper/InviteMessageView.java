/*
 * Fills and hides a short-lived banner about a song dedicated to a user. The constructor binds a
 * layout and three text views from the parent, and setInviteSong must supply the invite before
 * bindInviteText writes the dedication lines. On small screens, when invite content exists, the
 * lines collapse into one highlighted line. hideWithAnimation fades the layout and slides it up
 * before setting it GONE.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 点唱着一闪而过的提示信息view
 */

public class InviteMessageView {
    /**
     * A view lookup may be null when the parent lacks that id; every use below checks for null
     * first.
     */
    private View layout;
    private TextView oneText;
    private TextView twoText;
    private TextView threeText;
    private Activity activity;

    /**
     * Set through setInviteSong; bindInviteText reads its nickname and sex without a null check,
     * so it must be set first.
     */
    public InviteMsgSongInfo inviteSong;

    public void setInviteSong(InviteMsgSongInfo inviteSong) {
        this.inviteSong = inviteSong;
    }

    public InviteMsgSongInfo getInviteSong() {
        return inviteSong;
    }

    public View getLayout() {
        return layout;
    }

    public InviteMessageView(Activity activity, View parent) {
        this.activity = activity;
        bindViews(parent);
    }

    private void bindViews(View parent) {
        layout = parent.findViewById(R.id.ktv_invite_message_layout);
        oneText = (TextView) parent.findViewById(R.id.ktv_invite_message_one_text);
        twoText = (TextView) parent.findViewById(R.id.ktv_invite_message_two_text);
        threeText = (TextView) parent.findViewById(R.id.ktv_invite_message_three_text);

    }

    /**
     * Lines two and three are always written, and the rest runs only when the state carries invite
     * content. A sex value of 0 picks the feminine pronoun and any other value the masculine one;
     * nickname "A" gives "这首歌送给A" as line two.
     */
    public void bindInviteText(InviteRecordState song) {
        String nickname = inviteSong.getNickName();
        String sex = inviteSong.getSex() == 0 ? "她" : "他";
        String line1 = "先说几句祝福送给" + nickname + "吧";
        String line2 = "这首歌送给" + nickname;
        String line3 = "祝" + sex + " • • •";
        if (twoText != null && threeText != null) {
            twoText.setText(line2);
            threeText.setText(line3);
        }
        if (song.getInviteContent() == null) return;
        if (layout != null) {
            // small screens show a single line instead of the two lines
            boolean setUniqueBackupLayout = ConnectionUtils.getScreenSize(activity)[1] < 820;
            // The single-line variant puts line one into oneText and hides the other two views;
            // larger screens leave all three views as they were.
            if (setUniqueBackupLayout && oneText != null) {
                oneText.setText(line1);
                oneText.setTextColor(Color.parseColor("#fff000"));
                if (twoText != null) {
                    twoText.setVisibility(View.GONE);
                }
                if (threeText != null) {
                    threeText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs only while the layout is visible. A fade from 1 to 0 and an upward shift by the
     * layout's current height play together for 750 ms at constant speed; a height of 0 before
     * layout gives a fade only.
     */
    public void hideWithAnimation() {

        if (layout == null || layout.getVisibility() != View.VISIBLE) return;
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        Animation transAnimation = new TranslateAnimation(0, 0, 0, -layout.getHeight());

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(transAnimation);

        // With fillAfter false the view would snap back at the end, which the end listener
        // prevents by setting it GONE.
        set.setFillAfter(false);
        set.setDuration(750);
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.clearAnimation();
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Clearing first drops any running animation, so a second call restarts from the
        // beginning. The layout stays VISIBLE until the end callback, so such a call passes the
        // visibility check.
        layout.clearAnimation();
        layout.setAnimation(set);
        set.startNow();

    }
}
