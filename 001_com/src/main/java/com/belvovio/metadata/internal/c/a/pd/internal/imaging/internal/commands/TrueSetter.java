/*
 * Serves as an element consumer that calls setIndirect(true) on each PsObject it is given, so
 * running it over a collection sets the flag on every element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsObject;

class TrueSetter
	extends ElementConsumer<PsObject> {

	final TrueOperator outer;

	TrueSetter(TrueOperator outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void accept(PsObject object) {
		object.setIndirect(true);
	}
}
