/*
 * Exposes a list of SVGLength items to the DOM under the name SVGLengthList, indexed by SVGLength.
 * Storage and the list operations come from SVGListBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGLengthList")
@DOMIndexerAttribute(indexerType = "SVGLength")
public class SVGLengthList extends SVGListBase<SVGLength> {
    public SVGLengthList() {
    }

    public SVGLengthList(FontFaceList<SVGLength> lengths) {
        super(lengths);
    }

    @Override
    public Object deepClone() {
        SVGLengthList list = new SVGLengthList();
        // Builds an independent copy: a fresh empty list receives a deep clone of each item
        // through appendItem, in iteration order, so later edits to the copy's items never reach
        // this list's items.
        for (SVGLength svgLength : this) {
            list.appendItem((SVGLength) svgLength.deepClone());
        }
        return list;
    }
}
