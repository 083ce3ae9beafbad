/*
 * Decodes one TIFF strip or tile directly into 32-bit ARGB pixel values for a region. render hands
 * the region to a RectangleRenderer, which calls decodeRegion back on this object. decodeRegion
 * reads the block at the level's offset, or one block per sample plane that it interleaves into a
 * single byte array. An ArgbConverter built with the color lookup tables then turns those bytes
 * into ints. The lookup tables, isJpeg flag and its converter are set once in the constructor from
 * the directory state and reused for every region. reserveMemory is called on the image info
 * before each int array is allocated.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.scan.ArgbConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.render.RectangleRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.render.TileRenderable;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.bytearrays.ByteArrayBuffer;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTileRenderer;

public class TiffIntRasterDecoder extends BaseTileRenderer implements TileRenderable
{
	private final TiffStreamReader reader;
	private final ImageDataSink services;
	private final ImageInfo imageInfo;
	/**
	 * Built once from the directory state and passed to every ArgbConverter this decoder creates.
	 */
	private final int[][] lookupTables;
	private final boolean isJpeg;
	private final ColorConverter jpegDecoder;
	private final int samplesPerPixel;

	public TiffIntRasterDecoder(ImageInfo imageInfo, TiffStreamReader reader,
								ImageDataSink services,
								ArrayPool arrayPool)
	{
		super(imageInfo.getDirectory(), arrayPool);

		this.services = services;
		this.reader = reader;
		this.imageInfo = imageInfo;
		this.lookupTables = TiffColorConverterBase.createColorLut(getState());
		this.samplesPerPixel = getState().samplesPerPixel & 0xffff;
		// Only when the state's compression is 6 and the image info's compression is neither 7 nor
		// 6 is chunky data decoded through a ColorConverter.
		this.isJpeg = getState().compression == 6 && imageInfo.getCompression() != 7
				&& imageInfo.getCompression() != 6;

		if (isJpeg)
			this.jpegDecoder = ColorConverterFactory.create(imageInfo.getDirectory(), imageInfo.getWidth(), imageInfo.getHeight(), getDecodeOptions());
		else
			this.jpegDecoder = null;
	}

	@Override
	public void render(Rectangle region)
	{
		new RectangleRenderer(imageInfo.getBitsPerSample(), imageInfo.getWidth(), imageInfo.getHeight(), services)
				.render(region.Clone(), this);
	}

	/**
	 * Each output pixel is one int, so the renderer is told four bytes per pixel.
	 */
	@Override
    public long getPixelBytes()
	{
		return 4;
	}

	@Override
    public final int[] decodeRegion(int level, int x, int y, Rectangle region)
	{
		// planarConfig 1 means one interleaved block per region; any other value means one block
		// per sample plane.
		return getState().planarConfig == 1 ? decodeChunkyRegion(level, x, y, region) : decodePlanarRegion(level, x, y, region);
	}

	private int[] decodeChunkyRegion(int level, int x, int y, Rectangle region)
	{
		// Byte counts and offsets are read as unsigned 32-bit values; a stored -1 becomes
		// 4294967295, which toBufferSize then rejects.
		long size = imageInfo.getByteCounts()[level] & 4294967295L;
		long offset = imageInfo.getOffsets()[level] & 4294967295L;
		byte[] buffer = new byte[toBufferSize(size)];
		reader.readBytes(buffer, 0, offset, size);

		ArrayHolder data;
		if (isJpeg)
		{
			data = jpegDecoder.decode(buffer);
		}
		else
		{
			data = new ByteArrayBuffer(buffer);
		}

		int valuesPerLine = region.getWidth() * region.getHeight();
		// Reserves the pixel count before the int array is allocated; the planar path instead
		// reserves four bytes per pixel plus the tracker's estimate.
		imageInfo.reserveMemory(valuesPerLine);
		int[] pixels = new int[valuesPerLine];

		int dataIndex = 0;
		// Both paths build the converter with the same lookup tables and false flag; it reads the
		// data from index 0 and fills one int per region pixel.
		ArgbConverter converter = imageInfo.createConverter(getState(), lookupTables, region, false);
		int[] dataIndex2 = new int[]{0};
        converter.convertBuffer(data, data.getLength(), pixels, valuesPerLine, dataIndex2);
		return pixels;
	}

	private int[] decodePlanarRegion(int level, int x, int y, Rectangle region)
	{
		byte[][] buffers = new byte[samplesPerPixel][];

		ColorConverterFactory factory = null;
		if (isJpeg)
			factory = new ColorConverterFactory(imageInfo.getDirectory(), imageInfo.getWidth(), imageInfo.getHeight());
		// Offsets are grouped plane after plane, so with 12 offsets and 3 samples each plane owns
		// 4, and level 1 of plane 2 sits at index 2*4+1 = 9.
		int bufCount = imageInfo.getOffsets().length / samplesPerPixel;

		for (int plane = 0; plane < samplesPerPixel; plane++)
		{
			int _level = plane * bufCount + level;
			long size = imageInfo.getByteCounts()[_level] & 4294967295L;
			long offset = imageInfo.getOffsets()[_level] & 4294967295L;
			byte[] buffer = new byte[toBufferSize(size)];
			reader.readBytes(buffer, 0, offset, size);

			// When isJpeg is set, only planes 1 and 2 pass through the factory converter; the
			// other planes stay raw.
			if (plane == 1 || plane == 2)
			{
				buffers[plane] = isJpeg ? factory.convert(buffer) : buffer;
			}
			else
			{
				buffers[plane] = buffer;
			}
		}

		long imageSize = (long) region.getWidth() * region.getHeight();
		byte[] bytes = (byte[]) ArrayFactory.forRank(0).create(byte.class, (long) (imageSize * samplesPerPixel));
		// Interleaves byte i of every plane into consecutive slots, e.g. pixel 5 with 3 samples
		// fills bytes 15, 16 and 17.
		for (long i = 0; i < imageSize; i++)
		{
			for (long plane = 0; plane < samplesPerPixel; plane++)
			{
				bytes[(int) ((long) (i * samplesPerPixel) + plane)] =
						buffers[(int) plane][(int) i];
			}
		}

		int valuesPerLine = region.getWidth() * region.getHeight();
		// Estimate is four bytes per ARGB value, e.g. a 100x50 region gives 20000 bytes, before
		// any tracker estimate is added.
		long memoryUsage = (long) valuesPerLine * 4;
		ProgressTracker tracker = TypeConverter.cast(services, ProgressTracker.class);
		// When services yields no ProgressTracker, only the four-byte-per-value figure is
		// reserved.
		if (tracker != null)
			memoryUsage += tracker.estimate(valuesPerLine);
		imageInfo.reserveMemory(memoryUsage);
		int[] argbValues = new int[valuesPerLine];
		int dataIndex = 0;
		ArgbConverter converter = imageInfo.createConverter(getState(), lookupTables, region, false);
		int[] dataEnd2 = new int[]{0};
		converter.convert(bytes, bytes.length, argbValues, valuesPerLine, dataEnd2);
		return argbValues;
	}

	/**
	 * Rejects sizes that do not fit a Java array length, so a negative or oversized count fails
	 * with a TiffImageException before anything is allocated.
	 */
	private static int toBufferSize(long size)
	{
		if (size < 0 || size > Integer.MAX_VALUE)
			throw new TiffImageException("The strip byte count exceeds the supported size.");
		return (int) size;
	}
}
