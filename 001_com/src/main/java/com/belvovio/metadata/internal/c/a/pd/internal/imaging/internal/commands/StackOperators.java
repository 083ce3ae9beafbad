/*
 * Implements postfix stack operators for comparison, boolean and bitwise logic, boolean constants
 * and bit shifting, each returned as a Runnable that works on the stack from the inherited
 * getStack. Every operator pops its operands, with the topmost value as the right-hand operand,
 * and pushes a single result. The private helpers choose between a numeric, string, boolean or
 * integer version of the operation by looking at the type of the top stack element. The factories
 * only build the Runnable, so the stack is read when run is called, not when the factory is
 * called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func1Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func2Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;

public class StackOperators extends ImageOperatorBase {

	/**
	 * The numeric lambda gets both operands widened to double, and the string lambda gets the two
	 * popped strings, with the former top as the second argument.
	 */
	public final Runnable greaterThan() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareValues(new Func2Result<Double, Double, Boolean>() {
					@Override
					public Boolean invoke(Double a, Double b) {
						return a > b;
					}
				}, new Func2Result<String, String, Boolean>() {
					@Override
					public Boolean invoke(String a, String b) {
						return StringHelper.compareOrdinal(a, b) == 1;
					}
				});
			}
		};
	}

	public final Runnable greaterOrEqual() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareValues(new Func2Result<Double, Double, Boolean>() {
					@Override
					public Boolean invoke(Double a, Double b) {
						return a >= b;
					}
				}, new Func2Result<String, String, Boolean>() {
					@Override
					public Boolean invoke(String a, String b) {
						// Using >= 0 makes two equal strings compare as true, whereas the
						// greaterThan string test above requires exactly 1.
						return StringHelper.compareOrdinal(a, b) >= 0;
					}
				});
			}
		};
	}

	public final Runnable lessThan() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareValues(new Func2Result<Double, Double, Boolean>() {
					@Override
					public Boolean invoke(Double a, Double b) {
						return a < b;
					}
				}, new Func2Result<String, String, Boolean>() {
					@Override
					public Boolean invoke(String a, String b) {
						return StringHelper.compareOrdinal(a, b) == -1;
					}
				});
			}
		};
	}

	public final Runnable lessOrEqual() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareValues(new Func2Result<Double, Double, Boolean>() {
					@Override
					public Boolean invoke(Double a, Double b) {
						return a <= b;
					}
				}, new Func2Result<String, String, Boolean>() {
					@Override
					public Boolean invoke(String a, String b) {
						return StringHelper.compareOrdinal(a, b) <= 0;
					}
				});
			}
		};
	}

	/**
	 * Operands are normalised by compareObjects before ObjectUtils.areEqual sees them, so two
	 * numbers are compared as the values popNumber returns rather than as the raw stack objects.
	 */
	public final Runnable equal() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareObjects(new Func2Result<Object, Object, Boolean>() {
					@Override
					public Boolean invoke(Object a, Object b) {
						return ObjectUtils.areEqual(a, b);
					}
				});
			}
		};
	}

	public final Runnable notEqual() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.compareObjects(new Func2Result<Object, Object, Boolean>() {
					@Override
					public Boolean invoke(Object a, Object b) {
						return !ObjectUtils.areEqual(a, b);
					}
				});
			}
		};
	}
	
	/**
	 * Operands of true and false push false, and 12 and 10 push 12 & 10 = 8, binary 1100 & 1010 =
	 * 1000.
	 */
	public final Runnable and() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.applyBinary(new Func2Result<Boolean, Boolean, Boolean>() {
					@Override
					public Boolean invoke(Boolean a, Boolean b) {
						return a && b;
					}
				}, new Func2Result<Integer, Integer, Integer>() {
					@Override
					public Integer invoke(Integer a, Integer b) {
						return (int) a & (int) b;
					}
				});
			}
		};
	}

	public final Runnable or() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.applyBinary(new Func2Result<Boolean, Boolean, Boolean>() {
					@Override
					public Boolean invoke(Boolean a, Boolean b) {
						return a || b;
					}
				}, new Func2Result<Integer, Integer, Integer>() {
					@Override
					public Integer invoke(Integer a, Integer b) {
						return (int) a | (int) b;
					}
				});
			}
		};
	}

	/**
	 * Operands of true and true push false, and 12 and 10 push 12 ^ 10 = 6.
	 */
	public final Runnable xor() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.applyBinary(new Func2Result<Boolean, Boolean, Boolean>() {
					@Override
					public Boolean invoke(Boolean a, Boolean b) {
						return a ^ b;
					}
				}, new Func2Result<Integer, Integer, Integer>() {
					@Override
					public Integer invoke(Integer a, Integer b) {
						return (int) a ^ (int) b;
					}
				});
			}
		};
	}

	/**
	 * The integer branch is a bitwise complement, so 5 becomes ~5 = -6, while a Boolean true
	 * becomes false.
	 */
	public final Runnable not() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.applyUnary(new Func1Result<Boolean, Boolean>() {
					@Override
					public Boolean invoke(Boolean a) {
						return !a;
					}
				}, new Func1Result<Integer, Integer>() {
					@Override
					public Integer invoke(Integer a) {
						return ~a;
					}
				});
			}
		};
	}

	public final Runnable pushTrue() {
		return new Runnable() {
			@Override
			public void run() {
				// The value is boxed as a Boolean, so a later applyBinary or applyUnary that finds
				// it on top takes the boolean branch.
				StackOperators.this.getStack().push(true);
			}
		};
	}

	public final Runnable pushFalse() {
		return new Runnable() {
			@Override
			public void run() {
				StackOperators.this.getStack().push(false);
			}
		};
	}
	
	public final Runnable shift() {
		return new Runnable() {
			@Override
			public void run() {
				// A positive count shifts right, otherwise the value is shifted left
				int shift = StackOperators.this.getStack().popInt();
				// The shift count is popped before the value, so it must be the topmost entry:
				// pushing 12 then 2 yields 12 >> 2 = 3.
				int value = StackOperators.this.getStack().popInt();
				if (shift > 0) {
					// This is an arithmetic shift that keeps the sign, so -8 with count 1 gives
					// -4.
					StackOperators.this.getStack().push(value >> shift);
				} else {
					// A count of 0 also lands here, and abs(0) = 0 leaves the value unchanged; a
					// count of -2 with value 12 gives 12 << 2 = 48.
					StackOperators.this.getStack().push(value << MathUtils.abs(shift));
				}
			}
		};
	}

	// Strings are compared ordinally, any other operands as numbers
	private void compareValues(Func2Result<Double, Double, Boolean> numericCompare, Func2Result<String, String, Boolean> stringCompare) {
		// Only the top element's type is checked, so when it is not a PsString the element below
		// must also be a Number, or the cast fails.
		if (this.getStack().isTopOfType(PsString.class)) {
			// The first pop is the right operand: pushing 3 then 5 and running lessThan gives a0 =
			// 3 and a1 = 5, so true is pushed.
			String a1 = this.getStack().popString();
			String a0 = this.getStack().popString();
			this.getStack().push(stringCompare.invoke(a0, a1));
		} else {
			double a1 = ((Number) this.getStack().pop()).doubleValue();
			double a0 = ((Number) this.getStack().pop()).doubleValue();
			this.getStack().push(numericCompare.invoke(a0, a1));
		}
	}

	/**
	 * The top element alone decides how both operands are read, and the comparison's Boolean
	 * result replaces the two popped entries.
	 */
	private void compareObjects(Func2Result<Object, Object, Boolean> objectCompare) {
		Object a1 = null;
		Object a0 = null;

		Object o0 = this.getStack().peek();
		// Strings and names both take this branch and are read through popString, so the
		// comparison is on the strings popString returns.
		if (TypeCast.isInstanceOf(o0, PsString.class) || TypeCast.isInstanceOf(o0, PsName.class)) {
			a1 = this.getStack().popString();
			a0 = this.getStack().popString();
		} else if ((o0 != null) && (TypeConverter.isNumericValue(o0))) {
			a1 = this.getStack().popNumber();
			a0 = this.getStack().popNumber();
		} else {
			// Any other kind of value reaches the comparison lambda as the raw popped object.
			a1 = this.getStack().pop();
			a0 = this.getStack().pop();
		}

		this.getStack().push(objectCompare.invoke(a0, a1));
	}

	/**
	 * The top element decides the branch, and the second operand is cast the same way, so a
	 * Boolean on top needs a Boolean below it, and otherwise both must be Integer.
	 */
	final void applyBinary(Func2Result<Boolean, Boolean, Boolean> applyBoolean, Func2Result<Integer, Integer, Integer> applyInteger) {
		if (this.getStack().isTopOfType(Boolean.class)) {
			boolean a1 = (Boolean) this.getStack().pop();
			boolean a0 = (Boolean) this.getStack().pop();
			this.getStack().push(applyBoolean.invoke(a0, a1));
		} else {
			// In this branch every operand must be an Integer, because a value of any other
			// numeric type would fail this cast.
			int a1 = (Integer) this.getStack().pop();
			int a0 = (Integer) this.getStack().pop();
			this.getStack().push(applyInteger.invoke(a0, a1));
		}
	}

	/**
	 * Applies the same type test as applyBinary to the single popped value, so a Boolean is
	 * negated logically and anything else must be an Integer for the complement.
	 */
	private void applyUnary(Func1Result<Boolean, Boolean> applyBoolean, Func1Result<Integer, Integer> applyInteger) {
		if (this.getStack().isTopOfType(Boolean.class)) {
			boolean a = (Boolean) this.getStack().pop();
			this.getStack().push(applyBoolean.invoke(a));
		} else {
			int a = (Integer) this.getStack().pop();
			this.getStack().push(applyInteger.invoke(a));
		}
	}
}
