package com.belvovio.metadata.internal.c.a.s.internal.textmetrics;

import com.belvovio.metadata.internal.shaded.lib.core.internal.text.CharBuffer;

/// <summary>
/// Implements an object that represents a single segment in the text rendered from mixed mostly Latin and CJK characters.
/// </summary>
public class TextRun
{
	private CharBuffer buffer;

private boolean inClass;

	/// <summary>
	/// Initializes a new instance of the  <see cref = "TextRun" />  class.
	/// </summary>
	/// <param name="inClass"><c>true</c>  if contains CJK (Chinese, Japanese, Korean) characters, otherwise  <c>false</c> .</param>
	public TextRun(boolean inClass)
	{
        this.buffer = new CharBuffer();
        // The class is fixed here. Append does not check characters against it, so the caller
        // decides which characters belong.
        this.inClass = inClass;
	}

	/// <summary>
	/// Appends character to the text buffer.
	/// </summary>
	/// <param name="ch">Character.</param>
	public final void append(char ch)
	{
        buffer.append(ch);
	}

	/// <summary>
	/// Gets the value indicating whether this  <see cref = "TextRun" />  contains CJK (Chinese, Japanese, Korean) characters.
	/// </summary>
	/// <value>
	/// <c>true</c> if contains CJK (Chinese, Japanese, Korean) characters; otherwise, <c>false</c>.
	/// </value>
	public final boolean isInClass()
	{
		return inClass;
	}

	/// <summary>
	/// Gets the text.
	/// </summary>
	/// <value>The text.</value>
	public final String getText()
	{
		// Builds a string from the characters appended so far.
		return buffer.toString();
	}
}
