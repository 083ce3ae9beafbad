/*
 * Connects an IptcDataSource to MetadataHandlerBase by mapping the base's generic package hooks
 * onto IPTC record sets. Loading reads raw datasets from the source, passes them through the
 * property processor with the current processing options, and wraps the result in an
 * IptcRecordSet. Saving writes the record set's dataset list back to the source, and clearing
 * removes the source data.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
class IptcMetadataHandler extends MetadataHandlerBase {
    private final IptcDataSource source;

    IptcMetadataHandler(IptcDataSource source)
    {
        super(MetadataType.Iptc, source);
        this.source = source;
    }

    @Override
    protected void clearSource()
    {
        source.remove();
    }

    protected IptcRecordSet loadRecordSet()
    {
        IptcDataSet[] rawDatasetArray = source.getDataSets();
        // A null or empty dataset array yields null, not an empty set. An empty set comes only
        // from createEmptyRecordSet.
        if (rawDatasetArray != null && rawDatasetArray.length != 0)
        {
            IptcDataSet[] processedDatasetCollection = this.getPropertyProcessor().process(j.asGenericList(rawDatasetArray), this.getProcessingOptions()).toArray(new IptcDataSet[0]);
            return new IptcRecordSet(processedDatasetCollection);
        }
        else
        {
            return null;
        }
    }

    protected void saveRecordSet(IptcRecordSet value)
    {
        source.setDataSets(value.toDataSetList());
    }

    protected IptcRecordSet createEmptyRecordSet()
    {
        return new IptcRecordSet();
    }

    protected IptcRecordSet wrapRecordSet(IptcRecordSet recordSet)
    {
        // No wrapping is needed, so the same instance is returned.
        return recordSet;
    }

    protected boolean isEmptyRecordSet(IptcRecordSet recordSet) {
        return recordSet.toDataSetList().getCount() == 0;
    }

    @Override
    protected boolean isEmptyPackage(MetadataPackage pkg) {
        // The package must be an IptcRecordSet, or the cast throws.
        return isEmptyRecordSet((IptcRecordSet)pkg);
    }

    @Override protected MetadataPackage wrapPackage(MetadataPackage pkg) {
        return wrapRecordSet((IptcRecordSet)pkg);
    }
    @Override protected MetadataPackage createEmptyPackage()
    {
        return createEmptyRecordSet();
    }
    @Override protected void savePackage(MetadataPackage value)
    {
        saveRecordSet((IptcRecordSet)value);
    }
    @Override protected MetadataPackage loadPackage()
    {
        return loadRecordSet();
    }

}
