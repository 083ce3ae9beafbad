/*
 * For each object it receives, pushes the object onto the owner's stack and then asks the owner's
 * writer to write result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;

class ValueWriter
	extends ElementConsumer<Object> {

	final PsArray result;
	final ValueOperator outer;

	ValueWriter(ValueOperator outer, PsArray result) {
		super();
		this.outer = outer;
		this.result = result;
	}

	@Override
	public void accept(Object object) {
		// Pushing first puts the object on top of the stack when write runs.
		this.outer.owner.getStack().push(object);
		this.outer.owner.getWriter().write(this.result);
	}
}
