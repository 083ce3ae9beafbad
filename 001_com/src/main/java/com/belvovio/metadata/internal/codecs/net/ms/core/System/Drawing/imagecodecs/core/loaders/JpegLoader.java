/*
 * Reads a JPEG stream's marker segments up to the first start-of-scan marker and turns them into a
 * JpegImage for a JpegDecoder to decode. readJpegInfo checks the start-of-image signature, then
 * loops over markers: application segments supply the JFIF header, Exif data, profile data and the
 * Adobe marker, a comment segment supplies text, and the frame header fixes size, color space and
 * decoder. The color space is resolved when the frame header is read, so only JFIF and Adobe
 * segments before it affect that choice. loadJpeg copies the result onto a JpegImage and links the
 * decoder back to it.
 */
package com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.metadata.internal.codecs.net.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.codecs.net.ms.System.Text.TextEncoding;
import com.belvovio.metadata.internal.codecs.net.ms.System.Text.Utf8Encoding;
import com.belvovio.metadata.internal.codecs.net.ms.System.ExceptionDetail;
import com.belvovio.metadata.internal.codecs.net.ms.System.InvalidValueException;
import com.belvovio.metadata.internal.codecs.net.ms.System.StringHelper;
import com.belvovio.metadata.internal.codecs.net.ms.lang.Operators;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException2;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageExceptionCause;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegSegmentReader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegAdobeMarker;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataSource;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoder;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScanHeader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffOptions;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.JpegLoadOptions;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.interfaces.DitherFilter;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.sources.ImageSource;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.DefaultProfiles;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.PixelFormat;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.RasterBase;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;

public class JpegLoader  {	
	/**
	 * Reads an APP1 segment whose length field comes next and returns the parsed Exif data, or
	 * null when the payload lacks the Exif tag or fails to parse; short reads throw
	 * ImageException2.
	 */
	public static ExifData readExifBlock(JpegInputStream stream) {
		int blockSize = 0;
		int[] refParam = new int[] { blockSize };
		stream.readUInt16(refParam);
		blockSize = refParam[0];
		// The length counts its own two bytes; a stored length of 100 means 98 payload bytes.
		blockSize -= 2;
		ExifData exif = null;
		MemoryStream2 memStream = new MemoryStream2();
		int numBytesReaded = 0;
		// A read may return fewer bytes than asked, so the loop copies what each read gives and
		// asks again for the rest; a read yielding nothing throws instead of looping forever.
		while (blockSize > 0) {
			byte[] block = new byte[blockSize];
			if (stream.hasData()) {
				numBytesReaded = stream.read(block, blockSize);
			} else {
				throw new ImageException2("Cannot parse file.", new ImageExceptionCause("Not enough data in stream."));
			}

			if (numBytesReaded <= 0) {
				throw new ImageException2("Cannot parse file.", new ImageExceptionCause("Not enough data in stream."));
			}

			memStream.write(block, 0, (int) numBytesReaded);
			blockSize -= numBytesReaded;
		}
		memStream.seek(0, 0);

		//check Exif
		byte[] exifTag = new byte[6];
		// Consumes the six-byte tag, leaving the memory stream just past it when the TIFF reader
		// is created.
		memStream.read(exifTag, 0, exifTag.length);
		String exifStr = TextEncoding.getInstance().getString(exifTag, 0, exifTag.length);

		if (StringHelper.startsWith(exifStr, "Exif")) {
			try {
				TiffReader tiffReader = TiffLoader.createReader(memStream);
				exif = TiffLoader.readExif(tiffReader);
				if (exif != null) {
					// Byte order is marked big-endian exactly when the reader is a TiffOptions
					// instance.
					exif.setBigEndian(Operators.is(tiffReader, TiffOptions.class));
				}
			} catch (RuntimeException rex) {
				// corrupted Exif data is ignored
				exif = null;
			}
		}
		return exif;
	}

	/**
	 * Consumes two bytes and compares them with the JPEG start-of-image marker FF D8; the caller
	 * rewinds first.
	 */
	public static boolean isJpegSignature(StreamHandle stream) {
		int b1 = stream.readByte();
		int b2 = stream.readByte();
		return b1 == 0xFF && b2 == Operators.unboxToInt((byte)0xD8, 6);
	}

	public static JpegImage loadJpeg(StreamHandle stream, LoadOptions loadOptions) {
		JpegLoadResult loadResult = readJpegInfo(stream, loadOptions);
		JpegImage image = new JpegImage(loadResult.getWidth(), loadResult.getHeight(), loadResult.getPixelFormat(), loadResult.getDecoder());
		image.setStream(loadResult.getStream());

		image.setSecondStream(loadResult.getSecondStream());

		// The decoder gets the image only after the image has been built around it, closing the
		// two-way link.
		loadResult.getDecoder().setImage(image);
		image.setJfif(loadResult.getJfif());
		image.setExif(loadResult.getExif());
		image.setComment(loadResult.getComment());

		return image;
	}

	/**
	 * Rewinds to the start, so the handle's prior position does not matter. The loop stops at a
	 * start-of-scan marker; an end-of-image marker before it, or an unsupported frame type, throws
	 * ImageException2.
	 */
	public static JpegLoadResult readJpegInfo(StreamHandle stream, LoadOptions loadOptions) {
		JpegLoadResult loadResult = new JpegLoadResult();
		JfifHeader fileheader = null;
		ExifData exif = null;
		JpegSegmentReader segmentReader = new JpegSegmentReader();
		JpegAdobeMarker adobeMarker = null;
		stream.seek(0, 0);
		if (!isJpegSignature(stream)) {
			throw new ImageException2("Cannot parse file.", new ImageExceptionCause("Not a jpeg data."));
		}

		JpegDecodingController ctx = new JpegDecodingController();
		ctx.setDataSource(new JpegDataSource(stream));
		// JPEG-specific options go onto the decoding state; any other option type is not used
		// here.
		if (Operators.is(loadOptions, JpegLoadOptions.class)) {

			ctx.getState().setLoadOptions(Operators.as(loadOptions, JpegLoadOptions.class));
		}
		// APP2 segments read by segmentReader accumulate in this stream, which the frame-header
		// case checks for content.
		ctx.getState().setSegmentDataStream(segmentReader.getDataStream());
		// Recorded after the two signature bytes, so it points at the first marker.
		ctx.setStartPosition(stream.getPosition());
		boolean isExifUsed = false;
		boolean isJfifUsed = false;
		boolean eofFlag = false;
		byte[] commentBytes = null;
		while (!eofFlag) {
			byte marker = ctx.getState().getInputStream().readMarker();

			switch (marker) {
				case (byte) 0xC0:
				case (byte) 0xC1:
				case (byte) 0xC2: {
					// 0xC1 frames are read like 0xC0 frames
					byte marker2 = (marker == (byte) 0xC2) ? (byte) 0xC2 : (byte) 0xC0;
					JpegScanHeader scanHeader = JpegScanHeader.read(ctx.getState().getInputStream(), marker2);

					// A JpegLoadOptions color type overrides detection: 0 gives gray, 1 YCbCr, 2
					// CMYK, 3 YCCK, and 4 or any other value RGB. Otherwise the code is derived
					// from the components and any JFIF or Adobe segment seen so far.
					int llcp = 0;
					if (Operators.is(loadOptions, JpegLoadOptions.class)) {
						switch (Operators.as(loadOptions, JpegLoadOptions.class).getColorType()) {
							case 0: {
								llcp = 0;
								break;
							}
							case 1: {
								llcp = 3;
								break;
							}
							case 2: {
								llcp = 4;
								break;
							}
							case 3: {
								llcp = 5;
								break;
							}
							case 4: {
								llcp = 2;
								break;
							}
							default: {
								llcp = 1;
								break;
							}
						}
					} else {
						llcp = resolveColorSpace(scanHeader, adobeMarker, fileheader);
					}

					PixelFormat pixelFormat;
					// Code 2 is folded into 1, so RGB found from component IDs and RGB forced by
					// options are both stored and passed on as 1.
					switch (llcp) {
						case 0: {
							pixelFormat = PixelFormat.createGrayscale();
							break;
						}
						case 1:
						case 2: {
							llcp = 1;
							pixelFormat = PixelFormat.createRgb24BppAlt();
							break;
						}
						case 3: {
							pixelFormat = PixelFormat.createYCbCr();
							break;
						}
						case 4: {
							pixelFormat = PixelFormat.createCmyk();
							break;
						}
						case 5: {
							pixelFormat = PixelFormat.createYcck();
							break;
						}
						default: {
							throw new InvalidValueException();
						}
					}
					loadResult.setPixelFormat(llcp);
					ctx.setColorSpace(llcp);

					ctx.setRawDataSettings(new RawDataSettings());
					ctx.getRawDataSettings().setColorModel(null);
					ctx.getRawDataSettings().setDitheringMethod(0);
					ctx.getRawDataSettings().setPalette((DitherFilter)null);

					// Line size is precision times component count times width; precision 8, 3
					// components and width 640 give 15360.
					ctx.getRawDataSettings().setLineSize(Operators.unboxToInt(scanHeader.getPrecision(), 6) * (int) scanHeader.getComponents().length * Operators.unboxToInt(scanHeader.getX(), 8));
					ctx.getRawDataSettings().setPixelFormat(pixelFormat);
					ctx.getState().setScanHeader(scanHeader);

					loadResult.setWidth(Operators.unboxToInt(scanHeader.getX(), 8));
					loadResult.setHeight(Operators.unboxToInt(scanHeader.getY(), 8));

					loadResult.setDecoder(new JpegDecoder(ctx));

					// Only profile segments met before this frame header make the stream non-empty
					// here; it is rewound so readers start at its first byte.
					if (ctx.getState().getSegmentDataStream().getLength() > 0) {
						ctx.getState().getSegmentDataStream().seek(0, 0);
						loadResult.setStream(new ImageSource(ctx.getState().getSegmentDataStream()));
						loadResult.setSecondStream(DefaultProfiles.getDefault());
					}

					break;
				}
				// Lossless, hierarchical and arithmetic-coded frame types are rejected.
				case (byte) 0xC3:
				case (byte) 0xC5:
				case (byte) 0xC6:
				case (byte) 0xC7:
				case (byte) 0xC9:
				case (byte) 0xCA:
				case (byte) 0xCB:
				case (byte) 0xCD:
				case (byte) 0xCE:
				case (byte) 0xCF: {
					throw new ImageException2(StringHelper.format("Format {0} is not supported", Operators.toStringValue(marker)), new ExceptionDetail());
				}
				case (byte) 0xD9: {
					throw new ImageException2("Cannot parse file.", new ImageExceptionCause("Not enough data in stream."));
				}
				// Start of scan ends header parsing; the scan itself is not read here.
				case (byte) 0xDA: {
					eofFlag = true;
					break;
				}
				// Only the first APP0 segment is parsed as a JFIF header; later ones are skipped
				// by their length.
				case (byte) 0xE0: {
					if (!isJfifUsed) {
						fileheader = JfifHeader.read(ctx.getState().getInputStream());
						isJfifUsed = true;
					} else {
						skipSegment(ctx.getState().getInputStream());
					}
					break;
				}
				case (byte) 0xE1: {
					// a broken Exif segment is skipped; only a successfully read one counts as used
					try {
						if (!isExifUsed) {
							exif = readExifBlock(ctx.getState().getInputStream());
						} else {
							skipSegment(ctx.getState().getInputStream());
						}
					} catch (RuntimeException rex) {
						// ignored
					} finally {
						isExifUsed = exif != null;
					}
					break;
				}
				case (byte) 0xE2: {
					segmentReader.readSegment(ctx.getState().getInputStream());
					break;
				}
				// A later APP14 segment replaces an earlier Adobe marker; whichever is present
				// when the frame header arrives drives color detection.
				case (byte) 0xEE: {
					adobeMarker = JpegAdobeMarker.read(ctx.getState().getInputStream());
					break;
				}
				case (byte) 0xEF: {
					skipSegment(ctx.getState().getInputStream());
					break;
				}
				// The payload is copied byte by byte, and a later comment segment replaces an
				// earlier one. A stored length below 2 throws; exactly 2 yields an empty array and
				// so an empty string.
				case (byte) 0xFE: {
					int blockSize = 0;
					int[] refParam2 = new int[] { blockSize };
					ctx.getState().getInputStream().readUInt16(refParam2);
					blockSize = refParam2[0];

					blockSize -= 2;
					if (blockSize < 0) {
						throw new ImageException2("Cannot parse file.", new ImageExceptionCause("Invalid segment length."));
					}
					commentBytes = new byte[blockSize];
					for (int i = 0; i < blockSize; i++) {
						int tmp = 0;
						int[] refParam3 = new int[] { tmp };
						ctx.getState().getInputStream().readByte(refParam3);
						tmp = refParam3[0];
						commentBytes[i] = (byte) tmp;
					}

					break;
				}
				case (byte) 0xFF: {
					skipSegment(ctx.getState().getInputStream());
					break;
				}
				// Any other marker, including APP segments not handled above, is skipped by its
				// length field.
				default: {
					skipSegment(ctx.getState().getInputStream());
					break;
				}
			}
		}

		loadResult.setJfif(fileheader);
		loadResult.setExif(exif);
		if (commentBytes != null) {
			loadResult.setComment(Utf8Encoding.getInstance().getString(commentBytes, 0, commentBytes.length));
		}

		return loadResult;
	}

	/**
	 * Skips one marker segment whose two-byte length comes next; the length includes itself, so a
	 * stored 16 skips 14 more bytes.
	 */
	public static void skipSegment(JpegInputStream inputStream) {
		int blockSize = 0;
		int[] refParam = new int[] { blockSize };
		inputStream.readUInt16(refParam);
		blockSize = refParam[0];
		inputStream.skip(blockSize - 2);
	}

	/**
	 * Instance entry point that delegates to the static loadJpeg.
	 */
	public RasterBase load(StreamHandle stream, LoadOptions loadOptions) {
		return loadJpeg(stream, loadOptions);
	}

	/**
	 * Maps component count plus JFIF and Adobe data to a color-space code. One component is gray
	 * (0). Three are YCbCr (3) unless there is no JFIF header and either the Adobe transform is 0,
	 * giving RGB (1), or, with no Adobe marker, the component IDs are R, G, B, giving 2. Four are
	 * CMYK (4) with no Adobe marker or transform 0, else YCCK (5). Other counts throw.
	 */
	private static int resolveColorSpace(JpegScanHeader scanHeader, JpegAdobeMarker adobeMarker, JfifHeader jfifHeader) {
		switch ((int) scanHeader.getComponents().length) {
			case 1: {
				return 0;
			}
			case 3: {
				int mark2;
				if (jfifHeader != null) {
					mark2 = 3;
				} else if (adobeMarker != null) {
					mark2 = (Operators.unboxToInt(adobeMarker.getTransform(), 6) == 0) ? 1 : 3;
				} else {
					int b1 = Operators.unboxToInt(scanHeader.getComponents()[0].getComponentId(), 6);
					int b2 = Operators.unboxToInt(scanHeader.getComponents()[1].getComponentId(), 6);
					int b3 = Operators.unboxToInt(scanHeader.getComponents()[2].getComponentId(), 6);
					if (b1 == 'R' && b2 == 'G' && b3 == 'B') {
						mark2 = 2;
					} else {
						mark2 = 3;
					}
				}
				return mark2;
			}
			case 4: {
				int mark2;
				if (adobeMarker != null) {
					switch (adobeMarker.getTransform()) {
						case 0: {
							mark2 = 4;
							break;
						}
						case 2: {
							mark2 = 5;
							break;
						}
						default: {
							mark2 = 5;
							break;
						}
					}
				} else {
					mark2 = 4;
				}
				return mark2;
			}
			default: {
				throw new ImageException2("Following jpeg colorspace is not supported yet.", new ExceptionDetail());
			}
		}
	}
}
