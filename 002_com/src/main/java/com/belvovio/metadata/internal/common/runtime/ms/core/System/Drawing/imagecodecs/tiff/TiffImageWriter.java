/*
 * Encodes images as TIFF for the javax.imageio ImageWriter contract and writes them to the Stream2
 * given to setOutput. A single write call builds one frame, writes a new header and disposes its
 * stream. The sequence path (prepareWriteSequence, then writeToSequence any number of times, then
 * endWriteSequence) writes the header on the first frame and sends every frame to the same
 * TiffDataStream. Each image passes through toTiffFrame, which reuses options from
 * TiffImageMetadata or builds them from image properties. buildOptions then derives photometric,
 * bit depth, sample format, color map, resolution and strip layout. Byte order is shared state
 * that these steps read and update.
 */
package com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff;

import com.belvovio.metadata.internal.common.runtime.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.common.runtime.ms.System.Guid;
import com.belvovio.metadata.internal.common.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.LongRational;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffWriterFactory;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.ImageConverter;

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

public class TiffImageWriter extends ImageWriter {
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence throws unless
     * it is true.
     */
    private boolean sequenceActive = false;
    /**
     * TIFF byte-order mark as an int, with 0 meaning not chosen yet; toTiffFrame reads and updates
     * it through a one-element array.
     */
    private int byteOrder = 0;
    /**
     * True only between prepareWriteSequence and the first writeToSequence, which is the call that
     * writes the header.
     */
    private boolean firstFrame = false;
    /**
     * Sequence stream shared by all writeToSequence calls; it is created on the first frame and
     * disposed in endWriteSequence.
     */
    private TiffDataStream currentWriter = null;
    private long[] stripOffsets = null;
    private Stream2 output;

    @Override
    public void setOutput(Object output) {
        // Null clears the output. Other output types are ignored only while no Stream2 is held.
        // Once one is set, any other value throws.
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else if (output == null) {
            this.output = null;
        } else {
            if (this.output != null) {
                throw new IllegalArgumentException("Illegal output type!");
            }
        }
    }

    public TiffImageWriter(javax.imageio.spi.ImageWriterSpi imageWriterSpi) {
        super(imageWriterSpi);
    }

    /**
     * No stream metadata is supported, so this method and convertStreamMetadata return null.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        return null;
    }

    /**
     * Default image metadata is an empty TiffImageMetadata; toTiffFrame uses only that metadata
     * type and builds options from image properties for anything else.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        return TiffImageMetadata.createEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata iioMetadata, ImageWriteParam imageWriteParam) {
        return null;
    }

    /**
     * Foreign image metadata is not converted, so callers get null.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata iioMetadata, ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    /**
     * Resets the sequence state; byteOrder 0 lets the first frame's metadata or options decide the
     * byte order.
     */
    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("stream is null");
        }

        sequenceActive = true;
        firstFrame = true;
        byteOrder = 0;
        currentWriter = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceActive) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }

        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The one-element array lets toTiffFrame return the chosen byte order together with the
        // frame.
        int[] byteOrderRef = new int[] { byteOrder };
        TiffFrame frame = toTiffFrame(image, byteOrderRef);
        byteOrder = byteOrderRef[0];

        // The header is written once, with the byte order resolved for the first frame; later
        // frames reuse currentWriter even if their own byte order differs.
        if (firstFrame) {
            currentWriter = createTiffWriter(byteOrder);
            firstFrame = false;
        }

        // append is true here, and writeFrame passes its inverse to TiffFrame.write.
        writeFrame(currentWriter, frame, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Clears all sequence state, so a new sequence needs prepareWriteSequence again.
        this.firstFrame = false;
        this.sequenceActive = false;
        this.byteOrder = 0;
        this.stripOffsets = null;
        this.currentWriter.dispose();
        this.currentWriter = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // 0x4D4D ("MM", big-endian)
        byteOrder = 19789;

        // Because byteOrder is nonzero here, TIFF metadata keeps big-endian; the no-metadata path
        // in toTiffFrame replaces it with the options' byte order.
        int[] byteOrderRef = new int[] { byteOrder };
        TiffFrame frame = toTiffFrame(image, byteOrderRef);
        byteOrder = byteOrderRef[0];

        // Each single write builds its own stream from offset 0 and disposes it, so only this one
        // frame is written.
        TiffDataStream stream = createTiffWriter(byteOrder);
        writeFrame(stream, frame, false);
        stream.dispose();
    }

    private TiffDataStream createTiffWriter(int byteOrder) {
        TiffDataStream stream = TiffWriterFactory.create(output, byteOrder);

        // Write TIFF header and placeholder for first IFD offset

        stream.getBaseStream().seek(0L, 0);
        // A TIFF header is 8 bytes (order mark, magic 42, first IFD offset), so the offset 8
        // points directly after it; seeking to 0 first puts the header at the start of the output.
        stream.writeSShort((short) byteOrder);
        stream.writeSShort((short) 42);
        stream.writeULong(8L);
        return stream;
    }

    private void writeFrame(TiffDataStream stream, TiffFrame frame, boolean append) {
        // Codes are TIFF Compression values; the switch changes the frame's own options before
        // TiffFrame.write reads them.
        switch (frame.getOptions().getCompression()) {
            case 1:
                // uncompressed data is written with LZW
                frame.getOptions().setCompression(5);
                break;
            case 6:
                // old-style JPEG is written as JPEG
                frame.getOptions().setCompression(7);
                break;
            default:
                break;
        }

        long[][] stripOffsetsRef = new long[][] { this.stripOffsets };
        // The second argument is the inverse of append: false for sequence frames and true for
        // single writes.
        TiffFrame.write(frame, stream, !append, frame.getOptions(), frame.getTags());
        this.stripOffsets = stripOffsetsRef[0];
    }

    /**
     * Returns the frame and reports the byte order in byteOrder[0]; the rendered image is cast to
     * BufferedImage to get its pixels, so any other RenderedImage fails with ClassCastException.
     */
    private TiffFrame toTiffFrame(IIOImage image, int[] byteOrder) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        TiffFrame frame = null;
        int frameWidth = renderedImage.getWidth();
        int frameHeight = renderedImage.getHeight();
        int[] data = ImageConverter.toPixels((BufferedImage) renderedImage);

        if (metadata != null && metadata instanceof TiffImageMetadata) {
            TiffImageMetadata tiff = (TiffImageMetadata) metadata;
            TiffFrame srcFrame = tiff.getFrame();
            // A byte order the caller already set (for example 0x4D4D from write) wins; otherwise
            // the source image's byte order is used.
            byteOrder[0] = byteOrder[0] != 0 ? byteOrder[0] : tiff.getImage().getByteOrder();

            if (frame == null) {
                // Source options are copied before buildOptions rederives them from the actual
                // color and sample models; the source frame's tags are then added to the new
                // frame.
                TiffOptions options = new TiffOptions(srcFrame.getOptions());
                options = buildOptions(renderedImage, options);
                frame = new TiffFrame(options, frameWidth, frameHeight);
                frame.addTags(srcFrame.getTags());
                frame.writeData(new FrameContext(0, 0, frameWidth, frameHeight), data);
            }
        } else {
            // Photometric -1 is the same "not chosen" value that buildOptions uses, so it picks
            // one from the color model.
            TiffOptions options = new TiffOptions(0);
            options.setPhotometric(-1);

            Object dpiX = renderedImage.getProperty("dpiX");
            Object dpiY = renderedImage.getProperty("dpiY");

            if (dpiX != BufferedImage.UndefinedProperty) {
                // DPI is stored as a rational over 100, so 72.5 dpi becomes 7250/100; the property
                // must be a Float or the cast fails.
                options.setXResolution(new LongRational(Float.valueOf(((Float) dpiX) * 100).longValue(), 100));
            }

            if (dpiY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new LongRational(Float.valueOf(((Float) dpiY) * 100).longValue(), 100));
            }

            // inch
            options.setResolutionUnit(2);

            options = buildOptions(renderedImage, options);

            frame = new TiffFrame(options, frameWidth, frameHeight);
            frame.writeData(new FrameContext(0, 0, frameWidth, frameHeight), data);
            // Without metadata, the options' byte order always replaces the value passed in.
            byteOrder[0] = options.getByteOrder();
        }

        return frame;
    }

    /**
     * Changes options in place and returns them; the order matters because photometric, sample
     * counts and maxBPS computed early feed the later sample-format, color-map and strip steps.
     */
    private TiffOptions buildOptions(RenderedImage renderedImage, TiffOptions options) {
        ColorModel colorModel = renderedImage.getColorModel();
        SampleModel sampleModel = renderedImage.getSampleModel();
        boolean hasAlpha;

        // only contiguous (chunky) planar configuration is written
        if (options.getPlanarConfiguration() != 1) {
            options.setPlanarConfiguration(1);
        }

        // -1 means no photometric chosen; a stored palette value (3) is dropped when the image has
        // no IndexColorModel.
        int photometric = -1;
        hasAlpha = false;
        short[] alphaStorage = null;
        // PhotometricInterpretation tag
        if (options.getTag(262) != null) {
            photometric = options.getPhotometric();
            if (photometric == 3 && !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }
        int[] bitsPerSample = sampleModel.getSampleSize();
        int samplesPerPixel = sampleModel.getNumBands();
        // The alpha band is not counted in samplesPerPixel; ExtraSamples uses the TIFF values 1
        // for premultiplied (associated) alpha and 2 for unassociated alpha.
        if (samplesPerPixel > 1 && colorModel != null) {
            if (colorModel.hasAlpha()) {
                hasAlpha = true;
                samplesPerPixel--;
                alphaStorage = new short[1];
                if (colorModel.isAlphaPremultiplied()) {
                    alphaStorage[0] = 1;
                } else {
                    alphaStorage[0] = 2;
                }
            }
        }

        // The bitspPixel property overrides the band analysis: 48 means three samples and no
        // alpha, 32 means three samples plus alpha.
        Object pixelbits = renderedImage.getProperty("bitspPixel");
        int bitsPP = 0;
        if (!pixelbits.equals(BufferedImage.UndefinedProperty)) {
            bitsPP = (int) pixelbits;
        }
        if (bitsPP == 48) {
            samplesPerPixel = 3;
            hasAlpha = false;
        } else if (bitsPP == 32) {
            samplesPerPixel = 3;
            hasAlpha = true;
        }

        // Three color samples give RGB (2) unless a photometric was kept from the options.
        if (samplesPerPixel == 3) {
            // RGB unless already set
            photometric = photometric != -1 ?
                    photometric :
                    2;
        } else if (sampleModel.getNumBands() == 1 && colorModel instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) colorModel;
            int p0r = icm.getRed(0);
            int p1r = icm.getRed(1);

            // A two-entry gray palette of pure black and pure white becomes bilevel: black at
            // index 0 gives BlackIsZero (1), white at index 0 gives WhiteIsZero (0), and a
            // matching stored value is kept; every other palette gives Palette (3).
            if (icm.getMapSize() == 2 &&
                    p0r == icm.getGreen(0) && p0r == icm.getBlue(0) &&
                    p1r == icm.getGreen(1) && p1r == icm.getBlue(1) &&
                    (p0r == 0 || p0r == 255) &&
                    (p1r == 0 || p1r == 255) &&
                    p0r != p1r) {

                boolean inverted = (p0r == 0);

                if (!((photometric == 1 && !inverted) ||
                        (photometric == 0 && inverted))) {
                    photometric = (inverted) ?
                            1 : 0;
                }
            } else {
                photometric = 3;
            }
        } else { // Default to BlackIsZero
            int defaultPhotometric;
            // TIFF photometric values chosen by color space: CIELab 8, YCbCr 6, Separated (CMYK)
            // 5, otherwise BlackIsZero 1; a null color model falls to the default.
            switch (colorModel != null ?
                    colorModel.getColorSpace().getType() :
                    -1) {
                case ColorSpace.TYPE_Lab:
                    defaultPhotometric = 8;
                    break;
                case ColorSpace.TYPE_YCbCr:
                    defaultPhotometric = 6;
                    break;
                case ColorSpace.TYPE_CMYK:
                    defaultPhotometric = 5;
                    break;
                default:
                    defaultPhotometric = 1;
                    break;
            }
            photometric = photometric != -1 ?
                    photometric :
                    defaultPhotometric;
        }
        options.setPhotometric(photometric);

        // sets compression type
        Object parameters = renderedImage.getProperty("encoderParameters");
        // An encoderParameters property may override compression through mapCompression; other
        // compressions stay as they are in the options.
        if (!parameters.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(mapCompression(parameters, options.getCompression()));
        }

        // A predictor survives only for 8-bit first samples with value 1 (none) or 2 (horizontal
        // differencing); every other case resets it to 1.
        int predictor = options.getPredictor();
        if ((bitsPerSample[0] != 8) ||
                (predictor != 1 &&
                        predictor != 2)) {
            options.setPredictor(1);
        }

        boolean subsampled = false;
        // 34665: Exif IFD tag
        if (samplesPerPixel == 3 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                options.getTag(34665) != null) {
            if (options.getCompression() == 1 &&
                    (photometric == 2 ||
                            photometric == 6)) {
                subsampled = true;
            } else if (options.getCompression() == 6) {
                subsampled = true;
            }
        }

        // True only for subsampled data with compression 6, which later makes one strip span the
        // whole image.
        boolean writeJPEGInJPEGFormat = ((subsampled) && (options.getCompression() == 6));

        // sets bits per sample
        int bps[] = new int[samplesPerPixel + (hasAlpha ?
                1 :
                0)];
        int maxBPS = 0;
        for (int i = 0; i < samplesPerPixel; i++) {

            maxBPS = Math.max(maxBPS, bitsPerSample[i]);
        }
        // The deepest color sample is rounded up to a standard depth: 3 becomes 4, 5 to 7 become
        // 8, 9 to 15 become 16, above 16 becomes 32; for example 12 becomes 16, and 1, 2, 4, 8 and
        // 16 stay as they are.
        if (maxBPS == 3) {
            maxBPS = 4;
        } else if (maxBPS > 4 && maxBPS < 8) {
            maxBPS = 8;
        } else if (maxBPS > 8 && maxBPS < 16) {
            maxBPS = 16;
        } else if (maxBPS > 16) {
            maxBPS = 32;
        }

        // With three or four entries, 16 bits is lowered to 8.
        if (bps.length == 3 && maxBPS == 16) {
            maxBPS = 8;
        }
        if (bps.length == 4 && maxBPS == 16) {
            maxBPS = 8;
        }

        for (int i = 0; i < bps.length; i++) {
            bps[i] = (short) maxBPS;
        }
        // A grayscale layout reported as four 8-bit samples is collapsed to a single 16-bit
        // sample.
        if ((photometric == 1 || photometric == 0) &&
                bps.length == 4 &&
                bps[0] == 8 && bps[1] == 8 && bps[2] == 8 && bps[3] == 8) {
            bps = new int[] { 16 };
        }
        // For one 1-bit sample, an existing BitsPerSample tag is removed unless it is already
        // exactly {1}; every other layout stores bps directly.
        if (bps.length == 1 && bps[0] == 1) {
            int[] bbs = options.getBitsPerSample();
            if (!(bbs != null && bbs.length == 1 && bbs[0] == 1)) {
                // BitsPerSample tag
                options.removeTag(258);
            }
        } else {
            options.setBitsPerSample(bps);
        }

        // sets sample format
        TiffTag sampleType = options.getTag(339);
        // SampleFormat is set only when absent and the depth is 16 or 32; for example 16-bit
        // TYPE_SHORT data gets signed integer (2). The array length follows the options' samples
        // per pixel.
        if (sampleType == null &&
                (maxBPS == 16 || maxBPS == 32)) {
            int sampleTypeTIFF;
            int dataType = sampleModel.getDataType();
            if (maxBPS == 16 &&
                    (dataType == DataBuffer.TYPE_USHORT)) {
                // unsigned integer
                sampleTypeTIFF = 1;
            } else if (maxBPS == 32 &&
                    (dataType == DataBuffer.TYPE_FLOAT)) {
                // IEEE floating point
                sampleTypeTIFF = 3;
            } else {
                // signed integer
                sampleTypeTIFF = 2;
            }
            int[] sampleTypes = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < sampleTypes.length; i++) {
                sampleTypes[i] = sampleTypeTIFF;
            }
            options.setSampleFormat(sampleTypes);
        } else {
            options.getSampleFormat();
        }

        // ExtraSamples is written only when an alpha band was found from the color model.
        if (alphaStorage != null) {
            options.setAlphaStorage(alphaStorage[0]);
        } else {
            // ExtraSamples tag
            options.removeTag(338);
        }

        options.setBitsPerSample(bps);

        // color map
        if (photometric == 3 &&
                (colorModel instanceof IndexColorModel)) {
            // The TIFF ColorMap holds three blocks of 2^bps[0] entries (red, green, blue); for bps
            // 4, green starts at 16 and blue at 32.
            int[] cMap = new int[3 * (1 << bps[0])];
            IndexColorModel icm = (IndexColorModel) colorModel;
            int gStart = 1 << bps[0];
            int bStart = 2 * (1 << bps[0]);
            int mapSize = icm.getMapSize();
            int len = Math.min(gStart, mapSize);
            // 8-bit palette values are scaled to 16 bits, so 255 becomes 65535 and 128 becomes
            // 32896; palette entries past 2^bps[0] are dropped and unused slots stay 0.
            for (int i = 0; i < len; i++) {
                cMap[i] = (icm.getRed(i) * 65535) / 255;
                cMap[i + gStart] = (icm.getGreen(i) * 65535) / 255;
                cMap[i + bStart] = (icm.getBlue(i) * 65535) / 255;
            }

            options.setColorMap(cMap);
        } else {
            // ColorMap tag
            options.removeTag(320);
        }

        // resolution (282: XResolution, 283: YResolution)
        TiffTag xRes = options.getTag(282);
        TiffTag yRes = options.getTag(283);
        // With no resolution present, a value is derived from the larger image side: in inches
        // 800x600 gives 800/4, in centimeters 100*800/1016; without a unit or position tag it is
        // 1/1 with unit 1. Both axes get the same value.
        if (xRes == null && yRes == null) {
            // 296: ResolutionUnit, 286: XPosition, 287: YPosition
            TiffTag resUnit = options.getTag(296);

            LongRational[] xResTab = new LongRational[1];
            if (resUnit != null || options.getTag(286) != null || options.getTag(287) != null) {

                int resUnitTIFF = options.getResolutionUnit();
                int max = Math.max(renderedImage.getWidth(), renderedImage.getHeight());
                switch (resUnitTIFF) {
                    case 2:
                        // inch
                        xResTab[0] = new LongRational(max, 4);
                        break;
                    case 3:
                        // centimeter
                        xResTab[0] = new LongRational((int) (100L * max), 1016);
                        break;
                    default:
                        xResTab[0] = new LongRational(1, 1);
                        break;
                }
            } else {
                xResTab[0] = new LongRational(1, 1);
                options.setResolutionUnit(1);
            }
            options.setXResolution(xResTab[0]);
            options.setYResolution(xResTab[0]);
        } else {
            // When only one axis has a resolution, it is copied to the other.
            if (xRes == null && yRes != null) {
                options.setXResolution(options.getYResolution());
            } else if (xRes != null && yRes == null) {
                options.setYResolution(options.getXResolution());
            }
        }

        int width = renderedImage.getWidth();
        options.setImageWidth(width);
        int height = renderedImage.getHeight();
        options.setImageLength(height);
        boolean writeTiled = false;
        long tileHeight;
        // RowsPerStrip tag
        if (options.getTag(278) != null) {
            // A stored RowsPerStrip is used, and a negative value means the whole image in one
            // strip.
            tileHeight = options.getRowsPerStrip();
            tileHeight = tileHeight < 0 ?
                    height :
                    tileHeight;
        } else {
            // Otherwise a strip holds about 8 KB of uncompressed rows; bytesPerPixel is actually
            // bytes per row. For 8-bit RGB 1000 pixels wide it is 3000, giving 8192/3000 = 2 rows,
            // raised to the minimum of 8.
            int uncompressedRows = 8 * 1024;    // 8 KB of uncompressed data per strip
            int bytesPerPixel = (maxBPS * (samplesPerPixel + (hasAlpha ?
                    1 :
                    0)) * width + 7) / 8;
            tileHeight = Math.max(uncompressedRows / bytesPerPixel, 1);
            tileHeight = Math.max(tileHeight, 8);
        }
        // A strip is never taller than the image.
        tileHeight = Math.min(tileHeight, height);
        int tileX = width;
        int tileY = (int) tileHeight;
        // For JPEG (7), color images use a 2x2 subsampling factor; when strips do not cover the
        // whole image, the strip height is rounded to the nearest multiple of 16 (color) or 8
        // (gray) with that as the minimum, so 8 rows in color become 16.
        if (options.getCompression() == 7) {
            int horSubsampling = 1;
            int vertSubsampling = 1;

            if (samplesPerPixel != 1) {
                horSubsampling = 2;
                vertSubsampling = 2;
            }
            if (writeTiled) {
                tileX = (8 * (vertSubsampling)) * ((tileX + 4 * vertSubsampling) / (8 * (vertSubsampling)));
                tileX = Math.max(tileX, 8 * (vertSubsampling));

                tileY = (8 * (horSubsampling)) * ((tileY + 4 * horSubsampling) / (8 * (horSubsampling)));
                tileY = Math.max(tileY, 8 * (horSubsampling));
            } else if (tileHeight < height) {
                // strip height rounded to a multiple of the JPEG block size
                tileY = 8 * Math.max(vertSubsampling, horSubsampling) * ((tileY + 4 * Math.max(vertSubsampling, horSubsampling)) / (8 * Math.max(vertSubsampling, horSubsampling)));
                tileY = Math.max(tileY, 8 * Math.max(vertSubsampling, horSubsampling));
                tileHeight = tileY;
            }
        } else if (writeJPEGInJPEGFormat) {
            tileX = width;
            tileY = height;
        } else if (writeTiled) {
            if (tileX % 16 != 0) {
                tileX = Math.max(16 * ((tileX + 8) / 16), 16);
            }
            if (tileY % 16 != 0) {
                tileY = Math.max(16 * ((tileY + 8) / 16), 16);
            }
        }
        // tile counts, rounded up
        int tileSizeX = ((width + tileX - 1) / tileX);
        int tileSizeY = ((height + tileY - 1) / tileY);

        // Strip layout: tile tags are removed and the offset and byte-count arrays get one slot
        // per strip.
        if (!writeTiled) {
            // TileWidth, TileLength, TileOffsets, TileByteCounts
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);
            options.setRowsPerStrip(tileHeight);
            options.setStripOffsets(new long[tileSizeY]);
            options.setStripByteCounts(new long[tileSizeY]);
        }

        return options;
    }

    /**
     * parameters must be an Object[] of [Guid, Integer] pairs; the entry whose GUID equals the
     * fixed compression GUID decides the result, and defaultCompression is returned when no entry
     * matches.
     */
    private int mapCompression(Object parameters, int defaultCompression) {
        Guid compressionParameter = new Guid("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        int compression = defaultCompression;
        for (Object element : (Object[]) parameters) {
            Object[] parameter = (Object[]) element;
            Guid guid = (Guid) parameter[0];
            int value = (int) parameter[1];
            if (guid.equals(compressionParameter)) {
                // Parameter values map to TIFF codes: 2 to LZW (5), 3 to CCITT Group 3 (3), 4 to
                // CCITT Group 4 (4), 5 to CCITT RLE (2); other values keep the default.
                switch (value) {
                    case 2:
                        // LZW
                        compression = 5;
                        break;

                    case 3:
                        // CCITT Group 3
                        compression = 3;
                        break;

                    case 4:
                        // CCITT Group 4
                        compression = 4;
                        break;

                    case 5:
                        // CCITT RLE
                        compression = 2;
                        break;
                    default:
                        break;
                }
                // The loop stops at the first compression entry, even when its value is not
                // recognized.
                break;
            }
        }

        return compression;
    }
}
