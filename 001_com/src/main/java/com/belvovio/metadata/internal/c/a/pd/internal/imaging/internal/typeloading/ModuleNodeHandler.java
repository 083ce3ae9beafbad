/*
 * Fills a Module from its child elements, where the only allowed child is Namespaces and any other
 * name raises XmlFormatException. The Namespaces children are handed to NamespaceElementHandler
 * together with this handler and a shared set, which collects the SchemaType results. Each result
 * gets a back-reference to the module before the array is stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typeloading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Module;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.SchemaType;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class ModuleNodeHandler implements AssemblyXmlReader.ElementVisitor {
    final Module module;

    ModuleNodeHandler(Module module) {
        this.module = module;
    }

    @Override
    public void visitElement(Element element) {
        // A repeated Namespaces child replaces the earlier array instead of adding to it.
        switch (AssemblyXmlReader.indexOfName(element.getNodeName(), "Namespaces")) {
            case 0:
                Set<SchemaType> namespaces = parseNamespaces(element);

                // Each SchemaType gets its module reference here, after the whole Namespaces
                // element has been parsed.
                for (SchemaType namespace : namespaces) {
                    namespace.module = module;
                }

                module.namespaces = namespaces.toArray(new SchemaType[namespaces.size()]);

                break;
            default:
                AssemblyXmlReader.throwUnexpectedNode(element);
        }
    }

    private Set<SchemaType> parseNamespaces(Element node) {
        AssemblyXmlReader.checkNodeName(node, "Namespaces");

        LinkedHashSet<SchemaType> schemaTypes = new LinkedHashSet<SchemaType>();

        // The handler adds its results to schemaTypes, which this method then returns in insertion
        // order.
        AssemblyXmlReader.forEachChildElement(node.getChildNodes(), new NamespaceElementHandler(this, schemaTypes));

        return schemaTypes;
    }
}
