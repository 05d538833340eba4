/*
 * Stand-in for the AMap search SDK's RegeocodeAddress, and the stand-in's region table: a point
 * is given the address of the nearest of four district centres (Shenzhen Futian, Guangzhou
 * Tianhe, Beijing Dongcheng, Shanghai Huangpu), with the district's 6-digit adcode. The location
 * client takes its addresses from the same table.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private static final RegeocodeAddress[] REGIONS = {
            new RegeocodeAddress(22.543, 114.058, "广东省", "深圳市", "福田区", "440304", "福华三路"),
            new RegeocodeAddress(23.125, 113.361, "广东省", "广州市", "天河区", "440106", "天河路"),
            new RegeocodeAddress(39.917, 116.397, "北京市", "北京市", "东城区", "110101", "东长安街"),
            new RegeocodeAddress(31.231, 121.484, "上海市", "上海市", "黄浦区", "310101", "南京东路"),
    };

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String adCode;
    private final String street;

    private RegeocodeAddress(double latitude, double longitude, String province, String city, String district,
                             String adCode, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
        this.street = street;
    }

    /** The region whose centre is nearest to the point (distances on an equirectangular plane). */
    public static RegeocodeAddress nearest(double latitude, double longitude) {
        RegeocodeAddress best = null;
        double bestDistance = Double.MAX_VALUE;
        for (RegeocodeAddress region : REGIONS) {
            double dx = (region.longitude - longitude) * Math.cos(Math.toRadians((region.latitude + latitude) / 2));
            double dy = region.latitude - latitude;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = region;
            }
        }
        return best;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    /** Province, city (left out where it repeats the province, as for Beijing), district, street. */
    public String getFormatAddress() {
        return province + (city.equals(province) ? "" : city) + district + street;
    }
}
