/*
 * Wraps one javax.imageio reader or writer for a set of raster formats identified by GUID. It
 * turns frames that were read into RasterImage objects and writes RasterImage frames out. Static
 * factories choose the codec. fromStream tries the built-in readers by matching the leading bytes,
 * then falls back to the first ImageIO reader for the stream. fromFormat and createWriter try the
 * built-in classes first, then an ImageIO reader or writer found by MIME type. The decoder and
 * encoder tables are built lazily from mimeTypes, first from built-in codecs and then from
 * registered ImageIO providers, and also serve to derive the format of any attached reader or
 * writer. After a factory returns, setInput6 must bind the stream before any read or write call.
 */
package com.belvovio.metadata.internal.imageio.codec;

import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.lib.imaging.core.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.lib.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.lib.imaging.core.exceptions.ImageIOException;
import com.belvovio.metadata.internal.lib.imaging.core.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.lib.imaging.core.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.convert.ValueHolder;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.Encoder;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.ImageCodecInfo;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.ImageFrameList;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.PixelSampleType;
import com.belvovio.metadata.internal.lib.imaging.core.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.lib.imaging.core.internal.gif.GifImageReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.gif.GifImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.BytesHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.icon.IconImageReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.icon.IconImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpegio.JpegImageReader;
import com.belvovio.metadata.internal.c.a.s.internal.jpegio.JpegImageWriter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.png.PngImageReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pngencoder.PngImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.tiffwriter.TiffImageReader;
import com.belvovio.metadata.internal.c.a.s.internal.tiffwriter.TiffImageWriter;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.CultureUtil;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.Disposable;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.Guid;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.lib.imaging.core.ms.System.ValueConverter;
import com.belvovio.metadata.internal.lib.imaging.core.ms.core.System.Drawing.imagecodecs.jpeg.JpegNativeReader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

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
 * Each factory attaches either a reader or a writer, so an instance normally serves one direction;
 * the reading state (frameIndex) and the writing state (writingSequence) live side by side.
 */
public class ImageIoCodec implements Disposable {
    private ImageReader imageReader = null;
    private ImageWriter imageWriter = null;
    /**
     * The read and write paths only check this for null, but buildImage casts it to
     * ImageInputStream when DPI has to be read from the stream.
     */
    private Object input = null;
    /**
     * Set from the provider's MIME types whenever a reader or writer with a provider is attached,
     * then overwritten with the GUID's format by createReader and createWriterOf; it is kept after
     * dispose.
     */
    private Encoder format = null;
    /**
     * Index of the frame buildImage reads; starts at 0 and only nextImage advances it.
     */
    private int frameIndex = 0;
    /**
     * Switches writeFrames into sequence mode and is required by writeFrame and endWriteSequence2;
     * cleared by endWriteSequence2 or when the writer cannot write sequences.
     */
    private boolean writingSequence = false;

    /**
     * Static description of a built-in codec: descriptions holds the reader name at index 0 and
     * the writer name at index 1, extensions become the filter string and formatNames the format
     * description in describeFormat.
     */
    private static class FormatInfo {
        String[] descriptions;
        int version;
        String[] extensions;
        String[] formatNames;
        String[] mimeTypeList;

        private FormatInfo(String[] descriptions, int version, String[] extensions, String[] formatNames, String[] mimeTypeList) {
            this.descriptions = descriptions;
            this.version = version;
            this.extensions = extensions;
            this.formatNames = formatNames;
            this.mimeTypeList = mimeTypeList;
        }
    }

    /**
     * Only six GUIDs get entries; the two metafile GUIDs have none, and describeFormat never looks
     * them up because newReader and newWriter return null for them.
     */
    private static HashMap<Guid, FormatInfo> formatInfos = new HashMap<Guid, FormatInfo>(6);

    /**
     * Caches keyed by GUID copies with ImageCodecInfo values; each is filled on the first call to
     * its getter and returned unchanged afterwards.
     */
    private static HashMap decoderFormats = null;
    private static HashMap encoderFormats = null;

    static Guid bmpGuid = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegGuid = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifGuid = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfGuid = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfGuid = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffGuid = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngGuid = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid iconGuid = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");

    private static final Guid[] allGuids = new Guid[]{
            bmpGuid,
            jpegGuid,
            gifGuid,
            emfGuid,
            wmfGuid,
            tiffGuid,
            pngGuid,
            iconGuid};

    /**
     * Keys are MIME strings, some holding several comma-separated types; they are passed whole to
     * describeFormat and to the ImageIO MIME search, and findFormatByMime tests single types
     * against them with contains. The metafile GUID sits under two keys, so when both produce an
     * extension in ProviderSearch.buildFormats the one iterated later replaces the earlier entry.
     */
    private static final Dictionary2<String, Guid> mimeTypes = new Dictionary2<String, Guid>(){{
        addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpGuid);
        addItem("image/png", pngGuid);
        addItem("image/gif", gifGuid);
        addItem("image/jpeg", jpegGuid);
        addItem("image/tiff", tiffGuid);
        addItem("image/x-emf", emfGuid);
        addItem("windows/metafile", wmfGuid);
        addItem("image/x-wmf", wmfGuid);
        addItem("image/vnd.microsoft.icon, image/x-icon", iconGuid);
    }};

    /**
     * Default DPI pair for a format; getDefaultDpi multiplies both values by scale.
     */
    private static class DpiDefaults{
        public int dpiX;
        public int dpiY;
        public float scale;

        private DpiDefaults(int dpiX, int dpiY, float scale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.scale = scale;
        }
    }

    /**
     * Keyed by the format's string form. Traced through getDefaultDpi, Bmp gives 96 × 0.254 =
     * 24.384 on each axis, Jpeg gives 72, and Png and Tiff give 96.
     */
    private static final Dictionary2<String, DpiDefaults> defaultDpis = new Dictionary2<String, DpiDefaults>(){{
        addItem("Bmp", new DpiDefaults(96, 96, 0.254f));
        addItem("Jpeg", new DpiDefaults(72, 72, 1f));
        addItem("Png", new DpiDefaults(96, 96, 1f));
        addItem("Tiff", new DpiDefaults(96, 96, 1f));
    }};

    static{
        // Registers names, extensions and MIME types for the six formats that have built-in
        // codecs; the version 1 given to each becomes the ImageCodecInfo version.
        formatInfos.put(bmpGuid, new FormatInfo(
            new String[]{"Aspose BMP image reader", "Aspose BMP image writer"},
            1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}
        ));
        formatInfos.put(pngGuid, new FormatInfo(
            new String[]{"Aspose PNG image reader", "Aspose PNG image writer"},
            1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}
        ));
        formatInfos.put(jpegGuid, new FormatInfo(
            new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"},
            1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}
        ));
        formatInfos.put(gifGuid, new FormatInfo(
            new String[]{"Aspose GIF image reader", "Aspose GIF image writer"},
            1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}
        ));
        formatInfos.put(tiffGuid, new FormatInfo(
            new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"},
            1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}
        ));
        formatInfos.put(iconGuid, new FormatInfo(
            new String[]{"Aspose ICON image reader", "Aspose ICON image writer"},
            1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}
        ));
    }

    /**
     * Leaves every field unset; the static factories attach a reader or writer and set format.
     */
    protected ImageIoCodec() {}

    public ImageReader getReader() {
        return imageReader;
    }

    /**
     * Attaching a reader also derives format from its provider's MIME types through
     * findFormatByMime, which builds the decoder table on first use; passing null clears the
     * reader but keeps format.
     */
    void setReader(ImageReader value) {
        imageReader = value;
        if (value == null) {
            return;
        }
        if (value.getOriginatingProvider() != null) {
            format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return imageWriter;
    }

    /**
     * Writers are matched against the decoder table too, not the encoder table; a null value
     * clears the writer and keeps format.
     */
    void setWriter(ImageWriter value) {
        imageWriter = value;
        if (value == null) {
            return;
        }
        if (value.getOriginatingProvider() != null) {
            format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * Binds the value as the reader's input and the writer's output, so it must come after the
     * reader or writer is attached; a null value only clears the field and leaves the reader and
     * writer bound to whatever they had.
     */
    public void setInput6(Object value) {
        input = value;
        if (value == null) {
            return;
        }
        if (getReader() != null) {
            getReader().setInput(value);
        }
        if (getWriter() != null) {
            getWriter().setOutput(value);
        }
    }

    /**
     * Built-in readers take precedence over ImageIO's when the leading bytes match; otherwise the
     * first reader ImageIO offers for the stream is used, and null comes back when there is none.
     */
    public static ImageIoCodec fromStream(ImageInputStream stream) {
        ImageIoCodec res;
        res = detectFromSignature(stream);
        if (res == null) {
            res = createFirstReader(ImageIO.getImageReaders(stream));
        }
        return res;
    }

    // Picks a built-in reader from the first bytes of the stream; the stream position is restored.
    private static ImageIoCodec detectFromSignature(ImageInputStream stream) {
        Guid guid;
        // Eight bytes cover the longest check; a shorter stream makes readFully throw, and the
        // method returns null so fromStream falls back to ImageIO.
        byte[] sig = new byte[8];
        try {
            stream.mark();
            stream.readFully(sig);
            stream.reset();
            // Java bytes are signed, so the negative constants are the signed forms of values in
            // the magic tables below: -119 is 137, and -1, -40 are 255, 216; checks run in order
            // and the first match decides the GUID.
            if (sig[0] == 66 && sig[1] == 77) {
                guid = bmpGuid.copy();
            } else if (sig[0] == -119 && sig[1] == 80 && sig[2] == 78 && sig[3] == 71 && sig[4] == 13 && sig[5] == 10 && sig[6] == 26 && sig[7] == 10) {
                guid = pngGuid.copy();
            } else if (sig[0] == -1 && sig[1] == -40) {
                guid = jpegGuid.copy();
            } else if (sig[0] == 71 && sig[1] == 73 && sig[2] == 70 && sig[3] == 56 && (sig[4] == 55 || sig[4] == 57) && sig[5] == 97) {
                guid = gifGuid.copy();
            } else if ((sig[0] == 73 && sig[1] == 73 && sig[2] == 42 && sig[3] == 0) || (sig[0] == 77 && sig[1] == 77 && sig[2] == 0 && sig[3] == 42)) {
                guid = tiffGuid.copy();
            } else if (sig[0] == 0 && sig[1] == 0 && sig[3] == 0 && (sig[2] == 1 || sig[2] == 2) && sig[4] > 0) {
                guid = iconGuid.copy();
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Every GUID chosen above has a built-in reader, so createReader returns a codec here.
        return createReader(guid);
    }

    /**
     * guidOf returns the shared static instances, hence the copy. For a format guidOf does not
     * know, it yields Guid.EMPTY, createReader returns null, and createReaderByMime throws
     * ColorProfileException naming the GUID text because formatOf finds no format for it.
     */
    public static ImageIoCodec fromFormat(Encoder fmt) {
        Guid guid = guidOf(fmt).copy();
        ImageIoCodec res = createReader(guid);
        if (res == null) {
            res = createReaderByMime(guid);
        }
        return res;
    }

    /**
     * Returns null only for GUIDs without a built-in reader, that is the metafile GUIDs and
     * unknown ones.
     */
    private static ImageIoCodec createReader(Guid guid) {
        ImageReader rdr = newReader(guid);
        if (rdr != null) {
            ImageIoCodec res = new ImageIoCodec();
            res.setReader(rdr);
            res.format = formatOf(guid);
            return res;
        }
        return null;
    }

    /**
     * Any exception from the lookup, including getDecoderInfo's own ColorProfileException for an
     * unlisted GUID, is swallowed so that a single message is thrown afterwards, naming the format
     * when formatOf knows the GUID and the GUID text otherwise.
     */
    private static ImageIoCodec createReaderByMime(Guid guid) {
        ImageIoCodec res = null;
        try {
            res = createFirstReader(ImageIO.getImageReadersByMIMEType(getDecoderInfo(guid.copy()).getMimeType()));
        } catch (Exception ignored) {
        }
        if (res == null) {
            Encoder fmt = formatOf(guid.copy());
            String str = fmt != null ? fmt.toString() : guid.toString();
            throw new ColorProfileException(StringHelper.format("The '{0}' format decoder is not installed.", str));
        }
        return res;
    }

    /**
     * Takes only the first element; an empty iterator gives null. format here comes only from
     * setReader's MIME lookup, so it stays null when the provider's types match no decoder entry.
     */
    private static ImageIoCodec createFirstReader(Iterator it) {
        if (!it.hasNext()) {
            return null;
        }
        ImageIoCodec codec = new ImageIoCodec();
        codec.setReader((ImageReader) it.next());
        return codec;
    }

    /**
     * Built-in writer first, then the first ImageIO writer for the encoder entry's MIME type.
     * Because getEncoderInfo substitutes the PNG entry for a GUID it lacks, such a GUID is
     * searched with PNG's MIME type; the exception is thrown only when that search also yields
     * nothing or fails.
     */
    public static ImageIoCodec createWriter(Guid guid) {
        ImageIoCodec res = createWriterOf(guid);
        if (res == null) {
            try {
                res = createFirstWriter(ImageIO.getImageWritersByMIMEType(getEncoderInfo(guid.copy()).getMimeType()));
            } catch (Exception ignored) {
            }
            if (res == null) {
                Encoder fmt = formatOf(guid.copy());
                String str = fmt != null ? fmt.toString() : guid.toString();
                throw new ColorProfileException(StringHelper.format("The '{0}' format encoder is not installed.", str));
            }
        }
        return res;
    }

    /**
     * Returns null for GUIDs without a built-in writer; format is then set from the GUID rather
     * than from the provider.
     */
    private static ImageIoCodec createWriterOf(Guid guid) {
        ImageWriter wrt = newWriter(guid);
        if (wrt != null) {
            ImageIoCodec res = new ImageIoCodec();
            res.setWriter(wrt);
            res.format = formatOf(guid);
            return res;
        }
        return null;
    }

    /**
     * Only the first writer is used; an empty iterator gives null and format comes from
     * setWriter's MIME lookup.
     */
    private static ImageIoCodec createFirstWriter(Iterator it) {
        if (!it.hasNext()) {
            return null;
        }
        ImageIoCodec codec = new ImageIoCodec();
        codec.setWriter((ImageWriter) it.next());
        return codec;
    }

    /**
     * Two passes: built-in readers described by describeFormat, then ImageIO readers found per
     * MIME key through ReaderSearch. An ImageIO entry is added only for GUIDs the first pass left
     * out, so built-in descriptions take precedence, and entries without a filename extension are
     * dropped. Building calls newReader for every MIME entry.
     */
    public static HashMap getDecoderFormats() {
        if (decoderFormats == null) {
            HashMap map = new HashMap(10);
            Iterator it = mimeTypes.entryIterator();
            while (it.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) it.next();
                Guid g = (Guid) entry.getValue();
                ImageCodecInfo info = describeFormat(g, (String) entry.getKey(), true);
                if (info != null && info.getFilenameExtension() != null) {
                    map.put(g.copy(), info);
                }
            }
            // Add the formats found through the installed ImageIO readers
            HashMap extra = new ReaderSearch().buildFormats();
            Iterator<Guid> idx = extra.keySet().iterator();
            while (idx.hasNext()) {
                Guid g = idx.next();
                if (!map.containsKey(g.clone())) {
                    map.put(g.clone(), extra.get(g));
                }
            }
            decoderFormats = map;
        }
        return decoderFormats;
    }

    /**
     * Same two passes as getDecoderFormats with writers: built-in writers first, then ImageIO
     * writers through WriterSearch for GUIDs still missing.
     */
    public static HashMap getEncoderFormats() {
        if (encoderFormats == null) {
            HashMap map = new HashMap(10);
            Iterator it = mimeTypes.entryIterator();
            while (it.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) it.next();
                Guid g = (Guid) entry.getValue();
                ImageCodecInfo info = describeFormat(g, (String) entry.getKey(), false);
                if (info != null && info.getFilenameExtension() != null) {
                    map.put(g.copy(), info);
                }
            }
            // Add the formats found through the installed ImageIO writers
            HashMap extra = new WriterSearch().buildFormats();
            Iterator<Guid> idx = extra.keySet().iterator();
            while (idx.hasNext()) {
                Guid g = idx.next();
                if (!map.containsKey(g.clone())) {
                    map.put(g.copy(), extra.get(g));
                }
            }
            encoderFormats = map;
        }
        return encoderFormats;
    }

    /**
     * Precondition: guid must be one of the mimeTypes values, since formatOf must return a format
     * here. For JPEG the extensions give "*.jpg;*.jpeg" and formatNames join to
     * "JPEG;jpeg;JPG;jpg". Returns null when neither a built-in reader nor writer exists for the
     * GUID.
     */
    private static ImageCodecInfo describeFormat(Guid guid, String mimeType, boolean decoding) {
        ImageCodecInfo info = new ImageCodecInfo();
        info.setClsid(guid.copy());
        info.setFormatId(formatOf(guid.copy()).getGuid().copy());
        info.setMimeType(mimeType);
        ImageWriter wrt = null;
        ImageReader rdr = null;
        if (decoding) {
            rdr = newReader(guid.copy());
        } else {
            wrt = newWriter(guid.copy());
        }
        if (rdr != null || wrt != null) {
            FormatInfo fInfo = formatInfos.get(guid.copy());
            info.setCodecName(decoding ? fInfo.descriptions[0] : fInfo.descriptions[1]);
            for (String ext : fInfo.extensions) {
                if (info.getFilenameExtension() != null) {
                    info.setFilenameExtension(info.getFilenameExtension() + ";*." + ext);
                } else {
                    info.setFilenameExtension("*." + ext);
                }
            }
            // Base flag value, then 2 is added when a reader was created or 1 when a writer was.
            info.setFlags(65540);
            if (rdr != null) {
                info.setFlags(info.getFlags() | 2);
            } else {
                info.setFlags(info.getFlags() | 1);
            }
            // getSignatures fills both holders from the static tables; mask and pattern rows pair
            // up by index.
            ValueHolder<byte[][]> mask = new ValueHolder<byte[][]>(null);
            ValueHolder<byte[][]> magic = new ValueHolder<byte[][]>(null);
            getSignatures(formatOf(guid), mask, magic);
            info.setSignatureMasks(mask.value);
            info.setSignaturePatterns(magic.value);
            info.setFormatDescription(StringHelper.join(";", fInfo.formatNames));
            info.setVersion(fInfo.version);
            return info;
        } else {
            return null;
        }
    }


    /**
     * A GUID without an entry gets the PNG encoder entry instead of null; the result is still null
     * if PNG itself has no entry.
     */
    public static ImageCodecInfo getEncoderInfo(Guid guid) {
        ImageCodecInfo cInfo = (ImageCodecInfo) getEncoderFormats().get(guid.copy());
        if (cInfo == null) {
            cInfo = (ImageCodecInfo) getEncoderFormats().get(pngGuid.copy());
        }
        return cInfo;
    }

    /**
     * Unlike getEncoderInfo there is no fallback: a missing entry throws ColorProfileException
     * with the format name or GUID text.
     */
    static ImageCodecInfo getDecoderInfo(Guid guid) {
        ImageCodecInfo cInfo = (ImageCodecInfo) getDecoderFormats().get(guid.copy());
        if (cInfo == null) {
            Encoder fmt = formatOf(guid.copy());
            String str = fmt != null ? fmt.toString() : guid.toString();
            throw new ColorProfileException(StringHelper.format("The '{0}' format decoder is not installed.", str));
        }
        return cInfo;
    }

    /**
     * Scans the decoder table in HashMap order and returns the format of the first entry whose
     * MIME string contains any given type. For example, "image/x-bmp" is found inside "image/bmp,
     * image/x-bmp, image/x-windows-bmp" and yields the BMP format. No match gives null.
     */
    private static Encoder findFormatByMime(String[] mimes) {
        for (ImageCodecInfo o : (Collection<ImageCodecInfo>) getDecoderFormats().values()) {
            ImageCodecInfo info = (ImageCodecInfo) o;
            for (String mime : mimes) {
                if (info.getMimeType().contains(mime)) {
                    return formatOf(info.getClsid());
                }
            }
        }
        return null;
    }

    /**
     * Maps each of the eight GUIDs to its format, comparing against copies of the statics; any
     * other GUID, Guid.EMPTY included, gives null.
     */
    public static Encoder formatOf(Guid guid) {
        if (guid.equals(bmpGuid.copy())) {
            return Encoder.getBmp();
        }
        if (guid.equals(jpegGuid.copy())) {
            return Encoder.getJpeg();
        }
        if (guid.equals(gifGuid.copy())) {
            return Encoder.getGif();
        }
        if (guid.equals(emfGuid.copy())) {
            return Encoder.getEmf();
        }
        if (guid.equals(wmfGuid.copy())) {
            return Encoder.getWmf();
        }
        if (guid.equals(tiffGuid.copy())) {
            return Encoder.getTiff();
        }
        if (guid.equals(pngGuid.copy())) {
            return Encoder.getPng();
        }
        if (guid.equals(iconGuid.copy())) {
            return Encoder.getIcon();
        }
        return null;
    }

    /**
     * Inverse of formatOf, comparing format GUIDs; a null or unknown format gives Guid.EMPTY.
     */
    public static Guid guidOf(Encoder fmt) {
        if (fmt == null) {
            return Guid.EMPTY;
        }
        if (fmt.getGuid().equals(Encoder.getBmp().getGuid().copy())) {
            return bmpGuid;
        }
        if (fmt.getGuid().equals(Encoder.getJpeg().getGuid().copy())) {
            return jpegGuid;
        }
        if (fmt.getGuid().equals(Encoder.getGif().getGuid().copy())) {
            return gifGuid;
        }
        if (fmt.getGuid().equals(Encoder.getEmf().getGuid().copy())) {
            return emfGuid;
        }
        if (fmt.getGuid().equals(Encoder.getWmf().getGuid().copy())) {
            return wmfGuid;
        }
        if (fmt.getGuid().equals(Encoder.getTiff().getGuid().copy())) {
            return tiffGuid;
        }
        if (fmt.getGuid().equals(Encoder.getPng().getGuid().copy())) {
            return pngGuid;
        }
        if (fmt.getGuid().equals(Encoder.getIcon().getGuid().copy())) {
            return iconGuid;
        }
        return Guid.EMPTY;
    }

    /**
     * Each format has a pattern array and a mask array with one row per accepted pattern, and
     * every mask row has the same length as its pattern row.
     */
    static byte[][] bmpMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{66, 77}, (byte[]) null)
    };

    static byte[][] bmpMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255}, (byte[]) null)
    };

    static byte[][] jpegMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 216}, (byte[]) null)
    };

    static byte[][] jpegMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255}, (byte[]) null)
    };

    static byte[][] pngMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{137, 80, 78, 71, 13, 10, 26, 10 }, (byte[]) null)
    };

    static byte[][] pngMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255, 255, 255, 255, 255, 255, 255 }, (byte[]) null)
    };

    static byte[][] gifMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{71, 73, 70, 56, 57, 97}, (byte[]) null),
            BytesHelper.toBytes(new int[]{71, 73, 70, 56, 55, 97}, (byte[]) null)
    };

    static byte[][] gifMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255, 255, 255, 255, 255}, (byte[]) null),
            BytesHelper.toBytes(new int[]{255, 255, 255, 255, 255, 255}, (byte[]) null)
    };

    static byte[][] iconMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{0, 0, 1, 0 }, (byte[]) null)
    };

    static byte[][] iconMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255, 255, 255 }, (byte[]) null)
    };

    static byte[][] tiffMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{73, 73}, (byte[]) null),
            BytesHelper.toBytes(new int[]{77, 77}, (byte[]) null)
    };

    static byte[][] tiffMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255}, (byte[]) null),
            BytesHelper.toBytes(new int[]{255, 255}, (byte[]) null)
    };

    static byte[][] wmfMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{215, 205, 198, 154 }, (byte[]) null)
    };

    static byte[][] wmfMask = new byte[][]{
            BytesHelper.toBytes(new int[]{255, 255, 255, 255 }, (byte[]) null)
    };

    static byte[][] emfMagic = new byte[][]{
            BytesHelper.toBytes(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 69, 77, 70}, (byte[]) null)
    };

    static byte[][] emfMask = new byte[][]{
            BytesHelper.toBytes(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255}, (byte[]) null)
    };

    /**
     * A null format leaves both holders as they were. A known format gets the shared static arrays
     * themselves, so callers must not modify them. Any other format gets empty arrays.
     */
    public static void getSignatures(Encoder fmt, ValueHolder<byte[][]> mask, ValueHolder<byte[][]> magic) {
        if (fmt == null) {
            return;
        }
        if (fmt.getGuid().equals(Encoder.getBmp().getGuid().copy())) {
            mask.value = bmpMask;
            magic.value = bmpMagic;
        } else if (fmt.getGuid().equals(Encoder.getJpeg().getGuid().copy())) {
            mask.value = jpegMask;
            magic.value = jpegMagic;
        } else if (fmt.getGuid().equals(Encoder.getGif().getGuid().copy())) {
            mask.value = gifMask;
            magic.value = gifMagic;
        } else if (fmt.getGuid().equals(Encoder.getEmf().getGuid().copy())) {
            mask.value = emfMask;
            magic.value = emfMagic;
        } else if (fmt.getGuid().equals(Encoder.getWmf().getGuid().copy())) {
            mask.value = wmfMask;
            magic.value = wmfMagic;
        } else if (fmt.getGuid().equals(Encoder.getTiff().getGuid().copy())) {
            mask.value = tiffMask;
            magic.value = tiffMagic;
        } else if (fmt.getGuid().equals(Encoder.getPng().getGuid().copy())) {
            mask.value = pngMask;
            magic.value = pngMagic;
        } else if (fmt.getGuid().equals(Encoder.getIcon().getGuid().copy())) {
            mask.value = iconMask;
            magic.value = iconMagic;
        } else {
            mask.value = new byte[0][];
            magic.value = new byte[0][];
        }
    }

    /**
     * GIF maps to the animated sample type and icon to the multi-resolution one; every other
     * format, and a null format, to the standard type.
     */
    private PixelSampleType getSampleType() {
        if (getFormat() == null) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getBmp().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getJpeg().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getGif().getGuid().copy())) {
            return PixelSampleType.getAnimated();
        }
        if (getFormat().getGuid().equals(Encoder.getEmf().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getWmf().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getTiff().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getPng().getGuid().copy())) {
            return PixelSampleType.getStandard();
        }
        if (getFormat().getGuid().equals(Encoder.getIcon().getGuid().copy())) {
            return PixelSampleType.getMultiResolution();
        }
        return PixelSampleType.getStandard();
    }

    /**
     * Reads frame frameIndex; null means the frame is past the end. Metadata failures that surface
     * as runtime exceptions are dropped and the raster gets null metadata, and thumbnails stay
     * null on this path.
     */
    public RasterImage buildImage() {
        Image img = readImage(frameIndex);
        if (img == null) {
            return null;
        }
        Image[] thumbnails = null;
        IIOMetadata meta = null;
        try {
            meta = readMetadata(frameIndex);
        } catch (RuntimeException ignored) {
        }

        float[] dpi = null;
        // BufferedImage.getProperty returns Image.UndefinedProperty rather than null for a missing
        // name. DPI comes from the dpiX and dpiY properties when the reader set them, otherwise
        // from DpiReader on the input, and an empty result falls back to getDefaultDpi.
        Object xdpi = ((BufferedImage) img).getProperty("dpiX");
        if (!xdpi.equals(Image.UndefinedProperty)) {
            // dpiY is read as a Float whenever dpiX is present, so a reader that sets one must set
            // both.
            float ydpi = (Float) ((BufferedImage) img).getProperty("dpiY");
            dpi = new float[]{(float) xdpi, ydpi};
        } else {
            dpi = DpiReader.readDpi((ImageInputStream) getInput());
            if (dpi.length == 0) {
                dpi = getDefaultDpi();
            }
        }

        RasterImage raster = new RasterImage(img, thumbnails, getFormat(), dpi[0], dpi[1], getSampleType());
        raster.setMetadata(meta);
        // Bit depths above 32 set a pixelFormat property: 48 maps to one code, and any other depth
        // above 32, such as 64, to the other.
        Object bitsPerPixel = ((BufferedImage) img).getProperty("bitspPixel");
        if (!bitsPerPixel.equals(Image.UndefinedProperty) && (int) bitsPerPixel > 32) {
            raster.setProperty("pixelFormat", (int) bitsPerPixel == 48 ? 2498570 : 3424269);
        }
        return raster;
    }

    /**
     * Looks up by getFormat().toString(), so the result depends on that string matching the keys;
     * a null format or a missing key gives {0, 0}.
     */
    private float[] getDefaultDpi(){
        DpiDefaults[] result = new DpiDefaults[]{null};
        if (getFormat() != null){
            defaultDpis.tryGetValue(getFormat().toString(), result);
        }
        DpiDefaults pair = result[0];
        if (pair == null){
            return new float[]{0f, 0f};
        } else {
            float[] resValue = new float[2];
            resValue[0] = pair.dpiX * pair.scale;
            resValue[1] = pair.dpiY * pair.scale;
            return resValue;
        }
    }

    /**
     * Advances before reading, so the first nextImage after creation reads frame 1 while
     * buildImage reads frame 0; the index keeps advancing even when null is returned.
     */
    public RasterImage nextImage() {
        frameIndex++;
        return buildImage();
    }

    /**
     * The input check comes first so an unbound codec fails with its own message; a frame beyond
     * the count gives null instead of a reader error.
     */
    private Image readImage(int frameIndex) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        if (!hasImage(frameIndex)) {
            return null;
        }
        try {
            return getReader().read(frameIndex);
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    /**
     * getNumImages(true) lets the reader search the stream for the count, which may read all of
     * it; IOExceptions become ImageIOException.
     */
    private boolean hasImage(int frameIndex) {
        try {
            return frameIndex < getReader().getNumImages(true);
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    /**
     * Null or empty lists do nothing. In sequence mode only frame 0 is written here, after
     * prepareWriteSequence; later frames go through writeFrame and the sequence closes with
     * endWriteSequence2. A writer without sequence support writes frame 0 as a single image and
     * leaves sequence mode, so later writeFrame calls throw. Outside sequence mode only the active
     * frame is written.
     */
    public void writeFrames(ImageFrameList frames) {
        if (frames == null || frames.getCount() == 0) {
            return;
        }

        if (writingSequence) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);
                    IIOImage image = toIIOImage(frames.getFrame(0));
                    getWriter().writeToSequence(image, null);
                } catch (IOException e) {
                    throw new ImageIOException(e.getMessage(),e);
                }
            } else {
                setWritingSequence(false);
                writeImage(frames.getFrame(0));
            }
        } else {
            writeImage(frames.getFrame(frames.getActiveFrameIndex()));
        }
    }

    /**
     * Prepares the writer without touching writingSequence, so writeFrame still needs
     * setWritingSequence(true); writeFrames in sequence mode calls prepareWriteSequence itself.
     */
    public void beginWriteSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    /**
     * Appends one frame to an open sequence, which needs writingSequence set and a prepared
     * writer; otherwise InvalidOperationException2.
     */
    public void writeFrame(RasterImage pic) {
        if (pic == null) {
            throw new ArgumentNullException("pic");
        }
        if (writingSequence) {
            try {
                IIOImage image = toIIOImage(pic);
                getWriter().writeToSequence(image, null);
            } catch (IOException e) {
                throw new ImageIOException(e.getMessage(), e);
            }
        } else {
            throw new InvalidOperationException2("Can't write to sequence");
        }
    }

    /**
     * The flag is cleared in finally, so even a failed end leaves the codec out of sequence mode.
     */
    public void endWriteSequence2() {
        if (!writingSequence) {
            throw new InvalidOperationException2("Not started");
        }
        try {
            getWriter().endWriteSequence();
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        } finally {
            writingSequence = false;
        }
    }

    /**
     * Writes one image as a complete file with null parameters; setInput6 must have bound the
     * writer's output first.
     */
    public void writeImage(RasterImage raster) {
        try {
            writeIIOImage(toIIOImage(raster), null);
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    /**
     * Checks input because setInput6 is also what binds the writer's output; null parameters call
     * write(image), which uses the writer's defaults.
     */
    private void writeIIOImage(IIOImage image, ImageWriteParam wrtParam) throws IOException {
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (wrtParam == null) {
            getWriter().write(image);
        } else {
            getWriter().write(image.getMetadata(), image, wrtParam);
        }
    }

    private IIOImage toIIOImage(RasterImage raster) {
        Image[] thumbnails = raster.getThumbnails();
        Image img = raster.getImage();
        // Rebuild the image so that it carries the raster's properties
        if (raster.getProperties().size() > 0) {
            // The BufferedImage constructor reuses the same color model and raster, so pixel data
            // is shared rather than copied; only the property table is new.
            img = new BufferedImage(((BufferedImage) img).getColorModel(), ((BufferedImage) img).getRaster(), ((BufferedImage) img).isAlphaPremultiplied(), raster.getProperties());
        }
        IIOMetadata meta = raster.getMetadata();
        return buildIIOImage(img, thumbnails, meta);
    }

    /**
     * Thumbnails are copied into a list in order; the main image must be a BufferedImage,
     * otherwise ColorProfileException.
     */
    private IIOImage buildIIOImage(Image img, Image[] thumbnails, IIOMetadata meta) {
        ArrayList thumbs = null;
        if (thumbnails != null) {
            thumbs = new ArrayList(thumbnails.length);
            for (int i = 0; i < thumbnails.length; i++) {
                thumbs.add(thumbnails[i]);
            }
        }
        if (img instanceof BufferedImage) {
            return new IIOImage((BufferedImage) img, thumbs, meta);
        }
        throw new ColorProfileException("Only raster formats are supported");
    }

    /**
     * Returns the reader's metadata for that frame; IOExceptions become ImageIOException.
     */
    private IIOMetadata readMetadata(int frameIndex) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        try {
            return getReader().getImageMetadata(frameIndex);
        } catch (IOException e) {
            throw new ImageIOException(e.getMessage(), e);
        }
    }

    public Encoder getFormat() {
        return format;
    }

    /**
     * Releases whichever of reader and writer is attached; the setters return early on null, so
     * format survives dispose.
     */
    @Override
    public void dispose() {
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    public void setWritingSequence(boolean value) {
        writingSequence = value;
    }

    /**
     * Readers are created with null as their provider argument, and createReader sets format from
     * the GUID afterwards. Metafile and unknown GUIDs give null, which makes callers fall back to
     * ImageIO. JPEG uses JpegNativeReader while preferManagedJpeg keeps its initial false value.
     */
    private static ImageReader newReader(Guid guid) {
        if (bmpGuid.equals(guid)) {
            return new BmpImageReader(null);
        }
        if (pngGuid.equals(guid)) {
            return new PngImageReader(null);
        }
        if (jpegGuid.equals(guid)) {
            if (preferManagedJpeg) {
                return new JpegImageReader(null);
            }
            return new JpegNativeReader(null);
        }
        if (gifGuid.equals(guid)) {
            return new GifImageReader(null);
        }
        if (tiffGuid.equals(guid)) {
            return new TiffImageReader(null);
        }
        if (iconGuid.equals(guid)) {
            return new IconImageReader(null);
        }
        return null;
    }

    /**
     * Same mapping as newReader for writers, with a single JPEG writer class; null sends
     * createWriter to the ImageIO search.
     */
    private static ImageWriter newWriter(Guid guid) {
        if (bmpGuid.equals(guid)) {
            return new BmpImageWriter(null);
        }
        if (pngGuid.equals(guid)) {
            return new PngImageWriter(null);
        }
        if (jpegGuid.equals(guid)) {
            return new JpegImageWriter(null);
        }
        if (gifGuid.equals(guid)) {
            return new GifImageWriter(null);
        }
        if (tiffGuid.equals(guid)) {
            return new TiffImageWriter(null);
        }
        if (iconGuid.equals(guid)) {
            return new IconImageWriter(null);
        }
        return null;
    }

    /**
     * Supplies the ImageIO writer query and takes the provider of the first writer found.
     */
    private static class WriterSearch extends ProviderSearch {
        @Override
        protected Iterator queryProviders(String mime) {
            return ImageIO.getImageWritersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi firstProvider(Iterator it) {
            return ((ImageWriter) it.next()).getOriginatingProvider();
        }
    }

    /**
     * Supplies the ImageIO reader query and takes the provider of the first reader found.
     */
    private static class ReaderSearch extends ProviderSearch {
        @Override
        protected Iterator queryProviders(String mime) {
            return ImageIO.getImageReadersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi firstProvider(Iterator it) {
            return ((ImageReader) it.next()).getOriginatingProvider();
        }
    }

    /**
     * Builds ImageCodecInfo entries from registered ImageIO providers for each mimeTypes key;
     * subclasses supply the MIME query and how to get the provider from the first result.
     */
    static abstract class ProviderSearch {
        protected abstract Iterator queryProviders(String mimeType);

        protected abstract ImageReaderWriterSpi firstProvider(Iterator it);

        /**
         * Returns null only when the query throws. With no provider the info keeps only IDs and
         * MIME type and has no extension, so buildFormats drops it.
         */
        private ImageCodecInfo createInfo(Guid guid, Guid format, String mimeType) {
            ImageCodecInfo info = new ImageCodecInfo();
            guid.copyTo(info.getClsid());
            format.copyTo(info.getFormatId());
            info.setMimeType(mimeType);
            Iterator it;
            try {
                it = queryProviders(mimeType);
            } catch (RuntimeException e) {
                return null;
            }
            if (it.hasNext()) {
                ImageReaderWriterSpi spi = firstProvider(it);
                info.setCodecName(spi.getDescription(CultureUtil.getCurrentLocale()));
                for (String ext : spi.getFileSuffixes()) {
                    if (info.getFilenameExtension() != null) {
                        info.setFilenameExtension(info.getFilenameExtension() + ";*." + ext);
                    } else {
                        info.setFilenameExtension("*." + ext);
                    }
                }
                // Same base flags as describeFormat; the provider's type adds 2 for a reader
                // provider and 1 for a writer provider.
                info.setFlags(65540);
                if (spi instanceof ImageReaderSpi) {
                    info.setFlags(info.getFlags() | 2);
                }
                if (spi instanceof ImageWriterSpi) {
                    info.setFlags(info.getFlags() | 1);
                }
                ValueHolder<byte[][]> mask = new ValueHolder<byte[][]>(null);
                ValueHolder<byte[][]> magic = new ValueHolder<byte[][]>(null);
                getSignatures(formatOf(guid), mask, magic);
                info.setSignatureMasks(mask.value);
                info.setSignaturePatterns(magic.value);
                info.setFormatDescription(StringHelper.join(";", spi.getFormatNames()));
                // The provider's version string is parsed and truncated, so "1.0" gives 1; a parse
                // failure that throws a runtime exception gives 1.
                try{
                    info.setVersion((int)ValueConverter.parseDouble(spi.getVersion()));
                } catch (RuntimeException ignored){
                    info.setVersion(1);
                }
            }
            return info;
        }

        /**
         * Walks the same mimeTypes entries as the outer tables; formatOf succeeds for every listed
         * GUID, which getGuid here depends on.
         */
        HashMap buildFormats() {
            HashMap map = new HashMap(10);
            Iterator it = ImageIoCodec.mimeTypes.entryIterator();
            while (it.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) it.next();
                Guid g = (Guid) entry.getValue();
                ImageCodecInfo info = createInfo(g, formatOf(g.copy()).getGuid(), (String) entry.getKey());
                if (info != null && info.getFilenameExtension() != null) {
                    map.put(g.copy(), info);
                }
            }
            return map;
        }
    }

    /**
     * Chooses between the two JPEG readers in newReader; false selects JpegNativeReader.
     */
    private static boolean preferManagedJpeg = false;
}
