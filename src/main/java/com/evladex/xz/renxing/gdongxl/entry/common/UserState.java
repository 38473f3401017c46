/*
 * Declares four user states, whose ordinals follow the order None, General, Downgrading, Vip.
 */
package com.evladex.xz.renxing.gdongxl.entry.common;

public enum UserState {
    None, General, Downgrading, Vip
}
