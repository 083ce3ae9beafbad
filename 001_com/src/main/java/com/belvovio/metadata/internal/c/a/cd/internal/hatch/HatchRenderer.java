/*
 * Turns a PclImageState into a CanvasShape whose transform and image come from that state.
 * applyBrushToPath builds a rotate, translate and scale matrix, and for tile heights 2, 3 and 5 to
 * 7 re-encodes the raw bytes through a BitmapDecoder and CompressStream before wrapping them in an
 * ImageElement. The element gets a brush from the state's transform when the state is tiled or its
 * fill type is 0. The other helpers save a numbered debug image, redraw encoded image bytes as PNG
 * bytes, and check a bit depth.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.render.port.engine.internal.util.IntFormatter;
import com.belvovio.metadata.internal.render.port.engine.internal.util.MathUtils;
import com.belvovio.metadata.internal.render.port.engine.internal.util.StringHelper;
import com.belvovio.metadata.internal.render.port.engine.internal.util.SystemArray;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.BitmapImage2;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.Color2;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.ImageCodec;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.render.port.engine.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.render.port.engine.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.render.port.engine.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.render.port.engine.internal.paint.Brush;
import com.belvovio.metadata.internal.render.port.engine.internal.paint.Matrix2;
import com.belvovio.metadata.internal.render.port.engine.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.render.port.engine.internal.palette.ColorPalette2;
import com.belvovio.metadata.internal.render.port.engine.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.render.port.engine.internal.pcl.BrushImage;
import com.belvovio.metadata.internal.render.port.engine.internal.pcl.FillType;
import com.belvovio.metadata.internal.render.port.engine.internal.pcl.PclImageState;
import com.belvovio.metadata.internal.render.port.engine.internal.bitmap.BitmapDecoder;
import com.belvovio.metadata.internal.render.port.engine.internal.bitmap.ColorTable;
import com.belvovio.metadata.internal.render.port.engine.internal.compression.BitRowConverter;
import com.belvovio.metadata.internal.render.port.engine.internal.compression.CompressStream;
import com.belvovio.metadata.internal.render.port.engine.internal.canvas.CanvasShape;
import com.belvovio.metadata.internal.render.port.engine.internal.canvas.ImageElement;
import com.belvovio.metadata.internal.render.port.engine.internal.canvas.Vector3D;
import com.belvovio.metadata.internal.render.port.engine.system.EnumExtensions;
import com.belvovio.metadata.internal.render.port.engine.system.io.MemoryStream;

public class HatchRenderer
{
    // Counter used to number the debug image files
    static int dumpCounter = 0;

    /**
     * Convenience wrapper that gives applyBrushToPath a fresh, empty shape and returns it.
     */
    public static CanvasShape createBrushPath(PclImageState state, float width, float height, int colorBase)
    {
        CanvasShape path = new CanvasShape();
        applyBrushToPath(state, path, width, height, colorBase);
        return path;
    }

    /**
     * Overwrites the shape's transform and element. For tile height 1 this can also set the
     * state's transform, so the state is changed too.
     */
    public static void applyBrushToPath(PclImageState state, CanvasShape path, float width, float height, int colorBase)
    {
        // A tiled state of tile height 1 with no transform takes the second bitmap point as its
        // transform, so getPoints must hold at least two entries in that case.
        if (state.getTileHeight() == 1 && state.isTiled() && state.getTransform() == null)
            state.setTransform(state.getBitmap().getPoints()[1]);

        // The rotation goes in first and the translation is appended after it. The scale is then
        // multiplied in without an explicit order.
        Matrix2 matrix = new Matrix2();
        matrix.rotate(-state.getGreen());

        // Translate it to the specified position
        Matrix2 m3 = new Matrix2();
        m3.translate(state.getTranslateX(), state.getTranslateY());
        matrix.multiply(m3, MatrixOrder.Append);

        // Apply scaling transformation matrix
        Matrix2 m4 = new Matrix2();
        // Alpha gives the horizontal scale and also the vertical one unless red is nonzero; alpha
        // 2 and red 0 gives scale(2, 2), while alpha 2 and red 3 gives scale(2, 3).
        float dx = state.getAlpha();
        float dy = dx;
        if (state.getRed() != 0)
            dy = state.getRed();
        m4.scale(dx, dy);
        matrix.multiply(m4);

        path.setTransform(matrix);

        byte[] bitmapBytes = state.getImageBytes();

        // Only tile heights 2, 3, 5, 6 and 7 are re-encoded; any other height leaves the image
        // bytes as given.
        if (state.getTileHeight() == 2 || state.getTileHeight() == 3 ||
                (state.getTileHeight() > 4 && state.getTileHeight() < 8))
        {
            BitmapDecoder decoder = new BitmapDecoder();
            decoder.setX(TypeConverter.toInt32(width));
            decoder.setY(TypeConverter.toInt32(height));

            // The palette is copied into an array sized to the decoder's color count
            if (state.getTileHeight() == 2)
            {
                // Tile height 2 always uses a fixed 4-bit, 8-color decoder with palette size 4, so
                // the bitmap's point array is copied into 8 slots and must hold at most 8 entries.
                decoder.setBitsPerPixel(4);
                decoder.setColorCount(8);
                decoder.setPaletteSize(4);

                BrushImage[] brushPalette = new BrushImage[8];
                SystemArray.copy(state.getBitmap().getPoints(), 0, brushPalette, 0, state.getBitmap().getPoints().length);
                ColorTable palette = new ColorPalette2(brushPalette);
                palette.setClosed(true);
                decoder.setColorTable(palette);
            }
            else if (state.getTileHeight() == 3 ||
                    (state.getTileHeight() > 4 && state.getTileHeight() < 8))
            {
                // Tile height 3 is widened to 4 bits per pixel and heights 5 to 7 to 8; for
                // example, height 6 gives bpp 8 and a palette array of 2^8 = 256 slots.
                int bpp = state.getTileHeight();
                if (bpp < 4)
                    bpp = 4;
                else if (bpp > 4 && bpp < 8)
                    bpp = 8;

                decoder.setBitsPerPixel(bpp);

                // Without a bitmap no color count, palette size or color table is set, and only
                // the bit depth is configured.
                if (state.getBitmap() != null)
                {
                    int colorCount = TypeConverter.toInt32(MathUtils.pow(2, bpp));
                    decoder.setColorCount(colorCount);
                    decoder.setPaletteSize(state.getBitmap().getPoints().length);

                    BrushImage[] brushPalette = new BrushImage[colorCount];
                    SystemArray.copy(state.getBitmap().getPoints(), 0, brushPalette, 0, state.getBitmap().getPoints().length);
                    ColorTable palette = new ColorPalette2(brushPalette);
                    decoder.setColorTable(palette);
                }
            }

            // The decoder is finished before its bytes seed the memory stream. The compress stream
            // then wraps that stream, and the pixel rows are written through it.
            decoder.finish();
            
            MemoryStream stream = new MemoryStream(decoder.toBytes());
            try
            {
                CompressStream compressStream = new CompressStream(stream);
                decoder.setStream(compressStream);

                // Height 2 packs nibble rows, height 3 packs bit rows and heights 5 to 7 widen each
                // pixel to a byte, all starting at getOffsetY with the width in whole pixels.
                byte[] encoded = null;
                if (state.getTileHeight() == 2)
                {
                    encoded = BitRowConverter.encodeNibbleRows(bitmapBytes, state.getOffsetY(), TypeConverter.toInt32(width));
                }
                else if (state.getTileHeight() == 3)
                {
                    encoded = BitRowConverter.encodeBitRows(bitmapBytes, state.getOffsetY(), TypeConverter.toInt32(width));
                }
                else
                {
                    encoded = BitRowConverter.reshapeInterleaved(bitmapBytes, state.getOffsetY(), TypeConverter.toInt32(width), state.getTileHeight(), 8);
                }

                compressStream.write(encoded, 0, encoded.length);
                // The image bytes are replaced by whatever the base memory stream holds after the
                // rows are written, so the element below gets the re-encoded data.
                bitmapBytes = ((MemoryStream) compressStream.getBaseStream()).toArray();
            }
            finally
            {
                // The memory stream is disposed even if encoding or writing throws.
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }

        // The element always sits at the origin with the requested width and height.
        ImageElement element = new ImageElement(new Vector3D(0d, 0d), new SizeF2(width, height), bitmapBytes);
        if (state.getTransform() != null)
        {
            Brush brush = ShapeConverter.createFill(state.getTransform());
            // A tiled state always gets its brush with the flag true. An untiled state gets the
            // brush with the flag false only when its fill type equals 0; otherwise the brush is
            // created but not used.
            if (state.isTiled())
            {
                element = ImageElement.withBrush(element, brush, true);
            }
            else if (EnumExtensions.equals(FillType.class, state.getTransform().getFillType(), FillType.class, 0L))
            {
                element = ImageElement.withBrush(element, brush, false);
            }
        }

        path.setElement(element);
    }

    // Writes the image to a numbered file for debugging
    static void saveDebugImage(byte[] imageBytes)
    {
        // The file name has the counter padded to two digits, so a counter of 3 gives
        // "raster_03.png"; the image is disposed even if saving throws.
        RasterImage2 debugImage = new RasterImage2(imageBytes);
        try
        {
            debugImage.saveToFile(StringHelper.concat13(new String[] {"D:\\vendor\\Common\\Net.Git\\Extensions.NET\\test\\testout\\pcl\\regression\\raster_", IntFormatter.format(dumpCounter, "00"), ".png"}), 5);
        }
        finally
        {
            if (debugImage != null)
            {
                debugImage.dispose();
            }
        }

        // The counter only advances after a save that did not throw, so a failed save reuses its
        // number.
        ++dumpCounter;
    }

    /**
     * Decodes the given image bytes, draws them onto a new bitmap of the same size and returns
     * that bitmap encoded as PNG bytes.
     */
    static byte[] rasterizeToBytes(byte[] patternContents, boolean hasAlpha)
    {
        ImageCodec image = ImageCodec.load(new MemoryStream(patternContents));
        try
        {
            BitmapImage2 result = new BitmapImage2(image.getWidth(), image.getHeight());
            try
            {
                GraphicsContext context = GraphicsContext.create(result);
                try
                {
                    ImageAttributes attrs = new ImageAttributes();

                    // With alpha set, the color range is transparent to transparent, so only that
                    // exact color is keyed out while drawing.
                    if (hasAlpha)
                        attrs.setColorRange(Color2.getTransparent().toArgb(), Color2.getTransparent().toArgb());

                    // The three points map the source's upper-left, upper-right and lower-left
                    // corners onto the full target, so the image is drawn unscaled into the whole
                    // bitmap.
                    context.fillImagePointsStyled(image,
                            new FloatPoint[]{new FloatPoint(0, 0), new FloatPoint(result.getWidth(), 0),
                                    new FloatPoint(0, result.getHeight())},
                            new RectangleF2(0, 0, result.getWidth(), result.getHeight()), 2,
                            attrs);

                    MemoryStream output = new MemoryStream();
                    try
                    {
                        result.save(output, ImageFormat2.getPng());

                        // The bytes are taken before the finally blocks run, which then dispose
                        // the stream, graphics context, bitmap and source image in reverse order
                        // of creation.
                        return output.toArray();

                    }
                    finally
                    {
                        if (output != null)
                        {
                            output.dispose();
                        }
                    }
                }
                finally
                {
                    if (context != null)
                    {
                        context.dispose();
                    }
                }
            }
            finally
            {
                if (result != null)
                {
                    result.dispose();
                }
            }
        }
        finally
        {
            if (image != null)
            {
                image.dispose();
            }
        }
    }

    /**
     * True only for 1, 4, 8, 16 or 24; for example, 2 or 32 gives false.
     */
    static boolean isValidBitDepth(int bitDepth)
    {
        return bitDepth == 1 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16 || bitDepth == 24;
    }
}
