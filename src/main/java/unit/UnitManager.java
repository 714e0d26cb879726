/*
 * Loads the unit names and values for one category from XML resources and serves the values by
 * position. The constructor calls setUnitData, which parses the category's base XML. When
 * localeTypes marks the category and the default language matches, it also parses a locale XML.
 * parseUnits appends each Unit tag's attributes to two lists kept in step. getUnitValue reads from
 * these lists and reloads them when they are empty.
 */
package unit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.samsung.android.wear.calculator.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnitManager {
    /**
     * Both arrays are indexed by category index 0 to 7, so they must keep the same length and
     * order. setUnitData checks the index only against categoryXmlIds.
     */
    private static final int[] categoryXmlIds = {R.xml.area, R.xml.data, R.xml.length, R.xml.mass, R.xml.speed,
            R.xml.temperature, R.xml.time, R.xml.volume};
    // Locale override type per category, -1 when the category has no locale specific units
    private static final int[] localeTypes = {1, -1, 3, 4, -1, -1, -1, 8};
    private Context context = null;
    /**
     * Appended together with unitNames, and only when both attributes exist, so position i holds
     * the same unit in both lists.
     */
    private ArrayList<String> unitValues = new ArrayList<>();
    private final ArrayList<String> unitNames = new ArrayList<>();

    public UnitManager(Context context, int categoryIndex) {
        this.context = context;
        setUnitData(categoryIndex);
    }

    /**
     * Pulls events until END_DOCUMENT. Text events have a null name, and end tags report an
     * attribute count of -1, so only start tags named Unit add anything.
     */
    private void parseUnits(XmlResourceParser parser) {
        if (parser != null) {
            try {
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    String tagName = parser.getName();

                    // Parse the contents of the xml tag <Unit>
                    if (tagName != null && tagName.equals("Unit")) {
                        String name = null;
                        String value = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attrName = parser.getAttributeName(i);
                            if (attrName != null && attrName.equals("name")) {
                                name = parser.getAttributeValue(i);
                            } else if (attrName != null && attrName.equals("value")) {
                                value = parser.getAttributeValue(i);
                            }
                        }

                        if (name != null && value != null) {
                            unitValues.add(value);
                            unitNames.add(name);
                        }
                    }
                }
            } catch (XmlPullParserException xmlPullParserException) {
                Log.e("UnitManager", xmlPullParserException.toString());
            } catch (IOException ioException) {
                Log.e("UnitManager", ioException.toString());
            } finally {
                parser.close();
            }
        }
    }

    /**
     * Appends to the lists without clearing them. For example, index 2 loads R.xml.length;
     * localeTypes[2] is 3, so a Korean default language then appends R.xml.locale_length_ko after
     * the base units.
     */
    private void setUnitData(int categoryIndex) {
        Log.d("UnitManager", "setUnitData() CategoryIndex = " + categoryIndex);
        if (categoryIndex >= 0 && categoryIndex < categoryXmlIds.length) {
            parseUnits(context.getResources().getXml(categoryXmlIds[categoryIndex]));
            int localeType = localeTypes[categoryIndex];
            if (localeType != -1) {
                int locale;
                //resource id of locale xml
                String language = Locale.getDefault().getLanguage();
                boolean isKor = "ko".equals(language);
                switch (localeType) {
                    case 1: // area
                        if (isKor) {
                            locale = R.xml.locale_area_ko;
                        } else if ("zh-rCN".equals(language)
                                || "zh-rHK".equals(language)
                                || "zh-rTW".equals(language)
                                || "zh".equals(language)) {
                            locale = R.xml.locale_area_cn;
                        } else {
                            // -1 is not a resource id, so getXml below throws NotFoundException.
                            // That exception is logged, leaving only the base units.
                            locale = -1;
                        }
                        break;
                    case 3: // length
                        if (isKor) {
                            locale = R.xml.locale_length_ko;
                        } else {
                            locale = -1;
                        }
                        break;
                    case 4: // mass
                        if (isKor) {
                            locale = R.xml.locale_mass_ko;
                        } else {
                            locale = -1;
                        }
                        break;
                    case 8: // volume
                        if (isKor) {
                            locale = R.xml.locale_volume_ko;
                        } else {
                            locale = -1;
                        }
                        break;
                    default:
                        locale = -1;
                        break;
                }
                XmlResourceParser  parser = null;
                try {
                    parser = context.getResources().getXml(locale);
                } catch (Resources.NotFoundException e) {
                    Log.e("UnitManager","setUnitData() NotFoundException!! There is no locale xml file in the language");
                }
                if (parser != null) {
                    parseUnits(parser);
                }
            }
        } else {
            Log.d("UnitManager", "setUnitData() CategoryIndex is invalid index");
        }
    }

    /**
     * categoryIndex is used only to reload an empty list; otherwise values come from whichever
     * category filled the list. A unitIndex outside 0 to size - 1 returns null.
     */
    public String getUnitValue(int categoryIndex, int unitIndex) {
        if (unitValues == null) {
            unitValues = new ArrayList<>();
        }
        if (unitValues.isEmpty()) {
            setUnitData(categoryIndex);
        }
        Log.d("UnitManager" ,"getUnitValue() CategoryIndex = " + categoryIndex + " , UnitIndex = " + unitIndex);
        if (unitIndex < 0 || unitIndex >= unitValues.size()) {
            return null;
        }

        return unitValues.get(unitIndex);
    }
}
