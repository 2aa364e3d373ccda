/*
 * Holds fixed tables of attribute ids as public static int arrays and runs no code of its own.
 * Each array lists its ids in ascending order, which Android's styled-attribute lookups expect.
 * Such a lookup returns its results by position in the array, so a new id belongs at its sorted
 * place, and any change of order also changes which index holds which attribute.
 */
package app.attrs;

// Attribute id arrays used for styled attribute lookups.
public abstract class StyleableIds {
    /**
     * These six ids also appear in toolbarAttrs, in the same relative order.
     */
    public static final int[] sizeAttrs = {
        16843247,
        16843248,
        16843249,
        2130968971,
        2130969681,
        2130969682
    };

    public static final int[] paddingAttrs = {
        16843250,
        16843251,
        16843252,
        16843253,
        16843254,
        16843255,
        2130968964,
        2130968965,
        2130968966,
        2130968970,
        2130969467,
        2130969521
    };

    /**
     * A single id, which is also the last entry of textAttrs.
     */
    public static final int[] colorAttrs = {
        2130969875
    };

    /**
     * The four ids of tintAttrs followed by 2130969875, the one id colorAttrs holds.
     */
    public static final int[] textAttrs = {
        16842930,
        16843256,
        2130969026,
        2130969027,
        2130969875
    };

    public static final int[] tintAttrs = {
        16842930,
        16843256,
        2130969026,
        2130969027
    };

    /**
     * The largest table, with 36 ids; 16842994 also appears in marginAttrs.
     */
    public static final int[] shapeAttrs = {
        16842754,
        16842765,
        16842766,
        16842994,
        16843233,
        16843238,
        16843240,
        16843241,
        16843242,
        16843243,
        16843244,
        16843245,
        16843246,
        16843491,
        16844124,
        16844129,
        2130968624,
        2130968626,
        2130968958,
        2130968961,
        2130969012,
        2130969014,
        2130969124,
        2130969163,
        2130969168,
        2130969195,
        2130969226,
        2130969237,
        2130969481,
        2130969509,
        2130969580,
        2130969598,
        2130969619,
        2130969680,
        2130969818,
        2130969893
    };

    public static final int[] lineAttrs = {
        16843239,
        2130969189,
        2130969482
    };

    public static final int[] gravityAttrs = {
        16843039,
        16843040,
        2130969391,
        2130969396
    };

    public static final int[] marginAttrs = {
        16842994,
        16843062,
        2130968619,
        2130969402,
        2130969577,
        2130969607,
        2130969871
    };

    public static final int[] toolbarAttrs = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130968971,
        2130969681,
        2130969682,
        2130969689,
        2130969690
    };

    /**
     * Holds the same ten ids in the same order as toolbarAttrs, but as a separate array object.
     * Only the reference is final, so a write into one array leaves the other unchanged.
     */
    public static final int[] toolbarAttrsAlt = {
        16843247,
        16843248,
        16843249,
        16843627,
        16843628,
        2130968971,
        2130969681,
        2130969682,
        2130969689,
        2130969690
    };
}
