package com.belvovio.metadata.internal.arabic.internal;

import javax.xml.stream.XMLStreamConstants;

/**
 * The abstract class serves as basis for streaming XML readers.
 */
public abstract class XmlEventCursor implements XMLStreamConstants
{
	/**
	 * Advances the cursor to the next content event and returns the data type of the event moved to.
	 *
	 * @return The data type of the event moved to.
	 */
	public final int moveToContent()
	{
		int dataType;
		do
		{
			dataType = getNodeType();
			// From an attribute, one advance is made and that event's type is returned without
			// further checks.
			if (dataType == ATTRIBUTE)
			{
				advanceEvent();
				return getNodeType();
			}

			// Any other type, such as COMMENT or SPACE, is passed over.
			switch (dataType)
			{
				case START_ELEMENT:
				case END_ELEMENT:
				case CHARACTERS:
				case CDATA:
				case ENTITY_DECLARATION:
				case ENTITY_REFERENCE:
					return dataType;
			}
		} while (moveNext());
		// Input ran out, so the last event's type is returned, which may not be content.
		return getNodeType();
	}

	/**
	 * Advances the cursor to the next event.
	 *
	 * @return true if another event was successfully read, otherwise false.
	 */
	public abstract boolean advanceEvent();

	public abstract int getNodeType();

	/**
	 * Advances the cursor to the next event.
	 *
	 * @return true if another event was successfully read, otherwise false.
	 */
	public abstract boolean moveNext();

	/**
	 * Returns the depth of the current event.
	 *
	 * @return Returns the depth of the current event.
	 */
	public abstract int getDepth();

	/**
	 * Returns a value that indicates whether the cursor is at an element with an empty value.
	 *
	 * @return true if the cursor is on an element with an empty value (that is, an element ending in />).
	 */
	public abstract boolean isEmptyElement();

	/**
	 * Skips the current element together with its content.
	 */
	public final void skipElement()
	{
		skipElementContent();
		moveNext();
	}

	/**
	 * Advances the cursor past the content of the current element.
	 *
	 * @return true if the cursor ends on an end element, otherwise false.
	 */
	private boolean skipElementContent()
	{
		// The cursor advances before the type is checked, so the element examined is the next
		// event.
		advanceEvent();
		int dataType = getNodeType();
		if (dataType == START_ELEMENT && !isEmptyElement())
		{
			int elementDepth = getDepth();
			// Stops at the first event no deeper than the start element, or at end of input.
			while (moveNext() && elementDepth < getDepth())
			{
			}
		}
		return getNodeType() == END_ELEMENT;
	}

	/**
	 * Reads the text of the current element.
	 */
	public abstract String readElementText() throws Exception;

}
