/*
 * Keeps two ordered lists of data sources: the inputs to read and the targets to save to. Items
 * are added one at a time through addDataSource and addSaveDataSource, and both lists are handed
 * out as Java lists through the container contracts. Helper checks report whether the inputs are
 * files and give the first file path, so processing code can test the inputs before opening
 * anything.
 */
package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.forms;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.DataSource;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.DataSourceContainer;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.PluginOptions;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.contracts.SaveTargetContainer;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.util.ValueConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.plugins.implementations.FileDataSource;

import java.util.Iterator;
import java.util.List;

/**
 A base class for form operation options
 */
public class DataSourceCollection implements PluginOptions, DataSourceContainer, SaveTargetContainer {
    /**
     * Input sources in the order they were added; index 0 is the one the first-file checks and
     * getFirstFilePath read.
     */
    private GenericList<DataSource> dataSources =
            new GenericList<DataSource>();
    /**
     * Output targets, kept apart from the inputs; only items added here appear in
     * getSaveTargetsCollection.
     */
    private GenericList<DataSource> saveDataSources =
            new GenericList<DataSource>();

    /**
     Initializes a new instance of the class.
     */
    protected DataSourceCollection() {
    }

    /**
     Indicates whether the first data source is a file.

     @return the result
     */
    protected final boolean isFirstFileSource() {
        // An empty list has no first source, so the answer is false rather than a read of index 0.
        if (getDataSources().size() < 1) {
            return false;
        }

        return ValueConverter.isInstanceOf(getDataSources().get_Item(0), FileDataSource.class);
    }

    /**
     * False on an empty list; otherwise true only when every source is a FileDataSource, for
     * example [file, file] gives true and [file, other] gives false.
     */
    protected final boolean areAllFileSources() {
        if (getDataSources().size() < 1) {
            return false;
        }

        Iterator iterator = getDataSources().iterator();

        DataSource dataSource;
        // The loop stops at the first source that is not a FileDataSource and falls through to
        // return false; running out of items means all of them matched.
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            dataSource = (DataSource) iterator.next();
        } while (ValueConverter.isInstanceOf(dataSource, FileDataSource.class));

        return false;
    }

    /**
     * Precondition: isFirstFileSource() is true, which processing code checks before calling this,
     * so index 0 exists and is a file source.
     */
    protected final String getFirstFilePath() {
        return ValueConverter.castTo(getDataSources().get_Item(0), FileDataSource.class).getFilePath();
    }

    @Override
    public final List<DataSource> getDataCollection() {
        return GenericList.toJava(getDataSources());
    }

    GenericList<DataSource> getDataSources() {
        return this.dataSources;
    }

    /**
     Adds a data source.

     @param dataSource The data source.
     */
    @Override
    public final void addDataSource(DataSource dataSource) {
        getDataSources().addItem(dataSource);
    }

    @Override
    public final List<DataSource> getSaveTargetsCollection() {
        return GenericList.toJava(getSaveDataSources());
    }

    protected GenericList<DataSource> getSaveDataSources() {
        return this.saveDataSources;
    }

    /**
     Adds a save data source.

     @param saveDataSource The save data source.
     */
    @Override
    public final void addSaveDataSource(DataSource saveDataSource) {
        getSaveDataSources().addItem(saveDataSource);
    }
}
