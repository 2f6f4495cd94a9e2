/*
 * Separate activity class that inherits all of UnionActivity's behavior unchanged.
 */
package com.dalrevex.sdk.ui;

public class UnionStandardActivity extends UnionActivity {
}
