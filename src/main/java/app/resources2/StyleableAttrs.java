/*
 * Position and flag constants alongside two attribute id arrays. subsetAttrs repeats the first and
 * third values of allAttrs, in the same order.
 */
package app.resources2;

public final class StyleableAttrs {
  public static final int firstIndex = 0;

  public static final int secondIndex = 1;

  public static final int thirdIndex = 2;

  public static final int firstFlag = 0;

  public static final int secondFlag = 1;

  public static final int[] allAttrs = {
    0x1010003, 0x10100d0, 0x10100d1
  };

  public static final int[] subsetAttrs = {
    0x1010003, 0x10100d1
  };
}
