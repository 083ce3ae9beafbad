/*
 * Holds ASF descriptors as container properties and returns them as an array. The constructor adds
 * each given descriptor in array order, and getDescriptors copies the stored properties back into
 * an array sized to their count.
 */
package com.belvovio.metadata;

import java.util.Iterator;

/**
 * Represents an ASF descriptor collection that contains additional metadata.
 *
 * @see MetadataContainer
 */
public class AsfMetadataDescriptorCollection extends MetadataContainer {
	AsfMetadataDescriptorCollection(AsfBaseDescriptor[] descriptors) {
		super(38, new com.belvovio.metadata.internal.c.a.ms.e.a.a.c.a());
		for (AsfBaseDescriptor descriptor : descriptors) {
			super.b(descriptor);
		}
	}

	final AsfBaseDescriptor[] getDescriptors() {
		AsfBaseDescriptor[] arrayResult = new AsfBaseDescriptor[gy().size()];
		int i = 0;
		Iterator<MetadataProperty> iterator = gy().cLN().jg();
		try {
			while (iterator.hasNext()) {
				arrayResult[i++] = (AsfBaseDescriptor) (iterator.next());
			}
		} finally {
			// Runs in finally so the iterator is disposed even when a cast fails partway.
			if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
				((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
			}
		}
		return arrayResult;
	}
}
