/*
 * Converts rectangle arrays into RectangleD arrays. readRects checks whether the wrapped array
 * holds Region or RectangleF elements, in that order, and passes it to the matching copy method.
 * Any other element type raises a RecordException naming pointsArray.
 */
package com.belvovio.metadata.internal.c.a.i.internal.points;

import com.belvovio.metadata.internal.core.graphics.drawing.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.lang.StringConcat;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.primitives.Region;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.primitives.RectangleF;
import com.belvovio.metadata.internal.core.graphics.drawing.internal.util.ColorMath;

public class RectArrayConverter {

	/**
	 * Converts one RectangleF, keeping its x, y, width and height.
	 */
	public static RectangleD toRect(RectangleF rect) {
		return RectangleD.of(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public static RectangleD[] readRects(ArrayUtil rects) {
		Region[] regions = ColorMath.cast(ArrayUtil.unwrap(rects), Region[].class);
		if(regions != null) {
			return copyRegions(regions);
		}
		RectangleF[] rectangles = ColorMath.cast(ArrayUtil.unwrap(rects), RectangleF[].class);
		if(rectangles != null) {
			return copyRects(rectangles);
		}
		throw new RecordException(StringConcat.format("Support only {0} or {1} arrays.",
				new Object[] { ColorMath.typeOf(Region.class).getName(), ColorMath.typeOf(RectangleF.class).getName() }),
				"pointsArray");
	}

	public static RectangleD[] copyRegions(Region[] rects) {
		// The output has the same length as the input, so an empty input yields an empty array
		// with no error.
		RectangleD[] outpuRects = (RectangleD[]) ArrayUtil.unwrap(ArrayUtil.createArray(ColorMath.typeOf(RectangleD.class), rects.length));

		for (int i = 0; i < rects.length; i++) {
			// A new RectangleD is built from the four values and copied into the slot the output
			// array already holds, rather than being stored itself.
			RectangleD.of(rects[i].getX(), rects[i].getY(), rects[i].getWidth(), rects[i].getHeight())
			.copyTo(outpuRects[i]);
		}

		return outpuRects;
	}

	/**
	 * Same steps as copyRegions, applied to RectangleF input.
	 */
	public static RectangleD[] copyRects(RectangleF[] rects) {
		RectangleD[] outpuRects = (RectangleD[]) ArrayUtil.unwrap(ArrayUtil.createArray(ColorMath.typeOf(RectangleD.class), rects.length));

		for(int i = 0; i < rects.length; i++) {
			RectangleD.of(rects[i].getX(), rects[i].getY(), rects[i].getWidth(), rects[i].getHeight())
			.copyTo(outpuRects[i]);
		}

		return outpuRects;
	}
}
