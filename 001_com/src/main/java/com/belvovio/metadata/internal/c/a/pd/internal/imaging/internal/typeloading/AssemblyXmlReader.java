/*
 * Turns a DOM tree that describes assemblies into model objects, level by level: Assemblies,
 * Assembly, Module, the type kinds, Members, and then constructors, fields, methods, properties
 * and events with their parameters, type parameters and attributes. Each level checks its element
 * name, reads its required XML attributes, and walks its child elements with forEachChildElement
 * and an ElementVisitor that switches on indexOfName. Any element name that is not allowed raises
 * XmlFormatException. Assembly and module children are handled by AssemblyNodeHandler and
 * ModuleNodeHandler, which call back into the package-level helpers here. LinkedHashSet keeps
 * document order all the way into the result arrays, and members and parameters get references to
 * their owners.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typeloading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sources.XmlFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Assembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.ConstructorDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.EventDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.FieldDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.MemberDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.MethodDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Module;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.Parameter2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.ParameterVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.PropertyDef;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p823.SchemaType;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no state; every call builds new model objects from the element it is given.
 */
final class AssemblyXmlReader {
    /**
     * Entry point for the root element, which must be named Assemblies; every child element must
     * be an Assembly, because parseAssembly rejects any other name.
     */
    static Set<Assembly> getAssemblies(Element node) {
        checkNodeName(node, "Assemblies");

        // An entry equal by equals to one already added is not added again; the others keep
        // document order.
        final LinkedHashSet<Assembly> assemblies = new LinkedHashSet<Assembly>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                Assembly assembly = parseAssembly(element);
                assemblies.add(assembly);
            }
        });

        return assemblies;
    }

    private static Assembly parseAssembly(Element node) {
        checkNodeName(node, "Assembly");

        final Assembly assembly = new Assembly();

        // The handler writes the assembly name, attributes and modules straight into this assembly
        // object.
        forEachChildElement(node.getChildNodes(), new AssemblyNodeHandler(assembly));

        return assembly;
    }

    static Set<Module> parseModules(Element node) {
        checkNodeName(node, "Modules");

        final LinkedHashSet<Module> modules = new LinkedHashSet<Module>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                switch (indexOfName(element.getNodeName(), "Module")) {
                    case 0: {
                        Module module = parseModule(element);
                        modules.add(module);
                        return;
                    }
                }

                throwUnexpectedNode(element);
            }
        });

        return modules;
    }

    private static Module parseModule(Element node) {
        checkNodeName(node, "Module");

        final Module module = new Module();

        // Both attributes are required, and either one missing throws XmlFormatException before
        // any children are read.
        module.name = getRequiredAttribute(node, "Name");
        module.scopeName = getRequiredAttribute(node, "ScopeName");

        forEachChildElement(node.getChildNodes(), new ModuleNodeHandler(module));

        return module;
    }

    /**
     * Shared body of the five type kinds; it does not check the element name, so each caller
     * checks it first and sets its own kind flag after this returns.
     */
    private static SchemaType parseTypeBody(Element node) {
        final SchemaType schemaType = new SchemaType();

        schemaType.name = getRequiredAttribute(node, "Name");
        // The XML attribute named Attributes holds integer flags, and it is separate from the
        // child element of the same name, which holds the attribute list.
        schemaType.attributeFlags = getIntAttribute(node, "Attributes");

        if (node.hasAttribute("JavaName")) {
            schemaType.javaName = node.getAttribute("JavaName");
        }

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                switch (indexOfName(element.getNodeName(), "TypeParameters", "Interfaces", "Attributes",
                        "Members")) {
                    case 0:
                        Set<String> typeParameters = parseTypeParameters(element);
                        schemaType.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);

                        return;
                    case 1:
                        return;
                    case 2:
                        Set<Attribute2> attributes = parseAttributes(element);
                        schemaType.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                        return;
                    case 3:
                        // schemaType is passed down so that every parsed member records it as its
                        // declaring type.
                        Set<MemberDef> members = parseMembers(element, schemaType);
                        schemaType.members = members.toArray(new MemberDef[members.size()]);

                        return;
                }

                throwUnexpectedNode(element);
            }
        });

        return schemaType;
    }

    /**
     * The five kind parsers differ only in the element name they expect and the boolean flag they
     * set on the shared body.
     */
    static SchemaType parseDelegate(Element node) {
        checkNodeName(node, "Delegate");

        SchemaType schemaType = parseTypeBody(node);
        schemaType.isDelegate = true;

        return schemaType;
    }

    static SchemaType parseEnumeration(Element node) {
        checkNodeName(node, "Enumeration");

        SchemaType schemaType = parseTypeBody(node);
        schemaType.isEnumeration = true;

        return schemaType;
    }

    static SchemaType parseInterface(Element node) {
        checkNodeName(node, "Interface");

        SchemaType schemaType = parseTypeBody(node);
        schemaType.isInterface = true;

        return schemaType;
    }

    static SchemaType parseStructure(Element node) {
        checkNodeName(node, "Structure");

        SchemaType schemaType = parseTypeBody(node);
        schemaType.isStructure = true;

        return schemaType;
    }

    static SchemaType parseClass(Element node) {
        checkNodeName(node, "Class");

        SchemaType schemaType = parseTypeBody(node);
        schemaType.isClass = true;

        return schemaType;
    }

    /**
     * Returns null when JavaName is absent, so callers can store the result directly whether or
     * not the attribute exists.
     */
    private static String getJavaName(Element node) {
        if (node.hasAttribute("JavaName")) {
            return node.getAttribute("JavaName");
        }

        return null;
    }

    /**
     * Routes each child by name to one of five member parsers, all of which get the owning type.
     */
    private static Set<MemberDef> parseMembers(Element node, final SchemaType schemaType) {
        checkNodeName(node, "Members");

        final LinkedHashSet<MemberDef> members = new LinkedHashSet<MemberDef>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                MemberDef memberDef = null;

                switch (indexOfName(element.getNodeName(), "Ctor", "Field", "Method", "Property", "Event")) {
                    case 0:
                        memberDef = parseConstructor(element, schemaType);

                        break;
                    case 1:
                        memberDef = parseField(element, schemaType);

                        break;
                    case 2:
                        memberDef = parseMethod(element, schemaType);

                        break;
                    case 3:
                        memberDef = parseProperty(element, schemaType);

                        break;
                    case 4:
                        memberDef = parseEvent(element, schemaType);

                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                // Reached only through one of the five named cases, each of which returns a newly
                // built member.
                members.add(memberDef);
            }
        });

        return members;
    }

    /**
     * Name and the Attributes flags are required, and JavaName is optional; the constructor itself
     * is passed to parseParameters as the ParameterVisitor, so each parameter points back to it.
     */
    private static ConstructorDef parseConstructor(Element node, final SchemaType declaringType) {
        checkNodeName(node, "Ctor");

        final ConstructorDef constructor = new ConstructorDef();
        constructor.name = getRequiredAttribute(node, "Name");
        constructor.attributeFlags = getIntAttribute(node, "Attributes");
        constructor.javaName = getJavaName(node);
        constructor.declaringType = declaringType;

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                switch (indexOfName(element.getNodeName(), "Attributes", "Parameters")) {
                    case 0:
                        Set<Attribute2> attributes = parseAttributes(element);
                        constructor.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                        return;
                    case 1:
                        Set<Parameter2> parameters = parseParameters(element, constructor);
                        constructor.parameters = parameters.toArray(new Parameter2[parameters.size()]);

                        return;
                }

                throwUnexpectedNode(element);
            }
        });

        return constructor;
    }

    /**
     * Reads only XML attributes; the child elements of a Field are never visited, so they are
     * neither parsed nor rejected.
     */
    private static FieldDef parseField(Element node, SchemaType declaringType) {
        checkNodeName(node, "Field");

        final FieldDef field = new FieldDef();
        field.fieldType = getRequiredAttribute(node, "FieldType");
        field.name = getRequiredAttribute(node, "Name");
        field.attributeFlags = getIntAttribute(node, "Attributes");
        field.javaName = getJavaName(node);
        field.declaringType = declaringType;

        return field;
    }

    private static MethodDef parseMethod(Element node, final SchemaType declaringType) {
        checkNodeName(node, "Method");

        final MethodDef method = new MethodDef();
        method.name = getRequiredAttribute(node, "Name");
        method.attributeFlags = getIntAttribute(node, "Attributes");
        method.javaName = getJavaName(node);
        // ReturnType is required for every method, including those nested under Property and
        // Event.
        method.returnType = getRequiredAttribute(node, "ReturnType");
        method.declaringType = declaringType;

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                switch (indexOfName(element.getNodeName(), "Attributes", "TypeParameters", "Parameters")) {
                    case 0:
                        Set<Attribute2> attributes = parseAttributes(element);
                        method.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                        return;
                    case 1:
                        Set<String> typeParameters = parseTypeParameters(element);
                        method.typeParameters = typeParameters.toArray(new String[typeParameters.size()]);

                        return;
                    case 2:
                        Set<Parameter2> parameters = parseParameters(element, method);
                        method.parameters = parameters.toArray(new Parameter2[parameters.size()]);

                        return;
                }

                throwUnexpectedNode(element);
            }
        });

        return method;
    }

    /**
     * Unlike Ctor, Field and Method, the Attributes flags are optional here, and when they are
     * absent attributeFlags keeps its default.
     */
    private static PropertyDef parseProperty(Element node, final SchemaType declaringType) {
        checkNodeName(node, "Property");

        final PropertyDef property = new PropertyDef();
        property.name = getRequiredAttribute(node, "Name");

        if (node.hasAttribute("Attributes")) {
            property.attributeFlags = getIntAttribute(node, "Attributes");
        }

        property.javaName = getJavaName(node);
        property.declaringType = declaringType;

        final LinkedHashSet<MethodDef> methods = new LinkedHashSet<MethodDef>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                MethodDef methodDef = null;

                // An Attributes child fills the property's attribute list, and each Method child
                // is parsed with the property's declaring type.
                switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
                    case 0:
                        Set<Attribute2> attributes = parseAttributes(element);
                        property.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                        // methodDef stays null here and is not added to the set
                        break;
                    case 1:
                        methodDef = parseMethod(element, declaringType);
                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                // An "Attributes" child leaves methodDef null, and nothing is added.
                if (methodDef != null) {
                    methods.add(methodDef);
                }
            }
        });

        // Built only after every child has been visited, so a property with no Method child gets
        // an empty array.
        property.methods = methods.toArray(new MethodDef[methods.size()]);

        return property;
    }

    private static EventDef parseEvent(Element node, SchemaType declaringType) {
        checkNodeName(node, "Event");

        final EventDef event = new EventDef();
        // Name is required, and the Attributes flags are optional as they are for properties.
        event.name = getRequiredAttribute(node, "Name");

        if (node.hasAttribute("Attributes")) {
            event.attributeFlags = getIntAttribute(node, "Attributes");
        }

        event.javaName = getJavaName(node);
        event.declaringType = declaringType;

        final LinkedHashSet<MethodDef> methods = new LinkedHashSet<MethodDef>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                MethodDef methodDef = null;

                // Same routing as for properties: an Attributes child fills the event's attribute
                // list, and Method children are collected in document order.
                switch (indexOfName(element.getNodeName(), "Attributes", "Method")) {
                    case 0:
                        Set<Attribute2> attributes = parseAttributes(element);
                        event.attributes = attributes.toArray(new Attribute2[attributes.size()]);

                        // methodDef stays null here and is not added to the set
                        break;
                    case 1:
                        methodDef = parseMethod(element, null);
                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                if (methodDef != null) {
                    methods.add(methodDef);
                }
            }
        });

        event.methods = methods.toArray(new MethodDef[methods.size()]);

        return event;
    }

    /**
     * Only Attribute children are allowed, and each yields an Attribute2 that carries just its
     * Name.
     */
    static Set<Attribute2> parseAttributes(Element node) {
        checkNodeName(node, "Attributes");

        final LinkedHashSet<Attribute2> attributes = new LinkedHashSet<Attribute2>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                Attribute2 attributeDef = null;

                switch (indexOfName(element.getNodeName(), "Attribute")) {
                    case 0:
                        attributeDef = parseAttribute(element);
                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                attributes.add(attributeDef);
            }
        });

        return attributes;
    }

    private static Attribute2 parseAttribute(Element node) {
        checkNodeName(node, "Attribute");

        Attribute2 attribute = new Attribute2();
        attribute.name = getRequiredAttribute(node, "Name");

        return attribute;
    }

    /**
     * Because the names are Strings in a set, repeats collapse; for example two TypeParameter
     * children both named T yield one entry.
     */
    private static Set<String> parseTypeParameters(Element node) {
        checkNodeName(node, "TypeParameters");

        final LinkedHashSet<String> names = new LinkedHashSet<String>();

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                String name = null;

                switch (indexOfName(element.getNodeName(), "TypeParameter")) {
                    case 0:
                        name = getRequiredAttribute(element, "Name");

                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                names.add(name);
            }
        });

        return names;
    }

    private static Set<Parameter2> parseParameters(Element node, final ParameterVisitor visitor) {
        checkNodeName(node, "Parameters");

        final LinkedHashSet<Parameter2> parameters = new LinkedHashSet<Parameter2>();
        // A one-element array serves as a counter that the anonymous visitor can increment, since
        // it can only capture final locals.
        final int[] nextIndex = new int[] {0};

        forEachChildElement(node.getChildNodes(), new ElementVisitor() {
            public void visitElement(Element element) {
                Parameter2 param = null;

                switch (indexOfName(element.getNodeName(), "Parameter")) {
                    case 0:
                        param = parseParameter(element);
                        // Indices count from 0 in document order, so three Parameter children get
                        // 0, 1 and 2.
                        param.index = nextIndex[0]++;
                        // Every parameter keeps a reference to the member that owns it, which is
                        // the constructor or method passed in.
                        param.visitor = visitor;

                        break;
                    default:
                        throwUnexpectedNode(element);

                        return;
                }

                parameters.add(param);
            }
        });

        return parameters;
    }

    /**
     * Name and Type are required, and the Attributes flags are read only when present.
     */
    private static Parameter2 parseParameter(Element node) {
        checkNodeName(node, "Parameter");

        Parameter2 param = new Parameter2();
        param.name = getRequiredAttribute(node, "Name");
        param.type = getRequiredAttribute(node, "Type");

        if (node.hasAttribute("Attributes")) {
            param.attributeFlags = getIntAttribute(node, "Attributes");
        }

        return param;
    }

    /**
     * Callback that receives one child element at a time from forEachChildElement.
     */
    interface ElementVisitor {
        void visitElement(Element element);
    }

    /**
     * Walks the NodeList by index in document order and passes on only element nodes, so
     * whitespace text and comments between elements are skipped.
     */
    static void forEachChildElement(NodeList nodes, ElementVisitor visitor) {
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                visitor.visitElement((Element) node);
            }
        }
    }

    /**
     * Returns the position of the first equal name, or -1; for example indexOfName("Method",
     * "Ctor", "Field", "Method") is 2, and name must be non-null whenever names is non-empty.
     */
    static int indexOfName(String name, String... names) {
        if (names == null) {
            return -1;
        }

        int i = 0;

        for (int length = names.length; i < length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The comparison is exact and case-sensitive against the element's node name.
     */
    static void checkNodeName(Element element, String expectedName) {
        if (!expectedName.equals(element.getNodeName())) {
            throwUnexpectedNode(element);
        }
    }

    /**
     * Always throws, but it is declared void, so callers still need a break or return after the
     * call to satisfy the compiler.
     */
    static void throwUnexpectedNode(Element node) {
        throw new XmlFormatException(StringHelper.format("Unexpected node: {0}",
                new Object[] {node.getNodeName()}));
    }

    private static void throwExpectedNode(Element actual, String expectedNodeName) {
        throw new XmlFormatException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] {expectedNodeName, actual.getNodeName()}));
    }

    private static void throwNodeMismatch(Element actual, String... nodeNames) {
        throw new XmlFormatException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}",
                new Object[] {nodeNames, actual.getNodeName()}));
    }

    /**
     * Throws XmlFormatException naming both the attribute and the node when the attribute is
     * absent; a present but empty value is returned as it is.
     */
    static String getRequiredAttribute(Element node, String attributeName) {
        if (!node.hasAttribute(attributeName)) {
            throw new XmlFormatException(StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"",
                    new Object[] {attributeName, node.getNodeName()}));
        }

        return node.getAttribute(attributeName);
    }

    /**
     * The value must be present and decimal; for example "12" gives 12, while "0x1" makes
     * Integer.parseInt throw NumberFormatException rather than XmlFormatException.
     */
    static int getIntAttribute(Element node, String attributeName) {
        return Integer.parseInt(getRequiredAttribute(node, attributeName));
    }
}
