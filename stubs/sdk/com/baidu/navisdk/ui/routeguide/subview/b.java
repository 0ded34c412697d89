/*
 * Stand-in for the Baidu navigation SDK's route-guide subview listener (com.baidu.navisdk.ui.routeguide.subview.b).
 * The pick-point view only keeps it and calls nothing on it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
