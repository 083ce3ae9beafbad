/*
 * Serves as an element consumer that sets the precision of each PsObject it is given to 0, so
 * running it over a collection gives every element that value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsObject;

class ModeZeroSetter
	extends ElementConsumer<PsObject> {

	final ModeZeroOperator outer;

	ModeZeroSetter(ModeZeroOperator outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void accept(PsObject object) {
		object.setPrecision(0);
	}
}
