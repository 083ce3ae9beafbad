/*
 * Lays out a branch's items into the scene. Line sequences become BoxNode spans, pictures go
 * through layoutNode, and figures become FigureNode children. First, mergeAdjacentSpans splits
 * single-line text whose pieces stand at least a space apart into one LineSequence per piece. For
 * each span, the inherited builder's current node is switched to the span's box while a separate
 * embedded LayoutBuilder lays out the content; afterwards the parent is restored and the position
 * moved past the span. Settings choose between laying out the whole span at once and laying it out
 * item by item, followed by vertical rounding fixes or baseline offsets written into child
 * attributes.
 */
package com.belvovio.metadata.internal.core.api.net.internal.layout;

import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.core.api.net.internal.fonts.Font2;
import com.belvovio.metadata.internal.text.foundation.TextShaper;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.core.api.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.c.a.n.internal.scene.BoxNode;
import com.belvovio.metadata.internal.core.api.net.internal.scene.FigureNode;
import com.belvovio.metadata.internal.core.api.net.internal.scene.GroupNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.LinkNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.SceneNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.CompositeElement;
import com.belvovio.metadata.internal.core.api.net.internal.textmodel.Figure;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PlacementLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SegmentList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextPiece;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SpanMerger extends TextLayoutBase {
    /**
     * Embedded builder that lays out span content, separate from the inherited builder that tracks
     * the current scene node.
     */
    private LayoutBuilder layoutBuilder;

    public SpanMerger(LayoutOptions options) {
        super(options);
        this.layoutBuilder = new LayoutBuilder(options);
        this.layoutBuilder.setEmbedded(true);
    }

    @Override
    protected boolean applyElement(BranchNode branch, SortedItemList skipped) {
        mergeAdjacentSpans(branch);
        Iterator<LayoutCursor> it = branch.iterator();
        while (it.hasNext()) {
            LayoutCursor cur = it.next();
            if (!skipped.contains(cur)) {
                LineSequence spanNode = Arithmetic.tryCast(cur.getItem(), LineSequence.class);
                if (spanNode != null) {
                    layoutSpan(spanNode);
                }
                PictureElement picture = Arithmetic.tryCast(cur.getItem(), PictureElement.class);
                if (picture != null) {
                    layoutNode(picture);
                }
                Figure fig = Arithmetic.tryCast(cur.getItem(), Figure.class);
                if (fig != null) {
                    addFigure(fig);
                }
            }
        }
        return true;
    }

    /**
     * Only sequences with exactly one line are considered, and only when that line's first item is
     * a non-fixed TextLine whose piece count is not 1. The space width is measured with the first
     * piece's metrics and multiplied by the sequence scale: a space 4 wide at scale 1.5 gives 6,
     * so a gap of 6 triggers the split while 5.9 does not.
     */
    private static void mergeAdjacentSpans(BranchNode branch) {
        SegmentList spans = new SegmentList();
        TextShaper shaper = new TextShaper();
        Iterator<LayoutCursor> it = branch.iterator();
        while (it.hasNext()) {
            LayoutCursor cur = it.next();
            LineSequence seq = Arithmetic.tryCast(cur.getItem(), LineSequence.class);
            if (seq != null && seq.getLineCount() == 1) {
                TextLine line = Arithmetic.tryCast(seq.getLine(0).getItem(0), TextLine.class);
                if (line != null && line.getPieceCount() != 1 && !line.isFixed()) {
                    float spaceWidth = shaper.shape(" ", ((TextPiece) line.getPiece(0)).getPartMetrics()).getWidth() * seq.getScale();
                    // Split the line into separate spans when any gap is at least a space wide
                    boolean merge = false;
                    for (int idx = 1; idx < line.getPieceCount(); idx++) {
                        if (!(TextLayoutMetrics.gapBetween((TextPiece) line.getPiece(idx - 1), (TextPiece) line.getPiece(idx)) < spaceWidth)) {
                            merge = true;
                            break;
                        }
                    }
                    if (merge) {
                        // Each piece, and then each trailing item, gets its own one-item
                        // LineSequence, and the original cursor is replaced with an empty item.
                        Iterator<LayoutCursor> it2 = line.iterator();
                        while (it2.hasNext()) {
                            LayoutCursor run = it2.next();
                            LineSequence ls = new LineSequence();
                            ls.append(run.getItem());
                            spans.add((LayoutElement) ls);
                        }
                        Iterator<LayoutCursor> it3 = line.getTrailingItems().iterator();
                        while (it3.hasNext()) {
                            LayoutCursor run2 = it3.next();
                            LineSequence ls2 = new LineSequence();
                            ls2.append(run2.getItem());
                            spans.add((LayoutElement) ls2);
                        }
                        cur.replaceWithEmpty();
                    }
                }
            }
        }
        // The shaper is disposed only after the loop, since it is reused for every line.
        shaper.dispose();
        branch.clear();
        branch.appendAll((CompositeElement) spans);
    }

    /**
     * Both successful paths restore the saved parent and set the builder position to attribute 7
     * plus the span's layer height. Example: attribute 7 of 100 and a height of 12 give position
     * 112.
     */
    private void layoutSpan(LineSequence span) {
        SceneNode savedParent = this.builder.getCurrentNode();
        AttributeSet2 spanAttributes = createElementAttributes(span);
        BoxNode spanNode = new BoxNode(spanAttributes);
        this.builder.getCurrentNode().addChild(spanNode);
        this.builder.setCurrentNode(spanNode);
        // The whole-span path runs only when text rendering mode and positioning mode are both 0
        // and the builder is not deferred; a failure there throws rather than falling back to the
        // item-by-item path.
        if (EnvironmentConfig.getInstance().getSettings().getTextRenderingMode() == 0 && EnvironmentConfig.getInstance().getSettings().getPositioningMode() == 0 && !this.builder.isDeferred()) {
            if (this.layoutBuilder.layoutElement(span)) {
                if (this.builder.getCurrentNode().getChildCount() > 0) {
                    SceneNode last = this.builder.getCurrentNode().getChild(this.builder.getCurrentNode().getChildCount() - 1);
                    // A last child carrying attribute 37 moves the box by that amount in Y and
                    // lowers attribute 1 by the same amount. Example: 37 = 2 and attribute 1 = 50
                    // give 48.
                    if (last.getAttributes().contains(37)) {
                        spanNode.translateY(((Float) last.getAttributes().get(37)).floatValue());
                        spanAttributes.set(1, Float.valueOf(((Float) spanAttributes.get(1)).floatValue() - ((Float) last.getAttributes().get(37)).floatValue()));
                    }
                }
                this.builder.setCurrentNode(savedParent);
                this.builder.setPosition(((Float) spanAttributes.get(7)).floatValue() + span.getLayerBounds().getHeight());
                return;
            }
            throw new InvalidOperationException("Please report exception.");
        }
        // startY accumulates exact child offsets and currentY accumulates rounded ones; both start
        // from the box's attribute 1.
        float startY = (float) ((Float) spanNode.getAttributes().get(1)).floatValue();
        float currentY = startY;
        List<PictureElement> delayedPictures = new LinkedList();
        for (int j = 0; j < span.getLineCount(); j++) {
            PlacementLine ln = span.getLine(j);
            // With line merging on, a line with more than one item is replaced by a single
            // TextLine holding all pieces in order. Each item is used directly if it is a
            // TextPiece or expanded if it is a TextLine.
            if (EnvironmentConfig.getInstance().getSettings().isLineMergingEnabled() && ln.computeAverageSize() > 1) {
                List pieces = new LinkedList();
                for (int k = 0; k < ln.computeAverageSize(); k++) {
                    LayoutElement item = ln.getItem(k);
                    TextPiece textPiece = Arithmetic.tryCast(item, TextPiece.class);
                    if (textPiece != null) {
                        pieces.add(textPiece);
                    } else {
                        TextLine line = Arithmetic.tryCast(item, TextLine.class);
                        for (int l = 0; l < line.getPieceCount(); l++) {
                            pieces.add(line.getPiece(l));
                        }
                    }
                }
                List proxyItem = new LinkedList();
                proxyItem.add(new TextLine(pieces));
                ln = new PlacementLine(proxyItem);
            }
            for (int l2 = 0; l2 < ln.computeAverageSize(); l2++) {
                LayoutElement item2 = ln.getItem(l2);
                // Pictures are held back until the span box is closed. Every other item goes
                // through the embedded builder as a one-item sequence parented to the span, and a
                // failure throws.
                if (item2 instanceof PictureElement) {
                    delayedPictures.add((PictureElement) item2);
                } else {
                    LineSequence data = new LineSequence();
                    data.append(item2);
                    data.setParent(span);
                    if (!this.layoutBuilder.layoutElement(data)) {
                        throw new InvalidOperationException("Please report exception.");
                    }
                }
            }
        }
        // With more than one child, the drift between the exact and rounded running offsets is
        // capped each time it reaches 0.5. Example: two children each 0.4 apart leave exact 0.8
        // against rounded 0; the second child gets attribute 38 = 0.5, and currentY moves up by 1,
        // leaving a drift of 0.2.
        if (EnvironmentConfig.getInstance().getSettings().getTextRenderingMode() == 0) {
            if (this.builder.getCurrentNode().getChildCount() > 1) {
                // Compensate the drift between exact and rounded child offsets
                for (int i = 0; i < this.builder.getCurrentNode().getChildCount(); i++) {
                    SceneNode requiredSpace = this.builder.getCurrentNode().getChild(i);
                    float spacing = (float) (requiredSpace.getAttributes().contains(13) ? ((Float) requiredSpace.getAttributes().get(13)).floatValue() : 0.0f);
                    float space = (float) (requiredSpace.getAttributes().contains(4) ? ((Float) requiredSpace.getAttributes().get(4)).floatValue() : 0.0f);
                    startY += spacing + space;
                    currentY += ((float) Math.round(spacing)) + Math.round(space);
                    if (Math.abs(currentY - startY) >= 0.5d) {
                        requiredSpace.getAttributes().set(38, Float.valueOf((-Math.signum(currentY - startY)) * 0.5f));
                        currentY -= Math.signum(currentY - startY);
                    }
                }
            }
        } else {
            // Per GroupNode, fonts of its LinkNode children are inspected first, and offsets are
            // written only if the largest offset found is not nearly zero.
            Map<LinkNode, Float> linkNodes = new HashMap<>();
            for (int i2 = 0; i2 < this.builder.getCurrentNode().getChildCount(); i2++) {
                GroupNode groupNode = Arithmetic.tryCast(this.builder.getCurrentNode().getChild(i2), GroupNode.class);
                if (groupNode != null) {
                    float maxOffset = 0.0f;
                    float maxFontSize = Float.MAX_VALUE;
                    int maxAscent = 0;
                    boolean skipRequiredSpace = false;
                    for (int j2 = 0; j2 < groupNode.getChildCount(); j2++) {
                        LinkNode child = Arithmetic.tryCast(groupNode.getChild(j2), LinkNode.class);
                        if (child != null) {
                            Font2 font = child.getAttributes().contains(23) ? (Font2) child.getAttributes().get(23) : null;
                            if (font != null) {
                                // A font qualifies when its line height is positive and its
                                // baseline lies below a third of it; for example, baseline 250
                                // qualifies with line height 900 but 300 does not. A qualifying
                                // font feeds maxAscent and the halved scaled offset, and is
                                // recorded with its size divided by units per em.
                                if (font.getMetrics().getLineHeight() > 0 && font.getMetrics().getBaseline() < font.getMetrics().getLineHeight() / 3.0f) {
                                    maxAscent = Math.max(maxAscent, font.getMetrics().getAscent());
                                    maxOffset = Math.max(maxOffset, font.getMetrics().scaleToSize(font.getMetrics().getLineHeight() - font.getMetrics().getBaseline(), font.getUnitsPerEm()) / font.getUnitsPerEm() / 2.0f);
                                    linkNodes.put(child, Float.valueOf(font.getSize() / font.getUnitsPerEm()));
                                } else if (font.getMetrics().getAscent() == 0) {
                                    skipRequiredSpace = true;
                                }
                                // Ends up holding the smallest size seen, since it starts at
                                // Float.MAX_VALUE and is reduced with min.
                                maxFontSize = Math.min(maxFontSize, font.getSize());
                            }
                        }
                    }
                    if (!FloatCompare.nearlyEqual(maxOffset, 0.0f)) {
                        for (int j3 = 0; j3 < groupNode.getChildCount(); j3++) {
                            LinkNode child2 = Arithmetic.tryCast(groupNode.getChild(j3), LinkNode.class);
                            if (child2 != null) {
                                Font2 font2 = child2.getAttributes().contains(23) ? (Font2) child2.getAttributes().get(23) : null;
                                if (font2 != null) {
                                    // Each link node with a font gets the group's maximum offset.
                                    // A node that was not recorded but whose positive ascent
                                    // equals maxAscent also gets its size divided by units per em
                                    // added.
                                    child2.getAttributes().set(38, Float.valueOf(maxOffset));
                                    if (!linkNodes.containsKey(child2)) {
                                        if (font2.getMetrics().getAscent() == maxAscent && font2.getMetrics().getAscent() > 0) {
                                            child2.getAttributes().set(38, Float.valueOf(((Float) child2.getAttributes().get(38)).floatValue() + (font2.getSize() / font2.getUnitsPerEm())));
                                        }
                                    }
                                    if (skipRequiredSpace) {
                                        child2.getAttributes().set(42, Float.valueOf(maxFontSize));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Delayed pictures are laid out after the parent is restored and the position advanced, so
        // they do not land inside the span box.
        this.builder.setCurrentNode(savedParent);
        this.builder.setPosition(((Float) spanAttributes.get(7)).floatValue() + span.getLayerBounds().getHeight());
        Iterator<PictureElement> it = delayedPictures.iterator();
        while (it.hasNext()) {
            PictureElement pic = it.next();
            layoutNode(pic);
        }
    }

    /**
     * Adds the figure as a FigureNode under the current node, without layout or any position
     * change.
     */
    private void addFigure(Figure figure) {
        this.builder.getCurrentNode().addChild(new FigureNode(figure));
    }
}
