/*
 * Turns the reader's current element into an effect object. It looks up the element name in a
 * fixed tag table and switches on the index: four names build objects, and every other name is
 * skipped and gives null. parse stores the reader in a field, so each helper reads from the
 * element parse was called on, and two overlapping parses on one instance would share it. A color
 * change also walks its clrFrom and clrTo children through a color mapper, which is created lazily
 * unless one was set first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawingml;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.DoubleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.BiLevelEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.ColorChange;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.GrayscaleEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.IEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.effects.LuminanceEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;

/**
 Parses OOXML effects
 */
public class EffectParser implements IEffectParser {

    private XmlReaderAdapter reader;
    private IColorMapper colorMapper;
    /**
     * Positions in this table drive both switches: 0 to 3 build effects, 4 to 16 are recognised
     * but skipped, and 17 and 18 are only matched on children inside readColorChange.
     */
    private static final AttributeNameSet effectTags = new AttributeNameSet(
            "biLevel", "clrChange", "grayscl", "lum",
            "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv",
            "alphaMod", "alphaModFix", "alphaRepl", "blur",
            "clrRepl", "duotone", "fillOverlay", "hsl",
            "tint","clrFrom","clrTo");

    /**
     Parses an effect
     */
    public IEffect parse(XmlReaderAdapter reader) {
        this.reader = reader;
        IEffect effect;
        // Any index outside 0 to 16 goes to the default branch and is skipped, including clrFrom
        // or clrTo met at the top level.
        switch (effectTags.indexOf(this.reader.getName())) {
            case 0:
                effect = this.readBiLevel();
                break;
            case 1:
                effect = this.readColorChange();
                break;
            case 2:
                effect = EffectParser.readGrayscale();
                break;
            case 3:
                effect = this.readLuminance();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // these effects are not read and are skipped
                this.reader.skipElement();
                effect = null;
                break;
            default:
                this.reader.skipElement();
                effect = null;
                break;
        }
        return effect;

    }

    /**
     Reads Bi Level effect
     */
    private BiLevelEffect readBiLevel() {
        BiLevelEffect biLevel = new BiLevelEffect();
        // A biLevel element without a thresh attribute gets a threshold of 0.0.
        biLevel.setThreshold(new DoubleValue(this.reader.getDoubleAttribute("thresh", 0.0)));
        return biLevel;
    }

    /**
     Reads Color Change effect
     */
    private ColorChange readColorChange() {
        ColorChange colorChange = new ColorChange();
        // useA is read before the loop moves the reader onto child elements, while the reader is
        // still on clrChange itself; it is true when the attribute is absent.
        colorChange.setUseA(this.reader.getBooleanAttribute("useA", true));
        // The loop is keyed on the element's own name, the same pattern the other parsers use with
        // their container tag.
        String tagToSkip = this.reader.getName();
        while (this.reader.moveToElement(tagToSkip))
        {
            switch (effectTags.indexOf(this.reader.getName())) {
                case 17:
                    // If clrFrom appears more than once, each later one replaces the earlier
                    // color.
                    colorChange.setFrom(this.getColorMapper().parse(this.reader));
                    break;
                case 18:
                    colorChange.setTo(this.getColorMapper().parse(this.reader));
                    break;
                default:
                    // Children other than clrFrom and clrTo are skipped, so their contents are not
                    // mistaken for siblings.
                    this.reader.skipElement();
                    break;
            }
        }
        return colorChange;
    }


    /**
     Reads Grayscale effect
     */
    private static GrayscaleEffect readGrayscale() {
        return new GrayscaleEffect();
    }


    /**
     Reads Luminance effect
     */
    private LuminanceEffect readLuminance() {
        LuminanceEffect luminance = new LuminanceEffect();
        // Both values fall back to 0.0 independently, so an element with only bright="20000" still
        // gets a contrast of 0.0.
        luminance.setBright(new DoubleValue(this.reader.getDoubleAttribute("bright", 0.0)));
        luminance.setContrast(new DoubleValue(this.reader.getDoubleAttribute("contrast", 0.0)));
        return luminance;
    }

    /**
     A color mapper
     */
    public IColorMapper getColorMapper() {
        // The default mapper is created only on first use, so a mapper passed to setColorMapper
        // before parsing is the one used. Setting null makes the next call create a default one
        // again.
        if (this.colorMapper == null) {
            this.colorMapper = new ColorMapper();
        }
        return this.colorMapper;
    }

    public void setColorMapper(IColorMapper colorMapper) {
        this.colorMapper = colorMapper;
    }
}
