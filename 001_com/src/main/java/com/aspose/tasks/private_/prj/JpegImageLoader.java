/*
 * Reads a JPEG stream's marker segments up to the start of scan and builds a JpegEncoder image
 * from them. load delegates to loadImage, which calls parseJpeg to walk the markers while holding
 * the stream's sync root. That walk gathers APP0, APP1, APP2, APP14, COM and LSE data and the
 * frame header, and records the position of every marker. One of the add...Frame helpers then
 * picks a color code and a pixel format and stores a frame builder in a JpegParseState. loadImage
 * copies that state onto a new encoder and publishes the marker-position map into a static field
 * guarded by lock, while readMarker and containsEoi scan an ImageStream on their own.
 */
package com.aspose.tasks.private_.prj;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.IncorrectFormatException;
import com.aspose.tasks.exceptions.UnsupportedFormatException;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.color.ImageBuffer;
import com.aspose.tasks.private_.convert.EnumBase;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.decoding.BaselineFrameBuilder;
import com.aspose.tasks.private_.jpeg3.JpegLsFrameBuilder;
import com.aspose.tasks.private_.jpeg3.LosslessFrameBuilder;
import com.aspose.tasks.private_.diagnostics.ParseError;
import com.aspose.tasks.private_.diagnostics.UnsupportedColorException;
import com.aspose.tasks.private_.dot.XmpParser;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.errors.InnerException;
import com.aspose.tasks.private_.exif.ExifContext;
import com.aspose.tasks.private_.exif.ExifData2;
import com.aspose.tasks.private_.exifdata.ExifBlock;
import com.aspose.tasks.private_.exifdata.ExifTag;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceType;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.codec.ImageProperties;
import com.aspose.tasks.private_.imaging.codec.ImageSource;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.LoadedImage;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.jpeg4.AdobeMarker;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg.EncoderFrame;
import com.aspose.tasks.private_.jpeg4.ExtendedInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.JfifMarker;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpeg4.JpegEncoder;
import com.aspose.tasks.private_.jpeg4.MarkerState;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.jpeg.SegmentReader;
import com.aspose.tasks.private_.loaders.ColorMap;
import com.aspose.tasks.private_.loaders.ColorSpace2;
import com.aspose.tasks.private_.loaders.ImageLoader;
import com.aspose.tasks.private_.logging.Logger2;
import com.aspose.tasks.private_.markers.MarkerType;
import com.aspose.tasks.private_.ms.System.Text.DefaultEncoding;
import com.aspose.tasks.private_.ms.System.Text.TextEncoding;
import com.aspose.tasks.private_.options.JpegOptions;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.text.XmpReader;
import com.aspose.tasks.private_.xmp.ImageMetadata;

public class JpegImageLoader implements ImageLoader
{
	/**
	 * Static, so shared by every instance: it holds the marker-position map of the most recently
	 * loaded image. loadImage replaces it wholesale under lock rather than merging into it.
	 */
	private static Dictionary2<Byte, ItemList<Integer>> huffmanTables = new Dictionary2<Byte, ItemList<Integer>>();
	private static final Object lock = new Object();
	/**
	 * Returns whichever map the last loadImage call stored. It is keyed by marker byte, with the
	 * stream positions where that marker was seen.
	 */
	public final Dictionary2<Byte, ItemList<Integer>> getHuffmanTables()
	{
		return huffmanTables;
	}

	/**
	 * Skips bytes until a 0xFF, then skips any further run of 0xFF fill bytes, and returns the
	 * first byte after them as the marker code. For example, bytes 00 FF FF D8 yield 0xD8. End of
	 * stream at either stage yields 0xFF.
	 */
	public static byte readMarker(ImageStream stream)
	{
		byte[] cur = { 0 };
		boolean endOfStream = !tryReadByte(stream, cur);
		if (endOfStream == false)
		{
			while (((cur[0] & 0xFF)) != 0xFF)
			{
				endOfStream = !tryReadByte(stream, cur);
				if (endOfStream == true)
				{
					break;
				}
			}
		}
		if (endOfStream == false)
		{
			while (((cur[0] & 0xFF)) == 0xFF)
			{
				endOfStream = !tryReadByte(stream, cur);
				if (endOfStream == true)
				{
					break;
				}
			}
		}
		if (endOfStream)
		{
			return (byte)0xFF;
		}
		// A byte that is not a defined MarkerType value is reported as 0xFF, the same as end of
		// stream.
		if (!EnumBase.isDefined(ColorRounding.typeOf(MarkerType.class), cur[0]))
		{
			return (byte)0xFF;
		}
		return cur[0];
	}

	/**
	 * The length field counts its own two bytes, so a value of 0x0010 leaves 14 payload bytes.
	 * Those bytes are copied into a ByteStream, which parseExifOrXmp fills into exif[0] or
	 * xmpData[0]. The one-element arrays serve as out parameters. ImageException2 is thrown if the
	 * reader cannot read before the payload is complete.
	 */
	public static void readApp1Segment(SegmentReader reader, ExifData2[] exif, ImageMetadata[] xmpData)
	{
		int[] lengthValue = { 0 };
		reader.readUInt16(lengthValue);
		int length = lengthValue[0];
		length -= 2;

		ByteStream buffer = new ByteStream();
		int readBytes = 0;
		int bytesLeft = length;
		// A single read may return fewer bytes than asked, so the loop keeps reading until
		// bytesLeft reaches zero.
		while (bytesLeft > 0)
		{
			byte[] buff = new byte[length];
			if (!reader.canRead())
			{
				throw new ImageException2("Cannot parse file.", new InnerException("Not enough data in stream."));
			}

			int toRead = bytesLeft;
			int read = reader.read(buff, 0, toRead);
			buffer.write(buff, 0, read);
			readBytes += read;
			bytesLeft -= read;
		}


		parseExifOrXmp(buffer, exif, xmpData);
	}

	/**
	 * Consumes two bytes and checks them for the SOI pair FF D8. The stream stays past them either
	 * way, so parseJpeg seeks to 0 before calling this.
	 */
	public static boolean isJpegStart(ImageStream stream)
	{
		int firstByte = stream.readByte();
		int secondByte = stream.readByte();

		if (firstByte != 0xFF || secondByte != 0xD8)
		{
			return false;
		}
		return true;
	}

	/**
	 * Parses the headers, then creates the encoder from the width, height, color code and frame
	 * before copying the parsed metadata pieces onto it. The frame is given an ImageFrameView of
	 * this same encoder. An XMP object carried by the decode context is applied last, so it
	 * replaces the one read from the file.
	 */
	public static JpegEncoder loadImage(ImageStream stream, DecodeContext parms)
	{
		JpegParseState state = parseJpeg(stream, parms);

		JpegEncoder jpegImage = JpegEncoder.create(state.getWidth(), state.getHeight(), state.getColorType(),
			state.getFrame());
		state.getFrame().setImageSource(new ImageFrameView(jpegImage));

		// Publishes this parse's marker-position map to the static field. When several loads run,
		// each one replaces the map, so the last to enter this block wins.
		synchronized (lock)
		{
			huffmanTables = state.getTables();
		}

		jpegImage.setColorSpace(state.getThumbnail());
		jpegImage.buildExifSegment(state.getFallbackThumbnail());
		jpegImage.setXmpMetadata(state.getXmpData());
		jpegImage.setIptcMetadata(state.getJfif());
		jpegImage.setExifMetadata(state.getExifData());
		jpegImage.setImageDescription(state.getXmpPacket());

		if (parms != null && parms.getXmpMetadata() != null)
		{
			jpegImage.setXmpMetadata(parms.getXmpMetadata());
		}

		return jpegImage;
	}

	/**
	 * Verifies SOI, then reads markers in a loop until SOS (0xDA) ends it, recording each marker's
	 * position before handling it. Only the first APP0 is parsed, and APP1 is read while Exif or
	 * XMP is still missing. Each frame marker replaces the frame stored in state by any earlier
	 * one. EOI before SOS, and unsupported SOF variants, throw ImageException2.
	 */
	public static JpegParseState parseJpeg(ImageStream stream, DecodeContext decodeContext)
	{
		JpegParseState state = new JpegParseState();

		Dictionary2<Byte, ItemList<Integer>> tables = new Dictionary2<Byte, ItemList<Integer>>();
		MarkerState marrkerState = new MarkerState();

		synchronized (stream.getSyncRoot())
		{
			ExifData2 exif = null;
			ImageMetadata xmp = null;
			JfifMarker jfif = null;
			AdobeMarker adobeMarker = null;

			stream.seek(0L, 0);

			if (!isJpegStart(stream))
			{
				throw new ImageException2("Cannot parse file.", new InnerException("Not a jpeg data."));
			}

			SegmentReader reader = new SegmentReader(stream);
			JpegContext context = new JpegContext(reader);

			JpegOptions options = ColorRounding.asType(decodeContext, JpegOptions.class);
			context.setOptions(options);
			// The frame helpers later check this profile's length to decide whether to build an
			// ImageBuffer from it.
			context.setColorProfile(marrkerState.getColorProfile());

			boolean done = false;
			byte[] xmpBinary = null;
			while (!done)
			{
				int pos = reader.getPosition();
				byte m = reader.readMarker();

				addMarkerPosition(tables, m, pos);


				switch (m)
				{
					// A 0xFF code is handled like any other segment: its length field is read and
					// the rest is skipped.
					case (byte)0xFF:
						skipSegment(reader);
						break;

					case (byte)0xE0:
						if (jfif == null)
						{
							jfif = JfifMarker.read(reader);
						}
						else
						{
							skipSegment(reader);
						}
						break;

					case (byte)0xE1:
						// Any RuntimeException while reading APP1 is swallowed, so faulty metadata
						// does not stop header parsing. When that happens, exif and xmp keep their
						// earlier values because the arrays are not copied back.
						try
						{
							// Each array slot starts with the value already found, and
							// parseExifOrXmp fills only the slot it recognises. A second Exif
							// block therefore replaces the first, while XMP already found is kept.
							if (exif == null || xmp == null)
							{
								ExifData2[] exifArr = { exif };
								ImageMetadata[] xmpArr = { xmp };
								readApp1Segment(reader, exifArr, xmpArr);
								exif = exifArr[0];
								xmp = xmpArr[0];
							}
							else
							{
								skipSegment(reader);
							}
						}
						catch (RuntimeException x)
						{
							// ignored
						}
						break;

					case (byte)0xEE:
						adobeMarker = AdobeMarker.read(reader);
						break;

					// COM segment: the whole payload is kept in xmpBinary, and only the last COM
					// segment survives. After the loop it is decoded with DefaultEncoding into the
					// state's XmpPacket string.
					case (byte)0xFE:
						int[] length = { 0 };
						reader.readUInt16(length);
						int l = length[0];
						l -= 2;
						// The length includes its own two bytes, so any value below 2 is invalid;
						// for example, 1 gives l = -1 and throws.
						if (l < 0)
						{
							throw new ImageException2("Cannot parse file.", new InnerException("Invalid segment length."));
						}
						xmpBinary = new byte[l];
						for (int i = 0; i < l; i++)
						{
							int[] cur = { 0 };
							reader.readByte(cur);
							xmpBinary[i] = (byte)cur[0];
						}
						break;

					// Both 0xC0 and 0xC1 take the baseline DCT path.
					case (byte)0xC0:
					case (byte)0xC1:
						context.setFrameHeader(FrameHeader.read(reader, (byte)0xC0));
						addDctFrame(state, decodeContext, context, adobeMarker, jfif, exif, xmp);

						break;

					case (byte)0xC2:
						context.setFrameHeader(FrameHeader.read(reader, (byte)0xC2));
						addDctFrame(state, decodeContext, context, adobeMarker, jfif, exif, xmp);

						break;
					case (byte)0xC3:
						context.setFrameHeader(FrameHeader.read(reader, (byte)0xC3));
						addLosslessFrame(state, decodeContext, context, adobeMarker, jfif, exif, xmp);
						break;

					// Differential and arithmetic-coded SOF variants are rejected with an
					// UnsupportedFormatException message that names the MarkerType.
					case (byte)0xC5:
					case (byte)0xC6:
					case (byte)0xC7:

					case (byte)0xC9:
					case (byte)0xCA:
					case (byte)0xCB:

					case (byte)0xCD:
					case (byte)0xCE:
					case (byte)0xCF:
						throw new ImageException2(StringFormatter.format("Format {0} is not supported",
							new Object[] { EnumHelper.getName(MarkerType.class, m) }),
							new UnsupportedFormatException());

					case (byte)0xDA:
						// Only JPEG-LS frames read the scan header here
						if (context.getFrameHeader().getMarker() == (byte)0xF7)
						{
							context.setScanHeader(ScanHeader.read(reader, context.getFrameHeader()));
						}
						// SOS ends header parsing, leaving the reader right after whatever was
						// read for this marker.
						done = true;
						break;
					case (byte)0xF7:
						context.setFrameHeader(FrameHeader.read(reader, (byte)0xF7));
						addJpegLsFrame(state, decodeContext, context, adobeMarker, jfif, exif, xmp);
						break;
					case (byte)0xD9:
						// Reaching EOI before any SOS means there is no scan data, and the error
						// carries the frame's components.
						ParseError error = new ParseError("Not enough data in stream.", 1);
						error.setComponents(context.getFrameHeader().getComponents());

						throw new ImageException2("Cannot parse file.", error);

					case (byte)0xE2:
						marrkerState.readSegment(reader);
						break;

					// LSE segment: skips the two-byte length, reads the id byte, and accepts only
					// id 1, the preset coding parameters. Its values become the context's
					// ExtendedInfo.
					case (byte)0xF8:
						reader.skip(2);
						int[] lseType = { 0 };
						reader.readByte(lseType);
						int type = lseType[0];

						if (type != 0x01)
						{
							throw new ImageException2(StringFormatter.concat(new String[] { "Unknown/unsupported LSE type ",
								IntegerFormat.format(type), " encountered. Only X'01' is supported." }));
						}
						context.setLseParameters(readLseParameters(reader));
						break;

					default:
						skipSegment(reader);
						break;
				}
			}
			// The results are stored only once the loop exits normally, so an exception above
			// leaves the returned state unfilled.
			state.setTables(tables);
			state.setJfif(jfif);
			state.setExifData(exif);
			state.setXmpData(xmp);

			if (xmpBinary != null)
			{
				state.setXmpPacket(DefaultEncoding.getInstance().getString(xmpBinary, 0, xmpBinary.length));
			}
		}

		return state;
	}

	/**
	 * Takes the color code from JpegOptions when parms is one; otherwise detectColorFormat infers
	 * it. Codes 1 and 2 both select RGB and are normalized to 1, so the stored color type is never
	 * 2. Any other code throws ArgumentException2.
	 */
	private static void addDctFrame(JpegParseState state, DecodeContext parms, JpegContext context, AdobeMarker marker,
		JfifMarker jfif, ExifContext ctx, ImageMetadata xmpData)
	{
		state.setWidth(context.getFrameHeader().getWidth() & 0xFFFF);
		state.setHeight(context.getFrameHeader().getHeight() & 0xFFFF);

		int type = 0;

		JpegOptions options = ColorRounding.asType(parms, JpegOptions.class);
		if (options != null)
		{
			// toColorSpaceCode maps the option value into the same code set that detectColorFormat
			// returns.
			type = toColorSpaceCode(options.getColorType());
		}
		else
		{
			type = detectColorFormat(context.getFrameHeader(), marker, jfif, context.getColorProfile(), ctx, xmpData);
		}

		final byte precision = context.getFrameHeader().getPrecision();
		PixelFormat2 pixelFormat = null;

		switch (type)
		{
			case 0:
				pixelFormat = PixelFormat2.forGrayscale(precision & 0xFF);
				break;
			case 5:
				pixelFormat = PixelFormat2.forYcck(precision & 0xFF);
				break;
			case 4:
				pixelFormat = PixelFormat2.forCmyk(precision & 0xFF);
				break;
			case 3:
				pixelFormat = PixelFormat2.forYCbCr(precision & 0xFF);
				break;
			case 1:
			case 2:
				type = 1;
				pixelFormat = PixelFormat2.forRgb(precision & 0xFF);
				break;

			default:
				throw new ArgumentException2();
		}

		BaselineFrameBuilder builder = new BaselineFrameBuilder();
		builder.setContext(context);
		builder.setColorType(type);
		builder.setProperties(new ImageProperties());
		builder.getProperties().setColorMap((ColorMap)null);
		builder.getProperties().setFlags(0);
		builder.getProperties().setColorSpace((ColorSpace2)null);
		// The stride is the bits per row rounded up to whole bytes: precision 8, 3 components and
		// width 10 give (240 + 7) / 8 = 30.
		builder.getProperties().setStride(((precision & 0xFF) * context.getFrameHeader().getComponents().length
			* (context.getFrameHeader().getWidth() & 0xFFFF) + 7) / 8);

		builder.getProperties().setPixelFormat(pixelFormat);

		state.setFrame(new EncoderFrame(builder, options));
		state.setColorType(type);

		// A non-empty color profile is rewound and wrapped in an ImageBuffer for the thumbnail
		// slot, with the registry default as the fallback. Without a profile, both slots stay
		// null.
		if (context.getColorProfile().getLength() > 0L)
		{
			context.getColorProfile().seek(0L, 0);
			ImageBuffer frame = new ImageBuffer(context.getColorProfile());
			state.setThumbnail(frame);
			state.setFallbackThumbnail(ColorSpaceRegistry.getDefault());
		}
	}

	/**
	 * Uses the same code selection as addDctFrame but builds a LosslessFrameBuilder. An
	 * unsupported code is reported by its ColorSpaceType name.
	 */
	private static void addLosslessFrame(JpegParseState state, DecodeContext parms, JpegContext context,
		AdobeMarker marker, JfifMarker jfif, ExifContext ctx, ImageMetadata xmpData)
	{
		state.setWidth(context.getFrameHeader().getWidth() & 0xFFFF);
		state.setHeight(context.getFrameHeader().getHeight() & 0xFFFF);

		int type = 0;

		JpegOptions options = ColorRounding.asType(parms, JpegOptions.class);
		if (options != null)
		{
			type = toColorSpaceCode(options.getColorType());
		}
		else
		{
			type = detectColorFormat(context.getFrameHeader(), marker, jfif, context.getColorProfile(), ctx, xmpData);
		}

		final byte precision = context.getFrameHeader().getPrecision();
		PixelFormat2 pixelFormat = null;

		switch (type)
		{
			case 0:
				pixelFormat = PixelFormat2.forGrayscale(precision & 0xFF);
				break;
			case 5:
				pixelFormat = PixelFormat2.forYcck(precision & 0xFF);
				break;
			case 4:
				pixelFormat = PixelFormat2.forCmyk(precision & 0xFF);
				break;
			case 3:
				pixelFormat = PixelFormat2.forYCbCr(precision & 0xFF);
				break;
			case 1:
			case 2:
				type = 1;
				pixelFormat = PixelFormat2.forRgb(precision & 0xFF);
				break;

			default:
				throw new ArgumentException2(StringFormatter.concat(new String[] {
					EnumHelper.getName(ColorSpaceType.class, type), " color format is not supported yet." }));
		}


		LosslessFrameBuilder builder = new LosslessFrameBuilder();
		builder.setContext(context);
		builder.setColorType(type);
		builder.setProperties(new ImageProperties());
		builder.getProperties().setColorMap((ColorMap)null);
		builder.getProperties().setFlags(0);
		builder.getProperties().setColorSpace((ColorSpace2)null);
		// This stride is precision × components × width with no division by 8: precision 8, 3
		// components and width 10 give 240.
		builder.getProperties().setStride((precision & 0xFF) * context.getFrameHeader().getComponents().length
			* (context.getFrameHeader().getWidth() & 0xFFFF));
		builder.getProperties().setPixelFormat(pixelFormat);

		state.setFrame(new EncoderFrame(builder, options));
		state.setColorType(type);

		if (context.getColorProfile().getLength() > 0L)
		{
			context.getColorProfile().seek(0L, 0);
			ImageBuffer frame = new ImageBuffer(context.getColorProfile());
			state.setThumbnail(frame);
			state.setFallbackThumbnail(ColorSpaceRegistry.getDefault());
		}
	}

	/**
	 * Uses the same code selection and profile handling as addDctFrame, but builds a
	 * JpegLsFrameBuilder, and its stride is not divided by 8.
	 */
	private static void addJpegLsFrame(JpegParseState state, DecodeContext parms, JpegContext context, AdobeMarker marker,
		JfifMarker jfif, ExifContext ctx, ImageMetadata xmpData)
	{
		state.setWidth(context.getFrameHeader().getWidth() & 0xFFFF);
		state.setHeight(context.getFrameHeader().getHeight() & 0xFFFF);

		int type = 0;

		JpegOptions options = ColorRounding.asType(parms, JpegOptions.class);
		if (options != null)
		{
			type = toColorSpaceCode(options.getColorType());
		}
		else
		{
			type = detectColorFormat(context.getFrameHeader(), marker, jfif, context.getColorProfile(), ctx, xmpData);
		}

		final byte precision = context.getFrameHeader().getPrecision();
		PixelFormat2 pixelFormat = null;

		switch (type)
		{
			case 0:
				pixelFormat = PixelFormat2.forGrayscale(precision & 0xFF);
				break;
			case 5:
				pixelFormat = PixelFormat2.forYcck(precision & 0xFF);
				break;
			case 4:
				pixelFormat = PixelFormat2.forCmyk(precision & 0xFF);
				break;
			case 3:
				pixelFormat = PixelFormat2.forYCbCr(precision & 0xFF);
				break;
			case 1:
			case 2:
				type = 1;
				pixelFormat = PixelFormat2.forRgb(precision & 0xFF);
				break;

			default:
				throw new ArgumentException2();
		}


		JpegLsFrameBuilder builder = new JpegLsFrameBuilder();
		builder.setContext(context);
		builder.setColorType(type);
		builder.setProperties(new ImageProperties());
		builder.getProperties().setColorMap((ColorMap)null);
		builder.getProperties().setFlags(0);
		builder.getProperties().setColorSpace((ColorSpace2)null);
		builder.getProperties().setStride((precision & 0xFF) * context.getFrameHeader().getComponents().length
			* (context.getFrameHeader().getWidth() & 0xFFFF));
		builder.getProperties().setPixelFormat(pixelFormat);

		state.setFrame(new EncoderFrame(builder, options));
		state.setColorType(type);

		if (context.getColorProfile().getLength() > 0L)
		{
			context.getColorProfile().seek(0L, 0);
			ImageBuffer frame = new ImageBuffer(context.getColorProfile());
			state.setThumbnail(frame);
			state.setFallbackThumbnail(ColorSpaceRegistry.getDefault());
		}
	}

	/**
	 * Reads five 16-bit values in a fixed order: maximum value, three thresholds, then reset. The
	 * cur array is reused for each read.
	 */
	private static ExtendedInfo readLseParameters(SegmentReader reader)
	{
		ExtendedInfo info = new ExtendedInfo();
		int[] cur = { 0 };

		reader.readUInt16(cur);
		info.setMaxValue(cur[0]);

		reader.readUInt16(cur);
		info.setThreshold1(cur[0]);

		reader.readUInt16(cur);
		info.setThreshold2(cur[0]);

		reader.readUInt16(cur);
		info.setThreshold3(cur[0]);

		reader.readUInt16(cur);
		info.setReset(cur[0]);

		return info;
	}

	/**
	 * Maps a JpegOptions color value to an internal code: 0→0, 1→3, 2→4, 3→5, 4→2. Any other value
	 * yields 1, which the frame helpers treat as RGB.
	 */
	private static int toColorSpaceCode(int value)
	{
		switch (value)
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
		}

		return 1;
	}

	private static void parseExifOrXmp(ByteStream buffer, ExifData2[] exif, ImageMetadata[] xmpData)
	{
		buffer.seek(0L, 0);

		final String exifPrefix = "Exif";
		final int prefixLen = exifPrefix.length();
		final int exifLen = prefixLen + 2; // "Exif\0\0"
		final String xmpPrefix = "http://ns.adobe.com/xap/1.0/";
		final int xmpLen = xmpPrefix.length() + 1; // "http://ns.adobe.com/xap/1.0/\0"

		// Reads the six-byte Exif header length when the buffer is at most 29 bytes, otherwise 29
		// bytes. For example, a 20-byte buffer reads 6 bytes and so can only match the Exif
		// prefix.
		int len = exifLen;
		if ((int)buffer.getLength() > xmpLen)
		{
			len = xmpLen;
		}

		byte[] bytes = new byte[len];
		buffer.read(bytes, 0, bytes.length);

		String bytesStr = TextEncoding.getInstance().getString(bytes, 0, bytes.length);
		// An Exif payload is parsed from just past its header. A failure there is logged and
		// leaves exif[0] unchanged.
		if (StringFormatter.startsWith(bytesStr, exifPrefix))
		{
			try
			{
				ExifBlock block = ExifParser.readBlock(buffer.toArray(), exifLen);
				exif[0] = ExifParser.createExifData(block);
				if (exif[0] != null)
				{
					exif[0].setTags(ColorRounding.castTo(block, ExifTag.class));
				}
			}
			catch (RuntimeException x)
			{
				Logger2.debug(StringFormatter.concat(new String[] { "Exception on JpegLoader.GetMetadata: ", x.toString() }));
			}
		}
		else if (StringFormatter.startsWith(bytesStr, xmpPrefix))
		{
			XmpReader s = new XmpReader(TextEncoding.getInstance());
			// Seeks past the prefix and its terminating zero, so the string holds only the packet
			// body.
			buffer.seek(xmpLen, 0);
			String xmpString = s.readString(buffer, (int)buffer.getLength() - xmpLen);

			XmpParser parser = new XmpParser(xmpString);
			xmpData[0] = parser.parse();
		}
	}

	/**
	 * The length field includes its own two bytes, so 0x0012 skips 16 more bytes.
	 */
	private static void skipSegment(SegmentReader reader)
	{
		int[] length = { 0 };
		reader.readUInt16(length);
		reader.skip(length[0] - 2);
	}

	// Walks the markers until the start of scan (0xDA) is found
	public static boolean containsEoi(ImageStream stream)
	{
		boolean result = false;

		// Returns false if the stream ends without an SOS.
		while (stream.getPosition() < stream.getLength())
		{
			byte marker = readMarker(stream);

			if (marker == (byte)0xDA)
			{
				result = true;
				break;
			}
			else
			{
				// Every marker other than SOS is assumed to carry a two-byte length that includes
				// itself. A relative seek (origin 1) of size − 2 jumps to the next marker; for
				// example, 00 10 skips 14 bytes. Stream end right after a marker throws
				// IncorrectFormatException.
				if (stream.getPosition() < stream.getLength())
				{
					int a = stream.readByte();
					int b = stream.readByte();
					int markerSize = (a << 8) | b;
					stream.seek(markerSize - 2, 1);
				}
				else
				{
					throw new IncorrectFormatException("Incorrect file format");
				}
			}
		}

		return result;
	}

	@Override
	public final LoadedImage load(ImageStream stream, DecodeContext parms)
	{
		return loadImage(stream, parms);
	}

	/**
	 * Returns whatever tryGetValue leaves in the slot, which starts as null.
	 */
	public static ItemList<Integer> findHuffmanTable(byte tableId, Dictionary2<Byte, ItemList<Integer>> scanTables)
	{
		ItemList[] pos1 = { null };
		scanTables.tryGetValue(tableId, pos1);
		return pos1[0];
	}

	private static boolean tryReadByte(ImageStream stream, byte[] cur)
	{
		// A result of -1 means end of stream: cur is zeroed and false is returned.
		int b = stream.readByte();
		if (b == -1)
		{
			cur[0] = 0;
			return false;
		}

		cur[0] = (byte)b;
		return true;
	}


	/**
	 * A JFIF marker decides 1 or 3 components as 0 or 3. Otherwise APP14's transform decides: 2
	 * with 4 components gives 5, 1 with 3 gives 3, and 0 gives 0, 2 or 4 for 1, 3 or 4 components;
	 * any other combination throws. Without APP14, 1 component gives 0, and component ids 1,2,3
	 * give 3 while the other listed id triple gives 2. Otherwise any sampling factor above 1 gives
	 * 3 or 5, and none gives 2 or 4.
	 */
	private static int detectColorFormat(FrameHeader frame, AdobeMarker marker, JfifMarker jfif, ColorProfile iccProfile,
		ExifContext ctx, ImageMetadata xmpData)
	{
		ComponentInfo[] components = frame.getComponents();
		int componentCount = frame.getComponents().length;

		if (jfif != null)
		{
			if (componentCount == 1)
			{
				return 0;
			}
			else if (componentCount == 3)
			{
				return 3;
			}
		}

		if (marker != null)
		{
			if ((marker.getTransform() & 0xFF) == 0x02 && componentCount == 4)
			{
				return 5;
			}
			else if ((marker.getTransform() & 0xFF) == 0x01 && componentCount == 3)
			{
				return 3;
			}
			else if ((marker.getTransform() & 0xFF) == 0x00)
			{
				if (componentCount == 1)
				{
					return 0;
				}
				else if (componentCount == 3)
				{
					return 2;
				}
				else if (componentCount == 4)
				{
					return 4;
				}
			}

			throw new UnsupportedColorException(frame, iccProfile, marker, jfif, ctx, xmpData);
		}
		else
		{
			if (componentCount == 1)
			{
				return 0;
			}
			else if (componentCount == 3)
			{
				if ((components[0].getId() & 0xFF) == 0x01 && (components[1].getId() & 0xFF) == 0x02 &&
					(components[2].getId() & 0xFF) == 0x03)
				{
					return 3;
				}
				else if ((components[0].getId() & 0xFF) == 0x52 && (components[1].getId() & 0xFF) == 0x47 &&
					(components[2].getId() & 0xFF) == 0x42)
				{
					return 2;
				}
			}
		}

		boolean hasSubsamplingFactor = false;

		for (int i = 0; i < componentCount; i++)
		{
			if ((components[i].getHorizontalFactor() & 0xFF) > 0x01 || (components[i].getVerticalFactor() & 0xFF) > 0x01)
			{
				hasSubsamplingFactor = true;
				break;
			}
		}

		if (hasSubsamplingFactor)
		{
			if (componentCount == 3)
			{
				return 3;
			}
			else if (componentCount == 4)
			{
				return 5;
			}
		}
		else
		{
			if (componentCount == 3)
			{
				return 2;
			}
			else if (componentCount == 4)
			{
				return 4;
			}
		}

		throw new UnsupportedColorException(frame, iccProfile, marker, jfif, ctx, xmpData);
	}

	// Records every stream position at which a marker occurs
	private static void addMarkerPosition(Dictionary2<Byte, ItemList<Integer>> tables, byte marker, int position)
	{
		ItemList[] found = { null };
		boolean missing = !tables.tryGetValue(Byte.valueOf(marker), found);
		ItemList<Integer> positions = found[0];
		// The first occurrence of a marker creates its list and later ones append to it, so the
		// positions stay in stream order.
		if (missing)
		{
			positions = new ItemList<Integer>();
			tables.addItem(Byte.valueOf(marker), positions);
		}
		positions.addItem(position);
	}

	/**
	 * Gives the frame an ImageSource view of the encoder it belongs to. All three members delegate
	 * to the wrapped JpegEncoder at call time, not at construction.
	 */
	private static class ImageFrameView implements ImageSource
	{
		private JpegEncoder frame;

		public ImageFrameView(JpegEncoder image)
		{
			frame = image;
		}


		@Override
		public final ImageBuffer getColorSpace()
		{
			return frame.getColorSpace();
		}


		@Override
		public final boolean isCached()
		{
			return frame.isCached();
		}

		@Override
		public final ImageBuffer getIccProfile()
		{
			return frame.getIccProfile();
		}

	}


}
