/*
 * Holds a byte packet together with a format index, both handed to the ShapeFactory base, and
 * moves it between three places. extract and writeTo read it from and write it to an ExifDocument,
 * keyed on document property 32789 and entry property 2147418123. fromEntry and appendTo read it
 * from and write it to a standalone ExifRecord of mode 0. In that pair, record type codes become
 * format indices through mapToIndex and return through mapFromIndex, so a known code survives the
 * round trip; for example, 11 becomes index 0 and then 11 again.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.elements.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.helpers.TagValue;
import com.belvovio.metadata.internal.elements.internal.runtime.NameTable;
import com.belvovio.metadata.internal.elements.internal.runtime.TypeUtil;
import com.belvovio.metadata.internal.elements.system.Array2;
import com.belvovio.metadata.internal.elements.system.BitConverter;
import com.belvovio.metadata.internal.elements.system.EnumNames;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.elements.system.exceptions.NotSupportedException2;

public final class ExifSegment extends ShapeFactory {
    /**
     * writeTo stores this as the tag value of property 32789, while extract only checks that the
     * property has a value and never compares it with this name.
     */
    private static final String entryName =
            StringDecoder.decode(new byte[] {});
    private static final NameTable headerNames =
            new NameTable(
                    StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}));

    public ExifSegment(byte[] data, int index) {
        super(data, index);
    }

    /**
     * Returns null unless property 32789 exists on the document and has a value, and also when no
     * entry passes the checks inside the loop.
     */
    static ExifSegment extract(ExifDocument document) {
        long apOffset = document.getPropertyKey(32789);
        if (document.getProperties().containsKey(apOffset) && document.getProperties().get(apOffset).hasValue()) {
            // The first entry that has the property set and both expected names holds the packet.
            for (IfdEntry entry : document.getEntries()) {
                if (entry.getProperties().containsKey(2147418123L) && entry.getProperties().get(2147418123L).hasValue()
                        && StringDecoder.decode(new byte[] {}).equals(entry.getName())
                        && StringDecoder.decode(new byte[] {}).equals(entry.getKind())) {
                    // The new segment always gets format index 0, which appendTo would turn back
                    // into type code 11, whatever the entry's own format was.
                    return new ExifSegment(TypeUtil.cast(Array2.wrap(entry.getData()).deepClone(), byte[].class), 0);
                }
            }
        }

        return null;
    }

    /**
     * Throws for a null record and returns null for any nonzero mode, so only mode 0 records, the
     * mode appendTo writes, become segments.
     */
    static ExifSegment fromEntry(ExifRecord ifdEntry) {
        if (ifdEntry == null)
            throw new ArgumentNullException2(StringDecoder.decode(new byte[] {}));
        if (ifdEntry.getMode() != 0)
            return null;

        byte[] data = (byte[]) ifdEntry.getData().clone();
        // A known type code maps straight to an index, for example 8 to 4; an unmapped code such
        // as 5 yields -1, and the index is then inferred from the cloned bytes by EndianDetector.
        int endianSign = mapToIndex(ifdEntry.getType());
        if (endianSign == -1) {
            endianSign = EndianDetector.detect(data);
        }

        return new ExifSegment(data, endianSign);
    }

    /**
     * Order matters here: the document property and flag are set first, then a new entry holding a
     * clone of the data is appended.
     */
    final void writeTo(ExifDocument document) {
        Guard.notNull(document, StringDecoder.decode(new byte[] {}));
        document.setProperty(11, BitConverter.getBytes(1L), 32789L, new TagValue(entryName));
        document.addProperty(TagFactory.create(236650507L, 1L));
        // The OR keeps every flag already set and only adds bit 0x10.
        document.setFlags(0x10L | document.getFlags());
        // The entry's position argument is the entry count taken before addEntry runs.
        IfdEntry ifdEntry = new IfdEntry(StringDecoder.decode(new byte[] {}),
                ((byte[])Array2.unwrap((Array2)Array2.wrap(getData()).deepClone())), document.getEntries().size(), 1, false,
                document.options);
        ifdEntry.addProperty(TagFactory.create(2147418123L, 1L));
        // The size property is the entry length plus 4, so it can only be computed after the entry
        // has been built with its data.
        ifdEntry.addProperty(TagFactory.create(236978179L, ifdEntry.getLength() + 4));
        document.getEntries().addEntry(ifdEntry);
    }

    /**
     * Builds a mode 0 record that fromEntry accepts; a format index outside 0 to 4 throws inside
     * mapFromIndex before anything reaches the sink.
     */
    final void appendTo(ItemSink sink) {
        Guard.notNull(sink, StringDecoder.decode(new byte[] {}));
        ExifRecord ifdEntry = new ExifRecord();
        ifdEntry.setType(mapFromIndex(getFormat()));
        ifdEntry.setMode(0);
        ifdEntry.setData(((byte[])Array2.unwrap((Array2)Array2.wrap(getData()).deepClone())));
        sink.addItem(ifdEntry.createItem(StringDecoder.decode(new byte[] {})));
    }

    // Maps a record type code to a format index; -1 when the code is unknown.
    static int mapToIndex(int type) {
        switch (type) {
            case 0:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 8:
                return 4;
            case 11:
                return 0;
        }

        return -1;
    }

    /**
     * Inverts mapToIndex for indices 0 to 4, for example 0 gives 11 and 4 gives 8; any other index
     * throws instead of returning a sentinel.
     */
    static int mapFromIndex(int index) {
        switch (index) {
            case 0:
                return 11;
            case 1:
                return 0;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 8;
        }

        // The message names the index through ExifFieldType, whose constants -1 through 4 cover
        // every value mapToIndex can return.
        throw new NotSupportedException2(StringFormatter.format(StringDecoder.decode(new byte[] {}),
                new Object[]{EnumNames.toString(ExifFieldType.class, index)}));
    }

}
