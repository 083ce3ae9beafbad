/*
 * Writes table entries from the project's table registry back into the child files of the root
 * entry. write walks the registry and, for each named entry of the matching kind, loads that
 * child's content node into the dataWriter field and gives it the entry's stored or freshly
 * serialized bytes. writeFileTables rereads the existing records and their properties, appends
 * newly built entries of the same kind and rewrites the list. removeExistingFiles drops the child
 * files named after registry entries and the task records carrying their ids.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.List;
import com.aspose.tasks.private_.collections.Pair;
import com.aspose.tasks.private_.operators.Operators;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.convert.StringFormatter;

import java.util.Iterator;

final class TableDataWriter extends RecordWriterCore {

    private TableWriter dataWriter;

    public TableDataWriter(AttributeWriter project, ProjectFile log) {
        super(project, log);
        setOffsetA(11);
        setOffsetB(0xA0);
    }

    private void removeEntriesWithId(int id) {
        Iterator iterator = getProject().getLayoutTree().iterator();
        try {
            while (iterator.hasNext()) {
                PageSetup2 group2 = (PageSetup2) iterator.next();
                // Loops over an array copy so removing a record from the live list does not
                // disturb the loop.
                for (TaskRecord record : (TaskRecord[]) group2.getRecords().toArray(new TaskRecord[0])) {
                    if (record.getId() == id) {
                        group2.getRecords().removeItem(record);
                    }
                }
            }
        } finally {
            // Disposes the iterator even when the loop throws; every iteration in this class uses
            // the same pattern.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private TableReader createFileReader(ProjectFile file) {
        return new FileReaderImpl(file.getStream(FileKeys.DATA_STREAM), file.getStream(FileKeys.PROPERTY_STREAM), false);
    }

    private byte[] getEntryContent(TableEntry entry) {
        ContentSerializer serializer = new ContentSerializer();

        // Stored content wins; ContentSerializer produces the bytes only when none is set.
        if (entry.getContent() == null) {
            return serializer.serialize(entry);
        }

        return entry.getContent();
    }

    public final void writeFileTables(TableData data) {
        TableReader d = createFileReader(getRootEntry());
        List items = new ItemList<>();
        Iterator records = d.getRecords().iterateItems();

        try {
            while (records.hasNext()) {
                Pair pair = (Pair) records.next();
                // Each existing record's data is paired with the property bytes found under that
                // record's key.
                items.addItem(new Pair<>(((ByteReader) pair.getValue()).getData(),
                        PropertyLookup.find(d.getProperties(), (Integer) pair.getKey(), ByteReader.DEFAULT.getBytes()).getData()));
            }
        } finally {
            if (Operators.is(records, Disposable.class)) {
                ((Disposable) records).dispose();
            }
        }

        boolean anyAdded = false;
        EntryBuilder builder = new EntryBuilder(getRootEntry());
        Iterator entries = data.getEntries().iterateItems();

        try {
            while (entries.hasNext()) {
                TableEntry entry = (TableEntry) entries.next();
                if (!ByteStringDecoder.decode(new byte[]{}).equals(entry.getKind()))
                    continue;

                anyAdded = true;
                byte[] a = new byte[getBufferSizeA()];
                byte[] b = new byte[getBufferSizeB()];
                builder.buildEntry(entry, a, b);
                items.addItem(new Pair<>(a, b));
            }
        } finally {
            if (Operators.is(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }

        // The list is rewritten only when at least one new entry was built, so existing records
        // alone cause no write.
        if (anyAdded) {
            writeList(items);
        }
    }

    public final void removeExistingFiles() {
        Iterator iterator = getProject().getTableRegistry().getEntryList().iterateItems();
        try {
            while (iterator.hasNext()) {
                TableEntry entry = (TableEntry) iterator.next();
                String key = entry.getName();
                ProjectFile file = Operators.as(getRootEntry().getChild(key), ProjectFile.class);

                if (file != null) {
                    getRootEntry().removeChild(file);
                }

                // Runs even when no child file was found, so matching task records are still
                // removed.
                removeEntriesWithId(entry.getId());
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void loadTableWriter(String key) {
        ProjectFile item = (ProjectFile) getRootEntry().getChild(key);

        // dataWriter is assigned only when the child exists and has a content child; otherwise it
        // keeps whatever an earlier call left in it.
        if (item != null && item.hasChild(EntryKeys.CONTENT)) {
            dataWriter = Operators.as(item.getChild(EntryKeys.CONTENT), TableWriter.class);
        }
    }

    @Override
    void write() {
        Iterator iterator = getProject().getTableRegistry().iterator();
        try {
            while (iterator.hasNext()) {
                TableEntry entry = (TableEntry) iterator.next();
                final String key = entry.getName();

                // An entry without a name cannot be matched to a child file, so it is skipped.
                if (StringFormatter.isNullOrEmpty(key))
                    continue;

                if (ByteStringDecoder.decode(new byte[]{}).equals(entry.getKind())) {
                    writeEntry(key, entry);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeEntry(String key, TableEntry entry) {
        loadTableWriter(key);

        if (dataWriter == null)
            return;

        dataWriter.setContentBytes(getEntryContent(entry));
    }
}
