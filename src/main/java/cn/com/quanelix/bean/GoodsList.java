package cn.com.quanelix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's goods. An item travels to the edit screen as a Serializable extra.
 */
public class GoodsList extends BaseEntity {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * goodsId : 11
     * goodsName : 精致洗车
     * price : 30.00
     * marketPrice : 50.00
     * goodsSort : 1   1汽车美容 2快修快保 3汽车保险
     * img : g/1.jpg
     * goodsDes : 商品描述
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private String goodsId;
        private String goodsName;
        private String price;
        private String marketPrice;
        private String goodsSort;
        private String img;
        private String goodsDes;

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPrice() {
            return price;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getGoodsSort() {
            return goodsSort;
        }

        public String getImg() {
            return img;
        }

        public String getGoodsDes() {
            return goodsDes;
        }
    }
}
