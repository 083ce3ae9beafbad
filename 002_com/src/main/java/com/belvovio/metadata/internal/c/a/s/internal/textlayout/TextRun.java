/*
 * Holds a run of text with per-character advance, offset and cluster arrays, which the constructor
 * trims or pads to the text length. collectSegments turns the run into one SegmentRecipe, using
 * the offsets when they exist. reverse flips the character order, the offsets and the cluster rows
 * together, toggles the reversed flag and can also transform the text. reverseBack applies that
 * transform again without reordering anything.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textlayout;

import com.belvovio.metadata.internal.thirdparty.drawing.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.rendering.SegmentRecipe;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.textshaping.TextTransformer;
import com.belvovio.metadata.internal.thirdparty.drawing.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.thirdparty.drawing.core.ms.System.SystemArray;

/**
 * TextRun - a run of text with per-character advances, offsets and clusters.
 */
public class TextRun extends Segment {

    public static class TextReverser {
        public static String reverseText(String text) {
            // Swaps char units from both ends toward the middle; with an odd length the middle
            // char stays. Example: "abc" gives "cba".
            char[] chars = StringHelper.toCharArray(text);
            for (int k = 0, len = chars.length / 2; k < len; k++) {
                int j = chars.length - k - 1;
                char val = chars[j];
                chars[j] = chars[k];
                chars[k] = val;
            }
            return StringHelper.fromCharArray(chars);
        }
    }
    
    protected String text;
    protected int[] advances;
    protected int[] offsets;
    protected int[][] clusters;
    protected boolean reversed;

    public TextRun(int originX, int originY,
                    String text, int[] advances, int[] offsets,
                    int[][] clusters, boolean reversed) {
        super(originX, originY);
        
        // Null text counts as length 0, so every array is sized to zero.
        int length = text == null ? 0 : text.length();
        this.text = text;
        // An array already of the right length is kept as the caller's instance, not copied, so
        // later changes to it are shared.
        this.advances = resizeArray(advances, length);
        // With null offsets and originY of 0 or more, every character gets originY as its offset;
        // originY 4 with "abc" gives {4,4,4}. A negative originY leaves the offsets null.
        this.offsets = fillArray(offsets, originY, length);
        this.clusters = resizeJagged(clusters, length);
        this.reversed = reversed;
    }

    public TextRun(int originX, int originY, String text, int[] advances, int[] offsets,
                    int[][] clusters) {
        this(originX, originY, text, advances, offsets, clusters, false);
    }
    
    /// <summary>
    /// Text of the run
    /// </summary>
    public final String getText() {
        return text;
    }

    /// <summary>
    /// Per-character advances
    /// </summary>
    public final int[] getAdvances() {
        return advances;
    }

    /// <summary>
    /// Per-character offsets (optional, can be null)
    /// </summary>
    public final int[] getOffsets() {
        return offsets;
    }

    @Override
    public ItemList<SegmentRecipe> collectSegments(ItemList<SegmentRecipe> list) {
        SegmentRecipe recipe;
        // Offsets are null only when none were passed and originY was negative; then the recipe
        // gets -1 and the text length.
        if (getOffsets() != null)
            recipe = new SegmentRecipe(this, getOffsets());
        else
            recipe = new SegmentRecipe(this, -1, text.length());

        list.addItem(recipe);

        return list;
    }

    public final void reverse(final boolean reverseText) {
        // Empty text leaves the run unchanged, the reversed flag included.
        if (text.length() > 0) {
            text = TextReverser.reverseText(text);
            // Advances keep their order. Clusters are reordered by row only, and each row's
            // contents stay unchanged.
            if (offsets != null) reverseInts(offsets);
            if (clusters != null) reverseRows(clusters);
            reversed = !reversed;

            // Runs after the reversal, so the transform sees the reversed text.
            if (reverseText)
                text = TextTransformer.transform(text);
        }
    }


    public final void reverseBack() {
        // Does not reorder the text or arrays and does not change the reversed flag.
        if (text.length() > 0)
            text = TextTransformer.transform(text);
    }


    public final boolean isReversed() {
        return reversed;
    }

    private static int[] resizeArray(int[] array, int newSize) {
        if (array != null) {
            if (array.length == newSize)
                return array;

            int[] newArray = new int[newSize];
            // Copies up to the shorter length and pads a longer target with zeros; {a,b} resized
            // to 3 gives {a,b,0}.
            for (int i = 0, limit = array.length; i < limit && i < newSize; i++)
                newArray[i] = array[i];

            return newArray;
        }
        return array;
    }

    private static int[][] resizeJagged(int[][] array, int newSize) {
        if (array != null) {
            if (array.length == newSize)
                return array;

            // Rows beyond the source length stay null.
            int[][] newArray = new int[newSize][];
            for (int i = 0, limit = array.length; i < limit && i < newSize; i++)
                newArray[i] = array[i];

            return newArray;
        }
        return array;
    }

    private static int[] fillArray(int[] array, int defaultVal, int newSize) {
        // Fills only when no array was given; a given array goes straight to resizeArray.
        if (array == null && defaultVal >= 0) {
            int[] newArray = new int[newSize];
            for (int i = 0; i < newSize; i++)
                newArray[i] = defaultVal;

            array = newArray;
        }

        return resizeArray(array, newSize);
    }

    private static void reverseInts(int[] items) {
        for (int k = 0, len = items.length / 2; k < len; k++) {
            int j = items.length - k - 1;
            int val = items[j];
            items[j] = items[k];
            items[k] = val;
        }
    }

    private static void reverseRows(int[][] items) {
        for (int k = 0, len = items.length / 2; k < len; k++) {
            int j = items.length - k - 1;
            int[] val = items[j];
            items[j] = items[k];
            items[k] = val;
        }
    }
}
