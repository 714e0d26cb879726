/*
 * Checks HistoryStore, a singleton list of past calculations kept in the app's files: its limit of
 * twenty entries and its rule for repeats, saving and reloading, and reading older file layouts.
 * clearInstance drops the singleton so the next getInstance reads storage again. That is how
 * reload plays a restart, and it is why setUp calls it before each test.
 */
package app.history;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HistoryStore.clearInstance();
    }

    private HistoryStore reload() {
        HistoryStore.clearInstance();
        return HistoryStore.getInstance(context);
    }

    @Test
    public void keepsTwentyNewestAndSkipsARepeatOfTheLast() {
        HistoryStore store = HistoryStore.getInstance(context);
        // Twenty-five entries go in, so the oldest five (1+1 to 5+1) are dropped; index 0 is 6+1
        // and index 19 holds the newest entry.
        for (int i = 1; i <= 25; i++) {
            store.addEntry(i + "+1", String.valueOf(i + 1), "0", ',', '.');
        }
        assertEquals(20, store.getEntries().size());
        assertEquals("6+1", store.getEntry(0).getText());
        // Separators and line breaks are ignored when comparing with the last entry.
        store.addEntry("1,000+5", "1005", "0", ',', '.');
        // With the comma and line break ignored, this matches the previous "1,000+5" as "1000+5"
        // and is not added. The stored text keeps its separators.
        store.addEntry("1000\n+5", "1005", "0", ',', '.');
        assertEquals(20, store.getEntries().size());
        assertEquals("1,000+5", store.getEntry(19).getText());
        // A different formula is appended as the newest entry at index 19.
        store.addEntry("2+3", "5", "0", ',', '.');
        assertEquals("2+3", store.getEntry(19).getText());
    }

    @Test
    public void savedEntriesLoadAfterARestart() {
        HistoryStore store = HistoryStore.getInstance(context);
        store.addEntry("1.5×2", "3", "0", ',', '.');
        // Each entry keeps its own separators; here a space groups thousands and a comma marks
        // decimals.
        store.addEntry("7÷2", "3.5", "0", ' ', ',');
        store.save();
        HistoryStore loaded = reload();
        assertEquals(2, loaded.getEntries().size());
        assertEquals("7÷2", loaded.getEntry(1).getText());
        assertEquals("3.5", loaded.getEntry(1).getResult());
        assertEquals(' ', loaded.getEntry(1).getThousandsSeparator());
        assertEquals(',', loaded.getEntry(1).getDecimalSeparator());
        // The cleared list is saved, so the next reload finds no entries.
        loaded.clear();
        loaded.save();
        assertEquals(0, reload().getEntries().size());
    }

    @Test
    public void versionOneFileLoadsWithEuropeanSeparators() throws Exception {
        // The file is written by hand with version 1 as its leading int. Its entries carry no
        // separator characters, so loading gives them '.' for thousands and ',' for decimals.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("calculator.data", 0))) {
            out.writeInt(1);
            out.writeInt(1);
            out.writeUTF("0");
            out.writeUTF("1,5+1");
            out.writeUTF("2,5");
            out.writeInt(1);
        }
        HistoryStore store = reload();
        assertEquals(1, store.getEntries().size());
        assertEquals("1,5+1", store.getEntry(0).getText());
        assertEquals('.', store.getEntry(0).getThousandsSeparator());
        assertEquals(',', store.getEntry(0).getDecimalSeparator());
        // A version this code does not know is not read.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("calculator.data", 0))) {
            // A leading version of 3 makes the load yield no entries.
            out.writeInt(3);
            out.writeInt(0);
        }
        assertEquals(0, reload().getEntries().size());
    }
}
