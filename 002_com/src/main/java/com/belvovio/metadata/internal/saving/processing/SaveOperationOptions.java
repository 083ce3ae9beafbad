/*
 * Base options for save operations: input data sources and save targets are collected in two
 * separate lists, appended in call order. Processors read position 0 of each list, so the first
 * input and first target carry meaning. The checks here let a processor confirm the inputs are
 * string sources before using one as a file path.
 */
package com.belvovio.metadata.internal.saving.processing;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.api.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.api.DataSourceHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.api.ProcessOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.api.SaveTargetHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.external.engine.pd.plugins.implementations.StringDataSource;

import java.util.List;

public class SaveOperationOptions implements ProcessOptions, DataSourceHolder, SaveTargetHolder {
    /**
     * Inputs in insertion order; processors open entry 0 as the document.
     */
    private GenericList<DataSource> dataSources = new GenericList<>();
    /**
     * Output destinations; the processor reads only entry 0.
     */
    private GenericList<DataSource> saveTargets = new GenericList<>();

    protected SaveOperationOptions() {
    }

    /**
     * False for an empty list, so it can guard firstFilePath; only the first entry's type is
     * tested.
     */
    protected final boolean hasFileSourceFirst() {
        if (this.getDataSources().size() < 1) {
            return false;
        }

        return CastHelper.isInstance(this.getDataSources().get_Item(0), StringDataSource.class);
    }

    /**
     * An empty list yields false rather than a vacuous true, so an export with no inputs is
     * refused.
     */
    protected final boolean allFileSources() {
        if (this.getDataSources().size() < 1) {
            return false;
        }

        for (DataSource ds : this.getDataSources()) {
            if (!CastHelper.isInstance(ds, StringDataSource.class)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Assumes entry 0 exists and is a StringDataSource; the processor calls it only after
     * hasFileSourceFirst returned true.
     */
    protected final String firstFilePath() {
        return CastHelper.cast(this.getDataSources().get_Item(0), StringDataSource.class).getValue();
    }

    @Override
    public final List<DataSource> getDataCollection() {
        return GenericList.toJava(getDataSources());
    }

    GenericList<DataSource> getDataSources() {
        return dataSources;
    }

    @Override
    public final void addDataSource(DataSource dataSource) {
        getDataSources().addItem(dataSource);
    }

    @Override
    public final List<DataSource> getSaveTargetsCollection() {
        return GenericList.toJava(getSaveTargets());
    }

    protected GenericList<DataSource> getSaveTargets() {
        return saveTargets;
    }

    @Override
    public final void addSaveDataSource(DataSource saveDataSource) {
        getSaveTargets().addItem(saveDataSource);
    }
}
