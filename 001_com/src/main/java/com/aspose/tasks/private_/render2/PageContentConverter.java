/*
 * Walks an ApsPage tree as a visitor and rebuilds its content as a tree of PageLayer objects, each
 * holding an ApsCanvas. Visit methods copy groups, paths and clip nodes onto nodeStack, whose top
 * is the container that receives new children; each group also pushes a combined transform onto
 * matrixStack and, when its clip has non-empty bounds, a clip rectangle onto clipStack. Text is
 * split into positioned per-glyph ApsText elements with a font resolved from options, and images
 * can be rasterised into a new bitmap. When layers are enabled, flushGroups starts a new PageLayer
 * and rebuilds the chain of open groups inside it, so nodeStack, pageItems, groupStack and
 * currentGroup are state shared by all visit methods. Callers set options and then call buildPage,
 * which drives the traversal through accept and returns the layer left on groupStack.
 */
package com.aspose.tasks.private_.render2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.OutOfMemoryException;
import com.aspose.tasks.private_.aps.ApsCanvas;
import com.aspose.tasks.private_.aps.ApsContainer;
import com.aspose.tasks.private_.aps.ApsGlyphAdvances;
import com.aspose.tasks.private_.aps.ApsGroup;
import com.aspose.tasks.private_.aps.ApsImage;
import com.aspose.tasks.private_.aps.ApsNode;
import com.aspose.tasks.private_.aps.ApsPage;
import com.aspose.tasks.private_.aps.ApsPath;
import com.aspose.tasks.private_.aps.ApsPathBounds;
import com.aspose.tasks.private_.aps.ApsPathGroup;
import com.aspose.tasks.private_.aps.ApsPathShape;
import com.aspose.tasks.private_.aps.ApsPrimitive;
import com.aspose.tasks.private_.aps.ApsText;
import com.aspose.tasks.private_.aps.ApsVisitor;
import com.aspose.tasks.private_.bounds.BoundsVisitor;
import com.aspose.tasks.private_.collections.IterableStack;
import com.aspose.tasks.private_.convert.CharHelper;
import com.aspose.tasks.private_.convert.FloatHelper;
import com.aspose.tasks.private_.convert.IntConverter;
import com.aspose.tasks.private_.convert.MathHelper;
import com.aspose.tasks.private_.convert.StringHelper;
import com.aspose.tasks.private_.drawing.Font;
import com.aspose.tasks.private_.drawing.Matrix;
import com.aspose.tasks.private_.font2.Bitmap;
import com.aspose.tasks.private_.font2.Graphics;
import com.aspose.tasks.private_.font2.Image;
import com.aspose.tasks.private_.font2.PointF;
import com.aspose.tasks.private_.font2.RectangleF;
import com.aspose.tasks.private_.font2.SizeF;
import com.aspose.tasks.private_.fonts.FontFactory;
import com.aspose.tasks.private_.fontutil.FontClassifier;
import com.aspose.tasks.private_.geometry.AffineMatrix;
import com.aspose.tasks.private_.globalization.CultureInfo;
import com.aspose.tasks.private_.imaging.ImageFormat;
import com.aspose.tasks.private_.io.MemoryStream;
import com.aspose.tasks.private_.matrixutil.MatrixConverter;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.textnodes.TextNodeFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageContentConverter extends ApsVisitor
{
    /**
     * Containers of the output tree; the top one receives every new child. visitPage pushes the
     * page canvas, and flushGroups clears and refills the stack with fresh wrappers.
     */
    private final Stack<ApsContainer> nodeStack;
    /**
     * Each entry is the product of all enclosing group transforms, because pushMatrix multiplies
     * onto the current top; an empty stack stands for identity.
     */
    private final Stack<Matrix> matrixStack;
    /**
     * Used in the flip matrix (1,0,0,-1,0,pageHeight), which maps y to pageHeight - y.
     */
    private float pageHeight;
    public boolean useFallback;
    public CategoryFunction options;
    /**
     * Page-space bounds of open group clips; currentClip intersects all of them with the page
     * bounds.
     */
    private final Stack<RectangleF> clipStack;
    private boolean imageMode;
    /**
     * Running source of element ids, reset for each page and incremented once for each id handed
     * out.
     */
    private int itemCounter;
    /**
     * Layers being filled; the bottom is the root from visitPage, and a canvas of type layer keeps
     * its own PageLayer here until endVisitCanvas.
     */
    private final Stack<PageLayer> groupStack;
    /**
     * Copies of the ApsGroup nodes currently open, pushed by visitNode and popped by endVisitNode;
     * flushGroups reads them to rebuild the chain in a new layer.
     */
    private final IterableStack<ApsGroup> pageItems;
    private RectangleF pageBounds;
    /**
     * Layer that receives glyph text elements unless text is emitted as nodes.
     */
    private PageLayer currentGroup;
    /**
     * Most recently created layer; buildPage marks it as the last one.
     */
    private PageLayer rootGroup;
    /**
     * Rotation given to the last layer started by flushGroups; a further flush at the same angle
     * while pendingBreak is set creates no new layer.
     */
    private float lastOffset;
    /**
     * Set after text is emitted and cleared by emitNode when any other node is added, so
     * consecutive text at one angle shares a layer.
     */
    private boolean pendingBreak;

    public PageContentConverter() {
        this.nodeStack = new Stack<ApsContainer>();
        this.matrixStack = new Stack<Matrix>();
        this.useFallback = true;
        this.clipStack = new Stack<RectangleF>();
        this.imageMode = false;
        this.itemCounter = 0;
        this.groupStack = new Stack<PageLayer>();
        this.pageItems = new IterableStack<ApsGroup>();
        this.pageBounds = RectangleF.EMPTY.deepClone();
        this.currentGroup = null;
        this.rootGroup = null;
        this.lastOffset = 0.0f;
        this.pendingBreak = false;
    }

    /**
     * True for the grave accent and a fixed set of spacing modifier letters; in layer mode such
     * glyphs are placed in a layer of their own through flushPending.
     */
    private boolean isCombiningChar(final char leadChar) {
        switch (leadChar) {
            case '`':
            case '\u02c6':
            case '\u02ca':
            case '\u02cb':
            case '\u02ce':
            case '\u02cf':
            case '\u02dd':
            case '\u02df':
            case '\u02f4':
            case '\u02f5':
            case '\u02f6': {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * When set, visitImage rasterises images through renderImage instead of wrapping them in a
     * group.
     */
    public void setImageMode(final boolean imageMode) {
        this.imageMode = imageMode;
    }

    /**
     * Requires options to be set, since nearly every visit method reads it. accept calls the visit
     * methods below, after which the layer on top of groupStack is popped and returned.
     */
    public PageLayer buildPage(final ApsPage apsPage) {
        apsPage.accept(this);
        final PageLayer layer = this.groupStack.pop();
        if (layer == null) {
            throw new ArgumentException("Structure of ApsPage object is not valid");
        }
        if (this.rootGroup != null) {
            this.rootGroup.setLast(true);
        }
        return layer;
    }

    @Override
    public void visitPage(final ApsPage page) {
        // Page bounds are the start of the intersection in currentClip, so content outside the
        // page counts as clipped.
        this.pageBounds = new RectangleF(0.0f, 0.0f, page.getWidth(), page.getHeight());
        final ApsCanvas canvas = new ApsCanvas();
        final PageLayer rootGroup = new PageLayer(canvas, true);
        this.currentGroup = rootGroup;
        this.rootGroup = rootGroup;
        this.groupStack.push(rootGroup);
        this.nodeStack.push(canvas);
        // Ids restart at 1 for each page.
        this.itemCounter = 0;
        this.pageHeight = page.getHeight();
    }

    /**
     * copyElement also pushes the group's matrix and, possibly, a clip; endVisitNode undoes both
     * in reverse order.
     */
    @Override
    public void visitNode(final ApsGroup group) {
        final ApsGroup copyElement = this.copyElement(group);
        // The copy is attached to the current container before it is pushed, so later children
        // land inside it.
        this.nodeStack.peek().addChild(copyElement);
        this.pageItems.push(copyElement);
        this.nodeStack.push(copyElement);
    }

    @Override
    public void endVisitNode(final ApsGroup group) {
        // Pops mirror visitNode in reverse order: open item, clip, matrix, node. The copy keeps
        // its clip only when filterPath pushed one.
        final ApsGroup lastItem = this.pageItems.pop();
        if (lastItem.getClip() != null && this.clipStack.size() > 0) {
            this.clipStack.pop();
        }
        this.popMatrix();
        // The id records the counter when the group closes, which is the last id handed out inside
        // it.
        if (this.options.useLayers()) {
            lastItem.setId(IntConverter.toInvariantString(this.itemCounter));
        }
        this.nodeStack.pop();
    }

    @Override
    public void visitText(final ApsText text) {
        // The text's own transform is cloned so the flips below do not change the source node.
        final Matrix transform = text.getTransform() == null ? new Matrix() : text.getTransform().deepClone();
        // Outside mode 1 a flip (1,0,0,-1,0,0) is combined with order 0 when the text has its own
        // transform, then the page flip with order 1; the group matrix is combined last in every
        // mode.
        if (this.options.getMode() != 1) {
            if (text.getTransform() != null) {
                transform.multiply(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f), 0);
            }
            transform.multiply(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight), 1);
        }
        transform.multiply(this.currentMatrix(), 1);
        float angle;
        // Angle in degrees from atan2(m21, m22): m21 = 0, m22 = 1 gives 0, m21 = 0.5, m22 = 0.866
        // gives about 30. Mode 1 reads the full transform, other modes only the text's own one.
        if (this.options.getMode() == 1) {
            angle = Operators.castToFloat(MathHelper.atan2(transform.getM21(), transform.getM22()) * 180.0 / 3.141592653589793, 14);
        }
        else {
            angle = text.getTransform() == null ? 0.0f
                    : Operators.castToFloat(Double.valueOf(MathHelper.atan2(text.getTransform().getM21(), text.getTransform().getM22()) * 180.0
                    / 3.141592653589793), 14);
        }
        // Bold is derived from a stroke of width 1 or more when the option asks for it.
        final boolean bold = this.options.isBoldFromStroke() && text.getStroke() != null && text.getStroke().getWidth() >= 1.0f;
        boolean italic = false;
        // Angles within 0.1 degree count as unrotated. An angle between 5 and 20 on a non-italic
        // font is treated as a slant and drawn italic; other angles go to drawTextOnPath in layer
        // mode with advances, become one rotated node in mode 0, and otherwise fall through
        // unrotated.
        if (MathHelper.abs(angle) > 0.1f) {
            if (angle > 5.0f && angle < 20.0f && !text.getFont().isItalic()) {
                italic = true;
            }
            else {
                if (this.options.useLayers() && text.getAdvances() != null) {
                    this.drawTextOnPath(text, transform, -angle);
                    return;
                }
                if (this.options.getMode() == 0) {
                    this.nodeStack.peek().addChild(TextNodeFactory.createRotatedText(text, ++this.itemCounter, transform));
                    return;
                }
            }
        }
        // Starts a new layer at angle 0 unless text at that angle was emitted last; setting
        // pendingBreak then keeps the following text in the same layer.
        this.emitLayer(null);
        this.pendingBreak = true;
        final PointF origin = transform.transformPoint(text.getPosition().deepClone()).deepClone();
        // Single-element arrays act as out parameters for resolveFont.
        final boolean[] nonUniformHolder = { false };
        final Font[] fontHolder = { null };
        final boolean failed = !this.resolveFont(text, transform, nonUniformHolder, fontHolder, italic, bold);
        final boolean nonUniform = nonUniformHolder[0];
        final Font font = fontHolder[0];
        // resolveFont fails only on a zero font size, in which case nothing is emitted.
        if (failed) {
            return;
        }
        final String chars = text.getText();
        final RectangleF clip = this.currentClip().deepClone();
        int skipped = 0;
        // With advances, each glyph becomes its own element; without them the whole string is
        // emitted as one element further down.
        if (text.getAdvances() != null) {
            // value1 is a glyph's advance, with -1 meaning its measured width, and value2 an extra
            // offset added to its x position.
            final ApsGlyphAdvances advances = new ApsGlyphAdvances(text.getAdvances(), chars.length());
            // leading spaces without an explicit advance are dropped
            for (int index = 0; index < advances.count() && index < chars.length() && chars.charAt(index) == ' ' && FontClassifier.isSymbolFont(font) && FloatHelper.areEqual(advances.getValue1(index), -1.0f); ++index) {
                // Only spaces at the start in a symbol font are skipped this way.
                ++skipped;
            }
            // Sum of the advances of earlier glyphs, scaled by |m11| when positioning: advances 5
            // and 6 with m11 = 2 put the third glyph 22 units right of the origin plus 2 * value2.
            float extraOffset = 0.0f;
            for (int index = skipped; index < advances.count(); ++index) {
                // Advance entries beyond the end of the string are ignored.
                if (index < chars.length()) {
                    final PointF base = origin.deepClone();
                    final char charAt = chars.charAt(index);
                    final float measuredWidth = text.getFont().measureString(CharHelper.fromChar(charAt)).getWidth();
                    final float value1 = advances.getValue1(index);
                    // A glyph is kept when it has an advance or a measured width, or lies in
                    // U+0300..U+036F or U+0900..U+097F; the bidirectional controls U+202A..U+202E
                    // are always skipped.
                    if ((!FloatHelper.areEqual(value1, 0.0f) || !FloatHelper.areEqual(measuredWidth, 0.0f)
                            || charAt >= '\u0300' && (charAt <= '\u036f' || charAt >= '\u0900') && charAt <= '\u097f')
                            && (charAt < '\u202a' || charAt > '\u202e')) {
                        // In mode 1 a character the font's char map lacks is not drawn, but its
                        // advance still moves later glyphs.
                        if (this.options.getMode() == 1 && font.getFontData().getCharMap().getGlyphIndex(charAt) == font.getFontData().getCharMap().getMissingGlyphIndex()) {
                            extraOffset += value1;
                        }
                        else {
                            final float advance = FloatHelper.areEqual(value1, -1.0f) ? measuredWidth : value1;
                            final float value2 = advances.getValue2(index);
                            final SizeF glyphSize = font.measureString(CharHelper.fromChar(charAt));
                            // A zero measured height falls back to (ascender - descender) /
                            // unitsPerEm; for example 1900 and -500 over 2048 gives about 1.17.
                            if (FloatHelper.areEqual(glyphSize.getHeight(), 0.0f)) {
                                glyphSize.setHeight((float) (font.getFontData().getAscender() - font.getFontData().getDescender()) / font.getFontData().getUnitsPerEm());
                            }
                            // Width is |m11| times the width measured with the source font; when
                            // nonUniform the height is scaled by m22 / m11, because the font size
                            // was taken from m11 only.
                            final SizeF size = new SizeF(MathHelper.abs(transform.getM11() * measuredWidth),
                                    nonUniform ? (glyphSize.getHeight() * transform.getM22() / transform.getM11()) : glyphSize.getHeight());
                            final PointF position = new PointF(base.getX() + MathHelper.abs(transform.getM11() * value2) + MathHelper.abs(transform.getM11() * extraOffset), base.getY());
                            // A tiny width keeps the glyph box from being empty in the clip tests.
                            if (FloatHelper.areEqual(size.getWidth(), 0.0f)) {
                                size.setWidth(1.0E-4f);
                            }
                            // share of the glyph height that has to stay visible inside the clip
                            float visibleRatio = 0.5f;
                            // In mode 0 smaller fonts must show more of their height: below 10 it
                            // is 80%, below 12 it is 70%, below 15 it is 60%, otherwise 50%.
                            if (this.options.getMode() == 0) {
                                if (font.getHeight() < 10.0f) {
                                    visibleRatio = 0.8f;
                                }
                                else if (font.getHeight() < 12.0f) {
                                    visibleRatio = 0.7f;
                                }
                                else if (font.getHeight() < 15.0f) {
                                    visibleRatio = 0.6f;
                                }
                            }
                            // The glyph box starts one font height above the baseline; with font
                            // height 11 and ratio 0.7, more than 7.7 units must lie inside the
                            // clip. Mode 1 and an empty clip stack skip this test.
                            if (this.options.getMode() == 1 || this.clipStack.size() == 0 || RectangleF.intersect(clip.deepClone(), new RectangleF(new PointF(position.getX(), position.getY() - font.getHeight()), size.deepClone())).getHeight() > font.getHeight() * visibleRatio) {
                                // In a symbol font, a space as wide as the font's own space or
                                // wider is dropped unless spaces are kept or the mode is 0.
                                if (charAt != ' ' || !FontClassifier.isSymbolFont(font) || size.getWidth() < font.getCharWidth(' ') || this.options.isKeepSpaces() || this.options.getMode() == 0) {
                                    final String glyph = CharHelper.fromChar(charAt);
                                    final ApsText glyphText = new ApsText(font, text.getFill(), text.getColor(), position.deepClone(), glyph, size.deepClone(), text.getFlags());
                                    // The element id is taken here; text emitted as nodes takes a
                                    // second id for the node.
                                    glyphText.setId(IntConverter.toInvariantString(++this.itemCounter));
                                    glyphText.setAction(text.getAction());
                                    boolean emit = true;
                                    // In layer mode, a glyph measured wider than 1.5 times its
                                    // advance, or a combining character, is put in a layer of its
                                    // own by flushing before and after it.
                                    final boolean isolate = this.options.useLayers() && (measuredWidth > 1.5f * advance || this.isCombiningChar(charAt));
                                    if (isolate) {
                                        this.flushPending();
                                    }
                                    // In mode 1, a glyph cut at the bottom by more than about a
                                    // unit gets overflow_h, the height from glyph top to clip
                                    // bottom. Example: top 100, height 12, clip bottom 106 gives
                                    // 107 < 112 and 7 < 12, so overflow_h is 6. Otherwise a glyph
                                    // showing too little is dropped.
                                    if (this.clipStack.size() != 0 && this.options.getMode() == 1) {
                                        final RectangleF glyphBounds = new RectangleF(new PointF(position.getX(), position.getY() - font.getHeight()), size.deepClone());
                                        final RectangleF visible = RectangleF.intersect(clip.deepClone(), glyphBounds.deepClone()).deepClone();
                                        if (!this.isEmptyBounds(visible) && MathHelper.round((double) visible.getBottom()) + 1.0 < MathHelper.floor(glyphBounds.getBottom())
                                                && MathHelper.round((double) (glyphBounds.getBottom() - visible.getBottom())) + 1.0 < MathHelper.floor(size.getHeight())) {
                                            glyphText.getProperties().set("overflow_h", FloatHelper.format(clip.getBottom() - glyphBounds.getTop(), "0.##", CultureInfo.getInvariantCulture()));
                                        }
                                        else if (visible.getHeight() <= font.getHeight() * visibleRatio) {
                                            emit = false;
                                        }
                                    }
                                    // In mode 0 a single space in a symbol font is not emitted.
                                    if (emit && (!glyphText.getText().equals(" ") || this.options.getMode() != 0 || !FontClassifier.isSymbolFont(font))) {
                                        if (this.options.isTextAsNodes()) {
                                            this.nodeStack.peek().addChild(TextNodeFactory.createText(glyphText, ++this.itemCounter));
                                        }
                                        else {
                                            this.currentGroup.addElement(glyphText);
                                        }
                                        // A non-uniform glyph keeps the whole transform, since its
                                        // font size reflects m11 alone.
                                        if (nonUniform) {
                                            glyphText.setTransform(transform.deepClone());
                                        }
                                        // The stored width is the advance scaled by m11.
                                        glyphText.setTextWidth(Operators.boxFloat(transform.getM11() * advance));
                                        if (isolate) {
                                            this.flushPending();
                                        }
                                    }
                                }
                            }
                            // Once a glyph passes the width filter its advance is added whether or
                            // not it was emitted, so clipped glyphs do not shift later ones.
                            extraOffset += advance;
                        }
                    }
                }
            }
        }
        else {
            // The recorded size is corrected from the measurement: recorded 40x10 and measured
            // 90x12 gives 90/40 = 2.25, so the size becomes 90x12. If only the height ratio
            // exceeds 2, only the height is replaced; a recorded zero side takes the whole
            // measured size.
            final SizeF measured = font.measureString(text.getText()).deepClone();
            if (!FloatHelper.areEqual(text.getSize().getWidth(), 0.0f) && !FloatHelper.areEqual(text.getSize().getHeight(), 0.0f)) {
                if (measured.getWidth() / text.getSize().getWidth() > 2.0f) {
                    text.setSize(measured.deepClone());
                }
                else if (measured.getHeight() / text.getSize().getHeight() > 2.0f) {
                    text.setSize(new SizeF(text.getSize().getWidth(), measured.getHeight()));
                }
            }
            else {
                text.setSize(measured.deepClone());
            }
            // Under an active clip, text whose box misses the clip entirely is dropped.
            if (this.clipStack.size() != 0 && RectangleF.intersect(clip.deepClone(), new RectangleF(origin.deepClone(), text.getSize().deepClone())).isEmpty()) {
                return;
            }
            final ApsText copy = new ApsText(font, text.getFill(), text.getColor(), origin.deepClone(), text.getText(), text.getSize().deepClone(), text.getFlags());
            copy.setId(IntConverter.toInvariantString(++this.itemCounter));
            copy.setAction(text.getAction());
            copy.setTextWidth(Float.valueOf(transform.getM11() * text.getSize().getWidth()));
            if (this.options.isTextAsNodes()) {
                this.nodeStack.peek().addChild(TextNodeFactory.createText(copy, ++this.itemCounter));
            }
            else {
                this.currentGroup.addElement(copy);
            }
        }
    }

    /**
     * Emits each glyph of rotated text as an axis-aligned box in a new layer. visitText passes the
     * negated angle, so flushGroups receives the original one and stores it as the layer rotation.
     */
    public void drawTextOnPath(final ApsText text, final Matrix matrix, final float angle) {
        this.flushGroups(null, -angle);
        this.pendingBreak = true;
        text.setId(IntConverter.toInvariantString(++this.itemCounter));
        final PointF origin = text.getPosition().deepClone();
        // Scale is the length of the matrix's first row: m11 = 0.6 and m12 = 0.8 give 1.
        final float scale = (float) MathHelper.sqrt(MathHelper.pow(matrix.getM11(), 2.0) + MathHelper.pow(matrix.getM12(), 2.0));
        // Without advances only the layer and the id are produced.
        if (text.getAdvances() == null) {
            return;
        }
        final ApsGlyphAdvances advances = new ApsGlyphAdvances(text.getAdvances(), text.getText().length());
        float offset = 0.0f;
        // The font size is scaled by the same factor as the matrix.
        final Font font = new Font(scale * text.getFont().getSize(), text.getFont().getStyle(), text.getFont().getFontData());
        for (int index = 0; index < advances.count(); ++index) {
            if (index < text.getText().length()) {
                final PointF base = origin.deepClone();
                final float value1 = advances.getValue1(index);
                final float value2 = advances.getValue2(index);
                final SizeF size = text.getFont().measureString(CharHelper.fromChar(text.getText().charAt(index))).deepClone();
                if (FloatHelper.areEqual(size.getHeight(), 0.0f)) {
                    size.setHeight((float) (text.getFont().getFontData().getAscender() - text.getFont().getFontData().getDescender()) / text.getFont().getFontData().getUnitsPerEm());
                }
                // A glyph measured with zero width takes its advance as width.
                if (FloatHelper.areEqual(size.getWidth(), 0.0f)) {
                    size.setWidth(value1);
                }
                // Position in the text's unscaled space: origin plus value2 plus the sum of
                // earlier advances.
                final PointF position = new PointF(base.getX() + value2 + offset, base.getY());
                final boolean isolate = this.options.useLayers() && (size.getWidth() > 1.5f * value1 || this.isCombiningChar(text.getText().charAt(index)));
                final String glyph = CharHelper.fromChar(text.getText().charAt(index));
                // Both corners of the glyph box are mapped through a rotation by -angle combined
                // with the text matrix; their min corner and absolute extents give the
                // axis-aligned box, while the layer carries the rotation.
                final Matrix rotation = new Matrix();
                rotation.rotate(-angle);
                rotation.concat(matrix);
                final PointF[] corners = { position, new PointF(position.getX() + size.getWidth(), position.getY() + size.getHeight()) };
                rotation.transformPoints(corners);
                final ApsText glyphText = new ApsText(font, text.getFill(), text.getColor(), new PointF(MathHelper.min(corners[0].getX(), corners[1].getX()), MathHelper.min(corners[0].getY(), corners[1].getY())), glyph,
                        new SizeF(MathHelper.abs(corners[0].getX() - corners[1].getX()), MathHelper.abs(corners[0].getY() - corners[1].getY())), text.getFlags());
                glyphText.setId(IntConverter.toInvariantString(++this.itemCounter));
                glyphText.setAction(text.getAction());
                if (isolate) {
                    this.flushPending();
                }
                this.currentGroup.addElement(glyphText);
                // Width stored is the advance times the matrix scale.
                glyphText.setTextWidth(Operators.boxFloat(scale * value1));
                if (isolate) {
                    this.flushPending();
                }
                offset += value1;
            }
        }
    }

    /**
     * Clearing pendingBreak makes emitLayer start a new layer even at the same angle; setting it
     * again lets the next text join that layer.
     */
    private void flushPending() {
        this.pendingBreak = false;
        this.emitLayer(null);
        this.pendingBreak = true;
    }

    @Override
    public void visitPath(final ApsPath path) {
        // The copy is attached and then pushed so that nested content goes inside it; endVisitPath
        // pops it.
        final ApsPath pathNode = this.copyPath(path);
        this.emitNode(pathNode);
        this.nodeStack.push(pathNode);
    }

    @Override
    public void endVisitPath(final ApsPath path) {
        final ApsPath copy = (ApsPath) this.nodeStack.pop();
        final ApsContainer parent = this.nodeStack.peek();
        // Bounds of the copy are mapped by the group matrix and normalised, since a flip can give
        // a negative width or height.
        final RectangleF bounds = new ApsPathBounds().calculate(copy);
        final RectangleF transformed = this.currentMatrix().transformRectangle(bounds);
        final RectangleF normalized = RectangleF.fromLTRB(Math.min(transformed.getLeft(), transformed.getRight()), Math.min(transformed.getTop(), transformed.getBottom()),
                Math.max(transformed.getLeft(), transformed.getRight()), Math.max(transformed.getTop(), transformed.getBottom()));
        // paths lying completely outside the clip are dropped again
        if (RectangleF.intersect(this.currentClip(), normalized).isEmpty()) {
            // The copy was attached in visitPath and is removed here, after its children were
            // visited.
            parent.removeChild(copy);
        }
    }

    @Override
    public void visitPathGroup(final ApsPathGroup pathGroup) {
        // Only the mode is copied; children are added through nodeStack as they are visited.
        final ApsPathGroup clipNode = this.copyClipNode(pathGroup);
        this.emitNode(clipNode);
        this.nodeStack.push(clipNode);
    }

    @Override
    public void endVisitPathGroup(final ApsPathGroup pathGroup) {
        this.nodeStack.pop();
    }

    @Override
    public void visitPrimitive(final ApsPrimitive primitive) {
        // The original node is attached, not a copy.
        this.emitNode(primitive);
    }

    @Override
    public void visitPathShape(final ApsPathShape shape) {
        this.emitNode(shape);
    }

    /**
     * The id is set on the source image before either branch.
     */
    @Override
    public void visitImage(final ApsImage image) {
        image.setId(IntConverter.toInvariantString(++this.itemCounter));
        // In image mode the raster goes to the layer on top of groupStack, not to nodeStack.
        if (this.imageMode) {
            this.renderImage(image);
            return;
        }
        // The wrapper group carries an identity transform.
        final ApsGroup group = new ApsGroup();
        group.setTransform(new Matrix());
        group.addChild(image);
        this.emitNode(group);
    }

    /**
     * Type values are compared in lower case. A layer canvas starts a PageLayer through
     * flushGroups, which pushes it on groupStack; a mask canvas adds a mask with an inner group
     * and pushes both, so content lands in the group; a graphictext canvas pushes one new canvas.
     * Returning true lets the visitor enter the children.
     */
    @Override
    public boolean visitCanvas(final ApsCanvas canvas) {
        if (canvas.getProperties().contains("Type") && "layer".equals(StringHelper.toLower(canvas.getProperties().get("Type")))) {
            this.emitLayer(canvas);
        }
        if (canvas.getProperties().contains("Type") && canvas.getProperties().get("Type").toLowerCase().equals("mask")) {
            final ApsCanvas mask = new ApsCanvas();
            mask.getProperties().set("Type", "mask");
            this.nodeStack.peek().addChild(mask);
            final ApsGroup group = new ApsGroup();
            mask.addChild(group);
            this.nodeStack.push(mask);
            this.nodeStack.push(group);
        }
        if (canvas.getProperties().contains("Type") && StringHelper.toLower(canvas.getProperties().get("Type")).equals("graphictext")) {
            final ApsCanvas graphicText = new ApsCanvas();
            graphicText.getProperties().set("Type", "graphictext");
            this.nodeStack.peek().addChild(graphicText);
            this.nodeStack.push(graphicText);
        }
        return true;
    }

    @Override
    public void endVisitCanvas(final ApsCanvas canvas) {
        if (canvas.getProperties().contains("Type") && "layer".equals(StringHelper.toLower(canvas.getProperties().get("Type")))) {
            // Closing a layer returns text output to the enclosing layer.
            this.groupStack.pop();
            this.currentGroup = this.groupStack.peek();
        }
        if (canvas.getProperties().contains("Type") && canvas.getProperties().get("Type").toLowerCase().equals("mask")) {
            // Two pops match the mask and its inner group pushed in visitCanvas.
            this.nodeStack.pop();
            this.nodeStack.pop();
        }
        if (canvas.getProperties().contains("Type") && StringHelper.toLower(canvas.getProperties().get("Type")).equals("graphictext")) {
            this.nodeStack.pop();
        }
    }

    /**
     * Rasterises an image under the current transform into a bitmap sized by its transformed box,
     * then adds the encoded result to the layer on top of groupStack. On out-of-memory or argument
     * failures the image data is cleared before rethrowing.
     */
    public void renderImage(final ApsImage image) {
        try {
            final Matrix currentMatrix = this.currentMatrix();
            final Matrix flip = new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight);
            // Only the linear part is used: the matrix with negated off-diagonals, then the flip,
            // then a scale of 1/width and -1/height. The placement is computed separately below.
            final AffineMatrix transform = new AffineMatrix(currentMatrix.getM11(), -currentMatrix.getM12(), -currentMatrix.getM21(), currentMatrix.getM22(),
                    0.0f, 0.0f);
            transform.multiply(new AffineMatrix(flip.getM11(), flip.getM12(), flip.getM21(), flip.getM22(), 0.0f, 0.0f));
            transform.multiply(new AffineMatrix(1.0f / image.getSize().getWidth(), 0.0f, 0.0f, -1.0f / image.getSize().getHeight(), 0.0f, 0.0f));
            final RectangleF rect = new RectangleF(0.0f, 0.0f, image.getSize().getWidth(), image.getSize().getHeight());
            final PointF[] corners = { new PointF(rect.getLeft(), rect.getTop()), new PointF(rect.getRight(), rect.getTop()), new PointF(rect.getLeft(), rect.getBottom()), new PointF(rect.getRight(), rect.getBottom()) };
            transform.transformPoints(corners);
            // Starting at 0 keeps the origin inside the box.
            float minX = 0.0f;
            float minY = 0.0f;
            float maxX = 0.0f;
            float maxY = 0.0f;
            for (final PointF corner : corners) {
                minX = MathHelper.min(minX, corner.getX());
                minY = MathHelper.min(minY, corner.getY());
                maxX = MathHelper.max(maxX, corner.getX());
                maxY = MathHelper.max(maxY, corner.getY());
            }
            final float width = MathHelper.abs(maxX - minX);
            final float height = MathHelper.abs(maxY - minY);
            // The raster's longer side matches the image's longer side: a 400x200 image whose box
            // is 100x50 gets scale 4, giving 400x200 pixels.
            final float scale = MathHelper.max(image.getSize().getWidth(), image.getSize().getHeight()) / MathHelper.max(width, height);
            final float scaledWidth = width * scale;
            final float scaledHeight = height * scale;
            final int pixelWidth = Operators.castToInt32(Double.valueOf(MathHelper.round((double) scaledWidth)), 14);
            final int pixelHeight = Operators.castToInt32(Double.valueOf(MathHelper.round((double) scaledHeight)), 14);
            // Ratios correct for rounding the size to whole pixels.
            final float ratioX = pixelWidth / scaledWidth;
            final float ratioY = pixelHeight / scaledHeight;
            // Skew counts only when both off-diagonal elements are non-zero; a skewed image always
            // uses pixel format 2498570.
            final boolean skewed = !FloatHelper.areEqual(transform.getElements()[1], 0.0f) && !FloatHelper.areEqual(transform.getElements()[2], 0.0f);
            final Image decodeImage = decodeImage(image.getData(), skewed);
            final Matrix adjust = new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
            // The bitmap may be allocated smaller than requested; adjust then holds the shrink
            // ratio, folded into the transform below.
            final Bitmap scaledImage = this.createScaledImage(pixelWidth, pixelHeight, !skewed && decodeImage.getPixelFormat() == 137224 ? 137224 : 2498570, adjust, 5);
            final Graphics graphics = Graphics.fromImage(scaledImage);
            transform.multiply(new AffineMatrix(scale * adjust.getM11() * ratioX, 0.0f, 0.0f, scale * adjust.getM22() * ratioY, 0.0f, 0.0f));
            final float[] elements = transform.getElements();
            // The translation moves the box's minimum corner to the bitmap origin.
            graphics.setTransform(new AffineMatrix(elements[0], elements[1], elements[2], elements[3], -minX * scale * adjust.getM11() * ratioX,
                    -minY * scale * adjust.getM22() * ratioY));
            graphics.drawImage(decodeImage, 0, 0);
            // Placement comes from the matrix offsets, flipped against the page height.
            final ApsImage rendered = new ApsImage(new PointF(currentMatrix.getOffsetX() - currentMatrix.getM12() + minX, this.pageHeight - currentMatrix.getOffsetY() - currentMatrix.getM22() + minY),
                    new SizeF(width, height), this.encodeImage(scaledImage));
            this.groupStack.peek().addElement(rendered);
            return;
        }
        catch (Throwable t) {
            if (t instanceof OutOfMemoryException || t instanceof ArgumentException) {
                image.setData((byte[]) null);
            }
            throw (RuntimeException) t;
        }
    }

    private RectangleF currentClip() {
        // With an empty clip stack the page bounds are returned.
        final RectangleF result = this.pageBounds.deepClone();
        for (final RectangleF clip : this.clipStack) {
            RectangleF.intersect(result.deepClone(), clip.deepClone()).copyTo(result);
        }
        return result;
    }

    /**
     * Each retry shrinks both sides to 2/3: 3000x1500 becomes 2000x1000, then 1333x666. The
     * holders return the size actually allocated; with useFallback off or no attempts left the
     * failure is rethrown.
     */
    private Bitmap createImageWithRetry(final int[] widthHolder, final int[] heightHolder, final int pixelFormat, final int attempts) {
        try {
            return new Bitmap(widthHolder[0], heightHolder[0], pixelFormat);
        }
        catch (RuntimeException e) {
            // shrink the bitmap and try again when it cannot be allocated
            if (this.useFallback && attempts > 0 && (Operators.is(e, OutOfMemoryException.class) || e instanceof ArgumentException)) {
                widthHolder[0] = Operators.castToInt32(Float.valueOf(widthHolder[0] * 0.6666667f), 13);
                heightHolder[0] = Operators.castToInt32(Float.valueOf(heightHolder[0] * 0.6666667f), 13);
                return this.createImageWithRetry(widthHolder, heightHolder, pixelFormat, attempts - 1);
            }
            throw e;
        }
    }

    private byte[] encodeImage(final Bitmap bitmap) {
        final MemoryStream stream = new MemoryStream();
        try {
            // Format 137224 is saved as JPEG and every other format as PNG.
            if (bitmap.getPixelFormat() == 137224) {
                bitmap.save(stream, ImageFormat.getJpeg());
            }
            else {
                bitmap.save(stream, ImageFormat.getPng());
            }
            return stream.toArray();
        }
        finally {
            if (stream != null) {
                // The stream is disposed even when saving fails.
                stream.dispose();
            }
        }
    }

    /**
     * The source is redrawn into a new bitmap of the chosen pixel format, matching the choice in
     * renderImage.
     */
    private static Image decodeImage(final byte[] data, final boolean skewed) {
        final Image source = Image.fromStream(new MemoryStream(data));
        final Bitmap bitmap = new Bitmap(source.getWidth(), source.getHeight(), (!skewed && source.getPixelFormat() == 137224) ? 137224 : 2498570);
        Graphics.fromImage(bitmap).drawImageRect(source, 0, 0, source.getWidth(), source.getHeight());
        return bitmap;
    }

    private Bitmap createScaledImage(final int width, final int height, final int pixelFormat, final Matrix adjust, final int attempts) {
        final int[] widthHolder = { width };
        final int[] heightHolder = { height };
        final Bitmap imageWithRetry = this.createImageWithRetry(widthHolder, heightHolder, pixelFormat, attempts);
        final int actualWidth = widthHolder[0];
        final int actualHeight = heightHolder[0];
        // adjust receives the allocated/requested ratio: 2000 of 3000 requested gives about 0.667.
        if (actualWidth != width || actualHeight != height) {
            adjust.concat(new Matrix((float) actualWidth / width, 0.0f, 0.0f, (float) actualHeight / height, 0.0f, 0.0f));
        }
        return imageWithRetry;
    }

    private ApsPath copyPath(final ApsPath path) {
        final ApsPath copy = new ApsPath(path.getStroke());
        copy.setFill(path.getFill());
        copy.setPathData(path.getPathData());
        // The clip is kept only when its bounds are non-empty and, unlike group clips, is not
        // pushed on clipStack.
        copy.setClip(this.filterPath(path.getClip(), false));
        copy.setTransform(path.getTransform());
        copy.setId(IntConverter.toInvariantString(++this.itemCounter));
        if (copy.getTransform() == null) {
            copy.setTransform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
        }
        // Outside mode 1 the page flip is combined with order 1.
        if (this.options.getMode() != 1) {
            copy.getTransform().multiply(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight), 1);
        }
        // widen strokes that would end up thinner than the configured minimum
        if (this.options.getMinLineWidth() > 0.0f && copy.getStroke() != null) {
            final float minWidth = this.options.getMinLineWidth();
            final Matrix matrix = this.currentMatrix().deepClone();
            matrix.multiply(copy.getTransform(), 1);
            // Points (0,0), (w,w) and (0,w) are mapped through the group matrix and path
            // transform, and their distances measure the stroke on screen. Example: w = 0.5 with
            // no scaling gives vertical 0.5 and diagonal 0.707; a minimum of 1 takes the vertical
            // branch, so the width becomes 0.5 * 2 = 1.
            final PointF[] points = { new PointF(0.0f, 0.0f), new PointF(copy.getStroke().getWidth(), copy.getStroke().getWidth()), new PointF(0.0f, copy.getStroke().getWidth()) };
            matrix.transformPoints(points);
            final float diagonal = (float) MathHelper.sqrt(MathHelper.pow(points[1].getY() - points[0].getY(), 2.0) + MathHelper.pow(points[1].getX() - points[0].getX(), 2.0));
            final float vertical = (float) MathHelper.sqrt(MathHelper.pow(points[2].getY() - points[0].getY(), 2.0) + MathHelper.pow(points[2].getX() - points[0].getX(), 2.0));
            // The shorter non-zero measure decides the scale; when the diagonal is shorter but not
            // below the minimum, the vertical test still applies.
            if (diagonal < vertical && diagonal < minWidth && !FloatHelper.areEqual(diagonal, 0.0f)) {
                copy.getStroke().setWidth(copy.getStroke().getWidth() * (minWidth / diagonal));
            }
            else if (vertical < minWidth && !FloatHelper.areEqual(vertical, 0.0f)) {
                copy.getStroke().setWidth(copy.getStroke().getWidth() * (minWidth / vertical));
            }
        }
        return copy;
    }

    /**
     * A null matrix counts as identity, so every group pushes exactly one entry for popMatrix in
     * endVisitNode.
     */
    private void pushMatrix(final Matrix matrix) {
        final Matrix combined = this.currentMatrix().deepClone();
        combined.multiply(matrix != null ? matrix : new Matrix(), 1);
        this.matrixStack.push(combined);
    }

    private void popMatrix() {
        this.matrixStack.pop();
    }

    private Matrix currentMatrix() {
        // The stored instance is returned, so callers clone it before changing it.
        if (this.matrixStack.size() != 0) {
            return this.matrixStack.peek();
        }
        return new Matrix();
    }

    /**
     * filterPath runs before pushMatrix, so a group's clip bounds are mapped by the enclosing
     * matrix, not by the group's own transform.
     */
    private ApsGroup copyElement(final ApsGroup source) {
        final ApsGroup group = new ApsGroup();
        group.setTransform(source.getTransform());
        group.setClip(this.filterPath(source.getClip(), true));
        if (source.getChildCount() == 1 && source.getChild(0) instanceof ApsImage) {
            final ApsImage image = (ApsImage) source.getChild(0);
            // Outside image mode and mode 1, a group holding only an image gets a scale to the
            // unit square (1/width, -1/height, y offset 1) combined with order 0 and the page flip
            // with order 1.
            if (source.getTransform() != null && !this.imageMode && this.options.getMode() != 1) {
                group.getTransform().multiply(new Matrix(1.0f / image.getSize().getWidth(), 0.0f, 0.0f, -1.0f / image.getSize().getHeight(), 0.0f, 1.0f), 0);
                group.getTransform().multiply(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.pageHeight), 1);
            }
            // The hyperlink is copied to the image only in high fidelity, for kind 0 with a
            // non-empty target.
            if (this.options.isHighFidelity() && source.getHyperlink() != null && source.getHyperlink().getKind() == 0 && !StringHelper.isNullOrEmpty(source.getHyperlink().getTarget())) {
                image.setHyperlink(source.getHyperlink());
            }
            this.pushMatrix(group.getTransform());
            return group;
        }
        this.pushMatrix(group.getTransform());
        return group;
    }

    /**
     * Mode 1 treats bounds as empty only when width plus height is zero, so a zero-width line with
     * height still counts; other modes use RectangleF.isEmpty.
     */
    private boolean isEmptyBounds(final RectangleF bounds) {
        if (this.options.getMode() == 1) {
            return FloatHelper.areEqual(bounds.getWidth() + bounds.getHeight(), 0.0f);
        }
        return bounds.isEmpty();
    }

    /**
     * A null path or empty bounds gives a null clip and pushes nothing, which keeps clipStack in
     * step with endVisitNode, since that pops only when the copy has a clip.
     */
    private ApsPath filterPath(final ApsPath path, final boolean pushClip) {
        if (path == null) {
            return null;
        }
        final ApsPath clipPath = path;
        final BoundsVisitor boundsVisitor = new BoundsVisitor();
        clipPath.accept(boundsVisitor);
        // Bounds from BoundsVisitor are mapped to page space by the current matrix.
        final RectangleF bounds = boundsVisitor.getBounds().transform(MatrixConverter.toTransform(this.currentMatrix())).deepClone();
        if (this.isEmptyBounds(bounds)) {
            return null;
        }
        if (pushClip) {
            this.clipStack.push(bounds.deepClone());
        }
        return clipPath;
    }

    private void emitLayer(final ApsCanvas canvas) {
        this.flushGroups(canvas, 0.0f);
    }

    private void flushGroups(final ApsCanvas canvas, final float angle) {
        // A flush without a canvas is skipped when layers are off, or when text at the same angle
        // was emitted last. A canvas always gets through.
        if (canvas == null && (!this.options.useLayers() || this.pendingBreak && FloatHelper.areEqual(angle, this.lastOffset))) {
            return;
        }
        this.lastOffset = angle;
        // Each wrapper nests the previous one, so the last item iterated is the outermost wrapper
        // and heads the list; pushing the list in order leaves the innermost wrapper on top of
        // both stacks.
        final List<ApsGroup> list = new LinkedList<ApsGroup>();
        ApsGroup outer = null;
        ApsGroup lastItem = null;
        final Iterator iterator = this.pageItems.iterator();
        // rebuild the open group chain so that it continues inside the new layer
        while (iterator.hasNext()) {
            final ApsGroup item = (ApsGroup) iterator.next();
            final ApsGroup wrapper = new ApsGroup();
            if (item.getTransform() != null) {
                wrapper.setTransform(item.getTransform().deepClone());
            }
            if (item.getClip() != null) {
                wrapper.setClip(item.getClip());
            }
            if (outer != null) {
                wrapper.addChild(outer);
            }
            outer = wrapper;
            list.add(0, wrapper);
            lastItem = item;
        }
        // An open group still without an id takes the current counter.
        if (lastItem != null && StringHelper.isNullOrEmpty(lastItem.getId())) {
            lastItem.setId(IntConverter.toInvariantString(this.itemCounter));
        }
        // A new layer is created only when at least one group was open.
        if (outer != null && outer.getParent() == null) {
            final ApsCanvas layerCanvas = new ApsCanvas();
            final PageLayer layer = new PageLayer(layerCanvas, canvas == null);
            // The new layer is added to the layer on top of groupStack and becomes the target for
            // text.
            this.groupStack.peek().addLayer(layer);
            this.currentGroup = layer;
            this.rootGroup = layer;
            layer.getCanvas().addChild(outer);
            layer.setRotation(angle);
            // For a named canvas, id and title are copied and the layer is pushed so
            // endVisitCanvas can pop it.
            if (canvas != null) {
                layerCanvas.setId(canvas.getId());
                layerCanvas.setTitle(canvas.getTitle());
                this.groupStack.push(layer);
            }
        }
        // Later output goes into the fresh wrappers; the old copies stay in the previous layer.
        this.nodeStack.clear();
        this.pageItems.clear();
        for (final ApsGroup wrapper : list) {
            this.pageItems.push(wrapper);
            this.nodeStack.push(wrapper);
        }
    }

    /**
     * Adding any non-text node clears pendingBreak, so the next text starts a new layer.
     */
    private void emitNode(final ApsNode node) {
        if (this.pendingBreak) {
            this.pendingBreak = false;
        }
        this.nodeStack.peek().addChild(node);
    }

    private ApsPathGroup copyClipNode(final ApsPathGroup source) {
        final ApsPathGroup copy = new ApsPathGroup();
        copy.setMode(source.getMode());
        return copy;
    }

    private boolean resolveFont(final ApsText text, final Matrix matrix, final boolean[] nonUniformHolder, final Font[] fontHolder, final boolean italic, final boolean bold) {
        // Non-uniform only when m11 and m22 differ, both are positive, advances exist and high
        // fidelity is on.
        nonUniformHolder[0] = !FloatHelper.areEqual(matrix.getM11(), matrix.getM22()) && matrix.getM11() > 0.0f && matrix.getM22() > 0.0f && text.getAdvances() != null
                && this.options.isHighFidelity();
        // Example with m11 = 2, m22 = 1 and size 10: non-uniform gives 20, otherwise the mean
        // scale gives 15.
        final float size = nonUniformHolder[0] ? (MathHelper.abs(matrix.getM11()) * text.getFont().getSize()) : ((MathHelper.abs(matrix.getM11()) + MathHelper.abs(matrix.getM22())) / 2.0f * text.getFont().getSize());
        // style bits: 1 = bold, 2 = italic
        int style = text.getFont().getStyle();
        // Synthesised italic and bold are added only with high fidelity and embedded fonts.
        if (this.options.isHighFidelity() && this.options.isUseEmbeddedFonts()) {
            if (italic) {
                style |= 0x2;
            }
            if (bold) {
                style |= 0x1;
            }
        }
        // With embedded font data, a bit the font name already implies (italic, oblique, -it,
        // bold, -bd) is cleared unless it was synthesised.
        if (this.options.isUseEmbeddedFonts() && text.getFont().getFontData() != null && this.options.isHighFidelity() && (StringHelper.isNullOrEmpty(this.options.getFontOverride()) || StringHelper.toLowerInvariant(text.getFont().getName()).contains("marlett"))) {
            if (!italic && (style & 0x2) == 0x2 && (StringHelper.toLowerInvariant(text.getFont().getName()).contains("italic") || StringHelper.toLowerInvariant(text.getFont().getName()).contains("oblique")
                    || StringHelper.toLowerInvariant(text.getFont().getName()).endsWith("-it"))) {
                style ^= 0x2;
            }
            if (!bold && (style & 0x1) == 0x1 && (StringHelper.toLowerInvariant(text.getFont().getName()).contains("bold") || StringHelper.toLowerInvariant(text.getFont().getName()).endsWith("-bd"))) {
                style ^= 0x1;
            }
        }
        else if (!StringHelper.isNullOrEmpty(this.options.getFontOverride()) && this.options.isHighFidelity()) {
            // With an override font the name markers set the bits, since the substitute font
            // cannot carry them itself.
            if (!italic && (StringHelper.toLowerInvariant(text.getFont().getName()).contains("italic") || StringHelper.toLowerInvariant(text.getFont().getName()).contains("oblique")
                    || StringHelper.toLowerInvariant(text.getFont().getName()).endsWith("-it"))) {
                style |= 0x2;
            }
            if (!bold && (StringHelper.toLowerInvariant(text.getFont().getName()).contains("bold") || StringHelper.toLowerInvariant(text.getFont().getName()).contains("heavy")
                    || StringHelper.toLowerInvariant(text.getFont().getName()).endsWith("-bd") || StringHelper.toLowerInvariant(text.getFont().getName()).endsWith("-hv"))) {
                style |= 0x1;
            }
        }
        // Embedded data is used when allowed and either no override is set or the name contains
        // the one font name tested; otherwise the override name, and last the original name.
        if (this.options.isUseEmbeddedFonts() && text.getFont().getFontData() != null && (StringHelper.isNullOrEmpty(this.options.getFontOverride()) || StringHelper.toLowerInvariant(text.getFont().getName()).contains("marlett"))) {
            fontHolder[0] = new Font(size, style, text.getFont().getFontData());
        }
        else if (!StringHelper.isNullOrEmpty(this.options.getFontOverride()) && this.options.isHighFidelity()) {
            fontHolder[0] = FontFactory.getInstance().createFont(this.options.getFontOverride(), size, style);
        }
        else {
            fontHolder[0] = FontFactory.getInstance().createFont(text.getFont().getName(), size, style);
        }
        // A zero size makes visitText emit nothing.
        if (FloatHelper.areEqual(fontHolder[0].getSize(), 0.0f)) {
            return false;
        }
        // High fidelity keeps the exact size.
        if (this.options.isHighFidelity()) {
            return true;
        }
        // snap the font size to whole or half points
        final float whole = (float) MathHelper.floor(fontHolder[0].getSize());
        final float fraction = fontHolder[0].getSize() - whole;
        // Examples: 10.2 becomes 10, 10.6 becomes 10.5, 10.8 becomes 11, and 0.2 becomes 0.5 so
        // the size never drops to zero.
        if (fraction <= 0.25) {
            if (!FloatHelper.areEqual(whole, 0.0f)) {
                fontHolder[0].setSize(whole);
            }
            else {
                fontHolder[0].setSize(0.5f);
            }
        }
        else if (fraction <= 0.75) {
            fontHolder[0].setSize(whole + 0.5f);
        }
        else {
            fontHolder[0].setSize(whole + 1.0f);
        }
        return true;
    }
}
