/*
 * A Runnable that sets a stored Typeface on the holder's textView. The view is read from the
 * holder when the task runs, not when it is built.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Typeface;

/**
 * 将字体应用到目标视图的执行任务。
 */
public final class TypefaceApplyTask implements Runnable {

    public final Typeface typeface;
    public final TypefaceHolder owner;

    public TypefaceApplyTask(TypefaceHolder owner, Typeface typeface) {
        this.owner = owner;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        owner.textView.setTypeface(typeface);
    }
}
