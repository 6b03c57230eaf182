/*
 * Package-private pair of an id and a display name, used by KategoriTelunjuk.
 */
package id.co.seldalor.shoop.kelas;

class Kategori
{
	public String id,nama;
	
	public Kategori(String id,String nama)
	{
		this.id=id;
		this.nama=nama;
	}
}
