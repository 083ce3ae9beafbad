/*
 * Reads and writes the document-styles part of an ODF presentation package. On import,
 * importStyles scans for the document-styles element and resets the style registry. It then parses
 * the element into a StylesDocument, registers its font faces, styles and automatic styles, and
 * rebuilds master slides and their layouts from the master pages. Finally it sets two page sizes
 * from the page layouts. On export, applyStyles builds a default StylesDocument, stores it in the
 * export context, fills it from every slide and the auxiliary master, writes the presentation and
 * only then saves the styles. Master pages are grouped by the number in names like Master2-index:
 * the first page of each group becomes a master and the rest become its layouts.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AutomaticStyles;
import com.belvovio.metadata.internal.tablestyles.internal.odf.AuxiliaryMasterPage;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MasterPageBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.odf.MasterStyles;
import com.belvovio.metadata.internal.tablestyles.internal.odf.PageLayout;
import com.belvovio.metadata.internal.tablestyles.internal.odf.StylesDocument;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.Segment;
import com.belvovio.metadata.internal.tablestyles.internal.regex.Regex;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

/**
 * OdfPart für document-styles.xml.
 */
class DocumentStylesImporter extends OdfPart {
    /**
     * Group 1 captures the digits that groupMasterPages uses as the group key. For example,
     * "Master2-index" yields "2".
     */
    private static final Regex masterNamePattern = new Regex(StringHelper.concat("Master([0-9]+)\\-", "index"), 0);

    public DocumentStylesImporter(Segment segment, ImportContext document) {
        super(segment, document);
    }

    public DocumentStylesImporter(Segment segment, ExportContext container) {
        super(segment, container);
    }

    final void importStyles(Presentation2 presentation) {
        beginImport();
        while (getReader().read()) {
            // Only element nodes (type 1) named document-styles are handled. Every other node is
            // read past.
            if (getReader().getNodeType() == 1) {
                if ("document-styles".equals(getReader().getLocalName())) {
                    getImportContext().getStyleRegistry().reset();
                    StylesDocument styles = new StylesDocument(getReader());
                    // The style entry is registered before applyMasterPages builds its
                    // ChartContext2 over the same import context.
                    addStyleEntry(styles);
                    applyMasterPages(presentation, styles);
                    applyPageSetup(presentation);
                }
            }
        }
        endImport();
    }

    final void applyStyles(Presentation2 presentation, PresentationWriter destination) {
        beginExport();
        StylesDocument styles = new StylesDocument();
        // The document goes into the export context before shapes are applied and the presentation
        // is written. It is saved only after destination.writePresentation returns, so anything
        // added to it through the context during that write is included.
        getExportContext().setStylesDocument(styles);
        styles.createDefaults();
        applyShapes(presentation, styles);
        destination.writePresentation(presentation);
        styles.save(null, getWriter(), "document-styles");
        endExport();
    }

    private void addStyleEntry(StylesDocument styles) {
        StyleEntry defaultStyle = new StyleEntry(styles.getFontFaceDeclarations(), styles.getStyles(), styles.getOfficeAutomaticStyles());
        getImportContext().addStyleEntry(defaultStyle);
    }

    /**
     * Slide 0 acts as the template for every master: its shapes are cleared first. If there are no
     * master pages, the group list is empty and slide 0 stays cleared, with no master rebuilt.
     * There must be at least one slide, or getSlide(0) has nothing to return.
     */
    private void applyMasterPages(Presentation2 presentation, StylesDocument styles) {
        ChartContext2 context = new ChartContext2(getImportContext(), styles.getStyles());
        BaseSlide firstMaster = presentation.getSlides().getSlide(0);
        firstMaster.getShapes().clear();
        Collection2<KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>>> grouped = buildMasterGroups();
        if (grouped.size() > 1) {
            // This adds grouped.size() - 1 clones of slide 0. For example, 3 groups add 2 clones,
            // and the loop below then reaches slides by index 0, 1 and 2.
            for (int idx = 1; idx < grouped.size(); idx++) {
                presentation.getSlides().addClone(firstMaster);
            }
        }

        for (int index = 0; index < grouped.size(); index++) {
            KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>> entry = grouped.get_Item(index).copy();
            Slide2 masterSlide = (Slide2) presentation.getSlides().getSlide(index);
            resetShapeState(masterSlide);
            ShapeCopier.copyShape(masterSlide, entry.getKey(), context);
            for (int layoutIndex = 0; layoutIndex < entry.getValue().size(); layoutIndex++) {
                MasterPageBuilder layoutBuilder = entry.getValue().get_Item(layoutIndex);
                LayoutSlide layout;
                // Existing layout slides are reused by position and emptied. Past the existing
                // count, a new layout of type 11 is added and given a fresh id from the
                // presentation's event queue.
                if (masterSlide.getLayoutSlides().size() > layoutIndex) {
                    layout = masterSlide.getLayoutSlides().getLayout(layoutIndex);
                    layout.getShapes().clear();
                } else {
                    layout = masterSlide.addLayoutSlide((byte) 11);
                    ((SlideIdHolder) layout).getIdentity().setId(presentation.getEventQueue().nextId());
                }
                LayoutCopier.copyLayout(layout, layoutBuilder, context);
            }

            if (entry.getValue().size() == 0) {
                // Without layouts of its own, every layout takes the master's non-placeholder shapes
                Iterator layoutIterator = masterSlide.getLayoutSlides().getEnumerator();
                try {
                    while (layoutIterator.hasNext()) {
                        SlideIdHolder layout = (SlideIdHolder) layoutIterator.next();
                        // Master shapes are switched off because the master's non-placeholder
                        // shapes are copied straight onto the layout just below.
                        layout.setShowMasterShapes(false);
                        Iterator shapeIterator = masterSlide.getShapes().getEnumerator();
                        try {
                            while (shapeIterator.hasNext()) {
                                ShapeElement shape = (ShapeElement) shapeIterator.next();
                                if (shape.getPlaceholder() == null) {
                                    layout.getShapes().addCopy(shape);
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(shapeIterator, Disposable.class))
                                ((Disposable) shapeIterator).dispose();
                        }
                        // The header/footer manager is cast to BlockReader so that the items the
                        // master hides can be hidden on this layout too.
                        BlockReader placeholders = (BlockReader) layout.getHeaderFooterManager();
                        if (masterSlide.getHeaderFooterSettings().isDateTimeVisible()) {
                            // Placeholder types 5, 6 and 4 are handled in the same way: when the
                            // master shows that item, the layout's placeholder takes the master's
                            // content. Otherwise the layout hides it. The copy is skipped when
                            // either placeholder is missing.
                            PlaceholderShape atRight = (PlaceholderShape) masterSlide.findPlaceholder((byte) 5);
                            PlaceholderShape atLeft = (PlaceholderShape) layout.findPlaceholder((byte) 5);
                            if (atLeft != null && atRight != null)
                                atLeft.getContent().copyFrom((BlockContainer) atRight.getContent());
                        } else {
                            placeholders.setDateTimeVisible(false);
                        }
                        if (masterSlide.getHeaderFooterSettings().isFooterVisible()) {
                            PlaceholderShape atRight = (PlaceholderShape) masterSlide.findPlaceholder((byte) 6);
                            PlaceholderShape atLeft = (PlaceholderShape) layout.findPlaceholder((byte) 6);
                            if (atLeft != null && atRight != null)
                                atLeft.getContent().copyFrom((BlockContainer) atRight.getContent());
                        } else {
                            placeholders.setFooterVisible(false);
                        }
                        if (masterSlide.getHeaderFooterSettings().isSlideNumberVisible()) {
                            PlaceholderShape atRight = (PlaceholderShape) masterSlide.findPlaceholder((byte) 4);
                            PlaceholderShape atLeft = (PlaceholderShape) layout.findPlaceholder((byte) 4);
                            // Unlike the date and footer cases, the slide-number content is copied
                            // with copyAllFrom and without a BlockContainer cast.
                            if (atLeft != null && atRight != null)
                                atLeft.getContent().copyAllFrom(atRight.getContent());
                        } else {
                            placeholders.setSlideNumberVisible(false);
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(layoutIterator, Disposable.class))
                        ((Disposable) layoutIterator).dispose();
                }
            }
        }

        if (getImportContext().getDocumentStyles().getAuxiliaryMasterPage() != null) {
            AuxiliaryMasterPage baseStyle = getImportContext().getDocumentStyles().getAuxiliaryMasterPage();
            AuxiliaryMasterSlide pageContainer = presentation.getHyperlinks().getOrCreateMaster();
            // The shape container is unlocked only while its shapes are removed. It is locked
            // again before the auxiliary master is imported into it.
            pageContainer.getShapeContainer().setLocked(false);
            ShapeUtils.removeAll(pageContainer.getShapeContainer().getShapeList());
            pageContainer.getShapeContainer().setLocked(true);
            AuxiliaryMasterImporter.importMaster((PageRoot) pageContainer, baseStyle, context);
        }
    }

    private void resetShapeState(Slide2 slide) {
        ((ListSource) slide.getShapeSource()).reset();
    }

    /**
     * The first result, from the first master page's own layout, sets the size and orientation of
     * the section reached through getComments. Orientation is 0 when the flag is 0 and 1
     * otherwise. The second result, from that master's notes layout, sets the size of the section
     * reached through getBookmarks.
     */
    private void applyPageSetup(Presentation2 presentation) {
        float[] initialPage = getFirstPageSize();
        ((NotesSection) presentation.getComments()).setSize(initialPage[0], initialPage[1], 0);
        presentation.getComments().setOrientation(initialPage[2] == 0.0F ? 0 : 1);
        float[] masterPage = getMasterPageSize();
        ((SlideSection) presentation.getBookmarks()).setSize(new SizeF(masterPage[0], masterPage[1]));
    }

    private float[] getFirstPageSize() {
        // With no master pages, the name stays empty and resolvePageSize returns the portrait
        // fallback: 793.75 x 595.25 with flag 0.
        String masterName = "";
        if (getImportContext().getDocumentStyles().getMasterPages().size() > 0) {
            masterName = getImportContext().getDocumentStyles().getMasterPages().get_Item(0).getPageLayoutName();
        }
        return resolvePageSize(masterName, false);
    }

    private float[] getMasterPageSize() {
        String masterName = "";
        MasterPageBuilder master = null;
        if (getImportContext().getDocumentStyles().getMasterPages().size() > 0) {
            master = getImportContext().getDocumentStyles().getMasterPages().get_Item(0);
        }
        // If there is no master page or it has no notes, the name stays empty and the landscape
        // fallback is used: 595.25 x 793.75 with flag 1.
        if (master != null && master.getNotes() != null) {
            masterName = master.getNotes().getPageLayoutName();
        }
        return resolvePageSize(masterName, true);
    }

    /**
     * Returns {width, height, orientationFlag}. The first page layout whose name equals layoutName
     * wins. Its width and height start at 720 and 540, and each is replaced by the parsed length
     * when parseLengthOr can read it. The flag becomes 1 only when the print orientation is 1. An
     * empty name, or a name with no matching layout, falls through to the fixed fallback below.
     */
    private float[] resolvePageSize(String layoutName, boolean landscape) {
        float[] result = new float[3];
        result[2] = 0.0F;
        if (!StringHelper.isNullOrEmpty(layoutName)) {
            Iterator<KeyValuePair2<String, PageLayout>> layouts = getImportContext().getDocumentStyles().getPageLayouts().getEnumerator();
            try {
                while (layouts.hasNext()) {
                    KeyValuePair2<String, PageLayout> layout = layouts.next();
                    if (StringHelper.areEqual(layout.getValue().getName(), layoutName)) {
                        double width = 720.0;
                        double height = 540.0;
                        if (layout.getValue().getProperties() != null) {
                            width = ValueParser.parseLengthOr(layout.getValue().getProperties().getPageWidth(), width);
                            height = ValueParser.parseLengthOr(layout.getValue().getProperties().getPageHeight(), height);
                        }
                        result[0] = (float) width;
                        result[1] = (float) height;
                        if (layout.getValue().getProperties() != null && layout.getValue().getProperties().getPrintOrientation() == 1)
                            result[2] = 1.0F;
                        return result;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(layouts, Disposable.class))
                    ((Disposable) layouts).dispose();
            }
        }
        // The landscape argument swaps the two fallback values. For example, true gives width
        // 595.25, height 793.75 and flag 1, while false gives 793.75, 595.25 and flag 0.
        result[0] = landscape ? 595.25F : 793.75F;
        result[1] = landscape ? 793.75F : 595.25F;
        result[2] = landscape ? 1.0F : 0.0F;
        return result;
    }

    private void applyShapes(Presentation2 presentation, StylesDocument styles) {
        MasterStyles masterPages = styles.getMasterStyles();
        AutomaticStyles automaticStyles = styles.getAutomaticStyles();
        // Every slide and the auxiliary master are registered in this one context's name registry,
        // so they all share a single registry.
        RenderContext2 ctx = new RenderContext2(automaticStyles, getExportContext(), "M");
        DocumentStylesBuilder builder = new DocumentStylesBuilder(getExportContext(), styles);
        Iterator<BaseSlide> slides = presentation.getSlides().getEnumerator();
        try {
            while (slides.hasNext()) {
                // Every slide is cast to Slide2, so any other slide type here throws a
                // ClassCastException.
                Slide2 slide = (Slide2) slides.next();
                ctx.getNameRegistry().register(slide);
                SlideMasterBuilder.buildMasterLayouts(slide, masterPages, styles, builder, ctx);
            }
        } finally {
            if (TypeConverter.isIterator(slides, Disposable.class))
                ((Disposable) slides).dispose();
        }

        // The auxiliary master is exported after all slides, and only when one exists.
        if (presentation.getHyperlinks().getMaster() != null) {
            PageRoot root = (PageRoot) presentation.getHyperlinks().getMaster();
            ctx.getNameRegistry().register(root);
            AuxiliaryMasterExporter.exportMaster(root, masterPages, builder, ctx);
        }
    }

    private Collection2<KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>>> buildMasterGroups() {
        Collection2<MasterPageBuilder> masters = getImportContext().getDocumentStyles().getMasterPages();
        // If even one name fails the pattern, grouping is skipped. Each master page then becomes
        // its own group, paired with the same shared empty fixed list, so it gets no layouts.
        if (!allMatchPattern(masters)) {
            MasterPageBuilder[] masterArray = ((ItemList<MasterPageBuilder>) masters).toArray(new MasterPageBuilder[0]);
            MasterPageBuilder[] emptyArray = new MasterPageBuilder[0];
            ItemList<KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>>> results = new ItemList<>();
            for (int index = 0; index < masterArray.length; index++) {
                results.add(new KeyValuePair2<>(masterArray[index], (Collection2<MasterPageBuilder>) SystemArray.asFixedList(emptyArray)));
            }
            return results;
        }
        return groupMasterPages((Collection2<MasterPageBuilder>) masters);
    }

    /**
     * groupIndexes maps each key to its pair's position in results. Groups keep the order in which
     * their keys first appear. For example, Master1-index A, Master2-index B and Master1-index C
     * give [(A, [C]), (B, [])]. Every name must match the pattern, which the caller has already
     * checked.
     */
    private Collection2<KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>>> groupMasterPages(Collection2<MasterPageBuilder> masters) {
        Collection2<KeyValuePair2<MasterPageBuilder, Collection2<MasterPageBuilder>>> results = new ItemList<>();
        Dictionary2<Integer, Integer> groupIndexes = new Dictionary2<>(masters.size());
        Iterator<MasterPageBuilder> iterator = masters.getEnumerator();
        try {
            while (iterator.hasNext()) {
                MasterPageBuilder master = iterator.next();
                int groupKey = IntegerFormatter.parse(masterNamePattern.match(master.getName()).getGroups().get(1).getValue());
                Collection2<MasterPageBuilder> groupItems = groupIndexes.containsKey(groupKey) ?
                    results.get_Item(groupIndexes.get_Item(groupKey)).getValue() :
                    new ItemList<>();
                // The first page with a new key becomes the pair's master, holding a new empty
                // list. Later pages with that key are appended to that same list object through
                // groupItems.
                if (!groupIndexes.containsKey(groupKey)) {
                    results.addItem(new KeyValuePair2<>(master, groupItems));
                    groupIndexes.addItem(groupKey, results.size() - 1);
                } else {
                    groupItems.addItem(master);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return results;
    }

    /**
     * An empty collection yields true, which leads to an empty group list.
     */
    private static boolean allMatchPattern(Collection2<MasterPageBuilder> masters) {
        Iterator<MasterPageBuilder> iterator = masters.getEnumerator();
        try {
            while (iterator.hasNext()) {
                MasterPageBuilder master = iterator.next();
                if (!masterNamePattern.isMatch(master.getName())) {
                    return false;
                }
            }
            return true;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
