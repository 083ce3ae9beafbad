package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.ByteConverter;

/**
 * Transparency index resource - 1047.
 *
 */
public final class TransparencyIndexResource extends ResourceBlock
{
	private short transparencyIndex;
	
	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		// Fixed at 2 bytes, matching the single short that saveData writes.
		return 2;
	}
	public static final int MINIMAL_VERSION = 6;
	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		return MINIMAL_VERSION;
	}
	
	
	public TransparencyIndexResource()
	{
		setID((short) 1047);
	}
	
	
	
	/**
	 * 	Gets the transparency index.
	 * 
	 
	 	The transparency index.
	 */
	
	public short getTransparencyIndex()
	{
		return transparencyIndex;
	}
	
	
	
	/**
	 * 	Sets the transparency index.
	 * 
	*/
	
	public void setTransparencyIndex(short value)
	{
		transparencyIndex = value;
	}
	
	
	
	/**
	 * 	Saves data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		streamContainer.write(ByteConverter.toBytes(transparencyIndex));
	}
}
