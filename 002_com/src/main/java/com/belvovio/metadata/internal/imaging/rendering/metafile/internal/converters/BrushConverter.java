/*
 * Turns an EMF+ brush object into a drawable paint. convertBrush checks the concrete type of the
 * inner brush data and dispatches to one builder per kind, and each builder returns a BrushBase
 * subtype. The gradient builders create the paint first, then apply blends, interpolation colours,
 * transform and focus scales only when the record carries them. Colours go through
 * GraphicsConverter, boundary paths through ImageDataConverter and texture images through
 * ImageConverter. The shared helpers convertColorBlend and convertFloatBlend serve both linear and
 * path gradients.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.TextureBrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.LinearGradientBrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.TextureData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.LinearGradientOptionalData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.FactorBlendData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.HatchBrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BoundaryPathData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BlendData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PathGradientOptionalData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.FocusScaleData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.PathGradientBrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BoundaryPointData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.SolidBrushData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.BrushObject;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.ColorBlendData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointRecord;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.TextureBrush;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.helpers.GeometryConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.helpers.PointConverter;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.drawing2d.Blend;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.pattern.PathGradientPaint;
import com.belvovio.metadata.internal.pattern.PatternPaint;

/**
 * Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 */
public class BrushConverter
{
	/**
	 * Converts EMF+ Object Brush data into the {@link BrushBase}.
	 *
	 * @param brushData
	 * 		the EMF+ Object Brush data.
	 * @return the {@link BrushBase} object, built from the {@code brushData} instance.
	 */
	public static BrushBase convertBrush(final BrushObject brushData)
	{
		// Dispatch is on the runtime class of the wrapped data. A null brush data fails every
		// instanceof test and ends in the IllegalArgumentException below, as does any kind outside
		// these five.
		final BrushData brush = brushData.getBrushData();
		if (brush instanceof LinearGradientBrushData)
		{
			return convertLinearGradientBrush((LinearGradientBrushData) brush);
		}
		else if (brush instanceof PathGradientBrushData)
		{
			// Path gradient data goes to the builder that produces a PathGradientPaint from the
			// boundary, centre colour and surround colours.
			return convertTextureBrush((PathGradientBrushData) brush);
		}
		else if (brush instanceof SolidBrushData)
		{
			return convertSolidBrush((SolidBrushData) brush);
		}
		else if (brush instanceof HatchBrushData)
		{
			return convertHatchBrush((HatchBrushData) brush);
		}
		else if (brush instanceof TextureBrushData)
		{
			// Texture brush data goes to the builder that wraps a converted image in a
			// TextureBrush.
			return convertPathGradientBrush((TextureBrushData) brush);
		}
		else
		{
			throw new IllegalArgumentException("Unknown type of EMF+ brush");
		}
	}

	/**
	 * Converts solid brush data into the {@link SolidBrush}.
	 *
	 * @param solidBrushData
	 * 		the solid brush data.
	 * @return the {@link SolidBrush} object, built from the {@code solidBrushData} instance.
	 */
	public static SolidBrush convertSolidBrush(final SolidBrushData solidBrushData)
	{
        // The colour is a packed ARGB int, unpacked by GraphicsConverter.fromValue, the same route
        // every colour in this class takes.
        return new SolidBrush(GraphicsConverter.fromValue(solidBrushData.getColor()));
	}

	/**
	 * Converts linear gradient brush data into the {@link LinearGradientBrush}.
	 *
	 * @param linearGradientBrushData
	 * 		the linear gradient brush data.
	 * @return the {@link LinearGradientBrush} object, built from the {@code linearGradientBrushData} instance.
	 */
	private static LinearGradientBrush convertLinearGradientBrush(final LinearGradientBrushData linearGradientBrushData)
	{
        // The gradient rectangle and the two end colours fix the base gradient, and the final 0 is
        // passed as given to create. Wrap mode and all optional data are applied to this object
        // afterwards.
        final LinearGradientBrush brush = LinearGradientBrush.create(GeometryConverter.toRectangle(linearGradientBrushData.getRect()),
                GraphicsConverter.fromValue(linearGradientBrushData.getStartColor()), GraphicsConverter.fromValue(linearGradientBrushData.getEndColor()), 0);
        brush.setWrapMode(linearGradientBrushData.getWrapMode());
		// Optional data is null when the record has no blends or transform, and then the plain
		// two-colour gradient with its wrap mode is returned.
		final LinearGradientOptionalData blendFilling = linearGradientBrushData.getOptionalData();
		if (blendFilling != null)
		{
			final BlendData[] blendObjects = blendFilling.getBlends();
			if ((blendObjects != null) && (blendObjects.length > 0))
			{
				// Each blend entry is applied by its kind: colour blends set interpolation colours
				// and factor blends set blend factors. Entries of any other kind are skipped, and
				// a null or empty array skips this loop entirely.
				for (final BlendData blendObject : blendObjects)
				{
					if (blendObject instanceof ColorBlendData)
					{
                        brush.setInterpolationColors(BrushConverter.convertColorBlend((ColorBlendData) blendObject));
					}
					else if (blendObject instanceof FactorBlendData)
					{
                        brush.setBlend(BrushConverter.convertFloatBlend((FactorBlendData) blendObject));
					}
				}
			}
			// The transform is applied after the blends and is independent of them; a record may
			// carry either, both or neither.
			if (blendFilling.getTransform() != null)
			{
                brush.setTransform(GraphicsConverter.convertMatrix(blendFilling.getTransform()));
			}
		}
		return brush;
	}

	/**
	 * Converts path gradient brush data into the {@link PathGradientPaint}.
	 *
	 * @param textureData
	 * 		the path gradient brush data.
	 * @return the {@link PathGradientPaint} object, built from the {@code textureData} instance.
	 */
	private static PathGradientPaint convertTextureBrush(final PathGradientBrushData textureData)
	{
		final PathGradientPaint brush;
		// The boundary is either a path or a point list. Anything that is not BoundaryPathData is
		// cast to BoundaryPointData, so any other boundary kind throws ClassCastException.
		if (textureData.getBoundary() instanceof BoundaryPathData)
		{
            final BoundaryPathData imageData = (BoundaryPathData) textureData.getBoundary();
			brush = new PathGradientPaint(ImageDataConverter.convertImageData(imageData.getPath()));
		}
		else
		{
            final PointRecord[] points = ((BoundaryPointData) textureData.getBoundary()).
				getPoints();
            // The whole point array, from index 0 to its length, is converted; the two false flags
            // are passed through as given.
            brush = new PathGradientPaint(
				PointConverter.		toPointArray(points, 0, points.length, false, false));
		}
        // Wrap mode, centre colour, centre point and surround colours are always set, before the
        // optional data, which can only add a transform, a blend or focus scales on top.
        brush.setWrapMode(textureData.getWrapMode());
        brush.setCenterColor(GraphicsConverter.fromValue(textureData.getCenterColor()));
        brush.setCenterPoint(PointConverter.toPointF(textureData.getCenterPoint()));
        brush.setSurroundColors(GraphicsConverter.fromValues(textureData.getSurroundColors()));
		if (textureData.getOptionalData() != null)
		{
			final PathGradientOptionalData additionalFilling = textureData.getOptionalData();
			if (additionalFilling.getTransform() != null)
			{
                brush.setTransform(GraphicsConverter.convertMatrix(additionalFilling.getTransform()));
			}
			if (additionalFilling.getBlend() != null)
			{
				// Unlike the linear gradient's array of blends, there is a single blend here. A
				// blend of any other kind is ignored.
				if (additionalFilling.getBlend() instanceof ColorBlendData)
				{
                    brush.setInterpolationColors(convertColorBlend((ColorBlendData) additionalFilling.getBlend()));
				}
				else if (additionalFilling.getBlend() instanceof FactorBlendData)
				{
                    brush.setBlend(convertFloatBlend((FactorBlendData) additionalFilling.getBlend()));
				}
			}
			if (additionalFilling.getFocusScales() != null)
			{
				final FocusScaleData scale = additionalFilling.getFocusScales();
                // The two focus scales are carried as the x and y of one PointF.
                brush.setFocusScales(new PointF(scale.getScaleX(), scale.getScaleY()));
			}
		}
		return brush;
	}

	/**
	 * Converts hatch brush data into the {@link PatternPaint}.
	 *
	 * @param hatchBrushData
	 * 		the hatch brush data.
	 * @return the {@link PatternPaint} object, built from the {@code hatchBrushData} instance.
	 */
	private static PatternPaint convertHatchBrush(final HatchBrushData hatchBrushData)
	{

        return new PatternPaint(hatchBrushData.getHatchStyle(), GraphicsConverter.fromValue(hatchBrushData.getForeColor()),
			GraphicsConverter.fromValue(hatchBrushData.getBackColor()));
	}

	/**
	 * Converts texture brush data into the {@link TextureBrush}.
	 *
	 * @param pathGradientBrushData
	 * 		the texture brush data.
	 * @return the {@link TextureBrush} object, built from the {@code pathGradientBrushData} instance.
	 */
	private static TextureBrush convertPathGradientBrush(final TextureBrushData pathGradientBrushData)
	{
        // The texture's image is converted first, and any texture transform is applied to the
        // brush afterwards. The wrap mode comes from the outer brush data, not from the texture
        // data.
        final TextureData fillPath = pathGradientBrushData.getTextureData();
        final AbstractImage image = ImageConverter.convertImage(fillPath.getImage());
        final TextureBrush texture = new TextureBrush(image, pathGradientBrushData.getWrapMode());
		if (fillPath.getTransform() != null)
		{
            texture.setTransform(GraphicsConverter.convertMatrix(fillPath.getTransform()));
		}

		return texture;
	}

	/**
	 * Converts color blend data into the {@link ColorBlend}.
	 *
	 * @param fillingBlend
	 * 		the color blend data.
	 * @return the {@link ColorBlend} object, built from the {@code fillingBlend} instance.
	 */
	public static ColorBlend convertColorBlend(final ColorBlendData fillingBlend)
	{
        // The blend is sized by the record's count, then filled with converted ARGB colours and
        // their positions, which are taken to be in matching order.
        final ColorBlend colorBlend = new ColorBlend(fillingBlend.getCount());
        colorBlend.setColors(GraphicsConverter.fromValues(fillingBlend.getColors()));
        colorBlend.setPositions(fillingBlend.getPositions());
		return colorBlend;
	}

	/**
	 * Converts float blend data into the {@link Blend}.
	 *
	 * @param fillingBlend
	 * 		the float blend data.
	 * @return the {@link Blend} object, built from the {@code fillingBlend} instance.
	 */
	private static Blend convertFloatBlend(final FactorBlendData fillingBlend)
	{
        final Blend blend = new Blend(fillingBlend.getCount());
		blend.setFactors(fillingBlend.getFactors());
		final float[] factors = fillingBlend.getPositions();
		// A last position within 0.00001 of 1 is snapped to exactly 1.0; for example, 0.999995
		// becomes 1.0 while 0.99 stays. The write goes into the array returned by getPositions
		// itself, and that same array is then handed to the blend.
		if (Math.abs(factors[factors.length - 1] - 1.0f) < 0.00001)
		{
			factors[factors.length - 1] = 1.0f;
		}
        blend.setPositions(factors);
		return blend;
	}
}
