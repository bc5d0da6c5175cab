/*
 * Keeps four lists on the Application object, so any code holding it reads the same instances.
 * Getters return the live list, not a copy, and setters swap in a whole new list.
 */
package com.draverio.hira;

import android.app.Application;

import java.util.ArrayList;

/**
 * Holds the lists downloaded at start (categories, authors, issues) and the topic list that the
 * reading screen indexes.
 */
public class HiraApp extends Application {
	/**
	 * Each list starts empty, not null, so a reader that runs before any download iterates nothing
	 * instead of failing.
	 */
	private ArrayList<Kategori> kategoriler = new ArrayList<Kategori>();
	private ArrayList<Yazar> yazarlar = new ArrayList<Yazar>();
	private ArrayList<Sayi> sayilar = new ArrayList<Sayi>();
	private ArrayList<Konu> konular = new ArrayList<Konu>();

	public ArrayList<Kategori> getKategoriler() {
		return kategoriler;
	}
	public void setKategoriler(ArrayList<Kategori> kategoriler) {
		this.kategoriler = kategoriler;
	}
	public ArrayList<Yazar> getYazarlar() {
		return yazarlar;
	}
	public void setYazarlar(ArrayList<Yazar> yazarlar) {
		this.yazarlar = yazarlar;
	}
	public ArrayList<Sayi> getSayilar() {
		return sayilar;
	}
	public void setSayilar(ArrayList<Sayi> sayilar) {
		this.sayilar = sayilar;
	}
	public ArrayList<Konu> getKonular() {
		return konular;
	}
	public void setKonular(ArrayList<Konu> konular) {
		this.konular = konular;
	}
}
