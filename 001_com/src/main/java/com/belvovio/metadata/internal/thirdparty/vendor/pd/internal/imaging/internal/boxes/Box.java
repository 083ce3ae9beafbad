/*
 * Base for the boxes here: each subclass holds the ImageWriter2 it reads values from, reports its
 * byte size through getLength, and emits its bytes through write.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output.ImageWriter2;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.io.BoxWriter;

public abstract class Box
{
	protected final ImageWriter2 source;

	protected Box(ImageWriter2 source)
	{
		this.source = source;
	}

	public abstract long getLength();

	public abstract void write(BoxWriter writer);
}
