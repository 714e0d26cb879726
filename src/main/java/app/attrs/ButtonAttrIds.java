package app.attrs;

/**
 * Two arrays of eight ids each, in ascending order; textAttrs ends one below where unitNameArrays
 * starts.
 */
public class ButtonAttrIds {

    /**
     * Array resource ids: the unit names of each converter category, in category order.
     */
    public static final int[] unitNameArrays = {
            2130903051,
            2130903052,
            2130903053,
            2130903054,
            2130903055,
            2130903056,
            2130903057,
            2130903058
    };

    /**
     * Array resource ids.
     */
    public static final int[] textAttrs = {
            2130903043,
            2130903044,
            2130903045,
            2130903046,
            2130903047,
            2130903048,
            2130903049,
            2130903050
    };
}
