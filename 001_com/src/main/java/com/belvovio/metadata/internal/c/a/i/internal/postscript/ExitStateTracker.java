package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.CollectionUtils;
import com.belvovio.metadata.internal.imaging.common.lib.internal.interop.ColorMath;
import com.belvovio.metadata.internal.imaging.common.lib.internal.lang.Visitor;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.NameOperand;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.NativeOperator;
import com.belvovio.metadata.internal.imaging.common.lib.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.common.lib.system.collections.Generic.ObjectList;

/**
 * <p>
 * Tracks abortion of script execution or some part of it (usually loop).
 */
public class ExitStateTracker
{

    /**
     * Collection of PostScript built-in loop executors, like <c>for</c>, <c>loop</c>, etc.
     */
    public static final Iterable<String> LOOP_OPERATORS;

    /**
     * LOOP_OPERATORS is published before it is filled, but both steps happen inside class
     * initialisation, so its contents are fixed before any other use.
     */
    static
    {
        ObjectList<String> list = new ObjectList<String>();
        LOOP_OPERATORS = list;

        list.addItem("for");
        list.addItem("forall");
        list.addItem("loop");
        list.addItem("repeat");
        list.addItem("resourceforall");
    }

    private final ItemMap<String, Boolean> pendingStops;
    private boolean halted;
    private boolean active;

    /**
     * Initializes new handler.
     */
    public ExitStateTracker()
    {
        this.pendingStops = new ItemMap<String, Boolean>();
    }

    /**
     * Gets a value indicating whether exit operand is defined for current scope and it was not reached yet.
     */
    public final boolean isActive()
    {
        return this.active;
    }

    /**
     * Begins tracking of iterative statement boundaries.
     */
    public final void beginLoop()
    {
        // Starting a loop scope drops any pending entries, including stopped. Only one scope kind
        // is tracked at a time.
        this.pendingStops.clear();

        CollectionUtils.forEachItem(this.LOOP_OPERATORS, new Visitor<String>()
            {
                @Override
                public void visit(String name)
                {
                    // Only the keys are consulted; the Boolean is always false.
                    pendingStops.addItem(name, false);
                }
            });

        // isActive returns true from this point until reset.
        this.active = true;
    }

    /**
     * Begins handling of <c>stopped</c> operations.
     */
    public final void beginStopped()
    {
        // This replaces any pending loop operators, so after beginStopped a "for" no longer counts
        // as an exit operand.
        this.pendingStops.clear();
        this.pendingStops.addItem("stopped", false);

        this.active = true;
    }

    /**
     * Gets a value indicating whether current operation is <c>stopped</c> one.
     * 
     * @return <c>True</c> if current scope is <c>stopped</c> scope.
     */
    public final boolean isStopped()
    {
        // True only while the stopped entry is pending. After beginLoop or reset, it is false.
        return (this.active && this.pendingStops.containsKey("stopped"));
    }

    /**
     * Forces termination of the current loop by setting internal flag.
     */
    public final void halt()
    {
        // halted is never cleared in this class, so after halt isExitOperand returns false for the
        // life of this tracker.
        this.halted = true;
        this.active = true;
    }

    /**
     * Clears handler state.
     */
    public final void reset()
    {
        this.pendingStops.clear();
        this.active = false;
    }

    /**
     * Checks if specified operand is intended to terminate execution of currently running <c>stopped</c> statement
     * or some iteration loop, like <c>for</c>, <c>loop</c>, etc.
     * 
     * @param operand Operand to check.
     * @return <c>True</c> if specified operand is expected to stop currently executed loop.
     * @exception ArgumentNullException2 operand is null.
     */
    public final boolean isExitOperand(Object operand)
    {
        // Check parameters
        if (operand == null) throw new ArgumentNullException2("operand");

        // If the loop was forced to stop execution, don't yield actual rules
        if (this.halted)
        {
            return false;
        }

        // Check if operand is terminate statement and it can be broken on this operand
        NameOperand opName = ColorMath.safeCast(operand, NameOperand.class);
        // Both name operands and native operators match by name against the pending keys. After
        // beginLoop, a "for" name and the for operator both count.
        if (opName != null && this.pendingStops.containsKey(opName.getName()))
        {
            return true;
        }

        // Check if operand is exit operation, and if it is in current scope.
        NativeOperator nativeOp = ColorMath.safeCast(operand, NativeOperator.class);
        if (nativeOp != null && this.pendingStops.containsKey(nativeOp.getName()))
        {
            return true;
        }

        // No suitable operators has been found
        return false;
    }

}
