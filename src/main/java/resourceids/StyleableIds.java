/*
 * Public int constants and int arrays with no methods, so nothing here runs beyond static
 * initialization. The scalar constants are small indices from 0 to 35, and many of them share a
 * value. The arrays hold large ints and range from empty to 138 entries. Every array with more
 * than one entry lists its values in ascending order, and several arrays repeat each other's
 * contents exactly. Nothing in this class ties an index constant to any array.
 */
package resourceids;

/**
 * The class is final and has only static members. The int constants are compile-time constants, so
 * classes that read them inline the values and must be recompiled to see a change.
 */
public final class StyleableIds {
    /**
     * indexA0 through indexX0 run consecutively from 12 to 35, and indexB through indexM run from
     * 0 to 11, so together these two runs cover every value from 0 to 35 exactly once.
     */
    public static final int indexA0 = 12;
    /**
     * indexA1 through indexF1 run from 4 to 9, while indexH1 through indexQ1 run from 0 to 9, so
     * the two runs overlap on 4 to 9; for example, indexA1 and indexL1 are both 4.
     */
    public static final int indexA1 = 4;
    public static final int indexB = 0;
    public static final int indexB0 = 13;
    public static final int indexB1 = 5;
    public static final int indexC = 1;
    public static final int indexC0 = 14;
    public static final int indexC1 = 6;
    public static final int indexD = 2;
    public static final int indexD0 = 15;
    public static final int indexD1 = 7;
    public static final int indexE = 3;
    public static final int indexE0 = 16;
    public static final int indexE1 = 8;
    public static final int indexF = 4;
    public static final int indexF0 = 17;
    public static final int indexF1 = 9;
    public static final int indexG = 5;
    public static final int indexG0 = 18;
    public static final int indexH = 6;
    public static final int indexH0 = 19;
    public static final int indexH1 = 0;
    public static final int indexI = 7;
    public static final int indexI0 = 20;
    public static final int indexI1 = 1;
    public static final int indexJ = 8;
    public static final int indexJ0 = 21;
    public static final int indexJ1 = 2;
    public static final int indexK = 9;
    public static final int indexK0 = 22;
    public static final int indexK1 = 3;
    public static final int indexL = 10;
    public static final int indexL0 = 23;
    public static final int indexL1 = 4;
    public static final int indexM = 11;
    public static final int indexM0 = 24;
    public static final int indexM1 = 5;
    public static final int indexN0 = 25;
    public static final int indexN1 = 6;
    public static final int indexO0 = 26;
    public static final int indexO1 = 7;
    /**
     * indexP is 0, like indexB, indexH1, indexY, indexS, indexW1, indexH0Alt and indexO0Alt. The
     * values are positions, not unique keys, so a lookup by value cannot tell these names apart.
     */
    public static final int indexP = 0;
    public static final int indexP0 = 27;
    public static final int indexP1 = 8;
    public static final int indexQ0 = 28;
    public static final int indexQ1 = 9;
    public static final int indexR0 = 29;
    public static final int indexS0 = 30;
    public static final int indexT0 = 31;
    public static final int indexU0 = 32;
    public static final int indexV0 = 33;
    public static final int indexW0 = 34;
    public static final int indexX0 = 35;
    /**
     * indexY, indexZ, indexA0Alt, indexB0Alt and indexC0Alt form a run from 0 to 4.
     */
    public static final int indexY = 0;
    public static final int indexZ = 1;
    public static final int indexA0Alt = 2;
    public static final int indexB0Alt = 3;
    public static final int indexB1Alt = 1;
    public static final int indexC0Alt = 4;
    public static final int indexC1Alt = 2;
    public static final int indexE1Alt = 2;
    public static final int indexF1Alt = 3;
    /**
     * indexH0Alt through indexK0Alt run from 0 to 3.
     */
    public static final int indexH0Alt = 0;
    public static final int indexI0Alt = 1;
    public static final int indexJ0Alt = 2;
    public static final int indexK0Alt = 3;
    /**
     * indexL1Alt through indexQ1Alt run from 1 to 6 rather than starting at 0.
     */
    public static final int indexL1Alt = 1;
    public static final int indexM1Alt = 2;
    public static final int indexN1Alt = 3;
    /**
     * indexO0Alt through indexX0Alt, followed by indexY0 and indexZ0, run from 0 to 11.
     */
    public static final int indexO0Alt = 0;
    public static final int indexO1Alt = 4;
    public static final int indexP0Alt = 1;
    public static final int indexP1Alt = 5;
    public static final int indexQ0Alt = 2;
    public static final int indexQ1Alt = 6;
    public static final int indexR0Alt = 3;
    /**
     * indexS through indexX run from 0 to 5, and indexW1 through indexZ1 run from 0 to 3. Both are
     * interleaved in declaration order with the Alt run, so reading top to bottom does not give a
     * single sequence.
     */
    public static final int indexS = 0;
    public static final int indexS0Alt = 4;
    public static final int indexT = 1;
    public static final int indexT0Alt = 5;
    public static final int indexU = 2;
    public static final int indexU0Alt = 6;
    public static final int indexV = 3;
    public static final int indexV0Alt = 7;
    public static final int indexW = 4;
    public static final int indexW0Alt = 8;
    public static final int indexW1 = 0;
    public static final int indexX = 5;
    public static final int indexX0Alt = 9;
    public static final int indexX1 = 1;
    public static final int indexY0 = 10;
    public static final int indexY1 = 2;
    public static final int indexZ0 = 11;
    public static final int indexZ1 = 3;
    /**
     * This array has 31 entries, so its valid positions are 0 to 30. Index constants of 31 or
     * more, such as indexT0, would throw ArrayIndexOutOfBoundsException if used on it.
     */
    public static final int[] viewAttrs = {2130968640, 2130968642, 2130968643, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968726, 2130968727, 2130968739, 2130968764, 2130968765, 2130968793, 2130968843, 2130968844,
            2130968845, 2130968846, 2130968847, 2130968858, 2130968867, 2130968950, 2130968982, 2130969019, 2130969032,
            2130969033, 2130969034, 2130969035, 2130969096, 2130969099, 2130969145, 2130969154};
    /**
     * A single-entry array equal to the first entry of attrsVUpper, but a separate object. As with
     * every array here, final fixes only the reference: elements stay assignable, and a write is
     * seen by every reader of this field.
     */
    public static final int[] androidAttrsB = {16842931};
    public static final int[] androidAttrsC = {16843071};
    /**
     * A zero-length array: iterating over it does nothing, and any index, even 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] emptyAttrs = new int[0];
    public static final int[] attrsE = {2130968640, 2130968642, 2130968697, 2130968843, 2130969099, 2130969154};
    public static final int[] attrsF = {2130968800, 2130968859};
    public static final int[] attrsG = {16842994, 2130968672, 2130968673, 2130968939, 2130968940, 2130968979,
            2130969078, 2130969079};
    /**
     * Holds the same six values in the same order as attrsS1, but as a separate array, so a write
     * to one is not reflected in the other.
     */
    public static final int[] attrsH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrsI = {16842960, 16843161};
    public static final int[] attrsJ = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrsK = {16843033, 2130969089, 2130969143, 2130969144};
    public static final int[] attrsL = {16843074, 2130969139, 2130969140, 2130969141};
    public static final int[] attrsM = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrsN = {16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638,
            2130968773, 2130968774, 2130968775, 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130968794,
            2130968806, 2130968827, 2130968836, 2130968871, 2130968933, 2130969118, 2130969129};
    /**
     * At 138 entries, this is the longest array here. Its first two values are the only ones below
     * 2130968576, consistent with the ascending order.
     */
    public static final int[] attrsO = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968612, 2130968614, 2130968615, 2130968616, 2130968617, 2130968633, 2130968660, 2130968664,
            2130968665, 2130968666, 2130968667, 2130968668, 2130968670, 2130968674, 2130968675, 2130968676, 2130968677,
            2130968688, 2130968689, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707,
            2130968708, 2130968709, 2130968711, 2130968729, 2130968755, 2130968760, 2130968761, 2130968766, 2130968768,
            2130968785, 2130968786, 2130968789, 2130968790, 2130968792, 2130968842, 2130968845, 2130968852, 2130968934,
            2130968935, 2130968936, 2130968937, 2130968938, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968946, 2130968947, 2130968948, 2130968949, 2130969003, 2130969004, 2130969005, 2130969018, 2130969020,
            2130969039, 2130969041, 2130969042, 2130969043, 2130969053, 2130969058, 2130969061, 2130969063, 2130969064,
            2130969066, 2130969067, 2130969068, 2130969086, 2130969087, 2130969105, 2130969110, 2130969119, 2130969120,
            2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969178, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198};
    public static final int[] attrsP = {16843534, 2130969063};
    public static final int[] attrsQ = {2130968621};
    public static final int[] attrsR = {16843247, 16843248, 16843249, 2130968763, 2130969102, 2130969103};
    public static final int[] attrsY = {16843173, 16843551, 16844359, 2130968622, 2130968870};
    public static final int[] attrsZ = {16843015, 2130968669, 2130968678, 2130968680};
    public static final int[] attrsUpper = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968756,
            2130968757, 2130968758, 2130968762, 2130968985, 2130969021};
    public static final int[] attrsNUpper = {2130968630, 2130968631, 2130968655, 2130968700, 2130968777, 2130968840,
            2130969085, 2130969131};
    public static final int[] attrsOUpper = {2130969177};
    public static final int[] attrsQUpper = {2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833,
            2130968834};
    public static final int[] attrsRUpper = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968826,
            2130968835, 2130968836, 2130968837, 2130969174};
    public static final int[] attrsSUpper = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
            16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] attrsTUpper = {16843173, 16844052};
    public static final int[] attrsUUpper = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968765,
            2130968767, 2130968958, 2130969073};
    public static final int[] attrsVUpper = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrsWUpper = {16843436, 16843437};
    /**
     * Holds the four values of attrsG0 plus 2130969177, which is also the sole entry of
     * attrsOUpper.
     */
    public static final int[] attrsXUpper = {16842930, 16843256, 2130968798, 2130968799, 2130969177};
    public static final int[] attrsD0 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrsE0 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968610, 2130968611, 2130968623,
            2130968721, 2130968849, 2130968850, 2130968988, 2130969072, 2130969159};
    public static final int[] attrsF0 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969031, 2130969094};
    public static final int[] attrsG0 = {16842930, 16843256, 2130968798, 2130968799};
    public static final int[] attrsL0 = {16843126, 16843465, 2130968997};
    public static final int[] attrsM0 = {2130969092};
    public static final int[] attrsN0 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240,
            16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968618,
            2130968620, 2130968750, 2130968753, 2130968796, 2130968797, 2130968838, 2130968847, 2130968848, 2130968866,
            2130968868, 2130968872, 2130968995, 2130969014, 2130969062, 2130969071, 2130969080, 2130969101, 2130969145,
            2130969187};
    /**
     * attrsY0 and attrsZ0 have identical contents but are separate arrays.
     */
    public static final int[] attrsY0 = {16842994, 16843049, 16843050, 2130968619};
    public static final int[] attrsZ0 = {16842994, 16843049, 16843050, 2130968619};
    public static final int[] attrsA1 = {16843239, 2130968860, 2130968996};
    public static final int[] attrsD1 = {16843039, 16843040, 2130968954, 2130968957};
    public static final int[] attrsG1 = {2130968684, 2130968759, 2130968787, 2130968791, 2130969022, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969060, 2130969108,
            2130969109};
    public static final int[] attrsH1 = {2130968999, 2130969002};
    public static final int[] attrsI1 = {16842948, 16842987, 16842993, 2130968801, 2130968802, 2130968803,
            2130968804, 2130968805, 2130968875, 2130969049, 2130969084, 2130969090};
    public static final int[] attrsJ1 = {16842970, 16843039, 16843296, 16843364, 2130968696, 2130968712, 2130968748,
            2130968841, 2130968851, 2130968872, 2130969036, 2130969037, 2130969056, 2130969057, 2130969095, 2130969100,
            2130969180};
    public static final int[] attrsK1 = {16842994, 16843062, 2130968613, 2130968960, 2130969059, 2130969076,
            2130969176};
    public static final int[] attrsR1 = {16842930, 16843126, 16843131, 16843362, 2130969019};
    public static final int[] attrsS1 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its single value also appears in attrsI and as the first entry of attrsJ.
     */
    public static final int[] attrsT1 = {16843161};
    public static final int[] attrsU1 = {16843044, 16843045, 16843074, 16843631, 2130969077, 2130969088, 2130969106,
            2130969107, 2130969111, 2130969136, 2130969137, 2130969138, 2130969165, 2130969166};
    public static final int[] attrsV1 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968763, 2130969102,
            2130969103, 2130969112, 2130969113};
    /**
     * Repeats attrsV1 exactly. attrsR is attrsV1 with 16843627, 16843628, 2130969112 and
     * 2130969113 removed.
     */
    public static final int[] attrsG1Upper = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968763,
            2130969102, 2130969103, 2130969112, 2130969113};
    public static final int[] attrsR1Upper = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16843958, 16843959, 16844144, 16844165, 2130968827, 2130968836,
            2130969118, 2130969129};
    public static final int[] attrsS1Upper = {16842927, 16843072, 2130968671, 2130968698, 2130968699, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968950, 2130968951, 2130968953, 2130968959,
            2130968980, 2130968981, 2130969019, 2130969096, 2130969097, 2130969098, 2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153};
    public static final int[] attrsT1Upper = {16842752, 16842964, 16842970, 2130969000, 2130969001, 2130969130};
    public static final int[] attrsU1Upper = {16842964, 2130968644, 2130968645};
    public static final int[] attrsV1Upper = {16842960, 16842994, 16842995};
}
