/*
 * Reads task pane definitions from a package part into the collection returned by getDefinedNames.
 * load first fills cacheMap from the relationship entry at NumberParser.toPartPath(part), then
 * opens the entry at NumberParser.toRelsPath(part) and sends each taskpane child to readTaskPane.
 * Each task pane gets a new entry and takes its attributes. A webextensionref child links it to an
 * index: its id is resolved through cacheMap to a target path, keyed, and looked up in
 * webExtensionIds. Because readTaskPane reads cacheMap, loadCacheMap must run before the main
 * entry is parsed.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.packaging.PackageSource;

import java.util.HashMap;

class TaskPaneReader
{
	private com.belvovio.metadata.internal.shapes.DocumentContext2 workbook;

	/**
	 * Read-only here: maps a part key to the index stored as webExtensionIndex.
	 */
	private HashMap webExtensionIds;

	/**
	 * Relationship id to PartInfo, filled by loadCacheMap and read while task panes are parsed.
	 */
	private HashMap cacheMap;

	private static final AttributeLookup taskPaneAttributes = new AttributeLookup("dockstate", "visibility", "width", "row", "locked");

	TaskPaneReader(com.belvovio.metadata.internal.shapes.DocumentContext2 workbook, HashMap webExtensionIds)
	{
		this.workbook = workbook;
		this.webExtensionIds = webExtensionIds;
	}

	private void loadCacheMap(PackageSource source, String part) throws Exception
	{
		com.belvovio.metadata.internal.shapes.XmlEntry entry = EntryOpener.open(source, NumberParser.toPartPath(part), true);
		cacheMap = RelationMapReader.readRelationMap(entry);
		entry.close();
	}

	void load(PackageSource source, String part) throws Exception
	{
		loadCacheMap(source, part);

		com.belvovio.metadata.internal.shapes.XmlEntry entry = EntryOpener.open(source, NumberParser.toRelsPath(part), true);
		if (entry == null)
			return;

		entry.moveNext();
		entry.enterChildren();

		while (XmlReaderHelper.hasNextElement(entry))
		{
			if ("taskpane".equals(entry.getLocalName()))
				readTaskPane(entry);
			else
				entry.skipElement();
		}
		entry.close();
	}

	private void readTaskPane(com.belvovio.metadata.internal.shapes.XmlEntry o) throws Exception
	{
		// Each taskpane element appends a new entry, so repeated elements give separate entries.
		int index = workbook.getDefinedNames().appendWorksheet();
		TaskPane taskPane = workbook.getDefinedNames().get_Item(index);

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (taskPaneAttributes.indexOf(o.getLocalName()))
				{
					case 0:
						taskPane.setDockState(o.readString());
						break;

					case 1:
						taskPane.setVisible(o.readBoolean(true));
						break;

					case 2:
						taskPane.setWidth(o.readDouble(0.0d));
						break;

					case 3:
						taskPane.setRow(o.readValue(1));
						break;

					case 4:
						taskPane.setLocked(o.readBoolean(false));
						break;
				}

			o.endAttributes();
		}

		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			if ("webextensionref".equals(o.getLocalName()))
			{
				String id = o.getAttribute("id", null);
				// The target path is keyed with the same ClutBase.toKey that ConnectionReader uses
				// for its partIds keys.
				String key = com.belvovio.metadata.internal.shapes.common.lang.io.ClutBase.toKey(((PartInfo) this.cacheMap.get(id)).target);

				Object indexValue = this.webExtensionIds.get(key);
				// An unknown key leaves webExtensionIndex as it was; with several webextensionref
				// children, the last matching one wins.
				if (indexValue != null)
				{
					taskPane.webExtensionIndex = (Integer) indexValue;
				}
			}
			// Every child, matched or not, is skipped after inspection so the loop advances.
			o.skipElement();
		}
	}
}
