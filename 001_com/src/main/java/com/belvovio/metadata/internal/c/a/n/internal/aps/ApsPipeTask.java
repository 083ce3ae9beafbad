/*
 * Loads APS scene documents, either from a single file or from the entries of a zip archive, and
 * turns each top-level SizedNode into a page. As a PipeTask it pulls page keys from the pipe,
 * reads the matching file or zip entry through ApsReader, puts each page into the pipe and
 * completes it, handing failures to fail. The static load methods read the same way but
 * synchronously, and return the pages as a list. Both paths can narrow a zip to one entry, chosen
 * by 1-based index or by entry name.
 */
package com.belvovio.metadata.internal.c.a.n.internal.aps;

import com.belvovio.metadata.internal.bitmap3.EntryIterator;
import com.belvovio.metadata.internal.drawing2.Group;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pipeline.PageKey;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pipeline.PageTarget;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pipeline.PipeTask;
import com.belvovio.metadata.internal.common.rendering.engine.internal.pipeline.ProgressLog;
import com.belvovio.metadata.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.text.FileStreams;
import com.belvovio.metadata.internal.common.rendering.engine.internal.io.StreamBase;
import com.belvovio.metadata.internal.common.rendering.engine.internal.runtime.Casting;
import com.belvovio.metadata.internal.common.rendering.engine.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

public class ApsPipeTask implements PipeTask<SizedNode> {
    private PageTarget<SizedNode> pipe;
    private final String path;
    /**
     * 1-based zip entry to load; 0 or less places no limit on the index.
     */
    private final int entryIndex;
    /**
     * Zip entry name to load; null or empty places no limit on the name.
     */
    private final String entryName;

    public ApsPipeTask(String str) {
        this(str, 0);
    }

    public ApsPipeTask(String str, int i) {
        this(str, i, null);
    }

    public ApsPipeTask(String str, int i, String str2) {
        this.path = str;
        this.entryIndex = i;
        this.entryName = str2;
    }

    @Override
    public PageTarget<SizedNode> getPipe() {
        return this.pipe;
    }

    @Override
    public void setPipe(PageTarget<SizedNode> target) {
        this.pipe = target;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void setTimeout(long j) {
    }

    @Override
    public void run() {
        // The pipe must be set through setPipe before run is called.
        if (this.pipe == null) {
            throw new IllegalArgumentException("Pipe not specified.");
        }
        try {
            ProgressLog.log("started", this);
            FileStream2 fileStream = FileStreams.openRead(this.path.replace("src", StringUtils.EMPTY).replace("\\\\\\", "\\\\"));
            try {
                // A file whose name does not end in .zip (checked case-insensitively) holds one
                // document, which is published only for a key index of 1 or less; a higher index
                // produces no output and just completes the pipe.
                if (!StringUtils.toLowerCase(this.path).endsWith(".zip")) {
                    PageKey pageKey = this.pipe.nextKey();
                    if (pageKey.getIndex() > 1) {
                        this.pipe.complete();
                        ProgressLog.log("terminated", this);
                        return;
                    }
                    publish(pageKey, readGroup(fileStream, this.path), this.path);
                    this.pipe.complete();
                    ProgressLog.log("terminated", this);
                    return;
                }
                EntryIterator entryIterator = new EntryIterator(fileStream);
                // 1-based position of the entry the iterator points at, kept across passes of the
                // outer loop so it stays in step with page key indexes.
                int i = 1;
                // Each outer pass takes one page key and advances through the zip until it
                // publishes an entry, skips one, or runs out. z becomes false when the iterator is
                // exhausted, or when a single entry was requested and has been reached, and that
                // ends the task.
                while (!this.pipe.isCancelled() && !this.pipe.isFinished()) {
                    PageKey pageKey = this.pipe.nextKey();
                    boolean z = true;
                    while (!this.pipe.isCancelled() && !this.pipe.isFinished()) {
                        z = entryIterator.moveNext();
                        if (!z) {
                            break;
                        }
                        // Entries before the key's index are passed over, so a key with index 3
                        // skips entries 1 and 2 and considers entry 3.
                        if (i < pageKey.getIndex()) {
                            i++;
                            continue;
                        }
                        // With a selected index, any other entry is counted and the key is used up
                        // without output; the break below ends this pass and a new key is taken.
                        if (this.entryIndex > 0 && this.entryIndex != i) {
                            i++;
                        } else {
                            if (this.entryIndex > 0) {
                                z = false;
                            }
                            // Likewise, with a selected name, an entry of another name uses up the
                            // key without output.
                            if (!StringUtils.isNullOrEmpty(this.entryName) && !this.entryName.equals(entryIterator.getName())) {
                                i++;
                            } else {
                                if (!StringUtils.isNullOrEmpty(this.entryName)) {
                                    z = false;
                                }
                                ByteStream entry = entryIterator.openEntry();
                                try {
                                    publish(pageKey, readGroup(entry, entryIterator.getName()), entryIterator.getName());
                                } finally {
                                    if (entry != null) {
                                        entry.dispose();
                                    }
                                }
                                i++;
                            }
                        }
                        break;
                    }
                    if (!z) {
                        return;
                    }
                }
            } finally {
                if (fileStream != null) {
                    fileStream.dispose();
                }
            }
        } catch (Exception e) {
            // Any failure, including an unreadable entry, is handed to the pipe instead of being
            // thrown; the finally block completes the pipe on every path.
            this.pipe.fail(e);
        } finally {
            this.pipe.complete();
            ProgressLog.log("terminated", this);
        }
    }

    /**
     * Puts each child of the group into the pipe as its own page, tagged with the source name. The
     * sub-key is the index times ten plus the child position, so page key 3 with children 0 and 1
     * gives keys 30 and 31. A child that is not a SizedNode raises IllegalArgumentException, and
     * children put before it stay in the pipe.
     */
    private void publish(PageKey pageKey, Group group, String str) {
        for (int i = 0; i < group.getCount(); i++) {
            if (!(group.get(i) instanceof SizedNode)) {
                throw new IllegalArgumentException(StringUtils.format("Incorrect format of APS file: {0}", new Object[]{this.path}));
            }
            int key = (pageKey.getIndex() * 10) + i;
            ((SizedNode) group.get(i)).setSourceName(str);
            this.pipe.put(new PageKey(pageKey.getIndex(), key), (SizedNode) group.get(i), "pipe key - " + key + ", file - " + str, this);
        }
    }

    public static List<SizedNode> load(String str) {
        return load(str, 0);
    }

    public static List<SizedNode> load(String str, int i) {
        return load(str, i, null);
    }

    /**
     * For a zip, a valid index i loads only that entry; otherwise a non-empty name loads the first
     * entry with that name; otherwise all entries are joined in archive order. Each zip entry's
     * root must be a Group of SizedNode children. A plain file may also have a lone SizedNode as
     * its root. A collection hint is issued before returning.
     */
    public static List<SizedNode> load(String str, int i, String str2) {
        LinkedList linkedList = new LinkedList();
        if (StringUtils.toLowerCase(str).endsWith(".zip")) {
            // Counting opens the archive once, and each readEntry call below opens it again, so
            // loading all n entries opens the file n + 1 times.
            int count = countEntries(str);
            // An index of 0 or below means "not selected". The index must also not exceed the entry
            // count to take this path.
            if (i > 0 && i <= count) {
                ByteStream entry = readEntry(str, i);
                try {
                    List<SizedNode> pages = readPages(str, entry);
                    GcHelper.collect();
                    return pages;
                } finally {
                    if (entry != null) {
                        entry.dispose();
                    }
                }
            }
            if (!StringUtils.isNullOrEmpty(str2)) {
                // The entry count bounds the name search, so an archive without that name yields
                // null and the ArgumentException below.
                ByteStream entry = readEntry(str, count, str2);
                try {
                    if (entry == null) {
                        throw new ArgumentException(StringUtils.format("{0}: No such entry in file {1}", new Object[]{str2, str}));
                    }
                    List<SizedNode> pages = readPages(str, entry);
                    GcHelper.collect();
                    return pages;
                } finally {
                    if (entry != null) {
                        entry.dispose();
                    }
                }
            }
            for (int i2 = 1; i2 <= count; i2++) {
                ByteStream entry = readEntry(str, i2);
                try {
                    linkedList.addAll(readPages(str, entry));
                } finally {
                    if (entry != null) {
                        entry.dispose();
                    }
                }
            }
        } else {
            FileStream2 fileStream = new FileStream2(str, 3);
            try {
                SceneNode node = new ApsReader().read(fileStream);
                Group group = node instanceof Group ? (Group) node : null;
                if (group == null && node instanceof SizedNode) {
                    group = new Group();
                    group.addChild(node);
                }
                // The first child must be a SizedNode, and the loop below then checks every child
                // the same way.
                if (group == null || !(group.get(0) instanceof SizedNode)) {
                    throw new ArgumentException(StringUtils.format("Incorrect APS format of file: {0}", new Object[]{str}));
                }
                for (int i3 = 0; i3 < group.getCount(); i3++) {
                    if (!(group.get(i3) instanceof SizedNode)) {
                        throw new ArgumentException(StringUtils.format("Incorrect APS format of file: {0}", new Object[]{str}));
                    }
                    linkedList.add((SizedNode) group.get(i3));
                }
            } finally {
                if (fileStream != null) {
                    fileStream.dispose();
                }
            }
        }
        GcHelper.collect();
        return linkedList;
    }

    /**
     * Counts entries by walking the whole archive once; the stream is disposed even if iteration
     * fails.
     */
    private static int countEntries(String str) {
        String strReplace = str.replace("\\\\\\", "\\\\");
        FileStream2 fileStream = new FileStream2(strReplace, 3);
        try {
            EntryIterator entryIterator = new EntryIterator(fileStream);
            int i = 0;
            while (entryIterator.moveNext()) {
                i++;
            }
            return i;
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    private static ByteStream readEntry(String str, int i) {
        return readEntry(str, i, null);
    }

    /**
     * Advances the iterator up to i entries, stopping early at the first entry whose name equals
     * str2 when a name is given. Without a name, i = 2 moves to the second entry and opens it.
     * With a name that is not among the first i entries, the result is null.
     */
    private static ByteStream readEntry(String str, int i, String str2) {
        String strReplace = str.replace("\\\\\\", "\\\\");
        FileStream2 fileStream = new FileStream2(strReplace, 3);
        try {
            EntryIterator entryIterator = new EntryIterator(fileStream);
            int i2 = 0;
            do {
                if (i2 >= i) {
                    if (!StringUtils.isNullOrEmpty(str2)) {
                        return null;
                    }
                    return entryIterator.openEntry();
                }
                entryIterator.moveNext();
                i2++;
            } while (StringUtils.isNullOrEmpty(str2) || !str2.equals(entryIterator.getName()));
            return entryIterator.openEntry();
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    /**
     * Unlike readPages, accepts a lone SizedNode root by wrapping it in a new Group; any other
     * root that is not a Group raises an ArgumentException naming str.
     */
    private static Group readGroup(StreamBase stream, String str) {
        SceneNode node = new ApsReader().read(stream);
        Group group = node instanceof Group ? (Group) node : null;
        if (group == null) {
            if (!(node instanceof SizedNode)) {
                throw new ArgumentException(StringUtils.format("Incorrect format of APS file: {0}", new Object[]{str}));
            }
            return new Group(node);
        }
        return group;
    }

    /**
     * The root must itself be a Group; a lone SizedNode root is rejected, as is any child that is
     * not a SizedNode.
     */
    private static List<SizedNode> readPages(String str, ByteStream byteStream) {
        Group group = Casting.as(new ApsReader().read(byteStream), Group.class);
        if (group == null) {
            throw new IllegalArgumentException(StringUtils.format("Incorrect APS format of file: {0}", new Object[]{str}));
        }
        LinkedList linkedList = new LinkedList();
        for (int i = 0; i < group.getCount(); i++) {
            if (!(group.get(i) instanceof SizedNode)) {
                throw new IllegalArgumentException(StringUtils.format("Incorrect APS format of file: {0}", new Object[]{str}));
            }
            linkedList.add((SizedNode) group.get(i));
        }
        return linkedList;
    }
}
