/*
 * Meters how many megabytes of HTML documents, saved streams, HTTP responses and rendered output
 * pass through the program, and adds them to the process-wide MemoryCounter when shouldTrack
 * allows it. The private constructor registers thirteen delegates with DelegateRegistry under
 * string keys. Each delegate returns an ActionDisposable whose action calls one of the static
 * routines below. All routines share four static weak-reference lists guarded by a single lock,
 * and prune dead entries as they scan. Per-top-level-context load sizes kept in contextEntries are
 * later subtracted from the size of a saved or rendered stream, so that content already counted
 * while loading is not counted twice.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlrender;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.License2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.LicenseType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MeteredStreamCounter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.metadata.internal.pdf.html.rendering.DocumentRendererBase;
import com.belvovio.metadata.internal.pdf.html.rendering.IDevice;
import com.belvovio.metadata.internal.pdf.html.rendering.RendererBase;
import com.belvovio.metadata.internal.xml.DelegateRegistry;
import com.belvovio.metadata.internal.xml.EditableTuple;
import com.belvovio.metadata.internal.xml.Tuple3;
import com.belvovio.metadata.internal.xml.Tuple4;
import com.belvovio.metadata.internal.c.a.pd.internal.disposables.ActionDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Action3;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func3;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func4;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.metering.EvaluationMode;
import com.belvovio.metadata.internal.c.a.pd.internal.metering.MemoryCounter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.DocumentRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.RegistryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.references.WeakReference2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public class ResourceUsageTracker {
    /**
     * One tuple per top-level browsing context: a weak reference to the context, the megabytes
     * recorded for it, and a flag. trackStreamBytes sets the flag once it has subtracted those
     * megabytes from a saved stream, so they offset only one save. trackStreamOnContext clears the
     * flag again.
     */
    private static final GenericList<Tuple3<WeakReference2, Double, Boolean>> contextEntries =
            new GenericList<Tuple3<WeakReference2, Double, Boolean>>();
    /**
     * Pairs a weak reference to a device (item1) with a weak reference to its renderer (item2).
     * trackRendering finds the device here and passes the renderer to shouldTrack as the owner.
     */
    private static GenericList<EditableTuple<WeakReference2, WeakReference2>> renderEntries =
            new GenericList<EditableTuple<WeakReference2, WeakReference2>>();
    /**
     * Streams registered by trackStreamAppend. The next trackStreamBytes call for such a stream
     * removes one registration and returns without counting, so each registration suppresses
     * exactly one count.
     */
    private static final GenericList<WeakReference2> streamEntries = new GenericList<WeakReference2>();
    /**
     * Top-level contexts marked by markContextBusy and removed by releaseContext. While a context
     * is listed here, trackBrowsingSize and trackStreamOnContext return before recording or
     * counting anything for it.
     */
    private static final GenericList<WeakReference2> contextTokens = new GenericList<WeakReference2>();
    private static ResourceUsageTracker instance;
    /**
     * The single monitor for all four lists and for creating the instance. Every routine takes it
     * only around its list scans, and calls MemoryCounter outside it.
     */
    private static Object lock = new Object();
    /**
     * Equals 1024 × 1024. Dividing a byte length by it gives megabytes as a double, so 3145728
     * bytes become 3.0.
     */
    private static final double BYTES_PER_MEGABYTE = 1048576;
    /**
     * Decides whether metering applies. It returns false for a Licensed license, or when the
     * document, its browsing context or the owner object has a DocumentRegistry entry with value
     * 2. Otherwise it returns true only when EvaluationMode.getMode() is 1. Callers pass either an
     * owner (param0) or a document (param1), with the other one null.
     */
    private static MethodInvoker<Object, HtmlDocument, Boolean> shouldTrack =
            new MethodInvoker<Object, HtmlDocument, Boolean>() {
                @Override
                public Boolean invoke(Object param0, HtmlDocument param1) {
                    // The registry is keyed by the object's hashCode. The entry's value is cast to
                    // Integer, so entries under these keys are expected to hold integers.
                    PropertyGetter<Integer, Boolean> hasEntry = new PropertyGetter<Integer, Boolean>() {
                        @Override
                        public Boolean invoke(Integer id) {
                            RegistryEntry entry = DocumentRegistry.getInstance().find(id.intValue());
                            if (entry != null && ((Integer) entry.value).intValue() == 2) {
                                return true;
                            }

                            return false;
                        }
                    };
                    // The license check comes first, so licensed runs skip every registry lookup.
                    if (License2.getType() == LicenseType.Licensed) {
                        return false;
                    }

                    // Short-circuit evaluation means getBrowsingContext is called only for a
                    // non-null document, and only when the document itself has no exempting entry.
                    if (param1 != null && (hasEntry.invoke(param1.hashCode()).booleanValue() || hasEntry.invoke(
                            (param1.getBrowsingContext()).hashCode()).booleanValue())) {
                        return false;
                    }

                    if (param0 != null && hasEntry.invoke(param0.hashCode()).booleanValue()) {
                        return false;
                    }

                    // Reached only when nothing above exempted the call. Any mode other than 1
                    // means no metering.
                    if (EvaluationMode.getMode() == 1) {
                        return true;
                    }

                    return false;
                }
            };
    /**
     * The document-save path: it checks shouldTrack against the document, then hands
     * trackStreamBytes a one-element array.
     */
    private static final PropertySetter<HtmlDocument, Stream> trackDocumentStream =
            new PropertySetter<HtmlDocument, Stream>() {
                @Override
                public void invoke(HtmlDocument param0, Stream param1) {
                    if (!shouldTrack.invoke(null, param0).booleanValue()) {
                        return;
                    }

                    trackStreamBytes.invoke(new HtmlDocument[] {param0}, param1);
                }
            };
    /**
     * The render path has no document check. Instead it looks up the device in renderEntries and
     * lets the paired renderer decide through shouldTrack.
     */
    private static final Action3<HtmlDocument[], Stream, IDevice> trackRendering =
            new Action3<HtmlDocument[], Stream, IDevice>() {
                @Override
                public void invoke(HtmlDocument[] param0, Stream param1, IDevice param2) {
                    boolean found = false;
                    synchronized (lock) {
                        // Every loop in this class walks backwards, so that removeAt(i) only
                        // shifts entries that have already been visited.
                        for (int i = renderEntries.size() - 1; i >= 0; i--) {
                            EditableTuple<WeakReference2, WeakReference2> entry =
                                    renderEntries.get_Item(i);
                            // An entry is dropped when either its device or its renderer has been
                            // collected.
                            if (!entry.getItem1().isAlive() || !entry.getItem2().isAlive()) {
                                renderEntries.removeAt(i);
                                continue;
                            }

                            // Each matching entry overwrites found, and a matching entry whose
                            // renderer has just been collected leaves it unchanged. Because the
                            // scan runs from the end, the matching entry at the lowest index,
                            // which is the oldest registration, has the final say.
                            if (param2.equals(entry.getItem1().getTarget())) {
                                Object owner = entry.getItem2().getTarget();
                                if (owner == null)
                                    continue;

                                found = shouldTrack.invoke(owner, null).booleanValue();
                            }
                        }

                        // Returning here also releases the lock. trackStreamBytes is then called
                        // outside the lock and takes it again itself.
                        if (found == false) {
                            return;
                        }
                    }

                    trackStreamBytes.invoke(param0, param1);
                }
            };
    /**
     * Shared by the save and render paths. It takes the byte length from a MeteredStreamCounter's
     * calculated length when the stream is one, and otherwise from getLength(). A null stream
     * gives 0, and any non-positive size returns before the lock is taken.
     */
    private static final PropertySetter<HtmlDocument[], Stream> trackStreamBytes =
            new PropertySetter<HtmlDocument[], Stream>() {
                @Override
                public void invoke(HtmlDocument[] param0, Stream param1) {
                    MeteredStreamCounter counter = ValueConverter.castTo(param1, MeteredStreamCounter.class);
                    long eventLength = counter == null ? (param1 != null ? param1.getLength() : 0) : counter.getCalculatedLength();
                    double bytes = eventLength / BYTES_PER_MEGABYTE;
                    if (bytes <= 0) {
                        return;
                    }

                    synchronized (lock) {
                        // The stream cannot be null at this point, because a null stream has
                        // length 0 and has already returned. A match consumes one registration
                        // from trackStreamAppend and cancels this count.
                        for (int i = streamEntries.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = streamEntries.get_Item(i);
                            if (!weakRef.isAlive()) {
                                streamEntries.removeAt(i);
                                continue;
                            }

                            if (param1.equals(weakRef.getTarget())) {
                                streamEntries.removeAt(i);
                                return;
                            }
                        }

                        // Subtracts each top-level context's recorded load size once. Example: a 5
                        // MB stream whose document's top context has 3 MB recorded and an unset
                        // flag becomes 2 MB, the flag is set, and 2 MB are added. With 7 MB
                        // recorded, the result is −2 and nothing is added.
                        for (int i = contextEntries.size() - 1; i >= 0; i--) {
                            Tuple3<WeakReference2, Double, Boolean> tuple = contextEntries.get_Item(i);
                            if (!tuple.getItem1().isAlive()) {
                                contextEntries.removeAt(i);
                                continue;
                            }

                            // A context whose size was already subtracted is skipped until
                            // trackStreamOnContext resets its flag.
                            if (tuple.getItem3()) {
                                continue;
                            }

                            // The break stops at the first document whose top context matches this
                            // tuple. The other tuples are still checked against every document in
                            // later outer iterations.
                            for (HtmlDocument doc : param0) {
                                // Compare against the top-level browsing context.
                                DomContext context = doc.getBrowsingContext();
                                while (context.getParent() != null) {
                                    context = context.getParent();
                                }

                                if (context.equals(tuple.getItem1().getTarget())) {
                                    bytes -= tuple.getItem2();
                                    tuple.setItem3(true);
                                    break;
                                }
                            }
                        }
                    }

                    // Adds the remaining megabytes after every subtraction, and adds nothing when
                    // the total came out zero or negative.
                    if (bytes > 0) {
                        MemoryCounter.getInstance().add(bytes);
                    }
                }
            };
    /**
     * The load path for a stream: it forwards the stream's current length as the byte count.
     */
    private static final Action3<HtmlDocument, DomContext, Stream> trackStreamLength =
            new Action3<HtmlDocument, DomContext, Stream>() {
                @Override
                public void invoke(HtmlDocument param0, DomContext param1, Stream param2) {
                    trackBrowsingSize.invoke(param0, param1, param2.getLength());
                }
            };
    /**
     * The load path for raw bytes: the array length is widened to long and forwarded.
     */
    private static final Action3<HtmlDocument, DomContext, byte[]> trackByteArray =
            new Action3<HtmlDocument, DomContext, byte[]>() {
                @Override
                public void invoke(HtmlDocument param0, DomContext param1, byte[] param2) {
                    trackBrowsingSize.invoke(param0, param1, (long) param2.length);
                }
            };
    /**
     * Fills items 2 to 4 of the caller's tuple from the response: the request URI, the content
     * media type, and the content bytes. Missing content becomes an empty array, which then counts
     * as zero and returns early. The bytes are charged to the context's active document.
     */
    private static final PropertySetter<DomContext, Tuple4<ResponseMessage, Url, MimeType, byte[]>> trackResponse =
            new PropertySetter<DomContext, Tuple4<ResponseMessage, Url, MimeType, byte[]>>() {
                @Override
                public void invoke(DomContext param0, Tuple4<ResponseMessage, Url, MimeType, byte[]> param1) {
                    param1.setItem2(param1.getItem1().getRequest().getRequestUri());
                    param1.setItem3(param1.getItem1().getHeaders().getContentType().getMediaType());
                    param1.setItem4(param1.getItem1().getContent() == null ?
                            new byte[0] : param1.getItem1().getContent().readAsByteArray());

                    trackByteArray.invoke(param0.getActiveDocument(), param0, param1.getItem4());
                }
            };
    /**
     * Accumulates load megabytes per top-level context. It adds them to MemoryCounter, and adds
     * extra usage units whenever the running total for the context crosses a unit boundary.
     */
    private static final Action3<HtmlDocument, DomContext, Long> trackBrowsingSize =
            new Action3<HtmlDocument, DomContext, Long>() {
                @Override
                public void invoke(HtmlDocument param0, DomContext param1, Long param2) {
                    if (!shouldTrack.invoke(null, param0).booleanValue()) {
                        return;
                    }

                    // A zero or negative length returns before anything is recorded.
                    double bytes = param2 / BYTES_PER_MEGABYTE;
                    if (bytes <= 0) {
                        return;
                    }

                    // Frames and nested contexts are charged to their top-level context, which is
                    // the key used by contextEntries and contextTokens.
                    while (param1.getParent() != null) {
                        param1 = param1.getParent();
                    }

                    double tSize = 0;
                    synchronized (lock) {
                        // A context marked by markContextBusy is skipped entirely: nothing is
                        // recorded and nothing is added to MemoryCounter.
                        for (int i = contextTokens.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = contextTokens.get_Item(i);
                            if (!weakRef.isAlive()) {
                                contextTokens.removeAt(i);
                                continue;
                            }

                            if (param1.equals(weakRef.getTarget())) {
                                return;
                            }
                        }

                        boolean isAdded = false;
                        // Every live matching tuple is grown. tSize keeps the previous total of
                        // the lowest-index match. A new tuple is added only when none matches, so
                        // normally there is one per context.
                        for (int i = contextEntries.size() - 1; i >= 0; i--) {
                            Tuple3<WeakReference2, Double, Boolean> tuple = contextEntries.get_Item(i);
                            if (!tuple.getItem1().isAlive()) {
                                contextEntries.removeAt(i);
                                continue;
                            }


                            if (param1.equals(tuple.getItem1().getTarget())) {
                                tSize = tuple.getItem2();
                                tuple.setItem2(tuple.getItem2() + bytes);
                                isAdded = true;
                            }
                        }

                        if (!isAdded) {
                            contextEntries.addItem(new Tuple3<WeakReference2, Double, Boolean>(
                                    new WeakReference2(param1), bytes, false));
                        }
                    }

                    // The megabytes themselves are always added once the call gets past the busy
                    // check.
                    MemoryCounter.getInstance().add(bytes);
                    // Extra units are considered only when the new total reaches 20 MB.
                    // toBillingUnits still returns 0 for totals under 40, so totals between 20 and
                    // 40 add nothing more.
                    if (tSize + bytes < 20) {
                        return;
                    }

                    // Using the difference of cumulative unit counts charges each boundary once
                    // across calls. Example: tSize 30 and bytes 30 give units(30) = 0 and
                    // units(60) from 2.0, which is 2, so 2 units are added along with the 30 MB.
                    Long oldUsage = toBillingUnits.invoke(tSize);
                    Long newUsage = toBillingUnits.invoke(tSize + bytes) - oldUsage;
                    if (newUsage > 0) {
                        MemoryCounter.getInstance().add((long) newUsage);
                    }
                }
            };
    /**
     * Applies only to top-level contexts. It replaces the recorded size with the stream's length
     * instead of adding to it, and clears the subtracted flag, so the next save of that context
     * subtracts this new size. It adds at most one unit to MemoryCounter and never the megabytes.
     */
    private static final Action3<HtmlDocument, DomContext, Stream> trackStreamOnContext =
            new Action3<HtmlDocument, DomContext, Stream>() {
                @Override
                public void invoke(HtmlDocument param0, DomContext param1, Stream param2) {
                    if (!shouldTrack.invoke(null, param0).booleanValue()) {
                        return;
                    }

                    if (param1.getParent() != null) {
                        return;
                    }

                    // A negative length is clamped to 0. Unlike the other paths, a zero size still
                    // proceeds, records a tuple and can add a unit.
                    double bytes = param2.getLength() / BYTES_PER_MEGABYTE;
                    if (bytes < 0) {
                        bytes = 0;
                    }

                    double tSize = 0;
                    synchronized (lock) {
                        for (int i = contextTokens.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = contextTokens.get_Item(i);
                            if (!weakRef.isAlive()) {
                                contextTokens.removeAt(i);
                                continue;
                            }


                            if (param1.equals(weakRef.getTarget())) {
                                return;
                            }
                        }

                        boolean isAdded = false;
                        for (int i = contextEntries.size() - 1; i >= 0; i--) {
                            Tuple3<WeakReference2, Double, Boolean> tuple = contextEntries.get_Item(i);
                            if (!tuple.getItem1().isAlive()) {
                                contextEntries.removeAt(i);
                                continue;
                            }


                            if (param1.equals(tuple.getItem1().getTarget())) {
                                tSize = tuple.getItem2();
                                // The stored size is overwritten, and the flag is reset, so
                                // trackStreamBytes will subtract the new size once more.
                                tuple.setItem2(bytes);
                                tuple.setItem3(false);
                                isAdded = true;
                            }
                        }

                        if (!isAdded) {
                            contextEntries.addItem(new Tuple3<WeakReference2, Double, Boolean>(
                                    new WeakReference2(param1), bytes, false));
                        }
                    }

                    // Only the sign of newUsage matters, because at most one unit is added.
                    // Example: tSize 0 and bytes 10 give 0 + 0 + 1 − 0 = 1, so 1 is added.
                    // Example: tSize 60 and bytes 30 give 0 + 0 + 1 − 2 = −1, so nothing is added.
                    Long oldUsage = toBillingUnits.invoke(tSize);
                    Long newUsage =
                            toBillingUnits.invoke(tSize - bytes) + toBillingUnits.invoke(bytes) + 1 - oldUsage;
                    if (newUsage > 0) {
                        MemoryCounter.getInstance().add(1L);
                    }
                }
            };
    // Converts a size in megabytes into extra usage units; sizes below 40 count as none.
    private static final PropertyGetter<Double, Long> toBillingUnits =
            new PropertyGetter<Double, Long>() {
                @Override
                public Long invoke(Double param0) {
                    if (param0 < 40) {
                        return 0L;
                    }

                    // From 40 upward the value is (size − 20) / 20 passed to
                    // ValueConverter.toLong. So 40 gives 1.0, 60 gives 2.0 and 100 gives 4.0.
                    return ValueConverter.toLong((param0 - 20) / 20, 14);
                }
            };
    /**
     * Marks a top-level context as busy, and reports through item1 of the caller's tuple whether
     * this call created the mark (true) or the mark already existed (false).
     */
    private static final PropertySetter<EditableTuple<Boolean, long[]>, DomContext> markContextBusy =
            new PropertySetter<EditableTuple<Boolean, long[]>, DomContext>() {
                @Override
                public void invoke(EditableTuple<Boolean, long[]> param0, DomContext param1) {
                    while (param1.getParent() != null) {
                        param1 = param1.getParent();
                    }

                    // Set before the scan, so the caller sees true unless an existing mark is
                    // found.
                    param0.setItem1(true);
                    synchronized (lock) {
                        for (int i = contextTokens.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = contextTokens.get_Item(i);
                            if (!weakRef.isAlive()) {
                                contextTokens.removeAt(i);
                                continue;
                            }

                            if (param1.equals(weakRef.getTarget())) {
                                param0.setItem1(false);
                                return;
                            }
                        }

                        // Reached only when no live mark matched, so each context is marked at
                        // most once through this routine.
                        contextTokens.addItem(new WeakReference2(param1));
                    }
                }
            };
    /**
     * Removes every mark held for the top-level context. The loop continues after a removal, so
     * duplicate marks are removed as well.
     */
    private static final PropertySetter<Long, DomContext> releaseContext =
            new PropertySetter<Long, DomContext>() {
                @Override
                public void invoke(Long param0, DomContext param1) {
                    while (param1.getParent() != null) {
                        param1 = param1.getParent();
                    }

                    synchronized (lock) {
                        for (int i = contextTokens.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = contextTokens.get_Item(i);
                            if (!weakRef.isAlive()) {
                                contextTokens.removeAt(i);
                                continue;
                            }

                            if (param1.equals(weakRef.getTarget())) {
                                contextTokens.removeAt(i);
                            }
                        }
                    }
                }
            };
    /**
     * Prunes dead stream references, then registers the stream. Registering the same stream twice
     * adds two entries, which then skip two separate trackStreamBytes calls.
     */
    private static final Action3<Boolean, Boolean, Stream> trackStreamAppend =
            new Action3<Boolean, Boolean, Stream>() {
                @Override
                public void invoke(Boolean param0, Boolean param1, Stream param2) {
                    synchronized (lock) {
                        for (int i = streamEntries.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = streamEntries.get_Item(i);
                            if (!weakRef.isAlive()) {
                                streamEntries.removeAt(i);
                            }
                        }

                        streamEntries.addItem(new WeakReference2(param2));
                    }
                }
            };
    /**
     * Pairs a device with its document renderer. The prune here checks only the device reference;
     * pairs whose renderer has died are dropped later by trackRendering.
     */
    private static final PropertySetter<IDevice, DocumentRendererBase> trackRenderer =
            new PropertySetter<IDevice, DocumentRendererBase>() {
                @Override
                public void invoke(IDevice param0, DocumentRendererBase param1) {
                    synchronized (lock) {
                        for (int i = renderEntries.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = renderEntries.get_Item(i).getItem1();
                            if (!weakRef.isAlive()) {
                                renderEntries.removeAt(i);
                            }
                        }

                        renderEntries.add(new EditableTuple<WeakReference2, WeakReference2>(
                                new WeakReference2(param0), new WeakReference2(param1)));
                    }
                }
            };
    /**
     * Does the same pairing as trackRenderer for a RendererBase, with the same device-only prune.
     */
    private static PropertySetter<IDevice, RendererBase> trackRendererBase =
            new PropertySetter<IDevice, RendererBase>() {
                @Override
                public void invoke(IDevice param0, RendererBase param1) {
                    synchronized (lock) {
                        for (int i = renderEntries.size() - 1; i >= 0; i--) {
                            WeakReference2 weakRef = renderEntries.get_Item(i).getItem1();
                            if (!weakRef.isAlive()) {
                                renderEntries.removeAt(i);
                            }
                        }

                        renderEntries.addItem(new EditableTuple<WeakReference2, WeakReference2>(
                                new WeakReference2(param0), new WeakReference2(param1)));
                    }
                }
            };

    /**
     * Always returns 0. The metered amounts go to MemoryCounter and are not read back here.
     */
    public final long getUsage() {
        return 0;
    }

    /**
     * Creates the instance lazily with a check before and after taking the lock. Only the first
     * creation runs the constructor, and with it the delegate registration.
     */
    public static ResourceUsageTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ResourceUsageTracker();
                }
            }
        }

        return instance;
    }

    /**
     * Registers each routine under a string key. Callers must look up exactly these keys. The two
     * Func5 keys differ only in their .System.Int32 and .System.Int16 suffixes, which select
     * trackStreamLength and trackStreamOnContext respectively. Invoking a delegate only captures
     * its arguments; the routine runs when the returned ActionDisposable runs its action.
     */
    private ResourceUsageTracker() {
        DelegateRegistry.register("Func3<Document, Stream, IDisposable>",
                new MethodInvoker<HtmlDocument, Stream, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final Stream param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackDocumentStream.invoke(param0, param1);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func4<Document, Stream, IDevice, IDisposable>",
                new Func3<HtmlDocument, Stream, IDevice, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final Stream param1,
                                             final IDevice param2) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackRendering.invoke(new HtmlDocument[] {param0}, param1, param2);
                            }
                        });
                    }
                });
        // The list is copied to an array only when the action runs, so documents added to it
        // before then are included.
        DelegateRegistry.register("Func4<List<Document>, Stream, IDevice, IDisposable>",
                new Func3<GenericList<HtmlDocument>, Stream, IDevice, Disposable>() {
                    @Override
                    public Disposable invoke(final GenericList<HtmlDocument> param0,
                                             final Stream param1,
                                             final IDevice param2) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackRendering.invoke(param0.toArray(new HtmlDocument[0]), param1, param2);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int32",
                new Func4<HtmlDocument, DomContext, Stream, Boolean, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final DomContext param1,
                                             final Stream param2,
                                             final Boolean param3) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackStreamLength.invoke(param0, param1, param2);
                            }
                        });
                    }
                });
        // The writer's base stream is read when the action runs and is metered as a document save.
        DelegateRegistry.register("Func3<Document, StreamWriter, IDisposable>",
                new MethodInvoker<HtmlDocument, StreamWriter2, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final StreamWriter2 param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackDocumentStream.invoke(param0, param1.getBaseStream());
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func4<Boolean, Boolean, Stream, IDisposable>",
                new Func3<Boolean, Boolean, Stream, Disposable>() {
                    @Override
                    public Disposable invoke(final Boolean param0, final Boolean param1,
                                             final Stream param2) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackStreamAppend.invoke(param0, param1, param2);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func3<IDevice, Renderer, IDisposable>",
                new MethodInvoker<IDevice, DocumentRendererBase, Disposable>() {
                    @Override
                    public Disposable invoke(final IDevice param0, final DocumentRendererBase param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackRenderer.invoke(param0, param1);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func3<IDevice, RendererBase, IDisposable>",
                new MethodInvoker<IDevice, RendererBase, Disposable>() {
                    @Override
                    public Disposable invoke(final IDevice param0, final RendererBase param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackRendererBase.invoke(param0, param1);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func4<Document, BrowsingContext, byte[], IDisposable>",
                new Func3<HtmlDocument, DomContext, byte[], Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final DomContext param1,
                                             final byte[] param2) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackByteArray.invoke(param0, param1, param2);
                            }
                        });
                    }
                });
        // The tuple's URI, media type and content items are filled in only when the action runs,
        // so callers must read them after that.
        DelegateRegistry.register(
                "Func3<BrowsingContext, EditableTuple4<ResponseMessage, Url, MimeType, byte[]>, IDisposable>",
                new MethodInvoker<DomContext, Tuple4<ResponseMessage, Url, MimeType, byte[]>, Disposable>() {
                    @Override
                    public Disposable invoke(final DomContext param0,
                                             final Tuple4<ResponseMessage, Url, MimeType, byte[]> param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackResponse.invoke(param0, param1);
                            }
                        });
                    }
                });
        DelegateRegistry.register("Func5<Document, BrowsingContext, Stream, Boolean, IDisposable>.System.Int16",
                new Func4<HtmlDocument, DomContext, Stream, Boolean, Disposable>() {
                    @Override
                    public Disposable invoke(final HtmlDocument param0, final DomContext param1,
                                             final Stream param2,
                                             final Boolean param3) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                trackStreamOnContext.invoke(param0, param1, param2);
                            }
                        });
                    }
                });
        // The busy result lands in item1 of the caller's tuple only after the action has run.
        DelegateRegistry.register("Func3<EditableTuple<Boolean, long[]>, BrowsingContext, IDisposable>",
                new MethodInvoker<EditableTuple<Boolean, long[]>, DomContext, Disposable>() {
                    @Override
                    public Disposable invoke(final EditableTuple<Boolean, long[]> param0, final DomContext param1) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                markContextBusy.invoke(param0, param1);
                            }
                        });
                    }
                });
        // Item1 and item2 of the tuple are read when the action runs, and item2's top-level
        // context is released.
        DelegateRegistry.register("Func2<EditableTuple<Long, BrowsingContext>, IDisposable>",
                new PropertyGetter<EditableTuple<Long, DomContext>, Disposable>() {
                    @Override
                    public Disposable invoke(final EditableTuple<Long, DomContext> param0) {
                        return ActionDisposable.create(new Action() {
                            @Override
                            public void run(Object state) {
                                releaseContext.invoke(param0.getItem1(), param0.getItem2());
                            }
                        });
                    }
                });
    }
}
