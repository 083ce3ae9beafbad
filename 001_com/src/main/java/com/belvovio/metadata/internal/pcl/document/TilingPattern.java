package com.belvovio.metadata.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

/**
 * The color defaults to black and the element list to empty.
 */
public class TilingPattern extends ShadingPattern
{
    protected float xStep;
    
    protected float yStep;
    
    protected float xOffset;
    
    protected float yOffset;
    
    protected Color2 color = new Color2(0, 0, 0);
    
    protected List<PclElement> elements = new ArrayList<PclElement>();
    
    public TilingPattern()
    {
        super(PatternType.Tiling);
    }
    
    protected void copyFieldsTo(TilingPattern copy)
    {
        // This copy fills the list with shared references. They are cleared next and replaced with
        // content copies, so the order of these steps matters.
        copyAllFieldsTo(copy);

        copy.elements.clear();

        for (int i = 0; i < elements.size(); i++)
            copy.elements.add((PclElement) elements.get(i).copyContent());
    }
    
    protected void copyAllFieldsTo(TilingPattern copy)
    {
    	super.copyFieldsTo(copy);
        copy.xStep = xStep;
    	copy.yStep = yStep;
        copy.xOffset = xOffset;
        copy.yOffset = yOffset;

        // A null color is not copied, so the copy keeps its default black instead of null.
        if (color != null)
        	copy.color = (Color2)color.clone();

        // The elements are added to the copy's existing list rather than replacing it. The same
        // element objects are shared.
        for (int i = 0; i < elements.size(); i++)
            copy.elements.add(elements.get(i));
    }
    
    @Override
    public Object clone()
    {
        TilingPattern clone = new TilingPattern();
        copyAllFieldsTo(clone);
        return clone;
    }

    public TilingPattern copy()
    {
        TilingPattern copy = new TilingPattern();
        copyFieldsTo(copy);
        return copy;
    }

	/**
	 * @return the xStep
	 */
	public float getXStep() {
		return xStep;
	}

	/**
	 * @param xStep the xStep to set
	 */
	public void setXStep(float xStep) {
		this.xStep = xStep;
	}

	/**
	 * @return the yStep
	 */
	public float getYStep() {
		return yStep;
	}

	/**
	 * @param yStep the yStep to set
	 */
	public void setYStep(float yStep) {
		this.yStep = yStep;
	}

	/**
	 * @return the xOffset
	 */
	public float getXOffset() {
		return xOffset;
	}

	/**
	 * @param xOffset the xOffset to set
	 */
	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	/**
	 * @return the yOffset
	 */
	public float getYOffset() {
		return yOffset;
	}

	/**
	 * @param yOffset the yOffset to set
	 */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	/**
	 * @return the color
	 */
	public Color2 getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color2 color) {
		this.color = color;
	}

	/**
	 * @return the elements
	 */
	public List<PclElement> getElements() {
		return elements;
	}

	/**
	 * @param elements the elements to set
	 */
	public void setElements(List<PclElement> elements) {
		this.elements = elements;
	}
}
