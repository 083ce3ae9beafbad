/*
 * Groups a child list, a style collection and a node collection, all created once in the
 * constructor; only the node collection is exposed, through getBodies. accept stops unless the
 * checker accepts this node with the stream, and then checks all three collections. visit calls
 * visitComposite and then descends only into collections that are not empty.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.style;

import com.belvovio.metadata.internal.c.a.cd.internal.hX.ChildList;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PartNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.StyleCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeVisitor;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Node holding a child list, a style collection and a node collection.
 */
class DocumentPartSet implements PartNode {

    private ChildList children;
    private StyleCollection styles;
    private NodeCollection bodies;

    DocumentPartSet() {

        children = new ChildListImpl();
        styles = new StyleCollectionImpl();
        bodies = new NodeCollectionImpl();
    }

    /**
     * Node collection
     */
    @Override
    public final NodeCollection getBodies() {
        return bodies;
    }

    /**
     * Accept checker for checking nodes
     * @param checker
     * @param stream
     */
    @Override
    public final void accept(NodeChecker checker, Stream stream) {
        if (checker == null) {
            return;
        }
        if (stream == null) {
            return;
        }

        // If the checker rejects this node, no collection is checked; otherwise each one is, even
        // when it is empty.
        if (!checker.check(this, stream)) {
            return;
        }

        children.acceptChecker(checker);
        styles.acceptChecker(checker);
        bodies.acceptChecker(checker);
    }

    /**
     * Visit current node using visitor.
     * @param visitor  Visitior instance
     */
    @Override
    public final void visit(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // The node itself is visited before any collection, and each collection is skipped when
        // isEmpty reports it empty, so the visiting differs from accept.
        visitor.visitComposite(this);
        if (!children.isEmpty()) {
            children.acceptVisitor(visitor);
        }

        if (!styles.isEmpty()) {
            styles.acceptVisitor(visitor);
        }

        if (!bodies.isEmpty()) {
            bodies.acceptVisitor(visitor);
        }
    }
}
