/*
 * Single-root, non-group layout whose name comes from the root node and whose namespace is the
 * full name of that node's owner.
 */
package com.belvovio.metadata.internal.core.common.shared.internal.serialization;

import com.belvovio.metadata.internal.core.common.shared.ms.System.Node;

abstract class LayoutOptions extends LayoutBase {
    public Node root;

    /**
     * root and its owner are both dereferenced here, so neither may be null.
     */
    public LayoutOptions(Node root) {
        this.root = root;
        this.name = root.getName();
        this.namespace = root.getOwner().getFullName();
    }

    @Override
    public boolean isGroup() {
        return false;
    }
}
