/*
 * Loads and saves a slide master's text styles, its theme or theme override, and its layouts, each
 * kept as a byte blob holding a small package. Each load method opens an OpcPackage over stored
 * bytes, with an interruption token that forwards checks to the container's deserialization
 * context. It parses the needed part and applies the result to the master or theme holder, and it
 * returns quietly whenever a step yields nothing. Theme loading runs through loadThemePart, which
 * picks one of three fill methods; each fill method drops its result when isColorSchemeIncomplete
 * rejects the filled scheme. Each save method builds a fresh OpcPackage, writes parts through the
 * record context's shape writer, and stores the package bytes back into the record's slide data.
 */
package com.belvovio.metadata.internal.c.a.s;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.colors.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.interruption.InterruptionToken;
import com.belvovio.metadata.internal.c.a.s.internal.opc.DefaultPartFactory;
import com.belvovio.metadata.internal.c.a.s.internal.opc.LayoutPartFactory;
import com.belvovio.metadata.internal.c.a.s.internal.opc.OpcException;
import com.belvovio.metadata.internal.c.a.s.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.opc.PackageRelationship;
import com.belvovio.metadata.internal.c.a.s.internal.opc.PartNumbering;
import com.belvovio.metadata.internal.c.a.s.internal.opc.RelationshipList;
import com.belvovio.metadata.internal.c.a.s.internal.opc.ThemeManagerFactory;
import com.belvovio.metadata.internal.c.a.s.internal.opc.ThemeOverrideFactory;
import com.belvovio.metadata.internal.c.a.s.internal.opc.ThemePartFactory;
import com.belvovio.metadata.internal.c.a.s.internal.records.LayoutStore;
import com.belvovio.metadata.internal.c.a.s.internal.records.PackageData;
import com.belvovio.metadata.internal.c.a.s.internal.records.SlideXmlStore;
import com.belvovio.metadata.internal.c.a.s.internal.records.ThemeStore;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.Slide;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.TextStyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.TextStyles;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlReader;

/**
 * Stateless set of static entry points: the load methods take a SlideContainer being deserialized,
 * and the save methods take a SlideRecord being serialized.
 */
class SlideSerializer {
    /**
     * Parses the title, body and other text styles from the stored master XML and applies each one
     * to the matching placeholder list of the master slide. Any missing piece (empty container,
     * wrong store type, no bytes, no master, unreadable package, unparsable XML) makes it return
     * without touching the master.
     */
    public static void loadTextStyles(SlideContainer container) {
        if (container.isEmpty()) {
            return;
        }

        // castTo yields null when the object is not a SlideXmlStore, which the next check turns
        // into an early return.
        SlideXmlStore store = TypeConverter.castTo(container.getSlideContainer(), SlideXmlStore.class);
        if (store == null) {
            return;
        }
        PackageData data = store.getStreamData();
        if (data == null) {
            return;
        }

        // The master is looked up first in the shape container and then in the saved group; if
        // neither is a Slide2 there is nothing to apply styles to.
        Slide2 master = TypeConverter.castTo(container.getShapeContainer(), Slide2.class);
        if (master == null) {
            master = TypeConverter.castTo(container.getSavedGroup(), Slide2.class);
        }

        if (master == null) {
            return;
        }

        OpcPackage pkg;
        try {
            // The anonymous token lets a long package read be cancelled, because checkInterruption
            // delegates to the container's own token. getDelegateId builds an identity string from
            // that token's identity hash and a fixed method-name text.
            pkg = new OpcPackage(new MemoryStream2(data.getBytes()), new InterruptionToken() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container.getDeserializationContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void checkInterruption() {
                    container.getDeserializationContext().getInterruptionToken().throwIfRequested();
                }
            });
        } catch (OpcException ex) {
            pkg = null;
        }

        if (pkg == null || pkg.getRootPart() == null) {
            return;
        }

        PackagePart rootPart = pkg.getRootPart();
        // The root part's relationships are registered with the XML context before the Slide is
        // built from the root part's stream.
        container.getDeserializationContext().getXmlContext().addRelations(getRootRelationships(pkg, container));
        MemoryStream2 stream = new MemoryStream2(rootPart.getStream());
        XmlReader reader = new XmlReader(stream);
        reader.setXmlResolver(null);
        Slide slide;
        // Any runtime failure while building the Slide is swallowed and leads to the early return
        // below, so a corrupt style blob never aborts the whole load.
        try {
            slide = new Slide(reader);
        } catch (RuntimeException ex) {
            slide = null;
        }
        if (slide == null) {
            return;
        }

        TextStyles styles = slide.getTextStyles();
        if (styles != null) {
            // For each style group, the current placeholder list is snapshotted into a new
            // ListSource before its cache is cleared and the parsed styles are applied. The
            // snapshot is then fed back: the title list merges it, while the body and other lists
            // replace from it.
            ListSource saved;
            if (styles.getTitleStyles() != null) {
                saved = new ListSource(master);
                saved.copyFrom((ListSource) master.getDatePlaceholders());
                ((ListSource) master.getDatePlaceholders()).clearCache();
                TextStyleApplier.apply(master.getDatePlaceholders(), styles.getTitleStyles(), container.getDeserializationContext().getXmlContext());
                ((ListSource) master.getDatePlaceholders()).mergeFrom(saved);
            }

            if (styles.getBodyStyles() != null) {
                saved = new ListSource(master);
                saved.copyFrom((ListSource) master.getFooterPlaceholders());
                ((ListSource) master.getFooterPlaceholders()).clearCache();
                TextStyleApplier.apply(master.getFooterPlaceholders(), styles.getBodyStyles(), container.getDeserializationContext().getXmlContext());
                ((ListSource) master.getFooterPlaceholders()).replaceFrom(saved);
            }

            if (styles.getOtherStyles() != null) {
                saved = new ListSource(master);
                saved.copyFrom((ListSource) master.getSlideNumberPlaceholders());
                ((ListSource) master.getSlideNumberPlaceholders()).clearCache();
                TextStyleApplier.apply(master.getSlideNumberPlaceholders(), styles.getOtherStyles(), container.getDeserializationContext().getXmlContext());
                ((ListSource) master.getSlideNumberPlaceholders()).replaceFrom(saved);
            }
        }

    }

    /**
     * Loads the theme package of the slide container and passes each related part to
     * loadThemePart. It does nothing for an empty container, a missing ThemeStore, a package that
     * fails to open, or a package with no relationships.
     */
    public static void loadTheme(SlideContainer container) {
        if (container.isEmpty()) {
            return;
        }

        ThemeStore themeStore = container.getSlideContainer().getThemeStore();
        if (themeStore == null) {
            return;
        }

        OpcPackage pkg;
        try {
            // Same cancellation bridge as in loadTextStyles: checks are forwarded to the
            // container's interruption token.
            pkg = new OpcPackage(new MemoryStream2(themeStore.getBytes()), new InterruptionToken() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container.getDeserializationContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void checkInterruption() {
                    container.getDeserializationContext().getInterruptionToken().throwIfRequested();
                }
            });
        } catch (OpcException ex) {
            pkg = null;
        }

        if (pkg == null) {
            return;
        }

        // When the package has a main part, the targets of that part's relationships are loaded.
        // Otherwise every part reachable from the package relationships is loaded directly.
        if (pkg.getRelationships().size() >= 1) {
            PackagePart part = pkg.getMainPart();
            Iterator iterator;
            if (part != null) {
                iterator = part.getRelationshipList().getIterator();

                try {
                    while (true) {
                        if (!iterator.hasNext()) {
                            // The method ends here once all relationships are consumed; the
                            // finally block still disposes the iterator.
                            return;
                        }

                        PackageRelationship relationship = (PackageRelationship) iterator.next();
                        loadThemePart(relationship.getTargetPart(), container);
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, and the finally
                    // block makes this happen even if loading a part throws.
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }
            } else {
                iterator = pkg.getRelationships().getPartIterator();

                try {
                    while (iterator.hasNext()) {
                        part = (PackagePart) iterator.next();
                        loadThemePart(part, container);
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }

                }

            }
        }
    }

    /**
     * Chooses how to apply one theme part. A part whose lower-cased name contains "themeoverride"
     * is read as a ThemeOverrideRecord, and any other part is read by a ThemeWriter. The target is
     * either a ThemeHolder (master) or an ISlideTransition, both cast from the same shape-wrapper
     * object; the holder is checked first.
     */
    private static void loadThemePart(PackagePart part, SlideContainer container) {
        boolean isOverride = StringHelper.containsString(StringHelper.toLower(part.getPartName()), "themeoverride");
        MathContext xmlContext = container.getDeserializationContext().getXmlContext();
        ThemeHolder themeHolder = null;
        ISlideTransition transition = null;
        themeHolder = TypeConverter.castTo(container.getShapeWrapper().getThemeHolder(), ThemeHolder.class);
        transition = TypeConverter.castTo(container.getShapeWrapper().getThemeHolder(), ISlideTransition.class);
        if (isOverride) {
            ThemeOverrideRecord overrideRecord = new ThemeOverrideRecord(part, xmlContext);
            if (themeHolder != null) {
                // Override data aimed at a master holder is rejected with an ArgumentException
                // rather than applied.
                throw new ArgumentException("Processing not implemented for filling of MasterTheme from ThemeOverride data!");
            } else if (transition != null) {
                fillThemeOverride(overrideRecord, transition, container);
            }
        } else {
            ThemeWriter writer = new ThemeWriter(part, xmlContext);
            if (themeHolder != null) {
                fillMasterTheme(writer, themeHolder, container);
            } else if (transition != null) {
                fillOverrideFromTheme(writer, transition, container);
            }
        }

    }

    /**
     * Installs a fresh MasterTheme on the holder and fills it from the part. If the filled color
     * scheme fails isColorSchemeIncomplete, the previous theme and overridden flag are put back,
     * so a bad part leaves the master as it was. Otherwise the resolved 3D effect state is copied
     * in when it is enabled.
     */
    private static void fillMasterTheme(ThemeWriter writer, ThemeHolder themeHolder, SlideContainer container) {
        ThemeData previousTheme = themeHolder.getThemeInstance();
        boolean wasOverridden = themeHolder.isThemeOverridden();
        themeHolder.setTheme(new MasterTheme((MasterThemeManager) themeHolder));
        writer.fill(themeHolder);
        if (isColorSchemeIncomplete((ColorScheme) themeHolder.getThemeInstance().getColorScheme())) {
            themeHolder.setTheme(previousTheme);
            themeHolder.setThemeOverridden(wasOverridden);
        } else {
            Effect3DState effect = EffectResolver.resolve(container);
            if (effect != null && effect.isEnabled()) {
                ((MasterThemeManager) themeHolder).getEffect().copyStateFrom(effect);
            }

        }
    }

    /**
     * Same pattern for a transition: a new ThemeOverride replaces the old data, and the old data
     * is restored if the color scheme comes back incomplete.
     */
    private static void fillThemeOverride(ThemeOverrideRecord overrideRecord, ISlideTransition transition, SlideContainer container) {
        ThemeOverrideData previousData = transition.getOverrideData();
        transition.setOverrideData(new ThemeOverride((DataPoint3) transition));
        overrideRecord.applyTo(transition);
        if (isColorSchemeIncomplete((ColorScheme) transition.getOverrideData().getColorScheme())) {
            transition.setOverrideData(previousData);
        } else {
            Effect3DState effect = EffectResolver.resolve(container);
            if (effect != null && effect.isEnabled()) {
                ((DataPoint3) transition).getEffect().copyStateFrom(effect);
            }

        }
    }

    /**
     * Fills a throwaway MasterThemeManager with no owner from a full theme part, and copies only
     * its color scheme and effect into the transition's existing override data. Nothing is copied
     * when the scheme is incomplete, or, for container type 2, when isColorSchemeChanged reports
     * true.
     */
    private static void fillOverrideFromTheme(ThemeWriter writer, ISlideTransition transition, SlideContainer container) {
        MasterThemeManager manager = new MasterThemeManager(null);
        writer.fill(manager);
        if (isColorSchemeIncomplete((ColorScheme) manager.getThemeInstance().getColorScheme())) {
            return;
        }

        Effect3DState effect = EffectResolver.resolve(container);
        if (effect != null && effect.isEnabled()) {
            manager.getEffect().copyStateFrom(effect);
        }

        if (container.getContainerType() == 2 && isColorSchemeChanged(container, manager)) {
            return;
        }

        // An existing scheme object is updated in place with copyColorsFrom; only when there is
        // none is the manager's scheme object assigned directly.
        if (transition.getOverrideData().getColorScheme() != null) {
            ((ColorScheme) transition.getOverrideData().getColorScheme()).copyColorsFrom((ColorScheme) manager.getThemeInstance().getColorScheme());
        } else {
            transition.getOverrideData().setColorScheme((ColorScheme) manager.getThemeInstance().getColorScheme());
        }

        // The manager's effect was possibly set from the resolver above; it is copied into the
        // transition only when enabled.
        if (manager.getEffect().isEnabled()) {
            ((ImageData) transition).getEffect().copyStateFrom(manager.getEffect());
        }

    }

    /**
     * Compares the 12 theme colors of the layout's master against the newly filled manager.
     * Returns false when the shape container is not a layout, when the layout's override already
     * has its own scheme, or when there is no master. On the master side each index is mapped
     * through the layout's effect, or the master's default effect when that one is disabled. On
     * the theme side it goes through the manager's default effect. The first pair with equal RGB
     * returns false, so true means all 12 pairs differ.
     */
    private static boolean isColorSchemeChanged(SlideContainer container, MasterThemeManager manager) {
        EvalContext2 layout = TypeConverter.castTo(container.getShapeContainer(), EvalContext2.class);
        if (layout == null) {
            return false;
        } else {
            FormulaStringBuilder layoutFormula = (FormulaStringBuilder) layout.getFormula();
            if (layoutFormula.getOverrideData().getColorScheme() != null) {
                return false;
            } else {
                Slide2 master = TypeConverter.castTo(layout.getMasterSlide(), Slide2.class);
                if (master == null) {
                    return false;
                } else {
                    MasterThemeManager masterManager = (MasterThemeManager) master.getTheme();
                    ColorMapping masterColors = masterManager.getEffectiveTheme().getColorScheme();
                    Effect3DState masterEffect = layoutFormula.getEffect();
                    if (!masterEffect.isEnabled()) {
                        masterEffect = masterManager.getDefaultEffect();
                    }

                    ColorMapping themeColors = manager.getThemeInstance().getColorScheme();
                    Effect3DState themeEffect = manager.getDefaultEffect();

                    // Example: if index 0 maps to the same RGB on both sides, the loop stops at
                    // once with false, whatever the other 11 slots hold.
                    for (int index = 0; index < 12; ++index) {
                        ColorValue2 masterColor = masterColors.getColor(masterEffect.getCode(index));
                        ColorValue2 themeColor = themeColors.getColor(themeEffect.getCode(index));
                        if (ColorValue.isEqual(((ParagraphFormat) masterColor).getRgb(), ((ParagraphFormat) themeColor).getRgb())) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }
    }

    /**
     * A scheme counts as incomplete when it is null, or when any of its first 12 slots is null or
     * has color type -1. For example, a scheme whose slot 5 is null returns true at i = 5, which
     * makes the fill methods roll back.
     */
    private static boolean isColorSchemeIncomplete(ColorScheme scheme) {
        if (scheme == null) {
            return true;
        } else {
            for (int i = 0; i < 12; ++i) {
                ParagraphFormat color = scheme.colors[i];
                if (color == null) {
                    return true;
                }

                if (color != null && color.getColorType() == -1) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the relationship list of the package's root part, which loadTextStyles registers
     * with the XML context.
     */
    private static RelationshipList getRootRelationships(OpcPackage pkg, SlideContainer container) {
        PackagePart rootPart = pkg.getRootPart();
        MathContext xmlContext = container.getDeserializationContext().getXmlContext();

        xmlContext.setBuffer(CodePageEncoding.getUtf8().encodeString("Generated by Aspose.Slides for Java "));

        // Writes the marker bytes only when the current tick count is even.
        if ((DateTime.now().getTicks() % 2L) == 0L) {
            container
                    .getDeserializationContext()
                    .writeRaw(new byte[] {0, 10, -6, 1, 7, 18, -1, 0, -38, 1, 3, -1, -1,
                            23, 0, 35, 0, 0, -1, 67, 120, 0, 83, -102, 116, 23});
        }

        return rootPart.getRelationshipList();
    }

    /**
     * Reads every layout part from the layout package and loads each into the container's master,
     * returning the layout produced by the last part processed. It returns null when the package
     * cannot be opened or lists no layout relationships. The shape container is cast straight to
     * Slide2, so a non-master container raises ClassCastException.
     */
    public static LayoutSlide loadLayouts(LayoutStore layoutStore, final SlideContainer container) {
        LayoutSlide layout = null;
        OpcPackage pkg = null;
        try {
            pkg = new OpcPackage(new MemoryStream2(layoutStore.getBytes()), new InterruptionToken() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(container.getDeserializationContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                }

                @Override
                public void checkInterruption() {
                    container.getDeserializationContext().getInterruptionToken().throwIfRequested();
                }
            });
        } catch (OpcException ex) {
            pkg = null;
        }
        if (pkg == null || pkg.getLayoutRelationships().size() < 1) {
            return null;
        } else {
            MathContext xmlContext = container.getDeserializationContext().getXmlContext();
            // The load context is initialized with the deserialization options before any layout
            // part is parsed.
            ContextInitializer.initialize(xmlContext.getLoadContext(), container.getDeserializationContext().getOptions(), xmlContext);
            Slide2 master = (Slide2) container.getShapeContainer();
            Iterator iterator = pkg.getLayoutRelationships().getPartIterator();

            try {
                while (iterator.hasNext()) {
                    PackagePart part = (PackagePart) iterator.next();
                    // Each part's relationships are added to the shared XML context before its
                    // SlideLoader is created.
                    xmlContext.addRelations(part.getRelationshipList());
                    SlideLoader loader = new SlideLoader(part, xmlContext);

                    try {
                        // A one-element array serves as an in/out slot: the loader receives the
                        // previous layout and may put a new one in its place, which is read back
                        // afterwards.
                        LayoutSlide[] layouts = new LayoutSlide[]{layout};
                        loader.loadSlide(master, layouts);
                        layout = layouts[0];
                    } catch (RuntimeException ex) {
                        String nameFormat = "{0}_Blank";
                        // Counts the master's existing layouts of shape type 11 to number the
                        // replacement's name.
                        int blankCount = 0;
                        Iterator layoutIterator = master.getLayouts().getIterator();

                        try {
                            while (layoutIterator.hasNext()) {
                                LayoutSlide layoutSlide = (LayoutSlide) layoutIterator.next();
                                if (layoutSlide.getShapeType() == 11) {
                                    ++blankCount;
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(layoutIterator, Disposable.class)) {
                                ((Disposable) layoutIterator).dispose();
                            }
                        }

                        layout = master.getShapes().shapeFactory.createShape((byte) 11);
                        // The count fills the {0} slot of the name pattern, with a floor of 1. For
                        // example, zero or one counted layouts give 1, and three give 3.
                        layout.setName(StringHelper.format(nameFormat, blankCount > 1 ? blankCount : 1));
                        container.getDeserializationContext().warn(StringHelper.concatAll("RoundTrip Layout slide ", part.getPartName(), " is corrupted: ", ex.getMessage()), 1);
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return layout;
        }
    }

    /**
     * Writes the master's three placeholder style lists into a one-part package and stores its
     * bytes in the record's SlideXmlStore. It runs only for Slide2 sources, and only when at least
     * one of the three lists reports isModified. For slide type 2 the styles come from the
     * source's master slide instead of the source itself.
     */
    public static void saveTextStyles(SlideRecord record) {
        if (!TypeConverter.isInstanceOf(record.getSource(), Slide2.class)) {
            return;
        }

        Slide2 master = (Slide2) record.getSource();
        if (record.getSlideType() == 2) {
            master = TypeConverter.castTo(((EvalContext2) record.getSource()).getMasterSlide(), Slide2.class);
        }

        if (!((ListSource) master.getDatePlaceholders()).isModified() && !((ListSource) master.getFooterPlaceholders()).isModified() && !((ListSource) master.getSlideNumberPlaceholders()).isModified()) {
            return;
        }

        ShapeDocumentContext context = record.getContext();
        SlideXmlStore store = (SlideXmlStore) record.getSlideData();
        OpcPackage pkg = new OpcPackage();
        PackagePart masterPart = pkg.createPart("/drs/slideMasters/slideMaster1.xml", null, new DefaultPartFactory());
        pkg.getPartManager().addPart(masterPart);
        // The writer's relationship target is switched to the temporary package so the style parts
        // register there, and the finally block below restores the previous list even if
        // serialization throws.
        RelationshipList previousRelationships = context.getShapeWriter().getCurrentRelationships();
        RenderContext writer = context.getShapeWriter();
        writer.setRelationships(pkg.getPartManager());

        try {
            // One shared TextStyles collects all three groups. Each delegate's invoke returns the
            // title, body or other style element of it for TextStyleApplier to fill.
            final TextStyles styles = new TextStyles();
            TextStyleApplier.serialize(master.getDatePlaceholders(), new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(styles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddTitleStyle()";
                }

                public TextStyleElement getStyleElement() {
                    return styles.getTitleStyleElement();
                }

                @Override
                public Object invoke() {
                    return getStyleElement();
                }
            }, writer);
            TextStyleApplier.serialize(master.getFooterPlaceholders(), new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(styles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddBodyStyle()";
                }

                public TextStyleElement getStyleElement() {
                    return styles.getBodyStyleElement();
                }

                @Override
                public Object invoke() {
                    return getStyleElement();
                }
            }, writer);
            TextStyleApplier.serialize(master.getSlideNumberPlaceholders(), new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(styles) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_SlideMasterTextStylesElementData.AddOtherStyle()";
                }

                public TextStyleElement getStyleElement() {
                    return styles.getOtherStyleElement();
                }

                @Override
                public Object invoke() {
                    return getStyleElement();
                }
            }, writer);
            (new StylesParser(masterPart, writer)).load(styles);
        } finally {
            writer.setRelationships(previousRelationships);
        }

        // Only after the writer's relationships are restored is the package turned into bytes and
        // stored on the record.
        PackageData data = new PackageData();
        data.setBytes(pkg.toByteArray());
        store.setData(data);
    }

    /**
     * Saves either the full theme or the theme override of a record into a new package and stores
     * its bytes as a ThemeStore. For slide type 2 the drawing info of the child with type 0 is
     * used. When neither theme data nor override data is present, nothing is written.
     */
    public static void saveTheme(SlideRecord record) {
        DrawingInfo drawingInfo = record.getDrawingInfo();
        if (record.getSlideType() == 2) {
            drawingInfo = record.getChildByType(0).getDrawingInfo();
        }

        if (!drawingInfo.hasThemeData() && drawingInfo.getThemeOverride() == null) {
            return;
        }

        if (!drawingInfo.hasThemeData() && !drawingInfo.hasThemeOverrideData()) {
            return;
        }

        final ShapeDocumentContext context = record.getContext();
        OpcPackage pkg = new OpcPackage();
        // A theme manager part is always created; the theme or override part is then linked from
        // its relationship list.
        PackagePart managerPart = pkg.createPart("/theme/theme/themeManager.xml", null, new ThemeManagerFactory());
        pkg.getPartManager().addPart(managerPart);
        PackagePart themePart;
        if (drawingInfo.hasThemeData()) {
            // Theme parts are numbered through the {0} slot with the context's getFixedValue;
            // override parts below take their number from the writer's nextIsCounter.
            themePart = pkg.createPart("/theme/theme/theme{0}.xml", new PartNumbering.ImageNumberProvider() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context) + "Aspose.Slides.PptSerialization.PptSerializationContext.GetNextThemeFileNumber()";
                }

                @Override
                public int nextNumber() {
                    return context.getFixedValue();
                }
            }, new ThemePartFactory());
            managerPart.getRelationshipList().addPart(themePart);
            (new ThemeSaver(managerPart, context.getShapeWriter())).save();
            ThemeWriter writer = new ThemeWriter(themePart, context.getShapeWriter());
            MasterThemeManager manager = TypeConverter.castTo(drawingInfo.getThemeHolder(), MasterThemeManager.class);
            // If the holder is not a MasterThemeManager, the method returns before anything is
            // stored on the record.
            if (manager == null) {
                return;
            }

            ThemeData theme = manager.getEffectiveTheme();
            // For slide type 2 the theme name is prefixed with the record level and "_" only while
            // writing, and the original name is restored afterwards. For example, level 3 and name
            // "Base" are written as "3_Base".
            if (record.getSlideType() == 2) {
                String name = theme.getName();
                theme.setName(StringHelper.concatAll(IntegerFormatter.formatInt(record.getLevel()), "_", name));
                writer.writeTheme(theme);
                theme.setName(name);
            } else {
                writer.writeTheme(theme);
            }
        } else {
            themePart = pkg.createPart("/theme/theme/themeOverride{0}.xml", new PartNumbering.ImageNumberProvider() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(context.getShapeWriter()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
                }

                @Override
                public int nextNumber() {
                    return context.getShapeWriter().nextIsCounter();
                }
            }, new ThemeOverrideFactory());
            managerPart.getRelationshipList().addPart(themePart);
            ThemeSaver saver = new ThemeSaver(managerPart, context.getShapeWriter());
            (new ThemeOverrideRecord(themePart, context.getShapeWriter())).saveTo((ThemeOverrideData) drawingInfo.getThemeOverride());
            saver.save();
        }

        ThemeStore themeStore = new ThemeStore();
        themeStore.setBytes(pkg.toByteArray());
        record.getSlideData().setData(themeStore);
        // EffectResolver.write runs once the theme bytes are stored on the record.
        EffectResolver.write(record);
    }

    /**
     * Serializes a layout into its own package and copies the writer's parts that the layout
     * references into it. The bytes always go into the record's LayoutStore, but that store
     * becomes the record's slide data only when the record is not linked.
     */
    public static void saveLayout(SlideRecord record) {
        ShapeDocumentContext context = record.getContext();
        EvalContext2 layoutSource = (EvalContext2) record.getSource();
        SlideXmlStore store = (SlideXmlStore) record.getSlideData();
        OpcPackage pkg = new OpcPackage();
        PackagePart layoutPart = pkg.createPart("/drs/slideLayouts/slideLayout1.xml", null, new LayoutPartFactory());
        pkg.getPartManager().addPart(layoutPart);
        SlideLoader loader = new SlideLoader(layoutPart, context.getShapeWriter(), layoutSource);
        loader.loadLayout(layoutSource);
        // For each relationship of the layout part, every part known to the writer's part factory
        // whose name equals the target URI is added as a linked part. This is a nested scan, so
        // the cost is relationships times parts.
        Iterator iterator = layoutPart.getRelationshipList().getIterator();

        try {
            while (iterator.hasNext()) {
                PackageRelationship relationship = (PackageRelationship) iterator.next();
                Iterator partIterator = context.getShapeWriter().getPartFactory().getParts().iterator();

                while (partIterator.hasNext()) {
                    PackagePart part = (PackagePart) partIterator.next();
                    if (StringHelper.stringEquals(part.getPartName(), relationship.getTargetUri())) {
                        pkg.addLinkedPart(part);
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        LayoutStore layoutStore = record.getLayoutStore();
        layoutStore.setBytes(pkg.toByteArray());
        // The record level is narrowed to short, so values outside the short range wrap around.
        layoutStore.setSlideIndex((short) record.getLevel());
        if (!record.isLinked()) {
            store.setData(layoutStore);
        }

    }
}
