/*
 * Holds four ad unit id strings, a banner and an interstitial under each of two names, with plain
 * getters and setters. It also keeps a number, and isAppeiros reports whether that number is even.
 */
package com.evvatro.amor.utils;

public class AdUnit {
	private String appeirosad;
    private String appeirosadinters;
	private String aportaad;
    private String aportainters;

	private Integer numero;

	public AdUnit(Integer numero) {
        appeirosad = "YOUR_BANNER_AD_UNIT_ID";
        appeirosadinters="YOUR_INTERSTITIAL_AD_UNIT_ID";
        aportaad="YOUR_BANNER_AD_UNIT_ID";
        aportainters="YOUR_INTERSTITIAL_AD_UNIT_ID";
        this.numero=0;
		this.numero=numero;
   }
	
	public Boolean isAppeiros(){
		
		// Java's % keeps the sign: 4 and -4 give true, 3 and -3 give false. A null numero throws a
		// NullPointerException when it is unboxed.
		if(numero%2==0){
			return true;
		}else{
			return false;
		}
	}

	public String getAppeirosad() {
		return appeirosad;
	}

	public void setAppeirosad(String appeiros) {
		this.appeirosad = appeiros;
	}
	public String getAppeirosadinters() {
		return appeirosadinters;
	}

	public void setAppeirosadinters(String appeirosadinters) {
		this.appeirosadinters = appeirosadinters;
	}

	public String getAportaad() {
		return aportaad;
	}

	public void setAportaad(String aporta) {
		this.aportaad = aporta;
	}
	public String getAportainters() {
		return aportainters;
	}

	public void setAportainters(String aportainters) {
		this.aportainters = aportainters;
	}
}
