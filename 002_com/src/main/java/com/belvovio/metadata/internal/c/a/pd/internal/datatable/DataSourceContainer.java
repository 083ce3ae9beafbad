package com.belvovio.metadata.internal.c.a.pd.internal.datatable;

import com.belvovio.metadata.internal.pdf.internal.processing.DataSource;
import com.belvovio.metadata.internal.pdf.internal.processing.DataSourceHolder;
import com.belvovio.metadata.internal.pdf.internal.processing.ProcessOptions;
import com.belvovio.metadata.internal.pdf.internal.processing.SaveTargetHolder;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.plugins.implementations.FileDataSource;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;

import java.util.List;

/**
 * <p>Base options that hold the input data sources and the save targets of an operation.</p>
 */

public abstract class DataSourceContainer implements ProcessOptions, DataSourceHolder, SaveTargetHolder {
	private GenericList<DataSource> dataSources = new GenericList<DataSource>();
	private GenericList<DataSource> saveTargets = new GenericList<DataSource>();

	DataSourceContainer() {
	}

	/**
	 * Only the first data source is checked; an empty collection counts as having no file source.
	 */
	final boolean hasFileSource() {
		if (getDataSources().size() < 1) {
			return false;
		}

		return CastHelper.isInstance(getDataSources().get_Item(0), FileDataSource.class);
	}

	/**
	 * Callers must check hasFileSource() first, since this reads item 0 without checking the size
	 * or the type.
	 */
	final String getFileSourcePath() {
		FileDataSource fileDS = CastHelper.cast(getDataSources().get_Item(0), FileDataSource.class);
		return fileDS.getPath();
	}

	/**
	 * The collection of input data sources.
	 */
	@Override
	public final List<DataSource> getDataCollection() {
		// Returns a Java List view built from the internal list; additions go through
		// addDataSource.
		return GenericList.toJava(getDataSources());
	}

	GenericList<DataSource> getDataSources() {
		return dataSources;
	}

	/**
	 * Add a DataSource element to the collection.
	 */
	@Override
	public final void addDataSource(DataSource dataSource) {
		getDataSources().addItem(dataSource);
	}

	/**
	 * <p>If not empty, this collection must contain one data source. The result will be written to that source.</p>
	 */

	@Override
	public final List<DataSource> getSaveTargetsCollection() {
		// Only a collection of exactly one target is accepted by the generators; more than one is
		// rejected.
		return GenericList.toJava(getSaveTargets());
	}

	GenericList<DataSource> getSaveTargets() {
		return saveTargets;
	}

	/**
	 * Add a SaveDataSource element to the collection.
	 */
	@Override
	public final void addSaveDataSource(DataSource saveDataSource) {
		getSaveTargets().addItem(saveDataSource);
	}

}
