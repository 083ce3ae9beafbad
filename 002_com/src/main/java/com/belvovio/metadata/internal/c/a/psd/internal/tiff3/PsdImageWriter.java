/*
 * Encodes images into a TIFF-structured stream through the ImageIO ImageWriter interface, with a
 * Stream2 as the only accepted output. Every image passes through createImage, which builds a
 * TiffFrame and its TiffOptions, either from scratch or from an attached TiffPageMetadata, and
 * uses buildHeader to derive the photometric, sample, color map, resolution and strip tags from
 * the image. createWriter rewinds the output and writes the 8-byte header, and writeImageData
 * remaps the compression and hands the frame to TiffFrame.writeFrame. A single write creates and
 * disposes its own writer. A sequence needs prepareWriteSequence, then writeToSequence for each
 * frame, then endWriteSequence; these share one writer and the fields below.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff3;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiff.TiffField;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiff.Rational;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.color.PixelFormat;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiffwriting.ByteSource;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiffwriting.PsdWriterFactory;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.rasters.ImageRows;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PsdImageWriter extends ImageWriter {

    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequencePrepared = false;
    /**
     * Byte order for the header; 0 means none chosen yet, which lets createImage take the order
     * from page metadata.
     */
    private int byteOrderMark = 0;
    /**
     * True between prepareWriteSequence and the first writeToSequence, which then creates the
     * shared writer and clears it.
     */
    private boolean firstWrite = false;
    /**
     * Writer shared by all frames of a sequence; endWriteSequence disposes it and clears the
     * field.
     */
    private ByteSource psdWriter = null;
    /**
     * Carried through writeImageData and reset to null by endWriteSequence.
     */
    private long[] blockOffsets = null;

    private Stream2 output;

    @Override
    public void setOutput(Object output) {
        // Only a Stream2 becomes the output, and null clears it. Any other value is ignored while
        // no output is set, and rejected once one is.
        if (output instanceof Stream2) {
            this.output = (Stream2) output;
        } else if (output == null) {
            this.output = null;
        } else if (this.output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    public PsdImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam imageWriteParam) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        // Returns empty page metadata; if a caller attaches it to an IIOImage, createImage takes
        // its metadata branch rather than building options from scratch.
        return TiffPageMetadata.createEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata iioMetadata, ImageWriteParam imageWriteParam) {
        // No conversion is offered, so stream metadata is always null.
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata iioMetadata, ImageTypeSpecifier imageTypeSpecifier, ImageWriteParam imageWriteParam) {
        // No conversion is offered for image metadata either; callers get null and must supply
        // TiffPageMetadata themselves.
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        // Multi-frame output goes through prepareWriteSequence, writeToSequence and
        // endWriteSequence.
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata metadata) throws IOException {
        // Fails before any state changes when no output is set, so a failed call leaves the
        // previous sequence state untouched.
        if (output == null) {
            throw new ArgumentException3("stream is null");
        }

        // Resets the byte order to 0 and drops any writer, so the first frame of the new sequence
        // decides both. The metadata argument is ignored.
        sequencePrepared = true;
        firstWrite = true;
        byteOrderMark = 0;
        psdWriter = null;
    }

    @Override
    public void writeToSequence(IIOImage iioImage, ImageWriteParam imageWriteParam) throws IOException {
        if (!sequencePrepared) {
            throw new ArgumentException3("need to call prepareWriteSequence method");
        }
        if (output == null) {
            throw new ArgumentException3("output == null!");
        }

        if (iioImage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A one-element array lets createImage hand back the chosen byte order along with the
        // frame.
        int[] newByteOrderMark = new int[]{byteOrderMark};
        TiffFrame ti = createImage(iioImage, newByteOrderMark);
        byteOrderMark = newByteOrderMark[0];
        // The writer, and with it the header, is created only for the first frame. A byte order
        // that a later frame changes is stored but never reaches the header.
        if (firstWrite) {
            psdWriter = createWriter(byteOrderMark);
            firstWrite = false;
        }
        // Passing true marks a sequence frame; writeFrame receives its negation.
        writeImageData(psdWriter, ti, true);
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Resets every sequence field so that prepareWriteSequence can start a new sequence on the
        // same writer instance.
        firstWrite = false;
        sequencePrepared = false;
        byteOrderMark = 0;
        blockOffsets = null;
        psdWriter.dispose();
        psdWriter = null;
    }

    @Override
    public void write(IIOMetadata metadata, IIOImage iioImage, ImageWriteParam imageWriteParam) throws IOException {
        if (output == null) {
            throw new ArgumentException3("output == null!");
        }
        if (iioImage == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // Presets the byte order. createImage keeps it only on the metadata branch; without page
        // metadata it is replaced by the byte order of the generated options.
        byteOrderMark = 0x4d4d;

        int[] newByteOrderMark = new int[]{byteOrderMark};
        TiffFrame ti = createImage(iioImage, newByteOrderMark);
        byteOrderMark = newByteOrderMark[0];
        // Each call makes its own writer, which seeks to offset 0, so a second write starts the
        // output over instead of appending.
        ByteSource writer = createWriter(byteOrderMark);
        writeImageData(writer, ti, false);
        // The writer is disposed here, so nothing from this call is shared with a sequence.
        writer.dispose();
    }

    private ByteSource createWriter(int byteOrderMarkParam) {
        ByteSource writer = PsdWriterFactory.create(output, byteOrderMarkParam);
        // The seek puts the header at the start of the stream whatever the current position is.
        writer.getStream().seek(0L, 0);
        // header: byte order mark, magic number 42, offset of the first IFD
        writer.writeShort((short) byteOrderMarkParam);
        writer.writeShort((short) 42);
        // The first IFD starts at 8, right after the 2+2+4 header bytes.
        writer.writeInt(8L);
        return writer;
    }

    /**
     * Rewrites the frame's compression in its own options before writing: for example, options
     * that say 1 are written with 5.
     */
    private void writeImageData(ByteSource writer, TiffFrame ti, boolean b) {
        // uncompressed data is written with LZW, old-style JPEG with new-style JPEG
        switch (ti.getOptions().getCompression()) {
            case 1:
                ti.getOptions().setCompression(5);
                break;
            case 6:
                ti.getOptions().setCompression(7);
                break;
            default:
                break;
        }

        long[][] blockOffsetsRef = new long[][]{blockOffsets};
        // Metadata tags copied from page metadata in createImage travel to writeFrame here.
        TiffFrame.writeFrame(ti, writer, !b, ti.getOptions(), ti.getMetadataTags());
        blockOffsets = blockOffsetsRef[0];
    }


    private TiffFrame createImage(IIOImage iioImage, int[] byteOrderMarkparam) {
        RenderedImage renderedImage = iioImage.getRenderedImage();
        IIOMetadata iioMetadata = iioImage.getMetadata();

        Raster tile = null;

        TiffFrame image = null;

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        // The rendered image must be a BufferedImage; the cast fails for any other RenderedImage.
        int[] sampleTypes = ImageRows.getSampleTypes((java.awt.image.BufferedImage) renderedImage);

        TiffOptions imageHeader = null;
        int newByteOrder = byteOrderMarkparam[0];

        // Any metadata that is not TiffPageMetadata, or none at all, leads to fresh options.
        if (iioMetadata == null || !(iioMetadata instanceof TiffPageMetadata)) {
            // build metadata
            imageHeader = new TiffOptions(3);
            // One strip covering the whole height; buildHeader keeps this because the RowsPerStrip
            // tag is now present.
            int rowsPerStrip = height;

            imageHeader.setRowsPerStrip((long) rowsPerStrip);
            imageHeader.setPredictor(2);

            // BufferedImage returns UndefinedProperty for properties it lacks; when a dpi property
            // is set it must be a Float.
            Object dpiX = renderedImage.getProperty("dpiX");
            Object dpiY = renderedImage.getProperty("dpiY");

            // Resolution is stored as a rational with two decimals: dpiX 72.5 becomes 7250/100.
            if (dpiX != java.awt.image.BufferedImage.UndefinedProperty)
                imageHeader.setXResolution(new Rational(Float.valueOf(((Float) dpiX).floatValue() * 100f).longValue(), 100L));
            if (dpiY != java.awt.image.BufferedImage.UndefinedProperty)
                imageHeader.setYResolution(new Rational(Float.valueOf(((Float) dpiY).floatValue() * 100f).longValue(), 100L));
            // The unit is set even when neither dpi property exists, so buildHeader takes its
            // unit-based resolution branch.
            imageHeader.setResolutionUnit(2);

            imageHeader = buildHeader(renderedImage, imageHeader);

            image = new TiffFrame(imageHeader, width, height);
            image.setPixelFormat(new PixelFormat(0, 0, width, height), sampleTypes);
            // On this branch the byte order always comes from the generated options, overriding
            // the incoming value.
            newByteOrder = imageHeader.getByteOrder();
        } else {
            // use metadata
            TiffPageMetadata pageMetadata = (TiffPageMetadata) iioMetadata;
            TiffFrame page = pageMetadata.getPageInfo();

            // A page's byte order is used only while no order has been chosen, such as on the
            // first frame of a sequence.
            if (newByteOrder == 0) newByteOrder = pageMetadata.getPage().getByteOrder();

            if (image == null) {
                // New options are built from the page's options and then completed from the image;
                // the page's metadata tags go onto the frame unchanged.
                TiffOptions options = new TiffOptions(page.getOptions());
                imageHeader = buildHeader(renderedImage, options);
                image = new TiffFrame(imageHeader, width, height);
                image.setMetadataTags(page.getMetadataTags());
                image.setPixelFormat(new PixelFormat(0, 0, width, height), sampleTypes);
            }
        }

        // Writes the chosen byte order back through the caller's array.
        byteOrderMarkparam[0] = newByteOrder;

        return image;
    }

    /**
     * Build a header containing metadata associated with a TIFF Image.
     *
     * @param ri          the image to be written
     * @param imageHeader the options to complete
     * @return the completed options
     */
    private TiffOptions buildHeader(RenderedImage ri, TiffOptions imageHeader) {
        ColorModel cm = ri.getColorModel();
        SampleModel sm = ri.getSampleModel();

        // always write chunky (contiguous) samples
        if (imageHeader.getPlanarConfiguration() != 1) {
            // Any other planar configuration in the incoming options is overwritten.
            imageHeader.setPlanarConfiguration(1);
        }

        // Set PhotometricInterpretation and ExtraSamples
        short[] extraSamples = null;
        int colorType = -1;

        // An existing PhotometricInterpretation is kept, except palette without an
        // IndexColorModel, which falls back to detection below.
        if (imageHeader.getTag(262) != null) { // PhotometricInterpretation
            colorType = imageHeader.getPhotometricInterpretation();

            // If colortype is palette but there's no palette, null it
            if ((colorType == 3) && !(cm instanceof IndexColorModel)) {
                colorType = -1;
            }
        }
        int[] sampleSize = sm.getSampleSize();
        int numBands = sm.getNumBands();
        int numExtraSamples = 0;
        // A multi-band image with alpha counts the alpha as an extra sample: a 4-band ARGB image
        // gives 3 color bands plus one extra, marked 1 if premultiplied and 2 otherwise.
        if (numBands > 1 && cm != null && cm.hasAlpha()) {
            numBands--;
            numExtraSamples = 1;
            extraSamples = new short[1];
            if (cm.isAlphaPremultiplied()) {
                extraSamples[0] = 1; // associated alpha
            } else {
                extraSamples[0] = 2; // unassociated alpha
            }
        }

        // The bitspPixel property overrides the band counts: 48 gives 3 bands with no extra
        // sample, 32 gives 3 bands plus one extra.
        Object bitspPixelObject = ri.getProperty("bitspPixel");
        int bitspPixel = 0;
        if (!bitspPixelObject.equals(BufferedImage.UndefinedProperty)) {
            bitspPixel = ((Integer) bitspPixelObject).intValue();
        }

        if (bitspPixel == 48) {
            numBands = 3;
            numExtraSamples = 0;
        } else if (bitspPixel == 32) {
            numBands = 3;
            numExtraSamples = 1;
        }

        // Three color bands default to RGB unless a type is already set.
        if (numBands == 3) {
            if (colorType == -1) {
                colorType = 2; // RGB
            }
        } else if (sm.getNumBands() == 1 && cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            int red0 = icm.getRed(0);
            int red1 = icm.getRed(1);

            if (icm.getMapSize() == 2 &&
                    (red0 == icm.getGreen(0)) &&
                    (red0 == icm.getBlue(0)) &&
                    (red1 == icm.getGreen(1)) &&
                    (red1 == icm.getBlue(1)) &&
                    ((red0 == 0) || (red0 == 255)) &&
                    ((red1 == 0) || (red1 == 255)) &&
                    red0 != red1) {
                // Bitonal image: BlackIsZero (1) or WhiteIsZero (0)
                if (colorType != 1 && colorType != 0) {
                    colorType = red0 == 0 ? 1 : 0;
                }
            } else {
                colorType = 3; // palette
            }
        } else {
            // Other images follow the color space: Lab, YCbCr and CMYK map to their photometric
            // codes, and every other space, or a missing color model, maps to 1.
            int colorSpaceType =
                    (cm != null) ? cm.getColorSpace().getType() : ColorSpace.TYPE_RGB;
            switch (colorSpaceType) {
                case ColorSpace.TYPE_Lab:
                    colorSpaceType = 8; // CIELab
                    break;
                case ColorSpace.TYPE_YCbCr:
                    colorSpaceType = 6; // YCbCr
                    break;
                case ColorSpace.TYPE_CMYK:
                    colorSpaceType = 5; // separated
                    break;
                default:
                    colorSpaceType = 1; // BlackIsZero
                    break;
            }
            if (colorType == -1) {
                colorType = colorSpaceType;
            }
        }

        imageHeader.setPhotometricInterpretation(colorType);

        //encoder parameters
        Object encoderParameters = ri.getProperty("encoderParameters");
        // Compression from the encoderParameters property replaces the existing value only when
        // mapCompression finds a matching key.
        if ((!encoderParameters.equals(BufferedImage.UndefinedProperty))) {
            imageHeader.setCompression(mapCompression(encoderParameters, imageHeader.getCompression()));
        }

        // keep the predictor only for 8-bit samples with no or horizontal differencing
        int predictor = imageHeader.getPredictor();
        // For example, 16-bit samples always end with predictor 1.
        if (sampleSize[0] != 8 || (predictor != 1 && predictor != 2)) {
            imageHeader.setPredictor(1);
        }

        // 8-bit RGB data with an Exif IFD, uncompressed RGB/YCbCr or old-style JPEG
        boolean writeYCbCr = false;
        // Applies only to 8/8/8 three-band data whose options carry tag 34665.
        if ((numBands == 3) &&
                (sampleSize[0] == 8) &&
                (sampleSize[1] == 8) &&
                (sampleSize[2] == 8) &&
                (imageHeader.getTag(34665) != null)) {
            if (imageHeader.getCompression() == 1 && (colorType == 2 || colorType == 6)) {
                writeYCbCr = true;
            } else if (imageHeader.getCompression() == 6) {
                writeYCbCr = true;
            }
        }

        // Subsampling applies only for compression 6. writeImageData turns 6 into 7 after this
        // method returns, so that later step never sees it here.
        boolean writeSubsampling = (writeYCbCr &&
                (imageHeader.getCompression() == 6));

        // Set BitsPerSample
        int[] bps = new int[numBands + numExtraSamples];
        int maxBits = 0;
        for (int i = 0; i < numBands; i++) {
            if (sampleSize[i] > maxBits) {
                maxBits = sampleSize[i];
            }
        }
        if (maxBits == 3) {
            maxBits = 4;
        } else if (maxBits > 4 && maxBits < 8) {
            maxBits = 8;
        } else if (maxBits > 8 && maxBits < 16) {
            maxBits = 16;
        } else if (maxBits > 16) {
            maxBits = 32;
        }
        // Three- or four-entry layouts at 16 bits are reduced to 8, so 16-bit RGB is declared as 8
        // bits per sample.
        if (bps.length == 3 && maxBits == 16) {
            maxBits = 8;
        }
        if (bps.length == 4 && maxBits == 16) {
            maxBits = 8;
        }
        for (int i = 0; i < bps.length; i++) {
            bps[i] = (short) maxBits;
        }

        // Gray or bitonal data with four 8-bit entries is declared as a single 16-bit sample.
        if ((colorType == 1 ||
                colorType == 0) &&
                bps.length == 4 &&
                bps[0] == 8 &&
                bps[1] == 8 &&
                bps[2] == 8 &&
                bps[3] == 8) {
            bps = new int[]{16};
        }

        // For a single 1-bit sample the tag is removed unless it already says exactly one 1-bit
        // sample.
        if (bps.length == 1 && bps[0] == 1) {
            // drop a BitsPerSample tag that does not describe a single 1-bit sample
            int[] currentBps = imageHeader.getBitsPerSample();
            if (currentBps == null || currentBps.length != 1 || currentBps[0] != 1) {
                imageHeader.removeTag(258); // BitsPerSample
            }
        } else {
            imageHeader.setBitsPerSample(bps);
        }

        // Only set sample format for images with 16- or 32-bit samples
        TiffField sampleFormat = imageHeader.getTag(339); // SampleFormat
        Object sampleFormatRaw = null;

        // A sample format is derived only if none exists and samples are 16 or 32 bits: unsigned
        // 16-bit data gives 1, float 32-bit data gives 3, anything else gives 2. The array length
        // follows getSamplesPerPixel, not bps.
        if (sampleFormat == null &&
                (maxBits == 16 || maxBits == 32)) {
            int modelDataType = sm.getDataType();
            int mappedDatatype = 1;

            if (maxBits == 16 && modelDataType == DataBuffer.TYPE_USHORT) {
                mappedDatatype = 1;
            } else if (maxBits == 32 && modelDataType == DataBuffer.TYPE_FLOAT) {
                mappedDatatype = 3;
            } else {
                mappedDatatype = 2;
            }

            int[] sampleFormats = new int[imageHeader.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormats.length; i++) {
                sampleFormats[i] = mappedDatatype;
            }
            imageHeader.setSampleFormats(sampleFormats);
        } else {
            imageHeader.getSampleFormats();
        }

        // Only the first extra sample is recorded; without alpha the tag is removed.
        if (extraSamples != null) {
            imageHeader.setExtraSamples(extraSamples[0]);
        } else {
            imageHeader.removeTag(338); // ExtraSamples
        }

        // Runs for every image after the branches above, so BitsPerSample ends up equal to bps.
        imageHeader.setBitsPerSample(bps);

        // PALETTECOLOR must have 1 sample per pixel
        // and a ColorMap field
        if (colorType == 3 &&
                (cm instanceof IndexColorModel)) {
            // Create a color map tag
            int[] colorMap = new int[3 * (1 << bps[0])];
            IndexColorModel icm = (IndexColorModel) cm;
            int off = 1 << bps[0];
            // Entries beyond the palette's size stay 0.
            int len = Math.min(off, icm.getMapSize());

            // Scale the [0-255] RGB values to [0-65535] values.
            for (int i = 0; i < len; i++) {
                // 65535/255 is exactly 257, so 128 becomes 32896 and 255 becomes 65535.
                colorMap[i] = icm.getRed(i) * 65535 / 255;
                colorMap[off + i] = icm.getGreen(i) * 65535 / 255;
                colorMap[2 * off + i] = icm.getBlue(i) * 65535 / 255;
            }
            imageHeader.setColorMap(colorMap);
        } else {
            imageHeader.removeTag(320); // ColorMap
        }


        // Set resolution
        TiffField xTag = imageHeader.getTag(282); // XResolution
        TiffField yTag = imageHeader.getTag(283); // YResolution

        // With neither resolution set, the values come from the unit. With no unit and no X or Y
        // position tag (286, 287), the result is 1/1 with unit 1.
        if (xTag == null && yTag == null) {
            TiffField vo = imageHeader.getTag(296); // ResolutionUnit
            Rational res[] = new Rational[1];

            // no unit and no position: resolution 1 with no unit
            if (vo == null && imageHeader.getTag(286) == null && imageHeader.getTag(287) == null) {
                res[0] = new Rational(1L, 1L);
                imageHeader.setResolutionUnit(1);
            } else {
                int resUnit = imageHeader.getResolutionUnit();
                // For a 1000-pixel longest side, inch gives 1000/4 and centimeter gives
                // 100000/1016; other units give 1/1.
                int maxDimension = Math.max(ri.getWidth(), ri.getHeight());
                switch (resUnit) {
                    case 2: // inch
                        res[0] = new Rational(maxDimension, 4L);
                        break;
                    case 3: // centimeter
                        res[0] = new Rational((int) (100L * maxDimension), 1016L);
                        break;
                    default:
                        res[0] = new Rational(1L, 1L);
                        break;
                }
            }

            imageHeader.setXResolution(res[0]);
            imageHeader.setYResolution(res[0]);
        } else if (xTag == null && yTag != null) {
            imageHeader.setXResolution(imageHeader.getYResolution());
        } else if (xTag != null && yTag == null) {
            imageHeader.setYResolution(imageHeader.getXResolution());
        }

        imageHeader.setImageWidth(ri.getWidth());
        imageHeader.setImageLength((long) ri.getHeight());

        long rowsPerStrip;
        // An existing RowsPerStrip wins; a negative value means the whole height.
        if (imageHeader.getTag(278) != null) { // RowsPerStrip
            rowsPerStrip = imageHeader.getRowsPerStrip();
            if (rowsPerStrip < 0) {
                rowsPerStrip = ri.getHeight();
            }
        } else {
            final int defaultStripThreshold = 8192;
            // Without the tag, strips hold about 8192 bytes but at least 8 rows: 8-bit RGB at
            // width 1000 is 3000 bytes per row, 8192/3000 is 2, so 8 rows; at width 100 it is 300
            // bytes, giving 27 rows.
            int bytesPerRow = (maxBits * (numBands + numExtraSamples) * ri.getWidth() + 7) / 8;
            rowsPerStrip = Math.max(Math.max(defaultStripThreshold / bytesPerRow, 1), 8);
        }

        // Ensure that the number of rows is not greater than
        // the image height
        rowsPerStrip = Math.min(rowsPerStrip, ri.getHeight());

        int tileWidth = ri.getWidth();
        int tileHeight = (int) rowsPerStrip;
        boolean isTiled = false;

        // For compression 7 with more than one strip, the strip height is rounded to the nearest
        // multiple of the block height, 16 for multi-band and 8 for single-band, with at least one
        // block: 27 rows become 32.
        if (imageHeader.getCompression() == 7) {
            // Compute subsampling block factors
            int subsampleY;
            int subsampleX;
            if (numBands == 1) {
                subsampleY = 1;
                subsampleX = 1;
            } else {
                subsampleY = 2;
                subsampleX = 2;
            }

            if (isTiled) {
                // Ensure that tileWidth and tileHeight are a multiple of a subsampling block
                int blockWidth = 8 * subsampleX;
                int blockHeight = 8 * subsampleY;
                tileWidth = Math.max(blockWidth *
                        ((tileWidth + (blockWidth / 2)) /
                        blockWidth), blockWidth);
                tileHeight = Math.max(blockHeight *
                        ((tileHeight + (blockHeight / 2)) /
                        blockHeight), blockHeight);
            } else if (rowsPerStrip < ri.getHeight()) {
                int blockHeight = 8 * Math.max(subsampleX, subsampleY);
                rowsPerStrip = Math.max(blockHeight *
                        ((tileHeight + (blockHeight / 2)) /
                        blockHeight), blockHeight);
                tileHeight = (int) rowsPerStrip;
            }
        } else if (writeSubsampling) {
            tileWidth = ri.getWidth();
            tileHeight = ri.getHeight();
        } else if (isTiled) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Ceiling division: a height of 100 with 8-row strips gives 13 strips.
        int tilesAcross = (ri.getWidth() + tileWidth - 1) / tileWidth;
        int tilesDown = (ri.getHeight() + tileHeight - 1) / tileHeight;

        if (!isTiled) {
            // strips only: TileWidth, TileLength, TileOffsets, TileByteCounts
            imageHeader.removeTag(322);
            imageHeader.removeTag(323);
            imageHeader.removeTag(324);
            imageHeader.removeTag(325);
            imageHeader.setRowsPerStrip(rowsPerStrip);
            imageHeader.setStripOffsets(new long[tilesDown]);
            imageHeader.setStripByteCounts(new long[tilesDown]);
        }

        return imageHeader;
    }

    /**
     * Returns defaultCompression unless a matching key with a known value is found.
     */
    private int mapCompression(Object _encoderParams, int defaultCompression) {
        int curCompression = defaultCompression;
        Descriptor compressionKey = new Descriptor("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");

        // Encoder parameters must be an array of two-element arrays, each holding a Descriptor key
        // and an Integer value; any other shape fails the casts.
        Object[] encoderParams = (Object[]) _encoderParams;
        for (Object o : encoderParams) {
            Object[] param = (Object[]) o;
            Descriptor key = (Descriptor) param[0];
            int value = (Integer) param[1];

            // Only the pair whose key equals the fixed compression descriptor is used: 2 gives 5,
            // 3 gives 3, 4 gives 4, 5 gives 2, and other values keep the default.
            if (key.equals(compressionKey)) {
                switch (value) {
                    case 2:
                        curCompression = 5; // LZW
                        break;
                    case 3:
                        curCompression = 3; // CCITT T.4
                        break;
                    case 4:
                        curCompression = 4; // CCITT T.6
                        break;
                    case 5:
                        curCompression = 2; // CCITT RLE
                        break;
                    default:
                        break;
                }
                // Ends the scan at the first matching key, so later pairs with the same key are
                // ignored.
                break;
            }
        }

        return curCompression;
    }

}
