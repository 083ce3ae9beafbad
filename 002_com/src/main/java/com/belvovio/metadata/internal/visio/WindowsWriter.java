/*
 * Serializes a window collection through a PropWriter. write opens a Windows element, writes the
 * client size and common attributes, emits one Window element per window in iteration order, then
 * ends the document and flushes. Each Window holds its attributes first, then its display
 * elements, snap angles and tab splitter position.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.packaging.NumberFormatter;

import java.util.Iterator;

class WindowsWriter {

    private WindowCollection windows;

    WindowsWriter(WindowCollection windowCollection) {
        windows = windowCollection;
    }

    void write(PropWriter propWriter) throws Exception {
        propWriter.setIndentation(false);
        propWriter.writeStartElement("Windows");
        writeClientSize(propWriter);
        Iterator iterator = windows.iterator();
        while (iterator.hasNext()) {
            writeWindow((Window) iterator.next(), propWriter);
        }
        propWriter.writeEndElement();
        // Ending the document and flushing here make write the last call on this PropWriter.
        // Nothing further belongs in the same document.
        propWriter.writeEndDocument();
        propWriter.flush();
    }

    private void writeClientSize(PropWriter propWriter) throws Exception {
        // Negative sizes are written as "0" instead of being formatted. For example, -1 becomes
        // "0" while 800 goes through NumberFormatter.format; zero itself takes the format path.
        if (windows.getClientWidth() < 0) {
            propWriter.writeValue("ClientWidth", "0");
        } else {
            propWriter.writeValue("ClientWidth", NumberFormatter.format(windows.getClientWidth()));
        }
        if (windows.getClientHeight() < 0) {
            propWriter.writeValue("ClientHeight", "0");
        } else {
            propWriter.writeValue("ClientHeight", NumberFormatter.format(windows.getClientHeight()));
        }
        // The common attributes follow the client size and are written before any Window element
        // is opened.
        FormatWriter.writeCommonAttributes(propWriter);
    }

    private void writeWindow(Window window, PropWriter propWriter) throws Exception {
        propWriter.writeStartElement("Window");
        // Attributes come right after the start element and before the first child element, so
        // they are written on the Window element itself.
        writeWindowAttributes(window, propWriter);
        propWriter.writeElement("StencilGroup", window.getStencilGroup());
        propWriter.writeElement("StencilGroupPos", window.getStencilGroupPos());
        propWriter.writeFlagElement("ShowRulers", window.getShowRulers());
        propWriter.writeFlagElement("ShowGrid", window.getShowGrid());
        propWriter.writeFlagElement("ShowPageBreaks", window.getShowPageBreaks());
        propWriter.writeFlagElement("ShowGuides", window.getShowGuides());
        propWriter.writeFlagElement("ShowConnectionPoints", window.getShowConnectionPoints());
        propWriter.writeElement("GlueSettings", window.getGlueSettings());
        propWriter.writeElement("SnapSettings", window.getSnapSettings());
        propWriter.writeElement("SnapExtensions", window.getSnapExtensions());
        writeSnapAngles(window, propWriter);
        propWriter.writeFlagElement("DynamicGridEnabled", window.getDynamicGridEnabled());
        propWriter.writeValue("TabSplitterPos", window.getTabSplitterPos());
        propWriter.writeEndElement();
    }

    public void writeSnapAngles(Window window, PropWriter propWriter) throws Exception {
        // An empty list writes nothing, not even an empty SnapAngles element. Each entry is cast
        // to Double, so the list must hold only Double values; they are written one SnapAngle per
        // entry, in list order.
        if (!window.getSnapAngles().isEmpty()) {
            propWriter.writeStartElement("SnapAngles");
            Iterator iterator = window.getSnapAngles().iterator();
            while (iterator.hasNext()) {
                propWriter.writeValue("SnapAngle", ((Double) iterator.next()).doubleValue());
            }
            propWriter.writeEndElement();
        }
    }

    private void writeWindowAttributes(Window window, PropWriter propWriter) throws Exception {
        propWriter.writeValue("ID", window.getID());
        // Window type and container type are written through FormulaText formatting rather than as
        // raw values.
        propWriter.writeValue("WindowType", FormulaText.formatDrawingKind(window.getWindowType()));
        propWriter.writeValue("WindowState", window.getWindowState());
        propWriter.writeValue("Document", window.getDocument());
        propWriter.writeValue("WindowLeft", window.getWindowLeft());
        propWriter.writeValue("WindowTop", window.getWindowTop());
        propWriter.writeAttribute("WindowWidth", window.getWindowWidth());
        propWriter.writeAttribute("WindowHeight", window.getWindowHeight());
        // Master and Page are optional: when set, only their IDs are written, and when null that
        // value is left out.
        if (window.getMaster() != null) {
            propWriter.writeValue("Master", window.getMaster().getID());
        }
        propWriter.writeValue("ContainerType", FormulaText.formatDocumentKind(window.getContainerType()));
        propWriter.writeValue("Container", window.getContainer());
        propWriter.writeValue("Sheet", window.getSheet());
        propWriter.writeAttribute("ReadOnly", window.getReadOnly());
        propWriter.writeValue("ParentWindow", window.getParentWindow());
        if (window.getPage() != null) {
            propWriter.writeValue("Page", window.getPage().getID());
        }
        propWriter.writeAttribute("ViewScale", window.getViewScale());
        propWriter.writeAttribute("ViewCenterX", window.getViewCenterX());
        propWriter.writeAttribute("ViewCenterY", window.getViewCenterY());
    }
}
