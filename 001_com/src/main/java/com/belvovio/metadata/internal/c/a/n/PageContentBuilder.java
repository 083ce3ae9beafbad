/*
 * Fills a page with the children listed in its layout structure. Each layout child is dispatched
 * on its numeric type identifier to a builder from the context, and the built node is passed to
 * the inherited addChild. That method makes a title the page title and shifts any other node by
 * the page's off-page offsets. PageBuilderBase.createPage calls buildContent only after the page's
 * own properties, title and revision summary are set.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.Element2;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.FileShape;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ImageShape;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PageInfoNode;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PropertyRecord;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ShapeState;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.StructureElement;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.TextBox;

import java.util.Iterator;

/**
 * Builds the page with content state.
 */
class PageContentBuilder extends PageBuilderBase {
    /**
     * Initializes a new instance of the page builder.
     *
     * @param context        The builder context.
     * @param document       The parent document node.
     * @param pageInfo       The page information.
     * @param structure      The page layout.
     * @param propertyRecord The page content revision.
     */
    public PageContentBuilder(NodeWrapperFactory context, Document document, PageInfoNode pageInfo, StructureElement structure, PropertyRecord propertyRecord) {
        super(context, document, pageInfo, structure, propertyRecord);
    }

    @Override
    protected void buildContent(Page value) {
        // The iterator is raw, so each item is cast to Element2 and then to the class its type
        // identifier selects; if an identifier does not match its class, the cast throws
        // ClassCastException.
        Iterator iterator = getLayout().getChildren().iterator();
        while (iterator.hasNext()) {
            Element2 element = (Element2) iterator.next();
            IPageChildNode child = null;
            switch (element.getTypeId()) {
                case 2:
                    ShapeState shape = (ShapeState) element;
                    child = (IPageChildNode) getContext().createBuilder(getDocument(), shape).build();
                    break;
                case 21:
                    ImageShape image = (ImageShape) element;
                    child = (IPageChildNode) getContext().createBuilder(getDocument(), image).build();
                    break;
                case 22:
                    FileShape file = (FileShape) element;
                    child = (IPageChildNode) getContext().createBuilder(getDocument(), file).build();
                    break;
                case 33:
                    TextBox text = (TextBox) element;
                    child = (IPageChildNode) getContext().createBuilder(getDocument(), text).build();
                    break;
                // Layout children with any other type identifier are ignored and add nothing to
                // the page.
                default:
                    break;
            }
            // Null only when the default branch was taken.
            if (child != null) {
                addChild(value, child);
            }
        }
    }
}
