/*
 * Holds a friend's id and name plus an ordered list of FriendFields added one at a time.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

public class ClassFriend {
	private int id_friend;
	private String nama_friend;
	private ArrayList<FriendFields> friendFields;

	public ClassFriend(int id_friend, String nama_friend) {
		this.id_friend = id_friend;
		this.nama_friend = nama_friend;
		friendFields = new ArrayList<FriendFields>();
	}

	public String getNamaFriend() {
		return nama_friend;
	}

	public int getIdFriend() {
		return id_friend;
	}

	public void addFriendFields(FriendFields friendFields) {
		this.friendFields.add(friendFields);
	}

	public FriendFields getSingleFields(int index) {
		return friendFields.get(index);
	}

	/**
	 * Returns the live list, so the caller's changes alter this object; getSingleFields throws
	 * IndexOutOfBoundsException outside 0 to getTotalFields() - 1.
	 */
	public ArrayList<FriendFields> getAllFields() {
		return friendFields;
	}

	public int getTotalFields() {
		return friendFields.size();
	}
}
