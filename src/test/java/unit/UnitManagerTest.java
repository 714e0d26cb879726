/*
 * Checks under Robolectric that UnitManager parses one unit value for each unit name in a
 * category's picker list, under the default, ko and zh resources. assertUnitsMatchNames walks
 * every category in ButtonAttrIds.unitNameArrays. It expects a value at the last name's index and
 * null one index past it, so the value list and the name list have the same length. The other
 * assertions pin sample values at fixed indexes.
 */
package unit;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.attrs.ButtonAttrIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UnitManagerTest {

    @Test
    public void parsesOneValuePerPickerName() {
        assertUnitsMatchNames();
        UnitManager area = new UnitManager(RuntimeEnvironment.getApplication(), 0);
        // Area's first value is the Acre factor that the converter shows as 4,046.8564.
        assertEquals("4046.8564", area.getUnitValue(0, 0));
        // For Temperature the stored value at index 2 is the unit's name rather than a number.
        assertEquals("Kelvin", new UnitManager(RuntimeEnvironment.getApplication(), 5).getUnitValue(5, 2));
        // Category 8 gives null even at index 0.
        assertNull(new UnitManager(RuntimeEnvironment.getApplication(), 8).getUnitValue(8, 0));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanUnitsAppendedAfterBaseUnits() {
        // The ko resources add names, so the lengths must still pair up.
        assertUnitsMatchNames();
        UnitManager area = new UnitManager(RuntimeEnvironment.getApplication(), 0);
        // Indexes 6 and above exist only because the ko resources add entries after the base
        // units.
        assertEquals("1", area.getUnitValue(0, 6));
        assertEquals("3.3057851", area.getUnitValue(0, 9));
        assertEquals("3.75", new UnitManager(RuntimeEnvironment.getApplication(), 3).getUnitValue(3, 6));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseAreaUnitsAppended() {
        assertUnitsMatchNames();
        // Under zh, Area has entries up to at least index 10.
        assertEquals("666.66667", new UnitManager(RuntimeEnvironment.getApplication(), 0).getUnitValue(0, 10));
    }

    /** Every category's picker names and parsed values pair up index by index. */
    private static void assertUnitsMatchNames() {
        Context context = RuntimeEnvironment.getApplication();
        for (int category = 0; category < ButtonAttrIds.unitNameArrays.length; category++) {
            // The name count comes from the same array resource that the picker shows.
            int names = context.getResources().getStringArray(ButtonAttrIds.unitNameArrays[category]).length;
            UnitManager units = new UnitManager(context, category);
            // The last name must have a value, and no value may exist one past it, so the two
            // lists are equal in length.
            assertNotNull("category " + category, units.getUnitValue(category, names - 1));
            assertNull("category " + category, units.getUnitValue(category, names));
        }
    }
}
