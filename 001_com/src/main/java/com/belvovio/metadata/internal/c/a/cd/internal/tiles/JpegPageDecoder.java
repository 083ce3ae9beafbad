/*
 * Finds the frames of an encapsulated pixel-data stream and decodes them through the registered
 * loader for format code 8. readHeader builds the PageEntry table from the offset table after the
 * pixel-data offset, or walks fragment lengths when that table is empty. loadPage must then run
 * for a frame to attach its decoded ColorTarget. decodeRegion reads that data back, tile by tile,
 * into a sink. The decoded data lives in pages[frame] and both methods use it, so decoding a frame
 * before loading it fails.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoadedImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WmfRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.decoding.DecoderException;
import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.JpegDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

class JpegPageDecoder extends PageDecoder {
    public JpegPageDecoder(DicomImageInfo info) {
        super(info);
    }

    @Override
    public void readHeader(Stream stream) {
        // Rewinds first so the relative advance lands at pixelDataOffset + 4 from the stream
        // start. For example, a pixel data offset of 100 leaves the position at 104, where the
        // 4-byte offset-table length is read.
        stream.setPosition(0);
        advanceStream(info.getPixelDataOffset() + 4, stream);
        long offset = stream.getPosition();
        // A frame count of zero is treated as a single frame.
        pages = new PageEntry[info.getFrameCount() == 0 ? 1 : info.getFrameCount()];
        offset += 4;
        // bound ends as the first byte past the offset table, the base every table entry is added
        // to. With the position at 104, offset becomes 108, and a table length of 8 gives bound
        // 116.
        long bound = offset;
        bound += readInt(stream);
        // A single frame needs no table entries, because it starts right after the table.
        if (pages.length == 1) {
            PageEntry entry = new PageEntry();
            entry.setOffset(bound);
            pages[0] = entry;
            return;
        }
        int index = 0;
        if (bound == offset) {
            // empty offset table: walk the frames one after another
            PageEntry entry = new PageEntry();
            entry.setOffset(bound);
            pages[0] = entry;
            ++index;
            // Each following frame starts after the previous item's 8-byte header plus its length,
            // so a frame at 116 whose length field reads 1000 puts the next one at 1124. The walk
            // stops early when the stream runs out, which leaves later slots null.
            while (index < pages.length && stream.getPosition() < stream.getLength()) {
                seekTo(pages[index - 1].getOffset() + 4, stream);
                int length = readInt(stream);
                bound = (int) (stream.getPosition() + length);
                // A negative length would move the next offset backwards, so it is rejected.
                if (length < 0) {
                    throw new ArgumentOutOfRangeException("Frame offset is out of range.");
                }
                PageEntry entry2 = new PageEntry();
                entry2.setOffset(bound);
                pages[index] = entry2;
                ++index;
            }
        } else {
            // Each 4-byte table entry is relative to bound. Reading stops at bound or at the
            // stream end, and more entries than frames are rejected.
            for (; stream.getPosition() < bound && stream.getPosition() < stream.getLength(); ++index) {
                long pageOffset = readInt(stream) + bound;
                PageEntry entry = new PageEntry();
                entry.setOffset(pageOffset);
                if (index >= pages.length) {
                    throw new ArgumentOutOfRangeException("Page index out of range.");
                }
                pages[index] = entry;
            }
        }

        // When fewer frames were found than the header declared, the table is resized to the value
        // MathUtils.ceilingPowerOfTwo returns for the found count, and the frame count is set to
        // match. The one-element wrapper lets SystemArray.resize hand back the replaced array, and
        // a missing first entry is then filled with bound.
        if (index < info.getFrameCount()) {
            int value = MathUtils.ceilingPowerOfTwo(1, index);

            PageEntry[][] temp = new PageEntry[1][];
            temp[0] = pages;
            SystemArray.resize(temp, value);
            pages = temp[0];
            info.setFrameCount(value);
            if (pages[0] == null) {
                PageEntry entry4 = new PageEntry();
                entry4.setOffset(bound);
                pages[0] = entry4;
            }
        }
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int frame, ImageDataSink pixelLoader) {
        ColorTarget pageData;
        // Only data left by loadPage with format code 8 is accepted; anything else, including a
        // frame that was never loaded, raises DataMissmatchError.
        if ((pageData = TypeConverter.cast(pages[frame].getData(), ColorTarget.class)) != null &&
                pageData.getFormatCode() == 8) {
            WmfRecord decoder = WmfRecord.getInstance();
            // Registers the page data with the shared WmfRecord instance, under a key mixed from
            // both hash codes, before any tile is decoded from it.
            decoder.register(pageData, decoder.hashCode() ^ pageData.hashCode());
            // pixelLoader must also be a ProgressTracker, because its next value sets the size
            // requested from the owner's pool.
            int bufferSize = (int) ((ProgressTracker) pixelLoader).nextValue(1);
            // The rented rectangle sets the tile size, and the finally block releases this
            // decoder's rental even when a tile fails.
            Rectangle buffer = getOwner().rent(bufferSize, rectangle.Clone(), this).Clone();
            try {
                Iterator iterator = TileGrid.getTiles(rectangle.Clone(), buffer.Clone()).iterator();
                while (iterator.hasNext()) {
                    Rectangle tile = (Rectangle) iterator.next();
                    WmfRecord.decode(pageData, tile.Clone(), pixelLoader);
                }
            } finally {
                getOwner().release(this);
            }
        } else {
            throw new DataMissmatchError("The Decoder data is missing");
        }
    }

    @Override
    protected void decodeRegionRaw(Rectangle rectangle, int frame, ImageDecodeOptions rawDataLoader) {
        throw new NotSupportedException();
    }

    @Override
    public void loadPage(Stream stream, int frame, ColorMap palette) {
        stream.setPosition(0);
        // Seeks past the item tag to the frame's length field, then reads and drops that field so
        // the loader starts at the frame data.
        advanceStream(pages[frame].getOffset() + 4, stream);
        readInt(stream);
        StreamContainer container = new StreamContainer(stream.toInputStream());
        LoadedImage instance = LoaderRegistry.findLoaderByFormat(8).create();
        if (TypeConverter.isInstance(instance, TableHolder.class)) {
            ((TableHolder) instance).setOwner(getOwner());
        }
		try {
			// The first attempt uses default options; a DecoderException triggers exactly one
			// retry with an explicit color mode.
			ColorTarget pageData = (ColorTarget) instance.load(container, null);
			pageData.initialize(getOwner(), false);
			pages[frame].setData(pageData);
		} catch (DecoderException ignored) {
			// retry with the color mode taken from the photometric interpretation
			JpegDecodeOptions opt = new JpegDecodeOptions();
			// RGB, MONOCHROME2 and YBR_PARTIAL_420 map to Rgb, Grayscale and YCbCr; any other
			// value keeps the options' default mode. If the retry also fails, its exception
			// propagates.
			String photometric = info.getPhotometricInterpretation();
			if ("RGB".equals(photometric)) {
				opt.setColorMode(JpegCompressionColorMode.Rgb);
			} else if ("MONOCHROME2".equals(photometric)) {
				opt.setColorMode(JpegCompressionColorMode.Grayscale);
			} else if ("YBR_PARTIAL_420".equals(photometric)) {
				opt.setColorMode(JpegCompressionColorMode.YCbCr);
			}
			ColorTarget pageData2 = (ColorTarget) instance.load(container, opt);
			pageData2.initialize(getOwner(), false);
			pages[frame].setData(pageData2);
		}
    }
}
