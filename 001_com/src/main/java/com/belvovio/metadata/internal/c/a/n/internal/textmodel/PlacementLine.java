/*
 * Wraps at most one row of layout elements, held in the inherited rows layout, and presents it as
 * a single composite element whose origin, measure, score and largest text height all come from
 * that row's items. Items arrive either by wrapping an existing list, which is then shared, or
 * through addChild, which snaps every TextPiece to the baseline of the first one added. Item
 * access goes through getItem, which requires exactly one row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.engine.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.engine.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

import java.util.Iterator;
import java.util.List;

public class PlacementLine extends CompositeElement {
    /**
     * Y shared by TextPiece children; it stays at UNSET_VALUE until the first TextPiece arrives.
     */
    private float baseline = UNSET_VALUE;

    private static final float UNSET_VALUE = -1.0f;

    // Number of items on the single line, or 0 when there is not exactly one line.
    public int computeAverageSize() {
        // Returns the item count of the single row, or 0 otherwise; this count is the loop bound
        // used throughout the class.
        if (this.rows.getLineCount() == 1) {
            return this.rows.getLine(0).size();
        }
        return 0;
    }

    @Override
    public PointF2 getOrigin() {
        // Reads the first item, so an empty line throws from getItem.
        return this.getItem(0).getOrigin();
    }

    @Override
    public void setOrigin(PointF2 value) {
        super.setOrigin(value.copy());
    }

    public PlacementLine() {
    }

    public PlacementLine(List<LayoutElement> source) {
        this.rows.addLine(source);
    }

    public PlacementLine(LayoutElement copy) {
        PlacementLine copyPlacementLine = Arithmetic.tryCast(copy, PlacementLine.class);
        if (copyPlacementLine != null) {
            // Copying another PlacementLine goes through addChild item by item, so its TextPieces
            // are snapped to this line's baseline.
            for (int i = 0; i < copyPlacementLine.computeAverageSize(); i++) {
                this.addChild(copyPlacementLine.getItem(i));
            }
        } else {
            this.addChild(copy);
        }
    }

    public LayoutCursor segmentAt(int index) {
        return new LayoutCursor(0, index, this.rows);
    }

    @Override
    public boolean addChild(LayoutElement child) {
        TextPiece tc = Arithmetic.tryCast(child, TextPiece.class);
        if (tc != null) {
            this.syncBaseline(tc);
        }
        return super.addChild(child);
    }

    private void syncBaseline(TextPiece tc) {
        // Example: a first piece at y 100 sets the baseline, and a later piece at y 101.5 is moved
        // to y 100 with its x kept.
        if (FloatCompare.areEqual(this.baseline, UNSET_VALUE)) {
            this.baseline = tc.getOrigin().getY();
        } else {
            if (tc.getOrigin().getY() != this.baseline) {
                tc.setOrigin(new PointF2(tc.getOrigin().getX(), this.baseline));
            }
        }
    }

    public void shiftBy(PointF2 delta) {
        for (int i = 0; i < this.computeAverageSize(); i++) {
            PointF2 pt = this.getItem(i).getOrigin().copy();
            // Each item gets a new PointF2 offset by delta, built from a copy of its current
            // origin.
            this.getItem(i).setOrigin(new PointF2(pt.getX() + delta.getX(), pt.getY() + delta.getY()));
        }
    }

    @Override
    public float getAverageScore() {
        if (this.computeAverageSize() > 0) {
            float sum = this.getItem(this.computeAverageSize() - 1).getAverageScore();
            for (int i = 0; i < this.computeAverageSize() - 1; i++) {
                float d = (float) TextLayoutMetrics.cornerDistanceRatio(this.getItem(i), this.getItem(i + 1));

                sum += d;
                sum += this.getItem(i).getAverageScore();
            }
            // Averages n item scores and n − 1 neighbour distance ratios, hence the 2n − 1
            // divisor; for three items that is five terms divided by 5.
            return sum / (2 * this.computeAverageSize() - 1);
        } else {
            return 0;
        }
    }

    public LayoutElement getItem(int i) {
        // Requires exactly one row. With zero rows or an out-of-range index it throws
        // InvalidOperationException; with more than one row computeOffset throws first.
        if (this.computeOffset() == 1) {
            if (i >= 0 && i < this.rows.getLine(0).size()) {
                return this.rows.getLine(0).get(i);
            } else {
                throw new InvalidOperationException("Please report exception. Index of PlacementLine is invalid.");
            }
        } else {
            throw new InvalidOperationException("Please report exception. Referenced empty placement Line instance.");
        }
    }

    public boolean containsItem(LayoutElement item) {
        for (LayoutCursor seg :
                this) {
            // Items are matched by reference, not by equals.
            if (seg.getItem() == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the greatest measured text height among TextPiece items and among the TextPiece
     * segments, primary and secondary, of TextLine items, or 0 when there are none.
     */
    public float update() {
        float biggest = 0.0f;
        for (LayoutCursor seg :
                this) {
            TextPiece part = Arithmetic.tryCast(seg.getItem(), TextPiece.class);
            if (part != null) {
                biggest = MathUtils.max(biggest, part.getPartMetrics().measureString(part.getText()).getHeight());
            } else {
                TextLine tl = Arithmetic.tryCast(seg.getItem(), TextLine.class);
                if (tl != null) {
                    for (LayoutCursor subSeg :
                            tl) {
                        biggest = PlacementLine.addWidth(biggest, subSeg);
                    }
                    for (LayoutCursor subSeg :
                            tl.getSecondarySegments()) {
                        biggest = PlacementLine.addWidth(biggest, subSeg);
                    }
                }
            }
        }
        return biggest;
    }

    /**
     * Folds one segment's measured text height into the running maximum; a segment that is not a
     * TextPiece leaves it unchanged.
     */
    private static float addWidth(float best, LayoutCursor subSeg) {
        TextPiece subPart = Arithmetic.tryCast(subSeg.getItem(), TextPiece.class);
        if (subPart != null) {
            best = MathUtils.max(best, subPart.getPartMetrics().measureString(subPart.getText()).getHeight());
        }
        return best;
    }

    @Override
    public float getMeasure() {
        float result = 0;
        Iterator<LayoutCursor> enumerator = this.iterator();
        while (enumerator.hasNext()) {
            result += enumerator.next().getItem().getMeasure();
        }
        return result;
    }

    public int computeOffset() {
        // Returns the row count, 0 or 1; a second row throws ArgumentException.
        if (super.rowCount() <= 1) {
            return super.rowCount();
        } else {
            throw new ArgumentException("Please report exception. PlacementLine contains more than one line.");
        }
    }
}
