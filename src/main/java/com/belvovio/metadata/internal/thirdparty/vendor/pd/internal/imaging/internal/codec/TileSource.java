/*
 * Supplies one untyped value; callers must cast the Object that getValue returns.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

public interface TileSource
{
	Object getValue();
}
