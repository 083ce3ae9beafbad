/*
 * Writes one record per project task, turning each task's fields into fixed-layout byte buffers.
 * writeContent collects tasks from the context root and sorts them with UidOrder, then calls
 * writeShapeEntry for each task inside its own item record. writeShapeEntry fills four buffers
 * with writeFlags and, for non-null tasks, writeProperties; null tasks get a short 16-byte
 * identifier buffer instead. After the loop the buffer pairs and the UID-keyed ByteArrayOption
 * index are handed to writeOptionIndex, writeChildren and writeBlocks. The writeOptions override
 * adds saved-schedule text records, child shape records and a trailing text-flag record to a
 * RecordSink.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemIndex;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.KeyedMap;
import com.aspose.tasks.private_.collections.Pair;
import com.aspose.tasks.private_.runtime.TypeCheck;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.system.DateHelper;
import com.aspose.tasks.private_.system.ShortConverter;
import com.aspose.tasks.private_.system.StringBytes;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.system.StringUtil;
import com.aspose.tasks.private_.convert.SystemArray;

import java.util.Iterator;

/**
 * Task-level writer built on RecordWriterBase, which supplies the buffer sizes, flag writer, flag
 * map and the date, double and scaled writers used here.
 */
class ShapeRecordWriter extends RecordWriterBase {

    public ShapeRecordWriter(AttributeWriter maskWriter, WriterContext context) {
        super(maskWriter, context);
    }

    /**
     * Writes a blip record only when IdConverter maps the shape info id to a positive value; zero
     * or negative ids produce no output. The payload is the shape style format encoded by
     * ShapeHelper, narrowed to a short and turned into bytes. The record header for that same id
     * is then written into the style buffer.
     */
    private void writeBlip(ShapeEntry shape, byte[] style, RecordSink record) {
        int shapeType = IdConverter.toId(shape.getShapeInfo().getId());
        if (shapeType > 0) {
            record.writeRecord(shapeType, ShortConverter.toBytes((short) ShapeHelper.encode(shape.getStyle().getFormat())));
            this.writeRecordHeader(shapeType, style);
        }
    }

    /**
     * Always false in this class. It decides which of two flag-writer offsets gets the UID and
     * which gets the ID, both in writeProperties and in the null-task branch of writeShapeEntry.
     */
    protected boolean supportsExtended() {
        return false;
    }

    /**
     * Returns true at once when every assignment is complete. Otherwise it returns false at the
     * first assignment whose START_BORDER and END_BORDER units both equal StringUtil.DEFAULT. It
     * returns true when no assignment matches, which includes an empty assignment list.
     */
    private boolean hasPlainBorders(ProjectTask task) {
        if (task.allAssignmentsComplete()) {
            return true;
        }
        {
            Iterator<Section> tempVar = task.getAssignments().iterator();
            try {
                while (tempVar.hasNext()) {
                    Section assignment = tempVar.next();
                    if (StringUtil.equalsValue(assignment.getAttributeValue(TaskField.START_BORDER.key()).getUnit(),
                                    StringUtil.DEFAULT) && StringUtil.equalsValue(
                            assignment.getAttributeValue(TaskField.END_BORDER.key()).getUnit(), StringUtil.DEFAULT)) {
                        return false;
                    }
                }
            } finally {
                // Disposal sits in finally so a Copyable iterator is also released when the loop
                // returns false early.
                if (TypeCheck.is(tempVar, Copyable.class)) {
                    ((Copyable) tempVar).dispose();
                }
            }
        }
        return true;
    }

    /**
     * Each call replaces all three collaborators: the format context taken from the option styles,
     * a fresh DefaultFormat, and a ShapeBuilder bound to the current context.
     */
    protected void setUpContext() {
        setFormatContext(getContext().getOptions().getStyles());
        setOptions(new DefaultFormat());
        setHelper(new ShapeBuilder(getContext()));
    }

    /**
     * Sets flag 15 when the task has two or more assignments. With exactly one assignment, the
     * flag is set when that assignment reports isOnlyAssignment, or else when the task's WORK unit
     * equals StringUtil.DEFAULT. With no assignments nothing is written.
     */
    private void writeGroupMarker(ProjectTask task, byte[] style) {
        if (task.getAssignments().size() <= 0) {
            return;
        }
        if (task.getAssignments().size() == 1) {
            if (task.getAssignments().getItemAt(0).isOnlyAssignment()) {
                this.getFlagWriter().setFlag(15, style);
            } else if (StringUtil.equalsValue(task.getAttributeValue(DateFieldId.WORK.key()).getUnit(),
                            StringUtil.DEFAULT)) {
                this.getFlagWriter().setFlag(15, style);
            }
        } else {
            this.getFlagWriter().setFlag(15, style);
        }
    }

    @Override
    void writeContent() {
        // Record 55 wraps every task record. Its endRecord is reached only when no exception
        // escapes, because the catch block rethrows.
        this.getWriter().beginRecord(55);
        // Context setup runs before any task is written, so every writer used in the loop sees the
        // styles, format and helper it installs.
        this.setUpContext();
        try {
            TaskCollector collector = new TaskCollector();
            TaskTraversal.collect(this.getContext().getRoot(), collector, 0);
            // One more than the task count, used only as the initial capacity of the three
            // collections.
            int count = collector.getItems().size() + 1;
            ItemList<Pair<byte[], byte[]>> shapes = new ItemList<>(count);
            ItemList<Pair<byte[], byte[]>> blocks = new ItemList<>(count);
            ItemIndex<Integer, ByteArrayOption> options = new ItemIndex<Integer, ByteArrayOption>(count);
            // Sorting happens before iteration, so both the output records and the running index
            // follow UidOrder rather than traversal order.
            collector.getItems().sort(new UidOrder());
            int i = 0;
            {
                Iterator<ProjectTask> tempVar = collector.getItems().createIterator();
                try {
                    while (tempVar.hasNext()) {
                        ProjectTask task = tempVar.next();
                        this.getWriter().beginItem(58, task.getAttributeValue(DateFieldId.UID.key()));
                        // The counter is incremented before use, so the first task gets index 1.
                        // For example, three tasks get 1, 2 and 3, and writeProperties stores that
                        // index as a float at byte 16 of the extended buffer.
                        ++i;
                        this.writeShapeEntry(task, i, shapes, blocks, options);
                        this.getWriter().endRecord();
                    }
                } finally {
                    if (TypeCheck.is(tempVar, Copyable.class)) {
                        ((Copyable) tempVar).dispose();
                    }
                }
            }
            // The UID-keyed options are written first, then the shape/options pairs, then the
            // text/text-options pairs. All three were filled in the same task order by
            // writeShapeEntry.
            this.writeOptionIndex(options);
            this.writeChildren(shapes);
            this.writeBlocks(SystemArray.asList(blocks.toArray(new Pair[0])));
        } catch (RuntimeException e) {
            // Any RuntimeException from collection, sorting or writing is wrapped as WRITE_FAILED
            // together with the current writer.
            throw new WriterException(ErrorCode.WRITE_FAILED, new com.aspose.tasks.exceptions.WrappedException(e), this.getWriter());
        }
        this.getWriter().endRecord();
    }

    /**
     * Emits a record only when three conditions hold: the task's ACTUAL_WORK unit equals
     * StringUtil.DEFAULT, the task has a parent, and it has at least one assignment.
     */
    private static void writeTextFlags(ProjectTask task, RecordSink sink) {

        if (StringUtil.equalsValue(task.getAttributeValue(DateFieldId.ACTUAL_WORK.key()).getUnit(), StringUtil.DEFAULT)) {
            if (task.getParent() != null && task.getAssignments().size() > 0) {
                // A zeroed 76-byte payload whose only set value is the short 4 at byte offset 2.
                byte[] data = new byte[76];
                ValueConverter.putShort(4, data, 2);
                sink.writeRecord(188744030, data);
            }
        }
    }

    /**
     * Writes one child shape. Shapes with a null name, shapes without shape info, and group shapes
     * are skipped before anything is written.
     */
    private void writeElement(byte[] style, byte[] extendedStyle, RecordSink sink, ShapeEntry shape) {
        if (shape.getName() == null) {
            return;
        }

        ShapeInfo shapeInfo = shape.getShapeInfo();
        if (shapeInfo == null) {
            return;
        }

        if (shape.isGroup()) {
            return;
        }

        int type = shapeInfo.getShapeType();
        String name = shape.getText();
        int id = shapeInfo.getId();
        // Three cases follow. Non-empty text gets a hand-built record. Empty text on a type other
        // than 5 gets the text writer's encoding. Type 5 with empty text writes only its style,
        // and only when the shape is locked.
        if (!StringFormatter.isEmpty(name)) {
            // Layout: byte 0 is 1 and byte 21 is 7. The shape number is an int at offset 2, and
            // the text bytes start at offset 6 (2 plus the 4 int bytes).
            byte[] data = new byte[26];
            data[0] = 1;
            data[21] = 7;
            int pos = 2;
            ValueConverter.putInt(shape.getNumber(), data, pos);
            pos += 4;
            ValueConverter.putBytes(new StringBytes(name).toBytes(), data, pos);
            // For type 3 the blip record is written before the shape's own record, in both text
            // branches.
            if (type == 3) {
                writeBlip(shape, style, sink);
            }
            // In this branch the style is written before the data record; in the next branch the
            // order is reversed.
            writeStyle(style, extendedStyle, id, shapeInfo.getStyleRef());
            sink.writeRecord(id, data);
        } else if (type != 5) {
            if (type == 3) {
                writeBlip(shape, style, sink);
            }
            sink.writeRecord(id, this.getTextWriter().encode(shape));
            writeStyle(style, extendedStyle, id, shapeInfo.getStyleRef());
        } else if (shape.isLocked()) {
            writeStyle(style, extendedStyle, id, shapeInfo.getStyleRef());
        }


    }

    /**
     * Walks the task's child list by index, in order, passing every entry to writeElement, which
     * decides whether anything is written.
     */
    private void writeShapes(ProjectTask task, byte[] style, byte[] extendedStyle, RecordSink sink) {
        EmfMetafile shapes = task.getChildList();
        int size = shapes.size();
        for (int i = 0; i < size; i++) {
            ShapeEntry shape = shapes.getItemAt(i);
            writeElement(style, extendedStyle, sink, shape);
        }
    }

    protected void applyDefaultFlags(byte[] style) {
        // ORs 0x3f into byte 9, setting its low six bits and keeping the upper two. For example,
        // 0x40 becomes 0x7f.
        style[9] = (byte) ((style[9] & 0xff) | 0x3f);
    }

    /**
     * Fills the main buffer with the task's fields at offsets from the flag writer. offsetOf gives
     * field slots and extendedOffsetOf gives extended slots; both are also used against
     * shapeFormat. In writeShapeEntry the main buffer is the options array, extendedStyle is the
     * text-options array, and controlName is the shape buffer.
     */
    private void writeProperties(ProjectTask task, byte[] shapeFormat, byte[] extendedStyle, byte[] controlName, int index) {
        // writeShapeEntry calls this only for tasks whose IS_NULL is false, so the UID/ID
        // placement here is decided by that flag together with supportsExtended.
        if (BoolProperty.isTrue(task.getAttributeValue(DateFieldId.IS_NULL.key())) && supportsExtended()) {
            ValueConverter.putInt(task.getAttributeValue(DateFieldId.UID.key()).intValue(), shapeFormat,
                    this.getFlagWriter().offsetOf(188743703));
            ValueConverter.putInt(task.getAttributeValue(DateFieldId.ID.key()).intValue(), shapeFormat,
                    this.getFlagWriter().offsetOf(188743766));
        } else {
            ValueConverter.putInt(task.getAttributeValue(DateFieldId.UID.key()).intValue(), shapeFormat,
                    this.getFlagWriter().offsetOf(188743766));
            ValueConverter.putInt(task.getAttributeValue(DateFieldId.ID.key()).intValue(), shapeFormat,
                    this.getFlagWriter().offsetOf(188743703));
        }

        this.writeDate(task.getRef(DateFieldId.EARLY_START).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743718));
        this.writeDate(task.getRef(DateFieldId.EARLY_FINISH).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743719));
        ValueConverter.putDouble(ValueConverter.toFixed(task.getRef(DateFieldId.LATE_START).toDate()),shapeFormat, this.getFlagWriter().offsetOf(188743780));
        ValueConverter.putDouble(ValueConverter.toFixed(task.getRef(DateFieldId.LATE_FINISH).toDate()),shapeFormat, this.getFlagWriter().offsetOf(188743779));
        this.writeTimes(task, shapeFormat);
        // A root task with no parent stores -1 in the parent-UID slot.
        if (task.getParent() != null) {
            ValueConverter.putInt(task.getParent().getAttributeValue(DateFieldId.UID.key()).intValue(), shapeFormat,
                    this.getFlagWriter().offsetOf(188743815));
        } else {
            ValueConverter.putInt(-1, shapeFormat,
                    this.getFlagWriter().offsetOf(188743815));
        }
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.PRIORITY.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743765));
        // Stays -1 when the duration format byte is -1; that -1 is still written to the extended
        // buffer later if the task has no saved schedule.
        int lDrawing = -1;
        if (task.getAttributeValue(DateFieldId.DURATION_FORMAT.key()).byteValue() != -1) {
            if (task.getAttributeValue(DateFieldId.DURATION_FORMAT.key()).byteValue() == 12) {
                // Format 12 is not looked up in the flag map; it maps directly to 0x35 when
                // ESTIMATED is set and to 0x15 otherwise.
                lDrawing = task.getAttributeValue(DateFieldId.ESTIMATED.key()).getValue() ? 0x35 : 0x15;
            } else {
                // Any other format must have an entry in the flag map; its value is unboxed
                // straight to int.
                lDrawing = (Integer) this.getFlagMap().get_Item(task.getAttributeValue(DateFieldId.DURATION_FORMAT.key()));
            }
            ValueConverter.putShort(lDrawing, shapeFormat, this.getFlagWriter().extendedOffsetOf(0));

            // With a saved schedule, the same format code is copied to extended slot 28 of the
            // extended buffer.
            if (task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key()).getValue()) {
                ValueConverter.putShort(lDrawing, extendedStyle, this.getFlagWriter().extendedOffsetOf(28));
            }
        }

        ValueConverter.putBytes(ValueConverter.toBits(task.getAttributeValue(DateFieldId.DURATION.key()).getAmount()), shapeFormat,
                this.getFlagWriter().offsetOf(188743709));
        ValueConverter.putBytes(ValueConverter.toBits(task.getAttributeValue(DateFieldId.ACTUAL_DURATION.key()).getAmount()), shapeFormat,
                this.getFlagWriter().offsetOf(188743708));
        ValueConverter.putBytes(ValueConverter.toBits(task.getAttributeValue(DateFieldId.REMAINING_DURATION.key()).getAmount()), shapeFormat,
                this.getFlagWriter().offsetOf(188743711));
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.OUTLINE_LEVEL.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743697));
        this.writeTimeData(task, shapeFormat, controlName);
        this.writeDate(task.getRef(DateFieldId.START).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743715));
        this.writeDate(task.getRef(DateFieldId.FINISH).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743716));
        this.writeDate(task.getRef(DateFieldId.ACTUAL_START).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743721));
        this.writeDate(task.getRef(DateFieldId.ACTUAL_FINISH).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743722));
        this.writeDate(task.getRef(DateFieldId.STOP).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743698));
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.PERCENT_COMPLETE.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743705));
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.PERCENT_WORK_COMPLETE.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743712));
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.PHYSICAL_PERCENT_COMPLETE.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743713));
        ValueConverter.putShort(task.getAttributeValue(DateFieldId.ACCRUAL.key()).intValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743808));
        this.writeOutline(task, shapeFormat);
        ValueConverter.putDouble(ValueConverter.toFixed(task.getRef(DateFieldId.CREATED).toDate()),shapeFormat, this.getFlagWriter().offsetOf(188743773));
        ValueConverter.putDouble(ValueConverter.toFixed(task.getRef(DateFieldId.CONSTRAINT_DATE).toDate()), shapeFormat,this.getFlagWriter().offsetOf(188743717));
        this.writeDate(task.getRef(DateFieldId.RESUME).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743720));
        Calendar2 oProperty = task.getAttributeValue(DateFieldId.CALENDAR.key());
        ValueConverter.putInt(oProperty == null ? -1 : oProperty.getId(), shapeFormat,
                this.getFlagWriter().offsetOf(188744082));
        this.writeDate(task.getRef(DateFieldId.COMPLETE_THROUGH).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188744117));
        this.writeDouble(task.getAttributeValue(DateFieldId.WORK.key()).getAmount(), shapeFormat,
                this.getFlagWriter().offsetOf(188743680));
        this.writeDouble(task.getAttributeValue(DateFieldId.ACTUAL_WORK.key()).getAmount(), shapeFormat,
                this.getFlagWriter().offsetOf(188743682));
        this.writeDouble(task.getAttributeValue(DateFieldId.REMAINING_WORK.key()).getAmount(), shapeFormat,
                this.getFlagWriter().offsetOf(188743684));
        // Money fields are passed to writeScaled with a factor of 100.
        this.writeScaled(task.getNumber(DateFieldId.COST).toDouble(), shapeFormat,
                this.getFlagWriter().offsetOf(188743685), 100);
        this.writeScaled(task.getAttributeValue(DateFieldId.FIXED_COST.key()).doubleValue(), shapeFormat,
                this.getFlagWriter().offsetOf(188743688), 100);
        this.writeScaled(task.getNumber(DateFieldId.ACTUAL_COST).toDouble(), shapeFormat,
                this.getFlagWriter().offsetOf(188743687), 100);
        this.writeScaled(task.getNumber(DateFieldId.REMAINING_COST).toDouble(), shapeFormat,
                this.getFlagWriter().offsetOf(188743690), 100);
        this.writeDate(task.getRef(DateFieldId.LATE_FINISH).toDate(), shapeFormat, this.getFlagWriter().offsetOf(188743781));

        if (task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key()).getValue()) {
            // In this branch the start, duration, format and finish come from the parent rather
            // than the task. The parent must therefore be non-null here, since its fields are read
            // without a check.
            if (task.hasExternalLinks()) {
                ProjectTask other = task.getParent();
                this.writeDate(other.getRef(DateFieldId.START).toDate(), extendedStyle,
                        this.getFlagWriter().extendedOffsetOf(0x19));
                ValueConverter.putBytes(ValueConverter.toBits(other.getAttributeValue(DateFieldId.DURATION.key()).getAmount()),
                        extendedStyle, this.getFlagWriter().extendedOffsetOf(0x1b));
                ValueConverter.putShort(
                        ((Integer)this.getFlagMap().get_Item(task.getParent()
                                .getAttributeValue(DateFieldId.DURATION_FORMAT.key()))).intValue(), extendedStyle,
                        this.getFlagWriter().extendedOffsetOf(0x1c));
                this.writeDate(task.getParent().getRef(DateFieldId.FINISH).toDate(), extendedStyle,
                        this.getFlagWriter().extendedOffsetOf(0x1a));
            } else {
                // Saved dates equal to the null date are left unwritten, and the saved duration is
                // written only when its unit equals StringUtil.OTHER.
                if (DateHelper.areNotEqual(task.getRef(DateFieldId.SAVED_START), DateHelper.nullDate)) {
                    this.writeDate(task.getRef(DateFieldId.SAVED_START).toDate(), extendedStyle,
                            this.getFlagWriter().extendedOffsetOf(25));
                }
                if (DateHelper.areNotEqual(task.getRef(DateFieldId.SAVED_FINISH), DateHelper.nullDate)) {
                    this.writeDate(task.getRef(DateFieldId.SAVED_FINISH).toDate(), extendedStyle,
                            this.getFlagWriter().extendedOffsetOf(26));
                }
                if (StringUtil.equalsValue(task.getAttributeValue(DateFieldId.SAVED_DURATION.key()).getUnit(),
                        StringUtil.OTHER)) {
                    ValueConverter.putBytes(ValueConverter.toBits(task.getAttributeValue(DateFieldId.SAVED_DURATION.key()).getAmount()),
                            extendedStyle, this.getFlagWriter().extendedOffsetOf(0x1b));
                    ValueConverter.putShort(
                            ((Integer)this.getFlagMap().get_Item(task.getAttributeValue(DateFieldId.DURATION_FORMAT.key()))).intValue(),
                            extendedStyle, this.getFlagWriter().extendedOffsetOf(0x1c));
                }
            }
        } else {
            // Without a saved schedule, null dates fill three slots: 4 bytes before extended slot
            // 25, slot 25 itself, and slot 26. The plain format code, possibly -1, goes to slot
            // 28.
            this.writeDate(DateHelper.nullDate.toDate(), extendedStyle,
                    this.getFlagWriter().extendedOffsetOf(25) - 4);
            this.writeDate(DateHelper.nullDate.toDate(), extendedStyle, this.getFlagWriter().extendedOffsetOf(25));
            this.writeDate(DateHelper.nullDate.toDate(), extendedStyle, this.getFlagWriter().extendedOffsetOf(26));
            ValueConverter.putShort(lDrawing, extendedStyle,
                    this.getFlagWriter().extendedOffsetOf(28));
        }

        // Labels are written only when non-empty. The task's label goes to a field slot, and the
        // parent's label goes to extended slot 0x1e.
        if (!StringFormatter.isEmpty(task.getAttributeValue(DateFieldId.LABEL.key()))) {
            ValueConverter.putBytes(new StringBytes(task.getAttributeValue(DateFieldId.LABEL.key())).toBytes(), extendedStyle,
                    this.getFlagWriter().offsetOf(188744823));
        }
        if (task.getParent() != null && !StringFormatter
                .isEmpty(task.getParent().getAttributeValue(DateFieldId.LABEL.key()))) {
            ValueConverter.putBytes(new StringBytes(task.getParent().getAttributeValue(DateFieldId.LABEL.key())).toBytes(), extendedStyle,
                    this.getFlagWriter().extendedOffsetOf(0x1e));
        }
        // The running index from writeContent, stored as a float at fixed byte 16 rather than at a
        // flag-writer offset.
        ValueConverter.putFloat(index, extendedStyle, 16);
        this.writeDate(task.getReferenceDate().toDate(), shapeFormat, this.getFlagWriter().extendedOffsetOf(23));
        // Bit 0x20 of the format code marks the estimated state.
        if (BoolProperty.isTrue((task.getAttributeValue(DateFieldId.ESTIMATED.key())))) {
            shapeFormat[this.getFlagWriter().extendedOffsetOf(0)] = (byte) (shapeFormat[this.getFlagWriter().extendedOffsetOf(0)] | 0x20);
            if (BoolProperty.isTrue((task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key())))) {
                extendedStyle[this.getFlagWriter().extendedOffsetOf(28)] = (byte) (extendedStyle[this.getFlagWriter().extendedOffsetOf(28)] | 0x20);
            }
        }
        // Stores the ID plus one as a float, so ID 7 is stored as 8.0, the same form the null-task
        // branch of writeShapeEntry uses at offset 8.
        if (!BoolProperty.isTrue(task.getAttributeValue(DateFieldId.IS_NULL.key()))) {
            ValueConverter.putFloat(task.getAttributeValue(DateFieldId.ID.key()).intValue() + 1, extendedStyle,
                    this.getFlagWriter().extendedOffsetOf(24));
        }
    }

    /**
     * Sets bit flags: task state goes into format, and the saved schedule, active, placeholder,
     * published and delay flags go into controlName. It only ORs bits in, apart from the template
     * copy for non-null tasks, and never clears any.
     */
    protected final void writeFlags(ProjectTask task, byte[] format, byte[] controlName) {
        // Non-null tasks start from the flag writer's template copied in at its offset; null tasks
        // get flag 12 instead of the template.
        if (!task.getAttributeValue(DateFieldId.IS_NULL.key()).getValue()) {
            ValueConverter.putValue(this.getFlagWriter().getTemplate(), format, this.getFlagWriter().getTemplateOffset());
        } else {
            this.getFlagWriter().setFlag(12, format);
        }
        // These three bits are set for every task: the low two bits of byte 8 and bit 0x2 of byte
        // 9.
        format[8] = (byte) (format[8] | 0x2);
        format[8] = (byte) (format[8] | 0x1);
        format[9] = (byte) (format[9] | 0x2);
        if (task.getAttributeValue(DateFieldId.MILESTONE.key()).getValue()) {
            this.getFlagWriter().setFlag(17, format);
            // Flag 18 accompanies flag 17 only when MILESTONE_SHOWN is not true.
            if (!BoolProperty.isTrue(task.getAttributeValue(DateFieldId.MILESTONE_SHOWN.key()))) {
                this.getFlagWriter().setFlag(18, format);
            }
        }
        this.writeShapeFlags(task, format);
        this.writeGroupMarker(task, format);
        if (task.getAttributeValue(DateFieldId.CRITICAL.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743699, format);
        }
        if (task.getAttributeValue(DateFieldId.RECURRING.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743812, format);
        }
        if (task.getAttributeValue(DateFieldId.IGNORE_CALENDAR.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188744079, format);
        }
        if (task.getAttributeValue(DateFieldId.HIDE_BAR.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743933, format);
        }
        if (task.getAttributeValue(DateFieldId.ROLLUP.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743932, format);
        }
        if (task.getAttributeValue(DateFieldId.EFFORT_DRIVEN.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743704, format);
        }
        if (task.getAttributeValue(DateFieldId.CAN_SPLIT.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743762, format);
        }
        if (task.getAttributeValue(DateFieldId.LEVEL_ASSIGNMENTS.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743789, format);
        }
        if (DateHelper.areNotEqual(task.getRef(DateFieldId.ACTUAL_START), DateHelper.nullDate)) {
            // Applies only when an actual start exists: flag 32 if the task is complete, otherwise
            // flag 19.
            this.getFlagWriter().setFlag(task.getAttributeValue(DateFieldId.IS_COMPLETE.key()).booleanValue() ? 32 : 19, format);
        }
        // Flag 21 requires exactly one dependency and hasPlainBorders to hold; every other task
        // gets flag 22, so one of the two is always set.
        this.getFlagWriter().setFlag(task.getDependencies().size() == 1 && this.hasPlainBorders(task) ? 21 : 22, format);
        if (task.getAttributeValue(DateFieldId.MARKED.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188743926, format);
        }
        if (task.getAttributeValue(DateFieldId.EXTERNAL.key()).booleanValue()) {
            this.getFlagWriter().setFieldFlag(188743751, format);
        }
        if (task.getAttributeValue(DateFieldId.IS_COMPLETE.key()).booleanValue()) {
            this.getFlagWriter().setFieldFlag(188743772, format);
        }
        if (task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188744960, controlName);
        }
        if (task.getAttributeValue(DateFieldId.ACTIVE.key()).getValue()) {
            this.getFlagWriter().setFieldFlag(188744959, controlName);
        }
        if (task.getAttributeValue(DateFieldId.PLACEHOLDER.key()).getValue()) {

            this.getFlagWriter().setFlag(20, controlName);
        }
        if (task.getAttributeValue(DateFieldId.PUBLISHED.key()).booleanValue()) {
            this.getFlagWriter().setFieldFlag(188745012, controlName);
        }
        // Any non-zero DELAY value, positive or negative, sets this flag.
        if (task.getAttributeValue(DateFieldId.DELAY.key()).intValue() != 0) {
            this.getFlagWriter().setFieldFlag(188744799, controlName);
        }
        if (BoolProperty.isTrue(task.getFlagBCopy())) {
            this.getFlagWriter().setFlag(194, format);
        }
    }

    /**
     * Builds one task entry inside record 54 with sections 53, 57 and 51, in that order. It
     * allocates four buffers sized by the base getters and appends them as two pairs to shapes and
     * blocks. The task's flag option is stored in options under its UID.
     */
    protected final void writeShapeEntry(ProjectTask task, int index, ItemList<Pair<byte[], byte[]>> shapes, ItemList<Pair<byte[], byte[]>> blocks, KeyedMap<Integer, ByteArrayOption> options) {
        byte[] shapeInfo = (new byte[this.getShapeLength()]);
        byte[] tempArray = (new byte[this.getOptionsLength()]);
        byte[] textInfo = (new byte[this.getTextLength()]);
        byte[] textOptions = (new byte[this.getTextOptionsLength()]);
        ByteArrayOption flags = ByteArrayOption.withFlags(188743680, true, true);
        this.getWriter().beginRecord(54);
        // Flags go first so that writeProperties and the later sections work on buffers that
        // already hold the template and state bits.
        this.writeFlags(task, shapeInfo, textInfo);
        if (!task.getAttributeValue(DateFieldId.IS_NULL.key()).getValue()) {
            // Null tasks skip the default low bits of byte 9 in the text buffer.
            this.applyDefaultFlags(textInfo);
        }
        {
            this.getWriter().beginSection(53, new Object[0]);
            // A null task only stores its identifiers in a short record.
            if (task.getAttributeValue(DateFieldId.IS_NULL.key()).getValue()) {
                // Replaces the full options buffer with 16 bytes. The ID plus one goes as a float
                // at offset 8, and the UID and ID go at the flag-writer offsets, swapped according
                // to supportsExtended.
                tempArray = (new byte[16]);
                ValueConverter.putFloat(task.getAttributeValue(DateFieldId.ID.key()).intValue() + 1, tempArray, 8);
                if (this.supportsExtended()) {
                    ValueConverter.putInt(
                            task.getAttributeValue(DateFieldId.UID.key()).intValue(),
                            tempArray, this.getFlagWriter().offsetOf(188743703));
                    ValueConverter.putInt(
                            task.getAttributeValue(DateFieldId.ID.key()).intValue(),
                            tempArray, this.getFlagWriter().offsetOf(188743766));
                } else {
                    ValueConverter.putInt(
                            task.getAttributeValue(DateFieldId.UID.key()).intValue(),
                            tempArray, this.getFlagWriter().offsetOf(188743766));
                    ValueConverter.putInt(
                            task.getAttributeValue(DateFieldId.ID.key()).intValue(),
                            tempArray, this.getFlagWriter().offsetOf(188743703));
                }
            } else {
                // Argument order matters: tempArray is the main field buffer, textOptions the
                // extended buffer and shapeInfo the control buffer.
                this.writeProperties(task, tempArray, textOptions, shapeInfo, index);
            }
        }
        {
            this.getWriter().beginSection(57, new Object[0]);
            // Format and time flags are written only for non-null tasks; the control block in
            // section 51 is written for every task.
            if (!task.getAttributeValue(DateFieldId.IS_NULL.key()).getValue()) {
                this.writeFormatFlags(task, shapeInfo, textInfo, flags);
                this.writeTimeFlags(task, shapeInfo, tempArray, flags);
            }
        }
        {
            this.getWriter().beginSection(51, new Object[0]);
            this.writeControlBlock(task, shapeInfo, textInfo, tempArray, flags);
        }
        this.getWriter().endRecord();
        // Runs after all three sections, so every bit added to flags by the section writers is
        // included. Only the low byte of the flag value is kept.
        shapeInfo[2] = (byte) flags.getFlags();
        shapes.addItem(new Pair<byte[], byte[]>(shapeInfo, tempArray));
        blocks.addItem(new Pair<byte[], byte[]>(textInfo, textOptions));
        // Keyed by the task's UID attribute value, matching the key writeOptionIndex later
        // receives.
        options.set_Item(task.getAttributeValue(DateFieldId.UID.key()), flags);
    }

    @Override
    protected final void writeOptions(ProjectTask task, byte[] shapeInfo, final byte[] options, final RecordSink sink) {
        // The base options are written before any of the additions below.
        super.writeOptions(task, shapeInfo, options, sink);
        // With a saved schedule, a missing start or finish text is replaced by an empty string
        // when the matching saved date is the null date. This changes the task itself, and it
        // makes the text record below get written.
        if (task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key()).hasValue() && task.getAttributeValue(DateFieldId.HAS_SAVED_SCHEDULE.key()).getValue()) {
            if (DateHelper.areEqual(task.getRef(DateFieldId.SAVED_START), DateHelper.nullDate) && task.getAttributeValue(DateFieldId.SAVED_START_TEXT.key()) == null) {
                task.setAttributeValue(DateFieldId.SAVED_START_TEXT.key(), StringFormatter.EMPTY);
            }
            if (DateHelper.areEqual(task.getRef(DateFieldId.SAVED_FINISH), DateHelper.nullDate) && task.getAttributeValue(DateFieldId.SAVED_FINISH_TEXT.key()) == null) {
                task.setAttributeValue(DateFieldId.SAVED_FINISH_TEXT.key(), StringFormatter.EMPTY);
            }
        }
        // Each of the three saved texts follows one rule: a non-null string gets an encoded text
        // record, and its named bit in options is set or cleared to match. For example, a null
        // duration text writes no record and clears bit 188744967.
        String str = task.getAttributeValue(DateFieldId.SAVED_START_TEXT.key());
        if (str != null) {
            byte[] val = ValueConverter.encodeText(str);

            sink.writeTextRecord(188744965, val);
        }
        this.getContext().getOptions().getStyles().getNames().getName(188744965).setBit(options, str != null);
        str = task.getAttributeValue(DateFieldId.SAVED_FINISH_TEXT.key());
        if (str != null) {
            byte[] val = ValueConverter.encodeText(str);

            sink.writeTextRecord(188744966, val);
        }
        this.getContext().getOptions().getStyles().getNames().getName(188744966).setBit(options, str != null);
        str = task.getAttributeValue(DateFieldId.SAVED_DURATION_TEXT.key());
        if (str != null) {
            byte[] val = ValueConverter.encodeText(str);

            sink.writeTextRecord(188744967, val);
        }
        this.getContext().getOptions().getStyles().getNames().getName(188744967).setBit(options, str != null);
        // Extended flags come before the child shapes, and the text-flag record is always last.
        this.writeExtendedFlags(task, shapeInfo, options, sink);
        this.writeShapes(task, shapeInfo, options, sink);
        writeTextFlags(task, sink);
    }

}
