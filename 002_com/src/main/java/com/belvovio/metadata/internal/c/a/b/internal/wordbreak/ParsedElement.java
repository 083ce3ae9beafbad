package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.MathUtil;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.StringUtils;

/**
 * Application identifier (AI) and value of a GS1 element string.
 */
public class ParsedElement
{
	/**
	 * et becomes the identifier and ea the value.
	 */
	public ParsedElement(String et, String ea)
	{
		setIdentifier(et);
		setValue(ea);
	}

	private String identifier; // "AI" in GS1 context
	private String value; // "AI value" in GS1 context
	private BreakRule definition; // element definition

	public String getIdentifier()
	{
		return identifier;
	}
	public void setIdentifier(String value)
	{
		identifier = value;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public void setDefinition(BreakRule value)
	{
		definition = value;
	}
	public String getAi()
	{
		return getIdentifier();
	}
	
	
	public String getAiValue()
	{
		return getValue();
	}
	
	/** Normalizes the GS1 message to include gs1 element braces "()", according
	 * to it's definition rules. 
	 * 
	 * @param message The string value to be converted
	 */
	public static String normalize(String message)
	{
		// Lines are handled separately and joined without a separator. Empty lines are dropped.
		String[] lines = StringUtils.split(message, '\n');

		String result = "";
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].length() == 0)
				continue;

			String line = lines[i];
			int j = 0;

			// skip the (01) element: the braced AI plus 14 digits
			if (StringUtils.startsWith(line, "(01)"))
			{
				// Skips "(01)" (4 characters) plus its 14 data digits, so j starts at 18.
				j = 14 + 4;
			}

			// At least three characters must remain past j to look for another AI.
			while (j + 2 < line.length())
			{
				char[] lna = StringUtils.toCharArray(line);
				int sl = lna.length;

				if (sl <= j + 1)
				{
					continue;
				}

				// collect up to four characters as the candidate AI
				String t = StringUtils.EMPTY;

				// The candidate never includes the line's last character. Example: "1012" at j = 0
				// gives "101".
				for (int k = j; k < MathUtil.min(j + 4, sl - 1); k++)
				{
					t = StringUtils.concat(t, StringUtils.fromChars(new char[] { lna[k]}));
				}

				BreakRule m = null;
				if(WordBreaker.findRule(t) != null) 
					m = WordBreaker.findRule(t);
				// With no matching rule, the whole line goes back to its original text, dropping
				// braces added so far.
				if (m == null)
				{
					// no rule matches: keep the original line
					line = lines[i];
					break;
				}

				if (!"".equals(m.identifier))
				{
					int ll = m.identifier.length();

					// these identifiers are followed by extra AI digits
					if ("393".equals(m.identifier))
						ll++;
					if ("392".equals(m.identifier))
						ll++;
					if ("310".equals(m.identifier))
						ll++;
					if ("32".equals(m.identifier))
						ll = ll + 2;

					int elementLength = MathUtil.min(ll, sl);

					// add braces
					line = StringUtils.insert(StringUtils.insert(line, j, "("), j + 1 + elementLength, ")");

					// length of data:
					// substr after ")", get data and advance
					int dl = m.minLength;

					// Variable-length rules advance by maxLength, fixed ones by their single
					// length.
					if (!m.isFixedLength())
						dl = m.maxLength;

					// Moves past "(", the AI, ")" and the data. Example: AI length 2 and data 6
					// move j by 10.
					j = j + 1 + elementLength + 1 + dl;
				}
			}

			
			result = StringUtils.concat(result, line);
		}

		return result;
	}
}
