/*
 * Groups five ItemSet collections, each typed to an element class in this package, and registers
 * them in the inherited properties collection. Unlike the single-value containers, each descriptor
 * here gets two type infos, one for ItemSet and one for the element class. Generic code can
 * therefore learn what a set holds without inspecting its contents. Get and set go straight to the
 * fields through the typed accessors, so the typed accessors and the descriptor callbacks always
 * agree.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ConfigSet extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    /**
     * Nothing here creates these sets, so each getter returns null until a setter or descriptor
     * callback assigns a set.
     */
    private com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<FontSetInfo> fontSet;
    private com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<Arrays2> kinsokuSet;
    private com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<AxisElement> styleSheetSet;
    private com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<ParagraphSheet> paragraphSheetSet;
    private com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<PathSettings> textFrameSet;

    public final com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<FontSetInfo> getFontSet() {
        return fontSet;
    }

    public final void setFontSet(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<FontSetInfo> value) {
        fontSet = value;
    }

    public final com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<Arrays2> getKinsokuSet() {
        return kinsokuSet;
    }

    public final void setKinsokuSet(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<Arrays2> value) {
        kinsokuSet = value;
    }

    public final com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<AxisElement> getStyleSheetSet() {
        return styleSheetSet;
    }

    public final void setStyleSheetSet(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<AxisElement> value) {
        styleSheetSet = value;
    }

    public final com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<ParagraphSheet> getParagraphSheetSet() {
        return paragraphSheetSet;
    }

    public final void setParagraphSheetSet(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<ParagraphSheet> value) {
        paragraphSheetSet = value;
    }

    public final com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<PathSettings> getTextFrameSet() {
        return textFrameSet;
    }

    public final void setTextFrameSet(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet<PathSettings> value) {
        textFrameSet = value;
    }

    /**
     * Registers FontSet, KinsokuSet, StyleSheetSet, ParagraphSheetSet and TextFrameSet in that
     * order, each with a distinct non-empty second label.
     */
    public ConfigSet() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getFontSet();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The cast is to the raw ItemSet type. Because generics are erased at run
						// time, an ItemSet holding some other element type passes this cast, and
						// the mismatch shows up only later, when an element is read as
						// FontSetInfo.
						setFontSet((com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet.class),
				ObjectConverter.getTypeInfo(FontSetInfo.class), "FontSet", "1"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
			@Override
			public final Object invoke() {
				return getKinsokuSet();
			}
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Same raw cast as the other sets; the element class declared for this set
						// is Arrays2.
						setKinsokuSet((com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet.class),
				ObjectConverter.getTypeInfo(Arrays2.class), "KinsokuSet", "4"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getStyleSheetSet();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Raw cast again; the element type info passed below names AxisElement.
						setStyleSheetSet((com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet.class),
				ObjectConverter.getTypeInfo(AxisElement.class), "StyleSheetSet", "5"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getParagraphSheetSet();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Raw cast; this set is declared to hold ParagraphSheet items.
						setParagraphSheetSet((com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet.class),
				ObjectConverter.getTypeInfo(ParagraphSheet.class), "ParagraphSheetSet", "6"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getTextFrameSet();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Raw cast; this set is declared to hold PathSettings items, which in turn
						// hold a PointSet and a Component.
						setTextFrameSet((com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.model.ItemSet.class),
				ObjectConverter.getTypeInfo(PathSettings.class), "TextFrameSet", "8"
            ));
    }
}
