/*
 * Parses a JPEG byte stream up to its first start-of-scan marker and builds a RasterImage around a
 * frame decoder chosen by the frame type. parseStream checks the start-of-image bytes, then walks
 * markers with a JpegStreamReader and records the offset of each marker it reads. Along the way it
 * gathers JFIF, APP14, Exif/XMP, APP2, LSE and comment data, and on each frame header calls one of
 * three add*Frame helpers, which set size, color mode, pixel format and decoder in a LoadState.
 * loadImage turns that state into an image and publishes the marker offsets to a static table
 * under a shared lock; the instance methods only supply a memory scope to that path.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff4;

import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.ImageLoader;
import com.belvovio.metadata.internal.psd.core.IndexMapper;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.DetailException;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.psd.exif.ExifData;
import com.belvovio.metadata.internal.imaging.engine.psd.exif.ExifData2;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.jpeg.JpegLsParameters;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableIntArray;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.ByteKeyDictionary;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colorexceptions.UnsupportedColorModelException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.PsdScanCodec;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding5.ScaledRasterBuilder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.ByteDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.SourceProvider;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.ColorComponent;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.FrameAdapter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.FrameHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.FrameInfo;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.JfifReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.JpegScanner;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.JpegStreamReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.jpegcodec.SegmentCollector;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.markers.MarkerSet;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.IntConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.rasters.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffio.TiffDataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiletable.TileTable;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.xmpio.XmpReader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.xmppacket.XmpPacket;
import com.belvovio.metadata.internal.imaging.engine.psd.sources.StreamSource;
import com.belvovio.metadata.internal.imaging.engine.psd.system.EnumNames;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.engine.psd.xmp.XmpMetadata;

/** 
 <summary>
 JPEG file loader.
 </summary>
 <remarks>
 This class contains basic functionality for loading image from the stream.
 </remarks>
*/
public class JpegLoader implements ImageLoader, ColorSpaceAware
{
	/**
	 * Held by loadImage while it swaps in the marker offsets of a newly parsed stream.
	 */
	private static final Object lock = new Object();
	/**
	 * Marker-to-offsets table of the most recent loadImage call; it starts empty and is replaced
	 * as a whole, not merged, on each load.
	 */
	private static ByteKeyDictionary<GrowableIntArray> cache = new ByteKeyDictionary<GrowableIntArray>();

	/** 
	 <summary>
	 Gets the marker positions recorded by the last loaded stream.
	 </summary>
	 <returns>The positions of each marker, keyed by marker.</returns>
	*/
	public static final ByteKeyDictionary<GrowableIntArray> getCache()
	{
		// Returns the current shared table object; a later load assigns a different object rather
		// than changing this one.
		return cache;
	}

	/**
	 * Optional scope; when null the getter falls back to MemoryScope.ROOT, and load passes the
	 * result on to the frame built by the add*Frame helpers.
	 */
	private MemoryScope colorSpace;
	/** 
	 <summary>
	 Gets the memory scope used while loading.
	 </summary>
	 <returns>The memory scope, or the root scope when none is set.</returns>
	*/
	@Override
	public final MemoryScope getColorSpace()
	{
		return this.colorSpace != null ? this.colorSpace : MemoryScope.ROOT;
	}
	/** 
	 <summary>
	 Sets the memory scope used while loading.
	 </summary>
	 <value>The memory scope.</value>
	*/
	@Override
	public final void setColorSpace(MemoryScope value)
	{
		this.colorSpace = value;
	}

	/** 
	 <summary>
	 Returns next marker
	 </summary>
	 <param name="stream">Stream to read</param>
	 <returns>Next jpeg marker</returns>
	 Reads next marker from current position in stream.
	 At exit current position in stream points to
	 byte after returned marker.
	*/
	public static byte readMarker(RandomAccessStream stream)
	{
		// A one-element array lets tryReadByte return both the byte and a success flag; on end of
		// stream it holds 0 and this method returns -1.
		byte[] holder = new byte[1];
		boolean error = !tryReadByte(stream, holder);
		byte value = holder[0];
		{
			if (error)
			{
				return -1;
			}
		}
		// find the 0xFF prefix
		while ((value & 255) != 255)
		{
			{
				holder[0] = value;
				// Bytes before the 0xFF prefix are discarded one at a time; reaching end of stream
				// yields -1.
				error = !tryReadByte(stream, holder);
				value = holder[0];
				if (error)
				{
					return -1;
				}
			}
		}
		// skip any 0xFF fill bytes
		do
		{
			{
				holder[0] = value;
				// After a 0xFF, further 0xFF bytes are fill and the first other byte is the marker
				// code, e.g. FF FF D8 gives 0xD8, stored as byte -40.
				error = !tryReadByte(stream, holder);
				value = holder[0];
				if (error)
				{
					return -1;
				}
			}
		} while ((value & 255) == 255);
		// Codes not defined in MarkerSet return -1, the same value as end of stream, so callers
		// cannot tell the two apart.
		if (EnumNames.isDefined(TypeUtils.typeOf(MarkerSet.class), value))
		{
			return value;
		}
		else
		{
			return -1;
		}
	}

	/** 
	 <summary>
	 The read app 1 segment.
	 </summary>
	 <param name="reader">
	 The reader.
	 </param>
	 <param name="exifData">
	 The exif data.
	 </param>
	 <param name="xmpMetadata">
	 The xmp metadata.
	 </param>
	*/
	public static void readApp1Segment(JpegStreamReader reader, ExifData2[] exifData, XmpMetadata[] xmpMetadata)
	{
		int[] intHolder = new int[1];
		// segmentLen starts as the raw length word; e.g. 100 leaves 98 payload bytes after the
		// subtraction below.
		reader.readWord(intHolder);
		int segmentLen = intHolder[0];
		segmentLen -= 2; // the length includes its own two bytes

		ByteStream data = new ByteStream();
		int readed = 0;
		segmentLen -= readed;
		while (segmentLen > 0)
		{
			// Each pass allocates a buffer for the bytes still missing and appends what read
			// returns, so short reads are retried until the payload is complete.
			byte[] buffer = new byte[segmentLen];

			// A reader that cannot read, or a read returning zero or less, means the segment is
			// truncated and aborts the load.
			if (!reader.canRead())
			{
				AllocationException tempVar = new AllocationException("Cannot parse file.",  new DetailException("Not enough data in stream."));
				throw tempVar;
			}

			readed = reader.read(buffer, 0, segmentLen);
			if (readed <= 0)
			{
				throw new AllocationException("Cannot parse file.",  new DetailException("Not enough data in stream."));
			}
			data.write(buffer, 0, readed);
			segmentLen -= readed;
		}

		// The whole payload is buffered first because parseApp1Data needs its length to choose the
		// header size and to size the XMP string.
		parseApp1Data(data,  exifData,  xmpMetadata);
	}

	/** 
	 <summary>
	 Returns true if stream contains jpeg image
	 </summary>
	 <param name="stream">Input stream</param>
	 <returns>True if stream contains jpeg image</returns>
	*/
	public static boolean isJpeg(RandomAccessStream stream)
	{
		// Reads from the current position and advances it by two bytes, so callers wanting the
		// file signature must seek to 0 first, as parseStream does; 255 and 216 are the JPEG
		// start-of-image bytes 0xFF 0xD8, and a short stream fails the check.
		int b1 = stream.readByte();
		int b2 = stream.readByte();
		return b1 == 255 && b2 == 216;
	}

	/** 
	 <summary>
	 Loads image from stream.
	 </summary>
	 <param name="stream">Input stream.</param>
	 <param name="options">The options used to load image.</param>
	 <param name="scope">The memory scope.</param>
	 <returns>New instance of the RasterImage that contains image data.</returns>
	*/
	public static RasterImage loadImage(RandomAccessStream stream, LoadOptions2 options, MemoryScope scope)
	{
		// Parsing stops at the first start-of-scan marker, so only headers and metadata are read
		// here; the frame's decoder is handed to the image rather than run.
		LoadState loadState = parseStream(stream, options, scope);

		// create instance
		RasterImage image = RasterImage.create(loadState.getWidth(), loadState.getHeight(), loadState.getColorMode(), loadState.getFrame());
		// The frame reaches its source streams back through the image, so the adapter can only be
		// attached after the image exists.
		loadState.getFrame().setSourceProvider(new SourceAdapter(image));
		// Each successful load replaces the shared marker table with this stream's offsets; a load
		// that throws in parseStream leaves the previous table in place.
		synchronized (lock)
		{
			cache = loadState.getCache();
		}
		image.setJfifHeader(loadState.getJfifHeader());
		image.setExifData(loadState.getExifData());
		image.setSourceStream(loadState.getSourceStream());
		image.setXmpMetadata(loadState.getXmpMetadata());
		image.setComment(loadState.getComment());
		image.setSourceFactory(loadState.getSourceFactory());

		// Load settings are copied only when both the options and their settings are non-null;
		// otherwise none are set here.
		if (options != null)
		{
			if (options.getLoadSettings() != null)
			{
				image.setLoadSettings(options.getLoadSettings());
			}
		}

		return image;
	}

	/**
	 * Forwards each SourceProvider query to the wrapped image's primary source, secondary source
	 * and availability.
	 */
	private static class SourceAdapter implements SourceProvider
	{
		private RasterImage image;

		public SourceAdapter(RasterImage image)
		{
			this.image = image;
		}

		@Override
		public final StreamSource getPrimarySource()
		{
			return image.getPrimarySource();
		}

		@Override
		public final boolean getAvailable()
		{
			return image.isSourceAvailable();
		}

		@Override
		public final StreamSource getSecondarySource()
		{
			return image.getSecondarySource();
		}
	}

	/**
	 * Reads markers from offset 0 up to the first start-of-scan while holding the stream's sync
	 * root and returns a LoadState with size, color mode, frame decoder, metadata, comment and
	 * per-marker offsets. It throws AllocationException for non-JPEG data, unsupported frame
	 * types, end of image before a scan, unknown LSE types and bad segment lengths.
	 */
	public static LoadState parseStream(RandomAccessStream stream, LoadOptions2 options, MemoryScope scope)
	{
		LoadState loadState = new LoadState();

		// Local table filled by recordSegment; other callers see it only after loadImage copies it
		// into the static cache.
		ByteKeyDictionary<GrowableIntArray> cache = new ByteKeyDictionary<GrowableIntArray>();
		SegmentCollector collector = new SegmentCollector();

		// Locking the stream's sync root keeps the seek and all following reads on one position
		// while other code shares the stream.
		synchronized (stream.getSyncRoot())
		{
			// recognize format
			stream.seek(0L, 0);
			if (!isJpeg(stream))
			{
				AllocationException tempVar = new AllocationException("Cannot parse file.",  new DetailException("Not a jpeg data."));
				throw tempVar;
			}

			JpegStreamReader reader = new JpegStreamReader(stream);
			JpegScanner scannerContext = new JpegScanner(reader);
			// When the options also implement TileTable the scanner receives them; otherwise
			// tryCast yields null, which the frame helpers also test for.
			scannerContext.setTileTable(TypeUtils.tryCast(options, TileTable.class));

			scannerContext.setSegmentData(collector.getSegmentData());
			XmpMetadata xmpMetadata = null;
			ExifData2 exifData = null;
			JfifHeader jfifHeaderSegment = null;
			FrameInfo frameInfoSegment = null;
			boolean finished = false;
			byte[] comment = null;

			while (!finished)
			{
				// The offset is taken before readMarker, so it points at or before the marker's
				// 0xFF prefix, not at its code byte.
				final int position = reader.getPosition();

				final byte marker = reader.readMarker();
				recordSegment(cache, marker, position);

				switch (marker)
				{
					// Both 0xC0 and 0xC1 frames are read as 0xC0 and go to addBaselineFrame with
					// its ProgressiveJpegDecoder, as does 0xC2 below.
					case -64: // 0xC0
					case -63: // 0xC1
					{
						scannerContext.setFrameHeader(FrameHeader.read(reader, (byte) -64));
						addBaselineFrame(loadState, options, scannerContext, frameInfoSegment, jfifHeaderSegment, exifData, xmpMetadata, scope);
						break;
					}
					case -62: // 0xC2
					{
						scannerContext.setFrameHeader(FrameHeader.read(reader, (byte) -62));
						addBaselineFrame(loadState, options, scannerContext, frameInfoSegment, jfifHeaderSegment, exifData, xmpMetadata, scope);
						break;
					}
					case -61: // 0xC3
					{
						// 0xC3 frames take the ScaledRasterBuilder path in addLosslessFrame.
						scannerContext.setFrameHeader(FrameHeader.read(reader, (byte) -61));
						addLosslessFrame(loadState, options, scannerContext, frameInfoSegment, jfifHeaderSegment, exifData, xmpMetadata, scope);
						break;
					}
					// The remaining start-of-frame codes 0xC5-0xC7, 0xC9-0xCB and 0xCD-0xCF are
					// rejected outright.
					case -59:
					case -58:
					case -57:
					case -55:
					case -54:
					case -53:
					case -51:
					case -50:
					case -49:
					{
						throw new AllocationException(StringFormatter.format("Format {0} is not supported", new Object[]{Byte.valueOf(marker)}), new NotSupportedException());
					}
					case -39: // 0xD9, end of image before any scan
					{
						// End of image before any start-of-scan means no pixel data; the
						// components of the current frame header are attached to the error.
						ImageFormatException ex = new ImageFormatException("Not enough data in stream.", 1);
						ex.setComponents(scannerContext.getFrameHeader().getComponents());
						AllocationException tempVar = new AllocationException("Cannot parse file.", ex);
						throw tempVar;
					}
					case -38: // 0xDA, start of scan
					{
						// A frame header whose marker is -9 (0xF7) is reread through JfifReader
						// before scanning; the loop ends at the first start-of-scan either way.
						if (scannerContext.getFrameHeader().getMarker() == -9)
						{
							scannerContext.setFrameHeader(JfifReader.readHeader(reader, scannerContext.getFrameHeader()));
						}
						finished = true;
						break;
					}
					case -32: // 0xE0
					{
						try
						{
							// Only the first APP0 is parsed as a JFIF header and later ones are
							// skipped by length; parse failures are printed and the loop goes on
							// from wherever the reader stopped.
							if (jfifHeaderSegment == null)
							{
								jfifHeaderSegment = JfifHeader.read(reader);
							}
							else
							{
								skipSegment(reader);
							}
						}
						catch(RuntimeException e1)
						{
							Console.writeLine(e1.getMessage());
						}
						break;
					}
					case -31: // 0xE1
					{
						try
						{
							// An APP1 is parsed while either Exif or XMP is still missing, so a
							// file with an Exif APP1 then an XMP APP1 keeps both; once both exist
							// further APP1 segments are skipped, and any RuntimeException is
							// swallowed.
							if (exifData == null || xmpMetadata == null)
							{
								// One-element arrays carry the current values in and the possibly
								// replaced ones out.
								ExifData2[] tempOut_exifData = new ExifData2[]{exifData};
								XmpMetadata[] tempOut_xmpMetadata = new XmpMetadata[]{xmpMetadata};
								readApp1Segment(reader,  tempOut_exifData,  tempOut_xmpMetadata);
								exifData = tempOut_exifData[0];
								xmpMetadata = tempOut_xmpMetadata[0];
							}
							else
							{
								skipSegment(reader);
							}
						}
						catch(RuntimeException tempVar2)
						{
						}
						break;
					}
					case -30: // 0xE2
					{
						// APP2 payloads go to the collector, whose segment data the scanner
						// already references through setSegmentData.
						collector.readSegment(reader);
						break;
					}
					case -18: // 0xEE
					{
						// Only the last APP14 read before a frame header affects that frame's
						// color detection, since the frame helpers receive frameInfoSegment at
						// that moment.
						frameInfoSegment = FrameInfo.read(reader);
						break;
					}
					case -17: // 0xEF
					{
						skipSegment(reader);
						break;
					}
					case -9: // 0xF7
					{
						scannerContext.setFrameHeader(FrameHeader.read(reader, (byte) -9));
						addArithmeticFrame(loadState, options, scannerContext, frameInfoSegment, jfifHeaderSegment, exifData, xmpMetadata, scope);
						break;
					}
					case -8: // 0xF8
					{
						// Skips the two-byte length, then reads the one-byte LSE type; only type 1
						// is followed by the five parameters read by readLseParameters.
						reader.skip(2);
						int[] intHolder = new int[1];
						reader.readByteValue(intHolder);
						int lseType = intHolder[0];
						if (lseType != 1)
						{
							String message = StringFormatter.concat(new String[]{"Unknown/unsupported LSE type ", IntConverter.format(lseType),
									" encountered. Only X'01' is supported."});
							throw new AllocationException(message);
						}
						scannerContext.setLseParameters(readLseParameters(reader));
						break;
					}
					case -2: // 0xFE, comment
					{
						int fillerLen = 0;
						{
							int[] intHolder = new int[1];
							reader.readWord(intHolder);
							fillerLen = intHolder[0];
						}
						int commentLen = fillerLen - 2; // the length includes its own two bytes
						// A length word below 2 cannot cover its own bytes and is rejected.
						if (commentLen < 0)
						{
							throw new AllocationException("Cannot parse file.", new DetailException("Invalid segment length."));
						}

						// Each comment segment replaces the previous one, so only the last before
						// the start-of-scan survives; e.g. a length word of 7 yields 5 comment
						// bytes.
						comment = new byte[commentLen];
						for (int i = 0; i < commentLen; ++i)
						{
							int p = 0;
							{
								int[] intHolder = new int[1];
								reader.readByteValue(intHolder);
								p = intHolder[0];
							}
							comment[i] = (byte) p;
						}
						break;
					}
					case -1:
					{
						// Marker value -1 and every unlisted marker are skipped using their length
						// word.
						skipSegment(reader);
						break;
					}
					default:
					{
						skipSegment(reader);
						break;
					}
				}
			}

			// Metadata is stored after the loop, so segments read after the frame header still
			// reach the load state even though color detection never saw them.
			loadState.setCache(cache);
			loadState.setJfifHeader(jfifHeaderSegment);
			loadState.setExifData(exifData);
			loadState.setXmpMetadata(xmpMetadata);

			if (comment != null)
			{
				// Comment bytes become text through the shared ByteDecoder only when a comment
				// segment was found; otherwise the comment stays unset.
				loadState.setComment(ByteDecoder.getInstance().decodeToString(comment, 0, comment.length));
			}
		}

		return loadState;
	}

	/**
	 * Sets size, color mode and pixel format from the current frame header and wires a
	 * ProgressiveJpegDecoder into a FrameAdapter stored in loadState; the metadata arguments
	 * reflect only segments read before this frame header.
	 */
	private static void addBaselineFrame(LoadState loadState, LoadOptions2 options, JpegScanner scannerContext, FrameInfo frameInfoSegment, JfifHeader jfifHeaderSegment, ExifData exifData, XmpMetadata xmpMetadata, MemoryScope scope)
	{
		loadState.setWidth(scannerContext.getFrameHeader().getWidth());

		loadState.setHeight(scannerContext.getFrameHeader().getHeight());
		TileTable tt = TypeUtils.tryCast(options, TileTable.class);
		int colorMode = 0;
		// A TileTable in the options overrides detection: its count is mapped through mapColorType
		// instead of inspecting the headers.
		if (tt != null)
		{
			colorMode = mapColorType(tt.getCount());
		}
		else
		{
			// detect the color mode from the frame and the segments read so far
			colorMode = detectColorType(scannerContext.getFrameHeader(), frameInfoSegment, jfifHeaderSegment, scannerContext.getSubstream(), exifData, xmpMetadata);
		}


		PixelFormat pixelFormat = null;
		byte precision = 0;
		precision = scannerContext.getFrameHeader().getPrecision();
		switch (colorMode)
		{
			case 0:
				pixelFormat = PixelFormat.grayscale(precision);
				break;
			case 1:
			case 2:
				pixelFormat = PixelFormat.rgb(precision);
				// Modes 1 and 2 share the RGB pixel format and the stored mode is normalised to 1,
				// so the decoder and the image never see 2; any other unmapped mode throws.
				colorMode = 1;
				break;
			case 3:
				pixelFormat = PixelFormat.yCbCr(precision);
				break;
			case 4:
				pixelFormat = PixelFormat.cmyk(precision);
				break;
			case 5:
				pixelFormat = PixelFormat.ycck(precision);
				break;
			default:
				throw new ArgumentException();
		}

		ProgressiveJpegDecoder decoder = new ProgressiveJpegDecoder();
		decoder.setScanner(scannerContext);
		decoder.setColorMode(colorMode);
		decoder.setDitheringFilter(new DitheringFilter());
		decoder.getSettings().setPalette(null);
		decoder.getSettings().setDitheringMethod(0);
		decoder.getSettings().setIndexMapper((IndexMapper) null);
		// Bytes per line rounded up from bits, since + binds tighter than >>: precision 8, 3
		// components and width 10 give (240+7)>>3 = 30.
		decoder.getSettings().setLineSize((precision & 255) * scannerContext.getFrameHeader().getComponents().length * scannerContext.getFrameHeader().getWidth() + 7 >> 3);
		decoder.getSettings().setPixelFormat(pixelFormat);

		// The tile table, possibly null, travels with the decoder inside the frame.
		loadState.setFrame(new FrameAdapter(decoder, tt));
		loadState.getFrame().setMemoryScope(scope);
		loadState.setColorMode(colorMode);

		// A non-empty substream gathered by the scanner is rewound and exposed as the image's
		// source stream with the shared ImageSourceFactory; an empty one leaves both unset.
		if (scannerContext.getSubstream().getLength() > 0L)
		{
			scannerContext.getSubstream().seek(0L, 0);
			loadState.setSourceStream(new StreamSource(scannerContext.getSubstream()));
			loadState.setSourceFactory(ImageSourceFactory.getInstance());
		}
	}

	/**
	 * Same steps as addBaselineFrame but with a ScaledRasterBuilder, which also receives the
	 * memory scope directly.
	 */
	private static void addLosslessFrame(LoadState loadState, LoadOptions2 options, JpegScanner scannerContext, FrameInfo frameInfoSegment, JfifHeader jfifHeaderSegment, ExifData exifData, XmpMetadata xmpMetadata, MemoryScope scope)
	{
		loadState.setWidth(scannerContext.getFrameHeader().getWidth());
		loadState.setHeight(scannerContext.getFrameHeader().getHeight());
		TileTable tt = TypeUtils.tryCast(options, TileTable.class);

		int colorMode = 0;
		if (tt != null)
		{
			colorMode = mapColorType(tt.getCount());
		}
		else
		{
			// detect the color mode from the frame and the segments read so far
			colorMode = detectColorType(scannerContext.getFrameHeader(), frameInfoSegment, jfifHeaderSegment, scannerContext.getSubstream(), exifData, xmpMetadata);
		}


		PixelFormat pixelFormat = null;
		byte precision = 0;
		precision = scannerContext.getFrameHeader().getPrecision();
		switch (colorMode)
		{
			case 0:
				pixelFormat = PixelFormat.grayscale(precision);
				break;
			case 1:
			case 2:
				pixelFormat = PixelFormat.rgb(precision);
				colorMode = 1;
				break;
			case 3:
				pixelFormat = PixelFormat.yCbCr(precision);
				break;
			case 4:
				pixelFormat = PixelFormat.cmyk(precision);
				break;
			case 5:
				pixelFormat = PixelFormat.ycck(precision);
				break;
			default:
				throw new ArgumentException(colorMode + " color format is not supported yet.");
		}

		ScaledRasterBuilder builder = new ScaledRasterBuilder();
		builder.setMemoryScope(scope);
		builder.setScanner(scannerContext);
		builder.setColorMode(colorMode);
		builder.setDitheringFilter(new DitheringFilter());
		builder.getSettings().setPalette(null);
		builder.getSettings().setDitheringMethod(0);
		builder.getSettings().setIndexMapper((IndexMapper) null);
		// Line size here is the plain product of precision, component count and width with no
		// rounding to bytes: 8, 3 and 10 give 240.
		builder.getSettings().setLineSize(scannerContext.getFrameHeader().getPrecision() * scannerContext.getFrameHeader().getComponents().length * scannerContext.getFrameHeader().getWidth());
		builder.getSettings().setPixelFormat(pixelFormat);

		loadState.setFrame(new FrameAdapter(builder, tt));
		loadState.getFrame().setMemoryScope(scope);
		loadState.setColorMode(colorMode);

		if (scannerContext.getSubstream().getLength() > 0L)
		{
			scannerContext.getSubstream().seek(0L, 0);
			loadState.setSourceStream(new StreamSource(scannerContext.getSubstream()));
			loadState.setSourceFactory(ImageSourceFactory.getInstance());
		}
	}

	/**
	 * Handles 0xF7 frame headers with a PsdScanCodec; color-mode and pixel-format handling match
	 * the other two frame helpers.
	 */
	private static void addArithmeticFrame(LoadState loadState, LoadOptions2 options, JpegScanner scannerContext, FrameInfo frameInfoSegment, JfifHeader jfifHeaderSegment, ExifData exifData, XmpMetadata xmpMetadata, MemoryScope scope)
	{
		loadState.setWidth(scannerContext.getFrameHeader().getWidth());

		loadState.setHeight(scannerContext.getFrameHeader().getHeight());
		TileTable tt = TypeUtils.tryCast(options, TileTable.class);
		int colorMode = 0;
		if (tt != null)
		{
			colorMode = mapColorType(tt.getCount());
		}
		else
		{
			// detect the color mode from the frame and the segments read so far
			colorMode = detectColorType(scannerContext.getFrameHeader(), frameInfoSegment, jfifHeaderSegment, scannerContext.getSubstream(), exifData, xmpMetadata);
		}


		PixelFormat pixelFormat = null;
		byte precision = 0;
		precision = scannerContext.getFrameHeader().getPrecision();
		switch (colorMode)
		{
			case 0:
				pixelFormat = PixelFormat.grayscale(precision);
				break;
			case 1:
			case 2:
				pixelFormat = PixelFormat.rgb(precision);
				colorMode = 1;
				break;
			case 3:
				pixelFormat = PixelFormat.yCbCr(precision);
				break;
			case 4:
				pixelFormat = PixelFormat.cmyk(precision);
				break;
			case 5:
				pixelFormat = PixelFormat.ycck(precision);
				break;
			default:
				throw new ArgumentException();
		}

		PsdScanCodec decoder = new PsdScanCodec();
		decoder.setMemoryScope(scope);
		decoder.setScanner(scannerContext);
		decoder.setColorMode(colorMode);
		decoder.setDitheringFilter(new DitheringFilter());
		decoder.getSettings().setPalette(null);
		decoder.getSettings().setDitheringMethod(0);
		decoder.getSettings().setIndexMapper((IndexMapper) null);
		// As in addLosslessFrame, the product is not divided by 8.
		decoder.getSettings().setLineSize(scannerContext.getFrameHeader().getPrecision() * scannerContext.getFrameHeader().getComponents().length * scannerContext.getFrameHeader().getWidth());
		decoder.getSettings().setPixelFormat(pixelFormat);

		loadState.setFrame(new FrameAdapter(decoder, tt));
		loadState.getFrame().setMemoryScope(scope);
		loadState.setColorMode(colorMode);

		if (scannerContext.getSubstream().getLength() > 0L)
		{
			scannerContext.getSubstream().seek(0L, 0);
			loadState.setSourceStream(new StreamSource(scannerContext.getSubstream()));
			loadState.setSourceFactory(ImageSourceFactory.getInstance());
		}
	}

	/**
	 * Reads five consecutive words in fixed order: maximum value, three thresholds, then reset
	 * value; the reader must sit just after the LSE type byte.
	 */
	private static JpegLsParameters readLseParameters(JpegStreamReader reader)
	{
		JpegLsParameters parameters = new JpegLsParameters();
		int[] intHolder = new int[1];
		reader.readWord(intHolder);
		parameters.setMaxValue(intHolder[0]);
		reader.readWord(intHolder);
		parameters.setThreshold1(intHolder[0]);
		reader.readWord(intHolder);
		parameters.setThreshold2(intHolder[0]);
		reader.readWord(intHolder);
		parameters.setThreshold3(intHolder[0]);
		reader.readWord(intHolder);
		parameters.setResetValue(intHolder[0]);
		return parameters;
	}

	/**
	 * Maps a tile-table count to the color modes used by the frame helpers: 0 to 0, 1 to 3, 2 to
	 * 4, 3 to 5, 4 to 2, and any other count to 1.
	 */
	private static int mapColorType(int tableType)
	{
		switch (tableType)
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

	private static void parseApp1Data(ByteStream data,  ExifData2[] exifData,  XmpMetadata[] xmpMetadata)
	{
		data.seek(0L, 0);
		String exifTag = "Exif";
		// The Exif tag is followed by two more bytes, so Exif data starts at offset 6.
		int exifHeaderLength = "Exif".length() + 2;
		final String xmpTag = "http://ns.adobe.com/xap/1.0/";
		// The XMP namespace string has 28 characters and one more byte follows it, giving a
		// 29-byte header.
		int xmpHeaderLength = xmpTag.length() + 1;

		// Payloads longer than 29 bytes read the full XMP header length; shorter ones read only
		// the 6-byte Exif header.
		byte[] xapHeader = new byte[(int)data.getLength() > xmpHeaderLength ? xmpHeaderLength : exifHeaderLength];
		data.read(xapHeader , 0, xapHeader.length);

		// The header is decoded as UTF-8 and checked for the Exif tag first, then the XMP
		// namespace; any other APP1 leaves both outputs untouched.
		String headerString = CodePageEncoding.getUtf8().decodeToString(xapHeader, 0, xapHeader.length);

		if (StringFormatter.startsWith(headerString, exifTag))
		{
			try
			{
				// Exif parsing starts from the full buffer at offset 6; failures are only traced,
				// so exifData[0] keeps its prior value unless readExifData returned.
				DataReader reader = ExifParser.readExifHeader(data.toArray(), exifHeaderLength);

				exifData[0] = ExifParser.readExifData(reader);
				if (exifData[0] != null)
				{
					// The big-endian flag is true exactly when readExifHeader returned a
					// TiffDataReader.
					exifData[0].setBigEndian(TypeUtils.isInstance(reader, TiffDataReader.class));
				}
			}
			catch(RuntimeException ex)
			{
				AssertionHelper.trace(StringFormatter.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
			}
		}
		else if (headerString.startsWith(xmpTag))
		{
			XmpReader xmpReader = new XmpReader(CodePageEncoding.getUtf8());
			// Everything after the 29-byte header is read as the XMP packet text; errors here are
			// not caught locally but by the APP1 case in parseStream.
			data.seek(xmpHeaderLength, 0);
			String xmpData = xmpReader.readString(data, (int)data.getLength() - xmpHeaderLength);
			XmpPacket packet = new XmpPacket(xmpData);
			xmpMetadata[0] = packet.getMetadata();
		}
	}

	private static void skipSegment(JpegStreamReader reader)
	{
		// The length word counts itself, so a length of 2 skips nothing and a smaller value is
		// rejected rather than moving backwards.
		int[] intHolder = new int[1];
		reader.readWord(intHolder);
		int segmentLen = intHolder[0];
		if (segmentLen < 2)
		{
			throw new AllocationException("Cannot parse file.", new DetailException("Invalid segment length."));
		}
		reader.skip(segmentLen - 2);
	}


	/** 
	 <summary>
	 Determines whether stream contains a start of scan marker.
	 </summary>
	 <param name="stream">Input stream.</param>
	 <returns>
	  <c>True</c> if stream contains a start of scan marker.
	 </returns>
	*/
	public static boolean hasEndOfImage(RandomAccessStream stream)
	{
		// Walks markers from the current position with the static readMarker, passing over each
		// non-scan segment by its length; it returns true on reaching the 0xDA start-of-scan and
		// false if the stream ends first.
		boolean eoiFound = false;
		while (stream.getPosition() < stream.getLength())
		{
			byte marker = readMarker(stream);
			if (marker != -38) // SOS
			{
				if (stream.getPosition() < stream.getLength())
				{
					// Segment lengths are two bytes, high byte first, and the seek offset leaves
					// out the two length bytes, e.g. 00 10 gives 14.
					int blockLength = (stream.readByte() << 8) | stream.readByte();
					stream.seek(blockLength - 2, 1);
				}
				else
				{
					// A non-scan marker at the very end of the stream throws instead of returning
					// false.
					throw new ArgumentException2("Incorrect file format");
				}
			}
			else
			{
				eoiFound = true;
				break;
			}
		}
		return eoiFound;
	}

	/** 
	 <summary>
	 Loads image from stream.
	 </summary>
	 <param name="stream">Input stream.</param>
	 <param name="options">The options used to load image.</param>
	 <returns>New instance of the image that contains image data.</returns>
	*/
	@Override
	public final BrushSource load(RandomAccessStream stream, LoadOptions2 options)
	{
		// Delegates to loadImage with this instance's scope, which is MemoryScope.ROOT when none
		// was set.
		return loadImage(stream, options, getColorSpace());
	}

	public static GrowableIntArray lookupState(Byte marker, ByteKeyDictionary<GrowableIntArray> dict)
	{
		GrowableIntArray[] holder = new GrowableIntArray[]{null};
		// Returns the offsets recorded for the marker, or null when the table has none; the marker
		// must not be null since it is unboxed.
		dict.tryGetValue(marker.byteValue(), holder);
		return holder[0];
	}


	/**
	 * Maps readByte's -1 end-of-stream value to false with a 0 byte; any other value is narrowed
	 * to a signed byte, so 255 becomes -1 with true.
	 */
	private static boolean tryReadByte(RandomAccessStream stream, byte[] result)
	{
		int v = stream.readByte();
		if (v == -1)
		{
			result[0] = 0;
			return false;
		}
		result[0] = (byte)(v);
		return true;
	}

	/**
	 * Returns a color mode as the frame helpers read it: 0 grayscale, 2 RGB, 3 YCbCr, 4 CMYK, 5
	 * YCCK. A JFIF header decides for 1 or 3 components; otherwise an APP14 transform decides, and
	 * with no APP14, component ids and then sampling factors decide.
	 */
	private static int detectColorType(FrameHeader frameHeader, FrameInfo frameInfoSegment, JfifHeader jfifHeaderSegment, Stream2 substream, ExifData exifData, XmpMetadata xmpMetadata)
	{
		ColorComponent[] components = frameHeader.getComponents();
		int componentsLength = frameHeader.getComponents().length;

		// With JFIF present but 2 or 4 components, the APP14 and fallback checks still run.
		if (jfifHeaderSegment != null)
		{
			if (componentsLength == 1)
			{
				return 0;
			}
			else if (componentsLength == 3)
			{
				return 3;
			}
		}

		// When an APP14 segment exists the fallback below is never reached: transform 2 needs 4
		// components, 1 needs 3, 0 accepts 1, 3 or 4, and anything else throws.
		if (frameInfoSegment != null)
		{
			if (frameInfoSegment.getColorTransform() == 2 && componentsLength == 4)
			{
				return 5;
			}
			else if (frameInfoSegment.getColorTransform() == 1 && componentsLength == 3)
			{
				return 3;
			}
			else if (frameInfoSegment.getColorTransform() == 0)
			{
				if (componentsLength == 1)
				{
					return 0;
				}
				else if (componentsLength == 3)
				{
					return 2;
				}
				else if (componentsLength == 4)
				{
					return 4;
				}
			}
		}
		else
		{
			if (componentsLength == 1)
			{
				return 0;
			}
			else if (componentsLength == 3)
			{
				// Three components with ids 1, 2, 3 are treated as YCbCr and the second id triple
				// as RGB; other ids fall through to the sampling check.
				if (components[0].getId() == 1 && components[1].getId() == 2 && components[2].getId() == 3)
				{
					return 3;
				}
				else if (components[0].getId() == 82 && components[1].getId() == 71 && components[2].getId() == 66)
				{
					return 2;
				}
			}

			// Any component sampled above 1 in either direction marks subsampled data: 3
			// components then give YCbCr and 4 give YCCK, while without subsampling 3 give RGB and
			// 4 give CMYK.
			boolean downsampling = false;
			for (int i = 0; i < componentsLength; i++)
			{
				if (components[i].getHorizontalSampling() > 1 || components[i].getVerticalSampling() > 1)
				{
					downsampling = true;
					break;
				}
			}

			if (downsampling)
			{
				if (componentsLength == 3)
				{
					return 3;
				}
				else if (componentsLength == 4)
				{
					return 5;
				}
			}
			else
			{
				if (componentsLength == 3)
				{
					return 2;
				}
				else if (componentsLength == 4)
				{
					return 4;
				}
			}
		}

		// Reached for component counts no rule covers, such as 2, or an APP14 transform that
		// matches nothing; the exception carries the collected metadata.
		UnsupportedColorModelException tempVar = new UnsupportedColorModelException(frameInfoSegment, jfifHeaderSegment, exifData, xmpMetadata);
		throw tempVar;
	}

	/**
	 * Appends the offset to the marker's list, creating the list on first sight, so repeated
	 * markers keep every offset in reading order, e.g. APP1 at 20 and 5000 gives [20, 5000].
	 */
	private static void recordSegment(ByteKeyDictionary<GrowableIntArray> cache, byte marker, int position)
	{
		GrowableIntArray[] holder = new GrowableIntArray[]{null};
		boolean missing = !cache.tryGetValue(marker, holder);
		GrowableIntArray tempIntArray = holder[0];
		if (missing)
		{
			tempIntArray = new GrowableIntArray();
			cache.add(marker, tempIntArray);
		}

		tempIntArray.addLast(position);
	}
}
