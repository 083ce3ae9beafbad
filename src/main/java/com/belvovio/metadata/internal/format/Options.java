/*
 * Holds two read-only flags: enabled starts true, and visible keeps the default false.
 */
package com.belvovio.metadata.internal.format;

public final class Options
{
    private boolean visible;
    private boolean enabled = true;

    public final boolean isVisible()
    {
        return visible;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }
}
