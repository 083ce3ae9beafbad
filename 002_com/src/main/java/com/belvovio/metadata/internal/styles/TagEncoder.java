/*
 * Serializes attribute values into a byte stream of records, each starting with a 16-bit tag
 * followed by a value whose size depends on the helper used. Subclasses implement writeBody by
 * calling the copy and write helpers. encodeSource resets the output, runs writeBody and returns
 * the bytes. The helpers shown write nothing for a null value, so absent attributes leave no
 * bytes. copyNestedSection reruns writeBody against a nested section's attributes, and
 * beginLengthPrefix with endLengthPrefix backpatch a one-byte length.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/** Base class for encoders that write attributes as tag-prefixed binary records. */
abstract class TagEncoder {
    /**
     * Attributes currently being encoded; set by encodeSource and swapped out only while
     * copyNestedSection runs the nested pass.
     */
    protected AttributeSource source;
    protected TagStream output;
    /**
     * Maps a nested section's key to the 16-bit index written into its record.
     */
    protected TagRegistry registry;
    /**
     * True between beginLengthPrefix and endLengthPrefix, exposed through isLengthPending.
     */
    private boolean lengthPending;
    /**
     * Set only while copyNestedSection runs writeBody for the nested section, so isInNestedCall
     * reports that pass.
     */
    private boolean inNestedCall;
    /**
     * Keys are the indices given to setPendingOffsets, in their given order, each stored with
     * value 0.
     */
    private KeyedList<Object> pendingOffsets;
    /**
     * Position in pendingOffsets of the next index still to be written; reset to 0 by
     * setPendingOffsets.
     */
    private int nextPending;

    protected TagEncoder(EncoderArgs setup) throws Exception {
        registry = setup.registry;
        output = new TagStream(new com.belvovio.metadata.internal.arabic.internal.ByteStream());
    }

    /**
     * Starts from an empty stream, so toBytes returns only the bytes of this encoding.
     */
    protected final byte[] encodeSource(AttributeSource src) throws Exception {
        source = src;
        output = new TagStream(new com.belvovio.metadata.internal.arabic.internal.ByteStream());
        output.getBaseStream().position(0);
        // writeBody reads source, so source must be assigned before this call.
        writeBody();
        return toBytes();
    }

    protected final byte[] toBytes() throws Exception {
        // The whole stream is copied from position 0, whatever the current position, with the long
        // length narrowed to int.
        byte[] result = new byte[(int) output.getBaseStream().getLength()];
        output.getBaseStream().position(0);
        output.getBaseStream().read(result, 0, result.length);
        return result;
    }

    protected abstract void writeBody() throws Exception;

    protected final void copyBooleanField(int tag, int attrId) throws Exception {
        writeBooleanField(tag, source.getDirectValue(attrId));
    }

    /**
     * A null value means the attribute is absent and no record is written; any other value must be
     * a Boolean for the cast.
     */
    protected final void writeBooleanField(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagBoolean(tag, (Boolean) val);
        }
    }

    protected final void copyNegatedBooleanField(int tag, int attrId) throws Exception {
        Object val = source.getDirectValue(attrId);
        if (val != null) {
            output.writeTagBoolean(tag, !(boolean) (Boolean) val);
        }
    }

    protected final void copyIntField(int tag, int attrId) throws Exception {
        writeIntField(tag, source.getDirectValue(attrId));
    }

    /**
     * Accepts an Integer, a NumericValue through getValue, or anything TypeCaster.toInt converts.
     * The value is stored as one byte after the tag, so only the low 8 bits survive: 300 is
     * written as 44.
     */
    protected final void writeIntField(int tag, Object val) throws Exception {
        if (val == null) {
            return;
        }

        int intVal;
        if (val instanceof Integer) {
            intVal = (Integer) val;
        } else if (val instanceof NumericValue) {
            intVal = ((NumericValue) val).getValue();
        } else {
            intVal = TypeCaster.toInt(val);
        }

        output.writeTagByte(tag, intVal);
    }

    protected final void copyShortField(int tag, int attrId) throws Exception {
        writeShortField(tag, source.getDirectValue(attrId));
    }

    protected final void copyUnsignedShortField(int tag, int attrId) throws Exception {
        writeUnsignedShortField(tag, source.getDirectValue(attrId));
    }

    /**
     * Same record shape as writeShortField, but the value goes through writeTagWord instead of
     * writeTagShort.
     */
    private void writeUnsignedShortField(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagWord(tag, TypeCaster.toInt(val));
        }
    }

    protected final void writeShortField(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagShort(tag, TypeCaster.toInt(val));
        }
    }

    protected final void copyDwordField(int tag, int attrId) throws Exception {
        writeDwordField(tag, source.getDirectValue(attrId));
    }

    protected final void writeDwordField(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagDword(tag, TypeCaster.toInt(val));
        }
    }

    /**
     * Stores the color's index from ColorConverter as a single byte after the tag.
     */
    protected final void writeFractionAsShort(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagByte(tag, ColorConverter.toColorIndex((ColorValue) val));
        }
    }

    /**
     * Reads attribute 160 and writes it under tag 26736 as a 32-bit RGB record, whatever tag and
     * attrId are passed.
     */
    protected final void copyFractionField(int tag, int attrId) throws Exception {
        Object val = source.getDirectValue(160);
        writeFractionAsDword(26736, val);
    }

    protected final void writeFractionAsDword(int tag, Object val) throws Exception {
        if (val != null) {
            output.writeTagDword(tag, ColorConverter.toRgb((ColorValue) val));
        }
    }

    protected final void copySubObject(int tag, int attrId) throws Exception {
        writeSubObject(tag, source.getDirectValue(attrId));
    }

    /**
     * Writes the tag, then lets BorderSprmWriter write the border body; a null or empty border
     * produces no bytes at all.
     */
    protected final void writeSubObject(int tag, Object val) throws Exception {
        BorderDescriptor border = (BorderDescriptor) val;
        if (border != null && !((BorderDescriptor) val).isEmpty()) {
            output.writeUInt16((short) tag);
            BorderSprmWriter.write((BorderDescriptor) val, output, true);
        }
    }

    protected final void copyTypedSubObject(int tag, int attrId) throws Exception {
        writeTypedSubObject(tag, source.getDirectValue(attrId));
    }

    /**
     * Like writeSubObject, but puts the constant byte 8 after the tag and uses the extended border
     * form.
     */
    protected final void writeTypedSubObject(int tag, Object val) throws Exception {
        BorderDescriptor border = (BorderDescriptor) val;
        if (border != null && !((BorderDescriptor) val).isEmpty()) {
            output.writeUInt16((short) tag);
            output.writeByte((byte) 8);
            BorderSprmWriter.writeExtended((BorderDescriptor) val, output, true);
        }
    }

    /**
     * A null shading, or one that reports a parent, is skipped entirely.
     */
    protected final void writeShape(int tag, Object val) throws Exception {
        GradientSource shape = (GradientSource) val;
        if (shape != null && !((GradientSource) val).hasParent()) {
            output.writeUInt16((short) tag);
            ShadingSprmWriter.write((GradientSource) val, output);
        }
    }

    protected final void copyShape(int tag, int attrId) throws Exception {
        Object val = source.getDirectValue(attrId);
        writeTypedShape(tag, val);
    }

    /**
     * Like writeShape, but writes the constant byte 10 after the tag before the extended shading
     * form.
     */
    protected final void writeTypedShape(int tag, Object val) throws Exception {
        GradientSource shape = (GradientSource) val;
        if (shape != null && !((GradientSource) val).hasParent()) {
            output.writeUInt16((short) tag);
            output.writeByte((byte) 10);
            ShadingSprmWriter.writeExtended((GradientSource) val, output);
        }
    }

    /**
     * Writes the tag, then a placeholder byte at the returned position, then 16 flag bits from
     * toFlagBits. The caller writes the record body and must pass the returned position to
     * endLengthPrefix to fill in the placeholder.
     */
    protected final long beginLengthPrefix(int tag, int index) throws Exception {
        lengthPending = true;
        output.writeUInt16((short) tag);
        long startPos = (int) output.getBaseStream().getLength();
        output.writeByte((byte) 0);
        output.writeUInt16((short) toFlagBits(index));
        return startPos;
    }

    /**
     * Indices 1 to 12 each map to one distinct bit in a fixed order (1→1, 2→4, 3→2, and so on);
     * any other index gives 0.
     */
    private static int toFlagBits(int index) {
        switch (index) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 8;
            case 5:
                return 64;
            case 6:
                return 16;
            case 7:
                return 128;
            case 8:
                return 32;
            case 9:
                return 512;
            case 10:
                return 256;
            case 11:
                return 2048;
            case 12:
                return 1024;
            default:
                return 0;
        }
    }

    /**
     * The stored length counts every byte after the placeholder, flags included. With start 10,
     * two flag bytes and five body bytes, end is 18 and 7 is written. The byte cast wraps lengths
     * above 255. The position is restored to end so later writes append.
     */
    protected final void endLengthPrefix(long start) throws Exception {
        long end = output.getBaseStream().getLength();
        output.getBaseStream().position(start);
        output.writeByte((byte) (end - start - 1));
        output.getBaseStream().position(end);
        lengthPending = false;
    }

    /**
     * Writes the tag, the constant bytes 7 and 1, the registry index of the section key and the
     * section data, then a true boolean record under attrId. After that it reruns writeBody on the
     * section's own attributes and restores the outer source.
     */
    protected final void copyNestedSection(int tag, int attrId) throws Exception {
        if (source.hasNestedSection()) {
            Section section = source.getNestedSection();
            output.writeUInt16((short) tag);
            output.writeByte((byte) 7);
            output.writeByte((byte) 1);
            output.writeInt16((short) registry.getIndex(section.getKey()));
            BorderSprmWriter.writeSectionData(section.getData(), output);
            output.writeTagBoolean(attrId, true);
            inNestedCall = true;
            AttributeSource saved = source;
            source = section.getAttributes();
            writeBody();
            source = saved;
            inNestedCall = false;
        }
    }

    /**
     * Runs when either attribute is present. A count of 0 falls back to the base value, plus one
     * when added is true: base 4 with added gives 5. A non-zero count is converted by
     * CountCalc.toCount. The result is written as a signed 16-bit value.
     */
    protected final void writeCountDifference(int tag, int baseId, int countId, boolean added) throws Exception {
        if (source.hasValue(baseId) || source.hasValue(countId)) {
            int base = (int) source.getValue(countId);
            int result = 0;
            if (base == 0) {
                result = added ? ((int) source.getValue(baseId) + 1) : (int) source.getValue(baseId);
            } else {
                result = CountCalc.toCount(base);
            }

            output.writeTagShort(tag, result);
        }
    }

    /**
     * Always uses tag 33816 with ids 1292 and 1290 and added false, whatever arguments are passed.
     */
    protected final void writeDefaultCountDifference(int tag, int baseId, int countId) throws Exception {
        writeCountDifference(33816, 1292, 1290, false);
    }

    /**
     * Same fallback as writeCountDifference, but converts a non-zero count with
     * CountCalc.toScaledCount.
     */
    protected final void writeScaledDifference(int tag, int baseId, int countId, boolean added) throws Exception {
        if (source.hasValue(baseId) || source.hasValue(countId)) {
            int base = (int) source.getValue(countId);
            int result = 0;
            if (base == 0) {
                result = added ? ((int) source.getValue(baseId) + 1) : (int) source.getValue(baseId);
            } else {
                result = CountCalc.toScaledCount(base);
            }

            output.writeTagShort(tag, result);
        }
    }

    /**
     * Always uses tag 33817 with ids 1302 and 1300 and added false, whatever arguments are passed.
     */
    protected final void writeDefaultScaledDifference(int tag, int baseId, int countId) throws Exception {
        writeScaledDifference(33817, 1302, 1300, false);
    }

    /**
     * Upper flags go to bit 6 and up, lower flags to bit 4 and up, combined by OR into one byte:
     * upper 2 and lower 1 give 128 | 16 = 144.
     */
    protected final void writeCombinedFlags(int tag, int baseId, int countId) throws Exception {
        if (source.hasValue(baseId) || source.hasValue(countId)) {
            int upperFlags = CountCalc.toUpperFlags((int) source.getValue(baseId));
            int lowerFlags = CountCalc.toLowerFlags((int) source.getValue(countId));
            int combined = upperFlags << 6 | lowerFlags << 4;
            output.writeTagByte(tag, combined);
        }
    }

    protected final boolean isLengthPending() {
        return lengthPending;
    }

    protected final boolean isInNestedCall() {
        return inNestedCall;
    }

    /**
     * Reuses the list when it exists. This must be called before either flush method, which reads
     * pendingOffsets without a null check.
     */
    protected final void setPendingOffsets(int[] indices) {
        if (pendingOffsets == null) {
            pendingOffsets = new KeyedList<Object>();
        } else {
            pendingOffsets.clear();
        }

        for (int index : indices) {
            pendingOffsets.add(index, 0);
        }

        nextPending = 0;
    }

    /**
     * Writes the stored indices in order while they are below limit and stops at the first one
     * that is not. With indices [2, 5, 9] and limit 6, it writes 2 and 5, and a later
     * flushAllPending writes 9.
     */
    protected final void flushPendingBefore(int limit) throws Exception {
        while (nextPending < pendingOffsets.size() && pendingOffsets.keyAt(nextPending) < limit) {
            writePendingOffset(pendingOffsets.keyAt(nextPending));
            nextPending++;
        }
    }

    protected final void flushAllPending() throws Exception {
        flushPendingBefore(Integer.MAX_VALUE);
    }

    /**
     * Subclasses write whatever record belongs to one pending index; called once per index, in
     * stored order.
     */
    protected abstract void writePendingOffset(int index) throws Exception;
}
