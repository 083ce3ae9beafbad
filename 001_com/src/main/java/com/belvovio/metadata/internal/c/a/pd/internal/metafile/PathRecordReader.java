/*
 * Reads a brush definition from 16-bit or 32-bit records, including variants that carry bitmap
 * pattern bytes, and builds a Brush2 from it. The readers either set style, fore color and hatch,
 * or set style 240 with a byte pattern at offset 0. createBrush picks a solid, hatch or image
 * brush from the style and caches the result. backColor is never read from a record; it comes only
 * from setBackColor and is used only by the hatch brush.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class PathRecordReader implements MetafileRecord {
    private int index;
    private int style = 0;
    private DrColor foreColor;
    private DrColor backColor;
    private int hatch;
    /**
     * Holds the last brush created. createBrush returns it unchanged for any style it does not
     * handle.
     */
    private Brush2 brush;
    private byte[] pattern;
    private int patternOffset;

    PathRecordReader() {
        this.foreColor = DrColor.WHITE;
        this.backColor = DrColor.EMPTY;
        this.hatch = 0;
    }

    public void readFromWmf(MetafileReader reader) {
        this.style = reader.readInt16();
        this.foreColor = reader.readColor();
        this.hatch = reader.readInt16();
    }

    // Style 240 marks a brush built from bitmap data.
    public void readFromWmfPattern(MetafileReader reader) {
        this.style = 240;
        this.patternOffset = 0;
        // The pattern is every byte left in the stream from the current position.
        this.pattern = reader.readBytes((int)(reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    public void readFromWmfDib(MetafileReader reader) {
        this.style = 240;
        this.patternOffset = 0;
        this.pattern = BinaryDataReader.readBytes(reader, (int)(reader.getStream().getLength() - reader.getStream().getPosition()));
    }

    public void readFromEmf(RecordReader reader) {
        this.index = reader.readInt32();
        this.style = (int)(reader.readUInt32() & 4294967295L);
        this.foreColor = reader.readColorRef();
        this.hatch = reader.readInt32();
    }

    public void readFromEmfDib(RecordReader reader) {
        // bitmapOffset is counted from 8 bytes before the current stream position.
        int start = (int)reader.getStream().getPosition() - 8;
        this.index = reader.readInt32();
        this.style = 240;
        this.patternOffset = 0;
        reader.readInt32();
        int bitmapOffset = reader.readInt32();
        int length = reader.readInt32();
        reader.readInt32();
        int dataCount = reader.readInt32();
        long target = (long)start + bitmapOffset;
        long streamLength = reader.getStream().getLength();
        // Checks in long arithmetic that the offsets are non-negative and that the bitmap fits
        // inside the stream. For example, start 100, bitmapOffset 40, length 60 and dataCount 20
        // in a 200-byte stream give target 140, and 80 > 60, so it throws.
        if (bitmapOffset < 0 || length < 0 || dataCount < 0 || target > streamLength || (long)length + dataCount > streamLength - target) {
            throw new InvalidOperationException2("Invalid bitmap data in brush record.");
        }
        reader.getStream().setPosition(start + bitmapOffset);
        this.pattern = BinaryDataReader.readBytes(reader, length, dataCount);
    }

    /**
     * Style 0 gives a solid brush in the fore color, and style 1 returns null without touching the
     * cache. Style 2 gives a hatch brush in the fore and back colors, and style 240 gives an image
     * brush transformed by the given matrix.
     */
    Brush2 createBrush(Matrix2 matrix) {
        switch(this.style) {
            case 0:
                this.brush = new Brush(this.foreColor);
                break;
            case 1:
                return null;
            case 2:
                this.brush = new HatchBrush(this.hatch, this.foreColor, this.backColor);
                break;
            case 240:
                ImageBrush imageBrush = new ImageBrush(this.pattern, this.patternOffset);
                imageBrush.setMatrix(matrix);
                this.brush = imageBrush;
        }

        return this.brush;
    }

    public int getType() {
        return 1;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    DrColor getForeColor() {
        return this.foreColor;
    }

    public void setForeColor(DrColor foreColor) {
        this.foreColor = foreColor;
    }

    DrColor getBackColor() {
        return this.backColor;
    }

    public void setBackColor(DrColor backColor) {
        this.backColor = backColor;
    }

    int getHatch() {
        return this.hatch;
    }

    public void setHatch(int hatch) {
        this.hatch = hatch;
    }
}
