/*
 * Background loop for ThreadPool2: each pass removes finished futures from the shared pending list
 * under the pool lock, then sleeps 100 ms; once a pass leaves the list empty it shuts the executor
 * down and nulls it, so the next queued work builds a new one.
 */
package com.belvovio.metadata.internal.c.a.n.internal.threading;

final class CleanupAction extends ThreadAction {
    @Override
    public void run() {
        // While this flag is true, ThreadPool2.startCleanup does not launch another cleanup
        // thread.
        ThreadPool2.cleanupRunning.set(true);

        while (ThreadPool2.pendingFutures.size() > 0) {
            synchronized (ThreadPool2.lock) {
                ThreadPool2.pendingFutures.removeAll(
                        new DoneFutureFilter(this));

                // The shutdown happens inside the same lock that queueWork holds while submitting
                // and recording a future, so a submission cannot slip in between the empty check
                // and the shutdown.
                if (ThreadPool2.pendingFutures.size() == 0 && ThreadPool2.executor != null) {
                    ThreadPool2.executor.shutdown();
                    ThreadPool2.executor = null;
                    break;
                }
            }
            ManagedThread.sleep(100);
        }

        ThreadPool2.cleanupRunning.set(false);
    }
}
