package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents element that can have stroke.
 * 
 */
public abstract class PaintedElement implements PclSegment{
    /**
     * Every element starts with its own default stroke style. Subclass clone methods call clone on
     * it without a null check, so setting it to null breaks them.
     */
    StrokeStyle strokeStyle = new StrokeStyle();

    /**
     * Returns a copy of element.
     * 
     * @return Copy of element.
     */
    @Override
    public abstract Object clone();
    
    /**
     * Returns stroke style of painted element
     * @return stroke style
     */
    public StrokeStyle getStrokeStyle(){
    	return strokeStyle;
    }

    /**
     * Sets stroke style for painted element
     * @param value - stroke style to set
     */
    public void setStrokeStyle(StrokeStyle value){
    	strokeStyle = value;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaintedElement other = (PaintedElement) obj;
		// Two elements whose stroke styles are both null count as equal. Otherwise
		// StrokeStyle.equals decides.
		if (strokeStyle == null) {
			if (other.strokeStyle != null)
				return false;
		} else if (!strokeStyle.equals(other.strokeStyle))
			return false;
		return true;
	}
}
