/*
 * Holds one calculator history record (label, expression text, result, thousands and decimal
 * separators) and moves it to and from a binary stream. The constructor taking a DataInput reads
 * the fields in the same order that write emits them, so the two must change together.
 */
package app.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class HistoryEntry {
	private char decimalSeparator = '.';
	private String label = "0";
	private String result;
	private char thousandsSeparator = ',';
	private String text;

	/**
	 * Versions above 2 are rejected. Version 2 records carry both separators. Older records have
	 * none and fall back to '.' for thousands and ',' for decimal, the reverse of the field
	 * defaults.
	 */
	public HistoryEntry(int version, DataInput input) throws IOException {
		if (version > 2) {
			throw new IOException("invalid version " + version);
		}
		this.label = input.readUTF();
		this.text = input.readUTF();
		this.result = input.readUTF();
		if (version >= 2) {
			this.thousandsSeparator = input.readChar();
			this.decimalSeparator = input.readChar();
		} else {
			this.thousandsSeparator = '.';
			this.decimalSeparator = ',';
		}
	}

	public HistoryEntry(String text, String result, String label, char thousandsSeparator, char decimalSeparator) {
		this.text = text;
		this.result = result;
		this.label = label;
		this.thousandsSeparator = thousandsSeparator;
		this.decimalSeparator = decimalSeparator;
	}

	public String getText() {
		return this.text;
	}

	public char getDecimalSeparator() {
		return this.decimalSeparator;
	}

	public String getLabel() {
		return this.label;
	}

	public String getResult() {
		return this.result;
	}

	public char getThousandsSeparator() {
		return this.thousandsSeparator;
	}

	/**
	 * Always writes the version 2 layout, including both separators, so data written here must be
	 * read back with version 2.
	 */
	void write(DataOutput output) throws IOException {
		output.writeUTF(this.label);
		output.writeUTF(this.text);
		output.writeUTF(this.result);
		output.writeChar(this.thousandsSeparator);
		output.writeChar(this.decimalSeparator);
	}

	/**
	 * Returns only the text, which HistoryStore.trimBlankEntry tests for emptiness.
	 */
	@Override
	public String toString() {
		return this.text;
	}
}
