package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Pattern resource ('Patt').
 */
public class LayerInfoResource extends ResourceBlock {

    public static final int ID = 0x50617474; // 'Patt'

    private int dataLength;

    private int version;
    
    private short colorMode;
    
    private short height;
    
    private short width;
    
    private String uniqueId;
    
    private ThumbnailResource pattern;
    
    private String patternName;

    private boolean empty;

    public LayerInfoResource() {
    		empty = true;
    } 	
    
    public LayerInfoResource(byte[] data) {

        // pattern can be empty
        if(data.length == 0)
        {
            empty = true;	
            return;
        }            

        dataLength = BigEndianConverter.readInt32(data, 0);
        version = BigEndianConverter.readInt32(data, 4);
        colorMode = (short)BigEndianConverter.readInt32(data, 8);

        if(colorMode != 3)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unsupported color mode for PattResource.");
        }

        width = BigEndianConverter.readInt16(data, 12);
        height = BigEndianConverter.readInt16(data, 14);

        setUniqueId(StreamStringHelper.readLengthPrefixedUnicodeAt(data, 16));
        int offset = 16 + StreamStringHelper.pascalStringSize(StringHelper.concatObjects(new Object[] { getUniqueId(), '\u0000' }));
        setPatternName(StreamStringHelper.readPascalUtf16At(data, offset));

        // move beyond the pattern name
        int textlength = StreamStringHelper.pascalStringByteSize(getPatternName());

        // byte alignment for the text length
        offset += textlength + ((textlength) % 2);
        if (offset < 0 || offset > data.length || dataLength < offset || dataLength > data.length) {
            throw new ImagingException("Invalid Patt Resource data length");
        }
	    byte[] pattern = new byte[(dataLength - offset)];
	    System.arraycopy(data, offset, pattern, 0, pattern.length);
        this.pattern = new ThumbnailResource(pattern);
    }

    public final int[] getPixels() {
        return pattern.getPixels();
    }


    public final String getPatternName()
    {
        return patternName;
    }


    public final void setPatternName(String value) {
        patternName = StringHelper.trimEndChars(value, new char[] { '\u0000' });
    }


    public final String getUniqueId()
    {
        return uniqueId;
    }

    public final void setUniqueId(String value) {
        uniqueId = StringHelper.trimEndChars(value, new char[] { '\u0000' });
    }

    public final short getHeight() {
        return height;
    }

    public final short getWidth() {
        return width;
    }

    public final short getColorMode() {
        return colorMode;
    }

    public final int getPatternVersion() {
        return version;
    }

    public final int getPatternDataLength() {
        return dataLength;
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }


    @Override
    public int getId() {
        return ID;
    }

    /// <summary>
    /// Gets the length.
    /// </summary>
    @Override
    public int getLength() {

        // if the block is empty, do not align the size
        if (empty)
            return 0;

        return AlignmentUtils.getPaddedSize(computeLength());
    }


    @Override
    public int getDataSize() {
        return 4;
    }

    public final void setPixels(int[] pixels, Rectangle2 bounds) {
        if (bounds.getWidth() * bounds.getHeight() != pixels.length){
            throw new ImagingException("Pixels array length must be equal to bounds area");
        }

        width = (short) bounds.getWidth();
        height = (short) bounds.getHeight();

        if (pattern == null) {
            pattern = new ThumbnailResource();
            empty = false;
            colorMode = getOwner().getColorMode();
            version = getOwner().getVersion();
        }

        pattern.setPixelsWithBounds(pixels, bounds.Clone());

        dataLength = AlignmentUtils.getPaddedSize(computeLength()) - 4;
    }

    @Override
    public void writeData(DataStream stream, int update) {
        write(stream);

        if (empty)
            return;

        long pos = stream.getPosition();

        // write the Data length
        stream.write(BigEndianConverter.toBytes(dataLength));
        stream.write(BigEndianConverter.toBytes(version));
        stream.write(BigEndianConverter.toBytes((int) colorMode));
        stream.write(BigEndianConverter.toBytes(width));
        stream.write(BigEndianConverter.toBytes(height));

        // the unique id is written with a terminating zero
        StreamStringHelper.writeUtf16String(stream, StringHelper.concatObjects(new Object[] { getUniqueId(), '\u0000' }));
        StreamStringHelper.writePascalString(stream, getPatternName());

        // pattern Data has no size marker
        stream.write(pattern.getRawData());

        // end 0-padding
	    stream.write(new byte[4]);

        // pad the block
      AlignmentUtils.writePadding(stream, pos);
    }

    /**
     * Creates an initialized Pattern with all required fields non-empty/non-null.
     */
    public static LayerInfoResource createDefault() {

        LayerInfoResource pattern = new LayerInfoResource();
        initialize(pattern);
        return pattern;
    }

    public static void initialize(LayerInfoResource pattern) {
        pattern.empty = false;
        pattern.dataLength = 388;
        pattern.version = 1;
        pattern.colorMode = 3;
        pattern.width = 4;
        pattern.height = 1;
        pattern.setUniqueId("");
        pattern.pattern = new ThumbnailResource();

        if (StringHelper.isNullOrEmpty(pattern.patternName)) {
            pattern.setPatternName(ByteFormatter.generate().toString());
        }
    }


    private int computeLength() {
        return 16 + StreamStringHelper.pascalStringSize(StringHelper.concatObjects(new Object[] { getUniqueId(), '\u0000' })) + StreamStringHelper.pascalStringByteSize(getPatternName()) + pattern .getDataLength() + 4;
    }
}
