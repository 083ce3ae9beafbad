package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;

/**
 * A drawable element with an offset, visibility, text and an optional container that also marks it
 * clipped.
 */
public abstract class Element2 extends SceneNode {
    private float width;
    /**
     * Every instance owns its own offset, so copies are written into it and it is never shared
     * with callers.
     */
    private PointF2 offset = PointF2.Empty.copy();
    /**
     Gets /sets visibility of an instance.
     */
    private boolean visible;
    /**
     Gets /sets text as its preferred representation.
     */
    private String text;
	/**
     Descriptive label for convenience.
     */
	private String tag;
    /**
     Container of this element.
     */
    private GroupElement container;
    /**
     True when a container is assigned.
     */
    private boolean clipped;
    /**
     * Never read in the code shown.
     */
    private final static boolean TRACE = true;
    public final static float DEFAULT_LEADING = 1.75F;

	/**
     Initializes a new instance at the given offset with the given text.
	 */
	protected Element2(PointF2 position, String text) {
		this.visible = true;
		this.tag = "";
		this.container = null;
		this.clipped = false;
		// Copies the position instead of keeping the caller's point; a null position throws.
		position.copyTo(this.offset);
		this.text = text;
	}

    /**
     Initializes a new instance.
     */
    protected Element2() {
        this.visible = true;
        this.tag = "";
        this.container = null;
        this.clipped = false;
    }
    /**
     Gets/sets width.
     */
    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float value)
    {
        this.width = value;
    }
    /**
     Gets/sets offset of the element.
     
     @return Offset of the element.
     */
    public PointF2 getOffset()
    {
        return this.offset;
    }

    public void setOffset(PointF2 value)
    {
        // Copies into the existing point, so later changes to the argument don't move the element;
        // a null value throws.
        value.copyTo(this.offset);
    }
    /**
     Gets element geometry.
     
     @return Bounding rectangle of the element.
     */
	public abstract FloatRectangle getGeometry();
    /**
     Gets/sets text as its preferred representation.
     */
    public String getText()
    {
        return this.text;
    }
    
    public void setText(String value)
    {
    	this.text = value;
    }
    /**
     Gets/sets visibility of an instance.
     */
    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean value)
    {
        this.visible = value;
    }
    /**
     Gets/sets whether the element is clipped; set when a container is assigned.
     */
    public boolean isClipped() {
        return this.clipped;
    }
    public void setClipped(boolean clipped) {
		// Can be set on its own, so it may disagree with whether a container is present.
		this.clipped = clipped;
	}

	/**
     Descriptive label for convenience.
     */
    public String getTag()
    {
        return this.tag;
    }

    public void setTag(String value)
    {
        this.tag = value;
    }
    /**
     Gets/sets the container; assigning a non-null container also marks the element as clipped.
     */
    public GroupElement getContainer()
    {
        return this.container;
    }

    public void setContainer(GroupElement value)
    {
        this.container = value;
        // Clearing the container with null also clears the clipped flag.
        this.clipped = this.container != null;
    }

    /**
     Releases resources used by this instance.
     */
    @Override
    void dispose() {
        // Disposing the container as well means it must not be shared by elements that stay alive.
        if (this.disposed) return;

        if (this.container != null)
            this.container.dispose();
        super.dispose();
    }

}
