// Stand-in for the U8 SDK's U8ProtocolActivity: a plain page that shows the protocol URL.
package com.u8.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class U8ProtocolActivity extends Activity {

    public static void showProtocol(Activity context, String url) {
        Intent intent = new Intent(context, U8ProtocolActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
