/*
 * Reports whether two "yyyy-MM-dd HH:mm:ss" timestamps lie less than a whole hour apart. It
 * returns false when Teks.is_kosong is true for either string or when parsing fails.
 */
package id.co.seldalor.shoop.kelas;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JedaWaktu
{

	public boolean kurangDari1Jam(String waktu_lalu, String waktu_sekarang)
	{
		boolean kurang_1=false;
		if(!Teks.is_kosong(waktu_lalu)&&!Teks.is_kosong(waktu_sekarang))
		{
			long selisih_jam=1;//diset satu supaya yg gagal gak dibolehin
			 try{
				 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 Date date1 = formatter.parse(waktu_lalu);
				 Date date2 = formatter.parse(waktu_sekarang);
				 selisih_jam=(date2.getTime()-date1.getTime())/3600000;
				 }
			 catch(ParseException e)
			 {
				 e.printStackTrace();
			 }		 
			 // Integer division truncates: 3,599,000 ms gives 0 and true, while 3,600,000 ms gives
			 // 1 and false.
			 if(selisih_jam==0) kurang_1=true;
		}
		return kurang_1;
	}
}
