/*
 * Converts one slide between its stored record form and the in-memory model, in both directions.
 * loadSlide runs a fixed series of static steps on a SlideContainer: transition timing, shape
 * layout, stored build data and comments, leader lines, layout data, links between connector-like
 * shapes, slide data, a shape id check, style copying, and finally animations. writeSlide goes the
 * other way for a SlideShapeContext: it lays out title and notes, adds master and layout shapes,
 * settles placeholder visibility, indexes and inheritance, converts and commits shapes, may add a
 * watermark shape, writes animation link records, and then emits the slide's extended records
 * (extension list, comments, marker, line and timing). The class keeps no state of its own; every
 * step reads and changes only the context objects passed in, so steps see whatever earlier steps
 * left on them.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssDefaults;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssEncodingIds;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssLogger;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssMode;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssModeHolder;
import com.belvovio.metadata.internal.office.presentation.slides.internal.css.CssSettings;
import com.belvovio.metadata.internal.office.presentation.slides.internal.delegates.CancellationCallback;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.office.presentation.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.office.presentation.slides.internal.markup.AnimationInfo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Timing;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.AnimationContainer;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.AnimationLink;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.BuildListRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.BuildRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.CommentRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ContainerRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.DocumentEncryptionData;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.EffectEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.EffectNode;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.EffectsWriter;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.EmbeddedDocument;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ExtListRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ExtRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ExtensionList;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.GroupRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.LineRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.MarkerRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ParentRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.PlaceholderFlags;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ShapeReference;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.ShapeSettings;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideListRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideProperties;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.SlideRecordBase;
import com.belvovio.metadata.internal.office.presentation.slides.internal.powerpoint.TimingNodeRecord;
import com.belvovio.metadata.internal.office.presentation.slides.internal.storage.PasswordReader;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.LineSeparator;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.NumberConverter;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Xml.XmlStreamReader;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Holds only static helpers; the two entry points are loadSlide and writeSlide, and every other
 * method is a step called from them.
 */
class SlideLoader {
    /**
     * Each step mutates the same container, so the order matters: animations are read last, after
     * shapes have been laid out, linked and id-checked, because their shape maps are built from
     * the container's shapes at that point.
     */
    static void loadSlide(SlideContainer container) {

        applyTransition(container);

        loadShapes(container);

        loadExtendedData(container);

        LeaderLinePainter.applyLeaderLines(container);

        applyLayoutData(container);

        resolveLinks(container);

        ShapeDataWriter.writeSlideData(container.getFrameHolder().getFontTable(), container.getSlideRef());

        fixShapeIds(container);

        ShapeStyleConverter.copyFromRecord(container);

        loadAnimations(container);
    }

    /**
     * Builds an AnimationInfo from the container's timing and effects and reads it into the
     * holder's slide data with a shape map keyed by short ids. When no tree came out but the
     * container has effects, it writes the effects one by one instead. When nothing was read at
     * all, it tries an encrypted embedded stream whose shapes are keyed by long ids. A resulting
     * tree is stored on the holder's animation list; two exception types are logged and clear the
     * slide data's nodes.
     */
    private static void loadAnimations(SlideContainer container) {
        TextFrameHolder holder = container.getFrameHolder();

        try {
            AnimationInfo animInfo = new AnimationInfo();
            TimingBuilder.buildTiming(animInfo, container);
            EffectBuilder.buildEffects(animInfo, container);

            // Shape ids here come from getId, not the long id, because useLongIds is false.
            TagContext tagContext = new TagContext(container.getContext(),
                    buildShapeMap(container, false)
            );

            AnimationReader.readAnimations(holder.getSlideData(),
                    animInfo.getAnimationTree(),
                    tagContext
            );

            // Fallback path: runs only when the timing produced no tree yet the container still
            // holds effect entries keyed by shape.
            if (animInfo.getAnimationTree() == null && container.getEffects().size() > 0) {
                // idMap maps each effect's node id to its shape key; the first effect seen with an
                // id keeps it and later ones with the same id go to duplicates. Example: ids 3, 5,
                // 3 for shapes A, B, C give idMap {3: A, 5: B} and duplicates [C].
                Dictionary idMap = new Dictionary();
                ItemList duplicates = new ItemList();

                Iterator keyIterator = container.getEffects().getKeyCollection().getKeyEnumerator();
                try {
                    while (keyIterator.hasNext()) {
                        Rectangle2 key = (Rectangle2) keyIterator.next();
                        EffectNode node = ((EffectEntry) container.getEffects().get_Item(key)).getEffectNode();
                        if (idMap.containsKey((int) node.getNodeId())) {
                            duplicates.addItem(key);
                            continue;
                        }
                        idMap.addItem(Integer.valueOf(node.getNodeId()), key);
                    }
                } finally {
                    // Iterators that implement Disposable are disposed in finally, so the same
                    // cleanup runs whether the loop ends normally or throws; every loop in this
                    // class follows this pattern.
                    if (TypeConverter.canCast(keyIterator, Disposable.class)) {
                        ((Disposable) keyIterator).dispose();
                    }
                }

                // Finds the largest id kept in idMap. Starting from 0 means renumbered ids are
                // always at least 1, even if every stored id is negative.
                int maxId = 0;
                Iterator idIterator = idMap.getKeys().getEnumerator();
                try {
                    while (idIterator.hasNext()) {
                        int intValue = TypeConverter.unbox(idIterator.next(), int.class).intValue();
                        if (maxId < intValue)
                            maxId = intValue;
                    }
                } finally {
                    if (TypeConverter.canCast(idIterator, Disposable.class)) {
                        ((Disposable) idIterator).dispose();
                    }
                }

                // Effects whose id is already taken get fresh ids after the highest one.
                Iterator duplicateIterator = duplicates.getListEnumerator();
                try {
                    while (duplicateIterator.hasNext()) {
                        Rectangle2 key = (Rectangle2) duplicateIterator.next();
                        // Continuing the example above, maxId is 5, so C is added under id 6; each
                        // further duplicate takes the next number.
                        maxId++;
                        idMap.addItem(Integer.valueOf(maxId), key);
                    }
                } finally {
                    if (TypeConverter.canCast(duplicateIterator, Disposable.class)) {
                        ((Disposable) duplicateIterator).dispose();
                    }
                }

                // order counts 0, 1, 2 and so on in the map's key iteration order and is passed to
                // each written effect as its position.
                int order = 0;
                Iterator effectIterator = idMap.getKeys().getEnumerator();
                try {
                    while (effectIterator.hasNext()) {
                        // The key lookup turns the boxed id back into an int before fetching the
                        // shape key that was stored under it.
                        Rectangle2 key = (Rectangle2) idMap.get_Item(TypeConverter.unbox(effectIterator.next(), int.class).intValue());
                        AnimationSerializer.writeEffect(
                                key,
                                holder.getSlideData(),
                                ((EffectEntry) container.getEffects().get_Item(key)).getEffectNode(),
                                order,
                                container.getContext()
                        );
                        order++;
                    }
                } finally {
                    if (TypeConverter.canCast(effectIterator, Disposable.class)) {
                        ((Disposable) effectIterator).dispose();
                    }
                }
            } else if ((holder.getSlideData().getNodes().getCount() == 0) && (holder.getSlideData().getBuilds().getCount() == 0)) {
                // The embedded route needs all three of a document, its stream and its stream key;
                // if any is missing nothing more is tried.
                EmbeddedDocument doc = TypeConverter.tryCast(container.getExtraData(), EmbeddedDocument.class);
                if (doc != null && doc.getStream() != null && doc.getStreamKey() != null) {
                    try {
                        // The reader gets a copy of the stream's bytes and a callback, so a long
                        // read can be stopped through the context's cancel token.
                        PasswordReader reader = new PasswordReader(
                                new MemoryStream2(doc.getStream().toByteArray()),
                                new CancellationCallback() {
                                    @Override
                                    public String getDelegateId() {
                                        // The id combines the token's identity hash with a fixed
                                        // suffix, so callbacks tied to different tokens get
                                        // different ids.
                                        return System.identityHashCode(container.getContext().getCancelToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                                    }

                                    @Override
                                    public void throwIfCancelled() {
                                        container.getContext().getCancelToken().throwIfRequested();
                                    }
                                }
                        );

                        // Animations are read only when decryption produced data; otherwise the
                        // slide keeps an empty animation state.
                        if (reader != null && reader.getDecrypted() != null) {
                            MemoryStream2 stream = new MemoryStream2(reader.getDecrypted().getDataBytes());
                            XmlStreamReader xmlReader = new XmlStreamReader(stream);
                            xmlReader.setXmlResolver(null);
                            // animInfo is replaced here, so the final check below looks at the
                            // tree parsed from the decrypted XML.
                            animInfo = new AnimationInfo(xmlReader);
                            // This second map uses long ids when a shape's long id has nonzero low
                            // 32 bits, since the data read here is matched against those ids.
                            TagContext tagContext1 = new TagContext(container.getContext(),
                                    buildShapeMap(container, true)
                            );
                            AnimationReader.readAnimations(holder.getSlideData(),
                                    animInfo.getAnimationTree(),
                                    tagContext1
                            );
                        }
                    } catch (RuntimeException e) {
                    }
                }
            }

            // Only a non-null tree is copied to the animation list, with its start and end ids set
            // before the tree itself.
            if (animInfo.getAnimationTree() != null) {
                AnimationList list = holder.getAnimationList();
                list.setStartId(animInfo.getAnimationTree().getStartId());
                list.setEndId(animInfo.getAnimationTree().getEndId());
                list.setAnimationTree(animInfo.getAnimationTree());
            }
        } catch (InvalidOperationException2 z) {
            container.getContext().logError("Loading of the animation info failed.", 1);
            CssLogger.logError(z);
            clearAnimations(holder.getSlideData());
        } catch (NotSupportedException e) {
            container.getContext().logError("Loading of the animation info failed.", 1);
            CssLogger.logError(e);
            clearAnimations(holder.getSlideData());
        }
    }

    /**
     * Only the node list is cleared; builds on the same track are left as they are.
     */
    private static void clearAnimations(AnimationTrack track) {
        track.getNodes().clear();
    }

    /**
     * Flattens the container's shapes, including shapes nested in groups, into one map from
     * formatted id string to shape value. The initial capacity is the top-level shape count only,
     * so nested shapes may make the map grow.
     */
    private static Dictionary<String, ShapeWriteContextRef> buildShapeMap(SlideContainer container, boolean useLongIds) {
        Dictionary dict = new Dictionary(container.getShapes().size());
        Iterator iterator = container.getShapes().getEnumerator();
        try {
            while (iterator.hasNext()) {
                addShapeToMap((ShapeContext) iterator.next(), dict, useLongIds);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return dict;
    }

    private static void addShapeToMap(ShapeContext shape, Dictionary<String, ShapeWriteContextRef> dict, boolean useLongIds) {

        // Returning before the group check means a hidden group also hides all of its children
        // from the map.
        if (!shape.isVisible())
            return;

        // The long id is used only if its low 32 bits are nonzero. Example: a long id of
        // 0x100000000 has low bits 0, so the short id from getId is used instead.
        if (useLongIds && (shape.getIdLong() & 0xFFFFFFFFL) > 0L) {
            String key = NumberConverter.formatId(shape.getIdLong(), CultureProvider.getCurrent());
            // When two shapes format to the same key, the first one added stays and later ones are
            // ignored.
            if (!dict.containsKey(key))
                dict.addItem(key, shape.getShapeElement().getValue());
        } else {
            String key = NumberConverter.formatId(shape.getId(), CultureProvider.getCurrent());
            if (!dict.containsKey(key))
                dict.addItem(key, shape.getShapeElement().getValue());
        }
        // Group children are added recursively with the same rules, so depth does not limit the
        // lookup.
        if (TypeConverter.isInstance(shape.getShapeElement(), GroupShape.class)) {
            Iterator iterator = ((GroupShape) shape.getShapeElement()).getChildren().getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    addShapeToMap((ShapeContext) iterator.next(), dict, useLongIds);
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Copies transition times onto the slide: the start time becomes the holder's timing for slide
     * types above 1 other than 5 and 7, and the end time becomes the begin time of the timeline
     * for each holder type that matches. Without a transition nothing changes.
     */
    private static void applyTransition(SlideContainer container) {
        if (container.getTransition() == null) {
            return;
        }
        // Types 0, 1, 5 and 7 are excluded here, the same groups that loadShapes lays out with
        // dedicated methods.
        if ((container.getSlideType() > 1) && (container.getSlideType() != 7)
                && (container.getSlideType() != 5)) {
            container.getFrameHolder().setTiming(container.getTransition().getStartTime());
        }
        // Both casts are checked separately, so a holder that is both a SlideShape and a
        // SlideIdHolder gets both timelines set.
        if (TypeConverter.tryCast(container.getFrameHolder(), SlideShape.class) != null) {
            ((SlideShape) container.getFrameHolder()).getSlideTimeline().setBegin(container.getTransition().getEndTime());
        }
        if (TypeConverter.tryCast(container.getFrameHolder(), SlideIdHolder.class) != null) {
            ((SlideIdHolder) container.getFrameHolder()).getTimelineSet().setBegin(container.getTransition().getEndTime());
        }
    }

    /**
     * Picks a layout by slide type: 0 and 1 use the slide layout, 5 and 7 the handout layout, and
     * every other type the default one.
     */
    private static void loadShapes(SlideContainer container) {
        switch (container.getSlideType()) {
            case 0:
            case 1:
                ColumnLayout.layoutSlide(container);
                break;
            case 5:
            case 7:
                ColumnLayout.layoutHandout(container);
                break;
            default:
                ColumnLayout.layoutDefault(container);
                break;
        }

        // Text styling runs after layout, and finish is called last so the container is finalized
        // only once both are done.
        TextStyler.applyTextStyle(container);

        container.finish();
    }

    /**
     * Copies stored build data into the holder's format. Without a build record it returns at
     * once; with one, the ppt10 fields and comments are applied if present, and tabs come from the
     * ppt12 part on its own, whether or not the ppt10 part existed.
     */
    private static void loadExtendedData(SlideContainer container) {
        FormatBase format = container.getFrameHolder().getFormat();
        BuildRecord build = container.getExtraData().getBuildRecord();
        if (build == null) {
            return;
        }
        if (build.getPpt10Data() != null) {
            format.setRuns(build.getPpt10Data().getRuns());
            format.setLine(build.getPpt10Data().getLine());
            format.setFill(build.getPpt10Data().getFill());
            format.setEffect(build.getPpt10Data().getEffect());
            format.setShadow(build.getPpt10Data().getShadow());
            format.setFrame(build.getPpt10Data().getFrame());
            format.setOutline(build.getPpt10Data().getOutline());
            // Comments are attached to the presentation's author list, with the holder as the
            // slide they belong to.
            addComments(container.getFrameHolder(), build.getPpt10Data().getComments(), container.getContext().getPresentation());
        }
        if (build.getPpt12Data() == null) {
            return;
        }
        format.setTabs(build.getPpt12Data().getTabs());
    }

    /**
     * Applies the container's layout data, if any; after that, an automatic transition on a slide
     * that has paint sets the paint's alpha byte to all ones, which is 255 read unsigned.
     */
    private static void applyLayoutData(SlideContainer container) {
        LayoutData layout = container.getLayoutData();
        if (layout == null) {
            return;
        }
        LayoutApplier.applyLayout(layout);
        TextFrameHolder holder = container.getFrameHolder();
        if ((holder.getPaint() != null) && (container.getTransition() != null) && (container.getTransition().isAuto())) {
            holder.getPaint().setAlpha((byte) -1);
        }
    }

    /**
     * Walks the AnimationLink records and attaches start and end shapes to the DateValue shape
     * each link targets. A link is skipped when its target is unknown, hidden or not a DateValue;
     * each side is filled only when still empty, its node id is nonzero in the low 32 bits, and
     * that id is in the shape map.
     */
    private static void resolveLinks(SlideContainer container) {
        AnimationContainer anims = container.getAnimations();
        if (anims == null) {
            return;
        }
        Iterator iterator = anims.getRecords().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                AnimationLink link = TypeConverter.tryCast((PptRecord) iterator.next(), AnimationLink.class);
                if (link == null) {
                    continue;
                }
                if (!container.getShapeMap().containsKey(link.getTargetId())) {
                    continue;
                }
                if (!((ShapeContext) container.getShapeMap().get_Item(link.getTargetId())).isVisible()) {
                    continue;
                }
                DateValue date = TypeConverter.tryCast(((ShapeContext) container.getShapeMap().get_Item(link.getTargetId()))
                        .getShapeElement().getValue(), DateValue.class);
                if (date == null) {
                    continue;
                }
                if ((date.getStartShape() == null) && ((link.getFirstNodeId() & 0xFFFFFFFFL) > 0L)
                        && (container.getShapeMap().containsKey(link.getFirstNodeId()))) {
                    ShapeContext ctx = (ShapeContext) container.getShapeMap().get_Item(link.getFirstNodeId());
                    // A start shape of type 8 or 6 ends work on this whole link, so the end side
                    // and refreshLinks are skipped for it as well.
                    if ((ctx.getType() == 8) || (ctx.getType() == 6)) {
                        continue;
                    }
                    Rectangle2 rect = TypeConverter.tryCast(ctx.getShapeElement().getValue(), Rectangle2.class);
                    // The reference is set only for a Rectangle2 that has children; a childless
                    // target leaves the start side empty.
                    if ((rect != null) && (rect.getChildCount() > 0)) {
                        date.setStartShapeRef(rect);
                        // The index is applied only when it lies strictly between 0 and the child
                        // count. Example: with 3 children, index 2 is stored, while 0 and 3 leave
                        // the existing start index as it is.
                        if ((link.getFirstIndex() > 0) && (link.getFirstIndex() < rect.getChildCount())) {
                            date.setStartIndex(link.getFirstIndex() & 0xFFFFFFFFL);
                        }
                    }
                }

                if ((date.getEndShape() == null) && ((link.getSecondNodeId() & 0xFFFFFFFFL) > 0L)
                        && (container.getShapeMap().containsKey(link.getSecondNodeId()))) {
                    ShapeContext ctx = (ShapeContext) container.getShapeMap().get_Item(link.getSecondNodeId());
                    // As on the start side, a type 8 or 6 end shape skips refreshLinks for this
                    // link.
                    if ((ctx.getType() == 8) || (ctx.getType() == 6)) {
                        continue;
                    }
                    Rectangle2 rect = TypeConverter.tryCast(ctx.getShapeElement().getValue(), Rectangle2.class);
                    if ((rect != null) && (rect.getChildCount() > 0)) {
                        date.setEndShapeRef(rect);
                        if ((link.getSecondIndex() > 0) && (link.getSecondIndex() < rect.getChildCount())) {
                            // Same range rule as the start index; the int is widened to its
                            // unsigned long value before it is stored.
                            date.setEndIndex(link.getSecondIndex() & 0xFFFFFFFFL);
                        }
                    }
                }
                // Runs once per link after both sides are settled, so the value is refreshed from
                // its final start and end settings.
                date.refreshLinks();
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Adds each stored comment record to the presentation's author list and places it on this
     * slide. A null or empty array, or a null holder, adds nothing.
     */
    private static void addComments(TextFrameHolder holder, CommentRecord[] records, Presentation2 pres) {
        if (records == null) {
            return;
        }
        if (records.length < 1) {
            return;
        }
        if (((Slide) holder) == null) {
            return;
        }
        BinaryReader reader = pres.getSections();
        PointF point;
        ContainerItem item;
        ContainerItem[] found;
        ContainerItem[] foundEmpty;
        for (CommentRecord rec : records) {
            // An author entry is matched first by author id and initials; failing that, an entry
            // with the same id and empty initials is reused and given these initials; failing
            // both, a new entry is created.
            found = reader.findComments(rec.getAuthorId(), rec.getInitialsRef());
            if (found.length > 0)
                item = found[0];
            else {
                foundEmpty = reader.findComments(rec.getAuthorId(), StringHelper.EMPTY);
                if (foundEmpty.length > 0) {
                    item = foundEmpty[0];
                    item.setInitials(rec.getInitialsRef());
                } else
                    item = reader.addComment(rec.getAuthorId(), rec.getInitialsRef());
            }
            // Stored comment positions are in eighths of a point.
            point = new PointF(rec.getPosition().getPoint().getX() / 8.0f, rec.getPosition().getPoint().getY() / 8.0f);
            ((CommentList) item.getItems()).drawComment(rec.getText(), (Slide) holder, point.toIntPoint(), rec.getPosition()
                    .getFlags().getValue());
        }
    }

    /**
     * Checks shape ids on the holder's master: it collects every id, sets the holder's next id to
     * one past the largest, and moves each shape whose id was already taken under the holder's
     * owner. The owner is refreshed at the end so it sees the moved shapes.
     */
    static void fixShapeIds(SlideContainer container) {
        TextFrameHolder holder = container.getFrameHolder();
        Dictionary idMap = new Dictionary();
        // The master itself is entered first, so a child that shares the master's id counts as a
        // duplicate.
        idMap.addItem(Long.valueOf(holder.master.getShapeId()), holder.master);

        ItemList dups = new ItemList();

        collectShapeIds(holder.master.getChildShapes(), idMap, dups);

        // Ids are compared as unsigned 32-bit values.
        long maxId = 0L;
        Iterator iterator = idMap.getKeys().getEnumerator();
        try {
            while (iterator.hasNext()) {
                long longValue = TypeConverter.unbox(iterator.next(), long.class).longValue();
                if ((maxId & 0xFFFFFFFFL) < (longValue & 0xFFFFFFFFL)) {
                    maxId = longValue;
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The result wraps within 32 bits. Example: a largest id of 41 gives a next id of 42,
        // while 0xFFFFFFFF wraps to 0.
        holder.setNextId(((maxId & 0xFFFFFFFFL) + 1L) & 0xFFFFFFFFL, false);

        Iterator dupIterator = dups.getListEnumerator();
        try {
            while (dupIterator.hasNext()) {
                ((ShapeElement) dupIterator.next()).setParent(holder.getOwnerRef());
            }
        } finally {
            if (TypeConverter.canCast(dupIterator, Disposable.class)) {
                ((Disposable) dupIterator).dispose();
            }
        }

        holder.owner.refresh(holder);
    }

    /**
     * Recursively records shape ids, descending into DrawingSurface children and into the source
     * children of a LinkedShape. A first sighting adds the id; any later sighting appends the
     * shape to list.
     */
    private static void collectShapeIds(ShapeList shapes, Dictionary<Long, ShapeElement> idMap,
                                        ItemList<ShapeElement> list) {
        Iterator iterator = shapes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = (ShapeElement) iterator.next();
                if (!idMap.containsKey(shape.getShapeId())) {
                    idMap.addItem(Long.valueOf(shape.getShapeId()), shape);
                } else {
                    list.addItem(shape);
                }
                // This always overwrites the entry, so after the walk each id maps to the last
                // shape seen with it, while list holds every sighting after the first.
                idMap.set_Item(shape.getShapeId(), shape);

                if (TypeConverter.isInstance(shape, DrawingSurface.class)) {
                    collectShapeIds(((DrawingSurface) shape).getChildShapes(), idMap, list);
                }
                if (TypeConverter.isInstance(shape, LinkedShape.class)) {
                    collectShapeIds(((LinkedShape) shape).getSource().getChildShapes(), idMap, list);
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes one slide in a fixed order: title layout, shape preparation, notes layout, text
     * style, and last the extended records that read the finished shapes.
     */
    static void writeSlide(SlideShapeContext slide) {
        ColumnLayout.layoutTitle(slide);

        prepareSlide(slide);

        ColumnLayout.layoutNotes(slide);

        TextStyler.applyTextStyle(slide);

        writeExtendedData(slide);
    }

    /**
     * Resets the document counters, writes the slide properties, adds master (and, for some types,
     * layout) shapes to the write context, then resolves, converts and commits shapes before
     * styling groups and writing animation links.
     */
    private static void prepareSlide(SlideShapeContext slide) {
        ShapeContextDoc docContext = slide.getDocumentContext();

        docContext.resetCounters();

        SlideProperties properties = slide.getDocProperties().getSlideProperties();
        docContext.writeProperties(properties);
        // Only the low 16 bits of the counter are stored. Example: a count of 70000 is stored as
        // 4464.
        properties.setShapeCount((int) (docContext.getShapeCounter() & 0xFFFFL));

        SlideWriteContext writeContext = slide.getSlideWrite();
        writeContext.getShapeStyle().applyStyle(slide.getStyleContext(false));

        // The operators are non-short-circuit and & binds tighter than |, so the value is true for
        // every type 2 slide, and for type 3 only when the holder is enabled and the layout
        // extension is an ExtRecord.
        boolean useLayout = (slide.getType() == 3) & ((slide.getFrameHolder().isEnabled())
                & (TypeConverter.tryCast(slide.getLayoutExt(), ExtRecord.class) != null))
                | (slide.getType() == 2);

        SlideIdHolder layoutSlide = null;

        if (useLayout) {
            layoutSlide = TypeConverter.tryCast(slide.getFrameHolder(), SlideIdHolder.class);
            // On the layout path, the master of the layout slide's master is added first; the
            // layout's own master shapes follow after the visibility pass below.
            writeContext.addMasterShapes(((Slide2) layoutSlide.getMaster()).master);

        } else {
            writeContext.addMasterShapes(slide.getFrameHolder().master);
        }

        // With a layout, linked slide shapes are marked hidden, and every other shape keeps its
        // visible flag only while the layout slide is enabled.
        if (layoutSlide != null) {
            Iterator iterator = slide.getShapeList().getListEnumerator();
            try {
                while (iterator.hasNext()) {
                    ShapeWriteContext shape = (ShapeWriteContext) iterator.next();
                    if (shape.getLinkRef() != null)
                        shape.getLinkRef().setHidden(true);
                    else {
                        shape.setVisible(shape.isVisibleFlag() & layoutSlide.isEnabled());
                    }
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            writeContext.addMasterShapes(layoutSlide.master);
        }
        // All master shapes must be added before commitAll, which runs once for the whole set.
        writeContext.commitAll();

        // Layout preparation and layout application come before processShapes, which converts and
        // commits the shapes they set up.
        SlideLayoutHelper.prepare(slide);

        LayoutApplier.applyLayout(slide);

        processShapes(slide);

        convertLayoutShapes(slide);

        // The watermark is added only when the document context enables it, and before group
        // styles are applied, so its shape is part of the tree those styles walk.
        if (slide.getDocumentContext().isWatermarkEnabled()) {
            addWatermark(writeContext);
        }

        applyGroupStyles(writeContext.getRootShapes(), slide);
        writeAnimationLinks(writeContext);
    }

    /**
     * Recursively applies style to a group's children: nested groups get the style context for
     * false and are descended into, plain shape properties get the context for true, and other
     * children are left alone. The loop starts at index 1, so the first child is never styled
     * here.
     */
    private static void applyGroupStyles(GroupRecord group, SlideShapeContext slide) {
        int size = group.getChildren().size();

        for (int i = 1; i < size; i++) {
            GroupRecord child = TypeConverter.tryCast(group.getChildren().get_Item(i), GroupRecord.class);
            if (child != null) {
                child.getProps().applyStyle(slide.getStyleContext(false));

                applyGroupStyles(child, slide);
            } else {
                ShapeProperties d = TypeConverter.tryCast(group.getChildren().get_Item(i), ShapeProperties.class);

                if (d != null) {
                    d.getProps().applyStyle(slide.getStyleContext(true));
                }
            }
        }
    }

    /**
     * Runs the placeholder passes, builds the timing context, then converts each visible shape.
     * Linked shapes commit their links only after every shape is converted; placeholders are
     * marked next, and each visible shape is committed last.
     */
    private static void processShapes(SlideShapeContext slide) {
        ItemList list = new ItemList();

        resolvePlaceholderVisibility(slide);
        assignPlaceholderIndexes(slide);
        inheritPlaceholders(slide);
        buildTimingContext(slide);

        // The slide's parent 0 is looked up once and is used only for type 2 slides.
        SlideShapeContext parentSlide = slide.getParentSlide(0);
        Iterator iterator = slide.getShapeList().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeWriteContext shape = (ShapeWriteContext) iterator.next();
                // A cancellation request is checked before each shape, so a long conversion can be
                // stopped between shapes.
                slide.getDocumentContext().getLoader().throwIfRequested();
                if (!shape.isVisibleFlag()) {
                    continue;
                }
                // Linked shapes are collected before conversion; their links are committed in a
                // second loop once all shapes have been converted.
                if (shape.isLinked()) {
                    list.addItem(shape);
                }
                convertShape(shape);

                // Shapes that carry a link reference are converted but neither added to the slide
                // nor given parent records.
                if (shape.getLinkRef() != null) {
                    continue;
                }
                if (slide.isEditable()) {
                    slide.addShape(shape);
                }
                // On type 2 slides, a shape also known to the parent slide gets copies of the
                // parent's primary and secondary records.
                if ((slide.getType() == 2) && (parentSlide.getShapeMap().containsKey(shape.getShape()))) {
                    ShapeSettings settings = ((ShapeWriteContext) parentSlide.getShapeMap().get_Item(shape.getShape())).getProps();
                    shape.getProps().addRecord(settings.getPrimaryRecord());
                    shape.getProps().addRecord(settings.getSecondaryRecord());
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator linkedIterator = list.getListEnumerator();
        try {
            while (linkedIterator.hasNext()) {
                ((ShapeWriteContext) linkedIterator.next()).commitLinks();
            }
        } finally {
            if (TypeConverter.canCast(linkedIterator, Disposable.class)) {
                ((Disposable) linkedIterator).dispose();
            }
        }

        // Placeholder marking runs after linking and before commit, so the flags it writes are in
        // place when shapes are committed.
        markPlaceholders(slide);

        Iterator commitIterator = slide.getShapeList().getListEnumerator();
        try {
            while (commitIterator.hasNext()) {
                ShapeWriteContext shape = (ShapeWriteContext) commitIterator.next();
                if (!shape.isVisibleFlag()) {
                    continue;
                }
                shape.commit();
            }
        } finally {
            if (TypeConverter.canCast(commitIterator, Disposable.class)) {
                ((Disposable) commitIterator).dispose();
            }
        }
    }

    /**
     * Settles which of the slide's placeholder cells are shown. Only type 3 and type 2 slides that
     * are not hidden are handled. The first pass sets each writer's visibility from the cell's
     * flag and sorts the cells into visible and hidden lists; the second pass pairs visible cells
     * with hidden ones of the same kind or index.
     */
    private static void resolvePlaceholderVisibility(SlideShapeContext slide) {
        if ((slide.getType() != 3) && (slide.getType() != 2)) return;
        if (slide.isHidden()) return;

        boolean useFirst = slide.useNotesFlag();
        int size = slide.getCells().size();
        ItemList visible = new ItemList();
        ItemList hidden = new ItemList();
        for (int i = 0; i < size; i++) {
            ShapeCell cell = (ShapeCell) slide.getCells().get_Item(i);
            // With useFirst true the writer matches the cell's flag; with it false the writer gets
            // the opposite. Example: useFirst false and a visible cell make the writer hidden.
            cell.getShapeWrite().setVisible(!(useFirst ^ cell.isVisible()));
            // Header cells ignore useFirst and always get the opposite of the cell's flag.
            if ((ShapeRecordWriter.isHeaderNode(cell.getNode()))) {
                cell.getShapeWrite().setVisible(!cell.isVisible());
            }
            String s = "";
            PlaceholderShape placeholder = TypeConverter.tryCast(cell.getShapeWrite().getShape(), PlaceholderShape.class);
            if ((placeholder != null) && (placeholder.getTextFrame() != null)) {
                s = placeholder.getTextFrame().getText();
            }
            // The lists are split by the cell's own flag, not by the writer visibility set just
            // above.
            if (cell.isVisible()) {
                visible.addItem(cell);
            } else
                hidden.addItem(cell);
        }
        // With useFirst, a visible header cell hands over to the first hidden cell of the same
        // kind, which is shown and copies from it; any other visible cell stays shown, hides the
        // first hidden cell with the same index and copies from that cell's writer.
        if (useFirst) {
            Iterator visibleIterator = visible.getListEnumerator();
            try {
                while (visibleIterator.hasNext()) {
                    ShapeCell cell = (ShapeCell) visibleIterator.next();

                    if (ShapeRecordWriter.isHeaderNode(cell.getNode())) {
                        Iterator hiddenIterator = hidden.getListEnumerator();
                        try {
                            while (hiddenIterator.hasNext()) {
                                ShapeCell other = (ShapeCell) hiddenIterator.next();
                                if ((other.getNode().getKind() != cell.getNode().getKind()))
                                    continue;
                                // Only the first match is swapped; the break leaves any further
                                // hidden cells of that kind untouched.
                                cell.getShapeWrite().setVisible(false);
                                other.getShapeWrite().setVisible(true);
                                other.copyFrom(cell.getShapeWrite());
                                break;
                            }
                        } finally {
                            if (TypeConverter.canCast(hiddenIterator, Disposable.class)) {
                                ((Disposable) hiddenIterator).dispose();
                            }
                        }
                    } else {
                        Iterator hiddenIterator = hidden.getListEnumerator();
                        try {
                            while (hiddenIterator.hasNext()) {
                                ShapeCell other = (ShapeCell) hiddenIterator.next();
                                if (other.getNode().getIndex() != cell.getNode().getIndex())
                                    continue;

                                cell.getShapeWrite().setVisible(true);
                                other.getShapeWrite().setVisible(false);
                                cell.copyFrom(other.getShapeWrite());
                                break;
                            }
                        } finally {
                            if (TypeConverter.canCast(hiddenIterator, Disposable.class)) {
                                ((Disposable) hiddenIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.canCast(visibleIterator, Disposable.class)) {
                    ((Disposable) visibleIterator).dispose();
                }
            }
        } else {
            Iterator visibleIterator = visible.getListEnumerator();
            try {
                while (visibleIterator.hasNext()) {
                    ShapeCell cell = (ShapeCell) visibleIterator.next();
                    // A visible header cell is hidden even when no hidden cell of its kind exists
                    // to take its place.
                    if (ShapeRecordWriter.isHeaderNode(cell.getNode())) {
                        cell.getShapeWrite().setVisible(false);
                        Iterator hiddenIterator = hidden.getListEnumerator();
                        try {
                            while (hiddenIterator.hasNext()) {
                                ShapeCell other = (ShapeCell) hiddenIterator.next();
                                if ((cell.getNode().getKind() != other.getNode().getKind()))
                                    continue;
                                other.getShapeWrite().setVisible(true);
                                break;
                            }
                        } finally {
                            if (TypeConverter.canCast(hiddenIterator, Disposable.class)) {
                                ((Disposable) hiddenIterator).dispose();
                            }
                        }
                    } else {
                        Iterator hiddenIterator = hidden.getListEnumerator();
                        try {
                            while (hiddenIterator.hasNext()) {
                                ShapeCell other = (ShapeCell) hiddenIterator.next();
                                if (cell.getNode().getIndex() != other.getNode().getIndex())
                                    continue;

                                cell.getShapeWrite().setVisible(false);
                                other.getShapeWrite().setVisible(true);
                                break;
                            }
                        } finally {
                            if (TypeConverter.canCast(hiddenIterator, Disposable.class)) {
                                ((Disposable) hiddenIterator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeConverter.canCast(visibleIterator, Disposable.class)) {
                    ((Disposable) visibleIterator).dispose();
                }
            }
        }
    }

    /**
     * Gives each visible cell an index. Node kinds 7, 4, 6 and 5 prefer slots 0, 2, 3 and 4;
     * otherwise shape types 1, 3, 13, 15 and 17 prefer 0 and types 2, 4, 6, 12, 14 and 18 prefer
     * 1. The first cell to claim a slot keeps it, and every other cell waits for the pass below.
     */
    private static void assignPlaceholderIndexes(SlideShapeContext slide) {
        Dictionary2 used = new Dictionary2();
        ItemList pending = new ItemList();

        Iterator iterator = slide.getCells().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeCell cell = (ShapeCell) iterator.next();
                if (!cell.getShapeWrite().isVisibleFlag()) {
                    continue;
                }
                int slot = -1;
                switch (cell.getNode().getKind()) {
                    case 7:
                        slot = 0;
                        break;
                    case 4:
                        slot = 2;
                        break;
                    case 6:
                        slot = 3;
                        break;
                    case 5:
                        slot = 4;
                        break;
                    default:
                        break;
                }

                if (slot < 0) {
                    switch (cell.getShapeType()) {
                        case 1:
                        case 3:
                        case 13:
                        case 15:
                        case 17:
                            slot = 0;
                            break;
                        case 2:
                        case 4:
                        case 6:
                        case 12:
                        case 14:
                        case 18:
                            slot = 1;
                            break;
                        default:
                            break;
                    }
                }

                if (slot >= 0) {
                    if (!used.containsKey(slot)) {
                        cell.setIndex(slot);
                        used.addItem(Integer.valueOf(slot), cell);
                    } else {
                        pending.addItem(cell);
                    }
                } else {
                    pending.addItem(cell);
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Cells without a free preferred slot take the next unused one.
        int next = 0;
        Iterator pendingIterator = pending.getListEnumerator();
        try {
            while (pendingIterator.hasNext()) {
                ShapeCell cell = (ShapeCell) pendingIterator.next();
                // Example: with 0 and 2 taken, the pending cells A and B get 1 and 3, because next
                // moves past each index given out and the search skips used slots.
                int free = next;
                while (used.containsKey(free)) {
                    free++;
                }
                cell.setIndex(free);
                used.addItem(Integer.valueOf(free), cell);
                next = free + 1;
            }
        } finally {
            if (TypeConverter.canCast(pendingIterator, Disposable.class)) {
                ((Disposable) pendingIterator).dispose();
            }
        }

        // Only type 2 slides reorder their shapes after indexing.
        if (slide.getType() == 2) {
            movePlaceholdersToEnd(slide);
        }
    }

    /**
     * Walks the shape list from the end and moves each visible shape that has a link reference to
     * position last, which then moves one place down. A shape already at last stays put and does
     * not move last down. Example: for [A*, B, C*] with * linked, C stays at 2 and A moves to 2,
     * giving [B, C*, A*].
     */
    private static void movePlaceholdersToEnd(SlideShapeContext slide) {
        int size = slide.getShapeList().size();

        int last = size - 1;
        while (size > 0) {
            size--;

            ShapeWriteContext shape = (ShapeWriteContext) slide.getShapeList().get_Item(size);
            if (!shape.isVisibleFlag()) {
                continue;
            }
            if ((shape.getLinkRef() != null) && (size < last)) {
                slide.getShapeList().removeAt(size);
                slide.getShapeList().insertItem(last, shape);
                last--;
            }
        }
    }

    /**
     * Lets slide cells copy settings from matching cells on a parent slide. Type 4 slides use
     * parent 2 or 3 by the notes flag, type 6 slides use parent 5, and other types return at once.
     * A null parent at the end is an error.
     */
    private static void inheritPlaceholders(SlideShapeContext slide) {
        SlideShapeContext parentSlide;
        Dictionary2 byNode = null;
        switch (slide.getType()) {
            case 4:
                if (slide.useNotesFlag()) {
                    parentSlide = slide.getParentSlide(2);
                } else {
                    parentSlide = slide.getParentSlide(3);
                }
                byNode = new Dictionary2();

                // A missing parent gives a size of 0, so the loop is skipped and byNode stays
                // empty.
                int size = (parentSlide != null) ? parentSlide.getCells().size() : 0;
                // Hidden cells are gathered from the end of the parent's list backwards and stop
                // at the first visible cell, so only the trailing run of hidden cells is keyed by
                // node index.
                while (size > 0) {
                    size--;

                    ShapeCell cell = (ShapeCell) parentSlide.getCells().get_Item(size);

                    if (cell.isVisible()) {
                        break;
                    }
                    byNode.addItem(Long.valueOf(cell.getNode().getIndex()), cell);
                }

                // A missing or hidden parent falls back to parent 0.
                if ((parentSlide == null) || (parentSlide.isHidden())) {
                    parentSlide = slide.getParentSlide(0);
                }
                break;
            case 6:
                parentSlide = slide.getParentSlide(5);
                break;
            default:
                return;
        }
        if (parentSlide == null) {
            throw new InvalidOperationException("No parent slides found for inheritance from " +
                    ObjectUtil.describe(slide.getFrameHolder()));
        }

        // From the parent's visible cells, field nodes are keyed by kind with the last one
        // winning, and every cell is keyed by index. On an index clash a non-field cell replaces
        // the entry, while a field cell keeps the earlier one.
        Dictionary2 byIndex = new Dictionary2();
        Dictionary2 byKind = new Dictionary2();
        Iterator iterator = parentSlide.getCells().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeCell cell = (ShapeCell) iterator.next();
                if (cell.getShapeWrite().isVisibleFlag()) {
                    boolean d = ShapeRecordWriter.isFieldNode(cell.getNode());
                    if (d) {
                        if (byKind.containsKey(cell.getNode().getKind()))
                            byKind.set_Item(cell.getNode().getKind(), cell);
                        else
                            byKind.addItem(Byte.valueOf(cell.getNode().getKind()), cell);
                    }

                    if (byIndex.containsKey(cell.getNode().getIndex())) {
                        if (!d)
                            byIndex.set_Item(cell.getNode().getIndex(), cell);
                    } else {
                        byIndex.addItem(Long.valueOf(cell.getNode().getIndex()), cell);
                    }
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator cellIterator = slide.getCells().getListEnumerator();
        try {
            while (cellIterator.hasNext()) {
                ShapeCell cell = (ShapeCell) cellIterator.next();
                ShapeCell parentCell = null;
                // Only cells with origin 0 inherit; others keep their own settings.
                if (cell.getOrigin() != 0) {
                    continue;
                }
                ShapeWriteContext shape = cell.getShapeWrite();
                NodeInfo node = cell.getNode();
                ShapeReference ref = null;

                // A match among the trailing hidden cells copies that cell's settings, records a
                // reference to its shape id, and switches the lookup below to that cell's node.
                if ((byNode != null) && (byNode.containsKey(node.getIndex()))) {
                    ShapeCell cell2 = (ShapeCell) byNode.get_Item(node.getIndex());
                    ref = new ShapeReference();
                    ref.setId(cell2.getShapeWrite().getShape().getShapeId());
                    node = cell2.getNode();

                    shape.copyFrom(cell2.getShapeWrite());
                    cell.copyFrom(cell2.getShapeWrite());
                    parentCell = null;
                }
                if (ShapeRecordWriter.isFieldNode(node)) {
                    if (byKind.containsKey(node.getKind())) {
                        parentCell = (ShapeCell) byKind.get_Item(node.getKind());
                    }
                } else if (byIndex.containsKey(node.getIndex())) {
                    parentCell = (ShapeCell) byIndex.get_Item(node.getIndex());
                }

                // A matched parent cell supplies its settings, marks the position as having a
                // master, and adds property 769 holding the parent's shape id.
                if (parentCell != null) {
                    shape.copyFrom(parentCell.getShapeWrite());

                    long masterId = parentCell.getShapeWrite().getPosition().getShapeId();

                    shape.getPosition().setHasMaster(true);

                    IntProperty prop = new IntProperty(769, masterId);
                    shape.getEffects().getProperties().addProperty(prop);
                }
                if (ref != null)
                    shape.getProps().addRecord(ref);

                // Type 4 cells are set to index -1 after inheriting, which markPlaceholders skips
                // when the slide has no bounds info.
                if (slide.getType() == 4) {
                    cell.setIndex(-1);
                }
            }
        } finally {
            if (TypeConverter.canCast(cellIterator, Disposable.class)) {
                ((Disposable) cellIterator).dispose();
            }
        }
    }

    /**
     * Marks each visible cell with a nonzero shape type as used and records the shape types of up
     * to the first 8 such cells with origin 0 in the bounds flags. When neither bounds object
     * exists, cells with index -1 are skipped as well.
     */
    private static void markPlaceholders(SlideShapeContext slide) {
        boolean noBounds = slide.getBoundsInfo() == null && slide.getBoundsAlt() == null;
        PlaceholderFlags flags = slide.getBoundsInfo();

        int written = 0;
        Iterator iterator = slide.getCells().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeCell cell = (ShapeCell) iterator.next();

                boolean counted = cell.getShapeType() != 0;

                if (cell.getIndex() == -1 && noBounds)
                    counted = false;

                if (!cell.getShapeWrite().isVisibleFlag() || !counted)
                    continue;

                cell.markUsed();
                // Only 8 entries are written. Example: if ten cells qualify, all ten are marked
                // used but only the first eight types are recorded.
                if (flags != null && written < 8 && cell.getOrigin() == 0) {
                    flags.getFlags()[written] = cell.getShapeType();
                    written++;
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Sends an element to one converter by its runtime type, checked in order: table, slide write
     * context, then shape write context. An element matching none is left unchanged.
     */
    private static void convertShape(WritableElement element) {
        TableShape table = TypeConverter.tryCast(element, TableShape.class);
        if (table != null) {
            TableRenderer.drawTable(table);
            return;
        }
        SlideWriteContext writeContext = TypeConverter.tryCast(element, SlideWriteContext.class);
        if (writeContext != null) {
            LeaderLinePainter.applyLeaderLines(writeContext);
            return;
        }
        ShapeWriteContext shape = TypeConverter.tryCast(element, ShapeWriteContext.class);
        if (shape != null)
            ShapeConverter.convertShapeWrite(shape);
    }

    /**
     * Builds one AnimationLink per visible DateValue shape, with ordinals counting from 1. Each
     * side's node id is the written shape id of its start or end shape, if the document's id map
     * knows that shape. An index of -1 is written when the node id is zero in the low 32 bits.
     */
    private static void writeAnimationLinks(SlideWriteContext writeContext) {
        AnimationContainer animations = new AnimationContainer();
        ShapeContextDoc docContext = writeContext.getRootSlide().getDocumentContext();
        long ordinal = 0L;
        Iterator iterator = writeContext.getShapeRefs().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeWriteContext shape = (ShapeWriteContext) iterator.next();
                if (!shape.isVisibleFlag()) continue;
                DateValue date = TypeConverter.tryCast(shape.getShape(), DateValue.class);
                if (date == null) continue;
                AnimationLink link = new AnimationLink();

                link.setOrdinal(++ordinal);
                link.setTargetId(shape.getPosition().getShapeId());
                if (date.getStartShape() != null) {
                    long shapeId = ((ShapeElement) date.getStartShape()).getShapeId();
                    if (docContext.getShapeIdMap().containsKey(shapeId)) {
                        link.setFirstNodeId(((ShapeWriteContext) docContext.getShapeIdMap().get_Item(shapeId)).getPosition().getShapeId());
                    }
                }
                // Example: a resolved start shape with a start index of 2 gives index 2; an
                // unresolved one gives -1 whatever the start index was.
                link.setFirstIndex((link.getFirstNodeId() & 0xFFFFFFFFL) == 0L ? -1 : (int) date.getStartIndex());

                if (date.getEndShape() != null) {
                    long shapeId = ((ShapeElement) date.getEndShape()).getShapeId();
                    if (docContext.getShapeIdMap().containsKey(shapeId)) {
                        link.setSecondNodeId(((ShapeWriteContext) docContext.getShapeIdMap().get_Item(shapeId)).getPosition().getShapeId());
                    }
                }
                link.setSecondIndex((link.getSecondNodeId() & 0xFFFFFFFFL) == 0L ? -1 : (int) date.getEndIndex());
                animations.getRecords().addItem(link);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The container is attached only when at least one link was made, with its count set to
        // the record total narrowed to a short.
        if (animations.getRecords().size() > 0) {
            animations.setCount((short) animations.getRecords().size());
            writeContext.getRootSlide().getDocProperties().getRecords().addItem(animations);
        }
    }

    /**
     * Wraps each element of the holder's element collection in a context bound to the slide's
     * write context and converts it. The size is read again on each pass.
     */
    private static void convertLayoutShapes(SlideShapeContext slide) {
        final ShapeCollection c = slide.getFrameHolder().getElements();
        for (int i = 0; i < c.size(); i++) {
            final SlideElement s = (SlideElement) c.getElement(i);
            final SlideShapeContextRef sc = new SlideShapeContextRef(s, slide.getSlideWrite());
            ShapeConverter.convertSlideShape(sc);
        }
    }

    /**
     * Builds a full-page text shape from default lines, or from decoded lines when the
     * presentation's ids match encodingIdA and extra bytes exist. It returns without adding
     * anything when any of three settings checks matches; otherwise it styles, converts and
     * commits the shape.
     */
    private static void addWatermark(SlideWriteContext writeContext) {
        SlideShapeContext slide = writeContext.getRootSlide();
        String[] s = new String[] { null };
        String[][] text = new String[][] { null };
        byte[][] xor = new byte[][] { null };
        int[] id = Presentation2.resolveSlideIds((DocumentTag) slide.getDocumentContext().getPresentation().getTag(), xor);

        byte[] xor0 = xor[0];
        text[0] = CssDefaults.getDefaultLines();
        if (Arrays.equals(id, TagKinds.encodingIdA) && xor0 != null && xor0.length > 0) {
            final String text0 = Presentation2.decodeXor(xor0);
            // Separators are tried as listed, so a "\r\n" pair counts as one break rather than
            // two.
            text[0] = StringHelper.split(text0, new String[] { "\r\n", "\n", "\r", "\n\r" }, 0);
        }

        int[] mode = CssMode.defaultMode;
        // The mode is reinitialized only when it is currently the active mode; if initialization
        // throws IllegalStateException, the default mode is used and the error is logged.
        if (CssModeHolder.getCurrentMode() == CssMode.activeMode) {

            try {
                CssModeHolder.getHolder().initialize();
                mode = CssModeHolder.getCurrentMode();
            } catch (IllegalStateException illegalState) {
                mode = CssMode.defaultMode;
                CssLogger.logError(illegalState);
            }
        }
        final String[] text1 = text[0];
        // The chosen lines are joined with the platform line separator into the single string set
        // on the text frame.
        s[0] = StringHelper.join(LineSeparator.getValue(), text1);

        final String text2 = s[0];
        if (Arrays.equals(CssDefaults.getDefaultEncoding(), CssEncodingIds.encodingDefault)
                && CssSettings.getCurrent() != null
                && CssSettings.getCurrent() instanceof CssDefaults
                || Arrays.equals(id, TagKinds.encodingIdB)
                || Arrays.equals(mode, CssMode.activeMode)) {
            return;
        }
        Calendar2 frame = slide.getFrameHolder();
        PlaceholderShape shape = new PlaceholderShape((EditableShapeList) frame.getChildShapes());
        TextFrame textFrame = new TextFrame(shape);
        SizeF size = ((Border) slide.getDocumentContext().getPresentation().getComments()).getPageSize().getSize();
        // The frame starts at the origin and spans the full page size taken from the presentation.
        shape.setFrame((IShape) new RotatedBounds(0.0f, 0.0f, size.getWidth(), size.getHeight(), (byte) 0, (byte) 0, 0.0f));
        shape.setTextFrame(textFrame);
        textFrame.getTextFrameFormat().setVerticalAnchor((byte) 1);
        textFrame.setText(text2);
        textFrame.getParagraphs().getParagraph(0).getParagraphFormat().setAlignment(1);
        shape.getLineFormat().getFillFormat().setFillType((byte) 0);

        // Every paragraph gets alignment 1, line spacing 150, and a first portion with 32-point
        // text, a solid fill of ARGB (255, 255, 216, 207) and a reset effect format.
        Iterator iterator = textFrame.getParagraphs().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final TextParagraph paragraph = (TextParagraph) iterator.next();
                paragraph.getParagraphFormat().setAlignment(1);
                paragraph.getParagraphFormat().setSpaceWithin(150.0f);
                final ShapeContainer portionFormat = (ShapeContainer) paragraph.getPortions().getPortion(0).getPortionFormat();
                portionFormat.setFontHeight(32.0f);
                ((FillFormat) portionFormat.getFillFormat()).setFillType((byte) 1);
                ((ColorFormat) ((FillFormat) portionFormat.getFillFormat()).getSolidFillColor())
                        .setColor(ColorValue.fromArgb(255, 255, 216, 207).toColor());
                ((EffectFormat) portionFormat.getEffectFormat()).reset();
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        textFrame.getTextFrameFormat().setAutofitType((byte) 2);

        ShapeWriteContext shapeWrite = new ShapeWriteContext(shape, writeContext);
        ShapeConverter.convertShapeWrite(shapeWrite);
        // The shape is converted before property 127 is set, and it is committed last.
        shapeWrite.getEffects().getProperties().setProperty(new IntProperty(127, 14680288L));
        shapeWrite.commit();
    }

    /**
     * Emits the slide's extended records into a new BuildRecord attached to the layout writer: the
     * optional extension list, the shape list, then a container tagged "___PPT10" whose slide list
     * holds this slide's comments, a marker when the slide's properties are disabled, a line
     * record, and timing records if there are any.
     */
    private static void writeExtendedData(SlideShapeContext slide) {

        TextFrameHolder holder = slide.getFrameHolder();
        EffectsWriter writer = slide.getLayoutExt();
        SlideRecordBase buildRecord = new BuildRecord();
        writer.attach(buildRecord);

        writeExtensionList(buildRecord, holder.getFormat().getExtensionList());

        ShapeDataWriter.writeShapeList(holder.getFontTable(), buildRecord);

        ContainerRecord container = new ContainerRecord();
        buildRecord.getRecords().addItem(container);

        DocumentEncryptionData tag = new DocumentEncryptionData("___PPT10", (short) 0);

        tag.getHeader().setInstance((short) 0);
        container.getRecords().addItem(tag);

        ParentRecord list = new SlideListRecord();
        container.getRecords().addItem(list);

        list.getHeader().setVersion((byte) 0);
        list.getHeader().setInstance((short) 0);

        if (holder != null) {

            // Every comment of every author is checked, and only those whose slide is this exact
            // holder object are written, each into a new CommentRecord added to the list first.
            BinaryReader authors = slide.getDocumentContext().getPresentation().getSections();
            if (authors != null) {
                Iterator authorIterator = authors.getEnumerator();
                try {
                    while (authorIterator.hasNext()) {
                        Iterator commentIterator = ((ContainerItem) authorIterator.next()).getItems().getEnumerator();
                        try {
                            while (commentIterator.hasNext()) {
                                CommentEx comment = (CommentEx) commentIterator.next();
                                if ((SlideShape) comment.getSlide() == holder) {
                                    CommentRecord commentRecord = new CommentRecord();
                                    list.getRecords().addItem(commentRecord);
                                    writeComment(comment, commentRecord, slide.getDocumentContext());
                                }
                            }
                        } finally {
                            if (TypeConverter.canCast(commentIterator, Disposable.class)) {
                                ((Disposable) commentIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.canCast(authorIterator, Disposable.class)) {
                        ((Disposable) authorIterator).dispose();
                    }
                }
            }
        }

        SlideShape slideShape = TypeConverter.tryCast(holder, SlideShape.class);
        if (slideShape != null) {

            // Marker value 2 is added only for a SlideShape whose properties are disabled.
            if (!slideShape.getProps().isEnabled()) {

                MarkerRecord marker = new MarkerRecord();
                marker.setMarker(2);
                list.getRecords().addItem(marker);
            }
        }

        LineRecord lineRecord = new LineRecord();
        lineRecord.getHeader().setVersion((byte) 0);
        lineRecord.getHeader().setInstance((short) 0);
        list.getRecords().addItem(lineRecord);

        // Timing records come after the line record, so they are the last entries in the list.
        writeTiming(list, slide);
    }

    /**
     * Adds a container tagged "___PPT12" with an ExtListRecord around the extensions; a null list
     * adds nothing, not even the container.
     */
    private static void writeExtensionList(SlideRecordBase record, ExtensionList extensions) {
        if (extensions == null) {
            return;
        }
        ContainerRecord container = new ContainerRecord();
        record.getRecords().addItem(container);

        DocumentEncryptionData tag = new DocumentEncryptionData("___PPT12", (short) 0);
        container.getRecords().addItem(tag);

        ParentRecord list = new ExtListRecord();
        container.getRecords().addItem(list);

        list.getRecords().addItem(extensions);
    }

    /**
     * Copies the author name, initials, text and position flags into the record. The point is
     * stored in eighths, rounded, so addComments can divide by 8 on load. Example: x = 12.3 gives
     * 98.4, rounded to 98. The comment index is taken from the document context.
     */
    private static void writeComment(CommentEx comment, CommentRecord commentRecord, ShapeContextDoc docContext) {
        commentRecord.setAuthor(comment.getAuthor().getName());
        commentRecord.setText(comment.getText());
        commentRecord.setInitials(comment.getAuthor().getInitials());
        commentRecord.getPosition().setFlags(comment.getPosition().getValue());
        commentRecord.getPosition().setPoint(new IntPoint(
                TypeConverter.convert(Double.valueOf(MathHelper.round(comment.getPoint().getX() * 8.0f)), 14),
                TypeConverter.convert(Double.valueOf(MathHelper.round(comment.getPoint().getY() * 8.0f)), 14))
        );
        commentRecord.getPosition().setCommentIndex(docContext.getCommentIndex());
    }

    private static void writeTiming(ParentRecord list, SlideShapeContext slide) {

        TextFrameHolder holder = slide.getFrameHolder();

        // Timing records are written only when the slide data exists and has at least one node or
        // build.
        if (holder != null && holder.getSlideData() != null
                && (holder.getSlideData().getNodes().getCount() != 0 || holder.getSlideData().getBuilds().getCount() != 0)) {

            Timing timing = slide.getTiming();
            ShapeContext2 evalContext = slide.getEvalContext();

            // An empty build list goes first, then the timing node whose flags come from the
            // slide's timing, then the time nodes that EffectBuilder adds to the same list.
            BuildListRecord buildList = new BuildListRecord();
            list.getRecords().addItem(buildList);

            TimingNodeRecord timingNode = new TimingNodeRecord();
            list.getRecords().addItem(timingNode);
            TimingBuilder.writeTimingFlags(timing, timingNode, evalContext);

            EffectBuilder.writeTimeNodes(timing, list, evalContext);
        }
    }

    /**
     * Maps the formatted id of each visible shape to the shape, turns that into a shape-to-id map,
     * installs a new context with it, and then writes the holder's animations against the slide's
     * eval context. Because set_Item overwrites, a later shape with the same formatted id replaces
     * an earlier one.
     */
    private static void buildTimingContext(SlideShapeContext slide) {
        TextFrameHolder holder = slide.getFrameHolder();
        Timing timing = slide.getTiming();

        Dictionary dict = new Dictionary();
        Iterator iterator = slide.getShapeList().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeWriteContext shapeWrite = (ShapeWriteContext) iterator.next();
                if (!shapeWrite.isVisibleFlag()) {
                    continue;
                }
                ShapeElement shape = shapeWrite.getShape();
                if (shape != null) {
                    dict.set_Item(NumberConverter.formatId(shape.getShapeId(), CultureProvider.getCurrent()), shape);
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Dictionary2 shapeIds = buildShapeIdMap(dict);
        slide.setContext(new ShapeContext2(shapeIds, slide.getDocumentContext()));

        AnimationReader.writeAnimations(holder.getSlideData(), holder.getChildShapes(), timing, slide.getEvalContext());
    }

    /**
     * Inverts the map: each value that is a ShapeElement becomes a key mapped to its own shape id,
     * and any other value is skipped.
     */
    private static Dictionary2<Rectangle2, Long> buildShapeIdMap(Dictionary<String, ShapeWriteContextRef> dict) {
        Dictionary2 shapeIds = new Dictionary2();
        Iterator iterator = dict.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ShapeElement shape = TypeConverter.tryCast(((KeyValuePair2) iterator.next()).getValue(), ShapeElement.class);
                if (shape != null) {
                    shapeIds.addItem(shape, Long.valueOf(shape.getShapeId()));
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return shapeIds;
    }
}
