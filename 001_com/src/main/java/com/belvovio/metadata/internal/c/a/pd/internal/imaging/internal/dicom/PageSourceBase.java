package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes.TagEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

/**
 Provides functionality relating to extracting image data
 from Dicom stream.
 */
public abstract class PageSourceBase extends DisposableBase implements OptionsHolder {
    /**
     * Source of format, data offset, page count and sample layout for every subclass.
     */
    protected final DicomMetadata metadata;
    /**
     The image entries.
     */
    protected PageEntry[] entries;
    /**
     Provides access to the allocation tracking container.
     */
    private MemoryScope memoryScope;
    /**
     Indicates implementation decode strategy.
     */
    public boolean isRandomAccess() {
        // Subclasses returning true are decoded through rejectRegionDecode with a raw byte loader;
        // the default uses decodeFrame with a pixel loader.
        return false;
    }

    /**
     Gets the allocation tracking container.
     */
    @Override
    public final MemoryScope getMemoryScope() {
        return this.memoryScope;
    }

    /**
     Sets the allocation tracking container.
     */
    @Override
    public final void setMemoryScope(MemoryScope value) {
        this.memoryScope = value;
    }


    protected PageSourceBase(DicomMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     Creates the type of page source depending on the format.
     @param metadata Dicom meta data.
     @return the page source
     */
    public static PageSourceBase create(DicomMetadata metadata) {
        // The format entry's index selects the page source: 0 raw, 1 encapsulated, 2 image
        // descriptor, 3 RLE; any other index is rejected.
        TagEntry tag = metadata.getFormatEntry();

        switch (tag.getIndex()) {
            case 0:
                return new RawPageSource(metadata);
            case 1:
                return new EncapsulatedPageSource(metadata);
            case 2:
                return new ImageDescriptorPageSource(metadata);
            case 3:
                return new RlePageSource(metadata);
        }
        throw new NotSupportedException(StringHelper.format("This format:'{0}', is not supported", new Object[]{tag.getDescription()}));
    }

    /**
     * Only the loader matching the decode strategy is required; the other may be null. The region
     * is cloned so callees cannot change the caller's rectangle.
     */
    public final void decodeRegion(Rectangle2 region, int frameIndex, PixelProcessor pixelLoader, BytePixelProcessor rawDataLoader) {
        if (isRandomAccess()) {
            if (rawDataLoader == null) {
                throw new ArgumentNullException("rawDataLoader");
            }

            this.rejectRegionDecode(region.Clone(), frameIndex, rawDataLoader);
        } else {
            if (pixelLoader == null) {
                throw new ArgumentNullException("pixelLoader");
            }

            this.decodeFrame(region.Clone(), frameIndex, pixelLoader);
        }
    }

    /**
     Releases the pixel buffer associated with the page index.
     @param index The page offset.
     */
    public final void releaseEntry(int index) {
        // The index is not range checked; entries must already be filled by loadFrameOffsets, and
        // a null slot is skipped.
        PageEntry pageData = entries[index];
        if (pageData != null) {
            pageData.releaseData();
        }
    }

    /**
     Decodes the frame pixels and store the result using the pixel loader.
     @param region The source region to read.
     @param frameIndex The frame offset.
     @param pixelLoader The pixel pixelLoader.
     */
    protected abstract void decodeFrame(Rectangle2 region, int frameIndex, PixelProcessor pixelLoader);

    /**
     Decodes the specified frame region using the raw data loader.
     @param region The source region to read.
     @param frameIndex The frame offset.
     @param rawDataLoader The raw data loader.
     */
    protected abstract void rejectRegionDecode(Rectangle2 region, int frameIndex, BytePixelProcessor rawDataLoader);

    /**
     Locates and registers the contiguous frame data required for a
     client to load the all frames.
     @param stream The data stream.
     */
    public abstract void loadFrameOffsets(DataStream stream);

    /**
     Locates and registers the contiguous frame data required for a
     client to load the specified frame.
     @param stream The data stream.
     @param frameIndex The frame offset.
     */
    public abstract void loadFrame(DataStream stream, int frameIndex, LoadOptions2 loadOptions);

    /**
     Dispose managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Disposes every page entry, which also releases its data, before the base class releases
        // its own resources.
        if (entries != null) {
            for (PageEntry entry : entries) {
                if (entry != null) {
                    entry.dispose();
                }
            }
        }

        super.releaseManagedResources();
    }


    protected static int readUInt32(DataStream stream) {
        // Reads four bytes and converts them through ByteConverter; the result is an int, so
        // values above Integer.MAX_VALUE come back negative.
        byte[] bytes = new byte[4];
        stream.read(bytes, 0, bytes.length);
        return ByteConverter.toInt32(bytes, 0);

    }

    protected static void seekRelative(long value, DataStream stream) {
        // The target is the current position plus value, checked against the stream length by
        // seekTo.
        seekTo((stream.getPosition() + value), stream);
    }

    protected static void seekTo(long position, DataStream stream) {
        // Positioning exactly at the end is allowed; only positions past the length throw.
        if (position > (stream.getLength()))
            throw new OverflowException("The stream position out of range.");

        stream.setPosition(position);
    }

    protected static void copyStream(DataStream fileStream, StreamBuffer tempStream, long length) {
        int bufSize;
        bufSize = 8192;

        long fixedLength;
        byte[] buf;
        // Copying is capped at the end of the stream, e.g. position 100, length 500, stream length
        // 400 copies only 300 bytes.
        fixedLength = Math.min((fileStream.getPosition() + length), fileStream.getLength());

        buf = new byte[bufSize];

        while ((fileStream.getPosition() < fixedLength)) {
            // Compares against length, not fixedLength, to decide if a full 8192-byte chunk fits;
            // otherwise the last chunk is sized to the remaining bytes.
            if (((fileStream.getPosition() + bufSize) < length)) {
                bufSize = 8192;
            } else {
                bufSize = (int) (fixedLength - fileStream.getPosition());
            }

            // A new buffer is allocated when the chunk size changes, since read and write always
            // use the whole buffer length.
            if (!(bufSize == buf.length)) {
                buf = new byte[bufSize];
            }

            fileStream.read(buf, 0, buf.length);
            tempStream.write(buf, 0, buf.length);
        }
    }

    protected final int getBytesPerPixel() {
        // Whole bytes per sample times samples per pixel, e.g. 16 bits and 3 samples give 2 * 3 =
        // 6 bytes; bit depths below 8 give 0.
        return (metadata.getBitsPerSample() >> 3) * metadata.getSamplesPerPixel();
    }

}
