package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

/**
 * Defines a <see cref="Brush"/> with linear gradient fill effect.
 */
public class GradientBrush extends Brush {
    private Color2 startColor;
    private Color2 endColor;
    private int angle;

    /**
     * Initializes a new instance of the <see cref="GradientBrush"/> class.
     *
     * @param angle      Gradient angle in degrees.
     * @param endColor   The end color.
     * @param startColor The start color.
     */
    public GradientBrush(int angle, Color2 endColor, Color2 startColor) {
        // Both colors go through their setters, so a null color is rejected during construction
        // with ArgumentNullException.
        super(1);
        this.angle = angle;
        this.setEndColor(endColor);
        this.setStartColor(startColor);
    }

    /**
     * Gets or sets the angle in degrees.
     *
     * @return The angle in degrees.
     */
    public int getAngle() {
        return this.angle;
    }

    /**
     * Gets or sets the angle.
     *
     * @param value The angle.
     */
    public void setAngle(int value) {
        this.angle = value;
    }

    /**
     * Gets or sets the gradient end color.
     *
     * @return The gradient end color.
     */
    public Color2 getEndColor() {
        return this.endColor;
    }

    /**
     * Gets or sets the gradient end color.
     *
     * @param value The gradient end color.
     */
    public void setEndColor(Color2 value) {
        // Null is rejected, so getEndColor never returns null.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.endColor = value;
    }

    /**
     * Gets or sets the gradient start color.
     *
     * @return The gradient start color.
     */
    public Color2 getStartColor() {
        return this.startColor;
    }

    /**
     * Gets or sets the gradient start color.
     *
     * @param value The gradient start color.
     */
    public void setStartColor(Color2 value) {
        // Null is rejected, so getStartColor never returns null.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.startColor = value;
    }
}
