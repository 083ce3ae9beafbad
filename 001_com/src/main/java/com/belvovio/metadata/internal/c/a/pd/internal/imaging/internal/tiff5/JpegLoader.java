/*
 * Reads a JPEG byte stream from its start-of-image marker up to the first start-of-scan marker.
 * Along the way it collects JFIF, EXIF, XMP color-map, ICC, Adobe, APP13 and comment data, and
 * turns the frame header into a pixel-data loader for baseline/progressive, lossless or JPEG-LS
 * frames. load calls createImage, which calls parseJpeg; parseJpeg calls a frame builder as soon
 * as a frame header is read, so only segments seen before that header feed color detection and the
 * ICC check. The color type comes from a JpegOverrideInfo load option when one is given, otherwise
 * from detectColorType. Each parse records every marker's start offset in a fresh map, which
 * createImage then publishes to a static field under a lock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorformats.UnsupportedColorFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ApplicationSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.DecoderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.IccProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ImageDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.JpegMarkers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loadoptions.JpegOverrideInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.BaselineImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.JpegLsImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless.LosslessImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpparsing.XmpPacketParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmpreading.XmpReader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorType;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.dataio.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.dataio.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.ExifIfd;
import com.belvovio.metadata.internal.c.a.pd.internal.exif.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.parseerrors.ParseErrorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.profiles.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.ExifSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.TiffSource;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;

import java.lang.ref.WeakReference;

/**
 * Represents JPEG image loader.
 */
public class JpegLoader implements OptionsHolder, ImageLoader {
    /**
     * Guards only the replacement of segmentCache in createImage; the parsing itself locks the
     * stream's sync root instead.
     */
    private static final Object syncLock = new Object();
    /**
     * Class-wide map from marker byte to the stream offsets where that marker began, taken from
     * the latest createImage call; it starts empty and is replaced whole, not merged, on each
     * load.
     */
    private static ByteKeyDictionary<IntSet> segmentCache = new ByteKeyDictionary<>();

    /**
     * Gets a segment cache.
     */
    public static ByteKeyDictionary<IntSet> getSegmentCache() {
        // Returns the instance current at the time of the call, so a caller holding it keeps the
        // older map after a later load replaces the field.
        return segmentCache;
    }


    /**
     * Memory scope handed to the loader built by load; it stays null until setOptions is called.
     */
    private MemoryScope options;

    
    @Override
    public final MemoryScope getOptions() {
        // Falls back to the root scope, so callers get a scope even when no options were set.
        return options != null ? options : MemoryScope.ROOT;
    }

    
    @Override
    public final void setOptions(MemoryScope value) {
        // Takes effect on the next load call; loaders already built keep the scope they were
        // given.
        options = value;
    }

    /**
     * Reads next data segment within stream and returns corresponding segment id.
     *
     * @param stream The stream
     * @return Segment marker
     */
    private static byte readMarker(DataStream stream) {
        // The one-byte buffer is filled by readSegmentByte. The method returns -1 both at end of
        // stream and for a byte JpegMarkers does not define. -1 is 0xFF, which the loops below
        // never return as a marker, so it works as a sentinel, but callers cannot tell an unknown
        // marker from running out of data.
        byte[] buffer = new byte[1];
        boolean eof = !readSegmentByte(stream, buffer);
        byte b = buffer[0];
        if (eof) {
            return -1;
        }

        // Masking with 0xff compares the unsigned byte value; every byte before the first 0xFF is
        // discarded.
        while ((b & 0xff) != 255) {
            eof = !readSegmentByte(stream, buffer);
            b = buffer[0];
            if (eof) {
                return -1;
            }
        }

        while (true) {
            eof = !readSegmentByte(stream, buffer);
            b = buffer[0];
            if (eof) {
                return -1;
            }

            // A signed -1 is 0xFF, a fill byte between the prefix and the marker code, so reading
            // continues; for example FF FF FF D8 yields D8, which is the signed byte -40.
            if (b != -1) {
                if (EnumBase.isDefined(ValueConverter.getTypeDescriptor(JpegMarkers.class), b)) {
                    return b;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Reads JPEG metadata from specified stream.
     *
     * @param stream   Stream containing JFIF image data.
     * @param exif     Exif data.
     * @param colorMap Data parsed from the XMP packet.
     */
    private static void readApp1Segment(JpegInputStream stream, TiffDirectory[] exif,
            ColorMapData[] colorMap)
    {
        // The one-element array is an out parameter for readUInt16. The length field counts its
        // own two bytes, hence the subtraction: a field of 100 leaves 98 payload bytes.
        int[] segmentLength = new int[]{0};
        stream.readUInt16(segmentLength);
        int length = segmentLength[0];
        length -= 2;

        MemoryStream2 headerStream = new MemoryStream2();
        // A read may return fewer bytes than asked, so the loop requests the remainder: with 98
        // bytes due and a first read of 60, the second asks for 38. A field below 2 gives a count
        // of zero or less, the loop does not run, and an empty payload is parsed.
        while (length > 0) {
            byte[] headerBuffer = new byte[length];
            // Running out of data before the payload is complete is treated as a corrupt header.
            if (!stream.hasData()) {
                throw new InvalidDataException("Cannot parse file.",
                        new HeaderReadException("Not enough data in stream."));
            }

            int read = stream.read(headerBuffer, 0, length);
            // A read of zero would leave length unchanged and loop without end, so it stops
            // parsing instead.
            if (read <= 0) {
                throw new InvalidDataException("Cannot parse file.",
                        new HeaderReadException("Not enough data in stream."));
            }
            headerStream.write(headerBuffer, 0, read);
            length -= read;
        }

        // The whole payload goes to parseAppSegment, which decides between EXIF and XMP and fills
        // only the matching array slot.
        parseAppSegment(headerStream, exif, colorMap);
    }

    /**
     * Checks image signature.
     *
     * @param stream The stream
     * @return {@code true} if the first byte is 0xFF and the second byte is 0xD8. Otherwise, returns {@code false}
     */
    static boolean isJpegSignature(DataStream stream) {
        // Consumes two bytes whether or not they match, leaving the stream just past a
        // start-of-image marker (0xFF then 216, which is 0xD8).
        int first = stream.readByte();
        int second = stream.readByte();
        return first == 255 && second == 216;
    }

    /**
     * Creates a new image.
     *
     * @param stream The stream
     * @return Parsed JPEG image
     */
    private static JpegImage createImage(DataStream stream, LoadOptions loadOptions, MemoryScope options)  {
        // Header parsing runs first. The image is sized and typed from its result and receives its
        // loader, which decodes the pixels afterwards.
        JpegLoadResult metaData = parseJpeg(stream, loadOptions, options);

        JpegImage jpegImage = JpegImage.createWithPixelFormat(metaData.getWidth(), metaData.getHeight(), metaData.getColorType(), metaData.getLoader());

        // The loader gets only a weak link back to the image, so holding the loader does not by
        // itself keep the image alive.
        metaData.getLoader().setAccessor(new WeakImageReference(jpegImage));

        // The static map is swapped for this parse's map under syncLock, so concurrent loads each
        // install a whole map; the last one to take the lock wins.
        synchronized (syncLock) {
            segmentCache = metaData.getSegmentCache();
        }

        // apply calculated settings into image instance
        jpegImage.setColorProfile(metaData.getColorProfile());
        // The secondary profile is set only together with an embedded ICC profile, and then it is
        // the default profile.
        jpegImage.setSecondaryColorProfile(metaData.getSecondaryColorProfile());
        jpegImage.setXmpData(metaData.getXmpData());
        jpegImage.setImageContainer(metaData.getImageContainer());
        jpegImage.setTiffDirectory(metaData.getTiffDirectory());
        jpegImage.setColorMapData(metaData.getColorMapData());
        jpegImage.setComment(metaData.getComment());

        // setTag is called only when both the options and their tag are present.
        if (loadOptions != null && loadOptions.getTag() != null) {
            jpegImage.setTag(loadOptions.getTag());
        }

        return jpegImage;
    }

    /**
     * Reads the JPEG segments up to the start of scan.
     *
     * @param stream      The stream
     * @param loadOptions The load options
     * @param options     The memory scope passed to the image data loader
     * @return The parsed header information
     */
    public static JpegLoadResult parseJpeg(DataStream stream, LoadOptions loadOptions, MemoryScope options) {
        // A new map is made for each parse, so offsets from one stream never mix with another's;
        // createImage publishes it afterwards.
        JpegLoadResult result = new JpegLoadResult();
        ByteKeyDictionary<IntSet> segmentCache = new ByteKeyDictionary<IntSet>();
        // Gathers ICC data from APP2 segments; its profile stream is handed to the decoder context
        // so that the frame builders can check it.
        IccProfileSegment iccProfile = new IccProfileSegment();

        // All reads happen under the stream's sync root, so other code that locks the same root
        // cannot move the position mid-parse. Seeking to 0 makes the result independent of where
        // the caller left the stream.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);

            if (!isJpegSignature(stream)) {
                // invalid jpeg stream
                throw new InvalidDataException("Cannot parse file.",
                        new HeaderReadException("Not a jpeg data."));
            }

            // The decoder context carries the frame header, scan header, override options, LSE
            // data and ICC stream to the pixel loader built later.
            JpegInputStream jpegStream = new JpegInputStream(stream);
            DecoderContext fileContext = new DecoderContext(jpegStream);
            fileContext.setOverrideInfo(ValueConverter.tryCast(loadOptions, JpegOverrideInfo.class));
            fileContext.setIccProfileStream(iccProfile.getProfileStream());

            // These hold the latest value of each segment kind seen so far, and they are passed to
            // a frame builder at the moment its frame header is read.
            ColorMapData colorMap = null;
            TiffDirectory exifData = null;
            ImageContainer jfif = null;
            ApplicationSegment xmpData = null;
            AdobeSegment adobeInfo = null;
            boolean isScanReached = false;
            byte []comment = null;

            while (!isScanReached) {
                // The offset is taken before the marker is read, so the map records where marker
                // reading began for each segment.
                int startOfSegment = jpegStream.getPosition();

                // Read the jpeg marker
                byte marker = jpegStream.readMarker();

                // Every marker is recorded, including unknown and end-of-image ones, and this
                // happens before any handling that may throw.
                cacheSegmentLength(segmentCache, marker, startOfSegment);

                switch (marker) {
                    // 0xC0 and 0xC1 both read the frame header with type -64 and take the baseline
                    // path; the progressive marker -62 takes the same path with its own type.
                    case -64: // 0xC0
                    case -63: // 0xC1
                        fileContext.setFrameHeader(FrameHeader.read(jpegStream, (byte) -64));
                        addBaselineFrame(result, loadOptions, fileContext, adobeInfo, jfif, exifData, colorMap, options);
                        break;

                    // The start of a progressive jpeg
                    case -62: // 0xC2
                        fileContext.setFrameHeader(FrameHeader.read(jpegStream, (byte) -62));
                        addBaselineFrame(result, loadOptions, fileContext, adobeInfo, jfif, exifData, colorMap, options);
                        break;

                    // The start of a lossless jpeg
                    case -61: // 0xC3
                        fileContext.setFrameHeader(FrameHeader.read(jpegStream, (byte) -61));
                        addLosslessFrame(result, loadOptions, fileContext, adobeInfo, jfif, exifData, colorMap, options);
                        break;

                    // These signed values are 0xC5–0xC7, 0xC9–0xCB and 0xCD–0xCF, the remaining
                    // start-of-frame codes; any of them ends parsing with an error naming the
                    // marker.
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        throw new InvalidDataException(StringHelper.format("Format {0} is not supported",
                                new Object[]{EnumHelper.getName(JpegMarkers.class, marker)}), new NotSupportedException());

                    // End of image before any scan was found
                    case -39: { // 0xD9
                        // Reaching end of image before any scan means there is no pixel data; the
                        // error carries the frame components for the caller.
                        ParseErrorInfo error = new ParseErrorInfo("Not enough data in stream.", 1);
                        error.setComponents(fileContext.getFrameHeader().getComponents());
                        throw new InvalidDataException("Cannot parse file.", error);
                    }

                    // Start of scan ends the header parsing
                    case -38: // 0xDA
                        // Only a JPEG-LS frame (type -9) has its scan header read here; for other
                        // frames the loop stops right after the marker, leaving the scan header in
                        // the stream.
                        if (fileContext.getFrameHeader().getMarkerType() == -9) {
                            fileContext.setScanHeader(ScanHeader.read(jpegStream, fileContext.getFrameHeader()));
                        }
                        isScanReached = true;
                        break;

                    //JFIF/JFXX application segment:
                    case -32: { // 0xE0
                    	// Only the first APP0 segment is parsed; later ones are skipped by their
                    	// length so that the stream stays aligned on segment boundaries.
                    	if (jfif == null) {
                        jfif = ImageContainer.read(jpegStream);
                    	}
                    	else{
                    		skipSegment(jpegStream);
                    	}
                    }
                    break;

                    case -31: { // 0xE1
                        try {
                        	// Once both EXIF data and a color map are known, further APP1 segments
                        	// are skipped. Before that, a segment may fill whichever value is
                        	// still missing or replace the one already found, since
                        	// parseAppSegment writes only the slot it matches.
                        	if(exifData != null && colorMap != null){
                        		skipSegment(jpegStream);
                        		break;
                        	}
                            // Parse the exif header.
        	                TiffDirectory[] exifDataArray = new TiffDirectory[]{exifData};
        	        		ColorMapData[] colorMapArray = new ColorMapData[]{colorMap};
                            readApp1Segment(jpegStream, exifDataArray, colorMapArray);
                            exifData = exifDataArray[0];
                            colorMap = colorMapArray[0];
                        } catch (RuntimeException ex) {
                            Trace.writeLine("Error!");
                            Trace.writeException(ex);
                        }
                    }
                    break;

                    // The image uses a color profile
                    case -30: // 0xE2
                        // Each APP2 segment is handed to iccProfile, which gathers them into its
                        // profile stream.
                        iccProfile.readProfileSegments(jpegStream);
                        break;

                    case -19: // 0xED
                        // Each APP13 segment replaces the previous one, so only the last one's
                        // payload reaches the result.
                        xmpData = ApplicationSegment.readSegment(jpegStream);
                        break;

                    // Parse the Adobe application segment.
                    case -18: { // 0xEE
                        // A later APP14 segment replaces an earlier one; its transform is used
                        // when the color type is detected at the next frame header.
                        adobeInfo = AdobeSegment.readSegment(jpegStream);
                    }
                    break;

                    // The start of a JPEG-LS frame
                    case -9: // 0xF7
                        fileContext.setFrameHeader(FrameHeader.read(jpegStream, (byte) -9));
                        addJpegLsFrame(result, loadOptions, fileContext, adobeInfo, jfif, exifData, colorMap, options);
                        break;

                    // Parse the LSE jpeg extension.
                    case -8: { // 0xF8
                        // Skip length.
                        jpegStream.skip(2);
                        // Read the LSE type. Only LSE type 1 is supported.
                        int[] lseType = new int[] { 0 };
                        // The LSE type is one unsigned byte that follows the skipped length;
                        // anything other than 1 (for example 2) stops parsing.
                        jpegStream.readUInt8(lseType);
                        if (lseType[0] != 1) {
                            throw new InvalidDataException(StringHelper.concatAll(new String[]{"Unknown/unsupported LSE type ",
                                    IntegerFormatter.format(lseType[0]), " encountered. Only X'01' is supported."}));
                        }
                        // Five 16-bit fields follow the type; they are stored on the decoder
                        // context as an AdobeMarker.
                        fileContext.setAdobeMarker(readAdobeMarker(jpegStream));
                        break;
                    }

                    // Parse the comments
                    case -2: { // 0xFE

                        // The comment length also counts its own two bytes, so a field of 7 gives
                        // 5 comment bytes; a field below 2 is rejected.
                        int[] segmentLength = new int[] { 0 };
                        jpegStream.readUInt16(segmentLength);
                        int length = segmentLength[0];
                        length -= 2;
                        if (length < 0) {
                            throw new InvalidDataException("Cannot parse file.",
                                    new HeaderReadException("Invalid segment length."));
                        }

                        // A later comment segment replaces an earlier one; a field of exactly 2
                        // gives a zero-length array.
                        comment = new byte[length];

                        // Bytes are read one at a time through readUInt8 and narrowed back to
                        // byte, so values above 127 become negative bytes with the same bits.
                        for (int i = 0; i < length; i += 1) {
                            int[] currentByte = new int[] { 0 };
                            jpegStream.readUInt8(currentByte);
                            comment[i] = (byte) currentByte[0];
                        }
                    }
                    break;

                    default:
                        // Any marker not handled above is skipped by its length field.
                        skipSegment(jpegStream);
                        break;

                }
            }

            // The results are stored only after the scan marker is reached, so any exception above
            // leaves the result without these fields.
            result.setSegmentCache(segmentCache);
            result.setImageContainer(jfif);
            result.setTiffDirectory(exifData);
            result.setColorMapData(colorMap);
            if (xmpData != null) {
                // The APP13 payload becomes the image's XMP data; XMP found in APP1 only
                // contributes the color map.
                result.setXmpData(xmpData.getPayload());
            }
            // Only the last comment is kept, and it is decoded as UTF-8 here.
            if (comment != null)
            	result.setComment(Utf8Encoding.getUtf8().getString(comment));
        }
        return result;
    }

    /**
     * Builds a BaselineImageData loader for baseline and progressive frames from the current frame
     * header and the metadata read before it, then stores the size, color type, loader and any ICC
     * profile in result.
     */
    private static void addBaselineFrame(JpegLoadResult result, LoadOptions loadOptions, DecoderContext fileContext,
            AdobeSegment adobeInfo, ImageContainer jfif, ExifIfd exifData, ColorMapData colorMap, MemoryScope options) {
        // Masking reads the header sizes as unsigned 16-bit values, so a stored -1 becomes 65535.
        result.setWidth(fileContext.getFrameHeader().getImageWidth() & 0xffff);

        result.setHeight(fileContext.getFrameHeader().getImageHeight() & 0xffff);

        // A load-option override takes precedence, so the frame's components and the collected
        // segments do not affect the color type.
        JpegOverrideInfo override = ValueConverter.tryCast(loadOptions, JpegOverrideInfo.class);
        int colorMode;
        if (override != null) {
            colorMode = mapColorType(override.getColorType());
        } else {
            colorMode = detectColorType(fileContext.getFrameHeader(), adobeInfo, jfif, exifData, colorMap);
        }

        PixelFormat2 pixelFormat;
        byte precision = fileContext.getFrameHeader().getPrecision();

        switch (colorMode) {
            case 0:  //ColorType.Grayscale:
                pixelFormat = PixelFormat2.getGrayscale(precision & 0xff);
                break;

            // Codes 1 and 2 both become 1 before being stored, so RGB always ends up as color type
            // 1; this covers detectColorType's 2 and mapColorType's 1 and 2.
            case 1:
            case 2:  //ColorType.Rgb:
                colorMode = 1;
                pixelFormat = PixelFormat2.getRgb(precision & 0xff);

                break;

            case 3:  //ColorType.YCbCr:
                pixelFormat = PixelFormat2.getYCbCr(precision & 0xff);

                break;

            case 4:  //ColorType.Cmyk:
                pixelFormat = PixelFormat2.getCmyk(precision & 0xff);
                break;

            case 5:  //ColorType.Ycck:
                pixelFormat = PixelFormat2.getYcck(precision & 0xff);
                break;

            default:
                throw new ArgumentOutOfRangeException();
        }

        BaselineImageData baselineLoader = new BaselineImageData();
        baselineLoader.setDecoderContext(fileContext);
        baselineLoader.setColorMode(colorMode);
        baselineLoader.setRawDataSettings(new RawDataSettings2());
        baselineLoader.getRawDataSettings().setColorPalette(null);
        baselineLoader.getRawDataSettings().setDitheringMethod(0);
        baselineLoader.getRawDataSettings().setIndexedColorConverter(null);
        // The line size is bits per row rounded up to whole bytes: 8-bit precision, 3 components
        // and width 100 give (2400 + 7) / 8 = 300.
        baselineLoader.getRawDataSettings().setLineSize(((precision & 0xff) * fileContext.getFrameHeader().getComponents().length * (fileContext.getFrameHeader().getImageWidth() & 0xffff) + 7) / 8);
        baselineLoader.getRawDataSettings().setPixelDataFormat(pixelFormat);
        // The override travels with the loader, and the loader then receives this call's memory
        // scope.
        result.setLoader(new ImageDataLoader(baselineLoader, override));
        result.getLoader().setOptions(options);
        result.setColorType(colorMode);
        // use the embedded ICC profile when the file has one
        if (fileContext.getIccProfileStream().getLength() > 0L) {
            fileContext.getIccProfileStream().seek(0L, 0);
            result.setColorProfile(new ColorProfile(fileContext.getIccProfileStream()));
            result.setSecondaryColorProfile(ColorTables.getDefaultProfile());
        }
    }

    /**
     * Follows addBaselineFrame step by step, but builds a LosslessImageData for 0xC3 frames, gives
     * it the memory scope directly as well, and computes the line size without byte rounding.
     */
    private static void addLosslessFrame(JpegLoadResult result, LoadOptions loadOptions, DecoderContext fileContext,
            AdobeSegment adobeInfo, ImageContainer jfif, ExifIfd exifData, ColorMapData colorMap, MemoryScope options)
              {
        result.setWidth(fileContext.getFrameHeader().getImageWidth() & 0xffff);

        result.setHeight(fileContext.getFrameHeader().getImageHeight() & 0xffff);

        JpegOverrideInfo override = ValueConverter.tryCast(loadOptions, JpegOverrideInfo.class);
        int colorMode;
        if (override != null) {
            colorMode = mapColorType(override.getColorType());
        } else {
            colorMode = detectColorType(fileContext.getFrameHeader(), adobeInfo, jfif, exifData, colorMap);

        }

        PixelFormat2 pixelFormat;

        byte precision = fileContext.getFrameHeader().getPrecision();

        switch (colorMode) {
            case 0: // ColorType.Grayscale:
                pixelFormat = PixelFormat2.getGrayscale(precision & 0xff);
                break;
            case 1:
            case 2: // ColorType.Rgb:
                colorMode = 1;
                pixelFormat = PixelFormat2.getRgb(precision & 0xff);
                break;
            case 3: // ColorType.YCbCr:
                pixelFormat = PixelFormat2.getYCbCr(precision & 0xff);
                break;
            case 4: // ColorType.Cmyk:
                pixelFormat = PixelFormat2.getCmyk(precision & 0xff);
                break;
            case 5: // ColorType.Ycck:
                pixelFormat = PixelFormat2.getYcck(precision & 0xff);
                break;
            default:
                // Unlike the other two builders, this error message names the color type through
                // ColorType.
                throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{EnumHelper.getName(ColorType.class, colorMode), " color format is not supported yet."}));
        }

        LosslessImageData losslessLoader = new LosslessImageData();
        losslessLoader.setLoader(options);
        losslessLoader.setDecoderContext(fileContext);
        losslessLoader.setColorMode(colorMode);
        losslessLoader.setRawDataSettings(new RawDataSettings2());
        losslessLoader.getRawDataSettings().setColorPalette(null);
        losslessLoader.getRawDataSettings().setDitheringMethod(0);
        losslessLoader.getRawDataSettings().setIndexedColorConverter(null);
        // The line size here is the plain product with no division: 8-bit precision, 3 components
        // and width 100 give 2400.
        losslessLoader.getRawDataSettings().setLineSize((fileContext.getFrameHeader().getPrecision() & 0xff) * fileContext.getFrameHeader().getComponents().length * (fileContext.getFrameHeader().getImageWidth() & 0xffff));
        losslessLoader.getRawDataSettings().setPixelDataFormat(pixelFormat);
        result.setLoader(new ImageDataLoader(losslessLoader, override));
        result.getLoader().setOptions(options);
        result.setColorType(colorMode);

        // use the embedded ICC profile when the file has one
        if (fileContext.getIccProfileStream().getLength() > 0L) {
            fileContext.getIccProfileStream().seek(0L, 0);
            result.setColorProfile(new ColorProfile(fileContext.getIccProfileStream()));
            result.setSecondaryColorProfile(ColorTables.getDefaultProfile());
        }
    }

    /**                                         
    * Jpeg-LS
    */
    private static void addJpegLsFrame(JpegLoadResult result, LoadOptions loadOptions, DecoderContext fileContext,
            AdobeSegment adobeInfo, ImageContainer jfif, ExifIfd exifData, ColorMapData colorMap, MemoryScope options)
              {
        // Builds a JpegLsImageData loader for 0xF7 frames; the color handling and the unrounded
        // line size match addLosslessFrame.
        result.setWidth(fileContext.getFrameHeader().getImageWidth() & 0xffff);

        result.setHeight(fileContext.getFrameHeader().getImageHeight() & 0xffff);

        JpegOverrideInfo override = ValueConverter.tryCast(loadOptions, JpegOverrideInfo.class);
        int colorMode;
        if (override != null) {
            colorMode = mapColorType(override.getColorType());
        } else {
            colorMode = detectColorType(fileContext.getFrameHeader(), adobeInfo, jfif, exifData, colorMap);
        }

        PixelFormat2 pixelFormat;
        byte precision = fileContext.getFrameHeader().getPrecision();

        switch (colorMode) {
            case 0: // ColorType.Grayscale:
                pixelFormat = PixelFormat2.getGrayscale(precision & 0xff);
                break;
            case 1:
            case 2: // ColorType.Rgb:
                colorMode = 1;
                pixelFormat = PixelFormat2.getRgb(precision & 0xff);
                break;
            case 3: // ColorType.YCbCr:
                pixelFormat = PixelFormat2.getYCbCr(precision & 0xff);
                break;
            case 4: // ColorType.Cmyk:
                pixelFormat = PixelFormat2.getCmyk(precision & 0xff);
                break;
            case 5: // ColorType.Ycck:
                pixelFormat = PixelFormat2.getYcck(precision & 0xff);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        // A JPEG-LS loader, given the memory scope directly as well as through the ImageDataLoader
        // built below.
        JpegLsImageData losslessLoader = new JpegLsImageData();
        losslessLoader.setLoader(options);
        losslessLoader.setDecoderContext(fileContext);
        losslessLoader.setColorMode(colorMode);
        losslessLoader.setRawDataSettings(new RawDataSettings2());
        losslessLoader.getRawDataSettings().setColorPalette(null);
        losslessLoader.getRawDataSettings().setDitheringMethod(0);
        losslessLoader.getRawDataSettings().setIndexedColorConverter(null);
        losslessLoader.getRawDataSettings().setLineSize((fileContext.getFrameHeader().getPrecision() & 0xff) * fileContext.getFrameHeader().getComponents().length * (fileContext.getFrameHeader().getImageWidth() & 0xffff));
        losslessLoader.getRawDataSettings().setPixelDataFormat(pixelFormat);

        result.setLoader(new ImageDataLoader(losslessLoader, override));
        result.getLoader().setOptions(options);
        result.setColorType(colorMode);

        // use the embedded ICC profile when the file has one
        if (fileContext.getIccProfileStream().getLength() > 0L) {
            fileContext.getIccProfileStream().seek(0L, 0);
            result.setColorProfile(new ColorProfile(fileContext.getIccProfileStream()));
            result.setSecondaryColorProfile(ColorTables.getDefaultProfile());
        }
    }

    /**
     * Reads the five 16-bit fields that follow the LSE type.
     *
     * @return The read marker data
     */
    private static AdobeMarker readAdobeMarker(JpegInputStream jpegStream) {
        // Reads version, flags0, flags1, transform and an extra value in that order, each as an
        // unsigned 16-bit field, reusing the array x as the out parameter for every read.
        AdobeMarker adobe = new AdobeMarker();
        int version; int flags0; int flags1; int transform;
        int[] x = new int[]{
            0
        };
        jpegStream.readUInt16(x); version = x[0];
        adobe.setVersion(version);
        x[0] = version; jpegStream.readUInt16(x); flags0 = x[0];
        adobe.setFlags0(flags0);
        x[0] = flags0; jpegStream.readUInt16(x); flags1 = x[0];
        adobe.setFlags1(flags1);
        x[0] = flags1; jpegStream.readUInt16(x); transform = x[0];
        adobe.setTransform(transform);
        x[0] = transform; jpegStream.readUInt16(x);
        adobe.setExtra(x[0]);
        return adobe;
    }

    /** 
     Maps the color type from the load options to the image color type.
    
     @param colorType Color type specified in the load options.
     @return Image color type.
    */
    private static int mapColorType(int colorType) {
        // Option values map to image color types: 0 to grayscale 0, 1 to YCbCr 3, 2 to CMYK 4, 3
        // to YCCK 5 and 4 to RGB 2. Any other value yields 1, which the frame builders also treat
        // as RGB.
        switch (colorType) {
            case 0:
                return 0; //ColorType.Grayscale;
            case 1:
                return 3; //ColorType.YCbCr;
            case 2:
                return 4; //ColorType.Cmyk;
            case 3:
                return 5; //ColorType.Ycck;
            case 4:
                return 2; //ColorType.Rgb;
            default:
                return 1;
        }
    }

    /**
     * Decides from the payload's leading bytes whether it is EXIF or XMP, and fills
     * exifDirectory[0] or colorMapArray[0]; the other slot keeps its value.
     */
    private static void parseAppSegment(MemoryStream2 headerStream, TiffDirectory[] exifDirectory, ColorMapData[] colorMapArray) {
        // Rewinds so the header check reads from the payload's first byte.
        headerStream.seek(0L, 0);
		String exifString = "Exif";
        // The EXIF header is the four letters plus two more bytes, 6 in all, and the TIFF data is
        // parsed from that offset.
        int headerSize = exifString.length() + 2;
        String fbString = "http://ns.adobe.com/xap/1.0/";
        // The buffer holds the XMP namespace string plus one more byte when the payload is longer
        // than that, and only the 6-byte EXIF header otherwise; a short payload can therefore
        // match only EXIF.
        byte[] exifHeaderBytes = new byte[(int)headerStream.getLength() > fbString.length() + 1 ? fbString.length() + 1 : headerSize];
        headerStream.read(exifHeaderBytes, 0, exifHeaderBytes.length);

        String readedString = CodePageEncoding.getUtf8().getString(exifHeaderBytes, 0, exifHeaderBytes.length);
        // Only the first four bytes decide the EXIF case; the XMP case compares the whole decoded
        // buffer with the namespace string.
        if (StringHelper.equalsCurrent(CodePageEncoding.getUtf8().getString(exifHeaderBytes, 0, exifString.length()), exifString)) {
            // Extract exif information
            try
            {
            	// TIFF parsing starts 6 bytes into the full payload; a failure is logged as a
            	// warning and leaves the EXIF slot unchanged.
            	TiffSource tiffSource = ExifParser.parse(headerStream.toArray(), headerSize);
                exifDirectory[0] = ExifParser.parseTiff(tiffSource);
                // The parsed source, cast to ExifSource, is attached to the directory; a null
                // directory gets nothing attached.
                if (exifDirectory[0] != null) {
                	exifDirectory[0].setExifSource(ValueConverter.cast(tiffSource, ExifSource.class));
                }
            } catch (RuntimeException ex) {
                Trace.writeWarning(StringHelper.concatAll(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
            }
        } else if (StringHelper.equalsCurrent(readedString, fbString)) {
            // Extract xmp Information
            XmpReader xmpReader = new XmpReader(CodePageEncoding.getUtf8());
            // Skips the namespace string and the byte after it, reads the rest of the payload as
            // XMP text, and keeps only its color map.
            headerStream.seek(fbString.length() + 1, 0);
            String xmpString = xmpReader.readString(headerStream, (int) headerStream.getLength() - (fbString.length() + 1));
            colorMapArray[0] = new XmpPacketParser(xmpString).getColorMap();
        }
    }

    /**
     * Skips segment JPEG stream.
     *
     * @param jpegStream The stream
     */
    private static void skipSegment(JpegInputStream jpegStream) {
        // Get the size of the data block for this application segment
    	int[] num = new int[]{
                0};
    	// The length counts its own two bytes, so a field of 16 skips 14 more; values below 2 stop
    	// parsing.
    	jpegStream.readUInt16(num);
        if (num[0] < 2) {
            throw new InvalidDataException("Cannot parse file.",
                    new HeaderReadException("Invalid segment length."));
        }
        jpegStream.skip(num[0] - 2);
    }

    /**
     * Walks the stream segment by segment looking for a start of scan marker.
     *
     * @param stream The stream
     * @return {@code true} if a start of scan marker is found. Otherwise, returns {@code false}
     */
    static boolean hasEndOfImage(DataStream stream) {
        // Starts at the current stream position rather than rewinding, so the caller decides where
        // the walk begins.
        boolean foundScan = false;

        while (stream.getPosition() < stream.getLength()) {
            // -38 is 0xDA, start of scan; reaching it ends the walk with true.
            if (readMarker(stream) == -38) {
                foundScan = true;
                break;
            }

            // If we're at the end of the stream something went wrong, either the data is
            // invalid or the image has a segment with data larger than fits in the file.
            if (stream.getPosition() >= stream.getLength()) {
                break;
            }

            // Read the length of the current segment then skip that many bytes, taking into account the 2 bytes
            // specify that length.
            stream.seek((stream.readByte() << 8 | stream.readByte()) - 2L, 1);
        }
        return foundScan;
    }

    /**
     * Loads a JPEG image.
     *
     * @param stream Stream that contains image data
     * @param loadOptions The load options
     * @return The loaded JPEG image.
     */
    @Override
    public final Image2 load(DataStream stream, LoadOptions loadOptions) {
        // Passes this loader's options, or the root scope when none were set.
        return createImage(stream, loadOptions, getOptions());
    }

    /**
     * Looks up the offsets recorded for one marker in the given map; the slot starts as null and
     * holds whatever tryGetValue writes into it.
     */
    public static IntSet getCachedEntry(byte key, ByteKeyDictionary<IntSet> segmentCache) {
        IntSet[] segmentLengths = new IntSet[]{
                null};
        segmentCache.tryGetValue(key, segmentLengths);
        return segmentLengths[0];
    }

    /**
     * Lets a loader read and change the image's color profiles and its pending-XMP flag without
     * holding a strong reference to the image.
     */
    private static class WeakImageReference implements ImageAccessor {
        private WeakReference<JpegImage> imageRef;

        WeakImageReference(JpegImage image) {
            this.imageRef = new WeakReference<JpegImage>(image);
        }

        
        @Override
        public final ColorProfile getColorProfile() {
            return imageRef.get().getColorProfile();
        }

        
        @Override
        public final void setColorProfile(ColorProfile value) {
            imageRef.get().setColorProfile(value);
        }

        
        @Override
        public final boolean hasStream() {
            // Reports the image's pending XMP-update flag.
            return imageRef.get().isUpdateXmpPending();
        }

        
        @Override
        public final void setUpdateXmpPending(boolean value) {
            imageRef.get().setUpdateXmpPending(value);
        }

        
        @Override
        public final ImageSource getSource() {
            return imageRef.get();
        }

        
        @Override
        public final void setSource(ImageSource value) {
            // Replaces the weak reference with one to the new source, cast to JpegImage.
            this.imageRef = new WeakReference<JpegImage>(ValueConverter.tryCast(value, JpegImage.class));
        }

        
        @Override
        public final ColorProfile getSecondaryColorProfile() {
            return imageRef.get().getSecondaryColorProfile();
        }

        
        @Override
        public final void setSecondaryColorProfile(ColorProfile value) {
            imageRef.get().setSecondaryColorProfile(value);
        }
    }
    /**
     * A readByte result of -1 is taken as end of stream: the byte is cleared and false is
     * returned; any other value is narrowed to a byte and true is returned.
     */
    private static boolean readSegmentByte(DataStream stream, byte[] value) {
        int readedByte = stream.readByte();
        if (readedByte == -1) {
            value[0] = (byte)0;
            return false;
        }
        value[0] = (byte)readedByte;
        return true;
     }
    /**
     * Picks a color type from the component count, with JFIF and then Adobe data taking
     * precedence, and throws UnsupportedColorFormatException when no rule matches.
     */
    private static int detectColorType(FrameHeader frameHeader, AdobeSegment adobeInfo, ImageContainer jfif,
			ExifIfd exifData, ColorMapData colorMap)
	{
		FrameComponent[] comps = frameHeader.getComponents();
		int count = comps.length;

		// With a JFIF segment, one component means grayscale and three mean YCbCr; any other count
		// falls through to the Adobe or component checks.
		if (jfif != null)
		{
			if (count == 1)
				return 0;//ColorType.Grayscale;

			if (count == 3)
				return 3;//ColorType.YCbCr;
		}

		// With an Adobe segment, only its transform and the count decide. Transform 2 with four
		// components is YCCK, 1 with three is YCbCr, and 0 gives grayscale, RGB or CMYK for one,
		// three or four. Any other pairing throws at once, without trying the component checks.
		if (adobeInfo != null)
		{
			if ((adobeInfo.getTransform() & 0xff) == 2 && count == 4)
				return 5;//ColorType.Ycck;

			if ((adobeInfo.getTransform() & 0xff) == 1 && count == 3)
				return 3;//ColorType.YCbCr;

			if ((adobeInfo.getTransform() & 0xff) == 0)
			{
				if (count == 1)
					return 0;//ColorType.Grayscale;

				if (count == 3)
					return 2;//ColorType.Rgb;

				if (count == 4)
					return 4;//ColorType.Cmyk;
			}

			throw new UnsupportedColorFormatException(adobeInfo, jfif, exifData, colorMap);
		}
		else
		{
			if (count == 1)
				return 0;//ColorType.Grayscale;

			if (count == 3)
			{
				// Three components with scan indexes 1, 2 and 3 are YCbCr, and with the letters R,
				// G and B they are RGB.
				if ((comps[0].getScanIndex() & 0xff) == 1 &&
					(comps[1].getScanIndex() & 0xff) == 2 &&
					(comps[2].getScanIndex() & 0xff) == 3 )
					return 3;//ColorType.YCbCr;

				// component ids 'R', 'G', 'B'
				if ((comps[0].getScanIndex() & 0xff)  == 0x52 &&
					(comps[1].getScanIndex() & 0xff) == 0x47 &&
					(comps[2].getScanIndex() & 0xff) == 0x42 )
					return 2;//ColorType.Rgb;
			}

			// The flag is set when any component selects a DC or AC table above 1; for example,
			// three components that all use tables 0 and 1 leave it false, which gives RGB.
			boolean hasSubsampling = false;
			for (FrameComponent component : comps)
			{
				if ((component.getDcTable() & 0xff) > 1 || (component.getAcTable() & 0xff) > 1)
				{
					hasSubsampling = true;
					break;
				}
			}

			// With the flag set, three components are YCbCr and four are YCCK; without it, three
			// are RGB and four are CMYK. Any count other than 1, 3 or 4 reaches the final throw.
			if (hasSubsampling)
			{
				if (count == 3)
					return 3;//ColorType.YCbCr;

				if (count == 4)
					return 5;//ColorType.Ycck;
			}
			else
			{
				if (count == 3)
					return 2;//ColorType.Rgb;

				if (count == 4)
					return 4;//ColorType.Cmyk;
			}
		}
		throw new UnsupportedColorFormatException(adobeInfo, jfif, exifData, colorMap);
	}
    /**
     * Records the segment's start offset under its marker, creating the marker's set on first
     * sight; for example, two segments of one kind at offsets 20 and 89 give a set holding both.
     */
    private static void cacheSegmentLength(ByteKeyDictionary<IntSet> segmentCache, byte marker, int startOfSegment)
    {
        IntSet[] segmentLengths = new IntSet[]{
            null};
        // tryGetValue fills the array slot when the key exists; otherwise a new set is added, so
        // later calls for the same marker reuse it.
        boolean isMissing = !segmentCache.tryGetValue(marker, segmentLengths);
        if (isMissing)
        {
            segmentLengths[0] = new IntSet();
            segmentCache.add(marker, segmentLengths[0]);
        }

        segmentLengths[0].add(startOfSegment);
    }
}
