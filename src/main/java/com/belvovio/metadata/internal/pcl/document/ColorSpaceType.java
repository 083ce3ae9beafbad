package com.belvovio.metadata.internal.pcl.document;

/**
 * Lists color spaces.
 * 
 */
public enum ColorSpaceType
{
	/**
	 * The first value is the component count per color. The variant is -1 for most entries.
	 */
	RGB(3, 2),
	CMY(3, -1),
	Colorimetric_RGB(3, -1),
	CIE_Lab(3, -1),
	Luminance_Chrominance(2, -1),
	Pattern(1, -1),
	CMYK(4, -1),
	Gray(1, 1);
	
	int componentCount;
    int variant;

    /**
     * Returns a copy of the array of all color spaces.
     */
    public static ColorSpaceType[] getValues()
    {
        // values() already returns a new array, and clone makes another copy.
        return values().clone();
    }

    /**
     * Returns the color space with the given constant name.
     */
    public static ColorSpaceType fromName(String name)
    {
        // Throws IllegalArgumentException for an unknown name, and NullPointerException for null.
        return Enum.valueOf(ColorSpaceType.class, name);
    }

    private ColorSpaceType(int componentCount, int variant)
    {
        this.componentCount = componentCount;
        this.variant = variant;
    }

    public int getComponentCount()
    {
        return componentCount;
    }
	
	public int getVariant()
    {
        return variant;
    }
	
	
}
