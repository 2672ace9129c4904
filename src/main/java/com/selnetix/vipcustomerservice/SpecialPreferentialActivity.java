package com.selnetix.vipcustomerservice;

public class SpecialPreferentialActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
