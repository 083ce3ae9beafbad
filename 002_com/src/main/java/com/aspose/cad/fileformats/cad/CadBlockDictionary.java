/*
 * Maps String keys to B values through the base L, with add and remove passing to addItem and
 * removeItemByKey.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.belvovio.metadata.internal.c.a.cd.L;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.B;

import java.util.Iterator;

public class CadBlockDictionary extends L<String, B> implements an {
	public void add(String key, B value)
	{
		addItem(key, value);
	}

	public boolean remove(String key)
	{
		return removeItemByKey(key);
	}

	@Override
	public Object deepClone() {
		CadBlockDictionary dest = new CadBlockDictionary();
        Iterator iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                dest.addItem(str, get_Item(str));
            }
        } finally {
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        return dest;
	}

}
