/*
 * Turns drawing brushes and pen dash styles into PDF content operations. A solid brush becomes an
 * RGB fill or stroke colour; when its alpha is below 255, it also gets a named ExtGState entry
 * that carries the opacity. A texture brush becomes a tiling pattern whose single cell draws the
 * image, stored either as JPEG bytes or as raw pixels with a soft mask. A linear gradient is first
 * painted into a raster and wrapped in TextureBrushAdapter, so it then takes the texture path. The
 * two static fields hold a graphics-state name cache that every caller shares, and it is reset
 * whenever a resource dictionary without ExtGState is met.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.JpegWriter;
import com.belvovio.metadata.internal.c.a.pd.RectangleD;
import com.belvovio.metadata.internal.c.a.pd.internal.ElementOwner.ContentBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ElementOwner.ResourceDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ElementOwner.ResourceRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextureCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ColorComponents;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.TilingPattern;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.BlendSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GradientPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.InterpolationSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.LazyPdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionaryImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfStreamObject;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DecodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageObject;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ColorImage;
import com.belvovio.metadata.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrushData;
import com.belvovio.metadata.internal.pd.internal.unicode.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

class BrushConverter {

    /**
     * Counter behind the GS names. It counts distinct cache keys since the last reset, so the next
     * state is named from this value plus one.
     */
    private static int gsStateCount;
    /**
     * Maps an alpha cache key (fill keys in 0..1, stroke keys shifted by 2) to the ExtGState name
     * already written for it. It is static, so every call on every resource dictionary shares it
     * until applyBrushFill clears it.
     */
    private static Dictionary<Float, String> gsStateNames = new Dictionary<>();

    /**
     * Scans the whole bitmap and returns true as soon as one alpha byte is not 255. It returns
     * false only after checking every fourth byte of stride times height bytes.
     */
    private static boolean hasTransparentPixels(BitmapImage2 real) {
        // Locks the full image rectangle in the bitmap's own pixel format, so the raw bytes can be
        // copied out in one block.
        DecodeOptions bd = real.lockRegion(new Rectangle2(0, 0, real.getWidth13(), real.getHeight13()).toRectangle(), 3, real.getPixelFormat());
        try {
            byte[] result = new byte[bd.getStride() * bd.getHeight()];
            com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess.readBytes(bd.getScan0(), result, 0, result.length);
            // every fourth byte is the alpha channel
            for (int i = 3; i < result.length; i += 4) {
                if (ValueConverter.toIntClamped(result[i], 6) != 255) {
                    return true;
                }
            }
        } finally {
            // Hands the locked data back through hasMoreData on both the early return and the
            // normal end of the scan.
            real.hasMoreData(bd);
        }
        return false;
    }

    /**
     * Builds a tiling pattern for a texture brush and throws for any other brush type. The pattern
     * cell is the image, or its mirrored version for wrap modes 1 to 3. JPEG bytes are embedded
     * directly when the source is already JPEG and needs no mirroring. Images with transparency
     * are stored as raw pixels so the alpha can go into a soft mask, and all others are re-encoded
     * as JPEG.
     */
    static TilingPattern toTexturePattern(IBrush src, ContentBuilder target, Matrix2 matrix) {
        int components = 0;
        int bitsPerComponent = 8;
        int maskBitsPerComponent = 8;
        ColorImage colorData = null;
        int jpegQuality = 0;
        // Stays false for JPEG sources, because only non-JPEG bitmaps are scanned for
        // transparency.
        boolean hasAlpha = false;
        int patternIndex = 0;
        boolean mirrored = false;
        // Becomes false only for mirrored or non-JPEG images that have transparent pixels, since
        // JPEG cannot carry the alpha channel.
        boolean useJpeg = true;
        switch (src.getType()) {
            case 1:
                ITextureBrush brush = ValueConverter.castTo(src, ITextureBrush.class);
                boolean clamp = brush.getWrapMode() == 4;
                // Fixed to true, so only the vertically flipped image placement below is ever
                // used.
                final boolean flip = true;
                RasterImage original = new RasterImage(brush.getImage());
                int w;
                int h;
                byte[] image;
                try {
                    boolean isJpeg = ImageFormat2.getJpeg().equals(original.getBitmap().getFormat());
                    if (!isJpeg) {
                        hasAlpha = hasTransparentPixels(original.getBitmap());
                    }
                    // Wrap modes 1, 2 and 3 need a mirrored cell, which mirrorImage builds at up
                    // to double size.
                    switch (brush.getWrapMode()) {
                        case 1:
                        case 2:
                        case 3:
                            mirrored = true;
                            break;
                        default:
                            break;
                    }
                    // The original JPEG bytes can only be reused unchanged when no mirrored copy
                    // has to be drawn.
                    if (isJpeg && !mirrored) {
                        w = original.getBitmap().getWidth13();
                        h = original.getBitmap().getHeight13();
                        image = brush.getImage();
                    } else {
                        // When no mirroring applies, mirrorImage returns the same RasterImage it
                        // was given.
                        RasterImage imageData = mirrorImage(original, brush);
                        try {
                            w = imageData.getWidth();
                            h = imageData.getHeight();
                            if (hasAlpha) {
                                colorData = imageData.readPixels(false, false);
                                image = colorData.getBytes();
                                useJpeg = false;
                            } else {
                                MemoryStream2 ms = new MemoryStream2();
                                try {
                                    imageData.getBitmap().save(ms, ImageFormat2.getJpeg());
                                    image = ms.toByteArray();
                                } finally {
                                    if (ms != null) {
                                        ms.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (imageData != null) {
                                imageData.dispose();
                            }
                        }
                    }
                } finally {
                    if (original != null) {
                        original.dispose();
                    }
                }
                // Bounding box and step are both the image size, so one image fills exactly one
                // tile. For example, a 64 by 32 cell repeats every 64 units across and every 32
                // units down.
                TilingPattern tilingPattern = new TilingPattern(target.getEngine(), 2, new double[]{0.0, 0.0, w, h}, w, h);
                Object resource = null;
                PdfStreamObject imageStream;
                String resourceName;
                if (useJpeg) {
                    // Wraps the JPEG bytes in an image stream at quality 100. It is registered
                    // under the next free object number and added as a named resource, whose name
                    // the cell content uses below.
                    imageStream = JpegWriter.create(new MemoryStream2(image), 100, tilingPattern.getTilingFunction().getEngine());
                    PdfObjectFactory.register(tilingPattern.getTilingFunction().getEngine(), tilingPattern.getTilingFunction().getEngine().getXref().getNextObjectNumber(), 0, imageStream);
                    resourceName = ((ResourceRegistry) tilingPattern.getTilingFunction().getEngine()).register((PdfObject) imageStream).getName();
                } else {
                    // Raw path: an 8-bit image object built from the decoded pixel bytes in colour
                    // space code 2. Its resource name comes from the image's own dictionary.
                    imageStream = (PdfStreamObject) PdfObjectFactory.create(tilingPattern.getTilingFunction().getEngine(), w,
                            h,
                            PdfObjectFactory.colorSpaceOf(2),
                            8,
                            image);
                    // Only pixel data that reported a mask gets a soft mask; otherwise the image
                    // is fully opaque.
                    if (colorData != null && colorData.hasMask()) {
                        addSoftMask(colorData.getMaskStream(), w, h, tilingPattern.getTilingFunction().getEngine(), imageStream);
                    }
                    resourceName = ((ImageObject) imageStream).getDictionaryObject().getName();
                }
                ITextureBrush tb = ValueConverter.castTo(src, ITextureBrush.class);
                // Everything below runs only with a matrix. With a null matrix, the pattern is
                // returned with no Matrix entry and no drawing content.
                if (matrix != null) {
                    if (tb != null && tb.getTransformationMatrix() != null) {
                        // Multiplies the caller's matrix in place by the brush transform, so the
                        // caller sees the combined matrix after this returns.
                        matrix.multiply(tb.getTransformationMatrix());
                    }
                    // The pattern Matrix entry needs doubles, so the six float elements are
                    // widened one by one.
                    float[] el = matrix.getElements();
                    double[] at = new double[el.length];
                    for (int i = 0; i < el.length; i++) {
                        at[i] = el[i];
                    }
                    PdfArray matrixArray = PdfObjectFactory.createArray(imageStream, at);
                    tilingPattern.getTilingMatrix().getDictionary().setItemByName("Matrix", matrixArray);
                    if (flip) {
                        // Maps the unit image square to the cell with y reversed: y' = -h*y + h.
                        // For h = 32, image row y = 0 lands at 32 and y = 1 lands at 0, which
                        // flips the image top to bottom.
                        tilingPattern.getTilingFunction().getContent().setMatrix(w, 0.0,
                                0.0,
                                -h,
                                0.0,
                                h);
                    } else {
                        tilingPattern.getTilingFunction().getContent().setMatrix(w, 0.0,
                                0.0,
                                h,
                                0.0,
                                0.0);
                    }
                    // Draws the named image with the matrix just set. The flush writes the cell
                    // content into the pattern stream.
                    tilingPattern.getTilingFunction().getContent().getSetter().setName(resourceName);
                    tilingPattern.getTilingFunction().flush();
                }
                return tilingPattern;
            default:
                throw new InvalidOperationException2("Unexpected brush type.");
        }
    }

    /**
     * Stores maskData as one gray byte per pixel in a separate image stream and links it from the
     * colour image through SMask. The bytes are encoded with filter code 2, and the matching
     * decode filter and parameters are written with them.
     */
    private static void addSoftMask(byte[] maskData, int w, int h, EngineContext context, PdfStreamObject imageStream) {
        DecodeFilter filter = FilterParams.create(2);
        PdfDictionaryImpl maskParams = new PdfDictionaryImpl(context);
        PdfStreamObject softMask = new LazyPdfStream(context);
        maskData = FilterFactory.create(2).encode(maskData, maskParams);
        softMask.getActiveAccessor().write(filter, maskParams, new MemoryStream2(maskData));
        // Registering before the dictionary entries are filled gives the stream its object number,
        // and that number is what SMask points to.
        PdfReference maskRef = PdfObjectFactory.register(context, context.getXref().getNextObjectNumber(), 0, softMask);
        imageStream.getDictionary().setItem("SMask", maskRef);
        // These entries describe the mask as an 8-bit DeviceGray image XObject with the same width
        // and height as the colour image it masks.
        softMask.setItemByName("BitsPerComponent", new PdfNumber(8.0D));
        softMask.setItemByName("ColorSpace", new PdfName("DeviceGray"));
        softMask.setItemByName("Width", new PdfNumber(w));
        softMask.setItemByName("Height", new PdfNumber(h));
        softMask.setItemByName("Type", new PdfName("XObject"));
        softMask.setItemByName("Subtype", new PdfName("Image"));
    }

    /**
     * Reads the brush colour map as consecutive from/to pairs. Integer division drops an odd
     * trailing colour; five entries give two mappings.
     */
    private static void applyColorMap(ITextureBrush brush, RenderHints paint) {
        if (brush.getColorMap() == null) {
            return;
        }
        ColorMapEntry[] cm = new ColorMapEntry[brush.getColorMap().length / 2];
        for (int i = 0; i < cm.length; i++) {
            ColorMapEntry item = new ColorMapEntry();
            item.setStart(brush.getColorMap()[i * 2].toColor());
            item.setEnd(brush.getColorMap()[i * 2 + 1].toColor());
            cm[i] = item;
        }
        paint.setColorMap(cm);
    }

    /**
     * Puts the brush opacity into entry (3,3) of a fresh ColorTransform and attaches it to the
     * render hints.
     */
    private static void applyOpacity(ITextureBrush brush, RenderHints paint) {
        // -Float.MAX_VALUE marks an unset opacity
        if (brush.getOpacity() == -Float.MAX_VALUE) {
            return;
        }
        ColorTransform transform = new ColorTransform();
        transform.set(3, 3, brush.getOpacity());
        paint.setTransform(transform, 0, 1);
    }

    /**
     * An empty image area means the whole image: it is replaced by a rectangle from the origin to
     * the image width and height.
     */
    private static RectangleF2 resolveImageArea(ITextureBrush brush, ImageBase image) {
        return RectangleF2.isEqual(brush.getImageArea(), RectangleF2.EMPTY) ? new RectangleF2(0.0F, 0.0F, image.getWidth13(), image.getHeight13()) : brush.getImageArea();
    }

    /**
     * Builds a shader paint from the decoded brush image, with the colour map and opacity hints
     * applied and the brush transform and wrap mode copied over. mirrorImage draws with it.
     */
    private static ShaderPaint createTilingPattern(ITextureBrush brush) {
        RenderHints paint = new RenderHints();
        applyColorMap(brush, paint);
        applyOpacity(brush, paint);
        ImageBase image = ImageBase.load(new MemoryStream2(brush.getImage()));
        RectangleF2 imageArea = resolveImageArea(brush, image).toRectangle();
        ShaderPaint result = new ShaderPaint(image, imageArea.toRectangle(), paint);
        result.setTransform(brush.getTransformationMatrix());
        result.setWrapMode(brush.getWrapMode());
        return result;
    }

    /**
     * Draws the mirrored tile cell for wrap modes 1 to 3. Mode 1 doubles the width, mode 2 doubles
     * the height, and mode 3 doubles both, so a 100 by 50 image becomes 200 by 50, 100 by 100 or
     * 200 by 100. Any other mode returns the input bitmap itself, not a copy.
     */
    private static RasterImage mirrorImage(RasterImage bitmap, ITextureBrush brush) {
        boolean flipW = false;
        boolean flipH = false;
        Matrix2 flipMatrix = new Matrix2();
        switch (brush.getWrapMode()) {
            case 1:
                // Every mirroring mode uses the same 180 degree rotation. It is applied to the
                // paint transform between the first and second half of each fill.
                flipMatrix.rotate(180.0F);
                flipW = true;
                break;
            case 2:
                flipMatrix.rotate(180.0F);
                flipH = true;
                break;
            case 3:
                flipMatrix.rotate(180.0F);
                flipW = true;
                flipH = true;
                break;
            default:
                break;
        }
        if (!(flipW || flipH)) {
            return bitmap;
        }
        int w = flipW ? bitmap.getWidth() * 2 : bitmap.getWidth();
        int h = flipH ? bitmap.getHeight() * 2 : bitmap.getHeight();
        RasterImage newBitmap = new RasterImage(w, h);
        TextureCanvas pd = new TextureCanvas(newBitmap);
        try {
            ShaderPaint p = createTilingPattern(brush);
            try {
                // Resets the brush transform to identity, so the image is drawn in the new
                // bitmap's own pixel space. The brush transform is applied later through the
                // pattern matrix.
                p.setTransform(new Matrix2());
                if (flipW) {
                    pd.getGraphics().fillRect(p, 0, 0, newBitmap.getWidth() / 2, newBitmap.getHeight());
                    // Rotates the paint before the second half is filled, which makes the right
                    // half a turned copy of the left.
                    p.getTransform().multiply(flipMatrix);
                    pd.getGraphics().fillRect(p, newBitmap.getWidth() / 2, 0, newBitmap.getWidth(), newBitmap.getHeight());
                }
                if (flipH) {
                    pd.getGraphics().fillRect(p, 0, 0, newBitmap.getWidth(), newBitmap.getHeight() / 2);
                    // In mode 3 the width step has already rotated the paint once. The top half is
                    // drawn rotated, and this second rotation brings the total back to 360 degrees
                    // for the bottom half.
                    p.getTransform().multiply(flipMatrix);
                    pd.getGraphics().fillRect(p, 0, newBitmap.getHeight() / 2, newBitmap.getWidth(), newBitmap.getHeight());
                }
            } finally {
                if (p != null) {
                    p.dispose();
                }
            }
        } finally {
            if (pd != null) {
                pd.dispose();
            }
        }
        return newBitmap;
    }

    /**
     * Copies the brush blend factors and positions into the gradient blend settings without
     * changing them.
     */
    private static BlendSettings buildBlendSettings(ILinearGradientBrush src) {
        BlendSettings result = new BlendSettings();
        result.setFactors(src.getBlendFactors());
        result.setPositions(src.getBlendPositions());
        return result;
    }

    /**
     * Copies each interpolation stop colour into a new Color2 array, with a parallel array of stop
     * positions at the same indexes. The center argument is not read here.
     */
    private static InterpolationSettings buildInterpolationSettings(ILinearGradientBrush src, boolean center) {
        Color2[] result = (Color2[]) ManagedArray.unbox(ManagedArray.createInstance(ValueConverter.typeOf(Color2.class),
                src.getInterpolationColors().length));
        float[] positions = new float[src.getInterpolationColors().length];
        for (int i = 0; i < src.getInterpolationColors().length; i++) {
            src.getInterpolationColors()[i].getColor().copyTo(result[i]);
            positions[i] = src.getInterpolationColors()[i].getPosition();
        }
        InterpolationSettings interpolationSettings = new InterpolationSettings();
        interpolationSettings.setColors(result);
        interpolationSettings.setPositions(positions);
        return interpolationSettings;
    }

    /**
     * Builds the gradient paint one of two ways. It uses the start and end points when neither is
     * empty; otherwise it uses the bounding rectangle plus angle. Transform, wrap mode, blend and
     * interpolation settings are then copied onto whichever paint was built.
     */
    private static GradientPaint createGradientShading(ILinearGradientBrush src) {
        GradientPaint result =null;
        if (!(src.getStartPoint().isEmpty() || src.getEndPoint().isEmpty())) {
            result = new GradientPaint(src.getStartPoint().toPointF(),
                    src.getEndPoint().toPointF(),
                    src.getStartColor().toColor(),
                    src.getEndColor().toColor());
        } else {
            RectangleF2 rect = src.getRect().toRectangle();
            // A rectangle of zero width is widened to 0.001, so the angle-based gradient always
            // gets a non-zero width.
            if (rect.getWidth() == 0.0F) {
                rect = new RectangleF2(rect.getX(), rect.getY(), 0.001F, rect.getHeight());
            }
            result = new GradientPaint(rect.toRectangle(),
                    src.getStartColor().toColor(),
                    src.getEndColor().toColor(),
                    src.getAngle(),
                    false);
        }
        result.setTransform(src.getTransformationMatrix());
        result.setWrapMode(src.getWrapMode());
        // Blend settings and interpolation colours are optional; each is copied only when the
        // brush supplies it.
        if (src.getBlendFactors() != null) {
            result.setBlendSettings(buildBlendSettings(src));
        }
        if (src.getInterpolationColors() != null) {
            result.setInterpolation(buildInterpolationSettings(src, false));
        }
        return result;
    }

    /**
     * Rasterises a linear gradient into a bitmap of its rounded-up rectangle size and wraps it as
     * a texture brush, so gradients can reuse the tiling pattern path. The gradient's own
     * transform is moved off the paint and into the texture data, so it is applied once, by the
     * pattern matrix.
     */
    static ITextureBrush convertGradientToTexture(IBrush brush) {
        ILinearGradientBrush gradientBrush = (ILinearGradientBrush) brush;
        // Rounds x and y down and width and height up. A zero height falls back to the width, so
        // rect (2.4, 3.7, 10.2, 0) becomes (2, 3, 11, 11).
        RectangleD imageRect = new RectangleD(
                MathHelper.floor(gradientBrush.getRect().getX()),
                MathHelper.floor(gradientBrush.getRect().getY()),
                MathHelper.ceiling((double) gradientBrush.getRect().getWidth()),
                MathHelper.ceiling(gradientBrush.getRect().getHeight() == 0.0F ? (double) gradientBrush.getRect().getWidth() : gradientBrush.getRect().getHeight()));
        RasterImage b = new RasterImage(ValueConverter.toIntClamped(imageRect.getWidth(), 14), ValueConverter.toIntClamped(imageRect.getHeight(), 14));
        TextureBrushAdapter result;
        try {
            TextureCanvas pd = new TextureCanvas(b);
            try {
                GradientPaint p = createGradientShading(gradientBrush);
                try {
                    MemoryStream2 ms = new MemoryStream2();
                    try {
                        // Keeps the gradient transform before the paint is reset to identity;
                        // without this step the transform would be lost, not moved to the texture.
                        DrawingMatrix transformMatrix = MatrixFormatter.toDrawingMatrix(p.getTransform());
                        p.setTransformation(new Matrix2());
                        pd.getGraphics().fillRect(p, 0, 0, b.getWidth(), b.getHeight());
                        // The bitmap is saved in format code 5, and those saved bytes become the
                        // texture image.
                        b.save(ms, 5);
                        byte[] bitmapData = ms.toByteArray();
                        TextureBrushData data = new TextureBrushData(bitmapData);
                        data.setWrapMode(gradientBrush.getWrapMode());
                        data.setMatrix(transformMatrix);
                        result = new TextureBrushAdapter(data);
                    } finally {
                        if (ms != null) {
                            ms.dispose();
                        }
                    }
                } finally {
                    if (p != null) {
                        p.dispose();
                    }
                }
            } finally {
                if (pd != null) {
                    pd.dispose();
                }
            }
        } finally {
            if (b != null) {
                b.dispose();
            }
        }
        return result;
    }

    /**
     * Dispatches by brush type: 1 goes straight to the texture pattern, and 2 is rasterised first
     * through convertGradientToTexture. Any other type throws NotSupportedException2.
     */
    static ColorComponents createPaintPattern(IBrush brush, ContentBuilder target, Matrix2 matrix) {
        switch (brush.getType()) {
            case 1:
                return toTexturePattern(brush, target, matrix);
            case 2:
                return toTexturePattern(convertGradientToTexture(brush), target, matrix);
            default:
                throw new NotSupportedException2("Unsupported brush type.");
        }
    }

    /**
     * A null brush is not paintable. Types 0 to 2 always are. Type 3 is paintable only when its
     * rect, rounded as in convertGradientToTexture, has non-zero width and height. A rect of width
     * 0 and height 0 fails because the height falls back to the zero width; a width of 0.3 rounds
     * up to 1 and passes.
     */
    static boolean isPaintable(Brush2 brush) {
        if (brush == null) {
            return false;
        }
        switch (brush.getType()) {
            case 0:
            case 1:
            case 2:
                return true;
            case 3:
                ILinearGradientBrush gradientBrush = (ILinearGradientBrush) brush;
                RectangleD imageRect = new RectangleD(
                        MathHelper.floor(gradientBrush.getRect().getX()),
                        MathHelper.floor(gradientBrush.getRect().getY()),
                        MathHelper.ceiling((double) gradientBrush.getRect().getWidth()),
                        MathHelper.ceiling(gradientBrush.getRect().getHeight() == 0.0F ? (double) gradientBrush.getRect().getWidth() : gradientBrush.getRect().getHeight()));
                return !ResourceStreams.isEqual(imageRect.getWidth(), 0.0) && !ResourceStreams.isEqual(imageRect.getHeight(), 0.0);
            default:
                return false;
        }
    }

    /**
     * Sets the fill or stroke paint of the target content. Type 0 writes an RGB colour; every
     * other type writes a pattern colour space (code 512) and the pattern built by
     * createPaintPattern as its components. For a solid colour with alpha below 255, it also
     * selects an ExtGState that carries the opacity.
     */
    static void applyBrushFill(IBrush brush, boolean stroke, ContentBuilder target, Matrix2 matrix, DxfHeaderKey currentState) {
        switch (brush.getType()) {
            case 0:
                Color2 color = ((ISolidBrush) brush).getColor().toColor();
                if (stroke) {
                    // Each 0..255 channel is scaled to the 0..1 range that PDF colour operators
                    // take; a red of 255 becomes 1.0 and 51 becomes 0.2.
                    target.getOperations().setStrokeRgb(ValueConverter.toFloat(color.getRed(), 6) / 255.0f,
                            ValueConverter.toFloat(color.getGreen(), 6) / 255.0f,
                            ValueConverter.toFloat(color.getBlue(), 6) / 255.0f);
                } else {
                    target.getOperations().setFillRgb(ValueConverter.toFloat(color.getRed(), 6) / 255.0f,
                            ValueConverter.toFloat(color.getGreen(), 6) / 255.0f,
                            ValueConverter.toFloat(color.getBlue(), 6) / 255.0f);
                }
                if (ValueConverter.toIntClamped(color.getAlpha(), 6) < 255) {
                    // Runs currentState.apply() before the resources are read or changed and
                    // before the graphics state is selected below.
                    currentState.apply();
                    ResourceDictionary resources = target.getResources().getDictionary();
                    PdfDictionary gsDict = null;
                    PdfObject gs = resources.getItemByName("ExtGState");
                    // Reuses an existing ExtGState dictionary. When the resources have none, a new
                    // one is made and the static cache is cleared, so GS numbering restarts at GS1
                    // for that dictionary.
                    if (gs != null) {
                        gsDict = gs.getDictionary();
                    } else {
                        gsDict = new PdfDictionaryImpl((EngineContext) resources);
                        resources.setItemByName("ExtGState", gsDict);
                        gsStateNames.clear();
                        gsStateCount = 0;
                    }
                    float key = ValueConverter.toFloat(color.getAlpha(), 6) / 255.0f;
                    // Stroking states are cached apart from non-stroking ones.
                    float cacheKey = stroke ? key + 2.0f : key;
                    String stateName;
                    // reuse one graphics state per alpha value and paint mode
                    if (gsStateNames.containsKey(cacheKey)) {
                        stateName = gsStateNames.get_Item(cacheKey);
                    } else {
                        gsStateCount++;
                        PdfDictionaryImpl state = new PdfDictionaryImpl((EngineContext) gsDict);
                        // State names run GS1, GS2, and so on, one for each distinct alpha and
                        // paint mode seen since the last reset.
                        stateName = StringHelper.concat(new String[]{"GS", IntFormatter.format(gsStateCount)});
                        gsStateNames.set_Item(cacheKey, stateName);
                        gsDict.setItemByName(stateName, state);
                        // Stroking opacity is written under CA and fill opacity under ca, the PDF
                        // keys for those two alpha values.
                        PdfObjectFactory.toState(state).setItemByName(stroke ? "CA" : "ca", new PdfNumber(key));
                    }
                    // Selects the state by name. Repeated uses of the same alpha and paint mode
                    // point to the one cached entry instead of adding a new one.
                    target.getGraphicsState().setState(stateName);
                }
                break;
            default:
                // Patterns need the pattern colour space set before their components; the stroke
                // and fill branches each chain the two calls in that order.
                ColorSpace2 cs = PdfObjectFactory.colorSpaceOf(512);
                ColorComponents components = createPaintPattern(brush, target, matrix);
                if (stroke) {
                    target.getOperations().setStrokeSpace(cs).setStrokeComponents(components);
                    break;
                }
                target.getOperations().setFillSpace(cs).setFillComponents(components);
                break;
        }
    }

    /**
     * Maps pen alignment 1 to 2 and 2 to 1. Only when alignment is neither does it apply the same
     * swap to the end cap, and it returns 0 otherwise.
     */
    private static int mapFlipBoth(Pen pen) {
        switch (pen.getAlignment()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        switch (pen.getEndCap()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Swaps line join values 1 and 2; any other join gives 0.
     */
    private static int mapRotation(Pen pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Start cap 2 gives 1; every other start cap gives 0.
     */
    private static int mapInvert(Pen pen) {
        switch (pen.getStartCap()) {
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Scales dash lengths in place by the pen width, never below a scale of 1. With australian
     * set, each dash at an even index grows by one unit and each gap at an odd index shrinks by
     * one before scaling; negative results clamp to 0. Dashes [3, 1] at width 2 become [8, 0] with
     * the flag and [6, 2] without it.
     */
    private static void scaleDashPattern(float penWidth, double[] arr, boolean australian) {
        double scale = MathHelper.max(penWidth, 1.0F);
        for (int i = 0; i < arr.length; i++) {
            if (AlignmentHelper.isEven(i)) {
                double newStyle = (arr[i]) + (australian ? 1 : 0);
                double newValue = newStyle * scale;
                arr[i] = newValue >= 0 ? newValue : 0;
            } else {
                double newStyle = (arr[i]) - (australian ? 1 : 0);
                double newValue = newStyle * scale;
                arr[i] = newValue >= 0 ? newValue : 0;
            }
        }
    }

    /**
     * Styles 0 to 4 use fixed unit patterns (solid, dash, dot, dash-dot, dash-dot-dot), and style
     * 5 takes the caller's array; any other style throws. Style 0 gives an empty array, which
     * means a solid line.
     */
    static double[] createDashArray(int style, float[] arr, float penWidth, boolean australian) {
        float[] list = null;
        switch (style) {
            case 0:
                list = new float[]{};
                break;
            case 1:
                list = new float[]{3,
                        1
                };
                break;
            case 2:
                list = new float[]{1,
                        1
                };
                break;
            case 3:
                list = new float[]{3,
                        1,
                        1,
                        1
                };
                break;
            case 4:
                list = new float[]{3,
                        1,
                        1,
                        1,
                        1,
                        1
                };
                break;
            case 5:
                list = arr;
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        // Copies into a new double array, so scaling never changes the caller's custom array or
        // the fixed patterns.
        double[] result = new double[list.length];
        for (int i = 0; i < list.length; i++) {
            result[i] = list[i];
        }
        scaleDashPattern(penWidth, result, australian);
        return result;
    }

    /**
     * Presents TextureBrushData as a texture brush. It reports type 1, so toTexturePattern accepts
     * it and gradients rasterised by convertGradientToTexture can be drawn as textures.
     */
    public static class TextureBrushAdapter implements ITextureBrush {
        TextureBrushData data;
        /**
         * Filled on the first getColorMap call that finds colours in the data; later calls return
         * the same array.
         */
        private Color2[] colorMapCache;

        public TextureBrushAdapter(TextureBrushData data) {
            this.data = data;
        }

        @Override
        public Color2[] getColorMap() {
            // When the data has no colours, the cache stays null and null is returned, which
            // applyColorMap treats as no colour map.
            if (data.getColors() != null && colorMapCache == null) {
                colorMapCache = (Color2[]) ManagedArray.unbox(ManagedArray.createInstance(ValueConverter.typeOf(Color2.class),
                        data.getColors().length));
                for (int i = 0; i < data.getColors().length; i++) {
                    colorMapCache[i] = ColorConverter.toColor(data.getColors()[i]).toColor();
                }
                return colorMapCache;
            }
            return colorMapCache;
        }

        @Override
        public byte[] getImage() {
            return data.getBytes();
        }

        @Override
        public RectangleF2 getImageArea() {
            return data.getArea();
        }

        @Override
        public float getOpacity() {
            return data.getOpacity();
        }

        @Override
        public Matrix2 getTransformationMatrix() {
            // Converts the stored drawing matrix to a Matrix2 on every call.
            return MatrixFormatter.toMatrix(data.getTransform());
        }

        @Override
        public int getType() {
            // Fixed type code 1, the one that toTexturePattern and createPaintPattern route to the
            // texture path.
            return 1;
        }

        @Override
        public int getWrapMode() {
            return data.getWrapMode();
        }
    }
}
