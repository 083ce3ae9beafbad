/*
 * Reads and writes a graphic frame from the presentation markup namespace, made of non-visual
 * properties, a transform, the graphic itself and an optional extension list. The reading
 * constructor fills whichever of these child elements appear. The no-argument constructor creates
 * the three required parts. `write` emits them in fixed order with their prefixes, and the getters
 * and setter expose the parts through the `DrawingBase` overrides.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class PresentationGraphicFrame extends DrawingBase {
    private NonVisualProps2 nonVisualProps;
    private Transform transform;
    private GraphicData graphic;
    private ExtensionList2 extensionList;
    /**
     * Index positions here are the case numbers used when reading children.
     */
    private static final AttributeNameTable childNames = new AttributeNameTable("nvGraphicFramePr", "xfrm", "graphic", "extLst");

    public PresentationGraphicFrame(XmlNodeReader reader) {
        // Each recognised child element is parsed into its field; an unrecognised name returns
        // false so `readChildren` handles it.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (childNames.indexOf(reader.name())) {
                    case 0:
                        nonVisualProps = new NonVisualProps2(reader);
                        break;
                    case 1:
                        transform = new Transform(reader);
                        break;
                    case 2:
                        graphic = new GraphicData(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public PresentationGraphicFrame() {
        // The three parts that `write` emits unconditionally are created here; the extension list
        // stays null and is therefore omitted.
        this.nonVisualProps = new NonVisualProps2();
        this.transform = new Transform();
        this.graphic = new GraphicData();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // The namespace is passed to `startElement` only when the writer does not already map it
        // to "p".
        if (!"p".equals(writer.getPrefix("http://schemas.openxmlformats.org/presentationml/2006/main"))) {
            writer.startElement(prefix, name, "http://schemas.openxmlformats.org/presentationml/2006/main");
        } else {
            writer.startElement(prefix, name, null);
        }

        // The order is fixed as non-visual properties, transform, graphic, then extension list.
        // The graphic uses prefix "a" and the rest use "p"; the first three are called without a
        // null check.
        this.nonVisualProps.write("p", writer, "nvGraphicFramePr");
        this.transform.write("p", writer, "xfrm");
        this.graphic.write("a", writer, "graphic");
        if (this.extensionList != null) {
            this.extensionList.write("p", writer, "extLst");
        }

        writer.endElement();
    }

    @Override
    public void setExtensionList(ExtensionBase value) {
        // Casts to `ExtensionList2`, so any other `ExtensionBase` subtype throws
        // `ClassCastException`, while null clears the list.
        this.extensionList = (ExtensionList2) value;
    }

    @Override
    public NonVisualBase getNonVisualProps() {
        return this.nonVisualProps;
    }

    @Override
    public Transform getTransform() {
        return this.transform;
    }

    @Override
    public GraphicData getGraphic() {
        return this.graphic;
    }

    @Override
    public ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
