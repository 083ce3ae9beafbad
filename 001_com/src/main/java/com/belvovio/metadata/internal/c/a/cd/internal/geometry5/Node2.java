/*
 * Describes a named tree node with a local transform, a parent link, child nodes and a list of
 * integer indices. Every constructor ends in the (name, parent) form, which resets the transform
 * to identity and creates empty lists. The parent is only stored; the new node is not added to the
 * parent's children.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

@ApiMarker
public class Node2 {
    public String name;
    public Matrix4x4 transform = Matrix4x4.identity().copy();
    public Node2 parent;
    public List<Node2> children;
    public List<Integer> indices;

    public final boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public final boolean hasIndices() {
        return indices != null && indices.size() > 0;
    }

    public Node2(String name) {
        this(name, (Node2) null);
    }

    public Node2(String name, Node2 parent) {
        this.name = name;
        this.parent = parent;
        Matrix4x4.identity().copyTo(transform);
        children = new List<Node2>();
        indices = new List<Integer>();
    }

    public Node2(String name, Matrix4x4 transform) {
        this(name, transform, null);
    }

    public Node2(String name, Matrix4x4 transform, Node2 parent) {
        this(name, parent);
        // Copies the caller's matrix into this node's own transform, so later changes to the
        // argument do not affect the node.
        transform.copyTo(this.transform);
    }
}
