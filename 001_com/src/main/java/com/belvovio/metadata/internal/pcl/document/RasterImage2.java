package com.belvovio.metadata.internal.pcl.document;

import java.util.Arrays;

public class RasterImage2 extends TilingPattern {
    protected int width;

    protected int height;

    protected byte[] data;

    protected boolean inverted;
    
    protected Encoding encoding = Encoding.BMP;
    
    protected boolean smoothed;
    
    /**
     * Deep variant. It copies the data array and the pattern content, but not smoothed or
     * encoding.
     */
    protected void copyFieldsTo(RasterImage2 copy)
    {
        super.copyFieldsTo(copy);
        copy.width = width;
        copy.height = height;
        // Throws NullPointerException if data is null.
        copy.data = Arrays.copyOf(data, data.length);
        copy.inverted = inverted;
    }
    
    /**
     * Shallow variant for clone. It copies smoothed too, but encoding keeps its default.
     */
    protected void copyAllFieldsTo(RasterImage2 copy)
    {
        super.copyAllFieldsTo(copy);
        copy.width = width;
        copy.height = height;
        copy.data = Arrays.copyOf(data, data.length);
        copy.inverted = inverted;
        copy.smoothed = smoothed;
    }

    public RasterImage2(int width, int height, byte[] data)
    {
        this.width = width;
        this.height = height;
        // The caller's array is stored without copying, so later changes by the caller show
        // through.
        this.data = data;
    }
    
    public RasterImage2 copyRaster()
    {
        // The array is first shared here, then replaced with a copy by copyFieldsTo.
        RasterImage2 copy = new RasterImage2(width, height, data);
        copyFieldsTo(copy);
        copy.inverted = inverted;
        // Set after the copy because copyFieldsTo does not copy smoothed or encoding.
        copy.smoothed = smoothed;
        copy.encoding = encoding;
        return copy;
    }

    @Override
    public Object clone()
    {
        RasterImage2 clone = new RasterImage2(width, height, data);
        super.copyAllFieldsTo(clone);
        clone.inverted = inverted;
        clone.smoothed = smoothed;
        return clone;
    }

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return the inverted
	 */
	public boolean isInverted() {
		return inverted;
	}

	/**
	 * @param inverted the inverted to set
	 */
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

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
	 * @return the smoothed
	 */
	public boolean isSmoothed() {
		return smoothed;
	}

	/**
	 * @param smoothed the smoothed to set
	 */
	public void setSmoothed(boolean smoothed) {
		this.smoothed = smoothed;
	}

	@Override
	public TilingPattern copy()
	{
		return copyRaster();
	}
}
