/*
 * Models one type-2 link data source: the constructor hands type 2 to LinkDataSource, which
 * creates the default descriptor entries these getters read. Each getter checks the type, the
 * version and the library-link flag, and throws ImageFormatException when the property does not
 * apply. Name and path values come from the inherited items map, with trailing NUL characters
 * removed. writeBody writes a descriptor list of every item except compInfo, then a 16-byte date
 * from version 3 on, then an 8-byte file size. LinkDataSource.getRecordSize counts exactly this
 * layout for type 2.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.shaded.engine.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.imaging.pixels.CollectionHelper;
import com.belvovio.metadata.internal.imaging.pixels.ValueConverter;
import com.belvovio.metadata.internal.imaging.pixels.ValueFilter;
import com.belvovio.metadata.internal.streams2.OffsetStream;

public class FileLinkData extends LinkDataSource
{
    /**
     * Only getDate exposes this, and only for type 2 at version 3 or later. writeBody treats a
     * DateTime whose ticks are 0 as empty.
     */
    private final DateTime date = new DateTime();
    /**
     * Written as an int64 at the very end of the body. It stays 0 unless something else sets it.
     */
    private long fileSize;

    public FileLinkData()
    {
        // Type 2 makes the base constructor run initDefaultItems, so the fullPath, "Nm  " and
        // relPath entries read below exist from the start.
        super(2);
    }

    public final DateTime getDate()
    {
        if (this.getType() != 2 || this.getVersion() < 3)
        {
            throw new ImageFormatException("You cannot access Date property, it is available only for liFE data source with version 3 or greater");
        }

        return this.date;
    }

    public final long getFileSize()
    {
        if (this.getType() != 2)
        {
            throw new ImageFormatException("You cannot access FileSize property, it is available only for liFE data source");
        }

        return this.fileSize;
    }

    public final String getFileName()
    {
        if (this.getType() != 2 && this.getType() != 1)
        {
            throw new ImageFormatException("You cannot access FileName property, it is available only for liFE or liFE data source");
        }

        // Library links keep their name under libraryName and ordinary links keep it under "Nm  ".
        // Stored values carry trailing NULs, which trimEnd strips, so "a.psd\0" becomes "a.psd".
        if (this.isLibraryLink())
        {
            return StringHelper.trimEnd(((StringItem)this.getItem("libraryName")).getValue(), new char[]{'\0'});
        }
        else
        {
            return StringHelper.trimEnd(((StringItem)this.getItem("Nm  ")).getValue(), new char[]{'\0'});
        }
    }

    public final String getFullPath()
    {
        if (this.getType() != 2)
        {
            throw new ImageFormatException("You cannot access FullPath property, it is available only for liFE data source");
        }

        return StringHelper.trimEnd(((StringItem)this.getItem("fullPath")).getValue(), new char[]{'\0'});
    }

    public final String getRelativePath()
    {
        // RelativePath and ElementName exclude each other. The first needs libraryLink false and
        // the second needs it true.
        if (this.getType() != 2 || this.isLibraryLink())
        {
            throw new ImageFormatException("You cannot access RelativePath property, it is available only for liFE data source when IsLibraryLink is false");
        }

        return StringHelper.trimEnd(((StringItem)this.getItem("relPath")).getValue(), new char[]{'\0'});
    }

    public final String getElementName()
    {
        if (this.getType() != 2 || !this.isLibraryLink())
        {
            throw new ImageFormatException("You cannot access ElementName property, it is available only for liFE data source when IsLibraryLink is true");
        }

        return StringHelper.trimEnd(((StringItem)this.getItem("elementName")).getValue(), new char[]{'\0'});
    }

    @Override
    public void writeBody(OffsetStream g)
    {
        // compInfo is left out here because LinkDataSource.write emits it in its own list when
        // hasCompInfo is set. With the default items this writes descVersion, fullPath, "Nm  " and
        // relPath.
        writeElementList(g, "ExternalFileLink"
                , CollectionHelper.filter(CollectionHelper.map(this.items.getKeys()
                        , new ValueConverter<String, String>()
                        {
                            @Override
                            public String convert(String value)
                            {
                                return value;
                            }
                        }, String.class
                )
                        , new ValueFilter<String>()
                        {
                            @Override
                            public boolean accept(String value)
                            {
                                return !"compInfo".equals(value);
                            }
                        }, String.class
                )
        );

        // The date exists only from version 3, matching the 16 bytes getRecordSize adds for type 2
        // at that version.
        if (this.getVersion() >= 3)
        {
            // No date still takes 16 bytes: 4 for the year, four single bytes, then an 8-byte
            // double, all zero. This keeps the field width fixed.
            if (this.getDate().getTicks() == 0) // Empty
            {
                g.write(new byte[16]);
            }
            else
            {
                // structure: {int Y, byte M, byte D, byte h, byte m, double sec}
                g.write(BitConverter.getBytesInt32(this.getDate().getYear()));
                g.writeByte((byte) this.getDate().getMonth());
                g.writeByte((byte) this.getDate().getDay());
                g.writeByte((byte) this.getDate().getHour());
                g.writeByte((byte) this.getDate().getMinute());
                // Seconds and milliseconds are folded into one double, so 12 s and 250 ms are
                // written as 12.25.
                g.write(BitConverter.getBytesDouble(this.getDate().getSecond() + (double) this.getDate().getMillisecond() / 1000));
            }
        }

        // This is the last body field, and it matches the final size += 8 in the type-2 branch of
        // getRecordSize.
        g.write(BitConverter.getBytesInt64(this.getFileSize()));
    }
}
