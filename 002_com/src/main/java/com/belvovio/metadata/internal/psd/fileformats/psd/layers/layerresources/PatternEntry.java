package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LengthUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.PatternData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.StringFormatter;

public final class PatternEntry {
    private String patternName;
    private String patternId;
    private int version;
    private short mode;
    private short width;
    private short height;
    private byte[] data;
    private PatternData pixelData;

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    public final short getMode() {
        return this.mode;
    }

    public final void setMode(short value) {
        this.mode = value;
    }

    public final short getWidth() {
        return this.width;
    }

    public final void setWidth(short value) {
        this.width = value;
    }

    public final short getHeight() {
        return this.height;
    }

    public final void setHeight(short value) {
        this.height = value;
    }

    public final String getName() {
        return this.patternName;
    }

    public final void setName(String value) {
        this.patternName = value != null ? StringFormatter.trimEnd(value, new char[]{'\u0000'}) : value;
    }

    public final String getId() {
        return this.patternId;
    }

    public final void setId(String value) {
        this.patternId = value != null ? StringFormatter.trimEnd(StringFormatter.prepareId(value), new char[]{'\u0000'}) : value;
    }

    public final int[] getPixels() {
        return getPixelData() != null ? getPixelData().getPixels() : new int[0];
    }

    final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final int getByteLength() {
        return LengthUtils.align(12 + ByteUtils.unicodeStringLength(StringFormatter.concat(new Object[]{getName(), (char) 0})) + ByteUtils.pascalStringSize(getId()) + getPixelData().getLength());
    }

    final PatternData getPixelData() {
        return this.pixelData;
    }

    public final void setPixelData(PatternData value) {
        this.pixelData = value;
    }

    public PatternEntry() {
        setVersion(1);
        setName(StringFormatter.EMPTY);
        setId(StringFormatter.EMPTY);
        setPixelData(new PatternData());
        setWidth((short) getPixelData().getBounds().getWidth());
        setHeight((short) getPixelData().getBounds().getHeight());
        setMode(getPixelData().getMode());
    }

    public final void write(RandomAccessStream stream) {
        long startPosition = stream.getPosition();
        stream.write(ArrayWriter.toBytes(getVersion()));
        stream.write(ArrayWriter.toBytes((int) getMode()));
        stream.write(ArrayWriter.toBytes(getHeight()));
        stream.write(ArrayWriter.toBytes(getWidth()));
        ByteUtils.writeUnicodeString(stream, StringFormatter.concat(new Object[]{getName(), (char) 0}));
        ByteUtils.writePascalString(stream, getId());
        if (getMode() == 2 && getData() != null) {
            stream.write(getData());
        }
        getPixelData().save(stream);
        LengthUtils.writeLength(stream, startPosition);
    }

    public final void setPixels(int[] pixels, Rectangle2 bounds) {
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new PsdFormatException("Pixels array length must be equal to bounds area");
        }
        setWidth((short) bounds.getWidth());
        setHeight((short) bounds.getHeight());
        if (getPixelData() == null) {
            setPixelData(new PatternData());
        }
        getPixelData().setPixels(pixels, bounds);
    }

    public static PatternEntry createDefault() {
        return create(null);
    }

    static PatternEntry create(PatternFillSettings patternGenerator) {
        PatternEntry pattern = new PatternEntry();
        if (patternGenerator == null) {
            pattern.setId(StringFormatter.prepareId(Descriptor.newId().toString()));
            pattern.setName("$$$/Presets/Patterns/Pattern=Pattern\u0000");
            PixelBuffer checker = createCheckerboard();
            pattern.setPixels(checker.getPixels(), checker.getBounds());
        } else {
            pattern.setId(patternGenerator.getPatternId());
            pattern.setName(patternGenerator.getPatternName());
            if (patternGenerator.getPatternData() != null) {
                pattern.setPixels(patternGenerator.getPatternData(), new Rectangle2(0, 0, patternGenerator.getPatternWidth(), patternGenerator.getPatternHeight()));
            }
        }
        return pattern;
    }

    public static PixelBuffer createCheckerboard() {
        int transparencyColor = Color2.getTransparencyColor().toArgb();
        int foregroundColor = Color2.getForegroundColor().toArgb();
        int[] pixels = new int[]{transparencyColor, transparencyColor, foregroundColor, transparencyColor, transparencyColor, foregroundColor};
        return new PixelBuffer(pixels, new Rectangle2(0, 0, 2, 3));
    }
}
