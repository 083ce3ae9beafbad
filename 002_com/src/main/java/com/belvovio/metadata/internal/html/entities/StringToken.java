package com.belvovio.metadata.internal.html.entities;

/**
 * The Class StringToken.
 */
public class StringToken extends MarkupNode
{
	/**
	 * Initializes a new instance of the StringToken class.
	 *
	 * @param value The value.
	 */
	public StringToken(char value)
	{
		super(2);
		// The value is built from the single char so that it can be compared through matchesChar.
		this.value = com.belvovio.metadata.internal.core.api.markup.ms.System.StringHelper.repeatChar(value, 1);
	}

	/**
	 * Initializes a new instance of the StringToken class.
	 *
	 * @param value The value.
	 */
	public StringToken(String value)
	{
		super(2);
		this.value = value;
	}

	/** The value. */
	private final String value;

	/**
	 * Gets the text represented by this node.
	 *
	 * @return The text of this node.
	 */
	public final String getValue()
	{
		return value;
	}

	/**
	 * Returns a string that represents the current object.
	 *
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString()
	{
		return this.getValue();
	}

	/**
	 * Determines whether this is the specified character.
	 *
	 * @param character The character.
	 * @return true if matches the specified character; otherwise, false.
	 */
	public final boolean matchesChar(char character)
	{
		// Only a one-character value can match. A longer value, such as a surrogate pair, never
		// equals a single char.
		return value.length() == 1 && com.belvovio.metadata.internal.core.api.markup.ms.System.CharHelper.areEqual(value.charAt(0), character);
	}

	/**
	 * Determines whether this instance is whitespace.
	 *
	 * @return true if this instance is whitespace; otherwise, false.
	 */
	public final boolean isWhitespace()
	{
		for (int i = 0; i < this.value.length(); i++)
		{
			char ch = this.value.charAt(i);
			// Character codes 9, 10, 12, 13 and 32 are tab, line feed, form feed, carriage return
			// and space. Vertical tab (11) is not accepted.
			switch (ch)
			{
				case 9:
				case 10:
				case 12:
				case 13:
				case 32:
					break;
				default:
					return false;
			}
		}
		// An empty value has nothing to reject and therefore counts as whitespace.
		return true;
	}
}
