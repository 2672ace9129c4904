package com.selnetix.vipcustomerservice;

public class ServiceAdviseActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
