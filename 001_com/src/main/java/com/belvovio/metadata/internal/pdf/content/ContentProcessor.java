/*
 * Acts as a visitor over visitable content and forwards each node to the content writer of a
 * shared PdfRenderState, which also receives the page begin, page end and flush calls. Each path
 * start sets a visibility flag, and that flag gates path ends, groups, text and shapes. Canvas,
 * anchor and tag nodes always pass through. Images may be converted in compliance mode, are then
 * prepared with a per-processor resource cache, and are written only if preparation returns a
 * node.
 */
package com.belvovio.metadata.internal.pdf.content;

public class ContentProcessor extends TiffTagListHelper {
    private final PdfRenderState state;
    /**
     * Given to every ImageNode.prepare call made by this processor, so it is shared by all images
     * of one processing run.
     */
    private final ResourceCache resourceCache = new ResourceCache();
    /**
     * Starts true and is reassigned only in visitPathStart, so it keeps its value until the next
     * path start; groups, text and shapes that come after a hidden path are skipped too.
     */
    private boolean visible = true;

    public ContentProcessor(com.belvovio.metadata.internal.imaging.engine.core.platform.system.io.Stream canvas, RenderSettings resources) throws Exception {
        this(new PdfRenderState(canvas, resources));
    }

    public ContentProcessor(PdfRenderState state) {
        this.state = state;
    }
    public void accept(VisitableContent visitor) throws Exception {
        visitor.accept(this);
    }
    public void flush() throws Exception {
        state.flush();
    }
    @Override public void visitPageStart(PageNode element) throws Exception {
        state.beginPage(element.getDimensions());
    }
    @Override public void visitPageEnd(PageNode element) throws Exception {
        state.endPage();
    }
    @Override public void visitCanvasStart(CanvasNode operation) throws Exception {
        state.getContentWriter().visitCanvasStart(operation);
    }
    @Override public void visitCanvasEnd(CanvasNode operation) throws Exception {
        state.getContentWriter().visitCanvasEnd(operation);
    }
    @Override public void visitAnchor(AnchorNode operation) throws Exception {
        state.getContentWriter().visitAnchor(operation);
    }
    @Override public void visitPathStart(PathNode operation) throws Exception {
        visible = isVisible(operation);
        if (visible)
            state.getContentWriter().visitPathStart(operation);
    }
    @Override public void visitPathEnd(PathNode operation) throws Exception {
        if (visible)
            state.getContentWriter().visitPathEnd(operation);
    }
    @Override public void visitGroupStart(GroupNode operation) throws Exception {
        if (visible)
            state.getContentWriter().visitGroupStart(operation);
    }
    @Override public void visitGroupEnd(GroupNode operation) throws Exception {
        if (visible)
            state.getContentWriter().visitGroupEnd(operation);
    }
    @Override public void visitText(TextNode operation) throws Exception {
        if (visible)
            state.getContentWriter().visitText(operation);
    }
    @Override public void visitShape(ShapeNode operation) throws Exception {
        if (visible)
            state.getContentWriter().visitShape(operation);
    }
    @Override public void visitTag(TagNode operation) {
        state.getContentWriter().visitTag(operation);
    }
    @Override
    public void visitImage(ImageNode operation) throws Exception {
        // Conversion happens only in compliance mode, and only for images whose format is
        // supported and that have an alpha channel.
        if (state.getOptions().isComplianceMode() && canConvertImage(operation)) {
            operation = (new ImageConverter()).convert(operation);
        }
        // Compression and JPEG quality are read from the save options on each call; a null result
        // drops the image without writing anything.
        operation = operation.prepare(this, resourceCache, true, getState().getOptions().getSaveOptions().getImageCompression(), getState().getOptions().getSaveOptions().getJpegQuality());

        if (operation != null) {
            state.getContentWriter().visitImage(operation);
        }
    }
    /**
     * Decodes the image data only to inspect it; the finally block disposes the raster on every
     * exit, including the early false return and exceptions.
     */
    private boolean canConvertImage(ImageNode image) throws Exception {
        com.belvovio.metadata.internal.imaging.engine.core.pdf.raster.RasterImage rasterImage = new com.belvovio.metadata.internal.imaging.engine.core.pdf.raster.RasterImage(image.getImageData());
        try {
            boolean supportedFormat = com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.ImageFormatChecker.isSupported(rasterImage.getFormatInfo().getFormat());
            if (!supportedFormat) {
                return false;
            }
            return rasterImage.getPixelFormatInfo(false, false).hasAlpha();
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
    }
    private boolean isVisible(PathNode operation) {
        // A path can be hidden only under compliance level 1 when it has a fill and no stroke;
        // every other path is visible.
        if (state.getOptions().isComplianceMode() && state.getOptions().getSaveOptions().getCompliance().getLevel() == 1 && operation.getFill() != null && operation.getStroke() == null) {
            FillStyle opacity = operation.getFill();
            if (opacity.getOpacity() == 0) {
                return false;
            }

            // Only brush type 0 is inspected, cast as a SolidBrush; a colour alpha of 0 hides the
            // path, and any other brush type keeps it visible.
            switch (opacity.getBrush().getBrushType()) {
                case 0:
                    if (((SolidBrush) opacity.getBrush()).getColor().getAlpha() == 0)
                        return false;
                    break;
            }
        }

        return true;
    }
    public PdfRenderState getState() {
        return state;
    }
}
