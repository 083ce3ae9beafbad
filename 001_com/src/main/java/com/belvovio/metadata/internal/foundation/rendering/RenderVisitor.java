package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Visitor for drawables
 */

public class RenderVisitor implements Disposable {
    /**
     * Visit page start
     *
     * @param page page
     */
    public void visitPageStart(Page2 page) {
    }

    /**
     * Visit page end
     *
     * @param page page
     */
    public void visitPageEnd(Page2 page) {
    }

    /**
     * Visit canvas start
     *
     * @param node canvas
     */
    public void visitCanvasStart(Canvas2 node) {
    }

    /**
     * Visit canvas end
     *
     * @param node canvas
     */
    public void visitCanvasEnd(Canvas2 node) {
    }

    /**
     * Visit glyphs
     *
     * @param source glyphs
     */
    public void visitGlyphs(GlyphRun source) {
    }

    /**
     * Visit path start
     *
     * @param shape path
     */
    public void visitPathStart(PathNode shape) {
    }

    /**
     * Visit path end
     *
     * @param shape path
     */
    public void visitPathEnd(PathNode shape) {
    }

    /**
     * Visit path figure start
     *
     * @param item path figure
     */
    public void visitPathFigureStart(PathFigure item) {
    }

    /**
     * Visit path figure end
     *
     * @param item path figure
     */
    public void visitPathFigureEnd(PathFigure item) {
    }

    /**
     * Visit polyline item
     *
     * @param item polyline
     */
    public void visitPolyLineSegment(PolyLineSegment item) {
    }

    /**
     * Visit bezier item
     *
     * @param item bezier
     */
    public void visitBezierSegment(BezierSegment2 item) {
    }

    /**
     * Visit image
     *
     * @param image image
     */
    public void visitImage(ImageNode image) {
    }

    /**
     * Visit bookmark
     *
     * @param bookmark bookmark
     */
    public void visitBookmark(BookmarkNode bookmark) {
    }

    /**
     * Visit outline item
     *
     * @param outlineItem outline item
     */
    public void visitOutlineItem(OutlineItem outlineItem) {
    }


    /**
     * Visit text field
     *
     * @param field text field
     */
    public void visitFormFieldText(FormFieldText field) {
    }

    /**
     * Visit checkbox field
     *
     * @param field checkbox field
     */
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
    }

    /**
     * Visit combo box field
     *
     * @param field combo box field
     */
    public void visitFormComboBox(FormComboBox field) {
    }

    /**
     * Visit radio button field
     *
     * @param field radio button field
     */
    public void visitFormFieldRadioButton(FormRadioButton field) {
    }

    /**
     * Visit button field
     *
     * @param field button field
     */
    public void visitFormFieldButton(ButtonNode field) {
    }

    /**
     * Visit group item
     *
     * @param group group item
     * @return true if children should be visited
     */
    public boolean visitGroup(GroupNode group) {
        // Returning false skips the group's children; endVisitGroup is still declared separately
        // for the end of the group.
        return true;
    }

    /**
     * Visit group item end
     *
     * @param group group item
     */
    public void endVisitGroup(GroupNode group) {
    }

    /**
     * Releases resources held by the visitor.
     */
    public void dispose() {
    }
}
