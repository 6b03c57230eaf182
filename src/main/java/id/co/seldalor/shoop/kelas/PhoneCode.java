/*
 * Holds a name and a code, both visible only within the package.
 */
package id.co.seldalor.shoop.kelas;

public class PhoneCode {
	String name;
	String code;	
	public PhoneCode(String name,String code){
		this.name=name;
		this.code=code;
	}
}
