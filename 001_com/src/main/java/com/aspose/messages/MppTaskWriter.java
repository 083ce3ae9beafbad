/*
 * Serializes each task of a writer context into MPP-style task records and index tables.
 * writeAllTasks walks the owner's tasks and passes each one to processTask. For each task,
 * processTask builds a key buffer, a value buffer and a GUID/timestamp pair, registers the key in
 * the secondary index or root block, and stores the bytes from serializeTask. serializeTask emits
 * weekday data, then relations, then work weeks. The shared BlockLayout root block supplies every
 * named offset and the root marker, so it must exist before any serialization; writeAllTasks
 * resets it at the start of each run.
 */
package com.aspose.messages;

import com.aspose.tasks.exceptions.WrappedException;
import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.collections.GenericList;
import com.aspose.tasks.private_.collections.IList;
import com.aspose.tasks.private_.collections.Pair;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.system.ArrayHelper;
import com.aspose.tasks.private_.system.DateTimeMath;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.system.Guid;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.system.TimeSpan;

import java.util.Iterator;

/**
 Represents MPP task writer
*/
    class MppTaskWriter extends TableWriter {
    /**
     * Index used by writeGuids to register GUID keys; null when the owner has no index info.
     */
    private FieldIndex primaryIndex;
    /**
     * When non-null, table registrations go here instead of into the root block.
     */
    private FieldIndex secondaryIndex;

    /**
     Initializes a new instance of the <see cref="MppTaskWriter"/> class.

     @param dataWriter The data writer.
     @param taskWriter The task writer.
    */
    MppTaskWriter(AttributeWriter dataWriter, WriterContext taskWriter) {
        // Sizes match the buffers processTask allocates: 10-byte keys and 12-byte values for the
        // variable table, 9-byte keys and 48-byte values for the fixed table.
        super(dataWriter, taskWriter);
        setVarKeySize(10);
        setVarValueSize(12);
        setFixedKeySize(9);
        setFixedValueSize(48);
        setFieldLayout(TaskFieldLayout.create());
        // Both indexes come from the owner's index info, or stay null when there is none.
        setSecondaryIndex(this.getOwner().getIndexInfo() != null ? this.getOwner().getIndexInfo().getIndexes().getSecondaryIndex() : null);
        setPrimaryIndex(this.getOwner().getIndexInfo() != null ? this.getOwner().getIndexInfo().getIndexes().getPrimaryIndex() : null);
    }

    /**
     Serializes the task based on specified calendar.

     @param calendar Information about the calendar.
     @param hasBaseline if set to {@code true} [has baseline].
     @return the serialized task data
    */
    final byte[] serializeTask(Calendar2 calendar, final boolean[] hasBaseline) {
        // The root block is created lazily because the offset lookups below depend on it.
        if (this.getRootBlock() == null) {
            initRootBlock();
        }
        // The output order is fixed: 420 bytes of weekday data, then the relation count and
        // records, then the work-week count and records.
        ByteStream stream = new ByteStream();
        writeTaskHeader(stream, calendar, hasBaseline);
        writeRelations(stream, calendar);
        writeResources(stream, calendar);
        return stream.toArray();
    }

    private FieldIndex getPrimaryIndex() {
        return primaryIndex;
    }

    private void setPrimaryIndex(FieldIndex value) {
        primaryIndex = value;
    }

    private FieldIndex getSecondaryIndex() {
        return secondaryIndex;
    }

    private void setSecondaryIndex(FieldIndex value) {
        secondaryIndex = value;
    }

    /**
     * Supplies the field offsets and root marker used throughout; writeAllTasks replaces it at the
     * start of each run.
     */
    private BlockLayout rootBlock;

    protected final BlockLayout getRootBlock() {
        return rootBlock;
    }

    protected final void setRootBlock(BlockLayout value) {
        rootBlock = value;
    }

    /**
     Initializes the root block.
    */
    protected void initRootBlock() {
        setRootBlock(new BlockLayout());
    }

    private void writeFieldValue(Angle360Function relation, byte[] fieldValue, int offset) {
        // A value of -1 marks an unset field, so the lag falls back to 4 and the lag unit and link
        // kind fall back to 0.
        int lag = relation.getLag() == -1 ? 4 : relation.getLag();
        int lagUnit = relation.getLagUnit() == -1 ? 0 : relation.getLagUnit();
        int type = relation.getLinkKind() == -1 ? 0 : relation.getLinkKind();

        // Each relation type lays out its bytes differently starting at offset + 4; a type outside
        // 1 to 6 writes nothing here. For example, type 2 writes the link kind, lag unit and lag
        // as single bytes at +4, +5 and +6.
        switch (relation.getType()) {
            case 1:
                ValueConverter.writeShort(relation.getUid(), fieldValue, offset + 6);
                ValueConverter.copyBytes(new byte[]{(byte) type}, fieldValue, offset + 4);
                ValueConverter.copyBytes(new byte[]{(byte) relation.getOrder()}, fieldValue,
                        offset + 5);
                break;
            case 2:
                ValueConverter.copyBytes(new byte[]{(byte) type}, fieldValue, offset + 4);
                ValueConverter.copyBytes(new byte[]{(byte) lagUnit}, fieldValue, offset + 5);
                ValueConverter.copyBytes(new byte[]{(byte) lag}, fieldValue, offset + 6);
                break;
            case 3:
                ValueConverter.writeShort(relation.getUid(), fieldValue, offset + 6);
                ValueConverter.writeShort(relation.getOrder(), fieldValue, offset + 4);
                break;
            case 4:
                ValueConverter.writeShort(relation.getUid(), fieldValue, offset + 6);
                ValueConverter.copyBytes(new byte[]{(byte) lagUnit}, fieldValue, offset + 4);
                ValueConverter.copyBytes(new byte[]{(byte) lag}, fieldValue, offset + 5);
                break;
            case 5:
                ValueConverter.writeShort(relation.getUid(), fieldValue, offset + 6);
                ValueConverter.writeShort(relation.getLinkedItem().getId(), fieldValue, offset + 4);
                break;
            case 6:
                ValueConverter.writeShort(relation.getUid(), fieldValue, offset + 4);
                ValueConverter.writeShort(8, fieldValue, offset + 8);
                break;
        }
    }

    /**
     Writes the fixed entries with specified values.

     @param values The values.
    */
    @Override
    protected void writeFixedEntries(IList<Pair<byte[], byte[]>> values) {

        // The array holds four extra slots so the four blank pairs come first and the caller's
        // values follow.
        Pair<byte[], byte[]>[] defaultValues = (Pair<byte[], byte[]>[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(Pair.class), values.size() + 4));

        for (int ind = 0; ind < 4; ind++) {
            // Each leading pair is all zeros, sized to the fixed key (9) and value (48) lengths.
            new Pair<>(new byte[getFixedKeySize()], new byte[getFixedValueSize()]).cloneTo(defaultValues[ind]);
        }
        for (int ind = 4; ind < defaultValues.length; ind++) {
            // Shifts the caller's entries by four, so input index 0 lands in slot 4.
            values.get(ind - 4).cloneTo(defaultValues[ind]);
        }
        super.writeFixedEntries(ArrayHelper.asList(defaultValues));
    }

    /**
     * Writes the value to table into secondary and primary indexes if needed.
     *
     * @param value    The value.
     * @param fieldId The field id.
     */
    private void writeToTable( byte[] value, int fieldId) {
        // Registers the value in the secondary index under the field id when one exists, otherwise
        // stores it in the root block under the same id.
        if (getSecondaryIndex() != null) {
            getSecondaryIndex().getOrCreateEntry(fieldId).add(value);
        } else {
            getRootBlock().put(fieldId, value);
        }
    }

    /**
     * Writes the default entries.
     *
     * @param defaultValues The default values.
     */
    @Override
    protected void writeDefaultEntries(IList<Pair<byte[], byte[]>> defaultValues) {

        Pair<byte[], byte[]>[] mppDefaultEntries = (Pair<byte[], byte[]>[]) ArrayHelper.unbox(ArrayHelper.createInstance(Operators.typeOf(Pair.class), defaultValues.size() + 4));

        // The first four entries are built here, the passed values follow them
        for (int ind = 0; ind < 4; ind++) {
            // Each synthetic key holds the int 4 at byte 0 and 0x20 at byte 8.
            byte[] defaultType = new byte[10];
            ValueConverter.writeInt(4, defaultType, 0);
            ValueConverter.writeShort(0x20, defaultType, 8);

            byte[] defaultHeader = new byte[16];
            // The header carries its own position (0 to 3) at byte 0, with -1 markers at bytes 2
            // and 12.
            ValueConverter.writeShort(ind, defaultHeader, 0);
            ValueConverter.writeShort(-1, defaultHeader, 2);
            ValueConverter.writeInt(-1, defaultHeader, 12);

            new Pair<byte[], byte[]>(
                    defaultType, defaultHeader).cloneTo(mppDefaultEntries[ind]);
        }
        for (int ind = 4; ind < mppDefaultEntries.length; ind++) {
            defaultValues.get(ind - 4).cloneTo(mppDefaultEntries[ind]);
        }

        super.writeDefaultEntries(ArrayHelper.asList(mppDefaultEntries));
    }

    /**
     Writes all tasks from specified parent {@link WriterContext}.
    */
    @Override
    void writeAllTasks() {
        // Replaces the root block so that state from an earlier run is not reused.
        initRootBlock();
        Dictionary<Integer, ByteArrayOption> tasks = new Dictionary<Integer, ByteArrayOption>();
        // Both lists are presized to the task count; indexes collects the key/value pairs and ids
        // collects the GUID/timestamp pairs, in task order.
        GenericList<Pair<byte[], byte[]>> indexes = new GenericList<Pair<byte[], byte[]>>(getOwner().getTasks().getList().size());
        GenericList<Pair<byte[], byte[]>> ids = new GenericList<Pair<byte[], byte[]>>(getOwner().getTasks().getList().size());
        try {
            Iterator iterator = getOwner().getTasks().iterator();
            try {
                while (iterator.hasNext()) {
                    processTask((Calendar2) iterator.next(), tasks, indexes, ids);
                }
            } finally {
                // The iterator is disposed even if processing a task throws.
                if (Operators.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Task data is written first, then the variable (default) entries, then the fixed
            // entries; each entry step prepends its own four synthetic entries.
            writeTaskData(tasks);
            writeDefaultEntries(indexes);

            writeFixedEntries(ArrayHelper.asList(ids.toArray(new Pair[0])));
        } catch (RuntimeException ex) {
            // Any runtime failure is wrapped in a WriterException tagged with the task-write log
            // message.
            throw new WriterException(LogMessages.TASK_WRITE_ERROR, new WrappedException(ex), getLogger());
        }
    }

    /**
     Processes the task based on specified calendar.

     @param calendar Information about the calendar.
     @param tasks The tasks.
     @param indexes The indexes.
     @param ids The ids.
    */
    final void processTask(Calendar2 calendar, Dictionary<Integer, ByteArrayOption> tasks, GenericList<Pair<byte[], byte[]>> indexes, GenericList<Pair<byte[], byte[]>> ids) {
        if (getRootBlock() == null) {
            initRootBlock();
        }
        // Tasks flagged as excluded in their attributes produce no record, key or log entry.
        if (calendar.getAttributes() != null && calendar.getAttributes().get(SummaryField.EXCLUDED.getKey()).getValue()) {
            return;
        }

        int fieldCount = 0;
        // Buffer sizes come from the sizes set in the constructor: id2 is 12 bytes, uniqueId 10,
        // newGuid 9 and creationTimestamp 48.
        byte[] id2 = new byte[getVarValueSize()];
        byte[] uniqueId = new byte[getVarKeySize()];
        byte[] newGuid = new byte[getFixedKeySize()];
        byte[] creationTimestamp = new byte[getFixedValueSize()];
        writeUniqueId(calendar, uniqueId);
        if (getSecondaryIndex() != null) {
            // The same key buffer is added to three secondary-index entries before its count field
            // at byte 2 is filled in below.
            getSecondaryIndex().getEntry(222298119).add(uniqueId);
            getSecondaryIndex().getEntry(222298118).add(uniqueId);
            getSecondaryIndex().getEntry(222298121).add(uniqueId);
        }
        writeGuids(calendar, newGuid, creationTimestamp);
        ByteArrayOption task = ByteArrayOption.ofLength(222298112);
        // A one-element array lets writeTaskName increment the field count for the caller.
        int[] fieldCount_ref = new int[]{fieldCount};
        writeTaskName(calendar, task, uniqueId, fieldCount_ref);
        fieldCount = fieldCount_ref[0];
        int subProjectTasksCount = 0;
        boolean[] hasBaseline = new boolean[]{false};
        // hasBaseline is set to true when serialization finds at least one working weekday.
        byte[] data = serializeTask(calendar, hasBaseline);
        boolean hasBaseline2 = hasBaseline[0];

        // The serialized bytes go into the task option at the offset the root block maps for field
        // 130.
        task.put(getRootBlock().getOffset(130), data);
        if (calendar.isRoot()) {
            writeToTable(uniqueId, 222298112);
        }

        tasks.addItem(calendar.getId(), task);
        // Counted when the task has baseline days or relations
        if (calendar.getAttributes() == null || calendar.getAttributes().get(SummaryField.MODE.getKey()).intValue() != 0) {
            // At most one is added to the count, and only when the task's attributes are absent or
            // its mode is non-zero.
            if (hasBaseline2 || calendar.getRelations().size() > 0) {
                if (getSecondaryIndex() != null) {
                    getSecondaryIndex().getEntry(222298120).add(uniqueId);
                } else {
                    getRootBlock().put(0x95, uniqueId);
                }
                subProjectTasksCount++;
            }
        }
        if (calendar.isFlagged()) {
            writeToTable(uniqueId, 222298135);
        }
        // Byte 2 of the key holds the sum of the counted fields; a name registered without
        // attributes plus a task that has relations gives 1 + 1 = 2.
        ValueConverter.writeShort(
            fieldCount + subProjectTasksCount, uniqueId, 2);
        ValueConverter.writeInt(calendar.getId(), id2, getRootBlock().getOffset(126));
        // Root tasks store -1 in place of a parent id.
        ValueConverter.write(calendar.isRoot()
            ? -1L
            : calendar.getParent().getId(), id2, getRootBlock().getOffset(127));
        if (calendar.getAttributes() != null) {
            ValueConverter.writeInt(calendar.getAttributes().get(SummaryField.MODE.getKey()).intValue(), id2, getRootBlock().getOffset(128));
        }

        // Key/value and GUID/timestamp pairs are appended in the same order, so position i in both
        // lists refers to the same task.
        indexes.addItem(new Pair<byte[], byte[]>(uniqueId, id2));
        ids.addItem(new Pair<byte[], byte[]>(newGuid, creationTimestamp));
        getLogger().log(LogMessages.TASK_WRITTEN, new Object[]{calendar.getId()});
    }

    private void writeTaskName(Calendar2 calendar, ByteArrayOption task, byte[] uniqueId, int[] fieldCount) {
        // A name is written only when it exists and the task's attributes are absent or its mode
        // is non-zero.
        if (calendar.getName() != null && (calendar.getAttributes() == null || calendar.getAttributes().get(SummaryField.MODE.getKey()).intValue() != 0)) {
            byte[] taskName = encodeString(calendar.getName());
            byte[][] taskName_ref = {taskName};
            // The encoded name is resized to align(length + 2), which adds room and padding after
            // the text.
            ArrayResizer.resize(taskName_ref, ValueConverter.align(taskName_ref[0].length + 2));
            byte[] fieldHeader = taskName_ref[0];
            task.put(getRootBlock().getOffset(129),
                fieldHeader);
            // The name is registered in the table, and the field count incremented, only when the
            // task has no attributes.
            if (calendar.getAttributes() == null) {
                writeToTable(uniqueId, 222298113);
                fieldCount[0]++;
            }
        }
    }

    private void writeRelations(ByteStream stream, Calendar2 calendar) {
        byte[] relationsCount = new byte[4];
        // Sequence numbers start at 6 and advance only for relations whose type matches an entry
        // in RelationTypes.
        int uniqueId = 6;
        ValueConverter.writeInt(calendar.getRelations().size(), relationsCount,
            0);
        stream.write(relationsCount);

        Iterator iterator = calendar.getRelations().iterator();
        try {
            while (iterator.hasNext()) {
                Angle360Function relation = (Angle360Function) iterator.next();

                byte[] data_Renamed;
                if (relation.getName() != null) {
                    data_Renamed = encodeString(relation.getName());
                } else {
                    data_Renamed = LayoutBase.getEmptyBytes();
                }
                // The stored length is the unpadded encoded length plus 2, while the buffer itself
                // is padded to align(dataLen).
                int dataLen = data_Renamed.length + 2;
                byte[][] data_ref = {data_Renamed};
                ArrayResizer.resize(data_ref, ValueConverter.align(dataLen));
                byte[] paddedData = data_ref[0];
                // Each record is a 92-byte fixed part followed by the padded name.
                byte[] relationBytes = new byte[92 + paddedData.length];

                ValueConverter.write(relation.getSource().getStart().toDateNumber(), relationBytes,
                    getRootBlock().getOffset(136));
                ValueConverter.write(relation.getDestination().getStart().toDateNumber(), relationBytes,
                    getRootBlock().getOffset(137));
                ValueConverter.writeShort(relation.getLevel(), relationBytes,
                    getRootBlock().getOffset(138));

                // The flag at field 139 is set to 1 when the relation is active or has a level
                // above 0; otherwise it stays 0.
                if (relation.isActive() || relation.getLevel() > 0) {
                    ValueConverter.writeShort(1, relationBytes, getRootBlock().getOffset(139));
                }
                // Writes the name of relation
                ValueConverter.copyBytes(paddedData, relationBytes, getRootBlock().getOffset(143));
                ValueConverter.writeInt(dataLen, relationBytes, getRootBlock().getOffset(142));
                // Writes the entry of the first matching relation type
                Iterator typeIterator = RelationTypes.getInstance().entryIterator();
                try {
                    while (typeIterator.hasNext()) {
                        Pair type = (Pair) typeIterator.next();
                        // Matches on the entry's value and writes the entry's key as the type
                        // code; the relation-specific bytes and the sequence number follow at +4
                        // and +8 from the same base.
                        if (relation.getType() == ((Integer) type.getValue()).intValue()) {
                            ValueConverter.writeShort(((Integer) type.getKey()).intValue(), relationBytes,
                                getRootBlock().getOffset(144));
                            writeFieldValue(relation, relationBytes, getRootBlock().getOffset(144));
                            ValueConverter.writeShort(uniqueId++, relationBytes,
                                getRootBlock().getOffset(144) + 8);
                            break;
                        }
                    }
                } finally {
                    if (Operators.isInstance(typeIterator, Disposable.class)) {
                        ((Disposable) typeIterator).dispose();
                    }
                }

                int intervalsCount = relation.getIntervals().size();
                ValueConverter.writeShort(
                    intervalsCount, relationBytes, getRootBlock().getOffset(140));
                // Keeps a running total of interval durations across this relation.
                TimeSpan time = TimeSpan.ZERO.copy();

                // For each interval i, the start time goes at base + 2i, the duration at base + 12
                // + 4i and the running total at base + 32 + 4i. For 08:00–12:00 and 13:00–17:00,
                // the durations are 4h and 4h and the totals are 4h and 8h.
                for (int i = 0; i < intervalsCount; i++) {
                    Interval interval = relation.getIntervals().get(i);
                    ValueConverter.writeTime(interval.getStart().getTimeOfDay().copy(), relationBytes, getRootBlock().getOffset(145) + i * 2);

                    TimeSpan workTicks = TimeSpan.add(time,
                        DateTimeMath.subtract(interval.getFinish(), interval.getStart()));
                    workTicks.cloneTo(time);
                    ValueConverter.write(DateTimeMath
                        .subtract(interval.getFinish(), interval.getStart()).copy(), relationBytes, getRootBlock().getOffset(145) + i * 4 + 12);
                    ValueConverter.write(time.copy(), relationBytes, getRootBlock().getOffset(145) + i * 4 + 32);
                }
                // The overall total (8h in the example above) is also written at byte 16 of the
                // record.
                ValueConverter.write(time.copy(), relationBytes, 16);
                stream.write(relationBytes);
            }
        } finally {
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeGuids(Calendar2 calendar, byte[] newGuid, byte[] creationTimestamp) {
        // Nothing is written, and no index entry is added, when the task has no GUID.
        if (!StringFormatter.isNullOrEmpty(calendar.getGuid())) {
            ValueConverter.copyBytes(new Guid(calendar.getGuid()).toByteArray(), creationTimestamp, 0);

            String mppGuid = null;
            // The second GUID at bytes 16 to 31 is the task's own GUID, or else the GUID summary
            // attribute; if neither applies, those bytes stay zero.
            if (calendar.usesOwnGuid()) {
                mppGuid = calendar.getGuid();
                ValueConverter.copyBytes(new Guid(mppGuid).toByteArray(), creationTimestamp, 16);
            } else {
                if (calendar.getAttributes() != null) {
                    mppGuid = calendar.getAttributes().get(SummaryField.GUID.getKey());
                }
                if (mppGuid != null) {
                    ValueConverter.copyBytes(new Guid(mppGuid).toByteArray(), creationTimestamp, 16);
                }
            }

            // The creation time fills the bytes from 32 onward of the 48-byte value.
            ValueConverter.copyBytes(calendar.getCreated().toBytes(), creationTimestamp, 32);
            // The fixed key is added to the primary index, marked when the task is the root.
            getPrimaryIndex().getEntry(222298146)
                .addMarked(newGuid, calendar.isRoot());
        }
    }

    protected void writeUniqueId(Calendar2 calendar, byte[] uniqueId) {
        // Only root tasks whose mode is non-zero, or that have no attributes, get the root marker
        // copied into their key.
        if (calendar.getAttributes() == null || calendar.getAttributes().get(SummaryField.MODE.getKey()).intValue() != 0) {
            if (calendar.isRoot()) {
                ValueConverter.copyBytes(getRootBlock().getRootMarker(), uniqueId, getRootBlock().getRootMarkerOffset());
            }
        }
    }

    private void writeTaskHeader(ByteStream stream, Calendar2 calendar, boolean[] hasBaseline) {
        // Seven weekdays of 60 bytes each fill the 420-byte header.
        byte[] res = new byte[420];
        hasBaseline[0] = writeCalendarDays(calendar.getDays(), res);
        stream.write(res);
    }

    private boolean writeCalendarDays(DayCollection manager, byte[] result) {
        boolean hasBaseline = false;
        // Non-working days are skipped and their 60 bytes stay zero; a missing day gets only a
        // true flag at the start of its slot.
        for (int index = 0; index < 7; index++) {
            WorkDay base = manager.getDay(WeekDays.values()[index]);
            if (base != null && !base.isWorking()) {
                continue;
            }
            final int offset = 60 * index;
            if (base == null) {
                ValueConverter.copyBytes(ValueConverter.boolToBytes(true), result, offset);
            }
            if (base != null && base.isWorking()) {
                ValueConverter.copyBytes(ValueConverter.boolToBytes(false), result, offset);
                // Working days get a false flag, their interval count, and the duration in hours
                // converted and multiplied by 10 at byte 4.
                ValueConverter.writeShort(base.getIntervals().size(), result, offset+getRootBlock().getOffset(132));
                ValueConverter.writeShort(Operators.convert(Double.valueOf(base.getDuration().toHours()), 14) * 10, result, offset+4);
                TimeSpan total = TimeSpan.ZERO.copy();
                int timeOffset = offset+getRootBlock().getOffset(134);
                int timeTypeOffset = offset+40;

                for (int i = 0; i < base.getIntervals().size(); i++) {
                    Interval value = base.getIntervals().get(i);
                    // For interval i, the start time goes at field 133 + 2i, the duration at field
                    // 134 + 4i and the running total at byte 40 + 4i within the day's slot.
                    ValueConverter.writeTime(value.getStart().getTimeOfDay().copy(), result, offset+2 * i + getRootBlock().getOffset(133));

                    TimeSpan realTime = DateTimeMath
                        .subtract(value.getFinish(), value.getStart()).copy();

                    TimeSpan.add(total, realTime).cloneTo(total);
                    ValueConverter.write(realTime.copy(), result, timeOffset + 4 * i);
                    ValueConverter.write(total.copy(), result, timeTypeOffset + 4 * i);
                }

                // The result is true as soon as any weekday is defined and working.
                hasBaseline = true;
            }
        }
        return hasBaseline;
    }

    private void writeResources(ByteStream stream, Calendar2 calendar) {
        // Writes a 4-byte count, then for each work week its 424-byte block, a 1-based sequence
        // number, four zero bytes, the name length and the padded name.
        int itemsCount = calendar.getWorkWeeks().size();

        stream.write(ValueConverter.intToBytes(itemsCount));
        for (int i = 0; i < itemsCount; i++) {
            WorkWeek tuple = calendar.getWorkWeeks().get(i);
            byte[] data = new byte[424];
            // The first 420 bytes reuse the weekday layout, and the return value is not used here;
            // the start and finish dates follow at bytes 420 and 422.
            writeCalendarDays(tuple.getDays(), data);

            ValueConverter.write(tuple.getStart().toDateNumber(), data, 420);
            ValueConverter.write(tuple.getFinish().toDateNumber(), data, 422);

            stream.write(data);
            stream.write(ValueConverter.intToBytes(i + 1));

            stream.write(new byte[4]);
            byte[] str = encodeString(tuple.getName());
            // The length written is the encoded length plus 2, not the padded size.
            stream.write(ValueConverter.intToBytes(str.length + 2));
            stream.write(str);
            // The padding is align(len + 2) - len bytes, so the name and its padding together
            // reach the aligned size.
            byte[] b = new byte[ValueConverter.align(str.length + 2)
                - str.length];
            stream.write(b);
        }
    }
}
