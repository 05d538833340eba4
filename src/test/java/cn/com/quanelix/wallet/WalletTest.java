/*
 * Drives the wallet, withdrawal, card and ledger screens in Robolectric against an in-process stub
 * server, whose Store is read and changed directly, always inside a block synchronized on it. Each
 * test opens the wallet through openWallet, which logs in the seeded shop and waits for its
 * 1000.00 balance. From there the test steps from screen to screen: next and nextForResult build
 * the following activity from the intent the current one started, and results are handed back by
 * the test with receiveResult. Asynchronous answers are awaited with waitUntil. Because rows and
 * row read only rows that are laid out, the class config gives a tall screen.
 */
package cn.com.quanelix.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.adapter.BaseRecyclerAdapter;
import cn.com.quanelix.ui.activity.AddBcardOneActivity;
import cn.com.quanelix.ui.activity.BalanceActivity;
import cn.com.quanelix.ui.activity.BindSuccessActivity;
import cn.com.quanelix.ui.activity.ChooseBankCActivity;
import cn.com.quanelix.ui.activity.VerifyPhoneActivity;
import cn.com.quanelix.ui.activity.WalletActivity;
import cn.com.quanelix.ui.activity.WalletDetailsActivity;
import cn.com.quanelix.ui.activity.WriteBcardActivity;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet, the withdrawal, the bank cards (list and the four steps of adding or
 * editing one) and the wallet ledger, against the in-process server.
 */
@Config(qualifiers = "h2000dp")
public class WalletTest extends AppTestBase {

    /**
     * Row labels of the two cards as the card list shows them: bank name, then the full number in
     * parentheses.
     */
    private static final String ICBC = "中国工商银行(6222021202001234567)";
    private static final String CCB = "中国建设银行(6217000011112222)";
    /**
     * The phone typed in the second step; the verification code is looked up in the store under
     * this number.
     */
    private static final String PHONE = "13912345678";

    // ---- screens ----

    /** Balance and card shown; the card row opens the card list, withdraw opens BalanceActivity. */
    @Test
    public void walletShowsBalanceAndCard() throws Exception {
        WalletActivity wallet = openWallet();
        // The card line is the bank name, two spaces and the last four digits in parentheses, so
        // the seeded number ending 4567 shows as (4567).
        assertEquals("中国工商银行  (4567)", text(wallet, R.id.wa_banktv));

        click(wallet, R.id.wa_rl);
        // From the wallet the card list is started for a result with request 1 and mode
        // "bankcard".
        nextForResult(wallet, 1, "bankcard");

        click(wallet, R.id.wa_sure);
        BalanceActivity balance = next(wallet, BalanceActivity.class);
        assertEquals("中国工商银行  (4567)", text(balance, R.id.wa_banktv));
        // The link repeats the whole balance as a plain double, 1000.0.
        assertEquals("(当前钱包余额1000.0元，全部提现)", text(balance, R.id.balan_all));
    }

    /** The fee line, "all", a card chosen in the list, the withdrawal and the wallet reloaded. */
    @Test
    public void withdrawToAChosenCard() throws Exception {
        // With a second card the list has two cards to choose between, and the withdrawal can go
        // to the one the wallet does not show.
        addCard();
        WalletActivity wallet = openWallet();
        click(wallet, R.id.wa_sure);
        final BalanceActivity balance = next(wallet, BalanceActivity.class);
        // 200 at the server's 0.6% rate is a fee of 1.20.
        typeAmount(balance, "200", "额外扣除¥1.20手续费(费率0.6%)");
        // The "all" link fills in the whole balance, so the fee becomes 1000 × 0.6% = 6.00.
        click(balance, R.id.balan_all);
        assertEquals("1000.0", text(balance, R.id.su_inputvalue));
        assertEquals("额外扣除¥6.00手续费(费率0.6%)", text(balance, R.id.balan_charge));

        click(balance, R.id.wa_rl);
        // From the balance screen the same list is started with request 10 and mode "wal", where a
        // tap on a card chooses it.
        ChooseBankCActivity cards = nextForResult(balance, 10, "wal");
        RecyclerView list = cards.findViewById(R.id.banks_recyclerview);
        waitUntil(() -> rows(list, R.id.bc_name).equals(Arrays.asList(ICBC, CCB, "使用新卡")));
        row(list, R.id.bc_name, CCB).performClick();
        assertTrue(cards.isFinishing());
        // A chosen card closes the list with result code 20; the test hands that result to the
        // balance screen itself.
        assertEquals(20, shadowOf(cards).getResultCode());
        shadowOf(balance).receiveResult(cards.getIntent(), 20, shadowOf(cards).getResultIntent());
        assertEquals("中国建设银行  (2222)", text(balance, R.id.wa_banktv));

        type(balance, R.id.su_inputvalue, "250");
        click(balance, R.id.su_sure);
        waitUntil(balance::isFinishing);
        assertEquals("申请成功，正在处理中！", ShadowToast.getTextOfLatestToast());
        // The withdrawal takes 250 off the 1000 balance and appends the ninth ledger record (index
        // 8, after the eight seeded ones): type 2, the amount negated, and the bank with the
        // card's last four digits.
        synchronized (server.store()) {
            assertEquals(750.0, server.store().shop("1").balance, 0);
            Store.Ledger l = server.store().ledger.get(8);
            assertEquals("2|-250.0|提现申请-中国建设银行(2222)", l.balanceType + "|" + l.amount + "|" + l.des);
        }
        // The "添加银行卡成功" event reloads the wallet: lower balance, the card just used.
        waitUntil(() -> text(wallet, R.id.wa_value).equals("¥750.00"));
        assertEquals("中国建设银行  (2222)", text(wallet, R.id.wa_banktv));
    }

    /** The card list from the wallet: list, edit, delete with the confirm dialog, "使用新卡". */
    @Test
    public void cardListEditsDeletesAndAdds() throws Exception {
        addCard();
        WalletActivity wallet = openWallet();
        click(wallet, R.id.wa_rl);
        ChooseBankCActivity cards = nextForResult(wallet, 1, "bankcard");
        RecyclerView list = cards.findViewById(R.id.banks_recyclerview);
        waitUntil(() -> rows(list, R.id.bc_name).equals(Arrays.asList(ICBC, CCB, "使用新卡")));
        pullOffline((LRecyclerView) list);
        // The closing row that adds a card has no delete button.
        assertEquals(View.GONE, row(list, R.id.bc_name, "使用新卡").findViewById(R.id.btnDelete).getVisibility());
        // Opened from the wallet, a tap on a card chooses nothing.
        row(list, R.id.bc_name, ICBC).performClick();
        assertFalse(cards.isFinishing());

        // The edit button passes the card's id, 1 for the seeded card, and the first step opens
        // filled with its holder and number.
        row(list, R.id.bc_name, ICBC).findViewById(R.id.btnEdit).performClick();
        AddBcardOneActivity edit = next(cards, AddBcardOneActivity.class);
        assertEquals("王悦", text(edit, R.id.abcard_name));
        assertEquals("6222021202001234567", text(edit, R.id.abcard_number));
        assertEquals("1", edit.getIntent().getStringExtra("cardId"));
        // The edit screen is closed so that the list is back in front for the delete checks.
        edit.finish();

        // 取消 keeps the card, 确定 deletes it and the list reloads.
        row(list, R.id.bc_name, CCB).findViewById(R.id.btnDelete).performClick();
        // In the confirm dialog the left button only dismisses it; the right one deletes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该银行卡？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        row(list, R.id.bc_name, CCB).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // After the delete the list reloads, and only the seeded card, shopBankId 1, is left on
        // the server.
        waitUntil(() -> rows(list, R.id.bc_name).equals(Arrays.asList(ICBC, "使用新卡")));
        synchronized (server.store()) {
            assertEquals(1, server.store().cards.size());
            assertEquals("1", server.store().cards.get(0).shopBankId);
        }

        row(list, R.id.bc_name, "使用新卡").performClick();
        AddBcardOneActivity add = next(cards, AddBcardOneActivity.class);
        // Unlike an edit, an add carries no cardId extra and starts with empty fields.
        assertEquals("", text(add, R.id.abcard_name));
        assertNull(add.getIntent().getStringExtra("cardId"));
    }

    /** A shop without cards adds one in four steps; each step's checks; the lists reload. */
    @Test
    public void addCardInFourSteps() throws Exception {
        // With no cards the wallet's card line is empty and the list holds only the row for a new
        // card.
        synchronized (server.store()) {
            server.store().cards.clear();
        }
        WalletActivity wallet = openWallet();
        assertEquals("", text(wallet, R.id.wa_banktv));
        click(wallet, R.id.wa_rl);
        ChooseBankCActivity cards = nextForResult(wallet, 1, "bankcard");
        RecyclerView list = cards.findViewById(R.id.banks_recyclerview);
        waitUntil(() -> rows(list, R.id.bc_name).equals(Collections.singletonList("使用新卡")));
        row(list, R.id.bc_name, "使用新卡").performClick();

        // Step 1: holder and number.
        AddBcardOneActivity one = next(cards, AddBcardOneActivity.class);
        // Each case is the holder, the number and the toast expected; a four-digit number is
        // refused as not a card number, and no next screen may start.
        String[][] ones = {{"", "", "请输入持卡人姓名"}, {"李四", "", "请输入银行卡号"}, {"李四", "1234", "请输入正确的银行卡号"}};
        for (String[] c : ones) {
            type(one, R.id.abcard_name, c[0]);
            type(one, R.id.abcard_number, c[1]);
            click(one, R.id.abcard_sure);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(one).getNextStartedActivity());
        }
        // The holder typed in the last case stays, so only the number is changed here.
        type(one, R.id.abcard_number, "6217000011112222");
        click(one, R.id.abcard_sure);

        // Step 2: the bank from the server's list, the phone, the agreement.
        WriteBcardActivity write = next(one, WriteBcardActivity.class);
        // The bank shows the first entry of the server's list once that list has arrived.
        waitUntil(() -> text(write, R.id.bc_typename).equals("中国工商银行"));
        click(write, R.id.bc_typename);
        PopupWindow banks = popup(write);
        assertTrue(banks.isShowing());
        pick(banks, "中国建设银行");
        assertFalse(banks.isShowing());
        assertEquals("中国建设银行", text(write, R.id.bc_typename));
        // An empty phone and a seven-digit one are refused first; the full phone then fails only
        // on the unchecked agreement.
        String[][] twos = {{"", write.getString(R.string.writephone)}, {"1391234", write.getString(R.string.writecorrphone)},
                {PHONE, "请同意用户协议"}};
        CheckBox agree = write.findViewById(R.id.cb_agreem);
        // Unchecked beforehand so that the third case reaches the agreement check.
        agree.setChecked(false);
        for (String[] c : twos) {
            type(write, R.id.bc_typhone, c[0]);
            click(write, R.id.bcty_sure);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(write).getNextStartedActivity());
        }
        agree.setChecked(true);
        click(write, R.id.bcty_sure);

        // Step 3: the code sent on open, a wrong one refused, the right one saves the card.
        VerifyPhoneActivity verify = next(write, VerifyPhoneActivity.class);
        // The phone is shown masked, with its first three and last four digits kept.
        assertTrue(text(verify, R.id.verify_tvp).contains("139****5678"));
        // The code is sent as the screen opens; waiting for its toast means the server has issued
        // it before code() looks it up.
        waitUntil(() -> verify.getString(R.string.sendcode).equals(ShadowToast.getTextOfLatestToast()));
        String code = code();
        // With the code field still empty, the screen refuses before any request.
        click(verify, R.id.ver_sure);
        assertEquals(verify.getString(R.string.writecode), ShadowToast.getTextOfLatestToast());
        // Any code other than the real one serves as the wrong one: 000000, or 111111 if the real
        // code happens to be 000000.
        type(verify, R.id.ver_code, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.ver_sure);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        type(verify, R.id.ver_code, code);
        click(verify, R.id.ver_sure);
        waitUntil(verify::isFinishing);
        synchronized (server.store()) {
            assertEquals(1, server.store().cards.size());
            Store.Card c = server.store().cards.get(0);
            // The saved card has the bank picked in step 2 (id 2), the number and holder from step
            // 1, and the phone from step 2.
            assertEquals("2|6217000011112222|李四|" + PHONE, c.bankId + "|" + c.bankNo + "|" + c.cardName + "|" + c.phone);
        }

        // Step 4: "添加成功"; 完成 closes the steps and reloads the card list and the wallet.
        BindSuccessActivity done = next(verify, BindSuccessActivity.class);
        assertEquals("添加成功", text(done, R.id.bs_tv));
        click(done, R.id.bin_sure);
        // 完成 closes the success screen together with steps one and two; step three had already
        // finished itself.
        assertTrue(done.isFinishing() && one.isFinishing() && write.isFinishing());
        waitUntil(() -> rows(list, R.id.bc_name).equals(Arrays.asList(CCB, "使用新卡")));
        waitUntil(() -> text(wallet, R.id.wa_banktv).equals("中国建设银行  (2222)"));
    }

    /** The ledger from the wallet; the type filter popup; the date picker. */
    @Test
    public void ledgerListsAndFilters() throws Exception {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.ab_right);
        WalletDetailsActivity details = next(wallet, WalletDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.wallet_recyclerview);
        // The eight seeded records, newest first; the first one is from today at 14:05.
        waitUntil(() -> rows(list, R.id.re_proprice).size() == 8);
        assertEquals(Arrays.asList("+30.00", "+58.00", "+100.00", "+88.00", "+200.00", "-500.00", "+300.00", "-300.00"),
                rows(list, R.id.re_proprice));
        assertEquals(LocalDate.now() + " 14:05", rows(list, R.id.re_protime).get(0));
        // The seventh record is the type 3 one, listed under its description with the card's last
        // four digits.
        assertEquals("提现失败-中国工商银行(4567)", rows(list, R.id.re_proname).get(6));

        TextView type = details.findViewById(R.id.wadet_type);
        type.performClick();
        PopupWindow types = popup(details);
        assertTrue(types.isShowing());
        // The type 2 filter leaves the two negative records, the withdrawal requests.
        reload(list, Arrays.asList("-500.00", "-300.00"), () -> pick(types, "提现申请"));
        assertFalse(types.isShowing());
        assertEquals("类型: 提现申请", type.getText().toString());

        LocalDate day = LocalDate.now().minusDays(5);
        // The day filter keeps the type chosen above, so of the two withdrawal requests only the
        // one five days back remains.
        reload(list, Collections.singletonList("-500.00"), () -> pickDay(details, day));
        // The picked day replaces the title bar's right text, in ISO form.
        assertEquals(day.toString(), text(details, R.id.ab_right));
    }

    /** The ledger with more than a page: each page starts where the last ended, after a failed pull too. */
    @Test
    @Config(qualifiers = "h640dp")
    public void ledgerPagesThroughEveryRecordAndEndsAFailedPull() throws Exception {
        List<String> all = new ArrayList<>(Arrays.asList("+30.00", "+58.00", "+100.00", "+88.00", "+200.00", "-500.00", "+300.00", "-300.00"));
        synchronized (server.store()) {
            // Six more records of 1.00 to 6.00, dated 21 to 26 days back, so they sort after the
            // eight seeded ones and make 14 in all.
            for (int i = 1; i <= 6; i++) {
                Store.Ledger l = new Store.Ledger();
                l.shopId = "1";
                l.balanceType = "1";
                l.des = "一键收款";
                l.amount = i;
                l.time = LocalDate.now().minusDays(20 + i).atStartOfDay();
                server.store().ledger.add(l);
                all.add("+" + i + ".00");
            }
        }
        WalletActivity wallet = openWallet();
        click(wallet, R.id.ab_right);
        LRecyclerView list = next(wallet, WalletDetailsActivity.class).findViewById(R.id.wallet_recyclerview);
        // The first page holds ten of the 14 records.
        waitUntil(() -> ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount() == 10);
        // After a failed pull the next page still follows the rows shown.
        pullOffline(list);
        // All 14 amounts must come in order, so a record repeated or skipped between the pages
        // fails the test.
        assertEquals(all, allRows(list, 14, R.id.re_proprice));
    }

    // ---- rules ----

    /** The fee line (amount × rate, half up to cents; hidden when empty), the screen's three checks, the server's refusals. */
    @Test
    public void withdrawalFeesAndRefusals() throws Exception {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.wa_sure);
        BalanceActivity balance = next(wallet, BalanceActivity.class);
        // Waiting for the fee line for 200 makes sure the rate has arrived before the cases below.
        typeAmount(balance, "200", "额外扣除¥1.20手续费(费率0.6%)");
        // Each case is the typed text, the text the field keeps, and the fee, or null when the
        // line is hidden. 1.25 × 0.006 = 0.0075 rounds half up to 0.01; 83.34 gives 0.50004, so
        // 0.50; 12.345 is cut to 12.34 by the field, and 12.34 gives 0.07404, so 0.07; 0.5 gives
        // 0.003, so 0.00.
        String[][] fees = {{"0.5", "0.5", "0.00"}, {"1.25", "1.25", "0.01"}, {"83.34", "83.34", "0.50"},
                {"12.345", "12.34", "0.07"}, {"", "", null}};
        for (String[] c : fees) {
            type(balance, R.id.su_inputvalue, c[0]);
            assertEquals(c[1], text(balance, R.id.su_inputvalue));
            View fee = balance.findViewById(R.id.balan_charge);
            assertEquals(c[0], c[2] == null ? View.GONE : View.VISIBLE, fee.getVisibility());
            if (c[2] != null) {
                assertEquals("额外扣除¥" + c[2] + "手续费(费率0.6%)", text(balance, R.id.balan_charge));
            }
        }
        // Empty and zero both ask for an amount; 1000.01 is one cent above the 1000 balance and is
        // refused on the screen.
        String[][] checks = {{"", "请输入要提现的金额"}, {"0", "请输入要提现的金额"}, {"1000.01", "提现金额超过所持有余额"}};
        for (String[] c : checks) {
            type(balance, R.id.su_inputvalue, c[0]);
            click(balance, R.id.su_sure);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        Store st = server.store();
        synchronized (st) {
            // The server's balance drops to 100 while the screen still holds 1000, so 200 passes
            // the screen's check and is refused by the server.
            st.shop("1").balance = 100;
        }
        type(balance, R.id.su_inputvalue, "200");
        click(balance, R.id.su_sure);
        waitUntil(() -> "提现金额超过可用余额".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (st) {
            st.shop("1").balance = 1000;
            // Balance restored and cards removed: the card still shown no longer exists on the
            // server.
            st.cards.clear();
        }
        click(balance, R.id.su_sure);
        waitUntil(() -> "银行卡不存在，请重新选择".equals(ShadowToast.getTextOfLatestToast()));

        // The card list, now empty, answers 555 on back: no card chosen.
        click(balance, R.id.wa_rl);
        ChooseBankCActivity cards = nextForResult(balance, 10, "wal");
        RecyclerView list = cards.findViewById(R.id.banks_recyclerview);
        waitUntil(() -> rows(list, R.id.bc_name).equals(Collections.singletonList("使用新卡")));
        cards.onBackPressed();
        assertEquals(555, shadowOf(cards).getResultCode());
        shadowOf(balance).receiveResult(cards.getIntent(), 555, null);
        // Receiving that result clears the card line, and submitting then stops on the screen.
        assertEquals("", text(balance, R.id.wa_banktv));
        click(balance, R.id.su_sure);
        assertEquals("请选择绑定的银行卡", ShadowToast.getTextOfLatestToast());
        assertFalse(balance.isFinishing());
        // None of the refused tries changed the balance or added a ledger record.
        synchronized (st) {
            assertEquals(1000.0, st.shop("1").balance, 0);
            assertEquals(8, st.ledger.size());
        }
    }

    /** Every type of the popup with no date, then with a day picked: the records of that type and day. */
    @Test
    public void ledgerFilters() throws Exception {
        // amount, balanceType, day offset of the seeded records, newest first
        Object[][] seed = {{"+30.00", "1", 0}, {"+58.00", "1", 0}, {"+100.00", "1", 0}, {"+88.00", "1", -1},
                {"+200.00", "1", -1}, {"-500.00", "2", -5}, {"+300.00", "3", -8}, {"-300.00", "2", -9}};
        // Label index t stands for balanceType t, with index 0 meaning any type.
        String[] labels = {"全部", "一键收款", "提现申请", "提现失败"};
        WalletActivity wallet = openWallet();
        click(wallet, R.id.ab_right);
        WalletDetailsActivity details = next(wallet, WalletDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.wallet_recyclerview);
        waitUntil(() -> rows(list, R.id.re_proprice).size() == 8);
        // The day offsets tried: none, today, and eight days back.
        Integer[] days = {null, 0, -8};
        for (Integer day : days) {
            if (day != null) {
                LocalDate d = LocalDate.now().plusDays(day);
                // Picking a day keeps the type from the last label of the previous pass, 提现失败
                // (type 3), so today leaves no rows and eight days back leaves only +300.00.
                reload(list, expected(seed, "3", day), () -> pickDay(details, d));
            }
            for (int t = 0; t < labels.length; t++) {
                String label = labels[t];
                click(details, R.id.wadet_type);
                // Each pick must bring new data even when the expected rows match the shown ones;
                // for example, types 1 and 2 eight days back are both empty.
                reload(list, expected(seed, t == 0 ? "" : "" + t, day), () -> pick(popup(details), label));
            }
        }
    }

    /** An edit keeps the card's id and says 编辑成功; an add makes a new one unless the number is bound. */
    @Test
    public void cardEditVersusAdd() throws Exception {
        WalletActivity wallet = openWallet();
        click(wallet, R.id.wa_rl);
        ChooseBankCActivity cards = nextForResult(wallet, 1, "bankcard");
        RecyclerView list = cards.findViewById(R.id.banks_recyclerview);
        waitUntil(() -> rows(list, R.id.bc_name).size() == 2);
        // row to edit (null: 使用新卡), number, outcome, cards then, rows then
        String[][] cases = {
                {ICBC, "6222021202009999999", "编辑成功", "1", "中国工商银行(6222021202009999999)"},
                {null, "6222021202009999999", "该银行卡已绑定", "1", "中国工商银行(6222021202009999999)"},
                {null, "6217000011112222", "添加成功", "2", "中国工商银行(6222021202009999999)|中国工商银行(6217000011112222)"}};
        // The cases share state and run in order: the edit gives card 1 a new number, the second
        // case adds that same number and is refused, and the third adds a fresh number.
        for (String[] c : cases) {
            // A card row is edited through its edit button; the new-card row is tapped itself.
            View r = row(list, R.id.bc_name, c[0] == null ? "使用新卡" : c[0]);
            (c[0] == null ? r : r.findViewById(R.id.btnEdit)).performClick();
            AddBcardOneActivity one = next(cards, AddBcardOneActivity.class);
            type(one, R.id.abcard_name, "王悦");
            type(one, R.id.abcard_number, c[1]);
            click(one, R.id.abcard_sure);
            WriteBcardActivity write = next(one, WriteBcardActivity.class);
            // The bank is left at its default, the first in the server's list, so every card saved
            // here shows that bank's name.
            waitUntil(() -> text(write, R.id.bc_typename).equals("中国工商银行"));
            type(write, R.id.bc_typhone, PHONE);
            // Clearing the toasts stops an earlier pass's send-code toast from satisfying the wait
            // below.
            ShadowToast.reset();
            click(write, R.id.bcty_sure);
            VerifyPhoneActivity verify = next(write, VerifyPhoneActivity.class);
            waitUntil(() -> verify.getString(R.string.sendcode).equals(ShadowToast.getTextOfLatestToast()));
            type(verify, R.id.ver_code, code());
            click(verify, R.id.ver_sure);
            if (c[2].endsWith("成功")) {
                waitUntil(verify::isFinishing);
                BindSuccessActivity done = next(verify, BindSuccessActivity.class);
                assertEquals(c[2], text(done, R.id.bs_tv));
                click(done, R.id.bin_sure);
            } else {
                waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
                // A refused add shows no success screen, so the three step screens are closed here
                // before the list is checked.
                verify.finish();
                write.finish();
                one.finish();
            }
            List<String> expected = new ArrayList<>(Arrays.asList(c[4].split("\\|")));
            expected.add("使用新卡");
            waitUntil(() -> rows(list, R.id.bc_name).equals(expected));
            synchronized (server.store()) {
                assertEquals(Integer.parseInt(c[3]), server.store().cards.size());
                // The edited card keeps its new number after every case; neither the refused add
                // nor the new one changes it.
                assertEquals("6222021202009999999", server.store().card("1", "1").bankNo);
            }
        }
    }

    // ---- helpers ----

    private WalletActivity openWallet() throws Exception {
        // The wait on the shown balance lets the wallet's first load finish before a test clicks
        // anything.
        loginSeedShop();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitUntil(() -> text(wallet, R.id.wa_value).equals("¥1000.00"));
        return wallet;
    }

    /** The amounts of the seeded records of this type ("" any) and day offset (null any). */
    private static List<String> expected(Object[][] seed, String type, Integer day) {
        List<String> out = new ArrayList<>();
        for (Object[] r : seed) {
            // Offsets are compared with equals on the boxed value; a null day or an empty type
            // each skip their test.
            if ((type.isEmpty() || type.equals(r[1])) && (day == null || day.equals(r[2]))) {
                out.add((String) r[0]);
            }
        }
        return out;
    }

    /** A second card of the shop: 中国建设银行 6217000011112222. */
    private void addCard() {
        synchronized (server.store()) {
            Store.Card c = new Store.Card();
            // One id serves as both shopBankId and bankId, 2, apart from the seeded card's 1.
            c.shopBankId = c.bankId = "2";
            c.shopId = "1";
            c.bankName = "中国建设银行";
            c.bankNo = "6217000011112222";
            c.cardName = "王悦";
            server.store().cards.add(c);
        }
    }

    private String code() {
        synchronized (server.store()) {
            // The latest code the server issued for the test phone, so it is read only after the
            // send-code toast.
            return server.store().lastCode(PHONE, "9");
        }
    }

    /** Types the amount until the fee line shows the server's rate. */
    private static void typeAmount(BalanceActivity balance, String amount, String feeLine) throws Exception {
        // Typing sits inside the polled condition, so the amount is set again on every try, not
        // only once before the rate is known.
        waitUntil(() -> {
            type(balance, R.id.su_inputvalue, amount);
            return text(balance, R.id.balan_charge).equals(feeLine);
        });
    }

    /** Starts the card list that the screen opened for a result, checking the request and its mode. */
    private static ChooseBankCActivity nextForResult(Activity from, int request, String mode) {
        // The start is read from both of Robolectric's queues, which must hold the same intent, so
        // it is taken from each and does not turn up in a later next.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(r.intent, shadowOf(from).getNextStartedActivity());
        assertEquals(ChooseBankCActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(request, r.requestCode);
        assertEquals(mode, r.intent.getStringExtra("balance"));
        // The list is built from the very intent the screen sent, so it gets the screen's mode
        // extra.
        return Robolectric.buildActivity(ChooseBankCActivity.class, r.intent).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the given view in the laid-out rows, top to bottom. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Returns the first laid-out row whose view of this id has exactly this text, or fails the
     * test.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Runs the action and waits for the list's next answer, which must show these amounts. */
    private static void reload(RecyclerView list, List<String> amounts, Runnable action) throws Exception {
        BaseRecyclerAdapter<?> inner = (BaseRecyclerAdapter<?>) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        // The data object is captured so that the wait needs a new one and not just matching rows;
        // otherwise an answer with the same rows as before would pass too soon.
        Object before = inner.getDatas();
        action.run();
        waitUntil(() -> inner.getDatas() != before && rows(list, R.id.re_proprice).equals(amounts));
    }

    /** The screen's drop-down list. */
    private static PopupWindow popup(Activity a) {
        try {
            // Looked up on the screen's own class, where the field is declared; a missing field
            // fails the test with the reflection error.
            Field f = a.getClass().getDeclaredField("spinnerPopView");
            f.setAccessible(true);
            return (PopupWindow) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the drop-down row with this text. */
    private static void pick(PopupWindow popup, String label) {
        ListView lv = (ListView) popup.getContentView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is built afresh from the adapter to read its label, and the click
            // passes the position as both position and id.
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v).getText().toString().equals(label)) {
                lv.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Opens the date picker from the title bar, turns its wheels to the day and confirms. */
    private static void pickDay(Activity a, LocalDate day) {
        // The picker opens from the same title-bar view that then shows the chosen day.
        click(a, R.id.ab_right);
        Dialog picker = ShadowDialog.getLatestDialog();
        try {
            // As a user's scroll does: each wheel's new value is reported to the picker.
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            // Year, month and day are set in that order; the month is LocalDate's 1-based value.
            turn.invoke(picker.findViewById(R.id.time_picker_year), day.getYear(), true);
            turn.invoke(picker.findViewById(R.id.time_picker_month), day.getMonthValue(), true);
            turn.invoke(picker.findViewById(R.id.time_picker_day), day.getDayOfMonth(), true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Submitting applies the day; callers then wait in reload for the list's next answer.
        picker.findViewById(R.id.time_picker_submit).performClick();
    }
}
