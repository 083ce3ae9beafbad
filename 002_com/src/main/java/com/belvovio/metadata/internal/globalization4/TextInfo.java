package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.runtime.support.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentNullException;

/**
 * Culture-dependent casing of characters and strings.
 */
public class TextInfo
{
    /**
     * <p>Cached string form of the data's character.</p>
     */
    private String upperName;
    /**
     * <p>Cached name of the culture associated with the current
     * TextInfo.</p>
     */
    private String cultureName;
    private int flags;
    private boolean ignoreCase;
    /**
     * <p>The culture ID for the current culture.</p>
     */
    private int cultureId;
    private CultureProvider culture;
    /**
     * <p>True for the cultures with a dotted and dotless i (IDs 0x1F and 0x2C).</p>
     */
    private boolean turkishI;
    private Data data;

    /**
     * Both the culture provider and the data are required; the separate culture ID is stored as
     * given and may differ from ci.getCultureId().
     */
    TextInfo(CultureProvider ci, int culture, Data textInfo)
    {
        if (textInfo == null)
            throw new ArgumentNullException("data");
        if (ci == null)
            throw new ArgumentNullException("CultureInfo");

        this.cultureId = culture;
        this.culture = ci;
        this.data = textInfo;
        // Turkish-style casing is chosen from the provider's ID, not from the culture argument.
        switch (ci.getCultureId())
        {
            case 0x1F:
            case 0x2c:
                this.turkishI = true;
                break;
        }
    }

    /**
     * Copy constructor used by clone; forces the lazy names so the copy carries them already
     * filled in.
     */
    private TextInfo(TextInfo textInfo)
    {
        this.cultureId = textInfo.cultureId;
        this.flags = textInfo.flags;
        this.ignoreCase = textInfo.ignoreCase;
        this.upperName = textInfo.getUpperName();
        this.cultureName = textInfo.getCultureName();
        this.culture = textInfo.culture;
        this.turkishI = textInfo.turkishI;
        this.data = textInfo.data;
    }

    public int getEraValue()
    {
        return this.data.eraCount;
    }

    /**
     * <p>Returns the ID of the culture associated with the current
     * TextInfo.</p>
     *
     * @return The ID of the culture associated with the current
     * TextInfo.
     */
    public int getCultureId()
    {
        return cultureId;
    }

    /**
     * <p>Returns the data's character as a string.</p>
     *
     * @return The data's character as a string
     */
    public String getUpperName()
    {
        if (upperName == null)
        {
            // Built on first use and cached; later changes to the data's character are not
            // reflected.
            upperName = Character.toString(this.data.upperChar);
        }
        return upperName;
    }

    /**
     * <p>Returns the name of the culture associated with the current
     * TextInfo.</p>
     *
     * @return The name of the culture associated with the current TextInfo.
     */
    public String getCultureName()
    {
        if (cultureName == null)
        {
            cultureName = culture.getCultureName();
        }
        return cultureName;
    }


    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Equality uses the culture ID and provider only; flags, data and casing mode are ignored,
        // matching hashCode.
        if (obj == null || getClass() != obj.getClass()) return false;
        TextInfo textInfo = (TextInfo) obj;
        if (cultureId != textInfo.cultureId) return false;
        if (culture != null ? !culture.equals(textInfo.culture) :
                textInfo.culture != null)
            return false;
        return true;
    }

    public int hashCode()
    {
        return cultureId;
    }

    public String toString()
    {
        return ("TextInfo" + " - " + cultureId);
    }

    /**
     * <p>Converts the specified character to lowercase.</p>
     *
     * @param c A character to convert to lowercase.
     * @return The specified character converted to lowercase.
     */
    public char toLower(char c)
    {
        // Characters below '@' and those from 97 to 127 have no case change here and return at
        // once.
        if (c < 64 || (96 < c && c < 128))
            return c;
        // ASCII A-Z shift by 32, except 'I' when dotted/dotless i rules apply, which falls through
        // to the switch.
        if ('A' <= c && c <= 'Z' && (!turkishI || c != 'I'))
            return (char) (c + 32);

        // Culture ID 127 skips the special table and uses the plain helper mapping.
        if (culture != null && culture.getCultureId() != 127)
        {
            switch (c)
            {
                case '\u01C8':
                    return '\u01c9';
                case '\u01F2':
                    return '\u01f3';
                case '\u01C5':
                    return '\u01c6';

                case '\u01CB':
                    return '\u01cc';

                // In Turkish-style cultures 'I' lowers to dotless i; otherwise it falls through to
                // the helper.
                case 'I':
                    if (turkishI)
                        return '\u0131';
                    break;
                case '\u0130':
                    return 'i';
                case '\u03D3':
                    return '\u03cd';
                case '\u03D4':
                    return '\u03cb';
                case '\u03D2':
                    return '\u03c5';
            }
            return CharHelper.toLower(c);
        }
        return CharHelper.toLower(c);
    }

    /**
     * <p>Converts the specified string to lowercase.</p>
     *
     * @param str The string to convert to lowercase.
     * @return The specified string converted to lowercase.
     */
    public String toLowerString(String str)
    {
        StringBuilder result = new StringBuilder();
        // Maps one char at a time, so the result always has the same length as the input; null
        // input throws.
        for (char aChar : str.toCharArray())
            result.append(toLower(aChar));
        return result.toString();
    }

    /**
     * <p>Converts the specified character to uppercase.</p>
     *
     * @param c A character to convert to uppercase.
     * @return The specified character converted to uppercase.
     */
    public char toUpper(char c)
    {
        // Everything below 96 (including 'A'-'Z') is returned unchanged.
        if (c < 96)
            return c;
        // ASCII a-z shift down by 32, except 'i' in Turkish-style cultures.
        if ('a' <= c && c <= 'z' && (!turkishI || c != 'i'))
            return (char) (c - 32);

        if (culture != null && culture.getCultureId() != 127)
        {
            switch (c)
            {
                case '\u01c5':
                    return '\u01c4';
                case '\u01c8':
                    return '\u01c7';
                case '\u01cb':
                    return '\u01ca';
                case '\u01f2':
                    return '\u01f1';
                case '\u03d0':
                    return '\u0392';
                case '\u03f0':
                    return '\u039a';
                case '\u03d5':
                    return '\u03a6';
                case '\u03f1':
                    return '\u03a1';

                case '\u03d6':
                    return '\u03a0';
                case '\u03d1':
                    return '\u0398';
                case '\u0390':
                    return '\u03aa';
                case '\u03b0':
                    return '\u03ab';
                // In Turkish-style cultures 'i' uppercases to dotted capital I.
                case 'i':
                    if (turkishI)
                        return '\u0130';
                    break;
                case '\u0131':
                    return 'I';
            }
            return CharHelper.toUpper(c);
        }
        return CharHelper.toUpper(c);
    }

    /**
     * <p>Converts the specified character to titlecase.</p>
     *
     * @param c A character to convert to titlecase.
     * @return The specified character converted to titlecase.
     */
    public char toTitle(char c)
    {
        // Each three-form digraph (upper, title, lower) maps to its single titlecase form, e.g.
        // U+01C4 and U+01C6 both give U+01C5.
        switch (c)
        {
            case '\u01C5':
            case '\u01c6':
            case '\u01c4':
                return '\u01c5';

            case '\u01F2':
            case '\u01f3':
            case '\u01f1':
                return '\u01f2';

            case '\u01C8':
            case '\u01c9':
            case '\u01c7':
                return '\u01c8';

            case '\u01CB':
            case '\u01cc':
            case '\u01ca':
                return '\u01cb';
        }
        // Small Roman numerals and circled small letters are returned unchanged instead of being
        // uppercased.
        if (('\u2170' <= c && c <= '\u217f') || ('\u24d0' <= c && c <= '\u24e9'))
        {
            return c;
        }
        return toUpper(c);
    }

    public Object clone()
    {
        return new TextInfo((TextInfo) this);
    }

    public static class Data
    {
        private int eraCount;
        private int lcidSeed;
        private int groupCount;
        private int offset;
        private char upperChar;

        public Data(int eraCount, int lcidSeed, int groupCount, int offset, char upperChar)
        {
            this.eraCount = eraCount;
            this.lcidSeed = lcidSeed;
            this.groupCount = groupCount;
            this.offset = offset;
            this.upperChar = upperChar;
        }
    }
}
