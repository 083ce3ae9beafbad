/*
 * Writes BufferedImages to a Stream as TIFF through the javax.imageio writer interface, either one
 * image per write call or several frames appended between prepareWriteSequence and
 * endWriteSequence. Each image passes through buildFrame, which takes its pixels and a directory
 * (built from a TiffImageMetadata frame when one is attached, otherwise new) and has
 * configureDirectory set photometric, bit depth, sample format, alpha, color map, resolution, size
 * and strip tags. writeFrame then adjusts the compression and hands the frame to TiffFrame.write.
 * In a sequence the header and stream are opened by the first frame and shared by the rest, so the
 * first frame fixes the byte order.
 */
package com.belvovio.metadata.internal.tiff.imageio;

import com.belvovio.metadata.internal.imaging.lib.core.internal.awt.BufferedImageHelper;
import com.belvovio.metadata.internal.imaging.lib.core.internal.common.Guid;
import com.belvovio.metadata.internal.imaging.lib.core.internal.directory.TiffDirectory;
import com.belvovio.metadata.internal.imaging.lib.core.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.imaging.lib.core.internal.streams.TiffStream;
import com.belvovio.metadata.internal.imaging.lib.core.internal.streams.TiffStreamFactory;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert2.TiffFrame;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.lib.core.internal.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.lib.core.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.lib.core.system.io.Stream;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Sequence state lives in the fields below and is reset by prepareWriteSequence and
 * endWriteSequence, so one writer serves one sequence at a time.
 */
public class TiffImageWriter extends ImageWriter {
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Passed to buildFrame in a one-element array so the first frame can fill it in; the value
     * chosen then also goes into the header that openStream writes.
     */
    private int byteOrder = 0; // 0 while not determined yet, 19789 ("MM") for big endian
    private boolean needsStream = false; // the stream is opened with the next frame
    /**
     * The stream shared by every frame of the current sequence; null outside a sequence, and
     * disposed only by endWriteSequence.
     */
    private TiffStream tiffStream = null;

    private long[] ifdOffsets = null;

    @Override
    public void setOutput(Object output) {
        // Only Stream outputs are accepted, and null clears the output. Any other value is ignored
        // the first time, but throws once an output is set.
        if (output instanceof Stream) {
            this.output = (Stream) output;
        } else if (output == null) {
            this.output = null;
        } else if (this.output != null) {
            throw (new IllegalArgumentException("Illegal output type!"));
        }
    }

    private Stream output;

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // No stream metadata is offered, and both prepareWriteSequence and write ignore the stream
        // metadata they are given.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Attaching this metadata to an IIOImage sends buildFrame down its branch that builds the
        // directory from the metadata's current frame.
        return TiffImageMetadata.createEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Conversion is not supported; buildFrame ignores any image metadata that is not a
        // TiffImageMetadata.
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Fails early if setOutput has not received a Stream, because the stream itself is opened
        // later, by the first frame.
        if (output == null) {
            throw new InvalidOperationException("stream is null");
        }
        sequenceStarted = true;
        // The stream is not opened yet, because the byte order is only known once the first frame
        // has been built.
        needsStream = true;

        // Zero lets the first frame's metadata choose the byte order, see buildFrame.
        byteOrder = 0; // Reset endianess
        tiffStream = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw (new IllegalArgumentException("image == null!"));
        }
        // buildFrame may change the byte order through this array, and the result is copied back
        // to the field before the stream is opened.
        int[] v = new int[]{byteOrder};
        TiffFrame frame = buildFrame(image, v);
        byteOrder = v[0];
        // Open the stream with the first frame of the sequence
        if (needsStream) {
            // Only the first frame gets here, so later frames cannot change the header's byte
            // order even though buildFrame may still change the field.
            tiffStream = openStream(byteOrder);
            needsStream = false; // We have an open stream now...
        }

        // True marks the frame as part of a sequence; writeFrame passes the negation on to
        // TiffFrame.write.
        writeFrame(tiffStream, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Resets every sequence flag so prepareWriteSequence can start a new sequence; the shared
        // stream is disposed only here, after the last frame.
        needsStream = false;
        sequenceStarted = false;
        byteOrder = 0;
        ifdOffsets = null;
        tiffStream.dispose();
        tiffStream = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw (new IllegalArgumentException("image == null!"));
        }
        // Big-endian is non-zero, so the metadata branch of buildFrame keeps it, while the plain
        // branch replaces it with the new directory's byte order.
        byteOrder = 19789; // 0x4D4D, "MM"
        int[] v = new int[]{byteOrder};
        TiffFrame frame = buildFrame(image, v);
        byteOrder = v[0];
        // Each single write opens its own stream and writes the header again at position 0 of the
        // output.
        TiffStream stream = openStream(byteOrder);
        writeFrame(stream, frame, false);

        // Dispose
        stream.dispose();
    }

    /**
     * Wraps the output in a TiffStream of the given byte order and writes the 8-byte header: the
     * byte order mark, the value 42, and 8 as the offset of the first directory, which therefore
     * starts right after the header.
     */
    private TiffStream openStream(int byteOrder) {
        TiffStream stream = TiffStreamFactory.create(output, byteOrder);
        // Seeking to 0 places the header at the start even if the output was written to before.
        stream.getBaseStream().seek(0L, 0);

        stream.writeShort((short) byteOrder);
        stream.writeShort((short) 42); // Magic
        stream.writeUInt32(8L);

        return stream;
    }

    private void writeFrame(TiffStream stream, TiffFrame frame, boolean isSequence) {
        // Write the frame; compression 1 is replaced by 5 and 6 by 7
        if (frame.getDirectory().getCompression() == 1) {
            // This runs after configureDirectory, whose JPEG and strip layout choices were based
            // on the value before this change; the directory is modified in place.
            frame.getDirectory().setCompression(5);
        } else if (frame.getDirectory().getCompression() == 6) {
            frame.getDirectory().setCompression(7);
        }

        long[][] offsets = new long[][]{ifdOffsets};
        // The directory and options both come from the frame; the third argument is true for a
        // single write and false inside a sequence.
        TiffFrame.write(frame, stream, !isSequence, frame.getDirectory(), frame.getOptions());
        ifdOffsets = offsets[0];
    }

    /**
     * Builds the frame from the image's pixels and a directory, and may set byteOrder[0]: the
     * metadata branch sets it only while it is still 0, the plain branch always overwrites it.
     */
    private TiffFrame buildFrame(IIOImage image, int[] byteOrder) {
        // Get image
        RenderedImage img = image.getRenderedImage();

        // Get metadata (Optional)
        IIOMetadata metadata = image.getMetadata();

        // Get the ImageData
        TiffFrame data = null;

        // The cast means only BufferedImage inputs work here; any other RenderedImage fails with
        // ClassCastException.
        int[] pixels = BufferedImageHelper.getPixels((BufferedImage) img);

        // Use metadata if possible
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            // The metadata's current frame supplies the starting directory and the options copied
            // onto the new frame.
            TiffImageMetadata tiffMeta = (TiffImageMetadata) metadata;
            TiffFrame frameData = tiffMeta.getCurrentFrame();
            if (byteOrder[0] == 0) {
                byteOrder[0] = tiffMeta.getTiffImage().getByteOrder();
            }

            if (data == null) {
                // configureDirectory receives a new TiffDirectory built from the metadata frame's
                // directory and adapts it to this image.
                TiffDirectory dir = configureDirectory(img, new TiffDirectory(frameData.getDirectory()));
                data = new TiffFrame(dir, img.getWidth(), img.getHeight());
                data.setOptions(frameData.getOptions());

                // The pixels cover the whole image, from (0,0) to width by height.
                data.setPixels(new Rectangle(0, 0, img.getWidth(), img.getHeight()), pixels);
            }
        } else {
            // Create a directory
            TiffDirectory dir = new TiffDirectory(3);
            // RowsPerStrip equal to the height is kept by configureDirectory, so a frame built on
            // this branch is written as one strip.
            dir.setRowsPerStrip((long) img.getHeight());
            // configureDirectory resets this to 1 unless the first band has 8 bits.
            dir.setPredictor(2);

            // The dpi properties are expected to be Float values; each is stored as a rational in
            // hundredths, e.g. 72.5 dpi becomes 7250/100, with any finer fraction cut off by
            // longValue.
            Object unitProperty = img.getProperty("dpiX");
            Object unitPropertyY = img.getProperty("dpiY");
            if (unitProperty != BufferedImage.UndefinedProperty) {
                dir.setXResolution(new TiffRational(Float.valueOf(((Float) unitProperty).floatValue() * 100.0F).longValue(), 100L));
            }
            if (unitPropertyY != BufferedImage.UndefinedProperty) {
                dir.setYResolution(new TiffRational(Float.valueOf(((Float) unitPropertyY).floatValue() * 100.0F).longValue(), 100L));
            }

            // Because both resolutions may be set here, configureDirectory keeps them and only
            // fills in a missing one from the other.
            dir.setResolutionUnit(2);
            // Simple images and/or images w/o metadata:
            // Create new / clean data
            dir = configureDirectory(img, dir);

            data = new TiffFrame(dir, img.getWidth(), img.getHeight());
            data.setPixels(new Rectangle(0, 0, img.getWidth(), img.getHeight()), pixels);

            // The plain branch always takes the byte order from the new directory.
            byteOrder[0] = dir.getByteOrder();
        }

        return data;
    }

    /**
     * Adapts the directory to the image's color and sample models; the steps must run in this
     * order because later ones read samplesPerPixel, extraSamples, photoMetric and maxBitDepth as
     * set by earlier ones.
     */
    private TiffDirectory configureDirectory(RenderedImage image, TiffDirectory dir) {
        ColorModel cm = image.getColorModel();
        SampleModel sm = image.getSampleModel();


        if (dir.getPlanarConfiguration() != 1) {
            // Planar configuration is forced to 1 for every frame.
            dir.setPlanarConfiguration(1);
        }
        short[] alpha = null;

        // -1 means no usable photometric value yet; the branches below then pick one from the
        // color model.
        int photoMetric = -1;
        if (dir.findTag(262) != null) { // NB: Checks if PhotometricIntepretation is defined
            photoMetric = dir.getPhotometric();

            // A palette photometric kept from the directory is dropped when the image has no
            // IndexColorModel.
            if (photoMetric == 3 && !(cm instanceof IndexColorModel)) {
                photoMetric = -1; // Invalid, make up own value
            }
        }

        int[] bandSizes = sm.getSampleSize();
        int samplesPerPixel = sm.getNumBands();
        int extraSamples = 0;


        // An alpha band counts as an extra sample, not a color sample; e.g. a 4-band ARGB image
        // gives 3 color samples plus 1 extra.
        if (samplesPerPixel > 1 && cm != null && cm.hasAlpha()) {
            samplesPerPixel -= 1;
            extraSamples = 1;
            alpha = new short[1];
            if (cm.isAlphaPremultiplied()) {
                alpha[0] = 1; // 1 = Premultiplied
            } else {
                alpha[0] = 2; // 2 = Not premultiplied.
            }
        }

        int totalBits = 0;
        // The bitspPixel property overrides the band count: 48 gives 3 samples and no extra, 32
        // gives 3 samples plus one extra, and other values change nothing.
        Object bitsVal = image.getProperty("bitspPixel");
        if (!bitsVal.equals(BufferedImage.UndefinedProperty)) {
            totalBits = (Integer) bitsVal;
        }
        if (totalBits == 48) {
            samplesPerPixel = 3;
            extraSamples = 0;
        } else if (totalBits == 32) {
            samplesPerPixel = 3;
            extraSamples = 1;
        }

        if (samplesPerPixel == 3) {
            // Three color samples get photometric 2 when no value survived from the directory.
            if (photoMetric == -1) {
                photoMetric = 2;
            }
        } else if (sm.getNumBands() == 1 && cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            int r0 = icm.getRed(0);
            int r1 = icm.getRed(1);
            // A two-entry map of pure black and pure white, in either order, is treated as
            // bilevel: black at entry 0 gives 1, white gives 0, unless 0 or 1 was already set; any
            // other single-band palette gets 3.
            if (icm.getMapSize() == 2 &&
                r0 == icm.getGreen(0) && r0 == icm.getBlue(0) &&
                r1 == icm.getGreen(1) && r1 == icm.getBlue(1) &&
                (r0 == 0 || r0 == 255) &&
                (r1 == 0 || r1 == 255) &&
                r0 != r1) {
                boolean photoInterp = (r0 == 0);
                if (photoMetric != 1 && photoMetric != 0) {
                    photoMetric = r0 == 0?1:0;
                }
            } else {
                photoMetric = 3;
            }
        } else {
            // Other images take the value from the color space type, Lab 8, YCbCr 6, CMYK 5,
            // anything else or no color model 1, used only if no photometric value survived.
            int colorSpaceType = 1;

            if (cm != null) {
                switch (cm.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        colorSpaceType = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        colorSpaceType = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        colorSpaceType = 5;
                        break;
                    default:
                        colorSpaceType = 1;
                        break;
                }
            }

            if (photoMetric == -1) {
                photoMetric = colorSpaceType;
            }
        }
        dir.setPhotometric(photoMetric);
        // The compression changes only when the image carries an encoderParameters property, in
        // the form resolveCompression expects.
        Object compVal = image.getProperty("encoderParameters");
        if (!compVal.equals(BufferedImage.UndefinedProperty)) {
            int comp = resolveCompression(compVal, dir.getCompression());
            dir.setCompression(comp);
        }
        int predictor = dir.getPredictor();

        // Keep the predictor only for 8-bit samples with a predictor of 1 or 2
        if (bandSizes[0] != 8 ||
            (predictor != 1 && predictor != 2)) {
            // E.g. 16-bit samples, or a predictor of 3 on 8-bit samples, both end up with 1.
            dir.setPredictor(1);
        }

        boolean isJPEGCompressed = false;

        // Set up JPEG related fields
        if (samplesPerPixel == 3 && bandSizes[0] == 8 &&
            bandSizes[1] == 8 && bandSizes[2] == 8 &&
            dir.findTag(34665) != null) {
            // JPEG handling applies only to three 8-bit samples with tag 34665 present, and then
            // only for compression 1 with photometric 2 or 6, or for compression 6.
            if (dir.getCompression() == 1 &&
                (photoMetric == 2 ||
                    photoMetric == 6)) {
                isJPEGCompressed = true;
            } else if (dir.getCompression() == 6) {
                isJPEGCompressed = true;
            }
        }

        boolean convertYCbCrToRGB =
            isJPEGCompressed && dir.getCompression() == 6;

        // Set up field indicating data representation
        int dataType = sm.getDataType();
        int maxBitDepth = 0;

        // One entry per color and extra sample, so RGBA gets four.
        int[] bitsPerSample = new int[samplesPerPixel + extraSamples];

        for (int i = 0; i < samplesPerPixel; i++) {
            maxBitDepth = Math.max(maxBitDepth, bandSizes[i]);
        }

        //Round maxBitDepth up to supported depth
        if (maxBitDepth == 3) {
            maxBitDepth = 4;
        } else if (maxBitDepth > 4 && maxBitDepth < 8) {
            maxBitDepth = 8;
        } else if (maxBitDepth > 8 && maxBitDepth < 16) {
            maxBitDepth = 16;
        } else if (maxBitDepth > 16) {
            maxBitDepth = 32;
        }

        // Three- or four-sample images at 16 bits are written at 8 bits per sample, e.g. 48-bit
        // RGB becomes 24-bit RGB.
        if (bitsPerSample.length == 3 && maxBitDepth == 16) {
            maxBitDepth = 8; //Write to 8-bit rgb
        }

        if (bitsPerSample.length == 4 && maxBitDepth == 16) {
            maxBitDepth = 8; //Write to 8-bit rgba
        }

        // Set all bands to equal bit depth
        for (int i = 0; i < bitsPerSample.length; i++) {
            // Every band, extra samples included, gets the maximum depth found over the color
            // samples.
            bitsPerSample[i] = (short) maxBitDepth;
        }

        // Four 8-bit samples with photometric 0 or 1 are written as a single 16-bit sample
        if ((photoMetric == 1 || photoMetric == 0) &&
            bitsPerSample.length == 4 &&
            bitsPerSample[0] == 8 &&
            bitsPerSample[1] == 8 &&
            bitsPerSample[2] == 8 &&
            bitsPerSample[3] == 8) {

            bitsPerSample = new int[]{16};
        }

        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            // Drop BitsPerSample unless it already holds a single 1
            int[] outputBits = dir.getBitsPerSample();
            if (outputBits == null ||
                outputBits.length != 1 || outputBits[0] != 1) {
                dir.removeTag(258); //Use default bit depth
            }
        } else {
            dir.setBitsPerSample(bitsPerSample);
        }

        // Set the sample format field
        TiffTag tag = dir.findTag(339);
        // SampleFormat is written only when it is absent and the depth is 16 or 32: unsigned for
        // 16-bit USHORT data, floating point for 32-bit FLOAT data, signed otherwise, e.g. 2 for
        // 32-bit INT data.
        if (tag == null && (maxBitDepth == 16 || maxBitDepth == 32)) {
            // Select the sample format appropriately
            int formatType;
            if (maxBitDepth == 16 && dataType == DataBuffer.TYPE_USHORT) {
                formatType = 1; //Unsigned int
            } else if (maxBitDepth == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                formatType = 3; //IEEE floating point
            } else {
                formatType = 2; //Signed int
            }

            // Set the SampleFormat field to the desired value
            int[] sampleFormat = new int[dir.getSamplesPerPixel()];
            for (int sFormat = 0; sFormat < sampleFormat.length; sFormat++) {
                sampleFormat[sFormat] = formatType;
            }
            dir.setSampleFormat(sampleFormat);
        } else {
            dir.resetSampleFormat();
        }

        // Set 'extra' channels.
        if (alpha != null) {
            // ExtraSamples holds the premultiplied or plain alpha kind found above; with no alpha
            // the tag is removed.
            dir.setExtraSamples(alpha[0]);
        } else {
            dir.removeTag(338); //NB: ExtraSamples
        }

        // Incase the bits per sample changed, reset the tags
        // considering only those sample that represent color bands
        dir.setBitsPerSample(bitsPerSample);

        // Set up color map, if it exists.
        if (photoMetric == 3 && cm instanceof IndexColorModel) {
            // The map has three planes of 2^bits entries, red then green then blue, e.g. 768
            // entries for 8 bits; entries past the palette's own size stay 0.
            int[] cmap = new int[3 * (1 << bitsPerSample[0])];
            IndexColorModel icm = (IndexColorModel) cm;

            int len = (1 << bitsPerSample[0]);
            int mapSize = icm.getMapSize();
            int maxVal = (1 << 16) - 1;
            int len2 = Math.min(len, mapSize);
            for (int i = 0; i < len2; i++) {
                // Each 8-bit component is scaled to 16 bits: 255 gives 65535, and 128 gives
                // 128*65535/255 = 32896.
                cmap[i]
                    = icm.getRed(i) * maxVal / 255;
                cmap[i + len]
                    = icm.getGreen(i) * maxVal / 255;
                cmap[i + 2 * len]
                    = icm.getBlue(i) * maxVal / 255;
            }

            dir.setColorMap(cmap);
        } else {
            dir.removeTag(320);
        }

        // Handle resolution
        tag = dir.findTag(282);
        TiffTag tag2 = dir.findTag(283);
        if (tag == null && tag2 == null) {
            tag = dir.findTag(296);

            TiffRational[] res = new TiffRational[1];
            // With none of the tags 296, 286 and 287 present, the resolution becomes 1/1 and the
            // unit becomes 1.
            if (tag == null &&
                dir.findTag(286) == null &&
                dir.findTag(287) == null) {
                // Set ResolutionUnit
                res[0] = new TiffRational(1L, 1L);
                dir.setResolutionUnit(1);
            } else {
                int resUnit = dir.getResolutionUnit();
                // Otherwise the longer image side is used with the directory's resolution unit:
                // unit 2 gives side/4, e.g. 1200 pixels give 300; unit 3 gives side*100/(254*4),
                // e.g. 120000/1016, about 118; any other unit gives 1/1.
                int imageSize = Math.max(image.getWidth(), image.getHeight());
                switch (resUnit) {
                    case 2: //Inches
                        res[0] = new TiffRational(imageSize, 4L);
                        break;
                    case 3: //CM
                        res[0] = new TiffRational((int) (imageSize * 100L), 254 * 4L);
                        break;
                    case 1:
                    default:
                        res[0] = new TiffRational(1L, 1L);
                        break;
                }
            }

            dir.setXResolution(res[0]);
            dir.setYResolution(res[0]);
        } else if (tag == null && tag2 != null) { //symetric
            dir.setXResolution(dir.getYResolution());
        } else if (tag != null && tag2 == null) { //symetric
            dir.setYResolution(dir.getXResolution());
        }

        dir.setImageWidth((long) image.getWidth());
        dir.setImageLength((long) image.getHeight());

        // Strip layout
        long tileHeight;

        // An existing RowsPerStrip is kept, and a negative value stands for the full height.
        tag = dir.findTag(278); // RowsPerStrip

        if (tag != null) {
            tileHeight = dir.getRowsPerStrip();
            if (tileHeight < 0) {
                tileHeight = image.getHeight();
            }
        } else {
            // Without it, a strip holds about 8192 bytes but at least 8 rows: e.g. 8-bit RGB at
            // 1000 wide needs (24000+7)/8 = 3000 bytes per row, so 8192/3000 = 2 is raised to 8,
            // while at 100 wide 300 bytes per row give 27 rows.
            tileHeight = Math.max(Math.max(8192 /
                ((maxBitDepth * (samplesPerPixel + extraSamples) *
                    image.getWidth()
                    + 7)
                    / 8), 1), 8);
        }

        // In no case should the strip height exceed
        // the image height.
        tileHeight = Math.min(tileHeight, image.getHeight());

        int tileWidth = image.getWidth();
        int stripHeight = (int) tileHeight;

        // Never assigned: the image is always written in strips
        int pixelsPerTile[] = null;

        int cFormat = dir.getCompression();
        // For compression 7 the sampling factors are 2 by 2 unless there is one sample; a strip
        // shorter than the image is rounded to the nearest multiple of 8 times the factor, with
        // one multiple at least, so with factor 2, 27 rows become 32 and 8 rows become 16.
        if (cFormat == 7) {

            int[] samplingFactors = new int[2];
            samplingFactors[0] = 1;
            samplingFactors[1] = 1;
            if (samplesPerPixel != 1) {
                samplingFactors[0] = 2;
                samplingFactors[1] = 2;
            }

            // Adjust tile size and dir.
            if (pixelsPerTile != null) {
                // Make tile size a multiple of the samplingfactors
                int tw = 8 * samplingFactors[0];
                int th = 8 * samplingFactors[1];
                tileWidth = Math.max(tw * ((tileWidth + tw / 2) / tw), tw);
                stripHeight = Math.max(th * ((stripHeight + th / 2) / th), th);
            } else if (tileHeight < image.getHeight()) {
                // Make the strip height a multiple of the sampling factors
                int th = 8 * Math.max(samplingFactors[0], samplingFactors[1]);
                tileHeight = stripHeight = Math.max(th * ((stripHeight + th / 2) / th), th);
            }
        } else if (isJPEGCompressed) {
            // JPEG data with any other compression is laid out as one strip covering the whole
            // image.
            tileWidth = image.getWidth();
            stripHeight = image.getHeight();
        } else if (pixelsPerTile != null) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (stripHeight % 16 != 0) {
                stripHeight = Math.max(16 * ((stripHeight + 8) / 16), 16);
            }
        }

        // Both counts round up: height 100 with 32-row strips gives (100+31)/32 = 4 strips.
        int nxTiles =
            (image.getWidth() + tileWidth - 1) / tileWidth;
        int nyTiles =
            (image.getHeight() + stripHeight - 1) / stripHeight;

        // The tile tags are removed, and the strip tags get zero-filled arrays with one entry per
        // strip.
        if (pixelsPerTile == null) {
            dir.removeTag(322); // Tile width
            dir.removeTag(323); // Tile height
            dir.removeTag(324); // Tile offsets
            dir.removeTag(325); // Tile byte counts
            dir.setRowsPerStrip(tileHeight); // RowsPerStrip
            dir.setStripOffsets(new long[nyTiles]);
            dir.setStripByteCounts(new long[nyTiles]);
        }


        return dir;
    }

    // Picks the compression from the encoder parameters
    private int resolveCompression(Object object, int base) {
        // The parameters are an Object[] of pairs, each an Object[] holding a Guid then an
        // Integer; only a pair whose Guid equals this one counts, and its value maps 2 to 5, 3 to
        // 3, 4 to 4 and 5 to 2, while any other value keeps base.
        Guid guid = new Guid("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        Object[] params = (Object[]) object;
        int compression = base;
        for (Object paramObj : params) {
            Object[] param = (Object[]) paramObj;
            Guid curGuid = (Guid) param[0];
            int value = (Integer) param[1];
            if (curGuid.equals(guid)) {
                switch (value) {
                    case 2:
                        compression = 5;
                        break;
                    case 3:
                        compression = 3;
                        break;
                    case 4:
                        compression = 4;
                        break;
                    case 5:
                        compression = 2;
                        break;
                    default:
                        break;
                }
                // Stops at the first matching pair, so any later pair with the same Guid is
                // ignored.
                break;
            }
        }
        // base comes back unchanged when no pair matches.
        return compression;
    }
}
