/*
 * Immutable value and required flag; FeatureSet.isEnabled checks the level only for required
 * flags.
 */
package com.belvovio.metadata.internal.plugins;

public class FeatureFlag {
    public final int value;
    public final boolean required;

    public FeatureFlag(final int value, final boolean required) {
        this.value = value;
        this.required = required;
    }
}
