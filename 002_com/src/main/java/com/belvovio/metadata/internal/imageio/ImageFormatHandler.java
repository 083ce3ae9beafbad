/*
 * Wraps javax.imageio readers and writers behind one handle that picks a codec for an image
 * format, reads frames with their resolution and metadata into ImageFrame objects, and writes
 * ImageFrame collections back out. The static factories try the bundled reader or writer for a
 * format id first, then fall back to what ImageIO offers by stream content or MIME type. Codec
 * descriptions are built lazily into two static caches from the MIME dictionary, and bundled
 * codecs take precedence over ImageIO ones. A handler needs its codec attached before setInput,
 * and setInput before any read or write; frameIndex and sequenceMode carry state between calls.
 */
package com.belvovio.metadata.internal.imageio;

import com.belvovio.metadata.internal.vendor.ported.runtime.internal.bmp.Arrays2;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.convert.Guid;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ValueConverter;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.drawing.DefaultOptions;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.drawing.ImageFormat;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.drawing.ImageFrame;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.drawing.ImageFrameCollection;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.drawing.MathUtil2;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.gif.Dimensions;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.gif.GifImageReader;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.ico.IcoImageWriter;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.ico.ModuleContext;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.jpegreader.JpegImageReader;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.jpegwriter.TableReader;
import com.belvovio.metadata.internal.c.a.e.internal.pngreader.PngImageReader;
import com.belvovio.metadata.internal.c.a.e.internal.pngwriter.PngImageWriter;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.ref.FloatArrayBox;
import com.belvovio.metadata.internal.tiff.imageio.TiffImageReader;
import com.belvovio.metadata.internal.tiff.imageio.TiffImageWriter;
import com.belvovio.metadata.internal.vendor.ported.runtime.internal.util.ByteArrayUtil;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.collections.generic.Watch;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.exceptions.IORuntimeException;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.ported.runtime.system.exceptions.NotSupportedException2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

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
 * Holds one reader slot and one writer slot; each factory fills only one of them. dispose releases
 * whichever is set.
 */
public class ImageFormatHandler implements Disposable {
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * The single I/O target: setInput hands it to the reader as input and to the writer as output,
     * and both the read and the write paths refuse to run while it is null.
     */
    private Object input = null;
    /**
     * Derived from the provider's MIME types in setReader/setWriter, then overwritten by the
     * id-based factories; it drives page kind, default resolution and the format stored in built
     * frames.
     */
    private ImageFormat format = null;
    /**
     * Index of the frame buildPicture reads; starts at 0 and only nextPicture advances it.
     */
    private int frameIndex = 0;
    /**
     * Set by the caller through setSequenceMode; decides whether writeSequence and appendFrame use
     * the writer's sequence API.
     */
    private boolean sequenceMode = false;

    /**
     * Bundled codec descriptions for six formats keyed by id. EMF and WMF have no entry, which is
     * fine because buildInfo returns before reading this map when no bundled codec exists.
     */
    private static HashMap<Guid, FormatInfo> formatConfigs = new HashMap<Guid, FormatInfo>(6);

    /**
     * names[0] becomes the reader's codec name and names[1] the writer's; extensions are joined
     * into the filename pattern, formatNames into the format description, and priority becomes the
     * version.
     */
    private static class FormatInfo {
        String[] names;
        int priority;
        String[] extensions;
        String[] formatNames;
        String[] mimeTypes;

        private FormatInfo(String[] names, int priority, String[] extensions, String[] formatNames, String[] mimeTypes) {
            this.names = names;
            this.priority = priority;
            this.extensions = extensions;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Lazily filled by getReaderInfos and getWriterInfos, mapping format id to its description;
     * once set they are never rebuilt.
     */
    private static HashMap readerInfos = null;
    private static HashMap writerInfos = null;
    static Guid bmpId = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegId = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifId = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfId = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfId = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffId = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngId = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid icoId = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");
    private static final Guid[] allFormatIds = {bmpId, jpegId, gifId, emfId, wmfId, tiffId, pngId, icoId};

    /**
     * One key may list several MIME types separated by commas. This works because findFormatByMime
     * matches with contains, so a provider reporting image/x-bmp still finds the bmp key. WMF is
     * reachable from two keys.
     */
    private static final Dictionary2<String, Guid> mimeToFormatId = new Dictionary2<String, Guid>() {
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpId);
            addItem("image/png", pngId);
            addItem("image/gif", gifId);
            addItem("image/jpeg", jpegId);
            addItem("image/tiff", tiffId);
            addItem("image/x-emf", emfId);
            addItem("windows/metafile", wmfId);
            addItem("image/x-wmf", wmfId);
            addItem("image/vnd.microsoft.icon, image/x-icon", icoId);
        }
    };

    /**
     * Fallback resolution for a format; getDefaultResolution multiplies each DPI value by scale.
     */
    private static class Resolution {
        public int dpiX;
        public int dpiY;
        public float scale;

        private Resolution(int dpiX, int dpiY, float scale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.scale = scale;
        }
    }

    /**
     * Keyed by the format's toString() value. Example: Bmp yields 96 × 0.254 = 24.384 on both
     * axes, while Jpeg yields 72 and Png or Tiff 96.
     */
    private static final Dictionary2<String, Resolution> resolutionByName = new Dictionary2<String, Resolution>() {
        {
            addItem("Bmp", new Resolution(96, 96, 0.254F));
            addItem("Jpeg", new Resolution(72, 72, 1));
            addItem("Png", new Resolution(96, 96, 1));
            addItem("Tiff", new Resolution(96, 96, 1));
        }
    };

    /**
     * Each format's signature array is paired with a same-shaped companion array; fillSignatures
     * hands one of each pair to the codec description.
     */
    static byte[][] bmpHeader = {ByteArrayUtil.toByteArray(new int[]{66, 77}, null)};
    static byte[][] bmpPrefix = {ByteArrayUtil.toByteArray(new int[]{255, 255}, null)};
    static byte[][] jpegSoi = {ByteArrayUtil.toByteArray(new int[]{255, 216}, null)};
    static byte[][] jpegPrefix = {ByteArrayUtil.toByteArray(new int[]{255, 255}, null)};
    static byte[][] pngSignature = new byte[][]{ByteArrayUtil.toByteArray(new int[]{137, 80, 78, 71, 13, 10, 26, 10}, null)};
    static byte[][] pngTrailer = new byte[][]{ByteArrayUtil.toByteArray(new int[]{255, 255, 255, 255, 255, 255, 255, 255}, null)};
    static byte[][] gifSignatures = {
            ByteArrayUtil.toByteArray(new int[]{71, 73, 70, 56, 57, 97}, null),
            ByteArrayUtil.toByteArray(new int[]{71, 73, 70, 56, 55, 97}, null),
    };
    static byte[][] gifTrailer = {
            ByteArrayUtil.toByteArray(new int[]{255, 255, 255, 255, 255, 255}, null),
            ByteArrayUtil.toByteArray(new int[]{255, 255, 255, 255, 255, 255}, null),
    };
    static byte[][] icoHeader = {ByteArrayUtil.toByteArray(new int[]{0, 0, 1, 0}, null)};
    static byte[][] icoTrailer = {ByteArrayUtil.toByteArray(new int[]{255, 255, 255, 255}, null)};
    static byte[][] tiffHeaders = {
            ByteArrayUtil.toByteArray(new int[]{73, 73}, null),
            ByteArrayUtil.toByteArray(new int[]{77, 77}, null),
    };
    static byte[][] tiffTrailer = {
            ByteArrayUtil.toByteArray(new int[]{255, 255}, null),
            ByteArrayUtil.toByteArray(new int[]{255, 255}, null),
    };
    static byte[][] wmfHeader = {ByteArrayUtil.toByteArray(new int[]{215, 205, 198, 154}, null)};
    static byte[][] wmfTrailer = {ByteArrayUtil.toByteArray(new int[]{255, 255, 255, 255}, null)};

    static byte[][] emfHeader = {ByteArrayUtil.toByteArray(new int[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            32, 69, 77, 70
    }, null)};

    static byte[][] emfTrailer = {ByteArrayUtil.toByteArray(new int[]{
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            255, 255, 255, 255
    }, null)};

    static {
        // Every format registered here gets priority 1, so every bundled description reports
        // version 1.
        formatConfigs.put(bmpId, new FormatInfo(
                new String[]{"Contoso BMP image reader", "Contoso BMP image writer"},
                1,
                new String[]{"bmp"},
                new String[]{"bmp", "BMP"},
                new String[]{"image/bmp"}
        ));

        formatConfigs.put(pngId, new FormatInfo(
                new String[]{"Contoso PNG image reader", "Contoso PNG image writer"},
                1,
                new String[]{"png"},
                new String[]{"png", "PNG"},
                new String[]{"image/png", "image/x-png"}
        ));

        formatConfigs.put(jpegId, new FormatInfo(
                new String[]{"Contoso JPEG image reader", "Contoso JPEG image writer"},
                1,
                new String[]{"jpg", "jpeg"},
                new String[]{"JPEG", "jpeg", "JPG", "jpg"},
                new String[]{"image/jpeg", "image/jpg"}
        ));

        formatConfigs.put(gifId, new FormatInfo(
                new String[]{"Contoso GIF image reader", "Contoso GIF image writer"},
                1,
                new String[]{"gif"},
                new String[]{"gif", "GIF"},
                new String[]{"image/gif"}
        ));

        formatConfigs.put(tiffId, new FormatInfo(
                new String[]{"Contoso TIFF image reader", "Contoso TIFF image writer"},
                1,
                new String[]{"tif", "tiff"},
                new String[]{"tif", "TIF", "tiff", "TIFF"},
                new String[]{"image/tiff"}
        ));

        formatConfigs.put(icoId, new FormatInfo(
                new String[]{"Contoso ICON image reader", "Contoso ICON image writer"},
                1,
                new String[]{"ico"},
                new String[]{"ico", "ICO"},
                new String[]{"image/vnd.microsoft.icon, image/x-icon"}
        ));
    }


    /**
     * Instances in this class are made only through the static factories, which attach a reader or
     * a writer.
     */
    protected ImageFormatHandler() {
    }

    //region reader/writer

    //region methods

    public ImageReader getReader() {
        return reader;
    }

    /**
     * Besides storing the reader, derives format from the provider's MIME types. Null only clears
     * the reader, and the previous format is kept.
     */
    void setReader(ImageReader value) {
        reader = value;
        if (reader == null) {
            return;
        }

        // Without a provider the format is left as it was.
        if (reader.getOriginatingProvider() != null) {
            format = findFormatByMime(reader.getOriginatingProvider()
                    .getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return writer;
    }

    void setWriter(ImageWriter value) {
        writer = value;
        if (writer == null) {
            return;
        }

        if (writer.getOriginatingProvider() != null) {
            format = findFormatByMime(writer.getOriginatingProvider()
                    .getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * Forwards the same object to whichever of reader and writer is already set, so the codec must
     * be attached first. A null value is stored but not forwarded, leaving the codec's previous
     * input or output in place.
     */
    public void setInput(Object value) {
        input = value;
        if (input == null) {
            return;
        }

        if (getReader() != null) {
            getReader().setInput(value);
        }

        if (getWriter() != null) {
            getWriter().setOutput(value);
        }
    }

    //endregion

    //region static factory

    public static ImageFormatHandler openReaderFromStream(ImageInputStream stream) {
        // Signature detection runs first. ImageIO is asked for any reader accepting the stream
        // only when no known signature matched, and null comes back if ImageIO has none.
        ImageFormatHandler handler = detectReaderFormat(stream);
        if (handler == null) {
            handler = firstReader(ImageIO.getImageReaders(stream));
        }

        return handler;
    }

    private static ImageFormatHandler detectReaderFormat(ImageInputStream stream) {
        //noinspection UnusedAssignment
        Guid formatId = null;
        try {
            // Peeks at the first 8 bytes between mark and reset, so the reader later starts at the
            // original position. A stream shorter than 8 bytes makes readFully throw, and the
            // method returns null so the caller falls back to ImageIO.
            final byte[] marker = new byte[8];
            stream.mark();
            stream.readFully(marker);
            stream.reset();
            if (marker[0] == (byte) 'B' && marker[1] == (byte) 'M') {
                formatId = bmpId.copy();
            } else if (marker[0] == (byte) 0x89 && marker[1] == (byte) 'P' && marker[2] == (byte) 'N'
                    && marker[3] == (byte) 'G' && marker[4] == 0x0D && marker[5] == 0x0A
                    && marker[6] == 0x1A && marker[7] == 0x0A) {
                formatId = pngId.copy();
            } else if (marker[0] == (byte) 0xFF && marker[1] == (byte) 0xD8) {
                formatId = jpegId.copy();
            } else if (marker[0] == (byte) 'G' && marker[1] == (byte) 'I' && marker[2] == (byte) 'F'
                    && marker[3] == (byte) '8' && (marker[4] == (byte) '7' || marker[4] == (byte) '9') && marker[5] == (byte) 'a') {
                formatId = gifId.copy();
            } else if ((marker[0] == (byte) 'I' && marker[1] == (byte) 'I' && marker[2] == (byte) '*'
                    && marker[3] == 0x00) ||
                    (marker[0] == (byte) 'M' && marker[1] == (byte) 'M' && marker[2] == 0x00
                            && marker[3] == (byte) '*')) {
                formatId = tiffId.copy();
            } else if (marker[0] == 0 && marker[1] == 0 && marker[3] == 0 && (marker[2] == 0x01 || marker[2] == 0x02)
                    && marker[4] > 0) {
                // Icon test: bytes 0, 1 and 3 zero, byte 2 one or two, byte 4 positive. Java bytes
                // are signed, so a byte 4 of 0x80 or above fails this test.
                formatId = icoId.copy();
            } else {
                // An unknown signature returns null, which tells openReaderFromStream to try
                // ImageIO.
                return null;
            }
        } catch (java.io.IOException e) {
            return null;
        }

        // Every id detected above has a bundled reader in newReaderFor, so a matched signature
        // always yields a handler.
        return createReaderById(formatId);
    }

    public static ImageFormatHandler createReader(ImageFormat format) {
        // The bundled reader is tried first. When there is none, the ImageIO lookup by MIME type
        // runs, and that path throws rather than returning null.
        Guid fmtId = getFormatId(format).copy();
        ImageFormatHandler res = createReaderById(fmtId);

        if (res == null) {
            res = createReaderByMime(fmtId);
        }
        return res;
    }

    /**
     * format is assigned from the id after setReader has run, so it replaces whatever setReader
     * derived from the provider.
     */
    private static ImageFormatHandler createReaderById(Guid formatId) {
        ImageReader reader = newReaderFor(formatId);
        if (reader != null) {
            ImageFormatHandler res = new ImageFormatHandler();
            res.setReader(reader);
            res.format = getFormatInfo(formatId);
            return res;
        }
        return null;
    }

    private static ImageFormatHandler createReaderByMime(Guid formatId) {
        ImageFormatHandler res = null;
        try {
            // getReaderInfo throws for ids without a description. That exception is swallowed
            // here, so callers see the NotSupportedException2 below. ImageIO is queried with the
            // description's MIME key string as stored.
            res = firstReader(ImageIO.getImageReadersByMIMEType(getReaderInfo(formatId.copy()).getMimeType()));
        } catch (Exception ignore) {
        }

        if (res == null) {
            ImageFormat fmt = getFormatInfo(formatId.copy());
            // The message names the format when the id maps to one, and otherwise uses the id's
            // own text.
            String name = fmt != null ? fmt.toString() : formatId.toString();
            throw new NotSupportedException2(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }

        return res;
    }

    /**
     * Takes only the first codec ImageIO offers. The handler's format then comes solely from
     * setReader's MIME lookup and stays null if that finds nothing.
     */
    private static ImageFormatHandler firstReader(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageFormatHandler res = new ImageFormatHandler();
        res.setReader((ImageReader) iterator.next());
        return res;
    }

    /**
     * Follows the reading order: bundled writer first, then an ImageIO writer for the
     * description's MIME key, then NotSupportedException2. Because getWriterInfo falls back to the
     * PNG description, an unknown id searches ImageIO with PNG's MIME key before failing.
     */
    public static ImageFormatHandler createWriter(Guid formatId) {
        ImageFormatHandler res = createWriterById(formatId);
        if (res == null) {
            try {
                res = firstWriter(ImageIO.getImageWritersByMIMEType(getWriterInfo(formatId.copy()).getMimeType()));
            } catch (Exception ignore) {
            }

            if (res == null) {
                ImageFormat fmt = getFormatInfo(formatId.copy());
                String name = fmt != null ? fmt.toString() : formatId.toString();
                throw new NotSupportedException2(StringHelper.format("The '{0}' format encoder is not installed.", new Object[]{name}));
            }
        }
        return res;
    }

    /**
     * As in createReaderById, format comes from the id after setWriter has run.
     */
    private static ImageFormatHandler createWriterById(Guid formatId) {
        ImageWriter writer = newWriterFor(formatId);
        if (writer != null) {
            ImageFormatHandler res = new ImageFormatHandler();
            res.setWriter(writer);
            res.format = getFormatInfo(formatId);
            return res;
        }
        return null;
    }

    private static ImageFormatHandler firstWriter(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageFormatHandler res = new ImageFormatHandler();
        res.setWriter((ImageWriter) iterator.next());
        return res;
    }

    //endregion

    //region domain knowledge

    public static HashMap getReaderInfos() {
        // Built once, on the first call. Bundled readers are added first, then ImageIO readers
        // fill only the ids still missing, so a bundled codec always wins. Descriptions without a
        // filename extension are dropped.
        if (readerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Watch it :
                    mimeToFormatId) {
                Guid formatId = (Guid) it.getValue();
                String mimeType = (String) it.getKey();
                MathUtil2 info = buildInfo(formatId, mimeType, true);
                // An entry is kept only when a bundled reader exists and its extensions produced a
                // filename pattern.
                if (info != null && info.getFilenameExtension() != null) {
                    infos.put(formatId.copy(), info);
                }
            }

            HashMap javaInfos = new ReaderLookup().buildInfos();
            for (Guid formatId : (Set<Guid>) javaInfos.keySet()) {
                // The clone and the copy act as equal keys, because the map relies on Guid's
                // equals and hashCode rather than identity.
                if (!infos.containsKey(formatId.clone())) {
                    infos.put(formatId.clone(), javaInfos.get(formatId));
                }
            }
            readerInfos = infos;
        }

        return readerInfos;
    }

    public static HashMap getWriterInfos() {
        // Writer counterpart of getReaderInfos, with the same precedence of bundled codecs over
        // ImageIO and the same one-time caching.
        if (writerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Watch it :
                    mimeToFormatId) {
                Guid formatId = (Guid) it.getValue();
                String mimeType = (String) it.getKey();
                MathUtil2 info = buildInfo(formatId, mimeType, false);
                if (info != null && info.getFilenameExtension() != null) {
                    infos.put(formatId.copy(), info);
                }
            }

            HashMap javaInfos = new WriterLookup().buildInfos();
            for (Guid formatId : (Set<Guid>) javaInfos.keySet()) {
                if (!infos.containsKey(formatId.clone())) {
                    infos.put(formatId.copy(), javaInfos.get(formatId));
                }
            }
            writerInfos = infos;
        }

        return writerInfos;
    }

    /**
     * Returns null when no bundled codec exists for the requested direction, which covers EMF and
     * WMF. Example for reading JPEG: extensions give *.jpg;*.jpeg, format names give
     * JPEG;jpeg;JPG;jpg, flags are 65540 | 2, and version is 1.
     */
    private static MathUtil2 buildInfo(Guid formatId, String mimeType, boolean forReading) {
        final MathUtil2 info = new MathUtil2();
        info.setClsid(formatId.copy());
        // getFormatInfo is non-null for every id in mimeToFormatId, the only source of ids passed
        // here.
        info.setFormatId(getFormatInfo(formatId.copy()).getGuid().copy());
        info.setMimeType(mimeType);

        //noinspection UnusedAssignment
        ImageReader reader = null;

        //noinspection UnusedAssignment
        ImageWriter writer = null;
        if (forReading) {
            reader = newReaderFor(formatId.copy());
        } else {
            writer = newWriterFor(formatId.copy());
        }

        if (reader == null && writer == null) {
            return null;
        }

        // This line is reached only for the six ids with a bundled codec. Each has a formatConfigs
        // entry, so fmt is non-null.
        FormatInfo fmt = formatConfigs.get(formatId.copy());
        info.setCodecName(forReading ? fmt.names[0] : fmt.names[1]);
        for (String ext : fmt.extensions) {
            if (info.getFilenameExtension() != null) {
                info.setFilenameExtension(info.getFilenameExtension() + ";*." + ext);
            } else {
                info.setFilenameExtension("*." + ext);
            }
        }

        // Base flags shared by every description; the decoder or encoder bit is then OR-ed in,
        // depending on which codec was created.
        info.setFlags(65540);
        if (reader != null) {
            // decoder flag
            info.setFlags(info.getFlags() | 2);
        } else {
            // encoder flag
            info.setFlags(info.getFlags() | 1);
        }

        // The box named sign goes into the slot fillSignatures calls prefix. Masks therefore
        // receive the companion arrays and patterns receive the signature bytes.
        FloatArrayBox<byte[][]> sign = new FloatArrayBox<byte[][]>(null);
        FloatArrayBox<byte[][]> prefix = new FloatArrayBox<byte[][]>(null);
        fillSignatures(getFormatInfo(formatId), sign, prefix);
        info.setSignatureMasks(sign.value);
        info.setSignaturePatterns(prefix.value);

        info.setFormatDescription(StringHelper.joinStrings(";", fmt.formatNames));
        info.setVersion(fmt.priority);

        return info;
    }

    /**
     * Unlike getReaderInfo, an id with no writer description falls back to the PNG description
     * instead of throwing.
     */
    public static MathUtil2 getWriterInfo(Guid fmt) {
        MathUtil2 res = (MathUtil2) getWriterInfos().get(fmt.copy());
        if (res == null) {
            res = (MathUtil2) getWriterInfos().get(pngId.copy());
        }
        return res;
    }


    /**
     * Throws NotSupportedException2 when neither a bundled nor an ImageIO reader produced a
     * description for the id.
     */
    static MathUtil2 getReaderInfo(Guid fmt) {
        MathUtil2 res = (MathUtil2) getReaderInfos().get(fmt.copy());
        if (res == null) {
            ImageFormat fmti = getFormatInfo(fmt.copy());
            String name = fmti != null ? fmti.toString() : fmt.toString();
            throw new NotSupportedException2(StringHelper.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }

        return res;
    }


    /**
     * Scans reader descriptions even when called from setWriter, and may trigger their lazy build.
     * The first description whose MIME key contains any given type wins, and HashMap iteration
     * order decides among several matches. Returns null when nothing matches, including for an
     * empty array.
     */
    private static ImageFormat findFormatByMime(String[] mimeTypes) {
        for (MathUtil2 info : (Collection<MathUtil2>) getReaderInfos().values()) {
            for (String mime : mimeTypes) {
                if (info.getMimeType().contains(mime)) {
                    return getFormatInfo(info.getClsid());
                }
            }
        }
        return null;
    }

    /**
     * Compares against fresh copies of the static ids; any other id gives null.
     */
    public static ImageFormat getFormatInfo(Guid formatId) {
        if (formatId.equals(bmpId.copy()))
            return ImageFormat.getBmp();
        if (formatId.equals(jpegId.copy()))
            return ImageFormat.getJpeg();
        if (formatId.equals(gifId.copy()))
            return ImageFormat.getGif();
        if (formatId.equals(emfId.copy()))
            return ImageFormat.getEmf();
        if (formatId.equals(wmfId.copy()))
            return ImageFormat.getWmf();
        if (formatId.equals(tiffId.copy()))
            return ImageFormat.getTiff();
        if (formatId.equals(pngId.copy()))
            return ImageFormat.getPng();
        if (formatId.equals(icoId.copy()))
            return ImageFormat.getIcon();
        return null;
    }

    /**
     * Returns the shared static id objects themselves, which is why callers such as createReader
     * copy the result. A null or unmapped format yields Guid.EMPTY.
     */
    public static Guid getFormatId(ImageFormat format) {
        if (format == null)
            return Guid.EMPTY;
        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().copy()))
            return bmpId;
        if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy()))
            return jpegId;
        if (format.getGuid().equals(ImageFormat.getGif().getGuid().copy()))
            return gifId;
        if (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy()))
            return emfId;
        if (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy()))
            return wmfId;
        if (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy()))
            return tiffId;
        if (format.getGuid().equals(ImageFormat.getPng().getGuid().copy()))
            return pngId;
        if (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy()))
            return icoId;
        return Guid.EMPTY;
    }

    /**
     * Stores the companion array in prefix and the signature array in sign. GIF and TIFF carry two
     * patterns each and the others one. An unmapped format gets empty arrays in both boxes, and a
     * null format leaves the boxes untouched.
     */
    public static void fillSignatures(ImageFormat format, FloatArrayBox<byte[][]> prefix, FloatArrayBox<byte[][]> sign) {
        if (format == null) {
            return;
        }
        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            prefix.value = bmpPrefix;
            sign.value = bmpHeader;
        } else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            prefix.value = jpegPrefix;
            sign.value = jpegSoi;
        } else if (format.getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            prefix.value = gifTrailer;
            sign.value = gifSignatures;
        } else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            prefix.value = emfTrailer;
            sign.value = emfHeader;
        } else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            prefix.value = wmfTrailer;
            sign.value = wmfHeader;
        } else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            prefix.value = tiffTrailer;
            sign.value = tiffHeaders;
        } else if (format.getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            prefix.value = pngTrailer;
            sign.value = pngSignature;
        } else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            prefix.value = icoTrailer;
            sign.value = icoHeader;
        } else {
            prefix.value = new byte[0][];
            sign.value = new byte[0][];
        }
    }

    /**
     * GIF frames are reported with DefaultOptions.time() and icons with resolution(). Every other
     * case, including a missing format, uses page().
     */
    private DefaultOptions getPageKind() {
        if (getFormat() == null) {
            return DefaultOptions.page();
        }

        if (getFormat().getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            return DefaultOptions.page();
        }

        if (getFormat().getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            return DefaultOptions.page();
        }

        if (getFormat().getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            return DefaultOptions.time();
        }
        if (getFormat().getGuid().equals(ImageFormat.getEmf().getGuid().copy()))
            return DefaultOptions.page();

        if (getFormat().getGuid().equals(ImageFormat.getWmf().getGuid().copy()))
            return DefaultOptions.page();

        if (getFormat().getGuid().equals(ImageFormat.getTiff().getGuid().copy()))
            return DefaultOptions.page();

        if (getFormat().getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            return DefaultOptions.page();
        }

        if (getFormat().getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            return DefaultOptions.resolution();
        }

        return DefaultOptions.page();
    }

    //endregion

    //region image frame

    public ImageFrame buildPicture() {
        // Reads the frame at frameIndex without advancing the index. Returns null once the index
        // is past the last frame, which is how callers looping with nextPicture know to stop.
        Image data = readFrame(frameIndex);
        if (data == null) {
            return null;
        }
        Image[] preview = null;
        IIOMetadata java = null;
        // Metadata failures are swallowed so the frame is still built, just with null metadata.
        try {
            java = getMetadataAt(frameIndex);
        } catch (RuntimeException e) {
            // just use empty metadata
        }

        float[] res;
        // DPI values the reader attached as image properties take priority. Otherwise the
        // resolution is read from the input, which must then be an ImageInputStream, and an empty
        // result falls back to the per-format defaults.
        Object obj = ((BufferedImage) data).getProperty("dpiX");
        if (!obj.equals(Image.UndefinedProperty)) {
            float dpiX = (Float) obj;
            float dpiY = (Float) ((BufferedImage) data).getProperty("dpiY");
            res = new float[]{dpiX, dpiY};
        } else {
            res = BufferedImageConverter.readResolution((ImageInputStream) getInput());
            if (res.length == 0) {
                res = getDefaultResolution();
            }
        }

        // The preview array passed here is always null.
        ImageFrame pic = new ImageFrame(data, preview, getFormat(), res[0], res[1], getPageKind());
        pic.setMetadata(java);
        // TODO: replace hardcoded pixel format?
        Object obj2 = ((BufferedImage) data).getProperty("bitspPixel");
        // Only depths above 32 bits set a pixelFormat property: 48 bits selects one fixed value,
        // and any other depth above 32 selects the other.
        if (!obj2.equals(Image.UndefinedProperty)) {
            int bpp = (Integer) obj2;
            if (bpp > 32) {
                pic.setProperty("pixelFormat", Integer.valueOf(bpp == 48 ? 2498570 : 3424269));
            }
        }

        return pic;
    }

    /**
     * tryGetValue writes the match into the one-slot array. The slot stays null when there is no
     * format or the format's text has no entry, and the result is then {0, 0}.
     */
    private float[] getDefaultResolution() {
        Resolution[] res = new Resolution[]{null};
        if (getFormat() != null)
            resolutionByName.tryGetValue(getFormat().toString(), res);
        if (res[0] == null) {
            return new float[]{0, 0};
        }
        return new float[]{res[0].dpiX * res[0].scale, res[0].dpiY * res[0].scale};
    }

    /**
     * Advances before reading. After buildPicture returned frame 0, this call returns frame 1;
     * calling it first skips frame 0.
     */
    public ImageFrame nextPicture() {
        frameIndex = frameIndex + 1;
        return buildPicture();
    }

    /**
     * Requires setInput to have run. The frame-count check comes before read, so an index past the
     * end yields null instead of an exception from the reader.
     */
    private Image readFrame(int index) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        if (!hasFrame(index)) {
            return null;
        }

        try {
            return getReader().read(index);
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    private boolean hasFrame(int index) {
        try {
            // getNumImages(true) lets the reader scan the whole stream to count frames.
            // IOExceptions are rethrown unchecked, as everywhere else in this class.
            return index < getReader().getNumImages(true);
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    /**
     * A null or empty collection writes nothing. In sequence mode with sequence support, only the
     * first frame is written and the sequence is left open for appendFrame. In sequence mode
     * without support, the mode is switched off and the first frame is written alone. Otherwise
     * writeAllFrames handles the collection.
     */
    public void writeSequence(ImageFrameCollection pic) {
        if (pic == null || pic.size() == 0) {
            return;
        }

        if (sequenceMode && getWriter().canWriteSequence()) {
            try {
                getWriter().prepareWriteSequence(null);
                IIOImage image = toIioImage(pic.get(0));
                getWriter().writeToSequence(image, null);
            } catch (IOException e) {
                throw new IORuntimeException(e.getMessage(), e);
            }
        } else if (sequenceMode) {
            setSequenceMode(false);
            writeFrame(pic.get(0));
        } else {
            writeAllFrames(pic);
        }
    }

    /**
     * Opens a writer sequence without writing a frame, for callers that then feed frames through
     * appendFrame.
     */
    public void beginSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Needs sequence mode and a sequence already prepared by beginSequence or writeSequence. A
     * null frame throws ArgumentNullException, and a call outside sequence mode throws
     * InvalidOperationException.
     */
    public void appendFrame(ImageFrame pic) {
        if (pic == null) {
            throw new ArgumentNullException("pic");
        }
        if (sequenceMode) {
            try {
                IIOImage image = toIioImage(pic);
                getWriter().writeToSequence(image, null);
            } catch (IOException e) {
                throw new IORuntimeException(e.getMessage(), e);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    private void writeAllFrames(ImageFrameCollection pic) {
        try {
            // Writers with sequence support receive every frame, and the sequence is closed
            // afterwards. Other writers receive only the first frame, and the remaining frames are
            // not written.
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);
                for (int i = 0; i < pic.size(); i++) {
                    IIOImage image = toIioImage(pic.get(i));
                    getWriter().writeToSequence(image, null);
                }
                getWriter().endWriteSequence();
            } else {
                // always use first frame
                writeFrame(pic.get(0));
            }
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Writes one standalone image with default write parameters.
     */
    public void writeFrame(ImageFrame pic) {
        try {
            writeImage(toIioImage(pic), null);
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    private void writeImage(IIOImage img, ImageWriteParam param) throws IOException {
        // Checks the shared input field because setInput is also what gives the writer its output.
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }

        // When parameters are given, the image's own metadata is passed in the stream-metadata
        // slot of ImageWriter.write.
        if (param == null) {
            getWriter().write(img);
        } else {
            getWriter().write(img.getMetadata(), img, param);
        }
    }

    /**
     * When the frame carries properties, a new BufferedImage is built over the same raster and
     * colour model with those properties attached, so the pixel data is shared, not copied. The
     * frame's image must be a BufferedImage for these casts.
     */
    private IIOImage toIioImage(ImageFrame pic) {
        Image[] thumbnails = pic.getThumbnails();
        Image image = pic.getImage();
        if (pic.getProperties().size() > 0) {
            image = new BufferedImage(((BufferedImage) image).getColorModel(), ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(), pic.getProperties());
        }
        return buildIioImage(image, thumbnails, pic.getMetadata());
    }

    /**
     * Thumbnails are copied into a list in order, and a null thumbnail array yields a null list.
     * Any image that is not a BufferedImage is rejected with NotSupportedException2.
     */
    private IIOImage buildIioImage(Image image, Image[] thumbnails, IIOMetadata metadata) {
        ArrayList arr = null;
        if (thumbnails != null) {
            arr = new ArrayList(thumbnails.length);
            for (int index = 0; index < thumbnails.length; ++index) {
                arr.add(thumbnails[index]);
            }
        }

        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, arr, metadata);
        }

        throw new NotSupportedException2("Only raster formats are supported");
    }

    //endregion

    //region metadata

    private IIOMetadata getMetadataAt(int index) {
        // Has the same input precondition as readFrame. buildPicture wraps this call in a
        // RuntimeException catch, so a missing input there only leaves the metadata null.
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        try {
            return getReader().getImageMetadata(index);
        } catch (IOException e) {
            throw new IORuntimeException(e.getMessage(), e);
        }
    }

    public ImageFormat getFormat() {
        return format;
    }

    //region support

    abstract static class SpiLookup {
        /**
         * Subclasses supply the ImageIO lookup for one direction and how to get the provider from
         * its first element. WriterLookup implements readersByMime with writers, despite the name.
         */
        protected abstract Iterator readersByMime(String mimeType);

        protected abstract ImageReaderWriterSpi firstSpi(Iterator iter);

        /**
         * Returns null only when the lookup throws. When ImageIO finds nothing, the description
         * comes back without a filename extension and buildInfos drops it. The decoder and encoder
         * flag bits follow the provider's type.
         */
        private MathUtil2 buildSpiInfo(Guid formatId, Guid replacementId, String mimeType) {
            MathUtil2 info = new MathUtil2();
            formatId.copyTo(info.getClsid());
            replacementId.copyTo(info.getFormatId());
            info.setMimeType(mimeType);

            //noinspection UnusedAssignment
            Iterator it = null;
            try {
                it = readersByMime(mimeType);
            } catch (RuntimeException e) {
                return null;
            }

            // Only the first provider found is described.
            if (it.hasNext()) {
                ImageReaderWriterSpi spi = firstSpi(it);
                info.setCodecName(spi.getDescription(Locale.getDefault())); //REVIEW: which locale do we need to use?
                for (String ext : spi.getFileSuffixes()) {
                    if (info.getFilenameExtension() != null) {
                        info.setFilenameExtension(info.getFilenameExtension() + ";*." + ext);
                    } else {
                        info.setFilenameExtension("*." + ext);
                    }
                }

                info.setFlags(65540);
                if (spi instanceof ImageReaderSpi) {
                    // decoder flag
                    info.setFlags(info.getFlags() | 2);
                }

                if (spi instanceof ImageWriterSpi) {
                    // encoder flag
                    info.setFlags(info.getFlags() | 1);
                }

                FloatArrayBox<byte[][]> sign = new FloatArrayBox<byte[][]>(null);
                FloatArrayBox<byte[][]> prefix = new FloatArrayBox<byte[][]>(null);
                // As in buildInfo, the box named sign lands in fillSignatures' prefix slot, so
                // masks get the companion arrays and patterns the signatures.
                fillSignatures(getFormatInfo(formatId), sign, prefix);
                info.setSignatureMasks(sign.value);
                info.setSignaturePatterns(prefix.value);

                info.setFormatDescription(StringHelper.joinStrings(";", spi.getFormatNames()));
                try {
                    // The cast truncates the converted value, so a version converting to 1.5 is
                    // stored as 1.
                    info.setVersion((int) ValueConverter.toDouble(spi.getVersion()));
                } catch (RuntimeException e) {
                    info.setVersion(1); // invalid versions default to 1
                }
            }

            return info;
        }

        HashMap buildInfos() {
            // Each id is looked up by its MIME key string exactly as stored. WMF has two keys, so
            // when both produce a description, the one iterated last overwrites the other.
            final HashMap infos = new HashMap(10);
            for (Watch it :
                    mimeToFormatId) {
                Guid formatId = (Guid) it.getValue();
                String mimeType = (String) it.getKey();
                // Every id in mimeToFormatId maps to an ImageFormat, so getGuid is never called on
                // null here.
                Guid replacementId = getFormatInfo(formatId.copy()).getGuid();
                MathUtil2 info = buildSpiInfo(formatId, replacementId, mimeType);
                if (info != null && info.getFilenameExtension() != null) {
                    infos.put(formatId.copy(), info);
                }
            }
            return infos;
        }
    }

    /**
     * Reader direction: the provider comes from the first reader ImageIO returns.
     */
    private static class ReaderLookup extends SpiLookup {
        @Override
        protected Iterator readersByMime(String mimeType) {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi firstSpi(Iterator iter) {
            return ((ImageReader) iter.next()).getOriginatingProvider();
        }
    }

    /**
     * Writer direction: the provider comes from the first writer ImageIO returns for the MIME
     * type.
     */
    private static class WriterLookup extends SpiLookup {
        @Override
        protected Iterator readersByMime(String mimeType) {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi firstSpi(Iterator iter) {
            return ((ImageWriter) iter.next()).getOriginatingProvider();
        }
    }
    //endregion

    @Override
    public void dispose() {
        // Each codec is disposed and then cleared, so a second call finds both null and does
        // nothing. format and input keep their values.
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
     * Must be set before writeSequence or appendFrame for those calls to take the sequence path.
     */
    public void setSequenceMode(boolean mode) {
        sequenceMode = mode;
    }

    /**
     * Bundled readers, each created with a null argument, exist for six formats. EMF, WMF and any
     * other id return null, which sends callers to ImageIO.
     */
    private static ImageReader newReaderFor(Guid formatId) {
        if (bmpId.equals(formatId)) {
            return new BmpImageReader(null);
        }
        if (pngId.equals(formatId)) {
            return new PngImageReader(null);
        }
        if (jpegId.equals(formatId)) {
            return new JpegImageReader(null);
        }
        if (gifId.equals(formatId)) {
            return new GifImageReader(null);
        }
        if (tiffId.equals(formatId)) {
            return new TiffImageReader(null);
        }
        if (icoId.equals(formatId)) {
            return new ModuleContext(null);
        }
        return null;
    }

    /**
     * Bundled writers cover the same six formats. Any other id returns null, so createWriter falls
     * back to ImageIO.
     */
    private static ImageWriter newWriterFor(Guid formatId) {
        if (bmpId.equals(formatId)) {
            return new Arrays2(null);
        }
        if (pngId.equals(formatId)) {
            return new PngImageWriter(null);
        }
        if (jpegId.equals(formatId)) {
            return new TableReader(null);
        }
        if (gifId.equals(formatId)) {
            return new Dimensions(null);
        }
        if (tiffId.equals(formatId)) {
            return new TiffImageWriter(null);
        }
        if (icoId.equals(formatId)) {
            return new IcoImageWriter(null);
        }
        return null;
    }

    //endregion

}
