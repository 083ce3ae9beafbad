/*
 * Wraps one ResourceEntries collection, created at construction, and exposes it as a table of
 * contents holding streams. The two stream getters scan the entries in order and return the stream
 * of the first entry whose kind is 1 or 2 respectively. writeTo sends the table itself to the sink
 * before each non-blank entry. readFrom hands the entries to the context only after the context
 * accepts this object.
 */
package com.belvovio.metadata.internal.hierarchy;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ResourceEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ResourceEntries;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.TocHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestContext;
import com.belvovio.metadata.internal.c.a.cd.internal.manifest.ManifestSink;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

public class StreamContainer2 implements TocHolder {
    /**
     * Set once in the constructor and never replaced. getEntries returns this same instance, so
     * changes a caller makes to it change this container.
     */
    private final ResourceEntries parts;

    StreamContainer2() {
        parts = new AbsFunction();
    }

    @Override
    public final boolean isEmpty() {
        return parts.isEmpty();
    }

    // Stream of the first entry of kind 1, or null.
    @Override
    public final Stream getPrimaryStream() {
        Iterator<ResourceEntry> iterator = parts.iterator();

        try {
            while (iterator.hasNext()) {
                ResourceEntry part = iterator.next();
                if (part.getKind() == 1) {
                    // Returning inside the try still runs the finally block, so the iterator is
                    // disposed both on a match and after a full scan.
                    return part.getStream();
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    // Stream of the first entry of kind 2, or null.
    @Override
    public final Stream getSecondaryStream() {
        Iterator<ResourceEntry> iterator = parts.iterator();

        try {
            while (iterator.hasNext()) {
                ResourceEntry part = iterator.next();
                if (part.getKind() == 2) {
                    // Only the first match counts; later entries of kind 2 are ignored.
                    return part.getStream();
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    @Override
    public final ResourceEntries getEntries() {
        return parts;
    }

    @Override
    public final void writeTo(ManifestSink manifestSink) {
        if (manifestSink == null) {
            return;
        }

        manifestSink.writeToc(this);
        Iterator<ResourceEntry> iterator = parts.iterator();

        try {
            while (iterator.hasNext()) {
                ResourceEntry part = iterator.next();
                // Blank entries are skipped, so only non-blank entries follow the writeToc call.
                if (!part.isBlank()) {
                    part.writeTo(manifestSink);
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void readFrom(ManifestContext manifestContext) {
        if (manifestContext == null) {
            return;
        }
        // A false result from reading the container itself leaves the entries untouched.
        if (!manifestContext.read(this)) {
            return;
        }

        // Unlike the two list classes, nothing is cleared here; whether existing entries survive
        // depends on parts.readFrom.
        parts.readFrom(manifestContext);
    }

    protected final void addPart(ResourcePart entry) {
        // Added entries become visible to both stream getters and to writeTo, since they all
        // iterate this same collection.
        this.parts.addItem(entry);
    }
}
