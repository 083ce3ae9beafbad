/*
 * Saves an image as one TIFF image directory with pixel data in strips. writeImage notes where the
 * header ends, sizes the directory, and starts the pixel data just past the space the directory
 * will take. The source pushes pixel blocks into a StripSink: its row codec encodes them, and its
 * StripTracker writes the bytes and records each strip's offset and byte count. Afterwards the
 * real strip arrays and rows per strip go into the options, the stream seeks back to the header
 * end, and the directory is written there.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiff;

import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.ImageEncoder;
import com.belvovio.metadata.internal.buffers.IntPoint;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.Region;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffers.ScanInfo;
import com.belvovio.metadata.internal.buffers.TileProcessorBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.MetafileRecord;
import com.belvovio.metadata.internal.core.api.imaging.internal.streams.RecordFactory;
import com.belvovio.metadata.internal.core.api.imaging.internal.tags.AbsFunction;
import com.belvovio.metadata.internal.core.api.imaging.internal.tags.ShortTag;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.ByteSink;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.Holder;
import com.belvovio.metadata.internal.core.api.imaging.internal.pipeline.ImageSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorMap;
import com.belvovio.metadata.internal.core.api.imaging.internal.saving.ImageEncodingException;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.ColorMath;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;

public final class TiffWriter extends TileProcessorBase
{
    public TiffWriter(LayoutOptions options, int width, int height)
    {
        if (options == null)
            throw new ArgumentNullException2("options");
        this.options = options;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Like the first constructor, this rejects null options. The source is attached only when one
     * is given.
     */
    public TiffWriter(LayoutOptions options, int width, int height, ImageSource source)
    {
        if (options == null)
            throw new ArgumentNullException2("options");
        this.options = options;
        this.width = width;
        this.height = height;
        if (source != null)
            setSource(source);
    }
    
    private LayoutOptions options;
    
    public LayoutOptions getOptions()
    {
        verifyNotDisposed();
        return options;
    }
    
    private int height;
    
    @Override
    public int getHeight()
    {
        return height;
    }
    
    private int width;
    
    @Override
    public int getWidth()
    {
        return width;
    }
    
    /**
     * An optional palette. When it is set, save passes its tags and data to the directory writer.
     */
    private ColorMap colorMap;
    
    public ColorMap getColorMap()
    {
        return colorMap;
    }
    
    public void setColorMap(ColorMap value)
    {
        colorMap = value;
    }
    
    /**
     * A ByteSink that writes encoded rows one after another from a start offset. It splits them
     * into strips of rowsPerStrip rows and fills one offset and one byte count per strip.
     */
    private static class StripTracker implements ByteSink
    {
        public StripTracker(MetafileRecord stream, long startOffset, long rowCount, long rowsPerStrip, boolean applyPredictor)
        {
            usePredictor = applyPredictor;
            this.stream = stream;
            offset = startOffset;
            // Zero rows per strip means the whole image forms a single strip.
            if (rowsPerStrip == 0)
                rowsPerStrip = rowCount;
            this.rowsPerStrip = rowsPerStrip;
            
            // Ceiling division: 10 rows at 4 per strip gives 2 + 1 = 3 strips. With the 0xFFFFFFFF
            // default from writeImage, any height gives 0 + 1 = 1 strip. rowCount must be
            // positive, because index 0 of both arrays is used right away. Each later strip start
            // is filled in by endRow.
            long stripCount = rowCount / rowsPerStrip + (rowCount % rowsPerStrip != 0 ? 1 : 0);
            stripOffsets = new long[(int)stripCount];
            stripByteCounts = new long[(int)stripCount];
            stripOffsets[0] = startOffset;
            totalRows = rowCount;
        }
        
        private final MetafileRecord stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long totalRows;
        private final boolean usePredictor;
        private long offset;
        private long rowCount;
        private long stripIndex;
        private long stripBytes;
        
        public long[] getStripOffsets()
        {
            return stripOffsets;
        }
        
        public long[] getStripByteCounts()
        {
            return stripByteCounts;
        }
        
        public long getRowsPerStrip()
        {
            return rowsPerStrip;
        }
        
        public long getOffset()
        {
            return offset;
        }
        
        @Override
        public void write(byte[] buff, int count)
        {
            // When the options' predictor is 2, the first count bytes of the buffer go through
            // applyPredictor before they are written.
            if (usePredictor)
                BaseCodec.applyPredictor(buff, 0, count);
            // Seeks to the tracked offset before every write, so the bytes land contiguously
            // whatever the stream's current position is.
            stream.seek(offset, 0);
            stream.write(buff, 0, count);
            this.offset += count;
            this.stripBytes += count;
        }
        
        @Override
        public void endRow()
        {
            this.rowCount++;
            // A strip closes when the row count reaches a multiple of rowsPerStrip, or at the last
            // row. For 10 rows at 4 per strip, strips close after rows 4, 8 and 10. Each close
            // records the strip's byte count and, except after the final strip, sets the next
            // strip's start to the current offset.
            if (this.rowCount % this.rowsPerStrip == 0 || this.rowCount == this.totalRows)
            {
                this.stripByteCounts[(int)this.stripIndex++] = this.stripBytes;
                if (this.stripIndex < this.stripOffsets.length)
                {
                    this.stripOffsets[(int)this.stripIndex] = this.offset;
                }
                this.stripBytes = 0;
            }
        }
        
        @Override
        public void endRows(int rowCount)
        {
            // One row at a time, so every strip boundary crossed inside the batch closes its strip.
            for (int i = 0; i < rowCount; i++)
            {
                endRow();
            }
        }
    }
    
    /**
     * A Holder that the source loads pixel blocks into. Each block is encoded by the row codec,
     * and the bytes go to its StripTracker.
     */
    private static class StripSink implements Holder
    {
        public StripSink(LayoutOptions options, long startOffset, MetafileRecord stream, int width, int height)
        {
            // The codec is made first because the tracker needs its row count and its predictor
            // setting. Rows per strip is read only afterwards, so the JPEG branch's one-strip
            // setting is already in the options.
            codec = CodecFactory.create(options, width, height);
            long rowCount = codec.getRowCount();
            long rowsPerStrip = options.getRowsPerStrip();
            strips = new StripTracker(stream, startOffset, rowCount, rowsPerStrip, codec.getOptions().getPredictor() == 2);
        }
        
        private final StripTracker strips;
        private final RowCodec codec;
        
        public StripTracker getStrips()
        {
            return strips;
        }
        
        @Override
        public void process(Region destination, int[] blockData, IntPoint position, IntPoint blockSize)
        {
            try
            {
                codec.decodeRows(blockData, destination.copy(), strips);
            }
            catch (OutOfMemoryError ex)
            {
                // map to image library exception
                throw new ImageEncodingException("Fatal error", ex);
            }
        }
    }
    
    /**
     * Resets the options and sets width and height from the source. The stream must sit right
     * after the header when this is called, because that position becomes headSize: pixel data is
     * placed after it plus the directory size, and the directory is written back there at the end.
     */
    public static void writeImage(ImageEncoder source, MetafileRecord stream, boolean saveDirectory, LayoutOptions options, ColorMap colorMap)
    {
        options.reset();
        options.setWidth(source.getWidth());
        options.setHeight((long) source.getHeight());
        if (options.getCompression() == 7)
        {
            // the whole image goes into a single strip
            options.setRowsPerStrip((long) source.getHeight());
            
            // These are the same two tags that CodecFactory adds for JPEG.
            ShortTag tag = new ShortTag(0x212);
            tag.setValue(new short[] { 2, 2 });
            AbsFunction tag2 = new AbsFunction(0x11c);
            tag2.setValue(new int[] { 1 });

            options.addTag(tag);
            options.addTag(tag2);
        }
        // Strip arrays holding a single zero each are set before the directory writer is built and
        // sized. After the pixels are written, they are replaced by the tracked arrays.
        options.setStripByteCounts(new long[] { 0 });
        options.setStripOffsets(new long[] { 0 });
        // unless already set, rows per strip defaults to the largest unsigned 32-bit value
        if (!options.containsTag(0x116))
            options.setRowsPerStrip(0xFFFFFFFFL);
        
        TiffTag[] colorTags = null;
        TiffTag[] colorData = null;
        if (colorMap != null)
        {
            colorTags = colorMap.getColorTags();
            colorData = colorMap.getColorData();
        }
        // The directory writer gets the tag set now, so its size is known before any pixel data is
        // written. The color map's tags and data are included only when a map was given.
        IfdWriter dir = new IfdWriter(options.getTags(), colorTags, colorData);
        long headSize = stream.getPosition();
        long dirSize = dir.getSize();
        // Pixel data starts at the header end plus the directory size, which leaves room for the
        // directory in front of it. For example, an 8-byte header and a 200-byte directory put the
        // first strip at 208.
        StripSink sink = new StripSink(options, ColorMath.toLong(ColorMath.toLong(ColorMath.toLong(headSize, 11), 10) + ColorMath.toLong(dirSize, 10), 10), stream, source.getWidth(), source.getHeight());
        // A scanning source gets its scan mode and scan area wrapped with the sink in a ScanInfo.
        // Any other source loads its full bounds straight into the sink.
        if (source.usesScanner())
        {
            ScanInfo scans = new ScanInfo(source.getScanMode(), source.getScanArea(), sink);
            source.loadPixels(source.getBounds().copy(), scans);
        }
        else
        {
            source.loadPixels(source.getBounds().copy(), sink);
        }

        // After loading, the tracker holds the real strip layout, which replaces the option
        // values. The directory writer is then given the current 0x116, 0x117 and 0x111 tags so
        // that it writes their final values.
        StripTracker newstrips = sink.getStrips();
        options.setStripByteCounts(newstrips.getStripByteCounts());
        options.setStripOffsets(newstrips.getStripOffsets());
        options.setRowsPerStrip(newstrips.getRowsPerStrip());
        dir.setTags(new TiffTag[] { options.getTag(0x116), options.getTag(0x117), options.getTag(0x111) });
        
        // The offset just past the last byte of pixel data, handed to the directory writer.
        long dataEnd = newstrips.getOffset();
        // go back to end of header and append IFD directory
        stream.seek(headSize, 0);
        dir.write(stream, dataEnd, saveDirectory);
    }

    @Override
    protected void releaseResources()
    {
        options = null;
        super.releaseResources();
    }

    @Override
    public void save(Stream2 stream)
    {
        verifyNotDisposed();
        // Byte order defaults to 0x4949 and is taken from the header only when the header is a
        // TiffHeader.
        int endianness = 0x4949;
        if (ColorMath.isInstance(getHeader(), TiffHeader.class))
        {
            endianness = ColorMath.cast(getHeader(), TiffHeader.class).getByteOrder();
        }
        // Passes this writer as the source, so its own width, height and pixel loading decide what
        // is saved, and the directory is saved as well.
        writeImage(this, RecordFactory.create(stream, endianness), true, options, colorMap);
    }

    @Override
    protected void processBlock(int blockWidth, int blockHeight)
    {
        // Replaces the stored size with the block's size. getWidth and getHeight then report it,
        // and a later save writes an image of that size.
        this.width = blockWidth;
        this.height = blockHeight;
    }
}
