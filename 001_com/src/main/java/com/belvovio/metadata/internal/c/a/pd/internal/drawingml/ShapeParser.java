/*
 * Reads a shape element, either sp or cxnSp, into a Shape2. parse accepts only those two names;
 * readShape then walks the children. It sends spPr to a ShapePropertiesParser writing onto the
 * shape, style to a blip parser and txSp to a text body parser, and skips everything else. The
 * collaborators are created lazily and can be swapped through the setters. An
 * InvalidDataException2 during the read turns the result into null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/**
 Reads a shape
 */
public class ShapeParser implements IShapeParser {

    private Shape2 shape;
    private XmlReader reader;
    private IBlipParser blip;
    private ShapePropertiesParser shapeProps;
    private ITextBodyParser textBody;

    /**
     * Indices 0 and 1 are the accepted outer element names, 2 to 4 are children that are read, and
     * 5 and 6 are children that are skipped.
     */
    private static final AttributeNameSet shapeTags = new AttributeNameSet(
            "sp", "cxnSp", "spPr", "style",
            "txSp", "extLst", "nvSpPr");


    /**
     Parses a shape instruction
     */
    public Shape2 parse(XmlReader reader) {
        this.reader = reader;
        try {
            // For example, a cxnSp element gives index 1 and is read the same way as sp. Any other
            // name returns null without touching the shape field.
            switch (shapeTags.indexOf(this.reader.getName())) {
                case 0:
                case 1: {
                    this.readShape();
                    return  this.shape;
                }
                default: {
                    return null;
                }
            }
        }
        catch (InvalidDataException2 ex){
            return null;
        }
    }

    /**
     Reads shape
     */
    private void readShape() {
        // A new Shape2 each time, so the field only holds the most recent result.
        this.shape = new Shape2();
        // Using the element's own name lets one loop serve both sp and cxnSp.
        String tagToSkip = this.reader.getName();
        while (this.reader.moveToElement(tagToSkip)) {
            switch (shapeTags.indexOf(this.reader.getName())) {
                case 2:
                    this.getShapeProperties().readShapeProperties(this.reader, this.shape);
                    break;
                case 3:
                    this.shape.setStyle(this.getBlip().parse(this.reader));
                    break;
                case 4:
                    // The text body parser's result replaces any text body set by an earlier txSp
                    // child.
                    this.shape.setTextBody(this.getTextBody().parse(this.reader));
                    break;
                case 5:
                case 6:
                    this.reader.skipElement();
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     A blip parser
     */
    public IBlipParser getBlip() {
        // Created on first use, so a parser given to setBlip before parse takes its place.
        if (this.blip == null) {
            this.blip = new BlipParser();
        }
        return this.blip;
    }
    public void setBlip(IBlipParser blip) {
        this.blip = blip;
    }

    /**
     A shape property parser
     */
    public ShapePropertiesParser getShapeProperties() {
        if (this.shapeProps == null) {
            this.shapeProps = new ShapePropertiesParser();
        }
        return this.shapeProps;
    }
    public void setShapeProperties(ShapePropertiesParser shapeProps) {
        this.shapeProps = shapeProps;
    }

    /**
     A text body
     */
    public ITextBodyParser getTextBody() {
        if (this.textBody == null) {
            this.textBody = new TextShapeParser();
        }
        return this.textBody;
    }
    public void setTextBody(ITextBodyParser textBody) {
        this.textBody = textBody;
    }

}
