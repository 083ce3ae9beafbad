/*
 * Holds four float spacing measures and an int alignment for text. equals compares the floats with
 * Float.compare and the alignment with ==, and hashCode chains the same five fields with the 397
 * multiply-and-XOR pattern.
 */
package com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles;

import com.belvovio.metadata.internal.streams2.internal.arrays.FloatHelper;

public class TextStyle {

    private float characterSpacing;
    private float wordSpacing;
    private float paragraphSpacing;
    private float lineSpacing;
    /**
     * Kept as a raw int; no range is enforced, so any value is stored and takes part in equality
     * as is.
     */
    private int alignment;

    public final float getCharacterSpacing() {
        return characterSpacing;
    }

    public final void setCharacterSpacing(float value) {
        characterSpacing = value;
    }

    public final float getWordSpacing() {
        return wordSpacing;
    }

    public final void setWordSpacing(float value) {
        wordSpacing = value;
    }

    public final float getParagraphSpacing() {
        return paragraphSpacing;
    }

    public final void setParagraphSpacing(float value) {
        paragraphSpacing = value;
    }

    public final float getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(float value) {
        lineSpacing = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof TextStyle))
            return false;

        TextStyle style = (TextStyle) other;

        // Float.compare treats NaN spacings as equal and tells 0.0f from -0.0f, so a positive-zero
        // and a negative-zero spacing make two styles unequal.
        return Float.compare(characterSpacing, style.characterSpacing) == 0 &&
                Float.compare(wordSpacing, style.wordSpacing) == 0 &&
                Float.compare(paragraphSpacing, style.paragraphSpacing) == 0 &&
                Float.compare(lineSpacing, style.lineSpacing) == 0 &&
                alignment == style.alignment;
    }

    @Override
    public int hashCode() {
        // The fields are folded in the same order that equals checks them, and the alignment int
        // is XOR-ed in last without conversion.
        int hash = FloatHelper.hash(characterSpacing);
        hash = 397 * hash ^ FloatHelper.hash(wordSpacing);
        hash = 397 * hash ^ FloatHelper.hash(paragraphSpacing);
        hash = 397 * hash ^ FloatHelper.hash(lineSpacing);
        return 397 * hash ^ alignment;
    }
}
