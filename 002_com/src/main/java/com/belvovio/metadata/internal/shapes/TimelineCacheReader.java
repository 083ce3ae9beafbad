/*
 * Parses one timelineCacheDefinition part into a new PivotCacheDefinition in the collection
 * returned by getOrCreateHyperlinks on the owner's workbook. readTimelineCache adds the
 * definition, checks the root and reads the root name and sourceName. It then dispatches the
 * children pivotTables, state, timelinePivotFilter and extLst to helpers. The timelineCache field
 * holds the definition being filled, and every helper writes into it, so the helpers only work
 * after readTimelineCache has set it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.lookup.AttributeLookup;

class TimelineCacheReader
{
	private String sourceId;

	private com.belvovio.metadata.internal.shapes.LoaderContext owner;

	private TimelineCaches timelineCaches;

	/**
	 * The definition currently being filled; replaced on each readTimelineCache call.
	 */
	private com.belvovio.metadata.internal.shapes.PivotCacheDefinition timelineCache;

	private String partName;

	private com.belvovio.metadata.internal.shapes.DocumentContext2 cacheHolder;

	/**
	 * Indices group by use: 0 to 4 are filter attributes, 5 to 9 state attributes, 10 and 11 range
	 * dates, 12 a pivot table tab id and 13 the root sourceName. Index 2, name, serves the filter,
	 * pivot tables and the root.
	 */
	private static final AttributeLookup timelineCacheAttributes = new AttributeLookup("fld", "id", "name", "description", "useWholeDay", "singleRangeFilterState", "minimalRefreshVersion", "lastRefreshVersion", "pivotCacheId", "filterType", "startDate", "endDate", "tabId", "sourceName");

	TimelineCacheReader(com.belvovio.metadata.internal.shapes.LoaderContext owner, String sourceId, String partName)
	{
		this.partName = partName;
		this.owner = owner;
		this.sourceId = sourceId;

		cacheHolder = owner.context.getWorkbook();
		timelineCaches = cacheHolder.getOrCreateHyperlinks();
	}

	void readTimelineCache(XmlEntry o) throws Exception
	{
		timelineCache = new com.belvovio.metadata.internal.shapes.PivotCacheDefinition(this.timelineCaches);
		timelineCache.partRef = partName;

		// The definition is added before the root is checked, so it stays in the collection when
		// readRootElement throws.
		timelineCaches.add(timelineCache);

		readRootElement(o);

		if (o.isEmptyElement())
			return;

		if ("timelineCacheDefinition".equals(o.getLocalName()) && o.getDepth() == 1)
			readSourceRef(o);

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			// Each iteration advances the reader before reading the local name.
			o.moveNext();
			if ("pivotTables".equals(o.getLocalName()))
				readPivotTables(o);
			else if ("state".equals(o.getLocalName()))
				readState(o);
			else if ("timelinePivotFilter".equals(o.getLocalName()))
				readPivotFilter(o);
			else if ("extLst".equals(o.getLocalName()))
			{
				if (!o.isEmptyElement())
					timelineCache.extensions = o.readExtensions();
			}
			else
				o.skipElement();
		}
	}

	private void readPivotFilter(XmlEntry o) throws Exception
	{
		// A new filter replaces any set by an earlier timelinePivotFilter element, and its encoder
		// is built from the current definition.
		com.belvovio.metadata.internal.shapes.HtmlEncoder encoder = DateFormat.createEncoder(timelineCache);
		timelineCache.filter = new com.belvovio.metadata.internal.shapes.TimelinePivotFilter(encoder);

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (timelineCacheAttributes.indexOf(o.getLocalName()))
				{
					case 0:
						// The fld attribute becomes the filter's fieldIndex.
						timelineCache.filter.fieldIndex = o.readValue(1);
						break;

					case 1:
						timelineCache.filter.id = o.readValue(1);
						break;

					case 2:
						timelineCache.filter.name = o.readString();
						break;

					case 3:
						timelineCache.filter.description = o.readString();
						break;

					case 4:
						timelineCache.filter.useWholeDay = o.readBoolean(true);
						break;
				}
			o.endAttributes();
		}

		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			o.moveNext();
			if ("autoFilter".equals(o.getLocalName()))
				com.belvovio.metadata.internal.shapes.ShapeElement.readAutoFilter(o, timelineCache.filter.getFilter());
			else
				o.skipElement();
		}
	}

	private void readTimelineState(XmlEntry o, FilterState state) throws Exception
	{
		// An empty element has no attributes read at all here.
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (timelineCacheAttributes.indexOf(o.getLocalName()))
				{
					case 5:
						state.singleRange = o.readBoolean(true);
						break;

					case 6:
						state.minimalRefreshVersion = o.readValue(1);
						break;

					case 7:
						state.lastRefreshVersion = o.readValue(1);
						break;

					case 8:
						state.pivotCacheId = o.readValue(1);
						break;

					case 9:
						state.filterType = NameUtil.parseFilterType(o.readText());
						break;
				}

			o.endAttributes();
		}
	}

	private void readState(XmlEntry o) throws Exception
	{
		// An empty state element leaves timelineCache.state as it was, so it can stay null.
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		timelineCache.state = new FilterState();
		this.readTimelineState(o, timelineCache.state);
		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			o.moveNext();

			if ("selection".equals(o.getLocalName()))
			{
				// A new range is created for each selection or bounds element, so a repeated one
				// replaces the earlier one.
				timelineCache.state.selection = new com.belvovio.metadata.internal.shapes.DateRange();
				this.readRange(o, timelineCache.state.selection);
			}
			else if ("bounds".equals(o.getLocalName()))
			{
				timelineCache.state.bounds = new com.belvovio.metadata.internal.shapes.DateRange();
				this.readRange(o, timelineCache.state.bounds);
			}
			else if ("extLst".equals(o.getLocalName()))
			{
				if (!o.isEmptyElement())
					timelineCache.state.extensions = o.readExtensions();
			}
			else
				o.skipElement();
		}
	}

	private void readRange(XmlEntry o, com.belvovio.metadata.internal.shapes.DateRange range) throws Exception
	{
		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (timelineCacheAttributes.indexOf(o.getLocalName()))
				{
					case 10:
						// Dates come from the attribute text through DateFormatter.parseDate.
						range.startDate = com.belvovio.metadata.internal.shapes.util.core.DateFormatter.parseDate(o.readText());
						break;

					case 11:
						range.endDate = com.belvovio.metadata.internal.shapes.util.core.DateFormatter.parseDate(o.readText());
						break;
				}

			o.endAttributes();
		}
		o.skipElement();
	}

	private void readPivotTables(XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			o.moveNext();

			if ("pivotTable".equals(o.getLocalName()))
				this.readPivotTable(o);
			else
				o.skipElement();
		}
	}

	private void readPivotTable(XmlEntry o) throws Exception
	{
		// Each pivotTable appends a new writer tied to the list; its name and tabId attributes set
		// the name and id.
		com.belvovio.metadata.internal.shapes.FillPropertiesWriter fillProperties = new com.belvovio.metadata.internal.shapes.FillPropertiesWriter(timelineCache.getPivotTables());
		timelineCache.getPivotTables().add(fillProperties);

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (timelineCacheAttributes.indexOf(o.getLocalName()))
				{
					case 2:
						fillProperties.setName(o.readString());
						break;

					case 12:
						fillProperties.setId(o.readValue(1));
						break;
				}

			o.endAttributes();
		}
		o.skipElement();
	}

	private void readSourceRef(XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
			{
				switch (timelineCacheAttributes.indexOf(o.getLocalName()))
				{
					case 2:
						// The root's name attribute is stored as the definition's id.
						timelineCache.id = o.readString();
						break;

					case 13:
						timelineCache.sourceName = o.readString();
						break;
				}
			}

			o.endAttributes();
		}
	}

	/**
	 * Moves onto the root and throws FormulaException with code 6 unless it is
	 * timelineCacheDefinition at depth 1.
	 */
	private void readRootElement(XmlEntry o) throws Exception
	{
		o.moveNext();
		if (o.getDepth() == 1 && "timelineCacheDefinition".equals(o.getLocalName()))
			return;

		throw new com.belvovio.metadata.internal.shapes.FormulaException(6, "timelineCacheDefinition root element eror");
	}
}
