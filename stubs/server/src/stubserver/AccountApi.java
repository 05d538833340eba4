// Part of the stand-in backend for the app: accounts, codes, home, collecting, wallet and cards.
package stubserver;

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

/**
 * Registers the shop's account, verification code, home, collecting, wallet and bank card routes
 * on StubServer. Handlers read request values through r.s(...), guard each input with check(...),
 * which throws fail(...) carrying the given message, and read or change the shared Store.
 */
class AccountApi {

    static final List<String> TEMPLATES = Arrays.asList("2", "3", "4", "9", "11");

    static void check(boolean ok, String reson) {
        if (!ok) throw fail(reson);
    }

    static boolean isPhone(String tel) {
        return tel.matches("1\\d{10}");
    }

    static double amount(StubServer.Req r, String name, String reson) {
        try {
            double v = Double.parseDouble(r.s(name));
            check(v > 0 && !Double.isInfinite(v), reson);
            return Store.round(v);
        } catch (NumberFormatException e) {
            throw fail(reson);
        }
    }

    /** The shop user object of login and getShopInfo. */
    static Map<String, Object> user(Store st, Store.Shop s) {
        int forPay = 0, forService = 0, forComment = 0, coupons = 0;
        for (Store.Order o : Store.of(st.orders, s.shopId)) {
            if (o.status.equals("1")) forPay++;
            if (o.status.equals("2")) forService++;
            if (o.status.equals("3")) forComment++;
        }
        for (Store.Coupon c : Store.of(st.coupons, s.shopId)) if (!c.period().equals("3")) coupons++;
        return map("shopId", s.shopId, "shopNo", s.shopNo, "name", s.name, "headImg", s.headImg, "isAudit", s.isAudit,
                "wallet", Store.money(s.balance), "couponNum", "" + coupons, "giftNum", "" + Store.of(st.gifts, s.shopId).size(),
                "forPay", "" + forPay, "forService", "" + forService, "forComment", "" + forComment,
                "chexibaoTel", st.serviceTel, "address", s.address,
                "businessLicense", s.photos.get("businessLicense"), "phone", s.tel);
    }

    /** Today's takings of a shop: {amount, count} of today's payments, and of today's write-offs too if asked. */
    static double[] today(Store st, String shopId, boolean writeOffs) {
        double sum = 0;
        int count = 0;
        for (Store.Payment p : Store.of(st.payments, shopId)) {
            if (Store.isToday(p.time)) {
                sum += p.amount;
                count++;
            }
        }
        for (Store.Order o : Store.of(st.orders, shopId)) {
            if (writeOffs && Store.isToday(o.serviceTime)) {
                sum += o.jiaoyiAmount();
                count++;
            }
        }
        return new double[]{Store.round(sum), count};
    }

    /** The card a withdrawal goes to: the last one used, else the first. */
    static Store.Card withdrawCard(Store st, Store.Shop s) {
        Store.Card c = st.card(s.shopId, s.lastBankId);
        List<Store.Card> all = Store.of(st.cards, s.shopId);
        return c != null ? c : all.isEmpty() ? null : all.get(0);
    }

    static void register(StubServer srv, final Store st) {
        // ---- accounts ----
        srv.route("app/common/sendCode.api", false, r -> {
            check(isPhone(r.s("tel")), "请输入正确的手机号");
            check(TEMPLATES.contains(r.s("templateType")), "验证码类型错误");
            st.sendCode(r.s("tel"), r.s("templateType"));
            return ok("验证码已发送");
        });
        srv.route("app/shopPerson/phoneLogin.api", false, r -> {
            check(!r.s("tel").isEmpty() && !r.s("pwd").isEmpty(), "请输入手机号和密码");
            Store.Shop s = st.shopByTel(r.s("tel"));
            check(s != null, "该手机号未注册");
            check(s.pwd.equals(r.s("pwd")), "密码错误");
            s.token = st.newToken();
            Map<String, Object> m = ok("登录成功", user(st, s));
            m.put("token", s.token);
            return m;
        });
        srv.route("app/shopPerson/getShopInfo.api", true, r -> {
            Map<String, Object> m = ok("获取成功", user(st, r.shop));
            m.put("token", r.shop.token);
            return m;
        });
        srv.route("app/shopPerson/phoneRegister.api", false, r -> {
            String tel = r.s("tel");
            check(isPhone(tel), "请输入正确的手机号");
            check(st.shopByTel(tel) == null, "该手机号已注册");
            check(r.s("pwd").length() >= 6, "密码不能少于6位");
            check(r.s("pwd").equals(r.s("comfirmPwd")), "两次密码输入不一致");
            check(st.useCode(tel, "3", r.s("checkCode")) != null, "验证码错误");
            int max = 0;
            for (Store.Shop s : st.shops) max = Math.max(max, Integer.parseInt(s.shopId));
            Store.Shop s = new Store.Shop();
            s.shopId = String.valueOf(max + 1);
            s.shopNo = String.format("S%04d", max + 1);
            s.tel = tel;
            s.pwd = r.s("pwd");
            s.name = "商户" + tel.substring(7);
            s.appointmentPhone = tel;
            st.shops.add(s);
            return ok("注册成功");
        });
        srv.route("app/shopPerson/updatePwd1.api", false, r -> {
            Store.Shop s = st.shopByTel(r.s("tel"));
            check(s != null, "该手机号未注册");
            check(r.s("newPwd").length() >= 6, "密码不能少于6位");
            check(st.useCode(s.tel, "11", r.s("checkCode")) != null, "验证码错误");
            s.pwd = r.s("newPwd");
            return ok("密码修改成功");
        });
        srv.route("app/shopPerson/updatePwd.api", true, r -> {
            check(r.s("newPwd").length() >= 6, "密码不能少于6位");
            check(st.useCode(r.shop.tel, "2", r.s("checkCode")) != null, "验证码错误");
            r.shop.pwd = r.s("newPwd");
            return ok("修改成功");
        });
        srv.route("app/shopPerson/bindPhone.api", true, r -> {
            String tel = r.s("tel");
            check(isPhone(tel), "请输入正确的手机号");
            check(!tel.equals(r.shop.tel), "新手机号与当前手机号相同");
            check(st.shopByTel(tel) == null, "该手机号已被其他账号绑定");
            check(st.useCode(tel, "4", r.s("checkCode")) != null, "验证码错误");
            r.shop.tel = tel;
            return ok("绑定成功");
        });

        // ---- home and collecting ----
        srv.route("app/shopPerson/getIndexData.api", true, r -> {
            double[] t = today(st, r.shop.shopId, true);
            int visits = 0;
            for (Store.Customer c : Store.of(st.customers, r.shop.shopId)) if (Store.isToday(c.lastVisit)) visits++;
            return ok("获取成功", map("todayAmount", t[0], "todayCount", "" + (int) t[1], "todayVisit", "" + visits));
        });
        srv.route("app/shopOrder/comfirmOrder.api", true, r -> {
            Store.Order o = st.order(r.s("orderId"));
            check(o != null && o.shopId.equals(r.shop.shopId), "订单不存在");
            check(o.sign.equals(r.s("sign")), "订单校验失败，请让顾客刷新二维码");
            check(!o.status.equals("1"), "该订单尚未付款");
            check(o.status.equals("2"), "该订单已核销");
            o.status = "3";
            o.serviceTime = LocalDateTime.now();
            Store.Customer c = st.customer(o.shopId, o.userId);
            if (c != null) c.lastVisit = o.serviceTime;
            return ok("核销成功");
        });
        srv.route("app/shopReceipt/getReceiptUrl.api", true, r -> {
            double a = amount(r, "amount", "请输入正确的收款金额");
            return ok("获取成功", map("shopId", Integer.parseInt(r.shop.shopId), "amount", Store.money(a), "remark", r.s("remark")));
        });
        srv.route("app/shopReceipt/getShopReceiptInfo.api", true, r -> {
            double[] t = today(st, r.shop.shopId, false);
            return ok("获取成功", map("isVoice", 0, "receiptAmount", t[0], "receiptCount", (int) t[1]));
        });
        srv.route("app/shopReceipt/getShopReceiptList.api", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Payment p : page(newest(Store.of(st.payments, r.shop.shopId), p -> p.time), r.st())) {
                Store.Customer c = st.customer(p.shopId, p.userId);
                out.add(map("name", c == null ? "顾客" : c.name, "createTime", Store.time(p.time), "amount", Store.money(p.amount)));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopOrder/getOneKeyReceivedList.api", true, r -> {
            List<Store.Payment> all = newest(Store.of(st.payments, r.shop.shopId), p -> p.time);
            List<Object> out = new ArrayList<>();
            for (Store.Payment p : page(all, r.st())) {
                // Running totals of the record's day, up to and including the record.
                double sum = 0;
                int count = 0;
                for (Store.Payment q : all) {
                    if (q.time.toLocalDate().equals(p.time.toLocalDate()) && !q.time.isAfter(p.time)) {
                        sum += q.amount;
                        count++;
                    }
                }
                out.add(map("createTimeStr", Store.time(p.time), "amount", p.amount, "couponAmount", p.couponAmount,
                        "todayAmount", Store.round(sum), "todayCount", count));
            }
            return ok("获取成功", out);
        });

        // ---- wallet ----
        srv.route("app/shopWallet/getMyWallet.api", true, r -> {
            Store.Card c = withdrawCard(st, r.shop);
            return ok("获取成功", map("amount", Store.round(r.shop.balance), "bankCardNo", c == null ? "" : c.bankNo,
                    "bankName", c == null ? "" : c.bankName, "shopBankId", c == null ? "0" : c.shopBankId));
        });
        srv.route("app/shopWallet//getWithdrawalRate.api", false, r -> ok("获取成功", st.withdrawalRate));
        srv.route("app/shopWallet/withdrawal.api", true, r -> {
            double a = amount(r, "amount", "请输入正确的提现金额");
            check(a <= Store.round(r.shop.balance), "提现金额超过可用余额");
            Store.Card c = st.card(r.shop.shopId, r.s("shopBankId"));
            check(c != null, "银行卡不存在，请重新选择");
            r.shop.balance = Store.round(r.shop.balance - a);
            r.shop.lastBankId = c.shopBankId;
            Store.Ledger l = new Store.Ledger();
            l.shopId = r.shop.shopId;
            l.balanceType = "2";
            l.des = "提现申请-" + c.bankName + "(" + c.bankNo.substring(Math.max(0, c.bankNo.length() - 4)) + ")";
            l.amount = -a;
            l.time = LocalDateTime.now();
            st.ledger.add(l);
            return ok("申请成功");
        });
        srv.route("app/shopWallet/walletList.api", true, r -> {
            String type = r.s("balanceType");
            check(type.isEmpty() || Arrays.asList("1", "2", "3").contains(type), "记录类型错误");
            LocalDate day = r.s("createTime").isEmpty() ? null : ShopApi.date(r.s("createTime"), "日期格式错误");
            List<Store.Ledger> all = new ArrayList<>();
            for (Store.Ledger l : Store.of(st.ledger, r.shop.shopId)) {
                if ((type.isEmpty() || l.balanceType.equals(type)) && (day == null || l.time.toLocalDate().equals(day))) all.add(l);
            }
            List<Object> out = new ArrayList<>();
            for (Store.Ledger l : page(newest(all, l -> l.time), r.st())) {
                out.add(map("des", l.des, "createTime", Store.time(l.time), "amount", (l.amount >= 0 ? "+" : "-") + Store.money(Math.abs(l.amount))));
            }
            return ok("获取成功", out);
        });

        // ---- bank cards ----
        srv.route("app/shopBank/list.api", true, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Card c : Store.of(st.cards, r.shop.shopId)) {
                out.add(map("shopBankId", c.shopBankId, "bankName", c.bankName, "bankNo", c.bankNo, "cardName", c.cardName));
            }
            return ok("获取成功", out);
        });
        srv.route("app/shopCommon/getBankList.api", false, r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Bank b : st.banks) out.add(map("id", b.id, "name", b.name));
            return ok("获取成功", out);
        });
        srv.route("app/shopBank/delShopBank.api", true, r -> {
            Store.Card c = st.card(r.shop.shopId, r.s("cardId"));
            check(c != null, "银行卡不存在");
            st.cards.remove(c);
            return ok("删除成功");
        });
        srv.route("app/shopBank/addOrUpdateShopBank.api", true, r -> {
            // A new card comes without cardId; an edit names one of the shop's cards.
            Store.Card c = st.card(r.shop.shopId, r.s("cardId"));
            Store.Bank b = st.bank(r.s("bankId"));
            check(b != null, "请选择银行");
            check(r.s("cardNo").matches("\\d{5,30}"), "请输入正确的银行卡号");
            check(!r.s("cardName").isEmpty(), "请输入持卡人姓名");
            for (Store.Card o : Store.of(st.cards, r.shop.shopId)) check(o == c || !o.bankNo.equals(r.s("cardNo")), "该银行卡已绑定");
            // The code went to the phone typed for the card (VerifyPhoneActivity), which the
            // request does not carry: any waiting template-9 code is matched.
            String phone = st.useCode(null, "9", r.s("checkCode"));
            check(phone != null, "验证码错误");
            boolean add = c == null;
            if (add) {
                c = new Store.Card();
                c.shopBankId = st.nextId();
                c.shopId = r.shop.shopId;
                st.cards.add(c);
            }
            c.bankId = b.id;
            c.bankName = b.name;
            c.bankNo = r.s("cardNo");
            c.cardName = r.s("cardName");
            c.phone = phone;
            return ok(add ? "添加成功" : "编辑成功");
        });
    }
}
