/*
 * Holds the scheduling data of one assignment-like section as byte-keyed properties and turns it
 * into a pipeline of dated PipelineItems. Reads and writes go first to an interceptor from the
 * settings object when one is present, and otherwise to a local PropertyStore. Ids 2 and 3 are
 * mirrored into the container and document fields. getPipeline builds the pipeline once, either by
 * slicing the stored leading, main and trailing zones into calendar-bounded segments or, when
 * neither the main nor the leading zone exists, from the START, STOP, RESUME and FINISH dates
 * through createPipeline. The calendar (scale) is resolved lazily and wrapped with pending
 * exceptions. Attaching a pipeline installs a detach handler that clears the zones, hashes and
 * pending state when that pipeline lets go of this section.
 */
package com.aspose.messages;

import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.collections.ItemCollection;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemSequence;
import com.aspose.tasks.private_.convert.ArrayIterables;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.Decimal;
import com.aspose.tasks.private_.convert.EncoderKey;
import com.aspose.tasks.private_.convert.Environment;
import com.aspose.tasks.private_.convert.Handler;
import com.aspose.tasks.private_.convert.Nullable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.TimeSpan;
import com.aspose.tasks.private_.operators.Operators;

public class Section extends PropertyHolder2<Byte> implements Measurable, Linked, Renderable2
{
    /**
     * Optional key that getGuid converts to a UUID; only the task-based constructor fills it, with
     * a fresh key. The getter and setter both copy the wrapper.
     */
    private Nullable<EncoderKey> sourceIds = new Nullable<EncoderKey>();
    
    /**
     * Cached calendar that getScale fills through initScale. Setting it to null, as addPendingDate
     * does, makes the next getScale rebuild it so that newly pending dates are merged in by
     * applyScaleLimits.
     */
    private Calendar2 scale;
    /**
     * Opaque cached bytes kept per zone: setLeadingZone clears hashA, setMainZone clears hashB and
     * setTrailingZone clears hashC. hashD is changed only by restoreState and the detach handler.
     */
    private byte[] hashA;
    private byte[] hashB;
    private byte[] hashC;
    private byte[] hashD;
    /**
     * The three stored zones. fillPipelines emits the main zone as type 1, the leading zone as
     * type 2 and the trailing zone as type 3. When the main and leading zones are both null, the
     * pipeline is derived from the dates instead.
     */
    private Predecessor leadingZone;
    private Predecessor mainZone;
    private Predecessor trailingZone;
    /**
     * Returned and replaced through property id 2 in readProperty and writeProperty; property id 3
     * maps to document in the same way.
     */
    private ProjectTask container;
    private RecordSource document;
    /**
     * Created on the first addPendingDate; applyScaleLimits merges it into the calendar when it is
     * not empty.
     */
    private PendingState pending;
    /**
     * Cached pipeline. Change it only through setPipeline so that the detach handler moves
     * together with the reference.
     */
    private Pipeline pipeline;
    /**
     * Stored and returned as given; computeRatio and buildTransformInfo compute their own ratio
     * and do not write this field.
     */
    private double ratio;
    // Clears all cached zone data when the attached pipeline is released.
    private Runnable detachHandler = new Runnable() {
        @Override
        public void run() {
            Section.this.setHashA((byte[]) null);
            Section.this.setHashB((byte[]) null);
            Section.this.setHashC((byte[]) null);
            Section.this.setHashD((byte[]) null);
            Section.this.setMainZone((Predecessor) null);
            Section.this.setLeadingZone((Predecessor) null);
            Section.this.setTrailingZone((Predecessor) null);
            Section.this.setPending((PendingState) null);
        }
    };
    /**
     * Flag kept only for callers; nothing in this class reads it.
     */
    private boolean recalcPending;
    /**
     * Starts false from the default constructor and becomes true when writeProperty stores
     * property id 52 in the local store.
     */
    private boolean dirty;
    
    /**
     * Source of the interceptor, the default calendar and the duration conversions. It is null
     * inside the default constructor, so those early writes go straight to the local store.
     */
    private AttributeWriter settings;
    
    /**
     * Second key, separate from sourceIds; the getter and setter copy it so that callers cannot
     * change the stored key.
     */
    private EncoderKey sourceId = new EncoderKey();
    /**
     * Cached by getPageRange on first lookup and kept until setPageRange replaces it.
     */
    private PageRange pageRange;
    /**
     * Created on demand by getPointList; pointCount reads it without creating it.
     */
    private PointList pointList;
    private final PropertyStore<Byte> propertyStore = new PropertyStore<Byte>(BlobFunction.class);
    /**
     * Created on demand by getDependencies; dependencyCount reports zero without creating it.
     */
    private Dependencies dependencies;
    
    /**
     * Cached layout. getLayoutOrCreate stores a newly built layout here, layoutOrDefault does not,
     * and rebuildLayout replaces it.
     */
    private LinkList layout;
    
    /**
     * Runs the default constructor before the settings are assigned, so the default properties
     * bypass the settings interceptor and land in the local store.
     */
    Section(AttributeWriter settings) {
        this();
        this.setSettings(settings);
    }
    
    /**
     * Fills the dates from the task: START and FINISH come straight across, and STOP and RESUME
     * depend on whether the task is a milestone and whether progress has been recorded. The
     * settings must be set before the START_TRANSFORM write, because that write calls
     * getSettings().createDuration.
     */
    Section(final ProjectTask element, final RecordSource calCalendar) {
        this();
        if (element == null) {
            // A null task is rejected before any field is assigned.
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        this.setSourceIds(new Nullable<EncoderKey>(EncoderKey.newKey().copy()));
        this.setSettings(element.getSettings());
        this.setContainer(element);
        this.setDocument(calCalendar);
        this.setProperty(Amount.class, TaskField.START_TRANSFORM.getKey(), this.getSettings().createDuration(0.0, (byte)4).copy());
        // For a milestone, RESUME takes the task's STOP date, so the section resumes where it
        // stopped.
        if (element.isMilestone()) {
            this.setProperty(DateTicks.class, TaskField.START.getKey(), element.getDate(DateFieldId.START).copy());
            this.setProperty(DateTicks.class, TaskField.STOP.getKey(), element.getDate(DateFieldId.STOP).copy());
            this.setProperty(DateTicks.class, TaskField.RESUME.getKey(), element.getDate(DateFieldId.STOP).copy());
        }
        else {
            this.setProperty(DateTicks.class, TaskField.START.getKey(), element.getDate(DateFieldId.START).copy());
            // A positive percent complete copies the progress window into CORNER_START and
            // CORNER_FINISH and takes STOP and RESUME from the task as they are.
            if (element.getField(DateFieldId.PERCENT_COMPLETE.getKey()).intValue() > 0) {
                this.setProperty(Integer.class, TaskField.PERCENT_COMPLETE.getKey(), (Integer)element.getField(DateFieldId.PERCENT_COMPLETE.getKey()));
                this.setProperty(DateTicks.class, TaskField.CORNER_START.getKey(), element.getDate(DateFieldId.PROGRESS_START).copy());
                this.setProperty(DateTicks.class, TaskField.CORNER_FINISH.getKey(), element.getDate(DateFieldId.PROGRESS_FINISH).copy());
                this.setProperty(DateTicks.class, TaskField.STOP.getKey(), element.getDate(DateFieldId.STOP).copy());
                this.setProperty(DateTicks.class, TaskField.RESUME.getKey(), element.getDate(DateFieldId.RESUME).copy());
            }
            else {
                // With no progress, STOP and RESUME get the same date: the task's START when the
                // task's STOP is MIN_VALUE, otherwise the task's RESUME. For example, a task with
                // STOP unset and START at day 5 gives STOP = RESUME = day 5.
                final DateTicks dateTicks2 = (DateTicks.areEqual(element.getDate(DateFieldId.STOP), DateTicks.MIN_VALUE) ? element.getDate(DateFieldId.START) : element.getDate(DateFieldId.RESUME)).copy();
                // The corner dates are reset to MIN_VALUE, so no progress window is recorded.
                this.setProperty(DateTicks.class, TaskField.CORNER_START.getKey(), DateTicks.MIN_VALUE.copy());
                this.setProperty(DateTicks.class, TaskField.CORNER_FINISH.getKey(), DateTicks.MIN_VALUE.copy());
                this.setProperty(DateTicks.class, TaskField.STOP.getKey(), dateTicks2.copy());
                this.setProperty(DateTicks.class, TaskField.RESUME.getKey(), dateTicks2.copy());
            }
        }
        this.setProperty(DateTicks.class, TaskField.FINISH.getKey(), element.getDate(DateFieldId.FINISH).copy());
    }
    
    /**
     * Baseline values shared by every constructor: state 0, the creation time, a scale factor and
     * weight of 1.0, and enabled set to true. The dirty flag is cleared explicitly after the first
     * write.
     */
    Section() {
        this.setProperty(Integer.class, TaskField.STATE.getKey(), Integer.valueOf(0));
        this.setDirty(false);
        this.setProperty(DateTicks.class, TaskField.CREATED.getKey(), DateTicks.now().copy());
        this.setProperty(Double.class, TaskField.SCALE_FACTOR.getKey(), Double.valueOf(1.0));
        this.setProperty(Double.class, TaskField.WEIGHT.getKey(), Double.valueOf(1.0));
        this.setProperty(Boolean.class, TaskField.ENABLED.getKey(), Boolean.valueOf(true));
    }
    
    /**
     * Detaches this section from the container's assignment collection and, when a document is
     * present, from the document's section collection. A container is required because it is
     * dereferenced without a check.
     */
    final void unregisterListeners() {
        this.getContainer().getAssignments().remove(this);
        final RecordSource document = this.getDocument();
        if (document != null) {
            document.getSections().remove(this);
        }
    }
    
    /**
     * Appends the items of every point holder that has items. The pointCount guard keeps the loop
     * from creating an empty PointList when none exists.
     */
    private void collectGroups(final Pipeline pipeline) {
        for (int i = 0; i < this.pointCount(); ++i) {
            if (this.getPointList().getAt(i).getItems() != null) {
                pipeline.appendPipeline(this.getPointList().getAt(i).getItems());
            }
        }
    }
    
    /**
     * Records a date with its interval set. Dropping the cached scale makes the next getScale
     * rebuild the calendar so that applyScaleLimits can merge the new pending entry.
     */
    final void addPendingDate(final DateTicks dateTicks, final IntervalSet set) {
        if (this.getPending() == null) {
            this.setPending(new PendingState());
        }
        // The date is copied so later changes by the caller do not affect the stored entry.
        this.getPending().add(dateTicks.copy(), set);
        this.setScale(null);
    }
    
    /**
     * Builds a new layout on every call; caching is left to getLayoutOrCreate.
     */
    private LinkList buildLayout() {
        return new LayoutFactory2(this).build();
    }
    
    /**
     * Fills the pipeline from the stored zones when the main or leading zone exists, and otherwise
     * from the dates. The flag adds the point-list items afterwards; getPipeline and
     * rebuildPipeline both pass true.
     */
    final void applyPipeline(final Pipeline pipeline, final boolean b) {
        if (this.hasRenderedState()) {
            this.fillPipelines(pipeline);
        }
        else {
            this.fillPipelinesFromDates(pipeline);
        }
        if (b) {
            this.collectGroups(pipeline);
        }
    }
    
    /**
     * Resets the corner dates to MIN_VALUE, the four text and fill amounts to zero-length amounts
     * made by the settings, both edges to a Decimal parsed from a decoded string, both offsets to
     * 0.0 and percent complete to 0. The settings must be non-null.
     */
    final void setupDefaults() {
        this.setProperty(DateTicks.class, TaskField.CORNER_START.getKey(), DateTicks.MIN_VALUE.copy());
        this.setProperty(DateTicks.class, TaskField.CORNER_FINISH.getKey(), DateTicks.MIN_VALUE.copy());
        this.setProperty(Amount.class, TaskField.TEXT_OFFSET.getKey(), this.getSettings().toAmount(TimeSpan.ZERO.copy()).copy());
        this.setProperty(Amount.class, TaskField.FILL_START.getKey(), this.getSettings().toAmount(TimeSpan.ZERO.copy()).copy());
        this.setProperty(Amount.class, TaskField.FILL_END.getKey(), this.getSettings().toAmount(TimeSpan.ZERO.copy()).copy());
        this.setProperty(Amount.class, TaskField.FILL_REMAINDER.getKey(), this.getSettings().toAmount(TimeSpan.ZERO.copy()).copy());
        this.setProperty(Decimal.class, TaskField.EDGE_LEFT.getKey(), new Decimal(ByteStringDecoder.decode(new byte[]{})).copy());
        this.setProperty(Decimal.class, TaskField.EDGE_RIGHT.getKey(), new Decimal(ByteStringDecoder.decode(new byte[]{})).copy());
        this.setProperty(Double.class, TaskField.START_OFFSET.getKey(), Double.valueOf(0.0));
        this.setProperty(Double.class, TaskField.END_OFFSET.getKey(), Double.valueOf(0.0));
        this.setProperty(Integer.class, TaskField.PERCENT_COMPLETE.getKey(), Integer.valueOf(0));
    }
    
    /**
     * Two sections match when they have the same container (by Objects.equals) and either both
     * lack a document or both have documents that match through the document's sameAs. A null
     * argument, or a document present on only one side, gives false.
     */
    public final boolean sameAs(final Section section) {
        if (section == null) {
            return false;
        }
        final RecordSource a = this.getDocument();
        final RecordSource document = section.getDocument();
        if (a == null && document != null) {
            return false;
        }
        if (a != null && document == null) {
            return false;
        }
        // Here both documents are non-null; the previous two checks exclude the mixed cases.
        if (document != null) {
            return document.sameAs(a) && Objects.equals(this.getContainer(), section.getContainer());
        }
        return Objects.equals(this.getContainer(), section.getContainer());
    }
    
    @Override
    public boolean equals(final Object o) {
        // The argument is converted with castAs and passed to sameAs; a null argument yields
        // false.
        return this.sameAs(Operators.castAs(o, Section.class));
    }
    
    /**
     * For type 81, takes the type 1 and type 2 items that lie wholly inside the range (start not
     * before the range start, finish not after the range end) and re-emits them as type 81. Every
     * other type is passed to DurationNormalizer.filter with an ItemRangeFilter.
     */
    private ItemList<PipelineItem> selectItems(final Pipeline pipeline, final DateTicks dateTicks, final DateTicks dateTicks2, final byte b) {
        ItemList<PipelineItem> itemList = new ItemList<PipelineItem>();
        if (b == 81) {
            final Iterator iterator = pipeline.iterator();
            try {
                while (iterator.hasNext()) {
                    final PipelineItem pipelineItem = (PipelineItem)iterator.next();
                    if ((pipelineItem.getType() == 1 || pipelineItem.getType() == 2) && !DateTicks.lessThan(pipelineItem.getStart(), dateTicks) && !DateTicks.greaterThan(pipelineItem.getFinish(), dateTicks2)) {
                        itemList.addItem(PipelineItem.withType(pipelineItem, (byte)81));
                    }
                }
            }
            finally {
                // Iterators that are Copyable are disposed in finally blocks throughout this
                // class, even when the loop throws.
                if (Operators.isInstance(iterator, Copyable.class)) {
                    ((Copyable)iterator).dispose();
                }
            }
        }
        else {
            itemList = DurationNormalizer.filter(pipeline, new ItemRangeFilter(b, dateTicks.copy(), dateTicks2.copy()));
        }
        return itemList;
    }
    
    /**
     * Picks the builder and span for each item type. Type 1 uses the scale factor or the angle
     * span, types 2 and 6 use the resolved text offset, type 3 uses FILL_START, and types 81 and
     * 82 use the base format. Any other type is answered by querying the pipeline, which
     * getPipeline builds if it does not exist yet.
     */
    private ItemCollection<PipelineItem> buildTargets(final DateTicks dateTicks, final DateTicks dateTicks2, final byte b) {
        // All three spans are computed before the switch, whether or not the chosen case uses
        // them.
        final TimeSpan baseSpan = this.getBaseFormat().getTimeSpan().copy();
        final TimeSpan textSpan = this.resolveTextOffset().getTimeSpan().copy();
        final TimeSpan angleSpan = this.getAngleInfoOrCreate().getTimeSpan().copy();
        switch (b) {
            case 1: {
                // Under isAutoScale the span comes from the scale factor (for example 1.0 gives
                // TimeSpan.fromValue(1.0)); otherwise it comes from the angle info.
                final TimeSpan span = this.isAutoScale() ? TimeSpan.fromValue(this.get(TaskField.SCALE_FACTOR).doubleValue()) : angleSpan.copy();
                // The start is moved forward to RESUME when the range begins earlier. For example,
                // a range starting on day 1 with RESUME on day 3 builds from day 3.
                final DateTicks start = DateTicks.lessThan(dateTicks, this.getPropertyRef(DateTicks.class, TaskField.RESUME.getKey()).copy()) ? this.getPropertyRef(DateTicks.class, TaskField.RESUME.getKey()).copy() : dateTicks.copy();
                final ProjectTask container = this.getContainer();
                // A container with a fixed duration builds forward from the start by the span
                // alone and ignores the range end.
                if (container != null && container.get(DateFieldId.FIXED_DURATION).hasValue()) {
                    return ZoneBuilder.buildFromStart(this, start.copy(), span.copy(), b);
                }
                return ZoneBuilder.buildBetween(this, start.copy(), dateTicks2.copy(), span.copy(), b);
            }
            case 2: {
                return ZoneBuilder.buildBetween(this, dateTicks.copy(), dateTicks2.copy(), textSpan.copy(), b);
            }
            case 3: {
                return ZoneBuilder.buildFixed(this, dateTicks.copy(), this.get(TaskField.FILL_START).getTimeSpan(), b, false);
            }
            case 6: {
                return ZoneBuilder.buildAcross(this, dateTicks.copy(), dateTicks2.copy(), textSpan.copy(), b);
            }
            case 81: {
                return ZoneBuilder.buildBetween(this, dateTicks.copy(), dateTicks2.copy(), baseSpan.copy(), (byte)81);
            }
            case 82: {
                return ZoneBuilder.buildAcross(this, dateTicks.copy(), dateTicks2.copy(), baseSpan.copy(), (byte)82);
            }
            default: {
                return this.getPipeline().query(b, dateTicks.copy(), dateTicks2.copy());
            }
        }
    }
    
    /**
     * Rebuilds stored zones over the range and writes the resulting items into the list through a
     * callback. Types 1, 2 and 3 use the main, leading and trailing zone respectively and pass
     * each to addZoneItems. Type 81 merges the main and leading zones, and type 82 emits them
     * through applyZone. Any other type leaves the list untouched.
     */
    private void dispatchAction(final DateTicks dateTicks, final DateTicks dateTicks2, final byte b, final ItemList<PipelineItem> list) {
        Object o = null;
        switch (b) {
            case 1: {
                final Predecessor zone = this.getMainZone();
                final ZoneCallback callback = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        // Each callback reports its identity hash joined to a decoded string as
                        // its delegate id.
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.addZoneItems(predecessor, type, items);
                    }
                };
                this.rebuildZone(zone, dateTicks.copy(), dateTicks2.copy(), callback, (byte)1, list);
                return;
            }
            case 2: {
                final Predecessor zone = this.getLeadingZone();
                final ZoneCallback callback = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.addZoneItems(predecessor, type, items);
                    }
                };
                this.rebuildZone(zone, dateTicks.copy(), dateTicks2.copy(), callback, (byte)2, list);
                return;
            }
            case 3: {
                final Predecessor zone = this.getTrailingZone();
                final ZoneCallback callback = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.addZoneItems(predecessor, type, items);
                    }
                };
                this.rebuildZone(zone, dateTicks.copy(), dateTicks2.copy(), callback, (byte)3, list);
                return;
            }
            case 81: {
                final ZoneCallback callback = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.addZoneItems(predecessor, type, items);
                    }
                };
                final ItemList<PipelineItem> buffer = new ItemList<PipelineItem>();
                // For type 81 the main zone is rebuilt as type 2 and the leading zone below as
                // type 1, each into a scratch buffer. Both are then re-emitted as type 81 when
                // copied into the target list.
                this.rebuildZone(this.getMainZone(), dateTicks.copy(), dateTicks2.copy(), callback, (byte)2, buffer);
                final Iterator iterator = buffer.itemIterator();
                try {
                    while (iterator.hasNext()) {
                        list.addItem(PipelineItem.withType((PipelineItem)iterator.next(), (byte)81));
                    }
                }
                finally {
                    if (Operators.isInstance(iterator, Copyable.class)) {
                        ((Copyable)iterator).dispose();
                    }
                }
                // Clearing the buffer keeps the main-zone items from being added a second time
                // after the leading zone is rebuilt.
                buffer.clear();
                this.rebuildZone(this.getLeadingZone(), dateTicks.copy(), dateTicks2.copy(), callback, (byte)1, buffer);
                final Iterator iterator2 = buffer.itemIterator();
                try {
                    while (iterator2.hasNext()) {
                        list.addItem(PipelineItem.withType((PipelineItem)iterator2.next(), (byte)81));
                    }
                }
                finally {
                    if (Operators.isInstance(iterator2, Copyable.class)) {
                        ((Copyable)iterator2).dispose();
                    }
                }
                return;
            }
            case 82: {
                final ZoneCallback callback = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.applyZone(predecessor, type, items);
                    }
                };
                // For type 82 the leading zone is emitted before the main zone, and both write
                // straight into the target list through applyZone rather than addZoneItems.
                this.rebuildZone(this.getLeadingZone(), dateTicks.copy(), dateTicks2.copy(), callback, (byte)82, list);
                final ZoneCallback callback2 = new ZoneCallback() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(this) + ByteStringDecoder.decode(new byte[]{});
                    }
                    
                    @Override
                    public void onZone(final Predecessor predecessor, final byte type, final ItemList<PipelineItem> items) {
                        Section.this.applyZone(predecessor, type, items);
                    }
                };
                this.rebuildZone(this.getMainZone(), dateTicks.copy(), dateTicks2.copy(), callback2, (byte)82, list);
                return;
            }
            default: {
                return;
            }
        }
    }
    
    @Override
    public final <T> T get(final PropertyKey<T, Byte> propertyKey) {
        final PropertyKeyRef ref = propertyKey.getRef();
        return (T)ref.fromStorage(this.readProperty(ref));
    }
    
    @Override
    final <T> T readProperty(final PropertyKeyRef<T, Byte, ?> propertyKeyRef) {
        if (propertyKeyRef.getId().byteValue() == 2) {
            return (T)this.getContainer();
        }
        if (propertyKeyRef.getId().byteValue() == 3) {
            return (T)this.getDocument();
        }
        // A one-element array serves as the out parameter for tryGetCached.
        final Object[] array = { null };
        final boolean b = this.tryGetCached(propertyKeyRef.getId().byteValue(), array);
        final Object value = array[0];
        if (b) {
            return (T)value;
        }
        return this.propertyStore.read(propertyKeyRef);
    }
    
    Decimal getEdgeLeft() {
        return this.getPropertyValue(Decimal.class, TaskField.EDGE_LEFT.getKey());
    }
    
    void setEdgeLeft(final Decimal m) {
        this.setProperty(Decimal.class, TaskField.EDGE_LEFT.getKey(), m.copy());
    }
    
    Decimal getEdgeRight() {
        return this.getPropertyValue(Decimal.class, TaskField.EDGE_RIGHT.getKey());
    }
    
    public final Amount getFillStart() {
        return this.getProperty(Amount.class, TaskField.FILL_START.getKey());
    }
    
    DateTicks getCornerStart() {
        return this.getPropertyRef(DateTicks.class, TaskField.CORNER_START.getKey());
    }
    
    public final Amount getTextOffset() {
        return this.getProperty(Amount.class, TaskField.TEXT_OFFSET.getKey());
    }
    
    public final void setTextOffset(final Amount amount) {
        this.setProperty(Amount.class, TaskField.TEXT_OFFSET.getKey(), amount.copy());
    }
    
    /**
     * Returns a copy of TEXT_OFFSET. When there is no document and FORMAT has a zero span, the
     * copy is replaced with the settings default and then, if a container exists, with its
     * OFFSET_VALUE (non-zero duration) or OFFSET_DEFAULT (zero duration). The stored property is
     * never changed here.
     */
    private Amount resolveTextOffset() {
        final Amount amount = this.getProperty(Amount.class, TaskField.TEXT_OFFSET.getKey()).copy();
        if (this.getDocument() == null && TimeSpan.areEqual(this.getProperty(Amount.class, TaskField.FORMAT.getKey()).getTimeSpan(), TimeSpan.ZERO)) {
            final ProjectTask container = this.getContainer();
            this.getSettings().getDefaultAmount().copyTo(amount);
            if (container != null) {
                container.getField((!container.getField(DateFieldId.DURATION.getKey()).isZero() ? DateFieldId.OFFSET_VALUE : DateFieldId.OFFSET_DEFAULT).getKey()).copyTo(amount);
            }
        }
        return amount;
    }
    
    /**
     * Builds the calendar on first use from the current settings; setScale(null) makes the next
     * call rebuild it.
     */
    final Calendar2 getScale() {
        if (this.scale == null) {
            this.initScale(this.getSettings());
        }
        return this.scale;
    }
    
    final void setScale(final Calendar2 calendar2) {
        // Null clears the cache as it is. Any other calendar is first passed through
        // applyScaleLimits, so the stored scale can differ from the argument.
        if (calendar2 == null) {
            this.scale = null;
            return;
        }
        this.scale = this.applyScaleLimits(calendar2);
    }
    
    /**
     * Counts points without creating the list, so code that only asks for the count does not
     * allocate one.
     */
    final int pointCount() {
        return (this.pointList == null) ? 0 : this.pointList.size();
    }
    
    public final PointList getPointList() {
        PointList pointList;
        if ((pointList = this.pointList) == null) {
            pointList = (this.pointList = new PointList(this));
        }
        return pointList;
    }
    
    final void setPointList(final PointList pointList) {
        this.pointList = pointList;
    }
    
    /**
     * Returns the cached layout, or builds a new one without storing it, so repeated calls before
     * getLayoutOrCreate each build again.
     */
    final LinkList layoutOrDefault() {
        LinkList buildLayout;
        if ((buildLayout = this.layout) == null) {
            buildLayout = this.buildLayout();
        }
        return buildLayout;
    }
    
    /**
     * The slot is reset first, so a false result always leaves null in it. Without settings
     * nothing is intercepted.
     */
    final boolean tryGetCached(final byte b, final Object[] array) {
        array[0] = null;
        return this.getSettings() != null && this.getSettings().getInterceptor().tryGet(this, b, array);
    }
    
    /**
     * Fills two out slots. The first is the container's CALENDAR field, falling back to the second
     * slot and then to the container settings' default calendar. The second is resolveScale(),
     * falling back to the first. For example, a container without its own calendar and a
     * resolveScale result X yields X in both slots.
     */
    final void resolveScales(final Calendar2[] array, final Calendar2[] array2) {
        final ProjectTask container = this.getContainer();
        array[0] = ((container == null) ? null : container.getField(DateFieldId.CALENDAR.getKey()));
        array2[0] = this.resolveScale();
        if (array[0] == null) {
            // The settings fallback is used only when the second slot is also null and a container
            // exists; otherwise the slot stays null.
            array[0] = ((array2[0] != null) ? array2[0] : ((container == null) ? null : container.getSettings().getField(AttributeKeys.DEFAULT_CALENDAR.getKey())));
        }
        if (array2[0] == null) {
            array2[0] = array[0];
        }
    }
    
    /**
     * Returns a copy of FORMAT, overwritten by the container's fixed duration when it has one. A
     * container is required.
     */
    final Amount getDefaultFormat() {
        final Amount amount = this.getProperty(Amount.class, TaskField.FORMAT.getKey()).copy();
        if (this.getContainer().hasFixedDuration()) {
            this.getContainer().getField(DateFieldId.FIXED_DURATION.getKey()).copyTo(amount);
        }
        return amount;
    }
    
    Decimal getAnchorMargin() {
        return this.getPropertyValue(Decimal.class, TaskField.ANCHOR_MARGIN.getKey());
    }
    
    public final int getSeriesIndex() {
        return this.getProperty(Integer.class, TaskField.SERIES_INDEX.getKey());
    }
    
    /**
     * Resolved once and only when a document exists. The lookup tries the document's page ranges
     * by series index and START date, then by series index alone, and finally creates a range with
     * 0. Without a document it returns whatever was cached, possibly null.
     */
    final PageRange getPageRange() {
        final RecordSource document = this.getDocument();
        if (this.pageRange == null && document != null) {
            this.pageRange = PageRange.find(document.getPageRanges(), this.getProperty(Integer.class, TaskField.SERIES_INDEX.getKey()).intValue(), this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy());
            if (this.pageRange == null) {
                this.pageRange = document.getPageRanges().getByIndex(this.getSeriesIndex());
            }
            if (this.pageRange == null) {
                this.pageRange = PageRange.create(this.getDocument().getPageRanges(), 0);
            }
            return this.pageRange;
        }
        return this.pageRange;
    }
    
    final void setPageRange(final PageRange pageRange) {
        this.pageRange = pageRange;
    }
    
    public final Amount getStartMarker() {
        return this.getProperty(Amount.class, TaskField.START_MARKER.getKey());
    }
    
    @Override
    public final Dependencies getDependencies() {
        Dependencies dependencies;
        if ((dependencies = this.dependencies) == null) {
            dependencies = (this.dependencies = new Dependencies(this));
        }
        return dependencies;
    }
    
    public final void setDependencies(final Dependencies dependencies) {
        this.dependencies = dependencies;
    }
    
    final int dependencyCount() {
        return (this.dependencies == null) ? 0 : this.dependencies.size();
    }
    
    void setLabelPosition(final DateTicks dateTicks) {
        this.setProperty(DateTicks.class, TaskField.FINISH.getKey(), dateTicks.copy());
    }
    
    /**
     * Converts the unwrapped sourceIds key to a UUID.
     */
    public final UUID getGuid() {
        return EncoderKey.toUuid(Nullable.unwrap(this.getSourceIds()));
    }
    
    Nullable<EncoderKey> getSourceIds() {
        return this.sourceIds.copy();
    }
    
    void setSourceIds(final Nullable<EncoderKey> ids) {
        this.sourceIds = ids.copy();
    }
    
    @Override
    public final String getHyperlink() {
        return this.getProperty(String.class, TaskField.HYPERLINK.getKey());
    }
    
    @Override
    public final void setHyperlink(final String s) {
        this.setProperty(String.class, TaskField.HYPERLINK.getKey(), s);
    }
    
    @Override
    public final String getHyperlinkAddress() {
        return this.getProperty(String.class, TaskField.HYPERLINK_ADDRESS.getKey());
    }
    
    @Override
    public final void setHyperlinkAddress(final String s) {
        this.setProperty(String.class, TaskField.HYPERLINK_ADDRESS.getKey(), s);
    }
    
    @Override
    public final String getHyperlinkSubAddress() {
        return this.getProperty(String.class, TaskField.HYPERLINK_SUB_ADDRESS.getKey());
    }
    
    @Override
    public final void setHyperlinkSubAddress(final String s) {
        this.setProperty(String.class, TaskField.HYPERLINK_SUB_ADDRESS.getKey(), s);
    }
    
    @Override
    public final Iterable<Linked> getChildren() {
        return ArrayIterables.of(new Linked[0]);
    }
    
    public final Amount getStartTransform() {
        return this.getProperty(Amount.class, TaskField.START_TRANSFORM.getKey());
    }
    
    public final void setStartTransform(final Amount amount) {
        this.setProperty(Amount.class, TaskField.START_TRANSFORM.getKey(), amount.copy());
    }
    
    /**
     * Divides the base format span and the calendar's working time between START and FINISH
     * through DurationMath.ratio. The result is not stored in the ratio field.
     */
    final double computeRatio() {
        final TimeSpan workingTime = this.getScale().getWorkingTime(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy()).copy();
        return DurationMath.ratio(this.getBaseFormat().copy().getTimeSpan().copy(), workingTime.copy());
    }
    
    /**
     * Uses the same working time and base span as computeRatio, packed with START and the computed
     * rate into an Interval2.
     */
    final Interval2 buildTransformInfo() {
        final TimeSpan workingTime = this.getScale().getWorkingTime(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy()).copy();
        final Amount amount = this.getBaseFormat().copy();
        final double rate = DurationMath.ratio(amount.getTimeSpan().copy(), workingTime.copy());
        return new Interval2(workingTime.copy(), this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), amount.getTimeSpan().copy(), rate);
    }
    
    @Override
    public final String getDisplayName() {
        return this.getProperty(String.class, TaskField.DISPLAY_NAME.getKey());
    }
    
    public final String getLocaleTag() {
        return this.getProperty(String.class, TaskField.LOCALE_TAG.getKey());
    }
    
    @Override
    public final AttributeWriter getSettings() {
        return this.settings;
    }
    
    final void setSettings(final AttributeWriter settings) {
        this.settings = settings;
    }
    
    final double getRatio() {
        return this.ratio;
    }
    
    final void setRatio(final double ratio) {
        this.ratio = ratio;
    }
    
    public final void setOffset(final Amount amount) {
        this.setProperty(Amount.class, TaskField.OFFSET.getKey(), amount.copy());
    }
    
    Decimal getTopMargin() {
        return this.getPropertyValue(Decimal.class, TaskField.TOP_MARGIN.getKey());
    }
    
    public final Amount getAngleInfo() {
        return this.getProperty(Amount.class, TaskField.ANGLE_INFO.getKey());
    }
    
    public final void setAngleInfo(final Amount amount) {
        this.setProperty(Amount.class, TaskField.ANGLE_INFO.getKey(), amount.copy());
    }
    
    /**
     * Same fallback as resolveTextOffset, but tests FORMAT with isZero and reads ANGLE_VALUE or
     * ANGLE_DEFAULT from the container. It returns a copy and stores nothing.
     */
    private Amount getAngleInfoOrCreate() {
        final Amount amount = this.getProperty(Amount.class, TaskField.ANGLE_INFO.getKey()).copy();
        if (this.getDocument() == null && this.getProperty(Amount.class, TaskField.FORMAT.getKey()).isZero()) {
            final ProjectTask container = this.getContainer();
            this.getSettings().getDefaultAmount().copyTo(amount);
            if (container != null) {
                container.getField((!container.getField(DateFieldId.DURATION.getKey()).isZero() ? DateFieldId.ANGLE_VALUE : DateFieldId.ANGLE_DEFAULT).getKey()).copyTo(amount);
            }
        }
        return amount;
    }
    
    public final RecordSource getDocument() {
        return this.document;
    }
    
    public final void setDocument(final RecordSource document) {
        this.document = document;
    }
    
    /**
     * Without a container this falls back to the section's own scale. With a document whose
     * calendar the container does not ignore, the document's CALENDAR is used; otherwise the
     * container's calendar is used. A null result also falls back to the own scale.
     */
    final Calendar2 resolveScale() {
        final ProjectTask container;
        if ((container = this.getContainer()) == null) {
            return this.getScale();
        }
        final RecordSource document = this.getDocument();
        Calendar2 calendar2;
        if (document != null && !container.getField(DateFieldId.IGNORE_SOURCE_CALENDAR.getKey()).getValue()) {
            calendar2 = document.getProperty(Calendar2.class, SourceField.CALENDAR.getKey());
        }
        else {
            calendar2 = container.getCalendar();
        }
        Calendar2 scale;
        if ((scale = calendar2) == null) {
            scale = this.getScale();
        }
        return scale;
    }
    
    DateTicks getSpanEnd() {
        return this.getPropertyRef(DateTicks.class, TaskField.RESUME.getKey());
    }
    
    void setSpanEnd(final DateTicks dateTicks) {
        this.setProperty(DateTicks.class, TaskField.RESUME.getKey(), dateTicks.copy());
    }
    
    final Predecessor getLeadingZone() {
        return this.leadingZone;
    }
    
    /**
     * Replacing a zone invalidates its cached hash: leading clears hashA, main clears hashB and
     * trailing clears hashC. restoreState depends on this when it sets the hashes after the zones.
     */
    final void setLeadingZone(final Predecessor leadingZone) {
        this.leadingZone = leadingZone;
        this.setHashA((byte[])null);
    }
    
    final Predecessor getMainZone() {
        return this.mainZone;
    }
    
    final void setMainZone(final Predecessor mainZone) {
        this.mainZone = mainZone;
        this.setHashB((byte[])null);
    }
    
    final Predecessor getTrailingZone() {
        return this.trailingZone;
    }
    
    private void setTrailingZone(final Predecessor trailingZone) {
        this.trailingZone = trailingZone;
        this.setHashC((byte[])null);
    }
    
    /**
     * Takes only the type 1 and type 2 items of the pipeline and sorts each group with
     * ItemComparator. It returns the type 2 group followed by the type 1 group; items of other
     * types are dropped.
     */
    final ItemList<PipelineItem> collectSortedItems() {
        final ItemList<PipelineItem> list = new ItemList<PipelineItem>();
        final ItemList<PipelineItem> list2 = new ItemList<PipelineItem>();
        final Iterator iterator = this.getPipeline().iterator();
        try {
            while (iterator.hasNext()) {
                final PipelineItem pipelineItem = (PipelineItem)iterator.next();
                switch (pipelineItem.getType()) {
                    case 2: {
                        list2.addItem(pipelineItem);
                        continue;
                    }
                    case 1: {
                        list.addItem(pipelineItem);
                        continue;
                    }
                }
            }
        }
        finally {
            if (Operators.isInstance(iterator, Copyable.class)) {
                ((Copyable)iterator).dispose();
            }
        }
        final ItemComparator comparator = new ItemComparator();
        list2.sort(comparator);
        list.sort(comparator);
        list2.addRange(list);
        return list2;
    }
    
    /**
     * Builds the layout on first use and caches it; setLayout or rebuildLayout replace the cached
     * one.
     */
    final LinkList getLayoutOrCreate() {
        LinkList layout;
        if ((layout = this.layout) == null) {
            layout = (this.layout = this.buildLayout());
        }
        return layout;
    }
    
    final void setLayout(final LinkList layout) {
        this.layout = layout;
    }
    
    /**
     * Shifts a date by the START_MARKER span on the scale. MIN_VALUE passes through unchanged. A
     * negative span is subtracted directly, while a zero or positive span is added using
     * resolveScale as the second calendar and then aligned to working time.
     */
    final DateTicks adjustForSegment(final DateTicks dateTicks) {
        if (DateTicks.areEqual(dateTicks, DateTicks.MIN_VALUE)) {
            return DateTicks.MIN_VALUE.copy();
        }
        final TimeSpan span = this.getProperty(Amount.class, TaskField.START_MARKER.getKey()).getTimeSpan().copy();
        if (span.getTotal() < 0.0) {
            return this.getScale().subtractDuration(dateTicks.copy(), span.copy());
        }
        final DateTicks shifted = this.getScale().addDurationWith(dateTicks.copy(), span.copy(), this.resolveScale()).copy();
        return this.getScale().alignToWorkingTime(shifted.copy());
    }
    
    /**
     * Finds the earliest start and latest finish over the type 1 and type 2 items. With no such
     * items the result keeps its seeds, MAX_VALUE as start and MIN_VALUE as finish.
     */
    final DateRange normalizeEnds() {
        final DateTicks earliest = DateTicks.MAX_VALUE.copy();
        final DateTicks latest = DateTicks.MIN_VALUE.copy();
        final Iterator iterator = this.getPipeline().iterator();
        try {
            while (iterator.hasNext()) {
                final PipelineItem pipelineItem = (PipelineItem)iterator.next();
                // Items whose type is neither 1 nor 2 are skipped.
                if (pipelineItem.getType() != 1) {
                    if (pipelineItem.getType() != 2) {
                        continue;
                    }
                }
                if (DateTicks.lessThan(pipelineItem.getStart(), earliest)) {
                    pipelineItem.getStart().copyTo(earliest);
                }
                if (!DateTicks.greaterThan(pipelineItem.getFinish(), latest)) {
                    continue;
                }
                pipelineItem.getFinish().copyTo(latest);
            }
        }
        finally {
            if (Operators.isInstance(iterator, Copyable.class)) {
                ((Copyable)iterator).dispose();
            }
        }
        return new DateRange(earliest.copy(), latest.copy());
    }
    
    DateTicks getStartAnchor() {
        return this.getPropertyRef(DateTicks.class, TaskField.START.getKey());
    }
    
    void setStartAnchor(final DateTicks dateTicks) {
        this.setProperty(DateTicks.class, TaskField.START.getKey(), dateTicks.copy());
    }
    
    DateTicks getEndAnchor() {
        return this.getPropertyRef(DateTicks.class, TaskField.STOP.getKey());
    }
    
    void setEndAnchor(final DateTicks dateTicks) {
        this.setProperty(DateTicks.class, TaskField.STOP.getKey(), dateTicks.copy());
    }
    
    public final ProjectTask getContainer() {
        return this.container;
    }
    
    public final void setContainer(final ProjectTask container) {
        this.container = container;
    }
    
    final EncoderKey getSourceId() {
        return this.sourceId.copy();
    }
    
    final void setSourceId(final EncoderKey encoderKey) {
        this.sourceId = encoderKey.copy();
    }
    
    final PendingState getPending() {
        return this.pending;
    }
    
    final void setPending(final PendingState pending) {
        this.pending = pending;
    }
    
    /**
     * Builds the pipeline once and caches it. The wrapper is filled before it is attached, so
     * during the fill this.pipeline is still null and createPipeline does not take its shortcut.
     */
    public final Pipeline getPipeline() {
        if (this.pipeline != null) {
            return this.pipeline;
        }
        final PipelineWrapper pipelineWrapper = new PipelineWrapper(this);
        this.applyPipeline(pipelineWrapper, true);
        this.attachPipeline(pipelineWrapper);
        return pipelineWrapper;
    }
    
    public final void setPipeline(final Pipeline pipeline) {
        // The handler is removed from the old pipeline before the new one is stored, so only the
        // current pipeline can clear this section's zones and hashes.
        if (this.pipeline != null) {
            this.pipeline.setDetachHandler((Runnable)null);
        }
        this.pipeline = pipeline;
        if (this.pipeline != null) {
            this.pipeline.setDetachHandler(this.detachHandler);
        }
    }
    
    final void attachPipeline(final PipelineWrapper pipeline) {
        this.setPipeline(pipeline);
    }
    
    /**
     * Builds a pipeline of one item type over a date range. It either filters the attached
     * pipeline, selects or builds items when no zones exist, or rebuilds the stored zones and adds
     * point-holder items. The clamped finish is written back into the dateTicks2 argument (and for
     * type -1 the start into dateTicks), so callers pass copies.
     */
    Pipeline createPipeline(final DateTicks dateTicks, final DateTicks dateTicks2, byte b) {
        DateTicks start;
        ItemList<PipelineItem> itemList;
        while (true) {
            // Shortcut: with a pipeline already attached, every type except 81 and 82 is answered
            // by filtering that pipeline, whichever pipeline is attached at that moment.
            if (this.pipeline != null && b != 81 && b != 82) {
                return new PipelineWrapper(this, DurationNormalizer.filter(this.pipeline, new ItemRangeFilter(b, dateTicks.copy(), dateTicks2.copy())));
            }
            start = dateTicks.copy();
            itemList = new ItemList<PipelineItem>();
            // Without a scale and with neither a document nor a container, the result is an empty
            // wrapper; otherwise the scale is built from the settings.
            if (this.getScale() == null) {
                if (this.getDocument() == null && this.getContainer() == null) {
                    return new PipelineWrapper(this);
                }
                this.initScale(this.getSettings());
            }
            // The range is clamped against START and FINISH through DateBounds before any items
            // are built.
            DateBounds.clampStart(start.copy(), this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy()).copyTo(start);
            DateBounds.clampFinish(dateTicks2.copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy()).copyTo(dateTicks2);
            if (b != -1) {
                break;
            }
            // Type -1 is handled as type 81 over the clamped range.
            start.copyTo(dateTicks);
            b = 81;
        }
        // With no stored zones, types 1 to 3 and types above 80 are taken either from the existing
        // pipeline (simple case) or from the zone builders.
        if (this.getLeadingZone() == null && this.getMainZone() == null && this.getTrailingZone() == null && (b < 4 || b > 80)) {
            ItemCollection<PipelineItem> itemCollection;
            if (ZoneBuilder.isSimple(this)) {
                itemCollection = this.selectItems(this.getPipeline(), start.copy(), dateTicks2.copy(), b);
            }
            else {
                // Batch mode is switched on around the builder calls and off again afterwards.
                this.getScale().setBatchMode(true);
                itemCollection = this.buildTargets(start.copy(), dateTicks2.copy(), b);
                this.getScale().setBatchMode(false);
            }
            return new PipelineWrapper(this, itemCollection);
        }
        this.getScale().setBatchMode(true);
        this.dispatchAction(start.copy(), dateTicks2.copy(), b, itemList);
        this.getScale().setBatchMode(false);
        // For types 4 to 76, the point holders whose kind matches the mapped type add their own
        // items of exactly that type lying inside the clamped range. The primary kind is used
        // unless it is -1, in which case the fallback kind is used.
        if (b > 3 && b < 77) {
            final int kind = (TypeMapper.primaryKind(b) != -1) ? TypeMapper.primaryKind(b) : TypeMapper.fallbackKind(b);
            final Iterator iterator = this.getPointList().iterator();
            try {
                while (iterator.hasNext()) {
                    final Holder holder = (Holder)iterator.next();
                    if (holder.getItems() != null && holder.getKind() == kind) {
                        final Iterator iterator2 = holder.getItems().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                final PipelineItem pipelineItem = (PipelineItem)iterator2.next();
                                if (b == pipelineItem.getType() && DateTicks.greaterOrEqual(pipelineItem.getStart(), start) && DateTicks.lessOrEqual(pipelineItem.getFinish(), dateTicks2)) {
                                    itemList.addItem(pipelineItem);
                                }
                            }
                        }
                        finally {
                            if (Operators.isInstance(iterator2, Copyable.class)) {
                                ((Copyable)iterator2).dispose();
                            }
                        }
                    }
                }
            }
            finally {
                if (Operators.isInstance(iterator, Copyable.class)) {
                    ((Copyable)iterator).dispose();
                }
            }
            // Both branches return the items gathered so far; for types outside 4 to 76 these come
            // only from dispatchAction.
            return new PipelineWrapper(this, itemList);
        }
        return new PipelineWrapper(this, itemList);
    }
    
    public final int getRepeatCount() {
        return this.getProperty(Integer.class, TaskField.REPEAT_COUNT.getKey());
    }
    
    public final void setRepeatCount(final int n) {
        this.setProperty(Integer.class, TaskField.REPEAT_COUNT.getKey(), Integer.valueOf(n));
    }
    
    /**
     * Builds a caption from the document mode; without a document the result is empty. Mode 1
     * shows the scale factor as a whole percent unless it is 100 (0.5 gives 50, 1.0 gives
     * nothing). Mode 2 shows a non-zero ANCHOR_MARGIN in the container's number format. Any other
     * mode shows the scale factor with the document's unit suffix.
     */
    final String getCaptionText() {
        String s = StringFormatter.empty;
        final RecordSource document = this.getDocument();
        if (document == null) {
            return s;
        }
        if (document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 1) {
            // The scale factor is multiplied by 100 before the integer cast, so 0.25 becomes 25.
            final int percent = Operators.castToInt(Double.valueOf(this.getProperty(Double.class, TaskField.SCALE_FACTOR.getKey()).doubleValue() * 100.0), 14);
            if (percent != 100) {
                s = StringFormatter.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { Integer.valueOf(percent) });
            }
        }
        else if (document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 2) {
            if (Decimal.notEquals(this.getPropertyValue(Decimal.class, TaskField.ANCHOR_MARGIN.getKey()), Operators.castToDecimal(Integer.valueOf(0), 9))) {
                final String format = StringFormatter.format(this.getContainer().getSettings().getNumberFormat(), new Object[] { this.getPropertyValue(Decimal.class, TaskField.ANCHOR_MARGIN.getKey()).copy() });
                s = StringFormatter.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { format });
            }
        }
        else {
            String s2 = document.getProperty(String.class, SourceField.UNIT_SUFFIX.getKey());
            // A missing unit suffix is replaced with an empty string, so the format never receives
            // null for it.
            if (s2 == null) {
                s2 = StringFormatter.empty;
            }
            s = StringFormatter.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { this.getProperty(Double.class, TaskField.SCALE_FACTOR.getKey()), s2 });
        }
        return s;
    }
    
    public final Amount getFormatCopy() {
        return this.getProperty(Amount.class, TaskField.FORMAT.getKey()).copy();
    }
    
    public final void setFormat(final Amount amount) {
        this.setProperty(Amount.class, TaskField.FORMAT.getKey(), amount.copy());
    }
    
    final byte[] getHashA() {
        return this.hashA;
    }
    
    private void setHashA(final byte[] hashA) {
        this.hashA = hashA;
    }
    
    public final int getState() {
        return this.getProperty(Integer.class, TaskField.STATE.getKey());
    }
    
    final byte[] getHashB() {
        return this.hashB;
    }
    
    private void setHashB(final byte[] hashB) {
        this.hashB = hashB;
    }
    
    final byte[] getHashC() {
        return this.hashC;
    }
    
    private void setHashC(final byte[] hashC) {
        this.hashC = hashC;
    }
    
    /**
     * Returns a copy of FORMAT. When there is no document and FORMAT has a zero span, a
     * container's DURATION is used instead, or its FIXED_DURATION when DURATION is zero.
     */
    final Amount getBaseFormat() {
        final Amount amount = this.getProperty(Amount.class, TaskField.FORMAT.getKey()).copy();
        if (this.getDocument() == null && TimeSpan.areEqual(this.getProperty(Amount.class, TaskField.FORMAT.getKey()).getTimeSpan(), TimeSpan.ZERO)) {
            final ProjectTask container = this.getContainer();
            if (container != null) {
                final Amount duration = container.getField(DateFieldId.DURATION.getKey()).copy();
                (duration.isZero() ? (Amount)container.getField(DateFieldId.FIXED_DURATION.getKey()) : duration).copyTo(amount);
            }
        }
        return amount;
    }
    
    final byte[] getHashD() {
        return this.hashD;
    }
    
    private void setHashD(final byte[] hashD) {
        this.hashD = hashD;
    }
    
    @Override
    public final boolean hasChildren() {
        return false;
    }
    
    /**
     * Only the main and leading zones count; a trailing zone on its own still sends applyPipeline
     * down the date-based path.
     */
    private boolean hasRenderedState() {
        return this.getMainZone() != null || this.getLeadingZone() != null;
    }
    
    @Override
    public int hashCode() {
        final int seed = 17;
        final int x = seed * 31 + seed;
        int containerHash = 0;
        final ProjectTask container = this.getContainer();
        if (container != null) {
            containerHash = container.hashCode();
        }
        int result = x * 31 + containerHash;
        final RecordSource a = this.getDocument();
        if (a != null) {
            result = result * 31 + a.hashCode();
        }
        return result;
    }
    
    /**
     * Filters the current pipeline, building it if needed, and turns the matching items into a
     * zone spanning START to FINISH on the scale.
     */
    final Predecessor buildZoneForBlobFunction(final ZoneFilter<PipelineItem> zoneFilter) {
        return this.buildZone(DurationNormalizer.filter(this.getPipeline(), zoneFilter));
    }
    
    private Predecessor buildZone(final ItemCollection<PipelineItem> itemCollection) {
        return PredecessorFactory.create(itemCollection, this.getScale(), this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy());
    }
    
    final Predecessor getSecondaryZone() {
        // Zone built from the type 2 items only; each filter's accept casts and delegates to
        // matches.
        return this.buildZoneForBlobFunction(new ZoneFilter() {
            public boolean matches(final PipelineItem pipelineItem) {
                return pipelineItem.getType() == 2;
            }
            
            @Override
            public boolean accept(final Object o) {
                return this.matches((PipelineItem)o);
            }
        });
    }
    
    final Predecessor getCombinedZone() {
        // Zone built from the type 1 and type 2 items together.
        return this.buildZoneForBlobFunction(new ZoneFilter() {
            public boolean matches(final PipelineItem pipelineItem) {
                return pipelineItem.getType() == 1 || pipelineItem.getType() == 2;
            }
            
            @Override
            public boolean accept(final Object o) {
                return this.matches((PipelineItem)o);
            }
        });
    }
    
    final Predecessor getPrimaryZone() {
        // Zone built from the type 1 items only.
        return this.buildZoneForBlobFunction(new ZoneFilter() {
            public boolean matches(final PipelineItem pipelineItem) {
                return pipelineItem.getType() == 1;
            }
            
            @Override
            public boolean accept(final Object o) {
                return this.matches((PipelineItem)o);
            }
        });
    }
    
    final boolean isHundredPercent() {
        return this.getProperty(Integer.class, TaskField.PERCENT_COMPLETE.getKey()).intValue() == 100;
    }
    
    /**
     * True only with a document whose MODE is 2.
     */
    final boolean isPercentMode() {
        final RecordSource document = this.getDocument();
        return document != null && document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 2;
    }
    
    /**
     * States 0 and -1 both count as default.
     */
    final boolean isDefaultState() {
        final int intValue = this.getProperty(Integer.class, TaskField.STATE.getKey());
        return intValue == 0 || intValue == -1;
    }
    
    /**
     * True only with a document whose MODE is 0; with no document it is false.
     */
    final boolean isAutoScale() {
        final RecordSource document = this.getDocument();
        return document != null && document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 0;
    }
    
    final boolean isRecalcPending() {
        return this.recalcPending;
    }
    
    final void setRecalcPending(final boolean recalcPending) {
        this.recalcPending = recalcPending;
    }
    
    final boolean hasPipeline() {
        return this.pipeline != null;
    }
    
    /**
     * Requires a document that is not FIXED and a container; recalculateFinish and refreshStartEnd
     * use it to choose the rescaled duration.
     */
    final boolean shouldRescale() {
        final RecordSource document = this.getDocument();
        return document != null && !document.getProperty(BoolProperty.class, SourceField.FIXED.getKey()).getValue() && this.getContainer() != null;
    }
    
    /**
     * Same conditions as shouldRescale, and in addition the document MODE must be 1.
     */
    final boolean needsAdjust() {
        final RecordSource document = this.getDocument();
        return document != null && this.getContainer() != null && !document.getProperty(BoolProperty.class, SourceField.FIXED.getKey()).getValue() && document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 1;
    }
    
    /**
     * A missing document counts as auto mode; otherwise the document MODE must be 1.
     */
    final boolean isAutoMode() {
        final RecordSource document = this.getDocument();
        return document == null || document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 1;
    }
    
    final boolean getDirty() {
        return this.dirty;
    }
    
    final void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }
    
    /**
     * Emits day-stepped segments for a zone through emitSteps, using the document's RATE. A
     * document is therefore required. A zone with positive work and a scale factor near 0.0 emits
     * nothing.
     */
    private void applyZone(final Predecessor predecessor, final byte b, final ItemList<PipelineItem> list) {
        if (predecessor != null && predecessor != new Predecessor()) {
            if (TimeSpan.compare(predecessor.getTotal().getWork().copy(), TimeSpan.ZERO.copy()) == 1 && DurationNormalizer.nearlyEqual(this.getProperty(Double.class, TaskField.SCALE_FACTOR.getKey()).doubleValue(), 0.0)) {
                return;
            }
            // A zone without intervals is emitted once from its totals; the interval loop then has
            // nothing to iterate.
            if (predecessor.getIntervals().size() == 0) {
                this.emitSteps(predecessor.getTotal().getStart().copy(), predecessor.getTotal().getDuration().copy(), predecessor.getTotal().getWork().copy(), this.getScale(), predecessor.getTotal().getRate(), b, this.getDocument().getPropertyValue(Decimal.class, SourceField.RATE.getKey()).copy(), list);
            }
            // Interval duration and work are cumulative, so each step emits the difference from
            // the previous interval. For example, cumulative durations of 8h and 20h emit 8h and
            // then 12h.
            final TimeSpan workDone = TimeSpan.ZERO.copy();
            final TimeSpan durationDone = TimeSpan.ZERO.copy();
            final Iterator iterator = predecessor.getIntervals().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    final Interval2 interval2 = (Interval2)iterator.next();
                    this.emitSteps(interval2.getStart().copy(), TimeSpan.subtract(interval2.getDuration(), durationDone).copy(), TimeSpan.subtract(interval2.getWork(), workDone).copy(), this.getScale(), interval2.getRate(), b, this.getDocument().getPropertyValue(Decimal.class, SourceField.RATE.getKey()).copy(), list);
                    interval2.getWork().copyTo(workDone);
                    interval2.getDuration().copyTo(durationDone);
                }
            }
            finally {
                if (Operators.isInstance(iterator, Copyable.class)) {
                    ((Copyable)iterator).dispose();
                }
            }
            return;
        }
    }
    
    /**
     * Walks from the start to start plus duration on the calendar and emits one type 4 segment per
     * step. The first step ends exactly one day after the start; later steps end at the calendar's
     * next boundary. With work, a full step's value is its working time times the rate n and the
     * document rate m. The final partial step is valued through WorkCalculator.compute instead.
     */
    private void emitSteps(final DateTicks dateTicks, final TimeSpan duration, final TimeSpan work, final Calendar2 calendar2, final double n, final byte b, final Decimal m, final ItemList<PipelineItem> list) {
        final DateTicks from = dateTicks.copy();
        final DateTicks end = calendar2.addDuration(dateTicks.copy(), duration.copy()).copy();
        final DateTicks to = dateTicks.addDays(1.0).copy();
        final boolean hasWork = TimeSpan.compare(work.copy(), TimeSpan.ZERO.copy()) == 1;
        while (DateTicks.lessOrEqual(to, end)) {
            final TimeSpan workingTime = calendar2.getWorkingTime(from.copy(), to.copy()).copy();
            if (hasWork) {
                // The scaled working time is cast back to a long before its magnitude is
                // multiplied by the document rate.
                final TimeSpan scaled = new TimeSpan(Operators.castToLong(Double.valueOf(workingTime.getValue() * n), 14));
                ZoneBuilder.addSegment(list, this, from.copy(), to.copy(), scaled.getMagnitude() * Operators.castToDouble(m, 15), (byte)4, b);
            }
            else {
                ZoneBuilder.addSegment(list, this, from.copy(), to.copy(), 0.0, (byte)4, b);
            }
            to.copyTo(from);
            calendar2.nextBoundary(to.copy()).copyTo(to);
        }
        // Emits the piece left between the last full step and the end, if any.
        if (DateTicks.lessThan(from, end)) {
            final TimeSpan workingTime = calendar2.getWorkingTime(from.copy(), end.copy()).copy();
            if (hasWork) {
                final TimeSpan scaled = new TimeSpan(Operators.castToLong(Double.valueOf(workingTime.getValue() * n), 14));
                ZoneBuilder.addSegment(list, this, from.copy(), end.copy(), Operators.castToDouble(WorkCalculator.compute(this, false, scaled.copy()), 15), (byte)4, b);
            }
            else {
                ZoneBuilder.addSegment(list, this, from.copy(), end.copy(), 0.0, (byte)4, b);
            }
        }
    }
    
    /**
     * Copies the zone's totals into a new zone and adds its intervals until one reaches the range
     * end. An interval that goes past the end is replaced by a truncated one whose cumulative
     * duration is durationDone plus the range length and whose work is workDone plus the range's
     * working time. The handler is called exactly once for each non-null zone. Null zones call
     * nothing.
     */
    private void rebuildZone(final Predecessor predecessor, final DateTicks dateTicks, final DateTicks dateTicks2, final ZoneCallback handler, final byte b, final ItemList<PipelineItem> list) {
        if (predecessor == null) {
            return;
        }
        final Predecessor predecessor2 = new Predecessor();
        predecessor2.getTotal().setStart(predecessor.getTotal().getStart().copy());
        predecessor2.getTotal().setDuration(predecessor.getTotal().getDuration().copy());
        predecessor2.getTotal().setWork(predecessor.getTotal().getWork().copy());
        predecessor2.getTotal().setRate(predecessor.getTotal().getRate());
        final TimeSpan durationDone = TimeSpan.ZERO.copy();
        final TimeSpan workDone = TimeSpan.ZERO.copy();
        final Iterator iterator = predecessor.getIntervals().getEnumerator();
        try {
            while (iterator.hasNext()) {
                final Interval2 interval2 = (Interval2)iterator.next();
                // An interval ends at its start plus its own share of the duration (its cumulative
                // duration minus the previous one), measured on the scale.
                final DateTicks intervalEnd = this.getScale().addDuration(interval2.getStart().copy(), TimeSpan.subtract(interval2.getDuration(), durationDone).copy()).copy();
                if (DateTicks.greaterThan(intervalEnd, dateTicks2)) {
                    final TimeSpan workingTime = this.getScale().getWorkingTime(dateTicks.copy(), dateTicks2.copy()).copy();
                    predecessor2.getIntervals().addItem(new Interval2(TimeSpan.add(durationDone, DateTicks.difference(dateTicks2, dateTicks)).copy(), interval2.getStart().copy(), TimeSpan.add(workDone, workingTime).copy(), interval2.getRate()));
                    handler.onZone(predecessor2, b, list);
                    return;
                }
                // The original interval object is added, not a copy, so later in-place changes
                // reach the stored zone.
                predecessor2.getIntervals().addItem(interval2);
                if (DateTicks.areEqual(intervalEnd, dateTicks2)) {
                    handler.onZone(predecessor2, b, list);
                    return;
                }
                interval2.getDuration().copyTo(durationDone);
                interval2.getWork().copyTo(workDone);
            }
        }
        finally {
            if (Operators.isInstance(iterator, Copyable.class)) {
                ((Copyable)iterator).dispose();
            }
        }
        handler.onZone(predecessor2, b, list);
    }
    
    /**
     * Emits the main, leading and trailing zones as types 1, 2 and 3 in batch mode, folds trailing
     * values into the leading items through syncItems, and appends the results as leading, main,
     * then trailing.
     */
    private void fillPipelines(final Pipeline pipeline) {
        this.getScale().setBatchMode(true);
        final ItemList<PipelineItem> list = new ItemList<PipelineItem>();
        this.addZoneItems(this.getMainZone(), (byte)1, list);
        final ItemList<PipelineItem> list2 = new ItemList<PipelineItem>();
        this.addZoneItems(this.getLeadingZone(), (byte)2, list2);
        final ItemList<PipelineItem> list3 = new ItemList<PipelineItem>();
        this.addZoneItems(this.getTrailingZone(), (byte)3, list3);
        this.getScale().setBatchMode(false);
        this.syncItems(list2, list3);
        pipeline.appendItems(list2);
        pipeline.appendItems(list);
        pipeline.appendItems(list3);
    }
    
    /**
     * Derives items from the dates when the main and leading zones are both absent; state 8
     * produces nothing. Missing STOP and RESUME dates are computed and saved before the three
     * pipelines are built: type 2 over START to STOP, type 1 over RESUME to FINISH, and type 3
     * over START to FINISH.
     */
    private void fillPipelinesFromDates(final Pipeline pipeline) {
        if (this.getScale() == null) {
            this.initScale(this.getContainer().getSettings());
        }
        if (this.getProperty(Integer.class, TaskField.STATE.getKey()).intValue() == 8) {
            return;
        }
        final DateTicks dateTicks = this.getPropertyRef(DateTicks.class, TaskField.STOP.getKey()).copy();
        // An unset STOP becomes START plus the container's OFFSET_DEFAULT span on the scale (zero
        // without a container) and is written back to the property.
        if (DateTicks.areEqual(dateTicks, DateTicks.MIN_VALUE)) {
            final ProjectTask container = this.getContainer();
            final TimeSpan span = ((container == null) ? TimeSpan.ZERO : container.getField(DateFieldId.OFFSET_DEFAULT.getKey()).getTimeSpan()).copy();
            this.getScale().addDuration(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), span.copy()).copyTo(dateTicks);
            this.setProperty(DateTicks.class, TaskField.STOP.getKey(), dateTicks.copy());
        }
        if (DateTicks.areEqual(this.getPropertyRef(DateTicks.class, TaskField.RESUME.getKey()), DateTicks.MIN_VALUE)) {
            // An unset RESUME becomes STOP, moved to the next working start when STOP falls in
            // non-working time.
            final DateTicks dateTicks2 = (this.getScale().isNonWorking(dateTicks.copy()) ? this.getScale().nextWorkStart(dateTicks.copy()) : dateTicks).copy();
            this.setProperty(DateTicks.class, TaskField.RESUME.getKey(), dateTicks2.copy());
        }
        final Pipeline pipeline2 = this.createPipeline(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), dateTicks.copy(), (byte)2);
        final Pipeline pipeline3 = this.createPipeline(this.getPropertyRef(DateTicks.class, TaskField.RESUME.getKey()).copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy(), (byte)1);
        final Pipeline pipeline4 = this.createPipeline(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy(), (byte)3);
        pipeline.appendPipeline(pipeline2);
        pipeline.appendPipeline(pipeline3);
        pipeline.appendPipeline(pipeline4);
    }
    
    /**
     * Emits a zone's work as type-tagged segments. Zones that are null or have zero total work
     * emit nothing. Without intervals the totals are emitted from their start, or from START when
     * that start is MIN_VALUE. Otherwise each interval emits its share of the cumulative duration
     * and work.
     */
    final void addZoneItems(final Predecessor predecessor, final byte b, final ItemList<PipelineItem> list) {
        if (predecessor == null) {
            return;
        }
        if (TimeSpan.areEqual(predecessor.getTotal().getWork(), TimeSpan.ZERO)) {
            return;
        }
        if (predecessor.getIntervals().size() == 0) {
            final DateTicks start = predecessor.getTotal().getStart().copy();
            if (DateTicks.areEqual(start, DateTicks.MIN_VALUE)) {
                this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copyTo(start);
            }
            this.emitSegments(start.copy(), predecessor.getTotal().getDuration().copy(), predecessor.getTotal().getWork().copy(), this.getScale(), b, true, list, new Nullable<DateTicks>());
            return;
        }
        final TimeSpan workDone = TimeSpan.ZERO.copy();
        final TimeSpan durationDone = TimeSpan.ZERO.copy();
        for (int i = 0; i < predecessor.getIntervals().size(); ++i) {
            final Interval2 interval2 = (Interval2)predecessor.getIntervals().getItem(i);
            // An interval with no work only advances durationDone, so its time is skipped without
            // emitting segments.
            if (TimeSpan.areEqual(interval2.getWork(), TimeSpan.ZERO)) {
                interval2.getDuration().copyTo(durationDone);
            }
            else {
                if (this.getScale().isNonWorking(interval2.getStart().copy())) {
                    // A start in non-working time is moved to the next boundary on the stored
                    // interval itself.
                    interval2.setStart(this.getScale().nextBoundary(interval2.getStart().copy()).copy());
                }
                // An interval whose cumulative values match the totals ends the loop, emitting
                // whatever remains of the totals as the last piece.
                if (TimeSpan.matches(interval2.getDuration(), predecessor.getTotal().getDuration()) && TimeSpan.matches(interval2.getWork(), predecessor.getTotal().getWork())) {
                    this.emitSegments(interval2.getStart().copy(), TimeSpan.subtract(predecessor.getTotal().getDuration(), durationDone).copy(), TimeSpan.subtract(predecessor.getTotal().getWork(), workDone).copy(), this.getScale(), b, true, list, new Nullable<DateTicks>());
                    break;
                }
                // The next interval's start is passed on so that emitSegments can stretch this
                // interval's end up to it; the last interval gets none and is flagged as last.
                final Nullable<DateTicks> nextStart = ((i < predecessor.getIntervals().size() - 1) ? new Nullable<DateTicks>(((Interval2)predecessor.getIntervals().getItem(i + 1)).getStart().copy()) : new Nullable<DateTicks>()).copy();
                this.emitSegments(interval2.getStart().copy(), TimeSpan.subtract(interval2.getDuration(), durationDone).copy(), TimeSpan.subtract(interval2.getWork(), workDone).copy(), this.getScale(), b, i == predecessor.getIntervals().size() - 1, list, nextStart.copy());
                interval2.getWork().copyTo(workDone);
                interval2.getDuration().copyTo(durationDone);
            }
        }
    }
    
    /**
     * Spreads work evenly over duration: m is work divided by duration, and each working step gets
     * its working time scaled by m, while non-working steps get zero. The end comes from
     * computeFinish. When nextStart lies later, the end moves out to it so the segments fill the
     * gap. For example, an end of Wednesday with nextStart on Thursday runs to Thursday.
     */
    private void emitSegments(final DateTicks dateTicks, final TimeSpan duration, final TimeSpan work, final Calendar2 calendar2, final byte b, final boolean b2, final ItemList<PipelineItem> list, final Nullable<DateTicks> nextStart) {
        final double m = DurationMath.ratio(work.copy(), duration.copy());
        final boolean noWork = TimeSpan.areEqual(work, TimeSpan.ZERO);
        final DateTicks end = calendar2.computeFinish(dateTicks.copy(), duration.copy(), b2, noWork).copy();
        if (nextStart.hasValue() && DateTicks.greaterThan(nextStart.getValue(), end)) {
            nextStart.getValue().copyTo(end);
        }
        // The first step ends where CalendarStepper.next puts it; later steps use the calendar's
        // nextBoundary.
        final DateTicks to = CalendarStepper.next(dateTicks.copy(), calendar2).copy();
        final DateTicks from = dateTicks.copy();
        while (DateTicks.lessOrEqual(to, end)) {
            final TimeSpan workingTime = calendar2.getWorkingTime(from.copy(), to.copy()).copy();
            if (calendar2.isWorking(from.copy())) {
                final TimeSpan amount = new TimeSpan();
                if (TimeSpan.areEqual(work, TimeSpan.ZERO)) {
                    TimeSpan.ZERO.copyTo(amount);
                }
                else {
                    DurationMath.scale(workingTime.copy(), m).copyTo(amount);
                }
                ZoneBuilder.addTimedSegment(list, this, from.copy(), to.copy(), amount.copy(), (byte)4, b);
            }
            else {
                ZoneBuilder.addTimedSegment(list, this, from.copy(), to.copy(), TimeSpan.ZERO.copy(), (byte)4, b);
            }
            to.copyTo(from);
            calendar2.nextBoundary(to.copy()).copyTo(to);
        }
        // Emits the piece left between the last full step and the end, if any.
        if (DateTicks.lessThan(from, end)) {
            final TimeSpan workingTime = calendar2.getWorkingTime(from.copy(), end.copy()).copy();
            if (calendar2.isWorking(from.copy())) {
                final TimeSpan amount = new TimeSpan();
                if (TimeSpan.areEqual(work, TimeSpan.ZERO)) {
                    TimeSpan.ZERO.copyTo(amount);
                }
                else {
                    DurationMath.scale(workingTime.copy(), m).copyTo(amount);
                }
                ZoneBuilder.addTimedSegment(list, this, from.copy(), end.copy(), amount.copy(), (byte)4, b);
            }
            else {
                ZoneBuilder.addTimedSegment(list, this, from.copy(), end.copy(), TimeSpan.ZERO.copy(), (byte)4, b);
            }
        }
    }
    
    /**
     * Replaces the cached layout with one built from the given date and clears the container's
     * layout so that it is rebuilt from the new one.
     */
    final void rebuildLayout(final DateTicks dateTicks) {
        this.setLayout(new LayoutFactory2(this).buildFrom(dateTicks.copy()));
        if (this.getContainer() != null) {
            this.getContainer().setLayout((LinkList)null);
        }
    }
    
    /**
     * Unlike getPipeline, this always builds a new pipeline. The old one stays attached while the
     * new one is filled and is detached only by attachPipeline.
     */
    final void rebuildPipeline() {
        final PipelineWrapper pipelineWrapper = new PipelineWrapper(this);
        this.applyPipeline(pipelineWrapper, true);
        this.attachPipeline(pipelineWrapper);
    }
    
    /**
     * Without pending state this does nothing. The cached scale is not cleared here.
     */
    final void removePendingDate(final DateTicks dateTicks) {
        if (this.getPending() == null) {
            return;
        }
        this.getPending().remove(dateTicks.copy());
    }
    
    /**
     * State 8 keeps everything. Otherwise the pipeline is detached first, removing the handler
     * from it, and the zones are cleared through their setters, which also clears hashA to hashC.
     * hashD is left alone.
     */
    final void resetZones() {
        if (this.getProperty(Integer.class, TaskField.STATE.getKey()).intValue() == 8) {
            return;
        }
        this.attachPipeline(null);
        this.setMainZone((Predecessor)null);
        this.setLeadingZone((Predecessor)null);
        this.setTrailingZone((Predecessor)null);
        this.setPending((PendingState)null);
    }
    
    @Override
    public final <T> void set(final PropertyKey<T, Byte> propertyKey, final T t) {
        final PropertyKeyRef ref = propertyKey.getRef();
        this.writeProperty(ref, ref.toStorage(t));
    }
    
    @Override
    final <T> void writeProperty(final PropertyKeyRef<T, Byte, ?> propertyKeyRef, final T t) {
        if (propertyKeyRef.getId().byteValue() == 2) {
            this.setContainer((ProjectTask)t);
        }
        if (propertyKeyRef.getId().byteValue() == 3) {
            this.setDocument((RecordSource)t);
        }
        if (this.trySetCached(propertyKeyRef.getId().byteValue(), t)) {
            return;
        }
        this.propertyStore.write(propertyKeyRef, t);
        if (propertyKeyRef.getId().byteValue() == 52) {
            this.setDirty(true);
        }
    }
    
    /**
     * Without settings nothing is intercepted, and the caller writes to the local store.
     */
    private boolean trySetCached(final byte b, final Object o) {
        return this.getSettings() != null && this.getSettings().getInterceptor().trySet(this, b, o);
    }
    
    /**
     * Chooses the calendar in this order: the container's fixed choice; the calendar from the
     * document and settings; the settings default when that is null or empty; and a created
     * default when still null. A calendar whose base calendar has a uid below -1 is replaced by
     * the settings default or a created default. setScale then applies the pending entries.
     */
    final void initScale(final AttributeWriter attributeWriter) {
        final Calendar2 fixedScale = this.resolveFixedScale();
        if (fixedScale != null) {
            this.setScale(fixedScale);
            return;
        }
        Calendar2 calendar2 = this.resolveFromSettings(attributeWriter);
        if ((calendar2 == null || calendar2.isEmpty()) && attributeWriter != null) {
            calendar2 = attributeWriter.getField(AttributeKeys.DEFAULT_CALENDAR.getKey());
        }
        if (calendar2 == null) {
            calendar2 = Calendar2.createDefault();
        }
        if (calendar2.getBaseCalendar() != null && calendar2.getBaseCalendar().getUid() < -1 && attributeWriter != null) {
            Calendar2 fallback = attributeWriter.getField(AttributeKeys.DEFAULT_CALENDAR.getKey());
            if (fallback == null) {
                fallback = Calendar2.createDefault();
            }
            calendar2 = fallback;
        }
        this.setScale(calendar2);
    }
    
    /**
     * Writes straight to the local store, skipping the interceptor, the id 2 and 3 mirroring and
     * the dirty flag.
     */
    final <T> void storeProperty(final Class<T> clazz, final PropertyKey<T, Byte> propertyKey, final T t) {
        this.propertyStore.put(clazz, propertyKey.getKey(), t);
    }
    
    /**
     * Recomputes FINISH from START. A fixed duration is added as plain time without a calendar.
     * Otherwise, only in auto mode, the span (rescaled when shouldRescale holds) is added on the
     * resolved calendar together with the task calendar. Outside auto mode FINISH is left
     * unchanged. A container is required.
     */
    final void recalculateFinish() {
        final DateTicks finish = new DateTicks();
        final Amount duration = this.getContainer().getField(DateFieldId.FIXED_DURATION.getKey()).copy();
        if (duration.hasValue()) {
            DateTicks.add(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()), duration.getTimeSpan()).copyTo(finish);
        }
        else {
            if (!this.isAutoMode()) {
                return;
            }
            final Calendar2[] calendars = { null };
            final Calendar2[] taskCalendars = { null };
            this.resolveScales(calendars, taskCalendars);
            final Calendar2 calendar = calendars[0];
            final Calendar2 taskCalendar = taskCalendars[0];
            final TimeSpan span = (this.shouldRescale() ? ZoneBuilder.getRescaledDuration(this) : duration.getTimeSpan()).copy();
            calendar.addDurationWith(this.getPropertyRef(DateTicks.class, TaskField.START.getKey()).copy(), span.copy(), taskCalendar).copyTo(finish);
        }
        this.setProperty(DateTicks.class, TaskField.FINISH.getKey(), finish.copy());
    }
    
    /**
     * The zones are set before hashA to hashC, because each zone setter clears its hash and would
     * otherwise erase the restored values.
     */
    final void restoreState(final byte[] hashA, final byte[] hashB, final byte[] hashC, final byte[] hashD, final Predecessor leadingZone, final Predecessor mainZone, final Predecessor trailingZone, final PendingState pending) {
        this.setHashD(hashD);
        this.setLeadingZone(leadingZone);
        this.setMainZone(mainZone);
        this.setTrailingZone(trailingZone);
        this.setPending(pending);
        this.setHashA(hashA);
        this.setHashB(hashB);
        this.setHashC(hashC);
    }
    
    /**
     * Shifts the cached layout by the given date; without a cached layout nothing happens.
     */
    final void updateLayout(final DateTicks dateTicks) {
        if (this.layout != null) {
            this.layout.shift(dateTicks.copy());
        }
    }
    
    /**
     * Mirror of recalculateFinish: it derives START by subtracting the span from FINISH, as plain
     * time for a fixed duration or on the resolved calendars in auto mode, and leaves START alone
     * otherwise.
     */
    final void refreshStartEnd() {
        final DateTicks start = new DateTicks();
        final Amount duration = this.getContainer().getField(DateFieldId.FIXED_DURATION.getKey()).copy();
        if (duration.hasValue()) {
            DateTicks.subtract(this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()), duration.getTimeSpan()).copyTo(start);
        }
        else {
            if (!this.isAutoMode()) {
                return;
            }
            final Calendar2[] calendars = { null };
            final Calendar2[] taskCalendars = { null };
            this.resolveScales(calendars, taskCalendars);
            final Calendar2 calendar = calendars[0];
            final Calendar2 taskCalendar = taskCalendars[0];
            final TimeSpan span = (this.shouldRescale() ? ZoneBuilder.getRescaledDuration(this) : duration.getTimeSpan()).copy();
            calendar.subtractDurationWith(this.getPropertyRef(DateTicks.class, TaskField.FINISH.getKey()).copy(), span.copy(), taskCalendar).copyTo(start);
        }
        this.setProperty(DateTicks.class, TaskField.START.getKey(), start.copy());
    }
    
    /**
     * The state is written inside a DocumentScope built from the settings, and try-with-resources
     * closes the scope even when the write throws.
     */
    final void setStateInScope(final int n) {
        try (DocumentScope documentScope = new DocumentScope(this.getSettings())) {
            this.setProperty(Integer.class, TaskField.STATE.getKey(), Integer.valueOf(n));
        }
    }
    
    @Override
    public String toString() {
        // Formats the container, a line break, the document and FORMAT into decoded templates.
        return StringFormatter.format(ByteStringDecoder.decode(new byte[]{}), new Object[] { this.getContainer(), Environment.getNewLine(), ByteStringDecoder.decode(new byte[]{}) + this.getDocument(), StringFormatter.concatObjects(new Object[] { ByteStringDecoder.decode(new byte[]{}), this.getProperty(Amount.class, TaskField.FORMAT.getKey()), ByteStringDecoder.decode(new byte[]{}) }) });
    }
    
    /**
     * Without a document there is no calendar. In MODE 0 the settings default calendar is
     * preferred when it exists; otherwise the document's CALENDAR is used.
     */
    private Calendar2 resolveFromSettings(final AttributeWriter attributeWriter) {
        final RecordSource document = this.getDocument();
        if (document == null) {
            return null;
        }
        if (document.getProperty(Integer.class, SourceField.MODE.getKey()).intValue() == 0 && attributeWriter != null && attributeWriter.getField(AttributeKeys.DEFAULT_CALENDAR.getKey()) != null) {
            return attributeWriter.getField(AttributeKeys.DEFAULT_CALENDAR.getKey());
        }
        return document.getProperty(Calendar2.class, SourceField.CALENDAR.getKey());
    }
    
    /**
     * A container with a duration override gets a continuous calendar; otherwise its own CALENDAR
     * field is used, and null means no fixed choice.
     */
    private Calendar2 resolveFixedScale() {
        final ProjectTask container;
        if ((container = this.getContainer()) == null) {
            return null;
        }
        if (container.getDurationOverride().hasValue()) {
            return Calendar2.createContinuous();
        }
        Calendar2 calendar;
        if ((calendar = container.getField(DateFieldId.CALENDAR.getKey())) != null) {
            return calendar;
        }
        return null;
    }
    
    /**
     * Adds to each item of the first sequence the values of all second-sequence items lying inside
     * its range, provided both carry non-empty labels. For example, a leading item from Monday to
     * Friday worth 10h plus labelled items on Tuesday (2h) and Wednesday (3h) becomes 15h.
     */
    private void syncItems(final ItemSequence<PipelineItem> a, final ItemSequence<PipelineItem> a2) {
        // The inner loop runs over a copy of the second sequence, not the sequence itself.
        final ItemList<PipelineItem> list = new ItemList<PipelineItem>(a2);
        final Iterator iterator = a.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final PipelineItem pipelineItem = (PipelineItem)iterator.next();
                final Iterator iterator2 = list.itemIterator();
                try {
                    while (iterator2.hasNext()) {
                        final PipelineItem pipelineItem2 = (PipelineItem)iterator2.next();
                        if (!DateTicks.greaterOrEqual(pipelineItem2.getStart(), pipelineItem.getStart()) || !DateTicks.lessOrEqual(pipelineItem2.getFinish(), pipelineItem.getFinish()) || StringFormatter.isNullOrEmpty(pipelineItem2.getLabel()) || StringFormatter.isNullOrEmpty(pipelineItem.getLabel())) {
                            continue;
                        }
                        pipelineItem.setValue(TimeSpan.add(pipelineItem.getValue(), pipelineItem2.getValue()).copy().copy());
                    }
                }
                finally {
                    if (Operators.isInstance(iterator2, Copyable.class)) {
                        ((Copyable)iterator2).dispose();
                    }
                }
            }
        }
        finally {
            if (Operators.isInstance(iterator, Copyable.class)) {
                ((Copyable)iterator).dispose();
            }
        }
    }
    
    /**
     * Pending dates are merged only when some exist and the calendar uid is at least 0; otherwise
     * the calendar is returned unchanged.
     */
    private Calendar2 applyScaleLimits(final Calendar2 calendar2) {
        if (this.getPending() != null && !this.getPending().isEmpty() && calendar2.getUid() >= 0) {
            return Calendar2.withExceptions(calendar2, this.getPending());
        }
        return calendar2;
    }
    
    // Receives a zone rebuilt for a date range together with the item type and target list.
    private abstract static class ZoneCallback extends Handler
    {
        /**
         * rebuildZone calls this once per non-null zone. The implementations in dispatchAction
         * forward to addZoneItems or applyZone.
         */
        public abstract void onZone(final Predecessor zone, final byte type, final ItemList<PipelineItem> items);
    }
}
