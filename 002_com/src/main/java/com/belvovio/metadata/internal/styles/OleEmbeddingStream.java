/*
 * Reads and writes a flag-driven record made of optional numeric properties, five parallel string
 * lists, optional extra data and a table of per-entry offsets. readFrom decodes the flag word and
 * pulls each present property into the shared properties map. It then rebuilds the entries list by
 * zipping the string lists together and attaching one offset per counted entry. writeBody walks
 * the same fields in the same order, sets each flag bit from what is present, and takes the
 * strings back out of entries. Both directions share the entries list and the properties map, so a
 * field added on one side must be added on the other at the same position.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.ref.IntNumber;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// Represents an OLE2 stream.
/// </summary>
final class OleEmbeddingStream extends OleData {
    /**
     * Entries in index order. The i-th entry holds the i-th string from each of the five lists and
     * the i-th offset, and the size of this list is what writeBody stores under property 31360.
     */
    private ArrayList<OleEntry> entries = new ArrayList<OleEntry>();

    /**
     * Scaling applied by the constructor to every new instance.
     */
    private ScalingBinder defaultSize = ScalingBinder.of(144.0D, 108.0D);

    /// <summary>
    /// Initializes a new instance with the given name.
    /// </summary>
    OleEmbeddingStream(String name) {
        super(name);
        // The 144 by 108 default is set before any record is read, so a new, unread instance
        // already has a size.
        setScaling(defaultSize);
        // Property 31330 is given a starting value of 0, so the map holds it before any read takes
        // place.
        properties.putInt(31330, 0);
    }

    /// <summary>
    /// Reads the record content.
    /// </summary>
    /// <param name="reader">Reader linked to shape record content.</param>
    @Override
    final void readFrom(ByteReader reader) throws Exception {
        // The two leading 16-bit values are consumed but not kept. writeBody emits constants in
        // their place.
        reader.readInt16();
        reader.readInt16();
        // The unsigned 32-bit flag word is narrowed to int. The highest bit tested below is
        // 16777216, which fits in an int, so the narrowing keeps every bit these tests use.
        int flags = (int) reader.readUInt32();
        // The reader gets the flag word before the first read. Each call below names the bit that
        // governs it, a byte size and, for properties, the map key.
        PropertyReader propertyReader = new PropertyReader(reader, properties);
        propertyReader.flags = flags;
        propertyReader.readProperty(1, 4, 31330);
        propertyReader.readProperty(2, 4, 31005);
        propertyReader.readProperty(4, 4, 31000);
        // readPointer returns a length for a string block whose text is read later by readStrings
        // with the same bit. The fixed-size fields come first, so these lengths have to be
        // collected before any block is read.
        int typeCodesLength = propertyReader.readPointer(32, 4);
        propertyReader.readProperty(64, 1, 31045);
        propertyReader.readProperty(256, 4, 31335);
        propertyReader.readProperty(512, 4, 31340);
        propertyReader.readProperty(2048, 4, 31345);
        propertyReader.readProperty(4096, 4, 31350);
        int targetDeviceLength = propertyReader.readPointer(32768, 4);
        int bitsLength = propertyReader.readPointer(131072, 4);
        propertyReader.readProperty(262144, 4, 31010);
        propertyReader.readProperty(1048576, 4, 31355);
        int storageLength = propertyReader.readPointer(2097152, 4);
        propertyReader.readProperty(4194304, 4, 31360);
        int streamLength = propertyReader.readPointer(8388608, 4);
        propertyReader.readProperty(16777216, 2, 31070);
        // Bit 1024 is stored as a Boolean under 31450. writeBody sets the bit again when that key
        // is absent or true.
        properties.put(31450, (flags & 1024) != 0);
        // 31460 is set to true on every read, whatever the flags say.
        properties.put(31460, Boolean.TRUE);
        // The 8-byte field for bit 16 is read after all the 4-, 2- and 1-byte fields and before
        // the string blocks. writeBody aligns to 4 bytes at the same point.
        propertyReader.readFixed(16, 8, 31025);
        // The string blocks are read in bit order 32, 32768, 131072, 2097152, 8388608 and merged
        // into entries. fillEntries relies on entries still being empty at this point.
        fillEntries(propertyReader.readStrings(32, typeCodesLength), propertyReader.readStrings(32768, targetDeviceLength), propertyReader.readStrings(131072, bitsLength), propertyReader.readStrings(2097152, storageLength), propertyReader.readStrings(8388608, streamLength));
        // Extra data is present only when bit 16777216 is set, which is the same bit that governs
        // the 2-byte property 31070.
        if ((flags & 16777216) != 0) {
            propertyReader.readExtra(31070);
        }

        // Shading data comes after the extra data and before the offset table, which is the same
        // order writeBody uses.
        ShadingSprmWriter.process(reader, properties);
        int count = (Integer) properties.get(31360);

        // The count is compared as unsigned, so a negative int counts as a value above 2^31. When
        // the count exceeds the entries built from the strings, blank entries are appended. For
        // example, 2 first-name strings and a count of 3 give a third entry with no names and only
        // an offset.
        for (int i = 0; i < (count & 4294967295L); ++i) {
            if (i >= entries.size()) {
                entries.add(new OleEntry(""));
            }

            // Each offset is read under bit 4194304 and stored on the entry at the same index, so
            // offsets follow the string order.
            OleEntry entry;
            (entry = entries.get(i)).setOffset(propertyReader.readPointer(4194304, 4));
        }
    }

    /// <summary>
    /// Writes the record content.
    /// </summary>
    /// <param name="writer">Linked to shape record content.</param>
    /// <returns>Number of bytes written.</returns>
    @Override
    final int writeBody(BinaryReader writer) throws Exception {
        // The start position is kept so the header can be written there once all flags are known,
        // and so the byte count can be returned.
        int initialPosition = (int) writer.position().getValue();
        // The count is refreshed from entries first, so the count field always equals the number
        // of offsets written at the end.
        properties.put(31360, entries.size());
        // These leading values are written as constants. readFrom does not store them in any
        // property.
        writer.writeInt16((short) 512);
        writer.writeInt(2, 1);
        writer.writeInt(4, 1);
        PropertyWriter propertyWriter = new PropertyWriter(writer, properties);
        // The flag word starts from 0x80010 and gains one bit for each property found. The checks
        // run in the same order as the reads in readFrom, which keeps each field at the position
        // readFrom expects.
        int flags = (int) (0x80010L | (propertyWriter.hasProperty(31330, 4) ? 1L : 0L) | (propertyWriter.hasProperty(31005, 4) ? 2L : 0L) | (propertyWriter.hasProperty(31000, 4) ? 4L : 0L));
        // One IntNumber is passed to all five encodeStrings calls. After each call its value is
        // read back, written as an offset when it is nonzero, and left in place for the next
        // block.
        IntNumber typeCodesLength = new IntNumber(0);
        byte[][] typeCodesStrings = PropertyWriter.encodeStrings(collectNames(), typeCodesLength);
        int typeCodesPosition = typeCodesLength.getValue();
        // The value is compared as unsigned, and a value of zero writes no offset for this block.
        if ((typeCodesPosition & 4294967295L) > 0L) {
            propertyWriter.writeOffset(typeCodesPosition);
        }

        flags = (int) (flags | (propertyWriter.hasProperty(31045, 1) ? 64L : 0L) | (propertyWriter.hasProperty(31335, 4) ? 256L : 0L) | (propertyWriter.hasProperty(31340, 4) ? 512L : 0L) | (propertyWriter.hasProperty(31345, 4) ? 2048L : 0L) | (propertyWriter.hasProperty(31350, 4) ? 4096L : 0L));
        // Storing back the value just read keeps the counter running into the next block.
        typeCodesLength.setValue(typeCodesPosition);
        byte[][] targetDeviceStrings = PropertyWriter.encodeStrings(collectSecondNames(), typeCodesLength);
        typeCodesPosition = typeCodesLength.getValue();
        if ((typeCodesPosition & 4294967295L) > 0L) {
            propertyWriter.writeOffset(typeCodesPosition);
        }

        typeCodesLength.setValue(typeCodesPosition);
        byte[][] bitsStrings = PropertyWriter.encodeStrings(collectThirdNames(), typeCodesLength);
        typeCodesPosition = typeCodesLength.getValue();
        if ((typeCodesPosition & 4294967295L) > 0L) {
            propertyWriter.writeOffset(typeCodesPosition);
        }

        flags = (int) (flags | (propertyWriter.hasProperty(31010, 4) ? 262144L : 0L) | (propertyWriter.hasProperty(31355, 4) ? 1048576L : 0L));
        typeCodesLength.setValue(typeCodesPosition);
        byte[][] storageStrings = PropertyWriter.encodeStrings(collectFourthNames(), typeCodesLength);
        typeCodesPosition = typeCodesLength.getValue();
        if ((typeCodesPosition & 4294967295L) > 0L) {
            propertyWriter.writeOffset(typeCodesPosition);
        }

        flags = (int) (flags | (propertyWriter.hasProperty(31360, 4) ? 4194304L : 0L));
        typeCodesLength.setValue(typeCodesPosition);
        byte[][] streamStrings = PropertyWriter.encodeStrings(collectInitials(), typeCodesLength);
        typeCodesPosition = typeCodesLength.getValue();
        if ((typeCodesPosition & 4294967295L) > 0L) {
            propertyWriter.writeOffset(typeCodesPosition);
        }

        // Bit 1024 is set by default. It is cleared only when 31450 holds something other than
        // true.
        flags = (int) (flags | (propertyWriter.hasProperty(31070, 2) ? 16777216L : 0L) | (!properties.containsKey(31450) || Boolean.TRUE.equals(properties.get(31450)) ? 1024L : 0L));
        // Alignment to 4 bytes comes before the 8-byte field checked for bit 16.
        propertyWriter.writeAlign(4);
        // The string-block bits are chosen only here, after the fixed fields, by asking hasStrings
        // about each encoded block.
        flags = (int) (flags | (propertyWriter.hasProperty(31025, 8) ? 16L : 0L) | (propertyWriter.hasStrings(typeCodesStrings) ? 32L : 0L) | (propertyWriter.hasStrings(targetDeviceStrings) ? 32768L : 0L) | (propertyWriter.hasStrings(bitsStrings) ? 131072L : 0L) | (propertyWriter.hasStrings(storageStrings) ? 2097152L : 0L) | (propertyWriter.hasStrings(streamStrings) ? 8388608L : 0L));
        propertyWriter.writeAlign(4);
        // The header gets the start position and the finished flag word, and the flag word is
        // complete only after every field above has been checked.
        propertyWriter.writeHeader(initialPosition, flags);
        // Extra data is written under the same bit that readFrom tests before calling readExtra.
        if ((flags & 16777216) != 0) {
            propertyWriter.writeBytes(getExtraData());
        }

        // Shading data and then one offset per entry follow, in the order readFrom reads them.
        ShadingSprmWriter.process(writer, properties);
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            propertyWriter.writeOffset(entry.getOffset());
        }

        // The byte count is measured from initialPosition to the writer's current position.
        return (int) (writer.position().getValue() - initialPosition);
    }

    /**
     * Zips the five lists into new entries, one per index up to the length of the longest list.
     * For lists of sizes 3, 1, 0, 0 and 2, three entries are added: entry 0 gets a first name, a
     * second name and an initial; entry 1 gets a first name and an initial; entry 2 gets only a
     * first name. Entries are fetched by index i after each append, so the indexes line up only
     * when entries was empty before the call.
     */
    private void fillEntries(ArrayList<String> itemsA, ArrayList<String> itemsB, ArrayList<String> itemsC, ArrayList<String> itemsD, ArrayList<String> itemsE) {
        int lowerBound = MathUtil.maxInt(itemsA.size(), itemsB.size(), itemsC.size(), itemsD.size(), itemsE.size());
        OleEntry entry;

        for (int i = 0; i < lowerBound; ++i) {
            entries.add(new OleEntry(""));
            if (i < itemsA.size()) {
                (entry = entries.get(i)).setFirstName(itemsA.get(i));
            }

            if (i < itemsB.size()) {
                (entry = entries.get(i)).setSecondName(itemsB.get(i));
            }

            if (i < itemsC.size()) {
                (entry = entries.get(i)).setThirdName(itemsC.get(i));
            }

            if (i < itemsD.size()) {
                (entry = entries.get(i)).setFourthName(itemsD.get(i));
            }

            // Only the first character of a non-empty string is kept as the initial. An empty
            // string stores 0, which collectInitials turns back into an empty string.
            if (i < itemsE.size()) {
                (entry = entries.get(i)).setInitial(StringUtils.isNotEmpty(itemsE.get(i)) ? itemsE.get(i).charAt(0) : 0);
            }
        }

    }

    @Override
    public final int getType() {
        return 9;
    }

    @Override
    final int getKind() {
        return 18;
    }

    /**
     * The same fixed identifier string is returned for every instance.
     */
    @Override
    protected final String getClsid() {
        return "eae50eb0-4a62-11ce-bed6-00aa00611080";
    }

    /**
     * Collects each entry's first name in entry order, giving one element per entry so block
     * positions match the offset table.
     */
    private ArrayList<String> collectNames() {
        ArrayList itemsA = new ArrayList();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            itemsA.add(entry.getFirstName());
        }

        return itemsA;
    }

    /**
     * Same walk as collectNames, for the second string block.
     */
    private ArrayList<String> collectSecondNames() {
        ArrayList itemsA = new ArrayList();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            itemsA.add(entry.getSecondName());
        }

        return itemsA;
    }

    /**
     * Same walk as collectNames, for the third string block.
     */
    private ArrayList<String> collectThirdNames() {
        ArrayList itemsA = new ArrayList();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            itemsA.add(entry.getThirdName());
        }

        return itemsA;
    }

    /**
     * Same walk as collectNames, for the fourth string block.
     */
    private ArrayList<String> collectFourthNames() {
        ArrayList itemsA = new ArrayList();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            itemsA.add(entry.getFourthName());
        }

        return itemsA;
    }

    private ArrayList<String> collectInitials() {
        ArrayList itemsA = new ArrayList();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            OleEntry entry = (OleEntry) iterator.next();
            // An initial of 0 becomes an empty string and a positive one becomes a one-character
            // string, which reverses the mapping made in fillEntries.
            itemsA.add(entry.getInitial() > 0 ? StringUtils2.repeat(entry.getInitial(), 1) : "");
        }

        return itemsA;
    }
}
