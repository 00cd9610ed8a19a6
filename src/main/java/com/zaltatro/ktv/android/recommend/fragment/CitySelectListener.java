/*
 * Callback contract that receives a request time value plus the chosen city's name and code.
 */
package com.zaltatro.ktv.android.recommend.fragment;

public interface CitySelectListener {

    public void onCitySelected(long requestTime, String citName, int cityCode);
    
}
