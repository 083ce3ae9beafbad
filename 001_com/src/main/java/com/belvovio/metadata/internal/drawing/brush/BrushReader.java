/*
 * Turns one serialized brush element into a Brush object. It picks the kind of brush from the name
 * of a record block, then pulls named properties through the ElementReader given at construction.
 * read dispatches to one of five private readers; each fills the caller's one-slot array and
 * returns whether a brush was built. Every property lookup passes a one-element array to a tryGet
 * method, which returns success and leaves the value in slot 0. Each reader first needs its
 * required properties and, if any is missing, sets the slot to null; it then applies optional
 * properties only when their own lookup succeeds.
 */
package com.belvovio.metadata.internal.drawing.brush;

import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.WrapMode;

class BrushReader
{
	/**
	 * Source of every property the private readers look up; read itself takes the brush block name
	 * from a separate RecordReader.
	 */
	private ElementReader reader;
	/**
	 * Positions in this list are the case labels in read: index 0 is SolidBrush through 4 for
	 * PathGradientBrush, so reordering or inserting names changes which reader runs.
	 */
	private static final com.belvovio.metadata.internal.embedded.render.drawing.internal.collections.NameList brushTypeNames =
		new com.belvovio.metadata.internal.embedded.render.drawing.internal.collections.NameList("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");

	
	/**
	 * The reader is kept for the lifetime of this object and is shared by all five brush readers.
	 */
	public BrushReader(ElementReader reader)
	{
		this.reader = reader;
	}

	
	/**
	 * Returns true with brush[0] set when the block name matches one of the five names and that
	 * reader succeeds. An unmatched name skips every case and ends with brush[0] null and false.
	 * Only slot 0 of the caller's array is written.
	 */
	public boolean read(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] brush)
	{
		// The record wraps child 0 of the block of a newly created record, and only its name is
		// used.
		com.belvovio.metadata.internal.c.a.n.internal.aps.RecordReader brushRecord = new com.belvovio.metadata.internal.c.a.n.internal.aps.RecordReader(com.belvovio.metadata.internal.c.a.n.internal.aps.RecordReader.create().getBlock().getChild(0));

		// The finally block disposes the record on every path, including after a case returns,
		// because the reader's result is computed before finally runs.
		try
		{
			// the name of the brush block selects the brush type
			switch (brushTypeNames.indexOf(brushRecord.getBlock().getName()))
			{
				case 0:
					return readSolidBrush(brush);

				case 1:
					return readTextureBrush(brush);

				case 2:
					return readHatchBrush(brush);

				case 3:
					return readLinearGradientBrush(brush);

				case 4:
					return readPathGradientBrush(brush);

			}
		}
		finally
		{
			if (brushRecord != null)
			{
				brushRecord.dispose();
			}
		}
		// Reached only when indexOf yields a value outside 0 to 4, for example for a block name
		// not in the list.
		brush[0] = null;
		return false;
	}

	
	/**
	 * Color is the only property of a solid brush; without it no brush is produced.
	 */
	private boolean readSolidBrush(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] solidBrush)
	{
		com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] color = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] {null};
		boolean result = reader.tryGetColor("Color", color);
		if (result)
		{
			solidBrush[0] = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.SolidBrushData(color[0]);
			return true;
		}
		solidBrush[0] = null;
		return false;
	}

	
	/**
	 * Only ResourceId is required; it selects raw image bytes from the reader's resource map.
	 * Transform, WrapMode, Opacity, ImageArea and ColorMap are each set on the ImageBrush only
	 * when found, so a brush with just a resource id still succeeds.
	 */
	private boolean readTextureBrush(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] imageBrush)
	{
		int resourceId = 0;
		int[] iRes = new int[] { resourceId };
		boolean result = reader.tryGetInt("ResourceId", iRes);
		resourceId = iRes[0];
		if (result)
		{
			byte[] imageData = reader.getResourceMap().getResource(resourceId);
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.ImageBrush brushData = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.ImageBrush(imageData);
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] oRes = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] {null};
			result = reader.tryGetMatrix("Transform", oRes);
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2 matrix = oRes[0];
			if (result)
			{
				brushData.setTransform(matrix);
			}

			int wrapMode = 0;
			iRes = new int[] { wrapMode };
			// The enum class goes along with the slot, tying the lookup to WrapMode values; on
			// failure setWrapMode is not called.
			result = reader.tryGetEnumInt("WrapMode", iRes, WrapMode.class);
			wrapMode = iRes[0];
			if (result)
			{
				brushData.setWrapMode(wrapMode);
			}

			float opacity = 0;
			float[] fRes = new float[] { opacity };
			result = reader.tryGetFloat("Opacity", fRes);
			opacity = fRes[0];
			if (result)
			{
				brushData.setOpacity(opacity);
			}

			RectangleF2 area = new RectangleF2();
			RectangleF2[] rRes = new RectangleF2[] { area };
			result = reader.tryGetRectangle("ImageArea", rRes);
			// copyTo runs whether or not the lookup succeeded, so it relies on the slot still
			// holding a rectangle afterwards; the area is applied only when result is true.
			rRes[0].copyTo(area);
			if (result)
			{
				brushData.setImageArea(area.copy());
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[][] colorMap = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[][] {null};
			result = reader.tryGetColorArray("ColorMap", colorMap);
			if (result)
			{
				brushData.setColorMap(colorMap[0]);
			}
			imageBrush[0] = brushData;
			return true;
		}
		imageBrush[0] = null;
		return false;
	}

	
	/**
	 * BackgroundColor, ForegroundColor and HatchStyle are all required. The && chain stops at the
	 * first missing one, so the later lookups are skipped and their slots keep their initial
	 * values, which are then discarded.
	 */
	private boolean readHatchBrush(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] hatchBrush)
	{
		com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2 background = null;
		com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2 foreground = null;
		int style = 4;
		com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] color = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] {background};
		com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] color2 = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] {foreground};
		int[] iRes = new int[] { style };
		boolean result = reader.tryGetColor("BackgroundColor", color) && reader.tryGetColor("ForegroundColor", color2) && reader.tryGetEnumInt("HatchStyle", iRes, com.belvovio.metadata.internal.c.a.n.internal.drawing2d.HatchStyle.class);
		background = color[0];
		foreground = color2[0];
		style = iRes[0];
		if (result)
		{
			// The constructor takes the style, then the foreground, then the background, which is
			// the reverse of the order in which the colors are read.
			hatchBrush[0] = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.ColoredBrush(style, foreground, background);
			return true;
		}
		hatchBrush[0] = null;
		return false;
	}

	
	/**
	 * Rectangle, Angle and IsScaled are required and go to the constructor; every other property
	 * is an optional setter. Once the constructor runs, the method returns true even if all
	 * optional lookups fail.
	 */
	private boolean readLinearGradientBrush(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] linearGradientBrush)
	{
		RectangleF2 rectangle = new RectangleF2();
		double angle = 0;
		boolean isScaled = false;
		RectangleF2[] oRec = new RectangleF2[] { rectangle };
		double[] dblRes = new double[] { angle };
		boolean[] bRes = new boolean[] { isScaled };
		boolean result = reader.tryGetRectangle("Rectangle", oRec) && reader.tryGetDouble("Angle", dblRes) && reader.tryGetBoolean("IsScaled", bRes);
		// As in the texture reader, copyTo runs before result is checked, so it relies on the
		// rectangle slot being non-null even after a failed lookup.
		oRec[0].copyTo(rectangle);
		angle = dblRes[0];
		isScaled = bRes[0];
		if (result)
		{
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.LinearGradientBrushData brushData = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.LinearGradientBrushData(rectangle.copy(), angle, isScaled);
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2 startColor = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2 endColor = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2 matrix = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] color = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Color2[] {startColor};
			result = reader.tryGetColor("StartColor", color);
			startColor = color[0];
			if (result)
			{
				brushData.setStartColor(startColor);
			}

			// The slot is reused for EndColor and reset to startColor first. endColor is applied
			// only when the EndColor lookup itself succeeds, so a leftover start color never
			// becomes the end color.
			color[0] = startColor;
			result = reader.tryGetColor("EndColor", color);
			endColor = color[0];
			if (result)
			{
				brushData.setEndColor(endColor);
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] matrix2 = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] {matrix};
			result = reader.tryGetMatrix("Transform", matrix2);
			matrix = matrix2[0];
			if (result)
			{
				brushData.setTransform(matrix);
			}

			int wrapMode = 0;
			int[] iRes = new int[] { wrapMode };
			result = reader.tryGetEnumInt("WrapMode", iRes, WrapMode.class);
			wrapMode = iRes[0];
			if (result)
			{
				brushData.setWrapMode(wrapMode);
			}

			float[] blendFactors = null;
			float[][] fRes = new float[][] { blendFactors };
			result = reader.tryGetFloatArray("BlendFactors", fRes);
			blendFactors = fRes[0];
			if (result)
			{
				brushData.setBlendFactors(blendFactors);
			}
			// BlendPositions reuses the same slot, which still holds the factors array. Positions
			// are applied only on success, so a failed lookup never passes the factors on as
			// positions.
			fRes[0] = blendFactors;
			result = reader.tryGetFloatArray("BlendPositions", fRes);
			blendFactors = fRes[0];
			if (result)
			{
				brushData.setBlendPositions(blendFactors);
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[] interpolationColors = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[][] iRes2 = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[][] { interpolationColors };
			// Interpolation colors come from a gradient-stop lookup rather than from a plain color
			// array.
			result = reader.tryGetGradientStops("InterpolationColors", iRes2);
			interpolationColors = iRes2[0];
			if (result)
			{
				brushData.setInterpolationColors(interpolationColors);
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2 startPoint = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2();
			com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2 endPoint = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2();
			com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] pht = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] {startPoint};
			result = reader.tryGetPoint("StartPoint", pht);
			pht[0].copyTo(startPoint);
			if (result)
			{
				brushData.setStartPoint(startPoint);
			}

			// endPoint is placed in the slot so the StartPoint result is not carried over. The
			// start point object is handed to setStartPoint directly, not through copy() as the
			// rectangle is.
			pht[0] = endPoint;
			result = reader.tryGetPoint("EndPoint", pht);
			pht[0].copyTo(endPoint);
			if (result)
			{
				brushData.setEndPoint(endPoint);
			}
			linearGradientBrush[0] = brushData;
			return true;
		}
		linearGradientBrush[0] = null;
		return false;
	}

	
	/**
	 * Path and CenterPoint are required. The brush outline is child 0 of the Path element cast to
	 * GroupNode, so a Path whose first child is not a GroupNode throws ClassCastException.
	 */
	private boolean readPathGradientBrush(com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Brush[] pathGradientBrush)
	{
		GroupNode path = null;
		com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2 centerPoint = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2();
		GroupNode[] sncs = new GroupNode[] { path };
		com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] phts = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] { centerPoint };
		boolean result = reader.tryGetElement("Path", sncs) && reader.tryGetPoint("CenterPoint", phts);
		path = sncs[0];
		phts[0].copyTo(centerPoint);
		if (result)
		{
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.DrawingBrush brush = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.DrawingBrush((GroupNode)path.getChild(0), centerPoint.copy());
			float[] blendFactors = null;
			float[][] fRes = new float[][] { blendFactors };
			result = reader.tryGetFloatArray("BlendFactors", fRes);
			blendFactors = fRes[0];
			if (result)
			{
				brush.setBlendFactors(blendFactors);
			}
			// Same slot reuse as in the linear reader: positions are applied only when their own
			// lookup succeeds.
			fRes[0] = blendFactors;
			result = reader.tryGetFloatArray("BlendPositions", fRes);
			blendFactors = fRes[0];
			if (result)
			{
				brush.setBlendPositions(blendFactors);
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2 matrix = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] oRes = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.Matrix2[] { matrix };
			result = reader.tryGetMatrix("Transform", oRes);
			matrix = oRes[0];
			if (result)
			{
				brush.setTransform(matrix);
			}

			int wrapMode = 0;
			int[] iRes = new int[] { wrapMode };
			// A missing WrapMode leaves setWrapMode uncalled; the local 0 is never applied.
			result = reader.tryGetEnumInt("WrapMode", iRes, WrapMode.class);
			wrapMode = iRes[0];
			if (result)
			{
				brush.setWrapMode(wrapMode);
			}

			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[] interpolationColors = null;
			com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[][] iRes2 = new com.belvovio.metadata.internal.embedded.render.drawing.internal.brushes.InterpolationColor[][] { interpolationColors };
			result = reader.tryGetGradientStops("InterpolationColors", iRes2);
			interpolationColors = iRes2[0];
			if (result)
			{
				brush.setInterpolationColors(interpolationColors);
			}

			// FocusScales is read as a point, and its copy rather than the local object is given
			// to the brush.
			com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2 focusScales = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2();
			com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] pht = new com.belvovio.metadata.internal.embedded.render.drawing.internal.geometry.PointF2[] { focusScales };
			result = reader.tryGetPoint("FocusScales", pht);
			pht[0].copyTo(focusScales);
			if (result)
			{
				brush.setFocusScales(focusScales.copy());
			}
			pathGradientBrush[0] = brush;
			return true;
		}
		pathGradientBrush[0] = null;
		return false;
	}
}
