/*
 * Decodes PNG image data into caller-supplied pixel sinks. The constructor copies every compressed
 * data part into one buffer that the memory manager owns, and each load decodes a rectangle from
 * that buffer. For non-interlaced images, loadPixels keeps one row cursor per sink, so later loads
 * through the same sink carry on from the last row read. A cursor is dropped from the cache when
 * its block reaches lastFlushRow, or when it moved before a failure. Interlaced images get a fresh
 * cursor and all seven passes on every call, with a converting sink added only when source and
 * target pixel formats differ.
 */
package com.belvovio.metadata.internal.c.a.i.internal.png2;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.ConverterInstantiationException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.InvalidDimensionException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.OverflowException2;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.c.a.i.internal.bufferproxy.BufferStream;
import com.belvovio.metadata.internal.c.a.i.internal.bufferproxy.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.i.internal.chunks.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelConverterBase;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelLoaderFactory;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.BitDepthAdapter;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.ConvertingSink;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.DecoderHolder;
import com.belvovio.metadata.internal.c.a.i.internal.decoding.FilteredReader;
import com.belvovio.metadata.internal.c.a.i.internal.header.PngData;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.i.internal.interlace.InterlaceHelper;
import com.belvovio.metadata.internal.c.a.i.internal.loading.BitCopier;
import com.belvovio.metadata.internal.c.a.i.internal.loading.DecodeCallback;
import com.belvovio.metadata.internal.c.a.i.internal.loading.IntPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.loading.LongPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.loading.RegionSplitter;
import com.belvovio.metadata.internal.c.a.i.internal.loading.StreamFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.GrayscaleAlphaPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.GrayscalePixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.IndexedPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.PngPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.RgbPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelloaders.RgbaPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationToken;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

/**
 * Represents png decoding

 */
public class PngDecoder extends TextFormatBase implements Image2
{

	/**
	 * Creates the raw data buffer and the interlaced region buffers, and its effective limit
	 * decides whether large regions are decoded in row blocks and whether caches are purged after
	 * each region.
	 */
	private final ImageOptions memoryManager;
	/**
	 * Lock, used for synchronization decoder and decodedRowCache
	 */
	private final Object cacheLock = new Object();

	// <summary>
	/// Shared decoding state holder
    // </summary>
	private final DecoderHolder colorModel;
	/**
	 * Decoding stream
	 */
	private final BufferProxy rawBuffer;
	/** 
	 Rows cache.
	*/
	private final ItemMap<IntPixelSink, FilteredReader> decodedRowCache = new ItemMap<IntPixelSink, FilteredReader>();
	/**
	 * Describes last flush row
	 */
	private int lastFlushRow = -1;

	/**
	 * Optional load options: when present they supply the converter's user data and output flags,
	 * and they are passed on to the region splitter and to every sink write.
	 */
	private final LoadOptions2 colorMap;

	/**
	 * Set once in the constructor and read by nearly every method to get width, height, bit depth,
	 * color type, interlace method, palette and line sizes.
	 */
	private PngData imageHeader;

	/**
	 * Initializes a new instance of the <see cref="PngDecoder"/> class.
     * @param imageHeader PNG image header.
     * @param dataParts PNG data parts.
	 * @param memoryManager The memory manager.
	 */
	public PngDecoder(PngData imageHeader,
		ObjectList<TableReader> dataParts,
		LoadOptions2 colorMap,
		ImageOptions memoryManager)
	{
        
        // The header has to be stored before createColorModel runs, because that method reads it.
        setImageHeader(imageHeader);
		this.colorMap = colorMap;
		this.memoryManager = memoryManager;
		this.colorModel = createColorModel();
        
		// The first pass adds up the part lengths so the raw buffer can be sized exactly, and the
		// second pass copies the parts into it.
		int dataSize = 0;
        Iterator<TableReader> enumerator = dataParts.getEnumerator();
        try
        {
            while (enumerator.hasNext())
            {
                dataSize += enumerator.next().getLength();
            }
        }
        finally
        {
            if (ObjectExtensions.tryCast(enumerator, Disposable.class) != null) { ((Disposable)enumerator).dispose(); }
        }
        this.rawBuffer = this.memoryManager.createByteStream(dataSize);
        BufferStream stream = new BufferStream(this.rawBuffer);
		try
		{
		    // Parts are appended from offset 0 in list order, so the buffer holds the data exactly
		    // as the parts concatenate.
		    stream.setPosition(0);
            Iterator<TableReader> enum2 = dataParts.getEnumerator();
            try
            {
                while (enum2.hasNext())
                {
                    TableReader part = enum2.next();
                    // Each part's source stream is positioned at the part's own offset before its
                    // length is read, so several parts may share one stream.
                    part.getStream().setPosition(part.getOffset());
                    stream.readFrom(part.getStream(), part.getLength());
                }
            }
            finally { ((Disposable) enum2).dispose(); }
		}
		finally
		{
			stream.dispose();
		}
	}

	/**
	 * Obtains a value indicating whether the underlying image has raw data cached
	 * 
	 * @return <c>true</c> if the underlying image has raw data cached; otherwise, <c>false</c>
	 */
	@Override
	public boolean isRawDataAvailable()
	{
		return false;
	}

	/**
	 * Describes the source format only; this shared holder never gets a decoder, unlike the
	 * per-call holders that loadPixels builds.
	 */
	@Override
	public final DataInfo getColorModel()
	{
		return colorModel;
	}

	/**
	 * Loads the image pixels to a provided sink.
	 * @param rect A region to load.
	 * @param sink A sink to write the pixel data to.
	 */
	@Override
	public final void loadPixels(Rectangle2 rect, IntPixelSink sink)
	{
		// The row that ends the whole load is taken from the sink's full rectangle when the sink
		// is a pixel loader, and otherwise from the image height. For example, a loader whose full
		// rect ends at row 600 sets lastFlushRow to 600, so the cursor is released when the block
		// ending at row 600 is decoded.
		IntPixelLoader intPixelLoader = ObjectExtensions.tryCast(sink, IntPixelLoader.class);
		if (intPixelLoader != null)
		{
			lastFlushRow = intPixelLoader.getFullRect().getBottom();
		}
		else
		{
			LongPixelLoader longPixelLoader = ObjectExtensions.tryCast(sink, LongPixelLoader.class);
			if (longPixelLoader != null)
			{
				lastFlushRow = longPixelLoader.getFullRect().getBottom();
			}
			else
			{
				lastFlushRow = (int) (imageHeader.getHeight() & 0xffffffffL);
			}
		}

		// A fresh holder is built on each call so the cached reader is attached to it and not to
		// the shared field. Because it is built from the same header as the source model,
		// loadRawData finds matching formats and skips conversion.
		DecoderHolder decoderHolder = createColorModel();
		// Only non-interlaced data is read in sequence, so only then is a cursor cached by sink
		// and reused. Interlaced decoding creates its own cursor in decodeInterlaced.
		if ((imageHeader.getInterlaceMethod() & 0xFF) == 0)
		{
            FilteredReader reader;
			synchronized (cacheLock)
			{
				if (!this.decodedRowCache.containsKey(sink))
				{
					reader = createRowCursor();
					this.decodedRowCache.addItem(sink, reader);
				}
				else
				{
					reader = this.decodedRowCache.get_Item(sink);
				}
			}
			decoderHolder.setDecoder(reader);
		}
		PngPixelLoader pixelLoader = createReader(sink);
        int bitDepth = imageHeader.getBitDepth() & 0xFF;
        // 8-bit samples, and 16-bit samples when the sink takes long pixels, go straight to the
        // loader. Other depths, such as 1, 2 or 4 bits, or 16 bits into an int sink, go through
        // the adapter, which is told whether the image is indexed (color type 3).
        if (bitDepth == 8 || (bitDepth == 16 && ObjectExtensions.isInstanceOf(sink, LongPixelProcessor.class)))
			loadRawData(rect, decoderHolder, pixelLoader);
		else
			loadRawData(rect, decoderHolder, BitDepthAdapter.wrap(bitDepth, imageHeader.getColorType() == 3, pixelLoader));
	}

	/**
	 * Chooses a loader from the PNG color type: 0 grayscale, 4 grayscale with alpha, 2 RGB, 6
	 * RGBA, 3 indexed with the header palette. Any other value throws.
	 */
	private PngPixelLoader createReader(IntPixelSink sink)
	{
		PngPixelLoader pixelLoader;
		switch (imageHeader.getColorType())
		{
			case 0:
				pixelLoader = new GrayscalePixelLoader(sink, imageHeader);
				break;
			case 4:
				pixelLoader = new GrayscaleAlphaPixelLoader(sink, imageHeader);
				break;
			case 2:
				pixelLoader = new RgbPixelLoader(sink, imageHeader);
				break;
			case 6:
				pixelLoader = new RgbaPixelLoader(sink, imageHeader);
				break;
			case 3:
				pixelLoader = new IndexedPixelLoader(sink, imageHeader.getPalette(), imageHeader);
				break;
			default:
				throw new InvalidDimensionException("Unsupported color mode.",
					new ArgumentException2("Unsupported color mode."));
		}
		return pixelLoader;
	}

	@Override
	public void loadRawData(Rectangle2 rect, DataInfo targetColorModel, ByteSink pixelSink)
	{
        PngData pngHeader = this.imageHeader;
        ColorUtils sourceColorType = getColorModel().getPixelFormat();
        ColorUtils targetColorType = targetColorModel.getPixelFormat();
        ByteSink targetPixelSink;
        // Conversion is skipped only when the pixel format, bits per pixel and channel count all
        // match. Any difference wraps the sink in a ConvertingSink.
        if (sourceColorType.getPixelFormat() == targetColorType.getPixelFormat() &&
            sourceColorType.getBitsPerPixel() == targetColorType.getBitsPerPixel() &&
            sourceColorType.getChannelsCount() == targetColorType.getChannelsCount())
        {
            targetPixelSink = pixelSink;
        }
        else
        {

            // Without load options the converter gets null user data and zero output flags.
            Object userData = null;
            int outputFalgs = 0;
            if (this.colorMap != null)
            {
                userData = this.colorMap.getUserData();
                outputFalgs = this.colorMap.getOutputFlags();
            }

            // The target stride is the region width times the target bits per pixel over 8,
            // rounded up. For example, 100 pixels at 32 bpp gives 400 bytes.
            PixelConverterBase converterBase = PixelLoaderFactory.createConverter((int) (pngHeader.getWidth() & 0xffffffffL), rect.getHeight(),
                                                                                  this.imageHeader.getLineSize((int) (this.imageHeader.getWidth() & 0xffffffffL)), pngHeader.getPalette(),
                                                                                  sourceColorType, rect, targetColorModel.getImageFormat(), targetColorType,
                                                                                  (rect.getWidth() * targetColorType.getBitsPerPixel() + 7) / 8,
                                                                                  targetColorModel.getDitheringMethod(), targetColorModel.getPaletteMode(),
                                                                                  targetColorModel.getErrorDiffusion(), targetColorModel.getFallbackIndex(), userData, outputFalgs);
            targetPixelSink = new ConvertingSink(converterBase, pixelSink);
        }
        // For method 0 the reader comes from a DecoderHolder target if it carries one; otherwise a
        // new cursor starts at the beginning of the data.
        switch (pngHeader.getInterlaceMethod())
        {
            case 0:
                DecoderHolder decoderHolder = ObjectExtensions.tryCast(targetColorModel, DecoderHolder.class);
                FilteredReader reader = decoderHolder != null && decoderHolder.getDecoder() != null ?
                                            decoderHolder.getDecoder() : createRowCursor();
                decodeRegion(rect, targetPixelSink, reader);
                break;
            // Adam7 decoding first tries a single region buffer. If that runs out of memory it
            // retries with one stream per row, tries that once more, and wraps the third failure.
            case 1:
                try
                {
                    decodeInterlaced(rect, targetPixelSink, false);
                    return;
                }
                catch (OutOfMemoryError outOfMemoryError)
                {
                    try
                    {
                        decodeInterlaced(rect, targetPixelSink, true);
                        return;
                    }
                    catch (OutOfMemoryError ex1)
                    {
                        try
                        {
                            decodeInterlaced(rect, targetPixelSink, true);
                            return;
                        }
                        catch (OutOfMemoryError ex)
                        {
                            throw new ConverterInstantiationException("PNG decoder out of memory.", ex);
                        }
                    }
                }
            default:
                throw new ConverterInstantiationException(StringHelper.format("This interlace {0} method is not supported yet.",
                                                                              new Object[] { this.imageHeader.getInterlaceMethod() }), new NotSupportedException2());
        }
	}

	/**
	 * Cursors are disposed before the raw buffer they read from.
	 */
	@Override
	protected void releaseManagedResources()
	{
		releaseRowCache(null);
		this.rawBuffer.dispose();
		super.releaseManagedResources();
	}

	/**
	 * Each cursor gets its own stream over the shared raw buffer, so cursors keep separate
	 * positions. Reading starts two bytes into the concatenated data.
	 */
	private FilteredReader createRowCursor()
	{
        Stream2 stream = new BufferStream(this.rawBuffer);
		stream.seek(2L, 0);
		return new FilteredReader(stream, this.imageHeader);
	}

    /**
     * Gives the bytes needed for the region's filtered rows, with one filter byte per row and the
     * full image width used for each row. For example, if getLineSize returns 300, ten
     * non-interlaced rows need 3010 bytes. For interlacing, the sizes of all seven passes are
     * added, using pass widths from the image width and pass heights from the region height. The
     * int arithmetic can wrap to a negative value, which decodeRowBlock rejects.
     */
    private int calculateBufferSize(Rectangle2 rect)
    {
        PngData pngData = this.imageHeader;
        int width = (int) (pngData.getWidth() & 0xffffffffL);
        int height = rect.getHeight();
        if ((pngData.getInterlaceMethod() & 0xFF) == 0)
            return (this.imageHeader.getLineSize(width) + 1) * height;
        if ((pngData.getInterlaceMethod() & 0xFF) == 1)
        {
            int size = 0;
            for (int i = 0; i < 7; i++)
            {
                int scan = InterlaceHelper.getPassWidth(width, i);
                int count = InterlaceHelper.getPassHeight(height, i);
                size += (this.imageHeader.getLineSize(scan) + 1) * count;
            }
            return size;
        }
        throw new ConverterInstantiationException("Interlace not supported.",
                                                  new InvalidDimensionException(
                                                      StringHelper.format("Interlace {0} method is not supported.",
                                                                          new Object[] { pngData.getInterlaceMethod() })));
    }

    private void setImageHeader(PngData pngData)
    {
		imageHeader = pngData;
    }

	/**
	 * Synchronizes the access to decodedRowCache
	 * Removes rows cache by specified reader, or all rows if it is null
	 * 
	 * @param currentReader the decoder to remove 
	 */
	private void releaseRowCache(FilteredReader currentReader)
	{
		synchronized (cacheLock)
		{
			Iterator<KeyValuePair<IntPixelSink, FilteredReader>> iterator = decodedRowCache.entryIterator();

			// With a given reader, only the first entry holding it is removed, and the reader is
			// disposed even when no entry matched. With null, every cached reader is disposed and
			// the map is cleared.
			if (currentReader != null)
			{
				try
				{
					while (iterator.hasNext())
					{
						KeyValuePair<IntPixelSink, FilteredReader> entry = iterator.next();
						if (entry.getValue() == currentReader)
						{
							decodedRowCache.removeItemByKey(entry.getKey());
							break;
						}
					}
				}
				finally
				{
					if (ObjectExtensions.tryCast(iterator, Disposable.class) != null)
					{
						((Disposable) iterator).dispose();
					}
				}
				currentReader.dispose();
			}
			else
			{
				try
				{
					while (iterator.hasNext())
					{
						KeyValuePair<IntPixelSink, FilteredReader> entry = iterator.next();
						entry.getValue().dispose();
					}
				}
				finally
				{
					if (ObjectExtensions.tryCast(iterator, Disposable.class) != null)
					{
						((Disposable) iterator).dispose();
					}
				}
				decodedRowCache.clear();
			}
		}
	}

	/**
	 * Builds a format description from the header: palette, line size for the full width, and a
	 * pixel format chosen by color type. Indexed images are always described as 8 bpp indexed,
	 * whatever their bit depth.
	 */
	private DecoderHolder createColorModel()
    {
        PngData pngData = imageHeader;
        DecoderHolder colorModel = new DecoderHolder();
        colorModel.setImageFormat(pngData.getPalette());
        colorModel.setPaletteMode(null);
        colorModel.setFallbackIndex(0);
        colorModel.setErrorDiffusion(null);
        colorModel.setLineSize(pngData.getLineSize((int)(imageHeader.getWidth() & 0xffffffffL)));
        int bitDepth = imageHeader.getBitDepth() & 0xFF;
        switch (pngData.getColorType())
        {
            case 0:
                colorModel.setPixelFormat(ColorUtils.grayscale(bitDepth));
                break;
            case 2:
                colorModel.setPixelFormat(ColorUtils.rgb(bitDepth));
                break;
            case 3:
                colorModel.setPixelFormat(ColorUtils.getRgbIndexed8Bpp());
                break;
            case 4:
                colorModel.setPixelFormat(ColorUtils.grayscaleAlpha(bitDepth));
                break;
            case 6:
                colorModel.setPixelFormat(ColorUtils.rgba(bitDepth));
                break;
            default:
                throw new InvalidDimensionException("Unsupported color mode.",
                                                    new ArgumentException2("Unsupported color mode."));
        }
        return colorModel;
    }

	private void decodeRegion(Rectangle2 rect, ByteSink pixelSink, FilteredReader decoder)
	{
		boolean disposeInvoked = true;
		int area = rect.getWidth() * rect.getHeight();
		int width = (int) this.imageHeader.getWidth();
		int height = (int) this.imageHeader.getHeight();
		// The start position is recorded so the cleanup can tell whether the cursor consumed data
		// before the failure.
		long position = decoder.getPosition();
        Runnable scope = new Runnable()
        {
			@Override
			public void run()
			{
				if (decoder.getPosition() != position)
				{
					// the decoder has advanced, so it is dropped from the cache
					releaseRowCache(decoder);
				}
			}
		};
		try
		{
			// The size for the whole image is passed to every readRows call, whatever the size of
			// the block.
			int bufferRequired = calculateBufferSize(new Rectangle2(0, 0, width, height));

			// with a memory limit, large regions are decoded in blocks of rows
			if (this.memoryManager.getEffectiveLimit() > 0 && area > 87040)
			{
				// Rows per block keep each block near 87040 pixels. For example, width 1000 gives
				// 87 rows, and the last block is cut down to the rows left. A width above 87040
				// gives blocks of one row.
				int nRows = Math.max(1, 87040 / rect.getWidth());
				int i = 0;
				while (i < rect.getHeight())
				{
					if (nRows + i > rect.getHeight())
					{
						nRows = rect.getHeight() - i;
					}
					Rectangle2 rowRect = new Rectangle2(rect.getX(), rect.getY() + i, rect.getWidth(), nRows);
					i += nRows;
					decodeRowBlock(rowRect, pixelSink, decoder, width, bufferRequired);
				}
			}
			else 
			{
				decodeRowBlock(rect, pixelSink, decoder, width, bufferRequired);
			}
			// Reached only on success, so the finally block leaves a working cursor in the cache
			// for the next call. On an error the advanced cursor is released, so no later load
			// resumes in the middle of the stream.
			disposeInvoked = false;
		}
		catch (OutOfMemoryError ex)
		{
			scope.run();
			throw new ImageLoadException("Out of memory", ex, Integer.MAX_VALUE);
		}
		catch (ArithmeticException ex)
		{
			scope.run();
			throw new ImageLoadException("Buffer overflow", ex, 4);
		}
		finally
		{
			if (disposeInvoked)
			{
				scope.run();
			}
		}
	}

	private void decodeRowBlock(Rectangle2 rect, ByteSink pixelSink, FilteredReader decoder, int width, int bufferRequired)
	{
		// A negative size means the buffer calculation overflowed int.
		int size = calculateBufferSize(rect);
		if (size < 0)
		{
			throw new OverflowException2();
		}
		// Rows are read at their filtered length, line size plus one filter byte, and the reader
		// gets a copy of the rectangle.
		byte[] buffer = decoder.readRows((imageHeader.getLineSize(width) + 1),
			rect.copy(),
			bufferRequired,
			size);
		// When this block reaches the last row the load needs, the cursor is released before
		// rendering, because no later call should resume from it.
		if (rect.getBottom() >= lastFlushRow)
		{
			releaseRowCache(decoder);
		}
		// The splitter calls the renderer's processRegion for the subregions of this block, and
		// the renderer cuts them out of the decoded buffer.
		RegionSplitter.process(rect, new RegionRenderer(buffer, rect, imageHeader, this.colorMap, pixelSink, this.memoryManager), this.colorMap);
	}

	private void decodeInterlaced(Rectangle2 rect, ByteSink pixelSink, boolean withAlloc)
	{
		int width = (int) (imageHeader.getWidth() & 0xffffffffL);
		int height = (int) (imageHeader.getHeight() & 0xffffffffL);
		int rectHeight = rect.getHeight();
		int bpc = imageHeader.getBitDepth() & 0xFF;
		int channels = imageHeader.getChannelsCount();
		int bpp = bpc * channels;
		// Adds up the filtered bytes of passes that have no rows in the region, so they can be
		// consumed together with one raw read.
		int filterLineSize = 0;
		int lineSize = imageHeader.getLineSize(rect.getWidth());
		//we use only one stream with
		//bounds "0;0;lineSize;rectHeight"
		BufferProxy resultBuffer = null;
		OffsetStream[] streams = null;
        // The cancellation token is captured once per call and checked while rows are decoded.
        CancellationToken capturer = CancellationTokenProvider.getCurrentToken();
		try
		{
			// In per-row mode the streams are created only for rows that a pass writes to.
			// Otherwise one buffer of lineSize bytes by the region height holds the whole region.
			if (withAlloc)
			{
				//buffer for every row ref
				streams = new OffsetStream[rectHeight];
			}
			else
			{
				resultBuffer = this.memoryManager.createRegionBuffer(new Rectangle2(Point2.getEmpty(), new Size(lineSize, rectHeight)));
			}
			// A new cursor is used on every call and is never cached, because each pass has to be
			// read from the start of the data.
			FilteredReader decoder = this.createRowCursor();
			int rectTop = rect.getTop();
			int rectBottom = rect.getBottom();
			try
			{
				for (int pass = 0; pass < 7; pass++)
				{
					int passRows = InterlaceHelper.getPassHeight(height, pass);
					int passWidth = InterlaceHelper.getPassWidth(width, pass);
					int passLineSize = imageHeader.getLineSize(passWidth);
					int filteredLineSize = passLineSize + 1;
					int yStep = InterlaceHelper.getRowShift(pass);
					int yStart = InterlaceHelper.getRowStart(pass);
					int xStep = InterlaceHelper.getColumnShift(pass);
					int xStart = InterlaceHelper.getColumnStart(pass);
					// gapLines is the spacing between the pass's rows. The skip test is made only
					// when the region is shorter than that spacing.
					int gapLines = 1 << yStep;
					if (rectHeight < gapLines && rectTop > rectBottom - (rectBottom % gapLines - yStart))
					{
						// the pass has no rows in the region; its data is skipped later
						filterLineSize += (filteredLineSize * passRows);
					}
					else
					{
						// Pending bytes from skipped passes are consumed without unfiltering
						// before this pass is decoded, which keeps the stream aligned with the
						// pass's first row.
						if (filterLineSize > 0)
						{
							decoder.readRaw(filterLineSize);
							filterLineSize = 0;
						}
						// An empty pass holds no data, so nothing is read for it.
						if (passRows == 0 || passWidth == 0)
						{
							continue;
						}
						// Each pass is filtered as its own image, with its own line length, so the
						// predictor is reset at the start of every pass.
						decoder.initPredictor(passLineSize, bpc, channels);
						for (int y = 0; y < passRows; y++)
						{
							// Cancellation is checked every 100 pass rows, not on every row.
							if (y % 100 == 0 && capturer.isCancellationRequested())
							{
								throw new OperationInterruptedException("The operation has been interrupted.");
							}
							// Maps the pass row to an image row as y times 2^yStep plus yStart.
							// For example, yStep 3, yStart 4 and y 2 give row 20.
							int actualY = (y << yStep) + yStart;
							// Every row is read, even when it lies outside the region, so the
							// stream position and the predictor stay in step.
							byte[] scanLine = decoder.readFiltered(filteredLineSize);
							if (actualY < rectTop || actualY >= rectBottom)
							{
								continue;
							}
							int bufferY = actualY - rectTop;
							// srcStart is the byte offset of this image row within the region
							// buffer.
							int srcStart = bufferY * lineSize;

							if (!withAlloc)
							{
								// 8-bit samples are copied as whole pixel bytes. Other depths are
								// copied bit by bit, with the row offset turned into bits.
								if (bpc == 8)
								{
                                    copyPassRows(passWidth, xStep, xStart, channels, srcStart, rect, scanLine,resultBuffer);
								}
								else
								{
									copyPassRowsBits(passWidth, xStep, xStart, bpp, srcStart * 8, rect, scanLine, resultBuffer);
								}
							}
							else
							{
								if (streams[bufferY] == null)
								{
									streams[bufferY] = StreamFactory.create(lineSize);
								}

								if (bpc == 8)
								{
									writePassRows(passWidth, xStep, xStart, channels, rect, scanLine, streams[bufferY]);
								}
								else
								{
									readPassRows(passWidth, xStep, xStart, bpp, rect, scanLine, streams[bufferY]);
								}
							}
						}
					}
				}
			}
			finally
			{
				decoder.dispose();
			}

			// Each row stream is read into one line, written as a one-row rectangle, then disposed
			// and set to null so the finally block skips it.
			if (withAlloc)
			{
				byte[] combine = new byte[lineSize];
				Rectangle2 destRect = new Rectangle2(rect.getX(), rectTop, rect.getWidth(), 1);
				for (int y = 0; y < rectHeight; y++)
				{
					//takes rows from streams and combines 
					streams[y].setPosition(0L);
					streams[y].getBaseStream().read(combine, 0, lineSize);
					pixelSink.writePixels(destRect, combine, destRect.toPoint(), new Point2(destRect.getRight(), destRect.getBottom()));
					streams[y].dispose();
					streams[y] = null;
					destRect.setY(destRect.getY() + 1);
				}
			}
			else
			{
				// A buffer segment may cover several rows, so the destination row moves down by
				// the segment's height.
				int y = 0;
				Iterator<BufferSegment> rowsEnumerator = resultBuffer.getFullRegion(true).getGenericEnumerator();
				try
				{
					while (rowsEnumerator.hasNext())
					{
						BufferSegment seg = rowsEnumerator.next();
						Rectangle2 destRect = new Rectangle2(rect.getX(), rect.getY() + y, rect.getWidth(), seg.rect.getHeight());
						pixelSink.writePixels(destRect, seg.asByteArray(), destRect.toPoint(), new Point2(destRect.getRight(), destRect.getBottom()));
						y += seg.rect.getHeight();
					}
				}
				finally
				{
					if (ObjectExtensions.tryCast(rowsEnumerator, Disposable.class) != null)
					{
						((Disposable) rowsEnumerator).dispose();
					}
				}
			}
		}
		catch (ArithmeticException ex)
		{
			throw new ImageLoadException("Buffer overflow", ex, 4);
		}
		finally
		{
			// Releases any row streams still open and the region buffer, whether decoding finished
			// or failed.
			if (streams != null)
			{
				for (OffsetStream stream : streams)
				{
					if (stream != null) stream.dispose();
				}
			}
			if (resultBuffer != null)
			{
                resultBuffer.dispose();
			}
		}
	}

	/**
	 * Places the pass pixels that fall inside the region into the region buffer. The column is px
	 * times 2^xStep plus xStart, and the target offset is (x - left) times channels plus start.
	 * For example, xStep 3, xStart 4 and px 1 give x 12; with left 10 and 3 channels the offset is
	 * start + 6.
	 */
	private static void copyPassRows(int passWidth, int xStep, int xStart, int channels, int start,Rectangle2 rect, byte[] scanLine, ScalingAwareElement targetSegment)
	{
        int x;
        long idxRow;
        Rectangle2 targetRect;
        targetRect = rect;
        int left = targetRect.getLeft();
        int right = targetRect.getRight();
        for (int px = 0; px < passWidth; px++)
        {
            x = (px << xStep) + xStart;
            if (x < left || x >= right)
            {
                continue;
            }
            idxRow = (long) (x - left) * channels + start;
            BufferProxy.copyFromArray(scanLine, px * (long)channels, targetSegment, idxRow, channels);
        }
	}

	/**
	 * Works like copyPassRows but with bit offsets: start is the row's bit offset, and each pixel
	 * takes bpp bits. For example, bpp 4 and x - left = 3 give bit start + 12.
	 */
	private static void copyPassRowsBits(int passWidth, int xStep, int xStart, int bpp, int start,Rectangle2 rect, byte[] scanLine, ScalingAwareElement targetSegment)
	{
		int x;
		int idxRow;
		Rectangle2 targetRect = rect;
		int left = targetRect.getLeft();
		int right = targetRect.getRight();
		for (int px = 0; px < passWidth; px++)
		{
			x = (px << xStep) + xStart;
			if (x < left || x >= right)
			{
				continue;
			}
			idxRow = (x - left) * bpp + start;
			BitCopier.copyBitsToSegment(scanLine, px*bpp, targetSegment, idxRow, bpp);
		}
	}

	/**
	 * Writes each 8-bit pass pixel that falls inside the region at its byte offset in the row
	 * stream, so later passes fill the gaps between its pixels.
	 */
	private static void writePassRows(int passWidth, int xStep, int xStart, int channels, Rectangle2 rect, byte[] scanLine, OffsetStream stream)
	{
		int x;
		int right = rect.getRight();
		int left = rect.getLeft();
		for (int px = 0; px < passWidth; px++)
		{
			x = (px << xStep) + xStart;
			if (x < left || x >= right)
			{
				continue;
			}
			stream.setPosition((long) (x - left) * channels);
			stream.write(scanLine, px*channels, channels);
		}
	}

	/**
	 * Writes pixels narrower or wider than a byte with a read-modify-write on a small byte window,
	 * so bits of neighbouring pixels that share those bytes are kept. For example, bpp 2 and x -
	 * left = 5 give bit 10: the window starts at byte 1, len is 1 + 19/8 - 1 = 2, and the bits go
	 * in at bit offset 2. tempBytes, at 1 + (bpp + 7)/8 bytes, is large enough for that window.
	 */
	private static void readPassRows(int passWidth, int xStep, int xStart, int bpp, Rectangle2 rect, byte[] scanLine, OffsetStream stream)
	{
		int bytesize = 1 + (bpp + 7) / 8;
		byte[] tempBytes = new byte[bytesize];

        int x;
        int right = rect.getRight();
        int left = rect.getLeft();
        for (int px = 0; px < passWidth; px++)
        {
            x = (px << xStep) + xStart;
            if (x < left || x >= right)
            {
                continue;
            }
            int srcStart = px * bpp;
            int dstStart = (x - left) * bpp;
                    
            int pos = (x - left) * bpp;
            int r = pos + bpp;
            pos /= 8;
            int len = 1 + (r + 7) / 8 - pos;

            stream.setPosition(pos);
            stream.read(tempBytes, 0, len);
            BitCopier.copyBits(scanLine, srcStart, tempBytes, dstStart%8, bpp);
            stream.setPosition(pos);
            stream.write(tempBytes, 0, len);
        }
	}

	/**
	 * Callback that holds the decoded rows of one block and writes the requested subregions of
	 * that block to the sink.
	 */
	private static class RegionRenderer implements DecodeCallback
	{
		private final byte[] pixels;
		private final Rectangle2 bounds = new Rectangle2();
		private final PngData header;
		private final LoadOptions2 loadOptions;
		private final ByteSink sink;
		private final ImageOptions memoryManager;

		public RegionRenderer(byte[] pixels,
			Rectangle2 bounds,
			PngData header,
			LoadOptions2 colorMap,
			ByteSink sink,
			ImageOptions memoryManager)
		{
			this.pixels = pixels;
			// The bounds are copied so that later changes to the caller's rectangle do not move
			// the block.
			bounds.copyTo(this.bounds);
			this.header = header;
			this.loadOptions = colorMap;
			this.sink = sink;
			this.memoryManager = memoryManager;
		}

		@Override
		public void processRegion(Rectangle2 point)
		{
			byte[] buffer;

			int width = (int) (header.getWidth() & 0xffffffffL);
			int height = (int) (header.getHeight() & 0xffffffffL);
			int currentHeight = point.getHeight();
			// A region that covers the whole image is written straight from the decoded buffer,
			// with no copy.
			if (currentHeight == height && point.getWidth() == width && point.getX() == 0 && point.getY() == 0)
			{
				sink.writePixelsWithOptions(point,
					pixels,
					new Point2(point.getX(), point.getY()),
					new Point2(point.getRight(), point.getBottom()),
					this.loadOptions);
			}
			else
			{
				// Otherwise each row of the region is copied into a compact buffer. Reading starts
				// at the region's row offset from the block's top times the full line size, plus
				// the line size of x columns. For example, if the full line is 300 bytes and a
				// column takes 3 bytes, y 12 in a block starting at 10 with x 5 starts at 615.
				buffer = new byte[currentHeight * header.getLineSize(point.getWidth())];
				int lineSize = header.getLineSize(width);
				int currentLineSize = header.getLineSize(point.getWidth());
				byte[] line = pixels;
				int pos = (point.getY() - bounds.getY()) * lineSize + header.getLineSize(point.getX());
				int currentLastPos = 0;
				for (int i = 0; i < currentHeight; i++)
				{
					System.arraycopy(line, pos, buffer, currentLastPos, currentLineSize);
					pos += lineSize;
					currentLastPos += currentLineSize;
				}
				sink.writePixelsWithOptions(point,
					buffer,
					new Point2(point.getX(), point.getY()),
					new Point2(point.getRight(), point.getBottom()),
					this.loadOptions);
			}
			// Under a memory limit the caches are purged after each region is written.
			if (this.memoryManager.getEffectiveLimit() > 0)
			{
				this.memoryManager.purgeCaches();
			}
		}
	}
}
