package com.belvovio.metadata.internal.c.a.psd.internal.ki;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.C;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Q;

/**
 * Represents an image resource block.
 */
public class ImageResourceBlock {
	private final short blockId;
	private final String blockName;
	private final byte[] data;

	/**
	 * Initializes a new instance of the ImageResourceBlock class.
	 *
	 * @param id   Image resource block ID.
	 * @param name Image resource block name.
	 * @param data The data of this image resource block.
	 */
	public ImageResourceBlock(short id, String name, byte[] data) {
		// IDs must lie in 1000..10000 inclusive; anything else throws before the data is checked.
		if (id < 1000 || id > 10000) {
			throw new com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.c(
					C.a(new String[]{"Invalid id: ", Q.b(id)}));
		}

		// The name may be null here, but writing such a block fails in writePascalString.
		if (data == null) {
			throw new d("data");
		}

		this.blockId = id;
		this.data = data;
		this.blockName = name;
	}

	/**
	 * Gets the image resource block ID.
	 *
	 * @return Image resource block ID.
	 */
	public final short getId() {
		return blockId;
	}

	/**
	 * Gets the image resource block name.
	 *
	 * @return Image resource block name.
	 */
	public final String getName() {
		return blockName;
	}

	/**
	 * Gets the image resource content data.
	 *
	 * @return The data of this image resource block.
	 */
	public final byte[] getData() {
		// The stored array is returned as-is, so caller changes affect this block.
		return data;
	}
}
