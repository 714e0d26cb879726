package app.history;

/**
 * Extends BaseEntry with the text its key sends on the keypad's second page, stored exactly as
 * passed.
 */
public class LabeledEntry extends BaseEntry {
	private String secondPageText;

	public LabeledEntry(int viewId, int textSizeRes, String text, String secondPageText) {
		super(viewId, textSizeRes, text);
		this.secondPageText = secondPageText;
	}

	public String getSecondPageText() {
		return this.secondPageText;
	}
}
