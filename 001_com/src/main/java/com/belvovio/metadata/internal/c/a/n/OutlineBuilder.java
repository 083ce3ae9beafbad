/*
 * Converts an Outline into a ShapeState node. The identifier and a copy of the last-modified time
 * are carried over, point measurements are converted to half-inch display units, and flags are
 * copied as they are. One of three width cases is chosen from the title-date flag and from how the
 * maximum width compares with one half-inch unit, and title-text outlines also get a minimum
 * width. Child groups and elements are turned into nodes, in the outline's own order, by builders
 * taken from the RevisionContext.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ShapeState;
import com.belvovio.metadata.internal.shaded.office.note.internal.lang.Arithmetic;

/**
 * Builds outline shapes based on the source outline.
 */
class OutlineBuilder implements ContentProvider {
    /**
     * Source outline; build may recompute its inner size when both stored widths are too small.
     */
    private final Outline outline;
    /**
     * Supplies a builder for each child group or element.
     */
    private final RevisionContext builder;

    /**
     * Initializes a new instance of the outline builder.
     *
     * @param outline The source outline.
     * @param builder The factory of child node builders.
     */
    public OutlineBuilder(Outline outline, RevisionContext builder) {
        this.outline = outline;
        this.builder = builder;
    }

    /**
     * Builds the shape.
     *
     * @return The reconstructed shape.
     */
    public ShapeState build() {
        ShapeState shapeState = new ShapeState(this.outline.getNodeId());
        shapeState.setLastModifiedTime(this.outline.getLastModifiedTimeInternal().copy());
        shapeState.setMaxHeight(DisplayUnitsConverter.pointToHalfInch(this.outline.getMaxHeight()));
        shapeState.setHorizontalOffset(DisplayUnitsConverter.pointToHalfInch(this.outline.getHorizontalOffset()));
        shapeState.setVerticalOffset(DisplayUnitsConverter.pointToHalfInch(this.outline.getVerticalOffset()));
        shapeState.setReservedWidth(DisplayUnitsConverter.pointToHalfInch(this.outline.getReservedWidth()));
        shapeState.setIndentPosition(this.outline.getIndentPosition());
        shapeState.setIndentDistance(this.outline.getRgOutlineIndentDistance());
        shapeState.setLayoutAlignmentSelf(this.outline.getLayoutAlignmentSelf());
        shapeState.setLayoutAlignmentInParent(this.outline.getLayoutAlignmentInParent());
        shapeState.setDescendantsCannotBeMoved(this.outline.getDescendantsCannotBeMoved());
        shapeState.setCannotBeSelected(this.outline.getCannotBeSelected());
        shapeState.setTitleText(this.outline.isTitleText());
        shapeState.setTitleDate(this.outline.isTitleDate());
        // Reset here so that only the title-text branch below turns it on.
        shapeState.setMinWidthEnabled(false);
        shapeState.setSizeSetByUser(this.outline.isSizeSetByUser());
        // Title-date outlines size themselves automatically, so no maximum width is written for
        // them.
        if (this.outline.isTitleDate()) {
            shapeState.setAutoWidth(true);
            shapeState.setAutoHeight(true);
        } else if (this.outline.getMaxWidth() < DisplayUnitsConverter.halfInchToPoint(1.0f)) {
            // A maximum width below one half-inch unit counts as unset; if the inner width is also
            // that small, the size is recomputed with both limits at Float.MAX_VALUE, that is,
            // unconstrained.
            if (this.outline.getInnerSize().getWidth() < DisplayUnitsConverter.halfInchToPoint(1.0f)) {
                this.outline.actualizeSize(new SizeF2(3.4028235E+38f, 3.4028235E+38f));
            }
            // Takes the larger of the stored and measured widths, and the next line raises the
            // result to at least 1.0, so widths of 0 and 0 still give a maximum width of 1.0.
            shapeState.setMaxWidth(DisplayUnitsConverter.pointToHalfInch(Math.max(this.outline.getMaxWidth(), this.outline.getInnerSize().getWidth())));
            shapeState.setMaxWidth(Math.max(1.0f, shapeState.getMaxWidth()));
        } else {
            shapeState.setMaxWidth(DisplayUnitsConverter.pointToHalfInch(this.outline.getMaxWidth()));
        }
        if (this.outline.isTitleText()) {
            shapeState.setMinWidth(DisplayUnitsConverter.pointToHalfInch(this.outline.getMinWidth()));
            shapeState.setMinWidthEnabled(true);
            shapeState.setTitleLayout(true);
        }
        // Only OutlineGroup and OutlineElement children become child shapes; any other child type
        // is skipped.
        for (IOutlineChildNode element : this.outline) {
            OutlineGroup subshape = Arithmetic.asType(element, OutlineGroup.class);
            if (subshape != null) {
                ContentProvider elementBuilder = this.builder.createBuilder(subshape);
                shapeState.getChildren().add(elementBuilder.getResult());
            } else {
                OutlineElement line = Arithmetic.asType(element, OutlineElement.class);
                if (line != null) {
                    ContentProvider lineBuilder = this.builder.createBuilder(line);
                    shapeState.getChildren().add(lineBuilder.getResult());
                }
            }
        }
        return shapeState;
    }

    @Override
    public Object getResult() {
        // Builds a new ShapeState on each call.
        return build();
    }
}
