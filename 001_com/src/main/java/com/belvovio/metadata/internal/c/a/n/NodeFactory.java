/*
 * Creates the wrapper object for each node type of the notes model, pairing the model node or its
 * root Document with the file-format entity that backs it. Every method builds a fresh wrapper on
 * each call; nothing is cached, and the factory holds no state. Wrappers for documents, pages,
 * outlines, rich text, titles and tables also receive this factory. Wrappers for images, attached
 * files, number lists, paragraph styles and ink nodes get only their root and entity. The notebook
 * wrapper gets a shape and a context instead.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.AttachedFileEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ChildItem;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.DocumentEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ImageEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.InkDrawingEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.InkParagraphEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.InkWordEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ItemState;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.PageContent;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.PageEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ParagraphProperties;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ParagraphStyleEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.PropertyRecord;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.RowProperties;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ShapeState;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.StructureElement;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.TableCellEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.TableEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.TableGroup;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.TitleEntity;
import com.belvovio.metadata.internal.formats.notes.model.internal.identity.Guid;
import com.belvovio.metadata.internal.formats.notes.model.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.formats.notes.model.system.collections.Generic.IGenericList;

/**
 Represents factory to wrap the node.
 */
class NodeFactory implements NodeWrapperFactory {
    /**
     * Stateless, so a single instance can be handed to every wrapper it creates.
     */
    public NodeFactory() {
    }

    /**
     Wraps the node.
     */
    @Override
    public NodeWrapper<Notebook> wrapNotebook(Notebook node, TableGroup shape, NodeContext context) {
        // Only the notebook wrapper receives a TableGroup and a NodeContext, and it is not given
        // the factory.
        return new NotebookWrapper(node, shape, context);
    }

    @Override
    public NodeWrapper<Document> wrapDocument(Document node, DocumentEntity ps) {
        // The argument order differs from the parameters: factory first, then the entity, then the
        // node.
        return new DocumentWrapper(this, ps, node);
    }

    @Override
    public NodeWrapper<RichText> wrapRichText(Document root, ParagraphProperties entity) {
        return new RichTextWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<OutlineElement> wrapOutlineElement(Document root, PageContent entity) {
        return new OutlineElementWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<Outline> wrapOutline(Document root, ShapeState entity) {
        return new OutlineWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<OutlineGroup> wrapOutlineGroup(Document root, ItemState entity) {
        return new OutlineGroupWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<Title> wrapTitle(Document root, TitleEntity entity) {
        return new TitleWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<IGenericEnumerable<Page>> wrapPages(Document owner, DocumentEntity entity, Guid id2, int index) {
        // The id and index are forwarded unchanged; the result wraps the owner's page collection,
        // not a single page.
        return new PagesWrapper(this, owner, entity, id2, index);
    }

    @Override
    public NodeWrapper<Page> wrapPage(Document root, PageEntity entity, StructureElement page, PropertyRecord revisionInfo, boolean loadChildren) {
        // Builds the page wrapper from the entity, the page's structure element and its revision
        // record.
        return new PageWrapper(this, root, entity, page, revisionInfo);
    }

    @Override
    public NodeWrapper<TableCell> wrapTableCell(Document root, TableCellEntity entity) {
        // Tables are wrapped at three levels, cell, row and table, each from its own entity type.
        return new TableCellWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<TableRow> wrapTableRow(Document root, RowProperties entity) {
        return new TableRowWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<Table> wrapTable(Document root, TableEntity entity) {
        return new TableWrapper(this, root, entity);
    }

    @Override
    public NodeWrapper<Image> wrapImage(Document root, ImageEntity entity) {
        // Leaf content such as images gets no factory reference.
        return new ImageWrapper(root, entity);
    }

    @Override
    public NodeWrapper<AttachedFile> wrapAttachedFile(Document root, AttachedFileEntity entity) {
        return new AttachedFileWrapper(root, entity);
    }

    @Override
    public NodeWrapper<NumberList> wrapNumberList(IGenericList<ChildItem> items) {
        // Built from the child item list alone, with no root document.
        return new NumberListWrapper(items);
    }

    @Override
    public final NodeWrapper<ParagraphStyle> wrapParagraphStyle(Document root, ParagraphStyleEntity entity) {
        // Declared final, so subclasses cannot replace how paragraph styles are wrapped.
        return new ParagraphStyleWrapper(root, entity);
    }

    @Override
    public NodeWrapper<InkDrawing> wrapInkDrawing(Document root, InkDrawingEntity entity) {
        // The three ink wrappers follow the same root-plus-entity pattern.
        return new InkDrawingWrapper(root, entity);
    }

    @Override
    public NodeWrapper<InkWord> wrapInkWord(Document root, InkWordEntity entity) {
        return new InkWordWrapper(root, entity);
    }

    @Override
    public NodeWrapper<InkParagraph> wrapInkParagraph(Document root, InkParagraphEntity entity) {
        return new InkParagraphWrapper(root, entity);
    }
}
