/*
 * Decodes a tiled TIFF image one tile at a time into an int array with one element per pixel,
 * serving as the TileProvider for a RectangleRenderer. decodeRegion hands the rectangle and this
 * object to the renderer. decodeTile, the provider callback, takes the contiguous path when
 * planarConfiguration is 1 and the per-plane path otherwise. Both paths set a byte budget on the
 * context and decode the selected strip through a single PixelDataReader. The bytes then become
 * pixels through a color converter created per tile, followed by the optional ICC transform and
 * any post-processing. YCbCr data without JPEG compression has its chroma expanded first by a
 * YCbCr converter or upsampler.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiffcodec;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.ycbcr.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.ycbcr.YCbCrConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.IccTransform;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.strips.PixelDataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterContext;
import com.belvovio.metadata.internal.c.a.cd.internal.tiling.RectangleRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.ByteArrayBuffer;

public class TiffTileDecoder
        extends com.belvovio.metadata.internal.c.a.cd.internal.codecs.RasterDecoderBase
        implements com.belvovio.metadata.internal.c.a.cd.internal.tiling.TileProvider {
    private final RasterContext context;
    private final ImageDataSink dataSink;
    /**
     * A single reader over the full strip offset and byte count tables; the strip for each tile or
     * plane is chosen with selectStrip before decoding.
     */
    private final PixelDataReader pixelReader;
    private final Rectangle area = new Rectangle();
    private final int[][] colorTables;
    private final ColorMap colorMap;
    /**
     * When set, contiguous tiles are passed through jpegConverter and planar tiles have their
     * chroma planes upsampled.
     */
    private final boolean jpegCompressed;
    private final YCbCrConverter jpegConverter;
    /**
     * Created only when there is no color map or the map requires a transform, and disposed in
     * releaseManagedResources.
     */
    private final IccTransform transform;
    /**
     * Replaced for every tile, so it only ever holds the converter of the last tile decoded.
     */
    private ColorConverter colorConverter;

    public TiffTileDecoder(RasterContext context, TiffStreamReader reader, ImageDataSink dataSink, Rectangle rectangle, ArrayPool pool) {
        super(context.getImageInfo(), pool);
        rectangle.CloneTo(this.area);
        this.dataSink = dataSink;
        this.context = context;
        int planarConfig = context.getPlanarConfig();
        this.pixelReader = new PixelDataReader(reader, context.getImageInfo(), context.getHeight(), context.getOffsets(), context.getByteCounts(), planarConfig);
        this.colorTables = TiffColorConverterBase.createTables(this.getState());
        this.colorMap = context.getColorMap();
        // YCbCr photometric (6) without JPEG compression (6, 7)
        this.jpegCompressed = this.getState().photometric == 6 && context.getCompression() != 7 && context.getCompression() != 6;
        if (this.jpegCompressed) {
            this.jpegConverter = ColorConverterFactory.create(context.getImageInfo(), context.getTileWidth(), context.getTileHeight(), this.getColorTable());
        } else {
            this.jpegConverter = null;
        }
        if (this.colorMap == null || this.colorMap.isTransformRequired()) {
            this.transform = this.createReader(this.getState(), rectangle.Clone(), this.colorMap);
        } else {
            this.transform = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle rectangle) {
        new RectangleRenderer(this.context.getWidth(), this.context.getTileWidth(), this.context.getTileHeight(), this.dataSink).render(rectangle.Clone(), this);
    }

    /**
     * Matches the one int per pixel that decodeTile returns.
     */
    @Override
    public long getBytesPerPixel() {
        return 4L;
    }

    /**
     * The first argument picks the strip: the contiguous path uses it directly, and the planar
     * path adds it to each plane's strip offset; x and y are not read here.
     */
    @Override
    public final int[] decodeTile(int stripIndex, int x, int y, Rectangle rectangle) {
        if (this.getState().planarConfiguration == 1) {
            return this.decodeContiguous(stripIndex, rectangle);
        }
        return this.decodePlanar(stripIndex, rectangle);
    }

    @Override
    protected void releaseManagedResources() {
        if (this.transform != null) {
            this.transform.dispose();
        }
        // The transform is disposed before the base class releases its own resources.
        super.releaseManagedResources();
    }

    private int[] decodeContiguous(int row, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        // Four bytes per pixel, e.g. 262144 for a 256 by 256 rectangle, plus whatever overhead a
        // ProgressTracker sink estimates for that amount.
        long budget = (long)pixelCount * 4L;
        ProgressTracker tracker = TypeConverter.tryCast(this.dataSink, ProgressTracker.class);
        if (tracker != null) {
            budget += tracker.estimateOverhead(budget);
        }
        this.context.setBudget(budget);
        int[] pixels = new int[pixelCount];
        int outputOffset = 0;
        // Computed in long so a product past Integer.MAX_VALUE is caught below; 256 by 256 tiles
        // at 3 bytes per sample give 196608.
        long rawLength = (long)this.context.getTileHeight() * this.context.getTileWidth() * this.context.getBytesPerSample();
        if (this.context.getTileHeight() < 0 || this.context.getTileWidth() < 0 || rawLength < 0L || rawLength > Integer.MAX_VALUE) {
            throw new TiffImageException("Invalid tile size.");
        }
        int rawSize = (int)rawLength;
        byte[] raw = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, rawSize);
        this.pixelReader.selectStrip(row);
        this.context.setReader(this.pixelReader);
        // For YCbCr data the job is asked for the converter's raw size instead of the whole buffer
        // length.
        int byteCount = this.jpegCompressed ? (int)this.jpegConverter.getRawSize() : raw.length;
        DecodeResult result = this.context.createDecodeJob(raw, byteCount).finish();
        if (!result.isSuccessful()) {
            throw new TiffImageException(result.getErrorMessage());
        }
        // The color converter reads either the YCbCr-converted output or the decoded bytes wrapped
        // unchanged.
        ArrayHolder holder = this.jpegCompressed ? this.jpegConverter.convert(raw) : new ByteArrayBuffer(raw);
        this.colorConverter = this.context.createDecompressor(this.getState(), this.colorTables, rectangle.Clone(), false);
        this.colorConverter.setStartPosition(0);
        int[] consumed = new int[]{0};
        this.colorConverter.convert(holder, holder.getLength(), pixels, pixelCount, consumed);
        // The ICC transform runs only if it exists and reports active, and post-processing then
        // runs over the whole pixel array.
        if (this.transform != null && this.transform.isActive()) {
            this.transform.apply(pixels, rectangle.Clone());
        }
        if (this.context.needsPostProcessing()) {
            this.context.postProcess(pixels, 0, pixels.length);
        }
        return pixels;
    }

    private int[] decodePlanar(int row, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        long budget = (long)pixelCount * 4L;
        ProgressTracker tracker = TypeConverter.tryCast(this.dataSink, ProgressTracker.class);
        if (tracker != null) {
            budget += tracker.estimateOverhead(budget);
        }
        this.context.setBudget(budget);
        int[] pixels = new int[pixelCount];
        int outputOffset = 0;
        // Each plane holds one byte per tile pixel, so planeLength times the plane count is the
        // interleave size, checked against the int range below.
        long planeLength = (long)this.context.getTileHeight() * this.context.getTileWidth();
        int planeCount = this.getState().samplesPerPixel & '\uffff';
        if (planeCount == 0) {
            throw new TiffImageException("Invalid samples count.");
        }
        if (this.context.getTileHeight() < 0 || this.context.getTileWidth() < 0 || planeLength * planeCount > Integer.MAX_VALUE) {
            throw new TiffImageException("Invalid tile size.");
        }
        int pixelsPerPlane = (int)planeLength;
        byte[][] planes = new byte[planeCount][];
        ColorConverterFactory converter = null;
        if (this.jpegCompressed) {
            converter = new ColorConverterFactory(this.context.getImageInfo(), this.context.getTileWidth(), this.context.getTileHeight());
        }
        // Strip tables are split evenly per plane. With 12 offsets over 3 planes there are 4 per
        // plane, so tile 2 of plane 1 reads strip 1 * 4 + 2 = 6.
        int stripsPerPlane = this.context.getOffsets().length / planeCount;
        for (int p = 0; p < planeCount; ++p) {
            this.pixelReader.selectStrip(p * stripsPerPlane + row);
            this.context.setReader(this.pixelReader);
            int planeBytes = pixelsPerPlane;
            // Planes 1 and 2 hold the subsampled chroma data
            if (p == 1 || p == 2) {
                // For YCbCr data the chroma planes are decoded at the upsampler's subsampled size.
                planeBytes = this.jpegCompressed ? converter.getPlaneSize() : pixelsPerPlane;
            }
            byte[] planeBuffer = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, planeBytes);
            DecodeResult result = this.context.createDecodeJob(planeBuffer, planeBytes).finish();
            if (!result.isSuccessful()) {
                throw new TiffImageException(result.getErrorMessage());
            }
            if (p == 1 || p == 2) {
                // The upsampled chroma replaces the subsampled buffer so it can be interleaved
                // pixel for pixel with the other planes.
                planes[p] = this.jpegCompressed ? converter.upsample(planeBuffer) : planeBuffer;
                continue;
            }
            planes[p] = planeBuffer;
        }
        byte[] interleaved = (byte[])ArrayFactory.getInstance(0).allocate(byte.class, (long)pixelsPerPlane * planeCount);
        for (long l1 = 0L; l1 < pixelsPerPlane; l1 += 1L) {
            for (long l2 = 0L; l2 < planeCount; l2 += 1L) {
                // The byte for pixel i of plane p lands at i * planeCount + p, e.g. pixel 5 of
                // plane 2 with 3 planes goes to index 17.
                interleaved[(int)(l1 * planeCount + l2)] = planes[(int)l2][(int)l1];
            }
        }
        this.colorConverter = this.context.createDecompressor(this.getState(), this.colorTables, rectangle, false);
        this.colorConverter.setStartPosition(0);
        int[] consumed = new int[]{0};
        this.colorConverter.convertBytes(interleaved, interleaved.length, pixels, pixelCount, consumed);
        if (this.transform != null && this.transform.isActive()) {
            this.transform.apply(pixels, rectangle.Clone());
        }
        if (this.context.needsPostProcessing()) {
            this.context.postProcess(pixels, 0, pixels.length);
        }
        return pixels;
    }
}
