/*
 * Reads a page-block element into an ordered array of child graphics objects plus an ID. Child
 * elements named TextObject, PathObject, ImageObject, CompositeObject or PageBlock are each handed
 * to their own reader. A nested PageBlock recurses through parse, so a tree of blocks is built
 * depth first. Attributes are read after the children, and only ID is recognized.
 */
package com.belvovio.metadata.internal.pd.internal.pagecontent.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.PdfElement;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l11v;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5f;

import java.util.Iterator;

// Name comparisons use comparison mode 5 (ordinal, ignoring case).
public class PageBlock extends PdfElement {
    /**
     * Stays 0 when the ID attribute is absent or its text fails to parse.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }
    protected final void setObjectId(long value) {
        objectId = value;
    }

    public static PageBlock parse(XmlElement node) {
        PageBlock obj = new PageBlock();
        readChildElements(node, obj);
        readAttributes(node, obj);
        return obj;
    }

    private static void readChildElements(XmlElement node, PageBlock obj) {
        // A single mixed list keeps every kind of child in document order; for example, Path,
        // Image, Path yields three entries in that order. Elements with other names are dropped.
        l0t<Object> objects = new l0t<Object>();
        Iterator iterator = node.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement element = (XmlElement) iterator.next();
                if (l10l.lt(element.getLocalName(), "TextObject", (short) 5)) {
                    // TextObject elements go through GraphicsState.fromDictionary rather than a
                    // parse method of their own.
                    objects.addItem(GraphicsState.fromDictionary(element));
                }

                if (l10l.lt(element.getLocalName(), "PathObject", (short) 5)) {
                    objects.addItem(PathObject.parse(element));
                }

                if (l10l.lt(element.getLocalName(), "ImageObject", (short) 5)) {
                    objects.addItem(ImageObject.read(element));
                }

                if (l10l.lt(element.getLocalName(), "CompositeObject", (short) 5)) {
                    objects.addItem(CompositeObject.parse(element));
                }

                if (l10l.lt(element.getLocalName(), "PageBlock", (short) 5)) {
                    // Each nesting level of PageBlock elements adds frames to the call stack
                    // through this recursive call.
                    objects.addItem(PageBlock.parse(element));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
        // Set after the loop and outside the try, so an exception from any child reader leaves the
        // children unset. A block with no recognized children gets an empty array.
        obj.setChildren(objects.toArray(new Object[0]));
    }

    private static void readAttributes(XmlElement node, PageBlock obj) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                // ID is set only when its text parses; any other attribute on a page block is
                // ignored.
                if (l10l.lt(attribute.getLocalName(), "ID", (short) 5)) {
                    long[] mutable = {0L};
                    boolean result = l11v.lI(attribute.getTextContent(), mutable);
                    long parsed = mutable[0];
                    if (result) {
                        obj.setObjectId(parsed);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, l5f.class)) {
                ((l5f) iterator).dispose();
            }
        }
    }
}
