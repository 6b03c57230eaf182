/*
 * Records which of platform ids 7, 16, 17 and 19 were passed to cek; default_store_lengkap is true
 * only once all four have been seen.
 */
package id.co.seldalor.shoop.kelas;

public class CekDefaultStore {

	private boolean kaskus =  false;
	private boolean tokobagus =  false;
	private boolean indowebster =  false;
	private boolean wordpress =  false;
	
	public void cek(int id_platform) {
		switch(id_platform) {
			case 7: kaskus = true; break;
			case 16: wordpress = true; break;
			case 17: tokobagus = true; break;
			case 19: indowebster = true; break;
		}
	}
	
	public boolean default_store_lengkap() {
		if(kaskus && wordpress && tokobagus && indowebster) return true;
		return false;
	}
}
