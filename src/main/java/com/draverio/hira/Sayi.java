/*
 * Holds an issue record: the ints id, sayi and yil, and the string ay, which starts empty. The
 * start test reads one issue as 40, a month label and 2014.
 */
package com.draverio.hira;

public class Sayi {
	private int id;
	private int sayi;
	private int yil;
	private String ay = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSayi() {
		return sayi;
	}
	public void setSayi(int sayi) {
		this.sayi = sayi;
	}
	public int getYil() {
		return yil;
	}
	public void setYil(int yil) {
		this.yil = yil;
	}
	public String getAy() {
		return ay;
	}
	public void setAy(String ay) {
		this.ay = ay;
	}
}
