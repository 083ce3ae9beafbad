package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffutils;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pathresources.PathResource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.resourceblocks.ResourceBlock;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.resourceblocks.ResourceBlockSerializer;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

/**
 * Helpers for reading and replacing path resources stored inside a TIFF tag's byte value.
 */
public final class TiffTagUtils {

    /**
     Returns all tags with specified ID
    
     @param tags Tags collection
     @param tagId ID of the tags
     @return All tags with specified ID
     @throws ArgumentNullException "tags" is null.
     */
    public static List<TiffDataType> filterTagsById(IGenericEnumerable<TiffDataType> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        List<TiffDataType> result = new List<TiffDataType>();
        Iterator<TiffDataType> iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TiffDataType tag = iterator.next();
                if (tag.getTagId() == tagId) {
                    result.addItem(tag);
                }
            }
        } finally {
            if (TypeConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

	/**
	 Returns byte tag with specified ID. If such tag does not exist in collection, creates new tag
			
	 @param tags Tag collection
	 @param tagId ID of the tag
	 @return Byte tag with specified ID
	 @throws ArgumentNullException "tags" is null.
	 */
	public static TiffByteType getOrAddByteTag(List<TiffDataType> tags, int tagId) {

		if (tags == null) {
			throw new ArgumentNullException("tags");
		}
		
		// Only a tag that is both a TiffByteType and has the ID matches; a tag with that ID but
		// another type is ignored and a second one is added.
		TiffByteType tag = findTag(TiffByteType.class, tags, tagId);

		if (tag != null) {
			return tag;
		}

		// The new tag is appended to the caller's list, so the list changes as a side effect.
		tag = new TiffByteType(tagId);
		tags.addItem(tag);
		return tag;
	}
	
	/**
	 Gets path resources from specified Image Metadata Path Tag value
	 
	 @param tag Image Metadata Path Tag
	 @return Collection of the path resources
	 @throws ArgumentNullException "tag" is null.
	 */
	public static List<PathResource> getResources(TiffDataType tag) {
		if (tag == null) {
			throw new ArgumentNullException("tag");
		}
		
		List<PathResource> resources = new List<PathResource>();
		// Non-path blocks are skipped here, but setResources keeps them when writing back.
		Iterator<ResourceBlock> iterator = getResourceBlocks(tag).iterator();
		try {
			while (iterator.hasNext()) {
				ResourceBlock block = iterator.next();
				if (PathResourceUtils.isPathResourceId(block.getId())) {
					resources.addItem(ResourceBlockConverter.toResource(block));
				}
			}
		} finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		
		return resources;
	}
	
	/**
	 Updates specified Image Metadata Path Tag value with blocks constructed from specified resources
	 
	 @param tag Image Metadata Path Tag
	 @param resources Collection of resources
	 @throws ArgumentNullException "tag" is null.
	 @throws ArgumentNullException "resources" is null.
	 */
	public static void setResources(TiffDataType tag, IGenericEnumerable<PathResource> resources) {
		if (tag == null) {
			throw new ArgumentNullException("tag");
		}
		
		if (resources == null) {
			throw new ArgumentNullException("resources");
		}
		
		// Existing non-path blocks are kept first and the new path blocks appended after them, so
		// earlier path blocks are fully replaced.
		List<ResourceBlock> blocks = PathResourceUtils.withoutPathBlocks(getResourceBlocks(tag));
		blocks.addRange(PathResourceUtils.toBlocks(resources));
		// The tag value is overwritten with the whole serialized block list, not merged.
		tag.setValue(ResourceBlockSerializer.toBytes(blocks));
	}
	
	/**
	 Gets tag from collection by specified type and ID
	 
	 @param tagClass Tag class
	 @param tags Tag collection
	 @param tagId Id of the tag to find
	 @return Tag from collection with specified type and ID
	 @throws ArgumentNullException "tags" is null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TiffDataType> T findTag(Class<T> tagClass, IGenericEnumerable<TiffDataType> tags, int tagId) {
		if (tags == null) {
			throw new ArgumentNullException("tags");
		}
		
		Iterator<TiffDataType> iterator = tags.iterator();
		try {
			while (iterator.hasNext()) {
				TiffDataType tag = iterator.next();
				if (!(TypeConverter.isInstanceOf(tag, tagClass)) || tag.getTagId() != tagId) {
					continue;
				}
				// Returns the first match; later tags with the same ID and type are never seen.
				return (T) tag;
			}
			
			return null;
		} finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
	
	/**
	 Gets resource blocks from specified Image Metadata Path Tag object
	 
	 @param tag Image Metadata Path Tag object
	 @return Collection of resource blocks
	 */
	private static List<ResourceBlock> getResourceBlocks(TiffDataType tag) {
		// A tag with no value yields an empty list, so reading or updating a fresh tag works
		// without special cases.
		if (tag.getValue() != null) {
			return ResourceBlockSerializer.fromBytes(TypeConverter.checkedCast(tag.getValue(), byte[].class));
		}
		
		return new List<ResourceBlock>();
	}
	
	private TiffTagUtils() {
	}
}
