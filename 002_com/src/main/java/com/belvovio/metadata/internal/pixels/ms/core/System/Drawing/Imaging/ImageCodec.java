/*
 * Maps image-format Guids to built-in readers and writers, and wraps one chosen ImageIO reader or
 * writer together with an output object for saving frames. Static tables pair each format Guid
 * with MIME type strings, signature and mask bytes, and descriptive codec data. getReaderInfos and
 * getWriterInfos merge these tables with ImageIO service lookups into cached ImageCodecInfo maps.
 * getEncoder builds an instance around a writer, and setOutput must be called before any write
 * because writeImage refuses to run without an output. Frames are then written all at once through
 * writeAll, or incrementally by enabling sequence mode, writing the first frame with writeAll and
 * each later one with appendFrame.
 */
package com.belvovio.metadata.internal.pixels.ms.core.System.Drawing.Imaging;

import com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.common.runtime.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.common.runtime.ms.System.Drawing.Imaging.FrameCollection;
import com.belvovio.metadata.internal.common.runtime.ms.System.Drawing.Imaging.FrameInfo;
import com.belvovio.metadata.internal.common.runtime.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.common.runtime.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.metadata.internal.common.runtime.ms.System.IO.IoWrapperException;
import com.belvovio.metadata.internal.common.runtime.ms.System.Guid;
import com.belvovio.metadata.internal.common.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.common.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.SystemConvert;
import com.belvovio.metadata.internal.common.runtime.ms.lang.Holder;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.SignatureBytes;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.ico.IcoImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.ico.IcoImageWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.bmp.BmpImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.png.PngImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.png.PngImageWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.jpeg.JpegImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.jpeg.JpegImageWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.gif.GifImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.gif.GifImageWriter;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff.TiffImageReader;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.tiff.TiffImageWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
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

/**
 * Class to support loading and saving some image file types.
 */
public class ImageCodec implements Disposable {
    /**
     * Receives the output object as its input in setOutput. Assigning it through setImageReader
     * also derives formatHandler again from its provider's MIME types.
     */
    private ImageReader imageReader = null;
    private ImageWriter imageWriter = null;
    /**
     * Shared target of both reader and writer. writeImage checks this field, not the writer's own
     * output, and throws while it is null.
     */
    private Object output = null;
    /**
     * Format of the wrapped codec. The setters derive it from the provider's MIME types, and
     * createWriterForFormat overwrites it afterwards; dispose leaves it in place.
     */
    private ImageFormat formatHandler = null;
    private int frameIndex = 0;
    /**
     * When true, writeAll leaves the writer's sequence open after the first frame, and appendFrame
     * becomes usable. writeAll clears it when the writer cannot write sequences.
     */
    private boolean sequenceMode = false;

    /**
     * Built-in codec data keyed by format Guid, with entries for six formats but none for EMF or
     * WMF. buildInfo still works for those two because it returns before this lookup when no
     * built-in reader or writer exists.
     */
    private static HashMap<Guid, CodecInfo> codecInfos = new HashMap<Guid, CodecInfo>(6);
    /**
     * Lazily built caches, filled on the first call to getReaderInfos or getWriterInfos and
     * returned unchanged on every later call; null means not yet built.
     */
    private static HashMap readerInfos = null;
    private static HashMap writerInfos = null;

    static Guid bmpFormat = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegFormat = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifFormat = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfFormat = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfFormat = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffFormat = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngFormat = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid icoFormat = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");

    private static final Guid[] allFormats = {bmpFormat, jpegFormat, gifFormat, emfFormat, wmfFormat, tiffFormat, pngFormat, icoFormat};

    /**
     * Keys are MIME strings that may list several comma-separated types, and each key is passed on
     * as one whole string. WMF sits under two keys, so in the maps keyed by Guid, whichever WMF
     * entry is processed later replaces the earlier one.
     */
    private static final Dictionary2<String, Guid> mimeTypeMap = new Dictionary2<String, Guid>() {
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpFormat);
            addItem("image/png", pngFormat);
            addItem("image/gif", gifFormat);
            addItem("image/jpeg", jpegFormat);
            addItem("image/tiff", tiffFormat);
            addItem("image/x-emf", emfFormat);
            addItem("windows/metafile", wmfFormat);
            addItem("image/x-wmf", wmfFormat);
            addItem("image/vnd.microsoft.icon, image/x-icon", icoFormat);
        }
    };

    /**
     * Holds two integer resolutions and a scale factor for each format name.
     */
    private static final Dictionary2<String, ResolutionInfo> resolutions = new Dictionary2<String, ResolutionInfo>() {
        {
            addItem("Bmp", new ResolutionInfo(96, 96, (float) 0.254));
            addItem("Jpeg", new ResolutionInfo(72, 72, (float) 1.0));
            addItem("Png", new ResolutionInfo(96, 96, (float) 1.0));
            addItem("Tiff", new ResolutionInfo(96, 96, (float) 1.0));
        }
    };

    /**
     * Each signature table is an array of byte patterns, paired by index with the mask at the same
     * position in the matching mask table. GIF and TIFF carry two alternative patterns each, and
     * every other format carries one. loadSignatures hands these shared arrays out directly.
     */
    static byte[][] bmpSignature = new byte[][]{SignatureBytes.toBytes(new int[]{66, 77}, null)};
    static byte[][] bmpMask = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xff}, null)};
    static byte[][] jpegSignature = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xd8}, null)};
    static byte[][] jpegMask = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xff}, null)};
    static byte[][] pngSignature = new byte[][]{SignatureBytes.toBytes(new int[]{137, 80, 78, 71, 13, 10, 26, 10}, null)};
    static byte[][] pngMask = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff}, null)};
    static byte[][] gifSignatures = new byte[][]{
            SignatureBytes.toBytes(new int[]{71, 73, 70, 56, 57, 97}, null),
            SignatureBytes.toBytes(new int[]{71, 73, 70, 56, 55, 97}, null)
    };
    static byte[][] gifMasks = new byte[][]{
            SignatureBytes.toBytes(new int[]{0xff, 0xff, 0xff, 0xff, 0xff, 0xff}, null),
            SignatureBytes.toBytes(new int[]{0xff, 0xff, 0xff, 0xff, 0xff, 0xff}, null)
    };
    static byte[][] icoSignature = new byte[][]{SignatureBytes.toBytes(new int[]{0, 0, 1, 0}, null)};
    static byte[][] icoMask = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xff, 0xff, 0xff}, null)};
    static byte[][] tiffSignatures = new byte[][]{
            SignatureBytes.toBytes(new int[]{73, 73}, null),
            SignatureBytes.toBytes(new int[]{77, 77}, null)
    };
    static byte[][] tiffMasks = new byte[][]{
            SignatureBytes.toBytes(new int[]{0xff, 0xff}, null),
            SignatureBytes.toBytes(new int[]{0xff, 0xff}, null)
    };
    static byte[][] wmfSignature = new byte[][]{SignatureBytes.toBytes(new int[]{215, 205, 198, 154}, null)};
    static byte[][] wmfMask = new byte[][]{SignatureBytes.toBytes(new int[]{0xff, 0xff, 0xff, 0xff}, null)};
    /**
     * The EMF pattern is 44 bytes long. Its mask is zero over the first 40 bytes and set only over
     * the last four, which are the only positions where the signature has nonzero bytes.
     */
    static byte[][] emfSignature = new byte[][]{SignatureBytes.toBytes(new int[]{
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            32, 69, 77, 70
    }, null)};
    static byte[][] emfMask = new byte[][]{SignatureBytes.toBytes(new int[]{
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0xff, 0xff, 0xff, 0xff
    }, null)};

    static {
        // Each entry holds the reader description at index 0 and the writer description at index
        // 1, version 1, the file suffixes that build the filename filter, the format names joined
        // later with semicolons, and the MIME types.
        codecInfos.put(bmpFormat,
                new CodecInfo(new String[]{"Contoso BMP image reader", "Contoso BMP image writer"}, 1, new String[]{"bmp"},
                        new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        codecInfos.put(pngFormat,
                new CodecInfo(new String[]{"Contoso PNG image reader", "Contoso PNG image writer"}, 1, new String[]{"png"},
                        new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        codecInfos.put(jpegFormat,
                new CodecInfo(new String[]{"Contoso JPEG image reader", "Contoso JPEG image writer"}, 1,
                        new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"},
                        new String[]{"image/jpeg", "image/jpg"}));
        codecInfos.put(gifFormat,
                new CodecInfo(new String[]{"Contoso GIF image reader", "Contoso GIF image writer"}, 1, new String[]{"gif"},
                        new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        codecInfos.put(tiffFormat,
                new CodecInfo(new String[]{"Contoso TIFF image reader", "Contoso TIFF image writer"}, 1,
                        new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        codecInfos.put(icoFormat,
                new CodecInfo(new String[]{"Contoso ICON image reader", "Contoso ICON image writer"}, 1, new String[]{"ico"},
                        new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    /**
     * Protected, so ordinary instances come from getEncoder. A bare instance has no reader, writer
     * or output.
     */
    protected ImageCodec() {
    }

    /**
     * Return the underlying ImageReader
     */
    public ImageReader getImageReader() {
        return this.imageReader;
    }

    /**
     * Set the ImageReader to use
     */
    void setImageReader(ImageReader reader) {
        // Passing null detaches the reader and returns before formatHandler is touched, so the
        // last handler stays; dispose relies on this path. The handler is updated only when the
        // reader reports an originating provider.
        this.imageReader = reader;
        if (reader == null) {
            return;
        }
        if (reader.getOriginatingProvider() != null) {
            // findHandlerByMimeTypes builds the reader info cache on first use, so attaching a
            // reader can trigger the full ImageIO lookup.
            formatHandler = findHandlerByMimeTypes(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    /**
     * Return the underlying ImageWriter
     */
    public ImageWriter getImageWriter() {
        return this.imageWriter;
    }

    /**
     * Set the ImageWriter to use
     */
    void setImageWriter(ImageWriter writer) {
        // Follows the same rules as setImageReader: null detaches the writer but keeps
        // formatHandler, and only a writer with a provider updates it.
        this.imageWriter = writer;
        if (writer == null) {
            return;
        }
        if (writer.getOriginatingProvider() != null) {
            formatHandler = findHandlerByMimeTypes(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    /**
     * Return the underlying Object used by the reader and writer
     */
    Object getOutput() {
        return this.output;
    }

    /**
     * Set the output object of the reader and writer
     */
    public void setOutput(Object output) {
        // Forwards the output only to a reader or writer that is already attached, so a codec
        // attached later never receives it; attach the codec first. A null output is stored but
        // not forwarded, leaving the codecs' previous input or output in place.
        this.output = output;
        if (output == null) {
            return;
        }
        if (getImageReader() != null) {
            getImageReader().setInput(output);
        }
        if (getImageWriter() != null) {
            getImageWriter().setOutput(output);
        }
    }

    /**
     * Creates a new ImageCodec encoder instance
     *
     * @param format requested image format
     * @return new created encoder instance
     */
    public static ImageCodec getEncoder(Guid format) {
        // Built-in writers are tried first. ImageIO is asked for writers matching the MIME types
        // in getCodecInfo only when the format has no built-in writer, and getCodecInfo falls back
        // to PNG's info for an unknown Guid.
        ImageCodec encoder = createWriterForFormat(format);
        if (encoder == null) {
            // Any exception from this lookup is swallowed, so the caller sees the missing-encoder
            // error below instead.
            try {
                encoder = firstWriter(ImageIO.getImageWritersByMIMEType(getCodecInfo(format.copy()).getMimeTypes()));
            } catch (Exception ex) {
                /*ignore*/
            }
            if (encoder == null) {
                ImageFormat handler = formatHandler(format.copy());
                // The message names the ImageFormat when the Guid is one of the eight known
                // formats, and uses the Guid's own string otherwise.
                String str = handler != null ? handler.toString() : format.toString();
                throw new EncodingDataMissingException(StringHelper.format("The '{0}' format encoder is not installed.", str));
            }
        }
        return encoder;
    }

    private static ImageCodec createWriterForFormat(Guid format) {
        ImageWriter writer = createWriter(format);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setImageWriter(writer);
            // Assigned after setImageWriter, so the format the caller requested overrides whatever
            // handler the writer's provider mapped to.
            codec.formatHandler = formatHandler(format);
            return codec;
        }
        return null;
    }

    /**
     * Wraps only the first writer offered, and any further writers in the iterator are ignored. An
     * empty iterator yields null, which lets getEncoder report the missing encoder.
     */
    private static ImageCodec firstWriter(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageCodec codec = new ImageCodec();
        codec.setImageWriter((ImageWriter) iterator.next());
        return codec;
    }

    /**
     * Gets a map of ImageCodecInfo objects that contain information about the decoders, keyed by codec id
     *
     * @return the map of decoders info
     */
    public static HashMap getReaderInfos() {
        // Built on the first call only; later calls return the same map, even if ImageIO
        // registrations have changed since.
        if (readerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Object obj : mimeTypeMap) {
                KeyValuePair entry = (KeyValuePair) obj;
                Guid format = (Guid) entry.getValue();
                // Null for formats without a built-in reader, which are EMF and WMF. Such entries,
                // and any info without a filename filter, are left out.
                ImageCodecInfo info = buildInfo(format, (String) entry.getKey(), true);
                if ((info != null) && (info.getFilenameFilter() != null)) {
                    infos.put(format.copy(), info);
                }
            }
            // ImageIO-based entries are added only for Guids not already covered, so built-in
            // codec info takes precedence over any ImageIO provider.
            HashMap infos2 = new ReaderLookup().buildInfos();
            for (Object item : infos2.keySet()) {
                Guid key = (Guid) item;
                if (!infos.containsKey(key.clone())) {
                    infos.put(key.clone(), infos2.get(key));
                }
            }
            readerInfos = infos;
        }
        return readerInfos;
    }

    /**
     * Gets a map of ImageCodecInfo objects that contain information about the encoders, keyed by codec id
     *
     * @return the map of encoders info
     */
    public static HashMap getWriterInfos() {
        if (writerInfos == null) {
            HashMap infos = new HashMap(10);
            for (Object obj : mimeTypeMap) {
                KeyValuePair entry = (KeyValuePair) obj;
                Guid format = (Guid) entry.getValue();
                ImageCodecInfo info = buildInfo(format, (String) entry.getKey(), false);
                if ((info != null) && (info.getFilenameFilter() != null)) {
                    infos.put(format.copy(), info);
                }
            }
            // As with readers, ImageIO-derived writer info fills only the Guids that have no
            // built-in writer.
            HashMap infos2 = new WriterLookup().buildInfos();
            for (Object item : infos2.keySet()) {
                Guid key = (Guid) item;
                if (!infos.containsKey(key.clone())) {
                    infos.put(key.copy(), infos2.get(key));
                }
            }
            writerInfos = infos;
        }
        return writerInfos;
    }

    /**
     * Returns null when the format has no built-in reader (for isRead) or writer, before
     * codecInfos is consulted. For example, JPEG as a writer gets the filter "*.jpg;*.jpeg", flags
     * 65540 | 1 = 65541, and format names "JPEG;jpeg;JPG;jpg".
     */
    private static ImageCodecInfo buildInfo(Guid format, String mimeType, boolean isRead) {
        ImageCodecInfo info = new ImageCodecInfo();
        info.setClsid(format.copy());
        // formatHandler cannot return null here, because every Guid in mimeTypeMap is one of the
        // eight known formats.
        info.setFormatId(formatHandler(format.copy()).getGuid().copy());
        info.setName(mimeType);

        ImageReader reader = null;
        ImageWriter writer = null;
        if (isRead) {
            // The reader or writer created here only tests availability; it is not stored in the
            // returned info.
            reader = createReader(format.copy());
        } else {
            writer = createWriter(format.copy());
        }
        if ((reader == null) && (writer == null)) {
            return null;
        }
        // Non-null here, because createReader and createWriter succeed for exactly the six formats
        // that codecInfos covers.
        CodecInfo codecInfo = codecInfos.get(format.copy());
        info.setDescription(isRead ? codecInfo.descriptions[0] : codecInfo.descriptions[1]);
        for (final String suffix : codecInfo.fileSuffixes) {
            if (info.getFilenameFilter() != null) {
                info.setFilenameFilter(info.getFilenameFilter() + ";*." + suffix);
            } else {
                info.setFilenameFilter("*." + suffix);
            }
        }
        // built-in codec that supports bitmaps
        info.setFlags(65540);
        // Exactly one of reader and writer is non-null at this point, so a reader info ends with
        // flags 65542 and a writer info ends with flags 65541.
        if (reader != null) {
            // decoder
            info.setFlags(info.getFlags() | 2);
        } else {
            // encoder
            info.setFlags(info.getFlags() | 1);
        }
        Holder<byte[][]> mask = new Holder<byte[][]>(null);
        Holder<byte[][]> signature = new Holder<byte[][]>(null);
        // For each of the eight known formats, both holders receive the shared static arrays
        // rather than copies.
        loadSignatures(formatHandler(format), mask, signature);
        info.setMasks(mask.value);
        info.setSignatures(signature.value);
        info.setFormatNames(StringHelper.joinWithSeparator(";", codecInfo.formatNames));
        info.setVersion(codecInfo.version);

        return info;
    }

    /**
     * Gets an ImageCodecInfo object that contains information about an encoder, falling back to the PNG encoder
     *
     * @param format format of image
     * @return info of encoder
     */
    public static ImageCodecInfo getCodecInfo(Guid format) {
        // The lookup builds the writer map on first use. Any Guid without a writer entry,
        // including EMF and WMF, gets PNG's writer info instead of null.
        ImageCodecInfo result = (ImageCodecInfo) getWriterInfos().get(format.copy());
        if (result == null) {
            result = (ImageCodecInfo) getWriterInfos().get(pngFormat.copy());
        }
        return result;
    }

    /**
     * getMimeTypes yields a String, since getEncoder passes the same value to ImageIO's MIME
     * lookup, so contains is a substring test. A provider type such as "image/x-icon" therefore
     * matches any info whose MIME string includes it. The first match in HashMap iteration order
     * wins, and null is returned when nothing matches.
     */
    private static ImageFormat findHandlerByMimeTypes(String[] mimeTypes) {
        for (ImageCodecInfo info : (Collection<ImageCodecInfo>) getReaderInfos().values()) {
            for (String mimeType : mimeTypes) {
                if (info.getMimeTypes().contains(mimeType)) {
                    return formatHandler(info.getClsid());
                }
            }
        }
        return null;
    }

    /**
     * Get the ImageFormat handler for the guid.
     */
    public static ImageFormat formatHandler(Guid format) {
        // Compares the argument with copies of the static Guids, and returns null for any Guid
        // outside the eight known formats.
        if (format.equals(bmpFormat.copy())) {
            return ImageFormat.bmp();
        }
        if (format.equals(jpegFormat.copy())) {
            return ImageFormat.jpeg();
        }
        if (format.equals(gifFormat.copy())) {
            return ImageFormat.gif();
        }
        if (format.equals(emfFormat.copy())) {
            return ImageFormat.emf();
        }
        if (format.equals(wmfFormat.copy())) {
            return ImageFormat.wmf();
        }
        if (format.equals(tiffFormat.copy())) {
            return ImageFormat.tiff();
        }
        if (format.equals(pngFormat.copy())) {
            return ImageFormat.png();
        }
        if (format.equals(icoFormat.copy())) {
            return ImageFormat.ico();
        }
        return null;
    }

    /**
     * Get the format guid for the ImageFormat handler.
     */
    public static Guid toFormat(ImageFormat handler) {
        // Inverse of formatHandler. It returns the shared static Guid itself rather than a copy,
        // and returns Guid.EMPTY for null or for an unrecognised handler.
        if (handler == null) {
            return Guid.EMPTY;
        }
        if (handler.getGuid().equals(ImageFormat.bmp().getGuid().copy())) {
            return bmpFormat;
        }
        if (handler.getGuid().equals(ImageFormat.jpeg().getGuid().copy())) {
            return jpegFormat;
        }
        if (handler.getGuid().equals(ImageFormat.gif().getGuid().copy())) {
            return gifFormat;
        }
        if (handler.getGuid().equals(ImageFormat.emf().getGuid().copy())) {
            return emfFormat;
        }
        if (handler.getGuid().equals(ImageFormat.wmf().getGuid().copy())) {
            return wmfFormat;
        }
        if (handler.getGuid().equals(ImageFormat.tiff().getGuid().copy())) {
            return tiffFormat;
        }
        if (handler.getGuid().equals(ImageFormat.png().getGuid().copy())) {
            return pngFormat;
        }
        if (handler.getGuid().equals(ImageFormat.ico().getGuid().copy())) {
            return icoFormat;
        }
        return Guid.EMPTY;
    }

    /**
     * Loads the signatures and masks depending on the image format.
     */
    public static void loadSignatures(ImageFormat format, Holder<byte[][]> masks, Holder<byte[][]> signatures) {
        // A null format leaves both holders untouched, so callers that initialise them to null
        // receive null masks and signatures. Any other unrecognised format receives empty arrays.
        if (format == null) {
            return;
        }
        if (format.getGuid().equals(ImageFormat.bmp().getGuid().copy())) {
            masks.value = bmpMask;
            signatures.value = bmpSignature;
        } else if (format.getGuid().equals(ImageFormat.jpeg().getGuid().copy())) {
            masks.value = jpegMask;
            signatures.value = jpegSignature;
        } else if (format.getGuid().equals(ImageFormat.gif().getGuid().copy())) {
            masks.value = gifMasks;
            signatures.value = gifSignatures;
        } else if (format.getGuid().equals(ImageFormat.emf().getGuid().copy())) {
            masks.value = emfMask;
            signatures.value = emfSignature;
        } else if (format.getGuid().equals(ImageFormat.wmf().getGuid().copy())) {
            masks.value = wmfMask;
            signatures.value = wmfSignature;
        } else if (format.getGuid().equals(ImageFormat.tiff().getGuid().copy())) {
            masks.value = tiffMasks;
            signatures.value = tiffSignatures;
        } else if (format.getGuid().equals(ImageFormat.png().getGuid().copy())) {
            masks.value = pngMask;
            signatures.value = pngSignature;
        } else if (format.getGuid().equals(ImageFormat.ico().getGuid().copy())) {
            masks.value = icoMask;
            signatures.value = icoSignature;
        } else {
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
        }
    }

    /**
     * Writes the frames to the output. In sequence mode only the first frame is written and the sequence stays open.
     *
     * @param frames Image frames
     */
    public void writeAll(FrameCollection frames) {
        // A null or empty collection writes nothing and leaves the writer untouched.
        if ((frames == null) || (frames.getCount() == 0)) {
            return;
        }
        // In sequence mode, only frame 0 is written here and endWriteSequence is not called, which
        // keeps the sequence open for appendFrame.
        if (sequenceMode) {
            if (getImageWriter().canWriteSequence()) {
                try {
                    getImageWriter().prepareWriteSequence(null);
                    IIOImage image = toIIOImage(frames.getFrame(0));
                    getImageWriter().writeToSequence(image, null);
                } catch (IOException ex) {
                    throw new IoWrapperException(ex.getMessage(), ex);
                }
            } else {
                // Falling back clears sequence mode, so later appendFrame calls throw
                // InvalidOperationException.
                setSequenceMode(false);
                saveSingle(frames.getFrame(0));
            }
        } else {
            writeFrames(frames);
        }
    }

    /**
     * Prepares the writer for writing an image sequence
     */
    public void beginSequence() {
        // Does not set sequenceMode, so appendFrame still requires setSequenceMode(true). writeAll
        // in sequence mode also calls prepareWriteSequence itself.
        try {
            getImageWriter().prepareWriteSequence(null);
        } catch (IOException ex) {
            throw new IoWrapperException(ex.getMessage(), ex);
        }
    }

    /**
     * Appends a single frame to the currently active image sequence
     *
     * @param frame frame to add
     */
    public void appendFrame(FrameInfo frame) {
        // A null frame is rejected before the sequence mode is checked.
        if (frame == null) {
            throw new ArgumentNullException("pic");
        }
        if (sequenceMode) {
            try {
                IIOImage image = toIIOImage(frame);
                getImageWriter().writeToSequence(image, null);
            } catch (IOException ex) {
                throw new IoWrapperException(ex.getMessage(), ex);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    /**
     * When the writer supports sequences, every frame is written in order and the sequence is then
     * closed. Otherwise only frame 0 is saved, so three frames sent to such a writer produce a
     * file holding only the first.
     */
    private void writeFrames(FrameCollection frames) {
        try {
            if (getImageWriter().canWriteSequence()) {
                getImageWriter().prepareWriteSequence(null);
                for (int i = 0; i < frames.getCount(); i++) {
                    IIOImage image = toIIOImage(frames.getFrame(i));
                    getImageWriter().writeToSequence(image, null);
                }
                getImageWriter().endWriteSequence();
            } else {
                saveSingle(frames.getFrame(0));
            }
        } catch (IOException ex) {
            throw new IoWrapperException(ex.getMessage(), ex);
        }
    }

    /**
     * Saves a single frame to the stream.
     */
    public void saveSingle(FrameInfo frame) {
        // As on the other write paths, an IOException is rethrown wrapped in IoWrapperException.
        try {
            writeImage(toIIOImage(frame), null);
        } catch (IOException ex) {
            throw new IoWrapperException(ex.getMessage(), ex);
        }
    }

    /**
     * A null param writes with the writer's defaults. Otherwise the image's own metadata is also
     * passed as stream metadata. Every caller shown passes null.
     */
    private void writeImage(IIOImage image, ImageWriteParam param) throws IOException {
        if (getOutput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (param == null) {
            getImageWriter().write(image);
        } else {
            getImageWriter().write(image.getMetadata(), image, param);
        }
    }

    private IIOImage toIIOImage(FrameInfo frame) {
        Image[] thumbs = frame.getThumbnails();
        Image image = frame.getImage();
        // The image is rebuilt only when the frame carries properties: the new BufferedImage
        // shares the original's color model and raster and adds those properties. The casts
        // require the frame image to be a BufferedImage in that case.
        if (frame.getProperties().size() > 0) {
            image = new BufferedImage(
                    ((BufferedImage) image).getColorModel(),
                    ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(),
                    frame.getProperties());
        }
        return buildIIOImage(image, thumbs, frame.getMetadata());
    }

    /**
     * Copies the thumbnails into a new list, and a null thumbnail array becomes a null list. Any
     * image that is not a BufferedImage is rejected with EncodingDataMissingException.
     */
    private IIOImage buildIIOImage(Image image, Image[] thumbs, IIOMetadata metaData) {
        ArrayList list = null;
        if (thumbs != null) {
            list = new ArrayList(thumbs.length);
            for (int j = 0; j < thumbs.length; j++) {
                list.add(thumbs[j]);
            }
        }
        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, list, metaData);
        }
        throw new EncodingDataMissingException("Only raster formats are supported");
    }

    /**
     * Return the underlying ImageFormat
     */
    public ImageFormat getHandler() {
        return this.formatHandler;
    }

    /**
     * Disposes resources
     */
    @Override
    public void dispose() {
        // Each codec is disposed and then detached through its setter, which returns early for
        // null and so keeps formatHandler. The output field is also left set. A second call does
        // nothing, because the null checks skip codecs already detached.
        if (this.getImageReader() != null) {
            this.getImageReader().dispose();
            this.setImageReader((ImageReader) null);
        }
        if (this.getImageWriter() != null) {
            this.getImageWriter().dispose();
            this.setImageWriter((ImageWriter) null);
        }
    }

    public void setSequenceMode(boolean sequenceMode) {
        this.sequenceMode = sequenceMode;
    }

    /**
     * Returns a new built-in reader, constructed with a null argument, for six formats, and null
     * for EMF, WMF and any other Guid. buildInfo uses that null to drop a format.
     */
    private static ImageReader createReader(Guid format) {
        if (bmpFormat.equals(format)) {
            return new BmpImageReader(null);
        }
        if (pngFormat.equals(format)) {
            return new PngImageReader(null);
        }
        if (jpegFormat.equals(format)) {
            return new JpegImageReader(null);
        }
        if (gifFormat.equals(format)) {
            return new GifImageReader(null);
        }
        if (tiffFormat.equals(format)) {
            return new TiffImageReader(null);
        }
        if (icoFormat.equals(format)) {
            return new IcoImageReader(null);
        }
        return null;
    }

    /**
     * Covers the same six formats as createReader. A null result makes getEncoder fall back to the
     * ImageIO lookup.
     */
    private static ImageWriter createWriter(Guid format) {
        if (bmpFormat.equals(format)) {
            return new BmpImageWriter(null);
        }
        if (pngFormat.equals(format)) {
            return new PngImageWriter(null);
        }
        if (jpegFormat.equals(format)) {
            return new JpegImageWriter(null);
        }
        if (gifFormat.equals(format)) {
            return new GifImageWriter(null);
        }
        if (tiffFormat.equals(format)) {
            return new TiffImageWriter(null);
        }
        if (icoFormat.equals(format)) {
            return new IcoImageWriter(null);
        }
        return null;
    }

    private static class ResolutionInfo {
        public int xr;
        public int yr;
        public float scale;

        private ResolutionInfo(int xdpi, int ydpi, float scale) {
            this.xr = xdpi;
            this.yr = ydpi;
            this.scale = scale;
        }
    }

    /**
     * buildInfo reads descriptions by index, so index 0 must hold the reader text and index 1 the
     * writer text.
     */
    private static class CodecInfo {
        String[] descriptions;
        int version;
        String[] fileSuffixes;
        String[] formatNames;
        String[] mimeTypes;

        private CodecInfo(String[] descriptions, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * getProvider consumes one element from the iterator, so it must be called only after hasNext
     * has returned true.
     */
    private static class WriterLookup extends SpiLookup {
        @Override
        protected Iterator getCandidates(String mimeType) {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator it) {
            return ((ImageWriter) it.next()).getOriginatingProvider();
        }
    }

    /**
     * Mirrors WriterLookup, but queries ImageIO readers.
     */
    private static class ReaderLookup extends SpiLookup {
        @Override
        protected Iterator getCandidates(String mimeType) {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator it) {
            return ((ImageReader) it.next()).getOriginatingProvider();
        }
    }

    /**
     * Builds ImageCodecInfo from the first ImageIO reader or writer registered for each
     * mimeTypeMap key. Subclasses supply only how candidates are found and how a provider is taken
     * from one.
     */
    static abstract class SpiLookup {
        protected abstract Iterator getCandidates(String mimeType);
        protected abstract ImageReaderWriterSpi getProvider(Iterator it);

        private ImageCodecInfo buildInfo(Guid format, Guid formatId, String mimeType) {
            ImageCodecInfo info = new ImageCodecInfo();
            // Copies both Guids into the objects that info already holds, instead of replacing
            // those objects.
            format.copyTo(info.getClsid());
            formatId.copyTo(info.getFormatId());
            info.setName(mimeType);

            ImageReaderWriterSpi spi;
            Iterator it = null;
            try {
                // A RuntimeException from the lookup skips this key entirely by returning null.
                it = getCandidates(mimeType);
            } catch (RuntimeException ex) {
                /*skip this codec*/
                return null;
            }
            // Only the first candidate is used. With no candidate, info is returned without a
            // filename filter, and buildInfos then discards it.
            if (it.hasNext()) {
                spi = getProvider(it);
            } else {
                return info;
            }
            info.setDescription(spi.getDescription(Locale.getDefault()));
            for (String suffix : spi.getFileSuffixes()) {
                if (info.getFilenameFilter() != null) {
                    info.setFilenameFilter(info.getFilenameFilter() + ";*." + suffix);
                } else {
                    info.setFilenameFilter("*." + suffix);
                }
            }
            // built-in codec that supports bitmaps
            info.setFlags(65540);
            // find signs of whether supports reader
            if (spi instanceof ImageReaderSpi) {
                // A provider that is a reader SPI ends with flags 65540 | 2 = 65542.
                info.setFlags(info.getFlags() | 2);
            }
            // find signs of whether supports writer
            if (spi instanceof ImageWriterSpi) {
                info.setFlags(info.getFlags() | 1);
            }
            Holder<byte[][]> mask = new Holder<byte[][]>(null);
            Holder<byte[][]> signature = new Holder<byte[][]>(null);
            loadSignatures(formatHandler(format), mask, signature);
            info.setMasks(mask.value);
            info.setSignatures(signature.value);
            info.setFormatNames(StringHelper.joinWithSeparator(";", spi.getFormatNames()));
            try {
                // The version string is parsed as a double and truncated, so "1.0" gives 1 and
                // "2.7" gives 2. A parse that throws a RuntimeException gives version 1.
                info.setVersion((int)SystemConvert.stringToDoubleChecked(spi.getVersion()));
            } catch (RuntimeException ex) {
                info.setVersion(1);
            }
            return info;
        }

        /**
         * Keeps only entries that gained a filename filter, which means some provider was found
         * for them. Entries are keyed by a copy of the format Guid, and for WMF's two keys the one
         * processed later wins.
         */
        HashMap buildInfos() {
            HashMap infos = new HashMap(10);
            for (Object obj : mimeTypeMap) {
                KeyValuePair entry = (KeyValuePair) obj;
                Guid format = (Guid) entry.getValue();
                ImageCodecInfo info = buildInfo(format, formatHandler(format.copy()).getGuid(), (String) entry.getKey());
                if ((info != null) && (info.getFilenameFilter() != null)) {
                    infos.put(format.copy(), info);
                }
            }
            return infos;
        }
    }

}
