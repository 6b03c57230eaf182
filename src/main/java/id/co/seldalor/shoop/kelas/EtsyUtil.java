/*
 * Keeps an Etsy token and secret in memory, both starting empty, and uses the token alone to
 * decide whether the holder counts as connected.
 */
package id.co.seldalor.shoop.kelas;

public class EtsyUtil {

	private String token = "";
	private String secret = "";

	public EtsyUtil() {
	}

	/**
	 * Connected means a non-empty token; disconnect resets token and secret to empty.
	 */
	public boolean is_connected() {
		// A secret set without a token still reads as not connected.
		return !Teks.is_kosong(token);
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void disconnect() {
		token = "";
		secret = "";
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
