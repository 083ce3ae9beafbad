/*
 * Static helpers that prepare presentation layouts and their shape trees. They name and reload
 * title layouts, register layouts in the layout maps of slides and masters, renumber and merge
 * placeholder shapes, and decide which layouts of a master are attached as children of a slide
 * context. Public and package-level entry points drive the private helpers: mergeShapeTrees and
 * renumberShapes hand out generated shape indexes from 10 or from just above the highest existing
 * index. buildLayoutTree decides, per layout of a root context, whether a new child context is
 * attached. refreshSlideLayouts prepares each child of a context and appends the grouped ones to
 * its content. Shape indexes are compared as unsigned 32-bit values throughout, by masking with
 * 0xFFFFFFFF.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.ItemDictionary;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.DocumentEncryptionData;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.IdAllocator;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.LayoutInfo;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.LayoutKey;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.LinkInfo;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideContent;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideData;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideRef;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.TemplateRef;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Stateless holder of static methods: it has no fields, so each call works only on the objects
 * passed in.
 */
class SlideLayoutHelper {
    /// Names and loads the title-slide layout; any other layout is rejected.
    public static void setupTitleSlide(SlideContainer slide) {
        // If the cast gives null, the method returns before any name, detach or load happens.
        SlideIdHolder layout = TypeConverter.castTo(slide.getSlideBase(), SlideIdHolder.class);
        if (layout == null)
            return;

        // The content is captured before loadSlide runs, so slideData holds the pre-load content;
        // the reloaded content is read again later as actSlideData.
        SlideData slideData = TypeConverter.castTo(slide.getSlideContent(), SlideData.class);
        // Only layout id 0 passes; any other id throws before the layout is renamed or any slide
        // is detached.
        if (layout.getLayoutId() != 0)
            throw new NotSupportedException("Non Title-Layout occured.");

        layout.setName("Title Slide");
        // prevSlide is dereferenced without a check, so a previous slide must exist; muteSlide,
        // the slide before it, may be null.
        SlideContainer prevSlide = slide.getPreviousSlide();
        SlideContainer muteSlide = prevSlide.getPreviousSlide();

        // The strict branch needs all three conditions: a strict document, a previous slide of
        // type 2, and a slide before that one. Only then is the previous slide detached before
        // loading, and the layout swapped for one taken from muteSlide's base afterwards.
        boolean strictRegion = slide.getDocument().isStrict() && prevSlide.getSlideType() == 2 && muteSlide != null;
        if (strictRegion)
            prevSlide.detach();

        // Loading follows the optional detach. Without pre-load slide data nothing below runs,
        // including the strict-branch layout swap, even though the detach already happened.
        SlideLoader.loadSlide(slide);
        if (slideData == null)
            return;

        // The background is enabled before properties from the reloaded content are copied into
        // it.
        layout.getBackgroundInfo().setEnabled(true);

        SlideData actSlideData = TypeConverter.castTo(slide.getSlideContent(), SlideData.class);
        // Master-shape visibility comes from the pre-load content's layout info, not from the
        // reloaded content.
        layout.setShowMasterShapes(slideData.getLayoutInfo().isVisible());

        if (actSlideData != null)
            ShapeCopier.copyProperties(layout.getBackgroundInfo(), actSlideData);

        if (strictRegion) {
            // The replacement is looked up by the same layout id, which is 0 as checked above, in
            // muteSlide's base; the name and the master-shape flag are carried over from the old
            // layout.
            SlideIdHolder newLayout = (SlideIdHolder) ((Slide2) muteSlide.getSlideBase()).getLayoutById(layout.getLayoutId());
            slide.setLayout(newLayout);
            newLayout.setName(layout.getName());
            newLayout.setShowMasterShapes(layout.isShowMasterShapes());

            // mergeShapeTrees gives the old layout's shapes to the slide base's shape list and
            // renumbers its placeholders; the old layout's tree is then copied into the new
            // layout.
            mergeShapeTrees(slide.getSlideBase(), layout);
            ShapeTreeCopier.copyShapeTree(newLayout.getShapeTree(), layout.getShapeTree());
        }
    }

    /// Registers the layouts of every layout list in the layout maps of their slides and masters,
    /// merging shapes from the original layouts into the original masters.
    /// Root entries without an id then get the default one.
    public static void mergeMasterLayouts(Presentation presentation) {
        // One entry per layout list; each entry's slide map must hold the original master under
        // key -1, otherwise the whole call throws.
        Iterator iterator = presentation.getLayouts().getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Presentation.LayoutEntry entry = (Presentation.LayoutEntry) iterator.next();
                if (!entry.getSlideMap().containsKey(-1))
                    throw new InvalidOperationException("Haven't original master for existed list!");

                // The master's base is the list from which strict mode takes replacement layouts
                // by id.
                SlideContainer master = (SlideContainer) entry.getSlideMap().get_Item(-1);
                Slide2 masterShape = (Slide2) master.getSlideBase();

                Iterator slotIterator = entry.getSlideMap().iterator();
                try {
                    while (slotIterator.hasNext()) {
                        KeyValuePair2<Integer, Object> slots = (KeyValuePair2<Integer, Object>) slotIterator.next();
                        // The master's own key is skipped; every other key belongs to a slide
                        // whose content key map holds a LayoutKey under that same key.
                        if (slots.getKey().intValue() == -1)
                            continue;

                        SlideContainer slide = (SlideContainer) slots.getValue();
                        // The slot key selects the LayoutKey to resolve; when the resolver returns
                        // null, the slot is skipped with no map changes.
                        LayoutSlide layout = LayoutResolver.resolveLayout((LayoutKey) ((ItemDictionary) ((SlideContent) slide.getSlideContent()).getKeyMap()).get_Item(slots.getKey()), slide);
                        if (layout == null)
                            continue;

                        // In strict mode a slide other than the master gets a fresh layout taken
                        // from the master by id, is reloaded, and merges shapes from the resolved
                        // layout. The master itself is either swapped the same way, when it has
                        // its own layout, or registers the resolved layout directly.
                        if (presentation.isStrict()) {
                            if (slide != master) {
                                SlideIdHolder newLayout = (SlideIdHolder) masterShape.getLayoutById(layout.getLayoutId());
                                slide.setLayout(newLayout);

                                // Pending shapes are cleared and the slide flagged dirty right
                                // after the layout swap and before the reload.
                                slide.getPendingShapes().clear();
                                slide.setDirty(true);
                                SlideLoader.loadSlide(slide);

                                newLayout.setName(layout.getName());

                                mergeShapeTrees(slide.getSlideBase(), (SlideIdHolder) layout);

                                slide.refresh();

                                // Theme settings are copied only when the resolved layout inherits
                                // them; setInherited(true) runs after copyFrom, so the new layout
                                // ends up inheriting whatever copyFrom set.
                                if (((ThemeData) layout.getThemeData()).getSettings().isInherited()) {
                                    ((ThemeData) newLayout.getThemeData()).getSettings().copyFrom(((ThemeData) layout.getThemeData()).getSettings());
                                    ((ThemeData) newLayout.getThemeData()).getSettings().setInherited(true);
                                }

                                newLayout.setShowMasterShapes(((SlideIdHolder) layout).isShowMasterShapes());

                                // Layout maps are keyed by the low 16 bits of the slot key: key
                                // 0x00030005 is stored as 5, so keys that differ only in their
                                // upper bits land on the same map key.
                                master.getLayoutMap().addItem(Integer.valueOf(slots.getKey().intValue() & 0xffff), newLayout);
                                slide.getLayoutMap().addItem(Integer.valueOf(slots.getKey().intValue() & 0xffff), newLayout);

                                continue;
                            }

                            // Master slot in strict mode: with its own layout it is swapped and
                            // merged like other slides but is neither reloaded nor added to any
                            // map. Otherwise the resolved layout itself goes into the master's map
                            // and receives the master's placeholders.
                            if (slide.hasOwnLayout()) {
                                SlideIdHolder newLayout = (SlideIdHolder) masterShape.getLayoutById(layout.getLayoutId());
                                slide.setLayout(newLayout);
                                newLayout.setName(layout.getName());

                                mergeShapeTrees(slide.getSlideBase(), (SlideIdHolder) layout);
                                slide.refresh();

                                newLayout.setShowMasterShapes(((SlideIdHolder) layout).isShowMasterShapes());
                            } else {
                                master.getLayoutMap().addItem(Integer.valueOf(slots.getKey().intValue() & 0xffff), (SlideIdHolder) layout);
                                renumberShapes(master, (SlideIdHolder) layout);
                            }
                        } else {
                            // Non-strict mode keeps the resolved layout object: the master's
                            // placeholders are added to it, master shapes are shown, and it is
                            // registered in the slide's map and, for slides other than the master,
                            // in the master's map as well.
                            renumberShapes(master, (SlideIdHolder) layout);
                            ((SlideIdHolder) layout).setShowMasterShapes(true);
                            slide.getLayoutMap().addItem(Integer.valueOf(slots.getKey().intValue() & 0xffff), (SlideIdHolder) layout);

                            if (slide != master)
                                master.getLayoutMap().addItem(Integer.valueOf(slots.getKey().intValue() & 0xffff), (SlideIdHolder) layout);
                        }
                    }
                } finally {
                    // Each iterator in this class is disposed in a finally block when it
                    // implements Disposable, so the throw for a missing master still releases it.
                    if (TypeConverter.is(slotIterator, Disposable.class))
                        ((Disposable) slotIterator).dispose();
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Runs after all layout lists are processed: root entries whose raw id is 0 receive the
        // root config's default id, and any nonzero id is kept.
        Iterator rootIterator = presentation.getRoot().getEntries().iterator();
        try {
            while (rootIterator.hasNext()) {
                SlideIdHolder entry = (SlideIdHolder) rootIterator.next();
                if ((entry.getRenderInfo().getRawId() & 0xFFFFFFFFL) != 0)
                    continue;

                entry.getRenderInfo().setRawId(presentation.getRoot().getConfig().getDefaultId());
            }
        } finally {
            if (TypeConverter.is(rootIterator, Disposable.class))
                ((Disposable) rootIterator).dispose();
        }
    }

    /**
     * Adds each placeholder of the slide's base to the layout's shape tree under a temporary index
     * above the layout's highest index, never below 10. Example: layout indexes 1, 4 and 7 give
     * maxIndex 7 and genIndex 8, raised to 10, so the first placeholder is added as 10 and the
     * next as 11.
     */
    private static void renumberShapes(SlideContainer slide, SlideIdHolder layout) {
        ItemList<ShapeElement> mstShapes = SlideContainer.getShapes(layout);
        // Only the first layout shape seen for each index is recorded; later shapes with the same
        // index are skipped.
        ItemDictionary<Long, ShapeElement> mstShapeIds = new ItemDictionary<Long, ShapeElement>(mstShapes.size());

        long maxIndex = 0;
        Iterator iterator = mstShapes.listIterator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                ShapeRecord record = TypeConverter.castTo(shape.getRecord(), ShapeRecord.class);
                if ((record.getIndex() & 0xFFFFFFFFL) < 0)
                    continue;

                // Only the low 32 bits of each index are compared, as unsigned values, so an index
                // with bit 31 set counts as larger than any small index.
                if ((maxIndex & 0xFFFFFFFFL) < (record.getIndex() & 0xFFFFFFFFL))
                    maxIndex = record.getIndex();

                if (!mstShapeIds.containsKey(record.getIndex()))
                    mstShapeIds.addItem(Long.valueOf(record.getIndex()), shape);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Starting one above the largest index keeps temporary indexes clear of the layout's
        // existing ones; the floor of 10 applies when all indexes are 8 or lower.
        long genIndex = maxIndex + 1;
        if ((genIndex & 0xFFFFFFFFL) < 10)
            genIndex = 10;

        // Placeholders are added to the layout under temporary indexes, then get their own index back.
        Iterator shapeIterator = SlideContainer.getShapes(slide.getSlideBase()).listIterator();
        try {
            while (shapeIterator.hasNext()) {
                ShapeElement shape = (ShapeElement) shapeIterator.next();
                ShapeRecord record = TypeConverter.castTo(shape.getRecord(), ShapeRecord.class);
                if (!ShapeRecordWriter.isPlaceholder(record))
                    continue;

                // The original index is saved, addShape sees the temporary value, and the record
                // then gets its own index back, so the slide's shape keeps its numbering.
                long recordId = shape.getRecord().getIndex();
                record.setIndex(genIndex++);
                layout.getShapeTree().addShape(shape);
                record.setIndex(recordId);
            }
        } finally {
            if (TypeConverter.is(shapeIterator, Disposable.class))
                ((Disposable) shapeIterator).dispose();
        }
    }

    /**
     * Replaces the target's non-placeholder shapes with the source's shapes. Target placeholders
     * are renumbered past the source indexes, those whose new index matches a source index are
     * dropped, source shapes are reparented into the target list, and the surviving placeholders
     * are moved to its end.
     */
    private static void mergeShapeTrees(TextFrameHolder target, SlideIdHolder source) {
        ShapeList2 target1 = (ShapeList2) target.getShapeTree();
        ShapeList2 source1 = (ShapeList2) source.getShapeTree();

        ItemList<ShapeElement> currShapes = SlideContainer.getShapes(target);
        ItemList<ShapeElement> unprocShapes = SlideContainer.getShapes(source);
        ItemDictionary<Long, ShapeElement> currPlaceholders = new ItemDictionary<Long, ShapeElement>(currShapes.size());

        // First free index above the indexes of the source shapes, at least 10.
        long nextIndex = 10;
        // Example: source indexes 3, 12 and 7 move nextIndex from 10 to 13 and leave it there; if
        // every source index is below 10, it stays 10.
        Iterator iterator = unprocShapes.listIterator();
        try {
            while (iterator.hasNext()) {
                ShapeRecord record = TypeConverter.castTo(((ShapeElement) iterator.next()).getRecord(), ShapeRecord.class);
                // Both sides are compared as unsigned 32-bit values, and the increment is masked
                // too, so an index of 0xFFFFFFFF wraps nextIndex to 0.
                if ((nextIndex & 0xFFFFFFFFL) <= (record.getIndex() & 0xFFFFFFFFL))
                    nextIndex = ((record.getIndex() & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL;
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Iterator currIterator = currShapes.listIterator();
        try {
            while (currIterator.hasNext()) {
                ShapeElement currShape = (ShapeElement) currIterator.next();
                ShapeRecord record = TypeConverter.castTo(currShape.getRecord(), ShapeRecord.class);
                if ((record.getIndex() & 0xFFFFFFFFL) < 0)
                    continue;

                // Non-placeholder shapes leave the target list; each placeholder takes the next
                // fresh index and is kept in currPlaceholders under that new index.
                if (!ShapeRecordWriter.isPlaceholder(record)) {
                    target1.removeShape(currShape);
                    continue;
                }

                record.setIndex(nextIndex++);
                currPlaceholders.addItem(Long.valueOf(record.getIndex()), currShape);
            }
        } finally {
            if (TypeConverter.is(currIterator, Disposable.class))
                ((Disposable) currIterator).dispose();
        }

        Iterator unprocIterator = unprocShapes.listIterator();
        try {
            while (unprocIterator.hasNext()) {
                ShapeRecord record = TypeConverter.castTo(((ShapeElement) unprocIterator.next()).getRecord(), ShapeRecord.class);
                // A source shape whose index equals a renumbered placeholder's index removes that
                // placeholder from the target and from the map, so the last loop does not move it.
                if (currPlaceholders.containsKey(record.getIndex())) {
                    ShapeElement shape = (ShapeElement) currPlaceholders.get_Item(record.getIndex());
                    target1.removeShape((Rectangle2) currPlaceholders.get_Item(Long.valueOf(record.getIndex())));
                    currPlaceholders.removeItemByKey(record.getIndex());
                }
            }
        } finally {
            if (TypeConverter.is(unprocIterator, Disposable.class))
                ((Disposable) unprocIterator).dispose();
        }

        // The owner is set to target1 before addOwnedShape runs for each source shape.
        Iterator sourceIterator = source1.iterator();
        try {
            while (sourceIterator.hasNext()) {
                ShapeElement shape = (ShapeElement) (Rectangle2) sourceIterator.next();
                shape.setOwner(target1);
                target1.addOwnedShape(shape);
            }
        } finally {
            if (TypeConverter.is(sourceIterator, Disposable.class))
                ((Disposable) sourceIterator).dispose();
        }

        // Remaining placeholders are moved to the end of the shape list.
        Iterator placeholderIterator = currPlaceholders.getValues().iterator();
        try {
            while (placeholderIterator.hasNext()) {
                ShapeElement items = (ShapeElement) placeholderIterator.next();
                // Removing and re-adding puts each survivor after the source shapes just appended,
                // in the map's value order.
                target1.shapes.removeItem(items);
                target1.shapes.addItem(items);
            }
        } finally {
            if (TypeConverter.is(placeholderIterator, Disposable.class))
                ((Disposable) placeholderIterator).dispose();
        }
    }

    /**
     * Only slides of type 0 are touched; each shape context whose shape reference has no link is
     * hidden, and linked ones keep their current visibility.
     */
    static void hideEmptyPlaceholders(SlideContainer slide) {
        if (slide.getSlideType() != 0)
            return;

        Iterator iterator = slide.getShapeContexts().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeContext shape = (ShapeContext) iterator.next();
                if (shape.getShapeRef().getLink() == null)
                    shape.setVisible(false);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /// Prepares each child layout and adds the grouped ones to the slide content in reverse order of their keys.
    public static void refreshSlideLayouts(TableCellContext slide) {
        // layoutMap is keyed by group index; children that are not grouped are still prepared and
        // reset but are never added to the content.
        ItemDictionary<Integer, TableCellContext> layoutMap = new ItemDictionary<Integer, TableCellContext>(slide.getChildren().size());

        Iterator iterator = slide.getChildren().listIterator();
        try {
            while (iterator.hasNext()) {
                TableCellContext child = (TableCellContext) iterator.next();
                // prepareSlide runs before resetShapeFlags, so the editable and frame-visible
                // flags set by updateShapeFlags during preparation are cleared again for every
                // child.
                prepareSlide(child);
                resetShapeFlags(child);

                if (child.isGrouped())
                    layoutMap.addItem(Integer.valueOf(child.getGroupIndex()), child);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The key list is walked from its last entry to its first: keys 1, 2, 3 add the item refs
        // of groups 3, 2, 1.
        for (int i = layoutMap.getKeys().size(); i-- > 0;) {
            TableCellContext child = (TableCellContext) layoutMap.get_Item(layoutMap.getKeys().get_Item(i));
            slide.getSlideContent().addChild(child.getItemRef());
        }

        // The link id is written after the layout children, so its LinkInfo child follows them in
        // the content.
        writeSlideId(slide);
    }

    /**
     * Appends a LinkInfo carrying the context's link id only when the id is non-negative and the
     * content is a SlideContent. Because negative ids return first, the unsigned mask keeps the
     * value as it is, so 5 stays 5.
     */
    private static void writeSlideId(TableCellContext slide) {
        if (slide.getLinkId() < 0)
            return;

        SlideContent slideContent = TypeConverter.castTo(slide.getSlideContent(), SlideContent.class);
        if (slideContent == null)
            return;

        LinkInfo data = new LinkInfo();
        data.setLinkId(slide.getLinkId() & 0xFFFFFFFFL);
        slideContent.addChild(data);
    }

    /**
     * True only for layout id 0 when every shape record has type 2 to 6; an empty shape list also
     * yields true, and any other layout id or record type yields false.
     */
    private static boolean hasOnlyPlaceholders(SlideIdHolder layout) {
        if (layout.getLayoutId() != 0)
            return false;

        Iterator iterator = SlideContainer.getShapes(layout).listIterator();
        try {
            while (iterator.hasNext()) {
                switch (TypeConverter.castTo(((ShapeElement) iterator.next()).getRecord(), ShapeRecord.class).getType()) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        continue;

                    default:
                        return false;
                }
            }

            return true;
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * For a root context, walks each layout of the target master and attaches a new child context
     * only when the layout has no own background or theme, shows master shapes, has a record for
     * every leaf shape, and its shape set matches the master's. The walk also sets the context's
     * changed flag and commits when needed.
     */
    static void buildLayoutTree(TableCellContext slide) {
        boolean slideUpdated = false;

        ShapeDocumentContext document = slide.getDocument();

        Slide2 background = (Slide2) slide.getTarget();
        // A context without slide content throws before any child is built or any flag changes.
        if (slide.getSlideContent() == null)
            throw new InvalidOperationException();

        // Non-root contexts return after this loop, so setChanged and commit never run for them.
        if (!slide.isRoot()) {
            for (int i = 0; i < background.getSlideLayouts().size(); i++) {
                SlideIdHolder customlayout = (SlideIdHolder) background.getSlideLayouts().getAt(i);
                if (!hasOnlyPlaceholders(customlayout) || TypeConverter.castTo(slide.getSlideContent(), TemplateRef.class) == null)
                    continue;

                TableCellContext child = new TableCellContext(customlayout, document);
            }

            return;
        }

        // slideUpdated collects reasons to commit: pending document changes, any used layout, and
        // any layout left unattached.
        slideUpdated |= document.hasChanges();

        int groupIndex = 0;
        boolean result = false;

        ItemList<ShapeRecord> master = new ItemList<ShapeRecord>();
        // The master's leaf records, with groups flattened, are collected once and compared
        // against every layout below.
        SlideLayoutHelper.collectLeafShapes(background.getShapeTree(), 0, master);
        Iterator iterator = background.getSlideLayouts().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutSlide templayout = (LayoutSlide) iterator.next();
                // Group indexes run 1, 2, 3 in layout order and advance for every layout, whether
                // or not its child is attached.
                groupIndex++;
                TableCellContext child = new TableCellContext((SlideIdHolder) templayout, document);
                child.setGroupIndex(groupIndex);
                slideUpdated |= templayout.isUsed();

                String message = " ... ";
                boolean flag = false;
                boolean flag2;
                boolean flag3;
                boolean flag4;

                if (((SlideIdHolder) templayout).getRenderInfo().isUserDrawn())
                    message = StringHelper.concat(message, "IsUserDrawn | ");

                // A background type of -1 counts as having no own background.
                if ((templayout.getBackground() != null) && (templayout.getBackground().getType() != -1)) {
                    flag = true;
                    message = StringHelper.concat(message, "OwnBackground | ");
                }

                if (templayout.getThemeData().hasOwnTheme())
                    message = StringHelper.concat(message, "OwnTheme | ");

                // flag2 and then flag3 accumulate reasons to keep the layout detached: own
                // background, own theme, hidden master shapes.
                flag2 = flag | templayout.getThemeData().hasOwnTheme();

                if (!templayout.isShowMasterShapes())
                    message = StringHelper.concat(message, "HideMaster | ");

                flag3 = flag2 | !templayout.isShowMasterShapes();

                ItemList<ShapeRecord> leafShapes = new ItemList<ShapeRecord>();
                // Leaves are collected only when no reason was found yet; any shape in the tree
                // that has no record and is not a group sets flag3.
                if (!flag3)
                    flag3 |= SlideLayoutHelper.collectLeafShapes(templayout.getShapeTree(), 0, leafShapes);

                // The layout is linked to the slide only if every shape of the smaller set matches the other set.
                if (!flag3) {
                    ItemDictionary<Long, ShapeRecord> localShapes = new ItemDictionary<Long, ShapeRecord>();
                    ItemDictionary<Byte, ShapeRecord> layoutShapesByType = new ItemDictionary<Byte, ShapeRecord>();

                    flag4 = true;

                    boolean flag7 = false;
                    // The smaller set is checked against the larger: with fewer layout shapes,
                    // master shapes are indexed and each layout shape is looked up; otherwise the
                    // roles swap. An index miss still matches if the shape is a placeholder whose
                    // type appears in the indexed set and the tested layout-side index is at least
                    // 10. Example: layout indexes 2 and 14 against master 2, 5, 9 match when 14 is
                    // such a placeholder.
                    if (leafShapes.size() < master.size()) {
                        Iterator masterIterator = master.listIterator();
                        try {
                            while (masterIterator.hasNext()) {
                                ShapeRecord shape = (ShapeRecord) masterIterator.next();
                                // Only the first record for each index and each type is kept;
                                // later duplicates are ignored.
                                if (!localShapes.containsKey(shape.getIndex()))
                                    localShapes.addItem(Long.valueOf(shape.getIndex()), shape);

                                if (!layoutShapesByType.containsKey(shape.getType()))
                                    layoutShapesByType.addItem(Byte.valueOf(shape.getType()), shape);
                            }
                        } finally {
                            if (TypeConverter.is(masterIterator, Disposable.class))
                                ((Disposable) masterIterator).dispose();
                        }

                        Iterator leafIterator = leafShapes.listIterator();
                        try {
                            while (leafIterator.hasNext()) {
                                ShapeRecord shape = (ShapeRecord) leafIterator.next();
                                boolean flag9 = localShapes.containsKey(shape.getIndex());

                                if (!flag9 && ShapeRecordWriter.isPlaceholder(shape) && layoutShapesByType.containsKey(shape.getType()))
                                    flag9 = (shape.getIndex() & 0xFFFFFFFFL) >= 10;

                                // flag4 stays true only if every checked shape matched; an empty
                                // checked set leaves it true.
                                flag4 &= flag9;
                                flag7 |= flag9;
                            }
                        } finally {
                            if (TypeConverter.is(leafIterator, Disposable.class))
                                ((Disposable) leafIterator).dispose();
                        }
                    } else {
                        Iterator leafIterator = leafShapes.listIterator();
                        try {
                            while (leafIterator.hasNext()) {
                                ShapeRecord shape = (ShapeRecord) leafIterator.next();
                                if (!localShapes.containsKey(shape.getIndex()))
                                    localShapes.addItem(Long.valueOf(shape.getIndex()), shape);

                                if (!layoutShapesByType.containsKey(shape.getType()))
                                    layoutShapesByType.addItem(Byte.valueOf(shape.getType()), shape);
                            }
                        } finally {
                            if (TypeConverter.is(leafIterator, Disposable.class))
                                ((Disposable) leafIterator).dispose();
                        }

                        Iterator masterIterator = master.listIterator();
                        try {
                            while (masterIterator.hasNext()) {
                                ShapeRecord shape = (ShapeRecord) masterIterator.next();
                                boolean flag10 = localShapes.containsKey(shape.getIndex());

                                if (!flag10 && ShapeRecordWriter.isPlaceholder(shape) && layoutShapesByType.containsKey(shape.getType()))
                                    flag10 = (((ShapeRecord) layoutShapesByType.get_Item(shape.getType())).getIndex() & 0xFFFFFFFFL) >= 10;

                                flag4 &= flag10;
                                flag7 |= flag10;
                            }
                        } finally {
                            if (TypeConverter.is(masterIterator, Disposable.class))
                                ((Disposable) masterIterator).dispose();
                        }
                    }

                    // A full match clears flag3, which lets the child attach; a single unmatched
                    // shape keeps the layout detached.
                    flag3 = !flag4;
                }

                if (templayout.isUsed())
                    message = StringHelper.concat(message, " [USED] |");

                if (templayout.getLayoutId() == -1)
                    StringHelper.concat(message, " [Custom] |");

                // Attached children are those with no own style and matching shapes; a detached
                // layout instead sets the context's changed flag and forces a commit.
                if (!flag3)
                    child.attachTo(slide);

                slideUpdated |= flag3;

                result |= flag3;
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // result is true when at least one layout stayed detached.
        slide.setChanged(result);

        if (slideUpdated)
            slide.commit();
    }

    /**
     * Depth-first flattening of a shape tree: shapes castable to DrawingSurface are descended with
     * levelFlag plus one, and shapes with a record are appended to leaf in tree order. The return
     * is true if any shape at any depth is neither a group nor has a record.
     */
    private static boolean collectLeafShapes(ShapeGroup shapes, int levelFlag, ItemList<ShapeRecord> leaf) {
        boolean detected = false;
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 shape = (Rectangle2) iterator.next();
                DrawingSurface group = TypeConverter.castTo(shape, DrawingSurface.class);
                if (group != null) {
                    detected |= SlideLayoutHelper.collectLeafShapes(group.getShapeTree(), levelFlag + 1, leaf);
                    continue;
                }

                if (shape.getRecord() != null) {
                    leaf.addItem((ShapeRecord) shape.getRecord());
                    continue;
                }

                detected = true;
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return detected;
    }

    /**
     * Picks one of three paths. SlideData content registers a layout reference. A grouped root
     * context stores the target's source ref, updates the shape flags and applies the layout. An
     * ungrouped root context builds a default theme, updates the flags, applies the layout with
     * its background and inheritance switched off, and writes a slide ref. Non-root contexts
     * without SlideData change nothing.
     */
    private static void prepareSlide(TableCellContext slide) {
        SlideData slideData = TypeConverter.castTo(slide.getSlideContent(), SlideData.class);
        slide.getChild(0);

        if (slideData != null) {
            SlideLayoutHelper.registerLayoutRef(slide);
            return;
        }

        if (!slide.isRoot())
            return;

        if (slide.isGrouped()) {
            slide.getRefStore().add(slide.getTarget().sourceRef);

            SlideLayoutHelper.updateShapeFlags(slide);
            LayoutResolver.applyLayout(slide);
            return;
        }

        SlideLayoutHelper.createDefaultTheme(slide);

        SlideLayoutHelper.updateShapeFlags(slide);

        // Background type and the inherited flag are saved, cleared for applyLayout, and restored
        // afterwards, so applyLayout sees type -1 and non-inherited settings while the target
        // keeps its own values after the call.
        byte backType = slide.getTarget().getBackground().getType();
        slide.getTarget().getBackground().setType((byte) -1);

        ThemeData themeData = (ThemeData) ((SlideIdHolder) slide.getTarget()).getThemeData();

        boolean isInherited = themeData.getSettings().isInherited();

        themeData.getSettings().setInherited(false);
        LayoutResolver.applyLayout(slide);

        themeData.getSettings().setInherited(isInherited);

        slide.getTarget().getBackground().setType(backType);

        // The slide ref is written last, after the target's background and theme state are
        // restored.
        SlideLayoutHelper.writeSlideRef(slide);
    }

    /**
     * Marks every top-level shape of the target as not editable and hides every OLE control frame,
     * undoing the flags updateShapeFlags sets.
     */
    private static void resetShapeFlags(TableCellContext slide) {
        SlideIdHolder refSlide = (SlideIdHolder) slide.getTarget();

        Iterator iterator = refSlide.getShapeTree().iterator();
        try {
            while (iterator.hasNext()) {
                ((ShapeElement) (Rectangle2) iterator.next()).setEditable(false);
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Iterator frameIterator = refSlide.getOleFrames().iterator();
        try {
            while (frameIterator.hasNext()) {
                ((OleControlFrame) frameIterator.next()).setVisible(false);
            }
        } finally {
            if (TypeConverter.is(frameIterator, Disposable.class))
                ((Disposable) frameIterator).dispose();
        }
    }

    /**
     * Top-level shapes whose record is not a ShapeRecord become editable; the others are editable
     * only if the record is a placeholder. Every OLE control frame is made visible.
     */
    private static void updateShapeFlags(TableCellContext slide) {
        SlideIdHolder refSlide = (SlideIdHolder) slide.getTarget();

        Iterator iterator = refSlide.getShapeTree().iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 shape = (Rectangle2) iterator.next();
                ShapeRecord record = TypeConverter.castTo(shape.getRecord(), ShapeRecord.class);

                if (record == null) {
                    ((ShapeElement) shape).setEditable(true);
                    continue;
                }

                ((ShapeElement) shape).setEditable(ShapeRecordWriter.isPlaceholder(record));
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        Iterator frameIterator = refSlide.getOleFrames().iterator();
        try {
            while (frameIterator.hasNext()) {
                ((OleControlFrame) frameIterator.next()).setVisible(true);
            }
        } finally {
            if (TypeConverter.is(frameIterator, Disposable.class))
                ((Disposable) frameIterator).dispose();
        }
    }

    /**
     * Sets the target's master slide as the document master, then runs placeholder setup, layout
     * preparation and slide processing in that order before adding an entry named "Office Theme"
     * with algorithm byte 0 to the content's themes.
     */
    private static void createDefaultTheme(TableCellContext slide) {
        Slide2 customSlide = TypeConverter.castTo(((SlideIdHolder) slide.getTarget()).getMasterSlide(), Slide2.class);

        slide.getDocument().setMaster(customSlide);

        PlaceholderSetup.initPlaceholders(slide);

        LayoutResolver.prepareLayouts(slide);

        SlideLoader.processSlide(slide);

        SlideContent content = (SlideContent) slide.getSlideContent();

        DocumentEncryptionData theme = new DocumentEncryptionData("Office Theme", (short) 2);
        theme.getEncryption().setAlgorithm((byte) 0);

        content.getThemes().addItem(theme);

        PlaceholderSetup.finishPlaceholders(slide);

        ThemeHolder currentThemeState = customSlide.getThemeHolder();
        // The theme name is the group index, an underscore and the master theme's name: group 3
        // with a theme named Main gives "3_Main".
        content.setThemeName(StringHelper.concat(IntegerFormatter.format(slide.getGroupIndex()), "_", currentThemeState.getTheme().getName()));

        ThemeWriter.writeTheme(slide);

        // Placeholder collections are applied after the theme is written, in this order: titles,
        // bodies, footers, dates, slide numbers, headers.
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getTitles());
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getBodies());
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getFooters());
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getDates());
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getSlideNumbers());
        PlaceholderSetup.applyPlaceholders(slide, (PlaceholderCollection) customSlide.getHeaders());
    }

    /**
     * Appends a SlideRef with the link id of child 0 only when that id is non-negative and the
     * content is a SlideContent.
     */
    private static void writeSlideRef(TableCellContext curLayout) {
        TableCellContext parent = curLayout.getChild(0);
        if (parent.getLinkId() < 0)
            return;

        SlideContent slideContent = TypeConverter.castTo(curLayout.getSlideContent(), SlideContent.class);
        if (slideContent == null)
            return;

        SlideRef data = new SlideRef();
        data.setLinkId(parent.getLinkId() & 0xFFFFFFFFL);
        slideContent.addChild(data);
    }

    private static void registerLayoutRef(TableCellContext slide) {
        SlideIdHolder slideIdHolder = (SlideIdHolder) slide.getTarget();

        ShapeDocumentContext document = slide.getDocument();
        SlideData slideData = (SlideData) slide.getSlideContent();
        IdAllocator idAlloc = slide.getIdAllocator();

        // The target is mapped to the allocator's next id before setValue changes the allocator to
        // the target's slide info count.
        document.getIdMap().addItem(slideIdHolder, Long.valueOf(idAlloc.getNextId()));
        idAlloc.setValue(slideIdHolder.getSlideInfo().getCount());

        TableCellContext parent = slide.getChild(0);
        LayoutInfo layoutInfo = slideData.getLayoutInfo();
        // The layout info fields get fixed values: index 2, a reference id from child 0's
        // allocator, and offset 0. It is user-drawn only when the background type is -1, and its
        // master and editable flags are off.
        layoutInfo.setIndex(2);
        layoutInfo.setRefId(parent.getIdAllocator().getNextId());
        layoutInfo.setOffset(0L);
        layoutInfo.setUserDrawn(slideIdHolder.getBackground().getType() == -1);
        layoutInfo.setShowMaster(false);
        layoutInfo.setEditable(false);

        SlideLoader.processSlide(slide);

        // These slots are written after processSlide, so processing runs with the slot values as
        // they were before.
        layoutInfo.getSlots()[0] = 3;
        layoutInfo.getSlots()[1] = 4;
        layoutInfo.getSlots()[2] = 7;
        layoutInfo.getSlots()[3] = 9;
        layoutInfo.getSlots()[4] = 8;
    }

    /**
     * Runs only for role 4 with a child 3 whose content is SlideData. Each writer with a record
     * marks the layout used unless its text shape type is 15 or 16, or, with no text info, its
     * picture type is 5 or 6; a writer with neither kind of info marks nothing. After each writer
     * that is not skipped, a complete layout drops key 3 from its index map and ends the scan.
     */
    static void updateUsedFlags(TableCellContext curLayout) {
        if (curLayout.getRole() != 4)
            return;

        TableCellContext master = curLayout.getChild(3);
        if (master == null)
            return;

        SlideData master1 = TypeConverter.castTo(master.getSlideContent(), SlideData.class);
        if (master1 == null)
            return;

        Iterator iterator = curLayout.getShapeWriters().listIterator();
        try {
            while (iterator.hasNext()) {
                ShapeWriteContext shape = (ShapeWriteContext) iterator.next();
                if (!shape.hasRecord())
                    continue;

                TextInfo textInfo = shape.getTextInfo();
                if (textInfo != null) {
                    switch (textInfo.getShapeType()) {
                        case 15:
                        case 16:
                            continue;

                        default:
                            curLayout.markUsed(true);
                            break;
                    }
                }
                else {
                    ImageInfo imgInfo = shape.getImageInfo();
                    if (imgInfo != null) {
                        switch (imgInfo.getPictureType()) {
                            case 5:
                            case 6:
                                continue;

                            default:
                                curLayout.markUsed(true);
                                break;
                        }
                    }
                }

                if (curLayout.isComplete()) {
                    curLayout.getIndexMap().removeItemByKey(3);
                    return;
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Converts the layout index to a color code and writes the index back unchanged.
     */
    public static byte readIndexAndRestore(LayoutInfo sink) {
        // getIndex is called twice; the value from the first call is the one written back.
        int index = sink.getIndex();
        byte type = ColorFactory.toColorCode(sink.getIndex());
        sink.setIndex(index);
        return type;
    }
}
