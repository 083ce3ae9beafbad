/*
 * Answers isAvailable by returning the result of the static bno call, unchanged.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.licensing.aspose.helpers.b;

class FeatureProbe implements AvailabilityCheck {
    public FeatureProbe() {}

    @Override
    public final boolean isAvailable() {
        return b.bno();
    }
}
