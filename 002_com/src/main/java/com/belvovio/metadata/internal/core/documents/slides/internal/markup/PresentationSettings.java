/*
 * Holds slide-show presentation settings: a start page, a custom show name, on/off flags, a pause
 * duration, two enumerated modes and a list of show entries. The reading constructor first matches
 * attributes against CHILD_NAMES indices 0–13, then reads child elements, where only index 14
 * ("show") creates a BlankValue that is added to items. One name table serves both passes. An
 * attribute named "show" lands on index 14, which falls to the default branch and is not matched.
 * write emits only attributes that differ from the initDefaults values, then the show entries, so
 * an object left at its defaults writes a bare element.
 */
package com.belvovio.metadata.internal.core.documents.slides.internal.markup;

import com.belvovio.metadata.internal.core.documents.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Duration;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class PresentationSettings extends ChartElementBase {
    /**
     * Null means the attribute was absent; startPage has no default and is written only when it is
     * set.
     */
    private String startPage;
    private String customShow;
    private boolean fullScreen;
    private boolean endless;
    /**
     * This instance belongs to the object, and values are copied into it, so it never shares a
     * reference with DEFAULT_DURATION or a parsed result.
     */
    private Duration duration = new Duration();
    private boolean showLogo;
    private boolean forceManual;
    private boolean mouseVisible;
    private boolean mouseAsPen;
    private boolean startWithNavigator;
    private int animations;
    private int transitionOnClick;
    private boolean stayOnTop;
    private boolean showEndOfPresentationSlide;
    private ItemList<BlankValue> items;
    public final static Duration DEFAULT_DURATION = Duration.ZERO.copy();
    /**
     * animations stores an index into AnimationsValue rather than a string, and write turns it
     * back into a name with intToString.
     */
    public final static int DEFAULT_ANIMATIONS = AnimationsValue.indexOf("enabled");
    public final static int DEFAULT_TRANSITION_ON_CLICK = TransitionOnClickValue.indexOf("enabled");
    /**
     * Indices 0–13 name attributes matched in the first pass, and index 14 names the child element
     * matched in the second.
     */
    private final static AttributeNameTable CHILD_NAMES = new AttributeNameTable("presentation:start-page", "presentation:show", "presentation:full-screen", "presentation:endless", "presentation:pause", "presentation:show-logo", "presentation:force-manual", "presentation:mouse-visible", "presentation:mouse-as-pen", "presentation:start-with-navigator", "presentation:animations", "presentation:transition-on-click", "presentation:stay-on-top", "presentation:show-end-of-presentation-slide", "show");

    public PresentationSettings(XmlNodeReader r) {
        initDefaults();
        skipUnmatched(r, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    default:
                        return false;
                    case 0:
                        startPage = value;
                        return true;
                    case 1:
                        customShow = value;
                        return true;
                    case 2:
                        fullScreen = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 3:
                        endless = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 4:
                        // The parsed duration is copied into the existing field instance rather
                        // than replacing it.
                        parseDuration(value).copyTo(duration);
                        return true;
                    case 5:
                        showLogo = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 6:
                        forceManual = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 7:
                        mouseVisible = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 8:
                        mouseAsPen = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 9:
                        startWithNavigator = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 10:
                        animations = AnimationsValue.indexOf(value);
                        return true;
                    case 11:
                        // transitionOnClick also stores an index into its value table, the same
                        // way as animations.
                        transitionOnClick = TransitionOnClickValue.indexOf(value);
                        return true;
                    case 12:
                        stayOnTop = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 13:
                        showEndOfPresentationSlide = XmlBooleanParser.parseBoolean(value);
                        return true;
                }
            }
        });
        // This runs after the attribute pass, on the same reader, and the handler reads the
        // current child's name from the outer reader.
        readChildren(r, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Reads through the outer reader, which is positioned on the current child
                switch (CHILD_NAMES.indexOf(r.getName())) {
                    default:
                        return false;
                    case 14:
                        // Each "show" child becomes one list entry, kept in document order.
                        BlankValue child = new BlankValue(r);
                        items.addItem(child);
                        return true;
                }
            }
        });
    }

    public PresentationSettings() {
        initDefaults();
    }

    private void initDefaults() {
        // fullScreen, mouseVisible and showEndOfPresentationSlide default to true, so write emits
        // them only when they are false, while the other flags default to false and are emitted
        // only when true.
        fullScreen = true;
        endless = false;

        // The default is copied into the field's own instance rather than assigned, so changing
        // this object's duration cannot alter the shared constant.
        DEFAULT_DURATION.copyTo(duration);
        showLogo = false;
        forceManual = false;
        mouseVisible = true;
        mouseAsPen = false;
        startWithNavigator = false;
        animations = DEFAULT_ANIMATIONS;
        transitionOnClick = DEFAULT_TRANSITION_ON_CLICK;
        stayOnTop = false;
        showEndOfPresentationSlide = true;
        // The list is created here so that write can iterate it even on an object built with the
        // no-argument constructor.
        items = new ItemList<BlankValue>();
    }

    @Override
    public void write(String prefix, MarkupWriter w, String localName) {
        w.startElement(prefix, localName, null);
        if (startPage != null) {
            w.writeAttribute("presentation:start-page", startPage);
        }
        if (customShow != null) {
            w.writeAttribute("presentation:show", customShow);
        }
        // Inside this branch fullScreen is false, so the attribute is always written as "false".
        if (!fullScreen) {
            w.writeAttribute("presentation:full-screen", fullScreen ? "true" : "false");
        }
        if (endless) {
            w.writeAttribute("presentation:endless", endless ? "true" : "false");
        }
        // Durations are compared by value, and a copy of the field is handed to formatDuration.
        if (Duration.notEquals(duration, DEFAULT_DURATION)) {
            w.writeAttribute("presentation:pause", formatDuration(duration.copy()));
        }
        if (showLogo) {
            w.writeAttribute("presentation:show-logo", showLogo ? "true" : "false");
        }
        if (forceManual) {
            w.writeAttribute("presentation:force-manual", forceManual ? "true" : "false");
        }
        if (!mouseVisible) {
            w.writeAttribute("presentation:mouse-visible", mouseVisible ? "true" : "false");
        }
        if (mouseAsPen) {
            w.writeAttribute("presentation:mouse-as-pen", mouseAsPen ? "true" : "false");
        }
        if (startWithNavigator) {
            w.writeAttribute("presentation:start-with-navigator", startWithNavigator ? "true" : "false");
        }
        // Example: if the attribute named a mode other than "enabled", its index differs from
        // DEFAULT_ANIMATIONS and the mode's name is written back.
        if (animations != DEFAULT_ANIMATIONS) {
            w.writeAttribute("presentation:animations", AnimationsValue.intToString(animations));
        }
        if (transitionOnClick != DEFAULT_TRANSITION_ON_CLICK) {
            w.writeAttribute("presentation:transition-on-click", TransitionOnClickValue.intToString(transitionOnClick));
        }
        if (stayOnTop) {
            w.writeAttribute("presentation:stay-on-top", stayOnTop ? "true" : "false");
        }
        if (!showEndOfPresentationSlide) {
            w.writeAttribute("presentation:show-end-of-presentation-slide", showEndOfPresentationSlide ? "true" : "false");
        }
        // Show entries are written after all attributes, each with the "presentation" prefix and
        // the local name "show", the same name the reader matched.
        Iterator iterator = items.getIterator();
        try {
            while (iterator.hasNext()) {
                ((BlankValue) iterator.next()).write("presentation", w, "show");
            }
        } finally {
            // The iterator is disposed in the finally block even if writing an entry throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        w.endElement();
    }
}
