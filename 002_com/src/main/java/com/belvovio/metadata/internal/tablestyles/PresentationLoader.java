/*
 * Reads a presentation package from a seekable stream into a Presentation2 object and converts
 * timing data into shape animation settings. load checks the first byte to choose how the
 * PackageDocument is opened, then builds the shared slideContext and rootPart and runs a fixed
 * chain of steps. Each step reads certain parts, writes into the presentation or its event queue,
 * and marks those parts processed. applySlides then copies every part still unprocessed as raw
 * data, so each specialised step has to run before it. The static helpers find the time nodes that
 * target a shape and turn their timing into visibility, level and effect state.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageContext;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipsPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageException;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.CommentAuthorFilter;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.CommentListFilter;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationKind;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.EmbeddingRelationKind;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.SectionRelationKind;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.SlideRelationKind;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ExcludedContentType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.SlideContentType;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.interruption.InterruptionToken;
import com.belvovio.metadata.internal.tablestyles.internal.markup.Timing;
import com.belvovio.metadata.internal.tablestyles.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.markup.VmlChildList;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TraceTarget;
import com.belvovio.metadata.internal.tablestyles.internal.markup.EffectTimingCurve;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SpTarget;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ViewState;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ViewType;
import com.belvovio.metadata.internal.tablestyles.internal.markup.EffectTiming;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SetBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.markup.AnimateBehavior;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemDictionary;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

/**
 * Both fields are reassigned at the start of each load call, so the instance methods always work
 * on the package and context of the latest load.
 */
class PresentationLoader {

    /**
     * Created in load from the presentation, the cancel token and the package relationships. Every
     * reader gets it, and it gathers images, media, embeddings, the nested index, named styles and
     * pending items. It must be set before any process method runs.
     */
    private MathContext slideContext;
    /**
     * The package root part. attachEmbeddedParts uses it to find the comment author part and the
     * comment list part.
     */
    private PackagePart rootPart;

    /**
     * The order of steps matters because a part marked processed is skipped by the raw copy in
     * applySlides, and finishParts resolves the items that earlier readers left pending. Any
     * RuntimeException is rethrown: a PackageException becomes a PathFactory, and anything else is
     * wrapped in a LoadException.
     */
    public final void load(final Presentation2 presentation, final SeekableStream stream, final CancelToken cancelToken) {
        try {
            // A leading 'P' byte marks a ZIP package.
            boolean isZipPackage = false;
            // Only a positive byte value is pushed back. A return of zero or less leaves
            // isZipPackage false, and the stream is not rewound.
            int b = stream.readByte();
            if (b > 0) {
                // Steps back one byte from the current position, so the package reader sees the
                // stream from the byte that was just peeked.
                stream.seek(-1L, 1);
                if ((byte) b == 80) {
                    isZipPackage = true;
                }
            }

            PackageDocument packageDocument;
            // A ZIP package is read from the stream directly with the flag set to false. Any other
            // input is wrapped in a StreamAdapter first.
            if (isZipPackage) {
                packageDocument = new PackageDocument(stream, false, new InterruptionToken() {
                    @Override
                    public String getDelegateId() {
                        // Combines the identity hash of cancelToken with fixed text. Two tokens
                        // built for the same cancel token therefore report the same id.
                        return System.identityHashCode(cancelToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void checkCancelled() {
                        // Forwards to the cancel token, so package reading stops with its
                        // exception once cancellation has been requested.
                        cancelToken.throwIfCancelled();
                    }
                });
            } else {
                StreamAdapter streamAdapter = new StreamAdapter(stream);
                packageDocument = new PackageDocument(streamAdapter, new InterruptionToken() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(cancelToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                    }

                    @Override
                    public void checkCancelled() {
                        cancelToken.throwIfCancelled();
                    }
                });
            }

            // Must exist before any of the steps below, because each one passes it to its readers
            // or stores results in it.
            slideContext = new MathContext(presentation, cancelToken, packageDocument.getRelationships());
            EventQueue eventQueue = presentation.getEventQueue();
            rootPart = packageDocument.getRootPart();
            // Queues an event keyed by the root part content type with the value 0.
            eventQueue.enqueue(EventKey.of(rootPart.getContentType().getValue(), 0));
            processCommonSlideData(packageDocument, presentation);
            applyDocumentState(packageDocument, presentation);
            attachEmbeddedParts(presentation);
            processGroupedShapes(packageDocument, presentation);
            processAudio(packageDocument, presentation);
            processVideo(packageDocument, presentation);
            processNotes(packageDocument, presentation);
            processComments(packageDocument, presentation);
            // Fills the nested index of slideContext before the later readers and finishParts run.
            indexPartsByRelation(packageDocument, slideContext);
            processPresentationFormat(packageDocument, presentation);
            processDocumentProperties(packageDocument, presentation);
            processThumbnail(packageDocument, presentation);
            // The presentation properties part is applied through AreaSeriesBuilder. It is then
            // marked processed so that applySlides does not copy it again as a raw part.
            PackagePart presentationProps = packageDocument.getPresentationPropsPart();
            if (presentationProps != null) {
                new AreaSeriesBuilder(presentationProps, slideContext).applyTo(presentation);
                presentationProps.setProcessed(true);
            }
            processViewProperties(packageDocument, presentation);
            // Runs before applySlides so that the signature parts and the origin part are already
            // marked processed and are not copied as raw parts.
            applyNotes(packageDocument, presentation, slideContext);
            applySlides(packageDocument, presentation, slideContext);
            // Runs last: pending items can refer to masters, slides and resources that the earlier
            // steps filled in.
            finishParts(packageDocument, presentation, slideContext);
        } catch (RuntimeException ex) {
            // Only the type of the caught exception decides the wrapper. Its message and cause are
            // passed on unchanged.
            if (TypeConverter.isInstanceOf(ex, PackageException.class)) {
                throw new PathFactory(ex.getMessage(), ex);
            }
            throw new LoadException(ex.getMessage(), ex);
        }
    }

    /**
     * Copies the root part bytes into a memory stream and checks whether the root element has the
     * p:modifyVerifier attribute.
     */
    public static boolean hasModifyVerifier(PackageDocument packageDocument) {
        MemoryStream2 memoryStream = new MemoryStream2();
        memoryStream.write(packageDocument.getRootPart().getData(), 0, packageDocument.getRootPart().getData().length);
        // Rewinds to offset 0. The write leaves the position at the end, and the XML reader would
        // otherwise see no data.
        memoryStream.seek(0L, 0);
        return XmlNodeReader.forStream(memoryStream).hasAttribute("p:modifyVerifier");
    }

    /**
     * Core and app properties are read only when loading of properties is enabled, but they are
     * marked processed either way, so they never reach the raw copy. Custom properties are read
     * every time.
     */
    final void applyDocumentState(PackageDocument packageDocument, Presentation presentation) {
        if (presentation.getPropertiesOptions().isLoadEnabled())
            applyPartTargets(packageDocument, presentation.getProperties(), this.slideContext);
        if (packageDocument.getCorePropsPart() != null)
            packageDocument.getCorePropsPart().setProcessed(true);
        if (packageDocument.getAppPropsPart() != null)
            packageDocument.getAppPropsPart().setProcessed(true);
        applyChartParts(packageDocument, presentation.getProperties(), this.slideContext);
    }

    /**
     * For both the comment authors and the comment lists, only the first related part found by the
     * filter is loaded. Further matches are left untouched here.
     */
    private void attachEmbeddedParts(Presentation presentation) {
        PackagePart[] commentAuthors = this.rootPart.getRelatedParts(new CommentAuthorFilter());
        if (commentAuthors.length > 0) {
            new CommentAuthorList(commentAuthors[0], this.slideContext).loadAuthors(presentation);
        }

        PackagePart[] commentLists = this.rootPart.getRelatedParts(new CommentListFilter());
        if (commentLists.length > 0) {
            new CommentListLoader(commentLists[0], this.slideContext).loadComments(presentation);
        }
    }

    /**
     * Visits every top-level part and loads each of its image-related parts through slideContext.
     * Cancellation is checked before each image, so a large package can stop between images.
     */
    private void processGroupedShapes(PackageDocument packageDocument, Presentation presentation) {
        PackagePart[] parts = packageDocument.getTopLevelParts();
        for (PackagePart part : parts) {
            for (PackagePart imagePart : part.getRelatedParts(RelationKind.IMAGE)) {
                slideContext.getOwner().throwIfCancelled();
                this.slideContext.loadImage(imagePart);
            }
        }
    }

    /**
     * Selects parts only by a content type that starts with "audio/", for example "audio/mpeg",
     * and hands them to loadLink. The parts are not marked processed here.
     */
    private void processAudio(PackageDocument packageDocument, Presentation presentation) {
        for (PackagePart part : packageDocument.getAllParts()) {
            if (StringHelper.startsWith(part.getContentType().getValue(), "audio" + "/"))
                this.slideContext.loadLink(part);
        }
    }

    /**
     * Same prefix test as for audio, but with "video/" and loadMedia. For example, "video/mp4"
     * matches and "image/png" does not.
     */
    private void processVideo(PackageDocument packageDocument, Presentation presentation) {
        for (PackagePart part : packageDocument.getAllParts()) {
            if (StringHelper.startsWith(part.getContentType().getValue(), "video" + "/"))
                this.slideContext.loadMedia(part);
        }
    }

    /**
     * Reads the table styles part, if there is one, into the table style list of the event queue.
     * The cast needs the presentation to be a Presentation2.
     */
    private void processNotes(PackageDocument packageDocument, Presentation presentation) {
        if (packageDocument.getTableStylesPart() == null)
            return;
        new TableStyleListSerializer(packageDocument.getTableStylesPart(), this.slideContext).readTableStyles(((Presentation2) presentation).getEventQueue().getTableStyleList());
    }

    private void processComments(PackageDocument packageDocument, Presentation presentation) {
        new CommentsLoader(packageDocument.getCommentsPart(), this.slideContext).load(presentation);
    }

    /**
     * Groups slide parts by the id of their first GROUP_TARGET relationship. For example, two
     * slides that both point through the same relationship id end up in one inner dictionary,
     * keyed by slide name. Slides without such a relationship are skipped.
     */
    static void indexPartsByRelation(PackageDocument packageDocument, MathContext slideContext) {
        for (PackagePart slide : packageDocument.getSlideParts()) {

            PackageRelationship[] groupRelation = slide.getRelationships().getByType(SlideRelationKind.GROUP_TARGET);
            if ((groupRelation != null) && (groupRelation.length > 0)) {
                ItemDictionary index = slideContext.getNestedIndex();
                // The inner dictionary is created only the first time an id is seen, so later
                // slides with that id are added to the existing one.
                if (!index.containsKey(groupRelation[0].getRelationshipId())) {
                    slideContext.getNestedIndex().addItem(groupRelation[0].getRelationshipId(), new ItemDictionary());
                }
                ((ItemDictionary) index.get_Item(groupRelation[0].getRelationshipId())).addItem(slide.getName(), slide);
            }
        }
    }

    /**
     * Slide metadata is loaded first, because the format string checked next comes from the
     * presentation properties.
     */
    private void processPresentationFormat(PackageDocument packageDocument, Presentation presentation) {
        new SlideMetadataLoader(packageDocument.getRootPart(), slideContext).load(presentation);
        String presentationFormat = presentation.getProperties().getPresentationFormat();
        // The check ignores case: "Widescreen" is lowered to "widescreen" and matches. Flag 16 is
        // cleared only when it is set on the comments object, which is cast to NotesSection.
        if (!StringHelper.isNullOrEmpty(presentationFormat)
                && StringHelper.stringEquals("widescreen", StringHelper.toLower(presentationFormat)) && ((NotesSection) presentation.getComments()).isFlagSet(16)) {
            presentation.getComments().setFlag(16, 0);
        }
    }

    /**
     * Works on the thumbnail part. Its bytes go through ThumbnailReader and are also kept raw in
     * the event queue, and a copy of the viewer cast to ShapeConnectorNodeHolder is stored as the
     * VBA project. The part is then marked processed.
     */
    private void processDocumentProperties(PackageDocument packageDocument, Presentation presentation) {
        if (packageDocument.getThumbnailPart() == null)
            return;
        new ThumbnailReader().read(packageDocument.getThumbnailPart().getData(), presentation);
        ((Presentation2) presentation).getEventQueue().setThumbnailData(packageDocument.getThumbnailPart().getData());
        ((Presentation2) presentation).getEventQueue().setVbaProject(((ShapeConnectorNodeHolder) presentation.getViewer()).copy());
        packageDocument.getThumbnailPart().setProcessed(true);
    }

    /**
     * Keeps the raw bytes of the embedded part in the event queue and marks the part processed, so
     * it is not copied again as a raw part.
     */
    private void processThumbnail(PackageDocument packageDocument, Presentation presentation) {
        if (packageDocument.getEmbeddedPart() == null)
            return;
        ((Presentation2) presentation).getEventQueue().setEmbeddedData(packageDocument.getEmbeddedPart().getData());
        packageDocument.getEmbeddedPart().setProcessed(true);
    }

    /**
     * Reads the view properties into the presentation and then copies the resulting view state
     * onto the text style settings. The method returns early when there is no part, no holder or
     * no view state.
     */
    private void processViewProperties(PackageDocument packageDocument, Presentation presentation) {
        if (packageDocument.getViewPropsPart() == null)
            return;
        new ViewPropertiesSerializer(packageDocument.getViewPropsPart(), this.slideContext).readViewProperties(presentation);

        ViewStateHolder viewStateHolder = ((Presentation2) presentation).getEventQueue().getViewState();
        if ((viewStateHolder == null) || (viewStateHolder.getViewState() == null))
            return;

        ViewState viewState = viewStateHolder.getViewState();
        ViewSettings viewSettings = presentation.getTextStyles();
        int viewTypeIndex = viewState.getViewTypeIndex();
        // Index values 0 to 8 are passed through unchanged. Any other index stops loading with a
        // LoadException that names the enum constant for that index.
        switch (viewTypeIndex) {
            case 0:
                viewSettings.setViewType(0);
                break;
            case 1:
                viewSettings.setViewType(1);
                break;
            case 2:
                viewSettings.setViewType(2);
                break;
            case 3:
                viewSettings.setViewType(3);
                break;
            case 4:
                viewSettings.setViewType(4);
                break;
            case 5:
                viewSettings.setViewType(5);
                break;
            case 6:
                viewSettings.setViewType(6);
                break;
            case 7:
                viewSettings.setViewType(7);
                break;
            case 8:
                viewSettings.setViewType(8);
                break;
            default:
                throw new LoadException(
                        StringHelper.concatAll("Unknown view type: ", EnumHelper2.nameOf(ViewType.class, viewTypeIndex)));
        }
        // The show-grid flag becomes byte 1 when set and 0 when not.
        viewSettings.setZoomFlag(viewState.isShowGrid() ? (byte) 1 : 0);
        if (viewState.getGuides() != null) {
            ViewInfoCopier.copy(((ViewSettingsHolder) viewSettings).getGuides(), viewState.getGuides());
        }

        // The notes settings bytes go into the outline view state, and the sorter settings bytes
        // go into the sorter view state. Each copy is skipped when its settings are null.
        if (viewState.getNotesSettings() != null)
            ViewAnchorCopier.copy(viewSettings.getOutlineViewState(), viewState.getNotesSettings().getDataHolder().getBytes());
        if (viewState.getSorterSettings() != null)
            ViewAnchorCopier.copy(viewSettings.getSorterViewState(), viewState.getSorterSettings().getDataHolder().getBytes());
    }

    /**
     * Visits each EMBEDDED relationship of the root part. A target that has relationships is
     * loaded as an embedding. A target without relationships is only marked processed.
     */
    private void processCommonSlideData(PackageDocument packageDocument, Presentation presentation) {
        PackageRelationship[] relationships = packageDocument.getRootPart().getRelationships().getByType(EmbeddingRelationKind.EMBEDDED);
        for (PackageRelationship relationship : relationships) {
            PackagePart part = relationship.getTargetPart();
            if (part.getRelationships() != null) {
                EmbeddingRef reference = this.slideContext.loadEmbedding(part);
                PackageRelationship[] slideRelationships = part.getRelationships().getByType(SectionRelationKind.SECTION);
                // Only the first SECTION relationship counts. Its part is applied only when it
                // holds data, but it is marked processed even when it is empty.
                if (slideRelationships.length > 0) {
                    PackagePart sectionPart = slideRelationships[0].getTargetPart();
                    if (sectionPart.getData().length > 0) {
                        new SectionBreak(sectionPart, slideContext).apply(reference);
                    }
                    sectionPart.setProcessed(true);
                }
            } else {
                part.setProcessed(true);
            }
        }
    }

    /**
     * Ends loading by copying leftover parts as raw entries, copying relationships for the page
     * index, and attaching part relationships to the matching named styles.
     */
    static void applySlides(PackageDocument packageDocument, Presentation presentation, MathContext slideContext) {
        EventQueue eventQueue = ((Presentation2) presentation).getEventQueue();
        for (PackagePart part : packageDocument.getAllParts()) {
            // Skips excluded types, processed parts, relationship parts, and slide content parts
            // whose name starts with "ppt/slides/slide". For example, "ppt/slides/slide1.xml" is
            // skipped, while a slide-type part elsewhere is copied.
            if ((!TypeConverter.isInstanceOf(part.getContentType(), ExcludedContentType.class)) && (!part.isProcessed())
                    && (!TypeConverter.isInstanceOf(part.getContentType(), RelationshipsPart.class)) &&
                    ((!TypeConverter.isInstanceOf(part.getContentType(), SlideContentType.class)) ||
                            (!StringHelper.startsWith(part.getPartName(), "ppt" + "/"
                                    + "slides" + "/" + "slide")))) {
                // A missing fallback content type is stored as an empty string.
                eventQueue.getRelationships().add(part.getName(), part.getData(), part.getContentType().getValue(), part.getContentType().getFallbackType() != null ? part.getContentType().getFallbackType().getValue() : "", part.getRelationships());
                part.setProcessed(true);
            }
        }
        // Page index 0 copies the root part relationships and the document relationships. Indexes
        // 1 to 3 add nothing, and any other value throws ArgumentException2.
        switch (slideContext.getPageIndex()) {
            case 0: {
                for (PackageRelationship relationship : packageDocument.getRootPart().getRelationships().getAll()) {
                    PresentationLoader.addRelationship(eventQueue, eventQueue.getRelationshipItems(), relationship);
                }

                for (PackageRelationship relationship : packageDocument.getDocumentRelationships().getAll()) {
                    PresentationLoader.addHiddenRelationship(eventQueue, eventQueue.getRelationshipItems(), relationship);
                }
                break;
            }
            case 1:
            case 2:
            case 3:
                break;
            default:
                throw new ArgumentException2();
        }

        // Collects layouts, slides, masters, themes, notes and handouts in that order, so
        // relationship items are appended in that same order.
        ItemList<PackagePart> parts = new ItemList<>();
        for (PackagePart part : packageDocument.getLayouts()) {
            parts.addItem(part);
        }
        for (PackagePart part : packageDocument.getSlideParts()) {
            parts.addItem(part);
        }
        for (PackagePart part : packageDocument.getMasterParts()) {
            parts.addItem(part);
        }
        for (PackagePart part : packageDocument.getThemes()) {
            parts.addItem(part);
        }
        for (PackagePart part : packageDocument.getNotesParts()) {
            parts.addItem(part);
        }
        for (PackagePart part : packageDocument.getHandoutParts()) {
            parts.addItem(part);
        }
        Iterator<PackagePart> iterator = parts.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PackagePart part = iterator.next();
                // Only parts whose name is a key in the named styles get their relationships
                // appended to that style's resource relationship items.
                if (slideContext.getNamedStyles().containsKey(part.getName())) {
                    ISlideResources resources = ((TextFrameHolder) slideContext.getNamedStyles().get_Item(part.getName())).getResources();
                    for (PackageRelationship packageRelationship : part.getRelationships().getAll()) {
                        addRelationship(eventQueue, resources.getRelationshipItems(), packageRelationship);
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally even if a relationship copy throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each signature part is loaded into a new DigitalSignature, added to the tags and marked
     * processed. When any tag is present afterwards, the signature origin part is marked processed
     * and encryption is applied through the load options, if any.
     */
    static void applyNotes(PackageDocument packageDocument, Presentation presentation, MathContext slideContext) {
        for (PackagePart part : packageDocument.getSignatureParts()) {
            DigitalSignature digitalSignature = new DigitalSignature();
            new SignatureLoader(part, slideContext).load(digitalSignature);
            presentation.getTags().add(digitalSignature);
            part.setProcessed(true);
        }

        if (presentation.getTags().size() > 0) {
            PackagePart partOrigin = packageDocument.findPart("/_xmlsignatures/origin.sigs");
            if (partOrigin != null)
                partOrigin.setProcessed(true);
            FileOptions fileOptions = ((Presentation2) presentation).getLoadOptions();
            if (fileOptions != null) {
                fileOptions.applyEncryption();
            }
        }
    }

    /**
     * If a raw relationship entry with the same id exists and has an empty target, its target is
     * filled from this relationship. In every case a RelationshipItem is appended.
     */
    private static void addRelationship(EventQueue eventQueue, ItemList<RelationshipItem> relationshipItems, PackageRelationship relationship) {
        Relationship relationship1 = eventQueue.getRelationships().findById(relationship.getRelationshipId());
        if (relationship1 != null) {
            if (StringHelper.isNullOrEmpty(relationship1.getTarget()))
                relationship1.setTarget(relationship.getValue());
            relationshipItems.addItem(new RelationshipItem(relationship.getName(), relationship.getValue(), relationship.getRelationshipId(), relationship.getTargetMode()));
        } else {
            relationshipItems.addItem(new RelationshipItem(relationship.getName(), relationship.getValue(), relationship.getRelationshipId(), relationship.getTargetMode()));
        }
    }

    /**
     * Unlike addRelationship, this appends only when a raw entry with the same id exists. The item
     * is built with the extra flag set to true. A document relationship with no matching entry is
     * dropped.
     */
    private static void addHiddenRelationship(EventQueue eventQueue, ItemList<RelationshipItem> relationshipItems, PackageRelationship relationship) {
        Relationship relationship1 = eventQueue.getRelationships().findById(relationship.getRelationshipId());
        if (relationship1 != null) {
            if (StringHelper.isNullOrEmpty(relationship1.getTarget()))
                relationship1.setTarget(relationship.getValue());
            relationshipItems.addItem(new RelationshipItem(relationship.getName(), relationship.getValue(), relationship.getRelationshipId(), relationship.getTargetMode(), true));
        }
    }

    /**
     * Each pending item is handled by the first type test it passes, so an object of several of
     * these types gets only the earliest matching branch. Resolved values are applied after every
     * item has been handled.
     */
    static void finishParts(PackageDocument packageDocument, Presentation presentation, MathContext slideContext) {
        Iterator<MasterSlideBase> iterator = slideContext.getPendingItems().getEnumerator();
        try {
            while (iterator.hasNext()) {
                MasterSlideBase element = iterator.next();
                if (TypeConverter.isInstanceOf(element, ShapeNameRecord.class)) {
                    applyTextFormatting((ShapeNameRecord) element);
                } else if (TypeConverter.isInstanceOf(element, PictureBase.class)) {
                    applyTextParagraphs((PictureBase) element);
                } else if (TypeConverter.isInstanceOf(element, GraphicShape.class)) {
                    bindNestedShapes((GraphicShape) element, slideContext.getContext());
                } else if (TypeConverter.isInstanceOf(element, TextBoxShape.class)) {
                    bindShapesToParts((TextBoxShape) element, slideContext.getContext());
                } else if (TypeConverter.isInstanceOf(element, SelectRunBase.class)) {
                    bindSlideById((SelectRunBase) element, slideContext.getContext());
                } else if (TypeConverter.isInstanceOf(element, PlaceholderShape.class)) {
                    ((ShapeElement) element).onBeforeChange();
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        slideContext.applyResolvedValues();
    }

    /**
     * Core properties go through readCoreProperties and app properties through writeProperties.
     * Each is skipped when its part is missing.
     */
    static void applyPartTargets(PackageDocument packageDocument, DocumentProperties documentProperties, PackageContext context) {
        if (packageDocument.getCorePropsPart() != null)
            new CorePropertiesWriter(packageDocument.getCorePropsPart(), context).readCoreProperties(documentProperties);
        if (packageDocument.getAppPropsPart() != null)
            new AppPropertiesSerializer(packageDocument.getAppPropsPart(), context).writeProperties(documentProperties);
    }

    /**
     * Custom properties are read only when the package has a custom properties part.
     */
    static void applyChartParts(PackageDocument packageDocument, DocumentProperties documentProperties, PackageContext context) {
        if (packageDocument.getCustomPropsPart() != null)
            new CustomPropertiesWriter(packageDocument.getCustomPropsPart(), context).readCustomProperties(documentProperties);
    }

    /**
     * Sets animation state on a picture from the time nodes that target it. It returns before any
     * change when the slide has no timing. Otherwise the effect state starts at -1, and each
     * matching run may overwrite it, so the last run wins.
     */
    static void applyTextParagraphs(PictureBase picture) {
        ImageEffectSet notesVisibility = ((ShapeArrowNode) picture).getImageEffects();
        Timing timing = ((TextFrameHolder) picture.getSlide()).getResources().getTiming();
        if (timing == null)
            return;

        SetBehavior setBehavior = null;
        VmlChild[] items = collectMatchingRuns(timing.getTimeNodes(), picture);
        notesVisibility.setEffectState(-1);
        for (VmlChild child : items) {
            float factor = 1.0F;
            // castTo gives null when the target is not a SetBehavior, so setBehavior always
            // reflects the current run only.
            setBehavior = TypeConverter.castTo(child.getTarget(), SetBehavior.class);
            if (setBehavior != null) {
                // A speed factor of positive infinity marks the picture as instant. A repeat of 0
                // marks it as repeating.
                factor = ValueMapper.toSpeedFactor(setBehavior.getTiming().getEasingInfo().getSpeed());
                picture.setVisible(!setBehavior.getTiming().isFill());
                picture.setInstant(factor == Float.POSITIVE_INFINITY);
                picture.setTarget(setBehavior.getVisibility());
                picture.setRepeating(setBehavior.getTiming().getEasingInfo().getRepeat() == 0);

                if (setBehavior.getTiming().isRepeatIndefinite()) {
                    picture.setLevel(0);
                } else {
                    // An indefinite repeat gives level 0. A repeat count of 60, for example, gives
                    // level 2 through toFontScaleLevel.
                    picture.setLevel(toFontScaleLevel(setBehavior.getTiming().getRepeatCount()));
                }

            }

            // Sequence effects for this picture are collected again for each run, so
            // effects.size() describes only the current pass.
            ItemList<ShapeEffect> effects = new ItemList<>();
            Iterator<EffectSource> iterator = picture.getSlide().getEffectSet().getSequence().iterator();
            try {
                while (iterator.hasNext()) {
                    EffectSource elem = iterator.next();
                    ShapeEffect[] elems = elem.getEffects(picture);
                    for (ShapeEffect elem2 : elems) effects.addItem(elem2);
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) ((Disposable) iterator).dispose();
            }

            ShapeEffect[] shapeEffects = picture.getSlide().getEffectSet().getFallback().getEffects(picture);
            // The scale goes to the fallback effects when there are any. Otherwise it goes to the
            // collected sequence effects.
            applyScale(shapeEffects.length > 0 ? shapeEffects : effects.toArray(new ShapeEffect[0]), factor);
            // Exactly one fallback effect and one sequence effect select state 2, 3 or 0. A single
            // sequence effect without a single fallback effect selects 1. Other counts keep the
            // earlier state.
            if ((shapeEffects.length == 1) && (effects.size() == 1)) {
                if (setBehavior != null) {
                    // Masking with 0xFFFFFFFFL reads the repeat value as unsigned 32-bit, so a
                    // negative int never matches 999.
                    if ((setBehavior.getTiming().getRepeatValue() & 0xFFFFFFFFL) == 999L) {
                        notesVisibility.setEffectState(2);
                    } else {
                        notesVisibility.setEffectState((shapeEffects[0].getEffectParams().getAlignment() == 1) ? 3 : 0);
                    }
                } else {
                    notesVisibility.setEffectState(0);
                }
            } else if (effects.size() == 1) {
                notesVisibility.setEffectState(1);
            }

            // Without a SetBehavior, and with a nonzero load state, the level becomes -1 and
            // overrides any earlier value.
            if ((setBehavior == null) && (picture.getPresentation().getLoadState() != 0))
                picture.setLevel(-1);
        }
    }

    /**
     * Every slide whose slide id matches is added, so duplicate ids attach more than one slide.
     */
    private static void bindSlideById(SelectRunBase shapeConnector, Presentation2 presentation) {
        Iterator<Slide> iterator = presentation.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                Slide slide = iterator.next();
                if (((ChartShape2) shapeConnector).getSlideId() == ((SlideShape) slide).getSlideId())
                    ((ChartShape2) shapeConnector).addSlide(slide);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each master whose key equals the shape guid sets the master and its layout. If several
     * match, the last one in iteration order remains.
     */
    private static void bindShapesToParts(TextBoxShape belowTextNode, Presentation2 presentation) {
        Iterator<MasterSlide> iterator = presentation.getMasters().iterator();
        try {
            while (iterator.hasNext()) {
                MasterSlide masterSlide = iterator.next();
                if (Guid.equals(belowTextNode.getGuid(), ((MasterSlideKey) masterSlide).getKey())) {
                    belowTextNode.setMaster(masterSlide);
                    belowTextNode.setMasterLayout(masterSlide.getLayout());
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Compares every group item with every master. Each item whose guid equals a master key is
     * bound to that master, and the inner iterator is disposed once per master.
     */
    private static void bindNestedShapes(GraphicShape groupShape, Presentation2 presentation) {
        Iterator<MasterSlide> iterator = presentation.getMasters().iterator();
        try {
            while (iterator.hasNext()) {
                MasterSlide masterSlide = iterator.next();
                Iterator<GroupItem> iterator2 = groupShape.getGroupItems().iterator();
                try {
                    while (iterator2.hasNext()) {
                        GroupItem item = iterator2.next();
                        if (Guid.equals(((GroupMember) item).getGuid(), ((MasterSlideKey) masterSlide).getKey())) {
                            ((GroupMember) item).bindMaster(masterSlide);
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps 3 to 0.8, 2 to 0.5 and 1 to 0.2. Every other value, including negative ones, gives 0.
     */
    static float toLineSpacing(int spaceBefore) {
        if (spaceBefore == 3)
            return 0.8F;
        if (spaceBefore == 2)
            return 0.5F;
        if (spaceBefore == 1)
            return 0.2F;
        return 0.0F;
    }

    /**
     * 80 or more gives 3 and 50 to 79.99 gives 2. Anything lower gives 1, including negative
     * values and NaN, since NaN fails both comparisons.
     */
    static int toFontScaleLevel(float light) {
        if (light >= 80.0F)
            return 3;
        if (light >= 50.0F)
            return 2;
        return 1;
    }

    /**
     * Sets animation state on a shape from the time nodes that target it. When the slide has no
     * timing, an empty Timing is stored on its resources, so the call changes the resources even
     * when nothing matches.
     */
    static void applyTextFormatting(ShapeNameRecord shapeNameRecord) {
        ISlideResources resources = ((TextFrameHolder) shapeNameRecord.getSlide()).getResources();
        if (resources.getTiming() == null)
            resources.setTiming(new Timing());
        VmlChild[] matchingRuns = collectMatchingRuns(resources.getTiming().getTimeNodes(), shapeNameRecord);

        AnimateBehavior animateBehavior = null;
        SetBehavior setBehavior = null;
        EffectTiming effectTiming = null;
        // Each AnimateBehavior or SetBehavior overwrites effectTiming, so the last matching
        // behavior of either kind supplies the timing used below.
        for (VmlChild vmlChild : matchingRuns) {
            if (TypeConverter.isInstanceOf(vmlChild.getTarget(), AnimateBehavior.class)) {
                animateBehavior = (AnimateBehavior) vmlChild.getTarget();
                effectTiming = animateBehavior.getTiming();
            } else if (TypeConverter.isInstanceOf(vmlChild.getTarget(), SetBehavior.class)) {
                setBehavior = (SetBehavior) vmlChild.getTarget();
                effectTiming = setBehavior.getTiming();
            }
        }

        float scale = 1.0F;
        if (effectTiming != null) {
            scale = ValueMapper.toSpeedFactor(effectTiming.getEasingInfo().getSpeed());
            shapeNameRecord.setVisible(!effectTiming.isFill());
            shapeNameRecord.setInstant(scale == Float.POSITIVE_INFINITY);
            ((ShapeConnectorNode) shapeNameRecord).setPaused(effectTiming.getEasingInfo().getRepeat() == 0);
            if (effectTiming.isRepeatIndefinite()) {
                shapeNameRecord.setLevel(0);
            } else {
                shapeNameRecord.setLevel(toFontScaleLevel(effectTiming.getRepeatCount()));
            }
        }

        ItemList<ShapeEffect> effects = new ItemList<>();
        Iterator<EffectSource> iterator = shapeNameRecord.getSlide().getEffectSet().getSequence().iterator();
        try {
            while (iterator.hasNext()) {
                EffectSource effectSource = iterator.next();
                ShapeEffect[] shapeEffects = effectSource.getEffects(shapeNameRecord);
                for (ShapeEffect effect : shapeEffects) effects.addItem(effect);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ShapeEffect[] shapeEffects = shapeNameRecord.getSlide().getEffectSet().getFallback().getEffects(shapeNameRecord);
        applyScale(shapeEffects.length > 0 ? shapeEffects : effects.toArray(new ShapeEffect[0]), scale);

        // The group level is reset to -1 before nodeType is chosen.
        shapeNameRecord.setGroupLevel(-1);
        // One fallback effect with no sequence effects gives nodeType 3 when its alignment is 1,
        // and 0 otherwise. A single sequence effect gives 1. Any other combination leaves nodeType
        // as it was.
        if ((shapeEffects.length == 1) && (effects.size() == 0)) {
            TypeConverter.castTo(shapeNameRecord, ShapeConnectorNode.class).nodeType = ((shapeEffects[0].getEffectParams().getAlignment() == 1) ? 3 : 0);
        } else if (effects.size() == 1) {
            TypeConverter.castTo(shapeNameRecord, ShapeConnectorNode.class).nodeType = 1;
        }

        if (animateBehavior != null) {
            TypeConverter.castTo(shapeNameRecord, ShapeConnectorNode.class).getTimeline().setProperty(animateBehavior.getPropertyName());
            // The paused flag is set only when the unsigned repeat value is above 1. For example,
            // 2 sets it and 1 does not.
            if ((effectTiming != null) && ((effectTiming.getRepeatValue() & 0xFFFFFFFFL) > 1L)) {
                shapeNameRecord.setPausedFlag(true);
            }
        }

        // When no behavior matched and the load state is nonzero, the level becomes -1.
        if ((animateBehavior == null) && (setBehavior == null) && (shapeNameRecord.getPresentation().getLoadState() != 0)) {
            shapeNameRecord.setLevel(-1);
        }
    }

    /**
     * Only effects of type 4 receive the scale. Other effects and an empty array are left
     * unchanged.
     */
    private static void applyScale(ShapeEffect[] shapeEffects, float scale) {
        for (ShapeEffect shapeEffect : shapeEffects) {
            if (shapeEffect.getEffectType() == 4)
                shapeEffect.getEffectParams().setScale(scale);
        }
    }

    /**
     * Returns the matching time nodes in depth-first order. The result is an empty array when the
     * list is null or nothing targets the shape.
     */
    static VmlChild[] collectMatchingRuns(VmlChildList timeNodeCollection, MasterSlideBase base) {
        ItemList<VmlChild> itemList = new ItemList<>();
        collectRunsInto(itemList, timeNodeCollection, base);
        return itemList.toArray(new VmlChild[0]);
    }

    /**
     * Each node is matched through its trace target, or through the target inside the timing of
     * its animate or set behavior. Special nodes are then searched through their start and end
     * target lists, so one node can be both added and descended into.
     */
    private static void collectRunsInto(ItemList<VmlChild> itemList, VmlChildList timeNodeCollection, MasterSlideBase base) {
        if (timeNodeCollection == null)
            return;

        for (int i = 0; i < timeNodeCollection.getItems().size(); i++) {
            VmlChild timeNode = (VmlChild) timeNodeCollection.getItems().get_Item(i);
            if (TypeConverter.isInstanceOf(timeNode.getTarget(), TraceTarget.class)) {
                addIfTarget(itemList, ((TraceTarget) timeNode.getTarget()).getTarget(), timeNode, base);
            } else if (TypeConverter.isInstanceOf(timeNode.getTarget(), AnimateBehavior.class)) {
                addIfTarget(itemList, ((AnimateBehavior) timeNode.getTarget()).getTiming().getTarget().getTarget(), timeNode, base);
            } else if (TypeConverter.isInstanceOf(timeNode.getTarget(), SetBehavior.class)) {
                addIfTarget(itemList, ((SetBehavior) timeNode.getTarget()).getTiming().getTarget().getTarget(), timeNode, base);
            }

            if (ValueMapper.isSpecialNode(timeNode.getName())) {
                EffectTimingCurve curveList = ValueMapper.getSpecialNode(timeNode);
                if (curveList != null) {
                    if (curveList.getStartTargets() != null) {
                        collectRunsInto(itemList, curveList.getStartTargets(), base);
                    }

                    if (curveList.getEndTargets() != null) {
                        collectRunsInto(itemList, curveList.getEndTargets(), base);
                    }
                }
            }
        }
    }

    /**
     * Adds the time node only when the target element is named "spTgt" and its shape id equals the
     * raw shape id of the base written as an XML string. A base that is not a ShapeElement never
     * matches.
     */
    private static void addIfTarget(ItemList<VmlChild> itemList, VmlChild node, VmlChild timeNode, MasterSlideBase base) {
        if ((node != null) && ("spTgt".equals(node.getName()))) {
            ShapeElement shapeRef2 = TypeConverter.castTo(base, ShapeElement.class);
            if (shapeRef2 == null)
                return;

            if (StringHelper.stringEquals(((SpTarget) node.getTarget()).getShapeId(), XmlBooleanParser.toXmlString(shapeRef2.getRawShapeId()))) {
                itemList.addItem(timeNode);
            }
        }
    }

}
