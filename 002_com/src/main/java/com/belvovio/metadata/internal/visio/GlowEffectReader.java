/*
 * Loads the glow settings of a GlowElement. loadByName maps the names GlowColor, GlowColorTrans
 * and GlowSize to the matching cells of the element's glow. registerHandlers registers the same
 * three names, each with a single ElementHandler that refers to this reader.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.util.lang.strings.KeywordIndex;

class GlowEffectReader extends ShapeLoader
{
    private GlowElement glow;
    private static final KeywordIndex glowKeys = new KeywordIndex("GlowColor", "GlowColorTrans", "GlowSize");

    public GlowEffectReader(GlowElement glow, LoadContext context)
    {
        super(glow.getNode(), context);
        this.glow = glow;
    }

    public void loadByName(String name)
    {
        // The case numbers are positions in glowKeys. An index outside 0–2 matches no case, and
        // nothing is loaded for that name.
        switch (glowKeys.indexOf(name))
        {
            case 0:
                loadGlowColor();
                break;
            case 1:
                loadGlowColorTrans();
                break;
            case 2:
                loadGlowSize();
                break;
        }
    }

    @Override
    protected void registerHandlers() throws Exception
    {
        // Each name gets one handler only, a load handler, since this reader defines no save step.
        getHandlers().register("GlowColor", new ElementHandler[]{new ElementHandler(this, "LoadGlowColor")});
        getHandlers().register("GlowColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadGlowColorTrans")});
        getHandlers().register("GlowSize", new ElementHandler[]{new ElementHandler(this, "LoadGlowSize")});
    }

    public void loadGlowColor()
    {
        loadCell(glow.getGlow().getGlowColor());
    }

    public void loadGlowColorTrans()
    {
        loadCell(glow.getGlow().getGlowColorTrans());
    }

    public void loadGlowSize()
    {
        loadCell(glow.getGlow().getGlowSize());
    }
}
