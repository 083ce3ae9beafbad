/*
 * Models one 'infe' item entry: its id, protection index, four-character type, name, and the
 * content type and encoding or the URI that the type selects. Entries parsed from the stream fill
 * these fields only for versions 2 and 3, and writeFields writes them back in the same order. The
 * in-memory constructor always builds a version 2 entry.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class ItemInfoEntry extends FullBox {
    ItemInfoEntry(long offset, long size, String type, boolean largeSize, HeifMetaReader reader) {
        super(offset, size, type, largeSize, reader);
    }

    /**
     * The entry is created as version 2 with flags 0, so the id is written in 16 bits. An item
     * type that is not exactly 4 characters throws f_2.
     */
    ItemInfoEntry(long itemId, String itemType, String contentType, HeifMetaReader reader) {
        super("infe", (byte)2, 0, reader);
        Throw.ifNullOrEmpty(itemType, "itemType");
        if (itemType.length() != 4) {
            throw new f_2("The length of the ItemType field must be 4");
        }
        setItemId(itemId);
        setItemType(itemType);
        setContentType(contentType);
        setLargeSize(true);
    }

    private long itemId;

    public final long getItemId() {
        return itemId;
    }

    private void setItemId(long value) {
        itemId = value;
    }

    private int protectionIndex;

    public final int getProtectionIndex() {
        return protectionIndex;
    }

    private void setProtectionIndex(int value) {
        protectionIndex = value;
    }

    private String itemType;

    public final String getItemType() {
        return itemType;
    }

    private void setItemType(String value) {
        itemType = value;
    }

    private String itemName;

    public final String getItemName() {
        return itemName;
    }

    private void setItemName(String value) {
        itemName = value;
    }

    private String contentType;

    public final String getContentType() {
        return contentType;
    }

    private void setContentType(String value) {
        contentType = value;
    }

    private String contentEncoding;

    public final String getContentEncoding() {
        return contentEncoding;
    }

    private void setContentEncoding(String value) {
        contentEncoding = value;
    }

    private String uri;

    public final String getUri() {
        return uri;
    }

    private void setUri(String value) {
        uri = value;
    }

    @Override
    protected void readFields() {
        super.readFields();
        // Versions 0 and 1 are not parsed here, so their fields keep default values.
        if (c.toInt32(getVersion(), 6) >= 2) {
            getStream().seek(getDataOffset(), 0);
            // Version 2 reads a 16-bit id and version 3 reads a 32-bit id; the remaining fields
            // share one layout.
            if (c.toInt32(Byte.valueOf(getVersion()), 6) == 2) {
                setItemId(c.toUInt32(getReader().readUInt16(getStream(), 2), 8));
            } else if (c.toInt32(Byte.valueOf(getVersion()), 6) == 3) {
                setItemId(getReader().readUInt32(getStream(), 4));
            }
            setProtectionIndex(getReader().readUInt16(getStream(), 2));
            setItemType(getReader().readString(getStream(), 4));
            setItemName(readNullTerminatedString(getStream()));
            // A 'mime' entry adds its content type and encoding, and a 'uri ' entry, whose type
            // has a trailing space, adds one URI string.
            if ("mime".equals(getItemType())) {
                setContentType(readNullTerminatedString(getStream()));
                setContentEncoding(readNullTerminatedString(getStream()));
            } else if ("uri ".equals(getItemType())) {
                setUri(readNullTerminatedString(getStream()));
            }
        }
    }

    @Override
    protected void writeFields(p stream) {
        // Writes the fields in the same order and widths as readFields, so a parsed entry writes
        // back with the same layout.
        if (c.toInt32(getVersion(), 6) >= 2) {
            if (c.toInt32(Byte.valueOf(getVersion()), 6) == 2) {
                getReader().writeUInt16(stream, c.toUInt16(getItemId(), 10));
            } else if (c.toInt32(Byte.valueOf(getVersion()), 6) == 3) {
                getReader().writeUInt32(stream, getItemId());
            }
            getReader().writeUInt16(stream, getProtectionIndex());
            getReader().writeString(stream, getItemType());
            writeNullTerminatedString(stream, getItemName());
            if ("mime".equals(getItemType())) {
                writeNullTerminatedString(stream, getContentType());
                writeNullTerminatedString(stream, getContentEncoding());
            } else if ("uri ".equals(getItemType())) {
                writeNullTerminatedString(stream, getUri());
            }
        } else {
            // Versions below 2 are handed to the base class, since this class parses no fields for
            // them.
            super.writeFields(stream);
        }
    }
}
