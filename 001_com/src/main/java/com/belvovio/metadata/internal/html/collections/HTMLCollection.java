/*
 * Base type for element collections exposed to scripts as HTMLCollection. Subclasses supply item,
 * length and iteration, and namedItem is built on top of the subclass iterator. The DOM
 * annotations map the Java members to their script names.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLCollection")
@DOMIndexerAttribute(indexerType = "Element")
public abstract class HTMLCollection extends DOMObject implements IDOMCollectionIndexer<Element>, IGenericEnumerable<Element> {

    @Override
    @DOMNameAttribute(name = "item")
    public abstract Element get_Item(int index);

    @DOMNameAttribute(name = "namedItem")
    @DOMNullableAttribute
    public Element namedItem(String name) {
        // Null or empty names never match, so the scan is skipped entirely.
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        }

        // Walks elements in iterator order and returns the first hit. For each element the id is
        // tested before the name attribute, so an element that matches either way is returned as
        // soon as it is reached.
        IEnumerator2 iterator = iterator();
        try {
            while (iterator.hasNext()) {
                Element el = (Element) iterator.next();
                if (StringHelper.isEqualOrdinal(name, el.getId())) {
                    return el;
                }

                Attr attr = el.getAttributeNode("name");
                if (attr != null && StringHelper.isEqualOrdinal(name, attr.getValue())) {
                    return el;
                }
            }
            return null;
        } finally {
            // The iterator is disposed on every exit path, including the early returns inside the
            // loop.
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    @DOMNameAttribute(name = "length")
    public abstract int getLength();

    @Override
    public abstract IEnumerator2<Element> iterator();
}
