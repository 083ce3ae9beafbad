/*
 * Stores one frame of arguments for an ElementRule: parallel arrays of string names and their
 * parsed values, plus the index of the rule it belongs to. initFromIndex or initDefaults fill both
 * arrays from the rule's TypeTag types and write the identifier slot into the rule's shared index
 * field, which findIndex then returns. matchesRule resolves that slot through resolveValue and
 * compares it with a local or web entry held by the registry.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.shared.system.RasterImage2;
import com.belvovio.metadata.internal.colors.shared.system.ShapeLookup;
import com.belvovio.metadata.internal.colors.shared.system.StringUtil;

class ArgumentFrame
{
	int			index;
	String[]	names;
	Object[]	values;

	public ArgumentFrame()
	{
	}

	public ArgumentFrame(int index)
	{
		this.index = index;
	}

	void copyFrom(ArgumentFrame source, CopyContext context)
	{
		// The arrays are assigned by reference, so both frames share them and a write into an
		// element shows in both; the context is not used.
		this.index = source.index;
		this.names = source.names;
		this.values = source.values;
	}

	boolean sameContent(ArgumentFrame other)
	{
		// Only index and names are compared, values are ignored, and both names arrays must be
		// non-null.
		if (index != other.index || other.names.length != names.length)
			return false;
		for (int i = 0; i < names.length; i++)
			if (!StringUtil.areEqual(names[i], other.names[i]))
				return false;
		return true;
	}

	boolean matchesRule(TypedValue value, int ruleIndex, RuleRegistry registry)
	{
		if (index != ruleIndex)
			return false;
		switch (value.getType())
		{
			case 0:
				int localId = ((Integer)resolveValue(0, ruleIndex, registry)).intValue();
				return registry.getLocalEntryTable().lookup(localId) == ShapeLookup.cast(value, LocalEntry.class).id;
			case 1:
				// For type 1 the resolved integer is a position in the registry's web entry list,
				// and a match needs both kind and address to be equal.
				int webIndex = ((Integer)resolveValue(1, ruleIndex, registry)).intValue();
				WebEntry stored = (WebEntry)registry.getWebEntries().get(webIndex);
				WebEntry expected = ShapeLookup.cast(value, WebEntry.class);
				return (stored.kind == expected.kind && StringUtil.areEqual(stored.address, expected.address));
		}
		return false;
	}

	Object resolveValue(int type, int ruleIndex, RuleRegistry registry)
	{
		ElementRule rule = (ElementRule)registry.getRules().get(ruleIndex);
		int slot = rule.findIndex(type);
		// Values are parsed from their names only when none are cached yet
		if (this.values == null)
		{
			this.values = new Object[this.names.length];
			this.values[slot] = RasterImage2.parse(this.names[slot]);
		}
		return this.values[slot];
	}

	void initFromIndex(int value, ElementRule rule)
	{
		this.names = new String[rule.getEntries().size()];
		this.values = new Object[rule.getEntries().size()];
		for (int i = 0; i < this.names.length; i++)
		{
			switch (((TypeTag)rule.getEntries().get(i)).type)
			{
				case 0:
					this.names[i] = RasterImage2.format(value);
					this.values[i] = Integer.valueOf(value);
					rule.index = i;
					break;
				case 2:
					this.names[i] = "5";
					this.values[i] = Integer.valueOf(5);
					break;
			}
		}
	}

	/**
	 * Example: with entries typed 1, 2, 4 and 5 and value 7, names become the formatted 7, "5",
	 * "0" and "0", and rule.index is set to 0; initFromIndex instead leaves types other than 0 and
	 * 2 null.
	 */
	void initDefaults(int value, ElementRule rule)
	{
		this.names = new String[rule.getEntries().size()];
		this.values = new Object[rule.getEntries().size()];
		for (int i = 0; i < this.names.length; i++)
		{
			switch (((TypeTag)rule.getEntries().get(i)).type)
			{
				case 1:
					this.names[i] = RasterImage2.format(value);
					this.values[i] = Integer.valueOf(value);
					rule.index = i;
					break;
				case 2:
					this.names[i] = "5";
					this.values[i] = Integer.valueOf(5);
					break;
				default:
					this.names[i] = "0";
					this.values[i] = Integer.valueOf(0);
			}
		}
	}
}
