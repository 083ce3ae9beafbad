/*
 * Collects raster rows for one page into an in-memory stream that starts with a bitmap header,
 * then repacks them when the page finishes. setPageCount must run first: it picks the scale,
 * derives width, row bytes and height from the source page, builds the header, and opens the
 * stream and line buffer. Each write call routes a transfer by compression code to a decoder or to
 * the blank and raw row writers, and adds the byte count to bytesWritten. That counter, less the
 * header's data offset, drives remainingRows, which limits every row writer. finish flushes
 * pending planes, rewrites the rows padded and bottom-up under a rebuilt header, and returns the
 * stream's bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.decoders.CcittDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.decoders.DeflateDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.decoders.JbigDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.decoders.JpegDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.decoders.LzwDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.PackBitsDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RawRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RunLengthDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FillType;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BufferStateHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.CompressionType;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.RasterSettings;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 * Raster image encoder
 */
public class RasterEncoder implements ImageCodecState
{
	/**
	 * Supplies the page length and width, cursor, origin, resolution and rotation; advancePosition
	 * moves it forward as rows are emitted.
	 */
	protected ImageSource source;

	protected int resolution = 75;

	/**
	 * Page units per output row or pixel: page extents divided by it give pixel counts, and row
	 * counts multiplied by it give the page distance to advance.
	 */
	protected float scale;

	/**
	 * Set once by initDefaults from the default resolution; setResolution and setPageCount change
	 * scale but not this value.
	 */
	protected float baseScale;

	/**
	 * -1 asks setPageCount to derive the width from the page; computeRowBytes later rounds it up
	 * to whole row bytes.
	 */
	protected int width = -1;

	protected int rowBytes;

	protected int height = -1;

	protected float horizontalDpi = -1f;

	protected float verticalDpi = -1f;

	/**
	 * True when setPageCount derived the width; rebuildStream then replaces the width with one
	 * computed from colorFlags.
	 */
	protected boolean widthComputed = false;

	/**
	 * Largest value given to addColorFlags since the last setPageCount, which resets it to 0.
	 */
	protected int colorFlags = 0;

	protected int colorType = 3;

	protected int pageOffset;

	/**
	 * Counts header bytes plus row bytes, so row counts are taken after subtracting the header's
	 * data offset.
	 */
	protected int bytesWritten = 0;

	protected int pageCount;

	/**
	 * setStateBuffer copies into this object instead of replacing it; setHeight uses it as the
	 * page offset, falling back to the source cursor when it is empty.
	 */
	protected FloatPoint stateBuffer = new FloatPoint();

	/**
	 * One row of rowBytes bytes; writeRowsRaw repeats it, and fillBlankRows zeroes it before use.
	 */
	protected byte[] lineBuffer;

	protected int rotation;

	protected byte[] outputBytes;

	/**
	 * Stream seeded with header bytes; finish takes its contents and sets it to null.
	 */
	CompressStream stream;

	protected int frameIndex;

	BitmapDecoder header;

	GraphicsState settings;

	private List<RasterPlane> planes;

	/**
	 * Starts true and is cleared only when setPageCount derives the height; while it is true,
	 * write returns -1 once no rows remain.
	 */
	private boolean autoHeight = true;

	/**
	 * Runs in the constructor before source is assigned, so nothing here may use source.
	 */
	private void initDefaults()
	{
		this.baseScale = this.scale = ArgumentValidator.scaleForResolution(this.resolution);

		this.pageOffset = 0;
		this.settings = new GraphicsState(1);
		this.planes = new List<RasterPlane>();
	}

	/**
	 * Gets the source of the generated images.
	 */
	@Override
	public ImageSource getSource()
	{
		return this.source;
	}

	public void setSource(ImageSource value)
	{
		this.source = value;
	}

	/**
	 * Gets the resolution of the generated images.
	 */
	@Override
	public int getResolution()
	{
		return this.resolution;
	}

	@Override
	public void setResolution(int value)
	{
		// setPageCount recomputes scale later, so this value lasts only until the next page is set
		// up.
		this.resolution = value;
		this.scale = ArgumentValidator.scaleForResolution(value);
	}

	/**
	 * Width of the last generated page.
	 */
	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public void setWidth(int value)
	{
		this.width = value;
	}

	@Override
	public int getStride()
	{
		return getRowBytes();
	}

	/**
	 * Height of the last generated page.
	 */
	@Override
	public int getHeight()
	{
		return this.height;
	}

	@Override
	public void setHeight(int value)
	{
		// Clamps the height so height times scale fits in the page length past the offset's x.
		// Example: length 792, offset 72, scale 0.96 leaves 720 units, so a request of 800 becomes
		// 720 / 0.96 = 750.
		this.height = value;
		FloatPoint offset = this.stateBuffer.copy();
		if (offset.isEmpty())
		{
			this.source.getCursor().copyTo(offset);
		}

		if (value * this.scale > this.source.getPage().getLength() - offset.getX())
		{
			this.height = TypeConverter.toInt32((this.source.getPage().getLength() - offset.getX()) / this.scale);
		}
	}

	@Override
	public float getHorizontalDpi()
	{
		return this.horizontalDpi;
	}

	@Override
	public void setHorizontalDpi(float value)
	{
		this.horizontalDpi = value;
	}

	@Override
	public float getVerticalDpi()
	{
		return this.verticalDpi;
	}

	@Override
	public void setVerticalDpi(float value)
	{
		this.verticalDpi = value;
	}

	@Override
	public int getColorType()
	{
		return this.colorType;
	}

	@Override
	public void setColorType(int value)
	{
		// Values other than 0 and 3 are ignored and the current type is kept.
		if (value == 0 || value == 3)
		{
			this.colorType = value;
		}
	}

	@Override
	public int getPageOffset()
	{
		return this.pageOffset;
	}

	@Override
	public void setPageOffset(int value)
	{
		this.pageOffset = value;
	}

	/**
	 * Total number of bytes in the rasterized output
	 */
	@Override
	public int getBytesWritten()
	{
		return this.bytesWritten;
	}

	@Override
	public int getColorFlags()
	{
		return this.colorFlags;
	}

	@Override
	public void addColorFlags(int value)
	{
		// Keeps the maximum. rebuildStream later turns it into a width: 8 * 100 / 1 sample gives
		// 800 pixels.
		this.colorFlags = MathUtils.max(this.colorFlags, value);
	}

	public int getPageCount()
	{
		return this.pageCount;
	}

	@Override
	public int getRotation()
	{
		return this.rotation;
	}

	@Override
	public byte[] getLineBuffer()
	{
		return this.lineBuffer;
	}

	@Override
	public void setLineBuffer(byte[] value)
	{
		this.lineBuffer = value;
	}

	@Override
	public FloatPoint getStateBuffer()
	{
		return this.stateBuffer;
	}

	@Override
	public void setStateBuffer(FloatPoint value)
	{
		value.copyTo(this.stateBuffer);
	}

	/**
	 * Applies the given settings; values not above -10 are left unchanged.
	 */
	@Override
	public final void applySettings(RasterSettings rasterSettings)
	{
		// Page count is applied last because setPageCount builds the header from the color type,
		// width and height set just before it.
		if (rasterSettings.getColorType() > -10)
		{
			setColorType(rasterSettings.getColorType());
		}

		if (rasterSettings.getHeight() > -10)
		{
			setHeight(rasterSettings.getHeight());
		}

		if (rasterSettings.getWidth() > -10)
		{
			setWidth(rasterSettings.getWidth());
		}

		if (rasterSettings.getPageCount() > -10)
		{
			setPageCount(rasterSettings.getPageCount());
		}
	}

	@Override
	public BitmapDecoder getHeader()
	{
		return this.header;
	}

	public void setHeader(BitmapDecoder value)
	{
		this.header = value;
	}

	@Override
	public float getScale()
	{
		return this.scale;
	}

	@Override
	public void setScale(float value)
	{
		this.scale = value;
	}

	public GraphicsState getSettings()
	{
		return this.settings;
	}

	public void setSettings(GraphicsState value)
	{
		this.settings = value;
	}

	public RasterEncoder(ImageSource source)
	{
		this.initDefaults();
		this.source = source;
	}

	@Override
	public void write(byte[] data, int rowCount, boolean isFinal)
	{
		// The page offset is passed in the compression slot, so it selects the branch in the
		// five-argument write.
		write(data, 0, rowCount, this.pageOffset, isFinal);
	}

	@Override
	public int write(byte[] data, int offset, int rowCount, int compression, boolean isFinal)
	{
		if (isExhausted() && autoHeight)
		{
			return -1;
		}

		int bytesToWrite = 0;
		try
		{
			// empty transfers and most single-row transfers only emit one row of the line buffer
			if (rowCount == 0 || rowCount == 1 && compression > 0 && compression != 8)
			{
				// A zero-row raw transfer replaces the line buffer first, so a blank row is
				// written; in every other case the current buffer contents are repeated.
				if (rowCount == 0 && compression == 0)
				{
					allocateBuffer();
				}

				// rowCount now holds bytes; dividing by rowBytes turns it back into rows for
				// advancing the source.
				rowCount = writeSingleRow();
				advancePosition(rowCount / this.rowBytes);
				return rowCount;
			}

			// Each branch yields a byte count. The LZW and JBIG branches leave it 0 unless short
			// data forces a blank row, and code 7 falls to the default.
			switch (compression)
			{
				case 0:
					bytesToWrite = RawRowDecoder.decode(this, data, offset, rowCount, this.stream);
					break;
				case 1:
					bytesToWrite = RunLengthDecoder.decode(this, data, offset, rowCount, this.stream);
					break;
				case 2:
					bytesToWrite = PackBitsDecoder.decode(this, data, offset, rowCount, this.stream);
					break;
				case 3:
					bytesToWrite = CcittDecoder.decode(this, data, offset, rowCount, this.stream);
					break;
				case 4:
					bytesToWrite = fillBlankRows(rowCount);
					break;
				case 5:
					allocateBuffer();
					// LZW payloads shorter than three bytes produce one blank row instead of being
					// decoded.
					if (data.length < 3)
					{
						bytesToWrite = fillBlankRows(1);
					}
					else
					{
						LzwDecoder.decode(this, data, rowCount, this.stream, isFinal);
					}
					break;
				case 6:
					bytesToWrite = writeRowsRaw(rowCount);
					break;
				case 8:
					bytesToWrite = DeflateDecoder.decode(this, data, offset, rowCount, this.stream);
					break;
				case 9:
					bytesToWrite = JpegDecoder.decode(this, data, rowCount, this.stream, isFinal);
					break;
				case 10:
					JbigDecoder.decode(this, data, rowCount, this.stream, isFinal);
					break;
				default:
					// Counts the remaining input bytes and resets the line buffer without writing
					// anything to the stream.
					bytesToWrite = data.length - offset;
					allocateBuffer();
					break;
			}

			// With at most one plane, the count becomes exactly one row's bytes, whatever the
			// decoder returned.
			if (this.header.getPlaneCount() <= 1)
			{
				bytesToWrite = this.rowBytes;
			}

			this.bytesWritten += bytesToWrite;

			// On the final transfer, pending planes are written and the source advances by the
			// rows they cover.
			if (isFinal && this.planes.size() > 0)
			{
				flushPlanes();
				advancePosition(bytesToWrite / this.rowBytes);
			}

			return bytesToWrite;
		}
		catch (RuntimeException ex)
		{
			throw new SystemException(ex.getMessage(), ex);
		}
	}

	@Override
	public int writeSingleRow()
	{
		int bytesWritten = this.writeRowsRaw(1);
		this.bytesWritten += bytesWritten;
		return bytesWritten;
	}

	/**
	 * Prepares encoder for generating images with specified page count
	 */
	@Override
	public void setPageCount(int pageCount)
	{
		// Rotation is zeroed before applyRotation adds to it, and the counters are cleared before
		// any header bytes are counted.
		this.pageCount = pageCount;
		this.rotation = 0;
		applyRotation();
		BufferStateHelper.attach(this, pageCount);
		this.bytesWritten = 0;
		this.widthComputed = false;
		this.colorFlags = 0;

		try
		{
			// A single page uses 72 over the source resolution; for example, 300 gives 0.24.
			// Multiple pages use the DPI and size properties.
			if (pageCount > 1)
			{
				this.computeScale();
			}
			else
			{
				this.scale = 72f / this.source.getResolution();
			}

			if (this.width == -1)
			{
				// Page width divided by scale, rounded: 612 / 0.24 gives 2550 pixels.
				this.setWidth(TypeConverter.toInt32(MathUtils.round(ArgumentValidator.getPageWidth(source, this) / this.scale)));
				this.widthComputed = true;
			}

			// Runs before the height and header are set because it may widen the width to fill
			// whole row bytes.
			this.computeRowBytes();

			if (this.height == -1)
			{
				this.autoHeight = false;
				this.setHeight(TypeConverter.toInt32(ArgumentValidator.getPageHeight(source, this) / this.scale));
			}

			// When either dimension is zero, the header, stream, line buffer and planes list are
			// not replaced.
			if (this.width != 0 && this.height != 0)
			{
				this.buildHeader();

				this.stream = new CompressStream(new MemoryStream(this.header.toByteArray()));
				// bytesWritten now counts the header bytes written into the stream.
				this.bytesWritten += this.header.writeTo(this.stream);

				allocateBuffer();

				this.planes = new List<RasterPlane>(this.header.getPlaneCount());
			}
		}
		catch (RuntimeException ex)
		{
			throw new SystemException(ex.getMessage(), ex);
		}
	}

	@Override
	public byte[] finish()
	{
		// After finishing with flush and release, the page offset and count are reset for the next
		// page.
		byte[] bytes = finish(true);
		this.pageOffset = 0;
		this.pageCount = 0;
		return bytes;
	}

	@Override
	public byte[] finish(boolean flush)
	{
		// The argument is passed on as releaseBuffer; flushing is always requested.
		return finish(true, flush);
	}

	@Override
	public byte[] finish(boolean flush, boolean releaseBuffer)
	{
		// A partial plane set, with some planes present but fewer than the header expects, is
		// written out and the source advances by one row.
		if (this.planes.size() != 0 && this.planes.size() < this.header.getPlaneCount())
		{
			try
			{
				flushPlanes();
				advancePosition(1);
			}
			catch (IOException ex)
			{
				throw new SystemException(ex.getMessage(), ex);
			}
		}

		if (flush)
		{
			rebuildStream(releaseBuffer);
		}

		if (releaseBuffer)
		{
			this.lineBuffer = null;
		}

		if (this.stream != null)
		{
			// The stream is set to null afterwards, so a repeated finish skips this and returns
			// the same outputBytes.
			MemoryStream cast = (MemoryStream) this.stream.getBaseStream();
			this.outputBytes = cast.toArray();
			this.stream = null;
			BufferStateHelper.detach(this);
			BufferStateHelper.reset(this);
		}

		// When the buffer is kept, the height returns to -1 so the next setPageCount derives it
		// again.
		if (!releaseBuffer)
		{
			this.height = -1;
		}

		return this.outputBytes;
	}

	void computeRowBytes()
	{
		// only compression 0 keeps one sample per row byte
		int samples = 1;
		if (!EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0L))
		{
			samples = getSamplesPerPixel();
		}

		// Rounds up by whole sample groups. Width 100 with 1 sample gives 12 bytes, bumped to 13,
		// and the width becomes 104. With 3 samples, 300 / 8 = 37 gives 98 pixels, so 40 bytes and
		// a width of 106.
		this.rowBytes = samples * this.width / 8;

		if ((this.rowBytes * 8 / samples) < this.width)
		{
			this.rowBytes += samples;
		}

		this.width = this.rowBytes * 8 / samples;
	}

	@Override
	public final int getRowBytes()
	{
		return this.rowBytes;
	}

	@Override
	public int writeBlankRows(int rowCount)
	{
		int bytesWritten = this.fillBlankRows(rowCount);
		this.bytesWritten += bytesWritten;
		return bytesWritten;
	}

	protected void applyRotation()
	{
		// Rotation starts at 270 only for color type 3 on a landscape page, and the source
		// rotation is then added. The sum is not reduced modulo 360, so 270 + 90 stays 360.
		if (this.colorType == 3 && this.source.getPage().isLandscape())
		{
			this.rotation = 270;
		}

		this.rotation += this.source.getRotation();
	}

	@Override
	public final int getFrameIndex()
	{
		return this.frameIndex;
	}

	@Override
	public void addPlane(Object data)
	{
		// Anything other than a RasterPlane fails the cast with a ClassCastException.
		this.planes.addItem((RasterPlane) data);
	}

	public final IGenericList<RasterPlane> getPlanes()
	{
		return this.planes;
	}

	@Override
	public int getRowsWritten()
	{
		// Example: data offset 62 and 101 bytes written at 13 bytes per row gives 39 / 13 = 3
		// rows.
		int size = this.bytesWritten - this.header.getDataOffset();
		return size / this.rowBytes;
	}

	protected void buildHeader()
	{
		// Starts with one color. The palette can change the color count, and the compression type
		// picks the bit count: samples per pixel for code 0, 3 for code 2, and 1 otherwise.
		this.header = new BitmapDecoder();

		this.header.setHeight(this.height);
		this.header.setWidth(this.width);
		this.header.setHorizontalResolution(this.resolution);
		this.header.setVerticalResolution(this.resolution);
		this.header.setColorCount(1);

		if (this.settings.getPalette() != null)
		{
			// A three-component palette gains eight black entries and the color count is padded to
			// four.
			this.header.setPalette(appendPaletteEntries(this.settings.getPalette().getComponentCount(), settings.getPalette()));
			this.header.setColorCount(padSampleCount(this.settings.getPalette().getComponentCount()));
		}

		if (EnumExtensions.equals(CompressionType.class, this.getCompressionType(), CompressionType.class, 0L))
		{
			this.header.setBitCount(this.getSamplesPerPixel());
		}
		else if (EnumExtensions.equals(CompressionType.class, this.getCompressionType(), CompressionType.class, 2L))
		{
			this.header.setBitCount(3);
		}
		else
		{
			this.header.setBitCount(1);
		}

		this.header.setPaletteSize(this.header.getPaletteBlock().getBytes().length);
		this.header.updateSizes();
	}

	private void allocateBuffer()
	{
		// Replaces the buffer, so any row contents staged earlier are discarded.
		this.lineBuffer = new byte[this.rowBytes];
		ArrayFill.fill(this.lineBuffer, 0, this.rowBytes, (byte) 0);
	}

	@Override
	public final void advancePosition(int rowCount)
	{
		// Converts rows to page distance: 10 rows at scale 0.24 move the source by 2.4 units.
		ArgumentValidator.advance(this.source, rowCount * this.scale);
	}

	@Override
	public int fillBlankRows(int rowCount)
	{
		// Clamped to the remaining rows. The count is returned without adding to bytesWritten;
		// writeBlankRows, fillToOffset and write add it themselves.
		if (this.isExhausted())
		{
			return 0;
		}

		int remaining = this.remainingRows();
		if (rowCount > remaining)
		{
			rowCount = remaining;
		}

		// Zeroes the shared line buffer, so later raw row writes also emit blank rows until it is
		// refilled.
		ArrayFill.fill(this.lineBuffer, 0, this.lineBuffer.length, (byte) 0);
		try
		{
			for (int i = 0; i < rowCount; i++)
			{
				this.stream.write(this.lineBuffer, 0, this.rowBytes);
			}
		}
		catch (IOException ex)
		{
			throw new SystemException(ex.getMessage(), ex);
		}

		return rowCount * this.rowBytes;
	}

	public final void fillToOffset()
	{
		// Rows spanning origin to cursor along x: (150 - 30) / 0.24 gives 500 blank rows, clamped
		// by fillBlankRows.
		int rowCount = TypeConverter.toInt32((source.getCursor().getX() - source.getOrigin().getX()) / this.scale);
		this.bytesWritten += this.fillBlankRows(rowCount);
	}

	/**
	 * Repeats the current line buffer up to rowCount times, stopping at the page's remaining rows,
	 * and returns the bytes written without counting them.
	 */
	private int writeRowsRaw(int rowCount)
	{
		if (this.isExhausted())
		{
			return 0;
		}

		int remainingRows = this.remainingRows();
		if (rowCount > remainingRows)
		{
			rowCount = remainingRows;
		}

		try
		{
			for (int i = 0; i < rowCount; i++)
			{
				this.stream.write(this.lineBuffer, 0, this.rowBytes);
			}
		}
		catch (IOException ex)
		{
			throw new SystemException(ex.getMessage(), ex);
		}

		int rowsWritten = (int) (rowCount * this.rowBytes);
		return rowsWritten;
	}

	private static void discard(byte[] data)
	{
		return;
	}

	private void rebuildStream(boolean disable)
	{
		// When only the header was written, all three dimensions are zeroed and the stream is left
		// untouched.
		if (this.bytesWritten == this.header.getDataOffset())
		{
			this.width = 0;
			this.height = 0;
			this.rowBytes = 0;
			return;
		}

		int unwritten = this.remainingRows();

		// The height shrinks to the rows actually written, and setHeight clamps it again against
		// the page.
		this.setHeight(this.height - unwritten);

		int spp;
		if (!EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0L))
		{
			spp = this.getSamplesPerPixel();
		}
		else
		{
			spp = 1;
		}

		int oldRowBytes = this.rowBytes;
		// Step between rows when reading the old bytes: rowBytes divided by spp, times the padded
		// sample count. For example, 40 bytes with 3 samples gives 13 * 4 = 52.
		int originalRowBytes = (int) ((oldRowBytes / spp) * this.padSampleCount(this.getSamplesPerPixel()));

		if (widthComputed)
		{
			this.setWidth((int) ((8 * this.colorFlags / spp)));
			this.computeRowBytes();
		}

		try
		{
			if (this.stream != null)
			{
				MemoryStream buffer = (MemoryStream) stream.getBaseStream();
				// Snapshot of the old stream, read from below before the new stream replaces it.
				this.outputBytes = buffer.toArray();
			}

			this.bytesWritten = 0;

			this.buildHeader();

			// Forced to 1 after buildHeader, so each output row carries rowBytes / spp data bytes.
			this.header.setBitCount(1);

			this.stream = new CompressStream(new MemoryStream(this.header.toByteArray()));
			this.bytesWritten += this.header.writeTo(this.stream);

			// rows are padded to a multiple of four bytes and written bottom-up
			int dummyBytes = 0;
			int dataByteCount = (this.rowBytes / spp) * this.header.getBitCount();
			// Example: 13 data bytes leave a remainder of 1, so 3 zero bytes follow and each row
			// takes 16.
			if (dataByteCount % 4 > 0)
			{
				dummyBytes = 4 - dataByteCount % 4;
			}

			for (int i = this.height - 1; i > -1; i--)
			{
				byte[] newBuffer = new byte[dataByteCount + dummyBytes];
				// Reads the old row i, which starts past the header data offset at i times the old
				// stride.
				SystemArray.copy(this.outputBytes, this.header.getDataOffset() + (i * originalRowBytes), newBuffer, 0, dataByteCount);
				this.stream.write(newBuffer, 0, newBuffer.length);
				this.bytesWritten += dataByteCount + dummyBytes;
			}
		}
		catch (RuntimeException ex)
		{
			throw new SystemException(ex.getMessage(), ex);
		}
	}

	/**
	 * Wraps raster plane data.
	 */
	public static class RasterPlane
	{
		/**
		 * Set only through the constructor.
		 */
		private ImageCodecState owner;

		/**
		 * writePlanesInterleaved replaces it with the bit-expanded form.
		 */
		byte[] data;

		private void setOwner(ImageCodecState value)
		{
			this.owner = value;
		}

		byte[] getData()
		{
			return this.data;
		}

		void setData(byte[] value)
		{
			this.data = value;
		}

		final ImageCodecState getOwner()
		{
			return this.owner;
		}

		public RasterPlane(ImageCodecState codec, byte[] data)
		{
			this.setOwner(codec);
			this.data = data;
		}
	}

	/**
	 * One plane is written directly; under compression 3 with an indexed palette and a fill type
	 * other than 7, it is converted first. Several planes are interleaved. The finally block
	 * clears the planes even when writing throws.
	 */
	private int flushPlanes()
	{
		try
		{
			int count = 0;
			if (this.planes.size() > 0)
			{
				if (this.planes.size() == 1)
				{
					RasterPlane plane = this.planes.get_Item(0);
					byte[] data = plane.getData();

					if (this.settings.getPalette() != null && this.settings.getPalette().isIndexed()
							&& EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 3L)
							&& !EnumExtensions.equals(FillType.class, this.settings.getFillType(), FillType.class, 7L))
					{
						data = BitRowConverter.convertRow(data, this.rowBytes);
					}

					this.stream.write(data, 0, data.length);
					// The count uses the plane's stored data length, not the length of a converted
					// row.
					count = plane.getData().length;
				}
				else
				{
					count = writePlanesInterleaved();
				}
			}

			return count;
		}
		finally
		{
			this.planes.clear();
		}
	}

	/**
	 * @return The number of bytes written
	 */
	public int writePlanesInterleaved()
	{
		// Each plane's expanded length divided by 8 must equal rowBytes, or an exception lists
		// every plane's size; the planes are then merged pixel by pixel and packed back into bits.
		int expectedBitmapSize;
		int byteCount = 0;

		boolean discrepancyDetected = false;
		for (int i = 0; i < this.planes.size(); i++)
		{
			byte[] buffer = BitRowConverter.expandBits(this.planes.get_Item(i).getData());
			this.planes.get_Item(i).setData(buffer);
			expectedBitmapSize = this.rowBytes;
			int planeWidth = (this.planes.get_Item(i).getData().length / 8);
			if (planeWidth != expectedBitmapSize)
			{
				discrepancyDetected = true;
			}
		}

		if (discrepancyDetected)
		{
			TextBuilder message = new TextBuilder("Raster planes data is inconsistent:");
			for (int i = 0; i < this.planes.size(); i++)
			{
				message.append(" plane");
				message.appendNumber(i);
				message.append(" = ");
				message.appendNumber(this.planes.get_Item(i).getData().length / 8);
				message.append(",");
			}

			message.append(", image width = ");
			message.appendNumber(this.rowBytes);
			throw new SystemException(message.toString());
		}

		// Three planes are padded to four samples. Slot 0 is then zero and slots 1 to 3 take
		// planes 2, 1 and 0.
		int samplesPerPixel = padSampleCount(this.planes.size());
		if (samplesPerPixel < this.planes.size())
		{
			samplesPerPixel = this.planes.size();
		}

		byte[] newData = new byte[this.width * samplesPerPixel];

		// planes are interleaved in reverse order after any leading padding planes
		int paddingPlanes = samplesPerPixel - this.planes.size();
		// Reads entry row of every plane for row below width, so each expanded plane needs at
		// least width entries.
		for (int row = 0; row < this.width; row++)
		{
			for (int col = 0; col < samplesPerPixel; col++)
			{
				if (col < paddingPlanes)
				{
					newData[row * samplesPerPixel + col] = (byte) 0;
				}
				else
				{
					newData[row * samplesPerPixel + col] = this.planes.get_Item(this.planes.size() - 1 - (col - paddingPlanes)).getData()[row];
				}
			}
		}

		int numberOfPlanes = this.planes.size();
		byte[] coalescedData = BitRowConverter.packRowBits(newData, newData.length, 1);
		this.stream.write(coalescedData, 0, coalescedData.length);
		// Counts only real planes: 52 packed bytes with 4 samples and 3 planes gives 39.
		byteCount += coalescedData.length / samplesPerPixel * numberOfPlanes;
		return byteCount;
	}

	protected final int remainingRows()
	{
		// Row size is samples per pixel times width over 8. Example: 1 sample at width 104 is 13
		// bytes, so 62 + 390 bytes written is 30 rows, leaving 70 of 100.
		int rowsWritten = (this.bytesWritten - this.header.getDataOffset()) / (this.getSamplesPerPixel() * this.width / 8);
		return this.height - rowsWritten;
	}

	protected final boolean isExhausted()
	{
		return this.remainingRows() < 1;
	}

	CompressStream getStream()
	{
		return this.stream;
	}

	/**
	 * @return The number of rows written.
	 */
	@Override
	public int getRowCount()
	{
		return this.getRowsWritten();
	}

	/**
	 * Computes the scale based on the user-specified properties.
	 */
	protected final void computeScale()
	{
		// For each axis: no DPI and no size gives 1. A size without a DPI stores the page extent
		// as the DPI and divides size by extent, so 850 / 612 ≈ 1.39. A DPI without a size gives
		// extent over DPI, and with both set, DPI over size. The larger axis ratio wins.
		float result;
		if (this.horizontalDpi == -1f)
		{
			if (this.width == -1)
			{
				result = 1f;
			}
			else
			{
				this.horizontalDpi = ArgumentValidator.getPageWidth(this.source, this);
				result = (this.width / this.horizontalDpi);
			}
		}
		else
		{
			if (this.width == -1)
			{
				result = ArgumentValidator.getPageWidth(this.source, this) / this.horizontalDpi;
			}
			else
			{
				result = this.horizontalDpi / this.width;
			}
		}

		float result2;
		if (this.verticalDpi == -1f)
		{
			if (this.height == -1)
			{
				result2 = 1f;
			}
			else
			{
				this.verticalDpi = ArgumentValidator.getPageHeight(this.source, this);
				result2 = this.height / this.verticalDpi;
			}
		}
		else
		{
			if (this.height == -1)
			{
				result2 = ArgumentValidator.getPageHeight(this.source, this) / this.verticalDpi;
			}
			else
			{
				result2 = this.verticalDpi / this.height;
			}
		}

		this.setScale(result, result2);
	}

	protected void setScale(float x, float y)
	{
		this.scale = MathUtils.max(x, y);
	}

	protected int getCompressionType()
	{
		return this.settings.getCompression();
	}

	protected int getSamplesPerPixel()
	{
		// Falls back when bits per pixel is 0 or compression is 3: bits per component times 3, or
		// times 1 under fill type 7. For example, 8 bits gives 24.
		int samplesPerPixel = this.settings.getBitsPerPixel();

		// fall back to the bits per component times the number of components
		if (samplesPerPixel == 0 || EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 3L))
		{
			int totalBits = 3;

			if (EnumExtensions.equals(FillType.class, this.settings.getFillType(), FillType.class, 7L))
			{
				totalBits = 1;
			}

			samplesPerPixel = this.settings.getBitsPerComponent() * totalBits;
		}

		return samplesPerPixel;
	}

	public final float getBaseScale()
	{
		return this.baseScale;
	}

	/**
	 * Resets the width, height and row byte properties, allowing for automatic
	 * calculation of the width and height for individual pages.
	 */
	public final void reset()
	{
		// Has effect only until disableReset clears reusable.
		if (this.reusable)
		{
			this.width = -1;
			this.height = -1;
			this.rowBytes = 0;
		}
	}

	boolean reusable = true;

	/**
	 * Three samples are stored as four; every other count is returned unchanged.
	 */
	public final int padSampleCount(int samplesPerPixel)
	{
		if (samplesPerPixel == 3)
		{
			samplesPerPixel = 4;
		}

		return samplesPerPixel;
	}

	/**
	 * Only a three-component palette is rebuilt as a four-component one, with eight black entries
	 * after the existing colors; any other palette is returned as is.
	 */
	private ColorTable appendPaletteEntries(int samplesPerPixel, ColorTable oldPalette)
	{
		ColorTable newPalette = null;
		if (samplesPerPixel == 3)
		{
			List<BrushImage> palette = new List<BrushImage>(SystemArray.asGenericList(oldPalette.getColors()));
			for (int i = 0; i < 8; i++)
			{
				palette.addItem(new BrushImage(0, 0, 0));
			}

			newPalette = new ColorPalette2(palette.toArray(new BrushImage[0]), 4);
		}
		else
		{
			newPalette = oldPalette;
		}

		return newPalette;
	}

	final void disableReset()
	{
		this.reusable = false;
	}

	final RasterEncoder copyWith(PclPageModel callbacks)
	{
		// The copy shares this encoder's stream object, while its settings are a copy. Header,
		// planes, line buffer, color flags and bytesWritten keep the new encoder's defaults.
		RasterEncoder result = new RasterEncoder(callbacks);

		result.settings = (GraphicsState) this.settings.copy();

		result.verticalDpi = this.verticalDpi;
		result.setHorizontalDpi(this.horizontalDpi);
		result.height = this.height;
		result.frameIndex = this.frameIndex;
		result.pageCount = this.pageCount;
		result.colorType = this.colorType;
		result.resolution = this.resolution;

		result.rotation = this.rotation;
		result.scale = this.scale;
		this.stateBuffer.copyTo(result.stateBuffer);

		this.stateBuffer.copyTo(result.stateBuffer);
		result.stream = this.stream;
		result.width = this.width;
		result.rowBytes = this.rowBytes;
		return result;
	}

	/**
	 * Returns the same stream reference as getStream.
	 */
	final CompressStream getOutputStream()
	{
		return this.stream;
	}
}
