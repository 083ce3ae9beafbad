/*
 * Parses the URL-list resource (id 1054): a signed 32-bit entry count, then entries each made of a
 * key, an id and a length-prefixed Unicode URL. The count is checked against the remaining bytes
 * before the keys, ids and urls arrays are sized to it. The entries are then read in order while a
 * running offset moves past each one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.UrlListResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;

public class UrlListLoader implements ResourceLoader {
	
	@Override
	public int getResourceId() {
		return 1054;
	}
	
	@Override
	public ImageResourceBlock load(byte[] b){
		UrlListResource blockInfo = new UrlListResource();
		
		int currentIndex = 4;
		// The count field takes the first 4 bytes, which is why reading starts at offset 4.
		blockInfo.setCount(BigEndianConverter.readInt32(b, 0));
		// Each entry occupies at least 8 bytes (key and id)
		if (blockInfo.getCount() > (b.length - currentIndex) / 8) {
			// With 20 bytes, (20 - 4) / 8 = 2, so a count of 3 or more is rejected.
			throw new ImageResourceException("The URL list resource data is corrupted.", blockInfo);
		}
		// A zero or negative count leaves the arrays unset, and the loop below does not run.
		if (blockInfo.getCount() > 0){
			blockInfo.setKeys(new int[blockInfo.getCount()]);
			blockInfo.setIds(new int[blockInfo.getCount()]);
			blockInfo.setUrls(new String[blockInfo.getCount()]);
		}

		// Each entry: 4-byte key, 4-byte id, then a length-prefixed Unicode string
		for (int i = 0; i < blockInfo.getCount(); i++){
			blockInfo.getKeys()[i] = BigEndianConverter.readInt32(b, currentIndex);
			currentIndex += 4;
			blockInfo.getIds()[i] = BigEndianConverter.readInt32(b, currentIndex);
			currentIndex += 4;
			blockInfo.getUrls()[i] = StreamStringHelper.readLengthPrefixedUnicodeAt(b, currentIndex);
			// The offset moves forward by pascalStringSize of the decoded URL, so the next entry
			// starts right after this string.
			currentIndex += StreamStringHelper.pascalStringSize(blockInfo.getUrls()[i]);
		}

		return blockInfo;
	}
}
