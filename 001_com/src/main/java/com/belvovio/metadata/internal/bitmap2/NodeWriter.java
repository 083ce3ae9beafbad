/*
 * Walks a node tree and turns each node into calls on a StreamDispatcher that writes through an
 * ImageStream wrapped around the given stream. Clip callbacks open and close a clip on the
 * dispatcher; shapes, draws, groups and plain attributes go to its current target. References and
 * shape-type attributes are rebuilt as nodes and visited again.
 */
package com.belvovio.metadata.internal.bitmap2;

/**
 * Visits a node tree and writes it to an image stream.
 */
public class NodeWriter extends NodeVisitor {
    private final ImageStream imageStream;
    private final StreamDispatcher dispatcher;
    private final StateTable stateTable = new StateTable(9);

    /**
     * The dispatcher shares the image stream and the state table, so both work on the same output
     * and state.
     */
    public NodeWriter(RenderContext2 context, com.belvovio.metadata.internal.graphics.core.engine.platform.system.io.Stream stream) throws Exception {
        super(context);

        imageStream = new ImageStream(stream);
        dispatcher = new StreamDispatcher(imageStream, stateTable);

        setEnabled(true);
    }

    //region Node processing methods

    @Override
    public void visit(Node2 node) throws Exception {
        node.accept(this);
    }
    //endregion

    @Override
    public void flush() throws Exception {
        // The dispatcher flushes first so anything it still holds reaches the image stream before
        // that stream flushes.
        dispatcher.flush();
        imageStream.flush();
    }

    //region Clip node processing methods

    @Override
    public void visitClip(ClipNode clip) throws Exception {
        dispatcher.beginClip(
                clip.getX(),
                clip.getY());

        dispatcher.setClip(clip.getContent());
    }

    @Override
    public void endClip(ClipNode clip) throws Exception {
        dispatcher.endClip();
    }
    //endregion

    //region Shapes node processing methods

    @Override
    public void visitShape(ShapeNode shape) throws Exception {
        dispatcher.getCurrentTarget().beginShape(shape);
    }

    @Override
    public void endShape(ShapeNode shape) throws Exception {
        dispatcher.getCurrentTarget().endShape();
    }

    @Override
    public void visitDraw(DrawNode draw) throws Exception {
        dispatcher.getCurrentTarget().draw(draw);
    }
    //endregion

    //region Groups node processing methods

    @Override
    public void visitGroup(GroupNode group) throws Exception {
        dispatcher.getCurrentTarget().beginGroup(group);
    }

    @Override
    public void endGroup(GroupNode group) throws Exception {
        dispatcher.getCurrentTarget().endGroup();
    }

    @Override
    public void visitReference(ReferenceNode reference) throws Exception {
        // A reference is written as a temporary group over its target that carries the reference's
        // transform, so the target is emitted the same way a group is.
        GroupNode group = GroupNode.create(
                reference.target, reference.getContainer());
        group.setTransform(reference.getTransform());

        group.accept(this);
        reference = null;
    }
    //endregion

    @Override
    public void visitAttribute(AttributeNode attribute) throws Exception {
        if (attribute != null) {
            // Attributes of type 2 or 3 become shape nodes built from the current state and are
            // visited like any shape; a null attribute is ignored.
            if (attribute.getType() == 2 ||
                    attribute.getType() == 3) {
                ShapeNode shape = new NodeFactory(getContext()).createShape(attribute, getCurrentState());
                shape.setData(attribute.getData());
                shape.accept(this);
            } else {
                dispatcher.getCurrentTarget().applyAttribute(attribute);
            }
        }
    }
}
