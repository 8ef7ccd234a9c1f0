/*
 * Switches FeedbackActivity's content flipper between the TAB_FEEDBACK and TAB_LIST children when
 * the tab radio buttons change.
 */
package com.welvomex.sis_market.activity;

import android.widget.RadioGroup;

import com.welvomex.sis_market.R;

class FeedbackTabListener implements RadioGroup.OnCheckedChangeListener{

	final FeedbackActivity activity;
	FeedbackTabListener(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the displayed child unchanged.
		if (checkedId == R.id.rb_feedback) {
			activity.contentFlipper.setDisplayedChild(FeedbackActivity.TAB_FEEDBACK);
		} else if (checkedId == R.id.rb_list) {
			activity.contentFlipper.setDisplayedChild(FeedbackActivity.TAB_LIST);
		}
	}

}
