/*
 * Holds one chart style that may exist in two forms, a c14 variant and a plain fallback, and
 * writes them as markup-compatibility content. Reading a node fills exactly one of the two slots,
 * while the add methods can fill each slot once. write wraps the pair in mc:AlternateContent only
 * when the c14 variant exists; otherwise it writes the plain style alone, or nothing when neither
 * slot is set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupNamespaces;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class AlternateContent extends ChartElementBase {
	private ChartStyle fallbackStyle;
	private Chart14Style choiceStyle;

	/**
	 * The c14 branch needs both conditions: the c14 chart namespace must be in
	 * MarkupNamespaces.supported and the node's prefix must be c14. Otherwise even a c14-prefixed
	 * node is parsed as a plain ChartStyle.
	 */
	AlternateContent(XmlNodeReader reader) {
		if (MarkupNamespaces.supported.contains("http://schemas.microsoft.com/office/drawing/2007/8/2/chart")
				&& "c14".equals(reader.getPrefix())) {
			this.choiceStyle = new Chart14Style(reader);
		} else {
			this.fallbackStyle = new ChartStyle(reader);
		}
	}

	AlternateContent() {
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		if (this.choiceStyle != null) {
			writer.writeStartElement("mc", "AlternateContent",
					"http://schemas.openxmlformats.org/markup-compatibility/2006");
			if (this.choiceStyle != null) {
				writer.writeStartElement("mc", "Choice", (String) null);
				writer.writeAttributeString("xmlns", "c14", (String) null,
						"http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
				writer.writeAttribute("Requires", "c14");
				this.choiceStyle.write("c14", writer, "style");
				writer.writeEndElement();
			}

			if (this.fallbackStyle != null) {
				writer.writeStartElement("mc", "Fallback", (String) null);
				// The fallback style takes the caller's prefix while the choice style is written
				// with c14, so the two style elements differ only in namespace.
				this.fallbackStyle.write(elementPrefix, writer, "style");
				writer.writeEndElement();
			}

			writer.writeEndElement();
		} else if (this.fallbackStyle != null) {
			this.fallbackStyle.write(elementPrefix, writer, "style");
		}

	}

	/**
	 * Each slot can be added once. A second call throws DuplicateElementException, and so does a
	 * call after the reading constructor already filled that slot from input.
	 */
	public final ChartStyle addFallbackStyle() {
		if (this.fallbackStyle != null) {
			throw new DuplicateElementException("Only one <style> element can be added.");
		} else {
			this.fallbackStyle = new ChartStyle();
			return this.fallbackStyle;
		}
	}

	public final Chart14Style addChoiceStyle() {
		if (this.choiceStyle != null) {
			throw new DuplicateElementException("Only one <style> element can be added.");
		} else {
			this.choiceStyle = new Chart14Style();
			return this.choiceStyle;
		}
	}

	public final ChartStyle getFallbackStyle() {
		return this.fallbackStyle;
	}

	public final Chart14Style getChoiceStyle() {
		return this.choiceStyle;
	}
}
