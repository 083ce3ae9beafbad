package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.imagecore.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.io.PsdIoHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.patterns.PatternSource;

public final class Pattern2 {
    private static final String DEFAULT_NAME = "$$$/Presets/Patterns/Pattern=Pattern\u0000";
    private static final char NULL_CHAR = '\u0000';
    private int version;
    private short colorSpace;
    private short height;
    private short width;
    private String name;
    private String uniqueId;
    private PatternBitmap bitmap;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public short getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(short value) {
        this.colorSpace = value;
    }

    public short getWidth() {
        return this.width;
    }

    public void setWidth(short value) {
        this.width = value;
    }

    public short getHeight() {
        return this.height;
    }

    public void setHeight(short value) {
        this.height = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value != null ? StringHelper.trimEnd(value, new char[]{0}) : value;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public void setUniqueId(String value) {
        this.uniqueId = value != null ? StringHelper.trimEnd(StringHelper.toUpperInvariant(value), new char[]{0}) : value;
    }

    public int[] getPixels() {
        if (this.bitmap != null) {
            return this.bitmap.getPixels();
        }
        return new int[0];
    }

    public int getSize() {
        return 12 + (PsdIoHelper.utf16StringSize(StringHelper.concatObjects(new Object[]{this.name, Character.valueOf('\u0000')})) + PsdIoHelper.pascalStringSize(this.uniqueId) + this.bitmap.getDataSize()) + 4;
    }

    public PatternBitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(PatternBitmap value) {
        this.bitmap = value;
    }

    public Pattern2() {
        this.colorSpace = 3;
        this.version = 1;
    }

    public static Pattern2 createDefault() {
        return Pattern2.fromSource(null);
    }

    public static Pattern2 fromSource(PatternSource source) {
        Pattern2 pattern = new Pattern2();
        pattern.bitmap = new PatternBitmap();
        if (source == null) {
            pattern.setUniqueId(StringHelper.toUpperInvariant(ByteBuffer2.newGuid().toString()));
            pattern.setName(DEFAULT_NAME);
            int white = Color.getWhite().toArgb();
            int black = Color.getBlack().toArgb();
            int[] patternData = new int[]{white, white, black, white, white, black};
            pattern.setPixels(patternData, new Rectangle(0, 0, 2, 3));
        } else {
            pattern.setUniqueId(source.getUniqueId());
            pattern.setName(source.getName());
            if (source.getPixels() != null) {
                pattern.setPixels(source.getPixels(), new Rectangle(0, 0, source.getWidth(), source.getHeight()));
            }
        }
        return pattern;
    }

    public void writeTo(StreamContainer stream) {
        long startPosition = stream.getPosition();
        stream.write(ByteConverter.int32ToBytes(this.version));
        stream.write(ByteConverter.int32ToBytes((int) this.colorSpace));
        stream.write(ByteConverter.int16ToBytes(this.height));
        stream.write(ByteConverter.int16ToBytes(this.width));
        PsdIoHelper.writeUtf16String(stream, StringHelper.concatObjects(new Object[]{this.name, Character.valueOf('\u0000')}));
        PsdIoHelper.writePascalString(stream, this.uniqueId);
        stream.write(this.bitmap.getEncodedData());
        stream.write(new byte[4]);
        PaddingHelper.finishBlock(stream, startPosition);
    }

    public void setPixels(int[] pixels, Rectangle bounds) {
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new ArgumentException2("Pixels array length must be equal to bounds area");
        }
        this.width = (short)bounds.getWidth();
        this.height = (short)bounds.getHeight();
        if (this.bitmap == null) {
            this.bitmap = new PatternBitmap();
        }
        this.bitmap.setPixels(pixels, bounds);
    }
}
