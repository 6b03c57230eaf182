/*
 * A name and value pair of strings, set in the constructor and only read afterwards.
 */
package id.co.seldalor.shoop.kelas;

public class StoreFields {
	
	private String name,value;
	
	public StoreFields(String name, String value){
		this.name = name;
		this.value = value;
	}
	
	public String getFieldName(){
		return this.name;
	}
	public String getFieldValue(){
		return this.value;
	}
}
