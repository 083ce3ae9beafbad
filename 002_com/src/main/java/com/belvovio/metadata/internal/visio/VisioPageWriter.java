/*
 * Writes one page as a PageContents element. It writes a shared format block, then a Shapes
 * element, then a Connects element only when the page has connections, and closes each element it
 * opens with end(). In preview mode only the first shapes are written, followed by a page sheet
 * built for the preview.
 */
package com.belvovio.metadata.internal.visio;

class VisioPageWriter	{
	private Diagram diagram;
	private Page page;
	private PropWriter writer;

	VisioPageWriter(Diagram diagram, Page page, PropWriter writer)	{
		this.diagram = diagram;
		this.page = page;
		this.writer = writer;
	}

	void writePage()	throws Exception	{
		writer.begin(false);
		writer.startElement("PageContents");

		FormatWriter.write(writer);

		writeShapes();
		writeConnects();
		writer.end();
	}

	private void writeConnects() throws Exception	{
		// With no connections the Connects element is left out entirely, while Shapes is always
		// written even when empty.
		if (page.getConnects().getCount() == 0)	{ 
			return;
		}

		writer.startElement("Connects");
		for (Connect connect : (Iterable<Connect>) page.getConnects())	{
			new ConnectWriter(connect, writer).write();
		}

		writer.end();
	}

	private void writeShapes() throws Exception	{
		int pageCount = page.getShapeCollection().getCount();

		// A preview holds at most the first 10 shapes plus the page sheet
		if (diagram.isPreview()) {
			// For example, 25 shapes are cut to 10, and 4 shapes stay 4.
			pageCount = page.getShapeCollection().getCount() > 10 ? 10 : page.getShapeCollection().getCount();
		}

		writer.startElement("Shapes");
		for (int i = 0; i < pageCount; i++)	{
			new ShapeWriter(page.getShapeCollection().getItem(i), writer).write();
		}

		if (diagram.isPreview()) {
			// The generated page sheet is written after the regular shapes, so it is the last
			// child of Shapes.
			new ShapeWriter(VisioHelper.createPageSheet(page, diagram), writer).write();
		}
		writer.end();
	}
}
