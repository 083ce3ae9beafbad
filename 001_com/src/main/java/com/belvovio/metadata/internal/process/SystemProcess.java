package com.belvovio.metadata.internal.process;

import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.annotations.InAttribute;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.annotations.OutAttribute;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.ColorTable;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.Disposable;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.Environment;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.EventArgs;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.EventHandler;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.ExecutionContext;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.core.TimeSpan;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.io.Directory;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.io.FileValidator;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.io.PathUtils;
import com.belvovio.metadata.internal.ext.lib.runtime.internal.lists.ObjectList;
import com.belvovio.metadata.internal.shared.ported.dotnet.internal.specialized.StringDictionary;
import com.belvovio.metadata.internal.ext.lib.runtime.system.Threading.ThreadPool;
import com.belvovio.metadata.internal.ext.lib.runtime.system.Threading.WaitHandle;
import com.belvovio.metadata.internal.ext.lib.runtime.system.Threading.WaitOrTimerCallback;
import com.belvovio.metadata.internal.ext.lib.runtime.system.collections.Generic.List;
import com.belvovio.metadata.internal.ext.lib.runtime.system.io.Stream;
import com.belvovio.metadata.internal.ext.lib.runtime.system.io.StreamReader;
import com.belvovio.metadata.internal.ext.lib.runtime.system.io.StreamWriter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class SystemProcess implements Disposable {
    /**
     * The initial -1 differs from ZERO. A process launched through start therefore counts as
     * started as soon as nativeProcess is set.
     */
    private ExecutionContext handle = new ExecutionContext(-1L);
    private int processId = 0;
    private boolean enableRaisingEvents = false;
    private boolean waitRegistered = false;
    private BlobFunction synchronizingObject = null;
    private EventHandler exitedHandler = null;
    private ExecutionContext baseHandle = ExecutionContext.ZERO;
    private ExecutionContext rootHandle = ExecutionContext.ZERO;
    private String processName = null;
    private ReadMode streamMode = ReadMode.fromValue(0);
    private boolean outputAsync;
    private boolean errorAsync;
    private boolean disposed = false;
    Process nativeProcess = null;
    private CategoryFunction modules;
    private StreamReader standardError = null;
    private StreamWriter standardInput = null;
    private StreamReader standardOutput = null;
    private AbsFunction startInfo = null;

    public EventHandler outputDataReceived = null;
    public EventHandler errorDataReceived = null;

    private SystemProcess(ExecutionContext handle, int processId) {
        this.handle = handle;
        this.processId = processId;
    }

    public SystemProcess() {

    }

    /**
     * Both a native process and a non-ZERO handle are required.
     */
    private boolean isStarted() {
        return this.nativeProcess != null && !this.handle.equals(ExecutionContext.ZERO);
    }

    private void ensureStarted() {
        if (!isStarted())
            throw new InvalidOperationException("Process has not been started.");
    }

    /**
     * Registers only when events are enabled, a handler exists and the process is started.
     * waitRegistered prevents a second registration. onExitCallback clears the flag so a later
     * enable can register again.
     */
    private void registerExitCallback() {
        if (!this.waitRegistered && this.enableRaisingEvents && this.exitedHandler != null &&
                isStarted()) {
            WaitOrTimerCallback callback = new WaitOrTimerCallback() {
                @Override
                public void invoke(Object sender, boolean timedOut) {
                    SystemProcess.onExitCallback(sender, timedOut);
                }
            };
            // A timeout of -1 waits without limit. true makes the callback fire only once.
            ThreadPool.registerWaitForSingleObject(new ProcessWaitHandle(this.handle), callback, this, -1, true);
            this.waitRegistered = true;
        }
    }

    public int getBasePriority() {
        return 0;
    }

    public boolean getEnableRaisingEvents() {
        return this.enableRaisingEvents;
    }

    public void setEnableRaisingEvents(boolean value) {
        boolean oldValue = this.enableRaisingEvents;
        this.enableRaisingEvents = value;
        // Only a change from false to true tries to register. Disabling does not unregister a
        // callback that is already pending.
        if (this.enableRaisingEvents && !oldValue)
            registerExitCallback();
    }

    // 0x103 means the process is still running
    private int queryExitCode(ExecutionContext handle) {
        // Throws if no process was started. Process.exitValue throws IllegalThreadStateException
        // while the child runs, and that case is mapped to 0x103.
        ensureStarted();
        int exitCode;
        try {
            exitCode = this.nativeProcess.exitValue();
        } catch (java.lang.IllegalThreadStateException e) {
            exitCode = 0x103;
        }
        return exitCode;
    }

    public int getExitCode() {
        int exitCode = queryExitCode(this.handle);
        if (exitCode == 0x103) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }
        return exitCode;
    }

    private long queryStartTime(ExecutionContext handle) {
        throw new InvalidOperationException();
    }

    /**
     * Requires a started process that has exited. queryStartTime always throws, so this never
     * returns a value.
     */
    public ColorTable getStartTime() {
        ensureStarted();
        if (!hasExited()) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }
        return ColorTable.create(queryStartTime(this.handle));
    }

    public ExecutionContext getHandle() {
        return this.handle;
    }

    public int getSessionId() {
        return 0;
    }

    /**
     * Throws if not started, because ensureStarted runs before any check of the exit state.
     */
    public boolean hasExited() {
        ensureStarted();
        int exitCode;
        try {
            exitCode = queryExitCode(this.handle);
        } catch (java.lang.IllegalThreadStateException e) {
            return false;
        }
        return exitCode != 0x103;
    }

    //
    // Summary:
    //     Gets the unique identifier for the associated process.
    //
    //
    // Returns:
    //     The system-unique identifier of the process that is referenced by this System.Diagnostics.Process
    //     instance.
    //
    // Exceptions:
    //   T:System.InvalidOperationException:
    //     The System.Diagnostics.Process.Id property is not available. See the exception
    //     details for more information.
    public int getId() {
        // Zero means no id is known. Processes created by start keep 0, so only those obtained
        // through a handle constructor have an id.
        if (this.processId == 0) {
            throw new InvalidOperationException("Process ID has not been set.");
        }
        return this.processId;
    }

    //
    // Summary:
    //     Gets the name of the computer on which the associated process is running.
    //
    // Returns:
    //     The name of the computer on which the associated process is running.
    //
    public String getMachineName() {
        return Environment.getMachineName();
    }

    //
    // Summary:
    //     Gets the main module for the associated process.
    public ProcessModule getMainModule() {
        return getModules().get(0);
    }

    public ExecutionContext getMainWindowHandle() {
        return ExecutionContext.ZERO;
    }

    public String getMainWindowTitle() {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean queryProcessData(ExecutionContext handle, Box<Integer> x, Box<Integer> y) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean trySetWindowPlacement(ExecutionContext handle, int x, int y, boolean move) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    //
    // Summary:
    //     Returns handle of parent process.
    //
    //
    // Returns:
    //     Parent process handle
    public ExecutionContext getParentHandle() throws Win32Exception {

        // Requires a started, running process. The parent handle is taken from the second
        // out-value of queryProcessData.
        if (hasExited()) {
            throw new InvalidOperationException("The process has exited");
        }

        int x = 0;
        int y = 0;
        Box<Integer> xx = new Box<Integer>(x);
        Box<Integer> yy = new Box<Integer>(y);
        boolean result = queryProcessData(this.handle, xx, yy);
        x = xx.value;
        y = yy.value;

        if (!result) {
            throw new Win32Exception();
        }
        return new ExecutionContext(y);
    }

    public void setMainWindowHandle(ExecutionContext value) {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    public ExecutionContext getWindowHandle() {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    public void setWindowHandle(ExecutionContext value) {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    private ProcessModule[] queryModules(ExecutionContext handle) {
        throw new InvalidOperationException("Native operation.");
    }

    public CategoryFunction getModules() {
        // The module list is queried once and then cached. Index 0 is used as the main module.
        if (this.modules == null) {
            ProcessModule[] modules = queryModules(this.handle);
            this.modules = new CategoryFunction(modules);
        }
        return this.modules;
    }

    private static long queryProcessInfo(int processId, int infoId, Box<Integer> ec) {
        throw new InvalidOperationException("Use native API. E.g. GetProcessData() WinApi.");
    }

    @Deprecated
    public int getNonpagedSystemMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPagedMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPeakPagedMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPrivateMemorySize32() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getWorkingSet32() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        // The long result is narrowed to int, keeping only the low 32 bits. getWorkingSet64 uses
        // the same info id, 8, without narrowing.
        int ret = (int)queryProcessInfo(this.processId, 8, ec);
        i = ec.value;
        return ret;
    }

    @Deprecated
    public int getVirtualMemorySize32() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        // This is the same info id, 5, as getVirtualMemorySize64, narrowed to int.
        int ret = (int)queryProcessInfo(this.processId, 5, ec);
        i = ec.value;
        return ret;
    }

    public long getPeakVirtualMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getPeakWorkingSet64() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getPagedMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getPrivateMemorySize64() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getWorkingSet64() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        long ret = (long)queryProcessInfo(this.processId, 8, ec);
        i = ec.value;
        return ret;
    }

    public long getVirtualMemorySize64() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        long ret = (long)queryProcessInfo(this.processId, 5, ec);
        i = ec.value;
        return ret;
    }

    public boolean isResponding() {
        throw new InvalidOperationException();
    }

    public void setResponding(boolean value) {
        throw new InvalidOperationException();
    }

    public ThreadCollection getProcessThreadCollection() {
        throw new InvalidOperationException("Use native API");
    }

    public void setProcessThreadCollection(ThreadCollection value) {
        throw new InvalidOperationException("Use native API");
    }

    private void ensureNotExited() {
        if (hasExited())
            throw new InvalidOperationException(String.format("Cannot process request because the process (%1$s) has exited.", getId()));
    }

    int queryHandleCount(ExecutionContext handle, Box<Integer> hc) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean queryProcessFlag(ExecutionContext handle, int counter, Box<Integer> password) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    @Deprecated
    public int getPeakVirtualMemorySize32() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        // This is the same info id, 6, as getPeakVirtualMemorySize64Alt, narrowed to int.
        int ret = (int)queryProcessInfo(this.processId, 6, ec);
        i = ec.value;
        return ret;
    }

    public int getPriorityBoostEnabled() {
        throw new NotImplementedException();
    }

    public TimeSpan getTotalProcessorTime() {
        throw new InvalidOperationException("Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr " +
                "handle, int type).");
    }

    //
    // Summary:
    //     Gets the name of the process.
    //
    // Returns:
    //     The name that the system uses to identify the process to the user.
    //
    // Exceptions:
    //   T:System.InvalidOperationException:
    //     No process is associated with the System.Diagnostics.Process.-or-The associated
    //     process has exited.
    //
    //
    // Remarks:
    //     The ProcessName does not include a path or the .exe file name extension.
    public String getProcessName() {
        // The name is computed once and cached, and it comes from the start info file name rather
        // than the running process. Matching is case-sensitive, so only lowercase .exe, .bat and
        // .com are stripped, and then the directory part is removed. For example, C:\tools\run.exe
        // and /opt/app.bat give run and app.
        if (this.processName == null) {
            ensureStarted();
            this.processName = getStartInfo().getFileName();
            if (this.processName == null) {
                // A null file name throws, even though the message speaks of an exited process.
                throw new InvalidOperationException("Process has exited, so the requested information is not available.");
            }
            if (this.processName.endsWith(".exe") || this.processName.endsWith(".bat")
                    || this.processName.endsWith(".com")) {
                this.processName = this.processName.substring(0, this.processName.length() - 4);
            }
            // Both separators are considered, so paths in either style lose their directory part.
            int index = Math.max(this.processName.lastIndexOf('\\'), this.processName.lastIndexOf('/'));
            if (index != -1) {
                this.processName = this.processName.substring(index + 1);
            }
        }
        return this.processName;
    }

    public ExecutionContext getDefaultHandle() {
        return new ExecutionContext(0L);
    }

    public void setHandleValue(ExecutionContext value) {
    }

    public boolean isWow64Process() {
        return false;
    }

    public StreamReader getStandardError() {
        if (this.standardError == null) {
            throw new InvalidOperationException("Standard error has not been redirected");
        }
        // Once asynchronous error reads are recorded, synchronous access is refused. Otherwise the
        // synchronous flag is set in streamMode.
        if ((this.streamMode.getValue() & ReadMode.AsyncError.getValue()) != 0) {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }
        this.streamMode.value = this.streamMode.value | ReadMode.SyncError.getValue();
        return this.standardError;
    }

    public StreamWriter getStandardInput() {
        if (this.standardInput == null) {
            throw new InvalidOperationException("Standard input has not been redirected");
        }
        return this.standardInput;
    }

    public StreamReader getStandardOutput() {
        if (this.standardOutput == null) {
            throw new InvalidOperationException("Standard output has not been redirected");
        }
        // This is the same rule as for standard error, using the output flags.
        if ((this.streamMode.getValue() & ReadMode.AsyncOutput.getValue()) != 0) {
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        }
        this.streamMode.value = this.streamMode.value | ReadMode.SyncOutput.getValue();
        return this.standardOutput;
    }

    public AbsFunction getStartInfo() {
        // A default start info is created on first access, so this never returns null. The setter
        // rejects null.
        if (this.startInfo == null) {
            this.startInfo = new AbsFunction();
        }
        return this.startInfo;
    }

    public void setStartInfo(AbsFunction value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.startInfo = value;
    }

    private static native long g(ExecutionContext handle);

    public ColorTable getUserProcessorTime() {
        throw new InvalidOperationException("Use native API");
    }

    public BlobFunction getSynchronizingObject() {
        return this.synchronizingObject;
    }

    public void setSynchronizingObject(BlobFunction value) {
        this.synchronizingObject = value;
    }

    private int queryNativeCount(int processId, int threads, Box<Integer> ec) {
        throw new InvalidOperationException("Native operation");
    }

    public ProcessThreadCollection getThreads() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        // The array is sized by the native count, but its entries are left null.
        ProcessThread[] threads = new ProcessThread[queryNativeCount(
                this.processId, 0, ec)];
        return new ProcessThreadCollection(threads);
    }

    public TimeSpan getPrivilegedProcessorTime() {
        return new TimeSpan(queryNativeLong(this.handle, 2));
    }

    private long queryNativeLong(ExecutionContext handle, int kind) {
        throw new InvalidOperationException("Native operation");
    }

    public TimeSpan getProcessorTime() {
        return new TimeSpan(queryNativeLong(this.handle, 0));
    }

    @Deprecated
    public int getPagedSystemMemorySize32() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        int ret = (int)queryProcessInfo(this.processId, 7, ec);
        i = ec.value;
        return ret;
    }

    @Deprecated
    public int getPrivilegedProcessorTime32() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        // This is the same info id, 4, as getPrivilegedProcessorTime64, narrowed to int.
        int ret = (int)queryProcessInfo(this.processId, 4, ec);
        i = ec.value;
        return ret;
    }

    public long getPeakVirtualMemorySize64Alt() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        long ret = queryProcessInfo(this.processId, 6, ec);
        i = ec.value;
        return ret;
    }

    public long getPeakWorkingSet64Alt() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        long ret = queryProcessInfo(this.processId, 7, ec);
        i = ec.value;
        return ret;
    }

    public long getPrivilegedProcessorTime64() {
        int i = 0;
        Box<Integer> ec = new Box<Integer>(i);
        long ret = queryProcessInfo(this.processId, 4, ec);
        i = ec.value;
        return ret;
    }

    /**
     * Same as dispose. It closes the pipes but does not end the child.
     */
    public void close2() {
        dispose();
    }

    @Override
    public void dispose() {
        // Repeated calls and calls before start do nothing. The pipes are closed, but the child
        // process is not terminated. All three closes share one try block, so a failure closes no
        // later stream and is only printed.
        if (this.nativeProcess == null || this.disposed) {
            return;
        }
        this.disposed = true;
        try {
            if (this.nativeProcess.getErrorStream() != null) {
                this.nativeProcess.getErrorStream().close();
            }
            if (this.nativeProcess.getInputStream() != null) {
                this.nativeProcess.getInputStream().close();
            }
            if (this.nativeProcess.getOutputStream() != null) {
                this.nativeProcess.getOutputStream().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    /**
     * Runs on a thread-pool thread, not the thread that started the process. The flag is cleared
     * before the handler is raised.
     */
    private static void onExitCallback(Object sender, boolean timedOut) {
        SystemProcess process = (SystemProcess) sender;
        process.waitRegistered = false;
        process.onExited();
    }

    /**
     * Without a synchronizing object, the handler runs on the callback thread and its exceptions
     * are discarded. With one, invocation is handed to that object and exceptions are not caught
     * here.
     */
    protected void onExited() {
        if (this.exitedHandler == null) {
            return;
        }
        if (this.synchronizingObject == null) {
            try {
                this.exitedHandler.invoke(this, EventArgs.Empty);
            } catch (Exception e) {
            }
        } else {
            Object[] args = new Object[]{this, EventArgs.Empty};
            this.synchronizingObject.invoke(this.exitedHandler, args);
        }
    }

    private static boolean isCurrentPlatformSupported() {
        final int platformID = Environment.getOSVersion().getPlatform();
        if (((platformID == 0) || ((platformID == 1) || ((platformID == 2) || (platformID == 3))))) {
            return true;
        }
        return false;
    }

    public static void enterDebugMode() {
        throw new InvalidOperationException();
    }

    public boolean isDebugEnabled() {
        throw new InvalidOperationException();
    }

    private static ExecutionContext openProcessHandle(int pId) {
        throw new InvalidOperationException("Use native API.");
    }

    private static int getCurrentProcessId() {
        throw new InvalidOperationException("Use native API.");
    }

    //
    // Summary:
    //     Gets a new System.Diagnostics.Process component and associates it with the currently
    //     active process.
    //
    // Returns:
    //     A new System.Diagnostics.Process component associated with the process resource
    //     that is running the calling application.
    public static SystemProcess getCurrentProcess() {
        int pId = getCurrentProcessId();

        ExecutionContext hProcess = openProcessHandle(pId);

        if (ExecutionContext.ZERO.equals(hProcess))
            throw new SystemException("Can't find current process");
        return new SystemProcess(hProcess, pId);
    }

    //
    // Summary:
    //     Returns a new System.Diagnostics.Process component, given the identifier of
    //     a process on the local computer.
    //
    // Parameters:
    //   processId:
    //     The system-unique identifier of a process resource.
    //
    // Returns:
    //     A System.Diagnostics.Process component that is associated with the local process
    //     resource identified by the processId parameter.
    //
    // Exceptions:
    //   T:System.ArgumentException:
    //     The process specified by the processId parameter is not running. The identifier
    //     might be expired.
    public static SystemProcess getProcessById(int processId) {
        ExecutionContext hProcess = openProcessHandle(processId);

        if (hProcess.equals(ExecutionContext.ZERO))
            throw new IllegalArgumentException("Can't find process with ID " + processId);
        return new SystemProcess(hProcess, processId);
    }

    public static SystemProcess getProcessById(int processId, String machineName) {
        if (machineName == null)
            throw new ArgumentNullException("machineName");
        // Remote machines throw NotImplementedException here, whereas getProcesses(String) throws
        // InvalidOperationException.
        if (!isLocalMachine(machineName)) {
            throw new NotImplementedException();
        }
        return getProcessById(processId);
    }

    private static boolean isLocalMachine(String machineName) {
        // "." or an empty name means this machine. Any other name is compared case-insensitively
        // with the local machine name.
        if (machineName.equals(".") || machineName.length() == 0)
            return true;
        return machineName.compareToIgnoreCase(Environment.getMachineName()) == 0;
    }

    @Override
    public String toString() {
        if (!isStarted())
            return super.toString();
        return super.toString() + " (" + getProcessName() + ")";
    }

    private static int[] getProcessIds() {
        throw new InvalidOperationException();
    }

    //
    // Summary:
    //     Creates a new System.Diagnostics.Process component for each process resource
    //     on the local computer.
    //
    // Returns:
    //     An array of type System.Diagnostics.Process that represents all the process
    //     resources running on the local computer.
    public static SystemProcess[] getProcesses() {
        int[] pId = getProcessIds();

        // A null id list gives an empty array. Processes that fail with SystemException while
        // opening are skipped.
        if (pId == null)
            return new SystemProcess[0];

        ObjectList processes = new ObjectList(pId.length);

        for (int i = 0; i < pId.length; i++) {
            try {
                processes.addItem(getProcessById(pId[i]));
            } catch (SystemException e) {
            }
        }

        return (SystemProcess[]) (SystemProcess[]) processes.toArray();
    }

    //
    // Summary:
    //     Creates a new System.Diagnostics.Process component for each process resource
    //     on the specified computer.
    //
    // Parameters:
    //   machineName:
    //     The name of a computer on the network.
    //
    // Returns:
    //     An array of type System.Diagnostics.Process that represents all the process
    //     resources running on the specified computer.
    public static SystemProcess[] getProcesses(String machineName) {
        if (machineName == null)
            throw new ArgumentNullException("machineName");

        if (!isLocalMachine(machineName)) {
            throw new InvalidOperationException(
                    "There is no support for retrieving process information from a remote machine");
        }

        return getProcesses();
    }

    //
    // Summary:
    //     Creates an array of new System.Diagnostics.Process components and associates
    //     them with all the process resources on the local computer that share the specified
    //     process name.
    //
    // Parameters:
    //   processName:
    //     The friendly name of the process.
    //
    // Returns:
    //     An array of System.Diagnostics.Process components that are associated with the
    //     process resources referred to by processName.
    public static SystemProcess[] getProcessesByName( String processName) {
        int[] pId = getProcessIds();

        if (pId == null)
            return new SystemProcess[0];

        ObjectList processes = new ObjectList(pId.length);

        for (int i = 0; i < pId.length; i++) {
            try {
                SystemProcess process = getProcessById(pId[i]);
                // The name comparison ignores case. Each process is opened before its name is
                // compared.
                if (processName.compareToIgnoreCase(process.getProcessName()) == 0)
                    processes.addItem(process);
            } catch (SystemException e) {
            }
        }

        return (SystemProcess[]) (SystemProcess[]) processes.toArray();
    }

    public static SystemProcess[] getProcessesByNameOnMachine(String processName, String machineName) {
        throw new InvalidOperationException("Use native API or parse internal utility");
    }

    public void kill() {
        // Throws SystemException before start and InvalidOperationException after exit. Only a
        // running child is destroyed.
        if (!isStarted()) {
            throw new SystemException("No process to kill.");
        }
        if (hasExited())
            throw new InvalidOperationException("The process already finished.");

        this.nativeProcess.destroy();
    }

    public static void enableDebugPrivilege() {
        throw new InvalidOperationException("Use native API.");
    }

    public void refresh() {
        throw new InvalidOperationException();
    }

    private static boolean startProcess(AbsFunction startInfo, SystemProcess process) {
        if (startInfo == null)
            throw new ArgumentNullException("startInfo");

        if (startInfo.getFileName() == null || startInfo.getFileName().length() == 0) {
            throw new InvalidOperationException("File name has not been set");
        }


        if (startInfo.getStandardErrorEncoding() != null && !startInfo.getRedirectStandardError()) {
            throw new InvalidOperationException("StandardErrorEncoding is only supported when standard error is redirected");
        }

        if (startInfo.getStandardOutputEncoding() != null && !startInfo.getRedirectStandardOutput()) {
            throw new InvalidOperationException("StandardOutputEncoding is only supported when standard output is redirected");
        }

        if (startInfo.getUseShellExecute() && (startInfo.getVerb() != null && startInfo.getVerb().isEmpty())) {
            ;
        }

        File workingDirectory = null;
        // A working directory that does not exist is ignored without an error. The child then runs
        // in the current directory.
        if (startInfo.getWorkingDirectory() != null && startInfo.getWorkingDirectory().length() > 0) {
            if (Directory.exists(startInfo.getWorkingDirectory()))
                workingDirectory = new File(startInfo.getWorkingDirectory());
        }

        String m_filename = startInfo.getFileName();

        // # look for the file in the working directory or in the current directory
        if (startInfo.getUseShellExecute()) {
            if (workingDirectory != null) {
                String path = PathUtils.combine(startInfo.getWorkingDirectory(),
                        startInfo.getFileName());
                if (FileValidator.exists(path))
                    m_filename = path;
            }
        } else {
            String path = PathUtils.combine(Directory.getCurrentDirectory(), startInfo.getFileName());
            if (FileValidator.exists(path)) {
                m_filename = path;
                if (workingDirectory == null)
                    workingDirectory = new File(Directory.getCurrentDirectory());
            }
        }

        // # append parameters
        String m_full_cmd = m_filename;
        // The file name and arguments are joined with one space and then split again by
        // parseArguments. A file path that contains spaces becomes several tokens unless it is
        // quoted. Arguments that are null or only whitespace are not appended.
        if (startInfo.getArguments() != null && startInfo.getArguments().trim().length() > 0)
            m_full_cmd += " " + startInfo.getArguments();

        // # obey env vars
        String[] envp = null;
        // A non-null envp makes Runtime.exec give the child only these variables instead of
        // inheriting the current environment. With no variables set, envp stays null and the
        // environment is inherited.
        if (startInfo.hasEnvironmentVariables()) {
            StringDictionary env = startInfo.getEnvironmentVariables();
            envp = new String[env.count()];
            int counter = 0;
            Iterator it = env.getKeys().iterator();

            while (it.hasNext()) {
                Object k = it.next();
                envp[counter++] = k.toString() + "=" + env.getValue(k.toString()).toString();
            }
        }

        // # Start up the process
        try {
            // All three pipes are wrapped whether or not redirection was requested. So the
            // standard stream getters do not throw for a started process. An IOException from exec
            // makes this return false, and start then returns null. Validation failures above are
            // thrown, not reported as false.
            process.nativeProcess = Runtime.getRuntime().exec(parseArguments(m_full_cmd), envp, workingDirectory);
            process.standardError = new StreamReader(new InputStreamAdapter(process.nativeProcess.getErrorStream()));
            process.standardOutput = new StreamReader(new InputStreamAdapter(process.nativeProcess.getInputStream()));
            process.standardInput = new StreamWriter(new OutputStreamAdapter(process.nativeProcess.getOutputStream()));
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    // Splits a command line on whitespace, keeping quoted parts together.
    private static String[] parseArguments(String commandLine) {
        List argumentList = new List();
        boolean inQuote = false;
        int runningCount = 0;
        int consumedCount = 0;

        for (int i = 0; i < commandLine.length(); i++) {
            switch (commandLine.charAt(i)) {
                case '\t':
                case ' ':
                case '\n':
                case '\f':
                case '\r':
                    if (!inQuote) {
                        if (consumedCount > runningCount)
                            argumentList.add(commandLine.substring(runningCount, consumedCount));
                        // Zero in both counters means no token is open. The next non-whitespace
                        // character records its index as the token start.
                        runningCount = consumedCount = 0;
                    } else
                        ++consumedCount;
                    break;

                case '"':
                case '\'':
                    // A quote only opens a new token when none is open. A quote inside a token
                    // just extends it.
                    if (!inQuote && runningCount == 0)
                        consumedCount = runningCount = i;
                    ++consumedCount;
                    inQuote = !inQuote;
                    break;

                default:
                    if (runningCount == 0 && consumedCount == 0)
                        consumedCount = runningCount = i;
                    ++consumedCount;
                    break;
            }
        }
        if (runningCount >= 0 && consumedCount > runningCount)
            argumentList.add(commandLine.substring(runningCount, consumedCount));
        return (String[]) argumentList.toArray(new String[0]);
    }

    public boolean restart() {
        if (isStarted()) {
            // Only the reference to the old child is dropped, so the previous process keeps
            // running. The same start info is reused for the new launch.
            releaseNativeProcess(this.handle);
            this.handle = new ExecutionContext(-1L);
        }
        return startProcess(getStartInfo(), this);
    }

    /**
     * The handle argument is not used. The method only clears nativeProcess.
     */
    private void releaseNativeProcess(ExecutionContext handle) {
        this.nativeProcess = null;
    }

    //
    // Summary:
    //     Starts a process resource by specifying the parameters with a System.Diagnostics.ProcessStartInfo
    //     and associates the resource with a new System.Diagnostics.Process component.
    //
    // Parameters:
    //   startInfo:
    //     The System.Diagnostics.ProcessStartInfo that contains the information that
    //     is used to start the process, including the file name and any command-line arguments.
    //
    // Returns:
    //     A new System.Diagnostics.Process component that is associated with the process
    //     resource, or null if no process resource is started.
    //
    // Exceptions:
    //   T:System.ArgumentNullException:
    //     The startInfo parameter is null.
    //
    //   T:System.InvalidOperationException:
    //     There are problems with creating a new Proces.
    public static SystemProcess start(AbsFunction startInfo) {
        // Returns null when exec fails. A null or empty file name and encoding settings without
        // redirection throw instead.
        if (startInfo == null)
            throw new ArgumentNullException("startInfo");

        SystemProcess process = new SystemProcess();
        process.setStartInfo(startInfo);
        if (startProcess(startInfo, process))
            return process;
        else
            return null;
    }

    //
    // Summary:
    //     Starts a process resource by specifying the name of a document or application
    //     file and associates the resource with a new System.Diagnostics.Process component.
    //
    //
    // Parameters:
    //   fileName:
    //     The name of a document or application file that is to be opened.
    //
    // Returns:
    //     A new System.Diagnostics.Process component that is associated with the process
    //     resource, or null if no process resource is started.
    public static SystemProcess startFile(String fileName) {
        return start(new AbsFunction(fileName));
    }

    //
    // Summary:
    //     Starts a process resource by specifying the name of an application and a set
    //     of command-line arguments, and associates the resource with a new System.Diagnostics.Process
    //     component.
    //
    // Parameters:
    //   fileName:
    //     The name of an application file to run in the process.
    //
    //   arguments:
    //     Command-line arguments to pass when starting the process.
    //
    // Returns:
    //     A new System.Diagnostics.Process component that is associated with the process
    //     resource, or null if no process resource is started.
    public static SystemProcess startWithArguments(String fileName, String arguments) {
        return start(new AbsFunction(fileName, arguments));
    }

    //
    // Summary:
    //     Starts a process resource specified by the process start information passed
    //     in, and associates the resource with a new System.Diagnostics.Process component.
    //
    // Parameters:
    //   fileName:
    //     The name of an application file to run in the process.
    //
    //   userName:
    //     The user name to use when starting the process.
    //
    //   password:
    //     A password that must be used when starting the process.
    //
    //   domain:
    //     The domain to use when starting the process.
    //
    // Returns:
    //     A new System.Diagnostics.Process component that is associated with the process
    //     resource, or null if no process resource is started.
    public static SystemProcess startWithCredentials(String fileName, String userName, Atan2Function password, String domain) {
        return startWithCredentialsDomain(fileName, null, userName, password, domain);
    }

    //
    // Summary:
    //     Starts a process resource specified by the process start information passed
    //     in, and associates the resource with a new System.Diagnostics.Process component.
    //
    // Parameters:
    //   fileName:
    //     The name of an application file to run in the process.
    //
    //   arguments:
    //     Command-line arguments to pass when starting the process.
    //
    //   userName:
    //     The user name to use when starting the process.
    //
    //   password:
    //     A password that must be used when starting the process.
    //
    //   domain:
    //     The domain to use when starting the process.
    //
    // Returns:
    //     A new System.Diagnostics.Process component that is associated with the process
    //     resource, or null if no process resource is started.
    public static SystemProcess startWithCredentialsDomain(String fileName, String arguments, String userName, Atan2Function password, String domain) {
        AbsFunction startInfo = new AbsFunction(fileName, arguments);
        startInfo.setUserName(userName);
        startInfo.setPassword(password);
        startInfo.setDomain(domain);
        // Shell execute is turned off, so the file is looked up in the current directory, not the
        // working directory.
        startInfo.setUseShellExecute(false);
        return start(startInfo);

    }

    //
    // Summary:
    //     Instructs the System.Diagnostics.Process component to wait indefinitely for
    //     the associated process to exit.
    public void waitForExit() {
        // Waits without limit. -1 selects the blocking waitFor path.
        waitForExit(-1);
    }

    //
    // Summary:
    //     Instructs the System.Diagnostics.Process component to wait the specified number
    //     of milliseconds for the associated process to exit.
    //
    // Parameters:
    //   milliseconds:
    //     The amount of time, in milliseconds, to wait for the associated process to exit.
    //     The maximum is the largest possible value of a 32-bit integer, which represents
    //     infinity to the operating system.
    //
    // Returns:
    //     true if the associated process has exited; otherwise, false.
    public boolean waitForExit(int milliseconds) {
        // Integer.MAX_VALUE and -1 both mean wait without a limit. In that case only an interrupt
        // ends the wait early, returning false.
        ensureStarted();
        int timeout = milliseconds;
        if (timeout == Integer.MAX_VALUE)
            timeout = -1;

        // # -1 means the user wants to wait forever
        if (timeout == -1) {
            try {
                this.nativeProcess.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // # We do it sleeping for 10ms
        long now = System.currentTimeMillis();
        long then = now + milliseconds;
        int exitCode;
        try {
            do {
                Thread.sleep((long) 10);
                try {
                    exitCode = this.nativeProcess.exitValue();
                    return true;
                } catch (java.lang.IllegalThreadStateException e) {
                    // # This exception means that the process has not exited yet.
                }
                now = System.currentTimeMillis();
            } while (now < then);
        } catch (InterruptedException e) {
            // The interrupt ends the wait without destroying the child. The exception only writes
            // its message to the log.
            Log.write(e.getMessage());
            return false;
        }

        // On timeout the child is destroyed before returning false. A timed-out wait therefore
        // also ends the process.
        this.nativeProcess.destroy();
        return false;
    }

    private boolean queryNativeBool(ExecutionContext handle, int kind) {
        throw new NotSupportedException("Use native API.");
    }

    /**
     * Uses -1 for an unlimited wait. The overload it calls always throws.
     */
    public boolean waitForInputIdle() {
        return waitForInputIdle(-1);
    }

    public boolean waitForInputIdle(int milliseconds) {
        throw new InvalidOperationException("The internal call is only implemented properly on Windows.");
    }


    /**
     * Holds an out-value for the query helpers. As an inner class, each instance needs an
     * enclosing SystemProcess.
     */
    public final class Box<T> {
        public T value;

        public Box(T v) {
            value = v;
        }
    }

    //
    // Summary:
    //     State flags for process reads.
    private enum ReadMode {
        /**
         * Values are single bits (1, 2, 4, 8), so modes combine with OR. fromValue only finds
         * single-bit values and 0. A combination such as SyncOutput | SyncError = 3 has no
         * constant, so it maps to null.
         */
        NoneYet(0), SyncOutput(1), SyncError(2), AsyncOutput(1 << 2), AsyncError(1 << 3);

        private int value;

        private static HashMap<Integer, ReadMode> valuesByCode;

        /**
         * Enum constructors run before the enum's own static initializers, so the map is created
         * on first use from inside the constructor. A field initializer here would run after the
         * constants were built and replace the filled map with an empty one.
         */
        private static synchronized HashMap<Integer, ReadMode> getValueMap() {
            if (valuesByCode == null)
                valuesByCode = new HashMap<Integer, ReadMode>();
            return valuesByCode;
        }

        ReadMode(int value) {
            this.value = value;
            getValueMap().put(value, this);
        }

        public int getValue() {
            return value;
        }

        public static ReadMode fromValue(int value) {
            return getValueMap().get(value);
        }
    }

    /**
     * Read-only, forward-only view of a child pipe. Length and position always report 0, and
     * seeking, writing and flushing throw. IOExceptions are rethrown as unchecked exceptions. At
     * end of stream, read passes on -1 from InputStream.
     */
    private static class InputStreamAdapter extends Stream {
        private InputStream stream;

        private InputStreamAdapter(InputStream stream) {
            this.stream = stream;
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
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            throw new NotSupportedException();
        }

        @Override
        public int read(@InAttribute @OutAttribute byte[] buffer, int offset, int len) {
            try {
                return stream.read(buffer, offset, len);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int len) {
            throw new NotSupportedException();
        }
    }

    /**
     * Write-only view of the child's standard input. Reading and seeking throw. IO failures are
     * wrapped in the runtime library's IOException with an empty message.
     */
    private static class OutputStreamAdapter extends Stream {
        private OutputStream stream;

        private OutputStreamAdapter(OutputStream stream) {
            this.stream = stream;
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
            throw new NotSupportedException();
        }

        /**
         * Bytes written may stay buffered until flush, so the child may not see input before this
         * is called.
         */
        @Override
        public void flush() {
            try {
                stream.flush();

            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.IO.IOException("", e);

            }

        }

        @Override
        public int read(@InAttribute @OutAttribute byte[] buffer, int offset, int len) {
            throw new NotSupportedException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int len) {
            try {
                stream.write(buffer, offset, len);
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.ext.lib.runtime.internal.Exceptions.IO.IOException("", e);
            }
        }
    }

    private class DataReceivedArgs extends EventArgs {
        String data;

        public DataReceivedArgs(String data) {
            this.data = data;
        }
    }

    /**
     * Does nothing when no handler is attached. The same rule applies to raiseErrorDataReceived.
     */
    private void raiseOutputDataReceived(String data) {
        if (this.outputDataReceived != null) {
            this.outputDataReceived.invoke(this, new DataReceivedArgs(data));
        }
    }

    private void raiseErrorDataReceived(String data) {
        if (this.errorDataReceived != null) {
            this.errorDataReceived.invoke(this, new DataReceivedArgs(data));
        }
    }

    /**
     * Wraps the value returned by the native method for a process handle, for use with
     * ThreadPool.registerWaitForSingleObject.
     */
    private static class ProcessWaitHandle extends WaitHandle {
        private ExecutionContext handle;

        private static native ExecutionContext b(ExecutionContext processHandle);

        public ProcessWaitHandle( ExecutionContext processHandle) {
            setHandle(b(processHandle));
        }

        public void setHandle(ExecutionContext value) {
            this.handle = value;
        }

        public ExecutionContext getHandle() {
            return this.handle;
        }

    }
}
