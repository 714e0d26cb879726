/*
 * Integer arrays named for view, divider and indicator attributes, plus index constants zero to
 * three for picking positions within such arrays.
 */
package app.resources;

public final class StyleableIds {
    public static final int indexFirst = 0;
    public static final int indexSecond = 1;
    public static final int indexThird = 2;
    public static final int indexFourth = 3;
    public static final int[] viewAttrs = {16843132, 16843133, 16843581, 2130968679, 2130968744, 2130968745, 2130968746, 2130969015, 2130969065, 2130969104};
    public static final int[] dividerAttrs = {2130968861, 2130968862, 2130968863, 2130968864};
    public static final int[] indicatorAttrs = {2130968743, 2130969142};
}
