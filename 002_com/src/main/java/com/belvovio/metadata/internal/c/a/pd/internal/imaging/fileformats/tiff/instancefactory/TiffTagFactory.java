package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.instancefactory;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.AsciiTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.SRationalTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.SShortTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.ShortTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.UndefinedTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.ByteTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.DoubleTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.FloatTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.IfdTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.LongTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.RationalTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.SByteTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagcreators.SLongTagCreator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;

/// <summary>
/// Creates instances of <see cref="TiffDataType" /> objects related to TIFF tags.
/// </summary>
public final class TiffTagFactory
{
	/// <summary>
	/// Dictionary of different tag creators.
	/// </summary>
	private static final Dictionary<Integer, ITiffTagCreator> creators = new Dictionary<Integer, ITiffTagCreator>();

	/**
	 * The map is filled once when the class loads and only read afterwards; each key must equal
	 * the getTagType() of the type its creator builds, so a read tag and its rewrite keep the same
	 * field type code.
	 */
	static
	{
		// Keys are TIFF field type codes.
		creators.set_Item(2, new AsciiTagCreator());
		// Codes 1 to 13 are all registered, so any field type code outside that range falls
		// through to null in createInstance.
		creators.set_Item(1, new ByteTagCreator());
		creators.set_Item(12, new DoubleTagCreator());
		creators.set_Item(11, new FloatTagCreator());
		creators.set_Item(4, new LongTagCreator());
		creators.set_Item(5, new RationalTagCreator());
		creators.set_Item(6, new SByteTagCreator());
		creators.set_Item(3, new ShortTagCreator());
		creators.set_Item(9, new SLongTagCreator());
		creators.set_Item(10, new SRationalTagCreator());
		creators.set_Item(8, new SShortTagCreator());
		creators.set_Item(7, new UndefinedTagCreator());
		creators.set_Item(13, new IfdTagCreator());
	}

	/// <summary>
	/// Creates instance of <see cref="TiffDataType" /> object with specified tag id.
	/// If tag type is not recognized, <see langword="null" /> is returned.
	/// </summary>
	/// <param name="tagType">Tag type.</param>
	/// <param name="tagId">Tag id.</param>
	/// <returns>Created <see cref="TiffDataType" /> object,
	/// or <see langword="null" />.</returns>
	public static TiffDataType createInstance(int tagType, int tagId)
	{
		// An unknown type code yields null rather than an exception, so callers must check the
		// result before using it, for example to skip a tag they cannot decode.
		return creators.containsKey(tagType) ? creators.get_Item(tagType).createInstance(tagId) : null;
	}

	/// <summary>
	/// Prevents a default instance of the <see cref="TiffTagFactory" /> class from being created.
	/// </summary>
	private TiffTagFactory()
	{
	}
}
