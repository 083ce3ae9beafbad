/*
 * Writes a complete JPEG stream for an image encoder, in a fixed order: the start marker, an
 * optional JFIF header and the Exif block, extra header segments for sampling modes 3 and 4, the
 * pixel data and then the end marker. Density from the options goes into Exif when Exif data is
 * given, or else into a JFIF header. A BlockEncoder and a ScanDecoder share one JpegStream and one
 * planar format. They are driven either plane by plane for tiled encoders or scan by scan
 * otherwise. Mode 3 also changes the caller's options, setting both table entries.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegimageio;

import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ColorPlanes;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ImageDefaults;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ImageEncoder;
import com.belvovio.metadata.internal.buffers.PixelFormat2;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ScanInfo;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.options.JpegOptions;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.streams.StreamHolder;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.exif.ExifData2;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.encoding.BlockEncoder;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.numerics.Fraction;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.mathutils.ColorMath;
import com.belvovio.metadata.internal.core.imaging.raster2.system.io.Stream2;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.jpeg4.JfifHeader;
import com.belvovio.metadata.internal.jpeg4.JpegImage;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.jpeg4.JpegStream;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.jpeg4.QualitySettings;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.jpeg4.HeaderWriter;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.jpeg4.ScanData;
import com.belvovio.metadata.internal.jpeg4.ScanDecoder;

class FrameEncoder {

    public static void encode(ImageEncoder encoder, Stream2 output, JfifHeader jfif,
                              ExifData2 exif,
                              JpegOptions options) {
        JpegStream jpeg = new JpegStream(output);

        JpegImage.writeSoi(jpeg);

        // Density goes to one header only. If Exif data is present, it becomes the Exif X and Y
        // resolution, as scaled fractions over 1 with resolution unit 2 (inches in Exif), and the
        // JFIF header is not touched.
        if (options.getDensity() != null) {
            if (exif != null) {
                exif.setXResolution(new Fraction(ColorMath.toScaled(options.getDensity().getHorizontal()), 1L));
                exif.setYResolution(new Fraction(ColorMath.toScaled(options.getDensity().getVertical()), 1L));
                exif.setResolutionUnit(2);
            } else {
                // A JFIF header is created here so the density has somewhere to go, which means a
                // JFIF segment is written even when the caller passed null.
                if (jfif == null) {
                    jfif = new JfifHeader();
                }
                jfif.setXDensity(ColorMath.toFixed(options.getDensity().getHorizontal()));
                jfif.setYDensity(ColorMath.toFixed(options.getDensity().getVertical()));
            }
        }

        // JFIF is written before Exif, directly after the start marker.
        if (jfif != null) {
            JfifHeader.write(jfif, jpeg);
        }

        JpegImage.writeExif(jpeg, exif);

        // For sampling 3, the profile from the chroma table is used, or the default primary
        // profile if none is set. It is written as a header, followed by quality settings with
        // successive value 2.
        if (options.getSampling() == 3) {
            Stream2 profile = options.getChromaTable() != null
                    ? options.getChromaTable().getStream()
                    : ImageDefaults.getPrimaryProfile().getStream();

            HeaderWriter.write(profile, output);

            QualitySettings quality = new QualitySettings();
            quality.setQuality(100);
            quality.setSpectralStart(0);
            quality.setSpectralEnd(0);
            quality.setSuccessive((byte) 2);

            QualitySettings.write(output, quality);

            // The options object is changed here, before BlockEncoder and ScanDecoder are built
            // from it below, so both see this table. The caller also sees the change after return.
            options.setChromaTable(new StreamHolder(profile));

            if (options.getLumaTable() == null) {
                options.setLumaTable(ImageDefaults.getSecondaryProfile());
            }
        }

        // Sampling 4 writes the same quality settings as mode 3, but with successive value 0 and
        // no profile.
        if (options.getSampling() == 4) {
            QualitySettings quality = new QualitySettings();
            quality.setQuality(100);
            quality.setSpectralStart(0);
            quality.setSpectralEnd(0);
            quality.setSuccessive((byte) 0);

            QualitySettings.write(output, quality);
        }

        ColorPlanes planes = new ColorPlanes();

        // The planar format depends only on the sampling mode and is shared by the block encoder,
        // the scan decoder and the planes.
        PixelFormat2 planarFormat = JpegImage.toColorType(options.getSampling());

        BlockEncoder blockEncoder = new BlockEncoder(encoder.getOutput().getRect(), options, jpeg, planarFormat);
        ScanDecoder scanDecoder = new ScanDecoder(jpeg, options, encoder, planarFormat, blockEncoder);

        planes.setFormat(planarFormat);

        ScanData scanData = null;
        // The casts need the encoder to be a JpegImage, or they throw ClassCastException. CMYK is
        // tested before YCCK, and both wrap the scan decoder in a byte converter for that format.
        if (JpegImageWriter.isCmyk((JpegImage) encoder)) {
            scanData = new ArgbByteConverter(scanDecoder, PixelFormat2.Cmyk());
        } else if (JpegImageWriter.isYcck((JpegImage) encoder)) {
            scanData = new ArgbByteConverter(scanDecoder, PixelFormat2.YCCK());
        } else {
            scanData = ScanData.forOptions(scanDecoder, options);
        }

        // Sampling 3 always takes the scan path, even for tiled encoders. The stride is the
        // encoder width times the channel count, so a width of 640 with 3 channels gives 1920.
        if (encoder.isTiled() && options.getSampling() != 3) {
            planes.setRegion(null);
            planes.setWindowX(encoder.getWindowX());
            planes.setRegion(encoder.getRegion());
            planes.setWindowY(encoder.getWindowY());
            planes.setStride(encoder.getWidth() * planes.getFormat().getChannelCount());

            // This path hands scanDecoder itself to writePlanes and does not use scanData.
            encoder.writePlanes(encoder.getOutput().getRect(), planes, scanDecoder);
        } else {
            // When the encoder carries scan info, its start and end bound the scan written around
            // scanData.
            if (encoder.hasScanInfo()) {
                ScanInfo scanInfo = new ScanInfo(encoder.getScanStart(), encoder.getScanEnd(), scanData);
                encoder.writeScan(encoder.getOutput().getRect(), scanInfo);
            } else {
                encoder.writeScan(encoder.getOutput().getRect(), scanData);
            }
        }

        // The end marker is written last, after all pixel data has gone into the same stream.
        JpegImage.writeEoi(jpeg);
    }
}
