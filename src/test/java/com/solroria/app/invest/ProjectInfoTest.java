/*
 * Tests of the project detail screen against the in-process backend State. The first test seeds
 * another user's 500 investment in project 1, then checks the header figures, the details list
 * with its photo grid, the risk tab's HTML and the masked investment record. The second checks how
 * the two invest buttons route, first by login state and then by the account steps the user still
 * lacks. The third opens an unknown bid.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solroria.app.R;
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.CardBinding;
import com.solroria.app.account.TradePassword;
import com.solroria.app.login.Login;
import com.solroria.app.util.TimeUtil;
import com.solroria.app.widget.MyWebView;

import backend.State;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProjectInfoTest extends InvestTestBase {

    @Test
    public void detailShowsFiguresDetailsPhotosRiskAndRecords() {
        // The investment belongs to a second user, so the records tab must show that user's phone
        // masked as 139****1111.
        State.User other = State.addUser("13900001111", "x");
        State.Invest i = new State.Invest();
        i.uid = other.uid;
        i.bid = 1;
        i.money = 500;
        State.invests.add(i);
        InvestProjectInfo info = detail("1");
        assertEquals("诚信众融1号", text(info, R.id.all_title));
        assertEquals("1", text(info, R.id.project_info_investment_number));
        assertEquals("40000.00元", text(info, R.id.project_info_investment_money));
        assertEquals("立即投资", text(info, R.id.btninvestment));
        assertEquals(TimeUtil.MytoLocalTimeString(State.project("1").open_time), text(info, R.id.project_info_start_date));
        ListView details = info.findViewById(R.id.lvTab1);
        waitFor(() -> details.getAdapter() != null && details.getAdapter().getCount() == 2);
        // Row 1 of the details adapter holds the photo grid; clicking its third cell opens a
        // dialog whose pager must start on that same index, 2.
        GridView grid = details.getAdapter().getView(1, null, details).findViewById(R.id.grid_view);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        View photos = ShadowDialog.getLatestDialog().findViewById(R.id.photo_detail_pager);
        assertEquals(2, ((ViewPager) photos).getCurrentItem());
        RadioGroup tabs = info.findViewById(R.id.rd_group);
        // The tabs are addressed by radio child position: child 1 loads the risk HTML into the web
        // view, and child 2 shows the records list.
        tabs.getChildAt(1).performClick();
        MyWebView risk = info.findViewById(R.id.wbRask);
        assertTrue(shadowOf(risk).getLastLoadDataWithBaseURL().data.contains("风险准备金"));
        tabs.getChildAt(2).performClick();
        ListView records = info.findViewById(R.id.lvTab3);
        waitFor(() -> records.getCount() == 3);
        assertTrue(texts(records).containsAll(List.of("139****1111", "500.00元")));
    }

    @Test
    public void investButtonsRouteByTheButtonNameAndTheAccountSteps() {
        InvestProjectInfo info = detail("1");
        // With no user, project_info_investment leads to Login; after investor() has logged in,
        // btninvestment on project 1 opens the investment action screen.
        click(info, R.id.project_info_investment);
        follow(info, Login.class);
        State.User u = investor();
        info = detail("1");
        click(info, R.id.btninvestment);
        follow(info, InvestProjectAction.class);
        // a booking first asks for the account step that is missing
        String deal = u.deal_pass;
        u.id_status = 1;
        u.deal_pass = "";
        u.card.clear();
        Object[][] steps = {{"请先开新浪资金托管", AuthenticationTrust.class}, {"请先去绑定银行卡", CardBinding.class},
                {"请先去设置交易密码", TradePassword.class}, {null, InvestAppoint.class}};
        // Each pass reopens project 2, clicks, and expects the toast and screen for the first
        // missing step. It then completes only that step: id_status goes to 2, then a card number
        // is added, then the saved password is restored. By the fourth pass nothing is missing, so
        // the click reaches InvestAppoint and no toast is checked.
        for (Object[] step : steps) {
            info = detail("2");
            click(info, R.id.project_info_investment);
            if (step[0] != null) assertEquals(step[0], toast());
            follow(info, (Class<? extends android.app.Activity>) step[1]);
            if (u.id_status < 2) u.id_status = 2;
            else if (u.card.isEmpty()) u.card.put("bank_account_no", "6222000011112222");
            else u.deal_pass = deal;
        }
    }

    @Test
    public void aMissingProjectSaysSo() {
        // Bid 99 is unknown to the backend, so the screen must say the project does not exist.
        start(InvestProjectInfo.class, new Intent().putExtra("bid", "99"));
        waitFor(() -> "项目不存在".equals(toast()));
    }
}
