/*
 * Models one group element of a vector drawing: its attributes are kept as fields and its nested
 * elements as an ordered list of named children. The node-reader constructor fills both,
 * writeElement serializes them through a markup writer, and createChild adds empty children when a
 * tree is built in code. One static name table gives each attribute and child element name a fixed
 * index, and all three methods switch on those indices, so the table and the three switches must
 * change together. An int field of 0 and an hrPct of NaN mean "not set", and writeElement leaves
 * such values out.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * VML group shape element.
 */
public class GroupShape extends VmlElement
{
    /// <summary>
    /// Unique identifier of the element.
    /// </summary>
    private String id;
    
    /// <summary>
    /// CSS2 styling declarations.
    /// </summary>
    private String style;
    
    /// <summary>
    /// URL to relate this shape to another location via hyperlink
    /// </summary>
    private String href;
    
    /// <summary>
    /// Determines the target frame for hyperlink.
    /// </summary>
    private String target;
    
    /// <summary>
    /// The element class.
    /// </summary>
    private String className;
    
    /// <summary>
    /// Advisory title for the element.
    /// </summary>
    private String title;
    
    /// <summary>
    /// Alternate text that should be displayed.
    /// </summary>
    private String alt;
    
    /// <summary>
    /// Size of coordinate system to which shape is mapped (width,height).
    /// </summary>
    private String coordSize;
    
    /// <summary>
    /// Origin of coordinate system used to map shape.
    /// </summary>
    private String coordOrigin;
    
    /// <summary>
    /// Coordinates used for text wrapping around the shape.
    /// </summary>
    private String wrapCoords;
    
    /// <summary>
    /// Determines whether the shape is printed.
    /// </summary>
    private int print;
    
    /// <summary>
    /// Shape identifier.
    /// </summary>
    private String spid;
    
    /// <summary>
    /// Is shape a one-dimensional line?
    /// </summary>
    private int oned;
    
    /// <summary>
    /// Regroup identifier.
    /// </summary>
    private int regroupId;
    
    /// <summary>
    /// Double click notification flag.
    /// </summary>
    private int doubleClickNotify;
    
    /// <summary>
    /// Specifies whether the shape is treated as a button.
    /// </summary>
    private int button;
    
    /// <summary>
    /// Specifies if this shape should be user hidden
    /// </summary>
    private int userHidden;
    
    /// <summary>
    /// Specifies whether the shape is used as a bullet.
    /// </summary>
    private int bullet;
    
    /// <summary>
    /// Identifies a shape to be displayed as if it were a horizontal rule.
    /// </summary>
    private int hr;
    
    /// <summary>
    /// Identifies a shape to be directly converted to a standard horizontal rule.
    /// </summary>
    private int hrStd;
    
    /// <summary>
    /// Identifies a shape to be rendered without shading.
    /// </summary>
    private int hrNoShade;
    
    /// <summary>
    /// Identifies percentage of width to be used to render a horizontal rule.
    /// </summary>
    private float hrPct;
    
    /// <summary>
    /// Alignment of a horizontal rule.
    /// </summary>
    private int hrAlign;
    
    /// <summary>
    /// Specifies whether the shape may appear within table cells.
    /// </summary>
    private int allowInCell;
    
    /// <summary>
    /// Specifies whether the shape can overlap other framed objects.
    /// </summary>
    private int allowOverlap;
    
    /// <summary>
    /// Specifies whether the shape was drawn by the user.
    /// </summary>
    private int userDrawn;
    
    /// <summary>
    /// Color to apply to top edge of border.
    /// </summary>
    private String borderTopColor;
    
    /// <summary>
    /// Color to apply to left edge of border.
    /// </summary>
    private String borderLeftColor;
    
    /// <summary>
    /// Color to apply to bottom edge of border.
    /// </summary>
    private String borderBottomColor;
    
    /// <summary>
    /// Color to apply to right edge of border.
    /// </summary>
    private String borderRightColor;
    
    /// <summary>
    /// Diagram layout.
    /// </summary>
    private int dgmLayout;
    
    /// <summary>
    /// Diagram node kind.
    /// </summary>
    private int dgmNodeKind;
    
    /// <summary>
    /// Most recently used diagram layout.
    /// </summary>
    private int dgmLayoutMru;
    
    /// <summary>
    /// Print inset mode for text.
    /// </summary>
    private int insetMode;
    
    /// <summary>
    /// Specifies whether this shape is filled.
    /// </summary>
    private int filled;
    
    /// <summary>
    /// Fill color.
    /// </summary>
    private String fillColor;
    
    /// <summary>
    /// Specifies how this shape should be edited.
    /// </summary>
    private int editAs;
    
    /// <summary>
    /// Table properties of the shape.
    /// </summary>
    private String tableProperties;
    
    /// <summary>
    /// Table limits of the shape.
    /// </summary>
    private String tableLimits;
    
    /**
     * Named children in document order. The constructor reader loop and createChild only append to
     * it; neither removes or replaces entries, so repeated element names give repeated entries.
     * writeElement walks it front to back, so list order becomes output order. It is created in
     * initDefaults, so it is never null after construction.
     */
    private ItemList<VmlChild> children;

    /**
     * Maps every name this element understands to its position in the table. Positions 0 to 38 are
     * attributes and 39 to 74 are child elements. The numeric case labels in the constructor,
     * writeElement and createChild are these positions.
     */
    private static final AttributeNameTable attributeNames;

    /**
     * Runs once when the class loads, so every instance and every nested group shares the same
     * table.
     */
    static
    {
        // Order here is significant. Inserting or removing a name shifts the index of every later
        // name and silently breaks the case labels in all three switches. New names are safest
        // appended at the end with new case labels. For example, "path" sits at 39 only because
        // exactly 39 attribute names come before it.
        attributeNames = new AttributeNameTable(

            // attributes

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
            "filled",
            "fillcolor",
            "editas",
            "o:tableproperties",
            "o:tablelimits",

            // Elements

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
            "recolorinfo",
            "group",
            "shape",
            "shapetype",
            "arc",
            "curve",
            "image",
            "line",
            "oval",
            "polyline",
            "rect",
            "roundrect",
            "diagram");
   }

   /**
    * Builds the group from the reader's current element. Attributes are read first through the
    * matcher, then child nodes are read until the end tag whose name matches this element's name.
    * When it returns, the reader has consumed this element's children and reached its end tag, or
    * the end of input, so the caller can continue with the next node.
    */
   public GroupShape(XmlNodeReader reader)
   {
       // Must run before the matcher fills any fields. Run afterwards, it would reset parsed flags
       // to 0 and replace the children list.
       initDefaults();

       // The matcher is called once per attribute name and value. It stores a recognised value in
       // its field and returns true. Any name whose index is outside 0 to 38, including child
       // element names, reaches the final return false, and readChildren decides what happens to
       // it.
       readChildren(reader, new ChartElementBase.NameValueMatcher() {

	        @Override
	        public boolean matches(String name, String value) 
	        {
	            // Attribute names are looked up in the same table as element names. An attribute
	            // that happened to be called "fill" would therefore get index 42 and fall through
	            // to return false, because there is no case for it here.
	            switch (attributeNames.indexOf(name))
	            {
            	    case 0: // id
            	    	// String attributes are kept exactly as read, with no parsing or
            	    	// validation. writeElement writes them back unchanged when they are
            	    	// non-null.
            	    	id = value;
            	    	return true;
	            	    
            	    case 1: // style
            	    	style = value;
            	    	return true;

            	    case 2: // href
            	    	href = value;
            	    	return true;

            	    case 3: // target
            	    	target = value;
            	    	return true;

            	    case 4: // class
            	    	className = value;
            	    	return true;

            	    case 5: // title
            	    	title = value;
            	    	return true;

            	    case 6: // alt
            	    	alt = value;
            	    	return true;

            	    case 7: // coordsize
            	    	coordSize = value;
            	    	return true;

            	    case 8: // coordorigin
            	    	coordOrigin = value;
            	    	return true;

            	    case 9: // wrapcoords
            	    	wrapCoords = value;
            	    	return true;
	            	    	
                    case 10: // print
            	    	// print and filled go through BoolFormat, while the o:-prefixed flags use
            	    	// BoolFlagConverter. writeElement formats each field with the same
            	    	// converter that parsed it, so the two sides stay symmetric.
            	    	print = BoolFormat.parse(value);
            	    	return true;
            	    	
                    case 11: // o:spid
            	    	spid = value;
            	    	return true;

                    case 12: // o:oned
            	    	// If the converter returns 0 for a value, the field looks the same as an
            	    	// absent attribute, and writeElement will omit it.
            	    	oned = BoolFlagConverter.parse(value);
            	    	return true;
            	    	
                    case 13: // o:regroupid
            	    	// Numeric attributes such as o:regroupid and the o:dgm* values are parsed
            	    	// to int here and formatted back with XmlBooleanParser.formatInt. A parsed
            	    	// value of 0 is therefore dropped on output, just like a missing one.
            	    	regroupId = XmlBooleanParser.parseInt(value);
            	    	return true;
	            	    	
                    case 14: // o:doubleclicknotify
            	    	doubleClickNotify = BoolFlagConverter.parse(value);
            	    	return true;

                    case 15: // o:button
            	    	button = BoolFlagConverter.parse(value);
            	    	return true;

                    case 16: // o:userhidden
            	    	userHidden = BoolFlagConverter.parse(value);
            	    	return true;
	            	    	
                    case 17: // o:bullet
            	    	bullet = BoolFlagConverter.parse(value);
            	    	return true;

            	    case 18: // o:hr
            	    	hr = BoolFlagConverter.parse(value);
            	    	return true;

                    case 19: // o:hrstd
            	    	hrStd = BoolFlagConverter.parse(value);
            	    	return true;
            	    	
                    case 20: // o:hrnoshade
            	    	hrNoShade = BoolFlagConverter.parse(value);
            	    	return true;

                    case 21: // o:hrpct
            	    	// The double is narrowed to float, so digits beyond float precision are
            	    	// lost before the value is written back. A parsed 0 becomes 0.0f, not NaN,
            	    	// so unlike the int fields it is still written out.
            	    	hrPct = (float) ChartElementBase.parseDouble(value);
            	    	return true;

                    case 22: // o:hralign
            	    	// Alignment, inset mode and edit-as each have their own converter, and
            	    	// writeElement uses the matching format method. The int produced is stored
            	    	// as is.
            	    	hrAlign = AlignFormat.parse(value);
            	    	return true;

            	    case 23: // o:allowincell
            	    	allowInCell = BoolFlagConverter.parse(value);
            	    	return true;

                    case 24: // o:allowoverlap
            	    	allowOverlap = BoolFlagConverter.parse(value);
            	    	return true;

                    case 25: // o:userdrawn
            	    	userDrawn = BoolFlagConverter.parse(value);
            	    	return true;

                    case 26: // o:bordertopcolor
            	    	borderTopColor = value;
            	    	return true;

                    case 27: // o:borderleftcolor
            	    	borderLeftColor = value;
            	    	return true;
	            	    	
                    case 28: // o:borderbottomcolor
            	    	borderBottomColor = value;
            	    	return true;

                    case 29: // o:borderrightcolor
            	    	borderRightColor = value;
            	    	return true;
	            	    	
                    case 30: // o:dgmlayout
            	    	dgmLayout = XmlBooleanParser.parseInt(value);
            	    	return true;
	            	    	
                    case 31: // o:dgmnodekind
            	    	dgmNodeKind = XmlBooleanParser.parseInt(value);
            	    	return true;
	            	    	
                    case 32: // o:dgmlayoutmru
            	    	dgmLayoutMru = XmlBooleanParser.parseInt(value);
            	    	return true;

                    case 33: // o:insetmode
            	    	insetMode = InsetModeFormat.parse(value);
            	    	return true;

            	    case 34: // filled
            	    	filled = BoolFormat.parse(value);
            	    	return true;

            	    case 35: // fillcolor
            	    	fillColor = value;
            	    	return true;
	            	    	
                    case 36: // editas
            	    	editAs = EditAsFormat.parse(value);
            	    	return true;
	            	    	
                    case 37: // o:tableproperties
            	    	tableProperties = value;
            	    	return true;

                    case 38: // o:tablelimits
            	    	tableLimits = value;
            	    	return true;
        	    	            
	            }
	            
	            // Reached for every name without a case above: unknown attributes, element names,
	            // and any name the table does not hold.
	            return false;
	        }
        
        });
        
       // A self-closing element has no children and no end tag. Entering the loop would read past
       // the element into its siblings, so the group stays with the empty list from initDefaults.
       if (reader.isEmptyElement())
           return;

       // Saved before the loop because each read moves the reader, and this name is what the loop
       // compares end tags against.
       String endName = reader.getName();
       // Set when a child constructor or skip has already left the reader on the next unread node.
       // In that case the loop condition uses that node instead of calling read, which would lose
       // it. If the reader is at end of input, the condition still calls read, and that read ends
       // the loop when it returns false.
       boolean readNextNode = false;

       // <childNode>...</childNode>  |  <childNode/>

       while (((readNextNode && !reader.isEof()) || reader.read())
               && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), endName)))
       {
           // Cleared every iteration so that only the branch just taken decides whether the next
           // pass reads.
           readNextNode = false;
           // Only nodes of type 1 are dispatched. Every other node type, including end tags whose
           // name differs from endName, is passed over by the next read in the loop condition.
           if (reader.getNodeType() == 1)
           {
               // Every index outside 39 to 74 reaches default and is skipped with its subtree.
               // This includes attribute names and names missing from the table.
               switch (attributeNames.indexOf(reader.getName()))
               {
        		       // Each child constructor reads its own element from the current position.
        		       // The result is appended under the same literal name as the table entry,
        		       // and writeElement and createChild later match on that name again.
        		       case 39: // path
        		           VmlPath path = new VmlPath(reader);
        		           children.addItem(new VmlChild("path", path));
        		           break;


                       case 40: // formulas
                           VmlFormulas formulas = new VmlFormulas(reader);
                           children.addItem(new VmlChild("formulas", formulas));
                           break;

                       case 41: // handles
                           VmlHandles handles = new VmlHandles(reader);
                           children.addItem(new VmlChild("handles", handles));
                           break;

                       case 42: // fill
                           VmlFill fill = new VmlFill(reader);
                           children.addItem(new VmlChild("fill", fill));
                           break;

                       case 43: // stroke
                           VmlStroke stroke = new VmlStroke(reader);
                           children.addItem(new VmlChild("stroke", stroke));
                           break;

                       case 44: // shadow
                           VmlShadow shadow = new VmlShadow(reader);
                           children.addItem(new VmlChild("shadow", shadow));
                           break;

                       case 45: // textbox
                           VmlTextbox textbox = new VmlTextbox(reader);
                           children.addItem(new VmlChild("textbox", textbox));
                           // The textbox constructor leaves the reader on the node after its
                           // element, so that node must be examined without another read. The flag
                           // ensures it is not skipped.
                           readNextNode = true;
                           break;

                       case 46: // textpath
                           VmlTextPath textPath = new VmlTextPath(reader);
                           children.addItem(new VmlChild("textpath", textPath));
                           break;

                       case 47: // imagedata
                           VmlImageData imageData = new VmlImageData(reader);
                           children.addItem(new VmlChild("imagedata", imageData));
                           break;

                       case 48: // skew
                           VmlSkew skew = new VmlSkew(reader);
                           children.addItem(new VmlChild("skew", skew));
                           break;

                       case 49:     // extrusion
                           VmlExtrusion extrusion = new VmlExtrusion(reader);
                           children.addItem(new VmlChild("extrusion", extrusion));
                           break;

                       case 50:     // callout
                           VmlCallout callout = new VmlCallout(reader);
                           children.addItem(new VmlChild("callout", callout));
                           break;

                       case 51:     // lock
                           VmlLock lock = new VmlLock(reader);
                           children.addItem(new VmlChild("lock", lock));
                           break;

                       case 52:     // clippath
                           // The clippath child is held as a plain text value type, not a
                           // dedicated class. writeElement casts it back to the same type.
                           VmlTextValue clipPath = new VmlTextValue(reader);
                           children.addItem(new VmlChild("clippath", clipPath));
                           break;

                       case 53:     // signatureline
                           VmlSignatureLine signatureLine = new VmlSignatureLine(reader);
                           children.addItem(new VmlChild("signatureline", signatureLine));
                           break;
                           
                       case 54:     // wrap
                           VmlWrap wrap = new VmlWrap(reader);
                           children.addItem(new VmlChild("wrap", wrap));
                           break;

                       case 55:     // anchorlock
                           VmlAnchorLock anchorLock = new VmlAnchorLock(reader);
                           children.addItem(new VmlChild("anchorlock", anchorLock));
                           break;

                       case 56:     // bordertop
                           VmlBorder border = new VmlBorder(reader);
                           // All four border sides share VmlBorder and one local variable. Only
                           // the stored name tells them apart, and writeElement depends on that
                           // name for the side.
                           children.addItem(new VmlChild("bordertop", border));
                           break;

                       case 57:     // borderbottom
                           border = new VmlBorder(reader);
                           children.addItem(new VmlChild("borderbottom", border));
                           break;

                       case 58:     // borderleft
                           border = new VmlBorder(reader);
                           children.addItem(new VmlChild("borderleft", border));
                           break;

                       case 59:     // borderright
                           border = new VmlBorder(reader);
                           children.addItem(new VmlChild("borderright", border));
                           break;

                       case 60: // ClientData
                           VmlClientData clientData = new VmlClientData(reader);
                           children.addItem(new VmlChild("ClientData", clientData));
                           // Like textbox, the ClientData constructor stops on the following node,
                           // so the next pass must reuse it instead of reading again.
                           readNextNode = true;
                           break;
                       
                       case 61:     // textdata
                           VmlTextData textData = new VmlTextData(reader);
                           children.addItem(new VmlChild("textdata", textData));
                           break;

                       case 62:     // recolorinfo
                           VmlRecolorInfo recolorInfo = new VmlRecolorInfo(reader);
                           children.addItem(new VmlChild("recolorinfo", recolorInfo));
                           break;

                       case 63: // group
                           // Nested groups recurse into this constructor. The inner call consumes
                           // up to its own end tag, so the outer loop never mistakes the inner end
                           // tag for its own. Recursion depth equals the nesting depth of groups
                           // in the input.
                           GroupShape group = new GroupShape(reader);
                           children.addItem(new VmlChild("group", group));
                           break;

                       case 64: // shape
                           VmlShapeNode shape = new VmlShapeNode(reader);
                           children.addItem(new VmlChild("shape", shape));
                           break;
                       
                       case 65: // shapetype
                           VmlShapeType shapeType = new VmlShapeType(reader);
               		       children.addItem(new VmlChild("shapetype", shapeType));
               		       break;

                       case 66:     // arc
                           VmlArc arc = new VmlArc(reader);
                           children.addItem(new VmlChild("arc", arc));
                           break;
                           
                       case 67:     // curve
                           // curve is stored as the general VmlShape type. writeElement and
                           // createChild both use that same type for this name.
                           VmlShape curve = new VmlShape(reader);
                           children.addItem(new VmlChild("curve", curve));
                           break;
                           
                       case 68:     // image
                           VmlImage image = new VmlImage(reader);
                           children.addItem(new VmlChild("image", image));
                           break;
                           
                       case 69:     // line
                           VmlLine line = new VmlLine(reader);
                           children.addItem(new VmlChild("line", line));
                           break;
                           
                       case 70:     // oval
                           // oval uses VmlShapeElement, while rect and roundrect have dedicated
                           // types. The three methods must agree on the type per name, or the
                           // casts in writeElement fail.
                           VmlShapeElement oval = new VmlShapeElement(reader);
                           children.addItem(new VmlChild("oval", oval));
                           break;
                           
                       case 71:     // polyline
                           VmlPolyline polyline = new VmlPolyline(reader);
                           children.addItem(new VmlChild("polyline", polyline));
                           break;
                           
                       case 72:     // rect
                           VmlRect rect = new VmlRect(reader);
                           children.addItem(new VmlChild("rect", rect));
                           break;
                           
                       case 73:     // roundrect
                           VmlRoundRect roundRect = new VmlRoundRect(reader);
                           children.addItem(new VmlChild("roundrect", roundRect));
                           break;
                           
                       case 74:     // diagram
                           VmlDiagram diagram = new VmlDiagram(reader);
                           children.addItem(new VmlChild("diagram", diagram));
                           break;
                           
                       default:
                           // just skip all unknown elements
                           reader.skip();

                           // skip leaves the reader on the following node, so it is processed without another read
                           readNextNode = true;
                    		// The reader is already positioned after skip, which is why the flag
                    		// above is set rather than reading again.
                    		break;
               }
		   }			
       }
   }

    /**
     * Used by createChild for nested groups and by code that builds a tree directly. It gives a
     * group with no attributes set and an empty child list.
     */
    public GroupShape()
    {
        initDefaults();
    }

    /**
     * Puts the object into its "nothing set" state: int attributes at 0, hrPct at NaN and a fresh
     * empty child list. writeElement treats these values as absent.
     */
    private void initDefaults()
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
        // NaN, not 0, marks "unset" here, so a horizontal rule percentage of 0 can still be stored
        // and written. The check in writeElement relies on this sentinel.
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
        this.editAs = 0;

        // Always a new list, so groups never share children, even when many are created through
        // createChild.
        this.children = new ItemList<VmlChild>();
	}
   
    /**
     * Writes this group as a complete element. The order is: start tag, missing namespace
     * declarations, set attributes in table order, each child in list order, then the end tag.
     * Output attribute order is fixed by this method, not by the order in the source.
     */
    @Override
    public void writeElement(String ns, MarkupWriter writer, String elemName)
    {
        // The start tag always uses prefix v with the vml namespace URI and the given elemName.
        // Nested groups pass "group" here through child.getName().
        writer.writeStartElement("v", elemName, "urn:schemas-microsoft-com:vml");

        // namespace definition if required
        if(writer.lookupPrefix("urn:schemas-microsoft-com:office:office") == null)
            writer.writeAttributeString("xmlns", "o", null, "urn:schemas-microsoft-com:office:office");
        // Each prefix is declared only if the writer cannot yet resolve its URI. A nested group
        // inside a scope that already declares them adds none, while an outermost group adds every
        // missing one. These are the prefixes later handed to child writers (o, wvml, x, ppt), so
        // each child prefix has a declaration in scope.
        if(writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeAttributeString("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        if(writer.lookupPrefix("urn:schemas-microsoft-com:office:word") == null)
            writer.writeAttributeString("xmlns", "wvml", null, "urn:schemas-microsoft-com:office:word");
        if(writer.lookupPrefix("urn:schemas-microsoft-com:office:excel") == null)
            writer.writeAttributeString("xmlns", "x", null, "urn:schemas-microsoft-com:office:excel");
        if(writer.lookupPrefix("urn:schemas-microsoft-com:office:powerpoint") == null)
            writer.writeAttributeString("xmlns", "ppt", null, "urn:schemas-microsoft-com:office:powerpoint");
        if(writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
            writer.writeAttributeString("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");

        // String attributes are written only when non-null. An empty string counts as set and is
        // written as an empty attribute.
        if(id != null)
            writer.writeAttribute("id", id);

        if(style != null)
            writer.writeAttribute("style", style);
            
        if(href != null)
            writer.writeAttribute("href", href);
            
        if(target != null)
            writer.writeAttribute("target", target);
            
        if(className != null)
            writer.writeAttribute("class", className);
            
        if(title != null)
            writer.writeAttribute("title", title);
            
        if(alt != null)
            writer.writeAttribute("alt", alt);
            
        if(coordSize != null)
            writer.writeAttribute("coordsize", coordSize);
            
        if(coordOrigin != null)
            writer.writeAttribute("coordorigin", coordOrigin);
            
        if(wrapCoords != null)
            writer.writeAttribute("wrapcoords", wrapCoords);

        // Int attributes are written only when non-zero, using the converter that parsed them. An
        // explicit value that parsed to 0 therefore disappears on a read-write round trip.
        if (print != 0)
            writer.writeAttribute("print", BoolFormat.format(print));
            
        if(spid != null)
            writer.writeAttribute("o:spid", spid);

        if (oned != 0)
            writer.writeAttribute("o:oned", BoolFlagConverter.format(oned));
       	
        if (regroupId != 0)
            writer.writeAttribute("o:regroupid", XmlBooleanParser.formatInt(regroupId));

        if (doubleClickNotify != 0)
            writer.writeAttribute("o:doubleclicknotify", BoolFlagConverter.format(doubleClickNotify));

        if (button != 0)
            writer.writeAttribute("o:button", BoolFlagConverter.format(button));
            
        if (userHidden != 0)
            writer.writeAttribute("o:userhidden", BoolFlagConverter.format(userHidden));
            
        if (bullet != 0)
            writer.writeAttribute("o:bullet", BoolFlagConverter.format(bullet));

        if (hr != 0)
            writer.writeAttribute("o:hr", BoolFlagConverter.format(hr));

        if (hrStd != 0)
            writer.writeAttribute("o:hrstd", BoolFlagConverter.format(hrStd));
            
        if (hrNoShade != 0)
            writer.writeAttribute("o:hrnoshade", BoolFlagConverter.format(hrNoShade));
            
        // Written whenever hrPct is a number, including 0.0. For example, a group read with
        // o:hrpct="0" keeps 0.0f and writes it back, while a group created by the default
        // constructor keeps NaN and omits it.
        if (!FloatChecks.isNaN(hrPct))
            writer.writeAttribute("o:hrpct", XmlBooleanParser.formatFloat(hrPct));
            
        if (hrAlign != 0)
            writer.writeAttribute("o:hralign", AlignFormat.format(hrAlign));

        if (allowInCell != 0)
            writer.writeAttribute("o:allowincell", BoolFlagConverter.format(allowInCell));

        if (allowOverlap != 0)
            writer.writeAttribute("o:allowoverlap", BoolFlagConverter.format(allowOverlap));

        if (userDrawn != 0)
            writer.writeAttribute("o:userdrawn", BoolFlagConverter.format(userDrawn));
            
        if(borderTopColor != null)
            writer.writeAttribute("o:bordertopcolor", borderTopColor);

        if(borderLeftColor != null)
            writer.writeAttribute("o:borderleftcolor", borderLeftColor);
            
        if(borderBottomColor != null)
            writer.writeAttribute("o:borderbottomcolor", borderBottomColor);

        if(borderRightColor != null)
            writer.writeAttribute("o:borderrightcolor", borderRightColor);
            
        if (dgmLayout != 0)
            writer.writeAttribute("o:dgmlayout", XmlBooleanParser.formatInt(dgmLayout));
            
        if (dgmNodeKind != 0)
            writer.writeAttribute("o:dgmnodekind", XmlBooleanParser.formatInt(dgmNodeKind));
            
        if (dgmLayoutMru != 0)
            writer.writeAttribute("o:dgmlayoutmru", XmlBooleanParser.formatInt(dgmLayoutMru));
            
        if (insetMode != 0)
            writer.writeAttribute("o:insetmode", InsetModeFormat.format(insetMode));
            
        if (filled != 0)
            writer.writeAttribute("filled", BoolFormat.format(filled));
            
        if(fillColor != null)
            writer.writeAttribute("fillcolor", fillColor);

        if (editAs != 0)
            writer.writeAttribute("editas", EditAsFormat.format(editAs));

        if(tableProperties != null)
            writer.writeAttribute("o:tableproperties", tableProperties);
            
        if(tableLimits != null)
            writer.writeAttribute("o:tablelimits", tableLimits);
            
        // write children elements
        Iterator iterator = children.getIterator();
        // The try ensures a disposable iterator is released even if a child write throws.
        try
        {
            while (iterator.hasNext())
            {
                VmlChild child = (VmlChild) iterator.next();
	            // The child's stored name selects both the cast and the prefix. A child whose name
	            // maps outside 39 to 74 matches no case and writes nothing. That can only happen
	            // with entries added directly through the list returned by getChildren.
	            switch (attributeNames.indexOf(child.getName()))
	            {
           			 // Core drawing children get prefix v, and the name written is the one stored
           			 // in the child.
           			 case 39: // path
           				 ((VmlPath) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 40: // formulas
           				 ((VmlFormulas) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 41: // handles
           				 ((VmlHandles) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 42: // fill
           				 ((VmlFill) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 43: // stroke
           				 ((VmlStroke) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 44: // shadow
           				 ((VmlShadow) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 45: // textbox
           				 ((VmlTextbox) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 46: // textpath
           				 ((VmlTextPath) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 47: // imagedata
           				 ((VmlImageData) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 // skew, extrusion, callout, lock, clippath and signatureline are written with
           			 // prefix o instead of v.
           			 case 48: // skew
           				 ((VmlSkew) child.getValue()).writeElement("o", writer, child.getName());
           				 break;

           			 case 49: // extrusion
           				 ((VmlExtrusion) child.getValue()).writeElement("o", writer, child.getName());
           				 break;

           			 case 50: // callout
           				 ((VmlCallout) child.getValue()).writeElement("o", writer, child.getName());
           				 break;

           			 case 51: // lock
           				 ((VmlLock) child.getValue()).writeElement("o", writer, child.getName());
           				 break;

           			 case 52: // clippath
           				 ((VmlTextValue) child.getValue()).writeElement("o", writer, child.getName());
           				 break;

           			 case 53: // signatureline
           				 ((VmlSignatureLine) child.getValue()).writeElement("o", writer, child.getName());
           				 break;
           				 
           			 // wrap, anchorlock and the four border sides are written under prefix wvml,
           			 // declared above when missing.
           			 case 54: // wrap
           				 ((VmlWrap) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 case 55: // anchorlock
           				 ((VmlAnchorLock) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 // One VmlBorder type serves all four sides. The side written comes only from
           			 // child.getName().
           			 case 56: // bordertop
           				 ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 case 57: // borderbottom
           				 ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 case 58: // borderleft
           				 ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 case 59: // borderright
           				 ((VmlBorder) child.getValue()).writeElement("wvml", writer, child.getName());
           				 break;

           			 // ClientData alone uses prefix x.
           			 case 60: // ClientData
           				 ((VmlClientData) child.getValue()).writeElement("x", writer, child.getName());
           				 break;
           				 
           			 // textdata and recolorinfo use prefix ppt.
           			 case 61: // textdata
           				 ((VmlTextData) child.getValue()).writeElement("ppt", writer, child.getName());
           				 break;

           			 case 62: // recolorinfo
           				 ((VmlRecolorInfo) child.getValue()).writeElement("ppt", writer, child.getName());
           				 break;

           			 // Writes a nested group recursively. Its own namespace checks see the
           			 // declarations already made by this element, so it usually adds none.
           			 case 63: // group
           				 ((GroupShape) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 64: // shape
           				 ((VmlShapeNode) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           			             
           			 case 65: // shapetype
           				 ((VmlShapeType) child.getValue()).writeElement("v", writer, child.getName());
           				 break;

           			 case 66: // arc
           				 ((VmlArc) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 67: // curve
           				 ((VmlShape) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 68: // image
           				 ((VmlImage) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 69: // line
           				 ((VmlLine) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 70: // oval
           				 ((VmlShapeElement) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 71: // polyline
           				 ((VmlPolyline) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 72: // rect
           				 ((VmlRect) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 case 73: // roundrect
           				 ((VmlRoundRect) child.getValue()).writeElement("v", writer, child.getName());
           				 break;
           				 
           			 // diagram is written with prefix o, unlike the other shape children that
           			 // follow group.
           			 case 74: // diagram
           				 ((VmlDiagram) child.getValue()).writeElement("o", writer, child.getName());
           				 break;
	            }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable. Any other iterator is
            // left alone.
            if (TypeConverter.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Closed after the loop so that every child is nested inside this element.
        writer.writeEndElement();
    }

	/**
	 * Creates an empty child of the named kind, appends it to the end of children and returns it
	 * so the caller can fill it in. For example, createChild("fill") appends VmlChild("fill", new
	 * VmlFill()) and returns it. A second call with the same name appends another child; none is
	 * replaced.
	 */
	@Override
    public VmlChild createChild(String name)
    {
		VmlChild newChild;

        // Only names at indices 39 to 74 produce a child. Attribute names and unknown names reach
        // default.
        switch (attributeNames.indexOf(name))
        {
         			 case 39: // path
        	     		newChild = new VmlChild("path", new VmlPath());
        	     		break;

        	     	case 40: // formulas
        	     		newChild = new VmlChild("formulas", new VmlFormulas());
        	     		break;

        	     	case 41: // handles
        	     		newChild = new VmlChild("handles", new VmlHandles());
        	     		break;

        	     	case 42: // fill
        	     		newChild = new VmlChild("fill", new VmlFill());
        	     		break;

        	     	case 43: // stroke
        	     		newChild = new VmlChild("stroke", new VmlStroke());
        	     		break;

        	     	case 44: // shadow
        	     		newChild = new VmlChild("shadow", new VmlShadow());
        	     		break;

        	     	case 45: // textbox
        	     		newChild = new VmlChild("textbox", new VmlTextbox());
        	     		break;

        	     	case 46: // textpath
        	     		newChild = new VmlChild("textpath", new VmlTextPath());
        	     		break;

        	     	case 47: // imagedata
        	     		newChild = new VmlChild("imagedata", new VmlImageData());
        	     		break;

        	     	case 48: // skew
        	     		newChild = new VmlChild("skew", new VmlSkew());
        	     		break;

        	     	case 49: // extrusion
        	     		newChild = new VmlChild("extrusion", new VmlExtrusion());
        	     		break;

        	     	case 50: // callout
        	     		newChild = new VmlChild("callout", new VmlCallout());
        	     		break;

        	     	case 51: // lock
        	     		newChild = new VmlChild("lock", new VmlLock());
        	     		break;

        	     	case 52: // clippath
        	     		newChild = new VmlChild("clippath", new VmlTextValue());
        	     		break;

        	     	case 53: // signatureline
        	     		newChild = new VmlChild("signatureline", new VmlSignatureLine());
        	     		break;
        	     		
        	     	case 54: // wrap
        	     		newChild = new VmlChild("wrap", new VmlWrap());
        	     		break;

        	     	case 55: // anchorlock
        	     		newChild = new VmlChild("anchorlock", new VmlAnchorLock());
        	     		break;

        	     	case 56: // bordertop
        	     		// Each border side gets its own new VmlBorder, so the four sides never
        	     		// share one object.
        	     		newChild = new VmlChild("bordertop", new VmlBorder());
        	     		break;

        	     	case 57: // borderbottom
        	     		newChild = new VmlChild("borderbottom", new VmlBorder());
        	     		break;

        	     	case 58: // borderleft
        	     		newChild = new VmlChild("borderleft", new VmlBorder());
        	     		break;

        	     	case 59: // borderright
        	     		newChild = new VmlChild("borderright", new VmlBorder());
        	     		break;

        	     	case 60: // ClientData
        	     		newChild = new VmlChild("ClientData", new VmlClientData());
        	     		break;
        	     		
        	     	case 61: // textdata
        	     		newChild = new VmlChild("textdata", new VmlTextData());
        	     		break;

        	     	case 62: // recolorinfo
        	     		newChild = new VmlChild("recolorinfo", new VmlRecolorInfo());
        	     		break;

        	     	case 63: // group
        	     		// A nested group starts from the default constructor, so it has no
        	     		// attributes and an empty child list of its own.
        	     		newChild = new VmlChild("group", new GroupShape());
        	     		break;

        	     	case 64: // shape
        	     		newChild = new VmlChild("shape", new VmlShapeNode());
        	     		break;
        	     		
        	     	case 65: // shapetype
        	     		newChild = new VmlChild("shapetype", new VmlShapeType());
        	     		break;

        	     	case 66: // arc
        	     		newChild = new VmlChild("arc", new VmlArc());
        	     		break;
        	     		
        	     	case 67: // curve
        	     		newChild = new VmlChild("curve", new VmlShape());
        	     		break;
        	     		
        	     	case 68: // image
        	     		newChild = new VmlChild("image", new VmlImage());
        	     		break;
        	     		
        	     	case 69: // line
        	     		newChild = new VmlChild("line", new VmlLine());
        	     		break;
        	     		
        	     	case 70: // oval
        	     		newChild = new VmlChild("oval", new VmlShapeElement());
        	     		break;
        	     		
        	     	case 71: // polyline
        	     		newChild = new VmlChild("polyline", new VmlPolyline());
        	     		break;
        	     		
        	     	case 72: // rect
        	     		newChild = new VmlChild("rect", new VmlRect());
        	     		break;
        	     		
        	     	case 73: // roundrect
        	     		newChild = new VmlChild("roundrect", new VmlRoundRect());
        	     		break;
        	     		
        	     	case 74: // diagram
        	     		newChild = new VmlChild("diagram", new VmlDiagram());
        	     		break;
           
            default:
            	// Thrown for any name outside the element range, with the name in the message. No
            	// child is added in that case, because the append below is never reached.
            	throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        // Appended last, so a child created here is written after all existing children.
        this.children.addItem(newChild);

        return newChild;
    }

	/**
	 * The accessors read and write the same fields the constructor fills and writeElement emits. A
	 * value set here shows up in the next write unless it is null, or 0 for int fields.
	 */
	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String value)
	{
		id = value;
	}

	@Override
	public String getStyle()
	{
		return style;
	}

	@Override
	public void setStyle(String value)
	{
		// The style text is stored as given, with no check. writeElement emits it as the style
		// attribute when it is non-null.
		style = value;
	}

	@Override
	public String getCoordSize()
	{
		return coordSize;
	}

	public void setCoordSize(String value)
	{
		// Setting null removes coordsize from the output, because writeElement skips null strings.
		coordSize = value;
	}

	@Override
	public String getCoordOrigin()
	{
		return coordOrigin;
	}

	public void setCoordOrigin(String value)
	{
		coordOrigin = value;
	}

	public String getSpid()
	{
		return spid;
	}

	@Override
	public void setSpid(String value)
	{
		// Setting null removes o:spid from the output.
		spid = value;
	}

	@Override
	public int getDgmLayout()
	{
		return dgmLayout;
	}

	@Override
	public void setDgmLayout(int value)
	{
		// Setting 0 removes o:dgmlayout from the output, because 0 is the "unset" value.
		dgmLayout = value;
	}

	@Override
	public int getDgmNodeKind()
	{
		return dgmNodeKind;
	}

	@Override
	public void setDgmNodeKind(int value)
	{
		dgmNodeKind = value;
	}

	@Override
	public int getFilled()
	{
		return filled;
	}

	@Override
	public void setFilled(int value)
	{
		// Holds the int from BoolFormat, and writeElement formats it back the same way. Setting 0
		// drops the filled attribute.
		filled = value;
	}

	@Override
	public String getFillColor()
	{
		return fillColor;
	}

	@Override
	public void setFillColor(String value)
	{
		fillColor = value;
	}

	@Override
	public int getEditAs()
	{
		return editAs;
	}

	@Override
	public void setEditAs(int value)
	{
		// Setting 0 omits editas. Any other value is passed to EditAsFormat.format on write.
		editAs = value;
	}

	@Override
	public ItemList<VmlChild> getChildren()
	{
		// Returns the live list, not a copy. Items a caller adds or removes change what
		// writeElement emits, and items whose name is outside the element range are silently left
		// out.
		return children;
	}
}
