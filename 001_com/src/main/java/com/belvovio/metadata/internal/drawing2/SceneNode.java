/*
 * Abstract base of the scene tree. Each node has a name, a parent link, an AttributeCollection
 * created with the node as owner and a disposed flag; subclasses define how a visitor sees them.
 */
package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.StringUtils;

public abstract class SceneNode {
    private String name = StringUtils.EMPTY;
    private AttributeCollection children;
    private SceneNode parent;

    protected boolean disposed = false;

    protected SceneNode() {
        children = new AttributeCollection(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public abstract void accept(ElementVisitor visitor);

    public SceneNode getParent() {
        return this.parent;
    }

    public void setParent(SceneNode value) {
        this.parent = value;
    }

    public AttributeCollection getChildren() {
        return children;
    }

    /**
     * Clears and drops the attribute collection once. After that getChildren returns null, and
     * later calls return at once.
     */
    void dispose() {
        if (disposed) {
            return;
        }

        if (children != null) {
            children.clear();
        }

        children = null;
        disposed = true;
    }
}
