/*
 * Holds three strings read from one CustomTag element: the text of its SchemaLoc and FileLoc child
 * elements and the value of its NameSpace attribute. read creates the object and fills it in two
 * passes, child elements first and then attributes, each matching local names and ignoring
 * everything else. Any value not found stays null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.customtags;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class SchemaInfo
{
	private String schemaLocation;
	private String fileLocation;
	private String nameSpace;

	final String getSchemaLocation()
	{
		return schemaLocation;
	}

	final void setSchemaLocation(String value)
	{
		schemaLocation = value;
	}

	final String getFileLocation()
	{
		return fileLocation;
	}

	final void setFileLocation(String value)
	{
		fileLocation = value;
	}

	final String getNameSpace()
	{
		return nameSpace;
	}

	final void setNameSpace(String value)
	{
		nameSpace = value;
	}

	static SchemaInfo read(XmlElement element)
	{
		SchemaInfo schemaInfo = new SchemaInfo();

		// The two passes set different fields, so swapping them would not change the result.
		readChildNodes(element, schemaInfo);
		readAttributes(element, schemaInfo);

		return schemaInfo;
	}

	private static void readChildNodes(XmlElement element, SchemaInfo schemaInfo)
	{
		Iterator it = element.getChildNodes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlElement node = (XmlElement) it.next();
				// A repeated SchemaLoc or FileLoc child overwrites the earlier one, so the last
				// occurrence wins.
				if (StringHelper.isEqualWithComparison(node.getLocalName(), "SchemaLoc", (short)5))
				{
					schemaInfo.setSchemaLocation(node.getTextContent());
				}
				else if (StringHelper.isEqualWithComparison(node.getLocalName(), "FileLoc", (short)5))
				{
					schemaInfo.setFileLocation(node.getTextContent());
				}
			}
		}
		finally
		{
			// Disposes the iterator only when it implements Disposable, on normal exit and on
			// exceptions.
			if (ValueConverter.isInstanceOf(it, Disposable.class))
				((Disposable) it).dispose();
		}
	}

	private static void readAttributes(XmlElement element, SchemaInfo schemaInfo)
	{
		Iterator it = element.getAttributes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlAttributeNode node = (XmlAttributeNode) it.next();
				// Only NameSpace is read here; all other attributes are ignored.
				if (StringHelper.isEqualWithComparison(node.getLocalName(), "NameSpace", (short)5))
				{
					schemaInfo.setNameSpace(node.getValue());
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(it, Disposable.class))
				((Disposable) it).dispose();
		}
	}
}
