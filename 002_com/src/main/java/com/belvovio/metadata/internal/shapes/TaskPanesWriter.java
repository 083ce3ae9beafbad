/*
 * Serializes the workbook's web-extension task panes into one XML part: a wetp:taskpanes root
 * holding one wetp:taskpane element per pane in collection order, each optionally linked to its
 * extension through a relationship id.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Iterator;

class TaskPanesWriter extends XmlPartWriter {
    private WorkbookContext part;
    private TaskPaneCollection taskPanes;

    TaskPanesWriter(WorkbookContext part) {
        this.part = part;
        this.taskPanes = part.workbook.getWebExtensions().taskPanes;
    }

    @Override
    void writeContent(XmlWriter writer) throws Exception {
        writer.writeDeclaration();

        writer.writeStartElement("wetp:taskpanes");

        writer.writeAttribute("xmlns:wetp", "http://schemas.microsoft.com/office/webextensions/taskpanes/2010/11");
        // The r prefix is declared on the root because each wetp:webextensionref child below
        // writes an r:id attribute.
        writer.writeAttribute("xmlns:r", part.namespaces.getRelationships());

        Iterator iterator = taskPanes.iterator();
        while (iterator.hasNext()) {
            writeTaskPane((TaskPane) iterator.next(), writer);
        }

        writer.writeEndElement(); // wetp:taskpanes

        writer.writeEndDocument();

        writer.flush();
    }

    private void writeTaskPane(TaskPane taskPane, XmlWriter writer) throws Exception {
        writer.writeStartElement("wetp:taskpane");

        writer.writeAttribute("dockstate", taskPane.getDockState());
        // Visibility is always written as "1" or "0", whereas locked is written only when true, so
        // an unlocked pane carries no locked attribute at all.
        writer.writeAttribute("visibility", taskPane.isVisible() ? "1" : "0");
        writer.writeAttribute("width", NumberParser.formatNumber(taskPane.getWidth()));
        writer.writeAttribute("row", NumberParser.formatInt(taskPane.getRow()));
        if (taskPane.isLocked()) {
            writer.writeAttribute("locked", "1");
        }

        // A pane with a null relationship id gets no webextensionref child and so points at no
        // extension part.
        if (taskPane.webExtensionRelId != null) {
            writer.writeStartElement("wetp:webextensionref");
            writer.writeAttribute("r:id", taskPane.webExtensionRelId);
            writer.writeEndElement();
        }

        writer.writeEndElement(); // wetp:taskpane
    }
}
