/*
 * Holds one directory record of a compound storage file and converts it to and from its binary
 * form. The reading constructor consumes a record from a BinaryReader field by field, and writeTo
 * emits the same layout in the same order. A field added to one must therefore be added to the
 * other at the matching offset. The other constructors build fresh entries and chain to the
 * no-argument constructor, so unset links and the class id start from the same defaults.
 */
package com.belvovio.metadata.internal.common.archive.storage.internal.compound;

import com.belvovio.metadata.internal.common.archive.storage.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.common.archive.storage.internal.io.BinaryReader;
import com.belvovio.metadata.internal.common.archive.storage.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.common.archive.storage.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.common.archive.storage.internal.util.Checks;
import com.belvovio.metadata.internal.common.archive.storage.ms.System.ArrayUtil;
import com.belvovio.metadata.internal.common.archive.storage.ms.System.Guid;
import com.belvovio.metadata.internal.common.archive.storage.ms.System.IntegerConverter;

public class DirectoryEntry
{
    public String name;
    public int type;
    public int colorFlag;
    /**
     * Sibling and child ids are 32-bit values kept in longs, so the all-ones value stays positive;
     * writeTo masks them back to 32 bits.
     */
    public long leftSiblingId;
    public long rightSiblingId;
    public long childId;
    public Guid clsid = new Guid();
    public long stateBits;
    public long creationTime;
    public long modifiedTime;
    public long startSector;
    public long streamSize;
    public boolean isValid;

    public DirectoryEntry()
    {
        this.type = 0;
        this.colorFlag = 1;
        this.leftSiblingId = 0xFF_FF_FF_FFL;
        this.rightSiblingId = 0xFF_FF_FF_FFL;
        this.childId = 0xFF_FF_FF_FFL;
        Guid.EMPTY.copyTo(this.clsid);
    }

    public DirectoryEntry(String name, boolean isStorage, Guid clsid)
    {
        this();
        this.name = name;
        // isStorage selects type code 5, otherwise 1; storage entries get the all-ones
        // startSector, while the others start at sector 0.
        this.type = isStorage ? 5 : 1;
        clsid.copyTo(this.clsid);
        this.startSector = isStorage ? 0xFF_FF_FF_FFL : 0;
    }

    public DirectoryEntry(String name, int type, long streamSize)
    {
        this();
        this.name = name;
        this.type = type;
        this.streamSize = streamSize;
        this.startSector = 0xFF_FF_FF_FFL;
    }

    /**
     * This constructor does not chain to this(), so on any early return the entry keeps Java
     * defaults: type 0, colorFlag 0, all links 0 and a null name.
     */
    public DirectoryEntry(BinaryReader reader)
    {
        int start = (int)reader.getBaseStream().getPosition();
        byte[] bytes = reader.readBytes(64);
        // A short read stops before the size field is touched, leaving type 0.
        if (bytes.length < 64)
        {
            return;
        }
        int nameSize = reader.readUInt16() & 0xffff;
        if (nameSize > 0)
        {
            // A size above 64 cannot fit the name buffer, so returning here leaves type 0 and the
            // stream 66 bytes past the record start.
            if (nameSize > bytes.length)
            {
                return;
            }
            // the stored size includes the terminating null character
            this.name = EncodingHelper.getEncoding().decode(bytes, 0, nameSize - 2);
        }
        else
        {
            this.name = null;
        }
        this.type = reader.readByte() & 0xff;
        if (this.type == 0)
        {
            // unused entry: skip the whole 128-byte record
            reader.getBaseStream().setPosition(start + 128);
            return;
        }
        this.colorFlag = reader.readByte() & 0xff;
        this.leftSiblingId = reader.readUInt32();
        this.rightSiblingId = reader.readUInt32();
        this.childId = reader.readUInt32();
        this.clsid = new Guid(reader.readBytes(16));
        this.stateBits = reader.readUInt32();
        this.creationTime = reader.readInt64();
        // After creationTime the reader is 108 bytes into the record, so 20 bytes remain in a
        // 128-byte record; the last three fields take 16 of them, and if fewer than 20 remain
        // those fields stay 0.
        if (Checks.hasRemaining(reader, 20))
        {
            this.modifiedTime = reader.readInt64();
            this.startSector = reader.readUInt32();
            this.streamSize = reader.readUInt32() & 0xffffffffL;
            reader.skipRemaining();
        }
    }

    public final void writeTo(BinaryWriter writer)
    {
        byte[] buffer = new byte[64];
        int nameLength;
        if (Checks.isNotNullOrEmpty(name))
        {
            byte[] nameBytes = EncodingHelper.getEncoding().encode(name);
            // The limit of 62 leaves room for the 2-byte terminator counted in the stored size;
            // for example, a 10-byte encoding writes size 12, which the reader turns back into 10
            // bytes.
            if (nameBytes.length > 62)
            {
                throw new StructuredStorageException(IntegerConverter.format("The name '{0}' is too long for writing to structured storage.", this.name));
            }
            ArrayUtil.copy(ArrayUtil.toPointer(nameBytes), 0, ArrayUtil.toPointer(buffer), 0, nameBytes.length);
            nameLength = nameBytes.length + 2;
        }
        else
        {
            // A null or empty name writes size 0, which the reading constructor turns back into a
            // null name.
            nameLength = 0;
        }
        // The buffer is written whole, so the bytes after the name stay zero and also serve as the
        // terminator.
        writer.writeBytes(buffer);
        writer.writeUInt16(nameLength & 0xffff);
        writer.writeByte((byte)type);
        writer.writeByte((byte)colorFlag);
        writer.writeUInt32(leftSiblingId & 0xffffffffL);
        writer.writeUInt32(rightSiblingId & 0xffffffffL);
        writer.writeUInt32(childId & 0xffffffffL);
        writer.writeBytes(clsid.toBytes());
        writer.writeUInt32(stateBits & 0xffffffffL);
        writer.writeInt64(creationTime);
        writer.writeInt64(modifiedTime);
        writer.writeUInt32(startSector & 0xffffffffL);
        writer.writeUInt32(streamSize & 0xffffffffL);
        writer.writePadding(0);
    }
}
