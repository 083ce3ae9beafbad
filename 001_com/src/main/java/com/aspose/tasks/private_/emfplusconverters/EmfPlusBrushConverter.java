/*
 * Turns a parsed EMF+ brush record into a drawing-side paint object, choosing the branch by the
 * concrete type of the brush data: solid colour, linear gradient, path gradient, hatch pattern or
 * image texture. Colours go through EmfPlusCommonConverter.toMode and matrices through
 * convertColorMatrix. Boundary paths go through EmfPlusPathConverter and texture images through
 * EmfPlusImageConverter. Gradient blend data, when present, becomes either a factor-based Blend or
 * a colour-based ColorBlend before it is set on the paint. The class holds no state and all its
 * methods are static.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.emfplus.EmfPlusBlendBase;
import com.aspose.tasks.private_.emfplus.EmfPlusBlendColors;
import com.aspose.tasks.private_.emfplus.EmfPlusBlendFactors;
import com.aspose.tasks.private_.emfplus.EmfPlusBoundaryPathData;
import com.aspose.tasks.private_.emfplus.EmfPlusBoundaryPointData;
import com.aspose.tasks.private_.emfplus.EmfPlusBrush;
import com.aspose.tasks.private_.emfplus.EmfPlusBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusFocusScaleData;
import com.aspose.tasks.private_.emfplus.EmfPlusHatchBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusLinearGradientBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusLinearGradientOptionalData;
import com.aspose.tasks.private_.emfplus.EmfPlusPathGradientBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusPathGradientOptionalData;
import com.aspose.tasks.private_.emfplus.EmfPlusSolidBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusTextureBrushData;
import com.aspose.tasks.private_.emfplus.EmfPlusTextureOptionalData;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.ImageTile;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.primitives.PointF;

public class EmfPlusBrushConverter
{
	/**
	 * Tests the runtime type of the brush data in turn. A null brush data, or any type not listed,
	 * fails every instanceof test and ends in IllegalArgumentException. EmfPlusPenConverter also
	 * calls this to get a pen's fill.
	 */
	public static com.aspose.tasks.private_.font2.BrushBase convertBrush(EmfPlusBrush record)
	{
		EmfPlusBrushData brushData = record.getBrushData();
		if (brushData instanceof EmfPlusLinearGradientBrushData)
		{
			return convertLinearGradientBrush((EmfPlusLinearGradientBrushData)brushData);
		}
		else if (brushData instanceof EmfPlusPathGradientBrushData)
		{
			return convertPathGradientBrush((EmfPlusPathGradientBrushData)brushData);
		}
		else if (brushData instanceof EmfPlusSolidBrushData)
		{
			return convertSolidBrush((EmfPlusSolidBrushData)brushData);
		}
		else if (brushData instanceof EmfPlusHatchBrushData)
		{
			return convertHatchBrush((EmfPlusHatchBrushData)brushData);
		}
		else if (brushData instanceof EmfPlusTextureBrushData)
		{
			return convertTextureBrush((EmfPlusTextureBrushData)brushData);
		}

		throw new IllegalArgumentException("Unknown type of EMF+ brush");
	}

	/**
	 * Decodes the record's 32-bit ARGB int with Color2.fromArgb and wraps the result in a solid
	 * brush.
	 */
	public static com.aspose.tasks.private_.font2.SolidBrush convertSolidBrush(EmfPlusSolidBrushData record)
	{
		return new com.aspose.tasks.private_.font2.SolidBrush(EmfPlusCommonConverter.toMode(record.getSolidColor()));
	}

	private static com.aspose.tasks.private_.gradient.LinearGradientPaint2 convertLinearGradientBrush(EmfPlusLinearGradientBrushData record)
	{
		// Builds the two-colour gradient over the record's rectangle first; the wrap mode, blends
		// and transform are applied to it afterwards.
		com.aspose.tasks.private_.gradient.LinearGradientPaint2 brush = com.aspose.tasks.private_.gradient.LinearGradientPaint2.create(
			com.aspose.tasks.private_.geometry.RectangleConverter.toRectangle(record.getRect()),
			EmfPlusCommonConverter.toMode(record.getStartColor()),
			EmfPlusCommonConverter.toMode(record.getEndColor()),
			0);

		brush.setWrapMode(record.getWrapMode());

		EmfPlusLinearGradientOptionalData blendData = record.getOptionalData();
		if (blendData != null)
		{
			EmfPlusBlendBase[] blends = blendData.getBlends();
			if (blends != null && blends.length > 0)
			{
				// Blend entries are applied in array order, so a later entry of the same kind
				// reaches the same setter after an earlier one. Entries that are neither colour
				// nor factor blends are skipped.
				for (EmfPlusBlendBase blend : blends)
				{
					if (blend instanceof EmfPlusBlendColors)
					{
						brush.setColorBlend(convertColorBlend((EmfPlusBlendColors)blend));
					}
					else if (blend instanceof EmfPlusBlendFactors)
					{
						brush.setBlend(convertPositionBlend((EmfPlusBlendFactors)blend));
					}
				}
			}

			// The transform is applied whenever optional data exists, even if it has no blends.
			if (blendData.getTransform() != null)
			{
				brush.setTransform(EmfPlusCommonConverter.convertColorMatrix(blendData.getTransform()));
			}
		}

		return brush;
	}

	private static com.aspose.tasks.private_.gradient.PathGradientPaint convertPathGradientBrush(EmfPlusPathGradientBrushData record)
	{
		com.aspose.tasks.private_.gradient.PathGradientPaint brush;
		// Boundary data is either a full path or a bare point list. Anything that is not a path is
		// cast to the point form, so any other type throws ClassCastException at the cast.
		if (record.getBoundary() instanceof EmfPlusBoundaryPathData)
		{
			EmfPlusBoundaryPathData pathData = (EmfPlusBoundaryPathData)record.getBoundary();
			brush = new com.aspose.tasks.private_.gradient.PathGradientPaint(EmfPlusPathConverter.convertPath(pathData.getPath()));
		}
		else
		{
			EmfPlusBoundaryPointData boundaryPathData = (EmfPlusBoundaryPointData)record.getBoundary();
			PointF[] points = boundaryPathData.getPoints();
			// Converts the whole point array, from offset 0 for points.length entries, with the
			// two flags passed as given.
			brush = new com.aspose.tasks.private_.gradient.PathGradientPaint(com.aspose.tasks.private_.geometry.PointConverter.toPointArray(
				points,
				0,
				points.length,
				false,
				false));
		}

		brush.setWrapMode(record.getWrapMode());
		brush.setCenterColor(EmfPlusCommonConverter.toMode(record.getCenterColor()));
		brush.setCenterPoint(com.aspose.tasks.private_.geometry.PointConverter.toPoint(record.getCenterPoint()));
		// Colours are converted one to one, so the surround array has as many entries as the
		// record's colour list.
		brush.setSurroundColors(EmfPlusCommonConverter.toModes(record.getSurroundingColors()));
		if (record.getOptionalData() != null)
		{
			EmfPlusPathGradientOptionalData surround = record.getOptionalData();
			if (surround.getTransform() != null)
			{
				brush.setTransform(EmfPlusCommonConverter.convertColorMatrix(surround.getTransform()));
			}

			// A path gradient carries at most one blend, unlike the linear brush's array. It
			// becomes either a colour blend or a factor blend; any other kind is ignored.
			if (surround.getBlend() != null)
			{
				if (surround.getBlend() instanceof EmfPlusBlendColors)
				{
					brush.setColorBlend(convertColorBlend((EmfPlusBlendColors)surround.getBlend()));
				}
				else if (surround.getBlend() instanceof EmfPlusBlendFactors)
				{
					brush.setBlend(convertPositionBlend((EmfPlusBlendFactors)surround.getBlend()));
				}
			}

			if (surround.getFocusScale() != null)
			{
				EmfPlusFocusScaleData focusPoint = surround.getFocusScale();
				// X and Y focus scales are copied straight from the record into one point.
				brush.setFocusScales(new PointF2(
					focusPoint.getScaleX(),
					focusPoint.getScaleY()));
			}
		}

		return brush;
	}

	private static com.aspose.tasks.private_.gradient.GlyphPaint convertHatchBrush(EmfPlusHatchBrushData record)
	{
		// The hatch style value is passed through unchanged, together with the converted
		// foreground and background colours.
		return new com.aspose.tasks.private_.gradient.GlyphPaint(
			record.getHatchStyle(),
			EmfPlusCommonConverter.toMode(record.getForeColor()),
			EmfPlusCommonConverter.toMode(record.getBackColor()));
	}

	private static ImageTile convertTextureBrush(EmfPlusTextureBrushData record)
	{
		// Optional data is dereferenced without a null check, so a texture record must carry it.
		// Its image becomes the tile's image, while the wrap mode comes from the brush record
		// itself.
		EmfPlusTextureOptionalData textureData = record.getOptionalData();
		BitmapImageEncoder image = EmfPlusImageConverter.convertImage(textureData.getImage());
		ImageTile result = new ImageTile(
			image,
			record.getWrapMode());
		if (textureData.getTransform() != null)
		{
			result.setTransform(EmfPlusCommonConverter.convertColorMatrix(textureData.getTransform()));
		}

		return result;
	}

	private static com.aspose.tasks.private_.gradient.Blend convertPositionBlend(EmfPlusBlendFactors record)
	{
		com.aspose.tasks.private_.gradient.Blend blend = new com.aspose.tasks.private_.gradient.Blend(record.getCount());
		blend.setFactors(record.getFactors());
		// Factors are copied as they are; only the last position may change. Example: a last
		// position of 0.999995f is 5e-6 from 1, under eps, so it is stored as 1.0f; 0.9999f is
		// 1e-4 away and is kept. An empty positions array makes the index negative and throws.
		final double eps = 1e-05;
		float[] factors = record.getPositions();
		// a last position that is nearly 1 is snapped to exactly 1
		if (Math.abs(factors[factors.length - 1] - 1.0f) < eps)
		{
			factors[factors.length - 1] = 1.0f;
		}

		blend.setPositions(factors);
		return blend;
	}

	/**
	 * The blend is sized by the record's count. The converted colours and the record's positions
	 * are then set without any check that their lengths agree.
	 */
	public static com.aspose.tasks.private_.gradient.ColorBlend convertColorBlend(EmfPlusBlendColors record)
	{
		com.aspose.tasks.private_.gradient.ColorBlend blend = new com.aspose.tasks.private_.gradient.ColorBlend(record.getCount());
		blend.setColors(EmfPlusCommonConverter.toModes(record.getColors()));
		blend.setPositions(record.getPositions());
		return blend;
	}
}
