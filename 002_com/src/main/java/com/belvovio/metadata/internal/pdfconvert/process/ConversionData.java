/*
 * Holds a conversion's input data sources and output save targets in two ordered lists, and opens
 * a stream for any entry by its position. Entries are appended through addDataSource and
 * addSaveDataSource, so the index given to getDataSourceStream or getSaveTargetStream follows
 * insertion order. Data type 0 entries are read as AngleRange file paths: inputs are opened for
 * reading and outputs are created. Type 1 entries are TableReader objects whose own stream is
 * handed back. Any other type throws.
 */
package com.belvovio.metadata.internal.pdfconvert.process;

import com.belvovio.metadata.internal.core.engine.pd.internal.processing.DataSource;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.DataSourceHolder;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.SaveTargetHolder;
import com.belvovio.metadata.internal.core.engine.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.IO.FileStreams;
import com.belvovio.metadata.internal.core.engine.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.AngleRange;
import com.belvovio.metadata.internal.core.engine.pd.plugins.implementations.TableReader;

import java.util.List;

/**
 * <p>Convert options data source.</p>
 */
public class ConversionData implements ProcessOptions, DataSourceHolder, SaveTargetHolder {
    /**
     * Inputs in the order they were added. The package-private getter returns this same list, so
     * code in this package can read or replace entries in place.
     */
    private GenericList<DataSource> dataSources = new GenericList<DataSource>();
    /**
     * Outputs, looked up by the same kind of index as the inputs. Callers that pair source i with
     * target i rely on both lists being filled in matching order.
     */
    private GenericList<DataSource> saveTargets = new GenericList<DataSource>();
    private static final String displayName = "Convert Pdf";

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    ConversionData() {
    }

    @Override
    public final List<DataSource> getDataCollection() {
        // Builds a Java List from the internal list through GenericList.toJava on each call.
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

    GenericList<DataSource> getSaveTargets() {
        return saveTargets;
    }

    @Override
    public final void addSaveDataSource(DataSource saveDataSource) {
        getSaveTargets().addItem(saveDataSource);
    }

    public String getName() {
        return displayName;
    }

    /**
     * Chooses how to open input number index from its data type. An index outside the list fails
     * in get_Item before the switch is reached.
     */
    final Stream getDataSourceStream(int index) {
        switch (((DataSource) getDataSources().get_Item(index)).getDataType()) {
            case 0:
                return FileStreams.openRead(CastHelper.tryCast(getDataSources().get_Item(index), AngleRange.class).getFilePath());
            case 1:
                // The TableReader's existing stream is returned as is, so the caller shares it
                // with the data source.
                return CastHelper.tryCast(getDataSources().get_Item(index), TableReader.class).getStream();
            default:
                // Any type other than 0 or 1, for example 2, ends here.
                throw new FontLoadException("Unsupported DataType.");
        }
    }

    final Stream getSaveTargetStream(int index) {
        switch (((DataSource) getSaveTargets().get_Item(index)).getDataType()) {
            case 0:
                // For outputs, type 0 uses FileStreams.create rather than openRead, so the file at
                // that path is opened for writing.
                return FileStreams.create(CastHelper.tryCast(getSaveTargets().get_Item(index), AngleRange.class).getFilePath());
            case 1:
                return CastHelper.tryCast(getSaveTargets().get_Item(index), TableReader.class).getStream();
            default:
                throw new FontLoadException("Unsupported DataType.");
        }
    }
}
