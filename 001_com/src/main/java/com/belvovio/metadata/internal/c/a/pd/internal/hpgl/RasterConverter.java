/*
 * Places a raster image from a graphics state onto a canvas. It first builds a transform: a
 * rotation by the negated dash phase, a translation by the state's offset, and a scale from the
 * line width and flatness. For some colour depths it then wraps the packed bytes into a header
 * with a palette built from the brush colours. Finally it draws them as an image node, tinted with
 * the state's colour when one is set. Helpers re-encode image bytes as PNG, save numbered files
 * and check bit depths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.DrawingColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.RasterHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.ColorTable;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.pcl.document.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ItemDictionary;

import java.io.ByteArrayOutputStream;

public class RasterConverter {
    /**
     * Numbers each file written by savePng, so successive saves get distinct names.
     */
    static int saveCounter = 0;

    /**
     * shadingMode is passed through unchanged, and the new canvas holds only this raster's
     * transform and image.
     */
    public static Canvas2 render(GraphicsState state, float width, float height, int shadingMode) {
        Canvas2 canvas = new Canvas2();
        renderInto(state, canvas, width, height, shadingMode);
        return canvas;
    }

    public static void renderInto(GraphicsState state, Canvas2 canvas, float width, float height, int shadingMode) {
        // For 1-bit antialiased rasters with no colour, the second brush colour becomes the
        // state's colour and drives the tinting below. This changes the caller's state and needs a
        // brush with at least two colours.
        if (state.getColorDepth() == 1 && state.isAntialias() && state.getColor() == null) {
            state.setColor(state.getBrush().getColors()[1]);
        }

        // rotate, translate and scale the raster into place
        Matrix2 matrix = new Matrix2();
        matrix.rotate(-state.getDashPhase());

        Matrix2 m = new Matrix2();
        m.translate(state.getOffsetX(), state.getOffsetY());
        matrix.concat(m, 1);

        m = new Matrix2();
        // The vertical scale follows the line width unless flatness is non-zero. For example,
        // width 2 with flatness 3 scales by (2, 3), while width 2 with flatness 0 scales by (2,
        // 2).
        float sx = state.getLineWidth();
        float sy = sx;
        if (state.getFlatness() != 0) {
            sy = state.getFlatness();
        }
        m.scale(sx, sy);

        matrix.multiply(m);
        canvas.transform(matrix);

        byte[] packedData = state.getDashArray();
        // Depth 2 uses a fixed 4-bit header with 8 palette slots and a colour count of 4. Brush
        // colours fill the front slots, and more than 8 colours would make the arraycopy throw.
        if (state.getColorDepth() == 2) {
            RasterHeader pcx = new RasterHeader();
            pcx.setWidth((int) width);
            pcx.setHeight((int) height);
            pcx.setBitDepth(4);
            pcx.setMaxColors(8);
            pcx.setColorCount(4);
            Color2[] palette1 = new Color2[8];
            System.arraycopy(state.getBrush().getColors(), 0, palette1, 0, state.getBrush().getColors().length);
            ColorPalette2 palette =
                    new ColorTable(palette1);
            palette.setReversed(true);
            pcx.setPalette(palette);
            pcx.finish();

            LittleEndianBinaryWriter stream;
            try {
                stream = new LittleEndianBinaryWriter(new ByteArrayOutputStream(pcx.getSize()));
                pcx.writeTo(stream);

                // Rows are expanded using the render mode and pixel width and written right after
                // the header, so packedData becomes header plus pixels.
                byte[] b = UnpackedRasterWriter.unpack(packedData, state.getRenderMode(), (int) width);
                stream.writeBytes(b, 0, b.length);
                packedData = ((ByteArrayOutputStream) stream.getStream()).toByteArray();
            } catch (Exception e) {
                // Any failure while writing or unpacking reaches callers as an unchecked
                // RuntimeException wrapping the cause.
                throw new RuntimeException(e);
            }
        } else if (state.getColorDepth() == 3 || (state.getColorDepth() > 4 && state.getColorDepth() < 8)) {
            RasterHeader pcx = new RasterHeader();
            pcx.setWidth((int) width);
            pcx.setHeight((int) height);

            int numBitsInPalette = state.getColorDepth();
            // The palette size is rounded up to a header bit depth: 3 becomes 4, and 5 to 7 become
            // 8.
            if (numBitsInPalette < 4) {
                numBitsInPalette = 4;
            } else if (numBitsInPalette > 4 && numBitsInPalette < 8) {
                numBitsInPalette = 8;
            }

            pcx.setBitDepth(numBitsInPalette);
            // Without a brush, the header carries no palette, maximum colours or colour count.
            if (state.getBrush() != null) {
                // The palette has 2^bits slots, for example 16 for depth 3 and 256 for depths 5 to
                // 7. Brush colours fill the front, and the remaining slots stay null.
                int maxColors = (int) Math.pow(2, numBitsInPalette);
                pcx.setMaxColors(maxColors);
                pcx.setColorCount(state.getBrush().getColors().length);

                Color2[] palette1 = new Color2[maxColors];
                System.arraycopy(state.getBrush().getColors(), 0, palette1, 0,
                        state.getBrush().getColors().length);

                pcx.setPalette(new ColorTable(palette1));
            }

            pcx.finish();

            LittleEndianBinaryWriter stream;
            try {
                stream = new LittleEndianBinaryWriter(new ByteArrayOutputStream(pcx.getSize()));
                pcx.writeTo(stream);

                byte[] b = null;
                if (state.getColorDepth() == 3) {
                    b = UnpackedRasterWriter.unpackPacked(packedData, state.getRenderMode(), (int) width);
                }

                stream.writeBytes(b, 0, b.length);
                packedData = ((ByteArrayOutputStream) stream.getStream()).toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // The node spans (0, 0) to (width, height) in local units, so the canvas transform set
        // above positions and scales it.
        ImageNode image = new ImageNode(
                new PointF2(0, 0),
                new SizeF2(width, height),
                packedData);

        // Antialiased states always apply the brush with the flag true. Other states apply it with
        // the flag false only for an RGB colour, and other colour spaces draw untinted.
        if (state.getColor() != null) {
            Brush2 brush = BrushConverter.toBrush(state.getColor());
            if (state.isAntialias()) {
                image = ImageNode.applyBrush(image, brush, true);
            } else if (state.getColor().getColorSpace().equals(ColorSpaceType.RGB)) {
                image = ImageNode.applyBrush(image, brush, false);
            }
        }

        canvas.draw(image);
    }

    /**
     * The ItemDictionary is disposed even when save throws, but the counter advances only after a
     * save that succeeds.
     */
    static void savePng(byte[] b) {
        ItemDictionary itemDictionary = new ItemDictionary(b);
        try {
            itemDictionary.save("D:\\work\\Shared.Common\\Shared.Net.Git\\Extensions.NET\\test\\testout\\pcl" +
                    "\\regression\\raster_" + Integer.toString(saveCounter) +
                    ".png", 5);
        } finally {
            if (itemDictionary != null)
                itemDictionary.dispose();
        }
        saveCounter++;
    }

    /**
     * Decodes the bytes, redraws them onto a new bitmap of the same size, and returns that bitmap
     * encoded as PNG. The corner points (0, 0), (width, 0) and (0, height) map the source onto the
     * whole bitmap. With smoothing, the render hints get default colours.
     */
    static byte[] rasterize(byte[] data, boolean smoothing) {
        ImageBase original = ImageBase.load(new MemoryStream2(data));
        BitmapImage2 img = new BitmapImage2(original.getWidth(), original.getHeight());
        GraphicsContext graphics = com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext.create(img);
        RenderHints attrs = new RenderHints();
        if (smoothing) {
            attrs.setColors(DrawingColor.getDefault(), DrawingColor.getDefault());
        }
        graphics.drawPolygonGradientFOptions(original, new PointF2[]{new PointF2(0, 0), new PointF2(img.getWidth(), 0), new PointF2(0, img.getHeight()),}, new RectangleF2(0, 0, img.getWidth(), img.getHeight()), 2, attrs);

        MemoryStream2 stream = new MemoryStream2();
        img.save(stream, ImageFormat2.getPng());
        byte[] b = stream.toArray();
        stream.close();
        original.dispose();
        img.dispose();
        graphics.dispose();
        return b;
    }

    static boolean isValidBitDepth(int bd) {
        // The first &= makes result simply bd == 1, dropping the initial true, and the ORs then
        // add 4, 8, 16 and 24. So 8 gives true, while 2 or 32 gives false.
        boolean result = true;
        result &= bd == 1;
        result |= bd == 4;
        result |= bd == 8;
        result |= bd == 16;
        result |= bd == 24;

        return result;
    }

}
