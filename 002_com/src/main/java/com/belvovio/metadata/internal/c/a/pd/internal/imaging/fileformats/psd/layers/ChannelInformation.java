package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Information of the channel of layer
 */
public class ChannelInformation
{
	/**
	 * Compression method of data for the channel.
	 */
	private short compressionMethod;

	/**
	 * Gets the compression method of data for the channel.
	 */
    public short getCompressionMethod() {
        return compressionMethod;
    }

	public void setCompressionMethod(short value) {
        compressionMethod = value;
    }

	/**
	 * Channel ID
	 */
	private short channelId;

	/**
	 * Gets the channel id.
	 */
	public short getChannelID() {
        return channelId;
    }

	public void setChannelID(short value) {
        channelId = value;
    }

	/**
	 * Length of the corresponding channel data
	 */
	private int length;

	/**
	 * Gets the length.
	 */
	public int getLength()
	{
	    // The 2 counts the compression method that writeData puts before the bytes; 100 data bytes
	    // give a length of 102.
	    int length = 2;
	    if (getData() != null) {
	        length += getData().length;
	    }
	    // Once data is set, the stored length is ignored and the length is computed from the data.
	    if (this.data != null) // without loaded data the stored length is returned
	        return length;
		return this.length;
	}
	/**
     * Sets the length.
     * @param value The value.
     */
    public void setLength(int value)
    {
        this.length = value;
    }
    
	/**
	 * Data
	 */
    private byte[] data;
    /**
     * Gets the data.
     */
	public byte[] getData() { return this.data; }
	public void setData(byte[] value) { this.data = value; }

	/**
	 * Extra data of the channel image.
	 */
	private byte[] extraData;

	/**
	 * Gets the extra data of the channel image.
	 */
	public byte[] getExtraData() {
        return extraData;
    }

	public void setExtraData(byte[] value) {
        extraData = value;
    }

	/**
	 * Initializes a new instance of the <see cref="ChannelInformation"/> class.
	 */
	public ChannelInformation()
	{
	}

	/**
	 * Initializes a new instance of the <see cref="ChannelInformation"/> class.
	 * 
	 * @param channelId
	 *            ID of the channel
	 * @param rawBytes
	 *            Raw bytes of the channel data
	 * @param curveData
	 *            Extra data of the channel
	 */
	public ChannelInformation(short channelId, byte[] rawBytes, byte[] curveData)
	{
		this.channelId = channelId;
		this.data = rawBytes;
		this.extraData = curveData;
	}

	/**
	 * Does the RLE decompression
	 * 
	 * @param stream
	 *            The stream with reader encoded data
	 * @param data
	 *            The array for decompressed data
	 * @param offset
	 *            The start offset in decompression destination array
	 * @param count
	 *            The data count to decode
	 */
	public static void decompressRle(Stream stream, byte[] data, int offset, int count)
	{
	    int i = 0;
		// Stops at count bytes or at the end of the array, whichever comes first, so a run that
		// overshoots is cut off instead of overflowing.
		while (i < count && offset + i < data.length)
		{
		    // Masked to 0..255 so header bytes at 128 or above are not read as negative.
		    int value = stream.readByte() & 0xff;

			// A value of exactly 128 matches neither branch and consumes only the header byte.
			if (value < 128)
			{
			    // next value+1 bytes are data to be copied
				for (value = value + 1; value != 0 && offset + i < data.length; i++, value--)
				{
					data[offset + i] = (byte)stream.readByte();
				}
			}
			else if (value > 128)
			{
			    // the following byte is repeated 257 - value times
			    value = value ^ 0xff; //Flip the bits
				// Flip then add 2 equals 257 - value; header 0xFE gives 1 + 2 = 3 repeats.
				value = value + 2;

				byte byteValue = (byte)stream.readByte();

				for (; value != 0 && offset + i < data.length; i++, value--)
				{
					data[offset + i] = byteValue;
				}
			}
		}
	}

	/**
	 * Writes the header.
	 * 
	 * @param container
	 *            The stream container.
	 * @param version
	 *            The version.
	 */
	public final void writeHeader(StreamContainer container, int version)
	{
		container.write(NumberConverter.toBytes(this.channelId));
        // Version 1 writes the length as 4 bytes, version 2 as 8 bytes; any other version throws.
        switch (version)
        {
			case 1 :
				container.write(NumberConverter.toBytes(this.getLength()));
				break;
			case 2 :
				container.write(NumberConverter.toBytes((long)this.getLength()));
				break;
			default :
				throw new PsdImageException("Unsupported PSD Header version");
		}
	}

	/**
	 * Writes the data.
	 * 
	 * @param container
	 *            The stream container.
	 */
	public void writeData(StreamContainer container)
	{
		container.write(NumberConverter.toBytes(this.compressionMethod));
		// A null or empty data array writes only the 2-byte compression method, which matches
		// getLength's base of 2.
		if (this.getData() != null && this.getData().length > 0)
		{
			container.write(this.getData());
		}
	}
}
