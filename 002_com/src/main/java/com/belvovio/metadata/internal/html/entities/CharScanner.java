/*
 * Holds the text of an InputSource as a list of boxed chars and scans it with a single cursor,
 * pos, that starts one before the first char. Read methods move pos past what they return and
 * build strings through substring, while peek methods only test chars at or after pos. setMark and
 * resetToMark let a caller save pos and restore it around a tentative match. Text can be spliced
 * in after a position fixed by beginInsert, which grows length so that later bound checks see the
 * new chars.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.input.InputSource;
import com.belvovio.metadata.internal.core.api.shared.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

public class CharScanner implements Disposable
{
	/**
	 * Starts at -1, one before the first char. isEnd is false there, but currentChar and readChar
	 * index at pos directly, so a read at this start asks the list for item -1.
	 */
	private int pos = -1;
	private ItemList<Character> chars;
	private int length;
	private int mark;
	/**
	 * -1 means no insert is open. While one is open, this holds the index after which the next
	 * inserted char goes.
	 */
	private int insertPos = -1;	

	public CharScanner(InputSource source) 
	{
		char[] ch = source.getContent().getText().toCharArray();
		
		ItemList<Character> chars = new ItemList<>();
		for(char c:ch) chars.add(Character.valueOf(c));
		
		this.chars = chars;
		// Set here, and after construction only insertString changes it. Every bound check in this
		// class compares against this value, not against the list.
		this.length = this.chars.size();
		
	}

	public final int getPos()
	{
		return pos;
	}
	
	public final void setPos(int value)
	{
		// Clamps instead of throwing: setPos(-5) gives -1, and setPos(length + 3) gives length,
		// the end state that isEnd reports.
		if (value < 0)
		{
			pos = -1;
		}
		else if (value > length)
		{
			pos = length;
		}
		else
		{
			pos = value;
		}
	}
	
	public final char currentChar()
	{
		return chars.get_Item(pos).charValue();
	}
	
	public final boolean isEnd()
	{
		return pos >= length;
	}
	
	public final int getLength()
	{
		return length;
	}
	
	public final void beginInsert()
	{
		insertPos = getPos();
	}
	
	public final void endInsert()
	{
		insertPos = -1;
	}
	
	public final void insertString(String s)
	{
		if (insertPos != -1)
		{
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				// The pre-increment puts the first char at insertPos + 1, just after the saved
				// position, and later chars follow in order; pos does not move. Example: with the
				// insert open at 4, inserting "xy" puts 'x' at 5 and 'y' at 6, leaving insertPos
				// at 6 for the next call.
				chars.insertItem(++insertPos, c);
			}
			length += s.length();
		}
	}
	
	public final char readChar()
	{
		char c = chars.get_Item(pos).charValue();
		pos++;
		
		return c;
	}
	
	public final void unreadChar()
	{
		pos--;
	}

	public final String readAnyOf(char... chars1)
	{
		int start = pos;

		while (pos < length)
		{
			boolean isTest = false;
			for (int i = 0; i < chars1.length; i++)
			{
				if (chars.get_Item(pos).charValue() == chars1[i])
				{
					isTest = true;
					break;
				}

			}

			if (isTest) 
			{
				pos++;
			}
			else 
			{
				break;
			}
		}

		// Gives the empty string when the char at pos is not in the set, and pos stays unchanged.
		return (pos > start) ? substring(start, pos - start) : StringHelper.Empty;
	}

	public final String readUntilAnyOf(char... chars1)
	{
		int start = pos;
		// isTest is not reset inside the loop, but once it is set the loop breaks, so pos stops on
		// the first char found in the set.
		boolean isTest = false;
		
		while (pos < length)
		{
			for (int i = 0; i < chars1.length; i++)
			{
				if (chars.get_Item(pos).charValue() == chars1[i])
				{
					isTest = true;
					break;
				}
			}
			
			if (isTest) 
			{
				break;
			}
			else 
			{
				pos++;
			}
		}
		
		return pos > start ? substring(start, (pos - start)) : StringHelper.Empty;
	}

	public final String readUntilString(String s)
	{
		return readUntilStringOrRest(s, true);
	}
	
	public final String readUntilStringOrRest(String s, boolean takeRestIfNotFound)
	{
		// index is an offset from pos, not an absolute index, so it serves both as the substring
		// length and as the step. Example: with pos 1 in "abcXYd" and s "XY", index is 2, the
		// result is "bc" and pos lands on 'X'.
		int index = indexOfString(s);
		if (index != -1)
		{
			String result = substring(pos, index);
			pos += index;
			return result;
		}
		
		if (takeRestIfNotFound) 
			return readRest();
		else 
			return null;
	}
	
	public final int indexOfString(String s)
	{
		// s must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
		char ch = s.charAt(0);
		
		for (int i = pos; i < length; i++)
		{
			int p;
			if (ch != chars.get_Item(i).charValue())
			{
				// Skips ahead to the next char equal to the first char of s. The check below drops
				// any candidate that would run past length.
				do
				{
					i++;
				}
				while (i < length && ch != chars.get_Item(i).charValue());
			}
			
			p = i + 1;
			int found = i + s.length();
			
			if (i < length && found <= length)
			{
				int j = 1;
				while (p < found && s.charAt(j) == chars.get_Item(p).charValue())
				{
					p++;
					j++;
				}
				
				if (p == found) 
					return i - pos;
			}
		}
		return -1;
	}
	
	public final String readRest()
	{
		String result = substring(pos, length - pos);
		pos = length;
		
		return result;
	}

	public final void skipChar()
	{
		pos++;
	}
	
	public final void setMark()
	{
		mark = pos;
	}
	
	public final void resetToMark()
	{
		pos = mark;
	}
	
	public final boolean isNextChar(char c)
	{
		return !(isEnd()) && chars.get_Item(pos).charValue() == c;
	}
	
	public final boolean startsWithAt(String s, boolean startsWith)
	{
		int l = s.length();

		if (startsWith)
		{
			if (l > length - pos)
			{
				return false;
			}

			for (int i = 0; i < l; 
				i++)
			{
				if (s.charAt(i) != chars.get_Item(pos + i).charValue())
				{
					return false;
				}
			}
		}
		else
		{
			// With startsWith false the comparison starts one char after pos, so s is compared
			// against pos + 1 onward.
			if (l > length - pos - 1)
			{
				return false;
			}

			for (int i = 0; i < l; i++)
			{
				if (s.charAt(i) != chars.get_Item(pos + i + 1).charValue())
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public final boolean isNextAnyOf(char... chars1)
	{
		if (isEnd())
		{
			return false;
		}
		
		char current = chars.get_Item(pos).charValue();
		for (char c : chars1)
			if (c == current)
				return true;
		
		return false;
	}
	
	public final boolean tryMatch(String s)
	{
		return matchString(s, false);
	}
	
	public final boolean matchString(String s, boolean startsWith)
	{
		if (startsWithAt(s, startsWith)) 
		{
			// Moves pos by s.length() from pos. After a match with startsWith false, as used by
			// tryMatch, pos rests on the last matched char: pos 3 with "ab" at 4 and 5 leaves pos
			// at 5.
			pos += s.length();
			return true;
		}
		
		return false;
	}
	
	public final boolean startsWithIgnoreCase(String s)
	{
		int l = s.length();
		// Like startsWithAt with startsWith false, this compares from pos + 1, and it folds both
		// sides with CharHelper.foldCase.
		if (l > length - pos - 1)
		{
			return false;
		}

		for (int i = 0; i < l; i++)
		{
			if (CharHelper.foldCase(s.charAt(i)) != CharHelper.foldCase(chars.get_Item(pos + i + 1).charValue()))
			{
				return false;
			}
		}

		return true;
	}
	
	public final boolean matchIgnoreCase(String s)
	{
		if (startsWithIgnoreCase(s))
		{
			pos += s.length();
			return true;
		}
		return false;
	}
	
	public final String readHexDigits()
	{
		int start = pos;

		while (pos < length)
		{
			char c = chars.get_Item(pos).charValue();
			// Accepts the ASCII ranges '0'-'9', 'A'-'F' and 'a'-'f'. When no such char is at pos,
			// the result is a zero-length substring and pos does not move.
			if (c >= 48 && c <= 57 || c >= 65 && c <= 70 || c >= 97 && c <= 102) pos++;
			else break;
		}

		return substring(start, pos - start);
	}

	public final String readDigits()
	{
		int start = pos;
		
		while (pos < length)
		{
			char c = chars.get_Item(pos).charValue();
			if (c >= 48 && c <= 57) pos++;
			else break;			
		}
		
		return substring(start, pos - start);
	}

	public final String readIdentifier()
	{
		int start = pos;
		
		// Leading ASCII letters
		while (pos < length)
		{
			char c = chars.get_Item(pos).charValue();
			if (c >= 65 && c <= 90 || c >= 97 && c <= 122) pos++;
			else break;			
		}
		
		// Followed by digits
		while (!isEnd())
		{
			char c = chars.get_Item(pos).charValue();
			if (c >= 48 && c <= 57) pos++;
			else break;
		}
		
		return substring(start, pos - start);
	}

	public final boolean isLetter()
	{
		if (isEnd()) 
		{
			return false;
		}
		
		char c = chars.get_Item(pos).charValue();
		return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
	}
	
	public final boolean isDigit()
	{
		if (isEnd())
		{
			return false;
		}
		
		char c = chars.get_Item(pos).charValue();
		return c >= 48 && c <= 57;
	}
	
	private String substring(int startIndex, int length)
	{
		// Copies the boxed range out of the list and unboxes it. startIndex and length must lie
		// within the list.
		Character[] Chars = new Character[length];
		chars.copyTo(startIndex, Chars, 0, length);
		char[] CHARS = new char[Chars.length];
		for (int i = 0; i < Chars.length; i++)
		{
			CHARS[i] = Chars[i];
		}
		return StringHelper.newString(CHARS);
	}

	@Override
	public String toString()
	{
		// Returns the unread rest of the text starting at pos, without moving pos.
		return substring(pos, length - pos);
	}

	@Override
	public final void dispose()
	{
		
	}
}
