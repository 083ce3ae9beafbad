/*
 * Wraps a string and measures it in text elements rather than chars. A text element is a surrogate
 * pair, or a base character with the marks after it. Each splitting operation walks the text with
 * getTextElementLength, which uses CharUtils categories to decide how many chars the element at an
 * index spans. The element count is cached and reset to -1 whenever setString replaces the text.
 * Static helpers apply the same splitting to any string, including a list of element start indices
 * built with a TextElementEnumerator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class StringInfo {
    private String text;
    /**
     * -1 means the count is not yet known; lengthInTextElements fills it in on demand.
     */
    private int cachedLengthInTextElements;

    public StringInfo() {
        // Starts from StringHelper.empty, so text is never null.
        this(StringHelper.empty);
    }

    public StringInfo(String value) {
        setString(value);
    }

    @Override
    public boolean equals(Object value) {
        StringInfo other = TypeCast.tryCast(value, StringInfo.class);
        // Equality compares only the wrapped text, not the cached count.
        return other != null && StringHelper.equalsNullSafe(text, other.text);
    }

    @Override
    public int hashCode() {
        // text cannot be null here because setString rejects null.
        return text.hashCode();
    }

    public int lengthInTextElements() {
        // Counts once per text value; an empty string gives 0.
        if (cachedLengthInTextElements < 0) {
            cachedLengthInTextElements = 0;
            int runningIndex = 0;

            while (runningIndex < text.length()) {
                runningIndex += getTextElementLength(text, runningIndex);
                cachedLengthInTextElements++;
            }
        }
        return cachedLengthInTextElements;
    }

    public String getString() {
        return text;
    }

    public void setString(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Invalidates the cache when the text is replaced, so the next count reflects the new
        // value.
        cachedLengthInTextElements = -1;
        this.text = value;
    }

    public String substringByTextElements(int startingTextElement) {
        // An empty string is rejected even for element 0.
        if (startingTextElement < 0 || text.length() == 0) {
            throw new ArgumentOutOfRangeException("startingTextElement");
        }

        int runningIndex = 0;
        for (int i = 0; i < startingTextElement; i++) {
            // Running out of text before reaching the start element throws. A start equal to the
            // element count ends exactly at the end of the text and returns an empty string, for
            // example "abc" from element 3.
            if (runningIndex >= text.length()) {
                throw new ArgumentOutOfRangeException("startingTextElement");
            }
            runningIndex += getTextElementLength(text, runningIndex);
        }
        return StringHelper.substringFrom(text, runningIndex);
    }

    public String substringByTextElements(int startingTextElement, int lengthInTextElements) {
        if (startingTextElement < 0 || text.length() == 0) {
            throw new ArgumentOutOfRangeException("startingTextElement");
        }
        if (lengthInTextElements < 0) {
            throw new ArgumentOutOfRangeException("lengthInTextElements");
        }

        int runningIndex = 0;
        for (int i = 0; i < startingTextElement; i++) {
            if (runningIndex >= text.length()) {
                throw new ArgumentOutOfRangeException("startingTextElement");
            }
            runningIndex += getTextElementLength(text, runningIndex);
        }

        // firstCharacterIndex is the char offset of the first element. The second loop then walks
        // lengthInTextElements more elements, so a length of 0 yields an empty string.
        int firstCharacterIndex = runningIndex;
        for (int i = 0; i < lengthInTextElements; i++) {
            if (runningIndex >= text.length()) {
                throw new ArgumentOutOfRangeException("lengthInTextElements");
            }
            runningIndex += getTextElementLength(text, runningIndex);
        }
        return StringHelper.substring(text, firstCharacterIndex, (runningIndex - firstCharacterIndex));
    }

    public static String getFirstTextElement(String value) {
        if (value == null || value.length() == 0) {
            throw new ArgumentNullException("string is null");
        }

        return getTextElementAt(value, 0);
    }

    public static String getTextElementAt(String s, int index) {
        int length = getTextElementLength(s, index);
        // A single-char element is rebuilt from that char; any other length is cut out by offset
        // and length.
        return (length != 1) ? StringHelper.substring(s, index, length) : StringHelper.repeatChar(s.charAt(index), 1);
    }

    static int getTextElementLength(String s, int index) {
        int num2;
        int len;
        int wide;

        if (s == null) {
            throw new ArgumentNullException("string is null");
        }
        // An index at or past the end yields 0 rather than an error; only a negative index throws.
        if (index >= s.length()) {
            return 0;
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Index is not valid");
        }

        char ch = s.charAt(index);
        if ((wide = CharUtils.getUnicodeCategory(ch)) == 16) {
            // A char in category 16 pairs with the next char only when it is in D800–DBFF and the
            // next char is in DC00–DFFF; an unpaired one stands alone.
            if (ch >= 0xd800 && ch <= 0xdbff && ((index + 1) < s.length()) && ((s.charAt(index + 1) >= 0xdc00) && (s.charAt(index + 1) <= 0xdfff))) {
                return 2;
            }
            return 1;
        }

        // A leading char of category 5, 6 or 7 is its own element. Any other char absorbs the
        // following chars of those categories; for example, a letter followed by two such chars
        // gives a length of 3.
        if (wide != 5 && wide != 6 && wide != 7) {
            // Combine the base character with the marks that follow it.
            for (len = 1; (index + len) < s.length(); len++) {
                num2 = CharUtils.getUnicodeCategory(s.charAt(index + len));
                if ((num2 != 5) && (num2 != 6) && (num2 != 7)) {
                    break;
                }
            }
            return len;
        }

        return 1;
    }

    public static TextElementEnumerator getTextElementEnumerator(String s) {
        if (s == null) {
            throw new ArgumentNullException("string is null");
        }

        return new TextElementEnumerator(s, 0);
    }

    public static TextElementEnumerator getTextElementEnumerator(String s, int index) {
        if (s == null) {
            throw new ArgumentNullException("string is null");
        }

        // Unlike the one-argument form, an explicit index must lie inside the string, so an empty
        // string always throws here.
        if (index < 0 || index >= s.length()) {
            throw new ArgumentOutOfRangeException("Index is not valid");
        }

        return new TextElementEnumerator(s, index);
    }

    public static int[] getTextElementIndices(String s) {
        if (s == null) {
            throw new ArgumentNullException("string is null");
        }

        // The capacity is the char count, an upper bound because each element spans at least one
        // char.
        ItemList textElements = new ItemList(s.length());
        TextElementEnumerator charEnum = getTextElementEnumerator(s);

        charEnum.reset();
        while (charEnum.hasNext()) {
            textElements.add(Integer.valueOf(charEnum.getTextElementIndex()));
        }
        // The boxed Integer list is turned into an array typed by the int descriptor, unwrapped,
        // and cast to int[].
        Object unwrapped = SystemArray.unwrap(textElements.toArray(TypeCast.getTypeDescriptor(int.class)));
        return (int[])unwrapped;
    }
}
