package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p37.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ArrayFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p431.StreamedTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.TiffFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.l56j.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l56j.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UnsupportedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.l56u.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.l56u.TiffTagId;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * Base class for tiff tags.
 */
public abstract class TiffTag implements Comparable<TiffTag>
{

    /**
     * Held as an unsigned 16-bit value when set through the id constructor; equality, hashing and
     * ordering all depend on this field alone.
     */
    private int tagId;

    /**
     * Gets the tag identifier.
     * 
     */
    public int getId() {
        return this.tagId;
    }
    
    /**
     * Initializes a new instance of the <see cref="TiffTag"/> class.
     * 
     */
    protected TiffTag(int tagId)
    {
        // Only the low 16 bits are kept so the id fits the unsigned 16-bit id field of a directory
        // entry; e.g. -1 becomes 0xFFFF (65535).
        this.tagId = tagId & 0xFFFF;
    }

    
    /**
     * Gets the tag identifier.
     * 
     */
    public int getTagId() {
        return this.tagId;
    }    

    /**
     * Gets the type of binary data.
     * 
     */
    public abstract int getTagType();
    
    /**
     * Gets a count of data elements that is determined by its tag id
     * 
     */
    public abstract long getCount();
    
    /**
     * Gets the aligned size of tag data.
     * 
     */
    public long getAlignedDataSize()
    {
        return DxfDocument.align(this.getDataSize());
    }
    
    /**
     * Gets the size of tag data.
     * 
     */
    public abstract long getDataSize();
    
    /**
     * Gets the value.
     * 
     */
    public abstract Object getValue();
    
    /**
     * Sets the value.
     * 
     */
    public abstract void setValue(Object value);
    
    /**
     * Gets a value indicating whether this instance is valid.
     * 
     */
    public boolean isValid()
    {
        // The count is read as unsigned 32-bit, so a tag whose low 32 bits of count are zero is
        // invalid, e.g. a count of 0x100000000 counts as 0.
        return (this.getCount() & 0xFFFFFFFFL) > 0;
    }
    
    /**
     * Gets a value indicating whether this instance is private.
     * 
     */
    public boolean isPrivate()
    {
        // Ids strictly above 0x8000 are private; 0x8000 itself is not.
        return (this.tagId & 0xFFFF) > 0x8000;
    }
    
    /**
     * Reads the specified tag from a data stream.
     * 
     */
    public static TiffTag readTag(ImageSource dataStream, long offset)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        
        // Declared outside the try so the catch-all message can name the data type even when
        // reading fails partway.
        int tagTypeInt = 0;
        try
        {            
            // 2 ushort for id and ushort for data type
            int[] actual = dataStream.readInts(offset, 2L);       
            // The offset now points at the 4-byte count.
            offset += 4L; // The offset changed after: 2 (uint16) + 2 (uint16)
            int id = actual[0];
            tagTypeInt = actual[1];

            // Get count and offset
            // count - uint32 (4 bytes)
            long count = dataStream.readUInt32(offset);
            // The offset now points at the 4-byte value-or-offset field, 8 bytes past the entry
            // start.
            offset += 4L; // The offset changed after: 2 (uint16) * 2 + 4 (uint32)   

            // create the tag for the data type and id
            TiffTag tag = com.belvovio.metadata.internal.c.a.pd.internal.l56h.DxfHeaderKey.create(tagTypeInt, id);
            // With no tag class for this type and id, the raw 4-byte field is kept as an
            // unsupported tag, so the entry is still returned.
            if (tag == null)
            {
                 // read the raw value or offset field
                long value = dataStream.readUInt32(offset);
                tag = new UnsupportedTagValue(dataStream, tagTypeInt, id, count, value);
            }
            else
            {
                 // The count is passed as unsigned 32-bit, so a value read with the high bit set
                 // is never negative here.
                 tag.readData(dataStream, offset, count & 0xFFFFFFFFL);
                // Load value if this is a stream tag
                if (tag instanceof StreamedTag)
                {
                    // For a streamed tag the 4-byte field holds an offset, and the value is read
                    // from that position.
                    TiffTag.loadValue((StreamedTag)tag, dataStream, offset);
                }
            }
            return tag;
        }
        catch (IndexOutOfBoundsException error)
        {
            // A read past the end of the stream means the entry or its data lies outside the file,
            // so it is reported as a format error.
            throw new TiffFormatException(
                error.getMessage(),
                error);
        }
        catch (RuntimeException e) {
            // Other runtime exceptions are rethrown unchanged so the catch-all below wraps only
            // checked throwables.
            throw e;
        }
        catch (Throwable e) {
            throw new InvalidDataException2(StringHelper.concatAll(new String[] {
                "InstantiationException for tag type : ", CharParser.toText(tagTypeInt), ". ", e.getMessage() }), e);
        }
    }
    
    /**
     * Reads the raw data.
     * 
     */
    protected abstract void readData(ImageSource dataStream, long offset, long length);
    
    /**
     * Writes the specified tag to a data stream.
     * 
     */
    public void writeTag(DataWriter dataStream, long offset)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        try
        {
            // write tag information                
            dataStream.write(
                this.tagId);
            // Fields are written in the order readTag reads them: id, type, count, then the
            // value-or-offset field.
            dataStream.write(
                this.getTagType());
                
            dataStream.write(
                this.getCount());
                
            // write value or offset
            this.writeTagValueOrOffset(dataStream, offset);
        }
        catch (RuntimeException exception)
        {
            // Any runtime failure is rethrown with the data type name, and the original message is
            // carried in the text.
            throw new commands(StringHelper.concatAll(new String[] {
                "Unable to Write values for ", EnumBase.getName(TiffDataType2.class, this.getTagType()), " Message : ", exception.getMessage() }));
        }

    }
    
    /**
     * Writes the value or offset to a data stream writer based on the tag.
     */  
    protected abstract void writeTagValueOrOffset(DataWriter dataStream, long offset);
    
    /// <summary>
    ///     Writes the additional data.
    /// </summary>
    /// <param name="dataStream"> The data stream. </param>
    public abstract long writeAdditionalData(DataWriter dataStream);

    /// <summary>
    ///     The deep clone.
    /// </summary>
    /// <returns> The <see cref="TiffTag" />. </returns>
    public TiffTag deepClone()
    {
        // Subclasses supply a fresh instance and copy their own fields through copyInstanceData;
        // the base part copies only the id.
        TiffTag retVal = this.createInstance();
        this.copyInstanceData(retVal);
        return retVal;
    }
        
    /// <summary>
    ///     Copies the instance data.
    /// </summary>
    /// <param name="tag"> The tag. </param>
    protected void copyInstanceData(TiffTag tag) {
        // The id is copied as stored, without masking again.
        tag.tagId = this.tagId;
    }
    
    /**
     * Creates a new instance of the derived tag type.
     */
    protected abstract TiffTag createInstance();

    @Override
    public String toString()
    {
        String srepresentation = StringHelper.empty;
        Object value = this.getValue();
        // special case for arrays
        if (value != null)
        {
            // Array values are shown as a brace list, e.g. three items give "{1, 2, 3}".
            if (value instanceof SystemArray)
            {
                // The simplest way to present an array: just accumulate items 
                TextBuilder representation = new TextBuilder();
                representation.append('{');
                SystemArray array = (SystemArray)value;
                int arrayLength = array.getLength();
                for (int i = 0; i < arrayLength; i++)
                {
                    if (i < arrayLength - 1)
                    {
                        representation.appendFormat("{0}, ", new Object[] { array.getValueAt(i) });
                    }
                    else
                    {
                        representation.appendValue(array.getValueAt(i));
                        representation.append('}');
                    }
                }

                srepresentation = representation.toString();
            }
            else if (value.getClass().isArray())
            {
                // The last chance to process arrays
                srepresentation = ArrayFormatter.format(value);
            }
            else if (this.getValue() != null)
            {
                // any other type
                srepresentation = value.toString();
            }
        }

        // The result has the form "Tag: <id> Type: <type> Count: <n> Value: <value>", and the
        // value part stays empty when getValue returns null.
        return StringHelper.concatAll(
            new String[] { 
            "Tag: ", 
            TiffTagId.toString(TiffTagId.class, this.tagId), 
            " Type: ", 
            TiffDataType2.toString(TiffDataType2.class, this.getTagType()), 
            " Count: ", 
            LongFormatter.format(this.getCount()), 
            " Value: ", 
            srepresentation });
    }
    
    /**
     * Load stream value.
     * 
     */
    private static void loadValue(StreamedTag tag, ImageSource dataStream, long offset)
    {
        // read offset to data    
        long dataOffset = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
        // Read value
        Object value = TypeCast.readValue(dataStream, dataOffset);
        // The offset is read as unsigned 32-bit before seeking, so offsets above 2 GB stay
        // positive.
        tag.setStreamValue(value);
    }

    /// <summary>
    ///     Compares this instance to another specified object and returns an indication of their relative values.
    /// </summary>
    /// <param name="another"> A Tag object  to compare, or null. </param>
    /// <returns> A signed number indicating the relative values of this instance and the value parameter. </returns>
    @Override
    public int compareTo(TiffTag another)
    {
        if (another == null)
        {
            throw new ImageDecodeException(
                "Expected TiffDataType type.");
        }
        
        // Tags sort in ascending id order, as TIFF requires for directory entries. Both ids lie in
        // 0..65535, so the subtraction cannot overflow. A null argument throws instead of
        // ordering.
        return (this.tagId & 0xFFFF) - (another.tagId & 0xFFFF);
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals: tags with the same id are equal whatever their type or value.
        return this.tagId;
    }

    @Override
    public boolean equals(Object obj)
    {
        TiffTag tag = obj instanceof TiffTag ? (TiffTag)obj : null;
        if (tag == null)
        {
            return false;
        }
        else 
        {
            // tags are equal when their ids match
            return this.tagId == tag.tagId;
        }
    }
    
    
    
    
    /**
     * Leaves the id at 0.
     */
    public TiffTag() {
        
    }
}
