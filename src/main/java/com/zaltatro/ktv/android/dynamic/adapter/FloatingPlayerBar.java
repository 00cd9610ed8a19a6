/*
 * Wraps the views of a floating player bar found under a given root and forwards their clicks to
 * one Listener. The owner shows the bar with setTitle, sets the play/pause icon through refresh or
 * updatePlayIcon, and hides it with dismiss. barTouched records whether the bar was touched or its
 * play icon tapped since the last setTitle, for the owner to read through isBarTouched.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.service.PlayerManager;

/**
 * The floating mini player of the friend feed: the title of the opus playing, a play/pause
 * button, a button that scrolls to its row, and one that closes the bar.
 */
public class FloatingPlayerBar {

    public interface Listener {
        void onPlayClick(View v);

        void onCloseClick(View v);

        void onAlbumClick(View v);

        void onTitleClick(TextView v);
    }

    private final View container;

    private final View bar;

    private final ImageView playIcon;

    private final TextView title;

    private Listener listener;

    private boolean barTouched;

    public FloatingPlayerBar(Activity activity, View root) {
        container = root.findViewById(R.id.ktv_dynamic_float_container);
        bar = root.findViewById(R.id.ktv_dynamic_float_bar);
        playIcon = (ImageView) root.findViewById(R.id.ktv_dynamic_float_play);
        title = (TextView) root.findViewById(R.id.ktv_dynamic_float_title);
        // Returning false only records the touch; the event still goes on to the bar's own touch
        // handling.
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                barTouched = true;
                return false;
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barTouched = true;
                // Each handler checks listener, which destroy clears, so taps after destroy
                // forward nothing.
                if (listener != null) {
                    listener.onPlayClick(v);
                }
            }
        });
        root.findViewById(R.id.ktv_dynamic_float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
            }
        });
        root.findViewById(R.id.ktv_dynamic_float_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumClick(v);
                }
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes title, which is the clicked view, already typed as a TextView.
                    listener.onTitleClick(title);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isBarTouched() {
        return barTouched;
    }

    public View getBarView() {
        return bar;
    }

    public View getContainer() {
        return container;
    }

    /** Shows the icon of what the player does now. */
    public void refresh() {
        // Player state 5 shows the playing icon; any other state shows the paused one.
        updatePlayIcon(PlayerManager.getInstance().getPlayState() == 5);
    }

    /** Shows the bar with the title of the opus that starts playing. */
    public void setTitle(String text) {
        title.setText(text);
        // A new title starts a fresh touch record. Both container and bar are made visible,
        // because dismiss hides only the container.
        barTouched = false;
        container.setVisibility(View.VISIBLE);
        bar.setVisibility(View.VISIBLE);
    }

    public void setIconRes(int resId) {
        playIcon.setImageResource(resId);
    }

    public void showPausedIcon() {
        setIconRes(R.drawable.ktv_dynamic_float_pause_normal);
    }

    public void showPlayingIcon() {
        setIconRes(R.drawable.ktv_dynamic_float_play_normal);
    }

    public void updatePlayIcon(boolean playing) {
        if (playing) {
            showPlayingIcon();
        } else {
            showPausedIcon();
        }
    }

    public void dismiss() {
        // Only the container is hidden; the bar keeps its own visibility until the next setTitle.
        container.setVisibility(View.GONE);
    }

    public void destroy() {
        // Drops the listener so the click handlers stop forwarding; the view listeners themselves
        // stay set.
        listener = null;
    }
}
