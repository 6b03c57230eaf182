/*
 * Holds a contact name, phone number and selection flag for a checklist, and also serves as a
 * Comparator ordering contacts by name without regard to case.
 */
package id.co.seldalor.shoop.kelas;

import java.util.Comparator;

public class ClassFriend2 implements Comparator<ClassFriend2> {
   public String name_c = "";
   public String phone_c = "";
   public boolean checked = false;
 
   public ClassFriend2(String name,String phone) {
       this.name_c = name;
       this.phone_c = phone;
   }
   
   public String getName(){
       return this.name_c;
   }
   
   public String getPhone(){
       return this.phone_c;
   }
   
   public boolean isChecked(){
       return this.checked;
   }
   
   public void setChecked(boolean checked){
       this.checked = checked;
   }
   
   public void toggleChecked(){
       this.checked = !this.checked;
   }

   @Override
    public int compare(ClassFriend2 rec1, ClassFriend2 rec2) {
        return rec1.getName().compareToIgnoreCase(rec2.getName());
    }
}
