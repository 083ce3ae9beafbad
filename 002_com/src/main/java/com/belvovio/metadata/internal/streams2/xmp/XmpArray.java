package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.escaping.XmlEscaper;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Represents array.
 */
public class XmpArray implements XmlValue {
    /**
     * Contains array type.
     */
    protected String arrayType;

    /**
     * Contains array values.
     */
    private final ObjectList<String> items;

    /**
     * Initializes a new instance of the XmpArray class.
     *
     * @param arrayType Array type code
     * @param values    Array values
     */
    public XmpArray(int arrayType, String[] values) {
        // The integer code is mapped to its element name once here, so every later serialization
        // writes that name unchanged.
        this.arrayType = RdfCodes.getRdfCode(arrayType);
        // A null array yields an empty list; otherwise the list starts with the given values in
        // their order.
        this.items = values == null
                ? new ObjectList<String>()
                : new ObjectList<String>(SystemArray.asList(values));
    }

    /**
     * Initializes a new instance of the XmpArray class.
     *
     * @param arrayType Array type code
     */
    public XmpArray(int arrayType) {
        this(arrayType, null);
    }

    /**
     * Add value to array
     *
     * @param value Value string
     */
    public void addItem(String value) {
        this.items.addItem(value);
    }

    /**
     * Returns representationing object as xml
     *
     * @return Representation as xml string
     */
    @Override
    public String getXmlValue() {
        // Output has the shape <type><rdf:li>v1</rdf:li>...</type>; with no items it is just the
        // open and close tags.
        NumberStringBuilder sb = new NumberStringBuilder("<"); //$NON-NLS-1$
        sb.append(this.arrayType);
        sb.appendChar('>');
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                sb.appendFormat("<{0}>", new Object[]{"rdf:li"}); //$NON-NLS-1$ //$NON-NLS-2$
                // Item text is escaped so characters like < or & cannot break the surrounding
                // markup.
                sb.append(XmlEscaper.escape(str, false));
                sb.appendFormat("</{0}>", new Object[]{"rdf:li"}); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            // The iterator is disposed even if escaping throws, when it supports disposal.
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        sb.append("</"); //$NON-NLS-1$
        sb.append(this.arrayType);
        sb.appendChar('>');
        return sb.toString();
    }

    /**
     * Convert current object to string
     *
     * @return Current object as string
     */
    @Override
    public String toString() {
        NumberStringBuilder sb = new NumberStringBuilder();

        // Debug form, e.g. type "rdf:Seq" with items a, b gives "type: rdf:Seq| a b".
        sb.append(StringHelper.concatAll(new String[]{"type: ", this.arrayType, "|"}));
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                sb.appendFormat(" {0}", new Object[]{str}); //$NON-NLS-1$
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    /**
     * Returns values from array
     *
     * @return Values array
     */
    public String[] getValues() {
        // Builds a fresh array, so callers changing the result do not change this array's items.
        ObjectList<String> result = new ObjectList<String>();
        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                result.addItem((String) iterator.next());
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result.toArray(new String[0]);
    }
}
