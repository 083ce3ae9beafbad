/*
 * Builds one glyph processor for each subtable of the current lookup and fills the inherited
 * processors array in subtable order. Only format 1 subtables that are Lookup1Table instances are
 * accepted; any other subtable stops the read with an exception.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;

/**
 * Reads lookup table.
 */
public class LookupTableBuilder extends LookupReader
{
	public LookupTableBuilder(ScalingAwareElement table, int format)
	{
		super(table, format);
	}

	@Override
	protected void readSubtables()
	{
		processors = new GlyphProcessor[lookup.getSubtables().size()];

		for (int index = 0; index < lookup.getSubtables().size(); index++)
		{
			// The format is checked before the cast, so an unknown format is reported by its
			// number rather than as a table mismatch.
			if (((LookupSubtable) lookup.getSubtables().get_Item(index)).getFormat() != 1)
			{
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", lookup.getLookupType(),
						((LookupSubtable) lookup.getSubtables().get_Item(index)).getFormat()));
			}

			Lookup1Table lookup1Table = TypeConverter.castTo(lookup.getSubtables().get_Item(index), Lookup1Table.class);

			if (lookup1Table == null)
			{
				throw new InvalidTableException(
						StringHelper.format("Incorrect table passed for lookup {0}", lookup.getLookupType()));
			}

			processors[index] = new Lookup1Processor(lookup1Table, lookup);
		}
	}
}
