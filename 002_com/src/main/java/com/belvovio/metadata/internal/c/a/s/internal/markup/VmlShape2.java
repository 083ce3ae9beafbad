/*
 * Models a VML element with stroke, fill image and arrow attributes plus five positional child
 * elements. The reading constructor sets defaults, copies 29 attributes into fields and converts
 * the enumerated ones through their Format classes. It then reads left, top, right, bottom and
 * column children as VmlPositionElement objects. write emits each attribute only when it differs
 * from its reset value (null for strings, -1 or 0 for codes), declares the relationships namespace
 * for r:id when needed, and then writes the children under the o prefix. Only some fields have
 * accessors; the others can be set only by the reading constructor.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class VmlShape2 extends ChartElementBase {
    
    private String shapeId;
    /**
     * Integer code from BoolFormat; 0 is its reset value and is never written. imageAlignShape and
     * insetPen use the same format and the same rule.
     */
    private int visible;
    private String strokeWeight;
    private String strokeColor;
    private String strokeOpacity;
    /**
     * Byte code from LineStyleFormat, where -1 is the reset value that write skips; joinStyle and
     * endCap below use -1 in the same way.
     */
    private byte lineStyle;
    private String miterLimit;
    private byte joinStyle;
    private byte endCap;
    private String dashStyle;
    /**
     * FillTypeFormat code; like the other int codes, 0 is the reset value and is omitted on write.
     */
    private int fillType;
    private String imageSrc;
    private int imageAspect;
    private String imageSize;
    private int imageAlignShape;
    private String secondaryColor;
    /**
     * The start and end arrows share ArrowTypeFormat, ArrowWidthFormat and ArrowLengthFormat for
     * type, width and length, and each of the six codes is omitted when it is 0.
     */
    private int startArrow;
    private int startArrowWidth;
    private int startArrowLength;
    private int endArrow;
    private int endArrowWidth;
    private int endArrowLength;
    private String href;
    private String altHref;
    private String title;
    /**
     * Parsed with BoolFlagConverter rather than BoolFormat, and formatted back with the same
     * converter.
     */
    private int forceDash;
    /**
     * Value of r:id; writing it may also add an xmlns:r declaration to this element.
     */
    private String relationshipId;
    private int insetPen;
    private String oleRelId;
    /**
     * Position children, filled only when the matching element is read; null ones are not written.
     */
    private VmlPositionElement left;
    private VmlPositionElement top;
    private VmlPositionElement right;
    private VmlPositionElement bottom;
    private VmlPositionElement column;
    /**
     * Entries 0 to 28 are the attribute names matched in the attribute switch, and entries 29 to
     * 33 are the child local names matched in the child switch, so both switches depend on this
     * order. Attribute entries keep prefixes such as o: and r:, and child entries have none.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("id", "on", "weight", "color", "opacity", "linestyle", "miterlimit", "joinstyle", "endcap", "dashstyle", "filltype", "src", "imageaspect", "imagesize", "imagealignshape", "color2", "startarrow", "startarrowwidth", "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "o:href", "o:althref", "o:title", "o:forcedash", "r:id", "insetpen", "o:relid", "left", "top", "right", "bottom", "column");
    
    public VmlShape2(final XmlNodeReader reader) {
        // Defaults are applied before parsing so that absent attributes keep them and present ones
        // overwrite them.
        this.resetDefaults();
        this.readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (VmlShape2.attributeNames.indexOf(name)) {
                    case 0: {
                        VmlShape2.this.shapeId = value;
                        return true;
                    }
                    case 1: {
                        // Enumerated attributes are converted to codes here by their Format
                        // classes and converted back by the matching format call in write;
                        // plain-text attributes are stored unchanged.
                        VmlShape2.this.visible = BoolFormat.parse(value);
                        return true;
                    }
                    case 2: {
                        VmlShape2.this.strokeWeight = value;
                        return true;
                    }
                    case 3: {
                        VmlShape2.this.strokeColor = value;
                        return true;
                    }
                    case 4: {
                        VmlShape2.this.strokeOpacity = value;
                        return true;
                    }
                    case 5: {
                        VmlShape2.this.lineStyle = LineStyleFormat.parse(value);
                        return true;
                    }
                    case 6: {
                        VmlShape2.this.miterLimit = value;
                        return true;
                    }
                    case 7: {
                        VmlShape2.this.joinStyle = JoinStyleFormat.parse(value);
                        return true;
                    }
                    case 8: {
                        VmlShape2.this.endCap = EndCapFormat.parse(value);
                        return true;
                    }
                    case 9: {
                        VmlShape2.this.dashStyle = value;
                        return true;
                    }
                    case 10: {
                        VmlShape2.this.fillType = FillTypeFormat.parse(value);
                        return true;
                    }
                    case 11: {
                        VmlShape2.this.imageSrc = value;
                        return true;
                    }
                    case 12: {
                        VmlShape2.this.imageAspect = ImageAspectFormat.parse(value);
                        return true;
                    }
                    case 13: {
                        VmlShape2.this.imageSize = value;
                        return true;
                    }
                    case 14: {
                        VmlShape2.this.imageAlignShape = BoolFormat.parse(value);
                        return true;
                    }
                    case 15: {
                        VmlShape2.this.secondaryColor = value;
                        return true;
                    }
                    case 16: {
                        VmlShape2.this.startArrow = ArrowTypeFormat.parse(value);
                        return true;
                    }
                    case 17: {
                        VmlShape2.this.startArrowWidth = ArrowWidthFormat.parse(value);
                        return true;
                    }
                    case 18: {
                        VmlShape2.this.startArrowLength = ArrowLengthFormat.parse(value);
                        return true;
                    }
                    case 19: {
                        VmlShape2.this.endArrow = ArrowTypeFormat.parse(value);
                        return true;
                    }
                    case 20: {
                        VmlShape2.this.endArrowWidth = ArrowWidthFormat.parse(value);
                        return true;
                    }
                    case 21: {
                        VmlShape2.this.endArrowLength = ArrowLengthFormat.parse(value);
                        return true;
                    }
                    case 22: {
                        VmlShape2.this.href = value;
                        return true;
                    }
                    case 23: {
                        VmlShape2.this.altHref = value;
                        return true;
                    }
                    case 24: {
                        VmlShape2.this.title = value;
                        return true;
                    }
                    case 25: {
                        VmlShape2.this.forceDash = BoolFlagConverter.parse(value);
                        return true;
                    }
                    case 26: {
                        VmlShape2.this.relationshipId = value;
                        return true;
                    }
                    case 27: {
                        VmlShape2.this.insetPen = BoolFormat.parse(value);
                        return true;
                    }
                    case 28: {
                        VmlShape2.this.oleRelId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Children are read only after every attribute has been matched, so the attribute fields
        // are already set when the position elements are built.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlNodeReader element) {
                // The switch reads the constructor reader's local name and builds each
                // VmlPositionElement from that reader. A repeated child replaces the earlier one,
                // and an unlisted name returns false without storing anything.
                switch (VmlShape2.attributeNames.indexOf(reader.getLocalName())) {
                    case 29: {
                        VmlShape2.this.left = new VmlPositionElement(reader);
                        break;
                    }
                    case 30: {
                        VmlShape2.this.top = new VmlPositionElement(reader);
                        break;
                    }
                    case 31: {
                        VmlShape2.this.right = new VmlPositionElement(reader);
                        break;
                    }
                    case 32: {
                        VmlShape2.this.bottom = new VmlPositionElement(reader);
                        break;
                    }
                    case 33: {
                        VmlShape2.this.column = new VmlPositionElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public VmlShape2() {
        this.resetDefaults();
    }
    
    /**
     * Sets only the code fields: line, join and end cap styles to -1 and every other code to 0,
     * while string fields and children stay null. Each of these is the value write treats as
     * absent, so a shape built with the no-argument constructor writes an element with no
     * attributes and no children.
     */
    private void resetDefaults() {
        this.visible = 0;
        this.lineStyle = -1;
        this.joinStyle = -1;
        this.endCap = -1;
        this.fillType = 0;
        this.imageAspect = 0;
        this.imageAlignShape = 0;
        this.startArrow = 0;
        this.startArrowWidth = 0;
        this.startArrowLength = 0;
        this.endArrow = 0;
        this.endArrowWidth = 0;
        this.endArrowLength = 0;
        this.forceDash = 0;
        this.insetPen = 0;
    }
    
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        // All attributes are written in the table's order before the first child element is
        // started.
        writer.writeStartElement(prefix, localName, null);
        if (this.shapeId != null) {
            writer.writeAttribute("id", this.shapeId);
        }
        if (this.visible != 0) {
            writer.writeAttribute("on", BoolFormat.format(this.visible));
        }
        if (this.strokeWeight != null) {
            writer.writeAttribute("weight", this.strokeWeight);
        }
        if (this.strokeColor != null) {
            writer.writeAttribute("color", this.strokeColor);
        }
        if (this.strokeOpacity != null) {
            writer.writeAttribute("opacity", this.strokeOpacity);
        }
        // Example: a shape parsed without linestyle keeps -1 from resetDefaults, so no linestyle
        // attribute is emitted; a parsed code is turned back into text by LineStyleFormat.format.
        if (this.lineStyle != -1) {
            writer.writeAttribute("linestyle", LineStyleFormat.format(this.lineStyle));
        }
        if (this.miterLimit != null) {
            writer.writeAttribute("miterlimit", this.miterLimit);
        }
        if (this.joinStyle != -1) {
            writer.writeAttribute("joinstyle", JoinStyleFormat.format(this.joinStyle));
        }
        if (this.endCap != -1) {
            writer.writeAttribute("endcap", EndCapFormat.format(this.endCap));
        }
        if (this.dashStyle != null) {
            writer.writeAttribute("dashstyle", this.dashStyle);
        }
        if (this.fillType != 0) {
            writer.writeAttribute("filltype", FillTypeFormat.format(this.fillType));
        }
        if (this.imageSrc != null) {
            writer.writeAttribute("src", this.imageSrc);
        }
        if (this.imageAspect != 0) {
            writer.writeAttribute("imageaspect", ImageAspectFormat.format(this.imageAspect));
        }
        if (this.imageSize != null) {
            writer.writeAttribute("imagesize", this.imageSize);
        }
        if (this.imageAlignShape != 0) {
            writer.writeAttribute("imagealignshape", BoolFormat.format(this.imageAlignShape));
        }
        if (this.secondaryColor != null) {
            writer.writeAttribute("color2", this.secondaryColor);
        }
        if (this.startArrow != 0) {
            writer.writeAttribute("startarrow", ArrowTypeFormat.format(this.startArrow));
        }
        if (this.startArrowWidth != 0) {
            writer.writeAttribute("startarrowwidth", ArrowWidthFormat.format(this.startArrowWidth));
        }
        if (this.startArrowLength != 0) {
            writer.writeAttribute("startarrowlength", ArrowLengthFormat.format(this.startArrowLength));
        }
        if (this.endArrow != 0) {
            writer.writeAttribute("endarrow", ArrowTypeFormat.format(this.endArrow));
        }
        if (this.endArrowWidth != 0) {
            writer.writeAttribute("endarrowwidth", ArrowWidthFormat.format(this.endArrowWidth));
        }
        if (this.endArrowLength != 0) {
            writer.writeAttribute("endarrowlength", ArrowLengthFormat.format(this.endArrowLength));
        }
        if (this.href != null) {
            writer.writeAttribute("o:href", this.href);
        }
        if (this.altHref != null) {
            writer.writeAttribute("o:althref", this.altHref);
        }
        if (this.title != null) {
            writer.writeAttribute("o:title", this.title);
        }
        if (this.forceDash != 0) {
            writer.writeAttribute("o:forcedash", BoolFlagConverter.format(this.forceDash));
        }
        // The namespace check runs only when relationshipId is set, and any xmlns:r declaration is
        // written ahead of r:id on the same element.
        if (this.relationshipId != null) {
            // declare the relationships namespace if it is not yet in scope
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeNamespacedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.writeAttribute("r:id", this.relationshipId);
        }
        if (this.insetPen != 0) {
            writer.writeAttribute("insetpen", BoolFormat.format(this.insetPen));
        }
        if (this.oleRelId != null) {
            writer.writeAttribute("o:relid", this.oleRelId);
        }
        // Children follow in the fixed order left, top, right, bottom, column, each under the o
        // prefix whatever prefix this element was given.
        if (this.left != null) {
            this.left.write("o", writer, "left");
        }
        if (this.top != null) {
            this.top.write("o", writer, "top");
        }
        if (this.right != null) {
            this.right.write("o", writer, "right");
        }
        if (this.bottom != null) {
            this.bottom.write("o", writer, "bottom");
        }
        if (this.column != null) {
            this.column.write("o", writer, "column");
        }
        writer.writeEndElement();
    }
    
    /**
     * Returns the BoolFormat code for the on attribute; 0 is also what an absent attribute leaves.
     */
    public final int getVisible() {
        return this.visible;
    }
    
    public final void setVisible(final int value) {
        this.visible = value;
    }
    
    public final String getStrokeWeight() {
        return this.strokeWeight;
    }
    
    public final void setStrokeWeight(final String value) {
        this.strokeWeight = value;
    }
    
    public final String getStrokeColor() {
        return this.strokeColor;
    }
    
    public final void setStrokeColor(final String value) {
        this.strokeColor = value;
    }
    
    /**
     * There is no setter, so strokeOpacity can come only from a parsed opacity attribute.
     */
    public final String getStrokeOpacity() {
        return this.strokeOpacity;
    }
    
    public final byte getLineStyle() {
        return this.lineStyle;
    }
    
    /**
     * Setting -1 removes linestyle from later output; the same holds for setJoinStyle and
     * setEndCap.
     */
    public final void setLineStyle(final byte value) {
        this.lineStyle = value;
    }
    
    public final String getMiterLimit() {
        return this.miterLimit;
    }
    
    public final void setMiterLimit(final String value) {
        this.miterLimit = value;
    }
    
    public final byte getJoinStyle() {
        return this.joinStyle;
    }
    
    public final void setJoinStyle(final byte value) {
        this.joinStyle = value;
    }
    
    public final byte getEndCap() {
        return this.endCap;
    }
    
    public final void setEndCap(final byte value) {
        this.endCap = value;
    }
    
    public final String getDashStyle() {
        return this.dashStyle;
    }
    
    /**
     * Setting null drops dashstyle from output; the other string setters behave the same way for
     * their attributes.
     */
    public final void setDashStyle(final String value) {
        this.dashStyle = value;
    }
    
    public final int getFillType() {
        return this.fillType;
    }
    
    /**
     * Setting 0 makes write omit filltype.
     */
    public final void setFillType(final int value) {
        this.fillType = value;
    }
    
    public final String getSecondaryColor() {
        return this.secondaryColor;
    }
    
    public final void setSecondaryColor(final String value) {
        this.secondaryColor = value;
    }
}
