package com.selnetix.vipcustomerservice;

public class AddLinkPhoneActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
