/*
 * Wraps a char array as an ICharSequence, reading length and characters straight from it;
 * subSequence copies a range into a new array and toString builds a String from the whole array.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class CharArrayCharSequence implements ICharSequence
{
    /**
     * Kept exactly as passed to the constructor, with no copy, so later writes to the caller's
     * array show through length, charAt and toString.
     */
    private char[] chars;

    public CharArrayCharSequence(char[] chars)
    {
        this.chars = chars;
    }


    @Override
    public int length()
    {
        return chars.length;
    }

    @Override
    public char charAt(int index)
    {
        return chars[index];
    }

    @Override
    public ICharSequence subSequence(int start, int end)
    {
        char[] chars = new char[end - start + 1];
        ManagedArray.copyChecked(ManagedArray.wrap(this.chars), start, ManagedArray.wrap(chars), 0, chars.length);
        return new CharArrayCharSequence(chars);
    }

    @Override
    public String toString()
    {
        return StringHelper.fromChars(this.chars);
    }
}
