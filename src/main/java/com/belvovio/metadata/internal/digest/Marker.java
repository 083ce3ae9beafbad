package com.belvovio.metadata.internal.digest;

/**
 * Declares no members; implementing it only tags a type.
 */
public interface Marker {
}
