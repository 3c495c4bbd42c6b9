// Stand-in for the ByteDance rocket (Zjqm) channel SDK's init result.
package com.bytedance.ugame.rocketapi.callback;

public class InitResult {
}
