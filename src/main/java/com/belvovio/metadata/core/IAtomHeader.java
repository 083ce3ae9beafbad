package com.belvovio.metadata.core;

/**
 * The header of an ISO/QuickTime box (atom): where it starts, its whole size, its four-character
 * type, and whether its size takes the 64-bit form.
 */
public interface IAtomHeader {
    long getOffset();

    long getLongSize();

    String getType();

    boolean hasExtendedSize();
}
