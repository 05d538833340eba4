// Part of the stand-in backend for the app: customers, messages, shop page, goods, audit,
// feedback, coupons and orders.
package stubserver;

import static stubserver.AccountApi.check;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.newest;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ShopApi {

    static final List<String> PHOTOS = Arrays.asList("businessLicense", "idCardFrontPhoto", "idCardBackPhoto",
            "idCardHandPhoto", "shopPhoto", "shopPeoplePhoto");
    static final String HHMM = "([01]?\\d|2[0-3]):[0-5]\\d";
    static final String[] STATUS = {"", "待付款", "待服务", "待评价", "已完成"};

    /** A day sent as "yyyy-MM-dd" (a time after a space is ignored, one-digit parts allowed). */
    static LocalDate date(String s, String reson) {
        String[] p = s.trim().split("\\s+")[0].split("-");
        try {
            check(p.length == 3, reson);
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw fail(reson);
        }
    }

    /** Like the amount check, for a plain number without the > 0 rule ("" allowed). */
    static String price(String s, String reson) {
        if (s.isEmpty()) return "";
        try {
            double v = Double.parseDouble(s);
            check(v >= 0, reson);
            return Store.money(v);
        } catch (NumberFormatException e) {
            throw fail(reson);
        }
    }

    /** A number without trailing zeros, e.g. 10.0 -> "10", 12.5 -> "12.5". */
    static String num(double v) {
        return new java.math.BigDecimal(Store.money(v)).stripTrailingZeros().toPlainString();
    }

    static String score(double v) {
        return String.format(java.util.Locale.US, "%.1f", v);
    }

    static double coord(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    static long metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static List<Map<String, Object>> lines(Store.Order o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Line l : o.lines) out.add(map("headImg", l.headImg, "goodsName", l.goodsName, "price", l.price, "num", l.num));
        return out;
    }

    static Map<String, Object> coupon(Store.Coupon c, Store.Shop s) {
        return map("couponId", c.couponId, "amount", num(c.derateAmount),
                "shopName", s.name, "conditionAmount", num(c.conditionAmount), "receiveNum", c.receiveNum,
                "sendNum", c.sendNum, "createTime", Store.time(c.createTime), "endTimeStr", c.end.format(Store.DAY));
    }

    static void register(StubServer srv, final Store st) {
        // ---- customers ----
        srv.route("app/shopUser/list.api", true, r -> {
            String key = r.s("keyword");
            // type "" all, "1" one month, "2" three months, "3" half a year, "4" a year, by last visit.
            int idx = Arrays.asList("", "1", "2", "3", "4").indexOf(r.s("type"));
            check(idx >= 0, "类型错误");
            LocalDateTime since = idx == 0 ? null : LocalDate.now().minusMonths(new int[]{0, 1, 3, 6, 12}[idx]).atStartOfDay();
            List<Object> out = new ArrayList<>();
            for (Store.Customer c : Store.of(st.customers, r.shop.shopId)) {
                if (since != null && (c.lastVisit == null || c.lastVisit.isBefore(since))) continue;
                if (!key.isEmpty() && !c.name.contains(key) && !c.phone.contains(key)) continue;
                out.add(map("userId", c.userId, "name", c.name, "headImg", c.headImg));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopUser/getUserInfo.api", true, r -> {
            Store.Customer c = st.customer(r.shop.shopId, r.s("userId"));
            check(c != null, "用户不存在");
            return ok("获取成功", map("userId", c.userId, "userNo", c.userNo, "name", c.name, "sex", c.sex, "phone", c.phone,
                    "wechatName", c.wechatName, "carNo", c.carNo, "headImg", c.headImg));
        });
        srv.route("app/shopUser/getUserOrderView.api", true, r -> {
            Store.Customer c = st.customer(r.shop.shopId, r.s("userId"));
            check(c != null, "用户不存在");
            double sum = 0;
            int count = 0;
            for (Store.Order o : paidOrders(st, c)) {
                sum += o.jiaoyiAmount();
                count++;
            }
            return ok("获取成功", map("count", count, "amount", Store.round(sum)));
        });
        srv.route("app/shopUser/getUserOrderList.api", true, r -> {
            Store.Customer c = st.customer(r.shop.shopId, r.s("userId"));
            check(c != null, "用户不存在");
            List<Object> out = new ArrayList<>();
            for (Store.Order o : page(paidOrders(st, c), r.st())) {
                out.add(map("couponAmount", o.couponAmount, "jiaoyiAmount", o.jiaoyiAmount(), "latitude", r.shop.latitude,
                        "longitude", r.shop.longitude, "orderAmount", o.orderAmount(), "orderId", o.orderId, "orderNo", o.orderNo,
                        "shopName", r.shop.name, "statusDes", STATUS[Integer.parseInt(o.status)], "tel", c.phone,
                        "payTimeStr", Store.time(o.payTime), "lists", lines(o)));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopUser/sendCoupon2User.api", true, r -> {
            Store.Customer c = st.customer(r.shop.shopId, r.s("userId"));
            check(c != null, "用户不存在");
            Store.Coupon cp = st.coupon(r.shop.shopId, r.s("couponId"));
            check(cp != null, "优惠券不存在");
            check(cp.period().equals("2"), "优惠券不在有效期内");
            check(cp.receiveNum < cp.sendNum, "优惠券已发完");
            cp.receiveNum++;
            c.coupons.add(cp.couponId);
            Store.Gift g = new Store.Gift();
            g.shopId = r.shop.shopId;
            g.userId = c.userId;
            st.gifts.add(g);
            return ok("赠送成功");
        });

        // ---- messages ----
        srv.route("app/shopNews/list.api", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.News n : page(newest(Store.of(st.news, r.shop.shopId), n -> n.time), r.st())) {
                out.add(map("id", n.id, "title", n.title, "content", n.content, "createTimeStr", Store.time(n.time), "isRead", n.isRead));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopNews/readNews.api", true, r -> {
            Store.News n = st.news(r.shop.shopId, r.s("newsId"));
            check(n != null, "消息不存在");
            n.isRead = 1;
            return ok("阅读成功");
        });

        // ---- shop page ----
        srv.route("app/shopDetail/detail.api", true, r -> {
            Store.Shop s = r.shop;
            double lat = coord(r.s("latitude")), lng = coord(r.s("longitude"));
            double slat = coord(s.latitude), slng = coord(s.longitude);
            String distance = (lat == 0 && lng == 0) || (slat == 0 && slng == 0) ? "0" : "" + metres(lat, lng, slat, slng);
            double[] sc = scores(st, s.shopId);
            Map<String, Object> detail = map("banner", s.banner, "shopName", s.name, "address", s.address,
                    "startTime", s.startTime, "endTime", s.endTime, "distance", distance, "score", score(sc[0]),
                    "notice", s.notice, "appointmentPhone", s.appointmentPhone, "content", s.content, "isAudit", s.isAudit,
                    "latitude", s.latitude, "longitude", s.longitude, "averageScore", score(sc[0]),
                    "professionScore", score(sc[1]), "effectScore", score(sc[2]), "serviceScore", score(sc[3]));
            List<Object> coupons = new ArrayList<>();
            for (Store.Coupon c : Store.of(st.coupons, s.shopId)) {
                if (c.period().equals("2")) coupons.add(map("derateAmount", num(c.derateAmount), "conditionAmount", num(c.conditionAmount)));
            }
            List<Object> goods = new ArrayList<>();
            for (Store.Goods g : Store.of(st.goods, s.shopId)) {
                goods.add(map("name", g.goodsName, "price", g.price, "marketPrice", g.marketPrice, "img", g.img, "des", g.goodsDes));
            }
            return ok("获取成功", map("detail", detail, "coupons", coupons, "goodsList", goods));
        });
        srv.route("app/shopDetail/updateShop.api", true, r -> {
            check(!r.s("name").isEmpty(), "请填写店铺名称");
            check(r.s("startTime").matches(HHMM), "请选择开始时间");
            check(r.s("endTime").matches(HHMM), "请选择结束时间");
            check(!r.s("appointmentPhone").isEmpty(), "请填写预约电话");
            check(!r.s("address").isEmpty(), "请填写店铺地址");
            r.shop.name = r.s("name");
            r.shop.startTime = r.s("startTime");
            r.shop.endTime = r.s("endTime");
            r.shop.appointmentPhone = r.s("appointmentPhone");
            r.shop.address = r.s("address");
            return ok("编辑成功");
        });
        srv.route("app/shopDetail/updateNotice.api", true, r -> {
            check(!r.s("notice").isEmpty(), "请输入公告内容");
            check(r.s("notice").length() <= 200, "公告不能超过200字");
            r.shop.notice = r.s("notice");
            return ok("编辑成功");
        });
        srv.route("app/shopDetail/updateContent.api", true, r -> {
            check(!r.s("content").isEmpty(), "请输入详情内容");
            r.shop.content = r.s("content");
            return ok("编辑成功");
        });
        srv.route("app/shopPerson/updateBanner.api", true, r -> {
            check(r.file("banner") != null, "请选择图片");
            r.shop.banner = st.saveUpload(r.file("banner"));
            return ok("上传成功");
        });
        srv.route("app/shopPerson/updateHeadImg.api", true, r -> {
            check(r.file("headImg") != null, "请选择图片");
            r.shop.headImg = st.saveUpload(r.file("headImg"));
            return ok("上传成功");
        });
        srv.route("app/shopPerson/updateShop.api", true, r -> {
            check(r.s("type").equals("1") || r.s("type").equals("3"), "修改类型错误");
            check(!r.s("content").isEmpty(), "请输入修改内容");
            if (r.s("type").equals("1")) r.shop.name = r.s("content");
            else r.shop.address = r.s("content");
            return ok("修改成功");
        });
        srv.route("app/userShop/shopCommentList.api", false, r -> {
            check(st.shop(r.s("shopId")) != null, "店铺不存在");
            List<Object> out = new ArrayList<>();
            for (Store.Comment c : page(newest(Store.of(st.comments, r.s("shopId")), c -> c.time), r.st())) {
                out.add(map("name", c.name, "content", c.content, "createTime", Store.time(c.time), "goodsName", c.goodsName, "headImg", c.headImg));
            }
            return ok("获取成功", out);
        });

        // ---- goods ----
        srv.route("app/shopGoods/list.api", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Goods g : Store.of(st.goods, r.shop.shopId)) {
                out.add(map("goodsId", g.goodsId, "goodsName", g.goodsName, "price", g.price, "marketPrice", g.marketPrice,
                        "goodsSort", g.goodsSort, "img", g.img, "goodsDes", g.goodsDes));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopGoods/saveOrUpdateGoods.api", true, r -> {
            // Both forms arrive here: query fields with a "GoodsImg" part, or a multipart body of
            // fields without a file (an edit that keeps the image).
            Store.Goods g = r.s("goodsId").isEmpty() ? null : st.goods(r.shop.shopId, r.s("goodsId"));
            check(r.s("goodsId").isEmpty() || g != null, "商品不存在");
            check(!r.s("goodsName").isEmpty(), "请输入商品名称");
            String price = price(r.s("price"), "请填写正确的商品价格");
            check(!price.isEmpty() && Double.parseDouble(price) > 0, "请填写正确的商品价格");
            String market = price(r.s("marketPrice"), "请填写正确的原价");
            check(Arrays.asList("1", "2", "3").contains(r.s("goodsSort")), "请选择商品类型");
            StubServer.Upload img = r.file("GoodsImg");
            check(g != null || img != null, "请选择商品图片");
            boolean add = g == null;
            if (add) {
                g = new Store.Goods();
                g.goodsId = st.nextId();
                g.shopId = r.shop.shopId;
                st.goods.add(g);
            }
            g.goodsName = r.s("goodsName");
            g.price = price;
            g.marketPrice = market;
            g.goodsDes = r.s("goodsDes");
            g.goodsSort = r.s("goodsSort");
            if (img != null) g.img = st.saveUpload(img);
            return ok(add ? "添加成功" : "修改成功");
        });

        // ---- audit and feedback ----
        srv.route("app/shopPerson/doAudit.api", true, r -> {
            for (String p : PHOTOS) check(r.file(p) != null, "请上传完整的认证资料");
            Store.Shop s = r.shop;
            for (String p : PHOTOS) s.photos.put(p, st.saveUpload(r.file(p)));
            s.province = r.s("province");
            s.provinceCode = r.s("provinceCode");
            s.city = r.s("city");
            s.cityCode = r.s("cityCode");
            s.county = r.s("county");
            s.countyCode = r.s("countyCode");
            s.longitude = r.s("longitude");
            s.latitude = r.s("latitude");
            s.isAudit = "2";
            return ok("提交成功，请等待审核");
        });
        srv.route("app/shopPerson/getShopAudit.api", true, r -> {
            Store.Shop s = r.shop;
            Map<String, Object> m = map("province", s.province, "city", s.city, "county", s.county,
                    "longitude", coord(s.longitude), "latitude", coord(s.latitude));
            for (String p : PHOTOS) m.put(p, s.photos.getOrDefault(p, ""));
            return ok("获取成功", m);
        });
        srv.route("app/shopPerson/feedback.api", true, r -> {
            check(!r.s("content").isEmpty(), "请输入意见反馈");
            check(r.files("imgs").size() <= 3, "最多上传3张图片");
            Store.Feedback f = new Store.Feedback();
            f.shopId = r.shop.shopId;
            f.content = r.s("content");
            f.tel = r.s("tel");
            for (StubServer.Upload u : r.files("imgs")) f.imgs.add(st.saveUpload(u));
            st.feedbacks.add(f);
            return ok("反馈成功");
        });

        // ---- coupons ----
        srv.route("app/shopCoupon/list.api", true, r -> {
            check(Arrays.asList("1", "2", "3").contains(r.s("type")), "类型错误");
            List<Store.Coupon> all = new ArrayList<>();
            for (Store.Coupon c : Store.of(st.coupons, r.shop.shopId)) if (c.period().equals(r.s("type"))) all.add(c);
            List<Object> out = new ArrayList<>();
            for (Store.Coupon c : page(newest(all, c -> c.createTime), r.st())) out.add(coupon(c, r.shop));
            return ok("获取成功", out);
        });
        srv.route("app/shopUser/getShopCouponCount.api", true, r -> {
            int[] n = new int[4];
            for (Store.Coupon c : Store.of(st.coupons, r.shop.shopId)) n[Integer.parseInt(c.period())]++;
            return ok("获取成功", map("count1", n[1], "count2", n[2], "count3", n[3]));
        });
        srv.route("app/shopCoupon/getCouponInfo.api", true, r -> {
            Store.Coupon c = st.coupon(r.shop.shopId, r.s("couponId"));
            check(c != null, "优惠券不存在");
            return ok("获取成功", map("derateAmount", num(c.derateAmount), "sendNum", "" + c.sendNum,
                    "startTimeStr", c.start.format(Store.DAY), "endTimeStr", c.end.format(Store.DAY),
                    "conditionAmount", num(c.conditionAmount), "remark", c.remark));
        });
        srv.route("app/shopCoupon/saveOrUpdateCoupon.api", true, r -> {
            Store.Coupon c = r.s("couponId").isEmpty() ? null : st.coupon(r.shop.shopId, r.s("couponId"));
            check(r.s("couponId").isEmpty() || c != null, "优惠券不存在");
            double derate = AccountApi.amount(r, "derateAmount", "请填写正确的抵用券金额");
            double condition = AccountApi.amount(r, "conditionAmount", "请填写正确的满用额度");
            check(derate <= condition, "抵用金额不能大于满用额度");
            int send;
            try {
                send = Integer.parseInt(r.s("sendNum"));
            } catch (NumberFormatException e) {
                throw fail("请填写正确的发放数量");
            }
            check(send > 0, "请填写正确的发放数量");
            LocalDate start = date(r.s("timeStart"), "请选择开始时间");
            LocalDate end = date(r.s("timeEnd"), "请选择结束时间");
            check(!start.isAfter(end), "开始时间不能晚于结束时间");
            check(c == null || send >= c.receiveNum, "发放数量不能少于已领数量");
            boolean add = c == null;
            if (add) {
                c = new Store.Coupon();
                c.couponId = st.nextId();
                c.shopId = r.shop.shopId;
                c.createTime = LocalDateTime.now();
                st.coupons.add(c);
            }
            c.derateAmount = derate;
            c.conditionAmount = condition;
            c.sendNum = send;
            c.start = start;
            c.end = end;
            c.remark = r.s("remark");
            return ok(add ? "发布成功" : "修改成功");
        });
        srv.route("app/shopCoupon/delCoupon.api", true, r -> {
            Store.Coupon c = st.coupon(r.shop.shopId, r.s("couponId"));
            check(c != null, "优惠券不存在");
            st.coupons.remove(c);
            return ok("删除成功");
        });

        // ---- orders ----
        srv.route("app/shopOrder/getShopOrderList.api", true, r -> {
            String status = r.s("status").equals("0") ? "" : r.s("status");
            check(status.isEmpty() || Arrays.asList("1", "2", "3").contains(status), "订单状态错误");
            List<Store.Order> all = new ArrayList<>();
            for (Store.Order o : Store.of(st.orders, r.shop.shopId)) if (status.isEmpty() || o.status.equals(status)) all.add(o);
            List<Object> out = new ArrayList<>();
            for (Store.Order o : page(newest(all, o -> o.createTime), r.st())) {
                Store.Customer c = st.customer(o.shopId, o.userId);
                out.add(map("orderId", o.orderId, "statusDes", STATUS[Integer.parseInt(o.status)],
                        "orderAmount", Store.money(o.orderAmount()), "couponAmount", Store.money(o.couponAmount),
                        "jiaoyiAmount", Store.money(o.jiaoyiAmount()), "tel", c == null ? "" : c.phone,
                        "payTimeStr", Store.time(o.payTime), "serviceTimeStr", Store.time(o.serviceTime), "lists", lines(o)));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopOrder/getOrderDetail.api", true, r -> {
            Store.Order o = st.order(r.s("orderId"));
            check(o != null && o.shopId.equals(r.shop.shopId), "订单不存在");
            Store.Customer c = st.customer(o.shopId, o.userId);
            return ok("获取成功", map("orderNo", o.orderNo, "userName", c == null ? "" : c.name, "createTime", Store.time(o.createTime)));
        });
    }

    /** A customer's paid orders (all but "to pay"), newest first. */
    static List<Store.Order> paidOrders(Store st, Store.Customer c) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : Store.of(st.orders, c.shopId)) if (o.userId.equals(c.userId) && !o.status.equals("1")) out.add(o);
        return newest(out, o -> o.createTime);
    }

    /** {average, profession, effect, service} over the shop's comments; 0 without comments. */
    static double[] scores(Store st, String shopId) {
        double[] s = new double[4];
        List<Store.Comment> all = Store.of(st.comments, shopId);
        for (Store.Comment c : all) {
            s[1] += c.professionScore / all.size();
            s[2] += c.effectScore / all.size();
            s[3] += c.serviceScore / all.size();
        }
        s[0] = (s[1] + s[2] + s[3]) / 3;
        return s;
    }
}
