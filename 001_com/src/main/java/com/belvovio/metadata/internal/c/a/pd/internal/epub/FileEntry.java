/*
 * Adds a content stream to each tree node, turning the tree into an in-memory file system.
 * resolveEntry walks a relative path, creating nodes it does not find, and collectFiles gathers
 * the nodes that hold content so they can be written out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.epub;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;

public class FileEntry extends EntryNode {

    private Stream stream = null;

    public Stream getStream() {
        return stream;
    }


    public void setStream(Stream value) {
        stream = value;
    }

    public FileEntry(String name, FileEntry parent) {
        setName(name);
        setParent(parent);
    }

    /**
     * Appends, depth-first in child order, each descendant holding a stream. A node with a stream
     * counts as a file, and its own children are not visited. A child whose cast to FileEntry
     * yields null is skipped.
     */
    public void collectFiles(List<FileEntry> entries) {
        for (EntryNode node : getChildren()) {
            FileEntry typedEntry = ValueConverter.castTo(node, FileEntry.class);
            if (typedEntry == null) {
                continue;
            }
            if (typedEntry.stream != null) {
                entries.add(typedEntry);
            } else if (typedEntry.getChildren().size() > 0) {
                typedEntry.collectFiles(entries);
            }
        }
    }

    // walks the path, creating missing entries on the way
    public FileEntry resolveEntry(String path) {
        String[] segments = StringHelper.split(path, new char[]{'\\', '/'}, (short) 1);
        if (segments.length == 0) {
            return null;
        }

        EntryNode entryNode = this;
        for (int i = 0; i < segments.length && entryNode != null; i++) {
            String segment = segments[i];
            // dotSegments puts ".." at 0 and "." at 1. Climbing above the root sets entryNode to
            // null, which ends the loop and returns null. For example, "META-INF/../mimetype" from
            // the root creates META-INF, returns to the root and resolves mimetype there.
            switch (dotSegments.indexOf(segment)) {
                case 0:
                    entryNode = entryNode.getParent();
                    continue;
                case 1:
                    continue;
                default: {
                    EntryNode child = entryNode.findChild(segment);
                    if (child == null) {
                        child = new FileEntry(segment, (FileEntry) entryNode);
                        entryNode.getChildren().add(child);
                    }

                    entryNode = child;
                    break;
                }
            }
        }

        return (FileEntry) entryNode;

    }

    private static final AttributeNameSet dotSegments = new AttributeNameSet("..", ".");

}
