package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class FillRuleCommand extends AbstractOperation {

	public static final String CODE = "FP";

	// fill rule
	private FillRule fillRule = FillRule.evenodd;

	// Ctor
	public FillRuleCommand()
	{
	}

	/**
	' * Parses FillRuleCommand object from line string.
	' */
	@Override
	public int parse(String line)
	{
		// Only the single character after the code is read. "FP12" reads 1, and a non-digit throws
		// NumberFormatException.
		if (line.length() > 2)
		{
			int fillRuleCode = Integer.parseInt(String.valueOf(line.charAt(2)));
			// A digit past the last constant of FillRule throws ArrayIndexOutOfBoundsException.
			fillRule = FillRule.copyValues()[fillRuleCode];
		}
		return 0;
	}

	/**
	' * Applies settings from the current command to composer state.
	' * 
	' * @param context
	' *            the composer context
	' */
	@Override
	public void apply(ComposerContext context)
	{
		context.getState().setFillRule(true, fillRule);
	}

	/**
	' * Serializes this command adding no prefix.<br/>
	' */
	@Override
	public String toString()
	{
		// The ordinal is written back, so reordering FillRule changes the output.
		return CODE + String.valueOf(fillRule.ordinal()) + ";";
	}

	@Override
	public String getCode()
	{
		return CODE;
	}

	/**
	 * Indicates rule for deciding which parts of the path are considered to be inside the path
	 * 
	 * @return the fillRule
	 */
	public FillRule getFillRule()
	{
		return fillRule;
	}

	/**
	 * Indicates rule for deciding which parts of the path are considered to be inside the path
	 * 
	 * @param fillRule
	 *            the fillRule to set
	 */
	public void setFillRule(FillRule fillRule)
	{
		this.fillRule = fillRule;
	}	
}
