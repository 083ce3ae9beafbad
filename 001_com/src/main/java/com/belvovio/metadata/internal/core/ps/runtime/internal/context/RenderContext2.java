/*
 * Holds the shared state of one interpreter run. This covers the interpreter itself, a resource
 * stack, an object stack exposed as the graphics state, a render-state buffer, path, clip and
 * color state, a pattern state and two flags. Other classes reach the stacks through this object:
 * ContextSnapshots walks the graphics-state stack and the resources, and ProcedureSource runs the
 * interpreter and pops its string result from the graphics-state stack. Both constructor arguments
 * must be non-null. The ApsContext is used only to build the initial pattern state.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.context;

import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.collections.ItemBuffer;
import com.belvovio.metadata.internal.core.ps.runtime.internal.interpreter.Interpreter;
import com.belvovio.metadata.internal.core.ps.runtime.internal.objects.ClipState;
import com.belvovio.metadata.internal.core.ps.runtime.internal.path.PathState;
import com.belvovio.metadata.internal.core.ps.runtime.internal.stacks.ObjectStack;
import com.belvovio.metadata.internal.core.ps.runtime.internal.state.RenderState;

public class RenderContext2 {

    /**
     * Fixed for the life of the context. ProcedureSource calls it to run procedures.
     */
    private final Interpreter interpreter;
    private final com.belvovio.metadata.internal.core.ps.runtime.internal.stacks.ResourceStack resources;
    /**
     * This stack is where procedure results are left; ProcedureSource pops a StringOperand from
     * it.
     */
    private final ObjectStack graphicsState;
    /**
     * Created empty with the context and never replaced, so callers share the same buffer.
     */
    private final ItemBuffer<RenderState> objectMap = new ItemBuffer<>();

    private final PathState pathState;
    /**
     * Stays null until setClipState is called. No default clip is created.
     */
    private ClipState clipState;
    /**
     * Starts as an empty dictionary. There is no setter, so only its contents can change.
     */
    private com.belvovio.metadata.internal.core.ps.runtime.internal.objects.DictionaryObject colorState;
    private RenderState patternState;
    /**
     * Both flags start false and are only read and written through their accessors.
     */
    private boolean flagA;
    private boolean flagB;

    public RenderContext2(Interpreter interpreter,
            com.belvovio.metadata.internal.core.ps.runtime.internal.aps.ApsContext apsContext) {
        if (interpreter == null) {
            throw new ArgumentNullException2("interpreter");
        }
        if (apsContext == null) {
            throw new ArgumentNullException2("apsContext");
        }

        this.interpreter = interpreter;

        this.resources = new com.belvovio.metadata.internal.core.ps.runtime.internal.stacks.ResourceStack();
        this.graphicsState = new ObjectStack();

        this.pathState = new PathState();
        this.colorState = new com.belvovio.metadata.internal.core.ps.runtime.internal.objects.DictionaryObject();
        // The setter is final, so calling it here from the constructor cannot dispatch to a
        // subclass override.
        setPatternState(new RenderState(apsContext));
    }

    public final Interpreter getInterpreter() {
        return this.interpreter;
    }

    public final com.belvovio.metadata.internal.core.ps.runtime.internal.stacks.ResourceStack getResources() {
        return this.resources;
    }

    public final ObjectStack getGraphicsState() {
        return this.graphicsState;
    }

    public final ItemBuffer<RenderState> getObjectMap() {
        return this.objectMap;
    }

    public final PathState getPathState() {
        return this.pathState;
    }

    public final ClipState getClipState() {
        return this.clipState;
    }

    public final void setClipState(ClipState value) {
        this.clipState = value;
    }

    public final com.belvovio.metadata.internal.core.ps.runtime.internal.objects.DictionaryObject getColorState() {
        return this.colorState;
    }

    public final RenderState getPatternState() {
        return this.patternState;
    }

    public final void setPatternState(RenderState value) {
        this.patternState = value;
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final void setFlagA(boolean value) {
        this.flagA = value;
    }

    public final boolean isFlagB() {
        return this.flagB;
    }

    public final void setFlagB(boolean value) {
        this.flagB = value;
    }
}
