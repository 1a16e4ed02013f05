/*
 * BaseActivity implements this, and its onCreate calls the hooks; it never calls managerPage.
 */
package com.brivania.antiaddiction.api;

import android.os.Bundle;
import android.view.View;

/**
 * A page: its layout, then initView on the inflated root, then initData.
 */
public interface IPage {
    void managerPage(Bundle bundle);

    int getLayoutId();

    void initView(View view);

    void initData();
}
