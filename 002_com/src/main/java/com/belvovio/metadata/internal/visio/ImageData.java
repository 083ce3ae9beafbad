package com.belvovio.metadata.internal.visio;

/**
 Represents the attached image file reference for the shape.
*/
public class ImageData
{
	/**
	 * irfId becomes the value; the expression starts with context Integer.MIN_VALUE and empty
	 * strings.
	 */
	public ImageData(int irfId)
	{
		value = irfId;
		expression = new TextValue(Integer.MIN_VALUE, "", "");
	}

	private int value;
	/**
	 Gets the attached image file reference number.
	 @return The attached image file reference number.
	*/	
	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	private TextValue expression;
	/**
	 Gets the expression for image data.
	 @return  The expression for image data.
	*/	
	public TextValue getExpression()
	{
		return expression;
	}

	/**
	 * Equal when both value and expression match; null or any other type gives false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof ImageData)
		{
			ImageData imageData = (ImageData) obj;
			result = (value == imageData.getValue()) && expression.equals(imageData.getExpression());
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return value;
	}
}
