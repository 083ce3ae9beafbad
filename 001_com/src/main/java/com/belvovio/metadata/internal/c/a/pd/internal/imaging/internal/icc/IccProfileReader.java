/*
 * Parses an ICC profile's 128-byte header and tag directory from a DataStream on load, then builds
 * tags lazily. findTag finds the first directory entry with the requested signature; on first use
 * loadTag seeks to its offset, creates the tag object from the type signature stored there and has
 * it read itself, and the result is cached in the TagRecord. A2B and B2A tags are also given their
 * input and output spaces from the header. A tag not yet loaded needs the reader, so findTag for
 * it must run after load and before release.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class IccProfileReader
{
    private ProfileDataReader reader;
    private ProfileHeader header = new ProfileHeader();
    private ItemList tagEntries = new ItemList();

    public static final long profileSignature = 0x61637370; /*acsp*/

    public IccProfileReader()
    {
        this.reader = null;
        this.header = new ProfileHeader();
        this.tagEntries = new ItemList();
    }

    public void load(DataStream stream)
    {
        this.reader = new ProfileDataReader(stream);
        readHeader();
    }

    public void release()
    {
        this.reader = null;
    }

    /**
     * Fields are read in stream order and total 128 bytes, leaving the reader at the tag count.
     */
    private void readHeader()
    {
        header.width = this.reader.readUInt32();
        header.cmmId = this.reader.readUInt32();
        header.version = this.reader.readUInt32();
        header.deviceClass = ValueConverter.toInt(this.reader.readUInt32(), 10);
        header.colorSpace = ValueConverter.toInt(this.reader.readUInt32(), 10);
        header.connectionSpace = ValueConverter.toInt(this.reader.readUInt32(), 10);
        header.date.year = this.reader.readUInt16();
        header.date.month = this.reader.readUInt16();
        header.date.day = this.reader.readUInt16();
        header.date.hour = this.reader.readUInt16();
        header.date.minute = this.reader.readUInt16();
        header.date.second = this.reader.readUInt16();
        header.magic = this.reader.readUInt32();
        header.platform = ValueConverter.toUInt32(this.reader.readUInt32(), 10);
        header.flags = ValueConverter.toUInt32(this.reader.readUInt32(), 10);
        header.manufacturer = this.reader.readUInt32();
        header.model = this.reader.readUInt32();
        header.attributes = this.reader.readInt64();
        header.renderingIntent = ValueConverter.toInt(this.reader.readUInt32(), 10);
        // Each component is an unsigned 16.16 fixed value; for example 0x00010000 gives 1.0.
        header.illuminant.X = (((this.reader.readUInt32()) & 0xFFFFFFFFL) / 65536.0f);
        header.illuminant.Y = (((this.reader.readUInt32()) & 0xFFFFFFFFL) / 65536.0f);
        header.illuminant.Z = (((this.reader.readUInt32()) & 0xFFFFFFFFL) / 65536.0f);
        header.creator = this.reader.readUInt32();
        header.profileId = this.reader.readBytes(16);
        header.reserved = this.reader.readBytes(28);

        // A profile whose magic differs from profileSignature is rejected before any tag entries
        // are read.
        if (header.magic != profileSignature)
        {
            throw new InvalidTagException();
        }

        this.tagEntries.clear();
        TagEntry tagEntry = new TagEntry();
        long tagCount = this.reader.readUInt32();
        long profileSize = header.width & 0xFFFFFFFFL;
        // The header's width field serves as the total profile size: 132 bytes of header and count
        // plus 12 bytes per entry must fit, so 10 tags need a width of at least 252.
        if ((ValueConverter.toUInt32(tagCount, 10) & 0xFFFFFFFFL) * 12L + 132L > profileSize)
        {
            throw new InvalidTagException();
        }

        for (int i = 0; i < ValueConverter.toUInt32(tagCount, 10); i++)
        {
            tagEntry.tagSignature = ValueConverter.toInt(this.reader.readUInt32(), 10);
            tagEntry.offset = this.reader.readUInt32();
            tagEntry.size = this.reader.readUInt32();
            // The single tagEntry is overwritten on every pass, so each TagRecord receives
            // tagEntry.copy() rather than the shared object.
            this.tagEntries.add(new TagRecord(tagEntry.copy()));
        }
    }

    public ColorTransformSource findTag(int tagSignature)
    {
        TagRecord entry = null;
        // Duplicate signatures resolve to the first entry in directory order; an absent signature
        // returns null.
        for (TagRecord current : (Iterable<TagRecord>) this.tagEntries)
        {
            if (current.getEntry().tagSignature == tagSignature)
            {
                entry = current;
                break;
            }
        }

        if (entry == null)
        {
            return null;
        }

        if (entry.getTag() == null)
        {
            loadTag(entry);
        }

        return entry.getTag();
    }

    private void loadTag(TagRecord entry)
    {
        // Offset and size are widened to unsigned longs before adding, so the sum cannot wrap; a
        // tag ending past the profile size is rejected.
        long tagEnd = (entry.getEntry().offset & 0xFFFFFFFFL) + (entry.getEntry().size & 0xFFFFFFFFL);
        if (tagEnd > (getHeader().width & 0xFFFFFFFFL))
        {
            throw new InvalidTagException();
        }

        reader.setPosition(entry.getEntry().offset & 0xFFFFFFFFL);
        ColorTransformSource tag = ColorTransformSource.create(ValueConverter.toInt(reader.readUInt32(), 10));
        // The reader is rewound to the tag start after peeking at the type signature because
        // TagBase.read reads and validates that signature itself.
        reader.setPosition(entry.getEntry().offset & 0xFFFFFFFFL);
        tag.read(reader);

        switch (entry.getEntry().tagSignature)
        {
            // For A2B tags the device colour space is the input and the connection space the
            // output; the B2A cases pass them reversed. Only ColorTransformBase tags receive a
            // range.
            case 1093812784: // 'A2B0'
            case 1093812785: // 'A2B1'
            case 1093812786: // 'A2B2'
                if (tag instanceof ColorTransformBase)
                {
                    ((ColorTransformBase)tag).setRange(getHeader().colorSpace, getHeader().connectionSpace);
                }
                break;
            case 1110589744: // 'B2A0'
            case 1110589745: // 'B2A1'
            case 1110589746: // 'B2A2'
                if (tag instanceof ColorTransformBase)
                {
                    ((ColorTransformBase)tag).setRange(getHeader().connectionSpace, getHeader().colorSpace);
                }
                break;

        }

        entry.setTag(tag);
    }

    public ProfileHeader getHeader()
    {
        return this.header;
    }
}
