/*
 * Recognises and decodes RAW camera images, turning a container's stream into parameters, sample
 * buffers and finally packed ARGB pixels. isRaw and loadRaw both pass the stream through
 * parseRawHeaders, which resets colour and dimension defaults, matches the first 32 bytes against
 * known signatures, hands off to marker, TIFF, heap or fallback parsers, then checks limits and
 * picks a sample parser from the compression value. prepareDecode sizes the buffers and runs that
 * parser, processImage applies levels, scaling, interpolation and RGB conversion, and
 * fillPixelBuffer maps the result through a gamma lookup table. The static steps share state
 * through one-element RawData, ImageData and DecoderHolder arrays, used as by-reference holders,
 * while init stores the same objects in instance fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rawcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mathematics.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrices.PixelMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrices.ShortArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.IntHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.ColorData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.DecoderHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.FallbackParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.HeapParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.Histogram;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.ImageDimensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.Interpolator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.LensData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.LensMakerNotes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.MarkerParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.RawData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.RawImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.RawParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.RawParsers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.RawProcessing;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawformat.TiffParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawio.RawStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawio.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawutils.RawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawutils.RawFileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rawutils.RawUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.images.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.images.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.images.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.images.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.loading.LoadState;
import com.belvovio.metadata.internal.c.a.pd.internal.rawmodel.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.rawmodel.ImageParams;
import com.belvovio.metadata.internal.c.a.pd.internal.rawmodel.ShotInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Stream;

import java.io.OutputStream;

/// Base class for RAW images.
public class RawImage extends RasterImage {

	/**
	 * Used at the end of parseRawHeaders: each entry found case-insensitively inside the parsed
	 * make replaces it; the loop does not stop at a match, so a later matching entry overrides an
	 * earlier one.
	 */
	private static final String[] makerNames = {"AgfaPhoto", "Canon", "Casio", "Epson", "", "", "Minolta", "Motorola", "Kodak", "Konica", "Leica", "Nikon", "Nokia", "Olympus", "Pentax", "Phase One", "Ricoh", "Samsung", "Sigma", "Sinar", "Sony"};

	/// Gets a value indicating whether this stream is RAW image.
	public static boolean isRaw(StreamContainer streamContainer, LoadOptions options) {
		// Locks the container's sync root so that the probe's reads and its final rewind are not
		// interleaved with other users of the same stream.
		synchronized (streamContainer.getSyncRoot()) {
			boolean result = false;
			try {
				{
					{
						Stream stream = streamContainer.getStream();
						// Fresh holders and a new adapter are used, so probing leaves any existing
						// image's state untouched; all of them are discarded after the call.
						StreamAdapter source = new StreamAdapter(stream);
						RawData rawData = new RawData();
						rawData.getReader().setSource(source);
						ImageData imageData = new ImageData();
						DecoderHolder decoderHolder = new DecoderHolder();
						// With throwOnError false, an unrecognised header returns false rather
						// than throwing; runtime exceptions from stream reads are turned into
						// false by the catch below.
						result = parseRawHeaders(new RawData[]{rawData}, new ImageData[]{imageData}, new DecoderHolder[]{decoderHolder}, false);
						// Rewinds so that a later loader starts reading at offset 0.
						stream.seek(0L, 0);
					}
				}
			} catch (RuntimeException e) {
				result = false;
			}
			return result;
		}
	}

	/// <summary>
	/// Loads the raw data stream into the given holders.
	/// </summary>
	public static boolean loadRaw(StreamContainer streamContainer, LoadOptions watermarkLoadOptions, RawData[] rawData, ImageData[] imageData, DecoderHolder[] decoderHolder) {
		// Element 0 of each holder array must already be non-null; the arrays are filled in place
		// and read later by prepareDecode.
		rawData[0].getReader().setSource(new StreamAdapter(streamContainer.getStream()));
		streamContainer.getStream().seek(0L, 0);
		// Because throwOnError is true, most failures inside the parse already throw; this check
		// catches the paths that return false without throwing.
		if (!parseRawHeaders(rawData, imageData, decoderHolder, true)) {
			throw new InvalidOperationException("Not raw");
		}
		// A positive profile length means the file carries an embedded colour profile, which this
		// loader rejects.
		if (imageData[0].getColorData().getProfileLength() > 0L) {
			throw new InvalidOperationException("Profiles are not supported");
		}
		ImageParams rawImgData = imageData[0].getParams();
		// The header parse sets raw count to 0 when it finds the format unusable.
		if (rawImgData.getRawCount() < 1L) {
			throw new InvalidOperationException("Format not supported");
		}
		ImageDimensions dims = imageData[0].getDimensions();
		// The visible size is copied into the image-size fields that the decode stage reads and
		// resets.
		dims.setImageHeight(dims.getHeight());
		dims.setImageWidth(dims.getWidth());
		// Gives the image buffer the colour data, dimensions, parameters and settings that
		// decoding later reads from it.
		imageData[0].getImageBuffer().setColorData(imageData[0].getColorData());
		imageData[0].getImageBuffer().setDimensions(dims);
		imageData[0].getImageBuffer().setParams(rawImgData);
		imageData[0].getImageBuffer().setSettings(rawData[0].getSettings());
		// Sizes are treated as unsigned 16-bit throughout, hence the 0xffff masks.
		imageData[0].setWidth(dims.getWidth() & 0xffff);
		imageData[0].setHeight(dims.getHeight() & 0xffff);
		return true;
	}

	/// Prepares decoding pipeline process.
	public static void prepareDecode(RawData[] rawData, ImageData[] imageData, DecoderHolder[] decoderHolder) {
		// The parser is picked by parseRawHeaders from the compression value; null means no
		// decoder matched.
		if (decoderHolder[0].getParser() == null) {
			throw new InvalidOperationException("Can not decode image");
		}

		// Buffers from any earlier decode are dropped first, so a repeated call starts from empty
		// buffers.
		if (imageData[0].getSensorMatrix() != null) {
			imageData[0].setSensorMatrix((PixelMatrix) null);
		}
		RawImageBuffer rawImageData = imageData[0].getImageBuffer();
		if (rawImageData.getSamples() != null) {
			rawImageData.setSamples((short[]) null);
		}
		ImageDimensions imageInfo = imageData[0].getDimensions();
		int width = (imageInfo.getWidth() & 0xFFFF);
		int imageHeight = (imageInfo.getImageHeight() & 0xFFFF);
		// Shrink is saved here because the multi-channel branch below sets it to 0; it is restored
		// after loading.
		int shrink = (rawData[0].getSettings().getShrink() & 0xFFFF);
		int rawWidth = (imageInfo.getRawWidth() & 0xFFFF);
		int rawHeight = (imageInfo.getRawHeight() & 0xFFFF);
		// When fujiWidth is 0, the raw area is grown to cover the visible area plus margins, e.g.
		// width 4000 with left margin 48 and rawWidth 4000 gives rawWidth 4048.
		if ((rawData[0].getSettings().getFujiWidth() & 0xFFFF) == 0) {
			if (rawWidth < width + (imageInfo.getLeftMargin() & 0xFFFF)) {
				rawWidth = width + (imageInfo.getLeftMargin() & 0xFFFF);
			}
			if (rawHeight < (imageInfo.getHeight() & 0xFFFF) + (imageInfo.getTopMargin() & 0xFFFF)) {
				rawHeight = (imageInfo.getHeight() & 0xFFFF) + (imageInfo.getTopMargin() & 0xFFFF);
			}
		}


		// Marks a view allocated only for the parser's use, so it can be dropped straight after
		// loading.
		boolean isAllocated = false;

		rawImageData.setImageView((ShortArrayView) null);
		rawImageData.setBlockIndices((int[][]) null);
		rawImageData.setProfile((PixelMatrix) null);

		DecodeOptions modifications = RawUtils.getDecodeOptions(rawData, imageData, decoderHolder);
		ImageParams d0 = imageData[0].getParams();
		// Filters of 0 with more than one colour takes the multi-channel path, where the parser
		// fills a 4-channel sensor matrix; otherwise a single flat sample buffer is allocated.
		if ((d0.getFilters() & 0xFFFFFFFFL) <= 0L && d0.getColors() != 1) {
			// With bit 0x200 of the decode flags set, the pitch is rawWidth*8 and no temporary
			// view is created below.
			if ((modifications.getFlags() & 0xffffffffL & 0x200L & 0xffffffffL) > 0L)
				imageInfo.setRawPitch(rawWidth * 8 & 0xffffffffL);
			else {
				imageInfo.setImageWidth(width);
				imageInfo.setImageHeight(imageInfo.getHeight());
				rawData[0].getSettings().setShrink(0);
				// A pitch already set by parsing is kept; otherwise bit 0x400 chooses between
				// rawWidth*8 and width*8.
				if ((imageInfo.getRawPitch() & 0xffffffffL) == 0L)
					imageInfo.setRawPitch((modifications.getFlags() & 0xffffffffL & 0x400L) > 0L ? rawWidth * 8 & 0xffffffffL : width * 8 & 0xffffffffL);
			}
			imageData[0].getImageBuffer().setSamples((short[]) null);
			// One row of 4 channels per visible pixel, i.e. width*imageHeight rows.
			imageData[0].setSensorMatrix(new PixelMatrix(width * imageHeight, 4));

			if ((modifications.getFlags() & 0xffffffffL & 0x200L & 0xffffffffL) <= 0L) {
				short[] pixels = (short[]) ArrayAllocator.getInstance(1).allocate(short.class, width * imageHeight * 4L);
				rawImageData.setImageView(new ShortArrayView(pixels));
				isAllocated = true;
			}
		}
		else {
			// Size is rawWidth*(rawHeight+8)*2 shorts; for 4048x3000 that is 4048*3008*2 =
			// 24,352,768 entries.
			short[] pixels = (short[]) ArrayAllocator.getInstance(1).allocate(short.class, rawWidth * (rawHeight + 8L) * 2L);
			rawImageData.setSamples(pixels);
			rawImageData.setImageView(new ShortArrayView(pixels));

			// Default pitch is rawWidth*2, e.g. 8096 for a raw width of 4048.
			if (imageInfo.getRawPitch() == 0L) {
				imageInfo.setRawPitch((rawWidth & 0xFFFFL) * 2L);
			}
		}

		// Positions the stream at the data offset found during header parsing before the parser's
		// load runs.
		rawData[0].getReader().getStream().seek(rawData[0].getFileInfo().getDataOffset(), 0L);

		// The maximum is captured before loading and forced to 65535 for the packed parser when
		// the lower-cased model differs from the compared string.
		long maximum = imageData[0].getColorData().getMaximum();
		if (decoderHolder[0].getParser().equals(RawParsers.PACKED_PARSER) && !StringHelper.areEqual(StringHelper.toLower(d0.getModel()), "nikon")) {
			maximum = 65535L;
		}
		decoderHolder[0].getParser().load(rawData, imageData, decoderHolder);
		// Dropping the temporary view also means the masked-pixel crop below is skipped for this
		// path.
		if (isAllocated)
			rawImageData.setImageView((ShortArrayView) null);

		// For the unpacked parser, under the same model check, the maximum captured before load is
		// written back after it.
		if (decoderHolder[0].getParser().equals(RawParsers.UNPACKED_PARSER) && !StringHelper.areEqual(StringHelper.toLower(d0.getModel()), "nikon")) {
			imageData[0].getColorData().setMaximum(maximum);
		}

		// Same test as before loading: the sensor matrix is copied into interleaved samples, pixel
		// i at samples[4i..4i+3], and into a parallel profile matrix, then released.
		if ((d0.getFilters() & 0xFFFFFFFFL) <= 0L && d0.getColors() != 1) {
			int pixelCount = width * imageHeight;
			rawImageData.setSamples((short[]) ArrayAllocator.getInstance(1).allocate(short.class, pixelCount * 4L));
			int count = 0;

			rawImageData.setProfile(new PixelMatrix(pixelCount, 4));

			for (int i = 0; i < pixelCount; i++) {
				short[] samples = rawImageData.getSamples();
				PixelMatrix sensorMatrix = imageData[0].getSensorMatrix();

				int val0 = sensorMatrix.getElement(i, 0);
				int val1 = sensorMatrix.getElement(i, 1);
				int val2 = sensorMatrix.getElement(i, 2);
				int val3 = sensorMatrix.getElement(i, 3);

				// The cast keeps only the low 16 bits of each channel value.
				samples[count++] = (short) val0;
				samples[count++] = (short) val1;
				samples[count++] = (short) val2;
				samples[count++] = (short) val3;

				PixelMatrix profile = rawImageData.getProfile();
				profile.setElement(i, 0, val0);
				profile.setElement(i, 1, val1);
				profile.setElement(i, 2, val2);
				profile.setElement(i, 3, val3);
			}

			imageData[0].setSensorMatrix((PixelMatrix) null);
		}
		// A view is still present only on the single-buffer path, because the multi-channel path
		// either never set one or cleared it after loading.
		if (rawImageData.getImageView() != null)
			RawUtils.cropMaskedPixels(rawData, imageData, decoderHolder);

		// Restores the image size and shrink that the multi-channel branch may have changed.
		imageInfo.setImageWidth(width & 0xFFFF);
		imageInfo.setImageHeight(imageHeight & 0xFFFF);
		rawData[0].getSettings().setShrink(shrink & 0xFFFF);

		// subtract the smallest of the four black levels from all of them
		long[] blackLevels = imageData[0].getColorData().getBlackLevels();
		// Comparisons use the low 16 bits; e.g. levels {512, 514, 510, 512} give min 510 and
		// become {2, 4, 0, 2}.
		long min = blackLevels[3];
		for (int c = 0; c < 3; c++) {
			if ((min & 0xFFFFL) > (blackLevels[c] & 0xFFFFL))
				min = blackLevels[c];
		}
		for (int i = 0; i < 4; i++)
			blackLevels[i] = blackLevels[i] - min & 0xFFFFFFFFL;

		// Republishes the final state on the buffer that later processing reads.
		rawImageData.setColorData(imageData[0].getColorData());
		rawImageData.setDimensions(imageInfo);
		rawImageData.setParams(d0);
		rawImageData.setSettings(rawData[0].getSettings());
	}

	/**
	 * Resets decoder defaults, identifies the container from its first 32 bytes and fills
	 * dimensions, parameters and the parser choice; returns true only when a parser is chosen and
	 * limits pass, and otherwise returns false or throws, depending on throwOnError.
	 */
	private static boolean parseRawHeaders(RawData[] rawData, ImageData[] imageData, DecoderHolder[] decoderHolder, boolean throwOnError) {
		RawStream stream = rawData[0].getReader().getStream();
		// Streams shorter than 200 bytes are rejected before any parsing.
		if (stream.size() < 200L) {
			if (throwOnError)
				throw new InvalidOperationException("Not raw");
			return false;
		}
		long dataLength = 1L;
		// Integer.MAX_VALUE marks flip as not yet known; it is resolved from the TIFF state or set
		// to 0 near the end.
		rawData[0].getTiffState().setTiffFlip(Integer.MAX_VALUE);
		ImageDimensions dims = imageData[0].getDimensions();
		dims.setFlip(Integer.MAX_VALUE);
		ImageParams rawImgData = imageData[0].getParams();
		// An all-ones filter value marks filters as unset; it is reset to 0 later if no parser
		// replaced it.
		rawImgData.setFilters(4294967295L);
		dims.setPixelAspect(1.0);
		rawImgData.setRawCount(1L);
		// The raw-colour flag starts at 1 and is cleared only when a usable camera matrix is
		// parsed.
		rawData[0].getSettings().setRawColor(1);

		ColorData decoderState = imageData[0].getColorData();
		final int quadCount = 4;
		float[] cameraMultipliers = decoderState.getCameraMultipliers();
		float[] preMultipliers = decoderState.getPreMultipliers();
		float[][] cameraMatrix = decoderState.getCameraMatrix();
		float[][] rgbCamera = decoderState.getRgbCamera();

		// Defaults: camera multipliers {0,1,0,0}, pre-multipliers {1,1,1,0}, a zero camera matrix
		// and rgbCamera set to identity in its first three columns.
		for (int quad = 0; quad < quadCount; quad++) {
			cameraMultipliers[quad] = quad == 1 ? 1.0f : 0.0f;
			preMultipliers[quad] = quad < 3 ? 1.0f : 0.0f;
			for (int c = 0; c < 3; c++) {
				cameraMatrix[c][quad] = 0.0f;
				rgbCamera[c][quad] = c == quad ? 1.0f : 0.0f;
			}
		}

		rawImgData.setColors(3);
		// An identity table of 65536 entries, so lookup[v] equals v until a gamma curve is applied
		// in fillPixelBuffer.
		int[] lookup = new int[65536];
		decoderState.setLookupTable(lookup);
		for (int i = 0; i < 65536; i++) {
			lookup[i] = i;
		}
		RawFileInfo reader = rawData[0].getFileInfo();
		// A 16-bit value is stored as the byte order and the following 32-bit value is kept as
		// headerLength, which the heap branch uses as its data offset.
		reader.setByteOrder((short) RawUtils.readUInt16(rawData));
		long headerLength = RawUtils.readUInt32(rawData);

		byte[] rawBuffer = new byte[32];
		stream.seek(0L, 0L);
		byte[][] rawBuffRef = new byte[][] {rawBuffer};
		// The first 32 bytes are copied out once; every signature check below scans this copy
		// rather than the stream.
		stream.readBlock(rawBuffRef, 1L, 32L);
		rawBuffer = rawBuffRef[0];

		// Seeks to the end (origin 2) so that tell returns the total stream length.
		stream.seek(0L, 2L);
		dataLength = stream.tell();

		int entryNum = -1;
		try {
			int[] position = {entryNum};
			// Looks for four-byte order markers anywhere in the 32-byte header; position receives
			// the offset of the first match.
			boolean isFound = findSignature(rawBuffer, 0, Encodings.getSignatureEncoding().getBytes("MMMM"), position)
					|| findSignature(rawBuffer, 0, Encodings.getSignatureEncoding().getBytes("IIII"), position);
			int signatureOffset = position[0];
			if (isFound) {
				MarkerParser.parse(signatureOffset, rawData, imageData, decoderHolder);
				// Parsed TIFF data is applied only when the TIFF parse returns a positive result.
				if (TiffParser.parse(rawData, imageData, decoderHolder, 0) > 0) {
					TiffParser.apply(rawData, imageData, decoderHolder);
				}
			}
			else {
				LensData lensData = imageData[0].getLensData();
				short endian = reader.getByteOrder();
				LensMakerNotes makerNotes = lensData.getMakerNotes();
				// 0x4949 and 0x4D4D are the ASCII "II" and "MM" TIFF byte-order marks; any other
				// value means a plain TIFF header is not present.
				if (endian != 0x4949 && endian != 0x4D4D) {
					position[0] = signatureOffset;
					// Bytes FF D8 FF E1 are the JPEG start-of-image and APP1 markers, followed by
					// an "Exif" identifier searched from byte 6.
					boolean isExif = rawBuffer[0] == (byte) 0xFF && rawBuffer[1] == (byte) 0xD8 &&
							rawBuffer[2] == (byte) 0xFF && rawBuffer[3] == (byte) 0xE1 &&
							findSignature(rawBuffer, 6, Encodings.getSignatureEncoding().getBytes("Exif"), position);
					signatureOffset = position[0];
					if (isExif) {
						stream.seek(4L, 0L);
						// The APP1 length word at offset 4, plus 4, gives the offset just past the
						// segment.
						reader.setDataOffset(4L + RawUtils.readUInt16(rawData));

						stream.seek(reader.getDataOffset(), 0L);
						if (stream.readByte() != 255) {
							// The Exif TIFF header starts 12 bytes into the file, after the SOI,
							// APP1 marker, length word and six-byte identifier, hence base 12.
							TiffParser.parse(rawData, imageData, decoderHolder, 12);
						}
						rawData[0].getReader().setThumbOffset(0L);
					}
					else {
						// Matches a signature at byte 25 and reads the shot details from fixed
						// offsets; the seeks jump between offsets rather than reading in order.
						boolean isContax = findSignature(rawBuffer, 25, Encodings.getSignatureEncoding().getBytes("ARECOYK"), position);
						signatureOffset = position[0];
						if (isContax) {
							rawImgData.setMake("Contax");
							rawImgData.setModel("N Digital");
							stream.seek(33L, 0L);
							RawUtils.readTimestamp(1, rawData, imageData);
							stream.seek(52L, 0L);

							ShotInfo shotInfo = imageData[0].getShotInfo();
							// Codes 7 to 19 map to ISO 25 to 400; any other code leaves the ISO
							// speed unchanged.
							switch ((int) RawUtils.readUInt32(rawData)) {
								case 7:
									shotInfo.setIsoSpeed(25.0f);
									break;
								case 8:
									shotInfo.setIsoSpeed(32.0f);
									break;
								case 9:
									shotInfo.setIsoSpeed(40.0f);
									break;
								case 10:
									shotInfo.setIsoSpeed(50.0f);
									break;
								case 11:
									shotInfo.setIsoSpeed(64.0f);
									break;
								case 12:
									shotInfo.setIsoSpeed(80.0f);
									break;
								case 13:
									shotInfo.setIsoSpeed(100.0f);
									break;
								case 14:
									shotInfo.setIsoSpeed(125.0f);
									break;
								case 15:
									shotInfo.setIsoSpeed(160.0f);
									break;
								case 16:
									shotInfo.setIsoSpeed(200.0f);
									break;
								case 17:
									shotInfo.setIsoSpeed(250.0f);
									break;
								case 18:
									shotInfo.setIsoSpeed(320.0f);
									break;
								case 19:
									shotInfo.setIsoSpeed(400.0f);
									break;
								default:
									break;
							}
							// Shutter is 2^(v/8)/16000, e.g. v = 80 gives 1024/16000 = 0.064.
							shotInfo.setShutter(RawUtils.pow(2.0f, RawUtils.readUInt32(rawData) / 8.0f) / 16000.0f);


							for (int i = 0; i < 4; i++) {
								// i ^ (i >> 1) stores the four values at indices 0, 1, 3, 2 in
								// that order.
								cameraMultipliers[i ^ i >> 1] = RawUtils.readUInt32(rawData);
							}

							stream.seek(88L, 0L);
							// Aperture is 2^v/16, e.g. v = 6 gives 64/16 = 4.
							shotInfo.setAperture(RawUtils.pow(2.0f, RawUtils.readUInt32(rawData)) / 16.0f);
							stream.seek(112L, 0L);
							shotInfo.setFocalLength(RawUtils.readUInt32(rawData));
							stream.seek(104L, 0L);
							makerNotes.setMaxApertureAtFocal(RawUtils.pow(2.0f, RawUtils.readUInt32(rawData) / 16.0f));
							stream.seek(124L, 0L);

							byte[] signatureBuffer = new byte[32];
							final byte[][] refSignatureBuffer = new byte[][] {signatureBuffer};
							stream.readBlock(refSignatureBuffer, 1L, 32L);
							signatureBuffer = refSignatureBuffer[0];
							// The lens name is decoded from 32 bytes at offset 124; the lens mount
							// is set only when that name is non-empty.
							makerNotes.setLensName(Encodings.getNameEncoding().getString(signatureBuffer, 0, signatureBuffer.length));
							makerNotes.setCameraMount(21);
							if (makerNotes.getLensName().length() > 0) {
								makerNotes.setLensMount(21);
							}
						}
						else {
							boolean isFotoman = findSignature(rawBuffer, 0, Encodings.getSignatureEncoding().getBytes(""), position);
							signatureOffset = position[0];
							if (!isFotoman) {
								// If this last check fails, the stream is not recognised and false
								// is returned without throwing, even when throwOnError is set.
								return false;
							}
							rawImgData.setMake("Logitech");
							rawImgData.setModel("Fotoman Pixtura");
						}
					}
				}
				else {
					byte[] signature = Encodings.getSignatureEncoding().getBytes("HEAPCCDR");
					byte[] miniHeader = new byte[signature.length];
					System.arraycopy(rawBuffer, 6, miniHeader, 0, signature.length);
					// "HEAPCCDR" at offset 6 selects the heap parser over the bytes from
					// headerLength to the end of the stream.
					if (ArrayHelper.areEqual(miniHeader, signature)) {
						reader.setDataOffset(headerLength);
						makerNotes.setCameraMount(99);
						makerNotes.setLensMount(99);
						HeapParser.parse(rawData, imageData, headerLength, dataLength - headerLength, 0);
						decoderHolder[0].setParser(RawParsers.HEAP_PARSER);
					}
					else if (TiffParser.parse(rawData, imageData, decoderHolder, 0) > 0) {
						TiffParser.apply(rawData, imageData, decoderHolder);
					}
				}
				String make = rawImgData.getMake();
				// With no make found by then, the fallback parsers scan the whole stream and then
				// the structure at offset 0.
				if (make == null || make.length() == 0 || make.charAt(0) == '\0') {
					FallbackParser.parseBlock(0, dataLength, rawData);
					FallbackParser.parseAt(0L, rawData);

					stream.seek(0L, 2L);
					long size = stream.tell();
					long requiredSize = 6404096L;
					boolean validFile = false;
					// validFile is true only if the stream is at least 6404096 bytes long and the
					// seek to that offset returns 0.
					if (size >= requiredSize) {
						validFile = stream.seek(requiredSize, 0L) == 0;
					}
					rawBuffRef[0] = rawBuffer;
					// The header copy is reused to hold 32 bytes read at the current position for
					// the check below.
					stream.readBlock(rawBuffRef, 1L, 32L);
					rawBuffer = rawBuffRef[0];
					position[0] = signatureOffset;
					String model = rawImgData.getModel();
					isFound = ((model != null && (!StringHelper.areEqual(StringHelper.substring(model, 0, 2), "")
							|| !StringHelper.areEqual(StringHelper.substring(model, 0, 4), "")))
							&& validFile && !findSignature(rawBuffer, 0, Encodings.getSignatureEncoding().getBytes(""), position));
					// When the combined check fails, raw count is zeroed so that the check after
					// the try rejects the stream.
					if (!isFound) {
						rawImgData.setRawCount(0L);
					}
				}
			}
		}
		catch (RuntimeException ex) {
			// Any runtime failure during parsing becomes an InvalidOperationException carrying the
			// same message, or false.
			if (throwOnError)
				throw new InvalidOperationException(ex.getMessage());
			return false;
		}
		if (rawImgData.getRawCount() == 0L) {
			if (throwOnError) {
				throw new InvalidOperationException("Not raw");
			}
			return false;
		}
		if (StringHelper.isNullOrEmpty(rawImgData.getMake())) {
			if (throwOnError) {
				throw new InvalidOperationException("Not raw");
			}
			return false;
		}

		for (String makerName : makerNames) {
			if (StringHelper.indexOf(StringHelper.toLower(rawImgData.getMake()), StringHelper.toLower(makerName)) != -1)
				rawImgData.setMake(makerName);
		}


		rawImgData.setMake(StringHelper.trim(rawImgData.getMake()));
		rawImgData.setModel(StringHelper.trim(rawImgData.getModel()));
		// A visible size left at 0 defaults to the raw size.
		if (dims.getHeight() == 0)
			dims.setHeight(dims.getRawHeight());
		if (dims.getWidth() == 0)
			dims.setWidth(dims.getRawWidth());

		// A stream without an image count above 0 falls through to false at the end.
		if (rawImgData.getImageCount() > 0L) {
			if (rawImgData.getFilters() == 4294967295L) {
				rawImgData.setFilters(0L);
			}
			// With a mosaic filter set, samples per pixel becomes the raw count; otherwise it
			// becomes the colour count.
			if (rawImgData.getFilters() > 0L)
				rawImgData.setRawCount(reader.getSamplesPerPixel());
			else
				rawImgData.setColors((int) reader.getSamplesPerPixel());
			// TIFF compression 0 and 1 are uncompressed data, 7 is lossless JPEG and 34892 is
			// lossy DNG; other values leave no parser.
			switch ((int) reader.getCompression()) {
				case 0:
				case 1:
					decoderHolder[0].setParser(RawParsers.UNPACKED_PARSER);
					break;
				case 7:
					decoderHolder[0].setParser(RawParsers.LOSSLESS_JPEG_PARSER);
					break;
				case 34892:
					decoderHolder[0].setParser(RawParsers.LOSSY_DNG_PARSER);
					break;
				default:
					decoderHolder[0].setParser((RawParser) null);
					break;
			}


			RawParser parser = decoderHolder[0].getParser();

			// Limits shared by both checks below: at least 22x22, at most 16 bits per sample, and
			// up to 4 samples and 4 colours.
			int minHeight = 22;
			int minWidth = 22;

			int maxSamplesCount = 4;
			int maxLayersCount = 4;
			int maxSamplesSize = 16;

			if (parser == null &&
					dims.getHeight() < minHeight ||
					dims.getWidth() < minWidth ||
					reader.getBitsPerSample() > maxSamplesSize ||
					reader.getSamplesPerPixel() > maxSamplesCount ||
					rawImgData.getColors() > maxLayersCount || rawImgData.getColors() < 1) {
				rawImgData.setRawCount(0L);
				return false;
			}

			// A parsed camera matrix whose first entry is above 0.125 is copied row by row into
			// rgbCamera and clears the raw-colour flag.
			if (cameraMatrix[0][0] > 0.125) {
				System.arraycopy(cameraMatrix, 0, rgbCamera, 0, cameraMatrix.length);
				rawData[0].getSettings().setRawColor(0);
			}


			// Coefficients use mode 0 while the raw-colour flag is still set; otherwise mode 1 is
			// used only when the colour matrix's first entry is below 0.01.
			if (rawData[0].getSettings().getRawColor() > 0) {
				ColorUtils.applyCameraCoefficients(rawImgData.getMake(), rawImgData.getModel(), 0, rawData, imageData);
			}
			else if (decoderState.getColorMatrix()[0][0] < 0.01) {
				ColorUtils.applyCameraCoefficients(rawImgData.getMake(), rawImgData.getModel(), 1, rawData, imageData);
			}

			if (rawData[0].getSettings().getFujiWidth() > 0) {
				// fujiWidth is recomputed from width, halved unless the layout value is positive;
				// e.g. width 4000, height 3000, layout 0 gives fujiWidth 2000, filters from the
				// even-parity constant, width 3000+2000 = 5000 and height 4999.
				rawData[0].getSettings().setFujiWidth(imageData[0].getDimensions().getWidth() >> (rawData[0].getFileInfo().getFujiLayout() > 0L ? 0 : 1) & 0xFFFF);
				rawImgData.setFilters((rawData[0].getSettings().getFujiWidth() & 1) > 0 ? -1802201964L : 1229539657L);
				dims.setWidth((dims.getHeight() >> (int) reader.getFujiLayout()) + rawData[0].getSettings().getFujiWidth() & 0xFFFF);
				dims.setHeight((dims.getWidth() & 0xFFFF) - 1 & 0xFFFF);
				dims.setPixelAspect(1.0);
			}
			else {
				// Otherwise the raw size is raised to at least the visible size.
				if (dims.getRawHeight() < dims.getHeight()) {
					dims.setRawHeight(dims.getHeight());
				}
				if (dims.getRawWidth() < dims.getWidth()) {
					dims.setRawWidth(dims.getWidth());
				}
			}
			// A missing bit depth defaults to 12.
			if (reader.getBitsPerSample() == 0L) {
				reader.setBitsPerSample(12L);
			}

			if (decoderState.getMaximum() == 0L)
				imageData[0].getColorData().setMaximum((1L << (int) rawData[0].getFileInfo().getBitsPerSample() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
			// This pass allows up to 6 samples per pixel and only zeroes raw count, so the method
			// can still return true; loadRaw then rejects the stream through its raw-count check.
			if (decoderHolder[0].getParser() == null ||
					(imageData[0].getDimensions().getHeight() & 0xFFFF) < minHeight || (imageData[0].getDimensions().getWidth() & 0xFFFF) < minWidth ||
					(rawData[0].getFileInfo().getBitsPerSample() & 0xFFFFFFFFL) > maxSamplesSize || (rawData[0].getFileInfo().getSamplesPerPixel() & 0xFFFFFFFFL) > maxSamplesCount + 2 || rawImgData.getColors() > maxLayersCount) {
				rawImgData.setRawCount(0L);
			}
			// A lossy DNG parser choice is also marked unusable by zeroing raw count.
			if (parser == RawParsers.LOSSY_DNG_PARSER) {
				rawImgData.setRawCount(0L);
			}

			if (StringHelper.isNullOrEmpty(rawImgData.getColorDescription())) {
				rawImgData.setColorDescription(rawImgData.getColors() == 3 ? "" : "");
				if (dims.getRawHeight() == 0) {
					dims.setRawHeight(dims.getHeight());
				}
				if (dims.getRawWidth() == 0) {
					dims.setRawWidth(dims.getWidth());
				}
				// For a 3-colour pattern above 999, extra bits are ORed in from copies of the
				// pattern shifted by 2 and masked with 0x22222222 and 0x88888888, then ANDed with
				// the pattern shifted left by 1.
				if (rawImgData.getFilters() > 999L && rawImgData.getColors() == 3) {
					rawImgData.setFilters((rawImgData.getFilters() | ((rawImgData.getFilters() & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL & 0x22222222L
							| (rawImgData.getFilters() & 0xFFFFFFFFL) << 2 & 0x88888888L) & (rawImgData.getFilters() & 0xFFFFFFFFL) << 1)
							& 0xFFFFFFFFL);
				}
				// An unset flip takes the TIFF flip, and if that is also unset, 0.
				if (dims.getFlip() == Integer.MAX_VALUE) {
					dims.setFlip(rawData[0].getTiffState().getTiffFlip());
				}
				if (dims.getFlip() == Integer.MAX_VALUE) {
					dims.setFlip(0);
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Scans for the first offset at or after offset where sign matches byte for byte, writing that
	 * offset to position[0]; position[0] is -1 on no match, including when offset leaves no room
	 * for sign.
	 */
	private static boolean findSignature(byte[] buffer, int offset, byte[] sign, int[] position) {
		position[0] = -1;
		for (int i = offset; i <= buffer.length - sign.length; i++) {
			byte[] temp = new byte[sign.length];
			System.arraycopy(buffer, i, temp, 0, sign.length);
			if (ArrayHelper.areEqual(temp, sign)) {
				position[0] = i;
				return true;
			}
		}

		return false;
	}

	/// Gets bits per pixel count.
	@Override
	public int getBitsPerPixel() {
		// One byte per colour channel, e.g. 3 colours gives 24.
		return this.imageData.getParams().getColors() * 8;
	}

	/// Gets image height.
	@Override
	public int getHeight() {
		return this.imageData.getHeight();
	}

	/// Gets image width.
	@Override
	public int getWidth() {
		return this.imageData.getWidth();
	}

	/// Gets image file format
	@Override
	public long getFileFormat() {
		return 0x10000L;
	}

	/// Gets or sets container of image data fields. Used in load mechanism of raw data streams
	public ImageData getImageData() {
		return imageData;
	}

	public void setImageData(ImageData value) {
		imageData = value;
	}

	/// Gets or sets the raw data.
	public RawData getRawData() {
		return rawData;
	}

	public void setRawData(RawData value) {
		rawData = value;
	}

	/// Gets or sets raw image data decoder holder.
	public DecoderHolder getDecoderHolder() {
		return decoderHolder;
	}

	public void setDecoderHolder(DecoderHolder value) {
		decoderHolder = value;
	}

	/// Gets or sets value indicating if profile is already checked
	public boolean getProfileChecked() {
		return profileChecked;
	}

	public void setProfileChecked(boolean value) {
		profileChecked = value;
	}

	/// Gets or sets value indicating sensor data is decoded is this image
	public boolean getSensorDecoded() {
		return sensorDecoded;
	}

	public void setSensorDecoded(boolean value) {
		sensorDecoded = value;
	}

	/**
	 * Holds parameters, dimensions and buffers; it is disposed in releaseManagedResources.
	 */
	private ImageData imageData;
	/**
	 * processImage reads the histogram from this field, not from its array parameter, so init must
	 * run before processing.
	 */
	private RawData rawData;
	private DecoderHolder decoderHolder;
	private boolean profileChecked;
	private boolean sensorDecoded;

	/// <summary>
	/// Initializes the specified raw data
	/// </summary>
	/// <param name="rawData">The raw data.</param>
	/// <param name="imageData">The image data.</param>
	/// <param name="decoderHolder">The decoder holder.</param>
	/// <param name="dataLoader">The data loader.</param>
	public void init(RawData rawData, ImageData imageData, DecoderHolder decoderHolder, DataLoader dataLoader) {
		// Stores the holders that the instance getters and processImage use and attaches the
		// loader that processImage casts to RawDataLoader.
		this.rawData = rawData;
		this.imageData = imageData;
		this.decoderHolder = decoderHolder;
		this.setDataLoader(dataLoader);
	}

	/// Fills the pixel buffer.
	public static void fillPixelBuffer(RawData[] rawData, ImageData[] imageData,
									   Rectangle rectangle, final int[][] pixelBuffer) {
		ImageData imgData = imageData[0];
		final ImageDimensions iData = imgData.getDimensions();
		// The threshold is 1% of the visible pixels, e.g. 4000x3000 gives 120000.
		int threshold = MathHelper.round((iData.getWidth() & 0xFFFF) * (iData.getHeight() & 0xFFFF) * 0.01f);


		int size = imgData.getParams().getColors();
		int[][] hist = rawData[0].getHistogram().getValues();
		int max = 0;

		// For each colour, sums bins down from 0x1FFF until the sum passes the threshold or the
		// index reaches 32; max is the highest such index over all colours.
		for (int c = 0; c < size; c++) {
			int[] channel = hist[c];
			int i = 0x2000;
			int sum = 0;
			// walk down from the top of the histogram until the threshold is passed
			while (--i > 32 && (sum += channel[i]) <= threshold) {
			}
			if (max < i)
				max = i;
		}


		double[] gamma = imgData.getOutputSettings().getGamma();
		// Histogram bins are 8192 wide, so max << 3 scales the white point to the 16-bit range of
		// the lookup table.
		ColorUtils.applyGammaCurve(gamma[0], gamma[1], 2, max << 3, imageData);

		// The image-size fields take the size before any swap below.
		iData.setImageHeight(iData.getHeight());
		iData.setImageWidth(iData.getWidth());

		int iwidth = iData.getWidth() & 0xFFFF;

		// Flip bit 4 swaps width and height; iwidth keeps the width from before the swap.
		if ((iData.getFlip() & 4) == 4) {
			long width = iwidth & 0xFFFFFFFFL;
			iData.setWidth((int) (iData.getHeight() & 0xFFFFFFFFL & 0xFFFFL));
			iData.setHeight((int) (width & 0xFFFFL));
		}

		// cdiff is the index step per column and cinc the correction from the end of a row to the
		// start of the next, both taken from getPixelIndex.
		int cindex = RawUtils.getPixelIndex(0, 0, imgData);
		int cdiff = RawUtils.getPixelIndex(0, 1, imgData) - cindex;
		int cinc = RawUtils.getPixelIndex(1, 0, imgData) - RawUtils.getPixelIndex(0, iwidth, imgData);

		int rectHeight = rectangle.getHeight();
		pixelBuffer[0] = (int[]) ArrayAllocator.getInstance(1).allocate(int.class, (long) rectangle.getWidth() * rectHeight);

		int size2 = imgData.getParams().getColors();
		// More than 3 colours cannot be packed into ARGB here; processImage reduces 4 to 3 only
		// when an output colour is set.
		if (size2 > 3) {
			throw new InvalidOperationException("Can not process 4 component color dng images");
		}

		int rectWidth = rectangle.getWidth();
		byte[] pixelValue = new byte[size2];
		int[] lookup = imgData.getColorData().getLookupTable();

		PixelMatrix sensorMatrix = imgData.getSensorMatrix();
		for (int r = 0; r < rectHeight; r++) {
			int pindex = r * rectWidth;
			int eindex;
			for (eindex = 0; eindex < rectWidth; eindex++) {
				for (int c = 0; c < size2; c++) {
					// The lookup gives a 16-bit value whose high byte is kept, e.g. 0xABCD becomes
					// 0xAB.
					pixelValue[c] = (byte) ((lookup[sensorMatrix.getElement(cindex, c)] & 0xFFFF) >> 8);
				}
				if (size2 == 3) {
					// Packs an opaque ARGB pixel; one-colour images copy the same byte into all
					// three channels.
					pixelBuffer[0][pindex + eindex] = 0xFF000000 | (pixelValue[0] & 0xFF) << 16 | (pixelValue[1] & 0xFF) << 8 | (pixelValue[2] & 0xFF);
				}
				else if (size2 == 1) {
					byte chunk = pixelValue[0];
					pixelBuffer[0][pindex + eindex] = 0xFF000000 | (chunk & 0xFF) << 16 | (chunk & 0xFF) << 8 | (chunk & 0xFF);
				}
				cindex += cdiff;
			}
			// Skips the image columns beyond the rectangle's width so that cindex lands at the end
			// of the image row.
			if (eindex < iwidth)
				cindex += (iwidth - eindex) * cdiff;
			cindex += cinc;
		}
	}

	/// <summary>
	/// Releases managed resources.
	/// </summary>
	@Override
	protected void releaseManagedResources() {
		// Disposes owned image data and drops the other references before the base class releases
		// its own resources.
		if (imageData != null) {
			imageData.dispose();
			imageData = null;
		}
		decoderHolder = null;
		rawData = null;
		super.releaseManagedResources();
	}

	/// <summary>
	/// Decodes raw sample data for further processing (like rendering)
	/// </summary>
	/// <param name="rawData">The raw data.</param>
	/// <param name="imageData">The image data.</param>
	/// <param name="decoderHolder">The decoder holder.</param>
	/// <param name="originalDestRect">The destination rectangle.</param>
	public void processImage(RawData[] rawData, ImageData[] imageData, DecoderHolder[] decoderHolder, Rectangle originalDestRect) {
		// The load state's count, when present, sets the strength of noise reduction below.
		LoadState loadingProgress = ((RawDataLoader) getDataLoader()).getLoadState();
		int modifier = 0;
		if (loadingProgress != null)
			modifier = loadingProgress.getCount();

		DecodeOptions modifications = RawUtils.getDecodeOptions(rawData, imageData, decoderHolder);

		ImageParams d0 = imageData[0].getParams();
		int colors = d0.getColors();
		// The negation of the multi-channel test used in prepareDecode.
		boolean isFilteredOrMono = !((d0.getFilters() & 0xFFFFFFFFL) <= 0L && colors != 1);
		// Quality is 3 when fujiWidth is 0 and 2 otherwise.
		int quality = 2 + ((rawData[0].getSettings().getFujiWidth() & 0xFFFF) == 0 ? 1 : 0);


		// Preparation runs for filtered or single-colour data, and for multi-channel data only
		// when the black level is 0.
		if (isFilteredOrMono || (imageData[0].getColorData().getBlack() & 0xFFFFFFFFL) == 0L) {
			RawProcessing.prepare(rawData, imageData, decoderHolder);
		}
		// Levels are adjusted unless bit 0x100 of the decode flags is set.
		if ((modifications.getFlags() & 0xFFFFFFFFL & 0x100L & 0xFFFFFFFFL) == 0L)
			RawUtils.adjustLevels(imageData);
		ColorUtils.scaleColors(imageData);
		Interpolator.preInterpolate(rawData, imageData, decoderHolder);

		// Interpolation steps run only when a filter pattern is present.
		if ((d0.getFilters() & 0xFFFFFFFFL) > 0L) {
			if (modifier > 0 && colors == 3) {
				RawProcessing.reduceNoise(modifier, rawData, imageData, decoderHolder);
			}

			if (quality == 0) {
				RawProcessing.interpolateLinear(rawData, imageData, decoderHolder);
			}
			else if (quality != 1 && colors <= 3) {
				if (quality != 3) {
					throw new NotImplementedException(
							StringHelper.concat(new String[]{"Not implemented refiltering for presented quality - ",
									IntHelper.toString(quality)}));
				}
				Interpolator.interpolate(rawData, imageData, decoderHolder);
			}
			else {
				applyGradients(rawData, imageData, decoderHolder);
			}
		}

		// Allocated on first use with 4 channels of 0x2000 bins, matching the range
		// fillPixelBuffer scans.
		Histogram histogram = this.rawData.getHistogram();
		if (histogram.getValues() == null) {
			histogram.setValues(new int[4][0x2000]);
		}
		ColorUtils.convertToRgb(rawData, imageData);

		// After conversion, four colours with an output colour set are reported as three.
		if (colors == 4 && imageData[0].getOutputSettings().getOutputColor() > 0) {
			d0.setColors(3);
		}
	}

	/// <summary>
	/// Updates the dimensions.
	/// </summary>
	/// <param name="width">The width.</param>
	/// <param name="height">The height.</param>
	@Override
	protected void updateDimensions(int width, int height) {
		// Width and height are stored as unsigned 16-bit, e.g. 70000 becomes 4464.
		imageData.getDimensions().setWidth(width & 0xFFFF);
		imageData.getDimensions().setHeight(height & 0xFFFF);
		imageData.setWidth(width & 0xFFFF);
		imageData.setHeight(height & 0xFFFF);
	}

	@Override
	protected void saveData(OutputStream stream) {
		// Writing RAW data is not supported; both save overloads throw.
		throw new NotImplementedException("Save not supported");
	}

	@Override
	protected void saveData(Stream stream) {
		throw new NotImplementedException("Save not supported");
	}

	/// <summary>
	/// Applies gradients.
	/// </summary>
	/// <param name="rawData">The raw data.</param>
	/// <param name="imageData">The image data.</param>
	/// <param name="decoderHolder">The decoder holder.</param>
	private static void applyGradients(RawData[] rawData, ImageData[] imageData, DecoderHolder[] decoderHolder) {
		throw new NotImplementedException("variable number of gradients is not already implemented");
	}

	@Override
	protected boolean doUseRecursion(int recoursionLevel) {
		// Returns true only for recursion levels 1, 2 and 3.
		return recoursionLevel == 1 || recoursionLevel == 2 || recoursionLevel == 3;
	}
}
