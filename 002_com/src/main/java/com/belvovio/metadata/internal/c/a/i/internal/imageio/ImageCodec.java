/*
 * Wraps one javax.imageio reader or writer chosen by image format, and reads pictures from, or
 * writes pictures to, the stream it is given. Static factories pick the codec. openStream sniffs
 * the first eight bytes, while openFormat and openWriter map an ImageFormat or format id to a
 * built-in reader or writer; each falls back to readers or writers registered with ImageIO. A
 * static catalogue of format ids, MIME types, suffixes and byte signatures is built lazily into
 * readable and writable maps, and the readable map also backs the format guess made whenever a
 * reader or writer is attached. A caller gets a codec from a factory, hands it a stream with
 * setInput4, then reads frames with readPicture and readNextFrame or writes them with writeFrames,
 * writeFrame or the sequence methods, and finally calls dispose.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imageio;

import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.IO.IoException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.port.imaging.internal.bytes.SignatureBuilder;
import com.belvovio.metadata.internal.core.port.imaging.internal.drawing.DecodeResult;
import com.belvovio.metadata.internal.core.port.imaging.internal.drawing.Encoder;
import com.belvovio.metadata.internal.core.port.imaging.internal.drawing.FrameSet;
import com.belvovio.metadata.internal.core.port.imaging.internal.drawing.ImageFormat;
import com.belvovio.metadata.internal.core.port.imaging.internal.drawing.Picture;
import com.belvovio.metadata.internal.core.port.imaging.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.core.port.imaging.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.core.port.imaging.internal.ico.IconImageReader;
import com.belvovio.metadata.internal.core.port.imaging.internal.ico.IconImageWriter;
import com.belvovio.metadata.internal.core.port.imaging.internal.jpegencoder.JpegImageWriter;
import com.belvovio.metadata.internal.core.port.imaging.internal.pngencoder.PngImageWriter;
import com.belvovio.metadata.internal.core.port.imaging.internal.pngdecoder.PngImageReader;
import com.belvovio.metadata.internal.core.port.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.port.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.port.imaging.system.collections.Generic.Watch;
import com.belvovio.metadata.internal.imageio.gif.GifImageReader;
import com.belvovio.metadata.internal.imageio.gif.GifImageWriter;
import com.belvovio.metadata.internal.jpeg.imageio.JpegImageReader;
import com.belvovio.metadata.internal.core.port.imaging.internal.ref.Holder;
import com.belvovio.metadata.internal.tiff3.TiffImageReader;
import com.belvovio.metadata.internal.core.port.imaging.internal.tiff.TiffImageWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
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
 * Instances come from the static factories, since the constructor is protected. Each holds at most
 * one reader and one writer, the current frame index and the sequence flag.
 */
public class ImageCodec implements Disposable
{
    private ImageReader reader = null;

    public ImageReader getReader()
    {
        return reader;
    }

    /**
     * Stores the reader and, when its provider is known, derives formatType by matching the
     * provider's MIME types against the readable-format map. The first such call builds that map,
     * which itself creates each built-in reader once. Passing null only clears the reader and
     * leaves formatType as it was. The id-based factories overwrite formatType right after this
     * call.
     */
    void setReader(ImageReader value)
    {
        reader = value;

        if (reader == null)
            return;

        if (reader.getOriginatingProvider() != null) {
            formatType = findFormatByMime(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    private ImageWriter writer = null;

    public ImageWriter getWriter()
    {
        return writer;
    }

    /**
     * Works like setReader, but note that the MIME match still runs against the readable-format
     * map. A writer whose MIME types match no readable entry therefore sets formatType to null,
     * unless a factory assigns it afterwards.
     */
    void setWriter(ImageWriter value)
    {
        writer = value;
        if (writer == null)
            return;

        if (writer.getOriginatingProvider() != null) {
            formatType = findFormatByMime(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    /**
     * Holds the stream object given to setInput4; it serves as the reader's input and the writer's
     * output alike. readFrame, getFrameMetadata and writeImage refuse to run while it is null.
     */
    private Object input = null;

    Object getInput()
    {
        return input;
    }

    /**
     * Forwards the value to whichever of reader and writer is present, so it has to be called
     * after the factory has attached them. A null value is stored but not forwarded, which leaves
     * any stream the reader or writer already had in place.
     */
    public void setInput4(Object value)
    {
        input = value;

        if (input == null)
            return;

        if (getReader() != null)
            getReader().setInput(value);

        if (getWriter() != null)
            getWriter().setOutput(value);
    }

    /**
     * Holds one static description for each format id that has a built-in reader and writer,
     * filled in by the static block below. buildFormatInfo reads descriptions, suffixes, format
     * names and version from it; lookups pass copies of the ids rather than the stored instances.
     */
    private static HashMap<ByteString, FormatInfo> formatInfos = new HashMap<ByteString, FormatInfo>(6);

    /**
     * Built on the first call to getReadableFormats or getWritableFormats and reused afterwards,
     * so readers or writers registered with ImageIO later are not picked up. Keys are format ids
     * and values are Encoder entries.
     */
    private static HashMap readableFormats = null;

    private static HashMap writableFormats = null;

    protected ImageCodec()
    {
    }

    /**
     * Tries signature sniffing first. If no built-in format matches, or the stream cannot supply
     * eight bytes, it asks ImageIO for any registered reader that accepts the stream, and it
     * returns null when there is none.
     */
    public static ImageCodec openStream(ImageInputStream inputStream)
    {
        ImageCodec result = detectFormat(inputStream);

        if (result == null)
            result = firstReader(ImageIO.getImageReaders(inputStream));

        return result;
    }

    /**
     * Peeks at the first eight bytes and maps them to a built-in format id; mark and reset put the
     * stream back where it was, so the chosen reader sees the header too. Any IOException,
     * including a stream shorter than eight bytes that readFully cannot fill, yields null, as does
     * an unknown header.
     */
    private static ImageCodec detectFormat(ImageInputStream inputStream)
    {
        ByteString formatId = null;

        try {
            byte[] signature = new byte[8];

            inputStream.mark();

            inputStream.readFully(signature);

            inputStream.reset();

            // The tests run in this order and the first match wins; for example, a header starting
            // with the two BMP bytes selects BMP whatever the remaining six bytes are.
            if (((signature[0] == 0x42) &&        // 'B'
                    (signature[1] == 0x4d)))      // 'M'
            {
                formatId = bmpId.copy();
            }
            else if (((signature[0] == ((byte)0x89)) &&
                    (signature[1] == 0x50) &&
                    (signature[2] == 0x4e) &&
                    (signature[3] == 0x47) &&
                    (signature[4] == 0x0d) &&
                    (signature[5] == 0x0a) &&
                    (signature[6] == 0x1a) &&
                    (signature[7] == 0x0a)))
            {
                formatId = pngId.copy();
            }
            else if (((signature[0] == ((byte)0xff)) && (signature[1] == ((byte)0xd8)))) {
                formatId = jpegId.copy();
            }
            else if (((signature[0] == 0x47) &&       // 'G'
                    (signature[1] == 0x49) &&       // 'I'
                    (signature[2] == 0x46) &&       // 'F'
                    (signature[3] == 0x38) &&       // '8'
                    ((signature[4] == 0x37) ||      // '7'
                            (signature[4] == 0x39)) &&      // '9'
                    (signature[5] == 0x61)))        // 'a'
            {
                formatId = gifId.copy();
            }
            else if ((((signature[0] == 0x49) && (signature[1] == 0x49) && (signature[2] == 0x2a) && (signature[3] == 0x00)) ||
                    ((signature[0] == 0x4d) && (signature[1] == 0x4d) && (signature[2] == 0x00) && (signature[3] == 0x2a)))) {
                formatId = tiffId.copy();
            }
            else if ((((signature[0] == 0) && (signature[1] == 0)) &&
                    (((signature[2] == 1) || (signature[2] == 2)) &&
                            (signature[3] == 0)) &&
                    (signature[4] > 0)))
            {
                formatId = iconId.copy();
            }
            else {
                return null;
            }
        }
        catch (IOException ex) {
            return null;
        }

        // Every id chosen above has a built-in reader, so a recognised header always yields a
        // codec here.
        return createReader(formatId);
    }

    /**
     * Maps the format to an id, where a null format gives ByteString.bmpId, and prefers the
     * built-in reader. Otherwise it looks up an ImageIO reader by MIME type, and throws
     * NotSupportedException2 when none is found.
     */
    public static ImageCodec openFormat(ImageFormat obj)
    {
        ByteString formatId = getFormatId(obj).copy();

        ImageCodec result = createReader(formatId);

        if (result == null) {
            result = loadReader(formatId);
        }

        return result;
    }

    /**
     * setReader first guesses formatType from MIME types; the assignment below then replaces it
     * with the type mapped directly from the id, and that is the value callers see.
     */
    private static ImageCodec createReader(ByteString formatId)
    {
        ImageReader reader = createReaderFor(formatId);

        if (reader != null) {
            ImageCodec result = new ImageCodec();

            result.setReader(reader);

            result.formatType = getFormatInfoType(formatId);

            return result;
        }

        return null;
    }

    /**
     * getReadableInfo throws for an id missing from the readable map. That, and any failure in the
     * MIME lookup, are caught and turned into null, so every failure ends in the same
     * NotSupportedException2. The message names the format, or the raw id when the id maps to no
     * ImageFormat.
     */
    private static ImageCodec loadReader(ByteString formatId)
    {
        ImageCodec result = null;

        try {
            result = firstReader(ImageIO.getImageReadersByMIMEType(getReadableInfo(formatId.copy()).getMimeTypes()));
        }
        catch (Exception ex) {
            result = null;
        }

        if (result == null) {
            ImageFormat format = getFormatInfoType(formatId.copy());
            String errorTxt = (format == null ? formatId.toString() : format.toString());

            throw new NotSupportedException2(StringHelper.format("The '{0}' format decoder is not installed.", new Object[] { errorTxt }));
        }

        return result;
    }

    /**
     * Wraps only the first reader the iterator yields. formatType then comes solely from
     * setReader's MIME match and stays null if nothing matches.
     */
    private static ImageCodec firstReader(Iterator iter)
    {
        if (!iter.hasNext())
            return null;

        ImageCodec result = new ImageCodec();

        result.setReader((ImageReader)iter.next());

        return result;
    }

    /**
     * Prefers the built-in writer; otherwise it asks ImageIO for writers using the MIME types of
     * the writable entry. Because getWritableInfo falls back to the PNG entry, an id with no
     * writable entry of its own can end up with a writer found through the PNG MIME types instead
     * of an exception.
     */
    public static ImageCodec openWriter(ByteString formatId)
    {
        ImageCodec retValue = createWriter(formatId);

        if (retValue == null) {
            try {
                retValue = firstWriter(ImageIO.getImageWritersByMIMEType(getWritableInfo(formatId).getMimeTypes()));
            }
            catch (Exception ex) {
                retValue = null;
            }

            if (retValue == null) {
                ImageFormat format = getFormatInfoType(formatId);
                String errorTxt = (format == null ? formatId.toString() : format.toString());

                throw new NotSupportedException2(StringHelper.format("The '{0}' format encoder is not installed.", new Object[] { errorTxt }));
            }
        }

        return retValue;
    }

    /**
     * Mirrors createReader: formatType is set from the id after setWriter's MIME-based guess.
     */
    private static ImageCodec createWriter(ByteString formatId)
    {
        ImageWriter writer = createWriterFor(formatId);

        if (writer != null) {
            ImageCodec retValue = new ImageCodec();

            retValue.setWriter(writer);

            retValue.formatType = getFormatInfoType(formatId);

            return retValue;
        }

        return null;
    }

    /**
     * Wraps the first ImageIO writer only, and returns null when the iterator is empty.
     */
    private static ImageCodec firstWriter(Iterator iter)
    {
        if (!iter.hasNext())
            return null;

        ImageCodec result = new ImageCodec();

        result.setWriter((ImageWriter)iter.next());

        return result;
    }

    /**
     * Built in two passes. First, each mimeTypeMap entry becomes an entry backed by a built-in
     * reader; the emf and wmf ids have no built-in reader, get null and are skipped. Then entries
     * found through ImageIO reader providers are added, but only for ids still absent, so a
     * built-in entry is never replaced by a system one.
     */
    public static HashMap getReadableFormats()
    {
        if (readableFormats == null) {
            HashMap item = new HashMap(10);

            for (Iterator item2 = mimeTypeMap.iterator(); item2.hasNext();) {
                Watch<String, ByteString> kvp;
                kvp = (Watch<String, ByteString>)item2.next();
                ByteString key = kvp.getValue();

                // Passing true asks buildFormatInfo for the reader side, which gives the reader
                // description and the readable flag.
                Encoder value = buildFormatInfo(key, kvp.getKey(), true);

                if (value == null || value.getExtensions() == null)
                    continue;

                item.put(key.copy(), value);
            }

            HashMap systemProviders = (new ReaderSpiLookup()).buildProviderMap();

            for (Iterator item3 = systemProviders.keySet().iterator(); item3.hasNext();) {
                ByteString itemId = (ByteString)item3.next();

                if (!item.containsKey(itemId.clone())) {
                    item.put(itemId.clone(), systemProviders.get(itemId));
                }
            }

            readableFormats = item;
        }

        return readableFormats;
    }

    /**
     * Uses the same two passes as getReadableFormats, with built-in writers and ImageIO writer
     * providers in place of readers.
     */
    public static HashMap getWritableFormats()
    {
        if (writableFormats == null) {
            HashMap item = new HashMap(10);

            for (Iterator item2 = mimeTypeMap.iterator(); item2.hasNext();) {
                Watch<String, ByteString> kvp = (Watch<String, ByteString>)item2.next();
                ByteString key = kvp.getValue();
                Encoder value = buildFormatInfo(key, kvp.getKey(), false);

                if (value == null || value.getExtensions() == null)
                    continue;

                item.put(key.copy(), value);
            }

            HashMap systemProviders = (new WriterSpiLookup()).buildProviderMap();

            for (Iterator item3 = systemProviders.keySet().iterator(); item3.hasNext();) {
                ByteString itemId = (ByteString)item3.next();

                if (!item.containsKey(itemId.clone())) {
                    item.put(itemId.copy(), systemProviders.get(itemId));
                }
            }

            writableFormats = item;
        }

        return writableFormats;
    }

    /**
     * Builds one catalogue entry for a built-in format. It returns null when the id has no
     * built-in reader (checkReader true) or writer (false), as happens for the emf and wmf ids.
     * The formatInfos entry is read below without a null test, so any id added to createReaderFor
     * or createWriterFor needs a matching formatInfos entry.
     */
    private static Encoder buildFormatInfo(final ByteString formatId, final String mimeType, boolean checkReader)
    {
        Encoder result = new Encoder();

        result.setId(formatId.copy());
        result.setFormatId(getFormatInfoType(formatId.copy()).getId().copy());
        result.setName(mimeType);

        ImageReader reader = null;
        ImageWriter writer = null;

        if (checkReader)
            reader = createReaderFor(formatId.copy());
        else
            writer = createWriterFor(formatId.copy());

        if (reader == null && writer == null)
            return null;

        // Reached only for ids with a built-in reader or writer, which are exactly the six ids the
        // static block registers.
        FormatInfo info = formatInfos.get(formatId.copy());

        result.setDescription(checkReader ? info.descriptions[0] : info.descriptions[1]);

        // Joins the suffixes into a filter string: the JPEG suffixes jpg and jpeg give
        // "*.jpg;*.jpeg". A format with no suffixes leaves extensions null, and the callers then
        // skip the entry.
        for (String item : info.fileSuffixes) {
            if (result.getExtensions() != null)
                result.setExtensions(result.getExtensions() + ";*." + item);
            else
                result.setExtensions("*." + item);
        }

        // Uses the same base value as buildProviderInfo. Exactly one access bit is added below,
        // because only one of reader and writer was created.
        result.setFlags(65540);

        if (reader != null)
            result.setFlags(result.getFlags() | 2); // readable
        else
            result.setFlags(result.getFlags() | 1); // writable

        // The holders act as out-parameters that getSignatures fills with the format's masks and
        // signatures.
        Holder<byte[][]> masks = new Holder<byte[][]>(null), signatures = new Holder<byte[][]>(null);

        getSignatures(getFormatInfoType(formatId), masks, signatures);

        result.setMasks(masks.value);
        result.setSignatures(signatures.value);
        result.setFormatNames(StringHelper.join(";", info.formatNames));
        result.setVersion(info.version);

        return result;
    }

    /**
     * Returns the PNG entry when the id has no writable entry, and null only if PNG is missing
     * too.
     */
    public static Encoder getWritableInfo(ByteString formatId)
    {
        Encoder info = (Encoder)getWritableFormats().get(formatId);
        if (info == null)
            info = (Encoder)getWritableFormats().get(pngId);

        return info;
    }

    /**
     * Unlike the writable lookup this one has no fallback, so an unknown id throws
     * NotSupportedException2 naming the format.
     */
    static Encoder getReadableInfo(ByteString formatId)
    {
        Encoder info = (Encoder)getReadableFormats().get(formatId);
        if (info == null) {
            ImageFormat format = getFormatInfoType(formatId);
            String errorTxt = format == null ? formatId.toString() : format.toString();

            throw new NotSupportedException2(StringHelper.format("The '{0}' format decoder is not installed.", new Object[] { errorTxt }));
        }

        return info;
    }

    /**
     * Returns the format of the first readable entry whose MIME types contain any of the given
     * strings. HashMap iteration order is unspecified, so when two entries share a MIME type
     * either may win. Returns null if nothing matches.
     */
    private static ImageFormat findFormatByMime(String[] mimeTypes)
    {
        for (Iterator iter = getReadableFormats().values().iterator(); iter.hasNext();) {
            Encoder info = (Encoder)iter.next();

            for (String mime : mimeTypes)
                if (info.getMimeTypes().contains(mime))
                    return getFormatInfoType(info.getId());
        }

        return null;
    }

    /**
     * Maps each of the eight ids to its ImageFormat. Any other id gives null, which the error
     * paths replace with the raw id text.
     */
    public static ImageFormat getFormatInfoType(ByteString formatId)
    {
        if (formatId.equals(bmpId.copy())) {
            return ImageFormat.bmp();
        }
        else if (formatId.equals(jpegId.copy())) {
            return ImageFormat.jpeg();
        }
        else if (formatId.equals(gifId.copy())) {
            return ImageFormat.gif();
        }
        else if (formatId.equals(emfId.copy())) {
            return ImageFormat.emf();
        }
        else if (formatId.equals(wmfId.copy())) {
            return ImageFormat.wmf();
        }
        else if (formatId.equals(tiffId.copy())) {
            return ImageFormat.tiff();
        }
        else if (formatId.equals(pngId.copy())) {
            return ImageFormat.png();
        }
        else
            return formatId.equals(iconId.copy()) ? ImageFormat.ico() : null;
    }

    /**
     * Inverse of getFormatInfoType, comparing ImageFormat ids; a null or unrecognised format falls
     * back to ByteString.bmpId.
     */
    public static ByteString getFormatId(ImageFormat formatInfo)
    {
        if (formatInfo == null)
            return ByteString.bmpId;

        if (formatInfo.getId().equals(ImageFormat.bmp().getId()))
            return bmpId;
        else if (formatInfo.getId().equals(ImageFormat.jpeg().getId())) {
            return jpegId;
        }
        else if (formatInfo.getId().equals(ImageFormat.gif().getId())) {
            return gifId;
        }
        else if (formatInfo.getId().equals(ImageFormat.emf().getId())) {
            return emfId;
        }
        else if (formatInfo.getId().equals(ImageFormat.wmf().getId())) {
            return wmfId;
        }
        else if (formatInfo.getId().equals(ImageFormat.tiff().getId())) {
            return tiffId;
        }
        else if (formatInfo.getId().equals(ImageFormat.png().getId())) {
            return pngId;
        }
        else if (formatInfo.getId().equals(ImageFormat.ico().getId())) {
            return iconId;
        }
        else
            return ByteString.bmpId;
    }

    /**
     * Fills the two holders with parallel arrays. For each format the mask entries match the
     * signature entries in count and length, for example one 44-byte pair for EMF and two six-byte
     * pairs for GIF. A null format leaves both holders untouched, while an unknown non-null format
     * gets empty arrays.
     */
    public static void getSignatures(ImageFormat formatInfo, Holder<byte[][]> masks, Holder<byte[][]> signatures)
    {
        if (formatInfo == null)
            return;

        if (formatInfo.getId().equals(ImageFormat.bmp().getId().copy())) {
            masks.value = bmpMask;
            signatures.value = bmpSignature;
        }
        else if (formatInfo.getId().equals(ImageFormat.jpeg().getId().copy())) {
            masks.value = jpegMask;
            signatures.value = jpegSignature;
        }
        else if (formatInfo.getId().equals(ImageFormat.gif().getId().copy())) {
            masks.value = gifMask;
            signatures.value = gifSignatures;
        }
        else if (formatInfo.getId().equals(ImageFormat.emf().getId().copy())) {
            masks.value = emfMask;
            signatures.value = emfSignature;
        }
        else if (formatInfo.getId().equals(ImageFormat.wmf().getId().copy())) {
            masks.value = wmfMask;
            signatures.value = wmfSignature;
        }
        else if (formatInfo.getId().equals(ImageFormat.tiff().getId().copy())) {
            masks.value = tiffMask;
            signatures.value = tiffSignatures;
        }
        else if (formatInfo.getId().equals(ImageFormat.png().getId().copy())) {
            masks.value = pngMask;
            signatures.value = pngSignature;
        }
        else if (formatInfo.getId().equals(ImageFormat.ico().getId().copy())) {
            masks.value = icoMask;
            signatures.value = icoSignature;
        }
        else {
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
        }
    }

    /**
     * Gives the compression tag for the detected format: GIF gives lzw and icon gives rle, while
     * every other format, and a null formatType, gives none. readPicture stores the result in each
     * Picture it builds.
     */
    private DecodeResult getCompression()
    {
        if (getFormatType() == null)
            return DecodeResult.none();

        if (getFormatType().getId().equals(ImageFormat.bmp().getId().copy()))
            return DecodeResult.none();
        else if (getFormatType().getId().equals(ImageFormat.jpeg().getId().copy())) {
            return DecodeResult.none();
        }
        else if (getFormatType().getId().equals(ImageFormat.gif().getId().copy())) {
            return DecodeResult.lzw();
        }
        else if (getFormatType().getId().equals(ImageFormat.emf().getId().copy())) {
            return DecodeResult.none();
        }
        else if (getFormatType().getId().equals(ImageFormat.wmf().getId().copy())) {
            return DecodeResult.none();
        }
        else if (getFormatType().getId().equals(ImageFormat.tiff().getId().copy())) {
            return DecodeResult.none();
        }
        else if (getFormatType().getId().equals(ImageFormat.png().getId().copy())) {
            return DecodeResult.none();
        }
        else
            return getFormatType().getId().equals(ImageFormat.ico().getId().copy()) ? DecodeResult.rle() : DecodeResult.none();
    }

    /**
     * Index of the frame readPicture reads. Only readNextFrame advances it and nothing resets it,
     * so a codec moves forward through the frames once.
     */
    private int frameIndex = 0;

    /**
     * Reads the current frame and wraps it with its metadata, resolution and compression,
     * returning null once the index passes the last frame. A metadata failure becomes null
     * metadata, while a failed image read propagates as IoException. The reader's result is cast
     * to BufferedImage to read its properties.
     */
    public Picture readPicture()
    {
        Image source = readFrame(frameIndex);

        if (source == null)
            return null;

        Image[] thumbs = null;

        IIOMetadata metadata = null;

        try {
            metadata = getFrameMetadata(frameIndex);
        }
        catch (RuntimeException ex) {
            metadata = null;
        }

        float[] dpi = null;

        // BufferedImage.getProperty returns Image.UndefinedProperty for a missing name; in that
        // case control goes to the stream-based fallback below.
        Object rawDpi = ((BufferedImage)source).getProperty("dpiX");

        if (!rawDpi.equals(Image.UndefinedProperty)) {
            float X = ((Float)rawDpi).floatValue();
            float Y = ((Float)((BufferedImage)source).getProperty("dpiY")).floatValue();

            dpi = new float[] { X, Y };
        }
        else {
            // Falls back first to a resolution read from the input, which must be an
            // ImageInputStream here, and then to the per-format default when that read returns an
            // empty array.
            dpi = ColorMath.readResolution((ImageInputStream)getInput());

            if (dpi.length == 0)
                dpi = getDefaultResolution();
        }

        Picture result = new Picture(source, thumbs, getFormatType(), dpi[0], dpi[1],
                getCompression());

        result.setMetadata(metadata);

        // A bitspPixel property above 32 selects a pixelFormat value: 48 maps to one value and
        // every other depth above 32 maps to the other. At 32 or below, no pixelFormat property is
        // set.
        Object bpp = ((BufferedImage)source).getProperty("bitspPixel");

        if (!bpp.equals(Image.UndefinedProperty)) {
            int bitPerPixel = ((Integer)bpp).intValue();
            if (bitPerPixel > 32)
                result.setProperty("pixelFormat", Integer.valueOf(bitPerPixel == 48 ? 2498570 : 3424269));
        }

        return result;
    }

    /**
     * Looks the format up by its toString text in defaultResolutions and scales both axes by
     * unitScale. The Bmp entry gives 96 × 0.254 = 24.384 on each axis, and Jpeg gives 72 × 1.0 =
     * 72. A null formatType, or a name not in the table, gives {0, 0}.
     */
    private float[] getDefaultResolution()
    {
        // A one-element array serves as the out-parameter of tryGetValue, and it stays null when
        // the key is absent.
        ResolutionInfo[] resInfoRef = new ResolutionInfo[] { null };

        if (getFormatType() != null)
            defaultResolutions.tryGetValue(getFormatType().toString(), resInfoRef);

        ResolutionInfo resInfo = resInfoRef[0];

        if (resInfo == null)
            return new float[] { 0.0f, 0.0f };

        float[] result = new float[2];

        result[0] = resInfo.dpiX * resInfo.unitScale;

        result[1] = resInfo.dpiY * resInfo.unitScale;

        return result;
    }

    /**
     * Advances before reading, so the first call reads frame 1; call readPicture first to get
     * frame 0. The index still grows when the result is null.
     */
    public Picture readNextFrame()
    {
        ++frameIndex;
        return readPicture();
    }

    /**
     * Returns null for an index at or past the frame count, so callers can loop until null. A
     * checked IOException is rethrown as the unchecked IoException.
     */
    private Image readFrame(int frameIndex)
    {
        if (getInput() == null)
            throw new RuntimeException("Input stream not specified");

        if (!hasFrame(frameIndex))
            return null;

        try {
            return getReader().read(frameIndex);
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * getNumImages(true) lets the reader search the stream to count frames, which may mean reading
     * through the whole input.
     */
    private boolean hasFrame(int frameIndex)
    {
        try {
            return (frameIndex < getReader().getNumImages(true));
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Selects how writeFrames behaves and gates appendFrame. writeFrames switches it off when the
     * writer cannot write sequences.
     */
    private boolean sequenceMode = false;

    /**
     * Null or empty frame sets are ignored. In sequence mode the writer is prepared and only frame
     * 0 is written, with later frames added through appendFrame; if the writer lacks sequence
     * support, sequence mode is turned off and frame 0 is written as a single image. Outside
     * sequence mode every frame goes through writeAllFrames.
     */
    public void writeFrames(FrameSet frameSet)
    {
        if (frameSet == null || frameSet.getCount() == 0)
            return;

        if (sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);

                    IIOImage ioImage = toIIOImage(frameSet.getFrame(0));

                    getWriter().writeToSequence(ioImage, null);
                }
                catch (IOException ex) {
                    throw new IoException(ex.getMessage(), ex);
                }
            }
            else {
                setSequenceMode(false);

                writeFrame(frameSet.getFrame(0));
            }
        }
        else {
            writeAllFrames(frameSet);
        }
    }

    /**
     * Prepares the writer for a sequence with no stream metadata. It does not set sequenceMode, so
     * appendFrame still needs setSequenceMode(true).
     */
    public void beginSequence()
    {
        try {
            getWriter().prepareWriteSequence(null);
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Adds one frame to an open sequence. A null picture throws ArgumentNullException, and a codec
     * not in sequence mode throws ArgumentException3, both before anything is written.
     */
    public void appendFrame(Picture pic)
    {
        if (pic == null)
            throw new ArgumentNullException("pic");

        if (!sequenceMode)
            throw new ArgumentException3("Can't write to sequence");
        else {
            try {
                IIOImage ioImage = toIIOImage(pic);

                getWriter().writeToSequence(ioImage, null);
            }
            catch (IOException ex) {
                throw new IoException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * With sequence support, writes every frame between prepareWriteSequence and endWriteSequence,
     * so a three-frame set makes three writeToSequence calls. Without it, only frame 0 is written
     * and the other frames are dropped.
     */
    private void writeAllFrames(FrameSet frameSet)
    {
        try {
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);

                int end = frameSet.getCount();

                for (int i = 0; i < end; i++) {
                    IIOImage ioImage = toIIOImage(frameSet.getFrame(i));
                    getWriter().writeToSequence(ioImage, null);
                }

                getWriter().endWriteSequence();
            }
            else {
                writeFrame(frameSet.getFrame(0));
            }
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes one frame through ImageWriter.write with no parameters, and turns I/O errors into
     * IoException.
     */
    public void writeFrame(Picture frame)
    {
        try {
            writeImage(toIIOImage(frame), null);
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Needs the stored stream object, which doubles as the writer's output. With no parameters it
     * uses the plain write call; otherwise it uses the three-argument write together with the
     * image's metadata.
     */
    private void writeImage(IIOImage ioImage, ImageWriteParam param) throws IOException
    {
        if (getInput() == null)
            throw new RuntimeException("Output stream not specified");

        if (param == null) {
            getWriter().write(ioImage);
            return;
        }

        getWriter().write(ioImage.getMetadata(), ioImage, param);
    }

    /**
     * When the picture carries properties, builds a new BufferedImage that shares the original's
     * color model and raster but holds those properties, so they are passed on with the written
     * image. In that case the picture's image has to be a BufferedImage. Thumbnails and metadata
     * come from the picture.
     */
    private IIOImage toIIOImage(Picture frame)
    {
        Image[] thumbnails = frame.getImages();
        Image image = frame.getImage();

        Hashtable properties = frame.getProperties();

        if (properties.size() > 0)
            image = new BufferedImage(((BufferedImage)image).getColorModel(), ((BufferedImage)image).getRaster(), ((BufferedImage)image).isAlphaPremultiplied(), frame.getProperties());

        return buildIIOImage(image, thumbnails, frame.getMetadata());
    }

    /**
     * Copies the thumbnail array into a list in order, or leaves it null when there are none.
     * IIOImage is built from a BufferedImage here, and any other Image is refused with
     * NotSupportedException2.
     */
    private IIOImage buildIIOImage(Image bufImage, Image[] thumbnails, IIOMetadata metadata)
    {
        ArrayList thumbs = null;

        if (thumbnails != null) {
            thumbs = new ArrayList(thumbnails.length);
            for (int i = 0; i < thumbnails.length; i++)
                thumbs.add(thumbnails[i]);
        }

        if (bufImage instanceof BufferedImage)
            return new IIOImage((BufferedImage)bufImage, thumbs, metadata);
        else
            throw new NotSupportedException2("Only raster formats are supported");
    }

    /**
     * Returns the reader's per-frame metadata. Like readFrame it needs the input to be set and
     * turns IOException into IoException, which readPicture catches.
     */
    private IIOMetadata getFrameMetadata(int frameIndex)
    {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        try {
            return getReader().getImageMetadata(frameIndex);
        }
        catch (IOException ex) {
            throw new IoException(ex.getMessage(), ex);
        }
    }

    /**
     * Set by setReader, setWriter and the id-based factories; it is null when no format could be
     * matched.
     */
    private ImageFormat formatType = null;

    public ImageFormat getFormatType()
    {
        return formatType;
    }

    /**
     * Releases and clears reader and writer. formatType and input keep their values, and a second
     * call does nothing.
     */
    @Override
    public void dispose()
    {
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
     * Must be switched on before writeFrames or appendFrame to use the sequence path.
     */
    public void setSequenceMode(boolean value)
    {
        sequenceMode = value;
    }

    /**
     * Fixed ids for the eight formats; the factories, the catalogue tables and the ImageFormat
     * mapping all compare against these.
     */
    static ByteString bmpId = new ByteString("557cf400-1a04-11d3-9a73-0000f81ef32e");

    static ByteString jpegId = new ByteString("557cf401-1a04-11d3-9a73-0000f81ef32e");

    static ByteString gifId = new ByteString("557cf402-1a04-11d3-9a73-0000f81ef32e");

    static ByteString emfId = new ByteString("557cf403-1a04-11d3-9a73-0000f81ef32e");

    static ByteString wmfId = new ByteString("557cf404-1a04-11d3-9a73-0000f81ef32e");

    static ByteString tiffId = new ByteString("557cf405-1a04-11d3-9a73-0000f81ef32e");

    static ByteString pngId = new ByteString("557cf406-1a04-11d3-9a73-0000f81ef32e");

    static ByteString iconId = new ByteString("557cf407-1a04-11d3-9a73-0000f81ef32e");

    /**
     * Creates a new built-in reader for six of the eight ids. The emf and wmf ids, and any other
     * value, return null, which sends callers to the ImageIO lookup or makes buildFormatInfo skip
     * the format.
     */
    private static ImageReader createReaderFor(ByteString formatId)
    {
        if (bmpId.equals(formatId))
            return new BmpImageReader(null);
        else if (pngId.equals(formatId))
            return new PngImageReader(null);
        else if (jpegId.equals(formatId))
            return new JpegImageReader(null);
        else if (gifId.equals(formatId))
            return new GifImageReader(null);
        else if (tiffId.equals(formatId))
            return new TiffImageReader(null);
        else if (iconId.equals(formatId))
            return new IconImageReader(null);
        else {
            return null;
        }
    }

    /**
     * Writer counterpart of createReaderFor, covering the same six ids. Each call creates a fresh
     * writer, so building the catalogue also creates and drops one writer per format.
     */
    private static ImageWriter createWriterFor(ByteString formatId)
    {
        if (bmpId.equals(formatId))
            return new BmpImageWriter(null);
        else if (pngId.equals(formatId))
            return new PngImageWriter(null);
        else if (jpegId.equals(formatId))
            return new JpegImageWriter(null);
        else if (gifId.equals(formatId))
            return new GifImageWriter(null);
        else if (tiffId.equals(formatId))
            return new TiffImageWriter(null);
        else if (iconId.equals(formatId))
            return new IconImageWriter(null);
        else {
            return null;
        }
    }

    private static final ByteString[] allFormatIds = new ByteString[] { bmpId, jpegId, gifId, emfId, wmfId, tiffId, pngId, iconId };

    /**
     * Maps MIME strings to format ids and feeds both catalogue maps. Some keys hold several
     * comma-separated types as a single string, and two keys point at the wmf id, so that id is
     * visited twice when the maps are built.
     */
    private static final ItemMap<String, ByteString> mimeTypeMap = new ItemMap<String, ByteString>()
    {{
        addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpId);
        addItem("image/png", pngId);
        addItem("image/gif", gifId);
        addItem("image/jpeg", jpegId);
        addItem("image/tiff", tiffId);
        addItem("image/x-emf", emfId);
        addItem("windows/metafile", wmfId);
        addItem("image/x-wmf", wmfId);
        addItem("image/vnd.microsoft.icon, image/x-icon", iconId);
    }};

    /**
     * Static description of a built-in format; descriptions holds the reader text at index 0 and
     * the writer text at index 1.
     */
    private static class FormatInfo
    {
        String[] descriptions;

        int version;

        String[] fileSuffixes;

        String[] formatNames;

        String[] mimeTypes;

        private FormatInfo(String[] descriptions, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes)
        {
            this.descriptions = descriptions;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Default resolution for one format; getDefaultResolution multiplies dpiX and dpiY by
     * unitScale.
     */
    private static class ResolutionInfo
    {
        public int dpiX;

        public int dpiY;

        public float unitScale;

        private ResolutionInfo(int dpiX, int dpiY, float unitScale)
        {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.unitScale = unitScale;
        }
    }

    /**
     * Keys are matched against the ImageFormat's toString text. Only Bmp, Jpeg, Png and Tiff have
     * defaults, and only Bmp uses a scale other than 1.
     */
    private static final ItemMap<String, ResolutionInfo> defaultResolutions = new ItemMap<String, ResolutionInfo>()
    {{
        addItem("Bmp", new ResolutionInfo(96, 96, 0.254f));
        addItem("Jpeg", new ResolutionInfo(72, 72, 1.0f));
        addItem("Png", new ResolutionInfo(96, 96, 1.0f));
        addItem("Tiff", new ResolutionInfo(96, 96, 1.0f));
    }};

    static {
        // Registers descriptions for the six formats that have built-in codecs. The emf and wmf
        // ids get no entry, which holds only because buildFormatInfo returns before its lookup for
        // them.
        formatInfos.put(bmpId, new FormatInfo(
                        new String[] {
                                "Acme BMP image reader",
                                "Acme BMP image writer"
                        }, 1, new String[] { "bmp" }, new String[] { "bmp", "BMP" }, new String[] { "image/bmp" }));

        formatInfos.put(pngId, new FormatInfo(
                        new String[] {
                                "Acme PNG image reader",
                                "Acme PNG image writer"
                        }, 1, new String[] { "png" }, new String[] { "png", "PNG" }, new String[] { "image/png", "image/x-png" }));

        formatInfos.put(jpegId, new FormatInfo(
                        new String[] {
                                "Acme JPEG image reader",
                                "Acme JPEG image writer"
                        }, 1, new String[] { "jpg", "jpeg" }, new String[] { "JPEG", "jpeg", "JPG",
                                "jpg" }, new String[] { "image/jpeg", "image/jpg" }));

        formatInfos.put(gifId, new FormatInfo(
                        new String[] {
                                "Acme GIF image reader",
                                "Acme GIF image writer"
                        }, 1, new String[] { "gif" }, new String[] { "gif", "GIF" }, new String[] { "image/gif" }));

        formatInfos.put(tiffId, new FormatInfo(
                        new String[] {
                                "Acme TIFF image reader",
                                "Acme TIFF image writer"
                        }, 1, new String[] { "tif", "tiff" }, new String[] { "tif", "TIF", "tiff",
                                "TIFF" }, new String[] { "image/tiff" }));

        formatInfos.put(iconId, new FormatInfo(
                        new String[] {
                                "Acme ICON image reader",
                                "Acme ICON image writer"
                        }, 1, new String[] { "ico" }, new String[] { "ico", "ICO" }, new String[] { "image/vnd.microsoft.icon, image/x-icon" }));
    }

    /**
     * Builds catalogue entries from ImageIO providers. Subclasses supply the MIME-based search and
     * the way to take a provider from its results, and buildProviderMap walks mimeTypeMap with
     * them.
     */
    static abstract class SpiLookup
    {
        protected abstract Iterator getProvidersByMime(String mimeType);

        protected abstract ImageReaderWriterSpi getProviderFrom(Iterator mimeTypeProviders);

        /**
         * Fills an entry from the first provider found for the MIME type. A lookup that throws
         * gives null; when no provider exists, the entry is returned without extensions and
         * buildProviderMap discards it. Both access bits are set if the provider is both a reader
         * and a writer provider.
         */
        private Encoder buildProviderInfo(ByteString providerId, ByteString formatId, String mimeType)
        {
            Encoder result = new Encoder();

            providerId.copyTo(result.getId());
            formatId.copyTo(result.getFormatId());
            result.setName(mimeType);

            Iterator providers = null;

            try {
                providers = getProvidersByMime(mimeType);
            }
            catch (RuntimeException ex) {
                return null;
            }

            if (providers.hasNext()) {
                ImageReaderWriterSpi info = getProviderFrom(providers);

                result.setDescription(info.getDescription(Locale.getDefault()));

                for (String item : info.getFileSuffixes()) {
                    if (result.getExtensions() != null)
                        result.setExtensions(result.getExtensions() + ";*." + item);
                    else
                        result.setExtensions("*." + item);
                }

                result.setFlags(65540);

                if (info instanceof ImageReaderSpi)
                    result.setFlags(result.getFlags() | 2); // readable
                if (info instanceof ImageWriterSpi)
                    result.setFlags(result.getFlags() | 1); // writable

                Holder<byte[][]> masks = new Holder<byte[][]>(null), signatures = new Holder<byte[][]>(null);

                getSignatures(getFormatInfoType(providerId), masks, signatures);

                result.setMasks(masks.value);
                result.setSignatures(signatures.value);
                result.setFormatNames(StringHelper.join(";", info.getFormatNames()));

                try {
                    // The converted value is truncated by the int cast, so a conversion yielding
                    // 2.7 stores 2; any conversion failure stores 1.
                    result.setVersion((int)ObjectConverter.toDouble(info.getVersion()));
                }
                catch (RuntimeException ex) {
                    result.setVersion(1);
                }
            }

            return result;
        }

        /**
         * Adds one entry for each format id that has an ImageIO provider for one of its MIME keys.
         * When two keys share an id, as wmf does, a later entry with extensions replaces an
         * earlier one.
         */
        HashMap buildProviderMap()
        {
            HashMap result = new HashMap(10);

            for (Iterator item2 = mimeTypeMap.iterator(); item2.hasNext();) {
                Watch<String, ByteString> kvp = (Watch<String, ByteString>)item2.next();
                ByteString value = kvp.getValue();

                Encoder kvpValue = buildProviderInfo(value, getFormatInfoType(value.copy()).getId(), kvp.getKey());

                if (kvpValue == null || kvpValue.getExtensions() == null)
                    continue;

                result.put(value.copy(), kvpValue);
            }

            return result;
        }
    }

    /**
     * Reader side of the lookup: takes the next reader from the iterator and returns the provider
     * that created it.
     */
    private static class ReaderSpiLookup extends SpiLookup
    {
        @Override
        protected Iterator getProvidersByMime(String mimeType)
        {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProviderFrom(Iterator mimeTypeProviders)
        {
            return ((ImageReader)mimeTypeProviders.next()).getOriginatingProvider();
        }
    }

    /**
     * Writer side of the lookup: takes the next writer from the iterator and returns the provider
     * that created it.
     */
    private static class WriterSpiLookup extends SpiLookup
    {
        @Override
        protected Iterator getProvidersByMime(String mimeType)
        {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi getProviderFrom(Iterator mimeTypeProviders)
        {
            return ((ImageWriter)mimeTypeProviders.next()).getOriginatingProvider();
        }
    }

    /**
     * Signature tables for the format catalogue, where each signature entry is paired with a mask
     * entry of equal length. They are separate from the checks in detectFormat, which tests more
     * bytes for TIFF and also accepts a third icon byte of 2, so changing one does not change the
     * other.
     */
    static byte[][] bmpSignature = new byte[][] { SignatureBuilder.build(new int[] { 0x42, 0x4d }, null) };
    static byte[][] bmpMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255 }, null) };

    static byte[][] jpegSignature = new byte[][] { SignatureBuilder.build(new int[] { 255, 216 }, null) };
    static byte[][] jpegMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255 }, null) };

    static byte[][] pngSignature = new byte[][] { SignatureBuilder.build(new int[] { 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, null) };
    static byte[][] pngMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255, 255, 255, 255, 255, 255, 255 }, null) };

    /**
     * The two GIF headers differ only in their fifth byte, so there are two signature entries,
     * each with its own full mask.
     */
    static byte[][] gifSignatures = new byte[][] { SignatureBuilder.build(new int[] { 'G', 'I', 'F', '8', '9', 'a' }, null),
            SignatureBuilder.build(new int[] { 'G', 'I', 'F', '8', '7', 'a' }, null) };
    static byte[][] gifMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255, 255, 255, 255, 255 }, null),
            SignatureBuilder.build(new int[] { 255, 255, 255, 255, 255, 255 }, null) };

    static byte[][] icoSignature = new byte[][] { SignatureBuilder.build(new int[] { 0, 0, 1, 0 }, null) };
    static byte[][] icoMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255, 255, 255 }, null) };

    /**
     * Two entries cover the two letter pairs, and each is checked over two bytes only.
     */
    static byte[][] tiffSignatures = new byte[][] { SignatureBuilder.build(new int[] { 'I', 'I' }, null),
            SignatureBuilder.build(new int[] { 'M', 'M' }, null) };
    static byte[][] tiffMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255 }, null),
            SignatureBuilder.build(new int[] { 255, 255 }, null) };

    /**
     * EMF and WMF have no built-in codec, so signatures like this one reach entries only through
     * buildProviderInfo.
     */
    static byte[][] wmfSignature = new byte[][] { SignatureBuilder.build(new int[] { 0xd7, 0xcd, 0xc6, 0x9a }, null) };
    static byte[][] wmfMask = new byte[][] { SignatureBuilder.build(new int[] { 255, 255, 255, 255 }, null) };

    /**
     * Forty zero bytes are followed by four letter bytes. The mask is zero over the first forty
     * positions and 255 over the last four, so it matches the signature's length of 44.
     */
    static byte[][] emfSignature = new byte[][] { SignatureBuilder.build(new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, ' ', 'E', 'M', 'F' }, null) };
    static byte[][] emfMask = new byte[][] { SignatureBuilder.build(new int[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255 },
            null) };
}
