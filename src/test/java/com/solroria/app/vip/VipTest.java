/*
 * Robolectric tests of the VIP screens reached from the account tab. They cover the zone with its
 * growth and next level, the level table, the privilege table, the growth history, and renewing an
 * expired VIP with points. State is seeded on the user and through VipApi.growth before the
 * account tab opens, and the later screens are opened by clicks on the zone.
 */
package com.solroria.app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;

import com.solroria.app.R;
import com.solroria.app.rewards.RewardsBase;

import backend.State;
import backend.VipApi;

import org.junit.Test;

public class VipTest extends RewardsBase {

    @Test
    public void freeVipThenZoneLevelsPrivilegesAndGrowth() {
        State.User u = loggedIn();
        VipApi.growth(u, "每日签到", 5);
        Activity account = account();
        click(account, R.id.tvVip);
        VipActivity zone = follow(account, VipActivity.class);
        assertEquals(1, u.vip_level);
        waitFor(() -> text(zone, R.id.tvCurrentGrowth).equals("5"));
        // V2 starts at 1000 growth, as the level table checked below shows, so 5 growth leaves 995
        // needed.
        assertEquals("V2|995", text(zone, R.id.tvDisGrade) + "|" + text(zone, R.id.tvNeedPoint));
        assertTrue(shown(zone).contains("签到+2利是币"));

        click(zone, R.id.tvLevel);
        VipLevelActivity levels = follow(zone, VipLevelActivity.class);
        waitFor(() -> shown(levels).contains("V6|20000以上"));
        assertTrue(shown(levels).contains("V2|1000-2999") && shown(levels).contains("每日签到+5"));
        click(zone, R.id.llMoreLevel);
        VipPrivilegeActivity privileges = follow(zone, VipPrivilegeActivity.class);
        waitFor(() -> ((AbsListView) privileges.findViewById(R.id.privileListview)).getChildCount() > 0);
        assertTrue(shown(privileges).contains("V|2|3|20|2|60天|0.40%|9.8|10|15|80"));
        click(zone, R.id.llIntegralDetal);
        VipGrowthDetail growth = follow(zone, VipGrowthDetail.class);
        // The growth history must hold a daily sign-in row, then one field of any text, then +5.
        waitFor(() -> shown(growth).matches(".*每日签到\\|[^|]*\\|\\+5\\|.*"));
    }

    @Test
    public void overdueVipRenewedWithPoints() {
        State.User u = loggedIn();
        u.vip_level = 2;
        // This is level 2 that ran out 60 seconds ago; vip_end counts seconds, as the 86400-a-day
        // check below assumes.
        u.vip_end = State.now() - 60;
        u.integral = 600;
        Activity account = account();
        waitFor(() -> shadowOf(account.findViewById(R.id.tvVip).getBackground()).getCreatedFromResId() == R.drawable.vip_money);
        click(account, R.id.tvVip);
        vipMoneyActivity renew = follow(account, vipMoneyActivity.class);
        // Row 2 costs more than 600 points, so it brings the not-enough-points toast.
        clickIn(renew, R.id.exgview, 2, R.id.tvVipEx);
        waitFor(() -> "积分不足".equals(toast()));
        clickIn(renew, R.id.exgview, 0, R.id.tvVipEx);
        waitFor(renew::isFinishing);
        // The points fall from 600 to 100, so row 0 costs 500 points and moves the end of the VIP
        // more than 29 days past now.
        assertEquals(100, u.integral);
        assertTrue(u.vip_end > State.now() + 29 * 86400);
    }
}
