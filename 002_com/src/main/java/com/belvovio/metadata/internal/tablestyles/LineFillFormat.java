/*
 * Line fill settings (fill type, fill style, and solid, gradient and pattern sub-fills) held in a
 * state object that is created lazily. onInitialize creates the three sub-fills and sends each
 * one's change event to fireChanged, which raises LineChangedEvent. setFillType also raises
 * FillChangedEvent when the type actually changes. BrushStyle subscribes to both events. Without a
 * state, reads return -1, false or true.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.LazyValue;

public final class LineFillFormat extends DelegatingObject implements ILineFillFormat {
    private GradientFormat gradientFill;
    private AlphaColor solidFill;
    private PatternFormat patternFill;
    private FillTypeChangedHandler fillChanged;
    private LineFillFormatChangedHandler lineChanged;

    /**
     * The instance initializer runs when this field is initialized, so fillChanged is set during
     * construction. The dispatcher calls each registered non-null handler.
     */
    final LazyValue<FillTypeChangedHandler> FillChangedEvent = new LazyValue<FillTypeChangedHandler>() {
        {
            fillChanged = new FillTypeChangedHandler() {
                @Override
                public void invoke() {
                    for (FillTypeChangedHandler handler : handlers)
                        if (handler != null)
                            handler.invoke();
                }
            };
        }
    };
    /**
     * Built the same way: lineChanged is set during construction and skips null handlers.
     */
    final LazyValue<LineFillFormatChangedHandler> LineChangedEvent = new LazyValue<LineFillFormatChangedHandler>() {
        {
            lineChanged = new LineFillFormatChangedHandler() {
                @Override
                public void invoke() {
                    for (LineFillFormatChangedHandler handler : handlers)
                        if (handler != null)
                            handler.invoke();
                }
            };
        }
    };

    LineFillFormat(LabelOwner parent) {
        super(parent);
    }

    /**
     * The sub-fills are created before any handler is added. Any change to the solid, gradient or
     * pattern fill then ends up in fireChanged.
     */
    @Override
    void onInitialize() {
        solidFill = new AlphaColor(this, 7);
        gradientFill = new GradientFormat(this);
        patternFill = new PatternFormat(this);
        solidFill.ChangedEvent.add(new ColorChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                LineFillFormat.this.fireChanged();
            }
        });
        gradientFill.FillChangedEvent.add(new GradientChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                LineFillFormat.this.fireChanged();
            }
        });
        patternFill.PatternChangedEvent.add(new PatternChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                LineFillFormat.this.fireChanged();
            }
        });
    }

    /**
     * The state wraps the sub-fills created in onInitialize.
     */
    @Override
    Object createRealObject() {
        return new LineFillFormatData(this.solidFill, this.gradientFill, this.patternFill);
    }

    final LineFillFormatData getFormatData() {
        return (LineFillFormatData) getRealObject();
    }

    /**
     * A value of 1 stands for a fill that was never materialized. Otherwise the state supplies the
     * version.
     */
    @Override
    public long getVersion() {
        if (!hasRealObject()) {
            return 1;
        }

        return getFormatData().getVersion();
    }

    @Override
    public final byte getFillType() {
        if (hasRealObject()) {
            return getFormatData().getFillType();
        }

        return -1;
    }

    /**
     * Values 4 and 5 are rejected before anything else, with the exception message naming them
     * Picture and Group. After updateIfChanged, work happens only when a state exists and the type
     * differs: the type is stored, line-changed fires, then the fill-changed dispatcher runs. With
     * BrushStyle subscribed to both events, one type change reaches its fireLineChanged twice.
     * Setting the current type again fires nothing.
     */
    @Override
    public final void setFillType(byte value) {
        if (value == 4 || value == 5) {
            throw new DuplicateElementException("LineFillFormat.FillType cannot be FillType.Picture or FillType.Group.");
        }

        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            if (getFormatData().getFillType() != value) {
                getFormatData().setFillType(value);
                fireChanged();
                if (fillChanged != null) {
                    fillChanged.invoke();
                }
            }
        }
    }

    @Override
    public final byte getFillStyle() {
        if (hasRealObject()) {
            return getFormatData().getFillStyle();
        }

        return -1;
    }

    /**
     * Unlike setFillType, this stores the value and fires even when it equals the current style.
     */
    @Override
    public final void setFillStyle(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setFillStyle(value);
            fireChanged();
        }
    }

    @Override
    public final ColorValue2 getSolidFill() {
        initialize();
        return solidFill;
    }

    @Override
    public final PathStyle getGradientFill() {
        initialize();
        return gradientFill;
    }

    @Override
    public final TextStyle4 getPatternFill() {
        initialize();
        return patternFill;
    }

    final boolean hasPicture() {
        if (hasRealObject()) {
            return getFormatData().hasPicture();
        }

        return false;
    }

    /**
     * Without a state the fill counts as transparent.
     */
    final boolean isTransparent() {
        if (hasRealObject()) {
            return getFormatData().isTransparent();
        }

        return true;
    }

    /**
     * Materializes and resets without raising an event. The caller is responsible for notifying.
     */
    final void resetFill() {
        materialize();
        getFormatData().reset();
    }

    /**
     * Copies without raising an event, like resetFill.
     */
    final void copyFrom(ILineFillFormat fillFormat) {
        materialize();
        getFormatData().copyFrom(fillFormat);
    }

    /**
     * Unlike copyFrom, this raises line-changed after taking the data.
     */
    final void assignData(FillSource source) {
        materialize();

        getFormatData().assignData(source);
        fireChanged();
    }

    /**
     * Fires only when the dispatcher exists and at least one handler is registered.
     */
    final void fireChanged() {
        LineFillFormatChangedHandler handler = lineChanged;

        if (handler != null && !LineChangedEvent.isEmpty()) {
            handler.invoke();
        }
    }
}
