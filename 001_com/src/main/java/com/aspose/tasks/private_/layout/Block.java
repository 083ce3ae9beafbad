/*
 * Groups text chunks into a block of rows and derives layout measures from the rows' vertical
 * positions and horizontal edges. addChild flattens nested groupings and images into chunks, and
 * merges an overlapping chunk into an existing chunk on the same line. The rows exposed through
 * getRowCount and getRow then feed getGaps, gapsBetween and buildSpacingMap, which key on each
 * row's span Y. The height, origin and alignment helpers build on those gaps and edge offsets.
 * recalculateOrigin runs its alignment pass once per block, guarded by layoutDone, and several
 * steps depend on the layout and spacing modes read from the global Config.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.exceptions.InternalLayoutException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.analysis.Relations;
import com.aspose.tasks.private_.analysis.ShapeClassifier;
import com.aspose.tasks.private_.analysis.Statistics;
import com.aspose.tasks.private_.collections.KeyValuePair;
import com.aspose.tasks.private_.collections.SortedList;
import com.aspose.tasks.private_.render2.Config;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.grouping.ChunkGrouper;
import com.aspose.tasks.private_.lang.ColorRounding;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Block extends CompositeTextGrouping {
    /**
     * Counter shared by every Block; each default-constructed block takes the next value, so
     * serials start at 1.
     */
    private static int idCounter = 0;
    /**
     * Set by recalculateOrigin after its first pass so later calls return at once; the copy
     * constructor carries it over.
     */
    private boolean layoutDone = false;
    int serial = 0;

    public Block() {
        super();
        serial = ++idCounter;
    }

    /**
     * Takes only the layout-done flag from the other block; idCounter is not advanced, so serial
     * keeps its default of 0.
     */
    public Block(Block other) {
        super();
        layoutDone = other.layoutDone;
    }

    /**
     * Returns false only when the node is not a chunk, an empty node, a block, an image or a
     * composite grouping, and then adds nothing. Blocks and composites are flattened by re-adding
     * each cell's content, and images are wrapped in a new TextChunk. The results of those inner
     * calls are ignored, so flattening reports true even if an inner node is rejected.
     */
    @Override
    public boolean addChild(TextGroupingBase node) {
        boolean result = true;
        if (!(node instanceof TextChunk) && !(node instanceof EmptyNode)) {
            Block block = ColorRounding.safeCast(node, Block.class);
            if (block != null) {
                for (Cell cell : block) {
                    addChild(cell.getContent());
                }
            } else {
                ImageElement image = ColorRounding.safeCast(node, ImageElement.class);
                if (image != null) {
                    addChild((TextGroupingBase) (new TextChunk(image)));
                } else {
                    CompositeTextGrouping composite = ColorRounding.safeCast(node, CompositeTextGrouping.class);
                    if (composite != null) {
                        for (Cell cell : composite) {
                            addChild(cell.getContent());
                        }
                    } else {
                        result = false;
                    }
                }
            }
        } else {
            // Chunks and empty nodes that cover this block, or are covered by it, at a ratio of
            // 0.75 or more try to merge into an existing chunk; others are appended as a new
            // child.
            if (Relations.coverage(node, this) >= 0.75f
                    || Relations.coverage(this, node) >= 0.75f) {
                // An overlapping node joins a chunk on the same line when there is one.
                boolean found = false;
                for (Cell cell : this) {
                    // Same-line test: layout mode 0 needs the bounds to overlap by a ratio of at
                    // least 0.9, while other modes need nearly equal span Y values.
                    if ((Config.getInstance().getOptions().getLayoutMode() == 0
                            && Relations.overlapRatio(cell.getContent().getBounds(), node.getBounds()) >= 0.9f)
                            || (Config.getInstance().getOptions().getLayoutMode() != 0
                            && Relations.nearlyEqual(cell.getContent().getSpan().getY(), node.getSpan().getY()))) {
                        // Widths must also agree within a tolerance of 1.5 and the target must be
                        // a TextChunk; the node is reset before it is added to that chunk, and
                        // only the first match receives it.
                        if (Relations.withinTolerance(cell.getContent().getBounds().getWidth(), node.getBounds().getWidth(), 1.5)
                                && cell.getContent() instanceof TextChunk) {
                            node.reset();
                            ((TextChunk) cell.getContent()).add(node);
                            found = true;
                            break;
                        }
                    }
                }
                // No matching chunk was found, so the overlapping node becomes a child of its own.
                if (!found) {
                    super.addChild(node);
                }
                return result;
            }
            super.addChild(node);
        }
        return result;
    }

    /**
     * Each node goes through addChild, so flattening and merging apply; the per-node results are
     * dropped.
     */
    @Override
    public void addChildren(List<TextGroupingBase> nodes) {
        for (TextGroupingBase node : nodes) {
            addChild(node);
        }
    }

    /**
     * Mean row-to-row gap relative to the block width, or 0 with fewer than three rows. Example:
     * rows at span Y 0, 12 and 24 in a block 100 wide give gaps 12 and 12, so 12 / 100 = 0.12.
     */
    public float recalculateLayout() {
        double result = 0.0;
        if (getRowCount() > 2) {
            result = Statistics.mean(getGaps()) / getWidth();
        }
        return (float) result;
    }

    /**
     * Aligns, once per block, every TextChunk in any row that has neither a left nor a right part;
     * chunks with either part are left untouched.
     */
    public void recalculateOrigin() {
        if (layoutDone) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            ElementRow row = getRow(i);
            for (int j = 0; j < row.getElementCount(); j++) {
                TextChunk chunk = ColorRounding.safeCast(row.getElement(j), TextChunk.class);
                if (chunk != null && !chunk.hasRightPart() && !chunk.hasLeftPart()) {
                    ChunkGrouper.alignSequence(chunk);
                }
            }
        }
        layoutDone = true;
    }

    /**
     * Returns the gaps between consecutive rows from aIndex up to zIndex - 1, that is zIndex -
     * aIndex - 1 values, and an empty list when zIndex is at most aIndex + 1. Example: aIndex 1
     * and zIndex 4 yield row 2 minus row 1, then row 3 minus row 2. Only a negative start or an
     * end past the row count is rejected.
     */
    public List<Double> gapsBetween(int aIndex, int zIndex) {
        if (aIndex < 0 || zIndex > getRowCount()) {
            throw new InternalLayoutException(StringFormatter.concat(new String[]{"Please report exception. Invalid indexes in ",
                    toString()}));
        }
        List<Double> result = new LinkedList<Double>();
        int len = zIndex - aIndex - 1;
        for (int i = 0; i < len; i++) {
            double gap = 0.0;
            // Layout mode 0 with spacing mode 1 measures from the bounds' Y; every other
            // combination uses the span Y, as getGaps does.
            if (Config.getInstance().getOptions().getLayoutMode() == 0
                    && Config.getInstance().getOptions().getSpacingMode() == 1) {
                gap = getRow(i + aIndex + 1).getBounds().getY() - getRow(i + aIndex).getBounds().getY();
            } else {
                gap = getRow(i + aIndex + 1).getSpan().getY() - getRow(i + aIndex).getSpan().getY();
            }
            result.add(gap);
        }
        return result;
    }

    /**
     * Differences of span Y between each row and the one before it, one fewer value than there are
     * rows and empty for fewer than two rows. Example: rows at 10, 22 and 35 give [12, 13].
     */
    public List<Double> getGaps() {
        List<Double> result = new LinkedList<Double>();
        if (getRowCount() > 1) {
            double prev = getRow(0).getSpan().getY();
            for (int i = 1; i < getRowCount(); i++) {
                double curr = getRow(i).getSpan().getY();
                result.add(curr - prev);
                prev = curr;
            }
        }
        return result;
    }

    /**
     * Matches by exact equality of span Y rather than by identity, so any node on the same Y as a
     * row finds that row; returns the first match or -1.
     */
    public int indexOf(TextGroupingBase row) {
        int result = -1;
        for (int i = 0; i < getRowCount(); i++) {
            ElementRow r = getRow(i);
            if ((double) r.getSpan().getY() == row.getSpan().getY()) {
                result = i;
                break;
            }
        }
        return result;
    }

    // Checks that every row of the other block fits between the rows of this block.
    public boolean computeMaxLevel(Block other) {
        boolean result = true;
        SortedList spacingMap = buildSpacingMap();
        Iterator iter = other.buildSpacingMap().entryIterator();
        while (iter.hasNext()) {
            KeyValuePair st = (KeyValuePair) iter.next();
            int insertLevel;
            // An equal Y in this block means only the row before that match is checked, and a
            // match at the first row passes.
            if (spacingMap.containsKey(st.getKey())) {
                insertLevel = spacingMap.indexOfKey(st.getKey());
                if (insertLevel != 0) {
                    if (!((Float) spacingMap.getValues().getItem(insertLevel - 1) <= (Float) st.getValue())) {
                        result = false;
                        break;
                    }
                }
            } else {
                // findInsertIndex gives the position this Y would take in the sorted keys, or -1
                // when it lies past the end as that method judges it.
                insertLevel = findInsertIndex(spacingMap, (Float) st.getKey());
                if (insertLevel == 0) {
                    if (!((Float) st.getKey() <= (Float) spacingMap.getKeys().getItem(insertLevel))) {
                        result = false;
                        break;
                    }
                } else if (insertLevel == -1) {
                    if (!((Float) spacingMap.getValues().getItem(spacingMap.size() - 1) <= (Float) st.getValue())) {
                        result = false;
                        break;
                    }
                } else {
                    if (!((Float) spacingMap.getValues().getItem(insertLevel - 1) <= (Float) st.getValue())) {
                        result = false;
                        break;
                    }
                    if (insertLevel < spacingMap.size()
                            && !((Float) st.getKey() <= (Float) spacingMap.getKeys().getItem(insertLevel))) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the sorted position the value would occupy by briefly adding it with a dummy value
     * of 0 and removing it again, so the map is left as it was. Returns -1 when the value is
     * greater than the value stored with the last key. Example: keys 10, 20 and 30 with a last
     * value of 38 and value 15 give 1.
     */
    private int findInsertIndex(SortedList<Float, Float> spacingMap, float value) {
        if (spacingMap.containsKey(value)) {
            return spacingMap.indexOfKey(value);
        }
        if (value > (Float) spacingMap.getValues().getItem(spacingMap.size() - 1)) {
            return -1;
        }
        spacingMap.addItem(value, 0f);
        int result = spacingMap.indexOfKey(value);
        spacingMap.removeAt(result);
        return result;
    }

    /**
     * Origin of the first row, or 0 for a block with no rows.
     */
    public float recalculateOriginPoint() {
        if (getRowCount() == 0) {
            return 0;
        }
        return getRow(0).getOrigin();
    }

    /**
     * Takes the line height from the first source that yields a non-zero value: the mean row gap,
     * then the parent block's gaps, then the height of the single row's elements, then a default
     * of 12. Negative results become 0, and outside layout mode 0 the value is truncated to a
     * whole number, so 14.5 becomes 14.
     */
    public float recalculateAverageHeight() {
        double result = 0.0;
        if (getRowCount() > 1) {
            result = Statistics.mean(getGaps());
        } else if (getParent() != null) {
            Block parent = ColorRounding.safeCast(getParent(), Block.class);
            if (parent != null) {
                List<Double> gaps = parent.getGaps();
                // indexOf matches this block's span Y to a parent row; gap i lies between rows i
                // and i + 1, so index - 1 selects the gap ending at that row. A first-row match or
                // no match (index 0 or -1) falls back to the parent's average, which may recurse
                // further up.
                int lineIndx = parent.indexOf(this) - 1;
                if (lineIndx > -1) {
                    result = gaps.get(lineIndx).doubleValue();
                } else {
                    result = parent.recalculateAverageHeight();
                }
                // A gap below 6 is replaced by the block's own height when that height exceeds it
                // by more than 1; for example, gap 4 and height 10 give 10.
                if (result < 6.0 && getBounds().getHeight() - result > 1.0) {
                    result = getBounds().getHeight();
                }
            }
        }
        if (result == 0.0) {
            // A single row gives the largest element height plus 0.5, with an empty node counting
            // as 1. Example: elements 10 and 14 high give 14.5.
            if (getRowCount() == 1) {
                for (int j = 0; j < getRow(0).getChildCount(); j++) {
                    if ((EmptyNode) ColorRounding.safeCast(getRow(0).getElement(j),
                            EmptyNode.class) != null) {
                        result = MathUtil.max(result, 1.0);
                    } else {
                        result = MathUtil.max(result, getRow(0).getElement(j).getBounds().getHeight() +
                                0.5);
                    }
                }
            }
            if (result == 0.0) {
                result = 12.0;
            }
        }
        if (result < 0.0) {
            return 0.0f;
        }
        if (Config.getInstance().getOptions().getLayoutMode() == 0) {
            return (float) result;
        } else {
            return (int) result;
        }
    }

    /**
     * Returns 0, 1 or 2 for the spacing kind chosen in computeAlignment, or 3 when rows cannot be
     * measured or all spacings are small.
     */
    public int recalculateMaxLevel() {
        return computeAlignment();
    }

    private int computeAlignment() {
        List<Double> leftSpacing = null;
        List<Double> centerSpacing = null;
        List<Double> topSpacing = null;
        int tempAlignment;
        // The arrays are sized by row count, but collectSpacings fills only index 0 of each.
        List<Double>[] leftSp = new List[getRowCount()];
        List<Double>[] centerSp = new List[getRowCount()];
        List<Double>[] topSp = new List[getRowCount()];
        boolean spInitialized = collectSpacings(leftSp, centerSp, topSp);
        leftSpacing = leftSp[0];
        centerSpacing = centerSp[0];
        topSpacing = topSp[0];
        if (spInitialized) {
            double leftSpacingMin = Statistics.mean(leftSpacing);
            double centeSpacingMin = Statistics.mean(centerSpacing);
            double topSpacingMin = Statistics.mean(topSpacing);
            // With several rows, alignment 3 is chosen when the mean left, centre and right-edge
            // offsets are each under 1.5 times the block width.
            if (getRowCount() > 1 && leftSpacingMin / getWidth() < 1.5 &&
                    centeSpacingMin / getWidth() < 1.5 &&
                    topSpacingMin / getWidth() < 1.5) {
                tempAlignment = 3;
            } else {
                // Otherwise the index that ShapeClassifier.selectBest writes into aligns[0], over
                // the list of left, centre and right-edge means (0, 1, 2), becomes the result; any
                // other index throws.
                List<Double> values = new LinkedList<Double>();
                values.add(leftSpacingMin);
                values.add(centeSpacingMin);
                values.add(topSpacingMin);
                int[] aligns = {0};
                ShapeClassifier.selectBest(values, aligns);
                switch (aligns[0]) {
                    case 0:
                        tempAlignment = 0;
                        break;
                    case 1:
                        tempAlignment = 1;
                        break;
                    case 2:
                        tempAlignment = 2;
                        break;
                    default:
                        throw new InvalidOperationException(
                                "Please report exception. Invalid alignment option.");
                }
            }
        } else {
            tempAlignment = 3;
        }
        return tempAlignment;
    }

    /**
     * Fills index 0 of each array with per-row offsets from the block. Left edges are recorded for
     * every row, while right edges (in topSpacing) and centre X are recorded for every row but the
     * last, unless there is only one row. Returns false when any row holds an EmptyNode or when no
     * row was measured. Example: three rows give three left offsets and two each of right and
     * centre offsets.
     */
    private boolean collectSpacings(List<Double>[] leftSpacing, List<Double>[] centerSpacing, List<Double>[] topSpacing) {
        boolean spInitialized = true;
        int r = 0;
        int e = 0;
        int c = 0;
        leftSpacing[r] = new LinkedList<Double>();
        centerSpacing[c] = new LinkedList<Double>();
        topSpacing[e] = new LinkedList<Double>();
        for (int i = 0; i < getRowCount(); i++) {
            for (int j = 0; j < getRow(i).getChildCount(); j++) {
                // break leaves only the inner loop; the flag stays false either way.
                if (getRow(i).getElement(j) instanceof EmptyNode) {
                    spInitialized = false;
                    break;
                }
            }
        }
        if (spInitialized) {
            spInitialized = false;
            for (int i = 0; i < getRowCount(); i++) {
                leftSpacing[r].add(MathUtil.abs((double) getRow(i).getBounds().getLeft() -
                        getBounds().getLeft()));
                if (i != getRowCount() - 1 || getRowCount() == 1) {
                    topSpacing[e].add(MathUtil.abs((double) getRow(i).getBounds().getRight() -
                            getBounds().getRight()));
                    centerSpacing[c].add(MathUtil.abs((double) getRow(i).getCenter().getX() -
                            getCenter().getX()));
                    spInitialized = true;
                }
            }
        }
        return spInitialized;
    }

    /**
     * Sorted by row span Y, with each key mapped to the bottom of that row's bounds;
     * computeMaxLevel compares two blocks through this layout.
     */
    private SortedList<Float, Float> buildSpacingMap() {
        SortedList<Float, Float> result = new SortedList<>();
        for (int i = 0; i < getRowCount(); i++) {
            result.addItem(getRow(i).getSpan().getY(), getRow(i).getBounds().getBottom());
        }
        return result;
    }
}
