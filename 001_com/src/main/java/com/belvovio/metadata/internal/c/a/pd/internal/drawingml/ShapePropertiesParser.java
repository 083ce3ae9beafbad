/*
 * Walks the children of a grpSpPr or spPr element and writes each recognised part onto the target
 * object passed in. The instance keeps no per-call state, only four collaborators, each created on
 * first use and replaceable through its setter. That lets the picture and shape parsers call it
 * with their own targets. Both read methods use the same tag table, but they treat some indices
 * differently.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.shapes.GroupShapeProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBody;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBodyImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;

// Parses the shape properties
public class ShapePropertiesParser {

    private IFillParser fill;
    private IEffectListParser effect;
    private IGeometryParser geometry;
    private TextBody outline;
    /**
     * Index 0 is the transform, 1 to 6 are the fill kinds, and 7 to 14 cover effect, extension,
     * scene, geometry, line and 3D tags. The two switches group them by these positions.
     */
    private static final AttributeNameSet shapeTags = new AttributeNameSet(
            "xfrm", "blipFill", "gradFill", "grpFill",
            "noFill","pattFill","solidFill","effectDag",
            "effectLst","extLst","scene3d", "custGeom",
            "prstGeom", "ln", "sp3d");

    /**
     Parses Group Shape Properties
     */
    public void readGroupProperties(XmlReader reader, GroupShapeProperties group) {
        // For groups, the transform comes from parse on the outline object, while
        // readShapeProperties uses parseTransform on the same object.
        while (reader.moveToElement("grpSpPr")) {
            switch (shapeTags.indexOf(reader.getName())) {
                case 0:
                    group.setTransform(this.getOutline().parse(reader));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // All six fill kinds go to one fill parser; when several appear, the last one
                    // becomes the group's fill.
                    group.setFill(this.getFill().parse(reader));
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    // Groups read no effects, geometry or line here: indices 7 to 10 are skipped
                    // by name, and 11 to 14 fall to the default branch.
                    reader.skipElement();
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     Parses Shape Properties
     */
    public void readShapeProperties(XmlReader reader, ShapeProperties shape)  {
        while (reader.moveToElement("spPr")) {
            switch (shapeTags.indexOf(reader.getName())) {
                case 0:
                    // The transform is set on the target directly, so a later xfrm child would
                    // replace an earlier one.
                    shape.setTransform(this.getOutline().parseTransform(reader));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Each fill element overwrites the previous one, so the fill that appears last
                    // in spPr wins.
                    shape.setFill(this.getFill().parse(reader));
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                // sp3d is skipped together with the effect, extension and scene tags.
                case 14:
                    reader.skipElement();
                    break;
                case 11:
                    // Indices 11 and 12 both go to the effect list parser, and the later of the
                    // two sets the final value.
                    shape.setEffect(this.getEffect().parse(reader));
                    break;
                case 12:
                    shape.setEffect(this.getEffect().parse(reader));
                    break;
                case 13: {
                    // Index 13, the ln tag, is passed to the geometry parser.
                    shape.setGeometry(this.getGeometry().parse(reader));
                    break;
                }
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     A parser for custom and preset geometry
     */
    public IEffectListParser getEffect() {
        // Created only when first needed, so a replacement set beforehand through setEffect is
        // used instead.
        if (this.effect == null) {
            this.effect = new EffectListParser();
        }
        return this.effect;
    }
    public void setEffect(IEffectListParser effect) {
        this.effect = effect;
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
     A parser for the line properties
     */
    public IGeometryParser getGeometry() {
        if (this.geometry == null) {
            this.geometry = new GeometryParser();
        }
        return this.geometry;
    }
    public void setGeometry(IGeometryParser geometry) {
        this.geometry = geometry;
    }

    /**
     A transform parser
     */
    public TextBody getOutline() {
        // A TextBodyImpl serves as the transform reader for both read methods and is created on
        // first use.
        if (this.outline == null) {
            this.outline = new TextBodyImpl();
        }
        return this.outline;
    }
    public void setOutline(TextBody outline) {
        this.outline = outline;
    }

}
