/*
 * Serves JPEG images through the Image I/O reader API by decoding the first image once and
 * answering the width, height, type and read calls from that cached result. Decoding first walks
 * the segments ahead of the frame header to collect the component count, any embedded ICC profile
 * bytes, a 12-byte transform segment and resolution values. It then picks a path: images not
 * reporting four components mostly go through the superclass reader, while four-component images
 * are read as raw rasters and converted to RGB with the embedded profile or a bundled default one.
 * The useOwnDecoder flag switches the query and read overrides between the cached path and plain
 * superclass behaviour; it is cleared only while readWithStream delegates to the superclass.
 * decodeStreamWithOptions and readWithStream point the superclass at another stream and restore
 * the saved input in a finally block.
 */
package com.belvovio.metadata.internal.imageio.jpeg;

import com.belvovio.metadata.internal.imaging.ported.runtime.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.imaging.ported.runtime.internal.exif.EmbeddedImageReader;
import com.belvovio.metadata.internal.imaging.ported.runtime.internal.resources.EmbeddedResourceLoader;
import com.belvovio.metadata.internal.imaging.ported.runtime.system.io.MemoryStream;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class ColorCorrectingJpegReader extends JPEGImageReader {
    /**
     * True except while readWithStream runs; reset also puts it back to true.
     */
    private boolean useOwnDecoder;
    
    /**
     * Levels chosen in readImage from the caller's channel hint; only THREE_CHANNELS triggers the
     * in-place YCC conversion there.
     */
    private static final int ONE_CHANNEL   = 1;
    private static final int TWO_CHANNELS  = 2;
    private static final int THREE_CHANNELS= 3;

    /**
     * The stream given to setInput; _decodeJpeg seeks it back to 0 several times, so it must allow
     * backward seeks.
     */
    ImageInputStream _imageInput = null;
    /**
     * 24-bit packed RGB without alpha, used only to describe the single image type reported by
     * getImageTypes.
     */
    private static DirectColorModel rgbModel = new DirectColorModel(24, 0x00FF0000, 0x0000FF00, 0x000000FF, 0);

    /**
     * Starts in the cached-decoder mode.
     */
    public ColorCorrectingJpegReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
        useOwnDecoder = true;
    }
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        // The superclass is updated first, and the cache is then dropped so the next query decodes
        // the new stream. A non-null input that is not an ImageInputStream fails the cast.
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        this._imageInput = (ImageInputStream) input;
        _cachedImage = null;
    }
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // In cached mode there is exactly one image, and no search is made whatever allowSearch
        // says.
        return useOwnDecoder ? 1 : super.getNumImages(allowSearch);
    }
    /**
     * Filled lazily by getCachedImage and cleared by setInput; null means not decoded yet.
     */
    private BufferedImage _cachedImage;
    @Override
    public int getWidth(int imageIndex) throws IOException {
        // imageIndex is ignored in cached mode, and the first call triggers the full decode.
        return useOwnDecoder ? getCachedImage().getWidth() : super.getWidth(imageIndex);
    }
    @Override
    public int getHeight(int imageIndex) throws IOException {
        return useOwnDecoder ? getCachedImage().getHeight() : super.getHeight(imageIndex);
    }
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        if (useOwnDecoder){
            // Called only for its side effect of filling _cachedImage, which the next lines read
            // directly.
            getCachedImage();
            LinkedList<ImageTypeSpecifier> l = new LinkedList<ImageTypeSpecifier>();
            l.add(new ImageTypeSpecifier(rgbModel, rgbModel.createCompatibleSampleModel(_cachedImage.getWidth(), _cachedImage.getHeight())));
            return l.iterator();
        }
        else
            return super.getImageTypes(imageIndex);
    }
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // Cached mode gathers no Image I/O metadata, so null is returned instead of the
        // superclass's tree.
        return useOwnDecoder ? null : super.getStreamMetadata();
    }
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        return useOwnDecoder ? null : super.getImageMetadata(imageIndex);
    }
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        if(useOwnDecoder){
            // Only indexes above 0 are rejected; param is not used, and every call returns the
            // same cached instance, so callers share one image.
            checkImageIndex(imageIndex);
            return getCachedImage();
        }
        else {
            return super.read(imageIndex, param);
        }
    }
    
    @Override
    public void reset(){
        // Returns the reader to cached mode even if a reset lands in the middle of readWithStream.
        super.reset();
        useOwnDecoder = true;
    }

    private BufferedImage getCachedImage() throws IOException {
        // Decodes on first use, and the result is kept for every later call until the input changes.
        if (_cachedImage == null) {
            // invertOnDecode is never reassigned, so decoding always takes the inverted variant
            // wherever _decodeJpeg offers a choice.
            _cachedImage = _decodeJpeg(invertOnDecode);
        }
        return _cachedImage;
    }

    /**
     * Tries the superclass's normal read of image 0 on the current input; only if that throws
     * IIOException does it fall back to the raw raster and convert it manually. The caller must
     * already have seeked the input to the start.
     */
    private BufferedImage readImage(boolean fallNumOfChannels, int numOfChannels) throws IOException {
        int channelsLevel = ONE_CHANNEL;
        ICC_Profile profile = null;
        Raster raster;
        BufferedImage img;

        try {
            img = super.read(0, null);
        } catch (IIOException e) {
            // A hint of 2 selects THREE_CHANNELS and the YCC conversion; any other value, for
            // example 0, selects TWO_CHANNELS and leaves the samples as read.
            channelsLevel = ((numOfChannels == TWO_CHANNELS) ? THREE_CHANNELS : TWO_CHANNELS);
            raster = super.readRaster(0, null);
            if (channelsLevel == THREE_CHANNELS){
                // The cast assumes readRaster returned a writable raster; both helpers also assume
                // four samples per pixel.
                convertYcckInPlace((WritableRaster) raster);
            }
            if (fallNumOfChannels){
                invertRaster((WritableRaster) raster);                
            }
            // profile is still null here, so applyIccProfile falls back to the bundled default
            // profile.
            img = applyIccProfile(raster, profile);
        }
        return img;
    }

    /**
     * Converts each pixel's first three samples from Y, Cb, Cr to RGB and stores them inverted
     * (255 minus the value), leaving the fourth sample alone; rows are processed one at a time to
     * keep the buffer at width times 4 ints.
     */
    private static void convertYcckInPlace(WritableRaster raster){
        int height = raster.getHeight();
        int width = raster.getWidth();
        int arraySize = width * 4;
        int c[] = new int[arraySize];
        for (int h = 0; h < height; h++){
            raster.getPixels(0, h, width, 1, c);
            for (int x = 0; x < arraySize; x += 4){
                int y = c[x];
                int cb = c[x + 1];
                int cr = c[x + 2];

                // The constants fold in the 128 chroma offset and a 0.5 rounding term: 1.402 times
                // 128 is 179.456, less 0.5 gives 178.956. Example: Y 128 with both chroma samples
                // 128 gives r as 128.5, truncated to 128, stored as 127.
                int r = (int)((y + 1.402*cr)-178.956);
                int g = (int)((y - 0.34414 * cb - 0.71414 * cr)+135.95984);
                int b = (int)((y + 1.772 * cb)-226.316);

                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                c[x] = 255-r;
                c[x + 1] = 255-g;
                c[x + 2] = 255-b;
            }
            raster.setPixels(0, h, width, 1, c);
        }
    }

    /**
     * Inverts all four samples of every pixel, row by row; it assumes four bands just as
     * convertYcckInPlace does.
     */
    private static void invertRaster(WritableRaster raster){
        int height = raster.getHeight();
        int width = raster.getWidth();
        int arraySize = width * 4;
        int c[] = new int[arraySize];
        for (int h = 0; h < height; h++) {
            raster.getPixels(0, h, width, 1, c);
            for (int x = 0; x < arraySize; x++) {
                c[x] = 255 - c[x];
            }
            raster.setPixels(0, h, width, 1, c);
        }
    }

    /**
     * Converts the raster from the profile's color space into a new sRGB TYPE_INT_RGB image with
     * ColorConvertOp; a null profile is replaced by the bundled default resource named by
     * defaultProfileName.
     */
    private static BufferedImage applyIccProfile(Raster raster, ICC_Profile profile) throws IOException {        
        if (profile == null){
            profile = ICC_Profile.getInstance(EmbeddedResourceLoader.load("System.Drawing", defaultProfileName).toInputStream());
        }
        
        // fix up broken profiles.
        if (profile.getProfileClass() != ICC_Profile.CLASS_DISPLAY)
        {
            // Works on the profile's byte data and re-parses the edited bytes into a new profile,
            // so the header change takes effect through getInstance.
            byte[] data = profile.getData();
            // A zero byte at offset 64 marks the profile as a display ("mntr") device class profile.
            if (data[64] == 0)
            {
                // Overwrites the four-byte profile-class header field at offset 12 with a fixed
                // value.
                writeIntBigEndian(1835955314, data, 12);
                profile = ICC_Profile.getInstance(data);
            }
        }
        ICC_ColorSpace colorSpace = new ICC_ColorSpace(profile);
        BufferedImage bufferedImage = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_INT_RGB);
        WritableRaster r = bufferedImage.getRaster();
        ColorSpace cs = bufferedImage.getColorModel().getColorSpace();
        // The raster's band count must match the source color space's component count, otherwise
        // ColorConvertOp.filter throws IllegalArgumentException.
        ColorConvertOp colorConvert = new ColorConvertOp(colorSpace, cs, null);
        colorConvert.filter(raster, r);
        return bufferedImage;
    }

    /**
     * Writes the most significant byte first; for example 0x01020304 at offset 12 yields bytes 12
     * to 15 as 01, 02, 03, 04.
     */
    private static void writeIntBigEndian(int intValue, byte[] byteArray, int offset){
        byteArray[offset] =  (byte)(intValue >> 24);
        byteArray[offset + 1] = (byte)(intValue >> 16);
        byteArray[offset + 2] = (byte)(intValue >> 8);
        byteArray[offset + 3] = (byte)(intValue);
    }

    /**
     * Runs in two phases: a segment scan that stops at the first frame header, then a choice of
     * decode path from what the scan found. useFallback picks the inverted conversion where both
     * variants exist.
     */
    private BufferedImage _decodeJpeg(boolean useFallback) throws IOException
    {
        // Collects dpiX and dpiY for the final image. Segments are handled in file order, so a
        // value from a later segment overwrites an earlier one.
        Hashtable<String, Object> properties = new Hashtable<String, Object>();

        // The cached stream may sit anywhere after earlier reads, so scanning must restart at byte
        // 0.
        _imageInput.seek(0);

        float dpiX = 0;
        float dpiY = 0;

        // Receives the frame header's component count; it stays 0 when no frame header appears
        // before the segments run out, which sends decoding down the non-four-component path.
        int transform = 0;
        // Set only from a matching 12-byte segment, together with isAdobe; otherwise they stay 0
        // and false.
        int adobeTransform = 0;
        boolean isAdobe = false;

        // Five-byte signature compared against the start of a 14-byte segment in the resolution
        // branch below.
        byte[] markerJPEG = new byte[]{(byte)74, (byte)70, (byte)73, (byte)70, (byte)0};

        // Receives the profile payload of every matching segment, appended in file order, so a
        // profile split across several segments is joined back together.
        ByteArrayOutputStream iccProfile = new ByteArrayOutputStream();

        JpegSegmentReader reader = new JpegSegmentReader(new ImageInputStreamAdapter(_imageInput));
        // readNextSegment returns null when no further segment exists, which ends the loop.
        JpegSegmentReader.JpegSegment segment = reader.readNextSegment();

            while (segment != null) {
                if ((65472 <= segment.marker && segment.marker <= 65475) ||     // Start of Frames 0, 1, 2, 3
                    (65477 <= segment.marker && segment.marker <= 65479) ||     // Start of Frames 5, 6, 7
                    (65481 <= segment.marker && segment.marker <= 65483) ||     // Start of Frames 9, 10, 11
                    (65485 <= segment.marker && segment.marker <= 65487)      // Start of Frames 13, 14, 15
                )
                {
                    // The frame header is read through the segment reader; only the component
                    // count is kept, and the break means segments after the first frame header are
                    // never examined.
                    DataInputStream dis = new DataInputStream(reader);
                    dis.readUnsignedByte();                       // sample precision
                    dis.readUnsignedShort();                       // image height
                    dis.readUnsignedShort();                       // image width
                    transform = dis.readUnsignedByte();            // number of components
                    break;
                }
                else if (segment.marker == 65506)
                {
                    // Shorter segments are skipped without reading anything.
                    if (segment.length >= 26)
                    {
                        DataInputStream dis = new DataInputStream(reader);
                        // Both signature values must match; the && short-circuits, so the int is
                        // not read when the long already differs.
                        if (
                            dis.readLong() == 5279137264856878918l &&
                            dis.readInt() == 1229735168
                            )
                        {
                            // Two bytes between the signature and the profile data are skipped;
                            // the rest is copied in 512-byte blocks until the reader reports end
                            // of data.
                            dis.skipBytes(2);
                            byte[] b = new byte[512];
                            int l = dis.read(b);
                            while (l != -1) {
                                iccProfile.write(b, 0, l);
                                l = dis.read(b);
                            }
                        }

                    }
                }
                else if (segment.marker == 65518)
                {
                    // Only segments of exactly 12 bytes whose int and short signature both match
                    // are used; the byte and two shorts between the signature and the transform
                    // byte are read and discarded.
                    if (segment.length == 12)
                    {
                        DataInputStream dis = new DataInputStream(reader);
                        if ( dis.readInt() == 1097101154L && dis.readUnsignedShort() == 25856 )
                        {
                            dis.readUnsignedByte();
                            dis.readUnsignedShort();
                            dis.readUnsignedShort();
                            adobeTransform = dis.readUnsignedByte();
                            isAdobe = true;
                        }
                    }
                }
                else if (segment.marker == 65504)
                {
                    // Only segments of exactly 14 bytes are checked against markerJPEG; the five
                    // bytes are always read before the comparison.
                    if (segment.length == 14)
                    {
                        DataInputStream dis = new DataInputStream(reader);
                        byte[] signature = markerJPEG;
                        byte byte1 = dis.readByte();
                        byte byte2 = dis.readByte();
                        byte byte3 = dis.readByte();
                        byte byte4 = dis.readByte();
                        byte byte5 = dis.readByte();
                        if (byte1 == signature[0] && byte2 == signature[1] && byte3 == signature[2] && byte4 == signature[3] && byte5 == signature[4])
                        {
                            // 2 bytes is the version of the JFIF spec, which we currently completely ignore.
                            dis.readShort();

                            byte units = dis.readByte();
                            // Densities are read as signed shorts, so values above 32767 come out
                            // negative; a units value other than 1 or 2 records nothing.
                            short xdensity = dis.readShort();
                            short ydensity = dis.readShort();
                            if (units == 1)        // 1 is Pixels per inch.  2 is Pixels per centimeter
                            {
                                dpiX = xdensity;
                                properties.put("dpiX", dpiX);
                                dpiY = ydensity;
                                properties.put("dpiY", dpiY);
                            }
                            else if (units == 2)    // 2 is Pixels per centimeter
                            {
                                final float CmPerInch = 2.54F;
                                // convert pixels per centimeter to pixels per inch
                                dpiX = (int) (xdensity * CmPerInch);
                                properties.put("dpiX", dpiX);
                                dpiY = (int) (ydensity * CmPerInch);
                                properties.put("dpiY", dpiY);
                            }
                        }
                    }
                }
                else if (segment.marker == 65505)// EXIF marker
                {
                    // Parses the segment with the embedded image reader purely to lift its dpiX
                    // and dpiY properties; any other result is discarded.
                    if (segment.length > 0)
                    {
                        long segmentBegin = segment.offset;

                        DataInputStream dis = new DataInputStream(reader);
                        byte[] signature = new byte[] { (byte)69, (byte)120, (byte)105, (byte)102 };
                        byte byte1 = dis.readByte();
                        byte byte2 = dis.readByte();
                        byte byte3 = dis.readByte();
                        byte byte4 = dis.readByte();
                        if (byte1 == signature[0] && byte2 == signature[1] && byte3 == signature[2] && byte4 == signature[3])
                        {
                            long exifBegin = segmentBegin + 4 + 2;
                            // skip the two padding bytes that follow the Exif signature
                            dis.skipBytes(2);

                            // The buffer is sized to the full segment length and filled by a
                            // single read call, so bytes beyond what that call returns stay zero.
                            byte[] exifBinary = new byte[segment.length];
                            dis.read(exifBinary);
                            MemoryStream ms = null;
                            try{
                                ms = new MemoryStream(exifBinary);
                                EmbeddedImageReader imageReader = EmbeddedImageReader.create();
                                imageReader.setInput(ms);
                                BufferedImage img = imageReader.read(0);
                                if (img != null)
                                {
                                    // getProperty returns UndefinedProperty for a missing name, so
                                    // only values actually defined by the parsed image are copied.
                                    if (!img.getProperty("dpiX").equals(BufferedImage.UndefinedProperty))
                                        properties.put("dpiX", img.getProperty("dpiX"));
                                    if (!img.getProperty("dpiY").equals(BufferedImage.UndefinedProperty))
                                        properties.put("dpiY", img.getProperty("dpiY"));
                                }
                            } catch (RuntimeException re){
                                // the EXIF resolution is optional; ignore parse errors
                            }
                        }
                    }
                }
                segment = reader.readNextSegment();
            }

        // Null when no profile bytes were collected or when parsing them failed.
        ICC_Profile customProfile = readIccProfile(iccProfile.toByteArray());

        BufferedImage img = null;
        // Every count other than 4 lands here, including 0 when no frame header was found.
        if (transform != 4)
        {
            _imageInput.seek(0);
            // A three-component image with an embedded profile is converted from its raw raster;
            // the profile itself is not passed on, and forceYcckInPlace is false, so no inversion
            // is applied in convertCmykRaster.
            if (transform == 3 && customProfile != null)
            {
                img = decodeStreamWithOptions(new ImageInputStreamAdapter(_imageInput), null, useFallback ? ColorConversion.InvertedYcck2Rgb : ColorConversion.Ycck2Rgb, false);
            }
            else
                img = readWithStream(_imageInput);
        }
        else
        {
            // A four-component image whose 12-byte segment gives any transform but 2 is decoded by
            // readImage with inversion on, and returned at once with the collected properties.
            if (isAdobe && adobeTransform != 2){
                _imageInput.seek(0);
                img = readImage(true, adobeTransform);
                return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), properties);
            }
            if (customProfile == null)
            {
                // With no usable embedded profile, the bundled default profile drives the
                // conversion in the switch below.
                customProfile = ICC_Profile.getInstance(EmbeddedResourceLoader.load("System.Drawing", defaultProfileName).toInputStream());
            }
            switch (adobeTransform)
            {
                case 1:
                    throw new IOException("YCbCr is not supported");
                // Transform 2 from the 12-byte segment, decoded through decodeStream, which passes
                // true for the inversion flag.
                case 2:
                    _imageInput.seek(0);
                    img = decodeStream(new ImageInputStreamAdapter(_imageInput), customProfile, useFallback ? ColorConversion.InvertedYcck2Rgb : ColorConversion.Ycck2Rgb);
                    break;
                // Reached when no 12-byte segment was found, so adobeTransform is still 0; the
                // inverted conversion is used regardless of useFallback.
                default:
                    _imageInput.seek(0);
                    img = decodeStream(new ImageInputStreamAdapter(_imageInput), customProfile, ColorConversion.InvertedYcck2Rgb);
            }
        }
        // Rewraps the decoded color model and raster so the resolution properties travel with the
        // image; the raster is reused rather than copied.
        return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), properties);
    }
    /**
     * Shorthand for decodeStreamWithOptions with the inversion flag set.
     */
    private BufferedImage decodeStream(InputStream inputStream, ICC_Profile customProfile, ColorConversion option) throws IOException {
        return decodeStreamWithOptions(inputStream, customProfile, option, true);
    }

    private BufferedImage decodeStreamWithOptions(InputStream inputStream, ICC_Profile customProfile, ColorConversion option, boolean forceYcckInPlace) throws IOException {
        ImageInputStream iis;
        // An adapter that is not itself an ImageInputStream is wrapped by ImageIO, which returns
        // null when no stream provider accepts the source.
        if (inputStream instanceof ImageInputStream) {
            iis = (ImageInputStream) inputStream;
        } else {
            iis = ImageIO.createImageInputStream(inputStream);
        }

        // The superclass input is pointed at the new stream only for the raster read; the finally
        // block restores the saved input even when readRaster throws.
        ImageInputStream savedInput = (ImageInputStream) super.getInput();
        super.setInput(iis);
        Raster raster;
        try {
            raster = super.readRaster(0, null);
        } finally {
            super.setInput(savedInput);
        }

        BufferedImage img = null;

        // An unlisted option leaves img null, and the caller then fails when rewrapping it.
        switch (option) {
            case Rgba2Rgba:
                img = rgbaToImage(raster, customProfile);
                break;
            case InvertedYcck2Rgb:
                // ycckToCmyk yields a four-band packed raster, which convertCmykRaster converts
                // through the profile or, without one, with the manual formula using
                // forceYcckInPlace as its inversion flag.
                img = convertCmykRaster(ycckToCmyk(raster), customProfile, forceYcckInPlace);
                break;
            case Ycck2Rgb:
                img = ycckToRgb(raster, customProfile);
                break;
            case MyCmyk2Rgb:
                WritableRaster colorRaster =  raster.createCompatibleWritableRaster();
                convertYcckInPlaceCopy(colorRaster);
                img = cmykToRgb(colorRaster, customProfile);
                break;
            default:
                break;
        }
        return img;
    }

    /**
     * Delegates with inversion off, so a missing fourth band is filled with 255.
     */
    private static int[][] splitChannels(Raster raster, int width, int height){
        return splitChannels(raster, width, height, false);
    }
    /**
     * Returns bands 0, 1 and 2 plus band 3 (or a synthesized one) as arrays of width times height
     * samples in row-major order; a three-band raster gets a fourth array of all 0 when
     * forceInvertNonAlphaChannels is set and all 255 otherwise.
     */
    private static int[][] splitChannels(Raster raster, int width, int height, boolean forceInvertNonAlphaChannels){
        int[] buf1 = raster.getSamples(0, 0, width, height, 0, (int[]) null);
        int[] buf2 = raster.getSamples(0, 0, width, height, 1, (int[]) null);
        int[] buf3 = raster.getSamples(0, 0, width, height, 2, (int[]) null);
        final int[] bufA;
        if (raster.getNumBands() > 3) {
            bufA = raster.getSamples(0, 0, width, height, 3, (int[]) null);
        } else {
            bufA = new int[width * height];
            for (int i = 0; i < bufA.length; i++) {
                bufA[i] = forceInvertNonAlphaChannels ? 0 : 255;
            }
        }
        return new int[][] {buf1, buf2, buf3, bufA};
    }

    private static Raster mergeChannels(Raster sourceRaster, int[][] channels, int width, int height){
        WritableRaster rgbRaster = sourceRaster.createCompatibleWritableRaster();
        rgbRaster.setSamples(0, 0, width, height, 0, channels[0]);
        rgbRaster.setSamples(0, 0, width, height, 1, channels[1]);
        rgbRaster.setSamples(0, 0, width, height, 2, channels[2]);
        rgbRaster.setSamples(0, 0, width, height, 3, channels[3]);
        return rgbRaster;
    }

    /**
     * With a profile, the raster is turned into packed inverted RGB plus K and converted through
     * that profile; without one, RGB is computed directly by subtracting K from each YCbCr-derived
     * channel.
     */
    private static BufferedImage ycckToRgb(Raster rgbRaster, ICC_Profile profile){
        BufferedImage result;

        if (profile != null){
            Raster cmykRaster = ycckToRgbRaster(rgbRaster);
            result = cmykToRgb(cmykRaster, profile);
        } else {
            // Cb and Cr are stored with an offset of 128; K is subtracted from each channel.
            int width = rgbRaster.getWidth();
            int height = rgbRaster.getHeight();
            final int[] rgbInt = new int[width * height];

            int[][] components = splitChannels(rgbRaster, width, height);
            final int length = components[0].length;
            float yValue, cbValue, crValue, kValue;
            float red, green, blue;
            for (int i = 0; i < length; i++) {
                kValue = components[3][i];

                yValue = components[0][i];
                cbValue = components[1][i];
                crValue = components[2][i];

                // Example: Y 200, Cb 128, Cr 128, K 50 gives 150 for each channel, packed as
                // 0x969696.
                red = (yValue + 1.402f * (crValue - 128) - kValue);
                green = (yValue - 0.34414f * (cbValue - 128) - 0.71414f * (crValue - 128) - kValue);
                blue = (yValue + 1.772f * (cbValue - 128) - kValue);
                // pack red, green and blue into an integer in correct byte order
                rgbInt[i] =
                        (0xff & ((red < 0) ? 0 : ((red > 255) ? 255 : (int)(red + 0.5f)))) << 16 |
                        (0xff & ((green < 0) ? 0 : ((green > 255) ? 255 : (int)(green + 0.5f)))) << 8 |
                        (0xff & ((blue < 0) ? 0 : ((blue > 255) ? 255 : (int)(blue + 0.5f))));
            }
            // The packed raster uses one int per pixel with a scanline stride of width, and masks
            // that put red in the third byte and blue in the lowest.
            WritableRaster raster = Raster.createPackedRaster(
                    new DataBufferInt(rgbInt, rgbInt.length),
                    width, height, width,
                    new int[]{0x00ff0000, 0x0000ff00, 0x000000ff},
                    null);

            ColorSpace srcColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

            DirectColorModel model = new DirectColorModel(srcColorSpace, 24,
                    0x00ff0000, 0x0000ff00, 0x000000ff, 0x00000000,
                    false, DataBuffer.TYPE_INT);

            result = new BufferedImage(model, raster, true, null);
        }
        return result;
    }
    /**
     * Converts with inversion on, so the manual branch treats samples as CMYK and produces 255
     * minus the sum of each channel and K.
     */
    private static BufferedImage cmykToRgb(Raster cmykRaster, ICC_Profile profile){

        return convertCmykRaster(cmykRaster, profile, true);
    }

    /**
     * With a profile, the ICC conversion runs and the inversion flag is ignored. Without one, each
     * channel is added to the fourth sample and capped at 255, then subtracted from 255 only when
     * the flag is set. Example: channel 100 and black 50 give 105 when inverting and 150
     * otherwise.
     */
    private static BufferedImage convertCmykRaster(Raster cmykRaster, ICC_Profile customProfile, boolean forceInvertNonAlphaChannels){
        BufferedImage result;
        int width = cmykRaster.getWidth();
        int height = cmykRaster.getHeight();

        if (customProfile != null) {
            ICC_ColorSpace colorSpace = new ICC_ColorSpace(customProfile);
            result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            WritableRaster r = result.getRaster();
            ColorSpace cs = result.getColorModel().getColorSpace();
            ColorConvertOp colorConvert = new ColorConvertOp(colorSpace, cs, null);
            colorConvert.filter(cmykRaster, r);
        } else {
            final int[] rgbInt = new int[width * height];

            int[][] components = splitChannels(cmykRaster, width, height, forceInvertNonAlphaChannels);
            final int length = components[0].length;
            int blackValue;
            for (int i = 0; i < length; i++) {
                blackValue = components[3][i];
                if (forceInvertNonAlphaChannels) {
                    // pack red, green and blue into an integer in correct byte order
                    rgbInt[i] =
                            (255 - Math.min(255, components[0][i] + blackValue)) << 16 |
                                    (255 - Math.min(255, components[1][i] + blackValue)) << 8 |
                                    (255 - Math.min(255, components[2][i] + blackValue));
                } else {
                    // pack red, green and blue into an integer in correct byte order
                    rgbInt[i] =
                            Math.min(255, components[0][i] + blackValue) << 16 |
                                    Math.min(255, components[1][i] + blackValue) << 8 |
                                    Math.min(255, components[2][i] + blackValue);
                }
            }
            WritableRaster raster = Raster.createPackedRaster(
                    new DataBufferInt(rgbInt, rgbInt.length),
                    width, height, width,
                    new int[]{0x00ff0000, 0x0000ff00, 0x000000ff},
                    null);

            ColorSpace srcColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

            DirectColorModel model = new DirectColorModel(srcColorSpace, 24,
                    0x00ff0000, 0x0000ff00, 0x000000ff, 0x00000000,
                    false, DataBuffer.TYPE_INT);
            result = new BufferedImage(model, raster, true, null);
        }
        return result;
    }
    private static BufferedImage rgbaToImage(Raster rgbaRaster, ICC_Profile profile){
        BufferedImage result;
        int width = rgbaRaster.getWidth();
        int height = rgbaRaster.getHeight();
        ICC_Profile customProfile = null;

        if (customProfile != null) {
            ICC_ColorSpace colorSpace = new ICC_ColorSpace(customProfile);
            result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            WritableRaster r = result.getRaster();
            ColorSpace cs = result.getColorModel().getColorSpace();
            ColorConvertOp colorConvert = new ColorConvertOp(colorSpace, cs, null);
            colorConvert.filter(rgbaRaster, r);
        } else {
            // Alpha comes from the fourth band, or is 255 (opaque) for a three-band raster, and is
            // packed into the top byte next to red, green and blue.
            final int[] rgbInt = new int[width * height];

            int[][] components = splitChannels(rgbaRaster, width, height);
            final int length = components[0].length;
            for (int i = 0; i < length; i++) {
                // pack red, green and blue into an integer in correct order
                rgbInt[i] = components[3][i] << 24 | components[0][i] << 16 | components[1][i] << 8 | components[2][i];
            }
            WritableRaster raster = Raster.createPackedRaster(
                    new DataBufferInt(rgbInt, rgbInt.length),
                    width, height, width,
                    new int[]{0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000},
                    null);

            ColorSpace srcColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

            // A 32-bit model whose alpha mask matches the raster's fourth mask, both in sRGB.
            DirectColorModel model = new DirectColorModel(srcColorSpace, 32,
                    0x00ff0000, 0x0000ff00, 0x000000ff, 0xFF000000,
                    false, DataBuffer.TYPE_INT);

            result = new BufferedImage(model, raster, true, null);
        }
        return result;
    }

    /**
     * Fills the four 256-entry tables once, in 16.16 fixed point: 91881.972 and 116130.292 are
     * 1.402 and 1.772 scaled by 65536, and 46802 and 22554 are the green factors scaled the same
     * way. Being synchronized, only one thread fills them, and later callers see the finished
     * tables.
     */
    private static synchronized void initYcckTables(){
        final int half = 1 << (16 - 1); // 0.5 in 16.16 fixed point
        // Entry 0 doubles as the filled marker: for index 0, j is -128, and crToRed[0] becomes
        // -11728124 shifted right by 16, which is -179, never 0 once filled.
        if (crToRed[0] == 0) {
            for (int i = 0, j = -128; i <= MAX_SAMPLE; i++, j++) {
                crToRed[i] = (int) (91881.972 * j + half) >> SIXTEEN;
                cbToBlue[i] = (int) (116130.292 * j + half) >> SIXTEEN;

                // These values are including negative (subtraction)
                crToGreen[i] = -46802 * j;
                // The green terms stay unshifted so they can be summed before one shift at use,
                // with the rounding half carried only in cbToGreen.
                cbToGreen[i] = -22554 * j + half; // include 0.5
            }
        }
    }

    /**
     * Inverts the first three samples, applies the table conversion, and packs the three clamped
     * results into the top three bytes with 255 minus the fourth sample in the lowest byte. Band 0
     * of the returned raster is therefore the top byte.
     */
    private static Raster ycckToCmyk(Raster ycckRaster){
        initYcckTables();
        int width = ycckRaster.getWidth();
        int height = ycckRaster.getHeight();

        int[][] components = splitChannels(ycckRaster, width, height);
        final int[] cmykRaster = new int[components[0].length];
        for (int p = 0; p < components[0].length; p++) {
                int cyan = 255 - components[0][p];
                int m = 255 - components[1][p];
                int y = 255 - components[2][p];
                int r = 255 - (cyan + crToRed[y]);
                // + binds tighter than >>, so both green terms are summed before the 16-bit shift.
                int g = 255 - (cyan + (cbToGreen[m] + crToGreen[y] >> SIXTEEN));
                int b = 255 - (cyan + cbToBlue[m]);
                // Example: samples 255, 128, 128, 255 give cyan 0 and both indexes 127; the red
                // and blue table terms are -1 and -2, pushing r and b to 256 and 257, clamped to
                // 255, while g is 254 and the low byte is 0.
                cmykRaster[p] = (r < 0 ? 0 : (r > 255 ? 255 : r)) << 24 |
                        (g < 0 ? 0 : (g > 255 ? 255 : g)) << 16 |
                        (b < 0 ? 0 : (b > 255 ? 255 : b)) << 8 |
                        255 - components[3][p];
        }
        return Raster.createPackedRaster(new DataBufferInt(cmykRaster, cmykRaster.length), width, height, width,
                new int[]{0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff}, null);

    }

    /**
     * Same table conversion as ycckToCmyk but without inverting the inputs or the fourth sample,
     * so the result holds 255 minus each RGB channel with K passed through. Example: 200, 128,
     * 128, 50 gives 55, 55, 55 and 50, packed as 0x37373732.
     */
    private static Raster ycckToRgbRaster(Raster ycckRaster){
        initYcckTables();
        int width = ycckRaster.getWidth();
        int height = ycckRaster.getHeight();

        int[][] components = splitChannels(ycckRaster, width, height);
        final int[] cmykRaster = new int[components[0].length];
        for (int p = 0; p < components[0].length; p++) {
            int cyan = components[0][p];
            int m = components[1][p];
            int y = components[2][p];
            int r = 255 - (cyan + crToRed[y]);
            int g = 255 - (cyan + (cbToGreen[m] + crToGreen[y] >> SIXTEEN));
            int b = 255 - (cyan + cbToBlue[m]);
            cmykRaster[p] = (r < 0 ? 0 : (r > 255 ? 255 : r)) << 24 |
                    (g < 0 ? 0 : (g > 255 ? 255 : g)) << 16 |
                    (b < 0 ? 0 : (b > 255 ? 255 : b)) << 8 |
                    components[3][p];
        }
        return Raster.createPackedRaster(new DataBufferInt(cmykRaster, cmykRaster.length), width, height, width,
                new int[]{0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff}, null);

    }

    /**
     * Same per-pixel conversion as convertYcckInPlace, but it returns the raster so it can be used
     * inside an expression.
     */
    private static WritableRaster convertYcckInPlaceCopy(WritableRaster colorRaster){
        int height = colorRaster.getHeight();
        int width = colorRaster.getWidth();
        int arraySize = width * 4;
        int c[] = new int[arraySize];
        for (int h = 0; h < height; h++){
            colorRaster.getPixels(0, h, width, 1, c);
            for (int x = 0; x < arraySize; x += 4){
                int y = c[x];
                int cb = c[x + 1];
                int cr = c[x + 2];

                int r = (int)((y + 1.402*cr)-178.956);
                int g = (int)((y - 0.34414 * cb - 0.71414 * cr)+135.95984);
                int b = (int)((y + 1.772 * cb)-226.316);

                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                c[x] = 255-r;
                c[x + 1] = 255-g;
                c[x + 2] = 255-b;
            }
            colorRaster.setPixels(0, h, width, 1, c);
        }
        return colorRaster;
    }


    /**
     * Passed to _decodeJpeg as useFallback on every decode.
     */
    private boolean invertOnDecode = true;

    /**
     * Selects the post-read conversion applied by decodeStreamWithOptions.
     */
    private enum ColorConversion
    {
        /// <summary>
        /// An RGBA image.
        /// </summary>
        Rgba2Rgba,

        /// <summary>
        /// An inverted YCCK image.
        /// </summary>
        InvertedYcck2Rgb,

        /// <summary>
        /// An YCCK image.
        /// </summary>
        Ycck2Rgb,
        /**
         * Converts a compatible writable raster in place with convertYcckInPlaceCopy and then
         * passes it to cmykToRgb.
         */
        MyCmyk2Rgb
    }

    /// <summary>
    /// Read ICC profile from array of bytes
    /// </summary>
    /// <returns>ICC profile. Null if profile not exists.</returns>
    private ICC_Profile readIccProfile(byte[] buffer){
        if (buffer.length > 0) {
            try {
                return ICC_Profile.getInstance(new ByteArrayInputStream(buffer));
            } catch (Exception e) {
                // A malformed profile is reported and then treated as absent, so callers fall back
                // to their default-profile handling.
                Assert.report(e);
            }
        }
        return null;
    }
    /**
     * Reads through the superclass with useOwnDecoder cleared, so any overridden query reached
     * during that read delegates to the superclass instead of re-entering the cache. The finally
     * block restores both the saved input and the flag.
     */
    private BufferedImage readWithStream(ImageInputStream inputStream) throws IOException {
        ImageInputStream savedInput = (ImageInputStream) super.getInput();
        super.setInput(inputStream);
        try {
            useOwnDecoder = false;
            return super.read(0, null);
        } finally {
            super.setInput(savedInput);
            useOwnDecoder = true;
        }
    }
    /**
     * Negative indexes are not rejected here.
     */
    private void checkImageIndex(int imageIndex){
        if(imageIndex > 0)
            throw new IndexOutOfBoundsException("imageIndex > 0!");
    }

    /**
     * Shift that turns 16.16 fixed-point table sums back into whole sample values.
     */
    private static final int SIXTEEN = 16;
    private static final int MAX_SAMPLE = 255;
    /**
     * Lookup tables indexed by an 8-bit sample value, filled lazily by initYcckTables before the
     * first conversion that uses them.
     */
    private static final int[] crToRed = new int[MAX_SAMPLE + 1];
    private static final int[] cbToBlue = new int[MAX_SAMPLE + 1];
    private static final int[] crToGreen = new int[MAX_SAMPLE + 1];
    private static final int[] cbToGreen = new int[MAX_SAMPLE + 1];
    /**
     * Name of the bundled profile resource loaded whenever no usable embedded profile is supplied.
     */
    private static final String defaultProfileName = "rswop.icm";
}
