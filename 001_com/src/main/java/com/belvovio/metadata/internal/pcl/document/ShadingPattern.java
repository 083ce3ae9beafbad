package com.belvovio.metadata.internal.pcl.document;

/**
 * Base for pattern fills. The scale defaults to 1 and the other transform values to 0, which
 * leaves the pattern untransformed.
 */
public abstract class ShadingPattern
{
	PatternType type = PatternType.Unknown;
    
    float originX = 0;
    
    float originY = 0;
    
    float scaleX = 1;
    
    float scaleY = 1;

    float skew = 0;

    private float rotation = 0;

    private float spacing = 0;

    public ShadingPattern(PatternType type)
    {
        this.type = type;
    }
    
    /**
     * Subclasses must chain to this from their own copy methods, or the transform values are lost.
     */
    protected void copyFieldsTo(ShadingPattern copy)
    {
        copy.type = type;
        copy.skew = skew;
        copy.rotation = rotation;
        copy.spacing = spacing;
        copy.originX = originX;
        copy.scaleX = scaleX;
        copy.originY = originY;
        copy.scaleY = scaleY;
    }
	
	/**
	 * Subclasses return their own type. Color2.clone depends on this when it copies its pattern.
	 */
	@Override
    public abstract Object clone();

	/**
	 * @return the type
	 */
	public PatternType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(PatternType type) {
		this.type = type;
	}

	/**
	 * @return the originX
	 */
	public float getOriginX() {
		return originX;
	}

	/**
	 * @param originX the originX to set
	 */
	public void setOriginX(float originX) {
		this.originX = originX;
	}

	/**
	 * @return the originY
	 */
	public float getOriginY() {
		return originY;
	}

	/**
	 * @param originY the originY to set
	 */
	public void setOriginY(float originY) {
		this.originY = originY;
	}

	/**
	 * @return the scaleX
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * @param scaleX the scaleX to set
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	/**
	 * @return the scaleY
	 */
	public float getScaleY() {
		return scaleY;
	}

	/**
	 * @param scaleY the scaleY to set
	 */
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * @return the skew
	 */
	public float getSkew() {
		return skew;
	}

	/**
	 * @param skew the skew to set
	 */
	public void setSkew(float skew) {
		this.skew = skew;
	}

	/**
	 * @return the rotation
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * @param rotation the rotation to set
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * @return the spacing
	 */
	public float getSpacing() {
		return spacing;
	}

	/**
	 * @param spacing the spacing to set
	 */
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}
	
	
}
