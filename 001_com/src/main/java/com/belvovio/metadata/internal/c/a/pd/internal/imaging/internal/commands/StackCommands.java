/*
 * Supplies Runnable commands that rearrange, inspect and grow the operand stack, each fetching the
 * stack from the base class when it runs. pushNewObject pushes a PsNull and pushIndexOfMarker
 * counts entries up to the first PsNull, so the two work together as a marker and its search.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsNull;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operands.OperandStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DxfTableCollection;

import java.util.Iterator;

public class StackCommands
	extends ImageOperatorBase {

	public StackCommands() {
		super(new DxfTableCollection());

	}

	public final Runnable popStack() {
		return new Runnable() {
			public void run() {
				getStack().popObject();
			}
		};
	}

	public final Runnable swapTopTwo() {
		return new Runnable() {
			public void run() {
				// first is the former top, and pushing it first leaves the former second element
				// on top, so a stack ending A, B ends B, A.
				Object first = StackCommands.this.getStack().popObject();
				Object second = StackCommands.this.getStack().popObject();
				StackCommands.this.getStack().push(first);
				StackCommands.this.getStack().push(second);
			}
		};
	}

	public final Runnable pushOne() {
		return new Runnable() {
			public void run() {
				getStack().push(1);
			}

		};
	}

	public final Runnable duplicateTop() {
		return new Runnable() {
			public void run() {
				// peekInt reads without popping, so the top value appears twice, the new copy as
				// an int.
				StackCommands.this.getStack().push(StackCommands.this.getStack().peekInt());
			}

		};
	}

	public final Runnable duplicateTopBelow() {
		return new Runnable() {
			public void run() {
				StackCommands.this.getStack().pushBelowTop(StackCommands.this.getStack().peekInt());
			}

		};
	}

	public final Runnable buildArrayFromStack() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				// A positive shift rotates the list left by shift; zero or a negative shift
				// rotates right by its absolute value, so -2 means a right rotation by 2. The
				// rotated elements are then pushed as one PsArray.
				int shift = stack.peekInt();
				int count = stack.peekInt();
				ObjectList list = new ObjectList<>(SystemArray.wrap(stack.elementAt(count)));
				if (shift > 0) {
					CollectionHelper.rotateLeft(list, shift);
				} else {
					CollectionHelper.rotateRight(list, MathUtils.abs(shift));
				}

				stack.pushArray(new PsArray(list.toArray(new Object[0])));
			}

		};
	}

	public final Runnable clearStack() {
		return new Runnable() {
			public void run() {
				getStack().clear();
			}
		};
	}

	public final Runnable pushStackSize() {
		return new Runnable() {
			public void run() {
				getStack().push(Integer.valueOf(StackCommands.this.getStack().size()));
			}

		};
	}

	public final Runnable pushNewObject() {
		return new Runnable() {
			public void run() {
				getStack().push(new PsNull());
			}
		};
	}

	public final Runnable flushStack() {
		return new Runnable() {
			public void run() {
				getStack().flush();
			}

		};
	}

	public final Runnable pushIndexOfMarker() {
		return new Runnable() {
			public void run() {
				// Counting stops at the first PsNull the iterator yields, which is not itself
				// counted; with no PsNull, i equals the number of elements visited.
				int i = 0;
				OperandStack stack = getStack();
				Iterator iterator = stack.iterator();
				while (iterator.hasNext() && !ValueConverter.isInstanceOf(iterator.next(), PsNull.class)) {
					i++;
				}

				stack.push(Integer.valueOf(i));
			}

		};
	}

}
