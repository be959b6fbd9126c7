/*
 * Tests of the investment calculator reached from the main screen. `calculator` waits until the
 * application holds its repayment types before opening the calculator. `calculate` picks a
 * repayment type by spinner position, fills money, periods and rate, and follows to
 * `InvestmentResult`. The first test reads the totals and the per-period rows; the second checks
 * each field's refusal.
 */
package com.solroria.app.invest;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;

import com.solroria.app.AppTestBase;
import com.solroria.app.R;
import com.solroria.app.TabHosting;
import com.solroria.app.base.MyApplication;
import com.solroria.app.investment.Investment;
import com.solroria.app.investment.InvestmentResult;
import com.solroria.app.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalculatorTest extends AppTestBase {

    static Investment calculator() {
        start(MainActivity.class, null);
        // The calculator icon is tapped only once `MyApplication` has its repayment types.
        waitFor(() -> ((MyApplication) RuntimeEnvironment.getApplication()).getRepaytypes() != null);
        click(TabHosting.current, R.id.iv_calculate);
        return follow(TabHosting.current, Investment.class);
    }

    static InvestmentResult calculate(Investment calc, int type, String money, String period, String rate) {
        ((Spinner) calc.findViewById(R.id.province)).setSelection(type);
        settle(200);
        type(calc, R.id.investment_money, money);
        type(calc, R.id.investment_period, period);
        type(calc, R.id.investment_rate, rate);
        click(calc, R.id.investment_btn);
        return follow(calc, InvestmentResult.class);
    }

    @Test
    public void calculatorShowsEachPeriodOfTheChosenRepayment() {
        Investment calc = calculator();
        InvestmentResult result = calculate(calc, 2, "10000", "12", "12");
        ListView rows = result.findViewById(R.id.lv_investment_result_list);
        // One row per period: 12 periods give 12 rows.
        waitFor(() -> rows.getCount() == 12);
        assertEquals("按月付息到期还本", text(result, R.id.investment_result_return_type));
        assertEquals("10000.00", text(result, R.id.totalPrincipal));
        // Monthly interest with principal at the end: 10000 × 12% = 1200 interest over the 12
        // months, and 10000 + 1200 = 11200 in all.
        assertEquals("1200.00", text(result, R.id.totalRate));
        assertEquals("11200.00", text(result, R.id.totalReturn));
        // The same inputs again with repayment type 0, on a new result screen.
        result = calculate(calc, 0, "10000", "12", "12");
        InvestmentResult equal = result;
        waitFor(() -> ((ListView) equal.findViewById(R.id.lv_investment_result_list)).getCount() == 12);
        assertEquals("10000.00", text(equal, R.id.totalPrincipal));
        assertEquals("661.86", text(equal, R.id.totalRate));
    }

    @Test
    public void calculatorChecksItsFields() {
        Investment calc = calculator();
        type(calc, R.id.investment_money, "123456789");
        click(calc, R.id.investment_btn);
        // Nine digits is the most the money field accepts.
        assertEquals("投资金额不能超过9位数", toast());
        type(calc, R.id.investment_money, "10000");
        click(calc, R.id.investment_btn);
        assertEquals("请输入还款期数！", toast());
        // A rate of 0 passes the empty-field checks but is refused as invalid.
        calculate(calc, 0, "10000", "12", "0");
        waitFor(() -> "请输入正确的金额、期数和利率".equals(toast()));
    }
}
