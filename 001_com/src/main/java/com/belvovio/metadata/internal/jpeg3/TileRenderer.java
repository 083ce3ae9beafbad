/*
 * Renders a rectangle of a frame to a PixelRowSink. The frame source prepares the region, and the
 * resulting channel data is walked chunk by chunk. Each chunk is converted through a
 * ScanlineBuffer whose filter is chosen from the source and target pixel formats: a plain copy,
 * one of two profile-based converters, or a FilterFactory pipeline. The converted bytes are
 * written to the sink at the chunk's frame position. State and flags from the load options go into
 * every filter.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.BitUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster2.core.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster2.core.Point2;
import com.belvovio.metadata.internal.imaging.raster2.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.raster2.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.arrays.TypedArray;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.arrays.TypedArrays;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.BufferChunk;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffer.ByteBlock;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.BufferUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.ConversionOptions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.DefaultProfiles;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.Disposables;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.PartialProcessor;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.BaseFilter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.CmykToRgbConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.CopyFilter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.FilterFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.YCbCrConverter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.frames.FrameSource;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.Disposable;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.util.Arrays;
import java.util.Iterator;

public class TileRenderer implements PartialProcessor {
	private final FrameSource frameSource;

	private final PixelRowSink sink;

	private final ConversionOptions options;

	private final RawDataSettings2 bitmapSource;

	/**
	 * One-byte array handed to every ScanlineBuffer built here.
	 */
	private final TypedArray<Byte> zeroBuffer;

	/**
	 * True only when a target format was given and its pixel format differs from the frame's own.
	 */
	private final boolean convertPixels;
	/**
	 * Taken from the load options and passed to every filter's initialize; without load options
	 * they stay null and 0.
	 */
	private Object state;
	private int flags;

	public TileRenderer(FrameSource frameSource, PixelRowSink sink, RawDataSettings2 bitmapSource, ConversionOptions options, LoadOptions2 loadOptions) {
		this.frameSource = frameSource;
		this.sink = sink;
		this.options = options;
		if (bitmapSource == null) {
			this.bitmapSource = this.frameSource.getRawDataSettings();
			this.convertPixels = false;
		} else {
			this.bitmapSource = bitmapSource;
			this.convertPixels = this.frameSource.getRawDataSettings().getPixelDataFormat().getPixelFormat() != bitmapSource.getPixelDataFormat().getPixelFormat();
		}
		if (loadOptions != null) {
			this.setState(loadOptions);
			this.setFlags(loadOptions);
		}
		this.zeroBuffer = TypedArrays.create(byte.class, 1);
	}

	@Override
	public void render(Rectangle2 rect) {
		// Size guard: when BufferUtils.getSequence() is positive, a region whose width × height ×
		// 4 exceeds it throws InvalidOperationException2. A limit of 1,000,000 refuses 600×500
		// (1,200,000), and a limit of zero or below disables the check.
		if (BufferUtils.getSequence() > 0 && rect.getWidth() * rect.getHeight() * 4 > BufferUtils.getSequence()) {
			throw new InvalidOperationException2();
		}

		// The reader state is reset before the region is prepared, so each render starts from a
		// fresh state.
		this.frameSource.getScanReader().getState().reset();

		this.frameSource.prepareRegion(this.frameSource.getScanReader().getState(), rect);

		ByteBlock channeldata = this.frameSource.getChannelData();

		// The same rectangle serves as read and write region, so chunk positions come out in frame
		// coordinates.
		this.renderTiles(channeldata, this.frameSource.getBytesPerPixel(), rect, rect);

		// The channel data is disposed here after every chunk has been written.
		channeldata.dispose();
	}

	private void renderTiles(ByteBlock channeldata, int channelBPI, Rectangle2 readRegion, Rectangle2 writeRegion) {
		ScanlineBuffer buffer = createDecoderPipeline(readRegion, writeRegion);
		Iterator<BufferChunk> chunks = channeldata.getChunks(true).getIterator();
		try {
			while (chunks.hasNext()) {
				BufferChunk chunk = chunks.next();
				// Chunk widths count bytes, so they are divided by bytes per pixel: 300 bytes at 3
				// per pixel is 100 pixels. The chunk position is shifted by the read region's
				// top-left corner to reach frame coordinates.
				Rectangle2 writeChunkRect = new Rectangle2(
						readRegion.getLeft() + chunk.bounds.getLeft(),
						readRegion.getTop() + chunk.bounds.getTop(),
						chunk.bounds.getWidth() / channelBPI,
						chunk.bounds.getHeight());

				// Hold each tile data, transform and write
				byte[] chunkdata = buffer.readRow(chunk.getData(), new Rectangle2(Point2.getEmpty(), writeChunkRect.getSize()));
				// The final argument is the chunk's right/bottom corner, taken from
				// writeChunkRect.
				this.sink.writeRegion(writeChunkRect, chunkdata, writeChunkRect.getLocation(), new Point2(writeChunkRect.getRight(), writeChunkRect.getBottom()));
			}
		} finally {
			// The iterator is disposed even when conversion or the sink throws, but only if it
			// implements Disposable.
			if (ColorMath.isInstanceOf(chunks, Disposable.class)) {
				((Disposable) chunks).dispose();
			}
		}
	}

	private ScanlineBuffer createDecoderPipeline(Rectangle2 readRegion, Rectangle2 writeRegion) {
		// Arrange region on buffer relative to the write region
		Rectangle2 srcrect = readRegion.copy();
		// The read region is expressed relative to the write region; render passes the same
		// rectangle for both, which gives origin (0,0).
		srcrect.offset(-writeRegion.getX(), -writeRegion.getY());

		// Pixel formats of the frame, expected and processed
		BitUtils srcFormat = this.frameSource.getRawDataSettings().getPixelDataFormat();
		BitUtils dstFormat = this.bitmapSource.getPixelDataFormat();
		int[] widths = new int[srcFormat.getChannelsCount()];
		Arrays.fill(widths, 8);
		// The working format keeps the source's channel count, pixel format and caption, but sets
		// every channel to 8 bits.
		BitUtils workFormat = BitUtils.create(widths, srcFormat.getPixelFormat(), srcFormat.getCaption());

		// Do not require conversion ?
		if (!this.convertPixels) {
			BaseFilter direct = new CopyFilter();
			// The source stride is write width × working channels and the destination stride is
			// srcrect width × target channels. 100 pixels with 3 and 4 channels give 300 and 400
			// bytes.
			direct.initialize(writeRegion.getWidth(), writeRegion.getHeight(), writeRegion.getWidth() * workFormat.getChannelsCount(), null,
				workFormat, srcrect.copy(), null, dstFormat, srcrect.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0,
				this.state, this.flags);
			return new ScanlineBuffer(direct, dstFormat.getChannelsCount(), writeRegion.getWidth(), this.zeroBuffer);
		}

		// Formats 4 and 5 convert through a source and a target profile stream
		if (workFormat.getPixelFormat() == 4) {
			// The configured profile is used only when it is present and defaults are not forced;
			// otherwise the DefaultProfiles stream is opened.
			Stream2 inDataStream = (this.options.getSourceProfile() == null || this.options.isUseDefaults())
				? DefaultProfiles.getSource().openStream()
				: this.options.getSourceProfile().openStream();
			Stream2 outDataStream = (this.options.getTargetProfile() == null || this.options.isUseDefaults())
				? DefaultProfiles.getTarget().openStream()
				: this.options.getTargetProfile().openStream();
			SeekableStream inStream = new SeekableStream(inDataStream);
			SeekableStream outStream = new SeekableStream(outDataStream);
			try {
				YCbCrConverter ycbc = new YCbCrConverter();
				ycbc.initialize(writeRegion.getWidth(), writeRegion.getHeight(), writeRegion.getWidth() * workFormat.getChannelsCount(), null,
					workFormat, srcrect.copy(), null, dstFormat, srcrect.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0,
					this.state, this.flags);
				ycbc.setStreams(inStream, outStream, false, false);
				return new ScanlineBuffer(ycbc, dstFormat.getChannelsCount(), writeRegion.getWidth(), this.zeroBuffer);
			} finally {
				// The wrapper streams are disposed when this block exits, both on return and on
				// exception.
				Disposables.dispose(inStream);
				Disposables.dispose(outStream);
			}
		} else if (workFormat.getPixelFormat() == 5) {
			Stream2 inDataStream = (this.options.getSourceProfile() == null || this.options.isUseDefaults())
				? DefaultProfiles.getSource().openStream()
				: this.options.getSourceProfile().openStream();
			Stream2 outDataStream = (this.options.getTargetProfile() == null || this.options.isUseDefaults())
				? DefaultProfiles.getTarget().openStream()
				: this.options.getTargetProfile().openStream();
			SeekableStream inStream = new SeekableStream(inDataStream);
			SeekableStream outStream = new SeekableStream(outDataStream);
			try {
				CmykToRgbConverter cmyk = new CmykToRgbConverter();
				cmyk.initialize(writeRegion.getWidth(), writeRegion.getHeight(), writeRegion.getWidth() * workFormat.getChannelsCount(), null,
					workFormat, srcrect.copy(), null, dstFormat, srcrect.getWidth() * dstFormat.getChannelsCount(), 0, null, null, 0,
					this.state, this.flags);
				cmyk.setStreams(inStream, outStream, false, false);
				return new ScanlineBuffer(cmyk, dstFormat.getChannelsCount(), writeRegion.getWidth(), this.zeroBuffer);
			} finally {
				Disposables.dispose(inStream);
				Disposables.dispose(outStream);
			}
		}

		// Full pipeline
		BaseFilter pipeline = FilterFactory.create(writeRegion.getWidth(), writeRegion.getHeight(), workFormat.getChannelsCount() * writeRegion.getWidth(),
			null, workFormat, srcrect.copy(), this.bitmapSource.getSource(), dstFormat, srcrect.getWidth() * dstFormat.getChannelsCount(),
			0, null, null, 0, this.state, this.flags);
		return new ScanlineBuffer(pipeline, dstFormat.getChannelsCount(), writeRegion.getWidth(), this.zeroBuffer);
	}

	private void setState(LoadOptions2 value) {
		this.state = value.getState();
	}

	private void setFlags(LoadOptions2 value) {
		this.flags = value.getFlags();
	}
}
