/*
 * Lets a shop exchange its member income, counted in pig coins, for money. The user types an
 * amount, and the screen sends a conversion record to the server. Each onStart resets and
 * re-requests both the shop's coin balance and the current exchange rate. ExchangeAmountWatcher
 * follows edits to the amount. Pressing exchange disables the button, converts the amount to coins
 * with the rate, shows a waiting dialog and calls saveConvertRecord.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.ShopMemberIncomeExchangeRate;
import com.welvomex.sis_market.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class MemberIncomeExchangeActivity extends Activity implements View.OnClickListener {
    TextView tipsText;
    TextView rateText;
    EditText moneyInput;
    Button exchangeButton;

    WaitingDialog loadingDialog;

    /**
     * Both start at 0, and shopPigCoins goes back to 0 at every balance request.
     */
    int shopPigCoins = 0;
    int maxExchangeMoney = 0;
    /**
     * Null until a rate is assigned, and set back to null at the start of every loadRate.
     */
    ShopMemberIncomeExchangeRate rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_income_exchange);
        loadingDialog = new WaitingDialog(this);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_exchange_rule).setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        rateText = (TextView) findViewById(R.id.tv_rate);
        moneyInput = (EditText) findViewById(R.id.et_money);
        exchangeButton = (Button) findViewById(R.id.action_exchange);
        exchangeButton.setOnClickListener(this);
        // The watcher gets this activity, so it can reach the input, the button and the loaded
        // values.
        moneyInput.addTextChangedListener(new ExchangeAmountWatcher(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_exchange_rule:
                startActivity(new Intent(this, MemberIncomeExchangeRuleActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_exchange:
                // The button is disabled before sending, so repeated taps can't submit the same
                // exchange again while the request is pending.
                exchangeButton.setEnabled(false);
                submitExchange();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadShopAttribute();
        loadRate();
    }

    private void submitExchange() {
        // A whole number must be in the input and a rate must be loaded: an empty or non-numeric
        // entry makes parseInt throw, and a null rate throws on the next line.
        String inputString = moneyInput.getText().toString();
        int money = Integer.parseInt(inputString);
        // Multiplication comes first and the division truncates. At 100 coins per 1 money, an
        // input of 5 gives 500 coins. At 3 coins per 2 money, an input of 5 gives 15 / 2 = 7.
        int pigCoins = rate.getPigCoins() * money / rate.getMoney();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("rateId", rate.getObjectId());
        params.put("exchangeNumber", pigCoins);
        params.put("exchangeMoney", money);
        // The dialog is shown just before the call, while the result is awaited.
        loadingDialog.show();
        CloudApi.callFunction("saveConvertRecord", params, new ExchangeResultCallback(this));
    }

    final void loadShopAttribute() {
        // The balance is cleared first, so the old balance is not used while the new one is being
        // fetched.
        shopPigCoins = 0;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        CloudApi.callFunction("getShopAttributeByShopId", params, new ExchangeIncomeCallback(this));
    }

    final void loadRate() {
        rate = null;
        Map<String, Object> params = new HashMap<String, Object>();
        // getRate takes no parameters, so the map is sent empty.
        CloudApi.callFunction("getRate", params, new ExchangeRateCallback(this));
    }
}
