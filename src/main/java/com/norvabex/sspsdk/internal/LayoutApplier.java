package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;
import android.support.constraint.ConstraintSet;

/**
 * Applies the constraints of one orientation to an {@link AdCardView}.
 */
public interface LayoutApplier {

    void applyConstraints(ConstraintSet constraintSet, Configuration configuration, AdCardView adContainer);
}
