package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from streams.
 */
public abstract class BitmapDecoder {

    /**
     * Decodes the stream with the given options (null for the defaults). With a requested width
     * and height above 0 the image is down-sampled by powers of two while it stays at least that
     * large; 0 keeps the full size.
     */
    public static Bitmap decode(BitmapFactory.Options options, InputStream in, int reqWidth, int reqHeight) throws IOException {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return BitmapFactory.decodeStream(in, null, options);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
