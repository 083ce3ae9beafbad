/*
 * Runs and tracks an external program through java.lang.Process, behind a process-control API.
 * startNative checks the start settings and resolves the program path and working directory. It
 * tokenizes the command line with splitArguments, builds the environment array, launches the child
 * with Runtime.exec and wraps the child's three streams as StreamReader and StreamWriter2. A
 * non-null nativeProcess together with a handle that is not ZERO marks the instance as started,
 * and most queries check this first. Exit is detected through exitValue, with 259 standing for a
 * child that is still running, and waitForExitMillis either blocks or polls. Many platform queries
 * throw InvalidOperationException instead of returning data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.Win32Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.ParameterFlag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.ParameterTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.EnvironmentVariables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.ProcessList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TimeInterval;
import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CallbackTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ContextRunner;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.WaitHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Process implements Disposable {

    /**
     * Starts at -1 rather than ZERO, so once startNative sets nativeProcess, ensureStarted already
     * counts the instance as started. start() resets it to -1 before relaunching.
     */
    private PixelBuffer handle = new PixelBuffer(-1L);
    /**
     * Zero means unset, and getId throws for it. Only the private constructor assigns a real id,
     * so instances built with the public constructor keep 0.
     */
    private int processId = 0;
    private boolean enableRaisingEvents = false;
    /**
     * Set to true once an exit wait has been registered, so registerExitCallback does not register
     * twice. raiseExited clears it again before running onExited.
     */
    private boolean exitedRaised = false;
    /**
     * When non-null, onExited hands the exit handler to this object's invoke instead of calling
     * the handler directly on the callback thread.
     */
    private ISynchronizeInvoke synchronizingObject = null;
    private ChangeListener exitedHandler = null;
    private PixelBuffer startTimeHandle = PixelBuffer.ZERO;
    private PixelBuffer mainWindowHandleCache = PixelBuffer.ZERO;
    private String processName = null;
    /**
     * Starts as the NoneYet constant (value 0). The stream getters OR their bits into that
     * constant's own flagValue, so the marks live on the shared enum constant rather than on this
     * Process instance.
     */
    private StreamFlags streamFlags = StreamFlags.fromValue(0);
    private boolean processedFlag;
    private boolean waitingFlag;
    private boolean disposed = false;
    /**
     * Assigned only by startNative and cleared only by clearNativeProcess. Together with handle it
     * decides ensureStarted, and dispose, waitForExitMillis and killProcess all act on it
     * directly.
     */
    java.lang.Process nativeProcess = null;
    /**
     * Filled lazily by getThreads and reused on later calls once it is non-null.
     */
    private ModuleCollection threads;
    private StreamReader standardError = null;
    private StreamWriter2 standardInput = null;
    private StreamReader standardOutput = null;
    private DefaultStorage startInfo = null;
    /**
     * Public listener that raiseOutputData calls with the received text. Null means nothing is
     * raised.
     */
    public ChangeListener outputDataReceived = null;
    /**
     * Public listener that raiseErrorData calls with the received text. Null means nothing is
     * raised.
     */
    public ChangeListener errorDataHandler = null;

    /**
     * Bit flags for how the child's output and error streams have been read: 1 and 2 for
     * synchronous reads, 4 and 8 for asynchronous ones. The getters test and set them with bitwise
     * AND and OR.
     */
    private enum StreamFlags {

        NoneYet(0),
        SyncOutput(1),
        SyncError(2),
        AsyncOutput(4),
        AsyncError(8);

        public static StreamFlags[] getValues() {
            return values().clone();
        }

        public static StreamFlags fromName(String name) {
            return Enum.valueOf(StreamFlags.class, name);
        }

        private int flagValue;
        /**
         * Enum constructors may not touch static fields directly, and a static initializer would
         * run only after every constant is built. The map is therefore reached through
         * getRegistry, which creates it on the first constructor call.
         */
        private static HashMap<Integer, StreamFlags> flagsByValue;

        /**
         * Synchronized so that concurrent first calls create only one map. Every constant
         * registers its value here while it is being constructed.
         */
        private static synchronized HashMap<Integer, StreamFlags> getRegistry() {
            if (flagsByValue == null) {
                flagsByValue = new HashMap<Integer, StreamFlags>();
            }
            return flagsByValue;
        }

        StreamFlags(int value) {
            flagValue = value;
            StreamFlags.getRegistry().put(value, this);
        }

        public int getValue() {
            return flagValue;
        }

        /**
         * Exact lookup only. Any value other than 0, 1, 2, 4 or 8, such as a combined 3, has no
         * constant and yields null.
         */
        public static StreamFlags fromValue(int i) {
            return getRegistry().get(i);
        }
    }

    /**
     * A WaitHandle around the buffer that the native m2 derives from a process handle.
     * registerExitCallback passes one to ContextRunner so it can wait for the process.
     */
    private static class ProcessHandle extends WaitHandle {
        private PixelBuffer nativeHandle;

        public ProcessHandle(PixelBuffer handle) {
            setNativeHandle(m2(handle));
        }

        public void setNativeHandle(PixelBuffer value) {
            nativeHandle = value;
        }

        public PixelBuffer getNativeHandle() {
            return nativeHandle;
        }

        /**
         * A native method: the JVM binds it to a linked library when it is first called and throws
         * UnsatisfiedLinkError if none provides it.
         */
        private static native PixelBuffer m2(PixelBuffer handle);
    }

    /**
     * Read-only, non-seekable adapter from a java.io.InputStream to DataStream, used for the
     * child's standard output and error. Length and position always report 0, and every member
     * except read throws NotSupportedException.
     */
    private static class InputStreamWrapper extends DataStream {
        private InputStream stream;

        private InputStreamWrapper(InputStream stream) {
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
        public int read(@ParameterFlag @ParameterTag byte[] b, int off, int len) {
            try {
                // Passes the InputStream result through unchanged, so -1 signals end of stream. A
                // checked IOException is rethrown unchecked, wrapped in RuntimeException.
                return stream.read(b, off, len);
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
        public void write(byte[] b, int off, int len) {
            throw new NotSupportedException();
        }
    }

    /**
     * Write-only, non-seekable adapter from a java.io.OutputStream to DataStream, used for the
     * child's standard input. Only write and flush delegate. Their IOExceptions are rethrown as
     * the library's IOException with an empty message and the original as cause.
     */
    private static class OutputStreamWrapper extends DataStream {
        private OutputStream stream;

        private OutputStreamWrapper(OutputStream stream) {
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

        @Override
        public void flush() {
            try {
                stream.flush();
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException("", e);
            }
        }

        @Override
        public int read(@ParameterFlag @ParameterTag byte[] buffer, int offset, int count) {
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
        public void write(byte[] buffer, int offset, int count) {
            try {
                stream.write(buffer, offset, count);
            } catch (IOException e) {
                throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException("", e);
            }
        }
    }

    /**
     * Used by getCurrentProcess and getProcessById. It records a handle and id but no
     * nativeProcess, so ensureStarted stays false for such instances and the started-only members
     * throw.
     */
    private Process(PixelBuffer handle, int processId) {
        this.handle = handle;
        this.processId = processId;
    }

    /**
     * Leaves every field at its default. Call setStartInfo or getStartInfo to configure the
     * launch, then start() to run it.
     */
    public Process() {
    }

    private boolean ensureStarted() {
        // Both parts are needed. nativeProcess is non-null only after a successful launch, and a
        // handle equal to ZERO is treated as no process even when a native process exists.
        return nativeProcess != null && !handle.equals(PixelBuffer.ZERO);
    }

    /**
     * Throws only when the process was never started. It does not test whether the process has
     * exited.
     */
    private void ensureNotExited() {
        if (!ensureStarted()) {
            throw new InvalidOperationException("Process has not been started.");
        }
    }

    /**
     * Registers only when four things hold: no wait is registered yet, events are enabled, a
     * handler is set, and the process is started. ContextRunner is given this instance as the
     * state object and -1 as the timeout, and the callback forwards to raiseExited.
     */
    private void registerExitCallback() {
        if (!exitedRaised && enableRaisingEvents && exitedHandler != null) {
            if (ensureStarted()) {
                CallbackTarget o1 = new CallbackTarget() {
                    @Override
                    public void invoke(Object state, boolean timedOut) {
                        raiseExited(state, timedOut);
                    }
                };
                ContextRunner.registerWaitForSingleObject(new ProcessHandle(handle), o1, this, -1, true);
                // Marked only after registration, so a later call from setEnableRaisingEvents is
                // skipped until raiseExited resets the flag.
                exitedRaised = true;
            }
        }
    }

    public int getSessionId() {
        return 0;
    }

    public boolean getEnableRaisingEvents() {
        return enableRaisingEvents;
    }

    /**
     * Registration happens only on a false-to-true change. Setting false afterwards leaves any
     * existing registration in place.
     */
    public void setEnableRaisingEvents(boolean value) {
        boolean wasValue = enableRaisingEvents;
        enableRaisingEvents = value;
        if (enableRaisingEvents && !wasValue) {
            registerExitCallback();
        }
    }

    /**
     * The handle argument is not read; the value comes from nativeProcess.exitValue. That call
     * throws IllegalThreadStateException while the child runs, and this maps it to 259, so a child
     * that really exits with 259 looks like one that is still running.
     */
    private int getExitCodeOf(PixelBuffer handle) {
        ensureNotExited();
        int exitCode = 0;
        try {
            exitCode = nativeProcess.exitValue();
        } catch (IllegalThreadStateException e) {
            exitCode = 259; // process still running
        }
        return exitCode;
    }

    /**
     * Requires a started process (otherwise getExitCodeOf throws) and also a finished one: the
     * sentinel 259 is turned into InvalidOperationException.
     */
    public int getExitCode() {
        int exitCode = getExitCodeOf(handle);
        if (exitCode == 259) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }
        return exitCode;
    }

    /**
     * Always throws, so getExitTime cannot return a value.
     */
    private long getNativeStartTime(PixelBuffer handle) {
        throw new InvalidOperationException();
    }

    /**
     * Checks run in this order: not started throws, still running throws, and an exited process
     * reaches getNativeStartTime, which throws as well.
     */
    public DateTimeValue getExitTime() {
        ensureNotExited();
        if (!hasExited()) {
            throw new InvalidOperationException("The process must exit before getting the requested information.");
        }
        return DateTimeValue.fromTicks(getNativeStartTime(handle));
    }

    public PixelBuffer getHandle() {
        return handle;
    }

    public int getHandleCount() {
        return 0;
    }

    /**
     * Returns false while getExitCodeOf reports 259 and true for any other exit value. Like the
     * other checks, it throws if the process was never started.
     */
    public boolean hasExited() {
        ensureNotExited();
        try {
            int exitCode = getExitCodeOf(handle);
            // still active
            if (exitCode == 259) return false;
        } catch (IllegalThreadStateException e) {
            return false;
        }
        return true;
    }

    /**
     * Only instances made by getCurrentProcess or getProcessById carry a non-zero id. A process
     * launched with start() has none and throws here.
     */
    public int getId() {
        if (processId == 0) {
            throw new InvalidOperationException("Process ID has not been set.");
        }
        return processId;
    }

    public String getMachineName() {
        return NewLines.getMachineName();
    }

    public ThreadDescriptor getModules() {
        // Returns the first entry of getThreads. That call fails on first use because
        // getModuleCollectionEntries always throws.
        return getThreads().get(0);
    }

    public PixelBuffer getMainWindowHandle() {
        return PixelBuffer.ZERO;
    }

    public String getMainWindowTitle() {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean queryWindowInfo(PixelBuffer hwnd, OutParam<Integer> x, OutParam<Integer> y) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean queryWindowSize(PixelBuffer hwnd, int width, int height, boolean repaint) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    /**
     * hasExited runs first and throws for a process that was never started. queryWindowInfo always
     * throws, so the reads and the Win32Exception below are never reached.
     */
    public PixelBuffer getMainWindow() throws Win32Exception {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");

        OutParam oW_out = new OutParam(0);
        OutParam oH_out = new OutParam(0);
        boolean result = queryWindowInfo(handle, oW_out, oH_out);
        int w = (int) oW_out.value;
        int h = (int) oH_out.value;
        if (!result)
            throw new Win32Exception();
        return new PixelBuffer(h);
    }

    /**
     * hasExited is checked before the unconditional throw, so an unstarted process fails with the
     * not-started message instead.
     */
    public void setMainWindow(PixelBuffer value) {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    public PixelBuffer getParentWindow() {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    public void setParentWindow(PixelBuffer value) {
        if (hasExited())
            throw new InvalidOperationException("The process has exited");
        throw new InvalidOperationException("Use native API");
    }

    private ThreadDescriptor[] getModuleCollectionEntries(PixelBuffer handle) {
        throw new InvalidOperationException("Native operation.");
    }

    public ModuleCollection getThreads() {
        // The cache is filled only when construction succeeds. getModuleCollectionEntries always
        // throws, so threads stays null and every call throws again.
        if (threads == null) {
            ThreadDescriptor[] entries = getModuleCollectionEntries(handle);
            threads = new ModuleCollection(entries);
        }
        return threads;
    }

    /**
     * Always throws, so every getter built on it fails with this message before status is read or
     * the long result is narrowed.
     */
    private static long queryProcessData(int pid, int code, OutParam<Integer> status) {
        throw new InvalidOperationException("Use native API. E.g. GetProcessData() WinApi.");
    }

    @Deprecated
    public int getPeakVirtualMemorySize() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPeakWorkingSet() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPrivateMemorySize() {
        throw new InvalidOperationException("Use native API");
    }

    @Deprecated
    public int getPagedSystemMemorySize() {
        throw new InvalidOperationException("Use native API");
    }

    /**
     * Queries code 0x08 for this processId and narrows the long to int. Because queryProcessData
     * throws, nothing is returned.
     */
    @Deprecated
    public int getPagedMemorySize() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int out = (int) queryProcessData(processId, 0x08, status);
        int code = status.value;
        return out;
    }

    @Deprecated
    public int getNonpagedSystemMemorySize() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int out = (int) queryProcessData(processId, 0x05, status);
        int code = status.value;
        return out;
    }

    public long getPeakPagedMemorySize() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getPeakNonpagedMemorySize() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getPrivilegedProcessorTime() {
        throw new InvalidOperationException("Use Native API.");
    }

    public long getUserProcessorTime() {
        throw new InvalidOperationException("Use Native API.");
    }

    /**
     * Uses the same query code 0x08 as getPagedMemorySize, but keeps the full long.
     */
    public long getWorkingSet() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        long out = queryProcessData(processId, 0x08, status);
        int code = status.value;
        return out;
    }

    public long getVirtualMemorySize() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        long out = queryProcessData(processId, 0x05, status);
        int code = status.value;
        return out;
    }

    public boolean getResponding() {
        throw new InvalidOperationException();
    }

    public void setPriorityBoostEnabled(boolean value) {
        throw new InvalidOperationException();
    }

    public PriorityClass getPriorityClass() {
        throw new InvalidOperationException("Use native API");
    }

    public void setPriorityClass(PriorityClass value) {
        throw new InvalidOperationException("Use native API");
    }

    private void checkExited() {
        if (hasExited()) {
            throw new InvalidOperationException(String.format(
                    "Cannot process request because the process (%1$s) has exited.", Integer.valueOf(getId())));
        }
    }

    int queryThreadCount(PixelBuffer h, OutParam<Integer> result) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    boolean queryWindowTitle(PixelBuffer hwnd, int size, OutParam<Integer> lresult) {
        throw new InvalidOperationException("Platform depended operation. Use native API.");
    }

    @Deprecated
    public int getPeakThreadCountLegacy() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int out = (int) queryProcessData(processId, 0x06, status);
        int code = status.value;
        return out;
    }

    public int getMinWorkingSet() {
        throw new NotImplementedException();
    }

    public TimeInterval getAffinity() {
        throw new InvalidOperationException("Platform depended operation. Use native API, e.g. WINAPI long Times(IntPtr handle, int type).");
    }

    /**
     * Derived from the start info file name rather than from the running process, and cached after
     * the first success. Example: "C:\\tools\\app.exe" loses ".exe" and then its directory, giving
     * "app". "/usr/bin/run.sh" keeps its suffix, and "APP.EXE" keeps it too because endsWith is
     * case-sensitive.
     */
    public String getProcessName() {
        if (processName == null) {
            // Checked before the cache is filled, so an unstarted process throws here, and
            // toString calls this only after its own started check.
            ensureNotExited();
            processName = getStartInfo().getFileName();
            if (processName == null)
                throw new InvalidOperationException("Process has exited, so the requested information is not available.");

            // strip the executable extension from file names
            if (processName.endsWith(".exe") || processName.endsWith(".bat") || processName.endsWith(".com"))
                processName = processName.substring(0, processName.length() - 4);

            // Takes the later of the last backslash and the last slash, so both separator styles
            // work. The result is -1 when neither appears, and the name is then kept whole.
            int index = Math.max(processName.lastIndexOf('\\'), processName.lastIndexOf('/'));
            if (index != -1)
                processName = processName.substring(index + 1);
        }
        return processName;
    }

    /**
     * Always a new buffer holding 0. setStartTime below ignores its argument, so nothing set there
     * is ever seen here.
     */
    public PixelBuffer getStartTime() {
        return new PixelBuffer(0L);
    }

    public void setStartTime(PixelBuffer value) {
    }

    public boolean getResponsive() {
        return false;
    }

    /**
     * Non-null only after startNative has wrapped the child's error stream. The sync bit is set
     * only after the async check passes, and it makes later async use fail.
     */
    public StreamReader getStandardError() {
        if (standardError == null)
            throw new InvalidOperationException("Standard error has not been redirected");
        if ((streamFlags.getValue() & StreamFlags.AsyncError.getValue()) != 0)
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        // Writes into the flagValue of the constant held in streamFlags, which is the NoneYet
        // constant for every instance.
        streamFlags.flagValue |= StreamFlags.SyncError.getValue();
        return standardError;
    }

    /**
     * Unlike the two readers, no flag is checked or set for standard input.
     */
    public StreamWriter2 getStandardInput() {
        if (standardInput == null)
            throw new InvalidOperationException("Standard input has not been redirected");
        return standardInput;
    }

    /**
     * Mirrors getStandardError with the output bits: AsyncOutput blocks the call, and SyncOutput
     * is recorded when it succeeds.
     */
    public StreamReader getStandardOutput() {
        if (standardOutput == null)
            throw new InvalidOperationException("Standard output has not been redirected");
        if ((streamFlags.getValue() & StreamFlags.AsyncOutput.getValue()) != 0)
            throw new InvalidOperationException("Cannot mix asynchronous and synchonous reads.");
        streamFlags.flagValue |= StreamFlags.SyncOutput.getValue();
        return standardOutput;
    }

    /**
     * Creates a default DefaultStorage on first use, so start() and getProcessName always receive
     * a non-null settings object.
     */
    public DefaultStorage getStartInfo() {
        if (startInfo == null)
            startInfo = new DefaultStorage();
        return startInfo;
    }

    public void setStartInfo(DefaultStorage value) {
        // Rejecting null keeps startInfo non-null once set, so getStartInfo does not replace a
        // caller's settings with defaults.
        if (value == null) throw new ArgumentNullException("value");
        this.startInfo = value;
    }

    private static native long m7(PixelBuffer handle);

    public DateTimeValue getSafeHandle() {
        throw new InvalidOperationException("Use native API");
    }

    public ISynchronizeInvoke getSynchronizingObject() {
        return synchronizingObject;
    }

    public void setSynchronizingObject(ISynchronizeInvoke value) {
        synchronizingObject = value;
    }

    /**
     * queryThreadCountNative always throws. If it returned a count, the array would hold that many
     * null elements.
     */
    public ThreadCollection getThreadSet() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int i = queryThreadCountNative(processId, 0x0, status);
        ThreadElement[] entries = new ThreadElement[i];
        return new ThreadCollection(entries);
    }

    private int queryThreadCountNative(int processId, int code, OutParam<Integer> status) {
        throw new InvalidOperationException("Native operation");
    }

    public TimeInterval getUserTime() {
        // Passes 2 to queryTime, while getKernelTime passes 0. queryTime always throws, so neither
        // produces a TimeInterval.
        return new TimeInterval(queryTime(handle, 2));
    }

    private long queryTime(PixelBuffer handle, int param) {
        throw new InvalidOperationException("Native operation");
    }

    public TimeInterval getKernelTime() {
        return new TimeInterval(queryTime(handle, 0));
    }

    @Deprecated
    public int getNonpagedMemoryLegacy() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int out = (int) queryProcessData(processId, 0x07, status);
        int code = status.value;
        return out;
    }

    @Deprecated
    public int getPagedMemoryLegacy() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        int out = (int) queryProcessData(processId, 0x04, status);
        int code = status.value;
        return out;
    }

    public long getTotalProcessorTime() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        long out = queryProcessData(processId, 0x06, status);
        int code = status.value;
        return out;
    }

    public long getPeakThreadCount() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        long out = queryProcessData(processId, 0x07, status);
        int code = status.value;
        return out;
    }

    public long getThreadCountLegacy() {
        OutParam<Integer> status = new OutParam<Integer>(0);
        long out = queryProcessData(processId, 0x04, status);
        int code = status.value;
        return out;
    }

    /**
     * Delegates to dispose, which closes the three streams but never calls destroy. killProcess is
     * the member that ends the child.
     */
    public void kill() {
        dispose();
    }

    @Override
    public void dispose() {
        // Does nothing for a process that was never launched or is already disposed. The flag is
        // set before closing, so a second call, for example from finalize, does not close again.
        if (nativeProcess == null || disposed) {
            return;
        }
        disposed = true;
        try {
            // Closes error, input and output in that order inside one try block. If one close
            // throws, the rest are skipped and the exception is only printed.
            if (nativeProcess.getErrorStream() != null)
                nativeProcess.getErrorStream().close();
            if (nativeProcess.getInputStream() != null)
                nativeProcess.getInputStream().close();
            if (nativeProcess.getOutputStream() != null)
                nativeProcess.getOutputStream().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback cleanup when the object is collected without an explicit dispose. dispose is
     * idempotent, so an earlier call makes this a no-op.
     */
    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    /**
     * Static callback target. The state argument is the Process passed in registerExitCallback,
     * and timedOut is ignored. exitedRaised is cleared before onExited so the handler can register
     * a new wait.
     */
    private static void raiseExited(Object target, boolean timedOut) {
        Process process = (Process) target;
        process.exitedRaised = false;
        process.onExited();
    }

    /**
     * Without a synchronizing object, the handler runs directly and any Exception it throws is
     * swallowed. With one, the handler and the arguments {this, Empty} go to invoke, and its
     * exceptions propagate to the caller.
     */
    protected void onExited() {
        if (exitedHandler == null) return;

        if (synchronizingObject == null) {
            try {
                exitedHandler.invoke(this, ChangeEventArgs.Empty);
            } catch (Exception e) {
            }
        } else {
            Object[] methodArgs = {this, ChangeEventArgs.Empty};
            synchronizingObject.invoke(exitedHandler, methodArgs);
        }
    }

    private static boolean isSupportedPlatform() {
        int platform = NewLines.getOSVersion().getPlatform();
        if (platform != 0 && platform != 1 && platform != 2 && platform != 3)
            return false;
        return true;
    }

    public static void enterDebugMode() {
        throw new InvalidOperationException();
    }

    public boolean isAssociated() {
        throw new InvalidOperationException();
    }

    private static PixelBuffer getProcessHandle(int processId) {
        throw new InvalidOperationException("Use native API.");
    }

    private static int getCurrentProcessId() {
        throw new InvalidOperationException("Use native API.");
    }

    /**
     * getCurrentProcessId always throws, so this never reaches the handle lookup or the ZERO
     * check.
     */
    public static Process getCurrentProcess() {
        int pid = getCurrentProcessId();
        PixelBuffer handle = getProcessHandle(pid);
        if (PixelBuffer.ZERO.equals(handle))
            throw new SystemException("Can't find current process");
        return new Process(handle, pid);
    }

    /**
     * A ZERO handle means no such process and raises IllegalArgumentException. Here
     * getProcessHandle always throws first.
     */
    public static Process getProcessById(int processId) {
        PixelBuffer handle = getProcessHandle(processId);
        if (handle.equals(PixelBuffer.ZERO))
            throw new IllegalArgumentException("Can't find process with ID " + processId);
        return new Process(handle, processId);
    }

    /**
     * A null name is rejected. A name that isLocalMachine does not accept raises
     * NotImplementedException, and a local one falls through to getProcessById.
     */
    public static Process getProcessByIdOnMachine(int processId, String machineName) {
        if (machineName == null)
            throw new ArgumentNullException("machineName");
        if (!isLocalMachine(machineName))
            throw new NotImplementedException();
        return getProcessById(processId);
    }

    private static int[] getProcessIds() {
        throw new InvalidOperationException();
    }

    /**
     * A null id array yields an empty result, and ids whose lookup throws SystemException are
     * skipped. getProcessIds always throws, though, so the call fails before the loop.
     */
    public static Process[] getProcesses() {
        int[] ids = getProcessIds();
        if (ids == null)
            return new Process[0];
        ProcessList processes = new ProcessList(ids.length);

        for(int i = 0; i < ids.length; i++) {
            try	{
                processes.add(getProcessById(ids[i]));
            }
            catch (SystemException ignore) { /*ignore*/ }
        }
        return (Process[]) processes.toArray();
    }

    /**
     * Same remote check as getProcessByIdOnMachine, but a remote name raises
     * InvalidOperationException instead.
     */
    public static Process[] getProcessesOnMachine(String machineName) {
        if (machineName == null)
            throw new ArgumentNullException("machineName");
        if (!isLocalMachine(machineName))
            throw new InvalidOperationException("There is no support for retrieving process information from a remote machine");
        return getProcesses();
    }

    /**
     * Matches names case-insensitively against getProcessName of each found process. It depends on
     * getProcessIds, which always throws.
     */
    public static Process[] getProcessesByName(String processName) {
        int[] ids = getProcessIds();
        if (ids== null)
            return new Process[0];

        ProcessList processes = new ProcessList(ids.length);

        for(int i = 0; i < ids.length; i++) {
            try	{
                Process p = getProcessById(ids[i]);
                if(processName.compareToIgnoreCase(p.getProcessName()) == 0)
                    processes.add(p);
            }
            catch (SystemException ignore) { /*ignore*/ }
        }

        return (Process[]) processes.toArray();
    }

    public static Process[] getProcessesByNameOnMachine(String processName, String machineName) {
        throw new InvalidOperationException("Use native API or parse internal utility");
    }

    /**
     * Requires a started process that has not exited. hasExited also throws when the process was
     * never started, but the first check reports that case first.
     */
    public void killProcess() {
        if(!ensureStarted())
            throw new SystemException("No process to kill.");
        if(hasExited())
            throw new InvalidOperationException("The process already finished.");
        nativeProcess.destroy();
    }

    public static void enterDebugModeNative() {
        throw new InvalidOperationException("Use native API.");
    }

    public void leaveDebugModeNative() {
        throw new InvalidOperationException();
    }

    /**
     * Validation runs in this order: settings present, a non-empty file name, and the error and
     * output encodings set only when those streams are redirected. Failures throw, and only an
     * IOException from exec returns false.
     */
    private static boolean startNative(DefaultStorage startInfo, Process process) {
        if (startInfo == null)
            throw new ArgumentNullException("startInfo");
        if ((startInfo.getFileName() == null) || (startInfo.getFileName().length() == 0))
            throw new InvalidOperationException("File name has not been set");
        if ((startInfo.getStandardErrorEncoding() != null) && !startInfo.getRedirectStandardError())
            throw new InvalidOperationException("StandardErrorEncoding is only supported when standard error is redirected");
        if ((startInfo.getStandardOutputEncoding() != null) && !startInfo.getRedirectStandardOutput())
            throw new InvalidOperationException("StandardOutputEncoding is only supported when standard output is redirected");
        if (startInfo.getUseShellExecute() && (startInfo.getVerb() != null) && startInfo.getVerb().isEmpty());
        File nativeDirectory = null;
        // A working directory is used only if it is non-empty and exists on disk. Otherwise the
        // child inherits this JVM's working directory, because exec receives null.
        if ((startInfo.getWorkingDirectory() != null) && (startInfo.getWorkingDirectory().length() > 0)
                && DirectoryHelper.exists(startInfo.getWorkingDirectory()))
            nativeDirectory = new File (startInfo.getWorkingDirectory());
        String str = startInfo.getFileName();
        // With shell execute, the program is taken from the working directory if the file exists
        // there. Without it, the program is looked up under the current directory, and that
        // directory also becomes the working directory when none was chosen.
        if (startInfo.getUseShellExecute()) {
            if (nativeDirectory != null) {
                String str2 = PathHelper.combine(startInfo.getWorkingDirectory(), startInfo.getFileName());
                if (FileHelper.exists(str2))
                    str = str2;
            }
        } else {
            String str3 = PathHelper.combine(DirectoryHelper.getCurrentDirectory(), startInfo.getFileName());
            if (FileHelper.exists(str3)) {
                str = str3;
                if (nativeDirectory == null)
                    nativeDirectory = new File(DirectoryHelper.getCurrentDirectory());
            }
        }
        // Arguments are appended after a single space and then split again together with the path
        // by splitArguments. A path containing spaces therefore splits into several tokens unless
        // it is quoted.
        if ((startInfo.getArguments() != null) && (startInfo.getArguments().trim().length() > 0))
            str = str + " " + startInfo.getArguments();
        String[] envp = null;
        // Without custom variables, envp stays null and exec gives the child this JVM's
        // environment. With them, the child gets only these entries, each written as KEY=VALUE
        // using toString.
        if (startInfo.hasEnvironmentVariables()) {
            int num = 0;
            EnvironmentVariables environmentVariables = startInfo.getEnvironmentVariables();
            envp = (String[]) new String[environmentVariables.size()];
            for (Object key : environmentVariables.getKeys()) {
                envp[num++] = (String) key.toString() + "=" + environmentVariables.get(key.toString()).toString();
            }
        }
        try{
            // All three streams are wrapped whatever the redirect settings say. The child's stdout
            // comes from getInputStream and its stdin goes to getOutputStream. If exec throws,
            // nativeProcess keeps its previous value.
            process.nativeProcess = Runtime.getRuntime().exec(splitArguments(str), envp, nativeDirectory);
            process.standardError = new StreamReader(new InputStreamWrapper(process.nativeProcess.getErrorStream()));
            process.standardOutput = new StreamReader(new InputStreamWrapper(process.nativeProcess.getInputStream()));
            process.standardInput = new StreamWriter2(new OutputStreamWrapper(process.nativeProcess.getOutputStream()));
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Splits on whitespace outside quotes and keeps the quote characters in the token. Example:
     * run "a b" c gives run, "a b" with its quotes, and c. A single or a double quote toggles the
     * same flag, so either kind closes a group, and an empty string yields an empty array.
     */
    private static String[] splitArguments(String var) {
        ObjectList<String> result = new ObjectList<String>();
        int start = 0, end = 0;
        boolean quoted = false;
        for (int i = 0; i < var.length(); i++) {
            switch (var.charAt(i)) {
                case ' ':
                case '\t':
                case '\n':
                case '\r':
                case '\f':
                    if (!quoted) {
                        if (end > start)
                            result.add(var.substring(start, end));
                        // start and end both at 0 mean no token is open, so the next character
                        // starts a new token at its own index.
                        start = end = 0;
                    } else {
                        end++;
                    }
                    break;

                case '"':
                case '\'':
                    // Opens a token at the quote only when no token has begun. A quote inside a
                    // token that started later just extends it.
                    if (!quoted && start == 0) start = end = i;
                    end++;
                    quoted = !quoted;
                    break;

                default:
                    if (start == 0 && end == 0)
                        start = end = i;
                    end++;
                    break;
            }
        }

        // Adds the trailing token, which no whitespace follows to flush it.
        if (start >= 0 && end > start) result.add(var.substring(start, end));

        return result.toArray(new String[0]);
    }

    /**
     * Restarting drops the reference to the earlier native process without destroying it. It also
     * resets the handle to -1 before launching the new one.
     */
    public boolean start() {
        if (ensureStarted()) {
            clearNativeProcess(handle);
            handle = new PixelBuffer(-1L);
        }
        // The settings come from getStartInfo, so a default object is created if none was set.
        // Success, or failure through an IOException, is reported as the boolean result.
        return startNative(getStartInfo(), this);
    }

    private void clearNativeProcess(PixelBuffer handle) {
        nativeProcess = null;
    }

    /**
     * Returns null only when exec fails with an IOException. Invalid settings throw from
     * startNative instead.
     */
    public static Process startWith(DefaultStorage startInfo) {
        if (startInfo == null)
            throw new ArgumentNullException("startInfo");
        Process process = new Process();
        process.setStartInfo(startInfo);
        if (startNative(startInfo, process))
            return process;
        return null;
    }

    public static Process startFile(String filename) {
        return startWith(new DefaultStorage(filename));
    }

    public static Process startFileWithArgs(String filename, String arguments) {
        return startWith(new DefaultStorage(filename, arguments));
    }

    public static Process startWithVerb(String fileName, String userName, ShellVerb verb, String domain) {
        return startWithOptions(fileName, null, userName, verb, domain);
    }

    /**
     * Turns shell execute off, so startNative takes the current-directory lookup branch.
     * startNative reads neither the user name nor the domain.
     */
    public static Process startWithOptions(String fileName, String arguments, String userName, ShellVerb verb, String domain) {
        DefaultStorage psi = new DefaultStorage(fileName, arguments);
        psi.setUserName(userName);
        psi.setVerb(verb);
        psi.setDomain(domain);
        psi.setUseShellExecute(false);
        return startWith(psi);
    }

    public void waitForExit() {
        waitForExitMillis(-1);
    }

    /**
     * Integer.MAX_VALUE is treated like -1, an unbounded waitFor. Any other value polls every 10
     * ms. Example: 25 ms sets target to now+25, with checks at about 10, 20 and 30 ms. If the
     * child still runs at the first check past target, it is destroyed and false is returned.
     */
    public boolean waitForExitMillis(int milliseconds) {
        ensureNotExited();

        long target = 0;
        int milliWait = milliseconds;
        if (milliWait == Integer.MAX_VALUE)
            milliWait = -1;
        if (milliWait == -1) {
            try {
                // An interrupt ends the wait with false after printing the trace. Catching the
                // exception clears the thread's interrupt status, and this method does not set it
                // again.
                nativeProcess.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            int exitCode = -1;
            long cur = System.currentTimeMillis();
            // Zero or a negative value other than -1 puts target at or before now, so a child
            // still running at the first 10 ms check is destroyed.
            target = cur + milliseconds;

            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Trace.writeLine(e.getMessage());
                    return false;
                }
                try {
                    exitCode = nativeProcess.exitValue();
                    return true;
                } catch (IllegalThreadStateException e) {
                    // still active
                    if (System.currentTimeMillis() >= target) {
                        nativeProcess.destroy();
                        return false;
                    }
                }
            }
        }
    }

    private boolean waitForNativeExit(PixelBuffer handle, int milliseconds) {
        throw new NotSupportedException("Use native API.");
    }

    /**
     * Delegates to waitForExitNative, which always throws. waitForExit is the variant that
     * actually blocks.
     */
    public boolean waitForExitForever() {
        return waitForExitNative(-1);
    }

    public boolean waitForExitNative(int milliseconds) {
        throw new InvalidOperationException("The internal call is only implemented properly on Windows.");
    }

    /**
     * Local means ".", an empty string, or the name reported by NewLines ignoring case. Callers
     * reject null first, since equals would otherwise be called on null.
     */
    private static boolean isLocalMachine(String machineName) {
        return machineName.equals(".") || machineName.length() == 0 || (machineName.compareToIgnoreCase(NewLines.getMachineName()) == 0);
    }

    /**
     * The name is added only for a started process. getProcessName then reads the start info, and
     * it throws if the file name is null.
     */
    @Override
    public String toString() {
        if (!ensureStarted())
            return super.toString();
        return super.toString() + " (" + getProcessName() + ")";
    }

    /**
     * Mutable holder used to pass results back through parameters. As a non-static inner class,
     * each instance needs an enclosing Process, so the instance methods create it with new
     * OutParam.
     */
    public final class OutParam<T> {
        public T value;

        public OutParam(T value) {
            this.value = value;
        }
    }

    /**
     * Event arguments carrying the text handed to raiseOutputData or raiseErrorData.
     */
    private class DataReceivedArgs extends ChangeEventArgs {
        String text;

        public DataReceivedArgs(String text) {
            super();
            this.text = text;
        }
    }

    /**
     * Calls the listener directly with this instance and the text. Unlike onExited, it does not
     * route through synchronizingObject and does not catch exceptions.
     */
    private void raiseOutputData(String data) {
        if (outputDataReceived != null) {
            outputDataReceived.invoke(this, new DataReceivedArgs(data));
        }
    }

    private void raiseErrorData(String data) {
        if (errorDataHandler != null) {
            errorDataHandler.invoke(this, new DataReceivedArgs(data));
        }
    }
}
