/*
 * Carries a list of Wi-Fi scan entries, each keeping BSSID, connection flag, signal level, SSID
 * and timestamp as strings. Unlike most response beans here it does not extend BaseBean, so it has
 * no code or message. Both the outer class and its entries implement Serializable.
 */
package jbo.DTOwner.model;

import java.io.Serializable;
import java.util.List;

public class WifiListBean implements Serializable{

    /** wifi 列表 */
    private List<Data> wifiList;

    public List<Data> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<Data> wifiList) {
        this.wifiList = wifiList;
    }

    /**
     * Static nested class, so entries can be built on their own without a WifiListBean instance.
     */
    public static class Data implements Serializable{

        /** 设备的唯一标识码 */
        private String BSSID;
        /** 当前连接的wifi 0：未连接 1:连接 */
        private String isConnected;
        /** WiFi强度 */
        private String level;
        /** wifi 名字 */
        private String SSID;
        /** 时间 */
        private String timestamp;

        public String getBSSID() {
            return BSSID;
        }

        public String getIsConnected() {
            return isConnected;
        }

        /**
         * Level is stored as text; comparing signal strengths needs parsing first, because as
         * strings "9" sorts after "10".
         */
        public String getLevel() {
            return level;
        }

        public String getSSID() {
            return SSID;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public  void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public void setIsConnected(String isConnected) {
            this.isConnected = isConnected;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
