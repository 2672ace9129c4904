package com.selnetix.vipcustomerservice;

public class MyConsumeMainActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
