/*
 * Parses an artifact element into an ArtifactObject, a PageElementBase subclass that has its own
 * numeric ID. read first converts the recognised child elements into content objects and stores
 * them as the children array, then applies the ID, Type and DrawParam attributes. Child dispatch
 * matches PageElementBase: TextObject, PathObject, ImageObject, CompositeObject and PageBlock
 * children each go to their own parser, and other children are dropped. Numbers that fail to parse
 * and unknown Type texts leave the previous value in place.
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

/**
 * ID is stored in this class's own field through setID, whereas PageElementBase routes ID to
 * setObjectID.
 */
public class ArtifactObject extends PageElementBase {
    private long privateID;

    final long getID() {
        return this.privateID;
    }

    final void setID(long value) {
        this.privateID = value;
    }

    public static ArtifactObject read(XmlElement obje) {
        ArtifactObject artifactObject = new ArtifactObject();
        readChildren(obje, artifactObject);
        readAttributes(obje, artifactObject);
        return artifactObject;
    }

    /**
     * Children keep document order and may be of mixed types, so callers get an Object array and
     * must check each entry's class. For example, children TextObject, PathObject, TextObject
     * yield three entries, with the PathObject.parse result between two
     * GraphicsState.fromDictionary results.
     */
    private static void readChildren(XmlElement obje, ArtifactObject artifactObject) {
        GenericList<Object> contents = new GenericList<Object>();

        Iterator<XmlElement> iterator = obje.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement cel = iterator.next();
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "TextObject", (short) 5)) {
                    contents.addItem(GraphicsState.fromDictionary(cel));
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "PathObject", (short) 5)) {
                    contents.addItem(PathObject.parse(cel));
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "ImageObject", (short) 5)) {
                    contents.addItem(Annotation2.read(cel));
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "CompositeObject", (short) 5)) {
                    contents.addItem(CompositeObject.parse(cel));
                }
                if (StringHelper.isEqualWithComparison(cel.getLocalName(), "PageBlock", (short) 5)) {
                    contents.addItem(PageBlock.parse(cel));
                }
            }
        } finally {
            // Disposal runs even when a child parser throws, and in that case setChildren is never
            // reached.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Object[] contentsArray = contents.toArray(new Object[0]);
        artifactObject.setChildren(contentsArray);
    }

    /**
     * Body maps to 3, Background to 1, Foreground to 5 and Custom to 6. Any other text skips
     * setType, so a new object keeps the int default of 0.
     */
    private static void parseType(ArtifactObject artifactObject, XmlAttributeNode attribute) {
        if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Body", (short) 5)) {
            artifactObject.setType(3);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Background", (short) 5)) {
            artifactObject.setType(1);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Foreground", (short) 5)) {
            artifactObject.setType(5);
        } else if (StringHelper.isEqualWithComparison(attribute.getTextContent(), "Custom", (short) 5)) {
            artifactObject.setType(6);
        }
    }

    /**
     * Each handled branch ends in continue, so an attribute is processed by the first name it
     * matches and the later tests are not evaluated for it.
     */
    private static void readAttributes(XmlElement obje, ArtifactObject artifactObject) {
        Iterator<XmlAttributeNode> iterator = obje.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = iterator.next();
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        artifactObject.setID(result);
                    }
                    continue;
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Type", (short) 5)) {
                    parseType(artifactObject, attribute);
                    continue;
                }
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "DrawParam", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        // DrawParam is passed as a one-element array, and
                        // PageElementBase.setDrawParam copies only its first entry into the array
                        // it already holds.
                        artifactObject.setDrawParam(new Long[] { result });
                    }
                    continue;
                }
                // Never reached: an "ID" attribute is already handled by the first branch.
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5)) {
                    long[] out = new long[] { 0 };
                    if (LongHelper.tryParseLong(attribute.getTextContent(), out)) {
                        long result = out[0];
                        artifactObject.setObjectID(result);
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
