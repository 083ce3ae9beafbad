package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cK;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class XmlNodeHelper {
    /**
     * Returns the direct children that are elements (1) or text (3), in document order. A null
     * parent throws, and other node types are left out.
     */
    public static l<cK> getElementAndTextNodes(cK parent) {
        if (parent == null)
            throw new g_2("node");

        l<cK> list = new l<cK>();
        Iterator<?> enumerator = parent.hQm().blV();
        try {
            while (enumerator.hasNext()) {
                cK child = (cK) enumerator.next();
                switch (child.getNodeType()) {
                    case 1:
                    case 3:
                        list.addItem(child);
                        break;
                }
            }
        } finally {
            if (c.n(enumerator, R.class)) 
                ((R) enumerator).dispose();
        }

        return list;
    }

}
