/*
 * Walks a Page2 tree as a RenderVisitor and builds a new tree of copied nodes under a RenderNode,
 * which buildPage returns. nodeStack holds the container that receives each new child,
 * transformStack holds the product of all open canvas matrices, clipStack holds clip bounds that
 * are intersected with the page bounds, and canvasList holds the canvas clones that are open. Text
 * runs are usually split into one GlyphRun per character, placed through the text matrix, flipped
 * against the page height and tested against the clip. emitGroup starts a fresh RenderNode and
 * rebuilds the open canvas chain so that later nodes nest under copies of it. visitPageStart must
 * run first, and every start visit must be paired with its end visit, because the stacks are
 * pushed and popped in matching pairs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupKind;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2D;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphnodes.GlyphNodeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.boundscalc.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.matrixutil.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontRepository;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/// <summary>
/// Builds APS pages by visiting rendering nodes.
/// </summary>
public class ApsPageBuilder extends RenderVisitor {
    /**
     * The top entry is the container that new children go to; emitGroup replaces the whole stack
     * with fresh canvas copies.
     */
    private final Stack<ContainerNode> nodeStack = new Stack<ContainerNode>();
    /**
     * Each entry is the full product of the open canvas matrices. pushTransform pushes an entry
     * for each canvas and visitCanvasEnd pops it.
     */
    private final Stack<Matrix2> transformStack = new Stack<Matrix2>();
    /**
     * Set in visitPageStart and used in the flip matrices (1,0,0,-1,0,pageHeight), which map y to
     * pageHeight - y; on a page 792 high, y = 100 becomes 692.
     */
    private float pageHeight;
    /**
     * When false, createBitmapRetrying rethrows the first failure instead of trying a smaller
     * bitmap.
     */
    public boolean retryOnFailure = true;
    /**
     * Must be assigned before buildPage runs, because most visits read it with no null check.
     */
    public RenderSettings renderOptions;
    /**
     * prepareClipPath pushes transformed clip bounds here for each canvas with a non-empty clip,
     * and visitCanvasEnd pops them; getClipBounds intersects every entry.
     */
    private final Stack<RectangleF2> clipStack = new Stack<RectangleF2>();
    /**
     * When true, visitImage rasterizes images through rasterizeImage instead of wrapping them in a
     * canvas, and cloneCanvas skips its unit-square image mapping.
     */
    private boolean privateIsPassThrough = false;

    public boolean isPassThrough() {
        return privateIsPassThrough;
    }

    public void setPassThrough(boolean value) {
        privateIsPassThrough = value;
    }

    /**
     * Reset for each page. Consumers pre-increment it, so the first numbered node gets "1"; canvas
     * ids set in visitCanvasEnd and emitGroup reuse the current value without advancing it.
     */
    private int nodeIdCounter = 0;
    /**
     * The bottom entry is the page root from visitPageStart; emitGroup pushes a node for each
     * layer group and endVisitGroup pops it.
     */
    private final Stack<RenderNode> pageStack = new Stack<RenderNode>();
    /**
     * Open canvas clones in the order they were opened; visitCanvasEnd removes the last one, so
     * opens and closes must nest.
     */
    private final GenericList<Canvas2> canvasList = new GenericList<Canvas2>();
    /**
     * Page rectangle from visitPageStart; getClipBounds starts every clip intersection from a copy
     * of it.
     */
    private RectangleF2 pageBounds = RectangleF2.EMPTY.copy();
    /**
     * RenderNode that receives glyph runs when bold routing is off; emitGroup and endVisitGroup
     * move it.
     */
    private RenderNode currentNode = null;
    /**
     * Latest RenderNode created, either the root or a group from emitGroup; buildPage marks it.
     */
    private RenderNode lastPageNode = null;
    /**
     * Offset of the last group that emitGroup created; a text run with the same offset can join
     * that group.
     */
    private float lastGroupOffset = 0f;
    /**
     * Set once a text run has opened or joined a group, and cleared by addNode when any other node
     * arrives, so the next text run after a path or image starts a new group.
     */
    private boolean hasPendingNode = false;

    /// <summary>
    /// Commons modifier letters.
    /// </summary>
    private boolean isModifierChar(char ch) {
        // Matches the backtick and a set of spacing modifier letters between U+02C6 and U+02F6; in
        // clipped-at-start mode such characters get a group of their own.
        switch (ch) {
            case '`':
            case '\u02C6':
            case '\u02CA':
            case '\u02CB':
            case '\u02CE':
            case '\u02CF':
            case '\u02DD':
            case '\u02DF':
            case '\u02F4':
            case '\u02F5':
            case '\u02F6':
                return true;
        }

        return false;
    }

    /// <summary>
    /// Builds APS page for target <see cref="Page2"/>.
    /// </summary>
    /// <param name="source"><see cref="Page2"/> to translate.</param>
    /// <returns>APS page.</returns>
    public RenderNode buildPage(Page2 source) {
        // The visit callbacks fill the stacks; when layer groups are balanced, the root pushed in
        // visitPageStart is the entry left on pageStack.
        source.accept(this);

        RenderNode result = pageStack.pop();
        if (result == null) {
            throw new ArgumentException2("Structure of ApsPage object is not valid");
        }

        // Marks the last RenderNode created during the visit, which is the root only if emitGroup
        // never created a group.
        if (lastPageNode != null) {
            lastPageNode.setMarked(true);
        }

        return result;
    }

    /// <summary>
    /// Visits the page start.
    /// </summary>
    /// <param name="sender">The sender.</param>
    @Override
    public void visitPageStart(Page2 sender) {
        // The origin is 0,0 and the page size is used as is, so a clip that lies off the page
        // intersects to empty.
        this.pageBounds = new RectangleF2(0, 0, sender.getWidth(), sender.getHeight());
        RenderNode currentNode;

        GroupNode root = new GroupNode();
        // The root is at once currentNode, the only pageStack entry, and, through its GroupNode,
        // the first container on nodeStack.
        currentNode = this.currentNode = new RenderNode(root, true);
        this.lastPageNode = currentNode;
        this.pageStack.push(currentNode);
        this.nodeStack.push(root);

        // Ids restart at each page, so they are unique only within one built page.
        this.nodeIdCounter = 0;

        this.pageHeight = sender.getHeight();
    }

    /// <summary>
    /// Visits the canvas start.
    /// </summary>
    /// <param name="sender">The sender.</param>
    @Override
    public void visitCanvasStart(Canvas2 sender) {
        // cloneCanvas also pushes the canvas transform and, for a non-empty clip, its bounds;
        // visitCanvasEnd undoes both.
        Canvas2 clone = this.cloneCanvas(sender);

        // The clone is attached to the current container before it is pushed, so the canvas's own
        // children nest inside it.
        this.nodeStack.peek().addChild(clone);
        this.canvasList.add(clone);
        this.nodeStack.push(clone);
    }

    /// <summary>
    /// Visits the canvas end.
    /// </summary>
    /// <param name="sender">The sender.</param>
    @Override
    public void visitCanvasEnd(Canvas2 sender) {
        // After an emitGroup this is the copy made there, not the clone from visitCanvasStart.
        Canvas2 clone = canvasList.removeLast();
        // A clip is popped only when the clone kept one. prepareClipPath returns null for empty
        // clips and pushes nothing for them, which keeps clipStack balanced.
        if (clone.getClip() != null && clipStack.size() > 0) {
            clipStack.pop();
        }

        // Matches the pushTransform done in cloneCanvas.
        this.popTransform();

        if (renderOptions.isClippedAtStart()) {
            // The canvas takes the current counter without incrementing it, so it shares the id of
            // the last node numbered inside it.
            clone.setId(IntFormatter.format(this.nodeIdCounter));
        }

        this.nodeStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        // Works on a copy so the concatenations below leave the source text matrix unchanged.
        Matrix2 matrix = glyphs.getTextMatrix() == null ? new Matrix2() : glyphs.getTextMatrix().copy();

        // Outside align mode 1 the first concat mirrors glyph space vertically (only when a text
        // matrix exists) and the second maps page y to pageHeight - y.
        if (renderOptions.getAlign() != 1) {
            if (glyphs.getTextMatrix() != null) {
                matrix.concat(new Matrix2(1, 0, 0, -1, 0, 0), 0);
            }

            matrix.concat(new Matrix2(1, 0, 0, -1, 0, pageHeight), 1);
        }

        // Adds the accumulated canvas transform, so the matrix maps the glyph position into output
        // coordinates.
        matrix.concat(currentTransform(), 1);

        float angle;
        // Angle in degrees from atan2(c, d): the full matrix in align mode 1, otherwise the source
        // text matrix alone (0 without one). For example, c = 0.5 and d = 0.866 give about 30
        // degrees.
        if (renderOptions.getAlign() == 1) {
            angle = ValueConverter.toFloat(MathHelper.atan2(matrix.getC(), matrix.getD()) * 180 / Math.PI, 14);
        } else {
            angle = glyphs.getTextMatrix() == null ? 0 : ValueConverter.toFloat(Double.valueOf(MathHelper.atan2(glyphs.getTextMatrix().getC(), glyphs.getTextMatrix().getD()) * 180 / Math.PI), 14);
        }

        /// Check for bold text.
        boolean isBold = renderOptions.isEnabled() && (glyphs.getStrokeStyle() != null) && (glyphs.getStrokeStyle().getWidth() >= 1f);
        // Rotations of 0.1 degree or less count as straight text. For example, 12 degrees with a
        // font that is not substituted sets isItalic and keeps the straight layout; 45 degrees is
        // split or sent to GlyphNodeFactory; other rotated runs fall through to the straight
        // layout.
        boolean isItalic = false;
        if (MathHelper.abs(angle) > 0.1f) {
            if ((MathHelper.abs(angle) > 5f) && (MathHelper.abs(angle) < 20f) &&
                    !glyphs.getFont().isSubstituted()) {
                isItalic = true;
                /// Don't split lines for small rotation angles.
            } else if (renderOptions.isClippedAtStart() && (glyphs.getDecoration() != null)) {
                // Receives the negated angle and returns, so the per-character layout below is not
                // used for this run.
                splitRotatedGlyphs(glyphs, matrix, -angle);
                return;
            } else if (renderOptions.getAlign() == 0) {
                // The counter goes through a one-element array so the factory can advance it; the
                // new value is read back.
                int[] nodeIdCounterRef = new int[]{this.nodeIdCounter};
                nodeStack.peek().addChild(
                        GlyphNodeFactory.create(glyphs, nodeIdCounterRef, matrix));
                this.nodeIdCounter = nodeIdCounterRef[0];
                return;
            }
        }

        /// Send remained nodes to page.
        flushGroup(null);
        // Set after the flush, so a later straight run (offset 0) joins this group until addNode
        // clears the flag.
        this.hasPendingNode = true;

        // Run origin in output coordinates; every character below shares its y.
        PointF2 point = matrix.transformPoint(glyphs.getPosition().copy()).copy();

        // Sum of the advances of the characters handled so far, in glyph units; it is scaled by
        // |A| when positions are computed.
        float currentWidth = 0;

        ApsFont font = null;
        // One-element arrays act as out parameters for resolveFont.
        ApsFont[] fontRef = new ApsFont[]{font};
        boolean[] useHeightRef = new boolean[]{false};
        if (!resolveFont(glyphs, matrix, useHeightRef, fontRef, isItalic,
                isBold)) {
            // resolveFont returns false for a zero-size font; the run is dropped, although
            // flushGroup has already run.
            return;
        }
        boolean useHeight = useHeightRef[0];
        font = fontRef[0];

        String text = glyphs.getText();

        /// Get current clipping path for check text bounds.
        RectangleF2 clip = getClipBounds().copy();

        // Leading spaces are skipped while the font has a space glyph and their map width is -1.
        // For "  AB" with -1 entries, offset becomes 2.
        int offset = 0;
        if (glyphs.getDecoration() != null) {
            // As used below, the first value at each index is a width, where -1 means the font's
            // width, and the second value is an extra horizontal offset.
            FlagIndexMap map = new FlagIndexMap(glyphs.getDecoration(), text.length());
            while ((offset < map.getCount()) &&
                    (offset < text.length()) &&
                    (text.charAt(offset) == ' ') &&
                    GeometryUtil.hasSpaceGlyph(font) &&
                    FloatHelper.isEqual(map.getFirstValue(offset), -1)) {
                offset++;
            }

            // Indices past the end of the text are skipped, so a map longer than the text is
            // tolerated.
            for (int i = offset; i < map.getCount(); i++) {
                if (i >= text.length()) {
                    continue;
                }

                // Each character starts from the run origin; x is derived from the offsets and the
                // running width.
                PointF2 pt = point.copy();

                char sym = text.charAt(i);

                /// Glyph width in 1000 unit.
                float symWidth = glyphs.getFont().getGlyphSize(CharHelper
                        .charToString(sym)).getWidth();

                float w = map.getFirstValue(i);

                /// Skip invisible glyphs; combining marks and the Devanagari range are kept,
                /// bidirectional embedding controls are always skipped.
                if (!(RenderUtils.isSeparatorChar(sym) ||
                        !FloatHelper.isEqual(w, 0) ||
                        !FloatHelper.isEqual(symWidth, 0) ||
                        ((sym >= 0x300) && ((sym <= 0x36F) || (sym >= 0x900)) && (sym <= 0x97F)))
                        || ((sym >= 0x202A) && (sym <= 0x202E))) {
                    // Dropped characters are those outside the kept ranges with zero map width,
                    // zero font width and no separator role, plus U+202A to U+202E. They add
                    // nothing to currentWidth.
                    continue;
                }

                // In align mode 1 a character that maps to the font's space glyph only advances
                // currentWidth by its map width and makes no node.
                if (renderOptions.getAlign() == 1 && font.getMetrics().getFontFile().getGlyphIndex(sym) == font.getMetrics().getFontFile().getSpaceGlyph()) {
                    currentWidth = currentWidth + w;
                    continue;
                }

                // The map width wins unless it is -1; for example, w = -1 and a font width of 500
                // give 500.
                float symbolWidth;
                if (FloatHelper.isEqual(w, -1)) {
                    symbolWidth = symWidth;
                } else {
                    symbolWidth = w;
                }

                // Extra offset from the map, scaled by |A| in charLocation.
                float p = map.getSecondValue(i);

                // A zero height falls back to (ascent - descent) / unitsPerEm; ascent 800, descent
                // -200 and 1000 units give 1.0.
                SizeF2 charSize = font.getGlyphSize(CharHelper.charToString(sym));
                if (FloatHelper.isEqual(charSize.getHeight(), 0)) {
                    charSize.setHeight((float) (font.getMetrics().getAscent() - font.getMetrics().getDescent())
                            / font.getMetrics().getUnitsPerEm());
                }

                // The width comes from the source font's glyph width, not the map width. With
                // useHeight the height is scaled by D/A; for example, A = 10, D = 20 and height 12
                // give 24.
                SizeF2 charBounds = new SizeF2(
                        MathHelper.abs(matrix.getA() * symWidth),
                        useHeight ? charSize.getHeight() * matrix.getD() / matrix.getA() : charSize.getHeight()
                );

                // x = origin + |A·p| + |A·currentWidth|; with A = 10, p = 0 and currentWidth =
                // 1.2, the character sits 12 to the right of the origin.
                PointF2 charLocation = new PointF2(
                        pt.getX() + MathHelper.abs(matrix.getA() * p) + MathHelper.abs(matrix.getA() * currentWidth), pt.getY());

                // Separators fall back to the font's space width and other characters to 0.0001,
                // so every box has a positive width.
                if (FloatHelper.isEqual(charBounds.getWidth(), 0)) {
                    if (RenderUtils.isSeparatorChar(sym)) {
                        charBounds.setWidth(GeometryUtil.spaceWidth(font));
                    } else {
                        charBounds.setWidth(0.0001f);
                    }
                }

                // Fraction of the font height that must fall inside the clip. Align mode 0 raises
                // it for small fonts: below 10 gives 0.8, below 12 gives 0.7, below 15 gives 0.6,
                // and otherwise it stays 0.5; a height of 11 gives 0.7.
                float multiplier = 0.5f;
                if (renderOptions.getAlign() == 0) {
                    if (font.getHeight() < 10f) {
                        multiplier = 0.8f;
                    } else if (font.getHeight() < 12f) {
                        multiplier = 0.7f;
                    } else if (font.getHeight() < 15f) {
                        multiplier = 0.6f;
                    }
                }

                /// Check if clip region contains enough of the text height; wide spaces are skipped.
                if (((renderOptions.getAlign() == 1) || (clipStack.size() == 0) ||
                        (RectangleF2.intersect(clip.copy(), new RectangleF2(new PointF2(charLocation.getX(), charLocation.getY() - font.getHeight()), charBounds.copy())).getHeight() > font.getHeight() * multiplier))
                        && ((sym != ' ') || !GeometryUtil.hasSpaceGlyph(font) ||
                        (charBounds.getWidth() < font.getCharWidth(' ')) || renderOptions.isJustify() || (renderOptions.getAlign() == 0))) {
                    // Reached when align is 1, no clip is open, or the clip overlaps the box
                    // (whose top is charLocation.y minus the font height) by more than
                    // height·multiplier. A space is dropped only when the font has a space glyph,
                    // its width is at least the font's space width, justify is off and align is
                    // not 0.
                    String symbol = CharHelper.charToString(sym);
                    GlyphRun glyphRun = new GlyphRun(font, glyphs.getFillColor(), glyphs.getStrokeColor(), charLocation.copy(), symbol, charBounds.copy(), glyphs.getScale()
                    );
                    // The id is taken before the clip and space tests below, so dropped runs still
                    // use up a number.
                    glyphRun.setId(IntFormatter.format(++this.nodeIdCounter));
                    glyphRun.setLink(glyphs.getLink());

                    // In clipped-at-start mode a glyph whose font width exceeds 1.5 times its
                    // placed width, or a modifier letter, is isolated. For example, a font width
                    // of 600 against 300 gives 600 > 450, so it is isolated.
                    boolean renderNonVisibleSymbol = false;
                    if (renderOptions.isClippedAtStart()
                            && ((symWidth > 1.5f * symbolWidth)
                            || isModifierChar(sym))) {
                        renderNonVisibleSymbol = true;
                    }

                    // Flushing before and after the node puts the isolated character in a group of
                    // its own.
                    if (renderNonVisibleSymbol) {
                        flushPending();
                    }

                    boolean addTextNode = true;

                    // Align mode 1 skipped the clip test above, so it is done here.
                    if (clipStack.size() != 0 && renderOptions.getAlign() == 1) {
                        RectangleF2 r2 = new RectangleF2(new PointF2(charLocation.getX(), charLocation.getY() - font.getHeight()),
                                charBounds.copy());

                        RectangleF2 intersection = RectangleF2.intersect(clip.copy(), r2.copy()).copy();

                        // A partial cut keeps the node and records overflow_h. The cut counts as
                        // partial when the intersection is non-empty, its bottom (rounded up, plus
                        // 1) is above the box bottom (rounded down), and the cut-off part (rounded
                        // up, plus 1) is shorter than the character height.
                        if (!isClipEmpty(intersection) &&
                                (MathHelper.ceiling(intersection.getBottom()) + 1 < MathHelper.floor(r2.getBottom())) &&
                                (MathHelper.ceiling(r2.getBottom() - intersection.getBottom()) + 1 < MathHelper.floor(charBounds.getHeight()))) {
                            // Visible height, formatted with at most two decimals in the invariant
                            // culture; a box top of 100 and a clip bottom of 108.25 give "8.25".
                            glyphRun.getAttributes().put("overflow_h",
                                    FloatHelper.format(
                                            clip.getBottom() - r2.getTop(),
                                            "0.##", CultureInfo.invariant()));
                        } else if (intersection.getHeight() <= font.getHeight() * multiplier) {
                            // Otherwise a node that is not visible enough is dropped.
                            addTextNode = false;
                        }
                    }

                    /// Register decorated node or process node as usual.
                    if (addTextNode &&
                            (!glyphRun.getText().equals(" ") ||
                                    (renderOptions.getAlign() != 0) || (!GeometryUtil.hasSpaceGlyph(font)))
                    ) {
                        // In align mode 0 a lone space is not added when the font has a space
                        // glyph. With isBold the run is wrapped by GlyphNodeFactory under a second
                        // id in the current container; otherwise it goes to currentNode.
                        if (renderOptions.isBold()) {
                            nodeStack.peek().addChild(
                                    GlyphNodeFactory.create(glyphRun, ++this.nodeIdCounter));
                        } else {
                            currentNode.addNode(glyphRun);
                        }

                        // Runs with separately scaled height carry the full matrix.
                        if (useHeight) {
                            glyphRun.setTextMatrix(matrix.copy());
                        }

                        // Font size is A × symbolWidth; for example, A = 0.012 and a width of 500
                        // give 6.
                        float ratio = matrix.getA() * symbolWidth;
                        glyphRun.setFontSize(ValueConverter.cloneIfCloneable(Float.valueOf(ratio)));

                        if (renderNonVisibleSymbol) {
                            flushPending();
                        }
                    }
                }

                // Every character that gets past the first skip tests advances the running width,
                // including clipped ones, so later characters keep their positions.
                currentWidth = currentWidth + symbolWidth;
            }
        } else {
            /// Glyph size in 1000 unit.
            SizeF2 glyphSize = font.getGlyphSize(glyphs.getText()).copy();
            // The measured size replaces the offset when either offset dimension is zero or the
            // measured width is more than twice the offset width; otherwise only the height is
            // replaced when it exceeds twice the offset height. For example, offset 10×5 and
            // measured 30×5 give 30×5.
            if (!FloatHelper.isEqual(glyphs.getOffset().getWidth(), 0) && !FloatHelper.isEqual(glyphs.getOffset().getHeight(), 0)) {
                /// Check width.
                if (!(glyphSize.getWidth() / glyphs.getOffset().getWidth() > 2)) {
                    /// Check height.
                    if (glyphSize.getHeight() / glyphs.getOffset().getHeight() > 2) {
                        glyphs.copyOffsetTo(new SizeF2(glyphs.getOffset().getWidth(), glyphSize.getHeight()));
                    }
                } else {
                    glyphs.copyOffsetTo(glyphSize.copy());
                }
            } else {
                glyphs.copyOffsetTo(glyphSize.copy());
            }

            // The whole unsplit run is kept when no clip is open or its rectangle at the origin
            // overlaps the clip.
            if (clipStack.size() == 0 ||
                    !RectangleF2.intersect(clip.copy(), new RectangleF2(point.copy(), glyphs.getOffset().copy())).isEmpty()
            ) {
                GlyphRun glyphRun = new GlyphRun(font, glyphs.getFillColor(), glyphs.getStrokeColor(), point.copy(), glyphs.getText(), glyphs.getOffset().copy(), glyphs.getScale()
                );
                glyphRun.setId(IntFormatter.format(++this.nodeIdCounter));
                glyphRun.setLink(glyphs.getLink());

                // Font size is A × run width, using the offset set above.
                float ratio = matrix.getA() * glyphs.getOffset().getWidth();
                glyphRun.setFontSize(Float.valueOf(ratio));

                // Same bold routing as in the per-character path.
                if (renderOptions.isBold()) {
                    nodeStack.peek().addChild(
                            GlyphNodeFactory.create(glyphRun, ++this.nodeIdCounter));
                } else {
                    currentNode.addNode(glyphRun);
                }
            }
        }
    }

    /// <summary>
    /// Splits the rotated glyphs.
    /// </summary>
    /// <param name="glyphs">The glyphs.</param>
    /// <param name="matrix">The matrix.</param>
    /// <param name="angle">The angle.</param>
    public void splitRotatedGlyphs(GlyphRun glyphs, Matrix2 matrix, float angle) {
        // visitGlyphs passes the negated rotation, so the group offset equals the rotation in
        // degrees, for example 45. Because of that offset, runs with different rotations get
        // separate groups.
        emitGroup(null, -angle);
        this.hasPendingNode = true;

        // The source run takes an id even though only its per-character copies are added.
        glyphs.setId(IntFormatter
                .format(++this.nodeIdCounter));

        PointF2 pt = glyphs.getPosition().copy();

        /// Calculate scale from transformation matrix.
        float scale = (float) MathHelper.sqrt(MathHelper.pow(matrix.getA(), 2) + MathHelper.pow(matrix.getB(), 2));

        // Without a decoration map nothing is emitted; only the group and the id above remain.
        if (glyphs.getDecoration() == null) {
            return;
        }

        FlagIndexMap map = new FlagIndexMap(glyphs.getDecoration(), glyphs.getText().length());

        /// Glyph's starting position
        float currentWidth = 0;

        // A new font carries the scaled size with the source flags and metrics, and all characters
        // of the run share it.
        ApsFont font = new ApsFont(scale * glyphs.getFont().getSize(), glyphs.getFont().getFlags(), glyphs.getFont().getMetrics()
        );

        // Characters beyond the text length are skipped, as in visitGlyphs.
        for (int i = 0; i < map.getCount(); i++) {
            if (i >= glyphs.getText().length()) {
                continue;
            }

            PointF2 p = pt.copy();

            float w = map.getFirstValue(i);
            float offsetX = map.getSecondValue(i);

            SizeF2 size = glyphs.getFont().getGlyphSize(
                    CharHelper.charToString(glyphs.getText().charAt(i))).copy();

            // A zero height falls back to (ascent - descent) / unitsPerEm, and a zero width falls
            // back to the map width.
            if (FloatHelper.isEqual(size.getHeight(), 0)) {
                size.setHeight((float) (glyphs.getFont().getMetrics().getAscent() - glyphs.getFont().getMetrics().getDescent())
                        / glyphs.getFont().getMetrics().getUnitsPerEm());
            }

            if (FloatHelper.isEqual(size.getWidth(), 0)) {
                size.setWidth(w);
            }

            // Unrotated position in glyph units; the rotation and the run matrix are applied
            // through m below.
            PointF2 np = new PointF2(p.getX() + offsetX + currentWidth, p.getY());

            boolean operatorNotVisible = false;

            // Same isolation rule as in visitGlyphs, but the font width is compared with the map
            // width.
            if (renderOptions.isClippedAtStart()
                    && ((size.getWidth() > 1.5f * w) || (isModifierChar(glyphs.getText().charAt(i)))
            )) {
                operatorNotVisible = true;
            }

            String text = CharHelper.charToString(glyphs.getText().charAt(i));
            // m rotates by -angle, which is the original rotation, and then appends the run
            // matrix.
            Matrix2 m = new Matrix2();
            m.rotate(-angle);
            m.append(matrix);

            // Two opposite corners of the unrotated glyph box are mapped, and the run gets their
            // axis-aligned bounds. Corners (10,20) and (4,30) give position (4,20) and size 6×10.
            PointF2[] points = new PointF2[]{
                    np,
                    new PointF2(
                            np.getX() + size.getWidth(),
                            np.getY() + size.getHeight()
                    )
            };

            m.transformPoints(points);

            GlyphRun run = new GlyphRun(font, glyphs.getFillColor(),
                    glyphs.getStrokeColor(),
                    new PointF2(
                            MathHelper.min(points[0].getX(), points[1].getX()),
                            MathHelper.min(points[0].getY(), points[1].getY())
                    ),
                    text,
                    new SizeF2(
                            MathHelper.abs(points[0].getX() - points[1].getX()),
                            MathHelper.abs(points[0].getY() - points[1].getY())
                    ),
                    glyphs.getScale());

            run.setId(IntFormatter.format(++this.nodeIdCounter));
            run.setLink(glyphs.getLink());

            /// Add node to current group or send to page.
            if (operatorNotVisible) {
                flushPending();
            }
            // Split runs always go to currentNode; there is no bold routing here.
            currentNode.addNode(run);

            // Font size is scale × map width.
            run.setFontSize(ValueConverter.cloneIfCloneable(Float.valueOf(scale * w)));

            if (operatorNotVisible) {
                flushPending();
            }
            // Advances by the unscaled map width, since m does the scaling.
            currentWidth = currentWidth + w;
        }
    }

    /// <summary>
    /// Sends remained nodes to page and keeps the pending state.
    /// </summary>
    private void flushPending() {
        // Send remained nodes to page.
        hasPendingNode = false;
        // With the flag cleared, emitGroup cannot take its same-offset shortcut, so a new group is
        // created whenever clipped-at-start mode is on; restoring the flag lets the following text
        // join it.
        flushGroup(null);
        hasPendingNode = true;
    }

    @Override
    public void visitPathStart(PathNode path) {
        // clonePath numbers and flips the path; addNode clears the pending-text flag; pushing it
        // lets figures attach to it.
        PathNode clone = clonePath(path);
        addNode(clone);
        nodeStack.push(clone);
    }

    @Override
    public void visitPathEnd(PathNode path) {
        // Assumes the top is the path pushed in visitPathStart, so start and end must pair.
        PathNode pathNode = (PathNode) nodeStack.pop();
        ContainerNode parentNode = nodeStack.peek();

        BoundsVisitor boundsVisitor = new BoundsVisitor();
        // Bounds are measured in path space and mapped by the canvas transform; min/max then
        // orders the edges, since a flipping matrix can swap them.
        RectangleF2 boundsMeasured = boundsVisitor.measure(pathNode);
        Matrix2 currentMatrix = currentTransform();
        RectangleF2 relativeBounds = currentMatrix.transformRectangle(boundsMeasured);

        // fixing the bounds to prevent error of flipped bounds here.
        RectangleF2 absoluteBounds = RectangleF2.fromLTRB(
                Math.min(relativeBounds.getLeft(), relativeBounds.getRight()),
                Math.min(relativeBounds.getTop(), relativeBounds.getBottom()),
                Math.max(relativeBounds.getLeft(), relativeBounds.getRight()),
                Math.max(relativeBounds.getTop(), relativeBounds.getBottom())
        );

        RectangleF2 clipBounds = getClipBounds();

        // A path wholly outside the clip is removed from its parent after its figures were built.
        RectangleF2 intersection = RectangleF2.intersect(clipBounds, absoluteBounds);
        if (intersection.isEmpty()) {
            parentNode.removeChild(pathNode);
        }
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        // Only the closed flag is copied; segments arrive through the segment visits while this
        // figure is on top of nodeStack.
        PathFigure figure = cloneFigure(pathFigure);
        addNode(figure);
        nodeStack.push(figure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment sender) {
        // The source segment itself is attached, not a copy.
        addNode(sender);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 sender) {
        // The source segment itself is attached, as for polylines.
        addNode(sender);
    }

    @Override
    public void visitImage(ImageNode sender) {
        // The id is taken before either branch, so pass-through and wrapped images are both
        // numbered.
        sender.setId(IntFormatter.format(++this.nodeIdCounter));

        // Pass-through images go to the top RenderNode of pageStack as bitmaps, not to nodeStack.
        if (privateIsPassThrough) {
            this.rasterizeImage(sender);
            return;
        }

        // An identity-matrix canvas wraps the source image node.
        Canvas2 canvas = new Canvas2();
        canvas.setMatrix(new Matrix2());

        canvas.addChild(sender);

        // The image rectangle (0,0,width,height) is mapped by the canvas transform and ordered by
        // min/max before the clip test.
        Matrix2 currentTransform = currentTransform();
        RectangleF2 currentBounds = new RectangleF2(0, 0, sender.getSize().getWidth(), sender.getSize().getHeight());
        RectangleF2 relativeBounds = currentTransform.transformRectangle(currentBounds);

        // fixing the bounds to prevent error of flipped bounds here.
        RectangleF2 absoluteBounds = RectangleF2.fromLTRB(
                Math.min(relativeBounds.getLeft(), relativeBounds.getRight()),
                Math.min(relativeBounds.getTop(), relativeBounds.getBottom()),
                Math.max(relativeBounds.getLeft(), relativeBounds.getRight()),
                Math.max(relativeBounds.getTop(), relativeBounds.getBottom()));

        RectangleF2 clipBounds = getClipBounds();

        RectangleF2 intersection = RectangleF2.intersect(clipBounds, absoluteBounds);

        // Images wholly outside the clip are not added.
        if (intersection.isEmpty()) {
            return;
        }

        addNode(canvas);
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        // Bookmarks, outline items and form fields are attached as they are, and each clears the
        // pending-text flag.
        addNode(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        addNode(outlineItem);
    }

    @Override
    public void visitFormFieldText(FormFieldText field) {
        addNode(field);
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        addNode(field);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        addNode(field);
    }

    @Override
    public boolean visitGroup(GroupNode sender) {
        // The Type value is compared in lower case; values other than the three below push
        // nothing, and endVisitGroup pops nothing for them.
        if (sender.getAttributes().contains("Type")) {
            String type = StringHelper
                    .toLowerCurrent(sender.getAttributes().get("Type"));
            // A layer goes through emitGroup with a non-null group, which skips the early return;
            // when canvases are open it pushes a new RenderNode.
            if ("layer".equals(type)) {
                flushGroup(sender);
            }

            // The copy is pushed on nodeStack and tagged "mask"; endVisitGroup pops it.
            if ("mask".equals(type)) {
                GroupNode g = cloneGroup(sender);
                (g.getAttributes()).put("Type", "mask");
            }

            // A bare tagged group with no copied properties collects the children.
            if ("graphictext".equals(type)) {
                GroupNode g = new GroupNode();
                (g.getAttributes()).put("Type", "graphictext");
                nodeStack.peek().addChild(g);
                nodeStack.push(g);
            }
        } else {
            // Untyped groups are copied only for the Mask and TransparencyGroup blend modes.
            if ((sender.getBlendMode() == GroupKind.Mask)
                    || (sender.getBlendMode() == GroupKind.TransparencyGroup)
            ) {
                cloneGroup(sender);
            }
        }

        // Returns true in every case.
        return true;
    }

    /**
     * Copies the clip, isolation, transparency, z-order and blend mode, but not children or
     * attributes. Attaching and pushing the copy makes the group's children nest in it.
     */
    private GroupNode cloneGroup(GroupNode sender) {
        GroupNode newGroup = new GroupNode();

        // The copy stores the clip path's inner clip, not the source clip node.
        if (sender.getClipPath() != null) {
            newGroup.setClipPath(sender.getClipPath().getClip());
        }

        newGroup.setIsolated(sender.isIsolated());
        newGroup.setTransparent(sender.isTransparent());
        newGroup.setZOrder(sender.getZOrder());
        newGroup.setBlendMode(sender.getBlendMode());

        nodeStack.peek().addChild(newGroup);
        nodeStack.push(newGroup);

        return newGroup;
    }

    @Override
    public void endVisitGroup(GroupNode sender) {
        // Mirrors the Type handling of visitGroup.
        if (sender.getAttributes().contains("Type")) {
            String type = StringHelper
                    .toLowerCurrent(sender.getAttributes().get("Type"));
            // Leaving a layer restores the outer RenderNode, so later glyph runs go there again.
            if ("layer".equals(type)) {
                pageStack.pop();
                currentNode = pageStack.peek();
            }

            if ("mask".equals(type)) {
                nodeStack.pop();
            }

            if ("graphictext".equals(type)) {
                nodeStack.pop();
            }
        } else {
            // Untyped groups pop nodeStack whatever their blend mode.
            nodeStack.pop();
        }
    }

    /// <summary>
    /// Rasterizes the image into a new bitmap node on the current page.
    /// </summary>
    /// <param name="sender">Image to rasterize.</param>
    public void rasterizeImage(ImageNode sender) {
        try {
            // Only the linear parts of the current and flip matrices are used; the translation is
            // applied when the node is placed.
            Matrix2 current = this.currentTransform();
            Matrix2 flip = new Matrix2(1, 0, 0, -1, 0, this.pageHeight);

            // Get transform to bitmap geometry.
            Matrix2D trans = new Matrix2D(current.getA(), -current.getB(), -current.getC(), current.getD(), 0,
                    0);
            // The b and c entries of the current transform are negated, and then the flip's linear
            // part is appended.
            trans.append(new Matrix2D(flip.getA(), flip.getB(), flip.getC(), flip.getD(), 0, 0));
            // Scales image coordinates by 1/width and -1/height. With an identity transform and a
            // 200×100 image, corner (200,100) maps to (1,1).
            trans.append(new Matrix2D(1 / sender.getSize().getWidth(), 0, 0, -1
                    / sender.getSize().getHeight(), 0, 0));

            // Calculate pixels size and offsets.
            RectangleF2 rect = new RectangleF2(0, 0, sender.getSize().getWidth(), sender.getSize().getHeight());

            PointF2[] points = new PointF2[]{
                    new PointF2(rect.getLeft(), rect.getTop()),
                    new PointF2(rect.getRight(), rect.getTop()),
                    new PointF2(rect.getLeft(), rect.getBottom()),
                    new PointF2(rect.getRight(), rect.getBottom())
            };

            trans.transformPoints(points);

            // The bounds start at 0, so the origin always lies inside the box; in the example
            // above the box is 1×1.
            float minX = 0;
            float minY = 0;
            float maxX = 0;
            float maxY = 0;
            for (PointF2 point : points) {
                minX = MathHelper.min(minX, point.getX());
                minY = MathHelper.min(minY, point.getY());
                maxX = MathHelper.max(maxX, point.getX());
                maxY = MathHelper.max(maxY, point.getY());
            }

            float width = MathHelper.abs(maxX - minX);
            float height = MathHelper.abs(maxY - minY);

            // Calc transform to whole image
            float fi = MathHelper.max(sender.getSize().getWidth(), sender.getSize().getHeight())
                    / MathHelper.max(width, height);
            float scaledWidth = width * fi;
            float scaledHeight = height * fi;

            // Sizes are rounded up to whole pixels before the conversion to int.
            int xWidth = ValueConverter.toIntClamped(MathHelper.ceiling(scaledWidth), 14);
            int xHeight = ValueConverter.toIntClamped(MathHelper.ceiling(scaledHeight), 14);

            // Stretch factors are at least 1 and make up for rounding; 150.4 rounded up to 151
            // gives about 1.004.
            float xStretchX = xWidth / scaledWidth;
            float xStretchY = xHeight / scaledHeight;

            // Counts as rotated only when both off-diagonal entries are non-zero.
            boolean rotated = !FloatHelper.isEqual(trans.toArray()[1], 0)
                    && !FloatHelper.isEqual(trans.toArray()[2], 0);

            // Redraws the source into a fresh bitmap whose pixel-format choice uses the same rule
            // as the bitmap created below.
            ImageBase image = convertImage(sender, rotated);

            // Create bitmap
            Matrix2 temp = new Matrix2(1, 0, 0, 1, 0, 0);
            // temp starts as identity; when the bitmap has to shrink, createBitmapScaled appends
            // the shrink factor, which A and D then carry into the drawing scale. Up to five
            // shrinks are tried.
            BitmapImage2 bm = createBitmapScaled(xWidth, xHeight,
                    !rotated && image.getPixelFormat() == 137224 ? 137224 : 2498570, temp,
                    5);

            GraphicsContext gr = GraphicsContext.create(bm);

            // Final scale from box units to bitmap pixels, including the shrink and stretch
            // factors.
            trans.append(new Matrix2D(fi * temp.getA() * xStretchX, 0, 0, fi
                    * temp.getD() * xStretchY, 0, 0));

            float[] arr = trans.toArray();
            // The translation by -min × scale moves the box's minimum corner to the bitmap origin.
            gr.setMatrix(new Matrix2D(arr[0], arr[1], arr[2],
                    arr[3], -minX * fi * temp.getA() * xStretchX,
                    -minY * fi * temp.getD() * xStretchY));
            gr.drawPointInt(image, 0, 0);

            // Placed from the current translation and the box minimum in flipped page coordinates,
            // with the unscaled box size.
            ImageNode xNewSender = new ImageNode(
                    new PointF2(current.getE() - current.getB() + minX, this.pageHeight
                            - current.getF() - current.getD() + minY),
                    new SizeF2(width, height),
                    bm);

            // Added to the top RenderNode without a clip test.
            pageStack.peek().addNode(xNewSender);
        } catch (RuntimeException e) {
            // On size or argument failures the source node's data is cleared; the exception is
            // rethrown in every case.
            if ((e instanceof ImageSizeException) || (e instanceof ArgumentException2)) {
                sender.setData((byte[]) null);
            }

            throw e;
        }
    }

    /// <summary>
    /// Gets the clip bounds.
    /// </summary>
    /// <returns>Bounds.</returns>
    private RectangleF2 getClipBounds() {
        // With no clips open the result is the page rectangle; disjoint clips give an empty one.
        RectangleF2 result = pageBounds.copy();
        // Clips are intersected in stack order, and each result is written back into result.
        for (RectangleF2 rect : clipStack) {
            RectangleF2.intersect(result.copy(), rect.copy()).copyTo(result);
        }

        return result;
    }

    /// <summary>
    /// Creates a bitmap, retrying with a smaller size when creation fails.
    /// </summary>
    /// <param name="width">Width of bitmap.</param>
    /// <param name="height">Height of bitmap.</param>
    /// <param name="format">Pixel format.</param>
    /// <param name="retryCount">Count of retry.</param>
    /// <returns>Created <see cref="BitmapImage2"/> object.</returns>
    private BitmapImage2 createBitmapRetrying(int[] width, int[] height, int format,
                                              int retryCount) {
        try {
            return new BitmapImage2(width[0], height[0], format);
        } catch (RuntimeException e) {
            // Rethrows when retries are off, the count is used up, or the failure is neither
            // ImageSizeException nor ArgumentException2.
            if (!retryOnFailure || retryCount <= 0 ||
                    (!ValueConverter.isInstanceOf(e, ImageSizeException.class) && (!(e instanceof ArgumentException2)))) {
                throw e;
            }

            // Each retry shrinks both sides by about a third, so 3000×1500 becomes about
            // 2000×1000. The arrays report the final size to the caller.
            width[0] = ValueConverter.toIntClamped(width[0] * SHRINK_RATIO, 13);
            height[0] = ValueConverter.toIntClamped(height[0] * SHRINK_RATIO, 13);

            // Recurses until creation succeeds or retryCount reaches zero.
            return createBitmapRetrying(width, height, format, --retryCount);
        }
    }

    /**
     * Factor of about 2/3 applied to both bitmap sides on each retry.
     */
    private static final float SHRINK_RATIO = 0.6666667f;

    /// <summary>
    /// Redraws the image of the image node into a new bitmap.
    /// </summary>
    /// <param name="node">Source image node.</param>
    /// <param name="rotated">Whether the source is rotated; selects the pixel format.</param>
    /// <returns>Converted image.</returns>
    private static ImageBase convertImage(ImageNode node, boolean rotated) {
        // Returns a new bitmap, not the node's image; the node is left unchanged.
        ImageBase image;
        image = node.getImage();

        // Same size as the source. The source pixel format 137224 is kept only when not rotated;
        // any other case uses 2498570.
        BitmapImage2 bm = new BitmapImage2(image.getWidth(),
                image.getHeight(), !rotated && image.getPixelFormat() == 137224 ? 137224 : 2498570
        );

        GraphicsContext gr = GraphicsContext.create(bm);
        // The source image is passed to fillRect over the whole bitmap area.
        gr.fillRect(image, 0, 0, image.getWidth(), image.getHeight());
        return bm;
    }

    /// <summary>
    /// Creates a bitmap and appends the applied size reduction to the matrix.
    /// </summary>
    /// <param name="width">Width of bitmap.</param>
    /// <param name="height">Height of bitmap.</param>
    /// <param name="format">Pixel format.</param>
    /// <param name="matrix">Receives the reduction scale.</param>
    /// <param name="retryCount">Count of retry.</param>
    /// <returns>Created <see cref="BitmapImage2"/> object.</returns>
    private BitmapImage2 createBitmapScaled(int width, int height, int format,
                                            Matrix2 matrix, int retryCount) {
        // One-element arrays let createBitmapRetrying report the reduced size.
        int[] rWidth = new int[]{width};
        int[] rHeight = new int[]{height};

        BitmapImage2 result = createBitmapRetrying(rWidth, rHeight, format, retryCount);

        int actualWidth = rWidth[0];
        int actualHeight = rHeight[0];

        // The matrix gets actual/requested per axis; 2000 of 3000 gives about 0.667.
        if ((actualWidth != width) || (actualHeight != height)) {
            matrix.append(new Matrix2((float) actualWidth / width, 0, 0,
                    (float) actualHeight / height, 0, 0));
        }

        return result;
    }

    /// <summary>
    /// Clones the path.
    /// </summary>
    /// <param name="path">Path to clone.</param>
    /// <returns>Cloned path.</returns>
    private PathNode clonePath(PathNode path) {
        // Pen, fill mode, brush and matrix are taken from the source.
        PathNode result = new PathNode(path.getPen());
        result.setFillMode(path.getFillMode());
        result.setBrush(path.getBrush());
        // With calcClip false the geometry is only tested: empty bounds give null geometry and
        // push nothing on clipStack.
        result.setPath(this.prepareClipPath(path.getPath(), false));
        result.setMatrix(path.getMatrix());

        // Numbered before its figures, so a path's id is lower than those of the nodes inside it.
        result.setId(IntFormatter.format(++this.nodeIdCounter));

        // A missing matrix becomes identity so the concat below has a target.
        if (result.getMatrix() == null) {
            result.setMatrix(new Matrix2(1, 0, 0, 1, 0, 0));
        }

        // Outside align mode 1 the path matrix maps page y to pageHeight - y.
        if (renderOptions.getAlign() != 1) {
            result.getMatrix()
                    .concat((new Matrix2(1, 0, 0, -1, 0, this.pageHeight)), 1);
        }

        /// Widen pens that are thinner than the minimal line width in device space.
        if (renderOptions.getOffsetX() > 0 && result.getPen() != null) {
            // offsetX acts as the minimal device width, and the pen is widened only when it is
            // positive.
            float approxDemarcWidth = renderOptions.getOffsetX();
            Matrix2 fullTransfrom = currentTransform().copy();
            fullTransfrom.concat(result.getMatrix(), 1);

            // The origin, (w,w) and (0,w) are mapped through the canvas and path transforms, and
            // their distances from the mapped origin estimate the drawn widths.
            PointF2[] widthPoints = new PointF2[]{
                    new PointF2(0, 0),
                    new PointF2(result.getPen().getWidth(), result.getPen().getWidth()),
                    new PointF2(0, result.getPen().getWidth())
            };
            fullTransfrom.transformPoints(widthPoints);

            float approxWidthX = (float) MathHelper.sqrt(MathHelper.pow(widthPoints[1].getY() - widthPoints[0].getY(), 2) + MathHelper.pow(widthPoints[1].getX() - widthPoints[0].getX(), 2));
            float approxWidthY = (float) MathHelper.sqrt(MathHelper.pow(widthPoints[2].getY() - widthPoints[0].getY(), 2) + MathHelper.pow(widthPoints[2].getX() - widthPoints[0].getX(), 2));

            // The smaller estimate below the threshold sets the factor, and zero estimates are
            // ignored. A threshold of 1 against 0.25 widens the pen fourfold.
            if (approxWidthX < approxWidthY && approxWidthX < approxDemarcWidth && !FloatHelper.isEqual(approxWidthX, 0)) {
                result.getPen().setWidth(result.getPen().getWidth() * (approxDemarcWidth / approxWidthX));
            } else if (approxWidthY < approxDemarcWidth && !FloatHelper.isEqual(approxWidthY, 0)) {
                result.getPen().setWidth(result.getPen().getWidth() * (approxDemarcWidth / approxWidthY));
            }
        }

        return result;
    }

    /// <summary>
    /// Pushes the transform.
    /// </summary>
    /// <param name="matrix">The Matrix2 to push.</param>
    private void pushTransform(Matrix2 matrix) {
        // Each entry is the previous total combined with this matrix (identity when null), so the
        // top is always the full product; the copy leaves earlier entries unchanged.
        Matrix2 currentMatrix = currentTransform().copy();
        currentMatrix.concat(matrix != null ? matrix : new Matrix2(), 1);
        transformStack.push(currentMatrix);
    }

    /// <summary>
    /// Pops the transform.
    /// </summary>
    private void popTransform() {
        transformStack.pop();
    }

    /// <summary>
    /// Gets current transformation.
    /// </summary>
    /// <returns>Current transformation.</returns>
    private Matrix2 currentTransform() {
        // An empty stack yields a fresh identity on each call; otherwise the stored top matrix
        // itself is returned.
        return transformStack.size() == 0 ? new Matrix2() : transformStack.peek();
    }

    /// <summary>
    /// Clones the canvas and pushes its transform.
    /// </summary>
    /// <param name="srcCanvas">Source canvas.</param>
    /// <returns>Cloned canvas.</returns>
    private Canvas2 cloneCanvas(Canvas2 srcCanvas) {
        // The source matrix object is assigned, not copied.
        Canvas2 clone = new Canvas2();
        clone.setMatrix(srcCanvas.getMatrix());
        // With calcClip true a non-empty clip pushes its bounds; an empty clip becomes null, which
        // visitCanvasEnd checks.
        clone.setClip(prepareClipPath(srcCanvas.getClip(), true));

        // Only canvases whose single child is an image get the extra mapping below.
        if ((srcCanvas.getChildCount() == 1) && (srcCanvas.getChild(0) instanceof ImageNode)) {
            ImageNode node = (ImageNode) srcCanvas.getChild(0);

            // Maps the image size onto a flipped unit square and then flips the page. For a
            // 200×100 image, (200,0) maps to (1,1) and (0,100) maps to (0,0) before the page flip.
            if (srcCanvas.getMatrix() != null && !privateIsPassThrough && renderOptions.getAlign() != 1) {
                clone.getMatrix().concat(new Matrix2(1 / node.getSize().getWidth(), 0, 0, -1 / node.getSize().getHeight(), 0, 1),
                        0);

                clone.getMatrix().concat(new Matrix2(1, 0, 0, -1, 0, this.pageHeight),
                        1);
            }

            // A named style of kind 0 is passed to the image node in start-aligned mode.
            if (renderOptions.isStartAligned() && (srcCanvas.getStyle() != null) &&
                    (srcCanvas.getStyle().getKind() == 0) && !StringHelper.isNullOrEmpty(srcCanvas.getStyle().getName())) {
                node.setStyle(srcCanvas.getStyle());
            }

            // The transform is pushed after the adjustment, so the canvas contents use the
            // adjusted matrix.
            this.pushTransform(clone.getMatrix());
            return clone;
        }

        this.pushTransform(clone.getMatrix());
        return clone;
    }

    private boolean isClipEmpty(RectangleF2 rect) {
        // In align mode 1 only width + height equal to zero counts as empty, so a zero-width but
        // tall rectangle is kept.
        if (renderOptions.getAlign() == 1) {
            return FloatHelper.isEqual(rect.getWidth() + rect.getHeight(), 0);
        } else {
            return rect.isEmpty();
        }
    }

    /// <summary>
    /// Checks the clip path against the current transform; non-empty clips may be registered.
    /// </summary>
    /// <param name="sourceClip">Source clip.</param>
    /// <param name="calcClip">Whether to push the clip bounds.</param>
    /// <returns>The clip, or null when it is empty.</returns>
    private PathNode prepareClipPath(PathNode sourceClip, boolean calcClip) {
        if (sourceClip == null) {
            return null;
        }

        // The source clip node is returned as is, not copied.
        PathNode clone = sourceClip;

        BoundsCalculator evisitor = new BoundsCalculator();
        clone.accept(evisitor);
        // Path bounds are mapped by the current canvas transform, so the clip is tested in output
        // coordinates.
        RectangleF2 bounds = evisitor.getBounds()
                .transform(MatrixFormatter.toMatrix2D(currentTransform())).copy();

        // Empty bounds make the clip null and push nothing.
        if (isClipEmpty(bounds)) {
            return null;
        } else {
            // The pushed copy is later intersected by getClipBounds.
            if (calcClip) {
                clipStack.push(bounds.copy());
            }

            return clone;
        }
    }

    /// <summary>
    /// Flushes the remained nodes to current page.
    /// </summary>
    /// <param name="group">The group.</param>
    private void flushGroup(GroupNode group) {
        // Offset 0 is the offset of straight text.
        emitGroup(group, 0);
    }

    /// <summary>
    /// Sends remained nodes to current page.
    /// </summary>
    /// <param name="group">The group.</param>
    /// <param name="offset">Offset of the new node.</param>
    private void emitGroup(GroupNode group, float offset) {
        // A null group returns early unless clipped-at-start mode is on, and also when text is
        // pending at the same offset. For example, two straight runs in a row share one group,
        // while a path between them clears the flag and forces a new group.
        if (
                (group == null) &&
                        (!renderOptions.isClippedAtStart() ||
                                (hasPendingNode && FloatHelper.isEqual(offset, lastGroupOffset)))
        ) {
            return;
        }

        // Stored before copying so the next call compares offsets against this group.
        lastGroupOffset = offset;

        /// Copy the open canvas chain, nesting each copy into the next one.
        List<Canvas2> canvases = new LinkedList<Canvas2>();
        // Iterating in opening order, each copy receives the previous copy as its child. The copy
        // of the last-opened canvas ends up holding the rest, and canvases lists the copies
        // last-opened first.
        Canvas2 inner = null;
        Canvas2 top = null;
        Iterator<Canvas2> iterator = this.canvasList.iterator();
        while (iterator.hasNext()) {
            Canvas2 cnv = iterator.next();
            Canvas2 addCanvas = new Canvas2();

            if (cnv.getMatrix() != null) {
                addCanvas.setMatrix(cnv.getMatrix().copy());
            }

            if (cnv.getClip() != null) {
                addCanvas.setClip(cnv.getClip());
            }

            if (inner != null) {
                addCanvas.addChild(inner);
            }

            inner = addCanvas;
            canvases.add(0, addCanvas);
            // Tracks the last-opened source canvas.
            top = cnv;
        }

        // A canvas without an id takes the current counter without advancing it.
        if ((top != null) && (StringHelper.isNullOrEmpty(top.getId()))) {
            top.setId(IntFormatter.format(this.nodeIdCounter));
        }

        // A new RenderNode is made only when at least one canvas is open.
        if ((inner != null) && (inner.getParent() == null)) {
            GroupNode newNode = new GroupNode();
            // The new node is added under the top RenderNode and becomes both currentNode and
            // lastPageNode.
            RenderNode node = new RenderNode(newNode, group == null);
            pageStack.peek().addChild(node);

            currentNode = node;
            this.lastPageNode = currentNode;

            node.getElement().addChild(inner);

            node.setOffset(offset);

            // A layer group passes its id and tag and stays on pageStack until endVisitGroup pops
            // it.
            if (group != null) {
                newNode.setId(group.getId());
                newNode.setTag(group.getTag());
                pageStack.push(node);
            }
        }

        // nodeStack and canvasList are rebuilt from the copies in canvases order. The copy of the
        // first-opened canvas ends up on top and receives the following nodes, and visitCanvasEnd
        // later works on these copies.
        this.nodeStack.clear();
        this.canvasList.clear();
        for (Canvas2 item : canvases) {
            this.canvasList.add(item);
            this.nodeStack.push(item);
        }
    }

    /// <summary>
    /// Adds the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    private void addNode(ApsNode node) {
        // Any non-text node ends the pending text group.
        if (hasPendingNode) {
            hasPendingNode = false;
        }

        nodeStack.peek().addChild(node);
    }

    /// <summary>
    /// Clones the sub-path.
    /// </summary>
    /// <param name="sourceFigure">Source sub-path.</param>
    /// <returns>Cloned sub-path.</returns>
    private PathFigure cloneFigure(PathFigure sourceFigure) {
        // Only the closed flag is copied; segments are added by the segment visits.
        PathFigure figure = new PathFigure();
        figure.setClosed(sourceFigure.isClosed());
        return figure;
    }

    /// <summary>
    /// Resolves the font used for the glyphs.
    /// </summary>
    /// <param name="glyphs">Source glyphs.</param>
    /// <param name="textTransform">Text transformation.</param>
    /// <param name="useHeight">Receives whether glyph height is scaled separately.</param>
    /// <param name="fontRef">Receives the resolved font.</param>
    /// <param name="isItalic">Is italic or rotated glyphs.</param>
    /// <param name="isBold">Is bold text.</param>
    /// <returns>False if the font has zero size and the glyphs are skipped.</returns>
    private boolean resolveFont(GlyphRun glyphs, Matrix2 textTransform, boolean[] useHeight,
                                ApsFont[] fontRef, boolean isItalic, boolean isBold) {
        // Height is scaled separately only when A and D differ, both are positive, the run is
        // decorated and start-aligned mode is on.
        useHeight[0] = !FloatHelper.isEqual(textTransform.getA(), textTransform.getD()) && (textTransform.getA() > 0) &&
                (textTransform.getD() > 0) && (glyphs.getDecoration() != null) && renderOptions.isStartAligned();

        // With A = 2, D = 4 and size 10, the size is 20 with useHeight and (2+4)/2·10 = 30 without
        // it.
        float fontSize = useHeight[0] ?
                MathHelper.abs(textTransform.getA()) * glyphs.getFont().getSize() :
                (MathHelper.abs(textTransform.getA()) + MathHelper.abs(textTransform.getD())) /
                        2 * glyphs.getFont().getSize();

        // flag 2 is italic, flag 1 is bold
        int fontFlags = glyphs.getFont().getFlags();
        // Rotation-based italic and stroke-based bold are applied only when start-aligned and wrap
        // modes are both on.
        if (renderOptions.isStartAligned() && renderOptions.isWrap()) {
            if (isItalic) {
                fontFlags |= 2;
            }

            if (isBold) {
                fontFlags |= 1;
            }
        }

        // With metrics available (and no label, or a name containing "marlett"), flags the caller
        // did not detect may be cleared by XOR, subject to the name tests.
        if (renderOptions.isWrap() && (glyphs.getFont().getMetrics() != null) && renderOptions.isStartAligned() &&
                (StringHelper.isNullOrEmpty(renderOptions.getLabel()) ||
                        StringHelper.concatCulture(glyphs.getFont().getName()).contains("marlett"))
        ) {
            if ((isItalic == false) && (fontFlags & 2) == 2 &&
                    (StringHelper.concatCulture(glyphs.getFont().getName()).contains("italic")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).contains("oblique")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).endsWith("")
                    )) {
                fontFlags ^= 2;
            }

            if (isBold == false && (fontFlags & 1) == 1 &&
                    (StringHelper.concatCulture(glyphs.getFont().getName()).contains("bold")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).endsWith(""))) {
                fontFlags ^= 1;
            }
        } else if (!StringHelper.isNullOrEmpty(renderOptions.getLabel()) && renderOptions.isStartAligned()) {
            if ((isItalic == false) &&
                    (StringHelper.concatCulture(glyphs.getFont().getName()).contains("italic")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).contains("oblique")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).endsWith("")
                    )) {
                /// Set italic style.
                fontFlags |= 2;
            }

            if (isBold == false &&
                    (StringHelper.concatCulture(glyphs.getFont().getName()).contains("bold")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).contains("heavy")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).endsWith("")
                            || StringHelper.concatCulture(glyphs.getFont().getName()).endsWith("")
                    )) {
                /// Set bold style.
                fontFlags |= 1;
            }
        }

        /// Create ApsFont object from available font metrics,
        /// then fall back to a system font with style flags.
        if (renderOptions.isWrap() && (glyphs.getFont().getMetrics() != null)) {
            // The font is built from the source metrics; ArgumentNullException3 leaves null so the
            // repository fallbacks run.
            try {
                fontRef[0] = new ApsFont(fontSize, fontFlags, glyphs.getFont().getMetrics()
                );
            } catch (ArgumentNullException3 ex) {
                fontRef[0] = null;
            }
        }

        ApsFont font = fontRef[0];
        // The first fallback is the configured label font (in start-aligned mode); after it comes
        // a lookup by the run's own font name.
        if (font == null && !StringHelper.isNullOrEmpty(renderOptions.getLabel()) && renderOptions.isStartAligned()) {
            font = FontRepository.getDefault().findFontWithSize(
                    renderOptions.getLabel(), fontSize, fontFlags);
        }

        if (font == null) {
            /// Try to find system font by the glyphs' font name.
            font = FontRepository.getDefault().findFontWithSize(
                    glyphs.getFont().getName(), fontSize, fontFlags);
        }

        // Reports the font even when its size is zero and false is returned.
        fontRef[0] = font;

        /// Skip zero-sized glyphs.
        if (FloatHelper.isEqual(font.getSize(), 0)) {
            return false;
        }

        // Start-aligned mode keeps the exact size.
        if (renderOptions.isStartAligned()) {
            return true;
        }

        /// Round the font size to a half point.
        float fs = (float) MathHelper.floor(font.getSize());
        // Fractions up to 0.25 round down, up to 0.75 go to .5, and above that round up: 11.2
        // gives 11, 11.6 gives 11.5 and 11.8 gives 12. A result of 0 becomes 0.5, so 0.2 gives
        // 0.5.
        float delta = font.getSize() - fs;
        if (delta <= 0.25) {
            if (!FloatHelper.isEqual(fs, 0)) {
                font.setSize(fs);
            } else {
                font.setSize(0.5f);
            }
        } else if (delta <= 0.75) {
            font.setSize(fs + 0.5f);
        } else {
            font.setSize(fs + 1);
        }

        return true;
    }
}
