/*
 * Parses a JPEG stream's header segments and turns them into an image object with its metadata.
 * parseJpegInfo checks the start-of-image bytes, then walks the markers one segment at a time
 * until the start-of-scan marker. Along the way it gathers JFIF, Exif, Adobe, APP2 and comment
 * data. When it meets a supported frame header, it chooses a color space and sets up the shared
 * DecodeContext and PixelWriter. readJpegImage and load wrap that result in a JpegStreamUtils
 * image, while readMarker, isJpegHeader, skipSegment and seekToEoi work directly on raw streams
 * for scanning markers.
 */
package com.belvovio.metadata.internal.imaging.core.net.internal.loaders;

import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.imaging.core.net.internal.imageio.ImageLoader;
import com.belvovio.metadata.internal.imaging.core.net.internal.imageio.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.net.internal.imageio.ColorMapper;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ImageDataCopier;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ResolutionInfo;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.PixelWriter;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.DecodingContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegStreamUtils;
import com.belvovio.metadata.internal.imaging.core.net.internal.jpeg.JpegReader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegEncodeParams;
import com.belvovio.metadata.internal.imaging.core.net.internal.markers.JpegMarker;
import com.belvovio.metadata.internal.imaging.core.net.internal.exif.ExifData;
import com.belvovio.metadata.internal.imaging.core.net.internal.exceptions.ImageLoadException;
import com.belvovio.metadata.internal.imaging.core.net.internal.exceptions.DataFormatException;
import com.belvovio.metadata.internal.imaging.core.net.internal.tiff.TiffStream;
import com.belvovio.metadata.internal.imaging.core.net.internal.tiff.TiffExifBlock;
import com.belvovio.metadata.internal.imaging.core.net.internal.decoding.DecodeContext;
import com.belvovio.metadata.internal.imaging.core.net.internal.options.JpegLoadOptions;
import com.belvovio.metadata.internal.imaging.core.net.internal.sources.ByteStreamAdapter;
import com.belvovio.metadata.internal.imaging.core.net.internal.runtime.Operators;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.net.system.exceptions.NotSupportedException;

public class JpegDecoder implements ImageLoader {
    /**
     * Held only for subclasses through the protected accessors; none of the static parsing methods
     * read or write it.
     */
    private ResolutionInfo segment;
    protected ResolutionInfo getSegment() {
        return segment;
    }

    protected void setSegment(ResolutionInfo value) {
        segment = value;
    }

    /**
     * Skips any non-0xFF bytes, then any run of 0xFF fill bytes, and returns the first byte after
     * them, e.g. input 0x12 0xFF 0xFF 0xE1 returns 0xE1. End of stream and bytes that JpegMarker
     * does not define both yield (byte)-1, which has the same bit pattern as 0xFF.
     */
    public static byte readMarker(SubStream stream) {
        boolean endOfStream = false;
        byte[] tmpBuffer = new byte[1];
        
        byte marker = (byte)-1;
        
        endOfStream = !tryReadByte(stream, tmpBuffer);
        marker = tmpBuffer[0];

        if(endOfStream)
            return (byte) -1;
        
        while (((int)marker & 0xFF) != 0xff)
        {
        	tmpBuffer[0] = marker;
            endOfStream = !tryReadByte(stream, tmpBuffer); 
            marker = tmpBuffer[0];
            if(endOfStream)
                return (byte) -1;
        } 
        // Runs at least once because marker is 0xFF on entry; the loop ends on the first byte that
        // is not a fill byte.
        do
        {
        	tmpBuffer[0] = marker;
            endOfStream = !tryReadByte(stream, tmpBuffer);
            marker = tmpBuffer[0];
            if (endOfStream)
                return (byte) -1;
        } while ((marker & 0xFF) == 0xff);

        // A byte after 0xFF that JpegMarker does not define is reported as -1 rather than
        // returned.
        if (!EnumUtils.isDefined(Operators.typeOf(JpegMarker.class), Operators.box(marker)))
        	return (byte) -1;

        return marker;
    }

    /**
     * Reads one APP1 segment body from just after the marker into memory and parses it only when
     * its first six bytes start with "Exif"; any other identifier returns null. The leading length
     * counts its own two bytes, so a stored 100 leaves 98 body bytes to copy. Runtime failures in
     * the TIFF step are swallowed and also give null, so a bad Exif block looks like a missing
     * one.
     */
    public static ExifData readExif(JpegReader reader) {
    	int[] tmpInt = new int[1];;
    	tmpInt[0] = 0;
        reader.readUInt16(tmpInt);
        int length = tmpInt[0];
        length -= 2;
        ByteStream buffer = new ByteStream();
        
        int bytesRead;
        for (int remaining = length; remaining > 0; remaining -= bytesRead) {
            byte[] tmpBuff = new byte[length];
            // Checked before every chunk so a truncated segment raises ImageLoadException instead
            // of continuing.
            if (!reader.canRead())
                throw new ImageLoadException("Cannot parse file.", new DataFormatException("Not enough data in stream."));
            
            // A read may return fewer bytes than asked; remaining shrinks by what actually arrived
            // and the loop asks again for the rest.
            bytesRead = reader.read(tmpBuff, remaining);
            
            buffer.write(tmpBuff, 0, bytesRead);
        }

        // Rewinds the in-memory copy so the identifier check and TIFF parsing start at the first
        // body byte.
        buffer.seek(0, 0);

        byte[] codeBuffer = new byte[6];
        buffer.read(codeBuffer, 0, codeBuffer.length);

        String code = Encoding.getASCII().getString(codeBuffer, 0, codeBuffer.length);
        ExifData exifData = null;
        
        if (StringUtils.startsWith(code, "Exif")) {
            try {
            	TiffStream tiffStream = TiffExifParser.readTiffStream(buffer);
                exifData = TiffExifParser.readExifData(tiffStream);
                exifData.setExifBlock(Operators.isInstance(tiffStream, TiffExifBlock.class));
            }
            catch (RuntimeException e) {
                return null;
            }
        }

        return exifData;
    }

    /**
     * Consumes the next two bytes and accepts only the start-of-image pair 0xFF 0xD8; the stream
     * is two bytes further on either way, so callers must seek if they need the header position
     * again.
     */
    public static boolean isJpegHeader(SubStream stream) {
    	int c1 = stream.readByte();
    	int c2 = stream.readByte();
        boolean result = (c1 == 0xff && c2 == 0xd8);
        return result;
    }

    /**
     * Runs parseJpegInfo and copies its size, color space, pixel writer and metadata into a new
     * JpegStreamUtils; the pixel writer is then given the image, so each refers to the other.
     */
    public static JpegStreamUtils readJpegImage(SubStream stream, ImageOptions options) {
    	JpegInfo info = parseJpegInfo(stream, options);
    	
    	JpegStreamUtils image = new JpegStreamUtils(
            info.getHeight(), info.getWidth(), info.getColorSpace(), info.getImageData()
        );
        image.setThumbnail(info.getThumbnail());
        image.setPreview(info.getPreview());
        info.getImageData().setImage(image);
        image.setJfif(info.getJfif());
        image.setExif(info.getExif());
        image.setComment(info.getComment());

        return image;
    }

    /**
     * Walks the segments from offset 0 up to the start-of-scan marker. Order matters: the color
     * space is chosen when the frame header arrives, using only the JFIF and Adobe segments
     * already seen, and APP2 data is sampled at that same moment. End-of-image before
     * start-of-scan is an error, as is any frame type other than SOF0, SOF1 or SOF2. A
     * start-of-scan with no frame header before it returns a JpegInfo with zero size and null
     * image data.
     */
    public static JpegInfo parseJpegInfo(SubStream stream, ImageOptions options) {
    	JpegInfo info = new JpegInfo();
        
        // Each APP2 segment in the loop below is passed to its readSegment, and its stream is
        // registered as the decoding context's ICC stream.
        ImageDataCopier ttt = new ImageDataCopier();
        
        // Always parses from the start of the stream, wherever the caller left it.
        stream.seek(0, 0);

        if (!isJpegHeader(stream))
        {
            throw new ImageLoadException("Cannot parse file.",
                    new DataFormatException("Not a jpeg data."));
        }
        
        DecodeContext context = new DecodeContext();
        context.setDecodingContext(new DecodingContext(stream));

        // JPEG-specific options are attached to the decoding context; with any other ImageOptions,
        // color detection stays automatic.
        if (Operators.isInstance(options, JpegLoadOptions.class)){
        	JpegLoadOptions jpegLoadOptions = Operators.cast(options, JpegLoadOptions.class);
            context.getDecodingContext().setLoadOptions(jpegLoadOptions);            
        }
        
        context.getDecodingContext().setIccStream(ttt.getStream());
        // Records the position just after the two signature bytes.
        context.setStartPosition(stream.getPosition());

        ExifData exif = null;
        ResolutionInfo jfifInfo = null;
        JpegEncodeParams adobeSegment = null;

        boolean jfifSegmentFound = false;
        boolean exifSegmentFound = false;
        boolean foundEndOfJpegImage = false;
        char[] comment = null; 
        
        while (!foundEndOfJpegImage)
        {
            byte marker = context.getDecodingContext().getReader().readMarker();
            switch (marker)
            {
                // supported frame markers: SOF0, SOF1, SOF2
                case (byte)0xc0:
                case (byte)0xc1:
                case (byte)0xc2:
                    // SOF1 is read with the SOF0 code, so only SOF2 keeps its own code when the
                    // frame header is parsed.
                    ScanHeader frame2 = ScanHeader.read(context.getDecodingContext().getReader(), (byte)(marker == (byte)0xc2 ? 0xc2 : 0xc0));
                    info.setFrame(frame2);
                    int colorSpace = 1;
                    // An explicit color type overrides detection from the segments: 0 maps to 0, 1
                    // to 3, 2 to 4, 3 to 5, 4 to 2 and anything else to 1, the same codes
                    // resolveColorSpace returns.
                    if (Operators.isInstance(options, JpegLoadOptions.class))
                    {
                        switch ((Operators.cast(options, JpegLoadOptions.class)).getColorType())
                        {
                            case 0:
                                colorSpace = 0;
                                break;
                            case 1:
                                colorSpace = 3;
                                break;
                            case 2:
                                colorSpace = 4;
                                break;
                            case 3:
                                colorSpace = 5;
                                break;
                            case 4:
                                colorSpace = 2;
                                break;
                            default:
                                colorSpace = 1;
                                break;
                        }
                    }
                    else
                    {                            
                        colorSpace = resolveColorSpace(frame2, adobeSegment, jfifInfo); 
                   	}

                    ColorFormat colorFormat;
                    // Code 2 is folded into 1, so info and context never hold 2; both become RGB,
                    // and an RGB frame with four components gets RGBA32 instead of RGB24. Both
                    // branches above yield only 0 to 5, so the default throw cannot be reached
                    // from them.
                    switch (colorSpace)
                    {
                        case 0:
                            colorFormat = ColorFormat.getGrayscale();
                            break;
                        case 1:
                        case 2:
                            colorSpace = 1;
                        	colorFormat = frame2.getComponents().length == 4 ? ColorFormat.getRgba32() : ColorFormat.getRgb24();
                            break;
                        case 3:
                        	colorFormat = ColorFormat.getYCbCr();
                            break;
                        case 4:
                        	colorFormat = ColorFormat.getCmyk();
                            break;
                        case 5:
                        	colorFormat = ColorFormat.getYcck();
                            break;
                        default:
                        	throw new ArgumentOutOfRangeException();
                    }


                    info.setColorSpace(colorSpace);
                    context.setColorSpace(colorSpace);
                    context.setFrameHeader(new FrameHeader());
                    context.getFrameHeader().setColorConverter((ColorConverter)null);
                    context.getFrameHeader().setDataType(0);
                    context.getFrameHeader().setColorMapper((ColorMapper)null);
                    // Line size multiplies precision, component count and samples per line, each
                    // read unsigned; an 8-bit, 3-component frame 640 samples wide gives 8 * 3 *
                    // 640 = 15360.
                    context.getFrameHeader().setLineSize((frame2.getPrecision() & 0xff) * frame2.getComponents().length * (frame2.getSamplesPerLine() & 0xffff));
                    context.getFrameHeader().setColorFormat(colorFormat);
                    context.getDecodingContext().setFrame(frame2);
                    
                    info.setHeight(frame2.getSamplesPerLine() & 0xffff);
                    info.setWidth(frame2.getNumberOfLines() & 0xffff);
                    info.setImageData(new PixelWriter(context)); 
                    
                    // If any APP2 data came before this frame header, the collected stream is
                    // rewound and exposed as the thumbnail, with the default profile as the
                    // preview; APP2 segments after the frame do not change these.
                    if (context.getDecodingContext().getIccStream().getLength() > 0)
                    {
                    	context.getDecodingContext().getIccStream().seek(0, 0);
                        info.setThumbnail(new ByteStreamAdapter(context.getDecodingContext().getIccStream()));
                        info.setPreview(DefaultProfiles.getDefaultProfile());                            
                    } 
                    
                    break;
                // other frame codings are not supported
                case (byte)0xc3:
                case (byte)0xc5:
                case (byte)0xc6:
                case (byte)0xc7:
                case (byte)0xc9:
                case (byte)0xca:
                case (byte)0xcb:
                case (byte)0xcd:
                case (byte)0xce:
                case (byte)0xcf:
                    throw new NotSupportedException(StringUtils.format("Format {0} is not supported", new Object[]{marker}));

                case (byte)0xef:
                    skipSegment(context.getDecodingContext().getReader());
                    break;

                // End-of-image before any start-of-scan leaves nothing to decode, so it is
                // reported as a truncated file.
                case (byte)0xd9:
                    throw new ImageLoadException("Cannot parse file.", new DataFormatException("Not enough data in stream."));

                case (byte)0xda:
                    // Start-of-scan ends header parsing; segments after it are never examined.
                    foundEndOfJpegImage = true;
                    break;

                case (byte)0xe0:
                    // Only the first APP0 is parsed as JFIF; later ones are skipped by their
                    // length.
                    if (!jfifSegmentFound)
                    {
                        jfifInfo = ResolutionInfo.read(context.getDecodingContext().getReader());
                        jfifSegmentFound = true;
                    }
                    else
                    {
                        // skip
                        skipSegment(context.getDecodingContext().getReader());
                    }
                    break;

                case (byte)0xe1:
                	// The finally block sets exifSegmentFound from exif, so an APP1 that fails or
                	// is not Exif leaves it false and a later APP1 is still tried; once one
                	// parses, the rest are skipped.
                	try{
	                    if (!exifSegmentFound)
	                    {
	                        exif = readExif(context.getDecodingContext().getReader());
	                    }
	                    else
	                    {
	                        // skip
	                        skipSegment(context.getDecodingContext().getReader());
	                    }
                	}
	                catch (RuntimeException e)	{
	                	exifSegmentFound = exif != null;
	                } 
                	finally	{
                		exifSegmentFound = exif != null;
	                }		                
                    break;

                case (byte)0xee:
                    // Each APP14 replaces the previous one, so only the last seen before the frame
                    // header affects color detection.
                    adobeSegment = JpegEncodeParams.read(context.getDecodingContext().getReader()); 
                    break;

                case (byte)0xe2:
                    ttt.readSegment(context.getDecodingContext().getReader());
                    break;

                // comment segment, read byte by byte
                case (byte)0xfe:
                	int[] tmpInt = new int[1];
                	tmpInt[0] = 0;
                	// The length counts its own two bytes, and a stored length below 2 is rejected
                	// before the array is allocated. Each byte read becomes one char, and a later
                	// comment segment replaces an earlier one.
                	context.getDecodingContext().getReader().readUInt16(tmpInt);
                	int ln = tmpInt[0];
                    ln -= 2;
                    if (ln < 0)
                        throw new ImageLoadException("Cannot parse file.", new DataFormatException("Invalid segment length."));
                    comment = new char[ln];
                    
                    for (int i = 0; i < ln; i++)                    
                    {
                            tmpInt[0] = 0; 
                            context.getDecodingContext().getReader().readByte(tmpInt);
                            comment[i] = (char) tmpInt[0];
                    }
                    break;

                // The fill code and every marker not handled above, including other APPn segments,
                // are skipped by their stored length.
                case (byte)0xff:
                    skipSegment(context.getDecodingContext().getReader());
                    break;

                default:
                    skipSegment(context.getDecodingContext().getReader());
                    break;
            }
        }
        
        // JFIF is reported only when an APP0 was actually parsed; when no comment segment exists,
        // a null array is passed on.
        info.setJfif(!jfifSegmentFound ? null : jfifInfo);
        info.setExif(exif);
        info.setComment(StringUtils.fromChars(comment));

        return info;
    }

    /**
     * Guesses the color space from the component count and the segments seen so far. With three
     * components, JFIF means 3; otherwise an Adobe transform of 0 means 1 and any other transform
     * 3; with neither segment, component ids 'R','G','B' give 2, else 3. With four components, no
     * Adobe segment or transform 0 gives 4, and any other transform 5. Any other count, such as 2,
     * throws NotSupportedException.
     */
    private static int resolveColorSpace(ScanHeader frame, JpegEncodeParams adobeSegment, ResolutionInfo jfifInfo) {
    	int colorSpace = 1;
        switch (frame.getComponents().length)
        {
            case 1:
                // Assume gray
                colorSpace = 0;
                break;
            case 3:
                if (jfifInfo != null) 
                {
                    colorSpace = 3;
                } 
                else 
                {
                    if (adobeSegment != null) 
                    {
                        // Adobe transform flag
                        colorSpace = (adobeSegment.getTransform() & 0xFF) == 0 ? 1 : 3;
                    } 
                    else  
                    {
                        // Unclear, best to look for code strings
                        if ((frame.getComponents()[0].getId() & 0xFF) == 'R' && (frame.getComponents()[1].getId() & 0xFF) == 'G' && (frame.getComponents()[2].getId() & 0xFF) == 'B') 
                        {
                            colorSpace = 2;
                        } 
                        else 
                        {
                            colorSpace = 3;
                        }
                    }
                }
                break;
            case 4:
                if (adobeSegment != null) 
                {
                    switch (adobeSegment.getTransform()) 
                    {
                        case 2:
                            colorSpace = 5;
                            break;
                        case 0:
                            colorSpace = 4;
                            break;
                        default:
                            colorSpace = 5;
                            break;
                    }
                } 
                else 
                {
                    colorSpace = 4;
                }
                break;
            default:
                throw new NotSupportedException("Following jpeg colorspace is not supported yet.");
        }
        return colorSpace;
	}

	/**
	 * Expects the reader just after the marker; reads the big-endian length, which counts its own
	 * two bytes, and skips the rest, e.g. a stored 16 skips 14 body bytes.
	 */
	public static void skipSegment(JpegReader reader) {
		int[] tmpInt = new int[1];
    	tmpInt[0] = 0;
        reader.readUInt16(tmpInt);
        reader.skip(tmpInt[0] - 2);
    }

    /**
     * Scans forward from the current position on the raw stream, hopping over segments by their
     * lengths. It returns true as soon as the 0xDA start-of-scan marker has been consumed, leaving
     * the stream just after it; false means the stream ran out first.
     */
    public static boolean seekToEoi(SubStream stream) {
        boolean foundEoi = false;
        while (stream.getPosition() < stream.getLength())
        {
            byte marker = readMarker(stream);
            if (marker == (byte)0xda)
            {
                foundEoi = true;
                break;
            }
            int i = stream.readByte(); 
            int j = stream.readByte();
            
            // big-endian segment length, which counts its own two bytes
            int ln = (i << 8) | j;
            // e.g. length bytes 0x00 0x10 give 16, so the seek passes over the 14 body bytes that
            // follow.
            ln -= 2;
            stream.seek(ln, 1);
        }

        return foundEoi;
    }

    /**
     * ImageLoader entry point; it does the same as readJpegImage.
     */
    @Override
    public ImageBase load(SubStream stream, ImageOptions options) {
        return readJpegImage(stream, options);
    }
    
    /**
     * Treats a readByte result of -1 as end of stream. On success it stores the byte and returns
     * true; otherwise it stores 0 and returns false, so the buffer never keeps a stale byte.
     */
    private static boolean tryReadByte(SubStream stream, byte[] tmpBuffer){
    	int tmpReadByte = stream.readByte();
    	boolean endOfStream = tmpReadByte == -1;
    	if (!endOfStream)
        {
            tmpBuffer[0] = (byte)tmpReadByte;
            return true;
        }
    	else
        {
            tmpBuffer[0] = (byte)0;
            return false;
        }
    }
}
