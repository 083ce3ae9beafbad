/*
 * Turns one VML shape element into a flat set of attribute fields plus a list of named child
 * elements, and writes it back out as markup. The reading constructor first passes a matcher to
 * skipUnmatched for the attributes, then loops over the nested nodes, turning each recognised
 * child into a VmlChild. The static knownAttributes table is shared by parsing, writeElement and
 * createChild: each name's index drives all three switches, so the table's order and the case
 * numbers must stay in step. Int fields use 0 and float fields use NaN to mean "not set", and
 * writeElement leaves out any attribute still holding its unset value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.MarkupReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

/// <summary>
/// Represents VML shape element.
/// </summary>
public class VmlShape8 extends VmlElement {
			private String elementId=null;
			private String style=null;
			private String href=null;
			private String target=null;
			private String cssClass=null;
			private String title=null;
			private String alt=null;
			private String coordSize=null;
			private String coordOrigin=null;
			private String wrapCoords=null;
			/**
			 * Int attribute fields hold codes produced by the BoolFormat, BoolFlagConverter,
			 * AlignFormat and similar converters. initFields sets them to 0, and writeElement
			 * treats 0 as absent.
			 */
			private int print;
			private String spid=null;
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
			 * NaN means "not set" for this float. A parsed hrpct value is narrowed from double to
			 * float before it is stored here.
			 */
			private float hrPct;
			private int hrAlign;
			private int allowInCell;
			private int allowOverlap;
			private int userDrawn;
			private String borderTopColor=null;
			private String borderLeftColor=null;
			private String borderBottomColor=null;
			private String borderRightColor=null;
			private int dgmLayout;
			private int dgmNodeKind;
			private int dgmLayoutMru;
			private int insetMode;
			private String chromaKey=null;
			private int filled;
			private String fillColor=null;
			private String opacity=null;
			private int stroked;
			private String strokeColor=null;
			private String strokeWeight=null;
			private int insetPen;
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
			private String type=null;
			private String adj=null;
			private String path=null;
			/**
			 * Only whether this is null matters. writeElement tests it to decide whether to emit
			 * o:gfxdata, and the text it emits comes from gfxDataValue.
			 */
			private GfxData gfxData=null;
			private String gfxDataValue=null;
			private String equationXml=null;
			
			/**
			 * Named child elements, filled by the reading constructor, createChild and addChild.
			 * writeElement emits them in the list's iteration order.
			 */
			private ItemList<VmlChild> children=null;
			
			
			/**
			 * The position of each name is its case number in every switch in this class. Indexes
			 * 0–57 are attributes, and 58–82 are child element names. "path" at 55 serves both as
			 * the path attribute and as the path child element. Inserting or reordering a name
			 * shifts every case after it.
			 */
			private static final AttributeNameTable knownAttributes = new AttributeNameTable(
			  new String[] { "id", 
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
			    "type", 
			    "adj", 
			    "path", 
			    "o:gfxdata", 
			    "equationxml", 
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
			    "recolorinfo", 
			    "ink", 
			    "iscomment" });
			
			
			/// <summary>
			/// Initializes a new instance of <see cref="VmlShape8" /> class by <see cref="MarkupReader" /> instance.
			/// </summary>
			/// <param name="reader">Markup reader instance.</param>
			public VmlShape8(final MarkupReader reader) {

				// Runs before the matcher so that parsed attributes overwrite the defaults. It
				// also creates the children list that the loop below adds to.
				initFields();
				
				// The matcher returns true for each attribute name it stores and false for any
				// other name. How names that return false are handled is left to skipUnmatched.
				skipUnmatched(reader, new ElementParser.NameValueMatcher()
				{
					
					@Override
					public boolean matches(String name, String value)
					{
			      // A repeated attribute name simply overwrites the earlier value, because each
			      // case assigns unconditionally.
			      switch (knownAttributes.indexOf(name))
			{
				
			case 0: 
				        elementId = value;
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
				        cssClass = value;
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
				        // The plain VML flags print, filled, stroked and insetpen use BoolFormat.
				        // The o:-prefixed flags use BoolFlagConverter, and writeElement formats
				        // each field with the same converter that parsed it.
				        print = BoolFormat.parse(value);
				        return true;
				
				
			case 11: 
				        spid = value;
				        return true;
				
				
			case 12: 
				        oned = BoolFlagConverter.parse(value);
				        return true;
				
				
			case 13: 
				        // regroupid is parsed as an int. A parsed 0 cannot be told apart from
				        // "unset", so regroupid="0" is dropped when the element is written back.
				        regroupId = XmlBooleanParser.parseInt(value);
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
				        // The attribute is parsed as double and cast to float. For example,
				        // hrpct="50" is stored as 50.0f and later written through
				        // XmlBooleanParser.formatFloat.
				        hrPct = (float)ElementParser.parseDouble(value);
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
				        // The three dgm values are plain ints, parsed and formatted with
				        // XmlBooleanParser just like regroupid.
				        dgmLayout = XmlBooleanParser.parseInt(value);
				        return true;
				
				
			case 31: 
				        dgmNodeKind = XmlBooleanParser.parseInt(value);
				        return true;
				
				
			case 32: 
				        dgmLayoutMru = XmlBooleanParser.parseInt(value);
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
				        // o:spt goes through the same double-to-float path as hrpct. Its NaN
				        // default keeps it off the output when it is absent.
				        spt = (float)ElementParser.parseDouble(value);
				        return true;
				
				
			case 43: 
				        connectorType = ConnectorFormat.parse(value);
				        return true;
				
				
			case 44: 
				        // bwmode, bwpure and bwnormal all share the BlackWhiteMode converter, both
				        // when parsing and when writing.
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
				        type = value;
				        return true;
				
				
			case 54: 
				        adj = value;
				        return true;
				
				
			case 55: 
				        path = value;
				        return true;
				
				
			// The presence of o:gfxdata and its value are recorded here. writeElement emits
			// the stored value.
			case 56: 
				        // The new GfxData object only records that the attribute was present. The
				        // raw value is kept next to it as a plain string.
				        gfxData = new GfxData();
				        gfxDataValue = value;
				        return true;
				
				
			case 57: 
				        equationXml = value;
				        return true;
				}
				
			        // Names outside cases 0–57 reach here, including child element names such as
			        // "fill". They are not stored as attributes.
			        return false;
				}
				
			});
			
			
			      // A self-closing shape has no children to read, so the constructor returns with
			      // the children list still empty.
			      if (reader.isEmptyElement())
			{
					
				        return;
				}
				
				
				      // The shape's own name is kept so that the loop can recognise its matching
				      // closing node.
				      String firstName = reader.getLocalName();
				
				      // Set when the reader has already moved past the current element
				      boolean isEmptySection = false;
				
				      // While isEmptySection is true and the reader is not at EOF, the body runs
				      // on the current node without calling read(). Otherwise read() advances the
				      // reader, and a false result ends the loop. For example, after a skipped
				      // unknown child, the next node is examined directly instead of being passed
				      // over.
				      while ((isEmptySection && !reader.isEof()) || (reader.read()))
				{
					
				        // A node of type 15 that carries the shape's own local name ends
				        // construction. A nested closing node with a different name does not.
				        if ((reader.getNodeType() == 15) && (StringHelper.areEqual(reader.getLocalName(), firstName)))
					{
					
					          return;
					}
				        // The flag is cleared before dispatching, so only the branches below that
				        // set it again skip the next read().
				        isEmptySection = false;
					
					
					
				        // Only type 1 nodes are dispatched. Any other node type is passed over by
				        // the next read().
				        if (reader.getNodeType() == 1)
					{
					
					          // The child lookup uses the same table as the attributes. An element
					          // whose name sits at an attribute index other than 55 falls to the
					          // default case and is skipped.
					          switch (knownAttributes.indexOf(reader.getLocalName()))
					{
					
					
					// A nested path element becomes a VmlPath child. This is separate from the
					// path attribute string, which is stored in the field of the same name.
					case 55: 
					            VmlPath path = new VmlPath(reader);
					
					            children.addItem(new VmlChild("path", path));
					
					            break;
					
					
					case 58: 
					            VmlFormulas formulas = new VmlFormulas(reader);
					
					            children.addItem(new VmlChild("formulas", formulas));
					
					            break;
					
					
					case 59: 
					            VmlHandles handles = new VmlHandles(reader);
					
					            children.addItem(new VmlChild("handles", handles));
					
					            break;
					
					
					case 60: 
					            VmlFill fill = new VmlFill(reader);
					
					            children.addItem(new VmlChild("fill", fill));
					
					            break;
					
					
					// An element named stroke is parsed by VmlShape2 and stored under the child
					// name "stroke".
					case 61: 
					            VmlShape2 stroke = new VmlShape2(reader);
					
					            children.addItem(new VmlChild("stroke", stroke));
					
					            break;
					
					
					case 62: 
					            VmlShadow shadow = new VmlShadow(reader);
					
					            children.addItem(new VmlChild("shadow", shadow));
					
					            break;
					
					
					case 63: 
					            VmlTextbox textbox = new VmlTextbox(reader);
					
					            children.addItem(new VmlChild("textbox", textbox));
					
					            // For textbox, the flag makes the loop examine the reader's
					            // current node next instead of reading past it.
					            isEmptySection = true;
					
					            break;
					
					
					case 64: 
					            VmlTextPath textPath = new VmlTextPath(reader);
					
					            children.addItem(new VmlChild("textpath", textPath));
					
					
					            break;
					
					
					case 65: 
					            VmlImageData imageData = new VmlImageData(reader);
					
					            children.addItem(new VmlChild("imagedata", imageData));
					
					            break;
					
					
					case 66: 
					            VmlSkew skew = new VmlSkew(reader);
					
					            children.addItem(new VmlChild("skew", skew));
					
					            break;
					
					
					case 67: 
					            VmlExtrusion extrusion = new VmlExtrusion(reader);
					
					            children.addItem(new VmlChild("extrusion", extrusion));
					
					            break;
					
					
					case 68: 
					            VmlCallout callout = new VmlCallout(reader);
					
					            children.addItem(new VmlChild("callout", callout));
					
					            break;
					
					
					case 69: 
					            VmlLock lock = new VmlLock(reader);
					
					            children.addItem(new VmlChild("lock", lock));
					
					            break;
					
					
					case 70: 
					            VmlTextValue clipPath = new VmlTextValue(reader);
					
					            children.addItem(new VmlChild("clippath", clipPath));
					
					            break;
					
					
					case 71: 
					            VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
					
					            children.addItem(new VmlChild("signatureline", signatureLine));
					
					            break;
					
					
					case 72: 
					            VmlWrap wrap = new VmlWrap(reader);
					
					            children.addItem(new VmlChild("wrap", wrap));
					
					            break;
					
					
					case 73: 
					            VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
					
					            children.addItem(new VmlChild("anchorlock", anchorLock));
					
					            break;
					
					
					// All four border sides share VmlBorder. They are told apart only by the child
					// name stored in VmlChild, and writeElement uses that name as the element name
					// on output.
					case 74: 
					            VmlBorder bordertop = new VmlBorder(reader);
					
					            children.addItem(new VmlChild("bordertop", bordertop));
					
					            break;
					
					
					case 75: 
					            VmlBorder borderbottom = new VmlBorder(reader);
					
					            children.addItem(new VmlChild("borderbottom", borderbottom));
					
					            break;
					
					
					case 76: 
					            VmlBorder borderleft = new VmlBorder(reader);
					
					            children.addItem(new VmlChild("borderleft", borderleft));
					
					            break;
					
					
					case 77: 
					            VmlBorder borderright = new VmlBorder(reader);
					
					            children.addItem(new VmlChild("borderright", borderright));
					
					            break;
					
					
					// The table and the stored child name are both spelled "ClientData" with this
					// capitalisation. Like textbox, this child sets the flag so that no extra
					// read() follows.
					case 78: 
					            VmlClientData clientData = new VmlClientData(reader);
					
					            children.addItem(new VmlChild("ClientData", clientData));
					
					            isEmptySection = true;
					
					            break;
					
					
					case 79: 
					            VmlTextData textData = new VmlTextData(reader);
					
					            children.addItem(new VmlChild("textdata", textData));
					
					            break;
					
					
					case 80: 
					            VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
					
					            children.addItem(new VmlChild("recolorinfo", recolorInfo));
					
					            break;
					
					
					case 81: 
					            VmlInk ink = new VmlInk(reader);
					
					            children.addItem(new VmlChild("ink", ink));
					
					            break;
					
					
					case 82: 
					            VmlIsComment isComment = new VmlIsComment(reader);
					
					            children.addItem(new VmlChild("iscomment", isComment));
					
					
					            break;
					
					
					// Unrecognised elements and elements with attribute names are skipped in full
					// and not kept. The flag stops the loop from reading past the node that skip()
					// leaves current.
					default: 
					            reader.skip();
					
					            isEmptySection = true;
					}
					
					}
					}
					}
					


			/// <summary>
					/// Initializes a new instance of <see cref="VmlShape8" /> class.
					/// </summary>
			public VmlShape8()
					{
					
						    // A shape built this way starts with every attribute unset and an
						    // empty child list, ready for the setters, createChild or addChild.
						    initFields();
					}
					
					
					
					    /**
					     * Resets every int and float field to its "unset" value. String and
					     * gfxData fields are not touched here; they rely on their field
					     * initialisers being null.
					     */
					    private void initFields() { this.print = 0;
					    this.oned = 0;
					    this.regroupId = 0;
					    this.doubleClickNotify = 0;
					    this.button = 0;
					    this.userHidden = 0;
					    this.bullet = 0;
					    this.hr = 0;
					    this.hrStd = 0;
					    this.hrNoShade = 0;
					    // NaN rather than 0 marks an unset float, because 0 is a value that could
					    // be parsed. writeElement checks isNaN for hrPct and spt.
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
					
					
					    // A fresh list is created on each call, so children never start as null in
					    // either constructor.
					    this.children = new ItemList<>();
					}


			///<summary>
			/// Writes element to markup.
			/// </summary>
			/// <param name="prefix">Element's prefix.</param>
			/// <param name="writer">Markup writer instance.</param>
			/// <param name="localName">Target element name.</param>
			@Override
			public void writeElement(String prefix, final MarkupWriter writer, String localName)
					{
					
					    // The caller supplies both the prefix and the local name. The namespace
					    // argument is passed as null.
					    writer.writeStartElement(prefix, localName, null);
					
					
					
					    // Attributes are written in this fixed order, whatever order they had in
					    // the input. Only non-null strings are written.
					    if (this.elementId != null)
					{
					      writer.writeAttributeString("id", elementId);
					}
					    if (this.style != null)
					{
					      writer.writeAttributeString("style", style);
					}
					    if (this.href != null)
					{
					      writer.writeAttributeString("href", href);
					}
					    if (this.target != null)
					{
					      writer.writeAttributeString("target", target);
					}
					    if (this.cssClass != null)
					{
					      writer.writeAttributeString("class", cssClass);
					}
					    if (this.title != null)
					{
					      writer.writeAttributeString("title", title);
					}
					    if (this.alt != null)
					{
					      writer.writeAttributeString("alt", alt);
					}
					    if (this.coordSize != null)
					{
					      writer.writeAttributeString("coordsize", coordSize);
					}
					    if (this.coordOrigin != null)
					{
					      writer.writeAttributeString("coordorigin", coordOrigin);
					}
					    if (this.wrapCoords != null)
					{
					      writer.writeAttributeString("wrapcoords", wrapCoords);
					}
					    // Int fields are written only when they are non-zero. For example, print
					    // parsed to the code 0 is left out entirely.
					    if (this.print != 0)
					{
					      writer.writeAttributeString( "print", BoolFormat.format(this.print));
					}
					    if (this.spid != null)
					{
					      writer.writeAttributeString( "o:spid", this.spid);
					}
					    if (this.oned != 0)
					{
					      writer.writeAttributeString( "o:oned", BoolFlagConverter.format(this.oned));
					}
					    // The int is written back with formatInt. Values of 0 are left out,
					    // matching the unset default from initFields.
					    if (this.regroupId != 0)
					{
					      writer.writeAttributeString( "o:regroupid", XmlBooleanParser.formatInt(this.regroupId));
					}
					    if (this.doubleClickNotify != 0)
					{
					      writer.writeAttributeString( "o:doubleclicknotify", BoolFlagConverter.format(this.doubleClickNotify));
					}
					    if (this.button != 0)
					{
					      writer.writeAttributeString( "o:button", BoolFlagConverter.format(this.button));
					}
					    if (this.userHidden != 0)
					{
					      writer.writeAttributeString( "o:userhidden", BoolFlagConverter.format(this.userHidden));
					}
					    if (this.bullet != 0)
					{
					      writer.writeAttributeString( "o:bullet", BoolFlagConverter.format(this.bullet));
					}
					    if (this.hr != 0)
					{
					      writer.writeAttributeString( "o:hr", BoolFlagConverter.format(this.hr));
					}
					    if (this.hrStd != 0)
					{
					      writer.writeAttributeString( "o:hrstd", BoolFlagConverter.format(this.hrStd));
					}
					    if (this.hrNoShade != 0)
					{
					      writer.writeAttributeString( "o:hrnoshade", BoolFlagConverter.format(this.hrNoShade));
					}
					    // A NaN check stands in for a null check here. NaN is the initFields
					    // default, so an absent hrpct stays absent.
					    if (FloatHelper.isNaN(this.hrPct) == false)
					{
					      writer.writeAttributeString( "o:hrpct", XmlBooleanParser.formatFloat(this.hrPct));
					}
					    if (this.hrAlign != 0)
					{
					      writer.writeAttributeString( "o:hralign", AlignFormat.format(this.hrAlign));
					}
					    if (this.allowInCell != 0)
					{
					      writer.writeAttributeString( "o:allowincell", BoolFlagConverter.format(this.allowInCell));
					}
					    if (this.allowOverlap != 0)
					{
					      writer.writeAttributeString( "o:allowoverlap", BoolFlagConverter.format(this.allowOverlap));
					}
					    if (this.userDrawn != 0)
					{
					      writer.writeAttributeString( "o:userdrawn", BoolFlagConverter.format(this.userDrawn));
					}
					    if (this.borderTopColor != null)
					{
					      writer.writeAttributeString( "o:bordertopcolor", this.borderTopColor);
					}
					    if (this.borderLeftColor != null)
					{
					      writer.writeAttributeString( "o:borderleftcolor", this.borderLeftColor);
					}
					    if (this.borderBottomColor != null)
					{
					      writer.writeAttributeString( "o:borderbottomcolor", this.borderBottomColor);
					}
					    if (this.borderRightColor != null)
					{
					      writer.writeAttributeString( "o:borderrightcolor", this.borderRightColor);
					}
					    if (this.dgmLayout != 0)
					{
					      writer.writeAttributeString( "o:dgmlayout", XmlBooleanParser.formatInt(this.dgmLayout));
					}
					    if (this.dgmNodeKind != 0)
					{
					      writer.writeAttributeString( "o:dgmnodekind", XmlBooleanParser.formatInt(this.dgmNodeKind));
					}
					    if (this.dgmLayoutMru != 0)
					{
					      writer.writeAttributeString( "o:dgmlayoutmru", XmlBooleanParser.formatInt(this.dgmLayoutMru));
					}
					    if (this.insetMode != 0)
					{
					      writer.writeAttributeString( "o:insetmode", InsetModeFormat.format(this.insetMode));
					}
					    if (this.chromaKey != null)
					{
					      writer.writeAttributeString("chromakey", chromaKey);
					}
					    if (this.filled != 0)
					{
					      writer.writeAttributeString("filled", BoolFormat.format(this.filled));
					}
					    if (this.fillColor != null)
					{
					      writer.writeAttributeString("fillcolor", fillColor);
					}
					    if (this.opacity != null)
					{
					      writer.writeAttributeString("opacity", opacity);
					}
					    if (this.stroked != 0)
					{
					      writer.writeAttributeString("stroked", BoolFormat.format(this.stroked));
					}
					    if (this.strokeColor != null)
					{
					      writer.writeAttributeString("strokecolor", strokeColor);
					}
					    if (this.strokeWeight != null)
					{
					      writer.writeAttributeString("strokeweight", strokeWeight);
					}
					    if (this.insetPen != 0)
					{
					      writer.writeAttributeString("insetpen", BoolFormat.format(this.insetPen));
					}
					    // Any non-NaN spt, including 0, is written. This differs from the int
					    // fields, which omit 0.
					    if (FloatHelper.isNaN(this.spt) == false)
					{
					      writer.writeAttributeString( "o:spt", XmlBooleanParser.formatFloat(this.spt));
					}
					    if (this.connectorType != 0)
					{
					      writer.writeAttributeString( "o:connectortype", ConnectorFormat.format(this.connectorType));
					}
					    if (this.bwMode != 0)
					{
					      writer.writeAttributeString( "o:bwmode", BlackWhiteMode.format(this.bwMode));
					}
					    if (this.bwPure != 0)
					{
					      writer.writeAttributeString( "o:bwpure", BlackWhiteMode.format(this.bwPure));
					}
					    if (this.bwNormal != 0)
					{
					      writer.writeAttributeString( "o:bwnormal", BlackWhiteMode.format(this.bwNormal));
					}
					    if (this.forceDash != 0)
					{
					      writer.writeAttributeString( "o:forcedash", BoolFlagConverter.format(this.forceDash));
					}
					    if (this.oleIcon != 0)
					{
					      writer.writeAttributeString( "o:oleicon", BoolFlagConverter.format(this.oleIcon));
					}
					    if (this.ole != 0)
					{
					      writer.writeAttributeString( "o:ole", OleFormat.format(this.ole));
					}
					    if (this.preferRelative != 0)
					{
					      writer.writeAttributeString( "o:preferrelative", BoolFlagConverter.format(this.preferRelative));
					}
					    if (this.clipToWrap != 0)
					{
					      writer.writeAttributeString( "o:cliptowrap", BoolFlagConverter.format(this.clipToWrap));
					}
					    if (this.clip != 0)
					{
					      writer.writeAttributeString( "o:clip", BoolFlagConverter.format(this.clip));
					}
					    if (this.type != null)
					{
					      writer.writeAttributeString("type", type);
					}
					    if (this.adj != null)
					{
					      writer.writeAttributeString("adj", adj);
					}
					    if (this.path != null)
					{
					      writer.writeAttributeString("path", path);
					}
					    // Emission depends on the gfxData marker, but the text written comes from
					    // gfxDataValue.
					    if (this.gfxData != null)
					{
					      writer.writeAttributeString( "o:gfxdata", this.gfxDataValue);
					}
					    if (this.equationXml != null)
					{
					      writer.writeAttributeString("equationxml", equationXml);
					}
					
					
					      // The raw Iterator is cast to VmlChild on each step. Every entry in the
					      // list is assumed to be a VmlChild.
					      Iterator iterator = this.children.iterator();
					      try
					{
					      while (iterator.hasNext())
					{
					        VmlChild child = (VmlChild)iterator.next();
					        // The child's name selects both the cast and the prefix. Names that
					        // map to no case here, for example from addChild, produce no output at
					        // all.
					        switch (knownAttributes.indexOf(child.getName()))
					{
					
					
					// path, formulas, handles, fill, stroke, shadow, textbox, textpath and
					// imagedata are written with the "v" prefix.
					case 55: 
					          ((VmlPath)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 58: 
					          ((VmlFormulas)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 59: 
					          ((VmlHandles)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 60: 
					          ((VmlFill)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 61: 
					          ((VmlShape2)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 62: 
					          ((VmlShadow)child.getElement()).writeElement("v", writer, child.getName());

					          break;


					case 63: 
					          ((VmlTextbox)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					case 64: 
					          ((VmlTextPath)child.getElement()).writeElement("v", writer, child.getName());
					
					
					          break;
					
					
					case 65: 
					          ((VmlImageData)child.getElement()).writeElement("v", writer, child.getName());
					
					          break;
					
					
					// skew, extrusion, callout, lock, clippath, signatureline and ink are written
					// with the "o" prefix.
					case 66: 
					          ((VmlSkew)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;
					
					
					case 67: 
					          ((VmlExtrusion)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;
					
					
					case 68: 
					          ((VmlCallout)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;
					
					
					case 69: 
					          ((VmlLock)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;
					
					
					case 70: 
					          ((VmlTextValue)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;
					
					
					case 71: 
					          ((VmlSignatureLine)child.getElement()).writeElement("o", writer, child.getName());
					
					
					          break;
					
					
					// wrap, anchorlock and the four border sides are written with the "wvml"
					// prefix.
					case 72: 
					          ((VmlWrap)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					case 73: 
					          ((VmlAnchorLock)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					case 74: 
					          ((VmlBorder)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					case 75: 
					          ((VmlBorder)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					case 76: 
					          ((VmlBorder)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					case 77: 
					          ((VmlBorder)child.getElement()).writeElement("wvml", writer, child.getName());
					
					          break;
					
					
					// ClientData alone is written with the "x" prefix.
					case 78: 
					          ((VmlClientData)child.getElement()).writeElement("x", writer, child.getName());
					
					
					          break;
					
					
					// textdata, recolorinfo and iscomment are written with the "ppt" prefix.
					case 79: 
					          ((VmlTextData)child.getElement()).writeElement("ppt", writer, child.getName());
					
					          break;
					
					
					case 80: 
					          ((VmlRecolorInfo)child.getElement()).writeElement("ppt", writer, child.getName());
					
					          break;


					case 81: 
					          ((VmlInk)child.getElement()).writeElement("o", writer, child.getName());
					
					          break;


					case 82: 
					          ((VmlIsComment)child.getElement()).writeElement("ppt", writer, child.getName());
					
					          break;
					}
					
					
					}
					}
					      finally
					{
					        // The iterator is disposed in the finally block only if it implements
					        // Disposable. This happens even when a child's write throws.
					        if (TypeUtils.isInstance(iterator, Disposable.class))
					{
					          ((Disposable)iterator).dispose();
					}
					}
					    // The closing element is written after all attributes and children. An
					    // exception from a child means it is never written.
					    writer.writeEndElement();
					}


			/**
			 * Creates an empty child of the named kind, appends it to this shape's children and
			 * returns it, so the caller can fill it in. Calling it twice with the same name adds
			 * two entries.
			 */
			@Override
			public VmlChild createChild(String childType)
					{
					
					    VmlChild result = null;
					
					    // The same table lookup as in the reading loop. Only names at index 55 or
					    // 58–82 are accepted.
					    switch (knownAttributes.indexOf(childType))
					{
					
					
					case 55: 
					      result = new VmlChild("path", new VmlPath());
					
					      break;
					
					
					case 58: 
					      result = new VmlChild("formulas", new VmlFormulas());
					
					      break;
					
					
					case 59: 
					      result = new VmlChild("handles", new VmlHandles());
					
					      break;
					
					
					case 60: 
					      result = new VmlChild("fill", new VmlFill());
					
					      break;
					
					
					// As in parsing, a "stroke" child is backed by VmlShape2.
					case 61: 
					      result = new VmlChild("stroke", new VmlShape2());
					
					      break;
					
					
					case 62: 
					      result = new VmlChild("shadow", new VmlShadow());
					
					      break;
					
					
					case 63: 
					      result = new VmlChild("textbox", new VmlTextbox());
					
					      break;
					
					
					case 64: 
					      result = new VmlChild("textpath", new VmlTextPath());
					
					
					      break;
					
					
					case 65: 
					      result = new VmlChild("imagedata", new VmlImageData());
					
					      break;
					
					
					case 66: 
					      result = new VmlChild("skew", new VmlSkew());
					
					      break;
					
					
					case 67: 
					      result = new VmlChild("extrusion", new VmlExtrusion());
					
					      break;
					
					
					case 68: 
					      result = new VmlChild("callout", new VmlCallout());
					
					      break;
					
					
					case 69: 
					      result = new VmlChild("lock", new VmlLock());
					
					      break;
					
					
					case 70: 
					      result = new VmlChild("clippath", new VmlTextValue());
					
					      break;
					
					
					case 71: 
					      result = new VmlChild("signatureline", new VmlSignatureLine());
					
					
					      break;
					
					
					case 72: 
					      result = new VmlChild("wrap", new VmlWrap());
					
					      break;
					
					
					case 73: 
					      result = new VmlChild("anchorlock", new VmlAnchorLock());
					
					      break;
					
					
					case 74: 
					      result = new VmlChild("bordertop", new VmlBorder());
					
					      break;
					
					
					case 75: 
					      result = new VmlChild("borderbottom", new VmlBorder());
					
					      break;
					
					
					case 76: 
					      result = new VmlChild("borderleft", new VmlBorder());
					
					      break;
					
					
					case 77: 
					      result = new VmlChild("borderright", new VmlBorder());
					
					      break;
					
					
					case 78: 
					      result = new VmlChild("ClientData", new VmlClientData());
					
					
					      break;
					
					
					case 79: 
					      result = new VmlChild("textdata", new VmlTextData());
					
					      break;
					
					
					case 80: 
					      result = new VmlChild("recolorinfo", new VmlRecolorInfo());
					
					      break;


					case 81: 
					      result = new VmlChild("ink", new VmlInk());
					
					      break;


					case 82: 
					      result = new VmlChild("iscomment", new VmlIsComment());
					
					      break;
					
					
					default: 
					      // Both unknown names and pure attribute names such as "id" end here.
					      // Nothing is added to the list in that case.
					      throw new DuplicateElementException(StringHelper.concat("Wrong element: ", childType));
					}
					
					
					
					    // Reached only after a case assigned result, so the list never receives
					    // null from this method.
					    this.children.addItem(result);
					
					    return result;
					}
					


			/// <summary>
					/// Adds a new child.
					/// </summary>
					/// <param name="child">Child to add.</param>
					public final void addChild(VmlChild child)
					{
					    // No name check is made. A child whose name has no case in writeElement is
					    // kept in the list but never written.
					    this.children.addItem(child);
					}
					
					
					
					/// <summary>
					/// Gets element ID.
					/// </summary>
					/// <value>Element ID.</value>
					@Override 
					public String getElementId()
					{
					    // Returns null when no id attribute was read or set.
					    return this.elementId;
					}
					
					@Override 
					public void setElementId(String value)
					{
					    // Setting null removes the id attribute from writeElement's output.
					    this.elementId = value;
					}
					
					
					
					/// <summary>
					/// Gets style string.
					/// </summary>
					/// <value>Style string.</value>
					@Override 
					public String getStyle()
					{
					    // The style text is returned as read, without any parsing.
					    return this.style;
					}
					
					@Override public void setStyle(String value)
					{
					    this.style = value;
					}
					
					
					
					/// <summary>
					/// Gets coordinate size.
					/// </summary>
					/// <value>Coordinate size.</value>
					@Override 
					public String getCoordSize()
					{
					    // The raw coordsize string. There is no setter in this class.
					    return this.coordSize;
					}
					

					/// <summary>
					/// Gets coordinate origin.
					/// </summary>
					/// <value>Coordinate origin.</value>
					@Override 
					public String getCoordOrigin()
					{
					    return this.coordOrigin;
					}
					

					/// <summary>
					/// Gets shape ID.
					/// </summary>
					/// <value>Shape ID.</value>
					public String getSpid()
					{
					    return this.spid;
					}
					

					@Override 
					public void setSpid(String value)
					{
					    // Setting null keeps o:spid out of writeElement's output.
					    this.spid = value;
					}
					
					
					@Override 
					public int getDgmLayout()
					{
					    return this.dgmLayout;
					}
					
					@Override 
					public void setDgmLayout(int value)
					{
					    // A value of 0 is indistinguishable from "unset", so writeElement omits
					    // it.
					    this.dgmLayout = value;
					}
					
					
					@Override 
					public int getDgmNodeKind()
					{
					    return this.dgmNodeKind;
					}
					
					@Override 
					public void setDgmNodeKind(int value)
					{
					    this.dgmNodeKind = value;
					}
					
					
					@Override
					public int getFilled()
					{
					    return this.filled;
					}
					

					@Override
					public void setFilled(int value)
					{
					    // The value is a BoolFormat code. 0 leaves the filled attribute out.
					    this.filled = value;
					}
					
					
					@Override 
					public String getFillColor()
					{
					    return this.fillColor;
					}
					
					@Override public void setFillColor(String value)
					{
					    this.fillColor = value;
					}
					
					
					@Override
					public int getStroked()
					{
					    return this.stroked;
					}
					

					@Override
					public void setStroked(int value)
					{
					    // The value is a BoolFormat code. 0 leaves the stroked attribute out.
					    this.stroked = value;
					}
					
					
					@Override 
					public String getStrokeColor()
					{
					    return this.strokeColor;
					}
					
					@Override public void setStrokeColor(String value)
					{
					    this.strokeColor = value;
					}
					
					
					@Override 
					public String getStrokeWeight()
					{
					    return this.strokeWeight;
					}
					
					@Override public void setStrokeWeight(String value)
					{
					    // Kept as a string; no unit conversion is done.
					    this.strokeWeight = value;
					}
					
					
					@Override 
					public float getSpt()
					{
					    return this.spt;
					}
					
					@Override 
					public void setSpt(float value)
					{
					    // Passing Float.NaN restores the unset state, so o:spt is omitted.
					    this.spt = value;
					}
					

					@Override
					public void setConnectorType(int value)
					{
					    // A ConnectorFormat code. 0 omits o:connectortype.
					    this.connectorType = value;
					}
					

					@Override
					public void setPreferRelative(int value)
					{
					    // A BoolFlagConverter code. 0 omits o:preferrelative.
					    this.preferRelative = value;
					}
					

					    @Override
					    public String getType() { return this.type; }
					



					@Override
					public void setType(String value)
					{
					    this.type = value;
					}
					
					    @Override
					    public String getAdj() { return this.adj; }
					


					@Override
					public void setAdj(String value)
					{
					    this.adj = value;
					}
					

					    @Override
					    public String getPath() { return this.path; }
					



					@Override
					public void setPath(String value)
					{
					    // Changes only the path attribute string. Any VmlPath child in the list is
					    // left unchanged.
					    this.path = value;
					}

					    /**
					     * Returns the same list that writeElement iterates, so changes made
					     * through it change the output.
					     */
					    @Override
					    public ItemList<VmlChild> getChildren() { return this.children; }
					



}
