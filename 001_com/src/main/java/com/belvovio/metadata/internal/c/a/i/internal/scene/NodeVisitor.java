/*
 * Base visitor whose hooks all do nothing, so a subclass overrides only the node kinds it needs.
 * Container records call a visit hook before their children and the matching leave hook after, as
 * TransformedCanvas does, which lets a visitor track nesting.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

public class NodeVisitor {
    public void visitLayoutBase(LayoutBase b) {
    }

    public void leaveLayoutBase(LayoutBase b) {

    }

    public void visitTransformedCanvas(TransformedCanvas c) {
    }

    public void leaveTransformedCanvas(TransformedCanvas c) {
    }

    public void visitTextRunNode(TextRunNode g) {
    }

    public void visitNodeGroup(NodeGroup h) {
    }

    public void leaveNodeGroup(NodeGroup h) {

    }

    public void visitBlobFunction(BlobFunction h) {
    }

    public void leaveBlobFunction(BlobFunction h) {

    }

    public void visitHolder(Holder h) {
    }

    public void visitShapeNode(ShapeNode g) {
    }

    public void visitImageNode(ImageNode b) {
    }

    public void visitCanvas2(Canvas2 v) {
    }

    public void visitLayoutOptions(LayoutOptions d) {
    }

    public void visitLineNode(LineNode o) {
    }

    public void visitSquareNode(SquareNode c) {

    }

    public void visitTextLinesNode(TextLinesNode c) {

    }

    public void visitGlyphsNode(GlyphsNode l) {
    }

    /**
     * The only hook with a result; by default it answers true.
     */
    public boolean visitScopedNode(ScopedNode v) {
        return true;
    }

    public void leaveScopedNode(ScopedNode v) {

    }

    public void visitPointF2(PointF2 b) {

    }
}
