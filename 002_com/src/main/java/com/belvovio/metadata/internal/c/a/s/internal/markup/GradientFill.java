/*
 * Represents a draw-prefixed gradient definition that is read and written as attributes only. The
 * reading constructor copies each recognized attribute, converting draw:style through
 * GradientStyle, and then skips the rest of the element including any children. Every other value
 * stays a string and is passed back unchanged, so angles or percentages keep their original
 * spelling. write emits draw:name and draw:style every time and each other attribute only when its
 * field is non-null; the getters and setters let callers change any field in between.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class GradientFill extends ChartElementBase {
	private String drawName;
	private String displayName;
	/**
	 * Holds the int code from GradientStyle.parse; initFields starts it at 0.
	 */
	private int style;
	private String cx;
	private String cy;
	private String angle;
	private String border;
	private String startColor;
	private String endColor;
	private String startIntensity;
	private String endIntensity;

	/**
	 * Index order must match the switch cases in the constructor. The names carry the draw:
	 * prefix, so attributes are matched by their prefixed name.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("draw:name", "draw:display-name",
			"draw:style", "draw:cx", "draw:cy", "draw:angle", "draw:border", "draw:start-color", "draw:end-color",
			"draw:start-intensity", "draw:end-intensity");

	public GradientFill(XmlNodeReader reader) {
		this.initFields();

		skipUnmatched(reader, new GradientFill.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					drawName = value;
					return true;
				case 1:
					displayName = value;
					return true;
				case 2:
					// This is the only attribute converted on read; the rest are stored as raw
					// strings.
					style = GradientStyle.parse(value);
					return true;
				case 3:
					cx = value;
					return true;
				case 4:
					cy = value;
					return true;
				case 5:
					angle = value;
					return true;
				case 6:
					border = value;
					return true;
				case 7:
					startColor = value;
					return true;
				case 8:
					endColor = value;
					return true;
				case 9:
					startIntensity = value;
					return true;
				case 10:
					endIntensity = value;
					return true;
				default:
					return false;
				}
			}
		});

		// Consumes the remainder of the element, so any child content is discarded and not written
		// back.
		this.skipElement(reader);
	}

	/**
	 * Leaves every string field null, so write emits only draw:name and draw:style until setters
	 * supply more.
	 */
	public GradientFill() {
		this.initFields();
	}

	private void initFields() {
		this.style = 0;
	}

	@Override
	public void write(String elementPrefix, MarkupWriter writer, String elementName) {
		writer.writeStartElement(elementPrefix, elementName, (String) null);
		// Written without a null check, unlike the optional attributes that follow.
		writer.writeAttribute("draw:name", this.drawName);
		if (this.displayName != null) {
			writer.writeAttribute("draw:display-name", this.displayName);
		}

		// style is always written; for example, the 0 set by initFields still produces a
		// draw:style attribute, formatted by GradientStyle.format.
		writer.writeAttribute("draw:style", GradientStyle.format(this.style));
		if (this.cx != null) {
			writer.writeAttribute("draw:cx", this.cx);
		}

		if (this.cy != null) {
			writer.writeAttribute("draw:cy", this.cy);
		}

		if (this.angle != null) {
			writer.writeAttribute("draw:angle", this.angle);
		}

		if (this.border != null) {
			writer.writeAttribute("draw:border", this.border);
		}

		if (this.startColor != null) {
			writer.writeAttribute("draw:start-color", this.startColor);
		}

		if (this.endColor != null) {
			writer.writeAttribute("draw:end-color", this.endColor);
		}

		if (this.startIntensity != null) {
			writer.writeAttribute("draw:start-intensity", this.startIntensity);
		}

		if (this.endIntensity != null) {
			writer.writeAttribute("draw:end-intensity", this.endIntensity);
		}

		writer.writeEndElement();
	}

	public final String getDrawName() {
		return this.drawName;
	}

	public final void setDrawName(String value) {
		this.drawName = value;
	}

	public final void setDisplayName(String value) {
		this.displayName = value;
	}

	public final int getStyle() {
		return this.style;
	}

	/**
	 * Takes the same int codes that GradientStyle.parse produces and GradientStyle.format turns
	 * back into text.
	 */
	public final void setStyle(int value) {
		this.style = value;
	}

	public final String getCx() {
		return this.cx;
	}

	public final void setCx(String value) {
		this.cx = value;
	}

	public final String getCy() {
		return this.cy;
	}

	public final void setCy(String value) {
		this.cy = value;
	}

	public final String getAngle() {
		return this.angle;
	}

	public final void setAngle(String value) {
		this.angle = value;
	}

	public final String getBorder() {
		return this.border;
	}

	public final void setBorder(String value) {
		this.border = value;
	}

	public final String getStartColor() {
		return this.startColor;
	}

	public final void setStartColor(String value) {
		this.startColor = value;
	}

	public final String getEndColor() {
		return this.endColor;
	}

	public final void setEndColor(String value) {
		this.endColor = value;
	}

	public final String getStartIntensity() {
		return this.startIntensity;
	}

	public final void setStartIntensity(String value) {
		this.startIntensity = value;
	}

	public final String getEndIntensity() {
		return this.endIntensity;
	}

	public final void setEndIntensity(String value) {
		this.endIntensity = value;
	}

}
