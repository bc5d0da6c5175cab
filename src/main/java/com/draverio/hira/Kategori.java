/*
 * Holds a category's int id and its name string, which starts empty rather than null.
 */
package com.draverio.hira;

public class Kategori {
	private int id;
	private String isim = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIsim() {
		return isim;
	}
	public void setIsim(String isim) {
		this.isim = isim;
	}
}
