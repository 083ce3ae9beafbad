/*
 * Draws a rectangular text box: drawFrame paints the shape, its outline, an optional fill and a
 * border, then drawContent picks the text rectangle, combines flip flags with every ancestor
 * group, mirrors the graphics when needed and passes on to the base drawText. layoutText shrinks
 * and shifts text bounds by the padding and a measured sample character. Graphics state is saved
 * and restored around the text only when the shadow is visible and needsSave is set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.StringHelper;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.TypeCast;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.drawing.SizeF;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class TextBoxShape extends ShapeBase2
	{
		TextBoxShape(RenderContext2 drawer, float left, float top, ShapeOptions shapeContext) throws Exception
		{
			super(drawer, left, top, shapeContext);
		}

		private void drawFrame(RenderContext2 drawer, ShapeOptions shapeContext) throws Exception
		{
			// Both booleans negate visibility: stencil is true when the shadow is not visible,
			// linePresent when the line is not visible.
			boolean stencil = !shapeContext.getShadow().isVisible();
			boolean linePresent = !shapeContext.getLine().isVisible();

			ThreeDFormat threeD = shapeContext.shapeObject.getThreeDFormat();
			if (threeD != null && threeD.getLineWidth() > 0d)
			{
				// The 3D line width is in points and is turned into pixels, then the shape grows
				// by that width, half on each side. Example: 96 dpi and 3 points give 4 px, so
				// drawing starts 2 px up and left and is 4 px wider and taller; the outline keeps
				// the original bounds.
				float lineWidthPx = (float)(UnitConverter.getScreenDpi() * threeD.getLineWidth() / 72d);
				drawShape(drawer, posX - lineWidthPx / 2f, posY - lineWidthPx / 2f,
				        shapeContext.getWidth() + lineWidthPx, shapeContext.getHeight() + lineWidthPx, stencil, linePresent);
				drawOutline(drawer, posX, posY, shapeContext.getWidth(), shapeContext.getHeight());
			}
			else
			{
				drawShape(drawer, posX, posY, shapeContext.getWidth(), shapeContext.getHeight(), stencil, linePresent);
				drawOutline(drawer, posX, posY, shapeContext.getWidth(), shapeContext.getHeight());
			}

			if (stencil)
			{
				GraphicsPath gp = new GraphicsPath();
				gp.addRectangle(shapeContext.getSize());
				drawer.fillPath(TextRenderer.createBrush(shapeContext.getShadow(), gp), shapeContext.getSize());
			}

			if (linePresent)
			{
				// Dash and cap types are zeroed only while the pen is created and restored
				// afterwards, so the pen ignores them and the line settings end as they began.
				int dashType = shapeContext.getLine().getDashType();
				int capType = shapeContext.getLine().getCapType();
				shapeContext.getLine().setDashType(0);
				shapeContext.getLine().setCapType(0);
				BrushStyle pen = TextRenderer.createPen(shapeContext.getLine());

				// Guide lines are drawn only for lines of width at most 1 on shapes that are
				// neither hidden nor locked and have showGuide set.
				if (shapeContext.getLine().getWidth() <= 1 && !shapeContext.hidden && !shapeContext.locked)
				{
					drawer.fillRect(pen, shapeContext.getX(), shapeContext.getY(), shapeContext.getWidth(), shapeContext.getHeight());

					if (shapeContext.showGuide)
					{
						// Two grey lines run along the top and left edges of the offset rectangle,
						// inset at both ends by the line width.
						BrushStyle b = new BrushStyle(DrawingColor.fromArgb(255, 105, 105, 105));

						drawer.drawLine(b, shapeContext.getOffset().getX() + shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getY() + shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getX() + shapeContext.getWidth() - shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getY() + shapeContext.getLine().getWidth());

						drawer.drawLine(b, shapeContext.getOffset().getX() + shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getY() + shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getX() + shapeContext.getLine().getWidth(),
								shapeContext.getOffset().getY() + shapeContext.getHeight() - shapeContext.getLine().getWidth());
					}
				}
				else
				{
					drawer.fillRect(pen, shapeContext.getX(), shapeContext.getY(), shapeContext.getWidth(), shapeContext.getHeight());
				}

				shapeContext.getLine().setDashType(dashType);
				shapeContext.getLine().setCapType(capType);
			}
		}

		/// <summary>
		/// Renders itself.
		/// </summary>
		@Override
		void drawContent() throws Exception
		{
			drawFrame(graphics, shapeContext);

			GraphicsState memento = null;
			// memento is set only under this condition and restored under the same one at the end,
			// so both checks must stay identical.
			if (shapeContext.getShadow().isVisible() && shapeContext.needsSave)
			{
				memento = graphics.saveState();
				graphics.setOption(4, false);
			}

			RectangleF rect = new RectangleF(shapeContext.getSize().getLocation(), shapeContext.getSize().getSize());
			// For a one-character text the offset rectangle replaces the size rectangle.
			if (shapeContext.getText().length() == 1)
				rect = new RectangleF(shapeContext.getOffset().getLocation(), shapeContext.getOffset().getSize());
			boolean flipH = shapeContext.isFlipX();
			boolean flipV = shapeContext.isFlipY();

			if (!shapeContext.ignoreGroup)
			{
				// Each enclosing ContainerNode toggles the flips, so an even number of flips on an
				// axis cancels out. Example: a shape flipped horizontally inside one horizontally
				// flipped group ends with flipH false.
				ContainerNode group = TypeCast.as(shapeContext.shapeObject.getParent(), ContainerNode.class);
				while (group != null)
				{
					flipH ^= group.isFlipX();
					flipV ^= group.isFlipY();
					group = TypeCast.as(group.getParent(), ContainerNode.class);
				}
			}

			float centerX = rect.getX() + rect.getHeight() / 2f;
			float centerY = rect.getY() + rect.getWidth() / 2f;

			// mirror around the center for the flip modes 2 and 4
			switch (TextRenderer.flipMode(flipH, flipV))
			{
				case 2:
				case 4:
					// Maps x to 2 * centerX - x and leaves y unchanged; with centerX 50, x 10
					// becomes 90.
					Matrix m = new Matrix(-1, 0, 0, 1, centerX * 2, 0);
					graphics.transform(m);
					break;
			}

			super.drawText(rect);

			if (shapeContext.getShadow().isVisible() && shapeContext.needsSave)
			{
				graphics.restoreState(memento);
			}
		}

		/// <summary>
		/// Creates the shape's path.
		/// </summary>
		/// <param name="rect">Bounding rect.</param>
		/// <returns>Shape's path.</returns>
		@Override
		GraphicsPath createPath(RectangleF rect)
		{
			GraphicsPath path = new GraphicsPath();
			path.addRectangle(rect);
			return path;
		}

		/// <summary>
		/// Modifies text layout bounds according to alignment rules.
		/// </summary>
		/// <param name="textBounds">The bounds rectangle to draw into.</param>
		/// <returns>Even more modified text bounds rectangle.</returns>
		@Override
		RectangleF layoutText(RectangleF textBounds) throws Exception
		{
			// Takes the first character that is not a newline; sample stays empty for null or
			// empty text and is a newline when every character is one.
			String sample = "";
			for (int i = 0; i < (shapeContext.getText() != null && !StringHelper.isEqual(
					"", shapeContext.getText()) ? shapeContext.getText().length() : 0); i++)
			{
				sample = Character.toString(shapeContext.getText().charAt(i));
				if (!("\n".equals(sample)))
				{
					break;
				}
			}

			// no printable character found: measure a sample letter instead
			if (sample.equals("") || "\n".equals(sample)) sample = "A";

			SizeF textSize = MathUtil.measure(graphics, shapeContext.getStyle(), sample, shapeContext.getFont());

			// Vertical padding and the measured height adjust X and the height here, while
			// horizontal padding adjusts Y and the width below.
			double avHeight = textBounds.getHeight() - shapeContext.getPadding().getTop() -
					shapeContext.getPadding().getBottom();

			if (1802 == shapeContext.getAlignment())
			{
				// Alignment 1802 centres overflowing text by moving X by half the difference.
				// Example: height 20 and text height 30 move X back by 5 and set the height to 30.
				if (textSize.getHeight() > avHeight)
				{
					textBounds.setX((float)(textBounds.getX() + textBounds.getHeight() / 2 - textSize.getHeight() / 2));
					textBounds.setHeight(textSize.getHeight());
				}
				else
				{
                    textBounds.setX(textBounds.getX() + (float)shapeContext.getPadding().getTop());
                    textBounds.setHeight(textBounds.getHeight() - (float)(shapeContext.getPadding().getTop() + shapeContext.getPadding().getBottom()));
				}
			}
			else
			{
				if (textSize.getHeight() > avHeight)
				{
					// Keeps the top padding if the text still fits after it, else pushes the text
					// to the far end if it fits at all, else leaves the bounds alone. Example:
					// height 40, top 5, bottom 10 and text 32 give avHeight 25; since 35 exceeds
					// 32, X moves by 5 and the height becomes 32.
					if (textBounds.getHeight() - shapeContext.getPadding().getTop() > textSize.getHeight())
					{
						textBounds.setX(textBounds.getX() + (float)shapeContext.getPadding().getTop());
						textBounds.setHeight(textSize.getHeight());
					}
					else if (textBounds.getHeight() > textSize.getHeight())
					{
						textBounds.setX((float)(textBounds.getX() + (textBounds.getHeight() - textSize.getHeight())));
						textBounds.setHeight(textSize.getHeight());
					}
				}
				else
				{
                    textBounds.setX(textBounds.getX() + (float)shapeContext.getPadding().getTop());
                    textBounds.setHeight(textBounds.getHeight() - (float)(shapeContext.getPadding().getTop() + shapeContext.getPadding().getBottom()));
				}
			}

			avHeight = textBounds.getWidth() - shapeContext.getPadding().getLeft() -
					shapeContext.getPadding().getRight();

			// The font's text height, not the measured sample, is compared with the width left
			// after left and right padding.
			if (shapeContext.getFont().getTextHeight() > avHeight)
			{
				// Alignment 512 removes only the left padding and moves Y; 528 shrinks the width
				// by the left padding but leaves Y; any other value applies both paddings.
				if (512 == shapeContext.getVerticalAlignment())
				{
					textBounds.setY(textBounds.getY() + (float)shapeContext.getPadding().getLeft());
					textBounds.setWidth(textBounds.getWidth() - (float)shapeContext.getPadding().getLeft());
				}
				else if (528 == shapeContext.getVerticalAlignment())
				{
					textBounds.setWidth(textBounds.getWidth() - (float)shapeContext.getPadding().getLeft());
				}
				else
				{
                    textBounds.setY(textBounds.getY() + (float)shapeContext.getPadding().getLeft());
                    textBounds.setWidth(textBounds.getWidth() - (float)(shapeContext.getPadding().getLeft() + shapeContext.getPadding().getRight()));
				}
			}
			else
			{
                textBounds.setY(textBounds.getY() + (float)shapeContext.getPadding().getLeft());
                textBounds.setWidth(textBounds.getWidth() - (float)(shapeContext.getPadding().getLeft() + shapeContext.getPadding().getRight()));
			}

			return textBounds;
		}
	}
