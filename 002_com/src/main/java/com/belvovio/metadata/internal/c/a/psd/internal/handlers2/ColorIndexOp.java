/*
 * Looks up a texture record by the operator's record index and converts it with TextureConverter.
 * It then adds the texture as a path to the context's graphics together with a color index.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.c.a.psd.internal.emfplus.TextureConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.TextureObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ColorIndexOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textures.Texture;

public class ColorIndexOp implements OperatorHandler {
    public ColorIndexOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        ColorIndexOperator op = (ColorIndexOperator) operator;
        // The record index is masked to 0..255 before the lookup; the record found there must be a
        // TextureObject, or the cast throws ClassCastException.
        Texture texture = TextureConverter.convertTexture((TextureObject) context.getRecord(op.getRecordIndex() & 0xff));
        // The color index gets the same 0..255 mask, so -1 arrives as 255.
        int index = op.getColorIndex() & 0xff;

        context.getGraphics().addPath(texture, index);
    }
}
