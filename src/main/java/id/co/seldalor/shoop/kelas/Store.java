/*
 * Holds a store's id, name and type, plus an ordered list of name/value fields added after
 * construction.
 */
package id.co.seldalor.shoop.kelas;

import java.util.ArrayList;

public class Store {

	private int id_store, type_store;
	private String nama_store;
	private ArrayList<StoreFields> storeFields;

	public Store(int IdStore, String NamaStore, int TypeStore) {
		this.id_store = IdStore;
		this.nama_store = NamaStore;
		this.type_store = TypeStore;
		this.storeFields = new ArrayList<StoreFields>();
	}

	public String getNamaStore() {
		return this.nama_store;
	}
	public int getIdStore() {
		return this.id_store;
	}
	public int getTypeStore() {
		return this.type_store;
	}

	public void addStoreFields(StoreFields fields) {
		this.storeFields.add(fields);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getTotalFields() - 1.
	 */
	public StoreFields getSingleFields(int index) {
		return this.storeFields.get(index);
	}

	/**
	 * Returns the internal list itself, so changes made through it change this store.
	 */
	public ArrayList<StoreFields> getAllFields() {
		return this.storeFields;
	}

	public int getTotalFields() {
		return this.storeFields.size();
	}

}
