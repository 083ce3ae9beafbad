/*
 * Converts between nested Dictionary<String, Object> data and trees of DataNode subclasses. Each
 * node exposes PropertyDescriptors whose names array holds one key per naming scheme, and the
 * node's level picks which key is used; in the nodes shown, level 0 means readable names and level
 * 1 numeric keys. Reading goes through fromDictionary, createNode and convertValue, then back into
 * createNode for each nested dictionary, passing the detected level down, while keys that match no
 * descriptor become attributes. Writing goes through toDictionary and serializeValue, which store
 * strings as UTF-16BE bytes that convertValue turns back into strings.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.InstanceFactory;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TabStops;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.primitives.IntList;

import java.util.Arrays;

/**
 Utilities for tree-based data serialization.

 */
public final class DataTreeSerializer {
    /**
     Restores tree-based data from standard collection.

     @param data Object containing data.
     @return Data tree root node.
     */
    public static DocumentNode fromDictionary(Dictionary<String, Object> data) {
        // The root is always built as a DocumentNode.
        return fromDictionaryTyped(DocumentNode.class, data);
    }

    public static <T extends DataNode> T fromDictionaryTyped(Class<T> typeClass, Dictionary<String, Object> data) {
        // Null value types and level -1 make createNode detect the naming scheme from the root
        // keys; the result is cast to the requested type.
        return (T) TypeConverter.cast(createNode(TypeConverter.getTypeInfo(typeClass), data, null, -1), typeClass);
    }

    /**
     Saves tree-based data to standard collection.

     @param rootNode Root node.
     @return Object containing data.
     */
    public static Dictionary<String, Object> toDictionary(DataNode rootNode) {
        Dictionary<String, Object> dictionary = new Dictionary <String, Object>();

        // The node's level must be a valid index into every named descriptor's names; createNode
        // sets it, but the DataNode constructor leaves it at -1.
        for (PropertyDescriptor descriptor : rootNode.getMembers()) {
            if (descriptor.getNames().length == 0)
                continue;

            String name = descriptor.getNames()[rootNode.getLevel()];
            if (StringHelper.isNullOrEmpty(name))
                continue;

            // Null property values are left out of the output entirely.
            Object value = descriptor.getGetter().get();
            if (value != null)
                dictionary.addItem(name, serializeValue(value));
        }

        // Keys that were unmatched at read time are written back raw after the properties, so a
        // round trip keeps them.
        for (KeyValuePair<String, Object> pair : rootNode.getAttributes())
            dictionary.addItem(pair.getKey(), pair.getValue());

        return dictionary;
    }

    private static Object createNode(TypeInfo2 typeInfo, Dictionary<String, Object> data, TypeInfo2[] valueTypes, int level) {
        // Untyped targets, such as RunData in a RunNode built without a type, get a copy of the
        // dictionary instead of a node.
        if (typeInfo == TypeConverter.getTypeInfo(Object.class)) {
            Dictionary<String, Object> dictionary = new Dictionary <String, Object>(data);
            return dictionary;
        }

        // Types outside the DataNode hierarchy yield null.
        if (!typeInfo.isSubtypeOf(TypeConverter.getTypeInfo(DataNode.class)))
            return null;

        DataNode rootNode;
        // Generic nodes receive their element type through a one-argument constructor. Example:
        // ResourceNode's Resources has types [ResourceValue, subtype]; convertValue builds each
        // list item with type ResourceValue and nested types [subtype], so each ResourceValue here
        // is constructed with subtype.
        if (valueTypes != null && valueTypes.length > 0)
            rootNode = (DataNode) InstanceFactory.create(typeInfo, new Object[]
                    {
                            valueTypes[0],
                    });
        else
            rootNode = (DataNode) InstanceFactory.create(typeInfo, new Object[0]);

        Dictionary<String, Object> attrs = new Dictionary<String, Object>();
        // <Data Tree>
        PropertyDescriptor[] members = rootNode.getMembers();
        // Only the root detects its level; nested calls inherit it, so one scheme is used for the
        // whole tree.
        if (level == -1) {
            // The first descriptor with any name present among the keys decides the level. If
            // nothing matches, the first naming scheme is used.
            level = findKeyIndex(data.getKeys(), members);
            if (level == -1)
                level = 0;
        }

        rootNode.setLevel(level);
        // Maps this level's name of each descriptor to that descriptor.
        Dictionary<String, PropertyDescriptor> index = DataTreeSerializer.indexByKey(members, level);
        // Matching keys are converted to the descriptor's type and stored through its setter; any
        // other key goes to the attributes.
        for (KeyValuePair<String, Object> pair : data) {
            PropertyDescriptor[] descriptorOut = new PropertyDescriptor[]{null};
            // The one-element array receives the out value of tryGetValue.
            boolean found = index.tryGetValue(pair.getKey(), descriptorOut);
            PropertyDescriptor descriptor = descriptorOut[0];
            if (found) {
                Object convertedValue = convertValue(pair.getValue(), descriptor.getValueType(), descriptor.getTypes(), level);
                descriptor.getSetter().set(convertedValue);
            } else
                attrs.set_Item(pair.getKey(), pair.getValue());
        }
        // </Data Tree>
        // <Attributes>
        rootNode.setAttributes(attrs);
        // </Attributes>
        return rootNode;
    }

    /**
     * Chooses by the runtime class of the value; the target type matters only for dictionaries,
     * lists and byte arrays. Unsupported value classes throw UnsupportedOperationException naming
     * the class.
     */
    private static Object convertValue(Object valueObject, TypeInfo2 valueType, TypeInfo2[] valueTypes, int level) {
        if (TypeConverter.isInstanceOf(valueObject, Dictionary.class))
            return createNode(valueType, (Dictionary<String, Object>) valueObject, valueTypes, level);

        if (TypeConverter.isInstanceOf(valueObject, DoubleList.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, List.class)) {
            List list = (List) valueObject;
            // A list bound for a DoubleList is unboxed element by element; Integer or Double items
            // both pass convertValue unchanged and are widened by doubleValue.
            if (valueType.getTypeClass() == DoubleList.class) {
                DoubleList doubles = new DoubleList(list.size());
                for (Object value : list) {
                    doubles.add(((Number) convertValue(value, TypeConverter.getTypeInfo(Double.class), null, level)).doubleValue());
                }

                return doubles;
            } else {
                // Other lists become a new instance of the target collection type; valueTypes must
                // hold at least one type, whose first entry types each item while the rest is
                // passed on for deeper nesting.
                java.util.List<Object> list2 = (java.util.List) InstanceFactory.create(valueType, new Object[0]);
                for (Object item : list)
                    list2.add(convertValue(item, valueTypes[0], Arrays.copyOfRange(valueTypes, 1, valueTypes.length), level));

                return list2;
            }
        }

        if (TypeConverter.isInstanceOf(valueObject, TabStops.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, byte[].class)) {
            byte[] data = TypeConverter.checkedCast(valueObject, byte[].class);
            // Byte arrays become text only when the target is String, matching the UTF-16BE
            // encoding done by serializeValue.
            if (valueType == TypeConverter.getTypeInfo(String.class))
                return CodePageEncoding.getUtf16BeInstance().getString(data);
            else
                return valueObject;
        }

        if (TypeConverter.isInstanceOf(valueObject, Integer.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, Double.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, Boolean.class))
            return valueObject;

        String typeName = ObjectEquality.getTypeOf(valueObject).getName();
        throw new UnsupportedOperationException("Unknown type: " + typeName);
    }

    /**
     * Every member must have a name at this level. When two members share a name the later one
     * wins, because set_Item overwrites.
     */
    private static Dictionary<String, PropertyDescriptor> indexByKey(PropertyDescriptor[] members, int level) {
        Dictionary<String, PropertyDescriptor> index = new Dictionary<String, PropertyDescriptor>();
        for (PropertyDescriptor descriptor : members)
            index.set_Item(descriptor.getNames()[level], descriptor);

        return index;
    }

    /**
     * Reverses convertValue: nested nodes become dictionaries using their own level, generic lists
     * are copied with each item serialized, and a DoubleList becomes a plain List of boxed
     * doubles, which convertValue turns back into a DoubleList only when the target type asks for
     * one.
     */
    private static Object serializeValue(Object valueObject) {
        if (TypeConverter.isInstanceOf(valueObject, DataNode.class))
            return DataTreeSerializer.toDictionary((DataNode) valueObject);

        if (TypeConverter.isInstanceOf(valueObject, byte[].class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, IGenericList.class)) {
            IGenericList list = (IGenericList<Object>) valueObject;
            List copy = new List<Object>();
            for (Object item : list)
                copy.addItem(serializeValue(item));

            return copy;
        }

        if (TypeConverter.isInstanceOf(valueObject, DoubleList.class)) {
            DoubleList list = (DoubleList) valueObject;
            List copy = new List<Object>();
            DoubleList.Cursor cursor = list.cursor();
            while (cursor.hasNext()) {
                double value = cursor.next();
                copy.addItem(serializeValue(value));
            }
            return copy;
        }


        if (TypeConverter.isInstanceOf(valueObject, IntList.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, Dictionary.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, TabStops.class))
            return valueObject;

        // Strings are written as UTF-16BE bytes, which convertValue decodes when the target is
        // String.
        if (TypeConverter.isInstanceOf(valueObject, String.class))
            return CodePageEncoding.getUtf16BeInstance().getBytes((String) valueObject);

        if (TypeConverter.isInstanceOf(valueObject, Integer.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, Double.class))
            return valueObject;

        if (TypeConverter.isInstanceOf(valueObject, Boolean.class))
            return valueObject;

        // Unlike convertValue, an unknown type is reported on standard error and returned as is
        // rather than failing.
        String typeName = ObjectEquality.getTypeOf(valueObject).getName();
        System.err.println("Txt2DataTreeSerializer.serializeValue: Unknown type: " + typeName);
        return valueObject;
    }

    /**
     * Returns the position, within a descriptor's names, of the first key found, scanning
     * descriptors in order. Example: for DocumentNode data with key "1", the first descriptor's
     * names DocumentResources and 0 give no match, so the outer loop moves on to the second
     * descriptor and finds "1" at index 1. Returns -1 when no key matches.
     */
    private static int findKeyIndex(
            Dictionary.KeyCollection<String, Object> keys,
            PropertyDescriptor[] members) {
        for (PropertyDescriptor descriptor : members) {
            for (String key : keys) {
                int index = SystemArray.indexOf3(descriptor.getNames(), key);
                if (index >= 0)
                    return index;
            }
        }

        return -1;
    }

    private DataTreeSerializer() {
    }
}
