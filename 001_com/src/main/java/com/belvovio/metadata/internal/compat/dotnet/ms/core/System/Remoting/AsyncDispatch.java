/*
 * Runs a RemotingTask either on the thread pool or on the caller's thread, and returns an
 * AsyncResultImpl that is completed when the task ends. beginInvoke chooses the path from the
 * static useThreadPool flag. Both paths catch runtime exceptions into the task's Delegate and
 * complete the result in a finally block. endInvoke then blocks on the result's wait handle and
 * lets the given delegate rethrow any stored exception.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Remoting;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.AsyncResult;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Delegate;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Runtime.Remoting.Messaging.AsyncResultImpl;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Threading.ThreadPool2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Threading.WaitCallback;

public class AsyncDispatch {

    /**
     * Shared by every call; it starts as true, so beginInvoke takes the thread-pool path.
     */
    private static boolean useThreadPool = true;

    /**
     * Запускает задание в пуле потоков либо синхронно
     */
    public static AsyncResult beginInvoke(final RemotingTask task) {
        final AsyncResultImpl result = new AsyncResultImpl(task);

        // Вызываем в пуле потоков либо в текущем потоке
        if (useThreadPool) {
            invokeOnThreadPool(task, result);
        } else {
            invokeSync(task, result);
        }
        return result;
    }

    /**
     * Runs on the caller's thread, so beginInvoke returns only after the task has finished and the
     * result is already complete.
     */
    private static void invokeSync(RemotingTask task, AsyncResultImpl result) {
        try {
            task.execute();
        } catch (RuntimeException e) {
            task.getAsyncResult().setException(e);
        } finally {
            // Completing in finally releases a waiter in endInvoke even when execute throws. Only
            // RuntimeException is stored; other throwables still complete the result but
            // propagate.
            result.complete();
        }
    }

    private static void invokeOnThreadPool(final RemotingTask task, final AsyncResultImpl result) {
        // The callback ignores its state argument and uses the task and result captured from the
        // final parameters.
        ThreadPool2.queueUserWorkItem(new WaitCallback() {
            @Override
            public void invoke(Object state) {
                try {
                    task.execute();
                } catch (RuntimeException e) {
                    task.getAsyncResult().setException(e);
                } finally {
                    result.complete();
                }
            }
        });
    }

    /**
     * Дожидаемся завершения задания и пробрасываем его исключение
     */
    public static void endInvoke(Delegate delegate, AsyncResult result) {
        // Дожидаемся задания
        result.getWaitHandle().waitOne();

        // Проверяем результат на исключение
        delegate.throwException();
    }


}
