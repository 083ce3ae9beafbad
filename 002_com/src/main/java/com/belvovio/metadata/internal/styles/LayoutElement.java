/*
 * Lays out one element: its box is computed from the given bounds and the owner's fill style,
 * transform matrices collect in a path list, and flushLayout appends that list to the render
 * options' current slot. Offsets are computed lazily: NaN marks them unset, and the first
 * getXOffset or getYOffset call runs computeOffsets, which sets both and adds the label layout's
 * paths. When the owner data has a fill style, the box size is clamped to the space left after the
 * offsets; otherwise the subclass's layoutContent does the layout. Owner data, visibility and
 * level are all read through the host.
 */
package com.belvovio.metadata.internal.styles;

abstract class LayoutElement {
    /**
     * NaN means not yet computed; computeOffsets writes this and yOffset together, so one
     * computation serves both getters.
     */
    private float xOffset;
    private float yOffset;
    private com.belvovio.metadata.internal.styles.internal.RectF box;
    private com.belvovio.metadata.internal.styles.internal.PathList paths;
    private RenderOptions renderOptions;
    private SeriesLabelInfo labelInfo;

    ContainerHost host;

    protected LayoutElement(ContainerHost host, RenderOptions renderOptions, com.belvovio.metadata.internal.styles.internal.RectF bounds) {
        xOffset = Float.NaN;
        yOffset = Float.NaN;
        this.renderOptions = renderOptions;
        this.host = host;

        // Runs after host is assigned because getLayoutConfig reads the owner data through it;
        // with no owner data the fill style passed on is null.
        FillStyle fillStyle = getLayoutConfig();
        box = TextLayoutHelper.computeBounds(bounds, fillStyle, this.renderOptions);
        paths = new com.belvovio.metadata.internal.styles.internal.PathList();

        // When the host is not visible labelInfo stays null, and computeOffsets then sets both
        // offsets to 0.
        resolveRenderer();
    }

    final void flushLayout(com.belvovio.metadata.internal.styles.internal.RectF bounds,
            com.belvovio.metadata.internal.styles.internal.RectF clipBounds) throws Exception {
        layoutItem(bounds, clipBounds);
        // Only a non-empty list is handed on; the list keeps its earlier entries between calls.
        if (paths.getCount() > 0) {
            renderOptions.currentSlot().addAll(paths);
        }

    }

    final void lineTo(float x, float y) {
        // Translations accumulate on the last matrix and one is created only if the list has none,
        // so a subclass calling this during layoutContent moves the matrix layoutItem just added.
        if (paths.getLast() == null) {
            paths.add(new com.belvovio.metadata.internal.styles.internal.AffineMatrix());
        }

        paths.getLast().translate(x, y, 0);
    }

    TextRunProperties createStyle() throws Exception {
        TextRunProperties style = new TextRunProperties();

        style.setTabs(renderOptions.getSpacingHelper().getLabelStyle().getTabs());
        return style;
    }

    abstract void layoutContent(com.belvovio.metadata.internal.styles.internal.RectF bounds,
            com.belvovio.metadata.internal.styles.internal.RectF clipBounds) throws Exception;

    private void layoutItem(com.belvovio.metadata.internal.styles.internal.RectF bounds,
            com.belvovio.metadata.internal.styles.internal.RectF clipBounds) throws Exception {
        // A fresh matrix starts each pass so the translation from clampToBox or lineTo goes onto
        // it.
        paths.add(new com.belvovio.metadata.internal.styles.internal.AffineMatrix());
        if (getLayoutConfig() != null) {
            clampToBox();
        } else {
            layoutContent(bounds, clipBounds);
        }
    }

    /**
     * Clamps the box size to the space left past the offsets: with a packed width of 100, an
     * xOffset of 30 and a box width of 90, maxX is 70 and x becomes 70, while a box width of 50
     * stays 50. The offset getters may run computeOffsets here and append label paths first, so
     * the translation goes to whichever entry is last at that point.
     */
    private void clampToBox() throws Exception {
        // The packed metrics hold the width in the low 32 bits.
        float maxX = Float.intBitsToFloat((int) renderOptions.getPackedMetrics()) - getXOffset();
        float maxY = com.belvovio.metadata.internal.styles.internal.PackedSize.getHeight(renderOptions.getPackedMetrics()) - getYOffset();
        float x = box.getWidth() > maxX ? maxX : box.getWidth();
        float y = box.getHeight() > maxY ? maxY : box.getHeight();
        paths.getLast().translate(x, y, 0);
    }

    private void resolveRenderer() {
        if (!host.isVisible()) {
            return;
        }

        labelInfo = host.resolveLabel(renderOptions);
    }

    private void computeOffsets() throws Exception {
        // No label info means no label space is reserved.
        if (labelInfo == null) {
            xOffset = 0f;
            yOffset = 0f;
            return;
        }

        TextRunProperties style = createStyle();
        float spacing = computeSpacing();
        LabelLeaderLines leaderLines = getOwnerData().getLeaderLines();
        LabelMetrics metrics = getOwnerData().getMetrics();
        ParagraphStyle paragraphStyle = renderOptions.getSpacingHelper().getLabelStyle().getParagraphStyle();
        TextLayoutRequest request = new TextLayoutRequest(leaderLines, metrics, style, paragraphStyle, renderOptions.getSpacingHelper().getTextSettings(),
                spacing);
        LabelLayout layout = LabelLayout.create(labelInfo, request, renderOptions, com.belvovio.metadata.internal.styles.internal.RectF.EMPTY,
                38100.0f, 38100.0f, 19050.0f, 19050.0f);

        // The label paths join the same list that flushLayout hands on.
        paths.addAll(layout.getPaths());
        // The offsets are the label layout's width and height, unpacked the same way as the render
        // options' metrics in clampToBox.
        xOffset = Float.intBitsToFloat((int) layout.getBounds().getSize());
        yOffset = com.belvovio.metadata.internal.styles.internal.PackedSize.getHeight(layout.getBounds().getSize());
    }

    private float computeSpacing() {
        // Wide spacing takes 79.5% of the packed width for levels 0 and 1, 20% otherwise, plus
        // twice the helper's spacing; compact takes 82% of the packed height. Example: width 1000,
        // level 1 and spacing 10 give 795 + 20 = 815, and height 500 gives 410.
        float wideSpacing = Float.intBitsToFloat((int) renderOptions.getPackedMetrics()) * (isTopLevel() ? 0.795f : 0.2f) + getSpacingFactor() * 2f;
        float compactSpacing = com.belvovio.metadata.internal.styles.internal.PackedSize.getHeight(renderOptions.getPackedMetrics()) * 0.82f;

        return isCompact() ? compactSpacing : wideSpacing;
    }

    /**
     * Returns the label text rotation in degrees: 0 without owner data, the leader lines' rotation
     * when there is no text body or it has no items, otherwise the body's rotation after the
     * leader lines' text properties are merged in.
     */
    private double getRawValue() {
        if (getOwnerData() == null) {
            return 0.0;
        }

        if (getOwnerData().getTextBody() == null || getOwnerData().getTextBody().getItemCount() == 0) {
            return getOwnerData().getLeaderLines().getTextProperties().getRotation().getDegrees();
        }

        // The merge writes into the body properties themselves, so it persists after this call;
        // hasContent performs the same merge.
        getOwnerData().getTextBody().getBodyProperties().getProperties().mergeFrom(getOwnerData().getLeaderLines().getTextProperties());
        return getOwnerData().getTextBody().getBodyProperties().getProperties().getRotation().getDegrees();
    }

    private boolean isCompact() {
        // Compact spacing applies to text rotated by a right angle or laid out in a vertical mode.
        if (TextLayoutHelper.isRightAngle(getRawValue()) || hasContent()) {
            return true;
        }

        return false;
    }

    private boolean hasContent() {
        // Owner data must be present here, since it is dereferenced without a null check.
        if (getOwnerData().getTextBody() == null || getOwnerData().getTextBody().getBodyProperties() == null) {
            return false;
        }

        getOwnerData().getTextBody().getBodyProperties().getProperties().mergeFrom(getOwnerData().getLeaderLines().getTextProperties());
        return getOwnerData().getTextBody() != null && getOwnerData().getTextBody().getBodyProperties() != null &&
                getOwnerData().getTextBody().getBodyProperties().getProperties().getVerticalMode() != 0;
    }

    private FillStyle getLayoutConfig() {
        if (getOwnerData() != null) {
            return getOwnerData().getFillStyle();
        }

        return null;
    }

    private LayoutSource getOwnerData() {
        return host.getSource();
    }

    final float getXOffset() throws Exception {
        if (Float.isNaN(xOffset)) {
            computeOffsets();
        }

        return xOffset;
    }

    final float getYOffset() throws Exception {
        if (Float.isNaN(yOffset)) {
            computeOffsets();
        }

        return yOffset;
    }

    float getAdjustedYOffset() throws Exception {
        // Suppressed output reserves no vertical space and skips the lazy offset computation.
        if (isSuppressed()) {
            return 0f;
        }

        return getYOffset();
    }

    boolean isLayoutAllowed() {
        if (getOwnerData() != null && getOwnerData().isEnabled()) {
            return true;
        }

        return false;
    }

    final int getLevel() {
        return host.getLevel();
    }

    final boolean isSuppressed() {
        return renderOptions.getContext().getOwner().getOptions().isSuppressed();
    }

    private boolean isTopLevel() {
        // Levels 0 and 1 count as top level and get the larger width share in computeSpacing.
        if (getLevel() == 0 || getLevel() == 1) {
            return true;
        }

        return false;
    }

    private float getSpacingFactor() {
        return renderOptions.getSpacingHelper().spacing;
    }

    final com.belvovio.metadata.internal.styles.internal.RectF getBox() {
        return box;
    }

    final RenderOptions getContext() {
        return renderOptions;
    }

}
