/*
 * Walks a page's scene tree as an ElementVisitor and rebuilds it into a tree of RenderLayer
 * objects, cloning groups, transforms and clip regions on the way and splitting text into
 * per-glyph items when glyph position data is present. visitStart creates the root layer and
 * canvas, and each visit/end pair pushes and pops canvasStack, groupStack, matrixStack or
 * clipStack, so every visit call must be matched by its end call. Text passes through resolveFont
 * and lands either in the current layer or in the top canvas. flushLayersWithOffset copies the
 * open group chain into a fresh layer when per-glyph output or a "layer" group needs a boundary.
 * With suppressOutput set, image frames are redrawn into new bitmaps instead of being kept as
 * nodes; endPage drives the walk and returns the root layer.
 */
package com.belvovio.metadata.internal.fixed2float;

import com.belvovio.metadata.internal.slideshowrender.SlideRenderer;
import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.fonts.FontManager;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.graphics.Font2;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BorderPlacer;
import com.belvovio.metadata.internal.drawing2.Annotation2;
import com.belvovio.metadata.internal.drawing2.BoundsCalculator;
import com.belvovio.metadata.internal.drawing2.Caption;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.model.GlyphPositions;
import com.belvovio.metadata.internal.drawing2.Group;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.ItemList;
import com.belvovio.metadata.internal.drawing2.Marker;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.drawing2.PositionedNode;
import com.belvovio.metadata.internal.drawing2.QuadShape;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.common.imaging.rendering.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.arrays2.CharClassifier;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.common.imaging.rendering.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.common.imaging.rendering.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.imaging.rendering.system.exceptions.OutOfMemoryException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class PageContentRenderer extends ElementVisitor {
    /**
     * The top entry is the node that receives new children; flushLayersWithOffset clears it and
     * refills it with copies of the open groups.
     */
    private final Stack<CompositeNode> canvasStack = new Stack<>();
    /**
     * Each entry is the full product of every transform pushed so far, not one step of it, so
     * currentMatrix needs only a peek.
     */
    private final Stack<Matrix2> matrixStack = new Stack<>();
    /**
     * Set in visitStart and used by the page flip matrices (1, 0, 0, -1, 0, pageHeight), which map
     * y to pageHeight - y.
     */
    private float pageHeight;
    /**
     * createBitmap shrinks and retries a failed allocation only while this is true.
     */
    public boolean autoRetry = true;
    public RenderOptions options;
    /**
     * Rectangles pushed by prepareXObject for group borders; currentClip intersects all of them
     * with clipRect.
     */
    private final Stack<FloatRectangle> clipStack = new Stack<>();
    /**
     * When true, visitShapeRef redraws image frames into bitmaps and cloneGroup skips its image
     * flip.
     */
    private boolean suppressOutput = false;
    /**
     * Source of every generated name; visitStart resets it so names restart on each page.
     */
    private int nameCounter = 0;
    /**
     * The bottom entry is the root layer from visitStart; "layer" groups push a layer in
     * flushLayersWithOffset and endShouldVisit pops it again.
     */
    private final Stack<RenderLayer> layerStack = new Stack<>();
    /**
     * Chain of the cloned groups that are still open; flushLayersWithOffset copies it to start a
     * new layer.
     */
    private final com.belvovio.metadata.internal.common.imaging.rendering.system.collections.Generic.Stack<GroupElement> groupStack = new com.belvovio.metadata.internal.common.imaging.rendering.system.collections.Generic.Stack<>();
    /**
     * Page bounds from visitStart, the outer limit for every clip test.
     */
    private FloatRectangle clipRect = FloatRectangle.EMPTY.copy();
    /**
     * Text items go to currentLayer; lastLayer is marked finished when endPage returns.
     */
    private RenderLayer currentLayer = null;
    private RenderLayer lastLayer = null;
    /**
     * Offset of the most recently flushed layer; rotated text at the same angle keeps using that
     * layer.
     */
    private float layerOffset = 0.0F;
    /**
     * True while text keeps going into the same layer; addOperation clears it, so in per-glyph
     * mode the next text starts a new layer.
     */
    private boolean textLayerOpen = false;
    private static final float SHRINK_FACTOR = 0.6666667F;

    /**
     * Returns true for eleven fixed code points; in per-glyph mode a matching glyph is put in a
     * layer of its own.
     */
    private boolean isModifierAccent(char ch) {
        return ch == 0x60
                || ch == 0x2c6
                || ch == 0x2ca
                || ch == 0x2cb
                || ch == 0x2ce
                || ch == 0x2cf
                || ch == 0x2dd
                || ch == 0x2df
                || ch == 0x2f4
                || ch == 0x2f5
                || ch == 0x2f6;
    }

    public boolean getSuppressOutput() {
        return suppressOutput;
    }

    /**
     * Checked by visitShapeRef and cloneGroup; switch it before the walk starts so every frame is
     * handled the same way.
     */
    public void setSuppressOutput(boolean value) {
        suppressOutput = value;
    }

    /**
     * Runs the whole walk, then pops the top of layerStack, which after balanced layer groups is
     * the root layer that visitStart pushed. A null entry raises ArgumentException; an empty stack
     * makes java.util.Stack throw EmptyStackException.
     */
    public RenderLayer endPage(SizedNode page) {
        page.accept(this);
        RenderLayer layer = layerStack.pop();
        if (layer == null) {
            throw new ArgumentException("Structure of ApsPage object is not valid");
        }

        if (lastLayer != null) {
            lastLayer.setFinished(true);
        }

        return layer;
    }

    @Override
    public void visitStart(SizedNode page) {
        // Clip starts as the full page; clipStack entries can only narrow it.
        clipRect = new FloatRectangle(0.0f, 0.0f, page.getWidth(), page.getHeight());
        Group group = new Group();
        // The root layer gets the same true flag that flushLayersWithOffset gives to layers opened
        // for text.
        RenderLayer renderLayer = new RenderLayer(group, true);
        this.currentLayer = renderLayer;
        this.lastLayer = renderLayer;
        layerStack.push(renderLayer);
        canvasStack.push(group);
        nameCounter = 0;
        pageHeight = page.getHeight();
    }

    @Override
    public void visitGroup(GroupElement source) {
        // cloneGroup also pushes the combined matrix and may push a border clip; endGroup undoes
        // both.
        GroupElement group = cloneGroup(source);
        canvasStack.peek().addChild(group);
        groupStack.push(group);
        canvasStack.push(group);
    }

    @Override
    public void endGroup(GroupElement source) {
        // Only groups with a border may have pushed a clip in prepareXObject. The cloned group
        // keeps its border only when a clip was pushed; empty bounds leave it null.
        GroupElement group = groupStack.pop();
        if (group.getBorder() != null && clipStack.size() > 0) {
            clipStack.pop();
        }

        popMatrix();
        // Uses the counter without incrementing it, so the group gets the index of the last name
        // handed out inside it.
        if (this.options.isPerGlyph()) {
            group.setName(Equality.indexName(nameCounter));
        }

        canvasStack.pop();
    }

    @Override
    public void visitFrame(TextItem2 textItem) {
        Matrix2 matrix = textItem.getTransform() == null ? new Matrix2() : textItem.getTransform().copy();
        // Outside mode 1 the matrix gets a y-negation, only when the item has its own transform,
        // and then the page flip; the current group matrix is multiplied in afterwards in every
        // mode.
        if (this.options.getMode() != 1) {
            if (textItem.getTransform() != null) {
                matrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f), 0);
            }

            matrix.multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight), 1);
        }

        matrix.multiply(this.currentMatrix(), 1);

        float angle;
        if (this.options.getMode() == 1) {
            // Degrees from atan2(c, d); for example c = 0.5 and d = 0.866 give 30. Mode 1 reads
            // the combined matrix, the other modes read only the item's own transform.
            angle = Arithmetic.roundTo(MathUtils.atan2(matrix.getC(), matrix.getD()) * 180.0 / StrictMath.PI, 14);
        } else {
            angle = textItem.getTransform() == null ? 0.0F
                    : Arithmetic.roundTo(Double.valueOf(MathUtils.atan2(textItem.getTransform().getC(), textItem.getTransform().getD())
                    * 180.0 / StrictMath.PI), 14);
        }

        // Passed to resolveFont as the bold flag: kerning must be on and the pen at least 1 unit
        // wide.
        boolean strokeBold = this.options.isKerningEnabled() && textItem.getPen() != null && textItem.getPen().getWidth() >= 1.0f;
        boolean slanted = false;
        // Angles between 5 and 20 degrees on a non-symbolic font count as slant: the text stays
        // horizontal and resolveFont gets the italic flag, so 12 degrees is slant. Other angles
        // above 0.1, such as 45, go to showRotatedText in per-glyph mode when glyph data exists,
        // become a BorderPlacer page object in mode 0, and otherwise fall through as unrotated
        // text.
        if (MathUtils.abs(angle) > 0.1f) {
            if (angle > 5.0f && angle < 20.0f && !textItem.getFont().isSymbolic()) {
                slanted = true;
            } else {
                if (this.options.isPerGlyph() && textItem.getHyperlink() != null) {
                    this.showRotatedText(textItem, matrix, -angle);
                    return;
                }
                if (this.options.getMode() == 0) {
                    this.canvasStack.peek().addChild(BorderPlacer.createPage(textItem, ++this.nameCounter, matrix));
                    return;
                }
            }
        }

        // Does work only in per-glyph mode with no text layer open; marking the layer open lets
        // the next text items share it.
        this.flushLayers(null);
        this.textLayerOpen = true;
        Matrix2 textMatrix = matrix;
        // Text origin in page space, after the full matrix.
        PointF2 origin = matrix.transformPoint(textItem.getPosition().copy()).copy();
        // One-element arrays serve as out parameters for resolveFont.
        boolean[] scaleHeightOut = {false};
        Font2[] fontOut = {null};
        boolean resolved = this.resolveFont(textItem, textMatrix, scaleHeightOut, fontOut, slanted, strokeBold);
        boolean scaleHeight = scaleHeightOut[0];
        Font2 font = fontOut[0];
        // A font whose size comes out as zero emits nothing, though textLayerOpen is already set.
        if (!resolved) {
            return;
        }

        String text = textItem.getText();
        FloatRectangle clip = this.currentClip().copy();
        int leadingSpaces = 0;
        // With glyph position data from getHyperlink, each character becomes its own item;
        // otherwise the whole string becomes a single item below.
        if (textItem.getHyperlink() != null) {
            GlyphPositions glyphs = new GlyphPositions(textItem.getHyperlink(), text.length());
            // Skips leading spaces whose advance is the -1 marker, but only while the font is one
            // TextLayoutMetrics caches; these spaces produce no item and no advance.
            for (int index = 0; index < glyphs.getCount() && index < text.length() && text.charAt(index) == ' '
                    && TextLayoutMetrics.isCachedFont(font) && FloatCompare.nearlyEqual(glyphs.getAdvance(index), -1.0f); index++) {
                leadingSpaces++;
            }

            float advanceSum = 0.0f;

            // Glyph entries past the end of the text are ignored.
            for (int index = leadingSpaces; index < glyphs.getCount(); index++) {
                if (index < text.length()) {
                    PointF2 start = origin.copy();
                    char ch = text.charAt(index);
                    float glyphWidth = textItem.getFont().measureGlyph(CharClassifier.toText(ch)).getWidth();
                    float advance = glyphs.getAdvance(index);
                    // A glyph is handled if its advance or width is non-zero or it lies in
                    // 0x300–0x36F or 0x900–0x97F, and never when it lies in 0x202A–0x202E; skipped
                    // glyphs do not move the pen.
                    if ((!FloatCompare.nearlyEqual(advance, 0.0f) || !FloatCompare.nearlyEqual(glyphWidth, 0.0f)
                            || ch >= 0x300 && (ch <= 0x36f || ch >= 0x900) && ch <= 0x97f)
                            && (ch < 0x202a || ch > 0x202e)) {
                        // In mode 1 a character that maps to the font's space glyph yields no item
                        // but still moves the pen by its raw advance.
                        if (this.options.getMode() == 1 && font.getFontFile().getCmap().getGlyphId(ch) == font.getFontFile().getCmap().getSpaceGlyph()) {
                            advanceSum += advance;
                        } else {
                            // An advance of -1 means the glyph's own width is used; for example
                            // advance -1 and width 6 give a step of 6.
                            float step = FloatCompare.nearlyEqual(advance, -1.0f) ? glyphWidth : advance;
                            float offset = glyphs.getOffset(index);
                            SizeF2 glyphSize = font.measureGlyph(CharClassifier.toText(ch));
                            if (FloatCompare.nearlyEqual(glyphSize.getHeight(), 0.0f)) {
                                // Zero-height glyphs take the font's (ascent - descent) /
                                // unitsPerEm; ascent 800, descent -200 and 1000 units give 1.0.
                                glyphSize.setHeight((float) (font.getFontFile().getAscent() - font.getFontFile().getDescent()) / font.getFontFile().getUnitsPerEm());
                            }

                            // Width is scaled by |a|; with scaleHeight the height is scaled by d /
                            // a, so a = 2, d = 3 and height 1 give 1.5.
                            SizeF2 size = new SizeF2(MathUtils.abs(textMatrix.getA() * glyphWidth), scaleHeight ? glyphSize.getHeight() * textMatrix.getD() / textMatrix.getA() : glyphSize.getHeight());
                            // Offset and the running sum are unscaled and are scaled here by |a|:
                            // a = 2, offset 0.5 and sum 10 put the glyph at origin x + 21. y stays
                            // on the baseline.
                            PointF2 position = new PointF2(start.getX() + MathUtils.abs(textMatrix.getA() * offset) + MathUtils.abs(textMatrix.getA() * advanceSum), start.getY());
                            if (FloatCompare.nearlyEqual(size.getWidth(), 0.0f)) {
                                // Keeps a zero-width glyph from giving an empty rectangle in the
                                // clip tests below.
                                size.setWidth(1.0E-4f);
                            }

                            // Share of the line height that must stay inside the clip
                            float threshold = 0.5f;
                            // In mode 0, smaller fonts must keep more of their height inside the
                            // clip: a line height of 11 gives 0.7, so more than 7.7 units must be
                            // visible.
                            if (this.options.getMode() == 0) {
                                if (font.getLineHeight() < 10.0f) {
                                    threshold = 0.8f;
                                } else if (font.getLineHeight() < 12.0f) {
                                    threshold = 0.7f;
                                } else if (font.getLineHeight() < 15.0f) {
                                    threshold = 0.6f;
                                }
                            }

                            // The glyph rectangle runs from baseline minus line height downward.
                            // Spaces in cached fonts also pass only if narrower than the font's
                            // space, if spaces are merged, or in mode 0.
                            if ((this.options.getMode() == 1 || this.clipStack.size() == 0
                                    || FloatRectangle.intersect(clip.copy(), new FloatRectangle(new PointF2(position.getX(), position.getY() - font.getLineHeight()), size.copy())).getHeight() > font.getLineHeight() * threshold)
                                    && (ch != ' ' || !TextLayoutMetrics.isCachedFont(font) || size.getWidth() < font.getCharWidth(' ') || this.options.isMergeSpaces() || this.options.getMode() == 0)) {
                                String glyphText = CharClassifier.toText(ch);
                                TextItem2 glyph = new TextItem2(font, textItem.getFillColor(), textItem.getStrokeColor(), position.copy(), glyphText, size.copy(), textItem.getHorizontalScale());
                                glyph.setName(Equality.indexName(++this.nameCounter));
                                glyph.setEffect(textItem.getEffect());
                                boolean visible = true;
                                // Glyphs wider than 1.5 times their step, such as width 10 against
                                // step 6, or listed accents get their own layer in per-glyph mode
                                // through resetTextState before and after.
                                boolean isolate = this.options.isPerGlyph() && (glyphWidth > 1.5f * step || this.isModifierAccent(ch));
                                if (isolate) {
                                    this.resetTextState();
                                }

                                // Mode 1 with clips: when the glyph's bottom lies more than a unit
                                // below the clip and is cut by less than its height, the visible
                                // height is stored as "overflow_h". For glyph top 100, height 20
                                // and clip bottom 110: 111 < 120 and 11 < 20, so "10" is stored.
                                // Otherwise a glyph at or below the threshold share is dropped.
                                if (this.clipStack.size() != 0 && this.options.getMode() == 1) {
                                    FloatRectangle glyphRect = new FloatRectangle(new PointF2(position.getX(), position.getY() - font.getLineHeight()), size.copy());
                                    FloatRectangle visibleRect = FloatRectangle.intersect(clip.copy(), glyphRect.copy()).copy();
                                    if (!this.isClipEmpty(visibleRect)
                                            && MathUtils.ceil((double) visibleRect.getBottom()) + 1.0D < MathUtils.floor(glyphRect.getBottom())
                                            && MathUtils.ceil((double) (glyphRect.getBottom() - visibleRect.getBottom())) + 1.0D < MathUtils.floor(size.getHeight())) {
                                        glyph.getChildren().put("overflow_h", FloatCompare.format(clip.getBottom() - glyphRect.getTop(), "0.##", CultureData.current()));
                                    } else if (visibleRect.getHeight() <= font.getLineHeight() * threshold) {
                                        visible = false;
                                    }
                                }

                                // Mode 0 still drops spaces in cached fonts here, even after they
                                // pass the checks above.
                                if (visible && (!glyph.getText().equals(" ") || this.options.getMode() != 0 || !TextLayoutMetrics.isCachedFont(font))) {
                                    if (this.options.isGroupText()) {
                                        // Grouped text is wrapped by BorderPlacer and added to the
                                        // canvas, which uses one more name index.
                                        this.canvasStack.peek().addChild(BorderPlacer.createPage(glyph, ++this.nameCounter));
                                    } else {
                                        this.currentLayer.addText(glyph);
                                    }

                                    if (scaleHeight) {
                                        glyph.setTransform(textMatrix.copy());
                                    }

                                    // User data holds the on-page advance, the step scaled by a.
                                    glyph.setUserData(Arithmetic.boxValue(Float.valueOf(textMatrix.getA() * step)));
                                    if (isolate) {
                                        this.resetTextState();
                                    }
                                }
                            }
                            // The pen moves even when the glyph was clipped or dropped, so later
                            // glyphs keep their places.
                            advanceSum += step;
                        }
                    }
                }
            }
        } else {
            SizeF2 measured = font.measureGlyph(textItem.getText()).copy();
            if (!FloatCompare.nearlyEqual(textItem.getSize().getWidth(), 0.0f) && !FloatCompare.nearlyEqual(textItem.getSize().getHeight(), 0.0f)) {
                // A measured size more than twice the declared one replaces it: declared width 10
                // against measured 25 gives a ratio of 2.5, so the measured size is taken.
                // Otherwise only an oversize height is replaced.
                if (measured.getWidth() / textItem.getSize().getWidth() > 2.0f) {
                    textItem.setSize(measured.copy());
                } else if (measured.getHeight() / textItem.getSize().getHeight() > 2.0f) {
                    textItem.setSize(new SizeF2(textItem.getSize().getWidth(), measured.getHeight()));
                }
            } else {
                // A declared size of zero in either dimension is replaced by the measured size.
                textItem.setSize(measured.copy());
            }

            // Emitted when no clip is pushed or when the clip meets the rectangle at the origin.
            if (this.clipStack.size() == 0 || !FloatRectangle.intersect(clip.copy(), new FloatRectangle(origin.copy(), textItem.getSize().copy())).isEmpty()) {
                TextItem2 item = new TextItem2(font, textItem.getFillColor(), textItem.getStrokeColor(), origin.copy(), textItem.getText(), textItem.getSize().copy(), textItem.getHorizontalScale());
                item.setName(Equality.indexName(++this.nameCounter));
                item.setEffect(textItem.getEffect());
                item.setUserData(Float.valueOf(textMatrix.getA() * textItem.getSize().getWidth()));
                if (options.isGroupText()) {
                    this.canvasStack.peek().addChild(BorderPlacer.createPage(item, ++this.nameCounter));
                } else {
                    this.currentLayer.addText(item);
                }
            }
        }
    }

    public void showRotatedText(TextItem2 textItem, Matrix2 matrix, float angle) {
        // Callers pass the negated angle, so the layer offset is the original angle; a new layer
        // opens whenever it differs from layerOffset.
        this.flushLayersWithOffset(null, -angle);
        this.textLayerOpen = true;
        textItem.setName(Equality.indexName(++this.nameCounter));
        PointF2 origin = textItem.getPosition().copy();
        // Scale is the length of the matrix's first column; a = b = 0.7071 gives 1, so the font
        // size is unchanged.
        float scale = (float) MathUtils.sqrt(MathUtils.pow(matrix.getA(), 2.0D) + MathUtils.pow(matrix.getB(), 2.0D));
        // Without glyph data the item is only named, and nothing is added.
        if (textItem.getHyperlink() == null) {
            return;
        }
        GlyphPositions glyphs = new GlyphPositions(textItem.getHyperlink(), textItem.getText().length());
        float advanceSum = 0.0f;
        Font2 font = new Font2(scale * textItem.getFont().getSize(), textItem.getFont().getStyle(), textItem.getFont().getFontFile());
        for (int index = 0; index < glyphs.getCount(); ++index) {
            if (index < textItem.getText().length()) {
                PointF2 start = origin.copy();
                float advance = glyphs.getAdvance(index);
                float offset = glyphs.getOffset(index);
                SizeF2 glyphSize = textItem.getFont().measureGlyph(CharClassifier.toText(textItem.getText().charAt(index))).copy();
                if (FloatCompare.nearlyEqual(glyphSize.getHeight(), 0.0f)) {
                    glyphSize.setHeight((float) (textItem.getFont().getFontFile().getAscent() - textItem.getFont().getFontFile().getDescent()) / textItem.getFont().getFontFile().getUnitsPerEm());
                }

                if (FloatCompare.nearlyEqual(glyphSize.getWidth(), 0.0f)) {
                    // A zero-width glyph takes its advance as width.
                    glyphSize.setWidth(advance);
                }

                // Position stays in item space; the rotation and the matrix are applied to the
                // glyph box below.
                PointF2 position = new PointF2(start.getX() + offset + advanceSum, start.getY());
                boolean isolate = this.options.isPerGlyph() && (glyphSize.getWidth() > 1.5f * advance || this.isModifierAccent(textItem.getText().charAt(index)));
                String glyphText = CharClassifier.toText(textItem.getText().charAt(index));
                Matrix2 glyphMatrix = new Matrix2();
                glyphMatrix.rotate(-angle);
                glyphMatrix.append(matrix);
                // Only two opposite corners are mapped, and the output box spans their min and max
                // x and y.
                PointF2[] corners = new PointF2[]{position, new PointF2(position.getX() + glyphSize.getWidth(), position.getY() + glyphSize.getHeight())};
                glyphMatrix.transformPoints(corners);
                TextItem2 glyph = new TextItem2(font, textItem.getFillColor(), textItem.getStrokeColor(), new PointF2(MathUtils.min(corners[0].getX(), corners[1].getX()), MathUtils.min(corners[0].getY(), corners[1].getY())), glyphText, new SizeF2(MathUtils.abs(corners[0].getX() - corners[1].getX()), MathUtils.abs(corners[0].getY() - corners[1].getY())), textItem.getHorizontalScale());
                glyph.setName(Equality.indexName(++this.nameCounter));
                glyph.setEffect(textItem.getEffect());
                if (isolate) {
                    this.resetTextState();
                }

                // Rotated glyphs get no clip test and always go to currentLayer, even in
                // group-text mode.
                this.currentLayer.addText(glyph);
                glyph.setUserData(Arithmetic.boxValue(Float.valueOf(scale * advance)));
                if (isolate) {
                    this.resetTextState();
                }

                advanceSum += advance;
            }
        }
    }

    /**
     * Clearing the flag forces flushLayers to open a new layer, and then the flag is set again;
     * outside per-glyph mode this does nothing.
     */
    private void resetTextState() {
        this.textLayerOpen = false;
        this.flushLayers(null);
        this.textLayerOpen = true;
    }

    @Override
    public void visitRotation(GroupNode source) {
        // cloneXObject may widen the outline and does not push a matrix; the clone then becomes
        // the canvas for its children.
        GroupNode group = cloneXObject(source);
        addOperation(group);
        canvasStack.push(group);
    }

    @Override
    public void endRotation(GroupNode source) {
        // The clone is measured only after its children are in it; the mapped bounds are
        // normalized because the flip can swap the edges.
        GroupNode group = (GroupNode) canvasStack.pop();
        CompositeNode canvas = canvasStack.peek();
        FloatRectangle bounds = new BoundsCalculator().measure(group);
        FloatRectangle transformed = this.currentMatrix().transformRect(bounds);
        FloatRectangle normalized = FloatRectangle.fromLTRB(Math.min(transformed.getLeft(), transformed.getRight()), Math.min(transformed.getTop(), transformed.getBottom()),
                Math.max(transformed.getLeft(), transformed.getRight()), Math.max(transformed.getTop(), transformed.getBottom()));
        // A clone lying wholly outside the clip is removed from its parent again.
        if (FloatRectangle.intersect(this.currentClip(), normalized).isEmpty()) {
            canvas.removeChild(group);
        }
    }

    @Override
    public void visitPathNode(PathNode source) {
        // Only the closed flag is copied; children arrive through later visits while the clone is
        // on the canvas stack.
        PathNode pattern = clonePattern(source);
        addOperation(pattern);
        canvasStack.push(pattern);
    }

    @Override
    public void endPathNode(PathNode source) {
        this.canvasStack.pop();
    }

    @Override
    public void visitPath(PolylineNode node) {
        // addOperation also closes any open text layer, so the next text starts a new layer in
        // per-glyph mode.
        this.addOperation(node);
    }

    @Override
    public void visitQuad(QuadShape node) {
        this.addOperation(node);
    }

    @Override
    public void visitShapeRef(SlideFrame frame) {
        // The frame is named before either branch, so a redrawn frame also uses a counter index.
        frame.setName(Equality.indexName(++this.nameCounter));
        if (this.suppressOutput) {
            this.rasterizeImage(frame);
            return;
        }
        // Without suppressOutput the frame is wrapped in an identity group and added only if its
        // transformed w × h box meets the clip.
        GroupElement group = new GroupElement();
        group.setTransform(new Matrix2());
        group.addChild(frame);
        FloatRectangle transformed = this.currentMatrix().transformRect(new FloatRectangle(0.0f, 0.0f, frame.getRenderOptions().getWidth(), frame.getRenderOptions().getHeight()));
        FloatRectangle normalized = FloatRectangle.fromLTRB(Math.min(transformed.getLeft(), transformed.getRight()), Math.min(transformed.getTop(), transformed.getBottom()),
                Math.max(transformed.getLeft(), transformed.getRight()), Math.max(transformed.getTop(), transformed.getBottom()));
        if (!FloatRectangle.intersect(this.currentClip(), normalized).isEmpty()) {
            this.addOperation(group);
        }
    }

    @Override
    public void visitCaption(Caption node) {
        this.addOperation(node);
    }

    @Override
    public void visitLine(PositionedNode node) {
        this.addOperation(node);
    }

    @Override
    public void visitText(Annotation2 node) {
        this.addOperation(node);
    }

    @Override
    public void visitItemList(ItemList node) {
        this.addOperation(node);
    }

    @Override
    public void visitMarker(Marker node) {
        this.addOperation(node);
    }

    @Override
    public boolean shouldVisit(Group source) {
        // A "layer" group opens a new layer through flushLayers, which pushes it onto layerStack.
        if (source.getChildren().containsKey("Type") && "layer".equals(StringUtils.normalize(source.getChildren().get("Type")))) {
            this.flushLayers(source);
        }

        if (source.getChildren().containsKey("Type") && source.getChildren().get("Type").toLowerCase().equals("mask")) {
            // A mask becomes a "mask" Group holding a GroupElement; both are pushed so children go
            // into the inner element.
            Group mask = new Group();
            mask.getChildren().put("Type", "mask");
            this.canvasStack.peek().addChild(mask);
            GroupElement content = new GroupElement();
            mask.addChild(content);
            this.canvasStack.push(mask);
            this.canvasStack.push(content);
        }

        if (source.getChildren().containsKey("Type") && StringUtils.normalize(source.getChildren().get("Type")).equals("graphictext")) {
            Group graphicText = new Group();
            graphicText.getChildren().put("Type", "graphictext");
            this.canvasStack.peek().addChild(graphicText);
            this.canvasStack.push(graphicText);
        }

        // Every group is visited; the type checks only add wrapping nodes and layers.
        return true;
    }

    @Override
    public void endShouldVisit(Group source) {
        // Each branch undoes its counterpart in shouldVisit, in the same order and with the same
        // type tests.
        if (source.getChildren().containsKey("Type") && "layer".equals(StringUtils.normalize(source.getChildren().get("Type")))) {
            this.layerStack.pop();
            // The enclosing layer becomes current again.
            this.currentLayer = this.layerStack.peek();
        }

        if (source.getChildren().containsKey("Type") && source.getChildren().get("Type").toLowerCase().equals("mask")) {
            this.canvasStack.pop();
            this.canvasStack.pop();
        }

        if (source.getChildren().containsKey("Type") && StringUtils.normalize(source.getChildren().get("Type")).equals("graphictext")) {
            this.canvasStack.pop();
        }
    }

    /**
     * Redraws the frame's image into a new bitmap sized to its on-page box and adds the result as
     * a frame to the top layer of layerStack.
     */
    public void rasterizeImage(SlideFrame frame) {
        try {
            Matrix2 current = this.currentMatrix();
            Matrix2 flip = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight);
            // Builds the drawing transform from the current linear part with b and c negated, the
            // flip's linear part, and a (1/w, -1/h) scale onto the unit square.
            TransformMatrix transform = new TransformMatrix(current.getA(), -current.getB(), -current.getC(), current.getD(), 0.0f, 0.0f);
            transform.append(new TransformMatrix(flip.getA(), flip.getB(), flip.getC(), flip.getD(), 0.0f, 0.0f));
            transform.append(new TransformMatrix(1.0f / frame.getRenderOptions().getWidth(), 0.0f, 0.0f, -1.0f / frame.getRenderOptions().getHeight(), 0.0f, 0.0f));
            FloatRectangle frameRect = new FloatRectangle(0.0f, 0.0f, frame.getRenderOptions().getWidth(), frame.getRenderOptions().getHeight());
            PointF2[] corners = new PointF2[]{new PointF2(frameRect.getLeft(), frameRect.getTop()), new PointF2(frameRect.getRight(), frameRect.getTop()), new PointF2(frameRect.getLeft(), frameRect.getBottom()), new PointF2(frameRect.getRight(), frameRect.getBottom())};
            transform.transformPoints(corners);
            // The min and max start at 0, so the box always contains the origin.
            float minX = 0.0f;
            float minY = 0.0f;
            float maxX = 0.0f;
            float maxY = 0.0f;
            for (PointF2 corner : corners) {
                minX = MathUtils.min(minX, corner.getX());
                minY = MathUtils.min(minY, corner.getY());
                maxX = MathUtils.max(maxX, corner.getX());
                maxY = MathUtils.max(maxY, corner.getY());
            }

            float width = MathUtils.abs(maxX - minX);
            float height = MathUtils.abs(maxY - minY);
            // Scale makes the box's longer side as long as the frame's longer side: a 400 × 300
            // frame and a 0.8 × 0.6 box give 500, hence 400 × 300 pixels.
            float scale = MathUtils.max(frame.getRenderOptions().getWidth(), frame.getRenderOptions().getHeight()) / MathUtils.max(width, height);
            float scaledWidth = width * scale;
            float scaledHeight = height * scale;
            int pixelWidth = Arithmetic.roundToInt(MathUtils.ceil((double) scaledWidth), 14);
            int pixelHeight = Arithmetic.roundToInt(MathUtils.ceil((double) scaledHeight), 14);
            // Ratio that stretches the drawing to cover the ceiling-rounded pixel size; 199.2
            // rounded to 200 gives about 1.004.
            float widthFix = pixelWidth / scaledWidth;
            float heightFix = pixelHeight / scaledHeight;
            // When both off-diagonal elements are non-zero, decoding and the bitmap use format
            // 2498570 rather than keeping 137224.
            boolean skewed = !FloatCompare.nearlyEqual(transform.toArray()[1], 0.0f) && !FloatCompare.nearlyEqual(transform.toArray()[2], 0.0f);
            ImageBase image = decodeBitmap(frame.getImageData(), skewed);
            // Starts as identity; createScaledBitmap appends the shrink ratio if the bitmap had to
            // be made smaller.
            Matrix2 shrink = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
            RasterBitmap bitmap = this.createScaledBitmap(pixelWidth, pixelHeight, !skewed && image.getPixelFormat() == 137224 ? 137224 : 2498570, shrink, 5);
            GraphicsContext graphics = GraphicsContext.fromBitmap(bitmap);
            transform.append(new TransformMatrix(scale * shrink.getA() * widthFix, 0.0f, 0.0f, scale * shrink.getD() * heightFix, 0.0f, 0.0f));
            float[] elements = transform.toArray();
            // The translation moves the box minimum to pixel 0,0 at the final scale.
            graphics.setTransform(new TransformMatrix(elements[0], elements[1], elements[2], elements[3], -minX * scale * shrink.getA() * widthFix, -minY * scale * shrink.getD() * heightFix));
            graphics.drawImageAt(image, 0, 0);
            // Placed from the current translation minus b, and from pageHeight minus translateY
            // minus d, offset by the box minimum; its size is the unscaled box.
            SlideFrame rasterized = new SlideFrame(new PointF2(current.getTranslateX() - current.getB() + minX, pageHeight - current.getTranslateY() - current.getD() + minY), new SizeF2(width, height), encodeBitmap(bitmap));
            this.layerStack.peek().addFrame(rasterized);
        } catch (Throwable error) {
            // OutOfMemoryException or ArgumentException clears the frame's image data before
            // rethrowing.
            if (error instanceof OutOfMemoryException || error instanceof ArgumentException) {
                frame.setImageData((byte[]) null);
            }

            throw (RuntimeException) error;
        }
    }

    private FloatRectangle currentClip() {
        // Starts from a copy of the page rectangle and narrows it by each pushed clip; with no
        // clips it is just the page.
        FloatRectangle clip = this.clipRect.copy();
        for (FloatRectangle rect : this.clipStack) {
            FloatRectangle.intersect(clip.copy(), rect.copy()).copyTo(clip);
        }

        return clip;
    }

    // Shrinks the requested size by two thirds and retries while attempts remain
    private RasterBitmap createBitmap(int[] width, int[] height, int pixelFormat, int attempts) {
        try {
            return new RasterBitmap(width[0], height[0], pixelFormat);
        } catch (RuntimeException error) {
            // Retries only when autoRetry is on and the error is an OutOfMemoryException or
            // ArgumentException; every other error is rethrown at once.
            if (autoRetry && attempts > 0 && (Arithmetic.isInstanceOf(error, OutOfMemoryException.class) || error instanceof ArgumentException)) {
                // The arrays are written back, so the caller sees the final size: 3000 becomes
                // 2000, then 1333.
                width[0] = Arithmetic.roundToInt(width[0] * 0.6666667f, 13);
                height[0] = Arithmetic.roundToInt(height[0] * 0.6666667f, 13);
                attempts--;
                return this.createBitmap(width, height, pixelFormat, attempts);
            }
            throw error;
        }
    }

    private byte[] encodeBitmap(RasterBitmap bitmap) {
        ByteStream stream = new ByteStream();
        try {
            // Format 137224 is saved as JPEG and every other format as PNG; the stream is disposed
            // in finally.
            if (bitmap.getPixelFormat() == 137224) {
                bitmap.saveTo(stream, ImageFormat.getJpeg());
            } else {
                bitmap.saveTo(stream, ImageFormat.getPng());
            }

            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private static ImageBase decodeBitmap(byte[] data, boolean skewed) {
        // Redraws the loaded image into a fresh bitmap, using the same format rule as
        // rasterizeImage, so source and target agree.
        ImageBase image = ImageBase.load(new ByteStream(data));
        RasterBitmap bitmap = new RasterBitmap(image.getWidth(), image.getHeight(), !skewed && image.getPixelFormat() == 137224 ? 137224 : 2498570);
        GraphicsContext.fromBitmap(bitmap).drawImageRect(image, 0, 0, image.getWidth(), image.getHeight());
        return bitmap;
    }

    private RasterBitmap createScaledBitmap(int width, int height, int pixelFormat, Matrix2 scale, int attempts) {
        int[] widthRef = new int[]{width};
        int[] heightRef = new int[]{height};
        RasterBitmap bitmap = this.createBitmap(widthRef, heightRef, pixelFormat, attempts);
        int actualWidth = widthRef[0];
        int actualHeight = heightRef[0];
        // Records the shrink ratio: asking for 3000 and getting 2000 appends a scale of about
        // 0.667.
        if (actualWidth != width || actualHeight != height) {
            scale.append(new Matrix2((float) actualWidth / width, 0.0f, 0.0f, (float) actualHeight / height, 0.0f, 0.0f));
        }

        return bitmap;
    }

    private GroupNode cloneXObject(GroupNode source) {
        GroupNode group = new GroupNode(source.getOutline());
        group.setDepth(source.getDepth());
        group.setFill(source.getFill());
        // The parent group is measured without pushing a clip.
        group.setParentGroup(prepareXObject(source.getParentGroup(), false));
        group.setMatrix(source.getMatrix());
        group.setName(Equality.indexName(++this.nameCounter));
        if (group.getMatrix() == null) {
            group.setMatrix(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
        }

        if (this.options.getMode() != 1) {
            // Outside mode 1 the group matrix gets the page flip.
            group.getMatrix().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight), 1);
        }

        // Widens outlines that would render thinner than the configured minimum
        if (this.options.getMaxWidth() > 0.0f && group.getOutline() != null) {
            float minWidth = this.options.getMaxWidth();
            Matrix2 matrix = currentMatrix().copy();
            matrix.multiply(group.getMatrix(), 1);
            // Maps the origin, (w, w) and (0, w), then takes the lengths of the diagonal and
            // vertical offsets; the getMaxWidth value serves as the minimum. Under identity, w =
            // 0.2 and minimum 1 give vertical 0.2, so the width is multiplied by 5.
            PointF2[] points = new PointF2[]{new PointF2(0.0f, 0.0f), new PointF2(group.getOutline().getWidth(), group.getOutline().getWidth()), new PointF2(0.0f, group.getOutline().getWidth())};
            matrix.transformPoints(points);
            float diagonal = (float) MathUtils.sqrt(MathUtils.pow(points[1].getY() - points[0].getY(), 2.0D) + MathUtils.pow(points[1].getX() - points[0].getX(), 2.0D));
            float vertical = (float) MathUtils.sqrt(MathUtils.pow(points[2].getY() - points[0].getY(), 2.0D) + MathUtils.pow(points[2].getX() - points[0].getX(), 2.0D));
            if (diagonal < vertical && diagonal < minWidth && !FloatCompare.nearlyEqual(diagonal, 0.0f)) {
                group.getOutline().setWidth(group.getOutline().getWidth() * (minWidth / diagonal));
            } else if (vertical < minWidth && !FloatCompare.nearlyEqual(vertical, 0.0f)) {
                group.getOutline().setWidth(group.getOutline().getWidth() * (minWidth / vertical));
            }
        }

        return group;
    }

    private void pushMatrix(Matrix2 matrix) {
        // A null matrix counts as identity, so every call pushes exactly one entry; endGroup's
        // popMatrix relies on that.
        Matrix2 combined = this.currentMatrix().copy();
        combined.multiply(matrix != null ? matrix : new Matrix2(), 1);
        this.matrixStack.push(combined);
    }

    private void popMatrix() {
        this.matrixStack.pop();
    }

    private Matrix2 currentMatrix() {
        // An empty stack yields a fresh identity matrix.
        return this.matrixStack.size() == 0 ? new Matrix2() : this.matrixStack.peek();
    }

    private GroupElement cloneGroup(GroupElement source) {
        GroupElement group = new GroupElement();
        group.setTransform(source.getTransform());
        // The border goes through prepareXObject with its clip pushed; empty bounds leave the
        // border null.
        group.setBorder(prepareXObject(source.getBorder(), true));
        if (source.getChildCount() == 1 && source.getChild(0) instanceof SlideFrame) {
            SlideFrame image = (SlideFrame) source.getChild(0);
            // For a lone image outside mode 1 and without suppressOutput, the transform gets the
            // unit-square mapping (1/w, -1/h, ty 1) and the page flip.
            if (source.getTransform() != null && !this.suppressOutput && this.options.getMode() != 1) {
                group.getTransform().multiply(new Matrix2(1.0f / image.getRenderOptions().getWidth(), 0.0f, 0.0f, -1.0f / image.getRenderOptions().getHeight(), 0.0f, 1.0f), 0);
                group.getTransform().multiply(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, pageHeight), 1);
            }

            // With font mapping on, a kind-0 clip that has a name becomes the image's owner.
            if (options.isFontMapped() && source.getClip() != null && source.getClip().getKind() == 0 && !StringUtils.isNullOrEmpty(source.getClip().getName())) {
                image.setOwner(source.getClip());
            }

            // Both paths push exactly one matrix, matched by popMatrix in endGroup.
            this.pushMatrix(group.getTransform());
            return group;
        }
        this.pushMatrix(group.getTransform());
        return group;
    }

    private boolean isClipEmpty(FloatRectangle rect) {
        // Mode 1 counts a rectangle as empty only when width plus height is near zero, so 5 × 0 is
        // not empty there.
        if (this.options.getMode() == 1) {
            return FloatCompare.nearlyEqual(rect.getWidth() + rect.getHeight(), 0.0f);
        }
        return rect.isEmpty();
    }

    private GroupNode prepareXObject(GroupNode source, boolean pushClip) {
        if (source == null) {
            return null;
        }

        GroupNode group = source;
        SlideRenderer renderer = new SlideRenderer();
        // Renders the node into a SlideRenderer only to get its bounds under the current matrix.
        group.accept(renderer);
        FloatRectangle bounds = renderer.getCanvas().transformBounds(MatrixUtils.toTransformMatrix(this.currentMatrix())).copy();
        // Empty bounds give null, so nothing is pushed and the clone carries no border.
        if (this.isClipEmpty(bounds)) {
            return null;
        }
        if (pushClip) {
            this.clipStack.push(bounds.copy());
        }

        return group;
    }

    private void flushLayers(Group source) {
        // Flushes with offset 0, the offset that text layers use.
        this.flushLayersWithOffset(source, 0.0f);
    }

    // Moves the open group chain into a new layer and reopens empty copies of it
    private void flushLayersWithOffset(Group source, float offset) {
        // Without a source group it skips unless per-glyph mode is on and either no text layer is
        // open or the offset changed; a "layer" group always goes through.
        if (source == null && (!this.options.isPerGlyph() || this.textLayerOpen && FloatCompare.nearlyEqual(offset, this.layerOffset))) {
            return;
        }
        this.layerOffset = offset;
        List<GroupElement> copies = new LinkedList<>();
        GroupElement outerCopy = null;
        GroupElement lastGroup = null;
        Iterator iterator = this.groupStack.iterator();
        while (iterator.hasNext()) {
            // Each copy keeps the transform and border and takes the copy built before it as its
            // only child, so the copies form one nested chain.
            GroupElement group = (GroupElement) iterator.next();
            GroupElement copy = new GroupElement();
            if (group.getTransform() != null) {
                copy.setTransform(group.getTransform().copy());
            }

            if (group.getBorder() != null) {
                copy.setBorder(group.getBorder());
            }

            if (outerCopy != null) {
                copy.addChild(outerCopy);
            }

            outerCopy = copy;
            copies.add(0, copy);
            lastGroup = group;
        }

        // The last group read gets the current counter as its name if it has none.
        if (lastGroup != null && StringUtils.isNullOrEmpty(lastGroup.getName())) {
            lastGroup.setName(Equality.indexName(this.nameCounter));
        }

        // A new layer is made only when at least one group is open; its flag is true for text
        // flushes and false for "layer" groups.
        if (outerCopy != null && outerCopy.getParent() == null) {
            Group layerGroup = new Group();
            RenderLayer layer = new RenderLayer(layerGroup, source == null);
            this.layerStack.peek().addLayer(layer);
            this.currentLayer = layer;
            this.lastLayer = layer;
            layer.getGroup().addChild(outerCopy);
            layer.setOffset(offset);
            // Layer groups carry the source's name and mask and are pushed, so endShouldVisit can
            // pop them.
            if (source != null) {
                layerGroup.setName(source.getName());
                layerGroup.setMask(source.getMask());
                this.layerStack.push(layer);
            }
        }

        // Both stacks are rebuilt from the copies, so later content goes into the chain inside the
        // new layer.
        this.canvasStack.clear();
        this.groupStack.clear();
        for (GroupElement copy : copies) {
            this.groupStack.push(copy);
            this.canvasStack.push(copy);
        }
    }

    private void addOperation(SceneNode node) {
        // Any non-text node closes the text layer, so the next text in per-glyph mode begins a new
        // layer.
        if (this.textLayerOpen) {
            this.textLayerOpen = false;
        }
        this.canvasStack.peek().addChild(node);
    }

    private PathNode clonePattern(PathNode source) {
        PathNode pattern = new PathNode();
        pattern.setClosed(source.isClosed());
        return pattern;
    }

    // Builds the output font for a text item; returns false when its size comes out as zero
    private boolean resolveFont(TextItem2 textItem, Matrix2 matrix, boolean[] scaleHeight, Font2[] font, boolean italic, boolean bold) {
        // scaleHeight needs a ≠ d with both positive, glyph data and font mapping on.
        scaleHeight[0] = !FloatCompare.nearlyEqual(matrix.getA(), matrix.getD()) && matrix.getA() > 0.0f && matrix.getD() > 0.0f
                && textItem.getHyperlink() != null && options.isFontMapped();
        // For a = 2, d = 3 and size 10: with scaleHeight 20, otherwise (2 + 3) / 2 × 10 = 25.
        float size = scaleHeight[0] ? MathUtils.abs(matrix.getA()) * textItem.getFont().getSize()
                : (MathUtils.abs(matrix.getA()) + MathUtils.abs(matrix.getD())) / 2.0f * textItem.getFont().getSize();
        int style = textItem.getFont().getStyle();
        // The slant and stroke flags add style bits 2 and 1 only when font mapping and embedded
        // fonts are both on.
        if (options.isFontMapped() && options.isEmbeddedFontsUsed()) {
            if (italic) {
                style |= 2;
            }
            if (bold) {
                style |= 1;
            }
        }
        String fontName = textItem.getFont().getName();
        // With the embedded font file in use, bit 2 or 1 is removed when its flag is off and the
        // font name already carries an italic or bold marker.
        if (options.isEmbeddedFontsUsed() && textItem.getFont().getFontFile() != null && options.isFontMapped()
                && (StringUtils.isNullOrEmpty(options.getDefaultFontName()) || StringUtils.toLower(fontName).contains("marlett"))) {
            if (!italic && (style & 2) == 2 && (StringUtils.toLower(fontName).contains("italic") || StringUtils.toLower(fontName).contains("oblique")
                    || StringUtils.toLower(fontName).endsWith("-it"))) {
                style ^= 2;
            }
            if (!bold && (style & 1) == 1 && (StringUtils.toLower(fontName).contains("bold") || StringUtils.toLower(fontName).endsWith("-bd"))) {
                style ^= 1;
            }
        } else if (!StringUtils.isNullOrEmpty(options.getDefaultFontName()) && options.isFontMapped()) {
            if (!italic && (StringUtils.toLower(fontName).contains("italic") || StringUtils.toLower(fontName).contains("oblique")
                    || StringUtils.toLower(fontName).endsWith("-it"))) {
                style |= 2;
            }
            if (!bold && (StringUtils.toLower(fontName).contains("bold") || StringUtils.toLower(fontName).contains("heavy")
                    || StringUtils.toLower(fontName).endsWith("-bd") || StringUtils.toLower(fontName).endsWith("-hv"))) {
                style |= 1;
            }
        }
        // Embedded file first, then the default font name, then the item's own font name.
        if (options.isEmbeddedFontsUsed() && textItem.getFont().getFontFile() != null
                && (StringUtils.isNullOrEmpty(options.getDefaultFontName()) || StringUtils.toLower(fontName).contains("marlett"))) {
            font[0] = new Font2(size, style, textItem.getFont().getFontFile());
        } else if (!StringUtils.isNullOrEmpty(options.getDefaultFontName()) && options.isFontMapped()) {
            font[0] = FontManager.getInstance().getFont(options.getDefaultFontName(), size, style);
        } else {
            font[0] = FontManager.getInstance().getFont(textItem.getFont().getName(), size, style);
        }
        if (FloatCompare.nearlyEqual(font[0].getSize(), 0.0f)) {
            return false;
        }
        if (options.isFontMapped()) {
            return true;
        }
        // Snaps the size to the nearest half point
        float whole = (float) MathUtils.floor(font[0].getSize());
        float fraction = font[0].getSize() - whole;
        // Examples: 10.2 becomes 10, 10.6 becomes 10.5, 10.8 becomes 11, and 0.2 becomes 0.5 so
        // that a small font never snaps to zero.
        if (fraction <= 0.25) {
            if (!FloatCompare.nearlyEqual(whole, 0.0f)) {
                font[0].setSize(whole);
            } else {
                font[0].setSize(0.5f);
            }
        } else if (fraction <= 0.75) {
            font[0].setSize(whole + 0.5f);
        } else {
            font[0].setSize(whole + 1.0f);
        }
        return true;
    }
}
