package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Descriptor item holding a counted list. Its children are saved without their key names.
 */
public final class ListStructure extends OSTypeStructure
{
	/**
	 * Structure key value.
	 */
	public static final int STRUCTURE_KEY = 0x566c4c73; // 'VlLs' OSType

	/**
	 * The structures.
	 */
	private final List<OSTypeStructure> items;

	/**
	 * Initializes a new instance of the <see cref="ListStructure" /> class.
	 *
	 * @param keyClassName
	 *            Name of the key class.
	 */
	public ListStructure(ClassID keyClassName)
	{
		super(keyClassName);
		this.items = new List<OSTypeStructure>();
	}

	/**
	 * Creates the <see cref="ListStructure" /> with specified parameters.
	 *
	 * @param keyClassName
	 *            the name of the key class
	 * @param value
	 *            the value of the list OSType structure
	 * @return the created list OSType structure with specified parameters
	 */
	public static ListStructure create(ClassID keyClassName, OSTypeStructure[] value)
	{
		ListStructure list = new ListStructure(keyClassName);
		list.setTypes(value);
		return list;
	}

	/**
	 * Gets the key of the structure.
	 *
	 * @return the structure key
	 */
	@Override
	public int getKey()
	{
		return STRUCTURE_KEY;
	}

	/**
	 * Gets the items count.
	 *
	 * @return The items count.
	 */
	public int getItemsCount()
	{
		return this.items.size();
	}

	/**
	 * Gets the types.
	 *
	 * @return The OS type structures.
	 */
	public OSTypeStructure[] getTypes()
	{
		return this.items.toArray(new OSTypeStructure[0]);
	}

	/**
	 * Sets the types.
	 *
	 * @param value
	 *            The OS type structures.
	 */
	public void setTypes(OSTypeStructure[] value)
	{
		// A null array leaves the list empty rather than failing.
		this.items.clear();
		if (value != null)
			this.items.addRange(ArrayHelper.asEnumerable(value));
	}

	/**
	 * Gets the length of the structure.
	 *
	 * @return the length of the structure
	 */
	@Override
	public int getLength()
	{
		// The terms are 4 bytes plus the key name, the 4-byte key, and the 4-byte count. This does
		// not include getHeaderLength.
		int result = 4 + this.getKeyName().getClassName().length() + 4 +
					 4; // items count

		Iterator<OSTypeStructure> iterator = this.items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				OSTypeStructure item = iterator.next();
				// Each child's key name is subtracted because saveBody writes children without
				// their key names.
				result += item.getLength() - item.getKeyName().getLength();
			}
		}
		finally
		{
			// This disposes the iterator when it supports it, even if a length call throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return result;
	}

	/**
	 * Saves the structure without KeyName.
	 *
	 * @param stream
	 *            the output stream
	 */
	@Override
	protected void saveBody(StreamContainer stream)
	{
		stream.write(ByteConverter.getBytes(STRUCTURE_KEY));
		stream.write(ByteConverter.getBytes(this.getItemsCount()));
		OSTypeStructure[] types = this.getTypes();
		// Children are written without key names, matching the subtraction in getLength.
		for (int i = 0; i < types.length; i++)
			types[i].saveWithoutKeyName(stream);
	}
}
