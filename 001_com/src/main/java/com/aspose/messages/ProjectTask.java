/*
 * Models one task in a task tree and keeps all of its data in a byte-keyed attribute map; every
 * read and write first offers the project's interceptor a chance to handle the value. A task links
 * to its parent, its children, its resource assignments and its predecessor and successor link
 * sets. For scheduling, applyStartBound and applyFinishBound derive one end date from the other
 * plus the WorkerTimeAccumulator duration through the task calendar. computeSpan and
 * syncBoundsFromStart pull dates and durations back from the assignments, while aggregateChildren
 * and accumulateTotals roll child values up the tree recursively. prepareSchedule fixes the order:
 * span, durations, root refresh, project recalculation, then a ScheduleRunner pass.
 */
package com.aspose.messages;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.private_.collections.Enumerable;
import com.aspose.tasks.private_.collections.GenericCollection;
import com.aspose.tasks.private_.collections.List;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.system.ArrayUtils;
import com.aspose.tasks.private_.system.DateTime;
import com.aspose.tasks.private_.system.Decimal;
import com.aspose.tasks.private_.system.FormatCulture;
import com.aspose.tasks.private_.system.Guid;
import com.aspose.tasks.private_.system.IntegerUtils;
import com.aspose.tasks.private_.system.Predicate;
import com.aspose.tasks.private_.system.StringUtils;
import com.aspose.tasks.private_.system.TimeSpan;
import com.aspose.tasks.private_.system.TypeUtils;

import java.util.Date;

/**
 * Represents a project task.
 */
public class ProjectTask
        extends AttributeHolder<Byte>
        implements TaskNode, TaskItem, ScheduleItem, Cloneable {
    /**
     * Backing store for every keyed value; deepClone gives each clone its own copy so attribute
     * edits on a clone do not reach the original.
     */
    private AttributeMap<Byte> attributes;
    /**
     * Null only for the top of a tree; isRootTask, refreshSchedule and inheritFromParent branch on
     * this.
     */
    private ProjectTask parent;
    /**
     * Child tasks; the list is created with this task as its owner and is replaced, not shared, by
     * deepClone.
     */
    private ChildList children;
    private EmfMetafile context;
    /**
     * Cached result of createDependencies; getDependencies fills it, setDependencies can clear it,
     * and null means the list is rebuilt on demand.
     */
    private LinkList dependencyList;
    private ScheduleInfo schedule;
    private AttributeWriter project;
    /**
     * Set to -1 when the task has no parent; isOutlined treats any value above -1 as placed in the
     * outline.
     */
    private int outlineLevel;
    private ValueList valueList;
    private ConflictInfo conflictInfo;
    private double workAmount;
    private byte timeUnit;
    /**
     * Last calculator built by getCalculatorFor, reused while its runtime class matches the
     * requested one.
     */
    private Calculator calculator;
    /**
     * Timeline record built lazily by getTimeline or supplied through setTimeline.
     */
    private WmfRecord timeline;
    private List<TaskLink> successorLinks;
    private List<TaskLink> predecessorLinks;
    /**
     * Null until getAssignments or initDefaults creates it; the filter methods return empty
     * results while it is null.
     */
    private AssignmentList assignments;
    /**
     * Predecessor link set behind getPredecessorLinkSet, hasPredecessorLinks and hasNoLinks.
     */
    private LinkSet linkSet;
    /**
     * Successor link set behind getSuccessorLinkSet and hasSuccessorLinks.
     */
    private LinkSet successorLinkSet;
    /**
     * The three flag fields are copied on every get and set, so no caller ever holds the stored
     * instance.
     */
    private BoolProperty flagA;
    private BoolProperty flagB;
    private BoolProperty flagC;
    private ParagraphStyle baseCalendar;
    /**
     * Copied on both get and set so outside code cannot change the stored date in place.
     */
    private DateTime bufferDate;

    /**
     * Builds a task owned by a project; projectFile must not be null or ArgumentNullException is
     * thrown.
     */
    ProjectTask(AttributeWriter projectFile) {
        // Runs the private chain first, so defaults, empty collections and a creation date of now
        // already exist when the null check runs.
        this();
        if (projectFile == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        // The project must be set before the scope opens, because DocumentScope is given
        // getProject().
        setProject(projectFile);
        // The scope is closed by try-with-resources even when applyDefaultDuration throws.
        try (DocumentScope s = new DocumentScope(getProject())) {
            // A calculation mode of 0 skips default duration; otherwise it is applied unless
            // TaskLinked is true, which by default it is not.
            if (projectFile.getCalculationMode() != 0) {
                if (!BoolProperty.isTrue(get(BoolProperty.class, DateFieldId.TaskLinked.getKey()))) {
                    applyDefaultDuration();
                }
            }
        }
    }

    /**
     * Same as the project-only constructor, but the creation date comes from startDate, which is
     * dereferenced before projectFile is checked and so must not be null.
     */
    ProjectTask(AttributeWriter projectFile, DateTime startDate) {
        this(startDate.cloneDate());
        if (projectFile == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        setProject(projectFile);
        try (DocumentScope s = new DocumentScope(getProject())) {
            if (projectFile.getCalculationMode() != 0) {
                if (!BoolProperty.isTrue(get(BoolProperty.class, DateFieldId.TaskLinked.getKey()))) {
                    applyDefaultDuration();
                }
            }
        }
    }

    /**
     * Builds a task under parentTask: base construction, then parent link, project defaults,
     * optional inheritance of dates from the parent, and depth bookkeeping, in that order.
     */
    ProjectTask(AttributeWriter projectFile, ProjectTask parentTask) {
        this(projectFile);
        // Setting the parent also sets the outline level, so it must precede any code that tests
        // isOutlined.
        setParent(parentTask);
        try (DocumentScope s = new DocumentScope(getProject())) {
            // initDefaults overwrites values such as TaskLinked and TaskType after the base
            // constructor has already decided on a default duration.
            initDefaults();
            if (projectFile.getCalculationMode() != 0) {
                // Dates are inherited from the parent only when the project's calculation mode is
                // non-zero.
                inheritFromParent();
            }
            // ChildDepth becomes the parent's value plus one, for example 3 under a parent at
            // depth 2, and the parent's TaskType is reset to 0.
            if (getParent() != null) {
                set(Integer.class, DateFieldId.ChildDepth.getKey(),
                        (Integer) getParent().get(Integer.class, DateFieldId.ChildDepth.getKey()) + 1);
                // Done after the child's own TaskType was set, so only the parent is affected.
                getParent().set(Integer.class, DateFieldId.TaskType.getKey(), 0);
            }
        }
    }

    /**
     * Uses the current time as the creation date.
     */
    private ProjectTask() {
        this(DateTime.now().cloneDate());
    }

    /**
     * Shared body of every constructor: creates the attribute map, the empty link lists and sets,
     * the child and value lists and the flag holders, then stamps creation data.
     */
    private ProjectTask(DateTime startDate) {
        // The map must exist before any set call below, since set writes into it.
        attributes = new AttributeMap<Byte>(AttributeType.class);
        bufferDate = new DateTime();
        flagA = new BoolProperty();
        flagB = new BoolProperty();
        flagC = new BoolProperty();
        setPredecessorLinks(new List<TaskLink>());
        setSuccessorLinks(new List<TaskLink>());
        setPredecessorLinkSet(new LinkSet());
        setSuccessorLinkSet(new LinkSet());
        setChildren(new ChildList(this));
        setValueList(new ValueList());
        setContext(new EmfMetafile(this));
        setBaseCalendar(new ParagraphStyle());
        set(DateTime.class, DateFieldId.CreationDate.getKey(), startDate.cloneDate());
        set(String.class, DateFieldId.ExternalSequenceId.getKey(), Guid.newGuid().toString());
        // Marks the task as not yet placed under a parent until setParent runs.
        setOutlineLevelValue(-1);
        // Registers fallback values last, after the explicit creation attributes are written.
        initAttributeDefaults();
    }

    /**
     * Merges assignment intervals into non-overlapping links in dest; src must hold at least one
     * item because src.get(0) is read unconditionally. After sorting, an interval that starts on
     * or before the running finish only extends it, and a later start closes the group. For
     * example, sorted intervals 8-10, 9-12 and 14-16 yield 8-12 and 14-16, each finish possibly
     * moved by the calendar.
     */
    private void mergeLinks(GenericCollection<Link> dest,
                            List<Link> src) {
        // These two locals are working copies; copyDateTo below writes into them, never into the
        // source links.
        DateTime prevStart = null;
        DateTime prevFinish = null;
        // The calendar both decides whether gaps merge and adjusts each group's finish.
        Calendar2 cal = getCalendarOrDefault();
        // Sorting a single element is skipped; order matters because the merge only compares with
        // the running finish.
        if (src.size() > 1) {
            src.sort(new LinkComparator());
        }
        Link first = src.get(0);
        prevStart = first.getStart().cloneDate();
        prevFinish = first.getFinish().cloneDate();
        for (int index = 1; index < src.size(); index++) {
            Link item = src.get(index);
            // A strict gap starts a new group; when the calendar reports empty, every interval is
            // emitted as its own link without merging.
            if (DateTime.isAfter(item.getStart(), prevFinish) || cal.isEmpty()) {
                // The closing group's finish is moved by the calendar only when it asks for
                // adjustment.
                if (cal.needsFinishAdjustment(prevFinish.cloneDate())) {
                    cal.adjustFinish(prevFinish.cloneDate()).copyDateTo(prevFinish);
                }
                dest.addItem(new Link(prevStart.cloneDate(), prevFinish.cloneDate()));
                // The running bounds take the new interval's values in place, opening the next
                // group.
                item.getStart().copyDateTo(prevStart);
                item.getFinish().copyDateTo(prevFinish);
                continue;
            }
            // An overlapping interval that ends earlier than the running finish leaves the group
            // unchanged.
            if (DateTime.isAfter(item.getFinish(), prevFinish)) {
                item.getFinish().copyDateTo(prevFinish);
            }
        }
        // A finish still at MIN_VALUE is never passed to the calendar for adjustment.
        if (DateTime.areNotEqual(prevFinish, DateTime.MIN_VALUE)) {
            if (cal.needsFinishAdjustment(prevFinish.cloneDate())) {
                cal.adjustFinish(prevFinish.cloneDate()).copyDateTo(prevFinish);
            }
        }
        // The last open group is always emitted, so dest gains at least one link per call.
        dest.addItem(new Link(prevStart.cloneDate(), prevFinish.cloneDate()));
    }

    /**
     * Runs a full scheduling pass in fixed order: pull span from assignments, recompute durations,
     * refresh the root task, recalculate all tasks, then run the scheduler; later steps read
     * values the earlier ones write.
     */
    final void prepareSchedule() {
        computeSpan();
        syncBoundsFromStart();
        getProject().getRootTask().refreshSchedule();
        getProject().recalculateTasks();
        runScheduling();
    }

    /**
     * Each call creates a new runner bound to the current project.
     */
    private void runScheduling() {
        ScheduleRunner runner = new ScheduleRunner(getProject());
        runner.run();
    }

    /**
     * Adds this task's working intervals to dest: one scheduled start-to-finish link when there
     * are no assignments or they report no intervals, otherwise the merged assignment intervals.
     */
    private void collectLinks(List<Link> dest) {
        AssignmentList assigns = getAssignments();
        if (assigns.size() == 0) {
            dest.addItem(new Link(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(),
                    getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate()));
            return;
        }
        // Intervals from all assignments are pooled before merging, so overlapping work on
        // different resources becomes one link.
        List<Link> links = new List<Link>();
        for (Assignment linkItem : assigns) {
            links.addRange(linkItem.getIntervals());
        }
        // Guarding the empty case keeps mergeLinks from reading src.get(0) on an empty list.
        if (links.size() == 0) {
            dest.addItem(new Link(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(),
                    getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate()));
        } else {
            mergeLinks(dest, links);
        }
    }

    /**
     * Rolls four decimal measures from active children into this task, depth first, then writes
     * the totals and derived sums and runs SummaryUpdater. A leaf task returns without writing
     * anything.
     */
    final void aggregateChildren() {
        if (getChildren().size() == 0) {
            return;
        }
        // The task's own BaselineMeasure is read as a Double and converted with the argument 14
        // before being used as the starting point of one sum.
        Decimal childBaseline = Operators.toDecimal(
                get(Double.class, DateFieldId.BaselineMeasure.getKey()),
                14).cloneDecimal();
        // If the converted value is below the decoded constant, that constant replaces it, so the
        // sum never starts below it.
        if (Decimal.isLess(childBaseline, new Decimal(ByteStringDecoder.decode(new byte[]{}))) == true) {
            childBaseline = new Decimal(ByteStringDecoder.decode(new byte[]{}));
        }
        childBaseline = childBaseline.cloneDecimal();
        // All four accumulators start from the same decoded constant and are updated in place by
        // copyDecimalTo.
        Decimal baselineWork = new Decimal(ByteStringDecoder.decode(new byte[]{})).cloneDecimal();
        Decimal baselineCost = new Decimal(ByteStringDecoder.decode(new byte[]{})).cloneDecimal();
        Decimal scheduledWork = new Decimal(ByteStringDecoder.decode(new byte[]{})).cloneDecimal();
        Decimal scheduledCost = new Decimal(ByteStringDecoder.decode(new byte[]{})).cloneDecimal();
        for (int i = 0; i < getChildren().size(); i++) {
            ProjectTask child = getChildren().get(i);
            // A child with children is aggregated first, so the values read from it below are
            // already its own rolled-up totals.
            if (child.getChildren().size() > 0) {
                child.aggregateChildren();
            }
            // Children whose ActiveFlag is false add nothing to any total but are still aggregated
            // themselves.
            if (((BoolProperty) child.get(BoolProperty.class,
                    DateFieldId.ActiveFlag.getKey())).getValue() == true) {
                Decimal.addDecimals(baselineWork, child.getDecimal(Decimal.class,
                        DateFieldId.WorkCompletionMeasure.getKey())).copyDecimalTo(baselineWork);
                Decimal.addDecimals(baselineCost, child.getDecimal(Decimal.class,
                        DateFieldId.CostCompletionMeasure.getKey())).copyDecimalTo(baselineCost);
                Decimal.addDecimals(scheduledWork, child.getDecimal(Decimal.class,
                        DateFieldId.ScheduledWorkMeasure.getKey())).copyDecimalTo(scheduledWork);
                Decimal.addDecimals(scheduledCost, child.getDecimal(Decimal.class,
                        DateFieldId.CostValueMeasure.getKey())).copyDecimalTo(scheduledCost);
            }
        }

        set(Decimal.class, DateFieldId.WorkFulfillmentMeasure.getKey(),
                Decimal.addDecimals(Decimal.addDecimals(childBaseline, baselineWork),
                        baselineCost).cloneDecimal());
        set(Decimal.class, DateFieldId.WorkCompletionMeasure.getKey(), baselineWork.cloneDecimal());
        set(Decimal.class, DateFieldId.CostCompletionMeasure.getKey(), baselineCost.cloneDecimal());
        set(Decimal.class, DateFieldId.CostFulfillmentMeasure.getKey(),
                Decimal.addDecimals(scheduledWork, scheduledCost).cloneDecimal());
        set(Decimal.class, DateFieldId.ScheduledWorkMeasure.getKey(), scheduledWork.cloneDecimal());
        set(Decimal.class, DateFieldId.CostValueMeasure.getKey(), scheduledCost.cloneDecimal());
        // Runs after all six measures are written, so the updater sees the new totals.
        new SummaryUpdater().update(this);
    }

    /**
     * Rolls child durations into this task when ComputationActiveFlag is true, and does nothing
     * when it is false. Each child's work and time accumulators are summed before that child
     * recurses, so the sums use the child's values as they stood before its own rollup.
     */
    final void accumulateTotals() {
        if (!((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey()))
                .booleanValue()) {
            return;
        }
        // RollupCalculator runs before any child is read.
        new RollupCalculator().calculate(this);
        // Both sums start at zero in the project's default duration format.
        Duration workSum = getProject().createDuration(
                0d, getProject().getSetting(AttributeKeys.DefaultDurationFormat.getKey()).byteValue()).cloneDuration();
        Duration costSum = getProject().createDuration(
                0d, getProject().getSetting(AttributeKeys.DefaultDurationFormat.getKey()).byteValue()).cloneDuration();
        for (ProjectTask childTask : getChildren()) {
            workSum.plus(((Duration) childTask.get(Duration.class,
                    DateFieldId.TimeSpanAccumulator.getKey())).cloneDuration()).copyDurationTo(workSum);
            costSum.plus(((Duration) childTask.get(Duration.class,
                    DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration()).copyDurationTo(costSum);
            // The recursion happens after the child's two accumulators were read but before its
            // baseline fields are read, so those seven fields do come from the child's finished
            // rollup.
            childTask.accumulateTotals();
            // Only active children with a non-zero BaselineWorkEffort contribute; each of the
            // seven fields becomes this task's current value plus the child's, converted back
            // through toWorkDuration.
            if (TimeSpan.spansDiffer(
                    ((Duration) childTask.get(Duration.class,
                            DateFieldId.BaselineWorkEffort.getKey())).toTimeSpan(),
                    TimeSpan.ZERO) && ((BoolProperty) childTask.get(
                    BoolProperty.class,
                    DateFieldId.ActiveFlag.getKey())).getValue() == true) {
                set(Duration.class, DateFieldId.BaselineWorkEffort.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.BaselineWorkEffort.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.BaselineWorkEffort.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.WorkSummaryAccumulator.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.WorkSummaryAccumulator.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.WorkSummaryAccumulator.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.RemainingCost.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.RemainingCost.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.RemainingCost.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.ScheduledCostSum.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.ScheduledCostSum.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.ScheduledCostSum.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.CostValueSummary.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.CostValueSummary.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.CostValueSummary.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.CostSummaryAccumulator.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.CostSummaryAccumulator.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.CostSummaryAccumulator.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
                set(Duration.class, DateFieldId.ResourceCostSummary.getKey(), getProject().toWorkDuration(
                        TimeSpan.addSpans(
                                ((Duration) get(Duration.class,
                                        DateFieldId.ResourceCostSummary.getKey())).toTimeSpan(),
                                ((Duration) childTask.get(Duration.class,
                                        DateFieldId.ResourceCostSummary.getKey())).toTimeSpan()).cloneSpan()).cloneDuration());
            }
        }

        // The summed child durations go to CostRollup, and TaskSynchronizer runs last so it sees
        // every rolled-up value.
        new CostRollup().rollup(this, workSum.cloneDuration(), costSum.cloneDuration());
        new TaskSynchronizer().synchronize(this);
    }

    /**
     * Derives scheduled, early and committed dates from the assignments; it does nothing when
     * ComputationActiveFlag is true. Each helper receives one-element arrays as in/out slots
     * holding the running minimum or maximum.
     */
    final void computeSpan() {
        if (((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey())).booleanValue()) {
            return;
        }
        // One tracker is shared by both bound helpers for every assignment in this pass.
        BoundsTracker boundsTracker = new BoundsTracker();
        // MIN_VALUE marks a bound that no assignment has set yet; the helpers and the checks below
        // rely on that marker.
        DateTime dynStart = DateTime.MIN_VALUE.cloneDate();
        DateTime dynEnd = DateTime.MIN_VALUE.cloneDate();
        DateTime statStart = DateTime.MIN_VALUE.cloneDate();
        DateTime statEnd = DateTime.MIN_VALUE.cloneDate();
        DateTime planStart = DateTime.MIN_VALUE.cloneDate();
        DateTime planEnd = DateTime.MIN_VALUE.cloneDate();
        for (Assignment assignItem : getAssignments()) {
            // Assignments whose scheduled start is still MIN_VALUE are ignored by all three
            // helpers.
            if (DateTime.areEqual(assignItem.getDate(DateTime.class, TaskField.ScheduledAssignmentStart.getKey()),
                    DateTime.MIN_VALUE)) {
                continue;
            }
            DateTime[] ptrStart = new DateTime[]{dynStart};
            DateTime[] ptrFinish = new DateTime[]{dynEnd};
            updateFinishBounds(assignItem, boundsTracker, ptrStart, ptrFinish);
            dynStart = ptrStart[0];
            dynEnd = ptrFinish[0];
            DateTime[] altStart = new DateTime[]{statStart};
            DateTime[] altFinish = new DateTime[]{statEnd};
            updateAssignmentBounds(assignItem, altStart, altFinish);
            statStart = altStart[0];
            statEnd = altFinish[0];
            DateTime[] planStartRef = new DateTime[]{planStart};
            DateTime[] planEndRef = new DateTime[]{planEnd};
            updateStartBounds(assignItem, boundsTracker, planStartRef, planEndRef);
            planStart = planStartRef[0];
            planEnd = planEndRef[0];
        }
        // ScheduledStart is replaced only when some assignment supplied one and TaskType is not 2
        // and DurationMode is not 1.
        if ((DateTime.areNotEqual(dynStart, DateTime.MIN_VALUE))
                && ((int) get(Integer.class, DateFieldId.TaskType.getKey())) != 2
                && ((int) get(Integer.class, DateFieldId.DurationMode.getKey())) != 1) {
            set(DateTime.class, DateFieldId.ScheduledStart.getKey(), dynStart.cloneDate());
        }
        // ScheduledFinish and ResumeTime are set together, only when an assignment supplied a
        // finish.
        if ((DateTime.areNotEqual(dynEnd, DateTime.MIN_VALUE))) {
            set(DateTime.class, DateFieldId.ScheduledFinish.getKey(), dynEnd.cloneDate());
            set(DateTime.class, DateFieldId.ResumeTime.getKey(), dynEnd.cloneDate());
        }
        // The flag passed is true when an actual start was found, which lets updateSpanBounds copy
        // the early bounds.
        updateSpanBounds(statStart.cloneDate(), statEnd.cloneDate(),
                DateTime.areNotEqual(planStart, DateTime.MIN_VALUE));
        set(DateTime.class, DateFieldId.CommittedStart.getKey(), planStart.cloneDate());
        set(DateTime.class, DateFieldId.CommittedFinish.getKey(), planEnd.cloneDate());
        // CommittedStart and CommittedFinish are written first, so updateSpanFlags compares fresh
        // values.
        updateSpanFlags(planStart.cloneDate(), planEnd.cloneDate());
    }

    /**
     * Folds one assignment's actual dates into the committed bounds: the start slot keeps the
     * earliest resolved actual start and the finish slot the latest actual finish. Both slots are
     * updated by copyDateTo into the DateTime they already hold.
     */
    private static void updateStartBounds(Assignment assignItem,
                                          BoundsTracker boundsTracker,
                                          DateTime[] startSlot,
                                          DateTime[] finishSlot) {
        // An assignment without an actual start contributes MIN_VALUE rather than a resolved date.
        DateTime recStart = (DateTime
                .isAfter(assignItem.getDate(DateTime.class, TaskField.ActualAssignmentStart.getKey()),
                        DateTime.MIN_VALUE)
                ? boundsTracker.resolveDate(assignItem, assignItem.getDate(DateTime.class, TaskField.ActualAssignmentStart.getKey()).cloneDate())
                : DateTime.MIN_VALUE).cloneDate();
        // Because any set date is after MIN_VALUE, an assignment with no actual start resets the
        // slot to MIN_VALUE, so one unstarted assignment leaves the committed start unset.
        if (DateTime.isAfter(startSlot[0], recStart)
                || DateTime.areEqual(startSlot[0], DateTime.MIN_VALUE)) {
            recStart.copyDateTo(startSlot[0]);
        }
        // The finish slot only ever moves later, starting from MIN_VALUE.
        if ((DateTime.isBefore(finishSlot[0], assignItem.getDate(DateTime.class, TaskField.ActualAssignmentFinish.getKey())))) {
            assignItem.getDate(DateTime.class, TaskField.ActualAssignmentFinish.getKey()).copyDateTo(finishSlot[0]);
        }
    }

    /**
     * Builds the dependency list anchored at ScheduledStart. Milestones, summary tasks and tasks
     * for which hasExternalLinks is true get an empty list, tasks with ComputationActiveFlag true
     * get their scheduled span, and others get merged assignment intervals.
     */
    private LinkList createDependencies() {
        List<Link> links = new List<Link>();
        if (((BoolProperty) get(BoolProperty.class,
                DateFieldId.MilestoneFlag.getKey())).getValue() == true
                || ((BoolProperty) get(BoolProperty.class,
                DateFieldId.SummaryFlag.getKey())).getValue() == true
                || hasExternalLinks()
        ) {
            // The early return keeps such tasks from collecting any assignment intervals.
            return new LinkList(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(), links);
        }
        if (((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey())).booleanValue()) {
            links.addItem(new Link(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(),
                    getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate()));
        } else {
            collectLinks(links);
        }
        return new LinkList(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(), links);
    }

    /**
     * Folds one assignment's scheduled dates into the scheduled bounds: the first slot keeps the
     * earliest resolved scheduled start and the second slot the latest scheduled finish. A slot at
     * MIN_VALUE accepts the first value seen.
     */
    private static void updateFinishBounds(Assignment assignItem,
                                           BoundsTracker boundsTracker,
                                           DateTime[] finishSlot,
                                           DateTime[] startBound) {
        // The start is passed through the shared tracker before comparison.
        DateTime resolved = boundsTracker
                .resolveDate(assignItem, assignItem.getDate(DateTime.class, TaskField.ScheduledAssignmentStart.getKey()).cloneDate()).cloneDate();
        if (DateTime.isBefore(resolved, finishSlot[0])
                || DateTime.areEqual(finishSlot[0], DateTime.MIN_VALUE)) {
            resolved.copyDateTo(finishSlot[0]);
        }
        if (DateTime.isAfter(assignItem.getDate(DateTime.class, TaskField.ScheduledAssignmentFinish.getKey()), startBound[0])
                || DateTime.areEqual(startBound[0], DateTime.MIN_VALUE)) {
            assignItem.getDate(DateTime.class, TaskField.ScheduledAssignmentFinish.getKey()).copyDateTo(startBound[0]);
        }
    }

    /**
     * Keeps the latest EarlyStartA and EarlyFinishA seen across assignments; starting from
     * MIN_VALUE, the first real date always wins.
     */
    private static void updateAssignmentBounds(Assignment assignItem,
                                               DateTime[] statStartContainer,
                                               DateTime[] statEndContainer) {
        if ((DateTime.isBefore(statStartContainer[0], assignItem.getDate(DateTime.class, TaskField.EarlyStartA.getKey())))) {
            assignItem.getDate(DateTime.class, TaskField.EarlyStartA.getKey()).copyDateTo(statStartContainer[0]);
        }
        if ((DateTime.isBefore(statEndContainer[0], assignItem.getDate(DateTime.class, TaskField.EarlyFinishA.getKey())))) {
            assignItem.getDate(DateTime.class, TaskField.EarlyFinishA.getKey()).copyDateTo(statEndContainer[0]);
        }
    }

    /**
     * Copies this task, its direct children and its links; each child copy comes from deepClone
     * and so has an empty child list, so grandchildren are not copied.
     */
    final ProjectTask cloneTree() {
        // deepClone shares the link lists with the original, since only children and attributes
        // are replaced.
        ProjectTask clone = (ProjectTask) deepClone();
        for (ProjectTask childItem : getChildren()) {
            clone.getChildren().add((ProjectTask) childItem.deepClone());
        }
        // containsItem guards against adding a link the shared list already holds.
        if (hasPredecessorLinks()) {
            for (TaskLink predecessorLinkItem : getPredecessorLinkView()) {
                if (!clone.getPredecessorLinks().containsItem(predecessorLinkItem)) {
                    clone.getPredecessorLinks().addItem(predecessorLinkItem);
                }
            }
        }
        if (hasSuccessorLinks()) {
            for (TaskLink successorLinkItem : getSuccessorLinkView()) {
                if (!clone.getSuccessorLinks().containsItem(successorLinkItem)) {
                    clone.getSuccessorLinks().addItem(successorLinkItem);
                }
            }
        }
        return clone;
    }

    /**
     * Shallow clone plus a new child list and a copied attribute map; parent, project, assignments
     * and link collections stay shared with the original.
     */
    public final Object deepClone() {
        ProjectTask clone = (ProjectTask) cloneRaw();
        // The new list is owned by the clone and starts empty.
        clone.setChildren(new ChildList(clone));
        clone.attributes = new AttributeMap<Byte>(this.attributes);
        return clone;
    }

    /**
     * Lazily yields every task under root that is not a summary and whose ActiveFlag is true;
     * evaluation happens during iteration, not here.
     */
    static Enumerable<ProjectTask> criticalTasks(ProjectTask root) {
        DepthFirstIterator iterator = new DepthFirstIterator(root, false);
        return new FilteredView<ProjectTask>(iterator, new Predicate() {
            public boolean matches(ProjectTask n) {
                return ((BoolProperty) n.get(BoolProperty.class, DateFieldId.SummaryFlag.getKey())).getValue() != true
                        && ((BoolProperty) n.get(BoolProperty.class,
                        DateFieldId.ActiveFlag.getKey())).getValue() == true;
            }

            // Bridges the untyped Predicate call to the typed test; a non-ProjectTask argument
            // fails the cast.
            @Override
            public boolean accept(Object obj) {
                return this.matches((ProjectTask) obj);
            }
        });
    }

    /**
     * Walks this task's subtree depth first, using the iterator's one-argument form.
     */
    final Enumerable<ProjectTask> createChildFilter() {
        return new DepthFirstIterator(this);
    }

    /**
     * Lazily yields non-summary, active tasks under root that have at least one incomplete
     * assignment.
     */
    static Enumerable<ProjectTask> incompleteTasks(ProjectTask root) {
        DepthFirstIterator iterator = new DepthFirstIterator(root, false);
        return new FilteredView<ProjectTask>(iterator, new Predicate() {
            public boolean matches(ProjectTask n) {
                return ((BoolProperty) n.get(BoolProperty.class, DateFieldId.SummaryFlag.getKey()))
                        .getValue() != true
                        && ((BoolProperty) n.get(BoolProperty.class,
                        DateFieldId.ActiveFlag.getKey())).getValue() == true
                        && n
                        .allAssignmentsComplete()
                        == false;
            }

            @Override
            public boolean accept(Object obj) {
                return this.matches((ProjectTask) obj);
            }
        });
    }

    /**
     * Unfiltered depth-first walk from root.
     */
    static Enumerable<ProjectTask> simpleFilter(ProjectTask root) {
        return new DepthFirstIterator(root, false);
    }

    /**
     * Lazily filters this task's assignments through a DependentFilter; with no assignment list an
     * empty sequence is returned.
     */
    final Enumerable<Assignment> getDependentAssignments() {
        if (assignments == null) {
            return ArrayUtils.<Assignment>asEnumerable(new Assignment[]{});
        }
        // The filter is built once per call and captured by the delegate below.
        final DependentFilter dod = new DependentFilter(this);
        return new FilteredCollection<Assignment>(Assignment.class, assignments.getItems(), new DelegateFilter() {
            @Override
            public String getDelegateId() {
                // The id joins the identity hash of this call's filter with a decoded suffix, so
                // delegates from separate calls get different ids.
                return System.identityHashCode(dod) + ByteStringDecoder.decode(
                        new byte[]{});
            }

            public boolean matches(Assignment obj) {
                return dod.accepts(obj);
            }

            @Override
            public boolean accept(Object obj) {
                return this.matches((Assignment) obj);
            }
        });
    }

    /**
     * Same lazy pattern as getDependentAssignments, but with a ResourceFilter.
     */
    final Enumerable<Assignment> getResourceAssignments() {
        if (assignments == null) {
            return ArrayUtils.<Assignment>asEnumerable(new Assignment[]{});
        }
        final ResourceFilter resourceFilter = new ResourceFilter(this);
        return new FilteredCollection<Assignment>(Assignment.class, assignments.getItems(), new DelegateFilter() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(resourceFilter) + ByteStringDecoder.decode(
                        new byte[]{});
            }

            public boolean matches(Assignment obj) {
                return resourceFilter.accepts(obj);
            }

            @Override
            public boolean accept(Object obj) {
                return this.matches((Assignment) obj);
            }
        });
    }

    /**
     * Two tasks match when their TaskId attributes are equal; null never matches.
     */
    public final boolean sameTaskAs(ProjectTask other) {
        return other != null && IntegerUtils.equalsBoxed(
                (int) get(Integer.class, DateFieldId.TaskId.getKey()),
                other.get(Integer.class, DateFieldId.TaskId.getKey()));
    }

    /**
     * Equality is by TaskId only, consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        return sameTaskAs(Operators.asType(obj, ProjectTask.class));
    }

    /**
     * Writes flag into ManualSchedulingFlag of each child whose ComputationActiveFlag is true and
     * recurses into those children only; other subtrees are left untouched.
     */
    final void propagateFlag(boolean flag) {
        for (ProjectTask task : getChildren()) {
            if ((Boolean) task.get(Boolean.class,
                    DateFieldId.ComputationActiveFlag.getKey())) {
                task.set(
                        BoolProperty.class, DateFieldId.ManualSchedulingFlag.getKey(),
                        new BoolProperty(flag));
                task.propagateFlag(flag);
            }
        }
    }

    /**
     * Reads the stored form and converts it to the public type through the key's accessor.
     */
    @Override
    public final <T> T getValue(AttributeKey<T, Byte> attr) {
        AttributeAccessor lk = attr.getAccessor();
        return (T) lk.fromStorage(readValue(lk));
    }

    /**
     * The project's interceptor is asked first; if it supplies the value, that value is returned
     * and the attribute map is not read.
     */
    @Override
    final <T> T readValue(AttributeAccessor<T, Byte, ?> accessor) {
        Object[] res = {null};
        boolean found = tryGetCached((byte) accessor.getRawKey(), res);
        Object cached = res[0];
        if (found) {
            return (T) cached;
        }
        return attributes.read(accessor);
    }

    final <T> T getValueChecked(AttributeKey<T, Byte> attr, boolean flag) {
        AttributeAccessor lk = attr.getAccessor();
        return (T) lk.fromStorage(readValueChecked(lk, flag));
    }

    /**
     * As readValue, but the interceptor is consulted only when headerPresent is true; otherwise
     * the map is read directly.
     */
    final <T> T readValueChecked(AttributeAccessor<T, Byte, ?> accessor, boolean headerPresent) {
        Object[] res = {null};
        boolean found;
        found = headerPresent && tryGetCached((byte) accessor.getRawKey(), res);
        Object cached = res[0];
        if (found) {
            return (T) cached;
        }
        return attributes.read(accessor);
    }

    /**
     * Returns CommittedStart, not ScheduledStart; getStartDateRaw gives the scheduled one.
     */
    DateTime getStartDate() {
        return getDate(DateTime.class, DateFieldId.CommittedStart.getKey());
    }

    public final Duration getFinishAmount() {
        return get(Duration.class, DateFieldId.WorkSummaryAccumulator.getKey());
    }

    /**
     * Walks the tree from root, then removes root itself, leaving only its descendants.
     */
    static List<ProjectTask> getDescendantsExcludingSelf(ProjectTask root) {
        TaskCollector collector = new TaskCollector();
        TreeWalker.walk(root, collector, 1);
        collector.getTasks().removeItem(root);
        return collector.getTasks();
    }

    /**
     * Collects descendants through a collector built with true, walking with mode 1.
     */
    static List<ProjectTask> getAllDescendants(ProjectTask root) {
        DescendantCollector collector = new DescendantCollector(true);
        TreeWalker.walk(root, collector, 1);
        return collector.getDescendants();
    }

    /**
     * True when any assignment has ContourType 8; it reads the field directly and is reached only
     * after getAssignments has created the list.
     */
    private boolean hasMilestoneAssignment() {
        for (int j = 0; j < assignments.size(); j++) {
            if ((int) assignments.get(j).get(Integer.class, TaskField.ContourType.getKey()) == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for exactly one assignment that has no resource; calling getAssignments first
     * guarantees the field is set for the second read.
     */
    final boolean isSingleAssignment() {
        return getAssignments().size() == 1 && assignments.get(0).getResource() == null;
    }

    /**
     * Creates the list on first use, so callers never get null.
     */
    public final AssignmentList getAssignments() {
        AssignmentList assignments = this.assignments;
        if (assignments == null) {
            AssignmentList created = new AssignmentList(getProject(), true);
            this.assignments = created;
            assignments = created;
        }
        return assignments;
    }

    /**
     * Returns the first value item's amount, or the decoded constant when there is none.
     */
    final Decimal getFirstDuration() {
        NamedItem first = getValueList().get(0);
        Decimal dur = first != null ? first.getValue() : new Decimal(ByteStringDecoder.decode(new byte[]{}));
        return dur;
    }

    /**
     * Stores the unit and, when a first value item exists, reformats its duration to that unit
     * without changing its length.
     */
    final void setUnit(byte unit) {
        timeUnit = unit;
        if (getValueList() != null) {
            NamedItem first = getValueList().get(0);
            if (first != null) {
                first.setDuration(Duration.withFormat(first.getDuration().cloneDuration(), unit)
                        .cloneDuration());
            }
        }
    }

    public final ValueList getValueList() {
        return valueList;
    }

    public final void setValueList(ValueList valueList) {
        this.valueList = valueList;
    }

    /**
     * True only when UpperSpanDate is set after MIN_VALUE and ScheduledFinish falls on or before
     * it.
     */
    final boolean isLinkedToSummary() {
        if (!DateTime.isAfter(getDate(DateTime.class, DateFieldId.UpperSpanDate.getKey()),
                DateTime.MIN_VALUE)) {
            return false;
        }
        if (!DateTime.isOnOrBefore(getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()),
                getDate(DateTime.class, DateFieldId.UpperSpanDate.getKey())
        )) {
            return false;
        }
        return true;
    }

    /**
     * Returns the cached list when present; otherwise it builds a fresh one without storing it,
     * unlike getDependencies.
     */
    final LinkList getDependencyList() {
        LinkList dl = dependencyList;
        if (dl == null) {
            dl = createDependencies();
        }
        return dl;
    }

    /**
     * The out slot is cleared first so a miss always leaves null; without a project nothing is
     * intercepted.
     */
    private boolean tryGetCached(byte attr, Object[] value) {
        value[0] = null;
        if (getProject() != null) {
            return getProject().getInterceptor().tryGet(this, attr, value);
        }
        return false;
    }

    public final Calendar2 getCalendarResult() {
        return get(Calendar2.class, DateFieldId.AdjustedSpan.getKey());
    }

    public final void setCalendarResult(Calendar2 cal) {
        set(Calendar2.class, DateFieldId.AdjustedSpan.getKey(), cal);
    }

    /**
     * Picks the calendar in fallback order: the elapsed calendar when work is elapsed, then the
     * task's own calendar, then the project default, then Calendar2.getDefault.
     */
    final Calendar2 getCalendarOrDefault() {
        if (getWorkValue().isElapsed()) {
            return Calendar2.getElapsedCalendar();
        }
        Calendar2 cal = get(Calendar2.class, DateFieldId.AdjustedSpan.getKey());
        if (cal == null && getProject() != null) {
            cal = getProject().getSetting(AttributeKeys.DefaultCalendar.getKey());
            if (cal == null) {
                cal = Calendar2.getDefault();
            }
            return cal;
        }
        if (cal == null) {
            cal = Calendar2.getDefault();
        }
        return cal;
    }

    public final ChildList getChildren() {
        return children;
    }

    final void setChildren(ChildList value) {
        children = value;
    }

    /**
     * Tests LateFinish, not a start field: true when it is still MIN_VALUE.
     */
    final boolean hasNoStartDate() {
        if (DateTime.areEqual(getDate(DateTime.class, DateFieldId.LateFinish.getKey()), DateTime.MIN_VALUE)) {
            return true;
        } else {
            return false;
        }
    }

    public final int getTaskType() {
        return (int) get(Integer.class, DateFieldId.TaskType.getKey());
    }

    /**
     * Wraps a span as a project duration in the current work duration's format, so recalculated
     * work keeps its display unit.
     */
    final Duration calcDuration(TimeSpan value) {
        Duration result = (getProject().createSpanDuration(value.cloneSpan(), ((Duration) get(Duration.class,
                DateFieldId.WorkerTimeAccumulator.getKey())).getFormat()));
        return result;
    }

    public final Duration getWorkValue() {
        return get(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey());
    }

    /**
     * Returns the larger of the shortest remaining work across assignments and the task's total
     * work, or the total alone when DurationMode is 1. For example, remaining 6h and 10h with 8h
     * total gives 8h; remaining 12h and 14h gives 12h.
     */
    private TimeSpan computeWorkRange() {
        TimeSpan elapsedWork = new TimeSpan();
        TimeSpan merged = TimeSpan.MAX_VALUE.cloneSpan();
        for (Assignment assignment : assignments) {
            TimeSpan unfin = assignment.getWorkInfo().getRemaining().cloneSpan();
            if (TimeSpan.isShorter(unfin, merged)) {
                unfin.copySpanTo(merged);
            }
        }
        // No assignments leaves merged at MAX_VALUE, which is turned into zero.
        if (TimeSpan.spansEqual(merged, TimeSpan.MAX_VALUE)) {
            TimeSpan.ZERO.copySpanTo(merged);
        }
        TimeSpan workTotal = ((Duration) get(Duration.class,
                DateFieldId.WorkerTimeAccumulator.getKey())).toTimeSpan().cloneSpan();
        if ((int) get(Integer.class, DateFieldId.DurationMode.getKey()) == 1) {
            workTotal.copySpanTo(elapsedWork);
        } else {
            if (TimeSpan.isLongerOrEqual(merged, workTotal)) {
                merged.copySpanTo(elapsedWork);
            } else {
                workTotal.copySpanTo(elapsedWork);
            }
        }
        return elapsedWork;
    }

    /**
     * Measures working time from ScheduledStart to ScheduledFinish on cal, minus elapsed only when
     * ComputationActiveFlag is false and there is exactly one assignment.
     */
    private TimeSpan computeEnd(Calendar2 cal,
                                TimeSpan elapsed) {
        DateTime start = getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate();
        // When needsSlackAdjust holds, the start steps back one day at a time until it lands in
        // working time.
        if (needsSlackAdjust()) {
            while (!cal.isWorkingTime(start.cloneDate())) {
                start.addDays(-1.0).copyDateTo(start);
            }
        }
        TimeSpan span = cal.getWorkingTime(start.cloneDate(), getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate()).cloneSpan();
        if (((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey()))
                .booleanValue()
                || getAssignments().size() != 1) {
        } else {
            span.minus(elapsed.cloneSpan()).copySpanTo(span);
        }
        return span;
    }

    /**
     * The finish bound is stored under SpanCandidate; getSpanRange reads it.
     */
    DateTime getFinishBound() {
        return getDate(DateTime.class, DateFieldId.SpanCandidate.getKey());
    }

    void setFinishBound(DateTime value) {
        set(DateTime.class, DateFieldId.SpanCandidate.getKey(), value.cloneDate());
    }

    /**
     * The start bound is stored under WorkOverageAbs; getSpanRange reads it.
     */
    DateTime getStartBound() {
        return getDate(DateTime.class, DateFieldId.WorkOverageAbs.getKey());
    }

    void setStartBound(DateTime value) {
        set(DateTime.class, DateFieldId.WorkOverageAbs.getKey(), value.cloneDate());
    }

    @Override
    public final EmfMetafile getContext() {
        return context;
    }

    final void setContext(EmfMetafile value) {
        context = value;
    }

    public final void setSortIndex(int value) {
        set(Integer.class, DateFieldId.WbsIndex.getKey(), value);
    }

    DateTime getEndDate() {
        return getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey());
    }

    @Override
    public final String getHyperlinkText() {
        return get(String.class, DateFieldId.LinkDisplayText.getKey());
    }

    @Override
    public final void setHyperlinkText(String value) {
        set(String.class, DateFieldId.LinkDisplayText.getKey(), value);
    }

    @Override
    public final String getHyperlinkAddress() {
        return get(String.class, DateFieldId.LinkUrl.getKey());
    }

    @Override
    public final void setHyperlinkAddress(String value) {
        set(String.class, DateFieldId.LinkUrl.getKey(), value);
    }

    @Override
    public final String getHyperlinkScreenTip() {
        return get(String.class, DateFieldId.LinkScreenTip.getKey());
    }

    @Override
    public final void setHyperlinkScreenTip(String value) {
        set(String.class, DateFieldId.LinkScreenTip.getKey(), value);
    }

    /**
     * Returns the DisplayId attribute, while equals and hashCode use TaskId.
     */
    public final int getTaskId() {
        return (int) get(Integer.class, DateFieldId.DisplayId.getKey());
    }

    public final BoolProperty getFlagG() {
        return get(BoolProperty.class, DateFieldId.FlagG.getKey());
    }

    /**
     * Returns a new list each call, so changes to it do not affect the children.
     */
    @Override
    public final Iterable<TaskItem> childTasks() {
        List<TaskItem> coll = new List<TaskItem>();
        for (ProjectTask childItem : getChildren()) {
            coll.addItem(childItem);
        }
        return coll;
    }

    /**
     * Stored under FinishCandidateDate.
     */
    DateTime getStartBoundDate() {
        return getDate(DateTime.class, DateFieldId.FinishCandidateDate.getKey());
    }

    void setStartBoundDate(DateTime value) {
        set(DateTime.class, DateFieldId.FinishCandidateDate.getKey(), value.cloneDate());
    }

    /**
     * Stored under SpanCandidateDate; there is no matching getter.
     */
    void setFinishBoundDate(DateTime value) {
        set(DateTime.class, DateFieldId.SpanCandidateDate.getKey(), value.cloneDate());
    }

    public final Duration getDurationRaw() {
        return get(Duration.class, DateFieldId.PlannedSpanSum.getKey());
    }

    public final void setDurationRaw(Duration value) {
        set(Duration.class, DateFieldId.PlannedSpanSum.getKey(), value.cloneDuration());
    }

    public final String getNotesText() {
        return get(String.class, DateFieldId.NotesText.getKey());
    }

    /**
     * Counts as complete when there is no project or no assignments; otherwise false on the first
     * incomplete assignment.
     */
    final boolean allAssignmentsComplete() {
        if (getProject() == null
                || assignments == null
                || assignments.size() == 0) {
            return true;
        }
        for (Assignment assignment : assignments) {
            if ((assignment.isIncomplete())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String getWbsCode() {
        return get(String.class, DateFieldId.WbsCode.getKey());
    }

    /**
     * True when the predecessor set holds no links of types 0, 1 or 3; links of other types are
     * not counted.
     */
    final boolean hasNoLinks() {
        return (getPredecessorLinkSet().countByType(0) == 0
                && getPredecessorLinkSet().countByType(1) == 0
                && getPredecessorLinkSet().countByType(3) == 0);
    }

    /**
     * Reuses the cached calculator only when its runtime class equals mode exactly; any other
     * request replaces the cache.
     */
    private <T extends Calculator> Calculator getCalculatorFor(Class<T> mode) {
        if (calculator == null
                || TypeUtils.getType(calculator) != Operators.typeOf(
                mode)) {
            calculator = CalculatorFactory.create(mode, this);
            return calculator;
        } else {
            return calculator;
        }
    }

    public final ParagraphStyle getBaseCalendar() {
        return baseCalendar;
    }

    public final void setBaseCalendar(ParagraphStyle value) {
        baseCalendar = value;
    }

    @Override
    public final AttributeWriter getProject() {
        return project;
    }

    final void setProject(AttributeWriter value) {
        project = value;
    }

    public final ProjectTask getParent() {
        return parent;
    }

    /**
     * With a parent, the outline level is taken from the parent's TaskId attribute; without one it
     * is reset to -1.
     */
    final void setParent(ProjectTask value) {
        parent = value;
        if (parent == null) {
            setOutlineLevelValue(-1);
        } else {
            setOutlineLevelValue((Integer) parent.get(Integer.class, DateFieldId.TaskId.getKey()));
        }
    }

    final int getOutlineLevelValue() {
        return outlineLevel;
    }

    final void setOutlineLevelValue(int value) {
        outlineLevel = value;
    }

    public final int getEarlyStart() {
        return (int) get(Integer.class, DateFieldId.PercentMeasure.getKey());
    }

    public final int getLateStart() {
        return (int) get(Integer.class, DateFieldId.MaxSpanPct.getKey());
    }

    final List<TaskLink> getPredecessorLinks() {
        return predecessorLinks;
    }

    private void setPredecessorLinks(List<TaskLink> value) {
        predecessorLinks = value;
    }

    final Enumerable<TaskLink> getPredecessorLinkView() {
        return getPredecessorLinkSet().getLinks();
    }

    final LinkSet getPredecessorLinkSet() {
        return linkSet;
    }

    private void setPredecessorLinkSet(LinkSet value) {
        linkSet = value;
    }

    public final ScheduleInfo getScheduleInfo() {
        return schedule;
    }

    final void setScheduleInfo(ScheduleInfo value) {
        schedule = value;
    }

    /**
     * Returns the stored conflict details only when ConflictFlag is true and ComputationActiveFlag
     * is true; otherwise null.
     */
    public final ConflictInfo getConflictInfo() {
        if (((BoolProperty) get(BoolProperty.class, DateFieldId.ConflictFlag.getKey())).getValue() == true
                && ((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey())).booleanValue()) {
            return conflictInfo;
        }
        return null;
    }

    final void setConflictInfo(ConflictInfo value) {
        conflictInfo = value;
    }

    public final Duration getWorkSlot() {
        return get(Duration.class, DateFieldId.SegmentTimeSpan.getKey());
    }

    /**
     * Picks the range by progress: scheduled dates when both percentages are 0, a MIN_VALUE pair
     * when either is 100, and the stored start and finish bounds otherwise.
     */
    final SpanRange getSpanRange() {
        if (getEarlyStart() == 0 && getLateStart() == 0) {
            return new SpanRange(
                    getStartDateRaw().cloneDate(), getEndDate().cloneDate());
        }
        if (isMaxedOut()) {
            return new SpanRange(DateTime.MIN_VALUE.cloneDate(),
                    DateTime.MIN_VALUE.cloneDate());
        }
        return new SpanRange(getStartBound().cloneDate(), getFinishBound().cloneDate());
    }

    /**
     * Builds on first call and caches, so later calls return the same list until setDependencies
     * replaces it.
     */
    public final LinkList getDependencies() {
        LinkList deps = dependencyList;
        if (deps == null) {
            deps = createDependencies();
            dependencyList = deps;
        }
        return deps;
    }

    final void setDependencies(LinkList value) {
        dependencyList = value;
    }

    /**
     * Without a cache the list is built only to count it and is not kept.
     */
    final int getDependencyCount() {
        if (dependencyList != null) {
            return dependencyList.size();
        } else {
            return createDependencies().size();
        }
    }

    DateTime getStartDateRaw() {
        return getDate(DateTime.class, DateFieldId.ScheduledStart.getKey());
    }

    /**
     * True when CommittedStart has been set after MIN_VALUE.
     */
    final boolean isFinishUnset() {
        return DateTime.isAfter(getDate(DateTime.class, DateFieldId.CommittedStart.getKey()),
                DateTime.MIN_VALUE);
    }

    public final int getStatus() {
        return TaskStatusResolver.resolve(this);
    }

    DateTime getSlackDate() {
        return getDate(DateTime.class, DateFieldId.SlackDate.getKey());
    }

    final List<TaskLink> getSuccessorLinks() {
        return successorLinks;
    }

    private void setSuccessorLinks(List<TaskLink> value) {
        successorLinks = value;
    }

    final Enumerable<TaskLink> getSuccessorLinkView() {
        return getSuccessorLinkSet().getLinks();
    }

    final LinkSet getSuccessorLinkSet() {
        return successorLinkSet;
    }

    private void setSuccessorLinkSet(LinkSet value) {
        successorLinkSet = value;
    }

    final DateTime getBufferDate() {
        return bufferDate.cloneDate();
    }

    final void setBufferDate(DateTime value) {
        bufferDate = value.cloneDate();
    }

    /**
     * Chooses a calculator by DurationMode: 0 and 1 pick an effort-driven or plain variant by
     * ScheduleMode, 2 picks fixed work, and any other value falls back to effort-driven fixed
     * units.
     */
    final Calculator getCalculatorByMode() {
        switch ((int) get(Integer.class, DateFieldId.DurationMode.getKey())) {
            case 0: {
                return ((BoolProperty) get(BoolProperty.class, DateFieldId.ScheduleMode.getKey()))
                        .getValue() == true
                        ? getCalculatorFor(EffortDrivenFixedUnitsCalculator.class)
                        : getCalculatorFor(FixedUnitsCalculator.class);
            }
            case 1: {
                return ((BoolProperty) get(BoolProperty.class, DateFieldId.ScheduleMode.getKey()))
                        .getValue() == true
                        ? getCalculatorFor(EffortDrivenFixedDurationCalculator.class)
                        : getCalculatorFor(FixedDurationCalculator.class);
            }
            case 2: {
                return getCalculatorFor(FixedWorkCalculator.class);
            }
        }
        return getCalculatorFor(EffortDrivenFixedUnitsCalculator.class);
    }

    final double getWorkAmount() {
        return workAmount;
    }

    final void setWorkAmount(double value) {
        workAmount = value;
    }

    /**
     * Builds and caches the timeline only when there is a project whose interceptor is not a
     * NullInterceptor, adding one record per value item; otherwise it returns the cached one or an
     * uncached fresh builder.
     */
    public final WmfRecord getTimeline() {
        if (timeline == null && getProject() != null
                && !Operators.isInstanceOf(getProject().getInterceptor(), NullInterceptor.class)) {
            timeline = new TimelineBuilder(this);
            if (getValueList() == null) {
                return timeline;
            }
            for (NamedItem valueItem : getValueList()) {
                WmfRecord part = valueItem.getTimelineRecord();
                timeline.addRecord(part);
            }
            return timeline;
        }
        return timeline != null ? timeline : new TimelineBuilder(this);
    }

    public final void setTimeline(WmfRecord value) {
        timeline = value;
    }

    public final int getTaskLinkCount() {
        return (int) get(Integer.class, DateFieldId.TaskId.getKey());
    }

    /**
     * A new list of assignments accepted by DependentFilter.
     */
    final List<Assignment> getPredecessorAssignments() {
        return TaskUtils.filterAssignments(assignments, new DependentFilter(this));
    }

    /**
     * A new list of assignments accepted by SuccessorFilter.
     */
    final List<Assignment> getSuccessorAssignments() {
        return TaskUtils.filterAssignments(assignments, new SuccessorFilter(this));
    }

    /**
     * A new list of assignments accepted by ResourceFilter.
     */
    final List<Assignment> getResourceAssignmentsView() {
        return TaskUtils.filterAssignments(assignments, new ResourceFilter(this));
    }

    public final Duration getWorkTotal() {
        return get(Duration.class, DateFieldId.BaselineWorkEffort.getKey());
    }

    @Override
    public final boolean hasChildren() {
        return getChildren().size() > 0;
    }

    /**
     * True for TaskType 2, or for TaskType 3 when the project schedules from start.
     */
    final boolean isSummaryType() {
        boolean otherTest = (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 3
                && ((BoolProperty) getProject()
                .getSetting(AttributeKeys.ScheduleFromStart.getKey())).getValue() == true);
        return (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 2) || otherTest;
    }

    /**
     * False as soon as any predecessor still has ActiveFlag true; no predecessors counts as done.
     */
    final boolean allPredecessorsDone() {
        if (!hasPredecessorLinks()) {
            return true;
        }
        for (TaskLink link : getPredecessorLinkView()) {
            if (((BoolProperty) link.getPredecessor().get(BoolProperty.class,
                    DateFieldId.ActiveFlag.getKey())).getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of allPredecessorsDone for successor tasks.
     */
    final boolean allSuccessorsDone() {
        if (!hasSuccessorLinks()) {
            return true;
        }
        for (TaskLink link : getSuccessorLinkView()) {
            if (((BoolProperty) link.getSuccessor().get(BoolProperty.class,
                    DateFieldId.ActiveFlag.getKey())).getValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the project exists and exactly one dependent assignment matches value.
     */
    final boolean isOnlyAssignment(Assignment value) {
        if (getProject() == null) {
            return false;
        }
        List<Assignment> predAssignments = getPredecessorAssignments();
        return predAssignments.size() == 1 && predAssignments.get(0).isSameAs(value);
    }

    final boolean hasPredecessorLinks() {
        return !getPredecessorLinkSet().isEmpty();
    }

    /**
     * True for TaskType 6 or 4 when scheduling from start, and for 7 or 5 when not.
     */
    final boolean isSpecialType() {
        boolean typeSix = (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 6
                && ((BoolProperty) getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                .getValue()
                == true);
        boolean typeSeven = (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 7
                && ((BoolProperty) getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                .getValue()
                != true);
        boolean typeFour = (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 4
                && ((BoolProperty) getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                .getValue()
                == true);
        boolean typeFive = (((int) get(Integer.class, DateFieldId.TaskType.getKey())) == 5
                && ((BoolProperty) getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                .getValue()
                != true);
        return typeSix || typeSeven || typeFour || typeFive;
    }

    final boolean hasSuccessorLinks() {
        return !getSuccessorLinkSet().isEmpty();
    }

    /**
     * Hashes by TaskId so tasks equal under equals share a hash.
     */
    @Override
    public int hashCode() {
        return (Integer) get(Integer.class, DateFieldId.TaskId.getKey());
    }

    /**
     * Registers fallback values returned when no explicit value is stored; only
     * EffectiveSchedulingFlag, OriginalSchedulingFlag, CriticalFlag and ActiveFlag default to
     * true.
     */
    private void initAttributeDefaults() {
        attributes.addDefault(DateFieldId.SummaryFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.OriginalSpanFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.ScheduleMode.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.ConflictFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.BaselineWorkFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.TaskManualMode.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.MilestoneFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.SoleOwnership.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.SuccessAssessable.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(
                DateFieldId.EffectiveSchedulingFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(true)));
        attributes.addDefault(
                DateFieldId.OriginalSchedulingFlag.getKey(),
                new AttributeEntry(BoolProperty.class, new BoolProperty(true)));
        attributes.addDefault(DateFieldId.FlagG.getKey(), new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.FlagH.getKey(), new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.FlagI.getKey(), new AttributeEntry(BoolProperty.class, new BoolProperty(false)));
        attributes.addDefault(DateFieldId.CriticalFlag.getKey(), new AttributeEntry(BoolProperty.class, new BoolProperty(true)));
        // The last four defaults use the two-argument BoolProperty form.
        attributes.addDefault(DateFieldId.TaskLinked.getKey(), new AttributeEntry(BoolProperty.class, new BoolProperty(false, false)));
        attributes.addDefault(DateFieldId.ManualSchedulingFlag.getKey(), new AttributeEntry(BoolProperty.class,
                new BoolProperty(false, false)));
        attributes.addDefault(DateFieldId.CalculatedCritical.getKey(), new AttributeEntry(BoolProperty.class,
                new BoolProperty(false, false)));
        attributes.addDefault(DateFieldId.ActiveFlag.getKey(), new AttributeEntry(BoolProperty.class,
                new BoolProperty(true, false)));
    }

    /**
     * Seeds a new child from its parent: 8 hours of work, then a start-anchored or finish-anchored
     * date pair depending on the project's ScheduleFromStart setting, followed by bound syncing.
     * Without a parent it does nothing.
     */
    private void inheritFromParent() {
        if (parent == null) {
            return;
        }
        set(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey(), getProject().toDuration(TimeSpan.fromHours(8.0).cloneSpan()).cloneDuration());
        // The synchronizer is initialised after work is set, so it sees the 8-hour value.
        new TaskSynchronizer().initialize(this);
        if ((((BoolProperty) getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                .getValue()
                == true)) {
            // Directly under a root parent the start is adjusted by the calendar; deeper children
            // copy the parent's start unchanged.
            DateTime start = ((parent.parent == null)
                    ? getCalendarOrDefault()
                    .adjustStart(parent.getDate(DateTime.class,
                            DateFieldId.ScheduledStart.getKey())
                            .cloneDate())
                    : parent
                    .getDate(DateTime.class,
                            DateFieldId.ScheduledStart.getKey()))
                    .cloneDate();
            set(DateTime.class, DateFieldId.ScheduledStart.getKey(), start.cloneDate());
            // The finish is then derived from the start plus work.
            applyStartBound();
        } else {
            DateTime finish = parent
                    .getDate(DateTime.class,
                            DateFieldId.ScheduledFinish.getKey())
                    .cloneDate();
            // Under the project's root task the finish is computed as the parent's start plus this
            // task's work, instead of copying the parent's finish.
            if (getProject().getRootTask().sameTaskAs(parent)) {
                getCalendarOrDefault()
                        .addDuration(parent.getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(),
                                ((Duration) get(
                                        Duration.class,
                                        DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration()).copyDateTo(finish);
            }
            set(DateTime.class, DateFieldId.ScheduledFinish.getKey(), finish.cloneDate());
            // The start is then derived back from the finish.
            applyFinishBound();
        }
        new ProgressNotifier().notifyTask(this);
        // Runs last so EarlyDate and ResumeTime copy the final dates.
        syncBoundsFromFinish();
    }

    /**
     * Copies project defaults into the new task and replaces the assignment list with a new empty
     * one.
     */
    private void initDefaults() {
        set(Byte.class, DateFieldId.TimeUnit.getKey(),
                (Byte) getProject().getSetting(AttributeKeys.DefaultDurationFormat.getKey()));
        set(Integer.class, DateFieldId.ExternalOrder.getKey(), 500);
        set(Duration.class, DateFieldId.PlannedSpanSum.getKey(), getProject().createSpanDuration(
                TimeSpan.ZERO.cloneSpan(), (byte) 5).cloneDuration());
        set(BoolProperty.class, DateFieldId.TaskManualMode.getKey(),
                (getProject().getSetting(AttributeKeys.DefaultTaskManualMode.getKey())).cloneFlag());
        set(BoolProperty.class, DateFieldId.TaskLinked.getKey(),
                (getProject().getSetting(AttributeKeys.DefaultTaskLinked.getKey()).getValue()
                        ? new BoolProperty(BoolProperty.isTrue(getProject().getSetting(AttributeKeys.DefaultTaskLinked.getKey())), false)
                        : new BoolProperty(false, false)).cloneFlag());
        set(BoolProperty.class, DateFieldId.ScheduleMode.getKey(),
                (getProject().getSetting(AttributeKeys.DefaultScheduleMode.getKey())).cloneFlag());
        set(Integer.class, DateFieldId.ShortNumber.getKey(),
                (Integer) getProject()
                        .getSetting(AttributeKeys.DefaultShortNumber.getKey()));
        set(BoolProperty.class, DateFieldId.ManualSchedulingFlag.getKey(), new BoolProperty(true));
        set(Duration.class, DateFieldId.SpanKernelDur.getKey(), getProject().getDefaultDuration().cloneDuration());
        set(BoolProperty.class, DateFieldId.ActiveFlag.getKey(),
                new BoolProperty(true));
        set(Integer.class, DateFieldId.TaskType.getKey(),
                getProject().getScheduleFromStart().hasValue()
                        && getProject().getScheduleFromStart().getValue()
                        ? 0
                        : 1);
        // Any assignment list created earlier is discarded here.
        assignments = new AssignmentList(getProject(), true);
    }

    /**
     * True when either PercentMeasure or MaxSpanPct is exactly 100.
     */
    final boolean isMaxedOut() {
        return (int) get(Integer.class, DateFieldId.PercentMeasure.getKey()) == 100
                || (int) get(Integer.class, DateFieldId.MaxSpanPct.getKey()) == 100;
    }

    public final boolean isManualFlag() {
        return (Boolean) get(Boolean.class, DateFieldId.TaskIsManual.getKey());
    }

    public final void setManualFlag(boolean value) {
        set(Boolean.class, DateFieldId.TaskIsManual.getKey(), value);
    }

    /**
     * True when either link set holds at least one link.
     */
    final boolean hasAnyLinks() {
        return !getPredecessorLinkSet().isEmpty() || !getSuccessorLinkSet().isEmpty();
    }

    /**
     * True when TaskLinked is true and the scheduled start falls outside working time on the task
     * calendar.
     */
    final boolean needsSlackAdjust() {
        return BoolProperty.isTrue(get(BoolProperty.class, DateFieldId.TaskLinked.getKey()))
                && !getCalendarOrDefault()
                .isWorkingTime(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey())
                        .cloneDate());
    }

    /**
     * True when TaskLinked is true and all three GUID attributes equal StringUtils.EMPTY.
     */
    final boolean hasExternalLinks() {
        return BoolProperty.isTrue(get(BoolProperty.class, DateFieldId.TaskLinked.getKey()))
                && (StringUtils.equalsOrdinal((String) get(String.class, DateFieldId.ToTaskGuid.getKey()),
                StringUtils.EMPTY))
                && (StringUtils.equalsOrdinal((String) get(String.class, DateFieldId.FromProjectGuid.getKey()),
                StringUtils.EMPTY))
                && (StringUtils.equalsOrdinal((String) get(String.class, DateFieldId.FromTaskGuid.getKey()),
                StringUtils.EMPTY));
    }

    public final BoolProperty getSummaryFlag() {
        return get(BoolProperty.class, DateFieldId.SummaryFlag.getKey());
    }

    /**
     * Relies on setParent writing -1 for parentless tasks.
     */
    final boolean isOutlined() {
        return getOutlineLevelValue() > -1;
    }

    public final BoolProperty getCriticalFlag() {
        return get(BoolProperty.class, DateFieldId.CriticalFlag.getKey());
    }

    /**
     * Tests the parent field only, not the project's root task.
     */
    final boolean isRootTask() {
        return this.parent == null;
    }

    final BoolProperty getFlagACopy() {
        return flagA.cloneFlag();
    }

    final BoolProperty getFlagBCopy() {
        return flagB.cloneFlag();
    }

    public final boolean isActiveFlag() {
        return (Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey());
    }

    final BoolProperty getFlagCCopy() {
        return flagC.cloneFlag();
    }

    /**
     * ProjectTask implements Cloneable, so the checked exception is only rethrown unchecked.
     */
    Object cloneRaw() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Marks start or finish changes on ancestors: kind 1 walks up while markStartChanged returns
     * true, kind 2 while markFinishChanged returns true, and other kinds do nothing. The walk
     * stops at the first ancestor whose tracker returns false.
     */
    final void applyUnitToParents(byte unit) {
        ProjectTask cur = getParent();
        switch (unit) {
            case 1: {
                while (cur != null && cur.getChildren().changeTracker.markStartChanged()) {
                    cur = cur.getParent();
                }
                break;
            }
            case 2: {
                cur = getParent();
                while (cur != null) {
                    if (!cur.getChildren().changeTracker.markFinishChanged()) {
                        return;
                    }
                    cur = cur.getParent();
                }
                break;
            }
        }
    }

    /**
     * Without a project nothing happens; the root runs a full recalculation, while other tasks
     * rebuild from whichever date is set, start first, and then track bounds.
     */
    final void refreshSchedule() {
        if (getProject() == null) {
            return;
        }
        if (parent == null) {
            Recalculator calc = CalcFactory.create(getProject());
            calc.setTask(this);
            calc.execute();
        } else {
            if (DateTime
                    .areNotEqual(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()),
                            DateTime.MIN_VALUE)) {
                applyStartBound();
            } else if (DateTime
                    .areNotEqual(getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()),
                            DateTime.MIN_VALUE)) {
                applyFinishBound();
            } else {
                // With neither date set the schedule cannot be derived, so a ScheduleException
                // naming the task id is thrown.
                throw new ScheduleException(StringUtils.format(
                        ByteStringDecoder.decode(
                                new byte[]{}), new Object[]{get(Integer.class, DateFieldId.TaskId.getKey())}));
            }
            new BoundsTracker().track(this);
        }
    }

    /**
     * Only the project's root task with createUndo true gets a recursive ScheduleCalc run; every
     * other call just refreshes this task.
     */
    final void reschedule(boolean createUndo) {
        if ((getProject()
                .getRootTask()
                .sameTaskAs(this))
                && createUndo) {
            // The cast requires CalcFactory to return a ScheduleCalc here.
            ScheduleCalc calc = ((ScheduleCalc) CalcFactory.create(getProject()));
            calc.setRecursive(true);
            calc.addTask(this);
            calc.execute();
        } else {
            refreshSchedule();
        }
    }

    /**
     * Removes every assignment without a resource through the project registry.
     */
    final void removeNullAssignments() {
        // The index does not advance after a removal, so the item that moves into position i is
        // checked next.
        for (int i = 0; i < getAssignments().size(); ) {
            Assignment item = getAssignments().get(i);
            if ((item.getResource() == null)) {
                getProject().getAssignmentRegistry().remove(item);
            } else {
                i++;
            }
        }
    }

    public final Iterable<ProjectTask> getDescendants() {
        return buildDescendantView();
    }

    /**
     * Collects this task's descendants by walking with mode 0.
     */
    Enumerable<ProjectTask> buildDescendantView() {
        DescendantCollector collector = new DescendantCollector();
        TreeWalker.walk(this, collector, 0);
        return collector.getDescendants();
    }

    /**
     * Writes straight into the map, bypassing the interceptor and ancestor change marking done by
     * writeValue.
     */
    final <T> void setRawValue(AttributeKey<T, Byte> attr, T value) {
        attributes.put(attr.getKey(), value);
    }

    /**
     * Converts to the stored form before writing.
     */
    @Override
    public final <T> void setValue(AttributeKey<T, Byte> attr, T value) {
        AttributeAccessor lk = attr.getAccessor();
        writeValue(lk, lk.toStorage(value));
    }

    /**
     * The interceptor may take the write; otherwise ancestors are marked for the accessor's change
     * kind before the value is stored.
     */
    @Override
    final <T> void writeValue(AttributeAccessor<T, Byte, ?> accessor, T value) {
        if (canSetCached((byte) accessor.getRawKey(), value)) {
            return;
        }
        applyUnitToParents(accessor.getChangeKind());
        attributes.write(accessor, value);
    }

    private boolean canSetCached(byte attr, Object value) {
        if (getProject() != null) {
            return getProject().getInterceptor().trySet(this, attr, value);
        }
        return false;
    }

    /**
     * Sets work to the project's default length in minutes, or 8 hours when that setting is 0, in
     * the default format. For example, 480 gives 8 hours; TimeUnit then follows the duration's
     * format and DurationAdjuster runs last.
     */
    final void applyDefaultDuration() {
        Duration baseWork = (getProject().getSetting(AttributeKeys.DefaultDurationLength.getKey()).intValue() == 0
                ? getProject().createSpanDuration(
                TimeSpan.fromHours(8.0).cloneSpan(),
                getProject().getSetting(AttributeKeys.DefaultDurationFormat.getKey()).byteValue())
                : getProject().createSpanDuration(
                TimeSpan.fromMinutes(getProject().getSetting(AttributeKeys.DefaultDurationLength.getKey()).intValue())
                        .cloneSpan(), getProject().getSetting(AttributeKeys.DefaultDurationFormat.getKey()).byteValue()))
                .cloneDuration();

        set(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey(), baseWork.cloneDuration());
        set(Byte.class, DateFieldId.TimeUnit.getKey(), Byte.valueOf(baseWork.getFormat()));
        new DurationAdjuster().adjust(this);
    }

    final <T> void setRawValueTyped(Class<T> clz, AttributeKey<T, Byte> attr, T value) {
        setRawValue(attr, value);
    }

    /**
     * Reads a date through the date accessor, consulting the interceptor only when headerKey is
     * true.
     */
    final DateTime getDateChecked(final AttributeKey<Date, Byte> attr, boolean headerKey) {
        return readValueChecked(attr.getDateAccessor(), headerKey);
    }

    /**
     * Recomputes work and its split from the scheduled dates and assignments; it does nothing
     * while either scheduled date is MIN_VALUE. Work becomes the computed span,
     * TimeSpanAccumulator the critical span, and SegmentTimeSpan the remainder; for example, 16h
     * of work with a 6h critical span leaves 10h.
     */
    final void syncBoundsFromStart() {
        if (DateTime.areEqual(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()),
                DateTime.MIN_VALUE)
                || DateTime.areEqual(getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
        ), DateTime.MIN_VALUE)) {
            return;
        }
        Calendar2 cal = getCalendarOrDefault();
        TimeSpan elapsed = TimeSpan.ZERO.cloneSpan();
        // elapsed ends up as the largest WorkStartSlot among assignments whose own calendar has
        // working time between their scheduled start and finish.
        for (Assignment assignItem : getAssignments()) {
            TimeSpan wws = ((Duration) assignItem.get(Duration.class,
                    TaskField.WorkStartSlot.getKey())).toTimeSpan()
                    .cloneSpan();
            if (TimeSpan.isShorter(elapsed,
                    wws)) {
                TimeSpan stretch = assignItem.getCalendar()
                        .getWorkingTime(assignItem.getDate(DateTime.class,
                                TaskField.ScheduledAssignmentStart.getKey())
                                        .cloneDate(),
                                assignItem.getDate(DateTime.class,
                                        TaskField.ScheduledAssignmentFinish.getKey()
                                ).cloneDate());
                if ((TimeSpan.isLonger(stretch,
                        TimeSpan.ZERO))) {
                    wws.copySpanTo(elapsed);
                }
            }
        }
        TimeSpan computed = new TimeSpan();
        // With OriginalSpanFlag set, work is the working time before SlackDate plus the working
        // time after ResumeDate, excluding the gap between them.
        if ((BoolProperty.isTrue(get(BoolProperty.class, DateFieldId.OriginalSpanFlag.getKey())))) {
            cal.getWorkingTime(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()).cloneDate(),
                    getDate(DateTime.class, DateFieldId.SlackDate.getKey()).cloneDate()).copySpanTo(computed);
            TimeSpan.addSpans(computed,
                    cal.getWorkingTime(getDate(DateTime.class, DateFieldId.ResumeDate.getKey()).cloneDate(),
                            getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate()))
                    .copySpanTo(computed);
        } else {
            // A ContourType 8 assignment switches to the remaining-work rule; otherwise work is
            // the calendar span minus elapsed as computeEnd decides.
            if (hasMilestoneAssignment()) {
                computeWorkRange().copySpanTo(computed);
            } else {
                computeEnd(cal, elapsed.cloneSpan()).copySpanTo(computed);
            }
        }
        // The old work is saved so updateMilestoneFlag can compare it with the new value.
        Duration savedDur = ((Duration) get(
                Duration.class, DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration();
        set(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey(),
                calcDuration(computed.cloneSpan()).cloneDuration());
        updateMilestoneFlag(savedDur.cloneDuration(),
                ((Duration) get(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration());
        TimeSpan criticalSpan = new TimeSpan();
        // Only the first assignment decides how the critical span is computed.
        Assignment selected = getAssignments().getFirst();
        if (selected != null && (int) selected.get(Integer.class,
                TaskField.ContourType.getKey()) == 8) {
            new CriticalSelector().computeDuration(selected).copySpanTo(criticalSpan);
        } else {
            // Otherwise the critical span is the working time from CommittedStart to SlackDate.
            cal.getWorkingTime(getDate(DateTime.class, DateFieldId.CommittedStart.getKey()
            ).cloneDate(), getDate(DateTime.class, DateFieldId.SlackDate.getKey()).cloneDate()
            ).copySpanTo(criticalSpan);
        }
        set(Duration.class, DateFieldId.TimeSpanAccumulator.getKey(), getProject().toDuration(criticalSpan.cloneSpan()).cloneDuration());
        set(Duration.class, DateFieldId.SegmentTimeSpan.getKey(), calcDuration(
                TimeSpan.subtractSpans(((Duration) get(Duration.class,
                                DateFieldId.WorkerTimeAccumulator.getKey()))
                                .toTimeSpan(), ((Duration) get(
                                Duration.class, DateFieldId.TimeSpanAccumulator.getKey()))
                                .toTimeSpan()).cloneSpan()).cloneDuration());
    }

    /**
     * Derives ScheduledFinish from ScheduledStart plus work on the task calendar and mirrors it
     * into ResumeTime. A single assignment without a resource is realigned to the new span, and
     * the project FinishDate is pushed later when it ends before this task.
     */
    final void applyStartBound() {
        Calendar2 cal = getCalendarOrDefault();
        if (cal == null) {
            throw new ScheduleException(ByteStringDecoder.decode(new byte[]{}));
        }
        // All writes happen inside one document scope, closed even on exception.
        try (DocumentScope scope = new DocumentScope(getProject())) {
            set(DateTime.class, DateFieldId.ScheduledFinish.getKey(), cal.getFinishDate(this,
                    getDate(DateTime.class,
                            DateFieldId.ScheduledStart.getKey())
                            .cloneDate(),
                    ((Duration) get(Duration.class,
                            DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration())
                    .cloneDate());
            set(DateTime.class, DateFieldId.ResumeTime.getKey(),
                    getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
                    ).cloneDate());
            // Only the single unresourced assignment is kept in step; resourced or multiple
            // assignments are left alone.
            if (isSingleAssignment()) {
                Assignment assignment = getAssignments().getFirst();
                if (assignment == null) {
                    throw new InvalidOperationException(ByteStringDecoder.decode(
                            new byte[]{}));
                }
                DateTime pinned = getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()
                ).cloneDate();
                // The assignment start is moved by its own calendar when needed, so it may differ
                // from the task start.
                if (assignment.getCalendar().needsStartAdjustment(pinned.cloneDate())) {
                    assignment.getCalendar().adjustStart(pinned.cloneDate()).copyDateTo(pinned);
                }
                assignment.set(DateTime.class,
                        TaskField.ScheduledAssignmentStart.getKey(), pinned.cloneDate());
                assignment.set(DateTime.class,
                        TaskField.ScheduledAssignmentFinish.getKey(),
                        getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
                        ).cloneDate());
                // The work slot is the assignment's CompletedWork, or the task's
                // TimeSpanAccumulator when that is zero.
                Duration workSlot = (TimeSpan.spansEqual(
                        ((Duration) assignment.get(Duration.class,
                                TaskField.CompletedWork.getKey()))
                                .toTimeSpan(),
                        TimeSpan.ZERO) ? (Duration) assignment
                        .getTask().get(Duration.class,
                                DateFieldId.TimeSpanAccumulator.getKey())
                        : (Duration) assignment.get(Duration.class,
                        TaskField.CompletedWork
                                .getKey())).cloneDuration();
                // EarlyStartA is the assignment start plus that work slot on the assignment
                // calendar.
                DateTime workEnd = assignment
                        .getCalendar()
                        .addDuration(assignment
                                        .getDate(DateTime.class,
                                                TaskField.ScheduledAssignmentStart.getKey()
                                        ).cloneDate(),
                                workSlot.cloneDuration())
                        .cloneDate();
                assignment.set(DateTime.class,
                        TaskField.EarlyStartA.getKey(), workEnd.cloneDate());
                // EarlyFinishA is the same instant, moved backward when the calendar requires
                // adjustment.
                DateTime offset = (assignment.getCalendar()
                        .needsAdjustment(workEnd.cloneDate())
                        ? assignment.getCalendar().adjustBackward(workEnd.cloneDate())
                        : workEnd).cloneDate();
                assignment.set(DateTime.class,
                        TaskField.EarlyFinishA.getKey(), offset.cloneDate());
                // Refresh runs after all four assignment dates are written.
                assignment.refresh();
            }
            // The project finish only grows, and only in calculation mode 1 while scheduling from
            // start.
            if ((getProject().getCalculationMode() == 1
                    && ((BoolProperty) getProject()
                    .getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                    .getValue()
                    == true)
                    && DateTime.isBefore(getProject().getDateSetting(AttributeKeys.FinishDate),
                    getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()))) {
                getProject()
                        .setSetting(AttributeKeys.FinishDate.getKey(), getDate(DateTime.class,
                                DateFieldId.ScheduledFinish.getKey()
                        ).cloneDate());
            }
        }
    }

    /**
     * For a TaskLinked task, CostOption becomes 8 hours in format 4 and EarlyDate and ResumeTime
     * are cleared; otherwise CostOption copies work and both dates copy the scheduled ones.
     */
    private void syncBoundsFromFinish() {
        if ((((BoolProperty) get(BoolProperty.class, DateFieldId.TaskLinked.getKey()))
                .getValue()
                == true)) {
            set(Duration.class, DateFieldId.CostOption.getKey(),
                    new Duration(getProject(),
                            TimeSpan.fromHours(8.0).cloneSpan(), (byte) 4));
            set(DateTime.class, DateFieldId.EarlyDate.getKey(),
                    DateTime.MIN_VALUE.cloneDate());
            set(DateTime.class, DateFieldId.ResumeTime.getKey(),
                    DateTime.MIN_VALUE.cloneDate());
        } else {
            set(Duration.class, DateFieldId.CostOption.getKey(),
                    ((Duration) get(Duration.class, DateFieldId
                            .WorkerTimeAccumulator.getKey())).cloneDuration());
            syncBoundsFromFinishTail();
        }
    }

    /**
     * EarlyDate mirrors ScheduledStart and ResumeTime mirrors ScheduledFinish.
     */
    final void syncBoundsFromFinishTail() {
        set(DateTime.class, DateFieldId.EarlyDate.getKey(),
                getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()
                ).cloneDate());
        set(DateTime.class, DateFieldId.ResumeTime.getKey(),
                getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
                ).cloneDate());
    }

    /**
     * In DurationMode 1, SlackDate and ResumeDate are both placed PercentMeasure percent of work
     * after the start; for example, 50 percent of 8h lands 4 working hours after it. Otherwise the
     * early bounds are copied only when the flag is true.
     */
    private void updateSpanBounds(DateTime pinnedStart,
                                  DateTime pinnedFinish,
                                  boolean finishMissing) {
        if ((int) get(Integer.class, DateFieldId.DurationMode.getKey()) == 1) {
            TimeSpan dur = TaskUtils
                    .percentOfDuration(((Duration) get(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey()))
                            .cloneDuration(), ((int) get(Integer.class, DateFieldId.PercentMeasure.getKey())))
                    .cloneSpan();
            DateTime stopDate = getCalendarOrDefault()
                    .addSpan(getDate(DateTime.class,
                                    DateFieldId.ScheduledStart.getKey()
                            ).cloneDate(),
                            dur.cloneSpan())
                    .cloneDate();
            set(DateTime.class, DateFieldId.SlackDate.getKey(),
                    stopDate.cloneDate());
            set(DateTime.class, DateFieldId.ResumeDate.getKey(),
                    stopDate.cloneDate());
        } else {
            // computeSpan passes true here when an actual start was found.
            if (finishMissing) {
                set(DateTime.class, DateFieldId.SlackDate.getKey(), pinnedStart.cloneDate());
                set(DateTime.class, DateFieldId.ResumeDate.getKey(),
                        pinnedFinish.cloneDate());
            }
        }
    }

    /**
     * Sets both percentages to 100 when both committed dates are set and equal the scheduled ones,
     * and to 0 when both are MIN_VALUE; mixed cases leave them unchanged.
     */
    private void updateSpanFlags(DateTime pinnedStart,
                                 DateTime pinnedFinish) {
        if (DateTime.areNotEqual(pinnedStart,
                DateTime.MIN_VALUE)
                && DateTime.areNotEqual(pinnedFinish,
                DateTime.MIN_VALUE)) {
            if (DateTime.areEqual(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()),
                    pinnedStart)
                    && DateTime.areEqual(getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
                    ),
                    pinnedFinish)) {
                set(Integer.class, DateFieldId.PercentMeasure.getKey(), 100);
                set(Integer.class, DateFieldId.MaxSpanPct.getKey(), 100);
            }
        }
        if (DateTime.areEqual(pinnedStart,
                DateTime.MIN_VALUE)
                && DateTime.areEqual(pinnedFinish,
                DateTime.MIN_VALUE)) {
            set(Integer.class, DateFieldId.PercentMeasure.getKey(), 0);
            set(Integer.class, DateFieldId.MaxSpanPct.getKey(), 0);
        }
    }

    final void setFlagA(BoolProperty value) {
        flagA = value.cloneFlag();
    }

    final void setFlagB(BoolProperty value) {
        flagB = value.cloneFlag();
    }

    /**
     * Derives ScheduledStart from ScheduledFinish and work, or recomputes work from both dates,
     * depending on milestone status, TaskType and ScheduleFromStart. EarlyDate then mirrors the
     * start, and the project StartDate is pulled earlier when needed.
     */
    final void applyFinishBound() {
        Calendar2 cal = getCalendarOrDefault();
        if (cal == null) {
            throw new ScheduleException(ByteStringDecoder.decode(new byte[]{}));
        }
        try (DocumentScope scope = new DocumentScope(getProject())) {
            // A milestone with zero work collapses onto its finish.
            if ((((BoolProperty) get(BoolProperty.class, DateFieldId.MilestoneFlag
                    .getKey()))
                    .getValue()
                    == true)
                    && TimeSpan.spansEqual(((Duration) get(Duration.class, DateFieldId.WorkerTimeAccumulator
                    .getKey()
            )).toTimeSpan(),
                    TimeSpan.ZERO)) {
                set(DateTime.class,
                        DateFieldId.ScheduledStart.getKey(),
                        getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()
                        ).cloneDate());
            } else if ((int) get(Integer.class, DateFieldId.TaskType.getKey())
                    != 3 && (int) get(Integer.class,
                    DateFieldId.TaskType.getKey()) != 6
                    && !DateTime.areEqual(getDate(DateTime.class,
                            DateFieldId.ScheduledStart.getKey()),
                    DateTime.MIN_VALUE)) {
                // A start after the finish is resolved by collapsing work to zero when scheduling
                // from start, or by back-computing the start otherwise.
                if (DateTime.isAfter(getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()),
                        getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()))) {
                    if (BoolProperty.isTrue(getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))) {
                        set(DateTime.class, DateFieldId.ScheduledStart.getKey(),
                                getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate());
                        set(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey(),
                                getProject().createDuration(0d,
                                        ((Byte) get(Byte.class, DateFieldId.TimeUnit.getKey())).byteValue()).cloneDuration());
                    } else {
                        set(DateTime.class, DateFieldId.ScheduledStart.getKey(),
                                cal.getStartDate(this, getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate(),
                                        ((Duration) get(Duration.class,
                                                DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration()).cloneDate());
                    }
                } else {
                    // In the normal case a start is computed, but it is applied, moved forward
                    // when needed, only when not scheduling from start.
                    DateTime newStart = cal
                            .getStartDate(this, getDate(DateTime.class, DateFieldId.ScheduledFinish
                                            .getKey()).cloneDate(),
                                    ((Duration) get(
                                            Duration.class, DateFieldId.WorkerTimeAccumulator
                                                    .getKey())).cloneDuration())
                            .cloneDate();
                    if (!BoolProperty.isTrue(getProject().getSetting(AttributeKeys.ScheduleFromStart.getKey()))) {
                        if (cal.needsAdjustment(newStart.cloneDate())) {
                            cal.adjustForward(newStart.cloneDate()).copyDateTo(newStart);
                        }
                        set(DateTime.class, DateFieldId.ScheduledStart.getKey(), newStart.cloneDate());
                    }
                    // Work is then re-measured and rounded from the final start and finish, so it
                    // matches the calendar span in the task's TimeUnit.
                    TimeSpan adjustedLen = ((TaskUtils
                            .roundSpan(cal.getWorkingTime(getStartDateRaw().cloneDate(),
                                    getEndDate().cloneDate())
                                    .cloneSpan())))
                            .cloneSpan();
                    set(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey(),
                            getProject()
                                    .createSpanDuration(adjustedLen.cloneSpan(),
                                            ((Byte) get(Byte.class, DateFieldId.TimeUnit.getKey())).byteValue()).cloneDuration());
                }
            } else {
                set(DateTime.class, DateFieldId.ScheduledStart.getKey(),
                        cal.getStartDate(this, getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey()).cloneDate(),
                                ((Duration) get(Duration.class,
                                        DateFieldId.WorkerTimeAccumulator.getKey())).cloneDuration()).cloneDate());
            }
            set(DateTime.class, DateFieldId.EarlyDate.getKey(),
                    getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()
                    ).cloneDate());
            // The project start only moves earlier, and only in calculation mode 1 when not
            // scheduling from start.
            if (getProject().getCalculationMode() == 1
                    && !((BoolProperty) getProject()
                    .getSetting(AttributeKeys.ScheduleFromStart.getKey()))
                    .getValue()
                    && DateTime.isAfter(getProject().getDateSetting(AttributeKeys.StartDate),
                    getDate(DateTime.class, DateFieldId.ScheduledStart.getKey()))) {
                getProject()
                        .setSetting(AttributeKeys.StartDate.getKey(), getDate(DateTime.class,
                                DateFieldId.ScheduledStart.getKey()
                        ).cloneDate());
            }
        }
    }

    final void setFlagC(BoolProperty value) {
        flagC = value.cloneFlag();
    }

    /**
     * Sorts each child list by SortOrder and recurses only into children whose
     * ComputationActiveFlag is true.
     */
    static void sortDescendants(ProjectTask parent) {
        parent.getChildren().sort(new SortOrder());
        for (ProjectTask childParent : parent.getChildren()) {
            if ((Boolean) childParent
                    .get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey())) {
                sortDescendants(childParent);
            }
        }
    }

    /**
     * Formats display id, notes, work and scheduled dates with the current culture.
     */
    @Override
    public String toString() {
        return StringUtils.format(
                ByteStringDecoder.decode(
                        new byte[]{}), new Object[]{
                        get(Integer.class, DateFieldId.DisplayId.getKey()),
                        get(String.class, DateFieldId.NotesText.getKey()),
                        ((Duration) get(Duration.class, DateFieldId.WorkerTimeAccumulator.getKey()))
                                .cloneDuration(),
                        getDate(DateTime.class, DateFieldId.ScheduledStart.getKey())
                                .cloneDate(),
                        getDate(DateTime.class, DateFieldId.ScheduledFinish.getKey())
                                .cloneDate(),
                        FormatCulture.current()});
    }

    /**
     * Sets MilestoneFlag when planned is zero and currentWork is positive, and clears it when
     * planned is non-zero and currentWork is zero; ComputationActiveFlag true skips both.
     * syncBoundsFromStart passes the old work first, so dropping from 8h to 0 marks a milestone.
     */
    final void updateMilestoneFlag(Duration currentWork, Duration planned) {
        if ((Boolean) get(Boolean.class, DateFieldId.ComputationActiveFlag.getKey())) {
            return;
        }
        if (TimeSpan.spansEqual(planned.toTimeSpan(),
                TimeSpan.ZERO)) {
            if (TimeSpan.isLonger(currentWork.toTimeSpan(), TimeSpan.ZERO)) {
                set(BoolProperty.class, DateFieldId.MilestoneFlag.getKey(), new BoolProperty(true));
            }
        } else if (TimeSpan.spansEqual(currentWork.toTimeSpan(), TimeSpan.ZERO)) {
            set(BoolProperty.class, DateFieldId.MilestoneFlag.getKey(), new BoolProperty(false));
        }
    }
}
