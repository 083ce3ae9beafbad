/*
 * Decodes one property-set section from a byte array: a header, an offset table that maps property
 * ids to offsets relative to the section start, then typed values at those offsets. Property 1
 * sets the code page, which must be read first because the name dictionary and all strings are
 * decoded with it. Property 0 supplies id-to-name pairs, and every other id whose type is
 * supported is stored in properties and, when named, in valuesByName.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;
import java.util.Iterator;

class PropertySetParser {
    /**
     * properties is cleared on each parse, but names is replaced only when property 0 is present,
     * and valuesByName is never cleared, so it accumulates across parse calls.
     */
    private HashMap properties = new HashMap();
    private HashMap names = new HashMap();
    private HashMap valuesByName = new HashMap();

    private int codePage;

    private Encoding codec;

    public PropertySetParser() {
        this.codePage = 0;
        this.codec = null;
    }

    public void parse(byte[] data, int offset) throws Exception {
        int offset0 = offset;
        // The first four bytes are read and discarded.
        ByteReader.readInt(data, offset);
        offset += 4;
        // Each table entry is 8 bytes: id, then offset. Example: entry (2, 48) with the section at
        // 100 reads its value at 148.
        int offsetCount = ByteReader.readInt(data, offset);
        offset += 4;
        HashMap offsets = new HashMap(offsetCount);
        for (int i = 0; i < offsetCount; i++) {
            int key = ByteReader.readInt(data, offset);
            offset += 4;
            int value = ByteReader.readInt(data, offset);
            offset += 4;

            offsets.put(key, value);
        }

        this.properties.clear();
        // property 1 holds the code page
        if (offsets.containsKey(1)) {
            Object codePageo = readTypedValue(data, ((Integer) offsets.get(1)).intValue() + offset0);
            if (codePageo != null) {
                this.codePage = ((Integer) codePageo).intValue();
                this.codec = Encoding.forCodePage(this.codePage);
            }
        }

        // property 0 holds the dictionary of property names
        if (offsets.containsKey(0)) {
            this.names = readDictionary(data, ((Integer) offsets.get(0)).intValue() + offset0);
        }

        // Ids 0 and 1 are skipped here because they were handled above; HashMap iteration gives no
        // fixed order.
        for (Iterator it = offsets.keySet().iterator(); it.hasNext();) {
            int key = ((Integer) it.next()).intValue();
            if (key > 1) {
                Object valueObject = readTypedValue(data, ((Integer) offsets.get(key)).intValue() + offset0);
                if (valueObject != null) {
                    this.properties.put(key, valueObject);
                    if (this.names.containsKey(key)) {
                        this.valuesByName.put(this.names.get(key), valueObject);
                    }
                }
            }
        }
    }

    public HashMap getProperties() {
        return this.properties;
    }

    // reads a value prefixed by its variant type; unsupported types give null
    private Object readTypedValue(byte[] data, int offset) throws Exception {
        Object result = null;
        int vtType = ByteReader.readInt(data, offset);
        offset += 4;
        switch (vtType) {
        case 2:
            // Every case reads its value after the 4-byte type. Type 30 is a string whose length
            // is in bytes, types 65 and 71 are copied as raw bytes, and any other type gives null.
            result = Integer.valueOf(65535 & ByteReader.readUnsignedShort(data, offset));
            break;
        case 3:
            result = Integer.valueOf(ByteReader.readInt(data, offset));
            break;
        case 5:
            result = Double.valueOf(ByteReader.readDouble(data, offset));
            break;
        case 11:
            result = Boolean.valueOf(ByteReader.readInt(data, offset) != 0);
            break;
        case 30: {
            int size = ByteReader.readInt(data, offset);
            offset += 4;
            result = readString(data, offset, size);
            break;
        }
        case 65:
        case 71: {
            int size = ByteReader.readInt(data, offset);
            offset += 4;
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = data[(offset + i)];
            }
            result = bytes;
            break;
        }
        case 64:
            result = ByteReader.readFiletime(data, offset);
        }

        return result;
    }

    private HashMap readDictionary(byte[] data, int offset) {
        HashMap result = new HashMap();
        int count = ByteReader.readInt(data, offset);
        offset += 4;
        for (int i = 0; i < count; i++) {
            int id = ByteReader.readInt(data, offset);
            offset += 4;
            int size = ByteReader.readInt(data, offset);
            offset += 4;
            String name;
            // With code page 1200, size counts two-byte characters; otherwise it counts bytes.
            if (this.codePage == 1200) {
                name = readUnicodeString(data, offset, size);
            } else {
                name = readString(data, offset, size);
            }
            result.put(id, name);
            // unicode names are padded to an even character count
            if (this.codePage == 1200) {
                if (size % 2 != 0)
                    size++;
                // Example: size 5 is padded to 6, so the offset moves 12 bytes.
                offset += size * 2;
            } else {
                offset += size;
            }
        }
        return result;
    }

    private static String readUnicodeString(byte[] data, int offset, int count) {
        // Decodes count*2-2 bytes, so the last two-byte unit is dropped: count 5 gives 8 bytes, 4
        // characters.
        return Encoding.getUnicodeEncoding().decode(data, offset, count * 2 - 2);
    }

    private String readString(byte[] data, int offset, int count) {
        // The length is clamped to the end of the data, e.g. length 100, offset 90, count 20 reads
        // 10 bytes; NUL characters are then removed.
        if (count + offset > data.length) {
            count = data.length - offset;
        }
        String result = Encoding.forCodePage(this.codePage).decode(data, offset, count);
        result = com.belvovio.metadata.internal.core.common.digest.util.text.MessageFormatter.replace(result, "\000", "");
        return result;
    }
}
