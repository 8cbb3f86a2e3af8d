package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenrivel.base.callbacks.BitmapCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap from a URL off the main thread and hands it to the callback on the main thread;
 * a failed load hands over null.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final BitmapCallback callback;

    public ImageLoadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is loaded; the stream is closed even when decoding fails.
        try (InputStream in = new URL(urls[0]).openStream()) {
            // decodeStream also answers null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A malformed URL is an IOException too, so it also hands over null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmap(bitmap);
    }
}
