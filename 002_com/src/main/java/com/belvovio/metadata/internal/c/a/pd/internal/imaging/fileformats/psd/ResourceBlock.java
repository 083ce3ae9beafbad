package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdformat.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;

/**
 * The base class for resource blocks.
 */
public abstract class ResourceBlock
{
	/**
	 * Resource block signature "8BIM"
	 */
	public static final int RESOUCE_BLOCK_SIGNATURE = 0x3842494D;

	/**
	 * Size of the fixed part of the block: 4-byte signature, 2-byte ID and 4-byte data length
	 */
	private static final int HEADER_SIZE = 10;

	/**
	 * The resource block ID.
	 */
	private short resourceId;

	/**
	 * Gets the signature of the block. It should be 8BIM
	 */
	public int getSignature()
	{
	    return RESOUCE_BLOCK_SIGNATURE;
	}
    
    private String name;
    
    private int state;
    
    private DataSource sourceData;

    /**
	 * Gets or sets the unique identifier of the block.
	 */
    public short getID() {
        return this.resourceId;
    }
	public void setID(short value) {
        this.resourceId = value;
    }

	/**
	 * Name; saved as a Pascal string (length byte followed by the name bytes), padded to an even total length
	 */
    public String getName() {
        return this.name;
    }
	public void setName(String value) {
        this.name = value;
    }

	/**
	 * Gets the size of the block data
	 */
	public abstract int getDataSize();

	/**
	 * Gets the size of the block
	 */
	public int getSize()
	{

		// With no name the field is two zero bytes: a zero length byte plus one pad byte to keep
		// the total even.
		int nameSize = 2;
		if (this.name != null)
		{
			int blockNameLength = Math.min(255, EncodingFactory.getEncoding().getByteCount(this.name));
			// Length byte plus name bytes, rounded up to even; a 3-byte name gives 3 + 0 + 1 = 4,
			// a 4-byte name gives 4 + 1 + 1 = 6.
			nameSize = blockNameLength + (blockNameLength + 1) % 2 + 1;
		}
		
		// Ensure block size value is always even. Add padding byte if necessary.
		int dataSize = getDataSize();
		if (dataSize % 2 != 0) {
		    dataSize++;
		}		
		// Example: 10 header bytes, name "ab" (4 bytes), 5 data bytes padded to 6, gives 20.
		return HEADER_SIZE + nameSize + dataSize;
	}

	/**
	 * Gets data minimal version required
	 */
	public abstract int getMinimalVersion();

	int getState()
	{
	    return this.state;
	}
	/**
	 * Switching state triggers the matching hook, so subclasses can react even when the value is
	 * set again unchanged.
	 */
	public void setState(int value)
	{
        this.state = value;
		if (this.state == ResourceBlockState.Cached) {
            onCached();
        } else {
            onNormal();
        }
    }

	DataSource getSourceData()
	{
	    return this.sourceData;
	}
    public void setSourceData(DataSource value)
	{
        this.sourceData = value;
    }

	/**
	 * Writes signature, ID, padded Pascal name, data length, data and a final pad byte, in that
	 * order; writeData must emit exactly getDataSize() bytes for the padding and length to agree.
	 */
	public void save(StreamContainer container)
	{
		this.validateValues();
		container.write(NumberConverter.toBytes(RESOUCE_BLOCK_SIGNATURE));
		container.write(NumberConverter.toBytes(this.resourceId));

		// An empty name is written the same way as a null one, as two zero bytes.
		if (StringUtils.isNullOrEmpty(this.name))
			container.write(new byte[2]);
        else {
		    final byte[] nameBytes = EncodingFactory.getEncoding().getBytes(this.name);
			int nameSize = nameBytes.length;

			// The length fits in one byte, so longer encoded names are cut to 255 bytes and the
			// rest is dropped.
			if (nameSize > 255)
				nameSize = 255;

			container.writeByte((byte)(nameSize));
			container.write(nameBytes, 0, nameSize);
			// Pads so the length byte plus name bytes is even; with 255 bytes the total is 256 and
			// no pad is added.
			if ((1 + nameSize) % 2 != 0)
				container.writeByte((byte)0);
		}

		// The stored length is the unpadded data size; the pad byte after the data is not counted
		// in it.
		container.write(NumberConverter.toBytes(this.getDataSize()));
		this.writeData(container);
		if (this.getDataSize() % 2 != 0)
			container.writeByte((byte)0);
	}

	/**
	 * Validates data before saving
	 */
	public void validateValues() {
    }

	protected abstract void writeData(StreamContainer container);

	/**
	 * Called from setState when the state becomes Cached.
	 */
	protected void onCached()
	{
	}

	/**
	 * Called from setState for every state other than Cached.
	 */
	protected void onNormal() {
    }

    public static final class ResourceBlockState extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {

        /**
         * Resource block is not cached and its data is already presented in parent
         */
        public static final int Normal = 0;


        /**
         * Resource block is cached or not presented in parent
         */
        public static final int Cached = 1;

        static {
            // The registered values must stay equal to the constants above for name lookups to
            // match.
            register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ResourceBlockState.class, Integer.class) {
                {
                    addConstant("Normal", (long) Normal);
                    addConstant("Cached", (long) Cached);

                }
            });
        }


        private ResourceBlockState() {
        }
    }
}
