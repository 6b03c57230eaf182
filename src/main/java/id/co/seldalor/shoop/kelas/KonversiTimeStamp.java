/*
 * Formats a Unix time given in seconds, in the default time zone, as a date string plus a 24-hour
 * HH:mm string. The full formatted text is kept for getDatee.
 */
package id.co.seldalor.shoop.kelas;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class KonversiTimeStamp
{
	private Calendar cal;
	String datee;
	
	public KonversiTimeStamp()
	{
		TimeZone time=TimeZone.getDefault();
		cal = new GregorianCalendar();
		cal.setTimeZone(time);
	}
	
	public String[] konversi(long timeStamp)
	{
		// Converts seconds to milliseconds; for example, 1,500 becomes 1,500,000.
		cal.setTimeInMillis(timeStamp*1000);
		return get_konv();
	}

	private String[] get_konv(){
		String format="yyyy-MM-dd hh:mm aa";
		datee=(String) DateFormat.format(format, cal);
		String[]date =datee.split(" ");
		
		String[] waktu=date[1].split(":");
		// When the formatted text has no third token, the hour is left as formatted.
		if(date.length>2)
		{
		int jam=Integer.parseInt(waktu[0]);
			// For example, "03:05 PM" becomes "15:05", "12:30 PM" stays "12:30", "12:30 AM" becomes
			// "00:30", and other AM hours keep their leading zero.
			if(date[2].equalsIgnoreCase("PM")&&jam!=12) waktu[0]=((jam+12)+"");
			if(date[2].equalsIgnoreCase("AM")&&jam==12) waktu[0]="00";
		}
		String[]fix={ date[0],waktu[0]+":"+waktu[1]};
		return fix;
	}
	public String getDatee(){
		return datee;
	}
	

}
