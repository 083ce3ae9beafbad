/*
 * Reads a task-pane XML part into the task pane list of the relations' document context. read
 * builds a reader and runs readTaskPanes, which turns each taskpane element into a
 * TableColumnFormat built from its attributes. Any webextensionref child is then checked through
 * the part's references before WebExtensionLoader loads the extension.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.PackagePart;
import com.belvovio.metadata.internal.styles.internal.WebExtensionRef;

final class TaskPaneReader
{
	private DocumentContext extensionPart;
	private PackageRelations reader;
	
	/**
	 * Element and attribute names share this table, and the case numbers below are positions in
	 * it.
	 */
	private static final NameTable taskPaneKeywords = new NameTable(
            "taskpane",
            "row",
            "width",
            "locked",
            "visibility",
            "dockstate",
            "webextensionref"
	);

	private TaskPaneReader(PackageRelations relations)
	{
		this.extensionPart = relations.getDocumentContext();
		this.reader = relations;
	}
	
	static void read(PackageRelations relations)
		throws Exception
	{
		TaskPaneReader taskPaneReader;
		(taskPaneReader = new TaskPaneReader(relations)).readTaskPanes();
	}
	
	private void readTaskPanes()
		throws Exception
	{
		XmlReader xmlReader;
		// When no element can be read for the root path, the read ends and nothing is added.
		if ((xmlReader = reader.readElement(null, reader.getPartInfo().getRootPath())) == null)
		{
			return;
		}
		
		TaskPaneList taskPanes = extensionPart.getTaskPaneList();
		while (xmlReader.isStartOf("taskpanes"))
		{
			switch (taskPaneKeywords.indexOf(xmlReader.getLocalName()))
			{
				case 0:
					// The continue statements leave the switch so the loop asks for the next child
					// element.
					taskPanes.add(readTaskPane(xmlReader));
					continue;
				default:
					xmlReader.skipElement();
					continue;
			}
		}
		
		reader.closeReader();
	}
	
	private TableColumnFormat readTaskPane(XmlReader xmlReader)
		throws Exception
	{
		TableColumnFormat taskPane = new TableColumnFormat();
		
		// Attributes not in the table are ignored, and the dockstate value is lower-cased before
		// NoteReferenceParser parses it.
		while (xmlReader.hasNextAttribute())
		{
			switch (taskPaneKeywords.indexOf(xmlReader.getLocalName()))
			{
				case 1:
					taskPane.setIndex(xmlReader.readInt());
					continue;
				case 2:
					taskPane.setWidth(xmlReader.readWidth());
					continue;
				case 3:
					taskPane.setLocked(xmlReader.readBoolean());
					continue;
				case 4:
					taskPane.setVisible(xmlReader.readBoolean());
					continue;
				case 5:
					taskPane.setSpan(NoteReferenceParser.parseDockState(xmlReader.getValue().toLowerCase()));
					continue;
				default:
					continue;
			}
		}
		
		while (xmlReader.isStartOf("taskpane"))
		{
			switch (taskPaneKeywords.indexOf(xmlReader.getLocalName()))
			{
				case 6:
					// Takes the id attribute (empty when absent) and the element's text as the
					// part, and passes along the pane's padding, which the loader fills.
					resolveWebExtension(xmlReader.getAttribute("id", ""), xmlReader.readText(), taskPane.getPadding());
					continue;
				default:
					xmlReader.skipElement();
					continue;
			}
		}
		
		return taskPane;
	}
	
	private void resolveWebExtension(String referenceId, PackagePart part, PaddingValues padding)
		throws Exception
	{
		WebExtensionRef reference;
		// An external reference is reported through reader.reportError and is not loaded;
		// otherwise the loader is given the id, not the resolved reference.
		if ((reference = part.getReferences().findById(referenceId)).isExternal())
		{
			reader.reportError("Reference to web extension can not be external.");
			return;
		}
		
		WebExtensionLoader.load(referenceId, reader, padding);
	}
	
}
