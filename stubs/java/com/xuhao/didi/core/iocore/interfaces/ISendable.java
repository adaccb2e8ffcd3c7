/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*), not served by any registry here:
 * something the connection can write; parse() gives the whole frame, header included.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {

    byte[] parse();
}
