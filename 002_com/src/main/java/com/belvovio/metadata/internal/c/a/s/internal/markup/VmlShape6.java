/*
 * Reads one VML shape element from an XmlNodeReader into typed fields and a list of child
 * elements, and writes the same data back through a MarkupWriter. The constructor stores each
 * recognised attribute, then walks the nested elements and builds a typed child object for each
 * known one, tagged with its element name. writeElement emits only the attributes that hold a
 * value, then writes each child in list order under a prefix chosen by its kind. createChild adds
 * empty children by name for callers building a shape in code. One shared name table drives every
 * lookup, and its positions are the case numbers used by all three switches.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.base.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.base.runtime.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.base.runtime.internal.helpers.TypeChecks;
import com.belvovio.metadata.internal.core.base.runtime.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.base.runtime.ms.System.IDisposable;
import com.belvovio.metadata.internal.core.base.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.base.runtime.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.base.runtime.ms.System.Xml.XmlNodeReader;

public class VmlShape6 extends VmlElement {
	// region Fields

	private String id;
	private String style;
	private String href;
	private String target;
	private String className;
	private String title;
	private String alt;
	private String coordSize;
	private String coordOrigin;
	private String wrapCoords;

	/**
	 * Int attributes use 0 as "not set": initFields starts them at 0, and writeElement omits any
	 * that are still 0, so a parsed value that converts to 0 is not written back.
	 */
	private int print;
	private String spid;
	private int oneD;
	private int regroupId;
	private int doubleClickNotify;
	private int button;
	private int userHidden;
	private int bullet;
	private int hr;
	private int hrStd;
	private int hrNoShade;
	/**
	 * NaN marks hrPct as absent, so writeElement can tell an unset percentage from a real 0.
	 */
	private float hrPct;
	private int hrAlign;
	private int allowInCell;
	private int allowOverlap;
	private int userDrawn;
	private String borderTopColor;
	private String borderLeftColor;
	private String borderBottomColor;
	private String borderRightColor;
	private int dgmLayout;
	private int dgmNodeKind;
	private int dgmLayoutMru;
	private int insetMode;

	private String chromaKey;
	private int filled;
	private String fillColor;
	private String opacity;
	private int stroked;
	private String strokeColor;
	private String strokeWeight;
	private int insetPen;

	/**
	 * spt uses the same NaN convention as hrPct; a parsed "0" becomes 0.0f and is still written.
	 */
	private float spt;
	private int connectorType;
	private int bwMode;
	private int bwPure;
	private int bwNormal;
	private int forceDash;
	private int oleIcon;
	private int ole;
	private int preferRelative;
	private int clipToWrap;
	private int clip;

	private String startAngle;
	private String endAngle;

	/**
	 * Keeps child elements in the order they were read or created, which is also the order
	 * writeElement emits them; each entry pairs the element name with its typed object.
	 */
	private ItemList<VmlChild> children;

	// endregion

	// region Constructors

	public VmlShape6()
	{
		// A shape built in code starts with every int attribute unset, every float NaN and an
		// empty child list, ready for setters and createChild.
		initFields();
	}

	/**
	 * Shared by both constructors so the "unset" sentinels are in place before any attribute is
	 * parsed; string fields are not touched and stay null, which writeElement also treats as
	 * absent.
	 */
	private void initFields()
	{
		print = 0;
		oneD = 0;
		regroupId = 0;
		doubleClickNotify = 0;
		button = 0;
		userHidden = 0;
		bullet = 0;
		hr = 0;
		hrStd = 0;
		hrNoShade = 0;
		hrPct = Float.NaN;
		hrAlign = 0;
		allowInCell = 0;
		allowOverlap = 0;
		userDrawn = 0;
		dgmLayout = 0;
		dgmNodeKind = 0;
		dgmLayoutMru = 0;
		insetMode = 0;
		filled = 0;
		stroked = 0;
		insetPen = 0;
		spt = Float.NaN;
		connectorType = 0;
		bwMode = 0;
		bwPure = 0;
		bwNormal = 0;
		forceDash = 0;
		oleIcon = 0;
		ole = 0;
		preferRelative = 0;
		clipToWrap = 0;
		clip = 0;

		// Created here rather than at the declaration so both constructors get a fresh list before
		// children are added.
		children = new ItemList<>();
	}

	public VmlShape6(XmlNodeReader reader)
	{
		initFields();
		// The matcher looks up each attribute name in the shared table and returns true after
		// storing it when the index is 0–54; any other name, including one that happens to match
		// an element name at 55–78, falls through to return false.
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						id = value;
						return true;
					case 1:
						style = value;
						return true;
					case 2:
						href = value;
						return true;
					case 3:
						target = value;
						return true;
					case 4:
						className = value;
						return true;
					case 5:
						title = value;
						return true;
					case 6:
						alt = value;
						return true;
					case 7:
						coordSize = value;
						return true;
					case 8:
						coordOrigin = value;
						return true;
					case 9:
						wrapCoords = value;
						return true;
					case 10:
						// Each int field is parsed and later formatted with the same converter
						// pair, so a value survives a read and write unchanged; for example print
						// goes through BoolFormat both ways.
						print = BoolFormat.parse(value);
						return true;
					case 11:
						spid = value;
						return true;
					case 12:
						oneD = BoolFlagConverter.parse(value);
						return true;
					case 13:
						regroupId = XmlBooleanParser.parse(value);
						return true;
					case 14:
						doubleClickNotify = BoolFlagConverter.parse(value);
						return true;
					case 15:
						button = BoolFlagConverter.parse(value);
						return true;
					case 16:
						userHidden = BoolFlagConverter.parse(value);
						return true;
					case 17:
						bullet = BoolFlagConverter.parse(value);
						return true;
					case 18:
						hr = BoolFlagConverter.parse(value);
						return true;
					case 19:
						hrStd = BoolFlagConverter.parse(value);
						return true;
					case 20:
						hrNoShade = BoolFlagConverter.parse(value);
						return true;
					case 21:
						// The value goes through ChartElementBase.parseDouble and is narrowed to
						// float; "50" gives hrPct 50.0f, which writeElement later writes with
						// XmlBooleanParser.formatFloat.
						hrPct = (float) ChartElementBase.parseDouble(value);
						return true;
					case 22:
						hrAlign = AlignFormat.parse(value);
						return true;
					case 23:
						allowInCell = BoolFlagConverter.parse(value);
						return true;
					case 24:
						allowOverlap = BoolFlagConverter.parse(value);
						return true;
					case 25:
						userDrawn = BoolFlagConverter.parse(value);
						return true;
					case 26:
						borderTopColor = value;
						return true;
					case 27:
						borderLeftColor = value;
						return true;
					case 28:
						borderBottomColor = value;
						return true;
					case 29:
						borderRightColor = value;
						return true;
					case 30:
						dgmLayout = XmlBooleanParser.parse(value);
						return true;
					case 31:
						dgmNodeKind = XmlBooleanParser.parse(value);
						return true;
					case 32:
						dgmLayoutMru = XmlBooleanParser.parse(value);
						return true;
					case 33:
						insetMode = InsetModeFormat.parse(value);
						return true;
					case 34:
						chromaKey = value;
						return true;
					case 35:
						filled = BoolFormat.parse(value);
						return true;
					case 36:
						fillColor = value;
						return true;
					case 37:
						opacity = value;
						return true;
					case 38:
						stroked = BoolFormat.parse(value);
						return true;
					case 39:
						strokeColor = value;
						return true;
					case 40:
						strokeWeight = value;
						return true;
					case 41:
						insetPen = BoolFormat.parse(value);
						return true;
					case 42:
						spt = (float) ChartElementBase.parseDouble(value);
						return true;
					case 43:
						connectorType = ConnectorFormat.parse(value);
						return true;
					case 44:
						bwMode = BlackWhiteMode.parse(value);
						return true;
					case 45:
						bwPure = BlackWhiteMode.parse(value);
						return true;
					case 46:
						bwNormal = BlackWhiteMode.parse(value);
						return true;
					case 47:
						forceDash = BoolFlagConverter.parse(value);
						return true;
					case 48:
						oleIcon = BoolFlagConverter.parse(value);
						return true;
					case 49:
						ole = OleFormat.parse(value);
						return true;
					case 50:
						preferRelative = BoolFlagConverter.parse(value);
						return true;
					case 51:
						clipToWrap = BoolFlagConverter.parse(value);
						return true;
					case 52:
						clip = BoolFlagConverter.parse(value);
						return true;
					case 53:
						startAngle = value;
						return true;
					case 54:
						endAngle = value;
						return true;
				}

				return false;
			}
		});

		// A self-closing element has no children and no end tag, so returning here stops the loop
		// below from reading past the element into whatever follows it.
		if (reader.isEmptyElement())
			return;

		// The element's own name is kept so the loop can stop at its matching end tag.
		String startName = reader.getName();
		// skip is set after a step that leaves the reader on a node that still has to be examined;
		// while it is true and the reader is not at its end, the loop condition does not call
		// readNext.
		boolean skip = false;
		while ((skip && !reader.isEnd()) || reader.readNext()) {
			// node type 15 is an end element, 1 is a start element
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName))
				break;

			// Cleared before the node is handled, so only a case that sets it again lets the next
			// pass skip the readNext call.
			skip = false;
			if (!(reader.getNodeType() == 1))
				continue;

			// Child element names are looked up in the same table as attributes; only indexes
			// 55–78 have cases, so any other start element goes to the default branch.
			switch (attributeNames.indexOf(reader.getName())) {
				case 55:
					VmlPath path = new VmlPath(reader);
					// The child object's constructor receives the reader positioned on this start
					// element; the name string stored alongside it is what writeElement and
					// createChild later map back to a case.
					children.addItem(new VmlChild("path", path));
					break;
				case 56:
					VmlFormulas formulas = new VmlFormulas(reader);
					children.addItem(new VmlChild("formulas", formulas));
					break;
				case 57:
					VmlHandles handles = new VmlHandles(reader);
					children.addItem(new VmlChild("handles", handles));
					break;
				case 58:
					VmlFill fill = new VmlFill(reader);
					children.addItem(new VmlChild("fill", fill));
					break;
				case 59:
					// The "stroke" element is read into a VmlShape2 and tagged "stroke";
					// writeElement casts it back to VmlShape2 under case 59.
					VmlShape2 stroke = new VmlShape2(reader);
					children.addItem(new VmlChild("stroke", stroke));
					break;
				case 60:
					VmlShadow shadow = new VmlShadow(reader);
					children.addItem(new VmlChild("shadow", shadow));
					break;
				case 61:
					VmlTextbox textbox = new VmlTextbox(reader);
					children.addItem(new VmlChild("textbox", textbox));
					// Unlike most children, textbox and ClientData set skip after construction, so
					// the node the reader is on afterwards is examined on the next pass instead of
					// being stepped over.
					skip = true;
					break;
				case 62:
					VmlTextPath textPath = new VmlTextPath(reader);
					children.addItem(new VmlChild("textpath", textPath));
					break;
				case 63:
					VmlImageData imageData = new VmlImageData(reader);
					children.addItem(new VmlChild("imagedata", imageData));
					break;
				case 64:
					VmlSkew skew = new VmlSkew(reader);
					children.addItem(new VmlChild("skew", skew));
					break;
				case 65:
					VmlExtrusion extrusion = new VmlExtrusion(reader);
					children.addItem(new VmlChild("extrusion", extrusion));
					break;
				case 66:
					VmlCallout callout = new VmlCallout(reader);
					children.addItem(new VmlChild("callout", callout));
					break;
				case 67:
					VmlLock lock = new VmlLock(reader);
					children.addItem(new VmlChild("lock", lock));
					break;
				case 68:
					VmlTextValue clipPath = new VmlTextValue(reader);
					children.addItem(new VmlChild("clippath", clipPath));
					break;
				case 69:
					VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
					children.addItem(new VmlChild("signatureline", signatureLine));
					break;
				case 70:
					VmlWrap wrap = new VmlWrap(reader);
					children.addItem(new VmlChild("wrap", wrap));
					break;
				case 71:
					VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
					children.addItem(new VmlChild("anchorlock", anchorLock));
					break;
				case 72:
					VmlBorder border = new VmlBorder(reader);
					// The four border elements share the VmlBorder type; only the stored name
					// keeps them apart, and writeElement uses that name both to choose the case
					// and as the tag it writes.
					children.addItem(new VmlChild("bordertop", border));
					break;
				case 73:
					VmlBorder border2 = new VmlBorder(reader);
					children.addItem(new VmlChild("borderbottom", border2));
					break;
				case 74:
					VmlBorder border3 = new VmlBorder(reader);
					children.addItem(new VmlChild("borderleft", border3));
					break;
				case 75:
					VmlBorder border4 = new VmlBorder(reader);
					children.addItem(new VmlChild("borderright", border4));
					break;
				case 76:
					VmlClientData clientData = new VmlClientData(reader);
					// This name is stored with a capital C to match the table entry at index 76; a
					// lowercase name would not be found by the write or createChild switches.
					children.addItem(new VmlChild("ClientData", clientData));
					skip = true;
					break;
				case 77:
					VmlTextData textData = new VmlTextData(reader);
					children.addItem(new VmlChild("textdata", textData));
					break;
				case 78:
					VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
					children.addItem(new VmlChild("recolorinfo", recolorInfo));
					break;
				default:
					// An unrecognised element is skipped as a whole, and skip makes the loop
					// examine the node the reader lands on without reading past it.
					reader.skipCurrent();
					skip = true;
					break;
			}
		}
	}

	// endregion

	// region Methods

	@Override
	public void writeElement(final String prefix, com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter writer, final String name) {
		// The start tag uses the prefix and name the caller supplies, so the same object can be
		// written under different element names.
		writer.writeStartElement(prefix, name, null);
		// String attributes are written only when non-null, in the same order as the name table,
		// so output attribute order never depends on input order.
		if (this.id != null) {
			writer.writeAttribute("id", this.id);
		}
		if (this.style != null) {
			writer.writeAttribute("style", this.style);
		}
		if (this.href != null) {
			writer.writeAttribute("href", this.href);
		}
		if (this.target != null) {
			writer.writeAttribute("target", this.target);
		}
		if (this.className != null) {
			writer.writeAttribute("class", this.className);
		}
		if (this.title != null) {
			writer.writeAttribute("title", this.title);
		}
		if (this.alt != null) {
			writer.writeAttribute("alt", this.alt);
		}
		if (this.coordSize != null) {
			writer.writeAttribute("coordsize", this.coordSize);
		}
		if (this.coordOrigin != null) {
			writer.writeAttribute("coordorigin", this.coordOrigin);
		}
		if (this.wrapCoords != null) {
			writer.writeAttribute("wrapcoords", this.wrapCoords);
		}
		// Zero means unset, so the attribute is left out; a shape built in code with no setters
		// called writes only its start and end tags plus children.
		if (this.print != 0) {
			writer.writeAttribute("print", BoolFormat.format(this.print));
		}
		if (this.spid != null) {
			writer.writeAttribute("o:spid", this.spid);
		}
		if (this.oneD != 0) {
			writer.writeAttribute("o:oned", BoolFlagConverter.format(this.oneD));
		}
		if (this.regroupId != 0) {
			writer.writeAttribute("o:regroupid", XmlBooleanParser.format(this.regroupId));
		}
		if (this.doubleClickNotify != 0) {
			writer.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(this.doubleClickNotify));
		}
		if (this.button != 0) {
			writer.writeAttribute("o:button", BoolFlagConverter.format(this.button));
		}
		if (this.userHidden != 0) {
			writer.writeAttribute("o:userhidden", BoolFlagConverter.format(this.userHidden));
		}
		if (this.bullet != 0) {
			writer.writeAttribute("o:bullet", BoolFlagConverter.format(this.bullet));
		}
		if (this.hr != 0) {
			writer.writeAttribute("o:hr", BoolFlagConverter.format(this.hr));
		}
		if (this.hrStd != 0) {
			writer.writeAttribute("o:hrstd", BoolFlagConverter.format(this.hrStd));
		}
		if (this.hrNoShade != 0) {
			writer.writeAttribute("o:hrnoshade", BoolFlagConverter.format(this.hrNoShade));
		}
		// The NaN test replaces the zero test used for ints, since 0.0 is a legal percentage; NaN
		// from initFields means the attribute never appeared.
		if (!FloatChecks.isNaN(this.hrPct)) {
			writer.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(this.hrPct));
		}
		if (this.hrAlign != 0) {
			writer.writeAttribute("o:hralign", AlignFormat.format(this.hrAlign));
		}
		if (this.allowInCell != 0) {
			writer.writeAttribute("o:allowincell", BoolFlagConverter.format(this.allowInCell));
		}
		if (this.allowOverlap != 0) {
			writer.writeAttribute("o:allowoverlap", BoolFlagConverter.format(this.allowOverlap));
		}
		if (this.userDrawn != 0) {
			writer.writeAttribute("o:userdrawn", BoolFlagConverter.format(this.userDrawn));
		}
		if (this.borderTopColor != null) {
			writer.writeAttribute("o:bordertopcolor", this.borderTopColor);
		}
		if (this.borderLeftColor != null) {
			writer.writeAttribute("o:borderleftcolor", this.borderLeftColor);
		}
		if (this.borderBottomColor != null) {
			writer.writeAttribute("o:borderbottomcolor", this.borderBottomColor);
		}
		if (this.borderRightColor != null) {
			writer.writeAttribute("o:borderrightcolor", this.borderRightColor);
		}
		if (this.dgmLayout != 0) {
			writer.writeAttribute("o:dgmlayout", XmlBooleanParser.format(this.dgmLayout));
		}
		if (this.dgmNodeKind != 0) {
			writer.writeAttribute("o:dgmnodekind", XmlBooleanParser.format(this.dgmNodeKind));
		}
		if (this.dgmLayoutMru != 0) {
			writer.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.format(this.dgmLayoutMru));
		}
		if (this.insetMode != 0) {
			writer.writeAttribute("o:insetmode", InsetModeFormat.format(this.insetMode));
		}
		if (this.chromaKey != null) {
			writer.writeAttribute("chromakey", this.chromaKey);
		}
		if (this.filled != 0) {
			writer.writeAttribute("filled", BoolFormat.format(this.filled));
		}
		if (this.fillColor != null) {
			writer.writeAttribute("fillcolor", this.fillColor);
		}
		if (this.opacity != null) {
			writer.writeAttribute("opacity", this.opacity);
		}
		if (this.stroked != 0) {
			writer.writeAttribute("stroked", BoolFormat.format(this.stroked));
		}
		if (this.strokeColor != null) {
			writer.writeAttribute("strokecolor", this.strokeColor);
		}
		if (this.strokeWeight != null) {
			writer.writeAttribute("strokeweight", this.strokeWeight);
		}
		if (this.insetPen != 0) {
			writer.writeAttribute("insetpen", BoolFormat.format(this.insetPen));
		}
		if (!FloatChecks.isNaN(this.spt)) {
			writer.writeAttribute("o:spt", XmlBooleanParser.formatFloat(this.spt));
		}
		if (this.connectorType != 0) {
			writer.writeAttribute("o:connectortype", ConnectorFormat.format(this.connectorType));
		}
		if (this.bwMode != 0) {
			writer.writeAttribute("o:bwmode", BlackWhiteMode.format(this.bwMode));
		}
		if (this.bwPure != 0) {
			writer.writeAttribute("o:bwpure", BlackWhiteMode.format(this.bwPure));
		}
		if (this.bwNormal != 0) {
			writer.writeAttribute("o:bwnormal", BlackWhiteMode.format(this.bwNormal));
		}
		if (this.forceDash != 0) {
			writer.writeAttribute("o:forcedash", BoolFlagConverter.format(this.forceDash));
		}
		if (this.oleIcon != 0) {
			writer.writeAttribute("o:oleicon", BoolFlagConverter.format(this.oleIcon));
		}
		if (this.ole != 0) {
			writer.writeAttribute("o:ole", OleFormat.format(this.ole));
		}
		if (this.preferRelative != 0) {
			writer.writeAttribute("o:preferrelative", BoolFlagConverter.format(this.preferRelative));
		}
		if (this.clipToWrap != 0) {
			writer.writeAttribute("o:cliptowrap", BoolFlagConverter.format(this.clipToWrap));
		}
		if (this.clip != 0) {
			writer.writeAttribute("o:clip", BoolFlagConverter.format(this.clip));
		}
		if (this.startAngle != null) {
			writer.writeAttribute("startAngle", this.startAngle);
		}
		if (this.endAngle != null) {
			writer.writeAttribute("endAngle", this.endAngle);
		}

		// Children are written in list order after all attributes, and each is dispatched on its
		// stored name through the table to the matching typed write call.
		Iterator iterator = this.children.iterator();
		try {
			while (iterator.hasNext()) {
				VmlChild obj = (VmlChild) iterator.next();
				switch (attributeNames.indexOf(obj.getName())) {
					// The prefix passed to each child depends on its kind: "v" for core shape
					// parts, "o" for extension parts, "wvml" for borders, wrap and anchorlock,
					// "ppt" for textdata and recolorinfo, and "x" for ClientData.
					case 61:
						((VmlTextbox)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 68:
						((VmlTextValue)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 58:
						((VmlFill)obj.getValue()).write("v", writer, obj.getName());
						break;
					// Every case for a border index 72–75 writes the stored object with the "wvml"
					// prefix and its own name, so each border keeps its original tag.
					case 72:
						((VmlBorder)obj.getValue()).write("wvml", writer, obj.getName());
						break;
					case 75:
						((VmlBorder)obj.getValue()).write("wvml", writer, obj.getName());
						break;
					case 65:
						((VmlExtrusion)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 66:
						((VmlCallout)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 67:
						((VmlLock)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 78:
						((VmlRecolorInfo)obj.getValue()).write("ppt", writer, obj.getName());
						break;
					case 69:
						((VmlSignatureLine)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 60:
						((VmlShadow)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 59:
						((VmlShape2)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 64:
						((VmlSkew)obj.getValue()).write("o", writer, obj.getName());
						break;
					case 56:
						((VmlFormulas)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 57:
						((VmlHandles)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 63:
						((VmlImageData)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 71:
						((VmlAnchorLock)obj.getValue()).write("wvml", writer, obj.getName());
						break;
					case 55:
						((VmlPath)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 62:
						((VmlTextPath)obj.getValue()).write("v", writer, obj.getName());
						break;
					case 77:
						((VmlTextData)obj.getValue()).write("ppt", writer, obj.getName());
						break;
					case 70:
						((VmlWrap)obj.getValue()).write("wvml", writer, obj.getName());
						break;
					case 76:
						((VmlClientData)obj.getValue()).write("x", writer, obj.getName());
						break;
					case 74:
						((VmlBorder)obj.getValue()).write("wvml", writer, obj.getName());
						break;
					case 73:
						((VmlBorder)obj.getValue()).write("wvml", writer, obj.getName());
						break;
				}
			}
		} finally {
			if (TypeChecks.isInstance(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		// The end tag is written only after every child, so children nest inside this element in
		// the output.
		writer.writeEndElement();
	}

	@Override
	public VmlChild createChild(String name) {
		// Maps a name to a new empty child object, appends it to children so writeElement will
		// emit it, and returns it for the caller to fill in.
		VmlChild descriptor;
		switch (attributeNames.indexOf(name)) {
			case 55:
				descriptor = new VmlChild("path", new VmlPath());
				break;
			case 56:
				descriptor = new VmlChild("formulas", new VmlFormulas());
				break;
			case 57:
				descriptor = new VmlChild("handles", new VmlHandles());
				break;
			case 58:
				descriptor = new VmlChild("fill", new VmlFill());
				break;
			case 59:
				descriptor = new VmlChild("stroke", new VmlShape2());
				break;
			case 60:
				descriptor = new VmlChild("shadow", new VmlShadow());
				break;
			case 61:
				descriptor = new VmlChild("textbox", new VmlTextbox());
				break;
			case 62:
				descriptor = new VmlChild("textpath", new VmlTextPath());
				break;
			case 63:
				descriptor = new VmlChild("imagedata", new VmlImageData());
				break;
			case 64:
				descriptor = new VmlChild("skew", new VmlSkew());
				break;
			case 65:
				descriptor = new VmlChild("extrusion", new VmlExtrusion());
				break;
			case 66:
				descriptor = new VmlChild("callout", new VmlCallout());
				break;
			case 67:
				descriptor = new VmlChild("lock", new VmlLock());
				break;
			case 68:
				descriptor = new VmlChild("clippath", new VmlTextValue());
				break;
			case 69:
				descriptor = new VmlChild("signatureline", new VmlSignatureLine());
				break;
			case 70:
				descriptor = new VmlChild("wrap", new VmlWrap());
				break;
			case 71:
				descriptor = new VmlChild("anchorlock", new VmlAnchorLock());
				break;
			case 72:
				descriptor = new VmlChild("bordertop", new VmlBorder());
				break;
			case 73:
				descriptor = new VmlChild("borderbottom", new VmlBorder());
				break;
			case 74:
				descriptor = new VmlChild("borderleft", new VmlBorder());
				break;
			case 75:
				descriptor = new VmlChild("borderright", new VmlBorder());
				break;
			case 76:
				descriptor = new VmlChild("ClientData", new VmlClientData());
				break;
			case 77:
				descriptor = new VmlChild("textdata", new VmlTextData());
				break;
			case 78:
				descriptor = new VmlChild("recolorinfo", new VmlRecolorInfo());
				break;
			default:
				// Any name outside indexes 55–78 is rejected, including attribute names such as
				// "id", which are in the same table but are not child elements.
				throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
		}

		// The child is added only after the switch succeeds, so a rejected name leaves the list
		// unchanged.
		children.addItem(descriptor);
		return descriptor;
	}

	// endregion

	// region Properties

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String value) {
		id = value;
	}

	@Override
	public String getStyle() {
		return style;
	}

	@Override
	public void setStyle(String value) {
		style = value;
	}

	@Override
	public String getCoordSize() {
		return coordSize;
	}

	@Override
	public String getCoordOrigin() {
		return coordOrigin;
	}

	/**
	 * Only a setter is provided for spid; setting it to null keeps o:spid out of the output.
	 */
	@Override
	public void setSpid(String value) {
		spid = value;
	}

	@Override
	public int getDgmLayout() {
		return dgmLayout;
	}

	/**
	 * Setting 0 makes writeElement omit o:dgmlayout, since zero is the unset value.
	 */
	@Override
	public void setDgmLayout(int value) {
		dgmLayout = value;
	}

	@Override
	public int getDgmNodeKind() {
		return dgmNodeKind;
	}

	@Override
	public void setDgmNodeKind(int value) {
		dgmNodeKind = value;
	}

	@Override
	public int getFilled() {
		return filled;
	}

	/**
	 * A value of 0 drops the filled attribute on write; any non-zero value is formatted with
	 * BoolFormat.
	 */
	@Override
	public void setFilled(int value) {
		filled = value;
	}

	@Override
	public String getFillColor() {
		return fillColor;
	}

	@Override
	public void setFillColor(String value) {
		fillColor = value;
	}

	@Override
	public int getStroked() {
		return stroked;
	}

	@Override
	public void setStroked(int value) {
		stroked = value;
	}

	@Override
	public String getStrokeColor() {
		return strokeColor;
	}

	@Override
	public void setStrokeColor(String value) {
		strokeColor = value;
	}

	@Override
	public String getStrokeWeight() {
		return strokeWeight;
	}

	@Override
	public void setStrokeWeight(String value) {
		strokeWeight = value;
	}

	@Override
	public float getSpt() {
		return  spt;
	}

	/**
	 * Passing Float.NaN clears spt, and writeElement then leaves o:spt out.
	 */
	@Override
	public void setSpt(float value) {
		spt = value;
	}

	/**
	 * Zero clears the value; any other value is written with ConnectorFormat when the shape is
	 * serialised.
	 */
	@Override
	public void setConnectorType(int value) {
		connectorType = value;
	}

	@Override
	public void setPreferRelative(int value) {
		preferRelative = value;
	}

	/**
	 * Returns the field itself, so items added or removed through it change what writeElement
	 * emits.
	 */
	@Override
	public ItemList<VmlChild> getChildren() {
		return children;
	}

	/**
	 * Positions in this table are the case numbers in the constructor, writeElement and
	 * createChild: 0–54 are attribute names and 55–78 are child element names. Inserting or
	 * reordering an entry shifts every later index and breaks all three switches unless they are
	 * renumbered to match.
	 */
	private static final com.belvovio.metadata.internal.convert.AttributeNameTable attributeNames = new com.belvovio.metadata.internal.convert.AttributeNameTable(
	"id",
	"style",
	"href",
	"target",
	"class",
	"title",
	"alt",
	"coordsize",
	"coordorigin",
	"wrapcoords",
	"print",
	"o:spid",
	"o:oned",
	"o:regroupid",
	"o:doubleclicknotify",
	"o:button",
	"o:userhidden",
	"o:bullet",
	"o:hr",
	"o:hrstd",
	"o:hrnoshade",
	"o:hrpct",
	"o:hralign",
	"o:allowincell",
	"o:allowoverlap",
	"o:userdrawn",
	"o:bordertopcolor",
	"o:borderleftcolor",
	"o:borderbottomcolor",
	"o:borderrightcolor",
	"o:dgmlayout",
	"o:dgmnodekind",
	"o:dgmlayoutmru",
	"o:insetmode",
	"chromakey",
	"filled",
	"fillcolor",
	"opacity",
	"stroked",
	"strokecolor",
	"strokeweight",
	"insetpen",
	"o:spt",
	"o:connectortype",
	"o:bwmode",
	"o:bwpure",
	"o:bwnormal",
	"o:forcedash",
	"o:oleicon",
	"o:ole",
	"o:preferrelative",
	"o:cliptowrap",
	"o:clip",
	"startAngle",
	"endAngle",

	"path",
	"formulas",
	"handles",
	"fill",
	"stroke",
	"shadow",
	"textbox",
	"textpath",
	"imagedata",
	"skew",
	"extrusion",
	"callout",
	"lock",
	"clippath",
	"signatureline",
	"wrap",
	"anchorlock",
	"bordertop",
	"borderbottom",
	"borderleft",
	"borderright",
	"ClientData",
	"textdata",
	"recolorinfo"
											);

	// endregion
}
