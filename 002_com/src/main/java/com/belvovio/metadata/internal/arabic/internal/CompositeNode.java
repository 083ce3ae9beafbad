package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;

/// <summary>
/// Represents a composite node whose children may be written to a PDF document.
/// </summary>
/// <remarks>
/// For internal use only.
/// </remarks>
abstract class CompositeNode extends NodeBase {
    private ArrayList<ContentItem> children = new ArrayList<>();

    protected CompositeNode(PdfWriter pdfWriter) {
        super(pdfWriter);
    }

    @Override
    protected void renderChildren(RenderContext context) throws Exception {
        for (ContentItem child : children) {
            child.render(context);
        }
    }

    public final void addElement(ItemSource source) {
        // The source is given this node as its parent before it is wrapped and added.
        source.setParent(this);
        ShapeData sen = new ShapeData(source);
        CollectionUtil.add(children, sen);
    }

    public final void addText(int partIndex, String resourceKeys) {
        TextItem ti = new TextItem(partIndex, resourceKeys);
        CollectionUtil.add(children, ti);
    }

    public final void addNested(NodeBase child, String structElemType) {
        NestedItem item = new NestedItem(child, structElemType);
        CollectionUtil.add(children, item);
    }

    protected final void writeKids(PdfDictionaryWriter dictionary) throws Exception {
        // Write K
        // Nothing is written when there are no children.
        if (children.size() == 0) {
            return;
        }
        dictionary.writeName("/K");
        dictionary.beginArray();

        // The kids are written as a single array, separated between entries.
        for (int i = 0; i < children.size(); i++) {
            ContentItem tleNode = children.get(i);
            tleNode.write(dictionary);
            // A separator goes only between entries, never after the last one.
            if (i < children.size() - 1) {
                dictionary.writeSeparator();
            }
        }
        dictionary.endArray();
    }
}
