/*
 * Holds one view value for a store and platform pair. The constructor takes the store id first.
 */
package id.co.seldalor.shoop.kelas;

public class ProdukAnalitik {
	public int id_platform;
	public int id_store;
	public String view;
	
	public ProdukAnalitik(int id_store,int id_platform,String view){
		this.id_platform = id_platform;
		this.view = view;
		this.id_store = id_store;
	}
}
