/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): one frame as read, header and
 * body apart.
 */
package com.xuhao.didi.core.pojo;

public class OriginalData {

    private byte[] headBytes;
    private byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
