/*
 * Writes an image file as a sequence of length-prefixed boxes around an encoded codestream.
 * Callers create an instance with createDefault, fill it from a stream info and tile with
 * configure, then call write, which emits a fixed 12-byte box, a directory box, a super-box of
 * child boxes and an 8-byte placeholder before ImageContext encodes the tile data. Finally finish
 * ends compression and back-patches the placeholder with the final length and tag. The order
 * matters: finish relies on headerOffset recorded during write, and writeChunks reads streamInfo,
 * which only configure sets.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.writing.BoxWriter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.writing.BoxWriterOptions;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.context.ImageContext;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes.Box;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes.BitsPerComponentBox;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes.ColourSpecificationBox;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes.ImageHeaderBox;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.boxes.ResolutionSuperBox;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.ImageComponent;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.TileComponent;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.io.Disposable;

public class ImageWriter2 {
    /**
     * HEADER tags the directory box, END the super-box holding the child boxes, and TRAILER the
     * box patched in after encoding.
     */
    public static final int CHUNK_TAG_HEADER = 1718909296;
    public static final int CHUNK_TAG_STREAM = 1768449138;
    public static final int CHUNK_TAG_DATA = 1651532643;
    public static final int CHUNK_TAG_INDEX = 1668246642;
    public static final int CHUNK_TAG_END = 1785737832;
    public static final int CHUNK_TAG_TRAILER = 1785737827;
    /**
     * Stream position of the 8 reserved bytes, set by reserveHeader during write and read by
     * patchLength in finish.
     */
    private long headerOffset;
    private long version;
    private long flagsA;
    private long entryCount;
    private long[] entryTags;
    /**
     * Final and created with the instance, so getCache always returns the same ColorProfile, which
     * callers can mutate directly.
     */
    private final ColorTypes.ColorProfile cache = new ColorTypes.ColorProfile();
    private com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.StreamInfo streamInfo;
    private ImageContext imageContext;
    private long width;
    private long height;
    private long tileCount;

    private long flagBits;
    private ImageComponent[] tiles;
    private long layout;
    private long auxA;
    private long auxB;
    private long colorType;
    private long formatCode;
    private long extraA;
    private long extraB;

    public ImageContext getImageContext() { return imageContext; }
    
    public long getWidth() { return width; }
    
    public void setWidth(long value) { width = value; }
    
    public long getHeight() { return height; }
    
    public void setHeight(long value) { height = value; }
    
    public long getTileCount() { return tileCount; }
    
    public void setTileCount(long value) { tileCount = value; }
    
    public long getFlagBits() { return flagBits; }
    
    public void setFlagBits(long value) { flagBits = value; }
    
    public ImageComponent[] getTiles() { return tiles; }
    
    public void setTiles(ImageComponent[] value) { tiles = value; }
    
    public com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.StreamInfo getStreamInfo() { return streamInfo; }
    
    public void setStreamInfo(com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.StreamInfo value) { streamInfo = value; }
    public final ColorTypes.ColorProfile getCache() { return cache; }
    public final long getLayout() { return layout; }
    public final long getAuxA() { return auxA; }
    public final long getAuxB() { return auxB; }
    public final long getColorType() { return colorType; }
    public final long getFormatCode() { return formatCode; }
    public final long getExtraA() { return extraA; }
    public final long getExtraB() { return extraB; }
    
    /**
     * 
     * Creates a new instance with default values.
     * 
     * @return  New metadata instance.
     */
    public static ImageWriter2 createDefault() {
        ImageWriter2 metadata = new ImageWriter2();
        metadata.imageContext = ImageContext.create();
        // Resets the cache to the values a fresh ColorProfile already has: null arrays, id 0 and
        // disabled.
        metadata.cache.data = null;
        metadata.cache.id = 0L;
        metadata.cache.palettes = null;
        metadata.cache.tables = null;
        metadata.cache.enabled = false;
        return metadata;
    }
    
    /**
     * 
     * Configures instance of metadata for the stream info and tile specified.
     * 
     * @param metadata   Image metadata.
     * @param streamObject  Stream info.
     * @param tile   Image tile.
     */
    public static void configure(ImageWriter2 metadata, com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.StreamInfo streamObject, com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.Tile tile) {
        // Returns without reporting anything on null input or an out-of-range component count,
        // leaving every field as it was.
        if (metadata == null || streamObject == null || tile == null) return;
        // The mask reads the count as unsigned, so a negative int becomes a large value and is
        // rejected by the range check below.
        long numComps = tile.getComponentCount() & 0xFFFFFFFFL;
        //Numcomps(comps) VALIDATION

        if (numComps < 1 || numComps > 16384) return;

        ImageContext.setup(metadata.imageContext, streamObject, tile);                                
        // The directory lists exactly one entry, whose tag equals the version value;
        // writeDirectory writes entryCount tags from entryTags.
        metadata.version = 1785737760L;
        metadata.flagsA = 0; metadata.entryCount = 1;
        metadata.entryTags = new long[(int)metadata.entryCount];
        metadata.entryTags[0] = 1785737760L;
        metadata.tileCount = tile.getComponentCount();
        metadata.tiles = new ImageComponent[(int)metadata.tileCount];
        // Tile bounds are treated as unsigned 32-bit values; for y0 = 0 and y1 = 480 the height is
        // 480.
        metadata.height = ((tile.getY1() & 0xFFFFFFFFL) - (tile.getY0() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        metadata.width = ((tile.getX1() & 0xFFFFFFFFL) - (tile.getX0() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;

        TileComponent[] ps = tile.getComponents();
        // Each component's code is its precision minus one plus the signed flag shifted into bit
        // 7: 8-bit unsigned gives 7, 8-bit signed gives 7 + 128 = 135. formatCode starts as the
        // first component's code.
        long mask = ((ps[0].getPrecision() & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL;
        metadata.formatCode = ((mask & 0xFFFFFFFFL) + (((ps[0].getSignedFlag() & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        // Only precisions are compared, so components of equal precision but different signedness
        // keep the first component's code; any precision mismatch sets formatCode to 0xFF, which
        // later adds a BitsPerComponentBox.
        for (int i = 0; i < numComps; i++)
        {
            if((mask & 0xFFFFFFFFL) != (((ps[i].getPrecision() & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL & 0xFFFFFFFFL)) { metadata.formatCode = 0xFF; break; }
        }
            
        metadata.flagBits = 0x07;
        metadata.extraA = 0;
        metadata.extraB = 0;

        ImageComponent[] pss = metadata.getTiles();
        // Fills one ImageComponent per tile component with the same precision-and-sign code used
        // for formatCode.
        for (int i = 0; i < numComps; i++)
        {
            pss[i] = new ImageComponent();
            pss[i].setBitsPerComponent( ((((ps[i].getPrecision() & 0xFFFFFFFFL) - 1) & 0xFFFFFFFFL) +
                ((((ps[i].getSignedFlag() & 0xFFFFFFFFL) << 7)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        }

        // Tiles with a positive data length get layout 2 and colorType 0; otherwise layout is 1
        // and colorType is chosen from the layer count, and layer counts other than 1 to 3 leave
        // colorType at its prior value.
        if ((tile.getDataLength() & 0xFFFFFFFFL) > 0)
        {
            metadata.layout = 2;
            metadata.colorType = 0;
        }
        else
        {
            metadata.layout = 1;
            if (tile.getNumLayers() == 1) metadata.colorType = 16;
            else if (tile.getNumLayers() == 2) metadata.colorType = 17;
            else if (tile.getNumLayers() == 3) metadata.colorType = 18;
        }                           

        metadata.auxA = 0;
        metadata.auxB = 0;
        metadata.streamInfo = streamObject; 
    }
    
    public static boolean write(ImageWriter2 metadata, com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.model.Tile ca, Disposable stream, MemoryScope scope)
    {
        // Only metadata and the tile are checked; with either null, nothing is written and false
        // is returned.
        if(metadata == null || ca == null) return false;

        // The box headers must precede the codestream, since writeBody ends by reserving the 8
        // bytes that finish later overwrites.
        writeBody(metadata, stream);
        ImageContext.encode(metadata.imageContext, ca, stream, scope);
        return true;
    }
    
    public static void finish(ImageWriter2 metadata, Disposable stream)
    {
        // Compression is ended first so that the stream position is at the true end of the data
        // when patchLength measures it.
        ImageContext.endCompress(metadata.imageContext, stream);
        patchLength(metadata, stream);
    }
    
    private static void writeBody(ImageWriter2 metadata, Disposable stream)
    {
        if (metadata == null) return;
        
        writeFileHeader(stream);
        writeDirectory(metadata, stream);
        writeChunks(metadata, stream);
        reserveHeader(metadata, stream);
    }
    
    private static void writeDirectory(ImageWriter2 metadata, Disposable stream)
    {
        // The size covers the 4-byte length, the 4-byte tag, version and flagsA, plus 4 bytes per
        // entry; with one entry that is 16 + 4 = 20 bytes.
        long entrySize = 16 + ((4 * (metadata.entryCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        BoxWriter writer = new BoxWriter(BoxWriterOptions.getDefault(), stream, false);
        try
        {
            writer.writeUInt32(entrySize);
            writer.writeInt32(CHUNK_TAG_HEADER);
            writer.writeUInt32(metadata.version);
            writer.writeUInt32(metadata.flagsA);
            for (int i = 0; i < (metadata.entryCount & 0xFFFFFFFFL); i++)
            {
                writer.writeUInt32(metadata.entryTags[i]);
            }
        }
        finally
        {
            writer.dispose();
        }
    }
    
    private static void writeChunks(ImageWriter2 metadata, Disposable stream)
    {
        // Starts with the image header and colour specification boxes, adding one for
        // BitsPerComponentBox when formatCode is 0xFF and one when a resolution is present; with
        // both, the count is 4 and the resolution box lands at index 3.
        int count = 2;
        if ((metadata.formatCode & 0xFFFFFFFFL) == 0xFF)
        {
            count++;
        }
        if (metadata.streamInfo.hasResolution())
        {
            count++;
        }
        Box[] jp2Boxes = new Box[count];
        if ((metadata.formatCode & 0xFFFFFFFFL) == 0xFF)
        {
            jp2Boxes[0] = new ImageHeaderBox(metadata);
            jp2Boxes[1] = new BitsPerComponentBox(metadata);
            jp2Boxes[2] = new ColourSpecificationBox(metadata);
        }
        else
        {
            jp2Boxes[0] = new ImageHeaderBox(metadata);
            jp2Boxes[1] = new ColourSpecificationBox(metadata);
        }
        if (metadata.streamInfo.hasResolution())
        {
            jp2Boxes[count - 1] = new ResolutionSuperBox(metadata);
        }

        // The super-box length is its own 8-byte length-and-tag prefix plus each child's
        // getLength, so a child's getLength must match the bytes its write emits.
        long entrySize = 8;
        BoxWriter writer = new BoxWriter(BoxWriterOptions.getDefault(), stream, false);
        try
        {
            for (int i = 0; i < count; i++)
            {
                entrySize = ((entrySize & 0xFFFFFFFFL) + (jp2Boxes[i].getLength() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }
            writer.writeUInt32(entrySize);
            writer.writeInt32(CHUNK_TAG_END);
            for (int i = 0; i < count; i++)
            {
                jp2Boxes[i].write(writer);
            }
        }
        finally
        {
                writer.dispose();
        }
    }
    
    private static void patchLength(ImageWriter2 metadata, Disposable stream)
    {
        // Records the current end so the length can be computed and the stream returned there
        // after patching; with headerOffset 100 and end 5100 the written length is 5000, which
        // includes the 8-byte header.
        long end = stream.getPosition();
        stream.seek(metadata.headerOffset, 0);
        BoxWriter writer = new BoxWriter(BoxWriterOptions.getDefault(), stream, false);
        try
        {
            writer.writeUInt32((end - metadata.headerOffset) & 0xFFFFFFFFL);
            writer.writeInt32(CHUNK_TAG_TRAILER);
        }
        finally
        {
            writer.dispose();
        }
        // Seeking back to end leaves the stream positioned after the codestream for any later
        // writes.
        stream.seek(end, 0);
    }
    
    private static void reserveHeader(ImageWriter2 metadata, Disposable stream)
    {
        // Zero-filled placeholder for a 4-byte length and a 4-byte tag, overwritten by patchLength
        // once the codestream size is known.
        byte[] data = new byte[8];
        metadata.headerOffset = stream.getPosition();
        stream.write(data, 0, data.length);
    }
    
    private static void writeFileHeader(Disposable stream)
    {
        BoxWriter writer = new BoxWriter(BoxWriterOptions.getDefault(), stream, false);
        try
        {
            // A fixed 12-byte box: the first value is its own length, followed by two constant
            // 32-bit words.
            writer.writeInt32(12);
            writer.writeInt32(0x6a502020);
            writer.writeInt32(0x0d0a870a);
        }
        finally
        {
            writer.dispose();
        }
    }
}
