/*
 * Wraps one javax.imageio reader or writer for a single image format, reading frames into
 * RasterImage2 objects and writing RasterImage2 frames out. The static factories choose the codec:
 * fromStream matches the stream's leading bytes against known headers and otherwise asks ImageIO
 * for a reader that accepts the stream. fromFormat and createWriterFor map an ImageFormat2 to a
 * format key and fall back to ImageIO plugins found by MIME type. The format keys also index
 * static CodecInfo caches, built on first use, that merge the built-in codecs with ImageIO
 * plugins. Callers set the reader or writer, then setInput3, then read frame by frame or write
 * single images or sequences; dispose releases both.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageio;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.imaging.codec.CodecInfo;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.RasterImage2;
import com.belvovio.metadata.internal.imaging.codec.ImageSequence;
import com.belvovio.metadata.internal.imaging.codec.CompressionType;
import com.belvovio.metadata.internal.c.a.cd.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.icon.IconImageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.icon.IconImageWriter;
import com.belvovio.metadata.internal.conversion2.Ref;
import com.belvovio.metadata.internal.c.a.cd.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.jpeg.JpegImageWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio2.IndexedImageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio2.GifImageWriter;
import com.belvovio.metadata.internal.shaded.lib.graphics.internal.imagewriter.ImageWriterAdapter;
import com.belvovio.metadata.internal.external.imaging.core.internal.png.PngImageReader;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

public class ImageCodec implements Disposable {

    /**
     * Set through setReader, which also derives format from the provider's MIME types; stays null
     * in codecs built for writing.
     */
    private ImageReader reader = null;
    /**
     * Set through setWriter, which also derives format from the provider's MIME types; stays null
     * in codecs built for reading.
     */
    private ImageWriter writer = null;
    /**
     * Object that setInput3 passes to the reader as input and to the writer as output. readFrame,
     * getFrameMetadata and writeIIOImage refuse to run while it is null, and readImage casts it to
     * ImageInputStream when it must scan for DPI.
     */
    private Object input = null;
    /**
     * First derived from provider MIME types in setReader or setWriter, then overwritten by the
     * factories with the format for the requested key. dispose leaves it unchanged.
     */
    private ImageFormat2 format = null;
    /**
     * Index of the frame readImage reads; starts at 0 and only readNextImage advances it.
     */
    private int frameIndex = 0;
    /**
     * Chooses how writeFrames, appendFrame and endWriteSequence2 behave. Only setSequenceStarted
     * sets it true; endWriteSequence2 and the non-sequence branch of writeFrames clear it.
     */
    private boolean sequenceStarted = false;

    /**
     * Per-format descriptors keyed by format key. The static block fills only the BMP, PNG, JPEG,
     * GIF, TIFF and icon keys, the same six keys that createReader and createWriter accept.
     */
    private static HashMap<ByteBuffer2, CodecDescriptor> codecDescriptors = new HashMap<>(6);
    private static class CodecDescriptor {
        /**
         * names holds the reader name at index 0 and the writer name at index 1. buildCodecInfo
         * turns extensions into a '*.ext' filter and joins formatNames with ';'.
         */
        String[] names;
        int version;
        String[] extensions;
        String[] formatNames;
        String[] mimeTypes;

        private CodecDescriptor(String[] names, int version, String[] extensions, String[] formatNames,
                                           String[] mimeTypes) {
            this.names = names;
            this.version = version;
            this.extensions = extensions;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Caches of reader and writer CodecInfo keyed by format key. They are null until the first
     * getReaderInfos or getWriterInfos call, then reused for the life of the class.
     */
    private static HashMap readerInfos = null;
    private static HashMap writerInfos = null;

    /**
     * Format keys, one per format, built from fixed text. Every format lookup in this class
     * compares against them, and most callers pass a copy rather than the shared instance.
     */
    static ByteBuffer2 bmpGuid = new ByteBuffer2("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 jpegGuid = new ByteBuffer2("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 gifGuid = new ByteBuffer2("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 emfGuid = new ByteBuffer2("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 wmfGuid = new ByteBuffer2("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 tiffGuid = new ByteBuffer2("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 pngGuid = new ByteBuffer2("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static ByteBuffer2 iconGuid = new ByteBuffer2("557cf407-1a04-11d3-9a73-0000f81ef32e");

    private static final ByteBuffer2[] allGuids = new ByteBuffer2[]
            {
                    bmpGuid,
                    jpegGuid,
                    gifGuid,
                    emfGuid,
                    wmfGuid,
                    tiffGuid,
                    pngGuid,
                    iconGuid
            };

    /**
     * Maps MIME text to a format key. One key string may list several MIME types separated by
     * commas, and two entries lead to the WMF key. Both info builders iterate this map, and
     * findFormatByMime searches these strings by substring.
     */
    private static final Dictionary<String, ByteBuffer2> mimeTypeMap = new Dictionary<String, ByteBuffer2>()
    {
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpGuid);
            addItem("image/png", pngGuid);
            addItem("image/gif", gifGuid);
            addItem("image/jpeg", jpegGuid);
            addItem("image/tiff", tiffGuid);
            addItem("image/x-emf", emfGuid);
            addItem("windows/metafile", wmfGuid);
            addItem("image/x-wmf", wmfGuid);
            addItem("image/vnd.microsoft.icon, image/x-icon", iconGuid);
        }
    };

    /**
     * Resolution used when neither the decoded image nor the stream supplies one; getDefaultDpi
     * returns width and height each multiplied by dpiFactor.
     */
    private static class DefaultResolution {
        public int width;
        public int height;
        public float dpiFactor;

        private DefaultResolution(int width, int height, float dpiFactor) {
            this.width = width;
            this.height = height;
            this.dpiFactor = dpiFactor;
        }
    }

    /**
     * Keyed by the format's toString text; formats without an entry get 0 by 0. Example: Bmp
     * yields 96 × 0.254 = 24.384 on both axes, and Jpeg yields 72 × 1 = 72.
     */
    private static final Dictionary<String, DefaultResolution> defaultDpi = new Dictionary<String, DefaultResolution>()
    {
        {
            addItem("Bmp", new DefaultResolution(96, 96, 0.254f));
            addItem("Jpeg", new DefaultResolution(72, 72, 1));
            addItem("Png", new DefaultResolution(96, 96, 1));
            addItem("Tiff", new DefaultResolution(96, 96, 1));
        }
    };

    /**
     * Fills codecDescriptors. Static initializers run in textual order, so the format keys above
     * already exist when this block uses them.
     */
    static
    {
        codecDescriptors.put(bmpGuid, new CodecDescriptor(
                new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1,
                new String[]{"bmp"}, new String[]{"bmp", "BMP"},
                new String[]{"image/bmp"}));

        codecDescriptors.put(pngGuid, new CodecDescriptor(
                new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1,
                new String[]{"png"}, new String[]{"png", "PNG"},
                new String[]{"image/png", "image/x-png"}));

        codecDescriptors.put(jpegGuid, new CodecDescriptor(
                new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1,
                new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"},
                new String[]{"image/jpeg", "image/jpg"}));

        codecDescriptors.put(gifGuid, new CodecDescriptor(
                new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1,
                new String[]{"gif"}, new String[]{"gif", "GIF"},
                new String[]{"image/gif"}));

        codecDescriptors.put(tiffGuid, new CodecDescriptor(
                new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1,
                new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"},
                new String[]{"image/tiff"}));

        codecDescriptors.put(iconGuid, new CodecDescriptor(
                new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1,
                new String[]{"ico"}, new String[]{"ico", "ICO"},
                new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    /**
     * Signature and mask tables handed out by getSignatures. For each format the two arrays are
     * parallel, so mask entry i pairs with signature entry i; GIF and TIFF carry two alternatives
     * each.
     */
    static byte[][] bmpSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0x42, 0x4D}, null)};
    static byte[][] bmpMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF}, null)};
    static byte[][] jpegSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xD8}, null)};
    static byte[][] jpegMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF}, null)};
    static byte[][] pngSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}, null)};
    static byte[][] pngMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};
    static byte[][] gifSignatures = new byte[][]
            {
                    ArrayConverter.intsToBytes(new int[] {0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, null),
                    ArrayConverter.intsToBytes(new int[] {0x47, 0x49, 0x46, 0x38, 0x37, 0x61}, null)
            };
    static byte[][] gifMask = new byte[][]
            {
                    ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null),
                    ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)
            };
    static byte[][] iconSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0x00, 0x00, 0x01, 0x00}, null)};
    static byte[][] iconMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF, 0xFF, 0xFF}, null)};
    static byte[][] tiffSignatures = new byte[][]
            {
                    ArrayConverter.intsToBytes(new int[] {0x49, 0x49}, null),
                    ArrayConverter.intsToBytes(new int[] {0x4D, 0x4D}, null)
            };
    static byte[][] tiffMask = new byte[][]
            {
                    ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF}, null),
                    ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF}, null)
            };
    static byte[][] wmfSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xD7, 0xCD, 0xC6, 0x9A}, null)};
    static byte[][] wmfMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0xFF, 0xFF, 0xFF, 0xFF}, null)};
    /**
     * Only the last four bytes of the EMF mask are non-zero, matching the layout of the signature
     * beside it.
     */
    static byte[][] emfSignature = new byte[][]{ArrayConverter.intsToBytes(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x20, 0x45, 0x4D, 0x46}, null)};
    static byte[][] emfMask = new byte[][]{ArrayConverter.intsToBytes(new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    /**
     * A protected constructor that prevents a default instance of this class from being created.
     */
    protected ImageCodec() {
    }

    /**
     * Gets the reader.
     * @return {@code ImageReader}
     */
    public ImageReader getReader() {
        return reader;
    }
    /**
     * Sets the reader.
     * @param value {@code ImageReader}
     */
    void setReader(ImageReader value) {
        this.reader = value;
        // A null reader is stored but leaves format untouched, which is how dispose clears the
        // reader.
        if (value == null) {
            return;
        }
        // Provider MIME types are matched against the reader info cache. The first setReader call
        // can therefore trigger building that cache, with all its ImageIO lookups.
        if (value.getOriginatingProvider() != null) {
            this.format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
        }
    }

    /**
     * Gets the writer.
     * @return {@code ImageWriter}
     */
    public ImageWriter getWriter() {
        return writer;
    }
    /**
     * Sets the writer.
     * @param value {@code ImageWriter}
     */
    void setWriter(ImageWriter value) {
        this.writer = value;
        // A null writer is stored but leaves format untouched, which is how dispose clears the
        // writer.
        if (value == null) {
            return;
        }
        // Like setReader, this goes through the reader info cache, so even a writer codec builds
        // the reader infos on first use.
        if (value.getOriginatingProvider() != null) {
            this.format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
        }
    }

    /**
     * Gets the input.
     * @return {@code Object}
     */
    Object getInput() {
        return input;
    }
    /**
     * Sets the input.
     * @param value {@code Object}
     */
    public void setInput3(Object value) {
        this.input = value;
        // Null is stored but not forwarded, so the reader and writer keep their previous input or
        // output.
        if (value == null) {
            return;
        }
        // Only the reader or writer present at this moment receives the object, so the factories
        // must run first. The same object serves as reader input and as writer output.
        if (getReader() != null) {
            getReader().setInput(value);
        }
        if (getWriter() != null) {
            getWriter().setOutput(value);
        }
    }

    /**
     * Initializes {@code ImageCodec} from image stream. Can be used when type of image is unknown.
     * @param stream Image {@code ImageInputStream}
     * @return {@code ImageCodec}
     */
    public static ImageCodec fromStream(ImageInputStream stream) {
        // Header detection wins. ImageIO's own content-based lookup decides only when no known
        // header matches or the header cannot be read, and it can still yield null when no plugin
        // accepts the stream.
        ImageCodec codec = detectCodecGuid(stream);
        if (codec == null) {
            codec = fromReaderIterator(ImageIO.getImageReaders(stream));
        }

        return codec;
    }

    private static ImageCodec detectCodecGuid(ImageInputStream stream) {

        // Remains null only on paths that return early, so createReaderCodec always receives a
        // matched key.
        ByteBuffer2 guid = null;

        try {
            byte[] data = new byte[8];

            // mark and reset leave the stream where the chosen reader expects to start. An input
            // shorter than 8 bytes makes readFully throw, so the method returns null and
            // fromStream falls back to ImageIO.
            stream.mark();
            stream.readFully(data);

            // Reset stream position back.
            stream.reset();

            // The checks run in this order and the first match wins. The icon branch needs bytes
            // 0, 1 and 3 to be zero, byte 2 to be 1 or 2, and byte 4 positive; bytes are signed,
            // so only 1 to 127 pass there. EMF and WMF are never detected here.
            if ((data[0] == 0x42) && (data[1] == 0x4D)) guid = bmpGuid.copy();
            else if ((data[0] == (byte)0x89) && (data[1] == 0x50) && (data[2] == 0x4E) && (data[3] == 0x47) &&
                    (data[4] == 0xD) && (data[5] == 0xA) && (data[6] == 0x1A) && (data[7] == 0xA))
                guid = pngGuid.copy();
            else if ((data[0] == (byte) 0xFF) && (data[1] == (byte) 0xD8)) guid = jpegGuid.copy();
            else if ((data[0]) == 0x47 && (data[1] == 0x49) && (data[2] == 0x46) && (data[3] == 0x38) &&
                    (data[4] == 0x37 || data[4] == 0x39) && (data[5] == 0x61)) guid = gifGuid.copy();
            else if ((data[0] == 0x49 && data[1] == 0x49 && data[2] == 0x2A && data[3] == 0) ||
                    (data[0] == 0x4D && data[1] == 0x4D && data[2] == 0 && data[3] == 0x2A)) guid = tiffGuid.copy();
            else if (data[0] == 0 && data[1] == 0 && (data[2] == 1 || data[2] == 2) && data[3] == 0 && data[4] > 0) guid = iconGuid.copy();
            else return null;
        } catch (IOException ignore) {
            return null;
        }

        // Every key matched above has a built-in reader, so this returns a codec whose format is
        // set from the key.
        return createReaderCodec(guid);
    }  

    /**
     * Initializes image codec from image format.
     * @param format Specified {@code ImageFormat2}
     * @return {@code ImageCodec}
     */
    public static ImageCodec fromFormat(ImageFormat2 format) {
        // guidOf yields EMPTY for null or unknown formats. createReaderCodec then returns null,
        // and the fallback reports the format as not installed.
        ByteBuffer2 guid = guidOf(format).copy();
        ImageCodec codec = createReaderCodec(guid);
        if (codec == null) {
            codec = createReaderFallback(guid);
        }

        return codec;
    }
    
    private static ImageCodec createReaderCodec(ByteBuffer2 guid) {
        // Uses only the built-in readers. format is assigned after setReader so that the key's
        // format replaces whatever the provider MIME lookup produced.
        ImageReader reader = createReader(guid);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            codec.format = formatOf(guid);
            return codec;
        }

        return null;
    }

    private static ImageCodec createReaderFallback(ByteBuffer2 guid)
    {
        ImageCodec codec = null;

        try {
            // getReaderInfo throws for keys without cached info, and ImageIO may find no reader.
            // Any exception here is swallowed, so both cases end in the same NotSupportedException
            // below.
            codec = fromReaderIterator(ImageIO.getImageReadersByMIMEType(getReaderInfo(guid.copy()).getMimeType()));
        } catch (Exception ignored){
        }
        if (codec == null) {
            ImageFormat2 fmt = formatOf(guid.copy());
            // The message names the format when the key is known, otherwise the key's own text.
            String name = fmt != null ? fmt.toString() : guid.toString();
            throw new NotSupportedException(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }

        return codec;
    }

    private static ImageCodec fromReaderIterator(Iterator iterator) {

        // Only the first reader the iterator offers is used; an empty iterator gives null, which
        // callers treat as no codec.
        if (!iterator.hasNext()) {
            return null;
        }

        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader) iterator.next());

        return codec;
    }

    public static ImageCodec createWriterFor(ImageFormat2 format) {
        // Null or unknown formats become EMPTY, which has no built-in writer and takes the ImageIO
        // fallback.
        return createWriterForGuid(guidOf(format).copy());
    }

    public static ImageCodec createWriterForGuid(ByteBuffer2 guid) {

        // Tries built-in writers first, then the first ImageIO writer registered for the cached
        // writer info's MIME text. If both fail, it throws a NotSupportedException naming the
        // format.
        ImageCodec codec = createWriterCodec(guid);
        if (codec == null) {
            try {
                // getWriterInfo substitutes the PNG entry for keys it does not hold, so for such a
                // key this line looks up writers for the PNG MIME text.
                codec = fromWriterIterator(ImageIO.getImageWritersByMIMEType(getWriterInfo(guid).getMimeType()));
            } catch (Exception ignored){
            }
            if (codec == null) {
                ImageFormat2 fmt = formatOf(guid);
                String name = fmt != null ? fmt.toString() : guid.toString();

                throw new NotSupportedException(StringHelper.format("The '{0}' format encoder is not installed.", new Object[]{name}));
            }
        }

        return codec;
    }

    private static ImageCodec createWriterCodec(ByteBuffer2 guid) {
        // Uses only the built-in writers. format is assigned after setWriter so that the key's
        // format replaces the one derived from provider MIME types.
        ImageWriter writer = createWriter(guid);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = formatOf(guid);
            return codec;
        }

        return null;
    }

    private static ImageCodec fromWriterIterator(Iterator iterator) {
        // Only the first writer offered is used; an empty iterator gives null.
        if (!iterator.hasNext()) {
            return null;
        }

        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) iterator.next());

        return codec;
    }

    public static HashMap getReaderInfos() {
        // Built once: first the built-in readers through buildCodecInfo, then ImageIO readers only
        // for keys still missing, so a plugin entry never replaces a built-in one.
        if (readerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Object item : mimeTypeMap) {
                KeyValuePair pair = (KeyValuePair) item;
                ByteBuffer2 guid = (ByteBuffer2) pair.getValue();
                CodecInfo info = buildCodecInfo(guid, (String)pair.getKey(), true);
                // Entries without a description are dropped. buildCodecInfo gives null for keys
                // with no built-in reader, such as EMF and WMF.
                if (info != null && info.getDescription() != null) {
                    infos.put(guid.copy(), info);
                }
            }
            // ReaderSource asks ImageIO once per MIME entry; its results only fill keys absent
            // from the built-in set.
            HashMap sourceDecoders = new ReaderSource().buildInfos();
            for (Object key : sourceDecoders.keySet()) {
                if (!infos.containsKey(((ByteBuffer2)key).clone())) {
                    infos.put(((ByteBuffer2)key).clone(), sourceDecoders.get(key));
                }
            }
            // The field is assigned only once the map is complete.
            readerInfos = infos;
        }

        return readerInfos;
    }

    public static HashMap getWriterInfos() {

        // Mirrors getReaderInfos for writers: built-in entries first, then ImageIO writers only
        // for keys still missing.
        if (writerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Object item : mimeTypeMap) {
                KeyValuePair pair = (KeyValuePair) item;
                ByteBuffer2 guid = (ByteBuffer2) pair.getValue();
                CodecInfo info = buildCodecInfo(guid, (String)pair.getKey(), false);
                if (info != null && info.getDescription() != null) {
                    infos.put(guid.copy(), info);
                }
            }
            HashMap sourceEncoders = new WriterSource().buildInfos();
            for (Object key : sourceEncoders.keySet()) {
                if (!infos.containsKey(((ByteBuffer2)key).clone())) {
                    infos.put(((ByteBuffer2)key).copy(), sourceEncoders.get(key));
                }
            }
            writerInfos = infos;
        }

        return writerInfos;
    }

    private static CodecInfo buildCodecInfo(ByteBuffer2 guid, String mime, boolean isReader) {

        CodecInfo info = new CodecInfo();
        info.setGuidOne(guid.copy());
        // The second slot holds the ImageFormat2's own guid. formatOf must resolve the key here,
        // which holds for every key in mimeTypeMap.
        info.setGuidTwo(formatOf(guid.copy()).getGuid().copy());
        // mime is the whole map key, so it can hold several comma-separated types.
        info.setMimeType(mime);

        ImageReader r = null;
        ImageWriter w = null;
        // The reader or writer is created only to prove that one exists and is not kept.
        if (isReader) {
            r = createReader(guid.copy());
        } else {
            w = createWriter(guid.copy());
        }
        // When there is no built-in codec for this key and direction, no info is returned and the
        // caller skips the key.
        if (r == null && w == null) {
            return null;
        }

        // Non-null here, because only keys with a built-in codec reach this point and each of
        // those has a descriptor.
        CodecDescriptor descriptor = codecDescriptors.get(guid.copy());

        info.setName(isReader ? descriptor.names[0] : descriptor.names[1]);

        // Extensions join into a filter string; for example, JPEG gives *.jpg;*.jpeg.
        for (String extension : descriptor.extensions) {
            if (info.getDescription() != null) {
                info.setDescription(info.getDescription() + ";*." + extension);
            } else {
                info.setDescription("*." + extension);
            }
        }

        // Fixed base flags, then value 2 is added for reader infos or value 1 for writer infos, so
        // exactly one of those two bits is set.
        info.setFlags(65540);

        if (r != null) {
            info.setFlags(info.getFlags() | 2);
        } else {
            info.setFlags(info.getFlags() | 1);
        }

        Ref<byte[][]> masks = new Ref<>(null);
        Ref<byte[][]> signatures = new Ref<>(null);
        // Fills masks and signatures through the Ref out-parameters from the tables above.
        ImageCodec.getSignatures(formatOf(guid), masks, signatures);

        info.setMasks(masks.value);
        info.setSignatures(signatures.value);


        // Format names are joined with semicolons; for example, BMP gives bmp;BMP.
        info.setFormatName(StringHelper.join(";", descriptor.formatNames));
        info.setVersion(descriptor.version);

        return info;
    }

    /**
     * A key with no cached writer info gets the PNG writer info instead, so the result is null
     * only if PNG itself has none.
     */
    public static CodecInfo getWriterInfo(ByteBuffer2 guid){
        CodecInfo info = (CodecInfo)getWriterInfos().get(guid);
        if(info == null){
            info = (CodecInfo)getWriterInfos().get(pngGuid);
        }
        return info;
    }

    /**
     * Unlike getWriterInfo, this has no substitute: a key without reader info raises
     * NotSupportedException naming the format.
     */
    static CodecInfo getReaderInfo(ByteBuffer2 guid) {
        CodecInfo ci = (CodecInfo)getReaderInfos().get(guid);
        if(ci == null){
            ImageFormat2 fmt = formatOf(guid);
            String name = fmt != null ? fmt.toString() : guid.toString();

            throw new NotSupportedException(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }
        return ci;
    }

    private static ImageFormat2 findFormatByMime(String[] mimes) {
        // Returns the format of the first cached reader info whose MIME text contains any given
        // type as a substring. For example, a provider reporting image/x-bmp matches 'image/bmp,
        // image/x-bmp, image/x-windows-bmp' and yields BMP. HashMap order decides between several
        // matches; no match gives null.
        for (CodecInfo info : (Collection<CodecInfo>)getReaderInfos().values()) {
            for (String mime : mimes) {
                if (info.getMimeType().contains(mime)) {
                    return formatOf(info.getGuidOne());
                }
            }
        }

        return null;
    }

    public static ImageFormat2 formatOf(ByteBuffer2 guid) {
        // Compares by equality, so any ByteBuffer2 equal to a key maps to its format. The WMF key
        // maps to getRaw, and unknown keys give null.
        if (guid.equals(bmpGuid.copy())) return ImageFormat2.getBmp();
        if (guid.equals(jpegGuid.copy())) return ImageFormat2.getJpeg();
        if (guid.equals(gifGuid.copy())) return ImageFormat2.getGif();
        if (guid.equals(emfGuid.copy())) return ImageFormat2.getEmf();
        if (guid.equals(wmfGuid.copy())) return ImageFormat2.getRaw();
        if (guid.equals(tiffGuid.copy())) return ImageFormat2.getTiff();
        if (guid.equals(pngGuid.copy())) return ImageFormat2.getPng();
        if (guid.equals(iconGuid.copy())) return ImageFormat2.getIcon();
        return null;
    }

    public static ByteBuffer2 guidOf(ImageFormat2 format) {
        // Inverse of formatOf, matched through each format's guid; null or unmatched formats give
        // EMPTY. It returns the shared key instances, which is why callers copy them before use.
        if (format == null) return ByteBuffer2.EMPTY;

        if (format.getGuid().equals(ImageFormat2.getBmp().getGuid())) return bmpGuid;
        if (format.getGuid().equals(ImageFormat2.getJpeg().getGuid())) return jpegGuid;
        if (format.getGuid().equals(ImageFormat2.getGif().getGuid())) return gifGuid;
        if (format.getGuid().equals(ImageFormat2.getEmf().getGuid())) return emfGuid;
        if (format.getGuid().equals(ImageFormat2.getRaw().getGuid())) return wmfGuid;
        if (format.getGuid().equals(ImageFormat2.getTiff().getGuid())) return tiffGuid;
        if (format.getGuid().equals(ImageFormat2.getPng().getGuid())) return pngGuid;
        if (format.getGuid().equals(ImageFormat2.getIcon().getGuid())) return iconGuid;
        return ByteBuffer2.EMPTY;
    }

    public static void getSignatures(ImageFormat2 format, Ref<byte[][]> masks, Ref<byte[][]> signatures) {
        // A null format leaves both Refs as the caller set them.
        if (format == null)
        {
            return;
        }

        if (format.getGuid().equals(ImageFormat2.getBmp().getGuid().copy())) {
            masks.value = bmpMask;
            signatures.value = bmpSignature;
        } else if (format.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())) {
            masks.value = jpegMask;
            signatures.value = jpegSignature;
        } else if (format.getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
            masks.value = gifMask;
            signatures.value = gifSignatures;
        } else if (format.getGuid().equals(ImageFormat2.getEmf().getGuid().copy())) {
            masks.value = emfMask;
            signatures.value = emfSignature;
        } else if (format.getGuid().equals(ImageFormat2.getRaw().getGuid().copy())) {
            masks.value = wmfMask;
            signatures.value = wmfSignature;
        } else if (format.getGuid().equals(ImageFormat2.getTiff().getGuid().copy())) {
            masks.value = tiffMask;
            signatures.value = tiffSignatures;
        } else if (format.getGuid().equals(ImageFormat2.getPng().getGuid().copy())) {
            masks.value = pngMask;
            signatures.value = pngSignature;
        } else if (format.getGuid().equals(ImageFormat2.getIcon().getGuid().copy())) {
            masks.value = iconMask;
            signatures.value = iconSignature;
        } else {
            // Any other format gets empty arrays rather than null.
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
        }
    }

    private CompressionType getCompressionType() {
        // Only GIF and icon formats get their own compression type; every other format, and a
        // codec without a format, gets the default.
        if (getFormat() == null) return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getBmp().getGuid().copy()))      return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))     return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getGif().getGuid().copy()))      return CompressionType.getGif();
        if (getFormat().getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))      return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getRaw().getGuid().copy()))      return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))     return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getPng().getGuid().copy()))      return CompressionType.getDefault();
        if (getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))     return CompressionType.getIcon();
        return CompressionType.getDefault();
    }

    public RasterImage2 readImage() {

        // Reads the frame at frameIndex. Null means the reader reports no such frame, which is how
        // a caller detects the end of a sequence.
        Image image = readFrame(frameIndex);
        if (image == null) {
            return null;
        }

        Image[] painters = null;
        IIOMetadata metadata = null;
        // Metadata is best effort. A runtime failure, including the wrapped IOException from
        // getFrameMetadata, leaves it null and the image is still returned.
        try {
            metadata = getFrameMetadata(frameIndex);
        }
        catch (RuntimeException ignored){
        }

        Object properties = null;

        float dpix = 0;
        float dpiy = 0;

        // Resolution comes from the decoded image's dpiX and dpiY properties when present.
        // Otherwise it is read from the input stream, and failing that from getDefaultDpi.
        Object prop = ((BufferedImage) image).getProperty("dpiX");
        if (!prop.equals(Image.UndefinedProperty)) {
            dpix = (float) prop;
            dpiy = (float) ((BufferedImage) image).getProperty("dpiY");
        } else {
            // Needs the input to be an ImageInputStream. The array is empty when no resolution was
            // found; otherwise its first two values are x and y.
            float[] res = ByteMath.readDpi((ImageInputStream) getInput());
            if (res.length == 0) {
                float[] defRes = getDefaultDpi();
                dpix = defRes[0];
                dpiy = defRes[1];
            } else {
                dpix = res[0];
                dpiy = res[1];
            }
        }

        // painters is always null here, so the raster carries no thumbnails.
        RasterImage2 raster = new RasterImage2(image, painters, getFormat(), dpix, dpiy, getCompressionType());
        raster.setMetadata(metadata);

        // A bitspPixel property above 32 sets a pixelFormat property on the raster: one value for
        // exactly 48 bits and another for any other depth above 32, such as 64.
        Object pfSource = ((BufferedImage) image).getProperty("bitspPixel");
        if (!pfSource.equals(Image.UndefinedProperty)) {
            int bpp = (int) pfSource;
            if (bpp > 32) {
                raster.setProperty("pixelFormat", bpp == 48 ? 2498570 : 3424269);
            }
        }

        return raster;
    }

    private float[] getDefaultDpi() {
        // The one-slot array receives the dictionary hit; a missing key or missing format leaves
        // the slot null, which yields 0 by 0.
        DefaultResolution[] result = new DefaultResolution[1];
        if (getFormat() != null)
            defaultDpi.tryGetValue(getFormat().toString(), result);
        DefaultResolution dr = result[0];

        return dr == null
                ? new float[]{0, 0}
                : new float[]{(float)dr.width * dr.dpiFactor, (float)dr.height * dr.dpiFactor};
    }

    public RasterImage2 readNextImage(){
        // Advances before reading. After an initial readImage of frame 0, successive calls read
        // frames 1, 2 and so on; calling this first skips frame 0.
        frameIndex++;
        return readImage();
    }

    /**
     * Reads one frame.
     * @param n Frame index, starting from zero.
     * @return {@code Image}
     */
    private Image readFrame(int n) {
        // Checked before hasFrame because the reader cannot count frames without input.
        if (getInput() == null) throw new RuntimeException("Input stream not specified");

        if (!hasFrame(n)) {
            return null;
        }
        try {
            // Checked IO failures are rethrown as the library's unchecked IOException wrapper with
            // the same message and cause.
            return getReader().read(n);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    private boolean hasFrame(int n) {
        try {
            // getNumImages(true) lets the reader scan the stream to count frames, which can take a
            // full pass over a multi-frame file. Any index at or beyond the count reports false.
            return n < getReader().getNumImages(true);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    public void writeFrames(ImageSequence frames){

        // Null or empty sequences write nothing.
        if (frames == null || frames.getFrameCount() == 0) return;

        // With a sequence already marked started, only frame 0 is written here: into the sequence
        // if the writer supports sequences, otherwise as a single image after the flag is cleared.
        // Otherwise all frames go through writeAllFrames.
        if (sequenceStarted) {
            if (getWriter().canWriteSequence()) {
                try {
                    // The sequence is prepared here and left open; closing it is up to
                    // endWriteSequence2.
                    getWriter().prepareWriteSequence(null);
                    IIOImage image = toIIOImage(frames.getFrame(0));
                    getWriter().writeToSequence(image, null);
                } catch (IOException e) {
                    throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
                }
            } else {
                setSequenceStarted(false);
                writeImage(frames.getFrame(0));
            }
        } else {
            writeAllFrames(frames);
        }
    }

    /**
     * Prepares the writer only. It does not set sequenceStarted, so appendFrame rejects frames
     * until setSequenceStarted(true) has also been called.
     */
    public void beginWriteSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    public void appendFrame(RasterImage2 frame) {
        if (frame == null) throw new ArgumentNullException("pic");
        // Frames are accepted only while sequenceStarted is true; each is converted and written
        // straight into the open sequence.
        if (sequenceStarted) {
                IIOImage image = null;
            try {
                image = toIIOImage(frame);
                getWriter().writeToSequence(image, null);
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    public void endWriteSequence2() {
        // Fails fast when no sequence was marked started. The finally block clears the flag even
        // if the writer fails to close the sequence, so a repeated call reports Not started.
        if (!sequenceStarted) {
            throw new InvalidOperationException("Not started");
        }
        try {
            getWriter().endWriteSequence();
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            sequenceStarted = false;
        }
    }

    private void writeAllFrames(ImageSequence frames) {
        try {
            // A writer that supports sequences gets every frame in order within one prepare/end
            // pair. Any other writer gets only frame 0 as a single image.
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);

                int count = frames.getFrameCount();
                for (int i = 0; i < count; i++) {
                    IIOImage image = toIIOImage(frames.getFrame(i));
                    getWriter().writeToSequence(image, null);
                }
                getWriter().endWriteSequence();
            } else {
                writeImage(frames.getFrame(0));
            }
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    public void writeImage(RasterImage2 frame) {
        try {
            writeIIOImage(toIIOImage(frame), null);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    public void writeImageWithParams(RasterImage2 frame, ImageWriteParam param) {
        try {
            writeIIOImage(toIIOImage(frame), param);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    private void writeIIOImage(IIOImage image, ImageWriteParam param) throws IOException {
        // Checks the input field because setInput3 hands the same object to the writer as its
        // output.
        if (getInput() == null)
            throw new RuntimeException("Output stream not specified");

        // Without parameters the writer uses its defaults. With parameters, the image's own
        // metadata is passed in the stream-metadata position.
        if (param == null) {
            getWriter().write(image);
        } else {
            getWriter().write(image.getMetadata(), image, param);
        }
    }

    private IIOImage toIIOImage(RasterImage2 frame) {
        // Thumbnails come from getImages and the main picture from getImage.
        Image[] images = frame.getImages();
        Image image = frame.getImage();

        // When the frame carries properties, a new BufferedImage is built on the same raster and
        // color model so the properties travel with the image; the pixel data is shared, not
        // copied.
        if(frame.getProperties().size() > 0){
            WritableRaster raster = ((BufferedImage)image).getRaster();
            image = new BufferedImage(((BufferedImage)image).getColorModel(), raster, ((BufferedImage)image).isAlphaPremultiplied(), frame.getProperties());
        }
        return buildIIOImage(image, images, frame.getMetadata());
    }

    private IIOImage buildIIOImage(Image image, Image[] painters, IIOMetadata metadata) {

        IIOImage result;

        ArrayList thumbNails = null;
        // Each painter becomes a thumbnail; with no painters the thumbnail list stays null.
        if (painters != null) {
            thumbNails = new ArrayList(painters.length);
            for (int i = 0; i < painters.length; i++) {
                thumbNails.add(painters[i]);
            }
        }

        // Only a BufferedImage fits into an IIOImage; any other Image type raises
        // NotSupportedException.
        if (image instanceof BufferedImage) {
            result = new IIOImage((BufferedImage) image, thumbNails, metadata);
        } else {
            throw new NotSupportedException("Only raster formats are supported");
        }

        return result;
    }      

    private IIOMetadata getFrameMetadata(int n) {
        // Same input precondition as readFrame. The index is not range-checked here, so the reader
        // decides what a missing frame does.
        if (getInput() == null)
            throw new RuntimeException("Input stream not specified");

        try {
            return getReader().getImageMetadata(n);
        } catch (IOException e) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException(e.getMessage(), e);
        }
    }

    /**
     * Gets the format.
     *
     * @return The internal {@code ImageFormat2.}
     */
    public ImageFormat2 getFormat() {
        return format;
    }

    @Override
    public void dispose() {
        // Disposes and drops the reader and writer. format, input, frameIndex and sequenceStarted
        // keep their values, but later reads or writes find no reader or writer.
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    public void setSequenceStarted(boolean value){
        // Must be true before appendFrame or endWriteSequence2 will run, and it changes how
        // writeFrames treats its frames.
        sequenceStarted = value;
    }

    private static ImageReader createReader(ByteBuffer2 guid) {
        // Returns a fresh built-in reader for six format keys. EMF, WMF and unknown keys give
        // null, which sends callers to the ImageIO fallback.
        if (bmpGuid.equals(guid))
            return new BmpImageReader(null);
        if (pngGuid.equals(guid))
            return new PngImageReader(null);
        if (jpegGuid.equals(guid))
            return new com.belvovio.metadata.internal.c.a.cd.internal.jpegdecoder.JpegImageReader(null);
        if (gifGuid.equals(guid))
            return new IndexedImageReader(null);
        if (tiffGuid.equals(guid))
            return new com.belvovio.metadata.internal.c.a.cd.internal.tiff.TiffImageReader(null);
        if (iconGuid.equals(guid))
            return new IconImageReader(null);

        return null;
    }
    private static ImageWriter createWriter(ByteBuffer2 guid) {
        // Returns a fresh built-in writer for the same six keys as createReader; other keys give
        // null.
        if (bmpGuid.equals(guid))
            return new BmpImageWriter(null);
        if (pngGuid.equals(guid))
            return new ImageWriterAdapter(null);
        if (jpegGuid.equals(guid))
            return new JpegImageWriter(null);
        if (gifGuid.equals(guid))
            return new GifImageWriter(null);
        if (tiffGuid.equals(guid))
            return new com.belvovio.metadata.internal.c.a.cd.internal.tiff.TiffImageWriter(null);
        if (iconGuid.equals(guid))
            return new IconImageWriter(null);

        return null;
    }

    /**
     * Supplies ImageIO readers to CodecSourceBase: the iterator lists readers for a MIME text, and
     * getSpi takes the provider of the first one.
     */
    private static class ReaderSource extends CodecSourceBase
    {
        @Override protected java.util.Iterator createIterator(String mime) {
            return ImageIO.getImageReadersByMIMEType(mime);
        }
        @Override protected ImageReaderWriterSpi getSpi(java.util.Iterator it) {
            return ((ImageReader)it.next()).getOriginatingProvider();
        }
    }

    /**
     * Supplies ImageIO writers to CodecSourceBase in the same way, taking the provider of the
     * first writer listed.
     */
    private static class WriterSource extends CodecSourceBase
    {
        @Override protected java.util.Iterator createIterator(String mime) {
            return ImageIO.getImageWritersByMIMEType(mime);
        }
        @Override protected ImageReaderWriterSpi getSpi(java.util.Iterator it) {
            return ((ImageWriter)it.next()).getOriginatingProvider();
        }
    }

    /**
     * Shared builder of CodecInfo from ImageIO plugins. Subclasses list readers or writers for a
     * MIME text and extract the provider, and buildInfo fills the record the same way for both.
     */
    abstract static class CodecSourceBase {
        protected abstract java.util.Iterator createIterator(String mime);
        protected abstract ImageReaderWriterSpi getSpi(java.util.Iterator it);

        private CodecInfo buildInfo(ByteBuffer2 guidOne, ByteBuffer2 guidTwo, String mime) {
            CodecInfo res = new CodecInfo();
            // The keys are copied into the buffers the new CodecInfo already holds rather than
            // replacing them.
            guidOne.copyTo(res.getGuidOne());
            guidTwo.copyTo(res.getGuidTwo());

            res.setMimeType(mime);

            java.util.Iterator it = null;
            // A runtime failure while asking ImageIO gives no info at all for this entry.
            try {
                it = createIterator(mime);
            } catch (RuntimeException e) {
                return null;
            }

            // With no plugin, the record is returned without a name or description, and buildInfos
            // drops it because its description is null.
            if (it.hasNext()) {
                ImageReaderWriterSpi spi = getSpi(it);

                // The name and extensions come from the first provider only, with the description
                // in the default locale.
                res.setName(spi.getDescription(Locale.getDefault()));
                for (String extension : spi.getFileSuffixes()) {
                    if (res.getDescription() != null) {
                        res.setDescription(res.getDescription() + ";*." + extension);
                    } else {
                        res.setDescription("*." + extension);
                    }
                }

                // Same base flags as buildCodecInfo. The provider's own type decides whether value
                // 2 (reader) or value 1 (writer) is added.
                res.setFlags(65540);

                if (spi instanceof ImageReaderSpi) {
                    res.setFlags(res.getFlags() | 2);
                }
                
                if (spi instanceof ImageWriterSpi) {
                    res.setFlags(res.getFlags() | 1);
                }

                Ref<byte[][]> masks = new Ref<>(null);
                Ref<byte[][]> signatures = new Ref<>(null);
                ImageCodec.getSignatures(formatOf(guidOne), masks, signatures);

                res.setMasks(masks.value);
                res.setSignatures(signatures.value);

                res.setFormatName(StringHelper.join(";", spi.getFormatNames()));
                
                try {
                    // The provider's version text is parsed as a number and cast to int; text that
                    // fails to parse gives version 1.
                    res.setVersion((int)NumericConverter.parseNumber(spi.getVersion()));
                } catch (RuntimeException e) {
                    res.setVersion(1);
                }
            }

            return res;
        }

        HashMap buildInfos() {
            HashMap infos = new HashMap(10);
            // One CodecInfo per MIME entry, keyed by a copy of the format key. Entries sharing a
            // key, such as the two WMF ones, overwrite each other in iteration order.
            for (Object item : mimeTypeMap) {
                KeyValuePair pair = (KeyValuePair) item;
                ByteBuffer2 guidOne = (ByteBuffer2) pair.getValue();
                // The second key is the ImageFormat2's guid, resolved through formatOf, which
                // succeeds for every key in the MIME map.
                CodecInfo info = buildInfo(guidOne, ImageCodec.formatOf(guidOne.copy()).getGuid(), (String)pair.getKey());

                if (info != null && info.getDescription() != null) {
                    infos.put(guidOne.copy(), info);
                }
            }

            return infos;
        }
    }
}
