/*
 * Returns true as soon as any id in platform is one of eight fixed values; an empty array gives
 * false.
 */
package id.co.seldalor.shoop.kelas;

public class MarketPlace {
	public boolean isMarketPlace(int[] platform){
		boolean ada=false;
		for(int i=0;i<platform.length;i++){
			int id_platform=platform[i];
			if(id_platform==7 || id_platform==15 ||
					id_platform==9 || id_platform==17 ||
					id_platform==12 || id_platform==19 ||
					id_platform==14 || id_platform==18){
				ada=true;
				break;
			}
		}
		return ada;
	}
}
