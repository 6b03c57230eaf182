/*
 * Callbacks for a social media session logging in, logging out or failing.
 */
package id.co.seldalor.shoop.kelas;

public interface SocialMediaListener {
	public void onLoggedIn();

	public void onLoggedOut();

	public void onFailed();
}
