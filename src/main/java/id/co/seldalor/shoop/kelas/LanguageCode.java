/*
 * Package-visible pair of a code and a name, both set by the constructor.
 */
package id.co.seldalor.shoop.kelas;

public class LanguageCode
{
	String code,name;
	
	public LanguageCode(String code,String name)
	{
		this.name=name;
		this.code=code;
	}

}
