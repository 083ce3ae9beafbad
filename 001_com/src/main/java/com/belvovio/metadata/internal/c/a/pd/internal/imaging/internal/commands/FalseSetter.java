/*
 * Serves as an element consumer that calls setIndirect(false) on each PsObject it is given, so
 * running it over a collection clears the flag on every element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsObject;

class FalseSetter
	extends ElementConsumer<PsObject> {

	final FalseOperator outer;

	FalseSetter(FalseOperator outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void accept(PsObject object) {
		object.setIndirect(false);
	}
}
