/*
 * Decodes a requested rectangle of a JPEG through ProgressiveJpegDecoder and writes the pixels to
 * a PixelSink2 in bands. render clamps the region, sizes one buffer per frame component, and calls
 * decodeRegion over batches of block rows while two listeners are attached. onTileRead copies each
 * decoded row's channel blocks into tileBuffers and grows pendingArea. onRowDone flushes the
 * colour transform and passes the buffered rows to writeTile once tilesAcross rows or the last
 * region row are done. writeTile interleaves the channels, converts them to the layer's pixel
 * format if needed, and writes the result. currentRow, firstRow, tilesAcross, regionRows,
 * pendingArea and tileBuffers are shared between render and both callbacks, so render must set
 * them before any decoding starts. On OutOfMemoryError, render first retries with smaller batches
 * and then with fewer rows buffered at once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.CmykToRgbConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2.YcckToCmykConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sinks.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sinks.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class TiledImageReader implements IRegionConsumer {
    //region Fields

    private final ProgressiveJpegDecoder context;
    private final PixelSink2 writer;
    private final JpegImage colorOptions;
    private final ImageHeader imageLayer;

    private int currentRow = 0;
    /**
     * Indexed by frame component; render fills one slot per component, so the frame's component
     * count must not exceed this array's length.
     */
    private byte[][] tileBuffers = new byte[JpegCodecConstants.defaultQuality][];
    /**
     * Number of block rows buffered side by side before one writeTile call; render halves it after
     * an allocation failure.
     */
    private int tilesAcross = 1;
    private int tileHeight = 0;
    /**
     * Total block rows in the clamped region; onRowDone uses it to flush a last group that is
     * shorter than tilesAcross.
     */
    private int regionRows = 0;
    /**
     * Block-row index of the region's first row; both callbacks subtract it to get a 1-based row
     * position.
     */
    private int firstRow = 0;
    private Rectangle2 pendingArea = new Rectangle2();
    private final boolean needsColorConversion;


    //endregion

    //region Constructors

    public TiledImageReader(
            ProgressiveJpegDecoder context,
            PixelSink2 writer,
            ImageHeader layer,
            JpegImage colorOptions) {
        this.context = context;
        this.writer = writer;
        this.colorOptions = colorOptions;
        // With no layer given, output keeps the input stream's own header, so its palette and
        // pixel format are used as the target in writeTile.
        ImageHeader resolvedLayer = layer;
        if (resolvedLayer == null) {
            resolvedLayer = this.context.getInputStream();
        }
        imageLayer = resolvedLayer;
        // Conversion is only needed when a layer was passed and its colour type differs from the
        // input's; a null layer always means raw interleaved output.
        needsColorConversion = (layer != null) && (this.context.getInputStream().getPixelFormat().getColorType()
                != layer.getPixelFormat().getColorType());
    }

    //endregion

    //region Methods

    @Override
    public void render(Rectangle2 region) {
        // The decoder's shared scan reader is reset before decodeScan reads from it for this
        // region.
        this.context.getDecoderState().getScanReader().reset();
        try {
            Rectangle2 viewRect = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());

            this.context.decodeScan(context.getDecoderState().getScanReader(), viewRect.copy(), -1, -1, -1, false);
            this.context.computeScanDimensions();

            // The result is copied into region, so the caller's rectangle is changed to the part
            // inside the frame. The frame rectangle is built with getVerticalSampling as its width
            // and getQuantTableId as its height.
            Rectangle2.intersect(
                    new Rectangle2(
                            0,
                            0,
                            ValueConverter.toInt(this.context.getDecoderState().getFrameHeader().getVerticalSampling(), 8),
                            ValueConverter.toInt(this.context.getDecoderState().getFrameHeader().getQuantTableId(), 8)),
                    region.copy()).copyTo(region);

            // iterate rectangle by blocks
            int tile = region.getLocation().getY()
                    / (8 * context.getDecoderState().getFrameHeader().getHorizontalSampling());

            // Number of block rows over the full frame height; with height 100 and 16-pixel rows
            // this is 7, and decodeRegion receives it minus 1 as the last row index.
            this.tileHeight = BitRotator.ceilDiv(
                    ValueConverter.toInt(this.context.getDecoderState().getFrameHeader().getQuantTableId(), 8),
                    8 * context.getDecoderState().getFrameHeader().getHorizontalSampling());

            // The offset inside the first row is added before dividing: y = 40 and height 30 give
            // ceilDiv(8 + 30, 16) = 3 rows.
            int numberOfTiles = BitRotator.ceilDiv(
                    region.getLocation().getY() % (8 * context.getDecoderState().getFrameHeader().getHorizontalSampling()) + region.getHeight(), 8 * context.getDecoderState().getFrameHeader().getHorizontalSampling());
            tilesAcross = numberOfTiles;
            regionRows = numberOfTiles;

            // Computed the same way as sourceStride in writeTile, so the buffer row width and the
            // read stride agree.
            int tileWidth = BitRotator.roundUp(
                    ValueConverter.toInt(this.context.getDecoderState().getFrameHeader().getVerticalSampling(), 8),
                    8 * context.getDecoderState().getFrameHeader().getMaxHorizontalFactor());
            int tileStride = 8 * context.getDecoderState().getFrameHeader().getHorizontalSampling();
            boolean completed = false;
            while (!completed) {
                currentRow = 0;

                // try to allocate memory
                try {
                    for (int i = 0; i < context.getDecoderState().getFrameHeader().getComponents().length; i++) {
                        // Each component gets tilesAcross * tileWidth * tileStride bytes; this
                        // allocation is what the outer catch shrinks on failure.
                        tileBuffers[i] = new byte[tilesAcross * tileWidth * tileStride];
                    }

                    int rows = numberOfTiles;
                    int batchSize = rows;
                    // batchSize becomes the largest value not above rows that divides tilesAcross;
                    // at first the two are equal, so the first batch covers the whole region.
                    while ((tilesAcross % batchSize) != 0) {
                        batchSize--;
                    }

                    firstRow = tile;
                    int top = tile;
                    // bottom is inclusive, so a batch of 3 starting at row 2 ends at row 4.
                    int bottom = (rows > batchSize) ? (top + batchSize - 1) : (top + rows - 1);

                    boolean isTranscoded = false;
                    ChangeListener blockCallback = new ChangeListener<ProgressiveJpegDecoder.PixelBlockEventArgs>() {
                        @Override
                        public void onChange(Object sender, ProgressiveJpegDecoder.PixelBlockEventArgs e) {
                            onTileRead(sender, e);
                        }
                    };
                    ChangeListener doneCallback = new ChangeListener<ProgressiveJpegDecoder.EndOfImageEventArgs>() {
                        @Override
                        public void onChange(Object sender, ProgressiveJpegDecoder.EndOfImageEventArgs e) {
                            onRowDone(sender, e);
                        }
                    };
                    while (!isTranscoded) {
                        try {
                            // Listeners are added for each attempt and removed in the finally
                            // block, so a failed attempt never leaves duplicate callbacks
                            // attached.
                            this.context.blockListeners.add(blockCallback);
                            this.context.endListeners.add(doneCallback);
                            while (true) {
                                context.decodeRegion(top, bottom, tileHeight - 1, region.copy());

                                // Rows are consumed one batch at a time: 7 rows with batch 3
                                // decode as 3, 3 and then 1.
                                rows -= rows > batchSize ? batchSize : rows;

                                if (rows == 0) {
                                    break;
                                }

                                top = bottom + 1;
                                bottom = rows > batchSize ? (top + batchSize - 1) : (top + rows - 1);
                            }

                            isTranscoded = true;
                        } catch (OutOfMemoryError ex) {
                            // A batch of one row cannot shrink further, so the error goes to the
                            // outer catch, which reduces tilesAcross.
                            if (batchSize == 1) {
                                throw ex;
                            }

                            // A retry decodes the whole region again from its first row with the
                            // smaller batch.
                            rows = numberOfTiles;
                            batchSize--;

                            // find the largest batch size that divides tiles across
                            batchSize = MathUtils.clampTo(1, batchSize);
                            // Again the batch is cut down to a divisor of tilesAcross; with
                            // tilesAcross 6 and batch 5 it becomes 3.
                            while ((tilesAcross % batchSize) != 0) {
                                batchSize--;
                            }

                            top = tile;
                            bottom = rows > batchSize ? (top + batchSize - 1) : (top + rows - 1);
                        } finally {
                            this.context.blockListeners.remove(blockCallback);
                            this.context.endListeners.remove(doneCallback);
                        }
                    }
                    completed = true;
                } catch (OutOfMemoryError ex) {
                    // With tilesAcross already 1 no smaller buffer is possible, so the error
                    // reaches the outermost catch and becomes an ImageException2.
                    if (tilesAcross == 1) {
                        throw ex;
                    }
                    tilesAcross >>= 1;
                    // Discard tile buffers
                    for (int i = 0; i < context.getDecoderState().getFrameHeader().getComponents().length; i++) {
                        // The old buffers are dropped so that they can be reclaimed before the
                        // smaller allocation on the next pass; currentRow is reset at the top of
                        // the loop.
                        this.tileBuffers[i] = null;
                    }
                }
            }
        } catch (OutOfMemoryError ex) {
            throw new ImageException2("Cannot allocate image in memory. Image size exceeds memory size", ex);
        }
    }

    private void onTileRead(Object sender, ProgressiveJpegDecoder.PixelBlockEventArgs e) {
        // Row position is 1-based within the region, so row index 5 with firstRow 3 gives 3.
        currentRow = e.getRowIndex() - firstRow + 1;

        if (e.getBlocks() == null) {
            throw new ArgumentNullException("e.ImageData");
        }

        if (e.getBlocks().length == 0) {
            return;
        }

        // Only the first activeChannels entries are copied, so non-null blocks are expected at the
        // front of the array.
        int activeChannels = 0;
        byte[][] tempVar2 = e.getBlocks();
        for (byte[] tempVar : tempVar2) {
            if (tempVar != null) {
                activeChannels++;
            }
        }

        int tileStride = e.getBlocks()[0].length;
        int row = currentRow % tilesAcross;

        // copy the block data into the tile buffers
        for (int channel = 0; channel < activeChannels; channel++) {
            FrameComponent component = context.getDecoderState().getFrameHeader().getComponents()[channel];
            int xOffset;

            if (tilesAcross == 1) {
                xOffset = 0;
            } else {
                // Each row in a group gets its own slice of the buffer. With tilesAcross 3,
                // currentRow 2, stride 256, component sampling 1 and frame sampling 2, the offset
                // is 1 * 256 * 1 / 2 = 128 and the copy is 128 bytes long.
                xOffset = ((currentRow - 1) % tilesAcross)
                        * tileStride * (component.getSamplingLow() & 0xFF)
                        / context.getDecoderState().getFrameHeader().getHorizontalSampling();
            }

            int tileWidth = tileStride * (component.getSamplingLow() & 0xFF)
                    / context.getDecoderState().getFrameHeader().getHorizontalSampling();
            ArrayCopier.copy(e.getBlocks()[channel], 0, tileBuffers[channel], xOffset, tileWidth);
        }

        Rectangle2 area = e.getRectangle();

        // The first row of each group, or every row when tilesAcross is 1, starts a new
        // pendingArea; later rows only add height if they reach lower.
        if ((row == 1) || (tilesAcross == 1)) {
            pendingArea = new Rectangle2(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        } else {
            if (pendingArea.getBottom() < area.getBottom()) {
                pendingArea.setHeight(pendingArea.getHeight() + area.getHeight());
            }
        }
    }

    private void onRowDone(Object sender, ProgressiveJpegDecoder.EndOfImageEventArgs e) {
        currentRow = e.getEndRow() - firstRow + 1;
        // With tilesAcross 3 and regionRows 7, tiles are written after rows 3, 6 and 7.
        if (((currentRow % tilesAcross) == 0) || (currentRow == regionRows)) {
            // Wrapping the buffers in an outer array lets the colour-transform flush replace them,
            // and the possibly new array is taken back afterwards.
            byte[][][] resultBuffers = new byte[][][]{tileBuffers};
            flushTiles(resultBuffers);
            writeTile(resultBuffers, pendingArea.copy());
            tileBuffers = resultBuffers[0];
        }
    }

    private void flushTiles(byte[][][] colorBuffers) {
        // commit unprocessed pixels from buffer for each color channel
        FrameComponent[] components = context.getDecoderState().getFrameHeader().getComponents();
        for (FrameComponent component : components) {
            // Each component's transform flushes the pixels it still holds into the buffers before
            // writeTile reads them.
            context.getColorTransform().forComponent(component).flush(colorBuffers);
        }
    }

    private void writeTile(byte[][][] buffers, Rectangle2 tile) {
        JpegFrameHeader frameHeader = this.context.getDecoderState().getFrameHeader();
        int verticalSampling = frameHeader.getVerticalSampling();
        int sourceStride = BitRotator.roundUp(verticalSampling, 8 * frameHeader.getMaxHorizontalFactor());

        int frameComponentCount = frameHeader.getComponents().length; // number of color components in source image
        byte[] tileBuffer = new byte[tile.getHeight() * tile.getWidth() * frameComponentCount]; // tile buffer for pixel data
        int right = tile.getRight();

        // The output rows are numbered from 0 while the columns run from the tile's left edge, so
        // each sample is read at j * sourceStride + i.
        for (int j = 0, tileBufferIndex = 0, rows = tile.getBottom() - tile.getTop(); j < rows; j++) {
            for (int i = tile.getLeft(); i < right; i++) {
                for (int l = 0; l < frameComponentCount; l++) {
                    // Channels are interleaved per pixel: with 3 components a pixel's samples take
                    // three consecutive bytes.
                    tileBuffer[tileBufferIndex++] = buffers[0][l][(j * sourceStride) + i];
                }
            }
        }

        if (needsColorConversion) {
            PixelFormat2 sourceFormat = context.getInputStream().getPixelFormat();

            // This branch treats the data as YCCK: it inverts each byte, converts it to CMYK, and
            // then converts CMYK to 3-byte BGR through ICC profiles.
            if (sourceFormat.getColorType() == 5) {
                for (int i = 0; i < tileBuffer.length; i++) {
                    // Every byte is inverted as 255 minus its unsigned value, so 0x10 becomes
                    // 0xEF.
                    tileBuffer[i] = (byte) (255 - ((int) tileBuffer[i] & 0xff));
                }
                byte[] convertedData = new byte[tileBuffer.length];
                new YcckToCmykConverter(
                        tile.getWidth(), tile.getHeight(),
                        tile.getWidth() * PixelFormat2.ycck().getChannelCount(),
                        sourceFormat,
                        tile.copy(),
                        PixelFormat2.cmyk(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount())
                        .convert(tile.copy(), tileBuffer, 0, convertedData, 0);
                // Four channels become three, so 400 bytes give 300.
                byte[] pixelData = new byte[(tileBuffer.length / 4) * 3];

                // The source profile is the SWOP profile unless a JFIF thumbnail is present and no
                // EXIF is pending, in which case that thumbnail's stream is used.
                DataStream sourceProfile = (this.colorOptions.getJfifThumbnail() == null ||
                        this.colorOptions.isExifPending())
                        ? IccProfiles.loadSwopProfile().getStream()
                        : this.colorOptions.getJfifThumbnail().getStream();

                DataStream destProfile = (this.colorOptions.getExifThumbnail() == null ||
                        this.colorOptions.isExifPending())
                        ? IccProfiles.loadSrgbProfile().getStream()
                        : this.colorOptions.getExifThumbnail().getStream();

                new CmykToRgbConverter(
                        tile.getWidth(), tile.getHeight(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount(),
                        sourceFormat,
                        tile.copy(),
                        PixelFormat2.bgr24Bpp(),
                        tile.getWidth() * PixelFormat2.bgr24Bpp().getChannelCount(),
                        new OffsetStream(sourceProfile),
                        new OffsetStream(destProfile))
                        .convert(tile.copy(), convertedData, 0, pixelData, 0);

                tileBuffer = pixelData;
                // Later conversion steps treat the 3-byte output as rgb24Bpp.
                sourceFormat = PixelFormat2.rgb24Bpp();
            } else if (sourceFormat.getColorType() == 4) {
                for (int i = 0; i < tileBuffer.length; i++) {
                    tileBuffer[i] = (byte) (255 - ((int) tileBuffer[i] & 0xff));
                }
                DataStream sourceProfile = (this.colorOptions.getJfifThumbnail() == null ||
                        this.colorOptions.isExifPending())
                        ? IccProfiles.loadSwopProfile().getStream()
                        : this.colorOptions.getJfifThumbnail().getStream();
                DataStream destProfile = (this.colorOptions.getExifThumbnail() == null ||
                        this.colorOptions.isExifPending())
                        ? IccProfiles.loadSrgbProfile().getStream()
                        : this.colorOptions.getExifThumbnail().getStream();

                byte[] pixelData = new byte[(tileBuffer.length / 4) * 3];

                new CmykToRgbConverter(
                        tile.getWidth(), tile.getHeight(),
                        tile.getWidth() * PixelFormat2.cmyk().getChannelCount(),
                        sourceFormat,
                        tile.copy(),
                        PixelFormat2.bgr24Bpp(),
                        tile.getWidth() * PixelFormat2.bgr24Bpp().getChannelCount(),
                        new OffsetStream(sourceProfile),
                        new OffsetStream(destProfile))
                        .convert(tile.copy(), tileBuffer, 0, pixelData, 0);

                tileBuffer = pixelData;
                sourceFormat = PixelFormat2.rgb24Bpp();
            }

            // write to the destination stream
            PixelConverterBase converter = PixelConverterFactory.createConverter(
                    tile.getWidth(), tile.getHeight(),
                    (frameHeader.getPrecision() & 0xff) / 8
                            * sourceFormat.getChannelCount()
                            * tile.getWidth(),
                    null, sourceFormat, tile, this.imageLayer.getPalette(),
                    this.imageLayer.getPixelFormat(),
                    this.imageLayer.getPixelFormat().getChannelCount() * tile.getWidth(),
                    0, null, null, 0);

            // The target is scaled by the channel ratio: 300 bytes of 3-channel data for a
            // 4-channel layer format need 400 bytes.
            byte[] targetBuffer = new byte[this.imageLayer.getPixelFormat().getChannelCount()
                    * tileBuffer.length
                    / sourceFormat.getChannelCount()];
            converter.convert(tile.copy(), tileBuffer, 0, targetBuffer, 0);
            // The region is written from the tile's top-left to its right and bottom edges.
            this.writer.writeRegion(tile.copy(), targetBuffer, tile.getLocation(),
                    new Point2(right, tile.getBottom()));
        } else {
            // With no conversion the interleaved frame samples are written unchanged.
            this.writer.writeRegion(tile.copy(), tileBuffer, tile.getLocation(),
                    new Point2(right, tile.getBottom()));
        }
    }

    //endregion
}
