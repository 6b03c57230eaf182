/*
 * Callback pair telling the caller whether an action succeeded or failed.
 */
package id.co.seldalor.shoop.kelas;

public interface StatusAksi {
	public void onSuccess();

	public void onFailure();
}
