/*
 * Callbacks fired by the floating button on removal and on click.
 */
package com.dalrevex.sdk.lib.floatingview;

public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);

}
