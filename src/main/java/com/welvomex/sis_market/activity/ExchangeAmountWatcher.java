/*
 * Checks the amount typed on the exchange screen after every edit and sets the screen's tips text,
 * the field error and the exchange button from it. It reads the activity's current rate and coin
 * balance and converts the amount into coins at that rate. The button is enabled only when the
 * amount is positive, no more than the maximum the balance allows, and costs at least the rate's
 * minimum in coins. Until a rate is loaded, a non-empty entry changes nothing.
 */
package com.welvomex.sis_market.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ExchangeAmountWatcher implements TextWatcher {
  final MemberIncomeExchangeActivity activity;

  ExchangeAmountWatcher(final MemberIncomeExchangeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    // 不处理
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // 不处理
  }

  @Override
  public void afterTextChanged(final Editable s) {
    final String input = s.toString();

    if (input.isEmpty()) {
      activity.tipsText.setText("");
      activity.exchangeButton.setEnabled(false);
    } else {
      if (null != activity.rate) {
        // The field takes digits only. More digits than an int holds is past any balance.
        final int moneyValue;
        try {
          moneyValue = Integer.parseInt(input);
        } catch (NumberFormatException e) {
          activity.tipsText.setText("");
          activity.moneyInput.setError("不能大于最大可兑换金额");
          activity.exchangeButton.setEnabled(false);
          return;
        }
        // This is the most money the balance can buy, rounded down by integer division. With 1000
        // coins at a rate of 10 money per 100 coins, 1000*10/100 = 100.
        final int maxExchange = activity.shopPigCoins * activity.rate.getMoney() / activity.rate.getPigCoins();
        // This is the number of coins the entered amount costs, rounded down. At that rate,
        // entering 25 gives 100*25/10 = 250 coins.
        final int usePigCoins = (activity.rate.getPigCoins() * moneyValue) / activity.rate.getMoney();

        if (moneyValue <= 0) {
          activity.tipsText.setText("");
          activity.exchangeButton.setEnabled(false);
        } else {
          if (moneyValue > maxExchange) {
            activity.tipsText.setText("");
            activity.moneyInput.setError("不能大于最大可兑换金额");
            activity.exchangeButton.setEnabled(false);
          } else {
            activity.tipsText.setText("消耗" + usePigCoins + "猪币，剩余" + (activity.shopPigCoins - usePigCoins) + "猪币");
            activity.exchangeButton.setEnabled(true);
          }

          // This runs after the range check, so an amount below the minimum disables the button
          // even when it is in range. It also sets its own error on an over-maximum amount.
          if (usePigCoins < activity.rate.getGreaterThanChange()) {
            activity.moneyInput.setError("没有达到起兑数量");
            activity.exchangeButton.setEnabled(false);
          }
        }
      }
    }
  }
}
