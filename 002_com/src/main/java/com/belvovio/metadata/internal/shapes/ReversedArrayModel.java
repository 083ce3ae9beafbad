/*
 * Presents a NodeSequence in reverse order by mapping index i to lastIndex - i: with size 5, index
 * 0 reads inner element 4. lastIndex is fixed at construction, so the mapping stays right only
 * while the inner size does not change. Slicing, copying and reading reverse the inner results,
 * and every concat variant throws FormulaException with code 5.
 */
package com.belvovio.metadata.internal.shapes;

class ReversedArrayModel implements NodeSequence
{
	private final NodeSequence inner;
	private final int lastIndex;
   
	ReversedArrayModel(NodeSequence inner)
	{
		this.inner = inner;
		this.lastIndex = inner.size() - 1;
	}

	@Override
	public int getKind()
	{
		return inner.getKind();
	}

	@Override
	public int size()
	{
		return inner.size();
	}

	@Override
	public boolean matchesAt(int index, Value value)
	{
		return inner.matchesAt(lastIndex - index, value);
	}

	@Override
	public NodeSequence concatSequence(int start, int length, NodeSequence other, int offset,
		int fill, boolean compact)
	{
		throw new FormulaException(5, "Invalid inner model of Array");
	}

	@Override
	public NodeSequence concat(int start, int length, Value[] values, int offset, int fill,
		boolean compact)
	{
		throw new FormulaException(5, "Invalid inner model of Array");
	}

	@Override
	public NodeSequence concatElement(int start, int length, Value value, int fill, boolean compact)
	{
		throw new FormulaException(5, "Invalid inner model of Array");
	}

	@Override
	public NodeSequence slice(int start, int length)
	{
		// Example: size 5, start 1, length 2 covers reversed positions 1 and 2, which are inner 3
		// and 2. The inner slice starts at 4 - 1 - 2 + 1 = 2 with length 2, and wrapping it
		// reversed gives inner 3 then 2.
		return new ReversedArrayModel(inner.slice(lastIndex - start - length + 1, length));
	}

	@Override
	public Value getElement(int index)
	{
		return inner.getElement(lastIndex - index);
	}
   
	@Override
	public Object getValue(int index, EvalContext context)
	{
		return inner.getValue(lastIndex - index, context);
	}

	@Override
	public void appendTo(int index, StringBuilder store, FormatSettings info)
	{
		inner.appendTo(lastIndex - index, store, info);
	}
   
	@Override
	public void copyTo(int start, Value[] store, int offset, int length)
	{
		// Copies the same inner block in inner order, then reverses store[offset .. offset +
		// length) in place. For length 3 only the outer pair swaps and the middle stays.
		inner.copyTo((lastIndex - start - length + 1), store, offset, length);
		if (length > 1)
		{
			for (int i = 0; i < (length / 2); ++i)
			{
				Value temp = store[offset + i];
				store[offset + i] = store[offset + length - i - 1];
				store[offset + length - i - 1] = temp;
			}
		}
	}

	@Override
	public Value readInto(int start, double[] store, int offset, int length, EvalContext context,
		CopyContext options)
	{
		Value error = inner.readInto((lastIndex - start - length + 1), store, offset, length,
					context, options);

		if (error.isError())
			return error;

		// A number result is taken as the count actually written, and any other non-error result
		// means all length entries. Only that many entries are reversed, and the inner result is
		// returned as it is.
		int actualLength = error.isNumber() ? ((NumberValue) error).getInt() : length;
		if (actualLength > 1)
		{
			for (int i = 0; i < (actualLength / 2); ++i)
			{
				double temp = store[offset + i];
				store[offset + i] = store[offset + actualLength - i - 1];
				store[offset + actualLength - i - 1] = temp;
			}
		}

		return error;
	}
}
