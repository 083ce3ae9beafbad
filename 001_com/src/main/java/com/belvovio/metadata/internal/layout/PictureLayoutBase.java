package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.core.engine.render.internal.frames.PageFrame;
import com.belvovio.metadata.internal.core.engine.render.internal.fonts.FontMetrics;
import com.belvovio.metadata.internal.core.engine.render.internal.fonts.FontSpec;
import com.belvovio.metadata.internal.core.engine.render.internal.fonts.FontCandidate;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutContext;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutEntry;
import com.belvovio.metadata.internal.core.engine.render.internal.pagelayout.LayoutHelper;
import com.belvovio.metadata.internal.core.engine.render.internal.steps.ItemIterator;
import com.belvovio.metadata.internal.core.engine.render.internal.targets.PageTarget;
import com.belvovio.metadata.internal.core.engine.render.internal.drawing.LayoutSurface;

/**
 * Represents a base class for the graphic shape layout model
 */
public abstract class PictureLayoutBase extends ShapeLayoutBase {    
    /**
     * The source frame
     */
    protected PageFrame sourceFrame;
    
    /**
     * The active font reference
     */
    protected FontMetrics font;
    
    /**
     * The model readiness flag
     */
    protected boolean ready = false;

    /**
     * Initializes a new instance of PictureLayoutBase content
     * @param pageFrame The source frame
     */
    public PictureLayoutBase(PageFrame pageFrame) {
        super(pageFrame);
        // Kept alongside the base reference because the font, style, size, borders and drawing are
        // all read from the frame.
        sourceFrame = pageFrame;
    }

    /**
     * Initializes the font and the border settings
     */
    @Override
    public void initialize() {
        // creates a new font from the first candidate
        FontSpec fontSpec = sourceFrame.getTextStyle().getFontSpec();
        // Must run before format, because createStyleInfo reads the font and the leading and
        // trailing items read the border settings set here. Only the first candidate is used, and
        // an empty match array throws ArrayIndexOutOfBoundsException.
        FontCandidate[] matches = sourceFrame.getFontSource().findCandidates(fontSpec);
        int sourcePage = sourceFrame.getFontSource().pageSetting.resolve(this);
        font = fontSpec.createMetrics(matches[0], sourcePage, matches[0].getStyle());

        // initializes the target border settings
        setBorderSettings(sourceFrame.getBorderSettings());
    }

    /**
     * Creates a new instance of the style information object
     * @param context The active layout context
     * @return The newly created style information object
     */
    @Override
    protected StyleInfo createStyleInfo(LayoutContext context) {
        // Built with the context's style as its parent, using the frame's weight, slant, underline
        // and strikeout. This needs the font that initialize sets.
        return new StyleInfo(this.font, 
            sourceFrame.getStyleSetting().getValue(this).getExpression().evaluate(this), 
            sourceFrame.getWeight(), 
            sourceFrame.getSlant(), 
            sourceFrame.getUnderline(), 
            sourceFrame.getStrikeout(), 
            context.getStyleInfo());
    }

    /**
     * Lays out the picture model and paints it unless it is ready
     * @param items The associated item list
     * @param context The active layout context
     */
    @Override
    public void arrange(ItemIterator<LayoutEntry> items, LayoutContext context) {
        // delegates the operation to the base method
        super.arrange(items, context);

        // paints the shape
        if (!ready) {
            // Runs after the base arrange, so the target already carries its style and offsets. It
            // also runs for an empty target. The target must be a LayoutSurface or the cast throws
            // ClassCastException. Painting is skipped once ready is set.
            getPainter().paint(sourceFrame.getDrawing(), (LayoutSurface) this.target);
        }
    }

    /**
     * Applies the frame settings to the specified page target object
     * @param page The target page target object
     */
    protected final void applyPageLayout(PageTarget page)  {
        LayoutHelper.applySize(page, sourceFrame.getSize());

        // The baseline sits one descent above the bottom of the font height: a height of 12 with a
        // descent of 3 gives 9.
        page.setBaseline(font.getHeight() - font.getDescent());

        page.setFontHeight(font.getHeight());

        // setting font
        LayoutHelper.applyFont(page, font);

        page.setProperty(7, sourceFrame.getGraphics().getId());

        LayoutHelper.applyBrush(page, sourceFrame.getBrush());

        LayoutHelper.applyLayoutName(page, sourceFrame.getLayoutName());
    }

    /**
     * Measures the text width as the sum of its character widths
     * @param text The source text to be measured
     * @return The text width
     */
    protected final int measureText(String text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            // A plain sum of per-character widths with no adjustment between pairs: widths 5, 6
            // and 5 give 16, and an empty string measures 0.
            result += font.getCharWidth(text.charAt(i));
        }
        return result;
    }

    /**
     * Gets the source frame length
     * @return The frame length
     */
    protected final int getFrameSize() {
        return sourceFrame.getLength();
    }
    
}
