/*
 * Reads a JPEG stream's markers from the start-of-image pair up to the first start-of-scan marker
 * and builds a JpegImageData whose DataLoader wraps a baseline, lossless or JPEG-LS decoder. Along
 * the way it collects JFIF, Adobe, Exif, XMP, APP2 and comment data and the frame header. Each
 * frame's color type comes from the load options when they are JpegLoadOptions; otherwise
 * resolveColorType weighs JFIF, then the Adobe transform, then the component ids and count. Frame
 * setup runs as soon as its SOF marker is met, so only segments that come before it affect the
 * color type and profile. load turns the parsed data into a JpegEncoder, links the loader back to
 * it through FrameImageSource, and publishes the marker offsets to a static map shared by all
 * loads.
 */
package com.aspose.tasks.private_.jpeg;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.FormatNotSupportedException;
import com.aspose.tasks.private_.baseline.BaselineDecoder;
import com.aspose.tasks.private_.jpeg4.AdobeMarker;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.ExtendedInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.JfifMarker;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpeg4.JpegEncoder;
import com.aspose.tasks.private_.codec.MarkerReader;
import com.aspose.tasks.private_.jpeg4.MarkerState;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.errors.InnerException;
import com.aspose.tasks.private_.exif.ExifContext;
import com.aspose.tasks.private_.exif.ExifData2;
import com.aspose.tasks.private_.exifblocks.ExifBlock;
import com.aspose.tasks.private_.exifblocks.ExifTag;
import com.aspose.tasks.private_.prj.ExifParser;
import com.aspose.tasks.private_.imageio.ColorMap;
import com.aspose.tasks.private_.imageio.ColorSpace2;
import com.aspose.tasks.private_.imageio.ImageLoader;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.DecodeContext;
import com.aspose.tasks.private_.imaging.EncodedColorType;
import com.aspose.tasks.private_.imaging.codec.ImageSource;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.LoadedImage;
import com.aspose.tasks.private_.imaging.PixelFormat;
import com.aspose.tasks.private_.imaging.PixelLayout;
import com.aspose.tasks.private_.jpegerrors.ParseError;
import com.aspose.tasks.private_.jpegerrors.UnsupportedColorException;
import com.aspose.tasks.private_.loading.AppSegmentReader;
import com.aspose.tasks.private_.loading.DataLoader;
import com.aspose.tasks.private_.logging.Logger2;
import com.aspose.tasks.private_.lossless.JpegLsDecoder;
import com.aspose.tasks.private_.lossless.LosslessDecoder;
import com.aspose.tasks.private_.markers.MarkerType;
import com.aspose.tasks.private_.metadata.ImageMetadata;
import com.aspose.tasks.private_.ms.System.Text.DefaultEncoding;
import com.aspose.tasks.private_.ms.System.Text.Utf8Encoding;
import com.aspose.tasks.private_.options.JpegLoadOptions;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.sources.StreamSource;
import com.aspose.tasks.private_.streams.ByteStream;
import com.aspose.tasks.private_.streams.DataStream;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.textio.XmpReader;
import com.aspose.tasks.private_.xmp.XmpParser;

public class JpegLoader implements ImageLoader
{
	/**
	 * Marker offsets of the most recently loaded image, keyed by marker byte; each list holds the
	 * stream position of every occurrence in order. load replaces the whole map rather than
	 * merging into it.
	 */
	private static Dictionary2<Byte, ItemList<Integer>> markerValues = new Dictionary2<>();
	/**
	 * Lock object that load holds while swapping markerValues.
	 */
	private static final Object syncLock = new Object();

	/**
	 * Reads an APP1 segment body into memory and hands it to parseExifOrXmp, which fills slot 0 of
	 * exif or imageMetadata depending on the segment header. The one-element arrays act as
	 * out-parameters, so the caller keeps whatever the other slot held.
	 */
	public static void readApp1Segment(MarkerReader reader, ExifData2[] exif, ImageMetadata[] imageMetadata)
	{
		int itemCount = 0;
		int[] length = new int[] { 0 };
		reader.readUInt16(length);
		// The 16-bit length counts its own two bytes, so a stored 0x0010 leaves 14 payload bytes;
		// a stored value below 2 is rejected.
		length[0] -= 2;
		if (length[0] < 0)
			throw new ImageException2("Cannot parse file.", new InnerException("Invalid segment length."));
		ByteStream data = new ByteStream();
		int totalStored = 0;
		// reader.read may return fewer bytes than asked, so the loop repeats until the whole
		// payload is copied, and it throws if the stream runs out first.
		for (int remaining = length[0]; remaining > 0; remaining -= itemCount)
		{
			byte[] stream = new byte[length[0]];
			if (!reader.hasMoreData())
				throw new ImageException2("Cannot parse file.", new InnerException("Not enough data in stream."));
			itemCount = reader.read(stream, 0, remaining);
			data.write(stream, 0, itemCount);
			totalStored += itemCount;
		}
		parseExifOrXmp(data, exif, imageMetadata);
	}

	/**
	 * Consumes the first two bytes and returns true only for the start-of-image pair 0xFF 0xD8.
	 * The stream is left just past them, which parseJpeg relies on before it creates its
	 * MarkerReader.
	 */
	public static boolean isJpeg(ImageStream imageStream)
	{
		int header1 = imageStream.readByte();
		int header2 = imageStream.readByte();

		return header1 == 0xff && header2 == 0xd8;
	}

	/**
	 * Parses the headers, creates a JpegEncoder of the frame's size and color type over the
	 * frame's DataLoader, then copies JFIF, Exif, XMP, profile and comment onto it. Non-JPEG or
	 * unsupported data surfaces as ImageException2 from parseJpeg.
	 */
	public static JpegEncoder load(ImageStream imageStream, DecodeContext options)
	{
		JpegImageData imageData = parseJpeg(imageStream, options);
		JpegEncoder frame = JpegEncoder.create(imageData.getWidth(), imageData.getHeight(), imageData.getColorType(), imageData.getDataLoader());
		// The loader gets a back reference to the frame so it can ask it for the full image or the
		// thumbnail.
		imageData.getDataLoader().setImageSource(new FrameImageSource(frame));

		// Thread-safe update of the marker offsets
		synchronized (syncLock)
		{
			markerValues = imageData.getMarkers();
		}

		frame.setJfif(imageData.getJfif());
		frame.setExifData(imageData.getExifData());
		frame.setXmpData(imageData.getXmpData());
		frame.setColorProfile(imageData.getSourceProfile());

		frame.setColorProfile(imageData.getTargetProfile());
		frame.setComment(imageData.getComment());

		// Load settings are copied only when both the context and its settings are present; a null
		// options value is accepted throughout.
		if (options != null && options.getLoadSettings() != null)
			frame.setLoadSettings(options.getLoadSettings());

		return frame;
	}

	/**
	 * Walks markers in stream order, one per iteration, until start of scan; each SOF builds the
	 * decoder for its frame, and the other markers feed state that is passed to it. Holding the
	 * stream's sync root keeps the seek and all header reads together against other users of the
	 * same stream.
	 */
	public static JpegImageData parseJpeg(ImageStream imageStream, DecodeContext options)
	{
		JpegImageData imageData = new JpegImageData();
		Dictionary2<Byte, ItemList<Integer>> markers = new Dictionary2<Byte, ItemList<Integer>>();
		MarkerState markerFlags = new MarkerState();

		synchronized (imageStream.getSyncRoot())
		{
			// Rewinds so isJpeg checks the first two bytes of the file regardless of earlier
			// reads.
			imageStream.seek(0L, 0);

			if (!isJpeg(imageStream))
				throw new ImageException2("Cannot parse file.", new InnerException("Not a jpeg data."));

			MarkerReader reader = new MarkerReader(imageStream);
			JpegContext ctx = new JpegContext(reader);
			// asType yields null when options is not JpegLoadOptions, and the context then has no
			// options.
			ctx.setOptions(ColorRounding.asType(options, JpegLoadOptions.class));
			ctx.setProfileStream(markerFlags.getProfileStream());

			ImageMetadata metadata = null;
			ExifData2 exif = null;
			JfifMarker jfifMarker = null;
			AdobeMarker adobeMarker = null;
			boolean sosFound = false;
			byte[] comment = null;

			while (!sosFound)
			{
				int code = reader.getPosition(); // Position of the marker, recorded per marker code.
				byte markerByte = reader.readMarker(); // Read marker
				// Every marker, including ones later skipped or rejected, is logged with its
				// position before it is handled.
				recordMarker(markers, markerByte, code);
				switch (markerByte)
				{
					// Signed marker bytes: -64 is 0xC0, -63 is 0xC1 and -62 is 0xC2; all three
					// take the baseline decoder path.
					case -64:
						ctx.setFrameHeader(FrameHeader.read(reader, (byte) -64));
						addJpegFrame(imageData, options, ctx, adobeMarker, jfifMarker, exif, metadata);
						break;
					case -63:
						ctx.setFrameHeader(FrameHeader.read(reader, (byte) -64));
						addJpegFrame(imageData, options, ctx, adobeMarker, jfifMarker, exif, metadata);
						break;
					case -62:
						ctx.setFrameHeader(FrameHeader.read(reader, (byte) -62));
						addJpegFrame(imageData, options, ctx, adobeMarker, jfifMarker, exif, metadata);
						break;
					// 0xC3 builds a LosslessDecoder frame.
					case -61:
						ctx.setFrameHeader(FrameHeader.read(reader, (byte) -61));
						addLosslessFrame(imageData, options, ctx, adobeMarker, jfifMarker, exif, metadata);
						break;
					// The SOF markers 0xC5–0xC7, 0xC9–0xCB and 0xCD–0xCF are rejected, named
					// through MarkerType in the message.
					case -59:
					case -58:
					case -57:
					case -55:
					case -54:
					case -53:
					case -51:
					case -50:
					case -49:
						throw new ImageException2(StringFormatter.format("Format {0} is not supported",
							new Object[] {EnumHelper.getName(MarkerType.class, markerByte)}), new FormatNotSupportedException());
					// Start of scan (0xDA) ends the loop. Only for a JPEG-LS frame (0xF7) is the
					// scan header parsed here; otherwise the reader stays just past the marker.
					case -38:
						if (ctx.getFrameHeader().getMarker() == -9)
							ctx.setScanHeader(ScanHeader.read(reader, ctx.getFrameHeader()));
						sosFound = true;
						break;
					// End of image (0xD9) before any scan means no image data, reported as a
					// ParseError carrying the frame's components.
					case -39:
						var ex = new ParseError("Not enough data in stream.", 1);
						ex.setComponents(ctx.getFrameHeader().getComponents());
						throw new ImageException2("Cannot parse file.", ex);
					// APP0: the first segment is read as JFIF, and later ones are skipped.
					case -32:
						if (jfifMarker == null)
							jfifMarker = AppSegmentReader.readJfif(reader);
						else
							skipSegment(reader);
						break;
					// APP1 is read until both Exif and XMP are present; while one is still
					// missing, a later segment of the kind already seen replaces it. Any exception
					// in the segment is swallowed, and the values held before it remain.
					case -31:
						try
						{
							if (exif != null && metadata != null)
							{
								skipSegment(reader);
								break;
							}

							var exifHolder = new ExifData2[] {exif};
							var imageMetadataHolder = new ImageMetadata[] {metadata};
							readApp1Segment(reader, exifHolder, imageMetadataHolder);
							exif = exifHolder[0];
							metadata = imageMetadataHolder[0];
						}
						catch (RuntimeException wrongExf)
						{
							// A damaged APP1 segment is ignored.
						}

						break;
					// APP2 goes to markerFlags, whose profile stream the context shares.
					case -30:
						markerFlags.readApp2(reader);
						break;
					// APP14 sets the Adobe marker, and a later one replaces it.
					case -18:
						adobeMarker = AdobeMarker.read(reader);
						break;
					// APP15 and 0xFF are skipped by their length field.
					case -17:
						skipSegment(reader);
						break;
					case -1:
						skipSegment(reader);
						break;
					// 0xF7 starts a JPEG-LS frame decoded by JpegLsDecoder.
					case -9:
						ctx.setFrameHeader(FrameHeader.read(reader, (byte) -9));
						addJpegLsFrame(imageData, options, ctx, adobeMarker, jfifMarker, exif, metadata);
						break;
					// 0xF8: the two length bytes are skipped unread, then the ID byte must be 1,
					// and the five 16-bit parameters that follow are stored in the context.
					case -8:
						reader.skip(2);

						int[] lseType = new int[] { 0 };
						reader.readByte(lseType);
						if (lseType[0] != 0x01)
							throw new ImageException2(StringFormatter.concat(new String[] {"Unknown/unsupported LSE type ",
								IntegerFormat.format(lseType[0]), " encountered. Only X'01' is supported."}));
						ctx.setExtendedInfo(readExtendedInfo(reader));
						break;
					// COM (0xFE): the payload is copied byte by byte. A later comment replaces an
					// earlier one, and a zero-length comment yields an empty string.
					case -2:
						int[] commentLen = new int[] { 0 };
						reader.readUInt16(commentLen);
						commentLen[0] -= 2;
						if (commentLen[0] < 0)
							throw new ImageException2("Cannot parse file.", new InnerException("Invalid segment length."));
						comment = new byte[commentLen[0]];
						for (int k = 0; k < commentLen[0]; k++)
						{
							int[] b = new int[] { 0 };
							reader.readByte(b);
							comment[k] = (byte) b[0];
						}

						break;
					// Any other marker, such as 0xC4 or 0xDB, is skipped by its length here.
					default:
						skipSegment(reader);
						break;

				}
			}

			// These are stored only once start of scan is reached, so any throw above leaves
			// imageData without them.
			imageData.setMarkers(markers);
			imageData.setJfif(jfifMarker);
			imageData.setExifData(exif);
			imageData.setXmpData(metadata);
			if (comment != null)
				imageData.setComment(DefaultEncoding.getInstance().getString(comment, 0, comment.length));
		}

		return imageData;
	}

	/**
	 * Configures a BaselineDecoder for a 0xC0–0xC2 frame and attaches it to imageData. Because it
	 * runs when the SOF is read, it sees only the JFIF, Adobe, Exif, XMP and profile data that
	 * came earlier.
	 */
	private static void addJpegFrame(JpegImageData imageData, DecodeContext options,
		JpegContext ctx, AdobeMarker adobeMarker, JfifMarker jfifMarker, ExifContext exifCtx,
		ImageMetadata metadata)
	{
		// Masking reads the 16-bit header size as unsigned.
		imageData.setWidth((ctx.getFrameHeader().getWidth() & 0xffff));
		imageData.setHeight(ctx.getFrameHeader().getHeight() & 0xffff);

		JpegLoadOptions imageOptions = ColorRounding.asType(options, JpegLoadOptions.class);

		// Color codes used here are 0 gray, 1 and 2 RGB, 3 YCbCr, 4 CMYK and 5 YCCK; load options
		// take priority over the file's own markers.
		int colorType;
		if (imageOptions != null)
			colorType = mapColorTransform(imageOptions.getColorTransform());
		else
			colorType = resolveColorType(ctx.getFrameHeader(), adobeMarker, jfifMarker, ctx.getProfileStream(), exifCtx, metadata);

		PixelFormat componentColorFormat;
		byte bitDepth = ctx.getFrameHeader().getPrecision();
		switch (colorType)
		{
			case 0:
				componentColorFormat = PixelFormat.grayscale(bitDepth & 0xff);
				break;
			case 1:
			case 2:
				componentColorFormat = PixelFormat.rgb(bitDepth & 0xff);
				// Code 2 (RGB found from markers or from transform 4) is stored as 1, so later
				// stages see a single RGB code.
				colorType = 1;
				break;
			case 3:
				componentColorFormat = PixelFormat.yCbCr(bitDepth & 0xff);
				break;
			case 4:
				componentColorFormat = PixelFormat.cmyk(bitDepth & 0xff);
				break;
			case 5:
				componentColorFormat = PixelFormat.ycck(bitDepth & 0xff);
				break;
			default:
				throw new ArgumentException2();
		}

		var jpegFrameDecoder = new BaselineDecoder();
		jpegFrameDecoder.setContext(ctx);
		jpegFrameDecoder.setColorType(colorType);
		jpegFrameDecoder.setPixelLayout(new PixelLayout());
		jpegFrameDecoder.getPixelLayout().setColorMap((ColorMap) null);
		jpegFrameDecoder.getPixelLayout().setOffset(0);
		jpegFrameDecoder.getPixelLayout().setColorSpace((ColorSpace2) null);
		// Stride in bytes, rounded up to whole bytes: 8 bits × 3 components × width 100 gives
		// (2400 + 7) / 8 = 300.
		jpegFrameDecoder.getPixelLayout().setStride(
			((bitDepth & 0xff) * ctx.getFrameHeader().getComponents().length * (ctx.getFrameHeader().getWidth() & 0xffff) + 7) /
				8);
		jpegFrameDecoder.getPixelLayout().setPixelFormat(componentColorFormat);

		imageData.setDataLoader(new DataLoader(jpegFrameDecoder, imageOptions));

		imageData.setColorType(colorType);
		// The profile is used only if the profile stream holds data. It is rewound so StreamSource
		// reads from its start, and the target becomes the registry default.
		if (ctx.getProfileStream().getLength() > 0L)
		{
			ctx.getProfileStream().seek(0L, 0);
			imageData.setSourceProfile(new StreamSource(ctx.getProfileStream()));
			imageData.setTargetProfile(ColorSpaceRegistry.getDefaultProfile());
		}
	}

	/**
	 * Same setup as addJpegFrame, but for a 0xC3 frame with a LosslessDecoder; an unsupported code
	 * names its EncodedColorType in the exception.
	 */
	private static void addLosslessFrame(JpegImageData imageData, DecodeContext options,
		JpegContext ctx, AdobeMarker adobeMarker, JfifMarker jfifMarker, ExifContext exifCtx,
		ImageMetadata metadata)
	{
		imageData.setWidth((ctx.getFrameHeader().getWidth() & 0xffff));
		imageData.setHeight(ctx.getFrameHeader().getHeight() & 0xffff);

		JpegLoadOptions imageOptions = ColorRounding.asType(options, JpegLoadOptions.class);

		int colorType;
		if (imageOptions != null)
			colorType = mapColorTransform(imageOptions.getColorTransform());
		else
			colorType = resolveColorType(ctx.getFrameHeader(), adobeMarker, jfifMarker, ctx.getProfileStream(), exifCtx, metadata);

		PixelFormat componentColorFormat;
		byte bitDepth = ctx.getFrameHeader().getPrecision();
		switch (colorType)
		{
			case 0:
				componentColorFormat = PixelFormat.grayscale(bitDepth & 0xff);
				break;
			case 1:
			case 2:
				componentColorFormat = PixelFormat.rgb(bitDepth & 0xff);
				colorType = 1;
				break;
			case 3:
				componentColorFormat = PixelFormat.yCbCr(bitDepth & 0xff);
				break;
			case 4:
				componentColorFormat = PixelFormat.cmyk(bitDepth & 0xff);
				break;
			case 5:
				componentColorFormat = PixelFormat.ycck(bitDepth & 0xff);
				break;
			default:
				throw new ArgumentException2(StringFormatter.concat(new String[] {
					EnumHelper.getName(EncodedColorType.class, colorType), " color format is not supported yet."}));
		}

		var jpegFrameDecoder = new LosslessDecoder();
		jpegFrameDecoder.setContext(ctx);
		jpegFrameDecoder.setColorType(colorType);
		jpegFrameDecoder.setPixelLayout(new PixelLayout());
		jpegFrameDecoder.getPixelLayout().setColorMap((ColorMap) null);
		jpegFrameDecoder.getPixelLayout().setOffset(0);
		jpegFrameDecoder.getPixelLayout().setColorSpace((ColorSpace2) null);
		// Here the stride is not divided by 8: 8 bits × 3 components × width 100 gives 2400.
		jpegFrameDecoder.getPixelLayout().setStride(
			(ctx.getFrameHeader().getPrecision() & 0xff) * ctx.getFrameHeader().getComponents().length * (ctx.getFrameHeader().getWidth() & 0xffff));
		jpegFrameDecoder.getPixelLayout().setPixelFormat(componentColorFormat);

		imageData.setDataLoader(new DataLoader(jpegFrameDecoder, imageOptions));

		imageData.setColorType(colorType);
		if (ctx.getProfileStream().getLength() > 0L)
		{
			ctx.getProfileStream().seek(0L, 0);
			imageData.setSourceProfile(new StreamSource(ctx.getProfileStream()));
			imageData.setTargetProfile(ColorSpaceRegistry.getDefaultProfile());
		}
	}

	/**
	 * Same setup for a 0xF7 frame with a JpegLsDecoder, whose context may already hold
	 * ExtendedInfo from an earlier 0xF8 segment.
	 */
	private static void addJpegLsFrame(JpegImageData imageData, DecodeContext options,
		JpegContext ctx, AdobeMarker adobeMarker, JfifMarker jfifMarker, ExifContext exifCtx,
		ImageMetadata metadata)
	{
		imageData.setWidth((ctx.getFrameHeader().getWidth() & 0xffff));
		imageData.setHeight(ctx.getFrameHeader().getHeight() & 0xffff);

		JpegLoadOptions imageOptions = ColorRounding.asType(options, JpegLoadOptions.class);

		int colorType;
		if (imageOptions != null)
			colorType = mapColorTransform(imageOptions.getColorTransform());
		else
			colorType = resolveColorType(ctx.getFrameHeader(), adobeMarker, jfifMarker, ctx.getProfileStream(), exifCtx, metadata);

		PixelFormat componentColorFormat;
		byte bitDepth = ctx.getFrameHeader().getPrecision();
		switch (colorType)
		{
			case 0:
				componentColorFormat = PixelFormat.grayscale(bitDepth & 0xff);
				break;
			case 1:
			case 2:
				componentColorFormat = PixelFormat.rgb(bitDepth & 0xff);
				colorType = 1;
				break;
			case 3:
				componentColorFormat = PixelFormat.yCbCr(bitDepth & 0xff);
				break;
			case 4:
				componentColorFormat = PixelFormat.cmyk(bitDepth & 0xff);
				break;
			case 5:
				componentColorFormat = PixelFormat.ycck(bitDepth & 0xff);
				break;
			default:
				throw new ArgumentException2();
		}

		var jpegFrameDecoder = new JpegLsDecoder();
		jpegFrameDecoder.setContext(ctx);
		jpegFrameDecoder.setColorType(colorType);
		jpegFrameDecoder.setPixelLayout(new PixelLayout());
		jpegFrameDecoder.getPixelLayout().setColorMap((ColorMap) null);
		jpegFrameDecoder.getPixelLayout().setOffset(0);
		jpegFrameDecoder.getPixelLayout().setColorSpace((ColorSpace2) null);
		// Same undivided stride as the lossless path.
		jpegFrameDecoder.getPixelLayout().setStride(
			(ctx.getFrameHeader().getPrecision() & 0xff) * ctx.getFrameHeader().getComponents().length * (ctx.getFrameHeader().getWidth() & 0xffff));
		jpegFrameDecoder.getPixelLayout().setPixelFormat(componentColorFormat);

		imageData.setDataLoader(new DataLoader(jpegFrameDecoder, imageOptions));

		imageData.setColorType(colorType);
		if (ctx.getProfileStream().getLength() > 0L)
		{
			ctx.getProfileStream().seek(0L, 0);
			imageData.setSourceProfile(new StreamSource(ctx.getProfileStream()));
			imageData.setTargetProfile(ColorSpaceRegistry.getDefaultProfile());
		}
	}

	/**
	 * Reads five consecutive 16-bit values in a fixed order: maximum sample value, thresholds 1 to
	 * 3, then reset.
	 */
	private static ExtendedInfo readExtendedInfo(MarkerReader reader)
	{
		int length = 0;
		ExtendedInfo info = new ExtendedInfo();

		int[] temp = new int[] { 0 };
		reader.readUInt16(temp);
		length = temp[0];
		info.setMaxValue(length);

		reader.readUInt16(temp);
		length = temp[0];
		info.setThreshold1(length);

		reader.readUInt16(temp);
		length = temp[0];
		info.setThreshold2(length);

		reader.readUInt16(temp);
		length = temp[0];
		info.setThreshold3(length);

		reader.readUInt16(temp);
		length = temp[0];
		info.setReset(length);

		return info;
	}

	/**
	 * Maps the options' color transform to this file's color codes: 0→0 gray, 1→3 YCbCr, 2→4 CMYK,
	 * 3→5 YCCK, 4→2 RGB (later stored as 1), and any other value→1 RGB.
	 */
	private static int mapColorTransform(int transform)
	{
		switch (transform)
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
	 * Rewinds the buffered APP1 body, reads a header prefix and decides by that prefix whether it
	 * holds Exif or XMP; any other prefix leaves both slots untouched.
	 */
	private static void parseExifOrXmp(ByteStream stream, ExifData2[] exifData, ImageMetadata[] imageMetadata)
	{
		stream.seek(0L, 0);

		String exifStr = "Exif";
		int exifHeaderLen = exifStr.length() + 2;
		String xmpStr = "http://ns.adobe.com/xap/1.0/";
		int xmpHeaderLen = xmpStr.length() + 1;

		// Reads the XMP header length (the 28-character namespace string plus one byte, 29 bytes)
		// when the body is longer than that, else only 6 bytes ("Exif" plus two). An Exif body
		// longer than 29 bytes still starts with "Exif", so it matches below.
		int headerLen = (int) stream.getLength() > xmpHeaderLen ? xmpHeaderLen : exifHeaderLen;
		byte[] headers = new byte[headerLen];
		stream.read(headers, 0, headers.length);

		String header = Utf8Encoding.getInstance().getString(headers, 0, headers.length);
		if (StringFormatter.startsWith(header, exifStr))
		{
			try
			{
				// Exif parsing starts after the 6-byte header. A failure is only logged at debug
				// level.
				ExifBlock eData = ExifParser.readBlock(stream.asStream(), exifHeaderLen);
				exifData[0] = ExifParser.createExifData(eData);
				if (exifData[0] != null)
					exifData[0].setTagged(ColorRounding.isType(eData, ExifTag.class));
			}
			catch (RuntimeException e)
			{
				Logger2.debug(StringFormatter.concat(new String[] {"Exception on JpegLoader.GetMetadata: ", e.toString()}));
			}
		}
		else if (StringFormatter.startsWith(header, xmpStr))
		{
			XmpReader reader = new XmpReader(Utf8Encoding.getInstance());
			// XMP text is read as UTF-8 from just after the header to the end of the body and
			// parsed into ImageMetadata. Errors here propagate to the caller, which in parseJpeg
			// discards them.
			stream.seek(xmpHeaderLen, 0);
			String metadata = reader.readString(stream, (int) stream.getLength() - xmpHeaderLen);
			imageMetadata[0] = new XmpParser(metadata).parse();
		}
	}

	/**
	 * Skips a segment whose 16-bit length includes its own two bytes; a length of 2 skips nothing,
	 * and anything under 2 is rejected.
	 */
	private static void skipSegment(MarkerReader reader)
	{
		int[] temp = new int[] { 0 };
		reader.readUInt16(temp);
		int len = temp[0];
		len -= 2;
		if (len < 0)
			throw new ImageException2("Cannot parse file.", new InnerException("Invalid segment length."));
		reader.skip(len);
	}

	/**
	 * ImageLoader entry point that delegates to load, whose JpegEncoder serves as the LoadedImage.
	 */
	@Override
	public final LoadedImage loadImage(ImageStream imageStream, DecodeContext context)
	{
		return load(imageStream, context);
	}

	/**
	 * Adapter exposing the frame's full image and thumbnail through ImageSource; each call is
	 * forwarded to the frame at the time it is made.
	 */
	private static class FrameImageSource implements ImageSource
	{
		private JpegEncoder frame;

		public FrameImageSource(JpegEncoder frame)
		{
			this.frame = frame;
		}

		@Override
		public final StreamSource getFullImage()
		{
			return frame.getFullImage();
		}

		@Override
		public final boolean hasThumbnail()
		{
			return frame.hasThumbnail();
		}

		@Override
		public final StreamSource getThumbnail()
		{
			return frame.getThumbnail();
		}
	}

	/**
	 * Chooses a color code (0 gray, 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK) from, in order, a JFIF marker,
	 * an Adobe transform, then component ids and count. It throws UnsupportedColorException for
	 * combinations it cannot place.
	 */
	public static int resolveColorType(FrameHeader header, AdobeMarker adobeMarker, JfifMarker jfifMarker,
		DataStream jpegLsUserOptions, ExifContext exifContext, ImageMetadata metadata)
	{
		ComponentInfo[] components = header.getComponents();
		final int numberOfComponents = header.getComponents().length;

		// JFIF decides only for 1 or 3 components; other counts fall through to the Adobe and id
		// checks.
		if (jfifMarker != null)
		{
			if (numberOfComponents == 1)
				return 0;

			if (numberOfComponents == 3)
				return 3;
		}

		// When an Adobe marker is present, the result must come from its transform. For example,
		// transform 0 with 4 components gives CMYK, while transform 2 with 3 components throws
		// instead of falling through.
		if (adobeMarker != null)
		{
			if ((adobeMarker.getTransform() & 0xff) == 2 &&
				numberOfComponents == 4)
				return 5;
			if ((adobeMarker.getTransform() & 0xff) == 1 &&
				numberOfComponents == 3)
				return 3;
			if ((adobeMarker.getTransform() & 0xff) == 0)
			{
				if (numberOfComponents == 1)
					return 0;
				if (numberOfComponents == 3)
					return 2;
				if (numberOfComponents == 4)
					return 4;
			}

			throw new UnsupportedColorException(header, jpegLsUserOptions,
				adobeMarker, jfifMarker, exifContext, metadata);
		}

		if (numberOfComponents == 1)
			return 0;
		// Without JFIF or Adobe, component ids 1, 2, 3 in that order mean YCbCr, and ids 0x52,
		// 0x47, 0x42 mean RGB.
		if (numberOfComponents == 3 &&
			(components[0].getId() & 0xff) == 1 && (components[1].getId() & 0xff) == 2 &&
			(components[2].getId() & 0xff) == 3)
			return 3;
		if (numberOfComponents == 3 &&
			(components[0].getId() & 0xff) == 0x52 && (components[1].getId() & 0xff) == 0x47 &&
			(components[2].getId() & 0xff) == 0x42)
			return 2;

		// Whatever the sampling factors, 3 components yield YCbCr and 4 yield CMYK; any other
		// count, such as 2, reaches the throw.
		boolean subsampled = false; // Subsampled
		for (int i = 0; i < numberOfComponents; i++)
		{
			if ((components[i].getHorizontalFactor() & 0xff) > 1 || (components[i].getVerticalFactor() & 0xff) > 1)
			{
				subsampled = true;
				break;
			}
		}

		if (subsampled)
		{
			if (numberOfComponents == 3)
				return 3;
			if (numberOfComponents == 4)
				return 4;
		}
		else
		{
			if (numberOfComponents == 3)
				return 3;
			if (numberOfComponents == 4)
				return 4;
		}

		throw new UnsupportedColorException(
			header, jpegLsUserOptions, adobeMarker, jfifMarker, exifContext, metadata);
	}

	/**
	 * Appends offset to the list for marker, creating and registering the list the first time that
	 * marker is seen, so a repeated marker keeps all its positions in stream order.
	 */
	private static void recordMarker(Dictionary2<Byte, ItemList<Integer>> markers, byte marker, int offset)
	{
		ItemList<Integer>[] registeredOffsets = new ItemList[1];
		boolean markerAdded = !markers.tryGetValue(Byte.valueOf(marker), registeredOffsets);
		registeredOffsets[0] = markerAdded ? new ItemList<Integer>() : registeredOffsets[0];

		if (markerAdded)
			markers.addItem(Byte.valueOf(marker), registeredOffsets[0]);

		registeredOffsets[0].addItem(offset);
	}
}
