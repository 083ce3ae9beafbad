/*
 * Registers the SmartArt layout names with EnumBase under an Integer underlying type, assigning
 * 136 names the values 0 to 135. Registration happens once, in the static initializer, when the
 * class is first initialized, and the only constructor is private, so the mapping from names to
 * numbers lives in the EnumBase registry. Each number is written out as a literal, so the position
 * of a line does not set its value.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.EnumBase;

/**
 * Defines a value for the 'Smart Art Layout' option.
 */
public final class SmartArtLayoutType extends EnumBase {

    static {
        // The Registration subclass runs every add call in its instance initializer during its own
        // construction, so register receives the complete table at once; Integer.class names the
        // underlying type while the literals are passed as long.
        EnumBase.register(new EnumBase.Registration(SmartArtLayoutType.class, Integer.class) {
            {
                // Values 0 to 133 follow the names in character order, from AccentProcess to
                // VerticalProcess, so within that run sorting by name and sorting by value give
                // the same sequence.
                add("AccentProcess", 0L);
                add("AccentedPicture", 1L);
                add("AlternatingFlow", 2L);
                add("AlternatingHexagons", 3L);
                add("AlternatingPictureBlocks", 4L);
                add("AlternatingPictureCircles", 5L);
                add("ArrowRibbon", 6L);
                add("AscendingPictureAccentProcess", 7L);
                add("Balance", 8L);
                add("BasicBendingProcess", 9L);
                add("BasicBlockList", 10L);
                add("BasicChevronProcess", 11L);
                add("BasicCycle", 12L);
                add("BasicMatrix", 13L);
                add("BasicPie", 14L);
                add("BasicProcess", 15L);
                add("BasicPyramid", 16L);
                add("BasicRadial", 17L);
                add("BasicTarget", 18L);
                add("BasicTimeline", 19L);
                add("BasicVenn", 20L);
                add("BendingPictureAccentList", 21L);
                add("BendingPictureBlocks", 22L);
                add("BendingPictureCaption", 23L);
                add("BendingPictureCaptionList", 24L);
                add("BendingPictureSemiTransparentText", 25L);
                add("BlockCycle", 26L);
                add("BubblePictureList", 27L);
                add("CaptionedPictures", 28L);
                add("ChevronList", 29L);
                add("CircleAccentTimeline", 30L);
                add("CircleArrowProcess", 31L);
                add("CirclePictureHierarchy", 32L);
                add("CircleRelationship", 33L);
                add("CircularBendingProcess", 34L);
                add("CircularPictureCallout", 35L);
                add("ClosedChevronProcess", 36L);
                add("ContinuousArrowProcess", 37L);
                add("ContinuousBlockProcess", 38L);
                add("ContinuousCycle", 39L);
                add("ContinuousPictureList", 40L);
                add("ConvergingArrows", 41L);
                add("ConvergingRadial", 42L);
                add("CounterbalanceArrows", 43L);
                add("CycleMatrix", 44L);
                add("DescendingBlockList", 45L);
                add("DescendingProcess", 46L);
                add("DetailedProcess", 47L);
                add("DivergingArrows", 48L);
                add("DivergingRadial", 49L);
                // Equation at 50 and VerticalEquation at 130 are unrelated values; names sharing a
                // word get no related numbers.
                add("Equation", 50L);
                add("FramedTextPicture", 51L);
                add("Funnel", 52L);
                add("Gear", 53L);
                add("GridMatrix", 54L);
                add("GroupedList", 55L);
                add("HalfCircleOrganizationChart", 56L);
                add("HexagonCluster", 57L);
                add("Hierarchy", 58L);
                add("HierarchyList", 59L);
                add("HorizontalBulletList", 60L);
                add("HorizontalHierarchy", 61L);
                add("HorizontalLabeledHierarchy", 62L);
                add("HorizontalMultiLevelHierarchy", 63L);
                add("HorizontalOrganizationChart", 64L);
                add("HorizontalPictureList", 65L);
                add("IncreasingArrowsProcess", 66L);
                add("IncreasingCircleProcess", 67L);
                add("InvertedPyramid", 68L);
                add("LabeledHierarchy", 69L);
                add("LinearVenn", 70L);
                add("LinedList", 71L);
                add("MultidirectionalCycle", 72L);
                add("NameandTitleOrganizationChart", 73L);
                add("NestedTarget", 74L);
                add("NondirectionalCycle", 75L);
                add("OpposingArrows", 76L);
                add("OpposingIdeas", 77L);
                // OrganizationChart is 78, while PictureOrganizationChart sits at 135 outside the
                // sorted run, so grouping these names by word does not group them by value.
                add("OrganizationChart", 78L);
                add("PhasedProcess", 79L);
                add("PictureAccentBlocks", 80L);
                add("PictureAccentList", 81L);
                add("PictureAccentProcess", 82L);
                add("PictureCaptionList", 83L);
                add("PictureGrid", 84L);
                add("PictureLineup", 85L);
                add("PictureStrips", 86L);
                add("PieProcess", 87L);
                add("PlusandMinus", 88L);
                add("ProcessArrows", 89L);
                add("ProcessList", 90L);
                add("PyramidList", 91L);
                add("RadialCluster", 92L);
                add("RadialCycle", 93L);
                add("RadialList", 94L);
                add("RadialVenn", 95L);
                add("RandomToResultProcess", 96L);
                add("RepeatingBendingProcess", 97L);
                add("ReverseList", 98L);
                add("SegmentedCycle", 99L);
                add("SegmentedProcess", 100L);
                add("SegmentedPyramid", 101L);
                add("SnapshotPictureList", 102L);
                add("SpiralPicture", 103L);
                add("SquareAccentList", 104L);
                add("StackedList", 105L);
                add("StackedVenn", 106L);
                add("StaggeredProcess", 107L);
                add("StepDownProcess", 108L);
                add("StepUpProcess", 109L);
                add("SubStepProcess", 110L);
                add("TableHierarchy", 111L);
                add("TableList", 112L);
                add("TargetList", 113L);
                add("TextCycle", 114L);
                add("TitlePictureLineup", 115L);
                add("TitledMatrix", 116L);
                add("TitledPictureAccentList", 117L);
                add("TitledPictureBlocks", 118L);
                add("TrapezoidList", 119L);
                add("UpwardArrow", 120L);
                add("VerticalAccentList", 121L);
                add("VerticalArrowList", 122L);
                add("VerticalBendingProcess", 123L);
                add("VerticalBlockList", 124L);
                add("VerticalBoxList", 125L);
                add("VerticalBulletList", 126L);
                add("VerticalChevronList", 127L);
                add("VerticalCircleList", 128L);
                add("VerticalCurvedList", 129L);
                add("VerticalEquation", 130L);
                add("VerticalPictureAccentList", 131L);
                add("VerticalPictureList", 132L);
                add("VerticalProcess", 133L);
                // Custom at 134 and PictureOrganizationChart at 135 come after the sorted run
                // instead of among the C and P names; a new name needs a number not yet used,
                // since only the literals keep values unique.
                add("Custom", 134L);
                add("PictureOrganizationChart", 135L);
            }
        });
    }

    /**
     * Private and empty, so code outside this class cannot create an instance.
     */
    private SmartArtLayoutType() {
    }
}
