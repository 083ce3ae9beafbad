/*
 * Reads a JPEG-compressed TIFF image region by region. parseTags has to run first: it stores the
 * tag records and picks out the image width, rows per strip, and the JPEG interchange offset,
 * length, restart interval and table tags. readImage then passes the region to one of two loaders,
 * chosen by useJpegTables. PredictorTileReader decodes each tile from its strip using the stored
 * tables. JpegFallbackReader loads the interchange JPEG stream, and if that stream has no scan
 * segment, it rebuilds one from the strip data. Both loaders write pixels straight to the
 * ImageFilter.
 */
package com.belvovio.metadata.internal.imaging.formats.raster.internal.tiffstrips;

import com.belvovio.metadata.internal.imaging.formats.raster.internal.collections.GenericList;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.decoding.JpegDecoder;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.errors.DecodeFailure;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.DecoderException;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.exceptions.ErrorDetails;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.geometry.PointI;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiff.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.io.DataReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.Component;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.JpegInputSource;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.jpeg.MarkerStreamReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.ImageFilter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.loading.RegionLoader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.memory.MemorySegmentStream;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.numerics.IntegerMath;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.readers.JpegReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.jpeg.ScanStreamReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.ColorConversion;
import com.belvovio.metadata.internal.c.a.b.internal.streams.CompositeStream;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.PhotometricMapper;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.PixelConverter;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.RegionLoading;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.streams.Segment;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.ArrayBase;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.system.StringUtils;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiff.BaseTiffReader;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiff.Record;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiles.TileProvider;
import com.belvovio.metadata.internal.imaging.formats.raster.internal.tiles.TileRegionWriter;

public class TiffTileReader extends BaseTiffReader
{
	/**
	 * Passed to each Component built in PredictorTileReader.decodeTile.
	 */
	private final Segment decoderFactory;

	/**
	 * Each field below stays 0 or null until parseTags finds its tag.
	 */
	private long jpegOffset;
	private long[] jpegQTables;
	private long[] jpegDcTables;
	private long[] jpegAcTables;
	private int jpegLength;
	private int restartInterval;

	private int imageWidth;
	private int imageLength;
	private int rowsPerStrip;

	/**
	 * Holds the records from the last parseTags call, and getTags returns them as they are.
	 */
	private Record[] tags;

	public TiffTileReader(ImageInfo imageInfo, int tileWidth, int tileHeight, Segment decoderSegment)
	{
		super(imageInfo, tileWidth, tileHeight);
		this.decoderFactory = decoderSegment;
	}

	public final Record[] getTags()
	{
		return this.tags;
	}

	public final void parseTags(Record[] tags)
	{
		// A later record with the same tag id overwrites the earlier value. Tags not listed here
		// are skipped, and a value that does not coerce leaves the field's previous value in
		// place.
		this.tags = tags;

		for (int i = 0; i < this.tags.length; i++)
		{
			switch (this.tags[i].getTagId())
			{
				case 256: // ImageWidth
					int[] challInt = ObjectConverter.coerce(this.tags[i].getValue(), int[].class);
					if (challInt != null)
						imageWidth = challInt[0] & 0xFFFF;
					break;

				case 257: // ImageLength
					challInt = ObjectConverter.coerce(this.tags[i].getValue(), int[].class);
					if (challInt != null)
						imageLength = challInt[0] & 0xFFFF;
					break;

				case 278: // RowsPerStrip
					challInt = ObjectConverter.coerce(this.tags[i].getValue(), int[].class);
					if (challInt != null)
						rowsPerStrip = challInt[0] & 0xFFFF;
					break;

				case 513: // JPEGInterchangeFormat
					long[] challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
						jpegOffset = challInt64[0] & 0xFFFFFFFFL;
					break;

				case 514: // JPEGInterchangeFormatLength
					challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
						jpegLength = (int) challInt64[0];
					break;

				case 515: // JPEGRestartInterval
					challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
						restartInterval = (int) challInt64[0];
					break;

				case 519: // JPEGQTables
					challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
					{
						jpegQTables = new long[challInt64.length];
						ArrayBase.copy(challInt64, jpegQTables, jpegQTables.length);
					}
					break;

				case 520: // JPEGDCTables
					challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
					{
						jpegDcTables = new long[challInt64.length];
						ArrayBase.copy(challInt64, jpegDcTables, jpegDcTables.length);
					}
					break;

				case 521: // JPEGACTables
					challInt64 = ObjectConverter.coerce(this.tags[i].getValue(), long[].class);
					if (challInt64 != null)
					{
						jpegAcTables = new long[challInt64.length];
						ArrayBase.copy(challInt64, jpegAcTables, jpegAcTables.length);
					}
					break;
			}
		}
	}

	public final int getImageWidth()
	{
		return imageWidth;
	}

	public final int getRowsPerStrip()
	{
		return rowsPerStrip;
	}

	public final int getJpegLength()
	{
		return jpegLength;
	}

	public final int getJpegOffset()
	{
		// createJpegStream treats 0 here as having no interchange stream.
		return (int) jpegOffset;
	}

	public final int getRestartInterval()
	{
		// A value of 0 makes createJpegStream use one strip's MCU count instead.
		return restartInterval;
	}

	@Override
	public void readImage(DataReader reader, IntRect region, ImageFilter imageFilter)
	{
		RegionLoader t = null;
		// useJpegTables comes from the base reader. It chooses between tile-by-tile decoding with
		// the stored tables and loading the interchange JPEG stream.
		if (useJpegTables)
		{
			t = new TiffTileReader.PredictorTileReader(reader, imageFilter, jpegOffset, this);
		}
		else
		{
			t = new TiffTileReader.JpegFallbackReader(reader, imageFilter, jpegOffset, this);
		}

		RegionLoading.run(region.copy(), t);
	}

	/**
	 * load builds a TileRegionWriter over the owner's bounds and tile size and passes this object
	 * to it as the TileProvider. decodeTile decodes one strip with the tag tables and renders it
	 * into the sink.
	 */
	static class PredictorTileReader implements RegionLoader, TileProvider
	{
		private final ImageFilter sink;
		private final long offset;
		private final DataReader source;
		private final TiffTileReader owner;

		public PredictorTileReader(DataReader dataReader, ImageFilter imageFilter, long jpegOffset, TiffTileReader tiffTileReader)
		{
			source = dataReader;
			sink = imageFilter;
			offset = jpegOffset;
			owner = tiffTileReader;
		}

		public final void load(IntRect region)
		{
			TileRegionWriter writer = new TileRegionWriter(this.owner.getBounds(), owner.tileWidth, owner.tileHeight, sink);
			writer.writeRegion(region.copy(), this);
		}

		public final int[] decodeTile(int index, int tileX, int tileY, IntRect region)
		{
			// Pixel origin of the tile: tileX 2 with 256-wide tiles starts at x 512.
			int offX = tileX * owner.tileWidth;
			int offY = tileY * owner.tileHeight;

			// Position and size of the strip data
			int offset = (int) owner.stripOffsets[index];
			// The tile index selects the strip, and both values are narrowed to int for the scan
			// reader.
			int count = (int) owner.stripByteCounts[index];

			int order = PhotometricMapper.toOrder(owner.getOptions().getPhotometricInterpretation());

			// The JPEG input opens over the source from position 0, and the scan reader gets the
			// strip's offset and byte count to find its data.
			JpegInputSource stream = new JpegInputSource(source.createSubStream(0L).getBaseStream());
			try
			{
				MarkerStreamReader jpegStream = new MarkerStreamReader(stream);
				FrameHeader jpegFrame = new FrameHeader(jpegStream);
				ScanStreamReader scanStream = new ScanStreamReader(stream,
						owner.getOptions(),
						owner.tileWidth,
						owner.tileHeight,
						offset,
						count,
						new long[][] {owner.jpegQTables, owner.jpegDcTables, owner.jpegAcTables}
				);

				// The frame header takes the strip-based scan reader as its scan source.
				jpegFrame.setScanSource(scanStream);

				PixelConverter pixelStream = new PixelConverter();
				pixelStream.setConversion(selectFilter(order));

				JpegDecoder decoder = new JpegDecoder();
				decoder.setFrame(jpegFrame);
				decoder.setPixelConverter(pixelStream);

				Component component = new Component(decoder, owner.decoderFactory);
				component.setReader(owner);
				component.setOffset(new PointI(offX, offY));

				// Pixels reach the sink through the component, so the method returns null rather
				// than a pixel array.
				component.render(region.copy(), sink);
			}
			finally
			{
				// The input source is disposed even when decoding throws.
				if (stream != null)
					stream.dispose();
			}

			return null;
		}

		private ColorConversion selectFilter(int order)
		{
			// Orders 0 to 3 have their own conversions, and any other order falls through to YCCK.
			switch (order)
			{
				case 0:
					return ColorConversion.grayscale();
				case 1:
					return ColorConversion.rgb();
				case 2:
					return ColorConversion.yCbCr();
				case 3:
					return ColorConversion.cmyk();
				default:
					return ColorConversion.ycck();
			}
		}
	}

	/**
	 * Reads the JPEG interchange stream of the image; when that stream has no scan
	 * segment, the scan data is rebuilt from the strips.
	 */
	static class JpegFallbackReader implements RegionLoader
	{
		private final ImageFilter sink;
		private final long offset;
		private final DataReader source;
		private final TiffTileReader owner;

		public JpegFallbackReader(DataReader reader, ImageFilter imageFilter, long jpegOffset, TiffTileReader tiffTileReader)
		{
			source = reader;
			sink = imageFilter;
			offset = jpegOffset;
			owner = tiffTileReader;
		}

		public final void load(IntRect region)
		{
			// The outer finally disposes image, whichever load produced it, and the inner finally
			// disposes the sub-stream.
			JpegReader reader = new JpegReader();
			JpegImage image = null;
			try
			{
				// The sub-stream starts at the interchange offset read from tag 513.
				ByteStreamWriter sourceStream = source.createSubStream(this.offset);
				try
				{
					// A successful first load writes the region and skips the rebuild entirely.
					image = (JpegImage) reader.load(sourceStream, null);
					int[] argb32Pixels = image.getArgb32Pixels(region.copy());
					sink.writePixels(region.copy(), argb32Pixels,
							new PointI(region.getX(), region.getY()),
							new PointI(region.getRight(), region.getBottom()));
				}
				catch (DecoderException decex)
				{
					// Without an SOS segment in the stream, try again with scan data rebuilt from the strips
					if (ObjectConverter.isInstanceOf(decex.getDetails(), DecodeFailure.class))
					{
						DecodeFailure details = ObjectConverter.coerce(decex.getDetails(), DecodeFailure.class);
						// Only failure code 1, with no 0xDA segments recorded by the reader, leads
						// to a rebuild. Every other failure, and a rebuild that returns null,
						// rethrows the original exception.
						if (details.getCode() == 1)
						{
							GenericList offsets = JpegReader.lookupOffsets((byte) 0xDA, reader.getSegments());
							if ((offsets == null || offsets.size() == 0))
							{
								ByteStreamWriter predictedStream = createJpegStream(sourceStream, (byte) 0xDA, details.getComponents());
								if (predictedStream != null)
								{
									try
									{
										image = (JpegImage) new JpegReader().load(predictedStream, null);
										int[] argb32Pixels = image.getArgb32Pixels(region.copy());
										sink.writePixels(region.copy(), argb32Pixels,
												new PointI(region.getX(), region.getY()),
												new PointI(region.getRight(), region.getBottom()));
									}
									finally
									{
										if (predictedStream != null)
											predictedStream.dispose();
									}
									// Returning here stops the original exception from being
									// rethrown once the rebuilt stream has decoded.
									return;
								}
							}
						}
					}

					throw decex;
				}
				finally
				{
					if (sourceStream != null)
						sourceStream.dispose();
				}
			}
			finally
			{
				if (image != null)
					image.dispose();
			}
		}

		/**
		 * Returns null unless scanType is 0xDA and the interchange offset, its length and both
		 * strip arrays are all set. In that case it writes a short header holding the restart
		 * interval into a memory buffer, then copies every strip's bytes after it, with one of
		 * eight marker arrays between consecutive strips. Finally it inserts the buffer into the
		 * source stream at the interchange length.
		 */
		private ByteStreamWriter createJpegStream(ByteStreamWriter stream, byte scanType, ComponentInfo[] components)
		{
			CompositeStream result = null;
			ByteStreamWriter buffer;
			BinaryWriter headerWriter;
			int hSamp, vSamp;
			int frameWidth, frameHeight;
			int restartInterval;

			switch (scanType)
			{
				case (byte) 0xDA: // SOS

					if (owner.getJpegOffset() != 0 && owner.getJpegLength() != 0
							&& owner.stripOffsets != null
							&& owner.stripByteCounts != null)
					{
						buffer = new ByteStreamWriter(new MemorySegmentStream(), true);
						headerWriter = new BinaryWriter(buffer);

						// These are the largest sampling factors over all components, never below
						// 1. With no component info, both stay 1.
						hSamp = 1;
						vSamp = 1;
						if (components != null)
						{
							for (ComponentInfo component : components)
							{
								hSamp = MathUtil.max(component.getHorizontalSampling(), hSamp);
								vSamp = MathUtil.max(component.getVerticalSampling(), vSamp);
							}
						}

						// Frame dimensions in MCUs
						frameWidth = IntegerMath.ceilDiv(owner.getImageWidth(), hSamp * 8);
						// With imageWidth 1000 and hSamp 2, frameWidth is ceil(1000 / 16) = 63.
						// With 16 rows per strip and vSamp 2, frameHeight is 1, so a zero restart
						// interval becomes 63 MCUs, which is one strip.
						frameHeight = IntegerMath.ceilDiv(owner.getRowsPerStrip(), vSamp * 8);

						if (owner.getRestartInterval() == 0)
						{
							restartInterval = frameWidth * frameHeight;
						}
						else
						{
							restartInterval = owner.getRestartInterval();
						}

						headerWriter.write(new byte[] {});
						headerWriter.writeShort(4);
						// Only the low 16 bits of the interval are written.
						headerWriter.writeShort(restartInterval & 0xFFFF);

						// Markers written between strips, used in turn
						GenericList restartMarkers = new GenericList<>();
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});
						restartMarkers.add(new byte[] {});

						// The strip offsets and byte counts locate each strip's scan data in the
						// source.
						long[] mcuOffsets = owner.stripOffsets;
						long[] mcuLengths = owner.stripByteCounts;
						int rstIndex = 0;
						int rstMax = 0x7;

						byte[] buff;
						int length = mcuOffsets.length;
						// Reads from position 0 so the strip offsets can be used as stored.
						ByteStreamWriter mcus = source.createSubStream(0L);
						for (int i = 0; i < length; i++)
						{
							// Each offset and length must fit in a non-negative int before it is
							// narrowed below. Otherwise the rebuild fails with a DecoderException.
							if (mcuOffsets[i] < 0 || mcuOffsets[i] > Integer.MAX_VALUE
									|| mcuLengths[i] < 0 || mcuLengths[i] > Integer.MAX_VALUE)
							{
								throw new DecoderException(
										StringUtils.format("Invalid strip data. Offset = {0}, length = {1}", mcuOffsets[i], mcuLengths[i]),
										new ErrorDetails("Failed to reconstruct JPEG scan data segment"));
							}

							int mcuOffset = (int) mcuOffsets[i];
							int mcuLength = (int) mcuLengths[i];

							// The lock covers the seek and every read, so other code locking the
							// same sync root cannot move the position in between.
							synchronized (mcus.getSyncRoot())
							{
								mcus.seek(mcuOffset);
								int totalRead = 0;
								while (totalRead < mcuLength)
								{
									// Reads in chunks of at most 0x10000 bytes, so a 150000-byte
									// strip reads as 65536, 65536 and 18928. Any short read ends
									// the rebuild and reports the bytes read so far, counting a
									// negative result as 0.
									buff = new byte[Math.min(mcuLength - totalRead, 0x10000)];
									int bytesRead = mcus.read(buff, 0, buff.length);
									if (bytesRead != buff.length)
									{
										throw new DecoderException(
												StringUtils.format("Failed to read strip data. Bytes read = {0} from {1}", totalRead + Math.max(bytesRead, 0), mcuLength),
												new ErrorDetails("Failed to reconstruct JPEG scan data segment"));
									}
									headerWriter.write(buff);
									totalRead += bytesRead;
								}
							}

							// No marker after the last strip
							if (i != length - 1)
							{
								headerWriter.write((byte[]) restartMarkers.get(rstIndex));
							}

							// Next marker index, wrapping after the eighth
							rstIndex = rstIndex == rstMax ? 0 : (rstIndex + 1);
						}
						// The result is the source stream with the rebuilt buffer inserted at
						// offset jpegLength.
						result = new CompositeStream(stream, true);
						result.insert(owner.jpegLength, buffer, true);
					}

					break;
				default:
					break;
			}

			return result;
		}
	}
}
