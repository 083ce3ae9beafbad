/*
 * An i<I> subclass whose deepClone returns a new CadClassList. The new list is filled by adding
 * each element of this one in iteration order.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.I;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class CadClassList extends i<I> implements an {

	@Override
	public final Object deepClone() {
		CadClassList cadClassList = new CadClassList();
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
            cadClassList.addItem((I) iterator.next());
        }
        return cadClassList;

	}
}
