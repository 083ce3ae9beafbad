package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.cg.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;

/**
 * Theme color scheme with twelve color slots. Editing any slot resets the cached hash and fires
 * the change listener.
 */
public class ColorScheme implements LabelOwner, ThemeColors {

    private LabelOwner parent;
    private IParagraphRunProperties lazyThemeColors;
    private long version = 1;
    private long cachedHash;
    /**
     * Slot order is fixed: dark1, light1, dark2, light2, accent1 to accent6, hyperlink,
     * followedHyperlink.
     */
    ParagraphFormat[] colors = new ParagraphFormat[12];
    private String name = "";
    private ExtensionList extensionList;
    final LazyValue<ColorChangeListener> changeNotifier = new LazyValue<ColorChangeListener>() {{
        changeListener = new ColorChangeListener() {
            public void onChanged() {
                for (ColorChangeListener listener : listeners) {
                    if (listener != null) {
                        listener.onChanged();
                    }
                }
            }
        };
    }};

    private ColorChangeListener changeListener;

    ColorScheme(LabelOwner ownerPart) {
        this.extensionList = new ExtensionList();

        this.parent = ownerPart;
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new ParagraphFormat(this);
            // Every slot reports its changes through notifyColorChanged, which clears cachedHash.
            colors[i].changeNotifier.add(new DelegateHandler() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Theme.ColorScheme.OnColorSchemeChanged()";
                }

                @Override
                public void onChanged() {
                    notifyColorChanged();
                }
            });
        }
    }

    @Override
    public final ColorValue2 getColor(byte IDX) {
        // The byte is read as unsigned, so (byte) -1 becomes 255. Any index of 12 or more returns
        // null rather than throwing.
        final int i = (IDX & 0xff) - 0;
        return (i >= 0 && i < colors.length) ? colors[i] : null;
    }

    /**
     * Specifies the color assigned to the dark1 color slot.
     *
     * @return A dark1 color slot.
     */
    @Override
    public final ColorValue2 getDark1Color() {
        return getColor((byte) 0);
    }

    /**
     * Specifies the color assigned to the light1 color slot.
     *
     * @return A light1 color slot.
     */
    @Override
    public final ColorValue2 getLight1Color() {
        return getColor((byte) 1);
    }

    /**
     * Specifies the color assigned to the dark2 color slot.
     *
     * @return A dark2 color slot.
     */
    @Override
    public final ColorValue2 getDark2Color() {
        return getColor((byte) 2);
    }

    /**
     * Specifies the color assigned to the light2 color slot.
     *
     * @return A light2 color slot.
     */
    @Override
    public final ColorValue2 getLight2Color() {
        return getColor((byte) 3);
    }

    /**
     * Specifies the color assigned to the accent1 color slot.
     *
     * @return An accent1 color slot.
     */
    @Override
    public final ColorValue2 getAccent1Color() {
        return getColor((byte) 4);
    }

    /**
     * Specifies the color assigned to the accent2 color slot.
     *
     * @return An accent2 color slot.
     */
    @Override
    public final ColorValue2 getAccent2Color() {
        return getColor((byte) 5);
    }

    /**
     * Specifies the color assigned to the accent3 color slot.
     *
     * @return An accent3 color slot.
     */
    @Override
    public final ColorValue2 getAccent3Color() {
        return getColor((byte) 6);
    }

    /**
     * Specifies the color assigned to the accent4 color slot.
     *
     * @return An accent4 color slot.
     */
    @Override
    public final ColorValue2 getAccent4Color() {
        return getColor((byte) 7);
    }

    /**
     * Specifies the color assigned to the accent5 color slot.
     *
     * @return An accent5 color slot.
     */
    @Override
    public final ColorValue2 getAccent5Color() {
        return getColor((byte) 8);
    }

    /**
     * Specifies the color assigned to the accent6 color slot.
     *
     * @return An accent6 color slot.
     */
    @Override
    public final ColorValue2 getAccent6Color() {
        return getColor((byte) 9);
    }

    /**
     * Specifies the color assigned to the hyperlink color slot.
     *
     * @return A hyperlink color slot.
     */
    @Override
    public final ColorValue2 getHyperlinkColor() {
        return getColor((byte) 10);
    }

    /**
     * Specifies the color assigned to the followedHyperlink color slot.
     *
     * @return A followedHyperlink color slot.
     */
    @Override
    public final ColorValue2 getFollowedHyperlinkColor() {
        return getColor((byte) 11);
    }

    @Override
    public final DrawingElement asDocument() {
        return null;
    }

    @Override
    public final Presentation asHost() {
        // The host is found through the ancestor that supplies the theme colors.
        return getThemeColors().asHost();
    }

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
        notifyVersionChanged();
    }

    final ExtensionList getExtensionList() {
        return this.extensionList;
    }

    /**
     * Copies all twelve slots, the name and the extension list, then bumps this scheme's version
     * once.
     */
    final void copyFrom(ColorScheme src) {
        for (int i = 0; i < src.colors.length; i++) {
            this.colors[i].copyFrom(src.colors[i]);
        }
        this.name = src.name;
        this.getExtensionList().copyFrom(src.getExtensionList());
        notifyVersionChanged();
    }

    final void copyFrom(ColorSchemeSource src) {
        for (int idx = 0; idx < colors.length; idx++) {
            // Each slot takes the model's color for the same index as a plain color value.
            this.colors[idx].setColor(((ColorSchemeModel) src).getSchemeColor((byte) idx).toColorValue());
        }
        if (TypeConverter.isInstanceOf(src, ColorSchemeModel.class)) {
            ColorSchemeModel model = (ColorSchemeModel) src;
            this.name = model.getName();
            this.getExtensionList().copyFrom(model.extensions);
        } else {
            throw new NotSupportedException();
        }
    }

    @Override
    public final LabelOwner getOwnerPart() {
        return this.parent;
    }

    final IParagraphRunProperties getThemeColors() {
        // The ancestor lookup result is cached. A null result leaves the field null, so the lookup
        // runs again on the next call.
        if (this.lazyThemeColors == null) {
            IParagraphRunProperties[] context = new IParagraphRunProperties[]{this.lazyThemeColors};
            AncestorLookup.findAncestor(IParagraphRunProperties.class, this.parent, context);
            this.lazyThemeColors = context[0];
        }
        return this.lazyThemeColors;
    }

    private void notifyVersionChanged() {
        version++;
        notifyColorChanged();
    }

    private void notifyColorChanged() {
        // Zero means "not computed", so clearing it forces computeHash to recompute.
        cachedHash = 0;

        if (this.changeListener != null && changeNotifier.isValueCreated()) {
            this.changeListener.onChanged();
        }
    }

    /**
     * The scheme version plus every slot version, mod 2^32. For example, version 1 with twelve
     * slots at version 2 gives 25. A sum that wraps to 0 is recomputed on every call.
     */
    final long computeHash() {
        if ((cachedHash & 0xFFFFFFFFL) == 0) {
            cachedHash = version;
            for (ParagraphFormat f : colors) {
                cachedHash = (((cachedHash & 0xFFFFFFFFL) + (f.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            }
        }
        return cachedHash;
    }
}
