package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffutils;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pathresources.PathResource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.resourceblocks.ResourceBlock;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

/**
 Utility methods for working with path resources
 */
public final class PathResourceUtils {
	/**
	 * IDs 2000 to 2997 plus 2999 count as path blocks; 2998 is excluded, so it is kept as an
	 * ordinary block.
	 */
	private static final short PATH_START = (short) 2000;
	private static final short PATH_END = (short) 2997;
	private static final short PATH_TERMINATOR = (short) 2999;
	
	private PathResourceUtils() {
	}
	
	/**
	 Checks if specified ID belongs to path resource block
	 
	 @param id Resource ID
	 @return True if resource ID is valid for path block; otherwise, false
	 */
	public static boolean isPathResourceId(short id) {
		return (id >= PATH_START && id <= PATH_END) || id == PATH_TERMINATOR;
	}
	
	/**
	 Checks if specified resource ID identifies named path resource block
	 
	 @param id Resource ID to check
	 @return True if specified resource ID identifies named path resource block; otherwise, false
	 */
	public static boolean isPathTerminator(short id) {
		// Only ID 2999 is treated as the named block; toResource and toBlock rely on this to
		// choose the name-only format.
		return id == PATH_TERMINATOR;
	}
	
	/**
	 Creates collection of resource blocks from specified path resources
	 
	 @param resources Collection of resources
	 @return Collection of resource blocks
	 @throws ArgumentNullException "resources" is null.
	 */
	public static List<ResourceBlock> toBlocks(IGenericEnumerable<PathResource> resources) {
		if (resources == null) {
			throw new ArgumentNullException("resources");
		}
		
		List<ResourceBlock> blocks = new List<ResourceBlock>();
		Iterator<PathResource> iterator = resources.iterator();
		// The iterator is disposed in finally, so it is released even when a conversion throws
		// halfway through.
		try {
			while (iterator.hasNext()) {
				blocks.addItem(ResourceBlockConverter.toBlock(iterator.next()));
			}
		} finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		
		return blocks;
	}
	
	/**
	 Creates new collection containing blocks rejecting path resources
	 
	 @param blocks Collection of resource blocks
	 @return Collection of resource blocks excluding path blocks
	 @throws ArgumentNullException "blocks" is null.
	 */
	public static List<ResourceBlock> withoutPathBlocks(IGenericEnumerable<ResourceBlock> blocks) {
		// Input order is kept; only blocks whose ID passes isPathResourceId are dropped.
		if (blocks == null) {
			throw new ArgumentNullException("blocks");
		}
		
		List<ResourceBlock> result = new List<ResourceBlock>();
		Iterator<ResourceBlock> iterator = blocks.iterator();
		try {
			while (iterator.hasNext()) {
				ResourceBlock block = iterator.next();
				if (!isPathResourceId(block.getId())) {
					result.addItem(block);
				}
			}
		} finally {
			if (TypeConverter.isOfType(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		
		return result;
	}
}
