/*
 * Fills a region during playback. The brush comes from an inline ARGB color or a stored brush
 * object. The region comes from a RegionTreeData entry in the player's object table, which
 * PathConverter turns into a Region before fillRegion paints it.
 */
package com.belvovio.metadata.internal.drawing.ops;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.drawing.Region;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.BrushObject;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.objects.RegionTreeData;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.SetFillColorRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.imaging.fileformats.metafile.internal.handlers.OpcodeHandler;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.BrushConverter;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters.PathConverter;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

public class SetFillColorOp implements OpcodeHandler {
    @Override
    public void execute(MetafileRecord op, GraphicsPlayer player, MetafileBase metafile) throws MetafileException {
        SetFillColorRecord t = (SetFillColorRecord) op;
        TransformedPaint brush;
        // A set solid-color flag makes the brush value an ARGB color; otherwise it is a table key
        // whose entry is cast to BrushObject.
        if (t.isSolidColor())
            brush =new SolidBrush(Color2.fromArgb(t.getBrushValue()));
        else
            brush = BrushConverter.convertBrush((BrushObject) player.getObject(t.getBrushValue()));

        // The object key is the low byte of the record's flags, so only keys 0 to 255 can be
        // addressed; flags 0x8003 select entry 3. The entry is cast to RegionTreeData and
        // converted directly.
        Region region = PathConverter.convertPath((RegionTreeData) player.getObject(t.getFlags() & 0xFF));
        // The brush and the converted region go to the graphics target together in one call.
        player.getGraphics().fillRegion(brush,region);
    }
}
