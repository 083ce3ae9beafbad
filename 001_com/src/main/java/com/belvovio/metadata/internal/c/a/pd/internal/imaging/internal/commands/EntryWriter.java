/*
 * For each map entry, pushes the key and then the value onto the owner's stack and asks the
 * owner's writer to write target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;

import java.util.Map;

class EntryWriter
	extends ElementConsumer<Map.Entry<Object, Object>> {

	final PsArray target;
	final EntryOperator outer;

	EntryWriter(EntryOperator outer, PsArray target) {
		super();
		this.outer = outer;
		this.target = target;
	}

	@Override
	public void accept(Map.Entry<Object, Object> entry) {
		// The key goes first so that the value is on top when write runs.
		outer.owner.getStack().push(entry.getKey());
		outer.owner.getStack().push(entry.getValue());
		outer.owner.getWriter().write(this.target);
	}
}
