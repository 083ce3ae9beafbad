/*
 * Reads a header and then either the lower or the upper long table, as chosen at construction,
 * through the base class's reader, and turns that table into a Matrix.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class LongMatrixSource extends MatrixSourceBase
{
	private boolean __lower;
	private long[][] __table;

	public LongMatrixSource(boolean lower)
	{
		__lower = lower;
	}

	@Override
	protected final void loadTable() throws Exception
	{
		getReader().readHeader();
		__table = __lower ? getReader().readLowerTable() : getReader().readUpperTable();
	}

	@Override
	public final Matrix toMatrix()
	{
		return TypeCaster.toMatrix(__table, true);
	}

	@Override
	public final boolean isEmpty()
	{
		// This relies on loadTable having run first, because that is the only place the table is
		// assigned.
		return __table.length == 0;
	}
}
