/*
 * Turns drawing calls for paths, rectangles, pictures and text into element objects (ShapeGroup,
 * ImageElement, TextElement, NodeGroup) gathered in a tree, rather than painting pixels. Fill and
 * stroke calls first store a paint in the shared brush field and a stroke in pen2, then build a
 * shape through applyRuns or applyStyles, which reads those fields; so each call must set them
 * before the shape is built. Every element goes through addDrawable into the named layer opened by
 * onTag, or into defaultLayer when none is open, and onSync climbs back to the parent layer.
 * Hyperlink annotations given by setClipAnnotation and setFillAnnotation become AnnotationStyle
 * objects placed over clipBounds, which each draw call updates to the bounds of what it draws.
 * Picture content is encoded to bytes, EMF or WMF content can be resized first, and results are
 * put in the hints' image cache so drawImage can reuse them.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Image;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.tablestyles.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.tablestyles.internal.paint.Paint;
import com.belvovio.metadata.internal.tablestyles.internal.paint.StrokeStyle;
import com.belvovio.metadata.internal.tablestyles.internal.paint.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.tablestyles.internal.paint.ImagePaint;
import com.belvovio.metadata.internal.tablestyles.internal.paint.PaintBase;
import com.belvovio.metadata.internal.tablestyles.internal.paint.BoundedPaint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.style.ColorFactory;
import com.belvovio.metadata.internal.tablestyles.internal.style.FontInfo;
import com.belvovio.metadata.internal.tablestyles.internal.elements.ImageElement;
import com.belvovio.metadata.internal.tablestyles.internal.elements.NodeGroup;
import com.belvovio.metadata.internal.tablestyles.internal.elements.ShapeGroup;
import com.belvovio.metadata.internal.tablestyles.internal.elements.ElementRef;
import com.belvovio.metadata.internal.tablestyles.internal.elements.NamedLayer;
import com.belvovio.metadata.internal.tablestyles.internal.elements.AnnotationStyle;
import com.belvovio.metadata.internal.tablestyles.internal.elements.TextElement;
import com.belvovio.metadata.internal.tablestyles.internal.elements.TextLayout;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Insets;
import com.belvovio.metadata.internal.tablestyles.internal.measurement.TextMeasurer;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.io.PathHelper;
import com.belvovio.metadata.internal.tablestyles.internal.metrics.TextMetrics;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.css.ErrorLog;
import com.belvovio.metadata.internal.tablestyles.internal.css.ImageFilters;
import com.belvovio.metadata.internal.tablestyles.internal.css.BidiUtils;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.cache.ImageKey;
import com.belvovio.metadata.internal.tablestyles.internal.cache.CachedImage;
import com.belvovio.metadata.internal.tablestyles.internal.util.MathUtils;
import com.belvovio.metadata.internal.tablestyles.internal.util.PathUtils;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FileUri;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.UriFormatException;

/**
 * Renders a slide into presentation elements.
 */
final class PageRenderer extends BaseCanvas {

    /**
     * Holds the value passed as defaultFontSize, which getFontSize returns and copy passes on
     * unchanged.
     */
    private final float pageWidth;
    /**
     * Holds the value passed as lineHeight, which getLineHeight returns and copy passes on
     * unchanged.
     */
    private final float pageHeight;
    /**
     * Pixel width and height given to the constructor; getPixelWidth and getPixelHeight convert
     * them to ints, and setPageSize divides by them.
     */
    private SizeF pageSize = new SizeF();

    /**
     * Fill paint for the next shape. The draw methods set it just before applyRuns or applyStyles,
     * which use it only when their fillPath flag is true. It keeps its value between calls.
     */
    private Paint brush;
    /**
     * Stroke for the next shape, read by applyStyles only when applyPen is true; renderWithStyle
     * and drawCap change its cap and join settings in place.
     */
    private StrokeStyle pen2;

    /**
     * Returned by getInitialTransform and copied onto every layer, shape and text element as it is
     * added; setTransform replaces it with a copy of the given value.
     */
    private Paint2 transform;
    /**
     * Root of the element tree. It takes every drawable while no named layer is open, and its
     * transform maps pixels to the frame size set in the constructor.
     */
    private NodeGroup defaultLayer = new NodeGroup();
    /**
     * Bounds of the item drawn most recently. createStyleFromAnnotation copies it as the active
     * area of each annotation, so it must be updated before the style is built.
     */
    private RectF clipBounds = new RectF();
    /**
     * Innermost layer opened by onTag; null means drawables go to defaultLayer.
     */
    private NamedLayer currentLayer;
    /**
     * Annotation given to every text element created while it is set; onFlush clears it.
     */
    private Annotation2 clipAnnotation;
    /**
     * Annotation given to the first shape or image drawn after setFillAnnotation; fillApplied then
     * blocks it from being given again until setFillAnnotation or onPause resets the flag.
     */
    private Annotation2 fillAnnotation;
    private boolean fillApplied;
    /**
     * When true, EMF and WMF content is rasterized at the target size in renderFrameImage and
     * getImageBytes instead of being embedded as is.
     */
    private final boolean useImageCache;
    private final FontsManager fontsManager;
    /**
     * Optional table that remaps a target slide's index when a slide-jump annotation is built;
     * indexes at or past its size are used unchanged.
     */
    private ItemList<Integer> colorIndexMap;
    private RenderOptions options;

    /**
     * Needs a non-null fontsManager and throws ArgumentNullException without one; options,
     * colorIndexMap and the sizes are stored as given.
     */
    PageRenderer(int width, int height, float defaultFontSize, float lineHeight, boolean useImageCache, RenderOptions options, FontsManager fontsManager, ItemList<Integer> colorIndexMap) {
        super((Bitmap) null);
        if (fontsManager == null)
            throw new ArgumentNullException("fontsManager");

        this.options = options;
        this.fontsManager = fontsManager;

        this.pageWidth = defaultFontSize;
        this.pageHeight = lineHeight;
        this.useImageCache = useImageCache;
        this.colorIndexMap = colorIndexMap;

        // The frame size is the pixel size divided by 72 on each axis, for example 720 x 540 gives
        // 10 x 7.5.
        SizeF frameSize = new SizeF((float) MathUtils.divide(width, 72.0),
            (float) MathUtils.divide(height, 72.0));
        // pageSize must be assigned before setPageSize runs, because that method divides by it to
        // get the layer scale.
        this.pageSize = new SizeF(width, height);
        this.transform = new Paint2();
        this.clipBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);

        // Sets defaultLayer's scale to frameSize over pageSize, so 720 pixels become 10 units, a
        // factor of about 0.0139 on each axis.
        setPageSize(frameSize.copy());
    }

    /**
     * Draws a path with an optional fill and pen. A Frame fill that passes isSimpleFillChecked
     * becomes a picture element; any other fill is converted to the brush field, the pen sets pen2
     * or reshapes the path, and applyRuns then builds the shape. Paths whose pen needs cap shapes
     * are handed whole to renderWithStyle.
     */
    @Override
    public void drawPath(GraphicsPath path, EffectStyle pen, FillStyle fillStyle) {
        // isSupportedImage picks direct embedding of the picture bytes; any other picture is
        // rasterized through its texture by renderFrame.
        if (TypeConverter.isInstanceOf(fillStyle, Frame.class) && isSimpleFillChecked(path, pen, (Frame) fillStyle, true)) {
            Frame frame = (Frame) fillStyle;
            if (isSupportedImage(frame.getImage())) {
                renderFrameImage(frame);
            } else {
                renderFrame(frame);
            }
        } else {
            boolean penApplied = false;
            boolean fillPath = false;
            // The path bounds become clipBounds so an annotation built for this shape covers it.
            path.getBounds().copyTo(this.clipBounds);
            // Stays 0 unless the pen outline ends up filled with the pen's color, in which case it
            // becomes 1.
            int paintMode = 0;

            if (TypeConverter.isInstanceOf(fillStyle, Shape2.class)) {
                Shape2 shapeFill = (Shape2) fillStyle;
                ImagePaint imageBrush = null;
                // A failed conversion is logged and replaced by a fallback graphic; imageBrush
                // then stays null, so the transform step below is skipped.
                try {
                    imageBrush = ElementGeometryConverter.convertImage(shapeFill);
                } catch (RuntimeException ex) {
                    ErrorLog.log(ex);
                    this.brush = ElementGeometryConverter.createFallbackGraphic(fillStyle);
                }
                if (imageBrush != null) {
                    // The pattern is given the inverse of the current transform's linear part,
                    // translation set to zero, so the canvas scaling does not stretch it again;
                    // for a transform that scales by 2 the pattern is scaled by 0.5. Identity and
                    // non-invertible matrices are left alone.
                    Paint2 tf = getCurrentTransform();
                    Matrix mat = new Matrix(
                        tf.getM11(), tf.getM12(), tf.getM21(), tf.getM22(), 0.0F, 0.0F);
                    if (!mat.isIdentity() && mat.isInvertible()) {
                        mat.invert();
                        float[] el = mat.getElements();
                        Paint2 patternTransform = new Paint2(
                            el[0], el[1], el[2], el[3], 0.0F, 0.0F);
                        imageBrush.applyTransform(patternTransform);
                    }
                    this.brush = imageBrush;
                }
                fillPath = true;
            } else if (TypeConverter.isInstanceOf(fillStyle, ImageContent.class)) {
                this.brush = createImageBrush((ImageContent) fillStyle);
                fillPath = true;
            } else if (fillStyle != null && fillStyle.getCount() != 0) {
                this.brush = ElementGeometryConverter.convertElement(fillStyle);
                fillPath = true;
            }

            // An inactive pen adds no stroke, so the shape carries only its fill.
            if (pen != null && pen.isActive()) {
                // Flattening turns curves into line segments before the cap checks and before
                // applyRuns reads the points one by one.
                path.flatten();

                // drawCaps is true only when at least one end has a non-zero cap style and
                // hasHighBitSet reports false for the path.
                boolean drawCaps = !(
                    pen.getEndCapStyle() == 0 && pen.getStartCapStyle() == 0 ||
                    hasHighBitSet(path));

                // With no caps to draw and join type -1 or 0, a non-empty picture pen target turns
                // the outline into area: strokePen runs with the pen's native brush, which is
                // disposed even if it throws, and the result is filled with the picture brush.
                // Otherwise the plain pen stroke is used.
                if (!drawCaps && (pen.getJoinType() == -1 || pen.getJoinType() == 0)) {
                    if (TypeConverter.isInstanceOf(pen.getTarget(), ImageContent.class) && !((ImageContent) pen.getTarget()).isEmpty()) {
                        this.brush = createImageBrush((ImageContent) pen.getTarget());
                        Brush2 nativeBrush = pen.getBrush();
                        try {
                            path.strokePen(nativeBrush);
                        } finally {
                            if (nativeBrush != null) {
                                nativeBrush.dispose();
                            }
                        }
                        fillPath = true;
                    } else {
                        this.pen2 = pen.getStroke();
                        penApplied = true;
                    }
                } else {
                    // Paths that need caps are drawn by renderWithStyle and the method returns, so
                    // applyRuns below is not reached for them.
                    Brush2 brush = pen.getBrush();
                    if (drawCaps) {
                        renderWithStyle(path, pen);
                        return;
                    }
                    // The pen's brush is used to fill and then stroke the path in place; with no
                    // fill style the result is filled in the pen's solid color, the stroke is
                    // dropped and paintMode 1 is used.
                    graphics.fillPath(brush, path);
                    PathUtils.strokeWithBrush(path, brush);
                    if (fillStyle == null) {
                        this.brush = new GradientPaint(ColorFactory.fromColor(pen.getFillStyle().toColor()));
                        fillPath = true;
                        this.pen2 = null;
                        paintMode = 1;
                    }
                }
            }
            applyRuns(path, penApplied, fillPath, paintMode);
        }
    }

    /**
     * drawWithCaps splits the path into a body and optional start and end cap paths, returned
     * through single-slot arrays. The body is drawn with a stroke whose cap is set to 0 at each
     * end that has a cap path, so that end is not drawn twice. The brush then comes from pen.fill:
     * a solid color when null, a picture brush for picture content, a converted paint otherwise.
     * Each cap gets a new stroke from getStroke because drawCap changes pen2's settings.
     */
    private void renderWithStyle(GraphicsPath path, EffectStyle pen) {
        GraphicsPath[] startPath = new GraphicsPath[] {null};
        GraphicsPath[] endPath = new GraphicsPath[] {null};
        GraphicsPath remainingPath = drawWithCaps(path, pen, startPath, endPath);
        GraphicsPath startCap = startPath[0];
        GraphicsPath endCap = endPath[0];
        this.pen2 = pen.getStroke();
        if (startCap != null) {
            this.pen2.setStartCap(0);
        }
        if (endCap != null) {
            this.pen2.setEndCap(0);
        }
        // Body pass: stroke only, no fill, paintMode 1.
        applyRuns(remainingPath, true, false, 1);

        if (pen.fill == null) {
            this.brush = new GradientPaint(ColorFactory.fromColor(pen.getFillStyle().toColor()));
        } else if (TypeConverter.isInstanceOf(pen.fill, ImageContent.class)) {
            this.brush = createImageBrush((ImageContent) pen.fill);
        } else {
            this.brush = ElementGeometryConverter.convertElement(pen.fill);
        }
        if (startCap != null) {
            this.pen2 = pen.getStroke();
            this.pen2.setStartCap(0);
            drawCap(startCap, pen.getStartCapStyle());
        }
        if (endCap != null) {
            this.pen2 = pen.getStroke();
            this.pen2.setEndCap(0);
            drawCap(endCap, pen.getEndCapStyle());
        }
    }

    /**
     * Cap type 5 is drawn as a stroke with both caps set to 2 and dash cap and join set to 0.
     * Every other cap type sets pen2 to null, so applyStyles attaches no stroke and the cap path
     * is only filled with the current brush.
     */
    private void drawCap(GraphicsPath capPath, byte capType) {
        final byte CAP_TYPE_TRIANGLE = 5;
        if (capType == CAP_TYPE_TRIANGLE) {
            this.pen2.setStartCap(2);
            this.pen2.setEndCap(2);
            this.pen2.setDashCap(0);
            this.pen2.setLineJoin(0);
            applyRuns(capPath, true, false, 1);
        } else {
            pen2 = null; // Reset pen
            applyRuns(capPath, true, true, 1);
        }
    }

    /**
     * Rasterizes a framed picture. The frame is moved to a clip-sized box at the origin, a texture
     * brush is built from it, the texture is painted onto a bitmap, the clip region is copied into
     * a second bitmap and encoded, and the bytes are placed as an image element at the frame's
     * first position and size. All bitmaps, canvases and brushes are disposed on every path.
     */
    private void renderFrame(Frame frame) {
        // The frame's bounds are saved first because setBounds below overwrites them, and the
        // final element must sit at the first position.
        RectF frameBounds = frame.getBounds().copy();
        RectF clipRect = frame.getClipRect().copy();
        RectF clip = new RectF(0.0F, 0.0F, clipRect.getWidth(), clipRect.getHeight());
        frame.setBounds(clip.copy());
        Image image = frame.getContent();
        ImageSize imageSize = computeBounds(clipRect.copy()).copy();

        RectF[] clips = new RectF[] {clip};
        TextureBrush br = ElementGeometryConverter.convertTextFrame(
            frame, this, clips);
        // The converter can replace the rectangle in the one-slot array, so its value is copied
        // back before it is stored on the frame.
        clips[0].copyTo(clip);
        frame.setClip(clip.copy());
        float scaleHackFactor = 1.0F;
        // When needsClipping is true, fitSize shrinks imageSize and reports its factor through
        // maxDistance, and the brush is scaled by the same factor; with factor 0.5 the brush is
        // halved and the copied region later is half the clip size.
        if (needsClipping(frame, imageSize.copy(), br, clip.copy())) {
            float[] maxDistance = new float[] {1.0F};
            fitSize(imageSize.copy(), br, maxDistance).copyTo(imageSize);
            scaleHackFactor = maxDistance[0];
            br.scale(scaleHackFactor, scaleHackFactor);
        }

        // Special formats named by isSpecialFormat swap the source pixel format for a fixed format
        // value before the bitmap is created.
        int pixelFormat = image.getPixelFormat();
        if (ImageFormatUtils.isSpecialFormat(image)) {
            pixelFormat = 2498570;
        }
        Bitmap bmp = new Bitmap(imageSize.getWidth(), imageSize.getHeight(), pixelFormat);
        try {
            // The corner color is made transparent before drawing so uncovered pixels stay clear.
            bmp.makeCornerColorTransparent();

            Canvas gr = Canvas.fromImage(bmp);
            try {
                gr.setTextMode(3);
                gr.setLineCap(2);

                GraphicsPath p = new GraphicsPath();
                p.addRectangle(new RectF(
                    clipRect.getX(),
                    clipRect.getY(),
                    imageSize.getWidth(),
                    imageSize.getHeight()));

                // Each scale is the reciprocal of the brush's horizontal or vertical scale
                // element. When either differs from 1, the brush is moved by twice the clip offset
                // times that scale; a brush scale of 0.5 gives 2, and a clip x of 10 moves it by
                // 40.
                float scaleX = 1.0F / br.getTransform().getElements()[0];
                float scaleY = 1.0F / br.getTransform().getElements()[3];

                if (scaleX != 1.0F || scaleY != 1.0F) {
                    br.translate(clipRect.getX() * scaleX * 2.0F, clipRect.getY() * scaleY * 2.0F);
                }

                TextureBrush tb = br;
                try {
                    // The texture fills the rectangle path through strokePath; the brush is
                    // disposed afterwards even if painting throws.
                    gr.strokePath(tb, p);
                } finally {
                    if (tb != null) {
                        tb.dispose();
                    }
                }

            } finally {
                if (gr != null) {
                    gr.dispose();
                }
            }

            // The output size is the clip size times the fit factor, for example 200 x 0.5 = 100
            // pixels.
            int width = TypeConverter.toInt32(clipRect.getWidth() * scaleHackFactor, 13);
            int height = TypeConverter.toInt32(clipRect.getHeight() * scaleHackFactor, 13);

            Bitmap clipped;
            byte[] contentBytes;

            clipped = new Bitmap(width, height);

            try {
                clipped.makeCornerColorTransparent();

                Canvas g = Canvas.fromImage(clipped);
                try {
                    g.setTextMode(3);
                    g.setLineCap(2);

                    // The clip offset is rounded and used as the source corner, so drawImageRect
                    // copies the width x height region starting there into the new bitmap at (0,
                    // 0).
                    int sourceX = TypeConverter.toInt32(MathHelper.roundToDouble(clipRect.getX()), 14);
                    int sourceY = TypeConverter.toInt32(MathHelper.roundToDouble(clipRect.getY()), 14);
                    g.drawImageRect(bmp,
                        new Rectangle2(0, 0, width, height),
                        new Rectangle2(
                            sourceX,
                            sourceY,
                            width,
                            height),
                        2);

                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }

                // Encoding happens before the bitmap is disposed in the finally block below.
                contentBytes = ImageFormatUtils.saveToBytes(clipped);

            } finally {
                if (clipped != null) {
                    clipped.dispose();
                }
            }

            // With hints present, the bytes and their decoded image are cached under a key made
            // from the bytes, which lets drawImage find the encoded bytes later.
            if (getHints() != null) {
                ImageKey key = ImageKey.fromBytes(contentBytes);
                Image content = ImageFormatUtils.loadDocument(contentBytes);
                getHints().getImageCache().put(key, new CachedImage(content, contentBytes));
            }

            // The frame position is converted to ints through multiplyBy with a factor of 1.
            int x = TypeConverter.toInt32(MathHelper.multiplyBy(frameBounds.getX(), (short) 1), 14);
            int y = TypeConverter.toInt32(MathHelper.multiplyBy(frameBounds.getY(), (short) 1), 14);

            addImageElement(new ImageElement(
                new PointF(x, y),
                frameBounds.getSize().copy(),
                contentBytes,
                new Insets(0.0, 0.0, 0.0, 0.0)));

        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
    }

    /**
     * Embeds a frame's picture bytes directly. The bytes come from the frame's cached image when
     * it holds bytes, and otherwise from the raw bytes of the picture content. Non-EMF, non-WMF
     * bytes can be color-keyed and re-encoded when the picture has an enabled AlphaColor run. EMF
     * or WMF bytes are rasterized only when the image cache is enabled and hints exist. The
     * element gets the frame's insets, and a rotation when the frame's property value is a
     * PictureShape.
     */
    private void renderFrameImage(Frame frame) {
        RectF rect = frame.getBounds().copy();
        int x = TypeConverter.toInt32(MathHelper.multiplyBy(rect.getX(), (short) 1), 14);
        int y = TypeConverter.toInt32(MathHelper.multiplyBy(rect.getY(), (short) 1), 14);
        SizeF imageSize = new SizeF(rect.getWidth(), rect.getHeight());
        NodeGroup layer = new NodeGroup();

        CachedImage cachedImage = frame.getCachedImage();
        byte[] bytes;
        if (cachedImage != null && cachedImage.hasBytes()) {
            bytes = cachedImage.getBytes();
        } else {
            bytes = ((PresentationImage) frame.getImage().getContent()).getRawBytes();
        }
        int colorKeyAlpha = 99;

        if (!ImageFormatUtils.isEmf(bytes) && !ImageFormatUtils.isWmf(bytes)) {
            // Bytes are decoded only when there is no cached image or the bytes are in a bitmap
            // format.
            if (cachedImage == null || ImageFormatUtils.isBitmapFormat(bytes)) {
                Bitmap image = new Bitmap(new MemoryStream2(bytes));
                try {
                    AlphaColor[] tr = new AlphaColor[] {null};
                    // tr[0].isEnabled is reached only after findTextRun returns true, so tr[0] is
                    // never null at that point.
                    boolean alphaFound = findTextRun(frame.getImage().getRuns(), tr) && tr[0].isEnabled();
                    AlphaColor alphaTextRun = tr[0];
                    if (alphaFound) {
                        Bitmap image32bpp;
                        // Formats that are not premultiplied are cloned into a fixed format before
                        // filtering; premultiplied images are filtered in place.
                        if (!Image.isPremultipliedBit(image.getPixelFormat())) {
                            image32bpp = image.cloneTransformed(new RectF(0.0F, 0.0F, image.getWidth(), image.getHeight()), 2498570);
                        } else {
                            image32bpp = image;
                        }
                        // The key color comes from the run's paragraph format color, and
                        // colorKeyAlpha is passed through unchanged.
                        ImageFilters.apply(image32bpp, ((ParagraphFormat) alphaTextRun.getColor()).getColorValue().toColor(), colorKeyAlpha);
                        MemoryStream2 writeStream = new MemoryStream2();
                        try {
                            image32bpp.saveTo(writeStream, Encoder.getDefault());
                            // The filtered bitmap is re-encoded and its bytes replace the original
                            // ones, so the cache and the element below use the filtered version.
                            bytes = writeStream.toArray();
                        } finally {
                            if (writeStream != null) {
                                writeStream.dispose();
                            }
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }

                if (getHints() != null) {
                    ImageKey key = ImageKey.fromBytes(bytes);
                    Image nativeImage = ImageFormatUtils.loadDocument(bytes);
                    getHints().getImageCache().put(key, new CachedImage(nativeImage, bytes));
                }
            }
        } else if (useImageCache && getHints() != null) {
            // The raster factor is the hint scale times dpi over 96; a scale of 2 at 192 dpi gives
            // 4, so a 100 x 50 frame is rasterized at 400 x 200.
            float resolutionScale =
                getHints().getScale() *
                    (getHints().getDpi() / 96.0F);
            bytes = resizeImageBytes(
                bytes,
                new SizeF(imageSize.getWidth() * resolutionScale, imageSize.getHeight() * resolutionScale).copy(),
                getHints().getScale());
        }
        // Position and size come from the frame bounds, so the element keeps the frame's size
        // whatever size the bytes were rasterized to.
        ImageElement element = new ImageElement(new PointF(x, y), imageSize.copy(), bytes, frame.getInsets());
        PictureShape pictureShape = TypeConverter.castTo(frame.getProperties().getValue(), PictureShape.class);
        if (pictureShape != null) {
            element.setRotation(pictureShape.getRotation());
        }

        layer.add(element);
        layer.setTransform(getInitialTransform().copy());
        addDrawable(layer);
    }

    /**
     * Returns the first AlphaColor in the runs through result[0]. result[0] is set to null first,
     * so a false return always leaves it null; null or empty runs return false at once. The
     * iterator is disposed when it implements Disposable.
     */
    private boolean findTextRun(RunCollection runs, AlphaColor[] result) {
        result[0] = null;

        if (runs == null || runs.size() == 0) {
            return false;
        }

        Iterator iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                DrawingElement run = (DrawingElement) iterator.next();
                if (TypeConverter.isInstanceOf(run, AlphaColor.class)) {
                    result[0] = (AlphaColor) run;
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Splits the flattened path into subpaths, one Run for each point whose type is 0. Each run's
     * points, type codes and marker flag are merged into one ShapeGroup, which applyStyles then
     * styles and adds. Points that come before the first type-0 point belong to no run and are
     * dropped.
     */
    private void applyRuns(GraphicsPath path, boolean applyPen, boolean fillPath, int paintMode) {
        PointF[] points = path.getPoints();
        byte[] types = path.getPointTypes();
        final int markedFlag = 0x80;

        int[] untypedTypes = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            // Point types are masked to 0 to 255 because the byte 0x80 is negative as a Java byte
            // and would fail the flag test.
            untypedTypes[i] = types[i] & 0xFF;
        }
        ItemList<Run> runs = new ItemList<Run>();
        Run run = null;
        for (int i = 0; i < untypedTypes.length; i++) {
            if (untypedTypes[i] == 0) {
                run = new Run();
                runs.addItem(run);
            }
            // It might still be null.
            if (run != null) {
                // A run is marked when any of its points carries the 0x80 bit; types 0, 1, 0x81
                // make one marked run, while 0, 1, 0, 1 make two unmarked runs.
                if ((untypedTypes[i] & markedFlag) == markedFlag) {
                    run.setMarker(true);
                }

                run.addChar(points[i].copy(), untypedTypes[i]);
            }
        }

        ShapeGroup shape = new ShapeGroup();
        Iterator iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                Run chunk = (Run) iterator.next();

                // merge may hand back a new group through the one-slot array, so the result
                // replaces shape and the next run merges into it.
                ShapeGroup[] output = new ShapeGroup[] {shape};
                RunMerger.merge(
                    output,
                    chunk.getText(),
                    chunk.getFormat(),
                    chunk.getOffset());
                shape = output[0];
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        applyStyles(shape, applyPen, fillPath, paintMode);
    }

    /**
     * Draws the image at its own pixel width and height.
     */
    @Override
    public void drawImageAt(Image image, int x, int y) {
        drawImage(image, new PointF(x, y), new SizeF(image.getWidth(), image.getHeight()));
    }

    @Override
    public void drawImageScaled(Image image, int x, int y, int width, int height) {
        drawImage(image, new PointF(x, y), new SizeF(width, height));
    }

    @Override
    public void drawImageRegion(Image image, float x, float y, float width, float height) {
        drawImage(image, new PointF(x, y), new SizeF(width, height));
    }

    /**
     * Looks in the hints' image cache for the first entry that has bytes and whose source equals
     * this image, and uses those bytes. With no hit or no hints, the image is encoded with the
     * default encoder. A pending fill annotation is attached to this image and its area is set
     * from the owner shape when there is one.
     */
    private void drawImage(Image image, PointF pt, SizeF sz) {
        byte[] content = null;

        if (getHints() != null) {
            Iterator iterator = getHints().getImageCache().getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 e = (KeyValuePair2) iterator.next();
                    if (((CachedImage) e.getValue()).hasBytes() && image.equals(((CachedImage) e.getValue()).getSource())) {
                        content = ((CachedImage) e.getValue()).getBytes();
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (content == null) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                image.saveTo(stream, Encoder.getDefault());
                content = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        ImageElement rec = new ImageElement(
            pt.copy(),
            sz.copy(),
            content,
            new Insets(0.0, 0.0, 0.0, 0.0));

        if (this.fillAnnotation != null && !fillApplied) {
            // The owner shape decides the annotation area: a ShapeElement gives its frame bounds,
            // any other owner its x, y, width and height, and with no owner the image element's
            // own bounds are used.
            BoundsProvider owner = TypeConverter.castTo(((ShapeHyperlinkNode) fillAnnotation).getOwnerShape(), BoundsProvider.class);
            if (owner != null) {
                if (TypeConverter.isInstanceOf(owner, ShapeElement.class)) {
                    ((ShapeElement) owner).getFrame().getBounds().copyTo(clipBounds);
                } else {
                    clipBounds = new RectF(owner.getX(), owner.getY(), owner.getWidth(), owner.getHeight());
                }
            } else {
                rec.getBounds().copyTo(clipBounds);
            }
            rec.setStyle(createStyleFromAnnotation(fillAnnotation));
            fillApplied = true;
        }

        addImageElement(rec);
    }

    /**
     * Each image gets its own layer with a copy of the current initial transform, so later
     * transform changes do not move images already added.
     */
    private void addImageElement(ImageElement element) {
        NodeGroup layer = new NodeGroup();
        layer.add(element);
        layer.setTransform(getInitialTransform().copy());
        addDrawable(layer);
    }

    /**
     * Converts the edges to a position and size; left 10 and right 30 give width 20.
     */
    @Override
    public void drawPolygon(Rectangle2 bounds, EffectStyle pen, FillStyle fillStyle) {
        drawShape(new RectF(
            bounds.getLeft(),
            bounds.getTop(),
            bounds.getRight() - bounds.getLeft(),
            bounds.getBottom() - bounds.getTop()
        ).copy(), pen, fillStyle);
    }

    /**
     * The rectangle path is built only for the isSimpleFillChecked test; the shape itself comes
     * from the bounds. Picture and converted fills are rendered at 288 (three times 96), while
     * fillShape renders at 96.
     */
    @Override
    public void drawShape(RectF bounds, EffectStyle pen, FillStyle fillStyle) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(bounds.copy());
        if (TypeConverter.isInstanceOf(fillStyle, Frame.class) &&
                (isSimpleFillChecked(path, pen, (Frame) fillStyle, true))) {
            Frame frame = (Frame) fillStyle;
            if (isSupportedImage(frame.getImage())) {
                renderFrameImage(frame);
            } else {
                renderFrame(frame);
            }
        } else {
            bounds.copyTo(clipBounds);

            boolean penApplied = false;
            boolean fillPath = false;

            float ImageRenderingResolution = 96.0F * 3;
            if (TypeConverter.isInstanceOf(fillStyle, ImageContent.class)) {
                brush = createScaledImageBrush((ImageContent) fillStyle, ImageRenderingResolution);
                fillPath = true;
            } else if (fillStyle != null && fillStyle.getCount() != 0) {
                brush = ElementGeometryConverter.convertElementScaled(fillStyle, ImageRenderingResolution);
                fillPath = true;
            }

            if (pen != null && pen.isActive()) {
                pen2 = pen.getStroke();
                penApplied = true;
            }

            // paintMode is 0 here, since no outline is filled in this path.
            applyStyles(ShapeGroup.fromRect(bounds.copy()), penApplied, fillPath);
        }
    }

    /**
     * Same as drawShape without the Frame test: fills render at 96 and the pen stroke is attached
     * as is.
     */
    @Override
    public void fillShape(RectF bounds, EffectStyle pen, FillStyle fillStyle) {
        bounds.copyTo(clipBounds);

        boolean penApplied = false;
        boolean fillPath = false;

        if (TypeConverter.isInstanceOf(fillStyle, ImageContent.class)) {
            brush = createImageBrush((ImageContent) fillStyle);
            fillPath = true;
        } else if (fillStyle != null && fillStyle.getCount() != 0) {
            brush = ElementGeometryConverter.convertElement(fillStyle);
            fillPath = true;
        }

        if (pen != null && pen.isActive()) {
            pen2 = pen.getStroke();
            penApplied = true;
        }

        applyStyles(ShapeGroup.fromRect(bounds.copy()), penApplied, fillPath);
    }

    /**
     * Only the clip rectangle is used to place the picture; the bounds argument is ignored.
     */
    @Override
    public void drawLinked(ImageSource content, RectF clip, RectF bounds, ImageOptions options) {
        drawObject(content, clip.copy(), options);
    }

    @Override
    public void drawObject(ImageSource content, RectF bounds, ImageOptions options) {
        // Content smaller than 1 pixel in either dimension is skipped without adding anything.
        if (content.getWidth() < 1 || content.getHeight() < 1) return;

        SizeF imageSize = new SizeF(bounds.getWidth(), bounds.getHeight());
        NodeGroup layer = new NodeGroup();
        byte[] bytes = getImageBytes(content, imageSize.copy());
        // Insets come from the options when given and are zero otherwise.
        Insets insets = (options == null) ? new Insets(0.0, 0.0, 0.0, 0.0) : options.getInsets();
        layer.add(new ImageElement(bounds.getLocation().copy(), bounds.getSize().copy(), bytes, insets));
        layer.setTransform(getInitialTransform().copy());
        addDrawable(layer);
    }

    /**
     * Builds a positioned text element. The font is resolved through fontsManager, the text is
     * measured (retrying up to three times), either a paint or a pair of colors is attached, and
     * per-character advances are added when character spacing is set. The clip annotation, the
     * alignment of the matching placeholder and the hyphen string are then applied.
     */
    private TextElement createTextElement(FontInfo info,
                                          Paint fill,
                                          ColorValue color1,
                                          ColorValue foregroundColor,
                                          PointF pt,
                                          String text,
                                          TextStyle2 style) {
        // When text longer than one character starts with U+202D and ends with U+202C, it is cut
        // with StringHelper.substring starting at index 1 so the leading mark is not measured or
        // drawn.
        if (text.length() > 1 && text.charAt(0) == '\u202d' && text.charAt(text.length() - 1) == '\u202c') {
            text = StringHelper.substring(text, 1, text.length() - 2);
        }

        TextMeasurer measurer = new TextMeasurer();
        TextElement element;
        try {
            Font2 metrics = fontsManager.findFont(
                info.getFamilyName(),
                info.getFontSize(),
                info.getFontStyle());

            ColorFactory fg = new ColorFactory(foregroundColor.getArgb());
            // The background color is built from color1's ARGB when color1 equals EMPTY; any other
            // color1 gives the default color.
            ColorFactory bg = ColorValue.isSame(color1, ColorValue.EMPTY) ? new ColorFactory(color1.getArgb()) : ColorFactory.DEFAULT;

            SizeF measurement = new SizeF();
            // Measuring is retried up to three times. A failure on the first two tries is
            // swallowed, and only an exception from the last try propagates.
            int attempts = 3;
            for (int i = 0; i < attempts; i++) {
                try {
                    measurer.measure(text, metrics).copyTo(measurement);
                    break;
                } catch (RuntimeException ex) {
                    if (i == (attempts - 1)) {
                        throw ex;
                    }
                }
            }

            StrokeStyle outline = new StrokeStyle(bg);
            // With a fill paint, the element takes the paint and an outline built from the
            // background color, and line spacing is set through setBounds; without one, it takes
            // the foreground and background colors directly.
            if (fill != null) {
                element = new TextElement(
                    info,
                    fill,
                    outline,
                    pt.copy(),
                    text,
                    measurement.copy(),
                    style.getCharSpacing());
                element.setBounds(style.getLineSpacing());
            } else {
                element = new TextElement(
                    info,
                    fg,
                    bg,
                    pt.copy(),
                    text,
                    measurement.copy(),
                    style.getCharSpacing(),
                    style.getLineSpacing());
            }

            element.setKerningEnabled(needsKerningPass(style, info.getFontSize(), info.getMetrics(), text));
            // With spacing that is neither NaN nor 0, each character is measured alone, with the
            // same retries, and its advance is its width plus the spacing; widths 5 and 6 with
            // spacing 1 give advances 6 and 7.
            if (!FloatChecks.isNaN(style.getCharSpacing()) && style.getCharSpacing() != 0.0F) {
                TextLayout.Builder builder = new TextLayout.Builder();
                for (int i = 0; i < text.length(); i++) {
                    for (int attemptIndex = 0; attemptIndex < attempts; attemptIndex++) {
                        try {
                            measurer.measure(StringHelper.repeat(text.charAt(i), 1), metrics).copyTo(measurement);
                            break;
                        } catch (RuntimeException ex) {
                            if (attemptIndex == (attempts - 1)) {
                                throw ex;
                            }
                        }
                    }
                    builder.add(measurement.getWidth() + style.getCharSpacing());
                }
                element.setLayout(builder.build());
            }
        } finally {
            if (measurer != null) {
                measurer.dispose();
            }
        }

        element.setTransform(getInitialTransform().copy());
        element.setPosition(pt.copy());
        // The clip annotation's area starts at the element position moved vertically by the font
        // descent, with the element's bounds as its size.
        if (clipAnnotation != null) {
            PointF pt2 = new PointF(
                element.getPosition().getX(),
                element.getPosition().getY() - element.getFontInfo().getDescent());
            clipBounds = new RectF(pt2.copy(), element.getBounds().copy());
            element.setAnnotation(createStyleFromAnnotation(clipAnnotation));
        }

        // The alignment comes from the placeholder whose paragraph filter matches the style's text
        // run; with no match, or no alignment on it, the alignment is 0.
        PlaceholderShape placeholder = findAnnotationByTarget(style.textRun);
        element.setHorizontalAlign(placeholder != null && placeholder.getAlignment() != null
            ? mapAlignment(placeholder.getAlignment().getKind())
            : 0);

        Hyphenation hyphen = style.hyphenation;
        element.setHyphen(hyphen != null ? hyphen.getHyphenString() : null);

        return element;
    }

    /**
     * Returns true only for text of two or more characters when the style has hyphenation with a
     * positive minimum width, the font size is at least that width, and the first character's
     * direction is not 2. The kerning check does not change the result. metrics.reset() runs
     * whenever the text has two or more characters, even if the answer is false.
     */
    private static boolean needsKerningPass(TextStyle2 style,
                                            float fontSize,
                                            TextMetrics metrics, String text) {
        if (text.length() <= 1) {
            return false;
        }

        metrics.reset();
        boolean isRtl = BidiUtils.getDirection(text.charAt(0)) == 2;
        Hyphenation h = style.hyphenation;
        boolean specialKerningNeeded = h != null && fontSize >= h.getMinWidth() && !isRtl && h.getMinWidth() > 0.0F;

        if (specialKerningNeeded && metrics.getKerning() != null) {
            return true;
        }
        return specialKerningNeeded;
    }

    /**
     * Removes U+200D, U+202D, U+202E and U+202C, then sends text either to the rasterized effects
     * path or to span or run drawing. The first loop only detects the marks, so the rebuild cost
     * is paid only when one is present.
     */
    @Override
    public void drawText(String text, RectF pt, TextStyle2 style) {
        boolean containsZwj = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u200d' ||
                text.charAt(i) == '\u202d' ||
                text.charAt(i) == '\u202e' ||
                text.charAt(i) == '\u202c') {
                containsZwj = true;
                break;
            }
        }

        if (containsZwj) {
            ByteStringBuilder sb = new ByteStringBuilder();
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\u200d' ||
                    text.charAt(i) == '\u202d' ||
                    text.charAt(i) == '\u202e' ||
                    text.charAt(i) == '\u202c') {
                    continue;
                }
                sb.append(text.charAt(i));
            }
            text = sb.toString();
        }

        FontHandle font = style.getFontHandle();
        if (needsSpecialText(font)) {
            drawTextWithEffects(text, pt.copy(), style, font);
            return;
        }

        // Moves the caller's rectangle up by the font size times the scale percent; size 20 at 150
        // gives a 30-unit shift. Only copies are passed on, but pt itself keeps the new y.
        float factor = style.getScalePercent() / 100.0F;
        pt.setY(pt.getY() - style.getFontSize() * factor);

        // Text kind 1 whose fill has more than one entry is drawn as spans; every other case is
        // drawn as one run.
        if (style.getTextKind() == 1 && style.getFill() != null && style.getFill().getCount() > 1) {
            drawTextSpans(text, pt.copy(), style);
        } else {
            drawTextRun(text, pt.copy(), style, font);
        }
    }

    /**
     * True when the font uses a custom font and the shaper in options is enabled; this decides
     * whether text is drawn as a bitmap.
     */
    private boolean needsSpecialText(FontHandle font) {
        return font.usesCustomFont() && options.shaper.isEnabled();
    }

    /**
     * Draws text into a bitmap four times the frame size and adds it as an image at frame size.
     * The frame is the rectangle plus the font padding: 100 x 20 with padding 4 gives a 104 x 24
     * frame and a 416 x 96 bitmap. The baseline is placed at bitmap height / 4 minus padding, here
     * 20, and the image goes at x, y minus (24 - 4).
     */
    private void drawTextWithEffects(String text, RectF rect, TextStyle2 style, FontHandle font) {
        if (!needsSpecialText(font)) {
            return;
        }

        int margin = TypeConverter.toInt32(font.getPadding(), 13);
        float frameScale = 4.0F;
        ImageSize frameSize = new ImageSize(
            TypeConverter.toInt32(Float.valueOf(rect.getWidth()), 13) + margin,
            TypeConverter.toInt32(Float.valueOf(rect.getHeight()), 13) + margin);
        ImageSize targetSize = new ImageSize(
            TypeConverter.toInt32(Float.valueOf(frameSize.getWidth() * frameScale), 13),
            TypeConverter.toInt32(Float.valueOf(frameSize.getHeight() * frameScale), 13));
        Bitmap txt = new Bitmap(targetSize.getWidth(), targetSize.getHeight());

        try {
            Canvas g = Canvas.fromImage(txt);
            try {
                // The bitmap is cleared to the default color before the text is drawn on it.
                g.clear(ColorValue.getDefault().toColor());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }

            BlurSettings filterRenderer = new BlurSettings(txt, txt.getWidth(), txt.getHeight());
            try {
                filterRenderer.scale(frameScale, frameScale);
                filterRenderer.drawText(
                    text,
                    new RectF(0.0F, txt.getHeight() / frameScale - margin, txt.getWidth() / frameScale, txt.getHeight() / frameScale),
                    style);
                // drawImage encodes the bitmap before the finally blocks dispose it, so the
                // element holds its own bytes.
                drawImage(
                    txt,
                    new PointF(rect.getX(), rect.getY() - (frameSize.getHeight() - margin)).copy(),
                    ImageSize.toSizeF(frameSize).copy());
            } finally {
                if (filterRenderer != null) {
                    filterRenderer.dispose();
                }
            }
        } finally {
            if (txt != null) {
                txt.dispose();
            }
        }
    }

    /**
     * Applies the font's case change, converts the fill, and draws effect layers first unless the
     * shaper level is above 2. A bullet fill with one entry supplies the text element's background
     * color. A bullet fill with two entries supplies an outline, from createStroke given 54 (72 x
     * 0.75), which replaces the element's outline.
     */
    @Override
    void drawTextRun(String text, RectF boundingBox, TextStyle2 style, FontHandle font) {
        text = font.applyCase(text);

        Paint fill = ElementGeometryConverter.convertElement(style.getFill());
        ColorValue backgroundColor = ColorValue.EMPTY.toColor();
        FontInfo fontInfo = font.getFontInfo();

        if (options.shaper == null || options.shaper.getLevel() <= 2) {
            drawSpecialLines(text, boundingBox.getLocation().copy(), fill, fontInfo, style, font);
        }

        StrokeStyle outline = null;
        ColorValue color1 = ColorValue.EMPTY.toColor();
        if (style.getBullet() != null) {
            if (style.getBullet().fill.getCount() == 1) {
                style.getBullet().getFillStyle().copyColorTo(color1);
            } else if (style.getBullet().fill.getCount() == 2) {
                outline = style.getBullet().createStroke(72.0F * 0.75F);
            }
        }
        TextElement element = createTextElement(fontInfo, fill, color1.toColor(), backgroundColor.toColor(), boundingBox.getLocation().copy(), text, style);
        if (outline != null) {
            element.setOutline(outline);
        }
        addDrawable(element);
    }

    /**
     * Returns at once when the style has no effects, reflection, decorations or character effects.
     * Otherwise the text is shaped into one outline path that the glow, text effect and reflection
     * renderers share. Each renderer adds its own drawables in this order: glow, text effect,
     * reflection, outer shadow, inner shadow, styled text. isSkipShadow blocks glow, text effect
     * and both shadows, but not reflection or character effects.
     */
    private void drawSpecialLines(
        String text, PointF pt, Paint fill, FontInfo fontInfo, TextStyle2 style, FontHandle font) {
        if (!style.hasEffects() && !style.hasReflection() && !style.hasDecorations() && !style.hasCharacterEffects()) {
            return;
        }

        GraphicsPath path = TextPathBuilder.shapeText(text, this, style, pt.copy(), stringFormat, 0.0F);
        if (style.hasEffects() && !style.isSkipShadow()) {
            if (style.glowEffect != null) {
                GlowRenderer glowRenderer = new GlowRenderer(style.glowEffect);
                glowRenderer.render(this, path, style);
            }

            if (style.textEffect != null) {
                TextEffectRenderer textEffectRenderer = new TextEffectRenderer(style.textEffect);
                textEffectRenderer.render(this, path, style.getFill(), null);
            }
        }

        if (style.hasReflection()) {
            ReflectionRenderer reflectionRenderer = new ReflectionRenderer(style.reflectionEffect);
            reflectionRenderer.render(this, path, style, pt.copy());
        }

        if (style.hasDecorations() && !style.isSkipShadow()) {
            drawDecoration(style.outerShadow, text, style, fill, fontInfo, pt.copy());
            drawDecoration(style.innerShadow, text, style, fill, fontInfo, pt.copy());
        }

        if (style.hasCharacterEffects()) {
            drawStyledText(text, pt.copy(), font, fontInfo, style);
        }
    }

    /**
     * Draws nothing when the effect is null or either offset is 0. When the effect is non-empty,
     * both offsets equal 100 and the blur is at most 2, or under 4 at a font size of 28 or less,
     * the shadow becomes a text element at the point moved by computeMatrix. Blur 3 qualifies at
     * size 24 but not at size 30. Every other shadow is drawn as a shaped path.
     */
    private void drawDecoration(ShadowEffect effect, String text, TextStyle2 style, Paint fill, FontInfo fontInfo, PointF pt) {
        if (effect == null) {
            return;
        }

        ShadowSource ovrEffect = TypeConverter.castTo(effect, ShadowSource.class);
        EffectRenderer renderer = new EffectRenderer(ovrEffect);
        if (ovrEffect.getOffsetX() != 0.0 && ovrEffect.getOffsetY() != 0.0) {
            if (!ovrEffect.isEmpty() &&
                ovrEffect.getOffsetX() == 100.0 &&
                ovrEffect.getOffsetY() == 100.0 &&
                    (!(ovrEffect.getBlurRadius() > 2.0) ||
                                style.getFontSize() <= 28.0F && ovrEffect.getBlurRadius() < 4.0)) {

                Matrix m = renderer.computeMatrix(style, new RectF(0.0F, 0.0F, style.bounds.width, style.bounds.height), style.getFontSize(), false);

                PointF[] shadowLocation = new PointF[] {pt};
                m.transformPoints(shadowLocation);
                PointF shadowLocationPoint = shadowLocation[0].copy();
                ColorValue backgroundColor = ColorValue.EMPTY.toColor();
                // A single-entry bullet fill supplies the shadow text's background: the bullet
                // color tinted by applyDefaultTint when the text has a fill, untinted when it does
                // not.
                if (style.getBullet() != null && style.getBullet().fill.getCount() == 1) {
                    if (style.getFill() != null && style.getFill().getCount() != 0) {
                        applyDefaultTint(style.getBulletColor().toColor()).copyColorTo(backgroundColor);
                    } else {
                        style.getBulletColor().copyColorTo(backgroundColor);
                    }
                }
                ColorValue textTransform = ColorValue.EMPTY.toColor();
                if (style.getFill() != null && style.getFill().getCount() != 0) {
                    ovrEffect.getColor().copyColorTo(textTransform);
                }

                // The shadow element is added only when the text or the bullet has a fill; either
                // way the method returns here and skips the path renderer.
                if (style.getFill() != null && style.getFill().getCount() != 0 ||
                    style.getBullet() != null && style.getBullet().fill.getCount() != 0) {
                    addDrawable(createTextElement(fontInfo, null, backgroundColor.toColor(), textTransform.toColor(), shadowLocationPoint.copy(), text, style));
                }
                return;
            }

            PointF effectPoint = pt.copy();
            // For fill type 3 the shadow path moves down by a tenth of the font size, 2 units at
            // size 20.
            if (fill.getFillType() == 3) {
                effectPoint = new PointF(pt.getX(), pt.getY() + style.getFontSize() / 10.0F);
            }
            renderer.render(this, TextPathBuilder.shapeText(text, this, style, effectPoint.copy(), stringFormat, 0.0F), style);
        }
    }

    /**
     * Moves the point by the text offset times the font metric's measure over 20; an offset of
     * (40, 0) at measure 1 moves it 2 units right. The element uses the tinted bullet color as its
     * foreground.
     */
    private void drawStyledText(String text, PointF pt, FontHandle font, FontInfo fontInfo, TextStyle2 style) {
        PointF advance = getTextOffset().copy();

        float scale = font.getMetrics().measure(graphics);
        PointF p2 = new PointF(pt.getX() + advance.getX() * scale / 20.0F, pt.getY() + advance.getY() * scale / 20.0F);

        ColorValue backgroundColor = ColorValue.EMPTY.toColor();
        ColorValue bulletColor = applyDefaultTint(style.getBulletColor().toColor()).toColor();

        addDrawable(createTextElement(fontInfo, null, backgroundColor.toColor(), bulletColor.toColor(), p2.copy(), text, style));
    }

    @Override
    public void setClipAnnotation(Annotation2 annotation) {
        // Stays in force for every text element until onFlush clears it.
        this.clipAnnotation = annotation;
    }

    @Override
    public void onFlush() {
        clipAnnotation = null;
    }

    @Override
    public void setFillAnnotation(Annotation2 annotation) {
        // Clearing fillApplied lets the next shape or image take this annotation.
        this.fillAnnotation = annotation;
        this.fillApplied = false;
    }

    @Override
    public void onPause() {
        this.fillAnnotation = null;
        this.fillApplied = false;
    }

    /**
     * The new layer is added to the current layer, or to the root, before it becomes current, so
     * repeated calls nest layers.
     */
    @Override
    public void onTag(String name) {
        NamedLayer layer = new NamedLayer();
        layer.setName(name);
        addDrawable(layer);
        this.currentLayer = layer;
    }

    /**
     * Goes back to the parent layer, or to null and so to defaultLayer when the parent is not a
     * NamedLayer. Needs an open layer from onTag, since currentLayer.getParent() is called
     * directly.
     */
    @Override
    public void onSync() {
        this.currentLayer = TypeConverter.castTo(currentLayer.getParent(), NamedLayer.class);
    }

    /**
     * setTransform calls this after every change; this renderer has no direction state, so the
     * body is empty.
     */
    @Override
    protected void resetDirection() {
    }

    @Override
    public float getFontSize() {
        return this.pageWidth;
    }

    @Override
    public float getLineHeight() {
        return this.pageHeight;
    }

    @Override
    public int getPixelWidth() {
        return TypeConverter.toInt32(pageSize.getWidth(), 13);
    }

    @Override
    public int getPixelHeight() {
        return TypeConverter.toInt32(pageSize.getHeight(), 13);
    }

    @Override
    protected Paint2 getInitialTransform() {
        return transform;
    }

    /**
     * The value is copied so later changes to the caller's object do not change elements added
     * afterwards.
     */
    @Override
    protected void setTransform(Paint2 value) {
        transform = value.copy();
        resetDirection();
    }

    final NodeGroup getDefaultLayer() {
        return defaultLayer;
    }

    /**
     * Sets the root layer's scale to the new size over the pixel size; it reads this.pageSize, so
     * that field must already hold the pixel size.
     */
    private void setPageSize(SizeF pageSize) {
        float scaleX = pageSize.getWidth() / this.pageSize.getWidth();
        float scaleY = pageSize.getHeight() / this.pageSize.getHeight();
        defaultLayer.setTransform(new Paint2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F));
    }

    /**
     * Styles and adds a shape with paintMode 0.
     */
    private void applyStyles(ShapeGroup shape, boolean applyPen, boolean fillPath) {
        applyStyles(shape, applyPen, fillPath, 0);
    }

    /**
     * With neither fill nor pen, the shape is dropped unless a fill annotation is pending; in that
     * case it is cleared and added with only the annotation style, giving a clickable area with
     * nothing drawn. Otherwise pen2 and brush are attached only for their flags, along with the
     * mode and a copy of the initial transform. The pending fill annotation is attached at most
     * once.
     */
    private void applyStyles(ShapeGroup shape,
                             boolean applyPen,
                             boolean fillPath,
                             int paintMode) {
        if (!fillPath && !applyPen) {
            if (this.fillAnnotation == null) {
                return;
            }
            shape.clear();
        } else {
            shape.setPen(applyPen ? pen2 : null);
            shape.setBrush(fillPath ? brush : null);
            getCurrentTransform().copy();
            shape.setMode(paintMode);
            shape.setTransform(getInitialTransform().copy());
        }

        if (this.fillAnnotation != null && !fillApplied) {
            shape.setStyle(createStyleFromAnnotation(fillAnnotation));
            fillApplied = true;
        }
        addDrawable(shape);
    }

    /**
     * Sends the element to the open named layer, or to defaultLayer when none is open.
     */
    private void addDrawable(ElementRef drawItem) {
        if (this.currentLayer == null) {
            this.defaultLayer.add(drawItem);
        } else {
            this.currentLayer.add(drawItem);
        }

    }

    /**
     * Maps the hyperlink's action type to an annotation over clipBounds. Types 1, 10 and 11 carry
     * the link address, run through normalizeFileName when the option is on. Types 2, 3, 4, 5 and
     * 7 give codes 3, 2, 1, 4 and 5. Type 8 gives the target slide's index, remapped through
     * colorIndexMap when it is below the map size, and no style for a missing slide or a negative
     * index. Any other type returns null.
     */
    private AnnotationStyle createStyleFromAnnotation(Annotation2 annotation) {
        ShapeHyperlinkNode xAnnotation = (ShapeHyperlinkNode) annotation;
        AnnotationStyle result = null;

        switch (xAnnotation.getActionType()) {
            case 1:
            case 10:
            case 11: {
                result = new AnnotationStyle(
                    clipBounds.copy(),
                    options.isNormalizeNames() ? normalizeFileName(xAnnotation.getLinkAddress()) : xAnnotation.getLinkAddress(),
                    annotation.getStyleId());
                break;
            }
            case 2: {
                result = new AnnotationStyle(3, clipBounds.copy(), annotation.getStyleId());
                break;
            }
            case 3: {
                result = new AnnotationStyle(2, clipBounds.copy(), annotation.getStyleId());
                break;
            }
            case 4: {
                result = new AnnotationStyle(1, clipBounds.copy(), annotation.getStyleId());
                break;
            }
            case 5: {
                result = new AnnotationStyle(4, clipBounds.copy(), annotation.getStyleId());
                break;
            }
            case 7: {
                result = new AnnotationStyle(5, clipBounds.copy(), annotation.getStyleId());
                break;
            }
            case 8: {
                Slide slide = xAnnotation.getTargetSlide();
                if (slide != null) {
                    int index = ((SlideShape) slide).getIndex();
                    if (colorIndexMap != null && index < colorIndexMap.size()) {
                        index = colorIndexMap.get_Item(index).intValue();
                    }
                    if (index > -1) {
                        result = new AnnotationStyle(
                            clipBounds.copy(),
                            index,
                            xAnnotation.getStyleId());
                    }
                }
                break;
            }
            default:
                break;
        }

        return result;
    }

    /**
     * Normalizes a link address; null becomes the empty string. With no host or localhost: a local
     * path with user info and no extension gives the escaped absolute URI, any other local path
     * gives "//" plus host name plus escaped path, another absolute URI gives its escaped local
     * path, and anything else is escaped. With another host, text with characters above U+00FF
     * that is absolute gives the absolute URI; all else is unchanged. Parse failures return
     * unescaped text for wide text and escaped text otherwise. Other errors are logged and the
     * input returned.
     */
    private static String normalizeFileName(String actual) {
        if (actual == null) {
            actual = "";
        }
        String expected = actual;
        try {
            FileUri uri = new FileUri(expected);
            if (StringHelper.isNullOrEmpty(uri.getHost()) || StringHelper.equals(uri.getHost(), FileUri.LOCALHOST)) {
                if (uri.isLocalPath()) {
                    if (uri.hasUserInfo() && StringHelper.isNullOrEmpty(PathHelper.getExtension(uri.getLocalPath()))) {
                        return FileUri.toEscapedString(uri.getAbsoluteUri());
                    }
                    return StringHelper.concat("//", uri.getHostName(), FileUri.toEscapedString(uri.getLocalPath()));
                }
                if (uri.isAbsolute()) {
                    return FileUri.toEscapedString(uri.getLocalPath());
                }
                return FileUri.toEscapedString(expected);
            }
            if (containsWideChar(expected) && uri.isAbsolute()) {
                return uri.getAbsoluteUri();
            }
            return expected;
        } catch (UriFormatException ex) {
            if (containsWideChar(expected)) {
                return FileUri.toUnescapedString(expected);
            }
            return FileUri.toEscapedString(expected);
        } catch (RuntimeException ex) {
            ErrorLog.log(ex);
            return expected;
        }
    }

    /**
     * True when any character is above U+00FF; an empty string gives false.
     */
    private static boolean containsWideChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > '\u00ff') {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders picture fills at 96, as drawPath and fillShape use.
     */
    private static Paint createImageBrush(ImageContent image) {
        return createScaledImageBrush(image, 96.0F);
    }

    /**
     * A converted paint with bounds is turned into a picture pattern. The fill is drawn into a 96
     * dpi bitmap the size of the bounds, shifted so the bounds' corner lands at the origin, and
     * the pattern is shifted back. Bounds (50, 30, 100, 40) give a 100 x 40 bitmap drawn at (-50,
     * -30) and a pattern moved by (50, 30). Empty bounds fall back to the image's own bounds, and
     * other paints are returned unchanged.
     */
    private static Paint createScaledImageBrush(ImageContent image, float ImageRenderingResolution) {
        PaintBase baseBrush = ElementGeometryConverter.convertShapeScaled(image, ImageRenderingResolution);
        if (TypeConverter.isInstanceOf(baseBrush, BoundedPaint.class)) {
            RectF clip = ((BoundedPaint) baseBrush).getBounds().copy();
            if (clip.isEmpty()) {
                image.getBounds().copyTo(clip);
            }

            SizeF size = new SizeF(clip.getWidth(), clip.getHeight());
            Bitmap bitmap = new Bitmap(
                TypeConverter.toInt32(Double.valueOf(MathHelper.roundToDouble(size.getWidth())), 14),
                TypeConverter.toInt32(Double.valueOf(MathHelper.roundToDouble(size.getHeight())), 14));
            ImagePaint result;
            try {
                bitmap.setResolution(96.0F, 96.0F);

                Canvas g = Canvas.fromImage(bitmap);
                try {
                    Matrix tf = g.getTransform();
                    tf.translate(-clip.getLeft(), -clip.getTop());
                    g.setTransform(tf);
                    g.drawElement(
                        ElementGeometryConverter.convertElement(image),
                        clip.copy());

                    MemoryStream2 stream = new MemoryStream2();
                    ImagePaint ib;
                    try {
                        bitmap.saveTo(stream, Encoder.getDefault());
                        ib = new ImagePaint(stream.toArray());
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                    Paint2 patternTransform = new Paint2();
                    patternTransform.setTranslation(clip.getLeft(), clip.getTop());
                    ib.applyTransform(patternTransform);
                    result = ib;
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }

            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
            return result;
        }
        return baseBrush;
    }

    /**
     * Loads the bytes at the given size and scale and re-encodes them with the default encoder;
     * the loaded bitmap is disposed even if saving fails.
     */
    private static byte[] resizeImageBytes(byte[] bytes, SizeF imageSize, float imageScale) {
        Bitmap vectorImage = ImageFormatUtils.loadImageWithDpi(bytes, imageSize.copy(), imageScale);
        byte[] result;
        try {
            MemoryStream2 stream = new MemoryStream2();
            try {
                vectorImage.saveTo(stream, Encoder.getDefault());
                result = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            if (vectorImage != null) {
                vectorImage.dispose();
            }
        }
        return result;
    }

    /**
     * A transparent color returns the bytes unchanged. Otherwise the color is applied to the
     * decoded image, and BMP, GIF and TIFF sources are also color-keyed with it, before the image
     * is re-encoded.
     */
    private static byte[] convertImageBytes(byte[] bytes, ColorValue c) {
        if (!c.isTransparent()) {
            Bitmap image = new Bitmap(new MemoryStream2(bytes));
            byte[] result;
            try {
                image.applyTransform(c.toColor());

                boolean drawTransparent =
                    image.getRawFormat().getGuid().equals(Encoder.getBmpFormat().getGuid().copy())
                        || image.getRawFormat().getGuid().equals(Encoder.getGifFormat().getGuid().copy())
                        || image.getRawFormat().getGuid().equals(Encoder.getTiffFormat().getGuid().copy());
                int colorKeyAlpha = 99;
                if (drawTransparent) {
                    ImageFilters.apply(image, c.toColor(), colorKeyAlpha);
                }

                MemoryStream2 writeStream = new MemoryStream2();
                try {
                    image.saveTo(writeStream, Encoder.getDefault());
                    result = writeStream.toArray();
                } finally {
                    if (writeStream != null) {
                        writeStream.dispose();
                    }
                }

            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
            return result;
        }
        return bytes;
    }

    /**
     * Takes the raw bytes of the picture. EMF or WMF content is resized to the target size at
     * options.imageScale when the image cache is enabled, and the result always goes through
     * convertImageBytes with the EMPTY color.
     */
    private byte[] getImageBytes(ImageSource content, SizeF imageSize) {
        byte[] bytes = ((PresentationImage) content).getRawBytes();
        if (("image/x-emf".equals(content.getContentType()) || "image/x-wmf".equals(content.getContentType())) && this.useImageCache) {
            bytes = resizeImageBytes(bytes, imageSize.copy(), options.imageScale);
        }
        return convertImageBytes(bytes, ColorValue.EMPTY.toColor());
    }

    /**
     * Maps kinds 0 and 2 to 1, 1 to 3 and 3 to 2; any other kind gives 0.
     */
    private static int mapAlignment(byte kind) {
        int alignment;
        switch (kind) {
            case 0:
            case 2: {
                alignment = 1;
                break;
            }
            case 1: {
                alignment = 3;
                break;
            }
            case 3: {
                alignment = 2;
                break;
            }
            default: {
                alignment = 0;
                break;
            }
        }
        return alignment;
    }

    /**
     * Scans the shapes beside the run's parent and returns the first placeholder with any
     * paragraph whose filter matches the run. Shapes that are not placeholders, or have no text
     * frame or paragraphs, are skipped; a null run returns null. Both iterators are disposed when
     * they implement Disposable.
     */
    private PlaceholderShape findAnnotationByTarget(TextRun2 annotationTarget) {
        if (annotationTarget == null) {
            return null;
        }

        Iterator iterator = annotationTarget.getParent().getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                PlaceholderShape shape = TypeConverter.castTo((ShapeNode) iterator.next(), PlaceholderShape.class);
                if (shape == null || shape.getTextFrame() == null || shape.getTextFrame().getParagraphs() == null) {
                    continue;
                }

                Iterator iterator1 = shape.getTextFrame().getParagraphs().iterator();
                try {
                    while (iterator1.hasNext()) {
                        Paragraph2 paragraph = (Paragraph2) iterator1.next();
                        if (paragraph.getFilter().matches(annotationTarget)) {
                            return shape;
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    final boolean isImageCacheEnabled() {
        return useImageCache;
    }

    @Override
    RectF createRenderTarget() {
        return new RectF();
    }

    /**
     * The rectangle goes straight into defaultLayer as a plain shape, with no styles and ignoring
     * any open named layer.
     */
    @Override
    void setRenderTarget(RectF renderTarget) {
        getDefaultLayer().addShape(ShapeGroup.fromRect(renderTarget.copy()));
    }

    /**
     * Makes a new renderer with the same pixel size, font values, cache flag, options, fonts and
     * index map. Only the current transform, clipBounds and hints are carried over. The copy
     * starts with an empty default layer, no brush, pen, annotations or open layer, and the new
     * initial transform its constructor creates.
     */
    final PageRenderer copy() {
        PageRenderer copy = new PageRenderer(
            getPixelWidth(),
            getPixelHeight(),
            this.pageWidth,
            pageHeight,
            this.useImageCache,
            this.options,
            this.fontsManager,
            colorIndexMap);
        copy.setCurrentTransform(this.getCurrentTransform());
        this.clipBounds.copyTo(copy.clipBounds);
        copy.setHints(getHints());
        return copy;
    }
}
