/*
 * Wraps one persisted slide record while a presentation is being deserialized. The constructor
 * resolves the slide's container record from the persist atom and classifies it into a numeric
 * slide type. It then links its ids with the shared DeserializationContext and scans the shape
 * tree for background, layout and header/footer records. Links to masters, layouts and notes are
 * kept in relatedSlides under small integer keys, filled by linkRelatedSlides either at
 * construction (types 4 and up) or later through linkSlides. The shape container is built lazily
 * by getShapeContainer according to slideType, and the layout and notes branches read
 * relatedSlides. Shapes registered afterwards get context-wide unique ids and are queued for
 * releaseShapes.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

final class SlideContainer {
    /**
     * Copied from the persist atom. Used both to find the container record and to filter the
     * drawings table.
     */
    private long persistId = 0L;
    /**
     * The persist atom's record. Its list type drives resolveSlideType, and its drawings table
     * feeds getDrawings.
     */
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideAtom slideAtom;
    /**
     * Null until getDrawings first runs; from then on it is never null.
     */
    private com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DrawingRecord> drawings;
    /**
     * Found by persistId. Cast on demand to SlideData, SlideRefRecord, SourceSlideContainer,
     * NotesContainer or HandoutRecord, depending on which view a step needs.
     */
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideContainerRecord slideContainer;
    /**
     * Set by resolveSlideType only for master types (0 to 4) and notes types (5, 6).
     * linkRelatedSlides casts it to SlideSourceRecord or NotesSourceRecord to match.
     */
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SourceRecord sourceAtom;
    /**
     * Built lazily by createContainer. pushGroup and popGroup swap it temporarily.
     */
    private TextFrameHolder currentGroup;
    /**
     * Numeric classification: resolveSlideType sets 0 and 3 to 7. linkRelatedSlides may later
     * change a slide to 1 or 2.
     */
    private int slideType;
    /**
     * Shape tree whose records loadShapes scans once during construction.
     */
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeTree slideProperties;
    /**
     * Nine layer slots. In releaseShapes a slot's index points at another slot whose levels it
     * merges from.
     */
    private LayerNode[] shapeSlots = new LayerNode[9];
    /**
     * Keys used in this class: 0 and 3 hold a master found through the source atom, or a notes
     * master; 1 holds a composite master or layout; 2 holds a master named by a slide reference; 4
     * holds the slide a notes page belongs to; 6 holds the notes page as a back link.
     */
    private final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary3<Integer, SlideContainer> relatedSlides = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Integer, SlideContainer>();
    private BackgroundContainer backgroundContainer;
    private LayoutContainer layoutContainer;
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HeaderFooter headerFooter;
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideInfo sourceSlideInfo;
    /**
     * Shapes of this slide keyed by their id after de-duplication against the context-wide id map.
     */
    private final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Long, ShapeContext> shapesById = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Long, ShapeContext>();
    /**
     * Only shapes with shape info whose type is neither 4 nor 7.
     */
    private final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<ShapeContext> pendingShapes = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<ShapeContext>();
    private final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Rectangle2, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.AnimationInfo> animationMap = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Rectangle2, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.AnimationInfo>();
    /**
     * Created on first getShapeIndex call.
     */
    private com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Long, ShapeContext> shapeIndex = null;
    private DrawingInfo shapeWrapper;
    /**
     * Stays null unless the container carries a master record.
     */
    private com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<Long> masterShapeIds = null;
    /**
     * Non-null only while a pushGroup is active; only one level can be saved.
     */
    private TextFrameHolder savedGroup = null;
    /**
     * Layout shapes keyed by layout index. assignLayoutSlide of other slides reads this table on
     * their master.
     */
    private final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Integer, SlideIdHolder> layoutShapes = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Integer, SlideIdHolder>();
    private com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue<Long> reservedIds = new com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue<Long>();
    private com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue<Long> usedIds = new com.belvovio.metadata.internal.common.office.slides.ms.System.NullableValue<Long>();
    private int shapeCount;
    private boolean isHidden;
    private ApplyOptions slideContext;
    private boolean showMasterShapes;
    /**
     * Guards linkRelatedSlides so its links are added at most once.
     */
    private boolean relinkDone = false;
    /**
     * Starts at 0; advanced only by nextId.
     */
    private int idCounter;
    private com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PersistAtom slidePersistAtom;
    private boolean dirtyLayout;
    private DeserializationContext deserializationContext;
    /**
     * Built lazily by getColorMap; keyed by placeholder key.
     */
    private com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary3<Byte, ShapeQuery> colorMap;

    /**
     * Throws if either argument is null, if no container record matches the atom's persist id, or
     * if the slide type cannot be resolved.
     */
    SlideContainer(com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PersistAtom slidePersistAtom, DeserializationContext deserializationContext) {
        this.slidePersistAtom = slidePersistAtom;
        this.deserializationContext = deserializationContext;
        this.setHidden(false);
        this.setShowMasterShapes(false);
        this.setDirtyLayout(false);
        // Must run before loadSlide, which needs persistId and slideAtom.
        this.loadPersistAtoms();
        this.loadSlide();
    }

    /**
     * Makes ids unique across the whole deserialization context. If the shape's id is already in
     * the context map, the context hands out a new id, the shape is updated, and the new id is
     * used everywhere after. For example, a second shape arriving with id 5 is stored under the id
     * returned by nextShapeId, not under 5. The shape is then added to this slide's map and, if
     * eligible, to pendingShapes.
     */
    final void registerShape(ShapeContext shape) {
        long id = shape.getId();
        com.belvovio.metadata.internal.common.office.slides.internal.lookup.IdMap idMap = this.getDeserializationContext().getShapeIdMap();
        if (idMap.containsKey(id)) {
            // id already taken: assign a fresh one
            id = this.getDeserializationContext().nextShapeId();
            shape.setId(id);
            idMap.addItem(id, shape);
        } else idMap.addItem(id, shape);

        this.getShapesById().addItem(id, shape);
        // Shapes without shape info, or whose info type is 4 or 7, are indexed by id but never
        // queued.
        if (shape.getShapeInfo() == null) return;
        if (shape.getShapeInfo().getType() == 4) return;
        if (shape.getShapeInfo().getType() == 7) return;
        pendingShapes.addItem(shape);
    }

    /**
     * Runs in three phases: preparation, then per-slot merging and registration, then finish
     * followed by release of every non-null slot. Release therefore only starts after all slots
     * are registered.
     */
    final void releaseShapes() {
        PreparationHelper.prepare(this);
        for (LayerNode layer : shapeSlots) {
            if (layer == null) continue;
            // Layers already registered are left unchanged, so a layer is not merged again.
            if (layer.isRegistered()) continue;

            int index = layer.getIndex();
            // A negative index means the layer has no parent slot.
            if (index >= 0) {
                if (shapeSlots[index] != null) {
                    LayerNode parent = shapeSlots[index];
                    // The parent propagates its own levels first, so the child merges from the
                    // parent's propagated state.
                    parent.propagateLevels();
                    layer.mergeFrom(parent);
                }
            }

            // The layer propagates its own levels after the merge, so inherited values are
            // included.
            layer.propagateLevels();
            layer.register();
        }
        FinishHelper.finish(this);
        for (LayerNode layer : shapeSlots) {
            if (layer != null) ReleaseHelper.release(layer);
        }
    }

    /**
     * Ignores null and any push while a previous push is still active. Only one level is saved.
     */
    final void pushGroup(TextFrameHolder group) {
        if (group == null) return;
        if (this.savedGroup != null) return;
        this.savedGroup = this.currentGroup;
        this.currentGroup = group;
        // The cached wrapper was built from the previous group. Clearing it makes getShapeWrapper
        // rebuild it for the new one.
        this.shapeWrapper = null;
    }

    /**
     * No-op unless a push is active. Restores the saved group and clears the cached wrapper.
     */
    final void popGroup() {
        if (this.savedGroup == null) return;
        this.currentGroup = this.savedGroup;
        this.savedGroup = null;
        this.shapeWrapper = null;
    }

    /**
     * Post-increment: the first call returns 0, the next 1, and so on.
     */
    final int nextId() {
        return idCounter++;
    }

    private void loadPersistAtoms() {
        if (slidePersistAtom == null) {
            throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentNullException("slidePersistAtom", "Can't deserialize a slide without SlidePersistAtom!");
        }
        persistId = slidePersistAtom.getPersistId();
        // The cast fails with a ClassCastException if the record is not a SlideAtom.
        slideAtom = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideAtom) slidePersistAtom.getRecord();
    }

    private void loadSlide() {
        if (deserializationContext == null) {
            throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentNullException("deserializationContext", "Something is wrong! DeserializationContext is not found!");
        }
        // The slide context is derived from the context's layout settings with no second argument.
        slideContext = new ApplyOptions(deserializationContext.getLayoutSettings(), null);
        slideContainer = deserializationContext.getContainers().findContainer(persistId);
        if (slideContainer == null) {
            throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException2("Can't recognize a Slide Container!");
        }
        // Reads the shape tree through the container's slide properties, which the scan in
        // loadShapes relies on.
        slideProperties = slideContainer.getSlideProps().getShapeTree();
        if (slideContainer.getMasterRecord() != null) {
            masterShapeIds = slideContainer.getMasterRecord().getMasterShapeIds();
        }
        // Order matters: resolveSlideType sets sourceAtom and slideType, which linkRelatedSlides
        // and isMasterType read just below.
        resolveSlideType();
        registerSourceIds();
        loadShapes();
        // Types 4 and up (the SlideShape, notes and handout cases) link at once. Lower types are
        // linked when linkSlides is called.
        if (slideType >= 4) linkRelatedSlides();
        // Only types 0 to 4 register themselves with the context.
        if (isMasterType()) deserializationContext.register(this);
    }

    /**
     * Maps list type to slide type: 0 becomes 4; 1 becomes 0, or 3 when the container record type
     * is not 1016; 2 becomes 6; 255 becomes 5 or 7 depending on service type 1 or 2. Any other
     * list type or service type throws. For example, list type 255 with service type 2 gives 7,
     * which sets no sourceAtom.
     */
    private void resolveSlideType() {
        switch (slideAtom.getListType()) {
            case 0:
                slideType = 4;
                break;
            case 1:
                slideType = 0;
                // The mask reads the record type as an unsigned 16-bit value before comparing.
                if (((int) slideContainer.getRecordType() & 0xFFFF) != 1016) slideType = 3;
                break;
            case 2:
                slideType = 6;
                break;
            case 255:
                switch ((int) slidePersistAtom.getServiceType()) {
                    case 1:
                        slideType = 5;
                        break;
                    case 2:
                        slideType = 7;
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException2("Unknown service slide type!");
                }
                break;
            default:
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException2("Unknown parent SlidesList!");
        }
        // Master types need a SourceSlideContainer. Only they receive sourceSlideInfo.
        if (isMasterType()) {
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SourceSlideContainer sourceContainer = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SourceSlideContainer.class);
            if (sourceContainer == null) {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Wrong type of source SlideContainer!");
            }
            sourceAtom = sourceContainer.getSource();
            sourceSlideInfo = ((com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SourceSlideContainer) slideContainer).getSlideInfo();
        }
        // Notes types take their source atom from a NotesContainer instead.
        if (isNotesType()) {
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.NotesContainer notesContainer = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.NotesContainer.class);
            if (notesContainer == null) {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Wrong type of source NotesContainer!");
            }
            sourceAtom = notesContainer.getSource();
        }
    }

    /**
     * Applies only when the container is SlideData. A background id is linked under slide key -1.
     * The master id starts as that background id (0 without a background), and a MasterRef
     * overrides it. Every shape reference is then linked under that master id. Example: background
     * 7, master ref 9, refs 1 and 2 give links (7,-1), (9,1), (9,2). Without a MasterRef, the refs
     * link under 7.
     */
    private void registerSourceIds() {
        com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData slideData = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData.class);
        if (slideData != null) {
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.BackgroundRecord background = slideData.getBackground();
            long masterId = 0L;
            if (background != null) {
                masterId = background.getId();
                deserializationContext.linkSlide(masterId, -1, this);
            }
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.MasterRef masterRef = slideData.getMasterRef();
            if (masterRef != null) {
                masterId = masterRef.getMasterId();
            }
            if (slideData.getShapeRefs() != null) {
                Iterator slideIdsEnumerator = slideData.getShapeRefs().getItems().enumerateItems();
                try {
                    while (slideIdsEnumerator.hasNext()) {
                        // Each enumerated item is converted to an int through
                        // TypeConverter.checkNotNull.
                        int slideId = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.checkNotNull(slideIdsEnumerator.next(), int.class).intValue();
                        deserializationContext.linkSlide(masterId, slideId, this);
                    }
                } finally {
                    // Runs even if linkSlide throws. The enumerator is disposed only when it
                    // implements Disposable.
                    if (com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.isIterator(slideIdsEnumerator, com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable) slideIdsEnumerator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Delegates to linkRelatedSlides, which runs at most once per slide.
     */
    final void linkSlides(com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Integer, SlideContainer> slides) {
        linkRelatedSlides();
    }

    /**
     * Fills relatedSlides from the context, and may change slideType to 1 or 2. Notes slides
     * return after their own branch. All other slides continue through the SlideData and
     * SlideRefRecord checks.
     */
    final void linkRelatedSlides() {
        if (relinkDone) return;

        // Set before any work, so any later call, including a re-entrant one, returns at once.
        relinkDone = true;

        if (isMasterType()) {
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideSourceRecord source = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideSourceRecord) sourceAtom;
            // The master id is read as unsigned 32 bits; zero means no master.
            if (((long) source.getMasterId() & 0xFFFFFFFFL) != 0) {
                if (deserializationContext.getShapeMap().containsKey(source.getMasterId())) {
                    SlideContainer master = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(deserializationContext.getShapeMap().get_Item(source.getMasterId()), SlideContainer.class);
                    // A master of type 3 is stored under key 3; any other type under key 0.
                    if (master.getSlideType() == 3) {
                        getRelatedSlides().addItem(3, master);
                    } else getRelatedSlides().addItem(0, master);
                }
            }
        }

        if (isNotesType()) {
            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.NotesSourceRecord notesSource = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.NotesSourceRecord) sourceAtom;
            if (deserializationContext.getShapeMap().containsKey(notesSource.getId())) {
                SlideContainer master = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(deserializationContext.getShapeMap().get_Item(notesSource.getId()), SlideContainer.class);
                // A type 5 notes slide stores its master under key 0. A type 6 slide stores it
                // under 4 and adds itself to that slide under key 6, linking both ways.
                if (this.getSlideType() == 5) {
                    getRelatedSlides().addItem(0, master);
                } else {
                    getRelatedSlides().addItem(4, master);
                    master.getRelatedSlides().addItem(6, this);
                }
            }
            // Notes slides stop here and never reach the SlideData or SlideRefRecord checks.
            return;
        }

        // A handout slide's container must be a HandoutRecord, otherwise this throws.
        if (isHandoutType())
            if (
                    com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HandoutRecord.class) == null) {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Wrong type of source HandoutContainer!");
            }

        com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData slideData = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData.class);
        if (slideData != null) {
            // Only in composite contexts: the master's entry is looked up with slide key -1.
            // Finding a different slide turns this into type 2 and stores that master under key 1.
            if (slideData.getMasterRef() != null && deserializationContext.isComposite()) {
                long masterId = slideData.getMasterRef().getMasterId();
                SlideContainer master = deserializationContext.getEntries().containsKey(masterId) ? (SlideContainer) ((DeserializationContext.SlideEntry) deserializationContext.getEntries().get_Item(masterId)).getSlides().get_Item(-1) : null;
                if (master != null && master != this) {
                    slideType = 2;
                    getRelatedSlides().addItem(1, master);
                }
            }
            // Shape references without showMasterShapes make the slide type 1, unless it was just
            // made 2.
            if (slideData.getShapeRefs() != null && !isShowMasterShapes()) {
                if (slideType != 2) slideType = 1;
            }
        }
        // Layout and master references are both resolved through context entries with slide key
        // -1. Layouts go under key 1, masters under key 2.
        com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideRefRecord slideRef = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideRefRecord.class);
        if (slideRef != null) {
            if (slideRef.getLayoutRef() != null) {
                long layoutId = slideRef.getLayoutRef().getLayoutId();
                if (deserializationContext.getEntries().containsKey(layoutId)) {
                    SlideContainer master = (SlideContainer) ((DeserializationContext.SlideEntry) deserializationContext.getEntries().get_Item(layoutId)).getSlides().get_Item(-1);
                    getRelatedSlides().addItem(1, master);
                }
            }
            if (slideRef.getMasterRef() != null) {
                long masterId = slideRef.getMasterRef().getMasterId();
                if (deserializationContext.getEntries().containsKey(masterId)) {
                    SlideContainer master = (SlideContainer) ((DeserializationContext.SlideEntry) deserializationContext.getEntries().get_Item(masterId)).getSlides().get_Item(-1);
                    getRelatedSlides().addItem(2, master);
                }
            }
        }
    }

    /**
     * Runs only when the current group is a Slide2 and the container is SlideData. Each text
     * master style becomes a LayerNode for this slide, and its kind picks one of the master's
     * placeholder lists. Kinds 0, 1, 2, 4, 5 and 6 map to date, footer, title, slide number, other
     * and body. Any other kind, including 3, gets a new ListSource over the master.
     */
    private void bindPlaceholders() {
        Slide2 master = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(currentGroup, Slide2.class);
        if (master == null) return;

        com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData slideData = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(slideContainer, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideData.class);
        if (slideData == null) return;

        com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom[] styles = slideData.getTextStyles();
        for (int index = 0; index < styles.length; index++) {
            LayerNode layer = new LayerNode(styles[index], this);
            switch (layer.getKind()) {
                case 0:
                    layer.setLayout(master.datePlaceholders);
                    break;
                case 1:
                    layer.setLayout(master.footerPlaceholders);
                    break;
                case 2:
                    layer.setLayout(master.titlePlaceholders);
                    break;
                case 4:
                    layer.setLayout(master.slideNumberPlaceholders);
                    break;
                case 5:
                    layer.setLayout(master.otherPlaceholders);
                    break;
                case 6:
                    layer.setLayout(master.bodyPlaceholders);
                    break;
                default:
                    layer.setLayout(new ListSource(master));
                    break;
            }
        }
    }

    /**
     * Scans every shape-tree record. Records that cast to ShapeProperties2 are wrapped in a
     * ShapeContext for this slide. Only the first suitable record of types 61443, 61444 and 61445
     * is kept; later ones and all other types are ignored.
     */
    private void loadShapes() {
        Iterator records = slideProperties.getRecords().getEnumerator();
        try {
            while (records.hasNext()) {
                com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PptRecord record = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PptRecord) records.next();
                com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeProperties2 props = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(record, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeProperties2.class);
                ShapeContext shape = null;
                if (props != null) shape = new ShapeContext(props, this);
                switch (record.getRecordType()) {
                    case 61443: {
                        // Keeps the first such record that has shape properties. Its target is the
                        // background.
                        if (backgroundContainer == null && shape != null) {
                            backgroundContainer = (BackgroundContainer) shape.getTarget();
                        }
                        break;
                    }
                    case 61444: {
                        if (layoutContainer == null && shape != null) {
                            com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeProperties shapeProps = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.ShapeProperties) record;
                            if (shapeProps.getNvPr() != null) {
                                // Only a record whose non-visual properties mark it as a
                                // placeholder becomes the layout container.
                                if (shapeProps.getNvPr().isPlaceholder()) {
                                    layoutContainer = (LayoutContainer) shape.getTarget();
                                }
                            }
                        }
                        break;
                    }
                    case 61445: {
                        if (headerFooter == null) {
                            // Takes the record itself, so this case does not need shape
                            // properties.
                            headerFooter = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HeaderFooter) record;
                        }
                        break;
                    }
                }
            }
        } finally {
            // Disposes the enumerator even when a cast inside the loop throws.
            if (com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.isIterator(records, com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable) records).dispose();
            }
        }
    }

    /**
     * Picks the group type from slideType. Types 0 and 1 create and add a Slide2. Type 2 creates
     * one but does not add it, and requires a composite context. Type 3 uses layout 0 of the
     * master slide. Type 4 adds a SlideShape and assigns its layout. Types 5 and 7 reuse the notes
     * master or the handout. Type 6 reuses the master of its linked slide. Placeholders are then
     * bound if a group exists.
     */
    private void createContainer() {
        Presentation2 presentation = getDeserializationContext().getPresentation();
        switch (slideType) {
            case 0:
            case 1:
                presentation.getEventQueue().enqueue(slidePersistAtom.getServiceType());
                currentGroup = new Slide2((MasterSlideCollection) presentation.getSlides());
                ((MasterSlideCollection) presentation.getSlides()).add((Slide2) currentGroup);
                break;
            case 2:
                if (!deserializationContext.isComposite()) {
                    throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException("Illegal instance of CompositMaster.");
                }
                presentation.getEventQueue().enqueue(slidePersistAtom.getServiceType());
                currentGroup = new Slide2((MasterSlideCollection) presentation.getSlides());
                break;
            case 3: {
                presentation.getEventQueue().enqueue(slidePersistAtom.getServiceType());
                com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideSourceRecord source = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideSourceRecord) sourceAtom;
                // getMasterSlide prefers key 1 over key 0. Calling getShapeContainer on it can
                // build that slide's container first.
                Slide2 master = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(getMasterSlide().getShapeContainer(), Slide2.class);
                int index = 0;
                // Layout index 0 is read from the master; the layout is created only when missing.
                currentGroup = (SlideIdHolder) master.getLayouts().getAt((byte) index);
                if (currentGroup == null) {
                    currentGroup = (SlideIdHolder) master.createLayoutSlide((byte) index);
                }
                break;
            }
            case 4:
                presentation.getEventQueue().enqueueRoot(slidePersistAtom.getServiceType());
                currentGroup = new SlideShape((ShapeList) presentation.getShapes());
                // Counted before the add, so it holds the collection size that existed without
                // this slide, for example 3 when three slides were already present.
                shapeCount = presentation.getShapes().size();
                ((ShapeList) presentation.getShapes()).add((SlideShape) currentGroup);
                assignLayoutSlide();
                break;
            case 5: {
                NotesMasterBase notesMaster = presentation.getFrames().getNotesMaster();
                // Theme updating is switched off while the color scheme is applied, then switched
                // back on.
                notesMaster.getThemeManager().setUpdating(false);
                ColorSchemeApplier.apply(notesMaster.getThemeManager().getColorScheme());
                notesMaster.getThemeManager().setUpdating(true);
                currentGroup = (MasterNotesSlide) notesMaster;
                break;
            }
            case 6: {
                SlideContainer master = getRelatedSlide(4);
                // With no slide under key 4, the group stays null, placeholders are not bound, and
                // the next getShapeContainer call tries again.
                if (master != null) {
                    currentGroup = (MasterShape) com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(master.getShapeContainer(), SlideShape.class).getMasterRef().getMaster();
                }
                break;
            }
            case 7: {
                HandoutMaster handout = presentation.getHyperlinks().getHandout();
                handout.getThemeManager().setUpdating(false);
                ColorSchemeApplier.apply(handout.getThemeManager().getColorScheme());
                handout.getThemeManager().setUpdating(true);
                currentGroup = (PageRoot) handout;
                break;
            }
            default: {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.ArgumentException(com.belvovio.metadata.internal.common.office.slides.ms.System.StringHelper.concatAll("Unprocessed slide type: ", com.belvovio.metadata.internal.common.office.slides.ms.System.EnumHelper2.getName(SlideType.class, slideType)));
            }
        }

        if (currentGroup != null) {
            // Only list types 0 to 2 set the collection id here. Service slides (list type 255)
            // keep whatever id they have.
            if (slideAtom.getListType() < 4) {
                // 0xFFFFFFFF: take the id from the event queue instead
                if (slidePersistAtom.getServiceType() == 4294967295L) {
                    currentGroup.getShapeCollection().setId(presentation.getEventQueue().getLastId());
                } else currentGroup.getShapeCollection().setId(slidePersistAtom.getServiceType());
            }

            bindPlaceholders();
        }
    }

    /**
     * Used only for type 4 slides, whose container must be a SlideRefRecord or the cast fails. The
     * master is key 0, else key 3. The composite master is key 2, else key 1, else the master
     * itself if it is type 2. A layout is then looked for by layout index, then as the single
     * layout of the master, then as the composite master's own container. Failing all of these, it
     * is fetched or created on a Slide2 master. Without any layout it throws.
     */
    private void assignLayoutSlide() {
        SlideIdHolder layoutSlide = null;
        com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideRefRecord slideRef = (com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideRefRecord) slideContainer;
        SlideContainer master = getRelatedSlide(0);
        if (master == null) {
            master = getRelatedSlide(3);
        }

        SlideContainer compositeMaster = getRelatedSlide(2);
        if (compositeMaster == null) {
            compositeMaster = getRelatedSlide(1);
        }

        if (compositeMaster == null && master != null) {
            if (master.getSlideType() == 2) {
                compositeMaster = master;
            }
        }

        if (compositeMaster != null) {
            // In a composite context, a type 2 composite master is swapped for the original master
            // it links under key 1. That original must exist.
            if (deserializationContext.isComposite() && compositeMaster.getSlideType() == 2) {
                compositeMaster = compositeMaster.getRelatedSlide(1);
            }

            if (compositeMaster == null) {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Haven't original master for composite master slide!");
            }

            if (slideRef.getLayoutRef() != null) {
                int layoutIndex = slideRef.getLayoutRef().getLayoutIndex();
                if (compositeMaster.getLayoutShapes().containsKey(layoutIndex)) {
                    layoutSlide = (SlideIdHolder) compositeMaster.getLayoutShapes().get_Item(layoutIndex);
                }
            }

            if (master == null) {
                throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("MasterSlide couldn't be empty.");
            }

            // A master with exactly one layout supplies it when the layout index found nothing.
            if (layoutSlide == null) {
                if (master.getLayoutShapes().size() == 1) {
                    layoutSlide = (SlideIdHolder) master.getLayoutShapes().getValues().get_Item(0);
                }
            }
        }

        // Without a composite master, the plain master is used, and at least one of them must
        // exist.
        if (compositeMaster == null) compositeMaster = master;
        if (compositeMaster == null) {
            throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Can't find any assigned MasterSlide!");
        }

        if (layoutSlide == null) {
            // When the composite master's own container is a layout holder, that container is the
            // layout.
            layoutSlide = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(compositeMaster.getShapeContainer(), SlideIdHolder.class);
        }

        if (layoutSlide == null) {
            Slide2 master2 = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(compositeMaster.getShapeContainer(), Slide2.class);
            if (master2 != null) {
                // The layout type comes from the source record and selects, or creates, a layout
                // on the master.
                byte layoutType = SlideLayoutHelper.readIndexAndRestore((com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideSourceRecord) sourceAtom);
                layoutSlide = (SlideIdHolder) master2.getLayouts().getAt(layoutType);
                if (layoutSlide == null) {
                    layoutSlide = SlideLayoutFactory.createLayout(master2, layoutType, getDeserializationContext());
                    // placeholders of the new layout get indexes starting at 10
                    long nextIndex = 10;
                    Iterator phPictEnum = collectAllShapes(master2).getEnumerator();
                    try {
                        while (phPictEnum.hasNext()) {
                            ShapeQuery placeholder = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(((ShapeElement) phPictEnum.next()).getPlaceholder(), ShapeQuery.class);
                            // Only entries reported as placeholders that the new layout holds
                            // under the same key are renumbered. For example, three matches get
                            // indexes 10, 11 and 12 in iteration order.
                            if (ShapeRecordWriter.isPlaceholder(placeholder)) {
                                ShapeElement shape = layoutSlide.findShape(placeholder.getKey());
                                if (shape != null) {
                                    ShapeQuery query = (ShapeQuery) shape.getPlaceholder();
                                    long index = nextIndex;
                                    nextIndex = index + 1;
                                    query.setIndex(index);
                                }
                            }
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.isIterator(phPictEnum, com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable.class)) {
                            ((com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable) phPictEnum).dispose();
                        }
                    }
                    ((LayoutBinder) layoutSlide.getLayoutBase()).bindTo(master2.getLayoutBase());
                }
            }
        }
        if (layoutSlide != null) {
            ((SlideShape) currentGroup).setLayout(layoutSlide);
        } else {
            throw new com.belvovio.metadata.internal.common.office.slides.exceptions.InvalidOperationException("Can't find a Layout Slide!!!");
        }
    }

    /**
     * Returns null for keys never added.
     */
    final SlideContainer getRelatedSlide(int index) {
        if (relatedSlides.containsKey(index)) return relatedSlides.get_Item(index);
        return null;
    }

    /**
     * Only type 4 slides with a SlideShape container and a layout build a map. The map is assigned
     * before the shape scan, so a layout without placeholders yields an empty map. The early
     * returns leave colorMap null, so getColorMap retries on each call. For each placeholder key,
     * the first placeholder found is kept.
     */
    private void buildColorMap() {
        if (slideType != 4) return;
        SlideShape shape = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(getShapeContainer(), SlideShape.class);
        if (shape == null) return;
        SlideIdHolder layoutSlide = shape.getLayout();
        if (layoutSlide == null) return;
        com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList shapes = collectAllShapes(layoutSlide);
        colorMap = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Byte, ShapeQuery>();
        if (shapes.size() == 0) return;
        Iterator layerEnum = shapes.getEnumerator();
        try {
            while (layerEnum.hasNext()) {
                ShapeQuery placeholder = (ShapeQuery) ((ShapeElement) layerEnum.next()).getPlaceholder();
                if (((long) placeholder.getIndex() & 0xFFFFFFFFL) < 0) continue;
                if (colorMap.containsKey(placeholder.getKey())) continue;
                colorMap.addItem((byte) placeholder.getKey(), placeholder);
            }
        } finally {
            if (com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.isIterator(layerEnum, com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable) layerEnum).dispose();
            }
        }
    }

    /**
     * A null group yields an empty list. Otherwise shapes are collected from the group's root
     * surface.
     */
    static com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<ShapeElement> collectAllShapes(TextFrameHolder group) {
        com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList result = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<ShapeElement>();
        if (group != null) collectShapesInto(group.rootShapes, result);

        return result;
    }

    // walks nested surfaces recursively and collects shapes that have a placeholder
    private static void collectShapesInto(DrawingSurface surface, com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<ShapeElement> result) {
        // Iterates this surface's items, recursing into any child that is itself a surface.
        Iterator shapeEnum = surface.items.enumerateItems();
        try {
            while (shapeEnum.hasNext()) {
                Rectangle2 child = (Rectangle2) shapeEnum.next();
                DrawingSurface nested = com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.castTo(child, DrawingSurface.class);
                // Nested surfaces are walked but never added themselves, even when they carry a
                // placeholder.
                if (nested != null) {
                    collectShapesInto(nested, result);
                    continue;
                }
                // Any other child with a placeholder is added, cast to ShapeElement.
                if (child.getPlaceholder() != null) {
                    result.addItem((ShapeElement) child);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.common.office.slides.internal.runtime.TypeConverter.isIterator(shapeEnum, com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.common.office.slides.ms.System.Disposable) shapeEnum).dispose();
            }
        }
    }

    final DeserializationContext getDeserializationContext() {
        return deserializationContext;
    }

    final ApplyOptions getSlideContext() {
        return slideContext;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary3<Integer, SlideContainer> getRelatedSlides() {
        return relatedSlides;
    }

    /**
     * Key 1 (composite master or layout) wins over key 0. Key 3 is not consulted.
     */
    final SlideContainer getMasterSlide() {
        SlideContainer master = getRelatedSlide(1);
        if (master == null) {
            master = getRelatedSlide(0);
        }
        return master;
    }

    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.PersistAtom getSlidePersistAtom() {
        return slidePersistAtom;
    }

    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideContainerRecord getSlideContainer() {
        return slideContainer;
    }

    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SourceRecord getSourceAtom() {
        return sourceAtom;
    }

    final int getSlideType() {
        return slideType;
    }

    /**
     * Builds the group on first use. If createContainer leaves it null (type 6 without a linked
     * slide), each call rebuilds.
     */
    final TextFrameHolder getShapeContainer() {
        if (currentGroup == null) createContainer();
        return currentGroup;
    }

    /**
     * Exposed only for types 0 to 3; null for all higher types.
     */
    final LayerNode[] getShapeSlots() {
        if (slideType <= 3) return shapeSlots;
        return null;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Integer, SlideIdHolder> getLayoutShapes() {
        return layoutShapes;
    }

    final LayoutContainer getLayoutContainer() {
        return layoutContainer;
    }

    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideInfo getSourceSlideInfo() {
        return sourceSlideInfo;
    }

    /**
     * Reads the container's slide data atom, not sourceSlideInfo.
     */
    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.SlideDataAtom getSlideInfo() {
        return slideContainer.getSlideData();
    }

    final com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.HeaderFooter getHeaderFooter() {
        return headerFooter;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DrawingRecord> getDrawings() {
        // Cached after the first call. A missing table entry becomes an empty list, so callers
        // never get null.
        if (drawings != null) return drawings;
        drawings = slideAtom.getDrawingsTable().findAll(persistId);
        if (drawings == null) drawings = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.DrawingRecord>();
        return drawings;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.SimpleCollection<ShapeContext> getPendingShapes() {
        // Expects loadShapes to have found a background container. A stale one is refreshed before
        // the queue is handed out.
        if (backgroundContainer.isStale()) backgroundContainer.refresh();
        return pendingShapes;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Long, ShapeContext> getShapesById() {
        return shapesById;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary2<Rectangle2, com.belvovio.metadata.internal.common.office.slides.internal.powerpoint.AnimationInfo> getAnimationMap() {
        return animationMap;
    }

    /**
     * Created on first access, then reused.
     */
    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Long, ShapeContext> getShapeIndex() {
        if (shapeIndex == null) shapeIndex = new com.belvovio.metadata.internal.common.office.slides.Collections.Generic.LookupTable<Long, ShapeContext>();

        return shapeIndex;
    }

    final TextFrameHolder getSavedGroup() {
        return savedGroup;
    }

    /**
     * Types 0 to 4, which covers the SlideShape case (type 4) too.
     */
    final boolean isMasterType() {
        return slideType <= 4;
    }

    /**
     * Only types 5 and 6.
     */
    final boolean isNotesType() {
        return slideType == 5 || slideType == 6;
    }

    /**
     * Type 7 and above; resolveSlideType produces no type above 7.
     */
    final boolean isHandoutType() {
        return slideType >= 7;
    }

    final int getShapeCount() {
        return shapeCount;
    }

    final void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    final boolean isShowMasterShapes() {
        return showMasterShapes;
    }

    final void setShowMasterShapes(boolean showMasterShapes) {
        this.showMasterShapes = showMasterShapes;
    }

    final DrawingInfo getShapeWrapper() {
        // Built from the current group on demand. pushGroup and popGroup clear it so it follows
        // the active group.
        if (shapeWrapper == null) shapeWrapper = DrawingInfo.create(currentGroup);
        return shapeWrapper;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.ItemList<Long> getMasterShapeIds() {
        return masterShapeIds;
    }

    final com.belvovio.metadata.internal.common.office.slides.Collections.Generic.Dictionary3<Byte, ShapeQuery> getColorMap() {
        // Built on first call. It stays null when buildColorMap returns before creating a map.
        if (colorMap == null) buildColorMap();
        return colorMap;
    }

    final boolean hasEmbeddedContext() {
        // Delegates to the deserialization context.
        return deserializationContext.isEmbedded();
    }

    final void setDirtyLayout(boolean dirtyLayout) {
        this.dirtyLayout = dirtyLayout;
    }
}
