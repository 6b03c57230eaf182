/*
 * Holds two public strings; FrenKontak fills them with a contact's name and phone number.
 */
package id.co.seldalor.shoop.kelas;

public class Fren {

	public String nama;
	public String hape;
	
	public Fren(String nama,String hape){
		this.nama = nama;
		this.hape = hape;
	}
	
}
