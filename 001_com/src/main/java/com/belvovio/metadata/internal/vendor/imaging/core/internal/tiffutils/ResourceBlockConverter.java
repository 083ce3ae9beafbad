package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffutils;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pathresources.PathDataSerializer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pathresources.PathResource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.resourceblocks.ResourceBlock;
import java.nio.charset.StandardCharsets;

/**
 Converts between resource blocks and path resources
 */
public final class ResourceBlockConverter {

	/**
	 Converts specified resource block to the resource object
	 
	 @param block Resource block object
	 @return Resource object
	 @throws ArgumentNullException "block" is null.
	 */
	public static PathResource toResource(ResourceBlock block) {
		if (block == null) {
			throw new ArgumentNullException("block");
		}
		
		return PathResourceUtils.isPathTerminator(block.getId()) ? toNamedResource(block) : toPlainResource(block);
	}
	
	/**
	 Converts specified resource object to the resource block object
	 
	 @param pathResource Resource object
	 @return  Resource block object
	 @throws ArgumentNullException "pathResource" is null.
	 */
	public static ResourceBlock toBlock(PathResource pathResource) {
		if (pathResource == null) {
			throw new ArgumentNullException("pathResource");
		}
		
		return PathResourceUtils.isPathTerminator(pathResource.getBlockId()) ? toNamedBlock(pathResource) : toPlainBlock(pathResource);
	}
	
	private static PathResource toNamedResource(ResourceBlock block) {
		// First byte holds the length of the name that follows
		byte length = block.getData()[0];
		String name = CodePageEncoding.getUtf8Instance().getString(block.getData(), 1, length & 255);
		PathResource namedResource = new PathResource();
		namedResource.setBlockId(block.getId());
		namedResource.setName(name);
		return namedResource;
	}
	
	private static PathResource toPlainResource(ResourceBlock block) {
		PathResource plainResource = new PathResource();
		plainResource.setBlockId(block.getId());
		plainResource.setName(block.getName());
		plainResource.setRecords(PathDataSerializer.fromBytes(block.getData()));
		return plainResource;
	}
	
	private static ResourceBlock toNamedBlock(PathResource resource) {
		// The cast keeps only the low 8 bits, so a name longer than 255 UTF-8 bytes is stored with
		// a wrapped length.
		byte length = (byte) CodePageEncoding.getUtf8Instance().getByteCount(resource.getName());
		// The array holds the length byte, the name, and extra zero bytes after it.
		byte[] value = new byte[(length & 255) + TypeConverter.sizeOfTypeCode(6) + 6];
		value[0] = length;
		byte[] nameBytes = resource.getName().getBytes(StandardCharsets.UTF_8);
		System.arraycopy(nameBytes, 0, value, TypeConverter.sizeOfTypeCode(6), length & 255);
		// Named blocks always get an empty block name; the resource name is stored in the data
		// instead.
		return new ResourceBlock(resource.getBlockId(), StringHelper.EMPTY, value);
	}
	
	private static ResourceBlock toPlainBlock(PathResource resource) {
		// Plain blocks keep their name and serialize the path records as the data.
		return new ResourceBlock(resource.getBlockId(), resource.getName(), PathDataSerializer.toBytes(resource.getRecords()));
	}

    private ResourceBlockConverter() {
    }
}
