/*
 * Renders document runs into HTML output, sending images through a buffered layout pass and
 * handing form controls to the output's renderer. The public constructor builds a Paragraph from
 * the target, the resolved encoding and the formatting. It wraps that in an HtmlWriter, which the
 * base class receives with a MarkupHandler and which is also kept here as the context. A style
 * source given through setSource is walked once in prepare to fill a collector, after which emit
 * sets the CSS prefix for each text run's style.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class FrameRenderer extends RendererBase
{
    private HtmlWriter context;
    private StyleSource source;
    private StyleCollector collector;

    public FrameRenderer(final OutputTarget output, final RenderOptions options) throws Exception {
        this(new Paragraph(output, EncodingResolver.resolve(options.getEncoding()), options.getFormatting()), options);
    }

    private FrameRenderer(final Paragraph pageWriter, final RenderOptions options) {
        this(new HtmlWriter(pageWriter, options));
    }

    private FrameRenderer(final HtmlWriter htmlWriter) {
        super(htmlWriter, new MarkupHandler(htmlWriter));
        this.context = htmlWriter;
    }

    /**
     * Does nothing unless setSource was called first; a source set after prepare has run is never
     * collected, so emit then leaves the prefix alone.
     */
    @Override
    protected final void prepare() {
        if (this.source != null) {
            this.collector = new StyleCollector();
            this.source.accept(this.collector);
        }
    }

    @Override
    public final void emit(final TextRun run) {
        if (this.collector != null) {
            this.context.setCssPrefix(this.collector.getPrefix(run.getStyle()));
        }
    }

    @Override
    public final void render(final ImageRun image) throws Exception {
        final ImageRun img = this.rasterizeIfNeeded(image);
        if (this.getState().getDocumentSettings().getImageSettings().isEnabled()) {
            final long x = img.getLocation();
            final long y = img.getExtent();
            final MemoryOutput buffer = new MemoryOutput();
            final PageWriter writer = this.context.createWriter(buffer);
            final LayoutBox b = new LayoutBox(Float.intBitsToFloat((int)img.getExtent()), InputSource2.getHighFloat(img.getExtent()));
            final LayoutNode n = new LayoutNode();
            // The begin and end calls nest document, box and node around the layout step and close
            // in reverse order.
            writer.beginDocument();
            writer.beginBox(b);
            writer.beginNode(n);
            final ImageRun actual = GeometryUtils.layoutImage(img, writer, this.getResources(), this.getEnvironment().getImageResolver());
            writer.endNode(n);
            writer.endBox(b);
            writer.endDocument();
            final HtmlMarkupRenderer markup = (HtmlMarkupRenderer)this.getOutput().getRenderer();
            // When layout returns no image, the buffer is rewound to position 0 so the markup
            // renderer reads the writer's output from the start, together with the location and
            // extent captured before layout.
            if (actual == null) {
                buffer.setPosition(0L);
                markup.renderPositioned(buffer, x, y, true);
            }
            else {
                markup.renderImage(actual);
            }
        }
        else {
            super.render(img);
        }
    }

    @Override
    public final void drawShape(final SelectRun shape) throws Exception {
        this.getOutput().getRenderer().renderSelect(shape);
    }

    @Override
    public final void drawImage(final CheckboxRun shape) throws Exception {
        this.getOutput().getRenderer().renderCheckbox(shape);
    }

    public final void setSource(final StyleSource value) {
        this.source = value;
    }

    /**
     * Returns the input run unchanged unless it is a non-vector run of kind 6 whose layout node is
     * rasterizable; then the node's bounds are measured and rasterized at the configured
     * resolution into a new run carrying the computed position and size.
     */
    private ImageRun rasterizeIfNeeded(final ImageRun image) throws Exception {
        LayoutNode node = GeometryUtils.findNode(image.getNode(), LayoutNode.class);
        if (node != null && node.getTransform() != null) {
            // work on a copy without its transform
            node = (LayoutNode)node.deepClone();
            node.setTransform(null);
        }
        if (image.isVector() || image.getKind() != 6 || node == null || !GeometryUtils.isRasterizable(node)) {
            return image;
        }
        final CountResultBuilder count = InsetsCalculator.compute(node.getBounds());
        final byte[] bytes = GeometryUtils.rasterize(node, count, 512.0f, this.context.getOptions().getImageOptions().getResolution());
        return new ImageRun(count.getPosition(), count.getSize(), bytes);
    }
}
