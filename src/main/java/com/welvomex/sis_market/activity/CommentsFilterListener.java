/*
 * Switches the shown comment rank when a filter tab is checked in ShopCommentsActivity. Each of
 * the four ranks keeps its own cached list of CommentItem widgets. A cached list is shown at once,
 * while a rank with a null list starts a pull-down refresh that loads it.
 */
package com.welvomex.sis_market.activity;

import android.widget.RadioGroup;

import com.welvomex.sis_market.R;

class CommentsFilterListener implements RadioGroup.OnCheckedChangeListener {
	final ShopCommentsActivity activity;
	
	CommentsFilterListener(ShopCommentsActivity context) {
		activity = context;
	}
	
	@Override 
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all:
			// selectedRank must be set before autoRefresh(), because the refresh it starts reads this rank.
			activity.selectedRank = ShopCommentsActivity.allType;
			if (null != activity.allComments) {
				activity.showComments(activity.allComments);
			} else {
				activity.scrollView.autoRefresh();
			}
			break;
		case R.id.rb_good:
			activity.selectedRank = ShopCommentsActivity.goodType;
			// A null list means the rank has not been loaded yet; the load and refresh callbacks
			// create a rank's list only when a reply holds comments.
			if (null != activity.goodComments) {
				activity.showComments(activity.goodComments);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		case R.id.rb_middle:
			activity.selectedRank = ShopCommentsActivity.middleType;
			if (null != activity.middleComments) {
				activity.showComments(activity.middleComments);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		case R.id.rb_bad:
			activity.selectedRank = ShopCommentsActivity.badType;
			if (null != activity.badComments) {
				activity.showComments(activity.badComments);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		default:
			break;
		}
	}
}
