/*
 * Runs a decomposition as an async task, either around an existing tiling task or around one built
 * on first use from a source and loader. processRequest loads all tiles, stops if cancelled, then
 * processes. fetchResult builds the decomposition from the same task. Progress is reported to the
 * task's source at each stage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.AsyncTaskBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reporting.ProgressReporter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.segmentation.DecompositionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;

public class LazyDecomposer extends AsyncTaskBase {
    private ImageSource source;
    private DictionaryEntry2 loader;
    private DecompositionTask decomposer = null;
    private final Object lock = new Object();

    /**
     * Initializes a new instance of the {@link LazyDecomposer} class.
     *
     * @param decomposer The decomposer.
     */
    public LazyDecomposer(DecompositionTask decomposer) {
        // Source and loader stay null in this path, so ensureDecomposer never replaces the
        // supplied task.
        this.decomposer = decomposer;
        ProgressReporter.report(this.decomposer.source, 3);
    }

    /**
     * Initializes a new instance of the {@link LazyDecomposer} class.
     */
    public LazyDecomposer(ImageSource source, DictionaryEntry2 loader) {
        this.source = source;
        this.loader = loader;
        ProgressReporter.report(source, 4);
    }

    @Override
    protected Object fetchResult() {
        ensureDecomposer();
        ProgressReporter.report(this.decomposer.source, ProgressStage.Finalization);
        return this.decomposer.createDecomposition();
    }

    @Override
    protected void processRequest(CancellationToken cancellationToken) {
        ensureDecomposer();
        ProgressReporter.report(this.decomposer.source, ProgressStage.PreProcessing);
        this.decomposer.loadAllTiles();
        // Cancellation is checked once, between loading and processing; the token is also passed
        // into process.
        if (cancellationToken.isCanceled())
            return;

        ProgressReporter.report(this.decomposer.source, ProgressStage.Processing);
        this.decomposer.process(cancellationToken, true);
    }

    @Override
    protected void releaseManagedResources() {
        // In the source-and-loader path the task exists only after processRequest or fetchResult
        // has run, so there may be nothing to dispose.
        if (this.decomposer != null)
            this.decomposer.dispose();
        super.releaseManagedResources();
    }

    private void ensureDecomposer() {
        // Same double-checked creation as the session class, with the loader linked to the source
        // before the factory call.
        if (this.decomposer == null && this.source != null && this.loader != null) {
            synchronized (this.lock) {
                if (this.decomposer == null && this.source != null && this.loader != null) {
                    LineLinker linker = TypeCast.<LineLinker>tryCast(this.loader, LineLinker.class);
                    if (linker != null)
                        linker.link(this.source);
                    this.decomposer = DecompositionFactory.create(this.source, this.loader);
                    ProgressReporter.report(this.decomposer.source, ProgressStage.PreProcessing);
                }
            }
        }
    }
}
