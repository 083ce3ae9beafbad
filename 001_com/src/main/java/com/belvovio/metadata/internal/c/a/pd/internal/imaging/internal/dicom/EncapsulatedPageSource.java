/*
 * Decodes frames that are stored as separate compressed items in the pixel data. loadFrameOffsets
 * reads the offset table to fill the pages array with each frame's start. loadFrame then hands the
 * bytes at that start to the first loader registered for format 8 and stores the resulting image
 * source in the page entry. decodeFrame later splits a requested rectangle into cache-sized tiles
 * and has the shared image processor decode each tile from that stored source. The calls must run
 * in that order, since each one reads what the previous step stored in pages; byte-level
 * decodeRegion is refused.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RectangleOps;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.UnsupportedColorFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ProcessorParameters;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.MissingDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DescriptorRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// Used for encapsulated streams, whose frames are decoded by a registered image loader.
class EncapsulatedPageSource extends PageSourceBase {
    public EncapsulatedPageSource(DicomMetadata header) {
        super(header);
    }

    @Override
    protected void decodeFrame(Rectangle rectangle, int frameIndex, PixelProcessor pixelProcessor) {
        // Only loadFrame stores an image source in the page, so a frame that was never loaded, or
        // whose data is not of format 8, ends in MissingDataException.
        ImageSource source = ValueConverter.tryCast(pages[frameIndex].getData(), ImageSource.class);
        if (source == null || !(source.getFileFormat() == 8))
            throw new MissingDataException("The Decoder data is missing");
        ImageProcessor processor = ImageProcessor.getInstance();
        int processorToken = processor.hashCode();
        int sourceToken = source.hashCode();
        int referenceToken = processorToken ^ sourceToken;
        processor.beginFrame(source, referenceToken);
        // Parameter 1 of the pixel processor is read as bits per component, and the cache uses it
        // with the rectangle to choose the tile size; a pixel processor that is not a
        // ProcessorParameters fails this cast.
        int bitsPerComponent = (int) ((ProcessorParameters) pixelProcessor).getParameter(1L);
        Rectangle tileRectangle = getCache().acquire(bitsPerComponent, rectangle, this);
        try {
            // The inner finally disposes the iterator when it is Disposable, and the outer finally
            // releases the cache reservation, so both run even when a tile fails to decode.
            Iterator iterator = RectangleOps.splitIntoTiles(rectangle, tileRectangle).iterator();
            try {
                while (iterator.hasNext())
                    processor.decodeTile(source, (Rectangle) iterator.next(), pixelProcessor);
            } finally {
                if (ValueConverter.isAssignable(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        } finally {
            getCache().release(this);
        }
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int frameIndex, BytePixelProcessor pixelProcessor) {
        // Only decodeFrame produces pixels for this source.
        throw new NotSupportedException();
    }

    @Override
    public void loadFrame(DataStream stream, int frameIndex, LoadOptions options) {
        // Adding 4 to the frame's offset moves past the four bytes that come before the frame
        // length, which the next read consumes.
        stream.setPosition(0);
        seekTo(pages[frameIndex].getOffset() + 4, stream);
        // skip the frame length
        readUInt32(stream);
        StreamContainer frameStream = new StreamContainer(stream);
        // The cache is attached to loaders that hold options before anything is loaded, and the
        // same cache later initializes the loaded source.
        ImageLoader loader = DescriptorRegistry.getFirstSupportedDescriptorByFileFormat(8).createInstance();
        if (ValueConverter.isInstanceOf(loader, OptionsHolder.class))
            ((OptionsHolder) loader).attach(getCache());
        try {
            // A load without overrides is tried first, and if it throws
            // UnsupportedColorFormatException the catch block loads the same frame stream again
            // with a JpegOverrideInfo.
            ImageSource source = (ImageSource) loader.load(frameStream, null);
            source.initialize(getCache(), false);
            pages[frameIndex].setData(source);
        } catch (UnsupportedColorFormatException e) {
            // need to use JpegOverrideInfo
            JpegOverrideInfo overrideInfo = new JpegOverrideInfo();
            // For example, "RGB" sets transform 4, "MONOCHROME2" sets 0 and "YBR_PARTIAL_420" sets
            // 1, while any other interpretation leaves the override at its default.
            String photometric = header.getPhotometricInterpretation();
            if ("RGB".equals(photometric))
                overrideInfo.setTransform(4);
            else if ("MONOCHROME2".equals(photometric))
                overrideInfo.setTransform(0);
            else if ("YBR_PARTIAL_420".equals(photometric))
                overrideInfo.setTransform(1);
            // A failure on this second load is not caught and reaches the caller, and the page is
            // then left without data.
            ImageSource source = (ImageSource) loader.load(frameStream, overrideInfo);
            source.initialize(getCache(), false);
            pages[frameIndex].setData(source);
        }
    }

    @Override
    public void loadFrameOffsets(DataStream stream) {
        stream.setPosition(0);
        // offset table
        seekTo(header.getDataOffset() + 4, stream);
        // A frame count of zero still gives one page, so a header without a count is read as a
        // single frame.
        pages = new PageEntry[(header.getFrameCount() == 0) ? 1 : header.getFrameCount()];
        // frames start right after the offset table
        long framesStart = stream.getPosition() + 4 + readUInt32(stream);
        // With a single page the table entries are not read, and the page simply starts at
        // framesStart.
        if (pages.length == 1) {
            // all frames
            PageEntry entry = new PageEntry();
            entry.setOffset(framesStart);
            pages[0] = entry;
        } else {
            int frameIndex = 0;
            // Reading stops at the end of the table or the stream; later pages follow below.
            while (stream.getPosition() < framesStart && stream.getPosition() < stream.getLength()) {
                // Entries are relative to framesStart, so with framesStart 112 an entry of 0 gives
                // 112 and an entry of 5000 gives 5112.
                long frameOffset = readUInt32(stream) + framesStart;
                PageEntry entry = new PageEntry();
                entry.setOffset(frameOffset);
                // A table with more entries than the header's frame count throws instead of
                // growing pages.
                if (frameIndex >= pages.length)
                    throw new ArgumentOutOfRangeException("Page index out of range.");
                pages[frameIndex] = entry;
                frameIndex++;
            }
            // Frames without a table entry are taken as one fragment each, following the last one.
            for (; frameIndex < pages.length; frameIndex++) {
                // A page without a table entry starts 8 bytes past the previous page plus the
                // previous fragment's length, which is read 4 bytes before that point. For
                // example, a previous page at 5112 with length 3000 gives 8120.
                long fragmentOffset = frameIndex == 0 ? framesStart : pages[frameIndex - 1].getOffset() + 8;
                // When the computed offset already lies past the stream end, no length is read and
                // the page offset stays at the previous offset plus 8.
                if (frameIndex > 0 && fragmentOffset <= stream.getLength()) {
                    seekTo(fragmentOffset - 4, stream);
                    // The mask takes the length as unsigned, so a length with the top bit set is
                    // added as a positive value.
                    fragmentOffset += readUInt32(stream) & 0xFFFFFFFFL;
                }
                pages[frameIndex] = new PageEntry();
                pages[frameIndex].setOffset(fragmentOffset);
            }
        }
    }
}
