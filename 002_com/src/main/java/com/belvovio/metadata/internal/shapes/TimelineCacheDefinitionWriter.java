/*
 * Writes a timeline cache definition part: root attributes, the pivot tables that use the cache, a
 * state element with filter settings and date ranges, then an optional date pivot filter and any
 * stored extension XML. writeState must run before the filter check in writeContent, because
 * writeState is what sets dateFilter from the state's filter type. Extension XML on both the
 * definition and the state is passed through unchanged.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.common.text.StringHelper;

class TimelineCacheDefinitionWriter extends XmlPartWriter {
    private PivotCacheDefinition definition;
    /**
     * Set as a side effect of writeState and read afterwards in writeContent; it stays false until
     * a state has been written.
     */
    private boolean dateFilter = false;

    TimelineCacheDefinitionWriter(PivotCacheDefinition definition) {
        this.definition = definition;
    }

    @Override
    void writeContent(XmlWriter writer) throws Exception {
        writer.writeStartDocument(true);

        writer.writeStartElement("timelineCacheDefinition");
        writeRootAttributes(writer);

        writePivotTables(writer);

        writeState(writer);

        // Depends on writeState having run above; moving this check before writeState would leave
        // dateFilter false and always skip the filter.
        if (dateFilter) {
            writeTimelinePivotFilter(writer);
        }

        if (!isBlank(definition.extensionXml)) {
            // Written raw, not escaped, so the stored string must already be well-formed markup or
            // the part is broken.
            writer.writeRaw(definition.extensionXml);
        }

        writer.writeEndElement(); // timelineCacheDefinition

        writer.writeEndDocument();

        writer.flush();
    }

    private void writeTimelinePivotFilter(XmlWriter x) throws Exception {
        TimelinePivotFilter filter = definition.pivotFilter;

        x.writeStartElement("timelinePivotFilter");

        x.writeAttribute("fld", NumberParser.formatInt(filter.fieldIndex));
        x.writeAttribute("id", NumberParser.formatInt(filter.id));
        x.writeAttribute("name", filter.name);
        x.writeAttribute("description", filter.description);
        x.writeAttribute("useWholeDay", filter.useWholeDay ? "1" : "0");

        PieSlice.write(x, filter.autoFilter, true);

        x.writeEndElement(); // timelinePivotFilter
    }

    private void writeState(XmlWriter x) throws Exception {
        x.writeStartElement("state");

        FilterState state = definition.state;

        x.writeAttribute("singleRangeFilterState", state.singleRangeFilterState ? "1" : "0");
        x.writeAttribute("minimalRefreshVersion", NumberParser.formatInt(state.minimalRefreshVersion));
        x.writeAttribute("lastRefreshVersion", NumberParser.formatInt(state.lastRefreshVersion));
        x.writeAttribute("pivotCacheId", NumberParser.formatInt(state.pivotCacheId));

        // 55 stands for an unknown filter type
        if (state.filterType == 55)
            x.writeAttribute("filterType", "unknown");
        else
            x.writeAttribute("filterType", NameUtil.toFilterTypeName(state.filterType));

        // This one flag decides two things: whether selection is written in this element and
        // whether timelinePivotFilter follows the state.
        dateFilter = DateFormat.isDateFilterType(state.filterType);

        // Selection appears only for a non-date filter type with a non-null selection; for a date
        // filter it is left out even when present. Bounds below is written in every case.
        if (!dateFilter) {
            if (state.selection != null)
                writeDateRange(x, state.selection, "selection");
        }

        writeDateRange(x, state.bounds, "bounds");

        if (!isBlank(state.extensionXml)) {
            x.writeRaw(state.extensionXml);
        }

        x.writeEndElement(); // state
    }

    private void writeDateRange(XmlWriter x, DateRange dateRange, String tagName) throws Exception {
        x.writeStartElement(tagName);

        x.writeAttribute("startDate", DateFormat.format(dateRange.startDate));
        x.writeAttribute("endDate", DateFormat.format(dateRange.endDate));

        x.writeEndElement(); // tagName
    }

    private void writePivotTables(XmlWriter x) throws Exception {
        int count = definition.getPivotTables().getCount();

        // With no pivot tables the whole pivotTables wrapper is omitted rather than written empty.
        if (count > 0) {
            x.writeStartElement("pivotTables");

            for (int i = 0; i < count; i++) {
                x.writeStartElement("pivotTable");

                x.writeAttribute("tabId", NumberParser.formatInt(definition.getPivotTables().get(i).getTabId()));
                // A null or empty table name becomes name="", so the attribute is present on every
                // pivotTable element.
                x.writeAttribute("name", emptyIfBlank(definition.getPivotTables().get(i).getName()));

                x.writeEndElement(); // pivotTable
            }

            x.writeEndElement(); // pivotTables
        }
    }

    private boolean isBlank(String s) {
        return StringHelper.isNullOrEmpty(s);
    }

    private String emptyIfBlank(String s) {
        // Turns null into "" so writeAttribute always receives a string; a non-empty value passes
        // through as is.
        return isBlank(s) ? "" : s;
    }

    private void writeRootAttributes(XmlWriter x) throws Exception {
        // The default namespace and the x15 prefix are bound to the same URI, so unprefixed
        // elements such as timelineCacheDefinition and state resolve to it.
        x.writeAttribute("xmlns", XmlNamespaces.X15_MAIN);
        x.writeAttribute("xmlns:x15", XmlNamespaces.X15_MAIN);

        x.writeAttribute("name", emptyIfBlank(definition.name));
        x.writeAttribute("sourceName", emptyIfBlank(definition.sourceName));
    }
}
