/*
 * Holds a string and a TextMeasurer; wrapToWidth adds up per-character widths from the start of
 * the text and returns the part that does not fit in the given width. The static helpers measure a
 * whole string and count leading spaces.
 */
package com.aspose.messages;

final class TextWrapper
{
	private String text;

	public final String getText()
	{
		return text;
	}

	private void setText(String value)
	{
		text = value;
	}

	private final com.aspose.tasks.private_.drawing.TextMeasurer measurer;

	public TextWrapper(String text, com.aspose.tasks.private_.drawing.TextMeasurer measurer)
	{
		this.setText(text);
		this.measurer = measurer;
	}

	public static float measureWidth(com.aspose.tasks.private_.drawing.TextMeasurer measurer, String text)
	{
		return measurer.measureString(text);
	}

	public static int countLeadingSpaces(String text)
	{
		int count = 0;
		// Counting stops at the first character that is not a space; empty text gives 0.
		for (int i = 0; i < text.length();)
		{
			if (text.charAt(i++) != ' ')
			{
				break;
			}

			count += 1;
		}

		return count;
	}

	public final String wrapToWidth(float width)
	{
		float maxWidth = 0.0f;
		int i = 0;
		float charWidth;
		// Example with every character 4 wide and width 10: after two characters the total is 8,
		// the third would make 12, so the text from index 2 is returned. If every character fits,
		// the result is empty; a width of zero or less returns the text from index 0.
		for (; maxWidth < width && i < getText().length(); i++, maxWidth += charWidth)
		{
			charWidth = measurer.measureChar(getText().charAt(i));
			if (maxWidth + charWidth > width)
			{
				return i < getText().length() ? com.aspose.tasks.private_.convert.StringFormatter.substring(getText(), i) : com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
			}
		}

		return i < getText().length() ? com.aspose.tasks.private_.convert.StringFormatter.substring(getText(), i) : com.aspose.tasks.private_.convert.StringFormatter.EMPTY;
	}
}
