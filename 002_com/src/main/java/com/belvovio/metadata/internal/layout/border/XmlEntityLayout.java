/*
 * A BaseLayout whose drawable is an XmlDrawing built from the entry's embedded XML document, its
 * path and the embedded object itself.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.internal.drawing.XmlDrawing;
import com.belvovio.metadata.internal.core.api.system.internal.model.EmbeddedXml;
import com.belvovio.metadata.internal.core.api.system.internal.output.OutputBox;
import com.belvovio.metadata.internal.core.api.system.internal.styles.Entry;
import com.belvovio.metadata.internal.core.api.system.ms.System.Xml.XmlDocumentModel;

public class XmlEntityLayout extends BaseLayout
{
	public XmlEntityLayout(Entry frameStyle)
	{
		super(frameStyle);
	}

	@Override
	protected OutputBox createDrawable()
	{
		// The cast relies on the constructor's Entry still being the style source.
		EmbeddedXml doc = ((Entry) styleSource).getEmbeddedXml();
		XmlDocumentModel drawing = doc.getXml();
		String path = doc.getPath();
		return new XmlDrawing(drawing, path, doc);
	}
}
