/*
 * Holds the offsets, lengths, flags and catch type of one exception handling clause and exposes
 * them through read-only getters. The constructor and fields are package-private, so only code in
 * the same package can create an instance and fill it in. toString puts the values on one line,
 * adding the catch type when it is set and the filter offset when flags equals 1.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.globalization.CultureInfo;

public final class ExceptionHandlingClause {
	TypeDescriptor catch_type;
	int filter_offset;
	/**
	 * The value compared with 1 in toString. It lines up with ExceptionHandlingClauseOptions,
	 * where 1 is Filter.
	 */
	int flags;
	int try_offset;
	int try_length;
	int handler_offset;
	int handler_length;

	ExceptionHandlingClause() {
	}

	public TypeDescriptor getCatchType() {
		return this.catch_type;
	}

	public int getFilterOffset() {
		return this.filter_offset;
	}

	public int getFlags() {
		return this.flags;
	}

	public int getHandlerLength() {
		return this.handler_length;
	}

	public int getHandlerOffset() {
		return this.handler_offset;
	}

	public int getTryLength() {
		return this.try_length;
	}

	public int getTryOffset() {
		return this.try_offset;
	}

	@Override
	public String toString() {
		// Fills the placeholders by position. For example, flags 0, try 2/10 and handler 12/5 give
		// "Flags=0, TryOffset=2, TryLength=10, HandlerOffset=12, HandlerLength=5".
		String s = StringHelper.format("Flags={0}, TryOffset={1}, TryLength={2}, HandlerOffset={3}, HandlerLength={4}",
				new Object[] { Integer.valueOf(this.flags), Integer.valueOf(this.try_offset),
						Integer.valueOf(this.try_length), Integer.valueOf(this.handler_offset),
						Integer.valueOf(this.handler_length) });
		// The catch type is appended only when one was set, so clauses without a catch type omit
		// it.
		if (this.catch_type != null)
			s = StringHelper.format("{0}, CatchType={1}", new Object[] { s, this.catch_type });
		// Only flags equal to exactly 1 add the filter offset; any other value, including a
		// combination of bits, leaves it out.
		if (this.flags == 1) // Filter clause
			s = StringHelper.formatWith(CultureInfo.invariantCulture(), "{0}, FilterOffset={1}",
					new Object[] { s, Integer.valueOf(this.filter_offset) });
		return s;
	}
}
