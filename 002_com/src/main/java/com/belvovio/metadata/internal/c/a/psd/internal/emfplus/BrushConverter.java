/*
 * Turns the brush held by a TileArray into a render2 paint object, picking a converter by the
 * runtime class of the brush record. convertBrush is the single dispatch point. The private
 * converters map colors through ValueConverter.toEnumValue and transforms through
 * ValueConverter.toBounds. Path and image data go through TextureConverter, PointArrayReader and
 * ImageConverter. Blend data is shared by two helpers: convertColorBlend builds a PathBuffer from
 * an InputSource2, and convertBlendFactors builds BlendValues from a CodeBlock. No state is kept
 * between calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextureBrush;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.BlendValues;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.LinearGradientPaint;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PointRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BitmapBrushData;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BitmapBrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BrushOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.records.CodeBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.records.DecodeResult;
import com.belvovio.metadata.internal.c.a.psd.internal.records.GradientElement;
import com.belvovio.metadata.internal.c.a.psd.internal.records.GradientStopsRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.HatchBrushRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.Image2;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ImageFillRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.InputSource2;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ModuleContext;
import com.belvovio.metadata.internal.c.a.psd.internal.records.PointArrayRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.Resolution;
import com.belvovio.metadata.internal.c.a.psd.internal.records.TextureRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.TileArray;

public class BrushConverter {
    /**
     * Tests the brush against five record classes in a fixed order and returns the result of the
     * first match. A null brush fails every instanceof test and, like any unlisted class, ends in
     * IllegalArgumentException.
     */
    public static PaintBase convertBrush(TileArray tiles) {
        Image2 image = tiles.getBrush();
        if (image instanceof DecodeResult) {
            return convertLinearGradientBrush((DecodeResult) image);
        }
        if (image instanceof TextureRecord) {
            return convertTextureBrush((TextureRecord) image);
        }
        if (image instanceof Resolution) {
            return convertSolidBrush((Resolution) image);
        }
        if (image instanceof HatchBrushRecord) {
            return convertHatchBrush((HatchBrushRecord) image);
        }
        if (image instanceof BitmapBrushRecord) {
            return convertPen((BitmapBrushRecord) image);
        }
        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    /**
     * Maps the record's integer color code through Color2.fromCode and wraps it in a ConstantPath;
     * no other field of the record is read.
     */
    public static ConstantPath convertSolidBrush(Resolution brush) {
        return new ConstantPath(ValueConverter.toEnumValue(brush.getColor()));
    }

    /**
     * Starts from a two-color gradient over the record's rectangle, then lets the stop record
     * refine it. Elements are applied in array order, so when several InputSource2 or several
     * CodeBlock elements appear, the last of each kind is the one left on the paint. Elements of
     * any other class are skipped.
     */
    private static LinearGradientPaint convertLinearGradientBrush(DecodeResult decoded) {
        LinearGradientPaint paint = LinearGradientPaint.create(
                com.belvovio.metadata.internal.c.a.psd.internal.geometry.RectReader.readRect(decoded.getRect()),
                ValueConverter.toEnumValue(decoded.getStartColor()),
                ValueConverter.toEnumValue(decoded.getEndColor()), 0);
        paint.setInterpolation(decoded.getInterpolation());
        GradientStopsRecord stops = decoded.getStops();
        if (stops != null) {
            GradientElement[] elements = stops.getElements();
            if (elements != null && elements.length > 0) {
                for (GradientElement element : elements) {
                    if (element instanceof InputSource2) {
                        paint.setColorBlend(convertColorBlend((InputSource2) element));
                    } else if (element instanceof CodeBlock) {
                        paint.setBlend(convertBlendFactors((CodeBlock) element));
                    }
                }
            }
            // The blend color is applied after the element loop, so it still takes effect when the
            // element array is null or empty.
            if (stops.getBlendColor() != null) {
                paint.applyColorBlend(ValueConverter.toBounds(stops.getBlendColor()));
            }
        }
        return paint;
    }

    /**
     * Builds the paint from either an image fill or a point array, depending on the fill source.
     * Any fill source that is not an ImageFillRecord is cast to PointArrayRecord, so a source of
     * another class raises ClassCastException. Wrap mode, start color, center point and color
     * stops are always copied. The options record, when present, adds a transform, a blend and an
     * end point, each only if it is non-null.
     */
    private static MultiStopGradientPaint convertTextureBrush(TextureRecord brush) {
        MultiStopGradientPaint paint;
        if (brush.getFillSource() instanceof ImageFillRecord) {
            ImageFillRecord fill = (ImageFillRecord) brush.getFillSource();
            paint = new MultiStopGradientPaint(TextureConverter.toImageBrush(fill.getFill()));
        } else {
            // Every point from index 0 to the array length is read, with both boolean options of
            // readPoints off.
            PointRecord[] points = ((PointArrayRecord) brush.getFillSource()).getPoints();
            paint = new MultiStopGradientPaint(
                    com.belvovio.metadata.internal.c.a.psd.internal.geometry.PointArrayReader.readPoints(points, 0,
                            points.length, false, false));
        }
        paint.setWrapMode(brush.getWrapMode());
        paint.setStartColor(ValueConverter.toEnumValue(brush.getStartColor()));
        paint.setCenterPoint(com.belvovio.metadata.internal.c.a.psd.internal.geometry.PointArrayReader.readPoint(
                brush.getCenterPoint()));
        paint.setColorStops(ValueConverter.toEnumArray(brush.getColorStops()));
        if (brush.getOptions() != null) {
            BrushOptions options = brush.getOptions();
            if (options.getTransform() != null) {
                paint.setTransform(ValueConverter.toBounds(options.getTransform()));
            }
            if (options.getBlend() != null) {
                // Only InputSource2 and CodeBlock blends are recognised; a blend of any other
                // class leaves the paint unchanged.
                if (options.getBlend() instanceof InputSource2) {
                    paint.setInterpolation(convertColorBlend((InputSource2) options.getBlend()));
                } else if (options.getBlend() instanceof CodeBlock) {
                    paint.setBlend(convertBlendFactors((CodeBlock) options.getBlend()));
                }
            }
            if (options.getCenter() != null) {
                ModuleContext center = options.getCenter();
                paint.setEndPoint(new PointF(center.getX(), center.getY()));
            }
        }
        return paint;
    }

    /**
     * Passes the hatch style, the foreground color and the background color to ShapePaint, in that
     * order.
     */
    private static com.belvovio.metadata.internal.c.a.psd.internal.gradient.ShapePaint convertHatchBrush(
            HatchBrushRecord hatch) {
        return new com.belvovio.metadata.internal.c.a.psd.internal.gradient.ShapePaint(hatch.getStyle(),
                ValueConverter.toEnumValue(hatch.getForeColor()), ValueConverter.toEnumValue(hatch.getBackColor()));
    }

    /**
     * Converts the image in the record's image data through ImageConverter and pairs it with the
     * record's wrap mode. The image data is dereferenced without a check, so it must be present. A
     * transform is set only when one exists.
     */
    private static TextureBrush convertPen(BitmapBrushRecord brush) {
        BitmapBrushData data = brush.getImageData();
        TextureBrush texture = new TextureBrush(ImageConverter.convertImage(data.getImage()),
                brush.getWrapMode());
        if (data.getTransform() != null) {
            texture.setTransform(ValueConverter.toBounds(data.getTransform()));
        }
        return texture;
    }

    /**
     * Sizes the PathBuffer from the record's size, then stores the record's type codes mapped to
     * Color2 as points and its float values as given.
     */
    public static com.belvovio.metadata.internal.c.a.psd.internal.gradient.PathBuffer convertColorBlend(
            InputSource2 blend) {
        com.belvovio.metadata.internal.c.a.psd.internal.gradient.PathBuffer buffer =
                new com.belvovio.metadata.internal.c.a.psd.internal.gradient.PathBuffer(blend.getSize());
        buffer.setPoints(ValueConverter.toEnumArray(blend.getTypes()));
        buffer.setValues(blend.getValues());
        return buffer;
    }

    /**
     * Copies size and mode into a BlendValues and hands over the record's float array. The array
     * is read at its last index, so an empty array raises ArrayIndexOutOfBoundsException. Example:
     * a last value of 0.999995 is 0.000005 from 1, which is below 1e-05, so it becomes 1.0; a last
     * value of 0.9999 is 0.0001 away and stays as it is.
     */
    private static BlendValues convertBlendFactors(CodeBlock block) {
        BlendValues values = new BlendValues(block.getSize());
        values.setMode(block.getMode());
        float[] fs = block.getValues();
        // A last value within rounding distance of 1 is set to exactly 1.
        if (Math.abs(fs[fs.length - 1] - 1.0F) < 1e-05) {
            fs[fs.length - 1] = 1.0F;
        }
        values.setValues(fs);
        return values;
    }
}
