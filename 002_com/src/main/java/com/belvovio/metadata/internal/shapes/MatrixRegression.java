/*
 * Fits least-squares regressions to spreadsheet ranges, and pairs the cells of two ranges for a
 * reducing operation. reduceRange walks two RangeCursor objects in step. It hands each pair of
 * numbers, or a pair of lead values covering a whole span, to a ValueOps, and turns errors,
 * missing numbers and shape mismatches into result values; evaluateRanges checks the two ranges'
 * sizes and starts it with a LookupOps. linearRegression copies y and x cells into arrays,
 * log-transforms y for the exponential model and calls solveLeastSquares, which optionally adds a
 * row of ones, drops dependent predictors, solves through a Decomposition and can append error
 * statistics; trend evaluates that fit at new x values. transpose, multiply and invert are dense
 * double[][] helpers for the solver, and determinant is a separate helper that works in place.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

class MatrixRegression {
	/**
	 * Feeds pairs of numbers from the two cursors to ops and reports how the walk ended. The first
	 * error met, whether from a cell or from a combine call, is returned at once; otherwise
	 * ops.noValue() is returned when both sides produced numbers, and a zero, NA-mode or
	 * ErrorValues.VALUE outcome when a side had none. The results of combine and combineAt are
	 * only checked for being errors, so any accumulation is kept inside ops.
	 */
	public static Value reduceRange(final FormulaContext ctx, final RangeCursor rng1, final RangeCursor rng2,
			final ValueOps ops) {
		// ops.naValue() decides how non-numeric cells are treated: a numeric one makes them count
		// as naValue and still be combined (hasNaNumeric), an error one makes the first such cell
		// end the walk with that error (hasNaError), and null leaves them out of the pairing.
		double naValue = 0;
		boolean hasNaNumeric = false;
		boolean hasNaError = false;
		if (ops.naValue() != null) {
			final Value naVal = ops.naValue();
			if (naVal.isError()) {
				hasNaError = true;
			} else if (naVal.isNumber()) {
				hasNaNumeric = true;
				naValue = ((NumberValue) naVal).doubleValue();
			}
		}
		// When the first cursor is single, only the (0, 0) cell of each cursor is read; rng2 is
		// read at (0, 0) without checking its own shape.
		if (rng1.isSingle()) {
			final Value val1 = rng1.nodeAt(0, 0).evaluate(ctx);
			if (val1.isNumber()) {
				final Value val2 = rng2.nodeAt(0, 0).evaluate(ctx);
				if (val2.isNumber()) {
					// The combine result matters here only when it is an error; otherwise the
					// outcome comes from ops.noValue().
					final Value rval = ops.combine(((NumberValue) val1).doubleValue(),
							((NumberValue) val2).doubleValue());
					if (rval != null && rval.isError()) {
						return rval;
					}
					return ops.noValue();
				} else if (val2.isError()) {
					return val2;
				} else if (isNonEmptyVector(rng2)) {
					return ErrorValues.VALUE;
				} else {
					if (hasNaError) {
						return ops.naValue();
					}
					return ops.zeroValue();
				}
			} else if (val1.isError()) {
				return val1;
			} else {
				// rng1's cell is neither a number nor an error; rng2 is still evaluated so that
				// its error, if any, is returned before the ErrorValues.VALUE and zero outcomes
				// below.
				final Value val2 = rng2.nodeAt(0, 0).evaluate(ctx);
				if (val2.isError()) {
					return val2;
				} else if (isNonEmptyVector(rng1) || val2.getKind() != 1 && isNonEmptyVector(rng2)) {
					return ErrorValues.VALUE;
				} else {
					if (hasNaError) {
						return ops.naValue();
					}
					return ops.zeroValue();
				}
			}
		} else {
			// Multi-cell walk. The noNumber flags record whether a side ever yielded a number, and
			// hasVal/leadVal hold a numeric lead value read from exitNode. The newBlock flags
			// start true and are only ever cleared, so each cursor's exitNode is read at most
			// once. cmpPos is the first position not yet combined, and idx1/idx2 are the positions
			// each cursor reports after advance.
			boolean noNumber1 = true;
			boolean noNumber2 = true;
			boolean newBlock1 = true;
			boolean newBlock2 = true;
			boolean hasVal1 = false;
			boolean hasVal2 = false;
			double leadVal1 = 0;
			double leadVal2 = 0;
			int cmpPos = 0;
			boolean irregularRange = false;
			int idx1;
			int idx2;
			rng1.resetPosition();
			rng2.resetPosition();
			// Prime each cursor: a successful advance gives matchedCount as its next position, a
			// failed one gives totalCount and sets irregularRange, which later makes the walk
			// break instead of advancing again.
			if (rng1.advance()) {
				idx1 = rng1.matchedCount();
			} else {
				idx1 = rng1.totalCount();
				irregularRange = true;
			}
			if (rng2.advance()) {
				idx2 = rng2.matchedCount();
			} else {
				idx2 = rng2.totalCount();
				irregularRange = true;
			}
			while (true) {
				Value val1;
				Value val2;
				// rng1's next position lies past cmpPos, so the stretch from cmpPos up to idx1 is
				// handled through rng1's lead value and not cell by cell.
				if (idx1 > cmpPos) {
					// rng1's lead value: a number is kept in leadVal1, an error ends the walk, and
					// any other value ends it only in NA-error mode.
					if (newBlock1) {
						newBlock1 = false;
						val1 = rng1.exitNode().evaluate(ctx);
						if (val1.isNumber()) {
							noNumber1 = false;
							hasVal1 = true;
							leadVal1 = ((NumberValue) val1).doubleValue();
						} else if (val1.isError()) {
							return val1;
						} else if (hasNaError) {
							return ops.naValue();
						}
					}
					if (idx2 > cmpPos) {
						if (newBlock2) {
							newBlock2 = false;
							val2 = rng2.exitNode().evaluate(ctx);
							if (val2.isNumber()) {
								noNumber2 = false;
								hasVal2 = true;
								leadVal2 = ((NumberValue) val2).doubleValue();
							} else if (val2.isError()) {
								return val2;
							} else if (hasNaError) {
								return ops.naValue();
							}
						}
						// Both spans end at the same position. combineAt applies the pair of lead
						// values to the whole span length idx1 - cmpPos, with naValue standing in
						// for a missing lead in NA-numeric mode; for example, cmpPos 2 and idx1 5
						// give a count of 3. The cells at that position are then paired with
						// combine.
						if (idx2 == idx1) {
							Value rval;
							if (hasNaNumeric || (hasVal1 && hasVal2)) {
								rval = ops.combineAt(hasVal1 ? leadVal1 : naValue, hasVal2 ? leadVal2 : naValue,
										idx1 - cmpPos);
								if (rval != null && rval.isError()) {
									return rval;
								}
							}
							// A cursor whose advance already failed has no current cell to pair,
							// so the walk ends after the span.
							if (irregularRange) {
								break;
							}
							val1 = rng1.currentNode().evaluate(ctx);
							if (val1.isError()) {
								return val1;
							}
							// Without NA-numeric mode a non-numeric rng1 cell is not combined, but
							// rng2's cell is still evaluated so that its error is reported.
							if (!hasNaNumeric && !val1.isNumber()) {
								if (hasNaError) {
									return ops.naValue();
								}
								val2 = rng2.currentNode().evaluate(ctx);
								if (val2.isError()) {
									return val2;
								}
							} else {
								noNumber1 = false;
								val2 = rng2.currentNode().evaluate(ctx);
								if (val2.isError()) {
									return val2;
								}
								if (hasNaNumeric || val2.isNumber()) {
									noNumber2 = false;
									rval = ops.combine(val1.isNumber() ? ((NumberValue) val1).doubleValue() : naValue,
											val2.isNumber() ? ((NumberValue) val2).doubleValue() : naValue);
									if (rval != null && rval.isError()) {
										return rval;
									}
								}
							}
							// Step past the paired position and advance both cursors. If rng1 ends
							// exactly at cmpPos nothing is left. If rng2 fails while
							// irregularRange is already set the walk stops; otherwise the failed
							// side jumps to totalCount and the loop goes on.
							cmpPos = idx1 + 1;
							if (rng1.advance()) {
								idx1 = rng1.matchedCount();
							} else {
								irregularRange = true;
								idx1 = rng1.totalCount();
								if (idx1 == cmpPos) {
									break;
								}
							}
							if (!rng2.advance()) {
								if (irregularRange) {
									break;
								}
								irregularRange = true;
								idx2 = rng2.totalCount();
								continue;
							}
							idx2 = rng2.matchedCount();
							continue;
						} else if (idx2 > idx1) {
							Value rval;
							if (hasNaNumeric || (hasVal1 && hasVal2)) {
								rval = ops.combineAt(hasVal1 ? leadVal1 : naValue, hasVal2 ? leadVal2 : naValue,
										idx1 - cmpPos);
								if (rval != null && rval.isError()) {
									return rval;
								}
							}
							val1 = rng1.currentNode().evaluate(ctx);
							if (val1.isError()) {
								return val1;
							}
							if (hasNaNumeric || val1.isNumber()) {
								noNumber1 = false;
								if (hasNaNumeric || hasVal2) {
									rval = ops.combine(val1.isNumber() ? ((NumberValue) val1).doubleValue() : naValue,
											hasVal2 ? leadVal2 : naValue);
									if (rval != null && rval.isError()) {
										return rval;
									}
								}
							} else if (hasNaError) {
								return ops.naValue();
							}
							cmpPos = idx1 + 1;
							if (!rng1.advance()) {
								irregularRange = true;
								idx1 = rng1.totalCount();
								if (idx1 == cmpPos) {
									break;
								}
								continue;
							}
							idx1 = rng1.matchedCount();
							continue;
						} else {
							Value rval;
							if (hasNaNumeric || (hasVal1 && hasVal2)) {
								rval = ops.combineAt(hasVal1 ? leadVal1 : naValue, hasVal2 ? leadVal2 : naValue,
										idx2 - cmpPos);
								if (rval != null && rval.isError()) {
									return rval;
								}
							}
							val2 = rng2.currentNode().evaluate(ctx);
							if (val2.isError()) {
								return val2;
							}
							if (hasNaNumeric || val2.isNumber()) {
								noNumber2 = false;
								if (hasNaNumeric || hasVal1) {
									rval = ops.combine(hasVal1 ? leadVal1 : naValue,
											val2.isNumber() ? ((NumberValue) val2).doubleValue() : naValue);
									if (rval != null && rval.isError()) {
										return rval;
									}
								}
							} else if (hasNaError) {
								return ops.naValue();
							}
							cmpPos = idx2 + 1;
							if (!rng2.advance()) {
								irregularRange = true;
								idx2 = rng2.totalCount();
								if (idx2 == cmpPos) {
									break;
								}
								continue;
							}
							idx2 = rng2.matchedCount();
							continue;
						}
					} else {
						// the second range is inside a run: pair its current value with the first range's lead value
						val2 = rng2.currentNode().evaluate(ctx);
						if (val2.isError()) {
							return val2;
						}
						if (hasNaNumeric || val2.isNumber()) {
							noNumber2 = false;
							if (hasNaNumeric || hasVal1) {
								final Value rval = ops.combine(hasVal1 ? leadVal1 : naValue,
										val2.isNumber() ? ((NumberValue) val2).doubleValue() : naValue);
								if (rval != null && rval.isError()) {
									return rval;
								}
							}
						} else if (hasNaError) {
							return ops.naValue();
						}
						cmpPos = idx2 + 1;
						if (!rng2.advance()) {
							irregularRange = true;
							idx2 = rng2.totalCount();
							if (idx2 == cmpPos) {
								break;
							}
							continue;
						}
						idx2 = rng2.matchedCount();
						continue;
					}
				} else if (idx2 > cmpPos) {
					val1 = rng1.currentNode().evaluate(ctx);
					if (val1.isError()) {
						return val1;
					}
					if (hasNaNumeric || val1.isNumber()) {
						noNumber1 = false;
						// rng2's lead value is read here only if no earlier round has read it.
						if (newBlock2) {
							newBlock2 = false;
							val2 = rng2.exitNode();
							if (val2.isNumber()) {
								noNumber2 = false;
								hasVal2 = true;
								leadVal2 = ((NumberValue) val2).doubleValue();
							} else if (val2.isError()) {
								return val2;
							}
						}
						if (hasNaNumeric || hasVal2) {
							final Value rval = ops.combine(val1.isNumber() ? ((NumberValue) val1).doubleValue() : naValue,
									hasVal2 ? leadVal2 : naValue);
							if (rval != null && rval.isError()) {
								return rval;
							}
						} else if (hasNaError) {
							return ops.naValue();
						}
					} else if (hasNaError) {
						return ops.naValue();
					} else if (newBlock2) {
						newBlock2 = false;
						val2 = rng2.exitNode();
						if (val2.isNumber()) {
							noNumber2 = false;
							hasVal2 = true;
							leadVal2 = ((NumberValue) val2).doubleValue();
						} else if (val2.isError()) {
							return val2;
						}
						if (hasNaNumeric || hasVal2) {
							final Value rval = ops.combine(naValue, hasVal2 ? leadVal2 : naValue);
							if (rval != null && rval.isError()) {
								return rval;
							}
						}
					}
					cmpPos = idx1 + 1;
					if (!rng1.advance()) {
						irregularRange = true;
						idx1 = rng1.totalCount();
						if (idx1 == cmpPos) {
							break;
						}
						continue;
					}
					idx1 = rng1.matchedCount();
					continue;
				} else {
					// Both cursors are on cells at cmpPos: evaluate and pair them directly, then
					// advance both with the same end rules as the equal-span case.
					val1 = rng1.currentNode().evaluate(ctx);
					if (val1.isError()) {
						return val1;
					} else if (hasNaNumeric || val1.isNumber()) {
						noNumber1 = false;
						val2 = rng2.currentNode().evaluate(ctx);
						if (val2.isError()) {
							return val2;
						}
						if (hasNaNumeric || val2.isNumber()) {
							noNumber2 = false;
							final Value rval = ops.combine(val1.isNumber() ? ((NumberValue) val1).doubleValue() : naValue,
									val2.isNumber() ? ((NumberValue) val2).doubleValue() : naValue);
							if (rval != null && rval.isError()) {
								return rval;
							}
						} else if (hasNaError) {
							return ops.naValue();
						}
					} else if (hasNaError) {
						return ops.naValue();
					} else {
						val2 = rng2.currentNode().evaluate(ctx);
						if (val2.isNumber()) {
							noNumber2 = false;
						} else if (val2.isError()) {
							return val2;
						}
					}
					cmpPos = idx1 + 1;
					if (rng1.advance()) {
						idx1 = rng1.matchedCount();
					} else {
						irregularRange = true;
						idx1 = rng1.totalCount();
						if (idx1 == cmpPos) {
							break;
						}
					}
					if (!rng2.advance()) {
						if (irregularRange) {
							break;
						}
						irregularRange = true;
						idx2 = rng2.totalCount();
					} else {
						idx2 = rng2.matchedCount();
					}
				}
			}
			// A side that never yielded a number gives the NA-error value if set. Otherwise it
			// gives ErrorValues.VALUE when that side is a single non-empty cell, or, for rng1,
			// when rng2 also had no numbers and is such a cell. In all remaining cases it gives
			// ops.zeroValue().
			if (noNumber1) {
				if (hasNaError) {
					return ops.naValue();
				}
				if (isNonEmptyVector(rng1) || (noNumber2 && isNonEmptyVector(rng2))) {
					return ErrorValues.VALUE;
				}
				return ops.zeroValue();
			} else if (noNumber2) {
				if (hasNaError) {
					return ops.naValue();
				}
				if (isNonEmptyVector(rng2)) {
					return ErrorValues.VALUE;
				}
				return ops.zeroValue();
			}
			return ops.noValue();
		}
	}

	/**
	 * True only for a single-cell cursor whose valueCount is non-zero; this separates
	 * ErrorValues.VALUE outcomes from the zero and NA ones.
	 */
	private static boolean isNonEmptyVector(final RangeCursor cr) {
		return cr.isSingle() && cr.valueCount() != 0;
	}

	/**
	 * Returns null when the cursor is not a single non-empty cell or its (0, 0) value is a number;
	 * returns the cell's error when it holds one, and ErrorValues.VALUE for any other value. A
	 * non-null result is therefore always meant to be returned by the caller.
	 */
	private static Value scalarFromVector(final RangeCursor cr, final FormulaContext ctx) {
		if (cr.isSingle() && cr.valueCount() != 0) {
			final Value rval = cr.nodeAt(0, 0).evaluate(ctx);
			if (rval.isNumber()) {
				return null;
			}
			if (rval.isError()) {
				return rval;
			}
			return ErrorValues.VALUE;
		}
		return null;
	}

	/**
	 * Ranges whose totalCount differs give NA before any cell is read.
	 */
	public static Value evaluateRanges(final RangeCursor cr1, final RangeCursor cr2, final FormulaContext ctx) {
		if (cr1.totalCount() != cr2.totalCount()) {
			return ErrorValues.NA;
		}
		// sigDepth comes from the first cursor's lengths: min 3 and max 4 give 2 * 3 = 6, min 3
		// and max 1 give 2, and min 1 and max 5 give 4.
		int sigDepth = 0;
		if (cr1.minLength() > 1) {
			if (cr1.maxLength() > 1) {
				sigDepth = (cr1.minLength() - 1) * (cr1.maxLength() - 1);
			} else {
				sigDepth = cr1.minLength() - 1;
			}
		} else {
			if (cr1.maxLength() > 1) {
				sigDepth = cr1.maxLength() - 1;
			} else {
				// Both lengths are at most 1, so no reduction runs: each cursor is checked for an
				// error or non-number cell, and NA is returned when neither gives one.
				Value rval;
				rval = scalarFromVector(cr1, ctx);
				if (rval != null) {
					return rval;
				}
				rval = scalarFromVector(cr2, ctx);
				if (rval != null) {
					return rval;
				}
				return ErrorValues.NA;
			}
		}
		return reduceRange(ctx, cr1, cr2, new LookupOps(sigDepth));
	}

	/**
	 * Fits y against x with linearRegression, always with its doStats off, and evaluates the fit
	 * at the values of nr, or of xr when nr is absent. With neither, it uses x = 1, or positions
	 * 1, 2, 3 and so on in the array paths. The model is y = c + sum(b*x), or c * product(b^x)
	 * when bExponential, since linearRegression exponentiates the coefficients. Here doStats
	 * selects an array result over every new x instead of one value from the first new x.
	 */
	public static Value trend(final RangeCursor yr, final RangeCursor xr, final RangeCursor nr,
			final FormulaContext ctx, final boolean includeConst, final boolean bExponential,
			final boolean doStats) {
		Value rval2;
		if (yr == null) {
			return ErrorValues.VALUE;
		}
		RangeCursor xRange = xr;
		RangeCursor nRange = nr;
		if (xRange != null) {
			// A single blank x cell counts as no x range. When new x values are also given, a
			// maxLength mismatch (if yr.canRepeat()) or a minLength mismatch (else if
			// yr.canSkip()) gives ErrorValues.REF, unless xRange reports the same flag.
			if (xRange.isSingle() && xRange.nodeAt(0, 0) == BlankValue.EMPTY) {
				xRange = null;
			} else if (nRange != null) {
				if (yr.canRepeat()) {
					if (!xRange.canRepeat() && xRange.maxLength() != nRange.maxLength()) {
						return ErrorValues.REF;
					}
				} else if (yr.canSkip()) {
					if (!xRange.canSkip() && xRange.minLength() != nRange.minLength()) {
						return ErrorValues.REF;
					}
				}
			} else {
				// Without explicit new x values the fit is evaluated at the known x values.
				nRange = xRange;
			}
		}
		rval2 = linearRegression(yr, xRange, ctx, includeConst, false, bExponential);
		if (rval2.isError()) {
			return rval2;
		}
		// A NumberValue result means y had a single value; the prediction is then rebuilt here
		// from yr's (0, 0) cell and not from the returned number.
		if (rval2.isNumber()) {
			final NumberValue constVal = yr.nodeAt(0, 0).asNumber(ctx, 0);
			// With one point and a constant term the fitted line is flat through that point, so
			// the y value itself is the prediction.
			if (includeConst) {
				return constVal;
			}
			final double constVal2 = constVal.doubleValue();
			double newX;
			if (nRange != null) {
				final Value newXCell = nRange.nodeAt(0, 0).evaluate(ctx);
				if (newXCell.isError()) {
					return newXCell;
				}
				final NumberValue newXVal = newXCell.asNumber(ctx, 0);
				if (newXVal == null) {
					return ErrorValues.VALUE;
				}
				newX = newXVal.doubleValue();
			} else {
				newX = 1.0;
			}
			// Without a constant the single point fixes y = (y0 / x0) * x, or y0^(x / x0) in the
			// exponential form; for example, y0 6, x0 2 and new x 3 give 9. A zero x0 returns
			// linearRegression's ZERO or ONE instead.
			if (xRange != null) {
				NumberValue coeff = xRange.nodeAt(0, 0).asNumber(ctx, 0);
				double valY = coeff.doubleValue();
				if (valY == 0) {
					return rval2;
				}
				if (bExponential) {
					valY = Math.pow(constVal2, newX / valY);
				} else {
					valY = constVal2 / valY * newX;
				}
				return new NumberValue(valY);
			} else {
				// With no x range the single point's x is taken as 1, so the prediction is y0 * x
				// or y0^x.
				double y;
				if (bExponential) {
					y = Math.pow(constVal2, newX);
				} else {
					y = constVal2 * newX;
				}
				return new NumberValue(y);
			}
		} else {
			// Row 0 holds the coefficients (exponentiated in the exponential form) in
			// solveLeastSquares' order: x coefficients in reverse variable order, then the
			// constant. With one x variable, element 0 is the x coefficient and element 1 the
			// constant, so constVal2 holds the former and slope the latter.
			final NodeSequence coeffs = ((TileSource) rval2.getSource()).getSequence(0);
			if (coeffs.size() == 2) {
				final double constVal2 = ((NumberValue) coeffs.getElement(0)).doubleValue();
				double slope = ((NumberValue) coeffs.getElement(1)).doubleValue();
				if (nRange != null) {
					rval2 = nRange.nodeAt(0, 0).evaluate(ctx);
					if (rval2.isError()) {
						return rval2;
					}
					if (rval2.getKind() != 1) {
						return ErrorValues.VALUE;
					}
					// Without doStats only nRange's (0, 0) cell is used: y = b * x + c, or c * b^x
					// in the exponential form.
					if (!doStats) {
						double y;
						if (bExponential) {
							y = Math.pow(constVal2, ((NumberValue) rval2).doubleValue()) * slope;
						} else {
							y = constVal2 * ((NumberValue) rval2).doubleValue() + slope;
						}
						return new NumberValue(y);
					}
					// With doStats every new x is copied into a minLength by maxLength grid via
					// matchMatrix, which returns null on success. Each entry is mapped through the
					// fit, and the grid comes back as a matrix of the same shape.
					int len = nRange.maxLength();
					final double[][] vals = new double[nRange.minLength()][];
					for (int i = 0; i < vals.length; ++i) {
						vals[i] = new double[len];
					}
					nRange.resetPosition();
					final CopyContext childCtx = new CopyContext();
					childCtx.setDepth(0);
					childCtx.setDefault(ErrorValues.VALUE);
					childCtx.setDefault(true, ErrorValues.VALUE);
					rval2 = nRange.matchMatrix(vals, ctx, childCtx);
					if (rval2 != null) {
						return ErrorValues.VALUE;
					}
					final double[][] tempVals = new double[vals.length][];
					for (int j = 0; j < tempVals.length; ++j) {
						final double[] tempVector = vals[j];
						double[] tempVector2 = new double[tempVector.length];
						tempVals[j] = tempVector2;
						for (int k = 0; k < tempVector.length; ++k) {
							double y = tempVector[k];
							if (bExponential) {
								tempVector2[k] = Math.pow(constVal2, y) * slope;
							} else {
								tempVector2[k] = constVal2 * y + slope;
							}
						}
					}
					return new MatrixValue(new DoubleArrayModel(tempVals));
				} else {
					// With no new x values, positions 1, 2, 3 and so on are laid out row by row
					// over yr's shape; for example, a 2 by 3 y range is evaluated at x = 1 to 6.
					int pos = 1;
					final double[][] tan = new double[yr.minLength()][];
					final int ymaxlen = yr.maxLength();
					for (int j2 = 0; j2 < tan.length; ++j2) {
						tan[j2] = new double[ymaxlen];
						for (int k2 = 0; k2 < tan[j2].length; ++k2) {
							if (bExponential) {
								tan[j2][k2] = Math.pow(constVal2, pos) * slope;
							} else {
								tan[j2][k2] = constVal2 * pos + slope;
							}
							++pos;
						}
					}
					return new MatrixValue(new DoubleArrayModel(tan));
				}
			} else {
				// Several x variables and no new x values: a cursor holding 1 to n is built, where
				// n is yr.maxLength() when yr.canSkip() and yr.minLength() otherwise.
				if (nRange == null) {
					double[] newXVals;
					if (yr.canSkip()) {
						newXVals = new double[yr.maxLength()];
					} else {
						newXVals = new double[yr.minLength()];
					}
					for (int i2 = 0; i2 < newXVals.length; ++i2) {
						newXVals[i2] = i2 + 1;
					}
					nRange = new RepeatCursor(64, 15, new DoubleArray(newXVals), yr.canSkip(), 0,
							newXVals.length, BlankValue.EMPTY, 0, false, false);
				}
				// Single result: start from the constant (last element) and fold in each variable
				// i3 with its coefficient at size - 2 - i3. New x values are read down column 0
				// when yr.canSkip() and along row 0 otherwise.
				if (!doStats) {
					final double constVal2 = ((NumberValue) coeffs.getElement(coeffs.size() - 1))
							.doubleValue();
					double nval = constVal2;
					boolean isHoriz = true;
					int len = 0;
					if (yr.canSkip()) {
						isHoriz = false;
						len = nRange.minLength();
					} else {
						len = nRange.maxLength();
					}
					for (int i3 = 0; i3 < len; ++i3) {
						Value newX;
						if (isHoriz) {
							newX = nRange.nodeAt(0, i3).evaluate(ctx);
						} else {
							newX = nRange.nodeAt(i3, 0).evaluate(ctx);
						}
						if (newX.isError()) {
							return newX;
						}
						if (newX.getKind() != 1) {
							return ErrorValues.VALUE;
						}
						if (bExponential) {
							nval *= Math.pow(((NumberValue) coeffs.getElement(coeffs.size() - 2 - i3))
									.doubleValue(), ((NumberValue) newX).doubleValue());
						} else {
							nval += ((NumberValue) coeffs.getElement(coeffs.size() - 2 - i3)).doubleValue()
									* ((NumberValue) newX).doubleValue();
						}
					}
					return new NumberValue(nval);
				} else {
					// Array result: the new x grid is read into Nmatrix, and slopes receives the
					// coefficients back in variable order, so slopes[l] belongs to the l-th
					// variable.
					final double[][] Nmatrix = new double[nRange.minLength()][];
					int len2 = nRange.maxLength();
					for (int k3 = 0; k3 < Nmatrix.length; ++k3) {
						Nmatrix[k3] = new double[len2];
					}
					nRange.resetPosition();
					final CopyContext childCtx = new CopyContext();
					childCtx.setDepth(0);
					childCtx.setDefault(ErrorValues.VALUE);
					childCtx.setDefault(true, ErrorValues.VALUE);
					rval2 = nRange.matchMatrix(Nmatrix, ctx, childCtx);
					if (rval2 != null) {
						return ErrorValues.VALUE;
					}
					final double[] slopes = new double[coeffs.size() - 1];
					for (int k3 = 0; k3 < coeffs.size() - 1; ++k3) {
						slopes[k3] = ((NumberValue) coeffs.getElement(coeffs.size() - 2 - k3))
								.doubleValue();
					}
					final double constTerm = ((NumberValue) coeffs.getElement(coeffs.size() - 1)).doubleValue();
					// When yr.canSkip() each column k4 of Nmatrix is one observation with the
					// variables down the rows, and the vector is built with the flag false;
					// otherwise each row is an observation and the flag is true.
					if (yr.canSkip()) {
						final double[] nvals = new double[len2];
						for (int k4 = 0; k4 < len2; ++k4) {
							double nval2 = constTerm;
							if (bExponential) {
								for (int l = 0; l < Nmatrix.length; ++l) {
									nval2 *= Math.pow(slopes[l], Nmatrix[l][k4]);
								}
							} else {
								for (int l = 0; l < Nmatrix.length; ++l) {
									nval2 += slopes[l] * Nmatrix[l][k4];
								}
							}
							nvals[k4] = nval2;
						}
						return new VectorValue(new DoubleArray(nvals), false, 0, nvals.length, 0, 1,
								BlankValue.EMPTY);
					} else {
						final double[] nvals = new double[Nmatrix.length];
						for (int k4 = 0; k4 < nvals.length; ++k4) {
							final double[] tempVector = Nmatrix[k4];
							double nval2 = constTerm;
							if (bExponential) {
								for (int l2 = 0; l2 < tempVector.length; ++l2) {
									nval2 *= Math.pow(slopes[l2], tempVector[l2]);
								}
							} else {
								for (int l2 = 0; l2 < tempVector.length; ++l2) {
									nval2 += slopes[l2] * tempVector[l2];
								}
							}
							nvals[k4] = nval2;
						}
						return new VectorValue(new DoubleArray(nvals), true, 0, nvals.length, 0, 1,
								BlankValue.EMPTY);
					}
				}
			}
		}
	}

	/**
	 * Reads y and x cells into Yvector and an x matrix, log-transforms y for the exponential form,
	 * and returns either a NumberValue for a single observation or a matrix whose row 0 holds the
	 * coefficients. With doStats, rows 1 to 4 hold the statistics. Cell errors come back
	 * unchanged, and size mismatches between yr and xr give ErrorValues.REF.
	 */
	public static Value linearRegression(final RangeCursor yr, final RangeCursor xr, final FormulaContext ctx,
			final boolean includeConst, final boolean doStats, final boolean bExponential) {
		double[][] XMatrix = null;
		boolean flipXMatrix = false;
		final int maxlen = yr.minLength();
		double[] Yvector = null;
		final CopyContext childCtx = new CopyContext();
		childCtx.setDepth(0);
		childCtx.setDefault(ErrorValues.VALUE);
		childCtx.setDefault(true, ErrorValues.VALUE);
		Value rval;
		if (maxlen > 1) {
			int x;
			if (xr != null) {
				if (xr.minLength() != maxlen) {
					return ErrorValues.REF;
				}
				// A y range more than one long both ways is flattened with x into single rows of
				// minLength * maxLength values, which gives one x variable.
				if (yr.maxLength() > 1) {
					if (xr.maxLength() != yr.maxLength()) {
						return ErrorValues.REF;
					}
					x = maxlen * yr.maxLength();
					Yvector = new double[x];
					yr.resetPosition();
					// matchRow reports a Value that is checked for an error, while matchMatrix
					// returns null on success and any non-null result is passed back as the
					// failure.
					rval = yr.matchRow(Yvector, ctx, childCtx);
					if (rval.isError()) {
						return rval;
					}
					final double[] tempRow = new double[x];
					xr.resetPosition();
					rval = xr.matchRow(tempRow, ctx, childCtx);
					if (rval.isError()) {
						return rval;
					}
					XMatrix = new double[][] { tempRow };
				} else {
					Yvector = new double[maxlen];
					yr.resetPosition();
					rval = yr.matchRow(Yvector, ctx, childCtx);
					if (rval.isError()) {
						return rval;
					}
					// y is one wide: x is read as maxlen rows of xr.maxLength() values, one row
					// per observation, and flipXMatrix tells the solver about that orientation.
					XMatrix = new double[maxlen][];
					x = xr.maxLength();
					for (int i = 0; i < maxlen; ++i) {
						XMatrix[i] = new double[x];
					}
					xr.resetPosition();
					rval = xr.matchMatrix(XMatrix, ctx, childCtx);
					if (rval != null) {
						return rval;
					}
					flipXMatrix = true;
				}
			} else {
				// Without an x range, x defaults to 1, 2, ..., n over all totalCount y values.
				x = yr.totalCount();
				Yvector = new double[x];
				yr.resetPosition();
				rval = yr.matchRow(Yvector, ctx, childCtx);
				if (rval.isError()) {
					return rval;
				}
				final double[] tempRow = new double[Yvector.length];
				for (int j = 0; j < tempRow.length; ++j) {
					tempRow[j] = j + 1;
				}
				XMatrix = new double[][] { tempRow };
			}
		} else {
			// y at most one long: xr must match its maxLength and is read as xr.minLength() rows
			// of that length, one row per variable.
			final int x = yr.maxLength();
			if (xr != null) {
				if (xr.maxLength() != x) {
					return ErrorValues.REF;
				}
				Yvector = new double[x];
				yr.resetPosition();
				rval = yr.matchRow(Yvector, ctx, childCtx);
				if (rval.isError()) {
					return rval;
				}
				XMatrix = new double[xr.minLength()][];
				for (int j = 0; j < XMatrix.length; ++j) {
					XMatrix[j] = new double[x];
				}
				xr.resetPosition();
				rval = xr.matchMatrix(XMatrix, ctx, childCtx);
				if (rval != null) {
					return rval;
				}
			} else {
				Yvector = new double[x];
				yr.resetPosition();
				rval = yr.matchRow(Yvector, ctx, childCtx);
				if (rval.isError()) {
					return rval;
				}
				final double[] tempRow = new double[Yvector.length];
				for (int j = 0; j < tempRow.length; ++j) {
					tempRow[j] = j + 1;
				}
				XMatrix = new double[][] { tempRow };
			}
		}
		// The exponential fit works on ln(y), so a zero or negative y gives ErrorValues.NUM; for
		// example, y = e^2 becomes 2.
		if (bExponential) {
			for (int j = 0; j < Yvector.length; ++j) {
				if (Yvector[j] <= 0) {
					return ErrorValues.NUM;
				}
				Yvector[j] = Math.log(Yvector[j]);
			}
		}
		// A single observation does not go through the solver. Without a constant and with a
		// non-zero x the answer is y / x, or y^(1/x) once the log is undone; otherwise it is ZERO,
		// or ONE (e^0) for the exponential form.
		if (Yvector.length == 1) {
			if (!includeConst) {
				final double divisor = XMatrix[0][0];
				if (divisor != 0) {
					if (bExponential) {
						return new NumberValue(Math.pow(Math.exp(Yvector[0]), 1d / divisor));
					} else {
						return new NumberValue(Yvector[0] / divisor);
					}
				}
			}
			if (bExponential) {
				return NumberValue.ONE;
			} else {
				return NumberValue.ZERO;
			}
		}
		final NodeSequence[] coeffs = solveLeastSquares(Yvector, XMatrix, flipXMatrix, includeConst,
				doStats);
		// The fit is ln y = a + b*x, so exponentiating gives y = e^a * (e^b)^x, which is the form
		// trend evaluates.
		if (bExponential) {
			final double[] opvalues = ((DoubleArray) coeffs[0]).getValues();
			for (int i = 0; i < opvalues.length; ++i) {
				opvalues[i] = Math.exp(opvalues[i]);
			}
		}
		// The matrix spans coeffs.length rows and as many columns as row 0, which is xdim + 1
		// wide; with doStats, rows 2 to 4 hold only two values each.
		rval = new MatrixValue(new NestedArrayModel(coeffs), 0, coeffs.length, 0, coeffs[0].size(),
				ErrorValues.NA);
		return rval;
	}

	/**
	 * Finds the coefficients that minimize the squared error of yvalues against the predictor
	 * rows. invertXInput means xvalues holds one row per observation; otherwise it holds one row
	 * per variable. A row of ones is added for the constant, rows beyond the observation count and
	 * dependent rows found by near-zero diagonal entries are dropped, and the coefficients are
	 * invert(left) * right applied to y. Row 0 of the result lists the coefficients from the last
	 * variable to the first, then the constant or 0; with doStats four more rows follow.
	 */
	private static NodeSequence[] solveLeastSquares(final double[] yvalues, double[][] xvalues,
			final boolean invertXInput,
			final boolean currentIncludeConst, final boolean doStats) {
		double[][] invertedXvalues = null;
		boolean invertX = invertXInput;
		int prepadding = 0;
		// samplelen is the number of observations; xdim is the number of x variables, not counting
		// the constant.
		final int samplelen = yvalues.length;
		int xdim;
		if (invertX) {
			xdim = xvalues[0].length;
			// Observation-major input with a constant becomes variable-major rows after a leading
			// row of ones; for example, 3 observations of 2 variables become [1,1,1], the x1
			// values and the x2 values. Without a constant it stays observation-major unless there
			// are more variables than observations.
			if (currentIncludeConst) {
				prepadding = 1;
				invertedXvalues = new double[xdim + prepadding][];
				invertedXvalues[0] = new double[samplelen];
				ArrayFill.fill(invertedXvalues[0], 0, samplelen, 1);
				for (int j = 0; j < xdim; ++j) {
					invertedXvalues[j + prepadding] = new double[samplelen];
					for (int k3 = 0; k3 < samplelen; ++k3) {
						invertedXvalues[j + prepadding][k3] = xvalues[k3][j];
					}
				}
				xvalues = invertedXvalues;
				invertX = false;
			} else {
				if (xdim > samplelen) {
					xvalues = transpose(xvalues);
					invertX = false;
				}
			}
		} else {
			xdim = xvalues.length;
			// Variable-major input only gains the ones row; System.arraycopy copies row
			// references, so the x rows themselves are shared.
			if (currentIncludeConst) {
				prepadding = 1;
				invertedXvalues = new double[xdim + prepadding][];
				invertedXvalues[0] = new double[samplelen];
				ArrayFill.fill(invertedXvalues[0], 0, samplelen, 1);
				System.arraycopy(xvalues, 0, invertedXvalues, prepadding, xdim);
				xvalues = invertedXvalues;
			}
		}
		Decomposition dc;
		double[] diag;
		int[] indices = null;
		// More predictor rows than observations cannot all be independent, so only samplelen rows
		// are kept, in the order pivotIndices returns; indices records which original row each
		// kept row came from.
		if (!invertX && xvalues.length > samplelen) {
			indices = Decomposition.pivotIndices(xvalues, currentIncludeConst);
			invertedXvalues = new double[samplelen][];
			for (int j2 = 0; j2 < samplelen; ++j2) {
				invertedXvalues[j2] = xvalues[indices[j2]];
			}
			xvalues = invertedXvalues;
		}
		dc = new Decomposition(xvalues, !invertX);
		diag = dc.getDiagonal();
		PointIndexList plist = null;
		boolean hasZeroPivot = false;
		// A diagonal entry below 1e-12 in magnitude counts as a zero pivot, meaning some predictor
		// depends linearly on others.
		for (int i = 0; i < diag.length; ++i) {
			if (Math.abs(diag[i]) < 1e-12) {
				hasZeroPivot = true;
				break;
			}
		}
		// a near-zero pivot means dependent columns: decompose again with the columns
		// in reverse order to find which ones to drop
		if (hasZeroPivot) {
			int size;
			if (invertX) {
				size = xdim;
				invertedXvalues = new double[size][];
				for (int j = 0; j < size; ++j) {
					invertedXvalues[j] = new double[samplelen];
					for (int k = 0; k < samplelen; ++k) {
						invertedXvalues[j][k] = xvalues[k][size - 1 - j];
					}
				}
			} else {
				if (currentIncludeConst) {
					size = xvalues.length;
					invertedXvalues = new double[size][];
					invertedXvalues[0] = xvalues[0];
					for (int j = 1; j < size; ++j) {
						invertedXvalues[j] = xvalues[size - j];
					}
				} else {
					size = xvalues.length;
					invertedXvalues = new double[size][];
					for (int j = 0; j < size; ++j) {
						invertedXvalues[j] = xvalues[size - 1 - j];
					}
				}
			}
			dc = new Decomposition(invertedXvalues, true);
			diag = dc.getDiagonal();
			// Scanning the diagonal from the end and adding diag.length - j - 1 fills plist in
			// ascending order; for example, length 4 with near-zero entries at 3 and 1 gives 0
			// then 2.
			for (int j = diag.length - 1; j > -1; --j) {
				if (Math.abs(diag[j]) < 1e-12) {
					if (plist == null) {
						plist = new PointIndexList(diag.length - 1);
					}
					plist.add(diag.length - j - 1);
				}
			}
			// Observation-major input was read above into reversed variable rows; swapping the
			// ends restores the original variable order, and from here xvalues is variable-major.
			if (invertX) {
				xvalues = invertedXvalues;
				for (int j = xvalues.length / 2 - 1; j > -1; --j) {
					final double[] temppoint = xvalues[j];
					xvalues[j] = xvalues[xvalues.length - 1 - j];
					xvalues[xvalues.length - 1 - j] = temppoint;
				}
				invertX = false;
			}
		}
		// indices lists the rows to keep and is built from the end, skipping one source row per
		// plist entry; with 4 rows and plist {1}, the trace gives {0, 1, 3}. When pivotIndices
		// already chose rows, the same compaction runs over those indices.
		if (plist != null) {
			int offset;
			int shiftPtr;
			if (indices == null) {
				indices = new int[diag.length - plist.size()];
				offset = indices.length - 1;
				shiftPtr = xvalues.length - 1;
				int copyPtr;
				for (int i = plist.size() - 1; i > -1; --i) {
					copyPtr = plist.get(i);
					while (offset > copyPtr) {
						indices[offset--] = shiftPtr--;
					}
					--shiftPtr;
				}
				while (offset >= 0) {
					indices[offset] = offset--;
				}
			} else {
				final int[] newIndices = new int[diag.length - plist.size()];
				offset = newIndices.length - 1;
				shiftPtr = indices.length - 1;
				int copyPtr;
				for (int i = plist.size() - 1; i > -1; --i) {
					copyPtr = plist.get(i);
					while (offset > copyPtr) {
						newIndices[offset--] = indices[shiftPtr--];
					}
					--shiftPtr;
				}
				indices = newIndices;
			}
			invertedXvalues = new double[indices.length][];
			if (invertX) {
				for (int j = 0; j < invertedXvalues.length; ++j) {
					for (int k = 0; k < samplelen; ++k) {
						invertedXvalues[j][k] = xvalues[k][indices[j]];
					}
				}
				invertX = false;
			} else {
				for (int j = 0; j < invertedXvalues.length; ++j) {
					invertedXvalues[j] = xvalues[indices[j]];
				}
			}
			xvalues = invertedXvalues;
			dc = new Decomposition(xvalues, !invertX);
		}
		// Each cvalues[i] is row i of invert(left) * right times y, and belongs to row i of the
		// possibly reduced xvalues.
		final double[][] pseudoInverse = multiply(invert(dc.getLeft()), dc.getRight());
		final double[] cvalues = new double[pseudoInverse.length];
		for (int i = 0; i < pseudoInverse.length; ++i) {
			final double[] temppoint = pseudoInverse[i];
			double nval = 0;
			for (int j = 0; j < temppoint.length; ++j) {
				nval += temppoint[j] * yvalues[j];
			}
			cvalues[i] = nval;
		}
		// coeffs is filled in reverse predictor order. With a constant, cvalues[i] lands in
		// coeffs[xdim - i]; without one, it lands in coeffs[xdim - i - 1] and coeffs[xdim] is 0.
		// For example, xdim 2 with a constant gives {b2, b1, c}. With indices, each value goes to
		// the slot of its source row, and dropped rows keep 0.
		final double[] coeffs = new double[xdim + 1];
		if (indices != null) {
			ArrayFill.fill(coeffs, 0, coeffs.length, 0);
			if (currentIncludeConst) {
				for (int i = 0; i < indices.length; ++i) {
					coeffs[xdim - indices[i]] = cvalues[i];
				}
			} else {
				for (int i = 0; i < indices.length; ++i) {
					coeffs[xdim - indices[i] - 1] = cvalues[i];
				}
			}
		} else {
			if (currentIncludeConst) {
				for (int i = 0; i < cvalues.length; ++i) {
					coeffs[xdim - i] = cvalues[i];
				}
			} else {
				coeffs[xdim] = 0;
				for (int i = 0; i < cvalues.length; ++i) {
					coeffs[xdim - i - 1] = cvalues[i];
				}
			}
		}
		// Without doStats only the coefficient row is returned.
		if (!doStats) {
			return new NodeSequence[] { new DoubleArray(coeffs) };
		} else {
			// Statistics rows: 1 holds the standard errors, 2 r squared and the standard error of
			// y, 3 the F statistic and degrees of freedom, and 4 the regression and residual sums
			// of squares.
			final NodeSequence[] stats = new NodeSequence[5];
			stats[0] = new DoubleArray(coeffs);
			// Fitted value of each observation over the kept predictor rows, read per observation
			// row while xvalues is still observation-major.
			final double[] regressionvalues = new double[yvalues.length];
			double totalsum = 0;
			for (int i = 0; i < regressionvalues.length; ++i) {
				double nval = 0;
				if (invertX) {
					final double[] temppoint = xvalues[i];
					for (int j = 0; j < temppoint.length; ++j) {
						nval += cvalues[j] * temppoint[j];
					}
				} else {
					for (int j = 0; j < xvalues.length; ++j) {
						nval += cvalues[j] * xvalues[j][i];
					}
				}
				regressionvalues[i] = nval;
			}
			double errorsum = 0;
			// With a constant, totalsum is the regression sum of squares about the mean of y.
			// Without one it is sum(y^2) minus the residual sum; for example, y {1, 2} with fits
			// {1, 1} gives 5 - 1 = 4.
			if (currentIncludeConst) {
				final double ymean = GcdUtil.mean(yvalues, 0, yvalues.length);
				for (int j = 0; j < yvalues.length; ++j) {
					final double error = yvalues[j] - regressionvalues[j];
					errorsum += error * error;
					final double rdelta = regressionvalues[j] - ymean;
					totalsum += rdelta * rdelta;
				}
			} else {
				for (int j = 0; j < yvalues.length; ++j) {
					final double difference = yvalues[j];
					totalsum += difference * difference;
					final double error = difference - regressionvalues[j];
					errorsum += error * error;
				}
				totalsum = totalsum - errorsum;
			}
			// r squared is totalsum / (totalsum + errorsum); the second slot gets the standard
			// error of y only when the degrees of freedom are positive.
			final double[] rsquare = new double[] { totalsum / (totalsum + errorsum), 0 };
			stats[2] = new DoubleArray(rsquare);
			stats[4] = new DoubleArray(new double[] { totalsum,
					errorsum });
			// n is the degrees of freedom, observations minus kept predictor rows with the ones
			// row included; for example, 10 observations of 2 variables with a constant give 7.
			final double n = yvalues.length - (invertX ? xvalues[0].length : xvalues.length);
			double seyx = 0;
			double fstat = 0;
			double[][] inverse = null;
			// With no degrees of freedom the error statistics are undefined: the standard errors
			// are zeros and the F slot holds ErrorValues.NUM.
			if (n <= 0) {
				stats[1] = new DoubleArray(new double[coeffs.length]);
				stats[3] = new ElementArray(
						new Value[] { ErrorValues.NUM, NumberValue.ZERO });
				return stats;
			} else {
				// seyx is the residual variance and F = (totalsum / xdim) / seyx; for example,
				// totalsum 40, xdim 2, errorsum 14 and n 7 give seyx 2 and F 10.
				seyx = errorsum / n;
				fstat = totalsum / xdim / seyx;
				rsquare[1] = Math.sqrt(seyx);
				stats[3] = new DoubleArray(new double[] { fstat, n });
				// The orientation picks X^T X or X X^T so that the product is square in the
				// predictors, and its inverse's diagonal gives the coefficient variances. invert
				// returns null for a singular product, and the standard errors are then zeros.
				if (invertX) {
					inverse = invert(multiply(transpose(xvalues), xvalues));
				} else {
					inverse = invert(multiply(xvalues, transpose(xvalues)));
				}
			}
			if (inverse == null) {
				stats[1] = new DoubleArray(new double[coeffs.length]);
				return stats;
			}
			// Standard errors are sqrt(inverse[j][j] * seyx), stored in the reversed coefficient
			// order; without a constant, the last slot is ErrorValues.NA.
			if (currentIncludeConst) {
				final double[] fnvalues = new double[coeffs.length];
				stats[1] = new DoubleArray(fnvalues);
				if (indices == null) {
					for (int j = 0; j < inverse.length; ++j) {
						fnvalues[inverse.length - j - 1] = Math.sqrt(inverse[j][j] * seyx);
					}
				} else {
					for (int j = 0; j < inverse.length; ++j) {
						fnvalues[xdim - j] = Math.sqrt(inverse[j][j] * seyx);
					}
				}
			} else {
				final Value[] nvalues = new Value[coeffs.length];
				stats[1] = new ElementArray(nvalues);
				nvalues[xdim] = ErrorValues.NA;
				if (indices == null) {
					for (int j = 0; j < inverse.length; ++j) {
						nvalues[inverse.length - j - 1] = new NumberValue(Math.sqrt(inverse[j][j]
								* seyx));
					}
				} else {
					for (int j = 0; j < inverse.length; ++j) {
						nvalues[xdim - j - 1] = new NumberValue(Math.sqrt(inverse[j][j] * seyx));
					}
				}
			}
			return stats;
		}
	}

	/**
	 * Returns the transpose of an M x N matrix as a new matrix
	 * 
	 * @param matrix1
	 *            original MxN matrix
	 * @return transpose NxM matrix
	 */
	public static double[][] transpose(final double[][] matrix1) {
		if (matrix1 == null) {
			return null;
		}
		final int rows = matrix1.length;
		// The width is taken from row 0, so all rows are assumed to be that long, and an empty
		// outer array throws; for example, a 2 by 3 input gives a 3 by 2 result.
		final int cols = matrix1[0].length;
		final double[][] newmat = new double[cols][];
		for (int i = 0; i < cols; ++i) {
			newmat[i] = new double[rows];
		}
		for (int i = 0; i < cols; ++i) {
			for (int j = 0; j < rows; ++j) {
				newmat[i][j] = matrix1[j][i];
			}
		}
		return newmat;
	}

	/**
	 * Multiplies two matrices together. If they can't be multiplied this code
	 * returns null
	 */
	public static double[][] multiply(final double[][] matrix1, final double[][] matrix2) {
		if (matrix1 == null || matrix2 == null) {
			return null;
		}
		final int rows = matrix1.length;
		final int cols = matrix1[0].length;
		final int opcols = matrix2[0].length;
		// Only the first cols rows of matrix2 are read, so extra rows are accepted and fewer rows
		// give null; for example, 2 by 3 times 3 by 4 gives 2 by 4.
		if (cols > matrix2.length) {
			return null;
		}
		final double[][] newmat = new double[rows][];
		for (int i = 0; i < rows; ++i) {
			newmat[i] = new double[opcols];
		}
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < opcols; ++j) {
				double nval = 0;
				for (int k = 0; k < cols; ++k) {
					nval += matrix1[i][k] * matrix2[k][j];
				}
				newmat[i][j] = nval;
			}
		}
		return newmat;
	}

	/**
	 * Gauss-Jordan inversion of a square matrix: the identity is appended on the right, entries
	 * are cleared below and then above the diagonal, each row is divided by its pivot, and the
	 * right half is returned. A remaining zero pivot gives null. For example, [[2,0],[0,4]] gives
	 * [[0.5,0],[0,0.25]].
	 */
	public static double[][] invert(final double[][] matrix1) {
		final double[][] tempmat = new double[matrix1.length][];
		for (int i = 0; i < tempmat.length; ++i) {
			tempmat[i] = new double[matrix1[0].length + matrix1[0].length];
			for (int j = 0; j < tempmat[i].length; ++j) {
				if (j < matrix1[0].length) {
					tempmat[i][j] = matrix1[i][j];
				} else if (j == i + matrix1[0].length) {
					tempmat[i][j] = 1;
				}
			}
		}
		int pass = 1;
		int maxrow = 0;
		double maxval = 0;
		// spread zeros going down the array
		do {
			// Partial pivoting: the row with the largest magnitude in column pass - 1, at or below
			// the diagonal, is swapped into place to limit round-off.
			maxval = Math.abs(tempmat[pass - 1][pass - 1]);
			maxrow = pass - 1;
			for (int i = pass - 1; i < tempmat.length; ++i) {
				if (Math.abs(tempmat[i][pass - 1]) > maxval) {
					maxval = Math.abs(tempmat[i][pass - 1]);
					maxrow = i;
				}
			}
			if (maxrow != pass - 1) {
				for (int i = 0; i < tempmat[pass - 1].length; ++i) {
					double temp = tempmat[pass - 1][i];
					tempmat[pass - 1][i] = tempmat[maxrow][i];
					tempmat[maxrow][i] = temp;
				}
			}
			// The zero check sits inside the row loop, so on the last pass, with no rows below, a
			// zero pivot is caught by the unitizing step instead.
			for (int i = pass; i < tempmat.length; ++i) {
				if (tempmat[pass - 1][pass - 1] == 0) {
					return null;
				}
				double factor = tempmat[i][pass - 1] / (double) tempmat[pass - 1][pass - 1];
				for (int j = 0; j < tempmat[i].length; ++j) {
					tempmat[i][j] -= factor * tempmat[pass - 1][j];
				}
			}
		} while (++pass <= tempmat.length);
		// now spread zeros going up the array
		int row = tempmat.length - 2;
		// Clears column col + 1 in every row above it; for a 1 by 1 matrix, row starts at -1 and
		// the body does nothing.
		do {
			int col = row;
			for (int i = col; i >= 0; --i) {
				double factor;
				if (tempmat[col + 1][col + 1] == 0) {
					return null;
				}
				factor = tempmat[i][col + 1] / tempmat[col + 1][col + 1];
				for (int j = 0; j < tempmat[i].length; ++j) {
					tempmat[i][j] -= factor * tempmat[col + 1][j];
				}
			}
		} while (--row >= 0);
		// unitize the remaining rows
		for (int i = 0; i < tempmat.length; ++i) {
			// Dividing by the diagonal turns the left half into the identity, which leaves the
			// inverse in the right half.
			double factor = tempmat[i][i];
			if (factor == 0) {
				return null;
			}
			for (int j = 0; j < tempmat[i].length; ++j) {
				tempmat[i][j] /= factor;
			}
		}
		// now store the inverse
		final double[][] newmat = new double[matrix1.length][];
		// Copies the right half, columns n to 2n - 1, into a fresh n by n array.
		for (int i = 0; i < tempmat.length; ++i) {
			newmat[i] = new double[tempmat.length];
			for (int j = 0; j < tempmat.length; ++j) {
				newmat[i][j] = tempmat[i][j + tempmat.length];
			}
		}
		return newmat;
	}

	/**
	 * Using gaussian elimination, returns the determinant of the leading square
	 * part of the matrix. The matrix is changed in place.
	 */
	public static double determinant(final double[][] matrix) {
		int i;
		double[] current, other;
		int temppos;
		double factor;
		// Only the leading min(rows, cols) square is used, and that block of matrix is
		// overwritten.
		int size = Math.min(matrix.length, matrix[0].length);
		// change from top to bottom, column by column
		for (temppos = 0; temppos < size - 1; ++temppos) {
			current = matrix[temppos];
			// Math.abs(x) < Double.MIN_VALUE holds only for an exact zero, since MIN_VALUE is the
			// smallest positive double.
			if (Math.abs(current[temppos]) < Double.MIN_VALUE) {
				// zero pivot: look for a lower row with a non-zero value in this column
				int row;
				for (row = temppos + 1; row < size
						&& !(Math.abs(matrix[row][temppos]) >= Double.MIN_VALUE); ++row) {
				}
				// the whole column is zero, so the determinant is zero
				if (row == size) {
					return 0;
				} else {
					// subtract the found row from the current one
					for (int col = temppos + 1; col < size; ++col) {
						// Subtracting a lower row instead of swapping leaves the determinant
						// unchanged and needs no sign flip; current[temppos] becomes 0 minus the
						// lower value.
						current[col] -= matrix[row][col];
					}
					current[temppos] = -matrix[row][temppos];
				}
			}
			// Each entry below the pivot is set to 0 directly, because only the diagonal is read
			// afterwards.
			for (i = temppos + 1; i < size; ++i) {
				factor = matrix[i][temppos] / current[temppos];
				other = matrix[i];
				// clear the entry below the pivot
				matrix[i][temppos] = 0;
				for (int col = temppos + 1; col < size; ++col) {
					other[col] -= factor * current[col];
				}
			}
		}
		// The determinant is the product of the upper-triangular diagonal; for example,
		// [[2,1],[4,3]] gives 2 and 3 - 2*1 = 1, so 2.
		double rval = matrix[0][0];
		for (i = 1; i < size; ++i) {
			rval *= matrix[i][i];
		}
		return rval;
	}
}
