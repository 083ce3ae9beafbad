package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.system.io.MemoryStream;

/**
 * ICC profile resource.
 *
 */
public final class IccProfileResource extends ResourceBlock
{
	
		
	private MemoryStream iccProfileStream;
	private int iccProfileSize;
	
	/**
	 * 	Gets the ICC profile data.
	 * 
	 
	 	The ICC profile data.
	 */
	
	public byte[] getIccProfile() {
		// Returns a copy of the stream contents, or null when no profile is set.
		return iccProfileStream == null ? null : iccProfileStream.toArray();
	}
	
	
	public MemoryStream getIccProfileStream()
	{
		return iccProfileStream;
	}
	
	
	
	/**
	 * 	Sets the ICC profile data.
	 * 
	*/
	
	public void setIccProfile(byte[] value)
	{
		// Wraps the array in a MemoryStream, and the size is captured at this moment.
		this.setIccProfileStream(new MemoryStream(value));
	}
	
	
	
	/**
	 * 	Sets the ICC profile stream.
	 * 
	*/
	
	public void setIccProfileStream(MemoryStream value)
	{
		iccProfileStream = value;
		// The size is taken once when the stream is set. Changes to the stream's length later are
		// not seen by getDataSize or saveData.
		iccProfileSize = 0;
		
		if (iccProfileStream != null)
		{
			iccProfileSize = (int)iccProfileStream.getLength();
		}
	}
	
	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		return iccProfileSize;
	}
	
	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		return 5;
	}
	
	
	public IccProfileResource()
	{
		setID((short) 1039);
	}
	
	
	
	
	/**
	 * 	Saves compressed data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		
		// With no stream set, nothing is written, which matches the data size of 0.
		if (iccProfileStream != null)
		{
			byte[] iccProfileBytes = new byte[iccProfileSize];
			// Rewinds first, because a previous read or write may have left the position at the
			// end of the stream.
			iccProfileStream.setPosition(0L);
			iccProfileStream.read(iccProfileBytes, 0, iccProfileSize);
			streamContainer.write(iccProfileBytes);
		}
	}
}
