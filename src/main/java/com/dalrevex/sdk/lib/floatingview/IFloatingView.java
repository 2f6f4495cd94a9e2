/*
 * Contract for the floating-button controller that FloatingView implements. Every setup and
 * teardown call returns the controller so calls can be chained, while getView and setIconImage
 * give access to the button itself. The suppressions mark the returned value as optional to use.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {

    FloatingView add();

    @SuppressWarnings("UnusedReturnValue")
    FloatingView remove();

    @SuppressWarnings("UnusedReturnValue")
    FloatingView attach();

    @SuppressWarnings("UnusedReturnValue")
    FloatingView attach(FrameLayout container);

    @SuppressWarnings("UnusedReturnValue")
    FloatingView detach();

    FloatingMagnetView getView();

    @SuppressWarnings("UnusedReturnValue")
    FloatingView customView(FloatingMagnetView magnetView);

    @SuppressWarnings("UnusedReturnValue")
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    @SuppressWarnings("UnusedReturnValue")
    FloatingView listener(MagnetViewListener magnetViewListener);

    void setIconImage();

}
