/*
 * Turns each dictionary entry's key into a PsString, pushes it onto the stack and asks the owner's
 * writer to write result; only the key is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operands.OperandStack;

class TextWriter
	extends ElementConsumer<DictionaryEntry2<String, Object>> {

	final PsString buffer;
	final OperandStack stack;
	final PsArray result;
	final TextOperator outer;

	TextWriter(TextOperator outer, PsString buffer, OperandStack stack, PsArray result) {
		super();
		this.outer = outer;
		this.buffer = buffer;
		this.stack = stack;
		this.result = result;
	}

	@Override
	public void accept(DictionaryEntry2<String, Object> entry) {
		// Each key overwrites the start of the shared buffer, and the PsString spans just the
		// key's length, so the key "abc" gives a string over buffer positions 0 to 2.
		this.buffer.copyFromText(entry.getKey(), 0, entry.getKey().length());
		PsString psString = new PsString(this.buffer, 0, entry.getKey().length());
		this.stack.push(psString);
		this.outer.owner.getWriter().write(this.result);
	}
}
