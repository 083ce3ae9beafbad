/*
 * Maps a root prefix to the NamespaceRegistry that defines it and to that registry's table of
 * child resolvers, and looks up resolvers for element names. Registries are added directly or
 * created from a type name by reflection, and addMapping stores both views under the same prefix.
 * resolveMapping tries the exact name first, then the default entry, and throws only for a
 * registered prefix that yields no resolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.markup.MarkupNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.MappingException;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserContext;

public class MappingRegistry {

    /**
     * For each prefix, the table from child name to resolver; addMapping keeps it in step with
     * elementMappings.
     */
    protected Dictionary2<String, Dictionary2<String, NamespaceRegistry.NamespaceResolver>> childMappings = new Dictionary2<String, Dictionary2<String, NamespaceRegistry.NamespaceResolver>>();
    protected Dictionary2<String, NamespaceRegistry> elementMappings = new Dictionary2<String, NamespaceRegistry>();

    /**
     * The context argument is not kept, and initialize is empty, so both maps start empty.
     */
    public MappingRegistry(ParserContext context) {
        initialize();
    }


    private static void initialize() {
    }

    // Instantiates the named registry type through its parameterless constructor.
    public void loadMapping(String typeName) {
        // The named type needs a parameterless constructor and must be a NamespaceRegistry, or the
        // reflective call or the cast fails.
        NamespaceRegistry registry = (NamespaceRegistry) ReflectedType.getType(typeName).getConstructor(ReflectedType.emptyTypes).invoke((Object[]) null);
        addMapping(registry);
    }

    public void addMapping(NamespaceRegistry registry) {
        childMappings.addItem(registry.getPrefix(), registry.getNamespaces());
        elementMappings.addItem(registry.getPrefix(), registry);
    }

    public NamespaceRegistry.NamespaceResolver resolveMapping(String rootName, String name, MarkupNode node) {
        Dictionary2<String, NamespaceRegistry.NamespaceResolver> mappings = null;
        if (childMappings.containsKey(rootName)) {
            mappings = childMappings.get_Item(rootName);
        }

        NamespaceRegistry.NamespaceResolver resolver = null;
        if (mappings != null) {
            if (mappings.containsKey(name))
                resolver = mappings.get_Item(name);
            // Covers both a missing name and a name mapped to null by using the entry under
            // defaultName.
            if (resolver == null)
                resolver = mappings.get_Item(NamespaceRegistry.defaultName);
        }

        // A known root without a matching definition is an error; unknown roots get a generic resolver.
        if (resolver == null)
            if (elementMappings.containsKey(rootName))
                throw new MappingException(
                        StringHelper.concat(new String[]{LineElement.describe(node),
                                "No element mapping definition found for ", LineElement.qualifiedName(rootName, name)}), node);
            else
                resolver = new FallbackMapping.ChildRegistry(rootName);
        // For example, a prefix "x" that was never registered gets a new
        // FallbackMapping.ChildRegistry for "x" instead of an exception.
        return resolver;
    }

    public NamespaceRegistry getElement(String rootName) {
        // This reads get_Item directly, so call hasElement first when the prefix may be absent.
        return elementMappings.get_Item(rootName);
    }

    public boolean hasElement(String rootName) {
        return elementMappings.containsKey(rootName);
    }

}
