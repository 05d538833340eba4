/*
 * Response for the shop's audit record: the BaseEntity envelope plus a data object. That object
 * holds the six uploaded photo paths, the province, city and county names, and the map
 * coordinates, each filled from the JSON key of the same name and only read through getters.
 */
package cn.com.quanelix.bean;

/**
 * The shop's submitted audit: the six photo paths, the region and the map point.
 */
public class AuthorizationInfo extends BaseEntity {

    /**
     * Null when the JSON carries no data object, so ret should be checked before reading it.
     */
    private AuditInfo data;

    public AuditInfo getData() {
        return data;
    }

    /**
     * businessLicense : a/lic.jpg
     * idCardFrontPhoto / idCardBackPhoto / idCardHandPhoto / shopPeoplePhoto / shopPhoto : 图片路径
     * province : 浙江省  city : 杭州市  county : 西湖区
     * longitude : 120.16  latitude : 30.25
     */
    public static class AuditInfo {
        private String businessLicense;
        private String idCardFrontPhoto;
        private String idCardBackPhoto;
        private String idCardHandPhoto;
        private String shopPeoplePhoto;
        private String shopPhoto;
        /**
         * Region names as display text, e.g. 浙江省, 杭州市, 西湖区.
         */
        private String province;
        private String city;
        private String county;
        /**
         * Primitive doubles: a missing key leaves 0.0, which cannot be told apart from a real zero
         * coordinate.
         */
        private double longitude;
        private double latitude;

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getIdCardFrontPhoto() {
            return idCardFrontPhoto;
        }

        public String getIdCardBackPhoto() {
            return idCardBackPhoto;
        }

        public String getIdCardHandPhoto() {
            return idCardHandPhoto;
        }

        public String getShopPeoplePhoto() {
            return shopPeoplePhoto;
        }

        public String getShopPhoto() {
            return shopPhoto;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
