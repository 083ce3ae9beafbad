/*
 * Holds the state shared by every element in this tree: visibility, a name, its own attribute
 * collection and a parent link. accept is left to subclasses for visitor traversal.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.psd.internal.util.StringHelper;

/**
 * Base class for all aps elements.
 */
public abstract class Element2 {

    private boolean visible;
    private String name = StringHelper.EMPTY;
    private final AttributeCollection attributes = new AttributeCollection(this);
    private Element2 parent;

    protected Element2() {
        // Elements start visible, and the accept overrides of the subclasses here skip hidden
        // elements.
        this.visible = true;
    }

    /**
     * Specifies if element is visible
     */
    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Specifies element name.
     */
    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Accepts an element visitor.
     */
    public abstract void accept(Rectangle2 visitor);

    public Element2 getParent() {
        return this.parent;
    }

    /**
     * Only stores the link; it does not add this element to the parent's children.
     */
    public void setParent(Element2 value) {
        this.parent = value;
    }

    /**
     * Element attributes.
     */
    public AttributeCollection getAttributes() {
        return this.attributes;
    }
}
