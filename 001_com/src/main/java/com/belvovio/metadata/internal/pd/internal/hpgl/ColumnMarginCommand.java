/*
 * Turns a command line with a two-letter code and up to two integer arguments into a pair of
 * column values, then sets one column margin in the composer state. parse fills the fields and
 * marks the command parsed, apply reads them into the context, and toString rebuilds the command
 * text from the same fields, so values changed through the setters show up in both.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import java.util.StringTokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class ColumnMarginCommand extends AbstractOperation {

	public static final String CODE = "MC";
	/**
	 * Marks a column value that parse did not supply; a parsed argument of -1 cannot be told apart
	 * from it.
	 */
	public static final int UNSET = -1;

	private int firstColumn;
	private int secondColumn;

	public ColumnMarginCommand()
	{
		this.firstColumn = UNSET;
		this.secondColumn = UNSET;
	}

	@Override
	public int parse(String line)
	{
		// Skips the two code characters; a line holding only the code leaves both values UNSET and
		// parsed false.
		if (line.length() > 2)
		{
			StringTokenizer tokenizer = new StringTokenizer(line.substring(2), ", +");

			// A non-numeric first token throws NumberFormatException, and a line such as "MC,"
			// yields no tokens, so nextToken throws NoSuchElementException.
			this.firstColumn = Integer.parseInt(tokenizer.nextToken());

			if (tokenizer.hasMoreTokens())
			{
				this.secondColumn = Integer.parseInt(tokenizer.nextToken());
			}

			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext context)
	{
		// The margin comes from the second value only when both are given and the first is neither
		// 0 nor UNSET: "MC1,300" sets 300, while "MC0,300" and "MC1" both set 252.
		if (this.firstColumn == 0 || this.firstColumn == UNSET)
		{
			context.getState().setColumnMargin(252);
		}
		else
		{
			if (this.secondColumn == UNSET)
			{
				context.getState().setColumnMargin(252);
			}
			else
			{
				context.getState().setColumnMargin(this.secondColumn);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(CODE);

		// An unparsed command serializes as just "MC;".
		if (this.parsed)
		{
			if (this.firstColumn != UNSET)
			{
				sb.append(this.firstColumn);
			}

			if (this.secondColumn != UNSET)
			{
				sb.append(',');
				sb.append(this.secondColumn);
			}
		}

		sb.append(';');
		return sb.toString();
	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	' * Gets the firstColumn property value.
	' * 
	' * @return The {@int} value.
	' */
	public int getFirstColumn()
	{
		return firstColumn;
	}

	/**
	' * Sets the firstColumn property value.
	' * 
	' * @param firstColumn
	' *            The {@int} value.
	' */
	public void setFirstColumn(int firstColumn)
	{
		this.firstColumn = firstColumn;
	}

	/**
	' * Gets the secondColumn property value.
	' * 
	' * @return The {@float} value.
	' */
	public float getSecondColumn()
	{
		return secondColumn;
	}

	/**
	' * Sets the secondColumn property value.
	' * 
	' * @param secondColumn
	' *            The {@int} value.
	' */
	public void setSecondColumn(int secondColumn)
	{
		this.secondColumn = secondColumn;
	}
}
