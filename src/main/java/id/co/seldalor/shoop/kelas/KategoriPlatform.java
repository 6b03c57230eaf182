/*
 * Pairs a platform id with a category id as two public strings.
 */
package id.co.seldalor.shoop.kelas;

public class KategoriPlatform
{
	public String id_platform="",idcat_platform="";
	
	public KategoriPlatform(String id_p,String idcat)
	{
		id_platform=id_p;
		idcat_platform=idcat;
	}

}
