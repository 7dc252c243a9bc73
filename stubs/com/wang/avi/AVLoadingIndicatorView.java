// Stand-in for AVLoadingIndicatorView: a plain View; i() (show) makes it visible, f() (hide) gone.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void i() {
        setVisibility(VISIBLE);
    }

    public void f() {
        setVisibility(GONE);
    }
}
