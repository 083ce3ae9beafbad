package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

// Summary:
//     Specifies the available cap styles with which a line can end.
public final class LineCap extends Enum {
   // Summary:
   //     Specifies a flat line cap.
   public static final int Flat = 0;

   // Summary:
   //     Specifies a square line cap.
   public static final int Square = 1;

   // Summary:
   //     Specifies a round line cap.
   public static final int Round = 2;

   // Summary:
   //     Specifies a triangular line cap.
   public static final int Triangle = 3;

   // Summary:
   //     Specifies no anchor cap.
   public static final int NoAnchor = 16;

   // Summary:
   //     Specifies a square anchor cap.
   public static final int SquareAnchor = 17;

   // Summary:
   //     Specifies a round anchor cap.
   public static final int RoundAnchor = 18;

   // Summary:
   //     Specifies a diamond anchor cap.
   public static final int DiamondAnchor = 19;

   // Summary:
   //     Specifies an arrow anchor cap.
   public static final int ArrowAnchor = 20;

   // Summary:
   //     Specifies an anchor cap mask.
   public static final int AnchorMask = 240;

   // Summary:
   //     Specifies a custom line cap.
   public static final int Custom = 255;

   static {
       // Registration runs when the class is first initialized. Name lookups through Enum may
       // depend on this having happened.
       Enum.register(new LineCapDefinition());
   }

   private LineCap() {}

   /**
    * Every public constant must be added here under its exact field name, or it is missing from
    * name and value lookups.
    */
   private static final class LineCapDefinition extends Enum.SimpleEnum {
       LineCapDefinition() {
           super(LineCap.class, Integer.class);

           addConstant("Flat", Flat);
           addConstant("Square", Square);
           addConstant("Round", Round);
           addConstant("Triangle", Triangle);
           addConstant("NoAnchor", NoAnchor);
           addConstant("SquareAnchor", SquareAnchor);
           addConstant("RoundAnchor", RoundAnchor);
           addConstant("DiamondAnchor", DiamondAnchor);
           addConstant("ArrowAnchor", ArrowAnchor);
           // AnchorMask (240) covers the high nibble but is registered as a plain value like the
           // caps. Anchor caps 16 to 20 lie in the range 0x10 to 0x14.
           addConstant("AnchorMask", AnchorMask);
           addConstant("Custom", Custom);
       }
   }
}
