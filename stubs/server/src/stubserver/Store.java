// Part of the stand-in backend for the app: the in-memory store, seeded from seed.json.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server knows. Fields are public so that tests can read and change the state.
 * Seed times are relative to the day of loading: a date-time is written "dayOffset HH:mm"
 * (e.g. "-3 10:30"), a date is a day offset (e.g. 5).
 */
public class Store {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static class Shop {
        public String shopId, shopNo, tel, pwd, token, name = "", headImg = "", isAudit = "1";
        public double balance;
        public String address = "", startTime = "", endTime = "", appointmentPhone = "", notice = "", content = "", banner = "";
        public String longitude = "", latitude = "", province = "", provinceCode = "", city = "", cityCode = "", county = "", countyCode = "";
        /** Audit photos by part name: businessLicense, idCardFrontPhoto, ..., shopPeoplePhoto. */
        public Map<String, String> photos = new HashMap<>();
        /** The card of the last withdrawal. */
        public String lastBankId = "";
    }

    public static class Bank {
        public String id, name;
    }

    public static class Card {
        public String shopBankId, shopId, bankId, bankName, bankNo, cardName, phone = "";
    }

    public static class Customer {
        public String userId, shopId, userNo, name, sex = "1", phone = "", wechatName = "", carNo = "", headImg = "";
        public LocalDateTime lastVisit;
        /** Ids of the coupons this customer was given. */
        public List<String> coupons = new ArrayList<>();
    }

    public static class Line {
        public String goodsName, headImg = "";
        public double price;
        public int num = 1;
    }

    public static class Order {
        /** status: "1" to pay, "2" to serve, "3" to comment, "4" done. */
        public String orderId, orderNo, shopId, userId, status, sign = "";
        public double couponAmount;
        public LocalDateTime createTime, payTime, serviceTime;
        public List<Line> lines = new ArrayList<>();

        public double orderAmount() {
            double sum = 0;
            for (Line l : lines) sum += l.price * l.num;
            return round(sum);
        }

        public double jiaoyiAmount() {
            return round(orderAmount() - couponAmount);
        }
    }

    /** A one-click payment (收款) made to the shop. */
    public static class Payment {
        public String id, shopId, userId;
        public double amount, couponAmount;
        public LocalDateTime time;
    }

    /** A wallet record; balanceType "1" 一键收款, "2" 提现申请, "3" 提现失败. amount is signed. */
    public static class Ledger {
        public String shopId, balanceType, des;
        public double amount;
        public LocalDateTime time;
    }

    public static class News {
        public String id, shopId, title, content;
        public int isRead;
        public LocalDateTime time;
    }

    public static class Coupon {
        public String couponId, shopId, remark = "";
        public double derateAmount, conditionAmount;
        public int sendNum, receiveNum;
        public LocalDate start, end;
        public LocalDateTime createTime;

        /** "1" not started, "2" running, "3" ended, as of today. */
        public String period() {
            LocalDate today = LocalDate.now();
            return today.isBefore(start) ? "1" : today.isAfter(end) ? "3" : "2";
        }
    }

    public static class Goods {
        public String goodsId, shopId, goodsName, price, marketPrice = "", goodsSort = "1", img = "", goodsDes = "";
    }

    public static class Comment {
        public String shopId, name, headImg = "", content, goodsName = "";
        public double professionScore, effectScore, serviceScore;
        public LocalDateTime time;
    }

    public static class Feedback {
        public String shopId, content, tel;
        public List<String> imgs = new ArrayList<>();
    }

    public static class Gift {
        public String shopId, userId;
    }

    public String serviceTel = "";
    public double withdrawalRate;
    public List<Shop> shops = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public List<Ledger> ledger = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();

    /** Codes waiting to be used, by "phone|templateType". */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private transient int seq = 10000;
    private final transient SecureRandom random = new SecureRandom();
    /** Where uploaded files are kept; their stored names are "uploads/<file>". */
    public transient Path uploadDir;

    public static Store load(String seedPath) throws IOException {
        final LocalDate today = LocalDate.now();
        JsonDeserializer<LocalDateTime> at = (json, type, ctx) -> {
            String[] p = json.getAsString().trim().split("\\s+");
            return today.plusDays(Long.parseLong(p[0])).atTime(LocalTime.parse(p[1]));
        };
        JsonDeserializer<LocalDate> day = (json, type, ctx) -> today.plusDays(json.getAsLong());
        Store s;
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            s = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, at)
                    .registerTypeAdapter(LocalDate.class, day).create().fromJson(in, Store.class);
        }
        s.uploadDir = Files.createTempDirectory("stub-uploads");
        return s;
    }

    public String nextId() {
        return String.valueOf(++seq);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- look-ups ----

    public Shop shop(String shopId) {
        for (Shop s : shops) if (s.shopId.equals(shopId)) return s;
        return null;
    }

    public Shop shopByTel(String tel) {
        for (Shop s : shops) if (s.tel.equals(tel)) return s;
        return null;
    }

    public Bank bank(String id) {
        for (Bank b : banks) if (b.id.equals(id)) return b;
        return null;
    }

    public Card card(String shopId, String cardId) {
        for (Card c : cards) if (c.shopId.equals(shopId) && c.shopBankId.equals(cardId)) return c;
        return null;
    }

    public Customer customer(String shopId, String userId) {
        for (Customer c : customers) if (c.shopId.equals(shopId) && c.userId.equals(userId)) return c;
        return null;
    }

    public Order order(String orderId) {
        for (Order o : orders) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    public Coupon coupon(String shopId, String couponId) {
        for (Coupon c : coupons) if (c.shopId.equals(shopId) && c.couponId.equals(couponId)) return c;
        return null;
    }

    public Goods goods(String shopId, String goodsId) {
        for (Goods g : goods) if (g.shopId.equals(shopId) && g.goodsId.equals(goodsId)) return g;
        return null;
    }

    public News news(String shopId, String newsId) {
        for (News n : news) if (n.shopId.equals(shopId) && n.id.equals(newsId)) return n;
        return null;
    }

    /** The shop's items of a list, in store order. */
    public static <T> List<T> of(List<T> all, String shopId) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            try {
                if (shopId.equals(t.getClass().getField("shopId").get(t))) out.add(t);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    // ---- SMS codes ----

    /** Makes a fresh 6-digit code for this phone and template, keeps it and prints it. */
    public void sendCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        sentCodes.put(phone + "|" + type, code);
        System.out.println("[sms] " + phone + " type " + type + " code " + code);
    }

    /** The last code sent to this phone with this template (used or not), or null. */
    public String lastCode(String phone, String type) {
        return sentCodes.get(phone + "|" + type);
    }

    /**
     * Uses up a waiting code. phone null means any phone the template was sent to. Returns the
     * phone the code belonged to, or null when it does not match.
     */
    public String useCode(String phone, String type, String code) {
        if (code == null || code.isEmpty()) return null;
        for (Map.Entry<String, String> e : new LinkedHashMap<>(codes).entrySet()) {
            String[] key = e.getKey().split("\\|");
            if (key[1].equals(type) && (phone == null || key[0].equals(phone)) && e.getValue().equals(code)) {
                codes.remove(e.getKey());
                return key[0];
            }
        }
        return null;
    }

    // ---- uploads ----

    /** Keeps an uploaded file and returns its stored name, e.g. "uploads/10001.jpg". */
    public String saveUpload(StubServer.Upload u) throws IOException {
        int dot = u.fileName.lastIndexOf('.');
        String name = nextId() + (dot > 0 ? u.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : ".jpg");
        Files.write(uploadDir.resolve(name), u.bytes);
        return "uploads/" + name;
    }

    // ---- formats ----

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    public static String time(LocalDateTime t) {
        return t == null ? "" : t.format(TIME);
    }

    public static boolean isToday(LocalDateTime t) {
        return t != null && t.toLocalDate().equals(LocalDate.now());
    }
}
