/*
 * Holds one lazily made instance with a Volley request queue built on the application context and
 * an ImageLoader backed by a small in-memory LRU cache. getInstance is synchronized, so concurrent
 * first calls still build just one instance. Callers take the queue for their requests and the
 * loader for pictures from that same instance.
 */
package rentadex.ahmed.rentadex;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made from the application context, and the image loader
 * that the article rows load their pictures through.
 */
public class NetworkController {

    private static NetworkController instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private NetworkController(Context context) {
        // The application context keeps the queue from holding on to whichever activity called
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With LruCache's default sizeOf each entry counts as one, so at most 20 bitmaps are
            // kept whatever their size, and the 21st put evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized NetworkController getInstance(Context context) {
        // The context matters only on the first call; later calls ignore it and return the
        // existing instance.
        if (instance == null) {
            instance = new NetworkController(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
