// Stand-in for the app's copy of the Volley library: an image loader with its own request queue, memory cache and disk cache (Volley 1.2.1 does the work).
package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView.ScaleType;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;
import com.zaltatro.common.volley.VolleyError;

import java.io.File;

public class f extends ImageLoader {

    /** How long a fetched image stays fresh on disk: an image does not change under its URL. */
    private static final long DISK_TTL_MS = 7L * 24 * 60 * 60 * 1000;

    private final RequestQueue queue;
    private final boolean hasDisk;
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private com.android.volley.toolbox.ImageLoader loader;
    private boolean diskCache;
    private boolean memoryCache = true;

    /** Images are kept on disk in the cache folder cacheName; an empty name keeps none there. */
    public f(Context context, String cacheName) {
        hasDisk = !TextUtils.isEmpty(cacheName);
        diskCache = hasDisk;
        Cache cache = hasDisk ? new DiskBasedCache(new File(context.getCacheDir(), cacheName)) : new NoCache();
        queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
        queue.start();
        loader = newLoader();
    }

    public ImageContainer a(String url, ImageListener listener) {
        return get(url, listener, 0, 0);
    }

    /** Whether the images fetched from now on are kept on disk too (only with a cache name). */
    public void a(boolean diskCache) {
        this.diskCache = diskCache && hasDisk;
    }

    /** Whether the images fetched from now on are kept in memory. */
    public void b(boolean memoryCache) {
        this.memoryCache = memoryCache;
    }

    /** Cancels every pending fetch and empties the memory cache. */
    public void c() {
        queue.cancelAll(this);
        memory.evictAll();
        loader = newLoader();
    }

    /** Stops the queue; nothing is fetched any more. */
    public void f() {
        queue.stop();
    }

    public void setDefaultImage(int resId) {
        defaultImage = resId;
    }

    /** Holds the fetches back (e.g. while a list flings) until resume(). */
    public void pause() {
        queue.stop();
    }

    public void resume() {
        queue.start();
    }

    @Override
    ImageContainer get(String url, final ImageListener listener, int maxWidth, int maxHeight) {
        return new ImageContainer(loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.onResponse(new ImageContainer(response), isImmediate);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(new VolleyError(error));
            }
        }, maxWidth, maxHeight));
    }

    private com.android.volley.toolbox.ImageLoader newLoader() {
        return new com.android.volley.toolbox.ImageLoader(queue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                return memory.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                if (memoryCache) {
                    memory.put(key, bitmap);
                }
            }
        }) {
            @Override
            protected Request<Bitmap> makeImageRequest(String url, int maxWidth, int maxHeight, ScaleType scaleType,
                                                       final String cacheKey) {
                Request<Bitmap> request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        onGetImageSuccess(cacheKey, bitmap);
                    }
                }, maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                }) {
                    @Override
                    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                        Response<Bitmap> parsed = super.parseNetworkResponse(response);
                        if (parsed.cacheEntry != null) {
                            long fresh = System.currentTimeMillis() + DISK_TTL_MS;
                            parsed.cacheEntry.softTtl = Math.max(parsed.cacheEntry.softTtl, fresh);
                            parsed.cacheEntry.ttl = Math.max(parsed.cacheEntry.ttl, fresh);
                        }
                        return parsed;
                    }
                };
                request.setShouldCache(diskCache);
                request.setTag(f.this);
                return request;
            }
        };
    }
}
