/*
 * Runs image tasks on a pool of worker threads, keeping one FIFO queue per queue id and letting at
 * most one task from a given queue run at a time. enqueue files a task under its id, stamps a
 * sequence number and sets the shared signal. Each worker in processQueue waits on that signal and
 * asks dequeueNext for a task. dequeueNext picks the first non-empty queue whose id is not in
 * activeQueues and marks that id active. When the task ends, the worker unmarks the id and sets
 * the signal again. Code that takes both locks always takes queues before activeQueues;
 * waitUntilIdle and getTotalLength read the shared state under those locks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.ImageTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tasks.TaskScheduler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.Queue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.RewidenFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.DictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.IEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;
import com.belvovio.metadata.internal.imaging.threading.ThreadStartCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ManualResetEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ImageTaskScheduler implements TaskScheduler {

    /**
     * Per-id task queues; a queue is created the first time its id is used and is not removed by
     * any code here, even once it empties.
     */
    private final Dictionary<Integer, Queue<ImageTask>> queues = new Dictionary<Integer, Queue<ImageTask>>();
    /**
     * Ids of queues whose dequeued task is still running; this is what keeps two tasks of one
     * queue from running at once.
     */
    private final ImageTaskScheduler.UniqueItemSet<Integer> activeQueues = new ImageTaskScheduler.UniqueItemSet<Integer>();
    /**
     * Wakes workers: set when a task is added or a queue is freed, and reset by dequeueNext when
     * no queue is eligible, so idle workers block in waitOne.
     */
    private final ManualResetEvent signal = new ManualResetEvent(false);
    /**
     * Read and advanced only under the queues lock, so each enqueue call gets the next number, one
     * higher than the last.
     */
    private long sequence = 0L;

    public ImageTaskScheduler() {
        this(0);
    }

    public ImageTaskScheduler(int threadCount) {
        // A count of zero or less falls back to NewLines.getProcessorCount(); for example,
        // ImageTaskScheduler(3) starts three workers.
        threadCount = threadCount > 0 ? threadCount : NewLines.getProcessorCount();
        for (int i = 0; i < threadCount; i++) {
            ManagedThread thread = new ManagedThread(new ThreadStartCallback() {
                @Override
                public void invoke() {
                    processQueue();
                }
            });
            // The threads are launched but not stored, so the scheduler keeps no handle for
            // stopping them.
            thread.launch();
        }
    }

    /**
     * Returns calculated total length of all tasks queued
     */
    @Override
    public long getTotalLength() {
        synchronized (queues) {
            synchronized (activeQueues) {
                long total = 0L;
                Iterator iterator = queues.iterator();
                try {
                    while (iterator.hasNext()) {
                        // Only tasks still waiting in a queue are counted; a task taken by
                        // dequeueNext has already left its queue and adds nothing here.
                        total += Enumerable.sumLong((IEnumerable) ((DictionaryEntry) iterator.next()).getValue(),
                                new RewidenFunction<Long, ImageTask>() {
                                    @Override
                                    public Long apply(ImageTask item) {
                                        return item.getLength();
                                    }
                                });
                    }
                } finally {
                    if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return total;
            }
        }
    }

    @Override
    public void enqueue(ImageTask task) {
        synchronized (queues) {
            // find related queue.
            Queue[] found = {null};
            // tryGetValue writes the queue into found[0] when the id is known; for a new id, a
            // queue is made and registered before the task goes in.
            boolean newContainer = !queues.tryGetValue(task.getQueueId(), found);
            Queue queue = found[0];
            if (newContainer) {
                queue = new Queue<ImageTask>();
                queues.addItem(task.getQueueId(), queue);
            }

            // set sequence number.
            task.setSequenceNumber(sequence);
            sequence++;

            // add the task and fire event.
            queue.enqueue(task);
            // The signal is set after the task is queued and while the lock is still held, so a
            // worker woken by it can find the task.
            signal.set();
        }
    }

    /**
     * Waits for the all tasks has been terminated.
     */
    public void waitUntilIdle() {
        boolean tasksPending;
        do {
            synchronized (queues) {
                synchronized (activeQueues) {
                    // Idle means no task is waiting in any queue and no queue is marked active;
                    // checking the queues alone would return while the last task is still running.
                    tasksPending = Enumerable.sumInt(queues, new RewidenFunction<Integer, DictionaryEntry<Integer, Queue<ImageTask>>>() {
                        @Override
                        public Integer apply(DictionaryEntry<Integer, Queue<ImageTask>> dictionaryEntry) {
                            return dictionaryEntry.getValue().size();
                        }
                    }) > 0
                            ||
                            activeQueues.size() > 0;
                }
            }

            // Polls rather than blocks: sleep(0) yields between checks, so the caller keeps
            // looping until the scheduler is idle.
            ManagedThread.sleep(0);
        } while (tasksPending);
    }

    private void processQueue() {
        try {
            while (ManagedThread.getCurrent().isAlive()) {
                ImageTask task = dequeueNext();
                if (task == null) {
                    // A null means no queue was eligible; the signal has been reset, so the next
                    // waitOne blocks until an enqueue or a finishing task sets it.
                    continue;
                }

                try {
                    task.execute();
                } catch (Throwable e) {
                    // A failing task is only logged, so it neither stops the worker nor leaves its
                    // queue marked active.
                    Trace.writeLine(e.getMessage());
                } finally {
                    synchronized (activeQueues) {
                        // Unmarking the id and setting the signal lets a worker take this queue's
                        // next task, which dequeueNext skipped while the queue was active.
                        activeQueues.removeItem(task.getQueueId());
                        signal.set();
                    }
                }
            }
        } catch (Throwable e) {
            Trace.writeLine(e.getMessage());
        }
    }

    private ImageTask dequeueNext() {
        signal.waitOne();

        synchronized (queues) {
            synchronized (activeQueues) {
                DictionaryEntry<Integer, Queue<ImageTask>>[] entries = (DictionaryEntry<Integer, Queue<ImageTask>>[]) Enumerable.filter(queues, new Predicate<DictionaryEntry<Integer, Queue<ImageTask>>>() {
                    @Override
                    public boolean test(DictionaryEntry<Integer, Queue<ImageTask>> item) {
                        // A queue is eligible when no task from it is running and it holds at
                        // least one task.
                        return !activeQueues.containsItem(item.getKey()) && item.getValue().size() != 0;
                    }
                }, DictionaryEntry.class);

                Queue<ImageTask> filteredArray = Enumerable.first(Enumerable.select(entries, new AsyncOperation<Queue<ImageTask>, DictionaryEntry<Integer, Queue<ImageTask>>>() {
                    @Override
                    public Queue<ImageTask> apply(DictionaryEntry<Integer, Queue<ImageTask>> arg) {
                        return arg.getValue();
                    }
                }, Queue.class));

                // The code treats a null here as no eligible queue.
                if (filteredArray != null) {
                    // find available task, and mark it.
                    ImageTask task = filteredArray.dequeue();
                    // The id is marked under the same locks that chose the queue, so no other
                    // worker can take a second task from this queue in between.
                    activeQueues.addItem(task.getQueueId());
                    return task;
                } else {
                    // disable event.
                    signal.reset();
                    return null;
                }
            }
        }
    }

    /**
     * Hash set class that is only using the dictionary keys to maintain the existence of objects.
     */
    public static class UniqueItemSet<T> implements DxfHeaderKey<T> {

        /**
         * Every value is null and only the keys carry membership, so adding an item that is
         * already present just overwrites its entry.
         */
        private final Dictionary<T, Object> items = new Dictionary<T, Object>();

        public UniqueItemSet() {
        }

        public UniqueItemSet(IEnumerable<T> collection) {
            this();

            // A null collection gives an empty set instead of an error.
            if (collection == null) {
                return;
            }

            Iterator<T> iterator = collection.iterator();
            try {
                while (iterator.hasNext()) {
                    T item = iterator.next();
                    addItem(item);
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public void addItem(T item) {
            if (!TypeCast.isInstanceOf(item, CloneableObject.class) && item == null) {
                throw new ArgumentNullException("item");
            }

            // set_Item replaces any existing entry, so duplicates leave the size unchanged.
            items.set_Item(item, null);
        }

        @Override
        public void clear() {
            items.clear();
        }

        @Override
        public boolean containsItem(T item) {
            return items.containsKey(item);
        }

        @Override
        public boolean removeItem(T item) {
            return items.removeItemByKey(item);
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            // The index must be below both the array length and the set size; for example, with 3
            // items and a 5-slot array, index 2 passes and index 3 throws, and an empty set
            // rejects every index.
            if (arrayIndex < 0 || arrayIndex >= array.length || arrayIndex >= size()) {
                throw new ArgumentOutOfRangeException("arrayIndex");
            }

            items.getKeys().copyToTArray(array, arrayIndex);
        }

        @Override
        public ResettableIterator<T> iterator() {
            return items.getKeys().iterator();
        }

        public ObjectList<T> getEnumerator() {
            // Wraps the set itself in an ObjectList built from it.
            return new ObjectList<T>(this);
        }

        public ImageTaskScheduler.UniqueItemSet<T> cloneEmpty() {
            return new ImageTaskScheduler.UniqueItemSet<T>();
        }
    }
}
