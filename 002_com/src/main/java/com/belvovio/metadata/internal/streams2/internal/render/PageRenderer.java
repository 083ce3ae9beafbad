/*
 * Turns a vector page's scene tree into a raster surface or an output stream. renderPage builds
 * the page node and chooses between two paths. renderPixels paints the page into a temporary
 * bitmap and copies its ARGB array into a new surface. renderVector draws the nodes directly onto
 * a surface through an AxisElement canvas. Both paths get their surface from createSurface, which
 * falls back to a BlankSurface when bitmap creation fails. With an empty background, both replace
 * exactly-zero pixels with a default color.
 */
package com.belvovio.metadata.internal.streams2.internal.render;

import com.belvovio.metadata.internal.codec.imaging.engine.AxisElement;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.codec.imaging.engine.DoubleIntPair;
import com.belvovio.metadata.internal.codec.imaging.engine.FormatSettings;
import com.belvovio.metadata.internal.codec.imaging.engine.LoadSettings;
import com.belvovio.metadata.internal.codec.imaging.engine.RectangleF;
import com.belvovio.metadata.internal.codec.imaging.engine.SizeF;
import com.belvovio.metadata.internal.codec.imaging.engine.VectorImage;
import com.belvovio.metadata.internal.codec.imaging.engine.coreexceptions.ImageCreateException;
import com.belvovio.metadata.internal.codec.imaging.engine.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.Canvas;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.PointF;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.math.Precision;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.paint.Matrix;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.processing.RegionProcessor;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.raster.ColorUtils;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.raster.ImageRenderer;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.renderers.RendererContext;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.render.NodeRenderer;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.Drawing;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.scene.PageNode;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.state.FieldCopier;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.surfaces.BlankSurface;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.text.StringHelper;
import com.belvovio.metadata.internal.codec.imaging.engine.internal.watermark.BitmapPixels;
import com.belvovio.metadata.internal.codec.imaging.engine.sources.ImageSource;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Rasterization for vector pages, with pixel-based and vector-based output
 * and fallback handling for large pages and memory-constrained scenarios.
 */
public final class PageRenderer {

    /**
     * Renders the page into a new image, choosing pixel or vector rendering by size and memory settings.
     */
    public static FormatSettings renderPage(VectorImage image, LoadSettings settings, DoubleIntPair pageSize) {
        // The page is built with mode 1, and the finally block disposes it whichever path returns
        // or throws.
        PageNode mainPage = image.createPage(settings, 1, pageSize);
        try {
            boolean backgroundEmpty = settings.getRenderOptions().getBackground().isEmpty();
            long bytesPerPixel = 4L;
            // The byte count is computed in long arithmetic, so 20000 x 30000 x 4 = 2,400,000,000
            // does not wrap and exceeds Integer.MAX_VALUE, which routes the page to vector
            // rendering.
            long imageSize = (long) mainPage.getIntWidth() * mainPage.getIntHeight() * bytesPerPixel;
            if (image.getMemory().isLimited() || imageSize > Integer.MAX_VALUE) {
                // A copy is changed so the caller's settings keep their max size; a max size above
                // the image's maximum dimension, or one of zero or less, is clamped to that
                // maximum.
                LoadSettings copiedSettings = settings.copy();
                if (copiedSettings.getMaxSize() > image.getMaxDimension() || copiedSettings.getMaxSize() <= 0) {
                    copiedSettings.setMaxSize(image.getMaxDimension());
                }
                return renderVector(image.getOwner(), image.copier, mainPage, copiedSettings, backgroundEmpty, image.getMemory());
            }
            try {
                // For example 8000 x 8000 pixels is 256,000,000 bytes and takes the pixel path,
                // while 9000 x 9000 is 324,000,000 bytes and goes to vector rendering.
                if (imageSize < 268435456L) { // 256MB threshold
                    return renderPixels(image.getOwner(), image.copier, mainPage, settings, backgroundEmpty, image.getMemory());
                }
                return renderVector(image.getOwner(), image.copier, mainPage, settings, backgroundEmpty, image.getMemory());
            } catch (ArgumentException ex) {
                return renderVector(image.getOwner(), image.copier, mainPage, settings, backgroundEmpty, image.getMemory());
            } catch (OutOfMemoryError e) {
                return renderVector(image.getOwner(), image.copier, mainPage, settings, backgroundEmpty, image.getMemory());
            } catch (NegativeArraySizeException e) {
                return renderVector(image.getOwner(), image.copier, mainPage, settings, backgroundEmpty, image.getMemory());
            }
        } finally {
            if (mainPage != null) mainPage.dispose();
        }
    }

    public static FormatSettings renderWithFallback(Object owner, FieldCopier copier, PageNode page,
                                                     LoadSettings settings, boolean backgroundEmpty,
                                                     ImageOptions containerOptions) {
        try {
            // Only ArgumentException among runtime exceptions, plus OutOfMemoryError, leads to the
            // vector path; any other runtime exception, including NegativeArraySizeException, is
            // rethrown.
            return renderPixels(owner, copier, page, settings, backgroundEmpty, containerOptions);
        } catch (RuntimeException e) {
            if (e instanceof ArgumentException) {
                return renderVector(owner, copier, page, settings, backgroundEmpty, containerOptions);
            }
            throw e;
        } catch (OutOfMemoryError e) {
            return renderVector(owner, copier, page, settings, backgroundEmpty, containerOptions);
        }
    }

    /**
     * Renders page as raster pixel bitmap using graphics renderer.
     */
    public static FormatSettings renderPixels(Object owner, FieldCopier copier, PageNode page, LoadSettings settings,
                                              boolean backgroundEmpty, ImageOptions containerOptions) {
        // Single-element arrays act as out parameters that readPixels fills with the bitmap's
        // width and height.
        int[] dims = new int[] { 0 };
        int[] heightHolder = new int[] { 0 };
        int[] pixelData = readPixels(page, settings.getRenderOptions(), backgroundEmpty, dims, heightHolder);
        FormatSettings result = createSurface(owner, copier, settings, dims[0], heightHolder[0],
                containerOptions);
        // The surface is initialized before its whole pixel buffer is overwritten with the
        // bitmap's pixels.
        result.initialize(containerOptions, false);
        result.setPixels(result.getPixelBuffer(), pixelData);
        return result;
    }

    /**
     * Renders page as vector-based output.
     * Used as the fallback when pixel rendering fails or memory is constrained.
     */
    public static FormatSettings renderVector(Object owner, FieldCopier copier, PageNode page, LoadSettings settings,
                                              boolean backgroundEmpty, ImageOptions containerOptions) {
        // Cleared just before the successful return, so the surface is closed only when something
        // fails; on success the caller owns it.
        boolean needsCleanup = true;
        FormatSettings surface = createSurface(owner, copier, settings, page.getIntWidth(), page.getIntHeight(),
                containerOptions);
        try {
            surface.initialize(containerOptions, false);
            AxisElement canvas = new AxisElement(surface);
            try {
                // Unit and hints are set before beginUpdate, and endUpdate runs in a finally block
                // even when rendering throws.
                canvas.setPageUnit(2);
                canvas.setTextRenderingHint(settings.getRenderOptions().getTextRenderingHint());
                canvas.setSmoothingMode(settings.getRenderOptions().getSmoothingMode());
                canvas.beginUpdate();
                new NodeRenderer(canvas).render(page,
                        new SizeF(page.getWidth(), page.getHeight()),
                        0.0F, 0.0F, page.getIntWidth(), page.getIntHeight());
            } finally {
                canvas.endUpdate();
            }

            // With an empty background, zero pixels are replaced region by region through
            // ImageRenderer and PixelDataCallback rather than as a single array.
            if (backgroundEmpty) {
                ImageRenderer.render(surface.getPixelBuffer(), new PixelDataCallback(surface), surface);
            }
            needsCleanup = false;
            return surface;
        } finally {
            if (needsCleanup) surface.close();
        }
    }

    /**
     * Writes page to output stream as raster image.
     */
    public static void saveToStream(VectorImage image, ExportOptions exportOptions,
                                    Stream2 stream) {
        // Uses an empty viewport and mode 1; the bitmap is disposed before the page through the
        // nested finally blocks.
        PageNode mainPage = image.createPage(exportOptions, 1,
                DoubleIntPair.empty());
        try {
            RasterImage bitmap = createBitmap(mainPage, exportOptions);
            try {
                bitmap.save(stream, ImageFormat.getDefault());
            } finally {
                bitmap.dispose();
            }
        } finally {
            mainPage.dispose();
        }
    }

    /**
     * Sets the drawing's transform so that the source bounds (or the viewport, when it is not empty)
     * fit the page, offset by the borders; clips to the page area when a border is present.
     */
    public static void setupImageTransform(Drawing drawing, float pageWidth, float pageHeight, float borderX,
                                           float borderY, float dpi, RectangleF bounds, RectangleF viewport) {
        // Page size and borders are all scaled by the same dpi.
        float width = (float) Precision.scale(pageWidth, dpi);
        float height = (float) Precision.scale(pageHeight, dpi);
        float offsetX = (float) Precision.scale(borderX, dpi);
        float offsetY = (float) Precision.scale(borderY, dpi);
        // The viewport is used only when both its width and height are positive; otherwise the
        // source bounds set the scale.
        boolean useViewport = viewport.getWidth() > 0.0F && viewport.getHeight() > 0.0F;
        float sourceWidth = useViewport ? viewport.getWidth() : bounds.getWidth();
        float sourceHeight = useViewport ? viewport.getHeight() : bounds.getHeight();
        // For example a scaled page width of 400 over a source width of 200 gives scaleX 2.
        float scaleX = width / sourceWidth;
        float scaleY = height / sourceHeight;
        Matrix matrix = new Matrix();
        matrix.translate(offsetX, offsetY, 0);
        matrix.scale(scaleX, scaleY, 0);
        // Both the bounds origin and, when used, the viewport origin are applied as translations
        // after the scale call, so the shift they produce is their sum.
        matrix.translate(-bounds.getX(), -bounds.getY(), 0);
        if (useViewport) {
            matrix.translate(-viewport.getX(), -viewport.getY(), 0);
        }
        drawing.setTransform(matrix);
        // Without a border the clip is cleared; with one, the page rectangle is built in page
        // coordinates and mapped back through the inverse matrix into the drawing's own
        // coordinates.
        if (!(offsetX > 0.0F) && !(offsetY > 0.0F)) {
            drawing.setClip((GraphicsPath) null);
        } else {
            drawing.setClip(GraphicsPath.fromVector(new RectangleF2(offsetX, offsetY, width, height)));
            drawing.getClip().transform(matrix.getInverse());
        }
    }

    /**
     * Creates a bitmap from the rendered page at 96 DPI, applying the
     * text and smoothing rendering hints of the options before painting.
     */
    public static RasterImage createBitmap(PageNode page, ExportOptions exportOptions) {
        RendererContext rendererContext = new RendererContext();

        try {
            RasterImage bitmap = new RasterImage(page.getIntWidth(), page.getIntHeight());
            bitmap.setResolution(96.0f, 96.0f);

            Canvas graphics = Canvas.create(bitmap);
            try {
                // Quality 3 is always set; the text and smoothing hints are applied only when
                // options are given.
                graphics.setQuality(3);
                if (exportOptions != null) {
                    graphics.setTextRenderingHint(exportOptions.getTextRenderingHint());
                    graphics.setSmoothingMode(exportOptions.getSmoothingMode());
                }

                rendererContext.bind(bitmap);
                PointF pageSize = page.getSize();
                rendererContext.render(page, pageSize, graphics,
                        0.0F, 0.0F, pageSize.getWidth(), pageSize.getHeight());
            } finally {
                graphics.dispose();
            }
            return bitmap;
        } catch (java.lang.IllegalArgumentException ex) {
            throw new ArgumentException(
                    StringHelper.format("new Bitmap({0}, {1}) caused {2}",
                            new Object[]{Integer.valueOf(page.getIntWidth()), Integer.valueOf(page.getIntHeight()),
                                    ex.getMessage()}), ex);
        }
    }

    /**
     * Extracts the ARGB32 pixel array from the rendered bitmap.
     */
    private static int[] readPixels(PageNode page, ExportOptions exportOptions,
                                    boolean backgroundEmpty, int[] outWidth, int[] outHeight) {
        int[] pixelData;
        RasterImage bitmap = createBitmap(page, exportOptions);
        try {
            outWidth[0] = bitmap.getWidth();
            outHeight[0] = bitmap.getHeight();
            // The array length is an int product, so very large pages can overflow here.
            pixelData = new int[outWidth[0] * outHeight[0]];
            BitmapPixels.read(bitmap, pixelData);
        } finally {
            bitmap.dispose();
        }
        // Zero pixels are filled after the bitmap is disposed, working on the copied array only.
        if (backgroundEmpty) {
            fillZeroPixels(pixelData);
        }
        return pixelData;
    }

    private static FormatSettings createSurface(Object owner, FieldCopier copier, LoadSettings settings,
                                                int width, int height,
                                                ImageOptions containerOptions) {
        FormatSettings surface;

        try {
            // The settings are copied and the copy is closed in a finally block, so the caller's
            // settings never get the source, preload or memory changes.
            LoadSettings localSettings = settings.copy();
            try {
                localSettings.setSource(new ImageSource());
                localSettings.setPreload(true);
                localSettings.setMemory(containerOptions);
                surface = (FormatSettings) Bitmap.create(localSettings, width, height);
            } finally {
                localSettings.close();
            }
        } catch (ImageCreateException ex1) {
            // If bitmap creation fails, a blank surface of the same size is used, with a memory
            // limit of 0 when there are no container options.
            surface = new BlankSurface(null, width, height);
            surface.getMemory().setMemoryLimit(containerOptions == null ? 0 : containerOptions.getMemoryLimit());
        }

        // Owner, copier and the cached flag are set on either kind of surface.
        surface.setOwner(owner);
        surface.setCopier(copier);
        surface.setCached(true);

        return surface;
    }

    private static void fillZeroPixels(int[] pixelData) {
        // Only pixels equal to exactly 0 are replaced; other transparent values keep their color.
        int n = ColorUtils.getDefaultColor();
        for (int i = 0; i < pixelData.length; i++) {
            if (pixelData[i] == 0) {
                pixelData[i] = n;
            }
        }
    }

    /**
     * Replaces zero pixels of each processed region with the default color.
     */
    private static class PixelDataCallback extends RegionProcessor {
        private final FormatSettings surface;

        public PixelDataCallback(FormatSettings surface) {
            super(surface.getMemory());
            this.surface = surface;
        }

        @Override
        public void process(DoubleIntPair rect) {
            // Each region is read, filled and written back, so only one region's pixels are held
            // at a time.
            int[] pixelData = surface.getPixels(rect);
            fillZeroPixels(pixelData);
            surface.setPixels(rect, pixelData);
        }

        @Override
        public long getElementSize() {
            // Four bytes per element, the size of one ARGB int pixel.
            return 4L;
        }
    }
}
