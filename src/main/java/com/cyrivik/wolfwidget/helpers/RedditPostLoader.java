/*
 * Downloads the thumbnail of the first post passed in, re-encodes it as PNG and stores the bytes
 * on that post. The latch given to the constructor is counted down in a finally block, so a thread
 * waiting on it is released whether the download succeeds, throws IOException (which includes a
 * malformed URL) or fails otherwise.
 */
package com.cyrivik.wolfwidget.helpers;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cyrivik.wolfwidget.model.RedditPostVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import image.loader.io.util.BitmapLoader;

public class RedditPostLoader extends AsyncTask<RedditPostVO, Void, Void> {

    private CountDownLatch latch;


    public RedditPostLoader(CountDownLatch latch) {
        this.latch = latch;
    }


    @Override
    protected Void doInBackground(RedditPostVO... posts) {
        try {
            // Only the first post is handled; any further arguments are ignored.
            RedditPostVO post = posts[0];
            URL url = new URL(post.getThumbnail());
            Bitmap bitmap = BitmapLoader.load(url);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            post.setBitmap(png.toByteArray());

        } catch (IOException e) {
            return null;
        }
        finally {
            latch.countDown();
        }
        return null;
    }


}
