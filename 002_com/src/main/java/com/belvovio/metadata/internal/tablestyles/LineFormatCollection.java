/*
 * An ordered list of a theme's line formats with a combined version number. Adding a line
 * subscribes the collection to that line's WidthChangedEvent. A line change, like an add or
 * removal, clears the cached version and raises CollectionChangedEvent. computeVersion adds the
 * collection's own counter to each line's version in 32-bit arithmetic and keeps the result until
 * the next notification.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.util.LazyValue;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public final class LineFormatCollection extends ChartCollectionBase<Theme> implements ILineFormatCollection {
    private final ItemList<StrokeStyle2> lines;
    /**
     * The collection's own counter. It starts at 1 and goes up once per add and once per
     * removeAll.
     */
    private long version = 1;
    /**
     * Zero means the combined version has not been computed since the last change.
     */
    private long cachedVersion = 0;
    private CollectionChangedHandler collectionChanged;

    /**
     * Unlike the BrushStyle dispatchers, this one does not skip null handlers.
     */
    final LazyValue<CollectionChangedHandler> CollectionChangedEvent = new LazyValue<CollectionChangedHandler>() {
        {
            LineFormatCollection.this.collectionChanged = new CollectionChangedHandler() {
                @Override
                public void invoke() {
                    for (CollectionChangedHandler handler : handlers) {
                        handler.invoke();
                    }
                }
            };
        }
    };

    LineFormatCollection(Theme theme) {
        super(theme);
        this.lines = new ItemList<StrokeStyle2>();
    }

    public final StrokeStyle2 get_Item(int i) {
        return lines.get_Item(i);
    }

    @Override
    public final Enumerator<StrokeStyle2> getEnumerator() {
        return lines.getEnumerator();
    }

    @Override
    public final int size() {
        return lines.size();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        lines.copyToArray(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * The argument must be a BrushStyle or the cast throws. The subscription is made before the
     * line is listed, and incrementVersion then notifies listeners of the add.
     */
    final void addLine(StrokeStyle2 line) {
        ((BrushStyle) line).WidthChangedEvent.add(new LineFormatChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void invoke(BrushStyle line1) {
                LineFormatCollection.this.onLineChanged(line1);
            }
        });
        lines.addItem(line);
        incrementVersion();
    }

    /**
     * The new line is owned by this collection, subscribed, listed and counted in the version,
     * just like addLine.
     */
    final StrokeStyle2 createLine() {
        BrushStyle lineFormat = new BrushStyle(this);
        lineFormat.WidthChangedEvent.add(new LineFormatChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
            }

            @Override
            public void invoke(BrushStyle line) {
                LineFormatCollection.this.onLineChanged(line);
            }
        });
        lines.addItem(lineFormat);
        incrementVersion();
        return lineFormat;
    }

    /**
     * The counter is first set to the current combined version, then incremented. Example: counter
     * 3 and lines with versions 1 and 5 give 9, then 10, so the empty collection reports a version
     * different from the one before clearing. Each remove call passes a handler carrying the same
     * delegate id as the one that was added.
     */
    final void removeAll() {
        this.version = this.computeVersion();
        Iterator enumerator = lines.getEnumerator();
        try {
            for (; enumerator.hasNext(); ) {
                BrushStyle line = (BrushStyle) enumerator.next();
                line.WidthChangedEvent.remove(new LineFormatChangedHandler() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Theme.LineFormatCollection.OnChildLineFormatChanged(Aspose.Slides.LineFormat)";
                    }

                    @Override
                    public void invoke(BrushStyle line1) {
                        LineFormatCollection.this.onLineChanged(line1);
                    }
                });
            }
        }
        finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // incrementVersion notifies listeners before clear runs, so handlers still see the old
        // lines.
        incrementVersion();
        lines.clear();
    }

    /**
     * Every version bump also clears the cache and notifies listeners.
     */
    private void incrementVersion() {
        this.version += 1;
        notifyChanged();
    }

    /**
     * A line change leaves the counter alone and only clears the cache, so the line's new version
     * enters the next sum.
     */
    private void onLineChanged(BrushStyle line) {
        notifyChanged();
    }

    private void notifyChanged() {
        this.cachedVersion = 0;
        CollectionChangedHandler handler = collectionChanged;

        if (handler != null && !CollectionChangedEvent.isEmpty()) {
            handler.invoke();
        }
    }

    // Own version plus the versions of all lines, kept to 32 bits; recomputed once the cache is cleared.
    final long computeVersion() {
        // The cache test uses the low 32 bits. If a sum wraps to exactly 0 (for example counter 1
        // plus a line version of 4294967295), it reads as not computed and is recomputed on each
        // call.
        if ((this.cachedVersion & 0xFFFFFFFFL) == 0) {
            this.cachedVersion = this.version;
            Iterator enumerator = lines.getEnumerator();
            try {
                for (; enumerator.hasNext(); ) {
                    BrushStyle line = (BrushStyle) enumerator.next();
                    // Each line contributes only its low 32 bits. Example: a running total of 3
                    // plus a line version of 4294967295 gives 4294967298, which the next line
                    // masks down to 2.
                    this.cachedVersion = (this.cachedVersion & 0xFFFFFFFFL) + (line.getVersion() & 0xFFFFFFFFL);
                    this.cachedVersion = (this.cachedVersion & 0xFFFFFFFFL);
                }
            }
            finally {
                if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }

        return this.cachedVersion;
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.BaseEnumerator getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public java.util.Iterator iterator() {
        return getEnumerator();
    }
}
