/*
 * Picks, creates and wraps javax.imageio readers and writers for eight formats, each identified by
 * a GUID, and reads image frames with their resolution from them. A stream is opened by checking
 * its first eight bytes against the built-in formats, or else by asking ImageIO for a reader. A
 * format can also be requested directly, with a fallback to ImageIO readers found by MIME type.
 * Static tables map each GUID to its format, MIME key, descriptor, default DPI and signature
 * patterns, and getCodecs builds one cached map of codec descriptions from the built-in readers
 * and the ImageIO registry. An instance holds a reader or writer, its input and a frame cursor,
 * and setInput2 must run before readFrame or nextFrame.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.Imaging;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.rendering.transform.ByteArrayUtil;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.conversion.Holder;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.codec.CodecInfo;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.codec.CodecFormat;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.codec.ImageFrame;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.codec.ColorMode;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.collections.MapEntry;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.bmp.IconImageReader;
import com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.bmp.IconImageWriter;
import com.belvovio.metadata.internal.array.Guid;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.LocaleUtil;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.ValueConverter;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.pngreader.PngImageReader;
import com.belvovio.metadata.internal.graphics.png.PngImageWriter;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.jpeg.JpegImageReader;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.jpeg.JpegImageWriter;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.jpegreader.JpegImageReader2;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.gif.GifImageReader;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.gif.GifImageWriter;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.tiffio.ImageIoReader;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.tiff.TiffImageWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

public class ImageCodec implements CloseableIterator
{
    private ImageReader reader;
    private ImageWriter writer;
    /**
     * Handed to the reader as its input and to the writer as its output; readFrame casts it to
     * ImageInputStream when the image carries no DPI properties.
     */
    private Object input;
    /**
     * Comes from the provider's MIME types in setImageReader/setImageWriter, or from the GUID in
     * createReader; when null, getFlags answers RGB and defaultDpi answers zeros.
     */
    private CodecFormat format;
    /**
     * Zero-based index of the frame readFrame reads; only nextFrame advances it, and nothing
     * resets it.
     */
    private int frameIndex;
    private boolean initialized;
    /**
     * Per-GUID descriptions, extensions, format names and version used by buildCodecInfo; the
     * static block fills it for six formats and leaves emf and wmf out.
     */
    private static HashMap<Guid, FormatDescriptor> descriptors = new HashMap<>(6);
    /**
     * Filled on the first getCodecs call and returned by every later call.
     */
    private static HashMap codecCache;
    private static HashMap fallbackCache;
    static Guid bmpGuid;
    static Guid jpegGuid;
    static Guid gifGuid;
    static Guid emfGuid;
    static Guid wmfGuid;
    static Guid tiffGuid;
    static Guid pngGuid;
    static Guid iconGuid;
    private static final Guid[] allGuids;
    /**
     * A single key can hold several comma-separated MIME types as one string, and two keys lead to
     * the wmf GUID.
     */
    private static final IntKeyMap<String, Guid> mimeGuids;
    /**
     * Keyed by the text of CodecFormat.toString(), so lookups only hit for formats whose names
     * match these keys.
     */
    private static final IntKeyMap<String, DpiInfo> defaultDpis;
    /**
     * Each signature array pairs, index for index, with a mask array of the same length;
     * fillSignatures hands them out as such pairs.
     */
    static byte[][] bmpSignatures;
    static byte[][] bmpMasks;
    static byte[][] jpegSignatures;
    static byte[][] jpegMasks;
    static byte[][] pngSignatures;
    static byte[][] pngMasks;
    static byte[][] gifSignatures;
    static byte[][] gifMasks;
    static byte[][] iconSignatures;
    static byte[][] iconMasks;
    static byte[][] tiffSignatures;
    static byte[][] tiffMasks;
    static byte[][] wmfSignatures;
    static byte[][] wmfMasks;
    static byte[][] emfSignatures;
    static byte[][] emfMasks;
    /**
     * When false, as the static block sets it, JPEG GUIDs get JpegImageReader2; when true, they
     * get JpegImageReader.
     */
    private static boolean useAltJpegReader;

    protected ImageCodec() {
        this.reader = null;
        this.writer = null;
        this.input = null;
        this.format = null;
        this.frameIndex = 0;
        this.initialized = false;
    }

    public ImageReader getImageReader() {
        return this.reader;
    }

    /**
     * Storing null only clears the reader and leaves format as it was; otherwise format is taken
     * from the first codec in getCodecs whose MIME types contain one of the provider's MIME types,
     * which may build the codec cache.
     */
    void setImageReader(final ImageReader imageReader) {
        this.reader = imageReader;
        if (imageReader == null) {
            return;
        }
        if (imageReader.getOriginatingProvider() != null) {
            this.format = findByMimeTypes(imageReader.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getImageWriter() {
        return this.writer;
    }

    /**
     * Same rule as setImageReader: a writer with a provider sets format from its MIME types, and a
     * null writer leaves format unchanged.
     */
    void setImageWriter(final ImageWriter imageWriter) {
        this.writer = imageWriter;
        if (imageWriter == null) {
            return;
        }
        if (imageWriter.getOriginatingProvider() != null) {
            this.format = findByMimeTypes(imageWriter.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return this.input;
    }

    /**
     * The same object goes to the reader as input and to the writer as output; a null input is
     * stored but not passed on, so the reader and writer keep any input they had before.
     */
    public void setInput2(final Object input) {
        this.input = input;
        if (input == null) {
            return;
        }
        if (this.getImageReader() != null) {
            this.getImageReader().setInput(input);
        }
        if (this.getImageWriter() != null) {
            this.getImageWriter().setOutput(input);
        }
    }

    /**
     * Built-in readers come first; only if the leading bytes match none of them does ImageIO
     * choose, and if ImageIO has no reader either the result is null.
     */
    public static ImageCodec open(final ImageInputStream imageInputStream) {
        ImageCodec detectReader = detectReader(imageInputStream);
        if (detectReader == null) {
            detectReader = fromIterator(ImageIO.getImageReaders(imageInputStream));
        }
        return detectReader;
    }

    // Picks a built-in reader from the first bytes of the stream
    private static ImageCodec detectReader(final ImageInputStream imageInputStream) {
        Guid guid2;
        try {
            // The eight bytes are read between mark and reset, so after a successful check the
            // stream position is back where it was and the chosen reader sees the whole stream.
            final byte[] array = new byte[8];
            imageInputStream.mark();
            imageInputStream.readFully(array);
            imageInputStream.reset();
            if (array[0] == 66 && array[1] == 77) {
                guid2 = bmpGuid.copy();
            }
            else if (array[0] == -119 && array[1] == 80 && array[2] == 78 && array[3] == 71 && array[4] == 13 && array[5] == 10 && array[6] == 26 && array[7] == 10) {
                guid2 = pngGuid.copy();
            }
            else if (array[0] == -1 && array[1] == -40) {
                guid2 = jpegGuid.copy();
            }
            else if (array[0] == 71 && array[1] == 73 && array[2] == 70 && array[3] == 56 && (array[4] == 55 || array[4] == 57) && array[5] == 97) {
                guid2 = gifGuid.copy();
            }
            else if ((array[0] == 73 && array[1] == 73 && array[2] == 42 && array[3] == 0) || (array[0] == 77 && array[1] == 77 && array[2] == 0 && array[3] == 42)) {
                guid2 = tiffGuid.copy();
            }
            else {
                // Icon is the last test: bytes 0, 1 and 3 must be zero, byte 2 must be 1 or 2, and
                // byte 4 must be positive as a signed byte. For example, 0,0,1,0,3 passes, while
                // 0,0,1,0,0 returns null.
                if (array[0] != 0 || array[1] != 0 || array[3] != 0 || (array[2] != 1 && array[2] != 2) || array[4] <= 0) {
                    return null;
                }
                guid2 = iconGuid.copy();
            }
        }
        catch (IOException ex) {
            return null;
        }
        return createReader(guid2);
    }

    /**
     * A null or unknown format maps to Guid.EMPTY, which createReader cannot serve; createFallback
     * then fails inside getCodecInfo and ends by throwing ImageException, so callers get either a
     * codec or an exception, never null.
     */
    public static ImageCodec createFromFormat(final CodecFormat codecFormat) {
        final Guid copy = getGuidOf(codecFormat).copy();
        ImageCodec imageCodec = createReader(copy);
        if (imageCodec == null) {
            imageCodec = createFallback(copy);
        }
        return imageCodec;
    }

    /**
     * Only the six GUIDs that createReaderFor knows give a codec. The format is set again from the
     * GUID after setImageReader, so a reader without a provider still ends up with a format.
     */
    private static ImageCodec createReader(final Guid guid) {
        final ImageReader imageReaderFor = createReaderFor(guid);
        if (imageReaderFor != null) {
            final ImageCodec imageCodec = new ImageCodec();
            imageCodec.setImageReader(imageReaderFor);
            imageCodec.format = getFormatOf(guid);
            return imageCodec;
        }
        return null;
    }

    /**
     * Any failure while looking up the codec info or the ImageIO readers is treated like no reader
     * found, and it ends in an ImageException that names the format, or the GUID when the format
     * is unknown.
     */
    private static ImageCodec createFallback(final Guid guid) {
        ImageCodec fromIterator;
        try {
            fromIterator = fromIterator(ImageIO.getImageReadersByMIMEType(getCodecInfo(guid.copy()).getMimeTypes()));
        }
        catch (Exception ex) {
            fromIterator = null;
        }
        if (fromIterator == null) {
            final CodecFormat formatOf = getFormatOf(guid.copy());
            throw new ImageException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[] { (formatOf != null) ? formatOf.toString() : guid.toString() }));
        }
        return fromIterator;
    }

    /**
     * Only the first reader of the iterator is used; format stays null unless its provider's MIME
     * types match a cached codec.
     */
    private static ImageCodec fromIterator(final Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        final ImageCodec imageCodec = new ImageCodec();
        imageCodec.setImageReader((ImageReader)iterator.next());
        return imageCodec;
    }

    /**
     * Built-in codec infos are added first, and ImageIO-found ones are only added for GUIDs not
     * yet present. Entries without a filename extension are dropped, which excludes GUIDs that
     * have no built-in reader and that ImageIO cannot read either.
     */
    public static HashMap getCodecs() {
        if (ImageCodec.codecCache == null) {
            final HashMap codecCache = new HashMap<Guid, CodecInfo>(10);
            final Iterator entryIterator = ImageCodec.mimeGuids.entryIterator();
            while (entryIterator.hasNext()) {
                final MapEntry mapEntry = (MapEntry)entryIterator.next();
                final Guid guid = (Guid)mapEntry.getValue();
                final CodecInfo buildCodecInfo = buildCodecInfo(guid, (String)mapEntry.getKey(), true);
                if (buildCodecInfo != null && buildCodecInfo.getFilenameExtension() != null) {
                    codecCache.put(guid.copy(), buildCodecInfo);
                }
            }
            // The scanner asks ImageIO by MIME type, so emf and wmf can enter the cache here
            // although createReaderFor has no reader for them.
            final HashMap scanAll = new BuiltInCodecScanner().scanAll();
            for (final Guid guid2 : (Set<Guid>)scanAll.keySet()) {
                if (!codecCache.containsKey(guid2.clone())) {
                    codecCache.put(guid2.clone(), scanAll.get(guid2));
                }
            }
            ImageCodec.codecCache = codecCache;
        }
        return ImageCodec.codecCache;
    }

    /**
     * The flag b picks reader (true) or writer (false) and also selects descriptions[0] or
     * descriptions[1]; getCodecs always passes true.
     */
    private static CodecInfo buildCodecInfo(final Guid guid, final String s, final boolean b) {
        final CodecInfo codecInfo = new CodecInfo();
        codecInfo.setClsid(guid.copy());
        codecInfo.setFormatId(getFormatOf(guid.copy()).getGuid().copy());
        codecInfo.setMimeType(s);
        ImageReader imageReader = null;
        ImageWriter imageWriter = null;
        if (b) {
            imageReader = createReaderFor(guid.copy());
        }
        else {
            imageWriter = createWriterFor(guid.copy());
        }
        // Returning here keeps the descriptors lookup below from running for emf and wmf, which
        // have no descriptor; every GUID that gets past this point has one.
        if (imageReader == null && imageWriter == null) {
            return null;
        }
        final FormatDescriptor formatDescriptor = ImageCodec.descriptors.get(guid.copy());
        codecInfo.setDescription(b ? formatDescriptor.descriptions[0] : formatDescriptor.descriptions[1]);
        final String[] extensions = formatDescriptor.extensions;
        // Extensions are joined as glob patterns: for JPEG, jpg then jpeg gives "*.jpg;*.jpeg".
        for (int length = extensions.length, i = 0; i < length; ++i) {
            final String str = extensions[i];
            if (codecInfo.getFilenameExtension() != null) {
                codecInfo.setFilenameExtension(codecInfo.getFilenameExtension() + ";*." + str);
            }
            else {
                codecInfo.setFilenameExtension("*." + str);
            }
        }
        // A reader adds 0x2 and a writer adds 0x1 to this base value, so only one of the two bits
        // is ever set here.
        codecInfo.setFlags(65540);
        if (imageReader != null) {
            codecInfo.setFlags(codecInfo.getFlags() | 0x2);
        }
        else {
            codecInfo.setFlags(codecInfo.getFlags() | 0x1);
        }
        // The holders start as null, so a null format leaves both signature arrays null in the
        // codec info.
        final Holder holder = new Holder<Object>(null);
        final Holder holder2 = new Holder<Object>(null);
        fillSignatures(getFormatOf(guid), holder, holder2);
        codecInfo.setSignaturePatterns((byte[][])holder.value);
        codecInfo.setSignatureMasks((byte[][])holder2.value);
        codecInfo.setFormatNames(StringUtils.join(";", formatDescriptor.formatNames));
        codecInfo.setVersion(formatDescriptor.version);
        return codecInfo;
    }

    /**
     * Looks up the cached map, building it on first use, and throws ImageException, never returns
     * null, when the GUID has no entry.
     */
    static CodecInfo getCodecInfo(final Guid guid) {
        final CodecInfo codecInfo = (CodecInfo)getCodecs().get(guid.copy());
        if (codecInfo == null) {
            final CodecFormat formatOf = getFormatOf(guid.copy());
            throw new ImageException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[] { (formatOf != null) ? formatOf.toString() : guid.toString() }));
        }
        return codecInfo;
    }

    /**
     * Tries the cached codecs in HashMap order, so when several codecs match, which one wins is
     * not fixed; null when none match.
     */
    private static CodecFormat findByMimeTypes(final String[] array) {
        for (final CodecInfo codecInfo : (Collection<CodecInfo>)getCodecs().values()) {
            for (final String s : array) {
                if (codecInfo.getMimeTypes().contains(s)) {
                    return getFormatOf(codecInfo.getClsid());
                }
            }
        }
        return null;
    }

    /**
     * Each known GUID maps to one of eight CodecFormat values; any other GUID, including
     * Guid.EMPTY, gives null.
     */
    public static CodecFormat getFormatOf(final Guid guid) {
        if (guid.equals(ImageCodec.bmpGuid.copy())) {
            return CodecFormat.bmp();
        }
        if (guid.equals(ImageCodec.jpegGuid.copy())) {
            return CodecFormat.jpeg();
        }
        if (guid.equals(ImageCodec.gifGuid.copy())) {
            return CodecFormat.gif();
        }
        if (guid.equals(ImageCodec.emfGuid.copy())) {
            return CodecFormat.emf();
        }
        if (guid.equals(ImageCodec.wmfGuid.copy())) {
            return CodecFormat.wmf();
        }
        if (guid.equals(ImageCodec.tiffGuid.copy())) {
            return CodecFormat.tiff();
        }
        if (guid.equals(ImageCodec.pngGuid.copy())) {
            return CodecFormat.png();
        }
        if (guid.equals(ImageCodec.iconGuid.copy())) {
            return CodecFormat.icon();
        }
        return null;
    }

    /**
     * Returns the shared static GUID fields themselves, so callers such as createFromFormat copy
     * the result before handing it on.
     */
    public static Guid getGuidOf(final CodecFormat codecFormat) {
        if (codecFormat == null) {
            return Guid.EMPTY;
        }
        if (codecFormat.getGuid().equals(CodecFormat.bmp().getGuid().copy())) {
            return ImageCodec.bmpGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.jpeg().getGuid().copy())) {
            return ImageCodec.jpegGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.gif().getGuid().copy())) {
            return ImageCodec.gifGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.emf().getGuid().copy())) {
            return ImageCodec.emfGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.wmf().getGuid().copy())) {
            return ImageCodec.wmfGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.tiff().getGuid().copy())) {
            return ImageCodec.tiffGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.png().getGuid().copy())) {
            return ImageCodec.pngGuid;
        }
        if (codecFormat.getGuid().equals(CodecFormat.icon().getGuid().copy())) {
            return ImageCodec.iconGuid;
        }
        return Guid.EMPTY;
    }

    /**
     * The holders receive the class's static arrays, which every call shares, so callers must not
     * change their contents; a null format leaves both holders untouched.
     */
    public static void fillSignatures(final CodecFormat codecFormat, final Holder<byte[][]> holder, final Holder<byte[][]> holder2) {
        if (codecFormat == null) {
            return;
        }
        if (codecFormat.getGuid().equals(CodecFormat.bmp().getGuid().copy())) {
            holder.value = ImageCodec.bmpSignatures;
            holder2.value = ImageCodec.bmpMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.jpeg().getGuid().copy())) {
            holder.value = ImageCodec.jpegSignatures;
            holder2.value = ImageCodec.jpegMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.gif().getGuid().copy())) {
            holder.value = ImageCodec.gifSignatures;
            holder2.value = ImageCodec.gifMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.emf().getGuid().copy())) {
            holder.value = ImageCodec.emfSignatures;
            holder2.value = ImageCodec.emfMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.wmf().getGuid().copy())) {
            holder.value = ImageCodec.wmfSignatures;
            holder2.value = ImageCodec.wmfMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.tiff().getGuid().copy())) {
            holder.value = ImageCodec.tiffSignatures;
            holder2.value = ImageCodec.tiffMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.png().getGuid().copy())) {
            holder.value = ImageCodec.pngSignatures;
            holder2.value = ImageCodec.pngMasks;
        }
        else if (codecFormat.getGuid().equals(CodecFormat.icon().getGuid().copy())) {
            holder.value = ImageCodec.iconSignatures;
            holder2.value = ImageCodec.iconMasks;
        }
        else {
            // Formats outside the eight known ones get empty arrays rather than null.
            holder.value = new byte[0][];
            holder2.value = new byte[0][];
        }
    }

    /**
     * GIF maps to indexed and icon to ARGB; a missing format and every other format map to RGB.
     */
    private ColorMode getFlags() {
        if (this.getFormat() == null) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.bmp().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.jpeg().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.gif().getGuid().copy())) {
            return ColorMode.indexed();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.emf().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.wmf().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.tiff().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.png().getGuid().copy())) {
            return ColorMode.rgb();
        }
        if (this.getFormat().getGuid().equals(CodecFormat.icon().getGuid().copy())) {
            return ColorMode.argb();
        }
        return ColorMode.rgb();
    }

    /**
     * Reads the frame at frameIndex without advancing it; returns null when the index is past the
     * reader's last image.
     */
    public ImageFrame readFrame() {
        Image image = this.readImageAt(this.frameIndex);
        if (image == null) {
            return null;
        }
        Image[] array = null;
        IIOMetadata metadata = null;
        // Metadata is optional: runtime failures, including ImageFormatException raised for an
        // IOException, are dropped and the frame gets null metadata.
        try {
            metadata = this.getMetadataAt(this.frameIndex);
        }
        catch (RuntimeException ex) {}
        final Object property = ((BufferedImage)image).getProperty("dpiX");
        float[] dpi;
        // DPI is taken from the image's dpiX/dpiY properties when set; otherwise from the input
        // stream, and when that finds nothing, from the per-format defaults.
        if (!property.equals(Image.UndefinedProperty)) {
            final float floatValue = (Float)property;
            final float floatValue2 = (Float)((BufferedImage)image).getProperty("dpiY");
            dpi = new float[] { floatValue, floatValue2 };
        }
        else {
            dpi = ImageInputFactory.readDpi((ImageInputStream)this.getInput());
            if (dpi.length == 0) {
                dpi = this.defaultDpi();
            }
        }
        final ImageFrame imageFrame = new ImageFrame(image, array, this.getFormat(), dpi[0], dpi[1], this.getFlags());
        imageFrame.setMetadata(metadata);
        final Object property2 = ((BufferedImage)image).getProperty("bitspPixel");
        if (!property2.equals(Image.UndefinedProperty)) {
            final int intValue = (Integer)property2;
            // Only depths above 32 bits per pixel get a pixelFormat property: 48 bits gets one
            // code and every other larger depth gets the other.
            if (intValue > 32) {
                imageFrame.setProperty("pixelFormat", (intValue == 48) ? 2498570 : 3424269);
            }
        }
        return imageFrame;
    }

    /**
     * A missing format, or one with no defaultDpis entry, gives {0, 0}.
     */
    private float[] defaultDpi() {
        if (this.getFormat() == null) {
            return new float[] { 0.0f, 0.0f };
        }
        final DpiInfo[] array = { null };
        ImageCodec.defaultDpis.tryGetValue(this.getFormat().toString(), array);
        final DpiInfo dpiInfo = array[0];
        if (dpiInfo == null) {
            return new float[] { 0.0f, 0.0f };
        }
        // Each axis is the base value times scale: Jpeg gives 72 × 1.0 = 72 for both, and Bmp
        // gives 96 × 0.254 = 24.384.
        return new float[] { dpiInfo.width * dpiInfo.scale, dpiInfo.height * dpiInfo.scale };
    }

    /**
     * Advances before reading, so after the first readFrame the calls read frames 1, 2 and so on;
     * once past the end it returns null, but the index keeps growing.
     */
    public ImageFrame nextFrame() {
        ++this.frameIndex;
        return this.readFrame();
    }

    /**
     * An out-of-range index returns null instead of failing; I/O errors become unchecked
     * ImageFormatException.
     */
    private Image readImageAt(final int n) {
        if (this.getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        if (!this.hasImageAt(n)) {
            return null;
        }
        try {
            return this.getImageReader().read(n);
        }
        catch (IOException ex) {
            throw new ImageFormatException(ex.getMessage(), ex);
        }
    }

    private boolean hasImageAt(final int n) {
        try {
            // Passing true lets the reader scan the whole stream to count its images, so the
            // answer is exact, not -1.
            return n < this.getImageReader().getNumImages(true);
        }
        catch (IOException ex) {
            throw new ImageFormatException(ex.getMessage(), ex);
        }
    }

    /**
     * Unlike readImageAt, this does not check the index first; out-of-range indexes are left to
     * the reader.
     */
    private IIOMetadata getMetadataAt(final int n) {
        if (this.getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        try {
            return this.getImageReader().getImageMetadata(n);
        }
        catch (IOException ex) {
            throw new ImageFormatException(ex.getMessage(), ex);
        }
    }

    public CodecFormat getFormat() {
        return this.format;
    }

    /**
     * Disposes each non-null reader and writer and clears the field; format is kept, since setting
     * null leaves it unchanged.
     */
    public void dispose() {
        if (this.getImageReader() != null) {
            this.getImageReader().dispose();
            this.setImageReader(null);
        }
        if (this.getImageWriter() != null) {
            this.getImageWriter().dispose();
            this.setImageWriter(null);
        }
    }

    /**
     * Every reader is created without a provider; emf, wmf and any other GUID give null.
     */
    private static ImageReader createReaderFor(final Guid guid) {
        if (ImageCodec.bmpGuid.equals(guid)) {
            return new BmpImageReader(null);
        }
        if (ImageCodec.pngGuid.equals(guid)) {
            return new PngImageReader(null);
        }
        if (ImageCodec.jpegGuid.equals(guid)) {
            if (ImageCodec.useAltJpegReader) {
                return new JpegImageReader(null);
            }
            return new JpegImageReader2(null);
        }
        else {
            if (ImageCodec.gifGuid.equals(guid)) {
                return new GifImageReader(null);
            }
            if (ImageCodec.tiffGuid.equals(guid)) {
                return new ImageIoReader(null);
            }
            if (ImageCodec.iconGuid.equals(guid)) {
                return new IconImageReader(null);
            }
            return null;
        }
    }

    /**
     * Same GUID set as createReaderFor, with a single JPEG writer; emf and wmf give null.
     */
    private static ImageWriter createWriterFor(final Guid guid) {
        if (ImageCodec.bmpGuid.equals(guid)) {
            return new BmpImageWriter(null);
        }
        if (ImageCodec.pngGuid.equals(guid)) {
            return new PngImageWriter(null);
        }
        if (ImageCodec.jpegGuid.equals(guid)) {
            return new JpegImageWriter(null);
        }
        if (ImageCodec.gifGuid.equals(guid)) {
            return new GifImageWriter(null);
        }
        if (ImageCodec.tiffGuid.equals(guid)) {
            return new TiffImageWriter(null);
        }
        if (ImageCodec.iconGuid.equals(guid)) {
            return new IconImageWriter(null);
        }
        return null;
    }

    static {
        ImageCodec.codecCache = null;
        ImageCodec.fallbackCache = null;
        ImageCodec.bmpGuid = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.jpegGuid = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.gifGuid = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.emfGuid = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.wmfGuid = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.tiffGuid = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.pngGuid = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
        ImageCodec.iconGuid = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");
        // GUIDs are assigned first because the MIME table below and the descriptors read them.
        allGuids = new Guid[] { ImageCodec.bmpGuid, ImageCodec.jpegGuid, ImageCodec.gifGuid, ImageCodec.emfGuid, ImageCodec.wmfGuid, ImageCodec.tiffGuid, ImageCodec.pngGuid, ImageCodec.iconGuid };
        // Built with an anonymous subclass whose instance initializer runs the puts during the
        // assignment.
        mimeGuids = new IntKeyMap<String, Guid>() {
            {
                this.put("image/bmp, image/x-bmp, image/x-windows-bmp", ImageCodec.bmpGuid);
                this.put("image/png", ImageCodec.pngGuid);
                this.put("image/gif", ImageCodec.gifGuid);
                this.put("image/jpeg", ImageCodec.jpegGuid);
                this.put("image/tiff", ImageCodec.tiffGuid);
                this.put("image/x-emf", ImageCodec.emfGuid);
                this.put("windows/metafile", ImageCodec.wmfGuid);
                this.put("image/x-wmf", ImageCodec.wmfGuid);
                this.put("image/vnd.microsoft.icon, image/x-icon", ImageCodec.iconGuid);
            }
        };
        // Bmp has a scale of 0.254, the three others 1.0.
        defaultDpis = new IntKeyMap<String, DpiInfo>() {
            {
                this.put("Bmp", new DpiInfo(96, 96, 0.254f));
                this.put("Jpeg", new DpiInfo(72, 72, 1.0f));
                this.put("Png", new DpiInfo(96, 96, 1.0f));
                this.put("Tiff", new DpiInfo(96, 96, 1.0f));
            }
        };
        bmpSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 66, 77 }, null) };
        bmpMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255 }, null) };
        jpegSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 216 }, null) };
        jpegMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255 }, null) };
        pngSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 137, 80, 78, 71, 13, 10, 26, 10 }, null) };
        pngMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255, 255, 255, 255, 255, 255, 255 }, null) };
        gifSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 71, 73, 70, 56, 57, 97 }, null), ByteArrayUtil.toBytes(new int[] { 71, 73, 70, 56, 55, 97 }, null) };
        gifMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255, 255, 255, 255, 255 }, null),
                ByteArrayUtil.toBytes(new int[] { 255, 255, 255, 255, 255, 255 }, null) };
        iconSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 0, 0, 1, 0 }, null) };
        iconMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255, 255, 255 }, null) };
        tiffSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 73, 73 }, null), ByteArrayUtil.toBytes(new int[] { 77, 77 }, null) };
        tiffMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255 }, null), ByteArrayUtil.toBytes(new int[] { 255, 255 }, null) };
        wmfSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 215, 205, 198, 154 }, null) };
        wmfMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 255, 255, 255, 255 }, null) };
        // The emf pattern is 44 bytes: 40 zeros followed by four values; its mask is zero over
        // those 40 positions and 255 over the last four.
        emfSignatures = new byte[][] { ByteArrayUtil.toBytes(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 69, 77, 70 }, null) };
        emfMasks = new byte[][] { ByteArrayUtil.toBytes(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255 }, null) };
        useAltJpegReader = false;
        // Each descriptor holds reader and writer descriptions, version 1, extensions, format
        // names and MIME types, in that order.
        ImageCodec.descriptors.put(ImageCodec.bmpGuid, new FormatDescriptor(new String[] { "Example BMP image reader", "Example BMP image writer" }, 1, new String[] { "bmp" }, new String[] { "bmp", "BMP" }, new String[] { "image/bmp" }));
        ImageCodec.descriptors.put(ImageCodec.pngGuid, new FormatDescriptor(new String[] { "Example PNG image reader", "Example PNG image writer" }, 1, new String[] { "png" }, new String[] { "png", "PNG" }, new String[] { "image/png", "image/x-png" }));
        ImageCodec.descriptors.put(ImageCodec.jpegGuid, new FormatDescriptor(new String[] { "Example JPEG image reader", "Example JPEG image writer" }, 1, new String[] { "jpg", "jpeg" }, new String[] { "JPEG", "jpeg", "JPG", "jpg" }, new String[] { "image/jpeg", "image/jpg" }));
        ImageCodec.descriptors.put(ImageCodec.gifGuid, new FormatDescriptor(new String[] { "Example GIF image reader", "Example GIF image writer" }, 1, new String[] { "gif" }, new String[] { "gif", "GIF" }, new String[] { "image/gif" }));
        ImageCodec.descriptors.put(ImageCodec.tiffGuid, new FormatDescriptor(new String[] { "Example TIFF image reader", "Example TIFF image writer" }, 1, new String[] { "tif", "tiff" }, new String[] { "tif", "TIF", "tiff", "TIFF" }, new String[] { "image/tiff" }));
        ImageCodec.descriptors.put(ImageCodec.iconGuid, new FormatDescriptor(new String[] { "Example ICON image reader", "Example ICON image writer" }, 1, new String[] { "ico" }, new String[] { "ico", "ICO" }, new String[] { "image/vnd.microsoft.icon, image/x-icon" }));
    }

    /**
     * Builds codec infos from an outside registry; subclasses supply the lookup by MIME type and
     * how a provider is taken from its result.
     */
    abstract static class CodecScanner
    {
        protected abstract Iterator getReadersByMime(final String p0);

        protected abstract ImageReaderWriterSpi getProviderOf(final Iterator p0);

        /**
         * The two GUIDs are copied into the CodecInfo's own GUID objects. A lookup that throws
         * gives null, while no reader gives an info without an extension, which scanAll then
         * drops.
         */
        private CodecInfo buildInfo(final Guid guid, final Guid guid2, final String mimeType) {
            final CodecInfo codecInfo = new CodecInfo();
            guid.copyTo(codecInfo.getClsid());
            guid2.copyTo(codecInfo.getFormatId());
            codecInfo.setMimeType(mimeType);
            Iterator iterator;
            try {
                iterator = this.getReadersByMime(mimeType);
            }
            catch (RuntimeException ex) {
                return null;
            }
            if (iterator.hasNext()) {
                // Takes only the first reader's provider and advances the iterator past it.
                final ImageReaderWriterSpi providerOf = this.getProviderOf(iterator);
                codecInfo.setDescription(providerOf.getDescription(LocaleUtil.current()));
                final String[] fileSuffixes = providerOf.getFileSuffixes();
                for (int length = fileSuffixes.length, i = 0; i < length; ++i) {
                    final String str = fileSuffixes[i];
                    if (codecInfo.getFilenameExtension() != null) {
                        codecInfo.setFilenameExtension(codecInfo.getFilenameExtension() + ";*." + str);
                    }
                    else {
                        codecInfo.setFilenameExtension("*." + str);
                    }
                }
                codecInfo.setFlags(65540);
                // A provider gets 0x2 when it is a reader service and 0x1 when it is a writer
                // service.
                if (providerOf instanceof ImageReaderSpi) {
                    codecInfo.setFlags(codecInfo.getFlags() | 0x2);
                }
                if (providerOf instanceof ImageWriterSpi) {
                    codecInfo.setFlags(codecInfo.getFlags() | 0x1);
                }
                final Holder holder = new Holder<Object>(null);
                final Holder holder2 = new Holder<Object>(null);
                fillSignatures(getFormatOf(guid), holder, holder2);
                codecInfo.setSignaturePatterns((byte[][])holder.value);
                codecInfo.setSignatureMasks((byte[][])holder2.value);
                codecInfo.setFormatNames(StringUtils.join(";", providerOf.getFormatNames()));
                // A version that cannot be converted to a number falls back to 1; a fractional one
                // is cut to its integer part, for example 2.7 gives 2.
                try {
                    codecInfo.setVersion((int)ValueConverter.toDouble(providerOf.getVersion()));
                }
                catch (RuntimeException ex2) {
                    codecInfo.setVersion(1);
                }
            }
            return codecInfo;
        }

        /**
         * Every mimeGuids value is one of the eight known GUIDs, so getFormatOf never returns null
         * here. Entries are keyed by a copy of the GUID; when two MIME keys lead to the same GUID,
         * the one handled later replaces the earlier.
         */
        HashMap scanAll() {
            final HashMap<Guid, CodecInfo> hashMap = new HashMap<Guid, CodecInfo>(10);
            final Iterator entryIterator = ImageCodec.mimeGuids.entryIterator();
            while (entryIterator.hasNext()) {
                final MapEntry mapEntry = (MapEntry)entryIterator.next();
                final Guid guid = (Guid)mapEntry.getValue();
                final CodecInfo buildInfo = this.buildInfo(guid, getFormatOf(guid.copy()).getGuid(), (String)mapEntry.getKey());
                if (buildInfo != null && buildInfo.getFilenameExtension() != null) {
                    hashMap.put(guid.copy(), buildInfo);
                }
            }
            return hashMap;
        }
    }

    /**
     * Uses the ImageIO registry as it stands at scan time, so what getCodecs caches depends on the
     * readers registered when it first runs.
     */
    private static class BuiltInCodecScanner extends CodecScanner
    {
        @Override
        protected Iterator getReadersByMime(final String s) {
            return ImageIO.getImageReadersByMIMEType(s);
        }

        @Override
        protected ImageReaderWriterSpi getProviderOf(final Iterator iterator) {
            return ((ImageReader)iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Holds a base resolution for each axis and the factor defaultDpi multiplies it by.
     */
    private static class DpiInfo
    {
        public int width;
        public int height;
        public float scale;

        private DpiInfo(final int width, final int height, final float scale) {
            this.width = width;
            this.height = height;
            this.scale = scale;
        }
    }

    /**
     * descriptions holds the reader text at index 0 and the writer text at index 1; extensions
     * feed the filename patterns, and formatNames are joined with semicolons.
     */
    private static class FormatDescriptor
    {
        String[] descriptions;
        int version;
        String[] extensions;
        String[] formatNames;
        String[] mimeTypes;

        private FormatDescriptor(final String[] descriptions, final int version, final String[] extensions, final String[] formatNames, final String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.extensions = extensions;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }
}
