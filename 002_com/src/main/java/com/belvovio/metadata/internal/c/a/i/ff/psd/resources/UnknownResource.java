package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.Exceptions.ArgumentNullException;

/**
 * Unknown resource block.

 */
public final class UnknownResource extends ResourceBlock 
{
	/**
	 * Holds the caller's array as given, so changes to that array after construction show up in
	 * both the size and the saved output.
	 */
	private final byte[] data;

	/**
	 Initializes a new instance of the class
	 {@link UnknownResource}. 
	 
	 @param data The source data.
	 */
	
	public UnknownResource(final byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		
		this.data = data;
	}

	/**
	 Gets the source data.
	 
	 @returns The source data.
	 */
	
	public byte[] getData()
	{
		return data;
	}

	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		return data.length;
	}

	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		// A value of 0 puts no minimum PSD version on this block.
		return 0;
	}

	/**
	 Saves data to the specified stream.
	 
	 @param streamContainer The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		streamContainer.write(data);
	}
	
	
}
