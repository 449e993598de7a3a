/*
 * Holds a three-level place list: one province string with a list of NBean entries, each giving a
 * city and that city's list of district strings. Getters return the stored lists themselves, so
 * changing a returned list changes this object.
 */
package com.main.assistant.data.model;

import java.util.List;

public class PCA {

    private String province;
    private List<NBean> n;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<NBean> getN() {
        return n;
    }

    public void setN(List<NBean> n) {
        this.n = n;
    }

    public static class NBean {

        private String city;
        private List<String> district;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public List<String> getDistrict() {
            return district;
        }

        public void setDistrict(List<String> district) {
            this.district = district;
        }
    }
}
