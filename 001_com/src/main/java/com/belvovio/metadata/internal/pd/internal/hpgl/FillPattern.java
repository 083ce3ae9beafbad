/*
 * Handles the NP command by replacing the active color palette. parse reads an optional integer
 * count. apply either builds a sampled palette of that many entries across the RGB ranges held in
 * the render settings, or rebuilds a table from those settings when no count was given. The new
 * palette is stored in both the render settings and the palette manager, so both hold the same
 * palette.
 */
package com.belvovio.metadata.internal.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.core.formats.pd.internal.commands.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PaletteFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RenderSettings;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

/**
 * NP
 * Builds a sampled palette with the given number of entries (at least 2);
 * without a parameter the palette is rebuilt from the render settings.
 * Format: NP [Parameter];
 */

public class FillPattern extends AbstractOperation
{
    public static final String CODE = "NP";

    /**
     * -1 means no count was given; parse never sets parsed, so toString and apply test this value
     * instead.
     */
    int patternIndex = -1;

    /**
     * Parses the Data
     *
     * @param op - Operation
     * @return - return code.
     */

    @Override
    public int parse(String op)
    {
        if (op.length() > 2)
        {
            // The whole remainder after the code must be one integer; a space or a decimal point
            // throws NumberFormatException.
            patternIndex = Integer.parseInt(String.valueOf(op.substring(2)));
        }
        return 0;
    }

    @Override
    public void apply(ComposerContext context)
    {
        RenderSettings settings = context.getPlotterState().getRenderSettings();

        if (patternIndex > -1)
        {
            int n = patternIndex;

            // Counts below 2 are raised to 2, so "NP0" and "NP1" both give a two-entry palette
            // while "NP8" gives eight.
            if (patternIndex < 2)
                n = 2;

            ColorPalette2 palette = PaletteFactory.createSampledTable(n, settings.getMinRed(), settings.getMaxRed(), settings.getMinGreen(), settings.getMaxGreen(), settings.getMinBlue(), settings.getMaxBlue());
            settings.setColorPalette(palette);
            context.getPlotterState().getPaletteManager().setPalette(palette);
        }
        else
        {
            ColorPalette2 palette = PaletteFactory.toColorTable(settings);
            settings.setColorPalette(palette);
            context.getPlotterState().getPaletteManager().setPalette(palette);
        }
    }


    @Override
    public String toString()
    {
        // A count stored through setPatternIndex is written too, since only its sign is tested.
        if (patternIndex > -1)
            return "NP" + String.valueOf(patternIndex) + ";";
        else
            return "NP;";
    }

    @Override
    public String getCode()
    {
        return CODE;
    }

    /**
     * @return the patternIndex
     */
    public int getPatternIndex()
    {
        return patternIndex;
    }

    /**
     * @param patternIndex the patternIndex to set
     */
    public void setPatternIndex(int patternIndex)
    {
        this.patternIndex = patternIndex;
    }
}
