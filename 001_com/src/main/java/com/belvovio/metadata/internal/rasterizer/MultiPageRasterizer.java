/*
 * Rasterizes a page into one bitmap and hands the target a new page that holds only an image
 * element carrying the encoded bitmap bytes. rasterizePage and renderPage both go through
 * renderToBytes, which sizes the bitmap, draws with renderPageContent, encodes with encodeImage
 * and disposes the bitmaps. A one-element boolean array reports whether anything was drawn, and
 * only then does appendPage replace the page content and call target.accept. With a RasterImage2
 * the raster's elements are drawn one at a time over a background; without one the page is drawn
 * as it stands.
 */
package com.belvovio.metadata.internal.rasterizer;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.GraphicsOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.core.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rasterization.RasterImage2;
import com.belvovio.metadata.internal.cad.rasterize.RectangleShapeFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.render.Drawer;
import com.belvovio.metadata.internal.core.imaging.engine.internal.render.ImageSink;
import com.belvovio.metadata.internal.core.imaging.engine.internal.pattern.PatternTarget;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.output.ImageWriter;
import com.belvovio.metadata.internal.core.imaging.engine.internal.interruption.InterruptionToken;
import com.belvovio.metadata.internal.core.imaging.engine.system.io.MemoryStream;

import java.util.Iterator;

public class MultiPageRasterizer extends RasterizerBase {

    @Override
    protected int getMode() {
        return 1;
    }

    /**
     * Requires page element 0 to be a CanvasShape: the layout is attached there, then the page is
     * rendered together with the raster's elements for pageIndex. The returned flag is true only
     * when something was drawn and an image page was sent; otherwise the page is left as it is.
     */
    @Override
    protected boolean rasterizePage(final PatternTarget target, final Page2 page, Vector3D minPoint,
                                    Vector3D maxPoint, final RasterImage2 raster, final int pageIndex,
                                    final ImageOptionsBase imageOptions, final CanvasShape pageLayout,
                                    final Matrix2 pageMatrix) {
        ImageElement imageElement = null;
        boolean flushed = false;
        byte[] bytes = null;
        ((CanvasShape) page.getElement(0)).addElement(pageLayout);
        boolean[] flushedRef = {flushed};
        bytes = renderToBytes(page, imageOptions, raster, pageIndex, minPoint, maxPoint, pageMatrix, flushedRef);
        flushed = flushedRef[0];
        // When nothing was drawn, no image page is sent and the page keeps its elements.
        if (flushed) {
            ImageElement[] imageElementRef = {imageElement};
            appendPage(target, page, imageElementRef, bytes);
            imageElement = imageElementRef[0];
        }
        return flushed;
    }

    /**
     * Without a raster, renderPageContent takes its plain branch and draws the whole page once, so
     * the zero vectors and null matrix are never read. The caller's imageElementRef is passed
     * through, so an element created on one call is refilled with new data on later calls that use
     * the same array.
     */
    @Override
    protected void renderPage(final PatternTarget target, final Page2 page, final ImageOptionsBase imageOptions,
                              ImageElement[] imageElementRef) {
        boolean flushed = false;
        byte[] bytes = null;
        boolean[] flushedRef = {flushed};
        bytes = renderToBytes(page, imageOptions, null, 0, new Vector3D(), new Vector3D(), null, flushedRef);
        flushed = flushedRef[0];
        if (flushed) {
            appendPage(target, page, imageElementRef, bytes);
        }
    }

    /**
     * Base preparation runs only when a real unit is set; for Unitless options it is skipped
     * entirely. The base receives imageSize.Clone() rather than the caller's instance.
     */
    @Override
    protected void prepareImage(final Image image, final VectorRasterizationOptions options,
                                final SizeF imageSize) {
        if (options.getUnitType() != UnitType.Unitless) {
            super.prepareImage(image, options, imageSize.Clone());
        }
    }

    /**
     * Checks only the page size from the options and ignores the rectangle; a width or height of 0
     * or less, for example width 0, throws ArgumentException.
     */
    @Override
    protected void validateBounds(final Rectangle rectangle, final VectorRasterizationOptions vectorRasterizationOptions) {
        if ((vectorRasterizationOptions.getPageWidth() <= 0) || (vectorRasterizationOptions.getPageHeight() <= 0)) {
            throw new ArgumentException("Page size incorrect");
        }
    }

    /**
     * The new page copies the old page's width and height, and the old page is emptied. An
     * existing imageElementRef[0] just gets the new data; otherwise an element is created at the
     * origin, sized to the page, and stored back for reuse.
     */
    private void appendPage(final PatternTarget target, final Page2 page,
                            ImageElement[] imageElementRef, final byte[] data) {
        Page2 newPage = new Page2(page.getWidth(), page.getHeight());
        page.clearElements();
        ImageElement imageElement = null;
        if (imageElementRef[0] == null) {
            imageElementRef[0] = new ImageElement(Vector3D.zero(), new SizeF2(newPage.getWidth(), newPage.getHeight()), data);
        } else {
            imageElementRef[0].setData(data);
        }
        newPage.addElement(imageElementRef[0]);
        target.accept((Geometry2) newPage);
    }

    /**
     * Draws onto the given bitmap and returns that same object. flushed[0] starts false and
     * becomes true once something is drawn. The drawer and the graphics context are disposed even
     * when drawing throws.
     */
    private static BitmapImage2 renderPageContent(final Page2 page, BitmapImage2 bitmap, GraphicsOptions graphicsOptions,
                                                  VectorRasterizationOptions vectorOptions, final RasterImage2 raster,
                                                  final int pageIndex, final Vector3D minPoint, final Vector3D maxPoint,
                                                  final Matrix2 pageMatrix, final InterruptionToken token,
                                                  final boolean[] flushed) {
        flushed[0] = false;
        Drawer drawer = new Drawer();
        BitmapImage2 targetBitmap;
        try {
            GraphicsContext context = GraphicsContext.create(bitmap);
            try {
                context.setTextRendering(graphicsOptions.getTextRenderingHint());
                context.setTextAntialias(graphicsOptions.getSmoothingMode());
                context.setStrokeCap(graphicsOptions.getInterpolationMode());
                int strokeJoin = 3;
                context.setStrokeJoin((int) strokeJoin);
                if (raster != null) {
                    CanvasShape layout = (CanvasShape) page.getElement(0);
                    CanvasShape content = (CanvasShape) layout.getElement(layout.getElementCount() - 1);
                    // When the factory returns a background rectangle, it replaces the layout
                    // canvas at page index 0, so the draw below paints just the background while
                    // the layout is still held in the local variable.
                    Geometry2 background = RectangleShapeFactory.createRectangleIfNeeded(
                            vectorOptions.getBackgroundColor().Clone(),
                            1, page.getWidth(), page.getHeight(),
                            vectorOptions.getEmbedBackground()
                    );
                    if (background != null) {
                        page.setElement(0, background);
                    }
                    ImageSink sink = new ImageSink(bitmap, context);
                    drawer.draw(page, page.getSize().getHeight(), sink, 0.0f, 0.0f, page.getSize().getWidth(),
                            page.getSize().getDepth(), token);
                    // Reduces the layout to the content layer alone, so later draws of the layout
                    // render only the container currently added to content.
                    layout.clearElements();
                    layout.addElement(content);
                    Vector3D[] minPointRef = {minPoint};
                    Vector3D[] maxPointRef = {maxPoint};
                    // Content bounds within the caller's min and max points; the resulting points
                    // and matrix are the unclipped limits each element is tested against.
                    Matrix2 innerMatrix = content.computeBounds(minPointRef, maxPointRef);
                    Vector3D minPointNoClip = minPointRef[0];
                    Vector3D maxPointNoClip = maxPointRef[0];
                    layout.setMatrix(pageMatrix);
                    // Using Double.MAX_VALUE on every side makes this second bounds pass
                    // unbounded; it runs after the page matrix is set on the layout.
                    Vector3D[] pageMinPointRef = {new Vector3D(-1.7976931348623157E+308, -1.7976931348623157E+308)};
                    Vector3D[] pageMaxPointRef = {new Vector3D(1.7976931348623157E+308, 1.7976931348623157E+308)};
                    Matrix2 pageInnerMatrix = content.computeBounds(pageMinPointRef, pageMaxPointRef);
                    Vector3D pageMinPoint = pageMinPointRef[0];
                    Vector3D pageMaxPoint = pageMaxPointRef[0];
                    layout.setRange(pageMinPoint, pageMaxPoint, null, 0.0, null, false,
                            raster.getResolution(), 2, 1.7976931348623157E+308);
                    Iterator<Geometry2> pageElements = raster.getPageElements(pageIndex).iterator();
                    try {
                        // Draw each visible element of the page on its own over the rendered background
                        while (pageElements.hasNext()) {
                            Geometry2 element = pageElements.next();
                            // An element is drawn only if it is non-null and visible and its
                            // setRange call with the unclipped bounds returns false; a true result
                            // skips it.
                            if ((element != null) && element.isVisible() && !element.setRange(
                                    minPointNoClip, maxPointNoClip, innerMatrix, 0.0, null, true,
                                    raster.getResolution(), 0, 1.7976931348623157E+308)
                            ) {
                                Geometry2 container;
                                if (!TypeConverter.isInstanceOf(element, ElementList.class)) {
                                    CanvasShape wrapper = new CanvasShape();
                                    wrapper.addElement(element);
                                    container = wrapper;
                                } else {
                                    container = element;
                                }
                                container.setRange(
                                        pageMinPoint, pageMaxPoint, pageInnerMatrix, 0.0, null,
                                        false, raster.getResolution(), 2, 1.7976931348623157E+308
                                );
                                // Add, draw, remove: content holds exactly one added container
                                // during each draw, so every element is painted separately and
                                // content ends the loop as it began.
                                content.addElement(container);
                                drawer.draw(layout, page.getSize().getHeight(), sink, 0.0f, 0.0f,
                                        bitmap.getWidth(), bitmap.getHeight(), token);
                                content.removeElement(container);
                                flushed[0] = true;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(pageElements, Disposable.class)) {
                            ((Disposable) pageElements).dispose();
                        }
                    }
                } else {
                    // The whole page is drawn once at bitmap size, and this counts as drawn even
                    // for an empty page.
                    ImageSink sink = new ImageSink(bitmap, context);
                    drawer.draw(page, page.getSize().getHeight(), sink, 0.0f, 0.0f, bitmap.getWidth(),
                            bitmap.getHeight(), token);
                    flushed[0] = true;
                }
                targetBitmap = bitmap;
            } finally {
                if (context != null) {
                    context.dispose();
                }
            }
        } finally {
            if (drawer != null) {
                drawer.dispose();
            }
        }
        return targetBitmap;
    }

    /**
     * Saves the bitmap in ImageFormat2.getDefault() to a memory stream and returns all of its
     * bytes. If the first save throws a RuntimeException, the position is reset to 0 and a copy of
     * the bitmap is saved instead; a second failure propagates. The length is narrowed to int
     * through NumericConverter.
     */
    private static byte[] encodeImage(final BitmapImage2 bitmap) {
        MemoryStream dataStream = new MemoryStream();
        try {
            ImageFormat2 format = ImageFormat2.getDefault();
            try {
                bitmap.save(dataStream, format);
            } catch (RuntimeException e) {
                // Saving failed: retry with a copy of the bitmap
                dataStream.setPosition(0L);
                BitmapImage2 copy = new BitmapImage2(bitmap);
                try {
                    copy.save(dataStream, format);
                } finally {
                    if (copy != null) {
                        copy.dispose();
                    }
                }
            }
            dataStream.seek(0L, 0);
            byte[] data = new byte[NumericConverter.toInt32(Long.valueOf(dataStream.getLength()))];
            dataStream.read(data, 0, data.length);
            return data;
        } finally {
            if (dataStream != null) {
                dataStream.dispose();
            }
        }
    }

    private static byte[] renderToBytes(final Page2 page, final ImageOptionsBase imageOptions,
                                        final RasterImage2 raster, final int pageIndex, final Vector3D minPoint,
                                        final Vector3D maxPoint, final Matrix2 pageMatrix,
                                        final boolean[] flushed) {
        // Buffering is off while the bitmap is created and drawn, and is turned back on only after
        // both bitmaps have been disposed on a normal return.
        ImageBufferPolicy.setEnabled(false);
        byte[] data = null;
        BitmapImage2 bitmap = new BitmapImage2(page.getBitmapWidth(), page.getBitmapHeight());
        try {
            // setResolution is called only when resolution settings are present.
            if (imageOptions.getResolutionSettings() != null) {
                bitmap.setResolution((float) imageOptions.getResolutionSettings().getHorizontalResolution(),
                        (float) imageOptions.getResolutionSettings().getVerticalResolution());
            }
            InterruptionToken interruptationToken = null;
            if (imageOptions.getInterruptionToken() != null) {
                interruptationToken = imageOptions.getInterruptionToken().getToken();
            }
            BitmapImage2 renderedBitmap = renderPageContent(page, bitmap,
                    imageOptions.getVectorRasterizationOptions().getGraphicsOptions(),
                    imageOptions.getVectorRasterizationOptions(), raster, pageIndex, minPoint,
                    maxPoint, pageMatrix, interruptationToken, flushed
            );
            try {
                ImageWriter.write(renderedBitmap, null, null);
                data = encodeImage(renderedBitmap);
            } finally {
                if (renderedBitmap != null) {
                    renderedBitmap.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
        ImageBufferPolicy.setEnabled(true);
        return data;
    }
}
