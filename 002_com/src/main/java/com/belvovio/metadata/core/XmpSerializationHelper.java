/*
 * Prepares XMP values for writing: arrays of complex items can be copied element by element, a
 * property can be rendered as an XML element string, and the prefix-to-URI pairs a package needs
 * are gathered. Namespace gathering recurses: each property is tried both as an array and as a
 * complex value, and every complex type found adds its prefixes and then walks its own properties.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class XmpSerializationHelper
{
	/**
	 * Returns a new array of copies only when source is a MetadataArray and toArray gives
	 * non-null; otherwise source itself comes back. Each element is cast to XmpComplexType, and
	 * null elements stay null in the copy.
	 */
	static XmpArray toComplexArray(XmpArray source)
	{
		if (source != null && source.getType() == MetadataPropertyType.MetadataArray)
		{
			MetadataPackage[] packages = source.toArray(MetadataPackage.class);
			if (packages != null)
			{
				XmpComplexType[] subPackages = new XmpComplexType[packages.length];
				for (int i = 0; i < packages.length; i++)
				{
					XmpComplexType package_Renamed = (XmpComplexType)packages[i];
					if (package_Renamed != null)
					{
						subPackages[i] = package_Renamed.copy();
					}
				}

				return new XmpArray(source.getArrayType(), subPackages);
			}
		}

		return source;
	}

	/** 
	 Returns xml element serialized to string
	*/
	static String toXmpElement(MetadataProperty property)
	{
		String serializedValue = au.sFH;

		// The property value must implement IXmpType or the cast throws; a null value leaves
		// serializedValue as au.sFH.
		IXmpType xmpType = (IXmpType)property.getValue();
		if (xmpType != null)
		{
			serializedValue = xmpType.getXmpRepresentation();

			XmpComplexTypeValue xmpComplexType = c.k(xmpType, XmpComplexTypeValue.class);
			if (xmpComplexType != null)
			{
				return au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "<{0} {1}=\"{2}\">{3}</{0}>", property.getName(), "rdf:parseType", "Resource", serializedValue);
			}
		}

		// For example, a property named dc:format whose representation is image/jpeg yields
		// <dc:format>image/jpeg</dc:format>; a complex value instead gets rdf:parseType="Resource"
		// on the opening tag.
		return au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "<{0}>{1}</{0}>", property.getName(), serializedValue);
	}

	/** 
	 Collects the namespaces on which properties of the package are defined, keyed by prefix
	*/
	static e<String, String> collectNamespaces(XmpPackage xmpPackage)
	{
		b<String, String> namespaces = new b<>();
		// The package's own prefix goes in first, before any containsKey check can run, so its URI
		// is kept over any later one for that prefix.
		namespaces.addItem(xmpPackage.getPrefix(), xmpPackage.getNamespaceUri());
		for (MetadataProperty property : xmpPackage)
		{
			addPropertyNamespaces(namespaces, property);
		}

		return namespaces;
	}

	/** 
	 Adds the namespaces of the property
	*/
	private static void addPropertyNamespaces(b<String, String> namespaceToPrefix, MetadataProperty property)
	{
		if (property != null)
		{
			addArrayNamespaces(namespaceToPrefix, c.k(property.getValue(), XmpArray.class));
			addValueNamespaces(namespaceToPrefix, c.k(property.getValue(), XmpComplexTypeValue.class));
		}
	}

	/** 
	 Adds the namespaces of the array
	*/
	private static void addArrayNamespaces(b<String, String> namespaceToPrefix, XmpArray array)
	{
		if (array != null && array.getType() == MetadataPropertyType.MetadataArray)
		{
			XmpComplexType[] packages = array.toArray(XmpComplexType.class);
			if (packages != null)
			{
				for (int i = 0; i < packages.length; i++)
				{
					addTypeNamespaces(namespaceToPrefix, packages[i]);
				}
			}
		}
	}

	/** 
	 Adds the namespaces of the complex type value
	*/
	private static void addValueNamespaces(b<String, String> namespaceToPrefix, XmpComplexTypeValue value)
	{
		// Empty complex values are skipped, so they add no namespaces.
		if (value != null && !value.isEmpty())
		{
			addTypeNamespaces(namespaceToPrefix, value.toClass(XmpComplexType.class));
		}
	}

	/** 
	 Adds the namespaces of the complex type
	*/
	private static void addTypeNamespaces(b<String, String> namespaceToPrefix, XmpComplexType type)
	{
		if (type != null)
		{
			for (String prefix : type.getPrefixes())
			{
				// The first URI recorded for a prefix is kept; a later complex type using the same
				// prefix with another URI does not replace it.
				if (!namespaceToPrefix.containsKey(prefix))
				{
					namespaceToPrefix.addItem(prefix, type.getNamespaceUri(prefix));
				}
			}

			// Recursing through nested properties reaches complex types inside arrays inside
			// complex values to any depth.
			for (MetadataProperty property : type)
			{
				addPropertyNamespaces(namespaceToPrefix, property);
			}
		}
	}
}
