package com.belvovio.metadata.internal.c.a.i.ff.psd.resources;

import com.belvovio.metadata.internal.libs.vendor.imaging.StreamContainer;
import com.belvovio.metadata.internal.libs.vendor.imaging.ff.psd.ResourceBlock;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.utilities.ArrayUtils;
import com.belvovio.metadata.internal.libs.vendor.imaging.runtime.conversion.ByteConverter;
import com.belvovio.metadata.internal.libs.vendor.imaging.system.collections.Generic.GenericList;

/**
 * Grid and guides information resource.
 *
 */
public final class GridAndGuidesResouce extends ResourceBlock
{
	
		
	/**
	 * The header is four 4-byte ints: version, X cycle, Y cycle and guide count. It must match the
	 * four writes in saveData.
	 */
	private static final int headerSize = 16; //size in bytes
	
	private final GenericList<GuideResource> guides = new GenericList<GuideResource>();
	
	private int headerVersion = 1;
	
	/**
	 * The default cycle of 576 is stored in the same units that saveData writes, without any
	 * scaling.
	 */
	private int gridCycleX = 576;
	
	private int gridCycleY = 576;
	
	/**
	 * 	Gets the information about guides.
	 * 
	 
	 	The array of guide infos.
	 */
	
	public GuideResource[] getGuides() {
		// Returns a new array each time, so changing the returned array does not change the stored
		// guides.
		return guides.toArray(new GuideResource[0]);
	}
	
	
	
	/**
	 * 	Sets the information about guides.
	 * 
	*/
	
	public void setGuides(GuideResource[] value)
	{
		// Clears first, so passing null leaves no guides instead of keeping the old ones.
		guides.clear();
		if (value != null)
		{
			guides.addRange(ArrayUtils.asEnumerable(value));
		}
	}
	
	
	
	/**
	 * 	Gets the information about guides count.
	 * 
	 
	 	The guides count.
	 */
	
	public int getGuideCount()
	{
		return guides.size();
	}
	
	
	
	/**
	 * 	Gets the header version.
	 * 
	 
	 	The grid and guides resource header version.
	 */
	
	public int getHeaderVersion()
	{
		return headerVersion;
	}
	
	
	
	/**
	 * 	Sets the header version.
	 * 
	*/
	
	public void setHeaderVersion(int value)
	{
		headerVersion = value;
	}
	
	
	
	/**
	 * 	Gets grid cycle on X axis.
	 * 
	 
	 	The grid cycle on X axis.
	 */
	
	public int getGridCycleX()
	{
		return gridCycleX;
	}
	
	
	
	/**
	 * 	Sets grid cycle on X axis.
	 * 
	*/
	
	public void setGridCycleX(int value)
	{
		gridCycleX = value;
	}
	
	
	
	/**
	 * 	Gets grid cycle on Y axis.
	 * 
	 
	 	The grid cycle on Y axis.
	 */
	
	public int getGridCycleY()
	{
		return gridCycleY;
	}
	
	
	
	/**
	 * 	Sets grid cycle on Y axis.
	 * 
	*/
	
	public void setGridCycleY(int value)
	{
		gridCycleY = value;
	}
	
	/**
	 Gets the size of resource data.
	 
	 @returns The size of resource data.
	 */
	@Override
	public int getDataSize()
	{
		// Must equal the bytes saveData writes. For example, 3 guides give 16 + 3*5 = 31 bytes.
		return headerSize + guides.size() * GuideResource.GUIDE_RESOURCE_SIZE;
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
	
	
	public GridAndGuidesResouce()
	{
		setID((short) 1032);
	}
	
	
	
	
	/**
	 * 	Saves compressed data to the specified stream.
	 * 
	 streamContainer	The stream container to save data.
	 */
	@Override
	protected void saveData(StreamContainer streamContainer)
	{
		// The field order and width here must match headerSize and GUIDE_RESOURCE_SIZE, or
		// getDataSize will be wrong.
		streamContainer.write(ByteConverter.toBytes(headerVersion));
		streamContainer.write(ByteConverter.toBytes(gridCycleX));
		streamContainer.write(ByteConverter.toBytes(gridCycleY));
		streamContainer.write(ByteConverter.toBytes(guides.size()));
		
		for (GuideResource guideResource : guides)
		{
			// The location is multiplied by 32 only on write, so the getter value and the stored
			// value differ by that factor. For example, 10 is written as 320.
			streamContainer.write(ByteConverter.toBytes(guideResource.getLocation()*32));
			streamContainer.writeByte(guideResource.getDirection());
		}
	}
}
