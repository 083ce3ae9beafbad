/*
 * Provides stack-based arithmetic operators. Each public method builds a Runnable that, when run,
 * pops operands from the stack inherited from ImageOperatorBase, applies one numeric function and
 * pushes the result back. Binary operators go through applyBinary and unary ones through
 * applyUnary, so operand order and popping live in one place. A precision value and a Register
 * built from it form the instance's own state: reloadPrecision replaces both together, while
 * storePrecision and pushResult copy them onto the stack. The Runnables refer to the enclosing
 * Calculator, so they act on whatever stack it holds when they run, not when they are created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.functional.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Register;

public class Calculator extends ImageOperatorBase {
    /**
     * This is read on each construction, so every new Calculator starts from the precision that
     * DateTimeValue.current() reports at that moment.
     */
    private static int defaultPrecision() {
        return DateTimeValue.current().getPrecision();
    }

    /**
     * This is the single place where registers are made, so the constructor and reloadPrecision
     * both build them the same way from a precision value.
     */
    private static Register createRegister(int param0) {
        return new Register(param0);
    }

    public final Runnable add() {
        return new Runnable() {
            @Override
            public void run() {
                // A fresh function object is handed to applyBinary on each run; applyBinary does
                // the popping and pushing, and this object only combines the two values.
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // Operands come off in push order: with 3 then 4 pushed, both are replaced
                        // by 7.0.
                        return param0 + param1;
                    }
                });
            }
        };
    }

    public final Runnable subtract() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // The value pushed first is the minuend, so pushing 7 then 2 leaves 5.0,
                        // not -5.0.
                        return param0 - param1;
                    }
                });
            }
        };
    }

    public final Runnable multiply() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        return param0 * param1;
                    }
                });
            }
        };
    }

    public final Runnable divide() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // Double division never throws here: 1 / 0 pushes Infinity and 0 / 0
                        // pushes NaN.
                        return param0 / param1;
                    }
                });
            }
        };
    }

    public final Runnable integerDivide() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Integer>() {
                    @Override
                    public Integer invoke(Double param0, Double param1) {
                        // The quotient is cut toward zero and pushed as an Integer rather than a
                        // Double, so 7 / 2 gives 3 and -7 / 2 gives -3. A NaN quotient becomes 0,
                        // and an infinite one clamps to Integer.MAX_VALUE or Integer.MIN_VALUE.
                        return (int) (param0 / param1);
                    }
                });
            }
        };
    }

    public final Runnable remainder() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // Java's floating remainder takes the sign of the dividend, so -7 % 3
                        // pushes -1.0, and a zero divisor gives NaN.
                        return param0 % param1;
                    }
                });
            }
        };
    }

    public final Runnable negate() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        // Multiplying by -1.0 also flips the sign of zero, so 0.0 becomes -0.0.
                        return param0 * -1.0;
                    }
                });
            }
        };
    }

    public final Runnable abs() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return Math.abs(param0);
                    }
                });
            }
        };
    }

    public final Runnable roundToInt() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return MathUtils.round(param0);
                    }
                });
            }
        };
    }

    public final Runnable floor() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        // This rounds toward negative infinity, so -2.5 gives -3.0 and 2.5 gives
                        // 2.0.
                        return Math.floor(param0);
                    }
                });
            }
        };
    }

    public final Runnable roundHalfEven() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return MathUtils.roundHalfEven(param0);
                    }
                });
            }
        };
    }

    public final Runnable truncate() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return MathUtils.truncate(param0);
                    }
                });
            }
        };
    }

    public final Runnable sqrt() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        // A negative input yields NaN rather than an exception.
                        return Math.sqrt(param0);
                    }
                });
            }
        };
    }

    public final Runnable combine() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // The deeper operand is passed as the first argument and the top one as
                        // the second.
                        return MathUtils.combine(param0, param1);
                    }
                });
            }
        };
    }

    public final Runnable cos() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return Math.cos(param0);
                    }
                });
            }
        };
    }

    public final Runnable sin() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return Math.sin(param0);
                    }
                });
            }
        };
    }

    public final Runnable pow() {
        return new Runnable() {
            @Override
            public void run() {
                applyBinary(new Functions.Func2Result<Double, Double, Double>() {
                    @Override
                    public Double invoke(Double param0, Double param1) {
                        // The base is the deeper operand and the exponent is the top one, so
                        // pushing 2 then 3 leaves 8.0.
                        return Math.pow(param0, param1);
                    }
                });
            }
        };
    }

    public final Runnable log() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        // This is the natural logarithm: 0 gives -Infinity and a negative input
                        // gives NaN.
                        return Math.log(param0);
                    }
                });
            }
        };
    }

    public final Runnable log10() {
        return new Runnable() {
            @Override
            public void run() {
                applyUnary(new Functions.Func1Result<Double, Double>() {
                    @Override
                    public Double invoke(Double param0) {
                        return MathUtils.log(param0, 10.0);
                    }
                });
            }
        };
    }

    public final Runnable pushResult() {
        return new Runnable() {
            @Override
            public void run() {
                // The register's current value is copied onto the stack, and the register field is
                // not reassigned.
                Calculator.this.getStack().push(Calculator.this.register.getValue());
            }
        };
    }

    public final Runnable reloadPrecision() {
        return new Runnable() {
            @Override
            public void run() {
                // The precision must be set before the register is rebuilt, because createRegister
                // is given the new value. The old register is dropped, so pushResult afterwards
                // reads only the fresh one.
                Calculator.this.precision = Calculator.this.getStack().popInt();
                Calculator.this.register = createRegister(Calculator.this.precision);
            }
        };
    }

    public final Runnable storePrecision() {
        return new Runnable() {
            @Override
            public void run() {
                // The precision is pushed without being changed, so feeding it back through
                // reloadPrecision later restores the same number but with a fresh register.
                Calculator.this.getStack().push(Calculator.this.precision);
            }
        };
    }

    /**
     * This field is replaced wholesale whenever the precision changes, and it is never null once
     * the constructor has finished.
     */
    private Register register;
    /**
     * Field initializers run before the constructor body, so the register built there already sees
     * this default.
     */
    private int precision = defaultPrecision();


    public Calculator() {
        this.register = createRegister(this.precision);
    }

    // The right-hand operand is on top of the stack, so it is popped first.
    private <T> void applyBinary(Functions.Func2Result<Double, Double, T> param0) {
        double vec2 = getStack().popDouble();
        double vec1 = getStack().popDouble();
        // invoke receives the operands in push order. The result type T lets integerDivide push an
        // Integer through the same path as the Double operators.
        getStack().<T>push(param0.invoke(vec1, vec2));
    }

    private void applyUnary(Functions.Func1Result<Double, Double> param0) {
        // Only the top entry is consumed, and its replacement is pushed back, leaving deeper
        // entries untouched.
        double vec = getStack().popDouble();
        getStack().<Double>push(param0.invoke(vec));
    }
}
