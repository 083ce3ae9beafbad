/*
 * Finds the siblings that follow a data point under its parent in a transition graph. The parent's
 * children come from the navigator base class, and the point's kind decides where the returned run
 * starts. Kinds 3 and 5 start right after the point, and kind 2 starts at the source of its linked
 * transition.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

import java.util.ArrayList;

final class NodeSiblingFinder extends NodeNavigator {
    public NodeSiblingFinder(TransitionGraph graph, boolean detectBackLinks) {
        super(graph, detectBackLinks);
    }

    @Override
    public final ArrayList<DataPoint> getFollowingSiblings(DataPoint node) {
        DataPoint parent = getParent(node);
        if (parent == null) return new ArrayList();

        // A node absent from its parent's child list ends the search with an empty result after
        // the base class handler runs.
        ArrayList<DataPoint> children = getNodes(3, parent);
        if (!children.contains(node)) {
            node.getKind();
            handleMissingNode();
            return new ArrayList();
        }
        switch (node.getKind()) {
            case 3:
            case 5:
                {
                    // With children [a, b, c, d] and node b, index is 2 and the count is 4 - 2 =
                    // 2, so the range runs to the end and yields [c, d].
                    int index = children.indexOf(node) + 1;
                    return CollectionUtil.getRange(children, index, children.size() - index);
                }
            case 2:
                {
                    // For kind 2 the start is the source point's own index, so that source is
                    // included: a source at index 1 of [a, b, c, d] yields [b, c, d].
                    DataTransition transition = getGraph().getTransition(node.getLinkId());
                    int index = children.indexOf(getGraph().getPoint(transition.getSourceId()));
                    return CollectionUtil.getRange(children, index, children.size() - index);
                }
            case 1:
                return new ArrayList< DataPoint >();
            default:
                return new ArrayList< DataPoint >();
        }
    }
}
