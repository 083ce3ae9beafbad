/*
 * Writes a WindowCollection as a "Windows" document. The root carries the client size and shared
 * attributes, and then one "Window" element follows for each window in the collection's iteration
 * order. Each window writes its attributes first, then its child settings, with snap angles in a
 * nested element. writeWindows starts the document and closes the writer at the end.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.formatting.IntFormatter;

import java.util.Iterator;

class WindowsWriter {

	private WindowCollection windows;

	WindowsWriter(WindowCollection windows) {
		this.windows = windows;
	}

	void writeWindows(ShapeSheetWriter writer) throws Exception {
		writer.writeStartDocument(false);
		writer.writeStartElement("Windows");
		// The client size and shared attributes are written before any Window element.
		writeClientSize(writer);

		Iterator iterator = windows.iterator();
		while (iterator.hasNext()) {
			writeWindow(((Window) iterator.next()), writer);
		}

		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();
	}

	private void writeClientSize(ShapeSheetWriter writer) throws Exception {
		// negative sizes are written as zero
		if (windows.getClientWidth() < 0) {
			writer.write("ClientWidth", "0");
		} else {
			writer.write("ClientWidth", IntFormatter.format(windows.getClientWidth()));
		}
		if (windows.getClientHeight() < 0) {
			writer.write("ClientHeight", "0");
		} else {
			writer.write("ClientHeight", IntFormatter.format(windows.getClientHeight()));
		}

		SharedAttributesWriter.write(writer);
	}

	private void writeWindow(Window w_mptr, ShapeSheetWriter writer) throws Exception {
		writer.writeStartElement("Window");
		writeWindowAttributes(w_mptr, writer);
		writer.writeElement("StencilGroup", w_mptr.getStencilGroup());
		writer.writeElement("StencilGroupPos", w_mptr.getStencilGroupPos());
		writer.writeBool("ShowRulers", w_mptr.getShowRulers());
		writer.writeBool("ShowGrid", w_mptr.getShowGrid());
		writer.writeBool("ShowPageBreaks", w_mptr.getShowPageBreaks());
		writer.writeBool("ShowGuides", w_mptr.getShowGuides());
		writer.writeBool("ShowConnectionPoints", w_mptr.getShowConnectionPoints());
		writer.writeElement("GlueSettings", w_mptr.getGlueSettings());
		writer.writeElement("SnapSettings", w_mptr.getSnapSettings());
		writer.writeElement("SnapExtensions", w_mptr.getSnapExtensions());
		// Snap angles are placed between SnapExtensions and DynamicGridEnabled in each window's
		// output.
		writeSnapAngles(w_mptr, writer);
		writer.writeBool("DynamicGridEnabled", w_mptr.getDynamicGridEnabled());
		writer.write("TabSplitterPos", w_mptr.getTabSplitterPos());
		writer.writeEndElement();
	}

	public void writeSnapAngles(Window w_mptr, ShapeSheetWriter writer) throws Exception {
		// An empty list writes nothing, not even an empty SnapAngles element. Each entry is cast
		// to Double and written as its own SnapAngle.
		if (!w_mptr.getSnapAngles().isEmpty()) {
			writer.writeStartElement("SnapAngles");
			for (Iterator iterator = w_mptr.getSnapAngles().iterator(); iterator.hasNext();) {
				writer.write("SnapAngle", ((Double) iterator.next()).doubleValue());
			}

			writer.writeEndElement();
		}
	}

	private void writeWindowAttributes(Window windowData, ShapeSheetWriter writer) throws Exception {
		writer.write("ID", windowData.getID());
		// Window and container types are turned into their string form by ValueConverter before
		// writing.
		writer.write("WindowType", ValueConverter.windowTypeToString(windowData.getWindowType()));
		writer.write("WindowState", windowData.getWindowState());
		writer.write("Document", windowData.getDocument());
		writer.write("WindowLeft", windowData.getWindowLeft());
		writer.write("WindowTop", windowData.getWindowTop());
		writer.writeValue("WindowWidth", windowData.getWindowWidth());
		writer.writeValue("WindowHeight", windowData.getWindowHeight());

		// Master and Page are written by their ID only when they are set; a null reference leaves
		// that value out.
		if (windowData.getMaster() != null) {
			writer.write("Master", windowData.getMaster().getID());
		}

		writer.write("ContainerType", ValueConverter.containerTypeToString(windowData.getContainerType()));
		writer.write("Container", windowData.getContainer());
		writer.write("Sheet", windowData.getSheet());
		writer.writeValue("ReadOnly", windowData.getReadOnly());
		writer.write("ParentWindow", windowData.getParentWindow());

		if (windowData.getPage() != null) {
			writer.write("Page", windowData.getPage().getID());
		}

		writer.writeValue("ViewScale", windowData.getViewScale());
		writer.writeValue("ViewCenterX", windowData.getViewCenterX());
		writer.writeValue("ViewCenterY", windowData.getViewCenterY());
	}
}
