/*
 * Holds the fill settings and the path for one shape path, building on the fill type, color and
 * visibility kept in ShapeStyle2. Fill type 0 means no fill, and getLength, hasFill and getColor
 * all treat it as empty. adjustColor turns types 1 and 2 to grayscale, and isSameStyle compares
 * two styles field by field.
 */
package com.belvovio.metadata.internal.shapes;

	// A style that a path is rendered with;
	// Specify whether to fill the interior;
	class PathStyle extends ShapeStyle2
	{
		private ChartContext2 sourceShape;
		private PathData path;

		PathStyle(ChartContext2 sourceShape)
		{
			// Assigned directly rather than through setFillType, so a new style starts filled with
			// black.
			fillType = 1;
			this.sourceShape = sourceShape;
			color = Brush.getBlack();
			path = new PathData();
		}

		@Override
		public Pattern2 getPattern()
		{
			return null;
		}

		@Override
		void adjustColor()
		{
			if (!hasVisibleFill())
				return;

			if (getFillType() == 2 || getFillType() == 1)
			{
				setColor(ValueHelper.toGrayscale(getColor()));
			}
			else if (getFillType() == 3)
			{
			}
		}

		PathData getPath()
		{
			return path;
		}

		@Override
		public Geometry geometry()
		{
			return path;
		}
		
		double getLength()
		{
			return getFillType() == 0 ? 0 : path.getLength();
		}

		@Override
		public int getFillType()
		{
			return fillType;
		}

		@Override
		public void setFillType(int fillType)
		{
			this.fillType = fillType;
		}

		void setColorIfFilled(Brush color)
		{
			// Type 1 takes the color even when hidden, while other non-zero types take it only
			// when visible.
			if (fillType == 1 || (isVisible() && getFillType() != 0))
				setColor(color);
		}
		
		/*
		 * Compare fill style between two styles;
		 */
		public boolean isSameStyle(PathStyle other)
		{
			int countThis = this.hasFill() ? 1 : 0;
			int countOther = other.hasFill() ? 1 : 0;

			if (countThis != countOther)
				return false;

			// Reached only with equal fill flags, so two styles that both lack a fill count as the
			// same.
			if (!this.hasFill() || !other.hasFill())
				return true;

			// Compare fill types;
			if (this.getFillType() != other.getFillType())
				return false;

			// Compare point count;
			if (this.geometry().getPointCount() != other.geometry().getPointCount())
				return false;

			// Compare fill color;
			if (!this.getColor().equals(other.getColor()))
				return false;

			// Compare path length
			if (this.geometry().getLength() != other.geometry().getLength())
				return false;

			return true;
		}
	}
