/*
 * Immutable name/value pair, read through getFieldName and getFieldValue.
 */
package id.co.seldalor.shoop.kelas;

public class FriendFields {
	
	private String name;
	private String value;
	
	public FriendFields(String name,String value) {
		this.name=name;
		this.value=value;
		
	}
	public String getFieldName(){
		return this.name;
	}
	public String getFieldValue(){
		return this.value;
	}

}
