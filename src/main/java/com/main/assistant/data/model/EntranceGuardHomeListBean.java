/*
 * Pairs a few identifying values with a list of EntranceGuardHomeListKeyListBean entries. The
 * accessors store and return references as given, without copying or checks.
 */
package com.main.assistant.data.model;

import java.util.List;

public class EntranceGuardHomeListBean extends BaseClase {

    private static final long serialVersionUID = 1L;

    /**
     * Typed as Object rather than String, so readers must check its runtime type before casting.
     * Note that String.valueOf turns a null here into the text "null".
     */
    private Object HouseCode;
    private String HouseID;
    private String HouseName;
    /**
     * Set independently of keyList, so nothing here keeps it equal to keyList's size.
     */
    private String KeyCount;
    private String imgUrl;
    private List<EntranceGuardHomeListKeyListBean> keyList;

    public Object getHouseCode() {
        return HouseCode;
    }

    public void setHouseCode(Object HouseCode) {
        this.HouseCode = HouseCode;
    }

    public String getHouseID() {
        return HouseID;
    }

    public void setHouseID(String HouseID) {
        this.HouseID = HouseID;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String HouseName) {
        this.HouseName = HouseName;
    }

    public String getKeyCount() {
        return KeyCount;
    }

    public void setKeyCount(String KeyCount) {
        this.KeyCount = KeyCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<EntranceGuardHomeListKeyListBean> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<EntranceGuardHomeListKeyListBean> keyList) {
        this.keyList = keyList;
    }


}
