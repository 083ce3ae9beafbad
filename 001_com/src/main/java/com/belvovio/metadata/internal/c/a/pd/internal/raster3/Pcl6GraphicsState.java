/*
 * PCL6 variant that replaces the single selected-pattern model with three scoped pattern maps.
 * Temporary patterns live on the composer's current state, page patterns in their own map, and
 * document patterns in the inherited map. getPatternMap picks the map to store into, and
 * getPattern searches from the most to the least specific scope. Base operations tied to a pattern
 * id or a fill type throw UnsupportedOperationException. applyPattern always uses an internal
 * solid pattern.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.patterns.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.SolidPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PclFillPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ResourceScope;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;

import java.util.HashMap;
import java.util.Map;

public class Pcl6GraphicsState extends GraphicsState {

    private Map<Integer, Glyph> documentPatterns;
    private Map<Integer, Glyph> pagePatterns;
    private ComposerCanvas composer;

    // used to apply any pattern to a color
    private Pattern2 fillPattern;

    public Pcl6GraphicsState(ComposerCanvas composer) {
        pagePatterns = new HashMap<Integer, Glyph>();
        this.composer = composer;
        // Goes through super because this class's own getUserPatterns throws.
        documentPatterns = super.getUserPatterns();
        fillPattern = new SolidPattern();
    }

    @Override
    public void loadPattern(byte[] bytes) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternOrigin(float x, float y) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternLevel(int level) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void reset() {
        // Clears the document and page maps, then every composer state's temporary map, from the
        // top index down to 0.
        documentPatterns.clear();
        clearPagePatterns();
        for (int i = composer.getTopStateIndex(); i > -1; i--)
            composer.getState(i).getPatterns().clear();
    }

    @Override
    public void removeFinished() {
        // Only the current composer state's temporary patterns are dropped; the page and document
        // patterns remain.
        composer.getCurrentState().getPatterns().clear();
    }

    public void clearPagePatterns() {
        pagePatterns.clear();
    }

    @Override
    public void removeCurrentPattern() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternFlag(boolean flag) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public int getPatternId() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setPatternId(int patternId) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public Map<Integer, Glyph> getUserPatterns() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    /**
     * Retrieves pattern map using scope of resources, the pattern applied to.
     *
     * @param scope
     *      Scope of resources, the pattern applied to.
     * @return
     *      Pattern map.
     */
    public Map<Integer, Glyph> getPatternMap(ResourceScope scope) {
        // TEMPORARY maps to the current composer state, PAGE to the page map, and every other
        // scope to the document map.
        switch (scope) {
            case TEMPORARY:
                return composer.getCurrentState().getPatterns();
            case PAGE:
                return pagePatterns;
            default:
                return documentPatterns;
        }
    }

    @Override
    public Pattern2 getPattern(int id) {
        Glyph glyph = null;
        // Search order is composer states from the top down, then the page map, then the document
        // map; the first hit wins, so a temporary pattern hides a page or document pattern with
        // the same id.
        for (int i = composer.getTopStateIndex(); i > -1; i--) {
            glyph = (Glyph) composer.getState(i).getPatterns().get(id);
            if (glyph != null)
                return glyph;
        }
        glyph = pagePatterns.get(id);
        return (glyph != null) ? glyph : documentPatterns.get(id);
    }

    @Override
    public PclFillPattern getFillType() {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public void setFillType(PclFillPattern fillType) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public Pattern2 createPattern(PclFillPattern fillType) {
        throw new UnsupportedOperationException("This method is unsupported in PCL6");
    }

    @Override
    public Color2 applyPattern(Color2 color) {
        // Always applies the solid fill pattern created in the constructor.
        fillPattern.apply(color);
        return fillPattern.getColor();
    }
}
