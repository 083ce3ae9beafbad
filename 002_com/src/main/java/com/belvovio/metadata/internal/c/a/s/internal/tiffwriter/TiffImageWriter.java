/*
 * Encodes RenderedImage pixels as TIFF through the javax.imageio ImageWriter contract, either one
 * image per write call or several frames through prepareWriteSequence, writeToSequence and
 * endWriteSequence. Each image passes through prepareRaster, which reads encoder settings from the
 * image properties, may convert the color depth, and builds a TiffFrame either from attached
 * TiffMetadata or from the image alone. configureDirectory fills the image file directory in a
 * fixed order, and several steps read back values that earlier steps stored. The chosen byte order
 * travels back through a one-element array into pageCounter, and createImage writes the header at
 * the start of the stream. setOutput must have supplied a SeekableStream before anything is
 * written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiffwriter;

import com.belvovio.metadata.internal.imaging.engine.common.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.common.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.binary.TiffImageFactory;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.colorspace.ProfiledColorSpace;
import com.belvovio.metadata.internal.imaging.engine.common.internal.directory.ImageFileDirectory;
import com.belvovio.metadata.internal.imaging.engine.common.internal.disposal.StreamUtils;
import com.belvovio.metadata.internal.imaging.engine.common.internal.encoding.EncoderParam;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.ImageScaler;
import com.belvovio.metadata.internal.imaging.engine.common.internal.raster.RasterUtils;
import com.belvovio.metadata.internal.c.a.s.internal.rasterimage.Rgb16ColorModel;
import com.belvovio.metadata.internal.imaging.engine.common.internal.rawframes.TiffRawFrame;
import com.belvovio.metadata.internal.imaging.engine.common.internal.stream.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffFrame;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tiff.TiffHeaderWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.imaging.engine.common.ms.System.Guid;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Keeps per-output state: the target stream, the stream writer wrapped around it, whether a
 * sequence is open, and the BinaryWriter that frames of the open sequence are appended to.
 */
public class TiffImageWriter extends ImageWriter {

    /**
     * Values accepted for the ColorDepth encoder parameter. convertColorDepth looks up the index
     * here and uses the code at the same index in depthCodes; any other depth raises
     * ArgumentException.
     */
    private static final int[] bitDepths = new int[] { 1, 4, 8, 24, 32 };
    // Pixel format codes matching the bit depths above
    private static final int[] depthCodes = new int[] {
            196865,
            197634,
            198659,
            137224,
            2498570
    };

    /**
     * Created by setOutput around the SeekableStream and closed by dispose; createImage builds
     * each BinaryWriter on top of it.
     */
    private TiffStreamWriter streamWriter;
    private SeekableStream outputStream;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Holds the byte-order value that createImage receives: 0 after prepareWriteSequence, 0x4D4D
     * at the start of write, and afterwards whatever prepareRaster hands back.
     */
    private int pageCounter = 0;
    /**
     * Writer shared by all frames of one sequence. It is built on the first frame and dropped by
     * prepareWriteSequence, endWriteSequence and dispose.
     */
    private BinaryWriter currentImage = null;

    @Override
    public void setOutput(Object output) {
        // Only a SeekableStream becomes the output. Null clears the stream. Any other type throws
        // only when a stream is already set and is otherwise ignored.
        if (output instanceof SeekableStream) {
            this.outputStream = (SeekableStream) output;
            this.streamWriter = new TiffStreamWriter(this.outputStream);
        } else if (output == null) {
            this.outputStream = null;
        } else if (this.outputStream != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
        // Closing the stream writer also ends any sequence writer built on it, so currentImage is
        // cleared as well.
        if (this.streamWriter != null) {
            StreamUtils.close(this.streamWriter);
            this.streamWriter = null;
        }
        this.currentImage = null;
    }

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Returning TiffMetadata lets a caller pass it back inside an IIOImage, which
        // prepareRaster then routes through buildFromMetadata.
        return TiffMetadata.createDefault();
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
        if (this.outputStream == null) {
            throw new InvalidOperationException2("stream is null");
        }
        this.sequenceStarted = true;
        // The byte order is reset to 0, so the first frame's byte order is chosen by
        // prepareRaster, either from the metadata header or from the directory.
        this.pageCounter = 0;

        this.currentImage = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceStarted) {
            throw new InvalidOperationException2("need to call prepareWriteSequence method");
        }
        if (this.outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }
        // A one-element array lets prepareRaster return the chosen byte order. It starts from the
        // previous frame's value, so once it is non-zero the metadata path keeps it for later
        // frames.
        int[] byteOrder = new int[] { this.pageCounter };

        TiffFrame frame = null;
        try {
            frame = prepareRaster(image, byteOrder);
            this.pageCounter = byteOrder[0];

            // Only the first frame of a sequence creates a writer and writes a header, using that
            // frame's byte order. Later frames are appended to the same writer.
            if (this.currentImage == null) {
                this.currentImage = this.createImage(this.pageCounter);
            }

            this.writeImage(this.currentImage, frame, true);
        } finally {
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        this.sequenceStarted = false;
        this.pageCounter = 0;

        this.currentImage = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // 0x4D4D ("MM"): big-endian byte order mark
        this.pageCounter = 19789;
        int[] byteOrder = new int[] { this.pageCounter };

        TiffFrame frame = null;
        try {
            frame = prepareRaster(image, byteOrder);
            this.pageCounter = byteOrder[0];

            // Create TIFF image
            this.currentImage = this.createImage(this.pageCounter);
            // Write to output
            this.writeImage(this.currentImage, frame, false);
        } finally {
            // Release raster image object
            if (frame != null) {
                frame.dispose();
            }
        }
    }

    private BinaryWriter createImage(int byteOrder) {
        BinaryWriter writer = TiffImageFactory.create(this.streamWriter, byteOrder);
        // Seeking to offset 0 before writing the header puts the header at the start of the
        // stream, whatever was written there before.
        writer.getStream().seek(0L, 0);
        // Write header
        TiffHeaderWriter.writeHeader(writer);

        return writer;
    }

    private void writeImage(BinaryWriter writer, TiffFrame frame, boolean sequential) {
        // The frame's own type, offset, count and next offset are passed through. The flag is true
        // for single writes and false for sequence frames.
        TiffRawFrame.writeFrame(frame, writer, !sequential,
                frame.getFrameType(),
                frame.getFrameOffset(),
                frame.getFrameCount(),
                frame.getNextOffset());
    }

    /**
     * Color depth conversion runs before the metadata check, so both build paths see the converted
     * image. Metadata is used only when it is a TiffMetadata; any other IIOMetadata is ignored.
     */
    private TiffFrame prepareRaster(IIOImage image, int[] outByteOrder) {
        RenderedImage inputImage = image.getRenderedImage();

        Map<String, Object> properties = this.getImageProperties(inputImage);

        RenderedImage renderedImage = this.convertColorDepth(inputImage, properties);

        IIOMetadata iioMetadata = image.getMetadata();
        if (iioMetadata != null && iioMetadata instanceof TiffMetadata) {
            TiffMetadata tiffMetadata = (TiffMetadata) iioMetadata;
            return buildFromMetadata(renderedImage, properties, tiffMetadata, outByteOrder);
        }

        return buildFromImage(renderedImage, properties, outByteOrder);
    }

    /**
     * Starts from a directory of the metadata frame's type and configures it with forFrame true,
     * which lets three-sample 16-bit depth through. Every branch casts the image, so it must be a
     * BufferedImage.
     */
    private TiffFrame buildFromMetadata(RenderedImage image, Map<String, Object> properties,
                                        TiffMetadata metadata, int[] outByteOrder) {
        int width = image.getWidth();
        int height = image.getHeight();

        TiffFrame frame = metadata.getFrame();

        ImageFileDirectory dir = this.configureDirectory(image, properties, new ImageFileDirectory(frame.getFrameType()), true);

        TiffFrame tiffFrame;
        // 5: separated (CMYK) photometric interpretation
        if (dir.getPhotometric() == 5 && image.getColorModel().getColorSpace() instanceof ProfiledColorSpace) {
            byte[] abyte = this.extractBytes((BufferedImage) image);
            tiffFrame = new TiffRawFrame(dir, width, height);
            ((TiffRawFrame) tiffFrame).setRawData(abyte);

            this.fixCompression(dir);
        } else if (dir.getBitsPerPixel() == 48 && image.getColorModel() instanceof Rgb16ColorModel) {
            byte[] abyte = this.extractRawBytes((BufferedImage) image);
            tiffFrame = new TiffRawFrame(dir, width, height);
            ((TiffRawFrame) tiffFrame).setRawData(abyte);

            this.fixCompression(dir);
        } else {
            tiffFrame = new TiffFrame(dir, width, height);

            int[] pixels = RasterUtils.getSampleLayout((BufferedImage) image);
            tiffFrame.writeRaster(new Rectangle2(0, 0, width, height), pixels);
        }
        // The frame keeps the offset recorded for the metadata frame.
        tiffFrame.setFrameOffset(frame.getFrameOffset());

        // The header's byte order only fills a zero slot. write() preloads 0x4D4D, so a single
        // write stays big-endian, while a sequence takes the order from its first frame.
        if (outByteOrder[0] == 0) {
            outByteOrder[0] = metadata.getHeader().getByteOrder();
        }

        return tiffFrame;
    }

    private TiffFrame buildFromImage(RenderedImage image, Map<String, Object> properties, int[] outByteOrder) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Creates directory for the image
        ImageFileDirectory dir = new ImageFileDirectory(3);
        // The whole image starts as one strip; computeRowsPerStrip sees this field and clamps it
        // to the height.
        dir.setRowsPerStrip(height);
        // 2: horizontal differencing predictor
        dir.setPredictor(2);

        // A dpi value is a Float property stored in hundredths: 72.5 dpi becomes 7250/100.
        // UndefinedProperty, which the image returns for unknown names, is skipped.
        Object dpiX = properties.get("dpiX");
        if (dpiX != null && dpiX != BufferedImage.UndefinedProperty) {
            long resx = Float.valueOf((Float) dpiX * 100.0f).longValue();
            dir.setXResolution(new Rational(resx, 100L));
        }
        Object dpiY = properties.get("dpiY");
        if (dpiY != null && dpiY != BufferedImage.UndefinedProperty) {
            long resy = Float.valueOf((Float) dpiY * 100.0f).longValue();
            dir.setYResolution(new Rational(resy, 100L));
        }
        // 2: inch
        dir.setResolutionUnit(2);

        // The unit and resolutions are set before configuring, so setResolution keeps supplied
        // dpi. Without dpi it finds the unit field and derives a value from the image size.
        dir = this.configureDirectory(image, properties, dir, false);
        // On this path the byte order always comes from the directory, replacing any value passed
        // in.
        outByteOrder[0] = dir.getByteOrder();

        TiffFrame frame = new TiffFrame(dir, width, height);
        // The image must be a BufferedImage; its whole sample layout is written as one rectangle.
        int[] pixels = RasterUtils.getSampleLayout((BufferedImage) image);
        frame.writeRaster(new Rectangle2(0, 0, width, height), pixels);

        return frame;
    }

    /**
     * Takes a snapshot of all named properties. A null name list gives an empty map, so every
     * later lookup returns null.
     */
    private Map<String, Object> getImageProperties(RenderedImage image) {
        Map<String, Object> result = new HashMap<>();

        String[] propertyNames = image.getPropertyNames();
        if (propertyNames != null) {
            for (String name : propertyNames) {
                result.put(name, image.getProperty(name));
            }
        }
        return result;
    }

    /**
     * Only byte-backed rasters are accepted. The result is a copy, so the frame does not share the
     * image's buffer; other data types throw IllegalArgumentException.
     */
    private byte[] extractBytes(BufferedImage image) {
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            return copy;
        }
        throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
    }

    /**
     * USHORT and SHORT buffers are flattened to bytes with the low byte first. A BYTE buffer has
     * each byte pair swapped; any other type throws.
     */
    private byte[] extractRawBytes(BufferedImage image) {
        DataBuffer dataBuffer = image.getRaster().getDataBuffer();
        if (dataBuffer.getDataType() == DataBuffer.TYPE_USHORT) {
            short[] data = ((DataBufferUShort) image.getRaster().getDataBuffer()).getData();
            return shortsToBytes(data);
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
            short[] data = ((DataBufferShort) image.getRaster().getDataBuffer()).getData();
            return shortsToBytes(data);
        } else if (dataBuffer.getDataType() == DataBuffer.TYPE_BYTE) {
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            return swapByteOrder(data);
        }
        throw new IllegalArgumentException("Not supported data type: " + dataBuffer.getDataType());
    }

    /**
     * Writes each 16-bit sample low byte first: 0x1234 becomes 0x34 then 0x12, and the output is
     * twice the input length.
     */
    private byte[] shortsToBytes(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; ++i) {
            short sample = data[i];
            byte rightByte = (byte) ((sample >> 8) & 0xff);
            byte leftByte = (byte) ((sample >> 0) & 0xff);

            int j = i * 2;
            bytes[j] = leftByte;
            bytes[j + 1] = rightByte;
        }
        return bytes;
    }

    /**
     * Exchanges the bytes in each pair, so the input must have an even length: 0x12, 0x34 becomes
     * 0x34, 0x12.
     */
    private byte[] swapByteOrder(byte[] data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i = i + 2) {
            bytes[i] = data[i + 1];
            bytes[i + 1] = data[i];
        }
        return bytes;
    }

    /**
     * Order matters here. Compression comes first because fax codes return early. Photometric is
     * set before the color map and strip layout, which read it back from the directory.
     */
    private ImageFileDirectory configureDirectory(RenderedImage image, Map<String, Object> properties,
                                                  ImageFileDirectory dir, boolean forFrame) {
        this.applyCompression(properties, dir);

        // Set special parameters for fax compression
        if (this.isFaxCompression(dir.getCompression())) {
            // Fax output is forced to one-bit WhiteIsZero and returns at once, so none of the
            // later steps (size, resolution, strips) run for it.
            dir.setBitsPerSample(new int[]{1});
            dir.setPhotometric(0);
            return dir;
        }

        // Input image check
        PixelLayout layout = this.analyzeLayout(image, properties, forFrame);

        // Set-up the configuration
        this.setPlanarConfiguration(dir);
        this.setPredictor(image, dir);
        this.setPhotometricInterpretation(image, dir, layout);
        this.setBitsPerSample(dir, layout);
        this.setSampleFormat(image, dir, layout);
        this.setExtraSamples(dir, layout);
        this.setColorMap(image, dir, layout);
        this.setResolution(image, dir, layout);
        this.setDimensions(image, dir);
        this.setStripLayout(image, dir, layout);

        return dir;
    }

    private RenderedImage convertColorDepth(RenderedImage image, Map<String, Object> properties) {
        Integer depth = this.getColorDepthParam(properties);
        if (depth == null) {
            return image;
        }

        // The requested depth is validated before the image type is checked, so an unsupported
        // depth throws even for images that are not converted.
        int idx = -1;
        for (int i = 0; i < bitDepths.length; i++) {
            if (depth == bitDepths[i]) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            throw new ArgumentException("Encoder.ColorDepth");
        }

        // Only a BufferedImage can be converted; any other RenderedImage passes through unchanged.
        if (!(image instanceof BufferedImage)) {
            return image;
        }
        Bitmap bitmap = Bitmap.fromBufferedImage((BufferedImage) image);
        int pixelFormat = depthCodes[idx];
        // No conversion is done when the bitmap already has the target pixel format.
        if (bitmap.getPixelFormat() == pixelFormat) {
            return image;
        }
        return ImageScaler.convertBitDepth(bitmap, pixelFormat).getBufferedImage();
    }

    /**
     * Expects the encoderParameters property to be an Object[] of {Guid, Integer} pairs. The first
     * pair whose Guid matches wins; a missing property or no match gives null.
     */
    private Integer getColorDepthParam(Map<String, Object> properties) {
        Guid guid = EncoderParam.COLOR_DEPTH.getGuid();

        Object parameters = properties.get("encoderParameters");
        if (parameters == null) {
            return null;
        }
        Object[] paramAr = (Object[]) parameters;
        for (Object parameter : paramAr) {
            Object[] pair = (Object[]) parameter;
            Guid parType = (Guid) pair[0];
            if (parType.equals(guid)) {
                return (Integer) pair[1];
            }
        }
        return null;
    }

    private void setPredictor(RenderedImage image, ImageFileDirectory dir) {
        // When needsPredictor is true the predictor is reset to 1; otherwise the stored value,
        // such as 2 from buildFromImage, is kept.
        if (this.needsPredictor(image, dir)) {
            // 1: no predictor
            dir.setPredictor(1);
        }
    }

    /**
     * True when the first sample is not 8 bits, when the stored predictor is neither 1 nor 2, or
     * when compression is 1 or PackBits. For example, 8-bit LZW with predictor 2 keeps 2, but the
     * same image with 16-bit samples gets 1.
     */
    private boolean needsPredictor(RenderedImage image, ImageFileDirectory dir) {
        int predictor = dir.getPredictor();
        if (image.getSampleModel().getSampleSize()[0] != 8
                || predictor != 2 && predictor != 1) {
            return true;
        }
        // Uncompressed or PackBits output
        switch (dir.getCompression()) {
            case 1:
            case 32773:
                return true;
            default:
                return false;
        }
    }

    /**
     * Used only on the raw-byte paths. For example, a PackBits directory (32773) is switched to 5,
     * while 8 or 32946 is kept.
     */
    private void fixCompression(ImageFileDirectory dir) {
        // Falls back to LZW unless Deflate, Adobe Deflate, LZW or no compression is set
        if (dir.getCompression() != 32946
                && dir.getCompression() != 8
                && dir.getCompression() != 5
                && dir.getCompression() != 1) {
            dir.setCompression(5);
        }
    }

    /**
     * An encoder parameter overrides the directory's compression; without one, the directory's own
     * value is kept. The result is always written back, after the 6-to-7 mapping.
     */
    private void applyCompression(Map<String, Object> properties, ImageFileDirectory dir) {
        Integer comp = this.getCompressionParam(properties);
        if (comp == null) {
            comp = dir.getCompression();
        }

        // Old-style JPEG is written as JPEG
        switch (comp.intValue()) {
            case 6:
                comp = 7;
                break;
        }
        dir.setCompression(comp);
    }

    /**
     * Each pair's value is unboxed as an Integer before its key is compared, so every pair must
     * carry an Integer. The first matching key decides: an unmapped value returns null and leaves
     * the directory's compression in place.
     */
    private Integer getCompressionParam(Map<String, Object> properties) {
        Guid guid = EncoderParam.COMPRESSION.getGuid();

        Object parameters = properties.get("encoderParameters");
        if (parameters == null) {
            return null;
        }
        Object[] paramAr = (Object[]) parameters;
        for (Object parameter : paramAr) {
            Object[] pair = (Object[]) parameter;
            Guid parType = (Guid) pair[0];
            int comp = ((Integer) pair[1]).intValue();

            if (parType.equals(guid)) {
                // Maps encoder compression values to TIFF compression codes
                switch (comp) {
                    case 2:
                        return 5;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    case 5:
                        return 32773;
                    case 6:
                        return 1;
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Alpha counts as an extra sample only when there is more than one band: 4-band ARGB becomes
     * 3+1, gray plus alpha becomes 1+1, and a 1-band model stays 1+0.
     */
    private PixelLayout analyzeLayout(RenderedImage image, Map<String, Object> properties, boolean forFrame) {
        SampleModel sampleModel = image.getSampleModel();
        ColorModel colorModel = image.getColorModel();

        int numberOfSamples = sampleModel.getNumBands();
        boolean hasAlpha = colorModel != null && colorModel.hasAlpha();
        boolean isAlphaPre = hasAlpha && colorModel.isAlphaPremultiplied();

        int samplesPerPixel = numberOfSamples;
        int extraSamples = 0;
        if (numberOfSamples > 1 && hasAlpha) {
            samplesPerPixel--;
            extraSamples++;
        }

        // The depth comes from ColorDepth, or else from the bitspPixel property, which reads 0
        // when absent and so matches neither override.
        Integer depth = this.getColorDepthParam(properties);
        if (depth == null) {
            depth = this.getBitsPerPixelParam(properties);
        }
        // 48 forces three samples without alpha, and 32 forces three samples plus alpha.
        // alphaPremultiplied still comes from the color model, so under the 32 override it stays
        // false when the model had no alpha.
        if (depth == 48) {
            samplesPerPixel = 3;
            hasAlpha = false;
            extraSamples = 0;
        } else if (depth == 32) {
            samplesPerPixel = 3;
            hasAlpha = true;
            extraSamples = 1;
        }

        int bitsPerSample = this.computeBitsPerSample(image, samplesPerPixel, extraSamples, forFrame);

        int[] bits = this.createBitsArray(samplesPerPixel, extraSamples, bitsPerSample);

        return new PixelLayout(samplesPerPixel, hasAlpha, isAlphaPre, extraSamples, bitsPerSample, bits);
    }

    /**
     * Takes the largest size among the color samples only (alpha is excluded) and rounds it up to
     * a supported width: 3 becomes 4, 5 to 7 become 8, 9 to 15 become 16, and anything above 16
     * becomes 32.
     */
    private int computeBitsPerSample(RenderedImage image, int samplesPerPixel, int extraSamples, boolean forFrame) {
        int[] sizes = image.getSampleModel().getSampleSize();

        int maxBits = 0;
        for (int i = 0; i < samplesPerPixel; i++) {
            maxBits = Math.max(maxBits, sizes[i]);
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

        // Four-sample 16-bit is always cut to 8. Three-sample 16-bit is cut only for images
        // without metadata, so the 48-bit raw path in buildFromMetadata keeps 16.
        int totalSamples = samplesPerPixel + extraSamples;
        if (!forFrame && totalSamples == 3 && maxBits == 16) {
            maxBits = 8;
        }
        if (totalSamples == 4 && maxBits == 16) {
            maxBits = 8;
        }
        // A single 2-bit sample is widened to 4.
        if (samplesPerPixel + extraSamples == 1 && maxBits == 2) {
            maxBits = 4;
        }
        return maxBits;
    }

    private int[] createBitsArray(int samplesPerPixel, int extraSamples, int bpp) {
        // Every sample, alpha included, gets the same depth: 3 samples, 1 extra and 8 bits give
        // {8, 8, 8, 8}.
        int[] bits = new int[samplesPerPixel + extraSamples];
        Arrays.fill(bits, bpp);
        return bits;
    }

    private void setPlanarConfiguration(ImageFileDirectory dir) {
        // 1: chunky (contiguous) planar configuration
        if (dir.getPlanarConfiguration() != 1) {
            dir.setPlanarConfiguration(1);
        }
    }

    private void setPhotometricInterpretation(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        ColorModel colorModel = image.getColorModel();

        int photometric = -1;

        // A photometric already in the directory, for example from metadata, is kept unless it is
        // palette (3) without an IndexColorModel; -1 means unset.
        if (dir.getPhotometric() != -1) {
            photometric = dir.getPhotometric();
            // A palette interpretation needs an indexed color model
            if (photometric == 3 && !(colorModel instanceof IndexColorModel)) {
                photometric = -1;
            }
        }

        // Three color samples default to RGB (2) but keep a preset value. One indexed sample is
        // resolved from its palette, and anything else falls back to the color space.
        if (layout.samplesPerPixel == 3) {
            if (photometric == -1) {
                photometric = 2;
            }
        } else if (layout.samplesPerPixel == 1 && colorModel instanceof IndexColorModel) {
            photometric = this.resolvePhotometric((IndexColorModel) colorModel, photometric);
        } else if (photometric == -1) {
            photometric = this.photometricFromColorSpace(image);
        }

        // Gray interpretations are switched to RGB when the layout is four 8-bit samples.
        if (photometric == 1 || photometric == 0) {
            if (layout.isRgba8()) {
                photometric = 2;
            }
        }

        dir.setPhotometric(photometric);
    }

    private void setBitsPerSample(ImageFileDirectory dir, PixelLayout layout) {
        dir.setBitsPerSample(layout.sampleDepths);
    }

    private void setExtraSamples(ImageFileDirectory dir, PixelLayout layout) {
        if (!layout.hasAlpha) {
            // 338: ExtraSamples tag
            dir.removeField(338);
        } else {
            // 1: associated alpha, 2: unassociated alpha
            dir.setExtraSamples(layout.alphaPremultiplied ? 1 : 2);
        }
    }

    private void setSampleFormat(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        // 339: SampleFormat tag
        if (dir.getField(339) == null && (layout.bitsPerSample == 16 || layout.bitsPerSample == 32)) {
            int type = image.getSampleModel().getDataType();
            int format;
            // 1: unsigned integer, 3: floating point, 2: signed integer
            if (layout.bitsPerSample == 16 && type == DataBuffer.TYPE_USHORT) {
                format = 1;
            } else if (layout.bitsPerSample == 32 && type == DataBuffer.TYPE_FLOAT) {
                format = 3;
            } else {
                format = 2;
            }
            // One format entry is written per sample, counted from the directory's
            // samples-per-pixel.
            int[] ints = new int[dir.getSamplesPerPixel()];
            Arrays.fill(ints, format);
            dir.setSampleFormat(ints);
        }
    }

    private void setColorMap(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        ColorModel colorModel = image.getColorModel();
        // Photometric 3 survives setPhotometricInterpretation only with an IndexColorModel, so
        // this branch runs only for paletted images.
        if (dir.getPhotometric() == 3
                && colorModel instanceof IndexColorModel) {
            IndexColorModel colorIndexModel = (IndexColorModel) colorModel;
            // TIFF ColorMap layout puts all reds first, then all greens, then all blues, with
            // 2^bits 16-bit entries each. For 8 bits that is 768 entries, 256 per channel; red 128
            // becomes 128*65535/255 = 32896. Entries past the palette size stay 0.
            int[] colorMap = new int[3 << layout.sampleDepths[0]];
            int sampleCount = 1 << layout.sampleDepths[0];
            int availableCount = Math.min(sampleCount, colorIndexModel.getMapSize());
            for (int i = 0; i < availableCount; i++) {
                colorMap[i] = colorIndexModel.getRed(i) * 0xffff / 0xff;
                colorMap[i + sampleCount] = colorIndexModel.getGreen(i) * 0xffff / 0xff;
                colorMap[i + 2 * sampleCount] = colorIndexModel.getBlue(i) * 0xffff / 0xff;
            }
            dir.setColorMap(colorMap);
        } else {
            // 320: ColorMap tag
            dir.removeField(320);
        }
    }

    private void setResolution(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        // 282/283: XResolution/YResolution tags
        TiffField xresField = dir.getField(282);
        TiffField yresField = dir.getField(283);
        // Both resolutions are missing. If a unit or position field exists, a value is derived
        // from the larger image side; otherwise the directory gets 1/1 with unit 1 (none).
        if (xresField == null && yresField == null) {
            // 296: ResolutionUnit, 286/287: XPosition/YPosition tags
            TiffField resUnitField = dir.getField(296);
            Rational res;
            if (resUnitField != null || dir.getField(286) != null || dir.getField(287) != null) {
                int unit = dir.getResolutionUnit();
                // With unit 2 and an 800x600 image the resolution is 800/4. Unit 3 gives
                // (100*800)/1016; any other unit gives 1/1.
                int mult = Math.max(image.getWidth(), image.getHeight());
                switch (unit) {
                    case 2:
                        res = new Rational(mult, 4L);
                        break;
                    case 3:
                        res = new Rational((int) (100L * mult), 1016L);
                        break;
                    default:
                        res = new Rational(1L, 1L);
                        break;
                }
            } else {
                res = new Rational(1L, 1L);
                dir.setResolutionUnit(1);
            }
            dir.setXResolution(res);
            dir.setYResolution(res);
        } else if (xresField == null && yresField != null) {
            dir.setXResolution(dir.getYResolution());
        } else if (xresField != null && yresField == null) {
            dir.setYResolution(dir.getXResolution());
        }
    }

    private void setDimensions(RenderedImage image, ImageFileDirectory dir) {
        dir.setImageWidth(image.getWidth());
        dir.setImageLength(image.getHeight());
    }

    /**
     * Sizes the strips from computeRowsPerStrip. JPEG strips are rounded to whole 8-pixel MCU rows
     * scaled by the chroma subsampling, and the strip arrays are sized to the resulting strip
     * count.
     */
    private void setStripLayout(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        long rowsPerStrip = this.computeRowsPerStrip(image, dir, layout);
        int tileWidth = imageWidth, tileHeight = (int) rowsPerStrip;
        boolean isTiled = false;
        boolean isJpeg = this.isYCbCr(image, dir, layout);
        // 7: JPEG compression
        if (dir.getCompression() == 7) {
            int vsubsamp, hsubsamp;
            // A single sample uses no subsampling; color uses 2x2, which makes the MCU 16 pixels
            // tall.
            if (layout.samplesPerPixel == 1) {
                hsubsamp = 1;
                vsubsamp = 1;
            } else {
                hsubsamp = 2;
                vsubsamp = 2;
            }

            if (isTiled) {
                int mcuhs = 8 * hsubsamp, mcuvs = 8 * vsubsamp;
                tileWidth = Math.max(mcuhs * ((tileWidth + mcuhs / 2) / mcuhs), mcuhs);
                tileHeight = Math.max(mcuvs * ((tileHeight + mcuvs / 2) / mcuvs), mcuvs);
            } else if (rowsPerStrip < imageHeight) {
                // The strip height is rounded to the nearest MCU height, with at least one MCU.
                // For example, 8 rows of a 3-sample image become (8+8)/16*16 = 16 rows.
                int mcuv = 8 * Math.max(vsubsamp, hsubsamp);
                rowsPerStrip = tileHeight = Math.max(mcuv * ((tileHeight + mcuv / 2) / mcuv), mcuv);
            }
        } else if (isJpeg) {
            tileWidth = imageWidth;
            tileHeight = imageHeight;
        } else if (isTiled) {
            if ((tileWidth % 16) != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if ((tileHeight % 16) != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }
        // Ceiling division: a height of 100 with 16-row strips gives 7 strips.
        int nxtiles = (imageWidth + tileWidth - 1) / tileWidth;
        int nytiles = (imageHeight + tileHeight - 1) / tileHeight;

        // For strip output the tile tags are removed, and zero-filled offset and byte-count arrays
        // are allocated with one entry per strip.
        if (!isTiled) {
            // 322-325: tile width, length, offsets and byte counts tags
            dir.removeField(322);
            dir.removeField(323);
            dir.removeField(324);
            dir.removeField(325);

            dir.setRowsPerStrip(rowsPerStrip);
            dir.setStripOffsets(new long[nytiles]);
            dir.setStripByteCounts(new long[nytiles]);
        }
    }

    /**
     * Returns the stored RowsPerStrip when present, using the full height if it is negative.
     * Otherwise it aims at strips of about 8192 bytes with at least 8 rows. The result never
     * exceeds the image height.
     */
    private long computeRowsPerStrip(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        long rowsPerStrip;
        // 278: RowsPerStrip tag
        if (dir.getField(278) != null) {
            rowsPerStrip = dir.getRowsPerStrip();
            if (rowsPerStrip < 0) {
                rowsPerStrip = imageHeight;
            }
        } else {
            final int uncompressedStripSize = 8192;
            // Bytes per row, rounded up. For 8-bit RGB at width 1000 this is 3000, so 8192/3000 =
            // 2, which is raised to 8 rows.
            int scanlineSize = ((layout.bitsPerSample * (layout.samplesPerPixel + layout.extraSamples) * imageWidth + 7) / 8);
            int stripSize = Math.max(uncompressedStripSize / scanlineSize, 1);
            rowsPerStrip = Math.max(stripSize, 8);
        }
        rowsPerStrip = Math.min(rowsPerStrip, imageHeight);
        return rowsPerStrip;
    }

    private int resolvePhotometric(IndexColorModel ecm, int photometric) {
        // A bilevel palette keeps a preset 0 or 1. Otherwise entry 0 decides: black gives
        // BlackIsZero (1) and white gives WhiteIsZero (0). Any other palette becomes palette (3).
        if (this.isBilevelPalette(ecm)) {
            // Bilevel palette map
            if (photometric == 1 || photometric == 0) {
                // Keep the given bilevel interpretation
            } else {
                photometric = ecm.getRed(0) == 0x00 ? 1 : 0;
            }
        } else {
            photometric = 3;
        }
        return photometric;
    }

    private boolean isBilevelPalette(IndexColorModel ecm) {
        // True only for a two-entry palette whose entries are pure gray, each either 0x00 or 0xff,
        // and different from each other.
        int r0 = ecm.getRed(0);
        int r1 = ecm.getRed(1);
        return ecm.getMapSize() == 2
                && r0 == ecm.getGreen(0) && r0 == ecm.getBlue(0)
                && r1 == ecm.getGreen(1) && r1 == ecm.getBlue(1)
                && (r0 == 0x00 || r0 == 0xff) && (r1 == 0x00 || r1 == 0xff)
                && r0 != r1;
    }

    /**
     * Maps the color space type to a TIFF PhotometricInterpretation: Lab gives 8, YCbCr gives 6,
     * CMYK gives 5, and a missing model or any other type gives BlackIsZero (1).
     */
    private int photometricFromColorSpace(RenderedImage image) {
        ColorModel colorModel = image.getColorModel();
        if (colorModel == null) {
            return 1;
        }
        switch (colorModel.getColorSpace().getType()) {
            case ColorSpace.TYPE_Lab:
                return 8;
            case ColorSpace.TYPE_YCbCr:
                return 6;
            case ColorSpace.TYPE_CMYK:
                return 5;
            default:
                return 1;
        }
    }

    /**
     * Checks for three 8-bit samples with an Exif IFD field present; the final result also
     * requires compression 6, whatever the inner branch decided.
     */
    private boolean isYCbCr(RenderedImage image, ImageFileDirectory dir, PixelLayout layout) {
        boolean isYCbCr = false;
        int[] sampleSize = image.getSampleModel().getSampleSize();
        if (layout.samplesPerPixel == 3
                && sampleSize[0] == 8 && sampleSize[1] == 8 && sampleSize[2] == 8) {
            int photometric = dir.getPhotometric();
            // 34665: Exif IFD tag
            if (dir.getField(34665) != null) {
                if (dir.getCompression() == 1
                        && (photometric == 2 || photometric == 6)) {
                    isYCbCr = true;
                } else if (dir.getCompression() == 6) {
                    isYCbCr = true;
                }
            }
        }
        return isYCbCr && (dir.getCompression() == 6);
    }

    private int getBitsPerPixelParam(Map<String, Object> properties) {
        Object parameter = properties.get("bitspPixel");
        // Returns 0 when the property is absent, which matches neither the 48 nor the 32 override
        // in analyzeLayout.
        return parameter != null ? (Integer) parameter : 0;
    }

    private boolean isFaxCompression(int compMode) {
        // CCITT T.4, T.6 and modified Huffman RLE
        switch (compMode) {
            case 3:
            case 4:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Result of analyzeLayout, shared by the configure steps. bitsPerSample holds the common
     * depth, and sampleDepths repeats it once per sample, alpha included.
     */
    private static class PixelLayout {
        final int samplesPerPixel;
        final boolean hasAlpha, alphaPremultiplied;
        final int extraSamples;
        final int bitsPerSample;
        final int[] sampleDepths;

        PixelLayout(int samplesPerPixel, boolean hasAlpha, boolean alphaPremultiplied, int extraSamples, int maxBitsPerSample, int[] sampleDepths) {
            this.samplesPerPixel = samplesPerPixel;
            this.hasAlpha = hasAlpha;
            this.alphaPremultiplied = alphaPremultiplied;
            this.extraSamples = extraSamples;
            this.bitsPerSample = maxBitsPerSample;
            this.sampleDepths = sampleDepths;
        }

        /**
         * True for four 8-bit samples, such as RGB plus alpha or a 16-bit four-sample image
         * reduced to 8.
         */
        public boolean isRgba8() {
            return sampleDepths.length == 4
                    && sampleDepths[0] == 8
                    && sampleDepths[1] == 8
                    && sampleDepths[2] == 8
                    && sampleDepths[3] == 8;
        }
    }
}
