/*
 * Turns a page's drawing tree into text lines and picture elements, and uses nearby filled shapes
 * (markers) to restyle or hide text. The constructor wraps each drawable TextItem2 child as a
 * TextPiece and indexes the pieces in a quad tree. It then optionally marks candidate overlaps,
 * folds thin markers into font style flags (compactTiny) and recolors text covered by taller
 * markers (alignSegments). Next it clears lower-ranked duplicate pieces and flags justified ones,
 * and groups the rest into the inherited lines collection. LayoutCollector is a visitor that keeps
 * stacks of groups, transforms and clip regions, and fills the candidate and metric-set lists the
 * constructor consumes; fromRoot and normalize build picture-only lists.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.core.shared.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.shared.net.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.shared.net.internal.graphics.LinearGradientBrushData;
import com.belvovio.metadata.internal.core.shared.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.shared.net.internal.graphics.SolidBrushData;
import com.belvovio.metadata.internal.drawing2.BoundsCalculator;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.ElementVisitor;
import com.belvovio.metadata.internal.drawing2.Group;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.core.shared.net.internal.nodes.RenderElement;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.SlideFrame;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.core.shared.net.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.core.shared.net.internal.definitions.LineDefinitions;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.slideshowrender.SlideRenderer;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.Stack;
import com.belvovio.metadata.internal.core.shared.net.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.NotImplementedException;

import java.util.Comparator;

/**
 * Text lines and lone pieces go into the inherited lines collection, and pictures are added
 * through the inherited addChild.
 */
public class SegmentList extends CompositeElement {
    /**
     * Marker shapes with their page bounds and color, filled by LayoutCollector.emit and read by
     * compactTiny and alignSegments; the main constructor replaces this list with its argument.
     */
    private List<TextMetricsSet> metricSets = new List<TextMetricsSet>();
    /**
     * Package-visible so that LayoutCollector can add to it directly; it is read by
     * BorderPlacer.markOverlaps and by isIsolated.
     */
    List<BorderPlacer.Candidate> candidates = new List<BorderPlacer.Candidate>();

    public SegmentList() {
    }

    /**
     * Two pieces can be merged only when LineLayout finds the same style in both metrics and an
     * overlap of their bounds, judged with the first piece's metrics.
     */
    public boolean canMerge(TextPiece txt, TextPiece overlap) {
        return LineLayout.sameStyle(txt.getMetrics(), overlap.getMetrics()) && LineLayout.overlaps(txt.getBounds().copy(), overlap.getBounds().copy(), txt.getMetrics());
    }

    public SegmentList(SizedNode root, int layout) {
        // Passes empty metric and candidate lists with collapse and align off, so only duplicate
        // handling and line grouping have anything to work on.
        this(root, layout, new List<TextMetricsSet>(), new List<BorderPlacer.Candidate>(), false, false);
    }

    /**
     * Moves the rectangle up by the font descent and keeps its size, e.g. y=100 with descent 3
     * gives y=97. It is used only when the layout mode is 1.
     */
    private FloatRectangle adjustedBounds(TextPiece txt) {
        float descent = txt.getMetrics().getDescent();
        return new FloatRectangle(txt.getBounds().getX(), txt.getBounds().getY() - descent, txt.getBounds().getWidth(),
                txt.getBounds().getHeight());
    }

    /**
     * Runs the whole pipeline in a fixed order: the quad tree must be built before marking,
     * compaction and alignment query it, and those steps run before duplicate detection and
     * grouping read piece styles and bounds.
     */
    public SegmentList(CompositeNode input, int layout, List<TextMetricsSet> metrics, List<BorderPlacer.Candidate> candidates,
                       boolean collapse, boolean align) {
        metricSets = metrics;
        this.candidates = candidates;
        List<TextPiece> pieces = new List<TextPiece>();
        QuadTreeBuilder quadTree = new QuadTreeBuilder();
        List<QuadTreeBuilder.Item> rows = new List<QuadTreeBuilder.Item>();
        QuadTreeBuilder isolation = null;
        // Children that are not TextItem2, or fail isRenderable, are dropped and never reach the
        // quad tree or the line grouping.
        for (int i = 0; i < input.getChildCount(); i++) {
            TextItem2 item = TypeCast.tryCast(input.getChild(i), TextItem2.class);
            if (item != null && isRenderable(item)) {
                TextPiece txt = new TextPiece(item);
                FloatRectangle bounds;
                // In layout mode 1 only the index entry is shifted by the descent; the TextPiece
                // keeps its own bounds.
                if (EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 1) {
                    bounds = adjustedBounds(txt);
                } else {
                    bounds = txt.getBounds().copy();
                }
                // The index gets its own copy of the bounds, and the pieces list keeps input
                // order, which later decides which piece is seen first in a duplicate pair.
                rows.addItem(new QuadTreeBuilder.Item(bounds.copy(), txt));
                pieces.addItem(txt);
            }
        }

        // initialize quad tree for text pieces
        quadTree.build(rows);
        // detect overlaps on given layout
        if (!EnvironmentConfig.getInstance().getSettings().isSkipMarkers()) {
            // Candidates are marked against the freshly built text tree before compaction or
            // alignment changes any piece.
            BorderPlacer.markOverlaps(quadTree, this.candidates);
        }
        // collapse vanishing pieces
        if (!EnvironmentConfig.getInstance().getSettings().isSkipCollapse() && collapse) {
            // The global skip-collapse setting and the caller's collapse flag must both allow it;
            // this pass handles only markers 5 units tall or less.
            compactTiny(quadTree);
        }

        // apply alignment process
        if (!EnvironmentConfig.getInstance().getSettings().isSkipCollapse() && align) {
            // The same skip-collapse setting also gates alignment, which handles only markers
            // taller than 5 units.
            alignSegments(quadTree);
        }

        // Holds the line being built across loop iterations for layout 1 and for the legacy path
        // of layout 0; it stays null until the first piece is placed.
        TextLine acc = null;

        for (TextPiece txt : pieces) {
            // Empty pieces are skipped entirely, so they take part neither in duplicate detection
            // nor in line grouping.
            if (txt.getText().length() == 0) {
                continue;
            }

            // Only pieces whose trimmed text is non-empty take part in duplicate and justification
            // detection; the others still go on to line grouping.
            if (StringUtils.trim(txt.getText(), new char[]{}).length() > 0) {
                ArrayList overlaps = new ArrayList();
                // The query uses the piece's own bounds, so the piece itself is usually among the
                // results, which is why one hit alone is ignored.
                quadTree.collectItems(FloatRectangle.fromLTRB(txt.getBounds().getLeft(), txt.getBounds().getTop(), txt.getBounds().getRight(), txt.getBounds().getBottom()).copy(), overlaps);
                // detect duplicate pieces, keep with higher priority
                if (overlaps.size() > 1) {
                    // The cast assumes every item stored in the quad tree is a TextPiece, as built
                    // from rows above.
                    for (TextPiece overlap : (Iterable<TextPiece>) overlaps) {
                        String value = StringUtils.trim(txt.getText(), new char[]{});
                        String other = StringUtils.trim(overlap.getText(), new char[]{});
                        // Skips the piece itself and blank neighbours; each pair is visited once
                        // from each side, since both pieces run this loop.
                        if (value.length() == 0 || other.length() == 0 || txt == overlap) {
                            continue;
                        }

                        // When the styles match, the bounds overlap and txt's trimmed text
                        // contains the other's, the piece with the lower style-key rank is
                        // cleared. On equal ranks txt is the one cleared, e.g. ranks 2 and 2 clear
                        // txt and keep overlap.
                        if (canMerge(txt, overlap) && StringUtils.indexOf(value, other) != -1) {
                            if (Equality.getRank(txt.getContext().getStyleKey()) > Equality.getRank(overlap.getContext().getStyleKey())) {
                                overlap.clearLayout();
                            } else {
                                txt.clearLayout();
                            }
                        } else {
                            // otherwise at least detect justified texts
                            FloatRectangle intersect = FloatRectangle.intersect(overlap.getContextBounds().copy(), txt.getContextBounds().copy()).copy();
                            if (intersect.getWidth() > 0 && intersect.getHeight() > 0 &&
                                    intersect.getWidth() / txt.getContextBounds().getWidth() > 0.2f &&
                                    intersect.getHeight() / txt.getContextBounds().getHeight() > 0.2f
                            ) {
                                txt.setJustified(true);
                                overlap.setJustified(true);
                            }
                        }
                    }
                }
            }

            // group overlapped and adjacent pieces into text lines
            if (layout == 0) {
                // On the non-legacy path no TextLine is built: a piece is inserted on its own only
                // when isIsolated returns false for it.
                if (!EnvironmentConfig.getInstance().getSettings().isLegacyLayout()) {
                    // The one-element array serves as an out parameter, so a tree built lazily by
                    // isIsolated can be kept in the isolation variable.
                    final QuadTreeBuilder[] tmp = new QuadTreeBuilder[]{isolation};
                    boolean flush = !isIsolated(tmp, txt);
                    isolation = tmp[0];
                    if (flush) {
                        this.lines.insert(txt, true);
                    }
                } else {
                    final TextLine[] tmp = new TextLine[]{acc};
                    final QuadTreeBuilder[] tmpQ = new QuadTreeBuilder[]{isolation};
                    // The legacy path uses a looser threshold, 0.55, than the 0.48 used for layout
                    // 1.
                    placeSegment(tmp, txt, tmpQ, 0.55f);
                    acc = tmp[0];
                    isolation = tmpQ[0];
                    // The legacy path flushes the pending line while handling the last element of
                    // pieces; layout 1 does the same after the loop instead.
                    if (pieces.indexOfItem(txt) + 1 == pieces.size()) // flush tail if needed
                    {
                        if (acc != null) {
                            flushSegment(acc);
                        }
                    }
                }
            }

            // Layout 1 always groups by proximity and does not check the legacy setting.
            if (layout == 1) {
                // build lines using proximity heuristic
                final TextLine[] tmp = new TextLine[]{acc};
                final QuadTreeBuilder[] tmpQ = new QuadTreeBuilder[]{isolation};
                placeSegment(tmp, txt, tmpQ);
                acc = tmp[0];
                isolation = tmpQ[0];
            }

            // A piece whose text holds a line break is removed from lines after any insertion made
            // in this iteration.
            if (StringUtils.containsLineBreak(txt.getText())) {
                this.lines.removeItem(txt);
            }
        }

        // Flushes the last line built by layout 1, which placeSegment keeps pending until another
        // piece forces it out.
        if (layout == 1 && acc != null) {
            flushSegment(acc);
        }
    }

    private void placeSegment(TextLine[] current, TextPiece tp, QuadTreeBuilder[] tree) {
        // Default proximity threshold used by layout 1.
        placeSegment(current, tp, tree, 0.48f);
    }

    /**
     * Either starts a new line with the piece or extends the current one. A piece extends the line
     * only when it is not isolated, TextLayoutMetrics.distance between the line and piece bounds
     * exceeds the threshold, and the line's left edge is strictly left of the piece's. Otherwise
     * the current line is flushed and a new one starts with the piece.
     */
    private void placeSegment(TextLine[] current, TextPiece tp, QuadTreeBuilder[] tree, float threshold) {
        if (current[0] == null) {
            current[0] = new TextLine(tp);
        } else {
            final QuadTreeBuilder[] tmpQ = new QuadTreeBuilder[]{tree[0]};
            boolean flush = isIsolated(tree, tp);
            tree[0] = tmpQ[0];
            if (flush) {
                flushSegment(current[0]);
                current[0] = new TextLine(tp);
            } else {
                if (TextLayoutMetrics.distance(current[0].getBounds().copy(), tp.getBounds().copy()) > threshold &&
                        current[0].getBounds().getLeft() < tp.getBounds().getLeft()) {
                    current[0].addChild(tp);
                } else {
                    flushSegment(current[0]);
                    current[0] = new TextLine(tp);
                }
            }
        }
    }

    /**
     * A line holding more than one piece is inserted as a TextLine; otherwise only its first child
     * is inserted, so single pieces are never wrapped.
     */
    private void flushSegment(TextLine line) {
        if (line.countChildren() > 1) {
            this.lines.insert(line, true);
        } else {
            this.lines.insert(line.getChild(0), true);
        }
    }

    /**
     * Returns false at once unless the layout mode is 0 and the piece's context color equals the
     * default color. Otherwise it builds, once, a quad tree of every candidate shape rectangle
     * under an identity transform, and queries it with the piece's page bounds. No hits means
     * isolated. A candidate whose index exceeds the piece's line number, or an IndexedBounds hit,
     * ends the check with false. A candidate whose shape has no solid default-colored fill only
     * marks the piece as not isolated and the scan continues.
     */
    private boolean isIsolated(QuadTreeBuilder[] isolation, TextPiece tp) {
        // determine whether given piece is isolated from the rest of the page with respect to markers
        boolean classicLayout = EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0;
        if (!classicLayout || !Color2.sameColor(tp.getContextStyle(), Color2.DEFAULT_COLOR)) {
            return false;
        }
        if (isolation[0] == null) {
            // The tree is built on the first call that gets past the color and mode check and is
            // reused through the array for as long as the caller keeps it.
            isolation[0] = new QuadTreeBuilder();
            List<QuadTreeBuilder.Item> boundsItems = new List<QuadTreeBuilder.Item>();
            for (BorderPlacer.Candidate candidate : this.candidates) {
                for (FloatRectangle bounds : candidate.getShape().toRectangles(new TransformMatrix())) {
                    boundsItems.addItem(new QuadTreeBuilder.Item(bounds.copy(), candidate));
                }
            }
            isolation[0].build(boundsItems);
        }

        ArrayList items = new ArrayList();
        isolation[0].collectItems(tp.getPageBounds().copy(), items);
        if (items.size() == 0) {
            return true; // text is fully isolated
        }
        boolean isolated = true;
        for (Object current : items) {
            BorderPlacer.Candidate candidate = TypeCast.tryCast(current, BorderPlacer.Candidate.class);
            if (candidate != null) {
                if (tp.getLineNumber() < candidate.getIndex()) {
                    return false;
                }
                if (candidate.getShape() != null && (candidate.getStyle().getFill() == null
                        || !TypeCast.isInstanceOf(candidate.getStyle().getFill(), SolidBrushData.class)
                        || !Color2.sameColor(((SolidBrushData) candidate.getStyle().getFill()).getColor(), Color2.DEFAULT_COLOR))) {
                    isolated = false;
                }
            } else if (current instanceof IndexedBounds) {
                return false; // text is not isolated
            }
        }
        return isolated;
    }

    /**
     * Hides markers taller than 5 units that sit behind text and copies their color onto that
     * text. Step one needs a piece whose left edge is within 1 unit of the marker's left edge and
     * a piece whose right edge is within 1 unit of its right edge, each mostly inside the marker
     * and of a different color. Step two hides markers that merely overlap text vertically.
     */
    private void alignSegments(QuadTreeBuilder quadTree) {
        // skip this step for layout mode 1
        if (EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 1) {
            return;
        }
        // first step - apply simple heuristics
        for (TextMetricsSet m : getMetricSets()) {
            // does path intersect with some text piece which has different style?
            if (m.getBounds().getHeight() <= 5) {
                continue;
            }
            ArrayList pieces = new ArrayList();
            quadTree.collectItems(m.getBounds(), pieces);
            // Sorting by X lets the first scan below start from the leftmost piece and the second
            // scan start from the rightmost.
            pieces.sort(new XComparator());
            if (pieces.size() == 0) {
                continue;
            }
            // align to the same edge
            boolean aligned = false;
            for (TextPiece t : (Iterable<TextPiece>) pieces) {
                // All three ratios must hold: e.g. a 40-wide piece with a 39-wide intersection
                // gives 0.975, which passes the 0.95 width test, and the overlap height must reach
                // 75% of both the marker and the piece height.
                FloatRectangle intersection = FloatRectangle.intersect(t.getBounds(), m.getBounds());
                // font width - marker width OR marker width - text piece width
                // AND marker is not default color
                // AND left border of a marker and text piece is close enough
                if (!Color2.sameColor(m.getColor(), t.getContextStyle()) && intersection.getWidth() / t.getBounds().getWidth() >= 0.95f && intersection.getHeight() / m.getBounds().getHeight() >= 0.75f && intersection.getHeight() / t.getBounds().getHeight() >= 0.75f && m.getColor() != Color2.DEFAULT_COLOR && (Math.abs(t.getBounds().getLeft() - m.getBounds().getLeft()) <= 1)) {
                    aligned = true;
                    break;
                }
            }
            if (!aligned) {
                continue;
            }
            aligned = false;
            // do we have symmetric (in terms of X borders) text piece within a page of different color?
            for (int i = pieces.size() - 1; i >= 0; i--) {
                TextPiece t = (TextPiece) pieces.get_Item(i);
                FloatRectangle intersection = FloatRectangle.intersect(t.getBounds(), m.getBounds());
                if (m.getColor() != t.getContextStyle() && intersection.getWidth() / t.getBounds().getWidth() >= 0.95f && intersection.getHeight() / m.getBounds().getHeight() >= 0.75f && intersection.getHeight() / t.getBounds().getHeight() >= 0.75f && m.getColor() != Color2.DEFAULT_COLOR && (Math.abs(t.getBounds().getRight() - m.getBounds().getRight()) <= 1)) {
                    aligned = true;
                    break;
                }
            }
            if (!aligned) {
                continue;
            }
            // colorize all text pieces satisfying the same condition
            for (TextPiece t : (Iterable<TextPiece>) pieces) {
                FloatRectangle intersection = FloatRectangle.intersect(t.getBounds(), m.getBounds());
                if (m.getColor() != t.getContextStyle() && intersection.getWidth() / t.getBounds().getWidth() >= 0.95f && intersection.getHeight() / m.getBounds().getHeight() >= 0.75f && intersection.getHeight() / t.getBounds().getHeight() >= 0.75f) {
                    // colorcast only for non-default marker colors
                    if (!Color2.sameColor(m.getColor(), Color2.DEFAULT_COLOR)) {
                        t.setStyle(m.getColor());
                    }
                    // The marker is hidden for every matching piece, even where the recolor above
                    // is skipped.
                    m.getNode().hide(); // hide marker
                }
            }
        }

        // second step - overlapping text detection
        for (TextMetricsSet m : getMetricSets()) {
            // Markers whose node has no children are skipped.
            if (m.getNode().getChildCount() == 0) {
                continue;
            }
            // does path belong to some text piece?
            if (m.getBounds().getHeight() <= 5) {
                continue;
            }

            // The query box is widened by 2 units on each side, e.g. x=10 and width 50 give a box
            // from 8 to 62.
            FloatRectangle boundary = new FloatRectangle(
                    m.getBounds().getX() - 2,
                    m.getBounds().getY(),
                    m.getBounds().getWidth() + 4,
                    m.getBounds().getHeight()
            );
            ArrayList pieces = new ArrayList();
            quadTree.collectItems(boundary, pieces);
            boolean overlap = false;
            for (TextPiece t : (Iterable<TextPiece>) pieces) {
                FloatRectangle intersection = FloatRectangle.intersect(t.getBounds(), boundary);
                // Only vertical coverage is tested here (75% of both heights); any horizontal
                // overlap inside the widened box is enough.
                if (intersection.getHeight() / m.getBounds().getHeight() >= 0.75f &&
                        intersection.getHeight() / t.getBounds().getHeight() >= 0.75f &&
                        (Color2.sameColor(m.getColor(), Color2.DEFAULT_COLOR) || (t.getStyle() != null && Color2.sameColor(t.getStyle(), m.getColor())))
                ) // either path is default color or some piece styled like that
                {
                    overlap = true;
                    break;
                }
            }
            if (overlap) {
                m.getNode().hide(); // hide marker
            }
        }
    }

    /**
     * Folds thin markers (5 units tall or less) into the style of the text they run along. Pieces
     * count when the marker covers at least 86% of their width and they share its color; their
     * combined left and right edges must line up with the marker. Each matching piece then gets a
     * rebuilt context with extra style bits, the marker is recorded on the piece, and the marker
     * is hidden.
     */
    private void compactTiny(QuadTreeBuilder quadTree) {
        for (TextMetricsSet m : getMetricSets()) {
            // does path intersect with ANY text piece?
            if (m.getBounds().getHeight() > 5) {
                continue;
            }
            ArrayList pieces = new ArrayList();
            quadTree.collectItems(m.getBounds().copy(), pieces);
            if (pieces.size() == 0) {
                continue;
            }
            // hi starts at 0 and only grows through max, while low is seeded from the first
            // matching piece.
            float hi = 0;
            float low = 0;
            float width = 0;
            ArrayList intersected = new ArrayList();
            int overlaps = 0;
            for (TextPiece t : (Iterable<TextPiece>) pieces) {
                FloatRectangle bounds = EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 1 ? adjustedBounds(t) : t.getBounds().copy();
                FloatRectangle intersection = FloatRectangle.intersect(bounds.copy(), m.getBounds().copy());
                // font width - marker width OR marker width - text piece width
                if (intersection.getWidth() / t.getBounds().getWidth() >= 0.86 && Color2.sameColor(t.getContextStyle(), m.getColor())) {
                    intersected.addItem(t);
                    // The post-increment makes the first match set low directly and later matches
                    // take the minimum, while also counting matches.
                    low = overlaps++ == 0 ? t.getBounds().getLeft() : MathUtils.min(low, t.getBounds().getLeft()); // min left border
                    hi = MathUtils.max(hi, t.getBounds().getRight()); // max right border
                    width += t.getBounds().getWidth(); // avg. width value
                }
            }
            if (overlaps == 0) {
                continue;
            }
            // Example: pieces spanning 10..50 and 55..115 give avg 50, low 10, hi 115 and
            // lines_size 105; a 100-wide marker gives a width ratio of 105/100 = 1.05, which is
            // within 1.2.
            float avg = width / overlaps;
            float lines_size = hi - low; // delta
            float width_ratio = MathUtils.max(lines_size, m.getBounds().getWidth()) / MathUtils.min(lines_size, m.getBounds().getWidth());
            // width ratio fits 1.2 or marker is within the segment bounds
            if (EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 1 && m.getBounds().getLeft() >= low - avg && m.getBounds().getLeft() <= low + 3f && m.getBounds().getRight() <= hi + avg && m.getBounds().getRight() >= hi - 3f || EnvironmentConfig.getInstance().getSettings().getLayoutMode() != 1 && width_ratio <= 1.2f) {
                // Each match reassigns fit, so whether the marker is hidden depends only on the
                // last piece in intersected.
                boolean fit = true;
                // mark each matching piece with the marker
                for (TextPiece match : (Iterable<TextPiece>) intersected) {
                    FloatRectangle actual = EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 1 ? adjustedBounds(match) : match.getBounds().copy();
                    // Tests a 3-unit strip at the bottom of the piece and a 2-unit strip at its
                    // top against the marker.
                    boolean overlapBottom = !FloatRectangle.intersect(FloatRectangle.fromLTRB(actual.getLeft(), actual.getBottom() - 3, actual.getRight(), actual.getBottom()).copy().copy(), m.getBounds().copy()).isEmpty(); // match string overlaps (bottom) with marker path
                    boolean overlapTop = !FloatRectangle.intersect(FloatRectangle.fromLTRB(actual.getLeft(), actual.getTop(), actual.getRight(), actual.getTop() + 2).copy().copy(), m.getBounds().copy()).isEmpty(); // match string overlaps (top) with marker path
                    // The style word starts as the metric size cast to short, and flag bits are
                    // ORed into it below.
                    short style = (short) (match.getMetrics().getSize());
                    if (match.getMetrics() != null) {
                        // A bottom overlap sets 0x4 and records the marker as a prefix piece; no
                        // overlap at either edge sets 0x8 and records it as a suffix piece; a
                        // top-only overlap adds no bit and clears fit.
                        if (overlapBottom) {
                            style |= 0x4;
                            fit = true;
                            match.getPrefixPieces().add(m);
                        } else if (!overlapTop) {
                            style |= 0x8;
                            fit = true;
                            match.getSuffixPieces().add(m);
                        } else {
                            fit = false;
                        }
                        // When the font flags carry 0x8, bit 0x8 in the style is swapped for 0x10,
                        // e.g. 0x8 becomes 0x10 and 0x4|0x8 becomes 0x4|0x10.
                        if ((match.getMetrics().getFontFlags() & 0x8) != 0) {
                            style = (short) ((short) (style & (~0x8)) | 0x10);
                        }
                        // The font is built with the metric style, which setStyle then replaces
                        // with the computed style word.
                        Font2 font = new Font2(match.getMetrics().getFamily(), match.getMetrics().getSize(), match.getMetrics().getStyle());
                        font.setStyle(style);
                        TextItem2 context = match.getContext();
                        // The new context keeps the old fill color, spacing, alignment, text, size
                        // and scale; style key and effect are not constructor arguments, so they
                        // are copied on the next lines.
                        TextItem2 item = new TextItem2(font,
                                context.getFillColor(),
                                context.getCharSpacing(),
                                context.getPosition().getAlignment(),
                                context.getText(),
                                context.getSize().copy(),
                                context.getHorizontalScale());
                        item.setStyleKey(context.getStyleKey());
                        item.setEffect(context.getEffect());
                        match.setContext(item);
                        // The piece keeps a reference to the marker that restyled it.
                        match.setOwner(m);
                    }
                }
                if (fit) {
                    m.getNode().hide(); // hide parent marker
                }
            }
        }
    }

    public List<TextMetricsSet> getMetricSets() {
        return metricSets;
    }

    public void setMetricSets(List<TextMetricsSet> metricSets) {
        this.metricSets = metricSets;
    }

    public List<BorderPlacer.Candidate> getCandidates() {
        return candidates;
    }

    /**
     * Wraps a non-SizedNode input in a new SizedNode built from 1000 and meanFontHeight so the
     * visitor always starts at a sized root. After the visit, overlaps are marked on the collected
     * blob tree only when both the config flag and the overlaps argument are set.
     */
    public static LayoutCollector ToSegmentList(CompositeNode data, float meanFontHeight, LineDefinitions definitions, boolean overlaps) {
        LayoutCollector layout = new LayoutCollector();
        if (!(data instanceof SizedNode)) {
            SizedNode root = new SizedNode(1000, meanFontHeight);
            root.addChild(data);
            data = root;
        }
        data.accept(layout);
        // mark given layout
        EnvironmentConfig config = EnvironmentConfig.getInstance();
        if (config.getSettings().isMarkOverlaps() && overlaps) {
            BorderPlacer.markOverlaps(layout.getBlobs().getTree(), layout.getLayout().getCandidates());
        }

        return layout;
    }

    /**
     * Builds a picture-only list: if the first child is a GroupElement, the scan moves one level
     * down into it, and each SlideFrame child becomes a PictureElement; other children are
     * ignored.
     */
    public static SegmentList fromRoot(SizedNode input) {
        SegmentList layout = new SegmentList();
        CompositeNode root = input;
        if (root.getChildCount() > 0 && TypeCast.isInstanceOf(root.getChild(0), GroupElement.class)) {
            root = TypeCast.tryCast(root.getChild(0), CompositeNode.class);
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            SlideFrame jpgRef = TypeCast.tryCast(root.getChild(i), SlideFrame.class);
            if (jpgRef != null) {
                // Frames that ask for normalization are re-encoded upright before being wrapped.
                if (jpgRef.createSettings().needsNormalization()) {
                    jpgRef = normalize(jpgRef);
                }
                layout.addChild(new PictureElement(jpgRef));
            }
        }
        return layout;
    }

    /**
     * Maps the frame's numeric format code to an ImageFormat; 5 and any code not listed fall back
     * to PNG.
     */
    private static ImageFormat toImageFormat(int format) {
        if (format == 1) {
            return ImageFormat.getEmf();
        }
        if (format == 2) {
            return ImageFormat.getWmf();
        }
        if (format == 4) {
            return ImageFormat.getJpeg();
        }
        if (format == 6) {
            return ImageFormat.getBmp();
        }
        if (format == 7) {
            return ImageFormat.getGif();
        }

        if (format == 8) {
            return ImageFormat.getTiff();
        }

        if (format == 5) {
            return ImageFormat.getPng();
        }

        return ImageFormat.getPng();
    }

    /**
     * A negative render width or height counts as a flip, and the flip combination picks the code
     * passed to ImageBase.rotate. An unflipped frame is returned unchanged without decoding.
     * Otherwise the image is decoded, rotated and saved in the frame's own format into a new frame
     * at the same position, sized by rounding up the render width and height.
     */
    private static SlideFrame normalize(SlideFrame jpgRef) {
        boolean xflip = jpgRef.getRenderOptions().getWidth() < 0;
        boolean yflip = jpgRef.getRenderOptions().getHeight() < 0;
        int rotate = 0;
        if (xflip && yflip) {
            rotate = 2;
        } else if (yflip) {
            rotate = 6;
        } else if (xflip) {
            rotate = 4;
        }
        if (rotate == 0) {
            return jpgRef;
        }
        // transform image
        ByteStream imageData = new ByteStream(jpgRef.getImageData());
        ImageBase image = ImageBase.fromStream(imageData);
        try {
            image.rotate(rotate);
            ByteStream outputStream = new ByteStream();
            try {
                image.save(outputStream, toImageFormat(jpgRef.getFormat()));
                SlideFrame result = new SlideFrame(
                        jpgRef.getRenderContext().getPosition(),
                        new SizeF2(MathUtils.roundUp(jpgRef.getRenderOptions().getWidth()), MathUtils.roundUp(jpgRef.getRenderOptions().getHeight())),
                        outputStream.toByteArray()
                );
                return result;
            } finally {
                if (outputStream != null) {
                    outputStream.dispose();
                }
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Copies row items of the other list into this one as children; for each row the inner bound
     * is that row's computeAverageSize(), used as an item count.
     */
    public void addAll(SegmentList layout) {
        for (int i = 0; i < layout.rowCount(); i++) {
            for (int j = 0; j < layout.getRow(i).computeAverageSize(); j++) {
                addChild(layout.getRow(i).getItem(j));
            }
        }
    }

    /**
     * Not supported for this type: every call throws.
     */
    @Override
    public float getSpaceRatio() {
        throw new NotImplementedException();
    }

    /**
     * Rejects items whose height compares equal to zero, and items whose text is empty or a single
     * tab.
     */
    private static boolean isRenderable(TextItem2 item) {
        return !FloatCompare.areEqual(item.getSize().getHeight(), 0.0F) && !"".equals(item.getText()) && !"\t".equals(item.getText());
    }

    /**
     * A marker shape together with its bounds and the color taken from its outline or fill; the
     * bounds are copied into the object's own rectangle through copyTo.
     */
    public static class TextMetricsSet {
        private GroupNode node;
        private FloatRectangle bounds = new FloatRectangle();
        private Color2 color;

        public Color2 getColor() {
            return color;
        }

        public TextMetricsSet(GroupNode node, FloatRectangle boundsX, Color2 color) {
            this.node = node;
            boundsX.copyTo(this.bounds);
            this.color = color;
        }

        public GroupNode getNode() {
            return node;
        }

        public FloatRectangle getBounds() {
            return bounds;
        }
    }

    /**
     * Visitor that walks a drawing tree and fills a SegmentList with candidates, metric sets and
     * pictures. visitStart pushes a root group, identity matrix and view clip; visitGroup and
     * endGroup push and pop under the same conditions; visitEnd pops the root and hands it to
     * blobs. Only groups and shapes met while the root alone is on the group stack are attached to
     * it.
     */
    public static class LayoutCollector extends ElementVisitor {
        private SegmentList layout = new SegmentList();
        private BlobFunctionHolder blobs = new BlobFunctionHolder();
        private Stack<GroupElement> groups = new Stack<GroupElement>();
        private float pageHeight = 0;
        /**
         * Shared numbering for picture elements and blob nodes; the pre-increment makes the first
         * number 1.
         */
        private int counter = 0;
        /**
         * One Matrix2 is pushed for every group, an empty one if the group has none, while
         * matrices holds the accumulated transform and grows only for groups that carry a
         * transform.
         */
        private Stack<Matrix2> transforms = new Stack<Matrix2>();
        private Stack<TransformMatrix> matrices = new Stack<TransformMatrix>();
        private Stack<Region> regions = new Stack<Region>();
        private BoundsCalculator bounds = new BoundsCalculator();

        /**
         * Sets up the base state every later visit peeks at: an identity root group and matrix,
         * and a clip covering the root's view size at the origin.
         */
        @Override
        public void visitStart(SizedNode root) {
            GroupElement group = new GroupElement();
            pageHeight = root.getHeight();
            group.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));
            groups.push(group);
            matrices.push(new TransformMatrix(1, 0, 0, 1, 0, 0));
            Region region = new Region(new FloatRectangle(new PointF2(0, 0), new SizeF2(root.getViewWidth(), root.getViewHeight())));
            regions.push(region);
        }

        /**
         * Hands the finished root group to blobs and pops the base clip and matrix pushed in
         * visitStart.
         */
        @Override
        public void visitEnd(SizedNode root) {
            blobs.addGroup(groups.pop());
            regions.pop();
            matrices.pop();
        }

        /**
         * Renders the node to get its canvas and places the resulting region under the current
         * accumulated matrix.
         */
        private Region toRegion(GroupNode node) {
            SlideRenderer renderer = new SlideRenderer();
            node.accept(renderer);
            Region region = new Region(renderer.getCanvas());
            region.setMatrix(matrices.peek());
            return region;
        }

        /**
         * A border narrows the current clip and a transform extends the current matrix, each
         * pushed only when present; endGroup pops under the same tests, so the group's border and
         * transform must not change between the two calls.
         */
        @Override
        public void visitGroup(GroupElement group) {
            if (group.getBorder() != null) {
                Region region = regions.peek().copy();
                region.intersectWith(toRegion(group.getBorder()));
                regions.push(region);
            }
            if (group.getTransform() != null) {
                TransformMatrix matrix = matrices.peek().copy();
                matrix.append(MatrixUtils.convert(group.getTransform()));
                matrices.push(matrix);
            }
            if (groups.size() == 1) {
                // Only groups whose parent is the root are attached to it, since the stack then
                // holds the root alone.
                groups.peek().addChild(group);
            }
            groups.push(group);
            transforms.push(group.getTransform() != null ? group.getTransform() : new Matrix2());
        }

        /**
         * Turns a shape reference into a candidate: its measured bounds become a rectangle path,
         * rendered, placed under the current matrix and clipped by the current region. The index
         * comes from the frame key, or 0 when tryGetIndex fails.
         */
        @Override
        public void visitShapeRef(SlideFrame frame) {
            if (EnvironmentConfig.getInstance().getSettings().isSkipMarkers()) {
                return;
            }
            GroupElement group = new GroupElement();
            group.setContent(frame);
            SlideRenderer renderer = new SlideRenderer();
            GroupNode node = new GroupNode();
            PathNode path = new PathNode();
            path.addRectangle(bounds.measure((RenderElement) group).copy());
            node.addChild(path);
            node.accept(renderer);
            Region region = new Region(renderer.getCanvas());
            region.setMatrix(matrices.peek().copy());
            region.intersectWith(regions.peek());

            int[] out = new int[] { 0 };
            layout.candidates.addItem(new BorderPlacer.Candidate(
                    Equality.tryGetIndex(frame.getKey(), out)
                            ? out[0] : 0, region, node

            ));

        }

        @Override
        public void endGroup(GroupElement group) {
            if (group.getTransform() != null) {
                matrices.pop();
            }
            if (group.getBorder() != null) {
                regions.pop();
            }
            groups.pop();

            if (transforms.size() > 0) {
                transforms.pop();
            }
        }

        /**
         * Adds every direct SlideFrame child as a numbered PictureElement and always returns true,
         * so the container's children are still visited.
         */
        @Override
        public boolean shouldVisit(Group container) {
            for (int i = 0; i < container.getChildCount(); i++) {
                SlideFrame frame = TypeCast.tryCast(container.getChild(i), SlideFrame.class);
                if (frame != null) {
                    // add shape reference straight to the layout
                    getLayout().addChild(new PictureElement(frame, ++counter));
                }
            }
            return true;
        }

        private List<PathNode> collectPaths(GroupNode node) {
            // Nodes with zero or one child give an empty list, so visitRotation emits them whole.
            if (node.getChildCount() <= 1) {
                return new List<PathNode>();
            }
            List<PathNode> paths = new List<PathNode>();
            for (int i = 0; i < node.getChildCount(); i++) {
                PathNode path = node.getChild(i) instanceof PathNode ? (PathNode) node.getChild(i) : null;
                if (path != null) {
                    paths.add(path);
                }
            }

            return paths;
        }

        /**
         * A group holding two or more paths is split into one temporary group per path sharing the
         * fill, name and matrix; the temporary groups carry no border or outline, so emit clips
         * and colors them only by what was copied.
         */
        @Override
        public void visitRotation(GroupNode node) {
            List<PathNode> paths = collectPaths(node);
            if (paths.size() <= 1) {
                emit(node);
            } else {
                for (PathNode path : paths) {
                    // create new temporary group
                    GroupNode copy = new GroupNode();
                    copy.setFill(node.getFill());
                    copy.setName(node.getName());
                    copy.setMatrix(node.getMatrix());
                    copy.addChild(path);
                    emit(copy);
                }
            }
        }

        /**
         * Renders the node, places its region under the accumulated matrix plus the node's own
         * matrix, and clips it by the current clip and the node's border. Solid or linear-gradient
         * fills without a mask become candidates; visible regions become metric sets; every node
         * is registered with blobs under a new counter value.
         */
        private void emit(GroupNode node) {
            SlideRenderer renderer = new SlideRenderer();
            node.accept(renderer);
            Region region = new Region(renderer.getCanvas());
            TransformMatrix matrix = matrices.peek().copy();
            if (node.getMatrix() != null) {
                matrix.append(MatrixUtils.convert(node.getMatrix()));
            }
            region.setMatrix(matrix);
            Region clip = regions.peek().copy();
            if (node.getBorder() != null) {
                clip.intersectWith(toRegion(node.getBorder()));
            }
            region.intersectWith(clip);
            FloatRectangle area = renderer.getCanvas().transformBy(matrix).copy();

            // collect info about potential markers. Do this only for certain subset
            if (!EnvironmentConfig.getInstance().getSettings().isSkipMarkers() && node.getFill() != null && (node.getFill() instanceof SolidBrushData || node.getFill() instanceof LinearGradientBrushData) && !BorderPlacer.hasMask(node.getFill())) {

                int[] out = new int[] { 0 };
                layout.candidates.addItem(new BorderPlacer.Candidate(
                        Equality.tryGetIndex(node.getName(), out)
                                ? out[0] : 0, region, node));
            }
            // Color comes from a solid outline brush first, then a solid fill, and stays EMPTY
            // otherwise.
            Color2 color = Color2.EMPTY;
            if (node.getOutline() != null && node.getOutline().getBrush() instanceof SolidBrushData) {
                color = ((SolidBrushData) node.getOutline().getBrush()).getColor();
            } else if (node.getFill() != null && node.getFill() instanceof SolidBrushData) {
                color = ((SolidBrushData) node.getFill()).getColor();
            }
            if (region.isVisible(new TransformMatrix())) {
                // The height is raised to at least 1 so zero-height strokes still give a usable
                // rectangle, e.g. a flat line of height 0 becomes 1 and falls within compactTiny's
                // 5-unit range.
                area.setHeight(Math.max(area.getHeight(), 1.0F));
                layout.getMetricSets().addItem(new TextMetricsSet(node, area.copy(), color));
            }
            if (groups.size() == 1) {
                // Only shapes met while the root alone is on the group stack are attached to the
                // root group.
                groups.peek().addChild((RenderElement) node);
            }
            getBlobs().addNode(node, ++counter);
        }

        public SegmentList getLayout() {
            return layout;
        }

        public BlobFunctionHolder getBlobs() {
            return blobs;
        }
    }

    /**
     * Orders text pieces by ascending X of their bounds; a pair in which either side is not a
     * TextPiece compares equal.
     */
    private static class XComparator implements Comparator {
        @Override
        public int compare(Object x, Object y) {
            TextPiece a = TypeCast.tryCast(x, TextPiece.class);
            TextPiece b = TypeCast.tryCast(y, TextPiece.class);
            if (a == null || b == null) {
                return 0;
            }

            return a.getBounds().getX() < b.getBounds().getX()
                    ? -1 : (a.getBounds().getX() > b.getBounds().getX()
                    ? 1 : 0);
        }
    }

    /**
     * Bounds with an index, stored with non-negative size: e.g. left 10 and width -4 become left 6
     * and width 4, and a negative height is flipped the same way.
     */
    public static class IndexedBounds {
        private int index;
        private FloatRectangle bounds = new FloatRectangle();

        public IndexedBounds(int index, FloatRectangle bounds) {

            this.index = index;
            if (bounds.getWidth() < 0) {
                bounds = new FloatRectangle(bounds.getLeft() + bounds.getWidth(), bounds.getTop(), -bounds.getWidth(), bounds.getHeight());
            }
            if (bounds.getHeight() < 0) {
                bounds = new FloatRectangle(bounds.getLeft(), bounds.getTop() + bounds.getHeight(), bounds.getWidth(), -bounds.getHeight());
            }
            bounds.copyTo(this.bounds);
        }

        public int getIndex() {
            return index;
        }

        public FloatRectangle getBounds() {
            return bounds;
        }
    }

}
