/*
 * Fills a document info sink from a diagram. Application, app version, build and code page are
 * fixed values. Company comes from the diagram summary and version from the page scale. Units are
 * Metric when the units mode is 2 and US Units otherwise. Each page adds one entry numbered from
 * 1, so index 0 becomes entry 1.
 */
package com.belvovio.metadata.internal.visio;

class DocumentPropertiesWriter extends GraphicsWriter
{
	public DocumentPropertiesWriter(Diagram diagram, DocumentInfoSink infoSink)
	{
		this.diagram = diagram;
		this.infoSink = infoSink;
	}

	@Override
	public void writeDocumentProperties()
	{
		this.infoSink.setApplication("Microsoft Visio 2010");
		this.infoSink.setCompany(this.diagram.getSummary().getCompany());
		this.infoSink.setAppVersion("14.0.4756.1000");
		this.infoSink.setBuild("14.0.14");
		this.infoSink.setVersion(this.diagram.getSettings().getPageSettings().getScale().getValue());
		this.infoSink.setUnits(this.diagram.getUnitsMode() == 2 ? "Metric" : "US Units");
		this.infoSink.setCodePage(11);

		for (int i = 0; i < this.diagram.getPages().getCount(); i++)
		{
			this.infoSink.getPages().add(new PageEntry(i + 1, this.diagram.getPages().getPageAt(i).getName()));
		}
	}

	private Diagram diagram;
	private DocumentInfoSink infoSink;
}
