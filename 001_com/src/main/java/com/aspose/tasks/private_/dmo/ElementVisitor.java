/*
 * Base visitor for the drawing element tree. Every hook is empty, so subclasses override only the
 * elements they handle. Containers call a visit hook before their base traversal and an endVisit
 * hook after it, as GroupElement and SubPath show. visitMaskGroup returns true by default.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.Copyable;

public class ElementVisitor implements Copyable {

    public void visitSvgPage(SvgPage element) {
    }

    public void endVisitSvgPage(SvgPage element) {
    }

    public void visitNode(GroupElement element) {
    }

    public void endVisitNode(GroupElement element) {
    }

    public void visitTextRun(TextRun element) {
    }

    public void visitPathShape(PathShape element) {
    }

    public void endVisitPathShape(PathShape element) {
    }

    public void visitPathGroup(SubPath element) {
    }

    public void endVisitPathGroup(SubPath element) {
    }

    public void visitPolyline(PolylineElement element) {
    }

    public void visitPathSegment(PathSegment element) {
    }

    public void visitImage(ImageElement element) {
    }

    public boolean visitMaskGroup(MaskGroup element) {
        return true;
    }

    public void endVisitMaskGroup(MaskGroup element) {
    }

    @Override
    public void release() {
    }
}
