/*
 * Stores resource blocks keyed by id, each tagged with an integer resource type. Subclasses get
 * lookup by id or by type, plus single-value get and set helpers for Rational and int records.
 * Every insertion goes through ResourceEntry.addResource, which resolves a type of -1 from the
 * existing entry or the tag table. The value -1 also acts as a wildcard: getResourcesOfType
 * returns every entry, and setResources first empties the store.
 */
package com.belvovio.metadata.internal.vendor.graphics.psd.internal.exif;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.util.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.tags.Rational;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.tags.ResourceBlock;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.tagvalues.IntRecord;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.tagvalues.RationalRecord;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

public class ResourceSetBase {
	/**
	 * Pairs a block with the type it was filed under.
	 */
	private static class ResourceEntry {
		private int resourceType;

		public int getResourceType() {
			return this.resourceType;
		}

		private void setResourceType(int value) {
			this.resourceType = value;
		}

		private ResourceBlock resource;

		public ResourceBlock getResource() {
			return this.resource;
		}

		private void setResource(ResourceBlock value) {
			this.resource = value;
		}

		public Object getValue() {
			Object result = null;
			if (getResource() != null) {
				result = getResource().getValue();
			}
			return result;
		}

		public static void addResource(Dictionary2<Integer, ResourceEntry> resourcesById, ResourceBlock value,
				int resourceType) {
			if (value == null) {
				throw new ArgumentNullException("value");
			}

			int resourceId = value.getId();
			// A type of -1 is resolved in order: first the type of an entry already stored under
			// this id, then the group from TiffTagTable.tagGroups, then 0.
			if (resourceType == -1) {
				// keep the type already known for this id, else fall back to the tag table
				if (resourcesById.containsKey(resourceId)) {
					resourceType = resourcesById.get_Item(resourceId).getResourceType();
				} else if (TiffTagTable.tagGroups.containsKey(resourceId)) {
					resourceType = (int) TiffTagTable.tagGroups.get_Item(resourceId);
				} else {
					resourceType = 0;
				}
			}

			ResourceEntry resourceEntry = new ResourceEntry();
			resourceEntry.setResource(value);
			resourceEntry.setResourceType(resourceType);
			// Stored under the block's own id, so a block with the same id as an existing entry
			// takes its place.
			resourcesById.set_Item(value.getId(), resourceEntry);
		}

		@Override
		public String toString() {
			return TypeUtils.castTo(getValue(), String.class);
		}
	}

	private final Dictionary2<Integer, ResourceEntry> resourcesById = new Dictionary2<Integer, ResourceEntry>();

	protected boolean containsResource(int resourceId) {
		return resourcesById.containsKey(resourceId);
	}

	protected ResourceBlock[] getResourcesOfType(int resourceType) {
		GenericList<ResourceBlock> result = new GenericList<ResourceBlock>();
		Iterator iterator = resourcesById.getValues().iterator();
		try {
			while (iterator.hasNext()) {
				ResourceEntry resourceEntry = (ResourceEntry) iterator.next();
				// -1 matches every entry regardless of type.
				if (resourceType == -1 || resourceEntry.getResourceType() == resourceType) {
					result.addItem(resourceEntry.getResource());
				}
			}
		} finally {
			// Runs in finally so a Disposable iterator is released even if a cast or add fails.
			if (TypeUtils.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return result.toArray(new ResourceBlock[0]);
	}

	protected void setResources(int resourceType, ResourceBlock[] value) {
		// Only -1 clears the store. Any other type adds or replaces by id and keeps entries not in
		// the array, so setResources(2, arr) leaves existing type-2 entries with other ids in
		// place.
		if (resourceType == -1) {
			resourcesById.clear();
		}

		if (value != null) {
			for (ResourceBlock resourceBlock : value) {
				ResourceEntry.addResource(resourcesById, resourceBlock, resourceType);
			}
		}
	}

	protected Rational getImageResource(int resourceId) {
		Rational result = null;
		ResourceBlock resource = getResource(resourceId);
		// Returns the first value only for a RationalRecord holding at least one value; a missing
		// id, another record type or an empty record gives null.
		if (TypeUtils.isOfType(resource, RationalRecord.class)) {
			if (((RationalRecord) resource).getValues().length > 0) {
				result = ((RationalRecord) resource).getValues()[0];
			}
		}

		return result;
	}

	protected void setImageResource(int resourceId, Rational value, int resourceType) {
		// Wraps the value in a new one-element record, replacing whatever was stored under that
		// id.
		RationalRecord resource = new RationalRecord(resourceId);
		resource.setValues(new Rational[] { value });
		ResourceEntry.addResource(resourcesById, resource, resourceType);
	}

	protected int getIntResource(int resourceId, int defaultValue) {
		// defaultValue is returned for a missing id, a record that is not an IntRecord, or one
		// with no values.
		int result = defaultValue;
		ResourceBlock resource = getResource(resourceId);
		if (TypeUtils.isOfType(resource, IntRecord.class)) {
			if (((IntRecord) resource).getValues().length > 0) {
				result = ((IntRecord) resource).getValues()[0];
			}
		}
		return result;
	}

	protected void setIntResource(int resourceId, int value, int resourceType) {
		IntRecord resource = new IntRecord(resourceId);
		resource.setValues(new int[] { value });
		ResourceEntry.addResource(resourcesById, resource, resourceType);
	}

	protected ResourceBlock getResource(int resourceId) {
		ResourceBlock resource = null;
		// Unknown ids give null rather than an exception.
		if (resourcesById.containsKey(resourceId)) {
			resource = resourcesById.get_Item(resourceId).getResource();
		}
		return resource;
	}
}
