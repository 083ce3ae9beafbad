/*
 * Implements the interpreter's graphics-state operators as Runnable delegates. Each delegate pops
 * its arguments from the shared operand stack and reads or writes the current GraphicsState
 * supplied by the base class. A separate stack of saved GraphicsState copies supports save and
 * restore: pushColorSpace duplicates the current state onto it, and restoreState and popStates pop
 * entries back and apply them. The colour operators choose their behaviour from the current colour
 * space name through COLOR_SPACE_NAMES, so a colour space must be set before a colour in it is set
 * or read. Arguments are popped in reverse order and results pushed in forward order, so a
 * getter's output can be fed straight back to its setter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.operators;

import com.belvovio.metadata.internal.core.render.graphics.internal.state.DashPattern;
import com.belvovio.metadata.internal.core.render.graphics.internal.state.GraphicsState;
import com.belvovio.metadata.internal.core.render.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.render.graphics.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.render.graphics.internal.colorspaces.ColorSpace;
import com.belvovio.metadata.internal.core.render.graphics.internal.converters.ArrayCaster;
import com.belvovio.metadata.internal.core.render.graphics.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.core.render.graphics.internal.converters.LineCapTypes;
import com.belvovio.metadata.internal.core.render.graphics.internal.converters.Watch;
import com.belvovio.metadata.internal.core.render.graphics.internal.saving.compositingMode;
import com.belvovio.metadata.internal.core.render.graphics.internal.snapshots.GraphicsSnapshot;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PsArray;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PsDictionary;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PsMark;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.core.render.graphics.internal.objects.PsObjectWrapper;
import com.belvovio.metadata.internal.core.render.graphics.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.core.render.graphics.internal.system.Convert;
import com.belvovio.metadata.internal.core.render.graphics.internal.system.StringHelper;
import com.belvovio.metadata.internal.core.render.graphics.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.core.render.graphics.internal.arrays.EmptyInts;
import com.belvovio.metadata.internal.core.render.graphics.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.core.render.graphics.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.render.graphics.internal.runtime.StringIndexMap;

/// <summary>
///     Colour and graphics state operators of the interpreter.
/// </summary>
public class ColorSpaceOperators extends OperatorBase {
    /**
     * The positions in this map are the case labels used by setColorSpaceByName and
     * pushColorByName (0 CIEBasedABC through 5 Indexed), so reordering or inserting a name shifts
     * every case. A name matching no case falls into the default branch and throws
     * NotSupportedException2.
     */
    public static final StringIndexMap COLOR_SPACE_NAMES =
            new StringIndexMap("CIEBasedABC", "Separation", "DeviceRGB", "DeviceCMYK", "DeviceGray", "Indexed");

    /// <summary>
    ///     Stack of saved graphics states
    /// </summary>
    private BooleanBuffer<GraphicsState> getOperandStack() {
        // Despite its name, this returns the context's stack of saved graphics states, not the
        // operand stack. All save, restore and pop paths in this class go through it.
        return super.getContext().getStateStack();
    }

    /// <summary>
    ///     Saves a snapshot of the graphics state
    /// </summary>
    /// <returns>Saving delegate</returns>
    public final Runnable saveColorSpace() {
        // The snapshot goes on the operand stack, so the restore delegate expects it on top when
        // it runs.
        return new Runnable() {
            @Override
            public void run() {
                GraphicsSnapshot snapshot = compositingMode.capture(getContext());

                getOperands().push(snapshot);
                // The copy is pushed with useCache true, which marks the boundary where popStates
                // stops unwinding.
                pushColorSpace(true);
            }
        };
    }

    /// <summary>
    ///     Restores a snapshot of the graphics state
    /// </summary>
    /// <returns>Restoring delegate</returns>
    public final Runnable restoreColorSpace() {
        return new Runnable() {
            @Override
            public void run() {
                // This must be the snapshot left by the save delegate. Anything pushed above it
                // and not consumed would be popped here in its place.
                GraphicsSnapshot snapshot =
                        getOperands().popAs(GraphicsSnapshot.class);

                compositingMode.restore(getContext(), snapshot);
                // Passing false unwinds saved states down to and including the cached boundary
                // pushed by the save delegate, then discards that entry instead of pushing it
                // back.
                popStates(false);
            }
        };
    }

    /// <summary>
    ///     Pushes a copy of the current graphics state
    /// </summary>
    /// <returns>Pushing delegate</returns>
    public final Runnable resetColorSpace() {
        return new Runnable() {
            @Override
            public void run() {
                // The copy is pushed with useCache false, so popStates unwinds past it without
                // stopping.
                pushColorSpace(false);
            }
        };
    }

    /// <summary>
    ///     Pushes a copy of the current graphics state onto the state stack
    /// </summary>
    /// <param name="useCache">Specifies use cached wrapper</param>
    private void pushColorSpace(boolean useCache) {
        // The flag is passed to duplicate, and popStates later stops at the first popped state
        // whose isUseCache is true.
        GraphicsState colorSpace = super.getGraphicsState().duplicate(useCache);
        getOperandStack().push(colorSpace);
    }

    /// <summary>
    ///     Pops an operand and pushes whether it is a mark
    /// </summary>
    /// <returns>Checking delegate</returns>
    public final Runnable setBooleanOperand() {
        return new Runnable() {
            @Override
            public void run() {
                // Any operand type is accepted and consumed. Only a PsMark yields true; a number
                // or an array yields false.
                boolean isValue = (getOperands().pop() instanceof PsMark);
                getOperands().push(isValue);
            }
        };
    }

    /// <summary>
    ///     Restores graphics state
    /// </summary>
    /// <returns>Restoring delegate</returns>
    public final Runnable restoreState() {
        return new Runnable() {
            @Override
            public void run() {
                // The current state is released before the popped state replaces it. Exactly one
                // saved entry is popped, whatever its cache flag, unlike popStates.
                getGraphicsState().release();
                applyState((GraphicsState) getOperandStack().pop());
            }
        };
    }

    /// <summary>
    ///     Pops states from the state stack
    /// </summary>
    /// <returns>Popping delegate</returns>
    public final Runnable popState() {
        return new Runnable() {
            @Override
            public void run() {
                popStates(true);
            }
        };
    }

    /// <summary>
    ///     Pops states from the state stack until a cached one is found
    /// </summary>
    /// <param name="restore">Specifies whether the last popped state is pushed back</param>
    private void popStates(boolean restore) {
        BooleanBuffer<GraphicsState> volumeStack = getOperandStack();
        GraphicsState lastState;
        // The loop relies on pop returning null on an empty stack. Each popped state becomes
        // current after the previous one is released. For a stack A(cached), B, C with C on top,
        // the loop applies C, then B, then A, and stops at A.
        while ((lastState = volumeStack.pop()) != null) {
            super.getGraphicsState().release();
            super.applyState(lastState);

            if (lastState.isUseCache()) {
                break;
            }
        }
        // With restore true, the boundary state A is pushed back, so it stays both current and
        // saved. If no cached state was found, lastState is null and nothing is pushed.
        if (lastState != null && restore) {
            volumeStack.push(lastState);
        }
    }

    public final Runnable addColorSpaceEntry() {
        return new Runnable() {
            @Override
            public void run() {
                GraphicsState state = getGraphicsState();
                // Saves the current clip path on the state's own clip stack; removeLastEntry is
                // its counterpart.
                state.getClipStack().push(state.getClipPath());
            }
        };
    }

    public final Runnable removeLastEntry() {
        return new Runnable() {
            @Override
            public void run() {
                GraphicsState state = getGraphicsState();
                // On an empty clip stack the clip path is left unchanged instead of popping.
                if (state.getClipStack().size() > 0) {
                    state.setClipPath((GraphicsPath) state.getClipStack().pop());
                }
            }
        };
    }

    public final Runnable setRenderingIntent() {
        return new Runnable() {
            @Override
            public void run() {
                // Watch.fromIndex and Watch.toIndex in getRenderingIntent must stay inverse for a
                // pushed value to round-trip.
                int typeIndex = getOperands().popInt();
                getGraphicsState().getTextState().setRenderingIntent(Watch.fromIndex(typeIndex));
            }
        };
    }

    public final Runnable getRenderingIntent() {
        return new Runnable() {
            @Override
            public void run() {
                int typeIndex = Watch.toIndex(getGraphicsState().getTextState().getRenderingIntent());
                getOperands().push(typeIndex);
            }
        };
    }

    public final Runnable setLineCap() {
        return new Runnable() {
            @Override
            public void run() {
                // The same index round trip as rendering intent applies, here through
                // LineCapTypes.
                int typeIndex = getOperands().popInt();
                getGraphicsState().getTextState().setLineCap(LineCapTypes.fromIndex(typeIndex));
            }
        };
    }

    public final Runnable getLineCap() {
        return new Runnable() {
            @Override
            public void run() {
                int typeIndex = LineCapTypes.toIndex(getGraphicsState().getTextState().getLineCap());
                getOperands().push(typeIndex);
            }
        };
    }

    public final Runnable setLineWidth() {
        return new Runnable() {
            @Override
            public void run() {
                // The width is stored on the state returned by getTextState, the same object that
                // also holds the cap, dash pattern and miter limit.
                getGraphicsState().getTextState().setLineWidth(getOperands().popFloat());
            }
        };
    }

    public final Runnable getLineWidth() {
        return new Runnable() {
            @Override
            public void run() {
                getOperands().push(getGraphicsState().getTextState().getLineWidth());
            }
        };
    }

    public final Runnable setOverprint() {
        return new Runnable() {
            @Override
            public void run() {
                // popAs requires a Boolean. The value becomes the stroke overprint flag, which
                // getFlatness pushes back.
                getGraphicsState().setStrokeOverprint(getOperands().popAs(Boolean.class));
            }
        };
    }

    public final Runnable getFlatness() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the stroke overprint flag set by setOverprint.
                getOperands().push(getGraphicsState().isStrokeOverprint());
            }
        };
    }

    public final Runnable setColorSpaceFloats() {
        return new Runnable() {
            @Override
            public void run() {
                DashPattern dashPattern = getGraphicsState().getTextState().getDashPattern();
                OperandStack operandStack = getOperands();

                // The phase is on top, so it is popped before the array beneath it. For operands
                // [3 2] 0, the phase is 0 and the pattern is {3, 2}; the elements are read as
                // Float and unboxed to primitives.
                dashPattern.setPhase(operandStack.popFloat());
                dashPattern.setPattern(
                        EmptyInts.unbox(operandStack
                                .popAs(PsArray.class).toArray(Float.class)));
            }
        };
    }

    public final Runnable pushColorSpaceNames() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operandStack = getOperands();
                DashPattern dp = getGraphicsState().getTextState().getDashPattern();
                // The pattern is pushed before the phase, the reverse of the order
                // setColorSpaceFloats pops them, so this output can be passed straight back.
                operandStack.push(ArrayCaster.cast(Object.class,
                        dp.getPattern()));
                operandStack.push(dp.getPhase());
            }
        };
    }

    public final Runnable setColorSpaceOperand() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = getOperands();
                GraphicsState state = getGraphicsState();
                Object operand = stack.pop();
                // A bare name operand sets only the colour space name. An array operand supplies
                // the name in element 0. Any other operand type raises ArgumentException.
                if (operand instanceof PsObjectWrapper) {
                    state.setColorSpaceName(operand.toString());
                } else if (operand instanceof PsArray) {
                    PsArray array = (PsArray) operand;
                    String colorSpaceName = array.get(0).toString();
                    state.setColorSpaceName(colorSpaceName);

                    // For Indexed, elements 1 to 3 are the base, the high value and the lookup.
                    // For [/Indexed /DeviceRGB 255 lookup], the base is /DeviceRGB, the high value
                    // is 255, and the current index is reset to 0.
                    if ("Indexed".equals(colorSpaceName)) {
                        ColorSpace colorSpace =
                                state.getColorSpace();

                        colorSpace.setBase(array.get(1));
                        // The element goes through Convert.toUInt32 before being narrowed to int.
                        colorSpace.setHighValue((int) Convert.toUInt32(array.get(2)));
                        colorSpace.setLookup(array.get(3));
                        colorSpace.setCurrentValue(0);
                    }
                } else {
                    throw new ArgumentException("undefined operand", "setcolorspace");
                }
            }
        };
    }

    public final Runnable pushColorSpaceArray() {
        return new Runnable() {
            @Override
            public void run() {
                // Only the name is pushed, wrapped in a one-element array; the Indexed base, high
                // value and lookup are not included.
                getOperands().push(new PsArray(new Object[] {
                        new PsNameWrapper(getGraphicsState().getColorSpaceName())
                }));
            }
        };
    }

    public final Runnable applyAllStates() {
        return new Runnable() {
            @Override
            public void run() {
                // A single popped array is assigned to all four fields, whereas applyStateFields
                // pops a separate array for each.
                PsArray next = getOperands().popAs(PsArray.class);
                GraphicsState state = getGraphicsState();
                state.setClipFill(next);
                state.setShadow(next);
                state.setShapeStroke(next);
                state.setShapeFill(next);
            }
        };
    }

    public final Runnable getStrokeFlag() {
        return new Runnable() {
            @Override
            public void run() {
                // Only the clip-fill field is pushed, which is the field applyAllStates also sets.
                getOperands().push(getGraphicsState().getClipFill());
            }
        };
    }

    public final Runnable applyStateFields() {
        return new Runnable() {
            @Override
            public void run() {
                GraphicsState state = getGraphicsState();
                OperandStack stack = getOperands();

                // The top array goes to clip fill and the deepest to shape fill, mirroring
                // pushStateFields. Running pushStateFields and then this delegate therefore leaves
                // all four fields unchanged.
                state.setClipFill(stack.popAs(PsArray.class));
                state.setShadow(stack.popAs(PsArray.class));
                state.setShapeStroke(stack.popAs(PsArray.class));
                state.setShapeFill(stack.popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushStateFields() {
        return new Runnable() {
            @Override
            public void run() {
                GraphicsState state = getGraphicsState();
                OperandStack stack = getOperands();

                // Shape fill is pushed first and clip fill last, so clip fill ends on top as
                // applyStateFields expects.
                stack.push(state.getShapeFill());
                stack.push(state.getShapeStroke());
                stack.push(state.getShadow());
                stack.push(state.getClipFill());
            }
        };
    }

    public final Runnable setFieldsFromArray() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops an array into the text fill field, which getFillFlag reads back.
                getGraphicsState().setTextFill(getOperands().popAs(PsArray.class));
            }
        };
    }

    public final Runnable getFillFlag() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the text fill array stored by setFieldsFromArray.
                getOperands().push(getGraphicsState().getTextFill());
            }
        };
    }

    public final Runnable setFromArray() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops an array into the text stroke field, which getAlpha reads back.
                getGraphicsState().setTextStroke(getOperands().popAs(PsArray.class));
            }
        };
    }

    public final Runnable getAlpha() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the text stroke array stored by setFromArray.
                getOperands().push(getGraphicsState().getTextStroke());
            }
        };
    }

    public final Runnable setMiterLimit() {
        return new Runnable() {
            @Override
            public void run() {
                // The value is popped as a double and stored as the miter limit, which
                // getDashPhase pushes back.
                getGraphicsState().getTextState().setMiterLimit(getOperands().popDouble());
            }
        };
    }

    public final Runnable getDashPhase() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the miter limit stored by setMiterLimit.
                getOperands().push(getGraphicsState().getTextState().getMiterLimit());
            }
        };
    }

    public final Runnable setDashPattern() {
        return new Runnable() {
            @Override
            public void run() {
                // This uses a plain cast rather than popAs, so a non-Boolean operand is removed
                // from the stack and then raises ClassCastException. The value becomes the fill
                // overprint flag.
                getGraphicsState().setFillOverprint((Boolean) getOperands().pop());
            }
        };
    }

    public final Runnable getSmoothness() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the fill overprint flag stored by setDashPattern.
                getOperands().push(getGraphicsState().isFillOverprint());
            }
        };
    }

    public final Runnable setColorSpaceByName() {
        return new Runnable() {
            @Override
            public void run() {
                // Each case consumes a different number of operands: three for the RGB cases, four
                // for DeviceCMYK, one number for DeviceGray and one integer for Indexed.
                switch (COLOR_SPACE_NAMES.indexOf(getGraphicsState().getColorSpaceName())) {
                    case 0: // CIEBasedABC
                    case 1: // Separation
                        // After this rename the state reports DeviceRGB, so later colour reads go
                        // through the RGB branch instead of throwing.
                        getGraphicsState().setColorSpaceName("DeviceRGB");
                        setRgbFromThree().run();
                        break;

                    case 2: // DeviceRGB
                        setRgbFromThree().run();
                        break;

                    case 3: // DeviceCMYK
                        setCmykFromFour().run();
                        break;

                    case 4: // DeviceGray
                        // Despite its name, setCmykFromStack pops a single gray value.
                        setCmykFromStack().run();
                        break;

                    case 5: // Indexed
                        setIndexedFromStack();
                        break;

                    default:
                        throw new NotSupportedException2(
                                StringHelper.format("Color space '{0}' is not supported", new Object[] {getGraphicsState().getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable setRgbFromStack() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = getOperands();
                // Declarators are evaluated left to right, so the top operand becomes blue. For
                // operands 1 0.5 0, red is 1, green is 0.5 and blue is 0.
                float blue = stack.popFloat(), green = stack.popFloat(), red = stack.popFloat();
                GraphicsState state = getGraphicsState();

                // The colour space name is forced to DeviceRGB regardless of what it was before.
                state.setColorSpaceName("DeviceRGB");
                state.setFillColor(ColorConverter.createRgb(red, green, blue));
            }
        };
    }

    public final Runnable pushColorByName() {
        return new Runnable() {
            @Override
            public void run() {
                // Separation (index 1) has no case here and reaches the default branch. A
                // Separation space set through setColorSpaceByName has already been renamed to
                // DeviceRGB.
                switch (COLOR_SPACE_NAMES.indexOf(getGraphicsState().getColorSpaceName())) {
                    case 0: // CIEBasedABC
                    case 2: // DeviceRGB
                        pushRgb().run();
                        break;

                    case 3: // DeviceCMYK
                        pushCmykValues().run();
                        break;

                    case 4: // DeviceGray
                        pushCmyk().run();
                        break;

                    case 5: // Indexed
                        pushIndexedBase();
                        break;

                    default:
                        throw new NotSupportedException2(
                                StringHelper.format("Color space '{0}' is not supported", new Object[] {getGraphicsState().getColorSpaceName()}));
                }
            }
        };
    }

    public final Runnable pushColorArray() {
        return new Runnable() {
            @Override
            public void run() {
                // One float is pushed per component, in array order; the component count is
                // decided by ColorConverter.toComponents.
                float[] values = ColorConverter.toComponents(getGraphicsState().getFillColor().getRawValue());
                OperandStack stack = getOperands();
                for (float value : values) {
                    stack.push(value);
                }
            }
        };
    }

    public final Runnable setCmykFromStack() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops one number and sets the fill colour from it as a gray level.
                getGraphicsState().setFillColor(ColorConverter.fromGray(getOperands().popDouble()));
            }
        };
    }

    public final Runnable pushCmyk() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes the single gray value converted from the current fill colour.
                getOperands().push(ColorConverter.toGray(getGraphicsState().getFillColor()));
            }
        };
    }

    public final Runnable setRgbFromThree() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    OperandStack stack = getOperands();
                    final int argsCount = 3;

                    DoubleList grayList = new DoubleList(argsCount);
                    // The loop peeks before popping, so the first operand that is neither Double
                    // nor Float is left on the stack and stops the loop.
                    for (int i = 0; i < argsCount; i++) {
                        Object obj = stack.peek();
                        if (ObjectConverter.isInstanceOf(obj, Double.class) ||
                                ObjectConverter.isInstanceOf(obj, Float.class)) {
                            grayList.append(stack.popDouble());
                        } else {
                            break;
                        }
                    }

                    // With fewer than three numbers, the ones already popped stay consumed and the
                    // fill colour is unchanged.
                    if (grayList.getSize() == argsCount) {
                        getGraphicsState()
                                .setFillColor(ColorConverter
                                        .fromRgb(grayList.at(2), grayList.at(1), grayList.at(0)));
                    }
                }
                catch (RuntimeException e) {
                    // Errors are ignored
                }
            }
        };
    }

    public final Runnable pushRgb() {
        return new Runnable() {
            @Override
            public void run() {
                // The one-element arrays act as out-parameters filled by toRgb.
                double[] r = { 0 }, g = { 0 }, b = { 0 };
                ColorConverter.toRgb(getGraphicsState().getFillColor(), r, g, b);
                double redVal = r[0], greenVal = g[0], blueVal = b[0];
                OperandStack stack = getOperands();

                // Red is pushed first so blue ends on top, matching the order setRgbFromStack and
                // setRgbFromThree pop.
                stack.push(redVal);
                stack.push(greenVal);
                stack.push(blueVal);
            }
        };
    }

    public final Runnable setCmykFromFour() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operandStack = getOperands();
                // The top operand is the fourth (black) component and is popped first; the cyan
                // component is deepest. For operands 0 1 1 0, fromCmyk receives (0, 1, 1, 0).
                double colorComponent4 = operandStack.popDouble();
                double colorComponent3 = operandStack.popDouble();
                double colorComponent2 = operandStack.popDouble();
                double colorComponent1 = operandStack.popDouble();
                getGraphicsState().setFillColor(ColorConverter.fromCmyk(colorComponent1,
                        colorComponent2, colorComponent3, colorComponent4));
            }
        };
    }

    public final Runnable pushCmykValues() {
        return new Runnable() {
            @Override
            public void run() {
                // The out-parameter arrays are filled by toCmyk, and the values are pushed c, m,
                // y, k so that k ends on top as setCmykFromFour expects.
                double[] c = { 0 }, m = { 0 }, y = { 0 }, k = { 0 };
                ColorConverter.toCmyk(getGraphicsState().getFillColor(), c, m, y, k);
                double cVal = c[0], mVal = m[0], yVal = y[0], kVal = k[0];
                OperandStack operandStack = getOperands();
                operandStack.push(cVal);
                operandStack.push(mVal);
                operandStack.push(yVal);
                operandStack.push(kVal);
            }
        };
    }

    public final Runnable popThree() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = getOperands();
                // Three operands are discarded whatever their type.
                stack.pop();
                stack.pop();
                stack.pop();
            }
        };
    }

    public final Runnable pushZeros() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = getOperands();

                // Pushes three integer zeros, not floating-point values.
                stack.push(0);
                stack.push(0);
                stack.push(0);
            }
        };
    }

    public final Runnable popOne() {
        return new Runnable() {
            @Override
            public void run() {
                // Discards one operand of any type.
                getOperands().pop();
            }
        };
    }

    public final Runnable pushEmptyOperand() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes a newly created, empty dictionary.
                getOperands().push(new PsDictionary());
            }
        };
    }

    /**
     * Pops an integer and stores it as the Indexed space's current value. The Indexed case of
     * setColorSpaceByName calls this, and pushIndexedBase reads the value back.
     */
    private void setIndexedFromStack() {
        getGraphicsState().getColorSpace().setCurrentValue(getOperands().popInt());
    }

    /**
     * Pushes the current Indexed value set by setIndexedFromStack, or 0 after setColorSpaceOperand
     * has reset it.
     */
    private void pushIndexedBase() {
        getOperands().push(getGraphicsState().getColorSpace().getCurrentValue());
    }
}
