package com.belvovio.metadata.internal.interop.ms.System.Threading;

import com.belvovio.metadata.internal.compat.interop.ms.System.Predicate;
import com.belvovio.metadata.internal.compat.interop.ms.System.Collections.Generic.GenericList;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to mimic the behaviour of a .NET ThreadPool
 */
public class ThreadPool2 {
	
	/** Fields */
		private static int maxPoolSize = 500;

		/**
		 * Size of the scheduler executor created when the class is loaded.
		 */
		private static int schedulerThreads = 2;

		private static int queueCapacity = 1000;

		private static int concurrency = 2;

		private static ThreadPoolExecutor pool;

		private static ThreadInterruptingExecutor scheduler;

		private static GenericList<Future<?>> futures = new GenericList<Future<?>>();

		private static AtomicBoolean monitorRunning = new AtomicBoolean(false);

		final private static Object poolLock = new Object();

	static{
		// Created once when the class loads and kept for the life of the class.
		scheduler = new ThreadInterruptingExecutor(schedulerThreads);
	}

	/**
	 * 
	 * @return ThreadPoolExecutor
	 */
	private static ThreadPoolExecutor getPool(){
		// Created lazily and recreated after the cleanup thread sets pool to null; callers in this
		// class hold poolLock.
		if(pool == null){
			// Core and maximum are both 500 with an unbounded queue, so extra tasks wait in the
			// queue rather than being rejected.
			pool = new ThreadPoolExecutor(
        		maxPoolSize,         // core size
        		maxPoolSize,         // max size
        		0L,
        		TimeUnit.MILLISECONDS,
        		new LinkedBlockingQueue<Runnable>()
			);
		}
        

        return pool;
	}
	
	/**
	 * Queues a work item to the Thread pool
	 * 
	 * @param callback
	 *            The delegate that must be fired
	 * @return whether the work item was queued ok
	 */
	public static boolean queueUserWorkItem(WaitCallback callback) {
        return queueUserWorkItem(callback, null);
    }

	/**
	 * Queues a work item to the Thread pool
	 * 
	 * @param callback
	 *            The delegate that must be fired
	 * @param state
	 *            The object passed to the callback
	 * @return whether the work item was queued ok
	 */
	public static boolean queueUserWorkItem(final WaitCallback callback,
            final Object state) {
		synchronized (poolLock) {
		    // Submitting and recording the future under poolLock keeps the cleanup thread from
		    // shutting the pool down between the two steps.
		    Future<?> future = getPool().submit(new Runnable() {
                @Override
                public void run() {
                    callback.invoke(state);
                }
            });
		    futures.add(future);
		}
		
		// Starts the cleanup thread if one is not already running, so finished work eventually
		// tears the pool down.
		startCleanupThread();

        // Always true; any exception from submit propagates instead.
        return true;
    }
	
	/**
	 * cleans up futures and tears down the thread pool when it's done
	 */
	private static void startCleanupThread() {
		if(monitorRunning.compareAndSet(false, true)){
			new Thread(new ThreadStart(){

				@Override
				public void invoke() {
					monitorRunning.set(true);
					// Polls until every recorded future has finished.
					while(futures.size()>0){
						synchronized(poolLock){
							futures.removeIf(new Predicate(){

								@Override
								public boolean invoke(Object t) {
									Future<?> future = (Future<?>) t;
									return future.isDone();
								}
								
							});
							// When all work is done the pool is shut down and cleared under
							// poolLock, so the next queued item creates a new pool.
							if(futures.size()==0){
								//tear down the pool
								pool.shutdown();
								pool = null;
								break;
							}
						}
						// Polls every 100 ms.
						com.belvovio.metadata.internal.compat.interop.ms.System.Threading.Thread.sleep(100);
					}
					monitorRunning.set(false);
				}
				
			}).start();
		}
	}



}
