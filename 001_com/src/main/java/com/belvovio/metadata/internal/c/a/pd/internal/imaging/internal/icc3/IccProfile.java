/*
 * Reads an ICC colour profile from a stream. load wraps the stream in an IccReader, which rewinds
 * it to position 0, then parses the fixed header and the tag table into entries holding only a
 * signature, an offset and a size. getTag reads a tag body only when it is first asked for: it
 * seeks to the entry's offset, builds a Tag from the type signature found there and caches it in
 * the entry. All of these calls share the one reader, so getTag needs load to have run and unload
 * not to have run since. writeProfileFile and copyProfileStream parse a source profile to check
 * its version, copy its bytes unchanged and then write the value 2 at offset 8.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.MultiCurveTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

import java.util.ArrayList;
import java.util.List;

public class IccProfile
{
    /**
     * Set by load and cleared by unload; the lazy tag loads in getTag read through it.
     */
    private IccReader reader = null;

    /**
     * A single header object, final and reused: each parse overwrites its fields instead of
     * replacing it.
     */
    private final IccProfileHeader header = new IccProfileHeader();
    /**
     * Cleared and refilled on each successful parse, in the order the entries appear in the table.
     */
    private final List<IccTag> tags = new ArrayList<IccTag>();

    /**
     * Compared with the magic field, which is read at byte 36 of the header.
     */
    public static final long SIGNATURE = 0x61637370L;

    /**
     * Opens the source shared and creates the destination's directory if it is absent. Both
     * streams are disposed in finally blocks, destination first, so an exception from the copy
     * still closes them before it propagates.
     */
    public static void writeProfileFile(String from, String to)
    {
        FileStream2 source = FileUtils.openReadShared(from);
        try{
            String profileDir = DefaultStorage.getDirectoryName(to);
            if (!DirectoryHelper.exists(profileDir))
            {
                DirectoryHelper.createDirectory(profileDir);
            }
            FileStream2 destination = FileUtils.openStream(to);
            try
            {
                copyProfileStream(source, destination);
            }
            finally
            {
                destination.dispose();
            }
        }
        finally
        {
            source.dispose();
        }
    }

    /**
     * Precondition: the source must parse as a profile with profileVersion of at least 0x04000000,
     * or ArgumentException is thrown before anything is written. The source must also be seekable,
     * because it is rewound after parsing.
     */
    public static void copyProfileStream(FileStream2 source, FileStream2 destination)
    {
        IccProfile profile = new IccProfile();
        profile.load(source);
        // For example, 0x02100000 is rejected and 0x04300000 passes.
        if (profile.header.profileVersion < 0x04000000L)
        {
            throw new ArgumentException("Input profile version is less than v4.");
        }
        // Parsing leaves the position after the tag table, so the stream is rewound to copy from
        // byte 0.
        source.seek(0L, 0);

        byte buff[] = new byte[32768];
        int cnt = 0;
        // read returns the count it filled; the last chunk may be partial, so only cnt bytes are
        // written, and the loop ends when read returns 0 or less.
        while ((cnt = source.read(buff, 0, buff.length)) > 0)
        {
            destination.write(buff, 0, cnt);
        }
        // Offset 8 is where parseHeaderAndTags reads profileVersion. The value 2 is written there
        // after the copy, so it replaces whatever the source held at that position.
        destination.seek(8L, 0);
        BinaryWriter writer = new BinaryWriter(destination);
        writer.write(2L);
    }

    public void load(DataStream stream)
    {
        this.reader = new IccReader(stream);
        this.parseHeaderAndTags();
    }

    public void unload()
    {
        this.reader = null;
    }

    /**
     * Reads the 128-byte header field by field through the byte-swapping reader, then the tag
     * count and the 12-byte entries. The order of the reads must match the file layout: date takes
     * 12 bytes at offset 24, attributes 8 bytes at offset 56, and profileId and reserved fill
     * bytes 84 to 127.
     */
    private void parseHeaderAndTags()
    {
        this.header.version = this.reader.readUInt32();
        this.header.cmmId = this.reader.readUInt32();
        this.header.profileVersion = this.reader.readUInt32();
        this.header.deviceClass = this.reader.readUInt32();
        this.header.colorSpace = this.reader.readUInt32();
        this.header.pcs = this.reader.readUInt32();
        this.header.date.year = this.reader.readUInt16();
        this.header.date.month = this.reader.readUInt16();
        this.header.date.day = this.reader.readUInt16();
        this.header.date.hour = this.reader.readUInt16();
        this.header.date.minute = this.reader.readUInt16();
        this.header.date.second = this.reader.readUInt16();
        this.header.magic = this.reader.readUInt32();
        this.header.platform = this.reader.readUInt32();
        this.header.flags = this.reader.readUInt32();
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        this.header.attributes = this.reader.readUInt64();
        this.header.renderingIntent = (int)this.reader.readUInt32();
        // Each component is masked to unsigned and scaled by 2^16; for example, raw 0x0000F6D6 =
        // 63190 gives 63190 / 65536 ≈ 0.9642.
        this.header.illuminant.x = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.illuminant.y = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.illuminant.z = (this.reader.readUInt32() & 0xFFFFFFFFL) / 65536.0f;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);

        // The checks run before tags.clear(), so a header that fails them leaves the previous tag
        // list in place.
        if (this.header.magic != SIGNATURE)
        {
            throw new ColorProfileException();
        }

        // Only rendering intents 0 to 3 are accepted.
        if (this.header.renderingIntent != 3 &&
                this.header.renderingIntent != 0 &&
                this.header.renderingIntent != 1 &&
                this.header.renderingIntent != 2)
        {
            throw new ColorProfileException(StringHelper.format("Invalid rendering intent {0}",
                    new Object[]{ Integer.valueOf(this.header.renderingIntent) }));
        }

        this.tags.clear();
        // One scratch entry is reused for every row; the IccTag constructor copies it, so each
        // list element gets its own values.
        IccTagEntry tag = new IccTagEntry();

        long count = this.reader.readUInt32();
        // The tag table (4-byte count plus 12 bytes per entry) follows the 128-byte header
        // and has to fit inside the profile size declared in the header.
        long maxCount = (this.header.version - 132L) / 12L;
        // Example: a size field of 400 gives (400 - 132) / 12 = 22, so a count of 23 is rejected.
        // A size below 132 makes maxCount zero or negative (100 gives -2), so any count is
        // rejected, including 0.
        if (count > maxCount)
        {
            throw new ColorProfileException(StringHelper.format("Invalid tag count {0}",
                    new Object[]{ Long.valueOf(count) }));
        }
        // Duplicate signatures are all kept; getTag returns the first.
        for (long i = 0; i < count; i++)
        {
            tag.signature = (int)this.reader.readUInt32();
            tag.offset = this.reader.readUInt32();
            tag.size = this.reader.readUInt32();
            this.tags.add(new IccTag(tag));
        }
    }

    /**
     * Linear search for the first entry with the signature. Returns null if none exists. Otherwise
     * the data is loaded on first access and the cached Tag is returned after that.
     */
    public Tag getTag(int tagSignature)
    {
        IccTag TagEntry = null;
        for (IccTag item : this.tags)
        {
            if (item.getInfo().signature == tagSignature)
            {
                TagEntry = item;
                break;
            }
        }

        if (TagEntry == null)
        {
            return null;
        }
        if (TagEntry.getData() == null)
        {
            this.loadTagData(TagEntry);
        }
        return TagEntry.getData();
    }

    private void loadTagData(IccTag z)
    {
        // Offsets are masked to unsigned. The position is set twice: first to read the type
        // signature that picks the Tag subclass, then back again so that tag.read starts at the
        // element's first byte.
        this.reader.setPosition4(z.getInfo().offset & 0xffffffffL);
        Tag tag = Tag.createTag((int)this.reader.readUInt32());
        this.reader.setPosition4(z.getInfo().offset & 0xffffffffL);
        tag.read(this.reader);

        IccProfileHeader profileHeader = this.header;
        // AToB tags map the data colour space to the PCS, BToA tags the other way round.
        switch (z.getInfo().signature)
        {
            case (int)0x41324230:
            case (int)0x41324231:
            case (int)0x41324232:
            {
                // If the cast yields null, the tag is still stored, without the seek call.
                MultiCurveTag multiCurveTag = ValueConverter.tryCast(tag, MultiCurveTag.class);
                if (multiCurveTag != null)
                {
                    multiCurveTag.seek(profileHeader.colorSpace, profileHeader.pcs);
                }
                break;
            }
            case (int)0x42324130:
            case (int)0x42324131:
            case (int)0x42324132:
            {
                MultiCurveTag multiCurveTag = ValueConverter.tryCast(tag, MultiCurveTag.class);
                if (multiCurveTag != null)
                {
                    multiCurveTag.seek(profileHeader.pcs, profileHeader.colorSpace);
                }
                break;
            }
        }
        // Caching here means the read and the switch run once per tag.
        z.setData(tag);
    }

    public IccProfileHeader getHeader()
    {
        return this.header;
    }

    /**
     * The colour-space tests compare against three distinct constants, so at most one of them is
     * true.
     */
    public boolean isCmyk()
    {
        return this.header.colorSpace == 0x434D594BL;
    }

    public boolean isRgb()
    {
        return this.header.colorSpace == 0x52474220L;
    }

    public boolean isGray()
    {
        return this.header.colorSpace == 0x47524159L;
    }
}
