package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents arc.
 * 
 */
public class ArcSegment extends PclLineSegment{
    private float centerX;
    private float centerY;
    private float radius;
    private float startAngle;
    private float endAngle;

    public ArcSegment(float centerX, float centerY, float radius, float startAngle, float endAngle){        
    	this.centerX = centerX;
    	this.centerY = centerY;
    	this.radius = radius;
    	this.startAngle = startAngle;
    	this.endAngle = endAngle;
    }
    
    @Override
    public float[] getStartPoint(){
    	// The angles are in degrees. For example, center (0,0), radius 2 and a start angle of 90
    	// give about (0,2).
    	float angle = (float) (startAngle * Math.PI / 180);
    	float x = (float) (centerX + radius * Math.cos(angle));
    	    float y = (float) (centerY + radius * Math.sin(angle));
    	    
    	    float[] ret = { x, y };
    	    return ret;
    }
    
    @Override
    public float[] getEndPoint(){
    	// Here the casts happen after the trigonometry, unlike getStartPoint, so the two may
    	// differ slightly for equal angles.
    	float x = centerX + radius * (float) Math.cos(endAngle * Math.PI / 180);
    	float y = centerY + radius * (float) Math.sin(endAngle * Math.PI / 180);	    
    	float[] ret = { x, y };
    	return ret;
    }
    
    @Override
    public Object clone(){
        // Unlike the other elements, the arc shares the same StrokeStyle instance with the
        // original.
        ArcSegment arc = new ArcSegment(centerX, centerY, radius, startAngle, endAngle);
        arc.setStrokeStyle(getStrokeStyle());
        return arc;
    }

	/**
	 * @return the centerX
	 */
	public float getCenterX() {
		return centerX;
	}

	/**
	 * @param centerX the centerX to set
	 */
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	/**
	 * @return the centerY
	 */
	public float getCenterY() {
		return centerY;
	}

	/**
	 * @param centerY the centerY to set
	 */
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	/**
	 * @return the radius
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * @param radius the radius to set
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	/**
	 * @return the startAngle
	 */
	public float getStartAngle() {
		return startAngle;
	}

	/**
	 * @param startAngle the startAngle to set
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	/**
	 * @return the endAngle
	 */
	public float getEndAngle() {
		return endAngle;
	}

	/**
	 * @param endAngle the endAngle to set
	 */
	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
}
