/*
 * Holds a string with a fixed array of offsets into it, and returns prefixes and suffixes cut at
 * those offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textrange;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textutil.TextUtil;

// A string split at a list of offsets.
public class TextRanges {

    /**
     * Kept as passed to the constructor, not copied, and getOffsets returns this same array.
     */
    private int[] offsets;
    private int count;
    private String text;

    private TextRanges(String str, int[] offsets) {
        text = str;
        this.offsets = offsets;
        count = offsets.length;
    }


    public int getCount() {
        return count;
    }

    public String getSegment(int runIndex) {
        // This method and getSuffix both cut at offsets[runIndex], but from opposite ends of the
        // text: this one always starts at index 0.
        return TextUtil.substring(text, 0, offsets[runIndex]);
    }

    public String getSuffix(int runIndex) {
        return StringHelper.substring(text, offsets[runIndex]);
    }

    public int[] getOffsets() {
        return offsets;
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        int start = 0;
        // Each offset closes a piece followed by '-', and the text after the last offset is
        // appended without one, so n offsets give n dashes.
        for (int i = 0; i < count; i++) {
            sb.append(StringHelper.concat(new String[]{TextUtil.substring(text, start, offsets[i]), "-"}));
            start = offsets[i];
        }
        String lastPart = StringHelper.substring(text, start);
        sb.append(lastPart);
        return sb.toString();
    }
}
