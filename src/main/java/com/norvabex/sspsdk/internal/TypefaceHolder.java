package com.norvabex.sspsdk.internal;

import android.widget.TextView;

/**
 * Target of a typeface load: TypefaceApplyTask sets the typeface on its TextView.
 */
public final class TypefaceHolder {
    public final TextView textView;

    public TypefaceHolder(TextView textView) {
        this.textView = textView;
    }
}
