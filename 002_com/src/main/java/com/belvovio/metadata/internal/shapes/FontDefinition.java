/*
 * Builds four level and scheme descriptors for a record, then turns them into a font object and a
 * line width. The constructor picks the defaults once: a flat set when the source is a FrameNode,
 * otherwise a set chosen by the source's type id. createFont builds the FontInfo2 lazily and
 * caches it in fontInfo, so later calls return that same object and do not see later changes to
 * schemeName. getLineWidth reads weightLevel against the workbook's font scheme, and copyFrom
 * overwrites the four descriptors from another definition.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.c.a.c.b.c.a.AttributeLookup;

class FontDefinition {
    private BaseRecord source;
    FontInfo weightLevel;
    FontInfo schemeName;
    FontInfo2 fontInfo;
    FontInfo styleLevel;
    FontInfo spacingLevel;
    /**
     * Lookup order matters: "major" is index 0 and "minor" is index 1, which createFont maps to
     * default weights 1 and 2.
     */
    private static final AttributeLookup schemeKeys = new AttributeLookup("major", "minor");

    FontDefinition(BaseRecord source) {
        this.source = source;
        if (source instanceof FrameNode) {
            // FrameNode sources get zero levels and the minor scheme with no properties set, the
            // same values as type id 2107.
            initFallback();
        } else {
            initFromType();
        }
    }

    private void initFallback() {
        this.weightLevel = new FontInfo("0");
        this.styleLevel = new FontInfo("0");
        this.spacingLevel = new FontInfo("0");
        this.schemeName = new FontInfo("minor");
    }

    private void initFromType() {
        // With a null source all four descriptors stay null, so getLineWidth and copyFrom, which
        // dereference them, must not be called on such a definition.
        if (source == null)
            return;
        switch (source.getTypeId()) {
            case 19:
            case 20:
            case 32:
            case 85:
            case 86:
            case 87:
            case 88:
            case 185:
            case 186:
                this.weightLevel = new FontInfo("1");
                this.weightLevel.properties.setValue(4, 4);
                this.styleLevel = new FontInfo("0");
                this.styleLevel.properties.setValue(4, 4);
                this.spacingLevel = new FontInfo("0");
                this.spacingLevel.properties.setValue(4, 4);
                this.schemeName = new FontInfo("minor");
                this.schemeName.properties.setValue(4, 1);
                break;

            case 2107:
                this.weightLevel = new FontInfo("0");
                this.styleLevel = new FontInfo("0");
                this.spacingLevel = new FontInfo("0");
                this.schemeName = new FontInfo("minor");
                break;

            // Any type id not listed above gets weight level 2 with a 1 to 50000 range on its
            // properties, and style level 1.
            default:
                this.weightLevel = new FontInfo("2");
                this.weightLevel.properties.setValue(4, 4);
                this.weightLevel.properties.getRanges().add(new ValueRange(1, 50000));
                this.styleLevel = new FontInfo("1");
                this.styleLevel.properties.setValue(4, 4);
                this.spacingLevel = new FontInfo("0");
                this.spacingLevel.properties.setValue(4, 4);
                this.schemeName = new FontInfo("minor");
                this.schemeName.properties.setValue(4, 1);
                break;
        }
    }

    FontInfo2 createFont() {
        if (fontInfo != null)
            return fontInfo;
        fontInfo = new FontInfo2(source.getWorkbook(), source, true);

        if (this.schemeName != null) {
            BiffVersion version = source.getWorkbook().getBiffVersion();

            int defaultWeight = 0;
            if (this.schemeName.value != null) {
                // indexOf gives 0 for "major" and 1 for "minor"; any other scheme value leaves
                // defaultWeight at 0.
                switch (schemeKeys.indexOf(this.schemeName.value)) {
                    case 0:
                        defaultWeight = 1;
                        break;
                    case 1:
                        defaultWeight = 2;
                        break;
                }
            }
            boolean isMajor = "major".equals(this.schemeName.value);
            // The name comes from the workbook font scheme for the settings' language, taking the
            // major or minor entry; a null result falls back to "Calibri".
            String fontScheme = version.getFontScheme().schemeFonts.getFontName(version.getSettings().getLanguage(), isMajor);
            if (fontScheme == null)
                fontScheme = "Calibri";
            this.fontInfo.setSchemeFont(fontScheme, this.schemeName.value != null, defaultWeight);
            this.fontInfo.setSchemeFont("Calibri", this.schemeName.value != null, defaultWeight);
            // The properties set in the constructor, such as setValue(4, 1), are applied after the
            // scheme font, so they take effect last.
            if (this.schemeName.properties != null) {
                this.fontInfo.applyProperties(this.schemeName.properties);
            }
        } else {
            this.fontInfo.setSchemeFont("Calibri", false, 0);
        }
        return this.fontInfo;
    }

    int getLineWidth() {
        // Level 0 means no line and returns 0 before the font scheme is consulted.
        int weightLevel = NumberParser.parseInt(this.weightLevel.value);
        if (weightLevel == 0)
            return 0;
        FontScheme fontScheme = source.getWorkbook().getBiffVersion().getFontScheme();
        // Levels are 1-based, so level 2 reads the second line style. A level beyond the list, or
        // a style without property 0, falls through to the fixed widths.
        if (fontScheme != null && fontScheme.lineStyleData != null && weightLevel <= fontScheme.getLineStyles().size()) {
            LineStyle effect = (LineStyle) fontScheme.getLineStyles().get(weightLevel - 1);
            if (effect.hasProperty(0))
                return effect.getWidth();
        }
        if (weightLevel == 0)
            return 0;
        // For example, level 1 returns 9525 and level 3 returns 25400.
        return weightLevel > 1 ? 25400 : 9525;
    }

    /**
     * Assumes both definitions have all four descriptors set. The cached fontInfo is not copied,
     * so a font already built from this definition keeps its old values.
     */
    void copyFrom(FontDefinition source, CacheSlot context) {
        this.weightLevel.assign(source.weightLevel);
        this.schemeName.assign(source.schemeName);
        this.styleLevel.assign(source.styleLevel);
        this.spacingLevel.assign(source.spacingLevel);
    }
}
