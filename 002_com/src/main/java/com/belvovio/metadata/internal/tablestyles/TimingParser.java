/*
 * Converts animation timing trees in both directions between parsed markup elements and flat lists
 * of animation paragraphs. On the read side, parseSequence walks "par" and "audio" children,
 * createTimingNode recurses depth-first, and buildNodeFromParams turns each preset node into a
 * ListParagraph appended to the source state's item list, with behavior targets resolved to shapes
 * through the TagContext. On the write side, parseTimeNodeList builds a "seq" root, groups the
 * stored paragraphs under "par" containers by shape, page or chaining, and calls
 * appendBehaviorNode for each one. The SequenceSource state is shared by all of these calls: it
 * carries the node id counter, the pending container and the offset, elapsed and duration values
 * that place each effect on the timeline, so the write calls must run in item-list order.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.util.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.xml.AbsoluteOffset;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AnimMotion;
import com.belvovio.metadata.internal.tablestyles.internal.xml.AudioElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.BulletColor;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ChartReferenceElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ChartValueElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ColorAnimation;
import com.belvovio.metadata.internal.tablestyles.internal.xml.CommandElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ConditionSet;
import com.belvovio.metadata.internal.tablestyles.internal.xml.EffectBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.xml.EffectParams;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EffectSource;
import com.belvovio.metadata.internal.tablestyles.internal.xml.EffectTiming;
import com.belvovio.metadata.internal.tablestyles.internal.xml.EffectTimingCurve;
import com.belvovio.metadata.internal.tablestyles.internal.xml.GraphicElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.IterateData;
import com.belvovio.metadata.internal.tablestyles.internal.xml.NodeList;
import com.belvovio.metadata.internal.tablestyles.internal.xml.OleChartElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.PercentOffset;
import com.belvovio.metadata.internal.tablestyles.internal.xml.RangeElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ReturnElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.RotateElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.ScaleElement;
import com.belvovio.metadata.internal.tablestyles.internal.xml.SequenceNode;
import com.belvovio.metadata.internal.tablestyles.internal.xml.SetBehavior;
import com.belvovio.metadata.internal.tablestyles.internal.xml.SpTarget;
import com.belvovio.metadata.internal.tablestyles.internal.xml.StringSlot;
import com.belvovio.metadata.internal.tablestyles.internal.xml.TimeCondition;
import com.belvovio.metadata.internal.tablestyles.internal.xml.TimeNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TraceTarget;
import com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild.NamedObjectFactory;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class TimingParser {
    /**
     * Element names matched by position: each switch in this class uses the index from
     * indexOfName, so 0 is "par", 1 "audio", 2 "spTgt", 3 to 6 the "bg", "inkTgt", "sldTgt" and
     * "sndTgt" targets, 7 "tmAbs", 8 "tmPct", 9 "subSp", 10 "oleChartEl", 11 "txEl" and 12
     * "graphicEl". Inserting or reordering a name shifts every case label after it.
     */
    private static final AttributeNameTable ELEMENT_NAMES =
            new AttributeNameTable(
                    "par",
                    "audio",
                    "spTgt",
                    "bg",
                    "inkTgt",
                    "sldTgt",
                    "sndTgt",
                    "tmAbs",
                    "tmPct",
                    "subSp",
                    "oleChartEl",
                    "txEl",
                    "graphicEl");

    /**
     * All top-level children become paragraphs first, and only then does resolveNodeStarts adjust
     * durations, because it compares node ids across the complete item list. A null sequence
     * throws, unlike parseNodeList, which returns quietly on a null list.
     */
    public static void parseSequence(SequenceSource source, SequenceNode sequence, TagContext context) {
        if (sequence == null)
            throw new InvalidOperationException2();

        parseNodeList(source, sequence.getCurve().getChildren(), context);

        resolveNodeStarts(source, sequence);
    }

    public static void parseNodeList(SequenceSource source, NodeList values, TagContext ip) {
        if (values == null)
            return;

        // The iterator is disposed in the finally block when it is Disposable, so an exception for
        // an unknown element still releases it; every loop in this class uses the same guard.
        Iterator iterator = values.getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild item = (VmlChild) iterator.next();

                switch (ELEMENT_NAMES.indexOfName(item.getName())) {
                    // Top-level "par" nodes have no enclosing timing, hence the null root passed
                    // to createTimingNode.
                    case 0:
                        // "par".
                        createTimingNode(source, null, TypeConverter.castTo(item.getElement(), EffectTiming.class), ip);
                        continue;
                    // An "audio" entry attaches to the most recently created paragraph, so a "par"
                    // that produced a node must come before it.
                    case 1:
                        // "audio".
                        addAudioNode(source, ip, TypeConverter.castTo(item.getElement(), AudioElement.class));
                        continue;
                    // Any other child name ends the parse with an exception instead of being
                    // skipped.
                    default: // Unknown.
                        throw new ScaleException("fail!");
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The item list must hold at least one paragraph, since the index used is size minus one. The
     * parsed element is kept as the audio reference of a fresh wrapper; the node's behavior list
     * is replaced by an empty one and the wrapper is added to the preset set, which
     * appendBehaviorNode later writes out as the node's behaviors.
     */
    private static void addAudioNode(SequenceSource source, TagContext ip, AudioElement value) {
        ListParagraph node = (ListParagraph) source.getState().getItems().get_Item(source.getState().getItems().size() - 1);

        bindAudioSource(ip, value, node);

        VmlChild item = new VmlChild("audio", new AudioElement());
        item.setAudioRef(value);

        node.getNode().setBehaviors(new NodeList());
        node.getNode().getPresetSet().add(item);
    }

    /**
     * Only an audio element with a trace target whose element casts to a chart reference changes
     * the node: its layout becomes the TagContext target found by that reference index. A null
     * element or a missing trace target leaves the node untouched.
     */
    private static void bindAudioSource(TagContext ip, AudioElement value, ListParagraph node) {
        if (value == null)
            return;

        if (value.getTimingRef().getTraceTarget() == null)
            return;

        ChartReferenceElement chart = TypeConverter.castTo(value.getTimingRef().getTraceTarget().getTarget().getElement(), ChartReferenceElement.class);

        if (chart != null)
            node.getNode().setLayout(ip.findTarget(chart.getRefIndex()));
    }

    /**
     * Only conditions with event 4 and a condition target are considered, the same event that
     * setShapeTarget writes for a trigger shape. For an "spTgt" target, the shape is looked up by
     * its reference; an unknown reference passes null to addTargetShape.
     */
    public static void addShapeTargets(SequenceSource source, TimeCondition[] array, TagContext ip) {

        for (TimeCondition c : array) {
            if (c.getEvent() != 4 || c.getCondTarget() == null)
                continue;

            TraceTarget tt = TypeConverter.castTo(c.getCondTarget().getElement(), TraceTarget.class);

            if (tt != null && "spTgt".equals(tt.getTarget().getName())) {
                source.addTargetShape(findShapeById(ip, TypeConverter.castTo(tt.getTarget().getElement(), SpTarget.class).getShapeRef()));
            }
        }
    }

    /**
     * Returns early if any link from the sequence to its child items is null. For every "par"
     * child it revisits every parsed paragraph: a paragraph without an end point gets duration 0,
     * and one whose end point's node id exceeds the child's id, or any paragraph when the child's
     * id is negative, gets the owner's default duration. Other paragraphs keep their value, and
     * because the inner loop repeats per child, the last matching child decides.
     */
    private static void resolveNodeStarts(SequenceSource src, SequenceNode seq) {
        if (src == null || seq == null || seq.getCurve().getChildren() == null || seq.getCurve().getChildren().getItems() == null)
            return;

        Iterator iterator = seq.getCurve().getChildren().getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                // Entries for which castTo yields null are skipped, so only timing containers
                // drive the comparison.
                EffectTiming node = TypeConverter.castTo(((VmlChild) iterator.next()).getElement(), EffectTiming.class);

                if (node == null)
                    continue;

                Iterator itemIterator = src.getState().getItems().getIterator();
                try {
                    while (itemIterator.hasNext()) {
                        ListParagraph paragraph = (ListParagraph) itemIterator.next();

                        if (paragraph.getNode().getEndPoint() == null)
                            paragraph.getNode().setDuration(0);
                        else if (paragraph.getNode().getEndPoint().getCurve().getNodeId() > node.getCurve().getNodeId()
                                || node.getCurve().getNodeId() < 0)
                            paragraph.getNode().setDuration(src.getOwner().getSettings().getDefaultDuration());
                    }
                } finally {
                    if (TypeConverter.canCast(itemIterator, Disposable.class)) {
                        ((Disposable) itemIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Recursive depth-first walk. A paragraph is built and appended to the state's items before
     * the children are visited, so the item list ends up in pre-order; the current timing is
     * handed to each child as its root. The result is null when the preset test rejects this
     * level, yet its children are still processed.
     */
    public static ListParagraph createTimingNode(SequenceSource source,
                                                 EffectTiming root,
                                                 EffectTiming timing,
                                                 TagContext ip) {
        EffectTimingCurve tm = timing.getCurve();

        ListParagraph node = null;

        // The preset id is tested by subtracting Integer.MIN_VALUE and comparing with -1; when the
        // result is -1 no paragraph is made for this level.
        if ((tm.getPresetId() - Integer.MIN_VALUE) != -1) {
            node = buildNodeFromParams(source, root, tm, ip);

            source.getState().getItems().addItem(node);
        }

        if (tm.getChildren() != null) {
            Iterator iterator = tm.getChildren().getItems().getIterator();
            try {
                while (iterator.hasNext()) {
                    EffectTiming tmp = TypeConverter.castTo(((VmlChild) iterator.next()).getElement(), EffectTiming.class);

                    if (tmp == null)
                        continue;

                    ListParagraph tn = createTimingNode(source, timing, tmp, ip);

                    // A child whose start delay is still NaN after its own timing was applied
                    // takes the delays of this level's start conditions instead.
                    if (tn != null && FloatChecks.isNaN(tn.getTiming().getStartDelay()))
                        applyTimeConditions(tm, tn.getTiming());
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return node;
    }

    /**
     * Each start condition's delay text is parsed by ValueMapper.parseTime and added to the
     * timing; "indefinite" entries are skipped and a null condition list adds nothing. It serves
     * both a node's own conditions and, from createTimingNode, the parent's conditions.
     */
    private static void applyTimeConditions(EffectTimingCurve tm, TimingNode timing) {
        if (tm.getStartConditions() != null)
            for (TimeCondition v2 : tm.getStartConditions().getConditions()) {
                if (!"indefinite".equals(v2.getDelayText()))
                    timing.addDelay(ValueMapper.parseTime(v2.getDelayText()));
            }
    }

    /**
     * Builds one paragraph from a preset time node. The children list must be non-null and
     * non-empty: its items become effects in the brush list, and its first item decides the
     * enabled flag. Preset id, level and span are turned into lookup indices here that
     * appendBehaviorNode reverses when writing.
     */
    private static ListParagraph buildNodeFromParams(
            SequenceSource source,
            EffectTiming root,
            EffectTimingCurve ctn,
            TagContext ip) {
        long id = ctn.getPresetId();
        long span = ctn.getNodeSpan();

        ListParagraph node = new ListParagraph(source);

        applyTimingAttributes(node.getTiming(), ctn);

        // An infinite repeat together with an end condition of event 8 on the slide target marks
        // the timing indefinite; appendBehaviorNode writes that same end condition back for a
        // fixed-end node.
        if (node.getTiming().getScaleValue() == Float.POSITIVE_INFINITY)
            if (hasSlideTarget(ctn.getEndConditions(), (byte) 8))
                node.getTiming().setIndefinite(true);

        node.getNode().setParent(root);

        // With an override node in the state, its value wins; otherwise node kind 0 gives type 1,
        // 1 gives 2 and 2 gives 0, the inverse of the mapping in appendBehaviorNode, and any other
        // kind leaves the default type.
        if (source.getState().getOverrideNode() != null)
            node.getTiming().setNodeType(source.getState().getOverrideValue());
        else
            switch (ctn.getNodeKind()) {
                case 0:
                    node.getTiming().setNodeType(1);
                    break;
                case 1:
                    node.getTiming().setNodeType(2);
                    break;
                case 2:
                    node.getTiming().setNodeType(0);
                    break;
            }

        Iterator iterator = ctn.getChildren().getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild child = (VmlChild) iterator.next();
                EffectNode t = null;
                EffectSource animation = null;
                // The single-element arrays act as out parameters: resolveAnimationTarget fills
                // slot 0 with the new effect node and its source element.
                EffectNode[] nodes = {t};
                EffectSource[] animations = {animation};
                boolean resolved = resolveAnimationTarget(child, source, nodes, animations);
                t = nodes[0];
                animation = animations[0];

                // For a recognised behavior, the paragraph is registered in the effect's behavior
                // list, tag items are loaded from the element, the effect joins the brushes that
                // applyTargetsToNode later writes, and only then are timing and target shape
                // applied, since applyAnimationTarget sets the paragraph's handler.
                if (resolved) {
                    ((BehaviorHolder) t).getBehavior().add(node);

                    ShapeStyleApplier.loadTagItems(t, child.getElement(), ip);

                    node.getBrushes().add(t);

                    applyAnimationTarget(source, animation, node, t, ip);
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Behavior effects run after all targets are resolved; they may set the sub type, the
        // selected flag or a filtered behavior list.
        applyBehaviorEffects(node, ctn.getBehaviors(), ip);

        // Iterate data, when present, supplies the page count start value, the animate type via
        // mapNodeType and the speed via parseTimeOffset, where a negative value stands for an
        // absolute time and a non-negative one for a percentage.
        if (ctn.getTransition() != null) {
            node.getNode().setPageCount(ctn.getTransition().getStartValue());

            node.setAnimateType(mapNodeType(ctn.getTransition().getKind()));
            node.setSpeed(parseTimeOffset(ctn.getTransition().getTarget()));
        }

        node.getNode().setLevel(ctn.getLevel());

        // Levels 0 to 3 map to the same X offset, while 4 and 5 swap (level 4 gives 5, level 5
        // gives 4); any other level leaves the offset unchanged.
        switch (node.getNode().getLevel()) {
            case 0:
                node.getNode().setOffsetX(0);
                break;
            case 1:
                node.getNode().setOffsetX(1);
                break;
            case 2:
                node.getNode().setOffsetX(2);
                break;
            case 3:
                node.getNode().setOffsetX(3);
                break;
            case 4:
                node.getNode().setOffsetX(5);
                break;
            case 5:
                node.getNode().setOffsetX(4);
                break;
            default:
                break;
        }

        node.getNode().setPageIndex((int) ctn.getPageIndex());

        VmlChild first = (VmlChild) ctn.getChildren().getItems().get_Item(0);

        // resolvePresetClass returns 1 only for a "bg" sub-target, so the node is enabled only
        // when the condition resolved from the first child targets the background;
        // applyTargetsToNode writes "bg" back for enabled nodes.
        node.getNode().setEnabled(resolvePresetClass(ValueMapper.resolveCondition(first)) == 1);
        // Y offset comes from the preset id and level, spacing from level, Y offset and span;
        // appendBehaviorNode inverts these with lookupId and entryIdAt when writing the preset id
        // and subtype.
        node.getNode().setOffsetY(FormatState.indexOfId(id, ctn.getLevel()));
        node.getNode().setSpacing(FormatState.lookupIndex(node.getNode().getLevel(), node.getNode().getOffsetY(), span));

        return node;
    }

    /**
     * Maps a character range onto paragraph indices using a running offset x: an empty paragraph
     * adds 1, a non-empty one adds its raw text length plus 1. first is the paragraph whose start
     * offset equals the range start, last the one whose end offset equals the range end. Example:
     * texts "ab", "", "cde" with start 4 and end 8: x goes 0 to 3, then 4 at the empty one, and at
     * "cde" x equals 4 so first is 2, then x becomes 8 so last is 2, giving range 2 to 2. Returns
     * false on empty text or when either boundary is missed.
     */
    private static boolean applyTextRange(ListParagraph node,
                                          PlaceholderShape shape,
                                          ChartValueElement command) {
        int x = 0;

        if (StringHelper.isNullOrEmpty(shape.getTextFrame().getText()))
            return false;

        int first = -1;
        int last = -1;
        ParagraphCollection items = shape.getTextFrame().getParagraphs();

        for (int i = 0; i < items.getCount(); i++) {
            Paragraph2 b = items.getParagraphAt(i);

            if (StringHelper.isNullOrEmpty(b.getText())) {
                x++;
                continue;
            }

            // Start index.
            if (first == -1)
                if (x == (command.getStart() & 0xFFFFFFFFL))
                    first = i;

            // The length is read from the raw text of the Paragraph3 view, so each paragraph must
            // cast to it.
            x += TypeConverter.castTo(b, Paragraph3.class).getRawText().length() + 1;

            // End index.
            if (last == -1)
                if (x == (command.getEnd() & 0xFFFFFFFFL))
                    last = i;

            // The range is applied as soon as both ends are found, so later paragraphs are not
            // examined.
            if (first > -1 && last > -1) {
                node.setParagraphRange(first, last, (ParagraphList) items);
                return true;
            }
        }

        return false;
    }

    /**
     * Copies one behavior's timing, flags and accumulate mode onto its effect node, then sets the
     * paragraph's handler: the state's override node if there is one, otherwise the shape named by
     * the target element, with optional paragraph or character ranges for text targets.
     */
    private static void applyAnimationTarget(
            SequenceSource seq,
            EffectSource animation,
            ListParagraph node,
            EffectNode move,
            TagContext ip) {
        final BehaviorSettings b = ((BehaviorHolder) move).getBehavior();
        EffectTimingCurve ctn = animation.getCTn();
        applyTimingAttributes(move.getTiming(), ctn);

        b.setOverrideFlag(animation.getOverride());
        b.setValueType(ctn.getValueType());
        b.setRctx(animation.getRctx());

        // Accumulate values -1, 0 and 1 are copied to the effect type; any other value leaves the
        // type unchanged. applyTargetsToNode maps the type back the same way.
        switch (animation.getAccumulate()) {
            case -1:
                move.setType((byte) -1);
                break;
            case 0:
                move.setType((byte) 0);
                break;
            case 1:
                move.setType((byte) 1);
                break;

            default:
                break;
        }

        move.setAdditive(animation.getAdditive());

        // With an override node, it becomes the handler and target resolution is skipped.
        if (seq.getState().getOverrideNode() != null) {
            node.getNode().setHandler(seq.getState().getOverrideNode());
            return;
        }

        TraceTarget dispatch = animation.getTgtEl();

        // A target element without a target leaves the handler unset.
        if (dispatch.getTarget() == null)
            return;

        // Resolve target.
        switch (ELEMENT_NAMES.indexOfName(dispatch.getTarget().getName())) {
            case 2:
                // "spTgt" - shape target.
                SpTarget sub = TypeConverter.castTo(dispatch.getTarget().getElement(), SpTarget.class);

                // The resolver keeps the shape target itself, while the handler is the shape found
                // in the TagContext, null when the reference is unknown.
                node.getNode().setResolver(sub);
                node.getNode().setHandler(findShapeById(ip, sub.getShapeRef()));

                VmlChild childx = sub.getChildElement();

                if (childx != null)
                    if ("txEl".equals(childx.getName())) {
                        RangeElement tx = TypeConverter.castTo(childx.getElement(), RangeElement.class);
                        PlaceholderShape shape = TypeConverter.castTo(node.getNode().getHandler(), PlaceholderShape.class);

                        // Text ranges apply only when the handler is a placeholder shape with at
                        // least one paragraph.
                        if (shape != null && shape.getTextFrame().getParagraphs().getCount() != 0) {
                            ChartValueElement trange = TypeConverter.castTo(tx.getRange().getElement(), ChartValueElement.class);

                            // A "pRg" range holds paragraph indices and is used directly when both
                            // ends are below the paragraph count; a "charRg" range holds character
                            // offsets and goes through applyTextRange, falling back to storing the
                            // raw range on the node when no paragraphs match.
                            if ("pRg".equals(tx.getRange().getName())) {
                                ParagraphCollection items = shape.getTextFrame().getParagraphs();

                                if ((int) trange.getStart() < items.getCount() && (int) trange.getEnd() < items.getCount()) {
                                    node.setParagraphRange((int) trange.getStart(), (int) trange.getEnd(), (ParagraphList) items);
                                }
                            } else if ("charRg".equals(tx.getRange().getName()))
                                if (!applyTextRange(node, shape, trange))
                                    node.getNode().setRange(trange);
                        }
                    }

                break;
            // Background, ink, slide and sound targets are accepted without setting a handler.
            case 3: // "bg".
            case 4: // "inkTgt".
            case 5: // "sldTgt".
            case 6: // "sndTgt".
                break;
            // Any other target name ends the parse with an exception.
            default:
                throw new ScaleException("fail!");
        }
    }

    /**
     * Raw accelerate, decelerate and speed are stored as hundredths, so a raw 50 becomes 0.5; the
     * write side multiplies by 100 again. The timing must be a TimingNodeImpl for the by value and
     * fill kind, and the start-condition delays are added last.
     */
    private static void applyTimingAttributes(TimingNode node, EffectTimingCurve ctn) {
        node.setAccelerate(ctn.getAccelRaw() / 100.0f);
        node.setDecelerate(ctn.getDecelRaw() / 100.0f);

        node.setAutoReverse(ctn.isAutoReverse());
        // From, to and by go through ValueMapper.parseTime, the same parser used for condition
        // delays.
        node.setFromValue(ValueMapper.parseTime(ctn.getFromRaw()));
        node.setToValue(ValueMapper.parseTime(ctn.getToRaw()));
        node.setRestart(ctn.getRestart());
        node.setSpeedValue(ctn.getSpeedRaw() / 100.0f);
        ((TimingNodeImpl) node).setBy(ValueMapper.parseTime(ctn.getByRaw()));

        ((TimingNodeImpl) node).setFillKind(ctn.getFillKind());
        applyTimeConditions(ctn, node);
    }

    /**
     * Splits the behavior list: audio elements bind a chart layout, an "onStopAudio" command sets
     * the selected flag, a color animation sets sub type 1 and writes the color, and a "hidden"
     * set behavior with condition flag 1 and kind 0 or 2 sets sub type 2 or 3. Only the remaining
     * behaviors are collected, and a null list does nothing.
     */
    private static void applyBehaviorEffects(ListParagraph node, NodeList items, TagContext ip) {

        if (items == null)
            return;

        NodeList list = new NodeList();

        Iterator iterator = items.getItems().getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild b = (VmlChild) iterator.next();

                AudioElement ae = TypeConverter.castTo(b.getElement(), AudioElement.class);

                if (ae != null) {
                    bindAudioSource(ip, ae, node);
                    continue;
                }

                CommandElement ce = TypeConverter.castTo(b.getElement(), CommandElement.class);

                // The command type is compared against the lower-cased form of "onStopAudio".
                if (ce != null && StringHelper.stringEquals(ce.getCmdType(), StringHelper.toLower("onStopAudio"))) {
                    node.getNode().setSelected(true);
                    continue;
                }

                ColorAnimation ca = TypeConverter.castTo(b.getElement(), ColorAnimation.class);

                if (ca != null) {
                    node.setSubType(1);
                    ColorWriter.writeColor(node.getColorTarget(), ca.getColorSource());
                    continue;
                }

                SetBehavior bhr = TypeConverter.castTo(b.getElement(), SetBehavior.class);

                if (bhr != null && bhr.getTargetCond() != null && bhr.getEffect() != null) {
                    StringSlot ssf = TypeConverter.castTo(bhr.getTargetCond().getTargetElement().getElement(), StringSlot.class);

                    if (ssf != null)
                        if ("hidden".equals(ssf.getValue())) {
                            EffectTimingCurve tmd = bhr.getEffect().getCTn();

                            // The continue statements inside this switch continue the outer loop,
                            // so matched hidden-set behaviors are dropped; any other condition
                            // kind falls through to the list.
                            if (tmd.getCondFlag() == 1)
                                switch (tmd.getCondKind()) {
                                    case 0:
                                        node.setSubType(2);
                                        continue;
                                    case 2:
                                        node.setSubType(3);
                                        continue;
                                }
                        }
                }

                list.add(b);
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The filtered list replaces the node's behaviors only when something remains; otherwise
        // the node's current behaviors are left as they are.
        if (list.getItems().size() > 0)
            node.getNode().setBehaviors(list);
    }

    /**
     * The target element must have a non-null target; only "spTgt" targets yield a shape, every
     * other kind gives null.
     */
    static Rectangle2 resolveTargetShape(TagContext ip, TraceTarget dispatch) {
        // Resolve target.
        if ("spTgt".equals(dispatch.getTarget().getName())) {
            SpTarget sub = TypeConverter.castTo(dispatch.getTarget().getElement(), SpTarget.class);

            return findShapeById(ip, sub.getShapeRef());
        }
        return null;
    }

    /**
     * A null reference or one missing from the TagContext shape map gives null; a hit is returned
     * through TypeConverter.castTo to Rectangle2.
     */
    static Rectangle2 findShapeById(TagContext ip, String shapeRef) {
        if (shapeRef == null)
            return null;

        if (ip.getShapeMap().containsKey(shapeRef)) {
            return TypeConverter.castTo(ip.getShapeMap().get_Item(shapeRef), Rectangle2.class);
        }

        return null;
    }

    /**
     * Maps each behavior element name to its source element and a new effect node from the state's
     * factory, writing both into slot 0 of the arrays. An unrecognised name clears both slots and
     * returns false, which makes buildNodeFromParams skip the child.
     */
    private static boolean resolveAnimationTarget(VmlChild item,
                                                  SequenceSource source,
                                                  EffectNode[] e,
                                                  EffectSource[] am) {
        if ("animMotion".equals(item.getName())) {
            AnimMotion vm = TypeConverter.castTo(item.getElement(), AnimMotion.class);

            am[0] = vm.getCBhvr();
            e[0] = source.getState().getFactory().createAnimMotion();
        } else if ("set".equals(item.getName())) {
            SetBehavior se = TypeConverter.castTo(item.getElement(), SetBehavior.class);

            am[0] = se.getEffect();
            e[0] = source.getState().getFactory().createSet();
        } else if ("animEffect".equals(item.getName())) {
            EffectBehavior eb = TypeConverter.castTo(item.getElement(), EffectBehavior.class);

            am[0] = eb.getEffect();
            e[0] = source.getState().getFactory().createEffect();
        } else if ("anim".equals(item.getName())) {
            EffectParams m = TypeConverter.castTo(item.getElement(), EffectParams.class);

            am[0] = m.getAnimSource();
            e[0] = source.getState().getFactory().createAnim();
        } else if ("animClr".equals(item.getName())) {
            ColorAnimation ca = TypeConverter.castTo(item.getElement(), ColorAnimation.class);

            am[0] = ca.getEffect();
            e[0] = source.getState().getFactory().createColorAnim();
        } else if ("animScale".equals(item.getName())) {
            ScaleElement sa = TypeConverter.castTo(item.getElement(), ScaleElement.class);

            am[0] = sa.getScale();
            e[0] = source.getState().getFactory().createScale();
        } else if ("animRot".equals(item.getName())) {
            RotateElement ra = TypeConverter.castTo(item.getElement(), RotateElement.class);

            am[0] = ra.getRotate();
            e[0] = source.getState().getFactory().createRotate();
        } else if ("cmd".equals(item.getName())) {
            CommandElement ca = TypeConverter.castTo(item.getElement(), CommandElement.class);

            am[0] = ca.getCmdEffect();
            e[0] = source.getState().getFactory().createCommand();
        } else {
            e[0] = null;
            am[0] = null;
        }

        return e[0] != null;
    }

    /**
     * Inverse of addTimeOffset: "tmAbs" returns the parsed time negated and "tmPct" returns the
     * percentage, so a negative result marks an absolute time. Any other element name throws with
     * the name in the message.
     */
    private static float parseTimeOffset(VmlChild c) {
        switch (ELEMENT_NAMES.indexOfName(c.getName())) {
            case 7:
                // "tmAbs".
                return -ValueMapper.parseTime(((AbsoluteOffset) c.getElement()).getRawValue());
            case 8:
                // "tmPct".
                return ((PercentOffset) c.getElement()).getPercent();
        }

        throw new DuplicateElementException(StringHelper.concatAll("Unknown element \"", c.getName(), "\""));
    }

    /**
     * Classifies the shape target's sub-element: 0 when the source, target element, target, shape
     * target cast or sub-element is missing, then 1 for "bg", 2 for "subSp", 3 for "oleChartEl", 4
     * for "txEl" and 5 for "graphicEl". Any other sub-element name throws.
     */
    private static byte resolvePresetClass(EffectSource am) {
        if (am == null || am.getTgtEl() == null || am.getTgtEl().getTarget() == null)
            return 0;

        byte x;
        SpTarget sub;

        if ((sub = TypeConverter.castTo(am.getTgtEl().getTarget().getElement(), SpTarget.class)) == null)
            return 0;

        if (sub.getChildElement() == null)
            return 0;

        switch (ELEMENT_NAMES.indexOfName(sub.getChildElement().getName())) {
            case 3:
                // "bg".
                x = 1;
                break;
            case 9:
                // "subSp".
                x = 2;
                break;
            case 10:
                // "oleChartEl".
                x = 3;
                break;
            case 11:
                // "txEl".
                x = 4;
                break;
            case 12:
                // "graphicEl".
                x = 5;
                break;
            default:
                throw new InvalidOperationException2("Unknown element");
        }

        return x;
    }

    /**
     * Iterate kinds 1 and 2 keep their value; 0 and every other value become 0.
     */
    private static int mapNodeType(byte iterateKind) {
        switch (iterateKind) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Writes the stored paragraphs back into a timing tree. i is an in-out counter of node ids: it
     * is incremented for the sequence node and receives the last assigned id at the end. A source
     * with a count of 0 writes nothing and leaves i unchanged.
     */
    static void parseTimeNodeList(SequenceSource src, ShapeList2 ctx,
                                  int[] i, final NodeList items, ShapeContext2 n) {
        if (src.getCount() == 0)
            return;

        SequenceNode subTm;
        NodeList mainSeq = null;

        // Sequence type 3 builds a main sequence node with slide-level previous and next
        // conditions.
        if (src.getState().getSequenceType() == 3) {
            i[0]++;
            subTm = TimingParser.createSequenceNode(new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    // The delegate id joins the identity hash of items with a fixed suffix, tying
                    // it to that list instance; create returns the named child of items.
                    return System.identityHashCode(items) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public VmlChild create(String tagName) {
                    return items.getByName(tagName);
                }
            }, i[0]);
        }
        // shape animation.
        else if (src.getState().getSequenceType() == 4) {
            // Sequence type 4 is skipped unless the shape context holds the source's context
            // shape; any other sequence type throws.
            if (!n.containsShape(src.getContextId()))
                return;
            i[0]++;
            subTm = TimingParser.createSequenceRoot(src, new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(items) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public VmlChild create(String tagName) {
                    return items.getByName(tagName);
                }
            }, i[0]);
        } else
            throw new InvalidOperationException2("Unknown sequence type");

        // Timeline state is reset before grouping: pending container, offset, elapsed time and
        // duration start from zero.
        src.getState().setNodeCount(i[0]);
        src.getState().setPendingNode(null);
        src.getState().setOffset(0);
        src.getState().setElapsed(0);
        src.getState().setDuration(0);

        // With no stored paragraphs a single conditioned "par" is still created under the
        // sequence.
        if (src.getState().getItems().size() == 0) {
            createConditionedNode(src, subTm.getCurve().getOrCreateChildren());
        } else {
            Dictionary2<Long, EffectTiming> byPage =
                    new Dictionary2<Long, EffectTiming>();
            Dictionary2<Long, EffectTiming> byShape =
                    new Dictionary2<Long, EffectTiming>();
            EffectTiming joint = null;
            boolean animPar = false;
            Rectangle2 sp = null;

            // Grouping example: paragraph A on shape S of type 1 finds S unseen and gets a new
            // shape-keyed container; B on S of type 2 is chained, so it reuses A's container; C on
            // a new shape T of type 1 is not chained and gets a new container keyed by T.
            for (int index = 0; index < src.getState().getItems().size(); index++) {
                final ListParagraph node = (ListParagraph) src.getState().getItems().get_Item(index);

                sp = node.getNode().getHandler();
                // Chaining is decided before this iteration may replace the pending container.
                animPar = isChainedNode(src, node);

                // Paragraphs whose shape is not in the shape context are skipped entirely.
                if (!n.containsShape(sp))
                    continue;

                // The sequence's children list is created only when the first paragraph is
                // accepted.
                if (mainSeq == null)
                    mainSeq = subTm.getCurve().getOrCreateChildren();

                long shapeKey = ValueMapper.toShapeKey(sp);
                // The page count is masked to its unsigned 32-bit value for the page key.
                long pageKey = node.getNode().getPageCount() & 0xFFFFFFFFL;

                // A new container is chosen only when there is none yet or the paragraph is not
                // chained: first per unseen shape key, then per unseen page key, and otherwise a
                // fresh conditioned one when the shape is an ElementOwner; failing all three, the
                // previous container is kept.
                if (joint == null || !animPar) {
                    if (!byShape.containsKey(shapeKey))
                        joint = getOrCreateKeyedNode(byShape, shapeKey, src, mainSeq);
                    else if (!byPage.containsKey(pageKey))
                        joint = getOrCreateKeyedNode(byPage, pageKey, src, mainSeq);
                    else if (TypeConverter.isInstanceOf(sp, ElementOwner.class)) {
                        joint = createConditionedNode(src, mainSeq);
                        joint.getCurve().getOrCreateChildren();
                    }
                }

                // A type 1 paragraph after the first resets the running duration.
                if (index > 0 && node.getTiming().getNodeType() == 1)
                    src.getState().setDuration(0);

                // A null container at this point throws, which happens when the first accepted
                // paragraph matches none of the branches above.
                if (joint == null)
                    throw new InvalidOperationException("JointElement couldn't be empty.");
                else {
                    final EffectTiming yTx = joint;

                    // A type 0 paragraph opens a new pending container delayed by the current
                    // elapsed time, and forcing animPar makes appendBehaviorNode place the
                    // paragraph inside it.
                    if (node.getTiming().getNodeType() == 0) {
                        src.getState().setPendingNode(
                                TimingParser.createParNodeWithDelay(
                                        src,
                                        new NamedObjectFactory() {
                                            @Override
                                            public String getDelegateId() {
                                                return System.identityHashCode(yTx.getCurve().getChildren())
                                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                                            }

                                            @Override
                                            public VmlChild create(String tagName) {
                                                return yTx.getCurve().getChildren().getByName(tagName);
                                            }
                                        }, src.getState().getElapsed()));

                        animPar = true;
                    }

                    TimingParser.appendBehaviorNode(
                            src,
                            node,
                            animPar,
                            new NamedObjectFactory() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(yTx.getCurve().getChildren())
                                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                                }

                                @Override
                                public VmlChild create(String tagName) {
                                    return yTx.getCurve().getChildren().getByName(tagName);
                                }
                            },
                            n, items);
                }
            }
        }

        // Hand the last assigned node id back to the caller.
        i[0] = src.getState().getNodeCount();
    }

    /**
     * Creates a conditioned container, makes sure its children list exists and registers it under
     * key h; callers check the key first, so each key is added once.
     */
    private static EffectTiming getOrCreateKeyedNode(
            Dictionary2<Long, EffectTiming> d, long h,
            SequenceSource src, NodeList mainSeq) {
        EffectTiming tm = createConditionedNode(src, mainSeq);

        tm.getCurve().getOrCreateChildren();
        d.addItem(h, tm);

        return tm;
    }

    /**
     * A container with an infinite start delay, used for conditioned containers whose start is set
     * by their conditions.
     */
    private static EffectTiming createParNode(
            SequenceSource src,
            NamedObjectFactory factory) {
        return createParNodeWithDelay(src, factory, Float.POSITIVE_INFINITY);
    }

    /**
     * Each call resets elapsed time, appends the new "par" to the state and takes the next node
     * id, so ids grow in creation order. Start type 2 and node kind 7 are fixed here, and the
     * delay is stored as formatted text.
     */
    private static EffectTiming createParNodeWithDelay(SequenceSource src, NamedObjectFactory factory, float customDelay) {
        src.getState().setElapsed(0);

        EffectTiming tm = (EffectTiming) factory
                .create("par").getElement();

        src.getState().appendNode(tm);
        src.getState().setNodeCount(src.getState().getNodeCount() + 1);

        tm.getCurve().setNodeId(src.getState().getNodeCount());
        tm.getCurve().setStartType((byte) 2);
        tm.getCurve().setNodeKind((byte) 7);

        tm.getCurve().getDelayConditions()
                .addCondition()
                .setDelayValue(ValueMapper.formatTime(customDelay));

        return tm;
    }

    /**
     * Builds a container of node kind 5 in mainEffects. For sequence type 4 when mainEffects holds
     * exactly one item, the first start condition's delay is set to 0. Start conditions are then
     * added according to the first stored paragraph.
     */
    private static EffectTiming createConditionedNode(
            final SequenceSource src,
            final NodeList mainEffects) {
        final EffectTiming tm = createParNode(src,
                new NamedObjectFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(mainEffects) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                    }

                    @Override
                    public VmlChild create(String tagName) {
                        return mainEffects.getByName(tagName);
                    }
                });

        tm.getCurve().setNodeKind((byte) 5);

        if (src.getState().getSequenceType() == 4 && mainEffects.getItems().size() == 1)
            tm.getCurve().getStartConditions().getConditions()[0]
                    .setDelayValue(ValueMapper.formatTime(0));

        addTimeConditionsFrom(src, new DelegateCall<TimeCondition>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(tm.getCurve().getStartConditions()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLTimeConditionListElementData.AddCond()";
            }

            public TimeCondition getConditionItem() {
                return tm.getCurve().getStartConditions().addCondition();
            }

            @Override
            public Object invoke() {
                return getConditionItem();
            }
        });

        return tm;
    }

    /**
     * Adds one condition through the delegate when the first stored paragraph has node type 0 or
     * 2: delay 0, event 0, and a node reference to the previous node id, which is left unset while
     * the counter is 1. Example: with counter 5 the reference is 4.
     */
    private static void addTimeConditionsFrom(SequenceSource src,
                                              DelegateCall<TimeCondition> item) {
        // Only the first parsed node decides. With no parsed nodes, nothing is added.
        if (src.getState().getItems().size() == 0)
            return;

        ListParagraph node = (ListParagraph) src.getState().getItems().get_Item(0);

        if (node.getTiming().getNodeType() == 0
                || node.getTiming().getNodeType() == 2) {

            TimeCondition tm = (TimeCondition) item.invoke();

            tm.setDelayValue(ValueMapper.formatTime(0));
            tm.setEvent((byte) 0);

            TimeNodeRef c = (TimeNodeRef) tm.getChildNamed("tn").getElement();

            if (src.getState().getNodeCount() != 1)
                c.setRef(src.getState().getNodeCount() - 1);
        }
    }

    /**
     * Writes one paragraph as a "par" inside its container: the pending one when chained,
     * otherwise a new build container. It fills preset, timing, iterate, target and behavior data,
     * then advances the shared offset, elapsed and duration values that position the next
     * paragraph.
     */
    static void appendBehaviorNode(
            SequenceSource src,
            final ListParagraph node,
            boolean animPar,
            final NamedObjectFactory factory,
            ShapeContext2 g,
            final NodeList effects) {
        EffectTiming parent;

        // Chained paragraphs join the pending container; otherwise createBuildNode makes a new one
        // and stores it as pending.
        if (animPar && src.getState().getPendingNode() != null)
            parent = src.getState().getPendingNode();
        else
            parent = createBuildNode(node, src, factory);

        NodeList wl = parent.getCurve().getChildren();

        if (wl == null)
            wl = parent.getCurve().getOrCreateChildren();

        // The paragraph's own "par" is created inside the container's children, then takes the
        // next node id.
        EffectTiming def = (EffectTiming) wl.getByName("par").getElement();

        // Assign tag id.
        src.getState().setNodeCount(src.getState().getNodeCount() + 1);
        def.getCurve().setNodeId(src.getState().getNodeCount());

        // Preset id, subtype and class reverse the lookups done by buildNodeFromParams, with the
        // level written as the preset class.
        def.getCurve().setPresetId(FormatState.lookupId(node.getNode().getOffsetY(), node.getNode().getLevel()));
        def.getCurve().setPresetSubId(FormatState.entryIdAt(node.getNode().getSpacing()));
        def.getCurve().setPresetClass(node.getNode().getLevel());

        TimingNodeImpl t = (TimingNodeImpl) node.getTiming();

        // Accelerate.
        def.getCurve().setScaleX(t.getAccelValue() * 100.0f);
        // Decelerate.
        def.getCurve().setScaleY(t.getDecelValue() * 100.0f);

        // Accelerate, decelerate and speed above are multiplied by 100, undoing the division in
        // applyTimingAttributes, so 0.5 is written as 50.
        def.getCurve().setReversed(t.isAutoReverse());
        def.getCurve().setRestartFlag((byte) t.getRestart());
        def.getCurve().setSpeedRaw(t.getSpeedValue() * 100.0f);

        // A page index of -1 means no target page; other values are written as unsigned.
        if (node.getNode().getPageIndex() != -1)
            def.getCurve().setTargetPage(node.getNode().getPageIndex() & 0xFFFFFFFFL);

        if (!FloatChecks.isNaN(t.getFromOffset()))
            def.getCurve().setDurationValue(ValueMapper.formatTime(t.getFromOffset()));

        // A repeat count is written only when the scale differs from 1 and the render mode is not
        // 4; a fixed-end node also gains an event 8 slide-target end condition unless one already
        // exists.
        if (t.getScaleValue() != 1
                && node.getRenderMode() != 4) {
            def.getCurve().setRepeatCount(ValueMapper.formatTime(t.getScaleValue()));

            if (t.isFixedEnd()) {
                if (!hasSlideTarget(def.getCurve().getEndConditions(), (byte) 8))
                    applyConditionsByte(def.getCurve().getEndConditionsWrite(), (byte) 8);
            }
        }

        def.getCurve().setStartType((byte) ((TimingNodeImpl) node.getTiming()).getGroupType());

        // Iterate node.
        if (node.getNode().isVisible()
                || node.getIterateCount() != 0
                || (float) node.getIterateInterval() != 0) {
            // Iterate data is written when the node is visible or has a nonzero iterate count or
            // interval; the interval goes through addTimeOffset, so a negative value becomes an
            // absolute time and others a percentage.
            final IterateData iterate = def.getCurve().getOrCreateTransition();

            iterate.setVisible(node.getNode().isVisible());

            final int val = node.getIterateCount();
            iterate.setType(TimingParser.mapIterateType(val));

            TimingParser.addTimeOffset(new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(iterate)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLIterateDataElementData.AddIterateInterval(System.String)";
                }

                @Override
                public VmlChild create(String tagName) {
                    return iterate.getChildByName(tagName);
                }
            }, (float) node.getIterateInterval());
        }

        // The written "par" becomes the paragraph's start point before the node kind is set.
        node.getNode().setStartPoint(def);

        // Node type 0 becomes kind 2, 1 becomes 0 and 2 becomes 1, the inverse of the read-side
        // mapping; any other type throws.
        switch (t.getNodeType()) {
            case 0:
                def.getCurve().setNodeKind((byte) 2);
                break;
            case 1:
                def.getCurve().setNodeKind((byte) 0);
                break;
            case 2:
                def.getCurve().setNodeKind((byte) 1);
                break;
            default:
                throw new ArgumentException2("effect");
        }

        applyNodeDuration(def, node);

        // The offset is reset so that applyTargetsToNode can raise it to the latest behavior end.
        src.getState().setOffset(0);

        applyTargetsToNode(src, node, def);

        // The preset set, filled for audio by addAudioNode, seeds the behavior list; build-type
        // behaviors are added after BehaviorWriter, and an empty list is cleared so no empty
        // element remains.
        NodeList list = node.getNode().getPresetSet();

        if (list == null)
            list = new NodeList();

        def.getCurve().setBehaviors(list);

        BehaviorWriter.writeBehaviors(src, node, def, g, effects);

        applyBuildType(node, def);

        if (def.getCurve().getBehaviors().getItems().size() == 0)
            def.getCurve().setBehaviors(null);

        // Timeline step with a NaN start delay counted as 0. For type 2 with offset 2, delay 0.5
        // and duration 1: start 2.5 exceeds 1, so duration becomes elapsed plus 2.5 and offset and
        // elapsed become 2.5. Otherwise elapsed becomes offset plus delay, offset grows by the
        // duration, and the duration becomes the new elapsed plus the old duration.
        float xOff = (FloatChecks.isNaN(node.getTiming().getStartDelay())) ? 0
                : node.getTiming().getStartDelay();

        if (node.getTiming().getNodeType() == 2) {
            float tmStartVal = src.getState().getOffset() + xOff;

            if (tmStartVal > src.getState().getDuration()) {
                src.getState().setDuration(src.getState().getElapsed() - src.getState().getDuration());
                src.getState().setDuration(src.getState().getElapsed() + tmStartVal);
                src.getState().setOffset(tmStartVal);
                src.getState().setElapsed(src.getState().getOffset());
            }
        } else {
            src.getState().setElapsed(src.getState().getOffset() + xOff);
            src.getState().setOffset(src.getState().getOffset()
                    + src.getState().getDuration());
            src.getState().setDuration(src.getState().getElapsed()
                    + src.getState().getDuration());
        }
    }

    /**
     * @param parent Parent <see cref="EffectTiming"/> object.
     * @param params <see cref="ListParagraph"/> object containing animate node data.
     */
    private static void applyNodeDuration(EffectTiming parent, ListParagraph params) {
        // The delay is written as formatted text, so a NaN start delay is passed to formatTime as
        // it is.
        TimeCondition tc = parent.getCurve().getDelayConditions().addCondition();

        tc.setDelayValue(ValueMapper.formatTime(params.getTiming().getStartDelay()));
    }

    /**
     * Writes each effect of the paragraph as a behavior element inside the "par" def, copying
     * accumulate mode, timing, additive flag and a shape target, and assigns each one the next
     * node id. It also raises the state's offset to the largest start delay plus from-offset,
     * which appendBehaviorNode uses for timeline placement.
     */
    private static void applyTargetsToNode(
            SequenceSource src,
            final ListParagraph b,
            EffectTiming def) {
        NodeList list = null;

        // The children list is created only when there are effects, which is also the only case in
        // which the loop body runs.
        if (b.getBrushes().getCount() > 0)
            list = def.getCurve().getOrCreateChildren();

        Iterator iterator = b.getBrushes().iterateItems();
        try {
            while (iterator.hasNext()) {
                final EffectNode effect = (EffectNode) iterator.next();
                BehaviorSettings tdb = ((BehaviorHolder) effect).getBehavior();
                EffectSource[] sources = {null};
                final NodeList k = list;

                // flushTagItems creates the behavior element in the def's children and returns its
                // source element through slot 0; a null result throws.
                ShapeStyleApplier.flushTagItems(effect, new NamedObjectFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(k) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                    }

                    @Override
                    public VmlChild create(String tagName) {
                        return k.getByName(tagName);
                    }
                }, sources);

                EffectSource m = sources[0];

                if (m == null)
                    throw new ScaleException("fail.");

                // Effect type -1, 0 or 1 becomes the accumulate mode; other types leave it unset.
                switch (effect.getType()) {
                    case -1:
                        m.setAccumulate((byte) -1);
                        break;
                    case 0:
                        m.setAccumulate((byte) 0);
                        break;
                    case 1:
                        m.setAccumulate((byte) 1);
                        break;

                    default:
                        break;
                }

                m.setRctx(tdb.getRctxValue());
                TimingNodeImpl td = (TimingNodeImpl) effect.getTiming();

                if (!FloatChecks.isNaN(td.getFromOffset()))
                    m.getCTn().setDurationValue(ValueMapper.formatTime(td.getFromOffset()));

                m.getCTn().setSpeedRaw(td.getSpeedValue() * 100.0f);
                m.getCTn().setScaleX(td.getAccelValue() * 100.0f);
                m.getCTn().setScaleY(td.getDecelValue() * 100.0f);
                m.getCTn().setReversed(td.isAutoReverse());

                if (td.getScaleValue() != 1)
                    m.getCTn().setRepeatCount(ValueMapper.formatTime(td.getScaleValue()));

                m.setAdditive((byte) effect.getAdditiveValue());

                // Each behavior targets the paragraph's handler shape by id; chart series handlers
                // not yet bound are linked to their chart element here.
                SpTarget sub = (SpTarget) m.getTgtEl().createTarget("spTgt").getElement();

                sub.setShapeRef(ValueMapper.toShapeId(b.getNode().getHandler()));

                if (TypeConverter.isInstanceOf(b.getNode().getHandler(), ChartSeriesSource.class) && !ChartBinder.isBound(b))
                    ChartBinder.bindChartTarget(sub, src.getState().getItems(), b, (ChartSeriesSource) b.getNode().getHandler());

                // An enabled node targets the background, unless the target already has a
                // sub-element.
                if (b.getNode().isEnabled() && sub.getChildElement() == null)
                    sub.setSubTarget("bg");

                // A graphic element or an OLE chart element found on the brush list's child is
                // added under the shape target, tried in that order.
                if (b.getNode().getBrushListOrNull() != null &&
                        b.getNode().getBrushListOrNull().getChildElement() != null) {
                    GraphicElement ce = TypeConverter.castTo(b.getNode().getBrushListOrNull().getChildElement().getElement(), GraphicElement.class);

                    if (ce != null) {
                        sub.addChild(new VmlChild("graphicEl", ce));
                    } else {
                        // Ole object`s child elements.
                        OleChartElement oe = TypeConverter.castTo(b.getNode().getBrushListOrNull().getChildElement()
                                .getElement(), OleChartElement.class);

                        if (oe != null) {
                            sub.addChild(new VmlChild("oleChartEl", oe));
                        }
                    }
                }

                m.getCTn().setStartType((byte) ((TimingNodeImpl) effect.getTiming()).getGroupType());
                m.setOverride(tdb.getOverride());
                m.getCTn().setAttrValue(tdb.getAttrValue());

                // Behavior ids follow the paragraph's own id in the shared counter.
                src.getState().setNodeCount(src.getState().getNodeCount() + 1);
                m.getCTn().setNodeId(src.getState().getNodeCount());

                float tmStartVal = !FloatChecks.isNaN(td.getStartDelay()) ? td.getStartDelay() : 0;

                // Example: start delay 1 and from-offset 2 raise an offset of 2 to 3; a NaN start
                // delay counts as 0 here but adds no delay condition below.
                if (tmStartVal + td.getFromOffset() > src.getState().getOffset())
                    src.getState().setOffset(tmStartVal + td.getFromOffset());

                if (!FloatChecks.isNaN(td.getStartDelay())) {
                    TimeCondition tc = m.getCTn()
                            .getDelayConditions()
                            .addCondition();

                    tc.setDelayValue(ValueMapper.formatTime(td.getStartDelay()));
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Type 2 paragraphs always chain; type 0 chains only while a pending container exists.
     */
    private static boolean isChainedNode(SequenceSource src, ListParagraph item) {
        return (item.getTiming().getNodeType() == 2
                || (item.getTiming().getNodeType() == 0
                && src.getState().getPendingNode() != null));
    }

    /**
     * Creates a container, makes it pending and gives it the next id. Without an end point it uses
     * node kind 7 and a delay equal to the state's elapsed time; with one it copies the end
     * point's node kind and the delay text of its first start condition, falling back to elapsed
     * time when there is none.
     */
    private static EffectTiming createBuildNode(
            ListParagraph node,
            SequenceSource src,
            NamedObjectFactory factory) {
        EffectTiming tm = (EffectTiming) factory.create("par").getElement();

        src.getState().setPendingNode(tm);
        src.getState().setNodeCount(src.getState().getNodeCount() + 1);

        // Assign tag id.
        tm.getCurve().setNodeId(src.getState().getNodeCount());
        tm.getCurve().setStartType((byte) 2);

        if (node.getNode().getEndPoint() == null)
            tm.getCurve().setNodeKind((byte) 7);
        else
            tm.getCurve().setNodeKind(node.getNode().getEndPoint().getCurve().getNodeKind());

        TimeCondition tc = tm.getCurve().getDelayConditions().addCondition();

        if (node.getNode().getEndPoint() == null
                || node.getNode().getEndPoint().getCurve().getStartConditions() == null
                || node.getNode().getEndPoint().getCurve().getStartConditions().getConditions() == null
                || node.getNode().getEndPoint().getCurve().getStartConditions().getConditions().length <= 0)
            tc.setDelayValue(ValueMapper.formatTime(src.getState().getElapsed()));
        else
            tc.setDelayValue(node.getNode().getEndPoint().getCurve().getStartConditions().getConditions()[0].getDelayText());

        return tm;
    }

    /**
     * Main sequence node: the given id, concurrent and next action 1, infinite duration, node kind
     * 3, and slide-target conditions of event 9 for previous and event 8 for next.
     */
    private static SequenceNode createSequenceNode(
            NamedObjectFactory factory,
            int tagId) {
        // Sequence node.
        SequenceNode tm = ((SequenceNode) factory.create(
                "seq").getElement());

        tm.getCurve().setNodeId(tagId);
        tm.setConcurrent((byte) 1);
        tm.setNextAction((byte) 0x01);
        tm.getCurve().setDurationValue(
                ValueMapper.formatTime(Float.POSITIVE_INFINITY));
        tm.getCurve().setNodeKind((byte) 3);
        applyConditionsByte(tm.getPrevConditions(), (byte) 9);
        applyConditionsByte(tm.getNextConditions(), (byte) 8);

        return tm;
    }

    /**
     * Sequence node for a shape trigger: node kind 4, restart 1, start type 2 and the
     * "cancelBubble" event filter. Both the delay and next conditions use event 4 on the context
     * shape, which addShapeTargets recognises when reading.
     */
    private static SequenceNode createSequenceRoot(
            SequenceSource src,
            NamedObjectFactory factory,
            int count) {
        // Root sequence node.
        SequenceNode tm = ((SequenceNode) factory.create(
                "seq").getElement());

        tm.getCurve().setNodeId(count);
        tm.setConcurrent((byte) 1);
        tm.setNextAction((byte) 1);
        tm.getCurve().setNodeKind((byte) 4);
        tm.getCurve().setRestartFlag((byte) 1);
        tm.getCurve().setStartType((byte) 2);
        tm.getCurve().setEventFilter("cancelBubble");

        setShapeTarget(tm.getCurve().getDelayConditions(),
                ValueMapper.toShapeId(src.getContextId()));
        setShapeTarget(tm.getNextConditions(),
                ValueMapper.toShapeId(src.getContextId()));

        // The end condition uses event 3 with delay 0 and a return element counted as 3.
        TimeCondition tc = tm.getCurve().addEndCondition();

        tc.setEvent((byte) 3);
        tc.setDelayValue(ValueMapper.formatTime(0));

        ReturnElement e = ((ReturnElement) tc
                .getChildNamed("rtn").getElement());

        e.setCount(3);

        return tm;
    }

    /**
     * Adds a condition with the given event, delay 0 and a slide target; hasSlideTarget detects
     * exactly this shape, so callers can avoid duplicates.
     */
    private static void applyConditionsByte(ConditionSet set, byte num) {
        TimeCondition tc = set.addCondition();

        tc.setEvent(num);
        tc.setDelayValue(ValueMapper.formatTime(0));

        VmlChild t = tc.getChildNamed("tgtEl");
        TraceTarget src = (TraceTarget) t.getElement();

        src.createTarget("sldTgt");
    }

    /**
     * True only when some condition has the given event and a trace target naming "sldTgt"; a null
     * or empty set gives false.
     */
    private static boolean hasSlideTarget(ConditionSet source, byte tp) {
        if (source == null || source.getConditions() == null
                || source.getConditions().length == 0)
            return false;

        for (TimeCondition tm : source.getConditions()) {
            if (tm.getEvent() == tp && tm.getCondTarget() != null) {
                TraceTarget tt = TypeConverter.castTo(tm.getCondTarget().getElement(), TraceTarget.class);

                if (tt != null && "sldTgt".equals(tt.getTarget().getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds an event 4 condition with delay 0 whose target is the shape with the given reference.
     */
    private static void setShapeTarget(ConditionSet source, String shapeRef) {
        TimeCondition tm = source.addCondition();

        tm.setEvent((byte) 4);
        tm.setDelayValue(ValueMapper.formatTime(0));

        VmlChild t = tm.getChildNamed("tgtEl");
        TraceTarget src = (TraceTarget) t.getElement();
        VmlChild g = src.createTarget("spTgt");
        SpTarget sub = (SpTarget) g.getElement();

        sub.setShapeRef(shapeRef);
    }

    /**
     * Iterate counts 1 and 2 map to themselves; every other count, negative ones included, becomes
     * type 0.
     */
    private static byte mapIterateType(int val) {
        switch (val) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Inverse of parseTimeOffset: a negative value is written as a positive absolute time, so -0.5
     * becomes "tmAbs" holding the formatted 0.5, while zero and positive values are written as a
     * percentage.
     */
    private static void addTimeOffset(NamedObjectFactory factory, float tmStartVal) {
        if (tmStartVal < 0) {
            AbsoluteOffset ao = (AbsoluteOffset) factory
                    .create("tmAbs").getElement();

            if (!FloatChecks.isNaN(tmStartVal))
                ao.setRawValue(ValueMapper.formatTime(-tmStartVal));
            return;
        }

        PercentOffset s = (PercentOffset) factory.create("tmPct")
                .getElement();

        s.setPercent(tmStartVal);
    }

    /**
     * Build type 1 adds color animation, 2 and 3 add a hidden-visibility set with subtype 0 or 2;
     * other build types add nothing. The behavior list must be non-null here, which
     * appendBehaviorNode provides.
     */
    static void applyBuildType(ListParagraph node, EffectTiming def) {
        NodeList list = def.getCurve().getBehaviors();

        switch (node.getBuildType()) {
            case 1:
                // Animate color.
                applyAnimateColor(list, node);
                break;
            case 2:
                // Set visibility.
                applySetVisibility(def, node, (byte) 0);
                break;
            case 3:
                // Set visibility.
                applySetVisibility(def, node, (byte) 2);
                break;
        }
    }

    /**
     * Creates an "animClr" behavior with color space and interpolation 0, targets the paragraph's
     * shape, animates the "ppt_c" attribute and writes the bullet color from the paragraph's color
     * target.
     */
    static void applyAnimateColor(NodeList list, ListParagraph node) {
        VmlChild br = list.getByName("animClr");
        ColorAnimation va = (ColorAnimation) br.getElement();

        va.setColorSpace((byte) 0);
        va.setInterp((byte) 0);

        EffectSource m = va.getEffect();

        configureAnimationNode(m, node, (byte) 2);

        m.addAttrNameLst().setAttrName("ppt_c");

        BulletColor cl = va.getColorValue();

        ColorWriter.writeBullet(node.getColorTarget(), cl);
    }

    /**
     * Creates a "set" behavior that makes the shape's "style.visibility" "hidden". For subtype 0
     * its delay waits on event 3 of the enclosing "par", referenced by that node's id, so def must
     * already carry its node id.
     */
    static void applySetVisibility(EffectTiming def, ListParagraph node, byte tp) {
        VmlChild vm = def.getCurve().getBehaviors().getByName("set");
        SetBehavior tg = (SetBehavior) vm.getElement();
        EffectSource m = tg.getEffect();

        configureAnimationNode(m, node, tp);

        if (tp == 0) {
            TimeCondition tc = m.getCTn().getDelayConditions()
                    .addCondition();

            tc.setEvent((byte) 3);
            tc.setDelayValue("0");

            TimeNodeRef tn = (TimeNodeRef) tc
                    .getChildNamed("tn").getElement();

            tn.setRef(def.getCurve().getNodeId());
        }

        m.addAttrNameLst().setAttrName("style.visibility");

        VmlChild tm = tg.getAttrs().getChildNamed("strVal");
        StringSlot slot = (StringSlot) tm.getElement();

        slot.setValue("hidden");
    }

    /**
     * Shared setup for generated behaviors: override 1, fill kind 1, the given subtype, fill 0,
     * start type 2, duration "1", and a shape target for the paragraph's handler.
     */
    private static void configureAnimationNode(EffectSource m, ListParagraph node, byte tp) {
        m.setOverride((byte) 1);

        m.getCTn().setFillKind((byte) 1);
        m.getCTn().setSubtype(tp);
        m.getCTn().setFill((byte) 0);
        m.getCTn().setStartType((byte) 2);
        m.getCTn().setDurationValue("1");

        VmlChild cl = m.getTgtEl().createTarget("spTgt");
        SpTarget target = (SpTarget) cl.getElement();

        target.setShapeRef(ValueMapper.toShapeId(node.getNode().getHandler()));
    }
}
