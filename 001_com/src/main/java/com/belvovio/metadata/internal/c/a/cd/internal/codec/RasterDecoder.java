/*
 * Turns compressed raster rows into an uncompressed bitmap held in memory. beginPage sizes the
 * page from options or the image source, builds a bitmap header and writes it to a new
 * memory-backed stream. decodeRows then appends rows through a row decoder chosen by a method
 * number, and finishInternal trims the image to the rows actually written and returns the stream's
 * bytes. The row decoders receive this object and the stream, and share state with it through the
 * buffer, pending offset, planes and accumulated-bit setters. bytesProcessed counts the bytes
 * written so far, header included, and all remaining-row arithmetic is derived from it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Console;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.CompressionMethod;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Method10Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Method3Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Method5Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Method8Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.Method9Decoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.PackBitsDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RawRowDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.raster4.RunLengthDecoder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArrayFill;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CodecStateHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.CompressionType;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.options.DecodeOptions;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/**
 Decodes compressed raster rows of an image source into an in-memory bitmap stream.
 */
public class RasterDecoder implements ImageCodecState {
    /**
     * Its page settings, transform and sizes feed height clamping, width and height derivation,
     * rotation and row advancing.
     */
    protected ImageSource imageSource;
    
    @Override
    public ImageSource getImageSource()
    {
        return imageSource; 
    }
    public void setImageSource(ImageSource value)
    {
        imageSource = value;
    }
    
    /**
     * Source units per decoded row. It is derived from quality at construction and in setQuality,
     * replaced by resolveResolution on pages after the first, and multiplied by row counts in
     * seekRows and setHeight.
     */
    protected float pixelScale;
    
    /**
     * buildHeader also writes this value as both header resolutions.
     */
    protected int quality = 75;
    
    @Override
    public int getQuality()
    { 
        return quality; 
    }
    @Override
    public void setQuality(int value)
    {
        quality = value;
        pixelScale = ArgumentValidator.scaleForQuality(value);
    }
    
    protected float aspectRatio;
    
    /**
     The width of the image, in pixels.
     */
    protected int width = -1;
    
    /**
     The number of bytes in a row.
     */
    protected int rowBytes;
    
    /**
     The height of the image, in pixels.
     */
    protected int height = -1;
    
    /**
     The resolution along the width.
     */
    protected float horizontalResolution = (float) -1.0;
    
    /**
     The resolution along the height.
     */
    protected float verticalResolution = (float) -1.0;
    
    /**
     Whether the width was derived from the image source instead of being set.
     */
    protected boolean widthInferred = false;
    
    /**
     * Holds the largest value passed to updateAccumulatedBits on this page. beginPage resets it,
     * and flushRows uses it to shrink an inferred width.
     */
    protected int accumulatedBits = 0;
    /**
     * A value of 3 together with a landscape page makes adjustRotation start from 270 degrees.
     */
    protected int predictor = 3;
    /**
     * decode passes this as the method number to decodeRows, so it selects the decoder rather than
     * counting rows; finish resets it to 0.
     */
    protected int rowIndex;
    /**
     * Counts the bytes written to the current page's stream, header included; remainingRows and
     * getRemainingRows subtract the header size from it.
     */
    protected int bytesProcessed = 0;
    protected int pageIndex;
    /**
     * When set, setHeight translates the image source transform by this offset each time it runs.
     * setPending copies into this object, so getPending returns the live instance.
     */
    protected FloatPoint pending = new FloatPoint();
    /**
     * Holds the current row: readRow and discardRows repeat it into the stream, and fillRows
     * zeroes it first. Only the first rowBytes bytes are ever written.
     */
    protected byte buffer[];
    
    protected int rotation;
    /**
     * Holds the bytes of the last finished stream; flushRows also keeps the untrimmed stream here
     * while it rewrites it.
     */
    protected byte[] outputBytes;
    
    /**
     * The constructor calls this before imageSource is assigned; it reads only quality, so it does
     * not depend on the image source.
     */
    private void initialize()
    {
        pixelScale = ArgumentValidator.scaleForQuality(quality);
        rowIndex = 0;
        // A single-entry GraphicsState supplies the compression type and samples per pixel until
        // setPlaneInfo replaces it.
        planeInfo = new GraphicsState(1);
        planes = new List<RasterEncoder.RasterPlane>();
    }
    
    @Override
    public int getWidth()
    {
        return width;
    }
    @Override
    public void setWidth(int value)
    {
        width = value;
    }
    
    @Override
    public int getRowBytes()
    {
        return rowBytes;
    }
    
    @Override
    public int getHeight()
    {
        return height;
    }
    @Override
    public void setHeight(int value)
    {
        height = value;
        FloatPoint offset = pending.copy();
        // The translation runs on every setHeight call that has a set offset, including the call
        // made from flushRows.
        if (offset.isSet())
            imageSource.getTransform().translate(offset);
        // Example: with pixelScale 2, page height 1000 and offset y 100, there is room for 900
        // units, so a request for 500 rows (1000 units) is cut to 450.
        if (value * pixelScale > imageSource.getPageSettings().getHeight() - offset.getY())
            height = TypeConverter.toInt32((imageSource.getPageSettings().getHeight() - offset.getY()) / pixelScale);
    }
    
    @Override
    public float getHorizontalResolution()
    {
        return horizontalResolution;
    }
    @Override
    public void setHorizontalResolution(float value)
    {
        horizontalResolution = value;
    }
    
    @Override
    public float getVerticalResolution()
    {
        return verticalResolution;
    }
    @Override
    public void setVerticalResolution(float value)
    {
        verticalResolution = value;
    }
    
    @Override
    public int getPredictor()
    {
        return predictor;
    }
    /**
     * Any value other than 0 or 3 leaves the current predictor unchanged without an error.
     */
    @Override
    public void setPredictor(int value)
    {
        // only 0 and 3 are accepted
        if (value == 0 || value == 3)
            predictor = value;
    }
    
    @Override
    public int getRowIndex()
    {
        return rowIndex;
    }
    @Override
    public void setRowIndex(int value)
    {
        rowIndex = value;
    }
    
    @Override
    public int getBytesProcessed()
    {
        return bytesProcessed;
    }
    
    @Override
    public int getAccumulatedBits()
    {
        return accumulatedBits;
    }
    @Override
    public void updateAccumulatedBits(int bits)
    {
        // Keeping the maximum means a smaller later value never shrinks the total, and the order
        // of calls does not matter.
        accumulatedBits = MathUtils.max(accumulatedBits, bits);
    }
    
    public int getPageIndex()
    {
        return pageIndex;
    }
    
    @Override
    public int getRotation()
    {
        return rotation;
    }
    
    @Override
    public byte[] getBuffer()
    {
        return buffer;
    }
    @Override
    public void setBuffer(byte[] value)
    {
        buffer = value;
    }
    
    @Override
    public FloatPoint getPending()
    {
        return pending;
    }
    @Override
    public void setPending(FloatPoint value)
    {
        value.copyTo(pending);
    }
    
    @Override
    public final void applyOptions(DecodeOptions options)
    {
        // A value of -10 or less means leave unchanged, but -1 passes this test, so an option of
        // -1 resets width or height to be derived in beginPage. The predictor is applied before
        // the page so that adjustRotation sees it.
        if (options.getPredictor() > -10)
            setPredictor(options.getPredictor());
        if (options.getHeight() > -10)
            setHeight(options.getHeight());
        if (options.getWidth() > -10)
            setWidth(options.getWidth());
        // The page starts last, so beginPage keeps the height and width set above instead of
        // deriving them; it also resets the per-page counters and writes the header.
        if (options.getPage() > -10)
            beginPage(options.getPage());
    }
    
    CompressStream stream;
    protected int flags;
    /**
     * Built by buildHeader. Its header size, total size and plane count size the stream, the plane
     * list and the row arithmetic.
     */
    BitmapDecoder header;
    @Override
    public BitmapDecoder getHeader() 
    {
       return header; 
    }
    public void setHeader(BitmapDecoder value) 
    {
        header = value;
    }
    @Override
    public float getPixelScale()
    { 
        return pixelScale; 
    }
    @Override
    public void setPixelScale(float value)
    {
        pixelScale = value;
    }
    
    /**
     * Supplies the compression type, samples per pixel and color info used by buildHeader and
     * computeRowBytes.
     */
    GraphicsState planeInfo;
    GraphicsState getPlaneInfo()
    {
        return planeInfo;
    }
    public void setPlaneInfo(GraphicsState aValue)
    {
        planeInfo = aValue;
    }
    
    /**
     * Filled by addPlane and emptied by mergePlanes after it writes them.
     */
    private List<RasterEncoder.RasterPlane> planes;
    
    /**
     * Rows written are (bytesProcessed - header size) divided by samples*width/8, and the result
     * is height minus that. Example: header 54, 3 samples and width 16 give 6 bytes a row, so
     * bytesProcessed 84 means 5 rows written, and height 8 leaves 3.
     */
    protected final int remainingRows()
	{
		int PixelRowWidth = getSamplesPerPixel() * width / 8;
		int DecodedRowsCount = (bytesProcessed - header.getHeaderSize()) / PixelRowWidth;
		return height - DecodedRowsCount;
	} //remainingRows
    
	/**
     Whether all rows of the page have been decoded.
     */
	protected final boolean isExhausted()
	{
		// Once height rows are written, the decoding and filling calls below return early.
		return remainingRows() < 1;
	} //isExhausted
    
    CompressStream getStream()
    {
        return stream;
    }
    
    /**
     Creates a new instance of a raster deserializer with the specified image source.
     
     @param image The image source to use.
     */
    public RasterDecoder(ImageSource image)
    {
        initialize();
        imageSource = image;
    }
    
    @Override
    public void decode(byte[] data, int count, boolean recordOwner)
    {
        // The current rowIndex is passed as the method number, so it decides how data is decoded.
        decodeRows(data, 0, count, rowIndex, recordOwner);
    }
    
    /**
     Decodes row data compressed with the given compression method.
     
     @return The number of bytes written, or -1 when all rows are already decoded.
     */
    @Override
    public int decodeRows(byte[] data, int offset, int count, int algorithm, boolean recordOwner)
    {
        // Returns before any write, leaving bytesProcessed unchanged.
        if (isExhausted())
        	return -1;
        
        int consumed = 0;
        
        try
        {
            // With no data, or a single byte and a non-zero method, the current row is repeated
            // once instead of decoded. With method 0 and no data the row is zeroed first, so a
            // blank row is written. readRow already adds to bytesProcessed, so this path returns
            // before the addition at the end.
            if (count == 0 || (count == 1 && algorithm > 0))
            {
                if(count == 0 && algorithm == 0)
                    clearBuffer();
                
                int BytesRead = this.readRow();
                // Advances the image source by the rows just written, which is 0 or 1.
                seekRows(BytesRead / rowBytes);
                
                return BytesRead;
            }
            
            // Each decoder gets this object and the stream, and the count it returns is added to
            // bytesProcessed below.
            switch (algorithm)
            {
                case 0:
                    consumed = RawRowDecoder.decode(this, data, offset, count, stream);
                    break;
                case 1:
                    consumed = RunLengthDecoder.decode(this, data, offset, count, stream);
                    break;
                case 2:
                    consumed = PackBitsDecoder.decode(this, data, offset, count, stream);
                    break;
                case 3:
                    consumed = Method3Decoder.decode(this, data, offset, count, stream);
                    break;
                case 4:
                    // Writes count zero rows, clamped to the rows left.
                    consumed = fillRows(count);
                    break;
                case 5:
                    // The buffer is cleared before either branch, so any row repeated later is
                    // blank.
                    clearBuffer();
                    // too short for a header: fill a single row instead
                    if (data.length < 3)
                        consumed = fillRows(1);
                    else 
                        Method5Decoder.decode(this, data, count, stream, recordOwner);
                    break;
                case 6:
                    // Repeats the current buffer count times, clamped to the rows left.
                    consumed = discardRows(count);
                    break;
                case 8:
                    consumed = Method8Decoder.decode(this, data, offset, count, stream);
                    break;
                case 9:
                    consumed = Method9Decoder.decode(this, data, count, stream, recordOwner);
                    break;
                case 10:
                    Method10Decoder.decode(this, data, count, stream, recordOwner);
                    break;
                default:
                    // An unknown method writes nothing, reports the rest of data from offset as
                    // consumed and blanks the buffer.
                    consumed = data.length - offset;
                    clearBuffer();
                    break;
            }
            
            // When the caller owns the record and decoders have queued planes, those planes are
            // written now, and their byte count replaces the decoder's result.
            if (recordOwner && planes.size() > 0)
            {
                consumed = mergePlanes();
                // Example: 12 merged bytes with rowBytes 6 advance the source by 2 rows.
                seekRows(consumed / rowBytes);
            }
            
            bytesProcessed += consumed;
            return consumed;
        }
        catch (RuntimeException RuntimeException)
        {
            // Logs the method name, count and offset to the console, then rethrows the error
            // wrapped in SystemException with the original as cause.
            Console.getOut().writeLine(StringHelper.concat(new String[]{"compressionMethod: ", EnumExtensions.toString(CompressionMethod.class, algorithm)}));
            Console.getOut().writeLine(StringHelper.concat(new String[]{"dataLength: ", IntFormatter.format(count)}));
            Console.getOut().writeLine(StringHelper.concat(new String[]{"offset: ", IntFormatter.format(offset)}));
            Console.getOut().writeLine("data: ");
            RasterDecoder.clearRowBuffer(data);
            throw new SystemException(RuntimeException.getMessage(), RuntimeException);
        }
    }
    
    @Override
    public int readRow()
	{
		// Repeats the current buffer as one row, or writes nothing when the page is exhausted.
		// Unlike fillRows, it adds the bytes to bytesProcessed itself.
		int BytesRead = discardRows(1);
		bytesProcessed += BytesRead;
		return BytesRead;
	} //readRow
    
    @Override
    public void beginPage(int index)
    {
        pageIndex = index;
        // Rotation is reset before adjustRotation adds to it, so it does not build up across
        // pages.
        rotation = 0;
        adjustRotation();
        CodecStateHelper.onPageStart(this, index);
        
        // The counters are reset before the header write below adds its size.
        bytesProcessed = 0;
        widthInferred = false;
        accumulatedBits = 0;
        
        try
        {
            // Later pages recompute pixelScale from the resolutions before it divides the source
            // sizes below; page indexes 0 and 1 keep the quality-based scale.
            if(index > 1)
                resolveResolution();
            
            // -1 marks an unset width. The derived width is flagged so that flushRows can shrink
            // it to the accumulated bits.
            if (width == -1)
            {
                setWidth(TypeConverter.toInt32(ArgumentValidator.getSourceWidth(imageSource, this) / pixelScale));
                widthInferred = true;
            }
            
            // Rounds width to whole bytes and sets rowBytes, which clearBuffer and every row write
            // depend on.
            computeRowBytes();
            
            // A derived height still passes through the page clamp in setHeight.
            if (height == -1)
                setHeight(TypeConverter.toInt32(ArgumentValidator.getSourceHeight(imageSource, this) / pixelScale));
            
            // With a zero size no header is built and no new stream is created, so the stream and
            // plane list keep their previous values.
            if (width == 0 || height == 0)
                return;
            
            buildHeader();
            //write the image header
            stream = new CompressStream(new MemoryStream(header.getTotalSize()));
            // The header's bytes count toward bytesProcessed, which is why the row arithmetic
            // subtracts the header size.
            bytesProcessed += header.writeTo(stream);
            // Leaves a zeroed row ready for readRow to repeat.
            clearBuffer();
            
            // A new list, sized by the header's plane count, drops any planes left from the
            // previous page.
            planes = new List<RasterEncoder.RasterPlane>(header.getPlaneCount());
        }
        catch (RuntimeException Ex)
        {
            throw new SystemException(Ex.getMessage(), Ex);
        }
    }
    
    @Override
    public byte[] finish()
    {
        byte[] _bytes = finishInternal(true);
        // With rowIndex back at 0, the next decode call uses method 0.
        rowIndex = 0;
        pageIndex = 0;
        return _bytes;
    }
    
    @Override
    public byte[] finishPage(boolean preserveState, boolean disposePage)
    {
        // preserveState is ignored and the page is finished with the same disposePage.
        return finishInternal(disposePage);
    }
    
    @Override
    public byte[] finishInternal(boolean disposePage)
    {
        // When fewer planes are queued than the header expects, whatever is queued is written now
        // (nothing when the list is empty), and the source advances by the rows written.
        if (planes != null && header != null && planes.size() < header.getPlaneCount())
        {
            try
			{
				int merged = mergePlanes();
				seekRows(merged / rowBytes);
			}
			catch (IOException IOException)
			{
				throw new SystemException(IOException.getMessage(), IOException);
			}
        }
        
        // Trims and rewrites the stream to the decoded rows before it is read out below.
        if (header != null)
            flushRows();
        
        if (disposePage)
            buffer = null;
        
        // Only an open stream is converted. Otherwise the outputBytes from an earlier call is
        // returned again, and the page callbacks do not run a second time.
        if (stream != null)
        {
            outputBytes = ((MemoryStream)stream.getBaseStream()).toArray();
            stream = null;
            
            CodecStateHelper.onPageEnd(this);
            CodecStateHelper.onReset(this);
        }
        
        return outputBytes;
    }
    
    void computeRowBytes()
    {
        // Compression type 0 counts one sample per pixel here; other types use the plane's samples
        // per pixel.
        int samples = 1;
        if(!EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0))
			samples = getSamplesPerPixel();
        
        rowBytes = samples * width / 8;
        
        // round up to a whole number of bytes
        if ( (rowBytes * 8 / samples) < width)
            rowBytes += samples;
        
        // Width is rewritten to match rowBytes, so it can grow. Example: 3 samples and width 10
        // give 30/8 = 3 bytes; 3*8/3 = 8 is less than 10, so rowBytes becomes 6 and width becomes
        // 16.
        width = rowBytes * 8 / samples;
    }
    
    @Override
    public final int getStride()
    {
        return rowBytes;
    }
    
    @Override
    public int readRows(int rowCount)
    {
        // fillRows leaves the counting to its caller, so the count is added here.
        final int BytesRead = fillRows(rowCount);
        bytesProcessed += BytesRead;
        return BytesRead;
    }
    
    protected void adjustRotation()
    {
        // A landscape page with predictor 3 starts at 270, then the base rotation is added with no
        // wrap, so a base of 180 gives 450.
        if (predictor == 3 && imageSource.getPageSettings().isLandscape())
            rotation = 270;
		rotation += imageSource.getBaseRotation();
    } //adjustRotation
    
    @Override
    public final int getFlags()
    {
        return flags;
    }
    
    @Override
    public void addPlane(Object plane)
    {
        // Any object that is not a RasterPlane fails the cast with ClassCastException.
        planes.addItem((RasterEncoder.RasterPlane)plane);
    }
    
    public final IGenericList<RasterEncoder.RasterPlane> getPlanes()
    {
        return planes;
    } //getPlanes
    
    @Override
    public int getRemainingRows()
    {
        // Counts the rows already written after the header: header 54, rowBytes 6 and
        // bytesProcessed 84 give 5. getRowCount returns the same value.
        return (bytesProcessed - header.getHeaderSize()) / rowBytes;
    }
    
    protected void buildHeader()
    {
        // A new header is built on each call, so flushRows can rebuild it with the trimmed size.
        header = new BitmapDecoder();
        header.setHeight(height);
        header.setWidth(width);
        header.setHorizontalResolution(quality);
        header.setVerticalResolution(quality);
        if(planeInfo.getColorInfo() != null)
        {
            header.setColorInfo(planeInfo.getColorInfo());
            // Reads color mode only when color info is set.
            header.setColorMode(planeInfo.getColorInfo().getColorMode());
        }

        // Type 0 uses samples per pixel, type 2 uses three components, and every other type uses
        // one.
        if (EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0))
            header.setComponentCount(getSamplesPerPixel());
        else if (EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 2))
            header.setComponentCount(3);
        else
            header.setComponentCount(1);
        header.setEntryCount(header.getColorTable().getEntries().length);
        // The layout is computed after every field is set, because callers then read its header
        // and total sizes.
        header.computeLayout();
    }

    private void clearBuffer() {
        // The array is replaced rather than zeroed in place, so an array passed to setBuffer is no
        // longer written, and the buffer length becomes rowBytes.
        buffer = new byte[rowBytes];
        ArrayFill.fill(this.buffer, 0, rowBytes, (byte)0);
    }

    @Override
    public final void seekRows(int rowsToSkip)
    {
        // Example: 3 rows at pixelScale 2 advance the source by 6 units.
        ArgumentValidator.advance(imageSource, rowsToSkip * pixelScale);
    }

    @Override
    public int fillRows(int rowCount)
    {
        if(isExhausted())
        	return 0;
        
        // Holds the rows still to write, and larger requests are clamped to it: asking for 8 with
        // 5 left writes 5.
        int DecodedRowsCount = remainingRows();
        
        if(rowCount > DecodedRowsCount)
        	rowCount = DecodedRowsCount;
        
        // Zeroes the whole shared buffer, so later readRow or discardRows calls also repeat a
        // blank row.
        ArrayFill.fill(this.buffer, 0, this.buffer.length, (byte)0);
        int i = 0;
        try
		{
			for (; i < rowCount; i++)
			{
				stream.write(this.buffer, 0, rowBytes);
			}
		}
		catch (IOException IOException)
		{
			throw new SystemException(IOException.getMessage(), IOException);
		}
        // This count is not added to bytesProcessed here; readRows and decodeRows add it.
        return rowBytes * rowCount;
    }

    /**
     * Works like fillRows, but repeats the buffer as it is instead of zeroing it.
     */
    private int discardRows(int rowCount)
    {
        if (isExhausted())
			return 0;
        
		int DecodedRowsCount = remainingRows();
		
		if(rowCount > DecodedRowsCount)
			rowCount = DecodedRowsCount;
		
		try
		{
			for (int i = 0; i < rowCount; i++)
			{
				stream.write(buffer, 0, rowBytes);
			}
		}
		catch (IOException IOException)
		{
			throw new SystemException(IOException.getMessage(), IOException);
		}
        
		return rowCount * rowBytes;
	} // -discardRows

    private static void clearRowBuffer(byte[] data) {
    } //clearRowBuffer
    
    /**
     Rewrites the stream so that it holds only the rows decoded so far.
     */
    private void flushRows()
    {
        // When only the header has been written, the size becomes zero and nothing is rewritten;
        // finishInternal then reads the existing stream unchanged.
        if (bytesProcessed == header.getHeaderSize())
        {
            width = 0;
            height = 0;
            rowBytes = 0;
            return;
        }
        
        // Subtracting the rows not yet written leaves the rows written: height 10 with 6 left
        // gives 4. setHeight may clamp this further and applies the pending translation.
        int DecodedRowsCount = remainingRows();
        // The old stride is kept because computeRowBytes below may change rowBytes before the
        // copy.
        int RowStride = rowBytes;
        setHeight(height - DecodedRowsCount);
        
        int pixelStride = 1;
        if(!EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0))
            pixelStride = getSamplesPerPixel();
        
        if(widthInferred)
        {
            // The inferred width shrinks to eight times the largest accumulated value divided by
            // pixelStride, then is rounded to whole bytes again.
            setWidth((8 * accumulatedBits) / pixelStride);
            computeRowBytes();
        }
        
        try
		{
			if (stream != null)
				outputBytes = ((MemoryStream)stream.getBaseStream()).toArray();
			bytesProcessed = 0;
			
			buildHeader();
			// The component count is forced to 1 after buildHeader has set it.
			header.setComponentCount(1);
			
			//write the image header
			stream = new CompressStream(new MemoryStream(header.getTotalSize()));
			bytesProcessed += header.writeTo(stream);
			
			pixelStride = 1;
			// This is the reverse of the choice above: type 0 uses samples per pixel here, and
			// other types use 1.
			if(EnumExtensions.equals(CompressionType.class, getCompressionType(), CompressionType.class, 0))
				pixelStride = getSamplesPerPixel();
			for (int i = 0; i < height; i++)
			{
				// Row i is read from the old bytes at the new header's size plus i times the old
				// stride times pixelStride.
				stream.write(outputBytes, header.getHeaderSize() + (i * RowStride * pixelStride), rowBytes * pixelStride);
				bytesProcessed += rowBytes;
			}
		}
		catch (RuntimeException Ex)
		{
			throw new SystemException(Ex.getMessage(), Ex);
		}
    } //flushRows
    
    /**
     Writes the collected planes to the stream and clears them.
     
     @return The number of bytes written.
     */
    private int mergePlanes()
    {
        int _bytesWritten = 0;
        if (planes.size() > 0)
        {
            // A single plane is written as it is, with no bit unpacking.
            if (planes.size() == 1)
            {
                RasterEncoder.RasterPlane plane = planes.get_Item(0);
                stream.write(plane.getData(), 0, plane.getData().length);
                _bytesWritten = plane.getData().length;
            }
            else
            {
                _bytesWritten = interleavePlanes();
            }
        }
        // The list is cleared in every case, so the same planes are never written twice.
        planes.clear();
        
        return _bytesWritten;
    } //mergePlanes
    
    public int interleavePlanes()
    {
        int result = 0;
        
        boolean bSizeMissMatch = false;
        for (int planeIndex = 0; planeIndex < planes.size(); planeIndex++)
        {
            // Each plane is unpacked and its stored data replaced. Its length divided by 8 must
            // equal rowBytes, which allows 8*rowBytes to 8*rowBytes+7 entries.
            byte[] planeData = BitRowConverter.unpackBits(planes.get_Item(planeIndex).getData());
            planes.get_Item(planeIndex).setData(planeData);
            if (planeData.length / 8 != rowBytes)
                bSizeMissMatch = true;
        }
        
        // If any plane mismatches, a SystemException lists each plane's size and rowBytes, and
        // nothing is written.
        if (bSizeMissMatch)
        {
            TextBuilder TextBuilder = new TextBuilder("Raster planes data is inconsistent:");
            for (int planeIndex = 0; planeIndex < planes.size(); planeIndex++)
            {
                TextBuilder.append(" plane");
                TextBuilder.appendInt(planeIndex);
                TextBuilder.append(" = ");
                TextBuilder.appendInt(planes.get_Item(planeIndex).getData().length / 8);
                TextBuilder.append(",");
            }
            TextBuilder.append(", image width = ");
            TextBuilder.appendInt(rowBytes);
            throw new SystemException(TextBuilder.toString());
        }
        
        // consolidate all planes in one row
        byte[] plainData = new byte[width * planes.size()];
        
        // Pixel x of plane p goes to index x*planes+p; with 3 planes, pixel 2 of plane 1 lands at
        // 7.
        for (int xPos = 0; xPos < width; xPos++)
            for (int planeIndex = 0; planeIndex < planes.size(); planeIndex++)
                plainData[xPos * planes.size() + planeIndex] = planes.get_Item(planeIndex).getData()[xPos];
        plainData = BitRowConverter.packBits(plainData, plainData.length, 1);
        //write it out
        stream.write(plainData, 0, plainData.length);
        // The packed length is divided by the plane count: 6 packed bytes from 3 planes report 2,
        // which callers use for seekRows and bytesProcessed.
        result = plainData.length / planes.size();
        
        return result;
    } //interleavePlanes
    
    final CompressStream getStreamView()
    {
        return stream;
    }
    protected final void resolveResolution()
	{
		float x=0f, y=0f;
		// With the horizontal resolution unset and a width set, the resolution takes the source
		// width and x is width divided by it; with no width, x is 1 and the resolution stays
		// unset. With the resolution set, x is the width (or the source width) divided by it.
		if (horizontalResolution == -1f)
			x = width == -1 ? 1 : width / (horizontalResolution = ArgumentValidator.getSourceWidth(imageSource, this));
		else
			x = width == -1 ? ArgumentValidator.getSourceWidth(imageSource, this)/horizontalResolution : width / horizontalResolution;
		if (verticalResolution == -1f)
			y = height == -1 ? 1 : height / (verticalResolution = ArgumentValidator.getSourceHeight(imageSource, this));
		else
			y = height == -1 ? ArgumentValidator.getSourceHeight(imageSource, this)/verticalResolution : height / verticalResolution;
		// Example: width 200 with source width 400, and height 300 with source height 600, give x
		// 0.5 and y 0.5, so pixelScale becomes 0.5.
		setResolution(x, y);
	} //resolveResolution
    protected void setResolution(float resX, float resY)
    {
        // Overwrites the quality-based scale with the larger of the two ratios.
        pixelScale = MathUtils.max(resX, resY);
    }
    
    protected int getCompressionType()
    {
        // Both this and the samples count come from planeInfo, so calling setPlaneInfo before
        // beginPage changes the row size and the header.
        return planeInfo.getCompressionType();
    }
    protected int getSamplesPerPixel()
    {
        return planeInfo.getSamplesPerPixel();
    }
    
    public final float getAspectRatio(){
        return aspectRatio;
    }
    
    @Override
    public int getRowCount() {
        return getRemainingRows();
    }

}
