/*
 * Prepares and orders the entries of a NodeSorter: setNodeValue turns each raw value into the tag
 * that gets compared, and compare ranks two such tags. A string becomes a preset ordinal when its
 * text is found in presetIndexes, a number when useLookup is on and the text parses, and otherwise
 * stays a string with a sort key built from the shared string comparer. Values of different kinds
 * are ordered by their type code. A non-identical empty right-hand value always ranks after the
 * left one, in either direction.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;
import com.belvovio.metadata.internal.security.streams.Diagnostics;

class NodeOrderComparer extends NodeSorter
{
	/**
	 * Supplies the context for number parsing and, through sharedState, the string comparer used
	 * both to build sort keys and as the fallback comparison.
	 */
	private final EvalContext treeContext;
	private final boolean ignoreCase;
	private final boolean useLookup;
	/**
	 * Maps exact string text to a fixed ordinal and is checked before number parsing; the raw text
	 * is the key, so ignoreCase does not apply to this lookup.
	 */
	private final HashMap presetIndexes;

	NodeOrderComparer(FlaggedValue[] values, boolean descending, EvalContext treeContext, boolean ignoreCase, boolean useLookup, HashMap presetIndexes)
	{
		super(values, descending);
		this.treeContext = treeContext;
		this.ignoreCase = ignoreCase;
		this.useLookup = useLookup;
		this.presetIndexes = presetIndexes;
	}

	@Override
	void setNodeValue(Object obj, int index)
	{
		Value val = (Value) obj;
		if (val.isString())
		{
			// Every string value is flagged, even one that ends up tagged as an ordinal or a
			// number; non-strings are flagged only when they are not empty.
			nodes[index].setFlag();
			StringValue sv = (StringValue) val;
			if (presetIndexes != null && presetIndexes.containsKey(sv.getText()))
			{
				nodes[index].tag = new OrdinalNode((Integer) presetIndexes.get(sv.getText()));
				return;
			}
			if (useLookup)
			{
				NumberValue nv = ValueResolver.parseNumber(sv.getText(), treeContext);
				if (nv != null)
				{
					nodes[index].tag = nv;
					return;
				}
			}
			nodes[index].tag = obj;
			// Building the key here lets compare use the precomputed key instead of calling the
			// comparer on every pair.
			sv.buildSortKey(treeContext.sharedState.stringComparer, ignoreCase);
			return;
		}
		else
		{
			nodes[index].tag = obj;
			if (!val.isEmpty())
			{
				nodes[index].setFlag();
			}
		}
	}

	@Override
	public int compare(Object a, Object b)
	{
		Value aVal = (Value) a;
		Value bVal = (Value) b;
		// Identical tags are equal; otherwise an empty right operand puts the left one first
		// whatever the direction, so these empties end up after the others.
		if (aVal == bVal)
		{
			return 0;
		}
		else if (bVal.isEmpty())
		{
			return -1;
		}
		switch (aVal.getType())
		{
			// preset ordinal entries
			case 0:
				if (bVal.getType() == 0)
				{
					if (descending)
					{
						// Ordinals compare by subtraction: 2 against 5 gives -3 ascending and 3
						// descending.
						return ((OrdinalNode) bVal).getValue() - ((OrdinalNode) aVal).getValue();
					}
					return ((OrdinalNode) aVal).getValue() - ((OrdinalNode) bVal).getValue();
				}
				// An ordinal against any other non-empty kind comes first ascending and last
				// descending.
				return descending ? 1 : -1;
			case 1:
				if (!bVal.isNumber())
				{
					// Mixed kinds order by type code: ascending, a number (1) against a string (2)
					// gives 1 - 2 = -1, so numbers precede strings; descending flips the sign.
					return descending ? bVal.getType() - 1 : 1 - bVal.getType();
				}
				else
				{
					int compNum = NumberComparisonBase.compare(((NumberValue) aVal).getNumber(), ((NumberValue) bVal).getNumber());
					if (compNum == 0)
					{
						return 0;
					}
					return descending ? -compNum : compNum;
				}
			case 2:
			{
				if (!bVal.isString())
				{
					return descending ? bVal.getType() - 2 : 2 - bVal.getType();
				}
				StringValue aS = (StringValue) aVal;
				StringValue bS = (StringValue) bVal;
				int compNum;
				// Sort keys exist only for strings prepared by setNodeValue; if either key is
				// missing, both texts go straight to the comparer with the same case rule.
				if (aS.getSortKey() != null && bS.getSortKey() != null)
				{
					compNum = aS.getSortKey().compareTo(bS.getSortKey());
				}
				else
				{
					compNum = treeContext.sharedState.stringComparer.compare(aS.getText(), bS.getText(), ignoreCase);
				}
				if (compNum == 0)
				{
					return 0;
				}
				return descending ? -compNum : compNum;
			}
			case 3:
			{
				if (!bVal.isBoolean())
				{
					return descending ? bVal.getType() - 3 : 3 - bVal.getType();
				}
				boolean value = ((BooleanValue) aVal).booleanValue();
				if (value == ((BooleanValue) bVal).booleanValue())
				{
					return 0;
				}
				// Ascending puts false before true: with value true and descending false the
				// result is 1; descending reverses this.
				return descending == value ? -1 : 1;
			}
			case 4:
				// All values of kind 4 tie with each other.
				if (bVal.isError())
				{
					return 0;
				}
				return descending ? bVal.getType() - 4 : 4 - bVal.getType();
			case 5:
				// Kind 5 ranks after its partner regardless of direction.
				return 1;
			default:
				if (Diagnostics.isEnabled())
				{
					Diagnostics.report("Unsupported node type to compare: " + aVal.getType());
				}
				return 1;
		}
	}

	/**
	 * Tag for a string found in presetIndexes: a one-by-one range whose cells and object value are
	 * all blank, carrying only the ordinal that compare subtracts.
	 */
	private class OrdinalNode extends FormatContext2
	{
		private final int value;

		OrdinalNode(int value)
		{
			this.value = value;
		}

		int getValue()
		{
			return value;
		}

		@Override
		public Object getObjectValue()
		{
			return Blank.VALUE;
		}

		@Override
		public int getRowCount()
		{
			return 1;
		}

		@Override
		public int getColumnCount()
		{
			return 1;
		}

		@Override
		public Value getFirstValue()
		{
			return Blank.VALUE;
		}

		@Override
		public Value getCell(int i, int j)
		{
			return Blank.VALUE;
		}

		@Override
		public FormatContext2 getRange(int i, int j, int w, int h)
		{
			return this;
		}

		@Override
		Object getCellValue(int i, int j, EvalContext targetContext)
		{
			return null;
		}

		@Override
		void appendCell(int i, int j, StringBuilder sb, FormulaStringBuilder evaluator)
		{

		}

		@Override
		protected Object buildArray(ArrayVisitor visitor)
		{
			visitor.start(1);
			visitor.setItem(0, 1, 1);
			return visitor.getResult();
		}
	}
}
