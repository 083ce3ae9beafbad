package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.Visitor;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Executes iterative operations over defined loops and procedures.
 */
public class LoopRunner
{

    private final ExitStateTracker exitState;

    /**
     * Initializes new runner.
     * 
     * @param scopeExitHandler Service used for tracking boundaries of iterative scopes.
     */
    public LoopRunner(ExitStateTracker scopeExitHandler)
    {
        if (scopeExitHandler == null) throw new ArgumentNullException2("scopeExitHandler");

        this.exitState = scopeExitHandler;
    }

    /**
     * Implements <c>for</c> operator logic.
     * 
     * @param start     Start of the iteration range.
     * @param end       End of the iteration range.
     * @param step      Iterative step.
     * @param inclusive <c>True</c> if terminal iteration always executed.
     * @param iteration Delegate used for iteration invocation.
     */
    public final void forRange(int start, int end, int step, boolean inclusive, Visitor<Integer> iteration)
    {
        if (iteration == null) throw new ArgumentNullException2("iteration");

        // The bound is tested before each pass, and inclusive also visits end itself. forRange(1,
        // 7, 3, true) visits 1, 4, 7, while forRange(1, 7, 3, false) visits 1, 4. A step of 0, or
        // one pointing away from end, repeats until the exit state turns active.
        for (int i = start; inclusive ? i <= end : i < end; i += step)
        {
            // Set index value
            iteration.visit((Integer)i);

            // Check if we should stop executing of the loop
            if (this.exitState.isActive())
            {
                break;
            }
        }
    }

    /**
     * Implements logic for <c>forall</c> operator.
     * <typeparam name="T">Type of the items to be iterated.</typeparam>
     * 
     * @param collection Collection for execute iterative procedure over.
     * @param iteration  Delegate used for iteration invocation.
     */
    public final <T> void forEach(Iterable<T> collection, Visitor<T> iteration)
    {
        if (collection == null) throw new ArgumentNullException2("collection");
        if (iteration == null) throw new ArgumentNullException2("iteration");

        // Items are copied first, so the visitor may change the source collection without
        // disturbing this walk.
        List<T> tempList = new LinkedList<T>();

        for (T x : collection)
        {
            tempList.add(x);
        }

        // Run iteration over each item in the list
        for (T item : tempList)
        {
            iteration.visit(item);

            // Determine whether the loop should be stopped
            if (this.exitState.isActive())
            {
                break;
            }
        }
    }

    /**
     * Implements logic for <c>loop</c> operator.
     * 
     * @param iteration Action to be executed until the loop is exited.
     */
    public final void repeat(Runnable iteration)
    {
        if (iteration == null) throw new ArgumentNullException2("iteration");

        // There is no iteration limit: the loop ends only when the tracker becomes active. If it
        // is already active on entry, the body never runs.
        while (!this.exitState.isActive())
        {
            iteration.run();
        }
    }

}
