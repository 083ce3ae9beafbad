/*
 * Encodes java.awt images as TIFF through the Image I/O ImageWriter API, either one image per
 * write call or several images as a multi-page sequence. Each image goes through createImageData,
 * which takes a fresh IFD directory or one built from attached TiffMetadata, fills it in through
 * configureDirectory (photometric interpretation, bits per sample, sample format, color map,
 * resolution, strip layout) and attaches the pixels. The write paths then emit the 8-byte TIFF
 * header (byte-order word, the value 42, first-IFD offset 8) and hand the frame to
 * ImageFrame.writeFrame. A sequence needs setOutput, prepareWriteSequence, one or more
 * writeToSequence calls and endWriteSequence, in that order, with the fields below carrying byte
 * order, the first-image flag and the shared TiffStream between those calls.
 */
package com.belvovio.metadata.internal.imaging.tiff.writer;

import com.belvovio.metadata.internal.imaging.engine.runtime.internal.encoding.parameters.EncoderParameterKeys;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.types.ColorPalette2;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.io.ImageOutput;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.tiffstream.TiffStream;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.tiffstream.TiffStreamFactory;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.tiffmodel.IfdEntry;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.tiffmodel.ImageFrame;
import com.belvovio.metadata.internal.imaging.engine.runtime.internal.tiffmodel.RationalLong;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.imaging.engine.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.pixels.ImageTypeDetector;
import com.belvovio.metadata.internal.tiff.IfdDirectory;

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
 * The sequence fields are shared by prepareWriteSequence, writeToSequence and endWriteSequence, so
 * one instance handles one sequence at a time; write() works through its own local TiffStream and
 * leaves them alone.
 */
public class TiffImageWriter extends ImageWriter {
    /**
     * The output we will write to.
     */
    private ImageOutput stream = null;
    /**
     * True if a sequence is being written.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order of the sequence being written.
     */
    private int byteOrder = 0;
    /**
     * True if no images written yet.
     */
    private boolean firstImage = false;
    /**
     * The stream that writes the TIFF data of a sequence.
     */
    private TiffStream ifdWriter = null;
    /**
     * offset array
     */
    private long[] ifdOffsets = null;

    @Override
    public void setOutput(Object output) {
        // Only ImageOutput is accepted, and null clears the stream. Other types are rejected only
        // once a stream is set; before that they are ignored and stream stays null.
        if (output instanceof ImageOutput) {
            // Both write() and the sequence methods write through this stream.
            stream = (ImageOutput) output;
        } else if (output == null) {
            stream = null;
        } else if (stream != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }


    /**
     * Constructs a <code>TiffImageWriter</code>.
     *
     * @param t2ispi an ImageWriterSpi.
     */
    public TiffImageWriter(ImageWriterSpi t2ispi) {
        super(t2ispi);
    }


    /**
     * Returns null, since stream metadata is not supported.
     *
     * @param t2iwp an ImageWriteParam.
     * @return null.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam t2iwp) {
        return null;
    }


    /**
     * Returns the default TIFF image metadata.
     *
     * @param imageType an ImageTypeSpecifier.
     * @param param     an ImageWriteParam.
     * @return an IIOMetadata object.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // A fresh default TiffMetadata; when such metadata comes back attached to an IIOImage,
        // createImageData builds the directory from it instead of from scratch.
        return TiffMetadata.createDefault();
    }


    /**
     * Always returns null, since metadata is not supported.
     *
     * @param t2iio  an IIOMetadata.
     * @param t2iwp2 an ImageWriteParam.
     * @return null.
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata t2iio, ImageWriteParam t2iwp2) {
        return null;
    }


    /**
     * Always returns null, since metadata is not supported.
     *
     * @param t2iio      an IIOMetadata.
     * @param imageType  an ImageTypeSpecifier.
     * @param t2iwp2     an ImageWriteParam.
     * @return null.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata t2iio,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam t2iwp2) {
        return null;
    }


    /**
     * @return <code>true</code>
     */
    @Override
    public boolean canWriteSequence() {
        return true;
    }


    /**
     * @param t2iio the Metadata object.
     *
     * @throws IOException in case there is an I/O problem during writing.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata t2iio) throws IOException {
        // Checking here lets writeToSequence rely on stream being set once sequenceStarted is
        // true.
        if (stream == null) {
            throw new InvalidOperationException("stream is null");
        }
        sequenceStarted = true;
        // firstImage makes the next writeToSequence emit the file header before its frame.
        firstImage = true;
        int imageCount = 0;
        // The TiffStream is created lazily in the first writeToSequence, once the byte order of
        // that image is known.
        ifdWriter = null;
    }


    /**
     * Writes a RenderedImage as part of a sequence.
     *
     * @param t2iio the image to be written.
     * @param t2iwp an ImageWriteParam.
     *
     * @throws IOException in case there is an I/O problem during writing.
     */
    @Override
    public void writeToSequence(IIOImage t2iio, ImageWriteParam t2iwp) throws IOException {
        // Fails unless prepareWriteSequence ran since the last endWriteSequence.
        if (!sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (t2iio == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // The one-element array is an in/out parameter: createImageData reads the current byte
        // order (0 before the first image) and writes back the order to use.
        int[] codeRef = new int[]{byteOrder};
        ImageFrame frame = createImageData(t2iio, codeRef);
        byteOrder = codeRef[0];
        // Only the first frame triggers the header: seek to 0, byte-order word, the value 42, and
        // offset 8, which points just past the 8-byte header where the first IFD follows.
        if (firstImage) {
            ifdWriter = TiffStreamFactory.create(stream, byteOrder);
            ifdWriter.getBaseStream().seek(0L, 0);
            ifdWriter.writeShort((short) (byteOrder));
            ifdWriter.writeShort((short) 42);
            ifdWriter.writeUInt32(8L);
            firstImage = false;
        }
        long[][] ifdOffsetsContainer = new long[][]{ifdOffsets};
        // Frames are appended one after another through the shared ifdWriter; endWriteSequence
        // later seeks to its last IFD offset position to close the chain.
        ImageFrame.writeFrame(frame, ifdWriter, false, frame.getDirectory(), frame.getAuxiliaryData());
        ifdOffsets = ifdOffsetsContainer[0];
    }


    /**
     * Indicates that we have finished writing a sequence of IFDs to the
     * output stream.
     *
     * @throws IOException in case there is an I/O problem during writing.
     */
    @Override
    public void endWriteSequence() throws IOException {
        // Writing 0 into the last next-IFD pointer marks the end of the IFD chain in TIFF. At
        // least one writeToSequence call is needed first, because ifdWriter is created only there.
        ifdWriter.setPosition(ifdWriter.getLastIfdOffsetPosition());
        ifdWriter.writeUInt32(0L);
        // Resetting byteOrder to 0 lets the next sequence take its byte order afresh from its
        // first image.
        firstImage = false;
        sequenceStarted = false;
        byteOrder = 0;
        ifdOffsets = null;
        
        ifdWriter.dispose();
        ifdWriter = null;
    }


    /**
     * Builds the ImageFrame for one IIOImage and reports the byte order to use through codeRef[0].
     * The rendered image must be a BufferedImage, since the pixel extraction casts it; any other
     * RenderedImage makes that cast throw ClassCastException.
     */
    private ImageFrame createImageData(IIOImage t2iio, int[] codeRef) {
        RenderedImage ro = t2iio.getRenderedImage();
        IIOMetadata ioMetadata = t2iio.getMetadata();

        Object data = null;
        ImageFrame sourceFrame = null;
        IfdDirectory dir = null;
        ImageFrame imageFrame = null;

        int width = ro.getWidth();
        int height = ro.getHeight();

        // Pixels are read once here and used by either branch below.
        int[] pixels = ImageTypeDetector.getPixels(((BufferedImage) ro));

        Object ipd = null;
        int byteOrder_ = codeRef[0];

        // Without TiffMetadata the directory starts empty and the image's own properties supply
        // the resolution.
        if (ioMetadata == null || !(ioMetadata instanceof TiffMetadata)) {

            dir = new IfdDirectory(0);

            // When present, dpiX and dpiY must hold Float values. They are stored as rationals
            // over 100, keeping two decimal places: 72.5 dpi becomes 7250/100.
            Object xres = ro.getProperty("dpiX");
            Object yres = ro.getProperty("dpiY");
            if (xres != BufferedImage.UndefinedProperty) {
                dir.setXResolution(new RationalLong(new Float(((float) xres) * 100).longValue(), 100));
            }

            if (yres != BufferedImage.UndefinedProperty) {
                dir.setYResolution(new RationalLong(new Float(((float) yres) * 100).longValue(), 100));
            }

            // resolution unit: inch
            dir.setResolutionUnit(2);

            // configureDirectory keeps X and Y resolution set above and copies one to the other if
            // only one exists.
            dir = configureDirectory(ro, dir);

            imageFrame = new ImageFrame(dir, width, height);

            // Create the raster data
            imageFrame.setPixels(new ByteSink(0, 0, width, height), pixels);

            // In this branch the incoming codeRef value is ignored; the directory's own byte order
            // is used.
            byteOrder_ = dir.getByteOrder();

        } else {

            // An attached TiffMetadata supplies the source directory, auxiliary data and possibly
            // the byte order.
            TiffMetadata metadata = (TiffMetadata) ioMetadata;
            sourceFrame = metadata.getFrame();
            // Only a caller passing 0 (a sequence before its first image) takes the metadata's
            // byte order; write() passes big-endian, which is kept here.
            if (byteOrder_ == 0) {
                byteOrder_ = metadata.getProperties().getByteOrder();
            }

            if (imageFrame == null) {
                // A new IfdDirectory built from the source directory is what configureDirectory
                // adjusts, rather than the source directory object itself.
                dir = configureDirectory(ro, new IfdDirectory(sourceFrame.getDirectory()));
                imageFrame = new ImageFrame(dir, width, height);
                // The source frame's auxiliary data is carried over so writeFrame receives it with
                // this frame.
                imageFrame.setAuxiliaryData(sourceFrame.getAuxiliaryData());

                imageFrame.setPixels(new ByteSink(0, 0, width, height), pixels);
            }
        }

        // Hands the chosen byte order back to the caller.
        codeRef[0] = byteOrder_;

        return imageFrame;
    }


    @Override
    public void write(IIOMetadata t2iio, IIOImage t2iio2, ImageWriteParam t2iwp) throws IOException {
        // Requires setOutput with an ImageOutput first.
        if (stream == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (t2iio2 == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // big-endian ("MM")
        int byteOrder_ = 19789;

        // Big-endian is the starting value; only the no-metadata branch of createImageData
        // replaces it, with the directory's byte order.
        int[] codeRef = new int[]{byteOrder_};

        ImageFrame imageFrame = createImageData(t2iio2, codeRef);
        byteOrder_ = codeRef[0];

        // Do the actual writing.
        TiffStream ifdWriter_ = TiffStreamFactory.create(stream, byteOrder_);

        // Same 8-byte header as the sequence path, always written at offset 0, so each call
        // produces one complete single-image file.
        ifdWriter_.getBaseStream().seek(0L, 0);
        ifdWriter_.writeShort((short)(byteOrder_));

        ifdWriter_.writeShort((short)42);

        // offset of the first IFD
        ifdWriter_.writeUInt32(8L);

        // old-style JPEG compression is written as new-style JPEG
        if (imageFrame.getDirectory().getCompression() == 6) {
            imageFrame.getDirectory().setCompression(7);
        }
        // Writes the single frame with true as the third argument, where the sequence path passes
        // false.
        ImageFrame.writeFrame(imageFrame, ifdWriter_, true, imageFrame.getDirectory(), imageFrame.getAuxiliaryData());

        // The stream is disposed after every call; no state survives into the next write.
        ifdWriter_.dispose();
    }


    /**
     * Fills in the directory fields that depend on the image: planar configuration, photometric
     * interpretation, compression, predictor, bits per sample, sample format, extra samples, color
     * map, resolution, image size and strip layout. It reads the color and sample models and the
     * image properties "bitspPixel" and "encoderParameters", each of which must be defined or else
     * hold an Integer or an Object[] of [key, value] pairs. The same directory is returned.
     */
    private IfdDirectory configureDirectory(RenderedImage ro,
            IfdDirectory dir) {

        ColorModel cm = ro.getColorModel();
        SampleModel sm = ro.getSampleModel();

        // Forces planar configuration 1, so all samples of a pixel are stored together.
        if (dir.getPlanarConfiguration() != 1) {
            dir.setPlanarConfiguration(1);
        }

        int photometric = -1;
        short[] extraSamplesType = null;

        // 262 = PhotometricInterpretation
        if (dir.getEntry(262) != null) {
            photometric = dir.getPhotometric();
            if (photometric == 3 && !(cm instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        int[] sampleSize = sm.getSampleSize();

        int numBands = sm.getNumBands();
        int corrChannels = 0;

        // Account for the presence of an alpha band.
        if (numBands > 1 && cm != null && cm.hasAlpha()) {
            corrChannels = 1;
            numBands -= corrChannels;
            extraSamplesType = new short[1];
            extraSamplesType[0] = cm.isAlphaPremultiplied() ?
                (short) 1 : (short) 2;
        }

        // A bits-per-pixel value can overrule the band counting; an encoder color-depth parameter
        // overrides the property, and when several match, the last one wins.
        Object bitsPixel = ro.getProperty("bitspPixel");
        int bibps = 0;

        if (!bitsPixel.equals(BufferedImage.UndefinedProperty)) {
            bibps = (Integer)bitsPixel;
        }

        Object encoderParams = ro.getProperty("encoderParameters");
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            for (Object o : (Object[])encoderParams) {
                Object[] objects = (Object[]) o;
                if (objects[0].equals(EncoderParameterKeys.getColorDepth())) {
                    bibps = (Integer)objects[1];
                }
            }
        }

        // A depth of 24 or 48 means three color bands and no alpha, and 32 means three plus one
        // extra. The ExtraSamples step further down also needs extraSamplesType, so it writes
        // nothing unless the color model had alpha.
        if (bibps == 48 || bibps == 24) {
            numBands = 3;
            corrChannels = 0;
        } else if (bibps == 32) {
            numBands = 3;
            corrChannels = 1;
        }

        // Photometric values: 0 = WhiteIsZero, 1 = BlackIsZero, 2 = RGB,
        // 3 = Palette, 5 = Separated, 6 = YCbCr, 8 = CIELab
        int acceptedPhotometric;
        // Three color bands give RGB (2), but an earlier photometric value such as YCbCr (6) is
        // kept.
        if (numBands == 3) {
            acceptedPhotometric = 2;
            if (photometric == -1) {
                photometric = acceptedPhotometric;
            }
        } else {
            // Single-band indexed images are either bilevel or palette images.
            if (sm.getNumBands() == 1
                    && cm instanceof IndexColorModel) {
                // A two-entry black and white palette is written as bilevel;
                // any other palette as a palette image.

                IndexColorModel icm = (IndexColorModel) cm;
                int r0 = icm.getRed(0);
                int r1 = icm.getRed(1);
                if (icm.getMapSize() == 2
                        && r0 == icm.getGreen(0)
                        && r0 == icm.getBlue(0)
                        && r1 == icm.getGreen(1)
                        && r1 == icm.getBlue(1)
                        && (r0 == 0 || r0 == 255)
                        && (r1 == 0 || r1 == 255) && r0 != r1) {
                    // For a black-then-white palette, r0 is 0 and the result is BlackIsZero (1).
                    // For white-then-black it is WhiteIsZero (0).
                    acceptedPhotometric = r0 == 0 ? 1 : 0;
                    if (acceptedPhotometric != 1 &&
                        acceptedPhotometric != 0)
                    {
                        photometric = r0 == 0 ? 1 : 0;
                    }
                } else {
                    // Any other palette forces palette photometric, overriding a value taken from
                    // the directory.
                    acceptedPhotometric = 3;
                    photometric = acceptedPhotometric;
                }
            } else {
                if (cm != null) {
                    // Other layouts take their photometric from the color space type, falling back
                    // to BlackIsZero grayscale. A 4-band CMYK image without alpha gives Separated
                    // (5).
                    switch (cm.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        acceptedPhotometric = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        acceptedPhotometric = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        acceptedPhotometric = 5;
                        break;
                    default:
                        acceptedPhotometric = 1;
                        break;
                    }
                } else {
                    acceptedPhotometric = 1;
                }
            }
        }

        // The derived value is used only if neither the directory nor the palette check decided
        // one.
        if (photometric == -1) {
            photometric = acceptedPhotometric;
        }

        dir.setPhotometric(photometric);

        // Compression changes only through encoder parameters; otherwise the directory's value
        // stays.
        if (!encoderParams.equals(BufferedImage.UndefinedProperty)) {
            int compression = mapCompressionCode(encoderParams, dir.getCompression());
            dir.setCompression(compression);
        }


        // The predictor is kept only for 8-bit first samples with value 1 (none) or 2 (horizontal
        // differencing); anything else resets it to none.
        int predictor = dir.getPredictor();
        if (sampleSize[0] != 8 ||
              (predictor != 1 && predictor != 2)) {
            // no predictor
            dir.setPredictor(1);
        }

        // 34665 = Exif IFD pointer; compression 1 = none, 6 = old-style JPEG
        boolean writeJPEGInTIFF = false;
        // Applies only to three 8-bit color bands with an Exif IFD pointer present: uncompressed
        // RGB or YCbCr, or old-style JPEG.
        if (numBands == 3 && sampleSize[0] == 8 && sampleSize[1] == 8 && sampleSize[2] == 8) {
            if (dir.getEntry(34665) != null) {
                if (dir.getCompression() == 1) {
                    if (photometric == 2 || photometric == 6) {
                        writeJPEGInTIFF = true;
                    }
                } else if (dir.getCompression() == 6) {
                    writeJPEGInTIFF = true;
                }
            }
        }

        // YCbCr is only kept for JPEG compression (7); otherwise write RGB with alpha
        if (dir.getPhotometric() == 6) {
            // Outside JPEG compression 7, YCbCr photometric is rewritten as RGB here.
            if (dir.getCompression() != 7) {
                dir.setPhotometric(2);
                dir.setBitsPerSample(new int[]{8, 8, 8, 8});
                dir.setExtraSamples(2);
            }
        }

        // True only when old-style JPEG compression survives; it then makes the whole image a
        // single strip further down.
        boolean needToConvertYCbCrToRGB =
            writeJPEGInTIFF &&
            dir.getCompression() == 6;

        // One entry per color band plus the alpha band, all given the same depth: the largest
        // color-band depth, rounded up below. A 5-6-5 RGB image has a maximum of 6, which becomes
        // 8.
        int[] bitsPerSample = new int[numBands + corrChannels];
        int maxBits = 0;
        for (int i = 0; i < numBands; i++) {
            maxBits = Math.max(maxBits, sampleSize[i]);
        }

        // TIFF is picky about 3-bit images; bump up to 4 bits.
        if (maxBits == 3) {
            maxBits = 4;
        } else if (maxBits > 4 && maxBits < 8) {
            // TIFF is picky about non-byte-bounded images; bump up to 8 bits.
            maxBits = 8;
        } else if (maxBits > 8 && maxBits < 16) {
            // TIFF is picky about non-short-bounded images; bump
            // up to 16 bits.
            maxBits = 16;
        } else if (maxBits > 16) {
            // TIFF is picky about non-word-bounded images; bump
            // up to 32 bits.
            maxBits = 32;
        }

        // 16-bit depths with three or four samples are reduced to 8 bits. A 48-bit RGB image
        // therefore has its samples written as 8 bits each.
        if (bitsPerSample.length == 3 && maxBits == 16) {
            maxBits = 8;
        }
        if (bitsPerSample.length == 4 && maxBits == 16) {
            maxBits = 8;
        }

        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = (short) maxBits;
        }

        // A gray layout (photometric 0 or 1) that ended up as four 8-bit samples is collapsed to a
        // single 16-bit sample.
        if ((photometric == 1
                || photometric == 0)
                    && bitsPerSample.length == 4
                    && bitsPerSample[0] == 8
                    && bitsPerSample[1] == 8
                    && bitsPerSample[2] == 8
                    && bitsPerSample[3] == 8) {
            bitsPerSample = new int[]{16};
        }

        if (bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            int[] currentBitsPerSample = dir.getBitsPerSample();
            if (currentBitsPerSample == null ||
                    currentBitsPerSample.length != 1 || currentBitsPerSample[0] != 1) {
                // 258 = BitsPerSample
                dir.removeEntry(258);
            }
        } else {
            dir.setBitsPerSample(bitsPerSample);
        }

        // Set the sample format field (339).
        IfdEntry sampleFormatEntry = dir.getEntry(339);
        int[] sampleFormat = null;
        if (sampleFormatEntry == null &&
            (maxBits == 16 || maxBits == 32)) {
            int dataType = sm.getDataType();
            // 1 = unsigned integer, 2 = signed integer, 3 = IEEE floating point
            int sampleFormatValue =
                (maxBits == 16 && dataType == DataBuffer.TYPE_USHORT) ?
                    1 :
                maxBits == 32 && dataType == DataBuffer.TYPE_FLOAT ?
                    3 :
                    2;

            sampleFormat = new int[dir.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = sampleFormatValue;
            }

            dir.setSampleFormat(sampleFormat);
        } else {
            dir.resetSampleFormat();
        }

        // ExtraSamples is written only when an alpha band from the color model was counted.
        if (extraSamplesType != null && corrChannels > 0) {
            dir.setExtraSamples(extraSamplesType[0]);
        } else {
            // 338 = ExtraSamples
            dir.removeEntry(338);
        }

        dir.setBitsPerSample(bitsPerSample);

        // The TIFF ColorMap holds all reds, then all greens, then all blues, each with 2^bits
        // entries scaled from 0–255 to 0–65535. A red of 128 becomes 128*65535/255 = 32896. Slots
        // past the palette size stay 0, and palette entries beyond 2^bits are dropped.
        if (photometric == 3 && cm instanceof IndexColorModel) {
            // Set the ColorMap field based on the color model.

            int[] colorMap = new int[3*(1 << bitsPerSample[0])];
            IndexColorModel icm = (IndexColorModel)cm;
            int size = 1 << bitsPerSample[0];
            int mapSize = icm.getMapSize();
            int len = Math.min(size, mapSize);
            int r, g, b;
            for (int i = 0; i < len; i++) {
                r = (icm.getRed(i)*65535)/255;
                g = (icm.getGreen(i)*65535)/255;
                b = (icm.getBlue(i)*65535)/255;
                colorMap[i] = r;
                colorMap[size+i] = g;
                colorMap[2*size+i] = b;
            }
            dir.setColorMap(colorMap);
        } else {
            // 320 = ColorMap
            dir.removeEntry(320);
        }

        // Set the X (282) and Y (283) resolution fields.
        IfdEntry resFieldX = dir.getEntry(282);
        IfdEntry resFieldY = dir.getEntry(283);
        if (resFieldX == null && resFieldY == null) {
            // Check unit field (296).
            IfdEntry resFieldUnit = dir.getEntry(296);

            RationalLong[] resolution = new RationalLong[1];
            // 286 = XPosition, 287 = YPosition
            if (resFieldUnit != null ||
                dir.getEntry(286) != null ||
                dir.getEntry(287) != null) {
                int unit = dir.getResolutionUnit();
                int length = Math.max(ro.getWidth(), ro.getHeight());

                switch (unit) {
                case 2:
                    // inch
                    resolution[0] = new RationalLong(length, 4);
                    break;
                case 3:
                    // centimeter
                    resolution[0] = new RationalLong((int)(100L*length), 1016);
                    break;
                default:
                    resolution[0] = new RationalLong(1, 1);
                    break;
                }
            } else {
                resolution[0] = new RationalLong(1, 1);
                // no absolute unit
                dir.setResolutionUnit(1);
            }

            dir.setXResolution(resolution[0]);
            dir.setYResolution(resolution[0]);
        } else if (resFieldX == null && resFieldY != null) {
            // Set X resolution.
            dir.setXResolution(dir.getYResolution());
        } else if (resFieldX != null && resFieldY == null) {
            // Set Y resolution.
            dir.setYResolution(dir.getXResolution());
        }

        // Set the ImageWidth and ImageLength field.
        int width = ro.getWidth();
        dir.setImageWidth(width);
        int height = ro.getHeight();
        dir.setImageLength(height);

        // Set the RowsPerStrip field (278).
        long rowsPerStrip_;
        IfdEntry rowsPerStripField = dir.getEntry(278);
        // An existing RowsPerStrip value is kept; a negative one means the whole image is one
        // strip.
        if (rowsPerStripField != null) {
            rowsPerStrip_ = dir.getRowsPerStrip();
            if (rowsPerStrip_ < 0) {
                rowsPerStrip_ = height;
            }
        } else {
            // The default aims at about 8 KB per strip, with at least 8 rows. For 8-bit RGB 1000
            // pixels wide, bytesPerRow = (8*3*1000+7)/8 = 3000, 8192/3000 = 2, and the floor of 8
            // gives 8 rows.
            int bufferSize = 8192;
            int bytesPerRow = (maxBits*(numBands + corrChannels)*width + 7)/8;
            rowsPerStrip_ =
                Math.max(Math.max(bufferSize/bytesPerRow, 1), 8);
        }
        // A strip never holds more rows than the image has.
        rowsPerStrip_ = Math.min(rowsPerStrip_, height);

        int tileWidth = width;
        int tileHeight = (int)rowsPerStrip_;

        boolean writeTiled = false;

        // For JPEG compression 7 with more than one strip, the strip height is rounded to the
        // nearest multiple of 8 times the chroma subsampling, which is 16 for multi-band images
        // and 8 for single-band ones, with one multiple as the minimum. With 3 bands and 8 rows,
        // (8+8)/16*16 = 16.
        if (dir.getCompression() == 7) {
            int chromaSubH, chromaSubV;
            if (numBands == 1) {
                chromaSubH = 1;
                chromaSubV = 1;
            } else {
                chromaSubH = 2;
                chromaSubV = 2;
            }

            if (writeTiled) {
                int tileMultH = 8*chromaSubV;
                int tileMultV = 8*chromaSubH;
                tileWidth = ((tileWidth + tileMultH/2)/tileMultH)*tileMultH;
                tileWidth = Math.max(tileWidth, tileMultH);

                tileHeight = ((tileHeight + tileMultV/2)/tileMultV)*tileMultV;
                tileHeight = Math.max(tileHeight, tileMultV);
            } else if (rowsPerStrip_ < height) {
                int rowsPerStripMult = 8*Math.max(chromaSubV, chromaSubH);
                rowsPerStrip_ =
                    ((tileHeight + rowsPerStripMult/2)/rowsPerStripMult)*rowsPerStripMult;
                rowsPerStrip_ = Math.max(rowsPerStrip_, rowsPerStripMult);
                tileHeight = (int)rowsPerStrip_;
            }
        } else if (needToConvertYCbCrToRGB) {
            // For old-style JPEG, the tile height equal to the image height makes the strip count
            // below come out as 1.
            tileWidth = width;
            tileHeight = height;
        } else if (writeTiled) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16*((tileWidth + 8)/16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16*((tileHeight + 8)/16), 16);
            }
        }

        // Number of tiles
        int nXTiles = (width + tileWidth - 1)/tileWidth;
        int nYTiles = (height + tileHeight - 1)/tileHeight;

        // Strip layout: the tile tags are dropped, and StripOffsets and StripByteCounts get one
        // zeroed slot per strip.
        if (!writeTiled) {
            // TileWidth, TileLength, TileOffsets, TileByteCounts
            dir.removeEntry(322);
            dir.removeEntry(323);
            dir.removeEntry(324);
            dir.removeEntry(325);

            // RowsPerStrip setting.
            dir.setRowsPerStrip(rowsPerStrip_);

            dir.setStripOffsets(new long[nYTiles]);
            dir.setStripByteCounts(new long[nYTiles]);
        }

        return dir;
    }

    /**
     * Scans the [key, value] encoder parameter pairs for the first key equal to the fixed
     * ColorPalette2 and maps its value to a TIFF compression code: 2 to LZW (5), 3 to CCITT T.4
     * (3), 4 to CCITT T.6 (4), 5 to PackBits (32773). Any other value, or no matching key, returns
     * fallback. Every key must be a ColorPalette2 and every value an Integer, since both casts run
     * before the key is compared; a wrong type throws ClassCastException.
     */
    private int mapCompressionCode(Object encoderParams, int fallback) {
        int compression = fallback;
        ColorPalette2 comp = new ColorPalette2("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        for (Object o : (Object[])encoderParams) {
            Object[] properties = (Object[]) o;
            ColorPalette2 encoderParamKey = (ColorPalette2) properties[0];
            int encoderParamCompression = (Integer) properties[1];
            if (encoderParamKey.equals(comp)) {
                switch (encoderParamCompression) {
                case 2:
                    // LZW
                    compression = 5;
                    break;
                case 3:
                    // CCITT T.4
                    compression = 3;
                    break;
                case 4:
                    // CCITT T.6
                    compression = 4;
                    break;
                case 5:
                    // PackBits
                    compression = 32773;
                    break;
                default:
                    break;
                }
                break;
            }
        }
        return compression;
    }
}
