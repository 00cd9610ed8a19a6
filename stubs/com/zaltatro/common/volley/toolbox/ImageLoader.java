// Stand-in for the app's copy of the Volley library: the image loader type that views and adapters take.
package com.zaltatro.common.volley.toolbox;

import android.graphics.Bitmap;

import com.zaltatro.common.volley.VolleyError;

public abstract class ImageLoader {

    /** Drawable shown by a NetworkImageView of this loader that sets no default of its own (0: none). */
    int defaultImage;

    /**
     * Fetches url, decoded to at most maxWidth x maxHeight (0: full size). Called on the main
     * thread; the listener is called back on it, at once (the bitmap, or null while it loads) and
     * again when the fetch ends.
     */
    abstract ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight);

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    /** One fetch: its bitmap once it is there. */
    public static class ImageContainer {

        private final com.android.volley.toolbox.ImageLoader.ImageContainer request;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer request) {
            this.request = request;
        }

        public Bitmap getBitmap() {
            return request.getBitmap();
        }

        public String getRequestUrl() {
            return request.getRequestUrl();
        }

        /** The listener of this fetch is not called any more. */
        public void cancelRequest() {
            request.cancelRequest();
        }
    }
}
