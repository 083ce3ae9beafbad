/*
 * Collects TextLine portions into LineBlock objects keyed by line index. Each added portion grows
 * its block's width, min/max index range and height. addPortion also changes the passed TextLine,
 * shifting its position and clamping its char count. getItalicShift derives a negative horizontal
 * correction from the font style of the first portion on a line.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.LineBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.TextLine;

/**
 * Groups text portions into line blocks keyed by their line index.
 */
public class TextLineMap {
    private final IntKeyDictionary<LineBlock> lines = new IntKeyDictionary<LineBlock>();
    /**
     * Initial width given to every new LineBlock created by addPortion.
     */
    private int width;

    public TextLineMap(int width) {
        this.width = width;
    }

    public final int getLineCount() {
        return this.lines.getCount();
    }

    /**
     * Returns 0 for an unknown line; otherwise only the first portion's font decides. Italic gives
     * a scale of 1.3, italic plus bold gives 1.3 * 1.05 = 1.365, and bold alone stays at 1, which
     * yields 0. For example, an italic portion with start index 40 and label length 4 gives about
     * 10 * 0.3 = 3 before conversion, returned negated.
     */
    public final int getItalicShift(TextLine stringLine) {
        int result = 0;
        if (this.lines.containsKey(stringLine.getIndex())) {
            float scale = 1.0f;
            TextLine firstLine = this.lines.getValue(stringLine.getIndex()).getItems().get_Item(0);
            if (firstLine.getFont().getItalic()) {
                scale *= 1.3f;
                if (firstLine.getFont().getBold()) {
                    scale *= 1.05f;
                }
            }
            if (scale > 1) {
                result -= ValueConverter.castToInt(((float) firstLine.getStartIndex() / firstLine.getLabel().length()) * (scale - 1));
            }
        }
        return result;
    }

    public final LineBlock getLine(int index) {
        return this.lines.getValue(index);
    }

    public final void removeLine(int index) {
        this.lines.remove(index);
    }

    /**
     * currentLine is true when the line is new or its block has no items yet. In that case this
     * portion's width, min and max replace the block's values instead of being compared with them.
     */
    public final void addPortion(TextLine stringLine, boolean ignoreString) {
        int lineIdx = stringLine.getIndex();
        boolean currentLine = !this.lines.containsKey(lineIdx) || this.lines.getValue(lineIdx).getItems().size() <= 0;
        if (!this.lines.containsKey(lineIdx)) {
            this.lines.add(lineIdx, new LineBlock(lineIdx, stringLine.getLineHeight(), this.width));
        }
        // offset the portion by the spacing of the previous portion on the line
        else if (!ignoreString && !currentLine) {
            // The previous portion's spacing is added to both leftX and topY. This is skipped when
            // ignoreString is set or the block is new or empty.
            TextLine lastItem = this.lines.getValue(lineIdx).getItems().get_Item(this.lines.getValue(lineIdx).getItems().size() - 1);
            stringLine.setLeftX(stringLine.getLeftX() + lastItem.getSpacing());
            stringLine.setTopY(stringLine.getTopY() + lastItem.getSpacing());
        }

        // The block's minimum comes from charCount, not a start index. For example, charCount 12
        // with end index 9 gives minIndex 9, and the portion's charCount is rewritten to 9.
        int minIndex = stringLine.getCharCount();
        int maxIndex = stringLine.getEndIndex();

        // clamp the start to the end
        if (minIndex > maxIndex) {
            minIndex = maxIndex;
            stringLine.setCharCount(maxIndex);
        }

        int length = stringLine.getDisplayWidth();

        // After the first portion, the block's width only grows.
        if (currentLine || (this.lines.getValue(lineIdx).getWidth() < length)) {
            this.lines.getValue(lineIdx).setWidth(length);
        }

        boolean shouldUpdate = true;
        // A label that is blank after trimming leaves min and max unchanged unless ignoreString is
        // set. Width and height are still updated, and the portion is still added.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(stringLine.getLabel())) && !ignoreString) {
            shouldUpdate = false;
        }

        if (shouldUpdate && (currentLine || (this.lines.getValue(lineIdx).getMinIndex() > minIndex))) {
            this.lines.getValue(lineIdx).setMinIndex(minIndex);
        }
        if (shouldUpdate && (currentLine || (this.lines.getValue(lineIdx).getMaxIndex() < maxIndex))) {
            this.lines.getValue(lineIdx).setMaxIndex(maxIndex);
        }

        // Height grows by scaleFactor plus the already-shifted leftX, truncated to int. For
        // example, scaleFactor 1.5 and leftX 20 add 21.
        this.lines.getValue(lineIdx).setHeight(this.lines.getValue(lineIdx).getHeight() + (int) (
                stringLine.getScaleFactor() + stringLine.getLeftX()));
        // The portion is appended last, so on the next call for this line it is the item whose
        // spacing is used.
        this.lines.getValue(lineIdx).getItems().addItem(stringLine);
    }
}
