/*
 * Turns the profile's XDim and YDim into four hn.b segments tracing a closed rectangle.
 * getDrawItems reads the two dimensions, may swap them depending on the position's reference
 * direction, centres the box on XPos/YPos and lists its edges. XDim, YDim and the position must
 * all be set first, or unwrapping a null throws NullPointerException.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.I;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRectangleProfileDef extends IfcParameterizedProfileDef implements b
{
	@Override
	@com.aspose.cad.internal.hk.b(a = 0)
	public i<d> getDrawItems()
	{
		// Unwraps twice: the measure's getValue, then getValue on that result, to reach the
		// double.
		double wid = this.getXDim().getValue().getValue();
		double hei = this.getYDim().getValue().getValue();
		// a rotated reference direction swaps width and height
		if (this.getPosition().getRefDirection() != null)
		{
			// Only the second direction ratio is passed to I.g; any nonzero result triggers the
			// swap, and the first ratio is never read.
			if (I.g(this.getPosition().getRefDirection().getDirectionRatios().get_Item(1)) != 0)
			{
				// Java passes doubles by value, so each one is wrapped in a one-element array,
				// letting swap exchange them through the shared arrays.
				double[] temp = new double[] { wid };
				double[] temp2 = new double[] { hei };
				swap(temp, temp2);
				wid = temp[0];
				hei = temp2[0];
			}
		}
		// Despite the mid_ names, these are the lower-left corner. Example: XDim 4, YDim 2, XPos
		// 0, YPos 0 gives corner (-2, -1). After a swap, width 2 and height 4 give (-1, -2).
		double mid_x = this.getXPos() - (wid / 2);
		double mid_y = this.getYPos() - (hei / 2);

		i<d> draw_items = new i<d>();
		// The four segments run up the left side, across the top, down the right and back along
		// the bottom. For the 4 by 2 example: (-2,-1) to (-2,1) to (2,1) to (2,-1) to (-2,-1).
		draw_items.addItem((d) new com.aspose.cad.internal.hn.b(mid_x, mid_y, mid_x, mid_y + hei));
		draw_items.addItem((d) new com.aspose.cad.internal.hn.b(mid_x, mid_y + hei, mid_x + wid, mid_y + hei));
		draw_items.addItem((d) new com.aspose.cad.internal.hn.b(mid_x + wid, mid_y + hei, mid_x + wid, mid_y));
		draw_items.addItem((d) new com.aspose.cad.internal.hn.b(mid_x + wid, mid_y, mid_x, mid_y));
		return draw_items;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	private static void swap(double[] a, double[] b)
	{
		double tmp = a[0];
		a[0] = b[0];
		b[0] = tmp;
	}

	private IfcPositiveLengthMeasure xDim;

	@com.aspose.cad.internal.hk.b(a = 2)
	public final IfcPositiveLengthMeasure getXDim()
	{
		return this.xDim;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public final void setXDim(IfcPositiveLengthMeasure value)
	{
		this.xDim = value;
	}

	private IfcPositiveLengthMeasure yDim;

	@com.aspose.cad.internal.hk.b(a = 4)
	public final IfcPositiveLengthMeasure getYDim()
	{
		return this.yDim;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public final void setYDim(IfcPositiveLengthMeasure value)
	{
		this.yDim = value;
	}
}
