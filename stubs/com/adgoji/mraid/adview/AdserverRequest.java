/*
 * Stand-in for the adgoji ad SDK's ad request (ContentManager.ContentParameters.adserverRequest):
 * the ad SDK is not rebuilt here. Plain values with a getter each (the request JSON reads them
 * all) and a setter for those that a caller fills; all unset at first (null or 0).
 */
package com.adgoji.mraid.adview;

import java.util.Hashtable;

/**
 * The getters of fields with no setter here, such as getSecret, getLatitude, getScreenheight or
 * getAge, keep returning null or 0 for the object's whole life, since no code in this class writes
 * those fields.
 */
public class AdserverRequest {
	private String zone;
	private String secret;
	private String adtype;
	private String orientation;
	private int screenwidth;
	private int screenheight;
	private Double latitude;
	private Double longitude;
	private Integer rad;
	private String devicemodel;
	private String openUDID;
	private String idx;
	private String idx2;
	private String gender;
	private Integer age;
	private String city;
	private String country;
	private String income;
	private String carrier;
	private Hashtable<String, String> customParameters;
	private String area;
	private String region;
	private String zip;
	private int minwidth;
	private int maxwidth;
	private Integer widthoptional;
	private int minheight;
	private int maxheight;
	private Integer heighthoptional;
	private String align;
	private String close;
	private String browser;
	private String sdkVersion;

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getSecret() {
		return secret;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getOrientation() {
		return orientation;
	}

	public int getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(int screenwidth) {
		this.screenwidth = screenwidth;
	}

	public int getScreenheight() {
		return screenheight;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Integer getRad() {
		return rad;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public String getOpenUDID() {
		return openUDID;
	}

	public void setOpenUDID(String openUDID) {
		this.openUDID = openUDID;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getIdx2() {
		return idx2;
	}

	public String getGender() {
		return gender;
	}

	public Integer getAge() {
		return age;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getIncome() {
		return income;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public Hashtable<String, String> getCustomParameters() {
		return customParameters;
	}

	public void setCustomParameters(Hashtable<String, String> customParameters) {
		this.customParameters = customParameters;
	}

	public String getArea() {
		return area;
	}

	public String getRegion() {
		return region;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public int getMinwidth() {
		return minwidth;
	}

	public int getMaxwidth() {
		return maxwidth;
	}

	public void setMaxwidth(int maxwidth) {
		this.maxwidth = maxwidth;
	}

	public Integer getWidthoptional() {
		return widthoptional;
	}

	public int getMinheight() {
		return minheight;
	}

	public void setMinheight(int minheight) {
		this.minheight = minheight;
	}

	public int getMaxheight() {
		return maxheight;
	}

	public Integer getHeighthoptional() {
		return heighthoptional;
	}

	public String getAlign() {
		return align;
	}

	public String getClose() {
		return close;
	}

	public String getBrowser() {
		return browser;
	}

	public String getSDKVersion() {
		return sdkVersion;
	}

	public void setSDKVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
}
