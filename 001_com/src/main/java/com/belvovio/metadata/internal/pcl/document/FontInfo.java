package com.belvovio.metadata.internal.pcl.document;

public class FontInfo
{
    private String name;
    
    private PclFont font;
    
    private float width;
    
    private float height;
    
    public FontInfo()
    {
    }
    
    public FontInfo(String name)
    {
    	this.name = name;
    }

	/**
	 * Shallow copy: the font object is shared with the original.
	 */
	@Override
	public Object clone()
	{
		FontInfo fontInfo = new FontInfo();
		// Throws NullPointerException when the name is null, for example after the no-argument
		// constructor.
		fontInfo.name = new String(name);
		fontInfo.font = font;
		fontInfo.width = width;
		fontInfo.height = height;
		
		return fontInfo;
	}

	/**
	 * Deep copy: the font is copied too. It throws if the font or the name is null.
	 */
	public Object Copy()
	{
		FontInfo fontInfo = new FontInfo();
		fontInfo.name = new String(name);
		fontInfo.font = font.copy();
		fontInfo.width = width;
		fontInfo.height = height;
		
		return fontInfo;
	}

	/**
	 * @return the font
	 */
	public PclFont getFont() {
		return font;
	}

	/**
	 * @param font the font to set
	 */
	public void setFont(PclFont font) {
		this.font = font;
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
