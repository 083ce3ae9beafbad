/*
 * Decides whether a FeatureSet applies; FeatureSet.matches accepts when any one does.
 */
package com.belvovio.metadata.internal.plugins;

public interface Condition {
    boolean matches(final Context context);
}
