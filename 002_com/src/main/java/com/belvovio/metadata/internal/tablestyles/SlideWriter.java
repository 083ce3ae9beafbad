/*
 * Loads a package document from a stream and feeds its content into presentations. An empty
 * package yields a default master with eleven layouts and a twelve-entry color scheme. Otherwise
 * each part gets a fresh MathContext in the output field; shape, media, notes and layout data are
 * gathered into it, the part, header and footer are written, and timing is applied to the shapes
 * collected. The output field is shared state read by the instance helpers, so it must be set
 * before they run. Runtime failures are rewrapped as PackageFormatException for malformed parts
 * and PackageException otherwise.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.PartMap;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ContainerNode;
import com.belvovio.metadata.internal.tablestyles.internal.markup.EffectNode;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectTimingCurve;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SetNode;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapeReference;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Timing;
import com.belvovio.metadata.internal.tablestyles.internal.markup.TimingNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.MalformedPartException;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipKind;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipTypes;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;

import java.util.Iterator;

class SlideWriter {
    /**
     * Replaced for every part in writeSlides; collectShapes, addAudio, addVideo, applyTiming and
     * writeShapeContent read it, and indexAnimations and applyAnimations receive it as an
     * argument.
     */
    private MathContext output;

    /**
     * source is used only to obtain further presentations, and cancelToken is only handed to each
     * new MathContext.
     */
    public final void writeSlides(Presentation2 presentation, SeekableStream loader, PresentationSource source, CancelToken cancelToken) {
        try {
            PackageDocument package_ = new PackageDocument(loader, false);
            if (package_.getParts().size() == 0) {
                output = new MathContext(presentation, cancelToken);
                // On this path, notes are written before the master exists, and only when the
                // package exposes a notes part.
                applyTiming(package_, presentation);

                // Eleven layouts are attached to the new master, in this order of kind codes.
                SlideMaster master = MasterSlideTemplates.createMasterSlide(presentation);
                SlideLayoutFactory.createLayout(master, (byte) 0);
                SlideLayoutFactory.createLayout(master, (byte) 15);
                SlideLayoutFactory.createLayout(master, (byte) 31);
                SlideLayoutFactory.createLayout(master, (byte) 28);
                SlideLayoutFactory.createLayout(master, (byte) 32);
                SlideLayoutFactory.createLayout(master, (byte) 10);
                SlideLayoutFactory.createLayout(master, (byte) 11);
                SlideLayoutFactory.createLayout(master, (byte) 33);
                SlideLayoutFactory.createLayout(master, (byte) 34);
                SlideLayoutFactory.createLayout(master, (byte) 24);
                SlideLayoutFactory.createLayout(master, (byte) 26);

                ((Report) master.getReport()).getSettings().setLevel(2);

                ColorScheme scheme = ((ImageData) master.getData()).getColorScheme();
                // Each of the twelve scheme slots, 0 to 11, is set to its own index.
                scheme.setEntry(0, (byte) 0);
                scheme.setEntry(1, (byte) 1);
                scheme.setEntry(2, (byte) 2);
                scheme.setEntry(3, (byte) 3);
                scheme.setEntry(4, (byte) 4);
                scheme.setEntry(5, (byte) 5);
                scheme.setEntry(6, (byte) 6);
                scheme.setEntry(7, (byte) 7);
                scheme.setEntry(8, (byte) 8);
                scheme.setEntry(9, (byte) 9);
                scheme.setEntry(10, (byte) 10);
                scheme.setEntry(11, (byte) 11);

                ((Report) master.getReport()).setMinVersion(3);

                ((BorderFormat2) ((ParagraphList) master.getParagraphList()).getItems()[1].getRun().getBorder()).getLine().setWidth(3);

                ((PresentationHost) presentation.getSlides()).addMaster(master);

                // finish runs last, after the master has been added to the presentation's slides.
                master.finish();
            } else {
                for (int i = 0; i < package_.getParts().size(); i++) {
                    // collectShapes, addAudio, addVideo and indexAnimations scan the whole package
                    // rather than part i, so every part's context receives the same package-wide
                    // data; only writeShapeContent works on part i alone.
                    output = new MathContext(presentation, cancelToken);

                    // The encoded content type name of part i is queued before any content for
                    // that part is written.
                    presentation.getEventQueue().enqueue(ContentTypeCodec.encode(((PackagePart) package_.getParts().get_Item(i)).getContentType().getTypeName(), 0));

                    collectShapes(package_, presentation);
                    addAudio(package_, presentation);
                    addVideo(package_, presentation);
                    applyTiming(package_, presentation);
                    indexAnimations(package_, output);
                    writeShapeContent((PackagePart) package_.getParts().get_Item(i), presentation);
                    writeHeader(package_, presentation);
                    writeFooter(package_, presentation);
                    // Timing is applied last, after header and footer, using the shapes gathered
                    // in this part's context.
                    applyAnimations(package_, presentation, output);

                    // every further part goes into a new presentation
                    if (i < package_.getParts().size() - 1) {
                        // The last part requests no new presentation, so n parts use the
                        // presentation passed in plus n - 1 obtained from the session.
                        presentation = source.getSession().nextPresentation();
                    }
                }
            }
        } catch (RuntimeException e) {
            // Only MalformedPartException becomes PackageFormatException; every other
            // RuntimeException is wrapped as PackageException with the same message.
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(e, MalformedPartException.class)) {
                throw new PackageFormatException(e.getMessage(), e);
            } else {
                throw new PackageException(e.getMessage(), e);
            }
        }
    }

    /**
     * Every part reached by a SLIDE relationship from any package part is handed to the context,
     * so a part related from two parts is passed twice.
     */
    private void collectShapes(PackageDocument package_, Presentation presentation) {
        for (PackagePart slidePart : package_.getAllParts()) {
            for (PackagePart shapePart : slidePart.getRelatedParts(RelationshipKind.SLIDE)) {
                output.addShapePart(shapePart);
            }
        }
    }

    private void addAudio(PackageDocument package_, Presentation presentation) {
        for (PackagePart part : package_.getMediaParts()) {
            // Selection is by prefix of the content type name; a media part that starts with
            // neither audio/ nor video/ is taken by neither method.
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.startsWith(part.getContentType().getTypeName(), "audio/")) {
                output.addAudio(part);
            }
        }
    }

    private void addVideo(PackageDocument package_, Presentation presentation) {
        for (PackagePart part : package_.getMediaParts()) {
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.startsWith(part.getContentType().getTypeName(), "video/")) {
                output.addVideo(part);
            }
        }
    }

    /**
     * Writes the package's notes part, if there is one, through NotesWriter using the current
     * output context.
     */
    private void applyTiming(PackageDocument package_, Presentation presentation) {
        if (package_.getNotesPart() != null) {
            new NotesWriter(package_.getNotesPart(), output).write(presentation);
        }
    }

    /**
     * Groups slide parts by the target id of their first SLIDE_LAYOUT relationship into a map of
     * id to a PartMap of part name to part. For example, two slides that both point first at
     * layout L end up as {L: {slide1, slide2}}. A slide with no such relationship is left out.
     */
    static void indexAnimations(PackageDocument package_, MathContext output) {
        for (PackagePart part : package_.getSlideParts()) {
            PackageRelationship[] layouts = part.getRelationships().getRelationshipsOfType(RelationshipTypes.SLIDE_LAYOUT);
            if (layouts != null && layouts.length > 0) {
                PartMap animations = output.getNamedParts();
                // The inner map is created only the first time an id is seen, so later slides with
                // that layout add to the same map.
                if (!animations.containsKey(layouts[0].getTargetId())) {
                    output.getNamedParts().addItem(layouts[0].getTargetId(), new PartMap());
                }
                ((PartMap) animations.get_Item(layouts[0].getTargetId())).addItem(part.getName(), part);
            }
        }
    }

    private void writeShapeContent(PackagePart shapePart, Presentation presentation) {
        new ShapeContentWriter(shapePart, output).write(presentation);
    }

    private void writeHeader(PackageDocument package_, Presentation presentation) {
        // Without a header part nothing is written or queued.
        if (package_.getHeaderPart() == null) return;
        new HeaderWriter().write(package_.getHeaderPart().getPartName(), presentation);
        ((Presentation2) presentation).getEventQueue().enqueueHeader(package_.getHeaderPart().getPartName());
        ((Presentation2) presentation).getEventQueue().enqueueView(((VbaProject) presentation.getViewer()).copy());
        // The header part is flagged as processed only after it has been written and queued.
        package_.getHeaderPart().setProcessed(true);
    }

    private void writeFooter(PackageDocument package_, Presentation presentation) {
        if (package_.getFooterPart() == null) return;
        ((Presentation2) presentation).getEventQueue().enqueueFooter(package_.getFooterPart().getPartName());
        package_.getFooterPart().setProcessed(true);
    }

    /**
     * Dispatches each shape in the context's shape list by type: ShapeNameRecord, then
     * ShapeTiming, then TimedPlaceholder. A shape that matches an earlier test is not tested
     * again, and shapes matching none are left alone.
     */
    static void applyAnimations(PackageDocument package_, Presentation presentation, MathContext output) {
        Iterator iterator = output.getShapeList().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 shape = (Rectangle2) iterator.next();
                if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(shape, ShapeNameRecord.class)) {
                    applyNodeTiming((ShapeNameRecord) shape);
                } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(shape, ShapeTiming.class)) {
                    applyFrameTiming((ShapeTiming) shape);
                } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(shape, TimedPlaceholder.class)) {
                    ((PlaceholderShape) shape).flushTiming();
                }
            }
        } finally {
            // The iterator is disposed even when a handler throws, but output.flush is reached
            // only if the loop completes normally.
            if (com.belvovio.metadata.internal.convert.TypeConverter.isAssignable(iterator,
                    com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable) iterator).dispose();
            }
        }
        output.flush();
    }

    /**
     * Derives a timed shape's repeat, special, delay, reset, level and arrow kind from SetNode
     * entries in its timing tree that target the shape. With no timing the method returns before
     * the kind is reset, so the earlier state remains.
     */
    private static void applyFrameTiming(ShapeTiming timedShape) {
        ArrowSettings arrowSettings = ((ShapeArrowNode) timedShape).getArrowSettings();
        Timing timing = ((TextFrameHolder) timedShape.getTextHolder()).getTimingHolder().getTiming();

        if (timing == null) return;

        SetNode node = null;
        VmlChild[] targets = collectTargets(timing.getRootNodes(), timedShape);
        arrowSettings.setKind(-1);
        // Each matching SetNode overwrites the fields set in this loop, so the last one in
        // traversal order decides them and also stays in node for the checks below.
        for (VmlChild child : targets) {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(child.getTarget(), SetNode.class)) {
                node = (SetNode) child.getTarget();
                timedShape.setRepeatable(!node.getBehavior().isNone());
                // Special is set only when the time condition's value parses to positive infinity.
                timedShape.setSpecial(TimingUtils.parseNumber(node.getBehavior().getTimeCondition().getValue()) == Float.POSITIVE_INFINITY);
                timedShape.setDelay(node.getLevel());
                timedShape.setResetFlag(node.getBehavior().getTimeCondition().getCount() == 0);
                if (node.getBehavior().isIndefinite()) {
                    timedShape.setLevel(0);
                } else {
                    // A percent of 65 gives level 2 through quantize.
                    timedShape.setLevel(quantize(node.getBehavior().getPercent()));
                }
            }
        }

            // Targets are gathered from every animation filter in the text holder's timing
            // context; their count decides the arrow kind below.
            ItemList<TimingTarget> modifiers = new ItemList<TimingTarget>();
            Iterator iterator = timedShape.getTextHolder().getTimingContext().getAnimations().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    for (TimingTarget animatedSet : ((TimingFilter) iterator.next()).getTargets(timedShape)) {
                        modifiers.addItem(animatedSet);
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.convert.TypeConverter.isAssignable(iterator,
                        com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable.class)) {
                    ((com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable) iterator).dispose();
                }
            }

            TimingTarget[] baseAnimatedSets = timedShape.getTextHolder().getTimingContext().getDefaultFilter().getTargets(timedShape);
            // With one default target and exactly one modifier, kind is 2 for preset 999, else 3
            // or 0 by content code. With exactly one modifier and no single default target it is
            // 1. In every other case it stays at the -1 set above.
            if (baseAnimatedSets.length == 1 && modifiers.size() == 1) {
                if (node != null) {
                    // The preset id is masked to its low 32 bits as an unsigned value before being
                    // compared with 999.
                    if ((node.getBehavior().getPresetId() & 0xffffffffL) == 999L) {
                        arrowSettings.setKind(2);
                    } else {
                        arrowSettings.setKind(baseAnimatedSets[0].getContent().getCode() == 1 ? 3 : 0);
                    }
                } else {
                    arrowSettings.setKind(0);
                }
            } else if (modifiers.size() == 1) {
                arrowSettings.setKind(1);
            }

            if (node == null) {
                // With no matching SetNode, level ends as -1 even though other fields may have
                // been changed above.
                timedShape.setLevel(-1);
            }
    }

    // maps a percentage to a level from 0 to 3
    static int quantize(float percent) {
        // Thresholds are inclusive: 80 gives 3, 79.9 gives 2, 20 gives 1, and 19.9 or NaN gives 0.
        if (percent >= 80.0F) return 3;
        if (percent >= 50.0F) return 2;
        if (percent >= 20.0F) return 1;
        return 0;
    }

    /**
     * Applies EffectNode timing to a record. Unlike applyFrameTiming, it creates and stores a new
     * Timing when none exists instead of returning early.
     */
    private static void applyNodeTiming(ShapeNameRecord record) {
        TimingHolder timingHolder = ((TextFrameHolder) record.getTextHolder()).getTimingHolder();
        if (timingHolder.getTiming() == null) {
            timingHolder.setTiming(new Timing());
        }

        VmlChild[] targets = collectTargets(timingHolder.getTiming().getRootNodes(), record);

        EffectNode node = null;
        for (VmlChild child : targets) {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(child.getTarget(), EffectNode.class)) {
                node = (EffectNode) child.getTarget();

                record.setRepeatable(!node.getBehavior().isNone());
                record.setSpecial(TimingUtils.parseNumber(node.getBehavior().getTimeCondition().getValue()) == Float.POSITIVE_INFINITY);
                ((ShapeConnectorNode) record).setLoopFlag(node.getBehavior().getTimeCondition().getCount() == 0);

                // Unlike quantize, a non-indefinite percent below 20 leaves the level unchanged
                // instead of setting 0.
                if (node.getBehavior().isIndefinite()) {
                    record.setLevel(0);
                } else if (node.getBehavior().getPercent() >= 80.0F) {
                    record.setLevel(3);
                } else if (node.getBehavior().getPercent() >= 50.0F) {
                    record.setLevel(2);
                } else if (node.getBehavior().getPercent() >= 20.0F) {
                    record.setLevel(1);
                }
            }
        }

        ItemList<TimingTarget> modifiers = new ItemList<TimingTarget>();
        Iterator iterator = record.getTextHolder().getTimingContext().getAnimations().getEnumerator();
        try {
            while (iterator.hasNext()) {
                for (TimingTarget animatedSet : ((TimingFilter) iterator.next()).getTargets(record)) {
                    modifiers.addItem(animatedSet);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isAssignable(iterator,
                    com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable) iterator).dispose();
            }
        }

        TimingTarget[] baseAnimatedSets = record.getTextHolder().getTimingContext().getDefaultFilter().getTargets(record);

        // Order is reset to -1 on every call, before the kind is decided.
        record.setOrder(-1);
        // Here the default-target case needs zero modifiers, not one, and has no 999 check; when
        // neither branch applies, kind keeps its previous value.
        if (baseAnimatedSets.length == 1 && modifiers.size() == 0) {
            com.belvovio.metadata.internal.convert.TypeConverter.castTo(record, ShapeConnectorNode.class).kind = baseAnimatedSets[0].getContent().getCode() == 1 ? 3 : 0;
        } else if (modifiers.size() == 1) {
            com.belvovio.metadata.internal.convert.TypeConverter.castTo(record, ShapeConnectorNode.class).kind = 1;
        }

        if (node != null) {
            // The delay comes from the last matching EffectNode; a preset id of 999 also marks the
            // record as final.
            com.belvovio.metadata.internal.convert.TypeConverter.castTo(record, ShapeConnectorNode.class).getAnimationData().setDelay(node.getDelay());
            if ((node.getBehavior().getPresetId() & 0xffffffffL) == 999L) {
                record.setFinal(true);
            }
        }
        if (node == null) {
            record.setLevel(-1);
        }
    }

    /**
     * Returns the matching timing nodes in depth-first visit order.
     */
    static VmlChild[] collectTargets(TimingNodeList nodes, Rectangle2 record) {
        ItemList<VmlChild> targets = new ItemList<>();
        collectTargetsInto(targets, nodes, record);
        return (VmlChild[]) targets.toArray(new VmlChild[0]);
    }

    /**
     * A null list adds nothing. Each node's own target is checked first, and only then are the
     * first and second node lists of an effect-tagged node's curve searched, in that order.
     */
    private static void collectTargetsInto(ItemList<VmlChild> targets, TimingNodeList nodes, Rectangle2 record) {
        if (nodes == null) return;
        for (int i = 0; i < nodes.getNodes().size(); i++) {
            VmlChild vmlChild = (VmlChild) nodes.getNodes().get_Item(i);
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(vmlChild.getTarget(), ContainerNode.class)) {
                addSpTargetIfMatches(targets, ((ContainerNode) vmlChild.getTarget()).getTargetChild(), vmlChild, record);
            } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(vmlChild.getTarget(), EffectNode.class)) {
                addSpTargetIfMatches(targets, ((EffectNode) vmlChild.getTarget()).getBehavior().getTargetRef().getTargetChild(), vmlChild, record);
            } else if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(vmlChild.getTarget(), SetNode.class)) {
                addSpTargetIfMatches(targets, ((SetNode) vmlChild.getTarget()).getBehavior().getTargetRef().getTargetChild(), vmlChild, record);
            }

            if (TimingUtils.isEffectTag(vmlChild.getTagName())) {
                EffectTimingCurve segment = TimingUtils.toEffectCurve(vmlChild);
                if (segment != null) {
                    if (segment.getFirstNodes() != null) {
                        collectTargetsInto(targets, segment.getFirstNodes(), record);
                    }
                    if (segment.getSecondNodes() != null) {
                        collectTargetsInto(targets, segment.getSecondNodes(), record);
                    }
                }
            }
        }
    }

    private static void addSpTargetIfMatches(ItemList<VmlChild> targets, VmlChild spTarget, VmlChild vmlChild, Rectangle2 record) {
        // Only a child tagged spTgt can match, and the record must cast to ShapeElement. Its spid
        // is compared with the result of XmlBooleanParser.parse on the shape's id, and on a match
        // the whole timing node is added, not the spTgt child.
        if (spTarget != null && "spTgt".equals(spTarget.getTagName())) {
            ShapeElement shape = com.belvovio.metadata.internal.convert.TypeConverter.castTo(record, ShapeElement.class);
            if (shape == null) return;
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isEqual(((ShapeReference) spTarget.getTarget()).getSpid(), XmlBooleanParser.parse(shape.getId()))) {
                targets.addItem(vmlChild);
            }
            return;
        }
    }

}
