/*
 * Opens a commodity's details from the gold list that Act_Get_GoldTest.openGold builds, then
 * checks the exchange. An affordable item goes to Act_SetAddress; its commit is recorded by the
 * server under exchange, and a RESULT_OK fed back to the details screen starts Act_Conver_Ok. An
 * item priced above the balance keeps its exchange button grey and starts nothing. listed must run
 * before details so the position exists in the adapter.
 */
package com.example.thebells.template.act;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syralio.thebells.R;
import com.syralio.thebells.act.Act_Conver_Ok;
import com.syralio.thebells.act.Act_SetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E32: a commodity's details and its exchange (Act_SetAddress, then Act_Conver_Ok); not enough gold. */
@RunWith(RobolectricTestRunner.class)
public class Act_Product_DetailsTest {

    /**
     * Waits for the first page of 10 commodities.
     */
    private static void listed(Act_Get_Gold gold) {
        RecyclerView list = (RecyclerView) gold.findViewById(R.id.recyclerView);
        Host.until(() -> list.getAdapter().getItemCount() == 10);
    }

    /** Clicks the commodity at that list position and opens its details. */
    private static Act_Product_Details details(Act_Get_Gold gold, int position) {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = (RecyclerView) gold.findViewById(R.id.recyclerView);
        // Scrolls and runs first because findViewHolderForAdapterPosition returns null for a row
        // that has not been laid out.
        list.scrollToPosition(position);
        Host.run(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_Product_Details.class.getName(), intent.getComponent().getClassName());
        Act_Product_Details d = Robolectric.buildActivity(Act_Product_Details.class, intent).setup().get();
        // Children in the title container show that the details have loaded.
        Host.until(() -> ((LinearLayout) d.findViewById(R.id.container_title)).getChildCount() > 0);
        while (shadowOf(d).getNextStartedActivityForResult() != null) ; // the screens started so far
        return d;
    }

    @Test
    public void exchangesAnAffordableCommodity() {
        Act_Get_Gold gold = Act_Get_GoldTest.openGold("13600006021"); // 50 + 10 signed in = 60 gold
        listed(gold);
        Act_Product_Details d = details(gold, 8);                     // 萌趣贴纸套装, 30 gold
        assertTrue(Host.texts(d).contains("萌趣贴纸套装"));
        d.findViewById(R.id.btn_exchange).performClick();

        // The address screen is started for a result and carries the price of 30; an absent extra
        // would read as the default 0.
        ShadowActivity.IntentForResult forResult = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(Act_SetAddress.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(30, forResult.intent.getIntExtra("pricesGold", 0));
        Act_SetAddress address = Robolectric.buildActivity(Act_SetAddress.class, forResult.intent).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_address)).setText("北京市海淀区示例路1号");
        address.findViewById(R.id.btn_commit).performClick();
        Host.until(address::isFinishing);

        assertTrue(address.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // The newest exchange record is checked (the last in the list), so earlier records do not
        // affect the result.
        List<Map<String, String>> ex = Host.prepare().records("exchange");
        assertEquals("c1009", ex.get(ex.size() - 1).get("cid"));
        assertEquals("13600006021", ex.get(ex.size() - 1).get("phone"));

        // receiveResult passes the address screen's RESULT_OK back to the details screen, which
        // then starts the success screen.
        shadowOf(d).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(Act_Conver_Ok.class.getName(),
                shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notEnoughGoldKeepsTheExchangeClosed() {
        Act_Get_Gold gold = Act_Get_GoldTest.openGold("13600006022");
        listed(gold);
        Act_Product_Details d = details(gold, 0);                     // 手机话费充值卡10元, 1000 gold
        Button exchange = (Button) d.findViewById(R.id.btn_exchange);
        // Against a price of 1000, the button text is grey #c0c0c0, and the click below starts no
        // activity for a result.
        assertEquals(Color.parseColor("#c0c0c0"), exchange.getCurrentTextColor());
        exchange.performClick();
        assertNull(shadowOf(d).getNextStartedActivityForResult());
    }
}
