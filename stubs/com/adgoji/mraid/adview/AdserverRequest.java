/*
 * Stand-in for the adgoji ad SDK's ad request (ContentManager.ContentParameters.adserverRequest):
 * the ad SDK is not rebuilt here. Plain values with a getter and a setter each; all unset at first
 * (null or 0).
 */
package com.adgoji.mraid.adview;

import java.util.Hashtable;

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

	public void setSecret(String secret) {
		this.secret = secret;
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

	public void setOrientation(String orientation) {
		this.orientation = orientation;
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

	public void setScreenheight(int screenheight) {
		this.screenheight = screenheight;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getRad() {
		return rad;
	}

	public void setRad(Integer rad) {
		this.rad = rad;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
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

	public void setIdx2(String idx2) {
		this.idx2 = idx2;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public void setIncome(String income) {
		this.income = income;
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

	public void setArea(String area) {
		this.area = area;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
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

	public void setMinwidth(int minwidth) {
		this.minwidth = minwidth;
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

	public void setWidthoptional(Integer widthoptional) {
		this.widthoptional = widthoptional;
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

	public void setMaxheight(int maxheight) {
		this.maxheight = maxheight;
	}

	public Integer getHeighthoptional() {
		return heighthoptional;
	}

	public void setHeighthoptional(Integer heighthoptional) {
		this.heighthoptional = heighthoptional;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getSDKVersion() {
		return sdkVersion;
	}

	public void setSDKVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
}
