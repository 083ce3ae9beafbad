/*
 * Imports metadata from JSON text into the root package in two passes. JsonParser turns the text
 * into a list of JsonNode entries. collectProperty reads each node's Type and RawValue children
 * and recurses into Metadata and MetadataArray values, so every leaf property lands in one flat
 * list. Each collected property is then applied with setProperties, selected by a
 * WithNameSpecification on its name. importStream and importFile differ only in how they obtain
 * the text and in disposing their enumerators.
 */
package com.belvovio.metadata.imports;

import com.belvovio.metadata.core.MetadataProperty;
import com.belvovio.metadata.core.MetadataPropertyType;
import com.belvovio.metadata.core.PropertyValue;
import com.belvovio.metadata.core.RootMetadataPackage;
import com.belvovio.metadata.imports.jsonparser.JsonNode;
import com.belvovio.metadata.imports.jsonparser.JsonParser;
import com.belvovio.metadata.imports.jsonparser.JsonValue;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.q;
import com.belvovio.metadata.internal.c.a.ms.e.g.f;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.t;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.search.WithNameSpecification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

class JsonMetadataImporter extends MetadataImporter {
    private final JsonImportOptions jsonOptions;
    /**
     * collectProperty looks up child names here to pick its switch case: "Type" takes the type
     * branch, "RawValue" the value branch, and any other name is ignored.
     */
    private static final StringIndexMap propertyKeys = new StringIndexMap("Type", "RawValue");


    JsonMetadataImporter(RootMetadataPackage metadataPackage, JsonImportOptions jsonOptions) {
        super(metadataPackage);
        this.jsonOptions = jsonOptions;
    }


    /**
     * Reads the whole stream into one string before parsing, and the reader is disposed even when
     * reading fails; the rest mirrors importFile.
     */
    @Override
    void importStream(p stream) {
        String json;

        q reader = new q(stream);
        try {
            json = reader.readToEnd();
        } finally {
            if (reader != null)
                reader.dispose();
        }

        JsonParser parser = new JsonParser(json);
        l<JsonNode> nodes = parser.parse();
        // Every node is collected before anything is written, so a node that throws during
        // collection leaves the package unchanged.
        l<MetadataProperty> properties = new l();

        Iterator<JsonNode> iterator = nodes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                JsonNode jsonNode = iterator.next();
                collectProperty(jsonNode, properties);
            }
        } finally {
            // The enumerator is disposed only when it is an R, and this runs even if
            // collectProperty throws.
            if(c.isInstance2(iterator, R.class))
                ((R)iterator).dispose();
        }
        Iterator<MetadataProperty> descriptor = properties.getEnumerator();
        try {
            while (descriptor.hasNext()) {
                MetadataProperty property = descriptor.next();
                // Properties are applied one at a time in list order, so when two share a name the
                // later one is written last.
                getMetadataPackage().setProperties(new WithNameSpecification(property.getName()), property.getValue());
            }
        } finally {
            if (c.isInstance2(descriptor, R.class))
                ((R)descriptor).dispose();
        }
    }


    /**
     * Same two passes as importStream, but the text comes from f.readAllText on the path and the
     * enumerators are not disposed.
     */
    @Override
    void importFile(String filename) {
        String text = f.readAllText(filename);
        JsonParser parser = new JsonParser(text);
        l<JsonNode> nodes = parser.parse();
        l<MetadataProperty> properties = new l();

        Iterator<JsonNode> iterator = nodes.getEnumerator();
        while (iterator.hasNext()) {
            JsonNode jsonNode = iterator.next();
            collectProperty(jsonNode, properties);
        }

        Iterator<MetadataProperty> descriptor = properties.getEnumerator();

        while (descriptor.hasNext()) {
            MetadataProperty property = descriptor.next();
            getMetadataPackage().setProperties(new WithNameSpecification(property.getName()), property.getValue());

        }
    }


    /**
     * A missing Type child leaves type at 0, and a missing RawValue leaves value null; when a
     * child repeats, its last occurrence wins. When type equals Metadata's raw value, RawValue
     * must be a list of nodes, each collected into the same list, so the container adds no
     * property of its own. Example: a Metadata node whose RawValue holds nodes named A and B
     * yields the two properties A and B. Any other type is passed to addProperty.
     */
    private void collectProperty(JsonNode node, l<MetadataProperty> properties) {
        try {
            String name = node.getAutoName();
            int type = 0;
            Object value = null;
            Iterator<JsonValue> iterator = node.getChildren().getEnumerator();
            while (iterator.hasNext()) {
                JsonValue jsonValue = iterator.next();
                switch (propertyKeys.indexOf(jsonValue.getAutoName())) {
                    case 0:
                        type = t.toInt32(jsonValue.getValue());
                        break;
                    case 1:
                        value = jsonValue.getValue();
                        break;
                    default:
                        break;
                }
            }
            if (type == MetadataPropertyType.Metadata.getRawValue()) {
                // The assert only checks when assertions are enabled; otherwise a Metadata node
                // without RawValue throws NullPointerException at getEnumerator.
                assert value != null;
                Iterator<JsonNode> iterator1 = ((l<JsonNode>)value).getEnumerator();
                while (iterator1.hasNext()) {
                    JsonNode subNode = iterator1.next();
                    collectProperty(subNode, properties);
                }
            } else
                addProperty(name, type, value, properties);
        } catch (RuntimeException e) {
            throw e;
        }
    }


    /**
     * Converts a raw value by its type; null input and types with no case here return null. Scalar
     * cases parse value.toString(). Array cases cast value to a list of JsonNode and flatten every
     * node's child values in order. Example: a RawValue of [1, 2, 3] arrives as three nodes of one
     * child each and becomes the IntegerArray {1, 2, 3}.
     */
    private PropertyValue toPropertyValue(int type, Object value) {
        if (value == null)
            return null;

        String textValue = value.toString();

        switch (MetadataPropertyType.getByRawValue(type)) {
            default:
                return null;
            case String:
                return new PropertyValue(textValue);
            case Boolean:
                return new PropertyValue(t.toBoolean(textValue));
            case DateTime:
                // The text is parsed by t.toDateTime with a null second argument, and the result
                // is wrapped by v.C before it is stored.
                return new PropertyValue(v.C(t.toDateTime(textValue, null)));
            case Integer:
                return new PropertyValue(t.toInt32(textValue));
            case Long:
                return new PropertyValue(t.toInt64(textValue));
            case Double:
                return new PropertyValue(t.toDouble(textValue));
            case StringArray: {
                List<String> list = new ArrayList<>();
                Iterator<JsonNode> iterator = ((l<JsonNode>)value).getEnumerator();
                while (iterator.hasNext()) {
                    JsonNode category = iterator.next();
                    list.addAll( category.getChildren().stream()
                            .map(item -> item.getValue().toString())
                            .collect(Collectors.toList()) );
                }
                return  new PropertyValue(list.toArray(new String [0]));
            }
            case ByteArray:
                // The bytes are those of the value's text as encoded by r.cIF(); the text itself
                // is not parsed.
                byte[] citeHashBytes = r.cIF().getBytes(value.toString());
                return new PropertyValue(citeHashBytes);
            case DoubleArray: {
                // Each element's text is parsed with Double.valueOf, so a non-numeric element
                // throws NumberFormatException; the integer and long cases below behave the same
                // way.
                List<Double> list = new l<>();
                Iterator<JsonNode> iterator = ((l<JsonNode>)value).getEnumerator();
                while (iterator.hasNext()) {
                    JsonNode category = iterator.next();
                    list.addAll( category.getChildren().stream()
                            .map( item -> Double.valueOf(item.getValue().toString()) )
                            .collect(Collectors.toList()) );
                }
                return  new PropertyValue(list.stream().mapToDouble(Double::doubleValue).toArray());
            }
            case IntegerArray: {
                List<Integer> list = new l<>();
                Iterator<JsonNode> iterator = ((l<JsonNode>)value).getEnumerator();
                while (iterator.hasNext()) {
                    JsonNode category = iterator.next();
                    list.addAll( category.getChildren().stream()
                            .map(item -> Integer.parseInt(item.getValue().toString()))
                            .collect(Collectors.toList()) );
                }
                return  new PropertyValue(list.stream().mapToInt(Integer::intValue).toArray());
            }
            case LongArray: {
                List<Long> list = new l<>();
                Iterator<JsonNode> iterator = ((l<JsonNode>)value).getEnumerator();
                while (iterator.hasNext()) {
                    JsonNode category = iterator.next();
                    list.addAll( category.getChildren().stream()
                            .map(item -> Long.valueOf(item.getValue().toString()))
                            .collect(Collectors.toList()) );
                }
                return  new PropertyValue(list.stream().mapToLong(Long::longValue).toArray());
            }
            case Guid:
                // UUID.fromString throws IllegalArgumentException when the text is not in UUID
                // form.
                return new PropertyValue(UUID.fromString(textValue));
        }
    }


    /**
     * Null values and types with no case here add nothing. Each scalar or plain array type adds
     * one property. MetadataArray collects each element node as its own property and drops the
     * array's own name. PropertyValueArray builds one property holding a converted value per
     * element node.
     */
    private void addProperty(String name, int type, Object value, l<MetadataProperty> properties) {
        try {

            if (value == null)
                return;

            Iterator<JsonNode> iterator;

            switch (MetadataPropertyType.getByRawValue(type)) {
                default:
                    return;
                case String: case Boolean: case DateTime:
                case Integer: case Long: case Double:
                case StringArray: case ByteArray: case DoubleArray:
                case IntegerArray: case LongArray: case Guid:
                case TimeSpan:
                    properties.addItem(new MetadataProperty(name, toPropertyValue(type, value)));
                    break;
                case MetadataArray:
                    iterator = ((l<JsonNode>)value).getEnumerator();
                    while (iterator.hasNext()) {
                        JsonNode item = iterator.next();
                        collectProperty(item, properties);
                    }
                    break;
                case PropertyValueArray: {
                    l<PropertyValue> propertyValueList = new l<>();
                    iterator = ((l<JsonNode>)value).getEnumerator();
                    while (iterator.hasNext()) {
                        JsonNode item = iterator.next();

                        int typeValue = Integer.valueOf(Integer.parseInt(item.getChildren().get_Item(0).getValue().toString()));
                        Object theValue = item.getChildren().get_Item(1).getValue();

                        // Each element's first child is read as its integer type and its second as
                        // its raw value, so this depends on the child order parseNode produced.
                        propertyValueList.addItem(
                                toPropertyValue(
                                        Integer.parseInt(
                                                item.getChildren().get_Item(0).getValue().toString()),
                                        item.getChildren().get_Item(1).getValue()));

                    }
                    // The list is copied into an array so the whole set is stored as one
                    // PropertyValue; elements whose conversion returned null remain null entries.
                    PropertyValue[] array = new PropertyValue[propertyValueList.size()];
                    for (int i = 0; i < propertyValueList.size(); i++)
                        array[i] = propertyValueList.get(i);

                    properties.addItem(
                            new MetadataProperty(name, new PropertyValue(array)));
                    break;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
