package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EmptyBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Paragraph composition layout
 */
final class ParagraphLayout {

    private LayoutContext contextPosition;
    private VerticalComposer composer;
    private float lineWidth;
    private float lineHeight;
    private float lineDepth;
    private LineLinker state;
    private DocumentStyle style;
    private SavedPosition savedPosition;
    private float pendingX = 0;
    private float pendingY = 0;
    private FloatStack floatStack = new FloatStack();
    /**
     * Must be set before adding nodes, applying indents or starting lines, as those read it
     * without a null check.
     */
    public ParserEnvironment listItem;

    /**
     * Constructor.
     *
     * @param style         the current style
     * @param contextLayout the layout context
     */
    ParagraphLayout(DocumentStyle style, LayoutContext contextLayout) {
        Preconditions.checkNotNull(style, "style");
        Preconditions.checkNotNull(contextLayout, "contextPosition");
        this.style = style;
        this.contextPosition = contextLayout;
        // Runs before state is assigned, so beginLine must not touch the line linker.
        this.beginLine(style.getLeftIndent() + style.getParIndent(), 0);
        this.state = new LineLinker();
    }

    /**
     * Add node to current row and store mapping
     *
     * @param node    node to be added
     * @param mapping mapping from node to the nodes produced for it
     */
    void addNodeTracked(Box node, Map<Box, List<Box>> mapping) {
        this.contextPosition.addNode(node);
        List<Box> source = this.listItem.applyProcessors(node, NodeProcessor.ReactionType.ReactOnNodeAdding);
        // A processor may swallow the node; then nothing reaches the row and no mapping entry is
        // stored.
        if (source.size() == 0) {
            return;
        }

        this.contextPosition.getRow().getNodes().addAll(source);
        if (mapping != null) {
            // Records which row nodes came from this input node so callers can trace replacements.
            mapping.put(node, source);
        }
    }

    /**
     * Add node to current row
     *
     * @param node node to be added
     */
    void addNode(Box node) {
        this.addNodeTracked(node, null);
    }

    /**
     * Add nodes to current row
     *
     * @param list the list of nodes
     */
    void addNodes(List<Box> list) {
        this.contextPosition.addAllNodes(list);
    }

    /**
     * Check the upward extent of a page row; the result is not stored
     *
     * @param row the row to be checked
     */
    void initPageRow(PageRow row) {
        Preconditions.checkNotNull(row, "pageRow");

        // These locals are computed but never stored, so the call only checks the row argument.
        int withNodes = 0;
        float indent = Float.NaN;
        if (!row.isEmpty() && row.measureExtent(TextUtils.Direction.Up) > 0) {
            withNodes = 1;
        }
    }

    /**
     * Compose nodes in the current layout
     *
     * @param list          nodes to be composed in the current layout
     * @param forceVertical whether the composer operates with nodes as with vertical list
     */
    void composeNodes(List<Box> list, boolean forceVertical) {
        if (this.composer == null) {
            throw new IllegalStateException("Composer should be set first");
        }
        this.composer.composeNodes(list, forceVertical);
    }

    /**
     * Forward node to the current layout context
     *
     * @param node node to be forwarded
     */
    void removeNode(Box node) {
        this.contextPosition.insertNode(node);
    }

    /**
     * Get state of current composer
     *
     * @return state of current composer
     */
    FormulaBuilder.Justification getComposerState() {
        if (this.composer == null) {
            throw new IllegalStateException("Composer should be set first");
        }
        return this.composer.getGroups();
    }

    /**
     * Get the width of current position
     *
     * @return the width of current position
     */
    float getContextWidth() {
        return this.contextPosition.getBaseline();
    }

    /**
     * Get current PageRow
     *
     * @return PageRow
     */
    PageRow getPageRow() {
        return this.contextPosition.getRow();
    }

    /**
     * Get current position
     *
     * @return current position of the paragraph layout
     */
    PointF2 getCurrentPosition() {
        return this.contextPosition.getPosition();
    }

    /**
     * Set current position
     *
     * @param value new current position
     */
    final void setCurrentPosition(PointF2 value) {
        this.contextPosition.setPosition(value);
    }

    /**
     * Get previous position
     *
     * @return previous position
     */
    PointF2 getPreviousPosition() {
        return this.contextPosition.getSize();
    }

    /**
     * Set previous position
     *
     * @param value new previous position
     */
    void setPreviousPosition(PointF2 value) {
        this.contextPosition.setSize(value);
    }

    /**
     * Begin new line in paragraph
     *
     * @param x the width of position
     * @param y the height of position
     */
    private void beginLine(float x, float y) {
        // The flag forces the baseline to y even if it is larger than the current one.
        this.ensureContextWidth(y, true);
        this.getCurrentPosition().x = x;
        this.getCurrentPosition().y = y;

        // clear() closes the row, so it must be reopened right after.
        this.getPageRow().clear();
        this.getPageRow().setOpen(true);
        // Width, height and depth are all reset to y, which is 0 for every caller in this class.
        this.setLineWidth(y);
        this.setLineHeight(y);
        this.setLineDepth(y);
    }

    /**
     * Check if current position is at line break
     *
     * @return true if position is at line break
     */
    boolean isAtLineBreak() {
        // True at a fresh, empty row sitting at the first-line indent, or when the row holds only
        // an EmptyBox marker.
        return this.getPageRow().isEmpty() && FloatHelper.areEqual(this.getCurrentPosition().x, this.style.getLeftIndent() + this.style.getParIndent())
                || this.hasSingleListItem(this.getPageRow());
    }

    /**
     * Check if the row holds a single EmptyBox
     *
     * @param row the current row
     * @return true if the row holds only an EmptyBox
     */
    private boolean hasSingleListItem(PageRow row) {
        List<Box> nodes = row.getNodes();

        if (nodes.size() != 1) {
            return false;
        }
        if (nodes.get(0) instanceof EmptyBox) {
            return true;
        }
        return false;
    }

    /**
     * Apply list indent
     *
     * @param level the indent level of the current list
     */
    void applyListIndent(int level) {
        // Restores first, so repeated calls indent from the saved base, not cumulatively.
        this.restoreIndentState();
        this.saveIndentState();
        this.setLineStart(false);

        // listIndents is in font-size units; with 2.5 at level 1 and a 10pt font the indent is 25.
        // Level must be at least 1 for description items, since level - 1 is read.
        float indent = FormulaBuilder.listIndents[level] * this.style.getMainFont().getSize();
        float textIndent = indent;
        if (this.listItem.getListItem() != null && this.listItem.getListItemType() == ListItem.ListItemType.DESCRIPTION) {
            // Description text uses the previous level's indent, so its label hangs out by the
            // difference.
            textIndent = FormulaBuilder.listIndents[level - 1] * this.style.getMainFont().getSize();
        }
        if (this.listItem.getListItem() != null && this.listItem.getListItemType() != ListItem.ListItemType.DESCRIPTION) {
            this.getCurrentPosition().x += indent;
            this.style.setParIndent(0);
            this.style.setLeftIndent(this.style.getLeftIndent() + indent);
            this.style.setHSize(this.style.getHSize() - indent);
        } else {
            // ParSpacing keeps the label start for description items, which setLineStart reads
            // back.
            this.style.setParSpacing(this.style.getLeftIndent() + indent);
            this.getCurrentPosition().x += textIndent;
            // For 25 and 15, par indent is -10 and left indent drops by 10, so wrapped lines sit
            // 10 further right than the first.
            this.style.setParIndent(textIndent - indent);
            this.style.setLeftIndent(this.style.getLeftIndent() + indent - textIndent);
            this.style.setHSize(this.style.getHSize() - (indent - textIndent));
        }
    }

    /**
     * Save indent state
     */
    void saveIndentState() {
        this.savedPosition = new SavedPosition();
        // Saved fields are reused: height holds left indent, X holds hsize and Y holds par indent.
        this.savedPosition.setSavedHeight(this.style.getLeftIndent());
        this.savedPosition.setSavedX(this.style.getHSize());
        this.savedPosition.setSavedY(this.style.getParIndent());
    }

    /**
     * Restore indent state
     */
    void restoreIndentState() {
        // Nothing to restore before the first save.
        if (this.savedPosition == null) {
            return;
        }
        this.style.setLeftIndent(this.savedPosition.getSavedHeight());
        this.style.setHSize(this.savedPosition.getSavedX());
        this.style.setParIndent(this.savedPosition.getSavedY());
    }

    /**
     * Start new line at paragraph
     */
    void startNewLine() {
        this.beginLine(this.style.getLeftIndent() + this.style.getParIndent(), 0);
    }

    /**
     * Set line start flag
     *
     * @param value the flag
     */
    void setLineStart(boolean value) {
        // At a line start the first-line indent applies; otherwise only the left indent.
        this.getCurrentPosition().x = value ? this.style.getLeftIndent() + this.style.getParIndent() : this.style.getLeftIndent();
        if (value && this.listItem.isListItemStart()
                && this.listItem.getListItem() != null && this.listItem.getListItemType() == ListItem.ListItemType.DESCRIPTION) {
            // The first line of a description item starts at the label position saved in
            // ParSpacing.
            this.getCurrentPosition().x = this.style.getParSpacing();
        }
    }

    /**
     * Shift current position by pendingX
     */
    void applyPendingX() {
        this.getCurrentPosition().x += this.pendingX;
        this.pendingX = 0;
    }

    /**
     * Shift current position by pendingY
     */
    void applyPendingY() {
        this.getCurrentPosition().y += this.pendingY;
        this.pendingY = 0;
    }

    /**
     * Set pending offsets
     *
     * @param value    the offset
     * @param vertical whether the offset is vertical
     */
    void setPending(float value, boolean vertical) {
        if (vertical) {
            this.pendingY = value;

            // A vertical offset is applied at once on an empty row; otherwise it waits for the
            // next applyPendingY.
            if (this.getPageRow().isEmpty()) {
                this.applyPendingY();
            }
        } else {
            this.pendingX = value;

            // A horizontal offset is applied at once only on a closed row.
            if (!this.getPageRow().isOpen()) {
                this.applyPendingX();
            }
        }
    }

    /**
     * Wrap line at current position
     */
    void wrapLine() {
        PointF2 position = this.getCurrentPosition();

        // Snaps positions within 0.002 of the first-line indent onto it so float drift does not
        // break the equality test.
        if (Math.abs(position.x - this.style.getLeftIndent() - this.style.getParIndent()) <= 0.002) {
            position.x = this.style.getLeftIndent() + this.style.getParIndent();
        }
        if (FloatHelper.areEqual(position.x, this.style.getLeftIndent() + this.style.getParIndent())) {
            return;
        }

        // The same snapping against the bare left indent before adding the par indent.
        if (Math.abs(position.x - this.style.getLeftIndent()) <= 0.002) {
            position.x = this.style.getLeftIndent();
        }
        position.x += this.style.getParIndent();
        if (position.x > this.style.getLeftIndent() + this.style.getHSize()) {
            // Restarts at the line start once the position passes left indent plus hsize.
            this.setLineStart(true);
        }
    }

    /**
     * Move the current position just past the left indent and close the row
     * when the position is at the line start
     */
    void clampLineEnd() {
        PointF2 position = this.getCurrentPosition();

        if (FloatHelper.areEqual(position.x, this.style.getLeftIndent() + this.style.getParIndent())
                || this.style.isAtLineStart(position)) {
            // Placing x 0.001 past the left indent moves it off both line-start positions, so
            // later line-start tests fail.
            position.x = this.style.getLeftIndent() + 1.0E-3f;
            this.getPageRow().setOpen(false);
        }
    }

    /**
     * Finish current line
     *
     * @return the position of current line
     */
    PointF2 finishLine() {
        this.setLineStart(true);
        return this.getCurrentPosition();
    }

    /**
     * Set composer state
     *
     * @param groups state to be set
     */
    void setComposerState(FormulaBuilder.Justification groups) {
        if (this.composer == null) {
            throw new IllegalStateException("Composer should be set first");
        }
        this.composer.setGroups(groups);
    }

    /**
     * Get current layout position
     *
     * @return current layout position
     */
    LayoutContext getContextPosition() {
        return this.contextPosition;
    }

    /**
     * Set current layout position
     *
     * @param position layout position
     */
    void setContextPosition(LayoutContext position) {
        this.contextPosition = position;
    }

    /**
     * Ensure the width of current position
     *
     * @param width the width
     * @param value whether to set the width even if it is not smaller
     */
    void ensureContextWidth(float width, boolean value) {
        // Only lowers the baseline unless forced.
        if (value || width < this.contextPosition.getBaseline()) {
            this.contextPosition.setBaseline(width);
        }
    }

    /**
     * Check whether the line linker is pending
     *
     * @return true if the line linker is pending
     */
    boolean isFloatPending() {
        return this.state.isPending();
    }

    /**
     * Set pending state of LineLinker
     *
     * @param value state to be set
     */
    void setFloatPending(boolean value) {
        this.state.setPending(value);
    }

    /**
     * Check whether the line linker is on next line
     *
     * @return true if the line linker is on next line
     */
    boolean isFloatNext() {
        return this.state.isNext();
    }

    /**
     * Set next line state of the line linker
     *
     * @param value the state of LineLinker
     */
    void setFloatNext(boolean value) {
        this.state.setNext(value);
    }

    /**
     * Check whether the line linker has flag
     *
     * @return true if the line linker has flag
     */
    boolean hasLineFlag() {
        return this.state.hasFlag();
    }

    /**
     * Set flag for LineLinker
     *
     * @param value the flag state
     */
    void setLineFlag(boolean value) {
        this.state.setFlag(value);
    }

    /**
     * Get current LineLinker
     *
     * @return LineLinker
     */
    LineLinker getFloatState() {
        return this.state;
    }

    /**
     * Reset state of LineLinker
     */
    void resetFloatState() {
        this.state.reset();
    }

    /**
     * Check if current position is at the first-line indent of the paragraph
     *
     * @return true if current position is at the first-line indent
     */
    boolean isAtContextEnd() {
        return FloatHelper.areEqual(this.getCurrentPosition().x, this.style.getLeftIndent() + this.style.getParIndent());
    }

    /**
     * Get current line width
     *
     * @return line width
     */
    float getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Set current line width
     *
     * @param value width to be set
     */
    void setLineWidth(float value) {
        this.lineWidth = value;
    }

    /**
     * Get current line height
     *
     * @return line height
     */
    float getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Set current line height
     *
     * @param value height to be set
     */
    void setLineHeight(float value) {
        this.lineHeight = value;
    }

    /**
     * Get current line depth
     *
     * @return line depth
     */
    float getLineDepth() {
        return this.lineDepth;
    }

    /**
     * Set current line depth
     *
     * @param value depth to be set
     */
    void setLineDepth(float value) {
        this.lineDepth = value;
    }

    /**
     * Get current composer
     *
     * @return composer
     */
    VerticalComposer getComposer() {
        return this.composer;
    }

    /**
     * Set current composer
     *
     * @param composer the composer to be set to paragraph layout
     */
    void setComposer(VerticalComposer composer) {
        this.composer = composer;
    }

    /**
     * Get current float stack
     *
     * @return FloatStack
     */
    FloatStack getFloatStack() {
        return this.floatStack;
    }

    /**
     * Apply the top value of the float stack, negated, as indent of the list environment
     *
     * @return the top value of the float stack
     */
    float popFloatIndent() {
        // Float.MIN_VALUE marks an empty stack; neither it nor 0 changes the list indent.
        float width = this.floatStack.peek();
        if (!FloatHelper.areEqual(width, Float.MIN_VALUE) && !FloatHelper.areEqual(width, 0)) {
            this.listItem.addIndent(-width);
        }
        return width;
    }

    /**
     * Class for saving and restoring the indent state of layout
     */
    static class SavedPosition {

        private float savedX;
        private float savedY;
        private float savedHeight;

        /**
         * Get saved X
         *
         * @return saved X
         */
        float getSavedX() {
            return this.savedX;
        }

        /**
         * Set saved X
         *
         * @param value the X to be saved
         */
        void setSavedX(float value) {
            this.savedX = value;
        }

        /**
         * Get saved Y
         *
         * @return saved Y
         */
        float getSavedY() {
            return this.savedY;
        }

        /**
         * Set saved Y
         *
         * @param value the Y to be saved
         */
        void setSavedY(float value) {
            this.savedY = value;
        }

        /**
         * Get saved height
         *
         * @return saved height
         */
        float getSavedHeight() {
            return this.savedHeight;
        }

        /**
         * Set saved height
         *
         * @param value the height to be saved
         */
        void setSavedHeight(float value) {
            this.savedHeight = value;
        }
    }
}
