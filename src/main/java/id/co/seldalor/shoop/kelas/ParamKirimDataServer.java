/*
 * Holds one named string value to send to the server.
 */
package id.co.seldalor.shoop.kelas;

public class ParamKirimDataServer {
	public String nama = "";
	public String value = "";	
	public ParamKirimDataServer(String nama,String value){
		this.nama=nama;
		this.value=value;
	}
}
