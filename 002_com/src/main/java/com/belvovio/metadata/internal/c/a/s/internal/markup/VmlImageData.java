/*
 * Holds the attributes of a VML image-data element, with plain, o:-prefixed and r:-prefixed names,
 * read from input and written back. Most values are kept as raw strings; the boolean-like fields
 * are int codes from BoolFormat or OfficeBoolFormat, and o:oleid and o:movie are floats. Each
 * field has an absent marker: null for strings, 0 for the codes and NaN for the floats. write
 * emits an attribute only when its field differs from that marker. The reading constructor fills
 * fields through the attribute matcher and then skips the element body, so child content is not
 * kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlValueConverter;

public class VmlImageData extends ChartElementBase {
	private String id;
	private String src;
	private String cropLeft;
	private String cropTop;
	private String cropRight;
	private String cropBottom;
	private String gain;
	private String blackLevel;
	private String gamma;
	private int grayscale;
	private int bilevel;
	private String chromaKey;
	private String embossColor;
	private String recolorTarget;
	private String oleHref;
	private String oleAltHref;
	private String oleTitle;
	/**
	 * NaN marks the attribute as absent; initFields sets it and write tests for it.
	 */
	private float oleId;
	/**
	 * Uses OfficeBoolFormat rather than the BoolFormat used by grayscale and bilevel; 0 means the
	 * attribute is not written.
	 */
	private int detectMouseClick;
	private float movie;
	private String relId;
	private String rId;
	private String rPict;
	private String rHref;

	/**
	 * Index order must match the constructor's switch. Entries 0 to 13 are unprefixed names, 14 to
	 * 20 carry o:, and 21 to 23 carry r:.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("id", "src", "cropleft", "croptop",
			"cropright", "cropbottom", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "chromakey",
			"embosscolor", "recolortarget", "o:href", "o:althref", "o:title", "o:oleid", "o:detectmouseclick",
			"o:movie", "o:relid", "r:id", "r:pict", "r:href");

	public VmlImageData(XmlNodeReader reader) {

		initFields();

		skipUnmatched(reader, new VmlImageData.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					id = value;
					return true;
				case 1:
					src = value;
					return true;
				case 2:
					cropLeft = value;
					return true;
				case 3:
					cropTop = value;
					return true;
				case 4:
					cropRight = value;
					return true;
				case 5:
					cropBottom = value;
					return true;
				case 6:
					gain = value;
					return true;
				case 7:
					blackLevel = value;
					return true;
				case 8:
					gamma = value;
					return true;
				case 9:
					grayscale = BoolFormat.parse(value);
					return true;
				case 10:
					bilevel = BoolFormat.parse(value);
					return true;
				case 11:
					chromaKey = value;
					return true;
				case 12:
					embossColor = value;
					return true;
				case 13:
					recolorTarget = value;
					return true;
				case 14:
					oleHref = value;
					return true;
				case 15:
					oleAltHref = value;
					return true;
				case 16:
					oleTitle = value;
					return true;
				case 17:
					// The value is parsed as a double and then narrowed to float, so precision
					// beyond float is lost. For example, 3 is stored as 3.0f and written back
					// through XmlValueConverter.formatFloat.
					oleId = (float) parseDouble(value);
					return true;
				case 18:
					detectMouseClick = OfficeBoolFormat.parse(value);
					return true;
				case 19:
					movie = (float) parseDouble(value);
					return true;
				case 20:
					relId = value;
					return true;
				case 21:
					rId = value;
					return true;
				case 22:
					rPict = value;
					return true;
				case 23:
					rHref = value;
					return true;
				default:
					return false;
				}
			}

		});

		// Consumes the rest of the element, so any children are dropped.
		skipElement(reader);
	}

	public VmlImageData() {
		initFields();
	}

	/**
	 * Sets every non-string field to its absent marker, so a fresh object writes only attributes
	 * assigned later; string fields stay null.
	 */
	private void initFields() {
		this.grayscale = 0;
		this.bilevel = 0;
		// Double.NaN narrowed to float is still NaN, which FloatChecks.isNaN detects in write.
		this.oleId = (float) Double.NaN;

		this.detectMouseClick = 0;
		this.movie = (float) Double.NaN;
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		writer.writeStartElement(elementPrefix, elementName, (String) null);
		if (this.id != null) {
			writer.writeAttribute("id", this.id);
		}

		if (this.src != null) {
			writer.writeAttribute("src", this.src);
		}

		if (this.cropLeft != null) {
			writer.writeAttribute("cropleft", this.cropLeft);
		}

		if (this.cropTop != null) {
			writer.writeAttribute("croptop", this.cropTop);
		}

		if (this.cropRight != null) {
			writer.writeAttribute("cropright", this.cropRight);
		}

		if (this.cropBottom != null) {
			writer.writeAttribute("cropbottom", this.cropBottom);
		}

		if (this.gain != null) {
			writer.writeAttribute("gain", this.gain);
		}

		if (this.blackLevel != null) {
			writer.writeAttribute("blacklevel", this.blackLevel);
		}

		if (this.gamma != null) {
			writer.writeAttribute("gamma", this.gamma);
		}

		// A code of 0 is treated as unset, so the attribute is dropped on write even if it came
		// from input and parsed to 0.
		if (this.grayscale != 0) {
			writer.writeAttribute("grayscale", BoolFormat.format(this.grayscale));
		}

		if (this.bilevel != 0) {
			writer.writeAttribute("bilevel", BoolFormat.format(this.bilevel));
		}

		if (this.chromaKey != null) {
			writer.writeAttribute("chromakey", this.chromaKey);
		}

		if (this.embossColor != null) {
			writer.writeAttribute("embosscolor", this.embossColor);
		}

		if (this.recolorTarget != null) {
			writer.writeAttribute("recolortarget", this.recolorTarget);
		}

		if (this.oleHref != null) {
			writer.writeAttribute("o:href", this.oleHref);
		}

		if (this.oleAltHref != null) {
			writer.writeAttribute("o:althref", this.oleAltHref);
		}

		if (this.oleTitle != null) {
			writer.writeAttribute("o:title", this.oleTitle);
		}

		// NaN means unset; any other value, including 0, is written.
		if (!FloatChecks.isNaN(this.oleId)) {
			writer.writeAttribute("o:oleid", XmlValueConverter.formatFloat(this.oleId));
		}

		if (this.detectMouseClick != 0) {
			writer.writeAttribute("o:detectmouseclick", OfficeBoolFormat.format(this.detectMouseClick));
		}

		if (!FloatChecks.isNaN(this.movie)) {
			writer.writeAttribute("o:movie", XmlValueConverter.formatFloat(this.movie));
		}

		if (this.relId != null) {
			writer.writeAttribute("o:relid", this.relId);
		}

		if (this.rId != null) {
			// Each r: attribute checks for an in-scope prefix for the relationships namespace and
			// declares it as r only when lookupPrefix returns null.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
				writer.writeAttributeString("xmlns", "r", (String) null,
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}

			writer.writeAttribute("r:id", this.rId);
		}

		if (this.rPict != null) {
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
				writer.writeAttributeString("xmlns", "r", (String) null,
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}

			writer.writeAttribute("r:pict", this.rPict);
		}

		if (this.rHref != null) {
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
				writer.writeAttributeString("xmlns", "r", (String) null,
						"http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}

			writer.writeAttribute("r:href", this.rHref);
		}

		writer.writeEndElement();
	}

	/**
	 * The crop getters return the strings as read, with no numeric conversion.
	 */
	public final String getCropLeft() {
		return this.cropLeft;
	}

	public final String getCropTop() {
		return this.cropTop;
	}

	public final String getCropRight() {
		return this.cropRight;
	}

	public final String getCropBottom() {
		return this.cropBottom;
	}

	public final String getRelId() {
		return this.relId;
	}

	/**
	 * Sets the o:relid value; null keeps the attribute out of the output.
	 */
	public final void setRelId(String value) {
		this.relId = value;
	}

}
