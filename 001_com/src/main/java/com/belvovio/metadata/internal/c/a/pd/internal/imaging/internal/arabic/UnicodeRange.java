/*
 * Parses a range written as 'U+' followed by a start and an end joined by '-', a single value, or
 * a value with '?' wildcards into inclusive low and high bounds. Text without the prefix, or text
 * the converter rejects, sets both bounds to -1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

class UnicodeRange
{
    public UnicodeRange(String rangeValue)
    {
        // 'U+' alone fails the length check and takes the -1 branch.
        if (rangeValue.startsWith("U+") && rangeValue.length() > 2)
        {
            rangeValue = StringHelper.substringFrom(rangeValue, 2);
            int dashIndex = StringHelper.indexOfChar(rangeValue, '-');
            String valueStart = null;
            String valueEnd = null;
            
            if (dashIndex != -1)
            {
                valueStart = StringHelper.substring(rangeValue, 0, dashIndex);
                valueEnd = StringHelper.substringFrom(rangeValue, dashIndex + 1);
            }
            else
            {
                valueStart = rangeValue;
                valueEnd = rangeValue;
                // Wildcards are expanded only when there is no dash. Example: '4??' gives start
                // '400' and end '4FF'.
                if (StringHelper.indexOfChar(valueStart, '?') != -1)
                {
                    valueStart = StringHelper.replaceChar(valueStart, '?', '0');
                    valueEnd = StringHelper.replaceChar(valueEnd, '?', 'F');
                }
            }

            try
            {
                this.low = TypeConverter.parseInt32(valueStart, 0x0010);
                this.high = TypeConverter.parseInt32(valueEnd, 0x0010);
            }
            catch (RuntimeException ex01)
            {
                this.low = -1;
                this.high = -1;
            }
        }
        else
        {
            this.low = -1;
            this.high = -1;
        }
    }
    
    private int low;
    private int high;
    
    public boolean contains(String aChar)
    {
        // Only one-char strings are tested, so a supplementary character given as a surrogate pair
        // always gives false.
        if (aChar.length() == 1)
        {
            return (this.containsCodePoint((int)aChar.charAt(0)));
        }
        return false;
    }

    public boolean containsCodePoint(int ci)
    {
        // With both bounds at -1, only -1 matches, so every real character falls outside the
        // range.
        return (ci >= this.low && ci <= this.high);
    }
}
