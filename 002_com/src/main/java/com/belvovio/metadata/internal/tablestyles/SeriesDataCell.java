/*
 * Text formatting for a chart element reached by walking up from the parent to the nearest
 * ISeriesElement, resolved once at construction. It captures fill, line, effect, highlight and
 * font settings in a snapshot. getDataOffset adds the snapshot's revision hash to offsets read
 * from the first paragraph of the related text content, so it reflects both the cell's own
 * settings and that text's formatting.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.casting.TypeConverter;

public final class SeriesDataCell extends ChartPortionFormatBase implements ISeriesDataCell {
    private ISeriesElement series;
    private ChartPortionEffectiveData helper;

    SeriesDataCell(IChartComponent parent) {
        super(parent);
        ISeriesElement[] args = new ISeriesElement[] { this.series };
        AncestorLookup.findAncestor(ISeriesElement.class, parent, args);
        this.series = args[0];
    }

    @Override
    Object createSnapshot() {
        return new SeriesDataCellSnapshot(this.getParent(), this.getFillFormat(), this.getLineFormat(), this.getEffectFormat(), this.getHighlightColor(), this.getLatinFont(), this.getEastAsianFont(), this.getComplexScriptFont());
    }

    final SeriesDataCellSnapshot getSeriesData() {
        return (SeriesDataCellSnapshot)super.getSnapshot();
    }

    final ISeriesElement getSeriesRef() {
        return this.series;
    }

    // Offsets are summed as unsigned 32-bit values.
    @Override
    public long getDataOffset() {
        // Without a snapshot the hash part is 1, so the sum is never just the text offsets.
        long pictureDataOffset = this.hasSnapshot() ? this.getSeriesData().computeRevisionHash() : 1L;
        long chartPortionDataOffset = 0L;
        PageContext shapesContainer = null;
        if (TypeConverter.isInstanceOf(this.getSeriesRef(), ChartSettings.class)) {
            shapesContainer = (PageContext)TypeConverter.castTo(this.getSeriesRef(), ChartSettings.class).getTextContent();
        }
        else if (TypeConverter.isInstanceOf(this.getSeriesRef(), ChartTitleFormat.class)) {
            shapesContainer = (PageContext)TypeConverter.castTo(this.getSeriesRef(), ChartTitleFormat.class).getTextContent();
        }
        else {
            // Any other series element counts only when it is a ChartTextElement whose parent is a
            // ChartTextParent; otherwise only the hash part is returned.
            if (!TypeConverter.isInstanceOf(this.getSeriesRef(), ChartTextElement.class) || !TypeConverter.isInstanceOf(((ChartTextElement)this.getSeriesRef()).getParent(), ChartTextParent.class)) {
                return (pictureDataOffset & 0xffffffffL) + (chartPortionDataOffset & 0xffffffffL) & 0xffffffffL;
            }
            shapesContainer = (PageContext)TypeConverter.castTo(((ChartTextElement)this.getSeriesRef()).getParent(), ChartTextParent.class).getTextContent();
        }
        // The first paragraph's end format gives the base offset, and the first portion's offset
        // is added when present. Empty text contributes 0.
        if (shapesContainer != null && shapesContainer.getParagraphs().getCount() > 0) {
            chartPortionDataOffset = ((ShapeContainer)shapesContainer.getParagraphs().getParagraph(0).getEndFormat().getFormat()).getDataOffset();
            if (shapesContainer.getParagraphs().getParagraph(0).getPortions().getCount() > 0) {
                chartPortionDataOffset = (chartPortionDataOffset & 0xffffffffL) + (((ShapeContainer)shapesContainer.getParagraphs().getParagraph(0).getPortions().getPortion(0).getPortionFormat()).getDataOffset() & 0xffffffffL) & 0xffffffffL;
            }
        }
        return (pictureDataOffset & 0xffffffffL) + (chartPortionDataOffset & 0xffffffffL) & 0xffffffffL;
    }

    final ChartPortionEffectiveData getHelper() {
        // When createEmpty returns an object it is returned without caching or type validation, so
        // the check repeats on the next call. Otherwise a new helper is cached and validated.
        if (this.helper == null) {
            final ChartPortionEffectiveData createEmpty = ChartPortionEffectiveData.createEmpty(this);
            if (createEmpty != null) {
                return createEmpty;
            }
            this.helper = new ChartPortionEffectiveData(this);
        }
        this.helper.validateType(ChartPortionEffectiveData.class);
        return this.helper;
    }

    final boolean isVisible() {
        // Visible when no snapshot exists or the snapshot reports default formatting.
        return !this.hasSnapshot() || this.getSeriesData().isDefaultFormat();
    }

    @Override
    TextFormatBase getParentData() {
        return this.getSeriesData();
    }
}
