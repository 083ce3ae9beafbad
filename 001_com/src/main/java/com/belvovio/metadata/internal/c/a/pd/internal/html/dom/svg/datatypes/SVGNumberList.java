/*
 * Exposes a list of SVGNumber items to the DOM under the name SVGNumberList, indexed by SVGNumber,
 * with storage and list operations inherited from SVGListBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGNumberList")
@DOMIndexerAttribute(indexerType = "SVGNumber")
public class SVGNumberList extends SVGListBase<SVGNumber> {
    public SVGNumberList() {
    }

    public SVGNumberList(FontFaceList<SVGNumber> numbers) {
        super(numbers);
    }

    @Override
    public Object deepClone() {
        SVGNumberList list = new SVGNumberList();
        // Each item is deep-cloned and appended to a new empty list in iteration order, so the
        // copy and this list share no SVGNumber instances.
        for (SVGNumber svgNumber : this) {
            list.appendItem((SVGNumber) svgNumber.deepClone());
        }
        return list;
    }

}
