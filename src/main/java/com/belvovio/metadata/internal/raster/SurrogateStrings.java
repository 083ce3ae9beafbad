package com.belvovio.metadata.internal.raster;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** 
 <summary>
 Helper class containing methods for managing UTF-16 strings with surrogate pairs.
 </summary>
*/
public final class SurrogateStrings
{
	/** 
	 Helper iterator which enumerates over text elements of a string.
	*/
	public static final class TextElementIterator implements Iterator
	{
		private final String text;
		private int index = 0;
		private String current;
		/** 
		 Create a new TextElementIterator enumerator for the specified string.
		*/
		public TextElementIterator(String text)
		{
			this.text = text;
		}


		/** 
		 Advances to the next text element; a surrogate pair is taken as one element.
		*/
		@Override
		public boolean hasNext()
		{
			// This call both checks and advances. Each call consumes one element, and next only
			// returns the element set by the last call to this method.
			if (index >= text.length())
			{
				return false;
			}

			char ch = text.charAt(index);
			// A high surrogate followed by a low surrogate takes two chars as one element, so the
			// index moves past both.
			if (Character.isHighSurrogate(ch) && index + 1 < text.length() && Character.isLowSurrogate(text.charAt(index + 1)))
			{
				current = text.substring(index, index + 2);
				index++;
			}
			else
			{
				current = text.substring(index, index + 1);
			}
			index++;
			return true;
		}


		/** 
		 Gets the current text element in the string.
		 
		 @return Returns a String object containing the current text element in the string.
		 Throws NoSuchElementException if the enumerator has not been advanced to the first
		 text element.
		*/
		public String currentElement()
		{
			if (current == null)
			{
				// Thrown before the first call to hasNext.
				throw new NoSuchElementException();
			}
			return current;
		}


		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return currentElement();
		}
	}


	/** 
	 Counts the number of usable code points (Unicode symbols) in the string. 
	 A symbol defined by high and low surrogate is counted as only one unit.
	 
	 @param value The string value to count code points for.
	*/
	public static int countCodePoints(String value)
	{
		int count = 0;
		char ch;
		for (int index = 0; index < value.length(); index++)
		{
			ch = value.charAt(index);
			count++;
			// A high surrogate followed by a low surrogate skips the following char, so "a" plus one
			// surrogate pair counts as 2.
			if (Character.isHighSurrogate(ch) && index + 1 < value.length() && Character.isLowSurrogate(value.charAt(index + 1)))
			{
				index++;
			}
		}
		return count;
	}


	/** 
	 Iterates over Unicode code points (symbols) of a string. Symbol defined by
	 high and low surrogate is retrieved as only one unit.
	*/
	public static Iterable<String> iterateCodePoints(final String text)
	{
		return new Iterable<String>()
		{
			@Override
			public Iterator<String> iterator()
			{
				return new TextElementIterator(text);
			}
		};
	}

}
