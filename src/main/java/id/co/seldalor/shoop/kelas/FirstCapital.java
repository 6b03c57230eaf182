/*
 * Walks the text once and upper-cases each character that starts the text or follows whitespace.
 */
package id.co.seldalor.shoop.kelas;

/** Huruf pertama tiap kata dijadikan huruf besar, sisanya tetap */
public class FirstCapital {

	public String getTextFirstCapitalled(String text) {
		char[] huruf = text.toCharArray();
		// awal is true at the start and after any whitespace, so "  ab cD" becomes "  Ab CD"; a
		// null text throws.
		boolean awal = true;
		for (int i = 0; i < huruf.length; i++) {
			if (Character.isWhitespace(huruf[i])) {
				awal = true;
			} else if (awal) {
				huruf[i] = Character.toUpperCase(huruf[i]);
				awal = false;
			}
		}
		return new String(huruf);
	}
}
