/*
 * Turns drawing-model brushes, pens and clip groups into PDF content operators and resource
 * objects written through a ContentEditor. applyBrush and applyStrokeStyle are the entry points
 * for fill and stroke paint. Solid colours become RGB operators. Gradient brushes become axial or
 * radial shading patterns whose colours come from stitched interpolation functions built from the
 * gradient stops. Hatch and image brushes, and linear gradients that selectBrushPattern rasterizes
 * first, become tiling patterns that draw one image XObject per cell. Non-opaque gradient stops
 * add a soft-mask ExtGState whose mask is a separate grey form XObject. Many helpers register new
 * indirect objects through the registrar's next object number, so repeated calls add objects to
 * the document rather than reusing them.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.bitmaps.Bitmap;
import com.belvovio.metadata.internal.pdf.internal.bitmaps.BrushConverter;
import com.belvovio.metadata.internal.pdf.internal.bitmaps.Graphics;
import com.belvovio.metadata.internal.pdf.internal.bitmaps.MatrixConverter;
import com.belvovio.metadata.internal.pdf.internal.casting.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.colors.ColorSpace;
import com.belvovio.metadata.internal.pdf.internal.drawing2d.GradientDisplayBrush;
import com.belvovio.metadata.internal.pdf.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.pdf.internal.editors.ContentEditor;
import com.belvovio.metadata.internal.pdf.internal.editors.FormResources;
import com.belvovio.metadata.internal.pdf.internal.editors.FormXObjectBuilder;
import com.belvovio.metadata.internal.pdf.internal.editors.GraphicsOperators;
import com.belvovio.metadata.internal.pdf.internal.editors.ResourceCache;
import com.belvovio.metadata.internal.pdf.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.DrawingBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.Matrix;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.RadialGradientBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.RawImageData;
import com.belvovio.metadata.internal.pdf.internal.foundation.drawing.SolidBrush;
import com.belvovio.metadata.internal.pdf.internal.foundation.rendering.RenderChecks;
import com.belvovio.metadata.internal.pdf.internal.foundation.rendering.RenderElement;
import com.belvovio.metadata.internal.pdf.internal.foundation.rendering.RenderGroup;
import com.belvovio.metadata.internal.pdf.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.pdf.internal.graphics.LayoutBox;
import com.belvovio.metadata.internal.pdf.internal.graphics.TextureBrush;
import com.belvovio.metadata.internal.pdf.internal.graphicsops.ConcatMatrixOperator;
import com.belvovio.metadata.internal.pdf.internal.hatching.HatchRenderer;
import com.belvovio.metadata.internal.pdf.internal.imaging.ImageFormats;
import com.belvovio.metadata.internal.pdf.internal.measuring.BoundsVisitor;
import com.belvovio.metadata.internal.pdf.internal.numbers.Parity;
import com.belvovio.metadata.internal.pdf.internal.numerics.Tolerance;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfStreamObject;
import com.belvovio.metadata.internal.pdf.internal.patterns.AxialShadingPattern;
import com.belvovio.metadata.internal.pdf.internal.patterns.Pattern;
import com.belvovio.metadata.internal.pdf.internal.patterns.RadialShadingPattern;
import com.belvovio.metadata.internal.pdf.internal.patterns.ShadingPattern;
import com.belvovio.metadata.internal.pdf.internal.patterns.TilingPattern;
import com.belvovio.metadata.internal.pdf.internal.states.ExtGState;
import com.belvovio.metadata.internal.pdf.internal.xobjectops.DrawXObjectOperator;
import com.belvovio.metadata.internal.pdf.internal.xobjects.ImageXObject;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;

import java.util.Iterator;

/**
 * All members are static, so the helpers are called directly on the class and carry no per-call
 * instance state.
 */
class BrushPainter {
    private static FontNameMap<Float, String> floatNameCache = new FontNameMap<>();

    /**
     * Emits clip and transform operators for a render group. Nothing is emitted unless the group
     * is the outer one or RenderChecks.needsState reports that it needs its own state. The group
     * transform is concatenated first, then the clip's own transform. The clip path follows, and
     * then the inverse of the clip transform, so content drawn later sees only the group
     * transform. No restore operator is written here, so the saved state is still open when the
     * method returns.
     */
    static void applyClipTransform(RenderGroup clip, ContentEditor resourceEditor, ClipPathVisitor graphicsStateOperator, boolean isOuter) {
        GraphicsOperators graphicsState = resourceEditor.getRoot().getOperators();
        if (isOuter || RenderChecks.needsState(clip)) {
            // Later operators go through the object returned by save, not through the root
            // operator set.
            GraphicsOperators tempGraphicsState = graphicsState.save();
            if (RenderChecks.hasTransform(clip)) {
                float[] matrix = clip.getTransform().getElements();
                tempGraphicsState.concatMatrix(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
            }
            if (RenderChecks.hasClip(clip)) {
                float[] clipTransformMatrix = null;
                if (clip.getClip().getTransform() != null) {
                    clipTransformMatrix = clip.getClip().getTransform().getElements();
                    tempGraphicsState = tempGraphicsState.concatMatrix(clipTransformMatrix[0], clipTransformMatrix[1], clipTransformMatrix[2], clipTransformMatrix[3], clipTransformMatrix[4], clipTransformMatrix[5]);
                }
                // The visitor writes the clip geometry as path operators. clip followed by endPath
                // turns that path into the clipping region without painting it.
                clip.getClip().accept(graphicsStateOperator);
                tempGraphicsState.getPath().clip();
                tempGraphicsState.getPath().endPath();
                // Undoes only the clip's extra transform. For example, a clip transform that
                // scales by 2 is followed by its inverse scaling by 0.5, which leaves the current
                // matrix at the group transform for later drawing.
                if (clip.getClip().getTransform() != null && clipTransformMatrix != null) {
                    TransformMatrix clipTransform = new TransformMatrix(clipTransformMatrix[0], clipTransformMatrix[1], clipTransformMatrix[2], clipTransformMatrix[3], clipTransformMatrix[4], clipTransformMatrix[5]);
                    clipTransform.invert();
                    float[] inversedClipTransform = clipTransform.getElements();
                    tempGraphicsState.concatMatrix(inversedClipTransform[0], inversedClipTransform[1], inversedClipTransform[2], inversedClipTransform[3], inversedClipTransform[4], inversedClipTransform[5]);
                }
            }
        }
    }

    /**
     * Builds a tiling pattern whose single cell draws one image XObject scaled to the cell. The
     * HatchBrush branch renders the hatch to a bitmap and keeps its raw colour samples. The
     * ImageBrush branch either reuses PNG bytes untouched, or mirrors the image with rotateImage
     * and then stores raw samples (when there is alpha) or a re-encoded PNG. The shared tail then
     * sizes the tile steps, creates the image object, and writes the cell content. Brush types
     * other than the two handled here throw.
     */
    static TilingPattern createBrushPattern(Brush brush, RenderElement patternContent, ContentEditor pageEditor, Matrix bbox) {
        byte[] patternStreamData;
        // The 8×8 default is kept only by the hatch branch. The image branch overwrites both
        // values with pixel sizes.
        int brushWidth = 8;
        int brushHeight = 8;
        RawImageData sourceImage = null;
        boolean isContinuousHatch = false;
        boolean isNamedBrushImage = false;
        boolean isHatch = false;
        // True means patternStreamData holds encoded image-file bytes for ImageXObjectFactory.
        // False means raw colour samples, which need explicit width and height when the image
        // object is created.
        boolean isRaster = true;
        switch (brush.getType()) {
            case 1: {
                byte[] imageBytes = HatchRenderer.render(CastHelper.as(brush, HatchBrush.class));
                Bitmap image = new Bitmap(imageBytes);
                try {
                    // The colour samples are copied out before the finally block disposes the
                    // bitmap. sourceImage stays referenced for the alpha check in the shared tail.
                    sourceImage = image.getRawData(false, false);
                    patternStreamData = sourceImage.getColorData();
                    isRaster = false;
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
                break;
            }
            case 2: {
                ImageBrush imageBrush = CastHelper.as(brush, ImageBrush.class);
                // Wrap mode 4 alone turns on the enlarged tile spacing computed after the switch.
                isContinuousHatch = imageBrush.getWrapMode() == 4;
                isHatch = true;
                Bitmap image = new Bitmap(imageBrush.getImageData());
                try {
                    // Checks the decoded image's raw format, not the brush settings, to decide
                    // whether the original bytes can be embedded as they are.
                    boolean isRasterImage = ImageFormats.png().equals(image.getImage().getRawFormat());
                    // Wrap modes 1 to 3 are exactly the modes for which rotateImage builds a
                    // mirrored canvas. Those modes force re-encoding even when the source is
                    // already PNG.
                    switch (imageBrush.getWrapMode()) {
                        case 1:
                        case 2:
                        case 3:
                            isNamedBrushImage = true;
                            break;
                        default:
                            break;
                    }
                    // Unmirrored PNG input is embedded byte for byte, and the cell takes the
                    // image's pixel size.
                    if (isRasterImage && !isNamedBrushImage) {
                        brushWidth = image.getImage().getWidth();
                        brushHeight = image.getImage().getHeight();
                        patternStreamData = imageBrush.getImageData();
                    } else {
                        Bitmap transformedImage = rotateImage(image, imageBrush);
                        try {
                            brushWidth = transformedImage.getWidth();
                            brushHeight = transformedImage.getHeight();
                            sourceImage = transformedImage.getRawData(false, false);
                            // Images with alpha keep raw colour samples so the alpha bytes can
                            // become a separate soft mask later. Opaque images are written back as
                            // PNG bytes and take the encoded-image path.
                            if (sourceImage.hasAlpha()) {
                                sourceImage = transformedImage.getRawData(false, false);
                                patternStreamData = sourceImage.getColorData();
                                isRaster = false;
                            } else {
                                try {
                                    ResourceStream stream = new ResourceStream();
                                    try {
                                        transformedImage.getImage().save(stream, ImageFormats.png());
                                        patternStreamData = stream.toArray();
                                    } finally {
                                        if (stream != null) {
                                            stream.dispose();
                                        }
                                    }
                                } catch (RuntimeException ex) {
                                    ResourceStream stream = new ResourceStream();
                                    try {
                                        transformedImage.saveTo(stream);
                                        patternStreamData = stream.toArray();
                                    } finally {
                                        if (stream != null) {
                                            stream.dispose();
                                        }
                                    }
                                }
                            }
                        } finally {
                            if (transformedImage != null) {
                                transformedImage.dispose();
                            }
                        }
                    }
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
                break;
            }
            default:
                // selectBrushPattern converts linear gradients to ImageBrush before calling, so
                // only the two branches above are expected here.
                throw new InvalidOperationException("Unexpected brush type.");
        }
        // Cast again for the shared tail below. The null checks that follow keep the hatch path,
        // which has no ImageBrush, out of the transform handling.
        ImageBrush imageBrush = CastHelper.as(brush, ImageBrush.class);
        // xCont and yCont become the pattern's horizontal and vertical steps. They default to the
        // cell size, so neighbouring tiles touch.
        double xCont = brushWidth, yCont = brushHeight;
        double xZoom = 1, yZoom = 1;
        if (imageBrush != null && imageBrush.getTransform() != null) {
            // Multiplies the caller's bbox matrix in place, so the caller sees the brush transform
            // applied after this call.
            bbox.multiply(imageBrush.getTransform());
            if (isContinuousHatch) {
                // Each zoom is the length of one transformed basis vector. For example, M11 = 3
                // and M12 = 4 give xZoom = sqrt(9 + 16) = 5.
                xZoom = MathUtils.sqrt(MathUtils.pow(imageBrush.getTransform().getM11(), 2.0) + MathUtils.pow(imageBrush.getTransform().getM12(), 2.0));
                yZoom = MathUtils.sqrt(MathUtils.pow(imageBrush.getTransform().getM21(), 2.0) + MathUtils.pow(imageBrush.getTransform().getM22(), 2.0));
            }
        }
        // For continuous wrapping, the step is widened so that one tile covers the painted
        // content's bounds. For example, with cell width 10, xZoom 2 and content width 50: since
        // 50 > 20, xCont = 50 / 2 = 25, and the added margin makes it 30. Without a transform,
        // only the 5-unit margin is added.
        if (isContinuousHatch) {
            BoundsVisitor visitor = new BoundsVisitor();
            patternContent.accept(visitor);
            LayoutBox patternBbox = visitor.getResult().getBounds().normalize();
            if (imageBrush != null && imageBrush.getTransform() != null) {
                if (patternBbox.getWidth() > brushWidth * xZoom) {
                    xCont = patternBbox.getWidth() / xZoom;
                }
                if (patternBbox.getHeight() > brushHeight * yZoom) {
                    yCont = patternBbox.getHeight() / yZoom;
                }
            }
            xCont += 5;
            yCont += 5;
        }
        // The pattern's bbox is the cell rectangle [0 0 w h], and the steps are xCont and yCont,
        // so any extra step leaves empty space between tiles.
        TilingPattern pattern = new TilingPattern(pageEditor.getResources(), 2, new double[]{0, 0, brushWidth, brushHeight}, xCont, yCont);
        String patternResourceReference;
        FontSubsetInfo patternStream;
        if (isRaster) {
            // Encoded bytes become an image XObject that is registered as an indirect object. It
            // is then added under a generated name to the pattern content's XObject resources, and
            // that name is used by the draw operator below.
            patternStream = ImageXObjectFactory.create(new ResourceStream(patternStreamData), 100, pattern.getContent().getResources());
            PdfObjectFactory.createReference(pattern.getContent().getResources(), pattern.getContent().getResources().getRegistrar().nextObjectNumber(), 0, patternStream);
            FormResources rsrbProxy = (FormResources) pattern.getContent().getResources();
            patternResourceReference = rsrbProxy.addXObject((PdfDictionary) patternStream).getName();
        } else {
            // Raw samples are written as an 8-bit image of exactly brushWidth × brushHeight. The
            // sample array must therefore match that size.
            patternStream = (FontSubsetInfo) PdfObjectFactory.createImage(pattern.getContent().getResources(), brushWidth, brushHeight, PdfObjectFactory.colorSpace(2), 8, patternStreamData);
            // A soft mask is attached only when the raw samples came with an alpha channel. The
            // encoded-image path never gets one here.
            if (sourceImage != null && sourceImage.hasAlpha()) {
                writeSoftMaskImage(sourceImage.getAlphaData(), brushWidth, brushHeight, pattern.getContent().getResources(), patternStream);
            }

            patternResourceReference = ((ImageXObject) patternStream).getReference().getName();
        }

        FilterArray matrix = PdfObjectFactory.createArray(patternStream, new double[]{});
        pattern.getStream().getDictionary().put("Matrix", matrix);

        // isHatch is set only in the ImageBrush branch. Its matrix maps the unit image square with
        // y flipped: (0,0) goes to (0,h) and (1,1) goes to (w,0). The other branch scales the unit
        // square to the cell without flipping.
        if (isHatch) {
            pattern.getContent().getOperators().concatMatrix(brushWidth, 0, 0, -brushHeight, 0, brushHeight);
        } else {
            pattern.getContent().getOperators().concatMatrix(brushWidth, 0, 0, brushHeight, 0, 0);
        }
        pattern.getContent().getOperators().xObjectOperators().drawXObject(patternResourceReference);
        // The cell content is completed before the pattern is returned. Callers only attach the
        // pattern as a colour.
        pattern.getContent().complete();
        return pattern;
    }

    /**
     * Writes the alpha bytes as an 8-bit DeviceGray image of the same width and height, and links
     * it from the colour image through its SMask entry. The alpha data must hold one byte per
     * pixel, width × height in total. Encoder and filter come from the factories with the same
     * identifier, so the written filter matches how the bytes were encoded.
     */
    private static void writeSoftMaskImage(byte[] alphaChannelData, int width, int height, DictionaryBase owner, FontSubsetInfo imageXObject) {
        StreamDecoder imgFilter = FilterFactory.create(2);
        PdfDictionary2 imageXObjectDecodeParams = new PdfDictionary2(owner);
        FontSubsetInfo alphaXObject = new PdfStreamObject(owner);
        byte[] alphaBytes = EncoderFactory.create(2).encode(alphaChannelData, imageXObjectDecodeParams);
        alphaXObject.getContent().write(imgFilter, imageXObjectDecodeParams, new ResourceStream(alphaBytes));
        // The mask is registered as an indirect object before its reference is stored in the
        // colour image's dictionary. The dictionary entries are added afterwards on the same
        // object.
        PdfReference ref = PdfObjectFactory.createReference(owner, owner.getRegistrar().nextObjectNumber(), 0, alphaXObject);
        imageXObject.getDictionary().add("SMask", ref);
        alphaXObject.add("BitsPerComponent", new PdfNumber(8.0));
        alphaXObject.add("ColorSpace", new PdfName("DeviceGray"));
        alphaXObject.add("Width", new PdfNumber(width));
        alphaXObject.add("Height", new PdfNumber(height));
        alphaXObject.add("Type", new PdfName("XObject"));
        alphaXObject.add("Subtype", new PdfName("Image"));
    }

    /**
     * For wrap modes 1, 2 and 3, builds a canvas twice as wide, twice as tall, or both. It paints
     * the brush texture into the first half, then multiplies a 180-degree rotation into the
     * texture transform and paints the second half. For example, a 16×10 image under mode 1 yields
     * a 32×10 canvas. Any other mode returns the input bitmap instance itself.
     */
    private static Bitmap rotateImage(Bitmap image, ImageBrush imageBrush) {
        boolean horizontal = false;
        boolean vertical = false;
        TransformMatrix matrix = new TransformMatrix();

        switch (imageBrush.getWrapMode()) {
            case 1:
                matrix.rotate(180F);
                horizontal = true;
                break;
            case 2:
                matrix.rotate(180F);
                vertical = true;
                break;
            case 3:
                matrix.rotate(180F);
                horizontal = true;
                vertical = true;
                break;
            default:
                break;
        }
        // No mirroring is needed, so the caller gets the same bitmap back rather than a copy.
        if (!(horizontal || vertical)) {
            return image;
        }
        Bitmap canvasImage = new Bitmap((horizontal) ? image.getWidth() * 2 : image.getWidth(), (vertical) ? image.getHeight() * 2 : image.getHeight());
        Graphics canvas = new Graphics(canvasImage);
        try {
            TextureBrush canvasDisplayImage = (TextureBrush) BrushConverter.convert(imageBrush);
            try {
                // Starting from an identity transform paints the texture in canvas pixel space.
                // The brush transform itself is applied later through the pattern matrix.
                canvasDisplayImage.setTransform(new TransformMatrix());
                if (horizontal) {
                    canvas.getRenderer().fillRectangle(canvasDisplayImage, 0, 0, canvasImage.getWidth() / 2, canvasImage.getHeight());
                    canvasDisplayImage.getTransform().multiply(matrix);
                    canvas.getRenderer().fillRectangle(canvasDisplayImage, canvasImage.getWidth() / 2, 0, canvasImage.getWidth(), canvasImage.getHeight());
                }
                if (vertical) {
                    canvas.getRenderer().fillRectangle(canvasDisplayImage, 0, 0, canvasImage.getWidth(), canvasImage.getHeight() / 2);
                    canvasDisplayImage.getTransform().multiply(matrix);
                    canvas.getRenderer().fillRectangle(canvasDisplayImage, 0, canvasImage.getHeight() / 2, canvasImage.getWidth(), canvasImage.getHeight());
                }
                // The new canvas bitmap belongs to the caller. Only the texture brush and the
                // Graphics are disposed here.
                return canvasImage;
            } finally {
                if (canvasDisplayImage != null) {
                    canvasDisplayImage.dispose();
                }
            }
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }
    }

    /**
     * Rasterizes a linear gradient brush into an ImageBrush holding encoded image bytes, so it can
     * go through the tiling-pattern path. The brush must be a LinearGradientBrush, or the cast
     * throws. The gradient is painted with an identity transform to fill the bitmap. Its original
     * transform and wrap mode move to the returned ImageBrush.
     */
    static ImageBrush rasterizeBrush(Brush brush) {
        LinearGradientBrush lgb = (LinearGradientBrush) brush;
        // The origin is floored and the size rounded up, and a zero width or height is replaced by
        // the other side. For example, x = 2.7, y = 1.2, w = 0, h = 9.3 gives the box (2, 1, 10,
        // 10).
        Rectangle2 brushBBox = new Rectangle2(Math.floor(lgb.getRectangle().getX()),
                Math.floor(lgb.getRectangle().getY()),
                MathUtils.ceiling(Tolerance.approximatelyEquals(lgb.getRectangle().getWidth(), 0.0F) ? (double) lgb.getRectangle().getHeight() : lgb.getRectangle().getWidth()),
                MathUtils.ceiling(Tolerance.approximatelyEquals(lgb.getRectangle().getHeight(), 0.0F) ? (double) lgb.getRectangle().getWidth() : lgb.getRectangle().getHeight()));
        // The sizes are already whole numbers after ceiling, so the int cast loses nothing.
        // isBrushPaintable rejects gradients whose box would come out zero.
        Bitmap bitmap = new Bitmap((int) brushBBox.getWidth(), (int) brushBBox.getHeight());
        try {
            Graphics canvas = new Graphics(bitmap);
            try {
                GradientDisplayBrush lgbImage = (GradientDisplayBrush) BrushConverter.convert(lgb);
                try {
                    ResourceStream stream = new ResourceStream();
                    try {
                        // The gradient's transform is captured before it is reset, so it can be
                        // handed to the ImageBrush instead of being baked into the pixels.
                        Matrix lgbMatrix = MatrixConverter.toMatrix(lgbImage.getTransform());
                        lgbImage.setTransform(new TransformMatrix());
                        canvas.getRenderer().fillRectangle(lgbImage, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // The bytes are read from the stream before the finally blocks dispose the
                        // stream, brush and bitmap. The returned ImageBrush holds only this byte
                        // array.
                        bitmap.save(stream, 5);
                        byte[] streamBytes = stream.toArray();
                        ImageBrush image = new ImageBrush(streamBytes);
                        image.setWrapMode(lgb.getWrapMode());
                        image.setTransform(lgbMatrix);
                        return image;
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (lgbImage != null) {
                        lgbImage.dispose();
                    }
                }
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Chooses how a pattern-based brush is built. Types 1 and 2 go straight to createBrushPattern.
     * Type 3 is first rasterized into an ImageBrush. Any other type throws NotSupportedException.
     */
    static Pattern selectBrushPattern(Brush brush, RenderElement content, ContentEditor resourceEditor, Matrix bbox) {
        switch (brush.getType()) {
            case 1:
            case 2:
                return createBrushPattern(brush, content, resourceEditor, bbox);
            case 3:
                return createBrushPattern(rasterizeBrush(brush), content, resourceEditor, bbox);
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    /**
     * Reports whether applyBrush can paint the brush. Null and unlisted types give false. For type
     * 3, the same floor and ceiling box as rasterizeBrush must have non-zero sides. For example, w
     * = 0.3, h = 0 rounds to 1×1 and passes, while w = 0, h = 0 stays 0×0 and fails.
     */
    static boolean isBrushPaintable(Brush brush) {
        if (brush == null) {
            return false;
        }
        switch (brush.getType()) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
                return true;
            case 3: {
                LinearGradientBrush linearGradientBrush = (LinearGradientBrush) brush;
                Rectangle2 brushBounds = new Rectangle2(MathUtils.floor(linearGradientBrush.getRectangle().getX()), MathUtils.floor(linearGradientBrush.getRectangle().getY()), MathUtils.ceiling(Tolerance.approximatelyEquals(linearGradientBrush.getRectangle().getWidth(), 0.0F) ? (double) linearGradientBrush.getRectangle().getHeight() : linearGradientBrush.getRectangle().getWidth()), MathUtils.ceiling(Tolerance.approximatelyEquals(linearGradientBrush.getRectangle().getHeight(), 0.0F) ? (double) linearGradientBrush.getRectangle().getWidth() : linearGradientBrush.getRectangle().getHeight()));
                return !(Tolerance.approximatelyEquals(brushBounds.getWidth(), 0.0) || Tolerance.approximatelyEquals(brushBounds.getHeight(), 0.0));
            }
            default:
                return false;
        }
    }

    /**
     * Looks up a sub-dictionary of the editor's resources, creating it if absent, even when the
     * name is null or empty. A non-empty name gets an entry in that sub-dictionary unless one
     * already exists, and the content then selects it with the graphics-state operator. Repeating
     * the same name reuses the existing entry.
     */
    static void applyFont(String font, ContentEditor pageEditor) {
        PdfDictionary3 fontResource = getOrCreateSubDictionary(pageEditor.getResources(), "");
        if (!StringUtils.isNullOrEmpty(font)) {
            if (!fontResource.containsKey(font)) {
                PdfDictionary2 newFontResource = new PdfDictionary2((DictionaryBase) CastHelper.as(pageEditor.getResources(), DictionaryBase.class));
                newFontResource.put("", new PdfName(font));
                fontResource.put(font, newFontResource);
            }
            pageEditor.getOperators().setExtGState(font);
        }
    }

    /**
     * Wraps pageEditor's content as a form XObject and draws it inside formEditor's content,
     * between save and restore. The order matters: pageEditor is completed before its stream
     * dictionary gets Resources, the transparency Group (DeviceRGB, isolated flag from
     * colorIdentifier) and the normalized BBox. Only then is the form registered and drawn.
     * Entries of formEditorResources are copied afterwards into a Font sub-dictionary of
     * pageEditor's resources.
     */
    static void writeFormXObject(ContentEditor pageEditor, ContentEditor formEditor, LayoutBox bbox, String font, boolean colorIdentifier, PdfDictionary3 formEditorResources) {
        ResourceCache formResources = formEditor.getResources();
        formEditor.getOperators().save();
        applyFont(font, formEditor);
        pageEditor.complete();
        PdfDictionary3 formXObject = pageEditor.getStream().getDictionary();
        formXObject.put("Resources", pageEditor.getResources());
        writeFormGroup(formXObject, "DeviceRGB", colorIdentifier);
        writeBBox(formXObject, bbox.normalize());
        PdfReference formXObjectReference = PdfObjectFactory.createReference(formResources, formResources.getRegistrar().nextObjectNumber(), 0, formXObject);
        PdfDictionary3 xobjects = getOrCreateSubDictionary(formResources, "XObject");
        // A unique name is generated inside the XObject sub-dictionary, so existing entries there
        // are not overwritten.
        PdfName2 formXObjectName = PdfObjectFactory.createUniqueName(xobjects, "");
        xobjects.putNamed(formXObjectName, formXObjectReference);
        formEditor.getXObjects().drawXObject(formXObjectName.getName());
        formEditor.getOperators().restore();
        if (formEditorResources != null) {
            PdfDictionary3 fonts = getOrCreateSubDictionary(pageEditor.getResources(), "Font");
            Iterator iterator = formEditorResources.iterator();
            while (iterator.hasNext()) {
                KeyValuePair kvp = (KeyValuePair) iterator.next();
                // Each value must be a PdfDictionary, or the cast throws a ClassCastException.
                // Keys are cast to String the same way.
                fonts.put((String) kvp.getKey(), (PdfDictionary) kvp.getValue());
            }
        }
    }

    /**
     * Returns the value under the key when it is a PdfDictionary3. Otherwise it creates an empty
     * dictionary owned by the resource dictionary and stores it under the key. A key holding some
     * other kind of value is therefore replaced.
     */
    private static PdfDictionary3 getOrCreateSubDictionary(PdfDictionary3 pageResource, String key) {
        PdfDictionary3 res = CastHelper.as(pageResource.get(key), PdfDictionary3.class);
        if (res == null) {
            res = new PdfDictionary2((DictionaryBase) CastHelper.as(pageResource, DictionaryBase.class));
            pageResource.put(key, res);
        }
        return res;
    }

    /**
     * Sets the stroke or fill paint for a brush. Type 0 becomes RGB values scaled to 0–1, for
     * example R = 128 becomes 128 / 255 ≈ 0.502, with an alpha state only when A < 255. Types 3
     * and 4 become shading patterns, type 6 a drawing-brush tiling pattern, and anything else goes
     * to selectBrushPattern, which throws for unsupported types. In every non-solid branch,
     * opacity is applied before the pattern is selected.
     */
    static void applyBrush(Brush brush, boolean isStroke, ContentEditor resourceEditor, Matrix bbox, RenderElement content) {
        switch (brush.getType()) {
            case 0: {
                DrColor color = ((SolidBrush) brush).getColor();
                if (isStroke) {
                    resourceEditor.getColors().setStrokeRgb(color.getR() / 255F, color.getG() / 255F, color.getB() / 255F);
                } else {
                    resourceEditor.getColors().setFillRgb(color.getR() / 255F, color.getG() / 255F, color.getB() / 255F);
                }
                if (color.getA() < 255) {
                    applyAlpha(color.getA() / 255F, isStroke, resourceEditor);
                }
                break;
            }
            case 3:
            case 4:
                applyAlpha(brush.getOpacity(), isStroke, resourceEditor);
                applyShadingBrush(content, CastHelper.as(brush, GradientBrush.class), isStroke, resourceEditor, bbox);
                break;
            case 6:
                applyAlpha(brush.getOpacity(), isStroke, resourceEditor);
                applyImageBrush(CastHelper.as(brush, DrawingBrush.class), isStroke, bbox, resourceEditor);
                break;
            default: {
                applyAlpha(brush.getOpacity(), isStroke, resourceEditor);
                ColorSpace defaultColorSpace = PdfObjectFactory.colorSpace(512);
                Pattern brushPattern = selectBrushPattern(brush, content, resourceEditor, bbox);
                if (isStroke) {
                    resourceEditor.getColors().setStrokeColorSpace(defaultColorSpace).setStrokePattern(brushPattern);
                } else {
                    resourceEditor.getColors().setFillColorSpace(defaultColorSpace).setFillPattern(brushPattern);
                }
                break;
            }
        }
    }

    /**
     * Uses an exact comparison, so only an opacity of exactly 1 skips the work. Values below 1
     * create a new, uniquely named graphics state holding the alpha and select it with the
     * graphics-state operator. Values above 1 do nothing. Each call adds a new state, and equal
     * alphas are not shared.
     */
    private static void applyAlpha(float alpha, boolean isStroke, ContentEditor resourceEditor) {
        if (alpha == 1) {
            return;
        }
        if (alpha < 1.0F) {
            PdfDictionary3 resources = getOrCreateSubDictionary(resourceEditor.getResources(), "");
            PdfName2 alphaStateName = PdfObjectFactory.createUniqueName(resources, "");
            PdfDictionary3 alphaState = getOrCreateSubDictionary(resources, alphaStateName.getName());
            if (isStroke) {
                alphaState.add("", new PdfNumber(alpha));
            } else {
                alphaState.add("", new PdfNumber(alpha));
            }
            resourceEditor.getOperators().setExtGState(alphaStateName.getName());
        }
    }

    /**
     * Builds a tiling pattern from a DrawingBrush's viewbox. The pattern bbox is [x y x+w y+h],
     * and both steps use the maximum corner, not the size. For example, a viewbox with x = 10 and
     * w = 20 gives bbox 10..30 and an x step of 30. The brush content is drawn into the pattern
     * form by ApsToPdfConverter, which must complete before the pattern is set as the current
     * colour.
     */
    private static void applyImageBrush(DrawingBrush imageBrush, boolean isStroke, Matrix bbox, ContentEditor resourceEditor) {
        float maxx = imageBrush.getViewbox().getX() + imageBrush.getViewbox().getWidth();
        float maxy = imageBrush.getViewbox().getY() + imageBrush.getViewbox().getHeight();
        TilingPattern patternForm = new TilingPattern(resourceEditor.getResources(), 2, new double[]{imageBrush.getViewbox().getX(), imageBrush.getViewbox().getY(), maxx, maxy}, maxx, maxy);
        // The form Matrix is bbox combined with the brush transform. A null bbox writes no Matrix.
        writeMatrix(bbox, imageBrush.getTransform(), resourceEditor.getResources(), patternForm.getForm().getDictionary());
        ApsToPdfConverter op = new ApsToPdfConverter(patternForm.getForm().getTarget());
        op.visit(imageBrush.getContent());
        op.graphicsState.complete();
        ColorSpace pattern = PdfObjectFactory.colorSpace(512);
        if (isStroke) {
            resourceEditor.getColors().setStrokeColorSpace(pattern).setStrokePattern(patternForm);
        } else {
            resourceEditor.getColors().setFillColorSpace(pattern).setFillPattern(patternForm);
        }
    }

    /**
     * createSoftMask runs first. It may emit a soft-mask graphics-state operator, and it creates
     * the shading whose name the pattern takes. Linear gradients become axial patterns and any
     * other GradientBrush a radial pattern.
     */
    private static void applyShadingBrush(RenderElement content, GradientBrush shadingBrush, boolean isStroke, ContentEditor resourceEditor, Matrix bbox) {
        ResourceCache pageResource = resourceEditor.getResources();
        PdfName2 mask = createSoftMask(content, shadingBrush, resourceEditor, bbox);
        ColorSpace pattern = PdfObjectFactory.colorSpace(512);
        ShadingPattern shadingPattern;
        if (CastHelper.is(shadingBrush, LinearGradientBrush.class)) {
            shadingPattern = new AxialShadingPattern(pageResource, mask);
        } else {
            shadingPattern = new RadialShadingPattern(pageResource, mask);
        }
        if (isStroke) {
            resourceEditor.getColors().setStrokeColorSpace(pattern).setStrokePattern(shadingPattern);
        } else {
            resourceEditor.getColors().setFillColorSpace(pattern).setFillPattern(shadingPattern);
        }
    }

    /**
     * Pads the gradient stops, builds the colour function, and records whether any stop is not
     * fully opaque. It then creates the colour shading with createMask false and writes the bbox
     * and gradient transform as that shading's Matrix. The one-element arrays act as output
     * parameters. maskRef is filled by createShadingFunction, and its name is returned for the
     * shading pattern.
     */
    private static PdfName2 createSoftMask(RenderElement patternContent, GradientBrush lgb, ContentEditor resourceEditor, Matrix bbox) {
        ResourceCache pageResource = resourceEditor.getResources();
        GenericList<GradientStop> extendedStops = new GenericList<>(lgb.getStops().length);
        boolean[] hasAlphaRef = {false};
        int[] functionTypeRef = {0};
        PdfDictionary2 function = buildGradientStops(lgb.getStops(), pageResource, extendedStops, hasAlphaRef, functionTypeRef);
        boolean hasAlpha = hasAlphaRef[0];
        int functionType = functionTypeRef[0];
        // Transparent stops need an additional soft mask graphics state
        if (hasAlpha) {
            // The mask form's BBox comes from the normalized bounds of the content that will be
            // painted with this brush.
            String gsName = buildSoftMaskResource(measureBounds(patternContent).normalize(), extendedStops, lgb, pageResource);
            resourceEditor.getOperators().setExtGState(gsName);
        }
        PdfName2[] maskRef = new PdfName2[1];
        PdfDictionary3 shadingFunction = createShadingFunction(pageResource, function, functionType, lgb, maskRef, false);
        PdfName2 mask = maskRef[0];
        writeMatrix(bbox, lgb.getTransform(), pageResource, shadingFunction);
        return mask;
    }

    /**
     * Builds a soft-mask graphics state for transparent gradient stops. An alpha-only function
     * over the same padded stops drives a grey shading. A DeviceGray, non-isolated form XObject
     * concatenates the gradient transform and then paints the named object returned by
     * createShadingFunction. The ExtGState's SMask points at that form, and the state is
     * registered under a unique name, which is returned.
     */
    private static String buildSoftMaskResource(LayoutBox bbox, GenericList<GradientStop> lgbStops, GradientBrush lgb, ResourceCache pageResource) {
        DictionaryBase gsHolder = CastHelper.as(pageResource, DictionaryBase.class);
        ExtGState gs = new ExtGState(gsHolder);
        FormResources formResource = new FormResources(gsHolder);
        int[] functionType = new int[]{0};
        boolean[] hasAlpha = new boolean[]{false};

        // Passing true makes each function output a single component, alpha / 255, instead of RGB.
        // The hasAlpha result is not used in this path.
        PdfDictionary2 function = buildStitchingFunction(gsHolder, lgbStops, hasAlpha, true, functionType);

        PdfName2[] maskRef = new PdfName2[1];
        createShadingFunction(formResource, function, functionType[0], lgb, maskRef, true);
        PdfName2 mask = maskRef[0];

        FontSubsetInfo formXObject = PdfObjectFactory.createStream(pageResource, 0, new byte[0], false);
        FormXObjectBuilder sma = new FormXObjectBuilder(formXObject, formResource);
        GenericList operators = new GenericList();
        // The transform must precede the draw operator so the mask shading is laid out in the same
        // gradient space as the colour shading.
        operators.addItem(new ConcatMatrixOperator(lgb.getTransform().getM11(), lgb.getTransform().getM12(), lgb.getTransform().getM21(), lgb.getTransform().getM22(), lgb.getTransform().getOffsetX(), lgb.getTransform().getOffsetY()));
        operators.addItem(new DrawXObjectOperator(mask.getName()));
        sma.writeOperators(operators);
        PdfDictionary3 formXObjectDict = sma.getStream().getDictionary();
        formXObjectDict.put("Resources", sma.getResources());
        writeGroupColorSpace(formXObjectDict, "DeviceGray");
        writeBBox(formXObjectDict, bbox.normalize());
        PdfReference formXObjectReference = PdfObjectFactory.createReference(pageResource, pageResource.getRegistrar().nextObjectNumber(), 0, formXObjectDict);

        gs.put("SMask", PdfObjectFactory.wrapReference(formXObjectReference));

        // When no state-resource dictionary exists yet, a new one is created and stored in the
        // resource dictionary before the state name is generated in it.
        PdfDictionary3 resources = pageResource.findStateResources();
        if (resources == null) {
            resources = new PdfDictionary2((DictionaryBase) CastHelper.as(pageResource, DictionaryBase.class));
            pageResource.getDictionary().put("", resources);
        }
        PdfName2 smaskState = PdfObjectFactory.createUniqueName(resources, "");
        PdfReference reference = PdfObjectFactory.createReference(pageResource, pageResource.getRegistrar().nextObjectNumber(), 0, gs);
        resources.putNamed(smaskState, reference);
        return smaskState.getName();
    }

    /**
     * Registers the function dictionary as an indirect object and wraps it as a function of the
     * given type. It then creates a shading of type 2 (axial, coordinates [x0 y0 x1 y1]) for
     * linear brushes, or type 3 (radial, coordinates [x0 y0 r0 x1 y1 r1]) otherwise. createMask
     * picks the colour space for the alpha-only mask rather than the colour output. The last
     * createShading argument is the inverse of createMask.
     */
    private static PdfDictionary3 createShadingFunction(ResourceCache pageResource, PdfDictionary3 function, int functionType, GradientBrush lgb, PdfName2[] shadingMask, boolean createMask) {
        PdfReference fn = PdfObjectFactory.createReference(pageResource, pageResource.getRegistrar().nextObjectNumber(), 0, function);
        ColorSpace colorSpace = (createMask) ? PdfObjectFactory.colorSpace(1) : PdfObjectFactory.colorSpace(2);
        PdfFunction shadingFunction = PdfObjectFactory.createFunction(functionType, fn);
        int shadingType;
        double[] coords;
        LinearGradientBrush axialShadingBrush;
        if (((axialShadingBrush = CastHelper.as(lgb, LinearGradientBrush.class)) != null)) {
            shadingType = 2;
            coords = new double[]{
                    axialShadingBrush.getStartPoint().getX(),
                    axialShadingBrush.getStartPoint().getY(),
                    axialShadingBrush.getEndPoint().getX(),
                    axialShadingBrush.getEndPoint().getY()
            };
        } else {
            shadingType = 3;
            RadialGradientBrush radialShadingBrush = CastHelper.as(lgb, RadialGradientBrush.class);
            coords = new double[]{
                    radialShadingBrush.getX0(),
                    radialShadingBrush.getY0(),
                    radialShadingBrush.getR0(),
                    radialShadingBrush.getX1(),
                    radialShadingBrush.getY1(),
                    radialShadingBrush.getR1()
            };
        }
        return PdfObjectFactory.createShading(shadingType, pageResource, colorSpace, null, shadingFunction, coords, shadingMask, true, true, !createMask);
    }

    /**
     * Writes a Matrix entry of six numbers [M11 M12 M21 M22 OffsetX OffsetY]. A null bbox writes
     * nothing. When a brush matrix is present, bbox is copied before multiplying, so the caller's
     * matrix is left unchanged. Without a brush matrix, bbox itself is written.
     */
    private static void writeMatrix(Matrix bbox, Matrix brushMatrix, DictionaryBase owner, PdfDictionary3 dictionary) {
        if (bbox == null) {
            return;
        }
        Matrix matrix = bbox;
        if (brushMatrix != null) {
            matrix = bbox.copy();
            matrix.multiply(brushMatrix);
        }
        PdfArray array = new PdfArray(owner);
        array.add((PdfDictionary) new PdfNumber(matrix.getM11()));
        array.add((PdfDictionary) new PdfNumber(matrix.getM12()));
        array.add((PdfDictionary) new PdfNumber(matrix.getM21()));
        array.add((PdfDictionary) new PdfNumber(matrix.getM22()));
        array.add((PdfDictionary) new PdfNumber(matrix.getOffsetX()));
        array.add((PdfDictionary) new PdfNumber(matrix.getOffsetY()));
        dictionary.put("Matrix", array);
    }

    /**
     * Pads the stops so they span 0 to 1, copying the colour (alpha included) of the first and
     * last stop. For example, red at 0.2 and blue at 0.8 become red at 0, red at 0.2, blue at 0.8,
     * blue at 1. At least one input stop is required, or inStops[0] throws. The result always has
     * two or more stops, even for a single stop at 0 or at 1.
     */
    private static PdfDictionary2 buildGradientStops(GradientStop[] inStops, DictionaryBase owner, GenericList<GradientStop> outStops, boolean[] hasAlpha, int[] functionType) {
        if (inStops[0].getOffset() != 0) {
            DrColor startColor = inStops[0].getColor();
            outStops.addItem(new GradientStop(new DrColor(startColor.getA(), startColor), 0));
        }
        // Output stops are appended after the optional start pad. Callers pass a new, empty list,
        // so the order runs from 0 to 1.
        outStops.addRange(ArrayUtils.toEnumerable(inStops));
        if (inStops[inStops.length - 1].getOffset() != 1F) {
            DrColor endColor = inStops[inStops.length - 1].getColor();
            outStops.addItem(new GradientStop(new DrColor(endColor.getA(), endColor), 1F));
        }
        return buildStitchingFunction(owner, outStops, hasAlpha, false, functionType);
    }

    /**
     * Builds one interpolation function per pair of neighbouring stops, each going from the
     * previous stop's colour to the current one over Domain [0 1]. With two stops the single
     * segment is returned directly and functionType is set to 2. Otherwise a type 3 stitching
     * dictionary lists the segments by reference, with Encode [0 1] per segment and the interior
     * offsets as Bounds. For example, stops at 0, 0.4 and 1 give Encode [0 1 0 1] and Bounds
     * [0.4]. hasAlpha becomes true when any stop's alpha is not 255.
     */
    private static PdfDictionary2 buildStitchingFunction(DictionaryBase owner, GenericList<GradientStop> stops, boolean[] hasAlpha, boolean isSoftMask, int[] functionType) {
        PdfDictionary2 functionDictionary = new PdfDictionary2(owner);
        writeDomain(functionDictionary);
        int stopCount = stops.size() - 1;
        PdfArray bounds = null;
        PdfArray functionsRef = new PdfArray(owner, stopCount);
        if (stopCount > 1) {
            functionDictionary.put("FunctionType", new PdfNumber(3.0));
            // Every segment encodes to [0 1], so each one runs across its full input range within
            // its Bounds interval.
            PdfArray encode = new PdfArray(owner, stopCount * 2);
            functionDictionary.put("Encode", encode);
            for (int i1 = 0; i1 < stopCount; i1++) {
                encode.add((PdfDictionary) new PdfNumber(0.0));
                encode.add((PdfDictionary) new PdfNumber(1.0));
            }
            bounds = new PdfArray(owner, stopCount - 2);
            functionDictionary.put("Bounds", bounds);
            functionDictionary.put("Functions", functionsRef);
        }

        // These two number objects are shared by every segment dictionary rather than created anew
        // for each.
        PdfNumber numberOne = new PdfNumber(1.0);
        PdfNumber numberTwo = new PdfNumber(2.0);

        GradientStop st1 = stops.get_Item(0);
        PdfArray minColor = new PdfArray(owner);
        if (isSoftMask) {
            minColor.add((PdfDictionary) new PdfNumber(st1.getColor().getA() / 255.0F));
        } else {
            minColor.add((PdfDictionary) new PdfNumber(st1.getColor().getR() / 255.0F));
            minColor.add((PdfDictionary) new PdfNumber(st1.getColor().getG() / 255.0F));
            minColor.add((PdfDictionary) new PdfNumber(st1.getColor().getB() / 255.0F));
        }

        hasAlpha[0] = false;
        if ((st1.getColor().getA() != 255))
            hasAlpha[0] = true;

        for (int i = 1; i < stops.size(); i++) {
            GradientStop st2 = stops.get_Item(i);
            if ((st2.getColor().getA() != 255))
                hasAlpha[0] = true;

            // The last stop's offset is skipped, so Bounds gets one entry fewer than there are
            // segments, as a stitching function requires.
            if (bounds != null && i != (stops.size() - 1)) {
                bounds.add((PdfDictionary) new PdfNumber(st2.getOffset()));
            }

            PdfDictionary2 f2 = new PdfDictionary2(owner);
            f2.put("", numberOne);
            f2.put("FunctionType", numberTwo);
            writeDomain(f2);
            f2.put("", minColor);
            PdfArray outColor = new PdfArray(owner);
            if (isSoftMask) {
                outColor.add((PdfDictionary) new PdfNumber(st2.getColor().getA() / 255.0F));
            } else {
                outColor.add((PdfDictionary) new PdfNumber(st2.getColor().getR() / 255.0F));
                outColor.add((PdfDictionary) new PdfNumber(st2.getColor().getG() / 255.0F));
                outColor.add((PdfDictionary) new PdfNumber(st2.getColor().getB() / 255.0F));
            }
            f2.put("", outColor);
            // The only segment is returned as the function itself. Nothing is registered as an
            // indirect object and no stitching dictionary is used.
            if (stopCount == 1) {
                functionType[0] = 2;
                return f2;
            }
            functionsRef.add((PdfDictionary) PdfObjectFactory.createReference(owner, owner.getRegistrar().nextObjectNumber(), 0, f2));
            // The current stop's colour becomes the start colour of the next segment, so
            // neighbouring segments meet at the same value.
            st1 = st2;
            minColor = outColor;
        }
        functionType[0] = 3;
        return functionDictionary;
    }

    /**
     * Every function written here takes its input over the interval [0 1].
     */
    private static void writeDomain(PdfDictionary3 functionDictionary) {
        PdfArray domain = new PdfArray(functionDictionary, 2);
        domain.add((PdfDictionary) new PdfNumber(0.0));
        domain.add((PdfDictionary) new PdfNumber(1.0));
        functionDictionary.put("Domain", domain);
    }

    private static void writeGroupColorSpace(PdfDictionary3 formXObject, String colorSpace) {
        writeFormGroup(formXObject, colorSpace, false);
    }

    /**
     * Marks the dictionary as a type 1 Form XObject. It also attaches a transparency Group
     * dictionary that carries the given colour-space name and isolated flag.
     */
    private static void writeFormGroup(PdfDictionary3 formXObject, String colorSpace, boolean isolated) {
        formXObject.put("FormType", new PdfNumber(1d));
        formXObject.put("Subtype", new PdfName("Form"));
        formXObject.put("Type", new PdfName("XObject"));
        PdfDictionary2 groupDictionary = new PdfDictionary2((DictionaryBase) CastHelper.as(formXObject, DictionaryBase.class));
        groupDictionary.put("", new PdfName(colorSpace));
        groupDictionary.put("", new PdfBoolean(isolated));
        groupDictionary.put("", new PdfName("Transparency"));
        groupDictionary.put("Type", new PdfName("Group"));
        formXObject.put("Group", groupDictionary);
    }

    /**
     * Returns the bounds as the visitor measured them, without normalizing. Callers normalize
     * before use.
     */
    public static LayoutBox measureBounds(RenderElement patternContent) {
        BoundsVisitor visitor = new BoundsVisitor();
        patternContent.accept(visitor);
        return visitor.getResult().getBounds();
    }

    /**
     * Writes BBox as [x y x+w y+h]. For example, x = 5, y = 10, w = 20, h = 30 gives [5 10 25 40].
     */
    private static void writeBBox(PdfDictionary3 formXObject, LayoutBox logicalBBox) {
        PdfArray array = new PdfArray(formXObject, 4);
        array.add((PdfDictionary) new PdfNumber(logicalBBox.getX()));
        array.add((PdfDictionary) new PdfNumber(logicalBBox.getY()));
        array.add((PdfDictionary) new PdfNumber(logicalBBox.getX() + logicalBBox.getWidth()));
        array.add((PdfDictionary) new PdfNumber(logicalBBox.getY() + logicalBBox.getHeight()));
        formXObject.put("BBox", array);
    }

    /**
     * A start cap of 1 or 2 decides the result, with 1 mapped to 2 and 2 mapped to 1. Only when
     * the start cap is neither does the end cap decide, mapped the same way, and otherwise the
     * result is 0. For example, start cap 0 with end cap 2 gives 1.
     */
    private static int mapLineCap(Pen pen) {
        switch (pen.getStartCap()) {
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
            default:
                return 0;
        }
    }

    /**
     * Swaps values 1 and 2 and maps every other join to 0. applyStrokeStyle checks the raw join
     * value for the miter limit, not this result.
     */
    private static int mapLineJoin(Pen pen) {
        switch (pen.getLineJoin()) {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only dash cap 2 yields 1. applyStrokeStyle uses the result both as a line cap and as the
     * flag that lengthens dashes.
     */
    private static int mapDashPhaseFlag(Pen pen) {
        switch (pen.getDashCap()) {
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Even entries (dashes) are lengthened by the offset and odd entries (gaps) shortened by it.
     * Both are then scaled by the pen width, at least 1, and clamped to no less than 0. For
     * example, [3, 1] with width 2 and the flag set becomes [8, 0]. Without the flag it becomes
     * [6, 2]. A width of 0.5 scales by 1.
     */
    private static void adjustDashArray(Pen pen, double[] array, boolean dashCapFlag) {
        double dashGapOffset = (dashCapFlag) ? 1 : 0;
        double scale = Math.max(pen.getWidth(), 1.0F);
        for (int i1 = 0; i1 < array.length; i1++) {
            if (Parity.isEven(i1)) {
                double v = array[i1];
                v += dashGapOffset;
                v = v * scale;
                array[i1] = v >= 0 ? v : 0;
            } else {
                double v = array[i1];
                v -= dashGapOffset;
                v = v * scale;
                array[i1] = v >= 0 ? v : 0;
            }
        }
    }

    /**
     * Predefined styles are patterns in units of pen width, style 5 takes the pen's own pattern,
     * and any other style throws. The values are copied into a new double array before any
     * scaling, so the float arrays are never modified.
     */
    private static double[] buildDashArray(Pen pen, boolean dashCapFlag) {
        float[] floatArray;
        switch (pen.getDashStyle()) {
            case 0:
                floatArray = new float[0];
                break;
            case 1:
                floatArray = new float[]{3, 1};
                break;
            case 2:
                floatArray = new float[]{1, 1};
                break;
            case 3:
                floatArray = new float[]{3, 1, 1, 1};
                break;
            case 4:
                floatArray = new float[]{3, 1, 1, 1, 1, 1};
                break;
            case 5:
                floatArray = pen.getDashPattern();
                break;
            default:
                throw new InvalidOperationException("Unknown dash style.");
        }
        double[] array = new double[floatArray.length];
        for (int i1 = 0; i1 < floatArray.length; i1++) {
            array[i1] = floatArray[i1];
        }
        // Absolute dash patterns are passed on unscaled and without the cap offset.
        if (!pen.isDashPatternAbsolute()) {
            adjustDashArray(pen, array, dashCapFlag);
        }
        return array;
    }

    /**
     * Sets the stroke brush, then width, cap and join. A miter limit is written only for raw line
     * join 3, and a dash only when the dash style is not 0. If the mapped cap is 0, the line cap
     * is set again from mapDashPhaseFlag. Dashes are lengthened when either cap value is non-zero.
     * For example, cap 0 with dash cap 2 sets line cap 1 and turns [3, 1] at width 1 into [4, 0].
     */
    static void applyStrokeStyle(Pen stylePattern, ContentEditor resourceEditor, Matrix bbox, RenderElement content) {
        applyBrush(stylePattern.getBrush(), true, resourceEditor, bbox, content);
        int lineCap = mapLineCap(stylePattern);
        resourceEditor.getOperators().setLineWidth(stylePattern.getWidth()).setLineCap(lineCap).setLineJoin(mapLineJoin(stylePattern));
        if (stylePattern.getLineJoin() == 3)
            resourceEditor.getOperators().setMiterLimit(stylePattern.getMiterLimit());
        if (stylePattern.getDashStyle() != 0) {
            int dashPhaseFlag = 0;
            if (lineCap == 0) {
                dashPhaseFlag = mapDashPhaseFlag(stylePattern);
                resourceEditor.getOperators().setLineCap(dashPhaseFlag);
            }
            double[] dashes = buildDashArray(stylePattern, (lineCap != 0) || (dashPhaseFlag != 0));
            resourceEditor.getOperators().setDash(dashes, stylePattern.getDashOffset());
        }
    }
}
