/*
 * Encodes images as TIFF onto a Stream through the javax.imageio writer interface. createFrame
 * turns each image into a TiffFrame, and configureOptions derives the frame's tag options from the
 * raster's colour and sample models, its properties and any TiffMetadata attached to the image.
 * write emits a complete single-frame file: the 8-byte header, then the frame. For several frames,
 * prepareWriteSequence must come first, then each writeToSequence appends one frame, the first
 * also writing the header and fixing the byte order. endWriteSequence then terminates the IFD
 * chain and releases the data stream, and the fields carry that state between these calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiff;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.EncoderParamType;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffmodel.Rational;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffmodel.TiffDataType2;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffmodel.TiffFrame;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffio.TiffDataStream;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffio.TiffWriterFactory;
import com.belvovio.metadata.internal.pdf.action2.internal.tiffoptions.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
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

public class TiffWriter extends ImageWriter {
    private Stream stream;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * without it.
     */
    private boolean sequencePrepared = false;
    /**
     * Byte-order mark of the sequence; 0 means not chosen yet, which lets createFrame take the
     * order from attached TiffMetadata.
     */
    private int byteOrder = 0;
    /**
     * True until the first writeToSequence call of a sequence has written the file header.
     */
    private boolean firstImage = false;
    /**
     * Data stream shared by all frames of a sequence, created on the first frame so that it uses
     * that frame's byte order.
     */
    private TiffDataStream tiffWriter = null;
    private long[] ifdOffsets = null;

    @Override
    public void setOutput(Object output) {
        // Null clears the stream. Other output that is not a Stream is ignored while no stream is
        // set; once one is set, it is rejected.
        if (output instanceof Stream) {
            stream = (Stream) output;
        } else if (output == null) {
            stream = null;
        } else {
            if (stream != null) {
                throw new IllegalArgumentException("Illegal output type!");
            }
        }
    }

    public TiffWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        // No stream metadata is supported; null is returned here and from both convert methods.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // The empty instance carries no document or frame index.
        return TiffMetadata.createEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // Only checks that a stream is set; the header is written later, by the first
        // writeToSequence, once a frame has supplied the byte order.
        if (stream == null) {
            throw new InvalidOperationException2("stream is null");
        }
        sequencePrepared = true;
        firstImage = true;
        tiffWriter = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequencePrepared) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // single-element array receives the byte order chosen in createFrame
        int[] byteOrderRef = {byteOrder};
        TiffFrame frame = createFrame(image, byteOrderRef);
        // Stored back so that later frames with TiffMetadata see a nonzero order and do not take
        // it from their document again.
        byteOrder = byteOrderRef[0];
        // Header at offset 0: byte-order mark, the TIFF magic number 42, and offset 8 for the
        // first IFD, which directly follows the 8-byte header. The first frame's byte order is
        // used; later frames reuse this data stream.
        if (firstImage) {
            tiffWriter = TiffWriterFactory.create(stream, byteOrder);
            tiffWriter.getBaseStream().seek(0L, 0);
            tiffWriter.writeShort((short) byteOrder);
            tiffWriter.writeShort((short) 42);
            tiffWriter.writeUInt(8L);
            firstImage = false;
        }
        long[][] ifdOffsetsRef = {ifdOffsets};
        // Appends this frame's IFD and data after whatever has already been written.
        TiffFrame.writeFrame(frame, tiffWriter, false, frame.getOptions(), frame.getDirectory());
        ifdOffsets = ifdOffsetsRef[0];
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Overwrites the link of the last IFD with 0, which ends the IFD chain in TIFF. Needs at
        // least one writeToSequence call since prepareWriteSequence, because tiffWriter is only
        // created there.
        tiffWriter.seekTo(tiffWriter.getLastIfdLinkPosition());
        tiffWriter.writeUInt(0L);
        firstImage = false;
        sequencePrepared = false;
        // Reset so that the next sequence chooses its byte order afresh.
        byteOrder = 0;
        ifdOffsets = null;
        tiffWriter.dispose();
        tiffWriter = null;
    }

    /**
     * Builds the frame for one image and reports its byte order through byteOrder[0]. With
     * TiffMetadata attached, the source frame's options serve as the template, its directory is
     * carried over, and the document's byte order is used only when the caller passed 0. Without
     * it, options start from scratch with the raster's dpiX and dpiY properties, and the byte
     * order is always replaced by the options' own.
     */
    private TiffFrame createFrame(IIOImage image, int[] byteOrder) {
        RenderedImage raster = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        TiffFrame frame = null;
        TiffOptions2 options;
        int width = raster.getWidth();
        int height = raster.getHeight();
        // The rendered image must be a BufferedImage; its pixels are copied before any option is
        // set.
        int[] data = com.belvovio.metadata.internal.pdf.action2.internal.raster.TiffRasterCopier.copyPixels((BufferedImage) raster);
        int byteOrderValue = byteOrder[0];
        if (metadata != null && metadata instanceof TiffMetadata) {
            TiffMetadata tiffMetadata = (TiffMetadata) metadata;
            final TiffFrame sourceFrame = tiffMetadata.getFrame();
            if (byteOrderValue == 0) {
                byteOrderValue = tiffMetadata.getDocument().getByteOrder();
            }
            if (frame == null) {
                TiffOptions2 template = new TiffOptions2(sourceFrame.getOptions());
                options = configureOptions(raster, template);
                frame = new TiffFrame(options, width, height);
                frame.setDirectory(sourceFrame.getDirectory());
                frame.setPixels(new ImageRectangle(0, 0, width, height), data);
            }
        } else {
            options = new TiffOptions2(0);
            Object dpiX = raster.getProperty("dpiX");
            Object dpiY = raster.getProperty("dpiY");
            // преобразовываем в Rational
            if (dpiX != BufferedImage.UndefinedProperty) {
                // Resolution is stored in hundredths with the remainder dropped, so dpiX 72.5
                // becomes 7250/100. The property must be a Float.
                options.setXResolution(new Rational(Float.valueOf(((Float) dpiX) * 100.0f).longValue(), 100L));
            }
            if (dpiY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new Rational(Float.valueOf(((Float) dpiY) * 100.0f).longValue(), 100L));
            }
            // Unit 2 is inches in TIFF, matching dots-per-inch values.
            options.setResolutionUnit(2);
            options = configureOptions(raster, options);
            frame = new TiffFrame(options, width, height);
            frame.setPixels(new ImageRectangle(0, 0, width, height), data);
            byteOrderValue = options.getByteOrder();
        }
        byteOrder[0] = byteOrderValue;
        return frame;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (stream == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // 19789 == 0x4D4D, the TIFF "MM" byte-order mark
        int[] byteOrderRef = {19789};

        // In the TiffMetadata path this nonzero default stops the document's byte order from being
        // used; in the other path createFrame replaces it.
        TiffFrame frame = createFrame(image, byteOrderRef);
        int byteOrder = byteOrderRef[0];
        TiffDataStream tiffWriter = TiffWriterFactory.create(stream, byteOrder);
        tiffWriter.getBaseStream().seek(0L, 0);
        tiffWriter.writeShort((short) byteOrder);
        tiffWriter.writeShort((short) 42);
        tiffWriter.writeUInt(8L);
        // Compression 6 is the old-style TIFF JPEG scheme; a single image is written with scheme 7
        // instead. This happens after configureOptions, so its strip rounding for scheme 7 does
        // not apply to this frame.
        if (frame.getOptions().getCompression() == 6) {
            frame.getOptions().setCompression(7);
        }
        // Unlike writeToSequence, this passes true and disposes the data stream straight away.
        TiffFrame.writeFrame(frame, tiffWriter, true, frame.getOptions(), frame.getDirectory());
        tiffWriter.dispose();
    }

    /**
     * Fills options in place and returns the same object. It sets photometric interpretation, bits
     * per sample, sample format, extra samples, colour map, resolution, size and strip layout,
     * each derived from the raster unless a tag already present in options decides it.
     */
    private TiffOptions2 configureOptions(RenderedImage raster, TiffOptions2 options) {
        ColorModel colorModel = raster.getColorModel();
        SampleModel sampleModel = raster.getSampleModel();
        // Samples are always written interleaved (planar configuration 1).
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }
        short[] extraSampleTypes = null;
        int photometricInterpretation = -1;
        // Tag 262 is PhotometricInterpretation. An existing value is kept, except palette (3) when
        // the colour model has no palette; that case is left to be derived below.
        if (options.getTag(262) != null) {
            photometricInterpretation = options.getPhotometric();
            if (photometricInterpretation == 3 && !(colorModel instanceof IndexColorModel)) {
                photometricInterpretation = -1;
            }
        }
        int[] bitsPerSampleArray = sampleModel.getSampleSize();
        int samplesPerPixel = sampleModel.getNumBands();
        int extraSamples = 0;
        // An alpha band is written as one extra sample: type 1 for premultiplied (associated)
        // alpha, 2 for unassociated.
        if (samplesPerPixel > 1 && colorModel != null && colorModel.hasAlpha()) {
            samplesPerPixel--;
            extraSamples = 1;
            extraSampleTypes = new short[1];
            if (colorModel.isAlphaPremultiplied()) {
                extraSampleTypes[0] = 1;
            } else {
                extraSampleTypes[0] = 2;
            }
        }
        // A ColorDepth entry among the encoder parameters wins over this property.
        Object bpp = raster.getProperty("bitspPixel");
        int bitsPerPixel = 0;
        if (!bpp.equals(BufferedImage.UndefinedProperty)) {
            bitsPerPixel = (int) bpp;
        }
        Object encoderParams = raster.getProperty("encoderParameters");
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            // Encoder parameters are an array of two-element arrays, each a GuidFactory key
            // followed by an Integer value.
            Object[] encParams = (Object[]) encoderParams;
            for (Object encParam : encParams) {
                Object[] encParamPair = (Object[]) encParam;
                if (encParamPair[0].equals(EncoderParamType.ColorDepth.getGuid())) {
                    bitsPerPixel = (int) encParamPair[1];
                }
            }
        }
        // 24 or 48 bits give three colour samples and no extra; 32 gives three plus one extra
        // sample. Without an alpha band no extra sample type is known, and tag 338 is then removed
        // below.
        if (bitsPerPixel == 48 || bitsPerPixel == 24) {
            samplesPerPixel = 3;
            extraSamples = 0;
        } else if (bitsPerPixel == 32) {
            samplesPerPixel = 3;
            extraSamples = 1;
        }

        // Determine photometric interpretation
        int photometricInterpretationList;
        // photometricInterpretationList is the value derived from the image and is used only when
        // no usable tag value was found above. Three colour samples give RGB (2).
        if (samplesPerPixel == 3) {
            photometricInterpretationList = 2;
            if (photometricInterpretation == -1) {
                photometricInterpretation = 2;
            }
        } else if (sampleModel.getNumBands() == 1 && colorModel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) colorModel;
            int r1 = icm.getRed(0);
            int r2 = icm.getRed(1);
            // A two-entry grey palette holding exactly 0 and 255 is bilevel: black at index 0
            // gives 1, white at index 0 gives 0. Any other palette is written as palette colour
            // (3).
            if (icm.getMapSize() == 2 &&
                    r1 == icm.getGreen(0) && r1 == icm.getBlue(0) &&
                    r2 == icm.getGreen(1) && r2 == icm.getBlue(1) &&
                    (r1 == 0 || r1 == 255) && (r2 == 0 || r2 == 255) &&
                    r1 != r2) {
                if (r1 == 0) {
                    photometricInterpretationList = 1;
                } else {
                    photometricInterpretationList = 0;
                }
                if (photometricInterpretationList != 1 &&
                        photometricInterpretationList != 0) {
                    photometricInterpretation = (r1 == 0) ? 1 : 0;
                }
            } else {
                photometricInterpretation = 3;
                photometricInterpretationList = 3;
            }
        } else if (colorModel != null) {
            // Colour space types map to TIFF values: Lab to CIELab (8), YCbCr to 6, CMYK to
            // separated (5). Anything else, grey included, maps to BlackIsZero (1).
            int colorSpaceType = colorModel.getColorSpace().getType();
            switch (colorSpaceType) {
                case 1:
                    photometricInterpretationList = 8;
                    break;
                case 3:
                    photometricInterpretationList = 6;
                    break;
                case 9:
                    photometricInterpretationList = 5;
                    break;
                default:
                    photometricInterpretationList = 1;
                    break;
            }
        } else {
            photometricInterpretationList = 1;
        }

        if (photometricInterpretation == -1) {
            photometricInterpretation = photometricInterpretationList;
        }
        options.setPhotometric(photometricInterpretation);
        // Only the encoder parameters can change the compression here; otherwise the template's
        // value stays.
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(mapCompression(encoderParams, options.getCompression()));
        }
        int predictor = options.getPredictor();
        // A predictor is kept only for an 8-bit first sample and only if it is 1 (none) or 2
        // (horizontal differencing); anything else resets it to 1.
        if (bitsPerSampleArray[0] != 8 || predictor != 1 && predictor != 2) {
            options.setPredictor(1);
        }
        boolean singleStrip = false;
        // Tag 34665 is the Exif IFD pointer. The single-strip choice made here survives only if
        // the compression is 6.
        if (samplesPerPixel == 3 &&
                bitsPerSampleArray[0] == 8 &&
                bitsPerSampleArray[1] == 8 &&
                bitsPerSampleArray[2] == 8 &&
                options.getTag(34665) != null) {
            if (options.getCompression() == 1
                    && (photometricInterpretation == 2 ||
                    photometricInterpretation == 6)) {
                singleStrip = true;
            } else if (options.getCompression() == 6) {
                singleStrip = true;
            }
        }
        // YCbCr without new-style JPEG (7) is turned into RGB with an unassociated extra sample.
        if (options.getPhotometric() == 6 &&
                options.getCompression() != 7) {
            options.setPhotometric(2);
            options.setBitsPerSample(new int[]{8, 8, 8, 8});
            options.setExtraSamples(2);
        }
        if (singleStrip) {
            singleStrip = options.getCompression() == 6;
        }
        int[] bitsPerSample = new int[samplesPerPixel + extraSamples];
        int depth = 0;
        // Depth is the widest colour sample rounded up to 4, 8, 16 or 32 bits, so 5 gives 8 and 12
        // gives 16, while 1, 2 and 4 stay. Three- or four-sample images at 16 bits are then stored
        // at 8 bits per sample, so 48-bit RGB is written as 24-bit.
        for (int b = 0; b < samplesPerPixel; b++) {
            depth = Math.max(depth, bitsPerSampleArray[b]);
        }
        if (depth == 3) {
            depth = 4;
        } else if (depth > 4 && depth < 8) {
            depth = 8;
        } else if (depth > 8 && depth < 16) {
            depth = 16;
        } else if (depth > 16) {
            depth = 32;
        }
        if (bitsPerSample.length == 3 && depth == 16) depth = 8;
        if (bitsPerSample.length == 4 && depth == 16) depth = 8;
        for (int b = 0; b < bitsPerSample.length; b++) {
            bitsPerSample[b] = (short) depth;
        }
        // A grey image that came out as four 8-bit samples is written as one 16-bit sample.
        if ((photometricInterpretation == 1 ||
                photometricInterpretation == 0) &&
                bitsPerSample.length == 4 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                bitsPerSample[3] == 8) {
            bitsPerSample = new int[]{16};
        }
        // For a single 1-bit sample the tag is removed unless the options already hold exactly
        // {1}. Bits per sample are set again below in every case.
        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            int[] bps = options.getBitsPerSample();
            if (bps == null || bps.length != 1 || bps[0] != 1) {
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bitsPerSample);
        }
        TiffDataType2 sampleFormatTag = options.getTag(339);
        // Tag 339 is SampleFormat. Without it, 16- and 32-bit data take a format from the sample
        // model's data type: unsigned short gives 1 (unsigned), float gives 3 (IEEE float), and
        // any other type gives 2 (signed). There is one entry per sample as the options count
        // them; an existing tag is reset.
        if (sampleFormatTag == null && (depth == 16 || depth == 32)) {
            int dataTypeValue = sampleModel.getDataType();
            int samplesTypeValue;
            if (depth == 16 && dataTypeValue == 1) {
                samplesTypeValue = 1;
            } else if (depth == 32 && dataTypeValue == 4) {
                samplesTypeValue = 3;
            } else {
                samplesTypeValue = 2;
            }
            int[] sampleFormat = new int[options.getSamplesPerPixel()];
            for (int b = 0; b < sampleFormat.length; b++) {
                sampleFormat[b] = samplesTypeValue;
            }
            options.setSampleFormat(sampleFormat);
        } else {
            options.resetSampleFormat();
        }
        // Tag 338 is ExtraSamples; it is dropped when no alpha type was found.
        if (extraSampleTypes != null && extraSamples > 0) {
            options.setExtraSamples(extraSampleTypes[0]);
        } else {
            options.removeTag(338);
        }
        options.setBitsPerSample(bitsPerSample);
        // Tag 320 is the ColorMap: 2^bits entries for red, then green, then blue, each scaled from
        // 0..255 to 0..65535, so 255 gives 65535 and 128 gives 32896. Slots past the palette's
        // size stay 0, and palette entries past 2^bits are dropped.
        if (photometricInterpretation == 3 &&
                colorModel instanceof IndexColorModel) {
            int[] colorMap = new int[3 * (1 << bitsPerSample[0])];
            IndexColorModel icm = (IndexColorModel) colorModel;
            int mapSize = 1 << bitsPerSample[0];
            int l = Math.min(mapSize, icm.getMapSize());
            for (int b = 0; b < l; b++) {
                colorMap[b] = (icm.getRed(b) * 65535) / 255;
                colorMap[mapSize + b] = (icm.getGreen(b) * 65535) / 255;
                colorMap[2 * mapSize + b] = (icm.getBlue(b) * 65535) / 255;
            }
            options.setColorMap(colorMap);
        } else {
            options.removeTag(320);
        }
        TiffDataType2 xResTag = options.getTag(282);
        TiffDataType2 yResTag = options.getTag(283);
        // Tags 282 and 283 are X and Y resolution, 296 is the unit, and 286 and 287 are the X and
        // Y position. With none of them, the image gets 1/1 with unit 1 (none). Otherwise the
        // value comes from the larger side: per inch it is maxDim/4, so 1000×800 gives 1000/4; per
        // centimetre it is 100·maxDim/1016, so 1000 gives 100000/1016. A single resolution present
        // is copied to the other axis.
        if (xResTag == null && yResTag == null) {
            TiffDataType2 unitTag = options.getTag(296);
            Rational[] resolution = new Rational[1];
            if (unitTag == null &&
                    options.getTag(286) == null &&
                    options.getTag(287) == null) {
                resolution[0] = new Rational(1L, 1L);
                options.setResolutionUnit(1);
            } else {
                int unit = options.getResolutionUnit();
                int maxDim = Math.max(raster.getWidth(), raster.getHeight());
                switch (unit) {
                    case 2:
                        resolution[0] = new Rational(maxDim, 4L);
                        break;
                    case 3:
                        resolution[0] = new Rational((int) (100L * maxDim), 1016L);
                        break;
                    default:
                        resolution[0] = new Rational(1L, 1L);
                        break;
                }
            }
            options.setXResolution(resolution[0]);
            options.setYResolution(resolution[0]);
        } else if (xResTag == null && yResTag != null) {
            options.setXResolution(options.getYResolution());
        } else if (xResTag != null && yResTag == null) {
            options.setYResolution(options.getXResolution());
        }
        int width = raster.getWidth();
        options.setImageWidth((long) width);
        int height = raster.getHeight();
        options.setImageLength((long) height);
        long rowsPerStrip;
        // Tag 278 is RowsPerStrip, and a negative value means the whole height. Otherwise strips
        // aim at about 8192 bytes but hold at least 8 rows. For example, 8-bit RGB 1000 wide has
        // 3000-byte rows, and 8192/3000 = 2 is raised to 8; 8-bit grey 100 wide gives 81 rows.
        if (options.getTag(278) != null) {
            rowsPerStrip = options.getRowsPerStrip();
            if (rowsPerStrip < 0L) {
                rowsPerStrip = height;
            }
        } else {
            int selectedStripSize = 8192;
            int bytesPerRow = (depth * (samplesPerPixel + extraSamples) * width + 7) / 8;
            rowsPerStrip = Math.max(Math.max(selectedStripSize / bytesPerRow, 1), 8);
        }
        // Never more rows than the image has, so a 5-row image gets one 5-row strip.
        rowsPerStrip = Math.min(rowsPerStrip, height);
        int tileWidth = width;
        int tileHeight = (int) rowsPerStrip;
        boolean isTiled = false;
        // For JPEG (7), a strip height below the image height is rounded to the nearest multiple
        // of 8 for one sample or 16 for more, and is at least one multiple. With RGB, 81 rows
        // become (81 + 8) / 16 × 16 = 80.
        if (options.getCompression() == 7) {
            int maxSamplingFactor;
            int minSamplingFactor;
            if (samplesPerPixel == 1) {
                maxSamplingFactor = 1;
                minSamplingFactor = 1;
            } else {
                maxSamplingFactor = 2;
                minSamplingFactor = 2;
            }
            if (isTiled) {
                int factorX = 8 * minSamplingFactor;
                int factorY = 8 * maxSamplingFactor;
                tileWidth =
                        Math.max(factorX * ((tileWidth + (factorX >> 1)) / factorX), factorX);
                tileHeight = Math.max(factorY * ((tileHeight + (factorY >> 1)) / factorY), factorY);
            } else if (rowsPerStrip < height) {
                int factor = 8 * Math.max(minSamplingFactor, maxSamplingFactor);
                rowsPerStrip = tileHeight =
                        Math.max(factor * ((tileHeight + (factor >> 1)) / factor), factor);
            }
        } else {
            // One strip covers the whole image, so the strip count below becomes 1.
            if (singleStrip) {
                tileWidth = width;
                tileHeight = height;
            } else if (isTiled) {
                if ((tileWidth % 16) != 0) {
                    tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
                }
                if ((tileHeight % 16) != 0) {
                    tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
                }
            }
        }
        // The strip count is the ceiling of height over strip height, so 100 rows in 8-row strips
        // give 13.
        int tilesX = (width + tileWidth - 1) / tileWidth;
        int tilesY = (height + tileHeight - 1) / tileHeight;

        if (!isTiled) {
            // Tags 322 to 325 describe tiles and are removed; the offset and byte-count arrays get
            // one zero slot per strip.
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);
            options.setRowsPerStrip(rowsPerStrip);
            options.setStripOffsets(new long[tilesY]);
            options.setStripByteCounts(new long[tilesY]);
        }

        return options;
    }

    /**
     * Maps the compression encoder parameter to a TIFF compression code: 2 to LZW (5), 3 and 4 to
     * CCITT Group 3 and Group 4 (3, 4), and 5 to PackBits (32773). Any other value, or no such
     * parameter, keeps algorithm. Every element must be an Object[] pair with a GuidFactory key
     * and an Integer value.
     */
    private int mapCompression(Object param, int algorithm) {
        GuidFactory compressionGuid = new GuidFactory("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        Object[] parameters = (Object[]) param;
        int compression = algorithm;
        for (Object parameter : parameters) {
            Object[] pair = (Object[]) parameter;
            GuidFactory key = (GuidFactory) pair[0];
            int value = (int) pair[1];
            if (!key.equals(compressionGuid)) {
                continue;
            }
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
                    compression = 32773;
                    break;
                default:
                    break;
            }
            // only the first compression parameter is taken into account
            break;
        }
        return compression;
    }
}
