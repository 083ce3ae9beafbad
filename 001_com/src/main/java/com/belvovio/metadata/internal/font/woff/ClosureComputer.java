package com.belvovio.metadata.internal.font.woff;

import java.util.Iterator;

////////////////////////////////////////////////////////////////////////////////
/// Closure computes the closure of a graph.
////////////////////////////////////////////////////////////////////////////////
class ClosureComputer extends ClosureBase {
    ////////////////////////////////////////////////////////////////////////////////
    /// Attempts to compute the closure of our graph now. We augment our
    /// graph with a root node and compute the closure from the root.
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void computeClosure() {
        // First add our root node, if we don't already have one.
        ClosureGraph closureGraph = (ClosureGraph) graph;
        // Adds the root at most once, so repeated calls don't add duplicates.
        if (!closureGraph.getNodes().contains(ClosureRoot.getRoot())) {
            closureGraph.getNodes().add(ClosureRoot.getRoot());
        }

        // Get all of the roots
        NodeSet currentNodes = new NodeSet();
        NodeSet roots = new NodeSet();

        // Collects every node adjacent to an existing node that is not yet in the graph; these
        // become extra roots.
        for (Iterator iterator = closureGraph.getNodes().iterator(); iterator.hasNext();) {
            Node rootNode = (Node) iterator.next();
            // Ensure current nodes is clear
            currentNodes.clear();
            ((FontSource) closureGraph.getAdjacency()).addAdjacentNodes(rootNode, currentNodes);
            // A node with no neighbours adds nothing.
            if (currentNodes.size() == 0)
                continue;

            for (Iterator currentIterator = currentNodes.iterator(); currentIterator.hasNext();) {
                Node current = (Node) currentIterator.next();
                // Checked against both the graph and the roots gathered so far, so each new node
                // is collected once.
                if (!closureGraph.getNodes().contains(current) && !roots.contains(current))
                    roots.add(current);
            }
        }
        // New nodes are added only after the scan ends, because adding to getNodes during the loop
        // would change the collection being iterated.
        for (Iterator rootIterator = roots.iterator(); rootIterator.hasNext();) {
            Node r = (Node) rootIterator.next();
            if (!closureGraph.getNodes().contains(r))
                closureGraph.getNodes().add(r);
        }

        // And now descend
        super.computeClosure();
    }
}
