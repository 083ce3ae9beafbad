/*
 * Static helpers that rasterize parts of a layout into RasterImage2 or BitmapImage2 objects and
 * render whole SVG documents to images or bytes. Each rasterizing path builds
 * ImageRenderingOptions whose single page is sized to a target region, paints through a nested
 * LayoutContext or RenderingSession backed by an ImageRenderer writing into a MemoryStream2, and
 * then reads the bitmap back. Regions are measured in pixels while session transformations and
 * page sizes are in points, so translations are converted between the two, and resolutions become
 * scale factors relative to 96 DPI. Disposables created here are released in nested finally
 * blocks, innermost first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.handles.ResourceHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.pdf.html.rendering.LinearGradientBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.PageSetup;
import com.belvovio.metadata.internal.pdf.html.rendering.RadialGradientBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.SolidBrush;
import com.belvovio.metadata.internal.pdf.html.rendering.SvgDocumentRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRendererLite;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.NestedLayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.RenderingSession;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.SvgLayoutVisitor2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.BrushPaintFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.svgfilters.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.svgfilters.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;

import java.util.Iterator;

public class RenderHelper {
    /**
     * Pixel limit for one dimension after scaling by dpi/96; clampDimension lowers the DPI so the
     * scaled dimension comes out at about this value instead of larger.
     */
    public static final int MAX_DIMENSION = 3000;

    /**
     * Builds options for a single page the size of bounds: width and height are read as pixels and
     * converted to points for the Page, and the same page is used for any page of the setup.
     */
    public static ImageRenderingOptions createRenderingOptions(Region bounds, float horizontalResolution,
                                                               float verticalResolution) {
        Page page = new Page();
        page.setSize(new Size(
                Unit.fromPoints(Unit.fromPixels(bounds.getWidth()).getValue(UnitType.PT)),
                Unit.fromPoints(Unit.fromPixels(bounds.getHeight()).getValue(UnitType.PT))
        ));
        PageSetup pageSetup = new PageSetup();
        pageSetup.setAnyPage(page);
        ImageRenderingOptions options = new ImageRenderingOptions();
        options.setPageSetup(pageSetup);
        options.setHorizontalResolution(Resolution.to_Resolution(horizontalResolution));
        options.setVerticalResolution(Resolution.to_Resolution(verticalResolution));
        return options;
    }

    /**
     * Returns a region at origin 0,0 with the session's page size converted to pixels, each side
     * turned into an int by ValueConverter.toIntClamped; the session's options must carry a page
     * setup with a page.
     */
    public static Region getPageBounds(LayoutContext context) {
        return new Region(0, 0,
                ValueConverter.toIntClamped(
                        Double.valueOf(context.getSession().getOptions().getPageSetup().getAnyPage().getSize()
                                .getWidth().getValue(UnitType.PX)), 14),
                ValueConverter.toIntClamped(
                        Double.valueOf(context.getSession().getOptions().getPageSetup().getAnyPage().getSize()
                                .getHeight().getValue(UnitType.PX)), 14)
        );
    }

    /**
     * Convenience overload that normalizes the logical region and supplies its own abort flag, so
     * the caller cannot learn whether painting was aborted.
     */
    public static RasterImage2 renderSequence(Region logicalRegion, DrawingSequence sequence,
                                              LayoutContext context, float horizontalResolution,
                                              float verticalResolution, boolean cacheFill, Matrix2 transformationMatrix) {
        boolean[] isAborted = new boolean[]{false};
        return renderSequence(logicalRegion.normalize(), sequence, context, horizontalResolution,
                verticalResolution, cacheFill, isAborted, transformationMatrix);
    }

    /**
     * Renders every node of the sequence into an offscreen bitmap sized to the sequence's measured
     * bounds after transformation and resolution scaling. isAborted is an out-parameter: element 0
     * is reset to false on entry and set to true if painting throws ImageRenderException, in which
     * case the remaining nodes are skipped but the partial image is still committed and returned.
     */
    public static RasterImage2 renderSequence(Region logicalRegion, DrawingSequence sequence,
                                              LayoutContext context, float horizontalResolution, float verticalResolution,
                                              boolean cacheFill, boolean[] isAborted, Matrix2 transformationMatrix) {
        // The later translate() call acts on this duplicate rather than on transformationMatrix as
        // passed.
        Matrix2 matrix = transformationMatrix.duplicate();
        isAborted[0] = false;
        // Maps 96 DPI pixels to the target resolution; for example 192 DPI on both axes gives a
        // factor of 2, so a 100 by 50 pixel region becomes 200 by 100.
        Matrix2 scaledTransformation = new Matrix2(horizontalResolution / 96, 0, 0, verticalResolution / 96, 0, 0);
        Region bounds = new Region(sequence.measure(context).getRegion());
        // Bounds go through the caller's matrix first and the resolution scale second, so the
        // matrix acts on unscaled pixel coordinates.
        Region transformedBounds = bounds.transform(matrix).transform(scaledTransformation).normalize();
        ImageRenderingOptions options = createRenderingOptions(transformedBounds.normalize(),
                horizontalResolution, verticalResolution);
        MemoryStream2 imageStream = new MemoryStream2();
        RasterImage2 result;
        try {
            ImageRenderer imageRenderer = new ImageRenderer(options, imageStream,
                    ValueConverter.castTo(context.getSession(), ImageRenderer.class));
            // The renderer is marked unscaled only when elements 0 and 3, the positions holding
            // the x and y scale in the constructor used for scaledTransformation, are exactly 1;
            // elements 1 and 2 are not checked.
            imageRenderer.setUnscaled(matrix.getElements()[0] == 1f && matrix.getElements()[3] == 1f);
            // Shifts drawing so the measured bounds' top-left lands at the image origin; bounds
            // are in pixels but the session transform works in points, hence the conversion.
            // Example: bounds starting at (40, 10) px translate by the point equivalents of (-40,
            // -10).
            matrix.translate(UnitConverter.pixelsToPoints(-bounds.getLeft()),
                    UnitConverter.pixelsToPoints(-bounds.getTop()));
            LayoutContext nestedContext = context.createNested(imageRenderer);
            try {
                nestedContext.getSession().setDocument(context.getDocument());
                // The session page size is the same page, in points, that createRenderingOptions
                // built, so painting uses the extent of the output image.
                nestedContext.getSession().setPageSize(new SizeF2(
                        (float) options.getPageSetup().getAnyPage().getSize().getWidth().getValue(UnitType.PT),
                        (float) options.getPageSetup().getAnyPage().getSize().getHeight().getValue(UnitType.PT)
                ));
                // The prepared matrix is combined into the nested session's transformation before
                // any node paints.
                nestedContext.getSession().getTransformation().transform(matrix);
                try {
                    // Painting stops at the first ImageRenderException; nodes after it are not
                    // painted.
                    for (TextNode textNode : sequence) {
                        textNode.paint(nestedContext);
                    }
                } catch (ImageRenderException ex) {
                    isAborted[0] = true;
                }
                // begin, end and commit run in this order after painting, including after an
                // abort, and only then is the bitmap decoded from the stream contents.
                nestedContext.getSession().begin();
                nestedContext.getSession().end();
                nestedContext.getSession().commit();
                // ImageBase.load returning a non-null image of another subtype would fail this
                // cast with ClassCastException.
                BitmapImage2 image = (BitmapImage2) ImageBase.load(imageStream);
                try {
                    // RasterImage2 receives both the logical region and the transformed pixel
                    // bounds; the loaded bitmap is disposed as soon as the raster has been built.
                    result = new RasterImage2(logicalRegion.normalize(), transformedBounds.normalize(),
                            image, cacheFill);
                } finally {
                    if (image != null) {
                        image.dispose();
                    }
                }
            } finally {
                if (nestedContext != null) {
                    nestedContext.dispose();
                }
            }
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
        return result;
    }

    /**
     * Returns dpi unchanged when the dimension scaled by dpi/96 stays below MAX_DIMENSION, else
     * the DPI that scales it to MAX_DIMENSION. Example: dimension 1000 at 192 DPI gives 2000,
     * under the limit, so 192 is returned; dimension 2000 at 192 DPI gives 4000, so the result is
     * 3000 / 2000 * 96 = 144. A dimension of 0 always takes the first branch.
     */
    public static int clampDimension(int dpi, int dimension) {
        return dimension * (dpi / 96f) < MAX_DIMENSION
                ? dpi
                : ValueConverter.toInt((float) MAX_DIMENSION / dimension * 96, 13);
    }

    /**
     * Produces a raster of logicalRegion holding what the sequence drew. When the current session
     * is an ImageRenderer that has already rendered, its existing bitmap is cropped directly;
     * otherwise the context's whole SVG document is laid out and painted into a fresh page-sized
     * image and the sequence's area is cropped from that. In both cases the result uses
     * logicalRegion for both of its regions.
     */
    public static RasterImage2 renderSequenceAuto(Region logicalRegion, DrawingSequence sequence,
                                                  LayoutContext context, float horizontalResolution,
                                                  float verticalResolution, boolean cacheFill) {
        ImageRenderer imageRenderer = ValueConverter.castTo(context.getSession(), ImageRenderer.class);
        if (imageRenderer != null && imageRenderer.isRendered()) {
            Matrix2 scaledTransformation = new Matrix2(horizontalResolution / 96, 0, 0,
                    verticalResolution / 96, 0, 0);
            Matrix2 matrix = new Matrix2();
            // The session transformation keeps its translation in points; elements 4 and 5 are
            // converted to pixels so the matrix can act on pixel regions, while the four linear
            // entries are copied as they are. Without a transformation the default Matrix2 is
            // used.
            if (imageRenderer.getTransformation().getTransformationMatrix() != null) {
                float[] matrixValues = imageRenderer.getTransformation()
                        .getTransformationMatrix().getElements();
                matrix = new Matrix2(matrixValues[0], matrixValues[1], matrixValues[2], matrixValues[3],
                        UnitConverter.pointsToPixels(matrixValues[4]),
                        UnitConverter.pointsToPixels(matrixValues[5]));
            }
            // Uses the sequence's stored measurement rather than calling measure(context) as
            // renderSequence does.
            Region drawRegion = new Region(sequence.getMeasurement().getRegion())
                    .transform(matrix).transform(scaledTransformation).normalize();
            // The draw region, in pixels of the existing bitmap, is the source rectangle stretched
            // onto a bitmap of logicalRegion's size.
            BitmapImage2 layerImage = compositeLayer(logicalRegion.normalize(),
                    drawRegion.normalize(), imageRenderer.getBitmap());
            try {
                return new RasterImage2(logicalRegion.normalize(), logicalRegion.normalize(),
                        layerImage, cacheFill);
            } finally {
                if (layerImage != null) {
                    layerImage.dispose();
                }
            }
        } else {
            // The new image is as large as the page, not the sequence, because the whole document
            // is painted into it below.
            Region pageBounds = getPageBounds(context).normalize();
            ImageRenderingOptions options = createRenderingOptions(pageBounds, horizontalResolution, verticalResolution);
            MemoryStream2 imageStream = new MemoryStream2();
            RasterImage2 result;
            try {
                // The sequence's source is passed as the third ImageRenderer argument, where
                // renderSequence passes the outer session.
                LayoutContext nestedContext = context.createNested(
                        new ImageRenderer(options, imageStream, sequence.getSource()));
                try {
                    // A separate RenderingSession over the context's document drives layout; the
                    // cast below requires that document to be an SVGDocument.
                    RenderingSession nestedSession = RenderingSession.create(
                            nestedContext.getSession().getOptions(), context.getDocument());
                    try {
                        // Layout starts at the root element, so the entire document is painted,
                        // not just the nodes of the sequence.
                        RenderGroup content = new SvgLayoutVisitor2(nestedSession)
                                .layoutSvg(((SVGDocument) nestedSession.getDocument()).getRootElement());
                        NestedLayoutContext nestedLayoutContext = NestedLayoutContext.create(
                                nestedContext.getSession(), context.getDocument());
                        try {
                            // An ImageRenderException is swallowed so whatever was painted before
                            // it is still cropped and returned; unlike renderSequence, no abort
                            // flag reports it.
                            content.paint(nestedLayoutContext);
                        } catch (ImageRenderException ignored) {
                        } finally {
                            if (nestedLayoutContext != null) {
                                nestedLayoutContext.dispose();
                            }
                        }
                        // Same derivation as in the first branch, but reading the nested session's
                        // transformation after painting.
                        Matrix2 scaledTransformation = new Matrix2(horizontalResolution / 96, 0, 0,
                                verticalResolution / 96, 0, 0);
                        Matrix2 matrix = new Matrix2();
                        if (nestedContext.getSession().getTransformation().getTransformationMatrix() != null) {
                            float[] matrixValues = nestedContext.getSession().getTransformation()
                                    .getTransformationMatrix().getElements();
                            matrix = new Matrix2(matrixValues[0], matrixValues[1], matrixValues[2], matrixValues[3],
                                    UnitConverter.pointsToPixels(matrixValues[4]),
                                    UnitConverter.pointsToPixels(matrixValues[5]));
                        }
                        Region drawRegion = new Region(sequence.getMeasurement().getRegion())
                                .transform(matrix).transform(scaledTransformation).normalize();
                        // Crops from the nested renderer's bitmap directly; the MemoryStream2 is
                        // never read on this path.
                        BitmapImage2 layerImage = compositeLayer(logicalRegion.normalize(),
                                drawRegion.normalize(),
                                ((ImageRenderer) nestedContext.getSession()).getBitmap());
                        try {
                            result = new RasterImage2(logicalRegion.normalize(), logicalRegion.normalize(),
                                    layerImage, cacheFill);
                        } finally {
                            if (layerImage != null) {
                                layerImage.dispose();
                            }
                        }
                    } finally {
                        if (nestedSession != null) {
                            nestedSession.dispose();
                        }
                    }
                } finally {
                    if (nestedContext != null) {
                        nestedContext.dispose();
                    }
                }
            } finally {
                if (imageStream != null) {
                    imageStream.dispose();
                }
            }
            return result;
        }
    }

    /**
     * Creates a bitmap of the target bounds' size and draws the sourceBounds rectangle of source
     * over its full area, so a source area larger or smaller than bounds is resized to fit. The
     * graphics context is disposed here, while the returned image is disposed by the callers.
     */
    private static BitmapImage2 compositeLayer(Region bounds, Region sourceBounds, BitmapImage2 source) {
        BitmapImage2 layerImage = new BitmapImage2(bounds.getWidth(), bounds.getHeight(), 2498570);
        GraphicsContext graphics = GraphicsContext.create(layerImage);
        try {
            graphics.drawGradientRect(
                    source,
                    new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight()),
                    new Rectangle2(sourceBounds.getLeft(), sourceBounds.getTop(),
                            sourceBounds.getWidth(), sourceBounds.getHeight()),
                    2
            );
            return layerImage;
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * Maps a brush's type code to a paint: 0 to a solid brush, 1 to a linear gradient, 2 to a
     * radial gradient, and any other code to null. Each case casts brush to the matching class, so
     * a type code that disagrees with the actual class throws ClassCastException.
     */
    private static AbstractPaint toBrushPaint(IBrush brush) {
        switch (brush.getType()) {
            case 0:
                return BrushPaintFactory.create(((SolidBrush) brush).getBrush());
            case 1:
                return BrushPaintFactory.create(
                        (Brush2) ((LinearGradientBrush) (LinearGradientBrush) brush).getBrush());
            case 2:
                return BrushPaintFactory.create(
                        (Brush2) ((RadialGradientBrush) (RadialGradientBrush) brush).getBrush());
            default:
                return null;
        }
    }

    /**
     * Paints the brush over the whole of a new bitmap with region's width and height, records the
     * given resolutions on it, and wraps it in a RasterImage2 whose logical and pixel regions are
     * both region.
     */
    public static RasterImage2 renderBrush(Region region, IBrush brush,
                                           float horizontalResolution, float verticalResolution) {
        BitmapImage2 image = new BitmapImage2(region.getWidth(), region.getHeight(), 2498570);
        RasterImage2 result;
        try {
            image.setResolution(horizontalResolution, verticalResolution);
            GraphicsContext gc = GraphicsContext.create(image);
            try {
                gc.setRenderingQuality(3);
                gc.setPageScale(1f);
                AbstractPaint paint = toBrushPaint(brush);
                try {
                    // Only when the paint is a TextureBrush is its transform adjusted.
                    TextureBrush textureBrush = ValueConverter.castTo(paint, TextureBrush.class);
                    if (textureBrush != null) {
                        // Move the texture origin to the top-left corner of the filled area
                        Matrix2 transform = new Matrix2(1f, 0f, 0f, 1f,
                                -textureBrush.getBounds().getX(), -textureBrush.getBounds().getY());
                        // An existing brush transform is kept by multiplying it into the offset
                        // transform rather than being replaced.
                        if (textureBrush.getTransform() != null) {
                            transform.multiply(textureBrush.getTransform());
                        }
                        textureBrush.setTransform(transform);
                    }
                    gc.fillStringPathRect(paint, new Rectangle2(0, 0, region.getWidth(), region.getHeight()));
                } finally {
                    // The paint is disposed after filling and before RasterImage2 is built from
                    // the image.
                    if (paint != null) {
                        paint.dispose();
                    }
                }
                result = new RasterImage2(region.normalize(), region.normalize(), image, false);
            } finally {
                if (gc != null) {
                    gc.dispose();
                }
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
        return result;
    }

    /**
     * Loads an SVG from url and renders it with ImageRendererLite onto a page of the context's
     * size, returning the bytes written to the memory stream. Page width and height are read in
     * points and turned into ints by toIntClamped, and resolutions come straight from the context
     * rather than from float arguments.
     */
    public static byte[] renderSvgToBytes(Url url, RenderContext2 context) {
        Page page = new Page();
        page.setSize(new Size(
                ValueConverter.toIntClamped(Double.valueOf(context.getSize().getWidth().getValue(UnitType.PT)), 14),
                ValueConverter.toIntClamped(Double.valueOf(context.getSize().getHeight().getValue(UnitType.PT)), 14)
        ));
        PageSetup pageSetup = new PageSetup();
        pageSetup.setAnyPage(page);
        ImageRenderingOptions options = new ImageRenderingOptions();
        options.setPageSetup(pageSetup);
        options.setHorizontalResolution(context.getHorizontalResolution());
        options.setVerticalResolution(context.getVerticalResolution());
        SVGDocument svgDocument = new SVGDocument(url);
        byte[] bytes;
        try {
            // Handles wrap the document's node document and the renderer; each is disposed in its
            // own finally, inner objects before outer ones.
            IDisposable resourceHandle = new ResourceHandle(svgDocument.nodeDocument);
            try {
                SvgDocumentRenderer svgDocumentRenderer = new SvgDocumentRenderer();
                try {
                    IDisposable rendererHandle = new ResourceHandle(svgDocumentRenderer);
                    try {
                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            ImageRendererLite imageRenderer = new ImageRendererLite(options, memoryStream);
                            try {
                                svgDocumentRenderer.renderDocument(imageRenderer, svgDocument);
                                // The bytes are copied while the renderer and the stream are still
                                // open, before either is disposed.
                                bytes = memoryStream.toByteArray();
                            } finally {
                                if (imageRenderer != null) {
                                    imageRenderer.dispose();
                                }
                            }
                        } finally {
                            if (memoryStream != null) {
                                memoryStream.dispose();
                            }
                        }
                    } finally {
                        if (rendererHandle != null) {
                            rendererHandle.dispose();
                        }
                    }
                } finally {
                    if (svgDocumentRenderer != null) {
                        svgDocumentRenderer.dispose();
                    }
                }
            } finally {
                if (resourceHandle != null) {
                    resourceHandle.dispose();
                }
            }
        } finally {
            if (svgDocument != null) {
                svgDocument.dispose();
            }
        }
        return bytes;
    }

    /**
     * Lays out only chartSubElements of svgDocument within renderContext's size, paints them with
     * matrix set on the renderer, and returns the bitmap decoded from the stream. The page, and so
     * the image, is sized from the outer context's page, not from renderContext. The returned
     * BitmapImage2 is not disposed here, so the caller owns it.
     */
    public static BitmapImage2 renderSvgDocument(SVGDocument svgDocument,
                                                 GenericList<SVGElement> chartSubElements,
                                                 LayoutContext context, RenderContext2 renderContext,
                                                 float horizontalResolution, float verticalResolution,
                                                 Matrix2 matrix) {
        Region pageBounds = getPageBounds(context).normalize();
        ImageRenderingOptions options = createRenderingOptions(pageBounds, horizontalResolution, verticalResolution);
        MemoryStream2 imageStream = new MemoryStream2();
        BitmapImage2 result;
        try {
            ImageRenderer imageRenderer = new ImageRenderer(options, imageStream,
                    ValueConverter.castTo(context.getSession(), ImageRenderer.class));
            try {
                RenderingSession renderingSession = RenderingSession.create(
                        imageRenderer.getOptions(), svgDocument);
                try {
                    // The matrix is set before layout and painting, so each painted element is
                    // drawn through it.
                    imageRenderer.setMatrix(matrix);
                    // renderContext's size is passed both as it is and as a new Size built from
                    // its width and height.
                    RenderGroup group = new SvgLayoutVisitor2(renderingSession).layoutElements(chartSubElements,
                            renderContext.getSize(),
                            new Size(renderContext.getSize().getWidth(), renderContext.getSize().getHeight()));
                    NestedLayoutContext layoutContext = NestedLayoutContext.create(imageRenderer, svgDocument);
                    try {
                        group.paint(layoutContext);
                    } finally {
                        if (layoutContext != null) {
                            layoutContext.dispose();
                        }
                    }
                    // The stream is read after layoutContext is disposed but while imageRenderer
                    // is still open.
                    result = (BitmapImage2) ImageBase.load(imageStream);
                } finally {
                    if (renderingSession != null) {
                        renderingSession.dispose();
                    }
                }
            } finally {
                if (imageRenderer != null) {
                    imageRenderer.dispose();
                }
            }
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
        return result;
    }

    /**
     * Copies every entry of valueList into a new list, casting each to CSSPrimitiveValue, so an
     * entry of another CSSValue kind throws ClassCastException. It then appends the three fallback
     * keywords in primary, secondary, tertiary order, skipping any already present. Example: [a,
     * FALLBACK_SECONDARY] becomes [a, FALLBACK_SECONDARY, FALLBACK_PRIMARY, FALLBACK_TERTIARY]; an
     * empty list becomes just the three keywords.
     */
    public static GenericList<CSSPrimitiveValue> collectPrimitiveValues(CSSValueList valueList) {
        GenericList<CSSPrimitiveValue> cssPrimitiveValues = new GenericList<>();

        Iterator iterator = valueList.iterator();
        try {
            while (iterator.hasNext()) {
                cssPrimitiveValues.addItem((CSSPrimitiveValue) (CSSValue) iterator.next());
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this also runs when
            // a cast fails partway through the loop.
            if (ValueConverter.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        if (!cssPrimitiveValues.containsItem(CssValues.CSSKeywords.FALLBACK_PRIMARY)) {
            cssPrimitiveValues.addItem(CssValues.CSSKeywords.FALLBACK_PRIMARY);
        }
        if (!cssPrimitiveValues.containsItem(CssValues.CSSKeywords.FALLBACK_SECONDARY)) {
            cssPrimitiveValues.addItem(CssValues.CSSKeywords.FALLBACK_SECONDARY);
        }
        if (!cssPrimitiveValues.containsItem(CssValues.CSSKeywords.FALLBACK_TERTIARY)) {
            cssPrimitiveValues.addItem(CssValues.CSSKeywords.FALLBACK_TERTIARY);
        }

        return cssPrimitiveValues;
    }
}
