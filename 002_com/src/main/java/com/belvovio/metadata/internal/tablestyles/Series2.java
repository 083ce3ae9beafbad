/*
 * Models one chart series: a chart type code plus the options that must agree with it (3D bar
 * variant, gap depth, negative flag, symbol, brush fill type), text fields, and point and part
 * collections. The constructor scans the sibling series of its collection to pick the next index
 * and, unless told to skip, the next style index. Type and options are kept consistent in both
 * directions. updateVariant derives the options from a newly set type, and validateSeriesType
 * derives the type from changed options. When a type change needs it, refreshChart invalidates the
 * axes container and asks the chart data layout to update this series. Most layout getters read
 * the SeriesGroup set through setSeriesOptions.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.exceptions.UnexpectedStateException;
import com.belvovio.metadata.internal.c.a.s.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class Series2 implements IChartComponent, SeriesItem
{
    /**
     * Nearest ChartSeriesSource ancestor, found lazily by getChartGroup; while it is null the
     * lookup runs again on each call.
     */
    private ChartSeriesSource seriesGroup;
    private IChartComponent parentContainer;
    /**
     * Brush whose line-fill change event re-runs validateSeriesType; its fill type is one of the
     * inputs that chooses among types 53 to 57.
     */
    private Brush axisGroup;
    /**
     * Chart type code. updateVariant and validateSeriesType keep it in step with variant, symbol,
     * negative and gapDepth.
     */
    private int type;
    private int index;
    private SymbolFormat formatInfo;
    private FillInfo fillInfo;
    private boolean negative;
    /**
     * Set to 25 when a series is created with, or switched to, type 29, 30 or 67; updateVariant
     * sets it to 0 for types 26, 27 and 66.
     */
    private int gapDepth;
    private IDataPointCollection dataPoints;
    /**
     * Used only while ChartTypeChecker.isBar3D accepts the type. updateVariant stores 0, 1, 3 or
     * 4, and setVariant may also store 2 or 5, which map to the same types as 1 and 4.
     */
    private int variant;
    private String nameText;
    private String titleText;
    private String formula;
    private String labelText;
    private String rangeText;
    private String categoryText;
    private MarkerInfo markerInfo;
    private boolean visible;
    private boolean secondaryAxis;
    private LineInfo lineInfo;
    private ShapeInfo shapeInfo;
    private SeriesGroup seriesOptions;
    private final SeriesPointCollection seriesPoints;
    /**
     * Style index that getStyleLayout uses to pick a palette color; the constructor sets it one
     * past the highest sibling value unless told to skip.
     */
    private final SeriesIndexInfo seriesIndexes;
    /**
     * Both holders always exist, but getLabelsHolder and getTrendHolder expose them only when the
     * current type allows labels or trend lines.
     */
    private final SeriesPartHolder labelsHolder;
    private final SeriesPartHolder trendHolder;
    /**
     * Built on first use by getAggregatedPoints; getAggregatedPointsOrNull never creates it.
     */
    private AggregatedPointCollection aggregatedPoints;
    private boolean customized;
    private boolean inverted;
    private boolean autoFormatted;
    private boolean locked;
    private boolean included;
    private int groupIndex;
    private int order;
    private boolean imported;
    /**
     * Joined by getJoinedNames with a single space between entries.
     */
    ItemList<String> names;
    private String sheetName;
    private int position;
    
    /**
     * skipIndexAssignment leaves the style index at its default; the insert methods of
     * SeriesCollection pass true and addSeries passes false. The new series is not yet in the
     * parent list while the siblings are scanned.
     */
    Series2(final SeriesCollection parentContainer, final int type, final boolean skipIndexAssignment) {
        // New series start visible, inverted, auto formatted and included, with empty strings
        // rather than null in every text field.
        this.variant = 0;
        this.nameText = "";
        this.titleText = "";
        this.formula = "";
        this.labelText = "";
        this.rangeText = "";
        this.categoryText = "";
        this.visible = true;
        this.inverted = true;
        this.autoFormatted = true;
        this.included = true;
        this.groupIndex = 0;
        this.names = new ItemList<String>();
        this.parentContainer = parentContainer;
        this.formatInfo = new SymbolFormat(this, this);
        this.markerInfo = new MarkerInfo(this);
        this.shapeInfo = new ShapeInfo(this, new ErrorBarValue(), false);
        this.seriesPoints = new SeriesPointCollection(this);
        this.fillInfo = new FillInfo(this);
        this.labelsHolder = new SeriesPartHolder(this);
        this.trendHolder = new SeriesPartHolder(this);
        this.seriesIndexes = new SeriesIndexInfo();
        // Both maxima start at -1, so an empty collection gives index 0 and style index 0 after
        // the increments below.
        int maxIndex = -1;
        int maxStyleIndex = -1;
        final Iterator iterator = parentContainer.getSeriesIterator();
        try {
            while (iterator.hasNext()) {
                // Every sibling is cast to Series2, so the collection must hold only Series2
                // items.
                final Series2 series2 = (Series2)iterator.next();
                if (series2.getIndex() > maxIndex) {
                    maxIndex = series2.getIndex();
                }
                if (!skipIndexAssignment && (int)series2.getSeriesIndexes().getValue() > maxStyleIndex) {
                    maxStyleIndex = (int)series2.getSeriesIndexes().getValue();
                }
            }
        }
        finally {
            // Iterators that implement Disposable are released even if the scan throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        if (!skipIndexAssignment) {
            // The style value is treated as unsigned 32-bit: with sibling style values 0 and 2 the
            // new one is 3; with no siblings, -1 masks to 0xffffffff, and adding 1 wraps it to 0.
            this.seriesIndexes.setValue((maxStyleIndex & 0xffffffffL) + 1L & 0xffffffffL);
        }
        this.index = maxIndex + 1;
        // The brush must exist before the change handler is attached to its line fill and before
        // updateVariant, which reads and writes that fill type.
        this.axisGroup = new Brush(this);
        this.dataPoints = new DataPointCollection(this);
        ((LineFillFormat)this.axisGroup.getFormat().getLineFill()).changed.add(new ChangeHandler() {
            @Override
            public String getDelegateId() { return "Aspose.Slides.Charts.ChartSeries.ValidateSeriesType()"; }
            
            // Any change to the brush's line fill re-derives the type, because fill type 0 is one
            // of the inputs that selects type 53.
            @Override
            public void invoke() {
                Series2.this.validateSeriesType();
            }
        });
        // Per its message, 73 is the mixed-types code; it is rejected before type is stored, so no
        // series is returned.
        if (type == 73) {
            throw new InvalidOperationException("It's meaningless to create series of ChartType.SeriesOfMixedTypes type.");
        }
        // These types start with a gap depth of 25. updateVariant keeps it, because it zeroes
        // depth only for 26, 27 and 66.
        if (type == 29 || type == 30 || type == 67) {
            this.gapDepth = 25;
        }
        this.type = type;
        // Derives the options from the initial type without refreshing the chart; addSeries calls
        // refreshChart itself once the series is listed.
        this.updateVariant();
    }
    
    final SeriesIndexInfo getSeriesIndexes() {
        return this.seriesIndexes;
    }
    
    final boolean isImported() {
        return this.imported;
    }
    
    final void setImported(final boolean imported) {
        this.imported = imported;
    }
    
    @Override
    public final IChartComponent getParent() {
        return this.parentContainer;
    }
    
    @Override
    public final IChartSeriesSource getChartGroup() {
        // Resolves the ancestor from the parent component on first use and caches any non-null
        // result.
        if (this.seriesGroup == null) {
            final ChartSeriesSource[] args = { this.seriesGroup };
            AncestorLookup.findAncestor(ChartSeriesSource.class, this.parentContainer, args);
            this.seriesGroup = args[0];
        }
        return this.seriesGroup;
    }
    
    @Override
    public final int getGapDepth() {
        return this.gapDepth;
    }
    
    @Override
    public final void setGapDepth(final int gapDepth) {
        // Only a real change re-validates; for example, type 26 given depth 10 becomes 29, and
        // type 29 given depth 0 becomes 26, each followed by a refresh.
        if (this.gapDepth != gapDepth) {
            this.gapDepth = gapDepth;
            this.validateSeriesType();
        }
    }
    
    @Override
    public final boolean isNegative() {
        return this.negative;
    }
    
    @Override
    public final void setNegative(final boolean negative) {
        // A real change re-validates. Among types 53 to 57 the flag chooses 54 or 55 over 56 or
        // 57, unless fill type 0 forces 53.
        if (this.negative != negative) {
            this.negative = negative;
            this.validateSeriesType();
        }
    }
    
    @Override
    public final IShapeInfo getShapeInfo() {
        return this.shapeInfo;
    }
    
    final void setShapeInfo(final IShapeInfo shapeInfo) {
        // The argument must be a ShapeInfo; any other implementation fails the cast with
        // ClassCastException.
        this.shapeInfo = (ShapeInfo)shapeInfo;
    }
    
    @Override
    public final ISeriesPointCollection getSeriesPoints() {
        return this.seriesPoints;
    }
    
    @Override
    public final int getType() {
        return this.type;
    }
    
    @Override
    public final void setType(final int type) {
        // Code 73 is refused even if it equals the current type. Re-assigning the current type
        // does nothing: no option updates and no refresh.
        if (type == 73) {
            throw new InvalidOperationException("It's meaningless to assign ChartType.SeriesOfMixedTypes value to ChartSeries.Type.");
        }
        if (this.type != type) {
            // The depth is set before updateVariant runs, so these types keep 25 while 26, 27 and
            // 66 are then reset to 0.
            if (type == 29 || type == 30 || type == 67) {
                this.gapDepth = 25;
            }
            this.type = type;
            this.updateVariant();
            this.refreshChart();
        }
    }
    
    /**
     * Requires a reachable ChartSeriesSource ancestor, since both steps dereference getChartGroup.
     * The axes are invalidated first, then the data layout updates this series.
     */
    final void refreshChart() {
        ((ScalingAwareElement)this.getChartGroup().getAxesContainer()).invalidate();
        ((RowLayout)this.getChartGroup().getChartData().getLayout()).updateSeries(this);
    }
    
    /**
     * Re-derives type from the current options without changing them. For 3D bar types the variant
     * picks a member of the type's group of four codes; for other types the symbol, gap depth,
     * fill type and negative flag pick within a pair or within 53 to 57. For example, type 3 with
     * variant 3 becomes 7 and the chart refreshes.
     */
    final void validateSeriesType() {
        // Type before re-derivation, compared at the end to decide whether a refresh is needed.
        final int type = this.type;
        if (ChartTypeChecker.isBar3D(this.type)) {
            switch (this.type) {
                case 3:
                case 7:
                case 11:
                case 15: {
                    // Variant 0 picks the group's first code, 1 and 2 the third, 3 the second, and
                    // 4 and 5 the fourth. Any other variant leaves type as it is. The groups below
                    // follow the same pattern.
                    switch (this.variant) {
                        case 0: {
                            this.type = 3;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 11;
                            break;
                        }
                        case 3: {
                            this.type = 7;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 15;
                            break;
                        }
                    }
                    break;
                }
                case 4:
                case 8:
                case 12:
                case 16: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 4;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 12;
                            break;
                        }
                        case 3: {
                            this.type = 8;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 16;
                            break;
                        }
                    }
                    break;
                }
                case 5:
                case 9:
                case 13:
                case 17: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 5;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 13;
                            break;
                        }
                        case 3: {
                            this.type = 9;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 17;
                            break;
                        }
                    }
                    break;
                }
                case 6:
                case 10:
                case 14:
                case 18: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 6;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 14;
                            break;
                        }
                        case 3: {
                            this.type = 10;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 18;
                            break;
                        }
                    }
                    break;
                }
                case 33:
                case 38:
                case 41:
                case 44: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 33;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 41;
                            break;
                        }
                        case 3: {
                            this.type = 38;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 44;
                            break;
                        }
                    }
                    break;
                }
                case 36:
                case 39:
                case 42:
                case 45: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 36;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 42;
                            break;
                        }
                        case 3: {
                            this.type = 39;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 45;
                            break;
                        }
                    }
                    break;
                }
                case 37:
                case 40:
                case 43:
                case 46: {
                    switch (this.variant) {
                        case 0: {
                            this.type = 37;
                            break;
                        }
                        case 1:
                        case 2: {
                            this.type = 43;
                            break;
                        }
                        case 3: {
                            this.type = 40;
                            break;
                        }
                        case 4:
                        case 5: {
                            this.type = 46;
                            break;
                        }
                    }
                    break;
                }
                // A code that isBar3D accepts but that no group lists is treated as an impossible
                // state.
                default: {
                    throw new UnexpectedStateException();
                }
            }
        }
        else {
            // Codes not listed here keep their type unchanged.
            switch (this.type) {
                case 19:
                case 22: {
                    // Symbol 4 selects the lower code of the pair and any other symbol the higher;
                    // for example, 22 with symbol 4 becomes 19, and 19 with symbol -1 becomes 22.
                    this.type = ((this.getFormatInfo().getSymbol() != 4) ? 22 : 19);
                    break;
                }
                case 20:
                case 23: {
                    this.type = ((this.getFormatInfo().getSymbol() != 4) ? 23 : 20);
                    break;
                }
                case 21:
                case 24: {
                    this.type = ((this.getFormatInfo().getSymbol() != 4) ? 24 : 21);
                    break;
                }
                case 26:
                case 29: {
                    // Gap depth 0 selects the lower code, any other depth the higher, matching
                    // updateVariant's zeroing of 26, 27 and 66.
                    this.type = ((this.getGapDepth() == 0) ? 26 : 29);
                    break;
                }
                case 27:
                case 30: {
                    this.type = ((this.getGapDepth() == 0) ? 27 : 30);
                    break;
                }
                case 66:
                case 67: {
                    this.type = ((this.getGapDepth() == 0) ? 66 : 67);
                    break;
                }
                case 70:
                case 71: {
                    this.type = ((this.getFormatInfo().getSymbol() != 4) ? 71 : 70);
                    break;
                }
                case 53:
                case 54:
                case 55:
                case 56:
                case 57: {
                    // h is true when the symbol is not 4. Brush fill type 0 matters only in that
                    // case.
                    final boolean h = this.getFormatInfo().getSymbol() != 4;
                    final boolean negativeColorsOff = this.getAxisGroup().getFormat().getLineFill().getFillType() == 0;
                    final boolean negative = this.isNegative();
                    // With h true, fill type 0 gives 53, else negative gives 54, else 56; with h
                    // false, negative gives 55, else 57. For example, symbol -1, fill type -1 and
                    // negative true give 54.
                    if (h) {
                        if (negativeColorsOff) {
                            this.type = 53;
                            break;
                        }
                        if (negative) {
                            this.type = 54;
                            break;
                        }
                        this.type = 56;
                        break;
                    }
                    else {
                        if (negative) {
                            this.type = 55;
                            break;
                        }
                        this.type = 57;
                        break;
                    }
                }
            }
        }
        // A refresh happens only when the code changed, so validating again with the same options
        // causes no chart update.
        if (type != this.type) {
            this.refreshChart();
        }
    }
    
    /**
     * Sets the options to match the current type, the reverse of validateSeriesType. For 3D bar
     * types only the variant is set, by the type's position in its group, and an unlisted 3D code
     * throws ArgumentException. For other types it adjusts the symbol, negative flag, brush fill
     * type and gap depth so that validating right after keeps the same type.
     */
    private void updateVariant() {
        if (ChartTypeChecker.isBar3D(this.type)) {
            switch (this.type) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 33:
                case 36:
                case 37: {
                    this.variant = 0;
                    break;
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 38:
                case 39:
                case 40: {
                    this.variant = 3;
                    break;
                }
                case 11:
                case 12:
                case 13:
                case 14:
                case 41:
                case 42:
                case 43: {
                    this.variant = 1;
                    break;
                }
                case 15:
                case 16:
                case 17:
                case 18:
                case 44:
                case 45:
                case 46: {
                    this.variant = 4;
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }
        else {
            // Types 19, 20, 21, 55, 57 and 70 take symbol 4 only while the symbol is still -1.
            // Types 22, 23, 24, 53, 54, 56 and 71 always force -1, and other types leave the
            // symbol alone.
            if ((this.type == 19 || this.type == 20 || this.type == 21 || this.type == 55 || this.type == 57 || this.type == 70) && this.formatInfo.getSymbol() == -1) {
                this.formatInfo.symbol = 4;
            }
            else if (this.type == 54 || this.type == 56 || this.type == 53 || this.type == 71 || this.type == 22 || this.type == 24 || this.type == 23) {
                this.formatInfo.symbol = -1;
            }
            // 54 and 55 set the negative flag and 56 and 57 clear it; other types, 53 included,
            // keep the current value.
            if (this.type == 55 || this.type == 54) {
                this.negative = true;
            }
            else if (this.type == 57 || this.type == 56) {
                this.negative = false;
            }
            // Only type 53 keeps fill type 0. Any other type that finds 0 changes it to -1, so
            // validateSeriesType will not select 53 for it.
            if (this.type == 53) {
                ((LineFillFormat)this.getAxisGroup().getFormat().getLineFill()).setFillType((byte)0);
            }
            else if (this.getAxisGroup().getFormat().getLineFill().getFillType() == 0) {
                ((LineFillFormat)this.getAxisGroup().getFormat().getLineFill()).setFillType((byte)(-1));
            }
            // These are the codes that validateSeriesType selects for depth 0.
            if (this.type == 26 || this.type == 27 || this.type == 66) {
                this.gapDepth = 0;
            }
        }
    }
    
    @Override
    public final boolean isSecondaryAxis() {
        // Types 77 and 76 fix the answer whatever the stored flag holds; the messages in
        // setSecondaryAxis name them ParetoLine and Histogram.
        if (this.getType() == 77) {
            return true;
        }
        if (this.getType() == 76) {
            return false;
        }
        return this.secondaryAxis;
    }
    
    @Override
    public final void setSecondaryAxis(final boolean secondaryAxis) {
        // Refuses only settings that contradict those fixed types. Otherwise it stores the flag
        // and refreshes the chart even when the value is unchanged.
        if (secondaryAxis && this.getType() == 76) {
            throw new InvalidOperationException("Histogram series can't be plotted on secondary axis");
        }
        if (!secondaryAxis && this.getType() == 77) {
            throw new InvalidOperationException("ParetoLine series can't be plotted on primary axis");
        }
        this.secondaryAxis = secondaryAxis;
        this.refreshChart();
    }
    
    /**
     * Stores the flag without checks or refresh; SeriesCollection uses this before the series is
     * listed.
     */
    final void setSecondaryAxisFlag(final boolean secondaryAxis) {
        this.secondaryAxis = secondaryAxis;
    }
    
    @Override
    public final ISeriesGroup getSeriesOptions() {
        return this.seriesOptions;
    }
    
    final void setSeriesOptions(final SeriesGroup seriesOptions) {
        this.seriesOptions = seriesOptions;
    }
    
    @Override
    public final IBrush getAxisGroup() {
        return this.axisGroup;
    }
    
    @Override
    public final int getIndex() {
        return this.index;
    }
    
    @Override
    public final void setIndex(final int index) {
        this.index = index;
    }
    
    @Override
    public final IFillInfo getFillInfo() {
        return this.fillInfo;
    }
    
    @Override
    public final IMarkerInfo getMarkerInfo() {
        // Returns null for types without markers, although the marker object always exists and
        // keeps its settings across type changes.
        return ChartTypeChecker.hasMarkers(this.type) ? this.markerInfo : null;
    }
    
    public final ISeriesPartHolder getLabelsHolder() {
        return ChartTypeChecker.hasLabels(this.type) ? this.labelsHolder : null;
    }
    
    public final ISeriesPartHolder getTrendHolder() {
        return ChartTypeChecker.hasTrendLines(this.type) ? this.trendHolder : null;
    }
    
    @Override
    public final ILineInfo getLineInfo() {
        // Created on first request and reused afterwards.
        if (this.lineInfo == null) {
            this.lineInfo = new LineInfo(this);
        }
        return this.lineInfo;
    }
    
    @Override
    public final String getNameText() {
        return this.nameText;
    }
    
    @Override
    public final void setNameText(final String nameText) {
        this.nameText = nameText;
    }
    
    @Override
    public final String getTitleText() {
        return this.titleText;
    }
    
    @Override
    public final void setTitleText(final String titleText) {
        this.titleText = titleText;
    }
    
    @Override
    public final String getFormula() {
        return this.formula;
    }
    
    @Override
    public final void setFormula(final String formula) {
        this.formula = formula;
    }
    
    public final String getLabelText() {
        return this.labelText;
    }
    
    @Override
    public final void setLabelText(final String labelText) {
        this.labelText = labelText;
    }
    
    final String getRangeText() {
        return this.rangeText;
    }
    
    final void setRangeText(final String rangeText) {
        this.rangeText = rangeText;
    }
    
    final String getCategoryText() {
        return this.categoryText;
    }
    
    final void setCategoryText(final String categoryText) {
        this.categoryText = categoryText;
    }
    
    @Override
    public final ISymbolFormat getFormatInfo() {
        return this.formatInfo;
    }
    
    @Override
    public final int getVariant() {
        // Returns -1 for types that are not 3D bar; the stored variant is kept but not exposed.
        if (ChartTypeChecker.isBar3D(this.getType())) {
            return this.variant;
        }
        return -1;
    }
    
    @Override
    public final void setVariant(final int variant) {
        // Throws for types that are not 3D bar. A move between 1 and 2, or between 4 and 5, skips
        // validation because each pair maps to one type; other changes re-derive the type, so
        // variant 3 on type 11 gives type 7.
        if (ChartTypeChecker.isBar3D(this.getType())) {
            if (this.variant != variant) {
                final int variant2 = this.variant;
                this.variant = variant;
                if ((variant2 != 1 || variant != 2) && (variant2 != 2 || variant != 1) && (variant2 != 4 || variant != 5) && (variant2 != 5 || variant != 4)) {
                    this.validateSeriesType();
                }
            }
        }
        else {
            throw new InvalidOperationException("Not applicable for non-Bar3dChart series type.");
        }
    }
    
    @Override
    public final boolean isVisible() {
        return this.visible;
    }
    
    @Override
    public final void setVisible(final boolean visible) {
        // The flag is copied to each point that seriesPoints holds now; the enumerator is disposed
        // as in the constructor.
        this.visible = visible;
        final Iterator iterator = this.seriesPoints.getSeriesIterator();
        try {
            while (iterator.hasNext()) {
                ((SeriesPoint)iterator.next()).setVisible(visible);
            }
        }
        finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    @Override
    public final IDataPointCollection getDataPoints() {
        return this.dataPoints;
    }
    
    ColorValue getStyleLayout() {
        // The style index indexes into the palette for the chart group's style plus one; for
        // example, style index 2 returns the third color.
        final int i = (int)this.getSeriesIndexes().getValue();
        final ColorValue[] colors = StyleColors.getColors((ChartSeriesSource)this.getChartGroup(), this.getChartGroup().getStyle() + 1);
        return colors[i];
    }
    
    public final boolean isCustomized() {
        return this.customized;
    }
    
    public final void setCustomized(final boolean customized) {
        this.customized = customized;
    }
    
    public final boolean isInverted() {
        return this.inverted;
    }
    
    public final void setInverted(final boolean inverted) {
        this.inverted = inverted;
    }
    
    public final boolean isAutoFormatted() {
        return this.autoFormatted;
    }
    
    public final void setAutoFormatted(final boolean autoFormatted) {
        this.autoFormatted = autoFormatted;
    }
    
    public final boolean isLocked() {
        return this.locked;
    }
    
    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }
    
    public final int getGroupIndex() {
        return this.groupIndex;
    }
    
    public final void setGroupIndex(final int groupIndex) {
        this.groupIndex = groupIndex;
    }
    
    public final boolean isIncluded() {
        return this.included;
    }
    
    public final void setIncluded(final boolean included) {
        this.included = included;
    }
    
    @Override
    public final int getOrder() {
        return this.order;
    }
    
    public final void setOrder(final int order) {
        this.order = order;
    }
    
    final AggregatedPointCollection getAggregatedPoints() {
        // Unsupported types throw an exception whose message includes the type's ChartType name.
        // Otherwise the collection is built once and refreshed on every call.
        if (!ChartTypeChecker.supportsAggregatedPoints(this.getType())) {
            throw new InvalidOperationException(StringHelper.concat("Aggregated data points are not supported by series type ", EnumHelper2.getName(ChartType.class, this.getType())));
        }
        if (this.aggregatedPoints == null) {
            this.aggregatedPoints = new AggregatedPointCollection(this);
        }
        this.aggregatedPoints.refresh();
        return this.aggregatedPoints;
    }
    
    final AggregatedPointCollection getAggregatedPointsOrNull() {
        // Neither creates nor refreshes: it returns null for unsupported types or before
        // getAggregatedPoints first ran, else the collection as last refreshed.
        if (!ChartTypeChecker.supportsAggregatedPoints(this.getType())) {
            return null;
        }
        return this.aggregatedPoints;
    }
    
    final String getJoinedNames() {
        return StringHelper.join(" ", this.names.toArray(new String[0]));
    }
    
    final String getSheetName() {
        return this.sheetName;
    }
    
    final void setSheetName(final String sheetName) {
        this.sheetName = sheetName;
    }
    
    final int getPosition() {
        return this.position;
    }
    
    /**
     * These option getters dereference seriesOptions directly, so setSeriesOptions must have been
     * called first.
     */
    public final boolean hasUpDownBars() {
        return this.seriesOptions.getUpDownBars().hasUpDownBars();
    }
    
    final boolean hasHighLowLines() {
        return this.seriesOptions.hasHighLowLines();
    }
    
    final boolean hasDropLines() {
        return this.seriesOptions.hasDropLines();
    }
    
    @Override
    public final int getGapWidth() {
        // Masks to 16 bits so the value reads as unsigned; for example, a stored -1 reads as
        // 65535.
        return this.seriesOptions.getGapWidth() & 0xFFFF;
    }
    
    public final int getFirstSliceAngle() {
        return this.seriesOptions.getFirstSliceAngle();
    }
    
    @Override
    public final byte getOverlap() {
        return this.seriesOptions.getOverlap();
    }
    
    public final byte getDoughnutHoleSize() {
        return this.seriesOptions.getDoughnutHoleSize();
    }
    
    public final int getSecondPieSize() {
        return this.seriesOptions.getSecondPieSize();
    }
    
    public final boolean isColorVaried() {
        return this.seriesOptions.isColorVaried();
    }
    
    final boolean isWireframe() {
        return this.seriesOptions.isWireframe();
    }
    
    public final double getPieSplitPosition() {
        return this.seriesOptions.getPieSplitPosition();
    }
    
    public final int getPieSplitBy() {
        return this.seriesOptions.getPieSplitBy();
    }
    
    @Override
    public final boolean hasSeriesLines() {
        return this.seriesOptions.hasSeriesLines();
    }
    
    public final int getBubbleSizeScale() {
        return this.seriesOptions.getBubbleSizeScale();
    }
    
    @Override
    public final IChartDocument asDocument() {
        // Both return null when no chart group ancestor is found, instead of failing.
        return (this.getChartGroup() != null) ? this.getChartGroup().asDocument() : null;
    }
    
    @Override
    public final IChartHost asHost() {
        return (this.getChartGroup() != null) ? this.getChartGroup().asHost() : null;
    }
}
