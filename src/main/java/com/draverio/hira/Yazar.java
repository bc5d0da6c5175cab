/*
 * Holds an author's int id and the strings unvan and isim, both starting empty. The start test
 * prints them joined, unvan first.
 */
package com.draverio.hira;

public class Yazar {
	private int id;
	private String unvan = "";
	private String isim = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUnvan() {
		return unvan;
	}
	public void setUnvan(String unvan) {
		this.unvan = unvan;
	}
	public String getIsim() {
		return isim;
	}
	public void setIsim(String isim) {
		this.isim = isim;
	}
}
