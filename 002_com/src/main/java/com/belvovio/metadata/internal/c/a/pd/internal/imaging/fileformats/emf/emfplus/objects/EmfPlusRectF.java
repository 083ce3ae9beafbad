/*
 * Wraps a RectangleF and passes it through Clone() in both the setter and the getter, instead of
 * handing out the field itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public final class EmfPlusRectF extends EmfPlusStructureObjectType
{
	private RectangleF rect = new RectangleF();

	public RectangleF getRect()
	{
		return rect.Clone();
	}

	public void setRect(RectangleF value)
	{
		// A null argument throws NullPointerException from the Clone call.
		this.rect = value.Clone();
	}

};
