/*
 * Recognises a tagged descriptor resource and parses it into a BlobFunction. The layout is a
 * length at offset 8, a descriptor version at offset 12 that must be 16, then a key, a name, an
 * item count and the items. matches compares only the eight-byte prefix. load seeks absolutely, so
 * it works whatever matches consumed, and it ends positioned after the data.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class CgEdResourceLoader implements ResourceHandler
{


	@Override
	public final boolean matches(StreamContainer stream, int resourceId)
	{
		
        boolean signCorrect = false;
        byte[] sig = new byte[8];
        // With fewer than eight bytes read, the method returns false without comparing.
        if (stream.read(sig) == 8)
        {
            int signature = ByteConverter.readInt32(sig, 0);
            int resourceType = ByteConverter.readInt32(sig, 4);
            // "8BIM" signature and "CgEd" key
            signCorrect = (signature == 943868237) && (1130841444 == resourceType);
        }
        return signCorrect;
	}
	
	@Override
	public final ImageResource load(StreamContainer stream, int resourceId)
	{
		stream.seek(8, 0); // Skip header and resource type
		// we don't know what type of data stored in this resource
		// all we know that resource length described by int32 value
		// which stored in 4 bytes after resource id.
		int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);
		long startPosition = stream.getPosition();
		// The data is buffered only to measure the block; parsing resumes from offset 12 after the
		// next seek. Example: a length of 24 gives an end position of 12 + 24 = 36.
		byte[] cgedData = PsdIoHelper.readBytes(stream, dataLength);
		// next 4 bytes describes descriptor format version.
		stream.seek(12, 0); // Skip header, resource type tag and length.
		ResourceName name = null;
		// move the reader over the descriptor version but stay still in the psd stream
		int version = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);

		// check descriptor version
		if (version != 16)
		{
			// Versions other than 16 are rejected before the key or items are read.
			throw new PsdImageException("Wrong descriptor version specified for CgEd resource");
		}

		BlobFunction cgedBlobs = new BlobFunction();
		
		String keyName[] = {null};
		ResourceName resourceName [] = {name};
		// The blob function is passed in a one-element array. readCgEdFields only adds items to
		// that element, so reading it back after the call yields the same instance.
		BlobFunction[] newBlobFunction = {cgedBlobs};
		
		readCgEdFields(stream, keyName, resourceName, newBlobFunction);
		cgedBlobs = newBlobFunction[0];
		// Move to the end of the resource data.
		stream.seek(startPosition + cgedData.length, 0);
		return cgedBlobs;
	}
	
	/**
	 * Reads the key block, the length-prefixed name and a 32-bit count, then that many descriptor
	 * items, appending each to the array's element in order. A count of zero or below adds
	 * nothing.
	 */
	private static void readCgEdFields(StreamContainer stream, String[] cgedKeyId, ResourceName[] name, BlobFunction[] cgedBlobs)
    {
    	//Read key signature and name
    	cgedKeyId[0] = PsdIoHelper.readUtf16BlockSwapped(stream);
    	name[0] = new ResourceName(PsdIoHelper.readLengthPrefixedBlock(stream));
		
    	final int count = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);
    	
    	// loop through the fields
		
    	for (int i= 0; i < count; i++)
    	{
    		// Here items are read from the underlying stream object directly rather than from an
    		// InputStream view of it, as the other descriptor loaders do.
    		DescriptorItem descItem = TaggedBlockReader.read(stream.getStream());
			cgedBlobs[0].addItem(descItem);
    	}
	}
}
