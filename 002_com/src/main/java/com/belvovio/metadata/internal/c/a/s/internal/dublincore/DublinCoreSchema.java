/*
 * Stores Dublin Core properties as XMP nodes under the "dc" prefix and sends two keys to array
 * forms before the generic path.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dublincore;

import com.belvovio.metadata.internal.core.engine.common.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.engine.common.internal.xmp.XmpArray;
import com.belvovio.metadata.internal.core.engine.common.internal.xmp.XmpNode;
import com.belvovio.metadata.internal.core.engine.common.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.core.engine.common.ms.System.StringHelper;

/// <summary>
/// Represents DublinCoreSchema class.
/// </summary>
public final class DublinCoreSchema extends XmpNode
{	
	private static final AttributeNameTable SPECIAL_KEYS = new AttributeNameTable("dc:contributor", "dc:date");
	
	/// <summary>
	/// Initializes a new instance of the <see cref = "DublinCoreSchema" /> class.
	/// </summary>
	public DublinCoreSchema()
	{
		super("dc", "http://purl.org/dc/elements/1.1/");
	}

	/// <summary>
	/// Sets the value.
	/// This will override the value of any existing node with the same name.
	/// </summary>
	/// <param name="key">The key.</param>
	/// <param name="value">The value.</param>
	/// <exception cref="ArgumentNullException">DublinCore property could not be null;property</exception>
	@Override
	public void setValue(String key, String value)
	{
		// An empty key is rejected as well as a null one, and both throw ArgumentNullException.
		if (StringHelper.isNullOrEmpty(key))
		{
			throw new ArgumentNullException("key", "DublinCore property could not be null");
		}

		// The cases follow the order of SPECIAL_KEYS. Index 0 is "dc:contributor", which gets a
		// new one-item XmpArray added as its node. Index 1 is "dc:date", which goes through
		// setArrayValue. Any other key matches no case and falls through to the base setter.
		switch (SPECIAL_KEYS.indexOf(key))
		{
			case 0:
			{
				this.addNode(key, new XmpArray(0, new String[] { value }));
				break;
			}

			case 1:
			{
				this.setArrayValue(key, value);
				break;
			}

			default:
			{
				super.setValue(key, value);
				break;
			}
		}
	}
}
