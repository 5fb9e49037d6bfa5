/*
 * Screen that only shows the pageview layout, with LSTitleBar's inherited behaviour.
 */
package com.example.leshou;

import android.os.Bundle;

public class TestPage extends LSTitleBar {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageview);
	}
}
