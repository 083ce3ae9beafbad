/*
 * Models an ODF body element whose children are an optional change-info plus an ordered run of
 * text, table, drawing and change-mark elements, read from an XML node and written back as markup.
 * The reading constructor maps each child's local name through one shared name table, builds the
 * matching element object and stores it in items paired with that same name. The write method
 * looks the stored name up again in that table to cast the value back to its class and pick its
 * namespace prefix. Items keep input order and repeats, while change-info is held apart and
 * written ahead of them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.dotnet.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.dotnet.runtime.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class OdfBodyWriter extends ChartElementBase
{
    /**
     * The change-info child, kept outside items; a later change-info in the input replaces an
     * earlier one, and when null nothing is written for it.
     */
    private UrlChecks changeInfo;
    /**
     * Body children in document order, each pairing a name from elementNames with the object
     * parsed for it; write chooses the cast from the name, so name and object class must stay
     * matched.
     */
    private ItemList<VmlChild> items;

    /**
     * Has to run before any child is read, because the read handler adds straight into items.
     */
    private void initItems()
    {
        this.items = new ItemList<VmlChild>();
    }

    /**
     * Index in this table is the case label in both the read and the write switch, for example p
     * is 2 and polygon is 19; inserting or reordering a name shifts every later index and has to
     * be mirrored in both switches. Index 0 is used only while reading, since change-info never
     * goes into items.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable("change-info", "h", "p", "list", "numbered-paragraph", "table", "a", "section", "soft-page-break", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "rect", "line", "polyline", "polygon", "regular-polygon", "path", "circle", "ellipse", "g", "page-thumbnail", "frame", "measure", "caption", "connector", "control", "scene", "custom-shape", "change", "change-start", "change-end");

    public OdfBodyWriter(XmlNodeReader reader)
    {
        // Creates the list first so the handler below has somewhere to add children.
        initItems();
        // The handler returns true for every name in the table and false for any other, and only
        // table names produce a stored item.
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlNodeReader _reader)
            {
                // Dispatch is on the local name only, so the namespace of the child plays no part
                // in which class parses it.
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    case 0:	
                        changeInfo = new UrlChecks(reader);
                        break;
                    case 1:	
                        // Each case stores the literal name that selected it, which is what lets
                        // write find the same index and cast back to the class built here.
                        TextHeading h = new TextHeading(reader);
                        items.addItem(new VmlChild("h", h));
                        break;
                    case 2:	
                        OdfTextContent p = new OdfTextContent(reader);
                        items.addItem(new VmlChild("p", p));
                        break;
                    case 3:	
                        ListElement list = new ListElement(reader);
                        items.addItem(new VmlChild("list", list));
                        break;
                    case 4:	
                        NumberedParagraph numberedParagraph = new NumberedParagraph(reader);
                        items.addItem(new VmlChild("numbered-paragraph", numberedParagraph));
                        break;
                    case 5:	
                        TableBlock table = new TableBlock(reader);
                        items.addItem(new VmlChild("table", table));
                        break;
                    case 6:	
                        DrawA drawA = new DrawA(reader);
                        items.addItem(new VmlChild("a", drawA));
                        break;
                    case 7:	
                        SectionBlock section = new SectionBlock(reader);
                        items.addItem(new VmlChild("section", section));
                        break;
                    case 8:	
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        items.addItem(new VmlChild("soft-page-break", softPageBreak));
                        break;
                    case 9:	
                        TableOfContentsBlock tableOfContent = new TableOfContentsBlock(reader);
                        items.addItem(new VmlChild("table-of-content", tableOfContent));
                        break;
                    case 10:	
                        IllustrationIndexBlock illustrationIndex = new IllustrationIndexBlock(reader);
                        items.addItem(new VmlChild("illustration-index", illustrationIndex));
                        break;
                    case 11:	
                        TextUtils tableIndex = new TextUtils(reader);
                        items.addItem(new VmlChild("table-index", tableIndex));
                        break;
                    case 12:	
                        ObjectIndexBlock objectIndex = new ObjectIndexBlock(reader);
                        items.addItem(new VmlChild("object-index", objectIndex));
                        break;
                    case 13:	
                        UserIndexBlock userIndex = new UserIndexBlock(reader);
                        items.addItem(new VmlChild("user-index", userIndex));
                        break;
                    case 14:	
                        AlphabeticalIndexBlock alphabeticalIndex = new AlphabeticalIndexBlock(reader);
                        items.addItem(new VmlChild("alphabetical-index", alphabeticalIndex));
                        break;
                    case 15:	
                        BibliographyBlock bibliography = new BibliographyBlock(reader);
                        items.addItem(new VmlChild("bibliography", bibliography));
                        break;
                    case 16:	
                        RectElement rect = new RectElement(reader);
                        items.addItem(new VmlChild("rect", rect));
                        break;
                    case 17:	
                        LineShape line = new LineShape(reader);
                        items.addItem(new VmlChild("line", line));
                        break;
                    case 18:	
                        PolylineShape polyline = new PolylineShape(reader);
                        items.addItem(new VmlChild("polyline", polyline));
                        break;
                    case 19:	
                        PolygonShape polygon = new PolygonShape(reader);
                        items.addItem(new VmlChild("polygon", polygon));
                        break;
                    case 20:	
                        RegularPolygonShape regularPolygon = new RegularPolygonShape(reader);
                        items.addItem(new VmlChild("regular-polygon", regularPolygon));
                        break;
                    case 21:	
                        PathShape path = new PathShape(reader);
                        items.addItem(new VmlChild("path", path));
                        break;
                    case 22:	
                        // A circle child is parsed as DrawShapeElement, and write casts it back to
                        // that class under case 22.
                        DrawShapeElement circle = new DrawShapeElement(reader);
                        items.addItem(new VmlChild("circle", circle));
                        break;
                    case 23:	
                        EllipseShape ellipse = new EllipseShape(reader);
                        items.addItem(new VmlChild("ellipse", ellipse));
                        break;
                    case 24:	
                        OdfGroupShape g = new OdfGroupShape(reader);
                        items.addItem(new VmlChild("g", g));
                        break;
                    case 25:	
                        PageThumbnail pageThumbnail = new PageThumbnail(reader);
                        items.addItem(new VmlChild("page-thumbnail", pageThumbnail));
                        break;
                    case 26:	
                        FrameShape frame = new FrameShape(reader);
                        items.addItem(new VmlChild("frame", frame));
                        break;
                    case 27:	
                        MeasureShape measure = new MeasureShape(reader);
                        items.addItem(new VmlChild("measure", measure));
                        break;
                    case 28:	
                        CaptionShape caption = new CaptionShape(reader);
                        items.addItem(new VmlChild("caption", caption));
                        break;
                    case 29:	
                        ConnectorShape connector = new ConnectorShape(reader);
                        items.addItem(new VmlChild("connector", connector));
                        break;
                    case 30:	
                        ControlShape control = new ControlShape(reader);
                        items.addItem(new VmlChild("control", control));
                        break;
                    case 31:	
                        // The scene child is the only one written back with the dr3d prefix rather
                        // than draw.
                        DrawShape scene = new DrawShape(reader);
                        items.addItem(new VmlChild("scene", scene));
                        break;
                    case 32:	
                        DrawingObject customShape = new DrawingObject(reader);
                        items.addItem(new VmlChild("custom-shape", customShape));
                        break;
                    case 33:	
                        // The change, change-start and change-end kinds share one class; only the
                        // stored name tells them apart, and write reuses that name as the output
                        // tag.
                        ChangeMarksElement change = new ChangeMarksElement(reader);
                        items.addItem(new VmlChild("change", change));
                        break;
                    case 34:	
                        ChangeMarksElement changeStart = new ChangeMarksElement(reader);
                        items.addItem(new VmlChild("change-start", changeStart));
                        break;
                    case 35:	
                        ChangeMarksElement changeEnd = new ChangeMarksElement(reader);
                        items.addItem(new VmlChild("change-end", changeEnd));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Starts with no items and creates an empty change-info, so that write emits a change-info
     * element.
     */
    public OdfBodyWriter()
    {
        initItems();
        changeInfo = new UrlChecks();
    }

    @Override
    public void write(String namespacePrefix, MarkupWriter writer, String tagName)
    {
        // The body element takes the caller's prefix and tag, while every child prefix is fixed
        // inside this method.
        writer.writeStartElement(namespacePrefix, tagName, null);
        // When present, change-info is written first, ahead of every item, whatever its position in
        // the input.
        if (changeInfo != null)
        {
            // Written under the office prefix with a fixed tag name, independent of the tag passed
            // in.
            changeInfo.write("office", writer, "change-info");
        }
        Iterator iterator = items.getEnumerator();
        // The try/finally makes the enumerator disposal run even if a child's write throws.
        try
        {
            while (iterator.hasNext())
            {
                VmlChild child = (VmlChild) iterator.next();
                // Looks up the stored name again; a name matching none of cases 1 to 35 falls
                // through the switch and nothing is written for it.
                switch (elementNames.indexOf(child.getName()))
                {
                    // Cases 1 to 4, 7 to 15 and 33 to 35 use the text prefix, case 5 uses table,
                    // and cases 6, 16 to 30 and 32 use draw.
                    case 1:	
                        ((TextHeading) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 2:	
                        ((OdfTextContent) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 3:	
                        ((ListElement) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 4:	
                        ((NumberedParagraph) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 5:	
                        ((TableBlock) child.getValue()).write("table", writer, child.getName());
                        break;
                    case 6:	
                        ((DrawA) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 7:	
                        ((SectionBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 8:	
                        ((SoftPageBreakElement) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 9:	
                        ((TableOfContentsBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 10:	
                        ((IllustrationIndexBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 11:	
                        ((TextUtils) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 12:	
                        ((ObjectIndexBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 13:	
                        ((UserIndexBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 14:	
                        ((AlphabeticalIndexBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 15:	
                        ((BibliographyBlock) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 16:	
                        ((RectElement) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 17:	
                        ((LineShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 18:	
                        ((PolylineShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 19:	
                        ((PolygonShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 20:	
                        ((RegularPolygonShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 21:	
                        ((PathShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 22:	
                        ((DrawShapeElement) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 23:	
                        ((EllipseShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 24:	
                        ((OdfGroupShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 25:	
                        ((PageThumbnail) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 26:	
                        ((FrameShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 27:	
                        ((MeasureShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 28:	
                        ((CaptionShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 29:	
                        ((ConnectorShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 30:	
                        ((ControlShape) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 31:	
                        ((DrawShape) child.getValue()).write("dr3d", writer, child.getName());
                        break;
                    case 32:	
                        ((DrawingObject) child.getValue()).write("draw", writer, child.getName());
                        break;
                    case 33:	
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 34:	
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        break;
                    case 35:	
                        ((ChangeMarksElement) child.getValue()).write("text", writer, child.getName());
                        break;
                }
            }
        }
        finally
        {
            // release the enumerator if it holds resources
            if (TypeConverter.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the body element opened at the start, after change-info and every item have been
        // written.
        writer.writeEndElement();
    }
}
