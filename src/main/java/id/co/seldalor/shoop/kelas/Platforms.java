/*
 * Answers yes/no questions about a list of platform ids given as decimal strings. Each method
 * returns true as soon as any id falls in its fixed set. An empty list gives false, and a
 * non-numeric entry makes parseInt throw NumberFormatException.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

public class Platforms {
	public boolean isMarketPlace(final ArrayList<String> platform){
		boolean ada = false;
		for(int i=0;i<platform.size();i++){
			int id_platform = Integer.parseInt(platform.get(i));
			// These are nine ids. The only one that is not also in the isAdaKondisiNego set is 6.
			if(id_platform == 7 || id_platform == 15 || id_platform == 9 || id_platform == 17 || id_platform == 12 || id_platform == 19 || id_platform == 14 ||
					id_platform == 18 || id_platform == 6){
				ada = true;
				break;
			}
		}
		return ada;
	}
	
	public boolean isAdaKondisiNego(final ArrayList<String> platform){
		boolean ada = false;
		for(int i=0;i<platform.size();i++){
			int id_platform = Integer.parseInt(platform.get(i));
			// These are seventeen ids, covering every marketplace id except 6, plus 1, 2, 3, 4, 8,
			// 10, 11, 13 and 16.
			if(id_platform == 7 || id_platform == 15 || id_platform == 9 || id_platform == 17 || id_platform == 12 || id_platform == 19 || id_platform == 14 ||
					id_platform == 18 || id_platform == 13 || id_platform == 10 || id_platform == 11 || id_platform == 1 || id_platform == 16 || 
					id_platform == 2 || id_platform == 3 || id_platform == 4 || id_platform == 8){
				ada = true;
				break;
			}
		}
		return ada;
	}
	
	public boolean isAdaKota(final ArrayList<String> platform){
		boolean ada = false;
		for(int i=0;i<platform.size();i++){
			int id_platform = Integer.parseInt(platform.get(i));
			// These four ids are a subset of both sets above.
			if(id_platform == 7 || id_platform == 15 || id_platform == 9 || id_platform == 17){
				ada = true;
				break;
			}
		}
		return ada;
	}
	
	public boolean isEbaySelected(final ArrayList<String> platform){
		boolean ada = false;
		for(int i=0;i<platform.size();i++){
			int id_platform = Integer.parseInt(platform.get(i));
			// The single id 6 is also in the marketplace set, so true here means isMarketPlace is
			// true as well.
			if(id_platform == 6){
				ada = true;
				break;
			}
		}
		return ada;
	}
}
