/*
 * Stores the four Latin1 bytes that name a layer name source and converts between them and the
 * LnsrResourceType codes through the static typeNames map. An instance can be built from a type
 * code, which is looked up in the map, or from raw bytes, which must be exactly four long.
 * getValue reverses the mapping by decoding the bytes and scanning the map. save writes the header
 * followed by the bytes unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Layer name source setting
 */
public class LnsrResource extends LayerResource {

	public static final int TYPE_TOOL_KEY = 1819177842;

	/**
	 * Data
	 */
	private byte[] data;

	/**
	 * Maps each of the four non-Unknown type codes to its four-character name; getValue searches
	 * this map from name to code.
	 */
	private static final Dictionary<Integer, String> typeNames;

	static {
		Dictionary<Integer, String> d = new Dictionary<Integer, String>();
		d.addItem(LnsrResourceType.Rend, "rend");
		d.addItem(LnsrResourceType.Cont, "cont");
		d.addItem(LnsrResourceType.Bgnd, "bgnd");
		d.addItem(LnsrResourceType.Layr, "layr");
		typeNames = d;
	}

	/**
	 * Initializes new instance of the {@link LnsrResource}.
	 * @param type Layer name source
	 */
	public LnsrResource(int type) {
		// Unknown has no entry in typeNames, so it is rejected before the lookup.
		if (type == LnsrResourceType.Unknown) {
			throw new PsdImageArgumentException("You can not create lnsr with Unknown type value");
		}
		this.data = EncodingFactory.getEncoding("Latin1").getBytes(typeNames.get_Item(type));
	}

	/**
	 * Initializes new instance of the {@link LnsrResource}.
	 * @param bytes Data
	 */
	public LnsrResource(byte[] bytes) {
		// Only the length is checked here, not the contents; bytes that match no name read back as
		// Unknown from getValue.
		if (bytes.length != 4) {
			throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid lnsr Resource value");
		}

		this.data = bytes;
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getKey() {
		return TYPE_TOOL_KEY;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getValue() {
		// The whole array is decoded, so every byte counts in the name comparison.
		String name = EncodingFactory.getEncoding("Latin1").getString(this.data, 0, this.data.length);
		Iterator iterator = typeNames.iterator();
		try {
			// A linear scan over the map entries compares names, and the first equal value decides
			// the code returned.
			while (iterator.hasNext()) {
				KeyValuePair key = (KeyValuePair) iterator.next();
				if (StringUtils.equals((String) key.getValue(), name)) {
					return (Integer) key.getKey();
				}
			}
		}
		finally {
			// This runs on both the return path and the fall-through path and disposes the
			// iterator when it implements Disposable.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return LnsrResourceType.Unknown;
	}

	@Override
	public int getLength() {
		int length = 0;
		if (this.data != null) {
			length += this.data.length;
		}
		// No padding is added, and both constructors yield 4 bytes: names in typeNames are four
		// characters and raw input must be exactly four.
		return length;
	}

	@Override
	public int getPsdVersion() {
		return 6;
	}

	@Override
	public void save(StreamContainer container, int psdVersion) {
		writeHeader(container);
		container.write(this.data);
	}
}
