package com.zaltatro.ktv.android.background;

import android.widget.ImageView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.f;

/**
 * The background image of the player pages: load fetches it (into the image cache), shows it in
 * the view when one is given and tells the listener when one is given.
 */
public class BackgroundManager {

    private static BackgroundManager instance;

    private f imageLoader;

    /** The background last asked for. */
    private String url;

    public static synchronized BackgroundManager getInstance() {
        if (instance == null) {
            instance = new BackgroundManager();
        }
        return instance;
    }

    /** cache false fetches it again even when it was fetched before. */
    public void load(final ImageView view, String url, final ImageLoader.ImageListener listener, boolean cache) {
        if (url.equals(this.url) && cache) {
            return;
        }
        this.url = url;
        if (imageLoader == null) {
            imageLoader = new f(KGCommonApplication.getContext(), "ktv_background");
        }
        imageLoader.a(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (view != null && response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
                if (listener != null) {
                    listener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }
}
