/*
 * Holds SVG export settings: a color type, a text-as-shapes flag and a resource keeper callback.
 * setCallback stores the callback and derives the resource keeper from it. There is no separate
 * keeper setter, so outside this class the keeper changes only together with the callback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg.ISvgResourceKeeperCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg.SvgResourceKeeperCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg.SvgResourceKeeper;

/**
 * The Image options for exporting into svg format
 **/
public class SvgOptions extends ImageOptionsBase {
    private int colorType;
    private SvgResourceKeeper resourceKeeper;
    private ISvgResourceKeeperCallback callback;
    private boolean textAsShapes;

    public SvgOptions() {
        // New instances start with color type 1 and text kept as text; the callback and the keeper
        // stay null until setCallback is called.
        this.colorType = 1;
        this.textAsShapes = false;
    }

    protected SvgOptions(SvgOptions baseOptions) {
        super(baseOptions);
        this.colorType = 1;
        this.textAsShapes = false;
        // The copy shares the source's callback and keeper objects rather than deriving a new
        // keeper from the callback.
        this.callback = baseOptions.callback;
        this.colorType = baseOptions.colorType;
        this.resourceKeeper = baseOptions.resourceKeeper;
        this.textAsShapes = baseOptions.textAsShapes;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean getTextAsShapes() {
        return this.textAsShapes;
    }

    public void setTextAsShapes(boolean value) {
        this.textAsShapes = value;
    }

    public ISvgResourceKeeperCallback getCallback() {
        return this.callback;
    }

    public void setCallback(ISvgResourceKeeperCallback value) {
        this.callback = value;
        // The keeper is rebuilt on every call, including when value is null, by
        // SvgResourceKeeperCallback.asLibraryCallback.
        this.resourceKeeper = SvgResourceKeeperCallback.asLibraryCallback(this.callback);
    }

    public SvgResourceKeeper getResourceKeeper() {
        return this.resourceKeeper;
    }

    @Override
    protected Object createClone() {
        return new SvgOptions(this);
    }
}
