package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.BooleanParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.DoubleParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.IntegerParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ShortParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.visitors.DxfEntityVisitor;

/**
 * Represents image layer set object.
 */
public class ImageLayerSet extends DxfEntity {

    private StringParameter recordOne;
    private StringParameter recordTwo;
    private ShortParameter bufferOne;
    private DoubleParameter frameOne;
    private IntegerParameter tileOne;
    private ShortParameter bufferTwo;
    private DoubleParameter frameTwo;
    private IntegerParameter tileTwo;
    private DoubleParameter frameThree;
    private ShortParameter bufferThree;
    private StringParameter recordThree;
    private ShortParameter bufferFour;
    private ShortParameter bufferFive;
    private ShortParameter bufferSix;
    private ObjectList<DoubleParameter> listOne;
    private DoubleParameter frameFour;
    private ShortParameter bufferSeven;
    private DoubleParameter frameFive;
    private IntegerParameter tileThree;
    private DoubleParameter frameSix;
    private ShortParameter bufferEight;
    private StringParameter recordFour;
    private ShortParameter bufferNine;
    private ShortParameter bufferTen;
    private ShortParameter bufferEleven;
    private ObjectList<DoubleParameter> listTwo;
    private DoubleParameter frameSeven;
    private ShortParameter bufferTwelve;
    private StringParameter recordFive;
    private ShortParameter bufferThirteen;
    private ShortParameter bufferFourteen;
    private ShortParameter bufferFifteen;
    private ObjectList<DoubleParameter> listThree;
    private DoubleParameter frameEight;
    private DoubleParameter frameNine;
    private ShortParameter bufferSixteen;
    private StringParameter recordSix;
    private ShortParameter bufferSeventeen;
    private ShortParameter bufferEighteen;
    private ShortParameter bufferNineteen;
    private ObjectList<DoubleParameter> listFour;
    private DoubleParameter frameTen;
    private ShortParameter bufferTwenty;
    private StringParameter recordSeven;
    private ShortParameter bufferTwentyOne;
    private ShortParameter bufferTwentyTwo;
    private ShortParameter bufferTwentyThree;
    private ObjectList<DoubleParameter> listFive;
    private DoubleParameter frameEleven;
    private DoubleParameter frameTwelve;
    private ShortParameter bufferTwentyFour;
    private StringParameter recordEight;
    private ShortParameter bufferTwentyFive;
    private ShortParameter bufferTwentySix;
    private ShortParameter bufferTwentySeven;
    private ObjectList<DoubleParameter> listSix;
    private DoubleParameter frameThirteen;
    private DoubleParameter frameFourteen;
    private DoubleParameter frameFifteen;
    private DoubleParameter frameSixteen;
    private BooleanParameter maskOne;
    private DoubleParameter frameSeventeen;
    private ShortParameter bufferTwentyEight;
    private ShortParameter bufferTwentyNine;
    private DoubleParameter frameEighteen;
    private DoubleParameter frameNineteen;
    private ShortParameter bufferThirty;
    private StringParameter recordNine;
    private ShortParameter bufferThirtyOne;
    private ShortParameter bufferThirtyTwo;
    private ShortParameter bufferThirtyThree;
    private DoubleParameter frameTwenty;
    private BooleanParameter maskTwo;
    private ShortParameter bufferThirtyFour;
    private ShortParameter bufferThirtyFive;
    private StringParameter recordTen;
    private BooleanParameter maskThree;
    private IntegerParameter tileFour;
    private DoubleParameter frameTwentyOne;
    private StringParameter recordEleven;
    private BooleanParameter maskFour;
    private IntegerParameter tileFive;
    private IntegerParameter tileSix;
    private StringParameter recordTwelve;
    private ShortParameter bufferThirtySix;
    private DoubleParameter frameTwentyTwo;
    private IntegerParameter tileSeven;
    private DoubleParameter frameTwentyThree;
    private IntegerParameter tileEight;
    private IntegerParameter tileNine;
    private ShortParameter bufferThirtySeven;

    //// <summary>
    //// Initializes a new instance of the <see cref="ImageLayerSet"/> class.
    //// </summary>
    public ImageLayerSet() {
        // The field count is a fixed 58 written before any parameter is built. It is not derived
        // from the members below, so adding or removing a member leaves it unchanged.
        this.setFieldCount(58);

        // Parameters are created in the same order as the fields are declared. Several numbers
        // recur further down, so where a member sits in this sequence is the only thing that tells
        // it apart from its twins. Keep new members in step with the declaration list.
        this.recordOne = new StringParameter(1);
        this.recordTwo = new StringParameter(2);
        this.bufferOne = new ShortParameter(70);
        this.frameOne = new DoubleParameter(40);
        this.tileOne = new IntegerParameter(90);
        this.bufferTwo = new ShortParameter(71);
        this.frameTwo = new DoubleParameter(41);
        this.tileTwo = new IntegerParameter(91);
        this.frameThree = new DoubleParameter(42);
        this.bufferThree = new ShortParameter(72);
        this.recordThree = new StringParameter(3);
        this.bufferFour = new ShortParameter(73);
        this.bufferFive = new ShortParameter(74);
        this.bufferSix = new ShortParameter(75);
        // Each of the six lists starts empty rather than null. A getter therefore returns a usable
        // list until a setter replaces it. A list carries no number of its own, unlike the other
        // members. Its place is fixed only by where it sits among the numbered parameters, here
        // after the run 73, 74, 75.
        this.listOne = new ObjectList<>();
        this.frameFour = new DoubleParameter(44);
        this.bufferSeven = new ShortParameter(76);
        this.frameFive = new DoubleParameter(45);
        this.tileThree = new IntegerParameter(92);
        this.frameSix = new DoubleParameter(46);
        this.bufferEight = new ShortParameter(77);
        this.recordFour = new StringParameter(4);
        this.bufferNine = new ShortParameter(78);
        this.bufferTen = new ShortParameter(79);
        this.bufferEleven = new ShortParameter(170);
        // Second list, placed after the run 78, 79, 170.
        this.listTwo = new ObjectList<>();
        this.frameSeven = new DoubleParameter(48);
        this.bufferTwelve = new ShortParameter(171);
        this.recordFive = new StringParameter(6);
        this.bufferThirteen = new ShortParameter(172);
        this.bufferFourteen = new ShortParameter(173);
        this.bufferFifteen = new ShortParameter(174);
        // Third list, placed after the run 172, 173, 174.
        this.listThree = new ObjectList<>();
        this.frameEight = new DoubleParameter(140);
        this.frameNine = new DoubleParameter(141);
        this.bufferSixteen = new ShortParameter(175);
        this.recordSix = new StringParameter(7);
        this.bufferSeventeen = new ShortParameter(176);
        this.bufferEighteen = new ShortParameter(177);
        this.bufferNineteen = new ShortParameter(178);
        // Fourth list, placed after the run 176, 177, 178.
        this.listFour = new ObjectList<>();
        this.frameTen = new DoubleParameter(143);
        this.bufferTwenty = new ShortParameter(179);
        this.recordSeven = new StringParameter(8);
        this.bufferTwentyOne = new ShortParameter(270);
        this.bufferTwentyTwo = new ShortParameter(271);
        this.bufferTwentyThree = new ShortParameter(272);
        // Fifth list, placed after the run 270, 271, 272.
        this.listFive = new ObjectList<>();
        this.frameEleven = new DoubleParameter(145);
        this.frameTwelve = new DoubleParameter(146);
        this.bufferTwentyFour = new ShortParameter(273);
        this.recordEight = new StringParameter(9);
        this.bufferTwentyFive = new ShortParameter(274);
        this.bufferTwentySix = new ShortParameter(275);
        this.bufferTwentySeven = new ShortParameter(276);
        // Sixth list, placed after the run 274, 275, 276.
        this.listSix = new ObjectList<>();
        this.frameThirteen = new DoubleParameter(460);
        this.frameFourteen = new DoubleParameter(461);
        this.frameFifteen = new DoubleParameter(462);
        this.frameSixteen = new DoubleParameter(463);
        // maskOne to maskFour use 290, 293, 291 and 292. The masks are not created in numeric
        // order, so a loop over the masks in field order does not visit them in ascending number.
        this.maskOne = new BooleanParameter(290);
        this.frameSeventeen = new DoubleParameter(464);
        // 270 and 271 are reused here, already given to bufferTwentyOne and bufferTwentyTwo. 270
        // appears a third time at bufferThirtySix. All three 270 members are ShortParameter, so
        // neither type nor number separates them.
        this.bufferTwentyEight = new ShortParameter(270);
        this.bufferTwentyNine = new ShortParameter(271);
        this.frameEighteen = new DoubleParameter(465);
        // From here the run 42, 72, 3, 73, 74, 75 repeats the numbers given to frameThree,
        // bufferThree, recordThree and bufferFour to bufferSix. A lookup by number alone finds two
        // candidates, for example two DoubleParameter objects for 42. Only these later members
        // follow frameEighteen and precede frameTwenty.
        this.frameNineteen = new DoubleParameter(42);
        this.bufferThirty = new ShortParameter(72);
        this.recordNine = new StringParameter(3);
        this.bufferThirtyOne = new ShortParameter(73);
        this.bufferThirtyTwo = new ShortParameter(74);
        this.bufferThirtyThree = new ShortParameter(75);
        this.frameTwenty = new DoubleParameter(43);
        this.maskTwo = new BooleanParameter(293);
        // 272 and 273 repeat the numbers of bufferTwentyThree and bufferTwentyFour. Both pairs are
        // ShortParameter.
        this.bufferThirtyFour = new ShortParameter(272);
        this.bufferThirtyFive = new ShortParameter(273);
        this.recordTen = new StringParameter(300);
        this.maskThree = new BooleanParameter(291);
        // 271 is used a third time, and here it is an IntegerParameter. The other two 271 members,
        // bufferTwentyTwo and bufferTwentyNine, are ShortParameter. Code that picks a parameter by
        // number must also check the type or position to reach this one.
        this.tileFour = new IntegerParameter(271);
        this.frameTwentyOne = new DoubleParameter(469);
        this.recordEleven = new StringParameter(301);
        this.maskFour = new BooleanParameter(292);
        // This member and tileSix, recordTwelve, frameTwentyTwo and frameTwentyThree each use a
        // number that appears nowhere else in the constructor. Here that number is 62.
        this.tileFive = new IntegerParameter(62);
        this.tileSix = new IntegerParameter(420);
        this.recordTwelve = new StringParameter(430);
        // Third member built with 270, after bufferTwentyOne and bufferTwentyEight.
        this.bufferThirtySix = new ShortParameter(270);
        this.frameTwentyTwo = new DoubleParameter(148);
        // 90 is reused here; tileOne was also built with 90. Both are IntegerParameter, so their
        // order of declaration is the only distinction.
        this.tileSeven = new IntegerParameter(90);
        this.frameTwentyThree = new DoubleParameter(468);
        this.tileEight = new IntegerParameter(93);
        this.tileNine = new IntegerParameter(94);
        this.bufferThirtySeven = new ShortParameter(282);
    }

    /**
     * Gets or sets the one of the record.
     */
    public final StringParameter getRecordOne() {
        return recordOne;
    }

    /**
     * Stores the argument as given, with no check for null. The parameter keeps the number it was
     * built with, not the number of the object it replaces. Passing a parameter built with a
     * different number changes what this member reports.
     */
    public final void setRecordOne(StringParameter recordOne) {
        this.recordOne = recordOne;
    }

    /**
     * Gets or sets the two of the record.
     */
    public final StringParameter getRecordTwo() {
        return recordTwo;
    }

    public final void setRecordTwo(StringParameter recordTwo) {
        this.recordTwo = recordTwo;
    }

    /**
     * Gets or sets the one of the buffer.
     */
    public final ShortParameter getBufferOne() {
        return bufferOne;
    }

    /**
     * Like every setter in this class, this one overwrites the reference only. The replaced
     * parameter is not copied or altered. An object passed to two setters, or to two entities, is
     * shared by both.
     */
    public final void setBufferOne(ShortParameter bufferOne) {
        this.bufferOne = bufferOne;
    }

    /**
     * Gets or sets the one of the frame.
     */
    public final DoubleParameter getFrameOne() {
        return frameOne;
    }

    public final void setFrameOne(DoubleParameter frameOne) {
        this.frameOne = frameOne;
    }

    /**
     * Gets or sets the one of the tile.
     */
    public final IntegerParameter getTileOne() {
        return tileOne;
    }

    public final void setTileOne(IntegerParameter tileOne) {
        this.tileOne = tileOne;
    }

    /**
     * Gets or sets the two of the buffer.
     */
    public final ShortParameter getBufferTwo() {
        return bufferTwo;
    }

    public final void setBufferTwo(ShortParameter bufferTwo) {
        this.bufferTwo = bufferTwo;
    }

    /**
     * Gets or sets the two of the frame.
     */
    public final DoubleParameter getFrameTwo() {
        return frameTwo;
    }

    public final void setFrameTwo(DoubleParameter frameTwo) {
        this.frameTwo = frameTwo;
    }

    /**
     * Gets or sets the two of the tile.
     */
    public final IntegerParameter getTileTwo() {
        return tileTwo;
    }

    public final void setTileTwo(IntegerParameter tileTwo) {
        this.tileTwo = tileTwo;
    }

    /**
     * Gets or sets the three of the frame.
     */
    public final DoubleParameter getFrameThree() {
        return frameThree;
    }

    public final void setFrameThree(DoubleParameter frameThree) {
        this.frameThree = frameThree;
    }

    /**
     * Gets or sets the three of the buffer.
     */
    public final ShortParameter getBufferThree() {
        return bufferThree;
    }

    public final void setBufferThree(ShortParameter bufferThree) {
        this.bufferThree = bufferThree;
    }

    /**
     * Gets or sets the three of the record.
     */
    public final StringParameter getRecordThree() {
        return recordThree;
    }

    public final void setRecordThree(StringParameter recordThree) {
        this.recordThree = recordThree;
    }

    /**
     * Gets or sets the four of the buffer.
     */
    public final ShortParameter getBufferFour() {
        return bufferFour;
    }

    public final void setBufferFour(ShortParameter bufferFour) {
        this.bufferFour = bufferFour;
    }

    /**
     * Gets or sets the five of the buffer.
     */
    public final ShortParameter getBufferFive() {
        return bufferFive;
    }

    public final void setBufferFive(ShortParameter bufferFive) {
        this.bufferFive = bufferFive;
    }

    /**
     * Gets or sets the six of the buffer.
     */
    public final ShortParameter getBufferSix() {
        return bufferSix;
    }

    public final void setBufferSix(ShortParameter bufferSix) {
        this.bufferSix = bufferSix;
    }

    /**
     * Gets or sets the one of the list.
     */
    public final ObjectList<DoubleParameter> getListOne() {
        // Returns the stored list itself. Items added to or removed from the returned list change
        // this entity directly.
        return listOne;
    }

    /**
     * Stores the given list by reference with no check. A null argument is kept as null, and the
     * getter then returns null. Later changes made through the caller's reference show up in this
     * entity.
     */
    public final void setListOne(ObjectList<DoubleParameter> listOne) {
        this.listOne = listOne;
    }

    /**
     * Gets or sets the four of the frame.
     */
    public final DoubleParameter getFrameFour() {
        return frameFour;
    }

    public final void setFrameFour(DoubleParameter frameFour) {
        this.frameFour = frameFour;
    }

    /**
     * Gets or sets the seven of the buffer.
     */
    public final ShortParameter getBufferSeven() {
        return bufferSeven;
    }

    public final void setBufferSeven(ShortParameter bufferSeven) {
        this.bufferSeven = bufferSeven;
    }

    /**
     * Gets or sets the five of the frame.
     */
    public final DoubleParameter getFrameFive() {
        return frameFive;
    }

    public final void setFrameFive(DoubleParameter frameFive) {
        this.frameFive = frameFive;
    }

    /**
     * Gets or sets the three of the tile.
     */
    public final IntegerParameter getTileThree() {
        return tileThree;
    }

    public final void setTileThree(IntegerParameter tileThree) {
        this.tileThree = tileThree;
    }

    /**
     * Gets or sets the six of the frame.
     */
    public final DoubleParameter getFrameSix() {
        return frameSix;
    }

    public final void setFrameSix(DoubleParameter frameSix) {
        this.frameSix = frameSix;
    }

    /**
     * Gets or sets the eight of the buffer.
     */
    public final ShortParameter getBufferEight() {
        return bufferEight;
    }

    public final void setBufferEight(ShortParameter bufferEight) {
        this.bufferEight = bufferEight;
    }

    /**
     * Gets or sets the four of the record.
     */
    public final StringParameter getRecordFour() {
        return recordFour;
    }

    public final void setRecordFour(StringParameter recordFour) {
        this.recordFour = recordFour;
    }

    /**
     * Gets or sets the nine of the buffer.
     */
    public final ShortParameter getBufferNine() {
        return bufferNine;
    }

    public final void setBufferNine(ShortParameter bufferNine) {
        this.bufferNine = bufferNine;
    }

    /**
     * Gets or sets the ten of the buffer.
     */
    public final ShortParameter getBufferTen() {
        return bufferTen;
    }

    public final void setBufferTen(ShortParameter bufferTen) {
        this.bufferTen = bufferTen;
    }

    /**
     * Gets or sets the eleven of the buffer.
     */
    public final ShortParameter getBufferEleven() {
        return bufferEleven;
    }

    public final void setBufferEleven(ShortParameter bufferEleven) {
        this.bufferEleven = bufferEleven;
    }

    /**
     * Gets or sets the two of the list.
     */
    public final ObjectList<DoubleParameter> getListTwo() {
        return listTwo;
    }

    public final void setListTwo(ObjectList<DoubleParameter> listTwo) {
        this.listTwo = listTwo;
    }

    /**
     * Gets or sets the seven of the frame.
     */
    public final DoubleParameter getFrameSeven() {
        return frameSeven;
    }

    public final void setFrameSeven(DoubleParameter frameSeven) {
        this.frameSeven = frameSeven;
    }

    /**
     * Gets or sets the twelve of the buffer.
     */
    public final ShortParameter getBufferTwelve() {
        return bufferTwelve;
    }

    public final void setBufferTwelve(ShortParameter bufferTwelve) {
        this.bufferTwelve = bufferTwelve;
    }

    /**
     * Gets or sets the five of the record.
     */
    public final StringParameter getRecordFive() {
        return recordFive;
    }

    public final void setRecordFive(StringParameter recordFive) {
        this.recordFive = recordFive;
    }

    /**
     * Gets or sets the thirteen of the buffer.
     */
    public final ShortParameter getBufferThirteen() {
        return bufferThirteen;
    }

    public final void setBufferThirteen(ShortParameter bufferThirteen) {
        this.bufferThirteen = bufferThirteen;
    }

    /**
     * Gets or sets the fourteen of the buffer.
     */
    public final ShortParameter getBufferFourteen() {
        return bufferFourteen;
    }

    public final void setBufferFourteen(ShortParameter bufferFourteen) {
        this.bufferFourteen = bufferFourteen;
    }

    /**
     * Gets or sets the fifteen of the buffer.
     */
    public final ShortParameter getBufferFifteen() {
        return bufferFifteen;
    }

    public final void setBufferFifteen(ShortParameter bufferFifteen) {
        this.bufferFifteen = bufferFifteen;
    }

    /**
     * Gets or sets the three of the list.
     */
    public final ObjectList<DoubleParameter> getListThree() {
        return listThree;
    }

    public final void setListThree(ObjectList<DoubleParameter> listThree) {
        this.listThree = listThree;
    }

    /**
     * Gets or sets the eight of the frame.
     */
    public final DoubleParameter getFrameEight() {
        return frameEight;
    }

    public final void setFrameEight(DoubleParameter frameEight) {
        this.frameEight = frameEight;
    }

    /**
     * Gets or sets the nine of the frame.
     */
    public final DoubleParameter getFrameNine() {
        return frameNine;
    }

    public final void setFrameNine(DoubleParameter frameNine) {
        this.frameNine = frameNine;
    }

    /**
     * Gets or sets the sixteen of the buffer.
     */
    public final ShortParameter getBufferSixteen() {
        return bufferSixteen;
    }

    public final void setBufferSixteen(ShortParameter bufferSixteen) {
        this.bufferSixteen = bufferSixteen;
    }

    /**
     * Gets or sets the six of the record.
     */
    public final StringParameter getRecordSix() {
        return recordSix;
    }

    public final void setRecordSix(StringParameter recordSix) {
        this.recordSix = recordSix;
    }

    /**
     * Gets or sets the seventeen of the buffer.
     */
    public final ShortParameter getBufferSeventeen() {
        return bufferSeventeen;
    }

    public final void setBufferSeventeen(ShortParameter bufferSeventeen) {
        this.bufferSeventeen = bufferSeventeen;
    }

    /**
     * Gets or sets the eighteen of the buffer.
     */
    public final ShortParameter getBufferEighteen() {
        return bufferEighteen;
    }

    public final void setBufferEighteen(ShortParameter bufferEighteen) {
        this.bufferEighteen = bufferEighteen;
    }

    /**
     * Gets or sets the nineteen of the buffer.
     */
    public final ShortParameter getBufferNineteen() {
        return bufferNineteen;
    }

    public final void setBufferNineteen(ShortParameter bufferNineteen) {
        this.bufferNineteen = bufferNineteen;
    }

    /**
     * Gets or sets the four of the list.
     */
    public final ObjectList<DoubleParameter> getListFour() {
        return listFour;
    }

    public final void setListFour(ObjectList<DoubleParameter> listFour) {
        this.listFour = listFour;
    }

    /**
     * Gets or sets the ten of the frame.
     */
    public final DoubleParameter getFrameTen() {
        return frameTen;
    }

    public final void setFrameTen(DoubleParameter frameTen) {
        this.frameTen = frameTen;
    }

    /**
     * Gets or sets the twenty of the buffer.
     */
    public final ShortParameter getBufferTwenty() {
        return bufferTwenty;
    }

    public final void setBufferTwenty(ShortParameter bufferTwenty) {
        this.bufferTwenty = bufferTwenty;
    }

    /**
     * Gets or sets the seven of the record.
     */
    public final StringParameter getRecordSeven() {
        return recordSeven;
    }

    public final void setRecordSeven(StringParameter recordSeven) {
        this.recordSeven = recordSeven;
    }

    /**
     * Gets or sets the twenty one of the buffer.
     */
    public final ShortParameter getBufferTwentyOne() {
        return bufferTwentyOne;
    }

    public final void setBufferTwentyOne(ShortParameter bufferTwentyOne) {
        this.bufferTwentyOne = bufferTwentyOne;
    }

    /**
     * Gets or sets the twenty two of the buffer.
     */
    public final ShortParameter getBufferTwentyTwo() {
        return bufferTwentyTwo;
    }

    public final void setBufferTwentyTwo(ShortParameter bufferTwentyTwo) {
        this.bufferTwentyTwo = bufferTwentyTwo;
    }

    /**
     * Gets or sets the twenty three of the buffer.
     */
    public final ShortParameter getBufferTwentyThree() {
        return bufferTwentyThree;
    }

    public final void setBufferTwentyThree(ShortParameter bufferTwentyThree) {
        this.bufferTwentyThree = bufferTwentyThree;
    }

    /**
     * Gets or sets the five of the list.
     */
    public final ObjectList<DoubleParameter> getListFive() {
        return listFive;
    }

    public final void setListFive(ObjectList<DoubleParameter> listFive) {
        this.listFive = listFive;
    }

    /**
     * Gets or sets the eleven of the frame.
     */
    public final DoubleParameter getFrameEleven() {
        return frameEleven;
    }

    public final void setFrameEleven(DoubleParameter frameEleven) {
        this.frameEleven = frameEleven;
    }

    /**
     * Gets or sets the twelve of the frame.
     */
    public final DoubleParameter getFrameTwelve() {
        return frameTwelve;
    }

    public final void setFrameTwelve(DoubleParameter frameTwelve) {
        this.frameTwelve = frameTwelve;
    }

    /**
     * Gets or sets the twenty four of the buffer.
     */
    public final ShortParameter getBufferTwentyFour() {
        return bufferTwentyFour;
    }

    public final void setBufferTwentyFour(ShortParameter bufferTwentyFour) {
        this.bufferTwentyFour = bufferTwentyFour;
    }

    /**
     * Gets or sets the eight of the record.
     */
    public final StringParameter getRecordEight() {
        return recordEight;
    }

    public final void setRecordEight(StringParameter recordEight) {
        this.recordEight = recordEight;
    }

    /**
     * Gets or sets the twenty five of the buffer.
     */
    public final ShortParameter getBufferTwentyFive() {
        return bufferTwentyFive;
    }

    public final void setBufferTwentyFive(ShortParameter bufferTwentyFive) {
        this.bufferTwentyFive = bufferTwentyFive;
    }

    /**
     * Gets or sets the twenty six of the buffer.
     */
    public final ShortParameter getBufferTwentySix() {
        return bufferTwentySix;
    }

    public final void setBufferTwentySix(ShortParameter bufferTwentySix) {
        this.bufferTwentySix = bufferTwentySix;
    }

    /**
     * Gets or sets the twenty seven of the buffer.
     */
    public final ShortParameter getBufferTwentySeven() {
        return bufferTwentySeven;
    }

    public final void setBufferTwentySeven(ShortParameter bufferTwentySeven) {
        this.bufferTwentySeven = bufferTwentySeven;
    }

    /**
     * Gets or sets the six of the list.
     */
    public final ObjectList<DoubleParameter> getListSix() {
        return listSix;
    }

    public final void setListSix(ObjectList<DoubleParameter> listSix) {
        this.listSix = listSix;
    }

    /**
     * Gets or sets the thirteen of the frame.
     */
    public final DoubleParameter getFrameThirteen() {
        return frameThirteen;
    }

    public final void setFrameThirteen(DoubleParameter frameThirteen) {
        this.frameThirteen = frameThirteen;
    }

    /**
     * Gets or sets the fourteen of the frame.
     */
    public final DoubleParameter getFrameFourteen() {
        return frameFourteen;
    }

    public final void setFrameFourteen(DoubleParameter frameFourteen) {
        this.frameFourteen = frameFourteen;
    }

    /**
     * Gets or sets the fifteen of the frame.
     */
    public final DoubleParameter getFrameFifteen() {
        return frameFifteen;
    }

    public final void setFrameFifteen(DoubleParameter frameFifteen) {
        this.frameFifteen = frameFifteen;
    }

    /**
     * Gets or sets the sixteen of the frame.
     */
    public final DoubleParameter getFrameSixteen() {
        return frameSixteen;
    }

    public final void setFrameSixteen(DoubleParameter frameSixteen) {
        this.frameSixteen = frameSixteen;
    }

    /**
     * Gets or sets the one of the mask.
     */
    public final BooleanParameter getMaskOne() {
        return maskOne;
    }

    public final void setMaskOne(BooleanParameter maskOne) {
        this.maskOne = maskOne;
    }

    /**
     * Gets or sets the seventeen of the frame.
     */
    public final DoubleParameter getFrameSeventeen() {
        return frameSeventeen;
    }

    public final void setFrameSeventeen(DoubleParameter frameSeventeen) {
        this.frameSeventeen = frameSeventeen;
    }

    /**
     * Gets or sets the twenty eight of the buffer.
     */
    public final ShortParameter getBufferTwentyEight() {
        return bufferTwentyEight;
    }

    public final void setBufferTwentyEight(ShortParameter bufferTwentyEight) {
        this.bufferTwentyEight = bufferTwentyEight;
    }

    /**
     * Gets or sets the twenty nine of the buffer.
     */
    public final ShortParameter getBufferTwentyNine() {
        return bufferTwentyNine;
    }

    public final void setBufferTwentyNine(ShortParameter bufferTwentyNine) {
        this.bufferTwentyNine = bufferTwentyNine;
    }

    /**
     * Gets or sets the eighteen of the frame.
     */
    public final DoubleParameter getFrameEighteen() {
        return frameEighteen;
    }

    public final void setFrameEighteen(DoubleParameter frameEighteen) {
        this.frameEighteen = frameEighteen;
    }

    /**
     * Gets or sets the nineteen of the frame.
     */
    public final DoubleParameter getFrameNineteen() {
        return frameNineteen;
    }

    public final void setFrameNineteen(DoubleParameter frameNineteen) {
        this.frameNineteen = frameNineteen;
    }

    /**
     * Gets or sets the thirty of the buffer.
     */
    public final ShortParameter getBufferThirty() {
        return bufferThirty;
    }

    public final void setBufferThirty(ShortParameter bufferThirty) {
        this.bufferThirty = bufferThirty;
    }

    /**
     * Gets or sets the nine of the record.
     */
    public final StringParameter getRecordNine() {
        return recordNine;
    }

    public final void setRecordNine(StringParameter recordNine) {
        this.recordNine = recordNine;
    }

    /**
     * Gets or sets the thirty one of the buffer.
     */
    public final ShortParameter getBufferThirtyOne() {
        return bufferThirtyOne;
    }

    public final void setBufferThirtyOne(ShortParameter bufferThirtyOne) {
        this.bufferThirtyOne = bufferThirtyOne;
    }

    /**
     * Gets or sets the thirty two of the buffer.
     */
    public final ShortParameter getBufferThirtyTwo() {
        return bufferThirtyTwo;
    }

    public final void setBufferThirtyTwo(ShortParameter bufferThirtyTwo) {
        this.bufferThirtyTwo = bufferThirtyTwo;
    }

    /**
     * Gets or sets the thirty three of the buffer.
     */
    public final ShortParameter getBufferThirtyThree() {
        return bufferThirtyThree;
    }

    public final void setBufferThirtyThree(ShortParameter bufferThirtyThree) {
        this.bufferThirtyThree = bufferThirtyThree;
    }

    /**
     * Gets or sets the twenty of the frame.
     */
    public final DoubleParameter getFrameTwenty() {
        return frameTwenty;
    }

    public final void setFrameTwenty(DoubleParameter frameTwenty) {
        this.frameTwenty = frameTwenty;
    }

    /**
     * Gets or sets the two of the mask.
     */
    public final BooleanParameter getMaskTwo() {
        return maskTwo;
    }

    public final void setMaskTwo(BooleanParameter maskTwo) {
        this.maskTwo = maskTwo;
    }

    /**
     * Gets or sets the thirty four of the buffer.
     */
    public final ShortParameter getBufferThirtyFour() {
        return bufferThirtyFour;
    }

    public final void setBufferThirtyFour(ShortParameter bufferThirtyFour) {
        this.bufferThirtyFour = bufferThirtyFour;
    }

    /**
     * Gets or sets the thirty five of the buffer.
     */
    public final ShortParameter getBufferThirtyFive() {
        return bufferThirtyFive;
    }

    public final void setBufferThirtyFive(ShortParameter bufferThirtyFive) {
        this.bufferThirtyFive = bufferThirtyFive;
    }

    /**
     * Gets or sets the ten of the record.
     */
    public final StringParameter getRecordTen() {
        return recordTen;
    }

    public final void setRecordTen(StringParameter recordTen) {
        this.recordTen = recordTen;
    }

    /**
     * Gets or sets the three of the mask.
     */
    public final BooleanParameter getMaskThree() {
        return maskThree;
    }

    public final void setMaskThree(BooleanParameter maskThree) {
        this.maskThree = maskThree;
    }

    /**
     * Gets or sets the four of the tile.
     */
    public final IntegerParameter getTileFour() {
        return tileFour;
    }

    public final void setTileFour(IntegerParameter tileFour) {
        this.tileFour = tileFour;
    }

    /**
     * Gets or sets the twenty one of the frame.
     */
    public final DoubleParameter getFrameTwentyOne() {
        return frameTwentyOne;
    }

    public final void setFrameTwentyOne(DoubleParameter frameTwentyOne) {
        this.frameTwentyOne = frameTwentyOne;
    }

    /**
     * Gets or sets the eleven of the record.
     */
    public final StringParameter getRecordEleven() {
        return recordEleven;
    }

    public final void setRecordEleven(StringParameter recordEleven) {
        this.recordEleven = recordEleven;
    }

    /**
     * Gets or sets the four of the mask.
     */
    public final BooleanParameter getMaskFour() {
        return maskFour;
    }

    public final void setMaskFour(BooleanParameter maskFour) {
        this.maskFour = maskFour;
    }

    /**
     * Gets or sets the five of the tile.
     */
    public final IntegerParameter getTileFive() {
        return tileFive;
    }

    public final void setTileFive(IntegerParameter tileFive) {
        this.tileFive = tileFive;
    }

    /**
     * Gets or sets the six of the tile.
     */
    public final IntegerParameter getTileSix() {
        return tileSix;
    }

    public final void setTileSix(IntegerParameter tileSix) {
        this.tileSix = tileSix;
    }

    /**
     * Gets or sets the twelve of the record.
     */
    public final StringParameter getRecordTwelve() {
        return recordTwelve;
    }

    public final void setRecordTwelve(StringParameter recordTwelve) {
        this.recordTwelve = recordTwelve;
    }

    /**
     * Gets or sets the thirty six of the buffer.
     */
    public final ShortParameter getBufferThirtySix() {
        return bufferThirtySix;
    }

    public final void setBufferThirtySix(ShortParameter bufferThirtySix) {
        this.bufferThirtySix = bufferThirtySix;
    }

    /**
     * Gets or sets the twenty two of the frame.
     */
    public final DoubleParameter getFrameTwentyTwo() {
        return frameTwentyTwo;
    }

    public final void setFrameTwentyTwo(DoubleParameter frameTwentyTwo) {
        this.frameTwentyTwo = frameTwentyTwo;
    }

    /**
     * Gets or sets the seven of the tile.
     */
    public final IntegerParameter getTileSeven() {
        return tileSeven;
    }

    public final void setTileSeven(IntegerParameter tileSeven) {
        this.tileSeven = tileSeven;
    }

    /**
     * Gets or sets the twenty three of the frame.
     */
    public final DoubleParameter getFrameTwentyThree() {
        return frameTwentyThree;
    }

    public final void setFrameTwentyThree(DoubleParameter frameTwentyThree) {
        this.frameTwentyThree = frameTwentyThree;
    }

    /**
     * Gets or sets the eight of the tile.
     */
    public final IntegerParameter getTileEight() {
        return tileEight;
    }

    public final void setTileEight(IntegerParameter tileEight) {
        this.tileEight = tileEight;
    }

    /**
     * Gets or sets the nine of the tile.
     */
    public final IntegerParameter getTileNine() {
        return tileNine;
    }

    public final void setTileNine(IntegerParameter tileNine) {
        this.tileNine = tileNine;
    }

    /**
     * Gets or sets the thirty seven of the buffer.
     */
    public final ShortParameter getBufferThirtySeven() {
        return bufferThirtySeven;
    }

    public final void setBufferThirtySeven(ShortParameter bufferThirtySeven) {
        this.bufferThirtySeven = bufferThirtySeven;
    }

    //// <summary>
    //// Accepts a <see cref="DxfEntityVisitor"/> visitor
    //// </summary>
    //// <param name="visitor">The visitor.</param>
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch. The visitor's method for this exact type is chosen here rather than by
        // a type test in the visitor. A subclass that does not override this method is visited as
        // an ImageLayerSet.
        visitor.visitImageLayerSet(this);
    }
}
