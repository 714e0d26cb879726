package app.calc.input;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.Preferences;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalculatorEditorTest {
    private EditText field;
    private CalculatorEditor editor;

    @Before
    public void setUp() {
        field = new EditText(RuntimeEnvironment.getApplication());
        editor = new CalculatorEditor(RuntimeEnvironment.getApplication(), field,
                Preferences.open(RuntimeEnvironment.getApplication(), "backup_dsp"));
    }

    /** Shows text, puts the cursor at cursor and deletes one step back as the delete key does. */
    private String deleteAt(String text, int cursor) {
        editor.setDisplayText(text);
        field.setSelection(cursor);
        editor.deleteBackward(editor.getText(), cursor, cursor);
        return editor.getText();
    }

    @Test
    public void deleteBackwardRegroupsAndKeepsTheCursorOnItsDigit() {
        assertEquals("123", deleteAt("1234", 5));
        assertEquals(3, field.getSelectionStart());
        // "1,2|34": the 2 goes and the cursor stays before the 3.
        assertEquals("134", deleteAt("1234", 3));
        assertEquals(1, field.getSelectionStart());
        // The only digit before a leading operator takes the operator with it.
        assertEquals("3", deleteAt("5+3", 1));
        assertEquals("5+", deleteAt("5+3", 3));
        assertEquals("5", deleteAt("5", 0));
        // A function name goes with its opening bracket and the bracket that closes it.
        assertEquals("9+1", deleteAt("ln(9)+1", 3));
    }

    @Test
    public void deleteSelectionTakesTheFollowingOperatorAndWholeSelectionClears() {
        editor.setDisplayText("12+34");
        editor.deleteSelection(editor.getText(), 0, 2);
        assertEquals("34", editor.getText());
        editor.setClearPending(true);
        editor.deleteSelection(editor.getText(), 0, 2);
        assertEquals("", editor.getText());
        assertEquals(false, editor.isClearPending());
    }

    @Test
    public void lastOperandAndCursorSurviveSaveAndRestore() {
        assertEquals("+34", editor.extractLastOperand("12+34"));
        assertEquals("×(2+3)", editor.extractLastOperand("4×(2+3)"));
        assertEquals("", editor.extractLastOperand("−5"));
        editor.setDisplayText("12+34");
        field.setSelection(2);
        editor.saveState();
        field.setSelection(5);
        editor.restoreCursor();
        assertEquals(2, field.getSelectionStart());
    }
}
