package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.internal.lang.ArrayUtil;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.Activator;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.LoaderBase;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.ported.engine.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.ported.engine.core.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.ported.engine.core.internal.lists.DoubleList;
import com.belvovio.metadata.internal.ported.engine.core.internal.lists.ValueHolder;
import com.belvovio.metadata.internal.ported.engine.core.internal.strings.EncodingType;
import com.belvovio.metadata.internal.ported.engine.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.ported.engine.core.internal.tokens.CallbackHandle;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.MapEntry;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.Sequence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utility classes for data serialization
 */
public final class TextFrameFactory {
    /**
     * Transforms dictionary to data node.
     *
     * @param dict Input dictionary
     * @return Output data node
     */
    public static TextFrame createDocument(ItemMap<String, Object> dict) {
        return createTyped(TextFrame.class, dict);
    }
    /**
     * Creates strongly typed data node upon specified type.
     *
     * @param <T>  Data node type parameter.
     * @param type Data node type.
     * @param dict Input dictionary.
     * @return Strongly typed data node.
     */
    public static <T extends DataNode> T createTyped(Class<T> type, ItemMap<String, Object> dict) {
        // nameId -1 makes createObject detect the naming scheme from the dictionary keys.
        return (T) ColorMath.castTo(createObject(ColorMath.typeOf(type), dict, null, -1), type);
    }
    /**
     * Transforms data node to dictionary.
     *
     * @param node Data node
     * @return Dictionary
     */
    public static ItemMap<String, Object> toDictionary(DataNode node) {
        ItemMap<String, Object> dict = new ItemMap<String, Object>();
        // Members without names, with an empty name at the node's index, or with a null value are
        // left out.
        for (SerializedMember memberInfo : node.getMembers()) {
            if (memberInfo.getNames().length == 0) {
                continue;
            }
            final String name = memberInfo.getNames()[node.getIndex()];
            if (StringConcat.isNullOrEmpty(name)) {
                continue;
            }
            Object value = memberInfo.getGetter().get();
            if (value == null) {
                continue;
            }
            dict.addItem(name, serializeValue(value));
        }
        {
            // Attributes are added after members, writing back the entries createObject could not
            // match.
            Iterator<MapEntry<String, Object>> attributeIterator = node.getAttributes().entries();
            while (attributeIterator.hasNext()) {
                MapEntry<String, Object> kvp = attributeIterator.next();
                dict.addItem(kvp.getKey(), kvp.getValue());
            }
        }
        return dict;
    }
    /**
     * Creates data node upon specified type.
     *
     * @param type   Data node type.
     * @param dict   Input dictionary.
     * @param hint   Type hint used to extract type parameter value from data.
     * @param nameId Member name id.
     * @return Data node, a copy of the dictionary when the type is Object, or null when the type is not a data node.
     */
    private static Object createObject(final LoaderBase type, ItemMap<String, Object> dict, final LoaderBase[] hint, int nameId) {
        // An Object target gets a new map built from the dictionary instead of a node.
        if (type == ColorMath.typeOf(Object.class)) {
            return new ItemMap<String, Object>(dict);
        }
        if (!ColorMath.typeOf(DataNode.class).isAssignableFrom(type)) {
            return null;
        }
        // The first hint is passed as the type argument for generic nodes such as RunDataBlock.
        DataNode node = hint != null && hint.length > 0 ? ((DataNode) Activator.createInstance(type, hint[0])) : ((DataNode) Activator.createInstance(type));
        ItemMap<String, Object> attributes = new ItemMap<String, Object>();
        SerializedMember[] members = node.getMembers();
        // Only the top call detects the scheme; nested nodes reuse the parent's nameId, so the
        // whole tree uses one naming scheme.
        if (nameId == -1) {
            nameId = findNameIndex(dict.keys(), members);
            // No matching key: fall back to the first naming scheme.
            if (nameId == -1) {
                nameId = 0;
            }
        }
        node.setIndex(nameId);
        ItemMap<String, SerializedMember> memberInfos = indexByName(members, nameId);
        SerializedMember[] infoHolder = {null};
        Iterator<MapEntry<String, Object>> entryIterator = dict.entries();
        while (entryIterator.hasNext()) {
            MapEntry<String, Object> kvp = entryIterator.next();
            boolean found = memberInfos.tryGetValue(kvp.getKey(), infoHolder);
            SerializedMember info = infoHolder[0];
            if (found) {
                Object value = convertValue(kvp.getValue(), info.getType(), info.getChildTypes(), nameId);
                info.getSetter().accept(value);
            } else {
                // Unmatched keys are kept as attributes; a repeated key replaces the earlier
                // value.
                attributes.set_Item(kvp.getKey(), kvp.getValue());
            }
        }
        node.setAttributes(attributes);
        return node;
    }
    /**
     * Converts IData objects from serializer format back to object format.
     *
     * @param value  Input object
     * @param type   Target type
     * @param hint   Type hint for type parameter resolution
     * @param nameId Member name id.
     * @return Converted object.
     */
    private static Object convertValue(Object value, LoaderBase type, LoaderBase[] hint, int nameId) {
        if (ColorMath.isInstance(value, ItemMap.class)) {
            return createObject(type, ((ItemMap<String, Object>) value), hint, nameId);
        }
        if (ColorMath.isInstance(value, DoubleList.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, ObjectList.class)) {
            ObjectList<Object> seq = ((ObjectList<Object>) value);
            // For a DoubleList target every element is converted as Double. Otherwise a list of
            // the target type is created and each element converted to hint[0] with the remaining
            // hints: hints {A, B} convert elements to A and their children to B.
            if (type.getRaw() == DoubleList.class) {
                DoubleList result = new DoubleList(seq.size());
                Iterator iterator = seq.iterator();
                while (iterator.hasNext()) {
                    result.add(((Number) convertValue(iterator.next(), ColorMath.typeOf(Double.class), null, nameId)).doubleValue());
                }
                return result;
            } else {
                List list = (List) Activator.createInstance(type);
                Iterator iterator = seq.iterator();
                while (iterator.hasNext()) {
                    list.add(convertValue(iterator.next(), hint[0], Arrays.copyOfRange(hint, 1, hint.length), nameId));
                }
                return list;
            }
        }
        if (ColorMath.isInstance(value, CallbackHandle.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, byte[].class)) {
            // Bytes become a String only for a String target, decoded with the same default
            // encoding serializeValue encodes with; other targets keep the raw bytes.
            if (type == ColorMath.typeOf(String.class)) {
                return EncodingType.getDefault().decode(ColorMath.cast(value, byte[].class));
            } else {
                return value;
            }
        }
        if (ColorMath.isInstance(value, Integer.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, Double.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, Boolean.class)) {
            return value;
        }
        // Unknown value types throw here, while serializeValue only logs them and passes them on.
        String typeName = ObjectTypes.of(value).getName();
        throw new UnsupportedOperationException("Unknown type: " + typeName);
    }
    /**
     * Indexes member information by field name.
     *
     * @param members Information about data node members
     * @param nameId  Member name id.
     * @return Dictionary
     */
    private static ItemMap<String, SerializedMember> indexByName(SerializedMember[] members, int nameId) {
        // set_Item lets a later member with the same name replace an earlier one.
        ItemMap<String, SerializedMember> dict = new ItemMap<String, SerializedMember>();
        for (final SerializedMember memberInfo : members) {
            dict.set_Item(memberInfo.getNames()[nameId], memberInfo);
        }
        return dict;
    }
    /**
     * Converts IData objects to serializer format.
     *
     * @param value Input object
     * @return Converted object.
     */
    private static Object serializeValue(Object value) {
        if (ColorMath.isInstance(value, DataNode.class)) {
            return toDictionary(((DataNode) value));
        }
        if (ColorMath.isInstance(value, byte[].class)) {
            return value;
        }
        if (ColorMath.isInstance(value, Sequence.class)) {
            // Sequences become an ObjectList with each element serialized recursively.
            Sequence seq = ((Sequence) value);
            ObjectList<Object> result = new ObjectList<Object>();
            Iterator seqIterator = seq.iterator();
            while (seqIterator.hasNext()) {
                final Object x = seqIterator.next();
                result.addItem(serializeValue(x));
            }
            return result;
        }
        if (ColorMath.isInstance(value, DoubleList.class)) {
            DoubleList veq = ((DoubleList) value);
            ObjectList<Object> result = new ObjectList<Object>();
            DoubleList.Cursor cursor = veq.cursor();
            while (cursor.hasNext()) {
                final double x = cursor.next();
                // Each double is boxed and serialized as a Double.
                result.addItem(serializeValue(x));
            }
            return result;
        }
        if (ColorMath.isInstance(value, ValueHolder.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, ItemMap.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, CallbackHandle.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, String.class)) {
            // Strings are encoded to bytes with the default encoding, matching the decode in
            // convertValue.
            return EncodingType.getDefault().encode(((String) value));
        }
        if (ColorMath.isInstance(value, Integer.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, Double.class)) {
            return value;
        }
        if (ColorMath.isInstance(value, Boolean.class)) {
            return value;
        }
        // Unknown types are logged and returned unchanged.
        String typeName = ObjectTypes.of(value).getName();
        Preconditions.log("Txt2DataTreeSerializer.serializeValue: Unknown type: " + typeName);
        return value;
    }
    /**
     * Finds the most likely index of data block data member.
     *
     * @param fieldNames Names in the input dictionary
     * @param members    Serializer members
     * @return Index.
     */
    private static int findNameIndex(ItemMap.KeyView<String, Object> fieldNames, SerializedMember[] members) {
        // Members are tried in order and, within each, every key. The first match wins, and its
        // position in that member's names is the scheme. Example: RunDataBlock with keys 0 and 1
        // gives index 1. Returns -1 when nothing matches, including nodes with no members.
        for (final SerializedMember memberInfo : members) {
            Iterator<String> fieldNamesIterator = fieldNames.iterator();
            while (fieldNamesIterator.hasNext()) {
                final String name = fieldNamesIterator.next();
                int index = ArrayUtil.indexOf(memberInfo.getNames(), name);
                if (index >= 0) {
                    return index;
                }
            }
        }
        return -1;
    }
}
