/*
 * Encodes pixel rows as JPEG and hands the compressed bytes to a row sink that builds a TIFF
 * stream. The constructor decides whether the whole image fits one encoder frame; if it is larger
 * than one tile or strip, a tile reader regroups incoming pixels into strip-sized blocks held in a
 * reused buffer. writeScanlines either feeds the single encoder directly and flushes once every
 * pixel has arrived, or hands off to writeDecodedScanlines, which flushes one JPEG per completed
 * block. Each flush saves the encoder into a memory stream, forwards it to the sink, then reports
 * the encoder height as finished rows.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.common.api.imaging.RowSink;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.jpeg.Dimensions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.pixels.BitReverseTable;
import com.belvovio.metadata.internal.c.a.i.internal.jpegls.ScanComponent;
import com.belvovio.metadata.internal.common.api.imaging.internal.copying.FieldCopier;
import com.belvovio.metadata.internal.common.api.imaging.internal.jpeg.JpegImageOptions;
import com.belvovio.metadata.internal.common.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.common.api.imaging.internal.tiling.TileReader;
import com.belvovio.metadata.internal.common.api.imaging.internal.encoding.AngleRange;
import com.belvovio.metadata.internal.common.api.imaging.internal.rows.StreamRowSink;

/**
 * Writes strips into TIFF/JPEG format.
 */
class TiffJpegStripWriter extends TextFormatBase {
    private final RowSink rowSink;
    private final boolean isTiled;
    private final Dimensions encoder;
    /**
     * Stays null when no regrouping is needed, which selects the direct path in writeScanlines.
     */
    private TileReader tileReader;
    /**
     * Sized stripWidth times stripHeight and reused for every ready strip.
     */
    private int[] tileBuffer;
    /**
     * Counts down pixels not yet received on the direct path; for a 100x50 image it starts at
     * 5000, and two 100x25 writes bring it to zero.
     */
    private int remainingPixels;

    /**
     * Initializes a new instance of the {@see TiffJpegStripWriter} class.
     *
     * @param width The width of the image.
     * @param height The height of the image.
     * @param rowSink The row sink the encoded data must be written to.
     * @param options Options describing TIFF image structure.
     * @param jpgOptions Jpeg encoder options.
     * @param fieldCopier The field copier passed to the Jpeg encoder.
     */
    public TiffJpegStripWriter(int width, int height, RowSink rowSink, ImageOptions options, JpegImageOptions jpgOptions, FieldCopier fieldCopier) {
        // Planar configuration 2 stores each channel separately, which this encoder does not
        // handle.
        if (options.getPlanarConfiguration() == 2) {
            throw new NotSupportedException2("Tiff with Jpeg compression currently supports only Contiguous planar mode.");
        }

        this.rowSink = rowSink;
        this.remainingPixels = width * height;

        isTiled = options.isTiled();
        int imageWidth = width;
        int imageHeight = height;
        // The masks read the unsigned 32-bit TIFF values as non-negative longs; with 16 rows per
        // strip and height 64 the result is true, while a 200x100 image in 256x256 tiles gives
        // false.
        boolean mustTransform = options.isTiled()
                ? imageHeight > (options.getTileLength() & 0xFFFFFFFFL) || imageWidth > (options.getTileWidth() & 0xFFFFFFFFL)
                : imageHeight > (options.getRowsPerStrip() & 0xFFFFFFFFL);
        if (mustTransform) {
            tileReader = new TileReader(options, jpgOptions);
            imageWidth = tileReader.getStripWidth();
            imageHeight = tileReader.getStripHeight();
            tileBuffer = new int[imageWidth * imageHeight];
        } else if (options.isTiled()) {
            // A tiled image that fits in one tile is encoded at full tile size, so 200x100 with
            // 256x256 tiles encodes a 256x256 frame.
            imageWidth = (int) Math.max(imageWidth, options.getTileWidth() & 0xFFFFFFFFL);
            imageHeight = (int) Math.max(imageHeight, options.getTileLength() & 0xFFFFFFFFL);
        }

        AngleRange encOptions = new AngleRange();
        encOptions.setColorType(BitReverseTable.getColorType(options.getPhotometric()));
        encOptions.setQuality(options.getJpegQuality());
        // Photometric value 6 is YCbCr in TIFF, the only case that takes subsampling factors.
        encOptions.setSamplingFactors(options.getPhotometric() == 6 ? ScanComponent.getSamplingFactors(options.getYCbCrSubsampling()) : null);
        encOptions.setBitsPerChannel((byte) options.getBitsPerSample()[0]);
        // The choice depends only on whether the unsigned channel depth is exactly 8 bits.
        encOptions.setCompressionType((encOptions.getBitsPerChannel() & 0xFF) == 8 ? 0 : 2);
        encoder = new Dimensions(encOptions, imageWidth, imageHeight);
        encoder.setOptions(jpgOptions, false);
        encoder.setFieldCopier(fieldCopier);
    }

    /**
     * Writes scanlines into underlying stream.
     *
     * @param pixels Pixels to be written.
     * @param rect Source region.
     */
    public final void writeScanlines(int[] pixels, Rectangle2 rect) {
        if (tileReader == null) {
            encoder.writePixels(rect, pixels);
            remainingPixels -= rect.getWidth() * rect.getHeight();
            // The single JPEG is flushed once, when the count reaches exactly zero.
            if (remainingPixels == 0) {
                flushEncoded(encoder);
            }
        } else {
            writeDecodedScanlines(pixels, rect);
        }
    }

    /**
     * Writes decoded scanlines.
     *
     * @param pixels Decoded pixels.
     * @param rect Source area.
     */
    private void writeDecodedScanlines(int[] pixels, Rectangle2 rect) {
        if (tileReader == null) {
            return;
        }

        Dimensions writer = encoder;
        TileReader reader = tileReader;

        // Compares areas only, so blocks with different shapes but equal pixel counts still count
        // as the same size.
        boolean sameSize = rect.getWidth() * rect.getHeight() == writer.getWidth() * writer.getHeight();
        boolean isCurrentTile = Rectangle2.areEqual(reader.getCurrentTileBounds(), rect);

        if (!sameSize && !isCurrentTile) {
            // If we are here, pixels are tiled. Let's detile
            reader.addPixels(pixels, rect);
            Rectangle2[] finished = new Rectangle2[1];
            Rectangle2 tileRect = writer.getBounds();
            // Drains every strip the reader has completed, each becoming its own JPEG.
            while (reader.tryGetReadyStrip(finished)) {
                reader.getStrip(finished[0]).copyTo(tileBuffer);
                writer.writePixels(tileRect, tileBuffer);
                // For stripped output, the strip ending at the image bottom sets the encoder's
                // actual bounds to that strip before flushing.
                boolean tileSaved = !isTiled && finished[0].getBottom() == reader.getImageHeight();
                if (tileSaved) {
                    writer.setActualBounds(finished[0]);
                }

                flushEncoded(writer);
            }
            return;
        }

        // pixels have already been de-tiled. Make sure we're not decoding them twice
        if (isCurrentTile) {
            // Advancing the reader keeps it from regrouping a tile the caller already supplied; at
            // the right image edge the offset moves down by the tile height to begin the next tile
            // row.
            reader.moveToNextTile();
            if (rect.getRight() == reader.getImageWidth()) {
                reader.getTileOffset().offset(0, rect.getHeight());
            }
        }

        // The encoder frame is local, so the caller's rectangle is rebased to the origin in place.
        rect.setY(0);
        rect.setX(0);
        writer.writePixels(rect, pixels);
        flushEncoded(writer);
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        Dimensions encoder = this.encoder;
        // Checking isDisposed keeps a repeated release from disposing the encoder twice.
        if (encoder != null && !encoder.isDisposed())
        {
            encoder.dispose();
        }

        if (this.tileReader != null) {
            this.tileReader.dispose();
        }

        super.releaseManagedResources();
    }

    private void flushEncoded(Dimensions jpegWriter)
    {
        ByteStream chunk = new ByteStream();
        try
        {
            // Write jpeg image into memory and then into Tiff stream
            jpegWriter.save(chunk);
            // A StreamRowSink reads the stream itself; other sinks get the backing buffer with an
            // explicit length, since the buffer may be longer than the data.
            if (rowSink instanceof StreamRowSink)
                ((StreamRowSink) rowSink).processStream(chunk);
            else {
                byte[] jpeg = chunk.getBuffer();
                rowSink.processBuffer(jpeg, (int) chunk.getLength());
            }
            rowSink.finishRows(jpegWriter.getHeight());
        }
        finally
        {
            // Runs even when saving or the sink throws.
            chunk.dispose();
        }
    }
}
