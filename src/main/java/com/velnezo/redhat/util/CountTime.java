/*
 * A countdown timer that writes the remaining time into a TextView as hours:minutes:seconds,
 * without zero padding, and shows 0:0:0 when it finishes.
 */
package com.velnezo.redhat.util;

import android.widget.TextView;

public class CountTime extends AdvancedCountdownTimer {
	
	private TextView view;

	public CountTime(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	
	/**
	 * Must be called before the first tick or onFinish, because both write to this view.
	 */
	public void setView(TextView view) {
		this.view = view;
	}


	@Override
	public void onTick(long millisUntilFinished, int percent) {
        // For 3,725,000 ms remaining, 3725 s gives hour 1, minute (3725 − 3600) / 60 = 2 and
        // second 3725 − 3600 − 120 = 5, shown as 1:2:5.
        long myhour   = (millisUntilFinished/1000)/3600;  
        long myminute = ((millisUntilFinished/1000)-3600*myhour)/60;  
        long mysecond = (millisUntilFinished/1000)-(3600*myhour)-(60*myminute);  
		
		view.setText(myhour+":"+myminute+":"+mysecond);
		
	}

	@Override
	public void onFinish() {
		view.setText("0:0:0");
	}

}
