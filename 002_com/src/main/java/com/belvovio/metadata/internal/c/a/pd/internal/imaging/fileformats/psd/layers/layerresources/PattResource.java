/*
 * Parses, holds and writes a pattern layer resource: a fixed 16-byte header (length, version,
 * image mode, width, height), a NUL-terminated Unicode name, a Pascal-string pattern id and pixel
 * data. The byte constructor fills the fields and pixel holder, setPattern replaces the pixels and
 * recomputes the stored length, and save writes the fields back in the same order. A resource
 * built empty, from the default constructor or a zero-length array, reports length 0 and saves
 * only its header until initSample fills it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.NumberBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StringBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceio.BlockSize;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceio.PatternPixels;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.UniqueIds;

public class PattResource extends LayerResource {
    public static final int TYPE_TOOL_KEY = 1348564084;
    private PatternPixels patternData;
    /**
     * True until data is parsed or initSample runs; controls getLength and save.
     */
    private boolean empty;
    private short height;
    private short width;
    private short imageMode;
    private int version;
    private int patternLength;
    private String patternId;
    private String name;

    public PattResource() {
        this.empty = true;
    }

    public PattResource(byte[] data) {
        if (data.length == 0) {
            this.empty = true;
            return;
        }
        // Header offsets: length at 0, version at 4, image mode at 8 (read as 32 bits, kept as
        // 16), width at 12, height at 14, name from 16.
        this.patternLength = NumberBytes.toInt32(data, 0);
        this.version = NumberBytes.toInt32(data, 4);
        this.imageMode = (short) NumberBytes.toInt32(data, 8);
        // Only image mode 3 is accepted; any other mode throws before more is read.
        if (this.imageMode != 3) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unsupported color mode for PattResource.");
        }
        this.width = NumberBytes.toInt16(data, 12);
        this.height = NumberBytes.toInt16(data, 14);
        setName(StringBytes.readUnicodeString(data, 16));
        // The stored name has its trailing NULs trimmed, so a NUL character is added back to the
        // size to reach the id offset.
        int nameLength = StringBytes.getUnicodeStringSize(StringUtils.concat(new Object[]{this.name, Character.valueOf('\0')}));
        setPatternId(StringBytes.readPascalString(data, 16 + nameLength));
        int patternIdLength = StringBytes.getPascalStringSize(this.patternId);
        // The pattern id is padded to an even length.
        int counter = 16 + nameLength + (patternIdLength + (patternIdLength % 2));
        // Example: with nameLength 8 and patternIdLength 5 the id is padded to 6, so counter is
        // 30; a patternLength of 100 copies 70 pixel bytes from offset 30. A length below counter
        // or beyond the array throws.
        if (this.patternLength < counter || this.patternLength > data.length) {
            throw new PsdImageArgumentException("Invalid PattResource pattern length");
        }
        byte[] patternDataBytes = new byte[(this.patternLength - counter)];
        System.arraycopy(data, counter, patternDataBytes, 0, patternDataBytes.length);
        this.patternData = new PatternPixels(patternDataBytes);
    }

    public static PattResource createSample() {
        PattResource resource = new PattResource();
        initSample(resource);
        return resource;
    }

    public static void initSample(PattResource resource) {
        // Fills fixed sample values for a 4 by 1 pattern with a newly generated id, and clears the
        // empty flag so the resource is measured and saved.
        resource.empty = false;
        resource.patternLength = 388;
        resource.version = 1;
        resource.imageMode = 3;
        resource.width = (short) 4;
        resource.height = (short) 1;
        resource.patternId = UniqueIds.newGuid().toString();
        resource.name = "$$$/Presets/Patterns/HorizontalLine1=Horizontal Line 1";
        resource.patternData = new PatternPixels();
    }

    public final int[] getPatternData() {
        return this.patternData.getPixels();
    }

    public final String getPatternId() {
        return this.patternId;
    }

    public final void setPatternId(String value) {
        this.patternId = StringUtils.trimEnd(value, new char[]{'\0'});
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = StringUtils.trimEnd(value, new char[]{'\0'});
    }

    public final short getHeight() {
        return this.height;
    }

    public final short getWidth() {
        return this.width;
    }

    public final short getImageMode() {
        return this.imageMode;
    }

    public final int getVersion() {
        return this.version;
    }

    public final int getPatternLength() {
        return this.patternLength;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1348564084;
    }

    @Override
    public int getLength() {
        if (this.empty) {
            return 0;
        }
        return 0 + BlockSize.getPaddedLength(calculateDataLength());
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public final void setPattern(int[] pixels, Rectangle bounds) {
        // The pixel count must equal the bounds area, e.g. 4 by 1 bounds need 4 pixels. The
        // pattern data must already exist, from the byte constructor or initSample, since the
        // default constructor leaves it null.
        if (bounds.getWidth() * bounds.getHeight() != pixels.length) {
            throw new PsdImageArgumentException("Pixels array length must be equal to bounds area");
        }
        this.width = (short) bounds.getWidth();
        this.height = (short) bounds.getHeight();
        this.patternData.setPixels(pixels, bounds.Clone());
        // Stored length is the padded data length minus 4, recomputed from the new pixel byte
        // length.
        this.patternLength = BlockSize.getPaddedLength(calculateDataLength()) - 4;
    }

    @Override
    public void save(StreamContainer writer, int version) {
        saveHeader(writer);
        if (!this.empty) {
            // Start position lets alignBlock pad the written block relative to where the body
            // began.
            long startPoint = writer.getPosition();
            writer.write(NumberBytes.toInt32Bytes(this.patternLength));
            writer.write(NumberBytes.toInt32Bytes(this.version));
            writer.write(NumberBytes.toInt32Bytes((int) this.imageMode));
            writer.write(NumberBytes.toInt16Bytes(this.width));
            writer.write(NumberBytes.toInt16Bytes(this.height));
            StringBytes.writeUnicodeString(writer, StringUtils.concat(new Object[]{this.name, Character.valueOf('\0')}));
            StringBytes.writePascalString(writer, this.patternId);
            writer.write(this.patternData.toBytes());
            // Four zero bytes end the body; calculateDataLength counts them as its final 4.
            writer.write(new byte[4]);
            BlockSize.alignBlock(writer, startPoint);
        }
    }

    private int calculateDataLength() {
        // Sum of the 16-byte header, the name with its NUL, the Pascal id, the pixel bytes and the
        // 4 trailing bytes.
        return (((16 + StringBytes.getUnicodeStringSize(StringUtils.concat(new Object[]{this.name, Character.valueOf('\0')}))) + StringBytes.getPascalStringSize(this.patternId)) + this.patternData.getByteLength()) + 4;
    }
}
