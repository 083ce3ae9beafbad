/*
 * Writes the timelines part for one pivot cache, walking the shared timeline collection and
 * emitting a timeline element only for entries whose cache name equals the one given at
 * construction. Each written element carries its names, display flags, levels, and an optional
 * scroll position, style and extension node. The namespace declarations go on the root before any
 * timeline is written.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.common.text.StringHelper;

class TimelinesWriter extends XmlPartWriter {
    private SlicerCollection timelineCache;
    private String pivotCacheName;

    TimelinesWriter(SlicerCollection timelineCache, String pivotCacheName) {
        this.timelineCache = timelineCache;
        this.pivotCacheName = pivotCacheName;
    }

    @Override
    void writeContent(XmlWriter writer) throws Exception {
        writer.writeStartDocument(true);

        writer.writeStartElement("timelines");
        writeNamespaces(writer);

        writeTimelines(writer);

        writer.writeEndElement(); // timelines

        writer.writeEndDocument();

        writer.flush();
    }

    private void writeTimelines(XmlWriter x) throws Exception {
        int count = timelineCache.getCount();
        Object o = null;
        for (int idx = 0; idx < count; idx++) {
            // count covers the whole collection, not just matches; for example three entries of
            // which one names this cache produce one timeline element.
            TimelineEntry timeline = timelineCache.get(idx);
            // only timelines bound to this cache are written
            if (!StringHelper.areEqual(timeline.pivotCacheName, pivotCacheName)) {
                continue;
            }

            x.writeStartElement("timeline");

            // Name, cache and caption are always written, as "" when blank, while style below is
            // dropped entirely when blank.
            x.writeAttribute("name", emptyIfBlank(timeline.name));
            x.writeAttribute("cache", emptyIfBlank(timeline.getCache()));
            x.writeAttribute("caption", emptyIfBlank(timeline.getCaption()));

            // Each of the four display flags is written only when false, as "0"; a true flag
            // produces no attribute.
            if (!timeline.showHeader) {
                x.writeAttribute("showHeader", "0");
            }
            if (!timeline.showSelectionLabel) {
                x.writeAttribute("showSelectionLabel", "0");
            }
            if (!timeline.showTimeLevel) {
                x.writeAttribute("showTimeLevel", "0");
            }
            if (!timeline.showHorizontalScrollbar) {
                x.writeAttribute("showHorizontalScrollbar", "0");
            }

            // Both levels are converted to index numbers by DateFormat.toLevelIndex before being
            // formatted as integers.
            x.writeAttribute("level", NumberParser.formatInt(DateFormat.toLevelIndex(timeline.level)));
            x.writeAttribute("selectionLevel", NumberParser.formatInt(DateFormat.toLevelIndex(timeline.selectionLevel)));
            // A null scroll position leaves the attribute out rather than writing an empty value.
            if (timeline.scrollPosition != null) {
                x.writeAttribute("scrollPosition", DateFormat.format(timeline.scrollPosition));
            }

            if (!isBlank(timeline.getStyle())) {
                x.writeAttribute("style", timeline.getStyle());
            }

            if (timeline.extensionList != null) {
                // Written after every attribute, because once child content starts no more
                // attributes can be added to the timeline start tag.
                x.writeNode(timeline.extensionList);
            }

            x.writeEndElement(); // timeline
        }
    }

    private boolean isBlank(String s) {
        return StringHelper.isNullOrEmpty(s);
    }

    private String emptyIfBlank(String s) {
        return isBlank(s) ? "" : s;
    }

    private void writeNamespaces(XmlWriter x) throws Exception {
        x.writeAttribute("xmlns", XmlNamespaces.X15_MAIN);
        // mc:Ignorable names the x prefix declared next, so consumers that do not understand it
        // may ignore content under it.
        x.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        x.writeAttribute("mc:Ignorable", "x");
        x.writeAttribute("xmlns:x", XmlNamespaces.MAIN);
    }
}
