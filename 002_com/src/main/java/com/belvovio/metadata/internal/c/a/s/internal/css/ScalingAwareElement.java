/*
 * Static helpers that recognize image formats from their leading bytes, rasterize metafile data
 * into bitmaps, crop bitmaps to their non-transparent area, and convert sizes and images between
 * formats. Rendering flows from loadImage, loadImageWithDpi, renderImage and loadDocument into
 * renderImageScaled. That method derives a target size and caps it. It then either rasterizes
 * through MetafileRenderer or, for version 2 metafiles, draws on a fresh canvas through
 * renderToGraphics and drawWithTransform. renderToGraphics captures the canvas properties and
 * state before drawing and restores them afterwards, so a caller's canvas keeps its settings. Most
 * methods parse or allocate their own metafiles, bitmaps, canvases and streams and dispose them in
 * finally blocks, and the class holds only two static final fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.css;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.metafiles.ImageConverter;
import com.belvovio.metadata.internal.c.a.s.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.detection.ImageTypeDetector;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.MetafileRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelSampleType;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.SourceImage;
import com.belvovio.metadata.internal.c.a.s.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;

/**
 * All members are static. The byte-array methods expect a whole encoded image, and the format
 * checks read only fixed offsets of it.
 */
public class ScalingAwareElement {
    /**
     * Opaque white, built with alpha, red, green and blue all at 255 and stored as its own copy.
     */
    public static final ColorValue WhiteColor = ColorValue.fromArgb(255, 255, 255, 255).copy();
    /**
     * The cast is needed because 0x89 exceeds the signed byte range. isPng compares raw bytes
     * against this array, so both sides stay in the same signed form.
     */
    private static final byte[] PngSignature = new byte[] {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};

    /**
     * Null and empty input are handled here because the individual checks below index into data
     * without a null check. The result is true if any of the five checks recognizes the header.
     */
    public static boolean isSupportedImage(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        return isPng(data) || isJpeg(data) || isEmf(data) || isWmf(data) || isTiff(data);
    }

    /**
     * Accepts either of two four-byte patterns at offset 0. Inputs shorter than 4 bytes return
     * false before any index is read.
     */
    public static boolean isWmf(byte[] data) {
        if (data.length < 4) {
            return false;
        }
        // Each byte is masked with 0xff so that values above 0x7f compare as unsigned.
        if ((((int) data[0]) & 0xff) == 0xd7 && (((int) data[1]) & 0xff) == 0xcd &&
            (((int) data[2]) & 0xff) == 0xc6 && (((int) data[3]) & 0xff) == 0x9a) {
            return true;
        }

        return (((int) data[0]) & 0xff) == 0x01 && (((int) data[1]) & 0xff) == 0x00 &&
            (((int) data[2]) & 0xff) == 0x09 && (((int) data[3]) & 0xff) == 0x00;
    }

    /**
     * At least 48 bytes are required because the eight compared bytes sit at offsets 40 to 47, not
     * at the start.
     */
    public static boolean isEmf(byte[] data) {
        if (data.length < 48) {
            return false;
        }

        return (((int) data[40]) & 0xff) == 0x20 &&
            (((int) data[41]) & 0xff) == 0x45 &&
            (((int) data[42]) & 0xff) == 0x4D &&
            (((int) data[43]) & 0xff) == 0x46 &&
            (((int) data[44]) & 0xff) == 0x00 &&
            (((int) data[45]) & 0xff) == 0x00 &&
            (((int) data[46]) & 0xff) == 0x01 &&
            (((int) data[47]) & 0xff) == 0x00;
    }

    public static boolean isPng(byte[] data) {
        if (data.length < 8) {
            return false;
        }
        // Copies the first eight bytes, then compares them one by one with PngSignature in signed
        // form.
        byte[] header = new byte[8];
        System.arraycopy(data, 0, header, 0, 8);
        return header[0] == PngSignature[0]
            && header[1] == PngSignature[1]
            && header[2] == PngSignature[2]
            && header[3] == PngSignature[3]
            && header[4] == PngSignature[4]
            && header[5] == PngSignature[5]
            && header[6] == PngSignature[6]
            && header[7] == PngSignature[7];
    }

    /**
     * Requires four bytes even though only the first two are compared, so a two- or three-byte
     * input returns false.
     */
    public static boolean isJpeg(byte[] data) {
        if (data.length < 4) {
            return false;
        }
        return (((int) data[0]) & 0xff) == 0xff && (((int) data[1]) & 0xff) == 0xd8;
    }

    /**
     * Matches when the first two bytes are both 0x49 or both 0x4d; a mixed pair fails.
     */
    public static boolean isTiff(byte[] data) {
        if (data.length < 4) {
            return false;
        }

        return ((((int) data[0]) & 0xff) == 0x49 && (((int) data[1]) & 0xff) == 0x49) ||
            ((((int) data[0]) & 0xff) == 0x4d && (((int) data[1]) & 0xff) == 0x4d);
    }

    /**
     * Re-encodes the image into memory in its own format and hands the bytes to loadImage, which
     * parses them as a metafile. The array is taken before the stream is disposed.
     */
    public static Bitmap loadFromStream(
        SourceImage image,
        SizeF sizeScale) {
        final MemoryStream2 memoryStream = new MemoryStream2();
        try {
            image.save(memoryStream, image.getImageFormat());
            return loadImage(memoryStream.toArray(), sizeScale.clone());
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Integer.MIN_VALUE in either dimension means default sizing: the renderer then gets default
     * settings and returns its default bounds, and the other dimension is ignored. Otherwise the
     * metafile is rendered at exactly width by height.
     */
    public static Bitmap loadWithSize(byte[] data, int width, int height) {
        final Metafile image = Metafile.parse(new MemoryStream2(data));
        try {
            boolean isDefault = width == Integer.MIN_VALUE || height == Integer.MIN_VALUE;
            MetafileRenderer renderer = MetafileRenderer.createRendererFor(image,
                isDefault ? RenderSettings.getDefault()
                    : new RenderSettings(new ImageSize(width, height)));
            return isDefault ? renderer.getDefaultBounds()
                : renderer.createBounds(width, height);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Uses an identity scale, so when scaledSize is empty renderImageScaled takes its
     * scale-equals-one branch with a multiplier of 4.
     */
    public static Bitmap loadImage(
        byte[] data,
        SizeF scaledSize) {
        return renderImage(data, null, scaledSize.clone(), new SizeF(1f, 1f));
    }

    /**
     * The dpi argument is passed on as scaleFactor. It therefore matters only when blockSize is
     * empty, where it multiplies the metafile dimensions; the 9000 cap still applies.
     */
    public static Bitmap loadImageWithDpi(
        byte[] data,
        SizeF blockSize,
        float dpi) {
        return renderImageScaled(data, null,
                blockSize.clone(), new SizeF(1f, 1f), dpi, false);
    }

    /**
     * Fixes the multiplier at 4.0 and keeps the 9000 cap. It forwards clones so the size
     * derivation cannot change the caller's size or scale.
     */
    public static Bitmap renderImage(
        byte[] data,
        Canvas brush,
        SizeF size,
        SizeF scale) {
        return renderImageScaled(data, brush, size.clone(),
                scale.clone(), 4.0f, false);
    }

    public static Bitmap renderImageScaled(
        byte[] data, Canvas brush,
        SizeF size,
        SizeF scale,
        float scaleFactor,
        boolean writeMonochromeIcon) {
        final Metafile image = Metafile.parse(new MemoryStream2(data));
        try {
            // size is changed in place, which is why every caller shown passes a clone or a fresh
            // SizeF. Only an empty size is derived; a non-empty size is used as given apart from
            // the cap.
            if (size.isEmpty()) {
                // With an identity scale the header dimensions are tried first. Example with
                // scaleFactor 4 and a 200×100 metafile: a 210×95 header differs by less than 100
                // on both axes, so size becomes 800×400. A 2000×1000 header differs by 100 or
                // more, so 2000×1000 is kept.
                if (scale.getWidth() == 1 && scale.getHeight() == 1) {
                    size.setWidth(Math.abs(image.getHeader().getWidth()));
                    size.setHeight(Math.abs(image.getHeader().getHeight()));
                    // A zero header dimension falls back to the metafile dimensions times
                    // scaleFactor.
                    if (size.getHeight() == 0 || size.getWidth() == 0) {
                        size.setWidth((image.getWidth() * scaleFactor));
                        size.setHeight((image.getHeight() * scaleFactor));
                    }

                    if (MathHelper.abs(size.getWidth() - image.getWidth()) < 100
                        && MathHelper.abs(size.getHeight() - image.getHeight()) < 100) {
                        size.setWidth((image.getWidth() * scaleFactor));
                        size.setHeight((image.getHeight() * scaleFactor));
                    }
                } else {
                    // Any non-identity scale skips the header and multiplies the metafile
                    // dimensions directly.
                    size.setWidth((image.getWidth() * scaleFactor));
                    size.setHeight((image.getHeight() * scaleFactor));
                }
            }

            // Shrink step by step until both sides fit the size limit
            float resizeDifferentiator = 0.95f;
            // Example with the 9000 cap: 10000×5000 becomes 9500×4750, then 9025×4512.5, then
            // 8573.75×4286.875, so the loop runs three times. Both sides shrink together, which
            // keeps the aspect ratio, and zero or negative sizes skip the loop.
            float maxSize = writeMonochromeIcon ? 1000.0f : 9000.0f;
            while (size.getWidth() > maxSize
                || size.getHeight() > maxSize) {
                size.setWidth((size.getWidth() * resizeDifferentiator));
                size.setHeight((size.getHeight() * resizeDifferentiator));
            }
            // Only version 1 metafiles get an explicit pixel size in the settings; other versions
            // get just the empty background color.
            final RenderSettings settings = image.getVersion() == 1
                ? new RenderSettings(ColorValue.Empty.copy(),
                new ImageSize(TypeConverter.toInt32(Float.valueOf(size.getWidth()), 13),
                    TypeConverter.toInt32(Float.valueOf(size.getHeight()), 13)))
                : new RenderSettings(ColorValue.Empty.copy());

            // A given canvas supplies seven of its properties to the settings. Without one, the
            // fixed values 0, 0, 3, 0, 3, 3 and 4 are used, the same ones renderWithClip and
            // renderToGraphics set.
            if (brush != null) {
                settings.copyBrushIndexTo(new NullableValue<Integer>(brush.getFillMode()));
                settings.copyPenIndexTo(new NullableValue<Integer>(brush.getRotation()));
                settings.copyFontIndexTo(new NullableValue<Integer>(brush.getCompositeRule()));
                settings.copyColorIndexTo(new NullableValue<Integer>(brush.getLineJoin()));
                settings.copyStateIndexTo(new NullableValue<Integer>(brush.getDashPhase()));
                settings.copyLayerIndexTo(new NullableValue<Integer>(brush.getTextMode()));
                settings.copyClipIndexTo(new NullableValue<Integer>(brush.getAlpha()));
            } else {
                settings.copyBrushIndexTo(new NullableValue<Integer>(0));
                settings.copyPenIndexTo(new NullableValue<Integer>(0));
                settings.copyFontIndexTo(new NullableValue<Integer>(3));
                settings.copyColorIndexTo(new NullableValue<Integer>(0));
                settings.copyStateIndexTo(new NullableValue<Integer>(3));
                settings.copyLayerIndexTo(new NullableValue<Integer>(3));
                settings.copyClipIndexTo(new NullableValue<Integer>(4));
            }

            settings.copyScaleTo(scale.clone());
            Bitmap image1;
            // Version 2 data is drawn onto a new bitmap through renderToGraphics, which parses
            // data a second time. Other versions are rasterized by the renderer at the derived
            // size.
            if (image.getVersion() == 2) {
                image1 = new Bitmap(TypeConverter.toInt32(Float.valueOf(size.getWidth()), 13),
                    TypeConverter.toInt32(Float.valueOf(size.getHeight()), 13));
                Canvas brush1 = Canvas.fromImage(image1);
                try {
                    brush1.setFillMode(0);
                    brush1.setRotation(4);
                    brush1.setOffsetX(7);
                    brush1.setLineJoin(4);
                    brush1.setLineCap(0);
                    brush1.setTextMode(4);

                    // The render rectangle starts at the origin and covers the whole derived size.
                    final RectF renderSize = new RectF(new PointF(), size.clone());
                    renderToGraphics(brush1, data, renderSize.normalize());
                } finally {
                    if (brush1 != null) {
                        brush1.dispose();
                    }
                }
            } else {
                MetafileRenderer renderer = MetafileRenderer.createRendererFor(image, settings);
                image1 = renderer.createBounds(size.getWidth(), size.getHeight());
            }

            return image1;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Renders only the clip area of the metafile scaled to scaledSize. For version 2 data the clip
     * is not consulted and the whole scaled image is returned.
     */
    public static Bitmap renderWithClip(
        byte[] data,
        SizeF scaledSize,
        RectF clip) {
        final Metafile image = Metafile.parse(new MemoryStream2(data));
        try {
            final RenderSettings settings = image.getVersion() == 1
                ? new RenderSettings(ColorValue.Empty.copy(),
                new ImageSize(TypeConverter.toInt32(Float.valueOf(scaledSize.getWidth()), 13),
                    TypeConverter.toInt32(Float.valueOf(scaledSize.getHeight()), 13)))
                : new RenderSettings(ColorValue.Empty.copy());
            // These are the same fixed values as in the null-canvas case of renderImageScaled.
            settings.copyBrushIndexTo(new NullableValue<Integer>(0));
            settings.copyPenIndexTo(new NullableValue<Integer>(0));
            settings.copyFontIndexTo(new NullableValue<Integer>(3));
            settings.copyColorIndexTo(new NullableValue<Integer>(0));
            settings.copyStateIndexTo(new NullableValue<Integer>(3));
            settings.copyLayerIndexTo(new NullableValue<Integer>(3));
            settings.copyClipIndexTo(new NullableValue<Integer>(4));

            Bitmap image1;
            if (image.getVersion() == 2) {
                image1 = new Bitmap(TypeConverter.toInt32(Float.valueOf(scaledSize.getWidth()), 13),
                    TypeConverter.toInt32(Float.valueOf(scaledSize.getHeight()), 13));
                Canvas brush = Canvas.fromImage(image1);
                try {
                    brush.setFillMode(0);
                    brush.setRotation(4);
                    brush.setOffsetX(7);
                    brush.setLineJoin(4);
                    brush.setLineCap(0);
                    brush.setTextMode(4);

                    final RectF renderSize = new RectF(new PointF(), scaledSize.clone());
                    renderToGraphics(brush, data, renderSize.normalize());
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }
            } else {
                // The output bitmap takes the clip's size, not scaledSize. The matrix below scales
                // metafile units to scaledSize and shifts by the negative clip origin, so the
                // clip's top-left corner lands at pixel (0,0).
                image1 = new Bitmap(TypeConverter.toInt32(Float.valueOf(clip.getWidth()), 13),
                    TypeConverter.toInt32(Float.valueOf(clip.getHeight()), 13));
                Disposable brush = Canvas.fromImage(image1);
                try {
                    MetafileRenderer renderer = MetafileRenderer.createRendererFor(image, settings);
                    // The renderer is given the target bitmap before it renders into that bitmap's
                    // canvas.
                    renderer.onBoundsCreated(image1);
                    // Example: a 100×50 metafile and a 300×150 scaledSize give scaleX 3 and scaleY
                    // 3. With the clip at (60,30), the scaled point (60,30) is drawn at (0,0).
                    float scaleX = scaledSize.getWidth() / image.getWidth();
                    float scaleY = scaledSize.getHeight() / image.getHeight();

                    renderer.renderInto(
                        brush,
                        new Matrix(scaleX, 0, 0, scaleY, -clip.getX(), -clip.getY()));
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }
            }

            return image1;
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Draws data into destinationScaledSize on the caller's canvas. Seven properties and the
     * canvas state are captured first and restored in finally, so the canvas returns to its
     * earlier settings even if rendering throws.
     */
    public static void renderToGraphics(
        Canvas g,
        byte[] data,
        RectF destinationScaledSize) {
        // These values are written back in the finally block below using the same getter-to-setter
        // pairing as drawWithTransform. Changing one pairing without the other would leave
        // different canvas settings behind after a call.
        int fillMode = g.getFillMode();
        int rotation = g.getRotation();
        int offsetX = g.getCompositeRule();
        int lineJoin = g.getLineJoin();
        int dashPhase = g.getDashPhase();
        int textMode = g.getTextMode();
        int alpha = g.getAlpha();

        final Metafile image = Metafile.parse(new MemoryStream2(data));
        try {
            CanvasState state = g.getStroke();
            try {
                // Version 1 gets the destination size in whole pixels; other versions get only the
                // background color.
                final RenderSettings settings = image.getVersion() == 1
                    ? new RenderSettings(ColorValue.Empty.copy(),
                    new ImageSize(TypeConverter.toInt32(Float.valueOf(destinationScaledSize.getWidth()), 13),
                        TypeConverter.toInt32(Float.valueOf(destinationScaledSize.getHeight()), 13)))
                    : new RenderSettings(ColorValue.Empty.copy());
                settings.copyBrushIndexTo(new NullableValue<Integer>(0));
                settings.copyPenIndexTo(new NullableValue<Integer>(0));
                settings.copyFontIndexTo(new NullableValue<Integer>(3));
                settings.copyColorIndexTo(new NullableValue<Integer>(0));
                settings.copyStateIndexTo(new NullableValue<Integer>(3));
                settings.copyLayerIndexTo(new NullableValue<Integer>(3));
                settings.copyClipIndexTo(new NullableValue<Integer>(4));

                MetafileRenderer renderer = MetafileRenderer.createRendererFor(image, settings);
                drawWithTransform(renderer, g, destinationScaledSize.normalize());
            } finally {
                g.setFillMode(fillMode);
                g.setRotation(rotation);
                g.setOffsetX(offsetX);
                g.setLineCap(lineJoin);
                g.setLineJoin(dashPhase);
                g.setTextMode(textMode);
                g.setAlpha(alpha);
                g.restoreState(state);
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Takes the canvas transform and replaces it with identity, so the final drawImage places the
     * intermediate bitmap in untransformed pixel coordinates. The original transform is set again
     * at the end.
     */
    private static void drawWithTransform(
        MetafileRenderer renderer,
        Canvas brush,
        RectF rect) {
        Matrix matrix = brush.getTransform6();
        brush.setTransform9(new Matrix());

        Matrix invMatrix = matrix.clone();
        invMatrix.invert();

        // The rectangle is added and the path is then mapped by matrix, so originalBounds are the
        // destination rectangle's bounds under the canvas transform.
        PathData path = new PathData();
        path.multiplyMatrix(invMatrix);
        path.addRect(rect.normalize());
        path.multiplyMatrix(matrix);

        RectF originalBounds = path.getBounds(brush).normalize();
        // The integer offsets of those bounds are removed from the path and the inverse is
        // applied, which gives the bounds handed to the renderer for the intermediate bitmap.
        int offsetX = TypeConverter.toInt32(originalBounds.getX(), 13);
        int offsetY = TypeConverter.toInt32(originalBounds.getY(), 13);
        path.multiplyMatrix(new Matrix(1, 0, 0, 1, -offsetX, -offsetY));
        path.multiplyMatrix(invMatrix);

        RectF bounds = path.getBounds(brush).normalize();

        // Render into an intermediate bitmap, then draw it at the integer offset
        Bitmap img = new Bitmap(3 + TypeConverter.toInt32(Float.valueOf(originalBounds.getWidth()), 13),
            3 + TypeConverter.toInt32(Float.valueOf(originalBounds.getHeight()), 13));
        // The intermediate bitmap is 3 pixels wider and taller than the converted bounds. It is
        // disposed in the outer finally after it has been drawn.
        try {
            Canvas brush3 = Canvas.fromImage(img);
            try {
                // The temporary canvas copies the caller's properties and receives the original
                // transform, so rendering uses the caller's settings.
                brush3.setFillMode(brush.getFillMode());
                brush3.setRotation(brush.getRotation());
                brush3.setOffsetX(brush.getCompositeRule());
                brush3.setLineCap(brush.getLineJoin());
                brush3.setLineJoin(brush.getDashPhase());
                brush3.setTextMode(brush.getTextMode());
                brush3.setAlpha(brush.getAlpha());
                brush3.setTransform9(matrix);

                renderer.renderInRect(brush3, img, bounds.normalize());

                // Drawn at the integer offset while the caller's canvas still has the identity
                // transform. Its properties are then copied back from the temporary canvas and the
                // original transform is restored.
                brush.drawImage(img, offsetX, offsetY);
                brush.setFillMode(brush3.getFillMode());
                brush.setRotation(brush3.getRotation());
                brush.setOffsetX(brush3.getCompositeRule());
                brush.setLineCap(brush3.getLineJoin());
                brush.setLineJoin(brush3.getDashPhase());
                brush.setTextMode(brush3.getTextMode());
                brush.setAlpha(brush3.getAlpha());
                brush.setTransform9(matrix);
            } finally {
                if (brush3 != null) {
                    brush3.dispose();
                }
            }
        } finally {
            if (img != null) {
                img.dispose();
            }
        }
    }

    /**
     * Renders the data onto a new bitmap of the rounded size and returns it encoded with the
     * default encoder. For example, 99.6×50.2 gives a 100×50 bitmap.
     */
    public static byte[] rasterizeToBytes(
        byte[] blockData,
        SizeF size,
        ImageOptions imageOptions) {
        Canvas brush = null;

        Bitmap rasterized = new Bitmap(TypeConverter.toInt32(Double.valueOf(MathHelper.round(size.getWidth())), 14),
            TypeConverter.toInt32(Double.valueOf(MathHelper.round(size.getHeight())), 14));
        try {
            brush = Canvas.fromImage(rasterized);

            // The canvas properties are set before drawing, and renderToGraphics leaves them as
            // set because it restores what it captured.
            brush.setFillMode(0);
            brush.setRotation(0);
            brush.setOffsetX(3);
            brush.setLineCap(0);
            brush.setLineJoin(3);
            brush.setAlpha(4);
            brush.setTextMode(4);

            renderToGraphics(brush, blockData, new RectF(new PointF(0, 0), size.clone()));

            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                rasterized.saveToStream(memoryStream, Encoder.getDefault());
                // Rewinds so that reading starts at the first encoded byte. The buffer length
                // comes from the stream length, cast to int.
                memoryStream.setPosition(0);
                byte[] result = new byte[(int) memoryStream.getLength()];
                memoryStream.read(result, 0, result.length);
                memoryStream.setLength(0);
                return result;

            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } finally {
            // The canvas is disposed before the bitmap it draws on.
            if (brush != null) {
                brush.dispose();
            }

            if (rasterized != null) {
                rasterized.dispose();
            }
        }
    }

    /**
     * Combines the two header patterns from isWmf with the offset-40 pattern from isEmf; the
     * 48-byte length check applies only to the last pattern. The unmasked comparisons are
     * equivalent to masked ones here because every compared value is below 0x80.
     */
    public static boolean isMetafile(byte[] data) {
        if (data.length < 4) {
            return false;
        }

        if ((data[0] & 0xff) == 0xd7 && (data[1] & 0xff) == 0xcd &&
            (data[2] & 0xff) == 0xc6 && (data[3] & 0xff) == 0x9a) {
            return true;
        }

        if (data[0] == 1 && data[1] == 0 && data[2] == 9 && data[3] == 0) {
            return true;
        }

        if (data.length < 48) {
            return false;
        }

        return data[40] == 0x20 && data[41] == 0x45 && data[42] == 0x4d && data[43] == 0x46 &&
            data[44] == 0 && data[45] == 0 && data[46] == 1 && data[47] == 0;
    }

    /**
     * Needs six bytes. Byte 4 may take either of two values, and every other byte must match a
     * single value.
     */
    public static boolean isGif(byte[] data) {
        if (data.length < 6) {
            return false;
        }

        return (data[0] & 0xff) == 0x47 && (data[1] & 0xff) == 0x49 &&
            (data[2] & 0xff) == 0x46 && (data[3] & 0xff) == 0x38 &&
            (((data[4] & 0xff) == 0x37) || (data[4] & 0xff) == 0x39) &&
            (data[5] & 0xff) == 0x61;
    }

    /**
     * Only data that passes isGif is decoded. The frame count is taken for the first format id,
     * and the result is true only for more than one frame.
     */
    public static boolean isAnimatedGif(byte[] data) {
        if (isGif(data)) {

            AbstractImageWriter image = AbstractImageWriter.fromStream(
                new MemoryStream2(data, false));
            int framesCount = image.getFrameCount(new PixelSampleType(image.getFormatIds()[0].getId()));
            if (framesCount > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy cropped to the smallest rectangle holding every pixel with non-zero alpha, or
     * null when there is none. The locked data is read as four bytes per pixel with alpha at byte
     * offset 3.
     */
    public static Bitmap trimImage(Bitmap image) {
        final PixelRegion pixels = image.lockRegion(new Rectangle2(0, 0, image.getWidth(),
                image.getHeight()), 3, 2498570);
        int width = image.getWidth();
        int left = image.getWidth();
        int top = image.getHeight();
        int right = 0;
        int bottom = 0;

        try {
            int length = pixels.getStride() * pixels.getHeight();
            byte[] data = new byte[length];
            // The pixel bytes are copied out before the scan, and the region is unlocked in
            // finally even if copying fails.
            System.arraycopy((byte[]) pixels.getDataPointer().getPointer().getArray()
                , 0, data, 0, length);

            // Find the bounds of the pixels with non-zero alpha
            for (int i = 0; i < length; i += 4) {
                int a = data[i + 3] & 0xff;
                if (a != 0) {
                    // Coordinates come from the pixel index, so each row is taken to be width × 4
                    // bytes with no padding. Example: width 10 and i = 52 give n = 13, x = 3, y =
                    // 1.
                    int n = i / 4;
                    int x = n % width;
                    int y = n / width;
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        } finally {
            image.unlockRegion(pixels);
        }

        // right and bottom stay 0 when no pixel has non-zero alpha.
        if (right == 0 && bottom == 0) {
            return null;
        }

        // The bounds are inclusive, hence the +1. Example: left 2, top 3, right 5 and bottom 7
        // give a 4×5 image.
        Bitmap resultImage = new Bitmap(right - left + 1,
                bottom - top + 1, 2498570);
        resultImage.makeColorTransparent(ColorValue.getTransparent().copy());
        Canvas brush = Canvas.fromImage(resultImage);
        try {
            // The source rectangle is drawn into a target rectangle of the same size, so no
            // scaling occurs.
            final RectF trimSrc = new RectF(left, top, right - left + 1.0f, bottom - top + 1.0f);
            brush.drawImage(image,
                new RectF(0, 0, resultImage.getWidth(), resultImage.getHeight()).normalize(),
                trimSrc.normalize(), 2);

            return resultImage;
        } finally {
            if (brush != null) {
                brush.dispose();
            }
        }
    }

    /**
     * Runs the same scan as trimImage but returns the rectangle instead of copying pixels, with
     * Rectangle2.EMPTY in the case where trimImage returns null.
     */
    public static Rectangle2 getTrimBounds(Bitmap image) {
        final PixelRegion pixels = image.lockRegion(new Rectangle2(0, 0, image.getWidth(),
                image.getHeight()), 3, 2498570);
        int width = image.getWidth();
        int left = image.getWidth();
        int top = image.getHeight();
        int right = 0;
        int bottom = 0;

        try {
            int length = pixels.getStride() * pixels.getHeight();
            byte[] data = new byte[length];
            // Reads from the locked region through BlockCopy instead of through the backing array.
            BlockCopy.readBytes(pixels.getDataPointer(), data, 0, length);

            for (int i = 0; i < length; i += 4) {
                int a = data[i + 3] & 0xff;
                if (a != 0) {
                    int n = i / 4;
                    int x = n % width;
                    int y = n / width;
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        } finally {
            image.unlockRegion(pixels);
        }

        if (right == 0 && bottom == 0) {
            return Rectangle2.EMPTY;
        }

        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Converts a size given at 72 units per inch into pixels at dpi. A negative dpi throws, and 0
     * or 72 return the same SizeF object, not a copy.
     */
    public static SizeF scaleForDpi(int dpi, SizeF originalScaledSize) {
        if (dpi < 0) {
            throw new ArgumentException("dpi");
        }

        if (dpi == 0 || dpi == 72) {
            return originalScaledSize;
        }

        // The integer division truncates when 914400 is not divisible by dpi. Example: 96 gives
        // 9525 and a factor of 12700/9525 = 1.333, so 720×540 becomes 960×720. A dpi above 914400
        // gives 0, and the float division then yields Infinity.
        int dpi1 = dpiToEmuFactor(dpi);

        // 12700 EMUs per point
        float factor = 12700.0f / dpi1;

        return new SizeF(originalScaledSize.getWidth() * factor,
            originalScaledSize.getHeight() * factor);
    }

    /**
     * In general the result is 0.75 × my² / mx. Example: 720×540 gives ix = iy = 1, mx = my = 72,
     * rx = 0.75 and a result of 54, while 1440×1080 gives 108. For any 4:3 size the result is one
     * tenth of the height.
     */
    public static int calcDpi(float scaledWidth, float scaledHeight) {
        float k = 0.75f;
        float ix = scaledWidth / 720.0f;
        float iy = scaledHeight / 540.0f;
        float mx = 72.0f * ix;
        float my = 72.0f * iy;
        float rx = my * k / mx;
        float dpi = my * rx;
        return TypeConverter.toInt32(dpi, 13);
    }

    /**
     * Parses the metafile only to read its dimensions, with the rectangle anchored at the origin.
     * The metafile is disposed first and the stream second.
     */
    public static Rectangle2 getImageSize(byte[] data) {
        final MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            final Metafile meta = Metafile.parse(memoryStream);
            try {
                return new Rectangle2(0, 0, meta.getWidth(), meta.getHeight());
            } finally {
                if (meta != null) {
                    meta.dispose();
                }
            }
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Metafile data is rasterized with writeMonochromeIcon set, which lowers the size cap to 1000.
     * Other data is decoded; if that throws DuplicateElementException, the exception is logged and
     * the data is retried through loadImage, which parses it as a metafile with the 9000 cap.
     */
    public static AbstractImageWriter loadDocument(byte[] blockData) {
        if (blockData == null) {
            throw new ArgumentNullException("bytes");
        }

        if (isMetafile(blockData)) {
            return renderImageScaled(blockData, null, new SizeF(),
                new SizeF(1, 1), 4.0f, true);
        }

        try {
            return AbstractImageWriter.fromStream(new MemoryStream2(blockData));
        } catch (DuplicateElementException e) {
            ExceptionLogger.log(e);

            return loadImage(blockData, new SizeF());
        }
    }

    public static byte[] saveToBytes(AbstractImageWriter image) {
        return saveWithFormat(image, Encoder.getDefault());
    }

    /**
     * The bytes are taken before the stream is disposed.
     */
    public static byte[] saveWithFormat(AbstractImageWriter image, Encoder format) {
        final MemoryStream2 memoryStream = new MemoryStream2();
        try {
            image.saveToStream(memoryStream, format);
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Returns false when reading the native format throws a RuntimeException or when that format
     * equals the default encoder's native format. Otherwise it returns true only for more than one
     * frame.
     */
    public static boolean isEmptyDocument(AbstractImageWriter image) {
        final Guid guid = new Guid();
        try {
            image.getImageFormat().getNativeFormat().copyGuidTo(guid);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return false;
        }

        if (Guid.equals(guid, Encoder.getDefaultFormat().getNativeFormat())) {
            return false;
        }

        int framesCount = image.getFrameCount(new PixelSampleType(image.getFormatIds()[0].getId()));

        return framesCount > 1;
    }

    public static boolean isSpecialFormat(AbstractImageWriter image) {
        return image.getPixelFormat() == 8207;
    }

    // EMUs per pixel at the given dpi (914400 EMUs per inch)
    private static int dpiToEmuFactor(int dpi) {
        // A dpi of 0 throws ArithmeticException; scaleForDpi returns early for 0 and rejects
        // negatives before calling this.
        return 914400 / dpi;
    }

    /**
     * With rasterize set, data the detector accepts is rendered at 256×256 through loadImage, and
     * anything else is decoded, which must yield a Bitmap for the cast to succeed. Without
     * rasterize, the raw stream goes to the converter unchanged.
     */
    public static byte[] convertToFormat(
        byte[] blockData,
        String outputPathExtension,
        boolean rasterize,
        SeekableStream outputStream,
        int dpiArgument) {
        final MemoryStream2 memoryStream = new MemoryStream2(blockData);

        if (rasterize) {
            Bitmap image;
            if (ImageTypeDetector.isSupportedImage(blockData)) {
                image = loadImage(blockData, new SizeF(256, 256));
            } else {
                image = (Bitmap) AbstractImageWriter.fromStream(memoryStream);
            }

            return ImageConverter.convert(image, outputPathExtension, outputStream, dpiArgument);
        }

        return ImageConverter.convert(outputPathExtension, memoryStream,
            outputStream, dpiArgument);
    }

    /**
     * Wraps the bytes in a stream and leaves the font filtering to ImageConverter.
     */
    public static byte[] applyFontFilter(byte[] blockData, String[] exceptFonts) {
        return ImageConverter.applyFontFilter(new MemoryStream2(blockData), exceptFonts);
    }

    /**
     * Wraps the bytes the same way and leaves the font removal to ImageConverter.
     */
    public static byte[] removeFonts(byte[] blockData, String[] removedFonts) {
        return ImageConverter.removeFonts(new MemoryStream2(blockData), removedFonts);
    }
}
