package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.StringUtils;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.text.TextUtils;

import java.util.Iterator;

/**
 * Splits an element string into AI and value pairs, checks each against the first matching rule
 * and builds the normalized string, in that order.
 */
public class ElementStringParser
{
	/** Parses an element string of "(AI)value" parts, validates each element and builds
	 * the normalized element string.
	 * 
	 * @param input element string to parse
	 * @param ai separator character written into the normalized string
	 * @param normalizedElementString receives the normalized element string
	 * @param outParsedElementList receives the parsed elements
	 * @param error receives the validation error message
	 * @return true if all elements were parsed and validated
	 */
	public static boolean parseElementString(String input, char ai, String[] normalizedElementString,
			PointList<ParsedElement>[] outParsedElementList, String[] error)
	{
		// output string with elements
		{
			// Outputs are reset first, so a false return can leave a partly filled list and partly
			// built string.
			outParsedElementList[0] = new PointList<ParsedElement>(); // [ ElementDef( AI, AIvalue)]

			normalizedElementString[0] = StringUtils.EMPTY;

			// split string into list of AI/AI value pairs

			try
			{
				int closeCount = 0;
				int openCount = 0;
				char[] chars = StringUtils.toCharArray(input);
				for (int i = 0; i < input.length(); i++)
				{
					if (chars[i] == '(')
						openCount++;
					if (chars[i] == ')')
						closeCount++;
				}

				// Only the counts of '(' and ')' are compared, not their nesting or order.
				if (closeCount != openCount)
					return false;

				PointList<String> parts = TextUtils.split(input, '(');
				PointList<String> terms;
				for (String part : parts)
				{
					terms = TextUtils.split(part, ')');

					outParsedElementList[0].addItem(new ParsedElement(terms.itemAt(0), terms.itemAt(1))); // AI and AI-value
				}

			} catch (RuntimeException e)
			{

				// Any RuntimeException while splitting or building elements becomes a plain false,
				// with nothing written to error.
				return false;
			}

			// all elements now parsed into AI-value pairs, now really parse each element value.

			int index = 0;
			for (ParsedElement e : outParsedElementList[0])
			{
				// determine definition of current element
				BreakRule def = null;
				// The first matching rule wins, so the order of WordBreaker.rules decides which
				// rule applies to an AI.
				Iterator iterator = WordBreaker.rules.getEnumerator();
				while (iterator.hasNext())
				{
					BreakRule d = (BreakRule) iterator.next();
					if (d.matches(e.getIdentifier()))
					{
						def = d;
						break;
					}
				}

				if (def == null)
				{
					// An unknown AI returns false without writing an error message.
					return false; /* unknown AI */
				}

				e.setDefinition(def);

				// Length is checked on the raw value, before the decoder changes it.
				if (!def.validateLength(e, error))
					return false;

				// decode element data if necessary.
				def.applyDecoder(e);

				// the separator precedes the first element and follows every variable-length
				// element except the last one
				if (index == 0)
					normalizedElementString[0] += CharUtils.charToString(ai);

				// The decoded value is what goes into the normalized string.
				normalizedElementString[0] += StringUtils.concatAll(new String[] { e.getAi(), e.getAiValue() });

				if (index < outParsedElementList[0].size() - 1)
				{ // if this is not the last element
					// A separator follows a rule with the variableLength flag or with min and max
					// lengths that differ. Example: 01 (fixed), 10 (variable), 21 gives
					// sep+"01…"+"10…"+sep+"21…".
					if (def.variableLength || !def.isFixedLength())
					{
						normalizedElementString[0] += CharUtils.charToString(ai);
					}
				}

				index++;
			}
		}
		return true;
	}

}
