/*
 * Decodes one TIFF strip or tile into a byte buffer for a region. decodeRegion reads the bytes at
 * the level's offset, either as one block (planarConfig 1) or as one block per sample plane that
 * is then interleaved per pixel. It passes the bytes through an ArrayCaster built from the image
 * info and hands the result to RenderOutput. render drives this through a TileRenderer, which
 * calls decodeRegion back because this object is the RectangleRenderable. The isJpeg flag and its
 * converter are fixed in the constructor and reused for every region.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.scan.ArrayCaster;
import com.belvovio.metadata.internal.c.a.cd.internal.render.RectangleRenderable;
import com.belvovio.metadata.internal.c.a.cd.internal.render.RenderOutput;
import com.belvovio.metadata.internal.c.a.cd.internal.render.TileRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.bytearrays.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.ImageInfo;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTiffTileRenderer;

public class TiffByteRasterDecoder extends BaseTiffTileRenderer implements RectangleRenderable
{
	private final ImageInfo imageInfo;
	private final int samplesPerPixel;
	private final boolean isJpeg;
	private final ColorConverter jpegDecoder;

	public TiffByteRasterDecoder(ImageInfo imageInfo, TiffStreamReader reader,
								 ImagePalette palette, ImageDecodeOptions decodeOptions)
	{
		super(reader, palette, decodeOptions, imageInfo);
		this.imageInfo = imageInfo;
		// Masking reads the sample count as unsigned 16-bit, so a stored value that would be
		// negative as a short still gives a positive count.
		this.samplesPerPixel = getState().samplesPerPixel & 0xffff;
		// Only when the state's compression is 6 and the image info's compression is neither 7 nor
		// 6 is chunky data decoded through a ColorConverter; every other combination keeps the raw
		// bytes.
		this.isJpeg = getState().compression == 6 && this.imageInfo.getCompression() != 7
				&& this.imageInfo.getCompression() != 6;

		if (isJpeg)
			this.jpegDecoder = ColorConverterFactory.create(this.imageInfo.getDirectory(), this.imageInfo.getWidth(), this.imageInfo.getHeight(), getDecodeOptions());
		else
			this.jpegDecoder = null;
	}

	@Override
    public void render(Rectangle initialRegion)
	{
		// codecInfo is used when set; otherwise sourceInfo describes the layout given to the tile
		// renderer.
		new TileRenderer(imageInfo.getBitsPerSample(), imageInfo.getWidth(), imageInfo.getHeight(), tileWriter, this.codecInfo != null ? this.codecInfo : this.sourceInfo, context)
				.render(initialRegion, this);
	}

	@Override
	public final byte[] decodeRegion(int level, int x, int y, Rectangle region)
	{
		// planarConfig 1 means all samples of a pixel sit together in one block; any other value
		// is read as one block per sample plane.
		byte[] bytes = getState().planarConfig == 1 ? decodeChunkyBytes(level, x, y, region)
                : decodePlanarBytes(level, x, y, region);
		return convertTile(bytes, region);
	}

	/**
	 * Regions are produced through decodeRegion instead, so this path always throws.
	 */
	@Override
    protected byte[] readTile(Rectangle region)
	{
		throw new NotSupportedException();
	}

	private byte[] decodeChunkyBytes(int level, int x, int y, Rectangle region)
	{
		// Byte counts and offsets are read as unsigned 32-bit values; a stored -1 becomes
		// 4294967295, which toBufferSize then rejects.
		long size = imageInfo.getByteCounts()[level] & 0xFFFFFFFFL;
		long offset = imageInfo.getOffsets()[level] & 0xFFFFFFFFL;
		byte[] readerBuffer = new byte[toBufferSize(size)];

		reader.readBytes(readerBuffer, 0, offset, size);

		ArrayHolder data;
		if (isJpeg)
			data = jpegDecoder.decode(readerBuffer);
		else
			data = new ByteArrayBuffer(readerBuffer);

		// The caster is asked for one value per region pixel, e.g. 8 for a 4x2 region.
		int bytesPerLine = region.getWidth() * region.getHeight();
		ArrayCaster caster = imageInfo.createCaster(codecInfo, getState(), region.Clone());

		// Single-element array serves as an out-parameter the caster can update; its final value
		// is not read here.
		int[] dataIndex = new int[]{0};
		caster.castBuffer(data, data.getLength(), bytesPerLine, dataIndex);
		return RenderOutput.finishBuffer(data, region.Clone(), sourceInfo, imageInfo);
	}

	private byte[] decodePlanarBytes(int level, int x, int y, Rectangle region)
	{
		byte[][] buffers = new byte[samplesPerPixel][];

		ColorConverterFactory factory = null;
		if (isJpeg)
			factory = new ColorConverterFactory(imageInfo.getDirectory(), imageInfo.getWidth(), imageInfo.getHeight());
		// Offsets are stored plane after plane, so each plane owns offsets.length /
		// samplesPerPixel entries; with 12 offsets and 3 samples, level 1 of plane 2 is at index
		// 2*4+1 = 9.
		int bufCount = imageInfo.getOffsets().length / samplesPerPixel;

		for (int plane = 0; plane < samplesPerPixel; plane++)
		{
			int _level = plane * bufCount + level;
			long size = imageInfo.getByteCounts()[_level] & 0xFFFFFFFFL;
			long offset = imageInfo.getOffsets()[_level] & 0xFFFFFFFFL;
			byte[] buffer = new byte[toBufferSize(size)];
			reader.readBytes(buffer, 0, offset, size);

			// When isJpeg is set, only planes 1 and 2 go through the factory converter; plane 0
			// and any later planes keep their raw bytes.
			if (plane == 1 || plane == 2)
				buffers[plane] = isJpeg ? factory.convert(buffer) : buffer;
			else
				buffers[plane] = buffer;
		}

		long numPixels = (long) region.getWidth() * region.getHeight();
		byte[] bufs = (byte[]) ArrayFactory.forRank(0).create(byte.class, (long) (numPixels * samplesPerPixel));
		// Interleaves the planes per pixel: with 3 samples, pixel i's bytes land at 3i, 3i+1 and
		// 3i+2, each taken from byte i of its plane, so every plane buffer needs at least one byte
		// per region pixel.
		for (long i = 0; i < numPixels; i++)
		{
			for (long plane = 0; plane < samplesPerPixel; plane++)
			{
				bufs[(int) ((long) (i * samplesPerPixel) + plane)] =
						buffers[(int) plane][(int) i];
			}
		}

		int numBytes = region.getWidth() * region.getHeight();
		ArrayCaster caster = imageInfo.createCaster(codecInfo, getState(), region);

		int[] numDataBytes = new int[]{0};
		caster.cast(bufs, bufs.length, numBytes, numDataBytes);
		return RenderOutput.finish(bufs, region.Clone(), sourceInfo, imageInfo);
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
