/*
 * Times named sections one after another and reports each one's share of the total. begin closes
 * any open section before it starts timing a new label, so sections never overlap. end stores the
 * timer's elapsed value under the current label. toString makes two passes over the stored
 * entries: the first sums them, and the second prints each as a percentage of that sum with its
 * raw value, followed by the total.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Stopwatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class TimingReport {
    private final Stopwatch timer = new Stopwatch();
    private final ObjectList<Entry> entries = new ObjectList<>();
    private String label;

    public final void begin(String label) {
        // Calling begin while a section is open records that section first, so back-to-back begin
        // calls need no end between them.
        end();
        this.label = label;
        this.timer.start();
    }

    public final void end() {
        // With no open label, for example after a second end call, nothing is recorded, but the
        // timer is still reset.
        if (!StringHelper.isNullOrEmpty(this.label)) {
            Entry entry = new Entry();
            entry.setName(this.label);
            entry.setSize(this.timer.getElapsed());
            this.entries.addItem(entry);
        }
        this.timer.reset();
        this.label = null;
    }

    @Override
    public String toString() {
        // The sum starts from a copy of EMPTY and is built up by PropertyCollection.add across all
        // entries.
        PropertyCollection total = PropertyCollection.EMPTY.copy();
        Iterator it = this.entries.iterator();
        try {
            while (it.hasNext()) {
                total = PropertyCollection.add(total, ((Entry) it.next()).getSize());
            }
        } finally {
            // The iterator is disposed only if it implements Disposable.
            if (ValueConverter.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        TextBuilder sb = new TextBuilder();
        Iterator it2 = this.entries.iterator();
        try {
            while (it2.hasNext()) {
                Entry entry = (Entry) it2.next();
                // Each line shows the entry's share of the summed total. Example: entries of 3 and
                // 1 units print 75.0% and 25.0%.
                sb.appendLine(StringHelper.format("{0}: {1:N1}% ({2})", new Object[]{entry.getName(), Double.valueOf((entry.getSize().getTotal() / total.getTotal()) * 100.0d), entry.getSize()}));
            }
        } finally {
            if (ValueConverter.isInstance(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
        sb.appendLine(StringHelper.format("Total: {0}", new Object[]{total}));
        return sb.toString();
    }

    private static class Entry {
        private String name;
        private PropertyCollection size = new PropertyCollection();

        public final String getName() {
            return this.name;
        }

        public final void setName(String value) {
            this.name = value;
        }

        public final PropertyCollection getSize() {
            return this.size;
        }

        public final void setSize(PropertyCollection value) {
            // The entry keeps value.copy() rather than the timer's own object, which end resets
            // right after storing.
            this.size = value.copy();
        }
    }
}
