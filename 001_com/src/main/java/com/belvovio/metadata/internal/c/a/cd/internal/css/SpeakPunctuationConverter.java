/*
 * Converts SpeakPunctuation values to and from five keywords: normal, spell-out, digits,
 * literal-punctuation and no-punctuation. Both methods use the same order: codes 0 to 4 in format
 * and table positions 0 to 4 in tryParse. tryParse stores the found constant in the caller's
 * one-element array and returns true. It never returns false, because unmatched text throws
 * ArgumentException, as does an unknown code in format.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.SpeakPunctuation;

class SpeakPunctuationConverter extends KeywordConverter<SpeakPunctuation>
{
    /**
     * Position 3, for example, holds literal-punctuation, which tryParse turns into
     * LITERAL_PUNCTUATION; reordering this list changes that mapping.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "normal", "spell-out", "digits", "literal-punctuation", "no-punctuation");

    @Override
	public String format(SpeakPunctuation value)
    {
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "spell-out";
            case 2:
                return "digits";
            case 3:
                return "literal-punctuation";
            case 4:
                return "no-punctuation";
        }

        throw new ArgumentException("value");
    }

    @Override
	public boolean tryParse(String text, SpeakPunctuation[] result)
    {
        // The array must have a slot at index 0, and it is left unchanged when the lookup misses
        // and throws.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
            	result[0] = SpeakPunctuation.NORMAL;
                return true;
            case 1:
            	result[0] = SpeakPunctuation.SPELL_OUT;
                return true;
            case 2:
            	result[0] = SpeakPunctuation.DIGITS;
                return true;
            case 3:
            	result[0] = SpeakPunctuation.LITERAL_PUNCTUATION;
                return true;
            case 4:
            	result[0] = SpeakPunctuation.NO_PUNCTUATION;
                return true;
        }

        throw new ArgumentException("token");
    }
}
