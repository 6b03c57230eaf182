/*
 * Holds an id string and a selected flag that starts false.
 */
package id.co.seldalor.shoop.kelas;

public class Sign {

	String id = "";
	boolean selected = false;

	public Sign(String id) {
		this.id = id;
	}
}
