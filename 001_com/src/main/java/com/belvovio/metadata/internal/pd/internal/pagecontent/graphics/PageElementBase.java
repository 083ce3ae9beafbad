/*
 * Keeps a type code and one draw-parameter value on top of PageBlock, and parses both, plus the
 * element's children, from XML. readElement fills a new instance in two passes: children first,
 * attributes second. The child dispatch and the Type mapping are the same as the ones
 * ArtifactObject repeats. The ID attribute is stored through setObjectID inherited from PageBlock.
 */
package com.belvovio.metadata.internal.pd.internal.pagecontent.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class PageElementBase extends PageBlock {
    private int privateType;
    /**
     * Allocated once with a single slot that starts as null. setDrawParam writes into slot 0 and
     * never replaces the array, so getDrawParam returns the same array instance for the object's
     * whole lifetime. The slot stays null until a DrawParam attribute parses.
     */
    private Long[] privateDrawParam = new Long[1];


    final int getType() {
        return this.privateType;
    }

    final void setType(int value) {
        this.privateType = value;
    }

    /**
     * Returns the field itself, so any change a caller makes to the element is seen by this object
     * too.
     */
    public final Long[] getDrawParam() {
        return privateDrawParam;
    }

    final void setDrawParam(Long[] value) {
        // Only value[0] is read. Extra entries in a longer array are ignored, and a zero-length
        // array throws ArrayIndexOutOfBoundsException.
        privateDrawParam[0] = value[0];
    }


    public static PageElementBase readElement(XmlElement obj) {
        PageElementBase pageElement = new PageElementBase();
        readChildren(obj, pageElement);
        readAttributes(obj, pageElement);
        return pageElement;
    }

    /**
     * Unrecognised child names contribute nothing, but setChildren is still called even when no
     * child matched.
     */
    private static void readChildren(XmlElement obj, PageElementBase pageElement) {
        final GenericList<Object> contents = new GenericList<Object>();

        Iterator<XmlElement> iterator = obj.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement el = iterator.next();
                if (StringHelper.isEqualWithComparison(el.getLocalName(), "TextObject", (short) 5)) {
                    contents.addItem(GraphicsState.fromDictionary(el));
                }
                if (StringHelper.isEqualWithComparison(el.getLocalName(), "PathObject", (short) 5)) {
                    contents.addItem(PathObject.parse(el));
                }
                if (StringHelper.isEqualWithComparison(el.getLocalName(), "ImageObject", (short) 5)) {
                    contents.addItem(Annotation2.read(el));
                }
                if (StringHelper.isEqualWithComparison(el.getLocalName(), "CompositeObject", (short) 5)) {
                    contents.addItem(CompositeObject.parse(el));
                }
                if (StringHelper.isEqualWithComparison(el.getLocalName(), "PageBlock", (short) 5)) {
                    contents.addItem(PageBlock.parse(el));
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Object[] contentsArray = contents.toArray(new Object[0]);
        pageElement.setChildren(contentsArray);
    }

    /**
     * Body maps to 3, Background to 1, Foreground to 5 and Custom to 6. Other text leaves the type
     * at its current value, which is 0 on a new object.
     */
    private static void parseType(PageElementBase pageElement, XmlAttributeNode attribute) {
        if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Body", (short) 5)) {
            pageElement.setType(3);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Background", (short) 5)) {
            pageElement.setType(1);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Foreground", (short) 5)) {
            pageElement.setType(5);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Custom", (short) 5)) {
            pageElement.setType(6);
        }
    }

    /**
     * There is no continue, so each attribute is tested against all three names. They differ, so
     * at most one acts. A repeated DrawParam overwrites slot 0, so the last one that parses wins.
     */
    private static void readAttributes(XmlElement obj, PageElementBase pageElement) {
        Iterator<XmlAttributeNode> iterator = obj.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Type", (short) 5)) {
                    parseType(pageElement, attribute);
                }

                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DrawParam", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        pageElement.setDrawParam(new Long[] { result });
                    }
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        pageElement.setObjectID(result);
                    }
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
