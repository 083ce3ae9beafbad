/*
 * Turns parsed EMF+ brush records into paint objects. convertBrush checks the record's runtime
 * type and hands it to one converter per brush kind. Each converter builds the paint from the
 * required fields, then copies wrap, blend, transform and focus settings only when the record
 * carries them. Colors go through PrimitiveConverter.toColor and matrices through
 * PrimitiveConverter.toFontSettings. Path boundaries go through FontConverter and images through
 * ImageConverter. Both gradient kinds share convertColorBlend and convertBlendPositions for their
 * stops.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.primitives.GlyphIndexData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BrushRecord;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.SolidBrushData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.ImageBrushData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.ImageBrushOptions;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BlendData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.ColorBlendData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BlendPositionData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PathPointsData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PathPointsArray;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.TileArray;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.TransformData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.HatchBrushData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.LinearGradientBrushData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BrushStopsData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.PathGradientBrushData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.BrushTransformData;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TextureBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Bitmap;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.PatternPaint;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.ColorBlend;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.Blend;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.TextureBrushObject;
import com.belvovio.metadata.internal.graphics.library.core.internal.coordinates.ByteCodec;
import com.belvovio.metadata.internal.graphics.library.core.internal.coordinates.RectangleCodec;

public class BrushConverter {

    /**
     * The subclasses are tested in a fixed order and the first match returns. Every branch's
     * result must be assignable to TransformedPaint, because that is the declared return type.
     */
    public static TransformedPaint convertBrush(final TileArray dataWrapper) {
        final BrushRecord brushData = dataWrapper.getBrush();

        if (brushData instanceof LinearGradientBrushData)
            return convertLinearGradientBrush((LinearGradientBrushData)brushData);
        else if (brushData instanceof PathGradientBrushData)
            return convertPathGradientBrush((PathGradientBrushData)brushData);
        else if (brushData instanceof SolidBrushData)
            return convertSolidBrush((SolidBrushData)brushData);
        else if (brushData instanceof HatchBrushData)
            return convertHatchBrush((HatchBrushData)brushData);
        else if (brushData instanceof ImageBrushData)
            return convertImageBrush((ImageBrushData)brushData);

        // Reached when the brush matches none of the five types. This includes a null brush,
        // because instanceof is false for null.
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    /**
     * Public, so a caller can build a solid paint directly from a solid record. The int color is
     * read as ARGB by Color2.fromArgb.
     */
    public static SolidBrush convertSolidBrush(final SolidBrushData data) {
        return new SolidBrush(PrimitiveConverter.toColor(data.getColor()));
    }

    private static LinearGradientBrush convertLinearGradientBrush(final LinearGradientBrushData data) {
        // The gradient is built from the record's rectangle and its start and end colors, and the
        // final 0 goes to create unchanged. Wrap mode is set right after creation, before any
        // optional stops.
        LinearGradientBrush lgb = LinearGradientBrush.create(
                RectangleCodec.toRectangle(data.getRectangle()),
                PrimitiveConverter.toColor(data.getStartColor()),
                PrimitiveConverter.toColor(data.getEndColor()), 0);

        lgb.setWrapMode(data.getWrapMode());

        final BrushStopsData stops = data.getOptionalData();
        // Without optional stops, the gradient keeps only its two end colors, its wrap mode and no
        // extra transform.
        if (stops != null) {
            BlendData[] options = stops.getBlendFactors();
            if (options != null && options.length > 0) {
                // Each entry replaces the previous setting of its kind, so when several color
                // blends appear only the last one stays. Entries of neither type are ignored.
                for (BlendData option : options) {
                    if (option instanceof ColorBlendData)
                        lgb.setColorBlend(convertColorBlend(((ColorBlendData)option)));
                    else if (option instanceof BlendPositionData)
                        lgb.setBlend(convertBlendPositions(((BlendPositionData)option)));
                }
            }
            // The transform is applied whether or not any blend factors were present.
            if (stops.getTransform() != null)
                lgb.setTransform(PrimitiveConverter.toFontSettings(stops.getTransform()));
        }

        return lgb;
    }

    private static TextureBrushObject convertPathGradientBrush(final PathGradientBrushData data) {
        TextureBrushObject pgb;
        // The boundary is either a PathPointsData holding a full path with point types, converted
        // by FontConverter.convertFontFile, or else it is treated as a PathPointsArray of bare
        // points.
        if (data.getBoundary() instanceof PathPointsData) {
            final PathPointsData ppdata = (PathPointsData)data.getBoundary();

            pgb = new TextureBrushObject(FontConverter.convertFontFile(ppdata.getPath()));
        } else {
            final PathPointsArray ppArray = (PathPointsArray)data.getBoundary();
            final GlyphIndexData[] glyphs = ppArray.getPoints();

            // Every point from index 0 to the array's length is converted, with both flags false.
            pgb = new TextureBrushObject(ByteCodec.toPoints(glyphs, 0, glyphs.length, false, false));
        }

        pgb.setWrapMode(data.getWrapMode());
        pgb.setCenterColor(PrimitiveConverter.toColor(data.getCenterColor()));
        pgb.setCenterPoint(ByteCodec.toPoint(data.getCenterPoint()));
        // Surround colors are converted one to one and keep their order.
        pgb.setSurroundColors(PrimitiveConverter.toColors(data.getSurroundColors()));

        // Without optional data, the path gradient keeps only its boundary, wrap mode, center
        // color, center point and surround colors.
        if (data.getOptionalData() != null) {
            final BrushTransformData options = data.getOptionalData();

            if (options.getTransform() != null)
                pgb.setTransform(PrimitiveConverter.toFontSettings(options.getTransform()));

            // Here the record holds a single blend object rather than an array, and a blend of
            // neither subtype is ignored.
            if (options.getBlend() != null)
                if (options.getBlend() instanceof ColorBlendData)
                    pgb.setColorBlend(convertColorBlend(((ColorBlendData)options.getBlend())));
                else if (options.getBlend() instanceof BlendPositionData)
                    pgb.setBlend(convertBlendPositions(((BlendPositionData)options.getBlend())));

            if (options.getFocusScales() != null) {
                final TransformData scales = options.getFocusScales();
                // The X and Y focus scales are packed into one FloatPoint in that order.
                pgb.setFocusScales(new FloatPoint(scales.getScaleX(), scales.getScaleY()));
            }
        }

        return pgb;
    }

    /**
     * The hatch style passes through unchanged, followed by the foreground color and then the
     * background color.
     */
    private static PatternPaint convertHatchBrush(final HatchBrushData hatchBrush) {
        return new PatternPaint(
                hatchBrush.getHatchStyle(),
                PrimitiveConverter.toColor(hatchBrush.getForeColor()),
                PrimitiveConverter.toColor(hatchBrush.getBackColor()));
    }

    private static TextureBrush convertImageBrush(final ImageBrushData imageBrush) {
        // Both the image and the optional transform are read from the optional data, so an image
        // brush needs it present.
        final ImageBrushOptions imageOptions = imageBrush.getOptionalData();

        final Bitmap bitmap = ImageConverter.convertImage(imageOptions.getImage());
        // The wrap mode comes from the brush record itself, not from its optional data.
        final TextureBrush tb = new TextureBrush(bitmap, imageBrush.getWrapMode());

        if (imageOptions.getTransform() != null)
            tb.setTransform(PrimitiveConverter.toFontSettings(imageOptions.getTransform()));

        return tb;
    }

    /**
     * The count sizes the ColorBlend before colors and positions are set. Positions are handed
     * over as the record returns them, and colors are converted in order.
     */
    public static ColorBlend convertColorBlend(final ColorBlendData data) {
        final ColorBlend cb = new ColorBlend(data.getCount());

        cb.setColors(PrimitiveConverter.toColors(data.getColors()));
        cb.setPositions(data.getPositions());

        return cb;
    }

    private static Blend convertBlendPositions(final BlendPositionData data) {
        final Blend blend = new Blend(data.getCount());

        blend.setFactors(data.getFactors());
        // At least one position is needed, because the last element is read below. For example,
        // 0.999996 differs from 1 by 4e-6 and becomes exactly 1, while 0.9999 differs by 1e-4 and
        // is kept.
        final float[] actualPositions = data.getPositions();

        // A last position within rounding error of 1 is snapped to exactly 1
        if (Math.abs(actualPositions[actualPositions.length - 1] - 1) < 1e-05)
            actualPositions[actualPositions.length - 1] = 1;

        blend.setPositions(actualPositions);

        return blend;
    }
}
