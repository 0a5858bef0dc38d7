/*
 * A Runnable that stores a bitmap on the holder's state and, when the bitmap is not null, shows it
 * in the holder's ImageView.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片显示到imageView。
 */
public final class BitmapDisplayTask implements Runnable {

    public final Bitmap bitmap;
    public final ImageHolder target;

    public BitmapDisplayTask(ImageHolder owner, Bitmap bitmap) {
        this.target = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The state is set even for a null bitmap, which replaces any earlier one, while the view
        // keeps its old image.
        target.state.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        ((ImageView) target.imageView).setImageBitmap(bitmap);
    }
}
