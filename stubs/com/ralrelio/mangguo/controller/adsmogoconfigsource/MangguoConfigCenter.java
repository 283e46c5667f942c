/*
 * Stand-in for the Mangguo ad mediation core: the ad type and configuration an adapter runs with.
 */
package com.ralrelio.mangguo.controller.adsmogoconfigsource;

public class MangguoConfigCenter {
    public final ConfigDataList adsMogoConfigDataList = new ConfigDataList();
    private final int adType;

    public MangguoConfigCenter(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public static class ConfigDataList {
        private final ConfigData curConfigData = new ConfigData();

        public ConfigData getCurConfigData() {
            return curConfigData;
        }
    }

    public static class ConfigData {
        public String getExtra() {
            return "";
        }
    }
}
