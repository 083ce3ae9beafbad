/*
 * Reads a shape element from an XmlNodeReader into typed fields and a list of child objects, and
 * writes it back out through a MarkupWriter. The reading constructor first resets the defaults,
 * then takes the attributes through a name matcher and, unless the element is empty, walks the
 * child elements, building one object per known child name and storing it in children under that
 * name. ATTRIBUTE_NAMES ties all paths together: an index in it picks the field for an attribute,
 * the class for a child when reading or creating, and the namespace prefix when writing. writeTo
 * emits only the attributes that are set, then the children in list order, while createChild and
 * getChildren let callers build or change the tree in code.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.port.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.port.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.port.runtime.exceptions.DuplicateElementException;

/**
 * Int fields hold parsed attribute codes where 0 means not set, the two float fields use NaN for
 * not set, and String fields use null for not set; writeTo relies on these three markers to decide
 * which attributes to emit.
 */
public class VmlShape4 extends VmlElement
{
	private String id;
	private String style;
	private String href;
	private String target;
	private String cssClass;
	private String title;
	private String alt;
	private String coordSize;
	private String coordOrigin;
	private String wrapCoords;
	private int print;
	private String spid;
	private int oned;
	private int regroupId;
	private int doubleClickNotify;
	private int button;
	private int userHidden;
	private int bullet;
	private int hr;
	private int hrStd;
	private int hrNoShade;
	/**
	 * NaN, set in resetDefaults, marks o:hrpct as absent; any parsed number, including 0.0f,
	 * counts as set and is written back.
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
	 * Follows the same NaN-means-absent rule as hrPct, so getSpt can return NaN.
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
	/**
	 * Children are kept in read or creation order, and writeTo emits them in that order; the name
	 * stored in each VmlChild decides both the element name and the class cast used on output.
	 */
	private ItemList<VmlChild> children;
	/**
	 * Indices 0–62 are attribute names handled by the matcher and 63–86 are child element names;
	 * the switches in the constructor, writeTo and createChild hardcode these indices, so
	 * inserting or reordering an entry shifts every later case. For example "o:spt" sits at 42 and
	 * "path" at 63.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
			new String[] { "id", "style", "href", "target", "class", "title", "alt", "coordsize", "coordorigin",
					"wrapcoords", "print", "o:spid", "o:oned", "o:regroupid", "o:doubleclicknotify", "o:button",
					"o:userhidden", "o:bullet", "o:hr", "o:hrstd", "o:hrnoshade", "o:hrpct", "o:hralign",
					"o:allowincell", "o:allowoverlap", "o:userdrawn", "o:bordertopcolor", "o:borderleftcolor",
					"o:borderbottomcolor", "o:borderrightcolor", "o:dgmlayout", "o:dgmnodekind", "o:dgmlayoutmru",
					"o:insetmode", "chromakey", "filled", "fillcolor", "opacity", "stroked", "strokecolor",
					"strokeweight", "insetpen", "o:spt", "o:connectortype", "o:bwmode", "o:bwpure", "o:bwnormal",
					"o:forcedash", "o:oleicon", "o:ole", "o:preferrelative", "o:cliptowrap", "o:clip", "src", "cropleft",
					"croptop", "cropright", "cropbottom", "gain", "blacklevel", "gamma", "grayscale", "bilevel", "path",
					"formulas", "handles", "fill", "stroke", "shadow", "textbox", "textpath", "imagedata", "skew",
					"extrusion", "callout", "lock", "clippath", "signatureline", "wrap", "anchorlock", "bordertop",
					"borderbottom", "borderleft", "borderright", "ClientData", "textdata", "recolorinfo" });

	/**
	 * Builds the shape from the element the reader currently stands on, consuming its attributes
	 * and then its content up to the closing node that carries the same name.
	 */
	public VmlShape4(XmlNodeReader reader)
	{
		// Defaults must be set before attributes are read, because the matcher overwrites them and
		// a later reset would erase the parsed values; this call also creates the children list
		// that the loop below appends to.
		resetDefaults();
		// The matcher returns true when it stores an attribute and false for any name outside
		// indices 0–62, whether unknown or one of the child names at 63–86, so skipUnmatched
		// learns which attributes were not taken.
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (VmlShape4.ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					VmlShape4.this.id = value;
					return true;
				case 1:
					VmlShape4.this.style = value;
					return true;
				case 2:
					VmlShape4.this.href = value;
					return true;
				case 3:
					VmlShape4.this.target = value;
					return true;
				case 4:
					VmlShape4.this.cssClass = value;
					return true;
				case 5:
					VmlShape4.this.title = value;
					return true;
				case 6:
					VmlShape4.this.alt = value;
					return true;
				case 7:
					VmlShape4.this.coordSize = value;
					return true;
				case 8:
					VmlShape4.this.coordOrigin = value;
					return true;
				case 9:
					VmlShape4.this.wrapCoords = value;
					return true;
				case 10:
					// print, filled, stroked, insetpen, grayscale and bilevel go through
					// BoolFormat, while the o: flags use BoolFlagConverter; writeTo formats each
					// field with the same converter it was parsed with.
					VmlShape4.this.print = BoolFormat.parse(value);
					return true;
				case 11:
					VmlShape4.this.spid = value;
					return true;
				case 12:
					VmlShape4.this.oned = BoolFlagConverter.parse(value);
					return true;
				case 13:
					// Plain integers such as o:regroupid and the three o:dgm values are parsed
					// with XmlBooleanParser.parseInt and written back with formatInt.
					VmlShape4.this.regroupId = XmlBooleanParser.parseInt(value);
					return true;
				case 14:
					VmlShape4.this.doubleClickNotify = BoolFlagConverter.parse(value);
					return true;
				case 15:
					VmlShape4.this.button = BoolFlagConverter.parse(value);
					return true;
				case 16:
					VmlShape4.this.userHidden = BoolFlagConverter.parse(value);
					return true;
				case 17:
					VmlShape4.this.bullet = BoolFlagConverter.parse(value);
					return true;
				case 18:
					VmlShape4.this.hr = BoolFlagConverter.parse(value);
					return true;
				case 19:
					VmlShape4.this.hrStd = BoolFlagConverter.parse(value);
					return true;
				case 20:
					VmlShape4.this.hrNoShade = BoolFlagConverter.parse(value);
					return true;
				case 21:
					// The double from parseDouble is narrowed to float, so an input like "33.3" is
					// stored as the nearest float to 33.3.
					VmlShape4.this.hrPct = (float) ChartElementBase.parseDouble(value);
					return true;
				case 22:
					VmlShape4.this.hrAlign = AlignFormat.parse(value);
					return true;
				case 23:
					VmlShape4.this.allowInCell = BoolFlagConverter.parse(value);
					return true;
				case 24:
					VmlShape4.this.allowOverlap = BoolFlagConverter.parse(value);
					return true;
				case 25:
					VmlShape4.this.userDrawn = BoolFlagConverter.parse(value);
					return true;
				case 26:
					VmlShape4.this.borderTopColor = value;
					return true;
				case 27:
					VmlShape4.this.borderLeftColor = value;
					return true;
				case 28:
					VmlShape4.this.borderBottomColor = value;
					return true;
				case 29:
					VmlShape4.this.borderRightColor = value;
					return true;
				case 30:
					VmlShape4.this.dgmLayout = XmlBooleanParser.parseInt(value);
					return true;
				case 31:
					VmlShape4.this.dgmNodeKind = XmlBooleanParser.parseInt(value);
					return true;
				case 32:
					VmlShape4.this.dgmLayoutMru = XmlBooleanParser.parseInt(value);
					return true;
				case 33:
					// o:insetmode is parsed with InsetModeFormat and written back with
					// InsetModeFormat.format only when the code is non-zero.
					VmlShape4.this.insetMode = InsetModeFormat.parse(value);
					return true;
				case 34:
					VmlShape4.this.chromaKey = value;
					return true;
				case 35:
					VmlShape4.this.filled = BoolFormat.parse(value);
					return true;
				case 36:
					VmlShape4.this.fillColor = value;
					return true;
				case 37:
					VmlShape4.this.opacity = value;
					return true;
				case 38:
					VmlShape4.this.stroked = BoolFormat.parse(value);
					return true;
				case 39:
					VmlShape4.this.strokeColor = value;
					return true;
				case 40:
					VmlShape4.this.strokeWeight = value;
					return true;
				case 41:
					VmlShape4.this.insetPen = BoolFormat.parse(value);
					return true;
				case 42:
					VmlShape4.this.spt = (float) ChartElementBase.parseDouble(value);
					return true;
				case 43:
					VmlShape4.this.connectorType = ConnectorFormat.parse(value);
					return true;
				case 44:
					// All three o:bw attributes share BlackWhiteMode for both parsing and writing.
					VmlShape4.this.bwMode = BlackWhiteMode.parse(value);
					return true;
				case 45:
					VmlShape4.this.bwPure = BlackWhiteMode.parse(value);
					return true;
				case 46:
					VmlShape4.this.bwNormal = BlackWhiteMode.parse(value);
					return true;
				case 47:
					VmlShape4.this.forceDash = BoolFlagConverter.parse(value);
					return true;
				case 48:
					VmlShape4.this.oleIcon = BoolFlagConverter.parse(value);
					return true;
				case 49:
					// o:ole uses OleFormat, which is separate from the BoolFlagConverter used for
					// o:oleicon just above.
					VmlShape4.this.ole = OleFormat.parse(value);
					return true;
				case 50:
					VmlShape4.this.preferRelative = BoolFlagConverter.parse(value);
					return true;
				case 51:
					VmlShape4.this.clipToWrap = BoolFlagConverter.parse(value);
					return true;
				case 52:
					VmlShape4.this.clip = BoolFlagConverter.parse(value);
					return true;
				case 53:
					// String attributes such as src, the crop values, gain, blacklevel and gamma
					// are stored verbatim with no parsing, and written back unchanged.
					VmlShape4.this.src = value;
					return true;
				case 54:
					VmlShape4.this.cropLeft = value;
					return true;
				case 55:
					VmlShape4.this.cropTop = value;
					return true;
				case 56:
					VmlShape4.this.cropRight = value;
					return true;
				case 57:
					VmlShape4.this.cropBottom = value;
					return true;
				case 58:
					VmlShape4.this.gain = value;
					return true;
				case 59:
					VmlShape4.this.blackLevel = value;
					return true;
				case 60:
					VmlShape4.this.gamma = value;
					return true;
				case 61:
					VmlShape4.this.grayscale = BoolFormat.parse(value);
					return true;
				case 62:
					VmlShape4.this.bilevel = BoolFormat.parse(value);
					return true;
				}
				return false;
			}
		});
		// An empty element has no content or end node to read, so the shape keeps only its
		// attributes and an empty children list.
		if (reader.isEmptyElement()) {
			return;
		}
		// The opening element's name is remembered because the reader moves on; the loop ends at
		// the first node of type 15 that carries this name.
		String endName = reader.getName();
		boolean pendingRead = false;
		// pendingRead: the reader already stands on the next node, so no read is needed
		while ((pendingRead && !reader.isEof() || reader.read()) &&
				((reader.getNodeType() != 15) || (!StringHelper.areEqual(reader.getName(), endName)))) {
			// Because of short-circuiting, a true pendingRead skips read() unless the reader is at
			// EOF, in which case read() is still called; the flag is cleared on every pass, and
			// nodes other than type 1 are passed over without dispatch.
			pendingRead = false; if (reader.getNodeType() != 1) continue;
			// Child names resolve through the same table; names at 0–62, or names not in the
			// table, reach the default branch and are skipped.
			switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
			case 63:
				// Each child constructor reads its own element from the reader; for cases that
				// leave pendingRead false, the loop calls read() itself before examining the next
				// node.
				VmlPath path = new VmlPath(reader);
				this.children.addItem(new VmlChild("path", path));
				break;
			case 64:
				VmlFormulas formulas = new VmlFormulas(reader);
				this.children.addItem(new VmlChild("formulas", formulas));
				break;
			case 65:
				VmlHandles handles = new VmlHandles(reader);
				this.children.addItem(new VmlChild("handles", handles));
				break;
			case 66:
				VmlFill fill = new VmlFill(reader);
				this.children.addItem(new VmlChild("fill", fill));
				break;
			case 67:
				// The stroke child is built as VmlShape2, and writeTo casts it back to VmlShape2
				// for output.
				VmlShape2 stroke = new VmlShape2(reader);
				this.children.addItem(new VmlChild("stroke", stroke));
				break;
			case 68:
				VmlShadow shadow = new VmlShadow(reader);
				this.children.addItem(new VmlChild("shadow", shadow));
				break;
			case 69:
				VmlTextbox textbox = new VmlTextbox(reader);
				this.children.addItem(new VmlChild("textbox", textbox));
				// Setting the flag makes the loop examine the reader's current node next instead
				// of reading past it; the same is done after VmlClientData and after skip().
				pendingRead = true;
				break;
			case 70:
				VmlTextPath textPath = new VmlTextPath(reader);
				this.children.addItem(new VmlChild("textpath", textPath));
				break;
			case 71:
				VmlImageData imageData = new VmlImageData(reader);
				this.children.addItem(new VmlChild("imagedata", imageData));
				break;
			case 72:
				VmlSkew skew = new VmlSkew(reader);
				this.children.addItem(new VmlChild("skew", skew));
				break;
			case 73:
				VmlExtrusion extrusion = new VmlExtrusion(reader);
				this.children.addItem(new VmlChild("extrusion", extrusion));
				break;
			case 74:
				VmlCallout callout = new VmlCallout(reader);
				this.children.addItem(new VmlChild("callout", callout));
				break;
			case 75:
				VmlLock lock = new VmlLock(reader);
				this.children.addItem(new VmlChild("lock", lock));
				break;
			case 76:
				VmlTextValue clipPath = new VmlTextValue(reader);
				this.children.addItem(new VmlChild("clippath", clipPath));
				break;
			case 77:
				VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
				this.children.addItem(new VmlChild("signatureline", signatureLine));
				break;
			case 78:
				VmlWrap wrap = new VmlWrap(reader);
				this.children.addItem(new VmlChild("wrap", wrap));
				break;
			case 79:
				VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
				this.children.addItem(new VmlChild("anchorlock", anchorLock));
				break;
			case 80:
				// The four border children share VmlBorder and differ only by the name stored in
				// VmlChild, which is what writeTo uses for the element name.
				VmlBorder borderTop = new VmlBorder(reader);
				this.children.addItem(new VmlChild("bordertop", borderTop));
				break;
			case 81:
				VmlBorder borderBottom = new VmlBorder(reader);
				this.children.addItem(new VmlChild("borderbottom", borderBottom));
				break;
			case 82:
				VmlBorder borderLeft = new VmlBorder(reader);
				this.children.addItem(new VmlChild("borderleft", borderLeft));
				break;
			case 83:
				VmlBorder borderRight = new VmlBorder(reader);
				this.children.addItem(new VmlChild("borderright", borderRight));
				break;
			case 84:
				VmlClientData clientData = new VmlClientData(reader);
				this.children.addItem(new VmlChild("ClientData", clientData));
				pendingRead = true;
				break;
			case 85:
				VmlTextData textData = new VmlTextData(reader);
				this.children.addItem(new VmlChild("textdata", textData));
				break;
			case 86:
				VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
				this.children.addItem(new VmlChild("recolorinfo", recolorInfo));
				break;
			default:
				// Unknown child elements are skipped whole rather than read, so none of their
				// content reaches the dispatch.
				reader.skip();
				pendingRead = true;
			}
		}
	}

	/**
	 * Builds an empty shape with defaults and no children, ready to be filled through the setters
	 * and createChild.
	 */
	public VmlShape4()
	{
		resetDefaults();
	}

	/**
	 * Sets every int field to 0 and both floats to NaN, the values writeTo treats as unset. String
	 * fields are not touched here and start as null. children is replaced with a new empty list.
	 */
	private void resetDefaults()
	{
		this.print = 0;
		this.oned = 0;
		this.regroupId = 0;
		this.doubleClickNotify = 0;
		this.button = 0;
		this.userHidden = 0;
		this.bullet = 0;
		this.hr = 0;
		this.hrStd = 0;
		this.hrNoShade = 0;
		this.hrPct = Float.NaN;
		this.hrAlign = 0;
		this.allowInCell = 0;
		this.allowOverlap = 0;
		this.userDrawn = 0;
		this.dgmLayout = 0;
		this.dgmNodeKind = 0;
		this.dgmLayoutMru = 0;
		this.insetMode = 0;
		this.filled = 0;
		this.stroked = 0;
		this.insetPen = 0;
		this.spt = Float.NaN;
		this.connectorType = 0;
		this.bwMode = 0;
		this.bwPure = 0;
		this.bwNormal = 0;
		this.forceDash = 0;
		this.oleIcon = 0;
		this.ole = 0;
		this.preferRelative = 0;
		this.clipToWrap = 0;
		this.clip = 0;
		this.grayscale = 0;
		this.bilevel = 0;

		this.children = new ItemList();
	}

	@Override
	public void writeTo(String prefix, MarkupWriter writer, String name)
	{
		// The prefix and name come from the caller, so the same shape can be written under any
		// element name; attributes follow the fixed order below, not the input order.
		writer.writeStartElement(prefix, name, null);
		if (this.id != null) {
			writer.writeAttributeString("id", this.id);
		}
		if (this.style != null) {
			writer.writeAttributeString("style", this.style);
		}
		if (this.href != null) {
			writer.writeAttributeString("href", this.href);
		}
		if (this.target != null) {
			writer.writeAttributeString("target", this.target);
		}
		if (this.cssClass != null) {
			writer.writeAttributeString("class", this.cssClass);
		}
		if (this.title != null) {
			writer.writeAttributeString("title", this.title);
		}
		if (this.alt != null) {
			writer.writeAttributeString("alt", this.alt);
		}
		if (this.coordSize != null) {
			writer.writeAttributeString("coordsize", this.coordSize);
		}
		if (this.coordOrigin != null) {
			writer.writeAttributeString("coordorigin", this.coordOrigin);
		}
		if (this.wrapCoords != null) {
			writer.writeAttributeString("wrapcoords", this.wrapCoords);
		}
		// Int fields are written only when non-zero, so a value that parses to 0 produces the same
		// output as an absent attribute.
		if (this.print != 0) {
			writer.writeAttributeString("print", BoolFormat.format(this.print));
		}
		if (this.spid != null) {
			writer.writeAttributeString("o:spid", this.spid);
		}
		if (this.oned != 0) {
			writer.writeAttributeString("o:oned", BoolFlagConverter.format(this.oned));
		}
		if (this.regroupId != 0) {
			writer.writeAttributeString("o:regroupid", XmlBooleanParser.formatInt(this.regroupId));
		}
		if (this.doubleClickNotify != 0) {
			writer.writeAttributeString("o:doubleclicknotify", BoolFlagConverter.format(this.doubleClickNotify));
		}
		if (this.button != 0) {
			writer.writeAttributeString("o:button", BoolFlagConverter.format(this.button));
		}
		if (this.userHidden != 0) {
			writer.writeAttributeString("o:userhidden", BoolFlagConverter.format(this.userHidden));
		}
		if (this.bullet != 0) {
			writer.writeAttributeString("o:bullet", BoolFlagConverter.format(this.bullet));
		}
		if (this.hr != 0) {
			writer.writeAttributeString("o:hr", BoolFlagConverter.format(this.hr));
		}
		if (this.hrStd != 0) {
			writer.writeAttributeString("o:hrstd", BoolFlagConverter.format(this.hrStd));
		}
		if (this.hrNoShade != 0) {
			writer.writeAttributeString("o:hrnoshade", BoolFlagConverter.format(this.hrNoShade));
		}
		// Here NaN means unset; an hrPct of 50.0f is written as formatFloat(50.0f), and 0.0f is
		// written too.
		if (!FloatChecks.isNaN(this.hrPct)) {
			writer.writeAttributeString("o:hrpct", XmlBooleanParser.formatFloat(this.hrPct));
		}
		if (this.hrAlign != 0) {
			writer.writeAttributeString("o:hralign", AlignFormat.format(this.hrAlign));
		}
		if (this.allowInCell != 0) {
			writer.writeAttributeString("o:allowincell", BoolFlagConverter.format(this.allowInCell));
		}
		if (this.allowOverlap != 0) {
			writer.writeAttributeString("o:allowoverlap", BoolFlagConverter.format(this.allowOverlap));
		}
		if (this.userDrawn != 0) {
			writer.writeAttributeString("o:userdrawn", BoolFlagConverter.format(this.userDrawn));
		}
		if (this.borderTopColor != null) {
			writer.writeAttributeString("o:bordertopcolor", this.borderTopColor);
		}
		if (this.borderLeftColor != null) {
			writer.writeAttributeString("o:borderleftcolor", this.borderLeftColor);
		}
		if (this.borderBottomColor != null) {
			writer.writeAttributeString("o:borderbottomcolor", this.borderBottomColor);
		}
		if (this.borderRightColor != null) {
			writer.writeAttributeString("o:borderrightcolor", this.borderRightColor);
		}
		if (this.dgmLayout != 0) {
			writer.writeAttributeString("o:dgmlayout", XmlBooleanParser.formatInt(this.dgmLayout));
		}
		if (this.dgmNodeKind != 0) {
			writer.writeAttributeString("o:dgmnodekind", XmlBooleanParser.formatInt(this.dgmNodeKind));
		}
		if (this.dgmLayoutMru != 0) {
			writer.writeAttributeString("o:dgmlayoutmru", XmlBooleanParser.formatInt(this.dgmLayoutMru));
		}
		if (this.insetMode != 0) {
			writer.writeAttributeString("o:insetmode", InsetModeFormat.format(this.insetMode));
		}
		if (this.chromaKey != null) {
			writer.writeAttributeString("chromakey", this.chromaKey);
		}
		if (this.filled != 0) {
			writer.writeAttributeString("filled", BoolFormat.format(this.filled));
		}
		if (this.fillColor != null) {
			writer.writeAttributeString("fillcolor", this.fillColor);
		}
		if (this.opacity != null) {
			writer.writeAttributeString("opacity", this.opacity);
		}
		if (this.stroked != 0) {
			writer.writeAttributeString("stroked", BoolFormat.format(this.stroked));
		}
		if (this.strokeColor != null) {
			writer.writeAttributeString("strokecolor", this.strokeColor);
		}
		if (this.strokeWeight != null) {
			writer.writeAttributeString("strokeweight", this.strokeWeight);
		}
		if (this.insetPen != 0) {
			writer.writeAttributeString("insetpen", BoolFormat.format(this.insetPen));
		}
		if (!FloatChecks.isNaN(this.spt)) {
			writer.writeAttributeString("o:spt", XmlBooleanParser.formatFloat(this.spt));
		}
		if (this.connectorType != 0) {
			writer.writeAttributeString("o:connectortype", ConnectorFormat.format(this.connectorType));
		}
		if (this.bwMode != 0) {
			writer.writeAttributeString("o:bwmode", BlackWhiteMode.format(this.bwMode));
		}
		if (this.bwPure != 0) {
			writer.writeAttributeString("o:bwpure", BlackWhiteMode.format(this.bwPure));
		}
		if (this.bwNormal != 0) {
			writer.writeAttributeString("o:bwnormal", BlackWhiteMode.format(this.bwNormal));
		}
		if (this.forceDash != 0) {
			writer.writeAttributeString("o:forcedash", BoolFlagConverter.format(this.forceDash));
		}
		if (this.oleIcon != 0) {
			writer.writeAttributeString("o:oleicon", BoolFlagConverter.format(this.oleIcon));
		}
		if (this.ole != 0) {
			writer.writeAttributeString("o:ole", OleFormat.format(this.ole));
		}
		if (this.preferRelative != 0) {
			writer.writeAttributeString("o:preferrelative", BoolFlagConverter.format(this.preferRelative));
		}
		if (this.clipToWrap != 0) {
			writer.writeAttributeString("o:cliptowrap", BoolFlagConverter.format(this.clipToWrap));
		}
		if (this.clip != 0) {
			writer.writeAttributeString("o:clip", BoolFlagConverter.format(this.clip));
		}
		if (this.src != null) {
			writer.writeAttributeString("src", this.src);
		}
		if (this.cropLeft != null) {
			writer.writeAttributeString("cropleft", this.cropLeft);
		}
		if (this.cropTop != null) {
			writer.writeAttributeString("croptop", this.cropTop);
		}
		if (this.cropRight != null) {
			writer.writeAttributeString("cropright", this.cropRight);
		}
		if (this.cropBottom != null) {
			writer.writeAttributeString("cropbottom", this.cropBottom);
		}
		if (this.gain != null) {
			writer.writeAttributeString("gain", this.gain);
		}
		if (this.blackLevel != null) {
			writer.writeAttributeString("blacklevel", this.blackLevel);
		}
		if (this.gamma != null) {
			writer.writeAttributeString("gamma", this.gamma);
		}
		if (this.grayscale != 0) {
			writer.writeAttributeString("grayscale", BoolFormat.format(this.grayscale));
		}
		if (this.bilevel != 0) {
			writer.writeAttributeString("bilevel", BoolFormat.format(this.bilevel));
		}
		// Children are written after all attributes, in list order, each under the prefix its
		// table index selects: v for 63–71, o for 72–77, wvml for 78–83, x for 84 and ppt for
		// 85–86.
		Iterator iterator = this.children.iterator();
		// The finally block disposes the iterator when TypeConverter.isIterator reports it as
		// Disposable, including when a child's writeTo throws.
		try { VmlChild child;
			while (iterator.hasNext()) { child = (VmlChild) iterator.next();

				// A name outside 63–86 matches no case, and that child is left out of the output
				// without error; each cast must agree with the class that createChild or the
				// constructor stored for that name.
				switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
				case 63:
					((VmlPath) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 64:
					((VmlFormulas) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 65:
					((VmlHandles) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 66:
					((VmlFill) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 67:
					((VmlShape2) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 68:
					((VmlShadow) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 69:
					((VmlTextbox) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 70:
					((VmlTextPath) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 71:
					((VmlImageData) child.getValue()).writeTo("v", writer, child.getName());
					break;
				case 72:
					((VmlSkew) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 73:
					((VmlExtrusion) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 74:
					((VmlCallout) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 75:
					((VmlLock) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 76:
					((VmlTextValue) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 77:
					((VmlSignatureLine) child.getValue()).writeTo("o", writer, child.getName());
					break;
				case 78:
					((VmlWrap) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 79:
					((VmlAnchorLock) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 80:
					((VmlBorder) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 81:
					((VmlBorder) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 82:
					((VmlBorder) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 83:
					((VmlBorder) child.getValue()).writeTo("wvml", writer, child.getName());
					break;
				case 84:
					((VmlClientData) child.getValue()).writeTo("x", writer, child.getName());
					break;
				case 85:
					((VmlTextData) child.getValue()).writeTo("ppt", writer, child.getName());
					break;
				case 86:
					((VmlRecolorInfo) child.getValue()).writeTo("ppt", writer, child.getName());
				}
			}
		} finally { if (TypeConverter.isIterator(iterator,
				Disposable.class)) ((Disposable) iterator).dispose();
		}
		// Closes the element opened at the start, after every child has written its own complete
		// element.
		writer.writeEndElement();
	}

	/**
	 * Creates an empty child of the class the name maps to, appends it to children so writeTo will
	 * emit it, and returns it for the caller to fill. Names outside 63–86, such as "id", throw
	 * DuplicateElementException with "Wrong element: " and the name. Nothing stops the same name
	 * from being added twice.
	 */
	@Override
	public VmlChild createChild(String name)
	{
		VmlChild child;
		switch (ATTRIBUTE_NAMES.indexOf(name)) {
		case 63:
			child = new VmlChild("path", new VmlPath());
			break;
		case 64:
			child = new VmlChild("formulas", new VmlFormulas());
			break;
		case 65:
			child = new VmlChild("handles", new VmlHandles());
			break;
		case 66:
			child = new VmlChild("fill", new VmlFill());
			break;
		case 67:
			child = new VmlChild("stroke", new VmlShape2());
			break;
		case 68:
			child = new VmlChild("shadow", new VmlShadow());
			break;
		case 69:
			child = new VmlChild("textbox", new VmlTextbox());
			break;
		case 70:
			child = new VmlChild("textpath", new VmlTextPath());
			break;
		case 71:
			child = new VmlChild("imagedata", new VmlImageData());
			break;
		case 72:
			child = new VmlChild("skew", new VmlSkew());
			break;
		case 73:
			child = new VmlChild("extrusion", new VmlExtrusion());
			break;
		case 74:
			child = new VmlChild("callout", new VmlCallout());
			break;
		case 75:
			child = new VmlChild("lock", new VmlLock());
			break;
		case 76:
			child = new VmlChild("clippath", new VmlTextValue());
			break;
		case 77:
			child = new VmlChild("signatureline", new VmlSignatureLine());
			break;
		case 78:
			child = new VmlChild("wrap", new VmlWrap());
			break;
		case 79:
			child = new VmlChild("anchorlock", new VmlAnchorLock());
			break;
		case 80:
			child = new VmlChild("bordertop", new VmlBorder());
			break;
		case 81:
			child = new VmlChild("borderbottom", new VmlBorder());
			break;
		case 82:
			child = new VmlChild("borderleft", new VmlBorder());
			break;
		case 83:
			child = new VmlChild("borderright", new VmlBorder());
			break;
		case 84:
			child = new VmlChild("ClientData", new VmlClientData());
			break;
		case 85:
			child = new VmlChild("textdata", new VmlTextData());
			break;
		case 86:
			child = new VmlChild("recolorinfo", new VmlRecolorInfo());
			break;
		default:
			throw new DuplicateElementException(StringHelper.concat("Wrong element: ",
					name));
		}

		// The child is appended only after a known name has matched, so a thrown exception leaves
		// children unchanged.
		this.children.addItem(child);
		return child;
	}

	/**
	 * These accessors read and write the fields directly, and writeTo applies its usual rules to
	 * the values: for example, a null id means no id attribute.
	 */
	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public String getStyle()
	{
		return this.style;
	}

	@Override
	public void setStyle(String style)
	{
		this.style = style;
	}

	/**
	 * Only getters exist for coordsize and coordorigin, and they return the raw strings as read.
	 */
	@Override
	public String getCoordSize() {
		return this.coordSize;
	}

	@Override
	public String getCoordOrigin()
	{
		return this.coordOrigin;
	}

	/**
	 * setSpid fills o:spid; there is no matching getter here.
	 */
	@Override
	public void setSpid(String spid)
	{
		this.spid = spid;
	}

	/**
	 * Layout and node kind map to dgmLayout and dgmNodeKind, which are emitted as o:dgmlayout and
	 * o:dgmnodekind; a value of 0 suppresses them.
	 */
	@Override
	public int getLayout()
	{
		return this.dgmLayout;
	}

	@Override
	public void setLayout(int layout)
	{
		this.dgmLayout = layout;
	}

	@Override
	public int getNodeKind()
	{
		return this.dgmNodeKind;
	}

	@Override
	public void setNodeKind(int nodeKind)
	{
		this.dgmNodeKind = nodeKind;
	}

	/**
	 * filled and stroked hold the BoolFormat codes the parser produces; setting 0 removes the
	 * attribute from the output.
	 */
	@Override
	public int getFilled()
	{
		return this.filled;
	}

	@Override
	public void setFilled(int filled)
	{
		this.filled = filled;
	}

	@Override
	public String getFillColor()
	{
		return this.fillColor;
	}

	@Override
	public void setFillColor(String color)
	{
		this.fillColor = color;
	}

	@Override
	public int getStroked()
	{
		return this.stroked;
	}

	@Override
	public void setStroked(int stroked)
	{
		this.stroked = stroked;
	}

	@Override
	public String getStrokeColor()
	{
		return this.strokeColor;
	}

	@Override
	public void setStrokeColor(String color)
	{
		this.strokeColor = color;
	}

	@Override
	public String getStrokeWeight()
	{
		return this.strokeWeight;
	}

	@Override
	public void setStrokeWeight(String weight)
	{
		this.strokeWeight = weight;
	}

	/**
	 * Returns NaN when o:spt was absent; setting NaN removes it from the output.
	 */
	@Override
	public float getSpt()
	{
		return this.spt;
	}

	@Override
	public void setSpt(float value)
	{
		this.spt = value;
	}

	/**
	 * These setters have no getters here; a value of 0 leaves o:connectortype or o:preferrelative
	 * out of the output.
	 */
	@Override
	public void setConnectorType(int connectorType)
	{
		this.connectorType = connectorType;
	}

	@Override
	public void setPreferRelative(int preferRelative)
	{
		this.preferRelative = preferRelative;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing items through it changes what
	 * writeTo emits.
	 */
	@Override
	public ItemList<VmlChild> getChildren()
	{
		return this.children;
	}
}
