package app.history;

/**
 * A keypad key: its view id, its text size resource and the text it sends.
 */
public class BaseEntry {
	private final int viewId;
	private int textSizeRes;
	private String text;

	public BaseEntry(int viewId, int textSizeRes, String text) {
		this.viewId = viewId;
		this.textSizeRes = textSizeRes;
		this.text = text;
	}

	public int getViewId() {
		return this.viewId;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextSizeRes(int textSizeRes) {
		this.textSizeRes = textSizeRes;
	}
}
