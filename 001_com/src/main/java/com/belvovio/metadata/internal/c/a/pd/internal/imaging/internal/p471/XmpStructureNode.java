package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

import java.util.Iterator;

/**
 * XMP structured container node
 */
public class XmpStructureNode extends XmpNode {
    /**
     * Field lookup ignores case, so names that differ only in case count as the same field.
     */
    private final Dictionary2<String, XmpSimpleNode> fieldsByName = new Dictionary2<String, XmpSimpleNode>(CaseInsensitiveComparer.getDefault());
    private String typeName;
    private int typeVersion;

    public XmpStructureNode() {
        super(XmpNodeKind.structuredKind);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeVersion() {
        return typeVersion;
    }

    public void setTypeVersion(int typeVersion) {
        this.typeVersion = typeVersion;
    }

    /**
     * Returns fields of this structure node
     *
     * @return the structure node fields
     */
    public XmpSimpleNode[] getFields() {
        // The array order follows the dictionary's value order, not necessarily the order fields
        // were added.
        ObjectList<XmpSimpleNode> fields = new ObjectList<XmpSimpleNode>(getFieldCount());
        Iterator<XmpSimpleNode> iterator = fieldsByName.getValues().iterator();
        try {
            while (iterator.hasNext())
                fields.addItem(iterator.next());
        } finally {
            if (TypeCast.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return fields.toArray(new XmpSimpleNode[0]);
    }

    /**
     * Returns the count of node fields
     *
     * @return fields count
     */
    public int getFieldCount() {
        return fieldsByName.getKeys().size();
    }

    /**
     * Adds a field to the structure node
     *
     * @param element the field to add
     */
    public void addField(XmpSimpleNode element) {
        if (element == null)
            throw new ArgumentNullException("element");

        // The field's name is used as its key. A null or empty name is rejected, as is a
        // duplicate name, regardless of case.
        if (StringHelper.isNullOrEmpty(element.getName()))
            throw new ArgumentException("Element name could not be null or empty", "element");

        if (fieldsByName.containsKey(element.getName()))
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Element with the same name already exists: ", element.getName()}), "element");

        fieldsByName.addItem(element.getName(), element);
    }

    /**
     * Removes field from the structure node
     *
     * @param elementName the name of the field to remove
     */
    public boolean removeField(String elementName) {
        // Returns false when no field has that key, but throws for a null or empty name.
        if (StringHelper.isNullOrEmpty(elementName))
            throw new ArgumentException("Element name could not be null or empty", "elementName");

        if (fieldsByName.containsKey(elementName))
            return fieldsByName.removeItemByKey(elementName);
        return false;
    }
}
