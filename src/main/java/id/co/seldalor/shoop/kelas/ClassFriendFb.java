/*
 * Holds a friend's name, image string and id with a selection flag that toggleChecked flips, and
 * sorts like ClassFriend2 by case-insensitive name.
 */
package id.co.seldalor.shoop.kelas;

import java.util.Comparator;

public class ClassFriendFb implements Comparator<ClassFriendFb> {
   public String name_c = "";
   public String image_c = "";
   public String id_c = "";
   public boolean checked = false;
 
   public ClassFriendFb(String name, String image, String id) {
       this.name_c = name;
       this.image_c = image;
       this.id_c = id;
   }
   
   public String getName(){
       return this.name_c;
   }
   
   public String getId(){
       return this.id_c;
   }
   
   public String getImage(){
       return this.image_c;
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

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
   @Override
    public int compare(ClassFriendFb rec1, ClassFriendFb rec2) {
        return rec1.getName().compareToIgnoreCase(rec2.getName());
    }
}
