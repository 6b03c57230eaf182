/*
 * Pairs a store id with a count in two public int fields.
 */
package id.co.seldalor.shoop.kelas;

public class JumlahSundul
{
	public int id_store,jumlah;
	
	public JumlahSundul(int id_store,int jumlah)
	{
		this.id_store=id_store;
		this.jumlah=jumlah;
	}
	
}
