/*
 * Reads a pic element into a Picture object. It walks the children and hands blipFill to a fill
 * parser, spPr to a ShapePropertiesParser that writes straight onto the picture, and style to a
 * blip parser; all other children are skipped. The three collaborators are created on first use
 * and can be replaced through the setters before parsing. An InvalidDataException2 thrown anywhere
 * during the read makes parse return null instead of a partial picture.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.shapes.Picture;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.BlipFill;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/**
 Reads the Picture instruction
 */
public class PictureParser implements IPictureParser {

    private XmlReader reader;
    private IFillParser fill;
    private IBlipParser blip;
    private ShapePropertiesParser shapeProps;
    private Picture picture;

    /**
     * Indices 0 to 2 are read; 3 and 4 are recognised but skipped like unknown tags.
     */
    private static final AttributeNameSet pictureTags = new AttributeNameSet(
            "blipFill", "spPr", "style", "extLst",
            "nvPicPr");

    /**
     Parses a Picture instruction
     */
    public Picture parse(XmlReader reader) {
        try {
            this.reader = reader;
            // The name check happens after the reader is stored, so a non-pic element leaves the
            // field set but creates no Picture.
            if(!"pic".equals(this.reader.getName())) {
                return null;
            }
            this.readPicture();
            return this.picture;
        } catch (InvalidDataException2 ex) {
            return null;
        }
    }

    private void readPicture() {
        // A new Picture for each parse, replacing the one from the previous call.
        this.picture = new Picture();
        String tagToSkip = this.reader.getName();
        while (this.reader.moveToElement(tagToSkip)) {
            switch (pictureTags.indexOf(this.reader.getName())) {
                case 0:
                    // The cast relies on the fill parser returning a BlipFill for a blipFill
                    // element.
                    this.picture.setBlipFill((BlipFill)this.getFill().parse(this.reader));
                    break;
                case 1:
                    this.getShapeProperties().readShapeProperties(this.reader, this.picture);
                    break;
                case 2:
                    // The style element is parsed by the blip parser, and its result becomes the
                    // picture's style.
                    this.picture.setStyle(this.getBlip().parse(this.reader));
                    break;
                case 3:
                case 4:
                    this.reader.skipElement();
                    break;
                default:
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
      A Blip parser
     */
    public IBlipParser getBlip() {
        if (this.blip == null) {
            this.blip = new BlipParser();
        }
        return this.blip;
    }
    public void setBlip(IBlipParser blip) {
        this.blip = blip;
    }

    /**
     A fill parser
     */
    public IFillParser getFill() {
        if (this.fill == null) {
            this.fill = new FillParser();
        }
        return this.fill;
    }
    public void setFill(IFillParser fill) {
        this.fill = fill;
    }

    /**
     A shape props parser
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

}
