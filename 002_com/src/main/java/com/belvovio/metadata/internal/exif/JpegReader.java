/*
 * Reads a JPEG stream's marker segments up to the first start-of-scan and builds a JpegImage with
 * a decoder ready to run, plus its EXIF, XMP, JFIF, Adobe, ICC and comment metadata. The entry
 * point is decode or readImage, which calls parseJpeg; parseJpeg walks the markers, records where
 * each one appears, and at a start-of-frame marker calls one of the add*Frame methods. Those
 * methods pick a color type, either from caller options or from detectPixelFormat, and set up a
 * decoder inside a Component. The map of marker offsets passes from readImage to decode through a
 * thread-local, so both must run on the same thread and in that order.
 */
package com.belvovio.metadata.internal.exif;

import com.belvovio.metadata.internal.imaging.shared.core.internal.loading.BitStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.loading.ImageLoader;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exceptions.ColorFormatException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exceptions.ScalingAwareElement;
import com.belvovio.metadata.internal.imaging.shared.core.internal.decoding.DecoderException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.decoding.ErrorDetails;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegformat.PresetParameters;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegformat.Band;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegformat.Component;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ColorInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegformat.Profile;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.imaging.shared.core.internal.markers.JpegMarker;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ms.System.Text.TextEncoding;
import com.belvovio.metadata.internal.imaging.shared.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.shared.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ColorType;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.DecodedImage;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.FrameContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.ImageListener;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.JpegDefaults;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.Segment;
import com.belvovio.metadata.internal.imaging.shared.core.internal.decoders.ArithmeticDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.ScanDecoder;
import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.holder.ObjectHolder;
import com.belvovio.metadata.internal.imaging.shared.core.internal.options.ImageOptions;
import com.belvovio.metadata.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.tiff.TiffTagGroups;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.xmp2.XmpMetadataReader;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exif.ExifMetadata;
import com.belvovio.metadata.internal.imaging.shared.core.internal.errors.DecodeDetails;
import com.belvovio.metadata.internal.imaging.shared.core.internal.errors.UnknownPixelFormatException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.text.TextStreamReader;

public class JpegReader implements ImageLoader
{
    /**
     * Holds the marker-offset map from the most recent readImage on any thread; it is only written
     * under lockObject.
     */
    private static IntKeyMap<Byte, PointList<Integer>> markerOffsets = new IntKeyMap<>();
    private static final Object lockObject = new Object();
    /**
     * Hands the offset map from readImage to decode on the same thread; decode removes it right
     * after reading it, so it does not linger on pooled threads.
     */
    private static final ThreadLocal<IntKeyMap<Byte, PointList<Integer>>> threadOffsets = new ThreadLocal<>();
    /**
     * Per-instance copy of the offsets from this loader's last decode; it is volatile so another
     * thread reading getMarkerOffsets sees the whole map.
     */
    private volatile IntKeyMap<Byte, PointList<Integer>> decodedOffsets = new IntKeyMap<>();

    /**
     * Stays empty until decode has run on this instance, and then holds the map of marker byte to
     * stream offsets from the last decode.
     */
    public final IntKeyMap<Byte, PointList<Integer>> getMarkerOffsets()
    {
        return decodedOffsets;
    }

    /**
     * Scans forward to the next 0xff, skips any 0xff fill bytes, and returns the following byte if
     * JpegMarker defines it. It returns -1 at end of stream or for an undefined byte. A real
     * marker can never be -1 (0xff), because the second loop only stops on a byte other than 0xff.
     * Example: bytes 00 ff ff e1 return (byte) 0xe1.
     */
    public static byte readMarker(ByteStreamWriter stream)
    {
        // Single-element array so tryReadByte can pass the byte back while its return value
        // reports end of stream.
        byte[] buffer = {0};
        boolean failed = !tryReadByte(stream, buffer);
        byte md = buffer[0];

        if (failed)
        {
            return -1;
        }

        // First check whether we have byte 0xff.
        while ((md & 0xFF) != 0xff)
        {
            buffer[0] = md;
            failed = !tryReadByte(stream, buffer);
            md = buffer[0];
            if (failed)
            {
                return -1;
            }
        }

        // Now we pass any 0xff's.
        do
        {
            buffer[0] = md;
            failed = !tryReadByte(stream, buffer);
            md = buffer[0];
            if (failed)
            {
                return -1;
            }
        }
        while ((md & 0xFF) == 0xff);

        // A byte after 0xff that is not a known marker, such as a stuffed 0x00, is reported as -1
        // rather than as a marker.
        if (EnumHelper.isValueDefined(ObjectConverter.typeOf(JpegMarker.class), md))
        {
            return md;
        }
        else
        {
            // Function returns invalid value.
            return -1;
        }
    }

    /**
     * Reads the rest of an APP1 segment into memory and passes it to readExifOrXmp, which may fill
     * exif[0] or xmpPacket[0]. A slot is left as it was when the payload is neither EXIF nor XMP.
     */
    public static void readSegment(MarkerStreamReader reader, TiffImageWriter[] exif, XmpPacket[] xmpPacket)
    {
        int[] length = {0};
        reader.readUInt16(length);
        int remaining = length[0];
        // The 16-bit length field counts its own two bytes, so a length of 100 leaves 98 payload
        // bytes.
        remaining -= 2;

        MemorySegmentStream stream = new MemorySegmentStream();
        int count = 0;

        // Reads in a loop because one read may return fewer bytes than asked; it keeps going until
        // the declared payload is complete.
        while (remaining > 0)
        {
            byte[] array = new byte[remaining];
            if (reader.hasData())
            {
                count = reader.read(array, 0, remaining);
            }
            else
            {
                // Running out of data partway through a segment is treated as a malformed file
                // rather than as a short segment.
                throw new DecoderException("Cannot parse file.", new ErrorDetails("Not enough data in stream."));
            }

            stream.write(array, 0, count);
            remaining -= count;
        }

        readExifOrXmp(stream, exif, xmpPacket);
    }

    /**
     * Consumes two bytes and checks them against the JPEG start-of-image marker 0xff 0xd8, so the
     * stream is left positioned after them.
     */
    public static boolean isJpegHeader(ByteStreamWriter stream)
    {
        int first = stream.readUnsignedByte();
        int second = stream.readUnsignedByte();
        return first == 0xff && second == 0xd8;
    }

    /**
     * Parses the headers, wraps the chosen decoder in a JpegImage and copies the metadata across.
     * The offset map is published both to the shared static field and to the thread-local that
     * decode reads next.
     */
    public static JpegImage readImage(ByteStreamWriter stream, Segment segment)
    {
        TiffInfo info = parseJpeg(stream, segment);
        JpegImage image = JpegImage.fromSource(info.getTileWidth(), info.getTileHeight(),
                                               info.getColorType(), info.getComponent());
        // The adapter lets the component ask the image for its current preview, thumbnail and
        // dirty flag through ImageListener.
        info.getComponent().addListener(new ImageInfoAdapter(image));

        synchronized (lockObject)
        {
            markerOffsets = info.getMetadataMap();
        }
        threadOffsets.set(info.getMetadataMap());

        image.setPreview(info.getPrimaryBuffer());
        image.setThumbnail(info.getSecondaryBuffer());
        image.setColorInfo(info.getColorInfo());
        image.setExif(info.getExif());
        image.setXmp(info.getXmp());
        image.setComment(info.getComment());

        // Extra segments carried by the caller's segment are attached to the image unchanged.
        if (segment != null && segment.getExtra() != null)
        {
            image.setSegments(segment.getExtra());
        }

        return image;
    }

    /**
     * Reads markers from the start of the stream until the first start-of-scan and returns
     * everything collected in a TiffInfo. Frame setup happens as soon as a start-of-frame marker
     * is met, so only Adobe, JFIF, EXIF and XMP segments that come before it affect color
     * detection. An end-of-image marker before any scan throws.
     */
    public static TiffInfo parseJpeg(ByteStreamWriter stream, Segment segment)
    {
        TiffInfo info = new TiffInfo();
        IntKeyMap<Byte, PointList<Integer>> markers = new IntKeyMap<>();
        Profile profile = new Profile();


            // Holding the stream's lock keeps other users from moving the position while it is
            // rewound and parsed.
            synchronized (stream.getLock())
            {
                // Parsing always starts at byte 0 wherever the stream was left, because the header
                // check expects the first two bytes.
                stream.seek(0L, 0);

                if (!isJpegHeader(stream))
                {
                    throw new DecoderException("Cannot parse file.", new ErrorDetails("Not a jpeg data."));
                }

                MarkerStreamReader reader = new MarkerStreamReader(stream);
                boolean finished = false;
                ColorInfo colorInfo = null;
                TiffImageWriter exif = null;
                XmpPacket xmp = null;
                FrameHeader frameHeader = new FrameHeader(reader);
                frameHeader.setOptions(ObjectConverter.coerce(segment, ImageOptions.class));
                frameHeader.setProfile(profile.getIccData());
                Band band = null;
                byte[] arr = null;

                while (!finished)
                {
                    // The position is taken before readMarker skips any fill bytes, so the
                    // recorded offset is where the search began, right after the previous segment.
                    int position = reader.getPosition();
                    byte marker = reader.readMarker();
                    recordMarker(markers, marker, position);

                    switch (marker)
                    {
                        // Marker SOF0 - Baseline DCT
                        // Marker SOF1 - Extended sequential, Huffman.
                        case -64:
                        case -63:
                            // SOF0 and SOF1 both go through the baseline path, and both are read
                            // as marker type -64.
                            frameHeader.addFrameMarker(FrameMarker.read(reader, (byte) -64));
                            addBaselineFrame(info, segment, frameHeader, band, colorInfo, exif, xmp);
                            break;

                        case -61: // Marker SOF3 - Lossless Huffman
                            frameHeader.addFrameMarker(FrameMarker.read(reader, (byte) -61));
                            addExtendedFrame(info, segment, frameHeader, band, colorInfo, exif, xmp);
                            break;

                        case -62: // Marker SOF2 - Progressive DCT
                            frameHeader.addFrameMarker(FrameMarker.read(reader, (byte) -62));
                            addBaselineFrame(info, segment, frameHeader, band, colorInfo, exif, xmp);
                            break;

                        case -59: // Marker SOF5 - Differential sequential, Huffman
                        case -58: // Marker SOF6 - Differential progressive, Huffman
                        case -57: // Marker SOF7 - Differential lossless, Huffman
                        case -55: // Marker SOF9 - Extended sequential, arithmetic
                        case -54: // Marker SOF10 - Progressive, arithmetic
                        case -53: // Marker SOF11 - Lossless, arithmetic
                        case -51: // Marker SOF13 - Differential sequential, arithmetic
                        case -50: // Marker SOF14 - Differential progressive, arithmetic
                        case -49: // Marker SOF15 - Differential lossless, arithmetic
                            // Differential and arithmetic-coded frame types other than the JPEG-LS
                            // marker are rejected outright by name.
                            throw new DecoderException(StringUtils.format("Format {0} is not supported",
                                        new Object[]{TypeNames.getValueName(JpegMarker.class, marker)}), new ImageException());

                        case -8: // Marker LSE - JPEG-LS preset parameters
                        {
                            // Skips the two-byte segment length; the LSE ID byte that follows
                            // picks the parameter layout, and only type 1 (preset coding
                            // parameters) is parsed.
                            reader.skip(2);
                            int type = 0;
                            int[] value = {0};
                            reader.readByte(value);
                            type = value[0];

                            if (type != 1)
                            {
                                String msg = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ", HexIntFormatter.toHex(type), " encountered. Only X'01' is supported."});
                                throw new DecoderException(msg);
                            }

                            frameHeader.setPresetParameters(readPresetParameters(reader));
                            break;
                        }

                        case -17: // Marker APP15
                            skipSegment(reader);
                            break;

                        case -18: // Marker APP14 - Adobe
                            // The Adobe segment's flags later steer detectPixelFormat. A later
                            // APP14 replaces an earlier one, but only one read before the frame
                            // marker is used.
                            band = Band.read(reader);
                            break;

                        // Each COM segment replaces arr, so only the last comment before the scan
                        // is kept. It is decoded to a string after the loop.
                        case -2: // Marker COM - Comments
                        {
                            int length = 0;
                            int[] value = {0};
                            reader.readUInt16(value);
                            length = value[0];
                            length -= 2;

                            // A length below 2 cannot hold its own length field; it would make a
                            // negative array size, so it is rejected here.
                            if (length < 0)
                            {
                                throw new DecoderException("Cannot parse file.", new ErrorDetails("Invalid segment length."));
                            }

                            arr = new byte[length];

                            for (int i = 0; i < length; i++)
                            {
                                int[] current = {0};
                                reader.readByte(current);
                                arr[i] = (byte) current[0];
                            }
                            break;
                        }

                        case -31: // Marker APP1 - Actual EXIF/XMP
                         {
                             // Runtime failures while reading an APP1 segment are dropped so that
                             // a broken metadata block does not stop the image from loading. In
                             // that case the stream is left wherever the failed read stopped.
                             try
                             {
                                 // Once both EXIF and XMP are known, further APP1 segments are
                                 // skipped. Until then each one is parsed, and the temporary
                                 // arrays keep whichever value was already found unless the new
                                 // segment supplies that kind again.
                                 if ((exif == null) || (xmp == null))
                                 {
                                     TiffImageWriter[] tempExif = {exif};
                                     XmpPacket[] tempXmpPacket = {xmp};
                                     readSegment(reader, tempExif, tempXmpPacket);
                                     exif = tempExif[0];

                                     xmp = tempXmpPacket[0];
                                 }
                                 else
                                 {
                                     skipSegment(reader);
                                 }
                             }
                             catch (RuntimeException ignored) { }
                         }
                         break;

                        case -39: // Marker EOI - End off Image
                        {
                            // Meeting end-of-image before a start-of-scan means there is no image
                            // data. The frame's component list is carried in the error details
                            // when a frame was seen.
                            DecodeDetails details = new DecodeDetails("Not enough data in stream.", 1);
                            details.setComponents(frameHeader.getFrameMarker().getComponents());
                            throw new DecoderException("Cannot parse file.", details);
                        }

                        case -32: // Marker APP0 - JFIF
                        {
                            // Only the first APP0 segment is parsed; later ones are skipped by
                            // their length.
                            if (colorInfo == null)
                            {
                                colorInfo = ColorInfo.read(reader);
                            }
                            else
                            {
                                skipSegment(reader);
                            }
                            break;
                        }

                        case -30: // Marker APP2 - EXIF/ICC Information
                            profile.read(reader);
                            break;

                        case -38: // Marker SOS - Start off Scan
                            // The scan header is parsed here only for JPEG-LS frames. Other frame
                            // types leave the reader at the start of the scan header for the
                            // decoder.
                            if(frameHeader.getFrameMarker().getMarkerType() == -9){
                                frameHeader.addScanSegment(ScanSegment.read(reader, frameHeader.getFrameMarker()));
                            }
                            // Parsing stops at the first start-of-scan, so markers after it are
                            // never recorded in the offset map.
                            finished = true;
                            break;

                        case -9: // Marker SOF55 - JPEG-LS
                            frameHeader.addFrameMarker(FrameMarker.read(reader, (byte) -9));
                            addArithmeticFrame(info, segment, frameHeader, band, colorInfo, exif, xmp);
                            break;

                        default:
                            // Other segments (DHT, DQT, ...) are skipped.
                            skipSegment(reader);
                            break;
                    }
                }

                info.setMetadataMap(markers);
                info.setColorInfo(colorInfo);
                info.setExif(exif);
                info.setXmp(xmp);

                // When no COM segment was seen, the comment is never set.
                if (arr != null)
                {
                    info.setComment(TextEncoding.getEncoding().getString(arr, 0, arr.length));
                }
            }

        return info;
    }

    /**
     * Sets up a JpegDecoder for SOF0, SOF1 and SOF2 frames. Caller options take precedence over
     * detection, and color types 1 and 2 are both stored as 1.
     */
    private static void addBaselineFrame(TiffInfo info, Segment segment, FrameHeader frameHeader, Band band, ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmp)
    {
        // Width and height are masked with 0xffff so 16-bit sizes above 32767 are not read as
        // negative.
        info.setTileWidth(frameHeader.getFrameMarker().getWidth() & 0xffff);
        info.setTileHeight(frameHeader.getFrameMarker().getHeight() & 0xffff);

        ImageOptions opt = ObjectConverter.coerce(segment, ImageOptions.class);
        int colorType;

        // When the caller supplies ImageOptions, its color transform decides the color type and
        // the file's own markers are ignored.
        if (opt != null)
        {
            colorType = mapColorTransform(opt.getColorTransform());
        }
        else
        {
            //Sets default transformation
            colorType = detectPixelFormat(frameHeader.getFrameMarker(), band, colorInfo, frameHeader.getStream(), exif, xmp);
        }

        ColorModel2 colorModel;
        byte pref = frameHeader.getFrameMarker().getPrecision();

        switch (colorType)
        {
            case 0: // Grayscale
                colorModel = ColorModel2.grayscale(pref & 0xff);
                break;

            case 1:
            case 2: // RGB
                // Both RGB codes are stored as 1, so the decoder and TiffInfo only ever see one
                // RGB value.
                colorType = 1;
                colorModel = ColorModel2.rgb(pref & 0xff);
                break;

            case 3: // YCbCr
                colorModel = ColorModel2.yCbCr(pref & 0xff);
                break;

            case 4: // CMYK
                colorModel = ColorModel2.cmyk(pref & 0xff);
                break;

            case 5: // YCCK
                colorModel = ColorModel2.ycck(pref & 0xff);
                break;

            default:
                throw new ColorFormatException();
        }

        JpegDecoder decoder = new JpegDecoder();
        decoder.setFrame(frameHeader);
        decoder.setColorModelType(colorType);
        decoder.setContext(new FrameContext());
        decoder.getOutput().setPalette(null);
        decoder.getOutput().setOffset(0);
        decoder.getOutput().setSink((BitStream) null);

        // Bytes per line, rounded up to whole bytes.
        decoder.getOutput().setStride((((pref & 0xff) * frameHeader.getFrameMarker().getComponents().length * (frameHeader.getFrameMarker().getWidth() & 0xffff)) + 7) / 8);
        decoder.getOutput().setColorModel(colorModel);

        info.setComponent(new Component(decoder, opt));
        info.setColorType(colorType);

        // The frame stream becomes the preview only when it holds data. It is rewound first so
        // readers start at byte 0, and the default buffer is used as the thumbnail.
        if (frameHeader.getStream().length() > 0L)
        {
            frameHeader.getStream().seek(0L, 0);
            info.setPrimaryBuffer(new ObjectHolder(frameHeader.getStream()));
            info.setSecondaryBuffer(JpegDefaults.getDefaultBuffer());
        }
    }

    /**
     * Same setup as addBaselineFrame, but for lossless Huffman frames (SOF3) with a ScanDecoder.
     * An unsupported color type here reports its name in the exception.
     */
    private static void addExtendedFrame(TiffInfo info, Segment segment, FrameHeader frameHeader, Band band, ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmp)
    {
        info.setTileWidth(frameHeader.getFrameMarker().getWidth() & 0xffff);
        info.setTileHeight(frameHeader.getFrameMarker().getHeight() & 0xffff);

        ImageOptions opt = ObjectConverter.coerce(segment, ImageOptions.class);
        int colorType;

        if (opt != null)
        {
            colorType = mapColorTransform(opt.getColorTransform());
        }
        else
        {
            colorType = detectPixelFormat(frameHeader.getFrameMarker(), band, colorInfo, frameHeader.getStream(), exif, xmp);
        }

        ColorModel2 colorModel;
        byte pref = frameHeader.getFrameMarker().getPrecision();

        switch (colorType)
        {
            case 0: // Grayscale
                colorModel = ColorModel2.grayscale(pref & 0xff);
                break;

            case 1:
            case 2: // RGB
                colorType = 1;
                colorModel = ColorModel2.rgb(pref & 0xff);
                break;

            case 3: // YCbCr
                colorModel = ColorModel2.yCbCr(pref & 0xff);
                break;

            case 4: // CMYK
                colorModel = ColorModel2.cmyk(pref & 0xff);
                break;

            case 5: // YCCK
                colorModel = ColorModel2.ycck(pref & 0xff);
                break;

            default:
                throw new ColorFormatException(StringUtils.concat(new String[]{TypeNames.getValueName(ColorType.class, colorType),
                                                                  " color format is not supported yet."}));
        }

        ScanDecoder scanDecoder = new ScanDecoder();
        scanDecoder.setFrame(frameHeader);
        scanDecoder.setColorModelType(colorType);
        scanDecoder.setContext(new FrameContext());

        scanDecoder.getOutput().setPalette(null);
        scanDecoder.getOutput().setOffset(0);
        scanDecoder.getOutput().setSink((BitStream) null);
        // The stride here is precision times components times width, with no division by 8 and no
        // rounding. Example: 8-bit, 3 components, width 5 gives 120.
        scanDecoder.getOutput().setStride(((frameHeader.getFrameMarker().getPrecision() & 0xff) * frameHeader.getFrameMarker().getComponents().length * (frameHeader.getFrameMarker().getWidth() & 0xffff)));
        scanDecoder.getOutput().setColorModel(colorModel);

        info.setComponent(new Component(scanDecoder, opt));
        info.setColorType(colorType);

        if (frameHeader.getStream().length() > 0L)
        {
            frameHeader.getStream().seek(0L, 0);
            info.setPrimaryBuffer(new ObjectHolder(frameHeader.getStream()));
            info.setSecondaryBuffer(JpegDefaults.getDefaultBuffer());
        }
    }

    /**
     * Same setup as addBaselineFrame, but for JPEG-LS frames (marker -9) with an
     * ArithmeticDecoder.
     */
    private static void addArithmeticFrame(TiffInfo info, Segment segment, FrameHeader frameHeader, Band band, ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmp)
    {
        info.setTileWidth(frameHeader.getFrameMarker().getWidth() & 0xffff);
        info.setTileHeight(frameHeader.getFrameMarker().getHeight() & 0xffff);

        ImageOptions opt = ObjectConverter.coerce(segment, ImageOptions.class);
        int colorType;

        if (opt != null)
        {
            colorType = mapColorTransform(opt.getColorTransform());
        }
        else
        {
            colorType = detectPixelFormat(frameHeader.getFrameMarker(), band, colorInfo, frameHeader.getStream(), exif, xmp);
        }

        ColorModel2 colorModel;
        byte pref = frameHeader.getFrameMarker().getPrecision();

        switch (colorType)
        {
            case 0: // Grayscale
                colorModel = ColorModel2.grayscale(pref & 0xff);
                break;

            case 1:
            case 2: // RGB
                colorType = 1;
                colorModel = ColorModel2.rgb(pref & 0xff);
                break;

            case 3: // YCbCr
                colorModel = ColorModel2.yCbCr(pref & 0xff);
                break;

            case 4: // CMYK
                colorModel = ColorModel2.cmyk(pref & 0xff);
                break;

            case 5: // YCCK
                colorModel = ColorModel2.ycck(pref & 0xff);
                break;

            default:
                throw new ColorFormatException();
        }

        ArithmeticDecoder decoder = new ArithmeticDecoder();
        decoder.setFrame(frameHeader);
        decoder.setColorModelType(colorType);
        decoder.setContext(new FrameContext());
        decoder.getOutput().setPalette(null);
        decoder.getOutput().setOffset(0);
        decoder.getOutput().setSink((BitStream) null);
        // Uses the same undivided product of precision, components and width as addExtendedFrame.
        decoder.getOutput().setStride(((frameHeader.getFrameMarker().getPrecision() & 0xff) * frameHeader.getFrameMarker().getComponents().length * (frameHeader.getFrameMarker().getWidth() & 0xffff)));
        decoder.getOutput().setColorModel(colorModel);

        info.setComponent(new Component(decoder, opt));
        info.setColorType(colorType);

        if (frameHeader.getStream().length() > 0L)
        {
            frameHeader.getStream().seek(0L, 0);
            info.setPrimaryBuffer(new ObjectHolder(frameHeader.getStream()));
            info.setSecondaryBuffer(JpegDefaults.getDefaultBuffer());
        }
    }

    /**
     * Reads the five big-endian 16-bit fields of an LSE type 1 segment in order: maximum sample
     * value, thresholds one to three, and reset interval. The reader must already be past the
     * length field and the ID byte.
     */
    private static PresetParameters readPresetParameters(MarkerStreamReader reader)
    {
        PresetParameters presetParameters = new PresetParameters();
        int v = 0;

        int[] buffer = {0};
        reader.readUInt16(buffer);
        v = buffer[0];
        presetParameters.setMaxSampleValue(v);

        buffer[0] = v;
        reader.readUInt16(buffer);
        v = buffer[0];
        presetParameters.setThreshold1(v);

        buffer[0] = v;
        reader.readUInt16(buffer);
        v = buffer[0];
        presetParameters.setThreshold2(v);

        buffer[0] = v;
        reader.readUInt16(buffer);
        v = buffer[0];
        presetParameters.setThreshold3(v);

        buffer[0] = v;
        reader.readUInt16(buffer);
        presetParameters.setResetInterval(buffer[0]);

        return presetParameters;
    }

    /**
     * Turns a caller's color-transform option into this class's color-type codes: 0 stays 0
     * (grayscale), 1 becomes 3 (YCbCr), 2 becomes 4 (CMYK), 3 becomes 5 (YCCK) and 4 becomes 2
     * (RGB). Any other value falls back to 1, which the frame methods treat as RGB.
     */
    private static int mapColorTransform(int colorTransform)
    {
        switch (colorTransform)
        {
            case 0:
                return 0;

            case 1:
                return 3;

            case 2:
                return 4;

            case 3:
                return 5;

            case 4:
                return 2;

            default:
                return 1;
        }
    }

    /**
     * Identifies the APP1 payload by its leading identifier and fills exif[0] or xmpPacket[0]. The
     * prefix test lets the longer XMP read still match an EXIF identifier.
     */
    private static void readExifOrXmp(MemorySegmentStream stream, TiffImageWriter[] exif, XmpPacket[] xmpPacket)
    {
        stream.seek(0L, 0);
        String exifId = "Exif";
        String xmpId = "http://ns.adobe.com/xap/1.0/";
        // The EXIF identifier is followed by two padding bytes, so its payload starts at offset 6.
        // The XMP namespace string is followed by one NUL, so its payload starts one byte past the
        // string.
        int exifIdLen = exifId.length() + 2;
        int xmpIdLen = xmpId.length() + 1;
        String id;
        // The longer XMP-sized prefix is read only when the segment is longer than it. Shorter
        // segments get the 6-byte EXIF-sized read, so a short XMP segment is never recognised.
        byte[] arr = new byte[(int) stream.getLength() > xmpIdLen ? xmpIdLen : exifIdLen];
        stream.read(arr, 0, arr.length);
        id = Encoding.getEncoding().getString(arr, 0, arr.length);


        if (StringUtils.startsWith(id, exifId))
        {
            try
            {
                // EXIF parsing starts just past the identifier and padding. Any runtime failure is
                // logged and leaves exif[0] unchanged.
                DataReader reader = ExifReader.parseExif(stream.getBuffer(), exifIdLen);
                exif[0] = ExifReader.readMetadata(reader);

                if (exif[0] != null)
                {
                    exif[0].setMetadata(ObjectConverter.castTo(reader, ExifMetadata.class));
                }
            }
            catch (RuntimeException ex)
            {
                Log.error(StringUtils.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
            }
        }
        else if (StringUtils.startsWith(id, xmpId))
        {
            TextStreamReader textReader = new TextStreamReader(Encoding.getEncoding());
            // Everything after the namespace string and its terminator is read as one string, and
            // that string is given to the XMP reader.
            stream.seek(xmpIdLen, 0);
            String s = textReader.readString(stream, (int) (stream.getLength()) - xmpIdLen);
            xmpPacket[0] = new XmpMetadataReader(s).read();
        }
    }

    /**
     * The length field includes its own two bytes, so a length of 16 skips the 14 bytes that
     * follow it.
     */
    private static void skipSegment(MarkerStreamReader reader)
    {
        int v = 0;
        int[] buffer = {0};
        reader.readUInt16(buffer);
        v = buffer[0];

        reader.skip(v - 2);
    }

    /**
     * Walks markers from the current position, skipping each segment by its length, and reports
     * whether a start-of-scan appears before the end of the stream. It throws when a non-SOS
     * marker is the last thing in the stream.
     */
    public static boolean containsStartOfScan(ByteStreamWriter stream)
    {
        boolean result = false;

        while (stream.getPosition() < stream.getLength())
        {
            // A -1 from readMarker (end or unknown byte) is not treated specially. The next two
            // bytes are still read as a length.
            byte block = readMarker(stream);
            if (block == -38 /*SOS*/)
            {
                result = true;
                break;
            }
            else
            {
                if (stream.getPosition() < stream.getLength())
                {
                    int high = stream.readUnsignedByte();
                    int low = stream.readUnsignedByte();
                    // The segment length is big-endian. Seeking length-2 from the current position
                    // (origin 1) lands on the next marker, because the two length bytes were
                    // already read.
                    int length = (high << 8) | low;
                    stream.seek(length - 2, 1);
                }
                else
                {
                    throw new ScalingAwareElement("Incorrect file format");
                }
            }
        }

        return result;
    }

    /**
     * readImage must run first on this same thread; it leaves the offset map in threadOffsets,
     * which is moved to this instance and then cleared.
     */
    public final DecodedImage decode(ByteStreamWriter stream, Segment segment)
    {
        JpegImage image = readImage(stream, segment);
        decodedOffsets = threadOffsets.get();
        threadOffsets.remove();
        return image;
    }

    /**
     * Returns the offsets where the given marker was recorded, or null when it never appeared
     * before the first scan.
     */
    public static PointList<Integer> lookupOffsets(byte marker, IntKeyMap<Byte, PointList<Integer>> markers)
    {
        PointList[] list = {null};
        markers.tryGetValue(marker, list);
        return list[0];
    }

    private static boolean tryReadByte(ByteStreamWriter stream, byte[] resultp)
    {
        // An end of stream is signalled by -1. That case stores 0 and returns false, so callers
        // must check the return value, not the byte.
        int result = stream.readUnsignedByte();

        if (result == -1)
        {
            resultp[0] = 0;
            return false;
        }

        resultp[0] = (byte) result;
        return true;
    }

    /**
     * Chooses a color-type code in a fixed order. First a JFIF segment (1 component is grayscale,
     * 3 is YCbCr), then Adobe flags, then component IDs, then chroma subsampling. Example: 3
     * components with IDs 1, 2, 3 and no JFIF or Adobe segment give 3 (YCbCr).
     */
    private static int detectPixelFormat(FrameMarker frameMarker, Band band, ColorInfo colorInfo, ByteArrayStream stream, TiffTagGroups exif, XmpPacket xmp)
    {
        ComponentInfo[] components = frameMarker.getComponents();
        int componentsCount = frameMarker.getComponents().length;

        // With JFIF and any other component count, the check falls through to the Adobe and
        // heuristic rules.
        if (colorInfo != null)
        {
            if (componentsCount == 1)
            {
                return 0;
            }
            else if (componentsCount == 3)
            {
                return 3;
            }
        }

        // Adobe flag 2 with 4 components gives YCCK and flag 1 with 3 gives YCbCr. Flag 0 means no
        // transform: 1 component is grayscale, 3 is RGB and 4 is CMYK. Any other combination
        // throws here and does not fall back to the heuristics below.
        if (band != null)
        {
            if (((band.getFlags()) & 0xff) == 2 && componentsCount == 4)
            {
                return 5;
            }
            else if (((band.getFlags()) & 0xff) == 1 && componentsCount == 3)
            {
                return 3;
            }

            if (((band.getFlags()) & 0xff) == 0)
            {
                if (componentsCount == 1)
                {
                    return 0;
                }
                else if (componentsCount == 3)
                {
                    return 2;
                }
                else if (componentsCount == 4)
                {
                    return 4;
                }
            }
            throw new UnknownPixelFormatException(frameMarker, stream, band, colorInfo, exif, xmp);
        }

        if (componentsCount == 1)
        {
            return 0;
        }
        else if (componentsCount == 3)
        {
            if (((components[0].getId()) & 0xff) == 1 && ((components[1].getId()) & 0xff) == 2 && ((components[2].getId()) & 0xff) == 3)
            {
                return 3;
            }
            if (((components[0].getId()) & 0xff) == 82 /*R*/ && ((components[1].getId()) & 0xff) == 71 /*G*/ && ((components[2].getId()) & 0xff) == 66 /*B*/)
            {
                return 2;
            }
        }

        // No marker decided the color type, so any component sampled above 1 in either direction
        // is taken as a sign of luma/chroma encoding. Example: 4 components with one at 2x2 give
        // YCCK; all at 1x1 give CMYK.
        boolean subsampled = false;

        for (int i = 0; i < componentsCount; i++)
        {
            if (((components[i].getHorizontalSampling()) & 0xff) > 1 || ((components[i].getVerticalSampling()) & 0xff) > 1)
            {
                subsampled = true;
                break;
            }
        }

        if (subsampled)
        {
            if (componentsCount == 3)
            {
                return 3;
            }
            if (componentsCount == 4)
            {
                return 5;
            }
        }
        else
        {
            if (componentsCount == 3)
            {
                return 2;
            }
            if (componentsCount == 4)
            {
                return 4;
            }
        }
        // Counts of 2, or 5 and more, or any case no rule matched, end here with an exception that
        // carries all the inputs used.
        throw new UnknownPixelFormatException(frameMarker, stream, band, colorInfo, exif, xmp);
    }

    /**
     * Appends the offset to the list for that marker and creates the list the first time the
     * marker is seen. Repeated markers keep every offset in stream order.
     */
    private static void recordMarker(IntKeyMap<Byte, PointList<Integer>> markers, byte marker, int offset)
    {
        PointList[] found = {null};
        boolean missing = !markers.tryGetValue(Byte.valueOf(marker), found);
        PointList<Integer> offsets = found[0];

        if (missing)
        {
            offsets = new PointList<>();
            markers.put(Byte.valueOf(marker), offsets);
        }

        offsets.add(Integer.valueOf(offset));
    }

    /**
     * Lets the decoder's Component read the live preview, thumbnail and dirty state of the
     * JpegImage it was attached to in readImage.
     */
    private static class ImageInfoAdapter implements ImageListener
    {
        /**
         * The image whose state is forwarded; it is set once in the constructor and never
         * replaced.
         */
        private JpegImage info;

        public ImageInfoAdapter(JpegImage info)
        {
            this.info = info;
        }

        /**
         Gets the preview.

         @return returns the preview.
         */
        public final ObjectHolder getPreview()
        {
            return info.getPreview();
        }

        /**
         Gets a value indicating whether the image is dirty.

         @return returns the dirty.
         */
        public final boolean isDirty()
        {
            return info.isDirty();
        }

        /**
         Gets the thumbnail.

         @return returns the thumbnail.
         */
        public final ObjectHolder getThumbnail()
        {
            return info.getThumbnail();
        }
    }
}
