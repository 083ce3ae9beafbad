/*
 * Forwards fill settings to exactly one of two property targets: a DrawingStyleProperties or a
 * DrawingPageProperties. Which one is fixed by the constructor that built the object. Every setter
 * first runs checkSingleOwner, then writes the value to the non-null target; the other field is
 * null, so it is skipped. The setter names differ from the target methods they call, so each
 * setter's comment names the target calls.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingPageProperties;
import com.belvovio.metadata.internal.tablestyles.internal.properties.DrawingStyleProperties;

/**
 * Instances do not change after construction: both fields are final, one holds the given object
 * and the other null.
 */
class FillFormatOwnerSetter {

    private final DrawingStyleProperties graphicProperties;
    private final DrawingPageProperties drawingPageProperties;

    /**
     * Rejects a null argument with ArgumentNullException before assigning, so every instance built
     * here has a graphic target and no page target.
     */
    public FillFormatOwnerSetter(final DrawingStyleProperties graphicProperties) {
        if (graphicProperties == null) {
            throw new ArgumentNullException("graphicProperties");
        }
        this.graphicProperties = graphicProperties;
        this.drawingPageProperties = null;
    }

    /**
     * Mirror of the other constructor: the page target is required and the graphic target is set
     * to null.
     */
    public FillFormatOwnerSetter(final DrawingPageProperties drawingPageProperties) {
        if (drawingPageProperties == null) {
            throw new ArgumentNullException("drawingPageProperties");
        }
        this.graphicProperties = null;
        this.drawingPageProperties = drawingPageProperties;
    }

    /**
     * Writes the string through setFillImageName on whichever target is set.
     */
    public final void setFillTitle(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageName(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageName(value);
        }
    }
    /**
     * Passes the int to setRepeatStyle on the graphic target but to setRepeat on the page target.
     */
    public final void setFillTransparency(int value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setRepeatStyle(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setRepeat(value);
        }
    }
    /**
     * Writes the string through setFillImageWidth on the active target.
     */
    public final void setFillDescription(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageWidth(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageWidth(value);
        }
    }
    /**
     * Writes the string through setFillImageHeight on the active target.
     */
    public final void setFillAltText(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageHeight(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageHeight(value);
        }
    }
    /**
     * Writes the string through setFillImageRefPointX on the active target.
     */
    public final void setFillTileName(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageRefPointX(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageRefPointX(value);
        }
    }
    /**
     * Writes the string through setFillImageRefPointY on the active target.
     */
    public final void setFillTileOffset(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageRefPointY(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageRefPointY(value);
        }
    }
    /**
     * Passes the int to setFillImageRefPoint on the active target.
     */
    public final void setFillTileScaleX(int value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillImageRefPoint(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillImageRefPoint(value);
        }
    }
    /**
     * Passes the int to setFill on the graphic target but to setFillColorCode on the page target.
     */
    public final void setFillTileScaleY(int value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFill(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillColorCode(value);
        }
    }
    /**
     * Writes the string through setFillColor on the active target.
     */
    public final void setFillStretchLeft(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillColor(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillColor(value);
        }
    }
    /**
     * Writes the string through setOpacity on the active target.
     */
    public final void setFillStretchTop(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setOpacity(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setOpacity(value);
        }
    }
    /**
     * Writes the string through setOpacityName on the active target.
     */
    public final void setFillStretchRight(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setOpacityName(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setOpacityName(value);
        }
    }
    /**
     * Writes the string through setFillGradientName on the active target.
     */
    public final void setFillStretchBottom(final String value) {
        this.checkSingleOwner();
        if (this.graphicProperties != null) {
            this.graphicProperties.setFillGradientName(value);
        }

        if (this.drawingPageProperties != null) {
            this.drawingPageProperties.setFillGradientName(value);
        }
    }

    /**
     * Counts the non-null targets and throws InvalidOperationException2 unless the count is
     * exactly 1. Both constructors reject null and set the other field to null, so instances they
     * build always pass this check.
     */
    private void checkSingleOwner() {
        int ownersCount = 0;
        if (this.graphicProperties != null) {
            ownersCount++;
        }
        if (this.drawingPageProperties != null) {
            ownersCount++;
        }

        if (ownersCount != 1) {
            throw new InvalidOperationException2("Only single owner of OdpPictureFillFormatSerializationContext allowed");
        }
    }
}
