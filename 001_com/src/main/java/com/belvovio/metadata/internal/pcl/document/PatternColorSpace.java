package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.PatternSource;

/**
 * Pattern color space.
 * 
 */
public class PatternColorSpace extends PatternSource
{
    protected Encoding encoding = Encoding.BMP;
    
    protected float xStep;
    
    protected float yStep;
    
    
    public PatternColorSpace()
    {
        super();
    }

    public PatternColorSpace(int size)
    {
        super(size);
    }
    
    /**
     * Initializes a new instance of the PatternColorSpace class.
     */
    public PatternColorSpace(int width, int height, int depth)
    {
        super(width, height, depth);
    }
    
    public PatternColorSpace(int number, int depth, int count, byte[] data)
    {
        super(number, depth, count, data);
    }
    
    @Override
    public Color2 getColor()
    {
        // A new pattern color and PixelImage are built on each call. The image shares this
        // object's data array.
        Color2 result = new Color2();
        result.setColorSpace(ColorSpaceType.Pattern);
        PixelImage image = new PixelImage(width, height, this.data);
        image.setOriginX(origin.x);
        image.setOriginY(origin.y);
        image.setSkew(skew);
        image.setColor(this.color);
        result.setPattern(image);		
        // These are set after setPattern. The image is shared by reference, so the result still
        // sees them.
        image.setEncoding(encoding);
        image.setXStep(xStep);
        image.setYStep(yStep);
        return result;
    }
        
    /*Getters and Setters*/
    /**
     * @return the encoding
     */
    public Encoding getEncoding() {
        return encoding;
    }

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(Encoding encoding) {
		this.encoding = encoding;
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
}
