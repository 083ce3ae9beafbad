package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifFrame;

/**
 * Logical screen descriptor plus the 6-byte signature and version. The modified flag is set only
 * when a setter actually changes a value, and is cleared by write.
 */
public class GifHeader {
	private static final int VERSION_LENGTH = 6;
	private static final int DESCRIPTOR_LENGTH = 7;
	
	private final byte[] signature;
	private final byte[] version;
	private int width;
	private int height;
	private byte packedFields;
	private byte backgroundColorIndex;
	private byte pixelAspectRatio;
	private boolean modified;
	
	/**
	 * Create new standard GIF header.
	 * @param width Logical screen width in pixels
	 * @param height Logical screen height in pixels
	 * @param packedFields Packed fields (see <see cref="PackByte"/> method)
	 * @param backgroundColorIndex Background color index
	 * @param pixelAspectRatio Pixel aspect ratio
	 */
	public GifHeader(int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio)
	{
	    // These bytes are the "GIF89a" signature and version.
	    this(new byte[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);	    
	}
	/**
	 * Create new custom GIF header.
	 * @param formatVersion Format version
	 * @param width Logical screen width in pixels
	 * @param height Logical screen height in pixels
	 * @param packedFields Packed fields (see <see cref="PackByte"/> method)
	 * @param backgroundColorIndex Background color index
	 * @param pixelAspectRatio Pixel aspect ratio
	 */
	public GifHeader(byte[] formatVersion, int width, int height,
			byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
		if (formatVersion == null) {
			throw new ArgumentNullException("formatVersion");
		}

		if (formatVersion.length != VERSION_LENGTH) {
			throw new ArgumentOutOfRangeException(
					"formatVersion",
					"Expected exactly 6 bytes.");
		}

		this.signature = new byte[3];
		this.version = new byte[3];
		// The first 3 bytes are kept as the signature and the last 3 as the version.
		System.arraycopy(formatVersion, 0, this.signature, 0, 3);
		System.arraycopy(formatVersion, 3, this.version, 0, 3);
		this.width = width;
		this.height = height;
		this.packedFields = packedFields;
		this.backgroundColorIndex = backgroundColorIndex;
		this.pixelAspectRatio = pixelAspectRatio;
	}
	
	/**
	 * Gets a value indicating whether this <see cref="GifHeader" /> has been modified.
	 * @return True if header has been modified
	 */
	public boolean isModified()
	{
	    return this.modified;
	}
	
	/**
	 * Gets the index of the background color in global color table.
	 * @return Color table index number.
	 */
	public byte getBackgroundColorIndex()
	{
	    return this.backgroundColorIndex;
	}	
	/**
	 * Sets the index of the background color in global color table.
	 * @param value Color table index number
	 */
	public void setBackgroundColorIndex(byte value)
	{
	    // Compared as unsigned so that identical byte values never mark the header modified.
	    if((value & 0xff) != (this.backgroundColorIndex & 0xff))
	    {
	        this.backgroundColorIndex = value;
	        this.modified = true;
	    }
	}

	/**
	 * Gets the image signature (usually just a GIF string).
	 */
	public String getSignature(){
		return CodePageEncoding.getAsciiInstance()
				.getString(signature, 0, signature.length);
	}
	
	/**
	 * Gets the image format version.
	 */
	public String getVersion()
	{
		return CodePageEncoding.getAsciiInstance()
				.getString(version, 0, version.length);
	}
	
	/**
	 * Gets the logical screen width in pixels.
	 */
	public int getWidth() {
		return this.width;
	}
	public void setWidth(int value) {
		if (value != this.width) {
			this.width = value;
			this.modified = true;
		}
	}
	
	/**
	 * Gets the logical screen height in pixels.
	 */
    public int getHeight() {
    	return this.height;
    }
	public void setHeight(int value) {
		if (value != this.height) {
			this.height = value;
			this.modified = true;
		}
	}
    
    /**
     * Gets the pixel aspect ratio.
     */
	public byte getPixelAspectRatio(){
		return this.pixelAspectRatio;
	}
	public void setPixelAspectRatio(byte value) {
		if ((this.pixelAspectRatio & 0xff) != (value & 0xff)) {
			this.pixelAspectRatio = value;
			this.modified = true;
		}
	}
    
    /**
     * Gets a value indicating whether this <see cref="GifHeader" /> has global color table.
     * @return <c>true</c> if has global color table; otherwise, <c>false</c>.
     */
	public boolean hasGlobalColorTable() {
		return ((this.packedFields & 0xff) & 0x80) != 0;
	}
	public void setGlobalColorTable(boolean value) {
		if (value != hasGlobalColorTable()) {
			if (value) {
				this.packedFields = (byte)((this.packedFields & 0xff) | 0x80);
			} else {
				this.packedFields = (byte)((this.packedFields & 0xff) & 0x7F);
			}
			this.modified = true;
		}
	}
	
	/**
	 * Gets a value indicating whether global color table is sorted.
	 */
	public boolean isSorted()
	{
	    return ((this.packedFields & 0xff) & 0x08) != 0;
	}

    public void setSorted(boolean value)
    {
        if(value !=  isSorted())
        {
            if(value)
            {
                this.packedFields = (byte)((this.packedFields&0xff) | 0x08);
            }
            else
            {
            	this.packedFields = (byte)((this.packedFields&0xff) & 0xF7);
            }
            this.modified = true;
        }
    }
	
	/**
	 * Gets the color resolution value.
	 */
	public byte getColorResolution()
	{
	    // Bits 4-6. For example, packed 0xF7 gives (0x70>>4)=7.
	    return (byte)(((this.packedFields&0xff) & 0x70) >> 4);
	}	
	/**
	 * Sets the color resolution value.
	 * @param value Color resolution.
	 */
	public void setColorResolution(byte value)
	{
	    if((value & 0xff) != (getColorResolution()&0xff))
	    {	        
	    	// Clears bits 4-6 before inserting the new value; only the low 3 bits of value are
	    	// used.
	    	this.packedFields = (byte)((this.packedFields&0xff) & 0x8F);
	    	this.packedFields = (byte)((this.packedFields&0xff) | 
	    			((byte)((((value&0xff)) & 0x07) << 4))&0xff);
	    	
	        this.modified = true;
	    }
	}
	
	/**
	 * Gets the size of the color table, computed from the low three bits of the packed fields.
	 */
	public int getColorTableSize()
	{
	    // Low three bits n give 2^(n+1) entries. For example, n=7 gives 256 and n=0 gives 2.
	    return 2 << (this.packedFields & 0x07);
	}	
	
	public void setColorTableSize(int value) {
		if (value != getColorTableSize()) {
			byte sz = 0;
			// Computes sz=floor(log2(value))-1. For example, 256 becomes 7 and 2 becomes 0. A
			// value that is not a power of two rounds down, and 300 also gives 7.
			while (value > 3) {
				value >>= 1;
				sz++;
			}
			packedFields = (byte) ((this.packedFields&0xff) & 0xF8);
			this.packedFields = (byte) ((this.packedFields&0xff) | (sz& 0xff));

			this.modified = true;
		}
	}
	
	/**
	 * Packs the Global Color Table Flag, Color Resolution, Sort Flag and Size of Global Color Table into a single byte.
	 * @param colorTableSize Size of the color table property
	 * @param globalColorTable Global color table flag
	 * @param sortFlag Global color table sort flag
	 * @param colorResolution Color resolution value.
	 * @return Packed byte containing the color table properties.
	 */
	public static byte packFlags(int colorTableSize, boolean globalColorTable, boolean sortFlag, byte colorResolution){	    
	    byte sz = 0;
	    while (colorTableSize > 3)
	    {
	        colorTableSize >>= 1;
	        sz++;
	    }
	    
	    byte pf = sz;
	    
	    if (sortFlag)
	    {
	    	pf = (byte) ((pf & 0xff) | 0x08);
	    }

	    // move resolution to bits 4,5,6
	    if ((colorResolution&0xff) > 7)
	    {
	        throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
	    }

	    
	    pf = (byte) ((pf & 0xff) | ((byte)((colorResolution & 0xff) << 4) &0xff));

	    if (globalColorTable)
	    {
	    	pf = (byte) ((pf & 0xff) | 0x80);
	    }

	    return pf;
	}
	
	/**
	 * Assigns a palette to this <see cref="GifHeader"/> and update packed fields accordingly.
	 * @param palette The palette to use.
	 */
    public void setPalette(IColorPalette palette){
    	// Bits 0x20 and 0x40 are passed to computeFlags from the current packed byte.
    	this.packedFields = GifFrame.computeFlags(palette, (this.packedFields&0xff & 0x20) > 0, (this.packedFields&0xff & 0x40) > 0 );
        this.modified = true;
    } 
	
	/**
	 * Writes this <see cref="GifHeader"/> into stream starting at zero position.
	 * @param stream The stream to write.
	 */
	public void write(StreamContainer stream){
		if (stream == null)
			throw new ArgumentNullException("stream");
			
		// Always writes from offset 0, overwriting whatever is at the start of the stream.
		stream.setPosition(0L);
			
		stream.write(this.signature);
		stream.write(this.version);
		// Width and height are written as 2-byte little-endian values, and read back with toInt16.
		stream.writeByte((byte) (this.width & 0xff));
		stream.writeByte((byte) ((this.width >> 8) & 0xff));
		stream.writeByte((byte) (this.height & 0xff));
		stream.writeByte((byte) ((this.height >> 8) & 0xff));
		stream.writeByte(this.packedFields);
		stream.writeByte(this.backgroundColorIndex);
		stream.writeByte(this.pixelAspectRatio);
		this.modified = false;
	}
	
	/**
	 * Reads the GIF header block.
	 * @param stream The stream to read header block from.
	 * @param tolerate Tolerate errors and don't throw exceptions
	 * @return The read header block value
	 * @exception ImageException Cannot deserialize data from stream. There is not enough bytes to read from.
	 */
	public static GifHeader read(StreamContainer stream, boolean tolerate)
	{
	    // Reading always starts at the beginning of the stream, so the header must be at offset 0.
	    stream.seekBegin();
	    GifHeader result = null;
	    byte[] header = new byte[VERSION_LENGTH];
	    

		int read = stream.read(header);
	    if (read == header.length){
	        // The signature "GIF8" followed by '9' or '7' and 'a' is accepted, so both 87a and 89a
	        // are allowed.
	        if(((header[0]&0xff) == 0x47) && ((header[1]&0xff) == 0x49) && ((header[2]&0xff) == 0x46)
				&& ((header[3]&0xff) == 0x38) && (((header[4]&0xff) == 0x39) || ((header[4]&0xff) == 0x37)) && ((header[5]&0xff) == 0x61)){
	    	    byte[] descriptor = new byte[DESCRIPTOR_LENGTH];
	    	    read = stream.read(descriptor);
	    		if (read == descriptor.length)
	    	    {
	    	        int width = ByteConverter.toInt16(descriptor, 0);
	    	        int height = ByteConverter.toInt16(descriptor, 2);
	    	        byte packedFields = descriptor[4];
	    	        byte backgroundColorIndex = descriptor[5];
	    	        byte pixelAspectRatio = descriptor[6];
	    	        // The raw 6 bytes, checked above, become the signature and version.
	    	        result = new GifHeader(header, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
	    	    }
	    		else if(!tolerate){
	    		    throw new ImageException(StringHelper.format(
	    		        "Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
	    		        new Object[]{descriptor.length, read}));
	    		}
			}
	        else if(!tolerate){
		        throw new ImageException("The GIF version is not supported.");
			}
	    }
	    else if(!tolerate){
	        throw new ImageException(StringHelper.format(
	            "Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes",
	            new Object[]{header.length, read}));
		}

		// In tolerate mode, null is returned for a short or unrecognized header instead of an
		// exception.
		return result;
	}
}
