/*
 * Wraps a child operating-system process started through java.lang.Runtime.exec behind a process
 * API in the .NET style. A launch goes through startProcess, which checks a ProcessStartInfo,
 * builds a command line, an environment array and a working directory, and then stores the
 * resulting java.lang.Process together with reader and writer adapters around its three pipes. An
 * instance counts as started only when its process field is set and processHandle is not Zero.
 * Exit state is read from Process.exitValue, with 259 standing for a process that is still
 * running. Exit notification registers a thread-pool wait whose callback gets the instance back
 * from its state argument and calls the exited handler, either directly or through a synchronizing
 * object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.process;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.NotNull;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.Nullable;
import com.belvovio.metadata.internal.c.a.pd.internal.dictionaries.StringDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.NativeException;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.FeatureFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ThreadPool;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitOrTimerCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ImageIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class NativeProcess {
    /**
     * Read by registerExitCallback, which setEnableRaisingEvents calls on a false-to-true change;
     * registration still needs an exited handler and a started process.
     */
    private boolean enableRaisingEvents = false;
    /**
     * True from the moment the exit wait is registered until its callback runs; while true,
     * registerExitCallback does not register a second wait for the same process.
     */
    private boolean exitEventPending = false;
    private Int64Value mainHandle = Int64Value.Zero;
    private boolean outputRedirected;
    Process process = null;
    /**
     * Starts at -1 rather than Zero, so a launched instance passes the Zero test in isStarted;
     * getCurrentProcess and getProcessById set it from openProcessHandle instead.
     */
    private Int64Value processHandle = new Int64Value(-1L);
    private int processId = 0;
    public ChangeListener outputDataReceived = null;
    public ChangeListener errorDataReceived = null;
    private boolean streamsClosed = false;
    private StreamReader2 standardError = null;
    private StreamReader2 standardOutput = null;
    private StreamWriter2 standardInput = null;
    /**
     * Cache for getProcessName; once filled it is returned as is, so later changes to the start
     * info do not change the reported name.
     */
    private String mainModuleName = null;
    private ProcessStartInfo startInfo = null;
    private Disposable synchronizingObject = null;
    private ChangeListener exitedHandler = null;
    private boolean errorRedirected;
    private Int64Value userHandle = Int64Value.Zero;
    /**
     * Holds the constant whose flag value records synchronous or asynchronous use of the output
     * and error readers; fromFlagValue(0) yields NoneYet.
     */
    private StreamFlags streamFlags = StreamFlags.fromFlagValue(0);
    /**
     * Built on the first getModules call and reused after that.
     */
    private ProcessModuleCollection modules;

    /**
     * Used by getCurrentProcess and getProcessById; process stays null here, so isStarted reports
     * false for such instances and members guarded by ensureStarted throw.
     */
    private NativeProcess(Int64Value handle, int pid) {
        this.processHandle = handle;
        this.processId = pid;
    }

    public NativeProcess() {
    }

    private static int getCurrentProcessId() {
        throw new InvalidOperationException2("Use native API.");
    }

    private static Int64Value openProcessHandle(int pid) {
        throw new InvalidOperationException2("Use native API.");
    }

    private void clearProcessHandle(Int64Value handle) {
        this.process = null;
    }

    /**
     * Both conditions must hold: a java.lang.Process from startProcess and a handle that is not
     * Zero. clearProcessHandle nulls process, which alone is enough to make this false.
     */
    private boolean isStarted() {
        if (this.process == null || this.processHandle.equals(Int64Value.Zero)) {
            return false;
        }
        return true;
    }

    /**
     * Guard placed before members that read the java.lang.Process, so a missing launch surfaces as
     * InvalidOperationException2 instead of a NullPointerException.
     */
    private void ensureStarted() {
        if (!isStarted()) {
            throw new InvalidOperationException2("Process has not been started.");
        }
    }

    /**
     * Registers at most one exit wait: it returns early unless no wait is pending, raising is
     * enabled, an exited handler is set and the process is started.
     */
    private void registerExitCallback() {
        if (!(!this.exitEventPending && this.enableRaisingEvents && this.exitedHandler != null) || !isStarted()) {
            return;
        }
        // Adapter that forwards to the static onExitCallback; the instance reaches it through the
        // state argument rather than through a captured reference.
        WaitOrTimerCallback callback = new WaitOrTimerCallback() {
            @Override
            public void invoke(Object state, boolean stateTimedOut) {
                NativeProcess.onExitCallback(state, stateTimedOut);
            }
        };
        SafeProcessHandle safeProcessHandle = new SafeProcessHandle(this.processHandle);
        // Passes this as the state object, which onExitCallback casts back to NativeProcess, and
        // -1 as the timeout value.
        ThreadPool.registerWaitForSingleObject(safeProcessHandle, callback, this, -1, true);
        // Set only after registration returns, so if registration throws the flag stays clear and
        // a later call can try again.
        this.exitEventPending = true;
    }

    public int getBasePriority() {
        return 0;
    }

    public boolean getEnableRaisingEvents() {
        return this.enableRaisingEvents;
    }

    /**
     * Registration is attempted only on a false-to-true change; setting true while already true
     * does nothing, and setting false leaves any pending wait registered.
     */
    public void setEnableRaisingEvents(boolean value) {
        boolean oldValue = this.enableRaisingEvents;
        this.enableRaisingEvents = value;
        if (this.enableRaisingEvents && !oldValue) {
            registerExitCallback();
        }
    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the child is still running; that
     * case is mapped to the marker 259 so callers compare one int instead of catching.
     */
    private int queryExitCode(Int64Value handle) {
        ensureStarted();
        int exitValue;
        try {
            exitValue = process.exitValue();
        } catch (IllegalThreadStateException e) {
            // 259 marks a process that is still running
            exitValue = 259;
        }
        return exitValue;
    }

    /**
     * Turns the 259 running marker into InvalidOperationException2; any other value, including 0,
     * is returned as the exit code.
     */
    public int getExitCode() {
        int exitCode = queryExitCode(this.processHandle);
        if (exitCode != 259) {
            return exitCode;
        }
        throw new InvalidOperationException2("The process must exit before getting the requested information.");
    }

    private long queryStartTime(Int64Value handle) {
        throw new InvalidOperationException2();
    }

    public ByteArrayBox getStartTime() {
        ensureStarted();
        if (hasExited()) {
            return ByteArrayBox.fromValue(queryStartTime(this.processHandle));
        }
        throw new InvalidOperationException2("The process must exit before getting the requested information.");
    }

    public Int64Value getHandle() {
        return this.processHandle;
    }

    public int getHandleCount() {
        return 0;
    }

    /**
     * Works only on a started process, since ensureStarted throws first; it returns true once
     * queryExitCode yields anything other than the 259 marker.
     */
    public boolean hasExited() {
        ensureStarted();
        try {
            return queryExitCode(this.processHandle) != 259;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * An ID of 0 counts as unset; only the handle-and-pid constructor assigns processId, so
     * instances made by start routes report no ID.
     */
    public int getId() {
        if (this.processId != 0) {
            return this.processId;
        }
        throw new InvalidOperationException2("Process ID has not been set.");
    }

    public String getMachineName() {
        return Environment.getMachineName();
    }

    /**
     * The main module is taken to be the first entry of the module collection built by getModules.
     */
    public ProcessModule getMainModule() {
        return getModules().get(0);
    }

    public Int64Value getMainWindowHandle() {
        return Int64Value.Zero;
    }

    public String getUserName() {
        throw new InvalidOperationException2("Platform depended operation. Use native API.");
    }

    boolean queryMemoryInfo(Int64Value handle, Box<Integer> pid, Box<Integer> ppid) {
        throw new InvalidOperationException2("Platform depended operation. Use native API.");
    }

    boolean queryProcessFlags(Int64Value handle, int mask, int flags, boolean value) {
        throw new InvalidOperationException2("Platform depended operation. Use native API.");
    }

    /**
     * Uses Box objects as in/out parameters: the zero seeds are boxed, queryMemoryInfo may
     * overwrite them, and the values are read back. A true result returns the parent ID wrapped as
     * Int64Value, false raises NativeException, and an exited process raises
     * InvalidOperationException2.
     */
    public Int64Value getParentHandle() throws NativeException {
        if (!hasExited()) {
            int pid, ppid;
            pid = ppid = 0;
            Box<Integer> pidBox = new Box<Integer>(pid);
            Box<Integer> ppidBox = new Box<Integer>(ppid);
            boolean infoGot = queryMemoryInfo(this.processHandle, pidBox, ppidBox);
            pid = pidBox.value;
            ppid = ppidBox.value;
            if (infoGot) {
                return new Int64Value(ppid);
            }
            throw new NativeException();
        }
        throw new InvalidOperationException2("The process has exited");
    }

    public void setParentHandle(Int64Value value) {
        if (!hasExited()) {
            throw new InvalidOperationException2("Use native API");
        }
        throw new InvalidOperationException2("The process has exited");
    }

    public Int64Value getSessionHandle() {
        if (!hasExited()) {
            throw new InvalidOperationException2("Use native API");
        }
        throw new InvalidOperationException2("The process has exited");
    }

    public void setSessionHandle(Int64Value value) {
        if (!hasExited()) {
            throw new InvalidOperationException2("Use native API");
        }
        throw new InvalidOperationException2("The process has exited");
    }

    private ProcessModule[] queryModules(Int64Value handle) {
        throw new InvalidOperationException2("Native operation.");
    }

    /**
     * Queries the modules once and caches the collection; if the query throws, modules stays null
     * and the next call queries again.
     */
    public ProcessModuleCollection getModules() {
        if (this.modules == null) {
            ProcessModule[] data = queryModules(this.processHandle);
            this.modules = new ProcessModuleCollection(data);
        }
        return this.modules;
    }

    private static long queryNativeInfo(int handle, int tag, Box<Integer> error) {
        throw new InvalidOperationException2("Use native API. E.g. GetProcessData() WinApi.");
    }

    @Deprecated
    public int getPagedMemorySize() {
        throw new InvalidOperationException2("Use native API");
    }

    @Deprecated
    public int getPeakPagedMemorySize() {
        throw new InvalidOperationException2("Use native API");
    }

    @Deprecated
    public int getPeakVirtualMemorySize() {
        throw new InvalidOperationException2("Use native API");
    }

    @Deprecated
    public int getPrivateMemorySize() {
        throw new InvalidOperationException2("Use native API");
    }

    @Deprecated
    public int getVirtualMemorySize() {
        Box<Integer> error = new Box<Integer>(0);
        int result = (int) queryNativeInfo(this.processId, 8, error);
        return result;
    }

    @Deprecated
    public int getWorkingSet() {
        Box<Integer> error = new Box<Integer>(0);
        int result = (int) queryNativeInfo(this.processId, 5, error);
        return result;
    }

    public long getNonpagedSystemMemorySize64() {
        throw new InvalidOperationException2("Use Native API.");
    }

    public long getPagedMemorySize64() {
        throw new InvalidOperationException2("Use Native API.");
    }

    public long getPeakPagedMemorySize64() {
        throw new InvalidOperationException2("Use Native API.");
    }

    public long getPeakVirtualMemorySize64() {
        throw new InvalidOperationException2("Use Native API.");
    }

    public long getPrivateMemorySize64() {
        Box<Integer> error = new Box<Integer>(0);
        long result = queryNativeInfo(this.processId, 8, error);
        return result;
    }

    public long getVirtualMemorySize64() {
        Box<Integer> error = new Box<Integer>(0);
        long result = queryNativeInfo(this.processId, 5, error);
        return result;
    }

    public boolean getResponding() {
        throw new InvalidOperationException2();
    }

    public void setPriorityBoostEnabled(boolean value) {
        throw new InvalidOperationException2();
    }

    public ProcessPriorityClass getPriorityClass() {
        throw new InvalidOperationException2("Use native API");
    }

    public void setPriorityClass(ProcessPriorityClass value) {
        throw new InvalidOperationException2("Use native API");
    }

    /**
     * The message includes getId(), which itself throws InvalidOperationException2 while the ID is
     * 0.
     */
    private void throwIfExited() {
        if (hasExited()) {
            throw new InvalidOperationException2(
                    String.format("Cannot process request because the process (%1$s) has exited.",
                            getId()));
        }
    }

    int queryThreadCount(Int64Value handle, Box<Integer> error) {
        throw new InvalidOperationException2("Platform depended operation. Use native API.");
    }

    boolean queryFlagsOf(Int64Value handle, int mask, Box<Integer> error) {
        throw new InvalidOperationException2("Platform depended operation. Use native API.");
    }

    @Deprecated
    public int getNonpagedSystemMemorySize() {
        Box<Integer> error = new Box<Integer>(0);
        int result = (int) queryNativeInfo(this.processId, 6, error);
        return result;
    }

    public int getMinWorkingSet() {
        throw new NotSupportedException3();
    }

    public TimeSpan getPrivilegedProcessorTime() {
        throw new InvalidOperationException2(
                "Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr handle, int type).");
    }

    /**
     * Derives the name from the start info file name, not from the running process. Example:
     * C:\tools\run.exe loses .exe to become C:\tools\run, and the text after the last separator
     * gives run.
     */
    public String getProcessName() {
        if (this.mainModuleName == null) {
            ensureStarted();
            ProcessStartInfo info = getStartInfo();
            this.mainModuleName = info.getFileName();
            // A null file name is reported with the same not-available message used for exited
            // processes.
            if (this.mainModuleName == null) {
                throw new InvalidOperationException2(
                        "Process has exited, so the requested information is not available.");
            }
            // Suffix matching is case-sensitive, so a name ending in .EXE keeps its extension;
            // each listed suffix is four characters long, hence the fixed length minus 4.
            if (this.mainModuleName.endsWith(".exe") || this.mainModuleName.endsWith(".bat") || this.mainModuleName.endsWith(".com")) {
                this.mainModuleName = this.mainModuleName.substring(0, this.mainModuleName.length() - 4);
            }
            // Takes whichever separator comes later, so both backslash and slash paths are cut; -1
            // from both means there is no directory part and the name stays whole.
            int slash = Math.max(this.mainModuleName.lastIndexOf('\\'), this.mainModuleName.lastIndexOf('/'));
            if (slash != -1) {
                this.mainModuleName = this.mainModuleName.substring(slash + 1);
            }
        }
        return this.mainModuleName;
    }

    public Int64Value getWorkingSetHandle() {
        return new Int64Value(0L);
    }

    public void setHandleValue(Int64Value value) {
    }

    public boolean getPriorityBoostEnabled() {
        return false;
    }

    /**
     * Fails if the error reader was never created or if asynchronous error reading has been
     * flagged; otherwise it ORs SyncError's bit into the flag value held by streamFlags so later
     * asynchronous use can be refused.
     */
    public StreamReader2 getStandardError() {
        if (this.standardError == null) {
            throw new InvalidOperationException2("Standard error has not been redirected");
        }
        if ((this.streamFlags.getFlagValue() & StreamFlags.AsyncError.getFlagValue()) != 0) {
            throw new InvalidOperationException2("Cannot mix asynchronous and synchonous reads.");
        }
        this.streamFlags.flagValue |= StreamFlags.SyncError.getFlagValue();
        return this.standardError;
    }

    /**
     * Unlike the readers, no mode bit is checked or set here; the only rejection is a missing
     * writer.
     */
    public StreamWriter2 getStandardInput() {
        if (this.standardInput == null) {
            throw new InvalidOperationException2("Standard input has not been redirected");
        }
        return this.standardInput;
    }

    /**
     * Same rule as getStandardError, using the AsyncOutput and SyncOutput bits.
     */
    public StreamReader2 getStandardOutput() {
        if (this.standardOutput == null) {
            throw new InvalidOperationException2("Standard output has not been redirected");
        }
        if ((this.streamFlags.getFlagValue() & StreamFlags.AsyncOutput.getFlagValue()) != 0) {
            throw new InvalidOperationException2("Cannot mix asynchronous and synchonous reads.");
        }
        this.streamFlags.flagValue |= StreamFlags.SyncOutput.getFlagValue();
        return this.standardOutput;
    }

    /**
     * Creates an empty ProcessStartInfo on first access, so callers can fill it in before start();
     * start() launches this same object.
     */
    public ProcessStartInfo getStartInfo() {
        if (this.startInfo == null) {
            this.startInfo = new ProcessStartInfo();
        }
        return this.startInfo;
    }

    /**
     * Replaces the info that the next start() uses; a name getProcessName has already cached from
     * the old info stays cached.
     */
    public void setStartInfo(ProcessStartInfo value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        this.startInfo = value;
    }

    private static native long lu(Int64Value handle);

    public ByteArrayBox getTotalProcessorTime() {
        throw new InvalidOperationException2("Use native API");
    }

    public Disposable getSynchronizingObject() {
        return this.synchronizingObject;
    }

    public void setSynchronizingObject(Disposable value) {
        this.synchronizingObject = value;
    }

    public ProcessThreadCollection getThreads() {
        Box<Integer> error = new Box<Integer>(0);
        int count = queryThreadField(this.processId, 0, error);
        ProcessThread[] threads = new ProcessThread[count];

        return new ProcessThreadCollection(threads);
    }

    private int queryThreadField(int handle, int tag, Box<Integer> error) {
        throw new InvalidOperationException2("Native operation");
    }

    public TimeSpan getUserProcessorTime() {
        return new TimeSpan(queryTimes(this.processHandle, 2));
    }

    private long queryTimes(Int64Value handle, int tag) {
        throw new InvalidOperationException2("Native operation");
    }

    public TimeSpan getKernelProcessorTime() {
        return new TimeSpan(queryTimes(this.processHandle, 0));
    }

    @Deprecated
    public int getPagedSystemMemorySize() {
        Box<Integer> error = new Box<Integer>(0);
        int result = (int) queryNativeInfo(this.processId, 7, error);
        return result;
    }

    @Deprecated
    public int getPeakWorkingSet() {
        Box<Integer> error = new Box<Integer>(0);
        int result = (int) queryNativeInfo(this.processId, 4, error);
        return result;
    }

    public long getPagedSystemMemorySize64() {
        Box<Integer> error = new Box<Integer>(0);
        long result = queryNativeInfo(this.processId, 6, error);
        return result;
    }

    public long getPeakWorkingSet64() {
        Box<Integer> error = new Box<Integer>(0);
        long result = queryNativeInfo(this.processId, 7, error);
        return result;
    }

    public long getWorkingSet64() {
        Box<Integer> error = new Box<Integer>(0);
        long result = queryNativeInfo(this.processId, 4, error);
        return result;
    }

    /**
     * Delegates to closeStreams, so repeated calls, and calls made before a launch, do nothing.
     */
    public void close4() {
        closeStreams();
    }

    /**
     * Does the work once: streamsClosed is set before any close, so a second call returns at once
     * even if the first stopped part-way. Closing Process.getInputStream and getOutputStream ends
     * the pipes for the child's stdout and stdin.
     */
    protected void closeStreams() {
        if (this.process == null || this.streamsClosed) {
            return;
        }
        this.streamsClosed = true;
        try {
            if (process.getErrorStream() != null) {
                process.getErrorStream().close();
            }
            if (process.getInputStream() != null) {
                process.getInputStream().close();
            }
            if (process.getOutputStream() != null) {
                process.getOutputStream().close();
            }

        } catch (Exception e) {
            // Close failures are logged and not rethrown, so finalize and close4 do not fail
            // because of them.
            FeatureFlags.log(e.toString(), e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the pipe streams when the instance is collected and close4 was never called.
        closeStreams();
        super.finalize();
    }

    /**
     * Runs on the wait's callback thread; exitEventPending is cleared before the handler is
     * raised, so a handler that calls registerExitCallback again can register a new wait.
     */
    private static void onExitCallback(Object context, boolean wasSignaled) {
        NativeProcess process = (NativeProcess) context;
        process.exitEventPending = false;
        process.raiseExited();
    }

    /**
     * With no synchronizing object the handler runs on the calling thread and any exception it
     * throws is swallowed. With one, the handler and its (sender, args) pair go to
     * synchronizingObject.invoke, and exceptions from that path are not caught here.
     */
    protected void raiseExited() {
        if (this.exitedHandler == null) {
            return;
        }
        if (this.synchronizingObject == null) {
            try {
                exitedHandler.invoke(this, EventArgs.Empty);
            } catch (Exception e) {
            }
            return;
        }
        Object[] parameter = new Object[]{this, EventArgs.Empty};
        this.synchronizingObject.invoke(this.exitedHandler, parameter);
    }

    private static boolean isSupportedPlatform() {
        int platform = Environment.getOSVersion().getPlatform();
        if (platform != 0 && platform != 1 && platform != 2 && platform != 3) {
            return false;
        }
        return true;
    }

    public static void enterDebugMode() {
        throw new InvalidOperationException2();
    }

    public boolean canWait() {
        throw new InvalidOperationException2();
    }

    /**
     * A Zero handle from openProcessHandle means the lookup failed and is raised as
     * StreamException.
     */
    public static NativeProcess getCurrentProcess() {

        int id = getCurrentProcessId();
        Int64Value current = openProcessHandle(id);

        if (Int64Value.Zero.equals(current)) {
            throw new StreamException("Can't find current process");
        }
        return new NativeProcess(current, id);
    }

    /**
     * A Zero handle becomes IllegalArgumentException naming the requested ID.
     */
    public static NativeProcess getProcessById(int processId) {
        Int64Value current = openProcessHandle(processId);

        if (current.equals(Int64Value.Zero)) {
            throw new IllegalArgumentException("Can't find process with ID " + new Integer(processId).toString());
        }
        return new NativeProcess(current, processId);
    }

    /**
     * A null machine name is rejected before isLocalMachineName, which would otherwise dereference
     * it; any name that is not local raises NotSupportedException3.
     */
    public static NativeProcess getProcessByIdOnMachine(int processId, String machineName) {
        if (machineName == null) {
            throw new ArgumentNullException3("machineName");
        }
        if (!isLocalMachineName(machineName)) {
            throw new NotSupportedException3();
        }
        return getProcessById(processId);
    }

    private static int[] queryProcessIds() {
        throw new InvalidOperationException2();
    }

    /**
     * A null ID array yields an empty array rather than null. IDs whose lookup throws
     * StreamException are left out, while other exceptions propagate to the caller.
     */
    public static NativeProcess[] getProcesses() {
        int ids[] = queryProcessIds();
        if (ids == null) {
            return new NativeProcess[0];
        }

        ElementList newItems = new ElementList(ids.length);
        NativeProcess p;
        for (int i = 0; i < ids.length; i++) {
            try {
                p = getProcessById(ids[i]);
                newItems.addItem(p);
            } catch (StreamException e) {
            }
        }
        return (NativeProcess[]) newItems.toArray();
    }

    /**
     * Only the local machine is served, using the same rule as isLocalMachineName; any other name
     * raises InvalidOperationException2.
     */
    public static NativeProcess[] getProcessesByMachine(String machineName) {
        if (machineName == null) {
            throw new ArgumentNullException3("machineName");
        }
        if (isLocalMachineName(machineName)) {
            return getProcesses();
        }
        throw new InvalidOperationException2("There is no support for retrieving process information from a remote machine");
    }

    /**
     * Matching uses compareToIgnoreCase against each process's getProcessName, so RUN matches run;
     * processName must not be null, or compareToIgnoreCase throws NullPointerException.
     */
    public static NativeProcess[] getProcessesByName(String processName) {
        int ids[] = queryProcessIds();
        if (ids == null) {
            return new NativeProcess[0];
        }

        ElementList newItems = new ElementList(ids.length);
        NativeProcess p;
        for (int i = 0; i < ids.length; i++) {
            try {
                p = getProcessById(ids[i]);
                if (processName.compareToIgnoreCase(p.getProcessName()) == 0) {
                    newItems.addItem(p);
                }
            } catch (StreamException ex) {
            }
        }
        return (NativeProcess[]) newItems.toArray();
    }

    public static NativeProcess[] getProcessesOnMachineByName(String processName, String machineName) {
        throw new InvalidOperationException2("Use native API or parse internal utility");
    }

    /**
     * Checks run in order: no launch gives StreamException, a finished child gives
     * InvalidOperationException2, and otherwise Process.destroy asks the child to end without
     * waiting for it.
     */
    public void kill() {
        if (!isStarted()) {
            throw new StreamException("No process to kill.");
        }
        if (hasExited()) {
            throw new InvalidOperationException2("The process already finished.");
        }

        process.destroy();
    }

    public static void leaveDebugMode() {
        throw new InvalidOperationException2("Use native API.");
    }

    public void refresh() {
        throw new InvalidOperationException2();
    }

    /**
     * All checks happen before anything is launched: null info, an empty file name, or an output
     * or error encoding set without its redirect flag each throw. A failed launch is reported by
     * returning false rather than by throwing.
     */
    private static boolean startProcess(ProcessStartInfo startInfo, NativeProcess process) {
        if (startInfo == null) {
            throw new ArgumentNullException3("startInfo");
        }
        if (startInfo.getFileName() == null || startInfo.getFileName().length() == 0) {
            throw new InvalidOperationException2("File name has not been set");
        }
        if (startInfo.getStandardErrorEncoding() != null && !startInfo.getRedirectStandardError()) {
            throw new InvalidOperationException2("StandardErrorEncoding is only supported when standard error is redirected");
        }
        if (startInfo.getStandardOutputEncoding() != null && !startInfo.getRedirectStandardOutput()) {
            throw new InvalidOperationException2("StandardOutputEncoding is only supported when standard output is redirected");
        }
        if (startInfo.getUseShellExecute() && startInfo.getUserName() != null && startInfo.getUserName().isEmpty()) {
            // accepted without a check
        }
        // Example: file name tool and arguments -a x give tool -a x, while blank or
        // whitespace-only arguments add nothing. Runtime.exec(String, ...) splits this string on
        // whitespace, so a file name containing spaces becomes several tokens.
        String commandLine = startInfo.getFileName();
        if(startInfo.getArguments() != null && startInfo.getArguments().trim().length() > 0) {
            commandLine += " " + startInfo.getArguments();
        }

        // A null directory makes Runtime.exec use the working directory of the current Java
        // process.
        File dir = null;
        if (startInfo.getWorkingDirectory() != null && startInfo.getWorkingDirectory().length() > 0){
            dir = new File(startInfo.getWorkingDirectory());
        }

        // A null array makes the child inherit this process's environment; once the start info
        // reports its environment as set, the child gets exactly the listed KEY=value pairs.
        String envlist [] = null;
        if(startInfo.isEnvironmentSet()) { //recompile env
            StringDictionary environment = startInfo.getEnvironment();
            envlist = new String[environment.size()];
            int i = 0;
            Iterator iterator = environment.getKeys().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // Each key produces one entry; for example, key PATH with value /bin gives
                // PATH=/bin. The array is sized by environment.size(), so that size must match the
                // number of keys iterated.
                envlist[i++] = key.toString()+"="+ environment.get(key.toString()).toString();
            }
        }
        try {
            // Stores the Process on the target instance; together with the default -1 handle, this
            // is what makes isStarted true.
            process.process = Runtime.getRuntime().exec(
                    commandLine,
                    envlist,
                    dir
            );
            // The pipes are wrapped whatever the redirect flags say. Java names them from this
            // side: getInputStream carries the child's stdout and getOutputStream feeds its stdin.
            process.standardError = new StreamReader2(new NativeProcess.ProcessReadStream(process.process.getErrorStream()));
            process.standardOutput = new StreamReader2(new NativeProcess.ProcessReadStream(process.process.getInputStream()));
            process.standardInput = new StreamWriter2(new NativeProcess.ProcessWriteStream(process.process.getOutputStream()));
        } catch (IOException e) {
            // When exec throws, the assignments above do not run, so the instance keeps its
            // previous process and stream fields.
            return false;
        }
        return true;
    }

    /**
     * Relaunching a started instance first drops the old Process reference and resets the handle
     * to -1; clearProcessHandle does not stop the old child.
     */
    public boolean start() {
        if (isStarted()) {
            clearProcessHandle(this.processHandle);
            this.processHandle = new Int64Value(-1L);
        }
        return startProcess(getStartInfo(), this);
    }

    /**
     * Returns null rather than throwing when exec raises IOException; validation problems still
     * throw from startProcess.
     */
    public static NativeProcess startWithInfo(ProcessStartInfo startInfo) {
        if (startInfo == null) {
            throw new ArgumentNullException3("startInfo");
        }
        NativeProcess process = new NativeProcess();
        process.setStartInfo(startInfo);
        if (startProcess(startInfo, process)) {
            return process;
        }
        return null;
    }

    public static NativeProcess startByName(String fileName) {
        return startWithInfo(new ProcessStartInfo(fileName));
    }

    public static NativeProcess startWithArguments(String fileName, String arguments) {
        return startWithInfo(new ProcessStartInfo(fileName, arguments));
    }

    /**
     * Same as startWithVerbAndDomain with null arguments.
     */
    public static NativeProcess startWithVerb(String fileName, String verb, ProcessWindowStyle style, String workingDirectory) {
        return startWithVerbAndDomain(fileName, null, verb, style, workingDirectory);
    }

    /**
     * Verb, window style and working directory are stored on the info, and UseShellExecute is
     * forced to false; of these, startProcess reads only the working directory.
     */
    public static NativeProcess startWithVerbAndDomain(String fileName, String arguments, String verb, ProcessWindowStyle style, String workingDirectory) {
        ProcessStartInfo startInfo = new ProcessStartInfo(fileName, arguments);
        startInfo.setVerb(verb);
        startInfo.setWindowStyle(style);
        startInfo.setWorkingDirectory(workingDirectory);
        startInfo.setUseShellExecute(false);
        return startWithInfo(startInfo);
    }

    public void waitForExit() {
        waitForExitTimed(-1);
    }

    /**
     * Only an unbounded wait is accepted: Integer.MAX_VALUE is treated as -1, and any value of 0
     * or more throws ArgumentException2. Example: 5000 throws, while -1 blocks in Process.waitFor
     * until the child ends and then returns true; an interruption is logged and gives false.
     */
    public boolean waitForExitTimed(int milliseconds) {
        this.ensureStarted();
        if (milliseconds == Integer.MAX_VALUE) {
            milliseconds = -1;
        }
        if (milliseconds >= 0) {
            throw new ArgumentException2("JDK constraint: milliseconds might be -1");
        }
        try {
            this.process.waitFor();

        } catch (InterruptedException e) {
            FeatureFlags.log(e.toString(), e);
            return false;
        }
        return true;
    }

    private boolean waitForHandle(Int64Value handle, int milliseconds) {
        throw new NotSupportedException2("Use native API.");
    }

    public boolean waitForInputIdle() {
        return waitForInputIdleTimed(-1);
    }

    public boolean waitForInputIdleTimed(int milliseconds) {
        throw new InvalidOperationException2("The internal call is only implemented properly on Windows.");
    }

    /**
     * A single dot or the empty string means the local machine; any other name must equal
     * Environment.getMachineName, ignoring case. Callers reject null before calling this.
     */
    private static boolean isLocalMachineName(String machineName) {
        if (machineName.equals(".") || machineName.length() == 0) {
            return true;
        }
        return (machineName.compareToIgnoreCase(Environment.getMachineName()) == 0);
    }

    /**
     * Unstarted instances return Object.toString unchanged; started ones append the name from
     * getProcessName in parentheses, for example (run).
     */
    @Override
    public String toString() {
        if (!isStarted()) {
            return super.toString();
        }
        return super.toString() + " (" + getProcessName() + ")";
    }

    /**
     * Carries one piece of received text to the output and error listeners.
     */
    private class DataReceivedEventArgs extends EventArgs {
        String data;

        public DataReceivedEventArgs(String d) {
            this.data = d;
        }
    }

    /**
     * Listeners are optional; when none is set, the data is dropped.
     */
    private void raiseErrorDataReceived(String data) {
        if (this.errorDataReceived != null) {
            this.errorDataReceived.invoke(this, new DataReceivedEventArgs(data));
        }
    }

    private void raiseOutputDataReceived(String data) {
        if (this.outputDataReceived != null) {
            this.outputDataReceived.invoke(this, new DataReceivedEventArgs(data));
        }
    }

    /**
     * Wait target for registerExitCallback; it holds whatever value the native lf returns for the
     * given process handle.
     */
    private static class SafeProcessHandle extends WaitHandle {
        private Int64Value handle;

        private static native Int64Value lf(Int64Value handle);

        public SafeProcessHandle(Int64Value processHandle) {
            setHandle(lf(processHandle));
        }

        public void setHandle(Int64Value handle) {
            this.handle = handle;
        }

        public Int64Value getHandle() {
            return handle;
        }
    }

    /**
     * Mutable holder used to pass int results out of query methods; as a non-static inner class,
     * each instance needs an enclosing NativeProcess.
     */
    public final class Box<T> {
        public T value;

        public Box(T value) {
            this.value = value;
        }
    }

    /**
     * Bit values for the read modes of the stream readers; each nonzero value is a distinct power
     * of two, so the values can be combined with OR and tested with AND.
     */
    private enum StreamFlags {
        NoneYet(0),
        SyncOutput(1),
        SyncError(2),
        AsyncOutput(4),
        AsyncError(8);

        /**
         * Enum constructors run before the static fields declared after the constants are
         * initialized, so this map is created lazily in getValueMap; with no initializer of its
         * own, the entries added during construction are not overwritten.
         */
        private static HashMap<Integer, NativeProcess.StreamFlags> valueMap;
        private int flagValue;

        StreamFlags(int flag) {
            this.flagValue = flag;
            // Registers the constant so that fromFlagValue can map an int back to it.
            getValueMap().put(flag, this);
        }

        public static NativeProcess.StreamFlags[] getAllValues() {
            return values().clone();
        }

        public static NativeProcess.StreamFlags parseName(String name) {
            return Enum.valueOf(NativeProcess.StreamFlags.class, name);
        }

        /**
         * Returns null for any int that is not exactly one constant's value, such as 3.
         */
        public static NativeProcess.StreamFlags fromFlagValue(int flag) {
            return getValueMap().get(flag);
        }

        /**
         * Synchronized so that concurrent first callers create only one map.
         */
        private static synchronized HashMap<Integer, NativeProcess.StreamFlags> getValueMap()
        {
            if (valueMap == null) valueMap = new HashMap<Integer, NativeProcess.StreamFlags>();
            return valueMap;
        }

        public int getFlagValue()
        {
            return this.flagValue;
        }
    }

    /**
     * Write-only Stream adapter over the child's stdin pipe; length and position read as 0, and
     * seeking or reading throws NotSupportedException2.
     */
    private static class ProcessWriteStream extends Stream {
        private OutputStream target;
        private ProcessWriteStream(java.io.OutputStream target) {
            this.target = target;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        /**
         * IOExceptions from the pipe are rethrown unchecked as ImageIOException with the original
         * as cause.
         */
        @Override
        public void flush() {
            try {
                target.flush();
            } catch (IOException e) {
                throw new ImageIOException("", e);
            }
        }

        @Override
        public int read(@Nullable @NotNull byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        /**
         * Passes the range straight to the pipe; offset and count follow the OutputStream.write
         * rules.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            try {
                target.write(buffer, offset, count);
            } catch (IOException e) {
                throw new ImageIOException("", e);
            }
        }
    }

    /**
     * Read-only Stream adapter over one of the child's output pipes; length and position read as
     * 0, and writing or seeking throws NotSupportedException2.
     */
    private static class ProcessReadStream extends Stream {
        private InputStream source;
        private ProcessReadStream(InputStream source) {
            this.source = source;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        /**
         * Flushing a read-only pipe is rejected rather than ignored.
         */
        @Override
        public void flush() {
            throw new NotSupportedException2();
        }

        /**
         * Returns the result of InputStream.read as is: the number of bytes read, or -1 once the
         * child has closed the pipe. IOException is rethrown wrapped in RuntimeException.
         */
        @Override
        public int read(@Nullable @NotNull byte[] buffer, int offset, int length) {
            try {
                return source.read(buffer, offset, length);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }
    }
}
