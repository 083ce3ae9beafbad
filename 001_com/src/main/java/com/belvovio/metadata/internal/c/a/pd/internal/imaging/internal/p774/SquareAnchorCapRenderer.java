/*
 * Draws a closed four-corner cap around the start point, with every vector scaled by the fixed
 * factor 1.45.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class SquareAnchorCapRenderer extends CapBase
{
	@Override
	protected void drawCap(PathSink pathSink, float center_x, float center_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
	{
		float width = 1.45F;
		float backX = center_x - width * margin1_y;
		float backY = center_y + width * margin1_x;
		float frontX = center_x + width * margin1_y;
		float frontY = center_y - width * margin1_x;
		// Margins (1, 0) and (-1, 0) at the origin give corners (1.45, 1.45), (1.45, -1.45),
		// (-1.45, -1.45), (-1.45, 1.45): a square of side 2.9.
		pathSink.moveTo(backX + width * margin1_x, backY + width * margin1_y);
		pathSink.lineTo(frontX + width * margin1_x, frontY + width * margin1_y);
		pathSink.lineTo(frontX + width * margin2_x, frontY + width * margin2_y);
		pathSink.lineTo(backX + width * margin2_x, backY + width * margin2_y);
		pathSink.close();
	}
}
