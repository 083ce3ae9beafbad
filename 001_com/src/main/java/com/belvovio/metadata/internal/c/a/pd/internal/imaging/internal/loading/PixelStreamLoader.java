/*
 * Receives region requests, drives a progressive JPEG decoder over them and turns decoded
 * component rows into pixels of a BufferedImage. loadRegion sizes per-component tile buffers and
 * requests row ranges. Two listeners it registers on the decoder call onDataDecoded, which copies
 * each row into the tile buffers and grows the dirty rectangle, and onRowDecoded, which, when a
 * tile fills, flushes the colour transform, writes the tile through a RasterWriter chosen by
 * colour type and notifies the pixel sink. On OutOfMemoryError it retries with smaller request
 * chunks, then half-height tiles, and finally raises ImageException2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.BgrPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.CmykInvertedPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.ColorTransformPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.PlanarRgbPacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.SingleChannelCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.RasterWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.YCbCrLookupConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert.YcckToCmykConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.IRegionConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ArrayCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegCodecConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.image.BufferedImage;

public class PixelStreamLoader implements IRegionConsumer {

    private final ImageHeader sourceSettings;
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder decodeContext;
    private final PixelSink2 loader;
    private final JpegImage options;
    private final BufferedImage image;
    private final boolean flipped;
    /**
     * Rows handled since startRow, counted from 1; both listener methods overwrite it from their
     * event's row index.
     */
    private int currentRow = 0;
    /**
     * One buffer per frame component, indexed like the frame's component array. The outer length
     * comes from JpegCodecConstants.defaultQuality, and each buffer is allocated in loadRegion.
     */
    private byte[][] tileBuffers = new byte[JpegCodecConstants.defaultQuality][];
    /**
     * Height of one tile in rows. loadRegion sets it to the requested row count and halves it
     * after each allocation failure; rows are copied into slot (currentRow - 1) % rowsPerTile.
     */
    private int rowsPerTile = 1;
    /**
     * Frame height passed through BitRotator.roundUpToMultiple with a step of 8 times the channel
     * count; loadRegion passes totalRows - 1 to the decoder as the last row index.
     */
    private int totalRows = 0;
    /**
     * Row count of the current region; onRowDecoded compares currentRow with it so a final, partly
     * filled tile is still emitted.
     */
    private int requestedRows = 0;
    private int startRow = 0;
    /**
     * Bounds of the rows held in the current tile. It is restarted at each tile's first row and
     * extended downward as later rows arrive.
     */
    private Rectangle2 dirtyRegion = new Rectangle2();

    public PixelStreamLoader(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder decodeContext, PixelSink2 loader, ImageHeader sourceSettings, JpegImage options, BufferedImage image) {
        this.decodeContext = decodeContext;
        this.loader = loader;
        this.options = options;

        // A null header falls back to the decoder's own input header. This leaves flipped false,
        // because only a supplied header whose colour type differs from the decoder's input sets
        // it.
        this.sourceSettings = sourceSettings == null ? this.decodeContext.getInputStream() : sourceSettings;
        this.flipped = sourceSettings != null &&
                (this.decodeContext.getInputStream().getPixelFormat().getColorType() != this.sourceSettings.getPixelFormat().getColorType());

        this.image = image;
    }

    @Override
    public void loadRegion(Rectangle2 rectangle) {
        // The scan decoder is reset first, so each region is decoded from its initial state rather
        // than from the state a previous call left.
        this.decodeContext.getDecoderState().getScanDecoder().reset();
        try {
            Rectangle2 scanRectangle = new Rectangle2(rectangle.getX(), rectangle.getY(),
                    rectangle.getWidth(),
                    rectangle.getHeight());

            this.decodeContext.decodeScan(this.decodeContext.getDecoderState().getScanDecoder(),
                    scanRectangle.copy(), -1, -1, -1, false);

            this.decodeContext.computeScanDimensions();

            // Clips the request to the frame. Width and height are masked with 0xffff so they are
            // read as unsigned 16-bit values, e.g. a stored -1 becomes 65535.
            Rectangle2 areaForReconstruction = Rectangle2.intersect(
                    new Rectangle2(
                            0, 0,
                            this.decodeContext.getDecoderState().getFrame().getWidth() & 0xffff,
                            this.decodeContext.getDecoderState().getFrame().getHeight() & 0xffff),
                    rectangle);

            // Rows are grouped in bands of 8 times the channel count; with 3 channels and y = 50,
            // the band is 50 / 24 = 2.
            int startRow = areaForReconstruction.getLocation().getY() /
                    (this.decodeContext.getDecoderState().getFrame().getChannels() * 8);

            this.totalRows = BitRotator.roundUpToMultiple(
                    ValueConverter.toInt(this.decodeContext.getDecoderState().getFrame().getHeight(), 8),
                    8 * this.decodeContext.getDecoderState().getFrame().getChannels());

            // Adds the offset of y inside its band to the height, so the first partial band is
            // covered. With 3 channels, y = 50 and height 30, the value passed in is 2 + 30 = 32,
            // with a step of 24.
            int requestedRows = BitRotator.roundUpToMultiple(
                    areaForReconstruction.getLocation().getY() % (8 * this.decodeContext.getDecoderState().getFrame().getChannels()) + areaForReconstruction.getHeight(),
                    8 * this.decodeContext.getDecoderState().getFrame().getChannels());
            this.rowsPerTile = requestedRows;
            this.requestedRows = requestedRows;

            this.startRow = startRow;

            boolean outOfMemory = false;
            int stride = BitRotator.roundUpToBitMultiple(
                    ValueConverter.toInt(this.decodeContext.getDecoderState().getFrame().getWidth(), 8),
                    8 * this.decodeContext.getDecoderState().getFrame().getMaxVerticalFactor());
            // Each component buffer holds rowsPerTile * stride * bitsPerPixel bytes, so halving
            // rowsPerTile halves every allocation.
            int bitsPerPixel = 8 * this.decodeContext.getDecoderState().getFrame().getChannels();

            // Retried until one pass finishes. The flag named outOfMemory is set only after a pass
            // succeeds, and an OutOfMemoryError from allocation or decoding loops back with
            // half-height tiles.
            do {
                try {
                    this.currentRow = 0;
                    for (int i = 0; i < this.decodeContext.getDecoderState().getFrame().getComponents().length; i++) {
                        this.tileBuffers[i] = new byte[this.rowsPerTile * stride * bitsPerPixel];
                    }

                    int rowCount = requestedRows;
                    int maxRowsPerRequest = rowCount;
                    // Picks the largest chunk not above rowCount that divides rowsPerTile evenly,
                    // so chunks never straddle a tile boundary. On the first pass both are equal
                    // and nothing changes; with rowCount 48 and rowsPerTile 24, it steps down to
                    // 24.
                    while (this.rowsPerTile % maxRowsPerRequest != 0) {
                        maxRowsPerRequest--;
                    }

                    int requestStart = startRow;
                    // requestEnd is inclusive, so a chunk of n rows ends at requestStart + n - 1;
                    // the last chunk takes whatever rows remain.
                    int requestEnd = rowCount > maxRowsPerRequest
                            ? requestStart + maxRowsPerRequest - 1
                            : requestStart + rowCount - 1;

                    boolean requestFinished = false;
                    while (!requestFinished) {
                        try {
                            ChangeListener<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.PixelBlockEventArgs> decodedRowEvtHandler =
                                    new ChangeListener<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.PixelBlockEventArgs>() {
                                        @Override
                                        public void onChanged(Object sender, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.PixelBlockEventArgs e) {
                                            onDataDecoded(sender, e);
                                        }
                                    };

                            ChangeListener<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.EndOfImageEventArgs> endOfImgHandler =
                                    new ChangeListener<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.EndOfImageEventArgs>() {
                                        @Override
                                        public void onChanged(Object sender, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.EndOfImageEventArgs e) {
                                            onRowDecoded(sender, e);
                                        }
                                    };
                            // Listeners are attached for this attempt only and removed in finally.
                            // A failed attempt therefore leaves nothing behind, and a retry does
                            // not register a second copy that would handle every event twice.
                            try {
                                this.decodeContext.blockListeners.add(decodedRowEvtHandler);
                                this.decodeContext.endListeners.add(endOfImgHandler);

                                do {
                                    this.decodeContext.decodeRegion(requestStart, requestEnd, this.totalRows - 1,
                                            areaForReconstruction.copy());

                                    // Example: rowCount 48 with chunk 24 decodes rows
                                    // start..start+23, then start+24..start+47, after which
                                    // rowCount is 0 and the loop ends.
                                    rowCount -= rowCount > maxRowsPerRequest ? maxRowsPerRequest : rowCount;

                                    requestStart = requestEnd + 1;
                                    requestEnd = rowCount > maxRowsPerRequest
                                            ? requestStart + maxRowsPerRequest - 1
                                            : requestStart + rowCount - 1;

                                } while (rowCount != 0);

                                requestFinished = true;
                            } finally {
                                this.decodeContext.blockListeners.remove(decodedRowEvtHandler);
                                this.decodeContext.endListeners.remove(endOfImgHandler);
                            }

                        } catch (OutOfMemoryError ex) {
                            // A chunk of one row cannot shrink further, so the error goes to the
                            // outer handler, which halves the tile instead.
                            if (maxRowsPerRequest == 1) {
                                throw ex;
                            }

                            // Chooses the next smaller divisor of rowsPerTile and restarts the
                            // whole region from startRow with the full row count, so rows decoded
                            // before the failure are decoded again.
                            rowCount = requestedRows;
                            maxRowsPerRequest -= 1;
                            maxRowsPerRequest = MathUtils.max(1, maxRowsPerRequest);
                            while (this.rowsPerTile % maxRowsPerRequest != 0) {
                                maxRowsPerRequest--;
                            }

                            requestStart = startRow;
                            requestEnd = rowCount > maxRowsPerRequest
                                    ? requestStart + maxRowsPerRequest - 1
                                    : requestStart + rowCount - 1;
                        }
                    }

                    outOfMemory = true;
                } catch (OutOfMemoryError ex) {
                    // A one-row tile cannot shrink, so the error escapes to the outermost catch,
                    // which wraps it in ImageException2.
                    if (this.rowsPerTile == 1) {
                        throw ex;
                    }

                    this.rowsPerTile >>= 1;
                    // The old buffers are dropped before the next pass reallocates them at the
                    // smaller size.
                    for (int i = 0; i < this.decodeContext.getDecoderState().getFrame().getComponents().length; i++) {
                        this.tileBuffers[i] = null;
                    }
                }
            } while (!outOfMemory);

        } catch (OutOfMemoryError ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2(
                    "Cannot allocate image in memory. Image size exceeds memory size", ex);
        }
    }

    private void onDataDecoded(Object sender, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.PixelBlockEventArgs e) {
        // Converts the absolute row index to a 1-based count within the region. This runs before
        // the checks below, so even an empty event moves currentRow.
        this.currentRow = e.getRowIndex() - this.startRow + 1;

        if (e.getBlocks() == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException("e.ImageData");
        }

        if (e.getBlocks().length == 0) {
            return;
        }

        // Only non-null blocks are counted, and components 0 through count - 1 are then copied by
        // position.
        int componentsCount = 0;
        for (byte[] block : e.getBlocks()) {
            if (block != null) {
                componentsCount++;
            }
        }

        // The first block's length is used as the decoded width for every component.
        int decodedParts = e.getBlocks()[0].length;

        int rowIndex = this.currentRow % this.rowsPerTile;

        for (int componentIndex = 0; componentIndex < componentsCount; componentIndex++) {
            FrameComponent component = this.decodeContext.getDecoderState().getFrame().getComponents()[componentIndex];

            // Zero-based slot of this row inside the tile. With rowsPerTile 4, currentRow 5 lands
            // in slot 0 and rowIndex is 1, which starts a new tile.
            int currentRowIndex = this.rowsPerTile == 1 ? 0 : (this.currentRow - 1) % this.rowsPerTile;
            // Scales the decoded length by the component's sampling value, read as an unsigned
            // byte, and divides by the channel count; 48 parts with sampling 2 and 3 channels give
            // rows of 32 bytes.
            int destRowLength = decodedParts * (component.getSamplingLow() & 0xff) /
                    this.decodeContext.getDecoderState().getFrame().getChannels();

            ArrayCopier.copy(e.getBlocks()[componentIndex], 0, this.tileBuffers[componentIndex],
                    currentRowIndex * destRowLength, destRowLength);
        }

        Rectangle2 rectangle = e.getRectangle();
        // The first row of a tile, or every row when tiles are one row high, starts a new dirty
        // rectangle. Later rows that reach lower add their height to it.
        if (rowIndex == 1 || this.rowsPerTile == 1) {
            this.dirtyRegion = new Rectangle2(rectangle.getX(), rectangle.getY(), rectangle.getWidth(),
                    rectangle.getHeight());
        } else if (this.dirtyRegion.getBottom() < rectangle.getBottom()) {
            this.dirtyRegion.setHeight(this.dirtyRegion.getHeight() + rectangle.getHeight());
        }
    }

    private void onRowDecoded(Object sender, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder.EndOfImageEventArgs e) {
        this.currentRow = e.getEndRow() - this.startRow + 1;

        // A tile is written when it fills or when the last row of the area arrives, so a partial
        // final tile is still emitted.
        if (this.currentRow % this.rowsPerTile == 0 || this.currentRow == this.requestedRows) {
            // The buffers are passed by reference and may be replaced by the callees.
            byte[][][] buffers = {this.tileBuffers};
            // Each component's colour transform is flushed into the holder before the tile is
            // written from it. Either call may swap buffers[0], so the field is refreshed after
            // each.
            this.flushTiles(buffers);
            this.tileBuffers = buffers[0];
            this.writeTile(buffers, this.dirtyRegion.copy());
            this.tileBuffers = buffers[0];
        }
    }

    private void flushTiles(byte[][][] buffers) {
        for (FrameComponent component : this.decodeContext.getDecoderState().getFrame().getComponents()) {
            // Every component's transform writes into the same holder, in the frame's component
            // order.
            this.decodeContext.getColorTransform().forComponent(component).flushTo(buffers);
        }
    }

    private void writeTile(byte[][][] buffers, Rectangle2 rectangle) {
        // The stride is recomputed here from the unsigned frame width with a step of 8 times the
        // maximum vertical factor, and is handed to the converter together with the buffers.
        int stride = BitRotator.roundUpToBitMultiple(
                this.decodeContext.getDecoderState().getFrame().getWidth() & 0xffff,
                8 * this.decodeContext.getDecoderState().getFrame().getMaxVerticalFactor());

        PixelFormat2 pixelFormat = this.decodeContext.getInputStream().getPixelFormat();
        RasterWriter converter = createRowConverter(rectangle.getWidth(),
                rectangle.getHeight(), pixelFormat);

        converter.writePixels(buffers[0], stride);

        // Pixels reach the BufferedImage through the converter; the sink receives only the
        // rectangle, an empty byte array and the top-left and bottom-right corners.
        this.loader.writeRegion(rectangle.copy(), new byte[0],
                rectangle.getLocation().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
    }

    private RasterWriter createRowConverter(int width, int height, PixelFormat2 pixelFormat) {
        // Chosen by the decoder's input colour type, not by the supplied header. Types 5 and 4 use
        // a profile-based converter when flipped and CmykInvertedPacker otherwise; types 0 to 3
        // each map to one packer; any other value throws NotImplementedException.
        if (pixelFormat.getColorType() == 5) {
            if (this.flipped) {
                return new YcckToCmykConverter(width, height,
                        new OffsetStream(createSourceBuffer()),
                        new OffsetStream(createTargetBuffer()), this.image);
            }

            return new CmykInvertedPacker(width, height, this.image);
        }

        if (pixelFormat.getColorType() == 4) {
            if (this.flipped) {
                return new ColorTransformPacker(width, height,
                        new OffsetStream(createSourceBuffer()),
                        new OffsetStream(createTargetBuffer()), this.image);
            }

            return new CmykInvertedPacker(width, height, this.image);
        }

        if (pixelFormat.getColorType() == 1) {
            return new PlanarRgbPacker(width, height, this.image);
        }

        if (pixelFormat.getColorType() == 2) {
            return new BgrPacker(width, height, this.image);
        }

        if (pixelFormat.getColorType() == 0) {
            return new SingleChannelCopier(width, height, this.image);
        }

        if (pixelFormat.getColorType() == 3) {
            return new YCbCrLookupConverter(width, height, this.image);
        }

        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException(
                StringHelper.format("Cannot perform conversion for {0} format.",
                        new Object[]{pixelFormat}));
    }

    /**
     * Uses the Exif thumbnail's stream when one exists and Exif is not pending, otherwise the SWOP
     * profile from IccProfiles. createTargetBuffer makes the same choice between the JFIF
     * thumbnail and the sRGB profile.
     */
    private DataStream createSourceBuffer() {
        return this.options.getExifThumbnail() != null && !this.options.isExifPending()
                ? this.options.getExifThumbnail().getDataStream()
                : IccProfiles.loadSwopProfile().getDataStream();
    }

    private DataStream createTargetBuffer() {
        return this.options.getJfifThumbnail() != null && !this.options.isExifPending()
                ? this.options.getJfifThumbnail().getDataStream()
                : IccProfiles.loadSrgbProfile().getDataStream();
    }
}
