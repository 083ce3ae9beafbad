/*
 * Maps String keys to a_2 values through the base L, and keeps a g of symbol table group codes
 * next to the entries. add and remove pass straight to addItem and removeItemByKey. deepClone
 * copies both the entries and the group codes into a new instance.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.L;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.a_2;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;

import java.util.Iterator;

public class CadAppIdDictionary extends L<String, a_2> implements an {
	private g cadSymbolTableGroupCodes = new g();

	public g getCadSymbolTableGroupCodes() {
		return this.cadSymbolTableGroupCodes;
	}

	public void setCadSymbolTableGroupCodes(g value) {
		this.cadSymbolTableGroupCodes = value;
	}

	public void add(String key, a_2 value)
	{
		addItem(key, value);
	}

	public boolean remove(String key)
	{
		return removeItemByKey(key);
	}

	@Override
	public Object deepClone() {
		CadAppIdDictionary dest = new CadAppIdDictionary();
        Iterator iterator = getKeys().iterator();
        // The finally block runs even if copying throws, and calls dispose on the key iterator
        // when it passes the aq check.
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                dest.add(str, get_Item(str));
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
