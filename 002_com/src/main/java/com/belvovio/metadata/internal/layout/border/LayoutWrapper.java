package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutBase;
import com.belvovio.metadata.internal.core.api.system.internal.model.LayoutOptions;
import com.belvovio.metadata.internal.core.api.system.internal.model.StyleSource;
import com.belvovio.metadata.internal.core.api.system.internal.boxes.OutputBox;

/**
 * Layout base that applies a style to the boxes it produces.
 */
public class LayoutWrapper extends LayoutBase {

    private StyleSource styleSource;

    /**
     * Creates new instance of this class.
     *
     * @param style Style to apply.
     * @param options Layout options.
     */
    public LayoutWrapper(StyleSource style, LayoutOptions options) {

        super(options);
        styleSource = style;
    }

    /**
     * Attaches given style to the specified box.
     *
     * @param oBox Output box.
     * @return Updated box.
     */
    @Override
    public OutputBox attachStyle(OutputBox oBox) {

        OutputBox nBx = super.attachStyle(oBox);
        // The base style is applied first, then this wrapper's style source is layered on the box
        // it returned.
        QrCodeLocator.applyStyle(nBx, styleSource, getOptions());

        return nBx;
    }
}
