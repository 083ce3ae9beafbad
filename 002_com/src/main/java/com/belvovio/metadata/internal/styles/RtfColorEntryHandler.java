/*
 * Reads RTF colour-table entries. Keywords set red, green, blue, tint, shade or a theme colour,
 * and text containing semicolons commits the colour built so far to the context's colour table.
 * pending is true at group start and after each commit, and any keyword clears it. A semicolon
 * that arrives while pending is still true therefore adds an empty colour. Each extra semicolon in
 * the same text appends a further empty entry, and every commit resets the components to zero.
 */
package com.belvovio.metadata.internal.styles;

final class RtfColorEntryHandler extends RtfDestinationHandler
{
    RtfColorEntryHandler(RtfReaderContext handler)
    {
        super(handler);
    }

    /**
     * True while no keyword has been seen since the group started or since the last commit.
     */
    private boolean pending;

    private int red;
    private int green;
    private int blue;

    private boolean hasThemeColor;
    private int themeColor;
    private int ctint;
    private int cshade;

    /**
     * The order of these keywords must match the index constants below.
     */
    private static final com.belvovio.metadata.internal.styles.internal.NameTable colorKeywords = new com.belvovio.metadata.internal.styles.internal.NameTable("\\red", "\\green", "\\blue", "\\ctint", "\\cshade");

    private static final int colorRed = 0;
    private static final int colorGreen = 1;
    private static final int colorBlue = 2;
    private static final int colorTint = 3;
    private static final int colorShade = 4;

    @Override
    final void startGroup(RtfToken keyword)
    {
        this.pending = true;

        // Only the pending and theme flags are reset here; the colour components keep their values
        // until resetColor.
        this.hasThemeColor = false;
    }

    @Override
    final void handleKeyword(RtfToken keyword) throws Exception
    {
        switch (colorKeywords.indexOf(keyword.getKeyword()))
        {
            case colorRed:
                this.red = keyword.getParameter();
                break;

            case colorGreen:
                this.green = keyword.getParameter();
                break;

            case colorBlue:
                this.blue = keyword.getParameter();
                break;

            case colorTint:
                this.ctint = keyword.getParameter();
                break;

            case colorShade:
                this.cshade = keyword.getParameter();
                break;

            default:
                int value;
                // Integer.MIN_VALUE is the no-match result of ThemeColorNames.parse; unmatched
                // keywords go to handleUnknownKeyword.
                if ((value = ThemeColorNames.parse(keyword.getKeyword())) != Integer.MIN_VALUE)
                {
                    this.themeColor = value;
                    this.hasThemeColor = true;
                }
                else
                {
                    this.handleUnknownKeyword(keyword);
                }
                break;
        }

        // Runs for every keyword, including unknown ones, so the next semicolon commits the
        // accumulated colour.
        this.pending = false;
    }

    @Override
    final boolean inheritsMutedContent()
    {
        return true;
    }

    private static int countSemicolons(RtfToken keyword)
    {
        String text = keyword.getText();

        // If only semicolons were given, attempt to load as many colors.
        int semicolons = 0;

        // Every semicolon in the token text counts, whatever surrounds it.
        for (int i = 0; i < text.length(); i++)
        {
            char c;
            if ((c = text.charAt(i)) == ';')
            {
                semicolons++;
            }
        }

        return semicolons;
    }

    @Override
    final void handleText(RtfToken keyword)
    {
        int semicolons;
        if ((semicolons = countSemicolons(keyword)) > 0)
        {
            // For example red 255 followed by the text ";;;" adds (255, 0, 0) and then two empty
            // entries; any theme colour goes only to the first.
            com.belvovio.metadata.internal.styles.internal.RgbColor av = this.pending ? com.belvovio.metadata.internal.styles.internal.RgbColor.EMPTY : new com.belvovio.metadata.internal.styles.internal.RgbColor(this.red, this.green, this.blue);

            ThemeColor hm = this.hasThemeColor ? new ThemeColor(this.themeColor, this.ctint, this.cshade) : null;

            context.getColorTable().addColor(av, hm);

            for (int i = 1; i < semicolons; i++)
            {
                context.getColorTable().appendColor(com.belvovio.metadata.internal.styles.internal.RgbColor.EMPTY);
            }

            // Clears the components and sets pending, so the next entry starts from zero.
            this.resetColor();
        }
    }

    private void resetColor()
    {
        this.pending = true;

        this.hasThemeColor = false;
        this.ctint = 0;
        this.cshade = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }
}
