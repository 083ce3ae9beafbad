/*
 * Narrows the base processor's entry writes to references prefixed with "<ifndf>". For a matching
 * entry, the object identity is resolved to a Guid through the shared buffer and the prefix is
 * stripped to form an ObjectKey. A write request is then handed to the writer, while anything else
 * is dropped with neither a write nor an error.
 */
package com.belvovio.metadata.internal.processing;

import com.belvovio.metadata.internal.common.engine.document.internal.arrays2.ColorPalette;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.RevisionFactory;
import com.belvovio.metadata.internal.common.engine.document.internal.model.Guid;
import com.belvovio.metadata.internal.common.engine.document.internal.model.OutputSink;
import com.belvovio.metadata.internal.common.engine.document.internal.fileDataStore.EntryWriteRequest;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity;
import com.belvovio.metadata.internal.common.engine.document.internal.fileDataStore.ObjectKey;
import com.belvovio.metadata.internal.common.engine.document.internal.fileDataStore.EntryWriteRequestWithData;
import com.belvovio.metadata.internal.visitor.DocumentProcessor;

public class IfndefProcessor extends DocumentProcessor {
    public IfndefProcessor(RevisionFactory revisionFactory, OutputSink outputSink) {
        super(revisionFactory, outputSink);
    }

    @Override
    public void writeEntry(ObjectIdentity oid, String ext, String jcid, long reference) {
        // An unsupported prefix returns at once, so nothing is resolved in the buffer for it.
        if (this.isSupported(jcid)) {
            Guid newer = this.getBuffer().resolve(oid);
            this.getWriter().write(new EntryWriteRequest(newer, reference, new ObjectKey(this.parseKey(jcid)), ext));
        }
    }

    @Override
    public void writeEntryWithData(ObjectIdentity oid, String ext, String jcid, long reference, Payload fileData) {
        // Same filter as writeEntry; fileData is only passed along inside the request.
        if (this.isSupported(jcid)) {
            Guid newer = this.getBuffer().resolve(oid);
            this.getWriter().write(new EntryWriteRequestWithData(newer, reference, new ObjectKey(this.parseKey(jcid)), ext, fileData));
        }
    }

    // Only references carrying the "<ifndf>" prefix are handled.
    private boolean isSupported(String jcid) {
        if (StringUtils.startsWith(jcid, "<ifndf>")) {
            return true;
        }
        if (StringUtils.startsWith(jcid, "< file>")) {
        }
        return false;
    }

    // Drops the prefix and builds the key from the remainder.
    private ColorPalette parseKey(String jcid) {
        // Assumes isSupported already passed: the first seven characters, the prefix length, are
        // cut without being checked, so "<ifndf>abc" yields a key built from "abc".
        String replaceWith = "<ifndf>";
        return new ColorPalette(StringUtils.remove(jcid, 0, replaceWith.length()));
    }
}
