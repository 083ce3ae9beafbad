/*
 * A container element that holds a clip matrix, a single PathShape child and a fill, alongside
 * what the Rectangle2 base holds. accept wraps the base traversal between visitNode and
 * endVisitNode. dispose goes through releaseContents, which drops these references, releases the
 * child first and then calls the base.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.ApiMarker;

@ApiMarker
public class GroupElement extends com.aspose.tasks.private_.dmo.Rectangle2 implements Visitable, Cloneable {
    private com.aspose.tasks.private_.drawing.Matrix clip;
    private PathShape child;
    private com.aspose.tasks.private_.dmo.BlobFunction fill;

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitNode(this);
        super.accept(visitor);
        visitor.endVisitNode(this);
    }

    @Override
    public com.aspose.tasks.private_.drawing.Matrix getClip() {
        return clip;
    }

    public void setClip(com.aspose.tasks.private_.drawing.Matrix clip) {
        this.clip = clip;
    }

    @Override
    public PathShape getChild() {
        return child;
    }

    public void setChild(PathShape value) {
        child = value;
    }

    public com.aspose.tasks.private_.dmo.BlobFunction getFill() {
        return fill;
    }

    public void setFill(com.aspose.tasks.private_.dmo.BlobFunction value) {
        fill = value;
    }

    public void dispose() {
        releaseContents();
    }

    @Override
    void releaseContents() {
        // released comes from the base, and the early return makes a repeated dispose do nothing.
        if (released) {
            return;
        }
        fill = null;
        clip = null;
        // The child is released before its reference is cleared, because afterwards it can no
        // longer be reached.
        if (child != null)
            child.releaseContents();
        child = null;
        super.releaseContents();
    }
}
