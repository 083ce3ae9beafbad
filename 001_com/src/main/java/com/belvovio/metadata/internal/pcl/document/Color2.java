package com.belvovio.metadata.internal.pcl.document;

/**
 * A color structure.
 * 
 */
public class Color2 {
	private float red;
	private float green;
	private float blue;	
	private ColorSpaceType colorSpace = ColorSpaceType.RGB;
    private ShadingPattern pattern;
    private boolean custom = false;
	
	/**
	 * Initializes a new instance of the Color2 class.
	 */
	public Color2(){
	}
	
	/**
	 * Initializes a new instance of the Color2 class.
	 * 
	 * @param red - Samples of red component of color value.
	 * @param green - Samples of green component of color value.
	 * @param blue - Samples of blue component of color value.
	 */
	public Color2(short red, short green, short blue){
        // Values outside 0..255 are silently dropped and the channel stays 0.
        if (red > -1 && red < 256)
            this.red = red;
        if (green > -1 && green < 256)
            this.green = green;
        if (blue > -1 && blue < 256)
            this.blue = blue;
	}
	
    public Color2(int red, int green, int blue){
        if (red > -1 && red < 256)
            this.red = red;
        if (green > -1 && green < 256)
            this.green = green;
        if (blue > -1 && blue < 256)
            this.blue = blue;
    }

    /**
     * Values up to 1.0 are treated as fractions and scaled. For example, 0.5 becomes 127 after
     * truncation, and 1.0 becomes 255.
     */
    public Color2(float red, float green, float blue){
        if (red >= 0 && red < 256)
        {
            // The value 1.0 itself is read as a fraction and gives 255, so a channel meant to be 1
            // out of 255 cannot be set this way.
            if (red <= 1.0f)
                this.red = (int)(red * 255);
            else
                this.red = red;
        }

        if (green >= 0 && green < 256)
        {
            if (green <= 1.0f)
                this.green = (int)(green * 255);
            else
                this.green = green;
        }

        if (blue >= 0 && blue < 256)
        {
            if (blue <= 1.0f)
                this.blue = (int)(blue * 255);
            else
                this.blue = blue;
        }
    }

	/**
	 * @return the red
	 */
	public float getRed() {
		return red;
	}
	/**
	 * @param red the red to set
	 */
	public void setRed(float red) {
		this.red = red;
	}
	/**
	 * @return the green
	 */
	public float getGreen() {
		return green;
	}
	/**
	 * @param green the green to set
	 */
	public void setGreen(float green) {
		this.green = green;
	}
	/**
	 * @return the blue
	 */
	public float getBlue() {
		return blue;
	}
	/**
	 * @param blue the blue to set
	 */
	public void setBlue(float blue) {
		this.blue = blue;
	}
	/**
	 * @return the colorSpace
	 */
	public ColorSpaceType getColorSpace() {
		return colorSpace;
	}
	/**
	 * @param colorSpace the colorSpace to set
	 */
	public void setColorSpace(ColorSpaceType colorSpace) {
		this.colorSpace = colorSpace;
	}
	/**
	 * @return the pattern
	 */
	public ShadingPattern getPattern() {
		return pattern;
	}
	/**
	 * @param pattern the pattern to set
	 */
	public void setPattern(ShadingPattern pattern) {
		this.pattern = pattern;
	}
	/**
	 * @return the custom
	 */
	public boolean isCustom() {
		return custom;
	}
	/**
	 * @param custom the custom to set
	 */
	public void setCustom(boolean custom) {
		this.custom = custom;
	}
	
	@Override
	public Object clone(){
		// Float channel values above 1 are copied unchanged. Channels of 1.0 or less would be
		// rescaled by the float constructor.
		Color2 clone = new Color2(red, green, blue);
		clone.setColorSpace(this.colorSpace);
        clone.setCustom(this.custom);
        if (pattern != null)
            clone.setPattern((ShadingPattern)pattern.clone());
        return clone;
	}
	
	@Override
	public boolean equals(Object object){
		// Throws ClassCastException for other types and NullPointerException for null. hashCode is
		// not overridden.
		Color2 color = (Color2)object;
		if (colorSpace.equals(color.getColorSpace()))
		{
			if (colorSpace.equals(ColorSpaceType.Pattern))
			{
				// Pattern colors match only when they share the same pattern instance, so a clone
				// never equals its original.
				if (pattern == color.getPattern())
					return true;
			}
			else
			{
				if ((red == color.getRed())
					&& (green == color.getGreen())
					&& (blue == color.getBlue()) && custom == color.custom)
					return true;
			}
		}
			
		return false;
	}
}
