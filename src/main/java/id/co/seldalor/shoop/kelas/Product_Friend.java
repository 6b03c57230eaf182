/*
 * Adds a friend's phone to Product; this class has only a getter for it and no setter.
 */
package id.co.seldalor.shoop.kelas;

/**
 * A friend's product: a Product plus the friend's phone.
 */
public class Product_Friend extends Product {
	private String phone_friend;

	public String getPhoneFriend(){
		return this.phone_friend;
	}
}
