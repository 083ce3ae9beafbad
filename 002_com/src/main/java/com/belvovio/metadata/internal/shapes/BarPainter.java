/*
 * Draws a horizontal data bar for a cell value, either as an encoded bitmap (renderImage) or as
 * vector drawing operations (buildShapes). Each path first evaluates the min and max sources
 * through a render scope and turns the value into a fraction. It then scales that fraction between
 * the minimum and maximum length percentages, picks a colour by sign, resolves the base direction,
 * and computes an axis offset that marks where the bar starts in the cell. The bar then grows left
 * or right from that offset. Fills and outlines on a raster Graphics are serialized by one static
 * lock shared by all instances.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.cells.shapes.layout.primitives.DrawLine;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.imaging.cells.shapes.layout.primitives.Pen;
import com.belvovio.metadata.internal.graphics.pen.ShapeGeometryBuilder;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.collections.CollectionHelper;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.Brush;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.DrawingPen;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.Rectangle;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.cells.shapes.platform.system.drawing.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.MemoryStream;

import java.util.ArrayList;

/**
 * The length, colour and offset logic appears once in renderImage and again in buildShapes, and
 * the two copies differ in the min <= 0 branch, so a change to one does not reach the other.
 */
class BarPainter extends ShaderBase {
	// serializes drawing calls on the shared graphics backend
	private static final Object renderLock = new Object();
	/**
	 * Supplies every setting read here: the min and max sources, the length percentages, the
	 * colours, the direction, the axis mode, and the fill and border styles; its chart field also
	 * serves as the colour mode.
	 */
	BarOptions barOptions;

	public BarPainter(CellCalcContext contextCell, double value, BarOptions barOptions) {
		super(contextCell, value);
		this.barOptions = barOptions;
	}

	@Override
	ColorMode getColorMode() {
		return barOptions.chart;
	}

	@Override
	public ArrayList renderImage(RectangleF rect) throws Exception {

		ArrayList colorAndSize = new ArrayList();

		// Both bounds stay 0 when the min source has no value, and max is evaluated only after min
		// yields one, so a missing min also leaves max at 0 and lands in the min == max case. Each
		// result is cast to NumberValue outside the try, so a cast failure propagates to the
		// caller.
		double min = 0;
		double max = 0;
		RenderScope rs = getRenderScope();
		CalcValue minCR = barOptions.getMinSource().evaluate(rs);

		if (minCR.hasValue()) {
			min = ((NumberValue) minCR).getNumber();
			CalcValue maxCR = barOptions.getMaxSource().evaluate(rs);
			if (maxCR.hasValue()) {
				max = ((NumberValue) maxCR).getNumber();
			}
		}
		// The scope is released once both sources are evaluated; nothing below reads it.
		rs.release();

		try {
			float real_min = 0f;
			float real_max = 0f;
			// real_max is the bar fraction before scaling. With equal bounds, both zero gives 0; a
			// value equal to them gives 1 for min type 6 with max type 7 and 0.5 otherwise; a
			// larger value gives 1 and a smaller one 0.
			if (min == max) {
				if (min == 0) {
					real_max = 0f;
				} else if (this.value == min) {
					if (barOptions.getMinSource().getType() == 6
							&& barOptions.getMaxSource().getType() == 7) {
						real_max = 1;
					} else {
						real_max = 0.5f;
					}
				} else if (this.value > min) {
					real_max = 1;
				} else {
					real_max = 0;
				}
			} else if (min < max && max > 0 && barOptions.getMinSource().getType() == 6
					&& barOptions.getAxisMode() == 0) {
				real_max = 0;
			} else if (max >= 0) {
				if (barOptions.getMaxSource().getType() == 7) {
					real_max = (float) ((value) / (min));
				} else {
					real_max = (float) ((value - max) / (min - max));
				}
				if (barOptions.getAxisMode() == 1) {
					real_max /= 2;
				}
			} else if (min <= 0) {
				if (barOptions.getMinSource().getType() == 6) {
					real_max = (float) ((Math.abs(value)) / (Math.abs(max)));
				} else {
					real_max = (float) ((value - max) / (min - max));
				}
				if (barOptions.getAxisMode() == 1) {
					real_max /= 2;
				} else if (barOptions.getAxisMode() == 2) {
					real_max = 1 - real_max;
				}
			} else {
				switch (barOptions.getAxisMode()) {
				case 0:
					real_max = (float) ((Math.abs(value)) / ((min) - (max)));
					break;
				case 1:
					double m = Math.max(Math.abs(max), Math.abs(min));
					real_max = (float) ((Math.abs(value)) / m / 2);
					break;
				case 2:
					real_max = (float) ((value - max) / (min - max));
					break;
				default:
					real_max = (float) ((Math.abs(value)) / ((min) - (max)));
					break;
				}
			}
			// Maps the fraction onto the configured percentage range, converts it to a 0–1 share
			// of the cell width, and then clamps it. Example: fraction 0.5, min length 10, max
			// length 90 gives 0.5 × 80 + 10 = 50, so 0.5; a fraction of 2 would give 170 and clamp
			// to 0.9.
			float barLength = real_max * (barOptions.getMaxLength() - barOptions.getMinLength()) + barOptions.getMinLength();
			barLength /= 100;
			if (barLength > barOptions.getMaxLength() / 100f) {
				barLength = barOptions.getMaxLength() / 100f;
			}
			if (barLength < barOptions.getMinLength() / 100f) {
				barLength = barOptions.getMinLength() / 100f;
			}

			// Non-negative values use the positive colour. Negative values also use it when the
			// negative colour type is 1, and use the negative colour otherwise. Alpha is forced to
			// 255, and colorSecond is opaque white, the far end of any gradient.
			Color colorFirst;
			if (this.value >= 0) {
				colorFirst = Color.withAlpha(255, barOptions.getPositiveColor());
			} else {
				if (barOptions.getNegative().getColorType() == 1) {
					colorFirst = Color.withAlpha(255, barOptions.getPositiveColor());
				} else {
					colorFirst = Color.withAlpha(255, barOptions.getNegative().getColor());
				}
			}
			Color colorSecond = Color.fromArgb(255, 255, 255, 255);

			// Direction 0 is resolved from the plot's right-to-left flag, becoming 2 for
			// right-to-left and 1 otherwise, so later tests compare against 1 and 2.
			int baseDirection = barOptions.getBaseDirection();
			if (baseDirection == 0) {
				if (barOptions.chart.plot.options.isRightToLeft()) {
					baseDirection = 2;
				} else {
					baseDirection = 1;
				}
			}

			// offset is the fraction of the width where the bar starts. Example with max -5, min
			// 15 and axis mode 0: direction 2 gives 15 / 20 = 0.75 and direction 1 gives 5 / 20 =
			// 0.25. Axis mode 1 centres it at 0.5, and axis mode 2 in this first branch leaves it
			// at 0.
			float offset = 0;
			if (max < 0 && min > 0) {
				if (barOptions.getAxisMode() == 0) {
					if (baseDirection == 2) {
						offset = (float) ((min) / (min - max));
					} else {
						offset = (float) (Math.abs(max) / (min - max));
					}
				} else if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				}
			} else if (max >= 0) {
				if (baseDirection == 2) {
					offset = 1;
				} else {
					offset = 0;
				}
				if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				}
			} else if (min <= 0) {
				if (baseDirection == 2) {
					offset = 0;
				} else {
					offset = 1;
				}
				if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				}
			}

			// The path holds the bar rectangle, and its bounds are what gets filled into the
			// bitmap.
			GraphicsPath gp = new GraphicsPath();
			{

				Brush shaderBrush = null;
				RectangleF r;
				// Leftward bars start at offset minus length; all other bars start at the offset.
				// Example: width 100, offset 1 and length 0.4 put x at 60 with width 40, so the
				// bar ends at the right edge.
				if (max < 0 && min > 0 && barOptions.getAxisMode() != 2) {
					if ((baseDirection == 2 && this.value >= 0) || ((baseDirection == 1) && this.value < 0)) {
						// The source rectangle is inset by 1 vertically. After fitting, y and
						// height are restored and x is set to 0, which puts the rectangle in
						// bitmap coordinates with the bar at the bitmap's left edge.
						r = fitBounds(new RectangleF(new PointF(rect.getLocation().getX() + rect.getWidth() * offset - rect.getWidth() * barLength, rect.getLocation().getY() + 1), new SizeF(rect.getWidth() * barLength, rect.getHeight() - 2)), rect);
                        r.setY(r.getY() - 1);
						r.setX(0);
						r.setHeight(r.getHeight() + 2);
						gp.addRect(r);

						if (barOptions.getFillStyle() == 0) {
							shaderBrush = new SolidBrush(colorFirst);
						} else {
							// In this crossing case the gradient runs at 0 degrees for negative
							// values and 180 for the rest; every other branch uses 180.
							shaderBrush = new LinearGradientBrush(r, colorFirst, colorSecond, this.value < 0 ? 0f : 180f);
						}
					} else {
						r = fitBounds(new RectangleF(new PointF(rect.getLocation().getX() + rect.getWidth() * offset, rect.getLocation().getY() + 1), new SizeF(rect.getWidth() * barLength, rect.getHeight() - 2)), rect);
                        r.setY(r.getY() - 1);
						r.setX(0);
						r.setHeight(r.getHeight() + 2);
						gp.addRect(r);

						if (barOptions.getFillStyle() == 0) {
							shaderBrush = new SolidBrush(colorFirst);
						} else {
							shaderBrush = new LinearGradientBrush(r, colorFirst, colorSecond, 180f);
						}
					}
				} else {
					// Outside the crossing case, a bar grows left when direction 2 has a
					// non-negative value. It also grows left when a negative value has direction 2
					// with axis mode 2, or direction 1 with any other mode.
					if ((baseDirection == 2 && this.value >= 0)
							|| ((value < 0)
							&& (((baseDirection == 2) && (barOptions.getAxisMode() == 2))
							|| ((baseDirection == 1) && (barOptions.getAxisMode() != 2))))) {
						r = fitBounds(new RectangleF(new PointF(rect.getLocation().getX() + rect.getWidth() * offset - rect.getWidth() * barLength, rect.getLocation().getY() + 1), new SizeF(rect.getWidth() * barLength, rect.getHeight() - 2)), rect);
                        r.setY(r.getY() - 1);
						r.setX(0);
						r.setHeight(r.getHeight() + 2);
						gp.addRect(r);

						if (barOptions.getFillStyle() == 0) {
							shaderBrush = new SolidBrush(colorFirst);
						} else {
							shaderBrush = new LinearGradientBrush(r, colorFirst, colorSecond, 180f);
						}
					} else {
						r = fitBounds(new RectangleF(new PointF(rect.getLocation().getX() + rect.getWidth() * offset, rect.getLocation().getY() + 1), new SizeF(rect.getWidth() * barLength, rect.getHeight() - 2)), rect);
                        r.setY(r.getY() - 1);
						r.setX(0);
						r.setHeight(r.getHeight() + 2);
						gp.addRect(r);

						if (barOptions.getFillStyle() == 0) {
							shaderBrush = new SolidBrush(colorFirst);
						} else {
							shaderBrush = new LinearGradientBrush(r, colorFirst, colorSecond, 180f);
						}
					}
				}

				// The size is truncated to whole pixels. If either side is 0, both become 1 so the
				// bitmap can be created, yet the list still reports the truncated size of r.
				int iWidth = (int) r.getWidth();
				int iHeight = (int) r.getHeight();
				if (iWidth == 0 || iHeight == 0) {
					iWidth = 1;
					iHeight = 1;
				}
				Bitmap bmp = new Bitmap(iWidth, iHeight);
				final Graphics g = Graphics.fromBitmap(bmp);
				synchronized (renderLock) {

					// Fills the whole bounds of the path with the solid or gradient brush chosen
					// above.
					g.fillRect(shaderBrush, new RectangleF((float) gp.getBounds().getX(), (float) gp.getBounds().getY(), (float) gp.getBounds().getWidth(), (float) gp.getBounds().getHeight()));
				}

				// Border type 1 outlines the bar only when its length is above zero. A negative
				// value takes the negative secondary colour unless that secondary type is 1, in
				// which case it falls back to the border colour. The outline rectangle is 1
				// narrower and 2 shorter than r.
				if (barOptions.getBorder().getType() == 1) {
					if (barLength > 0) {
						Color c;
						if (this.value >= 0) {
							c = Color.withAlpha(255, barOptions.getBorder().getColor());
						} else if (barOptions.getNegative().getSecondaryType() == 1) {
							c = Color.withAlpha(255, barOptions.getBorder().getColor());
						} else {
							c = Color.withAlpha(255, barOptions.getNegative().getSecondaryColor());
						}
						Rectangle clip = new Rectangle((int) r.getX(), (int) r.getY(), (int) r.getWidth() - 1, (int) r.getHeight() - 2);
						DrawingPen linePen = new DrawingPen(c, 1);
						synchronized (renderLock) {
							g.drawClipped(linePen, clip);
						}
					}
				}
				g.finish();

				// Encodes the finished bitmap into an in-memory stream with the resource set's
				// default options, and that stream becomes the first list entry.
				MemoryStream stream = new MemoryStream();
				bmp.save(stream, ResourceSet.getDefaultOptions());
				stream.flush();

				CollectionHelper.add(colorAndSize, stream);
				CollectionHelper.add(colorAndSize, (int) r.getWidth());
				CollectionHelper.add(colorAndSize, (int) r.getHeight());
			}

			return colorAndSize;
		}
		catch (Exception inLine) {
			// a failed rendering yields no image
		}
		return null;
	}

	@Override
	public DrawingLayer buildShapes(RectangleF rect, double[] width, int startWidth, int endWidth) {
		// Insets the cell by 1 on each side; every bar and axis coordinate below is measured
		// within r4.
		RectangleF r4 = new RectangleF(rect.getX() + 1, rect.getY() + 1, rect.getWidth() - 2, rect.getHeight() - 2);


		ArrayList colorAndSize = new ArrayList();

		double min = 0;
		double max = 0;
		RenderScope rs = getRenderScope();
		CalcValue minCR = barOptions.getMinSource().evaluate(rs);

		if (minCR.hasValue()) {
			min = ((NumberValue) minCR).getNumber();
			CalcValue maxCR = barOptions.getMaxSource().evaluate(rs);
			if (maxCR.hasValue()) {
				max = ((NumberValue) maxCR).getNumber();
			}
		}
		rs.release();

		try {
			float real_min = 0f;
			float real_max = 0f;
			if (min == max) {
				if (min == 0) {
					real_max = 0f;
				} else if (this.value == min) {
					if (barOptions.getMinSource().getType() == 6
							&& barOptions.getMaxSource().getType() == 7) {
						real_max = 1;
					} else {
						real_max = 0.5f;
					}
				} else if (this.value > min) {
					real_max = 1;
				} else {
					real_max = 0;
				}
			} else if (min < max && max > 0 && barOptions.getMinSource().getType() == 6
					&& barOptions.getAxisMode() == 0) {
				real_max = 0;
			} else if (max >= 0) {
				if (barOptions.getMaxSource().getType() == 7) {
					real_max = (float) ((value) / (min));
				} else {
					real_max = (float) ((value - max) / (min - max));
				}
				if (barOptions.getAxisMode() == 1) {
					real_max /= 2;
				}
			} else if (min <= 0) {
				if (barOptions.getMinSource().getType() == 6) {
					real_max = (float) ((Math.abs(value)) / (Math.abs(max)));
				} else {
					real_max = (float) ((Math.abs(value) - Math.abs(min)) / (min - max));
				}
				if (barOptions.getAxisMode() == 1) {
					real_max /= 2;
				} else if (barOptions.getAxisMode() == 2) {
					real_max = 1 - real_max;
				}
			} else {
				switch (barOptions.getAxisMode()) {
				case 0:
					real_max = (float) ((Math.abs(value)) / ((min) - (max)));
					break;
				case 1:
					double m = Math.max(Math.abs(max), Math.abs(min));
					real_max = (float) ((Math.abs(value)) / m / 2);
					break;
				case 2:
					real_max = (float) ((value - max) / (min - max));
					break;
				default:
					real_max = (float) ((Math.abs(value)) / ((min) - (max)));
					break;
				}
			}
			float barLength = real_max * (barOptions.getMaxLength() - barOptions.getMinLength()) + barOptions.getMinLength();
			barLength /= 100;
			if (barLength > barOptions.getMaxLength() / 100f) {
				barLength = barOptions.getMaxLength() / 100f;
			}
			if (barLength < barOptions.getMinLength() / 100f) {
				barLength = barOptions.getMinLength() / 100f;
			}

			Color colorFirst;
			if (this.value >= 0) {
				colorFirst = Color.withAlpha(255, barOptions.getPositiveColor());
			} else {
				if (barOptions.getNegative().getColorType() == 1) {
					colorFirst = Color.withAlpha(255, barOptions.getPositiveColor());
				} else {
					colorFirst = Color.withAlpha(255, barOptions.getNegative().getColor());
				}
			}
			Color colorSecond = Color.fromArgb(255, 255, 255, 255);

			int baseDirection = barOptions.getBaseDirection();
			if (baseDirection == 0) {
				if (barOptions.chart.plot.options.isRightToLeft()) {
					baseDirection = 2;
				} else {
					baseDirection = 1;
				}
			}

			float offset = 0;
			if (max < 0 && min > 0) {
				if (barOptions.getAxisMode() == 0) {
					if (baseDirection == 2) {
						offset = (float) ((min) / (min - max));
					} else {
						offset = (float) (Math.abs(max) / (min - max));
					}
				} else if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				}
			} else if (max >= 0) {
				if (baseDirection == 2) {
					offset = 1;
				} else {
					offset = 0;
				}
				if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				}
			} else if (min <= 0) {
				if (baseDirection == 2) {
					offset = 0;
				} else {
					offset = 1;
				}
				if (barOptions.getAxisMode() == 1) {
					offset = 0.5f;
				} else if (barOptions.getAxisMode() == 2) {
					offset = 1 - offset;
				}
			}

			DrawingLayer drawingLayer = new DrawingLayer();

			// Bar shapes and the background are added only when the bar is wider than 0.001 units;
			// otherwise the layer can hold at most the axis line.
			if (barLength * r4.getWidth() > 0.001f) {
				Iterable ml = null;
				RectangleF r2;
				if (max < 0 && min > 0 && barOptions.getAxisMode() != 2) {
					if ((baseDirection == 2 && this.value >= 0)
							|| ((baseDirection == 1) && this.value < 0)) {

						r2 = toPixelBounds(new RectangleF(new PointF(r4.getLocation().getX() + r4.getWidth() * offset - r4.getWidth() * barLength, r4.getLocation().getY()), new SizeF(r4.getWidth() * barLength, r4.getHeight())), r4);
						if (barOptions.getFillStyle() == 0) {
							DrawOperation rectShape = new DrawOperation(r2);

							rectShape.setFill(new SolidBrush(colorFirst));
							drawingLayer.add(rectShape);
						} else {
							// Gradient fills come back from the builder as a sequence of
							// operations. Leftward bars pass white first and the bar colour
							// second, and rightward bars pass the reverse order.
							ml = ShapeGeometryBuilder.buildGradientSpans(colorSecond, colorFirst, r2, 5, 1);
						}
					} else {
						r2 = toPixelBounds(new RectangleF(new PointF(r4.getLocation().getX() + r4.getWidth() * offset, r4.getLocation().getY()), new SizeF(r4.getWidth() * barLength, r4.getHeight())), r4);
						if (barOptions.getFillStyle() == 0) {
							DrawOperation rectShape = new DrawOperation(r2);
							rectShape.setFill(new SolidBrush(colorFirst));
							drawingLayer.add(rectShape);
						} else {
							ml = ShapeGeometryBuilder.buildGradientSpans(colorFirst, colorSecond, r2, 5, 1);
						}
					}

				} else {
					if ((baseDirection == 2 && this.value >= 0)
							|| ((value < 0)
							&& (((baseDirection == 2) && (barOptions.getAxisMode() == 2))
							|| ((baseDirection == 1) && (barOptions.getAxisMode() != 2))))) {

						r2 = toPixelBounds(new RectangleF(new PointF(r4.getLocation().getX() + r4.getWidth() * offset - r4.getWidth() * barLength, r4.getLocation().getY()), new SizeF(r4.getWidth() * barLength, r4.getHeight())), r4);
						if (barOptions.getFillStyle() == 0) {
							DrawOperation rectShape = new DrawOperation(r2);
							rectShape.setFill(new SolidBrush(colorFirst));
							drawingLayer.add(rectShape);
						} else {
							ml = ShapeGeometryBuilder.buildGradientSpans(colorSecond, colorFirst, r2, 5, 1);
						}
					} else {

						r2 = toPixelBounds(new RectangleF(new PointF(r4.getLocation().getX() + r4.getWidth() * offset, r4.getLocation().getY()), new SizeF(r4.getWidth() * barLength, r4.getHeight())), r4);
						if (barOptions.getFillStyle() == 0) {
							DrawOperation rectShape = new DrawOperation(r2);
							rectShape.setFill(new SolidBrush(colorFirst));
							drawingLayer.add(rectShape);
						} else {
							ml = ShapeGeometryBuilder.buildGradientSpans(colorFirst, colorSecond, r2, 5, 1);
						}
					}
				}

				// The background covers the whole inset cell and is assigned after any solid fill
				// has been added.
				drawingLayer.setBackground(new DrawOperation(r4));

				// Gradient spans, when built, are appended in the order the builder yields them.
				if (ml != null) {
					for (DrawOperation gi : (Iterable<DrawOperation>) ml) {
						drawingLayer.add(gi);
					}
				}

				// The outline reuses r2 with a pen of width[0] and follows the same colour rule as
				// the bitmap border.
				if (barOptions.getBorder().getType() == 1) {
					Color c;
					if (this.value >= 0) {
						c = Color.withAlpha(255, barOptions.getBorder().getColor());
					} else if (barOptions.getNegative().getSecondaryType() == 1) {
						c = Color.withAlpha(255, barOptions.getBorder().getColor());
					} else {
						c = Color.withAlpha(255, barOptions.getNegative().getSecondaryColor());
					}

					DrawOperation rectShape = new DrawOperation(r2);
					Pen pen = new Pen(c, (float) (1 * width[0]));
					rectShape.setPen(pen);
					drawingLayer.add(rectShape);
				}
			}

			// The axis line is drawn only when the offset lies strictly inside the cell, the axis
			// mode is not 2, and the outline colour is not pure white. Each channel is masked with
			// 0xFF so it compares as a 0–255 value.
			if (offset > 0 && offset < 1 && barOptions.getAxisMode() != 2) {

				Color c = Color.withAlpha(255, barOptions.getOutlineColor());

				if ((c.getR() & 0xFF) != 255 || (c.getG() & 0xFF) != 255 || (c.getB() & 0xFF) != 255) {
					Pen pen2 = new Pen(c, (float) (1 * width[0]));
					pen2.setPenType(0);
					pen2.setDashArray(new float[]{1, 1});
                    // lx is the x position of the offset, the same point from which bars start.
                    float lx = r4.getLocation().getX() + r4.getWidth() * offset;
					DrawLine axisLine = new DrawLine(lx, r4.getLocation().getY(), lx, r4.getLocation().getY() + r4.getHeight(), pen2);
					drawingLayer.add(axisLine);
				}
			}

			return drawingLayer;

		}
		catch (Exception inLine) {
			// a failed layout yields no shapes
		}
		return null;
	}

	@Override
	public boolean isVisible() {
		// Visibility depends only on the options' enabled flag.
		return this.barOptions.isEnabled();
	}

	/**
	 * Converts the bar rectangle to left, top, width and height, snapping each to whole device
	 * pixels when snapToPixels is set. With a border, width and height each lose 2 units when that
	 * still leaves them positive.
	 */
	private RectangleF toPixelBounds(RectangleF r2, RectangleF rect) {
		float left = r2.getLeft();
		float right = r2.getRight();

		if (snapToPixels && barOptions.getBorder().getType() == 1) {
			return new RectangleF(
					snapToPixel(left, false),
					snapToPixel(r2.getTop(), false),
					snapToPixel(right - left - 2 > 0 ? right - left - 2 : right - left, true),
					snapToPixel(r2.getHeight() - 2 > 0 ? r2.getHeight() - 2 : r2.getHeight(), true));
		} else {
			return new RectangleF(
					snapToPixel(left, false),
					snapToPixel(r2.getTop(), false),
					snapToPixel(right - left, true),
					snapToPixel(r2.getHeight(), true));
		}
	}

	/**
	 * Converts points to pixels at the screen DPI, rounds by adding 0.5 and truncating, then
	 * converts back. At 96 DPI a coordinate of 10 becomes 13.33 + 0.5, so 13 pixels, which
	 * converts back to 9.75. A dimension that rounds to 0 pixels is raised to 1.
	 */
	private float snapToPixel(float coord, boolean isDimension) {
		if (!snapToPixels) {
			return coord;
		}

		int pixelCoord = (int) (coord * UnitConverter.getScreenDpi() / 72 + 0.5);
		if (isDimension && pixelCoord == 0) {
			pixelCoord = 1;
		}

		return (float) pixelCoord * 72 / UnitConverter.getScreenDpi();
	}
	/**
	 * Private and initialised false, with no assignment in this class, so both snapping helpers
	 * return their input unchanged and the border-shrink branches are never taken.
	 */
	private boolean snapToPixels = false;

	/**
	 * Works like toPixelBounds, but any edge within 0.1 of the cell edge is pulled 1 unit inward.
	 * If the pulls make the width negative, r2's own x, y, width and height are kept instead.
	 * Example: for a cell spanning 0–100 and a bar spanning 0–0.5, left becomes 1 and right 0.5,
	 * so r2 is used as it is.
	 */
	private RectangleF fitBounds(RectangleF r2, RectangleF rect) {
		float left = r2.getLeft();
		float right = r2.getRight();

		if (Math.abs(left - rect.getLeft()) <= 0.1) {
			left = rect.getLeft() + 1;
		}

		if (Math.abs(right - rect.getRight()) <= 0.1) {
			right = rect.getRight() - 1;
		}
		if (right - left < 0) {
			if (snapToPixels && barOptions.getBorder().getType() == 1) {
				return new RectangleF(roundToPixel(r2.getX()), roundToPixel(r2.getY()), roundToPixel(r2.getWidth() - 2 > 0 ? r2.getWidth() - 2 : r2.getWidth()), roundToPixel(r2.getHeight() - 2 > 0 ? r2.getHeight() - 2 : r2.getHeight()));
			} else {
				return new RectangleF(roundToPixel(r2.getX()), roundToPixel(r2.getY()), roundToPixel(r2.getWidth()), roundToPixel(r2.getHeight()));
			}
		} else {
			if (snapToPixels && barOptions.getBorder().getType() == 1) {
				return new RectangleF(roundToPixel(left), roundToPixel(r2.getTop()), roundToPixel(right - left - 2 > 0 ? right - left - 2 : right - left), roundToPixel(r2.getHeight() - 2 > 0 ? r2.getHeight() - 2 : r2.getHeight()));
			} else {
				return new RectangleF(roundToPixel(left), roundToPixel(r2.getTop()), roundToPixel(right - left), roundToPixel(r2.getHeight()));
			}
		}
	}

	/**
	 * Uses the same rounding as snapToPixel but has no one-pixel minimum, so a small size can
	 * round to 0.
	 */
	private float roundToPixel(float coord) {
		if (!snapToPixels) {
			return coord;
		}

		return (float) (int) (coord * UnitConverter.getScreenDpi() / 72 + 0.5) * 72 / UnitConverter.getScreenDpi();
	}

}
