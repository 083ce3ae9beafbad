/*
 * Turns a serialized brush node into one of five brush objects. On success it returns true and
 * hands the brush back through a one-element array; on failure it returns false with null.
 * readBrush looks up the name of the current node's first child in BRUSH_TYPES and passes control
 * to a private reader for that kind of brush. Each reader pulls named properties from the shared
 * PropertyReader. A kind's required properties are chained with short-circuit &&, so a missing one
 * skips the later reads and gives false. The remaining properties are optional, and each is
 * applied only when its own read returns true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

class BrushReader
{
	/**
	 * Supplies every property value; it is given by the caller and shared by all five brush
	 * readers.
	 */
	private final PropertyReader reader;

	/**
	 * These two keys are shared by the texture, linear gradient and path gradient readers, so all
	 * three read their transform and wrap mode under the same names.
	 */
	private static final String TRANSFORM_KEY = "Transform";
	private static final String WRAP_MODE_KEY = "WrapMode";
	/**
	 * Order matters: readBrush switches on the index into this table, so position 0 must stay
	 * SolidBrush, 1 TextureBrush, and so on up to 4. Inserting or reordering names would send
	 * nodes to the wrong reader.
	 */
	private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable BRUSH_TYPES = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable("SolidBrush", "TextureBrush", "HatchBrush", "LinearGradientBrush", "PathGradientBrush");

	public BrushReader(PropertyReader reader)
	{
		this.reader = reader;
	}

	// Reads the brush stored in the first child of the current node; the brush is passed back through brush[0].
	public boolean readBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		// Only the first child of the current node is examined, and its name selects the brush
		// kind.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ContextHolder holder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ContextHolder(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree.ContextHolder.getCurrent().getNode().getChild(0));
		try
		{
			// Example: a child named "HatchBrush" sits at index 2, so it is read by
			// readHatchBrush.
			switch (BRUSH_TYPES.indexOf(holder.getNode().getName()))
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
				// Any index outside 0 to 4 clears the out-value and reports failure.
				default:
					brush[0] = null;
					return false;
			}
		}
		finally
		{
			// Runs on every return branch and also when a reader throws, so the holder is disposed
			// however the read ends.
			holder.dispose();
		}
	}

	private boolean readSolidBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] color =
		{ null };
		// Color is the only property a solid brush needs; without it no brush is made.
		if (reader.readColor("Color", color))
		{
			brush[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush(color[0]);
			return true;
		}
		else
		{
			brush[0] = null;
			return false;
		}
	}

	private boolean readTextureBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		boolean found;
		int[] resourceId =
		{ 0 };
		// ResourceId is the one required property here; everything read after it is optional.
		found = reader.readInt("ResourceId", resourceId);
		int id = resourceId[0];
		if (found)
		{
			// The id selects raw bytes from the reader's resource store, and the bitmap texture is
			// built from those bytes.
			byte[] resourceBytes = reader.getResources().getBytes(id);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush texture = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush(resourceBytes);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix[] matrix =
			{ null };
			// The transform matrix is read with readColorRange under the shared key; when it is
			// absent, setTransform is not called.
			found = reader.readColorRange(TRANSFORM_KEY, matrix);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix transform = matrix[0];
			if (found)
			{
				texture.setTransform(transform);
			}
			int[] wrapMode =
			{ 0 };
			// The wrap mode comes back as an int drawn from the WrapMode enum.
			found = reader.readEnum(WRAP_MODE_KEY, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.WrapMode.class, wrapMode);
			int wrap = wrapMode[0];
			if (found)
			{
				texture.setWrapMode(wrap);
			}
			float[] opacity =
			{ 0F };
			found = reader.readFloat("Opacity", opacity);
			float opaq = opacity[0];
			if (found)
			{
				texture.setOpacity(opaq);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF imageArea = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF();
			// The array is seeded with imageArea. The copyTo that follows brings whatever rect[0]
			// then holds back into imageArea. This keeps the local value right whether the reader
			// filled the seeded object or replaced the element.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF[] rect =
			{ imageArea };
			found = reader.readRectangle("ImageArea", rect);
			rect[0].copyTo(imageArea);
			if (found)
			{
				// The brush receives imageArea.copy(), not the local object itself.
				texture.setImageArea(imageArea.copy());
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[][] colorMap =
			{ null };
			found = reader.readColorList("ColorMap", colorMap);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] colors = colorMap[0];
			if (found)
			{
				texture.setColorMap(colors);
			}
			brush[0] = texture;
			return true;
		}
		else
		{
			brush[0] = null;
			return false;
		}
	}

	private boolean readHatchBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		// defaultStyle only seeds hatchStyle. The brush is built only when all three reads below
		// return true.
		final int defaultStyle = 4;
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] back =
		{ null };
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] fore =
		{ null };
		int[] hatchStyle =
		{ defaultStyle };
		// Short-circuit order: if BackgroundColor is missing, neither ForegroundColor nor
		// HatchStyle is read.
		boolean found = ((reader.readColor("BackgroundColor", back)) && (reader.readColor("ForegroundColor", fore))) && (reader.readEnum("HatchStyle", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.HatchStyle.class, hatchStyle));
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 backC = back[0];
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 foreC = fore[0];
		int style = hatchStyle[0];
		if (found)
		{
			// The constructor takes the style first, then the foreground and background colors,
			// which is the reverse of the read order.
			brush[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush(style, foreC, backC);
			return true;
		}
		else
		{
			brush[0] = null;
			return false;
		}
	}

	private boolean readLinearGradientBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF rectangle = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF();
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF[] rect =
		{ rectangle };
		double[] angle =
		{ 0D };
		boolean[] scalable =
		{ false };
		// Rectangle, Angle and IsScaled are required and are read in that order. The rectangle
		// uses the same seed-and-copy-back pattern as the texture reader.
		boolean found = ((reader.readRectangle("Rectangle", rect)) && (reader.readDouble("Angle", angle))) && (reader.readBoolean("IsScaled", scalable));
		rect[0].copyTo(rectangle);
		double a = angle[0];
		boolean scale = scalable[0];
		if (found)
		{
			// The brush is built from the three required values; every property after this point
			// is optional.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter colorMatrixFilter = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter(rectangle.copy(), a, scale);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] start =
			{ new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint() };
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] end =
			{ new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint() };
			// Start and end points are applied only as a pair: if either read fails, neither
			// setter runs.
			if ((reader.readPoint("StartPoint", start)) && (reader.readPoint("EndPoint", end)))
			{
				colorMatrixFilter.setStartPoint(start[0]);
				colorMatrixFilter.setEndPoint(end[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] color =
			{ null };
			// One array serves both StartColor and EndColor. Each setter runs only when its own
			// read succeeds, so a failed EndColor read does not pass the start color on as the end
			// color.
			found = reader.readColor("StartColor", color);
			color[0] = ((color[0]));
			if (found)
			{
				colorMatrixFilter.setStartColor(color[0]);
			}
			found = reader.readColor("EndColor", color);
			color[0] = ((color[0]));
			if (found)
			{
				colorMatrixFilter.setEndColor(color[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix[] matrix =
			{ null };
			// The transform is read through readColorRange, as in the texture reader.
			found = reader.readColorRange(TRANSFORM_KEY, matrix);
			matrix[0] = ((matrix[0]));
			if (found)
			{
				colorMatrixFilter.setTransform(matrix[0]);
			}
			int[] wrap =
			{ 0 };
			found = reader.readEnum(WRAP_MODE_KEY, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.WrapMode.class, wrap);
			wrap[0] = ((wrap[0]));
			if (found)
			{
				colorMatrixFilter.setWrapMode(wrap[0]);
			}
			float[][] blendFactors =
			{ null };
			// The same array is reused for BlendPositions. Each setter is guarded by the result of
			// its own read.
			found = reader.readFloatArray("BlendFactors", blendFactors);
			blendFactors[0] = ((blendFactors[0]));
			if (found)
			{
				colorMatrixFilter.setBlendFactors(blendFactors[0]);
			}
			found = reader.readFloatArray("BlendPositions", blendFactors);
			blendFactors[0] = ((blendFactors[0]));
			if (found)
			{
				colorMatrixFilter.setBlendPositions(blendFactors[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop[][] gradient =
			{ null };
			// InterpolationColors are read as an array of gradient stops.
			found = reader.readGradientStops("InterpolationColors", gradient);
			gradient[0] = ((gradient[0]));
			if (found)
			{
				colorMatrixFilter.setInterpolationColors(gradient[0]);
			}
			brush[0] = colorMatrixFilter;
			return true;
		}
		else
		{
			brush[0] = null;
			return false;
		}
	}

	private boolean readPathGradientBrush(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush[] brush)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint center = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint();
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath[] path =
		{ null };
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] centerPoint =
		{ center };
		// Path and CenterPoint are required. center seeds the point array and is refreshed from it
		// even when a read fails, but it is used only when found is true.
		boolean found = (reader.readSource("Path", path)) && (reader.readPoint("CenterPoint", centerPoint));
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath gpath = path[0];
		centerPoint[0].copyTo(center);
		if (found)
		{
			// Only the first element of the read path, cast to GraphicsPath, is passed to the
			// RadialBrush constructor, together with a copy of the center.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush radialBrush = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath) gpath.get(0), center.copy());
			float[][] blendFactors =
			{ null };
			// From here on every property is optional. BlendFactors and BlendPositions share one
			// array, as in the linear reader.
			found = reader.readFloatArray("BlendFactors", blendFactors);
			blendFactors[0] = ((blendFactors[0]));
			if (found)
			{
				radialBrush.setBlendFactors(blendFactors[0]);
			}
			found = reader.readFloatArray("BlendPositions", blendFactors);
			blendFactors[0] = ((blendFactors[0]));
			if (found)
			{
				radialBrush.setBlendPositions(blendFactors[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix[] transformOut =
			{ null };
			found = reader.readColorRange(TRANSFORM_KEY, transformOut);
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix transform = transformOut[0];
			if (found)
			{
				radialBrush.setTransform(transform);
			}
			int[] wrap =
			{ 0 };
			found = reader.readEnum(WRAP_MODE_KEY, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.WrapMode.class, wrap);
			wrap[0] = ((wrap[0]));
			if (found)
			{
				radialBrush.setWrapMode(wrap[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[] color =
			{ null };
			// CenterColor, InterpolationColors and SurroundColors are each set only when found.
			found = reader.readColor("CenterColor", color);
			color[0] = ((color[0]));
			if (found)
			{
				radialBrush.setCenterColor(color[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop[][] gradient =
			{ null };
			found = reader.readGradientStops("InterpolationColors", gradient);
			gradient[0] = ((gradient[0]));
			if (found)
			{
				radialBrush.setInterpolationColors(gradient[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2[][] colors =
			{ null };
			found = reader.readColorList("SurroundColors", colors);
			colors[0] = ((colors[0]));
			if (found)
			{
				radialBrush.setSurroundColors(colors[0]);
			}
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint scale = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint();
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint[] focusScales =
			{ scale };
			// FocusScales uses the seed-and-copy-back pattern, and the brush receives a copy of
			// the result.
			found = reader.readPoint("FocusScales", focusScales);
			focusScales[0].copyTo(scale);
			if (found)
			{
				radialBrush.setFocusScales(scale.copy());
			}
			brush[0] = radialBrush;
			return true;
		}
		else
		{
			brush[0] = null;
			return false;
		}
	}
}
