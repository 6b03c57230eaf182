/*
 * Holds a name, phone and joined value. As a Comparator it orders items by my_name, ignoring case,
 * and uses only compare's two arguments.
 */
package id.co.seldalor.shoop.kelas;

import java.util.Comparator;

public class MenuItem implements Comparator<MenuItem>{
		public String my_name="";
		public String joined="";
		public String phone="";
		public MenuItem(String my_name, String phone,String joined) {
			this.my_name = my_name;
			this.phone=phone;
			this.joined=joined;
		}
		@Override
		public int compare(MenuItem a, MenuItem b) {
			return a.my_name.compareToIgnoreCase(b.my_name);
		}
		
	}
