// Stands in for image.loader.io.util.BitmapLoader, an image loading utility (not served): a small
// working replacement written from its caller, RedditPostLoader.
package image.loader.io.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {

    /**
     * Downloads and decodes the image at url. Throws IOException when it cannot be read or decoded.
     */
    public static Bitmap load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Could not decode image: " + url);
            }
            return bitmap;
        }
    }
}
