/*
 * Writes one JPEG stream in a fixed order: start marker, optional resolution data, the Exif block,
 * header blocks that depend on the sampling mode, the pixel data, then the end marker. A
 * resolution in the options overrides the caller's data: it goes into the resolution resource when
 * one is given, or else into a resolution info block that is created if needed. For sampling 3 the
 * options object is changed, taking a stream-based chroma table and a default luma table if none
 * was set. The row context and frame writer are built after those changes, and pixels reach the
 * frame writer through one of three paths: tiled, offset region or whole image.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.FrameWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.HeaderBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.IRowProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.IccWriter;
import com.belvovio.metadata.internal.imaging.psd.internal.jpeg.JpegWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.PsdStreamWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoder.ResolutionInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exif.ResolutionResource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numbers.LongPair;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.ByteRounder;
import com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions.JpegOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.profiles.CustomJpegTable;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.EncodeOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.JpegTableDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.PointF2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.RasterProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rows.RowContext;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

/**
 * Jpeg encode driver.
 */
class JpegEncodeDriver {
    /**
     * Encodes rasters to JPEG format and writes it to stream.
     *
     * @param source     Source raster.
     * @param output     Output stream.
     * @param info       Resolution info object.
     * @param resolution Resolution resource object.
     * @param options    Jpeg encode options.
     */
    public static void encode(RasterProcessor source, Stream2 output, ResolutionInfo info, ResolutionResource resolution, JpegOptions options) {
        // Marker writes go through this writer, and the start marker must come before any other
        // block.
        PsdStreamWriter writer = new PsdStreamWriter(output);
        JpegWriter.writeSoi(writer);

        // Update jpeg resolution information if JpegOptions parameter is specified
        if (options.getResolution() != null) {
            if (resolution != null) {
                // Each value becomes a rational with the ByteRounder fixed value as numerator and
                // 1 as denominator, and units are set to 2 along with it.
                resolution.setHorizontal(new LongPair(ByteRounder.toFixed(options.getResolution().getHorizontal()), 1L));
                resolution.setVertical(new LongPair(ByteRounder.toFixed(options.getResolution().getVertical()), 1L));
                resolution.setUnits(2);
            } else {
                // An info object is created only when the options carry a resolution and no
                // resource was passed; if both are null and the options have none, no info block
                // is written.
                if (info == null) {
                    info = new ResolutionInfo();
                }

                // Assign resolution information from JpegOptions parameter
                info.setHorizontal(ByteRounder.toRounded(options.getResolution().getHorizontal()));
                info.setVertical(ByteRounder.toRounded(options.getResolution().getVertical()));
            }
        }

        // Write resolution info block
        if (info != null) {
            ResolutionInfo.writeTo(info, writer);
        }

        // Write Exif resolution data
        JpegWriter.writeExif(writer, resolution);
        // Sampling 3 writes the chroma table, then a header block of size 100 at 0,0 with depth 2,
        // straight to the raw output stream rather than through the writer.
        if (options.getSampling() == 3) {
            // When the options have no chroma table, the default one is used both for writing and
            // for the table stored back into the options below.
            Stream2 chromaTable = options.getChromaTable() == null
                    ? JpegTableDefaults.getDefaultChromaTable().toStream()
                    : options.getChromaTable().toStream();
            IccWriter.write(chromaTable, output);
            HeaderBlock block = new HeaderBlock();
            block.setSize(100);
            block.setX(0);
            block.setY(0);
            block.setDepth((byte) 2);
            HeaderBlock.write(output, block);
            // The options now hold a table built from the same stream that was just written, and a
            // missing luma table is filled with the default. RowContext and FrameWriter, built
            // later, read these updated options.
            options.setChromaTable(new CustomJpegTable(chromaTable));
            if (options.getLumaTable() == null) {
                options.setLumaTable(JpegTableDefaults.getDefaultLumaTable());
            }
        }
        // Sampling 4 writes only a header block, with depth 0 and no table.
        if (options.getSampling() == 4) {
            HeaderBlock block = new HeaderBlock();
            block.setSize(100);
            block.setX(0);
            block.setY(0);
            block.setDepth((byte) 0);
            HeaderBlock.write(output, block);
        }
        EncodeOptions encodeOptions = new EncodeOptions();
        ColorModel2 colorType = JpegWriter.getColorType(options.getSampling());
        RowContext rowContext = new RowContext(source.getTarget().getCanvas(), options, writer, colorType);
        FrameWriter frameWriter = new FrameWriter(writer, options, source, colorType, rowContext);
        encodeOptions.setColorModel(colorType);
        IRowProcessor rowProcessor = null;

        // The source must also be a JpegWriter, or this cast throws ClassCastException. The two
        // compression checks choose a CMYK or YccK int-to-byte converter; any other case takes the
        // processor built from the options.
        if (PsdJpegImageWriter.isCompressionTwo((JpegWriter) source)) {
            rowProcessor = new IntToByteConverter(frameWriter, ColorModel2.createCmyk());
        } else if (PsdJpegImageWriter.isCompressionThree((JpegWriter) source)) {
            rowProcessor = new IntToByteConverter(frameWriter, ColorModel2.createYccK());
        } else {
            rowProcessor = IRowProcessor.create(frameWriter, options);
        }
        // The tiled path is not used for sampling 3. It passes the frame writer directly and
        // bypasses the row processor. Stride is bytes per sample times channel count; for example,
        // 1 byte with 3 channels gives 3.
        if (source.isTiled() && options.getSampling() != 3) {
            encodeOptions.setPalette(null);
            encodeOptions.setWidth(source.getWidth());
            encodeOptions.setPaletteSize(source.getPaletteSize());
            encodeOptions.setHeight(source.getHeight());
            encodeOptions.setStride(source.getBytesPerSample() * encodeOptions.getColorModel().getChannelCount());
            source.processTiled(source.getTarget().getCanvas(), encodeOptions, frameWriter);
        } else if (source.hasOffset()) {
            // An offset raster sends its rows through a point wrapper that carries the X and Y
            // offsets around the row processor.
            PointF2 pointWriter = new PointF2(source.getOffsetX(), source.getOffsetY(), rowProcessor);
            source.processRegion(source.getTarget().getCanvas(), pointWriter);
        } else {
            source.processImage(source.getTarget().getCanvas(), rowProcessor);
        }

        // The end marker is written only after the chosen path has sent all pixel data.
        JpegWriter.writeEoi(writer);
    }
}
