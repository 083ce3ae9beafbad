/*
 * Registers text node definitions by name and resolves an element to its transform by namespace
 * URI and local name. addMapping keys two tables by the node's name: one holds its attribute
 * transforms, the other the node itself. addMappingFromString first builds the node reflectively
 * from a type name. getElementMapping looks up the namespace's inner table and takes either the
 * exact local name or its default entry. When that yields nothing, it throws if the namespace
 * names a registered node and otherwise returns a new DefaultNode for the namespace.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class ElementMappings {
    protected Dictionary2<String, Dictionary2<String, TextNodeBase.NodeTransform>> elementMappings =
            new Dictionary2<String, Dictionary2<String, TextNodeBase.NodeTransform>>();

    protected Dictionary2<String, TextNodeBase> typeMappings = new Dictionary2<String, TextNodeBase>();

    public ElementMappings(com.belvovio.metadata.internal.c.a.pd.internal.mapping.MappingSettings settings){
        initialize();
    }

    private static void initialize(){
    }

    public void addMappingFromString(String name){
        // The named type must have a constructor with no parameters and must be a TextNodeBase, or
        // the cast fails.
        TextNodeBase node = (TextNodeBase) ReflectedType.getType(name).getConstructor(ReflectedType.EMPTY_TYPES).invoke((Object[])null);
        addMapping(node);
    }
    public void addMapping(TextNodeBase mapping){
        // Both tables are filled with the same key, so a name added here is present in both.
        elementMappings.addItem(mapping.getName(), mapping.getAttributes());
        typeMappings.addItem(mapping.getName(), mapping);
    }

    public TextNodeBase.NodeTransform getElementMapping(String namespaceUri, String localName, com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParseContext context) {
        TextNodeBase.NodeTransform result = null;

        // Attempt to find child by local name. Map nodes can define a default node definition
        Dictionary2[] innerMaps = new Dictionary2[1];
        // tryGetValue passes the found inner table back through slot 0 of the one-element array,
        // which acts as an out parameter.
        boolean found = elementMappings.tryGetValue(namespaceUri, innerMaps);
        Dictionary2<String, TextNodeBase.NodeTransform> innerMap = innerMaps[0];
        if (found) {
            // Strict element mapping
            if (innerMap.containsKey(localName)) {
                result = innerMap.get_Item(localName);
            } else { // Element mapping
                result = innerMap.get_Item(TextNodeBase.DEFAULT_NAME);
            }
        }

        // For example, a registered namespace "a" queried for an unmatched "b" throws, while an
        // unknown namespace "x" gets a DefaultNode for "x".
        if (result == null) {
            if (typeMappings.containsKey(namespaceUri)) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.mapping.MappingException(StringHelper.concat(new String[]{Node2.formatLocation(context),
                        "No element mapping definition found for ", Node2.formatName(namespaceUri, localName)}), context);
            } else { // Create new instance of DefaultNode
                result = new com.belvovio.metadata.internal.c.a.pd.internal.nodes.BasicNodes.DefaultNode(namespaceUri);
            }
        }
        return result;
    }
}
