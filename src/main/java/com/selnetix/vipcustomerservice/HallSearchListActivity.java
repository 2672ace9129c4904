package com.selnetix.vipcustomerservice;

public class HallSearchListActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
