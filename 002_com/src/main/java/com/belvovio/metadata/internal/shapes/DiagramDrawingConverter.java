/*
 * Rewrites diagram data XML so each point carries the text and extension of its matching shape.
 * transform parses the bytes into diagramDocument and walks the root's children. For the ptLst
 * element it fills shapes from the diagram items and visits each pt child. replacePoint matches a
 * point to a shape by modelId, removes that shape from the list so it is used at most once, and
 * rebuilds the resolved point's children. The modified tree is then written back out as bytes; the
 * helpers rely on the fields transform sets.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.text.matching.AngleRange;

import java.util.ArrayList;

/// Updates the points of a diagram XML document from the collected diagram shapes:
/// adds their text bodies and extension lists.
class DiagramDrawingConverter {
    /** The source diagram data. */
    private DiagramData d = null;

    /** The context. */
    private DocumentModel context = null;

    /** The diagram XML document being transformed. */
    private FieldInfo diagramDocument = null;

    /// Color style. 
    private ColorStyle colorStyle = null;

    /**
     * The style context passed to the text body writer.
     */
    private StyleContext styleContext = null;

    /// The list of collected shapes. When a shape is matched to a point inside the XML,
    /// it is removed from the list. 
    private ArrayList shapes = null;

    /// Default writer options. 
    private WriterOptions writerOptions = new DefaultWriterOptions();

    /** Tag names handled while walking the document. */
    private static final AngleRange SPECIAL_TAGS = new AngleRange("ptLst", "bg", "whole", "t", "extLst", "prSet");

    /**
     * Creates a converter for a particular diagram and context.
     * 
     * @param d Diagram data.
     * @param context Description of the document the diagram belongs to.
     * @param style Style context passed to the text body writer.
     */
    DiagramDrawingConverter(DiagramData d, DocumentModel context, StyleContext style)
    {
        this.d = d;
        this.context = context;
        this.styleContext = style;
    }

    /**
     * Performs the conversion of the diagram document.
     */
    byte[] transform(byte[] document) throws Exception
    {
        MemoryStream src = new MemoryStream(document);
        try
        {
            // The parsed document is kept in a field because replacePoint resolves points against
            // its root.
            this.diagramDocument = XmlLoader.read(src, null, true);
            transformChildren(this.diagramDocument.getRoot());

            MemoryStream result = new MemoryStream();
            diagramDocument.writeTo(result, true);
            result.flush();

            return result.toByteArray();
        }
        finally
        {
            if (src != null)
            {
                src.close();
            }
        }
    }

    private void transformChildren(FormatExtent delegate) throws Exception
    {
        // An xmlns:r declaration is added from the context's relationship namespace when the r
        // prefix is not yet declared.
        if (delegate.ownerDocument().getAttribute("r", "xmlns") == null)
        {
            delegate.ownerDocument().setAttribute("xmlns:r", this.context.namespaces.getRelationshipNamespace());
        }

        for (XmlNode e = delegate.firstChild(); e != null; e = e.nextSiblingNode())
        {
            // Only index 0, ptLst, is acted on at this level; other children are left unchanged.
            switch (SPECIAL_TAGS.indexOf(e.localName))
            {
                case 0: //ptLst
                    collectShapes((FormatExtent) e);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the first shape whose view modelId equals modelId and removes it, or returns null; a
     * null modelId matches nothing. Because of the removal, a second point with the same modelId
     * gets the next such shape or none.
     */
    private DiagramShape removeMatchingShape(ArrayList list, String modelId)
    {
        if (modelId == null)
        {
            return null;
        }
        for (int i = 0; i < list.size(); i++)
        {
            DiagramShape diagramShape = (DiagramShape)list.get(i);
            if (StringHelper.equals(diagramShape.view.modelId, modelId))
            {
                list.remove(i);
                return diagramShape;
            }
        }
        return null;
    }

    private void collectShapes( FormatExtent delegate) throws Exception
    {
        // The list is rebuilt from the non-null diagram items for every ptLst, so matches in one
        // list do not affect another.
        this.shapes = new ArrayList();
        for (int i = 0; i < this.d.items.length; i++)
        {
            if (this.d.items[i] != null)
            {
                this.shapes.add(this.d.items[i]);
            }
        }

        // pt children are visited in document order, which decides which point takes a shape when
        // modelIds repeat.
        for (XmlNode e = delegate.firstChild(); e != null; e = e.nextSiblingNode())
        {
            if ("pt".equals(e.localName))
            {
                replacePoint((FormatExtent) e);
            }
        }
    }

    /**
     * Each failed step below returns without changing the tree.
     */
    private void replacePoint(FormatExtent element) throws Exception
    {
        XmlAttribute attribute = element.ownerDocument().getAttribute("modelId", null);
        DiagramShape shape = removeMatchingShape(this.shapes, attribute == null ? null : attribute.value);
        if (shape == null)
        {
            return;
        }

        // The shape is already out of the list here, so if the lookup or find fails it is not
        // offered to later points. The index value under "0" is the key that find resolves to the
        // point element being rewritten.
        String pos = (String) RelationIndex.lookup(this.diagramDocument.getRoot(), attribute.value).get("0");
        if (pos == null)
        {
            return;
        }

        FormatExtent point = RelationIndex.find(this.diagramDocument.getRoot(), pos);
        if (point == null)
        {
            return;
        }

        XmlNode phldr = null;
        Object prSet = null;
        FormatExtent extLst = null;

        ArrayList preservedNodes = new ArrayList();
        for (XmlNode pt_child = point.firstChild(); pt_child != null; pt_child = pt_child.nextSiblingNode())
        {
            // t is dropped even when no new text is added, as for connectors. extLst is held back
            // to be placed last, prSet is kept and remembered, and all other children keep their
            // order.
            switch (SPECIAL_TAGS.indexOf(pt_child.localName))
            {
                case 3: //t
                    FormatExtent t = (FormatExtent) pt_child;
                    break;
                case 4: //extLst
                    extLst = (FormatExtent) pt_child;
                    break;
                case 5: //prSet
                    phldr = pt_child;
                    preservedNodes.add(pt_child);
                    break;
                default:
                    preservedNodes.add(pt_child);
                    break;
            }
        }
        // The final order is the preserved children, then the new t element if any, then extLst as
        // the last child.
        point.detachChildren();
        for (int i = 0; i < preservedNodes.size(); i++)
        {
            point.appendChild((XmlNode) preservedNodes.get(i));
        }
        ViewContext view = shape.view;
        // Connectors and shapes without a text body get no t element but still receive the
        // extension below.
        if (!ShapeWriter.isConnector(view))
        {
            if (view.textBody != null)
            {
                point.appendChild(createShapeElement(shape));

                // With non-empty text, the phldr attribute is removed through the prSet node's
                // owner document.
                if (phldr != null && !StringHelper.isNullOrEmpty(view.getText()))
                {
                    phldr.ownerDocument().removeAttribute(null, "phldr");
                }
            }
        }

        // An existing extLst is emptied and reused, so its old extensions are replaced by the
        // single one appended next.
        FormatExtent localextLst = getOrCreateElement(extLst, point, "dgm", "extLst");
        appendExtension(localextLst, shape);
        point.appendChild(localextLst);
    }

    /**
     * A reused element keeps its own name; a new one gets the given prefix and local name and is
     * left for the caller to append.
     */
    private FormatExtent getOrCreateElement(FormatExtent existing, FormatExtent parent, String prefix, String localName)
    {
        if (existing != null)
        {
            existing.detachChildren();
            return existing;
        }
        else
        {
            FormatExtent result = new FormatExtent(parent);
            result.prefix = prefix;
            result.localName = localName;
            return result;
        }
    }

    private FormatExtent createShapeElement(DiagramShape shape) throws Exception
    {
        // The shape's text body is written as a dgm:t element into memory and parsed back into a
        // node for the point.
        MemoryStream t = new MemoryStream();
        try
        {
            XmlWriter xml = new XmlWriter(t, Encoding.getDefault());
            ( new TextBodyWriter(xml, shape, "a", this.styleContext) ).write("dgm:t");
            xml.flush();

            // Rewinds to offset 0 so XmlEntry parses the XML just written from its first byte.
            t.seekTo(0L, 0);

            XmlEntry entry = new XmlEntry(t);
            return (FormatExtent) entry.read(this.writerOptions, false);
        }
        finally
        {
            if (t != null)
            {
                t.close();
            }
        }
    }

    private void appendExtension(XmlNode collection, DiagramShape shape) throws Exception
    {

        // ExtensionWriter output for the shape is wrapped in an a:ext element with a fixed uri,
        // parsed back, and added as the last child of collection.
        ExtensionWriter w = new ExtensionWriter(shape);
        MemoryStream t = new MemoryStream();
        try
        {

            XmlWriter xml = new XmlWriter(t, Encoding.getDefault());
            xml.startElement("a:ext");
            xml.writeAttribute("uri", "{E40237B7-FDA0-4F09-8148-C483321AD2D9}");
            {
                w.write(xml, "http://schemas.microsoft.com/office/drawing/2010/diagram", true);
            }
            xml.endElement();
            xml.flush();

            t.seekTo(0L, 0);
            XmlEntry entry = new XmlEntry(t);
            collection.appendChild(entry.read(this.writerOptions, false));
        }
        finally
        {
            if (t != null)
            {
                t.close();
            }
        }
    }
}
