/*
 * Base visitor whose hooks all do nothing, so a subclass overrides only the node kinds it cares
 * about. Where a node has children, the hooks come in visit and end pairs, letting a subclass push
 * state on entry and pop it on exit. GroupElement calls visitGroup, then its children, then
 * endGroup.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.Disposable;

public class ElementVisitor implements Disposable
{
    public void visitStart(SizedNode current)
    {
    }

    public void visitEnd(SizedNode current)
    {
    }

    public void visitGroup(GroupElement current)
    {
    }

    public void endGroup(GroupElement current)
    {
    }

    public void visitFrame(TextItem2 current)
    {
    }

    public void visitRotation(GroupNode current)
    {
    }

    public void endRotation(GroupNode current)
    {
    }

    public void visitPathNode(PathNode current)
    {
    }

    public void endPathNode(PathNode current)
    {
    }

    public void visitPath(PolylineNode current)
    {
    }

    public void visitQuad(QuadShape current)
    {
    }

    public void visitShapeRef(SlideFrame frame)
    {
    }

    public void visitCaption(Caption caption)
    {
    }

    public void visitLine(PositionedNode payload)
    {
    }

    public void visitText(Annotation2 payload)
    {
    }

    public void visitMarker(Marker marker)
    {
    }

    public void visitItemList(ItemList list)
    {
    }

    public void visitImage(ImageNode image)
    {
    }

    public void visitTextBox(TextBox textBox)
    {
    }

    public boolean shouldVisit(Group group)
    {
        // Lets a visitor skip a group; by default every group is entered.
        return true;
    }

    public void endShouldVisit(Group group) {
    }

    /**
     * The base visitor holds no resources, so disposing it does nothing.
     */
    @Override
    public void dispose()
    {
    }
}
