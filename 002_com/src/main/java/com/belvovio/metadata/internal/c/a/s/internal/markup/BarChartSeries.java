/*
 * Models a bar-chart series element. The reader constructor pulls up to eight known child elements
 * into fields, and write emits them back under the "c" prefix in one fixed order, whatever order
 * they were read in. A child that appears twice in the input keeps only its last occurrence,
 * because each case simply reassigns its field. Building from scratch starts from the no-arg
 * constructor and the create methods, each of which refuses to add a child that is already
 * present; picture options and the extension list are assigned through setters instead. Unknown
 * children are skipped on read and so are absent on write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.office.documents.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlNodeReader;

public class BarChartSeries extends ChartElementBase {
    private UnsignedIntElement index;
    private BooleanElement invertIfNegative;
    private MarkerElement marker;
    private BooleanElement bubble3D;
    private UnsignedIntElement explosion;
    private ShapeProperties shapeProperties;
    private PictureOptions pictureOptions;
    private ExtensionListElement extensionList;

    /**
     * Index positions are the case labels in the constructor's switch, so reordering the names
     * here changes which field each child lands in.
     */
    private static final AttributeNameTable CHILD_NAMES = new AttributeNameTable(
        "idx",                  // 0
        "invertIfNegative",     // 1
        "marker",               // 2
        "bubble3D",             // 3
        "explosion",            // 4
        "spPr",                 // 5
        "pictureOptions",       // 6
        "extLst"                // 7
    );


    public BarChartSeries(XmlNodeReader reader) {
        // Without this return the loop would read past a self-closing tag into the following
        // siblings and consume them as children.
        if (reader.isEmptyElement()) {
            return; // Nothing to read for an empty element.
        }


        // Kept so that only an end tag with this element's own name ends the loop; a child's end
        // tag with a different name does not.
        final String startName = reader.getName();
        boolean skip = false;

        // When skip is set the reader already sits past the previous child, so read() is not
        // called again. Without this a sibling node or the end tag would be lost.
        while (skip || reader.read()) {
            //-- End tag of this element (node type 15) --//
            if ((reader.getNodeType() == 15)
                    && StringHelper.equals(reader.getName(), startName)) {
                return;
            }
            // Reset once it has been used, so the next pass calls read() again unless a case below
            // sets it anew.
            skip = false;

            //-- Child Elements (node type 1) --//
            if (reader.getNodeType() == 1) {
                // A name the table does not contain yields an index outside 0 to 7 and goes to the
                // default branch.
                switch (CHILD_NAMES.indexOf(reader.getName())) {
                    case 0:
                        // skip stays false after this and the other cases without it, so the
                        // loop's next read() moves on from wherever the child constructor left the
                        // reader.
                        this.index = new UnsignedIntElement(reader); 
                        break;

                    case 1:
                        this.invertIfNegative = new BooleanElement(reader); 
                        break;
                        
                    case 2:
                        this.marker = new MarkerElement(reader); 
                        break;
                        
                    case 3:
                        this.bubble3D = new BooleanElement(reader); 
                        break;

                    case 4:
                        this.explosion = new UnsignedIntElement(reader); 
                        break;
                        
                    case 5:
                        this.shapeProperties = new ShapeProperties(reader); 
                        break;


                    case 6:
                        this.pictureOptions = new PictureOptions(reader); 
                        // Treated like the default branch: the node the reader now sits on is
                        // examined without another read().
                        skip = true;
                        break;

                    case 7:
                        this.extensionList = new ExtensionListElement(reader); 
                        break;

                    default:
                        // skip() moves the reader past the whole unknown child, nested nodes
                        // included, so those nodes are not matched as if they were children of
                        // this series.
                        reader.skip();
                        skip = true;
                        break;
                }

                // Anything that is neither an element nor this element's end tag, such as text,
                // reaches the bottom of the loop and is ignored.
                continue;
            }
            //-- End of Child Elements --//

        
            //-- Content --//
            // Do nothing.
        }
    }


    public BarChartSeries() {
        // write calls index.write without a null check, so a series built from scratch starts with
        // an idx child already in place.
        this.index = new UnsignedIntElement();
    }


    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        //-- Start Tag --//
        writer.writeStartElement(prefix, localName, null/*namespaceUri*/);
        
        //-- Attributes --//
        // Do nothing.


        //-- Child Element --//
        this.index.write("c", writer, "idx");

        // Each optional child is written only when set; the order of these blocks fixes the child
        // order in the output.
        if (invertIfNegative != null) {
            invertIfNegative.write("c", writer, "invertIfNegative");
        }

        if (marker != null) {
            marker.write("c", writer, "marker");
        }

        if (bubble3D != null) {
            bubble3D.write("c", writer, "bubble3D");
        }

        if (explosion != null) {
            explosion.write("c", writer, "explosion");
        }

        if (shapeProperties != null) {
            shapeProperties.write("c", writer, "spPr");
        }

        if (pictureOptions != null) {
            pictureOptions.write("c", writer, "pictureOptions");
        }

        if (extensionList != null) {
            extensionList.write("c", writer, "extLst");
        }


        //-- End Tag --//
        writer.writeEndElement();
    }


    //-- Creators --//
    public final BooleanElement createInvertIfNegative() {
        // At most one <invertIfNegative>; call getInvertIfNegative first to reuse an existing
        // child, including one read from markup, instead of triggering the exception.
        if (this.invertIfNegative != null) {
            throw new DuplicateElementException("Only one <invertIfNegative> element can be added.");
        }

        this.invertIfNegative = new BooleanElement();
        return this.invertIfNegative;
    }

    public final MarkerElement createMarker() {
        if (this.marker != null) {
            throw new DuplicateElementException("Only one <marker> element can be added.");
        }

        this.marker = new MarkerElement();
        return this.marker;
    }

    public final BooleanElement createBubble3D() {
        if (this.bubble3D != null) {
            throw new DuplicateElementException("Only one <bubble3D> element can be added.");
        }

        this.bubble3D = new BooleanElement();
        return this.bubble3D;
    }

    public final UnsignedIntElement createExplosion() {
        if (this.explosion != null) {
            throw new DuplicateElementException("Only one <explosion> element can be added.");
        }

        this.explosion = new UnsignedIntElement();
        return this.explosion;
    }

    public final ShapeProperties createShapeProperties() {
        if (this.shapeProperties != null) {
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        }

        this.shapeProperties = new ShapeProperties();
        return this.shapeProperties;
    }

    public final void setPictureOptions(ExtensionItem item) {
        // The cast throws ClassCastException when item is not a PictureOptions; passing null
        // clears the child so write omits it.
        this.pictureOptions = (PictureOptions)(Object)item;
    }

    public final void setExtensionList(ExtensionBase value) {
        // Same rule: a value that is not an ExtensionListElement fails the cast, and null removes
        // extLst from the output.
        this.extensionList = (ExtensionListElement)(Object)value;
    }
    //-- End of Creators --//


    //-- Getters --//
	public final UnsignedIntElement getIndex() {
		// Can be null for a series read from markup that had no idx child.
		return this.index;
	}

    public final BooleanElement getInvertIfNegative() {
        return this.invertIfNegative;
    }

    public final MarkerElement getMarker() {
        return this.marker;
    }

    public final BooleanElement getBubble3D() {
        return this.bubble3D;
    }

    public final UnsignedIntElement getExplosion() {
        return this.explosion;
    }

    public final ShapeProperties getShapeProperties() {
        return this.shapeProperties;
    }

    public final PictureOptions getPictureOptions() {
        return this.pictureOptions;
    }

    /**
     * Returned as ExtensionBase, the type setExtensionList accepts, so a value read here can be
     * passed back to it.
     */
    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
