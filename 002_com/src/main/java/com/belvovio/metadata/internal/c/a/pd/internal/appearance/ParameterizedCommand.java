/*
 * A command that holds an ordered list of parameters, writes them followed by its name to a
 * content writer, and runs an abstract execute step either inline or through an asynchronous
 * runner. Its int state moves from 0 (initializing) to 1 (running), then to 2 (completed) or 3
 * (failed), and setState passes each change to stateListener, which forwards it to the registered
 * state-changed handlers. run needs state 0, and reset returns a non-running command to 0 with no
 * parameters. While listening is on, added parameters get listeners that forward to overridable
 * hooks. One lock object guards run, reset, lookup and replacement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.appearance;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ModuleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringChecks;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.CssStyleBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EventHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Delegate;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ParameterizedCommand extends Command implements Cloneable {
    private static final Logger logger = LogFactory.getLogger(ParameterizedCommand.class.getName());
    private String name;
    private GenericList<Parameter> parameters;
    /**
     * Created in the constructor as a SlideMaster bound to this command; a synchronous run returns
     * it, and so does a run that canRun declines.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult commandResult;
    private boolean isSynchronous;
    private Object syncLock;
    private CommandRunner runner;
    /**
     * Starts at the int default 0, so a new command is initializing and run accepts it.
     */
    private int state;
    /**
     * Checked only when a parameter is added or removed, so changing it later does not attach or
     * detach listeners on parameters already in the list.
     */
    private boolean isListening;
    private ParameterListener parameterListener;
    private ValueListener valueListener;
    private EvalContext2 stateListener;

    /**
     * The name is required and a null one raises ArgumentNullException. initListeners runs last,
     * which creates the forwarding listeners and the state dispatcher before any parameter can be
     * added or any state set.
     */
    protected ParameterizedCommand(String name, boolean synchronous) {
        this.name = StringUtils.EMPTY;
        this.syncLock = new Object();
        this.isListening = false;
        if (name == null)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("name");
        this.name = name;
        this.isSynchronous = synchronous;
        this.commandResult = new SlideMaster(this);
        this.parameters = new GenericList<>();
        this.initListeners();
    }

    public boolean isListening() {
        return this.isListening;
    }

    public void setListening(boolean listening) {
        this.isListening = listening;
    }

    @Override
    public final void addParameters(GenericList<PdfDictionary> values) {
        this.addParameters(values, false);
    }

    @Override
    public final void addParameter(byte[] data) {
        this.addParameter(data, false);
    }

    @Override
    public final void addParameters(GenericList<PdfDictionary> values, boolean reuseExisting) {
        // The name is computed once from the count before the loop, so every dictionary in one
        // batch gets the same parameter name; with 3 parameters already present, all new ones are
        // named from count 3.
        String parameterName = StringChecks.toParameterName(this.getParameterCount());
        int count = values.size();

        for(int i = 0; i < count; ++i) {
            PdfDictionary value = values.get_Item(i);
            Parameter parameter;
            if (reuseExisting) {
                // With reuseExisting, a cached parameter matching both name and value is taken
                // from the registry; a new ParameterImpl is made only when the cache has none.
                Parameter existing = com.belvovio.metadata.internal.c.a.pd.internal.registry.Registry.getInstance().getParameterCache().find(parameterName, value);
                parameter = existing != null ? existing : new ParameterImpl(parameterName, value);
            } else {
                parameter = new ParameterImpl(parameterName, value);
            }

            this.addParameter(parameter);
        }

    }

    @Override
    public final void addParameter(byte[] data, boolean reuseExisting) {
        // The name comes from the current count, so each single addition is named after its
        // position at the end of the list.
        String parameterName = StringChecks.toParameterName(this.getParameterCount());
        Parameter parameter = new ParameterImpl(parameterName, data);
        this.addParameter(parameter);
    }

    @Override
    public void writeTo(com.belvovio.metadata.internal.c.a.pd.internal.output.ContentWriter writer) {
        // The output is a newline, each non-null parameter in list order, then the command name,
        // so the operator follows its operands.
        writer.write('\n');
        int count = this.parameters.size();

        for(int i = 0; i < count; ++i) {
            Parameter parameter = this.parameters.get_Item(i);
            if (parameter != null) {
                parameter.writeTo(writer);
            }
        }

        writer.write(this.getName());
    }

    protected abstract void execute(CssStyleBuilder context);

    /**
     * For an asynchronous run, the result is handed back to the runner to end the invocation. Only
     * state 1 moves to 2, so a failure state 3 set by runSafely is kept.
     */
    protected void onCompleted(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult result) {
        if (!this.isSynchronous()) {
            this.runner.complete(result);
        }

        if (this.getState() == 1) {
            this.setState(2);
        }

    }

    protected boolean canRun() {
        return true;
    }

    protected void onValueChanged(Object sender, NumberValue args) {
    }

    /**
     * Reached through the value-changing listener; any change outside state 0 throws, so
     * parameters are fixed once a run starts.
     */
    protected void validateParameter(Object sender, ValueChangingArgs args) {
        if (this.getState() != 0)
            throw new InvalidOperationException("Parameter can be set only while command is initializing.");
    }

    private void initListeners() {
        this.parameterListener = new ParameterListener() {
            @Override
            public void onValueChanged(Object sender, NumberValue args) {
                ParameterizedCommand.this.onValueChanged(sender, args);
            }
        };
        this.valueListener = new ValueListener() {
            @Override
            public void validateParameter(Object sender, ValueChangingArgs args) {
                ParameterizedCommand.this.validateParameter(sender, args);
            }
        };
        // The anonymous EventHandlers subclass assigns stateListener in its initializer, so the
        // dispatcher exists as soon as the event object is built and iterates the handlers of that
        // same object.
        this.setStateChangedEvent(new EventHandlers<EvalContext2>() {
            {
                // Dispatches state changes to every registered handler.
                ParameterizedCommand.this.stateListener = new EvalContext2() {
                    @Override
                    public void onStateChanged(Object sender, FormulaStringBuilder args) {
                        Iterator handlerIterator = handlers.iterator();

                        while(handlerIterator.hasNext()) {
                            EvalContext2 handler = (EvalContext2)handlerIterator.next();
                            handler.onStateChanged(sender, args);
                        }

                    }
                };
            }
        });
    }

    public void addParameter(Parameter parameter) {
        if (parameter == null)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("parameter");

        // Subscribing requires the parameter to be a ParameterImpl, because the events are reached
        // through that cast.
        if (this.isListening) {
            ((ParameterImpl)parameter).getValueChangedEvent().add(this.parameterListener);
            ((ParameterImpl)parameter).getValueChangingEvent().add(this.valueListener);
        }
        this.parameters.addItem(parameter);
    }

    // Returns the parameter with the given name, adding an empty one if none exists.
    private Parameter getParameter(String parameterName) {
        // Linear scan in list order, and the first name match wins. The placeholder made on a miss
        // has a null dictionary and goes through addParameter, so it gets listeners when listening
        // is on.
        Iterator<Parameter> iterator = this.parameters.iterator();

        while(iterator.hasNext()) {
            Parameter p = iterator.next();
            if (StringUtils.areEqual(p.getName(), parameterName)) {
                return p;
            }
        }
        Parameter par = new ParameterImpl(parameterName, CastHelper.cast(null, PdfDictionary.class));
        this.addParameter(par);
        return par;
    }

    /**
     * Same scan as getParameter, but it never changes the list.
     */
    private boolean hasParameter(String parameterName) {
        Iterator<Parameter> iterator = this.parameters.iterator();

        while(iterator.hasNext()) {
            Parameter p = iterator.next();
            if (StringUtils.areEqual(p.getName(), parameterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception is logged and reported and sets state 3. A graphics error is then rethrown
     * wrapped unless the platform tolerates graphics errors. An InvalidOperationException carrying
     * the fatal font message becomes a ModuleMapper. Any other exception is rethrown wrapped only
     * for a synchronous command; an asynchronous one swallows it, and state 3 is left as the
     * signal.
     */
    private void runSafely(CssStyleBuilder context) {
        try {
            this.execute(context);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            LogFactory.report(e);
            this.setState(3);
            if (!PlatformInfo.isGraphicsErrorTolerant() && com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsErrors.isGraphicsError(e)) {
                throw new RuntimeException("Error in processing graphic objects", e);
            } else if (e instanceof InvalidOperationException && e.getMessage().contains("Fatal: font is not defined.")) {
                throw new ModuleMapper(e.getMessage());
            } else {
                if (this.isSynchronous()) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void removeParameter(String parameterName) {
        // getParameter never returns null. For an unknown name it first appends a placeholder,
        // which is removed at once, so the list ends unchanged.
        Parameter parameter = this.getParameter(parameterName);
        if (parameter != null) {
            if (this.isListening) {
                ((ParameterImpl)parameter).getValueChangedEvent().remove(this.parameterListener);
                ((ParameterImpl)parameter).getValueChangingEvent().remove(this.valueListener);
            }

            // Removal affects only the parameter that getParameter found, which is the first one
            // with that name.
            this.parameters.removeItem(parameter);
        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getState() {
        return this.state;
    }

    // States: 0 initializing, 1 running, 2 completed, 3 failed.
    protected void setState(int newState) {
        // The old value is captured before the assignment so the event carries both; run's first
        // step, for example, reports 0 to 1.
        int oldState = this.state;
        this.state = newState;
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(this, new FormulaStringBuilder(oldState, newState));
        }

    }

    @Override
    public int getParameterCount() {
        return this.parameters.size();
    }

    @Override
    public boolean isSynchronous() {
        return this.isSynchronous;
    }

    @Override
    public Parameter getParameterByName(String parameterName) {
        // A lookup can append a placeholder parameter, so it takes the same lock as run and reset.
        synchronized(this.syncLock) {
            return this.getParameter(parameterName);
        }
    }

    protected void replaceParameter(String parameterName, Parameter parameter) {
        synchronized(this.syncLock) {
            // A null replacement leaves the list untouched. Otherwise the old entry is removed and
            // the new one is appended at the end, so its position changes.
            if (parameter != null) {
                this.removeParameter(parameterName);
                this.addParameter(parameter);
            }

        }
    }

    @Override
    public Parameter getParameterAt(int index) {
        // Not locked, and the index goes straight to the list with no range check here.
        return this.parameters.get_Item(index);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult run(CssStyleBuilder context) {
        synchronized(this.syncLock) {
            try {
                // The check and the move to state 1 happen under the lock, so two concurrent calls
                // cannot both start the command.
                if (this.getState() != 0) {
                    throw new InvalidOperationException("Command is running already");
                }

                this.setState(1);
                // When canRun declines, commandResult is returned with the state left at 1, and
                // later run calls throw until reset.
                if (this.canRun()) {
                    // A fresh runner is made per run, and reset drops it.
                    this.runner = new CommandRunner() {
                        @Override
                        public void execute(CssStyleBuilder runContext) {
                            ParameterizedCommand.this.runSafely(runContext);
                        }
                    };
                    // Asynchronous: the runner's AsyncResult is returned at once, and onCompleted
                    // runs through the callback, with this command as the state object.
                    if (!this.isSynchronous()) {
                        return this.runner.start(context, new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback() {
                            @Override
                            public void invoke(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult result) {
                                ParameterizedCommand.this.onCompleted(result);
                            }
                        }, this);
                    }

                    // Synchronous: execute runs on the caller thread, then onCompleted moves state
                    // 1 to 2. A failure has already been rethrown by runSafely before this point.
                    this.runner.execute(context);
                    this.onCompleted(this.commandResult);
                    return this.commandResult;
                } else {
                    return this.commandResult;
                }
            } catch (com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SystemException e) {
                this.setState(3);
                throw e;
            }
        }
    }

    @Override
    public void invoke(CssStyleBuilder context) {
        // Runs execute directly on the caller, without the state check or the 1 and 2 transitions;
        // only a failure changes state, to 3.
        if (this.canRun()) {
            this.runSafely(context);
        }

    }

    @Override
    public void reset() {
        synchronized(this.syncLock) {
            // A running command keeps its state and parameters. A completed, failed or
            // initializing one goes to 0 with an empty list. The runner is cleared in every case.
            if (this.getState() != 1) {
                this.setState(0);
                if (this.parameters != null) {
                    this.parameters.clear();
                }
            }

            this.runner = null;
        }
    }

    @Override
    public boolean canCancel() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerator getEnumerator() {
        return this.parameters.iterator();
    }

    @Override
    public GenericIterator<Parameter> iterator() {
        return this.parameters.iterator();
    }

    @Override
    public Object deepClone() {
        // Object.clone copies fields shallowly, so the copy gets its own list and lock and shares
        // none with the original. It starts with no parameters and state 0. stateListener is
        // copied by reference, so the state event fired by reset reaches the original's handlers,
        // with the copy as sender.
        ParameterizedCommand copy = (ParameterizedCommand)this.cloneCommand();
        copy.parameters = new GenericList<>();
        copy.syncLock = new Object();
        copy.state = 0;
        copy.reset();
        return copy;
    }

    @Override
    public ContentOperator toOperator(int index) {
        return ObjectBridge.create(index, this);
    }

    protected Object cloneCommand() {
        try {
            // The class is Cloneable, so Object.clone succeeds here unless a subclass overrides
            // clone to throw; a checked failure is turned into IllegalStateException.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * start wraps this runner, the callback and the state object in an AsyncTask whose run calls
     * execute with the captured context, and hands it to beginInvoke. complete passes the result
     * with this runner to endInvoke.
     */
    private abstract static class CommandRunner extends Delegate {
        public abstract void execute(CssStyleBuilder context);

        public final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult start(final CssStyleBuilder context, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback callback, Object state) {
            return com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncInvoker.beginInvoke(new com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncTask(this, callback, state) {
                @Override
                public void run() {
                    CommandRunner.this.execute(context);
                }
            });
        }

        public final void complete(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult result) {
            com.belvovio.metadata.internal.c.a.pd.internal.async.AsyncInvoker.endInvoke(this, result);
        }
    }
}
