/*
 * Resolves an HTML named character reference from its name into the chars it stands for. decode
 * wraps the name in an EntityReader, reads its first character, and passes the same reader to the
 * lookup class for that letter, which keeps reading from the second character. The lookup writes
 * its chars into result[0], a one-slot out parameter, and decode reports success by whether that
 * slot ends non-null.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.core.markup.shared.ms.System.StringHelper;

public final class EntityDecoder2
{
	// Dispatches on the first character of the entity name to the matching lookup table.
	public static boolean decode(String entity, char[][] result)
	{
		// Cleared first so an empty name, a first character that hits default, or a lookup that
		// sets nothing returns false instead of a value left from an earlier call. result needs at
		// least one element.
		result[0] = null;
		EntityReader reader = new EntityReader(entity);
		// Every ASCII letter in both cases has its own case, 52 in all; anything else, including
		// the -1 that next() gives for an empty name, falls to default. For "mdash;", 'm' is read
		// here and EntityLookupM goes on to match "dash;".
		switch (reader.next())
		{
			case 'A':
				EntityTableA.decodeEntity(reader, result);
				break;
			case 'a':
				EntityTablea.decodeEntity(reader, result);
				break;
			case 'b':
				NamedEntityResolver.decodeEntity(reader, result);
				break;
			case 'B':
				EntityTableB.decodeEntity(reader, result);
				break;
			case 'g':
				EntityTableg.decodeEntity(reader, result);
				break;
			case 'G':
				HtmlEntityLookup.resolveEntity(reader, result);
				break;
			case 'C':
				EntityTableC.decodeEntity(reader, result);
				break;
			case 'c':
				HtmlEntityDecoder3.resolveEntity(reader, result);
				break;
			case 'd':
				HtmlEntityDecoder6.decodeEntity(reader, result);
				break;
			case 'D':
				HtmlEntityResolver.resolveEntity(reader, result);
				break;
			case 'E':
				EntityResolver2.resolveEntity(reader, result);
				break;
			case 'e':
				HtmlEntityDecoder.decodeEntity(reader, result);
				break;
			case 'f':
				EntityTablef.decodeEntity(reader, result);
				break;
			case 'F':
				EntityTableF.decodeEntity(reader, result);
				break;
			case 'h':
				EntityResolver.resolveEntity(reader, result);
				break;
			case 'H':
				EntityTableH.decodeEntity(reader, result);
				break;
			case 'i':
				EntityTablei.decodeEntity(reader, result);
				break;
			case 'I':
				EntityTableI.decodeEntity(reader, result);
				break;
			case 'j':
				EntityTablej.decodeEntity(reader, result);
				break;
			case 'J':
				EntityTableJ.decodeEntity(reader, result);
				break;
			case 'k':
				EntityTablek.decodeEntity(reader, result);
				break;
			case 'K':
				EntityTableK.decodeEntity(reader, result);
				break;
			case 'l':
				EntityTablel.resolveEntity(reader, result);
				break;
			case 'L':
				HtmlEntityDecoder5.decodeEntity(reader, result);
				break;
			case 'M':
				EntityTableM.decodeEntity(reader, result);
				break;
			case 'm':
				EntityLookupM.decode(reader, result);
				break;
			case 'n':
				EntityTablen.decodeEntity(reader, result);
				break;
			case 'N':
				NamedEntityDecoder3.decodeNamedEntity(reader, result);
				break;
			case 'o':
				EntityTableo.decodeEntity(reader, result);
				break;
			case 'O':
				EntityTableO.decodeEntity(reader, result);
				break;
			case 'p':
				EntityTablep.decodeEntity(reader, result);
				break;
			case 'P':
				HtmlEntityDecoder8.decodeEntity(reader, result);
				break;
			case 'q':
				EntityTableq.decodeEntity(reader, result);
				break;
			case 'Q':
				EntityTableQ.decodeEntity(reader, result);
				break;
			case 'R':
				EntityDecoder.decodeEntity(reader, result);
				break;
			case 'r':
				HtmlEntityResolver2.resolveEntity(reader, result);
				break;
			case 'S':
				NamedEntityResolver2.resolveEntity(reader, result);
				break;
			case 's':
				HtmlEntityDecoder2.decodeEntity(reader, result);
				break;
			case 't':
				EntityTablet.decodeEntity(reader, result);
				break;
			case 'T':
				EntityTableT.decodeEntity(reader, result);
				break;
			case 'U':
				NamedEntityDecoder.decodeNamedEntity(reader, result);
				break;
			case 'u':
				EntityTableu.decodeEntity(reader, result);
				break;
			case 'V':
				EntityTableV.decodeEntity(reader, result);
				break;
			case 'v':
				EntityTablev.resolve(reader, result);
				break;
			case 'W':
				EntityTableW.decodeEntity(reader, result);
				break;
			case 'w':
				EntityTablew.decodeEntity(reader, result);
				break;
			case 'X':
				EntityTableX.decodeEntity(reader, result);
				break;
			case 'x':
				EntityTablex.decodeEntity(reader, result);
				break;
			case 'Y':
				EntityTableY.decodeEntity(reader, result);
				break;
			case 'y':
				EntityTabley.decodeEntity(reader, result);
				break;
			case 'Z':
				EntityTableZ.decodeEntity(reader, result);
				break;
			case 'z':
				EntityTablez.decodeEntity(reader, result);
				break;
			default:
				break;
		}
		return result[0] != null;
	}

	public static class EntityReader
	{
		private int position, length;
		private char[] chars;

		public EntityReader(String entity)
		{
			chars = StringHelper.toCharArray(entity);
			this.position = 0;
			// A null array gives length 0, so next() returns -1 at once instead of touching chars.
			this.length = chars != null ? chars.length : 0;
		}

		// Returns the next character, or -1 once the input is exhausted.
		public final int next()
		{
			if (position >= length)
			{
				return -1;
			}
			else
			{
				// Returned as int so -1 stays distinct from every char value 0–65535, and the
				// callers' switches can never mistake the end of input for a character.
				int c = chars[position];
				position++;
				return c;
			}
		}
	}
}
