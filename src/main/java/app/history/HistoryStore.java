/*
 * Keeps a process-wide list of at most 20 HistoryEntry records and stores it in the app-private
 * file "calculator.data". Construction calls loadIfPresent, which calls load only when that file
 * exists. load reads a version int and hands the stream to readEntries, which reads a count, that
 * many entries and a cursor int. save writes the same layout, always at version 2. Read and write
 * errors are sent to EventLogger and swallowed, so a damaged file leaves the list partly filled or
 * empty. close drops the context and the shared instance, so the next getInstance builds a new
 * store and reloads the file.
 */
package app.history;

import android.content.Context;
import android.util.Log;

import analytics.EventLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class HistoryStore {
	/**
	 * Created lazily by getInstance. Later calls ignore their context argument until clearInstance
	 * or close resets this.
	 */
	private static HistoryStore instance;
	private final ArrayList<HistoryEntry> entries = new ArrayList<>();
	private Context context;
	/**
	 * Saved after the entries. addEntry sets it to the list size, one past the last index, and
	 * clear sets it to -1.
	 */
	private int cursor;
	/**
	 * Replaced by the file's version in load before readEntries checks it.
	 */
	private int version = 2;
	private DataInputStream inputStream = null;

	HistoryStore(Context context) {
		this.context = context;
		loadIfPresent();
	}

	/**
	 * A failed entry is logged, not rethrown, so the loop in readEntries goes on reading from
	 * wherever the stream stopped.
	 */
	private void readEntry(int entryVersion, DataInputStream stream) {
		try {
			entries.add(new HistoryEntry(entryVersion, stream));
		} catch (IOException e) {
			EventLogger.sendEvent("HistoriesData", "HistoriesData() " + e.toString());
		}
	}

	public static void clearInstance() {
		if (instance != null)
			instance = null;
	}

	public static HistoryStore getInstance(Context context) {
		if (instance == null)
			instance = new HistoryStore(context);
		return instance;
	}

	/**
	 * Files whose version is above 2 are rejected. Closing dataStream also closes the wrapped
	 * streams, so the two later closes act on closed streams and only log any error.
	 */
	private void load() {
		FileInputStream fileStream = null;
		InputStream bufferedStream = null;
		DataInputStream dataStream = null;
		try {
			fileStream = this.context.openFileInput("calculator.data");
			bufferedStream = new BufferedInputStream(fileStream, 8192);
			dataStream = new DataInputStream(bufferedStream);
			int fileVersion = dataStream.readInt();
			if (fileVersion > 2) {
				throw new IOException("data version " + fileVersion + "; expected 2");
			}
			this.version = fileVersion;
			this.inputStream = dataStream;
			readEntries();
		} catch (FileNotFoundException e) {
			EventLogger.sendEvent("HistoriesData", "load-FNFE");
		} catch (IOException e) {
			EventLogger.sendEvent("HistoriesData", "load-IOE");
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "load: " + t.toString());
				}
			if (bufferedStream != null)
				try {
					bufferedStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "load: " + t.toString());
				}
			if (fileStream != null)
				try {
					fileStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "load: " + t.toString());
				}
		}
	}

	/**
	 * Expects an int count, then count entries, then the int cursor. A bad version or a missing
	 * stream throws into the same catch and is only logged.
	 */
	private void readEntries() {
		try {
			if (this.version <= 2) {
				if (this.inputStream != null) {
					int count = this.inputStream.readInt();
					for (int i = 0; i < count; ++i)
						readEntry(this.version, this.inputStream);
					this.cursor = this.inputStream.readInt();
					return;
				}
			}
			throw new IOException("invalid version " + this.version);
		} catch (IOException e) {
			EventLogger.sendEvent("HistoriesData", "HistoriesData() " + e.toString());
		}
	}

	public void clear() {
		this.entries.clear();
		this.cursor = -1;
	}

	public HistoryEntry getEntry(int index) {
		return entries.get(index);
	}

	/**
	 * Null arguments are ignored. If the last entry's text, with line breaks, dots and commas
	 * removed, matches the new text treated the same way, and the labels are equal, nothing is
	 * added. For example, "1,000+2" and "1.000+2" both become "1000+2". At 20 entries the oldest
	 * is removed first, so the size stays 20.
	 */
	public void addEntry(String text, String result, String label, char thousandsSeparator, char decimalSeparator) {

		if ((text == null) || (result == null) || (label == null)) {
			return;
		}
		int entrylength = entries.size();
		String str1 = "";
		String str2 = "";
		if (entrylength >= 1) {
			str1 = entries.get(entries.size() - 1).getText()
					.replace("\n", "")
					.replace(".", "")
					.replace(",", "");
			str2 = text
					.replace("\n", "")
					.replace(".", "")
					.replace(",", "");
		}
		// Skip an entry that repeats the last one, ignoring line breaks and separators
		if ((!this.entries.isEmpty()) && (str1.equals(str2)) && ((this.entries.get(this.entries.size() - 1)).getLabel().equals(label))) {
			return;
		}
		// Keep at most 20 entries, dropping the oldest
		if (this.entries.size() >= 20)
			this.entries.remove(0);
		this.entries.add(new HistoryEntry(text, result, label, thousandsSeparator, decimalSeparator));
		this.cursor = this.entries.size();
	}

	/**
	 * Returns the live list, so changes made by callers also change what save writes.
	 */
	public ArrayList<HistoryEntry> getEntries() {
		return this.entries;
	}

	/**
	 * Removes only the last entry, and only if its text is empty. Returns whether any entries
	 * remain.
	 */
	public boolean trimBlankEntry() {
		if (!this.entries.isEmpty())
			if (getEntry(this.entries.size() - 1).toString().length() == 0)
				this.entries.remove(this.entries.size() - 1);
		return !this.entries.isEmpty();
	}

	/**
	 * Looks for an exact name match in the app's file list. Any exception is logged, leaving the
	 * list as it was.
	 */
	public void loadIfPresent() {
		try {
			String[] fileNames = this.context.fileList();
			if (fileNames != null)
				for (String fileName : fileNames)
					if (fileName.equals("calculator.data")) {
						load();
					}
		} catch (Exception e) {
			EventLogger.sendEvent("HistoriesData", "FileStream() : " + e.toString());
		}
	}

	/**
	 * After this call the context is null, so a later save on this object ends in the
	 * NullPointerException branch.
	 */
	public void close() {
		if (context != null)
			context = null;
		if (inputStream != null) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				Log.d("HistoriesData", "" + e.toString());
			}
		}
		clearInstance();
	}

	/**
	 * Writes version 2, the entry count, each entry and the cursor. Closing dataStream first
	 * flushes its 8192-byte buffer into the file.
	 */
	public void save() {
		FileOutputStream fileStream = null;
		OutputStream bufferedStream = null;
		DataOutputStream dataStream = null;
		try {
			// MODE_PRIVATE replaces the whole file on each save.
			fileStream = this.context.openFileOutput("calculator.data", Context.MODE_PRIVATE);
			bufferedStream = new BufferedOutputStream(fileStream, 8192);
			dataStream = new DataOutputStream(bufferedStream);
			dataStream.writeInt(2);
			dataStream.writeInt(entries.size());
			for (HistoryEntry entry : entries) {
				entry.write(dataStream);
			}
			dataStream.writeInt(this.cursor);
		} catch (IOException e) {
			EventLogger.sendEvent("HistoriesData", "save-IOE");
		} catch (NullPointerException e) {
			EventLogger.sendEvent("HistoriesData", "save-NPE");
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "save: " + t.toString());
				}
			if (bufferedStream != null)
				try {
					bufferedStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "save: " + t.toString());
				}
			if (fileStream != null)
				try {
					fileStream.close();
				} catch (Throwable t) {
					Log.d("HistoriesData", "save: " + t.toString());
				}
		}
	}
}
