/*
 * Enables LogonActivity's login button while the bound checkbox is checked and disables it when
 * unchecked.
 */
package com.welvomex.sis_market.activity;

import android.widget.CompoundButton;

class LogonCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final LogonActivity activity;

	LogonCheckedListener(LogonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.loginButton.setEnabled(isChecked);
	}
}
