/*
 * Strokes an ARGB pixel buffer along the inside or outside of a shape. Each call to process or
 * applyStrokeTo first has the shared StrokeGeometry prepare itself from the rectangle, pixels and
 * points, because both stroke passes read image bounds, shape bounds and the opacity mask from it.
 * fillStrokeShape then renders the fill (solid color, gradient or pattern) into a buffer the size
 * of the shape bounds. The inside or outside pass merges that buffer with the source pixels, using
 * the mask's per-pixel opacity. process writes the result back into the source array;
 * applyStrokeTo writes it into a separate destination array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.blending.ColorBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.enums.StrokePosition;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.ColorFillSettings;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.FillSettings;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.GradientRenderer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.GradientSettings;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.PatternRenderer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.PatternSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelSampler;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.raster.SolidColorRenderer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.EnumExtensions;

/**
 * Applies an inside or outside stroke filled with the given fill settings.
 */
public class StrokeFill implements ImageDataSink
{
    private final FillSettings fillSettings;
    /**
     * Stroke position code: 0 is inside and 2 is outside, the only values the constructor accepts.
     */
    private final short position;
    private final StrokeGeometry geometry;

    public StrokeFill(FillSettings fillSettings, short position, double size)
    {
        this.fillSettings = fillSettings;
        this.position = position;

        // The geometry is built before the position check, so an invalid position still constructs
        // it and then throws.
        geometry = new StrokeGeometry(size, position);

        if (position != 0/*Inside*/ && position != 2/*Outside*/)
        {
            throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void process(Rectangle rect, int[] src, Point point, Point firstSel)
    {
        // The source array is passed as both source and destination below, so the stroke
        // overwrites the caller's pixels in place.
        geometry.prepare(rect, src, point, firstSel);

        switch (position)
        {
            case 0: //Inside
                applyInsideStroke(src, src);
                break;
            case 1: //Center
                throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2: //Outside
                applyOutsideStroke(src, src);
                break;
            default:
                throw new ArgumentException2(StringHelper.concat(new String[] {"Unsupported value of StrokePosition type: ",
                        StrokePosition.toString(StrokePosition.class, position)}));
        }
    }

    public final void applyStrokeTo(Rectangle rect, int[] src, Point point, Point firstSel, int[] dest)
    {
        // Passes Clone() results rather than the caller's rectangle and points, and keeps the
        // source unchanged by writing only to dest.
        geometry.prepare(rect.Clone(), src, point.Clone(), firstSel.Clone());

        switch (position)
        {
            case 0: //Inside
                applyInsideStroke(src, dest);
                break;
            case 1: //Center
                throw new ArgumentException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2: //Outside
                applyOutsideStroke(src, dest);
                break;
            default:
                throw new ArgumentException2(StringHelper.concat(new String[] {"Unsupported value of StrokePosition type: ",
                        EnumExtensions.toString(StrokePosition.class, position)}));
        }
    }

    /**
     * Pixels with zero source alpha are skipped, so dest keeps whatever it already held there.
     */
    private void applyInsideStroke(int[] src, int[] dest)
    {
        int[][] temp0 = new int[1][];
        Rectangle shapeBounds = fillStrokeShape(geometry.getImageBounds(), temp0);
        // fillStrokeShape returns its pixel buffer through the one-element array; rows in it are
        // shapeBounds.getWidth() long.
        int[] shape = temp0[0];

        ColorBlender blender = new ColorBlender();
        int x;
        int y;

        //Inside stroke
        //Iterate only through pixels under shape
        int endX = Math.min(shapeBounds.getX() + shapeBounds.getWidth(), geometry.getImageBounds().getWidth());
        int endY = Math.min(shapeBounds.getY() + shapeBounds.getHeight(), geometry.getImageBounds().getHeight());
        // The loop is clamped to the image: with shape x = -3 and width 10 on a 5-wide image, x
        // runs from 0 to 4, reading shape columns 3 to 7.
        int startX = Math.max(shapeBounds.getX(), 0);
        int startY = Math.max(shapeBounds.getY(), 0);

        byte[] pixelMask = geometry.getOpacityMask();
        for (x = startX; x < endX; x++)
        {
            for (y = startY; y < endY; y++)
            {
                int index = y * geometry.getImageBounds().getWidth() + x;
                int alpha = (src[index] >> 24) & 0xFF;
                //don't change anything if pixel is transparent
                if (alpha != 0)
                {
                    int color = shape[(y - shapeBounds.getY()) * shapeBounds.getWidth() + (x - shapeBounds.getX())];
                    byte opacity = pixelMask[index];
                    // Where the source is more opaque than the mask, the stroke is blended with
                    // opacity alpha*mask/255, e.g. alpha 200 and mask 100 give 200*100/255 = 78.4,
                    // converted by TypeConverter.toByte; otherwise the fill color is copied as is.
                    if (alpha > (opacity & 0xFF))
                    {
                        dest[index] = blender.blend(/*pattern alpha*/ 0,
                                color, //Stroke Color
                                /*shape opacity*/TypeConverter.toByte(alpha * (opacity & 0xFF) / 255.0D));
                    }
                    else
                    {
                        dest[index] = color;
                    }
                }
            }
        }
    }

    private void applyOutsideStroke(int[] src, int[] dest)
    {
        ColorBlender blender = new ColorBlender();
        int[][] shape = new int[1][];
        Rectangle shapeBounds = fillStrokeShape(geometry.getImageBounds(), shape);

        //Draw outside stroke
        //Iterate only through shapeBounds pixels
        int endX = Math.min(shapeBounds.getX() + shapeBounds.getWidth(), geometry.getImageBounds().getWidth());
        int endY = Math.min(shapeBounds.getY() + shapeBounds.getHeight(), geometry.getImageBounds().getHeight());
        int startX = Math.max(shapeBounds.getX(), 0);
        int startY = Math.max(shapeBounds.getY(), 0);

        for (int x = startX; x < endX; x++)
        {
            for (int y = startY; y < endY; y++)
            {
                int index = y * geometry.getImageBounds().getWidth() + x;
                byte opacity = geometry.getOpacityMask()[index]; //read alpha value from pixel data
                int alpha = (src[index] >> 24) & 0xFF; //pixel transparency

                // Pixels outside the mask, and source pixels that are already fully opaque, are
                // left as they are.
                if ((opacity == 0) || (alpha == 255))
                {
                    continue;
                }

                int color = shape[0][(y - shapeBounds.getY()) * shapeBounds.getWidth() + (x - shapeBounds.getX())];
                int aShape = (color >> 24) & 0xFF;
                // A mask weaker than the fill's own alpha caps that alpha: mask 128 over a fill
                // alpha of 255 keeps the RGB and sets alpha to 128.
                if (((opacity) & 0xFF) < aShape)
                {
                    color = (color & 0x00FFFFFF) | (((opacity & 0xFF) << 24));
                }
                else if (alpha < aShape)
                {
                    // Otherwise, if the source is less opaque than the fill, the blend opacity is
                    // 255 minus mask*alpha/255, e.g. mask 255 and alpha 100 give 255 - 100 = 155.
                    aShape = 255 - ((byte)(((opacity & 0xFF) * alpha) / 255) & 0xFF);
                    color = blender.blend(/*pattern alpha*/ 0,
                            color, //Stroke Color
                            /*shape opacity*/(byte)(aShape & 0xFF));
                }
                // If neither branch applies, the fill color is written unchanged.
                dest[index] = color;
            }
        }
    }

    /**
     * Renders the fill into a new pixel buffer sized to the returned bounds, which tell the
     * callers where that buffer sits in the image.
     */
    private Rectangle fillStrokeShape(Rectangle rect, int[][] dest)
    {
        int type = fillSettings.getFillType();
        Rectangle shapeBounds = geometry.getShapeBounds();

        // Gradient settings decide whether the shape bounds or the given rectangle are used
        GradientSettings gradientSettings = TypeConverter.tryCast(fillSettings, GradientSettings.class);
        // For gradients, isFromCanvas picks the geometry's shape bounds, otherwise the given
        // rectangle; it is copied into the rectangle obtained from getShapeBounds above.
        if (gradientSettings != null)
        {
            (gradientSettings.isFromCanvas() ? geometry.getShapeBounds() : rect).CloneTo(shapeBounds);
        }

        PixelSampler drawContext = new PixelSampler(null, shapeBounds.getWidth(), shapeBounds.getHeight());
        try
        {

            RegionSource gen;
            // Fill type 0 is a solid color, 1 a gradient laid out over the shape bounds, 2 a
            // pattern laid out over the given rectangle; any other type throws
            // ArgumentOutOfRangeException.
            switch (type)
            {
                case 0:
                    Color color = ((ColorFillSettings)fillSettings).getColor();
                    gen = new SolidColorRenderer(drawContext, color.toArgb());
                    break;
                case 1:
                    gen = new GradientRenderer(drawContext, shapeBounds, (GradientSettings)fillSettings);
                    break;
                case 2:
                    gen = new PatternRenderer(drawContext, rect, (PatternSettings)fillSettings);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            gen.render(drawContext.getBounds());
            // The whole sampler area is read, so the buffer holds width*height pixels of the shape
            // bounds.
            dest[0] = drawContext.readPixels(drawContext.getBounds());

        }
        finally
        {
            // The sampler is closed in finally, so it is released even when rendering throws or
            // the fill type is rejected.
            drawContext.close();
        }

        return shapeBounds;
    }

}
