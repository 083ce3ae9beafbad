/*
 * Converts between Java strings and arrays of code points tagged with the char index where each
 * one starts. Surrogate pairs are joined into single supplementary code points, and toChars splits
 * them back. A single shared instance compiles one surrogate-pair regex at startup. If that
 * compilation throws, toCodePointInfos still works but emits every char, including each surrogate,
 * as its own entry.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.StringBuilderUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.collections.ListUtils;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.text.regex.Match;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.text.regex.Regex;

import java.util.ArrayList;

public class CodePointConverter
{
    private Regex surrogatePattern;
    /**
     * False when the regex failed to compile; no pairs are joined then.
     */
    private boolean patternAvailable = false;

    private static final CodePointConverter INSTANCE = new CodePointConverter();

    private CodePointConverter()
    {
        try
        {
            // The class is a range from one surrogate pair to another, and the loop below treats
            // each match as exactly two chars, high surrogate first.
            surrogatePattern = new Regex("[\ud800\udc00-\udbff\udfff]");
            patternAvailable = true;
        }
        catch (Exception e)
        {
            patternAvailable = false;
        }

    }

    public IndexedCodePoint[] toCodePointInfos(String str)
    {
        // Null and empty input both give an empty array, never null.
        if (str == null || str.length() == 0) return new IndexedCodePoint[0];

        ArrayList codePointInfos = new ArrayList();

        int currentIndex = 0;

        if(patternAvailable)
        {
            // each match is one surrogate pair
            for (Match match : (Iterable<Match>) surrogatePattern.matches(str))
            {
                // copy characters until match index
                for (int i = currentIndex; i < match.getIndex(); i++)
                {
                    // Plain chars between the previous pair and this match keep their own index.
                    ListUtils.add(codePointInfos, new IndexedCodePoint(str.charAt(i), i));
                }

                // add current match as code point
                int charCode = match.getValue().charAt(1) - 0xDC00 + (match.getValue().charAt(0) - 0xD800) * 0x0400 + 0x10000;
                // The decoding above is (high - 0xD800) * 0x400 + (low - 0xDC00) + 0x10000. The
                // pair D83D DE00 gives 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600, indexed at the
                // high surrogate.
                ListUtils.add(codePointInfos, new IndexedCodePoint(charCode, match.getIndex()));

                // Skips both chars of the pair so the next copy starts after it.
                currentIndex = match.getIndex() + 2;
            }
        }

        // copy remaining characters
        for (int i = currentIndex; i < str.length(); i++)
        {
            // After the last match, or over the whole string when no pattern exists, this loop
            // copies the remaining chars.
            ListUtils.add(codePointInfos, new IndexedCodePoint(str.charAt(i), i));
        }
    
        IndexedCodePoint[] array = new IndexedCodePoint[codePointInfos.size()];
        for (int i = 0; i < codePointInfos.size(); i++)
        {
            array[i] = (IndexedCodePoint)codePointInfos.get(i);
        }
    
        return array;
    }

    public char[] toChars(int codePoint)
    {
        // Values below 0x10000 become one char unchanged, lone surrogate values included.
        if (codePoint < 65536)
        {
            return new char[] { (char)codePoint };
        }
    
        char[] chars = new char[2];
        // Reverses the decoding: 0x1F600 becomes 0xF600, giving 0xF600 / 0x400 + 0xD800 = 0xD83D
        // and 0xF600 % 0x400 + 0xDC00 = 0xDE00.
        codePoint -= 0x10000;
        chars[0] = (char)(codePoint / 0x0400 + 0xD800);
        chars[1] = (char)(codePoint % 0x0400 + 0xDC00);
    
        return chars;
    }
    
    public String codePointToString(int codePoint)
    {
        StringBuilder sb = new StringBuilder();
        char[] chars = toChars(codePoint);
        for (char c : chars)
            sb.append(c);
        return StringBuilderUtils.asString(sb);
    }

    public String fromCodePoints(IndexedCodePoint[] codePointInfos)
    {
        // Capacity allows one char per entry; supplementary entries append two. The index fields
        // are not used here.
        StringBuilder result = new StringBuilder(codePointInfos.length);
        for (IndexedCodePoint codePointInfo : codePointInfos)
        {
            result.append(codePointToString(codePointInfo.codePoint));
        }

        return StringBuilderUtils.asString(result);
    }

    public static CodePointConverter getInstance()
    {
        return INSTANCE;
    }
}
