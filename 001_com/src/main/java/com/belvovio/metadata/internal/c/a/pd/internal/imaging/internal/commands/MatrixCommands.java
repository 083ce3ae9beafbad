/*
 * Supplies Runnable commands that move 2D transforms between the operand stack and the current
 * transform state. Arrays on the stack hold matrix values: createTransform reads them,
 * writeToFloatVector fills them, and commands that fill an array push that same array back. Where
 * an array operand is optional, the type on top decides between filling the array and changing the
 * current matrix in place. The four coordinate commands share runPathOperation and differ only in
 * the MatrixUtils apply call and the inverse flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.MatrixUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.operands.OperandStack;

public class MatrixCommands
	extends ImageOperatorBase {

	/**
	 * Leaves the current transform alone and pushes a fresh Matrix2 as a float vector.
	 */
	public final Runnable pushIdentityTransform() {
		return new Runnable() {
			public void run() {
				MatrixCommands.this.getStack().push(MatrixUtils.toFloatVector(new Matrix2()));
			}
		};
	}

	public final Runnable pushPathTransform() {
		return new Runnable() {
			public void run() {
				// Resets the current matrix to a fresh Matrix2 without touching the stack.
				MatrixCommands.this.getTransforms().getCurrent().setMatrix(new Matrix2());
			}

		};
	}

	public final Runnable transformTop() {
		return new Runnable() {
			public void run() {
				// Needs an array on top; it is overwritten with a fresh Matrix2's values and
				// pushed back as the same object.
				PsArray array = (PsArray) MatrixCommands.this.getStack().popObject();
				MatrixUtils.writeToFloatVector(array, new Matrix2());
				MatrixCommands.this.getStack().push(array);

			}

		};
	}

	public final Runnable transformTopCopy() {
		return new Runnable() {
			public void run() {

				PsArray array = (PsArray) MatrixCommands.this.getStack().popObject();
				MatrixUtils.writeToFloatVector(array, new Matrix2());
				MatrixCommands.this.getStack().push(array);

			}

		};
	}

	public final Runnable multiplyTopByPath() {
		return new Runnable() {
			public void run() {
				PsArray array = (PsArray) MatrixCommands.this.getStack().popObject();
				// Copies the current matrix out into the popped array; the current matrix itself
				// is unchanged.
				MatrixUtils.writeToFloatVector(array, MatrixCommands.this.getTransforms().getCurrent().getMatrix());
				MatrixCommands.this.getStack().push(array);

			}

		};
	}

	public final Runnable applyTopTransform() {
		return new Runnable() {
			public void run() {
				PsArray array = (PsArray) MatrixCommands.this.getStack().popObject();
				// The popped array's transform replaces the current matrix outright rather than
				// being combined with it.
				Matrix2 transform = MatrixUtils.createTransform(array);
				MatrixCommands.this.getTransforms().getCurrent().setMatrix(transform);


			}

		};
	}

	public final Runnable scaleTopByFloats() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				// Stack order is x, y, then the optional array, so the second float popped is x;
				// with an array, it is filled with translationMatrix(x, y), and otherwise the
				// current matrix is scaled in place.
				if (stack.isTopInstanceOf(PsArray.class)) {
					PsArray array = (PsArray) stack.popObject();
					float second = stack.popFloat();
					float first = stack.popFloat();
					Matrix2 transform = MatrixUtils.translationMatrix(first, second);
					MatrixUtils.writeToFloatVector(array, transform);

					stack.push(array);
				} else {
					float second = stack.popFloat();
					float first = stack.popFloat();
					Matrix2 matrix = MatrixCommands.this.getTransforms().getCurrent().getMatrix();
					float yscale = second;
					float xscale = first;

					matrix.scale(xscale, yscale);

				}
			}

		};
	}

	public final Runnable shearTopByFloats() {
		return new Runnable() {
			public void run() {

				OperandStack stack = getStack();
				// Same operand layout as scaleTopByFloats; an array is filled from scaleMatrix,
				// and otherwise the current matrix is sheared in place with the deeper float as
				// angleX.
				if (stack.isTopInstanceOf(PsArray.class)) {
					PsArray array = (PsArray) stack.popObject();
					float second = stack.popFloat();
					float first = stack.popFloat();
					Matrix2 transform = MatrixUtils.scaleMatrix(first, second);
					MatrixUtils.writeToFloatVector(array, transform);

					stack.push(array);
				} else {
					float second = stack.popFloat();
					float first = stack.popFloat();
					Matrix2 matrix = MatrixCommands.this.getTransforms().getCurrent().getMatrix();
					float angleY = second;
					float angleX = first;

					matrix.shear(angleX, angleY);

				}
			}

		};
	}

	public final Runnable rotateTopByFloat() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				// The angle lies beneath the optional array; without an array, the current matrix
				// itself is rotated.
				if (stack.isTopInstanceOf(PsArray.class)) {
					PsArray array = (PsArray) stack.popObject();
					float angle = stack.popFloat();
					Matrix2 transform = MatrixUtils.rotationMatrix(angle);
					MatrixUtils.writeToFloatVector(array, transform);

					stack.push(array);
				} else {

					float angle = stack.popFloat();
					MatrixCommands.this.getTransforms().getCurrent().getMatrix().rotate(angle);

				}
			}

		};
	}

	public final Runnable pushInverseTransform() {
		return new Runnable() {
			public void run() {
				PsArray array = (PsArray) MatrixCommands.this.getStack().popObject();
				Matrix2 transform = MatrixUtils.createTransform(array);
				// Multiplies the current matrix in place by the popped array's transform; nothing
				// is pushed.
				MatrixCommands.this.getTransforms().getCurrent().getMatrix().multiply(transform);

			}

		};
	}

	public final Runnable combineInverseTransforms() {
		return new Runnable() {
			public void run() {

				OperandStack stack = getStack();
				// Three arrays are consumed: the top one receives the product, firstMatrix comes
				// from the next one and secondMatrix from the deepest, and secondMatrix is
				// multiplied by firstMatrix.
				PsArray result = (PsArray) stack.popObject();
				Matrix2 firstMatrix = MatrixUtils.createTransform((PsArray) stack.popObject());
				Matrix2 secondMatrix = MatrixUtils.createTransform((PsArray) stack.popObject());

				secondMatrix.multiply(firstMatrix);
				MatrixUtils.writeToFloatVector(result, secondMatrix);
				stack.push(result);

			}

		};
	}

	public final Runnable runNewPathOperation() {
		return new Runnable() {
			public void run() {
				runPathOperation(new PathOperation() {
					@Override
					public void apply(Matrix2 matrix, float[] x, float[] y) {
						MatrixUtils.applyTransform(matrix, x, y);
					}
				}, false);
			}

		};
	}

	public final Runnable runNewPathOperationCopy() {
		return new Runnable() {
			public void run() {
				runPathOperation(new PathOperation() {
					@Override
					public void apply(Matrix2 matrix, float[] x, float[] y) {
						MatrixUtils.applyLinearTransform(matrix, x, y);
					}
				}, false);
			}

		};
	}

	public final Runnable runPathOperationWithFlag() {
		return new Runnable() {
			public void run() {
				runPathOperation(new PathOperation() {
					@Override
					public void apply(Matrix2 matrix, float[] x, float[] y) {
						MatrixUtils.applyTransform(matrix, x, y);
					}
				}, true);
			}

		};
	}

	public final Runnable runPathOperationWithFlagCopy() {
		return new Runnable() {
			public void run() {
				runPathOperation(new PathOperation() {
					@Override
					public void apply(Matrix2 matrix, float[] x, float[] y) {
						MatrixUtils.applyLinearTransform(matrix, x, y);
					}
				}, true);
			}

		};
	}

	public final Runnable combineTopWithInverse() {
		return new Runnable() {
			public void run() {
				OperandStack stack = getStack();
				PsArray result = (PsArray) stack.popObject();
				// The array below the top is read, and the tryInvert result of its transform is
				// written into the top array.
				Matrix2 matrix = MatrixUtils.createTransform((PsArray) stack.popObject());
				MatrixUtils.writeToFloatVector(result, matrix.tryInvert());
				stack.push(result);


			}
		};
	}

	final void runPathOperation(PathOperation op, boolean inverse) {
		// An array on top supplies the matrix and is consumed; otherwise the current matrix object
		// itself is handed on.
		Matrix2 matrix = ValueConverter.isInstanceOf(getStack().peekType(), PsArray.class) ? MatrixUtils.createTransform((PsArray) getStack().popObject()) : getTransforms().getCurrent().getMatrix();
		// One-element arrays let op write the transformed values back; y is popped first because
		// it lies above x.
		float[] yCoordinate = new float[]{getStack().popFloat()};
		float[] xCoordinate = new float[]{getStack().popFloat()};
		if (inverse) {
			// A null from tryInvert keeps the original, so a non-invertible matrix is applied
			// uninverted.
			Matrix2 inverted = matrix.tryInvert();
			if (inverted != null) {
				matrix = inverted;
			}
		}
		op.apply(matrix, xCoordinate, yCoordinate);
		// results go back in reverse order of how they were popped
		getStack().push(Float.valueOf(xCoordinate[0]));
		getStack().push(Float.valueOf(yCoordinate[0]));
	}

	static interface PathOperation {
		void apply(Matrix2 matrix, float[] x, float[] y);
	}

}
