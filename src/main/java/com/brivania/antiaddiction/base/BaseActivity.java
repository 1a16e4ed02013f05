/*
 * Template activity that a subclass fills in by overriding the IPage hooks; every default does
 * nothing.
 */
package com.brivania.antiaddiction.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brivania.antiaddiction.api.IPage;

/**
 * Base activity: sets getLayoutId() as the content, then runs initView on it and initData.
 */
public class BaseActivity extends Activity implements IPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated without a parent, so it can be set as the content and then passed
        // to initView. getLayoutId must be overridden, because 0 is never a valid resource id and
        // inflating it throws.
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(root);
        initView(root);
        initData();
    }

    @Override
    public void managerPage(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
    }
}
