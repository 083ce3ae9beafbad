/*
 * Integer status codes for an operation's lifecycle, named through the Enum registry.
 * OperationBase starts at postponed, moves to inProgress in run, then ends finished or failed;
 * setErrorCode also forces failed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.operations;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Status of task execution.
 */
public final class TaskState extends Enum {

    public static final int postponed = 0;

    public static final int inProgress = 1;

    public static final int finished = 2;

    public static final int failed = 3;

    static {
        register(new Enum.SimpleEnum(TaskState.class, Integer.class) {
            {
                addConstant("Postponed", 0L);
                addConstant("InProgress", 1L);
                addConstant("Finished", 2L);
                addConstant("Failed", 3L);
            }
        });
    }

    private TaskState() {
    }
}
