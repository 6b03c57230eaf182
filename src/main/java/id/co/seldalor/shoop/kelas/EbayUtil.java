/*
 * Keeps one token in memory; is_connected is true when Teks.is_kosong rejects the token, and
 * disconnect resets it to the empty string.
 */
package id.co.seldalor.shoop.kelas;

public class EbayUtil {

	private String token = "";

	public EbayUtil() {
	}

	public boolean is_connected() {
		return !Teks.is_kosong(token);
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void disconnect() {
		token = "";
	}

	public String getToken() {
		return token;
	}
}
