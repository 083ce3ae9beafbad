/*
 * Wraps one javax.imageio reader or writer for a single image format. It reads images frame by
 * frame into ImageInfo objects, and writes them either as single images or as sequences. Factories
 * choose the codec in three ways: from the first eight bytes of a stream, from an ImageFormat2, or
 * from a format Guid. They prefer the built-in readers and writers that newReader and newWriter
 * create, and fall back to whatever ImageIO has registered for the format's MIME types. Static
 * tables map format Guids to ImageFormat2 values and to signature and mask arrays, and lazily
 * build EncoderInfo tables for decoders and encoders. setInput2 must be called before createImage,
 * nextImage or any write, because the same object serves as reader input and writer output.
 */
package com.aspose.tasks.private_.imagecodec;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ImageFormatException;
import com.aspose.tasks.exceptions.ImageIoException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.bmp.BmpImageReader;
import com.aspose.tasks.private_.bmp.BmpImageWriter;
import com.aspose.tasks.private_.drawing.DefaultResolution;
import com.aspose.tasks.private_.drawing.EncoderInfo;
import com.aspose.tasks.private_.drawing.ImageFormat2;
import com.aspose.tasks.private_.drawing.ImageFrames;
import com.aspose.tasks.private_.drawing.ImageInfo;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.DictionaryEntry;
import com.aspose.tasks.private_.graphics.ByteArrayUtils;
import com.aspose.tasks.private_.ref.Holder;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.Guid;
import com.aspose.tasks.private_.convert.LocaleProvider;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.ValueConverter;
import com.aspose.tasks.private_.gif.GifImageReader;
import com.aspose.tasks.private_.gif.GifImageWriter;
import com.aspose.tasks.private_.ico.IcoImageReader;
import com.aspose.tasks.private_.ico.IcoImageWriter;
import com.aspose.tasks.private_.jpeg.AlternateJpegImageReader;
import com.aspose.tasks.private_.jpeg.JpegImageWriter;
import com.aspose.tasks.private_.jpegreader.JpegImageReader;
import com.aspose.tasks.private_.pngreader.PngImageReader;
import com.aspose.tasks.private_.png.PngImageWriter;
import com.aspose.tasks.private_.tiff.TiffImageReader;
import com.aspose.tasks.private_.tiff.TiffImageWriter;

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
 * The factories below create instances with only a reader or only a writer set. The format field
 * follows whichever of the two was set last.
 */
public class ImageCodec implements Copyable {
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * Object given to setInput2, passed to the reader as input and to the writer as output.
     * readImage, getMetadata and writeRaw throw while it is null.
     */
    private Object input = null;

    /**
     * Filled in from the provider's MIME types by setReader and setWriter, and overwritten by the
     * built-in factories. It stays null when neither could determine it.
     */
    private ImageFormat2 format = null;
    /**
     * Zero-based frame read by createImage. Only nextImage advances it, and it is never reset or
     * bounded, so each nextImage call past the last frame still increments it.
     */
    private int frameIndex = 0;
    /**
     * When true, writeFrames starts an ImageIO write sequence and appendFrame adds frames to it.
     * appendFrame throws while this is false.
     */
    private boolean sequenceMode = false;

    /**
     * Holds descriptive data for the six formats that have built-in codecs. EMF and WMF have ids
     * but no entry, and buildFormatInfo reads this map only after a built-in reader or writer
     * exists.
     */
    @SuppressWarnings("unchecked")
    private static final HashMap<Guid, FormatInfo> formatInfos = new HashMap<Guid, FormatInfo>(6);

    /**
     * Format ids used as keys throughout. getFormatType and getFormatId convert them to and from
     * ImageFormat2, and newReader and newWriter map six of the eight to built-in codecs.
     */
    static Guid bmpFormatId = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegFormatId = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifFormatId = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfFormatId = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfFormatId = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffFormatId = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngFormatId = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid icoFormatId = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");

    static {
        // descriptions[0] is used for decoder info and descriptions[1] for encoder info.
        // fileSuffixes become the filter string, and formatNames are joined with semicolons.
        formatInfos.put(bmpFormatId, new FormatInfo(new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        formatInfos.put(pngFormatId, new FormatInfo(new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        formatInfos.put(jpegFormatId, new FormatInfo(new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}));
        formatInfos.put(gifFormatId, new FormatInfo(new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        formatInfos.put(tiffFormatId, new FormatInfo(new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        formatInfos.put(icoFormatId, new FormatInfo(new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    private static class FormatInfo {
        String[] descriptions;
        int version;
        String[] fileSuffixes;
        String[] formatNames;
        String[] mimeTypes;

        private FormatInfo(String[] descriptions, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    protected ImageCodec() {
    }

    public ImageReader getReader() {
        return reader;
    }

    /**
     * Replaces the reader without disposing the previous one. A null reader, or a reader whose
     * provider is null, leaves format unchanged, so the built-in factories assign format
     * themselves.
     */
    void setReader(ImageReader reader) {
        this.reader = reader;
        if (reader == null) {
            return;
        }
        // findFormatByMime builds the decoder table on first use, so creating the first codec can
        // trigger an ImageIO provider lookup for every MIME key.
        if (reader.getOriginatingProvider() != null) {
            format = findFormatByMime(reader.getOriginatingProvider().getMIMETypes());
        }
        
    }

    public ImageWriter getWriter() {
        return writer;
    }

    /**
     * Mirrors setReader, but the format is still looked up in the decoder table. A writer's format
     * therefore resolves only if some decoder entry lists one of its MIME types.
     */
    void setWriter(ImageWriter writer) {
        this.writer = writer;

        if (writer == null) {
            return;
        }

        if (writer.getOriginatingProvider() != null) {
            format = findFormatByMime(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * Binds the shared object to whichever of reader and writer exist. A null argument clears the
     * stored object but leaves any earlier binding in place, after which reads and writes fail
     * with "not specified".
     */
    public void setInput2(Object input) {
        this.input = input;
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
     * Signature detection runs first. If no signature matches or the header can't be read, the
     * first ImageIO reader that accepts the stream is wrapped, and null is returned if there is
     * none. The returned codec has no input yet, so setInput2 is still required.
     */
    public static ImageCodec fromStream(ImageInputStream stream) {
        ImageCodec codec = detectFromSignature(stream);
        if (codec == null) {
            codec = firstReader(ImageIO.getImageReaders(stream));
        }
        return codec;
    }

    /**
     * Returns a reader codec for the built-in format whose magic bytes start the stream, or null.
     * Example: a stream starting with 'B','M' yields a BMP codec, and one starting with 0xFF,0xD8
     * yields JPEG.
     */
    private static ImageCodec detectFromSignature(ImageInputStream stream) {
        Guid formatId = null;

        try {
            byte[] data = new byte[8];

            // mark/reset leaves the eight peeked bytes unread for the codec on success. A stream
            // shorter than eight bytes makes readFully throw, which returns null and sends
            // fromStream to the ImageIO fallback.
            stream.mark();
            stream.readFully(data);
            stream.reset();

            // The checks run in order and the first match wins. Java bytes are signed, so values
            // above 0x7F are compared through a (byte) cast.
            if (data[0] == 'B' && data[1] == 'M') {
                formatId = bmpFormatId.copy();
            } else if (data[0] == (byte) 0x89 && data[1] == (byte) 0x50
                    && data[2] == (byte) 0x4E && data[3] == (byte) 0x47
                    && data[4] == (byte) 0x0D && data[5] == (byte) 0x0A
                    && data[6] == (byte) 0x1A && data[7] == (byte) 0x0A) {
                formatId = pngFormatId.copy();
            } else if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
                formatId = jpegFormatId.copy();
            } else if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F'
                    && data[3] == '8' && (data[4] == '7' || data[4] == '9')
                    && data[5] == 'a') {
                formatId = gifFormatId.copy();
            } else if ((data[0] == 'I' && data[1] == 'I' && data[2] == '*' && data[3] == 0x0) || (data[0] == 'M' && data[1] == 'M' && data[2] == 0x0 && data[3] == '*')) {
                formatId = tiffFormatId.copy();
            } else if (data[0] == 0 && data[1] == 0 && data[3] == 0 && ((data[2] == 1) || (data[2] == 2)) && data[4] > 0) {
                // ICO header: reserved word 0, type 1 or 2, at least one image
                formatId = icoFormatId.copy();
            } else {
                return null;
            }
        } catch (IOException ignored) {
            return null;
        }

        // Every format detected above has a built-in reader, so createReaderFor does not return
        // null here.
        return createReaderFor(formatId);
    }

    /**
     * Tries the built-in reader first, then any ImageIO reader registered for the format's MIME
     * types. Throws ImageFormatException when neither exists, for example for EMF or WMF unless
     * ImageIO has a reader for their MIME type.
     */
    public static ImageCodec createReader(ImageFormat2 imageFormat) {
        Guid formatId = getFormatId(imageFormat).copy();
        ImageCodec codec = createReaderFor(formatId);
        if (codec == null) {
            codec = createReaderByMime(formatId);
        }
        return codec;
    }

    /**
     * Sets format from the id, so it is known even when setReader could not derive it from the
     * provider.
     */
    private static ImageCodec createReaderFor(Guid formatId) {
        ImageReader reader = newReader(formatId);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            codec.format = getFormatType(formatId);
            return codec;
        } else {
            return null;
        }
    }

    /**
     * getDecoderInfo throws for formats missing from the decoder table. That exception and any
     * from ImageIO are swallowed, so callers only see the single "decoder is not installed" error
     * below.
     */
    private static ImageCodec createReaderByMime(Guid formatId) {
        ImageCodec codec = null;
        try {
            codec = firstReader(ImageIO.getImageReadersByMIMEType(getDecoderInfo(formatId.copy()).getMimeTypes()));

        } catch (Exception ignored) {
        }
        if (codec == null) {
            ImageFormat2 format = getFormatType(formatId.copy());
            // Names the ImageFormat2 when the id is one of the eight known ones, otherwise the raw
            // id.
            String formatName = format != null ? format.toString() : formatId.toString();
            throw new ImageFormatException(StringFormatter.format("The '{0}' format decoder is not installed.", new Object[]{formatName}));
        }
        return codec;
    }

    /**
     * Wraps only the first reader the iterator offers. setReader then derives the format from that
     * reader provider's MIME types.
     */
    private static ImageCodec firstReader(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader) iterator.next());
        return codec;
    }

    /**
     * Takes a format id directly, unlike createReader. The fallback goes through getEncoderInfo,
     * which substitutes PNG's entry for ids missing from the encoder table, so such an id can get
     * a writer for PNG's MIME type instead of an error.
     */
    public static ImageCodec createWriter(Guid formatId) {
        ImageCodec codec = createWriterFor(formatId);
        if (codec == null) {
            try {
                codec = firstWriter(ImageIO.getImageWritersByMIMEType(getEncoderInfo(formatId.copy()).getMimeTypes()));
            } catch (Exception e) {
            }
            if (codec == null) {
                ImageFormat2 format = getFormatType(formatId.copy());
                String formatName = format != null ? format.toString() : formatId.toString();
                throw new ImageFormatException(StringFormatter.format("The '{0}' format encoder is not installed.", new Object[]{formatName}));
            }
        }
        return codec;
    }

    /**
     * Sets the format from the id, as createReaderFor does, rather than relying on the writer's
     * provider.
     */
    private static ImageCodec createWriterFor(Guid formatId) {
        ImageWriter writer = newWriter(formatId);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = getFormatType(formatId);
            return codec;
        }
        return null;
    }

    /**
     * Writer counterpart of firstReader: only the first writer offered is wrapped, and setWriter
     * derives the format.
     */
    private static ImageCodec firstWriter(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) iterator.next());
        return codec;
    }

    @SuppressWarnings("unchecked")
    public static HashMap getDecoderInfos() {
        if (decoderInfos == null) {
            HashMap table = new HashMap(10);

            for (Iterator imageFormatsIter = mimeToFormatId.entries(); imageFormatsIter.hasNext();) {
                DictionaryEntry imageFormatsEntry = (DictionaryEntry) imageFormatsIter.next();
                Guid formatId = (Guid) imageFormatsEntry.getValue();
                EncoderInfo info = buildFormatInfo(formatId, (String) imageFormatsEntry.getKey(), true);
                if (info != null && info.getFilter() != null) {
                    table.put(formatId.copy(), info);
                }
            }

            // ImageIO providers only fill gaps; a format already covered by a built-in reader
            // keeps that entry.
            HashMap additional = new ReaderLookup().buildTable();

            for (Object key : additional.keySet()) {
                Guid formatId = (Guid) key;
                if (!table.containsKey(formatId.clone())) {
                    table.put(formatId.clone(), additional.get(formatId));
                }
            }

            // Nothing in this class resets the cache, so readers registered with ImageIO after the
            // first call are not picked up.
            decoderInfos = table;
        }

        return decoderInfos;
    }

    @SuppressWarnings("unchecked")
    public static HashMap getEncoderInfos() {
        // Same two-pass build as getDecoderInfos, using built-in writers first and
        // ImageIO-registered writers second.
        if (encoderInfos == null) {
            HashMap table = new HashMap(10);

            for (Iterator imageFormatsIter = mimeToFormatId.entries(); imageFormatsIter.hasNext();) {
                DictionaryEntry imageFormatsEntry = (DictionaryEntry) imageFormatsIter.next();
                Guid formatId = (Guid) imageFormatsEntry.getValue();
                EncoderInfo info = buildFormatInfo(formatId, (String) imageFormatsEntry.getKey(), false);

                if (info != null && info.getFilter() != null) {
                    table.put(formatId.copy(), info);
                }
            }

            HashMap additional = new WriterLookup().buildTable();
            for (Object key : additional.keySet()) {
                Guid formatId = (Guid) key;
                if (!table.containsKey(formatId.clone())) {
                    table.put(formatId.copy(), additional.get(formatId));
                }
            }

            encoderInfos = table;
        }

        return encoderInfos;
    }

    /**
     * Returns null when the format has no built-in codec in the requested direction, as for EMF
     * and WMF. Example for JPEG: the filter becomes "*.jpg;*.jpeg" and the format names
     * "JPEG;jpeg;JPG;jpg". The reader or writer is created only to test that it exists.
     */
    private static EncoderInfo buildFormatInfo(Guid formatId, String mimeType, boolean decoding) {
        EncoderInfo info = new EncoderInfo();

        info.setClassId(formatId.copy());
        // getFormatType is non-null here, because callers pass only ids taken from mimeToFormatId,
        // all among the eight known ones.
        info.setFormatId(getFormatType(formatId.copy()).getFormatId().copy());
        info.setMimeType(mimeType);

        ImageReader reader = null;
        ImageWriter writer = null;

        if (decoding) {
            reader = newReader(formatId.copy());
        } else {
            writer = newWriter(formatId.copy());
        }

        if (reader == null && writer == null) {
            return null;
        }

        // Non-null at this point: only the six formats with built-in codecs pass the check above,
        // and each has an entry.
        FormatInfo formatInfo = formatInfos.get(formatId.copy());

        info.setDescription(decoding ? formatInfo.descriptions[0] : formatInfo.descriptions[1]);
        for (String suffix : formatInfo.fileSuffixes) {
            if (info.getFilter() != null) {
                info.setFilter(info.getFilter() + ";*." + suffix);
            } else {
                info.setFilter("*." + suffix);
            }
        }
        // Base flag value that the direction bit is OR-ed into below; ProviderLookup.buildInfo
        // uses the same value.
        info.setFlags(65540);

        // 2 marks a decoder, 1 an encoder
        if (reader != null) {
            info.setFlags(info.getFlags() | 2);
        }
        else {
            info.setFlags(info.getFlags() | 1);
        }
        // getSignatures sets both holders for any non-null format, so signatures and masks are
        // arrays here.
        Holder<byte[][]> masks = new Holder<byte[][]>(null);
        Holder<byte[][]> signatures = new Holder<byte[][]>(null);
        getSignatures(getFormatType(formatId), masks, signatures);
        info.setSignatures(signatures.value);
        info.setMasks(masks.value);
        info.setFormatNames(StringFormatter.join(";", formatInfo.formatNames));
        info.setVersion(formatInfo.version);
        return info;
    }

    /**
     * Falls back to the PNG encoder's info when the id has no entry. Returns null only if PNG is
     * also missing from the table.
     */
    public static EncoderInfo getEncoderInfo(Guid formatId) {
        EncoderInfo encoderInfo = (EncoderInfo) getEncoderInfos().get(formatId.copy());
        if (encoderInfo == null) {
            encoderInfo = (EncoderInfo) getEncoderInfos().get(pngFormatId.copy());
        }
        return encoderInfo;
    }

    /**
     * No fallback here, unlike getEncoderInfo: a missing decoder throws ImageFormatException.
     */
    static EncoderInfo getDecoderInfo(Guid formatId) {
        EncoderInfo decoderInfo = (EncoderInfo) getDecoderInfos().get(formatId.copy());
        if (decoderInfo == null) {
            ImageFormat2 format = getFormatType(formatId.copy());
            String formatName = format != null ? format.toString() : formatId.toString();
            throw new ImageFormatException(StringFormatter.format("The '{0}' format decoder is not installed.", new Object[]{formatName}));
        }

        return decoderInfo;
    }

    /**
     * Returns the format of the first decoder entry that lists any of the given MIME types, or
     * null if none does. The table is a HashMap, so the order in which entries are checked is not
     * fixed.
     */
    private static ImageFormat2 findFormatByMime(String[] mimeTypes) {
        for (EncoderInfo key : (Collection<EncoderInfo>) getDecoderInfos().values()) {
            for (String type : mimeTypes) {
                if (key.getMimeTypes().contains(type)) {
                    // The class id holds the format Guid used as the table key, which
                    // getFormatType translates.
                    return getFormatType(key.getClassId());
                }
            }
        }

        return null;
    }

    /**
     * Compares with equals, so an equal Guid from another source still matches. Ids outside the
     * eight known ones return null.
     */
    public static ImageFormat2 getFormatType(Guid formatId) {
        if (formatId.equals(bmpFormatId.copy())) {
            return ImageFormat2.bmp();
        } else if (formatId.equals(jpegFormatId.copy())) {
            return ImageFormat2.jpeg();
        } else if (formatId.equals(gifFormatId.copy())) {
            return ImageFormat2.gif();
        } else if (formatId.equals(emfFormatId.copy())) {
            return ImageFormat2.emf();
        } else if (formatId.equals(wmfFormatId.copy())) {
            return ImageFormat2.wmf();
        } else if (formatId.equals(tiffFormatId.copy())) {
            return ImageFormat2.tiff();
        } else if (formatId.equals(pngFormatId.copy())) {
            return ImageFormat2.png();
        } else if (formatId.equals(icoFormatId.copy())) {
            return ImageFormat2.ico();
        } else {
            return null;
        }
    }

    /**
     * Inverse of getFormatType, matching on the ImageFormat2's own format id; null or unrecognized
     * formats give Guid.EMPTY. It returns the shared static Guid, so createReader copies it before
     * use.
     */
    public static Guid getFormatId(ImageFormat2 imageFormat) {
        if (imageFormat == null) {
            return Guid.EMPTY;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.bmp().getFormatId().copy())) {
            return bmpFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.jpeg().getFormatId().copy())) {
            return jpegFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.gif().getFormatId().copy())) {
            return gifFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.emf().getFormatId().copy())) {
            return emfFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.wmf().getFormatId().copy())) {
            return wmfFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.tiff().getFormatId().copy())) {
            return tiffFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.png().getFormatId().copy())) {
            return pngFormatId;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.ico().getFormatId().copy())) {
            return icoFormatId;
        } else {
            return Guid.EMPTY;
        }
    }

    /**
     * Results go out through the two holders. A null format leaves them untouched, and an
     * unrecognized one sets both to empty arrays. Known formats receive the shared static arrays
     * themselves.
     */
    public static void getSignatures(ImageFormat2 imageFormat, Holder<byte[][]> masks, Holder<byte[][]> signatures) {
        if (imageFormat == null) {
            return;
        }

        if (imageFormat.getFormatId().equals(ImageFormat2.bmp().getFormatId().copy())) {
            masks.value = bmpMask;
            signatures.value = bmpSignature;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.jpeg().getFormatId().copy())) {
            masks.value = jpegMask;
            signatures.value = jpegSignature;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.gif().getFormatId().copy())) {
            masks.value = gifMasks;
            signatures.value = gifSignatures;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.emf().getFormatId().copy())) {
            masks.value = emfMask;
            signatures.value = emfSignature;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.wmf().getFormatId().copy())) {
            masks.value = wmfMask;
            signatures.value = wmfSignature;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.tiff().getFormatId().copy())) {
            masks.value = tiffMasks;
            signatures.value = tiffSignatures;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.png().getFormatId().copy())) {
            masks.value = pngMask;
            signatures.value = pngSignature;
        } else if (imageFormat.getFormatId().equals(ImageFormat2.ico().getFormatId().copy())) {
            masks.value = icoMask;
            signatures.value = icoSignature;
        } else {
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
        }
    }

    /**
     * Chooses the compression value stored in ImageInfo: GIF maps to tiffCompression, ICO to
     * icoCompression, and every other case, including a null format, to defaultCompression.
     */
    private DefaultResolution getCompression() {
        if (getFormat() == null) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.bmp().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.jpeg().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.gif().getFormatId().copy())) {
            return DefaultResolution.tiffCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.emf().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.wmf().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.tiff().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.png().getFormatId().copy())) {
            return DefaultResolution.defaultCompression();
        } else if (getFormat().getFormatId().equals(ImageFormat2.ico().getFormatId().copy())) {
            return DefaultResolution.icoCompression();
        } else {
            return DefaultResolution.defaultCompression();
        }
    }

    /**
     * Reads the frame at frameIndex and packs it with its metadata, DPI, format and compression
     * into an ImageInfo. Returns null when frameIndex is past the last image, and throws through
     * readImage when no input is set.
     */
    public ImageInfo createImage() {
        Image image = readImage(frameIndex);
        if (image == null) {
            return null;
        }

        Image[] listImage = null;
        IIOMetadata metadata = null;
        try {
            // Metadata is optional. getMetadata wraps IOException in the unchecked
            // ImageIoException, which this catch swallows, leaving metadata null.
            metadata = getMetadata(frameIndex);
        } catch (RuntimeException e) {
        }

        float[] dpi = null;
        // The reader's dpiX and dpiY properties are used when set. Otherwise DPI is read from the
        // input, which must then be an ImageInputStream, and an empty result falls back to
        // per-format defaults.
        Object xValue = ((BufferedImage) image).getProperty("dpiX");
        if (!xValue.equals(Image.UndefinedProperty)) {
            float hDpi = (Float) xValue;
            float vDpi = (Float) ((BufferedImage) image).getProperty("dpiY");

            dpi = new float[]{hDpi, vDpi};
        } else {
            dpi = ImageConverter.readDpi((ImageInputStream) getInput());
            if (dpi.length == 0) {
                dpi = getDefaultDpi();
            }
        }

        // listImage is always null here, so the ImageInfo carries no extra images.
        ImageInfo imageInfo = new ImageInfo(image, listImage, getFormat(), dpi[0], dpi[1], getCompression());
        imageInfo.setMetadata(metadata);

        Object bitsPerPixelObj = ((BufferedImage) image).getProperty("bitspPixel");
        if (!bitsPerPixelObj.equals(Image.UndefinedProperty)) {
            int bitsPerPixel = (Integer) bitsPerPixelObj;

            // Only depths above 32 bits set pixelFormat: 48 selects one constant, and any other
            // value, such as 64, selects the other. Images of 32 bits or fewer get no pixelFormat
            // property.
            if (bitsPerPixel > 32) {
                imageInfo.setProperty("pixelFormat", Integer.valueOf(bitsPerPixel == 48 ? 2498570 : 3424269));
            }
        }

        return imageInfo;
    }

    /**
     * Looks up defaults by the format's string form, so only Bmp, Jpeg, Png and Tiff have one;
     * other formats get 0 on both axes. The result is width or height times the factor: Png gives
     * 96 * 1 = 96, and Bmp gives 96 * 0.254 = 24.384.
     */
    private float[] getDefaultDpi() {
        // One-element array used as an out parameter for tryGetValue.
        final DpiInfo[] dpiInfo = {null};

        if (getFormat() != null) {
            dpiDefaults.tryGetValue(getFormat().toString(), dpiInfo);
        }

        if (dpiInfo[0] == null) {
            return new float[]{0.0f, 0.0f};
        }

        float[] dpi = new float[2];
        dpi[0] = dpiInfo[0].width * dpiInfo[0].dpi;
        dpi[1] = dpiInfo[0].height * dpiInfo[0].dpi;

        return dpi;
    }

    private static class DpiInfo {
        public int width, height;
        public float dpi;

        private DpiInfo(int width, int height, float dpi) {
            this.width = width;
            this.height = height;
            this.dpi = dpi;
        }
    }

    /**
     * Advances before reading, so the first call after reading frame 0 returns frame 1. Past the
     * end it returns null, but frameIndex still moves on.
     */
    public ImageInfo nextImage() {
        frameIndex++;
        return createImage();
    }

    /**
     * Checking the count first turns an index past the end into null instead of the
     * IndexOutOfBoundsException that ImageReader.read throws.
     */
    private Image readImage(int frameIndex) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        if (!hasImageAt(frameIndex)) {
            return null;
        }
        try {
            return getReader().read(frameIndex);
        } catch (IOException exception) {
            throw new ImageIoException(exception.getMessage(), exception);
        }
    }

    private boolean hasImageAt(int frameIndex) {
        try {
            // Passing true lets the reader scan the stream to count images when the count isn't
            // otherwise known.
            return frameIndex < getReader().getNumImages(true);
        } catch (IOException exception) {
            throw new ImageIoException(exception.getMessage(), exception);
        }
    }

    /**
     * Null or empty frame lists are ignored, and outside sequence mode only the last frame is
     * written, as a single image. In sequence mode, a writer that supports sequences starts one
     * and receives frame 0, with later frames added through appendFrame. Otherwise the codec
     * leaves sequence mode and writes frame 0 alone.
     */
    public void writeFrames(ImageFrames imageFrames) {
        if (imageFrames == null || imageFrames.size() == 0) {
            return;
        }
        if (sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);

                    IIOImage iioImage = toIIOImage(imageFrames.getFrame(0));
                    getWriter().writeToSequence(iioImage, null);
                } catch (IOException e) {
                    throw new ImageIoException(e.getMessage(), e);
                }
            } else {
                // Turning the mode off here also makes any later appendFrame call throw.
                setSequenceMode(false);
                writeImage(imageFrames.getFrame(0));
            }
        } else {
            writeImage(imageFrames.getFrame(imageFrames.lastIndex()));
        }
    }

    /**
     * Starts an ImageIO sequence with no stream metadata, regardless of sequenceMode. appendFrame
     * still needs setSequenceMode(true).
     */
    public void beginSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new ImageIoException(e.getMessage(), e);
        }
    }

    /**
     * Adds one frame to a sequence already started by writeFrames or beginSequence. A null frame,
     * or a codec not in sequence mode, throws before anything is written.
     */
    public void appendFrame(ImageInfo pic) {
        if (pic == null) {
            throw new ArgumentNullException3("pic");
        }
        if (sequenceMode) {
            try {
                IIOImage iioImage = toIIOImage(pic);
                getWriter().writeToSequence(iioImage, null);
            } catch (IOException e) {
                throw new ImageIoException(e.getMessage(), e);
            }

        } else {
            throw new ArgumentNullException2("Can't write to sequence");
        }
    }

    /**
     * Writes one image with default parameters and rethrows IOException as ImageIoException.
     */
    public void writeImage(ImageInfo imageInfo) {
        try {
            writeRaw(toIIOImage(imageInfo), null);
        } catch (IOException exception) {
            throw new ImageIoException(exception.getMessage(), exception);
        }
    }

    /**
     * The output is the object stored by setInput2, so a codec without one fails here before the
     * writer is used. A non-null param passes the image's own metadata as stream metadata.
     */
    private void writeRaw(IIOImage iioImage, ImageWriteParam param) throws IOException {
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }

        if (param == null) {
            getWriter().write(iioImage);
        } else {
            getWriter().write(iioImage.getMetadata(), iioImage, param);
        }
    }

    /**
     * When the picture has property items, a new BufferedImage is built from the same color model,
     * raster and premultiplied flag so the properties go with it. The picture's extra images
     * become IIOImage thumbnails.
     */
    private IIOImage toIIOImage(ImageInfo picture) {
        Image[] thumbnails = picture.getImages();
        Image image = picture.getImage();

        if (picture.getPropertyItems().size() > 0) {
            image = new BufferedImage(((BufferedImage) image).getColorModel(), ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(), picture.getPropertyItems());
        }

        return makeIIOImage(image, thumbnails, picture.getMetadata());
    }

    /**
     * Only BufferedImage can be wrapped here; any other Image type raises ImageFormatException. A
     * null thumbnails array leaves the list null.
     */
    private IIOImage makeIIOImage(Image image, Image[] thumbnails, IIOMetadata metadata) {
        ArrayList thumbnailsList = null;
        if (thumbnails != null) {
            thumbnailsList = new ArrayList<>(thumbnails.length);
            for (int i = 0; i < thumbnails.length; ++i) {
                thumbnailsList.add(thumbnails[i]);
            }
        }

        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, thumbnailsList, metadata);
        }

        throw new ImageFormatException("Only raster formats are supported");
    }

    /**
     * Reads metadata for one frame, with the same input requirement as readImage.
     */
    private IIOMetadata getMetadata(int frameIndex) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        try {
            return getReader().getImageMetadata(frameIndex);
        } catch (IOException exception) {
            throw new ImageIoException(exception.getMessage(), exception);
        }
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    /**
     * Disposes and detaches the reader and the writer. format is kept, because setReader and
     * setWriter return early for null, and a second call does nothing more.
     */
    @Override
    public void dispose2() {
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    public void setSequenceMode(boolean b) {
        sequenceMode = b;
    }

    /**
     * Creates the built-in reader for one of six format ids, or returns null for EMF, WMF and any
     * other id. Readers are constructed with a null provider, and JPEG chooses between two
     * implementations.
     */
    private static ImageReader newReader(Guid formatId) {
        if (bmpFormatId.equals(formatId)) {
            return new BmpImageReader(null);
        } else if (pngFormatId.equals(formatId)) {
            return new PngImageReader(null);
        } else if (jpegFormatId.equals(formatId)) {
            if (useAlternateJpegReader) {
                return new AlternateJpegImageReader(null);
            }
            return new JpegImageReader(null);
        } else if (gifFormatId.equals(formatId)) {
            return new GifImageReader(null);
        } else if (tiffFormatId.equals(formatId)) {
            return new TiffImageReader(null);
        } else if (icoFormatId.equals(formatId)) {
            return new IcoImageReader(null);
        } else {
            return null;
        }
    }

    /**
     * Writer counterpart of newReader; JPEG has a single writer here.
     */
    private static ImageWriter newWriter(Guid formatId) {
        if (bmpFormatId.equals(formatId)) {
            return new BmpImageWriter(null);
        } else if (pngFormatId.equals(formatId)) {
            return new PngImageWriter(null);
        } else if (jpegFormatId.equals(formatId)) {
            return new JpegImageWriter(null);
        } else if (gifFormatId.equals(formatId)) {
            return new GifImageWriter(null);
        } else if (tiffFormatId.equals(formatId)) {
            return new TiffImageWriter(null);
        } else if (icoFormatId.equals(formatId)) {
            return new IcoImageWriter(null);
        } else {
            return null;
        }
    }
    /**
     * Caches for getDecoderInfos and getEncoderInfos, left null until the first call to each.
     */
    private static HashMap decoderInfos = null;
    private static HashMap encoderInfos = null;
    private static final Guid[] allFormatIds = {
        bmpFormatId, jpegFormatId, gifFormatId, emfFormatId, wmfFormatId, tiffFormatId, pngFormatId, icoFormatId
    };
    /**
     * Source list for both info tables. Each key is one MIME string, which may hold several
     * comma-separated types, and WMF appears under two keys.
     */
    private static final Dictionary2<String, Guid> mimeToFormatId
            = new Dictionary2<String, Guid>() {
                {
                    addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpFormatId);
                    addItem("image/png", pngFormatId);
                    addItem("image/gif", gifFormatId);
                    addItem("image/jpeg", jpegFormatId);
                    addItem("image/tiff", tiffFormatId);
                    addItem("image/x-emf", emfFormatId);
                    addItem("windows/metafile", wmfFormatId);
                    addItem("image/x-wmf", wmfFormatId);
                    addItem("image/vnd.microsoft.icon, image/x-icon", icoFormatId);
                }
            };

    /**
     * Defaults for getDefaultDpi, keyed by ImageFormat2.toString(). The third argument is the
     * factor that width and height are multiplied by.
     */
    private final static Dictionary2<String, DpiInfo> dpiDefaults = new Dictionary2<String, DpiInfo>() {
        {
            addItem("Bmp", new DpiInfo(96, 96, 0.254f));
            addItem("Jpeg", new DpiInfo(72, 72, 1f));
            addItem("Png", new DpiInfo(96, 96, 1f));
            addItem("Tiff", new DpiInfo(96, 96, 1f));
        }

    };

    /**
     * Signature and mask tables handed out by getSignatures into EncoderInfo. Each mask row has
     * the same length as the signature row at the same index.
     */
    static byte[][] bmpSignature = {ByteArrayUtils.intsToBytes(new int[]{0x42, 0x4D}, null)};
    static byte[][] bmpMask = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF}, null)};

    static byte[][] jpegSignature = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xD8}, null)};
    static byte[][] jpegMask = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF}, null)};

    static byte[][] pngSignature = {ByteArrayUtils.intsToBytes(new int[]{0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}, null)};
    static byte[][] pngMask = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    /**
     * GIF and TIFF have two alternative rows each, matching the two header forms
     * detectFromSignature accepts for them.
     */
    static byte[][] gifSignatures = {ByteArrayUtils.intsToBytes(new int[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, null),
        ByteArrayUtils.intsToBytes(new int[]{0x47, 0x49, 0x46, 0x38, 0x37, 0x61}, null)
    };
    static byte[][] gifMasks = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null),
        ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)
    };
    static byte[][] icoSignature = {ByteArrayUtils.intsToBytes(new int[]{0x00, 0x00, 0x01, 0x00}, null)};
    static byte[][] icoMask = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, null)};

    static byte[][] tiffSignatures = {ByteArrayUtils.intsToBytes(new int[]{0x49, 0x49}, null),
        ByteArrayUtils.intsToBytes(new int[]{0x4D, 0x4D}, null)
    };
    static byte[][] tiffMasks = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF}, null),
        ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF}, null)
    };
    static byte[][] wmfSignature = {ByteArrayUtils.intsToBytes(new int[]{0xD7, 0xCD, 0xC6, 0x9A}, null)};
    static byte[][] wmfMask = {ByteArrayUtils.intsToBytes(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, null)};

    /**
     * Both EMF rows are 44 bytes long; the mask is zero in the first 40 positions and 0xFF in the
     * last four.
     */
    static byte[][] emfSignature = {ByteArrayUtils.intsToBytes(new int[]{
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x20, 0x45, 0x4D, 0x46}, null)};
    static byte[][] emfMask = {ByteArrayUtils.intsToBytes(new int[]{
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0xFF, 0xFF, 0xFF, 0xFF}, null)};

    /**
     * Builds EncoderInfo entries from ImageIO-registered providers. Subclasses choose whether
     * readers or writers are queried and how the provider is taken from the iterator.
     */
    abstract static class ProviderLookup {

        protected abstract Iterator getIterator(String mimeType);

        protected abstract ImageReaderWriterSpi getProvider(Iterator iterator);

        /**
         * foramtId goes into the class id and clsid into the format id, matching buildFormatInfo.
         * When ImageIO has no provider for the MIME string, the info is returned without a filter,
         * and buildTable drops it.
         */
        private EncoderInfo buildInfo(Guid foramtId, Guid clsid, String mimeType) {
            EncoderInfo info = new EncoderInfo();

            foramtId.copyTo(info.getClassId());
            clsid.copyTo(info.getFormatId());
            info.setMimeType(mimeType);

            Iterator iter;
            try {
                // A lookup failure returns null, so one bad MIME entry doesn't stop the table from
                // being built.
                iter = getIterator(mimeType);
            } catch (RuntimeException e) {
                return null;
            }

            if (iter.hasNext()) {
                // Only the first provider is used. Its suffixes form the filter, so suffixes png
                // and PNG would give "*.png;*.PNG".
                ImageReaderWriterSpi provider = getProvider(iter);
                info.setDescription(provider.getDescription(LocaleProvider.current()));
                for (String suffix : provider.getFileSuffixes()) {
                    if (info.getFilter() != null) {
                        info.setFilter(info.getFilter() + ";*." + suffix);
                    } else {
                        info.setFilter("*." + suffix);
                    }
                }
                info.setFlags(65540);
                // The bit set depends on whether the provider is a reader SPI or a writer SPI.
                if (provider instanceof ImageReaderSpi) {
                    info.setFlags(info.getFlags() | 2);
                }
                if (provider instanceof ImageWriterSpi) {
                    info.setFlags(info.getFlags() | 1);
                }
                Holder<byte[][]> masks = new Holder<byte[][]>(null);
                Holder<byte[][]> signatures = new Holder<byte[][]>(null);
                getSignatures(ImageCodec.getFormatType(foramtId), masks, signatures);
                info.setSignatures(signatures.value);
                info.setMasks(masks.value);
                info.setFormatNames(StringFormatter.join(";", provider.getFormatNames()));

                try {
                    // The version string is converted to a double and truncated to int, so 2.5
                    // becomes 2. A RuntimeException from the conversion gives version 1.
                    info.setVersion((int) ValueConverter.stringToDouble(provider.getVersion()));
                } catch (RuntimeException e) {
                    info.setVersion(1);
                }
            }

            return info;
        }

        @SuppressWarnings("unchecked")
        HashMap buildTable() {
            HashMap table = new HashMap(10);

            for (Iterator imageFormatsIter = mimeToFormatId.entries();
                    imageFormatsIter.hasNext();) {
                DictionaryEntry imageFormatsEntry
                        = (DictionaryEntry) imageFormatsIter.next();
                Guid formatId = (Guid) imageFormatsEntry.getValue();
                // getFormatType is never null for ids in mimeToFormatId.
                EncoderInfo info = buildInfo(formatId, ImageCodec.getFormatType(formatId.copy()).getFormatId(),
                        (String) imageFormatsEntry.getKey());
                if (info != null && info.getFilter() != null) {
                    table.put(formatId.copy(), info);
                }
            }

            return table;
        }
    }

    /**
     * getProvider consumes the first reader the iterator yields and returns that reader's
     * provider.
     */
    private static class ReaderLookup extends ProviderLookup {

        @Override
        protected Iterator getIterator(String mimeType) {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator iterator) {
            return ((ImageReader) iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Writer counterpart of ReaderLookup, consuming the first writer the iterator yields.
     */
    private static class WriterLookup extends ProviderLookup {

        @Override
        protected Iterator getIterator(String mimeType) {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProvider(Iterator iterator) {
            return ((ImageWriter) iterator.next()).getOriginatingProvider();
        }
    }
    // When set, JPEG images are read with the alternate reader
    private static boolean useAlternateJpegReader = false;
}
