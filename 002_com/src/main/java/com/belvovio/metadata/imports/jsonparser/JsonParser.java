/*
 * Turns JSON text into the JsonNode and JsonValue tree that the importer reads. parse deserialises
 * the text as a top-level array with f().c and hands it to parseArray, which makes one JsonNode
 * per element. parseNode keeps Type and RawValue as children and names the node from any other
 * primitive member. It also flattens the members of nested objects into the same children through
 * collectValues. Arrays inside those objects become node lists through parseArray, so arrays and
 * objects recurse into each other.
 */
package com.belvovio.metadata.imports.jsonparser;

import com.b.a.f;
import com.b.a.i;
import com.b.a.l;
import com.b.a.o;
import com.b.a.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;
import java.util.Map;

public class JsonParser {
    private final String json;


    public JsonParser(String json) {
        this.json = json;
    }
    public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<JsonNode> parse() {
        return  parseArray(new f().c(json, i.class));
    }
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<JsonNode> parseArray(i array) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<JsonNode> jsonNodes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l();
        // An empty array returns an empty list from either branch.
        if (array.size() != 0) {
            Iterator iterator =array.iterator();
            while(iterator.hasNext()) {
                Object element = iterator.next();
                jsonNodes.addItem(parseNode(element));
            }
            return jsonNodes;
        } else {
            return jsonNodes;
        }
    }
    private JsonNode parseNode(Object element) {
        JsonNode jSonNode = new JsonNode();
        jSonNode.setChildren(new com.belvovio.metadata.internal.c.a.ms.e.a.a.l());
        // An element that is not an object becomes a nameless node with one unnamed child. That
        // child holds the primitive's text, or empty text when the cast to r yields null.
        if (c.isInstance2(element, com.b.a.o.class)) {
            // A member whose value is neither a primitive nor an object, such as an array, adds
            // nothing at this level; arrays are read only inside nested objects by collectValues.
            for (Map.Entry prop : ((com.b.a.o) element).entrySet()) {
                if (prop.getValue() != null && prop.getValue() instanceof r) {
                    // "Type" and "RawValue" become children; any other primitive names the node
                    if ("RawValue".equals(prop.getKey())) {

                            JsonValue child = new JsonValue();
                            child.setAutoName((String) prop.getKey());
                            // Here the child keeps the primitive object itself, while
                            // collectValues stores its text; readers call toString or a converter
                            // on it.
                            child.setValue(prop.getValue());
                            jSonNode.getChildren().addItem(child);
                    }else if ("Type".equals(prop.getKey())) {

                        JsonValue child = new JsonValue();
                        child.setAutoName((String) prop.getKey());
                        child.setValue(prop.getValue());
                        jSonNode.getChildren().addItem(child);
                    }else{
                        // Any other primitive member sets the node name from its text; with
                        // several such members, the last one processed wins.
                        jSonNode.setAutoName(((l)prop.getValue()).bdo());
                    }
                } else if (prop.getValue() instanceof com.b.a.o) {

                        // The nested object's members are added to this node's own children, so
                        // collectProperty matches their names just as it does for Type and
                        // RawValue.
                        collectValues((l)prop.getValue(), jSonNode.getChildren());
                }
            }
            return jSonNode;
        } else {
            r primitive = c.cast(element, r.class);
            JsonValue value = new JsonValue();
            value.setValue(primitive != null ? primitive.bdo() : "");
            jSonNode.getChildren().addItem(value);
            return jSonNode;
        }
    }
    /**
     * Primitive members become named children holding their text, and array members become named
     * children holding a node list from parseArray. Null members and nested objects are skipped.
     */
    private void collectValues(l jsonObject, com.belvovio.metadata.internal.c.a.ms.e.a.a.l<JsonValue> values) {
        if (c.isInstance2(jsonObject, o.class)) {
            for (Map.Entry prop :((o) jsonObject).entrySet()) {
                if (prop.getValue() != null && prop.getValue()  instanceof r) {

                    JsonValue child = new JsonValue();
                    child.setAutoName((String) prop.getKey());
                    child.setValue(((l)prop.getValue()).bdo());
                    values.add(child);
                } else if (prop.getValue()  instanceof i) {
                    JsonValue child = new JsonValue();
                    child.setAutoName((String) prop.getKey());
                    if ( prop.getKey() == "RawValue") {
                    }
                    child.setValue(parseArray((i) prop.getValue()));
                    values.add(child);
                }
            }
        }
    }
}
