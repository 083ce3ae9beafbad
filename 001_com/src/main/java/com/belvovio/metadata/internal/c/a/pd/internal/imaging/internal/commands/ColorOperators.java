/*
 * Supplies interpreter operators as Runnables that move values between the operand stack and the
 * device's current graphics state: stroke settings, overprint and adjustment flags, several
 * array-valued settings, the color space and the fill color. Each factory method builds a new
 * Runnable, and its body reads the stacks and the device only when it runs. readColorSpace and
 * writeColorSpace work as a pair. The first pushes a resource snapshot and records a flagged
 * graphics state entry. The second pops that snapshot, restores states until a save entry is
 * applied, then removes a save entry left on top. applyColorFill and applyColorStroke dispatch on
 * the current color space name to the per-space setters and getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p272.PropertyEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.LineCapMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.LineJoinMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3.DashPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.GraphicsStateEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interpreter.OperandStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2.ResourceTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273.ResourceSnapshotBuilder;

public class ColorOperators extends ImageOperatorBase {

    /**
     * Order matters: applyColorFill and applyColorStroke switch on the index found here, so 0 is
     * RGB, 1 CMYK, 2 gray and 3 Indexed. Inserting or reordering names shifts that dispatch.
     */
    public static final KeywordTable COLOR_SPACE_NAMES = new KeywordTable("DeviceRGB", "DeviceCMYK", "DeviceGray", "Indexed");

    /**
     * True only while readColorSpace runs saveGraphicsState, so only that entry is built with
     * true; every other saved entry gets false.
     */
    private boolean inColorOperation;

    /**
     * Takes a resource snapshot of the interpreter state, pushes it on the operand stack, then
     * saves the graphics state with the flag raised. writeColorSpace expects this snapshot on top
     * of the operand stack when it runs.
     */
    public final Runnable readColorSpace() {
        return new Runnable() {
            @Override
            public void run() {
                final ResourceTables resources = ResourceSnapshotBuilder.createSnapshot(getInterpreterState());
                // Must be raised before saveGraphicsState runs below, because that is where the
                // flag is read into the new entry.
                inColorOperation = true;

                getOperandStack().push(resources);
                saveGraphicsState().run();
                // Lowered again so saves made later by other operators are not flagged.
                inColorOperation = false;
            }
        };
    }

    public final Runnable writeColorSpace() {
        return new Runnable() {
            @Override
            public void run() {
                // The top operand must be the ResourceTables snapshot pushed by readColorSpace.
                final ResourceTables resources = getOperandStack().popAs(ResourceTables.class);
                ResourceSnapshotBuilder.captureSnapshot(getInterpreterState(), resources);
                // Restores states from the stack until a save entry is applied or the stack
                // empties; restoreGraphicsState leaves that save entry in place.
                restoreAllStates().run();

                // Removes the save entry that the restore loop left on top, so a later restore
                // does not apply it again.
                if (((GraphicsStateEntry) getGraphicsStateStack().peekItem()).isSaveEntry()) getGraphicsStateStack().popItem();
            }
        };
    }

    public final Runnable saveGraphicsState() {
        return new Runnable() {
            @Override
            public void run() {
                // Only the copy returned by copy() goes onto the stack; the device keeps working
                // on its own state object.
                GraphicsState state = getDevice().getGraphicsState().copy();
                getDevice().getGraphicsState().getPath().freeze();
                getGraphicsStateStack().pushItem(new GraphicsStateEntry(state, inColorOperation));
            }
        };
    }

    /**
     * Applies the top saved state to the device. A plain entry is popped, but a save entry is
     * applied and left on the stack, so repeated restores keep returning to it. An empty stack
     * leaves the device unchanged.
     */
    public final Runnable restoreGraphicsState() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectStack stack = getGraphicsStateStack();

                if (stack.size() > 0) {
                    GraphicsStateEntry entry = (GraphicsStateEntry) stack.peekItem();

                    if (!entry.isSaveEntry())
                        stack.popItem();

                    getDevice().setGraphicsState(entry.getState());
                }
            }
        };
    }

    public final Runnable restoreAllStates() {
        return new Runnable() {
            @Override
            public void run() {
                ObjectStack stack = getGraphicsStateStack();
                // One Runnable is reused for every pass, and it reads the stack afresh each time
                // it runs.
                Runnable runnable = restoreGraphicsState();

                // Runs at least once and stops when the stack empties or once a save entry has been
                // applied, which itself stays in place.
                for (; ; ) {
                    // Checked before running, because restoreGraphicsState may pop the entry and
                    // the loop must still know what the entry was.
                    boolean atSaveEntry = stack.size() > 0 && ((GraphicsStateEntry) stack.peekItem()).isSaveEntry();
                    runnable.run();
                    if (atSaveEntry || stack.size() <= 0) break;
                }
            }
        };
    }

    /**
     * Delegates to the device's own pushState; nothing is pushed onto the graphics state stack
     * that saveGraphicsState uses.
     */
    public final Runnable pushDeviceState() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().pushState();
            }
        };
    }

    public final Runnable popDeviceState() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().popState();
            }
        };
    }

    /**
     * Pops an integer and stores the line cap that LineCapMapper maps it to; getRenderingIntent
     * maps it back.
     */
    public final Runnable setRenderingIntent() {
        return new Runnable() {
            @Override
            public void run() {
                final int index = getOperandStack().popInt();
                getDevice().getGraphicsState().getStrokeStyle().setLineCap(LineCapMapper.mapLineCapForward(index));
            }
        };
    }

    /**
     * Pushes the integer code LineCapMapper gives for the current line cap, the inverse of
     * setRenderingIntent.
     */
    public final Runnable getRenderingIntent() {
        return new Runnable() {
            @Override
            public void run() {
                final int index = LineCapMapper.mapLineCapReverse(getDevice().getGraphicsState().getStrokeStyle().getLineCap());
                getOperandStack().push(index);
            }
        };
    }

    /**
     * Pops an integer and sets the stroke line join through LineJoinMapper; getLineCap pushes the
     * reverse mapping.
     */
    public final Runnable setLineCap() {
        return new Runnable() {
            @Override
            public void run() {
                final int capStyle = getOperandStack().popInt();
                getDevice().getGraphicsState().getStrokeStyle().setLineJoin(LineJoinMapper.mapLineJoinForward(capStyle));
            }
        };
    }

    public final Runnable getLineCap() {
        return new Runnable() {
            @Override
            public void run() {
                final int capStyle = LineJoinMapper.mapLineJoinReverse(getDevice().getGraphicsState().getStrokeStyle().getLineJoin());
                getOperandStack().push(capStyle);
            }
        };
    }

    /**
     * Pops a number as a float into the stroke line width; getLineWidth pushes it back.
     */
    public final Runnable setLineWidth() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().getStrokeStyle().setLineWidth(getOperandStack().popFloat());
            }
        };
    }

    public final Runnable getLineWidth() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().getStrokeStyle().getLineWidth());
            }
        };
    }

    /**
     * Casts the popped operand to Boolean, so a non-Boolean operand throws ClassCastException
     * before the state changes.
     */
    public final Runnable setOverprintStroke() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().setOverprint((Boolean) getOperandStack().pop());
            }
        };
    }

    public final Runnable getOverprintStroke() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().isOverprint());
            }
        };
    }

    /**
     * Expects the dash array below the phase, because the phase is popped first from the top.
     * Example: operands [3 1] 0 give phase 0 and dashes {3, 1}. The live dash pattern is changed
     * in place.
     */
    public final Runnable setDashPattern() {
        return new Runnable() {
            @Override
            public void run() {
                final DashPattern pattern = getDevice().getGraphicsState().getStrokeStyle().getDashPattern();
                final OperandStack operands = getOperandStack();
                pattern.setPhase(operands.popFloat());
                pattern.setDashes(ArrayUtils.toPrimitiveArray(((PsArray) operands.pop()).toArray(Float.class)));
            }
        };
    }

    /**
     * Pushes the dash array and then the phase, the order setDashPattern pops them, so the pair
     * can be fed straight back.
     */
    public final Runnable getDashPattern() {
        return new Runnable() {
            @Override
            public void run() {
                final DashPattern pattern = getDevice().getGraphicsState().getStrokeStyle().getDashPattern();
                getOperandStack().push(TypeConverter.convertArray(Object.class, pattern.getDashes()));
                getOperandStack().push(pattern.getPhase());
            }
        };
    }

    /**
     * Accepts either a bare name, which only sets the color space name, or an array whose first
     * element names the space. The array form also loads palette data when that name is Indexed.
     */
    public final Runnable applyPattern() {
        return new Runnable() {
            @Override
            public void run() {

                if (getOperandStack().peek() instanceof PsName)
                    setColorSpaceValue((PsName) getOperandStack().pop());
                else
                    setIndexedColorSpace(getOperandStack().popAs(PsArray.class));
            }
        };
    }

    /**
     * Wraps the current color space name as a string inside a one-element array.
     */
    public final Runnable pushPatternArray() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsArray(new Object[] {new PsString(getDevice().getGraphicsState().getColorSpaceName())}));
            }
        };
    }

    /**
     * Pops one array and stores that same array reference as overprint mode, overprint stroke,
     * overprint fill and smoothness.
     */
    public final Runnable setColorSpaces() {
        return new Runnable() {
            @Override
            public void run() {
                final PsArray array = getOperandStack().popAs(PsArray.class);
                getDevice().getGraphicsState().setOverprintMode(array);
                getDevice().getGraphicsState().setOverprintStroke(array);
                getDevice().getGraphicsState().setOverprintFill(array);
                getDevice().getGraphicsState().setSmoothness(array);
            }
        };
    }

    /**
     * Pushes only the overprint mode array; after setColorSpaces this is the same array as the
     * other three.
     */
    public final Runnable pushDefaultColor() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().getOverprintMode());
            }
        };
    }

    /**
     * Pops four arrays: the topmost becomes overprint mode, then overprint stroke, then overprint
     * fill, and the deepest becomes smoothness.
     */
    public final Runnable storeColorValues() {
        return new Runnable() {
            @Override
            public void run() {
                final GraphicsState state = getDevice().getGraphicsState();
                final OperandStack operands = getOperandStack();
                state.setOverprintMode(operands.popAs(PsArray.class));
                state.setOverprintStroke(operands.popAs(PsArray.class));
                state.setOverprintFill(operands.popAs(PsArray.class));
                state.setSmoothness(operands.popAs(PsArray.class));
            }
        };
    }

    /**
     * Pushes in the reverse of storeColorValues' pop order, with smoothness deepest and overprint
     * mode on top. Running storeColorValues right after therefore puts each array back into its
     * own field.
     */
    public final Runnable pushColorValues() {
        return new Runnable() {
            @Override
            public void run() {
                final GraphicsState state = getDevice().getGraphicsState();
                final OperandStack operands = getOperandStack();
                operands.push(state.getSmoothness());
                operands.push(state.getOverprintFill());
                operands.push(state.getOverprintStroke());
                operands.push(state.getOverprintMode());
            }
        };
    }

    /**
     * Pops an array into the fill auto-adjust setting; pushColorSpaceName pushes it back.
     */
    public final Runnable setColorSpaceName() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().setFillAutoAdjust(getOperandStack().popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushColorSpaceName() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().getFillAutoAdjust());
            }
        };
    }

    /**
     * Pops an array into the stroke auto-adjust setting; pushAlphaValue pushes it back.
     */
    public final Runnable setColorSpaceRef() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().setStrokeAutoAdjust(getOperandStack().popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushAlphaValue() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().getStrokeAutoAdjust());
            }
        };
    }

    /**
     * Pops a double as the stroke miter limit; pushDoubleValue reads it back.
     */
    public final Runnable setFloatValue() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().getStrokeStyle().setMiterLimit(getOperandStack().popDouble());
            }
        };
    }

    public final Runnable pushDoubleValue() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().getStrokeStyle().getMiterLimit());
            }
        };
    }

    /**
     * Casts the popped operand to Boolean for the stroke adjust flag, so a non-Boolean operand
     * fails the cast; pushFlag reads it back.
     */
    public final Runnable setStrokeFlag() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().setStrokeAdjust((Boolean) getOperandStack().pop());
            }
        };
    }

    public final Runnable pushFlag() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(getDevice().getGraphicsState().isStrokeAdjust());
            }
        };
    }

    /**
     * Sets the fill color from operands whose count depends on the current color space: three for
     * RGB, four for CMYK, one for gray. For Indexed it pops one integer, which goes to the
     * property entry's length. Example: with DeviceRGB current and 1 0 0 on the stack, index 0
     * runs setRgbValue.
     */
    public final Runnable applyColorFill() {
        return new Runnable() {
            @Override
            public void run() {
                int index = COLOR_SPACE_NAMES.indexOf(getDevice().getGraphicsState().getColorSpaceName());
                switch (index) {
                    case 0:
                        setRgbValue().run();
                        break;
                    case 1:
                        setCmykValue().run();
                        break;
                    case 2:
                        setGrayLevel().run();
                        break;
                    case 3:
                        // Called directly rather than through a Runnable, because the Indexed case
                        // is a private helper.
                        setIntegerOperand();
                        break;
                    default:
                        // Any name not in COLOR_SPACE_NAMES ends up here, and the message includes
                        // that name.
                        throw new NotSupportedException(StringHelper.format("Color space '{0}' is not supported",
                                new Object[] {getDevice().getGraphicsState().getColorSpaceName()}));
                }
            }
        };
    }

    /**
     * Read side of applyColorFill: pushes the fill color's components in the current color space,
     * or the property entry's length for Indexed.
     */
    public final Runnable applyColorStroke() {
        return new Runnable() {
            @Override
            public void run() {
                int index = COLOR_SPACE_NAMES.indexOf(getDevice().getGraphicsState().getColorSpaceName());
                switch (index) {
                    case 0:
                        pushRgbValues().run();
                        break;
                    case 1:
                        pushCmykValues().run();
                        break;
                    case 2:
                        pushGrayLevel().run();
                        break;
                    case 3:
                        pushIntegerOperand();
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Color space '{0}' is not supported",
                                new Object[] {getDevice().getGraphicsState().getColorSpaceName()}));
                }
            }
        };
    }

    /**
     * Pops one gray level and converts it to the fill color.
     */
    public final Runnable setGrayLevel() {
        return new Runnable() {
            @Override
            public void run() {
                getDevice().getGraphicsState().setFillColor(ColorConverter.fromGray(getOperandStack().popDouble()));
            }
        };
    }

    /**
     * Pushes the luminance that ColorConverter computes from the fill color, whatever space that
     * color was set in.
     */
    public final Runnable pushGrayLevel() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(ColorConverter.luminance(getDevice().getGraphicsState().getFillColor()));
            }
        };
    }

    /**
     * Blue is popped first because it is on top, so operands are pushed as red green blue.
     * Example: 1 0.5 0 gives red 1, green 0.5, blue 0.
     */
    public final Runnable setRgbValue() {
        return new Runnable() {
            @Override
            public void run() {
                final double blue = getOperandStack().popDouble();
                final double green = getOperandStack().popDouble();
                final double red = getOperandStack().popDouble();
                getDevice().getGraphicsState().setFillColor(ColorConverter.fromRgb(red, green, blue));
            }
        };
    }

    public final Runnable pushRgbValues() {
        return new Runnable() {
            @Override
            public void run() {
                double red0 = 0.0;
                double green0 = 0.0;
                double blue0 = 0.0;

                // Single-element arrays act as out-parameters that toRgbComponents fills.
                final double[] red = new double[] {red0};
                final double[] green = new double[] {green0};
                final double[] blue = new double[] {blue0};
                ColorConverter.toRgbComponents(getDevice().getGraphicsState().getFillColor(), red, green, blue);

                red0 = red[0];
                green0 = green[0];
                blue0 = blue[0];

                final OperandStack operands = getOperandStack();
                // Pushed as red, green, blue so that setRgbValue pops them back into the right
                // components.
                operands.push(red0);
                operands.push(green0);
                operands.push(blue0);
            }
        };
    }

    /**
     * Pops black first, then yellow, magenta and cyan, so operands are pushed as cyan magenta
     * yellow black.
     */
    public final Runnable setCmykValue() {
        return new Runnable() {
            @Override
            public void run() {
                final OperandStack operands = getOperandStack();
                final double black = operands.popDouble();
                final double yellow = operands.popDouble();
                final double magenta = operands.popDouble();
                final double cyan = operands.popDouble();
                getDevice().getGraphicsState().setFillColor(ColorConverter.fromCmyk(cyan, magenta, yellow, black));
            }
        };
    }

    public final Runnable pushCmykValues() {
        return new Runnable() {
            @Override
            public void run() {
                double cyan0 = 0.0;
                double magenta0 = 0.0;
                double yellow0 = 0.0;
                double black0 = 0.0;

                // Out-parameter holders that toCmyk fills.
                final double[] cyan = new double[] {cyan0};
                final double[] magenta = new double[] {magenta0};
                final double[] yellow = new double[] {yellow0};
                final double[] black = new double[] {black0};
                ColorConverter.toCmyk(getDevice().getGraphicsState().getFillColor(), cyan, magenta, yellow, black);

                cyan0 = cyan[0];
                magenta0 = magenta[0];
                yellow0 = yellow[0];
                black0 = black[0];

                final OperandStack operands = getOperandStack();
                // Same order that setCmykValue expects, with black on top.
                operands.push(cyan0);
                operands.push(magenta0);
                operands.push(yellow0);
                operands.push(black0);
            }
        };
    }

    /**
     * Returns the shared inherited noOpAction instance instead of building a new Runnable on each
     * call.
     */
    public final Runnable getNoOpAction() {
        return noOpAction;
    }

    /**
     * Pushes three integer zeros.
     */
    public final Runnable pushZeroValues() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = getOperandStack();
                operands.push(0);
                operands.push(0);
                operands.push(0);
            }
        };
    }

    /**
     * Discards the top operand.
     */
    public final Runnable popOperand() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().pop();
            }
        };
    }

    /**
     * Pushes a new empty dictionary.
     */
    public final Runnable pushNewObject() {
        return new Runnable() {
            @Override
            public void run() {
                getOperandStack().push(new PsDictionary());
            }
        };
    }

    /**
     * Copies elements 1, 2 and 3 of the array into the property entry, converting element 2 to
     * Integer, and resets the length to 0. The array needs at least four elements. Example:
     * [/Indexed a 3 b] sets key a, start index 3 and value b.
     */
    private void setIndexedPalette(PsArray array) {
        PropertyEntry entry = getDevice().getGraphicsState().getPropertyEntry();
        entry.setKey(array.getItem(1));
        entry.setStartIndex(TypeConverter.convertValue(Integer.class, array.getItem(2)));
        entry.setValue(array.getItem(3));
        entry.setLength(0);
    }

    /**
     * Used by applyColorFill for Indexed: the popped integer becomes the property entry's length.
     */
    private void setIntegerOperand() {
        getDevice().getGraphicsState().getPropertyEntry().setLength(getOperandStack().popInt());
    }

    private void pushIntegerOperand() {
        getOperandStack().push(getDevice().getGraphicsState().getPropertyEntry().getLength());
    }

    private void setColorSpaceValue(PsName name) {
        getDevice().getGraphicsState().setColorSpaceName(name.getName());
    }

    /**
     * The first element must be a PsName or the cast fails. Only the name Indexed loads palette
     * data; any other name just sets the space name.
     */
    private void setIndexedColorSpace(PsArray array) {
        PsName name = (PsName) array.getItem(0);
        getDevice().getGraphicsState().setColorSpaceName(name.getName());

        if ("Indexed".equals(name.getName()))
            setIndexedPalette(array);
    }
}
