/*
 * Visits the elements handed to it by a ModuleNodeHandler and parses the type declarations inside
 * each Namespace element into SchemaType objects. These are gathered in a set shared with the
 * caller. The outer visitor accepts only Namespace. An inner anonymous visitor sends Class,
 * Structure, Interface, Enumeration and Delegate to the matching AssemblyXmlReader parser, stamps
 * the namespace's Name on each result and adds it to that set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typeloading;

import java.util.LinkedHashSet;

import org.w3c.dom.Element;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typemodel.SchemaType;

class NamespaceElementHandler implements AssemblyXmlReader.ElementVisitor {
    /**
     * The caller's set is filled in place. Being a LinkedHashSet, it keeps insertion order and
     * drops entries that are equal to ones already added.
     */
    final LinkedHashSet types;
    final ModuleNodeHandler owner;

    NamespaceElementHandler(ModuleNodeHandler __owner, LinkedHashSet _types) {
        owner = __owner;
        types = _types;
    }

    @Override
    public void visitElement(Element element) {
        // indexOfName gives the position of the node name in the array, so 0 means Namespace.
        // Every other name goes to throwUnexpectedNode.
        switch (AssemblyXmlReader.indexOfName(element.getNodeName(), new String[] { "Namespace" })) {
        case 0:
            handleNamespace(element);
            break;
        default:
            AssemblyXmlReader.throwUnexpectedNode(element);
        }
    }

    private void handleNamespace(final Element namespaceElement) {
        AssemblyXmlReader.checkNodeName(namespaceElement, "Namespace");
        // The required Name is read before the children are visited, so every type found below
        // gets the same namespace value.
        String namespaceName = AssemblyXmlReader.getRequiredAttribute(namespaceElement, "Name");

        AssemblyXmlReader.forEachChildElement(namespaceElement.getChildNodes(), new AssemblyXmlReader.ElementVisitor() {
            final String name;
            final NamespaceElementHandler owner;
            {
                owner = NamespaceElementHandler.this;
                name = namespaceName;
            }

            @Override
            public void visitElement(Element element) {
                SchemaType schemaType = null;

                switch (AssemblyXmlReader.indexOfName(element.getNodeName(), new String[] { "Class", "Structure", "Interface", "Enumeration", "Delegate" })) {
                case 0:
                    schemaType = AssemblyXmlReader.parseClass(element);
                    break;
                case 1:
                    schemaType = AssemblyXmlReader.parseStructure(element);
                    break;
                case 2:
                    schemaType = AssemblyXmlReader.parseInterface(element);
                    break;
                case 3:
                    schemaType = AssemblyXmlReader.parseEnumeration(element);
                    break;
                case 4:
                    schemaType = AssemblyXmlReader.parseDelegate(element);
                    break;
                default:
                    AssemblyXmlReader.throwUnexpectedNode(element);
                    break;
                }

                // On the default branch schemaType stays null, so an unexpected child never adds
                // anything to the set.
                if (schemaType != null) {
                    // Overwrites the result's name field with the enclosing namespace's Name,
                    // replacing whatever the parser set.
                    schemaType.name = this.name;
                    owner.types.add(schemaType);
                }
            }
        });
    }
}
