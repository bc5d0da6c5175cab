/*
 * Holds one topic's id, its baslik and icerik strings, two path strings, and the Sayi, Yazar and
 * Kategori it points to.
 */
package com.draverio.hira;

public class Konu {
	private int id;
	private String baslik = "";
	private String icerik = "";
	/**
	 * Object fields start as fresh empty instances and strings as empty text. A Konu made with no
	 * setter calls, like the one the screen test adds, therefore answers every getter without null
	 * until a setter passes null.
	 */
	private Sayi sayi = new Sayi();
	private Yazar yazar = new Yazar();
	private Kategori kategori = new Kategori();
	private String resimPath = "";
	private String muzikPath = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBaslik() {
		return baslik;
	}
	public void setBaslik(String baslik) {
		this.baslik = baslik;
	}
	public String getIcerik() {
		return icerik;
	}
	public void setIcerik(String icerik) {
		this.icerik = icerik;
	}
	public Sayi getSayi() {
		return sayi;
	}
	public void setSayi(Sayi sayi) {
		this.sayi = sayi;
	}
	public Yazar getYazar() {
		return yazar;
	}
	public void setYazar(Yazar yazar) {
		this.yazar = yazar;
	}
	public Kategori getKategori() {
		return kategori;
	}
	public void setKategori(Kategori kategori) {
		this.kategori = kategori;
	}
	public String getResimPath() {
		return resimPath;
	}
	public void setResimPath(String resimPath) {
		this.resimPath = resimPath;
	}
	public String getMuzikPath() {
		return muzikPath;
	}
	public void setMuzikPath(String muzikPath) {
		this.muzikPath = muzikPath;
	}
}
