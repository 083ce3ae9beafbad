/*
 * Returns a new l list holding the direct children of a node whose node type is 1 or 3, in child
 * order. Grandchildren are not visited, and a null parent throws g_2. Each call builds its own
 * list, so callers may change it freely.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class XmlNodeHelper {
    public static l<XmlNode> getElementAndTextNodes(XmlNode parent) {
        if (parent == null)
            throw new g_2("node");

        l<XmlNode> list = new l<XmlNode>();
        Iterator<?> enumerator = parent.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlNode child = (XmlNode) enumerator.next();
                // Children of any other node type fall through the switch and are left out.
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
