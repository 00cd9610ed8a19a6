// Stand-in for the app's copy of the Volley library: an ImageView that shows the image fetched from a URL.
package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.volley.VolleyError;

public class NetworkImageView extends ImageView {

    private int defaultImageId;
    private int errorImageId;
    private boolean round;
    private int imageWidth;
    private int imageHeight;
    private ImageLoader.ImageContainer container;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the default image, then the image at url once the loader has it (the error image if
     * the fetch fails). An empty url shows the default image only.
     */
    public void setImageUrl(String url, ImageLoader loader) {
        if (container != null) {
            if (container.getRequestUrl().equals(url)) {
                return;
            }
            container.cancelRequest();
            container = null;
        }
        int defaultId = defaultImageId != 0 || loader == null ? defaultImageId : loader.defaultImage;
        if (defaultId != 0) {
            setImageResource(defaultId);
        } else {
            setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url) || loader == null) {
            return;
        }
        container = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    showBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageId != 0) {
                    setImageResource(errorImageId);
                }
            }
        }, imageWidth, imageHeight);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageId = errorImage;
    }

    /** Fetched images are shown cut to a circle. */
    public void setImageRound(boolean round) {
        this.round = round;
    }

    /** Fetched images are decoded to at most this size. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    private void showBitmap(Bitmap bitmap) {
        if (round) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCircular(true);
            setImageDrawable(drawable);
        } else {
            setImageBitmap(bitmap);
        }
    }
}
