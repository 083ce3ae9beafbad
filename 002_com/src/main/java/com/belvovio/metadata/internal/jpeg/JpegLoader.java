/*
 * Parses a JPEG byte stream marker by marker, collects metadata, chooses a pixel decoder and wraps
 * the result in a JpegImage. loadImage, and the load entry point through it, calls parseJpeg.
 * Under the stream's lock, parseJpeg checks the two-byte start-of-image signature and then walks
 * the markers up to the start of scan. Along the way it records each marker's offset, reads APP0,
 * APP1 (Exif or XMP), APP2, APP14, comment and LSE segments, and skips the rest by length. Each
 * frame header passes the metadata gathered so far to one of three frame builders, which pick a
 * colour model through mapColorTransform or resolveColorType and register a configured decoder.
 * The marker-offset map is kept in a static field that each loadImage call replaces under a lock.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.imaging.shared.core.internal.codecs.JpegLsDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.ScanDecoder;
import com.belvovio.metadata.internal.imaging.shared.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.shared.core.internal.collections.PointList;
import com.belvovio.metadata.internal.jpeg.decoder.JpegProgressiveDecoder;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exceptions.DecoderException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exceptions.ErrorDetails;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.exif.ExifTagSet;
import com.belvovio.metadata.internal.exif.ExifReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.ColorFormat;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.ColorModel;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.DecodedImage;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.FrameContext;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.JpegDefaults;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.Segment;
import com.belvovio.metadata.internal.imaging.shared.core.internal.graphics.ThumbnailSource;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.holder.ObjectHolder;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegenums.JpegMarker;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegerrors.ColorFormatException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegerrors.ErrorReport;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegls.Band;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ColorInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ComponentInfo;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameHeader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.FrameMarker;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegls.LseParameters;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.MarkerStreamReader;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.ScanSegment;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegls.SegmentCollector;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegreaders.ColorInfoReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.jpegreaders.PixelConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.loading.DataSource;
import com.belvovio.metadata.internal.imaging.shared.core.internal.loading.ImageLoader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.logging.Log;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.imaging.shared.core.internal.ms.System.Text.ModuleMapper;
import com.belvovio.metadata.internal.imaging.shared.core.internal.options.DecodeOptions;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.shared.core.internal.system.ImageException;
import com.belvovio.metadata.internal.imaging.shared.core.internal.system.NotSupportedException;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.text.TextStreamReader;
import com.belvovio.metadata.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.tiff.TiffTagGroups;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.xmp2.XmpMetadataReader;

public class JpegLoader implements ImageLoader {
	/**
	 * Offsets of every marker seen by the latest loadImage call to store its map, keyed by marker
	 * byte; each load replaces the whole map and never merges into it.
	 */
	private static IntKeyMap<Byte, PointList<Integer>> markerOffsets = new IntKeyMap();
	/**
	 * Serialises the assignment to markerOffsets, so concurrent loadImage calls publish their maps
	 * one at a time.
	 */
	private static final Object lock = new Object();

	/**
	 * Reads an APP1 segment whose marker has already been consumed. The 16-bit length counts its
	 * own two bytes, so the payload is the length minus 2; a length of 30 gives 28 payload bytes.
	 * The loop keeps reading until that many bytes sit in the memory stream, because one read may
	 * return fewer bytes than asked. Running out of data, or a read returning zero or less, raises
	 * a DecoderException. parseApp1Payload then classifies the payload and fills slot 0 of one
	 * output array.
	 */
	public static void readApp1Segment(MarkerStreamReader reader, TiffImageWriter[] tiffImageWriter,
			XmpPacket[] xmpMetadata) {
		int[] sizeBuffer = new int[] { 0 };
		reader.readUInt16(sizeBuffer);
		int segmentSize = sizeBuffer[0];
		segmentSize -= 2;
		if (segmentSize < 0) {
			throw new DecoderException("Cannot parse file.", new ErrorDetails("Invalid segment length."));
		}
		MemorySegmentStream stream = new MemorySegmentStream();
		int totalBytesRead = 0;

		int bytesRead;
		for (int bytesCount = segmentSize; bytesCount > 0; bytesCount -= bytesRead) {
			byte[] buffer = new byte[segmentSize];
			if (reader.hasData()) {
				bytesRead = reader.read(buffer, 0, bytesCount);
			} else {
				throw new DecoderException("Cannot parse file.", new ErrorDetails("Not enough data in stream."));
			}

			if (bytesRead <= 0) {
				throw new DecoderException("Cannot parse file.", new ErrorDetails("Not enough data in stream."));
			}

			stream.write(buffer, 0, bytesRead);
			totalBytesRead += bytesRead;
		}

		parseApp1Payload(stream, tiffImageWriter, xmpMetadata);
	}

	/**
	 * Consumes two bytes and compares them with the start-of-image signature 0xFF 0xD8; the stream
	 * stays past those bytes whatever the result.
	 */
	public static boolean isJpeg(ByteStreamWriter stream) {
		int byte1 = stream.readUnsignedByte();
		int byte2 = stream.readUnsignedByte();
		return byte1 == 255 && byte2 == 216;
	}

	/**
	 * Parses the stream, builds the image from the parse result, then copies the preview,
	 * thumbnail, IPTC, XMP, Exif text and source info onto it. A non-null getExifXmp value
	 * replaces the getXmp value set just before it. The adapter is added to the listeners only
	 * after the image exists, because it reads from that image.
	 */
	public static JpegImage loadImage(ByteStreamWriter stream, Segment loadOptions) {
		JpegParseState parser = parseJpeg(stream, loadOptions);
		JpegImage image = JpegImage.fromSource(parser.getSource(), parser.getWidth(), parser.getHeight(),
				parser.getListeners());
		parser.getListeners().addListener(new JpegLoader.ImageSourceAdapter(image));
		Object syncLock = lock;
		synchronized (syncLock) {
			markerOffsets = parser.getMarkerOffsets();
		}

		image.setPreview(parser.getPreview());
		image.setThumbnail(parser.getThumbnail());
		image.setIptc(parser.getIptc());
		image.setXmp(parser.getXmp());
		if (parser.getExifXmp() != null) {
			image.setXmp(parser.getExifXmp());
		}
		String exifString = parser.getExifString();
		image.setExifString(exifString);
		if (loadOptions != null && loadOptions.getSourceInfo() != null) {
			image.setSourceInfo(loadOptions.getSourceInfo());
		}

		return image;
	}

	/**
	 * Holds the stream's lock for the whole parse, so the seek to offset 0 and every later read
	 * see one consistent position. Segments are handled strictly in file order, so a frame header
	 * only sees colour, APP14 and APP1 data that come before it. The loop stops at the first
	 * start-of-scan marker. Reaching end-of-image first, or meeting a malformed length, aborts
	 * with a DecoderException.
	 */
	public static JpegParseState parseJpeg(ByteStreamWriter stream, Segment loadOptions) {
		JpegParseState result = new JpegParseState();
		IntKeyMap markerOffsets = new IntKeyMap();
		SegmentCollector segmentCollector = new SegmentCollector();
		Object streamLock = stream.getLock();
		byte marker;
		synchronized (streamLock) {
			stream.seek(0L, 0);
			if (!isJpeg(stream)) {
				throw new DecoderException("Cannot parse file.", new ErrorDetails("Not a jpeg data."));
			}

			// The marker reader continues right after the two signature bytes that isJpeg
			// consumed.
			MarkerStreamReader reader = new MarkerStreamReader(stream);
			FrameHeader frame = new FrameHeader(reader);
			frame.setDecodeOptions((DecodeOptions) ObjectConverter.coerce(loadOptions, DecodeOptions.class));
			frame.setSegments(segmentCollector.getSegments());
			XmpPacket xmpMetadata = null;
			TiffImageWriter exif = null;
			ColorInfo colorInfo = null;
			Band band = null;
			// Only the start-of-scan case sets this; every other way out of the loop is an
			// exception.
			boolean readEnded = false;
			// Holds the bytes of the most recent comment segment; a later comment overwrites an
			// earlier one.
			byte[] commentData = null;

			while (!readEnded) {
				// Taken before the marker bytes, so each recorded offset points at the marker
				// itself.
				int segmentStart = reader.getPosition();
				marker = reader.readMarker();
				addMarkerOffset(markerOffsets, marker, segmentStart);
				// Markers arrive as signed bytes, so 0xC0 is -64, 0xE1 is -31, and so on.
				switch (marker) {
					// SOF0 and SOF1 (0xC0, 0xC1) both take the DCT path, and in both cases the
					// frame is read as -64.
					case -64:
					case -63:
						frame.setFrameMarker(FrameMarker.read(reader, (byte) -64));
						addDctFrame(result, loadOptions, frame, band, colorInfo, (TiffTagGroups) exif, xmpMetadata);
						break;
					// SOF2, progressive DCT.
					case -62:
						frame.setFrameMarker(FrameMarker.read(reader, (byte) -62));
						addDctFrame(result, loadOptions, frame, band, colorInfo, (TiffTagGroups) exif, xmpMetadata);
						break;
					// SOF3, lossless.
					case -61:
						frame.setFrameMarker(FrameMarker.read(reader, (byte) -61));
						addLosslessFrame(result, loadOptions, frame, band, colorInfo, (TiffTagGroups) exif, xmpMetadata);
						break;
					// The remaining SOF types (0xC5 to 0xC7, 0xC9 to 0xCB, 0xCD to 0xCF) are
					// rejected, and the message carries the marker's name.
					case -59:
					case -58:
					case -57:
					case -55:
					case -54:
					case -53:
					case -51:
					case -50:
					case -49:
						throw new DecoderException(StringUtils.format("Format {0} is not supported", new Object[]{
								TypeNames.nameOf(JpegMarker.class, marker)}), new ImageException());
					// APP1. Once both an Exif result and an XMP result exist, further APP1
					// segments are skipped unread.
					case -31:
						try {
							if (exif != null && xmpMetadata != null) {
								skipSegment(reader);
								break;
							}

							// One-element arrays serve as out-parameters, so readApp1Segment can
							// update either value while the untouched one keeps its earlier
							// result.
							TiffImageWriter[] tiffOut = new TiffImageWriter[]{exif};
							XmpPacket[] xmpOut = new XmpPacket[]{xmpMetadata};
							readApp1Segment(reader, tiffOut, xmpOut);
							exif = tiffOut[0];
							xmpMetadata = xmpOut[0];
						} catch (RuntimeException ex) {
							// an unreadable APP1 segment is ignored
						}
						break;
					// End of image before any start of scan means there is no pixel data; the
					// frame's components are attached to the error report.
					case -39:
						ErrorReport errorReport = new ErrorReport("Not enough data in stream.", 1);
						errorReport.setData(frame.getFrameMarker().getComponents());
						throw new DecoderException("Cannot parse file.", errorReport);
					// Start of scan ends header parsing. Only a JPEG-LS frame (0xF7) has its scan
					// header read here; for other frame types the reader is left at the scan
					// header.
					case -38:
						if (frame.getFrameMarker().getMarkerCode() == -9) {
							frame.addScan(ScanSegment.read(reader, frame.getFrameMarker()));
						}

						readEnded = true;
						break;
					// APP0: only the first one is parsed for colour information, and later ones
					// are skipped by length.
					case -32:
						if (colorInfo == null) {
							colorInfo = ColorInfoReader.readColorInfo(reader);
						} else {
							skipSegment(reader);
						}
						break;
					case -30:
						segmentCollector.readSegment(reader);
						break;
					// APP14: resolveColorType later uses its transform byte, and a later APP14
					// replaces an earlier one.
					case -18:
						band = Band.read(reader);
						break;
					case -17:
						skipSegment(reader);
						break;
					// SOF55 (0xF7), a JPEG-LS frame.
					case -9:
						frame.setFrameMarker(FrameMarker.read(reader, (byte) -9));
						addJpegLsFrame(result, loadOptions, frame, band, colorInfo, (TiffTagGroups) exif, xmpMetadata);
						break;
					// LSE segment: the two length bytes are skipped unchecked, then one type byte
					// selects the layout. Only type 1 is read; any other type aborts the parse.
					case -8:
						reader.skip(2);
						int index = 0;
						int[] intBuffer = new int[]{0};
						reader.readByte(intBuffer);
						int lseType = intBuffer[0];
						switch (lseType) {
							case 1:
								frame.setLseParameters(readLseParameters(reader));
								break;
							default:
								String msg = StringUtils.concat(new String[]{"Unknown/unsupported LSE type ",
										HexIntFormatter.toHex(lseType), " encountered. Only X'01' is supported."});
								throw new DecoderException(msg);
						}
						break;
					// Comment segment: the payload length is the stored length minus the two
					// length bytes, so 12 gives 10 bytes, read one byte at a time.
					case -2:
						int commentLength = 0;
						intBuffer = new int[]{0};
						reader.readUInt16(intBuffer);
						commentLength = intBuffer[0];
						commentLength -= 2;
						if (commentLength < 0) {
							throw new DecoderException("Cannot parse file.",
									new ErrorDetails("Invalid segment length."));
						}
						commentData = new byte[commentLength];
						for (int i = 0; i < commentLength; ++i) {
							index = 0;
							intBuffer = new int[]{0};
							reader.readByte(intBuffer);
							commentData[i] = (byte) intBuffer[0];
						}
						break;
					// Any other marker, such as quantisation or Huffman tables, is skipped by its
					// declared length.
					default:
						skipSegment(reader);
				}
			}

			// Stored only after the loop ends normally; an exception discards everything gathered
			// so far.
			result.setMarkerOffsets(markerOffsets);
			result.setColorInfo(colorInfo);
			result.setTiffWriter(exif);
			result.setTableReader(xmpMetadata);
			// Comment bytes are decoded with the default text mapping; with no comment, the
			// result's comment stays unset.
			if (commentData != null) {
				byte[] bytes = commentData;
				result.setComment(ModuleMapper.getDefault().decode(bytes, 0, bytes.length));
			}

			return result;
		}
	}

	/**
	 * Configures a baseline or progressive DCT decoder. The colour code comes from the caller's
	 * options when the load options coerce to DecodeOptions; otherwise it is inferred from the
	 * frame and the metadata seen so far. Width and height are masked to 16 bits so they read as
	 * unsigned: a stored short of -1 becomes 65535.
	 */
	private static void addDctFrame(JpegParseState result, Segment loadOptions, FrameHeader frame, Band band,
			ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmpMetadata) {
		ColorModel cm;
		result.setWidth(frame.getFrameMarker().getWidth() & '\uffff');
		result.setHeight(frame.getFrameMarker().getHeight() & '\uffff');
		DecodeOptions jpegOptions = ObjectConverter.coerce(loadOptions, DecodeOptions.class);
		int colorTransform = 0;
		if (jpegOptions != null) {
			colorTransform = mapColorTransform(jpegOptions.getColorTransform());
		} else {
			colorTransform = resolveColorType(frame.getFrameMarker(), band, colorInfo, frame.getThumbnailStream(),
					(TiffTagGroups) exif, xmpMetadata);
		}

		byte precision = frame.getFrameMarker().getPrecision();
		// Codes 1 and 2 both select YCbCr and are collapsed to 1 before being stored on the
		// decoder and the result; any code outside 0 to 5 aborts.
		switch (colorTransform) {
			case 0:
				cm = ColorModel.forGray(precision & 255);
				break;
			case 1:
			case 2:
				colorTransform = 1;
				cm = ColorModel.forYCbCr(precision & 255);
				break;
			case 3:
				cm = ColorModel.forRgb(precision & 255);
				break;
			case 4:
				cm = ColorModel.forCmyk(precision & 255);
				break;
			case 5:
				cm = ColorModel.forYcck(precision & 255);
				break;
			default:
				throw new NotSupportedException();
		}

		// The decoder starts with no listener, no restart interval and no data source. The row
		// buffer holds precision × components × width bits rounded up to bytes: 8-bit samples, 3
		// components and width 100 give (2400 + 7) / 8 = 300 bytes.
		JpegProgressiveDecoder decoder = new JpegProgressiveDecoder();
		decoder.setFrame(frame);
		decoder.setTransform(colorTransform);
		decoder.setFrameContext(new FrameContext());
		decoder.getConfig().setListener(null);
		decoder.getConfig().setRestartInterval(0);
		decoder.getConfig().setDataSource((DataSource) null);
		// row size in bytes, rounded up to whole bytes
		decoder.getConfig().setBufferSize(
				((precision & 255) * frame.getFrameMarker().getComponents().length * (frame.getFrameMarker().getWidth() & '\uffff')
						+ 7) / 8);
		decoder.getConfig().setColorModel(cm);
		// The converter receives the same coerced options, which may be null.
		PixelConverter converter = new PixelConverter(decoder, jpegOptions);
		result.addDecoder(converter);
		result.setColorTransform(colorTransform);
		// A non-empty thumbnail stream is rewound before wrapping, so the holder reads it from the
		// start; default JPEG settings are attached only in that case.
		if (frame.getThumbnailStream().length() > 0L) {
			frame.getThumbnailStream().seek(0L, 0);
			result.addHolder(new ObjectHolder(frame.getThumbnailStream()));
			result.setDefaults(JpegDefaults.getDefault());
		}

	}

	/**
	 * Follows the same steps as addDctFrame but uses a ScanDecoder, and its unsupported-colour
	 * error names the code.
	 */
	private static void addLosslessFrame(JpegParseState result, Segment loadOptions, FrameHeader frame,
			Band band, ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmpMetadata) {
		result.setWidth(frame.getFrameMarker().getWidth() & '\uffff');
		result.setHeight(frame.getFrameMarker().getHeight() & '\uffff');
		DecodeOptions jpegOptions = (DecodeOptions) ObjectConverter.coerce(loadOptions, DecodeOptions.class);
		int colorTransform = 0;
		if (jpegOptions != null) {
			colorTransform = mapColorTransform(jpegOptions.getColorTransform());
		} else {
			colorTransform = resolveColorType(frame.getFrameMarker(), band, colorInfo, frame.getThumbnailStream(),
					(TiffTagGroups) exif, xmpMetadata);
		}

		byte precision = frame.getFrameMarker().getPrecision();
		ColorModel cm;
		switch (colorTransform) {
			case 0:
				cm = ColorModel.forGray(precision & 255);
				break;
			case 1:
			case 2:
				colorTransform = 1;
				cm = ColorModel.forYCbCr(precision & 255);
				break;
			case 3:
				cm = ColorModel.forRgb(precision & 255);
				break;
			case 4:
				cm = ColorModel.forCmyk(precision & 255);
				break;
			case 5:
				cm = ColorModel.forYcck(precision & 255);
				break;
			default:
				throw new NotSupportedException(StringUtils.concat(new String[]{
						TypeNames.nameOf(ColorFormat.class, colorTransform), " color format is not supported yet."}));
		}

		ScanDecoder decoder = new ScanDecoder();
		decoder.setFrame(frame);
		decoder.setTransform(colorTransform);
		decoder.setFrameContext(new FrameContext());
		decoder.getConfig().setListener(null);
		decoder.getConfig().setRestartInterval(0);
		decoder.getConfig().setDataSource((DataSource) null);
		// Unlike the DCT path, this size is not divided by 8: 8-bit samples, 3 components and
		// width 100 give 2400.
		decoder.getConfig().setBufferSize(
				(frame.getFrameMarker().getPrecision() & 255) * frame.getFrameMarker().getComponents().length * (frame.getFrameMarker().getWidth() & '\uffff'));
		decoder.getConfig().setColorModel(cm);
		PixelConverter converter = new PixelConverter(decoder, jpegOptions);
		result.addDecoder(converter);
		result.setColorTransform(colorTransform);
		if (frame.getThumbnailStream().length() > 0L) {
			frame.getThumbnailStream().seek(0L, 0);
			result.addHolder(new ObjectHolder(frame.getThumbnailStream()));
			result.setDefaults(JpegDefaults.getDefault());
		}

	}

	/**
	 * Follows the same steps for a JPEG-LS frame, using JpegLsDecoder.
	 */
	private static void addJpegLsFrame(JpegParseState result, Segment loadOptions, FrameHeader frame,
			Band band, ColorInfo colorInfo, TiffTagGroups exif, XmpPacket xmpMetadata) {
		result.setWidth(frame.getFrameMarker().getWidth() & '\uffff');
		result.setHeight(frame.getFrameMarker().getHeight() & '\uffff');
		DecodeOptions jpegOptions = (DecodeOptions) ObjectConverter.coerce(loadOptions, DecodeOptions.class);
		int colorTransform = 0;
		if (jpegOptions != null) {
			colorTransform = mapColorTransform(jpegOptions.getColorTransform());
		} else {
			colorTransform = resolveColorType(frame.getFrameMarker(), band, colorInfo, frame.getThumbnailStream(), exif,
					xmpMetadata);
		}

		byte precision = frame.getFrameMarker().getPrecision();
		ColorModel cm;
		switch (colorTransform) {
			case 0:
				cm = ColorModel.forGray(precision & 255);
				break;
			case 1:
			case 2:
				colorTransform = 1;
				cm = ColorModel.forYCbCr(precision & 255);
				break;
			case 3:
				cm = ColorModel.forRgb(precision & 255);
				break;
			case 4:
				cm = ColorModel.forCmyk(precision & 255);
				break;
			case 5:
				cm = ColorModel.forYcck(precision & 255);
				break;
			default:
				throw new NotSupportedException();
		}

		JpegLsDecoder decoder = new JpegLsDecoder();
		decoder.setFrame(frame);
		decoder.setTransform(colorTransform);
		decoder.setFrameContext(new FrameContext());
		decoder.getConfig().setListener(null);
		decoder.getConfig().setRestartInterval(0);
		decoder.getConfig().setDataSource((DataSource) null);
		// Uses the same undivided bit-count size as the lossless path.
		decoder.getConfig().setBufferSize(
				(frame.getFrameMarker().getPrecision() & 255) * frame.getFrameMarker().getComponents().length * (frame.getFrameMarker().getWidth() & '\uffff'));
		decoder.getConfig().setColorModel(cm);
		PixelConverter converter = new PixelConverter(decoder, jpegOptions);
		result.addDecoder(converter);
		result.setColorTransform(colorTransform);
		if (frame.getThumbnailStream().length() > 0L) {
			frame.getThumbnailStream().seek(0L, 0);
			result.addHolder(new ObjectHolder(frame.getThumbnailStream()));
			result.setDefaults(JpegDefaults.getDefault());
		}

	}

	/**
	 * Reads five consecutive unsigned 16-bit values in this order: maximum sample value, three
	 * thresholds, then the reset interval. The segment length and type byte must already be
	 * consumed.
	 */
	private static LseParameters readLseParameters(MarkerStreamReader reader) {
		LseParameters lseParameters = new LseParameters();
		int[] shortBuffer = new int[]{0};
		reader.readUInt16(shortBuffer);
		int maxValue = shortBuffer[0];
		lseParameters.setMaxValue(maxValue);
		int threshold1 = 0;
		shortBuffer[0] = maxValue;
		reader.readUInt16(shortBuffer);
		threshold1 = shortBuffer[0];
		lseParameters.setThreshold1(threshold1);
		int threshold2 = 0;
		shortBuffer[0] = threshold1;
		reader.readUInt16(shortBuffer);
		threshold2 = shortBuffer[0];
		lseParameters.setThreshold2(threshold2);
		int threshold3 = 0;
		shortBuffer[0] = threshold2;
		reader.readUInt16(shortBuffer);
		threshold3 = shortBuffer[0];
		lseParameters.setThreshold3(threshold3);
		int resetInterval = 0;
		shortBuffer[0] = threshold3;
		reader.readUInt16(shortBuffer);
		resetInterval = shortBuffer[0];
		lseParameters.setResetInterval(resetInterval);
		return lseParameters;
	}

	/**
	 * Translates the caller's colour-transform option into the frame builders' internal code: 0→0,
	 * 1→3, 2→4, 3→5, 4→2, and any other value, such as 7, →1. Because the builders collapse 2 into
	 * 1, option 4 and out-of-range options both end up as YCbCr.
	 */
	private static int mapColorTransform(int colorTransform) {
		switch (colorTransform) {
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
	 * Decides the payload type from its first bytes. A payload longer than 29 bytes has 29 header
	 * bytes read; a shorter or exactly 29-byte payload has 6, so it can only be recognised as
	 * Exif. Exif parsing starts at offset 6, past the four-character identifier and two more
	 * bytes. XMP text runs from offset 29 to the end. Any other header leaves both outputs
	 * untouched.
	 */
	private static void parseApp1Payload(MemorySegmentStream stream, TiffImageWriter[] tiffImageWriter,
			XmpPacket[] xmpMetadata) {
		stream.seek(0L, 0);
		String header1 = "Exif";
		int bufLen1 = header1.length() + 2;
		// length of the XMP namespace header plus its terminating zero byte
		byte bufLen2 = 29;
		int headerLength = (int) stream.length() > bufLen2 ? bufLen2 : bufLen1;
		byte[] buffer = new byte[headerLength];
		stream.read(buffer, 0, buffer.length);
		String headerString = Encoding.getDefault().decode(buffer, 0, buffer.length);
		if (StringUtils.startsWith(headerString, header1)) {
			// Exif parse failures are logged here, not thrown.
			try {
				DataReader exifReader = ExifReader.parseExif(stream.toByteArray(), bufLen1);
				tiffImageWriter[0] = ExifReader.readMetadata(exifReader);
				// The modified flag records whether the parsed reader is an ExifTagSet.
				if (tiffImageWriter[0] != null) {
					tiffImageWriter[0]
							.setModified(ObjectConverter.isInstanceOf(exifReader, ExifTagSet.class));
				}
			} catch (RuntimeException ex) {
				Log.error(StringUtils
						.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ((Object) ex).toString()}));
			}
		} else if (StringUtils.startsWith(headerString, "http://ns.adobe.com/xap/1.0/")) {
			TextStreamReader textReader = new TextStreamReader(Encoding.getDefault());
			stream.seek(bufLen2, 0);
			String xmpString = textReader.readString(stream, (int) stream.length() - bufLen2);
			xmpMetadata[0] = (new XmpMetadataReader(xmpString)).parse();
		}

	}

	/**
	 * The 16-bit length includes its own two bytes: 18 skips 16 payload bytes, 2 skips nothing,
	 * and 0 or 1 is rejected.
	 */
	private static void skipSegment(MarkerStreamReader reader) {
		int[] shortBuffer = new int[]{0};
		reader.readUInt16(shortBuffer);
		if (shortBuffer[0] < 2) {
			throw new DecoderException("Cannot parse file.", new ErrorDetails("Invalid segment length."));
		}
		reader.skip(shortBuffer[0] - 2);
	}

	/**
	 * ImageLoader entry point; delegates to loadImage.
	 */
	public final DecodedImage load(ByteStreamWriter stream, Segment loadOptions) {
		return loadImage(stream, loadOptions);
	}

	/**
	 * Infers the internal colour code in priority order: APP0 colour info first, then the APP14
	 * transform, then component ids and sampling. With colour info present, 1 component gives 0
	 * and 3 give 3; other counts fall through to the later rules.
	 */
	public static int resolveColorType(FrameMarker frameMarker, Band band, ColorInfo colorInfo, ByteArrayStream stream,
			TiffTagGroups exif, XmpPacket xmpMetadata) {
		ComponentInfo[] componentsInfo = frameMarker.getComponents();
		int componentsCount = frameMarker.getComponents().length;
		if (colorInfo != null) {
			if (componentsCount == 1) {
				return 0;
			}

			if (componentsCount == 3) {
				return 3;
			}
		}

		// With an APP14 segment, its transform byte decides. Transform 2 with four components
		// gives 5, and 1 with three gives 3. Transform 0 gives 0, 2 or 4 for one, three or four
		// components. Any other combination throws without trying the id-based rules.
		if (band != null) {
			if ((band.getTransform() & 255) == 2 && componentsCount == 4) {
				return 5;
			}

			if ((band.getTransform() & 255) == 1 && componentsCount == 3) {
				return 3;
			}

			if ((band.getTransform() & 255) == 0) {
				if (componentsCount == 1) {
					return 0;
				}

				if (componentsCount == 3) {
					return 2;
				}

				if (componentsCount == 4) {
					return 4;
				}
			}

			throw new ColorFormatException(frameMarker, stream, band, colorInfo, exif, xmpMetadata);
		} else {
			// Without APP14, one component is gray; three components with ids 1, 2, 3 give 3.
			if (componentsCount == 1) {
				return 0;
			}

			if (componentsCount == 3) {
				if ((componentsInfo[0].getId() & 255) == 1 && (componentsInfo[1].getId() & 255) == 2
						&& (componentsInfo[2].getId() & 255) == 3) {
					return 3;
				}

				// component ids 'R', 'G', 'B'
				if ((componentsInfo[0].getId() & 255) == 82 && (componentsInfo[1].getId() & 255) == 71
						&& (componentsInfo[2].getId() & 255) == 66) {
					return 2;
				}
			}

			// Three components give 3 and four give 4 whether or not any component has a sampling
			// factor above 1. Other counts, such as 2, throw ColorFormatException.
			boolean hasSubsampling = false;

			for (int i = 0; i < componentsCount; ++i) {
				if ((componentsInfo[i].getHorizontalSampling() & 255) > 1
						|| (componentsInfo[i].getVerticalSampling() & 255) > 1) {
					hasSubsampling = true;
					break;
				}
			}

			if (hasSubsampling) {
				if (componentsCount == 3) {
					return 3;
				}

				if (componentsCount == 4) {
					return 4;
				}
			} else {
				if (componentsCount == 3) {
					return 3;
				}

				if (componentsCount == 4) {
					return 4;
				}
			}

			throw new ColorFormatException(frameMarker, stream, band, colorInfo, exif, xmpMetadata);
		}
	}

	/**
	 * Appends the offset to this marker's list, creating the list on first sight, so repeated
	 * markers keep every occurrence in file order. For example, two quantisation-table markers at
	 * 20 and 89 map to [20, 89].
	 */
	private static void addMarkerOffset(IntKeyMap<Byte, PointList<Integer>> markerOffsets, byte marker, int offset) {
		PointList<Integer> points[] = new PointList[] { null };
		boolean createNewList = !markerOffsets.tryGetValue(marker, points);
		PointList<Integer> pointList = points[0];
		if (createNewList) {
			pointList = new PointList();
			markerOffsets.put(marker, pointList);
		}

		pointList.add(offset);
	}

	/**
	 * Exposes the loaded image's preview, thumbnail and dirty flag to the listener list. Every
	 * getter reads the image at call time, so later setPreview or setThumbnail calls are visible.
	 */
	private static class ImageSourceAdapter implements ThumbnailSource {
		private JpegImage source;

		public ImageSourceAdapter(JpegImage source) {
			this.source = source;
		}

		public final ObjectHolder getPreview() {
			return this.source.getPreview();
		}

		public final boolean isDirty() {
			return this.source.isDirty();
		}

		public final ObjectHolder getThumbnail() {
			return this.source.getThumbnail();
		}
	}

}
