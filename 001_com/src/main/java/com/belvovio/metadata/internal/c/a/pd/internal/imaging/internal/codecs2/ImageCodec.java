/*
 * Chooses, builds and drives image readers and writers for BMP, PNG, JPEG, GIF, TIFF and ICO data.
 * It uses the built-in codec classes first and falls back to ImageIO providers found by MIME type.
 * Static factories return an ImageCodec that holds one reader or one writer, and setInput then
 * binds that codec to a stream. Reads go through readFrame and readMetadata into an ImageContainer
 * that also carries a resolution. Writes turn containers into IIOImage objects, either as single
 * images or as an ImageIO write sequence. Static tables link format class ids to ImageFormat2
 * values, MIME strings, signature patterns and descriptors, and the reader and writer info maps
 * built from them are cached on first use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp.IcoReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp.IcoWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CodecInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FrameCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BmpReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BmpWriter;
import com.belvovio.metadata.internal.core.shared.pd.internal.imaging.internal.png.PngImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngwriter2.PngImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegdecoding.JpegReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio.RasterImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p673.GifReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p673.GifImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.NumericArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Wraps one ImageIO reader or writer together with the stream it is bound to, the detected format
 * and the read or write position. Factory methods create each instance, and the codec owns the
 * reader or writer it holds until dispose releases it.
 */
public class ImageCodec implements Disposable {
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * The same object is passed to the reader as its input and to the writer as its output, so a
     * null check here guards both reading and writing.
     */
    private Object input = null;
    private ImageFormat2 format = null;
    /**
     * Zero-based index of the frame that readImage decodes; only readNextImage moves it forward.
     */
    private int frameIndex = 0;
    /**
     * When true, writeImages leaves an ImageIO write sequence open so that appendFrame can add
     * frames and endSequence can close it.
     */
    private boolean sequenceMode = false;

    /**
     * Describes each built-in codec, keyed by class id; buildFormatInfo reads its names, suffixes
     * and version. Only six formats have an entry, and emf and wmf have none.
     */
    private static HashMap<ByteFormatter, FormatDescriptor> formatDescriptors = new HashMap<ByteFormatter, FormatDescriptor>(6);

    /**
     * Lazily filled maps from class id to CodecInfo, built once on the first call to
     * getReaderInfos or getWriterInfos and returned as-is on every later call.
     */
    private static HashMap readerInfoCache = null;
    private static HashMap writerInfoCache = null;

    /**
     * Class ids for each format; they key formatDescriptors and the info caches and are the values
     * of mimeToClsid, while toImageFormat and toClassId convert them to and from ImageFormat2.
     */
    static ByteFormatter bmpClsid = new ByteFormatter("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter jpegClsid = new ByteFormatter("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter gifClsid = new ByteFormatter("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter emfClsid = new ByteFormatter("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter wmfClsid = new ByteFormatter("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter tiffClsid = new ByteFormatter("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter pngClsid = new ByteFormatter("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static ByteFormatter icoClsid = new ByteFormatter("557cf407-1a04-11d3-9a73-0000f81ef32e");

    private static final ByteFormatter[] allClsids = {
            bmpClsid,
            jpegClsid,
            gifClsid,
            emfClsid,
            wmfClsid,
            tiffClsid,
            pngClsid,
            icoClsid
    };

    /**
     * Maps a MIME key to a class id; one key can hold several types joined by ", ", and wmf
     * appears under two keys. Each key becomes the name of a CodecInfo and the query string for
     * the ImageIO lookups in CodecInfoBuilder.
     */
    private static final Dictionary2<String, ByteFormatter> mimeToClsid = new Dictionary2<String, ByteFormatter>() {
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpClsid);
            addItem("image/png", pngClsid);
            addItem("image/gif", gifClsid);
            addItem("image/jpeg", jpegClsid);
            addItem("image/tiff", tiffClsid);
            addItem("image/x-emf", emfClsid);
            addItem("windows/metafile", wmfClsid);
            addItem("image/x-wmf", wmfClsid);
            addItem("image/vnd.microsoft.icon, image/x-icon", icoClsid);
        }
    };

    /**
     * Fallback resolutions looked up by the format's string form; getDefaultResolution multiplies
     * both axes by the scale, so Bmp yields 96 * 0.254 = 24.384 and Jpeg yields 72.
     */
    private static final Dictionary2<String, DpiInfo> defaultDpi = new Dictionary2<String, DpiInfo>() {
        {
            addItem("Bmp", new DpiInfo(96, 96, 0.254f));
            addItem("Jpeg", new DpiInfo(72, 72, 1.0f));
            addItem("Png", new DpiInfo(96, 96, 1.0f));
            addItem("Tiff", new DpiInfo(96, 96, 1.0f));
        }
    };

    /**
     * Each pattern array pairs with a mask array of the same shape, row for row;
     * getCodecSignatures hands both to CodecInfo together.
     */
    static byte[][] bmpMagic = new byte[][]{NumericArrays.toBytes(new int[]{0x42, 0x4D}, null)};
    static byte[][] bmpMagicMask = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF}, null)};
    static byte[][] jpegMagic = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xD8}, null)};
    static byte[][] jpegMagicMask = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF}, null)};
    static byte[][] pngMagic = new byte[][]{NumericArrays.toBytes(new int[]{0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}, null)};
    static byte[][] pngMagicMask = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};
    /**
     * GIF and TIFF list two alternative rows each, and their mask arrays list two rows to match.
     */
    static byte[][] gifMagics = new byte[][]{NumericArrays.toBytes(new int[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, null), NumericArrays.toBytes(new int[]{0x47, 0x49, 0x46, 0x38, 0x37, 0x61}, null)};
    static byte[][] gifMagicMasks = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null), NumericArrays.toBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};
    static byte[][] icoMagic = new byte[][]{NumericArrays.toBytes(new int[]{0x00, 0x00, 0x01, 0x00}, null)};
    static byte[][] icoMagicMask = new byte[][]{NumericArrays.toBytes(new int[]{0xff, 0xff, 0xff, 0xff}, null)};
    static byte[][] tiffMagics = new byte[][]{NumericArrays.toBytes(new int[]{73, 73}, null), NumericArrays.toBytes(new int[]{77, 77}, null)};
    static byte[][] tiffMagicMasks = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF}, null), NumericArrays.toBytes(new int[]{0xFF, 0xFF}, null)};
    static byte[][] wmfMagic = new byte[][]{NumericArrays.toBytes(new int[]{0xD7, 0xCD, 0xC6, 0x9A}, null)};
    static byte[][] wmfMagicMask = new byte[][]{NumericArrays.toBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, null)};
    // 40 bytes of header, then the " EMF" signature
    static byte[][] emfHeaderPattern = new byte[][]{NumericArrays.toBytes(new int[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x20, 0x45, 0x4D, 0x46}, null)};
    /**
     * The mask is zero over the 40 leading bytes and nonzero only over the last four, matching the
     * layout described for the pattern above.
     */
    static byte[][] emfHeaderMask = new byte[][]{NumericArrays.toBytes(new int[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    static {
        // Filled once when the class loads. Index 0 of the name array describes the reader and
        // index 1 the writer, and every entry has version 1.
        formatDescriptors.put(bmpClsid, new FormatDescriptor(new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        formatDescriptors.put(pngClsid, new FormatDescriptor(new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        formatDescriptors.put(jpegClsid, new FormatDescriptor(new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}));
        formatDescriptors.put(gifClsid, new FormatDescriptor(new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        formatDescriptors.put(tiffClsid, new FormatDescriptor(new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        formatDescriptors.put(icoClsid, new FormatDescriptor(new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    /**
     * Instances come only from the static factories, which attach a reader or a writer before
     * returning.
     */
    protected ImageCodec() {
    }

    public ImageReader getReader() {
        return reader;
    }

    /**
     * Stores the reader and, if its provider is known, derives the format from the provider's MIME
     * types. Passing null only clears the field and leaves format unchanged, which dispose relies
     * on.
     */
    void setReader(ImageReader value) {
        reader = value;
        if (reader == null) {
            return;
        }

        if (reader.getOriginatingProvider() != null) {
            format = findFormatByMimeTypes(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return writer;
    }

    /**
     * Mirrors setReader for writers; the format lookup still searches the reader info map, through
     * findFormatByMimeTypes.
     */
    void setWriter(ImageWriter value) {
        writer = value;
        if (writer == null) {
            return;
        }

        if (writer.getOriginatingProvider() != null) {
            format = findFormatByMimeTypes(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * Forwards the stream only to a reader or writer that is already attached, so a reader or
     * writer set later does not receive it. A null value is stored but not forwarded.
     */
    public void setInput(Object value) {
        input = value;
        if (input == null) {
            return;
        }

        if (getReader() != null) {
            getReader().setInput(input);
        }
        if (getWriter() != null) {
            getWriter().setOutput(input);
        }
    }

    /**
     * Tries signature sniffing with the built-in readers first; if no signature matches or the
     * header cannot be read, it takes the first ImageIO reader that claims the stream. The result
     * is null when neither finds a reader.
     */
    public static ImageCodec open(ImageInputStream input) {
        ImageCodec codec = detectFormat(input);
        if (codec == null) {
            codec = readerFromIterator(ImageIO.getImageReaders(input));
        }

        return codec;
    }

    /**
     * Reads the first eight bytes, then rewinds with mark and reset so that the chosen reader
     * later starts at the very beginning of the stream.
     */
    private static ImageCodec detectFormat(ImageInputStream input) {
        ByteFormatter clsid = null;
        try {
            // Sniff the file signature from the first eight bytes
            byte[] header = new byte[8];
            input.mark();
            input.readFully(header);
            input.reset();

            // The checks run in order and the first match wins, so the two-byte BMP and JPEG tests
            // are tried before the longer PNG and GIF ones.
            if (header[0] == 'B' && header[1] == 'M') {
                clsid = bmpClsid.getKey();
            } else if (header[0] == (byte) 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G' && header[4] == 0x0D && header[5] == 0x0A && header[6] == 0x1A && header[7] == 0x0A) {
                clsid = pngClsid.getKey();
            } else if (header[0] == (byte) 0xFF && header[1] == (byte) 0xD8) {
                clsid = jpegClsid.getKey();
            } else if (header[0] == 'G' && header[1] == 'I' && header[2] == 'F' && header[3] == '8' && (header[4] == '7' || header[4] == '9') && header[5] == 'a') {
                clsid = gifClsid.getKey();
            } else if ((header[0] == 'I' && header[1] == 'I' && header[2] == '*' && header[3] == '\0')
                    || (header[0] == 'M' && header[1] == 'M' && header[2] == '\0' && header[3] == '*')) {
                // The TIFF test accepts either byte order: "II" followed by '*' and 0, or "MM"
                // followed by 0 and '*'.
                clsid = tiffClsid.getKey();
            } else if (header[0] == 0 && header[1] == 0 && header[3] == 0 && (header[2] == 1 || header[2] == 2) && header[4] > 0) {
                // ICO needs zero bytes 0, 1 and 3, byte 2 equal to 1 or 2, and a positive byte 4.
                // Because Java bytes are signed, byte 4 must be between 1 and 127.
                clsid = icoClsid.getKey();
            } else {
                // An unknown signature returns null so that open moves on to its ImageIO probe.
                return null;
            }
        } catch (IOException ex) {
            // This also covers a stream shorter than eight bytes, where readFully throws
            // EOFException, which is an IOException.
            return null;
        }

        // The class id chosen above is always one of the six with a built-in reader, so
        // createReader returns a codec here; the caller still has to call setInput.
        return createReader(clsid);
    }

    /**
     * A null or unknown format maps to ByteFormatter.empty, which createReader cannot match. The
     * request then goes to createReaderOrThrow, which throws NotSupportedException if ImageIO
     * offers no reader either.
     */
    public static ImageCodec createReaderForFormat(ImageFormat2 requestedFormat) {
        ByteFormatter clsid = toClassId(requestedFormat).getKey();

        ImageCodec codec = createReader(clsid);
        if (codec == null) {
            codec = createReaderOrThrow(clsid);
        }

        return codec;
    }

    /**
     * Returns null for class ids without a built-in reader, such as emf and wmf.
     */
    private static ImageCodec createReader(ByteFormatter clsid) {
        ImageReader reader = createReaderInstance(clsid);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            // Set after setReader so that the format taken from the class id replaces whatever
            // setReader derived from the provider.
            codec.format = toImageFormat(clsid);
            return codec;
        }

        return null;
    }

    /**
     * Any failure in the lookup is swallowed, including the NotSupportedException from
     * getReaderInfo, so every failed path ends in the single exception below. The message names
     * the format, or the raw class id when the id maps to no format.
     */
    private static ImageCodec createReaderOrThrow(ByteFormatter clsid) {
        ImageCodec codec = null;
        try {

            // Asks ImageIO for readers matching the MIME types recorded in the cached reader info
            // for this class id.
            codec = readerFromIterator(ImageIO.getImageReadersByMIMEType(getReaderInfo(clsid.getKey()).getMimeTypes()));

        } catch (Exception ex) {
        }

        if (codec == null) {
            ImageFormat2 format = toImageFormat(clsid.getKey());
            String typeName = format != null ? format.toString() : clsid.toString();
            throw new NotSupportedException(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{typeName}));
        }

        return codec;
    }

    /**
     * Uses only the first provider the iterator yields; an empty iterator gives null.
     */
    private static ImageCodec readerFromIterator(Iterator it) {
        if (!it.hasNext()) {
            return null;
        }

        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader) it.next());
        return codec;
    }

    /**
     * Unknown or null formats reach createWriter as the key of ByteFormatter.empty.
     */
    public static ImageCodec createWriterForFormat(ImageFormat2 requestedFormat) {
        return createWriter(toClassId(requestedFormat).getKey());
    }

    /**
     * Prefers a built-in writer, then an ImageIO writer found by MIME type, and otherwise throws
     * NotSupportedException.
     */
    public static ImageCodec createWriter(ByteFormatter clsid) {
        ImageCodec codec = tryCreateWriter(clsid);
        if (codec == null) {
            try {
                // getWriterInfo substitutes the PNG entry for a class id it does not know, so in
                // that case this search looks for writers of the PNG MIME types.
                codec = writerFromIterator(ImageIO.getImageWritersByMIMEType(getWriterInfo(clsid).getMimeTypes()));
            } catch (Exception ex) {
            }
            if (codec == null) {
                ImageFormat2 format = toImageFormat(clsid);
                String typeName = format != null ? format.toString() : clsid.toString();
                throw new NotSupportedException(StringHelper.format("The '{0}' format encoder is not installed.", new Object[]{typeName}));
            }
        }

        return codec;
    }

    /**
     * Like createReader, this sets format explicitly after setWriter so that the class id decides
     * it.
     */
    private static ImageCodec tryCreateWriter(ByteFormatter clsid) {
        ImageWriter writer = createWriterInstance(clsid);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = toImageFormat(clsid);
            return codec;
        }

        return null;
    }

    /**
     * Takes the first ImageIO writer the iterator yields, or returns null if there is none.
     */
    private static ImageCodec writerFromIterator(Iterator it) {
        if (!it.hasNext()) {
            return null;
        }

        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) it.next());
        return codec;
    }

    /**
     * Builds the map in two passes. The first adds built-in codecs, one per mimeToClsid entry that
     * has a built-in reader; the second adds ImageIO-derived entries only for class ids still
     * missing.
     */
    public static HashMap getReaderInfos() {
        if (readerInfoCache == null) {
            HashMap result = new HashMap(10);
            {
                Iterator iterator0 = mimeToClsid.iterator();
                while (iterator0.hasNext()) {
                    DictionaryEntry2 idPair = (DictionaryEntry2) iterator0.next();
                    ByteFormatter clsid = (ByteFormatter) idPair.getValue();
                    CodecInfo info = buildFormatInfo(clsid, (String) idPair.getKey(), true);
                    // Entries without a filter are skipped, which keeps only codecs that produced
                    // at least one file suffix.
                    if (info != null && info.getFilter() != null) {
                        result.put(clsid.getKey(), info);
                    }
                }
            }

            // Built-in codecs take precedence over the ones registered with ImageIO
            HashMap<ByteFormatter, CodecInfo> imageIOInfos = new ReaderInfoBuilder().buildInfoMap();
            {
                // Only class ids absent from the map after the first pass are added here, for
                // example an emf or wmf reader registered with ImageIO.
                for (ByteFormatter clsid : imageIOInfos.keySet()) {
                    if (!result.containsKey(clsid.clone())) {
                        result.put(clsid.clone(), imageIOInfos.get(clsid));
                    }
                }
            }

            // From here on every call returns this same map without rebuilding it.
            readerInfoCache = result;
        }

        return readerInfoCache;
    }

    /**
     * Same two-pass scheme as getReaderInfos, but the first pass uses built-in writers and the
     * second ImageIO writers.
     */
    public static HashMap getWriterInfos() {
        if (writerInfoCache == null) {
            HashMap result = new HashMap(10);
            {
                Iterator iterator0 = mimeToClsid.iterator();
                while (iterator0.hasNext()) {
                    DictionaryEntry2 idPair = (DictionaryEntry2) iterator0.next();
                    ByteFormatter clsid = (ByteFormatter) idPair.getValue();
                    CodecInfo info = buildFormatInfo(clsid, (String) idPair.getKey(), false);
                    if (info != null && info.getFilter() != null) {
                        result.put(clsid.getKey(), info);
                    }
                }
            }

            // Class ids already filled by the first pass keep their built-in entry.
            HashMap<ByteFormatter, CodecInfo> imageIOInfos = new WriterInfoBuilder().buildInfoMap();
            {
                Iterator iterator0 = imageIOInfos.keySet().iterator();
                while (iterator0.hasNext()) {
                    ByteFormatter clsid = (ByteFormatter) iterator0.next();
                    if (!result.containsKey(clsid.clone())) {
                        result.put(clsid.getKey(), imageIOInfos.get(clsid));
                    }
                }
            }

            writerInfoCache = result;
        }

        return writerInfoCache;
    }

    /**
     * Describes one built-in codec as a CodecInfo, using the descriptor table for names, suffixes
     * and version and the static signature tables for masks and patterns. It returns null when no
     * built-in reader or writer exists for the class id.
     */
    private static CodecInfo buildFormatInfo(ByteFormatter clsid, String mimeType, boolean isRead) {
        CodecInfo info = new CodecInfo();
        info.setClsid(clsid.getKey());
        info.setFormatId(toImageFormat(clsid.getKey()).getClassId().getKey());
        info.setName(mimeType);

        ImageReader spi1 = null;
        ImageWriter spi2 = null;
        if (isRead) {
            spi1 = createReaderInstance(clsid.getKey());
        } else {
            spi2 = createWriterInstance(clsid.getKey());
        }


        // Formats without a built-in codec, namely emf and wmf, return here before
        // formatDescriptors is consulted, because that table has no entry for them.
        if (spi1 == null && spi2 == null) {
            return null;
        }

        FormatDescriptor desc = formatDescriptors.get(clsid.getKey());
        // The description comes from the descriptor's name array, where index 0 holds the reader
        // text and index 1 the writer text.
        info.setDescription(isRead ? desc.readerNames[0] : desc.readerNames[1]);

        // Builds a semicolon-separated filter; JPEG's suffixes jpg and jpeg give "*.jpg;*.jpeg".
        for (String fileSuffix : desc.fileSuffixes) {
            if (info.getFilter() != null) {
                info.setFilter(info.getFilter() + ";*." + fileSuffix);
            } else {
                info.setFilter("*." + fileSuffix);
            }
        }

        // Base flags, plus 2 for a decoder or 1 for an encoder
        info.setFlags(65540);
        if (spi1 != null) {
            info.setFlags(info.getFlags() | 2);
        } else {
            info.setFlags(info.getFlags() | 1);
        }

        // The holders receive the mask and pattern arrays matching this format, as selected by
        // getCodecSignatures.
        Holder<byte[][]> outMasks = new Holder<byte[][]>(null);
        Holder<byte[][]> outPatterns = new Holder<byte[][]>(null);
        getCodecSignatures(toImageFormat(clsid), outMasks, outPatterns);
        info.setMasks(outMasks.value);
        info.setMagics(outPatterns.value);
        // Joins the descriptor's format names; for JPEG the result is "JPEG;jpeg;JPG;jpg".
        info.setFormatNames(StringHelper.join(";", desc.formatNames));

        info.setVersion(desc.version);
        return info;
    }

    /**
     * Never throws for a missing class id: it falls back to the PNG writer entry, and the result
     * is null only if that entry is missing too.
     */
    public static CodecInfo getWriterInfo(ByteFormatter clsid) {
        CodecInfo result = (CodecInfo) getWriterInfos().get((clsid));
        if (result == null) {
            result = (CodecInfo) getWriterInfos().get(pngClsid);
        }

        return result;
    }

    /**
     * Unlike getWriterInfo, a missing entry throws NotSupportedException instead of falling back
     * to another format.
     */
    static CodecInfo getReaderInfo(ByteFormatter clsid) {
        CodecInfo result = (CodecInfo) getReaderInfos().get((clsid));
        if (result == null) {
            ImageFormat2 format = toImageFormat(clsid);
            String typeName = format != null ? format.toString() : clsid.toString();
            throw new NotSupportedException(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{typeName}));
        }

        return result;
    }

    /**
     * Returns the format of the first reader info whose MIME types include any of the given ones.
     * Because the info map is a HashMap, the order in which entries are tried is not fixed.
     */
    private static ImageFormat2 findFormatByMimeTypes(String[] mimeTypes) {
        Iterator iterator = getReaderInfos().values().iterator();
        while (iterator.hasNext()) {
            CodecInfo info = (CodecInfo) iterator.next();
            for (String mimeType : mimeTypes) {
                if (info.getMimeTypes().contains(mimeType)) {
                    return toImageFormat(info.getClsid());
                }
            }
        }

        return null;
    }

    /**
     * Maps a class id to its ImageFormat2 by comparing it against each known id in turn; an
     * unknown id gives null.
     */
    public static ImageFormat2 toImageFormat(ByteFormatter classId) {
        if (classId.equals(bmpClsid.getKey())) {
            return ImageFormat2.bmp();
        }

        if (classId.equals(jpegClsid.getKey())) {
            return ImageFormat2.jpeg();
        }

        if (classId.equals(gifClsid.getKey())) {
            return ImageFormat2.gif();
        }

        if (classId.equals(emfClsid.getKey())) {
            return ImageFormat2.emf();
        }

        if (classId.equals(wmfClsid.getKey())) {
            return ImageFormat2.wmf();
        }

        if (classId.equals(tiffClsid.getKey())) {
            return ImageFormat2.tiff();
        }

        if (classId.equals(pngClsid.getKey())) {
            return ImageFormat2.png();
        }

        if (classId.equals(icoClsid.getKey())) {
            return ImageFormat2.ico();
        }

        return null;
    }

    /**
     * Inverse of toImageFormat, comparing format class ids; null or unknown formats give
     * ByteFormatter.empty instead of null.
     */
    public static ByteFormatter toClassId(ImageFormat2 format) {
        if (format == null) {
            return ByteFormatter.empty;
        }

        if (format.getClassId().equals(ImageFormat2.bmp().getClassId())) {
            return bmpClsid;
        }

        if (format.getClassId().equals(ImageFormat2.jpeg().getClassId())) {
            return jpegClsid;
        }

        if (format.getClassId().equals(ImageFormat2.gif().getClassId())) {
            return gifClsid;
        }

        if (format.getClassId().equals(ImageFormat2.emf().getClassId())) {
            return emfClsid;
        }

        if (format.getClassId().equals(ImageFormat2.wmf().getClassId())) {
            return wmfClsid;
        }

        if (format.getClassId().equals(ImageFormat2.tiff().getClassId())) {
            return tiffClsid;
        }

        if (format.getClassId().equals(ImageFormat2.png().getClassId())) {
            return pngClsid;
        }

        if (format.getClassId().equals(ImageFormat2.ico().getClassId())) {
            return icoClsid;
        }

        return ByteFormatter.empty;
    }

    /**
     * Fills both holders with the signature arrays for the format. A null format leaves the
     * holders untouched, and an unknown one gets empty arrays.
     */
    public static void getCodecSignatures(ImageFormat2 inputFormat, Holder<byte[][]> outMasks, Holder<byte[][]> outPatterns) {
        if (inputFormat == null) {
            return;
        }

        if (inputFormat.getClassId().equals(ImageFormat2.bmp().getClassId().getKey())) {
            outMasks.value = bmpMagicMask;
            outPatterns.value = bmpMagic;
        } else if (inputFormat.getClassId().equals(ImageFormat2.jpeg().getClassId().getKey())) {
            outMasks.value = jpegMagicMask;
            outPatterns.value = jpegMagic;
        } else if (inputFormat.getClassId().equals(ImageFormat2.gif().getClassId().getKey())) {
            outMasks.value = gifMagicMasks;
            outPatterns.value = gifMagics;
        } else if (inputFormat.getClassId().equals(ImageFormat2.emf().getClassId().getKey())) {
            outMasks.value = emfHeaderMask;
            outPatterns.value = emfHeaderPattern;
        } else if (inputFormat.getClassId().equals(ImageFormat2.wmf().getClassId().getKey())) {
            outMasks.value = wmfMagicMask;
            outPatterns.value = wmfMagic;
        } else if (inputFormat.getClassId().equals(ImageFormat2.tiff().getClassId().getKey())) {
            outMasks.value = tiffMagicMasks;
            outPatterns.value = tiffMagics;
        } else if (inputFormat.getClassId().equals(ImageFormat2.png().getClassId().getKey())) {
            outMasks.value = pngMagicMask;
            outPatterns.value = pngMagic;
        } else if (inputFormat.getClassId().equals(ImageFormat2.ico().getClassId().getKey())) {
            outMasks.value = icoMagicMask;
            outPatterns.value = icoMagic;
        } else {
            // Empty arrays rather than null, so callers can iterate the result without a null
            // check.
            outMasks.value = new byte[0][];
            outPatterns.value = new byte[0][];
        }
    }

    /**
     * GIF and ICO have their own compression types; every other format, and a codec with no known
     * format, reports the standard type.
     */
    private CompressionType getCompression() {
        if (getFormat() == null) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.bmp().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.jpeg().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.gif().getClassId().getKey())) {
            return CompressionType.gif();
        }

        if (getFormat().getClassId().equals(ImageFormat2.emf().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.wmf().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.tiff().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.png().getClassId().getKey())) {
            return CompressionType.standard();
        }

        if (getFormat().getClassId().equals(ImageFormat2.ico().getClassId().getKey())) {
            return CompressionType.ico();
        }

        return CompressionType.standard();
    }

    /**
     * Decodes the current frame and wraps it with its metadata, a resolution and a compression
     * type. It returns null when frameIndex is past the last frame.
     */
    public ImageContainer readImage() {
        Image frame = readFrame(frameIndex);
        if (frame == null) {
            return null;
        }

        Image[] thumbnails = null;
        IIOMetadata metadata = null;

        // A failure while reading metadata is ignored, and the container is then built with null
        // metadata.
        try {
            metadata = readMetadata(frameIndex);
        } catch (RuntimeException x) {
        }

        // Resolution from the decoded image, else from the stream, else the format's default
        float[] dpi = null;
        // The dpiX and dpiY image properties take priority; when dpiX is undefined, the resolution
        // is parsed from the input stream.
        Object dpix = ((BufferedImage) frame).getProperty("dpiX");
        if (!dpix.equals(Image.UndefinedProperty)) {
            float dpiX = (Float) dpix;
            float dpiY = (Float) ((BufferedImage) frame).getProperty("dpiY");

            dpi = new float[]{dpiX, dpiY};
        } else {
            // An empty result from the stream means no resolution was found, so the per-format
            // default applies, which is {0, 0} for formats without an entry.
            dpi = CodecSupport.readDpi((ImageInputStream) getInput());
            if (dpi.length == 0) {
                dpi = getDefaultResolution();
            }
        }

        ImageContainer container = new ImageContainer(frame, thumbnails, getFormat(), dpi[0], dpi[1], getCompression());
        container.setMetadata(metadata);

        // Only depths above 32 bits record a pixelFormat property: 48 picks one constant and any
        // other depth, such as 64, picks the other. toIIOImage later carries this property through
        // to writing.
        Object bpx = ((BufferedImage) frame).getProperty("bitspPixel");
        if (!bpx.equals(Image.UndefinedProperty)) {
            int bits = (Integer) bpx;
            if (bits > 32) {
                container.setProperty("pixelFormat", Integer.valueOf(bits == 48 ? 2498570 : 3424269));
            }
        }

        return container;
    }

    /**
     * Looks up the default by the format's string form; a missing format or a name with no entry
     * gives {0, 0}.
     */
    private float[] getDefaultResolution() {
        DpiInfo[] value = new DpiInfo[]{null};
        if (getFormat() != null)
            defaultDpi.tryGetValue(getFormat().toString(), value);

        DpiInfo info = value[0];
        if (info == null) {
            return new float[]{0, 0};
        }

        float[] dpi = new float[2];
        {
            // Each axis is scaled separately; Bmp's 96 with scale 0.254 gives 24.384 on both axes.
            dpi[0] = info.dpiX * info.scale;
            dpi[1] = info.dpiY * info.scale;
        }

        return dpi;
    }

    /**
     * Advances before reading, so the first call after opening reads frame 1. The index stays
     * advanced even when the result is null.
     */
    public ImageContainer readNextImage() {
        frameIndex++;
        return readImage();
    }

    /**
     * Returns null past the last frame instead of letting the reader fail, and wraps IOException
     * in the library's own IOException type.
     */
    private Image readFrame(int frame) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        if (!hasFrame(frame)) {
            return null;
        }

        try {
            return getReader().read(frame);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * Passes true to getNumImages, which allows the reader to scan the stream to count frames.
     */
    private boolean hasFrame(int frame) {
        try {
            return frame < getReader().getNumImages(true);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * Does nothing for a null or empty collection. In sequence mode only the first frame is
     * written, and the sequence is left open for appendFrame and endSequence.
     */
    public void writeImages(FrameCollection frames) {
        if (frames == null || frames.size() == 0) {
            return;
        }

        // If the writer cannot write sequences, sequence mode is switched off and the first frame
        // is written as a plain image instead.
        if (sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);
                    IIOImage iioImage = toIIOImage(frames.get(0));
                    getWriter().writeToSequence(iioImage, null);
                } catch (IOException ex) {
                    throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                            ex);
                }
            } else {
                setSequenceMode(false);
                writeImage(frames.get(0));
            }
        } else {
            // Outside sequence mode, the whole collection is written and the sequence closed in a
            // single call.
            writeSequence(frames);
        }
    }

    /**
     * Only prepares the writer and does not set sequenceMode; appendFrame and endSequence work
     * only after setSequenceMode(true).
     */
    public void beginSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * Adds one frame to an already-prepared sequence. A null frame throws ArgumentNullException,
     * and calling this outside sequence mode throws InvalidOperationException.
     */
    public void appendFrame(ImageContainer pic) {
        if (pic == null) {
            throw new ArgumentNullException("pic");
        }

        if (sequenceMode) {
            try {
                IIOImage iioImage = toIIOImage(pic);
                getWriter().writeToSequence(iioImage, null);
            } catch (IOException ex) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                        ex);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    /**
     * Throws if no sequence is active; otherwise it closes the writer's sequence.
     */
    public void endSequence() {
        if (!sequenceMode) {
            throw new InvalidOperationException("Not started");
        }
        try {
            getWriter().endWriteSequence();
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        } finally {
            // Cleared in finally, so a failed close still leaves the codec out of sequence mode.
            sequenceMode = false;
        }
    }

    /**
     * Writes every frame and ends the sequence when the writer supports it; otherwise only the
     * first frame is written.
     */
    private void writeSequence(FrameCollection frames) {
        try {
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);
                int len = frames.size();
                for (int i = 0; i < len; i++) {
                    IIOImage image = toIIOImage(frames.get(i));
                    getWriter().writeToSequence(image, null);
                }
                getWriter().endWriteSequence();
            } else {
                writeImage(frames.get(0));
            }
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * Writes a single image with the writer's default parameters.
     */
    public void writeImage(ImageContainer pic) {
        try {
            IIOImage image = toIIOImage(pic);
            writeIIOImage(image, null);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * Same as writeImage, but passes the given parameters to the writer.
     */
    public void writeImageWithParams(ImageContainer pic, ImageWriteParam writerParams) {
        try {
            IIOImage image = toIIOImage(pic);
            writeIIOImage(image, writerParams);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    /**
     * The input field doubles as the output target, so a missing stream is reported here as a
     * missing output.
     */
    private void writeIIOImage(IIOImage image, ImageWriteParam writerParams) throws IOException {
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }

        if (writerParams == null) {
            getWriter().write(image);
        } else {
            getWriter().write(image.getMetadata(), image, writerParams);
        }
    }

    /**
     * When the container carries properties, the main image is rebuilt around the same raster and
     * color model with those properties attached, so values such as pixelFormat reach the writer.
     */
    private IIOImage toIIOImage(ImageContainer pic) {
        Image[] thumbs = pic.getImages();
        Image mainImage = pic.getImage();
        if (pic.getProperties().size() > 0) {
            mainImage = new BufferedImage(((BufferedImage) mainImage).getColorModel(), ((BufferedImage) mainImage).getRaster(), ((BufferedImage) mainImage).isAlphaPremultiplied(), pic.getProperties());
        }

        return buildIIOImage(mainImage, thumbs, pic.getMetadata());
    }

    /**
     * Copies the thumbnail array into a list, leaving it null when there are none. Only
     * BufferedImage main images can be wrapped; anything else throws NotSupportedException.
     */
    private IIOImage buildIIOImage(Image mainImage, Image[] thumbs, IIOMetadata metadata) {
        ArrayList thumbnails = null;
        if (thumbs != null) {
            thumbnails = new ArrayList(thumbs.length);
            for (int i = 0; i < thumbs.length; i++) {
                thumbnails.add(thumbs[i]);
            }
        }

        if (mainImage instanceof BufferedImage) {
            return new IIOImage((BufferedImage) mainImage, thumbnails, metadata);
        }

        throw new NotSupportedException("Only raster formats are supported");
    }

    /**
     * Reads per-frame metadata from the reader and wraps IOException in the library's own type; it
     * throws when no input has been set.
     */
    private IIOMetadata readMetadata(int frameIndex) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        try {
            return getReader().getImageMetadata(frameIndex);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(),
                    ex);
        }
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    /**
     * Disposes and clears both the reader and the writer; a second call finds both null and does
     * nothing. The format field is kept.
     */
    @Override
    public void dispose() {
        if (getReader() != null) {
            getReader().dispose();
            setReader(null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter(null);
        }
    }

    /**
     * Must be set to true before writeImages or appendFrame for frames to go into an open
     * sequence.
     */
    public void setSequenceMode(boolean value) {
        sequenceMode = value;
    }

    /**
     * Creates a fresh built-in reader for six of the formats and returns null for emf, wmf and
     * unknown ids. Each reader is constructed with a null provider argument.
     */
    private static ImageReader createReaderInstance(ByteFormatter clsid) {
        if (bmpClsid.equals(clsid)) {
            return new BmpReader(null);
        }
        if (pngClsid.equals(clsid)) {
            return new PngImageReader(null);
        }
        if (jpegClsid.equals(clsid)) {
            return new JpegReader(null);
        }
        if (gifClsid.equals(clsid)) {
            return new GifReader(null);
        }
        if (tiffClsid.equals(clsid)) {
            return new TiffReader(null);
        }
        if (icoClsid.equals(clsid)) {
            return new IcoReader(null);
        }
        return null;
    }

    /**
     * Writer counterpart of createReaderInstance, covering the same six formats.
     */
    private static ImageWriter createWriterInstance(ByteFormatter clsid) {
        if (bmpClsid.equals(clsid)) {
            return new BmpWriter(null);
        }
        if (pngClsid.equals(clsid)) {
            return new PngImageWriter(null);
        }
        if (jpegClsid.equals(clsid)) {
            return new RasterImageWriter(null);
        }
        if (gifClsid.equals(clsid)) {
            return new GifImageWriter(null);
        }
        if (tiffClsid.equals(clsid)) {
            return new TiffWriter(null);
        }
        if (icoClsid.equals(clsid)) {
            return new IcoWriter(null);
        }
        return null;
    }

    /**
     * Builds CodecInfo entries from ImageIO providers. Subclasses supply the provider lookup by
     * MIME string and the step that takes one provider from the iterator.
     */
    abstract static class CodecInfoBuilder {
        protected abstract Iterator getCodecIterator(String name);

        protected abstract ImageReaderWriterSpi getProvider(Iterator it);

        /**
         * Returns null if the lookup throws a RuntimeException. An empty iterator yields an info
         * with a null filter, which buildInfoMap then drops.
         */
        private CodecInfo buildCodecInfo(ByteFormatter clsid, ByteFormatter formatId, String name) {
            CodecInfo info = new CodecInfo();
            info.setClsid(clsid.getKey());
            info.setFormatId(formatId.getKey());
            info.setName(name);

            Iterator cIter = null;
            try {
                cIter = getCodecIterator(name);
            } catch (RuntimeException x) {
                return null;
            }
            // Only the first registered provider is described
            while (cIter.hasNext()) {
                ImageReaderWriterSpi spi = getProvider(cIter);
                info.setDescription(spi.getDescription(Locale.getDefault()));

                // Suffixes are joined in the provider's order, in the same "*.a;*.b" form as
                // buildFormatInfo.
                for (String fileSuffix : spi.getFileSuffixes()) {
                    if (info.getFilter() != null) {
                        info.setFilter(info.getFilter() + ";*." + fileSuffix);
                    } else {
                        info.setFilter("*." + fileSuffix);
                    }
                }

                info.setFlags(65540);
                // A provider can set both bits if it is a reader and a writer provider at once.
                if (spi instanceof ImageReaderSpi) {
                    info.setFlags(info.getFlags() | 2);
                }
                if (spi instanceof ImageWriterSpi) {
                    info.setFlags(info.getFlags() | 1);
                }

                Holder<byte[][]> outMasks = new Holder<byte[][]>(null);
                Holder<byte[][]> outPatterns = new Holder<byte[][]>(null);
                getCodecSignatures(toImageFormat(clsid), outMasks, outPatterns);
                info.setMasks(outMasks.value);
                info.setMagics(outPatterns.value);
                info.setFormatNames(StringHelper.join(";", spi.getFormatNames()));
                try {
                    // The int cast truncates toward zero, so a version converting to 2.7 gives 2;
                    // a conversion that throws a RuntimeException gives 1.
                    info.setVersion((int) TypeConverter.toDouble(spi.getVersion()));
                } catch (RuntimeException x) {
                    info.setVersion(1);
                }

                break;
            }

            return info;
        }

        /**
         * Builds one info per mimeToClsid entry and keys it by class id. When several entries
         * share an id, as wmf does, a later put replaces an earlier one.
         */
        HashMap buildInfoMap() {
            HashMap ccList = new HashMap(10);
            Iterator iterator0 = mimeToClsid.iterator();
            while (iterator0.hasNext()) {
                DictionaryEntry2 idPair = (DictionaryEntry2) iterator0.next();
                ByteFormatter clsid = (ByteFormatter) idPair.getValue();
                // Every class id in mimeToClsid maps to a non-null format, so getClassId here has
                // a value to work on.
                CodecInfo info = buildCodecInfo(clsid, toImageFormat(clsid.getKey()).getClassId(), (String) idPair.getKey());
                if (info != null && info.getFilter() != null) {
                    ccList.put(clsid.getKey(), info);
                }
            }

            return ccList;
        }
    }

    /**
     * Fixed per-format data for the built-in codecs, read only by buildFormatInfo.
     */
    private static class FormatDescriptor {
        String[] readerNames;
        int version;
        String[] fileSuffixes;
        String[] formatNames;
        String[] mimeTypes;

        private FormatDescriptor(String[] readerNames, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.readerNames = readerNames;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Looks up ImageIO writers by MIME string; each call to getProvider consumes one writer from
     * the iterator.
     */
    private static class WriterInfoBuilder extends CodecInfoBuilder {
        @Override
        protected Iterator getCodecIterator(String mimeType) {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator it) {
            ImageWriter writer = (ImageWriter) it.next();
            return writer.getOriginatingProvider();
        }
    }

    /**
     * Looks up ImageIO readers by MIME string; each call to getProvider consumes one reader from
     * the iterator.
     */
    private static class ReaderInfoBuilder extends CodecInfoBuilder {
        @Override
        protected Iterator getCodecIterator(String mimeType) {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator it) {
            ImageReader reader = (ImageReader) it.next();
            return reader.getOriginatingProvider();
        }
    }

    /**
     * Base horizontal and vertical resolution plus a factor that getDefaultResolution applies to
     * both axes.
     */
    private static class DpiInfo {
        public int dpiX;
        public int dpiY;
        public float scale;

        private DpiInfo(int dpiX, int dpiY, float scale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.scale = scale;
        }
    }
}
