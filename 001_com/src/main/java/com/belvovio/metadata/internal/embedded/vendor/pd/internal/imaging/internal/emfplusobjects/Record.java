package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
 * Record of vector image.
 */
public abstract class Record extends Element2 {
}
