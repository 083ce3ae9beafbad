/*
 * Parses a timelines part into the slicer collection of the part's sheet. readTimelines checks the
 * root, finishes its attributes and then hands each timeline child to readTimeline. Each timeline
 * becomes a new TimelineEntry tagged with sourceName and filled from its attributes. Its cacheName
 * and cacheId are then recorded in part.timelineCaches. The timeline field holds the entry being
 * filled, and each call to readTimeline replaces it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.lookup.AttributeLookup;

class TimelinesReader
{
	com.belvovio.metadata.internal.shapes.LoaderContext owner = null;

	private com.belvovio.metadata.internal.shapes.WorkbookPart part;

	private String cacheName;

	private SlicerCollection timelines;

	private TimelineEntry timeline;

	private String sourceName;

	/**
	 * Index order fixes the switch cases in readTimeline; 0 to 10 run from name to style.
	 */
	private static final AttributeLookup timelineAttributes = new AttributeLookup("name", "cache", "caption", "showHeader", "showSelectionLabel", "showTimeLevel", "showHorizontalScrollbar", "level", "selectionLevel", "scrollPosition", "style");

	TimelinesReader(com.belvovio.metadata.internal.shapes.LoaderContext owner, WorkbookPart part, String cacheName, String sourceName)
	{
		this.owner = owner;
		this.part = part;
		this.cacheName = cacheName;
		this.timelines = this.part.sheet.getSlicers();
		this.sourceName = sourceName;
	}

	void readTimelines(XmlEntry o) throws Exception
	{
		readRootElement(o);

		if (o.isEmptyElement())
			return;

		if ("timelines".equals(o.getLocalName()) && o.getDepth() == 1)
		{
			// For a non-empty root, only its attributes are finished here, so the loop below
			// starts on its children.
			skipTimelinesRoot(o);
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{

			o.moveNext();

			if ("timeline".equals(o.getLocalName()))
				readTimeline(o);
		}
	}

	private void readTimeline(XmlEntry o) throws Exception
	{
		// The entry is appended before any attribute is read, so it is in the collection even if
		// reading fails later.
		timeline = new TimelineEntry(timelines);
		timeline.source = sourceName;

		timelines.add(timeline);

		if (o.hasAttributes())
		{
			while (o.hasNextAttribute())
				switch (timelineAttributes.indexOf(o.getLocalName()))
				{
					case 0:
						timeline.setName(o.readString());
						break;

					case 1:
						timeline.setCache(o.readString());
						break;

					case 2:
						timeline.setCaption(o.readString());
						break;

					case 3:
						timeline.showHeader = o.readBoolean(false);
						break;

					case 4:
						timeline.showSelectionLabel = o.readBoolean(false);
						break;

					case 5:
						timeline.showTimeLevel = o.readBoolean(false);
						break;

					case 6:
						timeline.showHorizontalScrollbar = o.readBoolean(false);
						break;

					case 7:
						// level and selectionLevel are read as numbers and converted by
						// DateFormat.parseIndex.
						timeline.level = DateFormat.parseIndex(o.readValue(0));
						break;

					case 8:
						timeline.selectionLevel = DateFormat.parseIndex(o.readValue(0));
						break;

					case 9:
						timeline.scrollPosition = DateFormat.parseDate(o.readText());
						break;

					case 10:
						timeline.setStyle(o.readString());
						break;
				}

			o.endAttributes();
		}

		// This runs after the attributes, so it records cacheName and cacheId as they stand once
		// they are read; a later timeline with the same cacheName replaces the value.
		part.timelineCaches.put(timeline.cacheName, timeline.cacheId);

		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		o.enterChildren();

		while (XmlReaderHelper.hasNextElement(o))
		{
			o.moveNext();

			if ("extLst".equals(o.getLocalName()))
			{
				if (!o.isEmptyElement())
					timeline.extensions = o.readExtensions();
			}
			else
				o.skipElement();
		}
	}

	private void skipTimelinesRoot(XmlEntry o) throws Exception
	{
		if (o.isEmptyElement())
		{
			o.skipElement();
			return;
		}

		// Finishes the root's attributes without reading any of them.
		o.endAttributes();
	}

	/**
	 * Moves onto the root and throws FormulaException with code 6 unless it is timelines at depth
	 * 1.
	 */
	private void readRootElement(XmlEntry o) throws Exception
	{
		o.moveNext();
		if (o.getDepth() == 1 && "timelines".equals(o.getLocalName()))
			return;

		throw new com.belvovio.metadata.internal.shapes.FormulaException(6, "timelines root element eror");
	}

}
