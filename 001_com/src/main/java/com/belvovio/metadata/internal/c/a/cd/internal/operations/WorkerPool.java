package com.belvovio.metadata.internal.c.a.cd.internal.operations;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.common.ErrorLogger;
import com.belvovio.metadata.internal.c.a.cd.internal.common.ProcessorInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ItemPredicate;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Linq;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Projector;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Selector;
import com.belvovio.metadata.internal.c.a.cd.internal.enumerators.Enumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.queues.OperationQueue;
import com.belvovio.metadata.internal.c.a.cd.internal.scheduling.Operation;
import com.belvovio.metadata.internal.c.a.cd.internal.scheduling.OperationScheduler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.ManualResetEvent;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.Thread;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.ThreadStart;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Pool of operation workers, restricting parallel execution of operations of the same group.
 */
public class WorkerPool implements OperationScheduler
{
    /**
     * Worker threads.
     */
    private final List<Thread> workers = new List<Thread>();

    /**
     * Operation queues for each group ID.
     */
    private final Dictionary<Integer, OperationQueue<Operation>> pendingByGroup =
            new Dictionary<Integer, OperationQueue<Operation>>();

    /**
     * IDs of groups with currently running workers.
     */
    private final KeySet<Integer> runningIds = new KeySet<Integer>();

    /**
     * Event for going from waiting state to working.
     */
    private final ManualResetEvent workAvailable = new ManualResetEvent(false);

    /**
     * Sequence number for enqueued operations. Maintains the correct order of queued operations in a queue.
     */
    private long nextSequence = 0;

    /**
     * <c>true</c> once {@link #drain()} has finished.
     */
    private boolean drained = false;

    /**
     * Initializes a new instance of the <see cref="WorkerPool" /> class.
     */
    public WorkerPool()
    {
        // Zero selects one worker per processor.
        this(0);
    }

    /**
     * Initializes a new instance of the <see cref="WorkerPool" /> class.
     *
     * @param maxWorkers Maximum number of workers.
     */
    public WorkerPool(int maxWorkers)
    {
        // A zero or negative count falls back to the processor count; for example, WorkerPool(-1)
        // on an 8-processor machine starts 8 threads.
        int targetWorkers = maxWorkers > 0 ? maxWorkers : ProcessorInfo.getProcessorCount();
        for (int t = 0; t < targetWorkers; t++)
        {
            Thread newThread = new Thread(new ThreadStart()
            {
                @Override
                public void invoke()
                {
                    workerLoop();
                }
            });
            this.workers.addItem(newThread);
            // Threads start in the constructor and are never stopped here, so drain does not end
            // them.
            newThread.start();
        }
    }

    /**
     * Gets number total estimated ticks for all queue operations.
     *
     * @return Number total estimated ticks.
     */
    @Override
    public long getTotalEstimatedTicks()
    {
        // Locks are always taken in the order pendingByGroup then runningIds; any new code that
        // takes both must keep this order to avoid deadlock.
        synchronized (this.pendingByGroup)
        {
            synchronized (this.runningIds)
            {
                Iterator<KeyValuePair<Integer, OperationQueue<Operation>>> iterator = this.pendingByGroup.iterator();
                long sum = 0;
                try
                {
                    while (iterator.hasNext())
                    {
                        KeyValuePair<Integer, OperationQueue<Operation>> kv = iterator.next();
                        // Only queued operations are summed; operations that are already running
                        // are no longer in a queue and are not counted.
                        sum += Linq.sumLong(kv.getValue(), new Projector<Long, Operation>()
                        {
                            @Override
                            public Long project(Operation operation)
                            {
                                return operation.getEstimatedTicks();
                            }
                        });
                    }
                }
                finally
                {
                    if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
                return sum;
            }
        }
    }

    /**
     * Requests a call of an operation. The operation can be delayed, calling in the right order is not guaranteed.
     *
     * @param operation Operation.
     */
    @Override
    public void schedule(Operation operation)
    {
        OperationQueue<Operation> queue;
        synchronized (this.pendingByGroup)
        {
            OperationQueue[] found = {null};
            // The first operation for a group creates its queue; queues are never removed, even
            // when empty.
            boolean newQueue = !this.pendingByGroup.tryGetValue(operation.getGroupId(), found);
            queue = found[0];
            if (newQueue)
            {
                queue = new OperationQueue<Operation>();
                this.pendingByGroup.addItem(operation.getGroupId(), queue);
            }

            // Sequence numbers are assigned under the lock, so they increase strictly in the order
            // scheduling calls are made.
            operation.setSequenceNumber(this.nextSequence);
            this.nextSequence++;
            queue.enqueue(operation);

            // The event is signalled while still holding the lock, so a worker that wakes up will
            // see the new operation.
            this.workAvailable.set();
        }
    }

    /**
     * Waits until all queued and running operations have finished.
     */
    public void drain()
    {
        boolean hasMoreWork;
        do
        {
            synchronized (this.pendingByGroup)
            {
                synchronized (this.runningIds)
                {
                    // становимся в ожидание завершения обработки всех операций
                    hasMoreWork = Linq.sumInt(
                            this.pendingByGroup, new Projector<Integer, KeyValuePair<Integer, OperationQueue<Operation>>>()
                            {
                                @Override
                                public Integer project(KeyValuePair<Integer, OperationQueue<Operation>> pair)
                                {
                                    return pair.getValue().size();
                                }
                            }) > 0 || this.runningIds.size() > 0;
                }
            }

            // Busy wait: this yields the thread and repeats the check instead of blocking.
            Thread.sleep(0);
        } while (hasMoreWork);

        // The flag is set after work is seen to be finished; operations scheduled afterward are
        // still accepted.
        this.drained = true;
    }

    /**
     * Runs the operations in a loop.
     */
    private void workerLoop()
    {
        Operation operation = null;
        while (Thread.getCurrentThread().get_IsAlive())
        {
            try {
                operation = this.takeNext();
                // Null means no group was eligible; the loop goes back to waiting on the event,
                // which takeNext has reset.
                if (operation == null)
                {
                    continue;
                }

                // выполняем операцию
                try {
                    operation.run();
                } finally {
                    // The group is released only after run completes, so at most one operation per group
                    // runs at a time; a group waiting here blocks only its own later operations.
                    synchronized (this.runningIds)
                    {
                        this.runningIds.removeItem(operation.getGroupId());
                        // The event is signalled again because the group just released may have queued
                        // operations that no worker will otherwise pick up.
                        this.workAvailable.set();
                    }
                }
            } catch (Throwable e) {
                // Any Throwable is logged and this worker goes on to the next operation.
                ErrorLogger.log(e.getMessage());
            }
        }
    }

    /**
     * Takes the next operation from the queue.
     *
     * @return Operation to be executed.
     */
    private Operation takeNext()
    {
        // The wait happens outside the locks so that a waiting worker does not block scheduling.
        this.workAvailable.waitOne();
        synchronized (this.pendingByGroup)
        {
            synchronized (this.runningIds)
            {
                OperationQueue<Operation> queue;
                // Only groups that are not running and still have pending operations are candidates
                KeyValuePair<Integer, OperationQueue<Operation>>[] val =
                        (KeyValuePair<Integer, OperationQueue<Operation>>[]) Linq.where(
                                this.pendingByGroup, new ItemPredicate<KeyValuePair<Integer, OperationQueue<Operation>>>()
                                {
                                    @Override
                                    public boolean matches(KeyValuePair<Integer, OperationQueue<Operation>> pair)
                                    {
                                        return !runningIds.containsItem(pair.getKey())
                                                && pair.getValue().size() != 0;
                                    }
                                }, KeyValuePair.class);
                // Candidates come from dictionary enumeration order, not sequence number, so
                // groups are not served in any fixed order.
                queue = Linq.firstOrDefault(
                        Linq.select(val, new Selector<OperationQueue<Operation>, KeyValuePair<Integer, OperationQueue<Operation>>>()
                        {
                            @Override
                            public OperationQueue<Operation> select(KeyValuePair<Integer, OperationQueue<Operation>> pair)
                            {
                                return pair.getValue();
                            }
                        }, OperationQueue.class));
                if (queue != null)
                {
                    Operation operation = queue.dequeue();
                    // Marking the group as running in the same locked section as the dequeue stops
                    // two workers from taking the same group.
                    this.runningIds.addItem(operation.getGroupId());
                    return operation;
                }

                // The event is reset only under the lock, after no candidate was found, so a
                // concurrent schedule or release cannot be lost between the check and the reset.
                this.workAvailable.reset();
                return null;

            }
        }
    }

    /**
     * Unique set of items with no comparison between them.
     */
    public static class KeySet<T> implements IGenericCollection<T>
    {
        /**
         * The items.
         */
        private final Dictionary<T, Object> items = new Dictionary<T, Object>();

        /**
         * Initializes a new instance of the <see cref="KeySet{T}" /> class.
         */
        public KeySet()
        {
        }

        /**
         * Initializes a new instance of the <see cref="KeySet{T}" /> class with items from {@link Iterable}.
         *
         * @param list List of items.
         */
        public KeySet(IGenericEnumerable<T> list)
        {
            this();
            if (list == null)
            {
                return;
            }

            Iterator<T> iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    T t = iterator.next();
                    this.addItem(t);
                }
            }
            finally
            {
                if (TypeConverter.isIteratorOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Gets the number of elements contained in the {@link ICollection}{@code <T>}.
         */
        public int size()
        {
            return this.items.size();
        }

        /**
         * Gets a value indicating whether the {@link ICollection}{@code <T>} is read-only.
         */
        public boolean isReadOnly()
        {
            return false;
        }

        /**
         * Adds an item to the {@link ICollection}{@code <T>}.
         *
         * @param item The object to add to the {@link ICollection}{@code <T>}.
         */
        public void addItem(T item)
        {
            // The check throws on null in every case, since null is not an instance of any class.
            if (!TypeConverter.isInstanceOf(item, DeepCloneable.class) && item == null)
            {
                throw new ArgumentNullException("item");
            }

            this.items.set_Item(item, null);
        }

        /**
         * Removes all items from the {@link ICollection}{@code <T>}.
         */
        public void clear()
        {
            this.items.clear();
        }

        /**
         * Determines whether the {@link ICollection}{@code <T>} contains a specific value.
         *
         * @param item The object to locate in the {@link ICollection}{@code <T>}.
         * @return {@code true} if <c>item</c> is found in the {@link ICollection}{@code <T>}; otherwise, {@code false}.
         */
        public boolean containsItem(T item)
        {
            return this.items.containsKey(item);
        }

        /**
         * Removes the first occurrence of a specific object from the {@link ICollection}{@code <T>}.
         *
         * @param item The object to remove from the {@link ICollection}{@code <T>}.
         * @return {@code true} if <c>item</c> was successfully removed from the {@link ICollection}{@code <T>}; otherwise, {@code false}.
         * This method also returns {@code false} if <c>item</c> is not found in the original {@link ICollection}{@code <T>}.
         */
        public boolean removeItem(T item)
        {
            return this.items.removeItemByKey(item);
        }

        /**
         * Copies to array.
         *
         * @param array      The array.
         * @param arrayIndex Index of the array.
         */
        public void copyToTArray(T[] array, int arrayIndex)
        {
            if (array == null)
            {
                throw new ArgumentNullException("array");
            }

            // An empty set always throws here, because no index is less than a size of 0.
            if (arrayIndex < 0 || arrayIndex >= array.length || arrayIndex >= this.size())
            {
                throw new ArgumentOutOfRangeException("arrayIndex");
            }

            this.items.getKeys().copyToTArray(array, arrayIndex);
        }

        /**
         * Returns an enumerator that iterates through the collection.
         *
         * @return A {@link IGenericEnumerator}{@code <T>} that can be used to iterate through the collection.
         */
        public IGenericEnumerator<T> iterator()
        {
            return this.items.getKeys().iterator();
        }

        /**
         * Returns an enumerator that iterates through the collection.
         *
         * @return A {@link Enumerator} that can be used to iterate through the collection.
         */
        public Enumerator toEnumerator()
        {
            return this.iterator();
        }

        /**
         * To the list.
         *
         * @return List of items.
         */
        public List<T> toList()
        {
            return new List<T>(this);
        }

        /**
         * Creates a new empty set.
         */
        public KeySet<T> createEmpty()
        {
            return new KeySet<T>();
        }
    }
}
