/*
 * Holds v elements in a list built on M, seeded by the constructor with an empty i<v>. deepClone
 * returns a new instance holding the same elements.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.v;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class CadAcdsList extends M implements an {
	public CadAcdsList() {
		super(new i<v>());
	}

	@Override
	public final Object deepClone() {
		CadAcdsList cadAcdsList = new CadAcdsList();
		// The copy keeps the elements in this list's iteration order.
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
            cadAcdsList.addItem((v) iterator.next());
        }
        return cadAcdsList;

	}
}
