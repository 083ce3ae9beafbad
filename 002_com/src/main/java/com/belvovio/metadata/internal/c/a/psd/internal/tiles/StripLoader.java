/*
 * Decodes a JPEG-compressed image stored as consecutive horizontal strips, and writes the int
 * pixels of each strip that overlaps a requested region to a pixel sink. render walks the strip
 * offsets in order and reports progress before each one. For each strip it builds a fresh table,
 * parses the strip with the settings inherited from the base class, and decodes only the rows that
 * overlap the region. The loop and the nested adapter share the running row offset: the loop
 * converts the region into strip-local rows, and the adapter adds the strip's start row back
 * before writing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiles;

import com.belvovio.metadata.internal.imaging.core.psd.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.DoubleIntPair;
import com.belvovio.metadata.internal.imaging.core.psd.OffsetPoint;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.ColorKeyFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.BlockInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.ByteReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ByteBufferRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tables.TileTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.JpegLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.LoadState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.AxisElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.ClutBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.TableReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.compositingMode;
import com.belvovio.metadata.internal.imaging.core.psd.progressmanagement.ProgressKind;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

/**
 * PixelProcessor implementation which renders JPEG-compressed strips through the decoder
 * into an int pixel sink, reporting progress for each strip.
 */
public class StripLoader extends AxisElement implements PixelProcessor {
    /**
     * Receives every decoded block, already shifted into image coordinates by the adapter.
     */
    private final BlockReader sink;
    private final DataReader tiffSource;
    private final byte[] jpegTables;
    /**
     * Read once from the image options; it chooses the colour key for each strip's table.
     */
    private final int photometric;
    private final ByteBufferRenderer imageInfo;

    public StripLoader(ByteBufferRenderer imageInfo, DataReader tiffSource, BlockReader sink, byte[] jpegTables) {
        this.tiffSource = tiffSource;
        this.sink = sink;
        this.jpegTables = jpegTables;
        photometric = imageInfo.getOptions().getPhotometric();
        this.imageInfo = imageInfo;
    }

    @Override
    public final void render(StreamReader region) {
        // First image row of the current strip; strips are stacked top to bottom in offset order.
        int rowOffset = 0;
        compositingMode source = imageInfo.getSource();
        // Progress is created for the strip count and advanced once per strip.
        ClutBase progress = ClutBase.firstCode(imageInfo.getOffsets().length, source);
        for (int stripIndex = 0; stripIndex < imageInfo.getOffsets().length; stripIndex++) {
            // Masks to the low 32 bits so the stored offset is read as unsigned; for example -1
            // becomes 4294967295.
            long offset = imageInfo.getOffsets()[stripIndex] & 0x0FFFFFFFFL;
            TileTable table = new TileTable();
            table.setColorKey(ColorKeyFactory.fromPhotometric(photometric));
            if (jpegTables != null) {
                // Separate streams over the same table bytes let the Huffman read and the
                // quantization read each start at the beginning; both readers are disposed even if
                // reading the tables throws.
                ByteReader huffReader = new ByteReader(new ByteStream(jpegTables), true);
                try {
                    ByteReader quantReader = new ByteReader(new ByteStream(jpegTables), true);
                    try {
                        HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(huffReader);
                        BlockInfo[] blockInfos = ProgressiveJpegDecoder.readQuantizationTables(quantReader);
                        table.setEntries(huffmanTables);
                        table.setMetas(blockInfos);
                    } finally {
                        quantReader.dispose();
                    }
                } finally {
                    huffReader.dispose();
                }
            }
            // Progress advances before the strip's data is opened or read.
            TableReader.report(progress, ProgressKind.RelativeProgress);
            DoubleIntPair stripStream = tiffSource.openStrip(offset);
            try {
                // Holds the stream's lock for the whole parse and decode, so other code that locks
                // the same root cannot interleave with it.
                synchronized (stripStream.getSyncRoot()) {
                    Object tag = null;
                    if (imageInfo.getSource() != null) {
                        tag = imageInfo.getSource().getTag();
                    }
                    table.setTag(tag);
                    if (source != null)
                        table.setThumbnailSettings(source.getThumbnailSettings());

                    // Parsed even when the strip lies outside the region, because its height is
                    // needed to advance rowOffset.
                    LoadState state = JpegLoader.parseStream(stripStream, table, getSettings());
                    try {
                        // lossless JPEG process (2) combined with separate planar configuration (2)
                        if (state.getDecoder().getProcess() == 2 && imageInfo.getOptions().getPlanarConfiguration() == 2) {
                            throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
                        }
                        // Strip bounds in image rows. Example: strips are 32 rows high and this is
                        // the second strip, so rowOffset is 32; the region covers rows 50 to 79.
                        // The intersection is rows 50 to 63, local becomes y 18 with height 14,
                        // and the adapter adds 32 back.
                        StreamReader stripRegion = new StreamReader(0, rowOffset, state.getWidth(), state.getHeight());
                        OffsetPixelSink sinkAdapter = new OffsetPixelSink(new OffsetPoint(0, rowOffset), sink);
                        if (stripRegion.intersects(region)) {
                            StreamReader intersection = StreamReader.intersect(stripRegion, region);
                            StreamReader local = new StreamReader(intersection.getX(), intersection.getLocation().getY() - rowOffset, intersection.getWidth(), intersection.getHeight());
                            // Decodes only the overlapping part; strips that do not overlap
                            // produce no output.
                            state.getDecoder().render(local, sinkAdapter);
                        }
                    } finally {
                        // Streams for EXIF and JFIF data held by the parse state are disposed on
                        // every path.
                        com.belvovio.metadata.internal.imaging.core.psd.exif.ExifData2 exif = state.getExif();
                        if (exif != null && exif.getStream() != null) {
                            exif.getStream().dispose();
                        }
                        com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.JfifHeader jfif = state.getJfif();
                        if (jfif != null && jfif.getStream() != null) {
                            jfif.getStream().dispose();
                        }
                    }
                    // Skipped if anything above throws, since the exception leaves the loop.
                    rowOffset += state.getHeight();
                }
            } finally {
                if (stripStream != null) {
                    stripStream.dispose();
                }
            }
        }
    }

    /**
     * Pixel sink decorator that holds a strip's origin (x 0, y rowOffset) and adds it to the
     * region and to both points.
     */
    private static class OffsetPixelSink implements BlockReader {
        private final OffsetPoint offset = new OffsetPoint();
        private final BlockReader sink;

        public OffsetPixelSink(OffsetPoint origin, BlockReader sink) {
            origin.copyTo(offset);
            this.sink = sink;
        }

        @Override
        public final void writeRegion(StreamReader region, int[] pixels, OffsetPoint from, OffsetPoint to) {
            // Shifts copies so the decoder's own region and points are not changed.
            StreamReader shiftedRegion = region.copy();
            OffsetPoint shiftedFrom = from.copy();
            OffsetPoint shiftedTo = to.copy();
            shiftedRegion.offsetBy(offset);
            shiftedFrom.offsetBy(offset);
            shiftedTo.offsetBy(offset);
            sink.writeRegion(shiftedRegion, pixels, shiftedFrom, shiftedTo);
        }
    }
}
