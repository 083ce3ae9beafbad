/*
 * Rasterizes the pages of a CAD image and writes them to a stream as a single image, a multi-frame
 * TIFF or GIF, or a layered PSD. renderPages checks the options, gets pages from a PageSource and
 * normalises their sizes. It then renders one frame per page for TIFF, GIF and PSD, or only the
 * first page for any other format. Each frame's pixels come from renderLayout, which draws the
 * page and then its shapes one at a time, or from renderLayoutPage, which draws a prepared page in
 * one pass. appendFrame turns the pixels into a PSD layer or a PixelSampler, and writeOutput
 * passes them to a PsdWriter or to a TIFF, GIF or single-frame writer.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.InterruptionToken;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.GifOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.GraphicsOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.PsdOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.Exporter;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.PixelDefaults;
import com.belvovio.metadata.internal.c.a.cd.internal.exporters.StreamLease;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.gif.GifBlock;
import com.belvovio.metadata.internal.gif.GifImage;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RenderedFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.pages.PageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressCallback;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayers.PsdChannel;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.psdwriter.PsdWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.rastersource.ImageOptionsConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rastersource.ImageRasterSource;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Drawer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.ImageSink;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderSurface;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelSampler;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.tiff.TiffImage;
import com.belvovio.metadata.internal.c.a.cd.internal.units.MetafileRecord;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

/**
 * Subclasses supply getExportType and the bounds-taking export, and renderPages is the shared
 * rendering pipeline they can call with their own PageSource.
 */
public abstract class CadPageExporter implements Exporter {

    /**
     * Page sizes are divided by this value, so at 1 the division leaves every width and height
     * unchanged.
     */
    private static final float defaultScale = 1f;

    /**
     * Gets the type of the export.
     */
    @Override
    public abstract Class<?> getExportType();

    /**
     * {@inheritDoc}
     */
    @Override
    public final void export(Image image, Stream stream, ImageOptionsBase optionsBase) {
        // Passes an empty rectangle because renderPages throws for any non-empty bounds, so this
        // overload always asks for whole-image bounds.
        export(image, stream, optionsBase, Rectangle.getEmpty().Clone());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract void export(Image image, Stream stream, ImageOptionsBase optionsBase, Rectangle boundsRectangle);

    /**
     * Renders every usable page and writes the result to the stream. It temporarily changes the
     * page size on the shared rasterization options and puts back the saved width and height after
     * rendering and disposal finish. Throws if the options are not CAD options, if the bounds are
     * not empty, or if the source returns no pages. Returns quietly, writing nothing, when every
     * page is dropped for reporting the sentinel size.
     */
    protected final void renderPages(Image image, PageSource source, Stream stream, ImageOptionsBase optionsBase, Rectangle boundsRectangle) {
        // The cast on the next lines depends on this check, so any other
        // VectorRasterizationOptions subtype is rejected here before anything is rendered.
        if (!TypeConverter.isInstanceOf(optionsBase.getVectorRasterizationOptions(), CadRasterizationOptions.class)) {
            throw new ArgumentOutOfRangeException("optionsBase", "CadRasterizationOptions are supported only.");
        }

        CadRasterizationOptions cadRasterizationOptions = (CadRasterizationOptions) optionsBase.getVectorRasterizationOptions();
        GraphicsOptions graphicsOptions = cadRasterizationOptions.getGraphicsOptions();
        // The original page height and width are saved so they can be put back at the end, because
        // setPageSize is called on the same options object for each frame.
        float height = cadRasterizationOptions.getPageHeight();
        float width = cadRasterizationOptions.getPageWidth();

        if (!boundsRectangle.isEmpty()) {
            throw new ArgumentOutOfRangeException("boundsRectangle", "Support only image bounds rectangle.");
        }

        // The page list is edited in place below: entries are removed, and their widths and
        // heights are overwritten.
        List<PageEntry> pages = source.getPages(cadRasterizationOptions);
        if (pages.size() == 0) {
            throw new ArgumentOutOfRangeException("pages", "No pages found to export. Check if correct Layouts are requested.");
        }

        // recalculate page extents
        for (int i = 0; i < pages.size(); i++) {
            // skip pages that report invalid extents
            if (MathUtils.abs(pages.get_Item(i).getWidth() - -2.1474836E09F) < Float.MIN_VALUE || MathUtils.abs(pages.get_Item(i).getHeight() - -2.1474836E09F) < Float.MIN_VALUE) {
                // Removing shifts the next page into slot i, so i is stepped back to make the loop
                // check that slot again rather than skip it.
                pages.removeItem(pages.get_Item(i));
                i--;
                continue;
            }

            // apply the default scale
            pages.get_Item(i).setWidth(pages.get_Item(i).getWidth() / defaultScale);
            pages.get_Item(i).setHeight(pages.get_Item(i).getHeight() / defaultScale);

            // Unit conversion and the size cap apply only when the options do not give a positive
            // page width and height. An explicit page size is used exactly as the pages report it.
            if (cadRasterizationOptions.getPageWidth() <= 0 || cadRasterizationOptions.getPageHeight() <= 0) {
                // convert units
                float scale = (float) MetafileRecord.convertUnit(image.getUnitType(), optionsBase.getVectorRasterizationOptions().getUnitType());
                pages.get_Item(i).setWidth(pages.get_Item(i).getWidth() * scale);
                pages.get_Item(i).setHeight(pages.get_Item(i).getHeight() * scale);

                // limit the page size to the maximum rendered size
                if (pages.get_Item(i).getWidth() >= 19187.0F || pages.get_Item(i).getHeight() >= 19187.0F) {
                    // Scales both sides by the same factor so the longer side becomes 19187 and
                    // the aspect ratio is kept. Example: 38374 x 10000 gives a factor of 19187 /
                    // 38374 = 0.5, so the page becomes 19187 x 5000.
                    float scaleFactor = 19187.0F / MathUtils.max(pages.get_Item(i).getHeight(), pages.get_Item(i).getWidth());
                    pages.get_Item(i).setWidth(pages.get_Item(i).getWidth() * scaleFactor);
                    pages.get_Item(i).setHeight(pages.get_Item(i).getHeight() * scaleFactor);
                }
            }
        }

        // exit if no pages are left
        if (pages.size() == 0) {
            // Reached when every page had the sentinel size. Nothing is written to the stream, and
            // the saved page width and height are not put back on this path.
            return;
        }


        // Single-image formats render only the first page. TIFF, GIF and PSD get one frame or
        // layer for each remaining page.
        int frameCount = 1;

        if (TypeConverter.isInstanceOf(optionsBase, TiffOptions.class) || TypeConverter.isInstanceOf(optionsBase, GifOptions.class) || TypeConverter.isInstanceOf(optionsBase, PsdOptions.class)) {
            frameCount = pages.size();
        }


        // Output collectors: PSD layers for PsdOptions, or one PixelSampler per frame for other
        // formats. disposables gathers the TIFF and GIF wrapper frames built in createWriter so
        // the finally block below can release them.
        List<PsdLayer> listPsdLayers = new List<PsdLayer>();

        List<PixelSampler> samplers = new List<PixelSampler>();
        List<RenderedFrame> disposables = new List<RenderedFrame>();

        // canvas and inputCanvas hold the PSD compositing state that appendFrame carries from
        // frame to frame. inputCanvas ends up as the composite image handed to writeOutput.
        // renderResultFound stays true once any frame has produced output.
        int[] canvas = null;
        int[] inputCanvas = null;
        boolean renderResultFound = false;
        int[] layoutPixels = null;

        // One Drawer is shared by every frame and disposed in the outer finally.
        Drawer renderer = new Drawer();
        try
        {
            try {
                // isLastLayout tells createBlankPage that this is the last chance to make a white
                // fallback page when nothing has been rendered yet.
                for (int i = 0; i < frameCount; i++) {
                    boolean isLastLayout = i == frameCount - 1;
                    // The page width goes into the first SizeF argument and the height into the
                    // second.
                    cadRasterizationOptions.setPageSize(new SizeF(pages.get_Item(i).getWidth(), pages.get_Item(i).getHeight()));

                    Page2 blankPage = null;
                    int bpWidth;
                    int bpHeight;
                    boolean wasLayoutRendered = false;
                    // The buffer policy is off while the layout renders and is switched back on
                    // before the pixels are turned into a frame. If rendering throws, it stays
                    // off.
                    ImageBufferPolicy.setEnabled(false);

                    // One-element arrays act as out parameters, so the render helpers can update
                    // these three locals; they are copied back right after the call.
                    boolean[] renderResultFoundOut = {renderResultFound};
                    Page2[] blankPageOut = {blankPage};
                    boolean[] wasLayoutRenderedOut = {wasLayoutRendered};
                    // Layout-based sources take the shape-by-shape renderLayout path. Otherwise
                    // the source is cast to RasterPageSource and the whole prepared page is drawn
                    // at once.
                    boolean isRasterImage = source.isLayoutBased();
                    if (isRasterImage) {
                        layoutPixels = renderLayout(source, optionsBase, pages, i, isLastLayout, cadRasterizationOptions, renderer, renderResultFoundOut, blankPageOut, wasLayoutRenderedOut);
                    } else {
                        layoutPixels = renderLayoutPage((RasterPageSource) source, optionsBase, pages, i, isLastLayout, (VectorRasterizationOptions) cadRasterizationOptions, renderer, renderResultFoundOut, blankPageOut, wasLayoutRenderedOut);
                    }
                    renderResultFound = renderResultFoundOut[0];
                    blankPage = blankPageOut[0];
                    wasLayoutRendered = wasLayoutRenderedOut[0];

                    ImageBufferPolicy.setEnabled(true);
                    // A frame is kept only if a page exists and either some shape was drawn or the
                    // options name specific layouts. This lets an explicitly requested but empty
                    // layout still produce a frame.
                    if (blankPage != null && (wasLayoutRendered || (cadRasterizationOptions.getLayouts() != null && (cadRasterizationOptions.getLayouts() != null && cadRasterizationOptions.getLayouts().length != 0)))) {
                        int inputCanvasOut[][] = {inputCanvas};
                        bpWidth = TypeConverter.toInt32(blankPage.getWidth());
                        bpHeight = TypeConverter.toInt32(blankPage.getHeight());
                        // The frame size comes from the page's float size converted to int, which
                        // must match the length of layoutPixels for the sampler or PSD layer.
                        canvas = appendFrame(image, optionsBase, layoutPixels, bpWidth, bpHeight, cadRasterizationOptions, graphicsOptions, pages, i, canvas, listPsdLayers, samplers, inputCanvasOut);
                        inputCanvas = inputCanvasOut[0];

                        renderResultFound = true;
                    }
                }

                // write a blank page when nothing was rendered
                if (!renderResultFound) {
                    // If no frame was produced for any page, a page of the options' current size
                    // is emitted through appendFrame using the layer name of page 0. layoutPixels
                    // still holds whatever the last loop pass returned.
                    Page2 blankPage = new Page2(cadRasterizationOptions.getPageWidth(), cadRasterizationOptions.getPageHeight());
                    int inputCanvasOut[][] = {inputCanvas};
                    int bpWidth = TypeConverter.toInt32(blankPage.getWidth());
                    int bpHeight = TypeConverter.toInt32(blankPage.getHeight());
                    canvas = appendFrame(image, optionsBase, layoutPixels, bpWidth, bpHeight, cadRasterizationOptions, graphicsOptions, pages, 0, canvas, listPsdLayers, samplers, inputCanvasOut);
                    inputCanvas = inputCanvasOut[0];
                }

                // Output is written before source.finish, so the source is finalised only after a
                // successful write.
                writeOutput(image, stream, optionsBase, listPsdLayers, inputCanvas, samplers, disposables);

                source.finish((CadRasterizationOptions) optionsBase.getVectorRasterizationOptions());
            }
            finally {
                // Samplers are disposed even when rendering or writing throws. Null entries are
                // skipped, and the iterator itself is disposed only if it implements Disposable.
                Iterator<PixelSampler> samplerIterator = samplers.iterator();
                try {
                    while (samplerIterator.hasNext()) {
                        PixelSampler item = samplerIterator.next();
                        if (item != null) {
                            item.dispose();
                        }
                    }
                }
                finally {
                    if (TypeConverter.isIteratorOf(samplerIterator, Disposable.class)) {
                        ((Disposable) samplerIterator).dispose();
                    }
                }
                // Releases the TIFF and GIF frame wrappers that createWriter registered, in the
                // same guarded way as the samplers.
                Iterator<RenderedFrame> disposableIterator = disposables.iterator();
                try {
                    while (disposableIterator.hasNext()) {
                        RenderedFrame item = disposableIterator.next();
                        if (item != null) {
                            item.dispose();
                        }
                    }
                }
                finally {
                    if (TypeConverter.isIteratorOf(disposableIterator, Disposable.class)) {
                        ((Disposable) disposableIterator).dispose();
                    }
                }
            }
        }
        finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }

        // Puts back the width and height read at the start. This line runs only when nothing above
        // threw.
        cadRasterizationOptions.setPageHeight(height);
        cadRasterizationOptions.setPageWidth(width);
    }

    /**
     * Renders a source that is not layout-based: it loads the requested layout, then rasterizes
     * the resulting page in one pass. wasLayoutRendered is set to true as soon as the layout is
     * requested, even if the page turns out empty. Returns null when there is no page and no blank
     * fallback was made.
     */
    private static int[] renderLayoutPage(RasterPageSource source, ImageOptionsBase optionsBase, List<PageEntry> pages, int i, final boolean isLastLayout, VectorRasterizationOptions cadRasterizationOptions, Drawer renderer, boolean[] renderResultFound, Page2[] page, boolean[] wasLayoutRendered) {
        // load the requested layout before rendering it
        wasLayoutRendered[0] = true;
        source.prepareLayout(optionsBase, pages.get_Item(i).getLayout());
        // The flag is OR-ed so that once any earlier frame found a page, later frames do not count
        // as unrendered.
        renderResultFound[0] = renderResultFound[0] || source.getSourcePage() != null;

        // Uses the source page if there is one. Otherwise, on the last layout with nothing
        // rendered so far, a white blank page is made.
        page[0] = createBlankPage(renderResultFound[0], isLastLayout, pages, i, source.getSourcePage(), cadRasterizationOptions);
        if (page[0] == null) {
            return null;
        }

        GraphicsOptions graphicsOptions = cadRasterizationOptions.getGraphicsOptions();
        // A transparent background is requested when the background colour is empty. null is
        // passed to the draw call when the options carry no interruption token.
        return rasterizePage(page[0], cadRasterizationOptions.getBackgroundColor().isEmpty(), graphicsOptions, renderer, optionsBase.getInterruptionToken() == null ? null : optionsBase.getInterruptionToken().a());
    }

    /**
     * Renders a layout-based source on one surface. It first draws the page itself, then draws
     * each qualifying shape separately on top of it. Each shape is added to a container, drawn and
     * removed, so the bitmap builds up while the scene graph holds only one shape at a time.
     * wasLayoutRendered becomes true only if at least one shape or nothing else was drawn; a
     * watermark alone does not set it. Returns null when no page is available.
     */
    private static int[] renderLayout(PageSource source, ImageOptionsBase optionsBase, List<PageEntry> pages, int i, final boolean isLastLayout, VectorRasterizationOptions cadRasterizationOptions, Drawer renderer, boolean[] renderResultFound, Page2[] page, boolean[] wasLayoutRendered) {
        wasLayoutRendered[0] = false;

        GraphicsOptions graphicsOptions = cadRasterizationOptions.getGraphicsOptions();

        Vector3D[] boundsMin = {null};
        Vector3D[] boundsMax = {null};
        VectorPath[] path = {null};
        Matrix2[] transform = {null};
        Matrix2[] worldMatrix = {null};
        // resolveLayout fills the bounds, path and both matrices through the one-element arrays,
        // and they are copied into locals right after.
        source.resolveLayout(optionsBase, pages.get_Item(i).getLayout(), boundsMin, boundsMax, path, transform, worldMatrix);
        Vector3D localMin = boundsMin[0];
        Vector3D localMax = boundsMax[0];
        VectorPath localPath = path[0];
        Matrix2 localTransform = transform[0];
        Matrix2 localWorldMatrix = worldMatrix[0];
        renderResultFound[0] = renderResultFound[0] || source.getSourcePage() != null;

        // Same page choice as renderLayoutPage: the source page, a white fallback on the last
        // layout, or null.
        page[0] = createBlankPage(renderResultFound[0], isLastLayout, pages, i, source.getSourcePage(), cadRasterizationOptions);
        if (page[0] == null) {
            return null;
        }

        // root is read before the background rectangle may replace element 0, so it still refers
        // to the original canvas shape that later draws go through.
        CanvasShape root = (CanvasShape) page[0].getElement(0);
        // put the background rectangle in place of the first page element
        Geometry2 rectangle = RectangleShapeFactory.createRectangleIfNeeded(cadRasterizationOptions.getBackgroundColor().Clone(), 1, page[0].getWidth(), page[0].getHeight(), cadRasterizationOptions.getEmbedBackground());
        // The factory may return null, for example when no background rectangle is needed, and
        // then the page keeps its first element.
        if (rectangle != null) {
            page[0].setElementAt(0, rectangle);
        }

        // The surface size is the page's float size converted to int, which decides the length of
        // the returned pixel array.
        RenderSurface surface = new RenderSurface(TypeConverter.toInt32(page[0].getWidth()), TypeConverter.toInt32(page[0].getHeight()));

        try {
            surface.getGraphics().setTextRenderingHint(graphicsOptions.getTextRenderingHint());
            surface.getGraphics().setSmoothingMode(graphicsOptions.getSmoothingMode());
            surface.getGraphics().setInterpolationMode(graphicsOptions.getInterpolationMode());
            surface.getGraphics().setCompositingQuality(1);

            ImageSink imageSink = new ImageSink(surface.getBitmap(), surface.getGraphics());

            // This first pass draws the page as it stands, including any background rectangle,
            // before root is emptied and rebuilt for drawing one shape at a time.
            renderer.draw(
                    page[0],
                    page[0].getViewport().getTransform(),
                    imageSink,
                    0, 0, page[0].getViewport().getWidth(), page[0].getViewport().getHeight());

            // root is emptied and gets one container carrying the layout's clip path and
            // transform. Each shape is later attached to this container so it inherits that path
            // and transform.
            root.clear();
            CanvasShape container = new CanvasShape();
            container.setPath(localPath);
            container.setTransform(localTransform);
            root.addChild(container);

            // measure the container bounds in local coordinates
            boundsMin[0] = localMin;
            boundsMax[0] = localMax;
            // Measures the container against the layout bounds. The returned matrix is the
            // worldToLocal transform used in the hit test for each shape.
            Matrix2 worldToLocal = container.measureBounds(boundsMin, boundsMax);
            localMin = boundsMin[0];
            localMax = boundsMax[0];

            // The world matrix goes on root after measuring, so the container measurement above is
            // not affected by it.
            root.setTransform(localWorldMatrix);

            // unbounded draw and clip contexts
            Vector3D localDrawContext = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
            // An unbounded minimum and maximum pair, so this second measurement gives a transform
            // that does not depend on the layout extents.
            Vector3D clipContext = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);

            Vector3D[] localDrawContextOut = {localDrawContext};
            Vector3D[] clipContextOut = {clipContext};
            Matrix2 inverseTransform = container.measureBounds(localDrawContextOut, clipContextOut);
            localDrawContext = localDrawContextOut[0];
            clipContext = clipContextOut[0];
            // Arranges root once in the unbounded context, with clipping taken from the source,
            // before any shape is attached.
            root.arrange(
                    localDrawContext,
                    clipContext,
                    null,
                    0,
                    null,
                    false,
                    source.isClipEnabled(),
                    2,
                    Double.MAX_VALUE);


            // Shapes are read lazily for this page's layout; the iterator is disposed in the
            // finally below when it supports disposal.
            Iterator<Geometry2> iterator = source.getShapes(pages.get_Item(i).getLayout()).iterator();

            try {
                // render each entity separately
                while (iterator.hasNext()) {
                    Geometry2 shape = iterator.next();

                    if (shape != null && shape.isVisible()) {
                        // skip elements that are outside of the layout bounds
                        boolean hitTestSucceed = shape.arrange(localMin, localMax, worldToLocal, 0, null, true, source.isClipEnabled(), 0, Double.MAX_VALUE);

                        // Only shapes whose bounds arrange call returns false are drawn. Hidden
                        // and null shapes never reach this check.
                        if (!hitTestSucceed) {
                            Geometry2 drawable;

                            // Any shape that is not an ElementList is wrapped in its own
                            // CanvasShape, so what is attached to the container is always a group
                            // node.
                            if (!TypeConverter.isInstanceOf(shape, ElementList.class)) {
                                CanvasShape container1 = new CanvasShape();
                                container1.addChild(shape);
                                drawable = container1;
                            } else {
                                drawable = shape;
                            }

                            drawable.arrange(
                                    localDrawContext,
                                    clipContext,
                                    inverseTransform,
                                    0,
                                    null,
                                    false,
                                    source.isClipEnabled(),
                                    2,
                                    Double.MAX_VALUE);

                            // Attached only for this one draw. Removing it afterwards stops the
                            // next draw from painting it again, while its pixels stay on the
                            // shared bitmap.
                            container.addChild(drawable);

                            renderer.draw(
                                    root,
                                    page[0].getViewport().getTransform(),
                                    imageSink,
                                    0,
                                    0,
                                    page[0].getViewport().getWidth(),
                                    page[0].getViewport().getHeight()
                            );

                            // After removal the container is empty again for the next shape, which
                            // keeps each draw call limited to a single shape.
                            container.removeChild(drawable);
                            wasLayoutRendered[0] = true;
                        }
                    }
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // A watermark is drawn only when the options carry non-empty text, and it is added and
            // removed in the same way as a shape.
            if (!StringHelper.isNullOrEmpty(optionsBase.getUserWatermarkText())) {
                Geometry2 watermark = source.createWatermark(page[0], root, Color.getBlack().Clone(), optionsBase.getUserWatermarkColor().Clone(), optionsBase.getUserWatermarkText());
                if (watermark != null) {
                    container.addChild(watermark);

                    renderer.draw(
                            root,
                            page[0].getViewport().getTransform(),
                            imageSink,
                            0,
                            0,
                            page[0].getViewport().getWidth(),
                            page[0].getViewport().getHeight()
                    );

                    container.removeChild(watermark);
                }
            }

            // Copies the finished bitmap into the surface's int pixel array, which is then
            // returned while the surface itself is disposed in the finally.
            PixelConverter.readPixels(surface.getBitmap(), surface.getPixels());
            return surface.getPixels();
        }
        finally {
            if (surface != null) {
                surface.dispose();
            }
        }
    }

    /**
     * Turns one frame's pixels into output material. For PSD it builds a layer and updates the two
     * compositing arrays carried between frames through canvas and layoutPixelsOut. For other
     * formats it wraps the pixels in a PixelSampler of the given size. Returns the updated canvas,
     * which is only ever changed on the PSD path.
     */
    private static int[] appendFrame(Image image, ImageOptionsBase optionsBase, int[] layoutPixels, int layoutPixelsWidth, int layoutPixelsHeight, VectorRasterizationOptions cadRasterizationOptions, GraphicsOptions graphicsOptions, List<PageEntry> pages, int i, int[] canvas, List<PsdLayer> listPsdLayers, List<PixelSampler> samplers, int[][] layoutPixelsOut) {
        if (TypeConverter.isInstanceOf(optionsBase, PsdOptions.class)) {
            int canvasOut[][] = {canvas};
            // canvasOut is passed as toPsdLayer's layoutPixels argument and layoutPixelsOut as its
            // canvas argument. So this method's canvas records the previous layer's pixels, and
            // layoutPixelsOut holds the running composite.
            PsdLayer psdLayer = toPsdLayer(layoutPixels, layoutPixelsWidth, layoutPixelsHeight, cadRasterizationOptions.getBackgroundColor().isEmpty(), optionsBase.getInterruptionToken(), graphicsOptions, pages.get_Item(i).getLayerName(), canvasOut, layoutPixelsOut);
            canvas = canvasOut[0];
            setResolution(psdLayer, image);
            listPsdLayers.addItem(psdLayer);
        } else {
            // The sampler is sized to the frame and loaded with the whole layoutPixels array over
            // the rectangle from the origin to its width and height.
            PixelSampler tiffSampler = new PixelSampler(new ImageRasterSource(image, layoutPixelsWidth, layoutPixelsHeight), layoutPixelsWidth, layoutPixelsHeight);
            tiffSampler.loadPixels(new Rectangle(0, 0, layoutPixelsWidth, layoutPixelsHeight), layoutPixels);
            samplers.addItem(tiffSampler);
        }
        return canvas;
    }

    /**
     * Returns blankPage unchanged unless nothing has been rendered yet and this is the last
     * layout. In that case it returns a new page the size of the options' current page size,
     * holding a white rectangle on an identity-transformed canvas. The wasLayoutRendered argument
     * receives renderResultFound from its callers.
     */
    private static Page2 createBlankPage(boolean wasLayoutRendered, boolean isLastLayout, List<PageEntry> pages, int i, Page2 blankPage, VectorRasterizationOptions rasterizationOptions) {
        // the last layout gets a blank white page when nothing was rendered
        if (!wasLayoutRendered && isLastLayout) {
            // The fallback page's layer is named "0", the name a PSD layer gets from it.
            pages.get_Item(i).setLayerName("0");

            blankPage = new Page2(rasterizationOptions.getPageWidth(), rasterizationOptions.getPageHeight());

            CanvasShape container = new CanvasShape();
            container.setTransform(new Matrix2());

            // The rectangle is added only if the factory returns one; otherwise the page has just
            // the empty canvas.
            Geometry2 rectangle = RectangleShapeFactory.createRectangle(Color.getWhite().Clone(), 1, blankPage.getWidth(), blankPage.getHeight());
            if (rectangle != null) {
                blankPage.addElement(rectangle);
            }
            blankPage.setCanvas(container);
        }

        return blankPage;
    }

    /**
     * Writes the collected frames. PSD output is built from the layers plus the composite pixel
     * array passed in as canvas. Every other format goes through createWriter and is saved to the
     * stream's output stream. The options are converted once and used by both paths.
     */
    private static void writeOutput(Image image, Stream stream, ImageOptionsBase optionsBase, List<PsdLayer> listPsdLayers, int[] canvas, List<PixelSampler> samplers, List<RenderedFrame> disposables) {
        ImageOptionsBase2 options = ImageOptionsConverter.convert(optionsBase);
        if (TypeConverter.isInstanceOf(optionsBase, PsdOptions.class)) {
            // The PSD document takes its size from the first layer, which assumes at least one
            // layer was added. renderPages makes sure of this through its fallback frame.
            PsdImage psdImage = new PsdImage(
                    listPsdLayers.get_Item(0).getBounds().getWidth(),
                    listPsdLayers.get_Item(0).getBounds().getHeight());
            try {
                setResolution(psdImage, image);

                psdImage.setLayers(listPsdLayers.toArray(new PsdLayer[0]));
                // The composite built in toPsdLayer becomes the flattened image data over the
                // whole document bounds.
                psdImage.setImageData(psdImage.getBounds().Clone(), canvas);

                PsdWriter psdWriter = new PsdWriter();
                StreamLease streamContainer = null;
                try {
                    // The stream is leased from the shared StreamDisposer and released in the
                    // finally, even if the write fails.
                    streamContainer = StreamDisposer.getInstance().acquire(stream);
                    psdWriter.write(psdImage, streamContainer, options, psdImage.getBounds().Clone());
                }
                finally {
                    StreamDisposer.getInstance().release(streamContainer);
                }
            }
            finally {
                if (psdImage != null) {
                    psdImage.dispose();
                }
            }
        } else {
            // The writer is disposed after saving. When it is the first sampler itself,
            // renderPages disposes that sampler again in its own finally.
            RasterImage2 imageWriter = createWriter(samplers, disposables, image, optionsBase);
            try {
                imageWriter.save(stream.toOutputStream(), options);
            }
            finally {
                if (imageWriter != null) {
                    imageWriter.dispose();
                }
            }
        }
    }

    /**
     * Chooses the writer: the first sampler for single-image formats, a TiffImage holding one
     * frame per sampler, or a GifImage with one block per sampler. Wrapper frames go into
     * disposables so renderPages releases them.
     */
    private static RasterImage2 createWriter(List<PixelSampler> samplers, List<RenderedFrame> disposables, Image image, ImageOptionsBase optionsBase) {
        // Default for non-TIFF, non-GIF formats; renderPages then has only one sampler unless the
        // fallback frame added another.
        RasterImage2 imageWriter = samplers.get_Item(0);
        if (TypeConverter.isInstanceOf(optionsBase, TiffOptions.class)) {
            List<TiffFrame> tiffFrames = new List<TiffFrame>();
            Iterator<PixelSampler> iterator = samplers.iterator();
            try {
                while (iterator.hasNext()) {
                    PixelSampler frame = iterator.next();
                    TiffFrame tiffFrame = new TiffFrame(frame);
                    // Each wrapper is registered before it is used, so it is released even if
                    // building the TiffImage fails.
                    disposables.add(tiffFrame);
                    tiffFrames.addItem(tiffFrame);
                }
            }
            finally {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            imageWriter = new TiffImage(tiffFrames.toArray(new TiffFrame[0]));
            setResolution(imageWriter, image);
        }

        if (TypeConverter.isInstanceOf(optionsBase, GifOptions.class)) {
            // The first sampler creates the GifImage, and samplers from index 1 onward are added
            // as further blocks in order.
            GifFrame firstFrame = new GifFrame(samplers.get_Item(0));
            disposables.add(firstFrame);
            imageWriter = new GifImage(firstFrame);
            for (int i = 1; i < samplers.size(); i++) {
                GifFrame frame = new GifFrame(samplers.get_Item(i));
                disposables.add(frame);
                ((GifImage) imageWriter).addBlock((GifBlock) frame);
            }
            setResolution(imageWriter, image);
        }

        return imageWriter;
    }

    /**
     * Used for PSD layers, the PSD document and the TIFF and GIF writers, so each carries the same
     * value taken from the source image.
     */
    private static void setResolution(RasterImage2 imageWriter, Image image) {
        imageWriter.setResolution(image.f());
    }

    /**
     * Splits the ARGB pixels into red, green and blue planes for a new layer and keeps a running
     * composite. layoutPixels[0] holds the previous layer's pixels, and canvas[0] holds the
     * composite. For the first layer the composite is just this layer's array; later layers are
     * blended over it in place. The alpha channel is not stored in the layer.
     */
    private static PsdLayer toPsdLayer(int[] srcPixels, int width, int height, boolean isTransparentBackground, InterruptionToken interruptionToken, GraphicsOptions graphicsOptions, String layerName, int[][] layoutPixels, int[][] canvas) {
        int length = srcPixels.length;

        byte[] red = new byte[length];
        byte[] green = new byte[length];
        byte[] blue = new byte[length];

        // Bits 16 to 23 give red, 8 to 15 green and 0 to 7 blue. The masks keep sign extension
        // from leaking into the bytes.
        for (int i = 0; i < length; i++) {
            red[i] = (byte) ((srcPixels[i] >> 16) & 0xFF);
            green[i] = (byte) ((srcPixels[i] >> 8) & 0xFF);
            blue[i] = (byte) (srcPixels[i] & 0xFF);

            // Blending happens only after a previous layer exists. This layer's pixel goes over
            // the composite with weights a and c(1 - a), where a is this layer's alpha and c is
            // the composite's alpha.
            if (layoutPixels[0] != null) {
                byte srctAlpha = (byte) ((canvas[0][i] >> 24) & 0xFF);
                byte destAlpha = (byte) ((srcPixels[i] >> 24) & 0xFF);
                // Example: a pixel of alpha 128 and red 255 over a composite pixel of alpha 255
                // and blue 255. Here alphaPct is about 0.502, alphaPmt about 0.498 and the
                // combined weight 1.0. That gives red about 128, blue about 127 and alpha about
                // (128*0.502 + 255*0.498), or about 191.
                float alphaPct = (destAlpha & 0xFF) / 255F;
                float alphaPmt = ((srctAlpha & 0xFF) / 255F) * (1 - alphaPct);
                float alphaCombinedPct = alphaPct + alphaPmt;

                int combinedR = MathUtils.max(0, MathUtils.min(TypeConverter.toInt32((((red[i] & 0xFF) * alphaPct) + ((canvas[0][i] >> 16 & 0xFF) * alphaPmt)) / alphaCombinedPct), 255));
                int combinedG = MathUtils.max(0, MathUtils.min(TypeConverter.toInt32((((green[i] & 0xFF) * alphaPct) + ((canvas[0][i] >> 8 & 0xFF) * alphaPmt)) / alphaCombinedPct), 255));
                int combinedB = MathUtils.max(0, MathUtils.min(TypeConverter.toInt32((((blue[i] & 0xFF) * alphaPct) + ((canvas[0][i] & 0xFF) * alphaPmt)) / alphaCombinedPct), 255));
                int combinedA = MathUtils.max(0, MathUtils.min(TypeConverter.toInt32((((destAlpha & 0xFF) * alphaPct) + ((srctAlpha & 0xFF) * alphaPmt)) / alphaCombinedPct), 255));

                // Each channel is clamped to 0 to 255 before packing, so the shifts cannot spill
                // into a neighbouring channel.
                canvas[0][i] = (combinedA << 24) | (combinedR << 16) | (combinedG << 8) | (combinedB);
            }
        }
        // For the first layer the composite shares this layer's pixel array, and later blends
        // write into that same array. The layer's colour planes were already copied into the byte
        // arrays above.
        if (layoutPixels[0] == null) {
            canvas[0] = srcPixels;
        }

        // Records this layer's pixels, so the next call knows a previous layer exists and blends
        // against the composite.
        layoutPixels[0] = srcPixels;

        return buildLayer(width, height, layerName, red, green, blue);
    }

    /**
     * Builds a layer that covers the full frame from the origin, with three colour channels
     * numbered 0, 1 and 2 for red, green and blue, and the given name.
     */
    private static PsdLayer buildLayer(int width, int height, String layerName, byte[] red, byte[] green, byte[] blue) {
        PsdLayer psdLayer = new PsdLayer();

        psdLayer.setTop(0);
        psdLayer.setLeft(0);
        psdLayer.setBottom(height);
        psdLayer.setRight(width);

        // Only three channels are created, so the layer carries no transparency channel.
        PsdChannel[] channels = new PsdChannel[]{new PsdChannel(), new PsdChannel(), new PsdChannel()};

        channels[0].setData(red);
        channels[1].setData(green);
        channels[2].setData(blue);

        for (int i = 0; i < channels.length; i++) {
            channels[i].setId((short) i);
        }

        psdLayer.setChannels(channels);

        psdLayer.setClipping((byte) 0);
        psdLayer.setLayerFlags((byte) -1);
        // Called after the channels and bounds are set and before naming.
        psdLayer.resetChannelData();
        psdLayer.setName(layerName);

        return psdLayer;
    }

    /**
     * Draws a whole page onto a new surface and returns its ARGB pixels. With a transparent
     * background, every pixel that is exactly 0 is replaced by the default fill colour. The
     * surface is disposed before returning, whatever happens.
     */
    private static int[] rasterizePage(Page2 page, boolean isBackgroundTransparent, GraphicsOptions graphicsOptions, Drawer renderer, ProgressCallback interruptionToken) {
        int blankBitmapWidth = TypeConverter.toInt32(page.getWidth());
        int blankBitmapHeight = TypeConverter.toInt32(page.getHeight());

        RenderSurface surface = new RenderSurface(blankBitmapWidth, blankBitmapHeight);

        try {
            surface.getGraphics().setTextRenderingHint(graphicsOptions.getTextRenderingHint());
            surface.getGraphics().setSmoothingMode(graphicsOptions.getSmoothingMode());
            surface.getGraphics().setInterpolationMode(graphicsOptions.getInterpolationMode());
            surface.getGraphics().setCompositingQuality(1);

            ImageSink imageSink = new ImageSink(surface.getBitmap(), surface.getGraphics());

            // This overload passes the progress callback, so long draws can be interrupted.
            // renderLayout's draws do not pass one.
            renderer.draw(
                    page,
                    page.getViewport().getTransform(),
                    imageSink,
                    0, 0, page.getViewport().getWidth(), page.getViewport().getHeight(), interruptionToken);

            PixelConverter.readPixels(surface.getBitmap(), surface.getPixels());

            // Only fully zero pixels are replaced; a pixel with zero alpha but non-zero colour
            // bits keeps its value.
            if (isBackgroundTransparent) {
                int fillColor = PixelDefaults.getFillColor();
                for (int i = 0; i < surface.getPixels().length; i++) {
                    if (surface.getPixels()[i] == 0) {
                        // replace empty pixels with the fill color
                        surface.getPixels()[i] = fillColor;
                    }
                }
            }
            return surface.getPixels();
        }
        finally {
            if (surface != null) {
                surface.dispose();
            }
        }
    }
}
