/*
 * Tests of charging and withdrawing money against the backend State. ready() sets up a logged-in
 * user with every account step a payment needs and a given balance. Each test opens its screen
 * from the account tab, runs through the checks made at once and the backend refusals, and
 * confirms the balance and fund records. It then goes back so the account tab shows the new
 * balance.
 */
package com.solroria.app.money;

import static com.solroria.app.account.AccountTest.BANK_PHONE;
import static com.solroria.app.account.AccountTest.back;
import static com.solroria.app.account.AccountTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.account.AccountTest;
import com.solroria.app.main.AccountActivity;
import com.solroria.app.util.AES;

import backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MoneyTest extends AppTestBase {

    /** A logged-in account with real name, bank card and trade password "123456". */
    static State.User ready(double balance) {
        State.User u = loggedIn();
        u.id_status = 2;
        u.real_name = "张三";
        u.card.put("bank_code", "ICBC");
        u.card.put("bank_name", "工商银行");
        u.card.put("bank_account_no", AccountTest.CARD);
        u.card.put("phone_no", BANK_PHONE);
        // The trade password is stored AES-encrypted, while the withdrawal dialog takes the plain
        // 123456.
        u.deal_pass = new AES().encrypt("123456");
        u.balance = balance;
        return u;
    }

    @Test
    public void chargeTakesTheBankSmsCodeAndTheAccountTabShowsTheNewBalance() {
        State.User u = ready(100);
        AccountActivity a = tab();
        click(a, R.id.btn_charge);
        ChargeMoneyActivity c = follow(a, ChargeMoneyActivity.class);
        // The bank name with the card's tail digits appears once the card data has loaded.
        waitFor(() -> text(c, R.id.tvBankName).equals("工商银行(尾号7894)"));
        // An amount of 60000 is over the per-charge limit and is refused at once; "." is not a
        // valid amount, so no code is requested for it.
        type(c, R.id.etChargeMoney, "60000");
        click(c, R.id.btnCharge);
        assertEquals("工商银行单笔充值不能超过5万", toast());
        type(c, R.id.etChargeMoney, ".");
        click(c, R.id.btnCode);
        assertEquals("请输入正确的充值金额", toast());
        type(c, R.id.etChargeMoney, "500");
        click(c, R.id.btnCode);
        waitFor(() -> "验证码发送在银行预留手机上，请注意查收".equals(toast()));
        type(c, R.id.etCode, "x");
        click(c, R.id.btnCharge);
        waitFor(() -> "验证码错误".equals(toast()));
        // The right code is the last one the backend sent to the bank phone; with it the screen
        // finishes and the balance rises by 500, from 100 to 600.
        type(c, R.id.etCode, State.outbox.last(BANK_PHONE));
        click(c, R.id.btnCharge);
        waitFor(c::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals(600, u.balance, 0.001);
        assertEquals("充值", State.funds.get(0).type_name);
        back(a, c);
        waitFor(() -> text(a, R.id.account_available_balance).equals("600.00"));
    }

    /**
     * The amount is typed first; the button then opens a password dialog whose OK button submits
     * both.
     */
    static void withdraw(CashMoneyActivity c, String money, String pass) {
        type(c, R.id.etChargeMoney, money);
        click(c, R.id.btnCashCharge);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPwd)).setText(pass);
        d.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void withdrawChecksTheTradePasswordAndTheBalanceThenLowersIt() {
        State.User u = ready(600);
        AccountActivity a = tab();
        click(a, R.id.btn_withdrawal);
        CashMoneyActivity c = follow(a, CashMoneyActivity.class);
        // A 600 balance shows 598.0 as withdrawable because of the 2 fee: 600 − 2 = 598.
        waitFor(() -> text(c, R.id.tvAccountMoney).equals("可提余额：598.0元"));
        assertEquals("2元", text(c, R.id.tvfee));
        click(c, R.id.tvAttion);
        Dialog notes = ShadowDialog.getLatestDialog();
        notes.findViewById(R.id.dialog_button2).performClick();
        assertFalse(notes.isShowing());
        type(c, R.id.etChargeMoney, "300");
        click(c, R.id.btnCashCharge);
        // Withdrawal is refused until the notes box is ticked.
        assertEquals("请同意示例通到账 注意事项", toast());
        ((CheckBox) c.findViewById(R.id.rbCheck)).setChecked(true);
        type(c, R.id.etChargeMoney, "60000");
        click(c, R.id.btnCashCharge);
        assertEquals("单日单笔提现上限为人民币5万元", toast());
        // 700 is more than the balance and is refused; a wrong password is refused too, and the
        // balance stays at 600.
        withdraw(c, "700", "123456");
        waitFor(() -> "可用余额不足".equals(toast()));
        withdraw(c, "300", "654321");
        waitFor(() -> "交易密码错误".equals(toast()));
        assertEquals(600, u.balance, 0.001);
        withdraw(c, "300", "123456");
        waitFor(c::isFinishing);
        assertEquals("提现申请成功", toast());
        // 300 plus the 2 fee takes 600 down to 298; the fee record sits at index 0 and the
        // withdrawal at index 1.
        assertEquals(298, u.balance, 0.001);
        assertTrue(State.funds.get(1).type_name.equals("提现") && State.funds.get(0).type_name.equals("提现手续费"));
        back(a, c);
        waitFor(() -> text(a, R.id.account_available_balance).equals("298.00"));
    }
}
