/*
 * Walks a JPEG stream from its start-of-image marker through its marker segments and stops at the
 * first start-of-scan marker, collecting frame size, color space, JFIF, Adobe, EXIF, APP2 and
 * comment data on the way. parseHeaderData drives that loop through a ScanDecoder whose context
 * owns the segment reader, and parseJpeg turns the resulting JpegHeaderData into a JpegImage that
 * its frame points back to. Markers are compared as signed bytes, so 0xE0 appears as -32 and 0xDA
 * as -38. readMarker, isJpegStart, skipSegment and findStartOfScan also work straight on a
 * StreamReader.
 */
package com.belvovio.metadata.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.core.codecs.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.DefaultStreams;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.Image;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.ImageInfo;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.LoadOptions;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.common.StreamReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.decoding.ScanDecoder;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.errors.ImageParseException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exif.ExifData;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exifreaders.BigEndianExifReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.exifreaders.ExifReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.formats.ImageReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.helpers.Operators;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.AdobeSegment;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.ApplicationSegments;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.JfifSegment;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.JpegFrame;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.SegmentDataProvider;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpeg.SegmentReader;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.jpegmarkers.JpegMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.options.JpegOptions;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.streams.StreamContainer;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.text.AsciiEncoding;
import com.belvovio.metadata.internal.imaging.core.codecs.internal.text.DefaultEncoding;
import com.belvovio.metadata.internal.imaging.core.codecs.system.io.MemoryStream;

public class JpegParser implements ImageReader
{
	protected JfifSegment getSegment()
	{
		return segment;
	}

	protected void setSegment(JfifSegment value)
	{
		segment = value;
	}

	private JfifSegment segment;

	/**
	 * Reads the marker.
	 * 
	 * @param reader
	 *          The stream reader.
	 * @return Returns marker type.
	 */
	public static byte readMarker(StreamReader reader)
	{
		// Worked case: for the bytes 00 FF FF D8 the 00 is dropped, the run of FFs is skipped, and
		// D8 is returned if JpegMarker defines it.
		byte buffer = 0x00;

		byte[] tempVar = new byte[] { buffer };
		boolean bEOF = !tryReadByte(reader, tempVar);
		buffer = tempVar[0];
		if (bEOF)
		{
			// End of stream before any byte is read ends the search with -1.
			return -1;
		}
		// Discard non - 0xFF's
		while (Operators.castToInt(Byte.valueOf(buffer), 6) != 0xFF)
		{
			tempVar[0] = buffer;
			bEOF = !tryReadByte(reader, tempVar);
			buffer = tempVar[0];
			if (bEOF)
			{
				return -1;
			}
		}
		// Skip repeated 0xFFs
		do
		{
			// Entered with buffer holding 0xFF, so this always reads at least one byte past it;
			// any further 0xFF fill bytes are consumed here.
			tempVar[0] = buffer;
			bEOF = !tryReadByte(reader, tempVar);
			buffer = tempVar[0];
			if (bEOF)
			{
				return -1;
			}
		} while (Operators.castToInt(Byte.valueOf(buffer), 6) == 0xFF);

		// The loop leaves a byte other than 0xFF, so -1 here means either end of stream or a byte
		// that is not a defined JpegMarker value.
		return com.belvovio.metadata.internal.imaging.core.codecs.system.Enum.isDefined(Operators.typeOf(JpegMarker.class), buffer) ? buffer : -1;
	}

	/**
	 * Reads one APP1 segment from its length field onward, copies the payload into memory and
	 * parses it as EXIF; returns null when the payload does not begin with "Exif" or the EXIF
	 * parser throws, but throws ImageParseException for a length below 2 or a payload cut short.
	 */
	public static ExifData readExifMetadata(SegmentReader segmentData)
	{
		int length = 0;
		int[] tempVar = new int[] { length };
		segmentData.readUInt16(tempVar);
		length = tempVar[0];
		if (length < 2)
		{
			throw new ImageParseException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
		}
		// For a stored length of 0x0010 the payload is 16 - 2 = 14 bytes.
		length -= 2; // Exclude the 2 length bytes
		byte[] exifBytes;
		MemoryStream ms = new MemoryStream();
		int fetchedBytes = 0;
		while (length > 0)
		{
			// Sized to what is still missing, so a short read on one pass only asks for the
			// remainder on the next.
			exifBytes = new byte[length];
			if (!segmentData.hasData())
			{
				throw new ImageParseException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
			}
			fetchedBytes = segmentData.read(exifBytes, length);
			ms.write(exifBytes, 0, fetchedBytes);
			length -= fetchedBytes;
		}

		// Rewinds the copy so the six header bytes are read from its start; the EXIF reader is
		// then given the stream positioned just after them.
		ms.seek(0, 0);
		byte[] exifHeader = new byte[6]; // "Exif\0\0"
		ms.read(exifHeader, 0, exifHeader.length);
		String exifHeaderEncoded = AsciiEncoding.getInstance().getString(exifHeader, 0, exifHeader.length);
		ExifData miExif = null;

		// Only the first four of the six header characters are compared.
		if (StringHelper.startsWith(exifHeaderEncoded, "Exif"))
		{
			try
			{
				ExifReader exifReader = ExifParser.createReader(ms);
				miExif = ExifParser.read(exifReader);
				if (miExif != null)
				{
					// Byte order is recorded from the kind of reader ExifParser picked for the
					// data.
					miExif.setBigEndian(Operators.is(exifReader, BigEndianExifReader.class));
				}
			}
			catch (RuntimeException ex)
			{
				// discard any error here
				miExif = null;
			}
		}

		return miExif;
	}

	/**
	 * Consumes two bytes from the current position whatever they are, and is true only for FF D8.
	 */
	public static boolean isJpegStart(StreamReader reader)
	{
		int firstByte = reader.readByte();
		int secondByte = reader.readByte();
		return firstByte == 0xFF && secondByte == Operators.castToInt(Byte.valueOf((byte)0xD8), 6);
	}

	/**
	 * Parses the jpeg file.
	 * 
	 * @param reader
	 *          The jpeg data stream.
	 * @param options
	 *          The reading options.
	 * @return Returns the parsed jpeg image.
	 */
	public static JpegImage parseJpeg(StreamReader reader, LoadOptions options)
	{
		// Throws from parseHeaderData before any image is built if the data is not JPEG, ends
		// early or uses an unsupported frame type.
		JpegHeaderData headerData = parseHeaderData(reader, options);
		JpegImage jpeg = new JpegImage(
		  headerData.getWidth(),
		  headerData.getHeight(),
		  headerData.getColorSpace(),
		  headerData.getFrame());
		jpeg.setDataStream(headerData.getDataStream());
		jpeg.setThumbnailStream(headerData.getThumbnailStream());
		// Links the frame back to the image it belongs to after the image exists, since the frame
		// was built first.
		headerData.getFrame().setImage(jpeg);
		jpeg.setJfif(headerData.getJfif());
		jpeg.setExif(headerData.getExif());
		jpeg.setComment(headerData.getComment());
		return jpeg;
	}

	/**
	 * Parses the JPEG header data.
	 * 
	 * @param reader
	 *          The jpeg data stream.
	 * @param options
	 *          The reading options.
	 * @return Return an instance of JpegHeaderData class.
	 */
	public static JpegHeaderData parseHeaderData(StreamReader reader, LoadOptions options)
	{
		// Result object filled while the marker loop runs and returned once the start-of-scan
		// marker is read.
		JpegHeaderData headerData = new JpegHeaderData();
		ApplicationSegments appSegments = new ApplicationSegments();
		// Always rewinds to offset 0, so the caller's position does not matter.
		reader.seek(0, 0);
		if (!isJpegStart(reader))
		{
			throw new ImageParseException("Cannot parse file.", new InvalidDataException("Not a jpeg data."));
		}

		ScanDecoder scanDecoder = new ScanDecoder();
		// The provider wraps the same reader, so all segment reads below advance the one shared
		// stream.
		SegmentDataProvider segmentDataProvider = new SegmentDataProvider(reader);
		scanDecoder.setDataProvider(segmentDataProvider);
		if (Operators.is(options, JpegOptions.class))
		{
			// Pass the jpeg options on if given
			scanDecoder.getContext().setOptions(Operators.as(options, JpegOptions.class));
		}

		scanDecoder.getContext().setApplicationSegments(appSegments.getSegments());
		// Position here is just past the two start-of-image bytes.
		scanDecoder.setStartPosition(reader.getPosition());
		ExifData miExif = null;
		JfifSegment jfif = null;
		AdobeSegment adobeData = null;

		// exifReaded and jfifReaded make only the first usable APP1 and the first APP0 count;
		// later ones are skipped by length.
		boolean exifReaded = false;
		boolean jfifReaded = false;
		boolean endOfImageFlag = false;
		byte[] commentBytes = null;
		// Runs until the start-of-scan marker; there is no end-of-stream check here, so ending
		// depends on the segment reader's marker and length handling.
		while (!endOfImageFlag)
		{
			byte segmentByte = scanDecoder.getContext().getSegmentReader().readMarker();
			switch (segmentByte)
			{
				case -32: // FFE0
					// Later APP0 segments, such as JFIF extensions, are skipped by length.
					if (!jfifReaded)
					{
						// jfif JPEG
						jfif = JfifSegment.read(scanDecoder.getContext().getSegmentReader());
						jfifReaded = true;
					}
					else
					{
						skipSegment(scanDecoder.getContext().getSegmentReader());
					}
					break;
				case -18: // FFEE
							// read adobe data
					adobeData = AdobeSegment.read(scanDecoder.getContext().getSegmentReader());
					break;
				case -31: // FFE1
					try
					{
						// Once an EXIF block has been parsed, later APP1 segments are skipped
						// rather than parsed again.
						if (!exifReaded)
						{
							miExif = readExifMetadata(scanDecoder.getContext().getSegmentReader());
						}
						else
						{
							skipSegment(scanDecoder.getContext().getSegmentReader());
						}
					}
					catch (RuntimeException ex)
					{
						// discard any error here
						exifReaded = miExif != null;
					}
					finally
					{
						// Runs on success and on failure, so an APP1 that was not EXIF or failed
						// to parse leaves the flag false and the next APP1 gets its chance.
						exifReaded = miExif != null;
					}
					break;
				case -30: // FFE2
					// APP2 segments are all collected, with no first-only rule.
					appSegments.add(scanDecoder.getContext().getSegmentReader());
					break;
				case -2: // FFFE comment
					int length = 0;
					int[] tempVar = new int[] { length };
					// Worked case: a stored length of 7 gives 5 comment bytes read one at a time;
					// a later comment segment replaces an earlier one.
					scanDecoder.getContext().getSegmentReader().readUInt16(tempVar);
					length = tempVar[0];
					if (length < 2)
					{
						throw new ImageParseException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
					}
					length -= 2; // Exclude the 2 length bytes
					commentBytes = new byte[length];
					for (int i = 0; i < length; i++)
					{
						int b = 0;
						int[] tempVar2 = new int[] { b };
						scanDecoder.getContext().getSegmentReader().readUInt8(tempVar2);
						b = tempVar2[0];
						commentBytes[i] = (byte)b;
					}
					break;
				case -64: // FFC0
				case -62: // FFC2
				case -63: // FFC1
					// FFC1 is read as FFC0
					if (segmentByte == -62)
					{
						segmentByte = -62;
					}
					else
					{
						segmentByte = -64;
					}
					// baseline
					// extended sequential
					// progressive

					FrameHeader frameHeader = FrameHeader.read(scanDecoder.getContext().getSegmentReader(), segmentByte);
					// Default code 1; it is replaced by either the options mapping or
					// resolveColorSpace below.
					int colorSpace = 1;
					if (Operators.is(options, JpegOptions.class))
					{
						// use the color type given in the options
						switch (Operators.as(options, JpegOptions.class).getColorType())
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
						// Without JpegOptions the code comes from the component count and any JFIF
						// or Adobe segment seen so far, so those segments only count if they come
						// before the frame header.
						colorSpace = resolveColorSpace(frameHeader, adobeData, jfif);
					}

					PixelFormat format = null;
					// Codes 1 and 2 both end as 1 with RGB pixels, so the stored color space never
					// holds 2.
					switch (colorSpace)
					{
						case 0:
							format = PixelFormat.getGrayscale();
							break;
						case 1:
						case 2:
							colorSpace = 1;
							format = PixelFormat.getRgb();
							break;
						case 3:
							format = PixelFormat.getYCbCr();
							break;
						case 4:
							format = PixelFormat.getCmyk();
							break;
						case 5:
							format = PixelFormat.getYcck();
							break;
						default:
							throw new ArgumentOutOfRangeException();
					}

					headerData.setColorSpace(colorSpace);
					scanDecoder.setColorSpace(colorSpace);
					scanDecoder.setImageInfo(new ImageInfo());
					scanDecoder.getImageInfo().setPalette(null);
					scanDecoder.getImageInfo().setOffset(0);
					scanDecoder.getImageInfo().setPixelConverter(null);
					// Bits per row are precision times component count times width: 8-bit
					// precision, 3 components and a width of 640 give 8 × 3 × 640 = 15360.
					scanDecoder.getImageInfo().setBitsPerRow(Operators.castToInt(Byte.valueOf(frameHeader.getPrecision()), 6) * frameHeader.getComponents().length * Operators.castToInt(Integer.valueOf(frameHeader.getWidth()), 8));
					scanDecoder.getImageInfo().setPixelFormat(format);
					scanDecoder.getContext().setFrameHeader(frameHeader);
					headerData.setWidth(Operators.castToInt(Integer.valueOf(frameHeader.getWidth()), 8));
					headerData.setHeight(Operators.castToInt(Integer.valueOf(frameHeader.getHeight()), 8));
					// The frame wraps the decoder that now holds the color space, image info and
					// frame header set above.
					headerData.setFrame(new JpegFrame(scanDecoder));
					// The data stream is exposed only when it has bytes, rewound first so readers
					// start at its beginning.
					if (scanDecoder.getContext().getDataStream().getLength() > 0)
					{
						// Rewind the stream
						scanDecoder.getContext().getDataStream().seek(0, 0);
						headerData.setDataStream(new StreamContainer(scanDecoder.getContext().getDataStream()));
						headerData.setThumbnailStream(DefaultStreams.getDefault());
					}
					break;
				case -39: // End Of Image
					// Reaching end of image before any start of scan means the file has no image
					// data to decode.
					throw new ImageParseException("Cannot parse file.", new InvalidDataException("Not enough data in stream."));
				case -1: // Padded file, should just skip
					// The byte value 0xFF, read as -1, is handled like any unknown segment and
					// skipped by its length field.
					skipSegment(scanDecoder.getContext().getSegmentReader());
					break;
				case -49: // FFCF
				case -53: // FFCB
				case -50: // FFCE
				case -51: // FFCD
				case -55: // FFC9
				case -57: // FFC7
				case -58: // FFC6
				case -54: // FFCA
				case -59: // FFC5
				case -61: // FFC3
					// These start-of-frame types (lossless, differential and arithmetic-coded
					// variants) stop parsing; only C0, C1 and C2 frames are read.
					throw new ImageParseException(StringHelper.format("Format {0} is not supported", new Object[] { Byte.valueOf(segmentByte) }), new NotSupportedException());
				case -38: // FFDA start of scan
					// Leaves the shared reader just past the start-of-scan marker, where the scan
					// data begins.
					endOfImageFlag = true;
					break;
				default:
					// Any other marker is assumed to carry a length field and is skipped without
					// being read.
					skipSegment(scanDecoder.getContext().getSegmentReader());
					break;
			}
		}

		headerData.setJfif(jfif);
		headerData.setExif(miExif);
		if (commentBytes != null)
		{
			// Decoded with the default encoding; with no comment segment the comment stays null.
			headerData.setComment(DefaultEncoding.getInstance().getString(commentBytes, 0, commentBytes.length));
		}

		return headerData;
	}

	/**
	 * The stored length counts its own two bytes, so a length of 0x0010 skips 14 payload bytes;
	 * below 2 it throws.
	 */
	public static void skipSegment(SegmentReader segmentData)
	{
		int length = 0;
		int[] tempVar = new int[] { length };
		segmentData.readUInt16(tempVar); // Includes length bytes.
		length = tempVar[0];
		if (length < 2)
		{
			throw new ImageParseException("Cannot parse file.", new InvalidDataException("Invalid segment length."));
		}
		segmentData.skip(length - 2);
	}

	/**
	 * Walks markers from the current position, skipping each segment by its length, and returns
	 * true just past an FFDA marker or false once the end is reached between segments.
	 */
	public static boolean findStartOfScan(StreamReader reader)
	{
		int nextBytes;
		while (reader.getPosition() < reader.getLength())
		{
			byte segment = readMarker(reader);
			if (segment == -38) // FFDA
			{
				return true;
			}

			if (reader.getPosition() < reader.getLength())
			{
				// Skip the segment; its length includes the 2 length bytes just read
				nextBytes = reader.readByte() << 8 | reader.readByte();
				if (nextBytes < 2)
				{
					throw new com.belvovio.metadata.internal.imaging.core.codecs.internal.Exceptions.Exception("Incorrect file format");
				}
				// Seeks relative to the current position; a length of 0x0011 skips 15 bytes.
				reader.seek(nextBytes - 2, 1);
			}
			else
			{
				// A marker with no room left for its length field is treated as a malformed file.
				throw new com.belvovio.metadata.internal.imaging.core.codecs.internal.Exceptions.Exception("Incorrect file format");
			}
		}

		return false;
	}

	/**
	 * ImageReader entry point; delegates to parseJpeg, so the reader is rewound to its start.
	 */
	@Override
	public Image read(StreamReader reader, LoadOptions options)
	{
		return parseJpeg(reader, options);
	}

	private static boolean tryReadByte(StreamReader reader, byte[] buffer)
	{
		int oneByte = reader.readByte();
		// -1 from readByte signals end of stream; the buffer is zeroed so callers never see a
		// stale byte.
		if (oneByte == -1)
		{
			buffer[0] = 0;
			return false;
		}

		buffer[0] = (byte)oneByte;
		return true;
	}

	/**
	 * Returns 0 for one component; for three, 3 when JFIF was seen, otherwise by Adobe transform
	 * (nonzero 3, zero 1), otherwise 2 when the component ids are 'R','G','B' and 3 if not; for
	 * four, 4 unless Adobe data has a transform other than 0, which gives 5; other counts throw.
	 */
	private static int resolveColorSpace(FrameHeader frameHeader, AdobeSegment adobeData, JfifSegment jpegData)
	{
		int colorSpace;
		switch (frameHeader.getComponents().length)
		{
			case 1:
				colorSpace = 0;
				break;
			case 3:
				// JFIF presence wins over Adobe data when both were read.
				if (jpegData != null)
				{
					colorSpace = 3;
				}
				else if (adobeData != null)
				{
					colorSpace = Operators.castToInt(Byte.valueOf(adobeData.getTransform()), 6) != 0 ? 3 : 1;
				}
				else
				{
					// Only reached with exactly three components, so indexes 0 to 2 are in range.
					if (Operators.castToInt(Byte.valueOf(frameHeader.getComponents()[0].getId()), 6) == 'R' && Operators.castToInt(Byte.valueOf(frameHeader.getComponents()[1].getId()), 6) == 'G' && Operators.castToInt(Byte.valueOf(frameHeader.getComponents()[2].getId()), 6) == 'B')
					{
						colorSpace = 2;
					}
					else
					{
						colorSpace = 3;
					}
				}
				break;
			case 4:
				if (adobeData != null)
				{
					switch (adobeData.getTransform())
					{
						case 0:
							colorSpace = 4;
							break;
						case 2:
							colorSpace = 5;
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
				throw new ImageParseException("Following jpeg colorspace is not supported yet.", new NotSupportedException());
		}

		return colorSpace;
	}
}
