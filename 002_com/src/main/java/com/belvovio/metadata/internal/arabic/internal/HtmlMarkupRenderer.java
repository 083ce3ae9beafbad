/*
 * Turns drawing groups, text runs, images, anchors and form fields into positioned HTML, writing
 * tags and CSS style attributes through the inherited writer as a visitor calls the render and
 * finish methods. A stack of open groups, pushed in renderElement and popped in finishElement,
 * decides suppression, text direction, layering and image offsets. Shapes that are not simple
 * bordered images are collected into one pending group, which the output methods flush before
 * writing anything else. Groups that need rendering are emitted whole, either as a laid-out page
 * block or as a rasterized image.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class HtmlMarkupRenderer extends RenderVisitorBase {
    /**
     * Created on first use by layoutHelper and reused for every measurement after that.
     */
    private BoundsCalculator layoutScratch;
    /**
     * Holds the open groups with the innermost on top. Only renderElement pushes and only
     * finishElement pops, and both skip matching cases.
     */
    private Stack2<PathList> ancestors = new Stack2<>();
    /**
     * Holds deferred shapes that will be laid out together. It is null when nothing is pending.
     */
    private PathList pendingAbsolute;
    private RenderSettings renderContext;

    public HtmlMarkupRenderer(RenderSettings context) throws Exception {
        super(context);
        renderContext = context;
    }

    /**
     * Opens the outer container that finishSection closes, with its height taken from the page's
     * packed length.
     */
    @Override
    final void renderBlock(PsLength page) {
        writer().openTag("div");
        writer().attribute("class",
                StringUtils2.format("{0} {1}", renderContext.containerClass(), renderContext.directionClass()));
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setHeight(page.getPackedValue());
        writeStyle(css);
    }

    /**
     * Writes a container div for a group, with a positioned wrapper when one applies, and then
     * pushes the group so its descendants see it as their parent. An empty group without a wrapper
     * produces nothing, and finishElement skips it in the same way.
     */
    @Override
    final void renderElement(PathList drawing) throws Exception {
        if (isSuppressed()) return;
        if (drawing.childCount() == 0 && drawing.wrapper() == null) return;
        flushPending();
        beginNode(drawing.wrapper(), false);
        // The wrapper gets an absolute position, the transform and the wrapper's layout height
        // only when the group is positioned, may be placed absolutely and has a transform.
        if (isPositioned(drawing) && canPositionAbsolutely(drawing) && drawing.transform() != null) {
            CssStyleBuilder css;
            (css = new CssStyleBuilder()).setProperty("position", "absolute");
            css.applyTransform(drawing.transform());
            css.setHeight(drawing.wrapper().layoutBox().sizeY());
            writeStyle(css);
        }
        writer().openTag("div");
        writer().attribute("class", renderContext.containerClass());
        CssStyleBuilder border = new CssStyleBuilder();
        boolean singleImage2 = isSingleImage(drawing);
        // A single-image group leaves its transform out of this style, because boundsAt applies
        // that transform to the child image's box instead.
        if (drawing.transform() != null && (!singleImage2 || hasNegativeSize(drawing))) {
            border.applyTransform(drawing.transform());
        }
        if (TypeCaster.hasGeometry(drawing)) {
            RectF newBounds = GradientGeometry.boundsOf(drawing.geometry());
            if (drawing.transform() != null && singleImage2) {
                newBounds = TypeCaster.offsetBy(newBounds, drawing.transform());
            }
            // The geometry box is written with one extra unit of height, so a box 40 high is
            // styled as 41 high.
            border.setBounds(new RectF(newBounds.left(), newBounds.top(), newBounds.width(), newBounds.height() + 1.0f));
        }
        if (drawing.rtl()) {
            border.setProperty("direction", "rtl");
        }
        writeStyle(border);
        writeAltOrTitle(false);
        // A group that needs rendering is emitted here as a whole. It is pushed only afterwards,
        // so isSuppressed does not block the block or image written for this group, but it does
        // block the group's own children later.
        if (drawing.needsRender()) {
            RectF bounds = layoutHelper().measure(drawing);
            // Content that does not start at the origin is shifted to start at 0,0. For example,
            // bounds with left 5 and top -3 add a translation of (-5, 3), and an identity
            // transform is created first when the group has none.
            if (!MathUtil.isNearZeroF(bounds.left()) || !MathUtil.isNearZeroF(bounds.top())) {
                if (drawing.transform() == null) {
                    drawing.setTransform(new AffineMatrix());
                }
                drawing.transform().translate(-bounds.left(), -bounds.top(), 0);
            }
            // When preferImage is set, the group is laid out as a page block. Otherwise it is
            // rasterized to a bitmap and written as an img.
            if (renderContext.config().layout().preferImage()) {
                renderAsImage(drawing, bounds);
            }
            else {
                renderToImage(drawing, bounds);
            }
        }
        ancestors.push(drawing);
    }

    /**
     * Closes the container div and pops the group. A group that needs rendering still closes
     * itself, even though it is on top of the stack and isSuppressed is true, while its skipped
     * children return early here.
     */
    @Override
    final void finishElement(PathList drawing) throws Exception {
        if (drawing.childCount() == 0 && drawing.wrapper() == null) return;
        if (isSuppressed() && !drawing.needsRender()) return;
        flushPending();
        writer().closeTag("div");
        ancestors.pop();
        endNode(drawing.wrapper());
    }

    /**
     * A shape whose inner part is one image with a plain, uniform border becomes a styled div
     * right away. Any other shape has its inner part added to the pending group, which the next
     * flushPending lays out.
     */
    @Override
    final void deferElement(ContourShape element) throws Exception {
        if (isSuppressed()) return;
        if (!isImageOnly(element)) {
            if (pendingAbsolute == null) {
                pendingAbsolute = new PathList();
            }
            pendingAbsolute.add(element.inner());
        }
        else {
            renderBorderedBox(element);
        }
    }

    /**
     * The box goes through the image's own transform first and is then offset in boundsAt by a
     * single-image parent's transform. Only the resulting size is written into the style.
     */
    @Override
    final void renderImage(ImageRun image) throws Exception {
        if (isSuppressed()) return;
        flushPending();
        RectF bounds = image.bounds();
        if (image.imageTransform() != null) {
            bounds = image.imageTransform().apply(bounds);
        }
        RectF clipped2 = boundsAt(bounds.sizeX(), bounds.sizeY());
        writer().openTag("img");
        writer().attribute("class", renderContext.imageClass());
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setWidth(clipped2.sizeX());
        css.setHeight(clipped2.sizeY());
        writeStyle(css);
        writer().attribute("src", resources().resolveUrl(image.source(), image.imageTransform(), 0L));
        writeAltOrTitle(true);
        writer().endElement();
    }

    /**
     * Flushes deferred shapes before closing the container opened by renderBlock, so those shapes
     * still end up inside it.
     */
    @Override
    final void finishSection() throws Exception {
        flushPending();
        writer().closeTag("div");
        writer().flush();
    }

    /**
     * Writes a div sized to the block and inlines the block's markup, adding min-height only when
     * the configuration has no fixed height. emitLayout passes flush as false, because its caller
     * has already cleared the pending group.
     */
    final void renderPositioned(RenderNode outputBlock, long width, long height, boolean flush) throws Exception {
        if (flush) {
            flushPending();
        }
        RectF clipped2 = boundsAt(width, height);
        writer().openTag("div");
        writer().attribute("class", renderContext.containerClass());
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setWidth(clipped2.sizeX());
        if (!renderContext.config().hasFixedHeight()) {
            css.setMinHeight(clipped2.sizeY());
        }
        // Inside a right-to-left parent, the block resets the direction to left-to-right.
        if (isRtl()) {
            css.setProperty("direction", "ltr");
        }
        writeStyle(css);
        writer().writeContent(renderContext.toMarkup(outputBlock), true);
        writer().endElement();
    }

    /**
     * Writes a span for non-empty text. When the text's transform is not the identity, the span is
     * wrapped in a div that carries the transform.
     */
    @Override
    final void renderText(TextRun text) throws Exception {
        if (isSuppressed()) return;
        if (!StringUtils.hasText(text.text())) return;
        flushPending();
        boolean isWrappedNode;
        if (isWrappedNode = needsWrapper(text)) {
            writer().openTag("div");
            writer().attribute("class", renderContext.containerClass());
            CssStyleBuilder css;
            (css = new CssStyleBuilder()).applyTransform(text.transform());
            writeStyle(css);
        }
        beginNode(text.content(), false);
        writer().openTag("span");
        writer().attribute("class",
                StringUtils2.format("{0} {1}", renderContext.textClass(), renderContext.fontClass(text.font())));
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setLength("font-size", text.font().size(), 12.0f, "pt");
        // A transparent color falls back to the run's fallback color, and the black string is
        // passed as the default.
        css.setColorOr("color", TypeCaster.cssColor(effectiveColor(text)), "#000000");
        applyLetterSpacing(text, css);
        css.setWidth(PointPacker.pack(text.width(), text.lineTop()));
        applyDirection(text, css);
        String substitutedText;
        String finalText = visibleText(text);
        // A single character in the Symbol or Wingdings family is replaced by its mapped code
        // point and shown in a serif font.
        if ((substitutedText = symbolText(finalText, text.font().family())) != null) {
            finalText = substitutedText;
            css.setProperty("font-family", "serif");
        }
        // The line height is the run's line span, so a top of 8 and a bottom of 20 give 12pt.
        css.setLength("line-height", text.lineBottom() - text.lineTop(), "pt");
        applyBoxStyle(text, css);
        // Text outside every group gets z-index 1.
        addLayerStyle(css);
        writeStyle(css);
        writer().writeEncoded(HtmlEncoder.encode(finalText));
        writer().endElement();
        endNode(text.content());
        if (isWrappedNode) {
            writer().endElement();
        }
        // Only text that keeps its original font is registered with the resources, keyed by the
        // font key and the direction.
        if (substitutedText == null) {
            resources().registerFont(finalText, text.font().key(), text.isRtl());
        }
    }

    /**
     * Writes a named anchor sized to the anchor run, which endLink then closes.
     */
    @Override
    final void renderAnchor(AnchorRun anchor) throws Exception {
        flushPending();
        writer().openTag("a");
        writer().attribute("name", anchor.name());
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setWidth(anchor.size());
        writeStyle(css);
        writer().endLink();
    }

    /**
     * Writes a positioned select with one option per entry, marking as selected the option whose
     * index equals selectedIndex. The direction is written only when it differs from the parent
     * group's direction.
     */
    @Override
    final void renderSelect(SelectRun result) {
        writer().openTag("select");
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setProperty("position", "absolute");
        if (result.isRtl() != isRtl()) {
            css.setProperty("direction", result.isRtl() ? "rtl" : "ltr");
        }
        css.setWidth(result.size());
        writeStyle(css);
        writer().attribute("name", result.name());
        for (int i = 0; i < result.options().size(); i++) {
            writer().openTag("option");
            if (i == result.selectedIndex()) {
                writer().attribute("selected", "selected");
            }
            writer().text((String) result.options().get(i));
            writer().closeTag("option");
        }
        writer().closeTag("select");
    }

    /**
     * Writes a positioned checkbox and adds the checked attribute only when the field is checked.
     */
    @Override
    final void renderCheckbox(CheckboxRun field) {
        writer().openTag("input");
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setProperty("position", "absolute");
        css.setWidth(field.size());
        writeStyle(css);
        writer().attribute("type", "checkbox");
        writer().attribute("name", field.name());
        if (field.checked()) {
            writer().attribute("checked", "checked");
        }
        writer().emptyTag("input");
    }

    /**
     * Right-to-left text is converted to visual order before it is encoded.
     */
    private static String visibleText(TextRun primitive) {
        if (primitive.isRtl()) return UnicodeUtils.visualOrder(primitive.text());
        return primitive.text();
    }

    private static ColorValue effectiveColor(TextRun primitive) {
        if (primitive.color().isTransparent() && !primitive.fallbackColor().isTransparent())
            return primitive.fallbackColor();
        return primitive.color();
    }

    /**
     * Returns the direction of the innermost open group, and false at top level.
     */
    private boolean isRtl() {
        return ancestors.size() > 0 && ancestors.peek().rtl();
    }

    private void addLayerStyle(CssStyleBuilder css) {
        if (ancestors.size() != 0) return;
        css.setProperty("z-index", "1");
    }

    private static void applyBoxStyle(TextRun p, CssStyleBuilder css) throws Exception {
        if (!TypeCaster.hasShape(p.geometry())) return;
        css.setBounds(GradientGeometry.boundsOf(p.geometry()));
    }

    private static void applyLetterSpacing(TextRun p, CssStyleBuilder css) {
        if (MathUtil.isNearZeroF(p.letterSpacing())) return;
        css.setLength("letter-spacing", p.letterSpacing(), "pt");
    }

    /**
     * Writes the direction only when it differs from the parent group; otherwise the text inherits
     * it.
     */
    private void applyDirection(TextRun text, CssStyleBuilder builder) {
        if (text.isRtl() == isRtl()) return;
        builder.setProperty("direction", HtmlMarkupRenderer.directionOf(text));
    }

    private static String directionOf(TextRun primitive) {
        if (primitive.isRtl()) {
            return "rtl";
        }
        else {
            return "ltr";
        }
    }

    private static boolean needsWrapper(TextRun primitive) {
        return primitive.transform() != null && !primitive.transform().isIdentity();
    }

    /**
     * Rasterizes a group at 96 dpi from its packed pixel size. The painter is closed even when
     * painting fails, and the encoded bitmap then goes through renderImage like any other image.
     */
    private void renderToImage(PathList drawing, RectF bounds) throws Exception {
        ByteStream bmp = new ByteStream();
        // packed pixel size: low 32 bits and high 32 bits
        long pixelSize = TypeCaster.toPixels(bounds.sizeY(), 1.0f, 96.0d, 96.0d);
        ImageReader2 image = new ImageReader2((int) pixelSize, (int) (pixelSize >>> 32), 96.0f, 96.0f, 2498570);
        RenderTargetSession painter = new RenderTargetSession(image);
        try {
            paintDrawable(painter, drawing, pixelSize);
        }
        finally {
            painter.close();
        }
        image.writeTo(bmp, resources().renderConfig().rasterFormat());
        renderImage(new ImageRun(bounds.sizeX(), bounds.sizeY(), TypeCaster.toBytes(bmp)));
    }

    /**
     * Fills the whole bitmap with the background color first, so any area the group does not cover
     * shows that color.
     */
    private void paintDrawable(RenderTargetSession painter, PathList drawing,
                               long imageSize) throws Exception {
        painter.begin();
        painter.setup();
        painter.fillRect(ColorValue.BACKGROUND_COLOR, 0.0f, 0.0f, (int) imageSize, (int) (imageSize >>> 32));
        GraphicsRenderer drawRenderer;
        (drawRenderer = new GraphicsRenderer(renderContext.config().fonts(), renderContext.config().layout(), null))
                .render(drawing, painter);
    }

    /**
     * Binds a box at least 11 wide and 11 high to the group and emits it as a page. For example,
     * bounds of 4 by 30 give an 11 by 30 box.
     */
    private void renderAsImage(PathList drawing, RectF bounds) throws Exception {
        PsLength box;
        (box = new PsLength(Math.max(11.0f, bounds.width()), Math.max(11.0f, bounds.height()))).bindTo(drawing);
        emitLayout(bounds, box);
    }

    /**
     * Lays out all deferred shapes as one page. It replaces any transform with a translation that
     * moves their box to 0,0, and clears the field before emitting, so later calls find nothing
     * pending.
     */
    private void flushPending() throws Exception {
        if (pendingAbsolute == null) return;
        RectF bounds = layoutHelper().measure(pendingAbsolute);
        PsLength box = new PsLength(Math.max(11.0f, bounds.width()), Math.max(11.0f, bounds.height()));
        pendingAbsolute.setTransform(new AffineMatrix());
        pendingAbsolute.transform().translate(-bounds.x(), -bounds.y(), 0);
        box.bindTo(pendingAbsolute);
        pendingAbsolute = null;
        emitLayout(bounds, box);
    }

    /**
     * Writes the boxed content as one page into a memory stream and rewinds the stream so it is
     * read from the start. It then emits the page positioned with the bounds' width and the box's
     * packed height.
     */
    private void emitLayout(RectF bounds, PsLength box) throws Exception {
        ByteStream box2 = new ByteStream();
        PageWriter restorer;
        (restorer = renderContext.createPageWriter(box2)).beginPage();
        restorer.writeBox(box);
        restorer.endPage();
        box2.seek(0L);
        renderPositioned(box2, bounds.sizeX(), box.getPackedValue(), false);
    }

    /**
     * Renders an image-only shape as an empty div with a background color and a border.
     * isImageOnly has already confirmed that the inner shape holds one image item, which
     * imageBounds depends on.
     */
    private void renderBorderedBox(ContourShape drawing) throws Exception {
        ColorRamp imageContainer = singleImageOf(drawing = HtmlMarkupRenderer.unwrapInner(drawing));
        flushPending();
        RectF bounds = HtmlMarkupRenderer.imageBounds(imageContainer);
        ReferenceSource brush = TypeCaster.cast(drawing.texture(), ReferenceSource.class);
        OutlineSource pen = HtmlMarkupRenderer.borderFor(drawing, brush, bounds);
        float borderWidth = HtmlMarkupRenderer.borderWidth(pen, drawing);
        RectF inset = HtmlMarkupRenderer.insetBounds(pen, bounds, borderWidth);
        writer().openTag("div");
        writer().attribute("class", renderContext.containerClass());
        CssStyleBuilder css;
        (css = new CssStyleBuilder()).setWidth(inset.sizeX());
        css.setHeight(inset.sizeY());
        HtmlMarkupRenderer.applyBackground(brush, css);
        HtmlMarkupRenderer.applyBorderStyle(pen, inset, css, borderWidth);
        writeStyle(css);
        writer().closeTag("div");
    }

    private static RectF imageBounds(ColorRamp shapeContainer) {
        ImageItem image;
        return TypeCaster.rectOf((image = (ImageItem) shapeContainer.items().get(0)).raster());
    }

    /**
     * Uses the shape's own border when it has one. Without one, a solid background over a box with
     * non-zero width and height gets a 0.1-wide border in the background color, and otherwise the
     * result is null.
     */
    private static OutlineSource borderFor(ContourShape text, ReferenceSource brush, RectF bounds) {
        OutlineSource border;
        if ((border = text.border()) == null && brush != null && !MathUtil.isNearZeroF(bounds.height()) && !MathUtil.isNearZeroF(bounds.width())) {
            border = new OutlineSource(brush.color(), 0.1f);
        }
        return border;
    }

    /**
     * An explicit border with positive width is at least 0.75 wide, so 0.5 becomes 0.75. A
     * synthesized border keeps its own width.
     */
    private static float borderWidth(OutlineSource pen, ContourShape text) {
        float borderWidth = pen != null ? pen.width() : 0.0f;
        if (text.border() != null && pen != null && pen.width() > 0.0f) {
            borderWidth = Math.max(pen.width(), 0.75f);
        }
        return borderWidth;
    }

    /**
     * Moves the box so the border sits across the image edge. A zero-height box only moves up by
     * half the pen width, and a zero-width box only moves left. In other cases, with pen 1 and
     * border 1, the offset is -0.5 and both sizes shrink by 1, so (10,10,100,50) becomes
     * (9.5,9.5,99,49).
     */
    private static RectF insetBounds(OutlineSource pen, RectF bounds, float borderWidth) {
        if (pen != null) {
            float off;
            if (MathUtil.isNearZeroF(bounds.height())) {
                bounds = new RectF(bounds.x(), bounds.y() + -pen.width() / 2.0f, bounds.width(), bounds.height());
            }
            else if (MathUtil.isNearZeroF(bounds.width())) {
                bounds = new RectF(bounds.x() + -pen.width() / 2.0f, bounds.y(), bounds.width(), bounds.height());
            }
            else {
                off = -pen.width() / 2.0f + (borderWidth - pen.width());
                bounds = new RectF(bounds.x() + off, bounds.y() + off,
                        bounds.width() - (borderWidth + (borderWidth - pen.width())),
                        bounds.height() - (borderWidth + (borderWidth - pen.width())));
            }
        }
        return bounds;
    }

    /**
     * A zero-height box gets only a top border and a zero-width box only a left border. When both
     * are zero, the left border is used because it is checked last.
     */
    private static void applyBorderStyle(OutlineSource pen, RectF bounds, CssStyleBuilder css, float borderWidth) {
        if (pen != null) {
            ReferenceSource markerBrush = (ReferenceSource) pen.fill();
            String edge = "border";
            if (MathUtil.isNearZeroF(bounds.height())) {
                edge = "border-top";
            }
            if (MathUtil.isNearZeroF(bounds.width())) {
                edge = "border-left";
            }
            css.setProperty(edge,
                    StringUtils2.format("solid {0} {1}", CssStyleBuilder.formatLength(borderWidth, "pt"),
                            TypeCaster.cssColor(markerBrush.color())));
        }
    }

    private static void applyBackground(ReferenceSource brush, CssStyleBuilder css) {
        if (brush != null) {
            css.setProperty("background-color", TypeCaster.cssColor(brush.color()));
        }
    }

    /**
     * Returns true only when the shape has no geometry, no non-empty texture, and a border, if it
     * has one, with no dashes and no non-empty fill. Its unwrapped inner shape must also hold one
     * image whose edge values match.
     */
    private static boolean isImageOnly(ContourShape drawing) {
        Object geometry = drawing.geometry();
        if (geometry != null) return false;
        geometry = drawing.texture();
        if (!HtmlMarkupRenderer.isZeroSpacing((TextureSource) geometry)) return false;
        geometry = drawing.border();
        if (geometry != null && (((OutlineSource) geometry).dashes().length > 0 || !HtmlMarkupRenderer.isZeroSpacing(((OutlineSource) geometry).fill()))) return false;
        drawing = HtmlMarkupRenderer.unwrapInner(drawing);
        return HtmlMarkupRenderer.isUniformBorder(HtmlMarkupRenderer.singleImageOf(drawing));
    }

    /**
     * Applies the inner shape's non-identity transform to that inner shape and returns it.
     */
    private static ContourShape unwrapInner(ContourShape drawing) {
        ContourShape nestedInner;
        AffineMatrix nestedTransform;
        if ((nestedTransform = (nestedInner = drawing.inner()).transform()) != null && !nestedTransform.isIdentity()) {
            nestedInner.applyTransform(nestedTransform);
        }
        return nestedInner;
    }

    private static boolean isZeroSpacing(TextureSource span) {
        if (span == null || span.length() == 0) return true;
        return false;
    }

    /**
     * Returns the only child container when the layout has exactly one child and that child holds
     * exactly one image item; otherwise it returns null.
     */
    private static ColorRamp singleImageOf(ContourShape drawing) {
        if (drawing.layout().childCount() != 1) return null;
        ColorRamp alpha;
        if ((alpha = (ColorRamp) drawing.layout().children().get(0)).itemCount() != 1 || !(alpha.items().get(0) instanceof ImageItem))
            return null;
        return alpha;
    }

    /**
     * With two components, both must match. With four components, the container must be circular
     * and the values must match around the cycle a=b, b=c, c=d, d=a. A pair counts as equal when
     * either the low 32 bits read as a float agree or the PointPacker readings agree, and any
     * other component count returns false.
     */
    private static boolean isUniformBorder(ColorRamp shapeContainer) {
        if (shapeContainer == null) return false;
        ImageItem image;
        if ((image = (ImageItem) shapeContainer.items().get(0)).raster().componentCount() == 2) {
            long left = image.raster().rawAt(0);
            long right = image.raster().rawAt(1);
            if (MathUtil.approxEqualsF(Float.intBitsToFloat((int) left), Float.intBitsToFloat((int) right)) ||
                    MathUtil.approxEqualsF(PointPacker.unpackFloat(left), PointPacker.unpackFloat(right)))
                return true;
            return false;
        }
        else {
            if (image.raster().componentCount() != 4) return false;
            long a = image.raster().rawAt(0);
            long b = image.raster().rawAt(1);
            long c = image.raster().rawAt(2);
            long d = image.raster().rawAt(3);
            if (!shapeContainer.isCircular()) return false;
            if (!MathUtil.approxEqualsF(Float.intBitsToFloat((int) a), Float.intBitsToFloat((int) b)) &&
                    !MathUtil.approxEqualsF(PointPacker.unpackFloat(a), PointPacker.unpackFloat(b))) return false;
            if (!MathUtil.approxEqualsF(Float.intBitsToFloat((int) b), Float.intBitsToFloat((int) c)) &&
                    !MathUtil.approxEqualsF(PointPacker.unpackFloat(b), PointPacker.unpackFloat(c))) return false;
            if (!MathUtil.approxEqualsF(Float.intBitsToFloat((int) c), Float.intBitsToFloat((int) d)) &&
                    !MathUtil.approxEqualsF(PointPacker.unpackFloat(c), PointPacker.unpackFloat(d))) return false;
            if (!MathUtil.approxEqualsF(Float.intBitsToFloat((int) d), Float.intBitsToFloat((int) a)) &&
                    !MathUtil.approxEqualsF(PointPacker.unpackFloat(d), PointPacker.unpackFloat(a))) return false;
            return true;
        }
    }

    /**
     * Offsets the box by the innermost group's transform only when that group is a single image.
     */
    private RectF boundsAt(long width, long height) throws Exception {
        PathList current = TypeCaster.topOf(ancestors);
        RectF bounds = new RectF(width, height);
        if (HtmlMarkupRenderer.isSingleImage(current)) {
            bounds = TypeCaster.offsetBy(bounds, current.transform());
        }
        return bounds;
    }

    /**
     * Only one-character text in the Symbol or Wingdings family is mapped. Everything else returns
     * null and keeps its font.
     */
    private static String symbolText(String input, String family) {
        if (!StringUtils.hasText(input)) return null;
        if (input.length() > 1) return null;
        SymbolCharset currentCharset = null;
        if ("Symbol".equals(family)) {
            currentCharset = SymbolCharset.SYMBOL;
        }
        else if ("Wingdings".equals(family)) {
            currentCharset = SymbolCharset.WINGDINGS;
        }
        return encodeWithCharset(input, currentCharset);
    }

    /**
     * Returns null as soon as any character maps to code 0.
     */
    private static String encodeWithCharset(String input, SymbolCharset charset) {
        if (charset == null || !StringUtils.hasText(input)) return null;
        StringBuilder buffer = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); ++i) {
            int code;
            if ((code = charset.mapChar(input.charAt(i))) == 0) return null;
            TypeCaster.appendTo(buffer, UnicodeUtils.codePointToString(code));
        }
        return buffer.toString();
    }

    /**
     * A single image needs exactly one child, and that child must be an image. The group also
     * needs a transform with zero translation and positive scales, and an image kind other than 2
     * or 3.
     */
    private static boolean isSingleImage(PathList context) throws Exception {
        if (context == null) return false;
        if (context.childCount() != 1) return false;
        ImageRun image;
        if ((image = TypeCaster.cast(context.childAt(0), ImageRun.class)) == null) return false;
        AffineMatrix matrix;
        if ((matrix = context.transform()) == null) return false;
        if (!MathUtil.isNearZeroF(matrix.translateX()) || !MathUtil.isNearZeroF(matrix.translateY())) return false;
        if (!(matrix.scaleX() > 0.0f && matrix.scaleY() > 0.0f)) return false;
        if (image.kind() == 2 || image.kind() == 3) return false;
        return true;
    }

    private static boolean hasNegativeSize(PathList context) {
        if (context != null && context.transform() != null && (context.transform().scaleX() < 0.0f || context.transform().scaleY() < 0.0f))
            return true;
        return false;
    }

    /**
     * Leaves out the style attribute when the builder produced no text.
     */
    private void writeStyle(CssStyleBuilder style) {
        String text;
        if (!StringUtils.hasText(text = style.toString())) return;
        writer().attribute("style", text);
    }

    /**
     * Writes the alternate text once, as alt on images and as title elsewhere, and then clears it
     * so no later element repeats it.
     */
    private void writeAltOrTitle(boolean isAlt) {
        if (!StringUtils.hasText(renderContext.altText())) return;
        String key = isAlt ? "alt" : "title";
        writer().attribute(key, renderContext.altText());
        renderContext.setAltText("");
    }

    private BoundsCalculator layoutHelper() {
        if (layoutScratch == null) {
            layoutScratch = new BoundsCalculator();
        }
        return layoutScratch;
    }

    /**
     * Children of a group that needs rendering are skipped, because that group is emitted whole.
     */
    private boolean isSuppressed() {
        return ancestors.size() > 0 && ancestors.peek().needsRender();
    }
}
