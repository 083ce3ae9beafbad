/*
 * Buffers the XML for a slide master: writeStart opens the document and root element,
 * writeSlideLayout adds one layout reference per call, and writeEnd closes both, called in that
 * order before the content is written to a part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;

class SlideMasterXmlWriter extends buffer
{
	public void writeStart()
	{
		this.writer.writeStartDocument();
		this.writer.writeStartElement("master");
	}

	public void writeSlideLayout(long id, String relationId)
	{
		this.writer.writeStartElement("slydeLayout");
		// Invariant culture keeps the id digits independent of the current locale.
		this.writer.writeAttribute("id", UInt32Helper.toStringWithProvider(id, CultureInfo.getInvariantCulture()));
		this.writer.writeAttribute("rId", relationId);
		this.writer.writeEndElement();
	}

	public void writeEnd()
	{
		this.writer.writeEndElement();
		this.writer.writeEndDocument();
	}

	@Override
	public String getStylesheetPath()
	{
		return "/com/belvovio/metadata/internal/c/a/pd/internal/pptx/Xslt/SlideMaster.xslt";
	}
}
