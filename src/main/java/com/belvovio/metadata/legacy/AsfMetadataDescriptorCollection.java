/*
 * Stores ASF descriptors as properties of a container and copies them back out as an array;
 * AsfMetadata keeps its whole descriptor list under one property this way.
 */
package com.belvovio.metadata.legacy;

import java.util.Iterator;

@Deprecated
public class AsfMetadataDescriptorCollection extends MetadataContainer
{
	AsfMetadataDescriptorCollection(AsfBaseDescriptor[] descriptors)
	{
		super(38, new com.belvovio.metadata.internal.c.a.ms.e.a.a.c.DefaultEqualityComparer());
		for (AsfBaseDescriptor descriptor : descriptors)
		{
			putProperty(descriptor);
		}
	}

	final AsfBaseDescriptor[] toDescriptorArray()
	{
		// The array is sized from the property count, so the iteration below must yield exactly
		// that many items.
		AsfBaseDescriptor[] array = new AsfBaseDescriptor[getProperties().size()];
		int i = 0;
		Iterator iterator = getProperties().cFO().cFY();
		try
		{
			while (iterator.hasNext())
			{
				array[i] = (AsfBaseDescriptor)iterator.next();
				i++;
			}
		}
		finally
		{
			// The iterator is disposed in finally whenever it supports disposal, even if a cast in
			// the loop throws.
			if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator,com.belvovio.metadata.internal.c.a.ms.e.R.class))
			{
				((com.belvovio.metadata.internal.c.a.ms.e.R)iterator).dispose();
			}
		}
		return array;
	}
}
