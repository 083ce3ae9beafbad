package com.belvovio.metadata.internal.arrayutil;

/// <summary>
/// Version information holder.
/// </summary>
public final class VersionInfo {
    /// <summary>
    /// Version number.
    /// </summary>
    public static final String VERSION = String.format("%d.%d.%d", 23, 9, 0);
}
