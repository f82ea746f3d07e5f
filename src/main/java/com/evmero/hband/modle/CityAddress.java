package com.evmero.hband.modle;

/**
 * Where a weather fix lies, as the geocoder that found it names it: code or country, country, region,
 * city and district (the callers fill the five slots in that order, each from its own source).
 */
public class CityAddress {

    private String countryCode;
    private String countryName;
    private String adminArea;
    private String locality;
    private String subLocality;

    public CityAddress(String countryCode, String countryName, String adminArea, String locality, String subLocality) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.adminArea = adminArea;
        this.locality = locality;
        this.subLocality = subLocality;
    }

    /** The city, the fourth slot. */
    public String getLocality() {
        return locality;
    }

    /** The five slots joined by commas; it feeds the weather CRC, so the same place gives the same text. */
    @Override
    public String toString() {
        return countryCode + "," + countryName + "," + adminArea + "," + locality + "," + subLocality;
    }
}
