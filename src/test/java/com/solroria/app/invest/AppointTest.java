/*
 * Tests of booking (appointing) an investment in project "2" through `InvestAppoint`. They use the
 * `InvestTestBase` investor with 5000元, a 50元 red packet valid from 1000元, and a 1% rate card. The
 * first test books 1000元 and checks the stored appointment. The second walks through the amount,
 * agreement and password refusals.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;

import backend.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppointTest extends InvestTestBase {

    /**
     * Opens project "2"'s detail and taps invest, which for this project leads to the booking
     * screen.
     */
    static InvestAppoint bookScreen() {
        InvestProjectInfo info = detail("2");
        click(info, R.id.project_info_investment);
        return follow(info, InvestAppoint.class);
    }

    @Test
    public void bookingRecordsAnAppointmentWithTheRedPacket() {
        State.User u = investor();
        InvestAppoint book = bookScreen();
        assertEquals("100.00元起投，最大200000.00元", text(book, R.id.tvstart_price));
        pad(book, R.id.etMoney, "1000");
        waitFor(() -> book.findViewById(R.id.cbCard).getVisibility() == View.VISIBLE);
        // 1000 meets the red packet's `min_invest` of 1000, so 50 is deducted: 1000 − 50 = 950.
        assertEquals("950元", text(book, R.id.tvTrueMoney));
        assertEquals("使用红包抵扣50元", text(book, R.id.cbRed));
        click(book, R.id.rb_investment_pay_agreement);
        click(book, R.id.btnAppoint);
        tradePassword(PAY);
        waitFor(() -> State.appoints.size() == 1);
        State.Appoint a = State.appoints.get(0);
        assertEquals(u.uid, a.uid);
        assertEquals(2, a.bid);
        // The appointment records the full 1000, not the 950 paid after the red packet.
        assertEquals(1000, a.money, 0.001);
        // "1" marks that the red packet was used.
        assertEquals("1", a.use_coupons);
        // Waits for the result dialog, recognised by its `btnKan` button, before reading its
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnKan) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg)).getText().toString().startsWith("预约成功"));
    }

    @Test
    public void bookingChecksTheAmountAndThePassword() {
        investor();
        InvestAppoint book = bookScreen();
        pad(book, R.id.etMoney, "50");
        assertEquals("预约金额不能小于起投金额100.00元", toast());
        pad(book, R.id.etMoney, "150");
        // 150 is not a multiple of the 100 minimum.
        assertEquals("请输入起投金额整数倍", toast());
        click(book, R.id.btnAppoint);
        // The agreement is still unticked, so booking stops before the password dialog.
        assertEquals("请选择同意示例平台协议", toast());
        pad(book, R.id.etMoney, "1000");
        click(book, R.id.rb_investment_pay_agreement);
        click(book, R.id.btnAppoint);
        tradePassword("654321");
        waitFor(() -> "交易密码错误".equals(toast()));
        // A wrong trade password stores no appointment.
        assertTrue(State.appoints.isEmpty());
    }
}
