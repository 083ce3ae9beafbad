/*
 * Finds the frames of an encapsulated pixel-data stream and decodes each one through the
 * registered loader for format code 512. readHeader fills the pages table from the offset table
 * and, for frames the table lacks, chains through fragment lengths. loadPage copies a frame's
 * bytes into a new container and stores the loaded ColorTarget in its PageEntry. decodeRegion then
 * reads that data into the sink tile by tile, and fails for a frame that loadPage has not loaded.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamContainerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoadedImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.WmfRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

class RawPageDecoder extends PageDecoder {
    public RawPageDecoder(DicomImageInfo info) {
        super(info);
    }

    @Override
    public void readHeader(Stream stream) {
        stream.setPosition(0);
        advanceStream(info.getPixelDataOffset() + 4, stream);
        long offset = stream.getPosition();
        pages = new PageEntry[info.getFrameCount() == 0 ? 1 : info.getFrameCount()];
        // bound becomes the first byte after the offset table: a position of 104 after the
        // advance, with a table length of 8, gives 104 + 4 + 8 = 116.
        offset += 4 + readInt(stream);
        long bound = offset;
        if (pages.length == 1) {
            PageEntry entry = new PageEntry();
            entry.setOffset(bound);
            pages[0] = entry;
            return;
        }
        int i = 0;
        // Table entries are offsets relative to bound, and more entries than frames are rejected.
        for (; stream.getPosition() < bound && stream.getPosition() < stream.getLength(); ++i) {
            long pageOffset = readInt(stream) + bound;
            PageEntry entry = new PageEntry();
            entry.setOffset(pageOffset);
            if (i >= pages.length) {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
            pages[i] = entry;
        }
        // Frames without a table entry are taken as one fragment each, following the last one.
        for (; i < pages.length; i++) {
            // The next item starts after the previous item's 8-byte header plus its unsigned
            // length. A frame at 200 with length 500 gives 208 + 500 = 708, with the length field
            // read at 204. When 208 already lies past the stream end, nothing is read and the
            // offset stays at the previous offset plus 8.
            long fragmentOffset = i == 0 ? bound : pages[i - 1].getOffset() + 8;
            if (i > 0 && fragmentOffset <= stream.getLength()) {
                seekTo(fragmentOffset - 4, stream);
                fragmentOffset += readInt(stream) & 0xFFFFFFFFL;
            }
            pages[i] = new PageEntry();
            pages[i].setOffset(fragmentOffset);
        }
    }

    @Override
    protected void decodeRegion(Rectangle rectangle, int frame, ImageDataSink pixelLoader) {
        ColorTarget pageData;
        // Requires data loaded by loadPage with format code 512; anything else raises
        // DataMissmatchError.
        if ((pageData = TypeConverter.cast(pages[frame].getData(), ColorTarget.class)) != null &&
                pageData.getFormatCode() == 512) {
            WmfRecord decoder = WmfRecord.getInstance();
            decoder.register(pageData, decoder.hashCode() ^ pageData.hashCode());
            // pixelLoader must also be a ProgressTracker, because its next value is the key for
            // the rental from the owner. The finally block releases that rental whatever the tile
            // decoding does.
            int key = (int) ((ProgressTracker) pixelLoader).nextValue(1);
            Rectangle buffer = getOwner().rent(key, rectangle.Clone(), this).Clone();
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
        // Skips the item tag and reads past the length field, then takes every byte up to 8 before
        // the stream end as the frame data.
        advanceStream(pages[frame].getOffset() + 4, stream);
        readInt(stream);
        long length = stream.getLength() - stream.getPosition() - 8;
        StreamContainer container = StreamContainerFactory.create(length);
        copyBytes(stream, container, length);
        LoadedImage instance = LoaderRegistry.findLoaderByFormat(512).create();
        if (TypeConverter.isInstance(instance, TableHolder.class)) {
            ((TableHolder) instance).setOwner(getOwner());
        }
        // The container is attached as the source after loading, and any data from an earlier load
        // of this frame is disposed before it is replaced.
        ColorTarget pageData = (ColorTarget) instance.load(container, new ColorMap());
        pageData.setSource(container);
        pageData.initialize(getOwner(), false);
        Disposable disposable;
        if ((disposable = TypeConverter.cast(pages[frame].getData(), Disposable.class)) != null) {
            disposable.dispose();
        }
        pages[frame].setData(pageData);
    }
}
