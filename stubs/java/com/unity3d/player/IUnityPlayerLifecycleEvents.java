/*
 * Stand-in for the Unity engine's com.unity3d.player.IUnityPlayerLifecycleEvents (outside code: the Unity
 * Android player library). Only the two callbacks UnityPlayerActivity implements.
 */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
