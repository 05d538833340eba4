/*
 * Wraps the shop page under data as one Detail, a list of Coupons and a list of GoodsList entries.
 * Only Detail is Serializable, so a lone Detail can be passed as an extra, but Data and the two
 * lists cannot. Every value is a read-only string, including numbers such as distance, coordinates
 * and scores, so callers parse them before doing arithmetic.
 */
package cn.com.quanelix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop page: its details, the coupons on offer and the goods.
 */
public class ShopDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Detail detail;
        private List<Coupons> coupons;
        /**
         * This GoodsList is the nested class declared below, not the top-level GoodsList bean in
         * the same package, which has different fields.
         */
        private List<GoodsList> goodsList;

        public Detail getDetail() {
            return detail;
        }

        public List<Coupons> getCoupons() {
            return coupons;
        }

        public List<GoodsList> getGoodsList() {
            return goodsList;
        }

        /**
         * Serializable, because the edit, comment and coupon screens receive it as an extra.
         *
         * banner : b/1.jpg,b/2.jpg   (逗号分隔)
         * shopName : 店铺名称
         * address : 地址
         * startTime : 09:00
         * endTime : 18:00
         * distance : 1200   (米)
         * score : 4.5
         * notice : 公告
         * appointmentPhone : 预约电话
         * content : 店铺介绍
         * isAudit : 1   1未提交 2审核中 3审核通过 4审核失败
         * latitude : 30.25
         * longitude : 120.16
         * averageScore / professionScore / effectScore / serviceScore : 4.5
         */
        public static class Detail implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Several image paths share this one string; splitting "b/1.jpg,b/2.jpg" on commas
             * gives two paths, while an empty string gives a single empty element.
             */
            private String banner;
            private String shopName;
            private String address;
            private String startTime;
            private String endTime;
            /**
             * distance is text in metres; 1200 divided by 1000 gives 1.2 when shown in kilometres.
             */
            private String distance;
            private String score;
            private String notice;
            private String appointmentPhone;
            private String content;
            /**
             * Compare isAudit as a string, for example "3".equals(getIsAudit()), rather than
             * parsing it; an absent value is null.
             */
            private String isAudit;
            /**
             * Parse with Double.parseDouble before use; it throws on null or empty text.
             */
            private String latitude;
            private String longitude;
            /**
             * averageScore is read separately from the three part scores, so 4.5, 4.0 and 5.0 need
             * not average to the value shown.
             */
            private String averageScore;
            private String professionScore;
            private String effectScore;
            private String serviceScore;

            public String getBanner() {
                return banner;
            }

            public String getShopName() {
                return shopName;
            }

            public String getAddress() {
                return address;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getDistance() {
                return distance;
            }

            public String getScore() {
                return score;
            }

            public String getNotice() {
                return notice;
            }

            public String getAppointmentPhone() {
                return appointmentPhone;
            }

            public String getContent() {
                return content;
            }

            public String getIsAudit() {
                return isAudit;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getAverageScore() {
                return averageScore;
            }

            public String getProfessionScore() {
                return professionScore;
            }

            public String getEffectScore() {
                return effectScore;
            }

            public String getServiceScore() {
                return serviceScore;
            }
        }

        /**
         * derateAmount : 10
         * conditionAmount : 100
         */
        public static class Coupons {
            /**
             * Both amounts are text, so compare them only after parsing; as strings, "100" sorts
             * before "20".
             */
            private String derateAmount;
            private String conditionAmount;

            public String getDerateAmount() {
                return derateAmount;
            }

            public String getConditionAmount() {
                return conditionAmount;
            }
        }

        /**
         * name : 洗车
         * price : 30.00
         * marketPrice : 50.00
         * img : g/1.jpg
         * des : 商品描述
         */
        public static class GoodsList {
            private String name;
            private String price;
            private String marketPrice;
            private String img;
            private String des;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public String getImg() {
                return img;
            }

            public String getDes() {
                return des;
            }
        }
    }
}
