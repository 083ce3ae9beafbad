/*
 * Builds an in-memory model of API metadata from a DOM tree, walking it top-down from an
 * Assemblies element through assemblies, modules, types and their members, down to attributes,
 * type parameters and parameters. Each read method first checks its element's name and copies
 * required and optional XML attributes into a new model object. It then hands the element's
 * children, one by one, to an ElementHandler through forEachChildElement, whose switch on
 * indexOfName dispatches to the next read method. Children are gathered in LinkedHashSet
 * instances, which keep document order, and are then copied into arrays on the owning object. Any
 * unexpected element name or missing required attribute throws ApiXmlException, which ends the
 * whole read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l87n;

import com.belvovio.metadata.internal.c.a.pd.internal.l88t.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.ApiType;
import com.belvovio.metadata.internal.c.a.pd.internal.l88t.ApiMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.l88l.ApiXmlException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ApiXmlReader
{
	/**
	 * Entry point: every child element of Assemblies must itself be an Assembly, because
	 * readAssembly rejects any other name; the returned set iterates in document order.
	 */
	static Set<ItemDictionary> readAssemblies(Element node)
	{
		checkNodeName(node, "Assemblies");
		final LinkedHashSet<ItemDictionary> assemblies = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				ItemDictionary assembly = readAssembly(n);
				assemblies.add(assembly);
			}
		});
		return assemblies;
	}

	/**
	 * The assembly's name, attributes and modules are filled in by AssemblyReader, one child
	 * element at a time.
	 */
	private static ItemDictionary readAssembly(Element node)
	{
		checkNodeName(node, "Assembly");
		final ItemDictionary assembly = new ItemDictionary();
		forEachChildElement(node.getChildNodes(), new AssemblyReader(assembly));
		return assembly;
	}

	/**
	 * Called from AssemblyReader for an Assembly's Modules child; any child not named Module
	 * throws before it is added.
	 */
	static Set<textQuoteMap> readModules(Element node)
	{
		checkNodeName(node, "Modules");
		final LinkedHashSet<textQuoteMap> modules = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				switch (indexOfName(n.getNodeName(), "Module"))
				{
					case 0:
						textQuoteMap module = readModule(n);
						modules.add(module);
						break;
					default:
						throwUnexpectedNode(n);
				}
			}
		});
		return modules;
	}

	private static textQuoteMap readModule(Element node)
	{
		checkNodeName(node, "Module");
		final textQuoteMap module = new textQuoteMap();
		// Both Name and ScopeName must be present; otherwise ApiXmlException names the missing
		// attribute and this element.
		module.name = getRequiredAttribute(node, "Name");
		module.scopeName = getRequiredAttribute(node, "ScopeName");
		// NamespacesReader accepts only Namespaces children and stores the collected types on this
		// module.
		forEachChildElement(node.getChildNodes(), new NamespacesReader(module));
		return module;
	}

	/**
	 * Shared body for the five kind-specific readers below; it does not check the element name, so
	 * it relies on them having done so. The Attributes XML attribute is parsed as integer flags,
	 * whereas a child element named Attributes holds the list of named attributes. If a child kind
	 * appears twice, the later one overwrites the array set by the earlier.
	 */
	private static ApiType readType(Element node)
	{
		final ApiType type = new ApiType();
		type.name = getRequiredAttribute(node, "Name");
		type.flags = getIntAttribute(node, "Attributes");
		// JavaName is optional; when it is absent, javaName is left untouched.
		if (node.hasAttribute("JavaName"))
		{
			type.javaName = node.getAttribute("JavaName");
		}
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				switch (indexOfName(n.getNodeName(), "TypeParameters", "Interfaces", "Attributes", "Members"))
				{
					case 0:
						Set<String> typeParams = readTypeParameters(n);
						type.typeParameters = typeParams.toArray(new String[typeParams.size()]);
						break;
					case 1:
						// Interfaces are skipped
						break;
					case 2:
						Set<IntegerCollection> attributes = readAttributes(n);
						type.attributes = attributes.toArray(new IntegerCollection[attributes.size()]);
						break;
					case 3:
						Set<commands> members = readMembers(n, type);
						type.members = members.toArray(new commands[members.size()]);
						break;
					default:
						throwUnexpectedNode(n);
				}
			}
		});
		return type;
	}

	/**
	 * Each kind reader checks the element name before delegating to readType and then sets exactly
	 * one kind flag; here that flag is isDelegate.
	 */
	static ApiType readDelegate(Element node)
	{
		checkNodeName(node, "Delegate");
		ApiType type = readType(node);
		type.isDelegate = true;
		return type;
	}

	static ApiType readEnumeration(Element node)
	{
		checkNodeName(node, "Enumeration");
		ApiType type = readType(node);
		type.isEnumeration = true;
		return type;
	}

	static ApiType readInterface(Element node)
	{
		checkNodeName(node, "Interface");
		ApiType type = readType(node);
		type.isInterface = true;
		return type;
	}

	static ApiType readStructure(Element node)
	{
		checkNodeName(node, "Structure");
		ApiType type = readType(node);
		type.isStructure = true;
		return type;
	}

	static ApiType readClass(Element node)
	{
		checkNodeName(node, "Class");
		ApiType type = readType(node);
		type.isClass = true;
		return type;
	}

	/**
	 * Returns null rather than throwing when JavaName is absent, so members can treat it as
	 * optional.
	 */
	private static String getJavaName(Element node)
	{
		if (node.hasAttribute("JavaName"))
		{
			return node.getAttribute("JavaName");
		}
		return null;
	}

	/**
	 * Each child is dispatched by name to a member reader that receives declaringType, so every
	 * member links back to the type that owns it. Because the default branch throws, member is
	 * never null when it is added.
	 */
	private static Set<commands> readMembers(Element node, final ApiType declaringType)
	{
		checkNodeName(node, "Members");
		final LinkedHashSet<commands> members = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				commands member = null;
				switch (indexOfName(n.getNodeName(), "Ctor", "Field", "Method", "Property", "Event"))
				{
					case 0:
						member = readConstructor(n, declaringType);
						break;
					case 1:
						member = readField(n, declaringType);
						break;
					case 2:
						member = readMethod(n, declaringType);
						break;
					case 3:
						member = readProperty(n, declaringType);
						break;
					case 4:
						member = readEvent(n, declaringType);
						break;
					default:
						throwUnexpectedNode(n);
				}
				members.add(member);
			}
		});
		return members;
	}

	/**
	 * Parameters read here get this constructor as their owner and their position within the
	 * Parameters element.
	 */
	private static LineLinker readConstructor(Element node, final ApiType declaringType)
	{
		checkNodeName(node, "Ctor");
		final LineLinker constructor = new LineLinker();
		constructor.name = getRequiredAttribute(node, "Name");
		constructor.flags = getIntAttribute(node, "Attributes");
		constructor.javaName = getJavaName(node);
		constructor.declaringType = declaringType;
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				switch (indexOfName(n.getNodeName(), "Attributes", "Parameters"))
				{
					case 0:
						Set<IntegerCollection> attributes = readAttributes(n);
						constructor.attributes = attributes.toArray(new IntegerCollection[attributes.size()]);
						break;
					case 1:
						Set<mathQuoteMap> parameters = readParameters(n, constructor);
						constructor.parameters = parameters.toArray(new mathQuoteMap[parameters.size()]);
						break;
					default:
						throwUnexpectedNode(n);
				}
			}
		});
		return constructor;
	}

	/**
	 * No child elements are visited here, so any content under a Field element is ignored.
	 */
	private static Disposable readField(Element node, ApiType declaringType)
	{
		checkNodeName(node, "Field");
		final Disposable field = new Disposable();
		field.fieldType = getRequiredAttribute(node, "FieldType");
		field.name = getRequiredAttribute(node, "Name");
		field.flags = getIntAttribute(node, "Attributes");
		field.javaName = getJavaName(node);
		field.declaringType = declaringType;
		return field;
	}

	private static ApiMethod readMethod(Element node, final ApiType declaringType)
	{
		checkNodeName(node, "Method");
		final ApiMethod method = new ApiMethod();
		method.name = getRequiredAttribute(node, "Name");
		method.flags = getIntAttribute(node, "Attributes");
		method.javaName = getJavaName(node);
		// ReturnType is required, so a Method element without it fails the whole read.
		method.returnType = getRequiredAttribute(node, "ReturnType");
		method.declaringType = declaringType;
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				switch (indexOfName(n.getNodeName(), "Attributes", "TypeParameters", "Parameters"))
				{
					case 0:
						Set<IntegerCollection> attributes = readAttributes(n);
						method.attributes = attributes.toArray(new IntegerCollection[attributes.size()]);
						break;
					case 1:
						Set<String> typeParams = readTypeParameters(n);
						method.typeParameters = typeParams.toArray(new String[typeParams.size()]);
						break;
					case 2:
						Set<mathQuoteMap> parameters = readParameters(n, method);
						method.parameters = parameters.toArray(new mathQuoteMap[parameters.size()]);
						break;
					default:
						throwUnexpectedNode(n);
				}
			}
		});
		return method;
	}

	private static textQuoteTrie readProperty(Element node, final ApiType declaringType)
	{
		checkNodeName(node, "Property");
		final textQuoteTrie property = new textQuoteTrie();
		property.name = getRequiredAttribute(node, "Name");
		// Unlike constructors, fields and methods, properties may omit the Attributes flags, which
		// are then left unset.
		if (node.hasAttribute("Attributes"))
		{
			property.flags = getIntAttribute(node, "Attributes");
		}
		property.javaName = getJavaName(node);
		property.declaringType = declaringType;
		// Accessor methods are collected here and copied into property.methods once all children
		// are seen, so the array holds only the Method children, in document order.
		final LinkedHashSet<ApiMethod> methods = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				ApiMethod method = null;
				switch (indexOfName(n.getNodeName(), "Attributes", "Method"))
				{
					case 0:
						Set<IntegerCollection> attributes = readAttributes(n);
						property.attributes = attributes.toArray(new IntegerCollection[attributes.size()]);
						break;
					case 1:
						method = readMethod(n, declaringType);
						break;
					default:
						throwUnexpectedNode(n);
				}
				// When the child is an "Attributes" element, method is null here and is not added
				// to the set.
				if (method != null) methods.add(method);
			}
		});
		property.methods = methods.toArray(new ApiMethod[methods.size()]);
		return property;
	}

	/**
	 * Follows readProperty: the Attributes flags are optional, and Method children are gathered
	 * into event.methods after the loop.
	 */
	private static spaceMode readEvent(Element node, final ApiType declaringType)
	{
		checkNodeName(node, "Event");
		final spaceMode event = new spaceMode();
		event.name = getRequiredAttribute(node, "Name");
		if (node.hasAttribute("Attributes"))
		{
			event.flags = getIntAttribute(node, "Attributes");
		}
		event.javaName = getJavaName(node);
		event.declaringType = declaringType;
		final LinkedHashSet<ApiMethod> methods = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				ApiMethod method = null;
				switch (indexOfName(n.getNodeName(), "Attributes", "Method"))
				{
					case 0:
						Set<IntegerCollection> attributes = readAttributes(n);
						event.attributes = attributes.toArray(new IntegerCollection[attributes.size()]);
						break;
					case 1:
						method = readMethod(n, null);
						break;
					default:
						throwUnexpectedNode(n);
				}
				// Same as for properties: an "Attributes" child adds nothing to methods.
				if (method != null) methods.add(method);
			}
		});
		event.methods = methods.toArray(new ApiMethod[methods.size()]);
		return event;
	}

	/**
	 * Also called from AssemblyReader; it returns an empty set when the element has no child
	 * elements, and a child not named Attribute throws.
	 */
	static Set<IntegerCollection> readAttributes(Element node)
	{
		checkNodeName(node, "Attributes");
		final LinkedHashSet<IntegerCollection> attributes = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				IntegerCollection attribute = null;
				switch (indexOfName(n.getNodeName(), "Attribute"))
				{
					case 0:
						attribute = readAttribute(n);
						break;
					default:
						throwUnexpectedNode(n);
				}
				attributes.add(attribute);
			}
		});
		return attributes;
	}

	/**
	 * Only the Name attribute is read; children of an Attribute element are not visited.
	 */
	private static IntegerCollection readAttribute(Element node)
	{
		checkNodeName(node, "Attribute");
		final IntegerCollection attribute = new IntegerCollection();
		attribute.name = getRequiredAttribute(node, "Name");
		return attribute;
	}

	/**
	 * The names are strings, so a repeated name collapses: TypeParameter children T, U, T give the
	 * set {T, U}, and the array built from it has length 2.
	 */
	private static Set<String> readTypeParameters(Element node)
	{
		checkNodeName(node, "TypeParameters");
		final LinkedHashSet<String> names = new LinkedHashSet<>();
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				String name = null;
				switch (indexOfName(n.getNodeName(), "TypeParameter"))
				{
					case 0:
						name = getRequiredAttribute(n, "Name");
						break;
					default:
						throwUnexpectedNode(n);
				}
				names.add(name);
			}
		});
		return names;
	}

	/**
	 * owner is the constructor or method whose Parameters element this is.
	 */
	private static Set<mathQuoteMap> readParameters(Element node, final DictionaryEntry2 owner)
	{
		checkNodeName(node, "Parameters");
		final LinkedHashSet<mathQuoteMap> parameters = new LinkedHashSet<>();
		// A one-element array serves as a mutable counter, because the anonymous handler can
		// capture only effectively final locals. With three Parameter children the indices
		// assigned are 0, 1 and 2; other names throw, so no index is skipped.
		final int[] index = {0};
		forEachChildElement(node.getChildNodes(), new ElementHandler()
		{
			@Override
			public void handleElement(Element n)
			{
				mathQuoteMap parameter = null;
				switch (indexOfName(n.getNodeName(), "Parameter"))
				{
					case 0:
						parameter = readParameter(n);
						parameter.index = index[0];
						index[0]++;
						parameter.owner = owner;
						break;
					default:
						throwUnexpectedNode(n);
				}
				parameters.add(parameter);
			}
		});
		return parameters;
	}

	private static mathQuoteMap readParameter(Element node)
	{
		checkNodeName(node, "Parameter");
		final mathQuoteMap parameter = new mathQuoteMap();
		parameter.name = getRequiredAttribute(node, "Name");
		parameter.type = getRequiredAttribute(node, "Type");
		// Parameter flags are optional, unlike the required Name and Type.
		if (node.hasAttribute("Attributes"))
		{
			parameter.flags = getIntAttribute(node, "Attributes");
		}
		return parameter;
	}

	/**
	 * Visits only direct children and skips non-element nodes such as whitespace text and
	 * comments, so handlers see elements alone, in document order.
	 */
	static void forEachChildElement(NodeList list, ElementHandler handler)
	{
		for (int i = 0; i < list.getLength(); i++)
		{
			final Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) handler.handleElement((Element) node);
		}
	}

	/**
	 * Returns the position of name among names, or -1 if none matches; for example, Method against
	 * Ctor, Field, Method, Property, Event gives 2. A -1 result falls to each switch's default
	 * branch, which throws.
	 */
	static int indexOfName(String name, String... names)
	{
		if (names == null) return -1;
		int index = 0;
		for (String n : names)
		{
			if (name.equals(n)) return index;
			index++;
		}
		return -1;
	}

	/**
	 * The comparison is exact and case-sensitive, so an element named assembly is rejected where
	 * Assembly is expected.
	 */
	static void checkNodeName(Element node, String name)
	{
		if (!name.equals(node.getNodeName()))
		{
			throwUnexpectedNode(node);
		}
	}

	/**
	 * Always throws, so code after a switch whose default branch calls this is never reached with
	 * an unexpected node.
	 */
	static void throwUnexpectedNode(Element node)
	{
		throw new ApiXmlException(StringHelper.format("Unexpected node: {0}", node.getNodeName()));
	}

	private static void throwExpectedNode(Element node, String name)
	{
		throw new ApiXmlException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}", name, node.getNodeName()));
	}

	private static void throwExpectedOneOf(Element node, String... names)
	{
		throw new ApiXmlException(StringHelper.format("Unexpected node - expected: {0}, but was: {1}", names, node.getNodeName()));
	}

	/**
	 * Presence is checked with hasAttribute, so a missing attribute raises ApiXmlException naming
	 * both the attribute and the element.
	 */
	static String getRequiredAttribute(Element node, String name)
	{
		if (!node.hasAttribute(name))
		{
			throw new ApiXmlException(StringHelper.format("Expected attribute \"{0}\" not found for node \"{1}\"", name, node.getNodeName()));
		}
		return node.getAttribute(name);
	}

	/**
	 * Throws ApiXmlException when the attribute is missing, and NumberFormatException from
	 * Integer.parseInt when its text is not a decimal int; for example, "17" parses to 17 but
	 * "0x11" fails.
	 */
	static int getIntAttribute(Element node, String name)
	{
		return Integer.parseInt(getRequiredAttribute(node, name));
	}

	/**
	 * Callback that forEachChildElement calls once per child element; both the anonymous classes
	 * and the separate reader classes implement it.
	 */
	interface ElementHandler
	{
		void handleElement(Element node);
	}
}
