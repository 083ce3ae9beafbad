/*
 * Decodes frames whose data is split into up to 15 byte ranges that are read raw, without a codec,
 * and copied row by row into an ImageDecodeOptions. readHeader builds the frame offsets the same
 * way as the other decoders, and loadPage wraps each range of a frame in a BitOrFunction stored in
 * its PageEntry. decodeRegionRaw skips to the requested rectangle and copies rows out of those
 * ranges. A single range is read as interleaved pixels of bytesPerPixel bytes, while three ranges
 * are read as separate one-byte planes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TileGrid;
import com.belvovio.metadata.internal.c.a.cd.internal.imageFormat.DicomImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.segments.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

class TiledPageDecoder extends PageDecoder {
    private static final int TILE_HEADER_LENGTH = 8;
    private int bytesPerPixel;
    /**
     * firstPass tells decodeRegionRaw that the ranges have not yet been skipped into, so the first
     * skip is the full offset to the rectangle; releaseTiles sets it back to true.
     */
    private boolean firstPass = true;

    public TiledPageDecoder(DicomImageInfo info) {
        super(info);
    }

    @Override
    public boolean isRawData() {
        return true;
    }

    @Override
    public void readHeader(Stream stream) {
        stream.setPosition(0);
        advanceStream(info.getPixelDataOffset() + 4, stream);
        long offset = stream.getPosition();
        pages = new PageEntry[info.getFrameCount() == 0 ? 1 : info.getFrameCount()];
        // Unlike the other decoders there is no single-frame shortcut: the table length is always
        // read, and the chaining loop below supplies bound for frame 0 when the table is empty.
        offset += 4 + readInt(stream);
        long bound = offset;
        int i = 0;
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
        throw new NotSupportedException();
    }

    @Override
    protected void decodeRegionRaw(Rectangle rectangle, int frame, ImageDecodeOptions rawDataLoader) {
        // Resets every range and sets firstPass before any skipping, so the offsets below are
        // counted from the start of each range.
        releaseTiles(frame);
        BitOrFunction[] tiles = TypeConverter.cast(pages[frame].getData(), BitOrFunction[].class);
        if (tiles == null) {
            throw new DataMissmatchError("The Decoder data is missing");
        } else if (rectangle.getRight() <= info.getWidth() && rectangle.getLeft() >= 0
                && rectangle.getBottom() <= info.getHeight() && rectangle.getTop() >= 0) {
            int length;
            int stride;
            // Several ranges hold one byte per pixel each, so a row is width bytes long; a single
            // range holds interleaved pixels, so widths are scaled by bytesPerPixel.
            if (tiles.length > 1) {
                length = rectangle.getWidth();
                stride = info.getWidth();
            } else {
                length = rectangle.getWidth() * bytesPerPixel;
                stride = info.getWidth() * bytesPerPixel;
            }

            // value is the byte offset of the rectangle's top-left pixel. For a 512-wide image
            // with one range, 3 bytes per pixel and a rectangle at x 10, y 2, it is 10 * 3 + 2 *
            // 1536 = 3102.
            int value = rectangle.getX() * (tiles.length > 1 ? 1 : bytesPerPixel) + rectangle.getY() * stride;
            if (firstPass) {
                padTile(tiles[0], value);
                if (tiles.length == 3) {
                    padTile(tiles[1], value);
                    padTile(tiles[2], value);
                }
            }

            // stride2 is the number of bytes skipped between the end of one rectangle row and the
            // start of the next; in the example above, a 100-pixel-wide rectangle gives 1536 - 300
            // = 1236.
            int stride2 = stride - length;
            byte[] buffer = new byte[length];

            try {
                // rawDataLoader must also be a ProgressTracker. The rental key adds bytesPerPixel
                // to its next value, and the rented rectangle sets both the tile size and the size
                // of pixel.
                int bufferSize = bytesPerPixel + (int) ((ProgressTracker) rawDataLoader).nextValue(1);
                Rectangle buffer2 =
                        getOwner().rent(bufferSize, new Rectangle(0, 0, length, rectangle.getHeight()), this).Clone();
                byte[] pixel = new byte[buffer2.getWidth() * buffer2.getHeight() * bytesPerPixel];
                Iterator iterator = TileGrid.getTiles(rectangle.Clone(), buffer2.Clone()).iterator();
                while (iterator.hasNext()) {
                    Rectangle tile = (Rectangle) iterator.next();
                    int dstStride = 0;
                    // For three planes, pixel holds plane 0 first, then plane 1 one tile area in,
                    // then plane 2 two tile areas in; num14 and num15 track the write positions in
                    // the second and third planes.
                    int num14 = tile.getWidth() * tile.getHeight();
                    int num15 = num14 + tile.getWidth() * tile.getHeight();
                    for (int i = tile.getY(); i < tile.getBottom(); ++i) {
                        // While firstPass is set, a tile's first row is read where the earlier
                        // skip left the range; every other row first skips stride2 bytes.
                        if (i > tile.getY() || !firstPass) {
                            padTile(tiles[0], stride2);
                            if (tiles.length == 3) {
                                padTile(tiles[1], stride2);
                                padTile(tiles[2], stride2);
                            }
                        }
                        tiles[0].read(buffer, 0, length);
                        SystemArray.copy(buffer, 0, pixel, dstStride, length);
                        dstStride += length;
                        if (tiles.length == 3) {
                            tiles[1].read(buffer, 0, length);
                            SystemArray.copy(buffer, 0, pixel, num14, length);
                            tiles[2].read(buffer, 0, length);
                            SystemArray.copy(buffer, 0, pixel, num15, length);
                            num14 += length;
                            num15 += length;
                        }
                    }
                    // Each tile goes to the sink with its rectangle, its top-left point and its
                    // bottom-right corner.
                    rawDataLoader.write(tile.Clone(), pixel, tile.getLocation().Clone(),
                            new Point(tile.getRight(), tile.getBottom()));
                }
            } finally {
                getOwner().release(this);
            }
            firstPass = false;
        } else {
            throw new ArgumentOutOfRangeException("rectangle", "The requested rectangle bounds are out of image bounds.");
        }
    }

    @Override
    public void loadPage(Stream stream, int frame, ColorMap palette) {
        // decodeRegionRaw depends on bytesPerPixel, so loadPage must run before it.
        bytesPerPixel = getStride();
        pages[frame].releaseData();
        pages[frame].setData(readTiles(stream, pages[frame]));
    }

    private BitOrFunction[] readTiles(Stream stream, PageEntry page) {
        // The range header starts 8 bytes into the item, past its tag and length.
        seekTo(page.getOffset() + 8, stream);
        long start = stream.getPosition();
        int[] offsets = readTileOffsets(stream);
        BitOrFunction[] tiles = new BitOrFunction[offsets.length];
        for (int i = 0; i < offsets.length; ++i) {
            stream.setPosition(start + offsets[i]);
            // Each range runs up to the next offset; the last one runs to 8 bytes before the
            // stream end.
            long length = i == offsets.length - 1
                    ? (stream.getLength() - 8 - stream.getPosition())
                    : (offsets[i + 1] - offsets[i]);

            tiles[i] = new BitOrFunction(new StreamContainer(stream.toInputStream()), length);
        }
        return tiles;
    }

    private int[] readTileOffsets(Stream stream) {
        // The count must be between 0 and 15, and the offsets are relative to the start of the
        // header. After them, the position moves to the end of the 64-byte header.
        int entryCount = readInt(stream);
        if (entryCount < 0 || entryCount > 15) {
            throw new ArgumentOutOfRangeException("Tile count out of range.");
        }
        int[] array = new int[entryCount];
        for (int i = 0; i < entryCount; i++) {
            array[i] = readInt(stream);
        }
        // the header reserves room for 15 offsets
        stream.setPosition(stream.getPosition() + (15 - entryCount) * 4);
        return array;
    }

    private void padTile(BitOrFunction tile, int value) {
        if (value > 0) {
            tile.read(null, 0, value);
        }
    }

    private void releaseTiles(int frame) {
        // Frames without loaded ranges are left alone, and in that case firstPass keeps its value.
        BitOrFunction[] tiles = TypeConverter.cast(pages[frame].getData(), BitOrFunction[].class);
        if (tiles == null) {
            return;
        }
        for (BitOrFunction disposable : tiles) {
            disposable.reset();
        }
        firstPass = true;
    }
}
