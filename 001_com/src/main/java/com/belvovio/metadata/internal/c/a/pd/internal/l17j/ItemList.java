/*
 * Builds a text layout from a rendered page. LayoutCollector walks the page tree while keeping
 * stacks of canvases, transforms and clip regions. For each visible path it records a ColoredPath,
 * and for each fillable path or image it records a GlyphNodeFactory.Entry fragment, both in a
 * fresh ItemList. The main ItemList constructor takes glyph runs from a container and indexes
 * their boxes in a ColumnBalancer. It then uses the recorded paths to restyle text: thin paths
 * along a line rewrite the run's font style flags, and larger paths that exactly back a span of
 * text pass their color to those lines as fill. It then resolves duplicate or overlapping lines
 * and inserts lines into the inherited children, either one by one or gathered into ContentMarker
 * groups, depending on the step argument and the settings. The constructor keeps the passed lists
 * themselves, and clearing a path's children is how a path is marked as consumed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.c.a.pd.internal.bounds.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.config.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.config.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.extraction.TextCollector;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.metrics.OverlapMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Comparator;
import java.util.Iterator;

public class ItemList extends com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementGroup {
    /**
     * Paths recorded by LayoutCollector, each with its page bounds and its stroke or fill color.
     * alignRows and mergeFragments read them and mark a path as consumed by clearing its children.
     */
    private GenericList<ColoredPath> items;
    /**
     * Filled paths and images that may cover text, each with an id and a clip region; canAppendTo
     * indexes their clip bounds to decide whether a line is left out. It is package-visible so
     * that LayoutCollector can append to it directly.
     */
    GenericList<GlyphNodeFactory.Entry> fragments;

    public ItemList() {
        this.items = new GenericList<ColoredPath>();
        fragments = new GenericList<GlyphNodeFactory.Entry>();
    }

    /**
     * Two lines count as the same when LineBuilder finds that their font metrics have the same
     * style and that their boxes overlap under the first line's metrics. The boxes are passed as
     * copies.
     */
    public boolean isSameLine(TextLine first, TextLine second) {
        return LineBuilder.sameStyle(first.getFontMetrics(), second.getFontMetrics()) && LineBuilder.checkOverlap(first.getBox().copy(), second.getBox().copy(), first.getFontMetrics());
    }

    /**
     * Delegates with empty item and fragment lists and with both fixAlignment and mergeFragments
     * off, so no path restyles any line.
     */
    public ItemList(Page2 page, int number) {
        this(page, number, new GenericList<ColoredPath>(),
                new GenericList<GlyphNodeFactory.Entry>(), false,
                false);
    }

    /**
     * Moves the box up by the font ascent and keeps its size; for example, a box at y 100 with
     * ascent 8 becomes a box at y 92. It is used instead of the plain box whenever the align
     * setting is 1.
     */
    private RectangleF2 getLineBox(TextLine line) {
        float ascent = line.getFontMetrics().getAscent();
        return new RectangleF2(line.getBox().getX(), line.getBox().getY() - ascent,
                line.getBox().getWidth(), line.getBox().getHeight());
    }

    public ItemList(
            ContainerNode page,
            int step,
            GenericList<ColoredPath> items,
            GenericList<GlyphNodeFactory.Entry> fragments,
            boolean fixAlignment,
            boolean mergeFragments) {
        // Settings are read once here, while the helpers called below read the current settings
        // again themselves.
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        this.items = items;
        this.fragments = fragments;
        // Starts null; canAppendTo builds the fragment index on first use, and only the non-dashed
        // step 0 branch keeps that index for later lines.
        ColumnBalancer cut = null;
        GenericList<TextLine> rows = new GenericList<TextLine>();
        // Spatial index over the box of every visible line; alignRows, mergeFragments and the
        // overlap checks below all query it through layoutIn.
        ColumnBalancer balancer = new ColumnBalancer();
        GenericList<ColumnBalancer.LayoutItem> layoutItems = new GenericList<ColumnBalancer.LayoutItem>();
        // Only GlyphRun children with a nonzero offset width and text other than empty or a single
        // tab become lines; all other children are skipped.
        for (int each = 0; each < page.getChildCount(); each++) {
            GlyphRun e = ValueConverter.castTo(page.getChild(each),
                    GlyphRun.class);
            if (e == null || !isVisibleText(e)) {
                continue;
            }
            TextLine line = new TextLine(e);
            // With align 1 the indexed box is shifted up by the ascent, while the line kept in
            // rows has its own box unchanged.
            RectangleF2 alignment = (settings.getAlign() == 1)
                    ? getLineBox(line)
                    : line.getBox().copy();
            layoutItems.addItem(new ColumnBalancer.LayoutItem(alignment.copy(), line));
            rows.addItem(line);
        }
        // This must run before any layoutIn query below, because alignRows, mergeFragments and the
        // line loop all search this index.
        balancer.balance(layoutItems);
        // Fragments are attached to the balancer only when clippedAtStart is off; LayoutCollector
        // also records no fragments in that mode.
        if (!settings.isClippedAtStart()) {
            GlyphNodeFactory.assignFragments(balancer, fragments);
        }
        // Thin paths are handled here before the taller ones in mergeFragments, and both run only
        // when the bold setting is off.
        if (!settings.isBold() && fixAlignment) {
            alignRows(balancer);
        }
        if (!settings.isBold() && mergeFragments) {
            mergeFragments(balancer);
        }
        // The open group of lines for dashed step 0 and for step 1; it stays null until the first
        // line reaches the grouping code.
        ContentMarker tolerance = null;
        for (TextLine line : rows) {
            // Lines with empty text skip the duplicate checks and the grouping entirely, so they
            // are never inserted into children here.
            if (line.getText().length() == 0) continue;
            if (StringHelper.trim(line.getText(), new char[]{}).length() > 0) {
                ElementList list = new ElementList();
                // Queries the index with the line's own box. A hit equal to the line itself is
                // skipped below, so only a second hit can lead to a check.
                balancer.layoutIn(RectangleF2.fromLTRB(line.getBox().getLeft(),
                        line.getBox().getTop(), line.getBox().getRight(), line.getBox()
                        .getBottom()
                ).copy(), list);
                if (list.size() > 1) {
                    for (Object item : list) {
                        TextLine entry = (TextLine) item;
                        String left = StringHelper.trim(line.getText(), new char[]{});
                        String right = StringHelper.trim(entry.getText(), new char[]{});
                        if (left.length() == 0 || right.length() == 0 || line == entry) continue;
                        // A pair counts as a duplicate when LineBuilder matches their style and
                        // position and the other line's trimmed text occurs inside this line's
                        // trimmed text.
                        if (isSameLine(line, entry) && StringHelper.indexOf(left, right) != -1) {
                            // of two duplicate lines, the one with the higher run id loses its box
                            if (IntFormatter.toInt(line.getTextRun().getId()) > IntFormatter
                                    .toInt(entry.getTextRun().getId())) {
                                entry.clearBox();
                            } else {
                                line.clearBox();
                            }
                        } else {
                            // Otherwise both lines are flagged cached when their run boxes overlap
                            // by more than a fifth of this line's run width and height; for
                            // example, an overlap 15 wide on a run 50 wide gives 0.3.
                            RectangleF2 overlap = RectangleF2.intersect(entry.getRunBox()
                                    .copy(), line.getRunBox().copy()).copy();
                            if (overlap.getWidth() > 0 && overlap.getHeight() > 0 &&
                                    overlap.getWidth() / line.getRunBox().getWidth() > 0.2f &&
                                    overlap
                                            .getHeight() / line.getRunBox().getHeight() > 0.2f) {
                                line.setCached(true);
                                entry.setCached(true);
                            }
                        }
                    }
                }
            }
            // Step 0 inserts lines one by one, or in groups when the dashed setting is on; step 1
            // always groups; any other step inserts nothing here.
            if (step == 0) {
                if (!settings.isDashed()) {
                    // one-element array carries the lazily built fragment index in and out
                    ColumnBalancer[] ref = { cut };
                    // A line is inserted only when canAppendTo returns false. A true result, such
                    // as for a white line that overlaps no fragment, leaves the line out of
                    // children.
                    if (!canAppendTo(ref, line)) {
                        children.insertItemAligned(line, true);
                    }
                    cut = ref[0];
                } else {
                    ColumnBalancer[] ref = { cut };
                    tolerance = extendGroupWithTolerance(tolerance, line, ref, 0.55f);
                    cut = ref[0];
                    // In dashed mode the last open group is flushed when the final row is
                    // processed, because nothing after the loop flushes it for step 0.
                    if (rows.indexOfItem(line) + 1 == rows.size() && tolerance != null) {
                        flushGroup(tolerance);
                    }
                }
            }
            if (step == 1) {
                ColumnBalancer[] ref = { cut };
                tolerance = extendGroup(tolerance, line, ref);
                cut = ref[0];
            }
            // Drops the line from children if its text is null or empty at this point.
            if (StringHelper.isNullOrEmpty(line.getText())) {
                children.removeItem(line);
            }
        }
        // Step 1 flushes its last open group after the loop; without this step, the final group
        // would never be inserted.
        if (step == 1 && tolerance != null) {
            flushGroup(tolerance);
        }
    }

    /**
     * Step 1 grouping uses a horizontal overlap threshold of 0.48, which lets lines join with less
     * overlap than the 0.55 used in dashed step 0.
     */
    private ContentMarker extendGroup(ContentMarker marker, TextLine entry, ColumnBalancer[] ref) {
        return extendGroupWithTolerance(marker, entry, ref, 0.48f);
    }

    /**
     * Returns the group that stays open after entry is considered: either a new group holding only
     * entry, or marker itself with entry appended.
     */
    private ContentMarker extendGroupWithTolerance(ContentMarker marker, TextLine entry, ColumnBalancer[] ref,
                                                   float tolerance) {
        if (marker == null) {
            return new ContentMarker(entry);
        }
        // canAppendTo may build the fragment index into ref[0]. Restoring the saved value
        // afterwards leaves the caller's index as it was before this call.
        ColumnBalancer[] shadow = { ref[0] };
        boolean breakAtPage = canAppendTo(ref, entry);
        ref[0] = shadow[0];
        // A line that canAppendTo accepts closes the current group and starts a new group of its
        // own.
        if (breakAtPage) {
            flushGroup(marker);
            return new ContentMarker(entry);
        }
        // The line joins the group when the horizontal overlap ratio of the group box and the line
        // box exceeds the tolerance, and the line either starts further right than the group or
        // sits at the same y as the group's position. For example, with tolerance 0.48, a ratio of
        // 0.5 and a larger left edge means the line joins.
        if (OverlapMetrics
                .horizontalOverlapRatio(marker.getBox().copy(), entry.getBox().copy()) > tolerance &&
                (marker.getBox().getLeft() < entry.getBox().getLeft() ||
                        marker.getPosition().getY() == entry.getLocation().getY())) {
            marker.addElement(entry);
            return marker;
        }
        // Any other line closes the current group and opens a new one.
        flushGroup(marker);
        return new ContentMarker(entry);
    }

    /**
     * A group of one is inserted as its bare element rather than as a ContentMarker, so marker
     * must hold at least one element.
     */
    private void flushGroup(ContentMarker marker) {
        if (marker.getElementCount() > 1) {
            children.insertItemAligned(marker, true);
        } else {
            children.insertItemAligned(marker.getElement(0), true);
        }
    }

    /**
     * Returns true only when the align setting is 0, the line is white, no overlapping fragment
     * has a higher id than the line or is a clipped fragment without a white Brush fill, and no
     * Region overlaps it. A white line that overlaps no fragment returns true.
     */
    private boolean canAppendTo(ColumnBalancer[] ref, TextLine line) {
        if (RenderContext2.getCurrent().getSettings().getAlign() != 0 ||
                !DrColor.op_Equality(line.getColor(), DrColor.WHITE))
            return false;
        // The index is built only on the first call made with a null ref[0]; after that the
        // existing index is reused.
        if (ref[0] == null) {
            ref[0] = new ColumnBalancer();
            GenericList<ColumnBalancer.LayoutItem> list = new GenericList<ColumnBalancer.LayoutItem>();
            for (GlyphNodeFactory.Entry item : fragments) {
                // Each rectangle of a fragment's clip bounds, measured under an identity matrix,
                // becomes its own layout item pointing back at the fragment.
                for (RectangleF2 entry : item.getClip().getBoundsIn(new Matrix2())) {
                    list.addItem(new ColumnBalancer.LayoutItem(entry.copy(), item));
                }
            }
            ref[0].balance(list);
        }
        ElementList es = new ElementList();
        ref[0].layoutIn(line.getRunBounds().copy(), es);
        if (es.size() == 0) {
            return true;
        }
        boolean retCode = true;
        for (Object item : es) {
            GlyphNodeFactory.Entry e = ValueConverter.castTo(item, GlyphNodeFactory.Entry.class);
            if (e != null) {
                if (line.getNumericId() < e.getId()) {
                    return false;
                }
                // A clipped fragment whose fill is missing, is not a Brush, or is not white makes
                // the result false without stopping the scan.
                if (e.getClip() != null && (e.getPath().getBrush() == null || !ValueConverter
                        .isInstanceOf(e.getPath().getBrush(), Brush.class) ||
                        !DrColor.op_Equality(((Brush) e.getPath().getBrush()).getColor(), DrColor.WHITE))) {
                    retCode = false;
                }
            } else if (item instanceof Region) {
                return false;
            }
        }
        return retCode;
    }

    /**
     * Makes two passes over paths taller than 5 units. The first pass moves a backing path's color
     * onto the lines it exactly spans, and the second empties paths still drawn that sit under
     * text of matching color or are white. The method returns at once when the align setting is 1.
     */
    private void mergeFragments(ColumnBalancer balancer) {
        if (RenderContext2.getCurrent().getSettings().getAlign() == 1) {
            return;
        }
        for (ColoredPath e : getItems()) {
            // Paths 5 units high or less are left to alignRows.
            if (e.getBounds().getHeight() <= 5) {
                continue;
            }
            ElementList elements = new ElementList();
            balancer.layoutIn(e.getBounds(), elements);
            // Sorting by x lets the left check scan from the start of the list and the right check
            // scan from the end.
            elements.sort(new XComparator());
            if (elements.size() == 0) {
                continue;
            }
            boolean leftAligned = false;
            for (TextLine entry : (Iterable<TextLine>) elements) {
                RectangleF2 overlap = RectangleF2.intersect(entry.getBox(), e.getBounds());
                // The first line from the left that qualifies must differ in color from the path,
                // lie at least 95% inside it horizontally, cover 75% of both heights, and share
                // the path's left edge within 1 unit. The path itself must not be white.
                if (!DrColor.op_Equality(e.getColor(), entry.getColor()) && overlap.getWidth() / entry.getBox().getWidth() >= 0.95f &&
                        overlap.getHeight() / e
                                .getBounds().getHeight() >= 0.75f &&
                        overlap.getHeight() / entry.getBox().getHeight() >= 0.75f &&
                        e.getColor() != DrColor.WHITE &&
                        Math.abs(entry.getBox().getLeft() - e.getBounds().getLeft()) <= 1.0f) {
                    leftAligned = true;
                    break;
                }
            }
            if (!leftAligned) {
                continue;
            }
            boolean rightAligned = false;
            // Mirrors the left check from the right end: some line must share the path's right
            // edge within 1 unit.
            for (int r = elements.size() - 1; r >= 0; r--) {
                TextLine element = (TextLine) elements.get_Item(r);
                RectangleF2 overlap = RectangleF2.intersect(element.getBox().copy(), e.getBounds().copy());
                if (e.getColor() != element.getColor() && overlap
                        .getWidth() / element.getBox().getWidth() >= 0.95f &&
                        overlap.getHeight() / e
                                .getBounds().getHeight() >= 0.75f &&
                        overlap.getHeight() / element.getBox().getHeight() >= 0.75f &&
                        e.getColor() != DrColor.WHITE &&
                        Math.abs(element.getBox().getRight() - e.getBounds().getRight()) <= 1.0f) {
                    rightAligned = true;
                    break;
                }
            }
            if (!rightAligned) {
                continue;
            }
            // Only when both edges match does each well-overlapped line take the path's color as
            // its fill, and only if that color is not white and not fully transparent. The path is
            // emptied so that it counts as consumed.
            for (TextLine entry : (Iterable<TextLine>) elements) {
                RectangleF2 overlap = RectangleF2.intersect(entry.getBox(), e.getBounds());
                if (e.getColor() != entry.getColor() && overlap.getWidth() / entry.getBox()
                        .getWidth() >= 0.95f &&
                        overlap.getHeight() / e
                                .getBounds().getHeight() >= 0.75f &&
                        overlap.getHeight() / entry.getBox().getHeight() >= 0.75f) {
                    if (!DrColor.op_Equality(e.getColor(), DrColor.WHITE) && e.getColor().getA() != 0) {
                        entry.setFillColor(e.getColor());
                    }
                    e.getPath().clearChildren();
                }
            }
        }
        // The second pass considers only paths that the first pass left with children.
        for (ColoredPath e : getItems()) {
            if (e.getPath().getChildCount() == 0 || e.getBounds().getHeight() <= 5) {
                continue;
            }
            // Widens the search box by 2 units on each side, so bounds at x 10 with width 50
            // become x 8 with width 54; lines ending just past the path can still match.
            RectangleF2 inflate = new RectangleF2((e.getBounds().getX() - 2),
                    e.getBounds().getY(),
                    (e
                            .getBounds().getWidth() + 4),
                    e.getBounds().getHeight()
            );
            ElementList elements = new ElementList();
            balancer.layoutIn(inflate, elements);
            boolean covered = false;
            for (TextLine entry : (Iterable<TextLine>) elements) {
                RectangleF2 overlap = RectangleF2.intersect(entry.getBox(), inflate);
                // Only vertical overlap counts here: 75% of both heights, together with either a
                // white path or a line whose fill already equals the path color.
                if (overlap.getHeight() / e
                        .getBounds().getHeight() >= 0.75f &&
                        overlap.getHeight() / entry.getBox().getHeight() >= 0.75f &&
                        (DrColor.op_Equality(e.getColor(), DrColor.WHITE) ||
                                entry.getFillColor() != null &&
                                        DrColor.op_Equality(entry.getFillColor(), e.getColor()))) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                continue;
            }
            // Emptying the path marks it as consumed, as in the first pass.
            e.getPath().clearChildren();
        }
    }

    /**
     * Treats paths 5 units high or less as decorations. When such a path spans a set of
     * same-colored lines, it rebuilds each line's glyph run with style flags that record which
     * edge the path touches, and it records the path on the line.
     */
    private void alignRows(ColumnBalancer balancer) {
        boolean align2 = (RenderContext2.getCurrent().getSettings().getAlign() == 1);
        for (ColoredPath e : getItems()) {
            if (e.getBounds().getHeight() > 5) {
                continue;
            }
            ElementList es = new ElementList();
            balancer.layoutIn(e.getBounds().copy(), es);
            if (es.size() == 0) {
                continue;
            }
            // max starts at 0 rather than at the first right edge, so the measured span runs from
            // min to at least 0.
            float max = 0;
            float min = 0;
            float width = 0;
            ElementList list = new ElementList();
            int count = 0;
            for (TextLine entry : (Iterable<TextLine>) es) {
                RectangleF2 overlap = RectangleF2.intersect((align2 ? getLineBox(entry).copy() : entry.getBox().copy()), e.getBounds().copy());
                // A line joins the set when at least 86% of its width lies inside the path and its
                // color equals the path color.
                if (overlap.getWidth() / entry.getBox().getWidth() >= 0.86 &&
                        DrColor.op_Equality(entry.getColor(), e.getColor())) {
                    list.addItem(entry);
                    min = (count++ == 0) ? entry.getBox().getLeft() : MathHelper.min(min, entry.getBox().getLeft());
                    max = MathHelper.max(max, entry.getBox().getRight());
                    width += entry.getBox().getWidth();
                }
            }
            if (count == 0) {
                continue;
            }
            float meanWidth = width / count;
            float size = max - min;
            // The ratio of the larger to the smaller of the lines' span and the path width; a span
            // of 100 and a path of 110 give 1.1, which is within the 1.2 limit.
            float trim = MathHelper.max(size, e.getBounds().getWidth()) / MathHelper.min(size, e.getBounds().getWidth());
            // With align 1, the path's left edge must fall between min minus the mean line width
            // and min plus 3, and its right edge between max minus 3 and max plus the mean width;
            // otherwise only the width ratio is checked.
            if (align2 && e.getBounds().getLeft() >= min - meanWidth && e.getBounds().getLeft() <= min + 3 && e.getBounds().getRight() <= max + meanWidth && e.getBounds().getRight() >= max - 3
                    || !align2 && trim <= 1.2f) {
                // Each line overwrites flag, so whether the path is emptied depends on the last
                // line in the list.
                boolean flag = true;
                for (TextLine entry : (Iterable<TextLine>) list) {
                    RectangleF2 bnd = align2 ? getLineBox(entry) : entry.getBox();
                    // line touches the text's lower or upper edge
                    boolean b = !RectangleF2.intersect(RectangleF2.fromLTRB(bnd.getLeft(), bnd.getBottom() - 3, bnd.getRight(), bnd.getBottom()).copy().copy(), e.getBounds()
                            .copy()).isEmpty();
                    boolean b2 = !RectangleF2.intersect(RectangleF2.fromLTRB(bnd.getLeft(), bnd.getTop(), bnd.getRight(), bnd.getTop() + 2).copy().copy(), e.getBounds()
                            .copy()).isEmpty();
                    // The new style starts from the font size cast to short, with bit 4 or bit 8
                    // added on top.
                    short flags = (short) entry.getFontMetrics().getSize();
                    if (entry.getFontMetrics() != null) {
                        // If the bottom strip is touched, bit 4 is set and the path goes to the
                        // line's left entries. If neither strip is touched, bit 8 is set and the
                        // path goes to the right entries. If only the top strip is touched, the
                        // flags are unchanged and flag becomes false.
                        if (b) {
                            flags |= (short) 4;
                            flag = true;
                            entry.getLeftEntries().add(e);
                        } else if (!b2) {
                            flags |= (short) 8;
                            flag = true;
                            entry.getRightEntries().add(e);
                        } else {
                            flag = false;
                        }
                        // When the existing font already has bit 8 set, bit 8 in the new flags is
                        // cleared and bit 16 is set instead.
                        if ((entry.getFontMetrics().getFlags() & (short) 8) != 0) {
                            flags = (short) ((flags & ~(short) 8) | 16);
                        }
                        ApsFont style = new ApsFont(entry.getFontMetrics().getName(),
                                entry.getFontMetrics().getSize(), entry.getFontMetrics().getStyle()
                        );
                        style.setStyle(flags);
                        // The run is rebuilt rather than edited: colors, position, text, offset,
                        // scale and id are copied from the old run, and its link becomes the
                        // stroke style.
                        GlyphRun old = entry.getTextRun();
                        GlyphRun newRun = new GlyphRun(style, old.getFillColor(),
                                old.getStrokeColor(), old.getPosition().copy(), old.getText(),
                                old.getOffset().copy(), old.getScale()
                        );
                        newRun.setId(old.getId());
                        newRun.setStrokeStyle(old.getLink());
                        entry.setTextRun(newRun);
                        entry.setCurrentEntry(e);
                    }
                }
                if (flag) {
                    e.getPath().clearChildren();
                }
            }
        }
    }

    public GenericList<ColoredPath> getItems() {
        return items;
    }

    public void setItems(
            GenericList<ColoredPath> value) {
        items = value;
    }

    public GenericList<GlyphNodeFactory.Entry> getFragments() {
        return fragments;
    }

    /**
     * Runs a LayoutCollector over the page and returns the collector, so the caller gets both the
     * ItemList of paths and fragments and the committed render state. A container that is not a
     * Page2 is first wrapped in a new page 1000 units wide with the given height, because the
     * collector pushes its root canvas, transform and clip in visitPageStart.
     */
    public static LayoutCollector collect(
            ContainerNode page, float pageHeight,
            TextCollector collector, boolean assignFragments) {
        LayoutCollector layoutCollector = new LayoutCollector();
        ContainerNode placement = page;
        if (!(placement instanceof Page2)) {
            Page2 newPage = new Page2(1000.0F, pageHeight);
            newPage.addChild((ApsNode) placement);
            placement = newPage;
        }
        placement.accept(layoutCollector);
        // Fragments are attached to the render state's balancer only when the visible setting is
        // on and the caller asks for it.
        if (RenderContext2.getCurrent().getSettings().isVisible() && assignFragments) {
            GlyphNodeFactory.assignFragments(layoutCollector.getRenderState().getBalancer(), layoutCollector.getLayout().getFragments());
        }
        return layoutCollector;
    }

    /**
     * Builds an ItemList of text blocks from the page's ImageNode children, looking one level down
     * when the first child is a Canvas2; other kinds of child are ignored.
     */
    public static ItemList fromCanvas(Page2 page) {
        ItemList layout = new ItemList();
        ContainerNode canvas = page;
        if (canvas.getChildCount() > 0 &&
                ValueConverter.isInstanceOf(canvas.getChild(0), Canvas2.class)) {
            canvas = ValueConverter.castTo(canvas.getChild(0), ContainerNode.class);
        }
        for (int each = 0; each < canvas.getChildCount(); each++) {
            ImageNode e = ValueConverter.castTo(canvas.getChild(each), ImageNode.class);
            if (e == null) {
                continue;
            }
            layout.addTextBlock(new TextBlockElement(e));
        }
        return layout;
    }

    /**
     * Maps a numeric code to an image format; 3 and every code not listed fall back to PNG.
     */
    private static ImageFormat2 toAlignment(int i) {
        switch (i) {
            case 1:
                return ImageFormat2.getEmf();
            case 2:
                return ImageFormat2.getWmf();
            case 4:
                return ImageFormat2.getJpeg();
            case 5:
                return ImageFormat2.getPng();
            case 6:
                return ImageFormat2.getBmp();
            case 7:
                return ImageFormat2.getGif();
            case 8:
                return ImageFormat2.getTiff();
            default:
                return ImageFormat2.getPng();
        }
    }

    /**
     * Adds every element of each row of column to this group, in row order. The inner loop bound
     * is the value updateAverageLength returns, which is read again on each pass.
     */
    public void addAll(ItemList column) {
        for (int each = 0; each < column.rowCount(); each++) {
            for (int each2 = 0; each2 < column.get_Item(each).updateAverageLength(); each2++) {
                addElement(column.get_Item(each).getItem(each2));
            }
        }
    }

    /**
     * Spacing is not supported for this group, so every call throws.
     */
    @Override
    public float getSpacing() {
        throw new NotSupportedException3();
    }

    /**
     * A run counts as visible when its offset width is not zero and its text is neither empty nor
     * a single tab; a run of spaces still counts.
     */
    private static boolean isVisibleText(GlyphRun run) {
        return !FloatHelper.isEqual(run.getOffset().getWidth(), 0.0F) &&
                !"".equals(run.getText()) && !"\t".equals(run.getText());
    }

    /**
     * Orders lines by box x in ascending order; arguments that are not TextLine, or are null,
     * compare as equal.
     */
    private static class XComparator implements Comparator {
        @Override
        public int compare(Object x, Object y) {
            TextLine item1 = ValueConverter.castTo(x, TextLine.class);
            TextLine item2 = ValueConverter.castTo(y, TextLine.class);
            if (item1 != null && item2 != null) {
                return (item1.getBox().getX() < item2.getBox().getX())
                        ? -1
                        : ((item1.getBox().getX() > item2.getBox().getX())
                        ? 1
                        : 0
                );
            }
            return 0;
        }
    }

    /**
     * Visitor that turns a page tree into paths, fragments and text blocks. Its stacks are pushed
     * in start callbacks and popped in the matching end callbacks under the same conditions, so
     * start and end calls must pair, and a canvas's clip and matrix must not change between them.
     */
    public static class LayoutCollector extends RenderVisitor {
        private ItemList layout;
        /**
         * Receives each path, and at page end the page canvas; collect uses its balancer.
         */
        private commands renderState;
        /**
         * The bottom entry is the page canvas; canvases and paths seen while only that entry is
         * open are added to it as children.
         */
        private GenericStack<Canvas2> canvases;
        private float pageHeight;
        /**
         * One matrix per open canvas, identity when the canvas has none; it is popped only when
         * not empty.
         */
        private GenericStack<DrMatrix> matrices;
        /**
         * The transform accumulated from the page down to the current canvas; every region built
         * reads its top entry.
         */
        private GenericStack<Matrix2> transforms;
        /**
         * The current clip; each new region is parented to its top entry unless the path has its
         * own clip.
         */
        private GenericStack<ClipRegion> clips;
        private BoundsVisitor boundsVisitor;
        /**
         * A counter shared by visitGroup and addPath, so text blocks and committed paths get one
         * increasing sequence starting at 1.
         */
        private int nextIndex;

        public LayoutCollector() {
            this.layout = new ItemList();
            this.renderState = new commands();
            this.canvases = new GenericStack<Canvas2>();
            this.pageHeight = 0.0f;
            this.nextIndex = 0;
            this.matrices = new GenericStack<DrMatrix>();
            this.transforms = new GenericStack<Matrix2>();
            this.clips = new GenericStack<ClipRegion>();
            this.boundsVisitor = new BoundsVisitor();
        }

        /**
         * Sets up the root entries that the other callbacks peek at: an identity page canvas and
         * transform, and a clip covering the page size.
         */
        @Override
        public void visitPageStart(Page2 page) {
            Canvas2 pageCanvas = new Canvas2();
            this.pageHeight = page.getPageHeight();
            pageCanvas.setMatrix(new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            this.canvases.push(pageCanvas);
            this.transforms.push(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            ClipRegion region1 = new ClipRegion(new RectangleF2(
                    new PointF2(0.0F, 0.0F),
                    new SizeF2(page.getWidth(), page.getHeight())
            ));
            this.clips.push(region1);
        }

        @Override
        public void visitPageEnd(Page2 page) {
            // The page canvas, with every top-level canvas and path added to it, is committed to
            // the render state.
            this.renderState.commit(this.canvases.pop());
            this.clips.pop();
            this.transforms.pop();
        }

        private ClipRegion toBounds(PathNode path) {
            BoundsCalculator visitor = new BoundsCalculator();
            path.accept(visitor);
            ClipRegion region = new ClipRegion(visitor.getBounds());
            region.setTransform(this.transforms.peek());
            return region;
        }

        @Override
        public void visitCanvasStart(Canvas2 canvas) {
            // A canvas clip nests inside the current clip. The canvas matrix is multiplied onto a
            // copy of the current transform, so the outer entry stays unchanged.
            if (canvas.getClip() != null) {
                ClipRegion region = toBounds(canvas.getClip());
                region.setParent(this.clips.peek());
                this.clips.push(region);
            }
            if (canvas.getMatrix() != null) {
                Matrix2 transform = this.transforms.peek().copy();
                transform.multiply(MatrixFormatter.toMatrix2D(canvas.getMatrix()));
                this.transforms.push(transform);
            }
            // A size of 1 means only the page canvas is open, so this canvas is top-level.
            if (this.canvases.size() == 1) {
                this.canvases.peek().addChild((ApsNode) canvas);
            }
            this.canvases.push(canvas);
            // A matrix is pushed for every canvas, identity when it has none, so that the pop in
            // visitCanvasEnd matches.
            this.matrices.push(canvas.getMatrix() != null ? canvas.getMatrix()
                    : new DrMatrix());
        }

        @Override
        public void visitImage(ImageNode image) {
            // In clippedAtStart mode, images record no fragment.
            if (RenderContext2.getCurrent().getSettings().isClippedAtStart()) {
                return;
            }
            // The image's parent and grandparent must both be Canvas2, or the cast throws
            // ClassCastException; the grandparent is stored with the fragment.
            Canvas2 parent = (Canvas2) ((Canvas2) image.getParent()).getParent();
            Canvas2 floatCanvas = new Canvas2();
            floatCanvas.addChild(image);
            BoundsCalculator visitor = new BoundsCalculator();
            PathNode path = new PathNode();
            PathFigure rect = new PathFigure();
            // With loader mode 1 no rectangle is appended, so the path holds an empty figure.
            if (ResourceLoader.getMode() != 1) {
                rect.appendRectangle(boundsVisitor.measure(floatCanvas).copy());
            }
            path.addChild((ApsNode) rect);
            path.accept(visitor);
            // The region uses a copy of the current transform and takes the current clip as its
            // parent, as regions for paths do.
            ClipRegion region2 = new ClipRegion(visitor.getBounds());
            region2.setTransform(this.transforms.peek().copy());
            region2.setParent(this.clips.peek());
            // The image id, converted to an int, orders this fragment against lines in
            // canAppendTo.
            layout.fragments.addItem(new GlyphNodeFactory.Entry(IntFormatter.toInt(image.getId()), region2, path, parent));
        }

        @Override
        public void visitCanvasEnd(Canvas2 canvas) {
            // These pops mirror the pushes in visitCanvasStart and are guarded by the same
            // conditions.
            if (canvas.getMatrix() != null) {
                this.transforms.pop();
            }
            if (canvas.getClip() != null) {
                this.clips.pop();
            }
            this.canvases.pop();
            if (this.matrices.size() > 0) {
                this.matrices.pop();
            }
        }

        @Override
        public boolean visitGroup(GroupNode node) {
            // Each ImageNode child becomes a text block numbered from the shared counter, and true
            // is returned for every group.
            for (int each = 0; each < node.getChildCount(); each++) {
                ImageNode e = ValueConverter.castTo(node.getChild(each), ImageNode.class);
                if (e == null) {
                    continue;
                }
                getLayout().addTextBlock(new TextBlockElement(e, ++this.nextIndex));
            }
            return true;
        }

        private GenericList<PathFigure> extractSubPaths(PathNode path) {
            // A path with at most one child yields an empty list, which visitPathStart treats as a
            // single path.
            if (path.getChildCount() <= 1) {
                return new GenericList<PathFigure>();
            }
            GenericList<PathFigure> paths = new GenericList<PathFigure>();
            for (int each = 0; each < path.getChildCount(); each++) {
                PathFigure entry =
                        (path.getChild(each) instanceof PathFigure) ? (PathFigure) path.getChild(each) : null;
                if (entry != null) {
                    paths.add(entry);
                }
            }
            return paths;
        }

        @Override
        public void visitPathStart(PathNode path) {
            GenericList<PathFigure> paths = extractSubPaths(path);
            // A path with fewer than two figures, including one whose children are not figures, is
            // kept whole.
            if (paths.size() <= 1) {
                addPath(path);
            } else {
                // each sub-figure is handled as its own path
                for (PathFigure subPath : paths) {
                    PathNode subNode = new PathNode();
                    subNode.setBrush(path.getBrush());
                    subNode.setId(path.getId());
                    subNode.setMatrix(path.getMatrix());
                    subNode.addChild((ApsNode) subPath);
                    addPath(subNode);
                }
            }
        }

        /**
         * Records one path: a region with the composed transform and parent clip, its transformed
         * bounds, a fragment entry when its fill qualifies, a ColoredPath when the region is
         * visible, and a render-state commit under the next index.
         */
        private void addPath(PathNode path) {
            BoundsCalculator visitor = new BoundsCalculator();
            path.accept(visitor);
            ClipRegion region = new ClipRegion(visitor.getBounds());
            Matrix2 transform = this.transforms.peek().copy();
            if (path.getMatrix() != null) {
                transform.multiply(MatrixFormatter.toMatrix2D(path.getMatrix()));
            }
            region.setTransform(transform);
            region.setParent(this.clips.peek());
            // A path's own clip replaces the current clip as the region's parent.
            if (path.getClip() != null) {
                region.setParent(toBounds(path.getClip()));
            }
            RectangleF2 bounds = visitor.getBounds().transformBy(transform).copy();
            // Only Brush or GradientBrush fills that GlyphNodeFactory does not treat as glyph
            // brushes become fragments, and none do in clippedAtStart mode.
            if (!RenderContext2.getCurrent().getSettings().isClippedAtStart() &&
                    path.getBrush() != null && (
                    path.getBrush() instanceof Brush ||
                            path.getBrush() instanceof GradientBrush) &&
                    !GlyphNodeFactory.isGlyphBrush(path.getBrush())) {
                layout.fragments.addItem(new GlyphNodeFactory.Entry(IntFormatter.toInt(path.getId()), region, path));
            }
            // The color comes from the pen's Brush when there is one, otherwise from the fill's
            // Brush, and is black when neither is a Brush.
            DrColor color = DrColor.BLACK;
            if (path.getPen() != null &&
                    path.getPen().getBrush() instanceof Brush) {
                color = ((Brush) path.getPen().getBrush()).getColor();
            } else if (path.getBrush() != null &&
                    path.getBrush() instanceof Brush) {
                color = ((Brush) path.getBrush()).getColor();
            }
            if (region.isVisibleAt(new Matrix2())) {
                // Height is raised to at least 1, so a zero-height rule becomes height 1, keeps
                // the overlap ratios finite, and is handled as a thin path by alignRows.
                bounds.setHeight(Math.max(bounds.getHeight(), 1.0F));
                getLayout().getItems().addItem(new ColoredPath(path, bounds.copy(), color));
            }
            // A path drawn outside any canvas is added directly to the page canvas.
            if (this.canvases.size() == 1) {
                this.canvases.peek().addChild((ApsNode) path);
            }
            getRenderState().commit(path, ++this.nextIndex);
        }

        public ItemList getLayout() {
            return layout;
        }

        public commands getRenderState() {
            return renderState;
        }
    }

    /**
     * A rectangle with an index, stored with its negative sizes flipped so that width and height
     * are never negative.
     */
    public static class Region {
        private int id;
        private RectangleF2 bounds;

        public Region(int id, RectangleF2 bounds) {
            this.bounds = new RectangleF2();
            this.id = id;
            // normalize negative width and height
            if (bounds.getWidth() < 0) {
                // Example: left 10 with width -4 becomes left 6 with width 4.
                bounds = new RectangleF2((bounds.getLeft() + bounds.getWidth()),
                        bounds.getTop(),
                        -bounds.getWidth(),
                        bounds.getHeight()
                );
            }
            if (bounds.getHeight() < 0) {
                bounds = new RectangleF2(bounds.getLeft(),
                        bounds.getTop() + bounds.getHeight(),
                        bounds.getWidth(),
                        -bounds.getHeight()
                );
            }
            bounds.copyTo(this.bounds);
        }

        public int getIndex() {
            return id;
        }

        public RectangleF2 getBounds() {
            return bounds;
        }
    }

    /**
     * A path paired with its page bounds and its stroke or fill color; clearing the path's
     * children is how alignRows and mergeFragments mark it as consumed.
     */
    public static class ColoredPath {
        private PathNode path;
        private RectangleF2 bounds;
        private DrColor color;

        public DrColor getColor() {
            return color;
        }

        public ColoredPath(PathNode path, RectangleF2 bounds, DrColor color) {
            this.bounds = new RectangleF2();
            this.path = path;
            bounds.copyTo(this.bounds);
            this.color = color;
        }

        public PathNode getPath() {
            return path;
        }

        public RectangleF2 getBounds() {
            return bounds;
        }
    }
}
