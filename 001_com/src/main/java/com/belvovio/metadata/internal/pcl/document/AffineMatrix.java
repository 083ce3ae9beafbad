package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents affine matrix transformation.
 * 
 */
public class AffineMatrix extends PclPathElement{
	
    /**
     * Elements a to d form the linear part of the transform, and e and f the translation.
     */
    private float a;
    private float b;
    private float c;
    private float d;
    private float e;
    private float f;

    /**
     * Initializes a new instance of the AffineMatrix class.
     * 
     * @param a - Used to scale or rotate image.
     * @param b - Used to skew or rotate image.
     * @param c - Used to skew or rotate image.
     * @param d - Used to scale or rotate image.
     */
    public AffineMatrix(float a, float b, float c, float d)
    {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone(){
    	AffineMatrix affineMatrix = new AffineMatrix(a, b, c, d);
    	// The constructor does not take e and f, so they are copied here.
    	affineMatrix.e = e;
    	affineMatrix.f = f;
        // Throws NullPointerException if the stroke style was set to null.
        affineMatrix.setStrokeStyle( (StrokeStyle) this.getStrokeStyle().clone());
        return affineMatrix;
    }

    /**
     * Returns matrix element used to scale or rotate image.
     * 
     * @return Matrix element.
     */
    public float getA(){
        return a;
    }

    /**
     * Sets matrix element used to scale or rotate image.
     * 
     * @param value - Matrix element.
     */
    public void setA(float value){
        a = value;
    }

    /**
     * Returns matrix element used to skew or rotate image.
     * 
     * @return Matrix element.
     */
    public float getB(){
        return b;
    }

    /**
     * Sets matrix element used to skew or rotate image.
     * 
     * @param value - Matrix element.
     */
    public void setB(float value){
        b = value;
    }

    /**
     * Returns matrix element used to skew or rotate image.
     * 
     * @return Matrix element.
     */
    public float getC(){
        return c;
    }

    /**
     * Sets matrix element used to skew or rotate image.
     * 
     * @param value - Matrix element.
     */
    public void setC(float value){
        c = value;
    }

    /**
     * Returns matrix element used to scale or rotate image.
     * 
     * @return Matrix element.
     */
    public float getD(){
        return d;
    }

    /**
     * Sets matrix element used to scale or rotate image.
     * 
     * @param value - Matrix element.
     */
    public void setD(float value){
        d = value;
    }

    /**
     * Returns matrix element used to move image in horizontal direction.
     * 
     * @return Matrix element.
     */
    public float getE(){
        return e;
    }

    /**
     * Sets matrix element used to move image in horizontal direction.
     * 
     * @param value - Matrix element.
     */
    public void setE(float value){
        e = value;
    }

    /**
     * Returns matrix element used to move image in vertical direction.
     * 
     * @return Matrix element.
     */
    public float getF(){
        return f;
    }

    /**
     * Sets matrix element used to move image in vertical direction.
     * 
     * @param value - Matrix element.
     */
    public void setF(float value){
        f = value;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check covers null, the class and the stroke style.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		AffineMatrix other = (AffineMatrix) obj;
		// floatToIntBits makes NaN equal to itself and tells 0.0 apart from -0.0, unlike ==. This
		// class overrides equals without hashCode.
		if (Float.floatToIntBits(b) != Float.floatToIntBits(other.b))
			return false;
		if (Float.floatToIntBits(d) != Float.floatToIntBits(other.d))
			return false;
		if (Float.floatToIntBits(a) != Float.floatToIntBits(other.a))
			return false;
		if (Float.floatToIntBits(c) != Float.floatToIntBits(other.c))
			return false;
		if (Float.floatToIntBits(e) != Float.floatToIntBits(other.e))
			return false;
		if (Float.floatToIntBits(f) != Float.floatToIntBits(other.f))
			return false;
		return true;
	}
}
