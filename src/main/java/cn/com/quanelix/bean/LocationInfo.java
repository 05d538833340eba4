/*
 * Holds a picked region as codes and display names for province, city and county, plus a point as
 * latitude and longitude text. Every field starts null and is filled one at a time through its
 * setter. setNull returns the object to that all-null state, so the same instance can be reused
 * for the next pick.
 */
package cn.com.quanelix.bean;

/**
 * The region and point picked on the audit map, sent with doAudit. Built locally, never parsed.
 */
public class LocationInfo {

    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String province;
    private String city;
    private String county;
    /**
     * Coordinates are kept as text, so the caller chooses the decimal format; nothing here checks
     * that they parse or lie in range.
     */
    private String latitude;
    private String longitude;

    /**
     * Forgets the picked place; null fields are left out of the request.
     */
    public void setNull() {
        // Codes and names are cleared together, so a reused instance never pairs a new code with
        // an old name.
        provinceCode = null;
        cityCode = null;
        countyCode = null;
        province = null;
        city = null;
        county = null;
        latitude = null;
        longitude = null;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
