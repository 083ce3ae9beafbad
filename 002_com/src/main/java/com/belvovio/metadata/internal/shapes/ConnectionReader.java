/*
 * Creates one web extension entry from a package part and fills it from the part's XML. It appends
 * an entry to the collection returned by getDataValidations and records its index in partIds under
 * the key of the part path. It then opens the entry at NumberParser.toRelsPath(part), moves to the
 * root and reads the root id. Next it dispatches each child element to a helper, and each helper
 * writes into the shared connection field. A snapshot element only saves its embed id. After the
 * main entry is closed, that id is resolved through the relationship map to open the embedded data
 * package.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.common.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;

import java.util.HashMap;

class ConnectionReader
{
	/**
	 * The entry being filled; load assigns it before any read helper runs, and every helper writes
	 * into it, so the helpers only have a target during a load call.
	 */
	private WebExtension connection;

	private DocumentContext2 workbookPart;

	/**
	 * One lookup serves three roles by index: 0 to 5 are child element names of the root, 6 to 11
	 * are attribute names on reference and binding elements, and 12 to 18 are store type values
	 * that parseReferenceType maps.
	 */
	private static final AttributeLookup connectionAttributes = new AttributeLookup("reference", "alternateReferences", "properties", "bindings", "snapshot", "extLst", "id", "type", "appref", "version", "store", "storeType", "omex", "spcatalog", "spapp", "exchange", "filesystem", "registry", "excatalog");

	ConnectionReader(DocumentContext2 workbookPart)
	{
		this.workbookPart = workbookPart;
	}

	void load(PackageSource source, String part, HashMap partIds) throws Exception
	{
		// The entry is appended and its index recorded before the XML is opened, so partIds holds
		// the index even when no entry can be opened and load returns early.
		int index = this.workbookPart.getDataValidations().appendWorksheet();
		connection = this.workbookPart.getDataValidations().get_Item(index);
		partIds.put(com.belvovio.metadata.internal.shapes.common.lang.io.ClutBase.toKey(part), index);

		String relsPath = NumberParser.toRelsPath(part);
		com.belvovio.metadata.internal.shapes.XmlEntry entry = EntryOpener.open(source, relsPath, true);
		if (entry == null)
			return;

		skipToRoot(entry);

		String id = entry.getAttribute("id", null);

		if (!StringHelper.isNullOrEmpty(id))
		{
			// drop the first and last character of the id
			connection.id = id.substring(1, 1 + id.length() - 2);
		}

		entry.enterChildren();

		String embedId = null;
		while (XmlReaderHelper.hasNextElement(entry))
		{

			switch (connectionAttributes.indexOf(entry.getLocalName()))
			{


				case 0:
					// A reference directly under the root becomes the primary reference;
					// references nested in alternateReferences go to the references list instead.
					connection.primaryReference = this.readReference(entry);
					break;

				case 1:
					this.readReferences(entry);
					break;

				case 2:
					this.readProperties(entry);
					break;

				case 3:
					this.readBindings(entry);
					break;

				case 4:
					// Only the relationship id is kept here; it is resolved after the main entry
					// is closed, through a separately opened relationship map.
					embedId = entry.getAttribute("embed", null);
					entry.skipElement();
					break;

				case 5:
					connection.extensions = entry.readExtensions();
					break;

				default:
					entry.skipElement();
					break;
			}

		}

		entry.close();

		if (!StringHelper.isNullOrEmpty(embedId))
		{
			com.belvovio.metadata.internal.shapes.XmlEntry relEntry = EntryOpener.open(source, NumberParser.toPartPath(relsPath), true);
			HashMap partMap = RelationMapReader.readRelationMap(relEntry);
			relEntry.close();

			// If no relation matches the embed id, dataPackage is left unset.
			PartInfo partInfo = (PartInfo) partMap.get(embedId);
			if (partInfo != null)
				connection.dataPackage = com.belvovio.metadata.internal.shapes.packaging.PackageUtil.open(source, partInfo.target, true);
		}
	}

	private void readBindings(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			if ("binding".equals(o.getLocalName()))
				connection.getBindings().add(this.readBinding(o));
			else
				o.skipElement();
		}
	}

	private com.belvovio.metadata.internal.shapes.WebExtensionBinding readBinding(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		com.belvovio.metadata.internal.shapes.WebExtensionBinding binding = new com.belvovio.metadata.internal.shapes.WebExtensionBinding();
		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (connectionAttributes.indexOf(o.getLocalName()))
				{
					case 6:
						binding.setId(o.readString());
						break;

					case 7:
						binding.type = o.readString();
						break;

					case 8:
						binding.appRef = o.readString();
						break;
				}

			o.endAttributes();
		}

		// The whole binding element is consumed after its attributes are read, before control
		// returns to the loop in readBindings.
		o.skipElement();
		return binding;
	}

	private void readProperties(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			if ("property".equals(o.getLocalName()))
				connection.getProperties().add(o.getAttribute("name", null), o.getAttribute("value", null));
			o.skipElement();
		}
	}

	private void readReferences(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			if ("reference".equals(o.getLocalName()))
				connection.getReferences().add(this.readReference(o));
			else
				o.skipElement();
		}
	}

	private com.belvovio.metadata.internal.shapes.WebExtensionReference readReference(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		com.belvovio.metadata.internal.shapes.WebExtensionReference reference = new com.belvovio.metadata.internal.shapes.WebExtensionReference();
		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (connectionAttributes.indexOf(o.getLocalName()))
				{
					case 6:
						reference.setId(o.readString());
						break;

					case 9:
						reference.setVersion(o.readString());
						break;

					case 10:
						reference.setStore(o.readString());
						break;

					case 11:
						// storeType is read as text and turned into a number by
						// parseReferenceType.
						reference.setStoreType(parseReferenceType(o.readText()));
						break;
				}

			o.endAttributes();
		}

		o.skipElement();
		return reference;
	}

	/**
	 * Lower-cases the value and maps omex to 0, spcatalog to 1, spapp to 2, exchange to 3,
	 * filesystem to 4, registry to 5 and excatalog to 6; for example "SPApp" becomes "spapp",
	 * index 14, result 2. Any other value, including one that matches an element name in the same
	 * lookup, returns 1.
	 */
	private static int parseReferenceType(String s)
	{
		switch (ConnectionReader.connectionAttributes.indexOf(s.toLowerCase()))
		{


			case 12:
				return 0;
			case 13:
				return 1;
			case 14:
				return 2;
			case 15:
				return 3;
			case 16:
				return 4;
			case 17:
				return 5;
			case 18:
				return 6;
		}

		return 1;
	}

	private void skipToRoot(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		// Advances once, onto the root element, so that its id attribute can be read next.
		o.moveNext();
	}
}
