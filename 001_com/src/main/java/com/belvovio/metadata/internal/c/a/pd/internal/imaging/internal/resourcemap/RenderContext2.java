/*
 * Mutable bundle of rendering state: settings, fill and stroke sizes, quality and clip modes,
 * resolution, an alpha flag and a Metrics record. The two sizes are final and are written by
 * copying into them, so the objects returned by the getters stay the same and show later changes.
 * createDefault fills the sizes from the default page size and picks the quality mode from the
 * page orientation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ProfileFactory;

public final class RenderContext2 {
    private RenderSettings settings;
    /**
     * Both sizes are final, and copyFillState and copyStrokeState write into these same instances.
     */
    private final SizeI fillState;
    private final SizeI strokeState;
    private ScaleMode quality;
    private final Metrics cache;
    private CssFormats resolution;
    private ClipMode options;
    private boolean alphaEnabled;

    public RenderContext2() {
        this.settings = new RenderSettings();
        this.fillState = new SizeI();
        this.strokeState = new SizeI();
        this.quality = new ScaleMode();
        this.cache = Metrics.create();
        this.options = new ClipMode();
        // The resolution starts at 96 in ImageType.DEFAULT_UNIT.
        this.resolution = new CssFormats(96f, ImageType.DEFAULT_UNIT);
        this.alphaEnabled = false;
    }

    /**
     * Both sizes get the default page size, because the stroke state is copied from the fill
     * state. A page of 1000 by 800, or a square one, gives ScaleMode.ONE, while 800 by 1000 gives
     * NONE.
     */
    static RenderContext2 createDefault() {
        RenderContext2 context = new RenderContext2();
        // Replaces the fresh settings object with the shared RenderSettings.DEFAULT instance.
        context.settings = RenderSettings.DEFAULT;
        context.copyFillState(ProfileFactory.getDefaultPageSize());
        context.copyStrokeState(context.fillState);
        context.quality = context.fillState.getWidth() >= context.fillState.getHeight() ? ScaleMode.ONE : ScaleMode.NONE;
        return context;
    }

    public RenderSettings getSettings() {
        return settings;
    }

    public void setSettings(RenderSettings settings) {
        this.settings = settings;
    }

    public SizeI getFillState() {
        return fillState;
    }

    public void copyFillState(SizeI size) {
        size.copyTo(fillState);
    }

    public ScaleMode getQuality() {
        return quality;
    }

    public void setQuality(ScaleMode quality) {
        this.quality = quality;
    }

    public SizeI getStrokeState() {
        return strokeState;
    }

    public void copyStrokeState(SizeI size) {
        size.copyTo(strokeState);
    }

    public Metrics getCache() {
        return cache;
    }

    public CssFormats getResolution() {
        return resolution;
    }

    public void setResolution(CssFormats resolution) {
        this.resolution = resolution;
    }

    public ClipMode getOptions() {
        return options;
    }

    public void setOptions(ClipMode options) {
        this.options = options;
    }

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    /**
     * Three integers with starting values of size 8, offset 0 and padding 0. It can only be
     * created through the package-private create method.
     */
    public static class Metrics {
        private int size;
        private int offset;
        private int padding;

        private Metrics() {
            this.size = 8;
            this.offset = 0;
            this.padding = 0;
        }

        static Metrics create() {
            return new Metrics();
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getPadding() {
            return padding;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
