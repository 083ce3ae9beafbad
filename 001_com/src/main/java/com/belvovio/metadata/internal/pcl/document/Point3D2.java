package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents 3D point.
 * 
 */
public class Point3D2 extends PclPathElement{
	
	private float x;
	private float y;
	private float z;
	
	public Point3D2(float x, float y, float z){
		this.x = x;
		this.y = y;
		this.z = z;
	}

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone(){
        Point3D2 clone = new Point3D2(x, y, z);
        clone.setStrokeStyle((StrokeStyle)this.getStrokeStyle().clone());
        return clone;
    }

    
	/**
	 * @return the x
	 */
	public float getX() {
		return x;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public float getY() {
		return y;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * @return the z
	 */
	public float getZ() {
		return z;
	}

	/**
	 * @param z the z to set
	 */
	public void setZ(float z) {
		this.z = z;
	}
}
