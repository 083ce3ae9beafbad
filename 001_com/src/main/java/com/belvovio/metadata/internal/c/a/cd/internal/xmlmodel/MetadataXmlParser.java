/*
 * Turns a DOM tree of assembly metadata into reflection-info objects by recursive descent. Each
 * parse method checks its element's name, reads required attributes, then walks the child elements
 * and dispatches on their names to the next level down: assemblies, modules, namespaces, types,
 * members and parameters. Children are built first and then attached, and parents fill
 * back-references such as assembly, module, declaringType and owner. Any child name not listed for
 * its position, or a missing required attribute, raises MetadataException, so a malformed document
 * aborts the whole parse rather than being partly skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.xmlmodel;

import com.belvovio.metadata.internal.core.platform.runtime.internal.exceptions.MetadataException;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.AssemblyInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.AssemblyNameInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.AttributeInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ConstructorInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.EventInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.FieldInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.MemberInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.MethodInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ModuleInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ParameterInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.ParameterOwner;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.PropertyInfo;
import com.belvovio.metadata.internal.core.platform.runtime.internal.reflection.TypeInfo2;
import com.belvovio.metadata.internal.arrays.AssemblyVersion;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class MetadataXmlParser {

    /**
     * Entry point: the root must be named Assemblies, and each child element becomes one
     * AssemblyInfo kept in document order; a child with another name fails inside parseAssembly's
     * name check.
     */
    static Set<AssemblyInfo> parseAssemblies(Element element) {
        expectNodeName(element, "Assemblies");

        final LinkedHashSet<AssemblyInfo> assemblies = new LinkedHashSet<AssemblyInfo>();
        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                AssemblyInfo assembly = parseAssembly(e);
                assemblies.add(assembly);
            }
        });
        return assemblies;
    }

    private static AssemblyInfo parseAssembly(Element element) {
        expectNodeName(element, "Assembly");

        final AssemblyInfo assembly = new AssemblyInfo();

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                // indexOfName maps the child name to its position in this list, so case 0 is
                // AssemblyName, 1 Attributes and 2 Modules; an unknown name gives -1, falls to
                // default and throws. If a child kind repeats, the later one overwrites the
                // earlier value.
                switch (indexOfName(e.getNodeName(), "AssemblyName", "Attributes", "Modules")) {

                    case 0:
                        assembly.assemblyName = parseAssemblyName(e);
                        break;

                    case 1: {
                        Set<AttributeInfo> attrs = parseAttributes(e);
                        assembly.customAttributes = attrs.toArray(new AttributeInfo[attrs.size()]);
                        break;
                    }

                    case 2: {
                        Set<ModuleInfo> modules = parseModules(e);
                        for (ModuleInfo m : modules) {
                            // Each module gets its back-reference to this assembly before the
                            // array is stored.
                            m.assembly = assembly;
                        }
                        assembly.modules = modules.toArray(new ModuleInfo[modules.size()]);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }
            }

            // Name and PublicKeyToken are required attributes; the version stays at its default
            // unless a Version child is present.
            private AssemblyNameInfo parseAssemblyName(Element element) {
                expectNodeName(element, "AssemblyName");
                final AssemblyNameInfo nameInfo = new AssemblyNameInfo();
                nameInfo.name = getRequiredAttribute(element, "Name");
                nameInfo.publicKeyToken = getRequiredAttribute(element, "PublicKeyToken");

                forEachElement(element.getChildNodes(), new ElementCallback() {
                    @Override
                    public void handle(Element e) {
                        switch (indexOfName(e.getNodeName(), "Version")) {
                            case 0:
                                nameInfo.version = parseVersion(e);
                                break;

                            default:
                                throwUnexpectedNode(e);
                        }
                    }

                    // All four parts are required integers. The constructor takes build before
                    // revision, so Revision="5" Build="2" yields AssemblyVersion(major, minor, 2,
                    // 5).
                    private AssemblyVersion parseVersion(Element element) {
                        expectNodeName(element, "Version");
                        int major = getIntAttribute(element, "Major");
                        int minor = getIntAttribute(element, "Minor");
                        int revision = getIntAttribute(element, "Revision");
                        int build = getIntAttribute(element, "Build");
                        return new AssemblyVersion(major, minor, build, revision);
                    }
                });

                return nameInfo;
            }
        });
        return assembly;
    }

    static Set<ModuleInfo> parseModules(Element element) {
        // Only Module children are accepted; being package-visible, this can also be called on a
        // Modules element directly.
        expectNodeName(element, "Modules");

        final LinkedHashSet<ModuleInfo> modules = new LinkedHashSet<ModuleInfo>();

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                switch (indexOfName(e.getNodeName(), "Module")) {
                    case 0: {
                        ModuleInfo moduleInfo = parseModule(e);
                        modules.add(moduleInfo);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }
            }
        });

        return modules;
    }

    private static ModuleInfo parseModule(Element element) {
        expectNodeName(element, "Module");

        final ModuleInfo moduleInfo = new ModuleInfo();
        // Name and ScopeName are both required; a module with no Namespaces child keeps its
        // default types value.
        moduleInfo.name = getRequiredAttribute(element, "Name");
        moduleInfo.scopeName = getRequiredAttribute(element, "ScopeName");

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                switch (indexOfName(e.getNodeName(), "Namespaces")) {
                    case 0: {
                        Set<TypeInfo2> namespaces = parseNamespaces(e);
                        for (TypeInfo2 t : namespaces) {
                            // Every type collected from the namespaces is pointed back at this
                            // module before the array is stored.
                            t.module = moduleInfo;
                        }
                        moduleInfo.types = namespaces.toArray(new TypeInfo2[namespaces.size()]);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }

            }

            private Set<TypeInfo2> parseNamespaces(Element element) {
                expectNodeName(element, "Namespaces");

                LinkedHashSet<TypeInfo2> types = new LinkedHashSet<TypeInfo2>();

                // Handling of each namespace child is delegated to AbsFunction, which receives
                // this callback and the types set; the set is returned after the loop, so whatever
                // it adds becomes the module's types.
                forEachElement(element.getChildNodes(), new AbsFunction(this, types));
                return types;

            }
        });

        return moduleInfo;
    }

    /**
     * Shared body for all type kinds; it does not check the element name, so each caller checks
     * its own tag first and sets the kind flag afterwards. The integer Attributes here is an XML
     * attribute, distinct from the Attributes child element that holds custom attributes.
     */
    private static TypeInfo2 parseType(Element element) {
        final TypeInfo2 typeInfo = new TypeInfo2();
        typeInfo.name = getRequiredAttribute(element, "Name");
        typeInfo.attributes = getIntAttribute(element, "Attributes");
        if (element.hasAttribute("JavaName")) {
            typeInfo.javaName = element.getAttribute("JavaName");
        }

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                // The order of names fixes the case numbers: 0 TypeParameters, 1 Interfaces, 2
                // Attributes, 3 Members.
                switch (indexOfName(e.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members")) {
                    case 0: {
                        Set<String> typeParams = parseTypeParameters(e);
                        typeInfo.typeParameters = typeParams.toArray(new String[typeParams.size()]);
                        break;
                    }

                    // Listing the name keeps an Interfaces child from reaching default and
                    // throwing.
                    case 1: {
                        // Interfaces are not read
                        break;
                    }

                    case 2: {
                        Set<AttributeInfo> attributes = parseAttributes(e);
                        typeInfo.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 3: {
                        // The type itself is passed down so every member records it as its
                        // declaringType.
                        Set<MemberInfo> members = parseMembers(e, typeInfo);
                        typeInfo.members = members.toArray(new MemberInfo[members.size()]);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }
            }
        });

        return typeInfo;
    }

    /**
     * Each of these five wrappers checks the tag, parses the shared parts and sets exactly one
     * kind flag; a Class element, for example, yields isClass true with the other flags left at
     * their defaults.
     */
    static TypeInfo2 parseDelegate(Element element) {
        expectNodeName(element, "Delegate");
        TypeInfo2 t = parseType(element);
        t.isDelegate = true;
        return t;
    }

    static TypeInfo2 parseEnumeration(Element element) {
        expectNodeName(element, "Enumeration");
        TypeInfo2 t = parseType(element);
        t.isEnumeration = true;
        return t;
    }

    static TypeInfo2 parseInterface(Element element) {
        expectNodeName(element, "Interface");
        TypeInfo2 t = parseType(element);
        t.isInterface = true;
        return t;
    }

    static TypeInfo2 parseStructure(Element element) {
        expectNodeName(element, "Structure");
        TypeInfo2 t = parseType(element);
        t.isStructure = true;
        return t;
    }

    static TypeInfo2 parseClass(Element element) {
        expectNodeName(element, "Class");
        TypeInfo2 t = parseType(element);
        t.isClass = true;
        return t;
    }

    /**
     * Returns null when the optional JavaName attribute is absent, so members without it carry
     * null.
     */
    private static String getJavaName(Element element) {
        if (element.hasAttribute("JavaName")) {
            return element.getAttribute("JavaName");
        }
        return null;
    }

    private static Set<MemberInfo> parseMembers(Element element, final TypeInfo2 type) {
        expectNodeName(element, "Members");

        final Set<MemberInfo> memberInfos = new LinkedHashSet<MemberInfo>();

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                // m stays null only on the default branch, which throws first, so no null is added
                // to the set.
                MemberInfo m = null;

                switch (indexOfName(e.getNodeName(), "Ctor", "Field", "Method", "Property", "Event")) {
                    case 0:
                        m = parseConstructor(e, type);
                        break;

                    case 1:
                        m = parseField(e, type);
                        break;

                    case 2:
                        m = parseMethod(e, type);
                        break;

                    case 3:
                        m = parseProperty(e, type);
                        break;

                    case 4:
                        m = parseEvent(e, type);
                        break;

                    default:
                        throwUnexpectedNode(e);
                }

                memberInfos.add(m);
            }
        });

        return memberInfos;
    }

    /**
     * Name and the integer Attributes are required; custom attributes and parameters come from
     * optional child elements.
     */
    private static ConstructorInfo parseConstructor(Element element, TypeInfo2 declaringType) {
        expectNodeName(element, "Ctor");

        final ConstructorInfo ctor = new ConstructorInfo();
        ctor.name = getRequiredAttribute(element, "Name");
        ctor.attributes = getIntAttribute(element, "Attributes");
        ctor.javaName = getJavaName(element);
        ctor.declaringType = declaringType;

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                switch (indexOfName(e.getNodeName(), "Attributes", "Parameters")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(e);
                        ctor.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 1: {
                        // The constructor is passed as the ParameterOwner so each parameter points
                        // back to it.
                        Set<ParameterInfo> params = parseParameters(e, ctor);
                        ctor.parameters = params.toArray(new ParameterInfo[params.size()]);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }
            }
        });

        return ctor;
    }

    private static FieldInfo parseField(Element element, TypeInfo2 declaringType) {
        expectNodeName(element, "Field");

        FieldInfo field = new FieldInfo();
        // Fields have no child loop, so any nested elements are never visited and are ignored
        // rather than rejected.
        field.fieldType = getRequiredAttribute(element, "FieldType");
        field.name = getRequiredAttribute(element, "Name");
        field.attributes = getIntAttribute(element, "Attributes");
        field.javaName = getJavaName(element);
        field.declaringType = declaringType;

        return field;
    }

    private static MethodInfo parseMethod(Element element, TypeInfo2 declaringType) {
        expectNodeName(element, "Method");

        final MethodInfo method = new MethodInfo();
        method.name = getRequiredAttribute(element, "Name");
        method.attributes = getIntAttribute(element, "Attributes");
        method.javaName = getJavaName(element);
        // ReturnType is required and kept as the given string; it is not resolved to a type here.
        method.returnType = getRequiredAttribute(element, "ReturnType");
        method.declaringType = declaringType;

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                switch (indexOfName(e.getNodeName(), "Attributes", "TypeParameters", "Parameters")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(e);
                        method.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 1: {
                        Set<String> typeParams = parseTypeParameters(e);
                        method.typeParameters = typeParams.toArray(new String[typeParams.size()]);
                        break;
                    }

                    case 2: {
                        Set<ParameterInfo> params = parseParameters(e, method);
                        method.parameters = params.toArray(new ParameterInfo[params.size()]);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }
            }
        });

        return method;
    }

    /**
     * Unlike methods and constructors, a property's integer Attributes is optional and left at its
     * default when absent.
     */
    private static PropertyInfo parseProperty(Element element, final TypeInfo2 declaringType) {
        expectNodeName(element, "Property");

        final PropertyInfo property = new PropertyInfo();
        property.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            property.attributes = getIntAttribute(element, "Attributes");
        }
        property.javaName = getJavaName(element);
        property.declaringType = declaringType;

        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                MethodInfo method = null;
                switch (indexOfName(e.getNodeName(), "Attributes", "Method")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(e);
                        property.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 1: {
                        // Accessor methods are parsed like ordinary methods and inherit the
                        // property's declaring type.
                        method = parseMethod(e, declaringType);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }

                // After an Attributes child method is null and nothing is added.
                if (method != null) {
                    methods.add(method);
                }
            }
        });

        // The array is built once after all children are seen, so accessor order follows document
        // order.
        property.methods = methods.toArray(new MethodInfo[methods.size()]);

        return property;
    }

    private static EventInfo parseEvent(Element element, final TypeInfo2 declaringType) {
        expectNodeName(element, "Event");

        final EventInfo event = new EventInfo();
        event.name = getRequiredAttribute(element, "Name");
        if (element.hasAttribute("Attributes")) {
            event.attributes = getIntAttribute(element, "Attributes");
        }
        event.javaName = getJavaName(element);
        event.declaringType = declaringType;

        final LinkedHashSet<MethodInfo> methods = new LinkedHashSet<MethodInfo>();
        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                MethodInfo method = null;
                switch (indexOfName(e.getNodeName(), "Attributes", "Method")) {
                    case 0: {
                        Set<AttributeInfo> attributes = parseAttributes(e);
                        event.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                        break;
                    }

                    case 1: {
                        method = parseMethod(e, null);
                        break;
                    }

                    default:
                        throwUnexpectedNode(e);
                }

                // As with properties, an Attributes child adds nothing to event.methods.
                if (method != null) {
                    methods.add(method);
                }
            }
        });

        // Accessors appear in document order, mirroring the property case.
        event.methods = methods.toArray(new MethodInfo[methods.size()]);

        return event;
    }

    static Set<AttributeInfo> parseAttributes(Element element) {
        // Only Attribute children are allowed; this is shared by assemblies, types, constructors,
        // methods, properties and events.
        expectNodeName(element, "Attributes");

        final LinkedHashSet<AttributeInfo> attrs = new LinkedHashSet<AttributeInfo>();

        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                AttributeInfo attr = null;
                switch (indexOfName(e.getNodeName(), "Attribute")) {
                    case 0:
                        attr = parseAttribute(e);
                        break;

                    default:
                        throwUnexpectedNode(e);
                }

                attrs.add(attr);
            }
        });

        return attrs;
    }

    private static AttributeInfo parseAttribute(Element element) {
        expectNodeName(element, "Attribute");
        AttributeInfo attr = new AttributeInfo();
        // Only Name is read; any other attributes or children of an Attribute element are ignored.
        attr.name = getRequiredAttribute(element, "Name");
        return attr;
    }

    private static Set<String> parseTypeParameters(Element element) {
        expectNodeName(element, "TypeParameters");

        // Names go into a LinkedHashSet of strings, so a repeated name is kept once at its first
        // position: T, U, T gives [T, U].
        final LinkedHashSet<String> typeParams = new LinkedHashSet<String>();
        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                String name = null;
                switch (indexOfName(e.getNodeName(), "TypeParameter")) {
                    case 0:
                        name = getRequiredAttribute(e, "Name");
                        break;

                    default:
                        throwUnexpectedNode(e);
                }

                typeParams.add(name);
            }
        });
        return typeParams;
    }

    private static Set<ParameterInfo> parseParameters(Element element, final ParameterOwner owner) {
        expectNodeName(element, "Parameters");

        final LinkedHashSet<ParameterInfo> params = new LinkedHashSet<ParameterInfo>();

        // parameter positions follow document order
        final int[] index = new int[]{0};
        forEachElement(element.getChildNodes(), new ElementCallback() {
            @Override
            public void handle(Element e) {
                ParameterInfo p = null;
                switch (indexOfName(e.getNodeName(), "Parameter")) {
                    case 0:
                        p = parseParameter(e);
                        // Only Parameter elements advance the counter, starting at 0, so three
                        // Parameter children get positions 0, 1, 2; text nodes between them are
                        // filtered by forEachElement and never count.
                        p.position = index[0];
                        index[0]++;
                        p.owner = owner;
                        break;

                    default:
                        throwUnexpectedNode(e);
                }

                // p is non-null here because the default branch throws before reaching this line.
                params.add(p);
            }
        });

        return params;
    }

    private static ParameterInfo parseParameter(Element element) {
        expectNodeName(element, "Parameter");
        ParameterInfo parameter = new ParameterInfo();
        parameter.name = getRequiredAttribute(element, "Name");
        // Name and Type are required; the integer Attributes is optional, as for properties and
        // events.
        parameter.type = getRequiredAttribute(element, "Type");
        if (element.hasAttribute("Attributes")) {
            parameter.attributes = getIntAttribute(element, "Attributes");
        }
        return parameter;
    }

    /**
     * Only element nodes are passed on; text, comments and other node kinds, such as indentation
     * whitespace, are skipped, so callbacks never need to filter them.
     */
    private static void forEachElement(NodeList list, ElementCallback callback) {
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                callback.handle((Element) node);
            }
        }
    }

    /**
     * Returns the first position whose string equals name, or -1 if none matches or no list is
     * given; callers switch on the result, so -1 always lands on default. Example:
     * indexOfName("Method", "Attributes", "Method") returns 1.
     */
    private static int indexOfName(String name, String... expected) {
        if (expected == null)
            return -1;
        for (int i = 0, j = expected.length; i < j; i++) {
            if (name.equals(expected[i])) {
                return i;
            }
        }
        return -1;
    }

    static void expectNodeName(Element element, String expected) {
        // The comparison is exact and case-sensitive; on mismatch throwUnexpectedNode throws, so
        // this never returns after a wrong name.
        if (!expected.equals(element.getNodeName())) {
            throwUnexpectedNode(element);
        }
    }

    /**
     * Always throws; the message carries only the offending node name, not what was expected.
     */
    static void throwUnexpectedNode(Element element) {
        throw new MetadataException(
                StringHelper.format("Unexpected node: {0}", new Object[]{element.getNodeName()}));
    }

    private static void throwNodeMismatch(Element element, String expected) {
        throw new MetadataException(
                StringHelper.format("Unexpected node - expected: {0}, but was: {1}", new Object[]{expected, element.getNodeName()}));
    }

    private static void throwExpectedNodes(Element element, String... expected) {
        throw new MetadataException(
                StringHelper.format("Unexpected node - expected: {0}, but was: {1}", new Object[]{expected, element.getNodeName()}));
    }

    static String getRequiredAttribute(Element element, String name) {
        // Presence, not content, is checked: once hasAttribute is true the value is returned as
        // given, and a missing attribute throws with both the attribute and node names in the
        // message.
        if (!element.hasAttribute(name)) {
            throw new MetadataException(
                    StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"", new Object[]{name, element.getNodeName()}));
        } else {
            return element.getAttribute(name);
        }
    }

    private static int getIntAttribute(Element element, String attrName) {
        // A missing attribute throws MetadataException; a non-integer value makes Integer.parseInt
        // throw NumberFormatException, which propagates unwrapped.
        return Integer.parseInt(getRequiredAttribute(element, attrName));
    }

    /**
     * Callback for forEachElement; the anonymous implementations above close over the objects they
     * fill, which is why those locals are declared final.
     */
    interface ElementCallback {
        void handle(Element e);
    }
}
