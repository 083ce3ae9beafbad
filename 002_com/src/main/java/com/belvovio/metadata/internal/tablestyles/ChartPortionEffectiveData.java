/*
 * Works out the run formatting a chart text element actually shows. resolveEffective picks the
 * inherited starting point: a chart style entry when the first chart group's type supports styles
 * and the style is applied; otherwise the text format of the owning series, legend, axis or data
 * label collection; or else the shared EMPTY default. applyFormat then copies that base, merges
 * the owner's own format, and overlays the first set values found in the default portion formats
 * of the element's text frame paragraphs. fontSizeOverridden records that the size is already
 * explicit. resolveFont later maps default or theme-referenced latin fonts through a theme.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Func;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

final class ChartPortionEffectiveData extends GenericEffectiveData<SeriesDataCell, ChartPortionEffectiveData>
        implements IEffectiveData {

    /**
     * Becomes true once the font size came from an explicit owner value, an applied chart style or
     * the title scaling. applyFormat scales the size only while it is false, and both the copy
     * constructor and applyFormat carry it over from their source.
     */
    boolean fontSizeOverridden;

    /**
     * Holds the series found by the ancestor lookup in resolveFont, whose theme supplies the minor
     * font for default latin fonts. pendingFormat is the label owner that lookup starts from. Both
     * fields are written only in resolveFont.
     */
    private ChartSeriesSource effectiveFormat;
    private LabelOwner pendingFormat;

    /**
     * A single default instance, built at class load by createDefault. It is returned whenever
     * there is no parent format or the parent is the series itself, so all such callers receive
     * the same object.
     */
    private final static ChartPortionEffectiveData EMPTY = createDefault();

    ChartPortionEffectiveData(SeriesDataCell owner) {
        super(owner);
        fontSizeOverridden = false;
    }

    /**
     * Copies the base data before the flag; source must be non-null because its flag is read
     * directly.
     */
    ChartPortionEffectiveData(SeriesDataCell owner, ChartPortionEffectiveData source) {
        super(owner);
        super.copyFrom(source);
        fontSizeOverridden = source.fontSizeOverridden;
    }

    /**
     * Ownerless constructor, used by createDefault to build EMPTY.
     */
    ChartPortionEffectiveData() {
        fontSizeOverridden = false;
    }

    // Resolves the effective data from the parent element of the portion format.
    static ChartPortionEffectiveData resolveEffective(SeriesDataCell chartPortionFormat) {
        // Only ParentSeries parents are handled. Any other non-null parent type, and any
        // ParentSeries kind not matched below, raises NotSupportedException.
        IParagraphRunProperties parentSet = chartPortionFormat.getParentFormat();
        if (parentSet == null) {
            return EMPTY;
        }
        if (TypeConverter.isInstanceOf(parentSet, ParentSeries.class)) {
            ParentSeries asSeriesRelative = TypeConverter.castTo(parentSet, ParentSeries.class);
            // Only the type of chart group 0 decides whether style entries apply. When they do,
            // the branches are tried in order, and a ChartSettings owner uses the title entry only
            // if it is the series' own title, compared by reference. A parent matching none of
            // these branches continues to the non-style chain below.
            if (ChartTypeChecker.supportsChartStyle(((ChartSeriesSource) asSeriesRelative.getSeries()).getParentChart()
                    .getChartGroups().get(0).getType())
                    && ((ChartSeriesSource) asSeriesRelative.getSeries()).getChartStyle().isApplied()) {

                ChartSeriesSource series = (ChartSeriesSource) asSeriesRelative.getSeries();

                if (TypeConverter.isInstanceOf(asSeriesRelative, ChartSettings.class)) {
                    if (asSeriesRelative.getSeries().getTitle() == asSeriesRelative) {
                        return ((SeriesDataCell) series.getChartStyle().getTitleEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    } else {
                        return ((SeriesDataCell) series.getChartStyle().getAxisTitleEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    }
                } else if (TypeConverter.isInstanceOf(parentSet, ValueFormat.class)) {
                    return ((SeriesDataCell) ((Legend) asSeriesRelative.getSeries().getLegend()).getTextFormat()
                            .getPortionFormat()).getHelper();
                } else if (TypeConverter.isInstanceOf(asSeriesRelative, Legend.class)) {
                    return ((SeriesDataCell) series.getChartStyle().getLegendEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                } else if (TypeConverter.isInstanceOf(asSeriesRelative, ChartFontFormat.class)) {
                    return ((SeriesDataCell) series.getChartStyle().getChartFontEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                } else if (TypeConverter.isInstanceOf(asSeriesRelative, ChartTextElement.class)) {
                    return ((SeriesDataCell) series.getChartStyle().getTextElementEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                } else if (TypeConverter.isInstanceOf(parentSet, ChartLabelsCollection.class)
                        || TypeConverter.isInstanceOf(parentSet, DataLabelFormat.class)) {
                    return ((SeriesDataCell) series.getChartStyle().getDataLabelEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                }
            }

            // Axes go through resolveForSeriesElement, which does its own style lookup per axis
            // role.
            if (TypeConverter.isInstanceOf(asSeriesRelative, AxisWrapper.class)) {
                return resolveForSeriesElement(asSeriesRelative);
            } else if (TypeConverter.isInstanceOf(asSeriesRelative, Legend.class)
                    || TypeConverter.isInstanceOf(asSeriesRelative, ChartFontFormat.class)
                    || TypeConverter.isInstanceOf(asSeriesRelative, ChartSettings.class)
                    || TypeConverter.isInstanceOf(asSeriesRelative, ChartTextElement.class)) {
                // These elements inherit from the series-level text format.
                return ((SeriesDataCell) ((ChartSeriesSource) asSeriesRelative
                        .getSeries()).getTextFormat().getPortionFormat()).getHelper();
            } else if (TypeConverter.isInstanceOf(parentSet, ValueFormat.class)) {
                return ((SeriesDataCell) ((Legend) asSeriesRelative.getSeries()
                        .getLegend()).getTextFormat().getPortionFormat()).getHelper();
            } else if (TypeConverter.isInstanceOf(asSeriesRelative, ShapeWrapper.class)) {
                return ((SeriesDataCell) ((ShapeWrapper) asSeriesRelative).getOwner().getTextFormat()
                        .getPortionFormat()).getHelper();
            } else if (TypeConverter.isInstanceOf(asSeriesRelative, DataLabelFormat.class)) {
                // Data labels inherit by collection kind. Labels in a PointLabelsCollection take
                // the series text format, and labels in a ChartLabelsCollection take the text
                // format of the parent series' default data label format. Any other owner is
                // unsupported.
                DataLabelFormat asDlf = TypeConverter.castTo(asSeriesRelative, DataLabelFormat.class);
                if (TypeConverter.isInstanceOf(asDlf.getOwnerSeries(), PointLabelsCollection.class)) {
                    return ((SeriesDataCell) ((ChartSeriesSource) asDlf
                            .getOwnerSeries().getSeries()).getTextFormat().getPortionFormat()).getHelper();
                } else if (TypeConverter.isInstanceOf(asDlf.getOwnerSeries(), ChartLabelsCollection.class)) {
                    return ((SeriesDataCell) ((DataLabelFormat) ((ChartLabelsCollection) asDlf
                            .getOwnerSeries()).getParentSeries().getDataLabels().getDefaultDataLabelFormat())
                            .getTextFormat().getPortionFormat())
                            .getHelper();
                } else {
                    throw new NotSupportedException();
                }
            } else if (TypeConverter.isInstanceOf(asSeriesRelative, ChartSeriesSource.class)) {
                // The series is the top of the chain, so it inherits only the EMPTY defaults.
                return EMPTY;
            } else {
                throw new NotSupportedException();
            }

        } else {
            throw new NotSupportedException();
        }
    }

    /**
     * Chooses the style entry for an axis and layers the axis's own portion format over it,
     * falling back to that own format when no entry is chosen.
     */
    private static ChartPortionEffectiveData resolveForSeriesElement(ParentSeries parent) {
        ChartSeriesSource series = (ChartSeriesSource) parent.getSeries();
        boolean seriesFlag = ((ChartSeriesSource) parent.getSeries()).getChartStyle().isApplied();
        SeriesDataCell seriesPortion = null;
        if (parent.getSeries().getTextFormat() != null) {
            seriesPortion = (SeriesDataCell) ((ChartSeriesSource) parent
                    .getSeries()).getTextFormat().getPortionFormat();
        }

        if (seriesFlag) {
            ChartPortionEffectiveData seriesSettings = null;

            // The layout code of chart group 0 selects the entry. For codes 2, 7 and 8, the
            // horizontal and secondary horizontal axes (matched by reference) take the category
            // entry and other axes take the value entry; code 4 swaps the two. Codes not listed
            // leave seriesSettings null, so the axis's own format is used, as for unstyled charts.
            switch (ChartTypeChecker.getAxisLayout(parent.getSeries().getParentChart().getChartGroups().get(0).getType())) {
                case 1: {
                    seriesSettings = ((SeriesDataCell) series.getChartStyle().getCategoryAxisEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                    break;
                }
                case 2:
                case 7:
                case 8: {
                    if (parent == parent.getSeries().getAxes().getHorizontalAxis()
                            || parent == parent.getSeries().getAxes().getSecondaryHorizontalAxis()) {
                        seriesSettings = ((SeriesDataCell) series.getChartStyle().getCategoryAxisEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    } else {
                        seriesSettings = ((SeriesDataCell) series.getChartStyle().getValueAxisEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    }
                    break;
                }
                case 3: {
                    seriesSettings = ((SeriesDataCell) series.getChartStyle().getValueAxisEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                    break;
                }
                case 4: {
                    if (parent == parent.getSeries().getAxes().getHorizontalAxis()
                            || parent == parent.getSeries().getAxes().getSecondaryHorizontalAxis()) {
                        seriesSettings = ((SeriesDataCell) series.getChartStyle().getValueAxisEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    } else {
                        seriesSettings = ((SeriesDataCell) series.getChartStyle().getCategoryAxisEntry().getTextProperties()
                                .getPortionFormat()).getHelper();
                    }
                    break;
                }
                case 5: {
                    seriesSettings = ((SeriesDataCell) series.getChartStyle().getValueAxisEntry().getTextProperties()
                            .getPortionFormat()).getHelper();
                    break;
                }
            }

            if (seriesSettings != null) {
                // Explicit axis settings win over the style entry; this merges into the object
                // that getHelper returned.
                if (seriesPortion != null) {
                    seriesSettings.applyOwnerFormat(seriesPortion);
                }
                return seriesSettings;
            }
        }
        // Without a style entry the axis must have its own text format; if getTextFormat() was
        // null, this raises ArgumentException.
        if (seriesPortion == null) {
            throw new ArgumentException("Chart Portion Format cannot be null.");
        } else {
            return seriesPortion.getHelper();
        }
    }

    /**
     * Sets theme-based solid fills for the text and underline, a font height of 10 and a kerning
     * minimal size of 8. Every other field stays as the no-argument constructor leaves it.
     */
    private static ChartPortionEffectiveData createDefault() {
        ChartPortionEffectiveData result = new ChartPortionEffectiveData();
        result.fillFormat = FillData.createDefaultSolidWithTheme();
        result.underlineFillFormat = FillData.createDefaultSolidWithTheme();
        result.fontHeight = 10f;
        result.kerningMinimalSize = 8f;
        return result;
    }

    /**
     * f must be a ChartPortionEffectiveData, because its flag is read through a cast. The owner's
     * own format is merged before the title rules, so an explicit owner size sets
     * fontSizeOverridden and blocks the 1.2 scaling below.
     */
    @Override
    void applyFormat(EffectiveDataBase f, SeriesDataCell self) {
        super.copyFrom(f);
        fontSizeOverridden = ((ChartPortionEffectiveData) f).fontSizeOverridden;

        applyOwnerFormat(self);

        // Without a series reference there is no text frame to read, so only the inherited and
        // owner values apply.
        if (self.getSeriesRef() == null) {
            return;
        }

        BlockContainer textFrame = null;
        if (TypeConverter.isInstanceOf(self.getSeriesRef(), ChartSettings.class)) {
            if (TypeConverter.castTo(
                    TypeConverter.castTo(self.getSeriesRef(), ChartSettings.class)
                            .getSeries(),
                    ChartSeriesSource.class)
                    .getChartStyle()
                    .isApplied()) {
                // With an applied chart style, the size counts as already explicit and is not
                // scaled.
                fontSizeOverridden = true;
            }

            if (TypeConverter.isInstanceOf(
                    TypeConverter.castTo(self.getSeriesRef(), LabelOwner.class).getParent(),
                    ChartSeriesSource.class)) {
                // This applies only to a ChartSettings whose LabelOwner parent is the series. A
                // default height becomes 18. Otherwise an inherited size is scaled once by 1.2, so
                // 10 becomes 12, and the flags are set so the size counts as explicit.
                if (isDefaultFontHeight) {
                    fontHeight = 18.0f;
                } else {
                    if (!fontSizeOverridden) {
                        float predictSize = fontHeight * 1.2f;
                        if (!ObjectUtil.floatEquals(predictSize, Float.NaN)) {
                            fontHeight = predictSize;
                        }
                        fontSizeOverridden = true;
                        isDefaultFontHeight = false;
                    }
                }
            }

            // Chart types that support styles clear isDefaultBold first, so they keep the
            // inherited bold value. Other types that still have a default bold are forced to
            // fontBold = 1.
            if (ChartTypeChecker.supportsChartStyle(TypeConverter.castTo(self.getSeriesRef(), ChartSettings.class).getSeries()
                    .getParentChart().getChartGroups().get(0).getType())) {
                isDefaultBold = false;
            }

            if (isDefaultBold) {
                fontBold = 1;
            }

            // Each supported owner kind exposes its own text frame. Any other kind leaves
            // textFrame null, and the paragraph scan is skipped.
            textFrame = TypeConverter.castTo(self.getSeriesRef(), ChartSettings.class).getTextFrame();
        } else if (TypeConverter.isInstanceOf(self.getSeriesRef(), ChartTextElement.class)) {
            textFrame = TypeConverter.castTo(self.getSeriesRef(), ChartTextElement.class).getTextFrame();
        } else if (TypeConverter.isInstanceOf(self.getSeriesRef(), DataLabelFormat.class)
                && TypeConverter.isInstanceOf(
                        ((DataLabelFormat) self.getSeriesRef()).getParent(), ChartLabelsCollection.class)) {
            textFrame = TypeConverter
                    .castTo(((DataLabelFormat) self.getSeriesRef()).getParent(), ChartLabelsCollection.class)
                    .getTextFrame();
        } else if (TypeConverter.isInstanceOf(self.getSeriesRef(), ShapeWrapper.class)) {
            textFrame = ((ShapeWrapper) self.getSeriesRef()).getTextFrame();
        }

        // Sentinels mark unset values: NaN for size, null for font and fill, and -1 for bold and
        // italic. Each property takes the first set value across the paragraphs in order, so
        // paragraphs with sizes NaN, 14 and 16 give 14.
        if (textFrame != null && textFrame.getParagraphs().getCount() != 0) {
            float size = Float.NaN;
            TextStyle3 font = null;
            byte boldVal = -1;
            FillValue fillEffct = null;
            byte italic = -1;

            Iterator paraList = textFrame.getParagraphs().iterator();
            try {
                while (paraList.hasNext()) {
                    RunFormat portionSet = ((Paragraph2) paraList.next()).getParagraphFormat().getDefaultPortionFormat();

                    size = FloatChecks.isNaN(size) ? portionSet.getFontHeight() : size;
                    font = font == null ? portionSet.getLatinFont() : font;
                    boldVal = boldVal == -1 ? portionSet.getFontBold() : boldVal;
                    fillEffct = fillEffct == null ? portionSet.getFillFormat() : fillEffct;
                    italic = italic == -1 ? portionSet.getFontItalic() : italic;
                }
            } finally {
                // The iterator is disposed in finally when it implements IDisposable, even if a
                // cast or getter throws during the scan.
                if (TypeConverter.isIterator(paraList, IDisposable.class)) {
                    ((IDisposable) paraList).dispose();
                }
            }

            // Found values override the inherited ones and clear their default flags. Italic has
            // no default flag here, and a fill is assigned only when its type is not -1.
            if (!FloatChecks.isNaN(size)) {
                fontHeight = size;
                isDefaultFontHeight = false;
            }
            if (font != null) {
                latinFont = (FontReference) font;
                isDefaultLatinFont = false;
            }
            if (boldVal != -1) {
                fontBold = boldVal;
                isDefaultBold = false;
            }
            if (italic != -1) {
                fontItalic = italic;
            }
            if (fillEffct != null && fillEffct.getFillType() != -1) {
                fillFormat.assign((BorderFormat2) fillEffct);
            }
        }
    }

    /**
     * When settings.isVisible() returns true, nothing is merged. Otherwise the owner's portion is
     * merged, and an explicit non-NaN font height on a ChartSettings owner marks the size as
     * overridden.
     */
    final void applyOwnerFormat(SeriesDataCell settings) {
        if (settings.isVisible()) {
            return;
        } else {
            super.mergePortion(settings);
        }

        if (TypeConverter.isInstanceOf(settings.getSeriesRef(), ChartSettings.class)) {
            if (!FloatChecks.isNaN(settings.getFontHeight())) {
                fontSizeOverridden = true;
            }
        }
    }

    /**
     * This can be used to check if the current settings have a custom formatting, or the formatting
     * is being inherited from a top-level setting.
     */
    static boolean hasOwnFormatting(SeriesDataCell settings) {
        // Returns true at once for a ChartSettings whose parent is the series when no chart style
        // is applied. Otherwise it scans the same owner-specific text frame as applyFormat and
        // returns true at the first paragraph whose default portion format has any override. A
        // null series reference, an unsupported owner kind or an empty frame yields false.
        BlockContainer textFrame = null;
        if (settings.getSeriesRef() != null) {
            if (TypeConverter.isInstanceOf(settings.getSeriesRef(), ChartSettings.class)) {
                boolean seriesFlag = TypeConverter
                        .castTo(TypeConverter.castTo(settings.getSeriesRef(),
                                ChartSettings.class).getSeries(), ChartSeriesSource.class)
                        .getChartStyle().isApplied();

                if (TypeConverter.isInstanceOf(
                        TypeConverter.castTo(settings.getSeriesRef(), LabelOwner.class).getParent(),
                        ChartSeriesSource.class)
                        && !seriesFlag) {
                    return true;
                }
                textFrame = TypeConverter.castTo(settings.getSeriesRef(), ChartSettings.class).getTextFrame();
            } else if (TypeConverter.isInstanceOf(settings.getSeriesRef(), ChartTextElement.class)) {
                textFrame = TypeConverter.castTo(settings.getSeriesRef(), ChartTextElement.class).getTextFrame();
            } else if (TypeConverter.isInstanceOf(settings.getSeriesRef(), DataLabelFormat.class)
                    && TypeConverter.isInstanceOf(
                            ((DataLabelFormat) settings.getSeriesRef()).getParent(), ChartLabelsCollection.class)) {
                textFrame = TypeConverter
                        .castTo(((DataLabelFormat) settings.getSeriesRef()).getParent(),
                                ChartLabelsCollection.class)
                        .getTextFrame();
            } else if (TypeConverter.isInstanceOf(settings.getSeriesRef(), ShapeWrapper.class)) {
                textFrame = ((ShapeWrapper) settings.getSeriesRef()).getTextFrame();
            }

            if (textFrame != null && textFrame.getParagraphs().getCount() > 0) {
                Iterator paraList = textFrame.getParagraphs().iterator();
                try {
                    while (paraList.hasNext()) {
                        if (hasOverride(((Paragraph2) paraList.next()).getParagraphFormat().getDefaultPortionFormat())) {
                            return true;
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(paraList, IDisposable.class)) {
                        ((IDisposable) paraList).dispose();
                    }
                }
            }
        }
        return false;
    }

    @Override
    void resolveFont(Calendar2 theme) {
        // When theme is null, no font is resolved and applyFont receives null.
        TextStyle3 calcFontRef = null;

        if (theme != null) {
            pendingFormat = getLabelOwner();
            // The lookup result is read back from the first slot of this one-element array,
            // replacing the previous effectiveFormat.
            ChartSeriesSource[] instances = { effectiveFormat };
            AncestorLookup.findAncestor(ChartSeriesSource.class, pendingFormat,
                    instances);
            effectiveFormat = instances[0];
            FontScheme className = effectiveFormat.getTheme()
                    .getFontScheme();

            // A default latin font takes the minor latin font of the series theme found above.
            if (isDefaultLatinFont) {
                calcFontRef = className.getMinorFont()
                        .getLatinFont();
            } else {
                // An explicit font is kept unless its name starts with '+'. Names starting with
                // "+mn" map to the minor latin font, and "+mj" names to the major latin font, of
                // the theme argument rather than the series theme; other '+' names stay unchanged.
                FontScheme parent = theme.getTheme().getFontScheme();
                calcFontRef = latinFont;
                String fontId = calcFontRef.getFontName();

                if (fontId.charAt(0) == '+') {
                    if (StringHelper.startsWith(fontId, "+mn")) {
                        calcFontRef = parent.getMinorFont()
                                .getLatinFont();
                    }
                    if (StringHelper.startsWith(fontId, "+mj")) {
                        calcFontRef = parent.getMajorFont()
                                .getLatinFont();
                    }
                }
            }
        }

        applyFont(theme, calcFontRef);
    }

    /**
     * Determines whether two <see cref="ChartPortionFormatEffectiveData"/> objects are equivalent
     * (or equal).
     * 
     * @param other The object to compare with the current object.
     * @return true if specified <see cref="Object"/> is equivalent to the current one.
     */
    @Override
    boolean isEquivalent(ChartPortionEffectiveData other) {
        if (ObjectUtil.referenceEquals(this, other)) {
            return true;
        }
        return super.isEquivalent(other);
    }

    static ChartPortionEffectiveData createEmpty(SeriesDataCell cpf) {
        // Formats owned by a ChartSettings get null instead of data. All others go through
        // getOrCreate, whose factory copies origin into a new instance owned by cpf.
        if (cpf.getSeriesRef() != null && TypeConverter.isInstanceOf(cpf.getSeriesRef(), ChartSettings.class)) {
            return null;
        }
        return getOrCreate(ChartPortionEffectiveData.class, cpf, new Func() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ChartPortionFormatEffectiveData.CreateEmpty(Aspose.Slides.Charts.ChartPortionFormat,Aspose.Slides.ChartPortionFormatEffectiveData)";
            }

            public ChartPortionEffectiveData create(SeriesDataCell cpf, ChartPortionEffectiveData origin) {
                return createCopy(cpf, origin);
            }

            @Override
            public Object invoke(Object value1, Object value2) {
                // Adapts the untyped delegate call to create. The first argument must be a
                // SeriesDataCell and the second a ChartPortionEffectiveData.
                return create((SeriesDataCell) value1, (ChartPortionEffectiveData) value2);
            }

        });
    }

    private static ChartPortionEffectiveData createCopy(SeriesDataCell cpf, ChartPortionEffectiveData origin) {
        return new ChartPortionEffectiveData(cpf, origin);
    }

    /**
     * Any one set property counts as an override, using the same sentinels as the scan in
     * applyFormat: a non-NaN size, a non-null latin font, bold or italic other than -1, or a fill
     * type other than -1. A null portion format throws ArgumentNullException.
     */
    private static boolean hasOverride(RunFormat portionFormat) {
        if (portionFormat == null) {
            throw new ArgumentNullException("portionFormat");
        }
        if (!FloatChecks.isNaN(portionFormat.getFontHeight())) {
            return true;
        }
        if (portionFormat.getLatinFont() != null) {
            return true;
        }
        if (portionFormat.getFontBold() != -1) {
            return true;
        }
        if (portionFormat.getFillFormat().getFillType() != -1) {
            return true;
        }
        if (portionFormat.getFontItalic() != -1) {
            return true;
        }
        return false;
    }

}
