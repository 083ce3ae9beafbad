/*
 * Holds one decomposition session: it builds a tiling task from an image and a loader, runs a
 * single first decomposition, then allows repeated improvement runs with new settings. Synchronous
 * and async entry points share the same internal methods, and an atomic state moves from new to
 * started to completed to enforce that order. The task is created lazily under a lock, or rebuilt
 * from a stream by the second constructor. Saving writes the loader, the task and the state in the
 * same order that the stream constructor reads them back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.DefaultCancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncTaskBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization.SerializerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reporting.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation.DecompositionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.SessionException;
import com.belvovio.metadata.internal.c.a.pd.internal.api.Decomposer;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.dxf.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class DecompositionSession extends DisposableBase implements Decomposer {
    /**
     * State values: 0 means no decompose has been claimed, 1 means a first decompose has claimed
     * the session, and 2 means it finished; decompose needs 0 and improve needs 2.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_COMPLETED = 2;
    private final ImageSource sourceStream;
    private final DictionaryEntry2 loader;
    /**
     * Filled by ensureInitialized or by the stream constructor. The reference object itself is
     * also the monitor that serializes decompose and improve runs on the task.
     */
    private final AtomicReference<DecompositionTask> decomposer = new AtomicReference<>();
    /**
     * Guards only the creation of the task in ensureInitialized, and is separate from the monitor
     * used for runs.
     */
    private final Object lock;
    private final AtomicInteger state;

    static {
        // Runs once when the class is initialized, so it runs before any constructor, including
        // the one that calls ObjectSerializer.
        SerializerRegistry.registerAll();
    }

    public DecompositionSession(ImageSource image, DictionaryEntry2 loader) {
        this.lock = new Object();
        this.state = new AtomicInteger(0);
        this.sourceStream = image;
        this.loader = loader;
    }

    /**
     * Reads the loader, then the task bytes from the same reader, then the state int, matching the
     * write order in save. A session saved after its first decompose comes back in state 2 and
     * accepts improve directly.
     */
    public DecompositionSession(ImageSource image, DataStream stream) {
        this.lock = new Object();
        this.state = new AtomicInteger(0);
        this.sourceStream = image;
        BinaryReader reader = new BinaryReader(stream);
        this.loader = (DictionaryEntry2) ObjectSerializer.deserialize(TypeCast.getTypeDescriptor(DictionaryEntry2.class), reader);
        this.decomposer.set(DecompositionFactory.create(this.sourceStream, this.loader, reader));
        this.state.set(reader.readInt());
    }

    @Override
    public final DxfHeaderKey decompose() {
        return decomposeInternal(new DefaultCancellationToken());
    }

    @Override
    public final AsyncOperation decomposeAsync() {
        verifyNotDisposed();
        // Rejects early only; the atomic claim happens in markStarted when the operation runs, so
        // a second operation created while the state is still 0 fails only once it executes.
        if (this.state.get() != STATE_NEW)
            throw new SessionException("First decompose operation is already run in current Session");
        return new DecomposeAsyncOperation(this);
    }

    @Override
    public final DxfHeaderKey improveDecomposition(Disposable settings) {
        return improveInternal(settings, new DefaultCancellationToken());
    }

    @Override
    public final AsyncOperation improveDecompositionAsync(Disposable settings) {
        verifyNotDisposed();
        verifyStarted();
        return new ImproveDecompositionAsyncOperation(this, settings);
    }

    @Override
    public void save(final OutputStream imageStream) {
        save(DataStream.fromJava(imageStream));
    }

    @Override
    public final void save(final DataStream stream) {
        ensureInitialized();
        BinaryWriter writer = new BinaryWriter(stream);
        ObjectSerializer.serialize(this.loader, TypeCast.getTypeDescriptor(DictionaryEntry2.class), writer);
        // A session never decomposed gets its task created above before it is written.
        this.decomposer.get().process(writer);
        // Written last because the stream constructor reads the state after the task.
        writer.writeInt(this.state.get());
    }

    @Override
    public final void save(String path) {
        DataStream stream = FileUtils.openCreate(path);
        // The finally block disposes the file stream even when serialization throws.
        try {
            save(stream);
        } finally {
            stream.dispose();
        }
    }

    @Override
    protected void releaseManagedResources() {
        // getAndSet(null) lets only one caller receive the task and dispose it, and later calls
        // find null.
        DecompositionTask component = this.decomposer.getAndSet(null);
        if (component != null)
            component.dispose();
        super.releaseManagedResources();
    }

    private void markStarted() {
        // compareAndSet lets exactly one caller move the state from 0 to 1. Any other state is
        // rejected, including 1 left behind by a run that threw.
        if (!this.state.compareAndSet(STATE_NEW, STATE_STARTED))
            throw new SessionException("First decompose operation is already run in current Session");
    }

    private void verifyStarted() {
        // Checks for 2, not 1, so improve is refused while the first decompose is still running.
        if (this.state.get() != STATE_COMPLETED)
            throw new SessionException("First decompose operation has not yet been launched in current Session");
    }

    private DxfHeaderKey decomposeInternal(CancellationToken cancellationToken) {
        verifyNotDisposed();
        markStarted();
        ensureInitialized();
        synchronized (this.decomposer) {
            this.decomposer.get().loadAllTiles();
            this.decomposer.get().process(cancellationToken, true);
            DxfHeaderKey result = this.decomposer.get().createDecomposition();
            // Set only after createDecomposition returns. If an earlier step throws, the state
            // stays 1, and both decompose and improve are rejected from then on.
            this.state.set(STATE_COMPLETED);
            return result;
        }
    }

    private DxfHeaderKey improveInternal(Disposable settings, CancellationToken cancellationToken) {
        verifyNotDisposed();
        verifyStarted();
        ensureInitialized();
        synchronized (this.decomposer) {
            DecompositionTask decomposer = this.decomposer.get();
            // The new settings replace the task's source before processing, so they affect this
            // run and every later one.
            decomposer.setSource(settings);
            decomposer.process(cancellationToken, false);
            return decomposer.createDecomposition();
        }
    }

    private void ensureInitialized() {
        // Double-checked: the outer test skips the lock once the task exists, and the inner test
        // stops two threads from both creating it. Nothing is created unless both source and
        // loader are non-null.
        if (this.decomposer.get() == null && this.sourceStream != null && this.loader != null) {
            synchronized (this.lock) {
                if (this.decomposer.get() == null) {
                    ProgressReporter.report(this.sourceStream, ProgressStage.PreProcessing);
                    // A loader that is a LineLinker is linked to the source before the factory
                    // receives it.
                    LineLinker linker = TypeCast.tryCast(this.loader, LineLinker.class);
                    if (linker != null)
                        linker.link(this.sourceStream);
                    this.decomposer.set(DecompositionFactory.create(this.sourceStream, this.loader));
                }
            }
        }
    }

    private static class ImproveDecompositionAsyncOperation extends AsyncOperationBase {
        private final Disposable settings;

        ImproveDecompositionAsyncOperation(DecompositionSession session, Disposable settings) {
            super(session);
            this.settings = settings;
        }

        @Override
        protected void processRequest(CancellationToken cancellationToken) {
            setResult(this.session.improveInternal(this.settings, cancellationToken));
        }
    }

    private static class DecomposeAsyncOperation extends AsyncOperationBase {
        DecomposeAsyncOperation(DecompositionSession session) {
            super(session);
        }

        @Override
        protected void processRequest(CancellationToken cancellationToken) {
            setResult(this.session.decomposeInternal(cancellationToken));
        }
    }

    /**
     * processRequest stores the run's result here for fetchResult to return; until then
     * fetchResult returns null.
     */
    private static abstract class AsyncOperationBase extends AsyncTaskBase {
        protected final DecompositionSession session;
        private Object result;

        protected AsyncOperationBase(DecompositionSession session) {
            this.session = session;
        }

        protected final void setResult(Object value) {
            this.result = value;
        }

        @Override
        protected Object fetchResult() {
            return this.result;
        }
    }
}
