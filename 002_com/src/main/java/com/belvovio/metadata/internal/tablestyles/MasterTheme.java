/*
 * Theme made of a scheme set (colour, font and format schemes), a background style, a name and a
 * cached hash. Change events from the scheme set and from the background clear the cached hash.
 * setName also bumps a version counter that is part of the hash, so computeHashCode reflects both
 * content changes and renames.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class MasterTheme extends TextFormatBase2 implements ITheme {
    private String name;
    private SchemeSet schemes;
    private BackgroundStyle background;

    MasterTheme(LabelOwner owner) {
        super(owner);
        schemes = new SchemeSet(this);
        background = new BackgroundStyle(this);
        // These subscriptions only reset the cached hash and, unlike setName, leave the version
        // unchanged. Such changes therefore reach the hash through the parts' own hash codes.
        schemes.changedEvent.subscribe(new SchemeChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.MasterTheme.OnMasterThemeChanged()";
            }

            @Override
            public void onChanged() {
                resetHash();
            }
        });
        background.changedEvent.subscribe(new BackgroundChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.MasterTheme.OnMasterThemeChanged()";
            }

            @Override
            public void onChanged() {
                resetHash();
            }
        });
    }

    private ChangeTracker changeTracker = new ChangeTracker();
    /**
     * Starts at 1 and grows by one on each rename.
     */
    private long version = 1L;
    /**
     * A value of 0 marks the hash as not yet computed.
     */
    private long hashCache = 0L;

    final ChangeTracker getChangeTracker() {
        return changeTracker;
    }

    @Override
    public IColorScheme getColorScheme() {
        return schemes.colorScheme;
    }

    @Override
    public IFontScheme getFontScheme() {
        return schemes.fontScheme;
    }

    @Override
    public IFormatScheme getFormatScheme() {
        return schemes.formatScheme;
    }

    @Override
    public final ParagraphNode getBackground() {
        return background;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        this.name = value;
        markChanged();
    }

    private void markChanged() {
        version++;
        resetHash();
    }

    private void resetHash() {
        hashCache = 0;
    }

    // Unsigned 32-bit sum of the version and the parts' hashes, recomputed lazily after a change.
    @Override
    public long computeHashCode() {
        // Example: version 2, scheme hash 0xFFFFFFFF and background hash 3 give (2 + 0xFFFFFFFF)
        // masked to 32 bits = 1, then 1 + 3 = 4. A sum that comes out as 0 looks like the reset
        // state and is recomputed on every call.
        if ((hashCache & 0xffffffffL) == 0L) {
            long h = ((long) ((version & 0xffffffffL)) + (long) ((schemes.getHashCode() & 0xffffffffL))) & 0xffffffffL;
            hashCache = (long) (h + (long) ((background.getHashCode() & 0xffffffffL))) & 0xffffffffL;
        }

        return hashCache;
    }

}
