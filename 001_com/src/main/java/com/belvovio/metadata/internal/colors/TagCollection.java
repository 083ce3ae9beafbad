/*
 * Stores entries keyed by tag number, each a TagEntry whose type code tells how its value is held:
 * 0 integer, 1 Color, 2 String, 3 PropertyBlock, 4 and 5 byte arrays. Readers convert values
 * lazily and cache the result, as getColorOrDefault and getDataBlock do. byteSize serializes
 * blocks back into bytes, and writeTo calls it first. A DocumentContext or ViewHost owner supplies
 * the palette and carries a block name under tag 50061.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.base.util.ArrayCopier;
import com.belvovio.metadata.internal.colors.base.util.ByteArrayUtil;
import com.belvovio.metadata.internal.colors.base.util.ByteConverter;
import com.belvovio.metadata.internal.colors.base.util.StringUtil;
import com.belvovio.metadata.internal.colors.base.util.collections.ListCopier;
import com.belvovio.metadata.internal.colors.common.helpers.ColorHelper;
import com.belvovio.metadata.internal.colors.common.helpers.ValueConverter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

class TagCollection {
    /**
     * Every put shown here uses the entry's own tag as its key.
     */
    private HashMap entries;
    /**
     * With any owner other than DocumentContext or ViewHost, getRenderContext returns null and no
     * block name is moved.
     */
    Object owner;

    TagCollection(Object target) {
        this.owner = target;
        this.entries = new HashMap();
    }

    void clear() {
        this.entries.clear();
    }

    boolean hasEntry(int tagId) {
        return this.entries.containsKey(tagId);
    }

    void removeRange(int startTag, int endTag) {
        // Compares only the low 16 bits, so removeRange(5, 7) removes 5, 6 and 7, and a start
        // above the end removes nothing. The break at 0xffff keeps t1 from reaching 0x10000, whose
        // low bits of 0 would loop forever.
        for (int t1 = startTag; (t1 & 0xffff) <= (endTag & 0xffff); t1++) {
            this.entries.remove(Integer.valueOf(t1));
            if ((t1 & 0xffff) == 0xffff) {
                break;
            }
        }
    }

    void removeEntry(int tag) {
        this.entries.remove(Integer.valueOf(tag));
    }

    void copyFrom(TagCollection other) {
        TagEntry entryCopy;
        // Replaces the current entries rather than merging. Type 3 blocks get a new PropertyBlock
        // filled by copyFrom, and type 4 arrays go through ByteArrayUtil.copyOf; all other values
        // are put in as the same objects.
        this.entries = new HashMap();
        Iterator<TagEntry> it = other.entries.values().iterator();
        while (it.hasNext()) {
            TagEntry te = it.next();
            Object val = te.getValue();
            switch (te.getType()) {
                case 3:
                    PropertyBlock blk = new PropertyBlock();
                    blk.copyFrom((PropertyBlock) val, null);
                    val = blk;
                    break;
                case 4:
                    val = ByteArrayUtil.copyOf((byte[]) val);
                    break;
            }
            entryCopy = new TagEntry(te.getTag(), te.getType(), val);
            this.entries.put(Integer.valueOf(entryCopy.getTag()), entryCopy);
        }
    }

    int count() {
        return this.entries.size();
    }

    ArrayList sortedEntries() {
        // Builds a new list on each call; writeTo lays out both its fixed part and its data area
        // in this order.
        ArrayList result = new ArrayList();
        Iterator<TagEntry> it = this.entries.values().iterator();
        while (it.hasNext()) {
            TagEntry te = it.next();
            ListCopier.add(result, te);
        }
        Collections.sort(result, new EntryComparator());
        return result;
    }

    /**
     * Counts 6 bytes per entry plus complex data; three entries, one of them the string "abc",
     * give 18 + 6 + 2 = 26. Complex type 3 entries are rewritten in place as type 4 bytes, so
     * calling this changes stored entries.
     */
    int byteSize() {
        PropertyBlock metaPropertyBlock = null;
        int totalSize = this.entries.size() * 6;
        Iterator it = this.entries.values().iterator();
        while (it.hasNext()) {
            TagEntry te = (TagEntry) it.next();
            if (te.isComplex()) {
                switch (te.getType()) {
                    case 2:
                        // The extra 2 matches the 2 that writeTo adds after each string.
                        totalSize += (((String) te.getValue()).length() * 2) + 2;
                        break;
                    case 3:
                        // serialize the block once and keep only its payload (without the 8-byte header)
                        metaPropertyBlock = (PropertyBlock) te.getValue();
                        BlockWriter writer = new BlockWriter(metaPropertyBlock.getFormat(), "", metaPropertyBlock.getAddress(), metaPropertyBlock);
                        byte[] blockBytes = new byte[writer.getSize() - 8];
                        System.arraycopy(writer.getBytes(), 8, blockBytes, 0, blockBytes.length);
                        te.setValue(blockBytes);
                        te.setType(4);
                        totalSize += blockBytes.length;
                        break;
                    case 4:
                        totalSize += ((byte[]) te.getValue()).length;
                        break;
                    case 5:
                        totalSize += ((byte[]) te.getValue()).length;
                        break;
                }
            }
        }
        // metaPropertyBlock is the last type 3 block found; its name is stored as string tag 50061
        // so that getDataBlock can restore it after reparsing.
        if ((this.owner instanceof DocumentContext) && metaPropertyBlock != null && !StringUtil.isNullOrEmpty(metaPropertyBlock.getName())) {
            ((DocumentContext) this.owner).getTags().setEntry(50061, 2, metaPropertyBlock.getName());
        }
        return totalSize;
    }

    TagEntry getEntry(int tagId) {
        return (TagEntry) this.entries.get(tagId);
    }

    /**
     * Only the low 14 bits select the case, so 0x8145 reduces to 0x145, which is 325, and returns
     * true. A zero payloadSize gives false for every tag.
     */
    static boolean isWideType(int tagId, int payloadSize) {
        if (payloadSize == 0) {
            return false;
        }
        switch (tagId & 0xffff & 0x3fff) {
            case 325:
            case 326:
            case 337:
            case 341:
            case 342:
            case 343:
                return true;
            default:
                return false;
        }
    }

    /**
     * A null value removes the tag. An existing entry is updated in place, keeping the same
     * object.
     */
    void setEntry(int tagId, int formatType, Object val) {
        if (val == null) {
            removeEntry(tagId);
            return;
        }
        TagEntry te = getEntry(tagId);
        if (te != null) {
            te.setType(formatType);
            te.setValue(val);
        } else {
            this.entries.put(Integer.valueOf(tagId), new TagEntry(tagId, formatType, val));
        }
    }

    PropertyBlock getDataBlock() {
        TagEntry te = getEntry(50050);
        if (te == null) {
            return null;
        }
        // Eight zero bytes go in front to replace the header that byteSize dropped. The parsed
        // block then replaces the bytes as type 3, so later calls skip the parse.
        if (te.getType() == 4) {
            byte[] data = (byte[]) te.getValue();
            RecordNode docBlock = new RecordNode(null);
            byte[] rawData = new byte[data.length + 8];
            ArrayCopier.copy(data, 0, rawData, 8, data.length);
            RecordReader.read(docBlock, rawData);
            te.setType(3);
            te.setValue(docBlock.getBlock(0));
            // Only a DocumentContext owner with a parent applies the name and then removes tag
            // 50061; an empty name leaves the tag in place.
            if (this.owner != null && (this.owner instanceof DocumentContext)) {
                DocumentContext docCtx = (DocumentContext) this.owner;
                if (docCtx.getParent() != null) {
                    String currentNamePb = docCtx.getTags().getString(50061);
                    if (!StringUtil.isNullOrEmpty(currentNamePb)) {
                        docBlock.getBlock(0).setName(currentNamePb);
                        docCtx.getTags().removeEntry(50061);
                    }
                }
            }
            return docBlock.getBlock(0);
        }
        if (te.getType() == 3) {
            return (PropertyBlock) te.getValue();
        }
        return null;
    }

    byte[] getBytes(int tagId) {
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return null;
        }
        if (te.getType() == 4) {
            return (byte[]) te.getValue();
        }
        return null;
    }

    byte[] getThumbnailBytes() {
        TagEntry te = getEntry(49542);
        // Tag 33158 is tried only when 49542 is absent; a 49542 entry of another type gives null
        // with no fallback.
        if (te == null && (te = getEntry(33158)) == null) {
            return null;
        }
        if (te.getType() == 4) {
            return (byte[]) te.getValue();
        }
        return null;
    }

    String getString(int tagId) {
        TagEntry te = getEntry(tagId);
        // A missing tag gives an empty string, but an entry of any type other than 2 or 4 gives
        // null.
        if (te == null) {
            return "";
        }
        switch (te.getType()) {
            case 2:
                return (String) te.getValue();
            case 4:
                byte[] textData = (byte[]) te.getValue();
                // Drops the final two bytes, the extra 2 that writeTo reserves after each string.
                return TextEncoder.getUnicode().decode(textData, 0, textData.length - 2);
            default:
                return null;
        }
    }

    int getColor(int tagId, int defaultValue) {
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return defaultValue;
        }
        Object val = te.getValue();
        // Alpha is dropped, so ARGB 0xFF336699 gives 0x336699. Any other value must be an Integer
        // and is returned as is.
        if (val instanceof Color) {
            return ((Color) val).toArgb() & 16777215;
        }
        return ((Integer) te.getValue()).intValue();
    }

    // The high 16 bits tell which flags are set, the low 16 bits hold their values.
    boolean getFlag(int tagId, int bitIdx, boolean defaultValue) {
        // With value 0x00050001, bit 0 is marked and set, so true; bit 2 is marked but clear, so
        // false; bit 1 is unmarked, so the default. A bitIdx from 16 to 31 always gives the
        // default.
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return defaultValue;
        }
        long val = ((Integer) te.getValue()).intValue();
        if ((((val & 4294967295L) >> 16) & (1 << bitIdx)) == 0) {
            return defaultValue;
        }
        return (val & 4294967295L & (1 << bitIdx)) != 0;
    }

    void setFlag(int tagId, int bitIdx, boolean bitValue) {
        // A missing tag is created as type 0 with value 0. The mark bit and the value bit are
        // cleared, then the mark is set, and the value bit only for true. Bit 3 on 0 gives
        // 0x00080008, or 0x00080000 for false.
        long bitMask = 1 << bitIdx;
        TagEntry te = getEntry(tagId);
        if (te == null) {
            te = new TagEntry(tagId, 0, 0);
            this.entries.put(Integer.valueOf(tagId), te);
        }
        long val = ValueConverter.toLong(te.getValue());
        long usedMask = (bitMask << 16) & 4294967295L;
        te.setValue(Integer.valueOf((int) (((val & ~((usedMask & 4294967295L) + (bitMask & 4294967295L)))
                | (bitValue ? (usedMask & 4294967295L) + (bitMask & 4294967295L) : (bitMask << 16) & 4294967295L)) & 4294967295L)));
    }

    // Values are stored as 16.16 fixed-point numbers.
    float getFixed(int tagId, float defaultValue) {
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return defaultValue;
        }
        // The arithmetic shift keeps the sign, so 0xFFFE8000 reads as -2 + 0.5 = -1.5.
        int intValue = ((Integer) te.getValue()).intValue();
        return (intValue >> 16) + ((intValue & 65535) / 65536.0f);
    }

    void setFixed(int tagId, float value) {
        setEntry(tagId, 0, Integer.valueOf(((int) value << 16) + ((int) ((value - ((int) value)) * 65536.0f))));
    }

    static int toFixed(float value) {
        // The integer part goes into the high half, and the truncated fraction times 65536 is
        // added. -1.5 gives -65536 - 32768 = -98304, which fromFixed reads back as -1.5.
        return ((int) value << 16) + ((int) ((value - ((int) value)) * 65536.0f));
    }

    static float fromFixed(int value) {
        return (value >> 16) + ((value & 65535) / 65536.0f);
    }

    ScaleMetrics getRenderContext() {
        if (this.owner instanceof DocumentContext) {
            return ((DocumentContext) this.owner).getSettings().getScaleMetrics();
        }
        if (this.owner instanceof ViewHost) {
            return ((ViewHost) this.owner).view.settings.getMetrics();
        }
        return null;
    }

    Color getColorOrDefault(int tagId, Color defaultValue) {
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return defaultValue;
        }
        if (te.getType() == 1) {
            return (Color) te.getValue();
        }
        // The top byte selects the encoding. Kinds 0, 2 and 4 keep red in the lowest byte, so
        // 0x00336699 gives red 0x99, green 0x66 and blue 0x33, cached as type 1.
        int colorVal = ((Integer) te.getValue()).intValue();
        switch ((colorVal >> 24) & 255) {
            case 0:
            case 2:
            case 4:
                Color clr = Color.fromRgb(colorVal & 255, (colorVal >> 8) & 255, (colorVal >> 16) & 255);
                te.setValue(clr);
                te.setType(1);
                return clr;
            case 1:
            case 8:
                // Kinds 1 and 8 index the owner's palette with the low 24 bits, so
                // getRenderContext must not return null. Only a non-empty colour is cached;
                // otherwise the integer is kept.
                ScaleMetrics ctx = getRenderContext();
                Color clr2 = ctx.getPalette().getColor(16777215 & colorVal);
                if (!ColorHelper.isEmpty(clr2)) {
                    te.setValue(clr2);
                    te.setType(1);
                    return clr2;
                }
                return defaultValue;
            case 16:
                return defaultValue;
            default:
                return defaultValue;
        }
    }

    boolean isAutoColor(int tagId) {
        TagEntry te = getEntry(tagId);
        if (te == null) {
            return true;
        }
        if (te.getType() == 1) {
            return ColorHelper.isEmpty((Color) te.getValue());
        }
        // A missing tag counts as automatic. For integer values, kinds 1 and 8 are automatic from
        // index 64 up, kind 16 always is, and every other kind is not.
        int val = ((Integer) te.getValue()).intValue();
        switch ((val >> 24) & 255) {
            case 1:
            case 8:
                return (16777215 & val) >= 64;
            case 16:
                return true;
            default:
                return false;
        }
    }

    // Writes the table header, the 6-byte fixed part of each entry, then the complex data after them.
    int writeTo(ColorSettings context, byte[] target, int offset, boolean autoLen) {
        // Header: two bytes from 3 | count << 4 (two entries give 0x23), a two-byte marker chosen
        // by autoLen, then byteSize. The return value adds 8, so two plain entries give 12 + 8 =
        // 20.
        System.arraycopy(ByteConverter.getBytes(3 | (count() << 4)), 0, target, offset, 2);
        if (autoLen) {
            target[offset + 2] = 34;
            target[offset + 3] = -15;
        } else {
            target[offset + 2] = 11;
            target[offset + 3] = -16;
        }
        // Must run before the loop, because it turns type 3 blocks into type 4 bytes, and the loop
        // has no case for type 3.
        int bSize = byteSize();
        System.arraycopy(ByteConverter.getBytes(bSize), 0, target, offset + 4, 4);
        int offset2 = offset + 8;
        // target needs room for bSize + 8 bytes from offset. Bytes that no case writes keep their
        // previous contents.
        int pDataTag = offset2 + (count() * 6);
        Iterator it = sortedEntries().iterator();
        while (it.hasNext()) {
            TagEntry te = (TagEntry) it.next();
            System.arraycopy(ByteConverter.getBytes(te.getTag()), 0, target, offset2, 2);
            switch (te.getType()) {
                case 0:
                    if ((te.getTag() & 0xffff) == 4) {
                        double angle = fromFixed(((Integer) te.getValue()).intValue());
                        // With exactly one flip on, the angle is mirrored into 0 to 360: 30
                        // becomes -30, then 330.
                        if (context != null && (context.isFlipHorizontal() ^ context.isFlipVertical())) {
                            angle = -angle;
                            if (angle < 0.0d) {
                                angle += 360.0d;
                            }
                        }
                        ValueConverter.writeInt(target, offset2 + 2, toFixed((float) angle));
                        break;
                    } else {
                        ValueConverter.writeInt(target, offset2 + 2, ValueConverter.toInt(te.getValue()));
                        break;
                    }
                case 1:
                    Color clr = (Color) te.getValue();
                    // An empty colour sets only byte 5 to 8, plus byte 2 to 64 for tag 448. A real
                    // colour fills bytes 2 to 4 with R, G and B.
                    if (ColorHelper.isEmpty(clr)) {
                        switch (te.getTag()) {
                            case 448:
                                target[offset2 + 2] = 64;
                                break;
                        }
                        target[offset2 + 5] = 8;
                    } else {
                        target[offset2 + 2] = ColorHelper.getRed(clr);
                        target[offset2 + 3] = ColorHelper.getGreen(clr);
                        target[offset2 + 4] = ColorHelper.getBlue(clr);
                    }
                    break;
                case 2:
                    byte[] data = TextEncoder.getUnicode().encode((String) te.getValue());
                    System.arraycopy(ByteConverter.getBytes(data.length + 2), 0, target, offset2 + 2, 4);
                    System.arraycopy(data, 0, target, pDataTag, data.length);
                    pDataTag += data.length + 2;
                    break;
                case 4:
                    byte[] data2 = (byte[]) te.getValue();
                    System.arraycopy(ByteConverter.getBytes(data2.length), 0, target, offset2 + 2, 4);
                    System.arraycopy(data2, 0, target, pDataTag, data2.length);
                    pDataTag += data2.length;
                    break;
                case 5:
                    byte[] data3 = (byte[]) te.getValue();
                    // Tag 49477 with exactly 6 bytes sets only byte 2 to 6. Otherwise the length
                    // field is 6 less than the array, yet the whole array is copied.
                    if ((te.getTag() & 0xffff) == 49477 && data3.length == 6) {
                        target[offset2 + 2] = 6;
                    } else {
                        System.arraycopy(ByteConverter.getBytes(data3.length - 6), 0, target, offset2 + 2, 4);
                    }
                    System.arraycopy(data3, 0, target, pDataTag, data3.length);
                    pDataTag += data3.length;
                    break;
            }
            offset2 += 6;
        }
        return bSize + 8;
    }
}
