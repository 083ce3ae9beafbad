/*
 * Builds a glyph outline and its hint groups from decoded drawing commands. The constructor sets
 * the glyph's units per em to 1000 and opens an empty hint list. The hint methods shift incoming
 * positions by the glyph's horizontal or vertical offset and add ranges to that list. Each
 * command-based add turns one command into a segment that carries the current list and appends it
 * to the outline. finishPath and restartPath move the current list into the glyph's hint groups,
 * so hints added before one of them go into a different group than hints added after.
 */
package com.belvovio.metadata.internal.shared.graphics.fonts.internal.builder;

import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.CurveCommand;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.FlexCommand;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.LineCommand;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.commands.PathCommand;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.common.MetafileRecord;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints.LayoutBase;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints.RangeSet;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.hints.VerticalRange;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.ranges.RangeList;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.ClosePathSegment;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.CubicSegment;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.Holder;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.LineSegment;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.PathSegment;
import com.belvovio.metadata.internal.shared.graphics.fonts.internal.segments.QuadraticSegment;

public class PathBuilder {
    /**
     * Hint list being filled right now; command segments receive it through setHints, and
     * finishPath sets it to null after storing it.
     */
    private RangeList hints;
    private MetafileRecord record;
    private Glyph glyph;

    public PathBuilder(final Glyph g) {
        this.hints = new RangeList();
        this.record = new MetafileRecord();
        this.glyph = g;
        this.glyph.setUnitsPerEm(1000);
    }

    public final Glyph getGlyph() {
        return this.glyph;
    }

    public final void setPosition(final double x, final double y) {
        this.getGlyph().setX(x);
        this.getGlyph().setY(y);
    }

    public final void setPositionDelta(final double dx, final double dy) {
        this.getGlyph().setDeltaX(dx);
        this.getGlyph().setDeltaY(dy);
    }

    /**
     * Stores the open list as a glyph hint group, skips the store when no list is open, and leaves
     * no list open afterwards.
     */
    public final void finishPath() {
        if (this.hints != null) {
            this.getGlyph().getHintGroups().add(this.hints);
        }
        this.hints = null;
    }

    /**
     * Stores the open list as a hint group and opens a fresh one, so segments added afterwards are
     * given the new list rather than the stored one.
     */
    public final void restartPath() {
        this.getGlyph().getHintGroups().add(this.hints);
        this.hints = new RangeList();
    }

    /**
     * Shifts the position entries of every row in place, so the caller's arrays are changed; for
     * example, row {10, 5, 30, 8} with a horizontal offset of 2 becomes {12, 5, 32, 8} before both
     * arrays are wrapped in one RangeSet.
     */
    public final void add(final double[][] horizontal, final double[][] vertical) {
        // Only the even entries of each row are positions; the odd ones are sizes.
        for (int i = 0; i < horizontal.length; ++i) {
            for (int column = 0; column < horizontal[i].length; ++column) {
                if (column % 2 == 0) {
                    horizontal[i][column] += this.getGlyph().getHorizontalOffset();
                }
            }
        }
        for (int j = 0; j < vertical.length; ++j) {
            for (int k = 0; k < vertical[j].length; ++k) {
                if (k % 2 == 0) {
                    vertical[j][k] += this.getGlyph().getVerticalOffset();
                }
            }
        }
        final RangeSet shape = new RangeSet(horizontal, vertical);
        this.hints.add(shape);
    }

    /**
     * Only min is shifted; max is passed unchanged as the LayoutBase size, just as the odd entries
     * stay unshifted in the array form.
     */
    public final void addHorizontal(final double min, final double max) {
        this.hints.add(new LayoutBase(min + this.getGlyph().getHorizontalOffset(), max));
    }

    public final void addVertical(final double min, final double max) {
        this.hints.add(new VerticalRange(min + this.getGlyph().getVerticalOffset(), max));
    }

    /**
     * The command's x and y become a QuadraticSegment tagged with the current hint list and
     * appended to the outline.
     */
    public final void add(final LineCommand lineCommand) {
        final QuadraticSegment quadraticSegment = new QuadraticSegment(lineCommand.getX(), lineCommand.getY());
        quadraticSegment.setHints(this.hints);
        this.getGlyph().getOutline().getSegments().add(quadraticSegment);
    }

    /**
     * The command's x and y become a LineSegment that carries the current hint list.
     */
    public final void add(final FlexCommand flexCommand) {
        final LineSegment lineSegment = new LineSegment(flexCommand.getX(), flexCommand.getY());
        lineSegment.setHints(this.hints);
        this.getGlyph().getOutline().getSegments().add(lineSegment);
    }

    public final void add(final CurveCommand curveCommand) {
        final CubicSegment cubicSegment = new CubicSegment(curveCommand.getX1(), curveCommand.getY1(), curveCommand.getX2(), curveCommand.getY2(), curveCommand.getX3(), curveCommand.getY3());
        cubicSegment.setHints(this.hints);
        this.getGlyph().getOutline().getSegments().add(cubicSegment);
    }

    /**
     * Closes the contour with a ClosePathSegment at the command's x and y, also tagged with the
     * current list.
     */
    public final void add(final PathCommand pathCommand) {
        final ClosePathSegment closePathSegment = new ClosePathSegment(pathCommand.getX(), pathCommand.getY());
        closePathSegment.setHints(this.hints);
        this.getGlyph().getOutline().getSegments().add(closePathSegment);
    }

    /**
     * Appends the holder's segments in order without setting hints or moving coordinates.
     */
    public final void add(final Holder jHolder) {
        for (final PathSegment pathSegment : (Iterable<PathSegment>) jHolder.getSegments()) {
            this.getGlyph().getOutline().getSegments().add(pathSegment);
        }
    }

    /**
     * Appends, for each holder segment, the result of copy() moved by dx and dy instead of the
     * segment itself.
     */
    public final void add(final Holder jHolder, final double dx, final double dy) {
        for (final PathSegment pathSegment : (Iterable<PathSegment>) jHolder.getSegments()) {
            final PathSegment pathSegment2 = pathSegment.copy();
            pathSegment2.translate(dx, dy);
            this.getGlyph().getOutline().getSegments().add(pathSegment2);
        }
    }
}
