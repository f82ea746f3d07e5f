package com.evmero.hband.httputil.bean;

import java.util.List;

/** A reverse-geocoding answer in Google's JSON form, read with Gson: results, each with its address components. */
public class TGoogleAddressResult {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {

            private String long_name;
            private List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public List<String> getTypes() {
                return types;
            }
        }
    }
}
