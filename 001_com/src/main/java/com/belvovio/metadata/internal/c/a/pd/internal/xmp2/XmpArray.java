/*
 * Holds an ordered list of strings under one element name and renders them as an XML element whose
 * children are rdf:li items. The name is resolved once in the constructor from the integer item
 * type. Items are appended with addItem, and toXml, toString and getItems each walk the same list
 * in insertion order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.XmlUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

public class XmpArray implements XmpNode {
    /**
     * Element name used for both the opening and closing tag in toXml, and printed first by
     * toString.
     */
    protected String type;

    private final ObjectList<String> items;

    public XmpArray(int itemType, String[] items) {
        this.type = spaceMode.getTypeName(itemType);
        // A null array gives an empty list, so later loops never see a null list and an empty
        // array renders as an element with no children.
        this.items = (items == null) ? new ObjectList<String>() : new ObjectList<String>(SystemArray.asList(items));
    }

    public XmpArray(int itemType) {
        this(itemType, null);
    }

    public void addItem(String item) {
        this.items.addItem(item);
    }

    @Override
    public String toXml() {
        // With type T and items "a" and "b", the result is
        // "<T><rdf:li>a</rdf:li><rdf:li>b</rdf:li></T>", with each item passed through
        // XmlUtils.encodeText first.
        TextBuilder sb = new TextBuilder("<");
        sb.append(this.type);
        sb.append('>');
        {
            Iterator<String> iterator = this.items.iterator();
            try {
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    sb.appendFormat("<{0}>", new Object[] { "rdf:li" });
                    sb.append(XmlUtils.encodeText(item, false));
                    sb.appendFormat("</{0}>", new Object[] { "rdf:li" });
                }
            } finally {
                // Each loop in this class disposes its iterator in finally when the iterator is
                // Disposable, so an exception inside the loop still releases it.
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        sb.append("</");
        sb.append(this.type);
        sb.append('>');
        return sb.toString();
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // With type T and items "a" and "b" the result is "type: T| a b", a space before each
        // item.
        sb.append(StringHelper.concatAll(new String[] { "type: ", this.type, "|" }));
        {
            Iterator<String> iterator = this.items.iterator();
            try {
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    sb.appendFormat(" {0}", new Object[] { item });
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return sb.toString();
    }

    public String[] getItems() {
        ObjectList<String> copyList = new ObjectList<String>();
        {
            Iterator<String> iterator = this.items.iterator();
            try {
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    copyList.addItem(item);
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // The array comes from a new list built here, so callers may change it without touching
        // this array's items.
        return copyList.toArray(new String[0]);
    }
}
