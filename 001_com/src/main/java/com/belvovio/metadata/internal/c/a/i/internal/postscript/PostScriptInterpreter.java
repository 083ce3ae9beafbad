package com.belvovio.metadata.internal.c.a.i.internal.postscript;

import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.common.lib.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.common.lib.internal.execution.OperandDispatcher;
import com.belvovio.metadata.internal.imaging.common.lib.internal.execution.TokenParser;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.FileOperand;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operands.StringOperand;
import com.belvovio.metadata.internal.imaging.common.lib.internal.operators.OperatorSet;
import com.belvovio.metadata.internal.imaging.common.lib.internal.registry.ResourceRegistrar;
import com.belvovio.metadata.internal.imaging.common.lib.internal.rendering.RendererContext;
import com.belvovio.metadata.internal.imaging.common.lib.internal.resources.ResourceTable;
import com.belvovio.metadata.internal.imaging.common.lib.internal.scanner.ScriptReader;
import com.belvovio.metadata.internal.imaging.common.lib.internal.vm.RenderContext2;
import com.belvovio.metadata.internal.imaging.common.lib.system.io.Stream2;

/**
 * <p>
 * PostScript language interpreter.
 */
public class PostScriptInterpreter
{

    private final RenderContext2 context;
    private final OperandDispatcher dispatcher;
    private final ExitStateTracker exitState;
    private final LoopRunner loops;
    private final ResourceTable resources;

    /**
     * Initializes new PostScript interpreter.
     * 
     * @param callbacks Image rendering callbacks.
     */
    public PostScriptInterpreter(RendererContext callbacks)
    {
        if (callbacks == null) throw new ArgumentNullException2("apsContext");

        this.context = new RenderContext2(this, callbacks);

        this.dispatcher = new OperandDispatcher(this.context);

        this.exitState = new ExitStateTracker();
        // The loop runner shares this tracker, so an exit that the interpreter sees also ends
        // loops run through LoopRunner.
        this.loops = new LoopRunner(this.exitState);
        this.resources = new ResourceTable();

        // Define operators and packages
        OperatorSet ops = new OperatorSet();
        // Each interpreter builds its own OperatorSet. registerAll copies that set's packages into
        // the context resources after register has run.
        ops.register(this.context);

        ResourceRegistrar.registerAll(this.context.getResources(), ops.getPackages());
    }

    /**
     * Gets the exit state tracker for current script.
     * 
     * @return Exit state tracker for current script interpretation.
     */
    public final ExitStateTracker getExitState()
    {
        return this.exitState;
    }

    /**
     * Gets a collection of loop runners.
     * 
     * @return Runner used for loop operator implementations.
     */
    public final LoopRunner getLoops()
    {
        return this.loops;
    }

    /**
     * Gets the resources managed by current script.
     * 
     * @return Table containing script resources.
     */
    public final ResourceTable getResources()
    {
        return this.resources;
    }

    /**
     * Executes all tokens from specified file.
     * 
     * @param postScriptStream File stream to run.
     * @exception InvalidOperationException a script is already being interpreted.
     */
    public final void run(Stream2 postScriptStream)
    {
        // A non-null clip state means a run is in progress and acts as the re-entry guard. Nested
        // code goes through executeFile, executeString or executeAll.
        if (this.context.getClipState() != null)
        {
            throw new InvalidOperationException("PostScript is already interpreting. Call RunProcedure instead.");
        }

        try
        {
            // prepareStream sets the clip state that the next line takes its reader from, so these
            // two steps cannot be reordered.
            this.prepareStream(postScriptStream);
            this.executeTokens(this.context.getClipState().getReader());
        }
        finally
        {
            // finish runs even when parsing or an operator throws, so a failed run does not block
            // the next call to run.
            this.finish();
        }
    }

    /**
     * Executes all tokens from specified collection.
     * 
     * @param operands Procedure to execute.
     */
    public final void executeAll(Iterable<Object> operands)
    {
        this.executeOperands(operands, false);
    }

    /**
     * Executes all tokens from specified procedure.
     * 
     * @param operands         Collection of objects to execute.
     * @param forceExecuteTill Indicates that all tokens should be executed till the specified boundary is
     *                         reached.
     */
    public final void executeOperands(Iterable<Object> operands, boolean forceExecuteTill)
    {
        if (operands == null) throw new ArgumentNullException2("operands");

        // Execute specified operands one-by-one
        for (Object operand : operands)
        {
            // The operand is dispatched first, and the stop check then looks at that same operand.
            // Reaching the pending scope's own exit operand resets the state and execution
            // continues.
            this.dispatcher.execute(operand, forceExecuteTill);
            if (this.shouldStop(operand))
            {
                break;
            }
        }
    }

    /**
     * Interprets contents of a file.
     * 
     * @param fileOperand File operand.
     * @exception ArgumentNullException2 fileOperand is null.
     */
    public final void executeFile(FileOperand fileOperand)
    {
        if (fileOperand == null) throw new ArgumentNullException2("fileOperand");

        this.executeTokens(fileOperand.getReader());
    }

    /**
     * Interprets contents of a string.
     * 
     * @param stringOperand String operand.
     * @exception ArgumentNullException2 stringOperand is null.
     */
    public final void executeString(StringOperand stringOperand)
    {
        if (stringOperand == null) throw new ArgumentNullException2("stringOperand");

        this.executeAll(TokenParser.parseTokens(stringOperand.getValue()));
    }

    /**
     * Prepares input stream for execution.
     * 
     * @param postScriptStream Stream containing tokenizable commands.
     */
    private void prepareStream(Stream2 postScriptStream)
    {
        // The stream is rewound, so a run always starts from the first byte regardless of the
        // caller's position.
        postScriptStream.setPosition(0L);

        ScriptReader scriptReader = new ScriptReader(postScriptStream);
        this.context.setClipState(new FileOperand(scriptReader));
    }

    /**
     * Finishes script VM execution.
     */
    private void finish()
    {
        // reset clears the pending stops and the active flag; the halted flag is left as is.
        if (this.exitState.isActive())
        {
            this.exitState.reset();
        }

        // Clearing the clip state is what allows the next call to run.
        this.context.setClipState(null);
    }

    /**
     * Determines whether execution of tokens from current procedure should be stopped.
     * 
     * @return <c>True</c> if all tokens should stop execution.
     */
    private boolean shouldStop(Object executedToken)
    {
        if (!this.exitState.isActive())
        {
            return false;
        }

        else if (this.exitState.isExitOperand(executedToken))
        {
            // Reaching the scope's own exit operand ends that scope: the state is cleared and the
            // caller keeps executing.
            this.exitState.reset();
            return false;
        }

        else
        {
            // Exit is active for another operand, so the current procedure unwinds. Callers that
            // check isActive stop as well.
            return true;
        }
    }

    /**
     * Interprets tokens read from specified stream.
     * 
     * @param reader Procedure scanner.
     */
    private void executeTokens(ScriptReader reader)
    {
        String valueString;
        // isActive is checked before each read, so if exit is already active on entry, no token
        // from this reader is parsed. A null token means end of input.
        while ((valueString = reader.readToken()) != null && !this.exitState.isActive())
        {
            // Create value object and execute it
            Object value = TokenParser.parseToken(valueString);
            this.dispatcher.execute(value, false);

            // Determine whether we should stop procedure execution
            if (this.shouldStop(value))
            {
                break;
            }
        }
    }

}
