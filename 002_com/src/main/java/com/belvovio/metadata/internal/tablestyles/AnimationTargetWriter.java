/*
 * Converts animation targets between binary timing records and OOXML target elements, in both
 * directions. writeAnimationTarget goes from a record to an AnimationTargetElement: a slide target
 * record becomes a sldTgt choice, and a shape target record is offered to the sound, OLE chart and
 * element writers in turn. The addTargetTo* methods go the other way: they create a
 * TargetListContainer on a node, group or slot and fill it through writeTargetInto.
 * writeTargetInto dispatches on the element's choice name and, for shape targets, on the
 * sub-target and text range names. Shape ids in elements are decimal strings, resolved to record
 * ids through the ShapeContext's shape writers.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.NumberParser;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;
import java.util.Iterator;

class AnimationTargetWriter {
    /**
     * Positions in this list are the case labels used by the switches below: 0 sldTgt, 1 sndTgt, 2
     * spTgt, 3 bg, 4 txEl, 5 graphicEl, 6 oleChartEl, 7 charRg, 8 pRg.
     */
    private static final com.belvovio.metadata.internal.tablestyles.internal.runtime.StringSwitchMap targetKeys = new com.belvovio.metadata.internal.tablestyles.internal.runtime.StringSwitchMap("sldTgt", "sndTgt", "spTgt", "bg", "txEl", "graphicEl", "oleChartEl", "charRg", "pRg");

    /**
     * A null record writes nothing, and any record type other than the two handled below throws
     * UnsupportedValueException.
     */
    public static void writeAnimationTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.Record record, SlideContainer container) {
        if (record == null) {
            return;
        }

        // 11003: shape target record, 11009: slide target record
        switch (record.getHeader().getRecordType()) {
            case 11003:
                writeTimingTarget(element, record, container);
                break;
            case 11009:
                writeSlideTarget(element, record);
                break;
            default:
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.UnsupportedValueException();
        }
    }

    private static void writeSlideTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.Record record) {
        // When castTo gives null for a record carrying the slide target type, the record is
        // rejected with InvalidStateException instead of being skipped.
        com.belvovio.metadata.internal.tablestyles.internal.records.SlideTargetRecord slideTarget = (com.belvovio.metadata.internal.tablestyles.internal.records.SlideTargetRecord) com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils.castTo(record, com.belvovio.metadata.internal.tablestyles.internal.records.SlideTargetRecord.class);
        if (slideTarget == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        } else {
            element.setChoice("sldTgt");
        }
    }

    private static void writeTimingTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.Record record, SlideContainer container) {
        com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord shapeTarget = (com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord) com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils.castTo(record, com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord.class);
        if (shapeTarget == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        } else {
            // Each of the three writers leaves the element untouched unless the record casts to
            // that writer's own record type, so the record's class decides which one writes the
            // choice.
            writeSoundTarget(element, shapeTarget, container);
            writeOleTarget(element, shapeTarget, container);
            writeTextTarget(element, shapeTarget, container);
        }
    }

    private static boolean writeSoundTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord shapeTarget, SlideContainer container) {
        com.belvovio.metadata.internal.tablestyles.internal.records.SoundTargetRecord soundTarget = (com.belvovio.metadata.internal.tablestyles.internal.records.SoundTargetRecord) com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils.castTo(shapeTarget, com.belvovio.metadata.internal.tablestyles.internal.records.SoundTargetRecord.class);
        if (soundTarget == null) {
            return false;
        } else {
            // The sound list comes from the sound writer's document; when it is null, no choice is
            // set and false is returned.
            SoundWriter soundWriter = container.getSoundWriter();
            com.belvovio.metadata.internal.tablestyles.internal.records.SoundCollection sounds = soundWriter.getDocument().getSounds();
            if (sounds == null) {
                return false;
            } else {
                // sndTgt is chosen before the lookup, so an id with no matching sound, or a sound
                // without an embed atom, still yields an empty sndTgt and a true result.
                com.belvovio.metadata.internal.tablestyles.internal.ooxml.SoundTargetElement soundElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.SoundTargetElement) element.setChoice("sndTgt").getValue();
                com.belvovio.metadata.internal.tablestyles.internal.records.SoundRecord sound = sounds.findById((int)soundTarget.getRefId());
                if (sound != null && sound.getEmbedAtom() != null) {
                    soundElement.setEmbed(sound.getEmbedAtom().getText());
                    if (sound.getNameAtom() != null) {
                        soundElement.setName(sound.getNameAtom().getText());
                    }

                    // Only sounds that carry a data atom are handed to the sound writer; the embed
                    // text is written regardless.
                    if (sound.getDataAtom() != null) {
                        soundWriter.addSound(sound);
                    }
                }

                return true;
            }
        }
    }

    private static boolean writeOleTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord shapeTarget, SlideContainer container) {
        com.belvovio.metadata.internal.tablestyles.internal.records.OleChartTargetRecord oleTarget = (com.belvovio.metadata.internal.tablestyles.internal.records.OleChartTargetRecord) com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils.castTo(shapeTarget, com.belvovio.metadata.internal.tablestyles.internal.records.OleChartTargetRecord.class);
        if (oleTarget == null) {
            return false;
        } else {
            com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement shapeElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement) element.setChoice("spTgt").getValue();
            // spTgt is written even when the shape id is not among the container's shape ids; in
            // that case only the id attribute is left unset.
            if (container.getShapeIds().containsKey(oleTarget.getShapeRefId())) {
                shapeElement.setShapeId(XmlBooleanParser.formatLong(oleTarget.getShapeRefId()));
            }

            com.belvovio.metadata.internal.tablestyles.internal.ooxml.OleChartElement oleChartElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.OleChartElement) shapeElement.setSubTarget("oleChartEl").getValue();
            oleChartElement.setType(toTargetByte(oleTarget.getBuildType()));
            // Negative levels are left out entirely. The mask yields the unsigned long value of
            // the int, so a level of 5 stays 5, and the only inputs it would change are negatives,
            // which this check has already excluded.
            if (oleTarget.getLevel() >= 0) {
                oleChartElement.setLevel((long)oleTarget.getLevel() & 4294967295L);
            }

            return true;
        }
    }

    private static boolean writeTextTarget(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTargetRecord shapeTarget, SlideContainer container) {
        com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord elementTarget = (com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord) com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeUtils.castTo(shapeTarget, com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord.class);
        if (elementTarget == null) {
            return false;
        } else {
            com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement shapeElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement) element.setChoice("spTgt").getValue();
            if (container.getShapeIds().containsKey(elementTarget.getRefId())) {
                shapeElement.setShapeId(XmlBooleanParser.formatLong(elementTarget.getRefId()));
            }

            // Type 0 adds no sub-target, type 6 writes bg, and type 2 writes a txEl holding a
            // charRg; any other type leaves only the shape id.
            if (elementTarget.getTargetType() != 0) {
                if (elementTarget.getTargetType() == 6) {
                    shapeElement.setSubTarget("bg");
                } else if (elementTarget.getTargetType() == 2) {
                    com.belvovio.metadata.internal.tablestyles.internal.ooxml.TextElement textElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.TextElement) shapeElement.setSubTarget("txEl").getValue();
                    com.belvovio.metadata.internal.tablestyles.internal.ooxml.IndexRange range = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.IndexRange) textElement.setRange("charRg").getValue();
                    // The mask reads the stored int bounds as unsigned, so a stored -1 becomes
                    // 4294967295 rather than a negative long.
                    range.setStart((long)elementTarget.getRangeStart() & 4294967295L);
                    range.setEnd((long)elementTarget.getRangeEnd() & 4294967295L);
                }
            }

            return true;
        }
    }

    /**
     * Values 0 to 4 pass through unchanged and anything else throws UnsupportedValueException;
     * toAnimationType, which handles the reverse direction, falls back to 0 instead.
     */
    private static byte toTargetByte(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.UnsupportedValueException();
        }
    }

    /**
     * The container is attached to the node before it is filled, so the node keeps it even when
     * writeTargetInto adds no child record.
     */
    public static void addTargetToNode(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.TimeNodeRecord node, ShapeContext context) {
        if (element == null) {
            return;
        }

        com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer targets = new com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer();
        node.getChildren().addItem(targets);
        writeTargetInto(element, targets, context);
    }

    public static void addTargetToGroup(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.TimeGroupRecord group, ShapeContext context) {
        if (element == null) {
            return;
        }

        com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer targets = new com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer();
        writeTargetInto(element, targets, context);
        // Unlike the node and slot variants, a group receives the container only when at least one
        // target record was written into it.
        if (targets.getChildren().size() > 0) {
            group.getChildren().addItem(targets);
        }
    }

    /**
     * As with nodes, the container is attached first and stays on the slot even if it ends up
     * empty.
     */
    public static void addTargetToSlot(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.TimeSlotRecord slot, ShapeContext context) {
        if (element == null) {
            return;
        }

        com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer targets = new com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer();
        slot.getChildren().addItem(targets);
        writeTargetInto(element, targets, context);
    }

    /**
     * A null element or missing choice is rejected outright, whereas an unrecognised choice name
     * only adds a warning and leaves targets empty.
     */
    private static void writeTargetInto(com.belvovio.metadata.internal.tablestyles.internal.ooxml.AnimationTargetElement element, com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer targets, ShapeContext context) {
        if (element == null || element.getChoice() == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        }

        if (targets == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        }

        com.belvovio.metadata.internal.tablestyles.internal.ooxml.ChoiceItem choice = element.getChoice();
        com.belvovio.metadata.internal.tablestyles.internal.records.SlideTargetRecord slideTarget;
        // Only indices 0 to 2, that is sldTgt, sndTgt and spTgt, are accepted at this level.
        switch (targetKeys.indexOf(choice.getName())) {
            case 0:
                slideTarget = new com.belvovio.metadata.internal.tablestyles.internal.records.SlideTargetRecord();
                targets.getChildren().addItem(slideTarget);
                break;

            case 1:
                com.belvovio.metadata.internal.tablestyles.internal.records.SoundTargetRecord soundTarget = new com.belvovio.metadata.internal.tablestyles.internal.records.SoundTargetRecord();
                targets.getChildren().addItem(soundTarget);
                com.belvovio.metadata.internal.tablestyles.internal.ooxml.SoundTargetElement soundElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.SoundTargetElement) choice.getValue();
                soundTarget.setTargetType(3);
                // tryParse reports its result through this one-element array. An embed of "12"
                // parses, so 12 is stored as the ref id. "rId3" fails to parse but starts with
                // rId, so the context's relationship index for it is stored, masked to unsigned.
                // Empty or other text throws after the record has already been added to targets.
                long[] parsedId = new long[]{0L};
                boolean parsed = NumberParser.tryParse(soundElement.getEmbed(), parsedId);
                long refId = parsedId[0];
                if (parsed) {
                    soundTarget.setRefId(refId);
                } else if (!StringHelper.isNullOrEmpty(soundElement.getEmbed()) && StringHelper.startsWith(soundElement.getEmbed(), "rId")) {
                    soundTarget.setRefId(context.getRelationshipIndex(soundElement.getEmbed()) & 4294967295L);
                } else {
                    throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
                }
                break;

            case 2:
                writeTargetElement((com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement) choice.getValue(), targets, context);
                break;

            default:
                context.addWarning("Writing of the animation target failed.", 1);
        }

    }

    /**
     * Scans the context's shape map for the entry whose long value, formatted as a decimal string,
     * equals name, and returns that entry's key as the shape. Returns null when nothing matches.
     * The finally block disposes the iterator on every exit whenever it is Disposable.
     */
    private static SlideShape findTargetByName(ShapeContext context, String name) {
        Iterator iterator = context.getShapeMap().iterator();
        try {
            Iterator entries = iterator;

            KeyValuePair entry;
            do {
                if (!entries.hasNext()) {
                    return null;
                }

                Object next = entries.next();
                entry = (KeyValuePair)next;
            } while (!StringHelper.areEqual(XmlBooleanParser.formatLong((Long)entry.getValue()), name));

            SlideShape shape = (SlideShape)entry.getKey();
            return shape;
        } finally {
            if (TypeUtils.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    private static void writeTargetElement(com.belvovio.metadata.internal.tablestyles.internal.ooxml.ShapeTargetElement shapeElement, com.belvovio.metadata.internal.tablestyles.internal.records.TargetListContainer targets, ShapeContext context) {
        if (shapeElement == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        }

        if (targets == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        }

        com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord target;
        long targetId;
        // Without a sub-target, a record is created only when the shape writers know the id, so an
        // unknown id adds nothing instead of throwing. The type follows the shape's class: 3 for
        // ShapeNameRecord, 4 for GraphicFrameShape, 0 otherwise; both range bounds are set to -1.
        if (shapeElement.getSubTarget() == null) {
            if (containsTargetName(shapeElement.getShapeId(), context)) {
                target = new com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord();
                targets.getChildren().addItem(target);
                SlideShape shape = findTargetByName(context, shapeElement.getShapeId());
                if (TypeUtils.isInstanceOf(shape, ShapeNameRecord.class)) {
                    target.setTargetType(3);
                } else if (TypeUtils.isInstanceOf(shape, GraphicFrameShape.class)) {
                    target.setTargetType(4);
                } else {
                    target.setTargetType(0);
                }

                targetId = getTargetId(shapeElement.getShapeId(), context);
                target.setRefId(targetId);
                target.setRangeStart(-1);
                target.setRangeEnd(-1);
            }
        } else {
            // In every sub-target branch the record is added to targets before getTargetId runs.
            // getTargetId throws for an id the shape writers do not know, and the partly filled
            // record then remains in the list.
            switch (targetKeys.indexOf(shapeElement.getSubTarget().getName())) {
                case 3:
                    target = new com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord();
                    targets.getChildren().addItem(target);
                    target.setTargetType(6);
                    targetId = getTargetId(shapeElement.getShapeId(), context);
                    target.setRefId(targetId);
                    target.setRangeStart(-1);
                    target.setRangeEnd(-1);
                    break;
                case 4:
                    com.belvovio.metadata.internal.tablestyles.internal.ooxml.TextElement textElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.TextElement) shapeElement.getSubTarget().getValue();
                    // A txEl without a range writes no record at all.
                    if (textElement.getRange() == null) {
                        break;
                    }

                    com.belvovio.metadata.internal.tablestyles.internal.ooxml.IndexRange range = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.IndexRange) textElement.getRange().getValue();
                    // Only charRg and pRg are handled here; any other range name adds a warning
                    // and no record.
                    switch (targetKeys.indexOf(textElement.getRange().getName())) {
                        case 7:
                            target = new com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord();
                            targets.getChildren().addItem(target);
                            target.setTargetType(2);
                            targetId = getTargetId(shapeElement.getShapeId(), context);
                            target.setRefId(targetId);
                            // charRg copies its bounds directly, narrowed to int, whereas pRg maps
                            // its bounds through ValueMapper against the shape's text.
                            target.setRangeStart((int)range.getStart());
                            target.setRangeEnd((int)range.getEnd());
                            break;
                        case 8:
                            target = new com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord();
                            targets.getChildren().addItem(target);
                            target.setTargetType(2);
                            targetId = getTargetId(shapeElement.getShapeId(), context);
                            target.setRefId(targetId);
                            TextShape textShape = (TextShape)findTargetByName(context, shapeElement.getShapeId());
                            applyIndexRange(target, textShape, range.getStart(), range.getEnd());
                            break;
                        default:
                            context.addWarning("Writing of the animation target failed.", 1);
                    }
                    break;
                case 5:
                    target = new com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord();
                    targets.getChildren().addItem(target);
                    target.setTargetType(0);
                    targetId = getTargetId(shapeElement.getShapeId(), context);
                    target.setRefId(targetId);
                    target.setRangeStart(-1);
                    target.setRangeEnd(-1);
                    break;
                case 6:
                    com.belvovio.metadata.internal.tablestyles.internal.ooxml.OleChartElement oleChartElement = (com.belvovio.metadata.internal.tablestyles.internal.ooxml.OleChartElement) TypeUtils.castTo(shapeElement.getSubTarget().getValue(), com.belvovio.metadata.internal.tablestyles.internal.ooxml.OleChartElement.class);
                    com.belvovio.metadata.internal.tablestyles.internal.records.OleChartTargetRecord oleTarget = new com.belvovio.metadata.internal.tablestyles.internal.records.OleChartTargetRecord();
                    targets.getChildren().addItem(oleTarget);
                    oleTarget.setTargetType(5);
                    // The OLE record takes the resolved shape id, the build type mapped back
                    // through toAnimationType, and the level narrowed to int.
                    oleTarget.setShapeRefId(getTargetId(shapeElement.getShapeId(), context));
                    oleTarget.setBuildType(toAnimationType(oleChartElement.getType()));
                    oleTarget.setLevel((int)oleChartElement.getLevel());
                    break;
                default:
                    context.addWarning("Writing of the animation target failed.", 1);
            }
        }

    }

    /**
     * The bounds are set only when both mappings succeed; if either mapping returns -1, the record
     * keeps the range it had before this call, since the pRg branch sets none itself.
     */
    private static void applyIndexRange(com.belvovio.metadata.internal.tablestyles.internal.records.ShapeElementTargetRecord target, TextShape textShape, long start, long end) {
        int mappedStart = ValueMapper.mapStart(textShape, start);
        int mappedEnd = ValueMapper.mapEnd(textShape, end);
        if (mappedStart != -1 && mappedEnd != -1) {
            target.setRangeStart(mappedStart);
            target.setRangeEnd(mappedEnd);
        }

    }

    /**
     * Maps 0 to 4 to themselves and every other byte to 0, so an unknown build type never makes
     * this direction fail.
     */
    private static int toAnimationType(byte value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A null name counts as absent; any other name is parsed as a long and looked up among the
     * shape writers.
     */
    public static boolean containsTargetName(String name, ShapeContext context) {
        if (name == null) {
            return false;
        } else {
            long key = XmlBooleanParser.parseLong(name);
            return context.getShapeWriters().containsKey(key);
        }
    }

    /**
     * Resolves a decimal shape id string to the id of the record produced by its
     * ShapeWriteContext. For example, "7" yields the record id of the writer registered under key
     * 7, and an id with no registered writer throws InvalidStateException.
     */
    public static long getTargetId(String name, ShapeContext context) {
        long key = XmlBooleanParser.parseLong(name);
        if (!context.getShapeWriters().containsKey(key)) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidStateException();
        } else {
            ShapeWriteContext writeContext = (ShapeWriteContext)context.getShapeWriters().get_Item(key);
            return writeContext.getRecord().getId();
        }
    }
}
