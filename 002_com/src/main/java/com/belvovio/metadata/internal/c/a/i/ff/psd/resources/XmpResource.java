package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.text.TextEncoding;
import com.belvovio.metadata.internal.libs.vendor.imaging.xmp.XmpData;

/**
 * XMP resource.
 *
 */
public final class XmpResource extends ResourceBlock
{
	
		
	private XmpData xmpData;
	private int xmpDataLength;
	
	/**
	 * 	Gets the XMP data.
	 * 
	 
	 	The XMP data.
	 */
	
	public XmpData getXmpData() {
		return xmpData;
	}
	
	
	
	/**
	 * 	Sets the XMP data.
	 * 
	*/
	
	public void setXmpData(XmpData value)
	{
		xmpData = value;
		xmpDataLength = 0;
		if (xmpData != null)
		{
			String xmpDataBytes = xmpData.getXmlString();
			// The length is measured once here. If the XMP changes later without calling this
			// setter again, getDataSize no longer matches what saveData writes.
			xmpDataLength = TextEncoding.getInstance().getBytes(xmpDataBytes).length;
		}
	}
	
	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		return xmpDataLength;
	}
	
	/**
	 Gets the minimal PSD version that supports this resource.
	 
	 @returns The minimal PSD version that supports this resource.
	 */
	@Override
	public int getMinimalVersion()
	{
		return 4;
	}
	
	
	public XmpResource()
	{
		setID((short) 1060);
	}
	
	
	
	
	/**
	 * 	Saves compressed data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		if (xmpData != null)
		{
			// Encodes the XML again with the same encoding as the setter, so the byte count
			// matches only if the XML has not changed.
			String xmpDataBytes = xmpData.getXmlString();
			streamContainer.write(TextEncoding.getInstance().getBytes(xmpDataBytes));
		}
	}
}
