/*
 * Reports kind 1 and maps the data's kind to a variant (1 gives 5, 2 gives 4, anything else 3).
 * Data property 2 supplies the index, or -1, which selects the owner's axis.
 */
package com.belvovio.metadata.internal.styles;

final class ArrowTypeInfo extends ArrowBase implements ArrowTarget
{
	@Override
	final int getKind()
	{
		return 1;
	}

	@Override
	final int getVariant()
	{
		switch (getData().getKind())
		{
			case 1:
				return 5;
			case 2:
				return 4;

			default:
				return 3;
		}
	}

	@Override
	public final int getIndex()
	{
		Object tag;
		if ((tag = getData().getProperty(2)) != null)
			return (Integer) tag;
		return -1;
	}

	@Override
	public final ChartAxis getTarget()
	{
		return getOwner().getAxis(getIndex());
	}
}
