/*
 * Extends the 32-bit ARGB pixel callback with a variant that takes long pixel values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public interface IPartialArgb64PixelLoader extends IPartialArgb32PixelLoader
{
	void process64(Rectangle area, long[] pixels, Point position, Point sourceBounds);
}
