/*
 * Reads a group of presentation shapes from XML, keeps its non-visual and group properties, its
 * nested shapes and an extension list, and writes them back as markup. The reader constructor
 * walks the child elements through readChildren. Property and extension elements go into fields,
 * and each nested shape is wrapped in a VmlChild tagged with its local name. write emits the
 * properties first, then the nested shapes in list order, then the extension list, and createChild
 * appends new empty shapes. The positions in the static name table serve as case numbers in every
 * switch.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 * Groups nest recursively: a grpSp child becomes another OpenXmlGroupShape.
 */
public class OpenXmlGroupShape extends GroupShapeBase {
    
    private NonVisualShapeProperties nonVisualProps;
    private GroupShapeProps2 groupProps;
    /**
     * Nested shapes in document or append order; a VmlChild is written only if its name matches a
     * table entry at index 2-8.
     */
    private ItemList<VmlChild> children;
    private ExtensionList2 extensionList;
    
    /**
     * Indices 0, 1 and 9 map to single property fields, and 2-8 to repeatable child shapes;
     * reordering the entries changes what every switch handles.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable("nvGrpSpPr", "grpSpPr", "sp", "AlternateContent", "grpSp", "graphicFrame", "cxnSp", "pic", "contentPart", "extLst");


    /**
     * Property elements absent from the markup leave their fields null; if nvGrpSpPr, grpSpPr or
     * extLst repeats, only the last one read is kept.
     */
    public OpenXmlGroupShape(XmlNodeReader reader) {
        initChildren();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        nonVisualProps = new NonVisualShapeProperties(reader);
                        break;
                    }
                    case 1: {
                        groupProps = new GroupShapeProps2(reader);
                        break;
                    }
                    case 2: {
                        Shape2 shape = new Shape2(reader);
                        children.addItem(new VmlChild("sp", shape));
                        break;
                    }
                    case 3: {
                        AlternateContent alternateContent = new AlternateContent(reader);
                        children.addItem(new VmlChild("AlternateContent", alternateContent));
                        break;
                    }
                    case 4: {
                        OpenXmlGroupShape group = new OpenXmlGroupShape(reader);
                        children.addItem(new VmlChild("grpSp", group));
                        break;
                    }
                    case 5: {
                        PresentationGraphicFrame graphicFrame = new PresentationGraphicFrame(reader);
                        children.addItem(new VmlChild("graphicFrame", graphicFrame));
                        break;
                    }
                    case 6: {
                        ConnectionShape cxnSp = new ConnectionShape(reader);
                        children.addItem(new VmlChild("cxnSp", cxnSp));
                        break;
                    }
                    case 7: {
                        Picture pic = new Picture(reader);
                        children.addItem(new VmlChild("pic", pic));
                        break;
                    }
                    case 8: {
                        ContentPart contentPart = new ContentPart(reader);
                        children.addItem(new VmlChild("contentPart", contentPart));
                        break;
                    }
                    case 9: {
                        extensionList = new ExtensionList2(reader);
                        break;
                    }
                    // Unknown elements return false, which leaves them to readChildren.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Supplies both property objects, which write calls without a null check; extensionList stays
     * null and is omitted when writing.
     */
    public OpenXmlGroupShape() {
        initChildren();
        nonVisualProps = new NonVisualShapeProperties();
        groupProps = new GroupShapeProps2();
    }

    private void initChildren() {
        children = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Output order is fixed: properties, then shapes, then the extension list, regardless of
        // the order in which the fields were set.
        nonVisualProps.write("p", writer, "nvGrpSpPr");
        groupProps.write("p", writer, "grpSpPr");
        Iterator<VmlChild> iterator = children.iterator();
        
        try {
            while (iterator.hasNext()) {
            VmlChild child = iterator.next();
            switch (elementNames.indexOf(child.getName())) {
                case 2: {
                    ((Shape2) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                case 3: {
                    ((AlternateContent) child.getValue()).write("mc", writer, child.getName());
                    break;
                }
                case 4: {
                    ((OpenXmlGroupShape) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                case 5: {
                    ((PresentationGraphicFrame) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                case 6: {
                    ((ConnectionShape) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                case 7: {
                    ((Picture) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                case 8: {
                    ((ContentPart) child.getValue()).write("p", writer, child.getName());
                    break;
                }
                // Names outside 2-8 are skipped without output.
                default:
                    break;
            }
                }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();// Dispose iterator
            }
        }
        if (extensionList != null) {
            extensionList.write("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    @Override
    public void setExtensionList(ExtensionBase extension) {
        // The cast means only an ExtensionList2 is accepted; any other ExtensionBase subtype
        // throws ClassCastException here.
        extensionList = (ExtensionList2) extension;
    }

    /**
     * Creates an empty shape of the named kind, appends it and returns it; nvGrpSpPr, grpSpPr,
     * extLst and unknown names throw.
     */
    @Override
    public VmlChild createChild(String name) {
        VmlChild child;
    switch(elementNames.indexOf(name)) {
        case 2: {
        child = new VmlChild("sp", new Shape2());
        break;
        }
        case 3: {
            child = new VmlChild("AlternateContent", new AlternateContent());
            break;
        }
        case 4: {
            child = new VmlChild("grpSp", new OpenXmlGroupShape());
            break;
        }
        case 5: {
            child = new VmlChild("graphicFrame", new PresentationGraphicFrame());
            break;
        }
        case 6: {
            child = new VmlChild("cxnSp", new ConnectionShape());
            break;
        }
        case 7: {
            child = new VmlChild("pic", new Picture());
            break;
        }
        case 8: {
            child = new VmlChild("contentPart", new ContentPart());
            break;
        }
        default: {
            throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }
    }
    children.addItem(child);
        return child;
    }

    @Override
    public NonVisualPropsBase getNonVisualProps() {
        return nonVisualProps;
    }

    @Override
    public GroupShapeProps2 getGroupProps() {
        return groupProps;
    }

    @Override
    public ItemList<VmlChild> getChildren() {
        // Returns the field itself rather than a copy, so changes made through it are what write
        // emits.
        return children;
    }

    @Override
    public ExtensionBase getExtensionList() {
        return extensionList;
    }
}
