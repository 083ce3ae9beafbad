package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.util.CharClassHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/// <summary>
/// A segment of text whose tokens share the same flag and kind.
/// </summary>
class TextRun
{
    public final String text;
    public boolean doubleWidth;
	public final byte kind;
	public LabelLayout extra = new LabelLayout();

	private TextRun(String text, boolean doubleWidth, byte kind)
	{
		this.text = text;
		this.doubleWidth = doubleWidth;
		this.kind = kind;
	}

	@Override
	public String toString()
	{
		return text;
	}

	/**
	 * Handles a single string by splitting it into sequences of the input text with uniform properties.
	 * Returns the sequence through <b>runs</b>.
	 * 
	 * @param text The input text
	 * @param runs Collection to output to.
	 */
	public static void split(String text, Collection2<TextRun> runs)
	{
		if (StringHelper.isNullOrEmpty(text))
			return;

		// Reading the first token is safe because empty or null text returned above.
		ItemList<ManifestParser> tokens = new ItemList<>(new ManifestTokenizer(text));
		// The flag starts true, so a text that begins with an operator first yields an empty run
		// that addRun drops.
		boolean prevFlag = true;
        byte type = CharClassHelper.getCategory(((ManifestParser)tokens.get_Item(0)).getCodePoint());
        int runStart = 0;
        int pos = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			ManifestParser token = ((ManifestParser)tokens.get_Item(i)).copy();
			// Runs of operator characters get doubleWidth true when added; a minus right after '='
			// stays in the surrounding run.
			boolean flag = !CharClassHelper.isOperatorChar(token.character);
			// a minus sign right after '=' is not treated as an operator
			if (token.character == '\u2212' && i != 0 && ((ManifestParser)tokens.get_Item(i - 1)).character == '=')
				flag = true;
            byte nextType = CharClassHelper.getCategory(token.getCodePoint());
			if (flag != prevFlag || nextType != type)
			{
                addRun(text, runStart, pos, prevFlag == false, type, runs);
				prevFlag = flag;
                type = nextType;
                runStart = pos;
			}
			// Positions count UTF-16 chars, so a surrogate pair advances by 2 and the substring
			// bounds stay valid.
			pos += token.isSurrogatePair ? 2 : 1;
		}

        // The final run always extends to the end of the text.
        addRun(text, runStart, text.length(), prevFlag == false, type, runs);
	}

	private static void addRun(String text, int start, int end, boolean wide, byte kind, Collection2<TextRun> runs)
	{
		// Empty ranges are skipped; this happens when the very first token starts a new run.
		if (start >= end)
			return;

		runs.addItem(new TextRun(StringHelper.substringRange(text, start, end - start), wide, kind));
	}
}
