/*
 * Reads a JPEG's header segments, up to the marker that ends the loop, into a JpegInfo:
 * dimensions, a color space code, JFIF, Exif, Adobe, ICC and comment data. parseJpeg then turns
 * that JpegInfo into a JpegImage. readJpegData checks the two-byte signature, then reads one
 * marker at a time from the decoder state's reader and dispatches on it. Segments it does not use
 * go through skipSegment, which relies on each length field counting its own two bytes. Order
 * matters: JFIF, Adobe and ICC segments affect the color space and streams only if they come
 * before the frame segment.
 */
package com.belvovio.metadata.internal.common.graphics.elements.internal.parsing;

import com.belvovio.metadata.internal.common.graphics.elements.internal.decoding.DecodedImage;
import com.belvovio.metadata.internal.common.graphics.elements.internal.encoding.AbsFunction;
import com.belvovio.metadata.internal.common.graphics.elements.internal.encoding.DefaultEncoding;
import com.belvovio.metadata.internal.common.graphics.elements.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.common.graphics.elements.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.common.graphics.elements.internal.exif.ExifData;
import com.belvovio.metadata.internal.common.graphics.elements.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.common.graphics.elements.internal.jpeg.BitOrFunction;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.IccProfileHandler;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegDecoderState;
import com.belvovio.metadata.internal.common.graphics.elements.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegImageSource;
import com.belvovio.metadata.internal.common.graphics.elements.internal.jpeg.RasterImage2;
import com.belvovio.metadata.internal.common.graphics.elements.internal.options.JpegDecodeOptions;
import com.belvovio.metadata.internal.common.graphics.elements.internal.palettes.ColorPalette;
import com.belvovio.metadata.internal.common.graphics.elements.internal.readers.BigEndianReader;
import com.belvovio.metadata.internal.common.graphics.elements.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.common.graphics.elements.internal.runtime.TypeUtil;
import com.belvovio.metadata.internal.common.graphics.elements.internal.sources.ColorRange;
import com.belvovio.metadata.internal.common.graphics.elements.internal.strings.StringFormatter;
import com.belvovio.metadata.internal.common.graphics.elements.internal.support.ImageBase;
import com.belvovio.metadata.internal.common.graphics.elements.internal.support.ImageInfo;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.common.graphics.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.common.graphics.elements.internal.support.StreamDefaults;
import com.belvovio.metadata.internal.common.graphics.elements.internal.support.SubStream;
import com.belvovio.metadata.internal.common.graphics.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.common.graphics.elements.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.common.graphics.elements.system.io.MemoryStream2;

public class JpegParser {

    /**
     * Reads one metadata segment from just after its marker. It returns Exif data, or null when
     * the payload does not start with "Exif" or when Exif parsing throws a RuntimeException. A bad
     * length or a short stream still throws ImageProcessingException.
     */
    public static ExifData readExifMetadata(BitOrFunction dataStream) {
        int rez = 0;
        int[] bytesToRead = new int[]{0};
        dataStream.readWord(bytesToRead);
        int metadataSize = bytesToRead[0];
        // the length field counts its own two bytes
        metadataSize -= 2;
        // A length field of 0 or 1 cannot cover itself; a field of 100 leaves 98 payload bytes.
        if (metadataSize < 0) {
            throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
        }

        MemoryStream2 er = new MemoryStream2();
        int numberOfBytesRead;
        byte[] buf = new byte[metadataSize];
        // A read may deliver fewer bytes than asked, so the loop subtracts each call's count until
        // the whole payload is in er. buf is reused, and only its first numberOfBytesRead bytes
        // are appended each time. The non-positive count check stops an endless loop.
        for (int numberOfBytesToRead = metadataSize; numberOfBytesToRead > 0; numberOfBytesToRead -= numberOfBytesRead) {
            if (!dataStream.canRead()) {
                throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
            }

            numberOfBytesRead = dataStream.read(buf, numberOfBytesToRead);
            if (numberOfBytesRead <= 0) {
                throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
            }

            er.write(buf, 0, numberOfBytesRead);
        }

        // Rewinds the copied payload so its first six bytes can be matched against the signature;
        // er is handed on after those bytes have been read from it.
        er.seek(0L, 0);
        byte[] headerSignature = new byte[6];
        er.read(headerSignature, 0, headerSignature.length);
        String headers = AbsFunction.getInstance().getString(headerSignature, 0, headerSignature.length);
        ExifData result = null;
        // Any other payload under this marker yields null, which lets readJpegData try a later
        // segment of the same type.
        if (StringFormatter.startsWith(headers, "Exif")) {
            try {
                LittleEndianReader ra = ExifParser.createReader(er);
                result = ExifParser.readExif(ra);
                if (result != null) {
                    // Records the byte order by checking which reader type ExifParser.createReader
                    // returned.
                    result.setBigEndian(TypeUtil.is(ra, BigEndianReader.class));
                }
            } catch (RuntimeException ignored) {
                return null;
            }
        }

        return result;
    }

    /**
     * Consumes two bytes from the current position and accepts only 255 followed by 216, the
     * latter as converted by TypeUtil.toInt. Callers must seek first, as readJpegData does.
     */
    public static boolean isJpeg(SubStream stream) {
        int bit1 = stream.readByte();
        int bt2 = stream.readByte();
        return bit1 == 255 && bt2 == TypeUtil.toInt(Byte.valueOf((byte)216), 6);
    }

    /**
     * Expects readJpegData to have met a frame segment, since the frame is dereferenced to link it
     * back to the new image through setScanHeader. bounds acts as decode options when it is a
     * JpegDecodeOptions.
     */
    public static JpegImage parseJpeg(SubStream stream, Rectangle2 bounds) {
        JpegInfo data = readJpegData(stream, bounds);
        JpegImage photo = new JpegImage(data.getWidth(), data.getHeight(), data.getColorType(), data.getFrame());
        photo.setThumbnailStream(data.getThumbnailStream());
        photo.setImageStream(data.getImageStream());
        data.getFrame().setScanHeader(photo);
        photo.setJfif(data.getJfif());
        photo.setMetadata(data.getMetadata());
        photo.setComment(data.getComment());
        return photo;
    }

    /**
     * Always restarts from offset 0 and stops at the first -38 marker, so bytes after it are not
     * read here. When rect is a JpegDecodeOptions, its color type overrides detection.
     */
    public static JpegInfo readJpegData(SubStream stream, Rectangle2 rect) {
        JpegInfo data = new JpegInfo();
        IccProfileHandler iccHandler = new IccProfileHandler();
        stream.seek(0L, 0);
        if (!isJpeg(stream)) {
            throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Not a jpeg data."));
        } else {
            DecodedImage decodedImage = new DecodedImage();
            decodedImage.setState(new JpegDecoderState(stream));
            if (TypeUtil.is(rect, JpegDecodeOptions.class)) {
                decodedImage.getState().setOptions(TypeUtil.as(rect, JpegDecodeOptions.class));
            }

            // The ICC handler's buffer becomes the state stream, so profile data gathered before
            // the frame segment is what later becomes the thumbnail stream.
            decodedImage.getState().setStream(iccHandler.getBuffer());
            // Records the position just after the two signature bytes.
            decodedImage.setStreamPosition(stream.getPosition());
            boolean foundEof = false;
            ExifData metadata = null;
            JfifHeader jfif = null;
            AdobeSegment adobeData = null;
            boolean metadataRead = false;
            boolean jfifRead = false;
            byte[] comment = null;

            while(!foundEof) {
                // segment markers are compared as signed bytes
                byte segmentTypeByte = decodedImage.getState().getReader().readMarker();
                int colorspace;
                JpegImageSource source;
                PixelFormat2 pf;
                switch(segmentTypeByte) {
                    case -64:
                    case -63:
                    case -62:
                        // Markers -64 and -63 are both read as type -64; only -62 keeps its own
                        // type.
                        byte segmentType = -64;
                        if (segmentTypeByte == -62) {
                            segmentType = -62;
                        }

                        RasterImage2 image = RasterImage2.read(decodedImage.getState().getReader(), segmentType);
                        if (TypeUtil.is(rect, JpegDecodeOptions.class)) {
                            // Option color types map to codes as follows: 0 to 0, 1 to 3, 2 to 4,
                            // 3 to 5, 4 to 2, and anything else to 1.
                            switch(TypeUtil.as(rect, JpegDecodeOptions.class).getColorType()) {
                                case 0:
                                    colorspace = 0;
                                    break;
                                case 1:
                                    colorspace = 3;
                                    break;
                                case 2:
                                    colorspace = 4;
                                    break;
                                case 3:
                                    colorspace = 5;
                                    break;
                                case 4:
                                    colorspace = 2;
                                    break;
                                default:
                                    colorspace = 1;
                            }
                        } else {
                            // Sees only the JFIF and Adobe segments read so far, since both are
                            // read in this same loop and may come after the frame.
                            colorspace = resolveColorSpace(image, adobeData, jfif);
                        }

                        switch(colorspace) {
                            case 0:
                                pf = PixelFormat2.createGrayscale();
                                break;
                            case 1:
                            case 2:
                                // Codes 1 and 2 both end up as 1 with 24-bit RGB. For example,
                                // options color type 4 gives code 2, which is stored as 1.
                                colorspace = 1;
                                pf = PixelFormat2.createRgb24Bpp();
                                break;
                            case 3:
                                pf = PixelFormat2.createYCbCr();
                                break;
                            case 4:
                                pf = PixelFormat2.createCmyk();
                                break;
                            case 5:
                                pf = PixelFormat2.createYcck();
                                break;
                            default:
                                throw new ArgumentOutOfRangeException2();
                        }

                        data.setColorType(colorspace);
                        decodedImage.setColorType(colorspace);
                        decodedImage.setImageInfo(new ImageInfo());
                        decodedImage.getImageInfo().setColorMap(null);
                        decodedImage.getImageInfo().setFlags(0);
                        decodedImage.getImageInfo().setPalette((ColorPalette)null);
                        // Stride is precision times component count times width; precision 8, 3
                        // components and width 100 give 2400.
                        decodedImage.getImageInfo().setStride(TypeUtil.toInt(Byte.valueOf(image.getPrecision()), 6) * image.getComponents().length * TypeUtil.toInt(Integer.valueOf(image.getWidth()), 8));
                        decodedImage.getImageInfo().setPixelFormat(pf);
                        // A later frame segment replaces the frame, dimensions and color type set
                        // here, so the last one wins.
                        decodedImage.getState().setFrame(image);
                        data.setWidth(TypeUtil.toInt(Integer.valueOf(image.getWidth()), 8));
                        data.setHeight(TypeUtil.toInt(Integer.valueOf(image.getHeight()), 8));
                        source = new JpegImageSource(decodedImage);
                        data.setFrame(source);
                        // Only when ICC segments already filled the buffer is it rewound and
                        // stored as the thumbnail stream, paired with the default image stream.
                        // Otherwise both stay null.
                        if (decodedImage.getState().getStream().getLength() > 0L) {
                            decodedImage.getState().getStream().seek(0L, 0);
                            data.setThumbnailStream(new ColorRange(decodedImage.getState().getStream()));
                            data.setImageStream(StreamDefaults.getDefault());
                        }
                        break;
                    case -61:
                    case -59:
                    case -58:
                    case -57:
                    case -55:
                    case -54:
                    case -53:
                    case -51:
                    case -50:
                    case -49:
                        // These markers throw at once, with the marker's signed value in the
                        // message.
                        throw new ImageProcessingException(StringFormatter.format("Format {0} is not supported", new Object[]{TypeUtil.box(segmentTypeByte)}), new NotSupportedException2());
                    default:
                        // Unlisted markers are skipped by their length field, which assumes each
                        // of them carries one.
                        skipSegment(decodedImage.getState().getReader());
                        break;
                    case -39:
                        // Reaching -39 before -38 means the header ended early, reported as
                        // missing data.
                        throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
                    case -38:
                        foundEof = true;
                        break;
                    case -32:
                        // Only the first JFIF segment is parsed; duplicates are skipped so they
                        // cannot replace it.
                        if (!jfifRead) {
                            jfif = JfifHeader.read(decodedImage.getState().getReader());
                            jfifRead = true;
                        } else {
                            skipSegment(decodedImage.getState().getReader());
                        }
                        break;
                    case -31:
                        try {
                            if (!metadataRead) {
                                metadata = readExifMetadata(decodedImage.getState().getReader());
                            } else {
                                skipSegment(decodedImage.getState().getReader());
                            }
                        } catch (RuntimeException ignored) {
                        } finally {
                            // metadataRead becomes true only once Exif data was actually obtained.
                            // After a null result or a swallowed exception, the next segment of
                            // this type is tried; once metadataRead is set, later ones are
                            // skipped.
                            metadataRead = metadata != null;
                        }
                        break;
                    case -30:
                        // Each such segment is handed to the ICC handler, whose buffer was
                        // installed as the state stream.
                        iccHandler.readProfile(decodedImage.getState().getReader());
                        break;
                    case -18:
                        // A later Adobe segment replaces an earlier one.
                        adobeData = AdobeSegment.read(decodedImage.getState().getReader());
                        break;
                    case -17:
                    case -1:
                        skipSegment(decodedImage.getState().getReader());
                        break;
                    case -2:
                        // comment segment: read its bytes one by one
                        int rez = 0;
                        // Same length rule as skipSegment: the field counts its own two bytes, so
                        // 12 leaves 10 comment bytes.
                        int[] bytesToRead = new int[]{0};
                        decodedImage.getState().getReader().readWord(bytesToRead);
                        int metadataSize = bytesToRead[0];
                        metadataSize -= 2;
                        if (metadataSize < 0) {
                            throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
                        }

                        // A later comment segment replaces this array, so only the last one
                        // reaches JpegInfo.
                        comment = new byte[metadataSize];

                        for(int i = 0; i < metadataSize; ++i) {
                            rez = 0;
                            int[] value = new int[]{0};
                            decodedImage.getState().getReader().readByte(value);
                            comment[i] = (byte)value[0];
                        }
                }
            }

            data.setJfif(jfif);
            data.setMetadata(metadata);
            if (comment != null) {
                // Decoded only after the loop; a file without a comment segment keeps a null
                // comment.
                data.setComment(DefaultEncoding.getInstance().getString(comment, 0, comment.length));
            }

            return data;
        }
    }

    /**
     * Reads a two-byte length at the current position and skips the rest of the segment; a length
     * of 16 skips 14 bytes, and a length below 2 throws.
     */
    public static void skipSegment(BitOrFunction readDataStream) {
        int segmentLength = 0;
        int[] lengthHolder = new int[]{0};
        readDataStream.readWord(lengthHolder);
        segmentLength = lengthHolder[0];
        segmentLength -= 2;
        if (segmentLength < 0) {
            throw new ImageProcessingException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
        }

        readDataStream.skip(segmentLength);
    }

    /**
     * Instance form of parseJpeg with the same contract.
     */
    public ImageBase parse(SubStream stream, Rectangle2 rect) {
        return parseJpeg(stream, rect);
    }

    // Chooses the color space code from the component count and the JFIF / Adobe segments
    private static int resolveColorSpace(RasterImage2 image, AdobeSegment dataAdobe, JfifHeader jfif) {
        // The component count decides first: 1 gives 0, and any count other than 1, 3 or 4 throws.
        // For 3 components a JFIF header wins and gives 3. Otherwise an Adobe transform of 0 gives
        // 1 and any other transform gives 3. With neither segment, component ids 82, 71, 66 in
        // that order give 2, else 3.
        switch(image.getComponents().length) {
            case 1:
                return 0;
            case 2:
            default:
                throw new ImageProcessingException("Following jpeg colorspace is not supported yet.", new NotSupportedException2());
            case 3:
                if (jfif != null) {
                    return 3;
                } else {
                    if (dataAdobe != null) {
                        if (TypeUtil.toInt(Byte.valueOf(dataAdobe.getTransform()), 6) == 0) {
                            return 1;
                        }

                        return 3;
                    }

                    return TypeUtil.toInt(Byte.valueOf(image.getComponents()[0].getId()), 6) == 82 && TypeUtil.toInt(Byte.valueOf(image.getComponents()[1].getId()), 6) == 71 && TypeUtil.toInt(Byte.valueOf(image.getComponents()[2].getId()), 6) == 66 ? 2 : 3;
                }
            case 4:
                if (dataAdobe != null) {
                    // For 4 components, an Adobe transform of 0 gives 4 and any other value gives
                    // 5; without an Adobe segment the result is 4.
                    switch(dataAdobe.getTransform()) {
                        case 0:
                            return 4;
                        case 2:
                        default:
                            return 5;
                    }
                }

                return 4;
        }
    }
}
