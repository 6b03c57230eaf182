/*
 * Holds one link for a platform and store pair. The constructor takes the platform id first.
 */
package id.co.seldalor.shoop.kelas;

public class ProdukLink {
	public int id_platform;
	public String link;
	public int id_store;
	
	public ProdukLink(int id_platform,String link,int id_store){
		this.id_platform = id_platform;
		this.link = link;
		this.id_store = id_store;
	}
}
