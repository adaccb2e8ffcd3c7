/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): the frame the pulse manager sends
 * at the pulse frequency.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
