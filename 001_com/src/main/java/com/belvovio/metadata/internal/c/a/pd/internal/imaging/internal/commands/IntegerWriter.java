/*
 * Consumes integers by asking the owner's writer to write result once per element; unlike the
 * sibling writers, it pushes nothing onto the stack first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;

class IntegerWriter
	extends ElementConsumer<Integer> {

	final PsArray result;
	final IntegerOperator outer;

	IntegerWriter(IntegerOperator outer, PsArray result) {
		super();
		this.outer = outer;
		this.result = result;
	}

	@Override
	public void accept(Integer integer) {
		this.outer.owner.getWriter().write(this.result);
	}
}
