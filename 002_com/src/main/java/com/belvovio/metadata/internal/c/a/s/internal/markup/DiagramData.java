/*
 * Models a diagram definition element with optional uniqueId and minVer attributes, repeatable
 * title, desc and styleLbl children, and single catLst and extLst children. The reading
 * constructor first routes attributes through a matcher, then child elements through a handler,
 * and both are keyed by one shared name table. write emits the children in a fixed order and omits
 * attributes that still hold their defaults. An object built with the no-argument constructor
 * therefore writes just the bare element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DiagramData extends ChartElementBase {
	private String uniqueId;
	private String minVer;
	private ItemList<TextLanguage> titles;
	private ItemList<TextRun3> descriptions;
	private CategoryList categoryList;
	private ItemList<StyleLabel> styleLabels;
	private ExtensionList3 extensionList;

	/**
	 * Indices 0 and 1 name attributes and 2 to 6 name child elements; the switch cases in both
	 * callbacks depend on this order.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("uniqueId", "minVer", "title",
			"desc", "catLst", "styleLbl", "extLst");

	public DiagramData(XmlNodeReader reader) {
		initFields();

		// Names outside the first two entries return false and are left to skipUnmatched.
		skipUnmatched(reader, new DiagramData.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					uniqueId = value;
					return true;
				case 1:
					minVer = value;
					return true;

				default:
					return false;
				}
			}

		});

		readChildren(reader, new DiagramData.ElementHandler() {
			@Override
			public boolean handle(XmlNodeReader childReader) {
				switch (attributeNames.indexOf(reader.getLocalName())) {
				case 2: {
					TextLanguage title = new TextLanguage(reader);
					titles.addItem(title);
					break;
				}
				case 3: {
					TextRun3 description = new TextRun3(reader);
					descriptions.addItem(description);
					break;
				}
				// catLst and extLst hold one object each, so a repeated child replaces the earlier
				// one, whereas titles, descriptions and style labels accumulate.
				case 4: {
					categoryList = new CategoryList(reader);
					break;
				}
				case 5: {
					StyleLabel styleLabel = new StyleLabel(reader);
					styleLabels.addItem(styleLabel);
					break;
				}
				case 6: {
					extensionList = new ExtensionList3(reader);
					break;
				}

				default:
					return false;
				}

				return true;
			}

		});
	}

	public DiagramData() {
		initFields();
	}

	/**
	 * Runs before parsing so the lists exist for addItem. It also sets the defaults that write
	 * treats as absent: an empty uniqueId and a minVer equal to the diagram namespace URI.
	 */
	private void initFields() {
		this.uniqueId = "";
		this.minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
		this.titles = new ItemList<TextLanguage>();
		this.descriptions = new ItemList<TextRun3>();
		this.styleLabels = new ItemList<StyleLabel>();
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		// The element always takes the dgm prefix; elementPrefix is ignored and only elementName
		// is used.
		writer.writeStartElement("dgm", elementName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");

		// Declares the DrawingML main namespace as a only when no prefix for it is in scope at
		// this point.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
			writer.writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}

		if (!"".equals(this.uniqueId)) {
			writer.writeAttribute("uniqueId", this.uniqueId);
		}

		// For example, a minVer read as the diagram namespace URI writes no attribute, while any
		// other value is written back as is.
		if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(this.minVer)) {
			writer.writeAttribute("minVer", this.minVer);
		}

		Iterator titleIterator = this.titles.getEnumerator();

		try {
			while (titleIterator.hasNext()) {
				TextLanguage item = (TextLanguage) titleIterator.next();
				item.write("dgm", writer, "title");
			}
		} finally {
			// The iterator is disposed in finally, so it is released even when an item's write
			// throws.
			if (TypeConverter.isIterator(titleIterator, Disposable.class)) {
				((Disposable) titleIterator).dispose();
			}

		}

		Iterator descriptionIterator = this.descriptions.getEnumerator();

		try {
			while (descriptionIterator.hasNext()) {
				TextRun3 item = (TextRun3) descriptionIterator.next();
				item.write("dgm", writer, "desc");
			}
		} finally {
			if (TypeConverter.isIterator(descriptionIterator, Disposable.class)) {
				((Disposable) descriptionIterator).dispose();
			}

		}

		if (this.categoryList != null) {
			this.categoryList.write("dgm", writer, "catLst");
		}

		Iterator styleLabelIterator = this.styleLabels.getEnumerator();

		try {
			while (styleLabelIterator.hasNext()) {
				StyleLabel item = (StyleLabel) styleLabelIterator.next();
				item.write("dgm", writer, "styleLbl");
			}
		} finally {
			if (TypeConverter.isIterator(styleLabelIterator, Disposable.class)) {
				((Disposable) styleLabelIterator).dispose();
			}

		}

		if (this.extensionList != null) {
			this.extensionList.write("dgm", writer, "extLst");
		}

		writer.writeEndElement();
	}

	public final StyleLabel[] getStyleLabels() {
		return (StyleLabel[]) this.styleLabels.toArray(new StyleLabel[0]);
	}
}
