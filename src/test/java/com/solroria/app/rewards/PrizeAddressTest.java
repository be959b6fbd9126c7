/*
 * Covers prize delivery addresses and the shipping address list: a won prize is sent to a new or
 * an edited address, and addresses are added, edited, deleted and capped at five. Prizes come from
 * RewardApi.win, and saved addresses are put straight into AddressApi.addresses under the user id,
 * so each test starts from a known backend state. Screens are followed from the activity that
 * started them, and pickArea hands the area picker's reply back to the address editor.
 */
package com.solroria.app.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;

import com.solroria.app.R;
import com.solroria.app.account.MyPrize;
import com.solroria.app.personalcenter.AddedAddrActivity;
import com.solroria.app.personalcenter.AdressActivity;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.personalcenter.ReceiveAddrActivity;

import backend.AddressApi;
import backend.RewardApi;
import backend.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrizeAddressTest extends RewardsBase {

    /** Picks province, city and district in the area picker the editor opens, and hands the choice back. */
    static void pickArea(AddedAddrActivity added, String... names) {
        click(added, R.id.llAddr);
        // Peeked so the intent stays queued for follow, and kept so the reply can be matched to
        // the request.
        Intent asked = shadowOf(added).peekNextStartedActivity();
        AdressActivity area = follow(added, AdressActivity.class);
        assertEquals("返回", text(area, R.id.tvback));
        // Province, city and district are all chosen in the same list, which refills for each
        // level.
        for (String n : names) clickRow(area, R.id.provice_lists, n);
        // The picker closes by itself after the last level.
        assertTrue(area.isFinishing());
        // RESULT_OK is passed whatever the picker's own result code is, with its result intent as
        // the data.
        shadowOf(added).receiveResult(asked, Activity.RESULT_OK, shadowOf(area).getResultIntent());
    }

    static void fill(AddedAddrActivity added, String name, String phone, String detail) {
        type(added, R.id.etName, name);
        type(added, R.id.etPhone, phone);
        type(added, R.id.etDetailAddr, detail);
    }

    /** An address the user saved earlier. */
    static void addAddress(State.User u) {
        Map<String, String> a = new HashMap<>();
        // Keys and values alternate in one array, and aid takes the next shared id, so repeated
        // calls add distinct addresses with the fields the address screens read.
        String[] kv = {"aid", String.valueOf(State.nextId++), "name", "李四", "main_phone", "13900139000", "province", "2", "city", "22", "district", "221",
                "province_text", "广东省", "city_text", "深圳市", "district_text", "南山区", "address", "中关村1号"};
        // k steps by two, so kv[k] is a key and kv[k + 1] is its value; the 20 entries give 10
        // fields.
        for (int k = 0; k < kv.length; k += 2) a.put(kv[k], kv[k + 1]);
        // The user's list is created on first use.
        AddressApi.addresses.computeIfAbsent(u.uid, x -> new ArrayList<>()).add(a);
    }

    static List<Map<String, String>> addresses(State.User u) {
        // Returns null if no address was ever added for the user.
        return AddressApi.addresses.get(u.uid);
    }

    @Test
    public void prizeDeliveredToANewAddress() {
        State.User u = loggedIn();
        RewardApi.Prize p = RewardApi.win(u, "保温杯", "99元");
        Activity account = account();
        click(account, R.id.llPrize);
        MyPrize prizes = follow(account, MyPrize.class);
        waitFor(() -> shown(prizes).contains("保温杯|待确认"));
        // Tapping the status view in the prize's row starts the address choice for that prize.
        clickIn(prizes, R.id.prizelistview, 1, R.id.statu);
        ReceiveAddrActivity addrs = follow(prizes, ReceiveAddrActivity.class);
        waitFor(() -> ((AbsListView) addrs.findViewById(R.id.lvAddr)).getAdapter() != null);
        click(addrs, R.id.bianji);
        AddedAddrActivity added = follow(addrs, AddedAddrActivity.class);
        // Opened for a prize, the editor's save button is labelled for setting the prize address.
        assertEquals("设为奖品收货地址", text(added, R.id.btnSave));
        fill(added, "张三", "13800138000", "科技园1号");
        pickArea(added, "广东省", "深圳市", "南山区");
        click(added, R.id.btnSave);
        waitFor(added::isFinishing);
        // Saving stores the address and moves the prize to status 2; the address text is province,
        // city and district followed by the detail.
        assertEquals("2", p.status);
        assertEquals("广东省深圳市南山区科技园1号", p.address);
        // Resuming makes the list reload and show the new status.
        resume(prizes);
        waitFor(() -> shown(prizes).contains("保温杯|待发放"));
        // a prize with neither address nor phone takes the delivered prize's row
        RewardApi.win(u, "蓝牙耳机", "199元");
        resume(prizes);
        waitFor(() -> shown(prizes).contains("蓝牙耳机"));
        // The match runs over the whole joined text, so it is wrapped in .* on both ends.
        assertTrue(shown(prizes).matches(".*蓝牙耳机.*联系人\\|-- --.*"));
    }

    @Test
    public void prizeSentToAnEditedAddressTakesTheNewArea() {
        State.User u = loggedIn();
        RewardApi.Prize p = RewardApi.win(u, "保温杯", "99元");
        addAddress(u);
        Intent i = new Intent().putExtra("prizeType", "1").putExtra("log_id", String.valueOf(p.log_id));
        ReceiveAddrActivity addrs = start(ReceiveAddrActivity.class, i);
        clickRow(addrs, R.id.lvAddr, "李四");
        AddedAddrActivity added = follow(addrs, AddedAddrActivity.class);
        // Only the area changes; the saved detail "中关村1号" is kept and appended to the new area.
        pickArea(added, "广东省", "广州市", "越秀区");
        click(added, R.id.btnSave);
        waitFor(added::isFinishing);
        assertEquals("广东省广州市越秀区中关村1号", p.address);
    }

    @Test
    public void shippingAddressesAddEditDeleteAtMostFive() {
        State.User u = loggedIn();
        Activity account = account();
        click(account, R.id.Liperson);
        PersonCenter center = follow(account, PersonCenter.class);
        click(center, R.id.llAddress);
        ReceiveAddrActivity addrs = follow(center, ReceiveAddrActivity.class);
        waitFor(() -> ((AbsListView) addrs.findViewById(R.id.lvAddr)).getAdapter() != null);
        click(addrs, R.id.bianji);
        AddedAddrActivity added = follow(addrs, AddedAddrActivity.class);
        // A ten-digit phone is refused before saving, so the toast is read at once.
        fill(added, "张三", "1380013800", "科技园1号");
        click(added, R.id.btnSave);
        assertEquals("请输入正确的手机号", toast());
        fill(added, "张三", "13800138000", "科技园1号");
        pickArea(added, "广东省", "广州市", "天河区");
        click(added, R.id.btnSave);
        waitFor(added::isFinishing);
        resume(addrs);
        // Tapping a saved row opens the editor filled with that address.
        clickRow(addrs, R.id.lvAddr, "张三");
        AddedAddrActivity edit = follow(addrs, AddedAddrActivity.class);
        type(edit, R.id.etName, "王五");
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        assertEquals("王五", addresses(u).get(0).get("name"));
        // Renaming leaves the area chosen earlier intact.
        assertEquals("天河区", addresses(u).get(0).get("district_text"));
        resume(addrs);
        waitFor(() -> shown(addrs).contains("王五"));
        clickIn(addrs, R.id.lvAddr, 0, R.id.delete_action);
        // The confirm dialog's content view takes the click that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        // The user's list still exists but is empty after the delete.
        assertTrue(addresses(u).isEmpty());

        // Five addresses put straight into the backend reach the cap.
        for (int k = 0; k < 5; k++) addAddress(u);
        resume(addrs);
        waitFor(() -> ((AbsListView) addrs.findViewById(R.id.lvAddr)).getAdapter().getCount() == 5);
        click(addrs, R.id.bianji);
        // At the cap, the add button answers with this toast.
        assertEquals("地址总数不能超过5条", toast());
    }
}
