/*
 * Static helpers that read and write XMP metadata held in an XmpContainer. saveXmp writes into the
 * container a new XmpMeta stamped with the current UTC time and the given namespaces, and
 * getPropertyValue reads a property as a string. setTitle makes sure the rdf and dc namespaces
 * exist and replaces dc:title. It then serializes the properties under a wrapper element, strips
 * that wrapper and rebuilds the title as an rdf:Alt holding one rdf:li tagged x-default. Finally
 * it writes the edited XML back into the container.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmptitle;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CmapProvider;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMeta;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.xmpdata.XmpContainer;

public class XmpTitleUtil {

	/**
	 * Used in setTitle to turn the serialized property bytes back into text.
	 */
	public static final TextEncoding encoding = TextEncoding.getDefault();

	// region Methods

	// region SaveXmp
	public static void saveXmp(XmpContainer xmpContainer, SeriesCollection2 namespaces) {
		XmpMeta meta = new XmpMeta(DateTime.now().toUniversalTime(), namespaces);

		ResourceStream outStream = new ResourceStream();
		meta.save(outStream, 0);

		// The meta object itself is written to the container, with a true flag.
		xmpContainer.getXmp().write(meta, true);
		outStream.dispose();
	}

	/**
	 * Returns null when the property is absent and an empty string for a null or empty array;
	 * otherwise it returns the first array item or the plain value, read with the default cmap
	 * provider.
	 */
	public static String getPropertyValue(XmpMeta meta, String propertyPath) {
		if (meta.getProperty(propertyPath) == null) {
			return null;
		}

		if (meta.getProperty(propertyPath).isArray()) {
			XmpValue[] values = meta.getProperty(propertyPath).getArray();
			return (values != null && values.length > 0) ? values[0].getValue(CmapProvider.getDefault())
					: StringUtils.EMPTY;
		} else {
			return meta.getProperty(propertyPath).getValue(CmapProvider.getDefault());
		}
	}
	// endregion

	// region Title

    public static void setTitle(final String title, PdfDocument document) {
        setTitle(title, document, null);
    }
        /**
         * The document is consulted only when xmpContainerNew is null, in which case the catalog's
         * container is used.
         */
        public static void setTitle(final String title, PdfDocument document, XmpContainer xmpContainerNew) {
		XmpContainer xmpContainer = xmpContainerNew;
		if (xmpContainer == null) {
			xmpContainer = document.getCatalog().getMetadataHolder().getXmpContainer();
		}

		String rdf = xmpContainer.getXmp().getProperties().getNamespace("rdf");
		// The rdf prefix is needed as the namespace for the nodes created below, so it is read
		// again after being added.
		if (StringUtils.isNullOrEmpty(rdf)) {
			xmpContainer.getXmp().getProperties().addNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
			rdf = xmpContainer.getXmp().getProperties().getNamespace("rdf");
		}
		if (StringUtils.isNullOrEmpty(xmpContainer.getXmp().getProperties().getNamespace("dc"))) {
			xmpContainer.getXmp().getProperties().addNamespace("dc", "http://purl.org/dc/elements/1.1/");
			xmpContainer.getXmp().getProperties().getNamespace("dc");
		}

		// Removing first leaves a single dc:title.
		xmpContainer.getXmp().getProperties().remove("dc:title");
		xmpContainer.getXmp().getProperties().setProperty("dc:title", ObjectBridge.toLiteral(title, true));

		ResourceStream stream = new ResourceStream();
		try {
			xmpContainer.getXmp().getProperties().save(stream, "root");
			stream.setPosition(0L);
			byte[] bb = DictionaryHelper.readBytes(stream);
			stream.dispose();

			// strip the enclosing "root" element
			String data = encoding.getString(bb);
			// With "<root><dc:title>x</dc:title></root>", searching for '<' from index 2 finds
			// index 6, and the last '<' starts "</root>", which leaves "<dc:title>x</dc:title>".
			data = StringUtils.substring(data, StringUtils.indexOf(data, '<', 2));
			data = StringUtils.substring(data, 0, StringUtils.lastIndexOf(data, '<'));

			XmpOptions options = new XmpOptions();
			options.loadXml(data);
			XmlNode altNode = options.createNode(1, StringUtils.concat(new String[]{"rdf", ":", "Alt"}), rdf);
			XmlNode liNode = options.createNode(1, StringUtils.concat(new String[]{"rdf", ":", "li"}), rdf);
			XmlAttribute attr = options.getAttribute(StringUtils.concat(new String[]{"xml", ":", "lang"}));
			attr.setValue("x-default");
			liNode.getAttributes().add(attr);
			liNode.setValue(title);
			altNode.addChild(liNode);

			// The first child of dc:title is emptied and given the Alt node, so the title ends up
			// as a language alternative holding one item.
			options.getNode("dc:title").getChild(0).clear();
			options.getNode("dc:title").getChild(0).addChild(altNode);

			xmpContainer.getXmp().write(new XmpMeta(options));
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}

	/**
	 * Sets the title through the object that PdfObjectFactory returns for the container, rather
	 * than through the XML rebuild in setTitle.
	 */
	public static void setDocumentTitle(String title, XmpContainer xmpContainer) {
		PdfObjectFactory.xmpOf(xmpContainer).setTitle(title);
	}
	// endregion
	// endregion
}
