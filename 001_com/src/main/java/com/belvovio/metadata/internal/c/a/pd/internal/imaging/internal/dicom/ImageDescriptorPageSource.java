/*
 * Finds where each frame starts in the data found at the metadata's data offset, then copies a
 * frame into a temporary stream and hands it to the image loader registered for file format 512.
 * loadFrameOffsets must run first to fill the inherited entries array. loadFrame stores the loaded
 * ImageSource in that frame's entry and disposes any earlier one. decodeFrame then reads that
 * source tile by tile inside a region taken from the memory scope.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RectangleOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.RegionDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DescriptorRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 Provides functionality relating to locating each image in
 a Dicom stream using the Image Descriptor transfer syntax.
 */
class ImageDescriptorPageSource extends PageSourceBase {
    public ImageDescriptorPageSource(DicomMetadata metadata) {
        super(metadata);
    }


    @Override
    public void loadFrameOffsets(DataStream stream) {
        stream.setPosition(0);
        seekRelative((metadata.getDataOffset() + 4), stream);

        // Load the length of the rest of the header
        entries = new PageEntry[(metadata.getPageCount() == 0) ? 1 : metadata
                .getPageCount()];
        // Java reads the position before readUInt32 advances it, so with position p and a stored
        // length L, stopAt = p + 4 + L, the first byte after the table; for example, p = 100 and L
        // = 16 give 120.
        long stopAt = (stream.getPosition() + 4) + readUInt32(stream);

        // If this is a single image stream then just add the entire image.
        if (entries.length == 1) {
            // A single page starts right after the table, whatever the table contains.
            PageEntry info = new PageEntry();
            info.setOffset(stopAt);
            this.entries[0] = info;
            return;
        }

        // This is a multi-page file, so split the pages into their separate frames
        int index = 0;
        // Each 4-byte table value is relative to stopAt, so values 0 and 2000 give offsets 120 and
        // 2120; reading stops at the end of the table or the end of the stream.
        while ((stream.getPosition() < stopAt)
                && (stream.getPosition() < stream.getLength())) {
            long offset = (stopAt + readUInt32(stream));
            PageEntry info = new PageEntry();
            info.setOffset(offset);
            // A table with more values than there are pages is rejected instead of overrunning the
            // array.
            if (index >= entries.length) {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
            entries[index++] = info;
        }
        // Frames without a table entry are taken as one fragment each, following the last one.
        for (; index < entries.length; index++) {
            // With an empty table the first frame starts at stopAt. Otherwise each frame starts at
            // the previous offset plus 8 plus the unsigned 32-bit length stored at the previous
            // offset plus 4, so 2120 with a length of 500 gives 2628.
            long fragmentOffset = index == 0 ? stopAt : entries[index - 1].getOffset() + 8;
            // Beyond the end of the stream no length is read, and the frame is left at the
            // previous offset plus 8.
            if (index > 0 && fragmentOffset <= stream.getLength()) {
                seekTo(fragmentOffset - 4, stream);
                fragmentOffset += readUInt32(stream) & 0xFFFFFFFFL;
            }
            entries[index] = new PageEntry();
            entries[index].setOffset(fragmentOffset);
        }
    }

    @Override
    protected void decodeFrame(Rectangle2 region, int frameIndex, PixelProcessor pixelLoader) {
        ImageSource sourceData = Operators.tryCast(entries[frameIndex].getData(), ImageSource.class);

        // Only a source that loadFrame stored for this index, with file format 512, passes this
        // check.
        if ((sourceData == null) || (!((sourceData.getFileFormat()) == 512L))) {
            throw new DxfHeaderKey("The Decoder data is missing");
        }

        ImageProcessor processor = ImageProcessor.getInstance();
        processor.registerSource(sourceData, ((int) (processor.hashCode() ^ sourceData.hashCode())));

        // pixelLoader must be a RegionDecoder here, or the cast throws.
        int regionIndex = (int) ((RegionDecoder) pixelLoader)
                .getRegionIndex(1L);
        // The region acquired here is released in the outer finally, even when tile processing
        // throws.
        Rectangle2 region2D = getMemoryScope().acquireRegion(regionIndex, region, this);

        try {
            Iterator iterator = RectangleOps.splitIntoTiles(region, region2D).iterator();
            try {
                while (iterator.hasNext()) {
                    processor.processRegion(sourceData, (Rectangle2) iterator.next(), pixelLoader);
                }
            } finally {
                // the tile enumeration may hold resources of its own
                if (Operators.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            getMemoryScope().releaseRegion(this);
        }
    }

    /**
     * decodeRegion calls this only when isRandomAccess is true, which the base class returns false
     * for and this class leaves unchanged.
     */
    @Override
    protected void rejectRegionDecode(Rectangle2 region, int frameIndex, BytePixelProcessor rawDataLoader) {
        throw new NotSupportedException();
    }

    @Override
    public void loadFrame(DataStream stream, int frameIndex, LoadOptions2 loadOptions) {
        stream.setPosition(0);
        // Skips 4 bytes past the frame offset and then reads and discards the next 32-bit value,
        // so copying starts at the offset plus 8.
        seekRelative(entries[frameIndex].getOffset() + 4, stream);
        readUInt32(stream);

        // The copy runs from there to 8 bytes before the end of the stream, not only to the end of
        // this frame.
        long length = (stream.getLength() - stream.getPosition()) - 8;
        StreamBuffer tempStream = TempStreamManager.createStream(length);

        copyStream(stream, tempStream, length);

        ImageLoader descriptor = DescriptorRegistry
                .getFirstSupportedDescriptorByFileFormat(512L)
                .createInstance();

        // Shares this source's memory scope, so allocations made while loading are tracked in the
        // same scope.
        if (Operators.isInstanceOf(descriptor, OptionsHolder.class)) {
            ((OptionsHolder) descriptor).setMemoryScope(getMemoryScope());
        }

        ImageSource sourceData = (ImageSource) descriptor.load(tempStream, new LoadOptions2());
        sourceData.attachStream(tempStream);
        sourceData.initialize(getMemoryScope(), false);


        // Any data left from an earlier load of this frame is disposed before the new source
        // replaces it.
        Disposable disposable = Operators.tryCast(entries[frameIndex].getData(), Disposable.class);
        if (disposable != null) disposable.dispose();

        entries[frameIndex].setData(sourceData);
    }


}
