package com.selnetix.vipcustomerservice;

public class RecommendScoreActivity extends BaseActivity {

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
	}
}
