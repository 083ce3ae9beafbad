/*
 * Wraps one javax.imageio reader or writer and picks it by image format. Factories map a format to
 * one of eight ids, try a built-in reader or writer for six of them, and otherwise fall back to
 * the first ImageIO provider for the format's MIME key, throwing NotSupportedException when none
 * exists. A reader can also be chosen by inspecting the first eight stream bytes. After creation
 * the caller binds the stream with setInput4, then reads frames in order with readFrame and
 * readNextFrame, or writes frames singly, all at once, or as a sequence opened with
 * setSequenceMode(true) and closed by endWriteSequence3. Lazily built static maps describe the
 * available decoders and encoders as FontInfo records, merging built-in entries with ImageIO
 * providers.
 */
package com.belvovio.metadata.internal.c.a.n.internal.imagecodec;

import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.ArrayConverter;
import com.belvovio.metadata.internal.ported.drawing.net.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.ported.drawing.net.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.ported.drawing.net.internal.bmp2.IconImageReader;
import com.belvovio.metadata.internal.ported.drawing.net.internal.bmp2.IconImageWriter;
import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.LongConverter;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.ported.drawing.net.internal.imageio.GifImageReader;
import com.belvovio.metadata.internal.c.a.n.internal.imageio.GifImageWriter;
import com.belvovio.metadata.internal.imaging.FontInfo;
import com.belvovio.metadata.internal.imaging.FrameCollection;
import com.belvovio.metadata.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.imaging.RenderHints;
import com.belvovio.metadata.internal.ported.drawing.net.internal.jpeg.JpegImageReader;
import com.belvovio.metadata.internal.ported.drawing.net.internal.jpeg.JpegImageWriter;
import com.belvovio.metadata.internal.ported.drawing.net.internal.png.PngImageReader;
import com.belvovio.metadata.internal.c.a.n.internal.png.PngImageWriter;
import com.belvovio.metadata.internal.ported.drawing.net.internal.tiff.TiffImageReader;
import com.belvovio.metadata.internal.ported.drawing.net.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.ported.drawing.net.internal.util.Holder;
import com.belvovio.metadata.internal.ported.drawing.net.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.drawing.net.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.ported.drawing.net.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.NotSupportedException;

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
import javax.imageio.stream.ImageInputStream;

/**
 * Instances are built by the static factories below, since the constructor is protected; each
 * holds at most one reader and one writer plus the per-instance reading and writing state.
 */
public class ImageCodec implements Disposable {
    /**
     * Holds one descriptor per id for the six ids that have built-in reader and writer classes;
     * buildCodecInfo reads its display names, extensions and format names, and lookups depend on
     * ColorPalette2's equals and hashCode.
     */
    private static HashMap<ColorPalette2, CodecInfo> codecDescriptors = new HashMap<>(6);
    /**
     * Decoder cache, null until getDecoderInfos first runs and then returned unchanged on every
     * later call.
     */
    private static HashMap decoderInfos = null;
    /**
     * Encoder cache with the same lazy rule as decoderInfos, filled by getEncoderInfos.
     */
    private static HashMap encoderInfos = null;
    static ColorPalette2 bmpGuid = new ColorPalette2("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 jpegGuid = new ColorPalette2("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 gifGuid = new ColorPalette2("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 emfGuid = new ColorPalette2("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 wmfGuid = new ColorPalette2("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 tiffGuid = new ColorPalette2("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 pngGuid = new ColorPalette2("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static ColorPalette2 iconGuid = new ColorPalette2("557cf407-1a04-11d3-9a73-0000f81ef32e");
    private static final ColorPalette2[] allGuids = {bmpGuid, jpegGuid, gifGuid, emfGuid, wmfGuid, tiffGuid, pngGuid, iconGuid};
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * The object given to setInput4 serves as both the reader's input and the writer's output;
     * readFrame also casts it to ImageInputStream when it reads DPI from the stream.
     */
    private Object input = null;
    /**
     * Set from the provider's MIME types in setReader or setWriter, or directly by the guid
     * factories; it selects the default DPI and the RenderHints for read frames.
     */
    private ImageFormat format = null;
    /**
     * Zero-based index of the frame that readFrame reads; only readNextFrame advances it.
     */
    private int frameIndex = 0;
    /**
     * When true, writeFrames writes only the first frame and leaves the sequence open for
     * appendFrame and endWriteSequence3.
     */
    private boolean sequenceMode = false;
    /**
     * Each key is passed unchanged as a MIME type to ImageIO lookups and matched by substring in
     * findFormatByNames; one key may hold several comma-separated types, and the wmf id appears
     * under two keys.
     */
    private static final Dictionary<String, ColorPalette2> mimeToGuid = new Dictionary<String, ColorPalette2>() {
        {
            this.addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpGuid);
            this.addItem("image/png", pngGuid);
            this.addItem("image/gif", gifGuid);
            this.addItem("image/jpeg", jpegGuid);
            this.addItem("image/tiff", tiffGuid);
            this.addItem("image/x-emf", emfGuid);
            this.addItem("windows/metafile", wmfGuid);
            this.addItem("image/x-wmf", wmfGuid);
            this.addItem("image/vnd.microsoft.icon, image/x-icon", iconGuid);
        }
    };
    /**
     * Keyed by ImageFormat.toString(); getDefaultDpi multiplies both axes by unitScale, so Bmp
     * yields 96 × 0.254 = 24.384 on each axis while Jpeg yields 72.
     */
    private static final Dictionary<String, DefaultDpi> defaultDpi = new Dictionary<String, DefaultDpi>() {
        {
            this.addItem("Bmp", new DefaultDpi(96, 96, 0.254f));
            this.addItem("Jpeg", new DefaultDpi(72, 72, 1.0f));
            this.addItem("Png", new DefaultDpi(96, 96, 1.0f));
            this.addItem("Tiff", new DefaultDpi(96, 96, 1.0f));
        }
    };

    static {
        // Each descriptor gives reader and writer display names, version 1, file extensions,
        // format names and MIME types; emf and wmf get none, which matches the lack of built-in
        // codecs for them.
        codecDescriptors.put(bmpGuid, new CodecInfo(new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        codecDescriptors.put(pngGuid, new CodecInfo(new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        codecDescriptors.put(jpegGuid, new CodecInfo(new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}));
        codecDescriptors.put(gifGuid, new CodecInfo(new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        codecDescriptors.put(tiffGuid, new CodecInfo(new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        codecDescriptors.put(iconGuid, new CodecInfo(new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    /**
     * Each header array is paired with a mask array of the same shape and length, and
     * fillSignatures hands both out per format; GIF and TIFF carry two header variants each.
     */
    static byte[][] bmpHeader = new byte[][]{ArrayConverter.toBytes(new int[]{0x42, 0x4d}, (byte[]) null)};
    static byte[][] bmpMask = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255}, (byte[]) null)};
    static byte[][] jpegHeader = new byte[][]{ArrayConverter.toBytes(new int[]{255, 216}, (byte[]) null)};
    static byte[][] jpegMask = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255}, (byte[]) null)};
    static byte[][] pngHeader = new byte[][]{ArrayConverter.toBytes(new int[]{137, 80, 78, 71, 13, 10, 26, 10}, (byte[]) null)};
    static byte[][] pngMask = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255, 255, 255, 255, 255, 255, 255}, (byte[]) null)};
    static byte[][] gifHeaders = new byte[][]{ArrayConverter.toBytes(new int[]{71, 73, 70, 56, 57, 97}, (byte[]) null), ArrayConverter.toBytes(new int[]{71, 73, 70, 56, 55, 97}, (byte[]) null)};
    static byte[][] gifMasks = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255, 255, 255, 255, 255}, (byte[]) null), ArrayConverter.toBytes(new int[]{255, 255, 255, 255, 255, 255}, (byte[]) null)};
    static byte[][] iconHeader = new byte[][]{ArrayConverter.toBytes(new int[]{0, 0, 1, 0}, (byte[]) null)};
    static byte[][] iconMask = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255, 255, 255}, (byte[]) null)};
    // TIFF byte order marks: Intel (II) and Motorola (MM)
    static byte[][] tiffHeaders = new byte[][]{ArrayConverter.toBytes(new int[]{0x49, 0x49}, (byte[]) null), ArrayConverter.toBytes(new int[]{0x4d, 0x4d}, (byte[]) null)};
    static byte[][] tiffMasks = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255}, (byte[]) null), ArrayConverter.toBytes(new int[]{255, 255}, (byte[]) null)};
    static byte[][] wmfHeader = new byte[][]{ArrayConverter.toBytes(new int[]{215, 205, 198, 154}, (byte[]) null)};
    static byte[][] wmfMask = new byte[][]{ArrayConverter.toBytes(new int[]{255, 255, 255, 255}, (byte[]) null)};
    /**
     * Holds forty zero positions followed by four fixed bytes; the matching emfMask is zero across
     * the first forty positions, so only the last four positions have a nonzero mask.
     */
    static byte[][] emfHeader = new byte[][]{ArrayConverter.toBytes(new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            32, 69, 77, 70}, (byte[]) null)};
    static byte[][] emfMask = new byte[][]{ArrayConverter.toBytes(new int[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            255, 255, 255, 255}, (byte[]) null)};

    protected ImageCodec() {
    }

    public ImageReader getReader() {
        return this.reader;
    }

    /**
     * Besides storing the reader, derives format from the provider's MIME types through
     * findFormatByNames, which builds the decoder cache on first use; a null value or a null
     * provider leaves format unchanged.
     */
    void setReader(ImageReader value) {
        this.reader = value;
        if (value == null) return;

        if (value.getOriginatingProvider() != null) {
            this.format = ImageCodec.findFormatByNames(value.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return this.writer;
    }

    /**
     * The format search runs over the decoder infos, not the encoder infos, so a writer's format
     * is found only when some decoder entry's MIME key contains one of the writer's types.
     */
    void setWriter(ImageWriter value) {
        this.writer = value;
        if (value == null) return;

        if (value.getOriginatingProvider() != null) {
            this.format = ImageCodec.findFormatByNames(value.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return this.input;
    }

    /**
     * The same object becomes the reader's input and the writer's output, so call this after the
     * codec is created; null is stored but not passed to either side, which keeps their earlier
     * input or output.
     */
    public void setInput4(Object value) {
        this.input = value;
        if (value == null) return;

        if (this.getReader() != null) this.getReader().setInput(value);
        if (this.getWriter() != null) this.getWriter().setOutput(value);
    }

    /**
     * Creates the reader from stream.
     */
    public static ImageCodec createReaderFromStream(ImageInputStream stream) {
        // Header detection runs first because it picks a built-in reader; ImageIO's registered
        // readers are asked only when it yields nothing, and the result is null when neither finds
        // one. The stream is not bound yet, so the caller must still pass it to setInput4.
        ImageCodec reader = detectReaderByHeader(stream);
        if (reader == null) {
            reader = firstReader(ImageIO.getImageReaders(stream));
        }
        return reader;
    }

    /**
     * Returns a built-in reader codec for bmp, png, jpeg, gif, tiff or icon headers and null for
     * anything else, including streams shorter than eight bytes, where readFully throws
     * EOFException and the catch returns null; emf and wmf are never detected here.
     */
    private static ImageCodec detectReaderByHeader(ImageInputStream stream) {
        ColorPalette2 guid = null;
        try {
            byte[] buffer = new byte[8];
            // mark and reset put the stream back at its starting position, so the chosen reader
            // begins at the first byte.
            stream.mark();
            stream.readFully(buffer);
            stream.reset();

            if (buffer[0] == 0x42 && buffer[1] == 0x4D) {
                guid = bmpGuid.copy();
            } else if (buffer[0] == (byte) 0x89 && buffer[1] == 0x50 && buffer[2] == 0x4e && buffer[3] == 0x47 && buffer[4] == 0xd && buffer[5] == 0xa && buffer[6] == 0x1a && buffer[7] == 0xa) {
                guid = pngGuid.copy();
            } else if (buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xD8) {
                guid = jpegGuid.copy();
            } else if (buffer[0] == 0x47 && buffer[1] == 0x49 && buffer[2] == 0x46 && buffer[3] == 0x38 && (buffer[4] == 0x37 || buffer[4] == 0x39) && buffer[5] == 0x61) {
                guid = gifGuid.copy();
            }
            // Tag Image File Format (.tif), Intel or Motorola byte order
            else if (buffer[0] == 0x49 && buffer[1] == 0x49 && buffer[2] == 0x2A && buffer[3] == 0x00 ||
                    buffer[0] == 0x4d && buffer[1] == 0x4d && buffer[2] == 0x00 && buffer[3] == 0x2A) {
                guid = tiffGuid.copy();
            }
            //Icon file (.ico)
            else if ((buffer[0] == 0x00 &&
                    buffer[1] == 0x00 &&
                    buffer[3] == 0x00) && ((buffer[2] == 0x01 ||
                    //Cursor file (.cur)
                    buffer[2] == 0x02) && buffer[4] > 0)) {
                guid = iconGuid.copy();
            } else {
                return null;
            }
        } catch (IOException ex) {
            return null;
        }
        // Every branch above picks one of the six ids that newReaderInstance knows, so a non-null
        // guid here always yields a built-in reader.
        return readerByGuid(guid);
    }

    public static ImageCodec createReader(ImageFormat format) {
        // guidForFormat returns the shared static id, so it is copied before use; a format without
        // a built-in reader moves on to readerByMimeType.
        ColorPalette2 imageGuid = ImageCodec.guidForFormat(format).copy();
        ImageCodec reader = readerByGuid(imageGuid);
        if (reader == null) {
            reader = readerByMimeType(imageGuid);
        }
        return reader;
    }

    private static ImageCodec readerByGuid(ColorPalette2 imageGuid) {
        ImageReader reader = newReaderInstance(imageGuid);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            // This overwrites whatever setReader derived from the provider. The order matters:
            // assigning format before setReader would let setReader replace it.
            codec.format = ImageCodec.formatForGuid(imageGuid);
            return codec;
        }
        return null;
    }

    /**
     * The MIME type comes from the decoder info's extension field, which buildCodecInfo fills with
     * the mimeToGuid key. Any exception, including getDecoderInfo's own NotSupportedException for
     * an unknown id, is swallowed, so that one message naming the format, or the raw id when
     * formatForGuid gives null, is thrown.
     */
    private static ImageCodec readerByMimeType(ColorPalette2 imageGuid) {
        ImageCodec codec = null;
        try {
            codec = firstReader(ImageIO.getImageReadersByMIMEType(getDecoderInfo(imageGuid.copy()).getExtension()));
        } catch (Exception ex) {
        }
        if (codec == null) {
            ImageFormat fmt = ImageCodec.formatForGuid(imageGuid.copy());
            String str = fmt != null ? fmt.toString() : imageGuid.toString();
            throw new NotSupportedException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[]{str}));
        }
        return codec;
    }

    /**
     * Wraps only the first provider the iterator yields; later ones are ignored, and format is
     * whatever setReader derives.
     */
    private static ImageCodec firstReader(Iterator readers) {
        if (!readers.hasNext()) return null;

        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader) readers.next());
        return codec;
    }

    public static ImageCodec createWriter(ImageFormat format) {
        return createWriterByGuid(ImageCodec.guidForFormat(format).copy());
    }

    /**
     * A guid without a built-in writer goes to ImageIO by MIME key. Because getEncoderInfo falls
     * back to the PNG entry for ids missing from the encoder map, such a guid ends up searching
     * with the PNG entry's key, and NotSupportedException is thrown only when that search yields
     * nothing or throws.
     */
    public static ImageCodec createWriterByGuid(ColorPalette2 imageGuid) {
        ImageCodec codec = writerByGuid(imageGuid);
        if (codec == null) {
            try {
                codec = firstWriter(ImageIO.getImageWritersByMIMEType(getEncoderInfo(imageGuid.copy()).getExtension()));
            } catch (Exception ex) {
            }
            if (codec == null) {
                ImageFormat fmt = ImageCodec.formatForGuid(imageGuid.copy());
                String str = fmt != null ? fmt.toString() : imageGuid.toString();
                throw new NotSupportedException(StringUtils.format("The '{0}' format encoder is not installed.", new Object[]{str}));
            }
        }
        return codec;
    }

    /**
     * Mirrors readerByGuid: the id-based format is assigned after setWriter so it takes precedence
     * over the provider-derived one.
     */
    private static ImageCodec writerByGuid(ColorPalette2 imageGuid) {
        ImageWriter writer = newWriterInstance(imageGuid);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = formatForGuid(imageGuid);
            return codec;
        }
        return null;
    }

    /**
     * Wraps only the first writer from the iterator; format is whatever setWriter derives.
     */
    private static ImageCodec firstWriter(Iterator writers) {
        if (writers.hasNext() == false) return null;

        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) writers.next());
        return codec;
    }

    /**
     * Gets the available decoder information.
     */
    public static HashMap getDecoderInfos() {
        // On the first call each mimeToGuid entry is tried with a built-in reader, and emf and wmf
        // yield null and are skipped. ImageIO readers then fill only the ids still missing, so a
        // built-in entry always wins. Entries without a file-pattern string are dropped.
        if (decoderInfos == null) {
            HashMap<ColorPalette2, FontInfo> allInfos = new HashMap<ColorPalette2, FontInfo>(10);
            Iterator iterator = mimeToGuid.iterator();
            while (iterator.hasNext()) {
                KeyValuePair mimeGuid = (KeyValuePair) iterator.next();
                ColorPalette2 guid = (ColorPalette2) mimeGuid.getValue();
                FontInfo info = buildCodecInfo(guid, (String) mimeGuid.getKey(), true);
                if (info != null && info.getSourceName() != null) {
                    allInfos.put(guid.copy(), info);
                }
            }
            // add the ImageIO readers for formats without a built-in reader
            HashMap<ColorPalette2, FontInfo> readers = new ReaderLookup().buildCodecInfos();
            for (ColorPalette2 guid : readers.keySet()) {
                if (allInfos.containsKey(guid.clone()) == false) {
                    allInfos.put(guid.clone(), readers.get(guid));
                }
            }

            // Assigned only after the map is complete; later calls return this same map, so
            // ImageIO plugins registered afterwards are not seen.
            decoderInfos = allInfos;
        }
        return decoderInfos;
    }

    /**
     * Gets the available encoder information.
     */
    public static HashMap getEncoderInfos() {
        // Same procedure as getDecoderInfos, but with built-in writers and WriterLookup;
        // getEncoderInfo and createWriterByGuid read from this map.
        if (encoderInfos == null) {
            HashMap<ColorPalette2, FontInfo> allInfos = new HashMap<ColorPalette2, FontInfo>(10);
            Iterator iterator = mimeToGuid.iterator();
            while (iterator.hasNext()) {
                KeyValuePair mimeGuid = (KeyValuePair) iterator.next();
                ColorPalette2 guid = (ColorPalette2) mimeGuid.getValue();
                FontInfo info = buildCodecInfo(guid, (String) mimeGuid.getKey(), false);
                if (info != null && info.getSourceName() != null) {
                    allInfos.put(guid.copy(), info);
                }
            }
            // add the ImageIO writers for formats without a built-in writer
            HashMap<ColorPalette2, FontInfo> writers = new WriterLookup().buildCodecInfos();
            for (ColorPalette2 guid : writers.keySet()) {
                if (allInfos.containsKey(guid.clone()) == false) {
                    allInfos.put(guid.copy(), writers.get(guid));
                }
            }
            encoderInfos = allInfos;
        }
        return encoderInfos;
    }

    /**
     * Returns null when no built-in reader (isReader) or writer exists for guid, so only the six
     * ids in codecDescriptors pass the check and the descriptor lookup below finds an entry. The
     * reader or writer instance is created only to test availability and is then dropped.
     */
    private static FontInfo buildCodecInfo(ColorPalette2 guid, String mimeType, boolean isReader) {
        FontInfo info = new FontInfo();
        info.copyPaletteTo(guid.copy());
        info.setColorTable(formatForGuid(guid.copy()).getGuid().copy());
        // The MIME key is stored in the extension field; readerByMimeType, createWriterByGuid and
        // findFormatByNames read it back from there.
        info.setExtension(mimeType);

        ImageReader reader = null;
        ImageWriter writer = null;

        if (isReader)
            reader = newReaderInstance(guid.copy());
        else
            writer = newWriterInstance(guid.copy());

        if (reader == null && writer == null) return null;

        CodecInfo descriptor = codecDescriptors.get(guid.copy());

        info.setName(isReader == true ? descriptor.displayNames[0] : descriptor.displayNames[1]);
        // Builds a semicolon-separated pattern list: jpeg's extensions jpg and jpeg give
        // "*.jpg;*.jpeg". The getters keep an entry only when this pattern is non-null.
        for (String ext : descriptor.fileExtensions) {
            if (info.getSourceName() != null) info.setSourceName(info.getSourceName() + ";*." + ext);
            else info.setSourceName("*." + ext);
        }

        // The base value is combined with 0x2 for a reader or 0x1 for a writer, so a decoder entry
        // ends as 0x00010006.
        info.setKind(0x00010004);
        if (reader != null) info.setKind(info.getKind() | 0x00000002); //ImageCodecFlags.Decoder;
        else info.setKind(info.getKind() | 0x00000001); //ImageCodecFlags.Encoder;

        // The two holders act as out parameters for fillSignatures.
        Holder<byte[][]> headers = new Holder<byte[][]>(null);
        Holder<byte[][]> masks = new Holder<byte[][]>(null);
        ImageCodec.fillSignatures(ImageCodec.formatForGuid(guid), headers, masks);
        info.setHeader(headers.value);
        info.setSignature(masks.value);
        // Format names are joined with ";", so jpeg gets "JPEG;jpeg;JPG;jpg", and the descriptor
        // version, always 1, becomes the flags.
        info.setMimeType(StringUtils.join(";", descriptor.formatNames));
        info.setFlags(descriptor.version);

        return info;
    }

    /**
     * Gets the encoder info identified by the {@code guid} parameter
     */
    public static FontInfo getEncoderInfo(ColorPalette2 guid) {
        // Unlike getDecoderInfo, an id missing from the encoder map gets the PNG entry instead of
        // an error; this includes emf and wmf when ImageIO has no writer for them.
        FontInfo info = (FontInfo) getEncoderInfos().get(guid.copy());
        if (info == null) {
            // fall back to the PNG encoder
            info = (FontInfo) getEncoderInfos().get(pngGuid.copy());
        }
        return info;
    }

    static FontInfo getDecoderInfo(ColorPalette2 guid) {
        // An unknown id throws NotSupportedException naming the format, or the raw id when
        // formatForGuid gives null.
        FontInfo info = (FontInfo) getDecoderInfos().get(guid.copy());
        if (info == null) {
            ImageFormat fmt = ImageCodec.formatForGuid(guid.copy());
            String str = fmt != null ? fmt.toString() : guid.toString();
            throw new NotSupportedException(StringUtils.format("The '{0}' format decoder is not installed.", new Object[]{str}));
        }
        return info;
    }

    /**
     * Runs a substring test against each decoder's MIME key, so a provider type "image/x-icon"
     * matches the combined key "image/vnd.microsoft.icon, image/x-icon" and yields the icon
     * format. HashMap order decides which entry is tried first, and the result is null when
     * nothing matches.
     */
    private static ImageFormat findFormatByNames(String[] formats) {
        for (FontInfo info : (Collection<FontInfo>) getDecoderInfos().values()) {
            for (String name : formats) {
                if (info.getExtension().contains(name)) {
                    return formatForGuid(info.getPalette());
                }
            }
        }
        return null;
    }

    /**
     * Determines the image format.
     */
    public static ImageFormat formatForGuid(ColorPalette2 guid) {
        // Each test calls the argument's equals against a copy of a static id; an id outside the
        // eight gives null, and callers then fall back to the raw id in error messages.
        if (guid.equals(bmpGuid.copy())) {
            return ImageFormat.getBmp();
        } else if (guid.equals(jpegGuid.copy())) {
            return ImageFormat.getJpeg();
        } else if (guid.equals(gifGuid.copy())) {
            return ImageFormat.getGif();
        } else if (guid.equals(emfGuid.copy())) {
            return ImageFormat.getEmf();
        } else if (guid.equals(wmfGuid.copy())) {
            return ImageFormat.getWmf();
        } else if (guid.equals(tiffGuid.copy())) {
            return ImageFormat.getTiff();
        } else if (guid.equals(pngGuid.copy())) {
            return ImageFormat.getPng();
        } else if (guid.equals(iconGuid.copy())) {
            return ImageFormat.getIcon();
        }
        return null;
    }

    /**
     * Determines the format guid.
     */
    public static ColorPalette2 guidForFormat(ImageFormat format) {
        // Inverse of formatForGuid for the eight formats, comparing ImageFormat guids; null and
        // unknown formats give ColorPalette2.EMPTY. The shared static instance is returned, so
        // callers copy it before use.
        if (format == null) {
            return ColorPalette2.EMPTY;
        } else if (format.getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            return bmpGuid;
        } else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            return jpegGuid;
        } else if (format.getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            return gifGuid;
        } else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            return emfGuid;
        } else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            return wmfGuid;
        } else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            return tiffGuid;
        } else if (format.getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            return pngGuid;
        } else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            return iconGuid;
        }
        return ColorPalette2.EMPTY;
    }

    /**
     * A null format leaves both holders untouched. Every other format sets both: the shared static
     * arrays for the eight known formats, or empty outer arrays otherwise. The static arrays are
     * handed out by reference, so changing them changes every later result.
     */
    public static void fillSignatures(ImageFormat format, Holder<byte[][]> mask, Holder<byte[][]> sign) {
        if (format == null) return;

        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            mask.value = bmpMask;
            sign.value = bmpHeader;
        } else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            mask.value = jpegMask;
            sign.value = jpegHeader;
        } else if (format.getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            mask.value = gifMasks;
            sign.value = gifHeaders;
        } else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            mask.value = emfMask;
            sign.value = emfHeader;
        } else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            mask.value = wmfMask;
            sign.value = wmfHeader;
        } else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            mask.value = tiffMasks;
            sign.value = tiffHeaders;
        } else if (format.getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            mask.value = pngMask;
            sign.value = pngHeader;
        } else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            mask.value = iconMask;
            sign.value = iconHeader;
        } else {
            mask.value = new byte[0][];
            sign.value = new byte[0][];
        }
    }

    /**
     * Only GIF and icon get their own hints; every other format, and a null format, gets the
     * default.
     */
    private RenderHints getImageType() {
        if (this.getFormat() == null) return RenderHints.createDefault();

        if (this.getFormat().getGuid().equals(ImageFormat.getBmp().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getJpeg().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getGif().getGuid().copy())) {
            return RenderHints.createGif();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getEmf().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getWmf().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getTiff().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getPng().getGuid().copy())) {
            return RenderHints.createDefault();
        } else if (this.getFormat().getGuid().equals(ImageFormat.getIcon().getGuid().copy())) {
            return RenderHints.createIcon();
        }
        return RenderHints.createDefault();
    }

    /**
     * Reads the frame at frameIndex without advancing it and returns null once the index reaches
     * the reader's image count. A RuntimeException while fetching metadata leaves metadata null
     * instead of failing the frame.
     */
    public ImageFrame readFrame() {
        Image image = readBufferedImage(frameIndex);
        if (image == null) return null;

        Image[] subImages = null;
        IIOMetadata metadata = null;
        try {
            metadata = getFrameMetadata(frameIndex);
        } catch (RuntimeException ex) { // image without metadata
            metadata = null;
        }

        // take the DPI from the image properties, else from the stream header, else the format default
        float[] dpi = null;
        // DPI comes first from the image's own dpiX/dpiY properties, then from readDpi over the
        // input stream, then from getDefaultDpi; the middle step needs the input to be an
        // ImageInputStream. Example: a Jpeg image without dpiX whose stream yields an empty result
        // gets {72, 72}.
        Object dpiX = ((BufferedImage) image).getProperty("dpiX");
        if (dpiX.equals(Image.UndefinedProperty)) {
            dpi = ColorSpaceConverter.readDpi((ImageInputStream) getInput());
            if (dpi.length == 0) {
                dpi = getDefaultDpi();
            }
        } else {
            // DPI from the image properties
            float dpix = (Float) dpiX;
            // When dpiX is defined, dpiY is expected to be present and to be a Float.
            float dpiy = (Float) ((BufferedImage) image).getProperty("dpiY");
            dpi = new float[]{dpix, dpiy};
        }

        // subImages is still null here, so frames read by this method carry no sub-images.
        ImageFrame frame = new ImageFrame(image, subImages, this.getFormat(), dpi[0], dpi[1], getImageType());
        frame.setMetadata(metadata);

        // Only depths above 32 bits change the frame: 48 selects the first pixelFormat value and
        // any other depth above 32 selects the second. A depth of 32 or less, or a missing
        // property, leaves pixelFormat unset.
        Object bitsProp = ((BufferedImage) image).getProperty("bitspPixel");
        if (bitsProp.equals(Image.UndefinedProperty) == false) {
            int bitsPix = (int) (Integer) bitsProp;
            if (bitsPix > 32) {
                frame.setProperty("pixelFormat", Integer.valueOf(bitsPix == 48 ?
                        2498570 : 3424269));
            }
        }
        return frame;
    }

    /**
     * A one-element array serves as tryGetValue's out parameter; a null format, or one whose
     * toString matches no key, gives {0, 0}.
     */
    private float[] getDefaultDpi() {
        final DefaultDpi[] dpiData = new DefaultDpi[]{null};
        if (this.getFormat() != null) ImageCodec.defaultDpi.tryGetValue(this.getFormat().toString(), dpiData);
        DefaultDpi dd = dpiData[0];
        if (dd == null) return new float[]{0, 0};
        return new float[]{dd.dpiX * dd.unitScale, dd.dpiY * dd.unitScale};
    }

    /**
     * Increments before reading, so the first call returns frame 1, because readFrame has already
     * covered frame 0; calls past the end keep incrementing and return null.
     */
    public ImageFrame readNextFrame() {
        frameIndex++;
        return readFrame();
    }

    /**
     * Input must be set first. A missing frame gives null rather than an exception, and reader
     * IOExceptions are rethrown as the ported IOException with the cause kept.
     */
    private java.awt.Image readBufferedImage(int frameIndex) {
        if (this.getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        if (hasFrame(frameIndex) == false) return null;

        try {
            return getReader().read(frameIndex);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * getNumImages(true) lets the reader scan the stream to count images, so for some formats the
     * first check can read through the whole input.
     */
    private boolean hasFrame(int frameIdx) {
        try {
            return frameIdx < getReader().getNumImages(true);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes the frames to the output.
     */
    public void writeFrames(FrameCollection frames) {
        // A null or empty collection writes nothing. In sequence mode only frame 0 is written here
        // and the sequence stays open for appendFrame; a writer without sequence support clears
        // sequence mode and writes frame 0 as a single image. Outside sequence mode writeAllFrames
        // handles the collection.
        if (frames == null || frames.getCount() == 0) return;

        if (sequenceMode) {
            if (this.getWriter().canWriteSequence()) {
                try {
                    this.getWriter().prepareWriteSequence(null);
                    IIOImage image = toIIOImage(frames.getFrame(0));
                    this.getWriter().writeToSequence(image, null);
                } catch (IOException ex) {
                    throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
                }
            } else {
                this.setSequenceMode(false);
                this.writeFrame(frames.getFrame(0));
            }
        } else {
            this.writeAllFrames(frames);
        }
    }

    /**
     * Opens a sequence on the writer without setting sequenceMode; appendFrame and
     * endWriteSequence3 still require setSequenceMode(true).
     */
    public void beginWriteSequence() {
        try {
            this.getWriter().prepareWriteSequence(null);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Requires sequenceMode and a sequence already prepared by writeFrames or beginWriteSequence;
     * a null frame throws ArgumentNullException.
     */
    public void appendFrame(ImageFrame pic) {
        if (pic == null) throw new ArgumentNullException("pic");

        if (sequenceMode) {
            try {
                IIOImage image = toIIOImage(pic);
                this.getWriter().writeToSequence(image, null);
            } catch (IOException ex) {
                throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    /**
     * sequenceMode is cleared in finally, so even a failing endWriteSequence leaves the codec out
     * of sequence mode, and a second call throws InvalidOperationException.
     */
    public void endWriteSequence3() {
        if (sequenceMode == false) {
            throw new InvalidOperationException("Not started");
        }
        try {
            this.getWriter().endWriteSequence();
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
        finally {
            sequenceMode = false;
        }
    }

    /**
     * With sequence support, all frames go in index order into one sequence that is prepared and
     * closed here; without it, only frame 0 is written.
     */
    private void writeAllFrames(FrameCollection frames) {
        try {
            if (this.getWriter().canWriteSequence()) {
                this.getWriter().prepareWriteSequence(null);

                int framesCount = frames.getCount();
                for (int idx = 0; idx < framesCount; idx++) {
                    IIOImage image = toIIOImage(frames.getFrame(idx));
                    this.getWriter().writeToSequence(image, null);
                }
                this.getWriter().endWriteSequence();
            } else {
                this.writeFrame(frames.getFrame(0));
            }
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes one frame with the writer's default parameters; the output must already be bound
     * through setInput4.
     */
    public void writeFrame(ImageFrame pic) {
        IIOImage image;
        try {
            image = toIIOImage(pic);
            this.writeImage(image, null);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Same as writeFrame, except that a non-null param reaches the writer; a null param behaves
     * exactly like writeFrame.
     */
    public void writeFrameWithParam(ImageFrame pic, ImageWriteParam param) {

        IIOImage image;
        try {
            image = toIIOImage(pic);
            this.writeImage(image, param);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    private void writeImage(IIOImage image, ImageWriteParam param) throws IOException {
        // The check uses input because setInput4 stores the single object that also serves as the
        // writer's output.
        if (this.getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (param == null) getWriter().write(image);
        else getWriter().write(image.getMetadata(), image, param);
    }

    /**
     * A frame with properties gets a new BufferedImage that shares the original's color model and
     * raster but carries those properties, so writers that call getProperty see them without any
     * copying of pixels; the frame image must then be a BufferedImage.
     */
    private IIOImage toIIOImage(ImageFrame frame) {
        Image[] subImages = frame.getSubImages();
        Image image = frame.getImage();
        if (frame.getProperties().size() > 0) {
            // wrapper can be required to access to image properties 
            // in writers
            image = new BufferedImage(((BufferedImage) image).getColorModel(),
                    ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(),
                    frame.getProperties());
        }
        return createIIOImage(image, subImages, frame.getMetadata());
    }

    /**
     * Sub-images become the IIOImage's thumbnail list, or null when there are none; a main image
     * that is not a BufferedImage throws NotSupportedException.
     */
    private IIOImage createIIOImage(Image image, Image[] subImages, IIOMetadata metadata) {
        ArrayList imagesList = null;
        if (subImages != null) {
            imagesList = new ArrayList(subImages.length);
            for (int imgIdx = 0; imgIdx < subImages.length; imgIdx++) {
                imagesList.add(subImages[imgIdx]);
            }
        }

        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, imagesList, metadata);
        } else {
            throw new NotSupportedException("Only raster formats are supported");
        }
    }

    /**
     * Gets the metadata for the frame {@code index}.
     */
    private IIOMetadata getFrameMetadata(int index) {
        // Has the same input precondition as reading pixels; readFrame turns a RuntimeException
        // from here into null metadata.
        if (this.getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }

        try {
            return this.getReader().getImageMetadata(index);
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.ported.drawing.net.system.exceptions.IO.IOException(ex.getMessage(), ex);
        }
    }

    public ImageFormat getFormat() {
        return this.format;
    }

    @Override
    public void dispose() {
        // Each side is disposed and cleared. setReader(null) and setWriter(null) return early, so
        // format is kept; a second call finds both null and does nothing.
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    /**
     * Must be set to true before writeFrames or appendFrame can write a sequence;
     * endWriteSequence3 resets it.
     */
    public void setSequenceMode(boolean value) {
        this.sequenceMode = value;
    }

    /**
     * Built-in readers are created with a null provider; emf, wmf and any other id give null,
     * which callers treat as the signal to try ImageIO.
     */
    private static ImageReader newReaderInstance(ColorPalette2 guid) {
        if (bmpGuid.equals(guid)) {
            return new BmpImageReader(null);
        } else if (pngGuid.equals(guid)) {
            return new PngImageReader(null);
        } else if (jpegGuid.equals(guid)) {
            return new JpegImageReader(null);
        } else if (gifGuid.equals(guid)) {
            return new GifImageReader(null);
        } else if (tiffGuid.equals(guid)) {
            return new TiffImageReader(null);
        } else if (iconGuid.equals(guid)) {
            return new IconImageReader(null);
        }
        return null;
    }

    /**
     * Covers the same six ids with the same null rule as newReaderInstance, but for writers.
     */
    private static ImageWriter newWriterInstance(ColorPalette2 guid) {
        if (bmpGuid.equals(guid)) {
            return new BmpImageWriter(null);
        } else if (pngGuid.equals(guid)) {
            return new PngImageWriter(null);
        } else if (jpegGuid.equals(guid)) {
            return new JpegImageWriter(null);
        } else if (gifGuid.equals(guid)) {
            return new GifImageWriter(null);
        } else if (tiffGuid.equals(guid)) {
            return new TiffImageWriter(null);
        } else if (iconGuid.equals(guid)) {
            return new IconImageWriter(null);
        }
        return null;
    }

    /**
     * displayNames holds the reader name at index 0 and the writer name at index 1; version
     * becomes the info flags in buildCodecInfo.
     */
    private static class CodecInfo {
        String[] displayNames;
        int version;
        String[] fileExtensions;
        String[] formatNames;
        String[] mimeTypes;

        private CodecInfo(String[] displayNames, int version, String[] fileExtensions, String[] formatNames, String[] mimeTypes) {
            this.displayNames = displayNames;
            this.version = version;
            this.fileExtensions = fileExtensions;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Writer-side hooks for SpiLookup: providerFrom takes the next writer instance from the
     * iterator and returns its provider.
     */
    private static class WriterLookup extends SpiLookup {
        @Override
        protected Iterator iteratorForMime(String mime) {
            return ImageIO.getImageWritersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi providerFrom(Iterator iterator) {
            return ((ImageWriter) iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Reader-side hooks for SpiLookup, matching WriterLookup but with ImageIO's reader lookup.
     */
    private static class ReaderLookup extends SpiLookup {
        @Override
        protected Iterator iteratorForMime(String mime) {
            return ImageIO.getImageReadersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi providerFrom(Iterator iterator) {
            return ((ImageReader) iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Turns ImageIO providers into FontInfo records: subclasses supply the MIME lookup and the
     * provider extraction, and buildCodecInfos walks mimeToGuid with them.
     */
    abstract static class SpiLookup {
        protected abstract Iterator iteratorForMime(String mime);

        protected abstract ImageReaderWriterSpi providerFrom(Iterator iterator);

        /**
         * Returns null only when the MIME lookup throws. When no provider exists it still returns
         * an info without a file pattern, which buildCodecInfos then drops. Only the first
         * provider is used.
         */
        private FontInfo buildSpiCodecInfo(ColorPalette2 guid, ColorPalette2 webGuid, String mimeType) {
            FontInfo info = new FontInfo();
            guid.copyTo(info.getPalette());
            webGuid.copyTo(info.getColorTable());
            info.setExtension(mimeType);

            Iterator spiIter = null;
            try {
                spiIter = iteratorForMime(mimeType);
            } catch (RuntimeException idx) {
                // Let's ignore unrecognized mime types, even if it signals a 
                // broken ImageIO configuration.
                return null;
            }

            if (spiIter.hasNext()) {
                ImageReaderWriterSpi spi = providerFrom(spiIter);

                info.setName(spi.getDescription(Locale.getDefault()));
                // Suffixes are joined as "*.a;*.b", the same pattern form that the built-in
                // descriptors produce.
                for (String ext : spi.getFileSuffixes()) {
                    if (info.getSourceName() != null) {
                        info.setSourceName(info.getSourceName() + ";*." + ext);
                    } else {
                        info.setSourceName("*." + ext);
                    }
                }
                // Uses the same base kind value as buildCodecInfo, with the added bit chosen by
                // whether the provider is a reader or a writer provider.
                info.setKind(0x00010004);
                if (spi instanceof ImageReaderSpi) {
                    info.setKind(info.getKind() | 0x00000002); //ImageCodecFlags.Decoder;
                }
                if (spi instanceof ImageWriterSpi) {
                    info.setKind(info.getKind() | 0x00000001); //ImageCodecFlags.Encoder;
                }

                Holder<byte[][]> headers = new Holder<byte[][]>(null);
                Holder<byte[][]> masks = new Holder<byte[][]>(null);
                ImageCodec.fillSignatures(ImageCodec.formatForGuid(guid), headers, masks);
                info.setHeader(headers.value);
                info.setSignature(masks.value);

                // Format names are joined with ";". A version string that parseVersion cannot read
                // falls back to flags 1, the value the built-in descriptors use.
                info.setMimeType(StringUtils.join(";", spi.getFormatNames()));
                try {
                    info.setFlags((int) LongConverter.parseVersion(spi.getVersion()));
                } catch (RuntimeException ex) {
                    info.setFlags(1);
                }
            }
            return info;
        }

        /**
         * Produces one entry per id whose MIME key has a provider. Since wmf appears under two
         * keys, whichever of them is visited later and has a provider replaces the other's entry.
         */
        HashMap buildCodecInfos() {
            HashMap<ColorPalette2, FontInfo> allInfos = new HashMap<ColorPalette2, FontInfo>(10);
            Iterator iterator = ImageCodec.mimeToGuid.iterator();
            while (iterator.hasNext()) {
                KeyValuePair mimeGuid = (KeyValuePair) iterator.next();
                ColorPalette2 guid = (ColorPalette2) mimeGuid.getValue();
                FontInfo info = buildSpiCodecInfo(guid, ImageCodec.formatForGuid(guid.copy()).getGuid(), (String) mimeGuid.getKey());
                if (info != null && info.getSourceName() != null) {
                    allInfos.put(guid.copy(), info);
                }
            }
            return allInfos;
        }
    }

    /**
     * DPI fallback for one format; unitScale scales both axes, as applied in getDefaultDpi.
     */
    private static class DefaultDpi {
        public int dpiX;
        public int dpiY;
        public float unitScale;

        private DefaultDpi(int dpiX, int dpiY, float unitScale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.unitScale = unitScale;
        }
    }
}
