/*
 * Operation that is called with a sender and a ValueHandler and can be run through TaskRunner.
 * createTask wraps invoke in a TaskAction that carries the given handler and state, passes it to
 * TaskRunner.schedule and returns the resulting handle. start hands a handle back to TaskRunner
 * together with this operation.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.runtime.ActionHandler;
import com.belvovio.metadata.internal.core.shared.net.internal.runtime.OperationBase;
import com.belvovio.metadata.internal.core.shared.net.internal.runtime.TaskHandle;
import com.belvovio.metadata.internal.core.shared.net.internal.tasks.TaskAction;
import com.belvovio.metadata.internal.core.shared.net.internal.tasks.TaskRunner;

public abstract class ObjectValueAction extends OperationBase {
    public abstract void invoke(Object sender, ValueHandler e);

    public final TaskHandle createTask(Object sender, ValueHandler e, ActionHandler handler, Object state) {
        return TaskRunner.schedule(new TaskAction(this, handler, state) {
            @Override
            public void execute() {
                ObjectValueAction.this.invoke(sender, e);
            }
        });
    }


    public final void start(TaskHandle task) {
        TaskRunner.start(this, task);
    }
}
