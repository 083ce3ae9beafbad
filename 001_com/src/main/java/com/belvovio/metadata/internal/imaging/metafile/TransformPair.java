/*
 * Holds a page and a device Color2, each default-constructed. The getters return copy() results,
 * and the copy…To methods fill a caller-supplied object through assignFrom instead of handing out
 * the stored fields.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;

public final class TransformPair
{
	private final Color2 pageTransform = new Color2();
	private final Color2 deviceTransform = new Color2();

	public Color2 getPageTransform()
	{
		return this.pageTransform.copy();
	}

	public void copyPageTransformTo(Color2 tf)
	{
		tf.assignFrom(this.pageTransform);
	}

	public Color2 getDeviceTransform()
	{
		return this.deviceTransform.copy();
	}

	public void copyDeviceTransformTo(Color2 m)
	{
		m.assignFrom(this.deviceTransform);
	}

}
