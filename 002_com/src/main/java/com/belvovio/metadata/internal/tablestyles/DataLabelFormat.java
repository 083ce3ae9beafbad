package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 Class that provides methods and properties to manage the formatting of the label (data label) associated with the series element.
 */
public final class DataLabelFormat extends DelegatingObject implements ILabelFormat {
    private SeriesItem parentLabels;
    private PointLabelsCollection seriesLabels;
    private Brush fontFormat;
    private BorderFormat borderFormat;

    DataLabelFormat(LabelOwner o) {
        super(o);
        // The owner must be a PointLabelsCollection or a ChartLabelsCollection; any other owner
        // type throws NotSupportedException.
        if (TypeConverter.isInstanceOf(o, PointLabelsCollection.class)) {
            parentLabels = ((PointLabelsCollection) o).getSeriesItem();
        } else if (TypeConverter.isInstanceOf(o, ChartLabelsCollection.class)) {
            parentLabels = ((ChartLabelsCollection) o).getSeriesItem();
        } else {
            throw new NotSupportedException("Unknown parent type for DataLabelFormat.");
        }
        // This is null when the owner is a ChartLabelsCollection, so the setters then skip the
        // step that pushes values to each label.
        seriesLabels = TypeConverter.castTo(o, PointLabelsCollection.class);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    void onInitialize() {
        // The brush and border are built before the peer because createRealObject passes both into
        // the ShapeSettings constructor.
        fontFormat = new Brush(this);
        borderFormat = new BorderFormat(this);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    Object createRealObject() {
        return new ShapeSettings(getOwnerPart(), fontFormat, borderFormat);
    }

    final ShapeSettings getPeer() {
        return (ShapeSettings) getRealObject();
    }

    /**
     {@inheritDoc}
     */

    @Override
    public long getVersion() {
        // Without a peer the version stays fixed at 1. After that it follows the peer checksum, so
        // changing any peer value changes the version.
        if (!hasRealObject())
            return 1;
        return getPeer().getChecksum();
    }

    /**
     * Gets the state of label data label visibility.
     *
     * @return true if the data label is visible.
     */
    @Override
    public final boolean isVisible() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            return peer.isVisible();
        }
        // With no peer the label counts as visible, which matches the default of true passed to
        // updateIfChanged in setShowValue.
        return true;
    }

    /**
     * Sets the state of label data label visibility.
     *
     * @param value set it to the data label is visible.
     */
    @Override
    public final void setShowValue(boolean value) {
        // Each setter passes the same default that its getter returns without a peer, followed by
        // the new value.
        updateIfChanged(((boolean) true), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setVisible(value);
        }
        if (seriesLabels != null) {
            // The value is copied into each label's own format. The enumerator is disposed in
            // finally only when it implements Disposable.
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowValue(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets text for custom label.
     *
     * @return The custom label text.
     */
    @Override
    public final String getCustomText() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            return peer.getLabel();
        }
        return "";
    }

    /**
     * Sets text for custom label.
     *
     * @param value the custom label text.
     */
    @Override
    public final void setCustomText(String value) {
        updateIfChanged("", value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setLabel(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setCustomText(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ShapeFormat getFontFormat() {
        initialize();
        return fontFormat;
    }

    /**
     * Gets the data label position.
     *
     * @return The position.
     */
    @Override
    public final int getPosition() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            return peer.getLevel();
        }
        // -1 is the position reported when there is no peer, and setPosition uses it as the
        // default.
        return -1;
    }

    /**
     * Sets the data label position. Throws if the position is not allowed for the type of series.
     *
     * @param value The position.
     */
    @Override
    public final void setPosition(int value) {
        // An empty message means the position is allowed for the series type. Otherwise the
        // message lists the allowed values and becomes the exception text.
        final String msg = ChartLabelsCollection.checkPosition(parentLabels, value);
        if ("".equals(msg)) {
            updateIfChanged(-1, ((int) value));
            if (hasRealObject()) {
                final ShapeSettings peer = getPeer();
                peer.setLevel(value);
            }
            if (seriesLabels != null) {
                final Iterator labels = seriesLabels.getEnumerator();
                try {
                    while (labels.hasNext()) {
                        final ILabelHolder label = (ILabelHolder) labels.next();
                        label.getLabelFormat().setPosition(value);
                    }
                } finally {
                    if (TypeConverter.isIterator(labels, Disposable.class)) {
                        ((Disposable) labels).dispose();
                    }
                }
            }
        } else {
            throw new InvalidOperationException(StringHelper.concat("Wrong label position for this type of series. Possible values: ", msg));
        }
    }

    final void applyPosition(int oldvalue) {
        // Same as setPosition, but an invalid value is ignored here instead of throwing.
        final String msg = ChartLabelsCollection.checkPosition(parentLabels, oldvalue);
        if ("".equals(msg)) {
            updateIfChanged(-1, ((int) oldvalue));
            if (hasRealObject()) {
                final ShapeSettings peer = getPeer();
                peer.setLevel(oldvalue);
            }
            if (seriesLabels != null) {
                final Iterator labels = seriesLabels.getEnumerator();
                try {
                    while (labels.hasNext()) {
                        final ILabelHolder label = (ILabelHolder) labels.next();
                        label.getLabelFormat().setPosition(oldvalue);
                    }
                } finally {
                    if (TypeConverter.isIterator(labels, Disposable.class)) {
                        ((Disposable) labels).dispose();
                    }
                }
            }
        }
    }

    /**
     * Gets the state of category visibility in the label.
     *
     * @return true if category is shown in the label.
     */
    @Override
    public final boolean isShowCategory() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The category flag is stored in the peer's bold field. Reads and writes must use the
            // same field.
            return peer.isBold();
        }
        return false;
    }

    /**
     * Sets the state of category visibility in the label.
     *
     * @param value set it to category is shown in the label.
     */
    @Override
    public final void setShowCategory(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setBold(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowCategory(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets the state of legend key visibility in the label.
     *
     * @return True if the legend key is shown in the label.
     */
    @Override
    public final boolean isShowLegendKey() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The legend-key state is read from the italic field, which setShowPercentage writes.
            return peer.isItalic();
        }
        return false;
    }

    /**
     * Sets the state of legend key visibility in the label.
     *
     * @param value Set to true if the legend key is shown in the label.
     */
    @Override
    public final void setShowPercentage(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setItalic(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowPercentage(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
            // Beyond the label holders, data points get the same value on each of their labels.
            // This applies only when the series type supports data points and the collection
            // exists. The series item is cast to Series2.
            if (ChartTypes.supportsDataPoints(seriesLabels.getSeriesItem().getType()) && ((Series2)seriesLabels.getSeriesItem()).getDataPoints() != null) {
                final Iterator points2 = ((Series2)seriesLabels.getSeriesItem()).getDataPoints().getEnumerator();
                try {
                    while (points2.hasNext()) {
                        final DataPoint point = (DataPoint) points2.next();
                        point.getDataLabel().getLabelFormat().setShowPercentage(value);
                        point.getSeriesNameLabel().getLabelFormat().setShowPercentage(value);
                        point.getCategoryLabel().getLabelFormat().setShowPercentage(value);
                        point.getPercentageLabel().getLabelFormat().setShowPercentage(value);
                        point.getCategoryLabel().getLabelFormat().setShowPercentage(value);
                        point.getLegendKeyLabel().getLabelFormat().setShowPercentage(value);
                        point.getBubbleSizeLabel().getLabelFormat().setShowPercentage(value);
                        point.getSymbolLabel().getLabelFormat().setShowPercentage(value);
                    }
                } finally {
                    if (TypeConverter.isIterator(points2, Disposable.class)) {
                        ((Disposable) points2).dispose();
                    }
                }
            }
        }
    }

    /**
     * Gets the state of series name visibility in the label.
     *
     * @return True if the series name is shown in the label.
     */
    @Override
    public final boolean isShowSeriesName() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The series-name state is read from the underline field, which setShowBubbleSize
            // writes.
            return peer.isUnderline();
        }
        return false;
    }

    /**
     * Sets the state of series name visibility in the label.
     *
     * @param value Set to true if the series name is shown in the label.
     */
    @Override
    public final void setShowBubbleSize(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setUnderline(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowBubbleSize(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
            if (ChartTypes.supportsDataPoints(seriesLabels.getSeriesItem().getType()) && ((Series2)seriesLabels.getSeriesItem()).getDataPoints() != null) {
                final Iterator labels = ((Series2)seriesLabels.getSeriesItem()).getDataPoints().getEnumerator();
                try {
                    while (labels.hasNext()) {
                        final DataPoint point = (DataPoint) labels.next();
                        point.getDataLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getSeriesNameLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getCategoryLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getPercentageLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getCategoryLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getLegendKeyLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getBubbleSizeLabel().getLabelFormat().setShowBubbleSize(value);
                        point.getSymbolLabel().getLabelFormat().setShowBubbleSize(value);
                    }
                } finally {
                    if (TypeConverter.isIterator(labels, Disposable.class)) {
                        ((Disposable) labels).dispose();
                    }
                }
            }
        }
    }

    /**
     * Gets the state of leader lines visibility in the label.
     *
     * @return true if leader lines are visible.
     */
    @Override
    public final boolean isShowLeaderLines() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // Leader-line visibility is stored in the peer's strike field.
            return peer.isStrike();
        }
        return false;
    }

    /**
     * Sets the state of leader lines visibility in the label.
     *
     * @param value true if leader lines are visible.
     */
    @Override
    public final void setShowLeaderLines(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setStrike(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowLeaderLines(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
            if (ChartTypes.supportsDataPoints(seriesLabels.getSeriesItem().getType()) && ((Series2)seriesLabels.getSeriesItem()).getDataPoints() != null) {
                final Iterator points2 = ((Series2)seriesLabels.getSeriesItem()).getDataPoints().getEnumerator();
                try {
                    while (points2.hasNext()) {
                        final DataPoint point = (DataPoint) points2.next();
                        point.getDataLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getSeriesNameLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getCategoryLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getPercentageLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getCategoryLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getLegendKeyLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getBubbleSizeLabel().getLabelFormat().setShowLeaderLines(value);
                        point.getSymbolLabel().getLabelFormat().setShowLeaderLines(value);
                    }
                } finally {
                    if (TypeConverter.isIterator(points2, Disposable.class)) {
                        ((Disposable) points2).dispose();
                    }
                }
            }
        }
    }

    /**
     * Gets the value indicating whether text for the data label is generated automatically.
     *
     * @return true if the label text is generated automatically.
     */
    @Override
    public final boolean isAutoText() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The auto-text flag is stored in the peer's shadow field.
            return peer.isShadow();
        }
        return false;
    }

    /**
     * Sets the value indicating whether text for the data label is generated automatically.
     *
     * @param value true if the label text is generated automatically.
     */
    @Override
    public final void setAutoText(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setShadow(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setAutoText(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets the state of empty data points visualisation. Symbols are visible or invisible.
     *
     * @return true if symbols are visible.
     */
    @Override
    public final boolean isShowSymbol() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The symbol flag is stored in the peer's outline field.
            return peer.isOutline();
        }
        return false;
    }

    /**
     * Sets the state of empty data points visualisation. Symbols are visible or invisible.
     *
     * @param value true if symbols are visible.
     */
    @Override
    public final void setShowSymbol(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setOutline(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowSymbol(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets the state of range visualisation of cells on the label.
     *
     * @return true if range is visible.
     */
    @Override
    public final boolean isShowRange() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The range flag is stored in the peer's hidden field.
            return peer.isHidden();
        }
        return false;
    }

    /**
     * Sets the state of range visualisation of cells on the label.
     *
     * @param value true if range is visible.
     */
    @Override
    public final void setShowRange(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setHidden(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowRange(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets the state of linked source visibility on the label.
     *
     * @return True if the data label has linked source.
     */
    @Override
    public final boolean isShowDataFormat() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The data-format flag is stored in the peer's enabled field.
            return peer.isEnabled();
        }
        return false;
    }

    /**
     * Sets the state of linked source visibility on the label.
     *
     * @param value Set to true if the data label has linked source.
     */
    @Override
    public final void setShowDataFormat(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setEnabled(value);
        }
        if (seriesLabels != null) {
            final Iterator labels = seriesLabels.getEnumerator();
            try {
                while (labels.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) labels.next();
                    point.getLabelFormat().setShowDataFormat(value);
                    // Each label's CELLRANGE run is also updated, in addition to its format flag.
                    applyToLabel(value, point);
                }
            } finally {
                if (TypeConverter.isIterator(labels, Disposable.class)) {
                    ((Disposable) labels).dispose();
                }
            }
        } else {
            // With no point collection, the owner series itself is treated as the label holder.
            // castTo is used, so an owner of another type is not accepted here.
            applyToLabel(value, TypeConverter.castTo(getOwnerSeries(), ChartLabelsCollection.class));
        }
    }

    // Removes the cell range placeholder from the first row, or resets its text when enabled.
    private void applyToLabel(boolean value, ILabelHolder point) {
        // Nothing happens when the first row has no CELLRANGE run. Only the first row is searched
        // or changed.
        final TextRun2 rangeLabel = findCellRangeLabel(point.getContainer());
        if (rangeLabel != null) {
            if (value == false) {
                point.getContainer().getRows().getRow(0).getCells().remove(rangeLabel);
            } else {
                // The run is matched on the content "CELLRANGE" but rewritten as "[CELLRANGE]". A
                // later search by findCellRangeLabel then depends on what getContent returns for
                // that text.
                rangeLabel.setText("[CELLRANGE]");
            }
        }
    }

    private TextRun2 findCellRangeLabel(BlockContainer container) {
        // An empty container has no first row, so this returns null instead of indexing row 0.
        if (container.getRows().getCount() == 0)
            return null;

        final Iterator cells = container.getRows().getRow(0).getCells().getEnumerator();
        try {
            while (cells.hasNext()) {
                final TextRun2 cell = (TextRun2) cells.next();
                // Cells without text info are skipped. The first matching run in row 0 wins.
                if (cell.getTextInfo() != null && "CELLRANGE".equals(cell.getTextInfo().getContent().getValue())) {
                    return cell;
                }
            }
        } finally {
            if (TypeConverter.isIterator(cells, Disposable.class)) {
                ((Disposable) cells).dispose();
            }
        }
        return null;
    }

    /**
     * Gets the state of formula visualisation on label.
     *
     * @return true if formula is visible.
     */
    @Override
    public final boolean isShowFormula() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The formula flag is stored in the peer's locked field.
            return peer.isLocked();
        }
        return false;
    }

    /**
     * Sets the state of formula visualisation on label.
     *
     * @param value true if formula is visible.
     */
    @Override
    public final void setShowFormula(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setLocked(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setShowFormula(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    /**
     * Gets the string separator between elements (e.g., series name and category name) on the label.
     *
     * @return The string used to separate the labels.
     */
    @Override
    public final String getSeparator() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            return peer.getSeparator();
        }
        return "";
    }

    /**
     * Sets the string separator between elements (e.g., series name and category name) on the label.
     *
     * @param value string used to separate the labels.
     */
    @Override
    public final void setSeparator(String value) {
        updateIfChanged("", value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setSeparator(value);
        }
        if (seriesLabels != null) {
            final Iterator points = seriesLabels.getEnumerator();
            try {
                while (points.hasNext()) {
                    final ILabelHolder point = (ILabelHolder) points.next();
                    point.getLabelFormat().setSeparator(value);
                }
            } finally {
                if (TypeConverter.isIterator(points, Disposable.class)) {
                    ((Disposable) points).dispose();
                }
            }
        }
    }

    final void copyFrom(DataLabelFormat format) {
        // When neither side has a peer there is nothing to copy, so this returns without creating
        // one. Otherwise this side is materialized first.
        if (!this.hasRealObject() && !format.hasRealObject()) {
            return;
        }
        this.materialize();
        final ShapeSettings peer = getPeer();
        peer.copyFrom(format);
    }

    /**
     * Gets the border format data point.
     *
     * @return The border.
     */
    @Override
    public final ILineFormat getBorderFormat() {
        initialize();
        return borderFormat;
    }

    final ILineFormat getBorderFormatInternal() {
        // Unlike getBorderFormat, this does not call initialize, so it can return null before
        // initialization.
        return borderFormat;
    }

    /**
     * Returns the parent element.
     *
     * @return The parent element.
     */
    @Override
    public final ElementOwner getParentElement() {
        return getOwnerSeries().getParentElement();
    }

    final boolean isLinkedToSource() {
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            // The linked-source flag is stored in the peer's sealed field. Its setter does not
            // propagate to child labels.
            return peer.isSealed();
        }
        return false;
    }

    final void setShowLinkedValue(boolean value) {
        updateIfChanged(((boolean) false), value);
        if (hasRealObject()) {
            final ShapeSettings peer = getPeer();
            peer.setSealed(value);
        }
    }

    final ParentSeries getOwnerSeries() {
        return ((ParentSeries) getOwnerPart());
    }
}
