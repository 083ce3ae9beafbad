/*
 * Base for nodes that own an ordered child list. Both ways of adding a child set its parent to
 * this container and copy this container's current document link, so a child added before the
 * container gets its document keeps a null document. A child that is itself a container also
 * becomes lastChild. Disposal closes and unlinks each non-null child, empties the list and drops
 * this node's own links before the base class runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public abstract class CdrObjectContainer extends CdrObject {
    private final List<CdrObject> children;
    /**
     * Only stored and returned here; nothing in this class reads the flag.
     */
    private boolean loadToLastChild;
    private CdrObjectContainer lastChild;

    public CdrObjectContainer() {
        this.children = new List<CdrObject>();
    }

    /**
     * Gets object list
     */
    public final java.util.List<CdrObject> getChilds() {
        return List.toJava(this.children);
    }

    /**
     * Gets object list
     */
    public final List<CdrObject> getChildList() {
        return this.children;
    }

    public final boolean getLoadToLastChild() {
        return this.loadToLastChild;
    }

    public final void setLoadToLastChild(boolean value) {
        this.loadToLastChild = value;
    }

    public final CdrObjectContainer getLastChild() {
        return this.lastChild;
    }

    public final void setLastChild(CdrObjectContainer value) {
        this.lastChild = value;
    }

    /**
     * Adds the child object.
     */
    public final void addChildObject(CdrObject obj) {
        obj.setParent(this);
        obj.setDocument(this.getDocument());
        // lastChild is the most recently added container, not the last list element: adding a leaf
        // after a container leaves lastChild on that container.
        if (obj instanceof CdrObjectContainer) {
            this.lastChild = (CdrObjectContainer) obj;
        }

        this.children.addItem(obj);
    }

    /**
     * Inserts the object before all other children, or adds it when there are none yet.
     */
    public final void insertObject(CdrObject obj) {
        // An empty list gets the child appended; otherwise it goes to index 0, so children [a, b]
        // plus c become [c, a, b].
        int index = (this.children.size() > 0) ? 0 : -1;
        if (index > -1) {
            this.insertChild(index, obj);
        } else {
            this.addChildObject(obj);
        }
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void disposeManaged() {
        for (int i = 0, count = this.children.size(); i < count; i++) {
            CdrObject tmpObject = this.children.get_Item(i);
            if (tmpObject != null) {
                tmpObject.close();
                tmpObject.setParent(null);
                tmpObject.setDocument(null);
            }
            // Each slot is set to null after its child is closed and unlinked; the list itself is
            // cleared after the loop.
            this.children.set_Item(i, null);
        }
        this.lastChild = null;
        this.setDocument(null);
        this.setParent(null);
        this.children.clear();

        super.disposeManaged();
    }

    private void insertChild(int index, CdrObject obj) {
        obj.setParent(this);
        obj.setDocument(this.getDocument());
        if (obj instanceof CdrObjectContainer) {
            this.lastChild = (CdrObjectContainer) obj;
        }
        this.children.insertItem(index, obj);
    }
}
