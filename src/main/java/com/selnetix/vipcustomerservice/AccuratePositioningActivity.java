package com.selnetix.vipcustomerservice;

public class AccuratePositioningActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
