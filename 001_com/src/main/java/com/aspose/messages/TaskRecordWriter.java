/*
 * Serializes every task in the project's sections that is not excluded into header, flag and
 * extra-value buffers. It then writes the collected extras keyed by task ID, the header pairs, the
 * flag pairs and an empty flags dictionary. write calls configure first so the offsets and the
 * TaskFieldSet are in place. A one-byte array passes through writeTaskLinks, writeTaskRecord and
 * writeConstraintFields so each can adjust a shared attribute byte, and its final value goes into
 * the header.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.HashDictionary;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.Pair;
import com.aspose.tasks.private_.operators.Operators;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.system.Disposable;

import java.util.Iterator;

class TaskRecordWriter extends TaskWriterBase {

    TaskRecordWriter(AttributeWriter project, ProjectFile log) {
        super(project, log);
    }

    /**
     * Stores an annotation's two blobs under base keys shifted by index, skipping any blob that is
     * null or empty.
     */
    private void writeAuxBlocks(TaskData task, Annotation2 link, RecordSink stream, int index) {
        byte[] data = BlobHelper.getBlob(link, task.getContext());
        byte[] dataAlt = BlobHelper.getBlobAlt(link, task.getContext());

        if (data != null && data.length > 0) {
            stream.put(getNames().lookup(255852835) + index, data);
        }

        if (dataAlt != null && dataAlt.length > 0) {
            stream.put(getNames().lookup(255852836) + index, dataAlt);
        }
    }

    @Override
    protected ByteArrayOption createStreamHeader() {
        return ByteArrayOption.withFlags(255852544, true, true);
    }

    @Override
    protected Serializer createSerializer() {
        return new TaskSerializer(getProject());
    }

    protected void configure() {
        setOffsetA(34);
        setOffsetB(142);
        setOffsetC(53);
        setOffsetD(48);
        register(new TaskFieldSet());
    }

    @Override
    void write() {
        configure();

        try {
            int size = getProject().getSections().size();
            ItemList headers = new ItemList<>(size);
            ItemList flags = new ItemList<>(size);
            Dictionary extras = new HashDictionary<>(size);
            Iterator iterator = getProject().getSections().iterator();

            try {
                while (iterator.hasNext()) {
                    TaskData task = (TaskData) iterator.next();
                    // Excluded tasks produce no output and no buffer entries.
                    if (task.getFlagValues().get(DateFieldId.EXCLUDED.getId()).getValue())
                        continue;

                    getOutput().write(32, task.get(TaskField.ID.getId()));
                    writeHeader(getCurrentItem());
                    writeTaskId(task);

                    // single-element array lets the writers below update the attribute byte
                    byte[] header = {2};
                    writeTaskLinks(task, header);
                    byte links = header[0];
                    writeTaskFlags(task);
                    writeDataFlags(task);
                    // Restores the value writeTaskLinks left before writeTaskRecord and
                    // writeConstraintFields adjust it.
                    header[0] = links;
                    writeTaskRecord(task, header);
                    writeConstraintFields(task, header);
                    // Example: starting from 2, if the link and record writers leave it unchanged,
                    // a non-empty constraint blob leaves 4 here.
                    byte constraint = header[0];
                    writeTaskFields(task);
                    writeTaskMask(task);
                    // Stores the final attribute byte in the header slot that getNames maps from
                    // 113, after all field writers have run.
                    getRecordBuffers().getHeaderBytes()[getNames().lookup(113)] = constraint;
                    headers.addItem(new Pair<>(getRecordBuffers().getHeaderBytes(), getRecordBuffers().getHeaderKeys()));
                    flags.addItem(new Pair<>(getRecordBuffers().getFlagBytes(), getRecordBuffers().getFlagKeys()));
                    extras.set_Item((Integer) task.get(TaskField.ID.getId()), getRecordBuffers().getExtraValues());
                    getOutput().flush();
                }
            } finally {
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            writeDictionary(extras);
            writeList(headers);
            writeFlagList(flags);
            writeFlagsOnly(new Dictionary2());
        } catch (RuntimeException ex) {
            throw new ProcessingException(getOutput().toString());
        }
    }

    private void writeTaskFields(TaskData task) {
        ByteArrayOption buf = getRecordBuffers().getExtraValues();

        // Annotations 1 to 10 get key blocks nine apart: annotation 3 has field0 2 and adds 18 to
        // every base key.
        for (int field0 = 0; field0 < 10; ++field0) {
            int idx = field0 * 9;
            Annotation2 link = task.getAnnotations().getAnnotation(field0 + 1);

            if (link != null) {
                buf.put(getNames().lookup(255852833) + idx, ValueConverter.encodeString(link.getLabel().asString()));
                // Amount and ratio are stored multiplied by 100; start and finish are stored only
                // when set.
                buf.put(getNames().lookup(255852834) + idx, ValueConverter.encodeDouble(Operators.round(link.getAmount(), 15) * 100.0));

                if (link.getStart().isSet()) {
                    buf.put(getNames().lookup(255852839) + idx, ValueConverter.encodeDate(((DateTicks) link.getStart().getObject()).getTicks()));
                }

                if (link.getFinish().isSet()) {
                    buf.put(getNames().lookup(255852840) + idx, ValueConverter.encodeDate(((DateTicks) link.getFinish().getObject()).getTicks()));
                }

                buf.put(getNames().lookup(95) + idx, ValueConverter.encodeDouble(link.getRatio() * 100.0));
                writeAuxBlocks(task, link, buf, idx);
            }
        }
    }

    private void writeTaskFlags(TaskData task) {
        byte[] flags = getRecordBuffers().getFlagBytes();
        // Fixed flag bytes: 'c' (0x63) at 8, 0x80 at 34 and 1 at 41; writeTaskExtras may later OR
        // 8 into byte 8 of the flag bytes, giving 0x6B.
        flags[8] = 'c';
        writeDataFlagsFor(task);
        flags[34] = -128;
        flags[41] = 1;
    }

    private void writeConstraintFields(TaskData task, byte[] attributes) {
        byte[] header = getRecordBuffers().getHeaderBytes();
        byte[] flags = getRecordBuffers().getHeaderKeys();
        ByteArrayOption buf = getRecordBuffers().getExtraValues();
        Annotation2 link = task.getAnnotations().getAnnotation(0);

        // Without annotation 0, both dates are written empty and the attribute byte is left
        // unchanged.
        if (link == null) {
            writeDate(DateTicks.EMPTY.getTicks(), flags, getNames().lookup(64));
            writeDate(DateTicks.EMPTY.getTicks(), flags, getNames().lookup(65));
            return;
        }

        if (link.getStart().isSet()) {
            writeDate(((DateTicks) link.getStart().getObject()).getTicks(), flags, getNames().lookup(64));
        }

        if (link.getFinish().isSet()) {
            writeDate(((DateTicks) link.getFinish().getObject()).getTicks(), flags, getNames().lookup(65));
        }

        writeString(link.getLabel().asString(), flags, getNames().lookup(72));
        ValueConverter.write(link.getRatio() * 100.0, flags, getNames().lookup(77));
        writeInt(link.getAmount().toInt(), flags, getNames().lookup(76), 100);
        byte[] cfBlob = BlobHelper.getBlob(link, task.getContext());
        byte[] cfAlt = BlobHelper.getBlobAlt(link, task.getContext());

        if (cfBlob != null && cfBlob.length > 0) {
            buf.put(getNames().lookup(255852596), cfBlob);
            getNames().applyMask(255852596, header);
            // Sets bits 2 and 4 of header byte 15, so 0x01 becomes 0x07, and raises the attribute
            // byte by 2.
            header[15] = (byte) (header[15] & 0xff | 6);
            attributes[0] = (byte) ((attributes[0] & 0xff) + 2);
        }

        if (cfAlt != null && cfAlt.length > 0) {
            buf.put(getNames().lookup(255852597), cfAlt);
        }
    }

    private void writeTaskExtras(TaskData task) {
        // Returns with nothing written only when the task has neither an extension nor extension
        // items.
        if (task.getExtension() == null && task.getExtensionItems().size() <= 0) return;

        byte[] header = getRecordBuffers().getHeaderBytes();
        byte[] flags = getRecordBuffers().getFlagBytes();
        ByteArrayOption buf = getRecordBuffers().getExtraValues();
        byte[] constraintBytes = task.getConstraintData();
        // The constraint, calendar and extra blocks each use the task's stored bytes, or a
        // computed value when those are null, and are stored only when non-empty.
        if (constraintBytes == null) {
            constraintBytes = computeHashB(task);
        }

        if (constraintBytes.length > 0) {
            buf.put(getSettings().getKeys().constraintKey(), constraintBytes);
            // Constraint data sets bits 2 and 4 of header byte 2; extra data below sets bit 8 and
            // applies bitmask A.
            header[2] = (byte) (header[2] & 0xff | 6);
        }

        byte[] calendarBytes = task.getCalendarData();
        if (calendarBytes == null) {
            calendarBytes = computeHashA(task);
        }

        if (calendarBytes.length > 0) {
            buf.put(getSettings().getKeys().calendarKey(), calendarBytes);
        }

        byte[] extraBytes = task.getExtraData();
        if (extraBytes == null) {
            extraBytes = computeHashC(task);
        }

        if (extraBytes.length > 0) {
            buf.put(getSettings().getKeys().extraKey(), extraBytes);
            getSettings().getFlags().getBitmaskA().applyTo(header);
            header[2] = (byte) (header[2] & 0xff | 8);
        }

        // When the task has notes, its notes data is used; otherwise getDefaultNotes supplies the
        // bytes, and null or empty bytes store nothing.
        byte[] notesBytes = task.getNotes() != null
                ? task.getNotesData()
                : getDefaultNotes();

        if (notesBytes != null && notesBytes.length > 0) {
            buf.put(getSettings().getKeys().notesKey(), notesBytes);
            getSettings().getFlags().getBitmaskB().applyTo(header);
        }

        // Set whenever this point is reached, whichever blocks were non-empty.
        flags[8] = (byte) (flags[8] & 0xff | 8);
        writeAuxFlags(task, buf, header);
    }

    @Override
    protected void writeTaskRecord(TaskData task, byte[] attributes) {
        // The base record is written first; details and then extras follow it.
        super.writeTaskRecord(task, attributes);
        writeTaskDetails(task);
        writeTaskExtras(task);
    }
}
