/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): how a frame is read; the reader
 * takes getHeaderLength() bytes, then as many body bytes as getBodyLength says.
 */
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
