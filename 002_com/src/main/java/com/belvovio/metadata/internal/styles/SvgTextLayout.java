/*
 * Lays out the children of an SVG text element as positioned text runs and hands each run to the
 * render context. A pen position (currentX, currentY) is moved by x, y, dx and dy attributes and
 * advanced by the width of every run drawn. Whitespace is collapsed across nodes, and a trailing
 * space is held back as a pending space until later text shows whether it is needed. Each run is
 * split by font fallback and bidi direction, then shifted back by text-anchor together with the
 * chunks before it on the same anchored line. layout is the entry point and clears all this state
 * when it finishes, so each call starts at the origin.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

final class SvgTextLayout {
    /**
     * Receives groups, clips, transforms, warnings and every TextStyle this layout produces.
     */
    private SvgRenderContext context;
    private com.belvovio.metadata.internal.rendering.text.styles.internal.FontResolver fontResolver;
    /**
     * Chunks emitted for the current text element, in emit order; shiftChunks and
     * normalizeWhitespace read them, and layout clears them at the end.
     */
    private ArrayList<TextChunk> textChunks = new ArrayList<TextChunk>();
    private TextShaper textShaper;
    /**
     * Pen position in user units: x advances by each run's width and y changes only through y and
     * dy attributes.
     */
    private float currentX;
    private float currentY;
    /**
     * Node whose trailing or lone space is being held back; pendingX and pendingY record where
     * that space would start.
     */
    private SvgNode pendingSpace;
    private float pendingX;
    private float pendingY;
    /**
     * Last node whose x, y, dx and dy were applied; restorePendingPosition applies them once more
     * after a deferred space is drawn.
     */
    private SvgNode lastPositionedNode;
    /**
     * Anchor keyword of the previous chunk, reused for chunks that are neither the first nor
     * absolutely positioned.
     */
    private String lastAnchor;
    /**
     * Shared zero-length result of getCoordinates, so callers can test length instead of null.
     */
    private static float[] EMPTY_FLOATS = new float[0];

    SvgTextLayout(SvgRenderContext context,
            com.belvovio.metadata.internal.rendering.text.styles.internal.FontResolver fontResolver,
            TextShaper textShaper) {
        this.context = context;
        this.fontResolver = fontResolver;
        this.textShaper = textShaper;
    }

    final void layout(SvgNode node) throws Exception {
        // The group wraps the clip and transform applied by applyClipPath, so endGroup drops them
        // once the element's children are laid out.
        context.beginGroup(true);
        applyClipPath(node);
        layoutChildren(node);
        context.endGroup();

        // Resetting here makes the next text element start at the origin with no anchor and no
        // chunks left from this one.
        resetPosition();
        lastAnchor = null;
        textChunks.clear();
    }

    /**
     * Falls back to 12 both when font-size is not declared and as the default passed to the length
     * reader.
     */
    static double getFontSize(SvgNode textNode, SvgRenderContext context) {
        return textNode.getStyle().getDeclaration("font-size") != null
                ? SvgAttributes.readLengthProperty(context, textNode, "font-size", 12.0)
                : 12.0;
    }

    static com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont createFontMetrics(
            SvgNode textNode, double emSize, FontCache fontCache) throws Exception {
        // The style bits from getFontStyle are passed to the font cache together with the family
        // list and em size.
        String[] family = textNode.getStyle().getFontFamilies(null, fontCache);
        int style = getFontStyle(textNode);
        return fontCache.getFont(family, (float) emSize, style);
    }

    static boolean isRightToLeft(SvgNode textNode) {
        return textNode.getStyle().hasValue("direction", "rtl");
    }

    /**
     * The case numbers in layoutChildren, getBaselineOffset and getTextAnchorOffset match
     * positions in this table: 0 is the empty name, 1 'tref', 2 'tspan', 6 'middle', 7 'central',
     * 8 'mathematical', 9 'hanging' and 13 'end'.
     */
    private static final com.belvovio.metadata.internal.rendering.text.styles.internal.NameTable KEYWORD_INDEX =
            new com.belvovio.metadata.internal.rendering.text.styles.internal.NameTable("",
            "tref", "tspan", "a", "altGlyph", "textPath", "middle", "central", "mathematical",
            "hanging", "alphabetic", "ideographic", "text-top", "end", "start");

    private void layoutChildren(SvgNode textRoot) throws Exception {
        for (SvgNode node : textRoot.getChildren()) {
            // Case 0 is a child with an empty name, handled as a text node; 'tref' is skipped
            // silently, 'tspan' is laid out recursively, and any other name, such as 'a', only
            // adds a warning.
            switch (KEYWORD_INDEX.indexOf(node.getName())) {
                case 0:
                    // Per-character positioning applies when the parent carries a list of
                    // coordinates; in that case the parent's first child is split rather than this
                    // node being laid out as a whole.
                    if (hasPositioning(textRoot)) {
                        splitPerCharacter(textRoot);
                    } else {
                        layoutTextNode(node);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    layoutTextElement(node);
                    break;
                default:
                    context.addWarning(1,
                            com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.format(
                            "'{0}' element is not supported.", node.getName()));
                    break;
            }
        }
    }

    private float getBaselineShift(SvgNode textNode,
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont fontMetrics) {
        // The result is subtracted from the pen y in emitGlyphs, so a positive value moves the run
        // toward smaller y.
        CssDeclaration declaration = textNode.getStyle().getDeclaration("baseline-shift");
        if (declaration == null) {
            return 0.0F;
        }
        // Units 3 and 4 are read as plain lengths; unit 5 is handled as a percentage of the font
        // size below.
        if (declaration.hasUnit(4) || declaration.hasUnit(3)) {
            return (float) SvgAttributes.readLengthProperty(context, textNode, "baseline-shift", 0.0);
        }
        if (declaration.getValues().getFirst().isSame(CssValue.SUPER)) {
            // Superscript shift is derived from the font size, half the descent and the face's
            // superscript offset scaled to the font.
            return -(fontMetrics.getSize() - fontMetrics.getDescent() / 2.0F - fontMetrics.getFace()
                    .scale(fontMetrics.getFace().getSuperscriptOffset(), fontMetrics.getScaledSize()));
        }
        if (declaration.getValues().getFirst().isSame(CssValue.SUB)) {
            return fontMetrics.getSize() + fontMetrics.getDescent() / 2.0F - fontMetrics.getFace()
                    .scale(fontMetrics.getFace().getSubscriptOffset(), fontMetrics.getSize());
        }
        if (declaration.hasUnit(5)) {
            // For example, baseline-shift 50% with a 20-unit font gives 0.5 * 20 = 10.
            return (float) textNode.getStyle().getPercentage("baseline-shift") / 100.0F * fontMetrics.getSize();
        }
        return 0.0F;
    }

    private static float[] getCoordinates(SvgNode node, String name) {
        float[] coordinates = null;
        String value = node.getAttribute(name);
        // Only an attribute holding whitespace or a comma is parsed here, so x="10" yields
        // EMPTY_FLOATS and is left to updatePosition, while x="10 20 30" yields three values.
        if (com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.isNotEmpty(value)
                && (com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.hasWhitespace(value)
                || value.contains(","))) {
            coordinates = PropertyHelper.parseNumbers(value, false);
        }

        return coordinates != null && coordinates.length > 0 ? coordinates : EMPTY_FLOATS;
    }

    private static boolean hasPositioning(SvgNode element) {
        // True only when at least one of x, dx, y or dy holds a list of values, as getCoordinates
        // defines it.
        return getCoordinates(element, "x").length > 0
                || getCoordinates(element, "dx").length > 0
                || getCoordinates(element, "y").length > 0
                || getCoordinates(element, "dy").length > 0;
    }

    private void splitPerCharacter(SvgNode textNode) throws Exception {
        SvgNode child = textNode.getChildren().get(0);
        float[] xValues = getCoordinates(textNode, "x");
        float[] dxValues = getCoordinates(textNode, "dx");
        float[] yValues = getCoordinates(textNode, "y");
        float[] dyValues = getCoordinates(textNode, "dy");
        // One clone is made for each entry of the longest list, but never more than the number of
        // characters: with x="1 2 3" and text "Hello" the clones hold "H", "e" and "llo".
        int count = Math.max(Math.max(xValues.length, dxValues.length),
                Math.max(yValues.length, dyValues.length));
        // Whitespace is collapsed first so the indexes into the lists line up with the characters
        // that will actually be drawn.
        String normalized = normalizeWhitespace(child.getTextContent());
        count = Math.min(count, normalized.length());

        for (int i = 0; i < count; i++) {
            SvgNode clone = child.cloneInto(textNode);
            clone.setStyle(child.getStyle());
            // The last clone keeps the remaining text
            clone.setTextContent(i < count - 1
                    ? com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.repeat(
                            (char) normalized.charAt(i), 1)
                    : normalized.substring(count - 1));
            // A list shorter than count leaves that attribute unset on later clones, so
            // updatePosition keeps the current pen value for them.
            if (i < xValues.length) {
                clone.setAttribute("x",
                        com.belvovio.metadata.internal.arabic.internal.StringConverter.fromFloat(xValues[i]));
            }
            if (i < dxValues.length) {
                clone.setAttribute("dx",
                        com.belvovio.metadata.internal.arabic.internal.StringConverter.fromFloat(dxValues[i]));
            }
            if (i < yValues.length) {
                clone.setAttribute("y",
                        com.belvovio.metadata.internal.arabic.internal.StringConverter.fromFloat(yValues[i]));
            }
            if (i < dyValues.length) {
                clone.setAttribute("dy",
                        com.belvovio.metadata.internal.arabic.internal.StringConverter.fromFloat(dyValues[i]));
            }
            // The clone's own coordinates must move the pen before its text is emitted.
            updatePosition(clone);
            layoutTextNode(clone);
        }
    }

    private void resetPosition() {
        currentY = 0.0F;
        currentX = 0.0F;
        pendingSpace = null;
        lastPositionedNode = null;
    }

    private void applyClipPath(SvgNode node) throws Exception {
        // A clip-path that is set but cannot be resolved leaves clipState null, and nothing is
        // clipped.
        String clipRefId = node.getStyle().getString("clip-path");
        com.belvovio.metadata.internal.rendering.text.styles.internal.GraphicsState clipState = null;

        if (com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.isNotEmpty(clipRefId)) {
            clipState = context.resolveClipPath(clipRefId);
        }
        if (clipState != null) {
            context.getGraphics().applyClip(clipState);
        }

        com.belvovio.metadata.internal.rendering.text.styles.internal.AffineMatrix transformMatrix =
                SvgAttributes.readTransform(context, node, null);
        if (transformMatrix != null && !transformMatrix.isIdentity()) {
            context.getGraphics().applyTransform(transformMatrix);
        }

        // Any transform, including an identity one, restarts the pen at the origin before the
        // node's own x and y are read.
        if (transformMatrix != null) {
            resetPosition();
        }
        updatePosition(node);
    }

    private void updatePosition(SvgNode node) {
        // An absent x or y keeps the current value and an absent dx or dy adds 0: with currentX 50
        // and only dx="5" the pen moves to 55.
        currentY = SvgAttributes.readFloatAttribute(context, node, "y", currentY)
                + SvgAttributes.readFloatAttribute(context, node, "dy", 0.0F);
        currentX = SvgAttributes.readFloatAttribute(context, node, "x", currentX)
                + SvgAttributes.readFloatAttribute(context, node, "dx", 0.0F);
        lastPositionedNode = node;
    }

    private void applyTextAnchor(SvgNode node, TextChunk chunk) {
        node.getParent();
        node.resolveStyle();
        // A node without a parent gets no anchoring, and lastAnchor is left unchanged.
        if (node.getParent() == null) {
            return;
        }

        String anchor;
        // The style's text-anchor is read only for the first chunk of the element or for an
        // absolutely positioned chunk; other chunks reuse the previous anchor, or "start" if there
        // is none.
        anchor = lastAnchor != null ? lastAnchor : "start";
        anchor = textChunks.size() == 1 || chunk.isAbsolutelyPositioned()
                ? node.getStyle().getKeyword("text-anchor")
                : anchor;

        if (com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.isNullOrEmpty(anchor)) {
            return;
        }

        // Only the width of the chunk just added is used: with anchor "middle" and a width of 40
        // the offset is 20.
        float offset = getTextAnchorOffset(anchor,
                chunk.getElement().getSize().getWidth());
        if (!com.belvovio.metadata.internal.rendering.text.styles.internal.MathUtil.isNearZeroF(offset)) {
            shiftChunks(offset);
            // Moving the pen back by the same offset keeps the next chunk directly after the
            // shifted ones.
            currentX -= offset;
        }

        lastAnchor = anchor;
    }

    // Moves the chunks of the current anchored line back to the left
    private void shiftChunks(float delta) {
        // Walks from the newest chunk backwards and stops after the first absolutely positioned
        // chunk, which starts the anchored line; if no chunk has that flag, every chunk is
        // shifted.
        if (textChunks.size() == 0) {
            return;
        }

        for (int i = textChunks.size() - 1; i >= 0; i--) {
            TextChunk chunk = textChunks.get(i);
            // The low 32 bits of the packed position are read as the x float and reduced by delta,
            // while y is kept.
            chunk.getElement().setPosition(com.belvovio.metadata.internal.rendering.text.styles.internal.PointPacker.pack(
                    Float.intBitsToFloat((int) chunk.getElement().getPosition()) - delta,
                    com.belvovio.metadata.internal.rendering.text.styles.internal.PointPacker.getY(
                            chunk.getElement().getPosition())));
            if (textChunks.get(i).isAbsolutelyPositioned()) {
                break;
            }
        }
    }

    private void layoutTextNode(SvgNode node) throws Exception {
        node.resolveStyle();
        String text = normalizeWhitespace(node.getTextContent());
        // Text that normalizes to nothing is skipped completely, so an existing pending space
        // stays pending.
        if (!com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.isNotEmpty(text)) {
            return;
        }

        // A node holding only a collapsed space draws nothing yet; its space is deferred until the
        // next visible text.
        if (" ".equals(text)) {
            setPendingSpace(node);
            return;
        }

        // A pending space is dropped when the new text already begins with a space, so two spaces
        // never follow each other across nodes.
        if (pendingSpace != null
                && !com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.startsWith(
                        text, " ", com.belvovio.metadata.internal.rendering.text.styles.internal.ProductKind.ORDINAL)) {
            flushPendingSpace();
        }
        pendingSpace = null;

        // A trailing space is removed before drawing and turned into a pending space, so it is
        // drawn only if further text follows without a space of its own.
        boolean endsWithSpace = com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.endsWith(
                text, " ", com.belvovio.metadata.internal.rendering.text.styles.internal.ProductKind.ORDINAL);
        if (endsWithSpace) {
            text = com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.remove(text,
                    text.length() - 1);
        }

        emitGlyphs(node, text);
        if (endsWithSpace) {
            setPendingSpace(node);
        }
    }

    private void flushPendingSpace() throws Exception {
        // The space is drawn where it was deferred, not at the current pen position.
        currentX = pendingX;
        currentY = pendingY;
        emitGlyphs(pendingSpace, " ");
        // The attributes of the last positioned node are applied again to the pen after the space,
        // and that node is then forgotten, so this happens at most once per positioned node.
        restorePendingPosition();
        pendingSpace = null;
    }

    private void setPendingSpace(SvgNode node) {
        pendingSpace = node;
        pendingX = currentX;
        pendingY = currentY;
    }

    private void restorePendingPosition() {
        if (lastPositionedNode == null) {
            return;
        }

        updatePosition(lastPositionedNode);
        lastPositionedNode = null;
    }

    private void layoutTextElement(SvgNode node) throws Exception {
        // An empty element is skipped before applyClipPath, so its x, y, dx and dy do not move the
        // pen.
        if (node.getChildren().size() == 0) {
            return;
        }

        // A group is opened only for a transform or a clip-path. applyClipPath
        // still runs without one, so the node's position is always applied.
        boolean needsGroup = SvgAttributes.readTransform(context, node, null) != null
                || com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.isNotEmpty(
                        node.getStyle().getString("clip-path"));
        if (needsGroup) {
            context.beginGroup(true);
        }

        applyClipPath(node);
        layoutChildren(node);

        if (needsGroup) {
            context.endGroup();
        }
    }

    private static double getLetterSpacing(ComputedStyle style) {
        // A missing declaration or the keyword normal gives 0; otherwise the first value is
        // converted to pixels.
        CssDeclaration declaration = style.getDeclaration("letter-spacing");
        if (declaration == null) {
            return 0.0;
        }

        double spacing = 0.0;
        CssValue value;
        if (!(value = declaration.getValues().getFirst()).isSame(CssValue.NORMAL)) {
            spacing = LengthConverter.toPixels(value);
        }

        // A value for which MathUtil.isNearNegativeMax holds is replaced by 0.
        return !com.belvovio.metadata.internal.rendering.text.styles.internal.MathUtil
                .isNearNegativeMax(spacing) ? spacing : 0.0;
    }

    private String normalizeWhitespace(String raw) {
        // Text without whitespace is returned unchanged, without checking the previous chunk.
        if (!StyleUtils.containsWhitespace(raw)) {
            return raw;
        }

        StringBuilder result = new StringBuilder(raw.length());
        int i = 0;
        for (; i < raw.length() && StyleUtils.isWhitespace(raw.charAt(i)); i++) {
            // intentionally empty - skip leading whitespace
        }

        // Leading whitespace becomes one space only when an earlier chunk exists and its text does
        // not end in a space; at the start of the element it is dropped.
        if (i > 0 && textChunks.size() > 0
                && !com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.endsWith(
                        textChunks.get(textChunks.size() - 1).getElement().getText(),
                        " ", com.belvovio.metadata.internal.rendering.text.styles.internal.ProductKind.ORDINAL)) {
            result.append(' ');
        }

        boolean hasSpace = false;
        // Each run of whitespace between visible characters becomes a single space, and a run at
        // the end becomes one trailing space: with a previous chunk "x", "  a \n b  " becomes " a
        // b ".
        for (; i < raw.length(); i++) {
            char c;
            if (StyleUtils.isWhitespace(c = raw.charAt(i))) {
                hasSpace = true;
            } else {
                if (hasSpace) {
                    result.append(' ');
                    hasSpace = false;
                }
                result.append(c);
            }
        }

        if (hasSpace) {
            result.append(' ');
        }

        return result.toString();
    }

    private void emitGlyphs(SvgNode node, String text) throws Exception {
        node.resolveStyle();
        com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont fontMetrics = createFontMetrics(node,
                getFontSize(node, context), context.getFontCache());
        // A chunk counts as absolutely positioned only when its parent is a tspan with its own x
        // attribute and this node is that tspan's only child, and only the first run of this call
        // gets the flag.
        boolean absolutePositioned = "tspan".equals(node.getParent().getName())
                && node.getParent().hasAttribute("x") && node.getParent().getChildren().size() == 1;
        boolean isRtl = isRightToLeft(node);
        // A missing or 'none' fill becomes black and a missing or 'none' stroke becomes
        // transparent.
        com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue fillColor = getPaintColor(node,
                "fill", com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue.BLACK);
        com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue strokeColor = getPaintColor(node,
                "stroke", com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue.TRANSPARENT);
        double charSpacing = getLetterSpacing(node.getStyle());
        int chunkIndex = 0;

        ArrayList<com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair> runList =
                computeRuns(text, fontMetrics, isRtl);

        for (com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair run : runList) {
            com.belvovio.metadata.internal.rendering.text.styles.internal.BidiRunResult bidiRun =
                    (com.belvovio.metadata.internal.rendering.text.styles.internal.BidiRunResult) run.getFirst();
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont runFont =
                    (com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont) run.getSecond();
            String runText = bidiRun.getText();
            Bitstream[] shapedText = null;
            float runWidth;

            // With a shaper, glyphs are shaped and reversed for right-to-left runs; without one,
            // the string is reversed by code points instead, so both paths produce visual order.
            if (textShaper != null) {
                shapedText = GlyphShaper.shape(runText, runFont, bidiRun.isRightToLeft(), false, textShaper);
                if (bidiRun.isRightToLeft()) {
                    com.belvovio.metadata.internal.rendering.text.styles.internal.ArrayUtils
                            .reverse(shapedText, 0, shapedText.length);
                }
                runWidth = GlyphMeasurer.measure(runFont, shapedText);
            } else {
                if (bidiRun.isRightToLeft()) {
                    runText = reverseString(runText);
                }
                runWidth = runFont.measureText(runText);
            }

            // The y of the text origin is the pen y minus the sum of the baseline shift and the
            // dominant-baseline offset.
            float baseline = getBaselineShift(node, runFont) + getBaselineOffset(node, runFont);
            long basePoint = com.belvovio.metadata.internal.rendering.text.styles.internal.PointPacker.pack(
                    currentX, currentY - baseline);
            long fontPoint = com.belvovio.metadata.internal.rendering.text.styles.internal.BidiChar.pack(
                    runWidth, runFont.getLineHeight());
            com.belvovio.metadata.internal.rendering.text.styles.internal.TextStyle style =
                    new com.belvovio.metadata.internal.rendering.text.styles.internal.TextStyle(runFont, fillColor,
                            strokeColor, basePoint, runText, fontPoint, (float) charSpacing,
                            bidiRun.isRightToLeft(), shapedText);
            // The run is added to the context before anchoring, so a later shiftChunks moves an
            // element the context already holds.
            context.addText(style);

            TextChunk chunk = new TextChunk(style,
                    chunkIndex == 0 && absolutePositioned);
            chunkIndex++;
            textChunks.add(chunk);

            currentX += Float.intBitsToFloat((int) fontPoint);
            // Anchoring runs once per run, so every run of a multi-run string may shift the line
            // again.
            applyTextAnchor(node, chunk);
        }
    }

    // Splits the text into bidi runs and reverses each right-to-left sequence into visual order
    private ArrayList<com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair> computeRuns(
            String text, com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont fontMetrics,
            boolean isRtl) throws Exception {
        ArrayList<com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair> runs =
                new ArrayList<com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair>();
        // Index in runs where the current sequence of right-to-left runs began, or -1 when no such
        // sequence is open.
        int reversalStart = -1;

        for (FontRun segment : splitByFont(text, fontMetrics)) {
            String segText = segment.getText();
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont segFont = segment.getFont();
            com.belvovio.metadata.internal.rendering.text.styles.internal.BidiRunResult[] bidiRuns =
                    com.belvovio.metadata.internal.rendering.text.styles.internal.BidiReorderer
                            .analyzeText(segText, isRtl);
            for (com.belvovio.metadata.internal.rendering.text.styles.internal.BidiRunResult bidiRun : bidiRuns) {
                runs.add(new com.belvovio.metadata.internal.rendering.text.styles.internal.ObjectPair(bidiRun,
                        segFont));
                if (bidiRun.isRightToLeft() && reversalStart == -1) {
                    reversalStart = runs.size() - 1;
                }
                if (!bidiRun.isRightToLeft() && reversalStart != -1) {
                    // Reverses the open right-to-left sequence, excluding the left-to-right run
                    // just added: runs L1, R1, R2, L2 become L1, R2, R1, L2.
                    com.belvovio.metadata.internal.arabic.internal.CollectionUtil.reverseRange(
                            runs, reversalStart, runs.size() - reversalStart - 1);
                    reversalStart = -1;
                }
            }
            // The direction of a segment's last bidi run becomes the base direction for analysing
            // the next font segment, so a sequence can continue across fonts.
            isRtl = bidiRuns[bidiRuns.length - 1].isRightToLeft();
        }

        // A right-to-left sequence still open at the end of the text includes the last run, so it
        // is reversed in full.
        if (reversalStart != -1) {
            com.belvovio.metadata.internal.arabic.internal.CollectionUtil.reverseRange(
                    runs, reversalStart, runs.size() - reversalStart);
        }
        return runs;
    }

    private static String reverseString(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        // Inserting each code point at the front reverses by code point, so surrogate pairs stay
        // intact.
        for (int cp : new com.belvovio.metadata.internal.rendering.text.styles.internal.GlyphIterator(text)) {
            sb.insert(0,
                    com.belvovio.metadata.internal.arabic.internal.CollectionUtil.codePointToString(
                            cp));
        }
        return sb.toString();
    }

    private ArrayList<FontRun> splitByFont(String text,
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont primaryFont)
            throws Exception {
        com.belvovio.metadata.internal.rendering.text.styles.internal.TextTokenizer tokenizer =
                new com.belvovio.metadata.internal.rendering.text.styles.internal.TextTokenizer(text, primaryFont);
        ArrayList<FontRun> segments = new ArrayList<FontRun>();
        FontRun current = null;

        // Adjacent tokens are merged into one run while their resolved fonts share a family name;
        // a change of family starts a new run, and empty text yields an empty list.
        while (tokenizer.moveNext()) {
            String token = tokenizer.getCurrent();
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont tokenFont =
                    tokenizer.needsFallback() ? resolveFont(primaryFont, token) : primaryFont;

            if (current == null) {
                current = new FontRun(token, tokenFont);
                segments.add(current);
                continue;
            }

            if (!com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils2.areEqual(
                    current.getFont().getFamilyName(),
                    tokenFont.getFamilyName())) {
                current = new FontRun(token, tokenFont);
                segments.add(current);
            } else {
                current.append(token);
            }
        }

        return segments;
    }

    private com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont resolveFont(
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont basePx,
            String token) {
        com.belvovio.metadata.internal.rendering.text.styles.internal.FontFace fallbackFace;
        // The fallback is chosen from the token's first code point and keeps the base size and
        // style; with no fallback face the base font is used unchanged.
        if ((fallbackFace = fontResolver.findFallback(basePx.getFace(),
                com.belvovio.metadata.internal.rendering.text.styles.internal.CodePoints.codePointAt(token, 0),
                true)) == null) {
            return basePx;
        }

        return new com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont(
                basePx.getSize(), basePx.getStyle(), fallbackFace);
    }

    private static float getBaselineOffset(SvgNode node,
            com.belvovio.metadata.internal.rendering.text.styles.internal.SizedFont metrics) {
        String mode;
        if (com.belvovio.metadata.internal.rendering.text.styles.internal.StringUtils.isNotEmpty(
                mode = node.getStyle().getKeyword("dominant-baseline"))) {
            // 'middle' gives -(size / 2 - descent), so with size 20 and descent 4 the offset is
            // -6; 'central', 'mathematical' and 'hanging' use the formulas below, and any other
            // keyword gives 0.
            switch (KEYWORD_INDEX.indexOf(mode)) {
                case 6:
                    return -(metrics.getSize() / 2.0F - metrics.getDescent());
                case 7:
                    return -(metrics.getLineHeight() / 2.0F - metrics.getDescent());
                case 8:
                    return -metrics.getSize() / 2.0F;
                case 9:
                    return -metrics.getSize() + metrics.getDescent();
            }
        }

        return 0.0F;
    }

    private static com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue getPaintColor(
            SvgNode node, String attr,
            com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue defaultVal) {
        com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue color = null;
        if (node.getStyle().getDeclaration(attr) != null) {
            ValueList value;
            if (!(value = node.getStyle().getDeclaration(attr).getValues()).isOnly(
                    CssValue.NONE)) {
                color = node.getStyle().getColor(attr);
            }
        }

        if (color == null) {
            color = defaultVal;
        }

        // Opacity is applied only to a non-empty color and only for values from 0 up to, but not
        // including, 1: an opacity of 0.5 becomes alpha (int) 127.5 = 127.
        double opacity;
        if (!color.isEmpty() && (opacity = SvgAttributes.readMinOpacity(node,
                attr + "-opacity")) >= 0.0 && opacity < 1.0) {
            color = new com.belvovio.metadata.internal.rendering.text.styles.internal.ColorValue(
                    (int) (opacity * 255.0), color);
        }

        return color;
    }

    /**
     * The result is a bit set: 1 bold, 2 italic, 4 underline and 8 line-through, combined with OR.
     */
    private static int getFontStyle(SvgNode node) {
        int fontStyle = 0;
        if (node.getStyle().hasValue("font-style", "italic")) {
            fontStyle = 2;
        }

        fontStyle = applyFontWeight(node, fontStyle);

        CssDeclaration decoration = node.getStyle().getDeclaration("text-decoration");
        if (decoration != null) {
            if (decoration.getValues().contains(CssValue.UNDERLINE)) {
                fontStyle |= 4;
            }
            if (decoration.getValues().contains(CssValue.LINE_THROUGH)) {
                fontStyle |= 8;
            }
        }

        return fontStyle;
    }

    private static int applyFontWeight(SvgNode node, int fontStyle) {
        CssDeclaration declaration = node.getStyle().getDeclaration("font-weight");
        if (declaration == null) {
            return fontStyle;
        }

        declaration.getValues().getLength();
        CssValue value;
        // Value type 0 is compared with the bold and bolder keywords and type 3 is read as a
        // number; 700 sets the bold bit while 500 does not, and any other value type leaves the
        // style unchanged.
        switch ((value = declaration
                .getValues().getFirst()).getValueType()) {
            case 0:
                if (value.isSame(CssValue.BOLD)
                        || value.isSame(CssValue.BOLDER)) {
                    fontStyle |= 1;
                }
                break;
            case 3:
                if (value.getDoubleValue() >= 600.0) {
                    fontStyle |= 1;
                }
                break;
        }

        return fontStyle;
    }

    private static float getTextAnchorOffset(String anchor, float anchorWidth) {
        // 'middle' shifts by half the width and 'end' by the full width; 'start' and any other
        // keyword give 0.
        switch (KEYWORD_INDEX.indexOf(anchor)) {
            case 6:
                return anchorWidth / 2.0F;
            case 13:
                return anchorWidth;
        }

        return 0.0F;
    }
}
