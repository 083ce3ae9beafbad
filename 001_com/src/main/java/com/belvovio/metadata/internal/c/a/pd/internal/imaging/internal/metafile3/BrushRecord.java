/*
 * Holds one brush object from a metafile and turns it into a drawable brush. Four readers fill its
 * fields from different layouts: a style, colour and hatch triple from a stream, a texture or
 * pattern that takes the rest of the stream, or a record with an index and an image found at an
 * offset. Every texture and pattern path sets style 240, and createBrush picks the brush kind from
 * that style. The created brush is kept in a field, so a style that matches no case returns
 * whatever an earlier call made, or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;

class BrushRecord implements GdiObject {
    private int objectIndex;
    private int brushStyle = 0;
    private Color2 foreColor = Color2.ARGB_FFFFFFFF;
    private Color2 backColor = Color2.ARGB_00000000;
    private int hatchStyle = 0;
    private Brush brush;
    private byte[] textureData;
    private int textureFlags;

    void readBrush(StreamReader2 stream) {
        brushStyle = stream.readUInt16();
        foreColor = stream.readColor();
        hatchStyle = stream.readUInt16();
    }

    void readTextureBrush(StreamReader2 stream) {
        // 240 is the style createBrush turns into a bitmap brush, and the flags are reset so each
        // texture read starts from zero flags.
        brushStyle = 240;
        textureFlags = 0;
        // Reads the bytes left after the current position.
        textureData = stream.readBytes((int)(stream.getStream().getLength() - stream.getStream().getPosition()));
    }

    void readPatternBrush(StreamReader2 stream) {
        brushStyle = 240;
        textureFlags = 0;

        // The decoder is given the count of bytes left in the stream, so the pattern image must
        // fill the rest of it.
        textureData = ImageDecoder.readImageData(stream, (int)(stream.getStream().getLength() - stream.getStream().getPosition()));
    }

    void readFromRecord(MetafileDataReader dr) {
        objectIndex = dr.readInt32();
        // Read as unsigned 32 bits and then narrowed to int, so values above Integer.MAX_VALUE
        // turn negative and match no case in createBrush.
        brushStyle = (int)dr.readUInt32();
        foreColor = dr.readRgbColor();

        hatchStyle = dr.readInt32();
    }

    void readTextureFromRecord(MetafileDataReader dr) {
        // Offsets in this record are measured from 8 bytes before the reader's position on entry,
        // so the method must be called right after those 8 bytes are consumed.
        long startPosition = dr.getStream().getPosition() - 8;
        objectIndex = dr.readInt32();

        brushStyle = 240;
        textureFlags = 0;
        dr.readInt32();
        int dataOffset = dr.readInt32();
        int width = dr.readInt32();
        dr.readInt32();
        int height = dr.readInt32();

        long dataPosition = startPosition + dataOffset;
        // Example: a start of 100 and an offset of 40 put the data at 140, which must not pass the
        // stream length; a negative start means fewer than 8 bytes came before the call.
        if (dataOffset < 0 || startPosition < 0 || dataPosition > dr.getStream().getLength()) {
            throw new InvalidOperationException("Invalid brush texture data offset.");
        }
        if (width < 0 || height < 0) {
            throw new InvalidOperationException("Invalid brush texture size.");
        }

        // Seeks straight to the image before decoding, so any bytes between the fixed fields and
        // the data are skipped.
        dr.getStream().setPosition(dataPosition);
        textureData = ImageDecoder.readImageData(dr, width, height);
    }

    /**
     * Style 0 gives a solid brush in the fore colour, 1 gives no brush, 2 gives a hatch-indexed
     * GradientBrush with both colours, and 240 gives a bitmap brush that carries the given
     * transform. backColor stays transparent unless setBackColor is called.
     */
    Brush createBrush(Matrix2 transform) {
        switch (brushStyle) {
            case 0:
                brush = new SolidBrush(foreColor);
                break;
            case 1:
                return null;
            case 2:
                brush = new GradientBrush(hatchStyle, foreColor, backColor);
                break;
            case 240:
                BitmapBrush texture = new BitmapBrush(textureData, textureFlags);
                texture.setMatrix(transform);
                brush = texture;
                break;
        }

        // Styles with no case skip every assignment and return the brush cached by an earlier
        // call, or null on the first call.
        return brush;
    }

    @Override
    public int getObjectType() {
        // Type code 1 marks brushes; the other records here return 2 for pens, 6 for fonts and 10
        // for polygons.
        return 1;
    }

    @Override
    public int getObjectIndex() {
        return objectIndex;
    }

    @Override
    public void setObjectIndex(int value) {
        objectIndex = value;
    }

    int getBrushStyle() {
        return brushStyle;
    }

    void setBrushStyle(int value) {
        brushStyle = value;
    }

    Color2 getForeColor() {
        return this.foreColor;
    }

    void setForeColor(Color2 value) {
        foreColor = value;
    }

    Color2 getBackColor() {
        return this.backColor;
    }

    void setBackColor(Color2 value) {
        backColor = value;
    }

    int getHatchStyle() {
        return hatchStyle;
    }

    void setHatchStyle(int value) {
        hatchStyle = value;
    }
}
