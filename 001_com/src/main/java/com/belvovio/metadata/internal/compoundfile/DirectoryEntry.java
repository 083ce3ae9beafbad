/*
 * Models one 128-byte directory entry of a compound file: its name, object type, tree links, class
 * id, state bits, timestamps, start sector and size. The reading constructor parses an entry from
 * a BinaryReader, and write emits the fields in the same order. The other constructors build fresh
 * storage or stream entries for writing.
 */
package com.belvovio.metadata.internal.compoundfile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class DirectoryEntry {

    public String name;
    public int type;
    public int colorFlag;
    public long leftSiblingId;
    public long rightSiblingId;
    public long childId;
    public GuidFactory clsid = new GuidFactory();
    public long stateBits;
    public long creationTime;
    public long modifiedTime;
    public long startSector;
    public long size;
    public boolean isDirty;
    public static final int DIRECTORY_ENTRY_SIZE = 128;


    /**
     * Marks an absent sibling, child or start sector.
     */
    public static final long NO_STREAM = 0xFFFFFFFFL;
    private static final int NAME_FIELD_SIZE = 64;
    private static final int CLSID_SIZE = 16;
    /**
     * Covers the modified time, start sector, size and size-high fields; 64 + 2 + 1 + 1 + 12 + 16
     * + 4 + 8 = 108 bytes precede them, and 108 + 20 = 128.
     */
    private static final int EXTENDED_ENTRY_SIZE = 20;


    /**
     * A blank entry has no links, no stream and a zeroed class id; its type stays INVALID until
     * another constructor sets it.
     */
    public DirectoryEntry() {
        this.type = StorageObjectType.INVALID;
        this.colorFlag = 1;
        this.leftSiblingId = NO_STREAM;
        this.rightSiblingId = NO_STREAM;
        this.childId = NO_STREAM;
        GuidFactory.EMPTY.copyTo(clsid);
    }

    public DirectoryEntry(String name, boolean isRoot, GuidFactory clsid) {
        this();

        this.name = name;
        this.type = isRoot ? StorageObjectType.ROOT : StorageObjectType.STORAGE;

        clsid.copyTo(this.clsid);

        // The root entry starts with no sector chain, while an ordinary storage entry stores 0.
        this.startSector = isRoot ? NO_STREAM : 0;
    }

    public DirectoryEntry(String name, int type, long size) {
        this();
        this.name = name;
        this.type = type;
        this.size = size;
        this.startSector = NO_STREAM;
    }

    /**
     * This constructor does not call this(), so if it returns early the remaining fields keep Java
     * defaults (type 0, which is INVALID, and links of 0) rather than NO_STREAM.
     */
    public DirectoryEntry(BinaryReader reader) {
        int startPosition = (int) reader.baseStream().getPosition();
        int nameSize;

        byte[] nameBytes = reader.readBytes(NAME_FIELD_SIZE);
        if (nameBytes.length < NAME_FIELD_SIZE) {
            return;
        }

        // The stored length counts bytes including the 2-byte terminator, so a 10-character name
        // is 20 bytes plus 2, giving 22, and 20 bytes are decoded.
        nameSize = reader.readUInt16() & 0xFFFF;
        if (nameSize > 0) {
            if (nameSize > nameBytes.length) {
                return;
            }
            name = CodePageEncoding.getUnicodeLittleEndian().getString(nameBytes, 0, nameSize - 2);
        } else {
            name = null;
        }

        type = reader.readByte() & 0xFF;
        if (type == StorageObjectType.INVALID) {
            // An unused entry is skipped as a whole by jumping to the next 128-byte boundary,
            // which keeps the following entry aligned even though the rest of this one was not
            // read.
            reader.baseStream().setPosition(startPosition + DIRECTORY_ENTRY_SIZE);
            return;
        }

        colorFlag = reader.readByte() & 0xFF;
        leftSiblingId = reader.readUInt32();
        rightSiblingId = reader.readUInt32();
        childId = reader.readUInt32();
        clsid = new GuidFactory(reader.readBytes(CLSID_SIZE));

        stateBits = reader.readUInt32();
        creationTime = reader.readInt64();

        // The trailing fields are read only when 20 more bytes are available, so a truncated last
        // entry leaves them at 0.
        if (AlignmentHelper.hasBytes(reader, EXTENDED_ENTRY_SIZE)) {
            modifiedTime = reader.readInt64();
            startSector = reader.readUInt32();
            size = reader.readUInt32() & 0xFFFFFFFFL;
            reader.skipPadding();
        }
    }

    public void write(BinaryWriter writer) {
        final byte[] nameField = new byte[NAME_FIELD_SIZE];

        int nameLength;


        if (AlignmentHelper.hasText(name)) {
            byte[] nameBytes = CodePageEncoding.getUnicodeLittleEndian().getBytes(name);

            // At most 62 bytes (31 UTF-16 characters) fit, leaving room for the 2-byte terminator;
            // nameField is zero-filled, which supplies that terminator and the padding.
            if (nameBytes.length > NAME_FIELD_SIZE - 2) {
                throw new InvalidOperationException2(StringHelper.format("The name '{0}' is too long for writing to structured storage.", new Object[]{name}));
            }
            ManagedArray.copyChecked(ManagedArray.wrap(nameBytes), 0, ManagedArray.wrap(nameField), 0, nameBytes.length);
            nameLength = nameBytes.length + 2;
        } else {
            // A null or empty name writes an all-zero name field with length 0, matching the
            // reader's null-name case.
            nameLength = 0;
        }

        writer.write(nameField);

        writer.write(nameLength);
        writer.write((byte) type);
        writer.write((byte) colorFlag);
        writer.write(leftSiblingId & 0xFFFFFFFFL);
        writer.write(rightSiblingId & 0xFFFFFFFFL);
        writer.write(childId & 0xFFFFFFFFL);

        writer.write(clsid.toBytes());

        writer.write(stateBits & 0xFFFFFFFFL);
        writer.writeInt64(creationTime);
        writer.writeInt64(modifiedTime);
        writer.write(startSector & 0xFFFFFFFFL);
        writer.write(size);
        writer.writeInt32(0);  // SizeHigh
    }
}
