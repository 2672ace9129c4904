package com.selnetix.vipcustomerservice;

public class HallPositionActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
