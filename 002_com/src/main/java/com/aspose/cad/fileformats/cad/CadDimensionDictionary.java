/*
 * Maps String keys to c values from the ct package through the base L, and stores a g of symbol
 * table group codes next to them. Entries go in and out through add and remove, which wrap addItem
 * and removeItemByKey.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.L;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;

import java.util.Iterator;

public final class CadDimensionDictionary extends L<String, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.c> implements an {
	private g cadSymbolTableGroupCodes = new g();

	public final g getCadSymbolTableGroupCodes() {
		return this.cadSymbolTableGroupCodes;
	}

	public final void setCadSymbolTableGroupCodes(g value) {
		this.cadSymbolTableGroupCodes = value;
	}

	public void add(String key, com.belvovio.metadata.internal.c.a.cd.ff.c.ct.c value) {
		addItem(key, value);
	}

	public boolean remove(String key) {
		return removeItemByKey(key);
	}

	@Override
	public Object deepClone() {
		CadDimensionDictionary dest = new CadDimensionDictionary();
        Iterator iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                dest.add(key, get_Item(key));
            }
        } finally {
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        dest.setCadSymbolTableGroupCodes((g) this.cadSymbolTableGroupCodes.deepClone());
        return dest;
	}
}
