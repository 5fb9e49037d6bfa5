/*
 * Activity that only shows the ls1_serverlist layout and has no data or behaviour of its own.
 */
package com.example.leshou;

import android.app.Activity;
import android.os.Bundle;

public class LS1ServerList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls1_serverlist);

	}

}
