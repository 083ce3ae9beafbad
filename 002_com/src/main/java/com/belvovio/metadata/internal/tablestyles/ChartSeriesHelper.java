/*
 * Keeps a theme's series-linked entries in step with series collections and shape id sets, and
 * resolves a color scheme and effect state for table cell data. renameSeries rebuilds a theme's
 * entry list from a container's series items and picks the entry whose ids match the container's
 * master shape ids as the theme's active entry. insertSeriesAfter and insertSeriesCopy each build
 * one entry linked to the master shape ids and append it to the shape wrapper's list.
 * applySeriesColors pushes every theme entry into the slide data, while resolveColorScheme walks
 * upward from the cell's source until it has both a color scheme and an enabled effect state. All
 * matching of id sets goes through sameIds.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.records.SeriesCollection;
import com.belvovio.metadata.internal.tablestyles.internal.records.SeriesItem;

class ChartSeriesHelper {

    static void renameSeries(SlideContainer container) {
        // The method returns silently unless the slide container is a SeriesCollection and the
        // shape container is a Slide2.
        SeriesCollection series = TypeConverter.castTo(container.getSlideContainer(), SeriesCollection.class);
        if (series == null)
            return;

        Slide2 background = TypeConverter.castTo(container.getShapeContainer(), Slide2.class);
        if (background == null)
            return;

        MasterThemeManager theme = TypeConverter.castTo(background.getTheme(), MasterThemeManager.class);
        ThemeEntryList themes = TypeConverter.castTo(theme.getThemeInstance().getEntries(), ThemeEntryList.class);

        // Clearing first means the list ends up with exactly one new entry per series item, in
        // iteration order.
        themes.clear();

        // itemIndex stays -1 until a series item's ids match the master shape ids; element then
        // holds that item's entry.
        int itemIndex = -1;
        ThemeEntry element = null;
        int index = 0;
        Iterator<SeriesItem> it = series.getSeriesItems().iterator();

        while (true) {
            // This branch runs once the iterator is exhausted and always ends the loop.
            if (!it.hasNext()) {
                // No series matched, which includes an empty collection. A fresh entry is linked
                // to the master shape ids and named with the next number, for example "base 4"
                // after three series. It becomes the theme's entry but is not added to the list.
                if (itemIndex < 0) {
                    element = new ThemeEntry(null, true);
                    ThemeLinker.attach(container.getMasterShapeIds(), element);
                    ((ColorScheme) element.getColorScheme()).setName(StringHelper.concatAll(new String[]{series.getBaseName(), " ", IntegerFormatter.format(index + 1)}));
                }

                Theme themeInstance = theme.getThemeInstance();
                // The matched or fresh entry becomes the theme's current entry, and the theme is
                // then flagged as overridden with its effect state enabled.
                theme.setEntry(element);
                theme.setThemeOverridden(true);
                theme.getEffectState().setEnabled(true);
                // The style sheet is refreshed only when one is present, and it must be a
                // StyleRefresher or the cast throws.
                if (theme.getThemeInstance().getStyleSheet() != null) {
                    StyleRefresher shapeWrapper = (StyleRefresher) themeInstance.getStyleSheet();
                    shapeWrapper.refresh();
                }

                // Both the theme and its format scheme take the bare base name, with no number.
                themeInstance.setName(series.getBaseName());
                themeInstance.getFormatScheme().setName(series.getBaseName());
                break;
            }

            SeriesItem si = it.next();
            ThemeEntry sergtme = new ThemeEntry(themes);
            sergtme.getEffectState().setEnabled(true);
            // Only the first matching item becomes the active entry. Any later match is treated
            // like a non-match and goes through ThemeLinker.detach before the attach below.
            if (itemIndex >= 0 || !sameIds(si.getIdentifiers(), container.getMasterShapeIds())) {
                ThemeLinker.detach(si.getIdentifiers(), sergtme);
            } else {
                itemIndex = index;
                element = sergtme;
            }

            // Names use ++index, so they are 1-based while itemIndex keeps the 0-based position:
            // the first item is named "base 1" and, if it matches, gets itemIndex 0.
            ThemeLinker.attach(si.getIdentifiers(), sergtme);
            ((ColorScheme) sergtme.getColorScheme()).setName(StringHelper.concatAll(new String[]{series.getBaseName(), " ", IntegerFormatter.format(++index)}));
            themes.add(sergtme);
        }
    }

    static void insertSeriesAfter(SlideContainer container) {
        DrawingInfo shapeWrapper = container.getShapeWrapper();
        // Without master shape ids nothing is built and the wrapper stays untouched.
        if (container.getMasterShapeIds() == null) {
            return;
        }

        ThemeEntry newSeries = new ThemeEntry(null, true);
        ThemeLinker.attach(container.getMasterShapeIds(), newSeries);
        shapeWrapper.getEntryList().add(newSeries);
        // The wrapper is marked dirty, and the style and theme references are refreshed only when
        // they are non-null.
        shapeWrapper.setDirty(true);
        if (shapeWrapper.getStyleRef() != null) {
            shapeWrapper.getStyleRef().refreshStyle();
        }

        if (shapeWrapper.getThemeRef() != null) {
            shapeWrapper.getThemeRef().refresh();
        }
    }

    static void insertSeriesCopy(SlideContainer container) {
        DrawingInfo shapeWrapper = container.getShapeWrapper();
        // The dirty flag is cleared first, so every early return below leaves the wrapper marked
        // clean.
        shapeWrapper.setDirty(false);
        if (container.getMasterShapeIds() == null) {
            return;
        }

        if (container.getSourceAtom() == null) {
            return;
        }

        // An entry is considered only when the source atom has no master shapes or the slide type
        // is 2.
        boolean addStyle = !container.getSourceAtom().hasMasterShapes() || container.getSlideType() == 2;
        if (!addStyle)
            return;

        ThemeEntry newEntry = new ThemeEntry(null, true);
        ThemeLinker.attach(container.getMasterShapeIds(), newEntry);
        SlideContainer masterSlide = container.getMasterSlide();
        if (masterSlide != null) {
            // If the master slide uses the same ids, the entry is built but never added. Otherwise
            // it is named after the 1-based position of the first master series item with matching
            // ids. When there is no match, or no master slide at all, the entry is added unnamed.
            if (sameIds(container.getMasterShapeIds(), masterSlide.getMasterShapeIds())) {
                addStyle = false;
            } else {
                SeriesCollection seriesAtom = TypeConverter.castTo(masterSlide.getSlideContainer(), SeriesCollection.class);
                if (seriesAtom != null) {
                    int index = 0;

                    for (SeriesItem si : seriesAtom.getSeriesItems()) {
                        ++index;
                        if (sameIds(si.getIdentifiers(), container.getMasterShapeIds())) {
                            ((ColorScheme) newEntry.getColorScheme()).setName(StringHelper.concatAll(new String[]{seriesAtom.getBaseName(), " ", IntegerFormatter.format(index)}));
                            break;
                        }
                    }
                }
            }
        }

        if (addStyle) {
            shapeWrapper.getEntryList().add(newEntry);
            shapeWrapper.setDirty(true);
        }
    }

    // Compares the first eight ids as unsigned 32-bit values.
    private static boolean sameIds(ItemList<Long> ids1, ItemList<Long> ids2) {
        // Both lists must hold at least eight items. The mask makes a negative long equal to its
        // unsigned 32-bit form, so -1 and 4294967295 compare equal.
        for (int k = 0; k < 8; ++k) {
            if ((ids1.get_Item(k).longValue() & 0xffffffffL) != (ids2.get_Item(k).longValue() & 0xffffffffL)) {
                return false;
            }
        }

        return true;
    }

    static void applySeriesColors(TableCellContext context) {
        SeriesCollection seriesDatum = TypeConverter.castTo(context.getSlideData(), SeriesCollection.class);
        if (seriesDatum == null) {
            return;
        }

        Slide2 background = TypeConverter.castTo(context.getSource(), Slide2.class);
        if (background == null) {
            // When the source is not a Slide2 but an EvalContext2, its master is used and cast
            // straight to Slide2.
            EvalContext2 evalContext2 = TypeConverter.castTo(context.getSource(), EvalContext2.class);
            if (evalContext2 == null) {
                return;
            }

            background = (Slide2) evalContext2.getMaster();
        }

        ThemeEntryList sgrtmes = (ThemeEntryList) background.getTheme().getThemeInstance().getEntries();

        // Every theme entry is applied to the series data with the flag true, in list order.
        for (int i = 0; i < sgrtmes.size(); ++i) {
            ThemeLinker.applyFrom((ThemeEntry) sgrtmes.get(i), seriesDatum, true);
        }

    }

    static void resolveColorScheme(TableCellContext context) {
        // tme gathers the first color scheme and the first enabled effect state found on the walk,
        // and is applied once at the end.
        ThemeEntry tme = new ThemeEntry(null);
        boolean colorNotSet = true;
        boolean effectNotSet = true;

        DocumentPart current = context.getSource();

        // Walks up the slide hierarchy until both the color scheme and the effect state are found.
        while (effectNotSet || colorNotSet) {
            ColorScheme colorScheme = null;
            Effect3DState effectState = null;
            // With no node left, the master theme's color scheme is used, or an exception is
            // thrown if it is missing. The shared static DEFAULT_EFFECT_STATE is used for the
            // effect and enabled in place. Because both values are set here, the loop always ends
            // on this pass.
            if (current == null) {
                if (colorNotSet) {
                    colorScheme = TypeConverter.castTo(context.getContext().getMasterContext().getMasterTheme().getColorScheme(), ColorScheme.class);
                    if (colorScheme == null)
                        throw new InvalidOperationException("Master color scheme not found!");
                }

                if (effectNotSet) {
                    effectState = MasterThemeManager.DEFAULT_EFFECT_STATE;
                    effectState.setEnabled(true);
                }
            }

            // The type checks run in sequence on the same node. A Slide2, MasterNotesSlide or
            // PageRoot sets current to null, so the next pass falls back to the master for
            // anything still missing. An EvalContext2 moves to its master, but because the Slide2
            // check has already run, that master is handled on the next pass.
            Slide2 slide = TypeConverter.castTo(current, Slide2.class);
            if (slide != null) {
                colorScheme = TypeConverter.castTo(slide.getTheme().getThemeInstance().getColorScheme(), ColorScheme.class);
                effectState = ((MasterThemeManager) slide.getTheme()).getOwnerCollection();
                current = null;
            }

            MasterNotesSlide mns = TypeConverter.castTo(current, MasterNotesSlide.class);
            if (mns != null) {
                // The notes master and the page root supply a color scheme only when their theme
                // is overridden; their effect state is always read but counts only if enabled.
                if (mns.getThemeManager().isThemeOverridden()) {
                    colorScheme = TypeConverter.castTo(mns.getThemeManager().getThemeInstance().getColorScheme(), ColorScheme.class);
                }

                effectState = ((MasterThemeManager) mns.getThemeManager()).getOwnerCollection();
                current = null;
            }

            PageRoot pageRoot = TypeConverter.castTo(current, PageRoot.class);
            if (pageRoot != null) {
                if (pageRoot.getThemeManager().isThemeOverridden()) {
                    colorScheme = TypeConverter.castTo(pageRoot.getThemeManager().getThemeInstance().getColorScheme(), ColorScheme.class);
                }

                effectState = ((MasterThemeManager) pageRoot.getThemeManager()).getOwnerCollection();
                current = null;
            }

            EvalContext2 evalContext2 = TypeConverter.castTo(current, EvalContext2.class);
            if (evalContext2 != null) {
                colorScheme = TypeConverter.castTo(evalContext2.getOwner().getThemeEntry().getColorScheme(), ColorScheme.class);
                effectState = ((DataPoint3) evalContext2.getOwner()).getEffectState();
                current = TypeConverter.castTo(evalContext2.getMaster(), Slide2.class);
            }

            SlideShape rgcs = TypeConverter.castTo(current, SlideShape.class);
            if (rgcs != null) {
                colorScheme = TypeConverter.castTo(rgcs.getOwner().getThemeEntry().getColorScheme(), ColorScheme.class);
                effectState = ((DataPoint3) rgcs.getOwner()).getEffectState();
                // A SlideShape moves the walk to its layout, and a MasterShape moves it to the
                // parent context's source.
                current = rgcs.getLayout();
            }

            MasterShape lgcs = TypeConverter.castTo(current, MasterShape.class);
            if (lgcs != null) {
                colorScheme = TypeConverter.castTo(lgcs.getOwner().getThemeEntry().getColorScheme(), ColorScheme.class);
                effectState = ((DataPoint3) lgcs.getOwner()).getEffectState();
                current = context.getContext().getParentContext().getSource();
            }

            // The first value found wins and is never overwritten later. A disabled effect state
            // does not count, so the walk keeps climbing.
            if (colorNotSet && colorScheme != null) {
                colorNotSet = false;
                ((ColorScheme) tme.getColorScheme()).copyFrom(colorScheme);
            }

            if (effectNotSet && effectState != null && effectState.isEnabled()) {
                effectNotSet = false;
                tme.getEffectState().copyFrom(effectState);
            }
        }

        // The flag here is false, unlike the true passed in applySeriesColors.
        ThemeLinker.applyFrom(tme, context.getSlideData(), false);
    }
}
