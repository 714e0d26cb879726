package app.history;

/**
 * Extends BaseEntry with a note, stored exactly as passed.
 */
public class LabeledEntry extends BaseEntry {
	private String note;

	public LabeledEntry(int first, int second, String text, String note) {
		super(first, second, text);
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}
}
