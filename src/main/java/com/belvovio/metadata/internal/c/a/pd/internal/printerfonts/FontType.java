/*
 * Three bare constants; only their ordinals, 0 to 2, tell them apart numerically.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontType {
    Type0, Type1, Type2;
}
