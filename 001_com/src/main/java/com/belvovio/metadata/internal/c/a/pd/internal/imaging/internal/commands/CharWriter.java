/*
 * Handles each character by pushing it onto the stack as a byte and then having the owner's writer
 * write value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operands.OperandStack;

class CharWriter
	extends ElementConsumer<Character> {

	final OperandStack stack;
	final PsArray value;
	final CharOperator outer;

	CharWriter(CharOperator outer, OperandStack stack, PsArray value) {
		super();
		this.outer = outer;
		this.stack = stack;
		this.value = value;
	}

	@Override
	public void accept(Character character) {
		this.stack.push(Byte.valueOf((byte) character.charValue()));
		this.outer.owner.getWriter().write(this.value);
	}
}
