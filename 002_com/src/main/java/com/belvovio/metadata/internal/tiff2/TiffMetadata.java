/*
 * Serializes the TIFF metadata held in the inherited item slots into a byte array, and adds
 * default entries for tags the cache lacks. toByteArray copies the primary and secondary arrays
 * into lists and lets addMissingEntries append defaults. It then builds one Ifd from the three
 * arrays and writes the header and that IFD. When setRasterImage supplied an image before the
 * call, a second IFD follows, and its entries 513 and 514 receive the offset and byte length of
 * the saved image.
 */
package com.belvovio.metadata.internal.tiff2;

import com.belvovio.metadata.internal.core.shared.engine.system.SystemArray;
import com.belvovio.metadata.internal.core.shared.engine.system.io.MemoryStream;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.shared.engine.internal.ifd.IfdEntry;
import com.belvovio.metadata.internal.core.shared.engine.internal.ifd.Ifd;
import com.belvovio.metadata.internal.core.shared.engine.internal.ifd.Rational;
import com.belvovio.metadata.internal.core.shared.engine.internal.streams.TiffStream;
import com.belvovio.metadata.internal.core.shared.engine.internal.tags.TiffByteArray;
import com.belvovio.metadata.internal.core.shared.engine.internal.tags.TiffRationalArray;
import com.belvovio.metadata.internal.core.shared.engine.internal.tags.TiffUnsignedLongArray;
import com.belvovio.metadata.internal.core.shared.engine.internal.tags.TiffUnsignedShortArray;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.shared.engine.internal.memcache.RasterImage;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.StreamSource;

public final class TiffMetadata extends FrameMetadata
{
	/**
	 * Stays null unless setRasterImage was called, and decides in toByteArray whether a second IFD
	 * and image data are written.
	 */
	private RasterImage rasterImage;

    public TiffMetadata()
    {
    }

    public int getResolutionUnit() {
        return NumberUtil.castToInt(Integer.valueOf(getIntItem(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        setIntItem(296, value, -1);
    }

    public void setRasterImage(RasterImage rasterImage)
    {
        this.rasterImage = rasterImage;
    }

    public Rational getXResolution() {
        return getObjectItem(282);
    }

    public void setXResolution(Rational value) {
        setObjectItem(282, value, -1);
    }

    public Rational getYResolution() {
        return getObjectItem(283);
    }

    public void setYResolution(Rational value) {
        setObjectItem(283, value, -1);
    }

    public byte[] toByteArray()
    {
        // All output goes to an in-memory stream, whose bytes are returned at the end.
        TiffStream stream = new TiffStream(new MemoryStream());

        List2 dataEntries = new List2<>(SystemArray.asGenericList(getPrimaryItems()));
        List2 entries = new List2<>(SystemArray.asGenericList(getSecondaryItems()));
        IfdEntry[] ifdEntryArray = getTertiaryItems();

        // Must run before the lists become arrays so that the defaults are part of the first IFD.
        addMissingEntries(dataEntries, entries);

        IfdEntry[] dataEntryArray = (IfdEntry[])dataEntries.toArray(new IfdEntry[0]);
        IfdEntry[] entryArray = (IfdEntry[])entries.toArray(new IfdEntry[0]);

        Ifd ifd = new Ifd(dataEntryArray, entryArray, ifdEntryArray);

        Ifd.writeHeader(stream);

        long ifdLength = ifd.getByteLength();
        // ifdStart is the position right after the header, so the IFD spans ifdStart to ifdStart
        // plus ifdLength, and the offset passed to writeTo points just past it.
        long ifdStart = NumberUtil.castToLong(Long.valueOf(stream.getPosition()), 11);

        if (rasterImage == null)
        {
            // Without an image, the first IFD is written with the end of its own bytes as the next
            // offset and true as the last argument.
            ifd.writeTo(stream, NumberUtil.castToLong(Long.valueOf(NumberUtil.castToLong(Long.valueOf(ifdStart), 10) + NumberUtil.castToLong(Long.valueOf(ifdLength), 10)), 10), true);
        }
        else
        {
            // With an image, the same offset is passed, which is where the second IFD will start,
            // but the last argument is false.
            ifd.writeTo(stream, NumberUtil.castToLong(Long.valueOf(NumberUtil.castToLong(Long.valueOf(ifdStart), 10) + NumberUtil.castToLong(Long.valueOf(ifdLength), 10)), 10), false);
            // second IFD describing the thumbnail image, whose data follows it aligned to 4 bytes
            TiffUnsignedShortArray entry0 = new TiffUnsignedShortArray(259);
            entry0.setValues(new int[]{(int)6});
            TiffRationalArray entry1 = new TiffRationalArray(282);
            entry1.setRationals(new Rational[]{new Rational(72L, 1L)});
            TiffRationalArray entry2 = new TiffRationalArray(283);
            entry2.setRationals(new Rational[]{new Rational(72L, 1L)});
            TiffUnsignedShortArray entry3 = new TiffUnsignedShortArray(296);
            entry3.setValues(new int[]{(int)2});
            // Offset and length start at 0 as placeholders, so the IFD's byte length can be
            // measured now and the real values set later fit the same space.
            TiffUnsignedLongArray entry4 = new TiffUnsignedLongArray(513);
            entry4.setValues(new long[]{0});
            TiffUnsignedLongArray entry5 = new TiffUnsignedLongArray(514);
            entry5.setValues(new long[]{0});
            // The second IFD holds only these six entries and passes null for the other two
            // arrays.
            ifd = new Ifd(new IfdEntry[]{ entry0, entry1, entry2, entry3, entry4, entry5 }, null, null);
            ifdLength = ifd.getByteLength();
            // This position is read after the first IFD was written, so the second IFD starts
            // where the stream stopped.
            ifdStart = NumberUtil.castToLong(stream.getPosition(), 11);
            long thumbnailOffset = NumberUtil.castToLong(NumberUtil.castToLong(ifdStart, 10) + NumberUtil.castToLong(ifdLength, 10), 10);
            // For example, an offset of 150 gives 150 % 4 = 2 and a padding of 2, which moves it
            // to 152. An offset of 152 gives a padding of 4, which the check skips, so the offset
            // stays unchanged.
            long padding = 4L - NumberUtil.castToLong(NumberUtil.castToLong(thumbnailOffset, 10) % 4L, 10);
            if (NumberUtil.castToLong(Long.valueOf(padding), 10) != 4L)
            {
                thumbnailOffset = NumberUtil.castToLong(NumberUtil.castToLong(thumbnailOffset, 10) + NumberUtil.castToLong(padding, 10), 10);
            }
            // Jumps past the space reserved for the second IFD and saves the image there, leaving
            // the bytes between the IFD and the padded offset unwritten here.
            stream.seek(NumberUtil.castToOffset(Long.valueOf(thumbnailOffset), 10), 0);
            rasterImage.save(StreamSource.fromStream(stream));
            // The image's length is how far saving advanced the stream past thumbnailOffset.
            long thumbnailLength = NumberUtil.castToLong(NumberUtil.castToLong(NumberUtil.castToLong(stream.getPosition(), 11), 10) - NumberUtil.castToLong(thumbnailOffset, 10), 10);
            entry4.setValues(new long[]{thumbnailOffset});
            entry5.setValues(new long[]{thumbnailLength});
            long nextOffset = NumberUtil.castToLong(NumberUtil.castToLong(thumbnailOffset, 10) + NumberUtil.castToLong(thumbnailLength, 10), 10);
            // Returns to the reserved space and writes the second IFD now that entries 513 and 514
            // hold the real offset and length, with the next offset pointing at the end of the
            // image data.
            stream.seek(NumberUtil.castToOffset(Long.valueOf(ifdStart), 10), 0);
            ifd.writeTo(stream, nextOffset, true);
        }
        return stream.toByteArray();
    }

    /**
     * Appends a default entry for each checked tag that hasEntry reports absent and leaves present
     * tags alone. Tags 282, 283, 296 and 531 go to the first list, and 36864, 37121 and 40961 go
     * to the second, each at most once per call.
     */
    private void addMissingEntries(List2<IfdEntry> dataEntries, List2<IfdEntry> entries)
    {
        if (!hasEntry(282))
        {
            TiffRationalArray entry = new TiffRationalArray(282);
            // The default resolution is a Rational built from 96 alone, while the thumbnail IFD
            // uses 72/1.
            entry.setRationals (new Rational[]{ new Rational(96L)});
            dataEntries.addItem(entry);
        }
        if (!hasEntry(283))
        {
            TiffRationalArray entry = new TiffRationalArray(283);
            entry.setRationals (new Rational[]{ new Rational(96L)});
            dataEntries.addItem(entry);
        }
        if (!hasEntry(296))
        {
            TiffUnsignedShortArray entry = new TiffUnsignedShortArray(296);
            entry.setValues (new int[]{2});
            dataEntries.addItem(entry);
        }
        if (!hasEntry(531))
        {
            TiffUnsignedShortArray entry = new TiffUnsignedShortArray(531);
            entry.setValues (new int[]{1});
            dataEntries.addItem(entry);
        }
        if (!hasEntry(36864))
        {
            TiffByteArray entry = new TiffByteArray(36864);
            // The entry is added with an empty byte array as its value rather than being omitted.
            entry.setValue(new byte[]{});
            entries.addItem(entry);
        }
        if (!hasEntry(37121))
        {
            TiffByteArray entry = new TiffByteArray(37121);
            entry.setValue(new byte[]{});
            entries.addItem(entry);
        }
        if (!hasEntry(40961))
        {
            TiffUnsignedShortArray entry = new TiffUnsignedShortArray(40961);
            entry.setValues (new int[]{1});
            entries.addItem(entry);
        }
    }
}
