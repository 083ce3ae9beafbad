/*
 * Registers the shape type enumeration with EnumBase, pairing each name with an Integer value from
 * -1 through 187. The static block runs once, when the class is first initialized, and the
 * descriptor's instance initializer adds every name before register receives it. Each value is one
 * more than the one before it, so the 189 entries hold 189 distinct numbers with no gaps.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.EnumBase;

/**
 * Shape types enumeration definition.
 */
public final class ShapeType extends EnumBase {

	static {
		// The descriptor names ShapeType as the owning class and Integer as the value type of
		// every entry added below.
		register(new EnumBase.EnumDescriptor(ShapeType.class, Integer.class) {
			{
				// NotDefined is the only negative value; every other name maps to 0 or above.
				addValue("NotDefined", -1);
				addValue("Custom", 0);
				addValue("Line", 1);
				addValue("LineInverse", 2);
				// Polygon values do not match side counts: Triangle is 3 but Pentagon is 10 and
				// Octagon 13, so a count cannot be read from the number.
				addValue("Triangle", 3);
				addValue("RightTriangle", 4);
				addValue("Rectangle", 5);
				addValue("Diamond", 6);
				addValue("Parallelogram", 7);
				addValue("Trapezoid", 8);
				addValue("NonIsoscelesTrapezoid", 9);
				addValue("Pentagon", 10);
				addValue("Hexagon", 11);
				addValue("Heptagon", 12);
				addValue("Octagon", 13);
				addValue("Decagon", 14);
				addValue("Dodecagon", 15);
				// Stars run from 16 to 25 in rising point order, yet FourPointedStar is 16 and
				// ThirtyTwoPointedStar 25, so values are list positions, not point counts.
				addValue("FourPointedStar", 16);
				addValue("FivePointedStar", 17);
				addValue("SixPointedStar", 18);
				addValue("SevenPointedStar", 19);
				addValue("EightPointedStar", 20);
				addValue("TenPointedStar", 21);
				addValue("TwelvePointedStar", 22);
				addValue("SixteenPointedStar", 23);
				addValue("TwentyFourPointedStar", 24);
				addValue("ThirtyTwoPointedStar", 25);
				// The rounded and snipped rectangle variants fill 26 through 33 in one run;
				// inserting a name here would shift every later value by one.
				addValue("RoundCornerRectangle", 26);
				addValue("OneRoundCornerRectangle", 27);
				addValue("TwoSamesideRoundCornerRectangle", 28);
				addValue("TwoDiagonalRoundCornerRectangle", 29);
				addValue("OneSnipOneRoundCornerRectangle", 30);
				addValue("OneSnipCornerRectangle", 31);
				addValue("TwoSamesideSnipCornerRectangle", 32);
				addValue("TwoDiagonalSnipCornerRectangle", 33);
				addValue("Plaque", 34);
				addValue("Ellipse", 35);
				addValue("Teardrop", 36);
				addValue("HomePlate", 37);
				addValue("Chevron", 38);
				addValue("PieWedge", 39);
				addValue("Pie", 40);
				addValue("BlockArc", 41);
				addValue("Donut", 42);
				addValue("NoSmoking", 43);
				// Arrows occupy 44 through 72, with the callout arrows at 56 to 62 inside that run
				// rather than beside the other callouts from 105 up.
				addValue("RightArrow", 44);
				addValue("LeftArrow", 45);
				addValue("UpArrow", 46);
				addValue("DownArrow", 47);
				addValue("StripedRightArrow", 48);
				addValue("NotchedRightArrow", 49);
				addValue("BentUpArrow", 50);
				addValue("LeftRightArrow", 51);
				addValue("UpDownArrow", 52);
				addValue("LeftUpArrow", 53);
				addValue("LeftRightUpArrow", 54);
				addValue("QuadArrow", 55);
				addValue("CalloutLeftArrow", 56);
				addValue("CalloutRightArrow", 57);
				addValue("CalloutUpArrow", 58);
				addValue("CalloutDownArrow", 59);
				addValue("CalloutLeftRightArrow", 60);
				addValue("CalloutUpDownArrow", 61);
				addValue("CalloutQuadArrow", 62);
				addValue("BentArrow", 63);
				addValue("UTurnArrow", 64);
				addValue("CircularArrow", 65);
				addValue("LeftCircularArrow", 66);
				addValue("LeftRightCircularArrow", 67);
				addValue("CurvedRightArrow", 68);
				addValue("CurvedLeftArrow", 69);
				addValue("CurvedUpArrow", 70);
				addValue("CurvedDownArrow", 71);
				addValue("SwooshArrow", 72);
				addValue("Cube", 73);
				addValue("Can", 74);
				addValue("LightningBolt", 75);
				addValue("Heart", 76);
				addValue("Sun", 77);
				addValue("Moon", 78);
				addValue("SmileyFace", 79);
				addValue("IrregularSeal1", 80);
				addValue("IrregularSeal2", 81);
				addValue("FoldedCorner", 82);
				addValue("Bevel", 83);
				addValue("Frame", 84);
				addValue("HalfFrame", 85);
				addValue("Corner", 86);
				addValue("DiagonalStripe", 87);
				addValue("Chord", 88);
				addValue("CurvedArc", 89);
				addValue("LeftBracket", 90);
				addValue("RightBracket", 91);
				addValue("LeftBrace", 92);
				addValue("RightBrace", 93);
				addValue("BracketPair", 94);
				addValue("BracePair", 95);
				// Connector values follow the suffix digit: BentConnector n is 95 plus n, so
				// BentConnector4 is 99, and CurvedConnector n is 99 plus n, so CurvedConnector3 is
				// 102.
				addValue("StraightConnector1", 96);
				addValue("BentConnector2", 97);
				addValue("BentConnector3", 98);
				addValue("BentConnector4", 99);
				addValue("BentConnector5", 100);
				addValue("CurvedConnector2", 101);
				addValue("CurvedConnector3", 102);
				addValue("CurvedConnector4", 103);
				addValue("CurvedConnector5", 104);
				// The twelve callouts form a grid: 105 plus 3 times the style step (plain 0,
				// accent 1, border 2, border and accent 3) plus the digit minus one, so
				// Callout2WithBorder is 105 + 6 + 1 = 112.
				addValue("Callout1", 105);
				addValue("Callout2", 106);
				addValue("Callout3", 107);
				addValue("Callout1WithAccent", 108);
				addValue("Callout2WithAccent", 109);
				addValue("Callout3WithAccent", 110);
				addValue("Callout1WithBorder", 111);
				addValue("Callout2WithBorder", 112);
				addValue("Callout3WithBorder", 113);
				addValue("Callout1WithBorderAndAccent", 114);
				addValue("Callout2WithBorderAndAccent", 115);
				addValue("Callout3WithBorderAndAccent", 116);
				addValue("CalloutWedgeRectangle", 117);
				addValue("CalloutWedgeRoundRectangle", 118);
				addValue("CalloutWedgeEllipse", 119);
				addValue("CalloutCloud", 120);
				addValue("Cloud", 121);
				addValue("Ribbon", 122);
				addValue("Ribbon2", 123);
				addValue("EllipseRibbon", 124);
				addValue("EllipseRibbon2", 125);
				addValue("LeftRightRibbon", 126);
				addValue("VerticalScroll", 127);
				addValue("HorizontalScroll", 128);
				addValue("Wave", 129);
				addValue("DoubleWave", 130);
				addValue("Plus", 131);
				// Flowchart names run without a break from 132 to 160, twenty-nine entries.
				addValue("ProcessFlow", 132);
				addValue("DecisionFlow", 133);
				addValue("InputOutputFlow", 134);
				addValue("PredefinedProcessFlow", 135);
				addValue("InternalStorageFlow", 136);
				addValue("DocumentFlow", 137);
				addValue("MultiDocumentFlow", 138);
				addValue("TerminatorFlow", 139);
				addValue("PreparationFlow", 140);
				addValue("ManualInputFlow", 141);
				addValue("ManualOperationFlow", 142);
				addValue("ConnectorFlow", 143);
				addValue("PunchedCardFlow", 144);
				addValue("PunchedTapeFlow", 145);
				addValue("SummingJunctionFlow", 146);
				addValue("OrFlow", 147);
				addValue("CollateFlow", 148);
				addValue("SortFlow", 149);
				addValue("ExtractFlow", 150);
				addValue("MergeFlow", 151);
				addValue("OfflineStorageFlow", 152);
				addValue("OnlineStorageFlow", 153);
				addValue("MagneticTapeFlow", 154);
				addValue("MagneticDiskFlow", 155);
				addValue("MagneticDrumFlow", 156);
				addValue("DisplayFlow", 157);
				addValue("DelayFlow", 158);
				addValue("AlternateProcessFlow", 159);
				addValue("OffPageConnectorFlow", 160);
				// Buttons take the twelve values 161 through 172, right after the last flowchart
				// entry.
				addValue("BlankButton", 161);
				addValue("HomeButton", 162);
				addValue("HelpButton", 163);
				addValue("InformationButton", 164);
				addValue("ForwardOrNextButton", 165);
				addValue("BackOrPreviousButton", 166);
				addValue("EndButton", 167);
				addValue("BeginningButton", 168);
				addValue("ReturnButton", 169);
				addValue("DocumentButton", 170);
				addValue("SoundButton", 171);
				addValue("MovieButton", 172);
				addValue("Gear6", 173);
				addValue("Gear9", 174);
				addValue("Funnel", 175);
				addValue("PlusMath", 176);
				addValue("MinusMath", 177);
				addValue("MultiplyMath", 178);
				addValue("DivideMath", 179);
				addValue("EqualMath", 180);
				addValue("NotEqualMath", 181);
				addValue("CornerTabs", 182);
				addValue("SquareTabs", 183);
				addValue("PlaqueTabs", 184);
				addValue("ChartX", 185);
				addValue("ChartStar", 186);
				// ChartPlus at 187 is the highest registered value, so the next free number is
				// 188.
				addValue("ChartPlus", 187);
			}
		});
	}

	/**
	 * The constructor is private and nothing shown creates an instance, so the class serves only
	 * to carry the registered descriptor.
	 */
	private ShapeType() {
	}
}
