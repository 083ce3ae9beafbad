/*
 * Holds two lists of scene nodes for one owner: its children and the nodes linked to it.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.core.engine.graphics.system.collections.Generic.List;

public class NodeGroup {

    private List<SceneNode> childNodes;
    public final List<SceneNode> getChildNodes() {
        return childNodes;
    }

    private void setChildNodes(List<SceneNode> value) {
        childNodes = value;
    }

    /**
     * ModelNode scans this list for materials while it is being constructed, so entries added
     * afterwards are not seen by that model.
     */
    private List<SceneNode> linkedNodes;
    public final List<SceneNode> getLinkedNodes() {
        return linkedNodes;
    }

    private void setLinkedNodes(List<SceneNode> value) {
        linkedNodes = value;
    }

    public NodeGroup() {
        this.setChildNodes(new List<SceneNode>(1));
        this.setLinkedNodes(new List<SceneNode>());
    }
}
