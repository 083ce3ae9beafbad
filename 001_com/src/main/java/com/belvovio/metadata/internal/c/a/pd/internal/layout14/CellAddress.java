package com.belvovio.metadata.internal.c.a.pd.internal.layout14;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Cell key made of a row, a column and an anchor color; equality and hashing depend on all three.
 */
public class CellAddress
{
	public int row;

	public Color2 anchor = new Color2();

	/**
	 * Instantiates a cell address with the given row, column and anchor.
	 * 
	 * @param row -	Row number.
	 * @param col -	Column number.
	 * @param anchor -	Anchor, copied into this instance.
	 */
	public CellAddress(int row, int col, Color2 anchor)
	{

		this.row = row;
		this.column = col;
		// The anchor is copied, so later changes to the caller's Color2 do not alter this address.
		anchor.copyTo(this.anchor);
	}

	/**
	 * Returns a hash code for this instance.
	 */
	@Override
	public int hashCode()
	{

		// The hash comes from toString, which reads the row label, anchor value and column, so
		// equal addresses give equal hashes as long as those stay consistent with equals.
		return this.toString().hashCode();
	}

	/**
	 * Determines whether the specified object equals this instance.
	 * 
	 * @param obj -	object to compare with.
	 */
	@Override
	public boolean equals(Object obj)
	{

		if (obj == null)
		{

			return false;
		}
		if (obj == this)
		{

			return true;
		}
		if (obj instanceof CellAddress)
		{

			CellAddress ref = (CellAddress) obj;


			// The other anchor is boxed before the call to equals.
			return this.row == ref.row && this.anchor.equals(ValueConverter.box(ref.anchor)) && this.column == ref.column;

		}
		return false;
	}

	public int column;

	/**
	 * Returns row label.
	 * 
	 */
	private String rowLabel()
	{

		// Uses the row number itself, so any row gives a label for toString and hashCode.
		return String.valueOf(this.row);
	}

	/**
	 * Returns a String that represents this instance.
	 */
	@Override
	public String toString()
	{
		TextBuilder tbar = new TextBuilder();


		tbar.append('(');
		tbar.append(this.rowLabel());
		tbar.append(',');
		tbar.append(ValueFormatter.format(this.anchor.getValue()));
		tbar.append(',');
		tbar.append(this.column);
		tbar.append(')');


		return tbar.toString();
	}

}
